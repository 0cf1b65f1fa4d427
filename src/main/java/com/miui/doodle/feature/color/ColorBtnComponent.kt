package com.miui.doodle.feature.color

import android.content.res.ColorStateList
import android.view.View

/**
 * The tool panel's color button: shows the pen's color as the view's background tint and opens or
 * closes the palette when tapped.
 */
class ColorBtnComponent(private val view: View, private val paletteListener: PaletteListener) : IColorBtn {

    private var colorInt: Int = 0
    private var isPaletteShown = false

    init {
        view.setOnClickListener {
            if (isPaletteShown) dismissPalette() else showPalette()
        }
    }

    override fun setColorInt(colorInt: Int) {
        this.colorInt = colorInt
        view.backgroundTintList = ColorStateList.valueOf(colorInt)
    }

    override fun getColorInt(): Int = colorInt

    override fun clearViewAnimator() {
        view.animate().cancel()
    }

    override fun showPalette() {
        isPaletteShown = true
        paletteListener.show()
    }

    override fun dismissPalette() {
        isPaletteShown = false
        paletteListener.dismiss()
    }
}
