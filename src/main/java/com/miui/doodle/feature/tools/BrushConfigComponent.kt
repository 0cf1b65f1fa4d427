/*
 * Drives a brush settings panel inside container: an alpha slider whose thumb drag sets the brush
 * alpha, a row of five stroke-width items with one selected at a time, and a pop-up that shows a
 * colour sample and the alpha percentage while the slider is pressed. Each of the three properties
 * has a setter that refreshes the matching views. The alpha and strokeLevel setters also report to
 * configListener, while colorInt only repaints. Views are looked up once in init, but the slider
 * geometry needs measured widths, so show() computes it in a posted block. show() and dismiss()
 * animate the panel with Folme and share a delayed runnable that sets the container GONE 210 ms
 * after dismiss.
 */
package com.miui.doodle.feature.tools

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.view.ViewPropertyAnimator
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.miui.doodle.R
import com.miui.doodle.utils.DrawUtil
import com.miui.doodle.utils.RomUtils
import com.miui.doodle.utils.UIUtils

import miuix.animation.Folme
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager

/**
 * Constructor values go straight into the properties' backing fields, so their setters and the
 * listener do not run for the initial values; init builds the views from them.
 */
class BrushConfigComponent(
    private val container: View,
    alpha: Float = 1.0f,
    colorInt: Int = Color.BLACK,
    strokeLevel: Int = 1,
    private val configListener: BrushConfigListener
) : IBrushConfig {

    /**
     * Read in init before initView, because initStrokeView paints every item's content with it.
     */
    private val unSelectedBackgroundColor: Int
    /**
     * Flipped at the start of show() and dismiss(), not when their animations end, so it reports
     * the requested state.
     */
    private var isShow = false

    private lateinit var alphaContainer: View
    private lateinit var strokeContainer: View
    private lateinit var alphaDetailsContainer: View
    private lateinit var alphaThumb: View
    private lateinit var alphaBg: ImageView
    private lateinit var alphaSample: View
    private lateinit var alphaValue: TextView
    private lateinit var selectStrokeItem: View
    private lateinit var strokeItems: Array<View>
    /**
     * Slider hot zone, compared against touch coordinates on alphaContainer; it stays empty until
     * show() fills it, so earlier touches fall outside it.
     */
    private val thumbTouchRect = Rect()
    /**
     * Thumb translationX range: max 0 maps to alpha 1 and min, thumb width minus track width, maps
     * to alpha 0.
     */
    private var thumbMinTranX = 0f
    private var thumbMaxTranX = 0f

    /**
     * Holds only the most recently started stroke ring animation, which clearViewAnimator()
     * cancels.
     */
    private var strokeBgAnimator: ViewPropertyAnimator? = null

    private val hideContainerRunnable = Runnable {
        container.visibility = View.GONE
    }

    /**
     * Refreshes the pop-up and notifies the listener but does not move the thumb;
     * updateAlphaThumbView() does that.
     */
    override var alpha: Float = alpha
        set(alpha) {
            field = alpha
            updateAlphaDetailsView()
            configListener.onSetAlpha(alpha)
        }

    /**
     * Repaints the slider gradient and the selected stroke item; unlike the other two setters, it
     * makes no listener call.
     */
    override var colorInt: Int = colorInt
        set(value) {
            field = value
            updateAlphaBgView(container.context)
            updateStrokeView()
        }

    /**
     * Level maps to item index strokeLevel - 1, so level 3 selects item3; the listener is told
     * after the views change.
     */
    override var strokeLevel: Int = strokeLevel
        set(value) {
            field = value
            updateStrokeView()
            configListener.onSetStrokeLevel(value)
        }

    init {
        unSelectedBackgroundColor =
            container.context.resources.getColor(R.color.doodle_brush_config_un_select_color)
        initView(container)
    }

    override fun isShow(): Boolean {
        return isShow
    }

    private fun initView(container: View) {
        alphaContainer = container.requireViewById(R.id.alpha_container)
        alphaContainer.setOnClickListener {
            //todo 拦截点击事件，不穿透
        }
        strokeContainer = container.requireViewById(R.id.stroke_width_container)
        strokeContainer.setOnClickListener {
            //todo 拦截点击事件，不穿透
        }
        alphaDetailsContainer = container.requireViewById(R.id.alpha_details_container)

        initAlphaView()
        initStrokeView()
        initAlphaDetailsView()
    }

    private fun initAlphaView() {
        alphaThumb = alphaContainer.requireViewById(R.id.alpha_thumb)
        alphaThumb.isClickable = false

        // Masking with 0xffffff clears the alpha byte, so RIGHT_LEFT runs from the opaque colour
        // at the right to the same RGB fully transparent at the left; for Color.BLACK that is
        // 0xFF000000 to 0x00000000.
        val alphaColors = intArrayOf(colorInt, colorInt and 0xffffff)
        val alphaDrawable =
            GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, alphaColors).apply {
                cornerRadius = 120f
            }
        // mutate() gives this view its own copy of the layer list, so adding the gradient layer
        // does not change other users of the same resource.
        val alphaBgDrawable = ContextCompat.getDrawable(
            container.context, R.drawable.doodle_brush_config_alpha_bg
        )?.mutate() as LayerDrawable
        alphaBgDrawable.addLayer(alphaDrawable)
        alphaBg = alphaContainer.requireViewById(R.id.alpha_bg)
        alphaBg.setImageDrawable(alphaBgDrawable)

        alphaContainer.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            isClickable = true

            setOnTouchListener(object : View.OnTouchListener {
                var mDownX = 0f
                var mDownY = 0f
                var mDownTranX = 0f

                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    // Touches outside the hot zone hide the pop-up and return false so the event
                    // is not consumed here, even in the middle of a drag.
                    if (!thumbTouchRect.contains(event.x.toInt(), event.y.toInt())) {
                        //滑条的热点区域之外，不使用滑条的行为
                        showAlphaDetail(false)
                        return false
                    }

                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            mDownX = event.x
                            mDownY = event.y
                            mDownTranX = alphaThumb.translationX
                            showAlphaDetail(true)
                        }

                        // The drag is relative: the finger's x offset from the down point is added
                        // to the thumb's translation at down, so the thumb does not jump to the
                        // finger.
                        MotionEvent.ACTION_MOVE -> {
                            val moveX = event.x - mDownX
                            moveThumb(alphaThumb, moveX)
                        }

                        MotionEvent.ACTION_CANCEL -> {
                            showAlphaDetail(false)
                        }

                        MotionEvent.ACTION_UP -> {
                            showAlphaDetail(false)
                        }
                    }

                    return true
                }

                // Clamps to the min..max range, then maps linearly to alpha truncated to
                // hundredths; with a 400 px track and 40 px thumb the range is -360..0, so -100
                // gives 260/360*100 = 72.2, truncated to 72, alpha 0.72.
                private fun moveThumb(view: View, moveX: Float) {
                    var destination = mDownTranX + moveX
                    if (destination > thumbMaxTranX) {
                        destination = thumbMaxTranX
                    }
                    if (destination < thumbMinTranX) {
                        destination = thumbMinTranX
                    }
                    view.translationX = destination
                    val newAlpha = ((destination - thumbMinTranX) /
                            (thumbMaxTranX - thumbMinTranX) * 100).toInt() / 100f
                    Log.i(
                        TAG, "setAlpha $newAlpha moveX = $moveX mDownTranX = $mDownTranX"
                    )
                    // Going through the property setter updates the pop-up and notifies the
                    // listener on every move event.
                    this@BrushConfigComponent.alpha = newAlpha
                }
            })
        }
    }

    /**
     * Reads view widths, so it is called from the block show() posts. The hot zone is the track's
     * hit rect grown 30 px above and below, widened right by one thumb width and stretched left to
     * x 0.
     */
    private fun initAlphaConfigParams() {
        alphaBg.getHitRect(thumbTouchRect)
        alphaBg.isClickable = false
        thumbTouchRect.top -= 30
        thumbTouchRect.bottom += 30
        thumbTouchRect.right += alphaThumb.width
        thumbTouchRect.left = 0
        thumbMaxTranX = 0f
        thumbMinTranX = (alphaThumb.width - alphaBg.width).toFloat()
        updateAlphaThumbView()
    }

    /**
     * Inverse of moveThumb's mapping: with range -360..0, alpha 0.5 places the thumb at -180.
     */
    private fun updateAlphaThumbView() {
        alphaThumb.translationX = (thumbMaxTranX - thumbMinTranX) * alpha + thumbMinTranX
    }

    /**
     * Rebuilds the gradient for the current colour onto a fresh copy of the track background,
     * choosing the _full variant on fold devices, whereas initAlphaView always uses the plain one.
     */
    private fun updateAlphaBgView(context: Context) {
        alphaSample.setBackgroundColor(colorInt)
        alphaSample.alpha = alpha

        val alphaColors = intArrayOf(colorInt, colorInt and 0xffffff)
        val alphaDrawable = GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, alphaColors)
            .apply {
                cornerRadius = 120f
            }
        if (RomUtils.isFoldDevice) {
            val alphaBgDrawable = ContextCompat.getDrawable(
                context, R.drawable.doodle_brush_config_alpha_bg_full
            )?.mutate() as LayerDrawable
            alphaBgDrawable.addLayer(alphaDrawable)
            alphaBg.setImageDrawable(alphaBgDrawable)
        } else {
            val alphaBgDrawable = ContextCompat.getDrawable(
                context, R.drawable.doodle_brush_config_alpha_bg
            )?.mutate() as LayerDrawable
            alphaBgDrawable.addLayer(alphaDrawable)
            alphaBg.setImageDrawable(alphaBgDrawable)
        }
    }

    private fun initStrokeView() {
        strokeItems = arrayOf(
            strokeContainer.requireViewById(R.id.item1),
            strokeContainer.requireViewById(R.id.item2),
            strokeContainer.requireViewById(R.id.item3),
            strokeContainer.requireViewById(R.id.item4),
            strokeContainer.requireViewById(R.id.item5),
        )

        strokeItems.forEachIndexed { index, item ->
            val strokeContent: View = item.requireViewById(R.id.brush_stroke_item_content)
            strokeContent.clipToOutline = true
            // Clips each item's content to an oval sized to the view at outline time.
            strokeContent.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setOval(0, 0, view.width, view.height)
                }
            }
            strokeContent.setBackgroundColor(unSelectedBackgroundColor)

            item.setOnClickListener { onStrokeItemClick(it) }

            // Only the item at index strokeLevel - 1 starts selected, without animation; the rest
            // keep the unselected colour.
            if (index == strokeLevel - 1) {
                selectStrokeItem = item
                selectStrokeItem(selectStrokeItem, false)
            }
        }
    }

    private fun updateStrokeView() {
        // Swaps the selection only when the level points at a different item, and resets the old
        // one without animation.
        strokeItems.forEachIndexed { index, item ->
            if (index == strokeLevel - 1) {
                if (selectStrokeItem != item) {
                    unSelectStrokeItem(selectStrokeItem, false)
                    selectStrokeItem = item
                }
            }
        }

        // Always reapplied, even when the item is unchanged, so the content picks up the current
        // colorInt after its setter runs.
        selectStrokeItem(selectStrokeItem, false)
    }

    private fun initAlphaDetailsView() {
        alphaSample = alphaDetailsContainer.requireViewById(R.id.alpha_details_sample)
        alphaSample.clipToOutline = true
        alphaSample.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Corner radius of half the height gives the sample a pill shape.
                outline.setRoundRect(0, 0, view.width, view.height, view.height / 2f)
            }
        }

        alphaValue = alphaDetailsContainer.requireViewById(R.id.alpha_details_value)
    }

    private fun updateAlphaDetailsView() {
        alphaSample.setBackgroundColor(colorInt)
        alphaSample.alpha = alpha
        // Whole percent, truncated: alpha 0.5 gives 50, formatted through
        // DrawUtil.obtainLocalInteger.
        alphaValue.text = "${DrawUtil.obtainLocalInteger((alpha * 100).toInt())}%"
    }

    /**
     * Animates the old selection down and the clicked item up, then derives the level from the
     * view id, falling back to 1. Assigning strokeLevel runs its setter, whose updateStrokeView
     * finds the clicked item already selected before the listener hears the level. Clicking the
     * selected item runs unselect then select on the same view, so it ends selected.
     */
    private fun onStrokeItemClick(strokeItem: View) {
        unSelectStrokeItem(selectStrokeItem, true)
        selectStrokeItem = strokeItem
        selectStrokeItem(strokeItem, true)
        val newStrokeLevel = when (selectStrokeItem.id) {
            R.id.item1 -> 1
            R.id.item2 -> 2
            R.id.item3 -> 3
            R.id.item4 -> 4
            R.id.item5 -> 5
            else -> 1
        }
        strokeLevel = newStrokeLevel
    }

    /**
     * Selected look: ring scaled to 1.3 with a 200 ms spring or at once, lifted 1 dp, and the
     * content lifted 2 dp and filled with colorInt.
     */
    private fun selectStrokeItem(strokeItem: View, needAnim: Boolean) {
        val selectBg: View = strokeItem.requireViewById(R.id.brush_stroke_item_select_bg)
        selectBg.elevation = UIUtils.dip2px(selectBg.context, 1f).toFloat()
        if (needAnim) {
            strokeBgAnimator = selectBg.animate()
            strokeBgAnimator?.scaleY(1.3f)?.scaleX(1.3f)
                ?.setInterpolator(EaseManager.SpringInterpolator())?.setDuration(200)
                ?.start()
        } else {
            selectBg.scaleX = 1.3f
            selectBg.scaleY = 1.3f
        }

        val strokeContent: View = strokeItem.requireViewById(R.id.brush_stroke_item_content)
        strokeContent.elevation = UIUtils.dip2px(selectBg.context, 2f).toFloat()
        strokeContent.setBackgroundColor(colorInt)
    }

    /**
     * Reverses selectStrokeItem: scale 1, elevation 0 on both views and the content back to
     * unSelectedBackgroundColor.
     */
    private fun unSelectStrokeItem(strokeItem: View, needAnim: Boolean) {
        val selectBg: View = strokeItem.requireViewById(R.id.brush_stroke_item_select_bg)
        selectBg.elevation = UIUtils.dip2px(selectBg.context, 0f).toFloat()
        if (needAnim) {
            strokeBgAnimator = selectBg.animate()
            strokeBgAnimator?.scaleY(1f)?.scaleX(1f)
                ?.setInterpolator(EaseManager.SpringInterpolator())?.setDuration(200)?.start()
        } else {
            selectBg.scaleX = 1f
            selectBg.scaleY = 1f
        }

        val strokeContent: View = strokeItem.requireViewById(R.id.brush_stroke_item_content)
        strokeContent.elevation = UIUtils.dip2px(selectBg.context, 0f).toFloat()
        strokeContent.setBackgroundColor(unSelectedBackgroundColor)
    }

    override fun show() {
        isShow = true
        // Cancels a hide still pending from dismiss(), so a quick reopen is not hidden 210 ms
        // later.
        container.removeCallbacks(hideContainerRunnable)
        // Zeroed before the container becomes visible so nothing shows before the posted fade-in;
        // the detail pop-up stays transparent until the slider is pressed.
        alphaContainer.alpha = 0f
        strokeContainer.alpha = 0f
        alphaDetailsContainer.alpha = 0f
        container.visibility = View.VISIBLE
        // Runs after the now visible container has been measured, so the slider geometry uses real
        // widths before the fade-in starts.
        container.post {
            initAlphaConfigParams()

            alphaContainer.translationY = 20f
            alphaContainer.alpha = 0f
            Folme.useAt(alphaContainer).state()
                .to(ViewProperty.TRANSLATION_Y, 0)
                .to(ViewProperty.ALPHA, 1f)

            strokeContainer.translationY = 20f
            strokeContainer.alpha = 0f
            Folme.useAt(strokeContainer).state()
                .to(ViewProperty.TRANSLATION_Y, 0)
                .to(ViewProperty.ALPHA, 1f)
        }


    }

    override fun dismiss() {
        isShow = false
        Folme.useAt(alphaContainer).state()
            .to(ViewProperty.TRANSLATION_Y, 20)
            .to(ViewProperty.ALPHA, 0f)
        Folme.useAt(strokeContainer).state()
            .to(ViewProperty.TRANSLATION_Y, 20)
            .to(ViewProperty.ALPHA, 0f)

        showAlphaDetail(false)

        // Removing the pending hide first leaves one pending after repeated calls; the container
        // goes GONE 210 ms after the fade-out starts.
        container.removeCallbacks(hideContainerRunnable)
        container.postDelayed(hideContainerRunnable, 210L)

    }

    /**
     * The setters already refresh parts of the UI and notify the listener for alpha and
     * strokeLevel; these calls then redraw everything with all three new values, since colorInt's
     * setter ran with the old alpha, and move the thumb, which no setter does.
     */
    override fun updateParams(colorInt: Int, alpha: Float, strokeLevel: Int) {
        this.colorInt = colorInt
        this.alpha = alpha
        this.strokeLevel = strokeLevel
        updateAlphaThumbView()
        updateAlphaBgView(container.context)
        updateStrokeView()
        updateAlphaDetailsView()
    }


    /**
     * Fades the pop-up in, or out while dropping it 20 px; called on press, release, cancel,
     * touches outside the hot zone and dismiss().
     */
    private fun showAlphaDetail(show: Boolean) {
        if (show) {
            Folme.useAt(alphaDetailsContainer).state()
                .to(ViewProperty.TRANSLATION_Y, 0)
                .to(ViewProperty.ALPHA, 1f)
        } else {
            Folme.useAt(alphaDetailsContainer).state()
                .to(ViewProperty.TRANSLATION_Y, 20)
                .to(ViewProperty.ALPHA, 0f)
        }
    }

    /**
     * Cancels only the last stroke ring animation started; an earlier one keeps running.
     */
    override fun clearViewAnimator() {
        strokeBgAnimator?.cancel()
    }

    companion object {
        private const val TAG: String = "BrushConfig"
    }
}
