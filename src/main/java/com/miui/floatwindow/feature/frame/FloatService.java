/*
 * Foreground service that keeps the floating note window in step with system state. It starts or
 * stops FloatWindowManagerService according to the global focus-mode setting, and rebuilds the
 * window when locale, night mode, font scale or font weight change. It also forwards copied
 * clipboard text and newly added media images as ExcerptInfo items. On API 26 to 30 it enters the
 * foreground in onCreate, and above 30 in each onStartCommand. Each start then calls init, which
 * refreshes focus mode every time but registers receivers and observers only once. Clipboard and
 * image events are de-duplicated with 3-second and 60-second windows.
 */
package com.miui.floatwindow.feature.frame;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.tool.DisplayUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.excerpt.ExcerptInfo;
import com.miui.notes.excerpt.MediaIdinfo;
import com.miui.notes.excerpt.MediaUtils;
import com.miui.notes.excerpt.PicInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class FloatService extends Service {

    private static final String TAG = "FloatService";
    // 专注模式状态
    public static final String FOCUS_MODE_STATUS = "settings_focus_mode_status";
    // 停止悬浮窗服务
    public static final String ACTION_STOP_FLOAT_SERVICE = "miui.intent.action.STOP_FLOAT_SERVICE";
    // 显示速记
    public static final String ACTION_SHOW_QUICK_NOTE_UI = "miui.intent.action.SHOW_QUICK_NOTE_UI";
    // 截屏
    public static final String ACTION_SCREEN_SHOT = "miui.intent.TAKE_SCREENSHOT";

    /**
     * Created and registered in init, so it stays null if init never ran; onDestroy checks for
     * that.
     */
    private SettingsContentObserver mContentOb;
    private Notification.Builder mBuilder;
    private NotificationManager mNotificationManager;
    /**
     * True between a startFloatWindowService call and the next stopFloatWindowService call made
     * from this class.
     */
    private boolean mIsShow;
    private AppInstallBroadcastReceiver mAppInstallRemovedReceiver;
    /**
     * Locale, font scale and font weight hold the last seen configuration, compared in
     * onConfigurationChanged to decide on a rebuild. The defaults match those used when the
     * settings are read.
     */
    private Locale mLocale;
    private float mCurrentFontScale = 1.0f;
    private int mCurrentFontWeight = 50;
    private ClipboardManager mClipboardManager;
    private ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener;
    /**
     * The last forwarded clipboard text and its time, used to drop the same text copied again
     * within 3000 ms.
     */
    private String mContentString = "";
    private long mClipChangeTime = 0;
    /**
     * Holds UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO, so it can be compared directly with masked
     * uiMode bits.
     */
    private int mCurrentNightMode;
    /**
     * Volatile because notifyImgChange replaces it on a worker thread while mPicObserver reads it
     * on the main thread.
     */
    private volatile MediaIdinfo mMediaIdinfo;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT <= 30 && Build.VERSION.SDK_INT >= 26) {
            runAsForeground();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Above API 30 the foreground call is made on every start command, before init.
        if (Build.VERSION.SDK_INT > 30) {
            runAsForeground();
        }
        init();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The window is stopped only if this service started it, which keeps stop and start calls
        // paired.
        if (mIsShow) {
            FloatWindowManagerService.stopFloatWindowService();
            mIsShow = false;
        }
        super.onDestroy();
        // unregisterReceiver throws for a receiver that was never registered, which happens when
        // init never ran. Both calls share this catch, so a throw on the first skips the second.
        try {
            unregisterReceiver(mBroadcastReceiver);
            unregisterReceiver(mAppInstallRemovedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mContentOb != null) {
            NoteApp.getInstance().getContentResolver().unregisterContentObserver(mContentOb);
        }

        if (mClipboardManager != null && mOnPrimaryClipChangedListener != null) {
            mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
        }
        // The same resolver that registered mPicObserver in init.
        getContentResolver().unregisterContentObserver(mPicObserver);
    }

    private void runAsForeground() {
        Notification.Builder builder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = createNotificationBuilderAboveSDK26();
        } else {
            builder = createNotificationBuilderBelowSDK26();
        }

        Notification notification = builder.build();
        // Id 110 is reused in onConfigurationChanged, so that notify replaces this notification
        // instead of adding another.
        startForeground(110, notification);
    }

    /**
     * 初始化数据
     */
    private void init() {
        // Runs on every start command: locale, night mode and focus mode are refreshed each time,
        // and the window is started again when focus mode is off, even if it is already shown.
        mLocale = getLocaleFromConfig(FloatService.this.getResources().getConfiguration());
        if (DisplayUtils.isNightMode(getBaseContext())) {
            mCurrentNightMode = Configuration.UI_MODE_NIGHT_YES;
        } else {
            mCurrentNightMode = Configuration.UI_MODE_NIGHT_NO;
        }
        if (Settings.Global.getInt(NoteApp.getInstance().getContentResolver(), FOCUS_MODE_STATUS, 0) == 1) {
            mIsShow = false;
        } else {
            FloatWindowManagerService.startFloatWindowService();
            mIsShow = true;
        }

        // Guard for repeat start commands: receivers, observers and the clipboard listener are
        // registered only on the first call.
        if (mAppInstallRemovedReceiver != null) {
            return;
        }
        mAppInstallRemovedReceiver = new AppInstallBroadcastReceiver();
        registerReceiver(mAppInstallRemovedReceiver, mAppInstallRemovedReceiver.getIntentFilter());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_STOP_FLOAT_SERVICE);
        intentFilter.addAction(ACTION_SHOW_QUICK_NOTE_UI);
        intentFilter.addAction(ACTION_SCREEN_SHOT);
        registerReceiver(mBroadcastReceiver, intentFilter);
        mContentOb = new SettingsContentObserver();
        // With notifyForDescendants false, only the exact focus-mode setting URI triggers the
        // observer.
        NoteApp.getInstance().getContentResolver().registerContentObserver(Settings.Global.getUriFor(FOCUS_MODE_STATUS), false, mContentOb);
        mCurrentFontScale = Settings.System.getFloat(NoteApp.getInstance().getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
        mCurrentFontWeight = Settings.System.getInt(NoteApp.getInstance().getContentResolver(), "key_miui_font_weight_scale", 50);
        Log.d(TAG, " mCurrentFontScale = " + mCurrentFontScale + " mCurrentFontWeight = " + mCurrentFontWeight);

        registerClipEvents();
        // Set before mPicObserver is registered, so its onChange never reads a null value.
        mMediaIdinfo = new MediaIdinfo(-1, 0, "");
        // notifyForDescendants is true, so per-item URIs under the media URL reach mPicObserver,
        // and their ids can be parsed.
        getContentResolver().registerContentObserver(MediaUtils.MEDIA_QUERY_URL, true, mPicObserver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any of the checks below can set this flag, and the window is then rebuilt once at the
        // end.
        boolean shouldRecreate = false;

        Locale locale = getLocaleFromConfig(newConfig);
        if (!mLocale.equals(locale)) {
            mLocale = locale;

            // The notification text is read again in the new locale and reposted under id 110. A
            // locale change forces a rebuild only when the notification objects exist.
            if (mNotificationManager != null && mBuilder != null) {
                mBuilder.setContentTitle(getString(miuix.hybrid.R.string.app_name))
                        .setContentText(getString(R.string.app_notification_info));
                mNotificationManager.notify(110, mBuilder.build());
                shouldRecreate = true;
            }
        }

        // Masking keeps only the night bits of uiMode, for example UI_MODE_NIGHT_YES, so they
        // compare with the stored value.
        int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (mCurrentNightMode != nightMode) {
            mCurrentNightMode = nightMode;
            shouldRecreate = true;
        }

        float newFontScale = newConfig.fontScale;
        // Font weight is not part of Configuration, so it is read from system settings on each
        // change.
        int newFontWeight = Settings.System.getInt(NoteApp.getInstance().getContentResolver(), "key_miui_font_weight_scale", 50);
        Log.d(TAG, " newFontScale = " + newConfig.fontScale + " oldFontScale = " + mCurrentFontScale);
        Log.d(TAG, " newFontWeight = " + newFontWeight + " oldFontWeight = " + mCurrentFontWeight);

        if (mCurrentFontScale != newFontScale) {
            mCurrentFontScale = newFontScale;
            shouldRecreate = true;
        }
        if (mCurrentFontWeight != newFontWeight) {
            mCurrentFontWeight = newFontWeight;
            shouldRecreate = true;
        }
        // 将 config 信息同步给视图控制模块
        FloatWindowManagerService.onServiceConfigChanged(newConfig);
        // The rebuild is a stop followed by a start, then a dock-mode refresh, because the
        // recreated window needs its dock state set again.
        if (shouldRecreate) {
            // 如果配置变化，则需重新创建悬浮窗模块
            FloatWindowManagerService.stopFloatWindowService();
            mIsShow = false;
            FloatWindowManagerService.startFloatWindowService();
            mIsShow = true;
            FloatWindowManagerService.updateDockMode();
        }
    }

    public static Locale getLocaleFromConfig(Configuration config) {
        // From API 24 the first entry of the locale list is used; older releases expose only the
        // single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        }
        return config.locale;
    }

    /**
     * 创建 Notification Builder
     * APPLY FOR SDK is above 26
     */
    private Notification.Builder createNotificationBuilderAboveSDK26() {

        // The channel id "110" must match the channel id passed to the builder below, or the
        // notification has no channel.
        NotificationChannel channel = new NotificationChannel("110", getString(R.string.pref_title_todo_float_mode), NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(false);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(channel);
        }

        mBuilder = new Notification.Builder(this, "110");

        // Tapping the ongoing notification sends a broadcast with an empty action.
        Intent nullIntent = new Intent("");
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, nullIntent, PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setContentIntent(contentIntent)
                .setContentTitle(getString(miuix.hybrid.R.string.app_name))
                .setContentText(getString(R.string.app_notification_info))
                .setSmallIcon(R.drawable.notifi_small_icon)
                .setOngoing(true)
                .setWhen(0);

        return mBuilder;
    }

    /**
     * 创建 Notification Builder
     * APPLY FOR SDK is below 26
     */
    private Notification.Builder createNotificationBuilderBelowSDK26() {

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Before API 26 the builder takes no channel id.
        mBuilder = new Notification.Builder(getApplicationContext());

        Intent nullIntent = new Intent("");
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, nullIntent, PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setContentIntent(contentIntent)
                .setContentTitle(getString(miuix.hybrid.R.string.app_name))
                .setContentText(getString(R.string.app_notification_info))
                .setSmallIcon(R.drawable.notifi_small_icon)
                .setOngoing(true)
                .setWhen(0);

        return mBuilder;
    }

    /**
     * 专注模式设置内容监听
     */
    private class SettingsContentObserver extends ContentObserver {
        SettingsContentObserver() {
            // The Handler binds to the looper of the thread that builds this observer. init runs
            // from onStartCommand on the main thread, so onChange runs there too.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // A value of 1 hides the window if it is shown, and 0 starts it even if it is already
            // running. Any other value changes nothing.
            int focusModeStatus = Settings.Global.getInt(NoteApp.getInstance().getContentResolver(), FOCUS_MODE_STATUS, 0);
            if (focusModeStatus == 1 && mIsShow) {
                FloatWindowManagerService.stopFloatWindowService();
                mIsShow = false;
            }
            if (focusModeStatus == 0) {
                FloatWindowManagerService.startFloatWindowService();
                mIsShow = true;
            }
        }
    }

    /**
     * Initialised with the instance, so it already exists when init registers it for the three
     * actions below.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_STOP_FLOAT_SERVICE.equals(action)) {
                stopSelf();
            } else if (ACTION_SCREEN_SHOT.equals(action)) {
                // Screenshot broadcasts are ignored in landscape, and the guide visibility is left
                // as it was.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return;
                }
                // A missing IsFinished extra is read as false.
                boolean isFinished = intent.getBooleanExtra("IsFinished", false);
                FloatWindowManagerService.changeGuideVisible(isFinished);
            } else if (ACTION_SHOW_QUICK_NOTE_UI.equals(action)) {
                FloatWindowManagerService.showQuickNoteUI(true);
            }
        }
    };

    private void registerClipEvents() {
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        mOnPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                Log.d(TAG, "onPrimaryClipChanged ");
                if (mClipboardManager.hasPrimaryClip()) {
                    ClipData clipData = mClipboardManager.getPrimaryClip();
                    if (clipData != null && clipData.getItemCount() > 0) {
                        CharSequence clipText = clipData.getItemAt(0).getText();
                        // A clip with no text, such as a URI-only clip, becomes an empty string
                        // and is dropped by the check below.
                        String newInfo = clipText == null ? "" : clipText.toString();
                        Log.d(TAG, "onPrimaryClipChanged length " + newInfo.length());
                        if (TextUtils.isEmpty(newInfo)) {
                            return;
                        }
                        // The text is forwarded if it differs from the last one or if at least
                        // 3000 ms have passed. Example: the same text copied at t=1000 and t=2500
                        // is dropped the second time, and copied again at t=4200 it is forwarded.
                        // abs() also covers a clock that moves backwards.
                        if (!newInfo.equals(mContentString) || Math.abs(mClipChangeTime - System.currentTimeMillis()) >= 3000) {
                            mContentString = newInfo;
                            mClipChangeTime = System.currentTimeMillis();
                            // The first argument is 0 for clipboard text here, and 1 for image
                            // paths in notifyImgChange.
                            FloatWindowManagerService.excerptInfoChange(new ExcerptInfo(0, mContentString, System.currentTimeMillis()));
                        }
                    }
                }
            }
        };
        mClipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);
    }

    private ContentObserver mPicObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.i(TAG, " mContentObserver.onChange  uri " + uri);
            super.onChange(selfChange, uri);
            if (uri != null && MediaUtils.isMediaUri(uri)) {
                long id = 0;
                try {
                    // parseId throws when the last path segment is not a number, such as a
                    // directory URI. Those changes are ignored.
                    id = ContentUris.parseId(uri);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                    return;
                }
                long changeTime = System.currentTimeMillis();
                // A quick filter on the main thread drops repeats of the same id within 60000 ms.
                // notifyImgChange checks again against the newest photo.
                if (id == mMediaIdinfo.getMediaId()) {
                    if (Math.abs(changeTime - mMediaIdinfo.getChangeTime()) < 60000) {
                        // 同一张图片，一分钟之内不进行无效通知
                        return;
                    }
                }
                notifyImgChange(id, changeTime);
            }
        }
    };

    private void notifyImgChange(long mediaId, long changeTime) {
        // Runs on a new thread and queries the newest photo. It emits only when that photo's id
        // equals the changed id, so changes to other items emit nothing. The synchronized block
        // makes the check and the replacement of mMediaIdinfo atomic between concurrent worker
        // threads.
        Observable.create((ObservableEmitter<ExcerptInfo> emitter) -> {
            PicInfo picInfo = MediaUtils.getNewPhotoImg(NoteApp.getInstance());
            if (picInfo != null && (mediaId + "").equals(picInfo.getMediaId())) {
                synchronized (FloatService.this) {
                    // The image passes if more than 60000 ms have passed since the last one or if
                    // its path differs. Example: last path A at 10000 ms; A again at 40000 ms is
                    // dropped, while B at 40000 ms is emitted.
                    if (Math.abs(changeTime - mMediaIdinfo.getChangeTime()) > 60000 || !mMediaIdinfo.getFilePath().equals(picInfo.getFilePath())) {
                        Log.i(TAG, " is add pic " + picInfo.getFilePath());
                        // Paths containing IMG_SHARE are skipped and leave mMediaIdinfo unchanged,
                        // so a later change to the same id is checked again.
                        if (!picInfo.getFilePath().contains("IMG_SHARE")) {
                            mMediaIdinfo = new MediaIdinfo(mediaId, changeTime, picInfo.getFilePath());
                            ExcerptInfo excerptInfo = new ExcerptInfo(1, picInfo.getFilePath(), System.currentTimeMillis());
                            emitter.onNext(excerptInfo);
                            emitter.onComplete();
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ExcerptInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ExcerptInfo info) {
                        // The forward is delayed by 150 ms on the main looper.
                        Handler handler = new Handler(FloatService.this.getMainLooper());
                        // 图片的变化通知延时一定的时间再通知
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FloatWindowManagerService.excerptInfoChange(info);
                            }
                        }, 150);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
