/*
 * Reports whether the active network is available through ConnectivityManager. It returns false
 * for a null context, an exception during lookup, or no active network.
 */
package com.dordabex.encryptionlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * NetworkUtil2类为Encryptionlib的网络状态监测工具类
 */
public class NetworkUtil2 {

    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo activeNetworkInfo = null;
            // An exception here is only logged and leaves activeNetworkInfo null, which leads to
            // the false branch.
            try {
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (Exception e) {
                AsaLicenseLogger.debug("NetWorkUtil Exception" + e);
            }
            if (activeNetworkInfo != null) {
                AsaLicenseLogger.debug("network state:" + activeNetworkInfo.isAvailable());
                // isAvailable is read twice, once for the log and once for the result.
                return activeNetworkInfo.isAvailable();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
