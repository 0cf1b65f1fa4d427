/*
 * Sets up the notes app process at startup and removes its broadcast receiver at shutdown.
 * onCreate keeps the calling thread short: it resolves the process name, initializes preferences
 * and the request and E2EE helpers, and attaches a process-lifecycle logging observer. It then
 * hands the rest of the setup to the appInitiatorWorker thread running initDelay. initDelay may
 * connect the MiUnifiedEncrypt service early, sets up logging and the crash handler, and runs
 * initMainProcess outside the :remote, :sync, :widgetProvider and :task processes. Last, it
 * registers activity callbacks that count started activities to track the foreground state, using
 * activityReferences and isActivityChangingConfigurations.
 */
package com.miui.common.app

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.CursorWindow
import android.database.sqlite.SQLiteDiskIOException
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.Trace
import android.provider.Settings
import android.util.Log
import android.webkit.WebView
import android.widget.Toast

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.selvenix.logger.base.logger.core.AppLogMgr
import com.selvenix.logger.base.logger.core.LoggerUtils
import com.miui.aiengine.common.NetConfig
import com.miui.common.stat.GlobalStat
import com.miui.common.stat.NoteAppStat
import com.miui.common.stat.NotesPageStat
import com.miui.common.stat.StatHelper
import com.miui.common.tool.DualScreenManager
import com.miui.common.tool.LiteUtils
import com.miui.common.tool.Logger
import com.miui.common.tool.RomUtils
import com.miui.common.tool.UIUtils
import com.miui.common.tool.Utils
import com.miui.doodle.DoodleApplication
import com.miui.floatwindow.FloatService
import com.miui.notes.R
import com.miui.notes.base.Constants
import com.miui.notes.base.accessibility.AccessibilityDelegateUtil
import com.miui.notes.base.accessibility.AccessibilityWidgetType
import com.miui.notes.base.crash.JavaCrashHandler
import com.miui.notes.base.utils.DeviceUtils
import com.miui.notes.base.utils.Logger as NoteLogger
import com.miui.notes.cloudservice.NoteE2EEManager
import com.miui.notes.model.NoteEntityHelper
import com.miui.notes.preference.DatabaseSharedPreferences
import com.miui.notes.provider.Notes
import com.miui.notes.provider.NotesDatabaseHelper
import com.miui.notes.provider.NotesProvider
import com.miui.notes.store.NoteStore
import com.miui.notes.theme.util.ResourceManager
import com.miui.notes.tool.AttachmentUtils
import com.miui.notes.tool.PermissionUtils
import com.miui.notes.tool.PreferenceUtils
import com.miui.notes.tool.util.EncryptNewUtil
import com.miui.notes.tool.util.TrashNotesScheduler
import com.miui.perm.autostart.AutoStartManager
import com.miui.richeditor.util.NoteClipManager
import com.miui.todo.data.utils.DragSoftPreferenceUtils
import com.xiaomi.micloudsdk.request.utils.Request
import com.xiaomi.security.miunifiedencrypt.MiUnifiedEncrypt

import java.io.File
import java.util.LinkedHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import miuix.autodensity.AutoDensityConfig
import miuix.os.ProcessUtils

object NotesAutoAppInitiator {
    /**
     * Number of activities between onActivityStarted and onActivityStopped. Going from 0 to 1
     * marks entering the foreground, and going back to 0 marks leaving it.
     */
    private var activityReferences = 0
    /**
     * Holds the last stopped activity's isChangingConfigurations value, so a stop/start pair
     * caused by a configuration change is not reported as a quit followed by a new enter.
     */
    private var isActivityChangingConfigurations = false
    private val TAG =  "NotesAutoAppInitiator"
    /**
     * Maps each widget type to its talkback string. initMainProcess hands it to
     * AccessibilityDelegateUtil; because it is nullable, the ?.let there skips registration when
     * it is null.
     */
    @JvmStatic
    private var accessibility: ((AccessibilityWidgetType) -> Int)? = {
        when (it) {
            AccessibilityWidgetType.CHECKBOX -> R.string.checkbox_talkback
            AccessibilityWidgetType.DONE -> R.string.done_talkback
            AccessibilityWidgetType.BUTTON -> R.string.button_talkback
        }
    }
    /**
     * Guards initLogger so AppLogMgr.init runs once per process. It is set only after init
     * returns, so an init that throws leaves it false.
     */
    @JvmStatic
    var initLog = false

