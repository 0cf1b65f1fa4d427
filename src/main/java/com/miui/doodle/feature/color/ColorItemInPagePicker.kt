/*
 * Wraps each color item view of a page in a ColorItemComponent and keeps exactly one item
 * selected. setData and setColor update colors and selection without telling the listener.
 * selectData and selectColor notify pickListener, but only when the picked color differs from
 * lastColorInt.
 */
package com.miui.doodle.feature.color

import android.graphics.Color
import android.view.View
import android.view.ViewGroup

class ColorItemInPagePicker(
    private val pageContainer: ViewGroup,
    colorData: IntArray,
    indexInPage: Int,
    listener: ColorPickListener?
) : IColorItemInPagePicker {
    private val pickListener: ColorPickListener?
    private var colorData : IntArray
    private var indexInPage: Int
    private var lastColorInt = 0
    private val colorItemsInPage = ArrayList<IColorItem>()

    init {
        this.indexInPage = indexInPage
        this.colorData = colorData
        pickListener = listener
        // An empty click listener makes the container clickable, so taps in the gaps between items
        // are consumed by it.
        pageContainer.setOnClickListener { }
        initItems()
    }

    private fun initItems() {
        val len = colorData.size
        // Item views are looked up by the resource ids "item0", "item1" and so on, one per color,
        // and a tap on an item calls selectColor.
        for (i in 0 until len) {
            val id: Int = pageContainer.context.resources
                .getIdentifier(
                    "item$i",
                    "id",
                    pageContainer.context.packageName
                )
            val item: IColorItem = ColorItemComponent(
                pageContainer.findViewById<View>(id),
                i,
                colorData[i]
            ) { colorInt: Int ->
                selectColor(
                    colorInt
                )
            }
            colorItemsInPage.add(item)
        }
        // indexInPage must be a valid item index; lastColorInt starts as that item's color, so
        // picking the same color later sends no notification.
        colorItemsInPage[indexInPage].select()
        lastColorInt = colorItemsInPage[indexInPage].getColorInt()
    }

    private fun updateItems(colorData: IntArray) {
        val len = colorData.size
        var i = 0
        // Walks the new array's length, so the array must not have more entries than there are
        // items.
        while (i < len) {
            colorItemsInPage[i].setColor(colorData[i])
            i++
        }
        pageContainer.invalidate()
    }

    override fun setData(colorData: IntArray) {
        this.colorData = colorData
        updateItems(colorData)
        setColor(indexInPage)
    }

    override fun setColor(indexInPage: Int) {
        val colorInt = colorItemsInPage[indexInPage].getColorInt()
        // Records the color and moves the selection; it does not call the listener.
        if (this.indexInPage != indexInPage) {
            colorItemsInPage[this.indexInPage].unselect()
            colorItemsInPage[indexInPage].select()
            this.indexInPage = indexInPage
        }
        if (colorInt == lastColorInt) {
            return
        }
        lastColorInt = colorInt
    }

    override fun selectData(colorData: IntArray) {
        this.colorData = colorData
        updateItems(colorData)
        // Starts at index 3 unless the first color is Color.BLACK, in which case it starts at
        // index 0.
        val indexInPage = if (colorData[0] != Color.BLACK) 3 else 0
        selectColor(indexInPage)
    }

    override fun selectColor(indexInPage: Int) {
        val colorInt = colorItemsInPage[indexInPage].getColorInt()
        // The check compares colors, so picking a different item with the same color neither moves
        // the selection nor notifies the listener.
        if (colorInt == lastColorInt) {
            return
        }
        lastColorInt = colorInt
        if (this.indexInPage != indexInPage) {
            colorItemsInPage[this.indexInPage].unselect()
            colorItemsInPage[indexInPage].select()
            this.indexInPage = indexInPage
        }
        pickListener?.onColorPick(colorInt)
    }
}
