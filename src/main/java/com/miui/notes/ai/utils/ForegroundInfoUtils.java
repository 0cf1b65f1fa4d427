/*
 * Registers and unregisters foreground-window and foreground-info listeners with the system
 * ProcessManager, which is looked up by class name at run time and called through ReflectUtils. If
 * that class is missing, each method logs the ClassNotFoundException and returns without
 * registering anything. Other exceptions from the call are not caught here.
 */
package com.miui.notes.ai.utils;

import com.miui.notes.base.utils.Logger;

import miui.process.IForegroundInfoListener;
import miui.process.IForegroundWindowListener;

public class ForegroundInfoUtils {
    public static final String TAG = "ForegroundInfoUtils";

    public static void registerForegroundWindowListener(IForegroundWindowListener listener) {
        try {
            // The parameter type is given explicitly, so the static method is found by its exact
            // signature with the listener interface type.
            ReflectUtils.callStaticMethod(Class.forName("miui.process.ProcessManager"), "registerForegroundWindowListener",
                    new Class[]{IForegroundWindowListener.class}, listener);
        } catch (ClassNotFoundException e) {
            Logger.INSTANCE.e(TAG, "registerForegroundWindowListener: " + e);
        }
    }

    /**
     * Takes the Stub type, but the method is looked up with the interface parameter type, the same
     * as in registration.
     */
    public static void unregisterForegroundWindowListener(IForegroundWindowListener.Stub listener) {
        try {
            ReflectUtils.callStaticMethod(Class.forName("miui.process.ProcessManager"), "unregisterForegroundWindowListener",
                    new Class[]{IForegroundWindowListener.class}, listener);
        } catch (ClassNotFoundException e) {
            Logger.INSTANCE.e(TAG, "unregisterForegroundWindowListener: " + e);
        }
    }

    public static void registerForegroundInfoListener(IForegroundInfoListener listener) {
        try {
            ReflectUtils.callStaticMethod(Class.forName("miui.process.ProcessManager"), "registerForegroundInfoListener",
                    new Class[]{IForegroundInfoListener.class}, listener);
        } catch (ClassNotFoundException e) {
            Logger.INSTANCE.e(TAG, "registerForegroundInfoListener: " + e);
        }
    }

    public static void unregisterForegroundInfoListener(IForegroundInfoListener listener) {
        try {
            // Uses the same class-name lookup and interface signature as
            // registerForegroundInfoListener.
            ReflectUtils.callStaticMethod(Class.forName("miui.process.ProcessManager"), "unregisterForegroundInfoListener",
                    new Class[]{IForegroundInfoListener.class}, listener);
        } catch (ClassNotFoundException e) {
            Logger.INSTANCE.e(TAG, "registerForegroundInfoListener: " + e);
        }
    }
}
