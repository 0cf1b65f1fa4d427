package com.miui.notes.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miui.notes.ui.fragment.PhoneHandWriteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PhoneHandWriteActivityTest {
    @Test
    public void opensTheHandwritingPage() {
        PhoneHandWriteActivity activity = Robolectric.buildActivity(PhoneHandWriteActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("phone_hand_write_fragment_tag")
                instanceof PhoneHandWriteFragment);
        assertFalse(activity.isFinishing());
    }
}
