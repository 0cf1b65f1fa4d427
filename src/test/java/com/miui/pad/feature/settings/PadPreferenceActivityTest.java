/*
 * Checks the three pad settings screens. Each hosts its fragment in the content container, and
 * each test checks the fragment's type and one preference on it. The app settings test reads the
 * font-size drop-down and also checks the layout: the translucent status bar must not push the
 * list under the action bar. The quick-note test checks the float option's state while no float
 * service runs.
 */
package com.miui.pad.feature.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;

import com.miui.notes.feature.settings.PermissionSettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import miuix.preference.DropDownPreference;

@RunWith(RobolectricTestRunner.class)
public class PadPreferenceActivityTest {

    @Test
    public void appSettingsShowThePadFragmentWithTheStoredFontSize() {
        PadAppPreferenceActivity activity = Robolectric.buildActivity(PadAppPreferenceActivity.class).setup().get();
        // Each screen hosts its settings fragment in android.R.id.content, so the fragment is
        // looked up there.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment instanceof PadAppSettingsFragment);
        DropDownPreference fontSize = ((PadAppSettingsFragment) fragment).findPreference("pref_key_font_size");
        // The drop-down's value must be the stored font size, "1" in this test's process.
        assertEquals("1", fontSize.getValue());
        // A non-null view shows that the fragment was created, not merely added.
        assertNotNull(fragment.getView());
    }

    @Test
    public void permissionSettingsShowThePermissionFragment() {
        PadPermissionPreferenceActivity activity =
                Robolectric.buildActivity(PadPermissionPreferenceActivity.class).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment instanceof PermissionSettingsFragment);
        androidx.preference.Preference storage =
                ((PermissionSettingsFragment) fragment).findPreference("pref_permission_manage_key_storage");
        // The storage permission row must carry the photos-and-videos title.
        assertEquals(activity.getString(com.miui.notes.R.string.access_photos_and_videos), storage.getTitle());
    }

    @Test
    public void quickNoteSettingsShowFloatModeOffWhileNoFloatServiceRuns() {
        PadQuickNotePreferenceActivity activity =
                Robolectric.buildActivity(PadQuickNotePreferenceActivity.class).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment instanceof PadQuickNoteSettingsFragment);
        CheckBoxPreference excerpt =
                ((PadQuickNoteSettingsFragment) fragment).findPreference("pref_enable_excerpt_link_float");
        // With no float service running, the excerpt-link float option must be both disabled and
        // unchecked.
        assertFalse(excerpt.isEnabled());
        assertFalse(excerpt.isChecked());
    }

    @Test
    public void appSettingsListLiesBelowTheActionBar() {
        // The screen makes its status bar translucent, which lays the window out full screen.
        PadAppPreferenceActivity activity = Robolectric.buildActivity(PadAppPreferenceActivity.class).setup().get();
        int[] at = new int[2];
        // The list container's top, in window coordinates, must be at least the action bar's
        // height. The failure message shows both numbers.
        activity.findViewById(android.R.id.list_container).getLocationInWindow(at);
        int barHeight = activity.getActionBar().getHeight();
        assertTrue(at[1] + " < " + barHeight, barHeight > 0 && at[1] >= barHeight);
    }
}
