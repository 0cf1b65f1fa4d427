/*
 * Serves recording commands to other apps through ContentProvider.call(): "getRecordingState"
 * reports the current state, and "startRecording" works as a toggle that starts, resumes or stops
 * a recording session. Each call first checks that the user is unlocked. A start request from a
 * non-foreground user is forwarded to the foreground user's provider, and calls or VoIP block it.
 * Otherwise the code either drives the shared RecordingStateHolder directly, or launches the notes
 * UI and records the reason in the holder's flags (providerStartRequested, fromAiKey and others)
 * so that the UI can finish the flow. Which path runs depends on CTA completion, microphone
 * permission, notification state, lock screen and app-lock state.
 */
package com.miui.notes.notesui.feature.audio.provider

import android.Manifest
import android.app.ActivityManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.UserHandle
import android.os.UserManager
import android.provider.Settings
import android.util.Log
import com.miui.notes.notesui.feature.audio.notification.NotesRecordingForegroundService
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import ik.ThemeRunnable
import java.lang.reflect.Method
import logging.AppLogger
import m7.AiKeyFeatures
import miui.accounts.ExtraAccountManager
import pe.ApplicationComponent
import qj.CtaStateManager
import com.miui.notes.R.string as AppStrings
import vi.ActiveRecordingState
import vi.CallStateProvider
import vi.PausedRecordingState
import vi.RecordingStateHolder

// ====================================================================================================
// 录音命令 ContentProvider
// ====================================================================================================
class RecordingCommandProvider : ContentProvider() {

    /**
     * Holds helpers that need only a Context, so call() and launchNotesForRecording can use them
     * without provider state.
     */
    companion object {
        private const val TAG = "RecordingCmdProvider"

        // 反射缓存：ActivityManager.getCurrentUser() 与 UserHandle.getUserId(int)
        @Volatile private var cachedGetCurrentUserMethod: Method? = null
        /**
         * Reflected hidden-API methods are looked up once and reused. A race between two callers
         * only repeats the lookup, because each caller writes the same Method.
         */
        @Volatile private var cachedGetUserIdMethod: Method? = null

        /**
         * Recording counts as notifiable only when app notifications are on and the recording
         * channel is not blocked. Other paths use this to choose between starting directly and
         * launching the UI.
         */
        fun isRecordingNotificationEnabled(context: Context): Boolean {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                ?: return false
            val nmEnabled = notificationManager.areNotificationsEnabled()
            val channel = notificationManager.getNotificationChannel("notes_voice_recording_v2")
            // A channel that does not exist yet counts as enabled; only an existing channel with
            // IMPORTANCE_NONE turns this off.
            val channelEnabled = channel?.let { it.importance != NotificationManager.IMPORTANCE_NONE } ?: true
            AppLogger.i(
                TAG,
                "isNotificationEffectivelyEnabled: nmEnabled=$nmEnabled, channelEnabled=$channelEnabled, channelImportance=${channel?.importance}"
            )
            return nmEnabled && channelEnabled
        }

        /**
         * Move Notes' existing task to foreground via ActivityManager.AppTask.
         * Returns true if task was found and moved to front, false if no task found.
         * All exceptions are caught internally.
         */
        fun moveNotesTaskToFront(context: Context): Boolean {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
            try {
                // Picks the first app task whose base intent names this package, either through
                // its component or through its explicit package, and brings it to the front.
                val notesTask = am.appTasks.firstOrNull { task ->
                    val intent = task.taskInfo.baseIntent
                    intent.component?.packageName == context.packageName ||
                        intent.`package` == context.packageName
                }
                if (notesTask != null) {
                    notesTask.moveToFront()
                    return true
                }
            } catch (e: Exception) {
                AppLogger.i(TAG, "moveNotesTaskToFront failed: ${e.message}")
            }
            return false
        }
    }

    // --- 依赖注入 ---
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ProviderEntryPoint

    /**
     * Resolved lazily because the provider's context is not set until the provider is attached.
     * requireNotNull throws if this is touched before then.
     */
    private val service: ProviderEntryPoint by lazy {
        EntryPointAccessors
            .fromApplication(requireNotNull(context), ProviderEntryPoint::class.java)
    }
    /**
     * Both are getters, so every access asks the component again. The cast to ApplicationComponent
     * works only if the object behind the entry point also implements that interface.
     */
    val recordingController: RecordingStateHolder get() = (service as ApplicationComponent).recordingStateHolder()
    val prefs: CtaStateManager get() = (service as ApplicationComponent).ctaStateManager()

