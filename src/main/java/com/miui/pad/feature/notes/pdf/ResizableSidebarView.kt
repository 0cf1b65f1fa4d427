/*
 * A sidebar panel holding a ViewPager2 with three icon tabs (thumbnail, outline, bookmark), a
 * sliding tab indicator, a white rounded background and a shadow. The constructor inflates the
 * layout, fixes the container width from a dimension, turns off pager swiping and starts the panel
 * shifted off to the side by a fixed offset. Tab clicks go through selectTab, and page changes
 * reported by the pager go through the callback set in setViewPagerAdapter. Both paths end in
 * moveIndicatorTo and updateTabIcons. isSidebarVisible is the one flag guarding showSidebar and
 * hideSidebar, which the toggle listeners call while swapping the floating button's icon. Layout
 * direction decides which side the hidden panel sits on and which corners get computed radii.
 */
package com.miui.pad.feature.notes.pdf

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.miui.notes.R
import com.miui.notes.ui.widget.FloatingActionButton
import viewutil.CornerRadiusUtils
import viewutil.ShadowUtils

class ResizableSidebarView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * All lateinit views are assigned in init right after inflation, before any listener can use
     * them.
     */
    private lateinit var sidebarContainer: ConstraintLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var sidebarDrag: View
    private lateinit var tabThumbnail: ImageView
    private lateinit var tabOutline: ImageView
    private lateinit var tabBookmark: ImageView
    private lateinit var tabIndicator: View
    private lateinit var tabContainer: FrameLayout

    /**
     * Set only by setSideBarClickListener. The toggle handlers update its icon only when it is
     * non-null.
     */
    private var sideBarButton: FloatingActionButton? = null

    /**
     * Public and writable: setting it directly skips the animation and the state callback, so
     * later show or hide calls may then be ignored.
     */
    var isSidebarVisible = false
    var onSidebarStateChanged: ((Boolean) -> Unit)? = null
    var onTabSelected: ((Int) -> Unit)? = null
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Written only by moveIndicatorTo. syncIndicatorWidth reads it to put the indicator back over
     * the right tab after each layout.
     */
    private var currentSelectedTab = 0
    private var indicatorAnimator: ValueAnimator? = null

    var currentWidth: Int = 0
        private set

    var onWidthChanged: ((Int) -> Unit)? = null
    var onFullscreenChanged: ((Boolean) -> Unit)? = null

    // 进入侧边栏的动画初始位移偏移
    private var sidebarTranslationXOffset = 0

    companion object {
        private const val TAG = "ResizableSidebarView"
        const val MIN_SIDEBAR_WIDTH = 0

        /**
         * Corner indices passed as the corner argument to CornerRadiusUtils.calculateCornerRadius
         * in updateCornerRadius.
         */
        private const val ANIMATION_CORNER_TOP = 0
        private const val ANIMATION_CORNER_RIGHT = 1
        private const val ANIMATION_CORNER_BOTTOM = 2
        private const val ANIMATION_CORNER_LEFT = 3

        /**
         * Tab indices match both the pager positions and the order of the tabViews lists used
         * below.
         */
        private const val TAB_INDEX_THUMBNAIL = 0
        private const val TAB_INDEX_OUTLINE = 1
        private const val TAB_INDEX_BOOKMARK = 2

        private const val ANIMATION_DURATION = 300L
        private const val INDICATOR_DURATION = 200L
    }

    init {
        val defaultWidth = resources.getDimensionPixelSize(R.dimen.pdf_sidebar_width)
        sidebarTranslationXOffset = resources.getDimensionPixelSize(R.dimen.pdf_sidebar_translationX)
        currentWidth = defaultWidth

        Log.d(TAG, "ResizableSidebarView init 开始")
        // Attached to this view, so the findViewById calls below find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_resizable_sidebar, this, true)
        Log.d(TAG, "ResizableSidebarView layout inflated")

        sidebarContainer = findViewById(R.id.sidebar_container)
        viewPager = findViewById(R.id.slide_view_pager)

        sidebarDrag = findViewById(R.id.sidebar_drag)

        tabThumbnail = findViewById(R.id.tab_thumbnail)
        tabOutline = findViewById(R.id.tab_outline)
        tabBookmark = findViewById(R.id.tab_bookmark)
        tabIndicator = findViewById(R.id.tab_indicator)
        tabContainer = findViewById(R.id.tab_image_container)

        val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

        // Swiping is off, so pages change only through selectTab or code that sets currentItem.
        viewPager.isUserInputEnabled = false

        // The container width is fixed to the pdf_sidebar_width dimension, which is also what
        // currentWidth reports.
        val layoutParams = sidebarContainer.layoutParams
        layoutParams.width = currentWidth
        sidebarContainer.layoutParams = layoutParams
        sidebarContainer.requestLayout()

        onWidthChanged?.invoke(currentWidth)

        tabThumbnail.setOnClickListener { selectTab(TAB_INDEX_THUMBNAIL) }
        tabOutline.setOnClickListener { selectTab(TAB_INDEX_OUTLINE) }
        tabBookmark.setOnClickListener { selectTab(TAB_INDEX_BOOKMARK) }

        // Runs on every global layout pass and is never removed, so the indicator keeps its size
        // and position in line with the tabs whenever they are re-laid out.
        tabContainer.viewTreeObserver.addOnGlobalLayoutListener {
            syncIndicatorWidth()
        }

        updateCornerRadius()

        // Alpha 0x40 on black, about 25% opaque. The offsets and blur radius are in dp, converted
        // to pixels.
        val shadowColor = Color.parseColor("#40000000")
        val offsetX = dpToPx(30).toFloat()
        val offsetY = dpToPx(30).toFloat()
        val radius = dpToPx(80).toFloat()
        ShadowUtils.applyShadow(
            this, shadowColor,
            offsetX, offsetY, radius
        )
        Log.d(
            TAG,
            "applyMiShadow: color=$shadowColor, offsetX=$offsetX, offsetY=$offsetY, radius=$radius"
        )

        // Starts hidden on the left. For RTL, onRtlPropertiesChanged moves it to the right side.
        setTranslationX(-sidebarTranslationXOffset.toFloat())
    }

    /**
     * Does nothing when already visible. The flag is set before the animation, so a second tap
     * during the 300 ms slide does not restart it. The view becomes VISIBLE when the animation
     * starts, which undoes the GONE left by hideSidebar. It slides to translationX 0 and fades to
     * alpha 1, and listeners are told right away rather than when the animation ends.
     */
    fun showSidebar() {
        Log.d(TAG, "ResizableSidebarView showSidebar called, isSidebarVisible=${isSidebarVisible}")
        if (!isSidebarVisible) {
            isSidebarVisible = true
            sidebarContainer.visibility = View.VISIBLE
            this.animate()
                .translationX(0f)
                .alpha(1f)
                .setDuration(ANIMATION_DURATION)
                .withStartAction { this@ResizableSidebarView.visibility = View.VISIBLE }
                .start()
            onSidebarStateChanged?.invoke(true)
        }
    }

    /**
     * Does nothing when already hidden. It slides back by the offset (left in LTR, right in RTL)
     * and fades to alpha 0. It sets GONE only in the end action, so the fade stays visible.
     * Listeners are told at once.
     */
    fun hideSidebar() {
        if (isSidebarVisible) {
            isSidebarVisible = false
            val isRtl = layoutDirection == LAYOUT_DIRECTION_RTL
            val targetX =
                if (isRtl) sidebarTranslationXOffset.toFloat() else -sidebarTranslationXOffset.toFloat()
            this.animate()
                .translationX(targetX)
                .alpha(0f)
                .setDuration(ANIMATION_DURATION)
                .withEndAction { this@ResizableSidebarView.visibility = View.GONE }
                .start()
            onSidebarStateChanged?.invoke(false)
        }
    }

    /**
     * Keeps the button so either toggle can update its icon. It shows the expand icon while the
     * sidebar is open and the plain sidebar icon while it is closed.
     */
    fun setSideBarClickListener(button: FloatingActionButton) {
        sideBarButton = button
        button.setOnClickListener {
            if (isSidebarVisible) {
                hideSidebar()
                sideBarButton?.setIcon(R.drawable.ic_fab_sidebar)
            } else {
                showSidebar()
                sideBarButton?.setIcon(R.drawable.ic_fab_sidebar_expand)
            }
        }
    }

    /**
     * 设置侧边栏关闭按钮的点击监听器
     * @param view 侧边栏关闭按钮视图
     */
    fun setSideBarToggleView(view: View) {
        view.setOnClickListener {
            if (isSidebarVisible) {
                hideSidebar()
                sideBarButton?.setIcon(R.drawable.ic_fab_sidebar)
            } else {
                showSidebar()
                sideBarButton?.setIcon(R.drawable.ic_fab_sidebar_expand)
            }
        }
    }

    fun setViewPagerAdapter(adapter: RecyclerView.Adapter<*>) {
        viewPager.adapter = adapter
        // When the pager reports a new page, the indicator and icons follow it. This also covers
        // page changes not started by a tab click.
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                moveIndicatorTo(position)
                updateTabIcons(position)
            }
        }
        // The stored reference is what onDetachedFromWindow unregisters.
        viewPager.registerOnPageChangeCallback(pageChangeCallback!!)
    }

    /**
     * Ignores an index outside the adapter's item count. With no adapter the count is 0, so every
     * click is ignored, and with a two-page adapter the bookmark tab (2) does nothing.
     * onTabSelected fires only for changes made through this method.
     */
    private fun selectTab(index: Int) {
        if (index >= 0 && index < (viewPager.adapter?.itemCount ?: 0)) {
            viewPager.currentItem = index
            updateTabIcons(index)
            moveIndicatorTo(index)
            onTabSelected?.invoke(index)
        }
    }

    /**
     * The target is the tab's x plus tab_content_container's own x, which moves from the
     * container's coordinates one level up. For example, a tab at x 120 in a container at x 16
     * gives 136. It animates from the indicator's current x over 200 ms with deceleration. An
     * index outside 0..2 returns early and leaves currentSelectedTab unchanged.
     */
    private fun moveIndicatorTo(index: Int) {
        val tabViews = listOf(tabThumbnail, tabOutline, tabBookmark)
        if (index < 0 || index >= tabViews.size) return

        val targetView = tabViews[index]
        val tabContentContainer: ConstraintLayout = findViewById(R.id.tab_content_container)
        val targetX = targetView.x + tabContentContainer.x

        // Cancelling the previous animator stops two animations from fighting over the indicator's
        // x when tabs change quickly.
        indicatorAnimator?.cancel()

        val animator = ValueAnimator.ofFloat(tabIndicator.x, targetX).apply {
            duration = INDICATOR_DURATION
            interpolator = DecelerateInterpolator()
            addUpdateListener { tabIndicator.x = it.animatedValue as Float }
        }
        animator.start()
        indicatorAnimator = animator

        // Updated at once rather than at animation end, so a layout pass during the slide snaps
        // the indicator to the new tab.
        currentSelectedTab = index
    }

    /**
     * Uses the thumbnail tab's width for the indicator whatever tab is selected. It returns early
     * before the first layout, when the width is still 0, and snaps x with no animation.
     */
    private fun syncIndicatorWidth() {
        val tabWidth = tabThumbnail.width
        if (tabWidth <= 0) return

        val indicatorLayoutParams = tabIndicator.layoutParams
        indicatorLayoutParams.width = tabWidth
        tabIndicator.layoutParams = indicatorLayoutParams

        val tabContentContainer: ConstraintLayout = findViewById(R.id.tab_content_container)
        val tabViews = listOf(tabThumbnail, tabOutline, tabBookmark)
        val currentTabView =
            if (currentSelectedTab >= 0 && currentSelectedTab < tabViews.size)
                tabViews[currentSelectedTab]
            else tabThumbnail

        val targetX = currentTabView.x + tabContentContainer.x
        tabIndicator.x = targetX
    }

    /**
     * The selected and unselected lists hold the same three drawables, so any difference in look
     * between states has to come from the isSelected flag set here. Each tab's background is
     * cleared every time.
     */
    private fun updateTabIcons(selectedIndex: Int) {
        val tabViews = listOf(tabThumbnail, tabOutline, tabBookmark)
        val selectedIcons = listOf(
            R.drawable.ic_pdf_thumbnails,
            R.drawable.ic_pdf_outline,
            R.drawable.ic_pdf_bookmarks
        )
        val unselectedIcons = listOf(
            R.drawable.ic_pdf_thumbnails,
            R.drawable.ic_pdf_outline,
            R.drawable.ic_pdf_bookmarks
        )

        tabViews.forEachIndexed { index, imageView ->
            val isSelected = index == selectedIndex
            imageView.isSelected = isSelected
            imageView.background = null
            val iconRes = if (isSelected) selectedIcons[index] else unselectedIcons[index]
            imageView.setImageResource(iconRes)
        }
    }

    /**
     * In LTR, the top-left and bottom-left corners get radii from CornerRadiusUtils using the
     * start-margin dimension and 24/48 dp bounds, and the other two corners stay at 24 dp. In RTL,
     * the top-right and bottom-right corners are computed instead. This replaces any background
     * set in the layout with a white GradientDrawable, and it runs from init and again on every
     * direction change.
     */
    private fun updateCornerRadius() {
        val glow = resources.getDimensionPixelSize(R.dimen.pdf_sidebar_margin_start).toFloat()
        val outerRadius = dpToPx(24).toFloat()
        val innerRadius = dpToPx(48).toFloat()

        val topLeftRadius: Float
        val topRightRadius: Float
        val bottomRightRadius: Float
        val bottomLeftRadius: Float

        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            // RTL模式：侧边栏在右侧
            topLeftRadius = outerRadius
            topRightRadius =
                CornerRadiusUtils.calculateCornerRadius(context, glow, ANIMATION_CORNER_RIGHT, outerRadius, innerRadius)
            bottomRightRadius =
                CornerRadiusUtils.calculateCornerRadius(context, glow, ANIMATION_CORNER_BOTTOM, outerRadius, innerRadius)
            bottomLeftRadius = outerRadius
        } else {
            // LTR模式：侧边栏在左侧
            topLeftRadius =
                CornerRadiusUtils.calculateCornerRadius(context, glow, ANIMATION_CORNER_TOP, outerRadius, innerRadius)
            topRightRadius = outerRadius
            bottomRightRadius = outerRadius
            bottomLeftRadius =
                CornerRadiusUtils.calculateCornerRadius(context, glow, ANIMATION_CORNER_LEFT, outerRadius, innerRadius)
        }

        val drawable = GradientDrawable()
        drawable.setColor(resources.getColor(android.R.color.white, null))
        // GradientDrawable takes x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so each value appears twice.
        drawable.cornerRadii = floatArrayOf(
            topLeftRadius, topLeftRadius,
            topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius
        )
        background = drawable

        Log.d(
            TAG,
            "applyDynamicCornerRadius: TL=$topLeftRadius, TR=$topRightRadius, BR=$bottomRightRadius, BL=$bottomLeftRadius"
        )
    }

    /**
     * Truncates toward zero. For example, 24 dp at density 2.75 gives 66 px.
     */
    private fun dpToPx(dp: Int): Int {
        return android.util.TypedValue.applyDimension(
            android.util.TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics
        ).toInt()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling here also stops the animator's update listener from writing to the indicator
        // after detach.
        pageChangeCallback?.let { viewPager.unregisterOnPageChangeCallback(it) }
        indicatorAnimator?.cancel()
        indicatorAnimator = null
    }


    /**
     * When the sidebar is hidden, this moves it to the off-screen side for the new direction. A
     * visible sidebar stays at translationX 0. The corners are recomputed either way, because
     * which side is rounded depends on direction.
     */
    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)
        // 根据布局方向设置初始translationX
        if (!isSidebarVisible) {
            setTranslationX(if (layoutDirection == LAYOUT_DIRECTION_RTL) sidebarTranslationXOffset.toFloat() else -sidebarTranslationXOffset.toFloat())
        }
        updateCornerRadius()
    }
}
