/*
 * Hosts a NoteDetailFragment in R.id.fragment_container and builds its arguments from the launch
 * intent's extras. On a fresh start there are two paths. In analyzing mode, the arguments come
 * straight from the extras, and the phase name is parsed with a fallback. Otherwise the document
 * is loaded from NoteRepository on the IO dispatcher, and the activity finishes if the id is
 * absent or no document is found. When saved state exists, nothing is added, and configuration
 * changes only reapply the layout UI mode.
 */
package com.miui.notes.notesui.feature.note.presentation.detail

import analyzing.AnalyzingNoteHandler
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.miui.notes.R
import com.miui.notes.storage.repository.NoteRepository
import core.NotesPreferences
import core.ViewModelFactory
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLog
import miuix.appcompat.app.LayoutUiModeHelper
import notehandler.NoteDetailHandler
import phase.AnalyzingPhase

/**
 * 笔记详情 Activity - Fragment 宿主
 *
 * 此 Activity 是一个轻量级宿主容器，用于托管 NoteDetailFragment。
 */
@AndroidEntryPoint
class NoteDetailActivity : Hilt_NoteDetailActivity() {
    @Inject
    lateinit var documentRepository: NoteRepository

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var notesPreferences: NotesPreferences

    /**
     * Registered as a property initializer, so registration happens before the activity reaches
     * STARTED, as the result API requires; the empty callback discards any result.
     */
    val activityResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { }

    /**
     * Only logs and never alters finishing; super.finish always runs, whatever the extras hold.
     */
    override fun finish() {
        // 非新建笔记时跳过自动归档，仅记录日志
        val isAnalyzing = intent.getBooleanExtra("extra_is_analyzing", false)
        if (!isAnalyzing) {
            val noteId = intent.getLongExtra("extra_note_id", -1L)
            // The check on noteId greater than 0 excludes the -1 default and also a 0 id, so
            // neither is logged.
            if (noteId > 0) {
                AppLog.info("NoteDetailActivity", "NoteDetailActivity: 非新建笔记(noteId=$noteId)，跳过自动归档")
            }
        }
        super.finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Runs after super so the helper sees the already updated configuration.
        LayoutUiModeHelper.autoSetLayoutUiMode(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note_detail)

        // Adding again here would place a second fragment in the same container on top of the
        // restored one.
        if (savedInstanceState != null) {
            // 配置变更后恢复，Fragment 已由系统重建
            return
        }

        val noteId = intent.getLongExtra("extra_note_id", -1L)
        val isAnalyzing = intent.getBooleanExtra("extra_is_analyzing", false)
        val analyzingNoteId = intent.getLongExtra("extra_analyzing_note_id", -1L)

        // 分析模式：直接用 analyzingNoteId 创建 Fragment
        if (isAnalyzing && analyzingNoteId != -1L) {
            val audioPath = intent.getStringExtra("extra_audio_path")
            val analyzingPhaseStr = intent.getStringExtra("extra_analyzing_phase")
            // 解析 phase，缺失或无效时回退为 TRANSCRIBING
            val analyzingPhase =
                analyzingPhaseStr
                    ?.let { name ->
                        try {
                            // valueOf is case-sensitive and throws on an unknown name, so a value
                            // such as a lowercase "transcribing" also ends up as TRANSCRIBING.
                            AnalyzingPhase.valueOf(name)
                        } catch (e: Exception) {
                            AnalyzingPhase.TRANSCRIBING
                        }
                    }
                    ?: AnalyzingPhase.TRANSCRIBING
            val fragment = NoteDetailFragment()
            val args = Bundle()
            args.putBoolean("is_analyzing", true)
            args.putLong("analyzing_note_id", analyzingNoteId)
            // The same analyzing id is stored under both keys, so the fragment finds an id under
            // note_id on either path.
            args.putLong("note_id", analyzingNoteId)
            args.putString("audio_path", audioPath)
            args.putString("analyzing_phase", analyzingPhase.name)
            fragment.arguments = args
            // The handler is set on the instance before commit and, unlike the arguments, is not
            // stored in the Bundle.
            fragment.mindMapHandler = AnalyzingNoteHandler(this, 1)
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit()
            return
        }

        // Only the -1 default counts as missing; 0 or other negative ids go on to the repository
        // lookup.
        if (noteId == -1L) {
            AppLog.error("NoteDetailActivity", "NoteDetailActivity: 缺少 noteId")
            finish()
            return
        }

        // 使用协程在后台查询笔记数据，避免阻塞主线程
        lifecycleScope.launchWhenStarted {
            val document =
                withContext(Dispatchers.IO) {
                    documentRepository.getDocument(noteId)
                }
            if (document == null) {
                AppLog.error("NoteDetailActivity", "NoteDetailActivity: 笔记不存在 id=$noteId")
                finish()
                return@launchWhenStarted
            }

            // 创建 NoteDetailFragment 并传递数据
            val fragment = NoteDetailFragment()
            val args = Bundle()
            // document.id is used rather than the intent's noteId.
            args.putLong("note_id", document.id)
            args.putString("note_title", document.title)
            args.putString("note_content", document.content)
            args.putLong("note_created_at", document.createdAt)
            args.putString("audio_path", document.audioPath)
            fragment.arguments = args

            // 注入 mindMapHandler
            fragment.mindMapHandler = NoteDetailHandler(this@NoteDetailActivity, 1)

            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit()
        }
    }

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }
}
