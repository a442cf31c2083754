/*
 * Creates threads named prefix-0, prefix-1 and so on, each of which sets the given Android thread
 * priority on itself before running its task.
 */
package com.cyroza.monte.library.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {

    /**
     * Atomic so that threads created at the same time still get distinct numbers.
     */
    private final AtomicInteger threadCount = new AtomicInteger();

    private final String namePrefix;

    private final int priority;

    public PriorityThreadFactory(String namePrefix, int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, namePrefix + "-" + threadCount.getAndIncrement()) {
            @Override
            public void run() {
                // Process.setThreadPriority acts on the calling thread, so it has to run here, on
                // the new thread itself, and before the task starts.
                android.os.Process.setThreadPriority(PriorityThreadFactory.this.priority);
                super.run();
            }
        };
        return thread;
    }
}
