/*
 * Lazily creates one shared TaskManager with queue size 10 and 3 threads; the holder class builds
 * it on the first getTaskManager call.
 */
package com.miui.notes.tool;

import miui.util.async.TaskManager;

public class TaskManagerUtils {
    public static TaskManager getTaskManager() {
        return TaskManagerHolder.INSTANCE;
    }

    private static class TaskManagerHolder {
        static TaskManager INSTANCE = new TaskManager(DEFAULT_QUEUE_SIZE, DEFAULT_THREAD_SIZE, -1);
    }

    private static final int DEFAULT_THREAD_SIZE = 3;
    private static final int DEFAULT_QUEUE_SIZE = 10;
}
