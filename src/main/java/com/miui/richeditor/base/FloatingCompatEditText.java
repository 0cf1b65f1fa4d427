/*
 * Edit text that falls back to a floating toolbar helper from the system package com.miuix.editor
 * when the framework gives no action mode for a floating request. The helper's class, instance and
 * startActionMode method are loaded by reflection on first use and cached in fields, so later
 * requests reuse them. The last callback and framework mode are kept so destroyActionMode can tell
 * the callback when no framework mode existed.
 */
package com.miui.richeditor.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import java.lang.reflect.Method;

public class FloatingCompatEditText extends AppCompatEditText {
    private ActionMode.Callback actionCallBack = null;
    private ActionMode actionMode = null;
    /**
     * Cached reflection state, filled lazily in startActionMode and never cleared; the helper
     * instance is built with the other package's context.
     */
    private Method mActionModeMethod;
    private Object mFloatingActionModeHelper;
    private Class mToolbarHelperClass;

    public FloatingCompatEditText(Context context) {
        super(context);
    }

    public FloatingCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingCompatEditText(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        this.actionCallBack = callback;
        ActionMode superMode = super.startActionMode(callback, type);
        this.actionMode = superMode;
        if (superMode != null) {
            return superMode;
        }
        // Only type 1 (ActionMode.TYPE_FLOATING) with a Callback2 goes further; any other request
        // returns the framework's null.
        if (type != 1 || !(callback instanceof ActionMode.Callback2)) {
            return this.actionMode;
        }
        try {
            // If the package is absent, getApplicationInfo throws and the catch leads to returning
            // null; a non-system install also returns null.
            if ((getContext().getPackageManager().getApplicationInfo("com.miuix.editor", 0).flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                return this.actionMode;
            }
            // CONTEXT_INCLUDE_CODE lets getClassLoader() load the other package's classes.
            Context packageContext = getContext().getApplicationContext().createPackageContext("com.miuix.editor", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            if (this.mToolbarHelperClass == null) {
                this.mToolbarHelperClass = packageContext.getClassLoader().loadClass("miuix.toolbar.FloatingActionModeHelper");
            }
            if (this.mFloatingActionModeHelper == null) {
                this.mFloatingActionModeHelper = this.mToolbarHelperClass.getConstructor(Context.class).newInstance(packageContext);
            }
            if (this.mActionModeMethod == null) {
                this.mActionModeMethod = this.mToolbarHelperClass.getMethod("startActionMode", View.class, ActionMode.Callback2.class);
            }
            Object result = this.mActionModeMethod.invoke(this.mFloatingActionModeHelper, this, (ActionMode.Callback2) callback);
            if (result != null) {
                ActionMode actionMode = (ActionMode) result;
                // The callback's onCreateActionMode is called here, and the mode is invalidated
                // only when it returns true; this mode is not stored in actionMode.
                if (callback != null && callback.onCreateActionMode(actionMode, actionMode.getMenu())) {
                    actionMode.invalidate();
                }
                return actionMode;
            }
        } catch (Exception e) {
            // Floating toolbar helper unavailable; fall back to the default action mode.
        }
        return this.actionMode;
    }

    /**
     * Notifies the callback, passing null, only when the framework returned no mode and a callback
     * was recorded; a framework mode is left alone.
     */
    public void destroyActionMode() {
        if (this.actionMode == null && this.actionCallBack != null) {
            this.actionCallBack.onDestroyActionMode(null);
        }
    }
}
