/*
 * Keeps the floating note window alive as a foreground service with an ongoing notification. Each
 * start command starts the window through FloatWindowManagerService unless focus or kid mode is
 * on. It also registers, once each, a broadcast receiver, a settings observer for those modes, a
 * clipboard listener and a media-store observer. Copied text or images and newly added photos
 * become ExcerptInfo objects forwarded to FloatWindowManagerService. Configuration changes stop
 * the window and restart it 200 ms later, with mIsShow recording whether it is started, and
 * onDestroy removes what init registered.
 */
package com.miui.floatwindow;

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
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.miui.aimodel.miai.MiAiServiceManager;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.RomUtils;
import com.miui.floatwindow.frame.AppInstallBroadcastReceiver;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.excerpt.ExcerptInfo;
import com.miui.notes.excerpt.MediaIdInfo;
import com.miui.notes.excerpt.MediaUtils;
import com.miui.notes.excerpt.PicInfo;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.richeditor.util.NoteClipManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import miuix.os.DeviceHelper;

public class FloatService extends Service
    implements SharedPreferences
        .OnSharedPreferenceChangeListener {
    private static final String TAG = "FloatService";
    /**
     * Created lazily on the first configuration change that needs a restart. It only runs
     * mRunnable, whose pending post is removed on destroy and on the tiny-screen path.
     */
    private Handler mHandler;
    private Locale mLocale;
    /**
     * Holds UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO so it can be compared with the masked uiMode of
     * a new configuration.
     */
    private int mCurrentNightMode;
    private float mCurrentFontScale = 1.0f;
    /**
     * Kept after the foreground notification is built so a locale change can re-post notification
     * 110 with strings in the new language.
     */
    private Notification.Builder mBuilder;
    private NotificationManager mNotificationManager;
    private static final String GROUP_NOTIFICATION_FLOAT = "group1";
    /**
     * Called with true from onCreate and false from onDestroy, so the preference listener lives as
     * long as the service instance.
     */
    private void processPreferenceChange(boolean register) {
        SharedPreferences sharedPreferences =
            PreferenceUtils.getDefaultSharedPreferences(
                NoteApp.getInstance());
        if (register) {
            sharedPreferences
                .registerOnSharedPreferenceChangeListener(
                    this);
        } else {
            sharedPreferences
                .unregisterOnSharedPreferenceChangeListener(
                    this);
        }
    }

    @Override public void onCreate() {
        super.onCreate();
        // On API 26 to 30 the service goes foreground once here; above API 30, onStartCommand does
        // it on every start instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            runAsForeground();
        }
        processPreferenceChange(true);
    }

    /**
     * True after startFloatWindowService was called, directly or through mRunnable, and false
     * after a stop. onDestroy and the mode observer use it to avoid stopping a window that was not
     * started.
     */
    private boolean mIsShow;
    @Override
    public int onStartCommand(Intent intent, int flags,
                              int startId) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            runAsForeground();
        }
        // init runs on every start command. Its registrations are guarded by null checks, but the
        // float window start is repeated each time neither mode is on.
        init();
        // The extra is set only by startExcerptService with expandPanel true.
        if (intent != null && intent.getBooleanExtra(EXTRA_EXPAND_QUICK_NOTE_PANEL, false)) {
            FloatWindowManagerService.showQuickNoteUI(true);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override public void onDestroy() {
        // The pending restart is removed first so mRunnable cannot start the window again after it
        // is stopped below.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (mIsShow) {
            FloatWindowManagerService
                .stopFloatWindowService();
            mIsShow = false;
        }
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, as when init never ran. The catch prints the exception so the cleanup after
        // this block still runs.
        try {
            unregisterReceiver(mBroadcastReceiver);
            unregisterReceiver(mAppInstallRemovedReceiver);
            MiAiServiceManager.INSTANCE.unbindAiService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mContentOb != null) {
            NoteApp.getInstance()
                .getContentResolver()
                .unregisterContentObserver(mContentOb);
        }
        if (mClipboardManager != null &&
            mOnPrimaryClipChangedListener != null) {
            mClipboardManager
                .removePrimaryClipChangedListener(
                    mOnPrimaryClipChangedListener);
        }
        getContentResolver()
            .unregisterContentObserver(
                mPicObserver);
        processPreferenceChange(false);
    }

    private void runAsForeground() {
        Notification.Builder notification; // 获取一个Notification构造器
        if (Build.VERSION.SDK_INT >=
            Build.VERSION_CODES.O) {
            notification =
                createNotificationBuilderAboveSDK26();
        } else {
            notification =
                createNotificationBuilderBelowSDK26();
        }
        // The id 110 matches the notify call in onConfigurationChanged, so that call replaces this
        // notification rather than adding a second one.
        startForeground(110,
            notification
                .build()); // 参数一：唯一的通知标识；参数二：通知消息。
    }

    private AppInstallBroadcastReceiver
        mAppInstallRemovedReceiver;

    private void init() {
        mLocale = getLocaleFromConfig(
            getResources().getConfiguration());
        if (DisplayUtils.isNightMode()) {
            //如果系统当前是深色模式的话，mCurrentNightMode置为Configuration.UI_MODE_NIGHT_YES的值
            mCurrentNightMode =
                Configuration.UI_MODE_NIGHT_YES;
        } else {
            mCurrentNightMode =
                Configuration.UI_MODE_NIGHT_NO;
        }
        // Both settings default to 0 when absent, and 1 means the mode is on. Either one being on
        // keeps the window from starting.
        mIsFocusMode = Settings.Global.getInt(NoteApp.getInstance()
            .getContentResolver(),
            FOCUS_MODE_STATUS, 0);
        mIsKidMode = Settings.Global.getInt(NoteApp.getInstance()
            .getContentResolver(),
            KID_MODE_STATUS, 0);
        if (mIsFocusMode == 1 || mIsKidMode == 1) {
            mIsShow = false;  //焦点模式本来就不初始化
        } else {
            FloatWindowManagerService
                .startFloatWindowService();
            mIsShow = true;
        }
      // This null check also guards the mBroadcastReceiver registration, so both receivers are
      // registered once per service instance however often onStartCommand runs.
      if (mAppInstallRemovedReceiver == null) {
        mAppInstallRemovedReceiver = new AppInstallBroadcastReceiver();
        registerReceiver(mAppInstallRemovedReceiver, mAppInstallRemovedReceiver.getIntentFilter());
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_STOP_FLOAT_SERVICE);
        filter.addAction(ACTION_SHOW_QUICK_NOTE_UI);
        filter.addAction(ACTION_FSG_STATE_CHANGE);
        filter.addAction(ACTION_SCREEN_SHOT);
        registerReceiver(mBroadcastReceiver, filter);
      }
        // One observer watches both keys and re-evaluates the two modes together on any change.
        if (mContentOb == null) {
            mContentOb = new SettingsContentObserver();
            NoteApp.getInstance().getContentResolver().registerContentObserver(
                Settings.Global.getUriFor(FOCUS_MODE_STATUS), false,
                mContentOb);
            NoteApp.getInstance().getContentResolver().registerContentObserver(
                Settings.Global.getUriFor(KID_MODE_STATUS), false,
                mContentOb);
        }

        // Baseline real width that onConfigurationChanged compares to decide whether the window
        // needs rebuilding.
        mScreenWidth =
            DisplayUtils.getRealWidth(this);

        // Baselines for the font comparisons in onConfigurationChanged; the weight comes from a
        // system setting with 50 as its default.
        mCurrentFontScale = Settings.System.getFloat(NoteApp.getInstance().getContentResolver(), "font_scale", 1.0f);
        mCurrentFontWeight = Settings.System.getInt(NoteApp.getInstance().getContentResolver(), "key_miui_font_weight_scale", 50);
        Log.d(TAG, " mCurrentFontScale = " + mCurrentFontScale +
            " mCurrentFontWeight = " + mCurrentFontWeight + "");

        //监听复制列表
        if (mOnPrimaryClipChangedListener == null) {
            registerClipEvents();

            // mMediaIdInfo is set before mPicObserver is registered because the observer and
            // notifyImgChange dereference it. Its change time of 0 makes the first real image
            // exceed the 60-second window in notifyImgChange.
            mMediaIdInfo = new MediaIdInfo(-1, 0, "");
            getContentResolver().registerContentObserver(MediaUtils.MEDIA_QUERY_URL, true, mPicObserver);
        }
    }

    /**
     * Posted 200 ms after a stop in onConfigurationChanged so the window is rebuilt with the new
     * configuration.
     */
    private Runnable mRunnable = new Runnable() {  //延迟启动
        @Override public void run() {
            FloatWindowManagerService.startFloatWindowService();
            mIsShow = true;
        }
    };

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a flip device's tiny screen the window is torn down and any pending restart is
        // cancelled. The method then returns before any baseline is updated.
        if (RomUtils.isFlipFoldDevice() &&
            DeviceHelper.isTinyScreen(
                getApplicationContext())) {
            Log.i(TAG, "onConfigurationChanged, stopFloatWindowService");
            FloatWindowManagerService
                .stopContinuousExcerpt();
            FloatWindowManagerService
                .stopFloatWindowService();
            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
            }
            mIsShow = false;
            return;
        }

        boolean needAttach = false;
        // Language
        Locale newLocal =
            getLocaleFromConfig(newConfig);
        int newScreenWidth =
            DisplayUtils.getRealWidth(this);
        if (null != newLocal &&
            (null == mLocale ||
                !mLocale.equals(newLocal))) {
            mLocale = newLocal;
            // needAttach is set only when the notification objects exist, so a locale change alone
            // does not restart the window when they were never built.
            if (null != mNotificationManager &&
                null != mBuilder) {
                mBuilder.setContentTitle(
                    getString(skin.support.R.string.app_name))
                    .setContentText(getString(
                        R.string.app_notification_info));
                mNotificationManager.notify(110,
                    mBuilder.build());
                needAttach = true;
            }
        }

        // Night mode
        int newNightMode =
            newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // newNightMode keeps only the night bits of uiMode, giving UI_MODE_NIGHT_YES,
        // UI_MODE_NIGHT_NO or UI_MODE_NIGHT_UNDEFINED.
        if (mCurrentNightMode != newNightMode) {
            mCurrentNightMode = newNightMode;
            needAttach = true;
        }

        if (mScreenWidth != newScreenWidth) {
            mScreenWidth = newScreenWidth;
            needAttach = true;
        }

        float newFontScale = newConfig.fontScale;
        // Font weight is read from the same system setting and default as in init, so it compares
        // like with like against mCurrentFontWeight.
        int newFontWeight = Settings.System.getInt(NoteApp.getInstance().getContentResolver(), "key_miui_font_weight_scale", 50);
        Log.d(TAG, " newFontScale = " + newConfig.fontScale +
            " oldFontScale = " + mCurrentFontScale);
        Log.d(TAG, " newFontWeight = " + newFontWeight +
            " oldFontWeight = " + mCurrentFontWeight);
        if (mCurrentFontScale != newFontScale) {
            mCurrentFontScale = newFontScale;
            needAttach = true;
        }
        if (mCurrentFontWeight != newFontWeight) {
            mCurrentFontWeight = newFontWeight;
            needAttach = true;
        }
        FloatWindowManagerService
            .onServiceConfigChanged(newConfig);
        // When nothing else changed but the window is stopped on a flip device that is not on its
        // tiny screen, a rebuild is forced. This is the case after the tiny-screen branch above
        // tore it down.
        if (!needAttach && !mIsShow &&
            RomUtils.isFlipFoldDevice() &&
            !DeviceHelper.isTinyScreen(getApplicationContext())) {
            Log.i(TAG, // 合上后重新打开内屏，重绘
                "onConfigurationChanged, flip inner need create");
            needAttach = true;
        }
        // Rebuild: stop now, mark the window not shown, and start it again 200 ms later through
        // mRunnable. For example, a width change from 1080 to 2400 with both modes off stops the
        // window and reopens it after 200 ms. With focus or kid mode on, nothing is restarted.
        if (needAttach && (mIsFocusMode == 0 && mIsKidMode == 0)) {
            FloatWindowManagerService
                .stopFloatWindowService();
            mIsShow = false;
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(mRunnable, 200);
            FloatWindowManagerService
                .updateDockMode();
        }
    }

    private Notification.Builder
        createNotificationBuilderAboveSDK26() {

        String NOTIFICATION_CHANNEL_ID = "110";
        String NOTIFICATION_CHANNEL_NAME =
            getString(R.string.pref_title_todo_float_mode);
        NotificationChannel channel =
            new NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                NOTIFICATION_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT);
        // 关闭通知指示灯
        channel.enableLights(false);

        // 获得NotificationManager
        mNotificationManager =
            (NotificationManager) getSystemService(
                NOTIFICATION_SERVICE);
        if (null != mNotificationManager) {
            mNotificationManager.createNotificationChannel(
                channel); // 注册NotificationChannel
        }

        // The builder is tied to the channel registered above through the same id string, which
        // API 26 and later require for the notification to show.
        mBuilder = new Notification.Builder(this,
            NOTIFICATION_CHANNEL_ID);
        Intent nullIntent = new Intent("");
        // FLAG_IMMUTABLE is required for PendingIntents created when targeting API 31 or later.
        PendingIntent pendingIntent =
            PendingIntent.getBroadcast(this, 0, nullIntent,
                PendingIntent.FLAG_IMMUTABLE);

        // setOngoing keeps the user from swiping the notification away while the service is
        // foreground, and setGroup places it in the float group.
        mBuilder.setContentIntent(pendingIntent)
            .setContentTitle(
                getString(skin.support.R.string.app_name))
            .setContentText(
                getString(R.string.app_notification_info))
            .setSmallIcon(R.drawable.notifi_small_icon)
            .setOngoing(true)
            .setGroup(GROUP_NOTIFICATION_FLOAT)
            .setWhen(0);
        return mBuilder;
    }

    private Notification.Builder
        createNotificationBuilderBelowSDK26() {
        mNotificationManager =
            (NotificationManager) getSystemService(
                NOTIFICATION_SERVICE);
        mBuilder = new Notification.Builder(
            getApplicationContext());
        Intent nullIntent = new Intent("");
        PendingIntent pendingIntent =
            PendingIntent.getBroadcast(this, 0, nullIntent,
                PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setContentIntent(pendingIntent)
            .setContentTitle(
                getString(skin.support.R.string.app_name))
            .setContentText(
                getString(R.string.app_notification_info))
            .setSmallIcon(R.drawable.notifi_small_icon)
            .setOngoing(true)
            .setWhen(0);
        return mBuilder;
    }

    private final BroadcastReceiver
        mBroadcastReceiver =
            new BroadcastReceiver() {
                // Handles the four actions registered in init. A stop action ends the service
                // through stopSelf, which leads to onDestroy.
                public void onReceive(Context context,
                                      Intent intent) {
                    String action = intent.getAction();
                    if (ACTION_STOP_FLOAT_SERVICE.equals(
                        action)) {
                        stopSelf();
                    } else if (ACTION_SCREEN_SHOT
                        .equals(action)) {
                        Configuration configuration =
                            getResources()
                                .getConfiguration();
                        if (configuration.orientation ==
                            Configuration
                                .ORIENTATION_LANDSCAPE) {
                            return;
                        } // 横屏时不处理截屏广播
                        // IsFinished from the screenshot broadcast chooses the guide visibility
                        // passed to FloatWindowManagerService.
                        boolean isScrollShot =
                            intent.getBooleanExtra(
                                "IsFinished", false);
                        FloatWindowManagerService
                            .changeGuideVisible(
                                isScrollShot);
                    } else if (ACTION_SHOW_QUICK_NOTE_UI
                        .equals(action)) {
                        FloatWindowManagerService
                            .showQuickNoteUI(true);
                    } else if (ACTION_FSG_STATE_CHANGE
                        .equals(action)) {
                        boolean isEnter =
                            intent.getBooleanExtra(
                                "isEnter", false);
                        String typeFrom =
                            intent.getStringExtra(
                                "typeFrom");
                        // The quick note UI is shown unexpanded only when a gesture state change
                        // is an entry with a typeFrom other than the task toolbox. A missing
                        // typeFrom is ignored.
                        if (isEnter && typeFrom != null &&
                            !typeFrom.equals(
                                "typefrom_task_toolbox")) {
                            FloatWindowManagerService
                                .showQuickNoteUI(false);
                        }
                    }
                }
            };

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding is not supported, so bind requests get no interface.
        return null;
    }

    public static final String
        ACTION_STOP_FLOAT_SERVICE =
            "miui.intent.action.STOP_FLOAT_SERVICE";

    public static final String ACTION_SCREEN_SHOT =
        "miui.intent.TAKE_SCREENSHOT";

    public static final String ACTION_SHOW_QUICK_NOTE_UI =
        "miui.intent.action.SHOW_QUICK_NOTE_UI";

    public static final String ACTION_FSG_STATE_CHANGE =
        "com.android.systemui.fsgesture";

    public static final String FOCUS_MODE_STATUS =
        "settings_focus_mode_status";

    public static final String KID_MODE_STATUS =
        "kid_mode_status";

    public static Locale getLocaleFromConfig(
        Configuration config) {
        // Takes the first, preferred locale from the configuration's locale list.
        return config.getLocales().get(0);
    }

    private static final String EXTRA_EXPAND_QUICK_NOTE_PANEL = "expand_quick_note_panel";

    public static void startExcerptService(Context context, String invokeSource) {
        // Same as the three-argument form without expanding the quick note panel.
        startExcerptService(context, invokeSource, false);
    }

    /**
     * Starts the service as NoteApp does, only with float mode on and overlay permission granted;
     * with expandPanel the service then shows the quick note panel.
     */
    public static void startExcerptService(Context context, String invokeSource, boolean expandPanel) {
        Log.d(TAG, "startExcerptService: " + invokeSource + " expandPanel=" + expandPanel);
        if (!PreferenceUtils.getEnableFloatMode(context) || !Settings.canDrawOverlays(context)) {
            return;
        }
        Intent intent = new Intent(context, FloatService.class);
        if (expandPanel) {
            intent.putExtra(EXTRA_EXPAND_QUICK_NOTE_PANEL, true);
        }
        // startForegroundService obliges the service to call startForeground shortly after
        // starting, which onCreate or onStartCommand does through runAsForeground.
        context.startForegroundService(intent);
    }

