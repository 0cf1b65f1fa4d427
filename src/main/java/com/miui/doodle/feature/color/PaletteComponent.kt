/*
 * Manages a two-level color palette. A color table loaded from resources is split into 13 groups
 * of 7 colors. The group picker is given one representative color per group, and the item picker
 * is given the 7 colors of one group. Picking an item records its page and slot, then forwards the
 * color to every registered ColorPickListener. setColor only syncs both pickers and notifies no
 * one. show and dismiss fade and scale the group picker's view through the view's shared animator.
 */
package com.miui.doodle.feature.color

import android.animation.Animator
import android.animation.TimeInterpolator
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator

import com.miui.doodle.R

import java.util.ArrayList

import miuix.animation.utils.EaseManager

class PaletteComponent @JvmOverloads constructor(context: Context, parentView: View, mColor: Int = Color.BLACK) :
    IPalette {
    companion object {
        /**
         * The color table must hold at least PAGES * ITEMS_OF_PAGE = 91 entries, because group 12
         * reads indices 84 to 90.
         */
        private const val PAGES = 13
        private const val ITEMS_OF_PAGE = 7
    }

    /**
     * Set at the start of show and dismiss, before their animations finish.
     */
    private var isShow = false
    /**
     * Page (group) and slot within that page of the selected color; both are always written
     * together by selectColorItem.
     */
    private var mPage = 0
    private var mIndexInPage = 0
    private val mColorPickListeners = ArrayList<ColorPickListener?>()

    private var container: View
    var pColorTable: IntArray? =
        context.resources.getIntArray(R.array.table_default)

    private var containerAnimator: ViewPropertyAnimator? = null
    private val mColorItemPicker: IColorItemInPagePicker
    private val mColorGroupPicker: IColorGroupPicker

    init {
        // Must run before the pickers are built, because both take mPage or mIndexInPage as their
        // initial selection.
        selectColorItem(mColor)
        mColorItemPicker = ColorItemInPagePicker(
            parentView.requireViewById(R.id.color_items_container),
            getColorTableByGroup(mPage),
            mIndexInPage,
            object : ColorPickListener {
                override fun onColorPick(colorInt: Int) {
                    selectColorItem(colorInt)
                    pickColor(colorInt)
                }
            }
        )
        // Built after the item picker because its group listener calls mColorItemPicker. Choosing
        // a group only swaps the item picker's colors and leaves mPage unchanged.
        mColorGroupPicker = ColorGroupPicker(
            parentView,
            getColorGroupTable(),
            mPage,
            object : ColorGroupPickListener {
                override fun onGroupPick(groupIndex: Int) {
                    mColorItemPicker.selectData(getColorTableByGroup(groupIndex))
                }
            }
        )
        // The animated container is the group picker's own view, so this cast requires the
        // concrete ColorGroupPicker.
        container = (mColorGroupPicker as ColorGroupPicker).view
    }

    override fun isShow(): Boolean {
        return isShow
    }

    override fun show() {
        isShow = true
        // Starts from transparent at 70% size, so every show plays the same pop-in, even if a
        // dismiss was partway through.
        container.alpha = 0.0f
        container.scaleX = 0.7f
        container.scaleY = 0.7f
        container.visibility = View.VISIBLE
        containerAnimator = container.animate()
        containerAnimator?.run {
            // container.animate() returns the view's one shared animator. Clearing the listener
            // stops a listener left by dismiss from hiding the view when this animation ends.
            alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(200)
                .setInterpolator(EaseManager.SpringInterpolator() as TimeInterpolator)
                .setListener(null)
            start()
        }
    }

    override fun dismiss() {
        isShow = false
        containerAnimator = container.animate()
        containerAnimator?.run {
            alpha(0.0f).scaleX(0.7f).scaleY(0.7f).setDuration(200)
                .setInterpolator(EaseManager.SpringInterpolator() as TimeInterpolator)
                .setListener(object : Animator.AnimatorListener {
                    // Visibility changes only after the fade-out completes, so the view keeps its
                    // layout space while it animates.
                    override fun onAnimationEnd(animation: Animator) {
                        container.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                })
            start()
        }
    }

    /**
     * Syncs both pickers to the color without calling pickColor, so listeners are not told. A
     * color missing from the table falls back to page 0, slot 0.
     */
    override fun setColor(colorInt: Int) {
        selectColorItem(colorInt)
        mColorGroupPicker.setGroup(mPage)
        mColorItemPicker.setData(getColorTableByGroup(mPage))
        mColorItemPicker.setColor(mIndexInPage)
    }

    /**
     * Listeners are notified in the order they were added.
     */
    override fun pickColor(colorInt: Int) {
        if (mColorPickListeners.size > 0) {
            for (listener in mColorPickListeners) {
                listener!!.onColorPick(colorInt)
            }
        }
    }

    override fun addPickListener(listener: ColorPickListener) {
        mColorPickListeners.add(listener)
    }

    override fun removePickListener(listener: ColorPickListener) {
        mColorPickListeners.remove(listener)
    }

    /**
     * Linear search for the first matching entry; if nothing matches, n stays 0. Example: a match
     * at index 17 gives page 17 / 7 = 2 and slot 17 - 14 = 3.
     */
    private fun selectColorItem(colorInt: Int) {
        val length: Int = pColorTable!!.size
        var n = 0
        for (i in 0 until length) {
            if (pColorTable!![i] == colorInt) {
                n = i
                break
            }
        }
        mPage = n / ITEMS_OF_PAGE
        mIndexInPage = n - mPage * ITEMS_OF_PAGE
    }

    // Each group is represented by the middle color of its page; the last group is black.
    private fun getColorGroupTable(): IntArray {
        val table = IntArray(PAGES)
        // Example: group 2 takes entry 2 * 7 + 3 = 17, the fourth of its seven colors.
        for (i in 0 until PAGES - 1) {
            table[i] = pColorTable!![i * ITEMS_OF_PAGE + ITEMS_OF_PAGE / 2]
        }
        table[PAGES - 1] = Color.BLACK
        return table
    }

    /**
     * Returns a copy of the seven consecutive entries starting at groupIndex * 7; for example,
     * group 12 gives entries 84 to 90.
     */
    private fun getColorTableByGroup(groupIndex: Int): IntArray {
        val table = IntArray(ITEMS_OF_PAGE)
        val startIndex = groupIndex * ITEMS_OF_PAGE
        for (i in 0 until ITEMS_OF_PAGE) {
            table[i] = pColorTable!![startIndex + i]
        }
        return table
    }

    /**
     * Cancels any running show or dismiss animation on the container.
     */
    override fun clearViewAnimator() {
        containerAnimator?.cancel()
    }
}
