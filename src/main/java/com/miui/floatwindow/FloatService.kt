/*
 * Runs the excerpt float window as a foreground service. A first onStartCommand registers every
 * receiver, observer and clipboard listener and records the display, font and night-mode values
 * seen at start. onConfigurationChanged compares new values against those records; when something
 * changed, it tears the windows down with removeFloatViews and posts delayedShowTask to restart
 * tracking after 200 ms. Stop broadcasts and screenshot or gesture broadcasts go through the same
 * teardown. The handler and the floatWindowEnabled flag are shared by all of these paths, and
 * onDestroy undoes the registrations.
 */
package com.miui.floatwindow

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.database.ContentObserver
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.WindowManager
import android.view.inspector.WindowInspector

import app.AppContext

import com.miui.notes.R

import compat.SdkVersion

import device.DeviceUtils
import device.UiUtils

import excerpt.ClipChangedListener
import excerpt.ExcerptSettingsObserver
import excerpt.FloatWindowManager

import fullwindow.ExcerptStatus

import java.util.Locale

import kotlinx.coroutines.cancel

import logging.AppLog

import logger.AppLogger

import logging.LogHelper

import notedata.NoteContract
import notedata.NoteState

import receiver.AppInstallBroadcastReceiver

import res.Strings

import settings.ExcerptSettings

import tracker.Tracker

import utils.WindowManagerUtils

class FloatService : Service() {
    /**
     * Main-thread task that restarts tracking and marks the window as enabled again. It is always
     * removed before being posted, so at most one copy waits in the handler queue.
     */
    private val delayedShowTask = Runnable {
        Tracker.start()
        floatWindowEnabled = true
    }
    /**
     * Registered twice in onStartCommand: once exported for the screenshot and gesture actions,
     * and once unexported or permission-guarded for the four stop actions. Each stop action only
     * tears down the views. The service itself keeps running.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action ?: return

            when (action) {
                "miui.intent.action.STOP_FLOAT_SERVICE",
                "com.miui.floatwindow.action.STOP_FLOAT_SERVICE",
                "miui.intent.action.STOP_EXCERPT_SERVICE",
                "com.miui.floatwindow.action.STOP_EXCERPT_SERVICE" -> {
                    Tracker.stop()
                    removeFloatViews()
                }

                "miui.intent.TAKE_SCREENSHOT",
                "com.android.systemui.fsgesture" -> {
                    // A screenshot or gesture hides the windows at once, then queues an immediate
                    // restart of tracking on the main looper.
                    removeFloatViews()
                    // handler is created here or in onConfigurationChanged, whichever runs first.
                    if (handler == null) { handler = Handler(Looper.getMainLooper()) }
                    handler?.removeCallbacks(delayedShowTask)
                    handler?.post(delayedShowTask)
                }
            }
        }
    }
    /**
     * Lazy, so it is only built when onStartCommand registers it on the note content URI or when
     * onDestroy unregisters it. Its callbacks are not overridden.
     */
    private val settingsObserver: ContentObserver by lazy {
        object : ContentObserver(Handler(mainLooper)) {}
    }
    /**
     * Watches the focus-mode and kid-mode global settings after initialization.
     */
    private var contentObserver: ExcerptSettingsObserver? = null

    private var notificationManager: NotificationManager? = null
    private var notificationBuilder: Notification.Builder? = null
    // for locale change
    private var currentLocale: Locale? = null

    /**
     * Baselines that onConfigurationChanged compares against. uiModeNightFlags holds the same
     * masked form as uiMode and 48, so the two values can be compared directly.
     */
    private var uiModeNightFlags = 0
    private var displayMode = 0
    private var currentFontScale = 1.0F
    private var currentFontWeight = 50

    var clipboardManager: ClipboardManager? = null
    var clipChangedListener: ClipChangedListener? = null
    var noteState: NoteState? = null

    private var appInstallReceiver: AppInstallBroadcastReceiver? = null

    private var handler: Handler? = null

