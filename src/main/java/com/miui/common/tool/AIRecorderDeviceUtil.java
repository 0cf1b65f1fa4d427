/*
 * Decides whether the current device supports AI recording by looking up the device name from
 * android.os.Build.DEVICE in string-array resources. A device named in the special list gets its
 * answer from isIsSupportInSpecialList alone. Every other device is checked against the global
 * list on international builds and the cn list otherwise.
 */
package com.miui.common.tool;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.miui.notes.R;

import java.util.ArrayList;
import java.util.Arrays;

import miuix.core.util.SystemProperties;
import miuix.os.Build;

public class AIRecorderDeviceUtil {
    /**
     * Read once when the class loads and shared by both methods.
     */
    private static final boolean IS_GLOBAL = Build.IS_INTERNATIONAL_BUILD;
    private static final String TAG = "AIRecorderDeviceUtil";

    public static boolean isAIRecorderSupportedDevice(Context context){
        String deviceName = android.os.Build.DEVICE;
        ArrayList arrayList;
        Resources resources = context.getResources();
        ArrayList<String> specialDeviceList = new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.support_ai_devices_special)));
        // A special-list device never reaches the regional lists, so being in the special list can
        // turn support off even where a regional list would allow it.
        if(specialDeviceList.contains(deviceName)){
            return isIsSupportInSpecialList(deviceName);
        }

        if(IS_GLOBAL){
            arrayList = new ArrayList(Arrays.asList(resources.getStringArray(R.array.support_ai_devices_global)));
        }else{
            arrayList = new ArrayList(Arrays.asList(resources.getStringArray(R.array.support_ai_devices_cn)));
        }
        return arrayList.contains(deviceName);
    }

    /**
     * Returns true only when the device is "flourite", the ro.product.brand property matches the
     * literal ignoring case, and the build is international; every other device in the special
     * list gets false.
     */
    private static boolean isIsSupportInSpecialList(String deviceName) {
        boolean isSupport = false;
        if(TextUtils.equals(deviceName, "flourite") && "Redmi".equalsIgnoreCase(SystemProperties.get("ro.product.brand"))){
            if(IS_GLOBAL){
                isSupport = true;
            }
        }
        Logger.INSTANCE.d(TAG, "isIsSupportInSpecialList devicesName = "+deviceName+", isSupportAi = "+isSupport);
        return isSupport;
    }
}