    private fun logDebug(message: String) {
        Logger.d(TAG, message)
    }

    /**
     * Writes logs under <cacheDir>/debug_log with the file name processName + "_log.log", so each
     * process gets its own file. extraFmtInfo is the environment summary built in initDelay. A
     * second call only logs a warning.
     */
    @JvmStatic
    fun initLogger(app: Context, processName: String, extraFmtInfo: String) {
        if (initLog) {
            Log.w(TAG, "already init!!!")
            return
        }
        AppLogMgr.init(
            null, app.cacheDir.path + File.separator + "debug_log",
            app.cacheDir.path + File.separator + "debug_log", false, false, true, 0, 0,
            processName + "_log.log", extraFmtInfo, false
        )
        initLog = true
    }

    /**
     * If the pid lookup returns null, the name becomes "com.miui.notes:<pid>". If the lookup
     * throws, the default "com.miui.notes" stays. Everything after the worker thread is started
     * runs on that thread, not here.
     */
    fun onCreate(app: Application) {
        try {
            Trace.beginSection("NoteApp.onCreate");
            val ts = System.currentTimeMillis()
            Log.w(TAG, "onAppInit ")
            val properties = System.getProperties()
            properties.put("rx2.purge-enabled", false)
            var processName = "com.miui.notes"
            try {
                processName = ProcessUtils.getProcessNameByPid(Process.myPid())
                    ?: "com.miui.notes:${Process.myPid()}"
            } catch (e: Exception) {
                Log.e(TAG, "get processName with exp :${e.message}")
            }
            DatabaseSharedPreferences.getDefault()
            Request.init(app)
            NoteE2EEManager.init(BaseNoteApp.getInstance())
            logDebug("onCreate: $processName")
            ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifeCycleObserver())
            // isPlusProcess is only logged here; later branches call isMiuiPlusProcess again.
            val processNameByPid = ProcessUtils.getProcessNameByPid(Process.myPid())
            val isPlusProcess = processNameByPid.endsWith(":miuiplus")
            logDebug("onCreate,init start,process: $processName,isPlusProcess:$isPlusProcess")

            // ts is passed in so the final log in initDelay reports the time since onCreate began,
            // not since the thread started.
            val backgroundThread = Thread {
                initDelay(ts, processName, app)
            }
            backgroundThread.name = "appInitiatorWorker"

            // 启动线程
            backgroundThread.start()
            // This cost covers only the synchronous part; initDelay logs its own total.
            val cost = System.currentTimeMillis() - ts
            logDebug("onCreate (process:${processName}) finished ,ts cost:${cost}ms")
        } finally {
            Trace.endSection()
        }
        Log.w(Constants.MODULE_TAG, "onAppInit finished")
    }

    /**
     * Writes the timestamp and frame-loss count as an error-level note log entry.
     */
    private fun reportFrameLoss(timestamp: Long, frameLoss: Int) {
        NoteLogger.e("NoteApp", "warning!!!frame loss with ts:${timestamp} ,loss:${frameLoss}")
    }

    /**
     * Matches on the name suffix: "com.miui.notes:miuiplus" gives true, and the main process
     * "com.miui.notes" gives false.
     */
    private fun isMiuiPlusProcess(): Boolean {
        val processNameByPid: String = ProcessUtils.getProcessNameByPid(Process.myPid())
        return processNameByPid.endsWith(":miuiplus")
    }

    // 查询私密文件夹中是否有新方式加密的便签；查询失败时按存在处理
    private fun hasNewEncryptedPrivateNotes(context: Context): Boolean {
        // Limit "1" stops after one match. It looks for type 0 notes in folder -4, by parent_id or
        // origin_parent_id, whose snippet or plain_text starts with "miunifiedencrypt_". use
        // closes the cursor before the count is returned.
        return try {
            val db = NotesDatabaseHelper.getInstance(context).readableDatabase
            val hasNotes = db.query(
                "note",
                arrayOf("_id"),
                "type = ? AND (parent_id = ? OR origin_parent_id = ?) AND (snippet LIKE ? OR plain_text LIKE ?)",
                arrayOf("0", "-4", "-4", "miunifiedencrypt_%", "miunifiedencrypt_%"),
                null,
                null,
                null,
                "1"
            ).use { it.count > 0 }
            Log.d(TAG, "hasNewEncryptedPrivateNotes: $hasNotes")
            hasNotes
        } catch (e: Exception) {
            Log.e(TAG, "hasNewEncryptedPrivateNotes error: ${e.message}")
            true
        }
    }

    /**
     * An exception escaping any step skips every later step, including the activity-callback
     * registration, and is only logged; the trace section is always ended.
     */
    private fun initDelay(ts: Long, process: String, context: Application) {
        Logger.i(TAG, "int process:$process,init start:$ts")

        try {
            Trace.beginSection("NoteApp.init");
            // Early connection needs all four checks to pass. If private notes use the new
            // encryption, it connects now. Otherwise onActivityStarted connects the first time the
            // app comes to the foreground.
            if (!isInRemoteProcess() && Utils.isAboveSDK34()
                && RomUtils.isHyperOS3Rom() && !EncryptNewUtil.isServiceConnected()
            ) {
                if (hasNewEncryptedPrivateNotes(context)) {
                    Log.d(TAG, "initDelay: found new-encrypted private notes, connect service immediately")
                    try {
                        // Both listener callbacks only log; other code checks the state through
                        // EncryptNewUtil.isServiceConnected.
                        EncryptNewUtil.connectToService(
                            BaseNoteApp.getInstance(),
                            object : MiUnifiedEncrypt.ServiceReadyListener {
                                override fun onServiceReady() {
                                    Log.d(TAG, "initDelay: connect service successfully (private notes exist)")
                                }

                                override fun onServiceLost() {
                                    Log.d(TAG, "initDelay: connecting service failed (private notes exist)")
                                }
                            })
                    } catch (e: Exception) {
                        Log.e(TAG, "initDelay: MiUnifiedEncrypt service connection failed, e: $e")
                    }
                } else {
                    Log.d(TAG, "initDelay: no new-encrypted private notes, defer service connection to foreground")
                }
            }
            // LinkedHashMap keeps insertion order, so the environment summary lists hw-Level,
            // fingerprint, db-version and os-version in that order.
            val sMap = LinkedHashMap<String, String>()
            sMap.put("hw-Level", RomUtils.getDeviceLevel())
            sMap.put("build fingerprint", RomUtils.getFingerprint())
            sMap.put("db-version", "53")
            sMap.put("os-version",miuix.core.util.RomUtils.getHyperOsVersion().toString())

            val envInfo = DeviceUtils.getFormattedItemsInfo(
                context,
                sMap,
            )
            logDebug("init $process,channel: with env:$envInfo")
            // Runs after envInfo is built so the logger is set up with it. NoteLogger calls made
            // before setLogAgent below are not forwarded to LoggerUtils.
            initLogger(context, process, envInfo)
            // The handler callback only records the caught throwable through NoteLogger.
            JavaCrashHandler.instance.init(context) { e ->
                NoteLogger.e(
                    TAG,
                    "catch a panic :$e"
                )
            }
            // Skipped in the miuiplus process, the same condition shouldAdaptAutoDensity reports.
            if (!isMiuiPlusProcess()) {
                AutoDensityConfig.init(context)
            }
            // One-time step: the max sort id is copied into PreferenceUtils, then the flag is
            // cleared so later starts skip it.
            if (DragSoftPreferenceUtils.getIsFirstTodoCloud()) {
                logDebug("firstTodoCloud,set max sort id:" + DragSoftPreferenceUtils.getMaxSortID())
                PreferenceUtils.setMaxSortID(
                    DragSoftPreferenceUtils.getMaxSortID()
                )
                DragSoftPreferenceUtils.setIsFirstTodoCloud(false)
            }
            // miuiplus is not one of the remote suffixes, so it also runs initMainProcess, which
            // has its own plus branch.
            if (!isInRemoteProcess()) {
                initMainProcess(context)
                AppLogMgr.trimLogFileWithCapacity(20971520)
            }
            // Each of the five Log priorities is forwarded to LoggerUtils.v with tag, extra and
            // msg. Any other priority value matches no branch and is dropped.
            val logHandle: (Int, String, String, String) -> Unit = { priority, tag, extra, msg ->
                when (priority) {
                    Log.DEBUG -> LoggerUtils.v(tag,extra,msg)
                    Log.INFO -> LoggerUtils.v(tag,extra,msg)
                    Log.WARN -> LoggerUtils.v(tag,extra,msg)
                    Log.ERROR -> LoggerUtils.v(tag,extra,msg)
                    Log.VERBOSE -> LoggerUtils.v(tag,extra,msg)
                }
            }
            NoteLogger.setLogAgent(logHandle)
            // NetConfig may pass a null tag or msg; both become "" because logHandle takes
            // non-null strings.
            NetConfig.logAgent = { level, tag, extra, msg -> logHandle(level, tag ?: "", extra, msg ?: "") }

            // 增大游标窗口大小
            try {
                // The field is private and static, so field[null] sets it for the whole process:
                // 500 * 1024 * 1024 = 524288000. Cursor windows created after this point use it.
                // On failure the platform default stays.
                val field = CursorWindow::class.java.getDeclaredField("sCursorWindowSize")
                field.isAccessible = true
                field[null] = 500 * 1024 * 1024;
            } catch (e: Exception) {
                // 此处将采用默认值
                NoteLogger.e(TAG, e.toString())
            }
            // Activity counting starts only once this line runs on the worker thread.
            context.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    // Marks the app as in the foreground without changing the counter.
                    BaseNoteApp.isInForeground = true
                }

                override fun onActivityStarted(activity: Activity) {
                    // Examples: the first start takes the count from 0 to 1, so the app enters the
                    // foreground, the service is connected if needed and an enter event is
                    // reported. A second activity (1 to 2) does nothing. After a configuration
                    // change, the restart takes 0 to 1, but the flag set on stop blocks the enter
                    // event; the flag is then reset.
                    if (++activityReferences == 1 && !isActivityChangingConfigurations) {
                        BaseNoteApp.isInForeground = true
                        if (Utils.isAboveSDK34()
                            && RomUtils.isHyperOS3Rom() && !EncryptNewUtil.isServiceConnected()
                        ) {
                            logDebug("onActivityStarted: connect MiUnifiedEncrypt service")
                            try {
                                EncryptNewUtil.connectToService(
                                    BaseNoteApp.getInstance(),
                                    object : MiUnifiedEncrypt.ServiceReadyListener {
                                        override fun onServiceReady() {
                                            logDebug("onActivityStarted: connect service successfully")
                                        }

                                        override fun onServiceLost() {
                                            logDebug("onActivityStarted: connecting service failed")
                                        }
                                    })
                            } catch (e: Exception) {
                                logDebug("onActivityStarted: MiUnifiedEncrypt service connection failed, e: $e")
                            }
                        }

                        // builderUUID runs before the enter event is reported, and both are
                        // skipped when no stat instance exists.
                        if (StatHelper.getStatInstance() != null) {
                            Logger.d("NoteAppStat", "onActivityStarted: open APP")
                            StatHelper.getStatInstance().builderUUID()
                            NoteAppStat.reportNoteAppEnterEvent(activity)
                        }
                    }
                    isActivityChangingConfigurations = false
                }

                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {
                    // Read before the decrement so that the same stop decides whether a quit is
                    // reported.
                    isActivityChangingConfigurations = activity.isChangingConfigurations
                    // The > 0 check keeps the count from going negative when a stop arrives for an
                    // activity started before registration.
                    if (activityReferences > 0 && --activityReferences == 0 && !isActivityChangingConfigurations) {
                        BaseNoteApp.isInForeground = false
                        Logger.d("NoteAppStat", "onActivityStopped: quit APP")
                        NoteAppStat.reportNoteAppQuitEvent()
                        // Reset to "SystemBack" after every reported quit.
                        NotesPageStat.QUIT_TYPE = "SystemBack"
                    }
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
            logDebug("init(process:$process) finished ,ts cost:${System.currentTimeMillis() - ts}ms")
        } catch (e: Exception) {
            NoteLogger.e(TAG, "init delay,catch an exp:${e.message}")
        } finally {
            Trace.endSection()
        }
    }

    /**
     * Examples: "com.miui.notes:sync" gives true, "com.miui.notes:miuiplus" gives false, and a
     * null name gives false.
     */
    private fun isInRemoteProcess(): Boolean {
        val processName = ProcessUtils.getProcessNameByPid(Process.myPid())
        return processName != null && (processName.endsWith(":remote")
                ||processName.endsWith(":sync")
                || processName.endsWith(":widgetProvider")
                || processName.endsWith(":task"))
    }

    /**
     * The synchronous part runs on the worker thread. The IO coroutine runs on its own, so
     * TrashNotesScheduler and the lines after it may finish before that block does.
     */
    private fun initMainProcess(app: Application) {
        logDebug("initializeInUiProcess")
        // The disk-full toast is posted to the main looper because Toast needs a looper thread,
        // and the worker thread has none.
        if (RomUtils.isPadMode()) {
            try {
                val count = NoteStore.deleteEmpty(app, null)
                logDebug("pad mode,delete empty notes &update widget with $count notes")
            } catch (e: SQLiteDiskIOException) {
                e.printStackTrace()
                Logger.e(TAG, "catch a exception:${e.message}")
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(app, "space no enlough..", Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Hands the type-to-string mapping to the accessibility helper; skipped when accessibility
        // is null.
        accessibility?.let { AccessibilityDelegateUtil.registerAccessibilityWidgetTypes(it) }
        if (!isMiuiPlusProcess()) {
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.miui.pcbridge.action.runstate.change")
            try {

                // When Utils.isAboveSDK34 holds, the receiver is registered with RECEIVER_EXPORTED
                // so broadcasts sent by other apps can reach it.
                if (Utils.isAboveSDK34()) {
                    app.registerReceiver(mDualScreenRunStateReceiver, intentFilter, Context.RECEIVER_EXPORTED)
                } else {
                    app.registerReceiver(mDualScreenRunStateReceiver, intentFilter)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                logDebug("catch a exception:${e.message}")
            }
        } else {
            logDebug("in miui plus process!!!!")
            // for plus
            val suffix = app.packageName + ":miuiplus"
            NoteLogger.i(TAG, "WebView.setDataDirectorySuffix: $suffix")
            WebView.setDataDirectorySuffix(suffix)
        }
        val notificationManager =
            app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.deleteNotificationChannel("notes_alarm_id")
        notificationManager.deleteNotificationChannel("todo_alarm_id")
        // Renames whichever IO pool thread runs this block to ioWorker.
        CoroutineScope(Dispatchers.IO).launch {
            Thread.currentThread().name = "ioWorker"
            // Network access is turned on once CTA is accepted; international builds also allow
            // Xiaoai.
            if (PreferenceUtils.isCTAAccepted() &&
                !PreferenceUtils.getAllowNetwork(app)
            ) {
                PreferenceUtils.setAllowNetwork(app, true)
            }
            if (RomUtils.isInternationalBuild() && !PreferenceUtils.getAllowXiaoai(app)) {
                PreferenceUtils.setAllowXiaoai(app, true)
            }
            PreferenceUtils.getAudioTimeSharedPref()
            AttachmentUtils.cleanAttachmentFile(app)
            AttachmentUtils.checkAudioFile(app)
            NoteStore.clearSyncInfoIfNeed(app)
            logDebug("startFloatServiceForExpert...")
            // On super-lite builds, float mode is turned off in both Settings.Secure and the
            // preferences. A failing secure write is ignored, and the preference is still cleared.
            if (PreferenceUtils.getEnableFloatMode(app) && Settings.canDrawOverlays(app)) {
                if (!LiteUtils.isSuperLite()) {
                    GlobalStat.Status.isQuickNote = true
                    FloatService.startExcerptService(app, "$TAG->initializeInUiProcess")
                } else {
                    try {
                        Settings.Secure.putInt(
                            BaseNoteApp.getInstance().contentResolver,
                            "notes_pref_enable_float_mode",
                            0
                        )
                    } catch (ignore: Exception) {
                    }
                    PreferenceUtils.setEnableFloatMode(app, false)
                }
            }
            // Tells note observers to reload after the cleanup steps above.
            app.contentResolver.notifyChange(Notes.Note.CONTENT_URI, null, false)
            DoodleApplication.init(app)
            try {
                // Exceptions from checkAutoStart are only logged, so setMiuiWidgetSupported still
                // runs.
                checkAutoStart(app)

            } catch (e: Exception) {
                NoteLogger.d("NoteApp", e.message.toString())
            }
            UIUtils.setMiuiWidgetSupported(app)
        }
        TrashNotesScheduler(app).schedule()
        PermissionUtils.initPermissionsFlagGroup()
        // 设置默认的夜间模式
        ResourceManager.isNightMode = UIUtils.isNightMode(app)
    }

    /**
     * Uses the same check that decides whether AutoDensityConfig.init runs.
     */
    fun shouldAdaptAutoDensity(): Boolean {
        return !isMiuiPlusProcess()
    }

    /**
     * Clip data is cleared in every process. The receiver is unregistered only in processes where
     * initMainProcess registers it, and a failed unregister is just printed.
     */
    fun onTerminate(app: Application) {
        NoteClipManager.clearClipData()
        if (isInRemoteProcess() || isMiuiPlusProcess()) {
            return
        }
        try {
            app.unregisterReceiver(mDualScreenRunStateReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Logs process-wide events from ProcessLifecycleOwner, which combine all activities.
     */
    private class AppLifeCycleObserver : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
            NoteLogger.i(TAG, "onAppCreate")
        }

        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
            NoteLogger.i(TAG, "onAppStart")
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            NoteLogger.i(TAG, "onAppResume")
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            NoteLogger.i(TAG, "onAppPause")
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            NoteLogger.i(TAG, "onAppStop")
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            NoteLogger.i(TAG, "onAppDestroy")
        }
    }

    internal fun checkAutoStart(app: Application) {
        if (AutoStartManager.checkAutoStart(app) == 0) {
            return
        }
        var needAutoStart = PreferenceUtils.getEnableFloatMode(BaseNoteApp.getInstance())
        if (!needAutoStart) {
            val current = System.currentTimeMillis()
            Logger.i("NoteApp", "setupAlarms: currentDate=" + Utils.formatTime(current))
            // Adds the caller_is_privacy flag to the query URI.
            val uri: Uri = NotesProvider.appendFlag(
                Notes.Note.CONTENT_URI, "caller_is_privacy"
            )
            val projection =
                arrayOf("_id", "alert_date")
            val selection: String = "alert_date>? AND type=0"
            NoteLogger.d("NoteApp", "query notes  data for alert ")
            // The current time is passed as a string argument for the alert_date comparison; a
            // null cursor is skipped.
            val cursor = app.contentResolver.query(
                uri,
                projection,
                selection,
                arrayOf(current.toString()),
                null
            )
            cursor?.let {
                with(NoteEntityHelper) {
                    cursor.useWithClose("NoteAppInit") {
                        if (it.count > 0) {
                            needAutoStart = true
                        }
                    }
                }
            }
        }
        // Queried only when neither float mode nor a note alert already set the flag.
        if (!needAutoStart) {
            val current = System.currentTimeMillis()
            Logger.i(
                "NoteApp",
                "setupTodoAlarms: currentDate=" + Utils.formatTime(current)
            )

            val uri = Uri.parse("content://com.miui.todo.provider/todo/outer")
            val selection = "remind_time >? AND is_finish == 0"
            // A null projection returns every column, but only the row count is used.
            val cursor = app.contentResolver.query(
                uri, null, selection,
                arrayOf(current.toString()), null
            )
            NoteLogger.d("NoteApp", "query notes  data for reminder ")
            cursor?.let {
                with(NoteEntityHelper) {
                    cursor.useWithClose("NoteApp") {
                        if (it.count > 0) {
                            needAutoStart = true
                        }
                    }
                }
            }
        }
        if (needAutoStart) {
            Utils.checkAndswitchAutoStart()
            return
        }
    }

    /**
     * Created on first access by lazy, so registration and unregistration use the same instance.
     */
    private val mDualScreenRunStateReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                Logger.d(
                    TAG,
                    "mDualScreenRunStateReceiver-onReceive:" + intent.action
                )
                if ("com.miui.pcbridge.action.runstate.change" == intent.action) {
                    // A missing run_state defaults to 0, which sets the PC live state to false.
                    val state = intent.getIntExtra("run_state", 0)
                    DualScreenManager.getInstance().setPcActivityLiveState(state != 0)
                }
            }
        }
    }

}
