/*
 * Builds an AutoCloseableDelegate from an optional initial value and update callback.
 */
package xc.engine.math.iink.util

fun <T : AutoCloseable> autoCloseable(
        initialValue: T? = null,
        onUpdate: ((oldValue: T?) -> Unit)? = null
): AutoCloseableDelegate<T> =
        AutoCloseableDelegate(initialValue, onUpdate)
