package com.miui.notes.ui;

import static org.junit.Assert.assertTrue;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.miui.notes.tool.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotesPreferenceActivityTest {
    @Test
    public void choosingTheGridHomepageStoresGridMode() {
        NotesPreferenceActivity activity = Robolectric.buildActivity(NotesPreferenceActivity.class).setup().get();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);

        Preference homepage = settings.findPreference("pref_key_phone_note_homepage_array_way");
        homepage.callChangeListener("1");

        assertTrue(PreferenceUtils.getGridMode(activity));
    }
}
