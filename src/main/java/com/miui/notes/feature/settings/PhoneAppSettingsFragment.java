/*
 * Phone variant of the app settings screen: it supplies its own preference XML and adds a homepage
 * layout dropdown whose value "1" means grid and anything else means not grid. The dropdown starts
 * from the stored grid mode, and a change is announced on the homepage_gird_mode bus channel and
 * saved through PreferenceUtils.
 */
package com.miui.notes.feature.settings;

import androidx.preference.Preference;

import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.notes.R;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.fragment.AppSettingsFragment;

import miuix.preference.DropDownPreference;

public class PhoneAppSettingsFragment extends AppSettingsFragment {

    protected static final String PRE_KEY_PHONE_NOTE_HOMEPAGE_ARRAY_WAY = "pref_key_phone_note_homepage_array_way";

    protected DropDownPreference mNoteHomePageArrayPref;


    @Override
    protected int getPreferencesRes() {
        return R.xml.phone_app_preferences;
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        mNoteHomePageArrayPref = (DropDownPreference) findPreference(PRE_KEY_PHONE_NOTE_HOMEPAGE_ARRAY_WAY);
        mNoteHomePageArrayPref.setEntries(R.array.setting_phone_note_layout_way);
        mNoteHomePageArrayPref.setEntryValues(NoteConfig.PHONE_NOTE_ARRAY_ENTRY_VALUE);
        mNoteHomePageArrayPref.setDefaultValue(String.valueOf(0));
        // A stored grid mode of true shows "1" and false shows "0", matching how
        // onPreferenceChange reads the value back.
        mNoteHomePageArrayPref.setValue(String.valueOf(PreferenceUtils.getGridMode(getContext()) ? 1 : 0));
        mNoteHomePageArrayPref.setOnPreferenceChangeListener(this);
        // On lite or middle builds the dropdown is still built and wired, but it is hidden.
        if (LiteUtils.isLiteOrMiddle()) {
            mNoteHomePageArrayPref.setVisible(false);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        super.onPreferenceChange(preference, newValue);
        // A detached fragment accepts the change without broadcasting or saving it.
        if (!isAdded()) {
            return true;
        }
        if (PRE_KEY_PHONE_NOTE_HOMEPAGE_ARRAY_WAY.equals(preference.getKey())) {
            // Integer.valueOf throws NumberFormatException if the new value is not a decimal
            // string; e.g. "1" gives 1, which posts true and saves grid mode on.
            Integer value = Integer.valueOf(newValue.toString());
            if (value == 1) {
                LiveDataEventBus.with("homepage_gird_mode").setValue(true);
            } else {
                LiveDataEventBus.with("homepage_gird_mode").setValue(false);
            }
            PreferenceUtils.setGridMode(getContext(), value == 1);
            mNoteHomePageArrayPref.setValue(newValue.toString());
        }
        return true;
    }
}
