/*
 * Declares a copyable color that sets up a Paint per item.
 */
package com.miui.doodle.base.core

import android.graphics.Paint

interface IDoodleColor {
    fun copy(): IDoodleColor

    fun config(doodleItem: IDoodleItem, paint: Paint)
}
