/*
 * Starts a floating text-selection ActionMode through a helper class loaded by reflection from the
 * "com.miuix.editor" package, for the custom AI edit text on Android 12 and later. supportHook
 * tells callers whether a callback and type qualify. createActionMode repeats that check, adds a
 * check on the edit-text type and caches the loaded class, the helper instance and the method on
 * this object. It returns null whenever the helper cannot be used.
 */
package com.miui.notes.ai.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.ActionMode;
import android.view.View;

import com.miui.notes.ai.ui.CustomAiTextWidgetEditText;
import com.miui.notes.base.utils.Logger;

import java.lang.reflect.Method;

public class EditModeUtils {
    private static final String TAG = "EditModeUtils";

    /**
     * API level 31, Android 12 (S).
     */
    private static final int ANDROID_S = 31;

    private Class mToolbarHelperClass;
    private Method mActionModeMethod;
    private Object mFloatingActionModeHelper;

    /**
     * True only for floating action modes with a Callback2 on API 31 or later; this does not check
     * the view type or whether the editor package is present.
     */
    public static boolean supportHook(ActionMode.Callback callback, int type) {
        return Build.VERSION.SDK_INT >= ANDROID_S && callback instanceof ActionMode.Callback2
                && type == ActionMode.TYPE_FLOATING;
    }

    public ActionMode createActionMode(int type, ActionMode.Callback callback, View editText) {
        if (Build.VERSION.SDK_INT >= ANDROID_S && type == ActionMode.TYPE_FLOATING
                && (editText instanceof CustomAiTextWidgetEditText)
                && callback instanceof ActionMode.Callback2) {
            try {
                ApplicationInfo editorInfo = editText.getContext().getPackageManager()
                        .getApplicationInfo("com.miuix.editor", 0);
                // Only a system-installed copy of the package is used; any other install returns
                // null. A missing package throws NameNotFoundException, which the catch below
                // handles.
                if ((editorInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    return null;
                }
                // The context includes the package's code so its class loader can load the helper
                // class.
                Context packageContext = editText.getContext().createPackageContext(
                        "com.miuix.editor", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                if (mToolbarHelperClass == null) {
                    mToolbarHelperClass =
                            packageContext.getClassLoader()
                                    .loadClass("miuix.toolbar.FloatingActionModeHelper");
                }
                if (mFloatingActionModeHelper == null) {
                    // Built once with the first call's package context; later calls on this object
                    // reuse it.
                    mFloatingActionModeHelper =
                            mToolbarHelperClass.getConstructor(Context.class)
                                    .newInstance(packageContext);
                }
                if (mActionModeMethod == null) {
                    mActionModeMethod = mToolbarHelperClass
                            .getMethod("startActionMode", View.class, ActionMode.Callback2.class);
                }
                Object invoke =
                        mActionModeMethod.invoke(
                                mFloatingActionModeHelper, editText, (ActionMode.Callback2) callback);
                // A null result from the helper falls through to the null return.
                if (invoke != null) {
                    return (ActionMode) invoke;
                }
            } catch (Exception e) {
                // Any reflection or package failure is logged and the method returns null.
                Logger.INSTANCE.w(TAG, "try catch editor reflect exception" + e.getMessage());
            }

        }
        return null;
    }
}
