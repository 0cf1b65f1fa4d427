/*
 * Runs the global AI text widget as a service that forwards start intents to a floating-window
 * helper. A start intent with extras is handled at once if the CTA is agreed or need not be shown.
 * Otherwise the start is wrapped in a PendingStartCommand, parked in shared static holders, and
 * CTATransparentActivity is launched. onDestroy clears those holders. The dark-mode value saved at
 * start is later compared on configuration changes to refresh the window.
 */
package com.miui.notes.ai

import android.content.Intent
import android.content.res.Configuration
import android.util.Log

import com.miui.notes.ai.cta.CTATransparentActivity
import com.miui.notes.ai.cta.CtaListenerHolder
import com.miui.notes.ai.utils.AiAgreementUtils
import com.miui.notes.ai.utils.DarkModeUtils

import command.PendingStartCommand

import callback.AccountCallbackHolder

import launch.PendingLaunch
import common.PermissionRequestHelper

class GlobalAiTextWidgetService : AiTextWidgetService() {

    /**
     * Creates the helper only once, so repeated calls keep the same window instance.
     */
    override fun initFloatingWindow() {
        if (floatingWindow == null) {
            floatingWindow = GlobalAiTextWidgetServiceHelper(this)
        }
    }

    override fun registerActionReceiver() {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isDarkMode = DarkModeUtils.isDarkMode(this)
        val helper = floatingWindow as GlobalAiTextWidgetServiceHelper
        // wasInNarrowScreen stores the dark-mode value recorded in onStartCommand. For example,
        // stored false and now dark gives true != false, so the value becomes true and the window
        // refreshes once, only if its window already exists.
        if (wasInNarrowScreen != isDarkMode) { // 状态变化且Helper初始化完成时刷新
            wasInNarrowScreen = isDarkMode
            if (helper.mGlobalAiTextWidgetWindow != null) {
                Log.e("GlobalAiTextWidgetService", "onConfigurationChanged")
                helper.mGlobalAiTextWidgetWindow?.onConfigChange()
            }
        }
    }

    override fun onCreate() {
        Log.d(TAG, "onCreate: ")
        super.onCreate()
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy: ")
        // The CTA listener is cleared only when a start is still pending, so the listener and the
        // pending start are dropped together.
        AccountCallbackHolder.callback = null
        if (PendingLaunch.pendingStart != null) {
            PendingLaunch.pendingStart = null
            CtaListenerHolder.setInstance(null)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "onStartCommand: ")
        // Intents without extras do nothing here but still return START_NOT_STICKY.
        if (intent?.extras != null) {
            floatingWindow?.setRunning(true)
            wasInNarrowScreen = DarkModeUtils.isDarkMode(this)
            if (AiAgreementUtils.isCtaAgreed(this) ||
                !PermissionRequestHelper.shouldShowCta(this)
            ) { // 命令前置免责声明&授权获取dialog检查（CTA)
                // 已经拥有用户协议权限/确保协议对话框弹出前可以获取权限
                floatingWindow.handleCommand(intent)
            } else { // 阻塞consume命令，命令前置协议弹窗
                val pendingStart = PendingStartCommand(this, intent, flags, startId)
                // Only the first pending start is kept. A later one arriving while it waits is not
                // stored, but the CTA activity is still launched again.
                if (PendingLaunch.pendingStart == null) {
                    PendingLaunch.pendingStart = pendingStart
                    CtaListenerHolder.setInstance(pendingStart)
                }
                Log.i(TAG, "CTATransparentActivity__ enter..")
                val intent = Intent(this, CTATransparentActivity::class.java)
                // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
        // The system will not recreate the service after killing it unless a new start is sent.
        return START_NOT_STICKY
    }

    companion object {
        private const val TAG = "GlobalAiTextWidgetService"
    }
}
