/*
 * A FutureTask that calls a completion listener when the task finishes, unless it was cancelled,
 * and calls a cancel listener whenever cancel is requested. Listeners can be passed to the
 * constructor or set later, but a listener set after completion is not called for that completion.
 */
package com.cyroza.monte.library.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class FutureWork<T> extends FutureTask<T> {

    private ThreadPool.FutureListener<T> futureListener;

    private ThreadPool.CancelListener cancelListener;

    public FutureWork(Callable<T> callable) {
        super(callable);
    }

    public FutureWork(Callable<T> callable, ThreadPool.FutureListener<T> futureListener) {
        super(callable);
        this.futureListener = futureListener;
    }

    public FutureWork(Callable<T> callable, ThreadPool.FutureListener<T> futureListener, ThreadPool.CancelListener cancelListener) {
        super(callable);
        this.futureListener = futureListener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void done() {
        super.done();

        // done() runs both on normal completion and on an exception, so the listener must call
        // get() to tell the two apart; cancelled tasks are skipped.
        if (futureListener != null && !isCancelled()) {
            futureListener.onFutureDone(this);
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // The listener fires before the cancel is attempted, so it also runs when the task has
        // already finished and super.cancel returns false.
        if (cancelListener != null) {
            cancelListener.onCancel();
        }

        return super.cancel(mayInterruptIfRunning);
    }

    public void setCancelListener(ThreadPool.CancelListener listener) {
        cancelListener = listener;
    }

    public void setFutureListener(ThreadPool.FutureListener<T> futureListener) {
        this.futureListener = futureListener;
    }
}
