/*
 * Checks that tapping the contacts permission entry on the settings screen starts the system
 * permission editor. RxJava's io scheduler is swapped for trampoline, so work the screen puts on
 * io runs on the calling thread inside the test. The @After reset restores the default handlers so
 * later tests keep normal scheduling.
 */
package com.miui.notes.feature.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.preference.PreferenceFragmentCompat;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PermissionPreferenceActivityTest {
    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    @Test
    public void tappingContactsOpensThePermissionEditor() {
        // Set before the activity is built, so work scheduled while it is created already runs
        // synchronously.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        PermissionPreferenceActivity activity = Robolectric.buildActivity(PermissionPreferenceActivity.class).setup().get();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);

        settings.findPreference("pref_permission_manage_key_contact").performClick();
        // Runs the main-thread work the click posted before the started intent is read.
        ShadowLooper.idleMainLooper();

        // The permission has no in-app request state here, so the tap hands off to the system's
        // permission editor for this app.
        assertEquals("miui.intent.action.APP_PERM_EDITOR", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