    /**
     * A UI rebuild in onConfigurationChanged happens only while both counters are zero.
     */
    private var pendingStart = 0
    private var pendingStop = 0

    /**
     * Public so that other code can read it. It is cleared by every teardown and set by
     * delayedShowTask or by a first start while excerpt mode is allowed.
     */
    var floatWindowEnabled = false
    /**
     * Guards the one-time setup in onStartCommand. Repeated start commands skip that setup, so
     * receivers and observers are not registered twice.
     */
    private var initialized = false

    /**
     * 前台服务通知
     */
    private fun startForegroundNotification() {
        val importance = 3
        // The channel id is the notification id as text, "110", so the channel and the
        // notification share one number.
        val channelId = FLOAT_SERVICE_NOTIFICATION_ID.toString()
        val notificationChannel = NotificationChannel(
            channelId,
            getString(Strings.pref_title_todo_float_mode),
            importance
        )

        notificationChannel.enableLights(false)
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager!!.createNotificationChannel(notificationChannel)
        notificationBuilder = Notification.Builder(this, notificationChannel.id)
        notificationBuilder?.setContentIntent(PendingIntent.getBroadcast(this, 0, Intent(""), PendingIntent.FLAG_IMMUTABLE))
            ?.setContentTitle(getString(Strings.app_name))
            ?.setContentText(getString(Strings.app_notification_info))
            ?.setSmallIcon(R.drawable.notifi_small_icon)
            ?.setOngoing(true)
            ?.setGroup("group1")
            ?.setWhen(0)
        // Needed after startForegroundService, which startExcerptService uses; the builder is kept
        // so that a locale change can re-notify with translated text.
        startForeground(FLOAT_SERVICE_NOTIFICATION_ID, requireNotNull(notificationBuilder).build())
    }

