/*
 * Holds a fixed pool of four threads named fitting_thread_0, fitting_thread_1 and so on, numbered
 * by an atomic counter so names stay unique even if threads are created concurrently.
 */
package xc.engine.core.graphics.curve;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pool for curve generation
 */
public class CurveGenExecutor {

    // Fixed pool of curve fitting threads
    public final ExecutorService mExecutorService = Executors.newFixedThreadPool(4, new ThreadFactory() {
        final private AtomicInteger mThreadCounter = new AtomicInteger(0);
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, String.format("fitting_thread_%d", mThreadCounter.getAndIncrement()));
        }
    });

}
