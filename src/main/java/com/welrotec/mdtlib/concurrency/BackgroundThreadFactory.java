/*
 * Builds daemon threads for an executor; each thread lowers its own priority to background before
 * it runs the task. Names are numbered per factory instance.
 */
package com.welrotec.mdtlib.concurrency;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes daemon threads named "name-N" that run at background priority.
 */
public final class BackgroundThreadFactory implements ThreadFactory {
    private final String _name;
    private final AtomicInteger _count = new AtomicInteger();

    private BackgroundThreadFactory(String name) {
        _name = name;
    }

    public static ThreadFactory instance(String name) {
        return new BackgroundThreadFactory(name);
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        // setThreadPriority changes the thread that calls it, so it runs inside the new thread.
        // The counter starts at 1, giving names such as "api response reader-1".
        Thread thread = new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            runnable.run();
        }, _name + "-" + _count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
