/*
 * Each class is a suspending function that takes its coroutine's scope and drives one part of the
 * import screen. The import tasks switch the screen to its generating state and then call an
 * ImportViewModel import. That import launches its own work in viewModelScope, so the task returns
 * at once while the work goes on. The observer tasks wait on the ViewModel's flows instead:
 * readyNoteId, creationErrors, generating, streamedTitle and streamedContent. Through those flows
 * the screen follows the single import the ViewModel holds.
 */
package importflow

import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.miui.notes.notesui.feature.noteimport.ImportProcessingActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/*
 * The import screen's coroutines, each launched on its lifecycle scope: the imports it starts and the collectors of
 * what its ImportViewModel reports. The continuation argument is always null.
 */

/** Imports a file: a text file becomes the note's text. */
class FileImportTask(
    private val activity: ImportProcessingActivity, private val fileName: String, private val filePath: String,
    private val mimeType: String, private val fileSize: Long, private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The coroutine's Job, when the context has one, goes to jobTracker. AudioObserveTask and
        // the collectors below do not register theirs.
        scope.coroutineContext[Job]?.let(activity.jobTracker::track)
        activity.showGeneratingState()
        // This only starts the import. The note is written in viewModelScope and can finish after
        // this coroutine has ended.
        activity.importViewModel.importFile(fileName, filePath, mimeType)
    }
}

/** Imports a web page: its title and text. */
class UrlImportTask(
    private val activity: ImportProcessingActivity, private val continuation: Continuation<*>?, private val url: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scope.coroutineContext[Job]?.let(activity.jobTracker::track)
        activity.showGeneratingState()
        activity.importViewModel.importUrl(url)
    }
}

/** Imports images: shows them and makes a note of their markdown. */
class ImageImportTask(
    private val activity: ImportProcessingActivity, private val imagePaths: List<String>, private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scope.coroutineContext[Job]?.let(activity.jobTracker::track)
        // The thumbnail adapter is set before generation starts. Each bind decodes the whole image
        // file again.
        activity.rvThumbnails.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                // Thumbnails are 64dp squares. At a density of 2.75 that is 176 px.
                val size = (64 * parent.resources.displayMetrics.density).toInt()
                return object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(size, size)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as ImageView).setImageBitmap(BitmapFactory.decodeFile(imagePaths[position]))
            }

            override fun getItemCount() = imagePaths.size
        }
        activity.showGeneratingState()
        activity.importViewModel.importImages()
    }
}

/** Imports a recording: the note holds it. */
class AudioImportTask(
    private val audioPath: String, private val activity: ImportProcessingActivity, private val audioFileName: String,
    private val audioDuration: Long, private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scope.coroutineContext[Job]?.let(activity.jobTracker::track)
        activity.showGeneratingState()
        activity.importViewModel.importAudio(audioPath, zx.FileNameUtils.nameWithoutExtension(audioFileName))
    }
}

/** Shows the processing of a recording's note made elsewhere. */
class AudioObserveTask(
    private val activity: ImportProcessingActivity, private val noteId: Long, private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.showGeneratingState()
        activity.importViewModel.observeNote(noteId)
    }
}

/** Back on the screen of a recording's import: a note that is done opens in the editor. */
class AudioResumeTask(
    private val activity: ImportProcessingActivity, private val noteId: Long, private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The provider is checked only when no generation is running. A running one sets
        // readyNoteId itself when it succeeds.
        activity.resumeHandled = true
        if (!activity.importViewModel.generating.value) activity.importViewModel.observeNote(noteId)
    }
}

/** Opens the editor once the note is ready. */
class NoteEventsObserver(private val activity: ImportProcessingActivity, private val continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // readyNoteId starts as null. This waits for the first id, or returns at once if one is
        // already set, and then stops collecting, so the editor opens only once.
        activity.importViewModel.readyNoteId.filterNotNull().first()
        activity.finishToEditor()
    }
}

/** Closes the screen when its note is opened elsewhere. */
class CloseRequestCollector(private val activity: ImportProcessingActivity, private val continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This collects until the scope is cancelled. currentNoteId stays -1 until generate stores
        // an id above zero, so requests that arrive before then match nothing.
        ImportProcessingActivity.closeRequests.collect { noteId ->
            if (noteId == activity.importViewModel.currentNoteId) activity.finish()
        }
    }
}

/** Tells that no note could be made, and closes. */
class CreationErrorObserver(private val activity: ImportProcessingActivity, private val continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // creationErrors replays one value, so an error emitted before this coroutine started
        // still arrives here.
        val message = activity.importViewModel.creationErrors.first()
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        activity.finish()
    }
}

class StreamedContentCollector(private val activity: ImportProcessingActivity, private val continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Each value replaces the text. The flow hands over its current value at once, so a
        // recreated screen shows the content received so far.
        activity.importViewModel.streamedContent.collect { activity.tvContent.text = it }
    }
}

class StreamedTitleCollector(private val activity: ImportProcessingActivity, private val continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Blank values are skipped, so the initial empty title does not clear the screen's title.
        activity.importViewModel.streamedTitle.collect { if (it.isNotBlank()) activity.tvTitle.text = it }
    }
}

/** Hides the generating state once the generation ends. */
class GenerationStatusCollector(private val activity: ImportProcessingActivity, private val continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // dropWhile skips the false values that come before generation starts. For false, true,
        // false, this resumes at the second false, so the shimmer hides only after a real run has
        // ended.
        activity.importViewModel.generating.dropWhile { !it }.first { !it }
        activity.stopShimmer()
        activity.layoutShimmer.visibility = View.GONE
        activity.layoutStatus.visibility = View.GONE
    }
}
