/*
 * Implements a bottom input bar that switches between a collapsed capsule and an expanded
 * multi-line editor with image thumbnails. The collapsed capsule has three forms: text,
 * hold-to-speak voice, and voice transcribe. All mode changes go through setMode or setState, then
 * animateHeightForMode, then applyModeViews, then updateActionIcons. The height is animated only
 * when crossing between collapsed and expanded while attached and laid out. Programmatic edits
 * raise ignoreTextChange so the text watcher does not overwrite state.inputText, and pendingText
 * is flushed into the field before any layout or silent edit. Touches on the collapsed center area
 * drive press and hold voice callbacks through delayed runnables on mainHandler. A keyboard-hide
 * detected by the global layout listener triggers collapseIfEmpty.
 */
package com.miui.notes.notesui.feature.common.voicemodule

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Outline
import android.graphics.Typeface
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.doAfterTextChanged

import callstate.CallStateProvider

import com.miui.notes.R
import com.miui.pad.feature.notes.multihandwrite.SendDrawableFactory

import deviceutil.BlurCapability
import deviceutil.ShadowUtils

import imageload.ImageLoader

import inputbar.BorderGradientDrawable
import inputbar.FolderTagSpan
import inputbar.HintStyle
import inputbar.InputBarCallback

import inputstate.InputBarState
import inputstate.InputMode

import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.listener.TransitionListener
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager

import com.miui.notes.R.string as AppStrings

import ui.ElevationHelper
import ui.ThemeProvider
import ui.ViewCompatHelper

/**
 * 底部输入栏自定义 View。
 *
 * 双模式：收起态（胶囊）↔ 展开态（多行输入框）。
 * 收起态内部切换文本和语音：点击图标直接切换，无展开。
 */
