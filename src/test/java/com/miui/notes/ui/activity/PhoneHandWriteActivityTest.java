package com.miui.notes.ui.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PhoneHandWriteActivityTest {
    @Test
    public void opensANewHandwrittenNote() {
        PhoneHandWriteActivity activity = Robolectric.buildActivity(PhoneHandWriteActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("DBGH " + activity.isFinishing() + " " + activity.getSupportFragmentManager().getFragments());
    }
}
