/*
 * Routes an incoming open request to the right note editor and then closes itself. onCreate takes
 * the note id from an extra or from the last segment of the data URI. It also reads a uuid from
 * the URI query, a route type and a hidden-notes flag, then hands routing to
 * ShareDelegate.ObserveRouting. Hidden-notes entries first show a PasswordController page, and
 * each verified event opens the pending note as private. openNoteEditor loads the note and chooses
 * the mind-map host, the handwriting editor, a list screen's detail pane, the lite editor or the
 * full editor. pendingNoteId, passwordPageLaunched and the controller's lock state are saved so
 * that a recreated activity resumes an in-flight verification instead of routing again.
 */
package com.miui.notes.notesui.feature.note.presentation.router

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import bk.NoteRepositoryHelper
import bl.NotesBaseActivity
import com.miui.notes.notesui.feature.note.presentation.editor.webview.NoteEditorActivity
import com.miui.notes.storage.entity.NoteEntity
import di.LiteEditorRouter
import gh.HostRouter
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import m7.ResultUtils
import ui.ContentNormalizer
import ui.ElevationHelper
import um.ShareDelegate
import yk.LockState
import yk.PasswordController
import yk.PasswordPreferences
import ym.ExternalNoteHandleResolver
import ym.Found
import ym.UuidHelper

class NoteRouterActivity : NotesBaseActivity() {

    @Inject
    lateinit var viewModel: ShareDelegate
    @Inject
    lateinit var externalNoteHandleResolver: ExternalNoteHandleResolver
    @Inject
    lateinit var passwordPreferences: PasswordPreferences
    @Inject
    lateinit var hostRouter: HostRouter
    @Inject
    lateinit var liteEditorRouter: LiteEditorRouter

    @Inject
    lateinit var noteRepositoryHelper: NoteRepositoryHelper

    // 密码验证与重建恢复所需的本地状态
    private var pendingNoteId: Long = -1L
    /**
     * Set before openNoteEditor's first suspension, so only the first call opens an editor;
     * onSaveInstanceState also reads it to stop reporting an in-flight verification.
     */
    private var routingStarted: Boolean = false
    /**
     * Becomes true once the password page reaches UNLOCKING. It is one of the conditions for
     * saving the in-flight flag.
     */
    private var passwordPageLaunched: Boolean = false
    /**
     * Held so that onDestroy and the restore path in onCreate can reach the current controller.
     */
    private var passwordGate: PasswordController? = null
    /** 🔑 是否强制以思维导图模式打开编辑器（来自 extra_force_mindmap） */
    private var forceMindmap: Boolean = false

    /**
     * 通过外部句柄解析 noteId（可附带 uuid），无法解析时返回 -1。
     */
    suspend fun resolveNoteId(uuid: String?, noteId: Long): Long {
        // Non-positive ids are returned unchanged, so -1 stays -1 and 0 stays 0; only positive ids
        // go through the resolver.
        if (noteId <= 0) return noteId
        val result = externalNoteHandleResolver.resolve(noteId, uuid, false)
        // A Found result yields the id of the resolved note, which can differ from the id passed
        // in; every other result is logged and mapped to -1.
        if (result is Found) {
            return result.note.id
        }
        Log.w(
            AGENTIC_TAG,
            "[AgenticNote][NoteRouterActivity] 句柄无法解析($result)，拒绝跳转，noteId=$noteId, hasUuid=${uuid != null}"
        )
        return -1L
    }

