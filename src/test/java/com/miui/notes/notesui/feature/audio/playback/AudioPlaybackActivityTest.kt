/*
 * Checks the audio playback screen from launch to exit under Robolectric. A fake recording is
 * registered with the shadow media player, and the screen is opened through its own intent factory
 * with a start offset. The test checks the header, starts playback, then leaves with the back key.
 * On leaving, the screen returns a state flag and a position at least as late as the requested
 * start.
 */
package com.miui.notes.notesui.feature.audio.playback

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.miui.notes.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class AudioPlaybackActivityTest {

    @Test
    fun playsTheRecordingAndHandsThePositionBack() {
        val app = RuntimeEnvironment.getApplication()
        // The file's bytes are never decoded; only its path matters, because the shadow player
        // plays whatever media info is registered for that data source.
        val audio = File(app.filesDir, "memo.mp3").apply { writeBytes(ByteArray(16)) }
        // A duration of 125000 ms with no preparation delay; 125 s is 2 min 5 s, which is why the
        // total-duration label must read "02:05".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.path), ShadowMediaPlayer.MediaInfo(125_000, 0))

        val intent = AudioPlaybackActivity.createIntent(app, audio.path, "Memo", seekToTime = 3_000)
        val activity = Robolectric.buildActivity(AudioPlaybackActivity::class.java, intent).setup().get()
        assertEquals("Memo", activity.findViewById<TextView>(R.id.embedded_title).text.toString())
        assertEquals("02:05", activity.findViewById<TextView>(R.id.playback_total_duration).text.toString())

        activity.findViewById<View>(R.id.btn_play).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_play_pause).visibility)

        // Back is the path that finishes the screen and sets its result, so it has to run before
        // the result checks below.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(1, shadowOf(activity).resultIntent.getIntExtra("extra_record_state", -1))
        // Played on from where it was asked to start.
        assertTrue(shadowOf(activity).resultIntent.getIntExtra("extra_is_record_seek_to_time", -1) >= 3_000)
    }
}
