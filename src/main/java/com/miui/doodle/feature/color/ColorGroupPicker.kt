package com.miui.doodle.feature.color

import android.util.Log
import android.view.View
import com.miui.doodle.R

/**
 * Passes picks from the group picker view and bar to the outer listener and tracks the current
 * group index.
 */
class ColorGroupPicker(
    override val view: View,
    colorGroupData: IntArray?,
    groupIndex: Int,
    listener: ColorGroupPickListener?
) : IColorGroupPicker {
    private val mColorGroupPickerView : ColorGroupPickerView
    private val mColorGroupPickerBar: ColorGroupPickerBar
    private var mCurrentGroup = 0
    private var mColorGroupData : IntArray?
    private val mPickListener: ColorGroupPickListener?

    init {
        mColorGroupPickerView = view.requireViewById(R.id.color_group_picker_view)
        mColorGroupPickerBar = view.requireViewById(R.id.color_group_picker)
        mCurrentGroup = groupIndex
        mColorGroupData = colorGroupData
        mColorGroupPickerBar.setColorData(colorGroupData)
        mColorGroupPickerBar.setGroupPickListener(object : ColorGroupPickListener{
            override fun onGroupPick(groupIndex: Int) {
                selectGroup(groupIndex)
            }
        })
        mPickListener = listener
        mColorGroupPickerView.setData(mColorGroupData, mCurrentGroup)
        mColorGroupPickerView.setGroupPickListener(object : ColorGroupPickListener{
            override fun onGroupPick(groupIndex: Int) {
                Log.i(TAG, "groupIndex = $groupIndex")
                selectGroup(groupIndex)
            }
        })
    }

    /**
     * Changes the group from code: updates the view's highlight but never calls the pick listener.
     */
    override fun setGroup(groupIndex: Int) {
        unSelectGroup(mCurrentGroup)
        mCurrentGroup = groupIndex
        mColorGroupPickerView.setSelectGroup(groupIndex)
    }

    /**
     * Handles a user pick reported by the view or the bar: calls the listener but does not call
     * setSelectGroup on the view.
     */
    override fun selectGroup(groupIndex: Int) {
        unSelectGroup(mCurrentGroup)
        mCurrentGroup = groupIndex
        mPickListener?.onGroupPick(groupIndex)
    }

    override fun unSelectGroup(groupIndex: Int) {
    }

    companion object {
        private const val TAG = "ColorGroupPicker"
    }
}
