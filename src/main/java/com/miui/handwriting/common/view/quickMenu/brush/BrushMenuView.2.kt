package com.miui.handwriting.common.view.quickMenu.brush

/**
 * Top-level log tag; ColorMenuWrapper.kt declares its own TAG in a different package.
 */
const val TAG = "BrushMenuView"
