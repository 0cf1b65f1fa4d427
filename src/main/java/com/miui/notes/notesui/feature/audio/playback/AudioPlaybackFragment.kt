/*
 * Plays one audio file on a screen that pairs a two-page pager with transport controls.
 * onViewCreated binds the views and attaches every listener. It then builds and prepares a
 * MediaPlayer from the path, start offset and autoplay flag that newInstance packs into the
 * arguments. The fragment's own isPlaying flag decides which of the two play buttons shows and
 * whether progressUpdater keeps polling the player on the main-thread handler. Leaving through
 * exitWithResult hands the current position and play state back to the host activity.
 * onDestroyView stops the polling and releases the player.
 */
package com.miui.notes.notesui.feature.audio.playback

import android.app.Activity
import android.content.res.Configuration
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.datastore.preferences.protobuf.FileUtils
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.miui.notes.R
import logging.AppLogger as Logger2
import pager.PlaybackPagerAdapter

/**
 * 音频回放 Fragment — Summary / Original 切换 + MediaPlayer 播放 + 切换回放倍速。
 */
class AudioPlaybackFragment : Fragment() {

    /**
     * Each lateinit view is assigned in bindViews, so reading one before onViewCreated throws.
     * tvAiDisclaimer is nullable, and its uses accept a missing view.
     */
    lateinit var btnBack: ImageView
    lateinit var embeddedTitle: TextView
    lateinit var embeddedSubtitle: TextView
    lateinit var tabSummary: TextView
    lateinit var tabOriginal: TextView
    var tvAiDisclaimer: TextView? = null
    lateinit var viewPager: ViewPager2
    lateinit var seekBar: SeekBar
    lateinit var tvDuration: TextView
    lateinit var tvTotalDuration: TextView
    lateinit var btnPlay: FrameLayout
    lateinit var btnPlayPause: FrameLayout
    lateinit var btnBackSeconds: ImageView
    lateinit var btnForwardSeconds: ImageView
    lateinit var btnChangeSpeed: TextView

    /**
     * Null until a prepare succeeds, and null again after a failure or release. Every control
     * handler returns early or skips its player call while it is null.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Kept by this fragment rather than read from the player. togglePlayPause and the completion
     * listener set it, and it picks the visible play button and the reported result state.
     */
    var isPlaying = false
    /**
     * Index into PLAYBACK_SPEEDS; 2 selects 1.0f, normal speed.
     */
    var speedIndex = 2
    /**
     * The whole second last written to tvDuration. -1 matches no real second, so the first
     * progress tick always writes the label.
     */
    var lastDisplayedSecond = -1
    /**
     * Bound to the main looper, so progressUpdater runs on the UI thread and may set views
     * directly.
     */
    val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_audio_playback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first, because every later step reads the lateinit views.
        bindViews(view)
        val audioName = arguments?.getString(ARG_AUDIO_NAME) ?: getString(R.string.audio_default_name)
        embeddedTitle.text = audioName

        // Colors the tabs before the adapter exists; the page callback keeps them in step
        // afterwards.
        selectTab(0)
        // Tab clicks only move the pager, and the colors change through onPageSelected.
        tabSummary.setOnClickListener { viewPager.setCurrentItem(0, true) }
        tabOriginal.setOnClickListener { viewPager.setCurrentItem(1, true) }

