package importflow

import android.view.View
import com.miui.notes.notesui.feature.audio.playback.AudioPlaybackActivity
import com.miui.notes.notesui.feature.noteimport.ImportProcessingActivity

/**
 * The import screen's taps, by the control [which] names: 8 is back; 3 and 6 the recording's card, which plays it;
 * the others are the stop buttons, which stop the generation and open the note written so far.
 */
class ImportClickListener(private val activity: ImportProcessingActivity, private val which: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (which) {
            8 -> activity.finish()
            3, 6 -> activity.intent.getStringExtra("audio_path")?.let { path ->
                val name = activity.intent.getStringExtra("audio_file_name") ?: "audio"
                activity.startActivity(AudioPlaybackActivity.createIntent(activity, path, name))
            }
            else -> activity.importViewModel.stopGeneration()
        }
    }
}
