package settingsfragmentinjection

import com.miui.notes.notesui.feature.note.presentation.settings.SettingsFragment

/**
 * Injects SettingsFragment's @Inject members; the fragment component implements it.
 */
interface SettingsFragmentEntryPoint {
    fun injectSettingsFragment(fragment: SettingsFragment)
}
