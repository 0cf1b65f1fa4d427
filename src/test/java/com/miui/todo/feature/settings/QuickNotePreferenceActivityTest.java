/*
 * Drives the quick-note settings screen. The first test grants overlay and image-read permissions,
 * stores float mode as off, and clicks the float-mode checkbox. It then expects FloatService to
 * start, float mode stored as on, and the excerpt-link setting on. The second test taps the guide
 * preference and expects the screen to still hold exactly one fragment. After each test, the
 * stored float mode is set back to off.
 */
package com.miui.todo.feature.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.CheckBoxPreference;

import com.miui.aiengine.common.RequestManager;
import com.miui.floatwindow.FloatService;
import com.miui.notes.tool.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class QuickNotePreferenceActivityTest {

    @Test
    public void turningQuickNotesOnStartsTheFloatWindowWithExcerptLinks() {
        Application app = RuntimeEnvironment.getApplication();
        // On a device the app's Initiator provider does this at start; Robolectric starts providers on demand.
        RequestManager.INSTANCE.init(app);
        // Overlay drawing and image reading are allowed before the click, and float mode starts
        // off so the click turns it on.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        PreferenceUtils.setEnableFloatMode(app, false);
        QuickNotePreferenceActivity activity = Robolectric.setupActivity(QuickNotePreferenceActivity.class);
        // The settings fragment is the one hosted in the activity's content view.
        QuickNoteSettingsFragment fragment = (QuickNoteSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);

        CheckBoxPreference floatMode = fragment.findPreference(PreferenceUtils.PREFERENCE_ENABLE_FLOAT_MODE);
        floatMode.performClick();
        // Runs work the click posted to the main looper before the started service is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatService.class.getName(), started.getComponent().getClassName());
        assertTrue(PreferenceUtils.getEnableFloatMode(app));
        // With no Xiaomi account the excerpts go to plain links, not AI summaries.
        assertTrue(PreferenceUtils.getEnableExcerptLinkFloat(app));
    }

    @Test
    public void tappingTheQuickNotesGuideLeavesTheScreenOpen() {
        QuickNotePreferenceActivity activity = Robolectric.setupActivity(QuickNotePreferenceActivity.class);
        QuickNoteSettingsFragment fragment = (QuickNoteSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);

        fragment.findPreference("pref_quick_note_guide").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // One fragment, the settings fragment, still attached shows the tap neither replaced it
        // nor stacked another on top.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @After
    public void turnFloatModeOff() {
        PreferenceUtils.setEnableFloatMode(RuntimeEnvironment.getApplication(), false);
    }
}