class InputBarView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Immutable snapshot of mode, input text and recording flag. It is only ever replaced through
     * copy or setState, and mode-dependent logic (thresholds, icons, send buttons) reads
     * state.mode from here.
     */
    private var state = InputBarState()
    /**
     * Receiver of every outward event. All calls use a safe call, so with no callback set,
     * presses, sends and voice events are simply dropped.
     */
    var callback: InputBarCallback? = null

    /** 程序化 setText 时为 true，文本变化监听忽略此时的变化。 */
    var ignoreTextChange = false
    /** 为 true 时不自动折叠。 */
    var suppressCollapse = false
    /** 待写入输入框的缓存文字，下次刷新时写入。 */
    var pendingText: SpannableStringBuilder? = null
    /** 收起态中心标签的自定义提示样式。 */
    var hintConfig: HintStyle? = null

    /** 外部设置的文件夹名。null 表示不显示标签。 */
    private var folderName: String? = null

    /**
     * Runs longPressRunnable and collapseRunnable. onDetachedFromWindow removes everything queued
     * here, so a pending hold or collapse never fires on a detached view.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Images shown in the preview row, in insertion order. Duplicates stay as separate entries,
     * and removeImage drops only the first equal Uri.
     */
    private val attachedUris = mutableListOf<Uri>()
    /** 语音输入激活标记：展开态下语音结果填入输入框时为 true。 */
    private var voiceInputActive = false

    /** 为 true 时不再显示文件夹标签。 */
    private var folderTagLocked = false
    /**
     * Trimmed field text captured when expanded voice input starts. displayTranscript puts it
     * directly in front of each transcript with no separator. It is cleared when voice input ends
     * through setMode, a send, or a collapsed send.
     */
    private var textBeforeVoice = ""

    /** 语音模式下按下中心区域后已通知回调。 */
    private var voicePressActive = false
    /** 按住时长已达到长按阈值。 */
    private var holdTriggered = false

    /**
     * When true, the toggle in COLLAPSED_TEXT enters COLLAPSED_VOICE_TRANSCRIBE, which starts
     * recording, instead of plain COLLAPSED_VOICE.
     */
    var enableVoiceTranscribeMode = false
    /**
     * When true, onInterceptTouchEvent claims every event, so no child (toggle, center area, input
     * field, buttons) receives touches.
     */
    var interceptAllTouches = false

    /**
     * Width cap applied in onMeasure; zero or negative means no cap. The setter skips equal values
     * so a repeated assignment causes no extra layout pass.
     */
    var maxWidthPx = 0
        set(value) {
            if (field == value) return
            field = value
            requestLayout()
        }

    /**
     * Setting true removes the shadow immediately and makes updateElevation a no-op. Setting false
     * changes nothing until updateElevation runs again.
     */
    var disableShadow = false
        set(value) {
            field = value
            if (value) {
                elevation = 0f
                outlineProvider = ViewOutlineProvider.BACKGROUND
                // 反射调用，方法不可用时忽略
                try {
                    // The helper is looked up reflectively; any failure to find or invoke it is
                    // swallowed and the shadow settings above still apply.
                    ShadowUtils::class.java.getMethod("clearMiShadow", View::class.java).invoke(null, this)
                } catch (e: Exception) {
                }
            }
        }

    /** 加号按钮是否可见。 */
    var showAddButton = true
        set(value) {
            // Setting false hides both add buttons at once. Setting true does not show them
            // immediately; they reappear on the next applyModeViews or updateActionIcons.
            field = value
            if (!value) {
                actionButton.visibility = GONE
                addButton.visibility = GONE
            }
        }

    /**
     * Built on first access through sendDrawable, so bars that never show a send button never
     * create these drawables.
     */
    private val sendDrawableLazy = lazy { SendDrawableFactory.createSendDrawable(context) }
    private val sendDisableDrawableLazy = lazy { SendDrawableFactory.createSendDisabledDrawable(context) }

    /** 收起态标签文字超宽时滚动到末尾。 */
    private val scrollRunnable = Runnable {
        // The layout is null before the label's first layout, so the runnable does nothing then.
        val layout = centerLabel.layout ?: return@Runnable
        val avail = centerLabel.width - centerLabel.totalPaddingStart - centerLabel.totalPaddingEnd
        val overflow = layout.getLineWidth(0) - avail
        centerLabel.scrollTo(if (overflow > 0) overflow.toInt() else 0, 0)
    }

    /** 按住达到长按阈值。 */
    private val longPressRunnable = Runnable {
        // Set before the callback so ACTION_MOVE and ACTION_UP already treat the gesture as a
        // hold.
        holdTriggered = true
        callback?.onVoiceHoldStart()
    }

    /**
     * Posted rather than called inline so collapsing happens after the current layout pass has
     * finished.
     */
    private val collapseRunnable = Runnable { collapseIfEmpty() }

    /** 键盘由显示变为隐藏时尝试折叠。 */
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Starts false, so the first layout pass after attach can never be read as the keyboard
        // closing.
        private var imeWasVisible = false

        override fun onGlobalLayout() {
            // Returns before updating imeWasVisible when insets are unavailable, keeping the last
            // known keyboard state.
            val insets = ViewCompat.getRootWindowInsets(this@InputBarView) ?: return
            val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            // Reacts only to a visible-to-hidden transition. Removing before posting keeps at most
            // one collapse queued across bursts of layout passes.
            if (imeWasVisible && !imeVisible) {
                mainHandler.removeCallbacks(collapseRunnable)
                mainHandler.post(collapseRunnable)
            }
            imeWasVisible = imeVisible
        }
    }

    /** 当前可见的视图容器（收起态 / 展开态各一个）。 */
    val collapsedView: View
    /**
     * Both containers are children of this view at all times; applyModeViews keeps exactly one
     * VISIBLE and the other GONE.
     */
    val expandedView: View

    // 收起态的视图
    private val modeToggleButton: ImageView
    private val centerTouchArea: FrameLayout
    private val centerLabel: TextView
    /** 收起态+号 */
    private val actionButton: ImageView

    private val sendCollapsedButton: ImageView
    // 展开态的视图
    val inputField: EditText
    private val micButton: ImageView
    private val addButton: ImageView
    private val sendButton: ImageView
    private val imagePreviewScroll: HorizontalScrollView
    private val imagePreviewContainer: LinearLayout

    init {
        // Sizes below are given in dp and multiplied by density; for example, 56dp at density 3 is
        // 168px.
        val density = resources.displayMetrics.density
        // Default opaque capsule; applyTheme may later replace it with a veil or fallback
        // background.
        setBackground(createCapsuleBackground(context.getColor(R.color.input_bar_card_bg)))
        clipToOutline = false
        setOutlineProvider(RoundedBarOutlineProvider(this, false))
        minimumHeight = (56 * density).toInt()

        val inflater = LayoutInflater.from(context)
        // Inflated without attaching so they can be added in a known order and stored in fields.
        collapsedView = inflater.inflate(R.layout.layout_input_bar_collapsed, this, false)
        expandedView = inflater.inflate(R.layout.layout_input_bar_expanded, this, false)
        addView(collapsedView)
        addView(expandedView)

        modeToggleButton = collapsedView.findViewById(R.id.iv_toggle_mode)
        centerTouchArea = collapsedView.findViewById(R.id.fl_center_touch_area)
        centerLabel = collapsedView.findViewById(R.id.tv_center_label)
        actionButton = collapsedView.findViewById(R.id.iv_action_btn)
        sendCollapsedButton = collapsedView.findViewById(R.id.iv_send_collapsed)

        inputField = expandedView.findViewById(R.id.et_input)
        micButton = expandedView.findViewById(R.id.iv_mic_expanded)
        addButton = expandedView.findViewById(R.id.iv_add_expanded)
        sendButton = expandedView.findViewById(R.id.iv_send)
        imagePreviewScroll = expandedView.findViewById(R.id.image_preview_scroll)
        imagePreviewContainer = expandedView.findViewById(R.id.image_preview_container)

        // ── 收起态事件 ──
        modeToggleButton.setOnClickListener {
            // The toggle cycles text and voice. From transcribe it stops recording and returns to
            // text, keeping the label. It is ignored while expanded.
            when (state.mode) {
                InputMode.COLLAPSED_TEXT -> setMode(
                    if (enableVoiceTranscribeMode) InputMode.COLLAPSED_VOICE_TRANSCRIBE else InputMode.COLLAPSED_VOICE
                )
                InputMode.COLLAPSED_VOICE -> setMode(InputMode.COLLAPSED_TEXT)
                InputMode.COLLAPSED_VOICE_TRANSCRIBE -> exitTranscribeMode()
                InputMode.EXPANDED -> Unit
            }
        }
        // Returning true from onCenterTouch for DOWN keeps the whole gesture routed to this
        // listener.
        centerTouchArea.setOnTouchListener { _, event -> onCenterTouch(event) }
        sendCollapsedButton.setOnClickListener { submitCollapsedText() }
        actionButton.setOnClickListener { callback?.onAddClick() }

        // ── 展开态事件 ──
        inputField.setOnTouchListener { v, event ->
            onInputFieldTouch(v, event)
            // Returns false so the EditText still handles the touch itself for cursor placement,
            // selection and scrolling.
            false
        }
        inputField.doAfterTextChanged {
            // Skips changes made by code that raised the flag, so only user typing reaches the
            // state sync below.
            if (ignoreTextChange) return@doAfterTextChanged
            // Uses the text with the folder prefix stripped, so state.inputText never contains the
            // folder tag.
            val text = userInputText
            state = state.copy(inputText = text)
            updateSendVisibility(text)
        }
        micButton.setOnClickListener {
            // The mic toggles expanded voice input. Starting sets the flag first so the send
            // button and transcript routing see it, then requests recording.
            if (voiceInputActive) {
                exitVoiceInput()
            } else {
                beginVoiceInput()
                startRecording()
            }
        }
        addButton.setOnClickListener { callback?.onAddClick() }
        sendButton.setOnClickListener { submitExpandedText() }

        // Initial icons go through setModeIcon so the toggle and mic also get their accessibility
        // descriptions.
        setModeIcon(modeToggleButton, R.drawable.ic_input_voice)
        actionButton.setImageDrawable(context.getDrawable(R.drawable.ic_input_add))
        setModeIcon(micButton, R.drawable.ic_input_voice)
        addButton.setImageDrawable(context.getDrawable(R.drawable.ic_input_add))
        sendButton.setImageDrawable(context.getDrawable(R.drawable.ic_input_send))
        sendCollapsedButton.setImageDrawable(context.getDrawable(R.drawable.ic_input_send))
        actionButton.contentDescription = context.getString(AppStrings.cd_input_more)
        addButton.contentDescription = context.getString(AppStrings.cd_input_more)
        updateTint()

        // At construction the view is not attached, so this only applies the views for the default
        // mode without animating.
        animateHeightForMode(state.mode)

    }

    /** 切换图标：停止旧动画、启动新动画，并更新无障碍描述。 */
    private fun setModeIcon(view: ImageView, @DrawableRes iconRes: Int) {
        (view.drawable as? Animatable)?.stop()
        // The old drawable's animation is stopped before it is replaced, and the new one starts
        // only if it is Animatable.
        view.setImageDrawable(view.context.getDrawable(iconRes))
        (view.drawable as? Animatable)?.start()
        // Only these three icons set a description. Others, such as the stop icon, leave the
        // previous description in place.
        when (iconRes) {
            R.drawable.ic_input_voice ->
                view.contentDescription = view.context.getString(AppStrings.cd_input_voice)
            R.drawable.ic_input_keyboard ->
                view.contentDescription = view.context.getString(AppStrings.cd_input_keyboard)
            R.drawable.ic_start_mic ->
                view.contentDescription = view.context.getString(AppStrings.cd_input_recording)
        }
    }

    fun updateElevation() {
        // Skipped entirely while disableShadow is set, so a theme change cannot bring the shadow
        // back.
        if (disableShadow) return
        val h = resources.displayMetrics.density * 4f
        val corner = resources.displayMetrics.density * 52f
        outlineProvider = RoundedBarOutlineProvider(this, true)
        // Example at density 3: a 12px shadow with a 156px corner. If the helper applies it, a
        // rectangular outline and a tiny elevation are kept; otherwise the view falls back to a
        // rounded outline and 24dp elevation (72px).
        if (ElevationHelper.setViewElevation(this, h, corner, 0x5C000000)) {
            elevation = 0.5f
        } else {
            outlineProvider = RoundedBarOutlineProvider(this, false)
            elevation = resources.displayMetrics.density * 24f
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val max = maxWidthPx
        // Without a cap the parent's spec passes through unchanged.
        if (max <= 0) { super.onMeasure(widthMeasureSpec, heightMeasureSpec); return }
        val mode = View.MeasureSpec.getMode(widthMeasureSpec)
        val size = View.MeasureSpec.getSize(widthMeasureSpec)
        // Example with a cap of 600: EXACTLY 1000 becomes EXACTLY 600, UNSPECIFIED becomes AT_MOST
        // 600, and AT_MOST 400 stays AT_MOST 400. The height spec is never altered.
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(clampWidthSize(mode, size, max), clampWidthMode(mode, max)),
            heightMeasureSpec
        )
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning true sends the whole gesture to this view's own onTouchEvent.
        if (interceptAllTouches) return true
        return super.onInterceptTouchEvent(ev)
    }

    /** 切换模式；离开展开态时结束语音输入。 */
    fun setMode(newMode: InputMode) {
        // Leaving the expanded state while expanded voice input is active stops it here.
        // Re-entering EXPANDED keeps it running.
        if (newMode != InputMode.EXPANDED && voiceInputActive) {
            voiceInputActive = false
            textBeforeVoice = ""
            setModeIcon(micButton, R.drawable.ic_input_voice)
            callback?.onVoiceStop()
        }
        // The old mode is captured before replacing state, so setting COLLAPSED_VOICE_TRANSCRIBE
        // while already in it does not start a second recording.
        val oldMode = state.mode
        state = state.copy(mode = newMode)
        animateHeightForMode(newMode)
        if (oldMode != newMode && newMode == InputMode.COLLAPSED_VOICE_TRANSCRIBE) startRecording()
    }

    val mode: InputMode
        get() = state.mode

    /** 输入框文字（去除文件夹标签前缀）。 */
    val text: String
        get() = userInputText

    /** 设置收起态操作按钮图标。 */
    fun setActionIcon(@DrawableRes iconRes: Int) {
        actionButton.setImageDrawable(context.getDrawable(iconRes))
    }

    /**
     * Resolved lazily on first use.
     */
    private val sendDrawable: Drawable get() = sendDrawableLazy.value

    private val sendDisableDrawable: Drawable get() = sendDisableDrawableLazy.value

    private val capsuleCornerRadiusPx: Float
        get() = resources.displayMetrics.density * 27f

    private val folderPrefix: String
        get() = folderName?.let { "$it " } ?: ""

    fun setExpandedHint(hint: String) {
        inputField.hint = hint
    }

    /** 获取输入框文字（自动去除文件夹标签前缀）。 */
    private val userInputText: String
        get() {
            // Reads the raw field text including any folder tag.
            val raw = inputField.text.toString()
            val prefix = folderPrefix
            // Strips only an exact leading match. If the user edited part of the tag, the whole
            // raw text is returned. Example: "Work buy milk" with folder "Work" gives "buy milk".
            return if (folderName != null && raw.startsWith(prefix)) {
                raw.removePrefix(prefix)
            } else raw
        }

    /** 更新收起态发送按钮：有内容显示，转写态无内容时显示禁用态，否则隐藏。 */
    private fun updateSendButton() {
        // Blank label text counts as empty, so whitespace alone never enables sending from the
        // collapsed bar.
        val hasText = !centerLabel.text.isNullOrBlank()
        val isTranscribe = state.mode == InputMode.COLLAPSED_VOICE_TRANSCRIBE
        sendCollapsedButton.apply {
            when {
                hasText -> {
                    setImageDrawable(sendDrawable)
                    visibility = VISIBLE
                }
                isTranscribe -> {
                    setImageDrawable(sendDisableDrawable)
                    visibility = VISIBLE
                }
                else -> visibility = GONE
            }
        }
    }

    /**
     * Keeps the other three paddings, so only the start inset of the collapsed row changes.
     */
    fun setCollapsedPaddingStart(px: Int) {
        collapsedView.setPaddingRelative(
            px, collapsedView.paddingTop, collapsedView.paddingEnd, collapsedView.paddingBottom
        )
    }

    fun beginVoiceInput() {
        // The snapshot is trimmed, so later transcripts are appended to the text without its
        // trailing whitespace.
        textBeforeVoice = userInputText.trim()
        voiceInputActive = true
        setModeIcon(micButton, R.drawable.ic_start_mic)
        // With voiceInputActive now set, an empty field still shows the disabled send icon instead
        // of hiding the button.
        updateSendVisibility(userInputText)
    }

    fun startRecording() {
        // During a call or VoIP session only a toast is shown. The keyboard stays up and no
        // recording callback fires.
        if (CallStateProvider.isInCallOrVoip(context)) {
            Toast.makeText(context, AppStrings.recording_blocked_by_call, Toast.LENGTH_SHORT).show()
            return
        }
        // The keyboard is dismissed before recording starts. Focus is cleared too, which matters
        // to collapseIfEmpty's hardware-keyboard check.
        hideKeyboard()
        callback?.onStartRecording()
    }

    /** 退出转写态：保留标签文字并切回收起文本态。 */
    fun exitTranscribeMode() {
        callback?.onVoiceStop()
        // The trimmed label is written back through setLabelText so its marquee and gravity match
        // the text mode. An empty label is left as is.
        val labelText = centerLabel.text?.toString()?.trim().orEmpty()
        if (labelText.isNotEmpty()) {
            setLabelText(labelText)
        }
        setMode(InputMode.COLLAPSED_TEXT)
    }

    /**
     * Unlike setMode, this keeps textBeforeVoice. onInputFieldTouch recaptures it right after
     * calling here.
     */
    private fun exitVoiceInput() {
        voiceInputActive = false
        setModeIcon(micButton, R.drawable.ic_input_voice)
        callback?.onVoiceStop()
        // 将光标移到文字末尾
        inputField.setSelection(inputField.text.length)
        updateSendVisibility(userInputText)
    }

    private fun applyModeViews(mode: InputMode) {
        // Only visibility is switched here; height animation is handled by the caller,
        // animateHeightForMode.
        collapsedView.visibility = if (mode == InputMode.EXPANDED) GONE else VISIBLE
        expandedView.visibility = if (mode == InputMode.EXPANDED) VISIBLE else GONE

        when (mode) {
            InputMode.COLLAPSED_TEXT -> {
                setModeIcon(modeToggleButton, R.drawable.ic_input_voice)
                // An empty label uses the custom hint when hintConfig is set, otherwise the
                // default centered, ellipsized hint. A label with text is start-aligned.
                if (centerLabel.text.isNullOrEmpty() && hintConfig != null) {
                    applyHint()
                } else if (centerLabel.text.isNullOrEmpty()) {
                    centerLabel.text = ""
                    centerLabel.hint = context.getString(AppStrings.input_hint_message_or_speak)
                    centerLabel.scrollTo(0, 0)
                    centerLabel.setHorizontallyScrolling(false)
                    centerLabel.ellipsize = TextUtils.TruncateAt.END
                    centerLabel.gravity = Gravity.CENTER
                } else {
                    centerLabel.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                }
                // After the label is settled, a non-blank label shows the active send icon;
                // otherwise the button is hidden in this mode.
                updateSendButton()
                if (showAddButton) actionButton.visibility = VISIBLE
            }
            InputMode.COLLAPSED_VOICE -> {
                // The voice form always clears the label text, so any collapsed text is lost here
                // and the label shows only a hint.
                setModeIcon(modeToggleButton, R.drawable.ic_input_keyboard)
                if (hintConfig != null) {
                    applyHint()
                } else {
                    centerLabel.setTextColor(context.getColor(R.color.input_bar_text_hint))
                    centerLabel.hint = context.getString(AppStrings.input_hint_hold_speak)
                    // 标签文本用 hint，清空实际文字
                    centerLabel.text = ""
                    // 重置 marquee 状态
                    centerLabel.scrollTo(0, 0)
                    centerLabel.setHorizontallyScrolling(false)
                    centerLabel.ellipsize = TextUtils.TruncateAt.END
                    centerLabel.gravity = Gravity.CENTER
                }
                if (showAddButton) actionButton.visibility = VISIBLE
            }
            InputMode.COLLAPSED_VOICE_TRANSCRIBE -> {
                setModeIcon(modeToggleButton, R.drawable.ic_start_mic)
                // Scrolls to show the end of an existing transcript; an empty label is centered
                // and ellipsized.
                val t = !centerLabel.text.isNullOrEmpty()
                setLabelMarquee(t)
                centerLabel.hint = context.getString(AppStrings.voice_transcribe_hint)
                // In transcribe mode an empty label still shows the disabled send icon.
                updateSendButton()
                if (showAddButton) actionButton.visibility = VISIBLE
                // Recording for transcribe mode is started by setMode and setState on entry.
            }
            InputMode.EXPANDED -> {
                if (showAddButton) addButton.visibility = VISIBLE
                updateSendVisibility(inputField.text.toString())
                addButton.visibility = GONE
                // When a folder is set, the field is rebuilt with the tag span in front of the
                // current text.
                if (folderName != null) applyFolderTag()
                // The final visibility uses text without the folder tag, so a field holding only
                // the tag hides the send button.
                updateSendVisibility(userInputText)
            }
        }
        // Runs last so recording icons override the per-mode icons chosen above.
        updateActionIcons(state.isVoiceRecording)

    }

    /** 根据录音状态更新图标与加号 / 发送按钮。 */
    fun updateActionIcons(recording: Boolean) {
        if (recording) {
            // While recording, both the toggle and the mic show the stop icon untinted, regardless
            // of mode.
            setModeIcon(modeToggleButton, R.drawable.ic_input_stop)
            modeToggleButton.imageTintList = null
            if (showAddButton) addButton.visibility = VISIBLE
            setModeIcon(micButton, R.drawable.ic_input_stop)
            micButton.imageTintList = null
            if (state.mode == InputMode.EXPANDED) {
                // In expanded mode the send button still follows the text; elsewhere it is hidden
                // while recording.
                updateSendVisibility(userInputText)
                return
            }
            sendButton.visibility = GONE
            return
        }
        // Restores the idle icon matching the current collapsed form, then reapplies the night
        // tint removed above.
        setModeIcon(
            modeToggleButton,
            when (state.mode) {
                InputMode.COLLAPSED_VOICE -> R.drawable.ic_input_keyboard
                InputMode.COLLAPSED_VOICE_TRANSCRIBE -> R.drawable.ic_start_mic
                else -> R.drawable.ic_input_voice
            }
        )
        setModeIcon(micButton, R.drawable.ic_input_voice)
        updateTint()
        if (showAddButton) {
            actionButton.visibility = VISIBLE
            actionButton.setImageDrawable(context.getDrawable(R.drawable.ic_input_add))
            addButton.setImageDrawable(context.getDrawable(R.drawable.ic_input_add))
            // The expanded add button is shown only in expanded mode and is hidden in every
            // collapsed form.
            if (state.mode == InputMode.EXPANDED) {
                addButton.visibility = VISIBLE
                updateSendVisibility(inputField.text.toString())
                return
            }
            addButton.visibility = GONE
        }
    }

    fun updateTint() {
        val isNight = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        // A fixed light tint is used in night mode; null in day mode lets the drawables keep their
        // own colors.
        val tint = if (isNight) ColorStateList.valueOf(0xCCFFFFFF.toInt()) else null
        modeToggleButton.imageTintList = tint
        micButton.imageTintList = tint
        addButton.imageTintList = tint
    }

    // ── 收起态的 Marquee 滚动 ──

    fun setLabelMarquee(scroll: Boolean) {
        val tv = centerLabel
        // Always resets to the start so a previous scroll offset does not carry over.
        tv.scrollTo(0, 0)
        if (scroll) {
            // Ellipsizing is dropped and horizontal scrolling enabled so the full text can be
            // scrolled to its end by scrollRunnable.
            tv.ellipsize = null
            tv.setHorizontallyScrolling(true)
            tv.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            // Removing first keeps a single pending scroll when the text changes quickly.
            tv.removeCallbacks(scrollRunnable)
            // Posted so it runs after the next layout, when the label's width and layout are
            // known.
            tv.post(scrollRunnable)
        } else {
            // The non-scrolling form centers and ellipsizes the label, as used for empty labels
            // and hints.
            tv.setHorizontallyScrolling(false)
            tv.ellipsize = TextUtils.TruncateAt.END
            tv.gravity = Gravity.CENTER
        }
    }

    fun setLabelText(text: String) {
        // The text is set before setLabelMarquee so the posted scroll measures the new line width.
        centerLabel.text = text
        setLabelMarquee(text.isNotEmpty())
        centerLabel.gravity = if (text.isNotEmpty()) Gravity.START or Gravity.CENTER_VERTICAL else Gravity.CENTER
    }

    /** 外部设置状态。 */
    fun setState(newState: InputBarState) {
        val oldMode = state.mode
        // Replaces the whole snapshot, including isVoiceRecording and inputText, before the views
        // are updated.
        state = newState
        animateHeightForMode(newState.mode)
        // Runs before the mode checks below so the icons reflect recording even when the mode is
        // unchanged.
        updateActionIcons(newState.isVoiceRecording)
        if (oldMode != newState.mode && newState.mode == InputMode.COLLAPSED_VOICE_TRANSCRIBE) startRecording()
        // The field text is overwritten only when entering EXPANDED from another mode and only
        // when it differs, so typing in progress is not reset by repeated states.
        if (oldMode != newState.mode && newState.mode == InputMode.EXPANDED && newState.inputText != inputField.text?.toString()) {
            inputField.setText(newState.inputText)
            inputField.setSelection(newState.inputText.length)
        }
    }

    private fun animateHeightForMode(newMode: InputMode) {
        // Flush pending text before layout measurement
        flushPendingText()
        // Reads the current mode from which container is visible rather than from state, since
        // callers replace state before calling here.
        val wasExpanded = expandedView.visibility == VISIBLE
        val willExpand = newMode == InputMode.EXPANDED
        // Animation needs a real on-screen height to start from; before the first layout the views
        // are switched directly.
        val canAnimate = isAttachedToWindow && height > 0
        if (!wasExpanded && willExpand && canAnimate) {
            val startHeight = height
            applyModeViews(newMode)
            // Measures with the current exact width and an unbounded height to get the natural
            // height of the new content.
            measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val targetHeight = measuredHeight
            if (startHeight != targetHeight) {
                // Pins the height to the old value so the view does not jump to its new size
                // before the animation drives it.
                layoutParams.height = startHeight
                requestLayout()
                // Cancels any running height animation so two transitions never fight over HEIGHT.
                Folme.useAt(this).state().cancel()
                Folme.useAt(this).state().setTo(
                    ViewProperty.HEIGHT, startHeight.toFloat()
                ).to(
                    ViewProperty.HEIGHT, targetHeight.toFloat(),
                    AnimConfig().setEase(
                        EaseManager.getStyle(-2, 0.83f, 0.33f)
                    ).addListeners(object : TransitionListener() {
                        override fun onComplete(toTag: Any?) {
                            // Returns to wrap_content after the animation so later content
                            // changes, such as more lines or images, resize the bar normally.
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            requestLayout()
                        }
                    })
                )
                return
            }
        } else if (wasExpanded && !willExpand && canAnimate) {
            val startHeight = height
            applyModeViews(newMode)
            measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val targetHeight = measuredHeight
            if (startHeight != targetHeight) {
                layoutParams.height = startHeight
                requestLayout()
                Folme.useAt(this).state().cancel()
                Folme.useAt(this).state().setTo(
                    ViewProperty.HEIGHT, startHeight.toFloat()
                ).to(
                    ViewProperty.HEIGHT, targetHeight.toFloat(),
                    AnimConfig().setEase(
                        EaseManager.getStyle(-2, 0.96f, 0.32f)
                    ).addListeners(object : TransitionListener() {
                        override fun onComplete(toTag: Any?) {
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            requestLayout()
                        }
                    })
                )
                return
            }
            // Views were already switched above, so equal heights need no further work.
            return
        }
        // On an expand where the heights matched, the views were already applied above, so they
        // are not applied twice.
        if (!wasExpanded && willExpand && canAnimate) return
        // Reached when not attached, not laid out, or switching between collapsed forms.
        applyModeViews(newMode)
    }

    public override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        // The framework restores the EditText text here. Wrapping it keeps the watcher quiet and
        // then syncs state and the send button from the restored text.
        editInputSilently { super.dispatchRestoreInstanceState(container) }
    }

    /** 写入缓存文字后静默修改输入框，再同步状态与发送按钮。 */
    private inline fun editInputSilently(block: () -> Unit) {
        // Flushed first so pending text cannot overwrite what the block writes.
        flushPendingText()
        // The previous flag is restored rather than cleared, so a call nested inside another
        // silent edit keeps the outer suppression.
        val previous = ignoreTextChange
        ignoreTextChange = true
        try {
            block()
        } finally {
            ignoreTextChange = previous
        }
        // Synced once after the edit, because the watcher skipped it.
        val text = userInputText
        state = state.copy(inputText = text)
        updateSendVisibility(text)
    }

    /** 将缓存文字写入输入框。 */
    fun flushPendingText() {
        // Does nothing when nothing is pending. The field is cleared before writing, so a nested
        // call cannot write the same text twice.
        val pending = pendingText ?: return
        pendingText = null
        val previous = ignoreTextChange
        ignoreTextChange = true
        try {
            inputField.setText(pending)
            // Moves the cursor to the end of the written text.
            inputField.setSelection(inputField.text.length)
        } finally {
            ignoreTextChange = previous
        }
    }

    /** 显示语音识别结果：标签放得下时留在收起态，否则展开后填入输入框。 */
    fun displayTranscript(text: String) {
        // Example: with "abc" captured before voice, a transcript "de" gives "abcde" and an empty
        // transcript gives "abc". With no captured text, the transcript is used alone.
        val combined = when {
            textBeforeVoice.isNotEmpty() && text.isNotEmpty() -> textBeforeVoice + text
            textBeforeVoice.isNotEmpty() -> textBeforeVoice
            text.isNotEmpty() -> text
            else -> ""
        }
        // 输入框已展开 → 直接更新文本
        if (voiceInputActive && state.mode == InputMode.EXPANDED) {
            // Writes through setInputText so the folder tag is kept in front of the transcript.
            ignoreTextChange = true
            setInputText(combined)
            ignoreTextChange = false
            updateSendVisibility(userInputText)
            return
        }
        // 测量实际文本宽度 vs 标签可用宽度
        val avail = centerLabel.width - centerLabel.totalPaddingStart - centerLabel.totalPaddingEnd
        val textWidth = centerLabel.paint.measureText(combined)
        // 超出 1 行 → 切换到展开态
        if (avail > 0 && textWidth > avail) {
            // Marked active before setMode so setMode's cleanup, which only runs when leaving
            // EXPANDED, does not apply, and the send button shows in voice style.
            voiceInputActive = true
            setModeIcon(micButton, R.drawable.ic_start_mic)
            setMode(InputMode.EXPANDED)
            ignoreTextChange = true
            setInputText(combined)
            ignoreTextChange = false
            updateSendVisibility(userInputText)
            return
        }
        // 尚未超出 1 行 → 留在收起态
        setLabelText(combined)
        updateSendButton()
    }

    /** 添加图片到预览，展开输入栏。 */
    fun addImages(uris: List<Uri>) {
        // Appended to the existing list, so repeated calls accumulate thumbnails.
        attachedUris.addAll(uris)
        refreshImagePreview()
        // Adding images while collapsed expands the bar and focuses the field; when already
        // expanded only the preview changes.
        if (state.mode != InputMode.EXPANDED) {
            setMode(InputMode.EXPANDED)
            inputField.requestFocus()
            inputField.requestFocus()
            // Posted so the keyboard request runs after focus and the mode switch have been
            // processed.
            post { showKeyboard() }
            callback?.onExpanded()
        }
    }

    /** 光标移到末尾并弹出键盘。 */
    private fun showKeyboard() {
        // The cursor is placed at the end before the keyboard appears.
        inputField.setSelection(inputField.text.length)
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT)
    }

    /** 刷新图片预览行。 */
    private fun refreshImagePreview() {
        // The row is rebuilt from scratch on every change: pending loads are cleared, then all
        // views are removed.
        ImageLoader.clear(imagePreviewContainer)
        imagePreviewContainer.removeAllViews()
        if (attachedUris.isEmpty()) {
            imagePreviewScroll.visibility = GONE
            return
        }
        imagePreviewScroll.visibility = VISIBLE
        val density = resources.displayMetrics.density
        // Example at density 3: 240px square thumbnails with a 24px corner radius and 24px end
        // margin.
        val sizePx = (80 * density).toInt()
        val radiusPx = 8 * density
        val marginPx = radiusPx.toInt()
        for (uri in attachedUris) {
            val frame = FrameLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(sizePx, sizePx).apply { marginEnd = marginPx }
            }
            val iv = ImageView(context).apply {
                layoutParams = FrameLayout.LayoutParams(sizePx, sizePx)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            // The decode is requested at thumbnail size rather than full resolution.
            ImageLoader.load(iv, uri, sizePx)
            iv.clipToOutline = true
            // Rounds the thumbnail corners by clipping to a rounded outline.
            iv.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, radiusPx)
                }
            }
            // Tapping a thumbnail opens it in an external viewer with read permission granted. If
            // no app can handle it, nothing happens.
            iv.setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "image/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                try {
                    iv.context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
            }
            // The 22dp delete badge sits in the top-end corner with a 4dp inset.
            val delSize = (22 * density).toInt()
            val deleteBtn = ImageView(context).apply {
                layoutParams = FrameLayout.LayoutParams(delSize, delSize).apply {
                    gravity = Gravity.TOP or Gravity.END
                    topMargin = (4 * density).toInt()
                    marginEnd = topMargin
                }
                setImageResource(R.drawable.ic_image_close)
                scaleType = ImageView.ScaleType.FIT_CENTER
                background = null
            }
            // Each delete button captures its own Uri, so removal works after the row is rebuilt.
            deleteBtn.setOnClickListener { removeImage(uri) }
            frame.addView(iv)
            frame.addView(deleteBtn)
            imagePreviewContainer.addView(frame)
        }
    }

    private fun removeImage(uri: Uri) {
        attachedUris.remove(uri)
        refreshImagePreview()
        // Collapses only when the last image is gone and there is no meaningful text;
        // collapseIfEmpty applies its own further checks.
        if (attachedUris.isEmpty() && userInputText.isBlank()) collapseIfEmpty()
    }

    /** 设置输入框文字并展开。 */
    fun setTextAndExpand(text: String) {
        // State is switched to EXPANDED before animating so applyModeViews and updateActionIcons
        // see the new mode.
        state = state.copy(mode = InputMode.EXPANDED, inputText = text)
        animateHeightForMode(InputMode.EXPANDED)
        // Written after the mode switch so the folder tag applied during expansion is replaced by
        // this text with its tag.
        setInputText(text)
        inputField.requestFocus()
        post { showKeyboard() }
        callback?.onExpanded()
    }

    /** 是否处于转写态或展开态语音输入中。 */
    val isVoiceInputActive: Boolean
        get() = state.mode == InputMode.COLLAPSED_VOICE_TRANSCRIBE || voiceInputActive

    /**
     * 中心触控区：按住达到阈值（收起语音态 200ms，其它 300ms）进入按住录音；
     * 文本态 / 转写态短按展开输入框并聚焦。
     */
    private fun onCenterTouch(event: MotionEvent): Boolean {
        // Hold thresholds: 200ms in COLLAPSED_VOICE and 300ms in any other mode.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Stops ancestors such as scroll containers from stealing the gesture while a
                // press or hold may be in progress.
                parent?.requestDisallowInterceptTouchEvent(true)
                holdTriggered = false
                // Pressing during transcribe stops recording and drops to text mode. Only the
                // toggle icon and state change here; views are not re-applied.
                if (state.mode == InputMode.COLLAPSED_VOICE_TRANSCRIBE) {
                    callback?.onVoiceStop()
                    setModeIcon(modeToggleButton, R.drawable.ic_input_voice)
                    state = state.copy(mode = InputMode.COLLAPSED_TEXT)
                }
                // In text mode a press starts only the hold timer. No press-start callback fires,
                // and a short tap expands on UP.
                if (state.mode == InputMode.COLLAPSED_TEXT) {
                    voicePressActive = false
                    mainHandler.postDelayed(longPressRunnable, longPressThreshold)
                    return true
                }
                // Voice presses are refused during calls. The gesture is still consumed, so UP
                // does nothing but reset.
                if (CallStateProvider.isInCallOrVoip(context)) {
                    Toast.makeText(context, AppStrings.recording_blocked_by_call, Toast.LENGTH_SHORT).show()
                    voicePressActive = false
                    return true
                }
                voicePressActive = true
                callback?.onVoicePressStart()
                // The hold timer is armed after the press-start callback; if it fires, the gesture
                // becomes a hold.
                mainHandler.postDelayed(longPressRunnable, longPressThreshold)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Positions are reported in window coordinates by adding the area's window offset
                // to the local event position.
                if (holdTriggered) {
                    val location = IntArray(2)
                    centerTouchArea.getLocationInWindow(location)
                    callback?.onVoiceHoldMove(event.x + location[0], event.y + location[1])
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                // Cancels the hold timer so a release before the threshold never reports a hold
                // start.
                mainHandler.removeCallbacks(longPressRunnable)
                // A hold is always released, a voice press that never became a hold is cancelled,
                // and only a plain tap may expand.
                if (holdTriggered) {
                    callback?.onVoiceHoldRelease()
                } else if (voicePressActive) {
                    callback?.onVoicePressCancel()
                } else {
                    val currentMode = state.mode
                    if (currentMode == InputMode.COLLAPSED_TEXT || currentMode == InputMode.COLLAPSED_VOICE_TRANSCRIBE) {
                        if (currentMode == InputMode.COLLAPSED_VOICE_TRANSCRIBE) {
                            callback?.onVoiceStop()
                        }
                        val labelText = centerLabel.text?.toString().orEmpty()
                        if (labelText.isNotEmpty()) {
                            // The label text is copied into the field silently so state.inputText
                            // is synced without the watcher firing.
                            editInputSilently { inputField.setText(labelText) }
                            inputField.setSelection(labelText.length)
                        }
                        setMode(InputMode.EXPANDED)
                        inputField.requestFocus()
                        inputField.requestFocus()
                        post { showKeyboard() }
                        callback?.onExpanded()
                    }
                }
                // Per-gesture flags are reset on every UP so the next DOWN starts clean.
                voicePressActive = false
                holdTriggered = false
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                mainHandler.removeCallbacks(longPressRunnable)
                // A cancelled gesture reports a release or cancel as on UP but never expands the
                // bar.
                if (holdTriggered) {
                    callback?.onVoiceHoldRelease()
                } else if (voicePressActive) {
                    callback?.onVoicePressCancel()
                }
                voicePressActive = false
                holdTriggered = false
                return true
            }
            else -> return false
        }
    }

    /** 展开态输入框触摸：按下时结束语音输入；内容可滚动时阻止父容器拦截。 */
    private fun onInputFieldTouch(v: View, event: MotionEvent) {
        // Touching the field ends expanded voice input, so voice results stop overwriting text the
        // user is about to edit.
        if (event.actionMasked == MotionEvent.ACTION_DOWN && voiceInputActive) {
            exitVoiceInput()
            // The snapshot is refreshed to the current text after voice input ends.
            textBeforeVoice = userInputText.trim()
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN ->
                if (v.canScrollVertically(1) || v.canScrollVertically(-1)) {
                    v.parent?.requestDisallowInterceptTouchEvent(true)
                }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                v.parent?.requestDisallowInterceptTouchEvent(false)
        }
    }

    /** 展开态发送：提交文字并切换到收起模式。 */
    private fun submitExpandedText() {
        // Sending needs either non-blank text or at least one image. The sent text is trimmed and
        // has the folder tag stripped.
        val text = userInputText.trim()
        if (text.isNotEmpty() || attachedUris.isNotEmpty()) {
            // Voice input is stopped before onSend so the callback sees recording already
            // finished.
            if (voiceInputActive) {
                voiceInputActive = false
                textBeforeVoice = ""
                setModeIcon(micButton, R.drawable.ic_input_voice)
                callback?.onVoiceStop()
            }
            callback?.onSend(text)
            // Images are cleared after onSend.
            attachedUris.clear()
            refreshImagePreview()
            // The field is cleared silently, so state.inputText keeps its previous value until the
            // next user edit or setState.
            ignoreTextChange = true
            inputField.setText("")
            ignoreTextChange = false
            setLabelText("")
            hideKeyboard()
            // Returns to the collapsed text form with an empty label after a send.
            setMode(InputMode.COLLAPSED_TEXT)
        }
    }

    /** 收起态发送：从标签提取文字提交并清空。 */
    private fun submitCollapsedText() {
        // Only a non-blank trimmed label can be sent; otherwise the tap has no effect.
        val labelText = centerLabel.text?.toString()?.trim().orEmpty()
        if (labelText.isNotEmpty()) {
            if (state.mode == InputMode.COLLAPSED_VOICE_TRANSCRIBE) {
                callback?.onVoiceStop()
            }
            callback?.onSend(labelText)
            centerLabel.text = ""
            // The field is also cleared, with state synced, so a later expansion does not show the
            // sent text.
            editInputSilently { inputField.setText("") }
            textBeforeVoice = ""
            setMode(InputMode.COLLAPSED_TEXT)
        }
    }

    /** 展开态输入为空且无图片时折叠到收起态。 */
    fun collapseIfEmpty() {
        // Stops early when not expanded or when collapse is suppressed by the host.
        if (state.mode != InputMode.EXPANDED || suppressCollapse) return
        // Keeps the bar open during expanded voice input or transcribe mode.
        if (isVoiceInputActive) return // 语音输入导致的键盘隐藏，不折叠
        // 硬件键盘可用且未隐藏、输入框有焦点时不折叠
        val config = resources.configuration
        // With a hardware keyboard present and not hidden, a focused field stays expanded even
        // though the soft keyboard closed.
        if (config.keyboard == Configuration.KEYBOARD_QWERTY
            && config.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES
            && inputField.hasFocus()
        ) return
        // Stops when any text beyond the folder tag, or any image, remains.
        if (userInputText.isNotBlank() || attachedUris.isNotEmpty()) return
        // The label is cleared before collapsing so the collapsed form shows its hint.
        setLabelText("")
        setMode(InputMode.COLLAPSED_TEXT)
        callback?.onCollapsed()
    }

    /** 设置输入框文字；有文件夹名时在前面加文件夹标签。 */
    private fun setInputText(text: String) {
        val folder = folderName
        // With a folder set and tagging locked, the plain text is written without a tag.
        if (folder != null && folderTagLocked) {
            inputField.setText(text)
            inputField.setSelection(inputField.text.length)
            return
        }
        if (folder != null) {
            val tag = "$folder "
            // The span covers only the folder name; the trailing space is plain text, and
            // userInputText strips both.
            val ss = SpannableString(tag + text)
            val d = resources.displayMetrics.density
            ss.setSpan(
                FolderTagSpan(
                    d * 8f, d * 8f, d * 2f,
                    context.getColor(R.color.folder_tag_text),
                    context.getColor(R.color.folder_tag_bg)
                ),
                0, folder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // This branch raises ignoreTextChange itself and resets it to false afterwards.
            ignoreTextChange = true
            try {
                inputField.setText(ss)
                inputField.setSelection(inputField.text.length)
            } finally { ignoreTextChange = false }
            return
        }
        // With no folder set, plain text is written.
        inputField.setText(text)
        inputField.setSelection(inputField.text.length)
    }

    fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Uses the window token, so nothing is hidden when the view is not attached.
        imm?.hideSoftInputFromWindow(windowToken, 0)
        // Clearing focus affects collapseIfEmpty's hardware-keyboard check.
        inputField.clearFocus()
    }

    /** 长按判定时长（毫秒）。COLLAPSED_VOICE：200ms，其它：300ms。 */
    private val longPressThreshold: Long
        get() = if (state.mode == InputMode.COLLAPSED_VOICE) HOLD_THRESHOLD_VOICE_MS else HOLD_THRESHOLD_MS

    /** 更新发送按钮可见性：文字为空且无图片时隐藏，语音激活时显示禁用态。 */
    fun updateSendVisibility(raw: String) {
        // Callers pass text with or without the tag; only blankness matters here. With no text and
        // no images the button is hidden, or disabled during voice input.
        val hasImages = attachedUris.isNotEmpty()
        sendButton.apply {
            if (raw.isBlank() && !hasImages) {
                if (voiceInputActive) {
                    setImageDrawable(sendDisableDrawable)
                    visibility = VISIBLE
                } else {
                    visibility = GONE
                }
            } else {
                // The active send icon is used whenever there is text or at least one image.
                setImageDrawable(sendDrawable)
                visibility = VISIBLE
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered on attach and removed on detach, so keyboard tracking exists only while on
        // screen.
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        // Rebuilds thumbnails that onDetachedFromWindow removed, since attachedUris survives
        // detach.
        if (attachedUris.isNotEmpty()) refreshImagePreview()
        // Reapplied on every attach so the shadow matches the current outline and disableShadow
        // setting.
        updateElevation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels image loads and drops thumbnail views; the Uri list is kept for reattach.
        ImageLoader.clear(imagePreviewContainer)
        imagePreviewContainer.removeAllViews()
        viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        // Drops every pending hold and collapse runnable queued on the handler.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /** 应用背景主题；不支持模糊或应用失败时降级。 */
    fun applyTheme(themeProvider: ThemeProvider) {
        val isNight = themeProvider.isNightMode(context)
        // The night flag is carried into the fallback, which uses a bordered drawable at night and
        // a flat capsule by day.
        val fallbackDrawingStyle = isNight
        // Without blur support the veil is skipped entirely and the fallback background is used.
        if (!BlurCapability.isSupported(context)) { applyFallbackBackground(fallbackDrawingStyle); return }
        setBackground(createCapsuleBackground(if (!isNight) context.getColor(R.color.input_bar_veil_bg_dark) else context.getColor(R.color.input_bar_veil_bg_light)))
        clipToOutline = false
        updateElevation()
        // 应用失败则降级
        if (!ViewCompatHelper.applyVeilEffect(this, themeProvider)) applyFallbackBackground(fallbackDrawingStyle)
    }

    /** 降级背景：使用固定背景色。 */
    private fun applyFallbackBackground(isNight: Boolean) {
        // Any veil effect is removed first so it does not draw over the fallback background.
        ViewCompatHelper.clearVeilEffect(this)
        val density = resources.displayMetrics.density
        if (isNight) {
            val radiusPx = capsuleCornerRadiusPx
            val fillColor = context.getColor(R.color.input_bar_fallback_bg_dark)
            // A 0.8dp border whose gradient runs edge, center, center, edge at stops 0, 0.25, 0.75
            // and 1, around a capsule with the shared corner radius.
            background = BorderGradientDrawable(
                fillColor,
                0.8f * density,
                intArrayOf(
                    context.getColor(R.color.input_bar_fallback_border_edge),
                    context.getColor(R.color.input_bar_fallback_border_center),
                    context.getColor(R.color.input_bar_fallback_border_center),
                    context.getColor(R.color.input_bar_fallback_border_edge)
                ),
                floatArrayOf(0f, 0.25f, 0.75f, 1f),
                radiusPx
            )
            clipToOutline = false
        } else {
            background = createCapsuleBackground(context.getColor(R.color.input_bar_fallback_bg_light))
            clipToOutline = false
            // Only the day fallback refreshes elevation here.
            updateElevation()
        }
    }

    fun applyThemeWhenAttached(themeProvider: ThemeProvider) {
        // Before attach, the call is deferred with post so the view's context and window state are
        // settled when the theme is applied.
        if (isAttachedToWindow) { applyTheme(themeProvider) } else { post { applyTheme(themeProvider) } }
    }

    /**
     * Builds a filled rectangle with the capsule corner radius, used for the default, veil and day
     * fallback backgrounds.
     */
    private fun createCapsuleBackground(color: Int): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = capsuleCornerRadiusPx
        drawable.setColor(color)
        return drawable
    }

    fun applyHint() {
        // Returns without changes when no custom hint is configured.
        val cfg = hintConfig ?: return
        // Clears the label text so the custom hint shows. The hint color is applied to both the
        // text and the hint colors.
        centerLabel.text = ""
        centerLabel.hint = cfg.text
        centerLabel.setTextColor(cfg.hintColor)
        centerLabel.setHintTextColor(cfg.hintColor)
        centerLabel.setTypeface(null, Typeface.NORMAL)
        centerLabel.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        // Start-aligned with zero padding and a single line.
        centerLabel.setPaddingRelative(0, 0, 0, 0)
        centerLabel.setSingleLine(true)
    }

    fun setFolderName(name: String?) {
        // Ignored while the folder tag is locked.
        if (folderTagLocked) return
        val oldName = folderName
        // Blank or null names both mean no folder.
        val newName = if (name == null || name.isBlank()) null else name
        folderName = newName
        // Outside expanded mode only the stored name changes; the tag is applied on the next
        // expansion.
        if (state.mode == InputMode.EXPANDED) {
            if (newName != null) {
                // A new name rebuilds the tag in place of any old one, because applyFolderTag
                // starts from the stripped user text.
                applyFolderTag()
                return
            }
            if (oldName != null) {
                // Clearing the folder removes the existing tag span and its following space.
                removeFolderTag()
            }
        }
    }

    /** 在输入框文字前显示文件夹标签。 */
    fun applyFolderTag() {
        if (folderTagLocked) return
        val folder = folderName ?: return
        // Starts from the stripped text so reapplying never stacks tags. Example: "Work note" with
        // folder "Work" gives "note", then "Work note" again.
        val current = userInputText
        val tag = "$folder "
        val ss = SpannableString(tag + current)
        val d = resources.displayMetrics.density
        ss.setSpan(
            FolderTagSpan(
                d * 8f, d * 8f, d * 2f,
                context.getColor(R.color.folder_tag_text),
                context.getColor(R.color.folder_tag_bg)
            ),
            0, folder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The rebuild is silent, so state.inputText keeps the previous value.
        ignoreTextChange = true
        try {
            inputField.setText(ss)
            inputField.setSelection(inputField.text.length)
        } finally {
            ignoreTextChange = false
        }
    }

    /** 移除输入框中的文件夹标签及其后的空格。 */
    private fun removeFolderTag() {
        // Pending text is flushed first so the tag is removed from what will actually be shown.
        flushPendingText()
        ignoreTextChange = true
        try {
            val sb = inputField.text
            val spans = sb.getSpans(0, sb.length, FolderTagSpan::class.java)
            // Without a tag span the field is left untouched; the finally block still resets the
            // flag.
            if (spans.isEmpty()) return
            val end = sb.getSpanEnd(spans[0])
            // Example: "Work hello" with the span ending at 4 and a space at index 4 gives a tag
            // end of 5 and leaves "hello".
            val tagEnd = if (end < sb.length && sb[end] == ' ') end + 1 else end
            val remaining = if (tagEnd < sb.length) sb.subSequence(tagEnd, sb.length).toString() else ""
            inputField.setText(remaining)
            inputField.setSelection(inputField.text.length)
        } finally {
            ignoreTextChange = false
        }
    }

    /** 胶囊轮廓；rectOutline 为 true 时使用矩形轮廓。 */
    private class RoundedBarOutlineProvider(
        private val bar: InputBarView,
        private val rectOutline: Boolean
    ) : ViewOutlineProvider() {
        /**
         * The outline is recomputed from the current size, so it follows the height animation.
         */
        override fun getOutline(view: View, outline: Outline) {
            if (rectOutline) {
                // The rectangular outline is used while the elevation helper draws the shadow;
                // otherwise the capsule outline is used.
                outline.setRect(0, 0, view.width, view.height)
            } else {
                outline.setRoundRect(0, 0, view.width, view.height, bar.capsuleCornerRadiusPx)
            }
        }
    }

    companion object {
        /**
         * Hold thresholds in milliseconds, chosen by longPressThreshold from the current mode.
         */
        private const val HOLD_THRESHOLD_MS = 300L
        private const val HOLD_THRESHOLD_VOICE_MS = 200L

        /** 设置了最大宽度且父容器不限宽时改为 AT_MOST。 */
        internal fun clampWidthMode(mode: Int, maxWidth: Int): Int {
            // Example: a cap of 600 under UNSPECIFIED becomes AT_MOST. EXACTLY and AT_MOST pass
            // through, and no cap leaves the mode unchanged.
            if (maxWidth > 0 && mode == View.MeasureSpec.UNSPECIFIED) {
                return View.MeasureSpec.AT_MOST
            }
            return mode
        }

        /** 宽度不超过最大宽度；不限宽时取最大宽度。 */
        internal fun clampWidthSize(mode: Int, size: Int, maxWidth: Int): Int {
            // Example with a cap of 600: a size of 500 under AT_MOST stays 500, 900 under EXACTLY
            // becomes 600, and any size under UNSPECIFIED becomes 600.
            if (maxWidth <= 0 || (mode != View.MeasureSpec.UNSPECIFIED && size <= maxWidth)) {
                return size
            }
            return maxWidth
        }
    }
}
