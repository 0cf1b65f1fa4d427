/*
 * Reflection helpers that call a declared method, static or on an instance, or read a declared
 * field by name. Each lookup goes through getDeclaredMethod or getDeclaredField below. These reach
 * Class's own lookup method reflectively, mark the result accessible and return it for invoking.
 * The public call helpers catch every exception, log it and return null. A null result may
 * therefore mean a failure, a null return value or a void method.
 */
package com.miui.todo.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MetaReflectUtil {

    private static final String TAG = "MetaReflectUtil";

    private MetaReflectUtil() {
    }

    /**
     * The cast to T is unchecked and erased, so a wrong returnType does not fail here but where
     * the caller uses the result.
     */
    public static <T> T callStaticObjectMethod(Class<?> clazz, Class<T> returnType, String methodName, Class<?>[] argsType, Object... argsValue) {
        if (clazz == null) {
            return null;
        }

        T result = null;

        try {
            Method method = getDeclaredMethod(clazz, methodName, argsType);
            result = (T) method.invoke(null, argsValue);
        } catch (Exception e) {
            Log.e(TAG, "Failed to call method:" + methodName, e);
        }

        return result;
    }

    public static Object callObjectMethod(Object obj, String methodName, Class<?>[] argsType, Object... argsValue) {
        if (obj == null) {
            return null;
        }

        Object result = null;

        try {
            // Lookup uses the runtime class of obj and only the members declared there, so a
            // method declared only in a superclass is not found; null is returned after logging.
            Method method = getDeclaredMethod(obj.getClass(), methodName, argsType);
            result = method.invoke(obj, argsValue);
        } catch (Exception e) {
            Log.e(TAG, "Failed to call method:" + methodName, e);
        }

        return result;
    }

    public static Object callObjectFiled(Object obj, String fieldName) {
        if (obj == null) {
            return null;
        }

        Object result = null;

        try {
            Field field = getDeclaredField(obj.getClass(), fieldName);
            result = field.get(obj);
        } catch (Exception e) {
            Log.e(TAG, "Failed to call field:" + fieldName, e);
        }

        return result;
    }

    /**
     * Obtains Class.getDeclaredMethod as a Method and invokes it on clazz instead of calling it
     * directly. setAccessible lets private members be invoked. Lookup failures surface as the
     * declared exceptions.
     */
    public static Method getDeclaredMethod(Class<?> clazz, String methodName, Class<?>[] argsType)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        Method method = (Method) Class.class
                .getDeclaredMethod("getDeclaredMethod", String.class, Class[].class)
                .invoke(clazz, methodName, argsType);

        method.setAccessible(true);
        return method;
    }

    private static Field getDeclaredField(Class<?> clazz, String fieldName)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        Field field = (Field) Class.class
                .getDeclaredMethod("getDeclaredField", String.class)
                .invoke(clazz, fieldName);

        field.setAccessible(true);
        return field;
    }
}
