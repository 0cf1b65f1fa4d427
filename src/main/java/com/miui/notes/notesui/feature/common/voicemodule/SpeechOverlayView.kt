/*
 * Draws the hold-to-talk overlay. showListening fades it in and starts the waveform,
 * setPartialText shows partial text, and updateStateForTouch turns finger positions into one of
 * three listening states. updateForState maps each state to a hint string and to which of the two
 * pills is armed. animateHide or hideImmediately takes the overlay down, and every show or hide
 * reports through onOverlayVisibilityChanged. onMeasure gives the text area as many whole lines,
 * from one to five, as fit beside the rest of the content.
 */
package com.miui.notes.notesui.feature.common.voicemodule

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.miui.notes.R
import com.miui.notes.R.string as AppStrings
import voiceui.ArmablePillView
import voiceui.FadeGradientShaderFactory
import voiceui.PillWaveformView
import voiceui.SpeechOverlayState

/**
 * 长按录音时的语音浮层：显示识别中的文本，并提供取消与转入编辑两个滑动目标。
 */
class SpeechOverlayView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    companion object {
        /**
         * Extra margin in dp added on every side of a target, so the finger counts as over it
         * before reaching its edges.
         */
        private const val SWIPE_THRESHOLD_DP = 72f

        /**
         * Grows the view's window rectangle by the margin and tests the point inclusively.
         * Example: a 200x100 view at (100, 800) on a density-2 screen gets 144 px of margin, so x
         * from -44 to 444 and y from 656 to 1044 match.
         */
        fun isTouchWithinView(view: View, rawX: Float, rawY: Float): Boolean {
            val loc = IntArray(2)
            view.getLocationInWindow(loc)
            val padPx = SWIPE_THRESHOLD_DP * view.resources.displayMetrics.density
            val left = loc[0] - padPx
            val top = loc[1] - padPx
            val right = loc[0] + view.width + padPx
            val bottom = loc[1] + view.height + padPx
            return rawX in left..right && rawY in top..bottom
        }
    }

    /**
     * Guards showListening, animateHide and updateStateForTouch, so a second show or hide is
     * ignored and touches outside a session report IDLE.
     */
    var isListening: Boolean = false
        private set

    private val handler = Handler(Looper.getMainLooper())
    private val hideRunnable = Runnable { hideImmediately() }

    private val gradientBaseColor = context.getColor(R.color.speech_overlay_gradient_base)
    private val cancelArmedColor = context.getColor(R.color.color_error)
    private val editArmedColor = context.getColor(R.color.speech_overlay_edit_armed_color)

    private val micAreaHighlightColor: Int = context.getColor(R.color.speech_overlay_mic_highlight_border)
    private val hintTextColor: Int = context.getColor(R.color.speech_overlay_hint_text)
    private val textColor: Int = context.getColor(R.color.speech_overlay_text_color)

    private val fadeGradientView: View
    private val contentLayout: View
    private val panelLayout: View
    private val partialTextView: TextView
    private val textScrollView: MaxHeightScrollView
    private val hintTextView: TextView
    private val cancelButton: FrameLayout
    private val editButton: FrameLayout
    private val cancelPill: ArmablePillView
    private val editPill: ArmablePillView
    private val waveformContainer: FrameLayout
    private val waveformView: PillWaveformView

    private val minLines = 1
    private val maxLines = 5

    /**
     * Last state applied to the pills and hint. updateStateForTouch compares against it so views
     * and haptics change only on a transition; animateHide leaves it as is.
     */
    private var state: SpeechOverlayState = SpeechOverlayState.IDLE
    var onOverlayVisibilityChanged: ((Boolean) -> Unit)? = null

    init {
        // Starts hidden and fully transparent so the first showListening fades in from zero.
        visibility = GONE
        alpha = 0f

        LayoutInflater.from(context).inflate(R.layout.layout_speech_overlay, this, true)

        fadeGradientView = findViewById(R.id.view_fade_gradient)
        contentLayout = findViewById(R.id.layout_content)
        panelLayout = findViewById(R.id.layout_panel)
        partialTextView = findViewById(R.id.tv_partial_text)
        textScrollView = findViewById(R.id.scroll_text)
        hintTextView = findViewById(R.id.tv_hint)
        cancelButton = findViewById(R.id.btn_cancel)
        val cancelLabel = findViewById<TextView>(R.id.tv_cancel)
        editButton = findViewById(R.id.btn_edit)
        val editLabel = findViewById<TextView>(R.id.tv_edit)
        waveformContainer = findViewById(R.id.container_pill_waveform)

        // Only the red, green and blue channels go to the shader factory, while the panel below
        // uses the full colour.
        val base = gradientBaseColor
        val r = android.graphics.Color.red(base)
        val g = android.graphics.Color.green(base)
        val b = android.graphics.Color.blue(base)
        fadeGradientView.background = android.graphics.drawable.PaintDrawable().apply {
            setShape(android.graphics.drawable.shapes.RectShape())
            shaderFactory = FadeGradientShaderFactory(r, g, b, this@SpeechOverlayView)
        }
        panelLayout.setBackgroundColor(base)

        // The layout's own labels are hidden; the pills added below get the label text instead.
        cancelLabel.visibility = GONE
        editLabel.visibility = GONE

        // Set to -1 under right-to-left layout, which mirrors every rotation and horizontal offset
        // given to the two pills.
        val dir = if (context.resources.configuration.layoutDirection ==
            android.util.LayoutDirection.RTL) -1f else 1f

        // In left-to-right layout the cancel pill tilts -20 degrees with negative x offsets; the
        // edit pill uses the same numbers with the opposite sign.
        cancelPill = ArmablePillView(context).apply {
            setLabelText(context.getString(AppStrings.speech_cancel))
            setArmedColor(cancelArmedColor)
            setRotationDeg(-20f * dir)
            setTextBaseOffsetX(-160f * dir)
            setTextBaseOffsetY(-0f)
            setOvalBaseOffsetX(-100f * dir)
        }
        cancelButton.addView(cancelPill, LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        ))

        editPill = ArmablePillView(context).apply {
            setLabelText(context.getString(AppStrings.speech_edit_text))
            setArmedColor(editArmedColor)
            setRotationDeg(20f * dir)
            setTextBaseOffsetX(160f * dir)
            setTextBaseOffsetY(0f)
            setOvalBaseOffsetX(100f * dir)
        }
        editButton.addView(editPill, LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        ))

        waveformView = PillWaveformView(context)
        waveformContainer.addView(waveformView, LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        ))

        fadeGradientView.setImportantForAccessibility(
            IMPORTANT_FOR_ACCESSIBILITY_NO
        )
    }

    /** 快速渐隐. */
    fun animateHide() {
        // The state field is left unchanged here, and the listener sets GONE only once the 150 ms
        // fade ends.
        if (!isListening) return
        isListening = false
        handler.removeCallbacks(hideRunnable)
        waveformView.setAnimating(false)
        animate().alpha(0f).setDuration(150).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = GONE
            }
        }).start()
        onOverlayVisibilityChanged?.invoke(false)
    }

    fun showListening() {
        if (isListening) return
        isListening = true
        state = SpeechOverlayState.LISTENING_NORMAL
        partialTextView.text = context.getString(AppStrings.speech_listening)
        partialTextView.alpha = 0.4f
        updateForState(SpeechOverlayState.LISTENING_NORMAL)
        waveformView.setAnimating(true)
        visibility = VISIBLE
        // The view's animator keeps its listener across calls, so it is cleared to stop the hide
        // listener from setting GONE after this fade-in.
        animate().alpha(1f).setDuration(150).setListener(null).start()
        onOverlayVisibilityChanged?.invoke(true)
    }

    /**
     * Unlike animateHide, this runs even when not listening, skips the fade and resets the state
     * to IDLE.
     */
    fun hideImmediately() {
        isListening = false
        handler.removeCallbacks(hideRunnable)
        waveformView.setAnimating(false)
        alpha = 0f
        visibility = GONE
        state = SpeechOverlayState.IDLE
        onOverlayVisibilityChanged?.invoke(false)
    }

    /**
     * 根据触摸坐标更新状态.
     * @return 新的 SpeechOverlayState
     */
    fun updateStateForTouch(rawX: Float, rawY: Float): SpeechOverlayState {
        if (!isListening) return SpeechOverlayState.IDLE

        // Cancel is tested first, so where the two enlarged areas overlap the cancel state wins.
        val newState = when {
            isTouchWithinView(cancelButton, rawX, rawY) -> SpeechOverlayState.LISTENING_CANCEL_ARMED
            isTouchWithinView(editButton, rawX, rawY) -> SpeechOverlayState.LISTENING_EDIT_ARMED
            else -> SpeechOverlayState.LISTENING_NORMAL
        }

        // Every real change vibrates. Entering either armed state, or going to normal from any
        // other state, covers each case where the states differ.
        if (newState != state) {
            if (newState == SpeechOverlayState.LISTENING_CANCEL_ARMED ||
                newState == SpeechOverlayState.LISTENING_EDIT_ARMED ||
                (state != SpeechOverlayState.LISTENING_NORMAL && newState == SpeechOverlayState.LISTENING_NORMAL)
            ) {
                performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            }
            state = newState
            updateForState(newState)
        }

        return newState
    }

    fun setPartialText(text: String) {
        // Blank text shows the dimmed listening placeholder, the same look showListening sets.
        if (text.isBlank()) {
            partialTextView.text = context.getString(AppStrings.speech_listening)
            partialTextView.alpha = 0.4f
        } else {
            partialTextView.text = text
            partialTextView.alpha = 1f
        }
        // Posted so the scroll runs after the new text is laid out and the bottom line is known.
        textScrollView.post { textScrollView.fullScroll(View.FOCUS_DOWN) }
        handler.removeCallbacks(hideRunnable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Passing null removes every callback and message pending on this handler.
        handler.removeCallbacksAndMessages(null)
        waveformView.setAnimating(false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measures up to twice. The first pass caps the text at one line to learn the height of
        // the rest of the content, and the second allows as many lines as fit. Example:
        // totalHeight 600, lineHeight 40, with the content measuring 240 around a 40 px text area,
        // gives decorH 200 and available 400. That is 10 lines, clamped to 5, so the cap becomes
        // 200 px and a second pass runs. If fewer than two lines fit, the target is one line and
        // the second pass is skipped.
        val totalHeight = MeasureSpec.getSize(heightMeasureSpec)
        val lineHeight = partialTextView.lineHeight
        if (totalHeight <= 0 || lineHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        textScrollView.maxHeightPx = lineHeight
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val decorH = (contentLayout.measuredHeight - textScrollView.measuredHeight).coerceAtLeast(0)
        val available = totalHeight - decorH
        val maxFitLines = (available / lineHeight).coerceIn(minLines, maxLines)
        val target = maxFitLines * lineHeight

        if (target != lineHeight) {
            textScrollView.maxHeightPx = target
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * IDLE changes nothing, so the pills and hint keep whatever the last listening state set.
     */
    private fun updateForState(newState: SpeechOverlayState) {
        when (newState) {
            SpeechOverlayState.LISTENING_NORMAL -> {
                hintTextView.text = context.getString(AppStrings.speech_release_send)
                cancelPill.setArmed(false)
                editPill.setArmed(false)
            }
            SpeechOverlayState.LISTENING_CANCEL_ARMED -> {
                hintTextView.text = context.getString(AppStrings.speech_release_cancel)
                cancelPill.setArmed(true)
                editPill.setArmed(false)
            }
            SpeechOverlayState.LISTENING_EDIT_ARMED -> {
                hintTextView.text = context.getString(AppStrings.speech_release_edit)
                cancelPill.setArmed(false)
                editPill.setArmed(true)
            }
            SpeechOverlayState.IDLE -> { /* no-op */ }
        }
    }
}
