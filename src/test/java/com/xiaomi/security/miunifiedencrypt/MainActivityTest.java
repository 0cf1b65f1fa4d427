/*
 * Launches MainActivity under Robolectric and checks that, after setup has taken it through
 * creation and resume, the activity has not started finishing itself.
 */
package com.xiaomi.security.miunifiedencrypt;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {
    @Test
    public void startsAndStaysOpen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.isFinishing());
    }
}
