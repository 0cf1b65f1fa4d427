/*
 * Drives the motion of an AI text floating window and its shader-painted background. Folme
 * animations slide the panel in and out, lift the input box above the soft keyboard and fade the
 * tag and feedback views. An AiShaderEffectRenderer, created only on API 33 and later, paints a
 * gradient inside a rectangle kept in one shared FloatArray as x, y-from-bottom, width and height
 * fractions of the screen. The input and transition methods write that rectangle, and a frame
 * monitor started by initializeShaderEffect passes it, with the screen size and elapsed time, to
 * the registered callback. initializeShaderEffect should run before the bound-writing methods,
 * since it fills in the screen size they divide by and the padding they add.
 */
package com.miui.notes.ai.floatingwindow

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.miui.ai.text.widget.R
import com.miui.notes.ai.ui.shader.AiShaderEffectRenderer
import com.miui.notes.ai.utils.DisplayUtil
import com.miui.notes.ai.utils.MaterialEffectUtil
import com.miui.notes.base.utils.FrameUpdateMonitor
import miuix.animation.Folme
import miuix.animation.FolmeEase
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.listener.TransitionListener
import miuix.animation.listener.UpdateInfo
import miuix.animation.property.FloatProperty
import miuix.animation.property.ValueProperty
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager
import miuix.core.util.MiuiBlurUtils

/**
 * Each instance owns its own clock, bound array and renderer. The renderer stays null below API
 * 33, so every renderer call is null-checked and those effects do nothing there.
 */
class GlobalAiTextAnimHelper(private val mContext: Context) {

    companion object {
        const val TAG = "GlobalAiTextAnimHelper"

        // shader state.
        const val SHADER_STATE_PANEL = 1
        /**
         * Read on every throttled frame to choose between runPanelEffect and runInputEffect; the
         * soft-input show and hide methods switch it.
         */
        const val SHADER_STATE_INPUT = 2
    }
    private var mAiPanelAnimCallback: AiPanelAnimCallback?  = null

    /**
     * nanoTime of the previous tick; starting at 0 means a tick before resetTime adds the whole
     * nanoTime origin offset to mTime.
     */
    private var mLastGlobalTime: Long = 0
    private var mDeltaTime = 0f
    private var mTime = 0f
    /**
     * Frame time of the last callback run, in the units the frame monitor reports, used to
     * throttle the callbacks.
     */
    private var mPreUpdateTime = 0f

    private val mScreenSize = Point()// in pixel
    /**
     * Indexes 0 to 3 hold left, bottom measured up from the screen bottom, width and height, each
     * divided by the matching mScreenSize axis.
     */
    private val mBgBoundData = FloatArray(4)

