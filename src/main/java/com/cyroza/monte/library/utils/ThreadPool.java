/*
 * Runs tasks on a ThreadPoolExecutor whose threads come from a PriorityThreadFactory at background
 * priority, with waiting tasks held in an unbounded LinkedBlockingQueue. Callables are wrapped in
 * a FutureWork, which the executor runs as a Runnable and the caller gets back as its Future, so
 * any listeners travel with the task.
 */
package com.cyroza.monte.library.utils;

import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

    private static ThreadPool instance;
    private final Executor executor;

    /**
     * Lazily builds one shared pool with the default sizing; synchronized so that concurrent first
     * calls create only one instance.
     */
    public static synchronized ThreadPool getInstance() {
        if (instance == null) instance = new ThreadPool();
        return instance;
    }

    public Executor getExecutor() {
        return executor;
    }

    public ThreadPool() {
        // Default sizing: 5 core threads, at most 100 threads, and idle threads beyond the core
        // end after 10 idle seconds.
        executor = new ThreadPoolExecutor(5, 100, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new PriorityThreadFactory("thread-pool", Process.THREAD_PRIORITY_BACKGROUND));
    }

    public ThreadPool(int minimumThreadCount, int maximumCount, int keepAliveTime) {
        executor = new ThreadPoolExecutor(minimumThreadCount, maximumCount, keepAliveTime, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new PriorityThreadFactory("thread-pool", Process.THREAD_PRIORITY_BACKGROUND));
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public <T> Future<T> execute(Callable<T> callable) {
        return submit(callable, null, null);
    }

    /**
     * The same object is both run and returned, so it serves as the task and as the caller's
     * handle to its result.
     */
    public <T> Future<T> submit(FutureWork<T> function) {
        executor.execute(function);
        return function;
    }

    public <T> Future<T> submit(Callable<T> callable, FutureListener<T> listener) {
        return submit(callable, listener, null);
    }

    public <T> Future<T> submit(Callable<T> callable, FutureListener<T> futureListener, CancelListener cancelListener) {
        FutureWork<T> work = new FutureWork<>(callable, futureListener, cancelListener);
        executor.execute(work);
        return work;
    }

    public interface FutureListener<T> {
        void onFutureDone(Future<T> future);
    }

    public interface CancelListener {
        void onCancel();
    }

}
