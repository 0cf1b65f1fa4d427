package com.miui.todo.feature.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.preference.CheckBoxPreference;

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
public class TodoPreferenceActivityTest {

    @Test
    public void checkingFloatModeStartsFloatServiceAndStoresTheSetting() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        PreferenceUtils.setEnableFloatMode(app, false);
        TodoPreferenceActivity activity = Robolectric.setupActivity(TodoPreferenceActivity.class);
        TodoSettingsFragment fragment = (TodoSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);

        CheckBoxPreference floatMode = fragment.findPreference(PreferenceUtils.PREFERENCE_ENABLE_FLOAT_MODE);
        // No looper idle runs between the click and the checks, so the service start and the
        // stored setting are expected from the click itself.
        floatMode.performClick();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatService.class.getName(), started.getComponent().getClassName());
        assertTrue(PreferenceUtils.getEnableFloatMode(app));
    }

    @After
    public void turnFloatModeOff() {
        PreferenceUtils.setEnableFloatMode(RuntimeEnvironment.getApplication(), false);
    }
}
