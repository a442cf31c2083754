/*
 * Check box that can replace its normal drawing with one of two strings, picked by checked state
 * and drawn centered with its own paint. initFromAttributes first sets up both paints. It then
 * reads fonts and text size, the ripple color, the state drawables and texts, and finally the
 * fixed size; with no attributes it stops after setting the default font. init, setText and
 * setTextPixelSize write checkedText, uncheckedText and the two paints, and onDraw reads them.
 * init and setBackground write fixedWidth and fixedHeight, and onMeasure reads them.
 */
package com.cyroza.monte.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.R;
import com.cyroza.monte.library.utils.RippleDrawableUtil;
import com.cyroza.monte.library.utils.ScaleUtils;

public class MonteCheckBox extends AppCompatCheckBox {
    private static final String TAG = MonteCheckBox.class.getSimpleName();

    private int fixedWidth = 0, fixedHeight = 0;
    /**
     * null means no custom text for that state, and onDraw then draws the normal check box. These
     * initializers run after the superclass constructor, so a string stored by a setText call made
     * during that constructor is reset to null.
     */
    private String uncheckedText = null, checkedText = null;

    private TextPaint uncheckedPaint = new TextPaint(
            Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
    private TextPaint checkedPaint = new TextPaint(
            Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);

    public MonteCheckBox(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public MonteCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public MonteCheckBox(Context context, AttributeSet attrs, int defStyleId) {
        super(context, attrs, defStyleId);
        initFromAttributes(attrs);
    }

    private void initFromAttributes(AttributeSet attrs) {
        uncheckedPaint.setStyle(Paint.Style.FILL);
        uncheckedPaint.setTextAlign(Paint.Align.CENTER);
        checkedPaint.setStyle(Paint.Style.FILL);
        checkedPaint.setTextAlign(Paint.Align.CENTER);

        // With no XML attributes, text size, paint colors, drawables, texts and the fixed size all
        // keep their defaults.
        if (attrs == null) {
            Typeface typeface = Monte.getDefaultFont(getContext());
            setTypeface(typeface);
            uncheckedPaint.setTypeface(typeface);
            checkedPaint.setTypeface(typeface);
            return;
        } //end if


        float textPixelSize;
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MonteTextView);
        if (ta != null) {

            // Kept as a float so the same variable holds either the scaled size or, when the
            // attribute is 0, the current TextView size. This keeps the two paints in step with
            // the normal text.
            textPixelSize = ta.getInt(R.styleable.MonteTextView_textPixelSize,
                    Monte.configuration.defaultFontPixelSize);
            if (textPixelSize != 0) {
                textPixelSize = ScaleUtils.getInstance().getFontSize(getContext(),
                        (int) textPixelSize);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textPixelSize);
            } else {
                textPixelSize = getTextSize();
            }
            uncheckedPaint.setTextSize(textPixelSize);
            checkedPaint.setTextSize(textPixelSize);
            boolean textBold = ta.getBoolean(R.styleable.MonteTextView_textBold, false);
            Typeface typeface;
            if (textBold) {
                typeface = Monte.getBoldFont(getContext());
            } else {
                typeface = Monte.getDefaultFont(getContext());
            }

            setTypeface(typeface);
            uncheckedPaint.setTypeface(typeface);
            checkedPaint.setTypeface(typeface);

            ta.recycle();
        } //end if


        // The ripple color comes from the MonteButton styleable, so the same ripplePressedColor
        // attribute serves both widgets.
        int ripplePressedColor = ContextCompat.getColor(getContext(),
                R.color.ripple_pressed_color);
        ta = getContext().obtainStyledAttributes(attrs, R.styleable.MonteButton);
        if (ta != null) {
            ripplePressedColor = ta.getColor(R.styleable.MonteButton_ripplePressedColor,
                    ripplePressedColor);

            ta.recycle();
        } //end if

        ta = getContext().obtainStyledAttributes(attrs, R.styleable.MonteCheckBox);
        if (ta != null) {
            try {
                int uncheckedDrawableResId = ta.getResourceId(R.styleable.MonteCheckBox_uncheckedDrawable, 0);
                int checkedDrawableResId = ta.getResourceId(R.styleable.MonteCheckBox_checkedDrawable, 0);
                int uncheckedTextResId = ta.getResourceId(R.styleable.MonteCheckBox_uncheckedText, 0);
                int checkedTextResId = ta.getResourceId(R.styleable.MonteCheckBox_checkedText, 0);
                // Absent colors default to 0, which is fully transparent, and go straight into the
                // two paints.
                int uncheckedTextColor = ta.getColor(R.styleable.MonteCheckBox_uncheckedTextColor, 0);
                int checkedTextColor = ta.getColor(R.styleable.MonteCheckBox_checkedTextColor, 0);

                int uncheckedButtonResId = ta.getResourceId(R.styleable.MonteCheckBox_uncheckedButton, 0);
                int checkedButtonResId = ta.getResourceId(R.styleable.MonteCheckBox_checkedButton, 0);

                uncheckedPaint.setColor(uncheckedTextColor);
                checkedPaint.setColor(checkedTextColor);

                boolean hasUncheckedDrawable = uncheckedDrawableResId != 0;
                boolean hasCheckedDrawable = checkedDrawableResId != 0;
                boolean hasUncheckedButton = uncheckedButtonResId != 0;
                boolean hasCheckedButton = checkedButtonResId != 0;

                // The button pair wins over the drawable pair. It stays as the compound button
                // drawable and switches on state_checked.
                if (hasUncheckedButton & hasCheckedButton) {
                    Drawable buttonDrawable = ScaleUtils.getInstance().getStateListDrawable(getContext(), uncheckedButtonResId,
                            checkedButtonResId, new int[]{android.R.attr.state_checked});
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        buttonDrawable = RippleDrawableUtil.getRippleDrawable(ripplePressedColor, buttonDrawable);
                    }
                    setButtonDrawable(buttonDrawable);
                } else if (hasUncheckedDrawable & hasCheckedDrawable) {
                    Drawable buttonDrawable = ScaleUtils.getInstance().getStateListDrawable(getContext(), uncheckedDrawableResId,
                            checkedDrawableResId, new int[]{android.R.attr.state_checked});
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        buttonDrawable = RippleDrawableUtil.getRippleDrawable(ripplePressedColor, buttonDrawable);
                    }
                    // The drawable pair moves to the background, which is sized through the
                    // setBackground override. A transparent button drawable replaces the default
                    // check mark.
                    setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                    setBackground(buttonDrawable);
                } else if (hasUncheckedDrawable) {
                    Drawable buttonDrawable = ScaleUtils.getInstance().getDrawable(getContext(), uncheckedDrawableResId);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        buttonDrawable = RippleDrawableUtil.getRippleDrawable(ripplePressedColor, buttonDrawable);
                    }
                    setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                    setBackground(buttonDrawable);
                } else {
                    // With no Monte drawables, an existing background is wrapped in a ripple and
                    // the check mark cleared in the same way. With no background the default
                    // button stays.
                    Drawable buttonDrawable = getBackground();
                    if (buttonDrawable != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            buttonDrawable = RippleDrawableUtil.getRippleDrawable(ripplePressedColor, buttonDrawable);
                        }
                        setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                        setBackground(buttonDrawable);
                    }
                }

                // Either text alone turns on custom drawing only for its own state; the other
                // state still draws normally because its string stays null.
                if (checkedTextResId != 0) {
                    checkedText = getResources().getString(checkedTextResId);
                }
                if (uncheckedTextResId != 0) {
                    uncheckedText = getResources().getString(uncheckedTextResId);
                }
            } catch (Exception ex) {
                // Any failure while reading resources is printed and swallowed, so construction
                // continues with whatever was set before it. The finally block still recycles the
                // array.
                ex.printStackTrace();
            } finally {

                ta.recycle();
            } //end try

        } //end if

        ta = getContext().obtainStyledAttributes(attrs, R.styleable.MonteView);
        if (ta != null) {
            int pixelWidth = ta.getInt(R.styleable.MonteView_pixelWidth,
                    0);
            int pixelHeight = ta.getInt(R.styleable.MonteView_pixelHeight,
                    0);

            // Same rules as MonteButton: positive values are scaled, negatives are kept raw for
            // getFixedMeasureSpec, and 0 leaves the size recorded by setBackground.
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both positive gives a final size, both non-zero with a negative goes through
        // ScaleUtils.getFixedMeasureSpec, and any zero measures normally.
        if (fixedWidth > 0 && fixedHeight > 0) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else if (fixedWidth != 0 && fixedHeight != 0) {
            super.onMeasure(ScaleUtils.getInstance().getFixedMeasureSpec(fixedWidth, widthMeasureSpec),
                    ScaleUtils.getInstance().getFixedMeasureSpec(fixedHeight, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // Non-zero bound width or height becomes the fixed size. A null drawable or 0 x 0 bounds
        // keep the previous values.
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
        super.setBackground(background);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Both states get the same string, so after any setText the custom path draws this text
        // whether checked or not. null becomes the empty string, which still takes the custom
        // path.
        uncheckedText = checkedText = text == null ? "" : text.toString();
    }

    public void setTextPixelSize(float pixelSize) {
        // Only the two custom-drawing paints change; the TextView size used by super.onDraw stays
        // as it was.
        pixelSize = ScaleUtils.getInstance().getFontSize(getContext(), pixelSize);
        uncheckedPaint.setTextSize(pixelSize);
        checkedPaint.setTextSize(pixelSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skipping super.onDraw also skips the compound button drawable and the normal text.
        // Backgrounds set in init still show, because View.draw paints the background before
        // onDraw.
        String textToDraw = isChecked() ? checkedText : uncheckedText;
        if (textToDraw != null) {
            TextPaint drawPaint = isChecked() ? checkedPaint : uncheckedPaint;
            // The baseline sits at half the height minus the midpoint of ascent (negative) and
            // descent. With height 100, ascent -30 and descent 10, y = 50 - (-20)/2 = 60. The
            // integer division rounds odd heights down.
            float y = canvas.getHeight() / 2 -
                    (drawPaint.descent() + drawPaint.ascent()) / 2;

            // Half the width is the text center because both paints use Paint.Align.CENTER.
            canvas.drawText(textToDraw, canvas.getWidth() / 2.0F, y, drawPaint);
        } else {
            super.onDraw(canvas);
        } //end if
    }
}
