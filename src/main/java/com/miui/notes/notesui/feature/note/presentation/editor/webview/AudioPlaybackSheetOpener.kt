/*
 * Opens the playback bottom sheet for one audio file of a note. Data is loaded off the main
 * thread, a legacy analysis may be started for non-main audio, and then an AudioPlaybackController
 * is built from the fragment's collaborators and stored on the fragment. The inflated views are
 * assigned to the controller before bindViews runs. The two-page text pager (summary at page 0,
 * original at page 1) is filled with results that are masked while the note's pipeline is still
 * transcribing or summarizing. The sheet is then configured and shown once the keyboard is hidden.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

import analysis.AudioAnalysisTracker
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger as Logger2
import playback.AudioInsetsListener
import playback.AudioPageChangeCallback
import playback.AudioPlaybackController
import playback.AudioSeekBarListener
import playback.AudioTextPagerAdapter
import miuix.bottomsheet.BottomSheetModal
import com.miui.notes.R
import androidx.datastore.preferences.protobuf.ViewUtils
import java.io.File

internal object AudioPlaybackSheetOpener {

    suspend fun open(
        fragment: NoteEditorFragment,
        audioFileName: String,
        audioFile: File,
        index: Int,
        isFromMain: Boolean
    ) {
        // Notes with noteId 0 or below skip the database and get an empty AudioData.
        val audioData = if (fragment.noteId > 0) {
            withContext(Dispatchers.IO) {
                AudioDataLoader.load(fragment, audioFileName)
            }
        } else AudioData()

        val transcriptContent = audioData.transcript
        // A null transcript counts as length 0, so it is short; 30 characters is still short and
        // 31 is not.
        val isShortTranscript = (transcriptContent?.length ?: 0) <= 30

        // Only non-main audio triggers analysis: either the transcript is empty, or the summary is
        // empty and the transcript is longer than 30 chars. For example, a 20-char transcript with
        // no summary triggers nothing.
        val shouldTriggerAnalysis = !audioData.isMainAudio && (
                transcriptContent.isNullOrEmpty() || (audioData.summary.isNullOrEmpty() && !isShortTranscript)
        )

        Logger2.log(
            "NoteEditorFragment",
            "onAudioClick: needsAnalysis=$shouldTriggerAnalysis"
        )

        if (shouldTriggerAnalysis) {
            Logger2.log(
                "NoteEditorFragment",
                "onAudioClick: 非主音频无记录, 先触发转录分析再弹窗: $audioFileName"
            )
            // Analysis is only kicked off here; the sheet still opens right away with whatever
            // data was loaded.
            AudioAnalysisTracker.onAnalysisRequested(audioFileName)
            NoteEditorFragment.startLegacyAudioAnalysis(fragment, audioFileName)
        }

        val activity = fragment.requireActivity()
        val filePath = audioFile.path
        val fileName = audioFile.name
        val noteTitle = fragment.noteTitle
        val currentNoteId = fragment.noteId
        val eventBus = fragment.appEventBus
        val audioSummaryDao = fragment.audioSummaryDao
        val isAnalyzing = fragment.analyzingAudioFiles.contains(audioFileName)
        // Reading .value forces these lazy components to be created before the controller is
        // constructed.
        val audioFooter = fragment.footerLazy.value
        val exportMindnote = fragment.bottomBarLazy.value
        val noteRepository = fragment.noteRepository
        val diagnosticsCallback = fragment.diagnosticsCallback
        val audioPipeline = fragment.audioPipelineLazy.value

        // Arguments are positional, so their order must match the controller's constructor; the
        // last lambda reruns the same legacy analysis for this file.
        val playbackManager = AudioPlaybackController(
            activity,
            filePath,
            fileName,
            currentNoteId,
            eventBus,
            audioSummaryDao,
            audioData.summary,
            audioData.transcript,
            audioData.sentencesJson,
            isAnalyzing,
            audioData.isTranscriptionFailed,
            audioData.isAnalysisFailed,
            noteTitle,
            index,
            isFromMain,
            { fragment.onAudioSheetAction() },
            exportMindnote,
            noteRepository,
            { fragment.onAudioSheetClosed() },
            { NoteEditorFragment.startLegacyAudioAnalysis(fragment, audioFileName) },
            diagnosticsCallback,
            audioPipeline
        ).also {
            fragment.fileStore = it
        }

        val bottomSheet = BottomSheetModal(activity)
        playbackManager.bottomSheet = bottomSheet
        // Inflated without a parent; the view is attached to the sheet later by setContentView.
        val contentView = LayoutInflater.from(activity).inflate(R.layout.layout_audio_playback_sheet, null)
        playbackManager.contentView = contentView
        // All these view fields must be set before bindViews below, which works on them.
        playbackManager.btnClose = contentView.findViewById(R.id.btn_close)
        playbackManager.tvTitle = contentView.findViewById(R.id.tv_title)
        playbackManager.btnTranslate = contentView.findViewById(R.id.btn_translate)
        playbackManager.btnMore = contentView.findViewById(R.id.btn_more)
        playbackManager.tabSummary = contentView.findViewById(R.id.tab_summary)
        playbackManager.tabOriginal = contentView.findViewById(R.id.tab_original)
        playbackManager.tvAiDisclaimer = contentView.findViewById(R.id.tv_ai_disclaimer)
        playbackManager.textPageViewPager = contentView.findViewById(R.id.text_page_view_pager)
        playbackManager.playbackSeekBar = contentView.findViewById(R.id.playback_seek_bar)
        playbackManager.playbackDuration = contentView.findViewById(R.id.playback_duration)
        playbackManager.playbackTotalDuration = contentView.findViewById(R.id.playback_total_duration)
        playbackManager.rlPlayPause = contentView.findViewById(R.id.rl_play_pause)
        playbackManager.btnPlayIcon = contentView.findViewById(R.id.btn_play_icon)
        playbackManager.btnPlayPauseIcon = contentView.findViewById(R.id.btn_play_pause_icon)
        playbackManager.btnBackSeconds = contentView.findViewById(R.id.btn_back_seconds)
        playbackManager.btnForwardSeconds = contentView.findViewById(R.id.btn_forward_seconds)
        playbackManager.btnChangeSpeed = contentView.findViewById(R.id.btn_change_speed)
        playbackManager.centerPill = contentView.findViewById(R.id.center_pill)

        // A blank note title falls back to the audio file name.
        playbackManager.tvTitle?.text = if (noteTitle.isBlank()) fileName else noteTitle
        playbackManager.tabSummary?.setOnClickListener {
            playbackManager.selectPage(0)
            playbackManager.userHasManuallySwitchedPage = true
        }
        playbackManager.tabOriginal?.setOnClickListener {
            playbackManager.selectPage(1)
            playbackManager.userHasManuallySwitchedPage = true
        }

        // Same 30-character rule as isShortTranscript above.
        val isShortTrans = (transcriptContent?.length ?: 0) <= 30
        // The summary page is kept only for a transcript over 30 chars with a non-blank summary,
        // e.g. 100 chars plus a summary keeps it, 25 chars hides it.
        val keepSummary = !isShortTrans && audioData.summary != null && !audioData.summary.isBlank()
        val hideSummaryPage = !keepSummary
        // This uses the fragment's analyzingAudioFiles flag, not the pipeline state read below. A
        // kept summary that is still being analyzed, or that has a failure flag set, makes the
        // sheet open on the original text instead.
        playbackManager.defaultToSummary = !hideSummaryPage && (
                !isAnalyzing && !audioData.isTranscriptionFailed && !audioData.isAnalysisFailed &&
                        audioData.summary != null && !audioData.summary.isBlank()
                )
        playbackManager.bindViews()

        // 正在转录或摘要中的笔记不显示已有结果
        val isCurTranscribing = fragment.noteId > 0 && audioPipeline?.transcribingIds?.containsKey(currentNoteId) == true
        val isCurSummarizing = fragment.noteId > 0 && audioPipeline?.summarizingIds?.containsKey(currentNoteId) == true
        // While summarizing, the summary is hidden and the adapter is told analysis is running;
        // while transcribing, the transcript, the sentences and the transcription failure flag are
        // cleared.
        val summaryText = if (isCurSummarizing) null else audioData.summary
        val isCurAnalyzing = isAnalyzing || isCurSummarizing
        val isCurTranscriptionFailed = if (isCurTranscribing) false else audioData.isTranscriptionFailed
        val isCurAnalysisFailed = if (isCurSummarizing) false else audioData.isAnalysisFailed
        val transcriptText = if (isCurTranscribing) null else audioData.transcript
        val sentencesJson = if (isCurTranscribing) null else audioData.sentencesJson

        val pagerAdapter = AudioTextPagerAdapter(
            activity,
            summaryText,
            isCurAnalyzing,
            hideSummaryPage,
            isCurTranscriptionFailed,
            isCurAnalysisFailed,
            transcriptText,
            sentencesJson
        )
        playbackManager.textPageViewPager?.adapter = pagerAdapter
        // Keeps one neighbouring page alive, so swiping between summary and original does not
        // rebuild it.
        playbackManager.textPageViewPager?.offscreenPageLimit = 1
        playbackManager.textPageViewPager?.registerOnPageChangeCallback(AudioPageChangeCallback(playbackManager))

        // 第 0 页为摘要，第 1 页为原文
        val initialPage = if (playbackManager.defaultToSummary) 0 else 1
        // Jumping without animation, then calling selectPage and setting currentPage, keeps the
        // tabs and the controller's page state in step with the pager.
        playbackManager.textPageViewPager?.setCurrentItem(initialPage, false)
        playbackManager.selectPage(initialPage)
        playbackManager.currentPage = initialPage

        playbackManager.btnClose?.setOnClickListener { playbackManager.dismiss() }
        playbackManager.btnMore?.setOnClickListener { playbackManager.showMoreMenu() }
        playbackManager.btnTranslate?.setOnClickListener { playbackManager.showLanguageMenu() }
        playbackManager.btnPlayIcon?.setOnClickListener { playbackManager.togglePlayPause() }
        playbackManager.btnPlayPauseIcon?.setOnClickListener { playbackManager.togglePlayPause() }
        playbackManager.rlPlayPause?.setOnClickListener { playbackManager.togglePlayPause() }
        playbackManager.btnBackSeconds?.setOnClickListener { playbackManager.seekBackward() }
        playbackManager.btnForwardSeconds?.setOnClickListener { playbackManager.seekForward() }
        playbackManager.btnChangeSpeed?.setOnClickListener { playbackManager.showSpeedMenu() }
        // The seek bar listener gets the controller so that dragging can drive playback.
        playbackManager.playbackSeekBar?.setOnSeekBarChangeListener(AudioSeekBarListener(playbackManager))

        bottomSheet.setContentView(contentView)
        bottomSheet.setDragHandleViewEnabled(false)
        // Tapping outside dismisses the sheet, which reaches the controller through the dismiss
        // listener below.
        bottomSheet.setCanceledOnTouchOutside(true)

        val buttonLayout = contentView.findViewById<View>(R.id.button_layout)
        ViewCompat.setOnApplyWindowInsetsListener(contentView, AudioInsetsListener(buttonLayout, playbackManager))
        ViewUtils.c(bottomSheet, activity, contentView)
        // The expanded sheet stops 5% of screen height from the top, e.g. 2400 px gives 120 px.
        val expandedOffset = (activity.resources.displayMetrics.heightPixels * 0.05f).toInt()
        bottomSheet.behavior.apply {
            setForceFullHeight(true)
            this.expandedOffset = expandedOffset
            skipCollapsed = true
            isDraggable = true
            // 3: 展开状态
            state = 3
        }

        // The controller's show and dismiss hooks run from the sheet's own lifecycle callbacks.
        bottomSheet.setOnDismissListener { playbackManager.onDismiss() }
        bottomSheet.setOnOnShowListener { playbackManager.onShow() }

        // Hides the keyboard and clears focus from whatever view holds it, so the editor's input
        // method does not stay over the sheet.
        activity.currentFocus?.let {
            (activity.getSystemService("input_method") as InputMethodManager)
                .hideSoftInputFromWindow(it.windowToken, 0)
            it.clearFocus()
        }
        bottomSheet.show()
    }
}
