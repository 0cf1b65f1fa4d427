/*
 * Hosts the AI search chat screen: it inflates the layout, wires the chat list, two note-match
 * grids and a voice input coordinator, and forwards user actions to AISearchViewModel. Data flows
 * one way from the view model's chatItems and realtimeMatches flows into the adapters. Each chat
 * emission can mark the guide dismissed, then recomputes visibility and scrolls the chat to the
 * end. updateSessionView decides what is visible from guideDismissed, searchActive, the speech
 * overlay, the input text and the chat state. Voice jobs and callbacks bound in onViewCreated are
 * released in onDestroyView, so the two must be changed together.
 */
package com.miui.notes.notesui.feature.search

import aisearch.AISearchViewModel
import aisearch.ChatAdapter
import aisearch.NoteMatchAdapter
import android.app.Activity
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.notes.R
import com.miui.notes.notesui.feature.common.voicemodule.InputBarView
import com.miui.notes.notesui.feature.common.voicemodule.SpeechOverlayView
import com.miui.notes.notesui.feature.note.presentation.list.NoteGridLayoutManager
import com.miui.notes.storage.entity.ChatItemType
import java.io.File
import kotlinx.coroutines.launch
import logging.AppLogger
import voice.PopupHolder
import voice.RecorderCallback
import voice.RecorderState
import voice.VoiceCoordinator
import widget.SpacingItemDecoration

class AISearchFragment : Hilt_AISearchFragment() {

    private val viewModel: AISearchViewModel by viewModels()

    // ─── UI ───────────────────────────────────────────────────────────────────

    private lateinit var chatAdapter: ChatAdapter
    /**
     * Shows client-side note matches before a question is asked; it is fed only by the
     * realtimeMatches collector in onViewCreated.
     */
    private lateinit var realtimeAdapter: NoteMatchAdapter
    /**
     * Assigned in onViewCreated before ChatAdapter is constructed, because the adapter receives it
     * as its first argument; reading it before the view is created throws.
     */
    lateinit var markwon: nn.g_2
    private lateinit var rvChat: RecyclerView
    private lateinit var tvAiDisclaimer: View   // 对话区底部"内容由 AI 生成"提示，引导态隐藏

    private lateinit var realtimeMatchContainer: View
    private lateinit var tvMatchCount: TextView
    private lateinit var rvRealtimeMatch: RecyclerView

    var onBackAction: (() -> Unit)? = null
    var onSessionSelected: ((Long) -> Unit)? = null
    var onSearchSubmit: ((Long, String) -> Unit)? = null
    var onFolderClick: ((Long) -> Unit)? = null

    var realtimeMatchCount = 0
    var inlineMatchCount = 0

    // zh: 内联匹配区 / en: Inline match area
    private lateinit var inlineMatchContainer: View
    private lateinit var tvInlineMatchCount: TextView
    private lateinit var rvInlineMatch: RecyclerView

    private lateinit var inlineAdapter: NoteMatchAdapter

    // zh: 为 true 时不显示引导区。
    // en: When true, the guide is not shown.
    private var searchActive = false

    // zh: 引导是否已关闭，随实例状态保存与恢复。
    // en: Whether the guide has been dismissed; saved and restored with instance state.
    @Volatile
    private var guideDismissed = false

    // ─── 语音 ─────────────────────────────────────────────────────────────────

    private lateinit var inputBar: InputBarView
    private lateinit var speechOverlay: SpeechOverlayView
    private lateinit var emptyStateGuide: View
    private lateinit var voiceCoordinator: VoiceCoordinator
    private var backCallback: androidx.activity.v_2? = null
    private var exportFile: File? = null

