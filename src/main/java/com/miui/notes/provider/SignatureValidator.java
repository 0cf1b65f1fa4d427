/*
 * Decides whether a named package is signed with one of a fixed set of keys, by comparing SHA-256
 * hex digests of its signing certificates against a prebuilt set. The check is skipped, returning
 * true, on builds whose ro.build.tags lack release-keys. It is also skipped when the device brand
 * starts with generic and this app is debuggable.
 */
package com.miui.notes.provider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;

import miuix.core.util.SystemProperties;

public class SignatureValidator {
    private static final String TAG = "SignatureValidator";
    private static final String PACKAGE_HASH_1 = "b031fe98a4dbb0d4d82661787f25de643182b378e9ef632d8adea75aab58f2d8";
    private static final String PACKAGE_HASH_2 = "d45f076fe23a1a5b7f486e3ff41547a2023dbfe1fe73353b1e48ebdfed72cc6f";
    private static final String PACKAGE_HASH_3 = "93d3dd258a01146851ca1b087f6094f394cdfa88bb09d7e1afcd58c5327dda7e";
    private static final String PACKAGE_HASH_4 = "a40da80a59d170caa950cf15c18c454d47a39b26989d8b640ecd745ba71bf5dc";
    private static final String MIUI_PACKAGE_HASH_RELEASE = "c9009d01ebf9f5d0302bc71b2fe9aa9a47a432bba17308a3111b75d7b2149025";

    /**
     * Built once at class load. Entries are compared against sha256 output, so they must use its
     * lowercase, zero-padded hex form.
     */
    private static final HashSet<String> validAppSignatureHashes = buildAppSignatureHashes();

    private static HashSet<String> buildAppSignatureHashes() {
        HashSet<String> ret = new HashSet<String>();
        ret.add(MIUI_PACKAGE_HASH_RELEASE); // MIUI release key
        ret.add(PACKAGE_HASH_1);
        ret.add(PACKAGE_HASH_2);
        ret.add(PACKAGE_HASH_3);
        ret.add(PACKAGE_HASH_4);

        return ret;
    }

    public static boolean validateSignature(Context context, String packageName) {
        String vendorDisplay = Build.BRAND;
        ApplicationInfo appInfo = context.getApplicationInfo();
        // A failed property read also counts as a non-release build, so that case returns true
        // here too.
        if (!isReleaseRom())
            return true;
        // Both conditions are required: a generic brand alone, or a debuggable app alone, still
        // goes on to the signature check.
        if (vendorDisplay.startsWith("generic") && (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return true;
        }

        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e1) {
            return false;
        }

        // Every signature must match: one unknown signature rejects the package, and a package
        // reporting no signatures is rejected as well.
        if (pInfo.signatures != null && pInfo.signatures.length > 0) {
            Signature[] signatures = pInfo.signatures;
            int count = signatures.length;
            for (int v = 0; v < count; v++) {
                Signature signature = signatures[v];
                String signatureHash = sha256(signature.toByteArray());
                if (!validAppSignatureHashes.contains(signatureHash)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private static boolean isReleaseRom() {
        try {
            String romSign = SystemProperties.get("ro.build.tags");
            Log.d(TAG, "rom sign:" + romSign);
            // This is a substring test, so a tag list that contains release-keys among other tags
            // also counts.
            if (!romSign.contains("release-keys")) {
                return false;
            }
            return true;
        } catch (Exception e2) {
            Log.d(TAG, "observe rom sign exception:" + e2);
            return false;
        }
    }

    /**
     * Returns the digest as lowercase hex, two characters per byte, which is 64 characters for
     * SHA-256.
     */
    public static String sha256(byte[] bytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            bytes = messageDigest.digest(bytes);
            StringBuilder stringBuilder = new StringBuilder(2 * bytes.length);
            for (int v = 0; v < bytes.length; v++) {
                // Masking turns the signed byte into 0 to 255. For example, byte -1 becomes 255
                // and prints ff, while 10 prints a and is padded to 0a below.
                int j = 0xFF & bytes[v];
                String str = Integer.toHexString(j);
                if (str.length() == 1)
                    stringBuilder.append('0');
                stringBuilder.append(str);
            }
            String result = stringBuilder.toString();
            return result;
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            noSuchAlgorithmException.printStackTrace();
            return "";
        }
    }
}
