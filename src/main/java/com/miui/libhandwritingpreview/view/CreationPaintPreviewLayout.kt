/*
 * Hosts a handwriting page preview with an editable title header and a page state indicator, and
 * decides for each input event whether it goes to the title, to the normal FrameLayout child
 * dispatch (used while the thumbnail strip shows), or straight to the page ink view. The
 * constructor inflates the layout, stacks the ink view and the state view in one container, and
 * registers this layout with the model for title color changes. A single-finger DOWN inside the
 * visible title on a pad, or a hover enter or exit over it, sets isTitleFocus and restores the
 * saved key listener, and later MOVE and UP events follow that flag. Both the keyboard insets
 * listener and the touch handling push the title focus state to the curve engine's camera.
 */
package com.miui.libhandwritingpreview.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.text.method.KeyListener
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.miui.creation.common.R
import com.miui.handwriting.common.tools.TimeUtils
import com.miui.handwriting.common.view.page.StateView
import com.miui.handwriting.common.view.thumbnail.ThumbnailRecyclerManager
import com.miui.libhandwritingpage.listener.PageStateView
import com.miui.libhandwritingpage.listener.TitleColorChangeListener
import com.miui.libhandwritingpage.utils.RomUtils
import com.miui.libhandwritingpreview.model.MiuiHandViewPreviewModel

