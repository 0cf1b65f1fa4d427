package com.miui.notes;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorWindow;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebView;

import com.miui.aimodel.AiNoteApplication;
import com.miui.common.stat.GlobalStat;
import com.miui.common.tool.DualScreenManager;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.doodle.DoodleApplication;
import com.miui.floatwindow.FloatService;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.NotesProvider;
import com.miui.notes.store.NoteStore;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.BitmapCacheManager;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.util.TrashNotesScheduler;
import com.miui.notes.widget.NoteWidgetProvider_2x1_Icon;
import com.miui.notes.widget.NoteWidgetProvider_2x1_Notes;
import com.miui.notes.widget.NoteWidgetProvider_2x1_Todo;
import com.miui.notes.widget.NoteWidgetProvider_8x4;
import com.miui.penengine.stylus.MiuiPenEngineManager;
import com.miui.perm.autostart.AutoStartManager;
import com.miui.richeditor.util.NoteClipManager;
import com.miui.todo.data.utils.DragSoftPreferenceUtils;
import com.xiaomi.micloudsdk.request.utils.Request;

import java.lang.reflect.Field;

import dagger.hilt.internal.GeneratedComponentManager;
import di.SingletonComponentImpl;

import miui.os.Build;

import miuix.autodensity.AutoDensityConfig;
import miuix.autodensity.IDensity;
import miuix.core.util.MiuiBlurUtils;
import miuix.os.ProcessUtils;

public class NoteApp extends AiNoteApplication implements IDensity, GeneratedComponentManager<Object> {

    private static final String TAG = "NoteApp";
    private static final int TODO_LIMIT_STEP = 1000;
    /**
     * Public step for the note limit; addNoteNumLimit adds the same value, 1000, written as a
     * literal.
     */
    public static final int NOTE_LIMIT_STEP = 1000;

    /**
     * Assigned in attachBaseContext, which runs before onCreate, so code started during startup
     * can already call getInstance.
     */
    private static NoteApp sInstance;

    private int sTodoNumLimit = TODO_LIMIT_STEP - 1;
    private int sNoteNumLimit = NOTE_LIMIT_STEP;

    public static NoteApp getInstance() {
        return sInstance;
    }

    /**
     * Built on first request by generatedComponent and reused after that, so the whole process
     * shares one Hilt graph.
     */
    private SingletonComponentImpl mComponent;

