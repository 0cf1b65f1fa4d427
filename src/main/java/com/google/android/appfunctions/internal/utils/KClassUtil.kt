package com.google.android.appfunctions.internal.utils

internal object KClassUtil {
    /**
     * Creates the class named after [klass] plus [suffix] in the same package, e.g. SchemaFunctionInventory_Impl
     * for SchemaFunctionInventory, through its no-argument constructor.
     */
    fun <T> findImpl(klass: Class<T>, suffix: String = "_Impl"): T {
        val implName = klass.name + suffix
        try {
            @Suppress("UNCHECKED_CAST")
            return Class.forName(implName, true, klass.classLoader).getDeclaredConstructor().newInstance() as T
        } catch (e: ClassNotFoundException) {
            throw IllegalStateException("Cannot find implementation for ${klass.name}: $implName does not exist", e)
        }
    }
}
