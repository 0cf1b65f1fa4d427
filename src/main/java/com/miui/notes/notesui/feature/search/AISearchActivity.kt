/*
 * Hosts the AI search screen: on first creation it places a SearchFragment seeded with an optional
 * query extra, then serves as that fragment's navigation and search listener. Plain notes open
 * through a search-result intent from hostRouter that carries the fragment's current non-blank
 * query. Handwritten notes are resolved asynchronously by navigationState behind a cancellable
 * progress dialog. pendingJobs, currentNoteId and loadingDialog together track the handwrite load
 * in flight, handleNavResult turns its NavResult into an activity or a toast, and onDestroy
 * cancels whatever is still pending.
 */
package com.miui.notes.notesui.feature.search

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope

import aisearch.SearchListener

import base.BaseActivity

import com.miui.notes.R
import com.miui.notes.core.navigation.NavIntent
import com.miui.pad.feature.notes.multihandwrite.LruLinkedHashMap

import handwrite.EngineUnavailable
import handwrite.NavResult
import handwrite.NavigationState
import handwrite.NeedsMpfDownload
import handwrite.NetworkError
import handwrite.OpenMindmap
import handwrite.OpenNote
import handwrite.Unsupported

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import log.AppLogger

import navigation.ColumnEntityStrategy
import navigation.HostRouter

import navigator.NoteNavigationListener

import share.ShareDelegate

import com.miui.notes.R.string as AppStrings

import util.ActivityLifecycleHelper

class AISearchActivity : BaseActivity(9), NoteNavigationListener, SearchListener {

    /**
     * Used by openHandwriteNote and openMindmap; reading this lateinit property before it is
     * assigned throws UninitializedPropertyAccessException.
     */
    lateinit var appNavigator: ColumnEntityStrategy

    lateinit var hostRouter: HostRouter

    lateinit var shareDelegate: ShareDelegate

    /**
     * Its suspending resolve(noteId) runs inside the coroutine started by navigateToHandwriteNote,
     * and the NavResult it returns decides what handleNavResult opens or shows.
     */
    lateinit var navigationState: NavigationState

    private val lruCache: LinkedHashMap<Long, Intent> = LruLinkedHashMap(16, 0.75f, true, 3)

    // 异步任务管理 Map<noteId, Job>
    private val pendingJobs = mutableMapOf<Long, Job>()

    // loading dialog
    private var loadingDialog: ProgressDialog? = null

    // 记录当前正在加载的 noteId
    private var currentNoteId: Long = -1L

    private var pendingNoteId: Long = -1L

    private var pendingQuery: String? = null

