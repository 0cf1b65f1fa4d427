/*
 * Sends one broadcast with action FSG_STATE_CHANGE_ACTION, carrying the source under TYPE_FROM and
 * the enter or leave flag under IS_ENTER. Only receivers holding the named permission get it.
 */
package com.miui.floatwindow.feature.frame;

import android.content.Context;
import android.content.Intent;

public class GestureBroadcastUtils {
    //通过广播通知系统界面手势状态变化
    public static final String TYPE_FROM= "typeFrom";
    public static final String TYPE_FROM_TASK_TOOLBOX= "typefrom_task_toolbox";
    public static final String IS_ENTER= "isEnter";
    public static final String FSG_STATE_CHANGE_ACTION = "com.android.systemui.fsgesture";

    public static void sendBroadcast(Context context, boolean isEnter) {
        // Uses the task-toolbox source when the caller gives none.
        sendBroadcast(context, isEnter, TYPE_FROM_TASK_TOOLBOX);
    }

    public static void sendBroadcast(Context context, boolean isEnter, String typeFrom) {
        Intent mStateChangeIntent = new Intent();
        mStateChangeIntent.setAction(FSG_STATE_CHANGE_ACTION);
        mStateChangeIntent.putExtra(TYPE_FROM, typeFrom);
        mStateChangeIntent.putExtra(IS_ENTER, isEnter);
        // The second argument limits delivery to receivers that hold this permission.
        context.sendBroadcast(mStateChangeIntent,"miui.permission.USE_INTERNAL_GENERAL_API");
    }
}
