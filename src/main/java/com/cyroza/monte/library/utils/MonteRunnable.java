/*
 * A Callable whose call() starts a new HandlerThread, runs execute() on it and returns null at
 * once, without waiting for the work. A subclass puts its work in execute() and reports through
 * notification(), which hands the result to a MonteListener on that same thread after 100 ms. The
 * thread is asked to quit 100 ms after execute() returns, once the messages already queued have
 * been handled. Setting exception before the delivery runs chooses onException instead of
 * onCompleted.
 */
package com.cyroza.monte.library.utils;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Callable;

public abstract class MonteRunnable<Params> implements Callable<Void> {

    public Params[] params;

    /**
     * This is read when the delivery runs, not when notification() is called, so a value set later
     * during execute() still counts.
     */
    public Throwable exception = null;

    public HandlerThread handlerThread = null;

    public abstract void execute();

    public MonteRunnable(Params... params) {
        this.params = params;
    }

    @Override
    public Void call() {
        // Each call makes a new thread and replaces the field, which then refers to the latest
        // one.
        handlerThread = new HandlerThread("MonteRunnable");
        handlerThread.start();

        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared before every run so a failure left from an earlier call does not turn
                // this run's notification into onException.
                exception = null;
                execute();
                // The thread quits once a notification posted by execute() has been delivered.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handlerThread.quitSafely();
                    }
                }, 100);
            }
        });

        return null;
    }

    /**
     * Valid only from execute(), run by call() on handlerThread. Delivery happens 100 ms later on
     * that same thread, which then quits.
     */
    public void notification(final MonteListener listener, final Object... objects) {
        if (listener == null)
            return;

        Handler handler = new Handler(handlerThread.getLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    listener.onException((Exception) exception, objects);
                } else {
                    listener.onCompleted(objects);
                }
            }
        }, 100);
    }
}
