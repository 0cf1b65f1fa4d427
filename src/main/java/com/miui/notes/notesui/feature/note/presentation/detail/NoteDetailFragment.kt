/*
 * Shows a note's AI chat history in a list and opens an AI chat panel from a collapsed input bar.
 * onCreate reads the note and analyzing state from the fragment arguments. onViewInflated builds
 * the list, input bar and action bar, hands the note to the activity-scoped EditorViewModel, and
 * then starts collectors on the view lifecycle scope. A single listener object takes every list
 * action and sends it to the view model, the clipboard, the calendar helper or the note editor.
 * While analyzingPhase is anything other than NONE, opening cards or the editor is refused with a
 * toast. Activity-result launchers are registered as fields, so they exist before the fragment
 * reaches the created state, as AndroidX requires.
 */
package com.miui.notes.notesui.feature.note.presentation.detail

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import analysis.AnalyzingPhase

import calendar.CalendarEventInfo

import com.miui.helper.login.LoginHelper
import com.miui.notes.R
import com.miui.notes.core.event.AppEventBus
import com.miui.notes.notesui.feature.common.voicemodule.InputBarView
import com.miui.notes.notesui.feature.note.presentation.editor.webview.NoteEditorActivity
import com.miui.notes.speech.SpeechRecognitionManager
import com.miui.notes.storage.entity.ChatItem
import com.miui.notes.storage.entity.ChatItemType

import dialog.LoginDialogs

import e.h
import e.i_2
import e.j_2

import host.FragmentContextWrapper

import inputstate.InputBarMode
import inputstate.InputBarState

import java.io.File

import javax.inject.Inject

import kotlin.jvm.internal.x_2

import kotlinx.coroutines.launch

import miuix.appcompat.app.ActionBar
import miui.accounts.ExtraAccountManager

import notedetail.AnalyzingPhaseCollector
import notedetail.ChatListCollector
import notedetail.EditorViewModel
import notedetail.InputBarInsetsListener
import notedetail.InputBarStateCollector
import notedetail.LoadingStateCollector
import notedetail.NavigationEventCollector
import notedetail.NoteDetailLayoutListener
import notedetail.NoteDetailLifecycleObserver
import notedetail.NoteTitleCollector
import notedetail.ToastEventCollector

import util.CalendarHelper
import logging.AppLogger as Logger

/**
 * 笔记详情 Fragment：展示笔记对应的 AI 对话记录，并提供打开 AI 对话面板的入口
 */
class NoteDetailFragment : Hilt_NoteDetailFragment() {

    /**
     * The store and factory come from the host activity, so any fragment of the same activity that
     * requests EditorViewModel this way shares this instance and its state.
     */
    private val viewModel: EditorViewModel by ViewModelLazy(
        viewModelClass = EditorViewModel::class,
        storeProducer = { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras }
    )

    @Inject
    lateinit var eventBus: AppEventBus
    /**
     * Assigned in onViewInflated, and because it is lateinit, reading it before then throws.
     */
    private lateinit var adapter: ChatAdapter
    /**
     * Nullable and cleared in onDestroyView, so the fragment does not keep the view hierarchy
     * after its view is gone.
     */
    private var chatRecyclerView: RecyclerView? = null
    /**
     * Replaced each time openAiChat runs and dropped in onDestroyView.
     */
    private var aiChatSession: AiChatSession? = null
    /**
     * Set to true just before the note editor is started from a sub-content card or from the edit
     * action.
     */
    private var returningFromEditor: Boolean = false
    /**
     * -1 means no id came in the arguments.
     */
    private var noteId: Long = -1L
    private var noteTitle: String = ""
    private var noteContent: String = ""

    @Inject
    lateinit var speechRecognitionManager: SpeechRecognitionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        setThemeRes(R.style.Theme_NoteDetail_Fragment)
        super.onCreate(savedInstanceState)

