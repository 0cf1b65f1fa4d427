/*
 * Pad settings screen. It overrides initPreferences without calling the base version, so it looks
 * up every preference itself and wires it to this fragment's click or change listener. Some
 * entries are hidden on super-lite, international or permission-description-less builds. It fills
 * the font-size and note-sort drop-downs with stored values, and routes the quick-note and
 * permission shortcuts to their settings activities.
 */
package com.miui.pad.feature.settings;

import androidx.preference.Preference;

import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.notes.R;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.preference.PreferenceBrivaTor;
import com.miui.notes.preference.PreferencePrivacy;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.fragment.AppSettingsFragment;
import com.miui.todo.feature.settings.QuickNotePreferenceActivity;

import miuix.preference.DropDownPreference;

public class PadAppSettingsFragment extends AppSettingsFragment {
    @Override
    protected void initPreferences() {
        // mFontSizePref and the other m-prefixed preferences are base-class fields assigned here,
        // because base setup is skipped.
        mFontSizePref = (DropDownPreference) findPreference("pref_key_font_size");
        mFontSizePref.setOnPreferenceChangeListener(this);

        findPreference("pref_key_cloud_trash_bin").setOnPreferenceClickListener(this);
        findPreference("privacy_policy").setOnPreferenceClickListener(this);
        findPreference("pref_remind_type").setOnPreferenceChangeListener(this);

        // On super-lite builds the whole quick-note category is hidden; only otherwise does its
        // entry get a click listener.
        if (LiteUtils.isSuperLite()) {
            findPreference("pref_quick_note_category").setVisible(false);
        } else {
            findPreference("pref_quick_note").setOnPreferenceClickListener(this);
        }


        // International builds hide the data sharing statement, and they also hide the privacy
        // entry below.
        if (RomUtils.isInternationalBuild()) {
            findPreference("pref_key_data_sharing_statement").setVisible(false);
        } else {
            findPreference("pref_key_data_sharing_statement").setOnPreferenceClickListener(this);
        }
        Preference mPermissionPreference = findPreference("pref_key_permission");
        mPermissionPreference.setOnPreferenceClickListener(this);
        // The click listener is attached either way, but the entry shows only when permission
        // descriptions are supported.
        if (PermissionUtils.isSupportPermissionDesc()) {
            mPermissionPreference.setVisible(true);
        }
        else {
            mPermissionPreference.setVisible(false);
        }

        // Entry values are list indices as strings, so three font names give values "0", "1" and
        // "2". The stored size, default 1, selects among them.
        CharSequence[] entries = getStyledFontSizeNames();
        String[] values = new String[entries.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(i);
        }
        int value = PreferenceUtils.getFontSize(getActivity(), 1);
        mFontSizePref.setEntries(entries);
        mFontSizePref.setEntryValues(values);
        mFontSizePref.setValue(String.valueOf(value));

        mNoteSortPref = (DropDownPreference) findPreference("pref_key_note_sort_way");
        mNoteSortPref.setEntries(R.array.note_sort_way);
        mNoteSortPref.setEntryValues(NoteConfig.NOTE_SORT_ENTRY_VALUE);
        // Note sort defaults to 1, both as the preference default and as the fallback when reading
        // storage.
        mNoteSortPref.setDefaultValue(String.valueOf(1));
        value = PreferenceUtils.getNoteSortWay(getActivity(), 1);
        mNoteSortPref.setValue(String.valueOf(value));
        mNoteSortPref.setOnPreferenceChangeListener(this);

        mBrivaTorPref = (PreferenceBrivaTor)findPreference("pref_brivator");
        mBrivaTorPref.setOnPreferenceClickListener(this);

        mPrivacyPref = (PreferencePrivacy)findPreference("pref_key_privacy");
        mPrivacyPref.setOnPreferenceClickListener(this);

        if (RomUtils.isInternationalBuild()) {
            mPrivacyPref.setVisible(false);
        }
    }

    @Override
    protected void toQuickNoteSetting() {
        QuickNotePreferenceActivity.open(getActivity());
    }

    @Override
    protected void toPermissionPreference() {
        PadPermissionPreferenceActivity.open(getActivity());
    }

    @Override
    protected int getPreferencesRes() {
        return R.xml.pad_app_preferences;
    }
}