    /**
     * Once the user is seen as unlocked, this stays true for the life of the provider, so
     * UserManager is asked only until the first unlocked result.
     */
    @Volatile private var userUnlockedCached = false

    /**
     * Every reply carries an Int "status". "getRecordingState" returns 0, 1 or 2. "startRecording"
     * returns 0 when the request was handled (including a deliberate no-op) and -1 on failure, and
     * unknown methods return -1.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // Without a context nothing can run, so "startRecording" reports failure (-1) and any
        // other method reports the idle value 0.
        if (context == null) {
            AppLogger.e(TAG, "call() method=$method: context is null, returning safe default")
            return Bundle().apply {
                putInt("status", if (method == "startRecording") -1 else 0)
            }
        }

        val isUnlocked = if (userUnlockedCached) true else {
            val result = runCatching {
                val um = context!!.getSystemService(UserManager::class.java)
                um?.isUserUnlocked ?: true
            }
            // A failed query or a missing UserManager counts as unlocked, so errors never block
            // calls. Only a real false result rejects the call.
            val unlocked = result.getOrDefault(true)
            if (unlocked) userUnlockedCached = true
            unlocked
        }
        // In direct boot the holder and credential-protected storage must not be touched, so the
        // call answers before recordingController is first accessed.
        if (!isUnlocked) {
            val msg = "call() method=$method rejected: user not unlocked (direct boot)"
            Log.i("AgenticNote", "[AgenticNote][RecordingCmdProvider] $msg")
            return Bundle().apply {
                putInt("status", if (method == "startRecording") -1 else 0)
            }
        }
        // The caller's uid is only logged here; no permission decision is made from it.
        val callingUid = Binder.getCallingUid()
        val state = recordingController.state
        AppLogger.i(
            TAG,
            "call() method=$method, callingUid=$callingUid, state=${state.value}"
        )
        val bundle = Bundle()
        when (method) {
            "getRecordingState" -> {
                // For example, a paused session yields 2 and an idle holder yields 0. Any state
                // other than ActiveRecordingState or PausedRecordingState maps to 0.
                val status = when (state.value) {
                    is ActiveRecordingState -> 1
                    is PausedRecordingState -> 2
                    else -> 0
                }
                bundle.putInt("status", status)
            }

            "startRecording" -> {
                val callContext = context
                if (callContext == null) {
                    AppLogger.e(TAG, "startRecording: context is null")
                    bundle.putInt("status", -1)
                    return bundle
                }
                // Missing extras or a missing "is_private" key both mean a non-private recording.
                val isPrivate = extras?.getBoolean("is_private", false) ?: false
                // 用户隔离：检测前台用户与调用方用户是否匹配
                val foregroundUserId = try {
                    (cachedGetCurrentUserMethod ?: ActivityManager::class.java.getMethod("getCurrentUser").also { cachedGetCurrentUserMethod = it })
                        .invoke(null) as? Int ?: -1
                } catch (e: Exception) {
                    AppLogger.i(TAG, "getForegroundUserId failed: ${e.message}")
                    -1
                }

                // 通过 myUid 提取调用方 userId，反射失败时按 uid / 100000 计算
                val myUid = android.os.Process.myUid()
                // Uses this process's own uid, not the caller's. If reflection fails, the user id
                // comes from Android's per-user uid range, for example uid 1010123 / 100000 = user
                // 10.
                val myUserId = try {
                    (cachedGetUserIdMethod ?: UserHandle::class.java.getMethod("getUserId", Int::class.javaPrimitiveType).also { cachedGetUserIdMethod = it })
                        .invoke(null, myUid) as? Int ?: (myUid / 100000)
                } catch (e: Exception) {
                    myUid / 100000
                }

                // A foreground user of -1 (lookup failed) never forwards, so the request is
                // handled locally.
                if (foregroundUserId >= 0 && foregroundUserId != myUserId) {
                    // 前台用户与调用方用户不一致，转发给前台用户的 RecordingCommandProvider 处理
                    AppLogger.i(
                        TAG,
                        "startRecording: foreground user=$foregroundUserId != myUser=$myUserId, forwarding to foreground user"
                    )
                    // The other user's reply is mapped back: anything but -1 becomes 0 here, and a
                    // failed or null reply becomes -1.
                    val forwarded = forwardToUser(callContext, foregroundUserId, method, isPrivate)
                    bundle.putInt("status", if (forwarded) 0 else -1)
                    return bundle
                }

                // Recording is refused during a phone or VoIP call. The notice is posted to the
                // main looper because call() runs on a binder thread.
                if (CallStateProvider.isInCallOrVoip(callContext)) {
                    AppLogger.w(TAG, "startRecording: blocked by call/voip")
                    try {
                        val blockedMsg = callContext.getString(AppStrings.recording_blocked_by_call)
                        Handler(Looper.getMainLooper()).post(ThemeRunnable(callContext, blockedMsg))
                    } catch (e: Exception) {
                        AppLogger.w(TAG, "startRecording: toast failed: ${e.message}")
                    }
                    bundle.putInt("status", -1)
                    return bundle
                }
                // With a session already running, "startRecording" acts as a toggle: it resumes a
                // paused session, or stops and saves a running one.
                if (recordingController.hasActiveSession()) {
                    // A paused session is resumed through the foreground service, not stopped.
                    if (recordingController.isPaused()) {
                        AppLogger.i(
                            TAG,
                            "startRecording: resuming paused session, state=${state.value}"
                        )
                        NotesRecordingForegroundService.resumeRecording(callContext)
                        bundle.putInt("status", 0)
                        return bundle
                    }
                    // 面板打开且应用在前台时，只设置 pendingToggleStop 标记后返回
                    if (recordingController.hasActiveUiPanel) {
                        // RunningAppProcessInfo importance values are lower for more visible
                        // processes, so <= IMPORTANCE_FOREGROUND means this process is in the
                        // foreground. If the check throws, the app is assumed to be in the
                        // foreground.
                        val appInForeground = try {
                            val information = android.app.ActivityManager.RunningAppProcessInfo()
                            android.app.ActivityManager.getMyMemoryState(information)
                            information.importance <= android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        } catch (e: Exception) {
                            AppLogger.i(TAG, "isAppInForeground: exception, fallback to true: ${e.message}")
                            true
                        }
                        // Here the open panel is left to do the stop itself: only
                        // pendingToggleStop is raised, and the panel is expected to act on it.
                        if (appInForeground) {
                            AppLogger.i(TAG, "startRecording: panel active + foreground, set pendingToggleStop")
                            recordingController.pendingToggleStop.set(true)
                            bundle.putInt("status", 0)
                            return bundle
                        }
                        AppLogger.w(TAG, "startRecording: panel active but app in background, falling through to direct stop")
                        // The panel flag is cleared because a background panel will not act on
                        // pendingToggleStop; the code then stops directly below.
                        recordingController.hasActiveUiPanel = false
                        AppLogger.i(TAG, "hasActiveUiPanel = false (background direct stop)")
                    }

                    // 录音时长不足 1 秒时丢弃
                    val duration = recordingController.recordingDurationMs()
                    // Example: a toggle arriving 600 ms after the start is under the 1000 ms
                    // limit, so the session is discarded with no note saved, the AI-key flags are
                    // reset and a short-recording message is shown.
                    if (duration < 1000L && !recordingController.isPaused()) {
                        AppLogger.i(
                            TAG,
                            "startRecording: recording too short (${duration}ms), no panel, discard"
                        )
                        recordingController.discardRecording()
                        recordingController.clearAiKeyFlags()
                        try {
                            val msg =
                                callContext.getString(AppStrings.long_press_recording_too_short)
                            Handler(Looper.getMainLooper()).post(ThemeRunnable(callContext, msg))
                        } catch (e: Exception) {
                            AppLogger.w(
                                TAG,
                                "startRecording: too-short toast failed: ${e.message}"
                            )
                        }
                        bundle.putInt("status", 0)
                        return bundle
                    }
                    AppLogger.i(
                        TAG,
                        "startRecording: no panel, stopping current session, state=${state.value}"
                    )
                    // For a session of 1000 ms or more, the foreground service stops it and saves
                    // the result.
                    NotesRecordingForegroundService.stopRecordingAndSave(callContext)
                    bundle.putInt("status", 0)
                } else {
                    // No session is running, so this is a start. cloudAllowed begins as the stored
                    // preference and may be recomputed on the lock-screen AI-key path.
                    val ctaCompleted = prefs.isCtaCompleted()
                    var cloudAllowed = prefs.isCloudEnabled()
                    if (ctaCompleted) {
                        // CTA已完成：完整功能流程
                        val keyguard = callContext.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
                        // A missing KeyguardManager counts as unlocked.
                        val keyguardLocked = keyguard?.isKeyguardLocked == true

                        // gate 流程进行中：未锁屏时将现有任务移到前台；锁屏时仅在权限和通知均可用时继续
                        if (recordingController.gateFlowInProgress.get()) {
                            // While a gate flow is already running and the screen is unlocked, the
                            // existing task is only brought forward. Status stays 0 even when no
                            // task is found.
                            if (!keyguardLocked) {
                                val movedToFront = moveNotesTaskToFront(callContext)
                                AppLogger.i(
                                    TAG,
                                    "startRecording: gate flow in progress, moveTaskToFront=$movedToFront"
                                )
                                bundle.putInt("status", 0)
                                return bundle
                            }
                            // 锁屏状态下，需要同时满足：权限已授予 + 通知已开启
                            val micGranted = callContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                            // On the lock screen the gate flow can be bypassed only when recording
                            // could start without any prompt. Otherwise the request is dropped but
                            // still answered with 0.
                            if (!micGranted || !isRecordingNotificationEnabled(callContext)) {
                                // 权限未授予或通知未开启，锁屏状态下无法完成申请流程，拦截
                                AppLogger.i(
                                    TAG,
                                    "startRecording: gate flow in progress, keyguard locked but island path unavailable (perm=$micGranted, notif=${isRecordingNotificationEnabled(callContext)}), block"
                                )
                                bundle.putInt("status", 0)
                                return bundle
                            }
                            AppLogger.i(
                                TAG,
                                "startRecording: gate flow in progress, keyguard locked, island path available, allow"
                            )
                        }

                        val hasRecordPermission = callContext.checkSelfPermission(
                            Manifest.permission.RECORD_AUDIO
                        ) == PackageManager.PERMISSION_GRANTED
                        val isAiKeyFeatureEnabled = AiKeyFeatures.isAiKeyFeatureEnabled()
                        // The fast path is refused only when the AI-key feature is on, the screen
                        // is unlocked and the "ai_key_voice_note_cta_shown" preference is still
                        // false. In that case it needs cloud support, a signed-in system account
                        // and cloud permission. Example: feature on, unlocked, flag unset, cloud
                        // unsupported gives false, so the UI is launched.
                        val allowAiKeyFastPathOnKeyguard = if (isAiKeyFeatureEnabled &&
                            !keyguardLocked &&
                            prefs.preferences().getBoolean("ai_key_voice_note_cta_shown", false).not()
                        ) {
                            if (!prefs.isCloudSupported()) {
                                false
                            } else {
                                val accountContext = context
                                val isLoggedIn = if (accountContext != null) {
                                    try {
                                        ExtraAccountManager.getXiaomiAccount(accountContext) != null
                                    } catch (e: Exception) {
                                        AppLogger.w(TAG, "isLoggedIn: exception checking account", e)
                                        false
                                    }
                                } else {
                                    false
                                }
                                // An account lookup that throws, or a null context, counts as
                                // signed out, which denies the fast path.
                                isLoggedIn && (service as ApplicationComponent).cloudFeatureProvider.get().settings.isCloudAllowed()
                            }
                        } else {
                            true
                        }
                        // This is the direct start without UI. It needs the microphone permission,
                        // working notifications and the AI-key check above.
                        if (hasRecordPermission && isRecordingNotificationEnabled(callContext) && allowAiKeyFastPathOnKeyguard) {
                            // 已完成 CTA 且有权限且通知已开启，直接开始录音（灵动岛路径）
                            // 企业设备管理禁用麦克风检查 — 阻止直接录音
                            if (CallStateProvider.isMicrophoneDisabledByEnterprise(callContext)) {
                                // A microphone disabled by device policy fails the request with -1
                                // before any holder flag is set.
                                AppLogger.w(TAG, "startRecording: 企业设备管理员已禁用麦克风，阻止录音")
                                bundle.putInt("status", -1)
                                return bundle
                            }

                            // On the lock screen, the cloud choice for an AI-key start is
                            // recomputed from account and cloud settings instead of the stored
                            // preference.
                            if (isAiKeyFeatureEnabled && keyguardLocked) {
                                cloudAllowed = if (!prefs.isCloudSupported()) {
                                    false
                                } else {
                                    val accountContext = context
                                    val isLoggedIn = if (accountContext != null) {
                                        try {
                                            ExtraAccountManager.getXiaomiAccount(accountContext) != null
                                        } catch (e: Exception) {
                                            AppLogger.w(TAG, "isLoggedIn: exception checking account", e)
                                            false
                                        }
                                    } else {
                                        false
                                    }
                                    isLoggedIn && (service as ApplicationComponent).cloudFeatureProvider.get().settings.isCloudAllowed()
                                }
                            }
                            AppLogger.i(
                                TAG,
                                "startRecording: CTA completed + hasPermission + notification enabled, direct island path, isAiKeyFeatureEnabled=$isAiKeyFeatureEnabled, cloudEnabled=$cloudAllowed"
                            )
                            // The flags are set before startRecording so that the holder can see
                            // how the session was started. If the start throws, clearAiKeyFlags
                            // undoes the AI-key flags and the call returns -1.
                            recordingController.providerStartRequested = true
                            if (isAiKeyFeatureEnabled) {
                                recordingController.fromAiKey = false
                                recordingController.aiKeyDirectStart = true
                                recordingController.aiKeyFromKeyguard = keyguardLocked
                            }
                            try {
                                recordingController.startRecording(null, isPrivate, false, null, cloudAllowed, null)
                            } catch (e: Exception) {
                                AppLogger.e(TAG, "startRecording: exception during startRecording, clearing AI key flags", e)
                                recordingController.clearAiKeyFlags()
                                bundle.putInt("status", -1)
                                return bundle
                            }
                            bundle.putInt("status", 0)
                        } else {
                            // 权限未授予、通知未开启或 AI 键快速路径不可用，拉起 UI
                            val needUnlockForKeyguard = keyguardLocked && !hasRecordPermission
                            // An unlock step is requested only when the screen is locked and the
                            // microphone permission is still missing.
                            val notificationEnabled = isRecordingNotificationEnabled(callContext)
                            AppLogger.i(
                                TAG,
                                "startRecording: CTA completed but need UI (hasPermission=$hasRecordPermission, notificationEnabled=$notificationEnabled, aiKeyFastPathAllowed=$allowAiKeyFastPathOnKeyguard, needUnlock=$needUnlockForKeyguard)"
                            )
                            recordingController.providerStartRequested = true
                            if (isAiKeyFeatureEnabled) {
                                recordingController.fromAiKey = true
                            }
                            // If a permission dialog is already up on an unlocked screen, the
                            // existing task is brought forward so that the CLEAR_TOP launch does
                            // not recreate the activity holding that dialog. Launching is the
                            // fallback when no task is found.
                            if (!keyguardLocked && recordingController.permissionDialogShowing.get()) {
                                if (moveNotesTaskToFront(callContext)) {
                                    AppLogger.i(
                                        TAG,
                                        "startRecording: permission dialog showing, moveTaskToFront instead of CLEAR_TOP"
                                    )
                                } else {
                                    // After a direct launch (true result), with the permission
                                    // granted but recording not started directly, the task is also
                                    // moved to the front. That move runs inside the log message's
                                    // string template, so dropping the log would drop the move.
                                    if (launchNotesForRecording(callContext, isPrivate, needUnlockForKeyguard) &&
                                        hasRecordPermission && (!notificationEnabled || !allowAiKeyFastPathOnKeyguard) && !keyguardLocked
                                    ) {
                                        AppLogger.i(
                                            TAG,
                                            "startRecording: moveNotesTaskToFront=${moveNotesTaskToFront(callContext)}"
                                        )
                                    }
                                }
                            } else {
                                if (launchNotesForRecording(callContext, isPrivate, needUnlockForKeyguard) &&
                                    hasRecordPermission && (!notificationEnabled || !allowAiKeyFastPathOnKeyguard) && !keyguardLocked
                                ) {
                                    AppLogger.i(TAG, "startRecording: moveNotesTaskToFront=${moveNotesTaskToFront(callContext)}")
                                }
                            }
                            // Status is 0 even when launchNotesForRecording sent the user to an
                            // app-lock page instead.
                            bundle.putInt("status", 0)
                        }
                    } else {
                        // CTA未完成：解耦本地录音与云端录音
                        val isAiKeyFeatureEnabled = AiKeyFeatures.isAiKeyFeatureEnabled()
                        // Without CTA, only local recording is allowed: the direct path below
                        // always passes false for cloud.
                        val isKeyguardLocked = (callContext.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager)?.isKeyguardLocked == true
                        val hasRecordPermission = callContext.checkSelfPermission(
                            Manifest.permission.RECORD_AUDIO
                        ) == PackageManager.PERMISSION_GRANTED
                        // Unlike the CTA-completed path, this fast path does not depend on the
                        // AI-key check or on account state.
                        if (hasRecordPermission && isRecordingNotificationEnabled(callContext)) {
                            // 权限已授予且通知已开启，直接走本地录音
                            // 企业设备管理禁用麦克风检查
                            if (CallStateProvider.isMicrophoneDisabledByEnterprise(callContext)) {
                                AppLogger.w(TAG, "startRecording: CTA未完成但有权限，企业设备管理员已禁用麦克风，阻止录音")
                                bundle.putInt("status", -1)
                                return bundle
                            }
                            AppLogger.i(
                                TAG,
                                "startRecording: CTA not completed but has permission, starting local recording (cloudEnabled=false)"
                            )
                            recordingController.providerStartRequested = true
                            if (isAiKeyFeatureEnabled) {
                                recordingController.fromAiKey = false
                                recordingController.aiKeyDirectStart = true
                                recordingController.aiKeyFromKeyguard = isKeyguardLocked
                            }
                            try {
                                // The fifth argument is the literal false, unlike the
                                // CTA-completed path, which passes cloudAllowed.
                                recordingController.startRecording(null, isPrivate, false, null, false, null)
                            } catch (e: Exception) {
                                AppLogger.e(TAG, "startRecording: CTA未完成快速路径异常，清除 AI键标记", e)
                                recordingController.clearAiKeyFlags()
                                bundle.putInt("status", -1)
                                return bundle
                            }
                            bundle.putInt("status", 0)
                        } else {
                            // 无权限或通知未开启且CTA未完成：走完整UI流程（显示弹窗/申请权限）
                            AppLogger.i(
                                TAG,
                                "startRecording: CTA not completed, isAiKeyFeatureEnabled=$isAiKeyFeatureEnabled, needUnlock=$isKeyguardLocked, hasPermission=$hasRecordPermission, launching UI"
                            )
                            // - 若 CTA 弹窗正在显示且设备未锁屏：尝试复用现有任务并转到前台
                            // - 若失败：清除陈旧标记
                            // - 若设备已锁屏：不复用旧任务，清除陈旧标记再通过 launchNotesForRecording 携带锁屏标志启动
                            if (prefs.ctaShowing.get() && !isKeyguardLocked) {
                                // A CTA dialog marked as showing is reused only if its task still
                                // exists. Otherwise the mark is stale and is cleared so that the
                                // relaunched UI can show the CTA again.
                                if (moveNotesTaskToFront(callContext)) {
                                    AppLogger.i(TAG, "startRecording: CTA showing, move existing task to front")
                                    bundle.putInt("status", 0)
                                    return bundle
                                } else {
                                    AppLogger.i(TAG, "startRecording: CTA showing but no task found, clear stale lock and relaunch UI")
                                    prefs.clearCtaShowing()
                                }
                            } else if (prefs.ctaShowing.get() && isKeyguardLocked) {
                                AppLogger.i(TAG, "startRecording: CTA showing but keyguard locked, skip moveTaskToFront, relaunch with lock flags")
                                // On the lock screen an old task is not reused; the mark is
                                // cleared and the UI is relaunched with lock-screen extras.
                                prefs.clearCtaShowing()
                            }
                            // CTA 未完成：设置flags并启动相关页面
                            recordingController.providerStartRequested = true
                            if (isAiKeyFeatureEnabled) {
                                // 记录来源：Provider CTA未完成路径（主动录音）
                                val oldFromAiKey = recordingController.fromAiKey
                                recordingController.fromAiKey = true
                                // The holder's identity hash is logged so that the UI side can
                                // confirm it sees the same holder instance.
                                val holderId = System.identityHashCode(recordingController)
                                AppLogger.i(
                                    TAG,
                                    "startRecording: CTA未完成路径，设置 fromAiKey: $oldFromAiKey -> true, holder=$holderId"
                                )
                            }
                            // 未锁屏且权限弹窗正在显示时，优先将现有任务移到前台
                            if (!isKeyguardLocked && recordingController.permissionDialogShowing.get()) {
                                // This is the same permission-dialog reuse as in the CTA-completed
                                // path, falling back to a fresh launch.
                                if (moveNotesTaskToFront(callContext)) {
                                    AppLogger.i(TAG, "startRecording: permission dialog showing, moveTaskToFront instead of CLEAR_TOP")
                                } else {
                                    AppLogger.i(TAG, "startRecording: 即将 launchNotesForRecording, fromAiKey=${recordingController.fromAiKey}")
                                    launchNotesForRecording(callContext, isPrivate, isKeyguardLocked)
                                }
                            } else {
                                AppLogger.i(TAG, "startRecording: 即将 launchNotesForRecording, fromAiKey=${recordingController.fromAiKey}")
                                launchNotesForRecording(callContext, isPrivate, isKeyguardLocked)
                            }
                            // Status is 0 whichever launch route was taken.
                            bundle.putInt("status", 0)
                        }
                    }
                }
            }
            else -> bundle.putInt("status", -1).also { AppLogger.w(TAG, "Unknown method: $method") }
        }
        // Each branch that does not return early falls through to here with its status already
        // set.
        return bundle
    }

    /**
     * Only call() does any work; the standard data operations return empty results.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun onCreate(): Boolean = true
    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int = 0
    /**
     * 将 AI 录音键请求转发到前台用户的 RecordingCommandProvider。
     */
    private fun forwardToUser(context: Context, targetUserId: Int, method: String, isPrivate: Boolean): Boolean {
        return try {
            val targetAuthority = "${context.packageName}.recording"
            val targetUri = Uri.parse("content://$targetUserId@$targetAuthority")
            val extras = Bundle().apply {
                putBoolean("is_private", isPrivate)
            }
            val result = context.contentResolver.call(targetUri, method, null, extras)
            // A null reply or a missing "status" counts as -1, so forwarding succeeds only when
            // the other side reports something else.
            val status = result?.getInt("status", -1) ?: -1
            AppLogger.i(
                TAG,
                "forwardToUser: cross-user call to userId=$targetUserId, status=$status"
            )
            status != -1
        } catch (e: Exception) {
            AppLogger.w(TAG, "forwardToUser: cross-user Provider call failed: ${e.message}")
            false
        }
    }

