/*
 * Immutable snapshot of an item's scale, location, rotation and alpha.
 */
package com.miui.doodle.base

import android.graphics.PointF

data class ItemTransitInfo (val scale:Float,val location: PointF,val rotation:Float,val alpha:Int)
