/*
 * Turns a NotesNotification into an android.app.Notification and posts it. notify() calls
 * makeNotification, which creates a Notification.Builder, fills the visible fields and the
 * optional action, and builds it. On API 26 and above, that builder is bound to one of four
 * channels chosen by sound and vibration. The built object is then edited in place: ongoing flag,
 * MIUI floating settings set by reflection, lights, and pre-26 sound and vibration. The reflection
 * helpers log or print any failure, so where those framework members are absent the notification
 * is still posted without them.
 */
package com.miui.notes.tool;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.miui.notes.R;

import java.lang.reflect.Field;

public class NotesNotificationManager {
    private static final String CHANNEL_ID_NORNAL = "notes_channel_normal";
    private static final String CHANNEL_ID_NO_SOUND = "notes_normal_no_sound";
    private static final String CHANNEL_ID_NO_VIBRATION = "notes_normal_no_vibration";
    private static final String CHANNEL_ID_SILENT = "notes_channel_silent";
    private static final String TAG = "NotesNotificationManager";
    private Context mAppContext;
    private NotificationManager mNotificationManager;

    /**
     * Holds the application context rather than the one passed in; the NotificationManager is the
     * "notification" system service.
     */
    private NotesNotificationManager(Context context) {
        this.mAppContext = context.getApplicationContext();
        this.mNotificationManager = (NotificationManager) context.getSystemService("notification");
    }

    /**
     * Each call returns a new instance; instances share no state.
     */
    public static NotesNotificationManager getInstance(Context context) {
        return new NotesNotificationManager(context);
    }

    public void notify(NotesNotification notesNotification) {
        this.mNotificationManager.notify(notesNotification.getNotificationId(), makeNotification(notesNotification));
    }

