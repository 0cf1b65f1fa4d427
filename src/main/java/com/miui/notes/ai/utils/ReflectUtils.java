/*
 * Looks up a class, method or field by name and reaches it through reflection, turning every
 * lookup or call failure into a logged warning and an empty Optional, or null for getClass. Every
 * method call funnels into the four-argument callMethod, which searches only the given class's own
 * declared members and opens them with setAccessible.
 */
package com.miui.notes.ai.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * Calls hidden framework members by name. A member that is missing or fails gives an empty result,
 * logged, never an exception.
 */
public class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "getClass: " + className + " " + e);
            // Unlike the other methods, a missing class gives null, not an empty Optional.
            return null;
        }
    }

    public static Optional<Object> callStaticMethod(Class<?> clazz, String methodName, Class<?>[] paramTypes,
            Object... args) {
        // A null target makes invoke run a static method; for an instance method it throws, which
        // is caught and logged, so the result is empty.
        return callMethod(clazz, null, methodName, paramTypes, args);
    }

    public static Optional<Object> callMethod(Object obj, String methodName) {
        return callMethod(obj, methodName, new Class[0]);
    }

    public static Optional<Object> callMethod(Object obj, String methodName, Class<?>[] paramTypes, Object... args) {
        // The lookup uses the object's runtime class; a null object gives an empty result at once.
        return callMethod(obj == null ? null : obj.getClass(), obj, methodName, paramTypes, args);
    }

    public static Optional<Object> callMethod(Class<?> clazz, Object obj, String methodName, Class<?>[] paramTypes,
            Object... args) {
        // A null class, as getClass returns for a missing name, ends here without a log line.
        if (clazz == null) {
            return Optional.empty();
        }
        try {
            // getDeclaredMethod finds only methods declared by clazz itself, not inherited ones,
            // and the parameter types must match exactly; null types mean no parameters.
            Method method = clazz.getDeclaredMethod(methodName, paramTypes == null ? new Class[0] : paramTypes);
            method.setAccessible(true);
            // A method that returns null or void also gives an empty Optional, so empty does not
            // tell a failure from a null result.
            return Optional.ofNullable(method.invoke(obj, args));
        } catch (Exception e) {
            Log.w(TAG, "callMethod: " + clazz.getName() + "." + methodName + " " + e);
            return Optional.empty();
        }
    }

    public static <T> Optional<T> getFieldValue(Class<?> clazz, Object obj, String fieldName, Class<T> type) {
        if (clazz == null) {
            return Optional.empty();
        }
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            // A value of another type than asked for makes cast throw ClassCastException, which is
            // caught, so it comes back empty too; obj may be null for a static field.
            return Optional.ofNullable(type.cast(field.get(obj)));
        } catch (Exception e) {
            Log.w(TAG, "getFieldValue: " + clazz.getName() + "." + fieldName + " " + e);
            return Optional.empty();
        }
    }
}
