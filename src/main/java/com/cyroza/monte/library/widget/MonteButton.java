/*
 * Button that styles itself from custom XML attributes during construction. It applies a scaled
 * text size and a default or bold Monte font, builds a background from up to four state drawables
 * or two colors (with a ripple on Lollipop and above), and can take a fixed size.
 * initFromAttributes reads three styleable sets in order. The background step runs before the size
 * step, so an explicit pixelWidth or pixelHeight overrides any size taken from drawable bounds.
 * setBackgroundDrawable writes the fixedWidth and fixedHeight fields and onMeasure reads them.
 */
package com.cyroza.monte.library.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.R;
import com.cyroza.monte.library.utils.RippleDrawableUtil;
import com.cyroza.monte.library.utils.ScaleUtils;

public class MonteButton extends AppCompatButton {
    private static final String TAG = MonteButton.class.getSimpleName();

    /**
     * Zero means unset, a positive value is a final pixel size, and a negative value is handed
     * unscaled to ScaleUtils.getFixedMeasureSpec. These explicit initializers run after the
     * superclass constructor. Any size recorded by a setBackgroundDrawable call made while that
     * constructor runs is therefore reset to zero before initFromAttributes.
     */
    private int fixedWidth = 0, fixedHeight = 0;

    public MonteButton(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public MonteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public MonteButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(attrs);
    }

    private void initFromAttributes(AttributeSet attrs) {
        // Without a Monte configuration the view keeps what the superclass built: no padding
        // reset, fonts, backgrounds or fixed size, so onMeasure measures normally.
        if (Monte.configuration == null)
            return;
        setPadding(0, 0, 0, 0);
        int textPixelSize = Monte.configuration.defaultFontPixelSize;
        boolean textBold = false;
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MonteTextView);
        if (ta != null) {

            // Read as a plain integer, not a dimension. An absent attribute uses the configured
            // default. An explicit 0 skips setTextSize and keeps the size from the theme or XML.
            textPixelSize = ta.getInt(R.styleable.MonteTextView_textPixelSize,
                    Monte.configuration.defaultFontPixelSize);
            if (textPixelSize != 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtils.getInstance().
                        getFontSize(getContext(), textPixelSize));
            }

            textBold = ta.getBoolean(R.styleable.MonteTextView_textBold, false);
            if (textBold) {
                setTypeface(Monte.getBoldFont(getContext()));
            } else {
                setTypeface(Monte.getDefaultFont(getContext()));
            }

