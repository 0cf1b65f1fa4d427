/*
 * Robolectric tests that drive the settings activity through its real dialogs and preferences,
 * then read the stored outcome back through PreferenceUtils. Each test builds a fresh activity
 * with setup(), which runs it up to the resumed state. Any dialog the activity opens while
 * starting is therefore already the latest dialog when the test looks for it.
 */
package com.miui.notes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.miui.notes.tool.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotesPreferenceActivityTest {
    @Test
    public void theFirstStartAsksToAllowTheNetworkAndAgreeingAllowsIt() {
        NotesPreferenceActivity activity = Robolectric.buildActivity(NotesPreferenceActivity.class).setup().get();
        // On first start the network prompt is expected to be open once setup returns. The cast
        // fails if the latest dialog is not an AlertDialog.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Allow network access", shadowOf(ask).getTitle().toString());

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work the click posted, so the flag is read only after it has
        // been written.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PreferenceUtils.getAllowNetwork(activity));
    }

    @Test
    public void choosingTheGridHomepageStoresGridMode() {
        NotesPreferenceActivity activity = Robolectric.buildActivity(NotesPreferenceActivity.class).setup().get();
        // The settings fragment is looked up in the android.R.id.content container, so the
        // activity must place it there.
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);

        Preference homepage = settings.findPreference("pref_key_phone_note_homepage_array_way");
        // callChangeListener runs the preference's listener with "1" directly, without opening a
        // picker; the test expects "1" to mean the grid homepage.
        homepage.callChangeListener("1");

        assertTrue(PreferenceUtils.getGridMode(activity));
    }

    @Test
    public void aFontSizePickedFromItsChoiceListIsStored() {
        NotesPreferenceActivity activity = Robolectric.buildActivity(NotesPreferenceActivity.class).setup().get();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);

        settings.findPreference("pref_key_font_size").performClick();
        // Idling lets the choice dialog open before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Large", ((TextView) choices.getChildAt(2)).getText().toString());
        choices.performItemClick(choices.getChildAt(2), 2, 2);

        // The stored value is the list index 2 of "Large". The second argument 1 is a default, and
        // it differs from 2, so the assert shows that a value was really stored.
        assertEquals(2, PreferenceUtils.getFontSize(activity, 1));
    }
}
