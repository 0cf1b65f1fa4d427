package com.miui.notes.notesui.feature.note.presentation.settings

import androidx.preference.Preference
import com.miui.notes.R
import miuix.preference.DropDownPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingsFragment

        // Hidden rows stay hidden; the smart call switch is off without the Recorder app.
        assertFalse(fragment.findPreference<Preference>("pref_quick_note")!!.isVisible)
        assertFalse(fragment.findPreference<Preference>("pref_smart_call_note")!!.isEnabled)
        assertTrue(fragment.findPreference<Preference>("pref_smart_call_note_hint")!!.isVisible)

        val engine = fragment.findPreference<DropDownPreference>("pref_ai_engine_source")!!
        engine.onPreferenceChangeListener!!.onPreferenceChange(engine, "cloud")
        assertEquals("cloud", fragment.noteSettings.asrEngine)
    }
}
