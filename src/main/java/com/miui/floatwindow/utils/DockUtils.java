/*
 * Reads whether a dock feature is supported and switched on, asking a remote content provider
 * first and falling back to system settings. Each provider query goes through the same call
 * pattern: the default value is sent in the extras, and the answer is read from the returned
 * bundle under the same key. getDockMode combines these answers. When the dock is unsupported or
 * reports off, it also checks a toolbox-support flag and three toolbox settings flags.
 */
package com.miui.floatwindow.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

public class DockUtils {
    private static final String FEATURE_DOCK = "is_miui_dock_support";
    public static final String KEY_DOCK_MODE_STATUS = "dock_switch_status";
    public static final String KEY_GAMEBOOSTER = "gb_boosting";
    public static final String KEY_VTB_BOOSTER = "vtb_boosting";
    public static final String KEY_CONVERSATION_MODE = "in_conversation_mode";
    public static final String PREF_URI = "content://com.miui.securitycenter.remoteprovider";
    public static final String REMOTE_METHOD_NAME_GET_FEATURE_STATUS = "getFeatureStatus";
    public static final String REMOTE_METHOD_NAME_IS_FEATURE_SUPPORT = "isFeatureSupport";
    public static final String REMOTE_PROVIDER_AUTHORITIES = "com.miui.securitycenter.remoteprovider";
    public static final String PREF_DEFAULT_STR = "default";
    private static final String FEATURE_TOOL_BOX_SUPPORT = "is_integration_gt_vtb_support";

    private DockUtils() {
    }

    /**
     * True only when the provider returns true for the dock feature key. A missing answer or an
     * error gives false.
     */
    public static boolean isDockSupport(Context context) {
        return getSecurityCenterSettings(context, REMOTE_METHOD_NAME_IS_FEATURE_SUPPORT, FEATURE_DOCK, false);
    }

    public static boolean isOldToolboxSupportQuickNote(Context context) {
        return getSecurityCenterSettings(context, REMOTE_METHOD_NAME_IS_FEATURE_SUPPORT, FEATURE_TOOL_BOX_SUPPORT, false);
    }

    /**
     * Any exception thrown by the provider call leaves the result false, as it was initialised.
     */
    public static boolean getDockMode(Context context) {
        boolean dockStatus = false;
        if (!isDockSupport(context)) {
            Log.d("DockDebug", "isDockSupport(context) false");
            // Without dock support, the result depends only on the toolbox flags, and only when
            // the older toolbox feature is supported.
            return isOldToolboxSupportQuickNote(context) ? isToolboxOpen(context) : false;
        }
        Log.d("DockDebug", "isDockSupport(context) true");
        try {
            Bundle extras = new Bundle();
            extras.putBoolean(PREF_DEFAULT_STR, false);
            Bundle call = context.getContentResolver().call(Uri.parse(PREF_URI), REMOTE_METHOD_NAME_GET_FEATURE_STATUS, FEATURE_DOCK, extras);
            // A null bundle means the provider gave no status. The global setting is used instead,
            // and only the value 1 counts as on.
            if (call == null) {
                boolean isNew = getDockModeOld(context) == 1;
                dockStatus = isNew;
                Log.d("DockDebug", "getDockModeOld(context) " + dockStatus);
            } else {
                dockStatus = call.getBoolean(FEATURE_DOCK, false);
                // A provider answer of off can still become true when the toolbox is supported and
                // open.
                if (!dockStatus && isOldToolboxSupportQuickNote(context)) {
                    dockStatus = isToolboxOpen(context);
                }
                Log.d("DockDebug", "getDockModeNew(context) " + dockStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dockStatus;
    }

    /**
     * Returns defaultValue when the bundle is null or the call throws. Otherwise it returns the
     * bundle's boolean under key, with defaultValue used if that key is absent.
     */
    public static boolean getSecurityCenterSettings(Context context, String method, String key, boolean defaultValue) {
        try {
            Bundle extras = new Bundle();
            extras.putBoolean(PREF_DEFAULT_STR, defaultValue);
            Bundle call = context.getContentResolver().call(Uri.parse(PREF_URI), method, key, extras);
            return call != null ? call.getBoolean(key, defaultValue) : defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Returns 0 when the dock is unsupported. This costs one more provider call even when
     * getDockMode has just checked support.
     */
    public static int getDockModeOld(Context context) {
        if (!isDockSupport(context)) {
            return 0;
        }
        return Settings.Global.getInt(context.getContentResolver(), KEY_DOCK_MODE_STATUS, 0);
    }

    /**
     * The first nonzero flag wins, checked in this order: game booster, video toolbox booster,
     * then conversation mode. Only the value 1 counts as open, so a game booster value of 2
     * returns false without looking at the other two flags.
     */
    public static boolean isToolboxOpen(Context context) {
        int boosting = Settings.Secure.getInt(context.getContentResolver(), KEY_GAMEBOOSTER, 0);
        if (boosting == 0) {
            boosting = Settings.Secure.getInt(context.getContentResolver(), KEY_VTB_BOOSTER, 0);
        }
        if (boosting == 0) {
            boosting = Settings.Global.getInt(context.getContentResolver(), KEY_CONVERSATION_MODE, 0);
        }
        return boosting == 1;
    }

    public static int getDockPanelPositionY() {
        return 553;
    }
}
