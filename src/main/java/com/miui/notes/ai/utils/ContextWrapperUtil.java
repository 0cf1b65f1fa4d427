/*
 * Builds a context tied to the service's default display and wraps it for auto density, so that
 * windows can be shown from a Service.
 */
package com.miui.notes.ai.utils;

import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import miuix.autodensity.AutoDensityConfig;
import miuix.core.util.WindowUtils;

public class ContextWrapperUtil {

    public static Context wrapperWindowContext(Service service) {
        Display display = WindowUtils.getWindowManager(service).getDefaultDisplay();
        Context context = null;
        if (display != null) {
            // From Android 12 (S) on, a window context for the application-overlay window type is
            // created; older versions use a plain display context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                context = service.createWindowContext(
                        display, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, null);
            } else {
                context = service.createDisplayContext(display);
            }
        }
        // Returns null when the window manager reports no default display.
        return context != null ? AutoDensityConfig.createAutoDensityContextWrapper(context)
                : context;
    }
}