        viewPager.setAdapter(PlaybackPagerAdapter(childFragmentManager, lifecycle))
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = selectTab(position)
        })
        viewPager.setCurrentItem(0, false)

        btnBack.setOnClickListener { exitWithResult() }
        btnPlay.setOnClickListener { togglePlayPause() }
        btnPlayPause.setOnClickListener { togglePlayPause() }
        btnBackSeconds.setOnClickListener {
            val mp = mediaPlayer ?: return@setOnClickListener
            // Jumps 5 s back, clamped at the start: at 3000 ms the target becomes 0. The bar and
            // label are set here because progressUpdater only refreshes them while playing.
            val target = (mp.currentPosition - 5000).coerceAtLeast(0)
            mp.seekTo(target)
            seekBar.progress = target
            tvDuration.text = formatDuration(target)
        }
        btnForwardSeconds.setOnClickListener {
            val mp = mediaPlayer ?: return@setOnClickListener
            // Jumps 15 s ahead, clamped to the duration: at 50000 ms in a 60000 ms file the target
            // is 60000.
            val target = (mp.currentPosition + 15000).coerceAtMost(mp.duration)
            mp.seekTo(target)
            seekBar.progress = target
            tvDuration.text = formatDuration(target)
        }
        btnChangeSpeed.setOnClickListener {
            // Cycles through PLAYBACK_SPEEDS and wraps, so from 2.0f (index 5) the next tap gives
            // 0.5f (index 0). The label prints the Float as is, such as 1.25x or 1.0x.
            speedIndex = (speedIndex + 1) % PLAYBACK_SPEEDS.size
            val newSpeed = PLAYBACK_SPEEDS[speedIndex]
            btnChangeSpeed.text = "${newSpeed}x"
            mediaPlayer?.let {
                // PlaybackParams exists only from API 23. Below that, the label changes but the
                // player's speed does not.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    val params = it.playbackParams
                    it.playbackParams = params.setSpeed(newSpeed.toFloat())
                    // Setting playback params on a paused player starts it, so a paused player is
                    // paused again to keep it matching isPlaying.
                    if (!isPlaying) it.pause()
                }
            }
        }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags seek. Without this check, the progress writes from
                // progressUpdater and the skip buttons would seek the player again to where it
                // already is.
                if (fromUser) {
                    mediaPlayer?.seekTo(progress)
                    tvDuration.text = formatDuration(progress)
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // Without a path the method stops here; the listeners stay attached but have no player to
        // act on.
        val audioPath = arguments?.getString(ARG_AUDIO_PATH) ?: return
        val seekTo = arguments?.getInt(ARG_SEEK_TO, 0) ?: 0
        val autoPlay = arguments?.getBoolean(ARG_AUTO_PLAY, false) ?: false

        // A missing file shows a message in the subtitle and leaves mediaPlayer null.
        if (!FileUtils.isFileExists(audioPath)) {
            Logger2.warn(TAG, "Audio file not found: $audioPath")
            embeddedSubtitle.text = getString(R.string.audio_file_not_exist)
            return
        }

        val player = MediaPlayer()
        try {
            // prepare() is synchronous, so duration is known right after it. The duration sizes
            // the seek bar in milliseconds, and the same total appears in both labels.
            mediaPlayer = player.apply {
                setDataSource(audioPath)
                prepare()
                val dur = duration
                seekBar.max = dur
                tvTotalDuration.text = formatDuration(dur)
                embeddedSubtitle.text = formatDuration(dur)
                // A start offset of 0 or below leaves the player at the beginning.
                if (seekTo > 0) {
                    // Qualified with this so the call reaches MediaPlayer.seekTo rather than the
                    // local Int of the same name.
                    this.seekTo(seekTo)
                    tvDuration.text = formatDuration(seekTo)
                    seekBar.progress = seekTo
                }
                // Inside apply the receiver is the player, so the fragment's flag is named
                // explicitly. On completion the UI returns to the start and polling stops.
                setOnCompletionListener {
                    this@AudioPlaybackFragment.isPlaying = false
                    updatePlayButtons()
                    this@AudioPlaybackFragment.seekBar.progress = 0
                    tvDuration.text = "00:00"
                    handler.removeCallbacks(progressUpdater)
                }
            }
            // Autoplay goes through togglePlayPause so the flag, buttons and polling start
            // together.
            if (autoPlay) togglePlayPause()
        } catch (e: Exception) {
            Logger2.error(TAG, "Failed to init MediaPlayer", e)
            player.release()
            mediaPlayer = null
            embeddedSubtitle.text = getString(R.string.audio_play_failed)
        }
    }

    /**
     * Re-reads each color and drawable from the current context so the views built at inflation
     * take the values for the new configuration. Without this they keep the values resolved when
     * they were inflated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Does nothing when there is no view or the fragment is detached, since requireContext
        // throws when detached.
        val view = view ?: return
        if (!isAdded) return
        val ctx = requireContext()

        // 根节点背景色
        view.findViewById<View?>(R.id.root)?.setBackgroundColor(ctx.getColor(R.color.page_bg_pure))

        // 顶部文字颜色
        view.findViewById<TextView?>(R.id.embedded_title)?.setTextColor(ctx.getColor(R.color.text_primary))
        view.findViewById<TextView?>(R.id.embedded_subtitle)?.setTextColor(ctx.getColor(R.color.text_primary))

        // Tab 选中态颜色
        if (::viewPager.isInitialized) {
            selectTab(viewPager.currentItem)
        }

        // 进度条 drawable
        view.findViewById<SeekBar?>(R.id.playback_seek_bar)
            ?.setProgressDrawable(ctx.getDrawable(R.drawable.layer_progress_playback))

        // 时长文字
        view.findViewById<TextView?>(R.id.playback_duration)?.setTextColor(ctx.getColor(R.color.text_quaternary))
        view.findViewById<TextView?>(R.id.playback_total_duration)?.setTextColor(ctx.getColor(R.color.text_quaternary))

        // 按钮图标
        view.findViewById<ImageView?>(R.id.btn_back)
            ?.setImageDrawable(ctx.getDrawable(R.drawable.ic_arrow_back))
        view.findViewById<ImageView?>(R.id.btn_back_seconds)
            ?.setImageDrawable(ctx.getDrawable(R.drawable.ic_playback_rewind))
        view.findViewById<ImageView?>(R.id.btn_forward_seconds)
            ?.setImageDrawable(ctx.getDrawable(R.drawable.ic_playback_forward))
        view.findViewById<ImageView?>(R.id.btn_play_icon)
            ?.setImageDrawable(ctx.getDrawable(R.drawable.ic_playback_play))
        view.findViewById<ImageView?>(R.id.btn_play_pause_icon)
            ?.setImageDrawable(ctx.getDrawable(R.drawable.ic_playback_pause))

        // 控制栏按钮背景
        view.findViewById<View?>(R.id.text_btn)?.setBackground(ctx.getDrawable(R.drawable.bg_playback_btn_flag))
        view.findViewById<View?>(R.id.rl_play_pause)?.setBackground(ctx.getDrawable(R.drawable.bg_playback_btn_flag))
        view.findViewById<View?>(R.id.btn_change_speed_container)?.setBackground(ctx.getDrawable(R.drawable.bg_playback_btn_flag))
        view.findViewById<TextView?>(R.id.btn_change_speed)?.setTextColor(ctx.getColor(R.color.text_secondary))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The null token drops every pending callback on this handler, including progressUpdater,
        // so no tick sets views after they are gone.
        handler.removeCallbacksAndMessages(null)
        mediaPlayer?.apply {
            // Here isPlaying is the player's own property, because the apply receiver wins over
            // the fragment's field.
            if (isPlaying) stop()
            release()
        }
        // Cleared so handlers that run after this see no player.
        mediaPlayer = null
    }

    private fun bindViews(view: View) {
        btnBack = view.findViewById(R.id.btn_back)
        embeddedTitle = view.findViewById(R.id.embedded_title)
        embeddedSubtitle = view.findViewById(R.id.embedded_subtitle)
        tabSummary = view.findViewById(R.id.tab_summary)
        tabOriginal = view.findViewById(R.id.tab_original)
        tvAiDisclaimer = view.findViewById(R.id.tv_ai_disclaimer)
        viewPager = view.findViewById(R.id.text_page_view_pager)
        seekBar = view.findViewById(R.id.playback_seek_bar)
        tvDuration = view.findViewById(R.id.playback_duration)
        tvTotalDuration = view.findViewById(R.id.playback_total_duration)
        btnPlay = view.findViewById(R.id.btn_play)
        btnPlayPause = view.findViewById(R.id.btn_play_pause)
        btnBackSeconds = view.findViewById(R.id.btn_back_seconds)
        btnForwardSeconds = view.findViewById(R.id.btn_forward_seconds)
        btnChangeSpeed = view.findViewById(R.id.btn_change_speed)
    }

    /**
     * Position 0 is the summary page, and any other value counts as the original page. The
     * disclaimer shows only with the summary. Returns without change while the fragment is not
     * attached, because the color lookup needs a context.
     */
    fun selectTab(position: Int) {
        if (!isAdded) return
        val ctx = requireContext()
        val activeColor = ctx.getColor(R.color.text_primary)
        val inactiveColor = ctx.getColor(R.color.text_quaternary)
        if (position == 0) {
            tabSummary.setTextColor(activeColor)
            tabOriginal.setTextColor(inactiveColor)
            tvAiDisclaimer?.visibility = View.VISIBLE
        } else {
            tabOriginal.setTextColor(activeColor)
            tabSummary.setTextColor(inactiveColor)
            tvAiDisclaimer?.visibility = View.GONE
        }
    }

    /**
     * Flips between start and pause and keeps isPlaying, the polling and the buttons in step. Does
     * nothing without a player.
     */
    fun togglePlayPause() {
        val mp = mediaPlayer ?: return
        if (isPlaying) {
            mp.pause()
            isPlaying = false
            handler.removeCallbacks(progressUpdater)
        } else {
            mp.start()
            isPlaying = true
            // Uses post rather than postDelayed so the first progress update happens at once.
            handler.post(progressUpdater)
        }
        updatePlayButtons()
    }

    /**
     * Exactly one of the two play controls is visible, chosen by isPlaying.
     */
    fun updatePlayButtons() {
        if (isPlaying) {
            btnPlay.visibility = View.GONE
            btnPlayPause.visibility = View.VISIBLE
        } else {
            btnPlay.visibility = View.VISIBLE
            btnPlayPause.visibility = View.GONE
        }
    }

    /**
     * Polls the player every 500 ms while it plays and stops rescheduling itself once it is not
     * playing, so pause and completion end the loop. The label is rewritten only when the whole
     * second changes: positions 12300 and 12800 both give 12, so the second tick skips the text.
     */
    val progressUpdater = object : Runnable {
        override fun run() {
            val mp = mediaPlayer ?: return
            if (mp.isPlaying) {
                val pos = mp.currentPosition
                seekBar.progress = pos
                val seconds = pos / 1000
                if (seconds != lastDisplayedSecond) {
                    lastDisplayedSecond = seconds
                    tvDuration.text = formatDuration(pos)
                }
                handler.postDelayed(this, 500)
            }
        }
    }

    /**
     * Reports the position in milliseconds (0 without a player) and a state of 1 if playing or 0
     * otherwise, then finishes. Only an AudioPlaybackActivity host gets this result; any other
     * activity is just finished.
     */
    fun exitWithResult() {
        val currentTime = mediaPlayer?.currentPosition ?: 0
        val activity = activity as? AudioPlaybackActivity
        if (activity != null) {
            val recordState = if (isPlaying) 1 else 0
            val datas = Intent().apply {
                putExtra("extra_is_record_seek_to_time", currentTime)
                putExtra("extra_record_state", recordState)
            }
            activity.setResult(Activity.RESULT_OK, datas)
            activity.finish()
        } else {
            this.activity?.finish()
        }
    }

    /** Back leaves the screen as the back button does, handing the position back. */
    fun handleBackPressed() = exitWithResult()

    companion object {
        private const val TAG = "AudioPlaybackFragment"
        const val ARG_AUDIO_PATH = "arg_audio_path"
        const val ARG_AUDIO_NAME = "arg_audio_name"
        const val ARG_SEEK_TO = "arg_seek_to"
        const val ARG_AUTO_PLAY = "arg_auto_play"
        // Speeds offered by the speed button, in cycle order.
        val PLAYBACK_SPEEDS = floatArrayOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f)

        // Packs all four values into the arguments that onViewCreated reads back.
        fun newInstance(audioPath: String, audioName: String, seekTo: Int, autoPlay: Boolean) =
            AudioPlaybackFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_AUDIO_PATH, audioPath)
                    putString(ARG_AUDIO_NAME, audioName)
                    putInt(ARG_SEEK_TO, seekTo)
                    putBoolean(ARG_AUTO_PLAY, autoPlay)
                }
            }

        // Splits milliseconds into zero-padded minutes and seconds, dropping the remainder, so
        // 125000 gives 02:05. Minutes are not capped at 59, so 3725000 gives 62:05.
        fun formatDuration(millis: Int): String {
            val totalSeconds = millis / 1000
            val minutes = totalSeconds / 60
            val seconds = totalSeconds % 60
            return String.format("%02d:%02d", minutes, seconds)
        }
    }
}
