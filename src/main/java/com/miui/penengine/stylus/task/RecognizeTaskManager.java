/*
 * Lazily created singleton that owns one background HandlerThread. addTask posts each task to that
 * thread's looper, so tasks run one at a time in the order they were posted, and listeners are
 * called on that thread.
 */
package com.miui.penengine.stylus.task;

import android.os.Handler;
import android.os.HandlerThread;

public class RecognizeTaskManager {

    private final Object listLock = new Object();
    private Handler handler;
    /**
     * Marked volatile so the double-checked getInstance publishes a fully built instance.
     */
    private static volatile RecognizeTaskManager instance;

    private RecognizeTaskManager() {
        HandlerThread handlerThread = new HandlerThread("RecognizeTaskManager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static RecognizeTaskManager getInstance() {
        if (instance == null) {
            synchronized (RecognizeTaskManager.class) {
                if (instance == null) {
                    instance = new RecognizeTaskManager();
                }
            }
        }
        return instance;
    }

    public void addTask(RecognizeTask recognizeTask) {
        synchronized (listLock){
            handler.post(recognizeTask);
        }

    }
}