    /** 权限请求 */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        viewModel.onPermissionResult(granted)
    }

    /** 设置页返回 */
    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.onReturnFromSettings()
        }

    /** 文件选择器 */
    private val filePickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK result that carries a URI reaches the view model; a cancel or an
            // empty result is ignored.
            result.data?.data?.let { viewModel.onImportFilesSelected(it) }
        }
    }

    /** 创建文档 */
    private val documentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // As with the file picker, a cancelled or URI-less result is dropped silently.
                result.data?.data?.let { viewModel.onDocumentCreated(it) }
            }
        }

    /** 录音权限请求 */
    private val audioPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            // When granted, only the network menu is closed; recording is not started from here.
            viewModel.closeNetworkMenu()
        } else {
            // When denied, the view model is asked to show the record-audio permission sheet
            // instead.
            viewModel.showRecordAudioPermissionSheet()
        }
    }


    // ─── Lifecycle ────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it is in place before any view of this
        // fragment is inflated.
        setThemeRes(R.style.Theme_AISearch_Fragment)
        super.onCreate(savedInstanceState)
        // 恢复"引导是否已被关闭"的状态
        if (savedInstanceState != null) {
            // Restoring here, before any view exists, lets the first updateSessionView call
            // already respect a dismissed guide; a missing key means false.
            guideDismissed = savedInstanceState.getBoolean(KEY_GUIDE_DISMISSED, false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_ai_search, menu)
        // Returning true makes the inflated history menu visible.
        return true
    }

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the host attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_ai_search, container, false)
    }

    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        super.onViewInflated(view, savedInstanceState)
        val actionBar = actionBar
        if (actionBar != null) {
            // Empty title with only a back arrow; the arrow's click arrives as android.R.id.home
            // in onOptionsItemSelected.
            actionBar.setTitle("")
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
            actionBar.setExpandState(0)
            actionBar.setResizable(false)
        }
        // zh: nestedHeaderLayout 参与嵌套滚动协调。
        // en: nestedHeaderLayout takes part in nested scroll coordination.
        view.findViewById<View>(R.id.nestedHeaderLayout)?.let { registerCoordinateScrollView(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // zh: 在 DecorView 上注册 Inset 监听。
        // en: Register the insets listener on the decor view.
        val nestedHeader = view.findViewById<View>(R.id.nestedHeaderLayout)
        // If the header or its parent is missing, only a log is written and no insets listener is
        // installed, so the keyboard will not lift the content.
        if (nestedHeader == null) {
            AppLogger.e(TAG, "║ 找不到 nestedHeaderLayout")
        } else {
            val wrapContentParent = nestedHeader.parent as? ViewGroup
            if (wrapContentParent == null) {
                AppLogger.e(TAG, "║ nestedHeader.parent 为空")
            } else {
                val navBarSpacer = view.findViewById<View>(R.id.navBarSpacer)
                val speechOverlayView = view.findViewById<View>(R.id.speechOverlay)
                val voiceOverlayContent = speechOverlayView?.findViewById<View>(R.id.layout_content)
                val decorView = requireActivity().window.decorView
                // Captured by the listener and kept across insets passes, so padding and scrolling
                // only run when the lifted height actually changes.
                var lastBottomInset = 0

                ViewCompat.setOnApplyWindowInsetsListener(decorView) { _, platformInsets ->
                    val systemBars = platformInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                    val keyboardInsets = platformInsets.getInsets(WindowInsetsCompat.Type.ime())
                    // The spacer's height follows the navigation bar on every pass.
                    navBarSpacer?.updateLayoutParams<ViewGroup.LayoutParams> {
                        height = systemBars.bottom
                    }

                    // zh: 键盘弹出时，用超出导航栏的高度抬起内容区与语音浮层。
                    // en: While the keyboard shows, lift content and voice overlay by the part above the nav bar.
                    val bottomInset = maxOf(keyboardInsets.bottom - systemBars.bottom, 0)
                    // Applied on every pass. Example: keyboard bottom 900 and nav bar 120 give
                    // bottomInset 780, so the overlay moves up 780 px; with the keyboard hidden, 0
                    // - 120 is clamped to 0.
                    voiceOverlayContent?.translationY = -bottomInset.toFloat()
                    // Skipping unchanged values avoids re-padding and re-scrolling the chat on
                    // each insets dispatch.
                    if (bottomInset != lastBottomInset) {
                        lastBottomInset = bottomInset
                        wrapContentParent.setPadding(
                            wrapContentParent.paddingLeft,
                            wrapContentParent.paddingTop,
                            wrapContentParent.paddingRight,
                            bottomInset
                        )
                        // Keeps the latest message visible after the content area shrinks for the
                        // keyboard.
                        scrollChatToBottom()
                    }
                    // Returned unchanged, so the insets are passed on as received rather than
                    // consumed here.
                    platformInsets
                }
                // Forces a first pass now instead of waiting for the next insets change.
                ViewCompat.requestApplyInsets(decorView)
            }
        }

        // zh: 构建 Markdown 渲染器。
        // en: Build the Markdown renderer.
        val markwonBuilder = nn.e_2(requireContext())
        markwonBuilder.b(on.n_2())
        markwonBuilder.b(rn.b_2())
        markwonBuilder.b(sn.f_2.l(requireContext()))
        val themeContext = requireContext()
        val linkColorArray = themeContext.obtainStyledAttributes(
            TypedValue().data,
            intArrayOf(android.R.attr.textColorLink)
        )
        // A missing attribute yields 0; recycle runs in finally so the typed array is returned
        // even if getColor throws.
        val linkColor = try {
            linkColorArray.getColor(0, 0)
        } finally {
            linkColorArray.recycle()
        }
        val bgColorArray = themeContext.obtainStyledAttributes(
            TypedValue().data,
            intArrayOf(android.R.attr.colorBackground)
        )
        val bgColor = try {
            bgColorArray.getColor(0, 0)
        } finally {
            bgColorArray.recycle()
        }
        val themeColors = tn.a_2(linkColor, linkColor, bgColor)
        markwonBuilder.b(tn.c_2(themeColors))
        markwonBuilder.b(ho.a_2())
        markwonBuilder.b(ao.o_2())
        markwonBuilder.b(un.e_2())
        // Built once per view creation, before ChatAdapter below needs it.
        markwon = markwonBuilder.a()

        rvChat = view.findViewById(R.id.rvChat)
        tvAiDisclaimer = view.findViewById(R.id.tvAiDisclaimer)
        realtimeMatchContainer = view.findViewById(R.id.realtimeMatchContainer)
        tvMatchCount = view.findViewById(R.id.tvMatchCount)
        rvRealtimeMatch = view.findViewById(R.id.rvRealtimeMatch)
        inlineMatchContainer = view.findViewById(R.id.inlineMatchContainer)
        tvInlineMatchCount = view.findViewById(R.id.tvInlineMatchCount)
        rvInlineMatch = view.findViewById(R.id.rvInlineMatch)
        inputBar = view.findViewById(R.id.inputBar)
        speechOverlay = view.findViewById(R.id.speechOverlay)
        emptyStateGuide = view.findViewById(R.id.guide_container)

        // ── 引导动态文案 ──
        view.findViewById<TextView>(R.id.guide_title)?.setText(R.string.ai_search_guide_title)

        // ── 引导推荐问题 Pill（3 个） ──
        val onQuestionClick = View.OnClickListener { v ->
            viewModel.ask(null, (v as TextView).text.toString())
        }
        // Each of the three pills gets its text, colors and background. A tap asks the view model
        // with the pill's displayed text and null as the first argument. The cast in the listener
        // holds because it is only attached to these TextViews.
        listOf(
            R.id.guide_question_1 to R.string.ai_search_recommend_q1,
            R.id.guide_question_2 to R.string.ai_search_recommend_q2,
            R.id.guide_question_3 to R.string.ai_search_recommend_q3
        ).forEach { (viewId, stringRes) ->
            view.findViewById<TextView>(viewId)?.apply {
                setText(stringRes)
                setTextColor(context.getColor(R.color.text_secondary))
                setBackgroundResource(R.drawable.ai_search_bg_recommended_question)
                setOnClickListener(onQuestionClick)
            }
        }

        // Shared by the chat, realtime and inline adapters, so every note tap goes through
        // onOpenSourceNote.
        val onNoteClick = { noteId: Long -> viewModel.onOpenSourceNote(noteId) }
        chatAdapter = ChatAdapter(
            markwon,
            onNoteClick,
            { folderId: Long -> viewModel.onOpenSourceFolder(folderId) },
            { answerText: String -> viewModel.onCopyAnswer(answerText) }
        )
        rvChat.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = chatAdapter
            // zh: 禁用条目动画。
            // en: Disable item animations.
            itemAnimator = null
        }

        // 提问前客户端搜索结果匹配展示
        realtimeAdapter = NoteMatchAdapter(onNoteClick)
        rvRealtimeMatch.apply {
            layoutManager = NoteGridLayoutManager()
            adapter = realtimeAdapter
            // 8 dp converted and truncated to pixels, e.g. density 2.75 gives 22 px.
            val spacingPx = (8 * resources.displayMetrics.density).toInt()
            addItemDecoration(SpacingItemDecoration(spacingPx))
        }

        // zh: 内联匹配区，使用独立 adapter
        // en: Inline match area with its own adapter
        inlineAdapter = NoteMatchAdapter(onNoteClick)
        rvInlineMatch.apply {
            layoutManager = NoteGridLayoutManager()
            adapter = inlineAdapter
            val spacingPx = (8 * resources.displayMetrics.density).toInt()
            addItemDecoration(SpacingItemDecoration(spacingPx))
        }

        // ── 语音输入协调器 ────────
        voiceCoordinator = VoiceCoordinator(
            inputBar,
            speechOverlay,
            viewModel.speechEngine,
            viewLifecycleOwner
        )
        // Set here and cleared in onDestroyView, so the coordinator never keeps a destroyed view's
        // fragment.
        voiceCoordinator.hostFragment = this
        // Voice state changes can show or hide the overlay, which is one input of the guide
        // visibility.
        voiceCoordinator.onVoiceStateChanged = { applySessionView() }
        inputBar.setEnableVoiceTranscribeMode(true)

        // zh: 绑定输入栏与录音回调，并启动协调器的收集任务。
        // en: Bind input bar and recorder callbacks, then start the coordinator's collecting jobs.
        val coordinator = voiceCoordinator
        coordinator.inputBar.setCallback(coordinator)
        coordinator.recorder.listener = RecorderCallback(coordinator)
        // Any job from an earlier view is cancelled before relaunching, so one collector of each
        // kind runs per view.
        coordinator.stateJob?.cancel()
        coordinator.stateJob = coordinator.lifecycleOwner.lifecycleScope.launch {
            coordinator.observeEngineState()
        }
        coordinator.resultJob?.cancel()
        coordinator.resultJob = coordinator.lifecycleOwner.lifecycleScope.launch {
            coordinator.observeRecognitionResults()
        }

        // The view model gets both the visibility and its inverse as the white-box release flag;
        // the callback is removed in onDestroyView.
        speechOverlay.setOnOverlayVisibilityChanged { visible: Boolean ->
            viewModel.setOverlayWhiteBoxReleased(!visible)
            viewModel.setSpeechOverlayVisible(visible)
        }

        // ── ViewModel → 视图层 ────────────────────────────────────────────────
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected in the view lifecycle scope, so it stops with the view. Once any item
            // arrives, guideDismissed stays true for the rest of the fragment's life and is saved
            // with instance state; the view is then refreshed and scrolled.
            viewModel.chatItems.collect { items ->
                chatAdapter.submitList(items)
                if (items.isNotEmpty()) guideDismissed = true
                applySessionView()
                scrollChatToBottom()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.realtimeMatches.collect { matches ->
                realtimeAdapter.submitList(matches)
                // An empty list hides the whole match container; otherwise the count label shows
                // the list size.
                realtimeMatchContainer.visibility = if (matches.isEmpty()) View.GONE else View.VISIBLE
                tvMatchCount.text = matches.size.toString()
            }
        }

        // Tied to the view lifecycle, so it is removed when the view is destroyed; being enabled,
        // it always intercepts back while the view exists.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Same rule as the toolbar home button: the host's action wins, otherwise the
                    // back stack is popped.
                    val action = onBackAction
                    if (action != null) {
                        // 由宿主接管返回处理
                        action()
                    } else {
                        // 兜底：直接弹出回退栈
                        requireActivity().supportFragmentManager.popBackStack()
                    }
                }
            }
        )

        // zh: 有效 folderId 且有 folderName 时按文件夹限定范围，否则清除范围
        // en: Scope to the folder when folderId is valid and folderName is present, otherwise clear the scope
        val args = arguments
        // Without arguments neither branch runs, and the view model's folder scope is left as it
        // was.
        if (args != null) {
            // containsKey is checked because getLong returns 0 for a missing key; a missing id
            // becomes null and falls to clearFolderScope.
            val folderId = if (args.containsKey("arg_folder_id")) {
                args.getLong("arg_folder_id")
            } else null
            val folderName = args.getString("arg_folder_name")

            // Example: id 0, a negative id or a null name all clear the scope; id 42 with a name
            // scopes to that folder.
            if (folderId != null && folderId > 0L && folderName != null) {
                val vm = viewModel
                val scope = AISearchViewModel.FolderScope(folderId, folderName)
                // 范围变化时丢弃旧 Coordinator 并重新建立
                if (vm.folderScope != scope) {
                    AppLogger.d(
                        "AISearchViewModel",
                        "setFolderScope: old=${vm.folderScope}, new=$scope, 将重建 Coordinator"
                    )
                    vm.folderScope = scope
                    // The old coordinator is dropped and any unfinished rebuild cancelled first,
                    // so only the newest rebuild can finish. It runs in viewModelScope and
                    // survives the view.
                    vm.searchCoordinator = null
                    vm.folderScopeJob?.cancel()
                    vm.folderScopeJob = vm.viewModelScope.launch {
                        vm.rebuildCoordinator(folderId)
                    }
                }
            } else {
                viewModel.clearFolderScope()
            }
        }
    }

    override fun onDestroyView() {
        // Any popup still showing is closed before the view goes away.
        PopupHolder.popup?.dismiss()
        // Guarded because onViewCreated may not have reached this assignment.
        if (::speechOverlay.isInitialized) {
            speechOverlay.setOnOverlayVisibilityChanged(null)
        }
        AppLogger.d(TAG, "║ [AISearchFragment] onDestroyView → saveCurrentSession")
        // Saved with no completion; the history menu passes one instead.
        viewModel.saveCurrentSession(null)
        // The decor view outlives this fragment's view, and the listener holds this view's
        // children, so it is detached here.
        ViewCompat.setOnApplyWindowInsetsListener(requireActivity().window.decorView, null)

        // zh: 释放语音协调器持有的任务、回调与视图引用。
        // en: Release the voice coordinator's jobs, callbacks and view references.
        val coordinator = voiceCoordinator
        // Jobs and the pending request are cleared and the delayed runnable is removed, so nothing
        // reaches the coordinator after the view is gone.
        coordinator.stateJob?.cancel()
        coordinator.stateJob = null
        coordinator.resultJob?.cancel()
        coordinator.resultJob = null
        coordinator.pendingRequest = null
        coordinator.handler.removeCallbacks(coordinator.pendingRunnable)
        val recorder = coordinator.recorder
        // Recording is stopped and a visible overlay hidden before the engine is cancelled and the
        // callbacks detached.
        if (recorder.state != RecorderState.IDLE) {
            recorder.stop()
        }
        val overlay = coordinator.speechOverlay
        if (overlay.isOverlayVisible) {
            overlay.hide()
        }
        coordinator.speechEngine.cancel()
        recorder.listener = null
        coordinator.inputBar.setCallback(null)
        coordinator.hostFragment = null
        recorder.stop()
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                val action = onBackAction
                if (action != null) {
                    // Same choice as the back callback: the host's action if set, otherwise pop
                    // the back stack.
                    action()
                } else {
                    requireActivity().supportFragmentManager.popBackStack()
                }
                return true
            }

            R.id.action_history -> {
                AppLogger.d(TAG, "║ [AISearchFragment] 点击历史按钮")
                // 先保存当前会话，再展示历史
                viewModel.saveCurrentSession { viewModel.requestShowHistory() }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate, so a dismissed guide stays hidden after recreation.
        outState.putBoolean(KEY_GUIDE_DISMISSED, guideDismissed)
    }

    // region ── 内部辅助 ──────────────────────────────────────────────────────

    fun applySessionView() {
        // Reads the view model's chat state rather than the adapter, so it works before the
        // adapter has applied a new list.
        updateSessionView(viewModel.chatState.items.isNotEmpty())
    }

    /** 滚动对话列表到底部；目标项尚未可见时先定位，布局完成后再滚到底 */
    fun scrollChatToBottom() {
        // Needed because the insets listener can call this before rvChat is assigned.
        if (!::rvChat.isInitialized) return
        val itemCount = chatAdapter.itemCount
        if (itemCount <= 0) return
        val manager = rvChat.layoutManager as? LinearLayoutManager ?: return
        val lastPosition = itemCount - 1
        // If the last item is already visible, scrolling by Int.MAX_VALUE just reaches the bottom
        // of a tall last item; RecyclerView clamps the distance to what can scroll.
        if (manager.findLastVisibleItemPosition() >= lastPosition) {
            rvChat.scrollBy(0, Int.MAX_VALUE)
            return
        }
        // Example: 10 items with item 6 the last visible: position 9 is brought in first, then
        // after the next layout the list is scrolled to its very end.
        manager.scrollToPosition(lastPosition)
        rvChat.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // The listener removes itself first so it fires exactly once.
                rvChat.removeOnLayoutChangeListener(this)
                rvChat.scrollBy(0, Int.MAX_VALUE)
            }
        })
    }

    /** 根据引导、语音浮层、输入内容与对话内容刷新引导区、对话列表和 AI 提示的显隐 */
    fun updateSessionView(hasChatItems: Boolean) {
        // Called from voice and collector callbacks, so every view is checked for initialization.
        if (!::emptyStateGuide.isInitialized) return
        val overlayVisible = if (::speechOverlay.isInitialized) speechOverlay.isOverlayVisible else false
        val hasInput = ::inputBar.isInitialized && !inputBar.text.isBlank()
        // The guide needs all four conditions false. Example: guide not dismissed, no search,
        // overlay hidden and input "  " shows it; typing "a" hides it.
        val showGuide = !guideDismissed && !searchActive && !overlayVisible && !hasInput
        emptyStateGuide.visibility = if (showGuide) View.VISIBLE else View.GONE
        if (::rvChat.isInitialized) {
            // The chat list needs both items and a dismissed guide, so a restored dismissed flag
            // with no items still leaves it hidden.
            rvChat.visibility = if (hasChatItems && guideDismissed) View.VISIBLE else View.GONE
        }
        if (::tvAiDisclaimer.isInitialized) {
            // zh: 仅在存在 AI 回复时显示"内容由 AI 生成"。
            // en: Show "Content generated by AI" only when an AI reply exists.
            val hasConversation = guideDismissed && viewModel.chatState.items.any {
                // A thinking step counts as an AI reply here, so the notice appears as soon as one
                // is listed.
                it.type == ChatItemType.AI_TEXT || it.type == ChatItemType.THINKING_EXECUTION
            }
            tvAiDisclaimer.visibility = if (hasConversation) View.VISIBLE else View.GONE
        }
    }

    //endregion

    companion object {
        private const val TAG = "AISearchFragment"
        /**
         * Bundle key shared by onSaveInstanceState and onCreate.
         */
        private const val KEY_GUIDE_DISMISSED = "guide_dismissed"
    }
}
