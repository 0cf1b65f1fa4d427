/*
 * Posts a notification saying a to-do was added from another app; tapping it opens the notes list
 * with the insert-or-edit action and the to-do id. The builder depends on the API level. On
 * Android 8.0 and later, channel "2" is registered with maximum importance and the builder is
 * bound to it. Below that, no channel exists and priority, lights and a schedule ringtone make the
 * alert. Both builders auto-cancel on tap.
 */
package com.miui.common.tool;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.ExtraRingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.miui.notes.ui.NotesListActivity;

import skin.support.R;

public class NotificationUtils {

    /**
     * Ringtone type values passed to ExtraRingtoneManager by getDefaultSoundActualUri. The XII
     * value is used when UIUtils.isMiuiXIISdkSupported() is true, and the XI value otherwise.
     */
    public static int RINGTONE_TYPE_MIUIXI_SCHEDULE = 0x00001000;
    public static int RINGTONE_TYPE_MIUIXII_SCHEDULE = 0x00002000;

    public static void createNotificationByOutInsertTodo(Context context, long todoId) {
        Notification.Builder builder = createNotificationBuilder(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, NotesListActivity.class);
        intent.setAction("com.miui.todo.action.INSERT_OR_EDIT");
        intent.putExtra("com.miui.todo.intent.extra.TODO_ID",todoId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The title comes from the skin library's R, while the body text below comes from the
        // notes app's R.
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentIntent(pendingIntent);
        builder.setContentText(context.getString(com.miui.notes.R.string.notification_content_add_todo_from_other_app));
        // Id 2 is fixed, so a new post replaces one that is still showing rather than stacking.
        manager.notify(2, builder.build());
    }

    private static Notification.Builder createNotificationBuilder(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? createNotificationBuilderAboveSDK26(context) : createNotificationBuilderBelowSDK26(context);
    }

    private static Notification.Builder createNotificationBuilderAboveSDK26(Context context) {
        // Registering the same channel id on every call is allowed; the system keeps an existing
        // channel's importance and alert settings, so these values only apply the first time.
        NotificationChannel channel = new NotificationChannel("2","create", NotificationManager.IMPORTANCE_MAX);
        channel.enableLights(true);
        channel.enableVibration(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
        Notification.Builder builder = new Notification.Builder(context,"2");
        builder.setSmallIcon(com.miui.notes.R.drawable.notifi_small_icon)
                .setWhen(System.currentTimeMillis())
                .setCategory(Notification.CATEGORY_PROMO)
                .setChannelId("2")
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setAutoCancel(true);
        return builder;
    }

    /**
     * Before channels existed, alert behaviour is set per notification: maximum priority, the
     * schedule ringtone and default lights.
     */
    private static Notification.Builder createNotificationBuilderBelowSDK26(Context context) {
        Notification.Builder builder = new Notification.Builder(context.getApplicationContext());
        // This placeholder content intent is overridden by the setContentIntent call in
        // createNotificationByOutInsertTodo.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 0, new Intent(""), PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent)
                .setSmallIcon(com.miui.notes.R.drawable.notifi_small_icon)
                .setPriority(Notification.PRIORITY_MAX)
                .setSound(getDefaultSoundActualUri(context))
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        return builder;
    }

    /**
     * Picks the ringtone type from the UI version check and returns whatever URI
     * ExtraRingtoneManager gives back, logging it.
     */
    public static Uri getDefaultSoundActualUri(Context context) {
        Uri uri;
        if (UIUtils.isMiuiXIISdkSupported()) {
            uri = ExtraRingtoneManager.getDefaultSoundActualUri(context,
                    RINGTONE_TYPE_MIUIXII_SCHEDULE);
        } else {
            uri = ExtraRingtoneManager.getDefaultSoundActualUri(context,
                    RINGTONE_TYPE_MIUIXI_SCHEDULE);
        }
        Log.d("NotificationUtils", "getDefaultSoundActualUri uri " + uri);
        return uri;
    }
}
