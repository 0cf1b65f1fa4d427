/*
 * Thread factory that numbers its threads and sets their Android thread priority when they start.
 */
package com.miui.notes.tool;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads "name-N" and runs each at the given android.os.Process thread priority.
 */
public class PriorityThreadFactory implements ThreadFactory {
    private final String mName;
    private final int mPriority;
    /**
     * The counter is shared, so names stay distinct even for threads created concurrently;
     * numbering starts at 0.
     */
    private final AtomicInteger mNumber = new AtomicInteger();

    public PriorityThreadFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(mName + '-' + mNumber.getAndIncrement()) {
            @Override
            public void run() {
                // Process.setThreadPriority with one argument changes the calling thread, so it
                // must run here, inside the new thread, before the task.
                Process.setThreadPriority(mPriority);
                r.run();
            }
        };
    }
}
