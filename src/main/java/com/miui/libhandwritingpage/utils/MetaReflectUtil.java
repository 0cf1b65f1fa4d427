/*
 * Reflection helpers that reach private methods and fields, static members and resource id
 * constants by name. Private members are looked up by calling Class.getDeclaredMethod or
 * Class.getDeclaredField themselves through reflection, and each result is made accessible before
 * use. Most callers get null or -1 when something fails, with the error logged. callObjectMethod2
 * and getStaticObjectField pass exceptions to the caller instead. Lookups go through the given or
 * runtime class alone, so private members declared on a superclass are not found.
 */
package com.miui.libhandwritingpage.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MetaReflectUtil {

    private static final String TAG = "MetaReflectUtil";

    private MetaReflectUtil() {
    }

    /**
     * Invokes with a null receiver, so the target must be static. A method that returns null and a
     * failed call both give null. The cast to T is unchecked.
     */
    public static <T> T callStaticObjectMethod(Class<?> clazz, Class<T> tClass, String methodName, Class<?>[] parameterTypes, Object... parameterValues) {
        if (clazz == null) {
            return null;
        }
        T result = null;
        try {
            Method method = MetaReflectUtil.getDeclaredMethod(clazz, methodName, parameterTypes);
            result = (T) method.invoke(null, parameterValues);
        } catch (Exception exception) {
            Log.e(MetaReflectUtil.TAG, "Failed to call method:" + methodName, exception);
        }
        return result;
    }

    public static Object callObjectMethod(Object receiver, String methodName, Class<?>[] parameterTypes, Object... parameterValues) {
        if (receiver == null) {
            return null;
        }
        Object result = null;
        try {
            // Searches receiver.getClass() only, so a private method declared in a superclass
            // fails the lookup and yields null.
            Method method = MetaReflectUtil.getDeclaredMethod(receiver.getClass(), methodName, parameterTypes);
            result = method.invoke(receiver, parameterValues);
        } catch (Exception exception) {
            Log.e(MetaReflectUtil.TAG, "Failed to call method:" + methodName, exception);
        }
        return result;
    }

    public static Object callObjectMethod2(Object receiver, String methodName, Class<?>[] parameterTypes, Object... parameterValues) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        if (receiver == null) {
            return null;
        }
        Object result = null;
        try {
            // getMethod finds public methods, inherited ones included. Exceptions are logged here
            // and then rethrown to the caller.
            Method method = receiver.getClass().getMethod(methodName, parameterTypes);
            result = method.invoke(receiver, parameterValues);
        } catch (Exception exception) {
            Log.e(MetaReflectUtil.TAG, "Failed to call method:" + methodName, exception);
            throw exception;
        }
        return result;
    }

    public static Object callObjectFiled(Object receiver, String fieldName) {
        if (receiver == null) {
            return null;
        }
        Object result = null;
        try {
            Field field = MetaReflectUtil.getDeclaredField(receiver.getClass(), fieldName);
            // Reads the field from the receiver's runtime class. Failures are logged and give
            // null, the same as a field that holds null.
            result = field.get(receiver);
        } catch (Exception exception) {
            Log.e(MetaReflectUtil.TAG, "Failed to call field:" + fieldName, exception);
        }
        return result;
    }

    /**
     * <code>getDeclaredMethod</code>
     * </p>
     * 获取私有方法
     * </p>
     */
    public static Method getDeclaredMethod(Class<?> clazz, String name,
                                           Class<?>[] parameterTypes) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
        final Class<?> clazzClass = Class.class;
        // Gets Class.getDeclaredMethod as a Method and invokes it on clazz, so the lookup itself
        // runs through reflection. It finds methods of any visibility declared on clazz, but not
        // inherited ones.
        Method getDeclaredMethod = clazzClass.getDeclaredMethod("getDeclaredMethod",
                new Class[]{String.class, Class[].class});
        Method method = (Method) getDeclaredMethod.invoke(clazz, new Object[]{name,
                parameterTypes});
        // Makes private members callable by invoke. Failures of the lookup propagate to the
        // caller.
        method.setAccessible(true);
        return method;
    }

    /**
     * <code>getDeclaredField</code>
     * </p>
     * 获取私有属性域
     * </p>
     */
    private static Field getDeclaredField(Class<?> clazz, String fieldName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
        final Class<?> clazzClass = Class.class;
        Method getDeclaredField = clazzClass.getDeclaredMethod(
                "getDeclaredField", new Class[]{String.class});

        // Same reflective lookup as getDeclaredMethod, applied to Class.getDeclaredField.
        Field field = (Field) getDeclaredField.invoke(clazz,
                new Object[]{fieldName});
        field.setAccessible(true);
        return field;
    }

    public static int getMiuixAppcompatViewId(String idName) {
        return getReflectField("miuix.appcompat.R$id", idName);
    }

    public static int getAndroidInternalViewId(String idName) {
        return getReflectField("com.android.internal.R$id", idName);
    }

    /**
     * getField finds public fields, inherited ones included, and getInt(null) needs a static int.
     * Any failure prints a stack trace and returns -1.
     */
    public static int getReflectField(String className, String fieldName) {
        int value = -1;
        try {
            Class<?> clazz = Class.forName(className);
            Field field = clazz.getField(fieldName);
            field.setAccessible(true);
            value = field.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取静态字段或静态变量
     *
     * @param clz       字段所在的类
     * @param fieldName 字段或变量名
     * @param clazz     返回类型
     * @param <T>       泛型
     * @return 静态字段或变量
     * @throws NoSuchFieldException 当该类中没有对应名称或对应类型的字段或变量时抛出
     *                              异常
     * @throws SecurityException    安全相关的异常
     */
    public static <T> T getStaticObjectField(Class<?> clz, String fieldName,
                                             Class<T> clazz) throws NoSuchFieldException, SecurityException,
            IllegalArgumentException, IllegalAccessException {
        // getDeclaredField looks only at clz itself. Exceptions propagate to the caller, and the
        // cast to T is unchecked, so a wrong type surfaces later at the caller's use.
        Field field = clz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return (T) field.get(null);
    }
}
