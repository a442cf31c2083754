/*
 * Custom view that draws a ring filled clockwise from the top by a progress arc, and lets the user
 * drag around the ring to set an integer progress from 0 to a maximum. Style attributes set the
 * colors, border width, maximum, snap interval and an optional background resource, whose scaled
 * size from ScaleUtils sizes the view. onMeasure derives the radii, and refreshGeometry turns
 * currentAngle into a snapped sweepAngle, bounds and paths that onDraw renders. A drag that jumps
 * more than 180 degrees across the start pins the value at 0 or the maximum instead of wrapping.
 */
package com.cyroza.monte.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyroza.monte.library.R;
import com.cyroza.monte.library.utils.ScaleUtils;

public class CircularSeekBar extends View {

    private final float totalAngle = 360;
    /**
     * Canvas angles run clockwise from the positive x axis with y pointing down, so 270 is the top
     * of the circle.
     */
    private float startAngle = 270;
    /**
     * initAttributes lowers this to 269.9 so that start and end never coincide.
     */
    private float endAngle = 270;
    /**
     * Extent of the progress arc in degrees from startAngle, from 0 to 360; progress is derived
     * from it.
     */
    private float sweepAngle;
    /**
     * Absolute angle of the progress end; it can reach startAngle + 360 when the value is pinned
     * at the maximum.
     */
    private float currentAngle;
    /**
     * Each touch angle is measured clockwise from startAngle (or endAngle) and normalised into [0,
     * 360); the complements are 360 minus that angle.
     */
    private float touchAngle, complementAngle, touchEndAngle, complementEndAngle;
    /**
     * touchAngle of the previous handled event, compared with the current one to detect a jump
     * across the start.
     */
    private float lastTouchAngle;

    /**
     * 배경 drawable의 변환된 가로 길이
     */
    private int drawableWidth = 0;

    /**
     * 배경 drawable의 변환된 세로 길이
     */
    private int drawableHeight = 0;

    private int circleColor;
    private int innerCircleColor;
    private int progressColor;

    /**
     * Replaced by the attribute value, 720 by default, in initAttributes.
     */
    private int maxValue = 0;
    private int progress = 0;
    /**
     * Snap step in degrees of sweep, not in progress units: with a maximum of 720 and an interval
     * of 1, progress moves in steps of 2.
     */
    private int interval = 0;

    private Drawable backgroundDrawable;

    private Path circlePath;
    private Path innerCirclePath;

    /**
     * Set in onMeasure; all bounds are centred on the origin, and onDraw translates the canvas by
     * this radius before drawing them.
     */
    private int radius; // Radius of the outermost circle
    private float innerRadius; // Radius of the innermost circle
    private float progressRadius; // Radius of the circle for progress bar

    private RectF outerBounds = new RectF(); // bounds of the outer circle, also used to find the touch center

    private RectF innerBounds = new RectF(); // bounds of the inner circle

    private RectF progressBounds = new RectF(); // bounds of the progress arc

    private Paint circlePaint;
    private Paint innerCirclePaint;
    private Paint progressPaint;

    private OnCircularSeekBarListener seekBarListener;

    private float borderWidth;

    private boolean allowWrap = true;

    /**
     * atMinimum and atMaximum pin the value at 0 or at the maximum after a drag across the start,
     * until the drag turns back far enough.
     */
    private boolean atMinimum = true;
    private boolean atMaximum = false;
    /**
     * True only between an accepted ACTION_DOWN on the ring and the following ACTION_UP or
     * ACTION_CANCEL.
     */
    private boolean tracking = false;
    /**
     * Updated on every move: true after a clockwise step or a clockwise jump across the start,
     * false after a counter-clockwise step.
     */
    private boolean crossedZero;
    /**
     * When false, onTouchEvent returns false, so the view takes no touch events.
     */
    private boolean touchEnabled = true;

