/*
 * Contract for updating a page's color data and its chosen item index.
 */
package com.miui.doodle.feature.color

interface IColorItemInPagePicker {
    fun setData(colorData: IntArray)
    fun setColor(indexInPage: Int)
    fun selectData(colorData: IntArray)
    fun selectColor(indexInPage: Int)
}
