// Stand-in for miuix.preference.PreferenceFragment (MIUI's miuix preference library): the settings screen
// base, AndroidX's PreferenceFragmentCompat, which inflates, lists and stores the preferences.
package miuix.preference;

import androidx.preference.PreferenceFragmentCompat;

public abstract class PreferenceFragment extends PreferenceFragmentCompat {
}
