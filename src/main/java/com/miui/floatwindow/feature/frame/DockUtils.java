/*
 * Reads dock and toolbox feature flags from a remote content provider through
 * ContentResolver.call, and falls back to global and secure settings. getSecurityCenterSettings is
 * the shared provider call. The two support checks wrap it, and getDockMode combines them into one
 * on/off answer. Every provider failure or null reply resolves to the given default, or to false,
 * so callers never see an exception.
 */
package com.miui.floatwindow.feature.frame;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

public class DockUtils {

    private static final String FEATURE_TOOL_BOX_SUPPORT = "is_integration_gt_vtb_support";
    private static final String FEATURE_DOCK = "is_miui_dock_support";

    public static final String KEY_DOCK_MODE_STATUS = "dock_switch_status";
    public static final String KEY_GAMEBOOSTER = "gb_boosting";
    public static final String KEY_VTB_BOOSTER = "vtb_boosting";
    public static final String PREF_URI = "content://com.miui.securitycenter.remoteprovider";
    public static final String PREF_DEFAULT_STR = "default";

    public static final String REMOTE_PROVIDER_AUTHORITIES = "com.miui.securitycenter.remoteprovider";
    public static final String REMOTE_METHOD_NAME_IS_FEATURE_SUPPORT = "isFeatureSupport";
    public static final String REMOTE_METHOD_NAME_GET_FEATURE_STATUS = "getFeatureStatus";

    private DockUtils() {
    }

    /**
     * Sends defaultVaule in the extras under "default" and reads the reply under the same key that
     * was queried. A null reply or any exception returns defaultVaule.
     */
    public static boolean getSecurityCenterSettings(Context context, String remoteMethodName, String key, boolean defaultVaule) {
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean(PREF_DEFAULT_STR, defaultVaule);
            Bundle result = context.getContentResolver().call(
                    Uri.parse(PREF_URI),
                    remoteMethodName,
                    key,
                    bundle
            );
            if (result != null) {
                return result.getBoolean(key, defaultVaule);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultVaule;
    }

    /**
     * 是否支持Dock, 默认关闭
     */
    public static boolean isDockSupport(Context context) {
        return getSecurityCenterSettings(context, REMOTE_METHOD_NAME_IS_FEATURE_SUPPORT, FEATURE_DOCK, false);
    }
    /**
     * 是否支持显示速记板块, 仅针对老版本toolbox(整合右下角G/VTB)版本
     */
    public static boolean isOldToolboxSupportQuickNote(Context context) {
        return getSecurityCenterSettings(context, REMOTE_METHOD_NAME_IS_FEATURE_SUPPORT, FEATURE_TOOL_BOX_SUPPORT, false);
    }

    /**
     * Decision order: if the dock is unsupported, the toolbox state counts only when the old
     * toolbox is supported, and otherwise the answer is false. If the dock is supported, the
     * provider status is used, with getDockModeOld when the reply is null. A false provider status
     * can still become true through the toolbox check. Any exception yields false.
     */
    public static boolean getDockMode(Context context) {
        boolean status;
        if (!isDockSupport(context)) {
            Log.d("DockDebug", "isDockSupport(context) false");
            if(isOldToolboxSupportQuickNote(context)) {
                return isToolboxOpen(context);
            }
            return false;
        } else {
            Log.d("DockDebug", "isDockSupport(context) true");
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean(PREF_DEFAULT_STR, false);
            Bundle result = context.getContentResolver().call(
                    Uri.parse(PREF_URI),
                    REMOTE_METHOD_NAME_GET_FEATURE_STATUS,
                    FEATURE_DOCK,
                    bundle
            );
            // A null reply means the provider has no getFeatureStatus, so the 1/0 global setting
            // is read instead.
            if (result == null) {
                // 老版本  1/0
                status = getDockModeOld(context) == 1;
                Log.d("DockDebug", "getDockModeOld(context) " + status);
            }else {
                status = result.getBoolean(FEATURE_DOCK, false);
                // The dock reports off, but an old toolbox that is switched on still counts as
                // dock mode on.
                if (!status && isOldToolboxSupportQuickNote(context)) {
                    status = isToolboxOpen(context);
                }
                Log.d("DockDebug", "getDockModeNew(context) " + status);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = false;
        }

        return status;
    }


    /**
     * 获取Dock模式状态, 默认关闭
     *
     * @return 1 开启, 0 关闭
     * @see <p>android.provider.Settings.Global.dock_switch_status</p>
     */
    public static int getDockModeOld(Context context) {
        // This repeats the support query, so each call from getDockMode makes a second provider
        // round trip.
        if (!isDockSupport(context)) {
            return 0;
        }
        return Settings.Global.getInt(context.getContentResolver(), DockUtils.KEY_DOCK_MODE_STATUS, 0);
    }

    /**
     * 工具箱是否开启
     */
    public static boolean isToolboxOpen(Context context) {
        // The game booster flag is checked first. The VTB flag is read only when the first is 0,
        // and only a value of exactly 1 counts as open.
        int status = Settings.Secure.getInt(context.getContentResolver(), DockUtils.KEY_GAMEBOOSTER, 0);
        if (status == 0) {
            status = Settings.Secure.getInt(context.getContentResolver(), DockUtils.KEY_VTB_BOOSTER, 0);
        }
        return status == 1;

    }

    public static int getDockPanelPositionY() {
        return 553;
    }

}
