/*
 * Foreground service that keeps the floating to-do window shown and in step with system state. On
 * creation it shows the window unless the focus mode setting is 1. It also registers a receiver
 * for stop and screenshot broadcasts, posts an ongoing notification, and observes the focus mode
 * setting to hide or show the window as it changes. The isShow flag tracks whether the window is
 * currently created through FloatTodoWindowManagerService. Locale, night mode, font scale and font
 * weight are cached, so a configuration change that alters any of them rebuilds a shown window.
 */
package com.miui.todo.floatwindow;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.miui.common.tool.DisplayUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;

import java.util.Locale;

public class FloatService extends Service {
    /**
     * Action the settings screen broadcasts, scoped to this package, to make the service stop
     * itself.
     */
    public static final String ACTION_STOP_FLOAT_SERVICE = "miui.intent.action.STOP_FLOAT_SERVICE";
    /**
     * Global setting read as an int, with a missing value treated as 0. A value of 1 keeps the
     * floating window hidden, and 0 shows it.
     */
    public static final String FOCUS_MODE_STATUS = "settings_focus_mode_status";
    private static final String SCREEN_SHOT_ACTION = "miui.intent.TAKE_SCREENSHOT";
    private float mCurrentFontScale = 1.0f;
    private NotificationManager mNotificationManager;
    private android.app.Notification.Builder mBuilder;
    private int mCurrentNightMode;
    private Locale mLocale;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_STOP_FLOAT_SERVICE.equals(action)) {
                stopSelf();
            } else if (SCREEN_SHOT_ACTION.equals(action)) {
                // Screenshot broadcasts are ignored in landscape. Otherwise the IsFinished extra,
                // false when absent, is passed on to the window's guide state.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return;
                }
                boolean isFirstFinished = intent.getBooleanExtra("IsFinished", false);
                FloatTodoWindowManagerService.changeGuideStatus(isFirstFinished);
            }
        }
    };
    private SettingsContentObserver mContentOb;
    /**
     * True while this service has the floating window created. It guards the stop calls and
     * decides whether a configuration change triggers a rebuild.
     */
    private boolean isShow;
    /**
     * Replaced in onCreate by the system setting, falling back to DEFAULT_FONT_WEIGHT when that
     * setting is absent.
     */
    private int mCurrentFontWeight = DEFAULT_FONT_WEIGHT;
    private static final int DEFAULT_FONT_WEIGHT = 50;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is offered.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLocale = getLocaleFromConfig(getResources().getConfiguration());
        // Stored as a UI_MODE_NIGHT value so it compares directly with the masked uiMode in
        // onConfigurationChanged.
        if (DisplayUtils.isNightMode(getBaseContext())) {
            mCurrentNightMode = Configuration.UI_MODE_NIGHT_YES;
        } else {
            mCurrentNightMode = Configuration.UI_MODE_NIGHT_NO;
        }
        int respectStatus = Settings.Global.getInt(NoteApp.getInstance().getContentResolver(),
                FOCUS_MODE_STATUS, 0);
        if (respectStatus == 1) {
            isShow = false;
        } else {
            FloatTodoWindowManagerService.startFloatWindowService();
            isShow = true;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_STOP_FLOAT_SERVICE);
        intentFilter.addAction(SCREEN_SHOT_ACTION);
        registerReceiver(mBroadcastReceiver, intentFilter);
        // Entering the foreground here matches startForegroundService, which the settings screen
        // uses on Android O and later and which expects startForeground soon after the start.
        runAsForeground();
        mContentOb = new SettingsContentObserver();
        // notifyForDescendants is false, so only this exact setting's URI triggers the observer.
        NoteApp.getInstance().getContentResolver().registerContentObserver(Settings.Global
                        .getUriFor(FOCUS_MODE_STATUS),
                false, mContentOb);
        // Baselines for the comparisons in onConfigurationChanged; a scale of 1.0 is used when the
        // setting is absent.
        mCurrentFontScale = Settings.System.getFloat(NoteApp.getInstance().getContentResolver(),
                Settings.System.FONT_SCALE, 1.0f);
        mCurrentFontWeight = Settings.System.getInt(NoteApp.getInstance().getContentResolver(),
                "key_miui_font_weight_scale", DEFAULT_FONT_WEIGHT);
        Log.d("FloatService", " mCurrentFontScale = " + mCurrentFontScale + " mCurrentFontWeight = " + mCurrentFontWeight);
    }

    @Override
    public void onDestroy() {
        // Remove the window before teardown so the overlay does not outlive the service.
        if (isShow) {
            FloatTodoWindowManagerService.stopFloatWindowService();
            isShow = false;
        }
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        if (mContentOb != null) {
            NoteApp.getInstance().getContentResolver().unregisterContentObserver(mContentOb);
        }
    }

    private void runAsForeground() {
        android.app.Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = createNotificationBuilderAboveSDK26();
        } else {
            mBuilder = createNotificationBuilderBelowSDK26();
        }

        notification = mBuilder.build();
        // The same id is used for the channel and for the later notify in onConfigurationChanged,
        // so that update replaces this notification.
        startForeground(110, notification);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean needRefreshWindow = false;

        Locale locale = getLocaleFromConfig(newConfig);
        // A locale change re-reads the notification strings so they show in the new language, then
        // reposts the notification under the same id.
        if (!mLocale.equals(locale)) {
            mLocale = locale;
            if (mNotificationManager != null && mBuilder != null) {
                mBuilder.setContentTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.app_notification_info));
                mNotificationManager.notify(110, mBuilder.build());
                needRefreshWindow = true;
            }
        }

        // Masking keeps only the night bits of uiMode, giving the same values stored in onCreate.
        int newNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (mCurrentNightMode != newNightMode) {
            mCurrentNightMode = newNightMode;
            needRefreshWindow = true;
        }
        float newFontScale = newConfig.fontScale;
        // Font weight is not part of Configuration, so it is re-read from system settings on every
        // change.
        int newFontWeight = Settings.System.getInt(NoteApp.getInstance().getContentResolver(),
                "key_miui_font_weight_scale", DEFAULT_FONT_WEIGHT);
        Log.d("FloatService", " newFontScale = " + newConfig.fontScale + " oldFontScale = " + mCurrentFontScale);
        Log.d("FloatService", " newFontWeight = " + newFontWeight + " oldFontWeight = " + mCurrentFontWeight);
        // Exact comparison, so any change, e.g. from 1.0 to 1.15, triggers a rebuild.
        if (mCurrentFontScale != newFontScale) {
            mCurrentFontScale = newFontScale;
            needRefreshWindow = true;
        }
        if (mCurrentFontWeight != newFontWeight) {
            mCurrentFontWeight = newFontWeight;
            needRefreshWindow = true;
        }

        // The window is removed and created again so it is inflated with the new resources.
        // Nothing happens while focus mode keeps it hidden.
        if (needRefreshWindow && isShow) {
            FloatTodoWindowManagerService.stopFloatWindowService();
            isShow = false;
            FloatTodoWindowManagerService.startFloatWindowService();
            isShow = true;
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private android.app.Notification.Builder createNotificationBuilderAboveSDK26() {
        CharSequence channelName =  getString(R.string.pref_title_todo_float_mode);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel notificationChannel = new NotificationChannel(
                String.valueOf(110), channelName, importance);
        notificationChannel.enableLights(false);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        Notification.Builder builder = new Notification
                .Builder(FloatService.this, String.valueOf(110));
        Intent intent = new Intent("");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(FloatService.this,
                0, intent, 0);
        // setOngoing keeps the notification from being swiped away, and setWhen(0) gives it a
        // fixed timestamp.
        builder.setContentIntent(pendingIntent)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.app_notification_info))
                .setSmallIcon(R.drawable.notifi_small_icon)
                .setOngoing(true)
                .setWhen(0);
        return builder;
    }

    private android.app.Notification.Builder createNotificationBuilderBelowSDK26() {
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Before O there are no channels, so the builder needs only a context.
        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        Intent intent = new Intent("");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(FloatService.this,
                0, intent, 0);
        builder.setContentIntent(pendingIntent)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.app_notification_info))
                .setSmallIcon(R.drawable.notifi_small_icon)
                .setOngoing(true)
                .setWhen(0);
        return builder;
    }

    /**
     * From Android N the primary locale is the first entry of the locale list; earlier versions
     * expose a single locale field.
     */
    public static Locale getLocaleFromConfig(Configuration configuration) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                configuration.getLocales().get(0) : configuration.locale;
    }

    private class SettingsContentObserver extends ContentObserver {

        SettingsContentObserver() {
            // new Handler() binds to the looper of the creating thread, here the service's main
            // thread, so onChange runs there.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            int respectStatus = Settings.Global.getInt(NoteApp.getInstance().getContentResolver(),
                    FOCUS_MODE_STATUS, 0);
            // The window is hidden only when it is currently shown. A value of 0 always requests a
            // start, which does nothing if a window is already held, because createFloatTodoWindow
            // returns early. Other values change nothing.
            if (respectStatus == 1 && isShow) {
                FloatTodoWindowManagerService.stopFloatWindowService();
                isShow = false;
            }
            if (respectStatus == 0) {
                FloatTodoWindowManagerService.startFloatWindowService();
                isShow = true;
            }
        }
    }

}
