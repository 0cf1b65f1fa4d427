/*
 * Holds a pen's minimum and maximum size as an immutable integer pair.
 */
package com.miui.handwriting.common.view.quickMenu.base

data class PenSizeInfo(val minSize:Int,val maxSize:Int){

}