    /**
     * Assigned in onCreate because registerForActivityResult must be called before the activity
     * reaches STARTED; openNote launches through it.
     */
    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    companion object {
        private const val TAG = "AISearchActivity"
        private const val EXTRA_INITIAL_QUERY = "extra_initial_query"

        // The extra is written only for a non-null query, so onCreate reads null both when no
        // query is given and when null is passed.
        fun createIntent(context: Context, initialQuery: String? = null): Intent {
            return Intent(context, AISearchActivity::class.java).apply {
                if (initialQuery != null) {
                    putExtra(EXTRA_INITIAL_QUERY, initialQuery)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_search)

        appCompatActionBar?.h()

        activityResultLauncher = registerForActivityResult(
            e.n()
        ) { }

        // After recreation the fragment manager restores the existing SearchFragment, so the
        // initial query is read and the fragment placed only on first creation.
        if (savedInstanceState == null) {
            val initialQuery = intent.getStringExtra(EXTRA_INITIAL_QUERY)
            val searchFragment = SearchFragment.newInstance(
                initialQuery = initialQuery
            )
            supportFragmentManager.commit {
                replace(R.id.fragment_container, searchFragment)
            }
        }
    }

    /**
     * Skips the default back handling and always closes with RESULT_CANCELED.
     */
    override fun onBackPressed() {
        closeActivity()
    }

    override fun onCloseRequested(): Boolean {
        closeActivity()
        return true
    }

    private fun closeActivity() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Results arrive from coroutines that can finish late, so toasts are dropped once the activity
     * is finishing or destroyed.
     */
    private fun showToast(msgResId: Int) {
        if (isFinishing || isDestroyed) return
        Toast.makeText(this, msgResId, Toast.LENGTH_SHORT).show()
    }

    /**
     * The dialog is dismissed only while the activity is alive, but the reference and
     * currentNoteId are reset in every case, so a later navigateToHandwriteNote sees no load in
     * progress.
     */
    private fun dismissLoading() {
        if (!isFinishing && !isDestroyed) {
            loadingDialog?.dismiss()
        }
        loadingDialog = null
        currentNoteId = -1L
    }

    /**
     * NeedsMpfDownload, EngineUnavailable and Unsupported share the engine-unavailable message,
     * NetworkError gets its own text, and only OpenNote and OpenMindmap start an activity.
     */
    private fun handleNavResult(result: NavResult) {
        when (result) {
            is OpenNote -> {
                startActivity(hostRouter.createNoteIntent(this, result.path, result.noteId))
            }
            is OpenMindmap -> {
                startActivity(hostRouter.createMindmapIntent(this, result.content))
            }
            is NeedsMpfDownload -> {
                AppLogger.w(TAG, "navigateToHandwriteNote: unexpected NeedsMpfDownload")
                showToast(AppStrings.handwrite_engine_unavailable)
            }
            is EngineUnavailable -> showToast(AppStrings.handwrite_engine_unavailable)
            is NetworkError -> showToast(AppStrings.ota_download_network_error)
            is Unsupported -> showToast(AppStrings.handwrite_engine_unavailable)
        }
    }

    override fun openHandwriteNote(noteId: Long) {
        appNavigator.navigate(NavIntent.HandwriteNote(noteId))
    }

    override fun openMindmap(noteId: Long, content: String) {
        appNavigator.navigate(NavIntent.Mindmap(content, noteId))
    }

    /**
     * Always returns false without using the query.
     */
    override fun onQuerySubmitted(query: String): Boolean {
        return false
    }

    override fun openNote(noteId: Long) {
        // The query is null when the container holds no SearchFragment or the query is blank, so "
        // " becomes null while "cat" is passed on.
        val searchFragment = supportFragmentManager.findFragmentById(R.id.fragment_container) as? SearchFragment
        // 空白查询词不传递
        val query = searchFragment?.let { fragment ->
            fragment.viewModel.uiState.value.query.takeUnless { it.isBlank() }
        }
        lifecycleScope.launch {
            pendingNoteId = noteId
            pendingQuery = query
            activityResultLauncher.launch(hostRouter.createSearchResultIntent(this@AISearchActivity, noteId, query))
        }
    }

    /**
     * Example: while note 3 loads, tapping note 3 again returns here. Tapping note 7 cancels and
     * removes job 3, dismisses its dialog, sets currentNoteId to 7 and starts a new dialog and
     * job.
     */
    override fun navigateToHandwriteNote(noteId: Long) {
        if (pendingJobs.containsKey(noteId)) {
            AppLogger.i(TAG, "navigateToHandwriteNote: already navigating noteId=$noteId, ignoring")
            return
        }
        // 切换到另一篇笔记时，取消上一篇的加载
        val previousNoteId = currentNoteId
        if (previousNoteId != -1L && previousNoteId != noteId) {
            pendingJobs[previousNoteId]?.cancel()
            pendingJobs.remove(previousNoteId)
            loadingDialog?.dismiss()
            loadingDialog = null
            AppLogger.i(TAG, "navigateToHandwriteNote: cancelled previous loading noteId=$previousNoteId")
        }
        currentNoteId = noteId
        if (!isFinishing && !isDestroyed) {
            val onResult: (NavResult) -> Unit = { result -> handleNavResult(result) }
            val dialog = ProgressDialog(this)
            dialog.setCancelable(true)
            // Cancelling the dialog cancels this note's job and clears currentNoteId, so the next
            // tap on any note starts fresh.
            dialog.setOnCancelListener {
                pendingJobs.remove(noteId)?.cancel()
                currentNoteId = -1L
            }
            loadingDialog = dialog
            dialog.show()
            // Once resolve returns, the dialog and tracking state are cleared before
            // handleNavResult runs.
            val job = lifecycleScope.launch {
                val result = navigationState.resolve(noteId)
                dismissLoading()
                pendingJobs.remove(noteId)
                onResult(result)
            }
            // Stored under its noteId so the duplicate check, the dialog's cancel listener and
            // onDestroy can find the job.
            pendingJobs[noteId] = job
            return
        }
        AppLogger.w(TAG, "navigateToHandwriteNote: Activity finishing/destroyed, skip showing dialog")
    }

    override fun onDestroy() {
        // 取消所有待处理的异步任务
        for (job in pendingJobs.values) {
            job.cancel()
        }
        pendingJobs.clear()
        // 清理 loading 状态
        loadingDialog?.dismiss()
        loadingDialog = null
        currentNoteId = -1L
        ActivityLifecycleHelper.onDestroy(this, TAG)
        super.onDestroy()
    }
}