    /**
     * 启动指定状态的密码解锁页，并观察状态机推进。
     * @param initialLock 密码页首次展示的状态：LOCK(独立启动路由) / UNLOCKING(重建/已验证归来)
     */
    private fun launchPasswordPage(initialLock: LockState) {
        val gate = PasswordController(
            context = this,
            owner = this,
            verifier = passwordPreferences,
            isCreationMode = false,
            initialLock = initialLock,
        )
        // Stored before the collectors start, so the caller can set inFlight on this controller
        // right after this method returns.
        passwordGate = gate
        // Whatever result the controller reports, it is disposed and the router finishes.
        gate.onResult = {
            gate.dispose()
            finish()
        }
        lifecycleScope.launch {
            // Records that verification began so a later onSaveInstanceState can mark it as in
            // flight.
            gate.lockState.collect { state ->
                if (state == LockState.UNLOCKING) {
                    passwordPageLaunched = true
                }
            }
        }
        lifecycleScope.launch {
            gate.verifiedEvents.collect {
                // Each verified event opens the pending note as private; a pendingNoteId of 0 or
                // -1 leaves the event with no effect.
                if (pendingNoteId > 0) {
                    openNoteEditor(pendingNoteId, isPrivate = true)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes whichever controller is current when the activity is destroyed.
        passwordGate?.dispose()
    }

    companion object {
        const val DEFAULT_ROUTE_CODE = 0

        private const val TAG = "NoteRouterActivity"
        private const val AGENTIC_TAG = "AgenticNote"

        private const val KEY_NOTE_ID = "extra_note_id"
        private const val KEY_UUID = "uuid"
        private const val EXTRA_ROUTE_TYPE = "extra_route_type"
        private const val EXTRA_FORCE_MINDMAP = "extra_force_mindmap"
        private const val EXTRA_OPEN_IN_DETAIL_PANE = "extra_open_in_detail_pane"
        private const val EXTRA_ALREADY_UNLOCKED = "extra_already_unlocked"
        private const val EXTRA_OPEN_NOTE_ID = "extra_open_note_id"
        private const val EXTRA_OPEN_NOTE_IN_DETAIL_PANE = "extra_open_note_in_detail_pane"
        private const val STATE_VERIFY_IN_FLIGHT = "state_verify_in_flight"
        private const val STATE_PENDING_NOTE_ID = "state_pending_note_id"

        private const val PRIVATE_NOTE_LIST_ACTIVITY_CLASS =
            "com.miui.notes.notesui.feature.note.presentation.privatenotes.PrivateNoteListActivity"
        private const val AI_NOTE_LIST_ACTIVITY_CLASS =
            "com.miui.notes.notesui.feature.note.presentation.list.AINoteListActivity"

        /**
         * Blank mind-map document used when the note content is neither mind-map content nor text
         * starting with a brace.
         */
        private const val EMPTY_MINDMAP_CONTENT =
            "{\"isMap\":true,\"title\":\"\",\"thumbnail\":\"\",\"content\":\"\"}"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A positive extra wins. Otherwise a data URI ending in "/42" gives 42, and a non-numeric
        // or absent last segment gives -1.
        val inputExtra = intent.getLongExtra(KEY_NOTE_ID, -1L)
        val noteId = if (inputExtra > 0) inputExtra
        else intent.data?.lastPathSegment?.toLongOrNull() ?: -1L

        // 从 URI 解析 uuid
        val inputUuidResult = runCatching { intent.data?.getQueryParameter(KEY_UUID) }
        // runCatching guards getQueryParameter, which throws on opaque URIs; a failure yields null
        // before normalization.
        val uuid = UuidHelper.normalize(inputUuidResult.getOrNull())

        // 获取路由类型
        val rawRouteType = intent.getStringExtra(EXTRA_ROUTE_TYPE)
        // An explicit route type is used as given; without one, a positive id gives "id" and
        // anything else gives "recent".
        val routeType = rawRouteType ?: if (noteId > 0) "id" else "recent"

        // 检查隐私标记
        val isFromHiddenNotes = intent.getBooleanExtra("com.miui.notes.is_hidden", false)

        // 🔑 检查是否强制以思维导图模式打开
        forceMindmap = intent.getBooleanExtra(EXTRA_FORCE_MINDMAP, false)

        AppLogger.verbose(TAG, "路由类型: $routeType, noteId: $noteId, isHidden: $isFromHiddenNotes, forceMindmap: $forceMindmap")

        // 进程重建恢复：密码验证进行中，等待原验证结果
        val inFlightOnRecreate = isFromHiddenNotes &&
            savedInstanceState?.getBoolean(STATE_VERIFY_IN_FLIGHT, false) == true
        // Without saved state, or on a first launch, this is -1, so the restore branch below is
        // skipped.
        val restoredPendingId = savedInstanceState?.getLong(STATE_PENDING_NOTE_ID, -1L) ?: -1L
        // 进程重建恢复：inFlight，等待原验证结果
        if (inFlightOnRecreate && restoredPendingId > 0) {
            // Restore needs both the hidden-notes intent and a saved in-flight flag. It returns
            // early, so ObserveRouting is not started a second time.
            AppLogger.info(TAG, "重建恢复：密码验证进行中，等待原验证结果, noteId=$restoredPendingId")
            pendingNoteId = restoredPendingId
            passwordPageLaunched = true
            // The gate must be created here before inFlight is set on it below, because
            // passwordGate is null until launchPasswordPage assigns it.
            launchPasswordPage(initialLock = LockState.UNLOCKING)
            // 标记验证进行中
            passwordGate?.inFlight?.set(true)
            return
        }

        // 隐私入口：先展示密码页
        if (isFromHiddenNotes) {
            // Recorded before the gate starts so the verified-event collector can open this note;
            // routing below still starts for this entry.
            pendingNoteId = noteId
            launchPasswordPage(initialLock = LockState.LOCK)
        }

        // 按路由类型异步分发
        lifecycleScope.launch {
            // Launched in lifecycleScope, so the routing coroutine is cancelled when the activity
            // is destroyed.
            viewModel.ObserveRouting(
                routeType = routeType,
                context = this@NoteRouterActivity,
                uuid = uuid,
                noteId = noteId,
                isFromHiddenNotes = isFromHiddenNotes
            )
        }
    }

    /**
     * 加载笔记并按类型（思维导图/手写/普通）打开对应编辑器，完成后结束当前页面。
     */
    private suspend fun openNoteEditor(noteId: Long, isPrivate: Boolean) {
        if (routingStarted) return
        routingStarted = true
        (getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(202)
        // The note may be null; loadContent still receives it, and a null note makes both type
        // checks below false.
        val note: NoteEntity? = withContext(Dispatchers.IO) {
            viewModel.LoadNoteEntityBlock(noteId)
        }
        val content: String = withContext(Dispatchers.IO) {
            viewModel.loadContent(note)
        }
        // 🔑 思维导图判定：强制标记、noteType 为 mindmap，或内容本身为思维导图格式
        val isMindMap = forceMindmap || note?.noteType == "mindmap" || ElevationHelper.isMindMapContent(content)
        val isHandwrite = note?.noteType == "handwrite"
        // && short-circuits, so the password store is only queried for private opens; the result
        // is used only in the detail-pane branch.
        val shouldRequireVerify = isPrivate && withContext(Dispatchers.IO) { passwordPreferences.isPasswordSet() }
        Log.i(
            AGENTIC_TAG,
            "[AgenticNote][NoteRouterActivity] openNoteEditor: noteId=$noteId, isMindMap=$isMindMap, isHandwrite=$isHandwrite, docIsPrivate=${note?.isPrivate}, contentLen=${content.length}"
        )

        // A mind map takes precedence over handwriting, and handwriting over ordinary text.
        if (isMindMap) {
            // 内容不是合法思维导图 JSON 时使用空白思维导图模板
            val mindMapContent = ContentNormalizer.normalize(
                if (ElevationHelper.isMindMapContent(content) ||
                    (!content.isBlank() && content.trim().startsWith("{"))
                ) {
                    // Content like "{\"a\":1}" that is not recognized as a mind map is still
                    // passed through because it starts with a brace, while "" or plain text gets
                    // the empty template.
                    content
                } else {
                    EMPTY_MINDMAP_CONTENT
                }
            )
            hostRouter.buildIntent(
                this@NoteRouterActivity,
                noteId,
                mindMapContent,
            ).apply {
                // CLEAR_TASK together with NEW_TASK starts the mind-map host in a cleared task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }.also { startActivity(it) }
        } else if (isHandwrite) {
            openHandwriteEditor(noteId, note)
        } else {
            // The detail pane is used only when the caller asked for it and the device counts as
            // large-screen.
            val launchedFromDetailPane = intent.getBooleanExtra(EXTRA_OPEN_IN_DETAIL_PANE, false) &&
                ResultUtils.isLargeScreen(this@NoteRouterActivity)
            if (launchedFromDetailPane) {
                if (shouldRequireVerify) {
                    NoteEditorActivity.startWithTransition(
                        this@NoteRouterActivity,
                        noteId = noteId,
                        needsVerify = true,
                        fromHiddenNotes = true,
                    )
                } else if (isPrivate && ResultUtils.isLargeScreen(this@NoteRouterActivity)) {
                    // A private note with no password set opens in the private list, flagged as
                    // already unlocked and targeting this note.
                    Intent().apply {
                        setClassName(
                            this@NoteRouterActivity,
                            PRIVATE_NOTE_LIST_ACTIVITY_CLASS,
                        )
                        putExtra(EXTRA_ALREADY_UNLOCKED, true)
                        putExtra(EXTRA_OPEN_NOTE_ID, noteId)
                        flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }.also { startActivity(it) }
                } else {
                    // Non-private notes open in the AI note list, which is told to show this note
                    // in its detail pane.
                    Intent().apply {
                        setClassName(
                            this@NoteRouterActivity,
                            AI_NOTE_LIST_ACTIVITY_CLASS,
                        )
                        putExtra(EXTRA_OPEN_NOTE_ID, noteId)
                        putExtra(EXTRA_OPEN_NOTE_IN_DETAIL_PANE, true)
                        flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }.also { startActivity(it) }
                }
            } else if (liteEditorRouter.isEnabled() && !isPrivate) {
                // Only non-private notes reach the lite editor; if it cannot open the note, the
                // fallback starts the full editor.
                liteEditorRouter.open(
                    context = this@NoteRouterActivity,
                    noteId = noteId,
                    fallback = { id ->
                        NoteEditorActivity.startWithTransition(
                            this@NoteRouterActivity,
                            noteId = id,
                            needsVerify = isPrivate,
                            fromHiddenNotes = isPrivate,
                        )
                    },
                )
            } else {
                NoteEditorActivity.startWithTransition(
                    this@NoteRouterActivity,
                    noteId = noteId,
                    needsVerify = isPrivate,
                    fromHiddenNotes = isPrivate,
                )
            }
        }
        // Reached on every branch, including a handwriting intent that could not be built, so the
        // router never stays on screen.
        finish()
    }

    /**
     * 解析手写笔记的启动 Intent 并打开；无法解析时记录警告。
     */
    private suspend fun openHandwriteEditor(noteId: Long, note: NoteEntity?) {
        val handwriteIntent = withContext(Dispatchers.IO) {
            noteRepositoryHelper.buildHandwriteIntent(this@NoteRouterActivity, note, noteId)
        }
        if (handwriteIntent != null) {
            // Assigning flags replaces any flags the helper already set on the intent.
            handwriteIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(handwriteIntent)
        } else {
            Log.w(
                AGENTIC_TAG,
                "[AgenticNote][NoteRouterActivity] openHandwriteEditor: cannot resolve handwrite intent, noteId=$noteId"
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // 配置变更导致的暂停不视为已进入密码验证
        if (!isChangingConfigurations) {
            // A pause caused by a configuration change is ignored. Any other pause while the gate
            // is UNLOCKING counts as the password page having launched.
            val lockState = passwordGate?.lockState?.value
            if (lockState == LockState.UNLOCKING) {
                passwordPageLaunched = true
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 仅在密码验证进行中时标记 inFlight，供重建后恢复等待
        val inFlight = !routingStarted && pendingNoteId > 0 && passwordPageLaunched &&
            passwordGate?.lockState?.value == LockState.UNLOCKING
        // With pendingNoteId 42, routing not started, the page launched and the state UNLOCKING,
        // this saves true. After openNoteEditor sets routingStarted, it saves false.
        outState.putBoolean(STATE_VERIFY_IN_FLIGHT, inFlight)
        // Saved on every call, but onCreate only uses it when the in-flight flag is also true.
        outState.putLong(STATE_PENDING_NOTE_ID, pendingNoteId)
        Log.i(
            AGENTIC_TAG,
            "[AgenticNote][NoteRouterActivity] onSaveInstanceState: inFlight=$inFlight, pendingNoteId=$pendingNoteId, passwordPageLaunched=$passwordPageLaunched"
        )
    }
}
