/*
 * Settings screen for fold devices: it extends the shared app settings fragment with a home-page
 * arrangement drop-down and a two-image demo preference that previews the chosen arrangement.
 * initPreferences reads the stored arrangement once and uses that one value to seed both the
 * drop-down and the demo. onPreferenceChange stores a new choice, redraws the demo and posts a
 * boolean on the "homepage_array_way" event bus channel. On resume and on every configuration
 * change, the fragment asks UIUtils to check orientation for the fold device.
 */
package com.miui.pad.feature.settings;

import android.content.res.Configuration;

import androidx.preference.Preference;

import com.miui.common.tool.UIUtils;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.notes.R;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.DoubleImagePreference;
import com.miui.notes.ui.fragment.AppSettingsFragment;
import com.miui.todo.feature.settings.QuickNotePreferenceActivity;

import miuix.preference.DropDownPreference;

public class FoldAppSettingsFragment extends AppSettingsFragment {
    protected static final String PRE_KEY_LAYOUT_DEMO = "pref_key_layout_demo";

    protected static final String PRE_KEY_NOTE_HOMEPAGE_ARRAY_WAY = "pref_key_note_homepage_array_way";

    protected DropDownPreference mNoteHomePageArrayPref;
    protected DoubleImagePreference mHomePageLayoutDemo;

    @Override
    protected void initPreferences() {
        super.initPreferences();
        mNoteHomePageArrayPref = (DropDownPreference) findPreference(PRE_KEY_NOTE_HOMEPAGE_ARRAY_WAY);
        mNoteHomePageArrayPref.setEntries(R.array.big_screen_layouts);
        mNoteHomePageArrayPref.setEntryValues(NoteConfig.NOTE_ARRAY_ENTRY_VALUE);
        mNoteHomePageArrayPref.setDefaultValue(String.valueOf(0));
        // The stored arrangement defaults to 0, the columns layout. The same value selects the
        // drop-down entry and the demo images, so both start out in agreement.
        int value = PreferenceUtils.getNoteHomePageArrayWay(getActivity(), 0);
        mNoteHomePageArrayPref.setValue(String.valueOf(value));
        mNoteHomePageArrayPref.setOnPreferenceChangeListener(this);

        mHomePageLayoutDemo = (DoubleImagePreference) findPreference( PRE_KEY_LAYOUT_DEMO);
        updateLayoutDemoInfo(value);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        super.onPreferenceChange(preference, newValue);
        // The base class handles the change first. A detached fragment then returns true without
        // touching storage, the demo or the event bus.
        if (!isAdded()) {
            return true;
        }

        if (PRE_KEY_NOTE_HOMEPAGE_ARRAY_WAY.equals(preference.getKey())) {
            // newValue is the entry value string, so "1" parses to 1. A non-numeric string would
            // throw NumberFormatException here.
            Integer value = Integer.valueOf(newValue.toString());
            PreferenceUtils.setNoteHomePageArrayWay(getContext(), value);
            mNoteHomePageArrayPref.setValue(newValue.toString());
            updateLayoutDemoInfo(value);
            // 1 is the flat layout
            if (value == 1) {
                LiveDataEventBus.with("homepage_array_way").setValue(true);
            } else {
                LiveDataEventBus.with("homepage_array_way").setValue(false);
            }
        }

        // Every path returns true, so the drop-down always accepts the new value.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getActivity is null once the fragment is detached, so the orientation check is skipped
        // then.
        if (getActivity() != null) {
            UIUtils.checkOrientationInFoldDevice(getActivity());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getActivity() != null) {
            UIUtils.checkOrientationInFoldDevice(getActivity());
        }
    }

    @Override
    protected int getPreferencesRes() {
        return R.xml.fold_app_preferences;
    }

    @Override
    protected void toQuickNoteSetting() {
        QuickNotePreferenceActivity.open(getActivity());
    }

    @Override
    protected void toPermissionPreference() {
        PadPermissionPreferenceActivity.open(getActivity());
    }

    /**
     * The two labels are the same for every value; only the images depend on it. 0 picks the
     * columns images and 1 picks the flat images. Any other value leaves both image ids at 0.
     */
    private void updateLayoutDemoInfo(int value) {
        int[] infos = new int[] {
                skin.support.R.string.app_name,
                R.string.todo_module_name,
        };

        int[] imageIds = new int[2];
        // 0: columns layout, 1: flat layout
        if (value == 0) {
            imageIds[0] = R.drawable.ic_layout_demo_columns_note;
            imageIds[1] = R.drawable.ic_layout_demo_columns_todo;
        } else if (value == 1) {
            imageIds[0] = R.drawable.ic_layout_demo_flat_note;
            imageIds[1] = R.drawable.ic_layout_demo_flat_todo;
        }

        mHomePageLayoutDemo.setImageAndInfo(imageIds, infos);
    }
}
