package com.cyroza.monte.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;


/**
 * Switch drawn from a track and a thumb that subclasses make for a given size. The track fills the
 * view and the thumb, as high as the view, sits at its left (off) or right (on) end. The text is
 * kept for accessibility and not drawn. A click toggles the checked state.
 */
public abstract class MonteSwtichWidget extends CompoundButton {
    private static final String TAG = MonteSwtichWidget.class.getSimpleName();

    private Drawable trackDrawable, thumbDrawable;

    public MonteSwtichWidget(Context context) {
        this(context, null);
    }

    public MonteSwtichWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonteSwtichWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setButtonDrawable(null);
        setClickable(true);
    }

    /**
     * The drawables have no intrinsic size: the bounds they come back with are all they have.
     */
    protected abstract Drawable makeThumbDrawable(int width, int height);

    protected abstract Drawable makeTrackDrawable(int width, int height);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        trackDrawable = makeTrackDrawable(w, h);
        thumbDrawable = makeThumbDrawable(h, h);
        drawableStateChanged();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] state = getDrawableState();
        if (trackDrawable != null) trackDrawable.setState(state);
        if (thumbDrawable != null) thumbDrawable.setState(state);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (trackDrawable == null || thumbDrawable == null)
            return;
        trackDrawable.draw(canvas);
        canvas.save();
        canvas.translate(isChecked() ? getWidth() - thumbDrawable.getBounds().width() : 0, 0);
        thumbDrawable.draw(canvas);
        canvas.restore();
    }
}
