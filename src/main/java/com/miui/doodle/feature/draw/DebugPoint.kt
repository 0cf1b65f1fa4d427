package com.miui.doodle.feature.draw

/**
 * One raw touch sample (position, pressure, time) that DrawUtil.printDebugPointsToFile writes out
 * as JSON.
 */
data class DebugPoint(val x: Float, val y: Float, val pressure: Float, val time: Long)
