/*
 * Provides static helpers that compute SHA-1 hex digests of file contents and read device region
 * settings from system properties. Both hashing methods stream the file in 8 KB chunks into a
 * MessageDigest, turn the digest into lowercase hex through byteArrayToHexString, and return null
 * when reading fails. System properties are read by reflection through get, which falls back to
 * the given default on any error.
 */
package com.android.soundrecorder.ai.base.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Locale;

public class Utils {
    private static final boolean IS_GLOBAL;
    private static final String REGION_KOREA = "KR";
    private static final String TAG = "FileUtils";
    /**
     * Lookup table indexed by a nibble value from 0 to 15, giving lowercase hex digits.
     */
    private static final String[] HEXDIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    static {
        // Evaluated once when the class loads, so isGlobal never reads the property again.
        IS_GLOBAL = judgeGlobalFromSystem();
    }

    /**
     * Each byte becomes two characters, high nibble first, so a 20-byte SHA-1 digest gives 40
     * characters.
     */
    private static String byteArrayToHexString(byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer(byteArray.length * 2);
        for (int i = 0; i < byteArray.length; i++) {
            // The byte is sign-extended to int before the shift, so the mask keeps only the high
            // nibble: byte 0xA7 (-89) yields index 10 and then 7, appending "a7".
            stringBuffer.append(HEXDIGITS[(byteArray[i] >>> 4) & 15]);
            stringBuffer.append(HEXDIGITS[byteArray[i] & 15]);
        }
        return stringBuffer.toString();
    }

    public static String generateFileSha1(FileDescriptor fileDescriptor) {
        String sha1 = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(fileDescriptor);
            // Rewinds to the start so the digest covers the whole file even if the descriptor was
            // already read or positioned elsewhere.
            fileInputStream.getChannel().position(0);
            MessageDigest instance = MessageDigest.getInstance("SHA1");
            byte[] buffer = new byte[8192];
            while (true) {
                int read = fileInputStream.read(buffer);
                // A negative read count marks the end of the stream; only then is the digest
                // finalized and the stream closed.
                if (read >= 0) {
                    instance.update(buffer, 0, read);
                } else {
                    sha1 = byteArrayToHexString(instance.digest());
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            Log.e(TAG, "Exception when close inputStream", e);
                        }
                    }
                    return sha1;
                }
            }
        } catch (Exception e2) {
            Log.e(TAG, "Exception:" + e2);
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e3) {
                    Log.e(TAG, "Exception when close inputStream", e3);
                }
            }
            return sha1;
        } catch (Throwable th) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception when close inputStream", e);
                }
            }
            throw th;
        }
    }

    /**
     * Calls the hidden static SystemProperties.get(key, default) by reflection; the receiver
     * passed to invoke is ignored for a static method, and any lookup or invocation failure
     * returns defaultValue.
     */
    private static String get(String key, String defaultValue) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            return (String) cls.getMethod("get", String.class, String.class).invoke(cls, key, defaultValue);
        } catch (Exception e) {
            Log.e(TAG, "get system prop error: ", e);
            return defaultValue;
        }
    }

    /**
     * Takes the first non-empty value in the order ro.miui.region, ro.product.locale.region,
     * persist.sys.country, then the default locale's country, which may itself be empty.
     */
    private static String getRegion() {
        String region;
        String miuiRegion = get("ro.miui.region", "");
        if (TextUtils.isEmpty(miuiRegion)) {
            String localeRegion = get("ro.product.locale.region", "");
            if (TextUtils.isEmpty(localeRegion)) {
                String country = get("persist.sys.country", "");
                if (TextUtils.isEmpty(country)) {
                    region = Locale.getDefault().getCountry();
                } else {
                    region = country;
                }
            } else {
                region = localeRegion;
            }
        } else {
            region = miuiRegion;
        }
        return region;
    }

    /**
     * A missing or unreadable path makes newInputStream throw, and the catch below turns that into
     * a null result.
     */
    private static String getSha1(String filePath) {
        String sha1 = null;
        InputStream inputStream = null;
        try {
            inputStream = Files.newInputStream(Paths.get(filePath));
            if (inputStream == null) {
                return null;
            }
            MessageDigest instance = MessageDigest.getInstance("SHA1");
            byte[] buffer = new byte[8192];
            while (true) {
                int read = inputStream.read(buffer);
                if (read >= 0) {
                    instance.update(buffer, 0, read);
                } else {
                    sha1 = byteArrayToHexString(instance.digest());
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e2) {
                            Log.e(TAG, "Exception when close inputStream", e2);
                        }
                    }
                    return sha1;
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e4) {
                    Log.e(TAG, "Exception when close inputStream", e4);
                }
            }
            return sha1;
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e5) {
                    Log.e(TAG, "Exception when close inputStream", e5);
                }
            }
            throw th;
        }
    }

    /**
     * Returns the lowercase hex SHA-1 of the file, or null when it cannot be read, and logs how
     * many milliseconds the hashing took.
     */
    public static String getSha1FromFilePath(String filePath) {
        String sha1;
        long startTimeMillis = System.currentTimeMillis();
        try {
            sha1 = getSha1(filePath);
        } catch (Exception e) {
            Log.e(TAG, "Exception when get sha1", e);
            sha1 = "";
        }
        Log.d(TAG, "getSha1FromFilePath consume time:" + (System.currentTimeMillis() - startTimeMillis));
        return sha1;
    }

    public static boolean isGlobal() {
        return IS_GLOBAL;
    }

    public static boolean isKoreaRegion() {
        // Reads the properties afresh on each call; matching is exact and case-sensitive, so "kr"
        // or an empty region gives false.
        return !TextUtils.isEmpty(getRegion()) && REGION_KOREA.equals(getRegion());
    }

    /**
     * True when the mod_device property contains "_global"; an empty or unreadable property gives
     * false.
     */
    private static boolean judgeGlobalFromSystem() {
        String modDevice = get("ro.product.mod_device", "");
        return modDevice.contains("_global");
    }
}