    /**
     * Tears down both overlay views in a fixed order and stops tracking; floatWindow and entryView
     * are nulled at the end, so a second call finds nothing to do.
     */
    private fun removeFloatViews() {
        handler?.removeCallbacks(delayedShowTask)
        // 停止收集
        Tracker.stop()
        val manager = FloatWindowManager.instance
        val floatWindow = manager.floatWindow
        if (floatWindow != null) {
            // save the panel state so it can be restored when the window comes back
            Log.i("AgenticNote", "[AgenticNote][FloatFullWindow] saveExcerptStatus")
            // The snapshot is kept on the manager, so it outlives the window that is about to be
            // removed.
            val status = ExcerptStatus()
            status.windowMode = floatWindow.windowMode
            status.itemPosition = floatWindow.itemPosition
            status.pageIndex = floatWindow.pageIndex
            status.panelExpanded = floatWindow.panelExpanded
            status.scrollOffset = floatWindow.scrollOffset
            manager.excerptStatus = status
            manager.floatWindow?.let { window ->
                if (window.contentObserver != null) {
                    window.appContext.contentResolver.unregisterContentObserver(window.contentObserver)
                }
            }
            manager.floatWindow?.let { window ->
                val receiverHelper = window.receiverHelper
                receiverHelper.context?.unregisterReceiver(receiverHelper.receiver)
            }
            // The listener is cleared on the manager too, so the next window does not try to
            // remove a stale one.
            if (manager.globalLayoutListener != null) {
                manager.floatWindow?.viewTreeObserver?.removeOnGlobalLayoutListener(manager.globalLayoutListener)
                manager.globalLayoutListener = null
            }
            manager.floatWindow?.let { window ->
                if (manager.windowManager == null) {
                    manager.windowManager = AppContext.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                }
                val windowManager = manager.windowManager
                // removeView is only called when the window inspector lists the view as attached,
                // since WindowManager rejects views it does not hold.
                if (WindowInspector.getGlobalWindowViews() != null &&
                    WindowInspector.getGlobalWindowViews().contains(window) && windowManager != null
                ) {
                    windowManager.removeView(window)
                }
            }
            manager.floatWindow?.let { window ->
                val tipsView = window.tipsView
                // The tips view is removed through the window's own WindowManager, and only while
                // it is still attached.
                if (tipsView != null && tipsView.isAttachedToWindow) {
                    Log.d("AgenticNote", "[AgenticNote][FloatFullWindow] removeTipsWindow")
                    window.windowManager.removeView(window.tipsView)
                    window.tipsView = null
                }
            }
            manager.floatWindow = null
        }
        val entryView = manager.entryView
        if (entryView != null) {
            // The entry view goes through the same lazy WindowManager lookup and attachment check
            // as the main window.
            if (manager.windowManager == null) {
                manager.windowManager = AppContext.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            }
            val windowManager = manager.windowManager
            if (WindowInspector.getGlobalWindowViews() != null &&
                WindowInspector.getGlobalWindowViews().contains(entryView) && windowManager != null
            ) {
                windowManager.removeView(entryView)
            }
            manager.entryView = null
        }
        floatWindowEnabled = false
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * On a flip device in multi-window mode the method tears down the views and returns early.
     * Otherwise it sets flipInnerNeedSynchronizeUI whenever locale, night mode, display mode, font
     * scale or font weight differs from the stored baseline, and it updates that baseline.
     * Example: font scale goes from 1.0 to 1.15, so currentFontScale becomes 1.15 and the views
     * are rebuilt after 200 ms.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (DeviceUtils.isFlipDevice() && WindowManagerUtils.isInMultiWindowMode(applicationContext)) {
            Log.i("AgenticNote", "[AgenticNote][FloatService] onConfigurationChanged, stopFloatWindowService")
            Tracker.stop()
            removeFloatViews()
            handler?.removeCallbacks(delayedShowTask)
            floatWindowEnabled = false
            return
        }
        val newLocale = getLocaleFromConfig(newConfig)
        val barId = UiUtils.getDisplayMode(this)
        var flipInnerNeedSynchronizeUI = false
        if (newLocale != null) {
            val old = this.currentLocale
            if (old == null || !old.equals(newLocale)) {
                currentLocale = newLocale
                // A locale change counts toward a rebuild only when the notification already
                // exists, because the flag is set inside the block that re-posts the notification
                // text.
                if (notificationManager != null && notificationBuilder != null) {
                    notificationBuilder?.let { builder ->
                        builder.setContentTitle(getString(Strings.app_name))
                        builder.setContentText(getString(Strings.app_notification_info))
                        notificationManager?.notify(FLOAT_SERVICE_NOTIFICATION_ID, builder.build())
                        flipInnerNeedSynchronizeUI = true
                    }
                }
            }
        }
        if (uiModeNightFlags != (newConfig.uiMode and 48)) {
            uiModeNightFlags = newConfig.uiMode and 48
            flipInnerNeedSynchronizeUI = true
        }
        if (displayMode != barId) {
            displayMode = barId
            flipInnerNeedSynchronizeUI = true
        }
        val newFontScale = newConfig.fontScale
        // The font weight is read from system settings rather than from newConfig, with the same
        // default of 50 that the field starts with.
        val newFontWeight = Settings.System.getInt(AppContext.instance.contentResolver, "key_miui_font_weight_scale", 50)
        AppLogger.debug(
            "FloatService",
            " newFontScale = ${newConfig.fontScale} oldFontScale = $currentFontScale newFontWeight = $newFontWeight oldFontWeight = $currentFontWeight"
        )
        if (currentFontScale != newFontScale) {
            currentFontScale = newFontScale
            flipInnerNeedSynchronizeUI = true
        }
        if (currentFontWeight != newFontWeight) {
            currentFontWeight = newFontWeight
            flipInnerNeedSynchronizeUI = true
        }
        val excerptView = FloatWindowManager.instance.floatWindow
        if (excerptView != null) {
            // Clicking the tips view and dismissing the menus first means that no popup stays
            // drawn for the old configuration.
            excerptView.tipsView?.performClick()
            excerptView.dismissMenus()
            if (!excerptView.isMinimized()) {
                val foldState = excerptView.foldState
                // Only a non-minimized window is adjusted. foldState 1 refreshes with angleChange
                // true; foldState 2 resets panelState 2 to 0, undoes aggregation, and refreshes
                // with angleChange false. Any other value leaves the layout as it is.
                if (foldState != 2) {
                    if (foldState == 1) {
                        excerptView.refreshLayout(angleChange = true)
                    }
                } else {
                    if (excerptView.panelState == 2) {
                        excerptView.changePanelState(0)
                        val aggregationStatusManager = excerptView.aggregationStatusManager
                        if (aggregationStatusManager != null && aggregationStatusManager.aggregationState != null) {
                            val aggregationState = aggregationStatusManager.aggregationState!!
                            if (aggregationState.isAggregated) {
                                aggregationStatusManager.updateAggregation(isAggregation = false)
                            }
                        }
                    }
                    excerptView.refreshLayout(angleChange = false)
                }
            }
        }
        // The window is read again because the block above may have changed manager state; the
        // orientation is always recorded, so the next call only compares against this one.
        val excerptView2 = FloatWindowManager.instance.floatWindow
        if (excerptView2 != null) {
            AppLog.debug("BaseFloatFullWindow", "onServiceConfigChanged: in base float")
            // On a fold device, a new orientation returns the window to its default position and y
            // offset.
            if (DeviceUtils.isFoldDevice() && excerptView2.lastOrientation != newConfig.orientation) {
                if (excerptView2.panelState == 2) {
                    excerptView2.changePanelState(0)
                }
                excerptView2.resetPosition(true)
                val layoutParams = excerptView2.windowLayoutParams
                layoutParams.y = excerptView2.defaultY
                excerptView2.updateLayoutParams(layoutParams)
            }
            excerptView2.lastOrientation = newConfig.orientation
        }
        // A flip device outside multi-window with no window enabled forces a rebuild even when
        // nothing else changed, so the window is recreated there.
        if (!flipInnerNeedSynchronizeUI && !floatWindowEnabled && DeviceUtils.isFlipDevice() && !WindowManagerUtils.isInMultiWindowMode(applicationContext)) {
            AppLogger.info("FloatService", "onConfigurationChanged, flip inner need create")
            flipInnerNeedSynchronizeUI = true
        }
        // The rebuild also needs excerpt mode turned on; the 200 ms delay lets the new
        // configuration settle before tracking restarts.
        if (flipInnerNeedSynchronizeUI && pendingStart == 0 && pendingStop == 0 && ExcerptSettings.isExcerptEnabled()) {
            removeFloatViews()
            if (handler == null) { handler = Handler(Looper.getMainLooper()) }
            handler?.postDelayed(delayedShowTask, 200L)
            Tracker.resume()
        }
    }