    public interface OnCircularSeekBarListener {
        void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);
        void onStartTrackingTouch(CircularSeekBar seekBar);
        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    public CircularSeekBar(Context context) {
        super(context);
        backgroundDrawable = null;
        initAttributes(null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes (AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircularSeekBar);

        if (a != null) {
            circleColor= a.getColor(R.styleable.CircularSeekBar_circleColor, Color.WHITE);
            innerCircleColor = a.getColor(R.styleable.CircularSeekBar_innerCircleColor, Color.LTGRAY);
            progressColor = a.getColor(R.styleable.CircularSeekBar_progressColor, Color.BLUE);

            // With a background resource, ScaleUtils sets its bounds to the intrinsic size times
            // the smaller screen scale, and those bounds become the size used by onMeasure;
            // otherwise the drawable sizes stay 0 and the measure specs decide.
            int resourceId = a.getResourceId(R.styleable.CircularSeekBar_backgroundDrawable, 0);
            if (resourceId != 0) {
                backgroundDrawable = ScaleUtils.getInstance().getDrawable(getContext(), resourceId);
                drawableWidth = backgroundDrawable.getBounds().width();
                drawableHeight = backgroundDrawable.getBounds().height();
            } else {
                backgroundDrawable = new ColorDrawable(innerCircleColor);
            }

            borderWidth = a.getInt(R.styleable.CircularSeekBar_borderPixelWidth, 27);
            // The border width in pixels is scaled by the smaller of the x and y screen ratios,
            // like the background drawable.
            borderWidth = ScaleUtils.getInstance().getAdjustMinValue(getContext(), (int) borderWidth);
            maxValue = a.getInt(R.styleable.CircularSeekBar_maxValue, 720);

            interval = a.getInt(R.styleable.CircularSeekBar_interval, 1);
            touchEnabled = a.getBoolean(R.styleable.CircularSeekBar_touchEnabled, true);
            a.recycle();
        }

        if (startAngle == endAngle) {
            endAngle -= 0.1f;
        }

        currentAngle = startAngle;
        if (progress != 0) {
            sweepAngle = totalAngle * progress / maxValue;
            currentAngle = startAngle + sweepAngle;
        }

        // set up paint objects for drawing
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);

        innerCirclePaint = new Paint();
        innerCirclePaint.setAntiAlias(true);
        innerCirclePaint.setDither(true);
        innerCirclePaint.setColor(innerCircleColor);
        innerCirclePaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);
    }

    private void computeSweepAngle() {
        float sweepAngle = currentAngle - startAngle;

        // Example: with startAngle 270 and currentAngle 45, the difference is -225, which wraps to
        // a sweep of 135 degrees.
        sweepAngle = Math.round(sweepAngle < 0 ? 360 + sweepAngle : sweepAngle);
        if (interval > 0) {
            // Example with interval 10: a sweep of 137 leaves 7, which is more than 5, so it
            // rounds up to 140; a sweep of 134 leaves 4 and drops to 130.
            float mod = sweepAngle % interval;

            // snap to the nearest interval step
            sweepAngle = (int) (mod <= interval / 2f ? sweepAngle - mod : sweepAngle - mod + interval);
        }

        this.sweepAngle = sweepAngle;
    }

    private void buildPaths() {
        circlePath = new Path();
        // Both rings are full circles about the origin, so they depend only on the bounds and must
        // be rebuilt after updateBounds.
        circlePath.addArc(outerBounds, startAngle, totalAngle);

        innerCirclePath = new Path();
        innerCirclePath.addArc(innerBounds, startAngle, totalAngle);
    }

    private void updateBounds() {
        // radius and square bounds for outer (border) circle
        outerBounds.set(0 - radius, 0 - radius, radius, radius);

        // radius and square bounds for inner (filled) circle
        innerBounds.set(0 - innerRadius, 0 - innerRadius, innerRadius, innerRadius);

        // radius and square bounds for progress arc
        progressBounds.set(0 - progressRadius, 0 - progressRadius, progressRadius, progressRadius);

        if (backgroundDrawable != null) {
            // The background is drawn before the canvas is translated, so it covers 0 to 2r
            // instead of being centred on the origin.
            backgroundDrawable.setBounds(0, 0, radius * 2, radius * 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        }

        canvas.save();
        canvas.translate(radius, radius);

        // draw the border
        canvas.drawPath(circlePath, circlePaint);

        // draw the progress arc
        canvas.drawArc(progressBounds, startAngle, sweepAngle, true, progressPaint);

        // draw the inner circle
        canvas.drawPath(innerCirclePath, innerCirclePaint);

        canvas.restore();
    }

    public int getProgress() {
        // Derived from the snapped sweep instead of the stored field; example: maximum 720 and
        // sweep 90 give 180.
        return Math.round(maxValue * sweepAngle / totalAngle);
    }

    public void setProgress(int progress) {
        // Values are clamped to the range 0 to the maximum; the listener hears of the change, with
        // fromUser false, before the arc is updated.
        if (progress > getMax()) progress = getMax();
        else if (progress < getMin()) progress = getMin();

        if (this.progress != progress) {
            this.progress = progress;

            if (seekBarListener != null) {
                seekBarListener.onProgressChanged(this, progress, false);
            }

            // Example: progress 180 of 720 gives a sweep of 90 and a currentAngle of 360. This
            // sweep is not snapped to the interval until the next refreshGeometry.
            sweepAngle = totalAngle * this.progress / maxValue;
            currentAngle = startAngle + sweepAngle;

            updateBounds();
            buildPaths();

            invalidate();
        }
    }

    private void setProgressBasedOnAngle(float angle) {
        currentAngle = angle;
        computeSweepAngle();
        // Example: a touch at 0 degrees (the right edge) with startAngle 270 gives a sweep of 90,
        // so a maximum of 720 yields progress 180.
        progress = Math.round(maxValue * sweepAngle / totalAngle);
    }

    private void refreshGeometry() {
        // The order matters: the sweep comes from currentAngle, and the paths are built from the
        // bounds that updateBounds has just set.
        computeSweepAngle();
        updateBounds();
        buildPaths();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is always square, with a side equal to the smaller of the two sizes; example:
        // 300 by 400 gives a side of 300, a radius of 150 and, with a border of 27, an inner
        // radius of 123.
        final int clampSize = Math.min(getWidth(widthMeasureSpec), getHeight(heightMeasureSpec));
        setMeasuredDimension(clampSize, clampSize);
        radius = (int) Math.min(clampSize / 2f, clampSize / 2f);
        innerRadius = radius - borderWidth;
        progressRadius = radius;
        refreshGeometry();
    }

    protected int getWidth(int widthMeasureSpec) {
        // With a background resource, its scaled width is used and the measure spec is ignored;
        // otherwise View.getDefaultSize applies.
        if (drawableWidth == 0) {
            return getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        } else {
            return drawableWidth;
        }
    }

    protected int getHeight(int heightMeasureSpec) {
        if (drawableHeight == 0) {
            return getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        } else {
            return drawableHeight;
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }

        boolean attached = false;
        float rawTouchAngle;
        // tx and ty place the touch relative to the circle centre at (radius, radius); outerBounds
        // is centred on the origin, so distanceFromCenter equals the length of (tx, ty).
        float tx = event.getX() - radius;
        float ty = event.getY() - radius;
        float cx = outerBounds.centerX() - tx;
        float cy = outerBounds.centerY() - ty;
        float distanceFromCenter = (float) Math.sqrt(Math.pow(cx, 2) + Math.pow(cy, 2));
        // Five pixels of slack on each side of the ring make it easier to hit.
        float outerCircleThreshold = radius + 5;
        float innerCircleThreshold = Math.max(0, innerRadius - 5);
        // atan2 with y pointing down gives clockwise degrees in the range -180 to 180, which
        // matches the canvas arc angles once negatives are shifted by 360.
        float degrees = (float) ((Math.atan2(ty, tx) / Math.PI * 180) % 360);
        rawTouchAngle = degrees;

        if (rawTouchAngle < 0) {
            rawTouchAngle = 360 + rawTouchAngle;
        }

        // Example: a raw angle of 0 with startAngle 270 gives -270, which normalises to 90 degrees
        // past the start.
        touchAngle = rawTouchAngle - startAngle;

        if (touchAngle < 0) {
            touchAngle = 360 + touchAngle;
        }

        complementAngle = 360 - touchAngle;
        touchEndAngle = rawTouchAngle - endAngle;

        if (touchEndAngle < 0) {
            touchEndAngle = 360 + touchEndAngle;
        }

        complementEndAngle = 360 - touchEndAngle;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The touch must land on the ring between the inner and outer circle
                boolean stayWithinInnerBorder = false;
                boolean stayWithinOuterBorder = false;

                if (distanceFromCenter >= innerCircleThreshold) {
                    stayWithinInnerBorder = true;
                }

                if (distanceFromCenter <= outerCircleThreshold) {
                    stayWithinOuterBorder = true;
                }

                // A down outside the ring is refused, and returning false means the view gets no
                // more events from that gesture.
                if (stayWithinInnerBorder && stayWithinOuterBorder) {
                    attached = true;
                }

                if (attached) {
                    // User has started tracking the progress
                    setProgressBasedOnAngle(rawTouchAngle);
                    lastTouchAngle = touchAngle;
                    crossedZero = true;
                    refreshGeometry();
                    invalidate();

                    if (seekBarListener != null) {
                        seekBarListener.onStartTrackingTouch(this);
                        seekBarListener.onProgressChanged(this, progress, true);
                    }

                    tracking = true;
                    atMaximum = false;
                    atMinimum = false;
                } else {
                    if (touchAngle > totalAngle) {
                        tracking = false;
                        return false;
                    } else {
                        tracking = false;
                        return false;
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    // A step of more than 180 degrees means the touch jumped across the start:
                    // from low to high is counter-clockwise, and from high to low is clockwise.
                    if (lastTouchAngle < touchAngle) {
                        if (touchAngle - lastTouchAngle > 180) {
                            if (!crossedZero) {
                                atMinimum = true;
                                atMaximum = false;
                            } else {
                                crossedZero = true;
                            }
                        } else {
                            crossedZero = true;
                        }
                    } else {
                        if (lastTouchAngle - touchAngle > 180) {
                            if (crossedZero) {
                                atMaximum = true;
                                atMinimum = false;
                            } else {
                                crossedZero = false;
                            }
                        } else {
                            crossedZero = false;
                        }
                    }

                    if (atMinimum) {
                        if (crossedZero) {
                            atMinimum = false;
                        }
                    }

                    if (atMaximum) {
                        if (!crossedZero) {
                            atMaximum = false;
                        }
                    }

                    // A pinned minimum is released only when the touch moves counter-clockwise to
                    // less than 270 degrees past the start, so that it is more than 90 degrees
                    // before the start.
                    if (atMinimum) {
                        if (!crossedZero) {
                            if (complementAngle > 90) {
                                atMinimum = false;
                            }
                        }
                    }

                    // A pinned maximum is released when the touch moves clockwise and is more than
                    // about 90 degrees past the end angle.
                    if (atMaximum) {
                        if (crossedZero) {
                            if (touchEndAngle > 90) {
                                atMaximum = false;
                            }
                        }
                    }

                    if (!atMaximum) {
                        if (touchAngle > totalAngle && crossedZero && lastTouchAngle < totalAngle) {
                            atMaximum = true;
                        }
                    }

                    // While pinned, every move sets the value to 0 or to the maximum and notifies
                    // the listener again, even if the value has not changed.
                    if (atMinimum && allowWrap) {
                        progress = 0;
                        currentAngle = startAngle;
                        refreshGeometry();
                        invalidate();

                        if (seekBarListener != null) {
                            seekBarListener.onProgressChanged(this, progress, true);
                        }

                        lastTouchAngle = touchAngle;
                    } else if (atMaximum && allowWrap) {
                        // currentAngle is set to startAngle + 360, which computeSweepAngle keeps
                        // as a full 360 sweep instead of wrapping it to 0.
                        progress = maxValue;
                        currentAngle = startAngle + totalAngle;
                        refreshGeometry();
                        invalidate();

                        if (seekBarListener != null) {
                            seekBarListener.onProgressChanged(this, progress, true);
                        }

                        lastTouchAngle = touchAngle;
                    } else {
                        // During a drag only the outer limit is checked; a move beyond it leaves
                        // the progress and lastTouchAngle unchanged.
                        if (distanceFromCenter <= outerCircleThreshold) {
                            if (!(touchAngle > totalAngle)) {
                                setProgressBasedOnAngle(rawTouchAngle);
                            }

                            refreshGeometry();
                            invalidate();

                            if (seekBarListener != null) {
                                seekBarListener.onProgressChanged(this, progress, true);
                            }

                            lastTouchAngle = touchAngle;
                        }
                    }
                } else {
                    return false;
                }

                break;

            case MotionEvent.ACTION_UP:
                // Touch has ended
                if (tracking) {
                    tracking = false;
                    invalidate();

                    if (seekBarListener != null) {
                        seekBarListener.onStopTrackingTouch(this);
                    }
                } else {
                    return false;
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // Touch event has been cancelled
                if (tracking && seekBarListener != null) {
                    seekBarListener.onStopTrackingTouch(this);
                }
                tracking = false;
                invalidate();
                break;
        }

        // Only a tracked drag reaches this point; it stops a parent, such as a scrolling
        // container, from taking the gesture while the user circles the ring.
        if (event.getAction() == MotionEvent.ACTION_MOVE &&
                getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return true;
    }

    public void setOnCircularSeekBarListener(OnCircularSeekBarListener circularSeekBarListener) {
        seekBarListener = circularSeekBarListener;
    }

    public void setMax(int max) {
        // Values of 0 or less are ignored, which keeps the divisor used by setProgress and
        // getProgress above zero.
        if (max > 0) {

            // If the new maximum is at or below the stored progress, the stored progress drops to
            // 0 and the listener is told, with fromUser false.
            if (max <= progress) {
                progress = 0;

                if (seekBarListener != null) {
                    seekBarListener.onProgressChanged(this, 0, false);
                }
            }

            this.maxValue = max;
            // The geometry is rebuilt from currentAngle, which this method leaves unchanged.
            refreshGeometry();
            invalidate();
        }
    }

    public synchronized int getMax() {
        return maxValue;
    }

    public int getValue() {
        // Returns the stored field, whereas getProgress recomputes the value from sweepAngle.
        return progress;
    }

    public int getMin() {
        return 0;
    }
}
