/*
 * Broadcasts a gesture-state change that carries a source tag and an enter flag. Only receivers
 * holding the named permission get it. The two-argument overload tags the broadcast as coming from
 * the task toolbox.
 */
package com.miui.floatwindow.utils;

import android.content.Context;
import android.content.Intent;

public class GestureBroadcastUtils {
    public static final String TYPE_FROM_TASK_TOOLBOX = "typefrom_task_toolbox";
    public static final String FSG_STATE_CHANGE_ACTION = "com.android.systemui.fsgesture";
    public static final String TYPE_FROM = "typeFrom";
    public static final String IS_ENTER = "isEnter";
    public static void sendBroadcast(Context context, boolean enter) {
        sendBroadcast(context, enter, TYPE_FROM_TASK_TOOLBOX);
    }
    /**
     * The tag and the enter flag travel as extras under TYPE_FROM and IS_ENTER.
     */
    public static void sendBroadcast(Context context, boolean enter, String tag) {
        Intent intent = new Intent();
        intent.setAction(FSG_STATE_CHANGE_ACTION);
        intent.putExtra(TYPE_FROM, tag);
        intent.putExtra(IS_ENTER, enter);
        context.sendBroadcast(intent, "miui.permission.USE_INTERNAL_GENERAL_API");
    }
}
