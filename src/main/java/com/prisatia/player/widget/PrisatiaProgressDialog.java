/*
 * Borderless, non-cancelable progress dialog that plays a frame animation built from the drawables
 * in R.array.progress, next to an optional message. The constructor builds the AnimationDrawable.
 * The dialog registers itself as its own show and dismiss listener, so the animation starts when
 * the window appears and stops when it goes away. Replacing either listener through
 * setOnShowListener or setOnDismissListener breaks that pairing.
 */
package com.prisatia.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.monte.library.utils.ScaleUtils;
import com.prisatia.player.R;

public class PrisatiaProgressDialog extends Dialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    private AnimationDrawable drawableAnimated = null;
    private ImageView  progressView = null;
    private TextView messageView = null;

    public PrisatiaProgressDialog(Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);

        progressView = findViewById(R.id.progress);

        messageView = findViewById(R.id.message);

        Drawable backDrawable = ScaleUtils.getInstance().getDrawable(getContext(), R.drawable.img_progress_bg);

        View layout = findViewById(R.id.bg_layout);

        layout.setBackground(backDrawable);

        TypedArray icons = context.getResources().obtainTypedArray(R.array.progress);

        drawableAnimated = new AnimationDrawable();

        int duration = context.getResources().getInteger(R.integer.progress_duration);

        Drawable drawable = null;
        int width = 0;
        int height = 0;

        // Every frame gets the same duration and the scaled size of the first frame, so frames of
        // differing intrinsic size are drawn at one size. An empty array leaves an animation with
        // no frames.
        for ( int i = 0; i < icons.length(); i++ ) {
            drawable = icons.getDrawable( i );
            if(width == 0) {
                width = ScaleUtils.getInstance().getAdjustMinValue(getContext(), drawable.getIntrinsicWidth());
                height = ScaleUtils.getInstance().getAdjustMinValue(getContext(), drawable.getIntrinsicHeight());
            }
            drawable.setBounds(0, 0, width, height);
            drawableAnimated.addFrame(drawable, duration);
        }
        icons.recycle();
        if ( drawableAnimated != null) {
            drawableAnimated.setBounds(0, 0, drawableAnimated.getIntrinsicWidth(), drawableAnimated.getIntrinsicHeight());
        }

        progressView.setImageDrawable(drawableAnimated);

        // Neither the back key nor an outside touch can close it, so it must be dismissed in code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Removes the default dimming so the screen behind stays fully visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setOnShowListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        drawableAnimated.stop();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        drawableAnimated.start();
    }

    public void show(String message) {
        // The message is set before showing, so it is already in place when the dialog appears.
        // Any exception from show is printed and swallowed, so callers cannot tell whether the
        // dialog appeared.
        try {
            messageView.setText(message);
            show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
