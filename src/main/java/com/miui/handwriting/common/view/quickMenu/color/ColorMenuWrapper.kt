/*
 * Builds the color sector of the quick menu from a ColorMenuView ring and three ColorSelectView
 * swatches placed on the centre track at fixed angles. Swatch index 0–2 is shared by the view
 * list, the hover animation states, the recorded window locations, PenBean.defaultHSLArray and the
 * bean's checked index. Tapping an unchecked swatch checks it and reports its color. Tapping the
 * checked swatch opens QuickColorPickerPopupWindow at that swatch's recorded window location, and
 * colors picked there are written back to the checked swatch and reported. Swatch locations are
 * captured when the open animation ends, and the popup is dismissed when the dismiss animation
 * starts.
 */
package com.miui.handwriting.common.view.quickMenu.color

import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.util.Log
import android.view.MotionEvent
import android.view.View

import com.miui.creation.common.R
import com.miui.handwriting.common.data.bean.PenBean
import com.miui.handwriting.common.view.colorpicker.ColorSelectView
import com.miui.handwriting.common.view.popup.QuickColorPickerPopupWindow
import com.miui.handwriting.common.view.quickMenu.StylusPenQuickMenu
import com.miui.handwriting.common.view.quickMenu.base.BaseMenuWrapper
import com.miui.handwriting.common.view.quickMenu.base.PolarPoint
import com.miui.handwriting.common.view.quickMenu.listener.OnQuickColorSelectUpdateListener
import com.miui.handwriting.common.view.quickMenu.utils.AngleUtils
import com.miui.handwriting.common.view.quickMenu.utils.HoverUtils
import com.miui.handwriting.common.view.quickMenu.utils.PolarUtils
import com.miui.handwriting.common.view.quickMenu.utils.QuickUtils

import miuix.animation.Folme
import miuix.animation.IStateStyle

/**
 * Top-level and public, so it is visible as TAG to the whole package, not only this class.
 */
const val TAG = "ColorMenuWrapper"

