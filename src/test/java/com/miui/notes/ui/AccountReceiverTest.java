/*
 * Checks that an account-update broadcast carrying only the update-type extra leaves the stored
 * water marker and the clean-account-cache flag as they were.
 */
package com.miui.notes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.miui.notes.tool.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountReceiverTest {
    @Test
    public void accountWipeNotSentByTheAccountAppClearsNothing() {
        // A non-default marker, so any reset would show up as a changed value.
        PreferenceUtils.setWaterMarker(5L);

        new AccountReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("extra_update_type", 1));

        assertEquals(5L, PreferenceUtils.getWaterMarker());
        assertFalse(PreferenceUtils.getCleanAccountCachePref());
    }
}