    /**
     * The singleton Hilt component that the new notes screens' Hilt_* classes and entry points
     * reach through the Application.
     */
    @Override
    public synchronized Object generatedComponent() {
        // The method is synchronized, so two threads asking at once still get the same single
        // component.
        if (mComponent == null) {
            mComponent = new SingletonComponentImpl(this);
        }
        return mComponent;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Publishes the instance before any ContentProvider or onCreate code runs.
        sInstance = this;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        NoteClipManager.INSTANCE.clearClipData();
        // The receiver is registered only in a UI process that is not ":miuiplus", so the
        // unregister call is limited to the same case; any exception from it is printed and
        // ignored.
        if (!isInRemoteProcess() && !isMiuiPlusProcess()) {
            try {
                unregisterReceiver(mDualScreenRunStateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean shouldAdaptAutoDensity() {
        // The ":miuiplus" process keeps normal density, and every other process opts into auto
        // density.
        return !isMiuiPlusProcess();
    }

    public void onCreate() {
        super.onCreate();
        AutoDensityConfig.init(this);
        // On a device that is not a tablet, the 8x4 widget provider is disabled so it is not
        // offered.
        if (!Build.IS_TABLET) {
            setComponentDisable(new ComponentName(getPackageName(), NoteWidgetProvider_8x4.class.getName()));
        }

        // On a pad device, all three 2x1 widget providers are disabled.
        if (RomUtils.isPadDevice()) {
            setComponentDisable(new ComponentName(getPackageName(), NoteWidgetProvider_2x1_Icon.class.getName()));
            setComponentDisable(new ComponentName(getPackageName(), NoteWidgetProvider_2x1_Notes.class.getName()));
            setComponentDisable(new ComponentName(getPackageName(), NoteWidgetProvider_2x1_Todo.class.getName()));
        }
        MiuiPenEngineManager.getInstance().initSkin(this);
        if (DragSoftPreferenceUtils.getIsFirstTodoCloud()) {
            PreferenceUtils.setMaxSortID(DragSoftPreferenceUtils.getMaxSortID());
            DragSoftPreferenceUtils.setIsFirstTodoCloud(false);
        }

        // Remote, sync and widget-provider processes get the empty remote setup; all other
        // processes get the full UI setup.
        if (isInRemoteProcess()) {
            initializeInRemoteProcess();
        } else {
            initializeInUiProcess();
        }
        Request.init(this);
        // enlarge cursor window size to 10M
        try {
            // Sets the private static CursorWindow size through reflection to 10 * 1024 * 1024 =
            // 10485760 bytes; any failure is only logged and startup goes on.
            Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
            field.setAccessible(true);
            field.set(null, 10 * 1024 * 1024);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private boolean isInRemoteProcess() {
        String processName = ProcessUtils.getProcessNameByPid(android.os.Process.myPid());
        // True only for a non-null process name that ends in one of the three background suffixes;
        // a null name counts as a UI process.
        boolean res = processName != null && (processName.endsWith(":remote") || processName.endsWith(":sync") || processName.endsWith(":widgetProvider"));
        return res;
    }

    private void initializeInUiProcess() {
        // In pad mode, empty notes are removed at startup.
        if (RomUtils.isPadMode()) {
            NoteStore.deleteEmpty(this, null);
        }

        // Listen to run state change events of dual screen
        if (!isMiuiPlusProcess()) {
            // The receiver listens for the dual-screen run-state broadcast and records it in
            // DualScreenManager.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.miui.pcbridge.action.runstate.change");
            try {
                registerReceiver(mDualScreenRunStateReceiver, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            // On Android P and later, a WebView data directory cannot be shared between processes,
            // so the ":miuiplus" process gets its own suffix.
            WebView.setDataDirectorySuffix(getPackageName() + ":miuiplus");
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // On Android O and later, these two alarm notification channel IDs are deleted.
            notificationMgr.deleteNotificationChannel("notes_alarm_id");
            notificationMgr.deleteNotificationChannel("todo_alarm_id");
        }

        // Disk, database and content-resolver work runs on the AsyncTask thread pool, which keeps
        // it off the main thread during startup.
        AsyncTask.execute(() -> {
            // The network and voice-assistant preferences are forced to true only when they are
            // currently false, so an existing true value is not rewritten.
            if (PreferenceUtils.isCTAAccepted() && !PreferenceUtils.getAllowNetwork(this)) {
                PreferenceUtils.setAllowNetwork(this, true);
            }
            if (RomUtils.isInternationalBuild() && !PreferenceUtils.getAllowXiaoai(this)) {
                PreferenceUtils.setAllowXiaoai(this, true);
            }
            PreferenceUtils.getAudioTimeSharedPref();
            AttachmentUtils.cleanAttachmentFile(NoteApp.sInstance);
            AttachmentUtils.checkAudioFile(NoteApp.sInstance);
            NoteStore.clearSyncInfoIfNeed(NoteApp.sInstance);

            updateFloatWindow();
            // Notifies observers of the notes URI so open lists query again after the cleanup
            // steps above.
            getContentResolver().notifyChange(Notes.Note.CONTENT_URI, null, false);
            DoodleApplication.init(NoteApp.sInstance);
            try {
                // Auto-start failures are logged at debug level and do not stop the rest of the
                // task.
                checkAutoStart();
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
            UIUtils.setMiuiWidgetSupported(NoteApp.sInstance);
        });

        registerTrashNotesScheduler();
        PermissionUtils.initPermissionsFlagGroup();

        // Caches the night-mode state once at startup for the theme resource code.
        ResourceManager.isNightMode = UIUtils.isNightMode(this);
    }

    private void registerTrashNotesScheduler() {
        TrashNotesScheduler trashNotesScheduler = new TrashNotesScheduler(this);
        trashNotesScheduler.schedule();
    }

    private void updateFloatWindow() {
        // The floating-window service starts only when the preference is enabled and the overlay
        // permission is granted; it also marks quick-note status as true.
        if (PreferenceUtils.getEnableFloatMode(this) && Settings.canDrawOverlays(this)) {
            GlobalStat.Status.isQuickNote = true;
            Intent i = new Intent(NoteApp.getInstance(), FloatService.class);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // On Android O and later, a service started from the background must be started as
                // a foreground service.
                startForegroundService(i);
            } else {
                startService(i);
            }
        }
    }

    public void updateFloatWindowByConfigChangedFromOuter() {
        // 如果外部改变过悬浮窗的设置项，那么再用我们的配置去开启悬浮
        if (PreferenceUtils.getEnableFloatMode(this) && Settings.canDrawOverlays(this)) {
            Intent i = new Intent(NoteApp.getInstance(), FloatService.class);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(i);
            } else {
                startService(i);
            }
        } else {
            // When the window should not be shown, a stop broadcast is sent and limited to this
            // package so only its own receiver gets it.
            Intent intent = new Intent();
            intent.setAction("miui.intent.action.STOP_FLOAT_SERVICE");
            intent.setPackage("com.miui.notes");
            NoteApp.getInstance().sendBroadcast(intent);
        }
    }

    private void initializeInRemoteProcess() {
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        BitmapCacheManager.getInstance().clear();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Clears the bitmap cache at TRIM_MEMORY_MODERATE or any higher level; lower trim levels
        // keep it.
        if (level >= TRIM_MEMORY_MODERATE) {
            BitmapCacheManager.getInstance().clear();
        }
    }

    private final BroadcastReceiver mDualScreenRunStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.miui.pcbridge.action.runstate.change".equals(intent.getAction())) {
                // A missing extra defaults to 0, which is treated as "not live"; any non-zero
                // state counts as live.
                int state = intent.getIntExtra("run_state", 0);
                DualScreenManager.getInstance().setPcActivityLiveState(state != 0);
            }
        }
    };

    private void setComponentDisable(ComponentName componentName) {
        PackageManager pm = getPackageManager();
        int setState = pm.getComponentEnabledSetting(componentName);
        if (setState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) { // 已经disable的请求过不必再去请求
            // DONT_KILL_APP lets the running process survive the component state change during
            // onCreate.
            pm.setComponentEnabledSetting(
                    componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    private void checkAutoStart() {
        if (AutoStartManager.checkAutoStart(sInstance) == 0) {
            return;
        }
        boolean needAutoStart = PreferenceUtils.getEnableFloatMode(getInstance());
        if (!needAutoStart) {
            long now = System.currentTimeMillis();
            miuix.util.Log.getFullLogger(getApplicationContext()).info(TAG, "setupAlarms: currentDate=" + Utils.formatTime(now));
            // The query URI carries the "caller_is_privacy" flag that NotesProvider.appendFlag
            // adds.
            Uri uri = NotesProvider.appendFlag(Notes.Note.CONTENT_URI, "caller_is_privacy");
            String[] projection = new String[]{
                    "_id",
                    "alert_date",
            };
            // Counts type-0 notes with an alert time later than now; for example, with now = 1000,
            // a row with alert_date 1500 makes needAutoStart true.
            String selection = "alert_date>? AND type=0";
            String[] selectionArgs = new String[]{
                    String.valueOf(now)
            };
            Cursor cursor = NoteApp.getInstance().getContentResolver()
                    .query(uri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                needAutoStart = cursor.getCount() > 0;
                cursor.close();
            }
        }
        if (!needAutoStart) {
            long now = System.currentTimeMillis();
            miuix.util.Log.getFullLogger(getApplicationContext()).info(TAG, "setupTodoAlarms: currentDate=" + Utils.formatTime(now));
            Cursor todoAlarmCursor = NoteApp.getInstance().getContentResolver().query(
                    Uri.parse("content://com.miui.todo.provider/todo/outer"),
                    null,
                    "remind_time >? AND is_finish == 0",
                    new String[]{String.valueOf(now)}, null);
            if (todoAlarmCursor != null) {
                needAutoStart = todoAlarmCursor.getCount() > 0;
                todoAlarmCursor.close();
            }
        }
        if (needAutoStart) {
            Utils.checkAndswitchAutoStart();
        }
    }

    /**
     * Check whether the current process is the :miuiplus process
     *
     * @return result
     */
    public boolean isMiuiPlusProcess() {
        String processName = ProcessUtils.getProcessNameByPid(android.os.Process.myPid());
        // A null process name yields false, just as in isInRemoteProcess.
        boolean res = processName != null && processName.endsWith(":miuiplus");
        return res;
    }

    public int getTodoNumLimit() {
        return sTodoNumLimit;
    }

    public void addTodoNumLimit() {
        sTodoNumLimit += TODO_LIMIT_STEP;
    }

    public int getNoteNumLimit() {
        return sNoteNumLimit;
    }

    public void addNoteNumLimit() {
        // Each call raises the note limit by 1000, for example 1000 to 2000.
        sNoteNumLimit += 1000;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clears the cached blur-effect state after a configuration change.
        MiuiBlurUtils.clearEffectEnable();
    }

}
