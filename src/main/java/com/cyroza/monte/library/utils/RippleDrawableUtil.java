/*
 * Wraps a drawable in a ripple of the given color on Lollipop and later, and returns the drawable
 * itself on older versions, which have no RippleDrawable.
 */
package com.cyroza.monte.library.utils;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

public class RippleDrawableUtil {

    public static Drawable getRippleDrawable(int rippleColor, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Rect bounds = drawable.getBounds();

            // The drawable is both content and mask, so the ripple stays within its shape; copying
            // the bounds keeps its position.
            RippleDrawable rippledDrawable = new RippleDrawable(ColorStateList.valueOf(rippleColor), drawable, drawable);
            rippledDrawable.setBounds(bounds);
            return rippledDrawable;
        } else {
            return drawable;
        }
    }
}
