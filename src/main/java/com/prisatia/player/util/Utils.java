/*
 * Lazily created single instance with small helpers: a centered text view in the base font and
 * color, millisecond-to-clock formatting, and wiping the Monte configuration's shared preferences.
 */
package com.prisatia.player.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.widget.MonteTextView;
import com.prisatia.player.R;

import java.util.Locale;

public class Utils {

    private static Utils utils = null;

    /**
     * Created on the first call and reused on every later call.
     */
    public static Utils getInstance() {

        if (null == utils)
            utils = new Utils();

        return utils;
    }

    public MonteTextView createTextView(Context context, CharSequence text) {

        MonteTextView monteTextView = new MonteTextView(context);
        monteTextView.setText(text);

        // The base size is an integer resource and is applied as pixels, not scaled sp.
        int fontSize = context.getResources().getInteger(R.integer.font_size_base);
        monteTextView.setTextPixelSize(fontSize);
        monteTextView.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary));

        monteTextView.setGravity(Gravity.CENTER);

        return monteTextView;
    }


    /**
     * Rounds to the nearest whole second before splitting, e.g. 3,725,400 ms becomes 3725 s,
     * giving 1 h, 2 min, 5 s and "01:02:05"; hours are not wrapped at 24.
     */
    public String msToHMS(long ms) {
        int sec = Math.round(ms / 1000F);
        int se = sec % 60;
        int me = (sec / 60) % 60;
        int ho = sec / 3600;

        return String.format(Locale.getDefault(), "%02d:%02d:%02d", ho, me, se);
    }

    /**
     * Same split, but the hour field is dropped when it is zero, e.g. 125,600 ms rounds to 126 s
     * and gives "02:06".
     */
    public String msToMS(long ms) {
        int sec = Math.round(ms / 1000F);
        int se = sec % 60;
        int me = (sec / 60) % 60;
        int ho = sec / 3600;

        if(ho > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", ho, me, se);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", me, se);
        }
    }

    public void clearPreference() {

        SharedPreferences.Editor editor = Monte.configuration.sharedPreferences.edit();
        editor.clear();
        // commit writes to storage synchronously before returning, so the wipe has finished when
        // this method returns.
        editor.commit();

    }

}
