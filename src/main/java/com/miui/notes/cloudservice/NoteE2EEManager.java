/*
 * Wraps the E2EEManager singleton for note sync: one-time initialization, open-state checks, key
 * lookup, string encryption and decryption, release, SHA-1 hex hashing and snippet encryption.
 * init must run before the other calls reach E2EEManager; release runs it itself. Failures are not
 * thrown to callers: they are logged and turned into null, the errorData sentinel, or a Pair whose
 * Boolean is false.
 */
package com.miui.notes.cloudservice;

import android.content.Context;
import android.util.Pair;

import com.miui.notes.NoteApp;
import com.miui.notes.base.utils.Logger;
import com.xiaomi.e2ee.E2EEException;
import com.xiaomi.e2ee.E2EEManager;
import com.xiaomi.e2ee.appkey.KeyEntry;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import brivator.compat.independent.BrivaTorLib;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteE2EEManager {

    public static final int APP_KEY_EXPIRED = 11001;

    private static final String TAG = "NoteE2EEManager";

    public static final String errorData = "E2EEException ErrorData";

    /**
     * Guarded by the synchronized init, so concurrent callers initialize the native library and
     * the manager only once.
     */
    private static boolean sInit = false;

    /**
     * 初始化
     */
    public static synchronized void init(Context context) {
        if (!sInit) {
            BrivaTorLib.init();
            E2EEManager.getInstance().init(context, "brivator");
            sInit = true;
        }
    }

    /**
     * An uninitialized manager throws IllegalStateException, which is reported as closed.
     */
    public static boolean isE2EEOpen() {
        try {
            return E2EEManager.getInstance().hasInitE2EE() && E2EEManager.getInstance().isE2EEOpen();
        } catch (IllegalStateException e) {
            Logger.INSTANCE.e(TAG, "E2EEManager not initialized " + e.getMessage());
        }
        return false;
    }

    public static void setAppKeyExpired() {
        E2EEManager.getInstance().setAppKeyExpired();
    }

    public static KeyEntry getKeyEntry() {
        try {
            return E2EEManager.getInstance().getKeyEntry();
        } catch (E2EEException e) {
            Logger.INSTANCE.e(TAG, "get key entry failed, errCode: " + e.errorCode + ", msg: " + e.getMessage());
        } catch (InterruptedException e) {
            Logger.INSTANCE.e(TAG, "get key entry failed, InterruptedException: " + e);
        }
        return null;
    }

    /**
     * A null key passes rawData through unchanged; on failure callers get errorData instead, so
     * they must compare the result against it.
     */
    public static String encryptData(KeyEntry keyEntryData, String rawData) {
        if (keyEntryData == null) {
            return rawData;
        }
        try {
            return E2EEManager.getInstance().encryptData(rawData, keyEntryData);
        } catch (E2EEException e) {
            Logger.INSTANCE.e(TAG, "encryptData failed, errCode: " + e.errorCode + ", msg: " + e.getMessage());
        } catch (InterruptedException e) {
            Logger.INSTANCE.e(TAG, "encryptData failed, interruptedException: " + e);
        }
        return errorData;
    }

    /**
     * Returns the data unchanged with true when no key is given; with a key the second value is
     * true only if parsing and decryption both succeed, and any failure yields an empty string
     * with false.
     */
    public static Pair<String, Boolean> decryptData(String encryptedData, JSONObject keyEntryJsonData) {
        if (keyEntryJsonData == null) {
            return new Pair<>(encryptedData, true);
        }
        try {
            KeyEntry keyEntry = KeyEntry.fromServerJson(keyEntryJsonData);
            return new Pair<>(E2EEManager.getInstance().decryptData(encryptedData, keyEntry), true);
        } catch (JSONException e) {
            Logger.INSTANCE.e(TAG, "decryptData failed, JSONException: " + e);
        } catch (E2EEException e) {
            Logger.INSTANCE.e(TAG, "decryptData failed, errCode: " + e.errorCode + ", msg: " + e.getMessage());
        } catch (InterruptedException e) {
            Logger.INSTANCE.e(TAG, "decryptData failed, interruptedException: " + e);
        }

        return new Pair<>("", false);
    }

    /**
     * 清除当前的信息
     */
    public static void release() {
        // Initializing first makes sure the manager is set up before it is released, since init
        // does nothing when already done.
        init(NoteApp.getInstance());
        E2EEManager.getInstance().release();
    }

    public static String sha1(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // getBytes uses the platform default charset; each of the 20 digest bytes becomes two
            // lowercase hex digits, giving 40 characters.
            byte[] hash = digest.digest(data.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : hash) {
                hexString.append(String.format("%02x", b));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String calculateSnippet(KeyEntry keyEntry, String rawData) {
        if(rawData == null) {
            return "";
        }
        // Only the first 512 characters are encrypted; StringUtils.substring returns shorter input
        // whole.
        return encryptData(keyEntry, StringUtils.substring(rawData, 0, 512));
    }
}
