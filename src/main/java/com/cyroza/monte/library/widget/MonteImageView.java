/*
 * Image view that sizes itself to its drawable's intrinsic size after scaling by
 * ScaleUtils.getAdjustMinValue, ignoring the parent's measure specs. initFromAttributes and
 * setImageDrawable compute fixedWidth and fixedHeight, and onMeasure uses them when both are
 * non-zero.
 */
package com.cyroza.monte.library.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cyroza.monte.library.utils.ScaleUtils;

public class MonteImageView extends AppCompatImageView {

    private static final String TAG = MonteImageView.class.getSimpleName();

    /**
     * These initializers run after the superclass constructor, so sizes computed by a
     * setImageDrawable call during that constructor are reset to zero. initFromAttributes then
     * recomputes them from getDrawable().
     */
    private int fixedWidth = 0, fixedHeight = 0;

    public MonteImageView(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public MonteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public MonteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(attrs);
    }

    private void initFromAttributes(AttributeSet attrs) {

        Drawable drawable = getDrawable();
        if (drawable != null) {
            fixedWidth = ScaleUtils.getInstance().getAdjustMinValue(getContext(),
                    drawable.getIntrinsicWidth());
            fixedHeight = ScaleUtils.getInstance().getAdjustMinValue(getContext(),
                    drawable.getIntrinsicHeight());
        } //end if

    }

    @Override
    public void setImageDrawable(Drawable drawable) {


        // A null drawable clears the image but keeps the previous fixed size. A non-zero drawable
        // also gets its bounds set to the scaled size before the superclass stores it.
        if (drawable != null) {
            fixedWidth = ScaleUtils.getInstance().getAdjustMinValue(getContext(),
                    drawable.getIntrinsicWidth());
            fixedHeight = ScaleUtils.getInstance().getAdjustMinValue(getContext(),
                    drawable.getIntrinsicHeight());

            drawable.setBounds(0, 0, fixedWidth, fixedHeight);
        } //end if

        super.setImageDrawable(drawable);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both non-zero gives exactly the scaled drawable size. A zero in either falls back to
        // normal measuring.
        if (fixedWidth !=0 && fixedHeight!=0) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
