package com.miui.doodle.feature.color

import android.content.res.ColorStateList
import android.view.View

/**
 * One swatch of the palette page: shows its color as the view's background tint, is drawn as
 * selected through the view's selected state, and reports its index in the page when tapped (the
 * page picker selects by index).
 */
class ColorItemComponent(
    override val view: View?,
    val index: Int,
    private var colorInt: Int,
    private val onPick: (Int) -> Unit
) : IColorItem {

    init {
        setColor(colorInt)
        view?.setOnClickListener { onPick(index) }
    }

    override fun setColor(colorInt: Int) {
        this.colorInt = colorInt
        view?.backgroundTintList = ColorStateList.valueOf(colorInt)
    }

    override fun getColorInt(): Int = colorInt

    override fun select() {
        view?.isSelected = true
    }

    override fun unselect() {
        view?.isSelected = false
    }
}
