/*
 * Shared log tag and the inclusive eraser size bounds used for mapping.
 */
@file:JvmName("EraserMenuViewKt")

package com.miui.handwriting.common.view.quickMenu.eraser

const val TAG = "EraserMenuView"


const val ERASER_MIN_SIZE = 4

const val ERASER_MAX_SIZE = 32