class ColorMenuWrapper @JvmOverloads constructor(
    context: Context, anchor: StylusPenQuickMenu? = null
) : BaseMenuWrapper(context, anchor) {

    private val mColorMenuView: ColorMenuView = ColorMenuView(context)
    private val mFirstColorSelectView: ColorSelectView = ColorSelectView(context, true)
    private val mSecondColorSelectView: ColorSelectView = ColorSelectView(context, true)
    private val mThirdColorSelectView: ColorSelectView = ColorSelectView(context, true)

    private var mCurPenBean: PenBean? = null
    /**
     * Order matters: position i must match the pen bean's item index i and the entry at i in
     * mAnimStateList and mColorSelectLocationList.
     */
    private val mColorSelectViewList: List<ColorSelectView> = listOf(
        mFirstColorSelectView,
        mSecondColorSelectView,
        mThirdColorSelectView
    )
    private var mAnimStateList: List<IStateStyle> = listOf(
        Folme.use(mFirstColorSelectView).state(),
        Folme.use(mSecondColorSelectView).state(),
        Folme.use(mThirdColorSelectView).state()
    )
    /**
     * Created once and reused for every opening; initUi runs in the constructor before any
     * listener is attached.
     */
    private var mQuickColorPickerPopupWindow: QuickColorPickerPopupWindow =
        QuickColorPickerPopupWindow(context)

    // 颜色选择弹窗的限制范围
    private val mColorPickPopupLimitRect: Rect = Rect()
    /**
     * Window coordinates of each swatch, filled in onOpenAnimationEnd; until then every point is
     * (0, 0).
     */
    private val mColorSelectLocationList: List<Point> = listOf(Point(), Point(), Point())

    /**
     * Centres of the swatches in this view's coordinates, computed once in initColorSelectView and
     * read in onLayout.
     */
    private var mFirstColorSelectPosition = PointF()
    private var mSecondColorSelectPosition = PointF()
    private var mThirdColorSelectPosition = PointF()

    private var mColorSelectUpdateListener: OnQuickColorSelectUpdateListener? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Every swatch is measured as an exact square of uniformCircleDiameter, truncated to whole
        // pixels.
        val colorSelectViewDimension = menuRes.uniformCircleDiameter.toInt()
        val colorSelectViewWidthSpec = MeasureSpec.makeMeasureSpec(
            colorSelectViewDimension, MeasureSpec.EXACTLY
        )
        val colorSelectViewHeightSpec = MeasureSpec.makeMeasureSpec(
            colorSelectViewDimension, MeasureSpec.EXACTLY
        )
        mFirstColorSelectView.measure(colorSelectViewWidthSpec, colorSelectViewHeightSpec)
        mSecondColorSelectView.measure(colorSelectViewWidthSpec, colorSelectViewHeightSpec)
        mThirdColorSelectView.measure(colorSelectViewWidthSpec, colorSelectViewHeightSpec)

        setMeasuredDimension(
            MeasureSpec.makeMeasureSpec(
                menuRes.outerCircleRadius.toInt() * 2, MeasureSpec.EXACTLY
            ), MeasureSpec.makeMeasureSpec(
                menuRes.outerCircleRadius.toInt() * 2, MeasureSpec.EXACTLY
            )
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        mColorMenuView.layout(
            0, 0, mColorMenuView.measuredWidth, mColorMenuView.measuredHeight
        )
        val colorSelectViewDimension = menuRes.uniformCircleDiameter.toInt()

        // Centres the swatch on its stored point, with right and bottom one diameter past left and
        // top. For example, x = 100 and diameter 41 give left 100 − 20 = 80 and right 121, so
        // integer division moves an odd-sized swatch half a pixel off centre.
        mFirstColorSelectView.layout(
            mFirstColorSelectPosition.x.toInt() - colorSelectViewDimension / 2,
            mFirstColorSelectPosition.y.toInt() - colorSelectViewDimension / 2,
            mFirstColorSelectPosition.x.toInt() - colorSelectViewDimension / 2 + colorSelectViewDimension,
            mFirstColorSelectPosition.y.toInt() - colorSelectViewDimension / 2 + colorSelectViewDimension,
        )

        mSecondColorSelectView.layout(
            mSecondColorSelectPosition.x.toInt() - colorSelectViewDimension / 2,
            mSecondColorSelectPosition.y.toInt() - colorSelectViewDimension / 2,
            mSecondColorSelectPosition.x.toInt() - colorSelectViewDimension / 2 + colorSelectViewDimension,
            mSecondColorSelectPosition.y.toInt() - colorSelectViewDimension / 2 + colorSelectViewDimension,
        )

        mThirdColorSelectView.layout(
            mThirdColorSelectPosition.x.toInt() - colorSelectViewDimension / 2,
            mThirdColorSelectPosition.y.toInt() - colorSelectViewDimension / 2,
            mThirdColorSelectPosition.x.toInt() - colorSelectViewDimension / 2 + colorSelectViewDimension,
            mThirdColorSelectPosition.y.toInt() - colorSelectViewDimension / 2 + colorSelectViewDimension,
        )
    }

    init {
        mQuickColorPickerPopupWindow.initUi()
        // The ring is added before the swatches, so the swatches come later in child order and are
        // drawn over it.
        addView(mColorMenuView)
        // Swatch positions depend on mCenterTrackOvalRect, which must already be set by the base
        // constructor. They are not recomputed if that rect changes later.
        initColorSelectView()
        initColorSelectViewListener()
        initColorPickerPopupWindowListener()

        // 颜色板块的轮廓高亮
        setShadow(
            QuickUtils.getSectorPath(
                QuickUtils.getSector(
                    menuRes, menuRes.colorMenuStartAngle, menuRes.colorMenuEndAngle
                )
            ), 40f
        )
    }

    private fun initColorPickerPopupWindowListener() {
        mQuickColorPickerPopupWindow.addOnColorChangeListener { event ->
            val hslColor = event.hslColor
            // Picker changes are ignored until a pen bean has been set.
            val penBean = mCurPenBean ?: return@addOnColorChangeListener
            mColorSelectUpdateListener?.onUpdate(
                penBean.getCheckedItemIndex(), hslColor.getColor()
            )
            // The listener is told first, then the checked swatch shows the new color; both use
            // the bean's current checked index.
            mColorSelectViewList[penBean.getCheckedItemIndex()].color = hslColor.getColor()
        }
    }


    /**
     * Needs defaultHSLArray to hold at least three entries. If the checked index falls outside
     * 0–2, no swatch ends up checked.
     */
    fun setCurPenBean(bean: PenBean) {
        this.mCurPenBean = bean

        Log.d(TAG, "setCurPenBean: ")


        // Overwrites each swatch's color with the bean's default entry, replacing any color the
        // picker applied earlier.
        mFirstColorSelectView.setHSLColor(bean.defaultHSLArray[0])
        mFirstColorSelectView.isCheck =
            bean.getCheckedItemIndex() == 0
        mSecondColorSelectView.setHSLColor(bean.defaultHSLArray[1])
        mSecondColorSelectView.isCheck =
            bean.getCheckedItemIndex() == 1
        mThirdColorSelectView.setHSLColor(bean.defaultHSLArray[2])
        mThirdColorSelectView.isCheck =
            bean.getCheckedItemIndex() == 2
    }

    private fun initColorSelectView() {
        val fisAngle = AngleUtils.adjustAngle(menuRes.firstColorSelectButtonAngle)
        val secAngle = AngleUtils.adjustAngle(menuRes.secondColorSelectButtonAngle)
        val thiAngle = AngleUtils.adjustAngle(menuRes.thirdColorSelectButtonAngle)
        // All three swatches sit at the same radius, half the centre track width, and differ only
        // by their adjusted angle.
        val fisPolarPoint = PolarPoint(
            mCenterTrackOvalRect.width() / 2, fisAngle
        )
        val secPolarPoint = PolarPoint(
            mCenterTrackOvalRect.width() / 2, secAngle
        )
        val thiPolarPoint = PolarPoint(
            mCenterTrackOvalRect.width() / 2, thiAngle
        )
        mFirstColorSelectPosition = PolarUtils.convertPolarToPlane(
            fisPolarPoint, mCenterTrackOvalRect
        )
        mSecondColorSelectPosition = PolarUtils.convertPolarToPlane(
            secPolarPoint, mCenterTrackOvalRect
        )
        mThirdColorSelectPosition = PolarUtils.convertPolarToPlane(
            thiPolarPoint, mCenterTrackOvalRect
        )
        // Each accessibility label is formatted with the swatch's 1-based position.
        mFirstColorSelectView.setContentDescription(
            String.format(
                resources.getString(R.string.creation_tool_color_left), 1
            )
        )
        mSecondColorSelectView.setContentDescription(
            String.format(
                resources.getString(R.string.creation_tool_color_center), 2
            )
        )
        mThirdColorSelectView.setContentDescription(
            String.format(
                resources.getString(R.string.creation_tool_color_right), 3
            )
        )

        addView(mFirstColorSelectView)
        addView(mSecondColorSelectView)
        addView(mThirdColorSelectView)
    }

    private fun setColorSelectViewChecked(checkIndex: Int) {
        for (i in mColorSelectViewList.indices) {
            mColorSelectViewList[i].isCheck =
                i == checkIndex
        }
    }

    private fun initColorSelectViewListener() {
        for (i in mColorSelectViewList.indices) {
            val colorSelectView = mColorSelectViewList[i]
            // The first tap on a swatch selects it and the second tap opens the picker. The picker
            // is seeded with the pen bean's hslColor, not the swatch's color, and is null when no
            // bean has been set.
            colorSelectView.setOnClickListener { v: View? ->
                if (colorSelectView.isCheck) {
                    mQuickColorPickerPopupWindow.initPopupWindow()
                    mQuickColorPickerPopupWindow.setColor(mCurPenBean?.hslColor)
                    mQuickColorPickerPopupWindow.showAsDropDown(
                        colorSelectView, mColorSelectLocationList[i], menuRes.colorPopupWindowGap.toInt()
                    )
                } else {
                    setColorSelectViewChecked(i)
                    // Reports the newly checked index together with the color the swatch currently
                    // shows.
                    if (mColorSelectUpdateListener != null) {
                        mColorSelectUpdateListener!!.onUpdate(i, colorSelectView.color)
                    }
                }
            }
            // Enter and exit drive that swatch's own Folme state. Returning false leaves the hover
            // event unconsumed.
            colorSelectView.setOnHoverListener { v: View?, event: MotionEvent ->
                if (event.action == MotionEvent.ACTION_HOVER_ENTER) {
                    hoverAppearAnimation(i)
                }
                if (event.action == MotionEvent.ACTION_HOVER_EXIT) {
                    hoverDisappearAnimation(i)
                }
                false
            }
        }
    }

    fun setColorSelectUpdateListener(listener: OnQuickColorSelectUpdateListener) {
        this.mColorSelectUpdateListener = listener
    }


    private fun hoverAppearAnimation(index: Int) {
        val stateStyle = mAnimStateList[index]
        val colorSelectView = mColorSelectViewList[index]
        HoverUtils.appearAnimation(stateStyle, colorSelectView)
    }

    private fun hoverDisappearAnimation(index: Int) {
        val stateStyle = mAnimStateList[index]
        val colorSelectView = mColorSelectViewList[index]
        HoverUtils.disappearAnimation(stateStyle, colorSelectView)
    }

    /**
     * Re-applying the stored bean resets the checked state and the swatch colors to the bean's
     * values each time the menu opens.
     */
    override fun notifyMenuOpened() {
        mColorMenuView.notifyMenuOpened()
        if (mCurPenBean != null) {
            setCurPenBean(mCurPenBean!!)
        }
    }

    fun setColorPickPopupLimitRect(rect: Rect) {
        this.mColorPickPopupLimitRect.set(rect)
    }

    /**
     * Read after the open animation so the stored coordinates reflect the swatches' final resting
     * positions.
     */
    override fun onOpenAnimationEnd() {
        // 记录各色块在窗口中的坐标，用于定位取色弹窗
        for (i in mColorSelectViewList.indices) {
            val colorSelectView = mColorSelectViewList[i]
            val location = IntArray(2)
            colorSelectView.getLocationInWindow(location)
            mColorSelectLocationList[i].x = location[0]
            mColorSelectLocationList[i].y = location[1]
        }
    }

    /**
     * Closes the picker as soon as the menu starts to close, so the popup does not remain on
     * screen without its anchor.
     */
    override fun onDismissAnimationStart() {
        if (mQuickColorPickerPopupWindow.isShowing) {
            mQuickColorPickerPopupWindow.dismiss()
        }
    }

}
