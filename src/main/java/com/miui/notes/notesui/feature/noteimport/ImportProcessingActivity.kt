/*
 * Runs one import screen that takes an image set, audio file, document or URL described by intent
 * extras, shows a card for that source, and launches a coroutine task to do the import. onCreate
 * binds the views and starts three lifecycle-scoped observers. On a fresh start it then calls
 * startImport. After recreation it instead rebuilds the card from the intent and the
 * ImportViewModel and launches no new import. The ViewModel carries the note id, folder, privacy
 * flag and markdown across recreation, and a positive currentNoteId is what the restore path,
 * onResume and finishToEditor test. The companion builds the launch intents whose extra keys
 * startImport reads, formats durations and file icons, and exposes a shared flow for close
 * requests.
 */
package com.miui.notes.notesui.feature.noteimport

import android.animation.ObjectAnimator
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.drawable.PaintDrawable
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.BaseActivity

import com.miui.notes.R
import com.miui.notes.ui.activity.EditActivity
import com.miui.notes.page.ContentLayoutListener

import data.ImportRepository

import device.DeviceUtils

import importflow.AudioImportTask
import importflow.AudioObserveTask
import importflow.AudioResumeTask
import importflow.CloseRequestCollector
import importflow.ContentSource
import importflow.CreationErrorObserver
import importflow.FileImportTask
import importflow.GenerationStatusCollector
import importflow.ImageImportTask
import importflow.ImportClickListener
import importflow.ImportViewModel
import importflow.JobTracker
import importflow.NoteEventsObserver
import importflow.ScreenshotHolder
import importflow.ShimmerInterpolator
import importflow.ShimmerShaderFactory
import importflow.StreamedContentCollector
import importflow.StreamedTitleCollector
import importflow.UrlImportTask

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import jobs.ProcessingJobProvider

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

import logging.AppLogger

import okhttp3.OkHttpClient

import com.miui.notes.R.string as AppStrings

import storage.FileStore
import storage.ShareDelegate

import work.ProcessingJob

import zx.FileNameUtils

/**
 * Shows the progress of importing an image, audio, file or URL into a note.
 */
class ImportProcessingActivity : BaseActivity(8) {

