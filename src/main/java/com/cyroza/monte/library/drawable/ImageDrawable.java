package com.cyroza.monte.library.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.cyroza.monte.library.utils.ScaleUtils;

/**
 * Wraps a drawable from ScaleUtils and reports the wrapped drawable's bounds at construction as
 * its intrinsic size.
 */
public class ImageDrawable extends Drawable {

    private Drawable drawable;

    private int width, height;

    public ImageDrawable(Context context, int resId) {
        drawable = ScaleUtils.getInstance().getDrawable(context, resId);
        // The size comes from the bounds, not from the wrapped drawable's intrinsic size. It is
        // read only once, so later bound changes on the wrapped drawable are not reflected.
        width = drawable.getBounds().width();
        height = drawable.getBounds().height();
    }

    /**
     * Ids come in this order: selected, then pressed, then any number of normal-state ids passed
     * as one array.
     */
    public ImageDrawable(Context context, int selected, int pressed, int... normal) {
        drawable = ScaleUtils.getInstance().getStateListDrawable(context, selected, pressed, normal);
        width = drawable.getBounds().width();
        height = drawable.getBounds().height();
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public void setAlpha(int i) {
        drawable.setAlpha(i);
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
