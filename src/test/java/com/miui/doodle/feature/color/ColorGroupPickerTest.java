/*
 * Checks that a tap on the colour group bar reports the group under the finger. The test puts a
 * group view and a bar under one root with the resource ids they are given, builds a
 * ColorGroupPicker over that root with four groups, lays the root out at 400 by 200 px, and sends
 * a down and up at x = 250.
 */
package com.miui.doodle.feature.color;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.doodle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorGroupPickerTest {

    @Test
    public void aTapOnTheBarPicksThatGroup() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        ColorGroupPickerView groupView = new ColorGroupPickerView(context);
        groupView.setId(R.id.color_group_picker_view);
        ColorGroupPickerBar bar = new ColorGroupPickerBar(context);
        bar.setId(R.id.color_group_picker);
        root.addView(groupView);
        root.addView(bar);
        // A one-element array lets the lambda write the picked index back; -1 shows that no pick
        // was reported.
        int[] picked = {-1};
        new ColorGroupPicker(root, new int[] {1, 2, 3, 4}, 0, groupIndex -> picked[0] = groupIndex);
        // Measuring and laying out the root gives the bar its 400 px width, which the tap's x
        // position depends on.
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 200);
        // The tap sits 2 px below the bar's vertical offset resource, so it lands on the bar.
        float y = context.getResources().getDimensionPixelOffset(R.dimen.color_pick_bar_offset_y) + 2;
        long now = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 250, y, 0));
        // On the 400 px bar with four groups, x = 250 is expected to pick index 2.
        assertEquals(2, picked[0]);
    }
}
