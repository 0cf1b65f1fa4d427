/*
 * Answers device and build questions: form factor, international versus domestic build, ROM and
 * SDK level, region, right-to-left layout, and whether the AI text or local-model features apply.
 * Most checks read static build flags or system properties and need no context. The feature checks
 * combine these with resource blocklists, the download helper's config and the stored model
 * switch. Each call re-reads its source, so nothing is cached here.
 */
package com.miui.notes.ai.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.miui.ai.text.widget.R;
import com.miui.ai.text.widget.download.AIcrDownloadHelper;
import com.miui.notes.base.utils.Logger;
import com.xiaomi.aicr.llm.LLMManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import miuix.core.util.SystemProperties;
import miuix.os.Build;

public class RomUtils {
    private static String TAG = "RomUtils";

    public static boolean isFoldDevice() {
        return Build.IS_FOLDABLE;
    }

    public static boolean isPadDevice() {
        return miui.os.Build.IS_TABLET;
    }

    /**
     * A device counts as a phone only when it is neither foldable nor a tablet.
     */
    public static boolean isPhoneDevice() {
        return !isFoldDevice() && !isPadDevice();
    }

    public static boolean isInternationalBuild() {
        return Build.IS_INTERNATIONAL_BUILD;
    }

    /**
     * Decides in order. A null context gives false, and the one excluded international device
     * gives false. Then, on ROM version 2 or later, the device name must be absent from the
     * build's blocklist. Below version 2 the default false stands.
     */
    public static boolean isSupportAiText(Context context) {
        boolean res = false;
        String device = android.os.Build.DEVICE;
        if (context == null) {
            Logger.INSTANCE.d(TAG, "isSupportAiText context is null, return false");
            return false;
        } else if (RomUtils.isInternationalBuild() && RomUtils.isP16UP()) {
            Logger.INSTANCE.d(TAG, "isSupportAiText: international P16UP does not support AI Text.");
        } else if (RomUtils.isAboveHyperOS2Rom()) {
            res = !(notSupportAiTextDeviceList(context).contains(device));
        }
        return res;
    }

    public static boolean isSupportLLMCotAI(Context context) {
        // The config is read twice, once for the log and once for the result.
        Logger.INSTANCE.d(TAG, "isSupportLLMCotAI :" + AIcrDownloadHelper.isCotConfigEnabled(context));
        boolean result = AIcrDownloadHelper.isCotConfigEnabled(context);
        return result;
    }

    public static boolean isLLMAIWriting(Context context) {
        // Returns false for every context, so isJustLLMAIWriting is false as well.
        return false;
    }

    public static boolean isJustLLMAIWriting(Context context) {
        // True only when the model-writing flag is on, AI text is unsupported and the model switch
        // has not been accepted.
        return isLLMAIWriting(context) && !isSupportAiText(context) && !PreferenceUtils.isAcceptedMode(context);
    }

    //机型列表
    public static String DEVICE_PHONE = "phone";
    public static String DEVICE_FOLD = "fold";
    public static String DEVICE_PAD = "pad";

    public static String getModelType() {
        // Foldable is checked first, so a device flagged both foldable and tablet reports fold.
        String device = DEVICE_PHONE;
        if (RomUtils.isFoldDevice()) {
            device = DEVICE_FOLD;
        } else if (RomUtils.isPadDevice()) {
            device = DEVICE_PAD;
        }
        return device;
    }

    //miui版本列表
    public static String LEVEL_SUPER_LITE = "superLite";
    public static String LEVEL_MIDDLE = "middle";
    public static String LEVEL_NEW_LITE = "newLite";
    public static String LEVEL_LITE = "lite";
    public static String LEVEL_MIUI = "miui";

    public static String getDeviceLevel() {
        // Checks run from super lite down to lite and the first match wins; a device matching none
        // reports the full level.
        String level = LEVEL_MIUI;
        if (LiteUtils.isSuperLite()) {
            level = LEVEL_SUPER_LITE;
        } else if (LiteUtils.isMiddle()) {
            level = LEVEL_MIDDLE;
        } else if (LiteUtils.isNewLite()) {
            level = LEVEL_NEW_LITE;
        } else if (LiteUtils.isLite()) {
            level = LEVEL_LITE;
        }
        return level;
    }

    public static ArrayList<String> notSupportAiTextDeviceList(Context context) {
        // Picks the blocklist for the build type and returns a new mutable list copied from the
        // resource array.
        Resources resource = context.getResources();
        String[] listItem;
        if (RomUtils.isInternationalBuild()) {
            listItem = resource.getStringArray(R.array.ai_widget_global_device_blacklist);
        } else {
            listItem = resource.getStringArray(R.array.ai_widget_device_blacklist);
        }
        return new ArrayList<>(Arrays.asList(listItem));
    }

    public static boolean isAboveHyperOS2Rom() {
        // The version is logged on every call.
        int hyperosVersion = miuix.core.util.RomUtils.getHyperOsVersion();
        Logger.INSTANCE.d(TAG, "HyperOsVersion: " + hyperosVersion);
        return hyperosVersion >= 2;
    }

    public static boolean isAboveHyperOS3Rom() {
        int hyperosVersion = miuix.core.util.RomUtils.getHyperOsVersion();
        Logger.INSTANCE.d(TAG, "HyperOsVersion: " + hyperosVersion);
        return hyperosVersion >= 3;
    }

    public static boolean isRussiaRegion() {
        String region = getRegion();
        // Substring matching accepts any region string that contains RU in upper or lower case,
        // not only an exact code.
        return region.contains("RU") || region.contains("ru");
    }

    /**
     * Whether the default locale is right-to-left
     */
    public static boolean isRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 判断当前系统是否不低于 Android 14
     */
    public static boolean isAboveSDK34() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    /**
     * 判断当前系统是否不低于 Android 15
     */
    public static boolean isAboveSDK35() {
        return android.os.Build.VERSION.SDK_INT >= 35;
    }

    public static boolean isSupportLocalAI(Context context) {
        // International builds never report local model support; otherwise the model manager is
        // asked with a fixed feature identifier.
        if (RomUtils.isInternationalBuild()) {
            return false;
        } else {
            return LLMManager.isLLMSupport(context, 9003);
        }
    }

    public static String getRegion() {
        // Falls back through three system properties and then the default locale's country, taking
        // the first non-empty value. The result can still be empty if the locale has no country.
        String miuiRegion = SystemProperties.get("ro.miui.region");
        if (TextUtils.isEmpty(miuiRegion)) {
            miuiRegion = SystemProperties.get("ro.product.locale.region");
            if (TextUtils.isEmpty(miuiRegion)) {
                miuiRegion = SystemProperties.get("persist.sys.country");
                if (TextUtils.isEmpty(miuiRegion)) {
                    miuiRegion = java.util.Locale.getDefault().getCountry();
                }
            }
        }

        return miuiRegion;
    }

    /**
     * 判断当前设备是否是小平板
     */
    public static boolean isMiniPad() {
        return android.os.Build.DEVICE.equals("turner") || android.os.Build.DEVICE.equals("yili");
    }

    /**
     * 判断当前设备是否是M18
     */
    public static boolean isM18() {
        return android.os.Build.DEVICE.equals("babylon");
    }

    public static boolean isP16UP() {
        // Matches one device name together with the brand property; the brand comparison ignores
        // case.
        String device = android.os.Build.DEVICE;
        String marketName = SystemProperties.get("ro.product.brand");
        return TextUtils.equals(device, "flourite") && "POCO".equalsIgnoreCase(marketName);
    }
}