    /**
     * The order matters: builder fields must be set before build(), while flags, MIUI extras and
     * lights are written to the built Notification afterwards.
     */
    private Notification makeNotification(NotesNotification notesNotification) {
        Notification.Builder makeNotificationBuilder = makeNotificationBuilder(notesNotification);
        makeNotificationBuilder.setContentTitle(notesNotification.getContentTitle()).setContentText(notesNotification.getContentText()).setSmallIcon(notesNotification.getSmallIcon()).setContentIntent(notesNotification.getContentIntent()).setDeleteIntent(notesNotification.getDeleteIntent()).setFullScreenIntent(notesNotification.getFullscreenIntent(), true).setShowWhen(true);
        // Below API 26 there are no channels, so priority is set on the notification itself; from
        // API 26 on, the channel's importance applies instead.
        if (Build.VERSION.SDK_INT < 26) {
            makeNotificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        }
        addAction(makeNotificationBuilder, notesNotification.getAction());
        Notification notification = makeNotificationBuilder.build();
        // FLAG_ONGOING_EVENT keeps a non-cancellable notification until it is cancelled in code.
        if (!notesNotification.canCancel()) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            // Only non-cancellable notifications get the MIUI extra object created here, with the
            // delete intent as its exit-floating intent.
            setMiuiNotificationExitFloatingIntent(notification, notesNotification.getDeleteIntent());
        }
        // Floating is set explicitly in both branches, and the float time is applied only when
        // floating is enabled. Both helpers read extraNotification from the built Notification.
        if (notesNotification.isEnableFloat()) {
            setMiuiNotificationEnableFloat(notification, true);
            setMiuiNotificationFloatTime(notification, notesNotification.getFloatTime());
        } else {
            setMiuiNotificationEnableFloat(notification, false);
        }
        addNotificationOptions(notification, notesNotification);
        return notification;
    }

    /**
     * A null action leaves the builder untouched. Otherwise setExtras replaces the builder's
     * extras with a bundle holding only miui.showAction=true, and then the button is added.
     */
    private void addAction(Notification.Builder builder, NotesNotification.Action action) {
        if (action == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("miui.showAction", true);
        builder.setExtras(bundle);
        builder.addAction(action.getIcon(), action.getTitle(), action.getPendingIntent());
    }

    /**
     * Lights are enabled on every notification. From API 26 on, sound and vibration come from the
     * channel, so they are set here only below it.
     */
    private static void addNotificationOptions(Notification notification, NotesNotification notesNotification) {
        Log.i(TAG, "addNotificationOptions()");
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        if (Build.VERSION.SDK_INT < 26) {
            if (notesNotification.shouldVibration()) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            notification.sound = notesNotification.getSoundUri();
        }
    }

    private Notification.Builder makeNotificationBuilder(NotesNotification notesNotification) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // getChannelId also creates the channel, which has to exist before a notification is
            // posted to it on API 26 and above.
            builder = new Notification.Builder(this.mAppContext, getChannelId(notesNotification));
        } else {
            builder = new Notification.Builder(this.mAppContext);
        }
        return builder;
    }

    /**
     * Sound and vibration give notes_channel_normal; sound only gives notes_normal_no_vibration;
     * vibration only gives notes_normal_no_sound; neither gives notes_channel_silent. The channel
     * is created again on every call.
     */
    private String getChannelId(NotesNotification notesNotification) {
        String channelId;
        Uri soundUri = notesNotification.getSoundUri();
        boolean shouldVibration = notesNotification.shouldVibration();
        if (soundUri != null && shouldVibration) {
            channelId = CHANNEL_ID_NORNAL;
        } else if (soundUri != null) {
            channelId = CHANNEL_ID_NO_VIBRATION;
        } else if (shouldVibration) {
            channelId = CHANNEL_ID_NO_SOUND;
        } else {
            channelId = CHANNEL_ID_SILENT;
        }
        createChannel(this.mAppContext, channelId, soundUri, shouldVibration);
        return channelId;
    }

    /**
     * A later createNotificationChannel call with an existing id doesn't change that channel's
     * sound or vibration. Each combination therefore has its own id, and repeat calls leave those
     * settings as first created.
     */
    private void createChannel(Context context, String channelId, Uri soundUri, boolean enableVibration) {
        String string = context.getString(R.string.notify_alarm_title);
        // IMPORTANCE_HIGH is the channel counterpart of PRIORITY_HIGH used below API 26.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, string, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setDescription("");
        // The null sound is set explicitly because a new channel otherwise plays the default
        // sound.
        if (soundUri == null) {
            notificationChannel.setSound(null, null);
        } else {
            notificationChannel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        }
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(enableVibration);
        this.mNotificationManager.createNotificationChannel(notificationChannel);
    }

    private static void setMiuiNotificationExitFloatingIntent(Notification notification, PendingIntent pendingIntent) {
        try {
            // Builds a new MiuiNotification and assigns it to the notification's public
            // extraNotification field, replacing whatever was there. The private
            // exitFloatingIntent field is written through setAccessible.
            Object newInstance = Class.forName("android.app.MiuiNotification").newInstance();
            Field declaredField = newInstance.getClass().getDeclaredField("exitFloatingIntent");
            declaredField.setAccessible(true);
            declaredField.set(newInstance, pendingIntent);
            notification.getClass().getField("extraNotification").set(notification, newInstance);
        } catch (Exception e) {
            Log.e(TAG, "setMiuiNotificationExitFloatingIntent()", e);
        }
    }

    private static void setMiuiNotificationEnableFloat(Notification notification, boolean enableFloat) {
        try {
            // Reads the existing extraNotification object. If it is null, or the field or method
            // is absent, the exception is caught and logged and floating stays unset.
            Object extraNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
            extraNotification.getClass().getDeclaredMethod("setEnableFloat", boolean.class).invoke(extraNotification, enableFloat);
        } catch (Exception e) {
            Log.e(TAG, "setMiuiNotificationEnableFloat()", e);
        }
    }

    private static void setMiuiNotificationFloatTime(Notification notification, int floatTime) {
        try {
            Object extraNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
            extraNotification.getClass().getDeclaredMethod("setFloatTime", int.class).invoke(extraNotification, floatTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
