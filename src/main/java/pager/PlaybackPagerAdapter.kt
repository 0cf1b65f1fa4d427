package pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.miui.notes.notesui.feature.audio.playback.SummaryPageFragment
import com.miui.notes.notesui.feature.audio.playback.TranscriptPageFragment

/**
 * The two pages of the playback screen, in the order of its tabs: the summary, then the original transcript.
 */
class PlaybackPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment =
        if (position == 0) SummaryPageFragment() else TranscriptPageFragment()
}