    /**
     * On API 30 and below, the service enters the foreground here; on newer versions this happens
     * in onStartCommand.
     */
    override fun onCreate() {
        super.onCreate()
        if (android.os.Build.VERSION.SDK_INT <= 30) {
            startForegroundNotification()
        }
        LogHelper.log("[AgenticNote][", "FloatService", "] ", "onCreate", "AgenticNote")
    }

    /**
     * Every unregister is wrapped in runCatching, so one failure, such as a receiver that was
     * never registered, is logged without stopping the rest of the cleanup.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d("AgenticNote", "[AgenticNote][FloatService] onDestroy")
        initialized = false
        removeFloatViews()

        // One unregister call removes both filters registered for broadcastReceiver.
        runCatching { unregisterReceiver(broadcastReceiver) }
            .onFailure {
                val error = "onDestroy/unregister mBroadcastReceiver:${it.stackTraceToString()}"
                Log.e("AgenticNote", "[AgenticNote][FloatService] $error")
            }
        runCatching { unregisterReceiver(appInstallReceiver) }
            .onFailure {
                val error = "onDestroy/unregister mAppInstallRemovedReceiver:${it.stackTraceToString()}"
                Log.e("AgenticNote", "[AgenticNote][FloatService] $error")
            }

        // The install receiver's two coroutine scopes are cancelled separately, so a failure in
        // one still lets the other be cancelled.
        appInstallReceiver?.let {
            runCatching { it.mainScope.cancel() }
                .onFailure {
                    val error = "unregister mainScope: ${it.stackTraceToString()}"
                    Log.e("AgenticNote", "[AgenticNote][AppInstallBroadcastReceiver] $error")
                }
            runCatching { it.scope.cancel() }
                .onFailure {
                    val error = "unregister scope: ${it.stackTraceToString()}"
                    Log.e("AgenticNote", "[AgenticNote][AppInstallBroadcastReceiver] $error")
                }
        }

        contentObserver?.let {
            AppContext.instance.contentResolver.unregisterContentObserver(it)
        }
        clipboardManager?.removePrimaryClipChangedListener(clipChangedListener)

        contentResolver.unregisterContentObserver(settingsObserver)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        LogHelper.log("[AgenticNote][", "FloatService", "] ", "onLowMemory", "AgenticNote")
    }

    /**
     * Runs on every start request. The setup block runs once, guarded by initialized, and the
     * expand-panel extra is handled on every call.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // On API above 30, startForeground is called on each start command, which meets the
        // foreground deadline that startForegroundService sets.
        if (android.os.Build.VERSION.SDK_INT > 30) {
            startForegroundNotification()
        }

        AppLogger.debug("FloatService", "onStartCommand")

        if (initialized) {
            Log.e("AgenticNote", "[AgenticNote][FloatService] init: already init!!!!")
        } else {
            val config = resources.configuration
            AppLogger.debug("FloatService", "init(), ${getLocaleFromConfig(config).also { currentLocale = it }}")

            // The night value is stored in the masked uiMode form, so the first configuration
            // change compares like with like.
            uiModeNightFlags = if (UiUtils.isNightMode()) {
                32
            } else {
                16
            }

            // Focus mode, kid mode or a disabled excerpt switch each leave the window disabled and
            // tracking off; the receivers below are registered either way.
            if (Settings.Global.getInt(AppContext.instance.contentResolver, "settings_focus_mode_status", 0) == 1 ||
                Settings.Global.getInt(AppContext.instance.contentResolver, "kid_mode_status", 0) == 1 ||
                !ExcerptSettings.isExcerptEnabled()
            ) {
                floatWindowEnabled = false
            } else {
                Tracker.start()
                floatWindowEnabled = true
            }

            // On Tiramisu and above, an explicit export flag is required when registering a
            // runtime receiver.
            appInstallReceiver = AppInstallBroadcastReceiver().also {
                if (SdkVersion.isAtLeastTiramisu()) {
                    registerReceiver(it, it.intentFilter, RECEIVER_EXPORTED)
                } else {
                    registerReceiver(it, it.intentFilter)
                }
            }

            val filter = IntentFilter().apply {
                addAction("com.android.systemui.fsgesture")
                addAction("miui.intent.TAKE_SCREENSHOT")
            }
            if (SdkVersion.isAtLeastTiramisu()) {
                registerReceiver(broadcastReceiver, filter, RECEIVER_EXPORTED)
            } else {
                registerReceiver(broadcastReceiver, filter)
            }

            val intentFilter =
                IntentFilter().also { it ->
                    it.addAction("miui.intent.action.STOP_FLOAT_SERVICE")
                    it.addAction("com.miui.floatwindow.action.STOP_FLOAT_SERVICE")
                    it.addAction("miui.intent.action.STOP_EXCERPT_SERVICE")
                    it.addAction("com.miui.floatwindow.action.STOP_EXCERPT_SERVICE")
                }
            // The stop actions are not exported on Tiramisu and above; below it, senders need the
            // notes access permission instead.
            if (SdkVersion.isAtLeastTiramisu()) {
                registerReceiver(broadcastReceiver, intentFilter, RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(broadcastReceiver, intentFilter,
                    "com.miui.notes.permission.ACCESS_NOTE", null
                )
            }

            this.also {
                contentObserver = ExcerptSettingsObserver(this)
                AppContext.instance.contentResolver.registerContentObserver(
                    Settings.Global.getUriFor("settings_focus_mode_status"),
                    false,
                    requireNotNull(contentObserver)
                )
                AppContext.instance.contentResolver.registerContentObserver(
                    Settings.Global.getUriFor("kid_mode_status"),
                    false,
                    requireNotNull(contentObserver)
                )
            }

            // These reads set the baselines; without them the first configuration change would
            // compare against the field defaults.
            displayMode = UiUtils.getDisplayMode(this)
            currentFontScale = Settings.System.getFloat(AppContext.instance.contentResolver, "font_scale", 1.0F)
            currentFontWeight = Settings.System.getInt(AppContext.instance.contentResolver, "key_miui_font_weight_scale", 50)
            AppLogger.debug("FloatService", " mCurrentFontScale = $currentFontScale mCurrentFontWeight = $currentFontWeight")

            Log.d("AgenticNote", "[AgenticNote][FloatService] registerClipEvents ")
            clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // The clipboard listener stays registered for the life of the service and is removed
            // in onDestroy.
            clipChangedListener = ClipChangedListener(this).also {
                clipboardManager!!.addPrimaryClipChangedListener(it)
            }

            noteState = NoteState(-1L, 0L, "")
            // notifyForDescendants is true, so changes under any child of the notes URI reach
            // settingsObserver.
            contentResolver.registerContentObserver(
                NoteContract.CONTENT_URI, true, settingsObserver
            )

            initialized = true
        }

        if (intent != null && intent.getBooleanExtra("expand_quick_note_panel", false)) {
            AppLogger.debug("FloatService", "onStartCommand: expand quick note panel")
            val manager = FloatWindowManager.instance
            val floatWindow = manager.floatWindow
            // If there is no window yet, the request time is stored as pendingShowTime instead of
            // being dropped.
            if (floatWindow == null) {
                manager.pendingShowTime = SystemClock.elapsedRealtime()
                val tag = manager.logTag
                Log.d(
                    "AgenticNote",
                    if (!tag.isNullOrEmpty()) "[AgenticNote][$tag] showQuickNoteUI: window not ready, pending"
                    else "[AgenticNote] showQuickNoteUI: window not ready, pending"
                )
            } else {
                floatWindow.showQuickNoteUI(true)
            }
        }

        // The return value is whatever the base Service class returns.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        LogHelper.log("[AgenticNote][", "FloatService", "] ", "onTaskRemoved", "AgenticNote")
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        LogHelper.log("[AgenticNote][", "FloatService", "] ", "onTrimMemory", "AgenticNote")
    }

    companion object {
        private const val FLOAT_SERVICE_NOTIFICATION_ID = 110

        /**
         * JvmOverloads also gives Java callers a two-argument form with expandPanel false.
         */
        @JvmOverloads
        fun startExcerptService(app: Context, invokeSource: String, expandPanel: Boolean = false) {
            AppLogger.debug("FloatService", "startExcerptService. invokeSource:$invokeSource expandPanel:$expandPanel")
            // With the excerpt switch off, no intent is sent, so no service starts and no
            // foreground deadline begins.
            if (!ExcerptSettings.isExcerptEnabled()) {
                AppLogger.debug("FloatService", "startExcerptService aborted: excerpt switch disabled")
                return
            }

            val intent = Intent(app, FloatService::class.java)
            if (expandPanel) {
                intent.putExtra("expand_quick_note_panel", true)
            }
            app.startForegroundService(intent)
        }

        /**
         * Only the first locale in the configuration's list is used.
         */
        fun getLocaleFromConfig(configuration: Configuration): Locale {
            return configuration.locales[0]
        }
    }
}
