package common;

import android.graphics.Rect;

/**
 * Window bounds of a task, read from the system's activity task manager.
 */
public final class ClampKt {
    private ClampKt() {
    }

    /** The task's bounds, or null where the system does not tell them. */
    public static Rect getTaskBounds(int taskId) {
        try {
            Object service = Class.forName("android.app.ActivityTaskManager").getMethod("getService").invoke(null);
            return (Rect) service.getClass().getMethod("getTaskBounds", int.class).invoke(service, taskId);
        } catch (Exception e) {
            return null;
        }
    }
}