    /**
     * Returns true when the notes list intent was started directly, and false when an app-lock
     * page was started in its place. Callers use true to decide whether to also move the task
     * forward.
     */
    fun launchNotesForRecording(
        context: Context,
        isPrivate: Boolean,
        needUnlock: Boolean
    ): Boolean {
        val kgManager =
            context.getSystemService(android.content.Context.KEYGUARD_SERVICE) as? android.app.KeyguardManager
        // Lock state is read again here rather than taken from needUnlock, because needUnlock also
        // depends on the microphone permission.
        val isLocked = kgManager?.isKeyguardLocked == true
        // NEW_TASK is required because a provider has no activity context. CLEAR_TOP with
        // SINGLE_TOP delivers the request to an existing list activity instead of stacking a new
        // one.
        val aiNoteListIntent = Intent("com.miui.notes.notesui.action.AI_NOTE_LIST").apply {
            setPackage(context.packageName)
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            // 标记为 AI 键发起的录音请求
            putExtra("request_audio_permission", true)
            putExtra("is_private", isPrivate)
            putExtra("extra_from_ai_key", true)
            putExtra("extra_ai_key_from_keyguard", isLocked)
            // 需要解锁后才能申请权限时进行标记
            if (needUnlock) {
                putExtra("extra_need_unlock_for_permission", true)
            }
            // 锁屏状态下允许在锁屏之上启动
            if (isLocked) {
                // This extra asks the system to allow the activity to start over the lock screen,
                // and is added only when the screen is locked.
                putExtra("miui.intent.extra.START_ACTIVITY_WHEN_LOCKED", true)
            }
        }

        // 若应用锁拦截已开启，则先启动应用锁验证页，再由应用锁页面跳转目标页面。
        // 通过反射调用 SecurityManager 的隐藏 API。
        val intentToStart: Intent? = run buildIntent@{
            // When the app lock is enabled for this package and not yet passed, the notes intent
            // is wrapped in the lock page's intent, which opens the target after verification. Any
            // reflection failure yields null, and the target is then launched directly.
            try {
                val packageName = context.packageName
                // Unlike call(), the user id here comes only from the uid divided by the per-user
                // range, with no reflection.
                val userId = android.os.Process.myUid() / 100000

                val accessControlOn = try {
                    Settings.Secure.getInt(context.contentResolver, "access_control_lock_enabled", 0) == 1
                } catch (e: Exception) {
                    AppLogger.d("AppLockHelper", "isAccessControlSwitchOn: read failed, fallback to per-app check")
                    // If the global switch cannot be read, the per-app checks below still run
                    // instead of skipping the lock.
                    true // 无法读取开关状态时降级为逐应用检查
                }
                if (!accessControlOn) return@buildIntent null

                // A missing "security" system service means no wrapping.
                val sm = context.getSystemService("security")
                    ?: run {
                        AppLogger.d("AppLockHelper", "buildAccessControlIntentIfNeeded: SecurityManager unavailable")
                        return@buildIntent null
                    }
                val smClass = sm.javaClass

                val isEnabled = smClass.getMethod(
                    "getApplicationAccessControlEnabledAsUser",
                    String::class.java, Int::class.javaPrimitiveType
                ).invoke(sm, packageName, userId) as? Boolean ?: false

                if (!isEnabled) return@buildIntent null

                // A non-Boolean result counts as passed, so an unexpected reply never forces the
                // lock page.
                val isPass = smClass.getMethod(
                    "checkAccessControlPassAsUser",
                    String::class.java, Int::class.javaPrimitiveType
                ).invoke(sm, packageName, userId) as? Boolean ?: true
                if (isPass) {
                    AppLogger.d("AppLockHelper", "buildAccessControlIntentIfNeeded: app lock already passed")
                    return@buildIntent null
                }

                // The method is invoked statically (null receiver). The target intent is handed in
                // so that the lock page can start it after verification.
                val intent = smClass.getMethod(
                    "getCheckAccessIntent",
                    Boolean::class.javaPrimitiveType, String::class.java, Intent::class.java,
                    Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Bundle::class.java
                ).invoke(
                    null, true, packageName, aiNoteListIntent,
                    -1, false, userId, null
                ) as? Intent
                // Without a wrapper intent the target is launched directly.
                if (intent == null) return@buildIntent null

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppLogger.i("AppLockHelper", "buildAccessControlIntentIfNeeded: app lock not passed, launch via lock page")
                intent
            } catch (e: Exception) {
                AppLogger.w("AppLockHelper", "buildAccessControlIntentIfNeeded: reflection failed, skip wrapping", e)
                null
            }
        }

        // After the lock page starts, the AI-key flags and providerStartRequested are reset,
        // because the recording request does not survive that detour. If the start throws, the
        // code falls back to the direct launch below.
        if (intentToStart != null) {
            try {
                context.startActivity(intentToStart)
                recordingController.clearAiKeyFlags()
                recordingController.providerStartRequested = false
                return false
            } catch (e: Exception) {
                AppLogger.w(TAG, "launchNotesForRecording: start app lock page failed, fallback", e)
            }
        }

        // Exceptions from this start are not caught here and propagate out of call().
        context.startActivity(aiNoteListIntent)
        return true
    }

}