    /**
     * Obtained through ViewModelProvider, so currentNoteId, folderId, isPrivate and imageMarkdown
     * survive a configuration change and are still set when onCreate runs again with a saved
     * state.
     */
    lateinit var importViewModel: ImportViewModel
    /**
     * Created with the activity and released in onDestroy.
     */
    val jobTracker = JobTracker()
    /**
     * Attached to tvContent in onCreate and detached in onDestroy.
     */
    val layoutChangeListener = ContentLayoutListener(this, 3)
    /**
     * Filled from ProcessingJobProvider in onCreate and stays null before that.
     */
    var processingJob: ProcessingJob? = null
    lateinit var tvTitle: TextView
    lateinit var tvDate: TextView
    lateinit var rvThumbnails: RecyclerView
    lateinit var fileCardContainer: FrameLayout
    /**
     * Set only by the branch of startImport or of the restore path that matches import_type. Since
     * that extra selects a single branch, at most one of these three flags becomes true per
     * launch.
     */
    var isFileImport = false
    var isUrlImport = false
    var isAudioImport = false
    /**
     * While true, onResume returns before looking at the intent, so no AudioResumeTask is
     * launched.
     */
    var resumeHandled = false
    lateinit var urlCardContainer: FrameLayout
    lateinit var audioCardContainer: FrameLayout
    lateinit var layoutStatus: LinearLayout
    lateinit var tvStatus: TextView
    lateinit var btnStop: TextView
    lateinit var layoutShimmer: LinearLayout
    lateinit var shimmerBar1: View
    lateinit var shimmerBar2: View
    /**
     * Holds the two running pulse animators and is empty whenever the shimmer is stopped. This
     * lets stopShimmer be called any number of times.
     */
    var shimmerAnimators: List<ObjectAnimator> = emptyList()
    lateinit var tvContent: TextView
    lateinit var scrollView: ScrollView
    lateinit var importRepository: ImportRepository
    lateinit var mediaStore: ShareDelegate
    lateinit var contentSource: ContentSource
    lateinit var fileStore: FileStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unspecified on large screens, and portrait elsewhere.
        setRequestedOrientation(if (DeviceUtils.isLargeScreen()) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // Must precede the findViewById calls below. Without an inflated layout they return null,
        // and assigning that to the non-null lateinit fields throws.
        setContentView(R.layout.activity_import_processing)
        this.tvTitle = findViewById(R.id.tv_title)
        this.tvDate = findViewById(R.id.tv_date)
        this.rvThumbnails = findViewById(R.id.rv_thumbnails)
        this.fileCardContainer = findViewById(R.id.file_card_container)
        this.layoutStatus = findViewById(R.id.layout_status)
        this.tvStatus = findViewById(R.id.tv_status)
        this.btnStop = findViewById(R.id.btn_stop)
        this.layoutShimmer = findViewById(R.id.layout_shimmer)
        this.shimmerBar1 = findViewById(R.id.shimmer_bar_1)
        this.shimmerBar2 = findViewById(R.id.shimmer_bar_2)
        this.tvContent = findViewById(R.id.tv_content)
        this.urlCardContainer = findViewById(R.id.url_card_container)
        this.scrollView = findViewById(R.id.scroll_view)
        this.audioCardContainer = findViewById(R.id.audio_card_container)

        // Shows today's date, formatted with the pattern from the date_format_chinese string under
        // the device's default locale.
        this.tvDate.setText(SimpleDateFormat(getString(AppStrings.date_format_chinese), Locale.getDefault()).format(Date()))

        this.processingJob = ProcessingJobProvider.getInstance(this)

        // Added once here; onDestroy removes the same instance, so the listener must stay this
        // field rather than a new object.
        this.tvContent.addOnLayoutChangeListener(this.layoutChangeListener)

        // Rounded shimmer backgrounds (6dp radius)
        val radiusPx = 6.0f * getResources().getDisplayMetrics().density
        // Each bar gets its own PaintDrawable with the same corner radius and shader factory.
        // radiusPx turns 6dp into pixels, for example 18px at a density of 3.0.
        this.shimmerBar1.setBackground(PaintDrawable().apply {
            setCornerRadius(radiusPx)
            setShaderFactory(ShimmerShaderFactory(0))
        })

        this.shimmerBar2.setBackground(PaintDrawable().apply {
            setCornerRadius(radiusPx)
            setShaderFactory(ShimmerShaderFactory(0))
        })

        findViewById<View>(R.id.btn_back).setOnClickListener(ImportClickListener(this, 8))

        // folder_id is optional. A missing extra and a negative value both leave folderId null, so
        // -1 gives null while 42 gives 42.
        this.importViewModel = ViewModelProvider(this).get(ImportViewModel::class)
        var folderId: Long? = null
        if (getIntent().hasExtra("folder_id")) {
            val extraFolderId = getIntent().getLongExtra("folder_id", -1L)
            folderId = if (extraFolderId < 0) null else extraFolderId
        }
        this.importViewModel.folderId = folderId

        // These three observers start on every creation, fresh or restored, before any import task
        // is launched. They run in lifecycleScope, so they are cancelled when the activity is
        // destroyed.
        lifecycleScope.launch(block = NoteEventsObserver(this, null))

        lifecycleScope.launch(block = CloseRequestCollector(this, null))

        lifecycleScope.launch(block = CreationErrorObserver(this, null))

        // A non-null saved state means the activity was recreated while the ViewModel kept its
        // data. Each branch only rebuilds the UI, and only when currentNoteId is positive;
        // otherwise the cards stay hidden and no import runs.
        if (savedInstanceState != null) {
            // Config change: restore from ViewModel (don't restart generation)
            val importType = getIntent().getStringExtra("import_type")
            if (importType != null) {
                when (importType) {
                    "file" -> {
                        if (this.importViewModel.currentNoteId > 0) {
                            this.isFileImport = true
                            this.fileCardContainer.setVisibility(View.VISIBLE)
                            val fileName = getIntent().getStringExtra("file_name") ?: "document"
                            val mimeType = getIntent().getStringExtra("mime_type") ?: "application/octet-stream"
                            val fileSize = getIntent().getLongExtra("file_size", 0L)
                            // Rebuilds the file card from the same extras and defaults that
                            // startImport uses.
                            this.fileCardContainer.findViewById<ImageView>(R.id.iv_file_icon).setImageResource(iconForFileType(mimeType))
                            this.fileCardContainer.findViewById<TextView>(R.id.tv_file_name).setText(fileName)
                            this.fileCardContainer.findViewById<TextView>(R.id.tv_file_size).setText(Formatter.formatFileSize(this, fileSize))
                            this.fileCardContainer.findViewById<View>(R.id.file_card_divider).setVisibility(View.VISIBLE)
                            this.fileCardContainer.findViewById<View>(R.id.file_card_status).setVisibility(View.VISIBLE)
                            this.fileCardContainer.findViewById<View>(R.id.btn_file_stop).setOnClickListener(ImportClickListener(this, 11))
                        }
                    }
                    "image" -> {
                        if (this.importViewModel.currentNoteId > 0) {
                            // For images only the generating state is restored, which restarts the
                            // shimmer and the three stream collectors.
                            showGeneratingState()
                        }
                    }
                    "audio" -> {
                        if (this.importViewModel.currentNoteId > 0) {
                            this.isAudioImport = true
                            val audioFileName = getIntent().getStringExtra("audio_file_name") ?: "audio"
                            val baseName = FileNameUtils.nameWithoutExtension(audioFileName)
                            // Uses the extension-stripped file name, or the placeholder title when
                            // that name is blank.
                            val audioName = if (baseName.isBlank()) getString(AppStrings.import_title_placeholder) else baseName
                            val duration = getIntent().getLongExtra("audio_duration_ms", 0L)
                            this.tvTitle.setText(getString(AppStrings.import_title_placeholder))
                            this.audioCardContainer.setVisibility(View.VISIBLE)
                            this.audioCardContainer.findViewById<TextView>(R.id.tv_audio_name).setText(audioName)
                            this.audioCardContainer.findViewById<TextView>(R.id.tv_audio_duration).setText(formatDuration(duration))
                            this.audioCardContainer.findViewById<View>(R.id.audio_card_divider).setVisibility(View.VISIBLE)
                            this.audioCardContainer.findViewById<View>(R.id.audio_card_status).setVisibility(View.VISIBLE)
                            this.audioCardContainer.findViewById<View>(R.id.audio_card_top).setOnClickListener(ImportClickListener(this, 6))
                            this.audioCardContainer.findViewById<View>(R.id.btn_audio_stop).setOnClickListener(ImportClickListener(this, 7))
                            // The ViewModel resumes its own audio state here, while the card above
                            // is rebuilt from intent extras.
                            this.importViewModel.restoreAudioImport()
                        }
                    }
                    "url" -> {
                        if (this.importViewModel.currentNoteId > 0) {
                            this.isUrlImport = true
                            this.urlCardContainer.setVisibility(View.VISIBLE)
                            // A missing url extra shows an empty link instead of closing the
                            // screen.
                            val url = getIntent().getStringExtra("url") ?: ""
                            this.urlCardContainer.findViewById<TextView>(R.id.tv_url_link).setText(url)
                            this.urlCardContainer.findViewById<View>(R.id.url_card_divider).setVisibility(View.VISIBLE)
                            this.urlCardContainer.findViewById<View>(R.id.url_card_status).setVisibility(View.VISIBLE)
                            this.urlCardContainer.findViewById<View>(R.id.btn_url_stop).setOnClickListener(ImportClickListener(this, 5))
                        }
                    }
                }
            }
        } else {
            // Only a fresh creation launches an import, so a rotation does not start generation a
            // second time.
            startImport()
        }
    }

