/*
 * Polar coordinate whose angle is fixed but whose radius can change.
 */
package com.miui.handwriting.common.view.quickMenu.base

data class PolarPoint(var radius: Float, val angle: Float) {

}
