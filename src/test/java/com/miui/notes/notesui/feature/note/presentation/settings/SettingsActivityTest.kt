/*
 * Tests the settings screen. SettingsActivity is launched and SettingsFragment is found in
 * fragment_container. With no recorder app installed, some rows are hidden and the smart call row
 * is disabled. Choosing an engine is written to noteSettings.asrEngine. The second test makes the
 * window visible and searches the view tree for the shown title.
 */
package com.miui.notes.notesui.feature.note.presentation.settings

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.Preference
import com.miui.notes.R
import miuix.preference.DropDownPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @Test
    fun settingsPageIsInjectedAndStoresTheChosenEngine() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The cast fails if the container holds any other fragment.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingsFragment

        // Hidden rows stay hidden; the smart call switch is off without the Recorder app.
        assertFalse(fragment.findPreference<Preference>("pref_quick_note")!!.isVisible)
        assertFalse(fragment.findPreference<Preference>("pref_smart_call_note")!!.isEnabled)
        assertTrue(fragment.findPreference<Preference>("pref_smart_call_note_hint")!!.isVisible)

        val engine = fragment.findPreference<DropDownPreference>("pref_ai_engine_source")!!
        // The listener is called directly, as the drop-down would call it on a pick; "cloud" is
        // the value stored.
        engine.onPreferenceChangeListener!!.onPreferenceChange(engine, "cloud")
        assertEquals("cloud", fragment.noteSettings.asrEngine)
    }

    @Test
    fun titleShowsBesideTheBackButton() {
        // visible() attaches the window, so views are laid out and get real widths.
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().visible().get()
        val title = shownText(activity.window.decorView, activity.getString(R.string.settings_title))

        // The action bar's title has room beside the start view that SettingsFragment sets.
        assertNotNull(title)
        // A width of 0 would mean the title got no room in the action bar.
        assertTrue(title!!.width > 0)
        assertTrue(title.isClickable)
    }

    /**
     * A depth-first search that returns the first visible TextView with exactly this text; an
     * invisible view is skipped along with all its children, so a hidden copy of the title is
     * never returned.
     */
    private fun shownText(view: View, text: String): TextView? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shownText(view.getChildAt(it), text) }
        else -> null
    }
}