//-----------------------------------------------------------------------------------
// 监听摘录悬浮窗设置开关
    @Override
    public void onSharedPreferenceChanged(
        SharedPreferences sharedPreferences, String key) {
        // Only the two excerpt link float switches refresh the guide view; other preference keys
        // are ignored.
        if (TextUtils.equals(key,
            "pref_enable_excerpt_link_float") ||
            TextUtils.equals(key,
                "pref_enable_excerpt_summary_link_float")) {
            FloatWindowManagerService.chaneGuideView();
        }
    }
//----------------------------------------------------------------------------------
// 监听剪切板
    private static final String
        SYSTEM_LOGIN_ACCOUNTS_POST_CHANGED_ACTION =
            "android.accounts.LOGIN_ACCOUNTS_POST_CHANGED";

    private ClipboardManager mClipboardManager;
    /**
     * Time and text of the last forwarded clipboard text, used to suppress repeats. The initial 0
     * lets the first copy pass the time checks.
     */
    private long mClipChangeTime = 0;
    private String mContentString = "";
    private ClipboardManager.OnPrimaryClipChangedListener
        mOnPrimaryClipChangedListener;

    // 注册监听剪切板 变化
    private void registerClipEvents() {
        mClipboardManager =
            (ClipboardManager) getSystemService(
                Context.CLIPBOARD_SERVICE);
        // Only the first clip item is examined. A single image is resolved to a file path on a
        // pool thread and forwarded on the UI thread as ExcerptInfo type 1, without any repeat
        // check. Other items forward their text as type 0.
        mOnPrimaryClipChangedListener =
            () -> {
                Log.d(TAG,
                    "onPrimaryClipChanged ");
                if (mClipboardManager != null &&
                    mClipboardManager
                        .hasPrimaryClip()) {
                    ClipData clip =
                        mClipboardManager
                            .getPrimaryClip();
                    if (clip != null &&
                        clip.getItemCount() > 0) {
                        ClipData.Item item =
                            clip.getItemAt(0);
                        if (NoteClipManager.INSTANCE
                            .containSingleImage(
                                clip)) { // 对图片就进行重复处理
                            Uri uri = item.getUri();
                            if (uri != null) {
                                ThreadPoolHelper
                                    .getInstance()
                                    .execute(
                                        () -> {
                                            String
                                                imagePath =
                                                    NoteClipManager
                                                        .INSTANCE
                                                        .getUriPath(
                                                            NoteApp
                                                                .getContext(),
                                                            Uri.parse(
                                                                String
                                                                    .valueOf(
                                                                        uri)));
                                            MainThreadUtils
                                                .runOnUiThread(
                                                    () -> {
                                                        FloatWindowManagerService
                                                            .excerptInfoChange(
                                                                new ExcerptInfo(
                                                                    1,
                                                                    imagePath,
                                                                    System
                                                                        .currentTimeMillis()));
                                                    });
                                        });
                            }
                        } else if (item.getText() !=
                            null) {
                            // Appending an empty string turns the CharSequence, which may be
                            // styled, into a plain String for comparison.
                            String contentStr =
                                item.getText() + "";
                            // Text passes when it differs from the last forwarded text or the last
                            // forward was at least 3000 ms ago, and is then still dropped within
                            // 100 ms of that forward. Example: a first copy of "abc" is forwarded,
                            // and "abc" again 1000 ms later is dropped. "abc" at 3500 ms is
                            // forwarded, and "xyz" at 3550 ms is dropped by the 100 ms rule.
                            if (!TextUtils.isEmpty(
                                contentStr) &&
                                ((!contentStr.equals(
                                    mContentString)) ||
                                    (Math.abs(mClipChangeTime -
                                        System.currentTimeMillis()) >=
                                        3000))) {
                                if (Math.abs(
                                    mClipChangeTime -
                                        System.currentTimeMillis()) <
                                    100) {
                                    return; // 忽略100毫秒内的重复变化
                                }
                                mContentString =
                                    contentStr;
                                mClipChangeTime =
                                    System
                                        .currentTimeMillis();
                                FloatWindowManagerService
                                    .excerptInfoChange(
                                        new ExcerptInfo(
                                            0,
                                            mContentString,
                                            System
                                                .currentTimeMillis()));
                            }
                        }
                    }
                }
            };
        mClipboardManager.addPrimaryClipChangedListener(
            mOnPrimaryClipChangedListener);
    }

