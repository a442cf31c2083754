/*
 * Shows the current wall-clock time, refreshed by a Chronometer's tick callback rather than by its
 * elapsed count.
 */
package com.prisatia.player.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.utils.ScaleUtils;
import com.prisatia.player.R;
import com.prisatia.player.util.DateFormatUtil;

import java.util.Calendar;

public class TimeWidget extends FrameLayout {

    private Chronometer mChronometer;

    private Calendar calendar;

    public TimeWidget(Context context) {
        this(context, null);
    }

    public TimeWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(attrs);
    }

    private void initUI(AttributeSet attrs) {
        View view =  inflate(getContext(), R.layout.widget_time, this);
        mChronometer = view.findViewById(R.id.chronometer);


        float textSize = ScaleUtils.getInstance().getFontSize(getContext(), getResources().getInteger(R.integer.font_size_base));
        mChronometer.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mChronometer.setTypeface(Monte.getDefaultFont(getContext()));

        // The cast requires the chronometer's parent in widget_time to be a LinearLayout. The
        // right margin is 69 scaled through ScaleUtils.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mChronometer.getLayoutParams();
        params.setMargins(0, 0, ScaleUtils.getInstance().getAdjustXValue(getContext(), 69), 0);

        // One Calendar serves every tick and is reset to the current time each time, so no new one
        // is allocated per tick.
        calendar = Calendar.getInstance();

        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            public void onChronometerTick(Chronometer chronometer) {

                calendar.setTimeInMillis(System.currentTimeMillis());

                String timeText = getResources().getString(R.string.str_current_time, DateFormatUtil.sdf_time.format(calendar.getTime()));
                // Overwrites the Chronometer's own elapsed-time text, so the base set below never
                // shows. The same string is exposed as the content description for accessibility.
                chronometer.setText(timeText);
                setContentDescription(timeText);
            }
        });

        mChronometer.setBase(SystemClock.elapsedRealtime());
        // Ticks, and so clock updates, start here in the constructor.
        mChronometer.start();
    }
}
