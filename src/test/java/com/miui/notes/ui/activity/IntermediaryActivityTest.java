/*
 * Checks that a plain-text ACTION_SEND intent handed to IntermediaryActivity is passed on. The
 * activity is built through Robolectric's full setup with that intent, and the next activity it
 * started must be EditActivity carrying the same EXTRA_TEXT.
 */
package com.miui.notes.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntermediaryActivityTest {
    @Test
    public void sharedTextGoesToTheEditor() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Call mom");
        IntermediaryActivity activity = Robolectric.buildActivity(IntermediaryActivity.class, send).setup().get();

        // getNextStartedActivity removes the intent from the shadow's queue, so a second read
        // would not see it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Call mom", started.getStringExtra(Intent.EXTRA_TEXT));
    }
}