class CreationPaintPreviewLayout : FrameLayout, ThumbnailRecyclerManager.ThumbnailListener,
    TitleColorChangeListener {
    val pageInkView: CreationShieldPrePageInkView
    val titleView: EditText

    private val mContext: Context
    private val mPageInkViewModel: MiuiHandViewPreviewModel
    private val mStateView: PageStateView
    private val mTitleTime: TextView
    private val mTitleView: View?
    private val mKeyListener: KeyListener
    /**
     * When this is set and its show flag is true, single-pointer DOWN, MOVE and UP events that are
     * not claimed by the title go through FrameLayout's normal child dispatch instead of straight
     * to the ink view.
     */
    var thumbnailManager: ThumbnailRecyclerManager? = null
    /**
     * Last hover enter or exit position, in this layout's coordinates, compared against the title
     * bounds.
     */
    private val touchStartPos1: PointF
    /**
     * Set by a DOWN or hover inside the title. While it is true and the header is visible, MOVE
     * and UP are sent to the title instead of the page.
     */
    private var isTitleFocus = false
    /**
     * Kept so onConfigurationChanged can format the time label again with the current resources.
     */
    private var mCreationTime: Long = 0

    /**
     * pageInkViewModel is last and has no default, so every generated overload still needs it;
     * only defStyleAttr, then attrs, can be left out.
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        pageInkViewModel: MiuiHandViewPreviewModel
    ) : super(context, attrs, defStyleAttr) {
        mContext = context
        mPageInkViewModel = pageInkViewModel
        touchStartPos1 = PointF()
        LayoutInflater.from(context)
            .inflate(R.layout.creation_paint_layout, this)
        pageInkView = CreationShieldPrePageInkView(context)
        // The model is given the ink view's function object right after the view is created,
        // before the view is attached or the state view is registered.
        mPageInkViewModel.init(pageInkView.pageInkFunc)
        // -1 is MATCH_PARENT for both width and height, so the ink view fills the container.
        this.pageInkView.layoutParams = RelativeLayout.LayoutParams(-1, -1)
        val creationContainer =
            this.findViewById<FrameLayout>(R.id.creation_paint_container)
        creationContainer.addView(this.pageInkView)
        val mTitleView = this.findViewById<View>(R.id.title)
        this.mTitleView = mTitleView
        this.titleView = this.findViewById(R.id.creation_title)
        this.mTitleTime = this.findViewById(R.id.creation_title_time)
        // Captured before any touch handling can null the listener, so it holds the editable
        // listener the layout inflated with.
        val mKeyListener = this.titleView.keyListener
        this.mKeyListener = mKeyListener
        this.pageInkView.headView = mTitleView
        val mStateView = StateView(context) as PageStateView
        this.mStateView = mStateView
        mPageInkViewModel.setStateView(mStateView)
        val creationParams =
            LayoutParams(-2, -2)
        // 80 is Gravity.BOTTOM and -2 is WRAP_CONTENT, so the indicator sits at the bottom of the
        // container. It is added after the ink view, so it draws on top of it.
        creationParams.gravity = 80
        creationContainer.addView((mStateView as StateView).view, creationParams)
        // Runs after pageInkView is assigned, because the insets listener reads it.
        this.initView()
        mPageInkViewModel.setTitleChangeListener(this)
    }

    private fun initView() {
        val layoutParams = LayoutParams(-1, -2)
        layoutParams.gravity = 80
        layoutParams.bottomMargin = -resources.getDimensionPixelSize(R.dimen.creation_footer_view_height_min)
        // Keep the camera's title-focus state in sync with the soft keyboard
        this.setOnApplyWindowInsetsListener { _: View, windowInsets: WindowInsets ->
            val insets = windowInsets.getInsets(
                WindowInsets.Type.ime()
            )
            val bottom = insets.bottom
            // When the keyboard is hidden the flag is cleared first, so later MOVE and UP events
            // go back to the page even if the camera chain below is incomplete.
            if (!windowInsets.isVisible(WindowInsets.Type.ime())) {
                isTitleFocus = false
                val currentDrawView = pageInkView.pageInkFunc.mDrawView
                if (currentDrawView != null) {
                    val creationEngine = currentDrawView.creationEngine
                    if (creationEngine != null) {
                        val curveEngine = creationEngine.curveEngine
                        if (curveEngine != null) {
                            val camera = curveEngine.camera
                            if (camera != null) {
                                camera.setTitleFocus(isTitleFocus)
                                // Returns early with the insets unchanged. The result is the same
                                // as falling through to the final line.
                                return@setOnApplyWindowInsetsListener windowInsets
                            }
                        }
                    }
                }
            } else if (bottom > 0) {
                // Reached only when the keyboard is reported visible and its bottom inset is
                // positive. A visible keyboard with a zero inset leaves the camera and
                // isTitleFocus as they are.
                val currentDrawView = pageInkView.pageInkFunc.mDrawView
                if (currentDrawView != null) {
                    val creationEngine = currentDrawView.creationEngine
                    if (creationEngine != null) {
                        val curveEngine = creationEngine.curveEngine
                        if (curveEngine != null) {
                            val camera = curveEngine.camera
                            if (camera != null) {
                                camera.setTitleFocus(true)
                            }
                        }
                    }
                }
            }
            // The insets are returned unconsumed, so child views still receive them.
            windowInsets
        }
    }

    /**
     * Resolves the title, hint and time colors and the edit icon again from resources, so they
     * follow a theme or night-mode change. The change is then passed on to the current page's
     * curve engine.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        titleView.setTextColor(mContext.resources.getColor(R.color.creation_title_edit_text))
        titleView.setHintTextColor(mContext.resources.getColor(R.color.creation_title_edit_hint))
        mTitleTime.setTextColor(mContext.resources.getColor(R.color.creation_title_edit_time_color))
        val drawableStart = mContext.resources.getDrawable(R.drawable.creation_action_edit)
        // Compound drawables set through setCompoundDrawablesRelative need explicit bounds. The
        // icon gets its minimum size.
        drawableStart.setBounds(0, 0, drawableStart.minimumWidth, drawableStart.minimumHeight)
        titleView.setCompoundDrawablesRelative(drawableStart, null, null, null)
        // Formats the stored creation time again, so the label follows a locale or resource
        // change.
        mTitleTime.text = TimeUtils.formatTimestamp(
            mCreationTime,
            mContext.resources.getString(R.string.creation_edit_title_time)
        )
        // The current page comes from the model here, while the insets and touch paths reach it
        // through pageInkView.pageInkFunc.mDrawView.
        val currentDrawView = mPageInkViewModel.currentItemView
        if (currentDrawView != null) {
            val creationEngine = currentDrawView.creationEngine
            if (creationEngine != null) {
                val curveEngine = creationEngine.curveEngine
                if (curveEngine != null) {
                    curveEngine.onConfigurationChanged(newConfig)
                }
            }
        }
    }

    /**
     * Routes each gesture by its masked action. A DOWN decides whether the title takes the gesture
     * by updating isTitleFocus, and MOVE and UP then follow that decision. Every other action,
     * such as pointer down or cancel, goes straight to the ink view.
     */
    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        val pointerCount = e.pointerCount
        // Masking with 255 removes the pointer index bits: 0 is DOWN, 1 is UP and 2 is MOVE.
        when (e.action and 255) {
            0 -> {
                // Title hit-testing happens only for single-finger DOWNs while the header is
                // VISIBLE (0). Multi-finger DOWNs skip it and keep the title's current state.
                if (pointerCount == 1 && this.mTitleView != null && this.mTitleView.visibility == 0) {
                    val visibleRect = Rect()
                    if (titleView.getLocalVisibleRect(visibleRect)) {
                        // The rectangle is in the title's own coordinates (shifted by its scroll
                        // and by the header's negative top margin while it is partly pulled
                        // out), so it is moved into this layout's, where the touch is.
                        offsetDescendantRectToMyCoords(titleView, visibleRect)
                        // The title takes touches only on pad devices. On other devices a DOWN
                        // inside the title still makes it read-only, because it falls into the
                        // else branch.
                        if (visibleRect.contains(e.x.toInt(), e.y.toInt()) &&
                            RomUtils.isPadDevice()
                        ) {
                            isTitleFocus = true
                            this.titleView.isFocusable = true
                            this.titleView.isFocusableInTouchMode = true
                            this.titleView.isClickable = true
                            if (!this.titleView.hasFocus()) {
                                this.titleView.requestFocus()
                            }
                            // Restoring the saved listener makes the text editable again. Removing
                            // the ellipsis shows the full title while editing.
                            this.titleView.keyListener = mKeyListener
                            this.titleView.ellipsize = null
                            val currentDrawView = this.pageInkView.pageInkFunc.mDrawView
                            if (currentDrawView != null) {
                                val creationEngine = currentDrawView.creationEngine
                                if (creationEngine != null) {
                                    val curveEngine = creationEngine.curveEngine
                                    if (curveEngine != null) {
                                        val camera = curveEngine.camera
                                        if (camera != null) {
                                            camera.setTitleFocus(isTitleFocus)
                                        }
                                    }
                                }
                            }
                            // The title consumes the whole DOWN, so neither the ink view nor the
                            // thumbnail strip sees the start of this gesture.
                            return this.titleView.dispatchTouchEvent(e)
                        } else {
                            // A DOWN outside the title turns editing off, and then the event
                            // continues to the checks below instead of returning.
                            this.titleView.clearFocus()
                            this.titleView.keyListener = null
                            this.titleView.ellipsize = TextUtils.TruncateAt.END
                            isTitleFocus = false
                            this.titleView.isFocusable = false
                            this.titleView.isFocusableInTouchMode = false
                            this.titleView.isClickable = false
                        }
                    }
                }
                // If the header is hidden or gone, any title editing state left over from an
                // earlier gesture is cleared.
                if (this.mTitleView != null && this.mTitleView.visibility != 0) {
                    isTitleFocus = false
                    if (titleView != null) {
                        titleView.clearFocus()
                        this.titleView.keyListener = null
                        this.titleView.ellipsize = TextUtils.TruncateAt.END
                        this.titleView.isFocusable = false
                        this.titleView.isFocusableInTouchMode = false
                        this.titleView.isClickable = false
                    }
                }
                // When the thumbnail strip is showing, a single-finger DOWN uses normal child
                // dispatch so the strip can receive it. Otherwise the ink view gets it directly.
                if (pointerCount == 1 && this.thumbnailManager != null && this.thumbnailManager!!.show) {
                    return super.dispatchTouchEvent(e)
                }
                return this.pageInkView.dispatchTouchEvent(e)
            }

            1 -> {
                // The gesture stays with the title only if its DOWN set isTitleFocus and the
                // header is still visible. Focus is requested again on pads in case it was lost
                // during the gesture.
                if (this.isTitleFocus && this.mTitleView != null && this.mTitleView.visibility == 0) {
                    if (!this.titleView.hasFocus() && RomUtils.isPadDevice()) {
                        this.titleView.requestFocus()
                    }
                    return this.titleView.dispatchTouchEvent(e)
                } else {
                    // An UP outside a title gesture always resets the title to read-only and
                    // truncated.
                    isTitleFocus = false
                    if (titleView != null) {
                        titleView.clearFocus()
                        this.titleView.keyListener = null
                        this.titleView.ellipsize = TextUtils.TruncateAt.END
                        this.titleView.isFocusable = false
                        this.titleView.isFocusableInTouchMode = false
                        this.titleView.isClickable = false
                    }
                    if (pointerCount == 1 && this.thumbnailManager != null && this.thumbnailManager!!.show) {
                        return super.dispatchTouchEvent(e)
                    }
                    // The ink view's result is ignored, and the UP is always reported as handled.
                    this.pageInkView.dispatchTouchEvent(e)
                    return true
                }
            }

            2 -> {
                // MOVE does not change any state. It only follows the routing chosen by the DOWN.
                if (this.isTitleFocus && this.mTitleView != null && this.mTitleView.visibility == 0) {
                    return this.titleView.dispatchTouchEvent(e)
                } else {
                    if (pointerCount == 1 && this.thumbnailManager != null && this.thumbnailManager!!.show) {
                        return super.dispatchTouchEvent(e)
                    } else {
                        return this.pageInkView.dispatchTouchEvent(e)
                    }
                }
            }

            else -> {
                return this.pageInkView.dispatchTouchEvent(e)
            }
        }
    }

    /**
     * Hover enter (9) and hover exit (10) both test the pointer against the title and turn editing
     * on or off. The event is then always passed to the normal hover dispatch, whatever the
     * outcome.
     */
    override fun dispatchHoverEvent(e: MotionEvent): Boolean {
        val pointerCount = e.pointerCount
        when (255 and e.action) {
            9 -> if (pointerCount == 1 && this.mTitleView != null) {
                // The indexed assignment calls PointF.set, so x becomes e.x and y becomes e.y.
                touchStartPos1[e.x] = e.y
                val toInt1 = intArrayOf(0, 0)
                this.titleView.getLocationInWindow(toInt1)
                val toInt2 = intArrayOf(0, 0)
                this.pageInkView.getLocationInWindow(toInt2)
                val toInt3 = intArrayOf(0, 0)
                this.pageInkView.rootView.getLocationInWindow(toInt3)
                // Title bounds shifted by the page view's offset inside its window
                val rectF = RectF(
                    toInt1[0].toFloat(),
                    (toInt1[1] - (toInt2[1] - toInt3[1])).toFloat(),
                    (toInt1[0] + this.titleView.width).toFloat(),
                    (toInt1[1] + this.titleView.height - (toInt2[1] - toInt3[1])).toFloat()
                )
                // Bounds are strict, so a point exactly on an edge counts as outside. Example: if
                // the title is at window y 200 with height 60 and the ink view is at window y 80
                // under a root at 0, the rectangle's y range is 120 to 180, and a hover at y 150
                // inside the horizontal range enables editing.
                if (touchStartPos1.x > rectF.left && touchStartPos1.x < rectF.right && touchStartPos1.y > rectF.top && touchStartPos1.y < rectF.bottom) {
                    isTitleFocus = true
                    if (!this.titleView.hasFocus()) {
                        this.titleView.requestFocus()
                        // The cursor is placed after the last character only when focus is newly
                        // taken, so an existing selection is kept.
                        this.titleView.setSelection(this.titleView.editableText.length)
                    }
                    this.titleView.keyListener = mKeyListener
                    this.titleView.ellipsize = null
                } else {
                    // Unlike the touch path, hovering outside only removes editing and truncates.
                    // Focus and focusability are left unchanged.
                    this.titleView.keyListener = null
                    this.titleView.ellipsize = TextUtils.TruncateAt.END
                    isTitleFocus = false
                }
            }

            10 -> {
                // On exit, a title that was marked focused but has lost focus gets it back, with
                // the cursor at the end, before the position is tested again.
                if (this.isTitleFocus && !this.titleView.hasFocus()) {
                    this.titleView.requestFocus()
                    this.titleView.setSelection(this.titleView.editableText.length)
                }
                if (pointerCount == 1 && this.mTitleView != null) {
                    touchStartPos1[e.x] = e.y
                    val toInt1 = intArrayOf(0, 0)
                    this.titleView.getLocationInWindow(toInt1)
                    val toInt2 = intArrayOf(0, 0)
                    this.pageInkView.getLocationInWindow(toInt2)
                    val toInt3 = intArrayOf(0, 0)
                    this.pageInkView.rootView.getLocationInWindow(toInt3)
                    val rectF = RectF(
                        toInt1[0].toFloat(),
                        (toInt1[1] - (toInt2[1] - toInt3[1])).toFloat(),
                        (toInt1[0] + this.titleView.width).toFloat(),
                        (toInt1[1] + this.titleView.height - (toInt2[1] - toInt3[1])).toFloat()
                    )
                    if (touchStartPos1.x > rectF.left && touchStartPos1.x < rectF.right && touchStartPos1.y > rectF.top && touchStartPos1.y < rectF.bottom) {
                        isTitleFocus = true
                        if (!this.titleView.hasFocus()) {
                            this.titleView.requestFocus()
                            this.titleView.setSelection(this.titleView.editableText.length)
                        }
                        this.titleView.keyListener = mKeyListener
                        this.titleView.ellipsize = null
                    } else {
                        this.titleView.keyListener = null
                        this.titleView.ellipsize = TextUtils.TruncateAt.END
                        isTitleFocus = false
                    }
                }
            }
        }
        return super.dispatchHoverEvent(e)
    }

    fun updateBackgroundMargin(progress: Float) {
    }

    fun update(selectIndex: Int, count: Int, center: Float, y: Float, itemScale: Float) {
        // Passes the values to the bottom state indicator unchanged.
        this.mStateView.update(selectIndex, count, center, y, itemScale)
    }

    fun setTitleAndTime(title: String?, time: Long) {
        titleView.setText(title)
        mTitleTime.text =
            TimeUtils.formatTimestamp(time, mContext.resources.getString(R.string.creation_edit_title_time))
        // Kept so the label can be formatted again on configuration changes.
        mCreationTime = time
    }

    fun setTitleTime(time: Long) {
        mTitleTime.text =
            TimeUtils.formatTimestamp(time, mContext.resources.getString(R.string.creation_edit_title_time))
        mCreationTime = time
    }

    override fun onItemClick(pos: Int) {
        // A thumbnail click moves the model to that page. The false flag is passed through as is.
        this.mPageInkViewModel.jumpPage(pos, false)
    }

    /**
     * Asks the current page's export system for thumbnails of the requested pages. Nothing is
     * requested when any link in the engine chain is null.
     */
    override fun onImageLoad(pageOrder: List<Int>) {
        val currentDrawView = this.mPageInkViewModel.currentItemView
        if (currentDrawView != null) {
            val creationEngine = currentDrawView.creationEngine
            if (creationEngine != null) {
                val curveEngine = creationEngine.curveEngine
                if (curveEngine != null) {
                    val exportSystem = curveEngine.exportSystem
                    if (exportSystem != null) {
                        exportSystem.getPageThumbnailCustomList(
                            pageOrder,
                            300
                        ) { bitmaps ->
                            if (this.thumbnailManager != null) {
                                // The manager is read when the callback runs, so bitmaps that
                                // arrive after it has been cleared are dropped. Each result is
                                // paired with the same pageOrder list that was requested.
                                this.thumbnailManager!!.setBitmapList(pageOrder, bitmaps)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Title color 0 or 1 gives a translucent dark text, and 2 gives a translucent light text. This
     * applies only with background values -1, 4 or 5. For example, (2, 4) selects the light color,
     * and any other combination leaves both the title and time colors unchanged.
     */
    override fun onTitleColorChange(titleColor: Int, backgroundColor: Int) {
        // Both colors are parsed on every call, even when no branch matches.
        val parseColor = Color.parseColor("#99000000")
        val parseColor2 = Color.parseColor("#99FFFFFF")
        when {
            titleColor == 0 && backgroundColor == -1 -> {
                titleView.setTextColor(parseColor)
                this.mTitleTime.setTextColor(parseColor)
            }

            titleColor == 1 && backgroundColor == -1 -> {
                titleView.setTextColor(parseColor)
                this.mTitleTime.setTextColor(parseColor)
            }

            titleColor == 2 && backgroundColor == -1 -> {
                titleView.setTextColor(parseColor2)
                this.mTitleTime.setTextColor(parseColor2)
            }

            (titleColor == 0 || titleColor == 1) && backgroundColor == 4 -> {
                titleView.setTextColor(parseColor)
                this.mTitleTime.setTextColor(parseColor)
            }

            titleColor == 2 && backgroundColor == 4 -> {
                titleView.setTextColor(parseColor2)
                this.mTitleTime.setTextColor(parseColor2)
            }

            (titleColor == 0 || titleColor == 1) && backgroundColor == 5 -> {
                titleView.setTextColor(parseColor)
                this.mTitleTime.setTextColor(parseColor)
            }

            titleColor == 2 && backgroundColor == 5 -> {
                titleView.setTextColor(parseColor2)
                this.mTitleTime.setTextColor(parseColor2)
            }
        }
    }
}
