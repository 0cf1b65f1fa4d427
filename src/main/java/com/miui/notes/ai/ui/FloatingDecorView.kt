/*
 * A RelativeLayout root that follows configuration changes. It keeps current and previous values
 * of a dark-mode flag, plus a narrow-screen flag on fold devices, and reports flips to a listener.
 * It also keeps the density monitor and density override in step with each new configuration.
 * Component callbacks are registered on attach; on detach they are unregistered and the density
 * monitor is stopped. While floatingEnabled is set, the density override waits for the next
 * onLayout. That layout clears the flag, reports the bounds to configurationChangedCallback and
 * posts a DecorLayoutTask with the new dp size. Back-key releases also run recyclingWindowAction.
 */
package com.miui.notes.ai.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.RelativeLayout

import decor.ConfigurationChangedCallback
import decor.DecorComponentCallbacks
import decor.DecorLayoutTask

import com.miui.notes.ai.utils.DarkModeUtils

import strategy.DeviceTraits

import logging.AppLog

import common.TabletUtils

import miuix.autodensity.AutoDensityConfig
import miuix.autodensity.DensityMonitor

import com.miui.notes.ai.Action

/**
 * 视图装饰
 *
 *  @param context 上下文对象，用于加载资源和应用样式
 *  @param attrs 视图布局文件中的属性集合，用于初始化控件
 */
class FloatingDecorView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs, 0) {

    /** Told when the screen turns (landscape or not) while its narrow state flipped, and on every change. */
    interface OnScreenChangeListener {
        fun setOnScreenChange(isLandScape: Boolean)
        fun onConfigChange()
    }

    var configurationChangedCallback: ConfigurationChangedCallback? = null
    var recyclingWindowAction: Action? = null

    /**
     * While true, onConfigurationChanged skips the density override; the next onLayout applies it
     * and clears this flag.
     */
    var floatingEnabled = false
    /**
     * Set by every configuration dispatch through this view; cleared only in onLayout while
     * floatingEnabled is set.
     */
    var configurationChanged: Boolean = false
    /**
     * Holds 1 when DarkModeUtils.isDarkMode is true, otherwise 0. Both values start equal, so no
     * flip is reported before the first configuration change.
     */
    private var previousNarrowScreen: Int = if (DarkModeUtils.isDarkMode(context)) 1 else 0
    private var narrowScreen = previousNarrowScreen
    private var previousNarrowScreenAlt = 0
    private var narrowScreenAlt = 0

    var onScreenChangeListener: OnScreenChangeListener? = null

    init {
        if (DeviceTraits.isFoldDevice) {
            // This pair is tracked only on a fold device. Otherwise both stay 0 and
            // never differ.
            previousNarrowScreenAlt = if (TabletUtils.isInNarrowScreen(context)) 1 else 0
            narrowScreenAlt = previousNarrowScreenAlt
        }
    }

    /**
     * Registered on attach and unregistered on detach; both calls must pass this same instance for
     * the unregister to match.
     */
    private val componentCallbacks = DecorComponentCallbacks(this, 1)

    override fun dispatchConfigurationChanged(newConfig: Configuration) {
        configurationChanged = true
        super.dispatchConfigurationChanged(newConfig)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // This runs once per release. The event is still dispatched normally.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            recyclingWindowAction?.run()
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        context.registerComponentCallbacks(componentCallbacks)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The current value moves to previous before it is recomputed, so each comparison is
        // between the last two configurations. Example: going from dark to light gives previous 1
        // and current 0, which is a flip.
        previousNarrowScreen = narrowScreen
        narrowScreen = if (DarkModeUtils.isDarkMode(context)) 1 else 0
        if (DeviceTraits.isFoldDevice) {
            previousNarrowScreenAlt = narrowScreenAlt
            narrowScreenAlt = if (TabletUtils.isInNarrowScreen(context)) 1 else 0
        }
        AppLog.info(
            "FloatingDecorView",
            "onConfigurationChanged from view isInNarrowScreen " + TabletUtils.isInNarrowScreen(context)
                    + " newConfig " + newConfig + " ori " + newConfig.orientation
        )
        // Keeps the monitor's stored configuration equal to the one just received.
        DensityMonitor.get(context)?.let { monitor ->
            monitor.configuration?.setTo(newConfig)
        }
        if (!floatingEnabled) {
            AutoDensityConfig.updateDensityOverrideConfiguration(context, newConfig)
        }
        // Mode changes are reported only when a tracked value flipped: true for landscape, false
        // for portrait. onConfigChange fires on every change.
        onScreenChangeListener?.let { listener ->
            when (newConfig.orientation) {
                // Example: on a fold device turned to landscape, narrowScreenAlt going from 1 to 0
                // calls setOnScreenChange(true) even when dark mode is unchanged. Orientations
                // other than these two report no flip but still get onConfigChange.
                Configuration.ORIENTATION_LANDSCAPE -> if (narrowScreen != previousNarrowScreen ||
                    (DeviceTraits.isFoldDevice && narrowScreenAlt != previousNarrowScreenAlt)
                )
                    listener.setOnScreenChange(true)
                Configuration.ORIENTATION_PORTRAIT -> if (narrowScreen != previousNarrowScreen ||
                    (DeviceTraits.isFoldDevice && narrowScreenAlt != previousNarrowScreenAlt)
                )
                    listener.setOnScreenChange(false)
            }
            onScreenChangeListener?.onConfigChange()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        context.unregisterComponentCallbacks(componentCallbacks)
        DensityMonitor.get(context)?.stop()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The flag is cleared first, so later layouts skip this block until something sets
        // floatingEnabled again.
        if (floatingEnabled) {
            configurationChanged = false
            floatingEnabled = false
            val newConfig = resources.configuration
            val densityMonitor = DensityMonitor.get(context)
            densityMonitor?.let { monitor ->
                monitor.configuration.setTo(newConfig)
                // The deferred override is applied only when a density monitor exists for this
                // context.
                AutoDensityConfig.updateDensityOverrideConfiguration(context, newConfig)
            }
            // The dp size is read at this layout pass and handed to the task, not read again when
            // the task runs.
            val newConWidth = newConfig.screenWidthDp
            val newConHeight = newConfig.screenHeightDp

            val pLeft = left
            val pTop = top
            val pRight = right
            val pBottom = bottom

            configurationChangedCallback?.onConfigurationChanged(resources.configuration, pLeft, pTop, pRight, pBottom)
            // The task is queued on the view's message queue and runs after this layout pass
            // returns.
            post(DecorLayoutTask(this, densityMonitor, newConWidth, newConHeight, pLeft, pTop, pRight, pBottom, 1))
        }
    }

}
