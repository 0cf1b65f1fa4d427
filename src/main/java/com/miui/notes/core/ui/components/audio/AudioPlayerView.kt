/*
 * Audio row that swaps two layout placeholders for a custom play button and waveform, then shows
 * the selected audio file in them. setAudioPath drops any current player, checks the file, reads
 * its duration from metadata and draws a pseudo-random waveform seeded by the path. updateViews
 * then syncs the button state, the enabled flags and the time label. Progress ticks go through a
 * main-thread Handler; setAudioPath and detaching both cancel them and release the MediaPlayer.
 */
package com.miui.notes.core.ui.components.audio

import a80.ProgressRunnable
import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import bt.WaveformView
import cb.LogUtil
import com.miui.notes.R
import ih.PlayButtonView
import ih.PlayClickListener
import lh.AppLogger
import kotlin.random.Random

class AudioPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_INT
) : FrameLayout(context, attrs, defStyleAttr) {

    private var mediaPlayer: MediaPlayer? = null
    private var isPlaying = false
    private var position = DEFAULT_INT
    private var duration = DEFAULT_INT
    private var _audioPath: String? = null
    private var hasAudio = false

    /**
     * Uses the main looper, so the progress runnable runs on the UI thread, where views may be
     * touched.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val progressRunnable = ProgressRunnable(this, 25)

    // 自定义控件
    private val waveformView: WaveformView
    private val playButtonView: PlayButtonView
    private val durationText: TextView
    private val playPauseButton: View

    init {
        LayoutInflater.from(context).inflate(
            R.layout.view_audio_player, this, true
        )

        durationText = findViewById(R.id.tv_duration)
        playPauseButton = findViewById(R.id.btn_play_pause)

        // 尝试替换占位 View
        val placeholderPlay = findViewById<View>(R.id.view_play_button)
        val placeholderWave = findViewById<View>(R.id.view_waveform)

        // 创建自定义控件并替换
        playButtonView = PlayButtonView(context)
        waveformView = WaveformView(context)

        // 替换播放按钮占位 View
        val parent = placeholderPlay.parent
        // Each swap happens only if the placeholder's parent has the expected layout type;
        // otherwise the placeholder stays and the custom view is never added.
        if (parent is FrameLayout) {
            val index = parent.indexOfChild(placeholderPlay)
            parent.removeView(placeholderPlay)
            // This is a 32dp square: at density 3.0 it is 96x96 pixels.
            val lp = FrameLayout.LayoutParams(
                (32 * context.resources.displayMetrics.density).toInt(),
                (32 * context.resources.displayMetrics.density).toInt()
            )
            lp.gravity = android.view.Gravity.CENTER
            playButtonView.layoutParams = lp
            parent.addView(playButtonView, index)
        }

        // 替换波形图占位 View
        val waveParent = placeholderWave.parent
        if (waveParent is LinearLayout) {
            val index = waveParent.indexOfChild(placeholderWave)
            // The waveform reuses the placeholder's own layout params, so its size comes from the
            // XML layout.
            val lp = placeholderWave.layoutParams
            waveParent.removeView(placeholderWave)
            waveformView.layoutParams = lp
            waveParent.addView(waveformView, index)
        }

        // 播放按钮点击
        playPauseButton.setOnClickListener(PlayClickListener(this, AudioPlayerView.DEFAULT_INT))

        updateViews()
    }

    fun setAudioPath(path: String?) {
        // Setting the same path again, including null twice, leaves the player and progress
        // untouched.
        if (_audioPath == path) return

        // 停止播放
        handler.removeCallbacks(progressRunnable)
        mediaPlayer?.release()
        mediaPlayer = null
        _audioPath = path
        position = DEFAULT_INT
        isPlaying = false

        hasAudio = if (path != null) {
            val exists = LogUtil.exists(path)
            AppLogger.info("AudioPlayerView", "AudioPlayerView 文件检查: path=$path, exists=$exists")
            exists
        } else {
            false
        }

        if (hasAudio && path != null) {
            // Any failure while reading metadata, or a missing or non-numeric duration, leaves
            // duration at 0.
            duration = try {
                val retriever = MediaMetadataRetriever()
                val durationStr = try {
                    retriever.setDataSource(path)
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                } finally {
                    // The retriever is released in finally, whether or not setDataSource succeeds.
                    retriever.release()
                }
                durationStr?.toIntOrNull() ?: 0
            } catch (e: Exception) {
                AppLogger.error("AudioPlayerView", "获取音频时长失败: $path", e)
                0
            }

            // 用 path hash 做种子随机生成波形
            val rnd = Random(path.hashCode())
            // Seeding with the path hash makes the same file show the same 30 bars on every call,
            // each between 0.3 and just under 1.0.
            val amps = List(30) {
                0.3f + rnd.nextFloat() * 0.7f
            }
            waveformView.amplitudes = amps
            waveformView.invalidate()
        } else {
            // Without a file, the waveform is cleared and the time label falls back to 00:00.
            duration = 0
            waveformView.amplitudes = emptyList()
            waveformView.invalidate()
        }

        updateViews()
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching tears down playback like setAudioPath does but keeps the path and duration.
        // Because setAudioPath returns early for an unchanged path, setting it again does not
        // reload the file.
        handler.removeCallbacks(progressRunnable)
        mediaPlayer?.release()
        mediaPlayer = null
        isPlaying = false
        position = DEFAULT_INT
    }

    fun updateTimeText() {
        durationText.text = if (hasAudio) {
            if (isPlaying) {
                // While playing, elapsed time is truncated: a position of 61500 ms shows 01:01.
                val secs = (position / 1000)
                String.format("%02d:%02d", secs / 60, secs % 60)
            } else {
                // Total length rounds up to whole seconds: 61500 ms gives 62 s, shown as 01:02.
                val totalSecs = if (duration > 0) (duration + 999) / 1000 else 0
                String.format("%02d:%02d", totalSecs / 60, totalSecs % 60)
            }
        } else {
            "00:00"
        }
    }

    fun updateViews() {
        // The button is invalidated only when its playing state actually changes.
        if (playButtonView.isPlaying != isPlaying) {
            playButtonView.isPlaying = isPlaying
            playButtonView.invalidate()
        }
        playButtonView.isEnabled = hasAudio
        waveformView.isEnabled = hasAudio
        updateTimeText()
    }

    companion object {
        const val DEFAULT_INT = 0
    }
}
