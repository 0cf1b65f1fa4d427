/*
 * Builds a creation paint layout in a themed base activity after the app's init has run. It checks
 * that a context alone gives the layout a page view, and that a down event on the part of the
 * title the header leaves visible makes the title focusable.
 */
package com.miui.handwriting.common.view.handview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.miui.handwriting.common.HandWritingViewApplication;
import com.miui.handwriting.common.provider.HandWritingInitProvider;
import com.miui.handwriting.common.view.BaseActivity;
import com.miui.notes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CreationPaintLayoutTest {

    /** As the app starts (see MiuiHandWritingViewTest), with the editor screens' theme. */
    private BaseActivity activity() {
        Robolectric.setupContentProvider(HandWritingInitProvider.class);
        HandWritingViewApplication.INSTANCE.init(RuntimeEnvironment.getApplication());
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        // The theme is set before setup runs onCreate, so views inflated during setup use it.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void layoutMadeWithOnlyAContextHasItsPage() {
        CreationPaintLayout layout = new CreationPaintLayout(activity());
        assertNotNull(layout.getPageInkView());
    }

    @Test
    public void tapOnPartlyPulledOutTitleFocusesIt() {
        CreationPaintLayout layout = new CreationPaintLayout(activity());
        int width = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY);
        // An exact 1080 by 1920 pass gives the title a real height before the header margin is
        // computed from it.
        layout.measure(width, height);
        layout.layout(0, 0, 1080, 1920);
        // The header pulled out halfway over the title field, as the page view places it.
        View header = layout.findViewById(com.miui.creation.common.R.id.title);
        // Showing the header changes layout, so measure and layout run again before the title's
        // height is read.
        header.setVisibility(View.VISIBLE);
        layout.measure(width, height);
        layout.layout(0, 0, 1080, 1920);
        EditText title = layout.getTitleView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) header.getLayoutParams();
        // Shifts the header up by half the title's height; for a 120-pixel title the top margin is
        // -60.
        params.setMargins(0, -title.getHeight() / 2, 0, 0);
        header.setLayoutParams(params);
        layout.measure(width, height);
        layout.layout(0, 0, 1080, 1920);

        long now = SystemClock.uptimeMillis();
        // On the shown half of the title, near its top.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 5, 0);
        // Only a down event is sent, and focusability is checked right after it.
        layout.dispatchTouchEvent(down);
        assertTrue(title.isFocusable());
    }
}
