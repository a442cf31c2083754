/*
 * Seek bar whose thumb is a solid accent-colored circle sized through ScaleUtils, with horizontal
 * padding of half the thumb on each side.
 */
package com.prisatia.player.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.cyroza.monte.library.utils.ScaleUtils;
import com.prisatia.player.R;

public class SlideBar extends AppCompatSeekBar {

    public SlideBar(Context context) {
        super(context);
        init();
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ThumbDrawable drawable = new ThumbDrawable();
        int halfWidth = drawable.getIntrinsicWidth() / 2;
        setThumb(drawable);
        // Half-thumb padding on each side keeps the thumb fully inside the view at 0 and at max;
        // for a scaled size of 36 this is 18 px. Vertical padding is cleared.
        setPadding(halfWidth, 0, halfWidth, 0);
    }

    private class ThumbDrawable extends GradientDrawable {

        int height;
        int width;

        public ThumbDrawable() {
            int size = ScaleUtils.getInstance().getAdjustMinValue(getContext(), 36);
            height = width = size;
            int r = size / 2;
            setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            setCornerRadius(r);
            setBounds(0, 0, width, height);
        }

        /**
         * GradientDrawable otherwise reports the size given to setSize, which is -1 here because
         * none is set. Both intrinsic sizes are therefore overridden for the seek bar's thumb
         * layout and for the padding in init.
         */
        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }
    }
}
