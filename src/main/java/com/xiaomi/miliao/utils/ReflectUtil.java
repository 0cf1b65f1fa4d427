package com.xiaomi.miliao.utils;

import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * Calls the static method name(paramTypes) of clazz.
     */
    public static Object callMethod(Class<?> clazz, String name, Class<?>[] paramTypes, Object... args)
            throws Exception {
        return callMethod(clazz, null, name, paramTypes, args);
    }

    /**
     * Calls the method name(paramTypes) of clazz on target, which is null for a static method.
     */
    public static Object callMethod(Class<?> clazz, Object target, String name, Class<?>[] paramTypes,
            Object... args) throws Exception {
        Method method = clazz.getMethod(name, paramTypes);
        method.setAccessible(true);
        return method.invoke(target, args);
    }
}
