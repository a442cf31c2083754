/*
 * Frame layout that can pin its own size to scaled pixel values from XML while still laying out
 * its children. initFromAttributes stores the fixed sizes. getWidth and getHeight choose between
 * them and the default size for each spec. onMeasure measures the children against the chosen
 * sizes and then forces those sizes as the measured result.
 */
package com.cyroza.monte.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cyroza.monte.library.R;
import com.cyroza.monte.library.utils.ScaleUtils;

public class MonteFrameLayout extends FrameLayout {
    private int fixedWidth = 0, fixedHeight = 0;

    public MonteFrameLayout(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public MonteFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public MonteFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(attrs);
    }

    private void initFromAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MonteView);
        if (ta != null) {
            int pixelWidth = ta.getInt(R.styleable.MonteView_pixelWidth,
                    0);
            int pixelHeight = ta.getInt(R.styleable.MonteView_pixelHeight,
                    0);

            // Any non-zero value, negative included, goes through ScaleUtils.getAdjustMinValue. A
            // result of 0 or below is later treated as unset by getWidth and getHeight.
            if (pixelWidth != 0) {
                fixedWidth = ScaleUtils.getInstance().getAdjustMinValue(getContext(), pixelWidth);
            }

            if (pixelHeight != 0) {
                fixedHeight = ScaleUtils.getInstance().getAdjustMinValue(getContext(), pixelHeight);
            }

            ta.recycle();

        }
    }

    /**
     * This overload takes a measure spec and is distinct from View.getWidth(). A zero or negative
     * fixed width falls back to the default size for the spec.
     */
    protected int getWidth(int widthMeasureSpec) {
        int width = (fixedWidth <= 0) ?
                getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec) :
                fixedWidth;
        return width;
    }

    /**
     * Same rule as getWidth, using the suggested minimum height.
     */
    protected int getHeight(int heightMeasureSpec) {
        int height = (fixedHeight <= 0) ?
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec) :
                fixedHeight;
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getWidth(widthMeasureSpec);
        int height = getHeight(heightMeasureSpec);

        // keep the incoming modes, replace the sizes with the fixed ones
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Children are measured against the chosen size. For example, fixedWidth 300 with an
        // AT_MOST 1080 spec gives the children an AT_MOST 300 spec.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, widthMode),
                MeasureSpec.makeMeasureSpec(height, heightMode));

        // Replaces whatever FrameLayout.onMeasure just stored, so the chosen width and height hold
        // even when children ask for more.
        setMeasuredDimension(width, height);
    }
}
