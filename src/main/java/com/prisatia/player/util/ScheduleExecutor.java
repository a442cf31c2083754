package com.prisatia.player.util;

import android.os.Handler;
import android.os.Looper;

import com.prisatia.player.data.Prisatia;

/**
 * Runs execute() on the main looper, repeatedly or once at a given time. Only one schedule is
 * pending per instance: a new call replaces it, and cancel() stops it, also from inside execute().
 * The same instance can be called again after cancel().
 */
public abstract class ScheduleExecutor {

    private final String name;

    /** Main looper, because ExoPlayer throws when used from another thread. */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Time between runs in ms. 0 runs once. */
    private volatile long period = 0;

    /**
     * The next run is posted before execute(), so a cancel() inside execute() removes it.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (period > 0) {
                handler.postDelayed(this, period);
            }
            execute();
        }
    };

    public ScheduleExecutor(String name) {
        this.name = name;
    }

    public abstract void execute();

    /**
     * Runs now, then every SCHEDULE_PERIOD_MS.
     */
    public void call() {
        call(0);
    }

    /**
     * Runs after delay ms, then every SCHEDULE_PERIOD_MS (10 min).
     */
    public void call(long delay) {
        call(delay, Prisatia.PLAYER_SETTING.SCHEDULE_PERIOD_MS);
    }

    /**
     * Runs after delay ms, then every period ms until cancel().
     */
    public void call(long delay, long period) {
        schedule(delay, period);
    }

    /**
     * Runs once at the given wall-clock time, or as soon as possible when it has passed.
     */
    public void callAtTime(long epochMillis) {
        schedule(epochMillis - System.currentTimeMillis(), 0);
    }

    /**
     * Removes the pending run. A run already in progress finishes.
     */
    public void cancel() {
        handler.removeCallbacks(task);
    }

    private void schedule(long delay, long period) {
        cancel();
        this.period = Math.max(0, period);
        handler.postDelayed(task, Math.max(0, delay));
    }

    @Override
    public String toString() {
        return "ScheduleExecutor[" + name + "]";
    }
}
