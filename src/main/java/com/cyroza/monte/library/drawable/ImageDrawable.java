/*
 * Wraps a drawable loaded through ScaleUtils and passes drawing, alpha, color filter and state
 * changes to it, so the wrapper can stand in for it wherever a Drawable is expected. The intrinsic
 * size is read once at construction from the wrapped drawable's bounds, not from its own intrinsic
 * size, so the loader must already have set those bounds.
 */
package com.cyroza.monte.library.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.cyroza.monte.library.utils.ScaleUtils;

public class ImageDrawable extends Drawable {

    private Drawable drawable;

    private int width, height;

    public ImageDrawable(Context context, int resId) {
        drawable = ScaleUtils.getInstance().getDrawable(context, resId);
        // Bounds are read here rather than getIntrinsicWidth; a drawable whose bounds were never
        // set reports an empty rect, which leaves this wrapper with a width and height of 0.
        width = drawable.getBounds().width();
        height = drawable.getBounds().height();
    }

    /**
     * A state list of two images: pressed shows in the given states (e.g.
     * android.R.attr.state_pressed), normal in every other state.
     */
    public ImageDrawable(Context context, int normal, int pressed, int... states) {
        drawable = ScaleUtils.getInstance().getStateListDrawable(context, normal, pressed, states);
        width = drawable.getBounds().width();
        height = drawable.getBounds().height();
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public boolean isStateful() {
        return drawable.isStateful();
    }

    /**
     * Passing the new state on is what lets a state list switch between its normal and pressed
     * images; the returned flag tells the framework whether a redraw is needed.
     */
    @Override
    protected boolean onStateChange(int[] state) {
        return drawable.setState(state);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
