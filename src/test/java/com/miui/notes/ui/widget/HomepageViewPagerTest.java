/*
 * Feeds HomepageViewPager a down at (100, 100) and an up at (400, 500) 200 ms later, with a
 * listener that counts onClick calls. No click is allowed: a move of 300 by 400 pixels must not
 * count as a tap.
 */
package com.miui.notes.ui.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.miui.common.view.ParentStateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomepageViewPagerTest {

    @Test
    public void dragRightAndDownIsNotReportedAsAClick() {
        HomepageViewPager pager = new HomepageViewPager(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        // A one-element array lets the anonymous listener raise a count the test reads.
        int[] clicks = new int[1];
        pager.setStateListener(new ParentStateListener() {
            @Override
            public void onScrollStart() {
            }

            @Override
            public void onClick(View view) {
                clicks[0]++;
            }
        });
        long now = SystemClock.uptimeMillis();
        // The events go straight to onInterceptTouchEvent without dispatch, and both use meta
        // state 0.
        pager.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pager.onInterceptTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 400, 500, 0));
        assertEquals(0, clicks[0]);
    }
}
