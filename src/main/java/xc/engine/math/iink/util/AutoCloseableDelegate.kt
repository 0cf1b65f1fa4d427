/*
 * Holds one AutoCloseable value behind a delegated property. When a different instance is
 * assigned, it stores the new value, passes the old value to the callback, and then closes the old
 * value.
 */
package xc.engine.math.iink.util

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate that closes the previous value whenever a different instance is assigned.
 */
class AutoCloseableDelegate<T : AutoCloseable>(
        initialValue: T?,
        private val onUpdate: ((oldValue: T?) -> Unit)? = null
) : ReadWriteProperty<Any, T?> {

    private var value: T? = initialValue

    override fun getValue(thisRef: Any, property: KProperty<*>): T? =
            value

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T?) {
        val oldValue = this.value
        // This is a reference check, so assigning the same instance again neither closes it nor
        // calls onUpdate, while assigning null closes the old value.
        if (oldValue !== value) {
            try {
                this.value = value
                onUpdate?.invoke(oldValue)
            } finally {
                // Runs in finally, so the old value is closed even if onUpdate throws, and the new
                // value is already stored by then.
                oldValue?.close()
            }
        }
    }
}