//---------------------------------------------------------------------
// 监听专注模式与儿童模式的变化
    private SettingsContentObserver mContentOb;
    private int mScreenWidth = 0;

    /**
     * Its Handler is created on the thread running init, the main thread, so onChange is delivered
     * there.
     */
    private class SettingsContentObserver
        extends ContentObserver {

        SettingsContentObserver() {
            super(new Handler());
        }
        @Override public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            mIsFocusMode = Settings.Global.getInt(
                NoteApp.getInstance()
                    .getContentResolver(),
                FOCUS_MODE_STATUS, 0);
            mIsKidMode = Settings.Global.getInt(
                NoteApp.getInstance()
                    .getContentResolver(),
                KID_MODE_STATUS, 0);
            // Either mode turning on stops a shown window. Both being off starts the window on
            // every change notification, whether or not it is already shown.
            if ((mIsFocusMode == 1 || mIsKidMode == 1) &&
                mIsShow) {
                FloatWindowManagerService
                    .stopFloatWindowService();
                mIsShow = false;
            }
            if (mIsFocusMode == 0 && mIsKidMode == 0) {
                FloatWindowManagerService
                    .startFloatWindowService();
                mIsShow = true;
            }
        }
    }

    /**
     * Mirrors of the Settings.Global values, where 1 means the mode is on. They are read in init
     * and the settings observer and checked before rebuilding in onConfigurationChanged.
     */
    private int mIsFocusMode = 0;
    private int mIsKidMode = 0;

