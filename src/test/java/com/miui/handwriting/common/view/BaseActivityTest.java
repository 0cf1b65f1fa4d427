/*
 * Starts each of the two base activity classes through a full Robolectric setup and checks that
 * responsive layout is already enabled on both.
 */
package com.miui.handwriting.common.view;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void bothBaseActivitiesStartResponsive() {
        assertTrue(Robolectric.buildActivity(BaseActivity.class).setup().get().isResponsiveEnabled());
        assertTrue(Robolectric.buildActivity(com.miui.handwriting.common.view.custom.BaseActivity.class)
                .setup().get().isResponsiveEnabled());
    }
}
