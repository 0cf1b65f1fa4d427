/*
 * Creates a channel group and channel, then builds an ongoing low-priority notification in the
 * service category. The notification is posted under the fixed id and returned together with that
 * id. The channel is created again on every call, which NotificationManager accepts for an
 * existing id. A hidden Builder flag setter is tried through reflection, and the plain builder is
 * used when that setter is unavailable.
 */
package com.miui.notes.ai.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.util.Pair;

import com.miui.ai.text.widget.R;

import java.lang.reflect.Method;

public class NotificationUtils {

    private static final String NOTIFICATION_CHANNEL_ID = "ai_text_widget";
    private static final String NOTIFICATION_CHANNEL_NAME = "AiTextWidget";

    private static final String GROUP_CHANNEL_NAME = "RealTimeSubtitles";

    /**
     * Posting again with the same id replaces the earlier notification instead of adding a second
     * one.
     */
    public static final int NOTIFICATION_ID = 1;

    private NotificationUtils() {
    }

    /**
     * Posts the notification immediately, then also hands the id and notification back to the
     * caller.
     */
    public static Pair<Integer, Notification> getNotification(Context context) {
        createNotificationChannel(context);

        Notification notification = createNotification(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);

        return new Pair<>(NOTIFICATION_ID, notification);
    }

    private static void createNotificationChannel(Context context) {
        // NotificationChannel requires API 26 or later; this class has no version check.
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
        // On the lock screen, the notification appears with its content hidden.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The group is registered before the channel that names it is created.
        manager.createNotificationChannelGroup(new NotificationChannelGroup(GROUP_CHANNEL_NAME, GROUP_CHANNEL_NAME));
        channel.setGroup(GROUP_CHANNEL_NAME);
        manager.createNotificationChannel(channel);
    }

    private static Notification createNotification(Context context) {
        // The channel id links the notification to the channel made by createNotificationChannel,
        // which must run first.
        Notification.Builder builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ai_arrow_icon);
        builder.setContentTitle(context.getResources().getString(R.string.foregound_tile));
        builder.setContentText(context.getResources().getString(R.string.foregound_content));
        builder.setOngoing(true);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        builder.setPriority(Notification.PRIORITY_LOW);
        builder.setShowWhen(true);

        // If notificationSetFlag fails it returns null, and the original builder is built instead.
        Notification.Builder flagged = notificationSetFlag(builder, 0x00000040, true);
        return (flagged != null ? flagged : builder)
                .build();
    }
    /**
     * Invokes Builder's non-public setFlag through reflection and returns its result. Returns null
     * when the method is missing or the call throws. getDeclaredMethod searches only methods
     * declared on Builder itself.
     */
    public static Notification.Builder notificationSetFlag(Notification.Builder builder, int mask, boolean on) {
        try {
            Class clazz = Class.forName("android.app.Notification$Builder");
            if (clazz != null) {
                Method method = clazz.getDeclaredMethod("setFlag", int.class, boolean.class);
                if (method != null) {
                    method.setAccessible(true);
                    return (Notification.Builder) method.invoke(builder, mask, on);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
