/*
 * An image view acting as a two-state button that paints one line of centered text over itself,
 * taking both the text and its paint from the view's selected state. Construction reads text size
 * and boldness from the MonteTextView attributes, and background drawables, texts and text colors
 * from the MonteButton attributes. Backgrounds passing through setBackgroundDrawable record their
 * bounds, and onMeasure then uses those bounds as a fixed size instead of the measure specs.
 * Calling setSelected switches the drawn text, and it also switches the state-list background when
 * both drawables were given.
 */
package com.cyroza.monte.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.R;
import com.cyroza.monte.library.utils.MonteUtils;
import com.cyroza.monte.library.utils.RippleDrawableUtil;
import com.cyroza.monte.library.utils.ScaleUtils;

public class MonteSelectButton extends AppCompatImageView {
    private static final String TAG = "MonteSelectButton";

    /**
     * Zero means no size is known yet. Each dimension is set on its own from a non-empty
     * background bound and is never reset, so a later background with empty bounds keeps the
     * earlier size.
     */
    private int fixedWidth = 0;
    private int fixedHeight = 0;

    /**
     * A null text for the current state draws nothing; the text comes from string resources or
     * from setText.
     */
    private String normalText = null;
    private String selectedText = null;

    /**
     * Both paints share the size and typeface set in initAttributes and differ only in color.
     * Center alignment makes the x passed to drawText the horizontal midpoint of the text.
     */
    private TextPaint normalPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
    private TextPaint selectedPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);

    public MonteSelectButton(Context context) {
        super(context);
        initAttributes(null);
    }

    public MonteSelectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public MonteSelectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // Making the view clickable lets it take the pressed state that the ripple background
        // shows.
        setClickable(true);
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        // Without attributes only the typeface is set, so the size and color stay at the TextPaint
        // defaults.
        if (attrs == null) {
            normalPaint.setTypeface(Monte.getDefaultFont(getContext()));
            selectedPaint.setTypeface(Monte.getDefaultFont(getContext()));
        } else {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MonteTextView);
            if (typedArray != null) {
                float textSize;

                // When the attribute is absent, the configured default is used; a resulting 0
                // falls back to 14dp.
                int pixelSize = typedArray.getInt(R.styleable.MonteTextView_textPixelSize, Monte.configuration.defaultFontPixelSize);
                if (pixelSize != 0) {
                    textSize = ScaleUtils.getInstance().getFontSize(getContext(), pixelSize);
                } else {
                    textSize = MonteUtils.getInstance().dpToPx(getContext(), 14);
                }
                normalPaint.setTextSize(textSize);
                selectedPaint.setTextSize(textSize);

                Typeface typeface;
                if (typedArray.getBoolean(R.styleable.MonteTextView_textBold, false)) {
                    typeface = Monte.getBoldFont(getContext());
                } else {
                    typeface = Monte.getDefaultFont(getContext());
                }
                normalPaint.setTypeface(typeface);
                selectedPaint.setTypeface(typeface);
                typedArray.recycle();
            }

            // Used as the ripple color whenever ripplePressedColor is not given.
            int defaultPressedColor = ContextCompat.getColor(getContext(), R.color.ripple_pressed_color);

            TypedArray buttonTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MonteButton);
            if (buttonTypedArray != null) {
                try {
                    int pressedColor = buttonTypedArray.getColor(R.styleable.MonteButton_ripplePressedColor, defaultPressedColor);
                    int normalDrawableId = buttonTypedArray.getResourceId(R.styleable.MonteButton_normalDrawable, 0);
                    int selectedDrawableId = buttonTypedArray.getResourceId(R.styleable.MonteButton_selectedDrawable, 0);
                    int normalTextId = buttonTypedArray.getResourceId(R.styleable.MonteButton_normalText, 0);
                    int selectedTextId = buttonTypedArray.getResourceId(R.styleable.MonteButton_selectedText, 0);
                    // A missing color resolves to 0, which is fully transparent.
                    int normalTextColor = buttonTypedArray.getColor(R.styleable.MonteButton_normalTextColor, 0);
                    int selectedTextColor = buttonTypedArray.getColor(R.styleable.MonteButton_selectedTextColor, 0);

                    normalPaint.setColor(normalTextColor);
                    selectedPaint.setColor(selectedTextColor);
                    // With both drawables, a state list keyed on state_selected is built. On API
                    // 21 and above it is wrapped in a ripple, because RippleDrawable exists only
                    // from Lollipop. With only a normal drawable it is used plainly, and with only
                    // a selected drawable no background is set.
                    if ((normalDrawableId != 0) & (selectedDrawableId != 0)) {
                        Drawable stateDrawable = ScaleUtils.getInstance().getStateListDrawable(getContext(), normalDrawableId, selectedDrawableId, new int[]{android.R.attr.state_selected});
                        setBackground(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? RippleDrawableUtil.getRippleDrawable(pressedColor, stateDrawable) : stateDrawable);
                    } else if (normalDrawableId != 0) {
                        Drawable drawable = ScaleUtils.getInstance().getDrawable(getContext(), normalDrawableId);
                        setBackground(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? RippleDrawableUtil.getRippleDrawable(pressedColor, drawable) : drawable);
                    }

                    if (selectedTextId != 0) {
                        this.selectedText = getResources().getString(selectedTextId);
                    }
                    if (normalTextId != 0) {
                        this.normalText = getResources().getString(normalTextId);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    buttonTypedArray.recycle();
                }
            }
        }
    }

    /**
     * Text is only stored here and appears the next time the view draws.
     */
    public void setText(String text) {
        this.selectedText = text;
        this.normalText = text;
    }

    public void setText(String selectedText, String normalText) {
        this.selectedText = selectedText;
        this.normalText = normalText;
    }

    // Uses the background's bounds as a fixed size once both are known
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions must be known; with only one recorded, normal measuring is used.
        if (fixedWidth != 0 && fixedHeight != 0) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        if (d != null) {
            // Bounds are used, not the intrinsic size. A drawable whose bounds are still 0×0
            // leaves the fixed size unchanged, while bounds of 120×48 make the view measure
            // 120×48.
            Rect rect = d.getBounds();
            int nWidth = rect.width();
            int nHeight = rect.height();
            if (nWidth != 0) {
                fixedWidth = nWidth;
            }
            if (nHeight != 0) {
                fixedHeight = nHeight;
            }
        }
        super.setBackgroundDrawable(d);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The same isSelected check picks both the text and the paint, so the color always matches
        // the text shown.
        String currentText = isSelected() ? selectedText : normalText;
        if (currentText != null) {
            TextPaint currentPaint = isSelected() ? selectedPaint : normalPaint;
            float x = canvas.getWidth() / 2f;
            // The baseline is chosen so that the glyph midpoint sits at the canvas middle. For a
            // height of 100, ascent -40 and descent 10, y = 50 - (-30)/2 = 65. The integer halving
            // turns a height of 101 into 50.
            float y = canvas.getHeight() / 2 - (currentPaint.descent() + currentPaint.ascent()) / 2;
            canvas.drawText(currentText, x, y, currentPaint);
        }
    }
}