        // With no arguments, every field keeps its default: id -1, empty title and content, phase
        // NONE and analyzing note id -1.
        arguments?.let { args ->
            noteId = args.getLong("note_id", -1L)
            noteTitle = args.getString("note_title", "")
            noteContent = args.getString("note_content", "")
            args.getLong("note_created_at", 0L)
            args.getString("audio_path")

            // A phase applies only when is_analyzing is true, and an unknown name falls back to
            // TRANSCRIBING. For example, "FOO" makes valueOf throw, and the catch picks
            // TRANSCRIBING.
            analyzingPhase =
                if (args.getBoolean("is_analyzing", false)) {
                    val phaseName = args.getString("analyzing_phase", "TRANSCRIBING")
                    try { AnalyzingPhase.valueOf(phaseName!!) }
                    catch (e: Exception) { AnalyzingPhase.TRANSCRIBING }
                } else AnalyzingPhase.NONE
            // A positive value makes the editor result callback also observe this note.
            analyzingNoteId = args.getLong("analyzing_note_id", -1L)
        }
    }

    override fun onInflateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_note_detail, container, false)

    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        super.onViewInflated(view, savedInstanceState)

        chatRecyclerView = view.findViewById(R.id.rv_chat)

        val chatAdapter = ChatAdapter(chatItemListener)
        adapter = chatAdapter
        chatAdapter.isPhysicalCloseEnabled = false
        // The adapter gets the phase read in onCreate before the list is attached, so the first
        // bind already sees it.
        chatAdapter.currentAnalyzingPhase = analyzingPhase

        chatRecyclerView?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // Inside apply, a bare adapter would mean RecyclerView.adapter, so the qualified form
            // is needed to pick the fragment's ChatAdapter field.
            adapter = this@NoteDetailFragment.adapter
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }

        // On this screen the bar is only a trigger: it stays collapsed, intercepts all touches so
        // its own field never takes input, hides its underline and opens the AI chat panel on
        // click.
        val inputBar = view.findViewById<InputBarView>(R.id.input_bar_trigger)
        inputBar?.setState(InputBarState(InputBarMode.COLLAPSED_TEXT))
        // Density converts dp to pixels. At density 2.75, the 18 dp padding becomes (18 *
        // 2.75).toInt() = 49 px and the 24 dp margin becomes 66 px.
        val density = resources.displayMetrics.density
        inputBar?.setHintText(
            requireContext().getColor(R.color.input_bar_text_hint),
            getString(R.string.ai_note_ask_hint_default)
        )
        inputBar?.setInterceptAllTouches(true)

        inputBar?.underlineView?.visibility = View.INVISIBLE

        inputBar?.setActionIcon(R.drawable.ic_input_ai_star)

        inputBar?.setCollapsedPaddingStart((18 * density).toInt())
        // The listener receives the 24 dp value in pixels and is applied whenever window insets
        // are dispatched to the bar.
        val initStartMargin = InputBarInsetsListener((24 * density).toInt())
        ViewCompat.setOnApplyWindowInsetsListener(inputBar, initStartMargin)
        inputBar?.setOnClickListener { openAiChat() }

        val supervisor = x_2()

        view.viewTreeObserver.addOnGlobalLayoutListener(NoteDetailLayoutListener(view, supervisor, view))

        // ActionBar 初始化
        getActionBar()?.apply {
            title = ""
            setDisplayHomeAsUpEnabled(true)
            setExpandState(0)
            setResizable(false)
        }

        // While analyzing, a blank title is replaced by the default voice-note title before
        // initNote, so the view model starts from a non-blank title in that state.
        if (analyzingPhase != AnalyzingPhase.NONE && noteTitle.isBlank()) {
            noteTitle = getString(R.string.voice_note_default_title)
        }
        viewModel.initNote(noteId, noteTitle, noteContent, false)

        // Each collector runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed and started again on the next onViewInflated.
        viewLifecycleOwner.lifecycleScope.launch(block = ChatListCollector(this, null))
        viewLifecycleOwner.lifecycleScope.launch(block = NoteTitleCollector(this, null))
        viewLifecycleOwner.lifecycleScope.launch(block = LoadingStateCollector(this, null))
        viewLifecycleOwner.lifecycleScope.launch(block = ToastEventCollector(this, null))

        viewLifecycleOwner.lifecycle.addObserver(NoteDetailLifecycleObserver(this))

        // The analyzing-phase collector is started only when the fragment was opened in an
        // analyzing phase.
        if (analyzingPhase != AnalyzingPhase.NONE) {
            viewLifecycleOwner.lifecycleScope.launch(block = AnalyzingPhaseCollector(this, null))
        }
        viewLifecycleOwner.lifecycleScope.launch(block = NavigationEventCollector(this, null))
        viewLifecycleOwner.lifecycleScope.launch(block = InputBarStateCollector(this, null))
    }

    /**
     * Filled in onCreate before the view exists, handed to the adapter in onViewInflated and read
     * by the guards in onCardClick and onEditNoteClick.
     */
    private var analyzingPhase: AnalyzingPhase = AnalyzingPhase.NONE
    private var analyzingNoteId: Long = -1L

    /**
     * Called with a mind-map card's text and note id; while it is null, mind-map clicks do
     * nothing.
     */
    private var mindMapHandler: ((String, Long) -> Unit)? = null


    private var cacheFile: File? = null

    private val getContentLauncher = registerForActivityResult(i_2()) { }
    /**
     * Whatever the result code, the note content is reloaded, and if an analyzing note id was
     * passed, that note is observed as well.
     */
    private val editorLauncher = registerForActivityResult(j_2()) { _ ->
        viewModel.loadNoteContent(noteId)
        if (analyzingNoteId > 0) { viewModel.observeNoteById(analyzingNoteId) }
    }
    /**
     * Used for camera capture, and only a RESULT_OK return tells the view model that the AI entry
     * action finished for this note.
     */
    private val intentLauncher = registerForActivityResult(j_2()) {
        if (it.resultCode == Activity.RESULT_OK) { viewModel.onAiEntryActionCompleted(noteId) }
    }
    private val documentLauncher = registerForActivityResult(i_2()) {  }

    /**
     * Holds a calendar write deferred until the permission answer arrives, and the callback clears
     * it in every case, so a denied request drops the action.
     */
    private var pendingCalendarAction: (() -> Unit)? = null

    /**
     * The pending action runs only if every requested permission was granted. For example, READ
     * granted but WRITE denied drops it.
     */
    private val multiplePermissionLauncher = registerForActivityResult(h()) { permissions ->
        if (permissions.values.all { it }) { pendingCalendarAction?.invoke() }
        pendingCalendarAction = null
    }

    /**
     * True only when the account lookup returns non-null; a SecurityException is logged and counts
     * as not logged in.
     */
    val isXiaomiAccountLoggedIn: Boolean
        get() {
            try { if (ExtraAccountManager.getXiaomiAccount(requireContext()) != null) return true }
            catch (e: SecurityException) { Logger.e("NoteDetailFragment", "检查小米账号失败: ${e.message}") }
            return false
        }

    /**
     * Returns silently when the fragment is detached; otherwise the context is cast to
     * FragmentContextWrapper, and the positive button starts login on the host activity.
     */
    private fun showLoginDialog() {
        val ctx = context ?: return
        LoginDialogs.show(
            ctx as FragmentContextWrapper,
            getString(R.string.xiaomi_login_dialog_title),
            getString(R.string.xiaomi_login_dialog_message),
            getString(R.string.xiaomi_login_dialog_positive),
            getString(R.string.xiaomi_login_dialog_negative),
            { LoginHelper.getInstance().login(requireActivity()) }
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_note_detail, menu)
    }

    /**
     * Up finishes the host activity. Share sends the title as subject and the content as plain
     * text through a chooser. The more action only logs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> { activity?.finish(); true }
            R.id.action_share -> {
                Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"; putExtra(Intent.EXTRA_SUBJECT, noteTitle); putExtra(Intent.EXTRA_TEXT, noteContent)
                }.let { startActivity(Intent.createChooser(it, getString(R.string.share_note_chooser))) }
                true
            }
            R.id.action_more -> { Logger.d("NoteDetailFragment", "Show more options"); true }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView(); chatRecyclerView = null; aiChatSession = null
    }

    /**
     * The title field found by tag takes priority, and the early return means a different focused
     * field keeps its focus in that case.
     */
    override fun onStop() {
        super.onStop()
        // 优先清除标题输入框的焦点，否则清除当前获得焦点的输入框
        val recyclerView = chatRecyclerView
        if (recyclerView != null) {
            val titleEditText: EditText? = recyclerView.findViewWithTag("title_edit")
            if (titleEditText != null) { titleEditText.clearFocus(); return }
        }
        val focusedView = view?.findFocus()
        if (focusedView is EditText) { focusedView.clearFocus() }
    }

    private val expandableItemTypes = setOf(
        ChatItemType.USER_MESSAGE,
        ChatItemType.AI_TEXT,
        ChatItemType.EDIT_CONFIRM,
        ChatItemType.THINKING_EXECUTION
    )

    private val createdTimeMillis: Long = System.currentTimeMillis()

    /**
     * The same object is passed to the adapter and to each AiChatSession, so list actions behave
     * the same on this screen and in the panel.
     */
    private val chatItemListener = object : ChatAdapter.Listener {
        override fun onTitleChanged(newTitle: String) { noteTitle = newTitle; viewModel.updateTitle(newTitle) }
        override fun onItemLongClick(item: ChatItem) {  }
        override fun onCalendarCancel(item: ChatItem, info: CalendarEventInfo, position: Int) {
            // A stored event id is synced before the item is cancelled, and the toast shows even
            // when there is no id.
            val start = info.eventId
            if (start != null) { CalendarHelper.syncEvent(start, requireContext()) }
            viewModel.chatActions.cancelCalendar(item, position, null)
            Toast.makeText(requireContext(), getString(R.string.editor_calendar_cancelled), Toast.LENGTH_SHORT).show()
        }
        override fun onCardClick(item: ChatItem) {
            // While analyzing, card clicks only show a toast, and neither mind maps nor the editor
            // open.
            if (analyzingPhase != AnalyzingPhase.NONE) {
                Toast.makeText(requireContext(), getString(R.string.ai_analyzing_no_view), Toast.LENGTH_SHORT).show()
                return
            }
            when (item.type) {
                ChatItemType.MIND_MAP -> { mindMapHandler?.invoke(item.text, item.noteId) }
                ChatItemType.SUB_CONTENT -> {
                    // Sub-content cards with a note id of zero or less are ignored.
                    if (item.noteId > 0) {
                        returningFromEditor = true
                        NoteEditorActivity.NoteEditorLauncher.start(requireActivity(), item.noteId)
                    }
                }
                else -> {}
            }
        }
        // A false return means the edit was not applied, and the toast reports the character
        // limit.
        override fun onEditConfirmApply(noteId: Long) {
            if (!viewModel.chatActions.applyEditConfirm(noteId, null)) { Toast.makeText(requireContext(), getString(R.string.edit_confirm_char_limit_exceeded), Toast.LENGTH_SHORT).show() }
        }
        // The tapped item is ignored: the newest user message is resent with its stored image
        // paths. With no user message, nothing happens. A metadata entry that is not a list
        // resends with no images.
        override fun onRetry(item: ChatItem) {
            // 取最后一条用户消息，带其图片重新发送
            val lastUserMsg = viewModel.chatState.items.findLast { it.type == ChatItemType.USER_MESSAGE } ?: return
            @Suppress("UNCHECKED_CAST")
            val paths = (lastUserMsg.metadata?.get("imageLocalPaths") as? List<String>) ?: emptyList()
            viewModel.sendMessage(lastUserMsg.text, emptyList(), emptyList(), paths)
        }
        // The result is stored either way, but the calendar is synced only for a confirmed result
        // that carries an event id.
        override fun onCalendarResult(item: ChatItem, position: Int, isConfirmed: Boolean, eventId: Long?) {
            viewModel.chatActions.setCalendarResult(item, position, isConfirmed)
            if (isConfirmed && eventId != null) { CalendarHelper.syncEvent(eventId, requireContext()) }
        }
        // Opens the editor for this fragment's note, not for the tapped item's note id.
        override fun onEditNoteClick(item: ChatItem, view: View) {
            if (analyzingPhase != AnalyzingPhase.NONE) {
                Toast.makeText(requireContext(), getString(R.string.ai_analyzing_no_edit), Toast.LENGTH_SHORT).show()
                return
            }
            returningFromEditor = true
            NoteEditorActivity.NoteEditorLauncher.start(requireActivity(), noteId, false)
        }
        override fun onCopySubContent(item: ChatItem) {
            val text = item.text
            if (text.isBlank()) return
            // The clip carries plain text plus HTML. The span attribute holds the URI-encoded text
            // and the body holds the HTML-escaped text, so "a<b" gives data-mi-markdown="a%3Cb"
            // and the body a&lt;b.
            val parsedHtml = "<span data-mi-markdown=\"${Uri.encode(text)}\">${TextUtils.htmlEncode(text)}</span>"
            (requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newHtmlText("markdown", text, parsedHtml))
            Toast.makeText(requireContext(), R.string.sub_content_copy_success, Toast.LENGTH_SHORT).show()
        }
        override fun onAddToCalendar(item: ChatItem, info: CalendarEventInfo, position: Int) {
            val executeBlock: () -> Unit = {
                viewModel.chatActions.setCalendarResult(item, position, true)
                info.eventId?.let { CalendarHelper.syncEvent(it, requireContext()) }
            }
            val ctx = requireContext()
            val hasReadPermission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
            val hasWritePermission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED

            // With both calendar permissions the result is set and synced at once; otherwise the
            // same block waits in pendingCalendarAction for the permission callback.
            if (hasReadPermission && hasWritePermission) executeBlock()
            else {
                pendingCalendarAction = executeBlock
                multiplePermissionLauncher.launch(arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), null)
            }
        }
        override fun onItemConfirm(item: ChatItem) { viewModel.confirmItem(item) }
        override fun onItemDismiss(item: ChatItem) { viewModel.dismissItem(item) }
        // Regeneration uses the view model's currently active session.
        override fun onRegenerate(item: ChatItem) { viewModel.chatActions.regenerate(item, viewModel.activeSession) }
        override fun onEventCreated(eventId: Long) { }
        // Uses the same clipboard format as onCopySubContent, but without the blank-text check.
        override fun onCopyText(item: ChatItem) {
            val content = item.text ?: return
            val htmlText = "<span data-mi-markdown=\"${Uri.encode(content)}\">${TextUtils.htmlEncode(content)}</span>"
            (requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newHtmlText("markdown", content, htmlText))
            Toast.makeText(requireContext(), R.string.sub_content_copy_success, Toast.LENGTH_SHORT).show()
        }
        override fun onEditConfirmDiscard(eventId: Long) { viewModel.chatActions.discardEditConfirm(eventId) }
    }

    private var lastSelectedPosition: Int = 0

    /**
     * 未登录时弹出登录框，否则打开 AI 对话面板
     */
    private fun openAiChat() {
        // Login is checked first, and the panel opens only for a logged-in account while the
        // fragment is attached.
        if (!isXiaomiAccountLoggedIn) { showLoginDialog(); return }
        val activity = activity ?: return

        aiChatSession = AiChatSession(
            activity,
            viewLifecycleOwner,
            viewModel,
            speechRecognitionManager,
            noteTitle,
            chatItemListener,
            getString(R.string.ai_note_ask_hint_default),
            {
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intentLauncher.launch(cameraIntent)
            },
            {
                getContentLauncher.launch("image/*")
            },
            { customMessage ->
                val labels = customMessage.toEnglishIntentLabels()
                viewModel.sendMessage("", labels, customMessage.candidateNoteIds, customMessage.imagePaths)
            },
            { }
        ).also { it.show() }
    }
}
