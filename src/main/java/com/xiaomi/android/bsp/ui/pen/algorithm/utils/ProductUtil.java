/*
 * Reads the touch prediction time from a system property, calling
 * android.os.SystemProperties.getInt through reflection.
 */
package com.xiaomi.android.bsp.ui.pen.algorithm.utils;

import android.annotation.SuppressLint;

import java.lang.reflect.Method;

public class ProductUtil {

    private static final String PREDICTION_TIME_KEY = "persist.sys.touch.predict_time.value";

    @Deprecated
    public static Integer get_system_prediction_time() {
        Integer system_prediction_time;
        try {
            // 提取系统属性预测时间
            @SuppressLint("PrivateApi") Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            @SuppressLint("DiscouragedPrivateApi") Method getIntMethod = systemPropertiesClass.getMethod("getInt", String.class, int.class);
            // getInt is static, so the receiver passed to invoke is ignored. Because the default
            // is 0, an unset property and one set to 0 both return null, and so does any
            // reflection failure.
            system_prediction_time = (Integer) getIntMethod.invoke(systemPropertiesClass, PREDICTION_TIME_KEY, 0);
            if (system_prediction_time == 0) return null;
        } catch (Exception e) {
            return null;
        }
        return system_prediction_time;
    }
}
