/*
 * Binds a mutable property reference to a DoodleFragment so that reads and writes go to its doodle
 * property.
 */
package com.miui.doodle.feature

import com.miui.doodle.base.core.IDoodle
import kotlin.jvm.internal.MutablePropertyReference0Impl

class DoodleFragmentOnActivityResultProperty(doodleFragment: DoodleFragment) : MutablePropertyReference0Impl(doodleFragment,
        DoodleFragment::class.java, "doodle", "getDoodle()Lcom/miui/doodle/base/core/IDoodle;", 0) {
    override fun get(): Any? {
        return (this.receiver as DoodleFragment).doodle
    }

    /**
     * Any value that is not an IDoodle, null included, throws ClassCastException.
     */
    override fun set(value: Any?) {
        (this.receiver as DoodleFragment).doodle = value as IDoodle
    }
}
