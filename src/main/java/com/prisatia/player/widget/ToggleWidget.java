/*
 * Switch whose thumb and track are rounded GradientDrawables supplied through the
 * MonteSwtichWidget factory methods. The thumb is a white pill, and the track shows colorAccent
 * when checked and color_74 otherwise.
 */
package com.prisatia.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.cyroza.monte.library.widget.MonteSwtichWidget;
import com.prisatia.player.R;

public class ToggleWidget extends MonteSwtichWidget {

    public ToggleWidget(Context context) {
        super(context);
    }

    public ToggleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected Drawable makeThumbDrawable(int width, int height) {
        // A corner radius of half the height makes the ends fully round; a height of 40, for
        // example, gives a radius of 20.
        int r = height / 2;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(r);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    @Override
    protected Drawable makeTrackDrawable(int width, int height) {

        // Uses the same half-height radius as the thumb, so the track and the thumb share the pill
        // shape.
        int r = height / 2;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(getContext(), R.color.color_74));
        drawable.setCornerRadius(r);
        drawable.setBounds(0, 0, width, height);

        GradientDrawable onDrawable = new GradientDrawable();
        onDrawable.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        onDrawable.setCornerRadius(r);
        onDrawable.setBounds(0, 0, width, height);

        drawable.setBounds(0, 0, width, height);
        onDrawable.setBounds(0, 0, width, height);

        StateListDrawable stateDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the checked entry must come
        // before the empty set, which matches every state. In the reverse order the track would
        // never turn accent.
        stateDrawable.addState(new int[] { android.R.attr.state_checked }, onDrawable);
        stateDrawable.addState(new int[] {}, drawable);

        stateDrawable.setBounds(0, 0, width, height);

        return stateDrawable;
    }
}
