/*
 * Reads integer and ratio tuning values from system properties named debug.notes.asr.<key>,
 * calling android.os.SystemProperties.getInt through reflection that is looked up once and cached.
 * getInt returns the default when the reflective method is missing, the call throws, or the value
 * lies outside [min, max]. getRatio routes a ratio through the same path as a whole-number
 * percentage.
 */
package com.android.noteasr.base;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * 音频调优参数读取器。
 *
 * <p>开关：{@code setprop debug.notes.asr.<key> <int>}，
 * 调优值在 [min,max] 外或未设置时回落默认。读不到 SystemProperties 时也安全回落默认值。
 */
final class AudioCodecTuning {

    private static final String TAG = "AudioCodecTuning";
    private static final String PREFIX = "debug.notes.asr.";

    /** 反射持有 SystemProperties.getInt，懒初始化一次。 */
    private static Method sGetIntMethod;
    /**
     * Set before the lookup, so a failed lookup is not retried; sGetIntMethod then stays null and
     * every read returns its default.
     */
    private static boolean sInitialized;

    private AudioCodecTuning() {}

    /**
     * 读取调优整数。
     *
     * @param key 调优项名（无前缀）
     * @param def 默认值
     * @param min 允许的最小值（含）
     * @param max 允许的最大值（含）
     * @return 调优值（越界/未设置 -> def）
     */
    public static int getInt(String key, int def, int min, int max) {
        Method f = getIntMethod();
        if (f == null) {
            return def;
        }
        try {
            // SystemProperties.getInt returns def when the property is unset or not a number, so
            // those cases come back as def.
            Object r = f.invoke(null, PREFIX + key, def);
            int v = (r instanceof Integer) ? (Integer) r : def;
            if (v < min || v > max) {
                Log.w(TAG, "调优值越界，回落默认: " + key + "=" + v + " 不在 [" + min + "," + max + "]，用 " + def);
                return def;
            }
            // Logs only when a value other than the default takes effect.
            if (v != def) {
                Log.i(TAG, "调优值生效: " + key + "=" + v + "（默认 " + def + "）");
            }
            return v;
        } catch (Exception e) {
            return def;
        }
    }

    private static synchronized Method getIntMethod() {
        if (!sInitialized) {
            sInitialized = true;
            try {
                Class<?> cls = Class.forName("android.os.SystemProperties");
                sGetIntMethod = cls.getMethod("getInt", String.class, int.class);
            } catch (Exception e) {
                Log.i(TAG, "SystemProperties 不可用，调优参数使用默认值");
            }
        }
        return sGetIntMethod;
    }

    /**
     * 读取比例调优值（以百分位整数读取，范围 1~100，再换算为比例）。
     * 例：默认 0.5 对应整数 50。
     */
    public static double getRatio(String key, double defRatio) {
        // Example: defRatio 0.25 becomes 25; a property of 40 returns 0.4, while 0 or 150 is
        // outside 1..100 and returns 0.25. A defRatio below 0.005 rounds to 0, which is outside
        // the range, so it comes back as 0.0 with a warning.
        int defInt = (int) Math.round(defRatio * 100);
        int v = getInt(key, defInt, 1, 100);
        return v / 100.0;
    }
}
