/*
 * Broadcasts a full-screen gesture state change, carrying whether a mode is entered and which
 * source caused it.
 */
package com.miui.todo.floatwindow;

import android.content.Context;
import android.content.Intent;

public class GestureBroadcastUtils {
    public static final String TYPE_FROM = "typeFrom";
    public static final String TYPE_FROM_TASK_TOOLBOX = "typefrom_task_toolbox";
    public static final String FSG_STATE_CHANGE_ACTION = "com.android.systemui.fsgesture";
    public static final String IS_ENTER = "isEnter";

    public static void sendBroadcast(Context context, boolean isEnter) {
        // Uses TYPE_FROM_TASK_TOOLBOX as the source.
        sendBroadcast(context, isEnter, TYPE_FROM_TASK_TOOLBOX);
    }

    public static void sendBroadcast(Context context, boolean isEnter, String from) {
        Intent intent = new Intent();
        intent.setAction(FSG_STATE_CHANGE_ACTION);
        intent.putExtra(TYPE_FROM, from);
        intent.putExtra(IS_ENTER, isEnter);
        // Only receivers holding the named permission get this broadcast.
        context.sendBroadcast(intent, "miui.permission.USE_INTERNAL_GENERAL_API");
    }
}