            ta.recycle();
        }

        ta = getContext().obtainStyledAttributes(attrs, R.styleable.MonteButton);
        if (ta != null) {

            // Each id is 0 when its attribute is absent. The branches below take the first
            // complete set, so a normal and pressed pair without both selected images falls to the
            // two-state branch.
            int normalDrawableResId = ta.getResourceId(R.styleable.MonteButton_normalDrawable, 0);
            int pressedDrawableResId = ta.getResourceId(R.styleable.MonteButton_pressedDrawable, 0);
            int selectedDrawableResId = ta.getResourceId(R.styleable.MonteButton_selectedDrawable, 0);
            int selectedPressedDrawableResId = ta.getResourceId(R.styleable.MonteButton_selectedPressedDrawable, 0);
            int ripplePressedColor = ta.getColor(R.styleable.MonteButton_ripplePressedColor, ContextCompat.getColor(getContext(), R.color.ripple_pressed_color));

            if (normalDrawableResId != 0 && pressedDrawableResId != 0 &&
                    selectedDrawableResId != 0 && selectedPressedDrawableResId != 0) { //未选/选中/按下/按下选中背景

                // The three extra ids are passed in the same order as the three state sets:
                // pressed and not selected, selected and not pressed, then pressed and selected.
                Drawable normalBackground = ScaleUtils.getInstance().getStateListDrawable(getContext(),
                        normalDrawableResId,
                        new int[]{pressedDrawableResId,
                                selectedDrawableResId,
                                selectedPressedDrawableResId
                        },
                        new int[][]{
                                new int[]{android.R.attr.state_pressed, -android.R.attr.state_selected},
                                new int[]{-android.R.attr.state_pressed, android.R.attr.state_selected},
                                new int[]{android.R.attr.state_pressed, android.R.attr.state_selected}
                        });
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    normalBackground = RippleDrawableUtil.getRippleDrawable(ripplePressedColor, normalBackground);
                }
                // Goes through the override below, so non-zero bounds of the built drawable become
                // the fixed size unless the MonteView attributes replace it afterwards.
                setBackgroundDrawable(normalBackground);

            } else if (normalDrawableResId != 0 && pressedDrawableResId != 0) { //未按下/按下背景
                Drawable normalBackground = ScaleUtils.getInstance().getStateListDrawable(getContext(),
                        normalDrawableResId, pressedDrawableResId, new int[]{android.R.attr.state_pressed});

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    normalBackground = RippleDrawableUtil.getRippleDrawable(ripplePressedColor, normalBackground);
                }
                setBackgroundDrawable(normalBackground);

            } else if (normalDrawableResId != 0) { //单一背景
                Drawable normalBackground = ScaleUtils.getInstance().getDrawable(getContext(), normalDrawableResId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    normalBackground = RippleDrawableUtil.getRippleDrawable(ripplePressedColor, normalBackground);
                }
                setBackgroundDrawable(normalBackground);

            } else if (ta.hasValue(R.styleable.MonteButton_normalColor)
                    && ta.hasValue(R.styleable.MonteButton_pressedColor)) { //颜色背景
                // Reached only when no normalDrawable is given and both color attributes exist.
                // hasValue is checked because any int, 0 included, is a valid color.
                int normalColor = ta.getColor(R.styleable.MonteButton_normalColor, 0);
                int pressedColor = ta.getColor(R.styleable.MonteButton_pressedColor, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ColorStateList colorStateList = new ColorStateList(
                            new int[][]{
                                    new int[]{-android.R.attr.state_pressed},
                                    new int[]{android.R.attr.state_pressed}
                            },
                            new int[]{normalColor, pressedColor});
                    // On Lollipop and above the colors tint the existing background instead of
                    // replacing it. No ripple is added and the fixed size is not touched, since
                    // setBackgroundDrawable is not called.
                    setBackgroundTintList(colorStateList);
                } else {
                    Drawable normalBackground = ScaleUtils.getInstance().getStateListColorDrawable(getContext(),
                            normalColor, pressedColor, android.R.attr.state_pressed);
                    setBackgroundDrawable(normalBackground);
                }

            } else { //使用xml文件中的背景
                // With no Monte background attributes, the XML or theme background is only wrapped
                // in a ripple; if there is none, nothing is set.
                Drawable normalBackground = getBackground();

                if (normalBackground != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        normalBackground = RippleDrawableUtil.getRippleDrawable(ripplePressedColor, normalBackground);
                    }
                    setBackgroundDrawable(normalBackground);
                }
            }

            ta.recycle();

        }

        ta = getContext().obtainStyledAttributes(attrs, R.styleable.MonteView);
        if (ta != null) {
            // Positive values are scaled once here. Negatives are kept raw for onMeasure. A value
            // of 0 leaves whatever setBackgroundDrawable recorded.
            int pixelWidth = ta.getInt(R.styleable.MonteView_pixelWidth,
                    0);
            int pixelHeight = ta.getInt(R.styleable.MonteView_pixelHeight,
                    0);

            if (pixelWidth > 0) {
                fixedWidth = ScaleUtils.getInstance().getAdjustMinValue(getContext(), pixelWidth);
            } else if (pixelWidth < 0) {
                fixedWidth = pixelWidth;
            }

            if (pixelHeight > 0) {
                fixedHeight = ScaleUtils.getInstance().getAdjustMinValue(getContext(), pixelHeight);
            } else if (pixelHeight < 0) {
                fixedHeight = pixelHeight;
            }

            ta.recycle();

        }
    }

    /**
     * In the fixed case the incoming specs are ignored unless a dimension is negative. If only one
     * dimension is non-zero, both fall back to normal measuring.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedWidth > 0 && fixedHeight > 0) {
            // For example, fixedWidth 200 and fixedHeight 80 always measure 200 x 80, whatever the
            // parent offers.
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else if (fixedWidth != 0 && fixedHeight != 0) {
            // Reached when neither value is zero and at least one is negative. Each spec is
            // rebuilt by ScaleUtils.getFixedMeasureSpec from the stored value and the incoming
            // spec.
            super.onMeasure(ScaleUtils.getInstance().getFixedMeasureSpec(fixedWidth, widthMeasureSpec),
                    ScaleUtils.getInstance().getFixedMeasureSpec(fixedHeight, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // A null background leaves the fixed size as it was. Only non-zero bound dimensions
        // overwrite the fields, so a drawable with 0 x 0 bounds keeps the earlier values. The
        // superclass call happens in every case.
        if (background != null) {
            Rect rect = background.getBounds();
            int width = rect.width();
            int height = rect.height();

            if (width != 0) {
                fixedWidth = width;
            }
            if (height != 0) {
                fixedHeight = height;
            }
        }
        super.setBackgroundDrawable(background);
    }
}
