/*
 * Edit text that takes a scaled text size, a default or bold Monte font and an optional fixed size
 * from XML attributes during construction. Only initFromAttributes writes fixedWidth and
 * fixedHeight and only onMeasure reads them, so the size is settled once the view is built.
 */
package com.cyroza.monte.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.R;
import com.cyroza.monte.library.utils.ScaleUtils;

public class MonteEditText extends AppCompatEditText {
    private static final String TAG = MonteEditText.class.getSimpleName();

    private int fixedWidth = 0, fixedHeight = 0;

    public MonteEditText(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public MonteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public MonteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(attrs);
    }

    private void initFromAttributes(AttributeSet attrs) {

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MonteTextView);
        if (ta != null) {
            // An absent attribute uses the configured default size. An explicit 0 skips
            // setTextSize and keeps the size from the theme or XML.
            int textPixelSize = ta.getInt(R.styleable.MonteTextView_textPixelSize,
                    Monte.configuration.defaultFontPixelSize);

            if (textPixelSize != 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtils.getInstance().getFontSize(getContext(), textPixelSize));
            }

            // The typeface is replaced whenever the array is read, with the default Monte font
            // unless textBold is true.
            boolean textBold = ta.getBoolean(R.styleable.MonteTextView_textBold, false);
            if (textBold) {
                setTypeface(Monte.getBoldFont(getContext()));
            } else {
                setTypeface(Monte.getDefaultFont(getContext()));
            }

            ta.recycle();
        }

        ta = getContext().obtainStyledAttributes(attrs, R.styleable.MonteView);
        if (ta != null) {
            // Read as integers. Positive values go through ScaleUtils.getAdjustMinValue, negatives
            // are stored raw for onMeasure, and 0 leaves the dimension unset.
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
     * The fixed size is used only when both dimensions are non-zero, and the incoming specs are
     * then ignored unless a dimension is negative.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedWidth > 0 && fixedHeight > 0) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else if (fixedWidth != 0 && fixedHeight != 0) {
            // Reached only when a dimension is negative. ScaleUtils.getFixedMeasureSpec combines
            // the stored value with the incoming spec for each axis.
            super.onMeasure(ScaleUtils.getInstance().getFixedMeasureSpec(fixedWidth, widthMeasureSpec),
                    ScaleUtils.getInstance().getFixedMeasureSpec(fixedHeight, heightMeasureSpec));
        } else {
            // Any zero dimension lands here, for example pixelWidth given without pixelHeight.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