    /**
     * Reads import_type, fills the card for that source and launches the import task for it in
     * lifecycleScope. A missing required extra finishes the activity before any task starts.
     */
    fun startImport() {
        this.tvTitle.setText(getString(AppStrings.import_title_placeholder))
        val intent = getIntent()
        val importType = intent.getStringExtra("import_type")
        // With no import type there is nothing to show, so the screen closes at once.
        if (importType == null) {
            finish()
            return
        }

        // Absent on file and URL intents, so those imports always run with isPrivate false.
        this.importViewModel.isPrivate = intent.getBooleanExtra("is_private", false)
        AppLogger.log("ImportProcessing", ">>> startImport: type=${importType}, isPrivate=${this.importViewModel.isPrivate}")

        when (importType) {
            "image" -> {
                val observeMode = intent.getBooleanExtra("observe_mode", false)
                val existingNoteId = intent.getLongExtra("note_id", -1L)

                // Observe mode attaches to a note that is already being generated. It needs both
                // the flag and a positive note_id, and it skips image_paths entirely.
                if (observeMode && existingNoteId > 0) {
                    AppLogger.log("ImportProcessing", ">>> IMAGE observe mode: noteId=${existingNoteId}")
                    this.importViewModel.currentNoteId = existingNoteId
                    showGeneratingState()
                    return
                }

                val imagePaths = intent.getStringArrayListExtra("image_paths")
                // A missing image_paths list closes the screen with nothing launched.
                if (imagePaths == null) { finish(); return }

                AppLogger.log("ImportProcessing", ">>> IMAGE: ${imagePaths.size} images")

                this.rvThumbnails.setVisibility(View.VISIBLE)
                this.rvThumbnails.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))

                val imageMarkdown = intent.getStringExtra("image_markdown").orEmpty()
                // Only non-blank markdown is stored; a blank or missing extra leaves the ViewModel
                // value as it was.
                if (imageMarkdown.isBlank().not()) {
                    this.importViewModel.imageMarkdown = imageMarkdown
                }

                // The task gets the activity and the path list and runs until done or until
                // lifecycleScope is cancelled.
                lifecycleScope.launch(block = ImageImportTask(this, imagePaths, null))
            }
            "audio" -> {
                this.isAudioImport = true
                val observeMode = intent.getBooleanExtra("observe_mode", false)
                val existingNoteId = intent.getLongExtra("note_id", -1L)

                // Unlike image observe mode, this launches AudioObserveTask with the note id and
                // leaves the audio card hidden.
                if (observeMode && existingNoteId > 0) {
                    AppLogger.log("ImportProcessing", ">>> AUDIO observe mode: noteId=${existingNoteId}")
                    this.importViewModel.currentNoteId = existingNoteId
                    lifecycleScope.launch(block = AudioObserveTask(this, existingNoteId, null))
                    return
                }

                // The audio path is the one required extra; the file name and duration fall back
                // to "audio" and 0.
                val audioPath = intent.getStringExtra("audio_path") ?: run { finish(); return }
                val audioFileName = intent.getStringExtra("audio_file_name") ?: "audio"
                val audioDuration = intent.getLongExtra("audio_duration_ms", 0L)

                val baseName = FileNameUtils.nameWithoutExtension(audioFileName)
                val title = if (baseName.isBlank()) {
                    getString(AppStrings.import_title_placeholder)
                } else baseName
                AppLogger.log("ImportProcessing", ">>> AUDIO: name=${audioFileName}, duration=${audioDuration}, existingNote=${existingNoteId}")

                this.audioCardContainer.setVisibility(View.VISIBLE)
                this.audioCardContainer.findViewById<TextView>(R.id.tv_audio_name).setText(title)
                // A missing duration formats as 00:00.
                this.audioCardContainer.findViewById<TextView>(R.id.tv_audio_duration).setText(formatDuration(audioDuration))
                this.audioCardContainer.findViewById<View>(R.id.audio_card_divider).setVisibility(View.VISIBLE)
                this.audioCardContainer.findViewById<View>(R.id.audio_card_status).setVisibility(View.VISIBLE)
                this.audioCardContainer.findViewById<View>(R.id.audio_card_top).setOnClickListener(ImportClickListener(this, 3))
                this.audioCardContainer.findViewById<View>(R.id.btn_audio_stop).setOnClickListener(ImportClickListener(this, 4))

                // The raw file name, extension included, goes to the task, while the card shows
                // the stripped title.
                lifecycleScope.launch(block = AudioImportTask(audioPath, this, audioFileName, audioDuration, null))
            }
            "file" -> {
                this.isFileImport = true
                val launchIntent = getIntent()
                // Only file_path is required; the name, MIME type and size fall back to
                // "document", application/octet-stream and 0.
                val filePath = launchIntent.getStringExtra("file_path") ?: run { finish(); return }
                val fileName = launchIntent.getStringExtra("file_name") ?: "document"
                val mimeType = launchIntent.getStringExtra("mime_type") ?: "application/octet-stream"
                val fileSize = launchIntent.getLongExtra("file_size", 0L)

                AppLogger.log("ImportProcessing", ">>> FILE: name=$fileName, mime=$mimeType, size=$fileSize")

                // Set up file card UI
                this.fileCardContainer.setVisibility(View.VISIBLE)
                // With the default MIME type none of iconForFileType's keywords match, so the card
                // shows the PDF icon.
                this.fileCardContainer.findViewById<ImageView>(R.id.iv_file_icon).setImageResource(iconForFileType(mimeType))
                this.fileCardContainer.findViewById<TextView>(R.id.tv_file_name).setText(fileName)
                // Formatter.formatFileSize renders the byte count in the device's locale, for
                // example 1536 as a value near 1.5 kB.
                this.fileCardContainer.findViewById<TextView>(R.id.tv_file_size).setText(Formatter.formatFileSize(this, fileSize))
                this.fileCardContainer.findViewById<View>(R.id.file_card_divider).setVisibility(View.VISIBLE)
                this.fileCardContainer.findViewById<View>(R.id.file_card_status).setVisibility(View.VISIBLE)

                this.fileCardContainer.findViewById<View>(R.id.btn_file_stop).setOnClickListener(ImportClickListener(this, 1))

                lifecycleScope.launch(block = FileImportTask(this, fileName, filePath, mimeType, fileSize, null))
            }
            "url" -> {
                this.isUrlImport = true
                val url = getIntent().getStringExtra("url")
                // A URL import cannot run without a URL, so the screen closes.
                if (url == null) {
                    finish()
                    return
                }

                AppLogger.log("ImportProcessing", ">>> URL: $url")

                this.urlCardContainer.setVisibility(View.VISIBLE)
                this.urlCardContainer.findViewById<TextView>(R.id.tv_url_link).setText(url)
                this.urlCardContainer.findViewById<View>(R.id.url_card_divider).setVisibility(View.VISIBLE)
                this.urlCardContainer.findViewById<View>(R.id.url_card_status).setVisibility(View.VISIBLE)
                this.urlCardContainer.findViewById<View>(R.id.btn_url_stop).setOnClickListener(ImportClickListener(this, 2))

                // The null argument sits between the activity and the URL in this task's
                // constructor.
                lifecycleScope.launch(block = UrlImportTask(this, null, url))
            }
        }
    }

    /**
     * Re-attaches to audio generation each time the screen comes back to the foreground, unless
     * resumeHandled is set.
     */
    override fun onResume() {
        super.onResume()

        if (this.resumeHandled) {
            return
        }

        val importType = getIntent().getStringExtra("import_type")
        // Only audio imports resume work here; image, file and URL imports, and a missing type,
        // return.
        if (importType == null || importType != "audio") {
            return
        }

        val noteId = getIntent().getLongExtra("note_id", -1L)
        // A positive note_id extra wins; otherwise the ViewModel's note id is used. If neither is
        // positive, no task starts.
        val resolvedNoteId = if (noteId > 0) noteId else this.importViewModel.currentNoteId
        if (resolvedNoteId <= 0) return

        // Runs on every resume that reaches this point, so each return to the screen launches
        // another AudioResumeTask.
        lifecycleScope.launch(block = AudioResumeTask(this, resolvedNoteId, null))
    }

    /**
     * Opens EditActivity on the current note and closes this screen with no transition animation.
     * When no positive note id exists, it only finishes.
     */
    fun finishToEditor() {
        val noteId = this.importViewModel.currentNoteId
        if (noteId > 0) {
            // Capture activity screenshot
            val decorView = getWindow().getDecorView().getRootView()
            // The drawing cache must be enabled and built before getDrawingCache returns a bitmap
            // of the whole window.
            decorView.setDrawingCacheEnabled(true)
            decorView.buildDrawingCache()
            val bitmap = decorView.getDrawingCache()
            if (bitmap != null) {
                // The copy is kept because turning the cache off below destroys the cached bitmap.
                // A null bitmap config falls back to ARGB_8888.
                val screenshot = bitmap.copy(bitmap.getConfig() ?: Bitmap.Config.ARGB_8888, false)
                ScreenshotHolder.setPendingScreenshot(screenshot)
            }
            decorView.setDrawingCacheEnabled(false)

            val editorIntent = Intent(this, EditActivity::class.java)
            // SINGLE_TOP with CLEAR_TOP makes a running EditActivity in this task receive the
            // intent, and clears any activities above it instead of stacking a new editor.
            editorIntent.setFlags(editorLaunchFlags())
            // The editor opens a note as the list does: a VIEW of the note id in EXTRA_UID.
            editorIntent.setAction(Intent.ACTION_VIEW)
            editorIntent.putExtra(Intent.EXTRA_UID, noteId)
            // Lets the editor tell that it was opened from this import screen.
            editorIntent.putExtra("extra_from_import", true)
            // Zero animation resources here and in overridePendingTransition suppress both the
            // opening and the closing transitions.
            val options = ActivityOptions.makeCustomAnimation(this, 0, 0)
            startActivity(editorIntent, options.toBundle())
        }
        // Runs whether or not the editor was started.
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Shows the status row with the generating text and a stop button, starts the shimmer, and
     * then launches the collectors for streamed content, title and generation status.
     */
    fun showGeneratingState() {
        this.layoutStatus?.setVisibility(View.VISIBLE)
        this.tvStatus?.setText(getString(AppStrings.import_ai_generating))
        this.btnStop?.setText(getString(AppStrings.import_stop_ai_generation))
        this.btnStop?.setVisibility(View.VISIBLE)
        // This stop listener is separate from the ones on the file, audio and URL cards.
        this.btnStop?.setOnClickListener(ImportClickListener(this, 9))
        this.layoutShimmer?.setVisibility(View.VISIBLE)
        startShimmer()

        // Launched anew on every call, in lifecycleScope, so they end when the activity is
        // destroyed.
        lifecycleScope.launch(block = StreamedContentCollector(this, null))
        lifecycleScope.launch(block = StreamedTitleCollector(this, null))
        lifecycleScope.launch(block = GenerationStatusCollector(this, null))
    }

    /**
     * Undoes onCreate's setup. It removes the layout listener, cancels the animators and drops
     * their hardware layers, then releases the job tracker.
     */
    override fun onDestroy() {
        super.onDestroy()
        tvContent?.removeOnLayoutChangeListener(layoutChangeListener)
        stopShimmer()
        jobTracker.release()
    }

    /**
     * Calls stopShimmer first, so repeated calls replace the animators rather than stacking a
     * second pair.
     */
    fun startShimmer() {
        stopShimmer()
        // Hardware layers let the alpha changes be drawn without redrawing the bars' shaders on
        // each frame.
        shimmerBar1.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        shimmerBar2.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // The starting alphas match each animator's first value, so bar 2 holds at 0.15 during its
        // 300ms delay instead of jumping.
        shimmerBar1.alpha = 0.3f
        shimmerBar2.alpha = 0.15f
        val interpolator = ShimmerInterpolator(0)
        shimmerAnimators = listOf(
            ObjectAnimator.ofFloat(shimmerBar1, "alpha", 0.3f, 0.15f).apply {
                duration = 1000
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
                this.interpolator = interpolator
            },
            ObjectAnimator.ofFloat(shimmerBar2, "alpha", 0.15f, 0.3f).apply {
                duration = 1000
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
                this.interpolator = interpolator
                startDelay = 300
            },
        )
        shimmerAnimators.forEach { it.start() }
    }

    /**
     * Cancels every animator, empties the list and returns the bars to no layer. On an empty list
     * it only resets the layer types.
     */
    fun stopShimmer() {
        for (animator in shimmerAnimators) {
            animator.cancel()
        }
        shimmerAnimators = emptyList()
        shimmerBar1.setLayerType(View.LAYER_TYPE_NONE, null)
        shimmerBar2.setLayerType(View.LAYER_TYPE_NONE, null)
    }

    companion object {
        /**
         * Shared by every instance of the activity, with 10-second connect and read timeouts.
         */
        val httpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()

        // SharedFlow used to signal that a specific note's import should close.
        val closeRequests = MutableSharedFlow<Long>(
            replay = 1, extraBufferCapacity = 5
        )

        /**
         * Ignores zero and negative ids. Because of the replay slot, a collector that starts after
         * the emit still receives the latest id.
         */
        fun requestCloseIfShowingNote(noteId: Long) {
            if (noteId > 0) {
                closeRequests.tryEmit(noteId)
            }
        }

        /**
         * Drops the leftover milliseconds and switches to an hours form at 60 minutes or more. For
         * example, 125000 ms gives 125 s, which is 2 min 5 s, shown as "02:05". 3725000 ms gives
         * 62 min 5 s, shown as "1:02:05".
         */
        fun formatDuration(durationMs: Long): String {
            val totalSeconds = durationMs / 1000
            val minutes = totalSeconds / 60
            val seconds = totalSeconds % 60
            return if (minutes >= 60) {
                String.format(Locale.US, "%d:%02d:%02d", minutes / 60, minutes % 60, seconds)
            } else {
                String.format(Locale.US, "%02d:%02d", minutes, seconds)
            }
        }

        /**
         * Matches substrings of the MIME type in order: pdf, then word or docx, then presentation,
         * pptx or ppt. Anything else, such as image/png or application/octet-stream, falls back to
         * the PDF icon.
         */
        fun iconForFileType(mimeType: String): Int {
            return when {
                mimeType.contains("pdf") -> R.drawable.ic_file_pdf
                mimeType.contains("word") || mimeType.contains("docx") -> R.drawable.ic_file_word
                mimeType.contains("presentation") || mimeType.contains("pptx") || mimeType.contains("ppt") -> R.drawable.ic_file_ppt
                else -> R.drawable.ic_file_pdf
            }
        }

        /**
         * Creates an intent to import image(s).
         */
        fun newImageIntent(context: Context, imagePaths: ArrayList<String>, imageMarkdown: String, folderId: Long?, isPrivate: Boolean = false): Intent {
            // The image markdown is always put, even when blank, because startImport only stores
            // it when it is non-blank.
            return Intent(context, ImportProcessingActivity::class.java).apply {
                putExtra("import_type", "image")
                putStringArrayListExtra("image_paths", imagePaths)
                putExtra("image_markdown", imageMarkdown)
                if (folderId != null) putExtra("folder_id", folderId)
                if (isPrivate) putExtra("is_private", true)
            }
        }

        /**
         * Creates an intent to import an audio file.
         */
        fun newAudioIntent(context: Context, audioPath: String, audioFileName: String, audioDuration: Long, folderId: Long?, existingNoteId: Long = -1L, isPrivate: Boolean = false): Intent {
            // note_id is put only when positive, and onResume reads it as the note to resume.
            // Without it, onResume falls back to the ViewModel's note id.
            return Intent(context, ImportProcessingActivity::class.java).apply {
                putExtra("import_type", "audio")
                putExtra("audio_path", audioPath)
                putExtra("audio_file_name", audioFileName)
                putExtra("audio_duration_ms", audioDuration)
                if (folderId != null) putExtra("folder_id", folderId)
                if (existingNoteId > 0) putExtra("note_id", existingNoteId)
                if (isPrivate) putExtra("is_private", true)
            }
        }

        /**
         * Creates an intent to import a file from a path.
         */
        fun newFileIntent(
            context: Context,
            filePath: String,
            fileName: String,
            mimeType: String,
            fileSize: Long,
            folderId: Long?,
        ): Intent {
            // Takes no privacy flag, so file imports start with isPrivate false.
            return Intent(context, ImportProcessingActivity::class.java).apply {
                putExtra("import_type", "file")
                putExtra("file_path", filePath)
                putExtra("file_name", fileName)
                putExtra("mime_type", mimeType)
                putExtra("file_size", fileSize)
                if (folderId != null) putExtra("folder_id", folderId)
            }
        }

        /**
         * Creates an intent to import content from a URL.
         */
        fun newUrlIntent(context: Context, url: String, folderId: Long?): Intent {
            // The URL is required by startImport; a missing one closes the screen.
            return Intent(context, ImportProcessingActivity::class.java).apply {
                putExtra("import_type", "url")
                putExtra("url", url)
                if (folderId != null) putExtra("folder_id", folderId)
            }
        }

        /**
         * Creates an intent to observe processing of an existing note that's already being generated.
         */
        fun newObserveIntent(context: Context, noteId: Long, type: String = "audio"): Intent {
            // startImport reads observe_mode only in its image and audio branches, so the type
            // should be "image" or "audio". For those, a positive noteId attaches to existing
            // generation instead of importing.
            return Intent(context, ImportProcessingActivity::class.java).apply {
                putExtra("import_type", type)
                putExtra("note_id", noteId)
                putExtra("observe_mode", true)
            }
        }

        /**
         * Used by finishToEditor when it opens EditActivity.
         */
        fun editorLaunchFlags(): Int =
            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TOP

    }
}
