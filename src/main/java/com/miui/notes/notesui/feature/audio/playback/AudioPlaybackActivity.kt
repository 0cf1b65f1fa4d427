/*
 * Hosts a single AudioPlaybackFragment. createIntent packs the audio path, display name, start
 * position and auto-play flag into extras, and onCreate reads them back and adds the fragment
 * once. A recreated activity instead picks up the fragment the FragmentManager restored. Back
 * presses go to that fragment while one is held, and configuration changes re-apply the window
 * styling and the bar icon contrast.
 */
package com.miui.notes.notesui.feature.audio.playback

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.miui.notes.R
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import miuix.appcompat.app.AppCompatActivity
import com.miui.notes.R.string as AppStrings
import style.WindowStyler

class AudioPlaybackActivity : AppCompatActivity() {
    /**
     * Held so back presses can be routed to it; it stays null when the activity finishes early for
     * a missing path.
     */
    private var playbackFragment: AudioPlaybackFragment? = null

    companion object {
        fun createIntent(
            context: Context, audioPath: String, audioName: String,
            seekToTime: Int = 0, autoPlay: Boolean = false,
        ): Intent = Intent(context, AudioPlaybackActivity::class.java).apply {
            // These keys must match the ones read in onCreate, where a missing path makes the
            // activity finish without showing anything.
            putExtra("extra_audio_path", audioPath)
            putExtra("extra_audio_name", audioName)
            putExtra("extra_seek_to_time", seekToTime)
            putExtra("extra_auto_play", autoPlay)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowStyler.apply(this)
        setContentView(R.layout.activity_audio_playback)

        // On recreation the FragmentManager has already restored the fragment, so adding another
        // would stack a duplicate in the container.
        if (savedInstanceState != null) {
            playbackFragment = supportFragmentManager.findFragmentById(R.id.audio_playback_container)
                    as? AudioPlaybackFragment
            return
        }

        val path = intent.getStringExtra("extra_audio_path")
        if (path == null) { finish(); return }
        val name = intent.getStringExtra("extra_audio_name")
            ?: getString(AppStrings.audio_default_name)
        // Missing extras fall back to a start of 0 and no auto-play, the same as the createIntent
        // defaults.
        val seekTo = intent.getIntExtra("extra_seek_to_time", 0)
        val autoPlay = intent.getBooleanExtra("extra_auto_play", false)
        val fragment = AudioPlaybackFragment.newInstance(path, name, seekTo, autoPlay)
        playbackFragment = fragment
        supportFragmentManager.beginTransaction()
            .add(R.id.audio_playback_container, fragment).commit()
    }

    override fun onBackPressed() {
        val f = playbackFragment
        if (f != null) f.handleBackPressed() else super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        WindowStyler.apply(this@AudioPlaybackActivity)
        window.decorView.setBackgroundColor(getColor(R.color.page_bg_pure))
        // Light-appearance bars (dark icons) are requested only when the night bits of uiMode are
        // not UI_MODE_NIGHT_YES.
        val darkMode = newConfig.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK ==
                android.content.res.Configuration.UI_MODE_NIGHT_YES
        // The compat controller picks the API level's own way of styling the bars.
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.isAppearanceLightStatusBars = !darkMode
        insetsController.isAppearanceLightNavigationBars = !darkMode
    }
}
