/*
 * Shares one eagerly created fixed pool of eight worker threads; extra tasks wait in its queue.
 */
package com.dordabex.paintview.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PaintThreadPool {


    private static final PaintThreadPool INSTANCE = new PaintThreadPool();

    private ExecutorService executor;


    private PaintThreadPool() {
        // 初始化线程池
        executor = Executors.newFixedThreadPool(8);
    }

    public static PaintThreadPool getInstance() {
        return INSTANCE;
    }
    /**
     * Returns at once; the runnable runs later on a pool thread.
     */
    public void execute(Runnable runnable){
        executor.execute(runnable);
    }
}
