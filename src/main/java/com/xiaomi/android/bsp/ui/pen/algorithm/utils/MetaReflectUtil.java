/*
 * Reads fields and calls methods by name through reflection, and reads static int IDs from
 * resource ID classes such as com.android.internal.R$id. The instance helpers find members on the
 * object's runtime class through getDeclaredField and getDeclaredMethod. Those two invoke
 * Class.getDeclaredField and Class.getDeclaredMethod reflectively and then make the result
 * accessible. The call helpers log failures and return null, getReflectField returns -1, and
 * getStaticObjectField throws to its caller. The class holds no state and cannot be instantiated.
 */
package com.xiaomi.android.bsp.ui.pen.algorithm.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MetaReflectUtil {
    private static final String TAG = MetaReflectUtil.class.getSimpleName();

    private MetaReflectUtil() {
    }

    /**
     * Only fields declared on the object's exact runtime class are found, not inherited ones. A
     * null object, a missing field or any access failure yields null, so a null result does not
     * tell a missing field from a field whose value is null.
     */
    public static Object callObjectFiled(Object obj, String name) {
        if (obj == null) {
            return null;
        }
        try {
            Field filed = getDeclaredField(obj.getClass(), name);
            return filed.get(obj);
        } catch (Exception e) {
            Log.e(TAG, "Failed to call field:" + name, e);
            return null;
        }
    }

    /**
     * Looks up a declared method of any visibility, not an inherited one, whose parameter types
     * equal clazzT, and invokes it with clazzR. An exception thrown by the target method itself is
     * also caught, logged and turned into null.
     */
    public static Object callObjectMethod(Object obj, String name,
                                          Class<?>[] clazzT, Object... clazzR) {
        if (obj == null) {
            return null;
        }
        try {
            Method method = getDeclaredMethod(obj.getClass(), name, clazzT);
            return method.invoke(obj, clazzR);
        } catch (Exception e) {
            Log.e(TAG, "Failed to call method:" + name, e);
            return null;
        }
    }

    /**
     * Uses getMethod, so only public methods are found, but inherited ones are included; the
     * method is not made accessible.
     */
    public static Object callObjectMethod2(Object obj, String name,
                                           Class<?>[] clazzT, Object... clazzR) {
        if (obj == null) {
            return null;
        }
        try {
            Method method = obj.getClass().getMethod(name, clazzT);
            return method.invoke(obj, clazzR);
        } catch (Exception e) {
            Log.e(TAG, "Failed to call method:" + name, e);
            return null;
        }
    }

    /**
     * returnType only fixes T. The cast is unchecked, so a result of another type fails where the
     * caller uses it, not here. The method must be static, because it is invoked with a null
     * receiver.
     */
    public static <T> T callStaticObjectMethod(Class<?> clazz,
                                               Class<T> returnType, String name, Class<?>[] clazzT,
                                               Object... clazzR) {
        if (clazz == null) {
            return null;
        }
        try {
            Method method = getDeclaredMethod(clazz, name, clazzT);
            return (T) method.invoke(null, clazzR);
        } catch (Exception e) {
            Log.e(TAG, "Failed to call method:" + name, e);
            return null;
        }
    }

    public static int getAndroidInternalViewId(String fieldName) {
        String className = "com.android.internal.R$id";
        return getReflectField(className, fieldName);
    }

    /**
     * Calls Class.getDeclaredField through a Method object. A missing field therefore arrives as
     * an InvocationTargetException wrapping NoSuchFieldException, which the public callers catch.
     */
    private static Field getDeclaredField(Class<?> classZ, String name)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Class<?>[] interTypes = new Class[1];
        interTypes[0] = String.class;

        Method method = Class.class.getDeclaredMethod("getDeclaredField",
                interTypes);
        Field field = (Field) method.invoke(classZ, name);
        field.setAccessible(true);
        return field;
    }

    public static Method getDeclaredMethod(Class<?> classZ, String name,
                                           Class<?>[] paramTypes) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?>[] interTypes = new Class[2];
        interTypes[0] = String.class;
        interTypes[1] = Class[].class;
        // paramTypes is passed as one element of the Object array, so it binds to the single
        // Class[] parameter instead of being spread into separate arguments.
        Method method = (Method) (Class.class.getDeclaredMethod("getDeclaredMethod", interTypes).invoke(classZ, new Object[]{name, paramTypes}));
        method.setAccessible(true);
        return method;
    }

    public static int getMiuixAppcompatViewId(String fieldName) {
        String className = "miuix.appcompat.R$id";
        return getReflectField(className, fieldName);
    }

    /**
     * getField finds only public fields, including inherited ones, and getInt(null) needs a static
     * int field. Any failure, such as an unknown class name, leaves the -1 default.
     */
    public static int getReflectField(String className, String fieldName) {
        int viewId = -1;
        try {
            Class<?> classZ = Class.forName(className);
            Field lvField = classZ.getField(fieldName);
            lvField.setAccessible(true);
            viewId = lvField.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewId;
    }

    /**
     * Unlike the other helpers, this one throws failures to the caller, and a null clazz raises
     * NullPointerException.
     */
    public static <T> T getStaticObjectField(Class<?> clazz,
                                             String fieldName, Class<T> fieldType)
            throws IllegalAccessException, NoSuchFieldException {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return (T) field.get(null);
    }
}
