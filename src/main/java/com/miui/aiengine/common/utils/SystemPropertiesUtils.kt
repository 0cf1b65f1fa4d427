package com.miui.aiengine.common.utils

object SystemPropertiesUtils {
    /**
     * Reads android.os.SystemProperties by reflection; "" when it or the key is missing.
     */
    fun get(key: String): String {
        val clazz = ReflectUtils.loadClass("android.os.SystemProperties") ?: return ""
        return try {
            clazz.getMethod("get", String::class.java, String::class.java).invoke(null, key, "") as String? ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