    var mAiShaderEffectRenderer: AiShaderEffectRenderer? = null
    /**
     * Extra pixels the input bound gets above and below the input container; filled in by
     * initializeShaderEffect.
     */
    private var mEffectBgPadding = 0
    private var mShaderState = SHADER_STATE_PANEL

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mAiShaderEffectRenderer = AiShaderEffectRenderer(mContext)
            // The white rim is turned off in night mode and set to 500 otherwise.
            if (DisplayUtil.isNightMode(mContext)) {
                mAiShaderEffectRenderer?.setWhiteRimSize(0f)
            } else {
                mAiShaderEffectRenderer?.setWhiteRimSize(500f)
            }
        }
    }

    fun startLoadingPanelAnim(
        floatingWindow: View?, startY: Int,
        transitionListener: TransitionListener?
    ) {
        // With no window there is nothing to animate, so the listener is never called.
        if (floatingWindow == null) {
            return
        }
        val loadingPanelShowStart = AnimState("loadingPanelShowStart")
            .add(ViewProperty.TRANSLATION_Y, startY)
        // The panel, hidden until this starts, fades in as it slides up.
        val loadingPanelShowEnd = AnimState("loadingPanelShowEnd")
            .add(ViewProperty.TRANSLATION_Y, 0).add(ViewProperty.ALPHA, 1f)
        val config = AnimConfig().setEase(EaseManager.getStyle(-2, 0.86f, 0.38f))
        if (transitionListener != null) {
            config.addListeners(transitionListener)
        }
        // setTo jumps to startY at once, so the slide always begins from that offset whatever
        // translation the view had before.
        Folme.useAt(floatingWindow).state()
            .setTo(loadingPanelShowStart).to(loadingPanelShowEnd, config)
    }

    fun floatWindowCloseAnim(
        floatingWindow: View, transitionListener: TransitionListener?
    ) {
        val config = AnimConfig().setEase(EaseManager.getStyle(-2, 0.96f, 0.32f))
        if (transitionListener != null) {
            config.addListeners(transitionListener)
        }
        // The slide distance is the view height, plus the navigation bar height when there is one,
        // so the window moves fully past the bar: height 800 with a 60 px bar gives 860.
        if (!DisplayUtil.hasNavigationBar(mContext)) {
            Folme.useAt(floatingWindow).state()
                .to(ViewProperty.TRANSLATION_Y, floatingWindow.height, config)
        } else {
            Folme.useAt(floatingWindow).state().to(
                ViewProperty.TRANSLATION_Y,
                floatingWindow.height + DisplayUtil.getNavigationBarHeightFromProp(mContext),
                config
            )
        }
    }

    /**
     * Lift carried across calls of the six-argument inputAnimWithKeyboard; only its keyboard-shown
     * branch changes it.
     */
    private var upOffset = 0

    /**
     * Lifts the view by the part of the keyboard that overlaps it. Screen 2400, view top 1800 and
     * height 200 leave a 400 px gap below; an IME of 900 gives a lift of 500, while an IME of 300
     * gives 0 after clamping.
     */
    fun inputAnimWithKeyboard(inputLayout: View, imeHeight: Int, keyboardShow: Boolean) {
        val config = AnimConfig()
        config.addListeners(object : TransitionListener() {})
        if (keyboardShow) {
            val loc = IntArray(2)
            inputLayout.getLocationOnScreen(loc)
            val bottom = DisplayUtil.getScreenMetrics(
                mContext
            ).heightPixels - loc[1] - inputLayout.height
            val upDist = imeHeight - bottom
            val upDy = upDist.coerceAtLeast(0)
            Folme.useAt(inputLayout).state().to(ViewProperty.TRANSLATION_Y, -upDy, config)
        } else {
            Folme.useAt(inputLayout).state().to(ViewProperty.TRANSLATION_Y, 0, config)
        }
    }



    /**
     * Expands the input to targetHeight and lifts it so its expanded bottom, plus a 20 dp gap,
     * clears the keyboard. With screen 2400, top margin 1500, target 300 and 20 dp at 60 px, the
     * free space is 540, so an IME of 900 gives a lift of 360.
     */
    fun inputAnimWithKeyboard(
        inputLayout: View, imeHeight: Int, keyboardShow: Boolean, isFirstShow: Boolean, targetHeight: Float,
        transitionListener: TransitionListener?
    ) {
        val config = AnimConfig()
        if (transitionListener != null) {
            config.addListeners(transitionListener)
        }
        val inputHeight = mContext.resources.getDimension(R.dimen.global_ai_text_panel_input_height)
        val expendDisableLayout = inputLayout.rootView.findViewById<View>(R.id.global_ai_edit_input_disable_layout)
        val expendEnableLayout = inputLayout.rootView.findViewById<View>(R.id.global_ai_edit_input_enable_layout)

        if (keyboardShow) {
            val la = inputLayout.layoutParams
            var needMoveUp: Int

            needMoveUp = if (la is ViewGroup.MarginLayoutParams) {
                val marginTop = la.topMargin
                marginTop + (targetHeight).toInt()
            } else {
                (targetHeight).toInt()
            }
            val upDy = (imeHeight - (DisplayUtil.getScreenMetrics(mContext).heightPixels - (needMoveUp) - DisplayUtil.dip2px(mContext, 20f))).coerceAtLeast(0)
            // small consecutive lifts accumulate, larger ones replace the offset
            if (upDy > 0 && upDy < DisplayUtil.dip2px(mContext, 70f)) {
                upOffset += upDy
            } else {
                upOffset = upDy
            }
            Log.i(TAG, "showInputPanel upDy=$upDy,marginTop=${(inputLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0} isFirstShow=$isFirstShow translationY=${inputLayout.translationY} y=${inputLayout.y}")

            // Height is snapped back to the collapsed input height first, so every expansion grows
            // from the same size.
            Folme.useAt(inputLayout).state()
                .setTo(ViewProperty.HEIGHT, inputHeight)
                .to(ViewProperty.TRANSLATION_Y, -upOffset, ViewProperty.ALPHA, 1f, ViewProperty.HEIGHT, targetHeight, config)
            Folme.useAt(expendDisableLayout, expendEnableLayout).state()
                .to(ViewProperty.ALPHA, 1, config)
        } else {
            // Collapse restores translation and height and dims to 0.2 instead of hiding; upOffset
            // is kept, so a small lift on the next show is added to the old value.
            Folme.useAt(inputLayout).state()
                .to(ViewProperty.TRANSLATION_Y, 0, ViewProperty.ALPHA, 0.2f, ViewProperty.HEIGHT, inputHeight, config)
            Folme.useAt(expendDisableLayout, expendEnableLayout).state()
                .to(ViewProperty.ALPHA, 0, config)
        }
    }


    /**
     * Divider, tag list and input go to full alpha when canChange is set and to 0.3 otherwise.
     * Feedback shows only when canChange is set and resCode is 0; a null resCode hides it.
     */
    fun showTagInputLayoutAnim(
        mPanelDividerLine: View?, mPanelTagListLayout: View?,
        mPanelShowInputLayout: View?, mFeedbackLayout: View?, canChange: Boolean,
        resCode: Int? = 0
    ) {
        val config = AnimConfig()
        config.setEase(FolmeEase.linear(150L))
        config.addListeners(object : TransitionListener() {
            override fun onComplete(toTag: Any?) {
                super.onComplete(toTag)
                // Visibility is set once the fade ends or is cancelled, so a faded-out feedback
                // view also becomes INVISIBLE and stops taking touch events.
                mFeedbackLayout?.visibility =
                    if (canChange && resCode == 0) View.VISIBLE else View.INVISIBLE
            }

            override fun onCancel(toTag: Any?) {
                super.onCancel(toTag)
                mFeedbackLayout?.visibility =
                    if (canChange && resCode == 0) View.VISIBLE else View.INVISIBLE
            }
        })
        Folme.useAt(
            mPanelDividerLine,
            mPanelTagListLayout,
            mPanelShowInputLayout
        )
            .state().to(ViewProperty.ALPHA, if (canChange) 1.0f else 0.3f, config)
        Folme.useAt(mFeedbackLayout)
            .state().to(
                ViewProperty.ALPHA,
                if (canChange && resCode != null && resCode == 0) 1.0f else 0.0f,
                config
            )
    }

    /**
     * Fills the screen size first so the bound methods can divide by it, then returns without
     * starting the monitor when there is no renderer.
     */
    fun initializeShaderEffect() {
        updateScreenSize()
        val renderer = mAiShaderEffectRenderer ?: return
        mEffectBgPadding = renderer.getInputBgEffectBoundsPadding(mContext, false)
        tick()
        renderer.setUniforms(0f, 2)
        FrameUpdateMonitor.startMonitor { frameTime: Long ->
            val time = frameTime.toFloat()
            // Runs the callback only after more than 33 frame-time units: with the last run at 50,
            // a frame at 100 runs and sets the mark to 100, while a frame at 70 is skipped.
            if (mPreUpdateTime < time && (time - mPreUpdateTime) > 33) {
                mPreUpdateTime = time
                when (mShaderState) {
                    SHADER_STATE_PANEL -> {
                        mAiPanelAnimCallback?.runPanelEffect(renderer, mBgBoundData, mScreenSize, mTime)
                    }

                    SHADER_STATE_INPUT -> {
                        mAiPanelAnimCallback?.runInputEffect(renderer, mBgBoundData, mScreenSize, mEffectBgPadding, mTime)
                    }
                }
            }
        }
    }

    fun updateScreenSize() {
        val metrics = DisplayUtil.getScreenMetrics(mContext)
        // Point's set operator stores width as x and height as y.
        mScreenSize[metrics.widthPixels] = metrics.heightPixels
    }

    /**
     * Adds the seconds since the previous tick to mTime: ticks 16 ms apart add 0.016.
     */
    fun tick() {
        val currentTime = System.nanoTime()
        mDeltaTime = ((currentTime - mLastGlobalTime) * 1e-9).toFloat()
        mTime += mDeltaTime
        mLastGlobalTime = currentTime
    }

    /**
     * Restarts the shader clock from zero with the current instant as the baseline for the next
     * tick.
     */
    fun resetTime() {
        mLastGlobalTime = System.nanoTime()
        mTime = 0f
        mDeltaTime = 0f
    }

    /**
     * Stops only the frame callbacks; the renderer and callback stay assigned.
     */
    fun releaseShaderRenderer() {
        FrameUpdateMonitor.stopMonitor()
    }

    fun initAdvancedMaterialEffects(floatingContentView: View?) {
        // Window blur is turned on only when MiuiBlurUtils reports the effect enabled.
        if (!MiuiBlurUtils.isEffectEnable(mContext)) {
            return
        }
        MaterialEffectUtil.setPassWindowBlurEnabled(floatingContentView, true)
    }

    // for input style
    fun onShowSoftInputShaderEffect(
        inputContainer: View?,
        inputContentView: View?,
        inputEffectView: View?
    ) {
        // The bound and render effect change only when all three views exist, yet the state below
        // becomes INPUT in every case.
        if (inputContainer != null && inputContentView != null && inputEffectView != null) {
            tick()

            mAiShaderEffectRenderer?.setUniforms(mTime, 1)
            mAiShaderEffectRenderer?.setForePanelWH(
                inputContentView.width.toFloat(),
                inputContentView.height.toFloat()
            )
            mAiShaderEffectRenderer?.setFloatingPanelWH(
                inputEffectView.width.toFloat(),
                inputEffectView.height.toFloat()
            )
            val inputLocation = IntArray(2)
            inputContainer.getLocationInWindow(inputLocation)
            // The x fraction uses the container's left within its parent, while the vertical
            // fraction uses its location in the window.
            mBgBoundData[0] = inputContainer.left.toFloat() / mScreenSize.x
            // Screen 2400, container top 1800, height 200 and padding 20 give 1 - 2020/2400 =
            // 0.158 for the bottom and (200 + 40)/2400 = 0.1 for the height.
            mBgBoundData[1] =
                1 - (inputLocation[1] + inputContainer.height + mEffectBgPadding).toFloat() / mScreenSize.y
            mBgBoundData[2] = inputContainer.width.toFloat() / mScreenSize.x
            mBgBoundData[3] =
                (inputContainer.height + mEffectBgPadding * 2f) / mScreenSize.y

            // When the padded bottom falls past the screen bottom the padding is dropped: top 2200
            // and height 200 give a bottom of exactly 0 and a height of 200/2400.
            if (mBgBoundData[1] < 0) {
                mBgBoundData[1] =
                    1 - (inputLocation[1] + inputContainer.height).toFloat() / mScreenSize.y
                mBgBoundData[3] =
                    inputContainer.height.toFloat() / mScreenSize.y
            }

            mAiShaderEffectRenderer?.setBgBound(mBgBoundData)
            mAiShaderEffectRenderer?.updateMaterial()
            mAiShaderEffectRenderer?.applyInputStyleBgColors(false)
            mAiShaderEffectRenderer?.let {
                inputEffectView.setRenderEffect(it.getRenderEffect(10))
            }
        }

        mShaderState = SHADER_STATE_INPUT
    }
    fun onHideSoftInputShaderEffect() {
        mShaderState = SHADER_STATE_PANEL
    }

    /**
     * Shrinks the gradient bound from the panel toward the padded input as a single value moves
     * from the panel's bottom edge to endValue.
     */
    fun animateGradientBgFromPanelToInput(
        bgGradientColorView: View?,
        floatingRimEffectView: View?,
        inputLayout: View?,
        offsetY: Float,
    ) {
        if (floatingRimEffectView == null || inputLayout == null) {
            return
        }
        val panelEffectHeight = floatingRimEffectView.height.toFloat()
        val inputEffectHeight = (inputLayout.height + mEffectBgPadding * 2).toFloat()
        val panelEffectLocation = IntArray(2)
        val inputLocation = IntArray(2)
        floatingRimEffectView.getLocationInWindow(panelEffectLocation)
        inputLayout.getLocationInWindow(inputLocation)

        val startValue = panelEffectLocation[1] + panelEffectHeight
        // endValue is measured up from the screen bottom by offsetY less the padding.
        val endValue = mScreenSize.y.toFloat() - (offsetY - mEffectBgPadding)
        val floatProperty: FloatProperty<Any> = ValueProperty("bgLocation", 0.03f)
        val config = AnimConfig().setEase(EaseManager.getStyle(-2, 0.86f, 0.38f))
        config.addListeners(object : TransitionListener() {
            override fun onUpdate(toTag: Any?, updateList: Collection<UpdateInfo>) {
                super.onUpdate(toTag, updateList)
                val info = UpdateInfo.findBy(
                    updateList,
                    floatProperty
                )
                if (info != null) {
                    val y = info.floatValue
                    // Scale is 0 at startValue and 1 at endValue; only frames strictly between
                    // them update, so the first and last frames leave the bound unchanged.
                    val scale = 1 - (y - endValue) / (startValue - endValue)
                    if (scale > 0 && scale < 1.0) {
                        // Panel height 1000 and input height 240 at scale 0.5 give a height of
                        // 620.
                        val height = panelEffectHeight - scale * (panelEffectHeight - inputEffectHeight)
                        mBgBoundData[0] = panelEffectLocation[0].toFloat() / mScreenSize.x
                        // The animated value is treated as the bound's bottom edge here.
                        mBgBoundData[1] = 1 - y / mScreenSize.y
                        mBgBoundData[2] = floatingRimEffectView.width.toFloat() / mScreenSize.x
                        mBgBoundData[3] = height / mScreenSize.y
                        mAiShaderEffectRenderer?.let { render ->
                            bgGradientColorView?.let { colorView ->
                                render.setBgBound(mBgBoundData)
                                render.updateMaterial()
                                colorView.setRenderEffect(
                                    render.getRenderEffect(8)
                                )
                            }
                        }
                    }
                }
            }
        })
        // Both transition directions animate the same named value target.
        Folme.useValue("bgLocation").setTo(floatProperty, startValue)
            .to(floatProperty, endValue, config)
    }

    /**
     * Grows the bound from the padded input back to the panel while its top edge moves from the
     * input's padded top to the panel's top.
     */
    fun animateGradientBgFromInputToPanel(
        bgGradientColorView: View?,
        floatingRimEffectView: View?,
        inputLayout: View?,
    ) {
        if (floatingRimEffectView == null || inputLayout == null) {
            return
        }
        val panelEffectHeight = floatingRimEffectView.height.toFloat()
        val inputEffectHeight = (inputLayout.height + mEffectBgPadding * 2).toFloat()
        val panelEffectLocation = IntArray(2)
        val inputLocation = IntArray(2)
        floatingRimEffectView.getLocationInWindow(panelEffectLocation)
        inputLayout.getLocationInWindow(inputLocation)

        val startValue = (inputLocation[1] - mEffectBgPadding).toFloat()
        val endValue = (panelEffectLocation[1]).toFloat()
        val floatProperty: FloatProperty<Any> = ValueProperty("bgLocation", 0.03f)
        val config = AnimConfig().setEase(EaseManager.getStyle(-2, 0.86f, 0.38f))
        config.addListeners(object : TransitionListener() {
            override fun onUpdate(toTag: Any?, updateList: Collection<UpdateInfo>) {
                super.onUpdate(toTag, updateList)
                val info = UpdateInfo.findBy(updateList, floatProperty)
                if (info != null) {
                    val y = info.floatValue
                    // Start 1800, end 600 and y 1200 give scale 0.5, so the height is halfway
                    // between the input and panel heights; scale is not clamped here.
                    val scale = (y - startValue) / (endValue - startValue)
                    val height = inputEffectHeight + scale * (panelEffectHeight - inputEffectHeight)
                    bgGradientColorView?.let {
                        animateGradientBgArea(it, floatingRimEffectView, inputLayout, y, height)
                    }
                }
            }
        })
        Folme.useValue("bgLocation").setTo(floatProperty, startValue)
            .to(floatProperty, endValue, config)
    }

    /**
     * Top and height are in screen pixels; left and width always come from the panel effect view.
     */
    private fun animateGradientBgArea(
        bgGradientColorView: View,
        floatingRimEffectView: View,
        inputLayout: View,
        top: Float,
        height: Float,
    ) {
        val panelEffectLocation = IntArray(2)
        val inputLocation = IntArray(2)
        floatingRimEffectView.getLocationInWindow(panelEffectLocation)
        inputLayout.getLocationInWindow(inputLocation)
        mBgBoundData[0] = panelEffectLocation[0].toFloat() / mScreenSize.x
        // The bottom fraction comes from the top edge plus height: top 600 and height 1000 on a
        // 2400 screen give 1 - 1600/2400 = 0.333.
        mBgBoundData[1] = 1 - (top + height) / mScreenSize.y
        mBgBoundData[2] =
            floatingRimEffectView.width.toFloat() / mScreenSize.x
        mBgBoundData[3] = height / mScreenSize.y
        // apply
        mAiShaderEffectRenderer?.let { render ->
            render.setBgBound(mBgBoundData)
            render.updateMaterial()
            bgGradientColorView.setRenderEffect(
                render.getRenderEffect(8)
            )
        }
    }

    /**
     * Called from the frame monitor with the live bound array and screen point, the elapsed shader
     * time, and, for input, the padding.
     */
    interface AiPanelAnimCallback{
        fun runInputEffect(render: AiShaderEffectRenderer?,  bgBoundData: FloatArray, screenSize: Point, effectBgPadding: Int, time: Float)
        fun runPanelEffect(render: AiShaderEffectRenderer?,  bgBoundData: FloatArray, screenSize: Point, time: Float)
    }

    /**
     * Only one callback is kept; a new one replaces the last.
     */
    fun setAiPanelAnimCallback(callBack: AiPanelAnimCallback){
        this.mAiPanelAnimCallback = callBack
    }

    /**
     * Drops the callback so later frames run no effect; the frame monitor keeps running until
     * releaseShaderRenderer.
     */
    fun release(){
        mAiPanelAnimCallback = null
    }
}
