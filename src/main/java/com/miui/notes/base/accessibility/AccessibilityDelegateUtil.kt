/*
 * Attaches accessibility delegates to views. A callback registered through
 * registerAccessibilityWidgetTypes maps each widget type to an integer, which is passed to
 * AccessibilityDelegate. The button, done and checkbox setters read that shared callback, build
 * the delegate, run its node-info initialization on a freshly created node and install it. When no
 * callback is registered they log and skip. The callback must therefore be registered before those
 * setters run, while the selected and button-class setters work without it.
 */
package com.miui.notes.base.accessibility

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

import com.miui.notes.base.utils.Logger

import kotlin.jvm.JvmStatic

object AccessibilityDelegateUtil {

    private val TAG = "AccessibilityDelegateUtil"

    /**
     * Shared across the process; null until registerAccessibilityWidgetTypes runs, and a later
     * registration replaces the earlier callback.
     */
    @JvmStatic
    var callback: ((AccessibilityWidgetType) -> Int)? = null

    /**
     * 注册无障碍控件类型回调
     *
     * @param callback 一个回调，根据控件类型返回对应的无障碍描述参数
     */
    fun registerAccessibilityWidgetTypes(callback: (AccessibilityWidgetType) -> Int) {
        this.callback = callback
    }

    @JvmStatic
    fun setButtonAccessibilityDelegate(view: View) {
        callback?.let { callback ->
            val delegate = AccessibilityDelegate(callback.invoke(AccessibilityWidgetType.BUTTON))
            // If the view creates no node info, this return leaves setButtonAccessibilityDelegate
            // itself, so no delegate is installed and nothing is logged.
            delegate.onInitializeAccessibilityNodeInfo(view,
                view.createAccessibilityNodeInfo() ?: return)
            view.accessibilityDelegate = delegate
        } ?: Logger.e(TAG, "BUTTON Skip accessibility: callback is null")
    }

    @JvmStatic
    fun setDoneAccessibilityDelegate(view: View) {
        callback?.let {
            val delegate = AccessibilityDelegate(it.invoke(AccessibilityWidgetType.DONE))
            // Here a null node info throws NullPointerException rather than returning early as the
            // button setter does.
            delegate.onInitializeAccessibilityNodeInfo(view, view.createAccessibilityNodeInfo()!!)
            view.accessibilityDelegate = delegate
        } ?: Logger.e(TAG, "DONE Skip accessibility: callback is null")
    }

    @JvmStatic
    fun setCheckBoxAccessibilityDelegate(view: View) {
        callback?.let {
            val delegate = AccessibilityDelegate(it.invoke(AccessibilityWidgetType.CHECKBOX))
            delegate.onInitializeAccessibilityNodeInfo(view, view.createAccessibilityNodeInfo()!!)
            view.accessibilityDelegate = delegate
        } ?: Logger.e(TAG, "CHECKBOX Skip accessibility: callback is null")
    }

    @JvmStatic
    fun setSelectedAccessibilityDelegate(view: View, type: Boolean) {
        // Needs no registered callback; the boolean goes straight to SelectAccessibilityDelegate.
        val delegate =
            SelectAccessibilityDelegate(type)
        delegate.onInitializeAccessibilityNodeInfo(view, view.createAccessibilityNodeInfo()!!)
        view.setAccessibilityDelegate(delegate)
    }

    @JvmStatic
    fun setButtonClassAccessibilityDelegate(view: View?) {
        if (view == null) return
        // Replaces any existing delegate, and reporting the Button class name makes accessibility
        // services announce the view as a button whatever its real class.
        view.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.className = "android.widget.Button"
            }
        }
    }
}