//---------------------------------------------------------------------
// 监听媒体库中新增图片
    private int mCurrentFontWeight = 50;

    /**
     * Watches the media store, including descendants, for new images, and does nothing while
     * summary support is enabled. An id equal to the last recorded one within 60 s is dropped.
     * Bursts are also limited: after the change that starts a burst, at most three more within 500
     * ms of it are passed on.
     */
    private final ContentObserver mPicObserver =
        new ContentObserver(new Handler()) {
            @Override public void onChange(boolean flag,
                                           Uri uri) {
                if (PreferenceUtils
                    .getEnableSupportSummary(
                        NoteApp.getContext())) {
                    return;
                }
                Log.i(TAG,
                    " mContentObserver.onChange  uri " +
                        uri);
                super.onChange(flag, uri);
                if (uri != null &&
                    MediaUtils.isMediaUri(uri)) {
                    //以下代码只是为了获取最新插入的图片的id
                    long id;
                    try {
                        // parseId throws when the last path segment is not a number; such URIs are
                        // logged and ignored.
                        id =
                            ContentUris.parseId(uri);
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                        return;
                    }
                    //此时的mediaId就是实时监控图片的ID
                    long mediaId = id;
                    long changeTime =
                        System.currentTimeMillis();
                    if (mediaId ==
                        mMediaIdInfo.getMediaId() &&
                        (Math.abs(changeTime - mMediaIdInfo.getChangeTime()) <
                            60000)) {
                        return;
                    }
                    // lastTime moves only when a new burst starts, so the 500 ms window is
                    // measured from the burst's first change. Example: changes at 0, 100, 200 and
                    // 300 ms pass, one at 400 ms is dropped, and one at 600 ms starts a new burst.
                    if (changeTime - lastTime < 500) {  //只有连着500以下才有效
                        count++;
                        if (count > 3) {
                            Log.d(TAG, "< 500 count:" + count + " data change quickly!");
                            return;
                        }
                    } else {
                        count = 0;
                        lastTime = changeTime;
                    }
                    notifyImgChange(mediaId, changeTime);
                }
            }
        };
    /**
     * Burst state for mPicObserver: the count of quick changes since lastTime, which is the start
     * of the current burst.
     */
    int count = 0;
    long lastTime = 0;
    private MediaIdInfo mMediaIdInfo;

    private void notifyImgChange(long mediaId, long changeTime) {
        // Runs on an io thread. The newest photo is fetched and forwarded only if its media id,
        // compared as a string, matches the observed id, so a notification for another row emits
        // nothing.
        Observable.create((ObservableEmitter<ExcerptInfo> emitter) -> {
            PicInfo picInfo =
                MediaUtils.getNewPhotoImg(
                    NoteApp.getInstance());
            if (null != picInfo &&
                ("" + mediaId).equals(
                    picInfo.getMediaId())) {
                // The lock serialises the read and replacement of mMediaIdInfo between overlapping
                // io tasks. A photo counts as new when more than 60 s passed since the recorded
                // one or its path differs. Paths containing IMG_SHARE are skipped without
                // recording.
                synchronized (FloatService.this) {
                boolean isChange = (Math.abs(changeTime - mMediaIdInfo.getChangeTime()) >
                    60000) ||
                    !mMediaIdInfo.getFilePath()
                        .equals(
                            picInfo.getFilePath());
                if (isChange) {
                    Log.i(TAG,
                        " is add pic " +
                            picInfo.getFilePath());
                    if (picInfo.getFilePath()
                        .contains(
                            "IMG_SHARE")) {
                        // 来自于笔记的分享
                        return;
                    }
                    mMediaIdInfo =
                        new MediaIdInfo(mediaId,
                            changeTime,
                            picInfo
                                .getFilePath());
                    emitter.onNext(new ExcerptInfo(1,
                        picInfo.getFilePath(),
                        System.currentTimeMillis()));
                    emitter.onComplete();
                }
                }
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread())
            .subscribe(
                new Observer<ExcerptInfo>() {
                    @Override
                    public void onSubscribe(
                        Disposable d) {
                    }

                    // Each item is forwarded to FloatWindowManagerService 150 ms later on the main
                    // looper; errors from the io task are dropped by the empty onError.
                    @Override
                    public void onNext(
                            ExcerptInfo info) {
                        // 延迟150毫秒后通知
                        Handler handler =
                            new Handler(
                                getMainLooper());
                        handler.postDelayed(
                            () -> {
                                FloatWindowManagerService
                                    .excerptInfoChange(
                                        info);
                            },
                            150);
                    }

                    @Override public void onError(
                            Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
