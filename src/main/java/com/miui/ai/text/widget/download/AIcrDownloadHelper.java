/*
 * Asks a content provider, through its fixed URI, to check and update a model, reports a config
 * flag and model availability, and records a finished download. Each request sends a Bundle with a
 * capability code, usually a model key, and the caller's package name as the argument.
 * checkAndUpdate gives the provider the nested receiver's class name so it can broadcast back, and
 * the receiver then saves the download state in preferences and settings.
 */
package com.miui.ai.text.widget.download;

import aicr.AIcrSettings;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.miui.notes.ai.utils.AppPrefs;

import logging.AppLogger;

import util.LogUtil;

public final class AIcrDownloadHelper {

    public static final Uri providerUri = Uri.parse("content://com.xiaomi.aicr.provider.OpenCapabilityProvider");

    public static void checkAndUpdate(Context context, String packageName) {
        Bundle bundle = new Bundle();
        bundle.putInt("Capability", 9000);
        bundle.putString("model", "llmtask");
        bundle.putBoolean("notification_turn", true);
        bundle.putString("package", packageName);
        bundle.putString("receiver", "com.miui.ai.text.widget.download.AIcrDownloadHelper$AIcrDownloadReceiver");
        context.getContentResolver().call(providerUri, "check_and_update", context.getPackageName(), bundle);
    }

    public static boolean isCotConfigEnabled(Context context) {
        Uri uri = providerUri;
        Bundle bundle = new Bundle();
        bundle.putInt("Capability", 9000);
        Bundle result = null;
        try {
            // An unknown provider authority surfaces as IllegalArgumentException, which is logged
            // and leaves result null, so the method returns false.
            result = context.getContentResolver().call(uri, "check_cotConfig", context.getPackageName(), bundle);
        } catch (IllegalArgumentException e) {
            AppLogger.e("AIcrDownloadHelper", "illeagalArgrument !!" + e.getMessage());
        }
        if (result == null) {
            AppLogger.e("AIcrDownloadHelper", "result is null");
            return false;
        } else if (context.getContentResolver().call(uri, "check_cotConfig", context.getPackageName(), bundle).getBoolean("cotConfig")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isModelAvailable(Context context) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("model", "llmtask");
            bundle.putInt("Capability", 9000);
            // A missing modelAble key reads as false, while a null reply or any thrown exception
            // reaches the catch and also gives false.
            return context.getContentResolver().call(providerUri, "get_model_status", context.getPackageName(), bundle).getBoolean("modelAble");
        } catch (Exception e) {
            LogUtil.logError(e, new StringBuilder("getModelStatus error, e:"), "AIcrDownloadHelper");
            return false;
        }
    }

    public static class AIcrDownloadReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // A null intent, a null action or any other action is ignored.
            if (intent != null && intent.getAction() != null && intent.getAction().equals("com.xiaomi.aicr.download.ACTION.llmtask")) {
                boolean booleanExtra = intent.getBooleanExtra("model_name", false);
                // Only a true extra is stored, so false leaves the earlier preference and settings
                // values unchanged.
                if (booleanExtra) {
                    AppPrefs.setModelDownloaded(context, booleanExtra);
                    AIcrSettings.putModelState(context, "true");
                }
            }
        }
    }
}
