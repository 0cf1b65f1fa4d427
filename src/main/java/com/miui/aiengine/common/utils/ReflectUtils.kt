/*
 * Wraps reflection lookups so that a missing class, field or method yields null after a printed
 * stack trace. Static int reads instead rethrow any failure as a RuntimeException.
 */
package com.miui.aiengine.common.utils

import java.lang.reflect.Field
import java.lang.reflect.Method

object ReflectUtils {
    fun loadClass(className: String): Class<*>? {
        return try {
            val classLoader: ClassLoader? = ReflectUtils::class.java.classLoader
            classLoader?.loadClass(className)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            null
        }
    }
    fun getStaticFieldIntValue(clazz: Class<*>, fieldName: String): Int {
        return try {
            val filed = clazz.getDeclaredField(fieldName)
            // The declared field may be private, so access is forced first. The null receiver
            // means the field must be static.
            filed.isAccessible = true
            filed.getInt(null)
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
    fun getField(clazz: Class<*>,fieldName:String):Field? {
        return try {
            val filed = clazz.getDeclaredField(fieldName)
            filed
        }catch (e:NoSuchFieldException){
            e.printStackTrace()
            null
        }

    }
    fun getMethod(clazz:Class<*>,methodName:String,vararg paramTypes:Class<*>): Method? {
       return try {
            // getDeclaredMethod matches only methods declared on clazz itself, not inherited ones,
            // and paramTypes must match the declared parameter types exactly.
            clazz.getDeclaredMethod(methodName, *paramTypes)
        }catch (e:NoSuchMethodException){
            e.printStackTrace()
            null
        }
    }
}
