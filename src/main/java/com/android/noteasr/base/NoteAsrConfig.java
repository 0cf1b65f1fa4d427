/*
 * Holds process-wide ASR settings in static fields: a client id, sign secret and API key from the
 * native config library, a request origin from app resources, and a user-agent string built from
 * device build properties. init fills them once, and later calls return at once, so the first
 * caller's context and debug flag are the ones used. Getters that call checkInit throw
 * IllegalStateException before init; getEnv and isGlobal do not depend on it.
 */
package com.android.noteasr.base;

import android.content.Context;
import android.os.Build;
import android.util.Log;


import com.android.noteasr.R;

import miuix.core.util.SystemProperties;


/**
 * Centralized configuration for ASR services.
 * Must call {@link #init(Context, boolean)} before using the getters that check initialization.
 */
public final class NoteAsrConfig {
    private static final String TAG = "NoteAsrFlow";

    private static String sApiKey;
    private static String sClientId;
    private static String sRequestOrigin;
    private static String sSignSecret;
    private static String sUserAgent;
    private static boolean sIsDebug;
    private static boolean sInitialized;

    private NoteAsrConfig() {
    }

    /**
     * Builds one line of name/value tokens joined by slashes: model, a fixed app token and build
     * number, a channel token with Build.DISPLAY, device, an optional alpha tag, OS release, SDK
     * level and two ROM version properties.
     */
    private static String buildUserAgent() {
        StringBuilder sb = new StringBuilder();
        sb.append(Build.MODEL);
        sb.append("; ");
        sb.append("RECORD");
        sb.append('/');
        sb.append("1.0.0");
        sb.append(' ');
        sb.append("Build");
        sb.append('/');
        sb.append(1);
        sb.append(' ');
        sb.append("Channel");
        sb.append('/');
        sb.append("MIUI");
        sb.append(Build.DISPLAY);
        sb.append(' ');
        sb.append("Device");
        sb.append('/');
        sb.append(Build.DEVICE);

        // add alpha flag if alpha version
        try {
            // Read by reflection, so a build without this class or field only logs an error and
            // leaves the tag out, and init still completes.
            boolean isAlpha = (boolean) Class
                    .forName("miui.os.Build")
                    .getField("IS_ALPHA_BUILD")
                    .get(null);
            if (isAlpha) sb.append(' ').append("ALPHA");
        } catch (Exception e) {
            Log.e(TAG, "getUserAgent failed", e);
        }

        sb.append(" OS").append('/').append(Build.VERSION.RELEASE);
        sb.append(' ').append("SDK").append('/').append(Build.VERSION.SDK_INT);

        // Each property label and slash is appended before its value is read, so if a read throws
        // the label stays in the string without a value.
        sb.append(" Flavors").append('/');
        try {
            sb.append(" ro.miui.ui.version.name").append('/').append(SystemProperties.get("ro.miui.ui.version.name"));
        } catch (Exception e) {
            Log.e(TAG, "getUserAgent: get ro.miui.ui.version.name error");
        }
        try {
            sb.append(" ro.mi.os.version.name").append('/').append(SystemProperties.get("ro.mi.os.version.name"));
        } catch (Exception e) {
            Log.e(TAG, "getUserAgent: get ro.mi.os.version.name error");
        }

        sb.append(" ").append("Origin").append('/');
        Log.i(TAG, "getUserAgent: " + sb);
        return sb.toString();
    }

    /**
     * Guards the getters whose values are set only by init.
     */
    private static void checkInit() {
        if (!sInitialized) {
            throw new IllegalStateException("NoteAsrConfig.init() must be called before use");
        }
    }

    public static int getEnv() {
        // Fixed at 0 and does not depend on init.
        return 0;
    }

    public static String getClientId() {
        checkInit();
        return sClientId;
    }

    public static String getUserAgent() {
        checkInit();
        return sUserAgent;
    }

    public static String getRequestOrigin() {
        checkInit();
        return sRequestOrigin;
    }

    public static boolean isGlobal() {
        return miui.os.Build.IS_INTERNATIONAL_BUILD;
    }

    public static String getSignSecret() {
        checkInit();
        return sSignSecret;
    }

    public static String getApiKey() {
        checkInit();
        return sApiKey;
    }

    public static void init(Context context, boolean isDebug) {
        // Repeat calls return here, so a later context or debug flag has no effect.
        if (sInitialized) return;
        boolean isGlobal = isGlobal();
        // Build.TAGS is release-keys on release-signed builds; on any other tag, debugKey is true
        // when the API key is requested.
        boolean isReleaseRom = "release-keys".equals(Build.TAGS);
        sClientId = NoteAsrNativeConfig.getClientId(isGlobal);
        sSignSecret = NoteAsrNativeConfig.getSignSecret(isGlobal);
        sApiKey = NoteAsrNativeConfig.getApiKey(isGlobal, !isReleaseRom);
        // Only the resolved string is kept; the context is not stored.
        sRequestOrigin = context.getApplicationContext().getString(R.string.note_asr_request_origin);
        sUserAgent = buildUserAgent();
        sIsDebug = isDebug;
        // Set after every field is assigned, so checkInit passes only once all values are in
        // place.
        sInitialized = true;
        Log.i(TAG, new StringBuilder("[NoteAsrConfig] init done, isDebug=").append(isDebug)
                              .append(", intl=").append(isGlobal).append(", isReleaseRom=").append(isReleaseRom).toString());
    }
}
