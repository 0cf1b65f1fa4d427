/*
 * Drives CreateDoodleActivity, the handwriting screen opened for a new doodle, under Robolectric.
 * startNewDoodle sets up the editor process's provider and handwriting holder and launches the
 * activity with the new-doodle and calculator extras. The tests then draw a stylus stroke on the
 * current page, press back and check the result, the saved ent file and the stored path, or check
 * that an empty doodle is cancelled and its folder removed. One test feeds touches to a select
 * view group whose item view has been cleared and passes as long as nothing throws.
 */
package com.miui.notes.doodle.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.miui.doodle.base.DoodleParams;
import com.miui.handwriting.common.HandWritingViewApplication;
import com.miui.handwriting.common.provider.HandWritingInitProvider;
import com.miui.libhandwritingpage.model.PageInkModel;
import com.miui.libhandwritingpage.view.PageItemView;
import com.miui.libhandwritingpage.view.select.SelectViewGroup;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

// The curve engine's native library can't be had: its bridge is instrumented, so its native calls draw nothing.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "xc.engine.cbridge")
public class CreateDoodleActivityTest {

    /**
     * Builds a one-pointer event whose tool type is stylus and whose source is the stylus source,
     * at pressure 0.5; downTime and eventTime are both set to time.
     */
    public static MotionEvent stylus(long time, int action, float x, float y) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
        props[0].toolType = MotionEvent.TOOL_TYPE_STYLUS;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].x = x;
        coords[0].y = y;
        coords[0].pressure = 0.5f;
        // After the coords come metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, the stylus source and flags 0.
        return MotionEvent.obtain(time, time, action, 1, props, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_STYLUS, 0);
    }

    private static ActivityController<CreateDoodleActivity> startNewDoodle() {
        Application app = RuntimeEnvironment.getApplication();
        // The editor's process (":calc") starts with the init provider and the handwriting holder.
        Robolectric.setupContentProvider(HandWritingInitProvider.class);
        HandWritingViewApplication.INSTANCE.init(app);
        Intent intent = new Intent(app, CreateDoodleActivity.class)
                .putExtra("jump_isCreateNew", true).putExtra("from_calculator", true);
        // setup runs the lifecycle to resumed and visible; idling the main looper then runs work
        // the activity posted while starting.
        ActivityController<CreateDoodleActivity> controller = Robolectric.buildActivity(CreateDoodleActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Presses back through the dispatcher, then polls up to 50 times, 100 ms apart, idling the
     * main looper each time so a save that runs off the main thread can finish; after about 5 s it
     * returns anyway and the caller's asserts decide.
     */
    private static void backAndWait(CreateDoodleActivity activity) throws InterruptedException {
        activity.getOnBackPressedDispatcher().onBackPressed();
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aStrokeOnANewDoodleIsKeptOnThePageAndSavedOnBack() throws Exception {
        CreateDoodleActivity activity = startNewDoodle().get();
        Application app = activity.getApplication();
        // The first fragment is cast to the doodle fragment, and the page view comes from its
        // presenter's ink model.
        CreateDoodleFragment fragment = (CreateDoodleFragment) activity.getSupportFragmentManager().getFragments().get(0);
        PageItemView page = fragment.getHandwritingView().presenter.getPageInkModel().getCurrentItemView();

        long t = SystemClock.uptimeMillis();
        // The stroke is a down at (100,100), ten moves 10 ms apart each 5 px right and 3 px down,
        // ending at (150,130), then an up there at 120 ms.
        page.onTouchEventDraw(stylus(t, MotionEvent.ACTION_DOWN, 100, 100), false);
        for (int i = 1; i <= 10; i++) {
            page.onTouchEventDraw(stylus(t + i * 10, MotionEvent.ACTION_MOVE, 100 + i * 5, 100 + i * 3), false);
        }
        page.onTouchEventDraw(stylus(t + 120, MotionEvent.ACTION_UP, 150, 130), false);
        shadowOf(Looper.getMainLooper()).idle();
        // A kept stroke makes the content non-empty; the last test shows that an empty doodle is
        // cancelled instead of saved.
        assertFalse(fragment.getHandwritingView().presenter.isContentEmpty());

        backAndWait(activity);
        // getEntFilePath names the doodle's folder; its name, not the full path, is what the
        // result and the preference carry.
        File dir = new File(fragment.getEntFilePath());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        DoodleParams params = shadowOf(activity).getResultIntent().getParcelableExtra("doodle_params");
        assertEquals(dir.getName(), params.getEntPath());
        // The page is saved as multi_page_ent.ent inside that folder.
        assertTrue(new File(dir, "multi_page_ent.ent").isFile());
        // The same folder name is also kept in the calc_doodle preferences.
        assertEquals(dir.getName(), app.getSharedPreferences("calc_doodle", Context.MODE_PRIVATE)
                .getString("calc_doodle_ent_path", ""));
    }

    @Test
    public void aSelectTouchAfterTheItemViewIsClearedIsHandled() throws Exception {
        CreateDoodleActivity activity = startNewDoodle().get();
        CreateDoodleFragment fragment = (CreateDoodleFragment) activity.getSupportFragmentManager().getFragments().get(0);
        PageInkModel model = fragment.getHandwritingView().presenter.getPageInkModel();
        // A separate SelectViewGroup is bound to the model, then to the current item view and
        // engine config, and put in select mode before the item view is taken away.
        SelectViewGroup group = new SelectViewGroup(activity, false);
        group.setViewModel(model);
        group.setViewModel(model.getCurrentItemView(), model.getEngineConfig());
        group.setInSelect(true);
        // As on a resize while no page item is current.
        group.setViewModel(null, model.getEngineConfig());

        long t = SystemClock.uptimeMillis();
        // No assert follows: the test fails only if these touches throw while no item view is set.
        group.onTouchEvent(stylus(t, MotionEvent.ACTION_DOWN, 100, 100));
        group.onTouchEvent(stylus(t + 10, MotionEvent.ACTION_MOVE, 110, 105));
    }

    @Test
    public void anEmptyNewDoodleLeavesNoResultAndNoFolder() throws Exception {
        ActivityController<CreateDoodleActivity> controller = startNewDoodle();
        CreateDoodleActivity activity = controller.get();
        CreateDoodleFragment fragment = (CreateDoodleFragment) activity.getSupportFragmentManager().getFragments().get(0);
        File dir = new File(fragment.getEntFilePath());
        // The folder exists as soon as the screen starts, before anything is drawn.
        assertTrue(dir.isDirectory());

        backAndWait(activity);
        assertTrue(activity.isFinishing());
        // Backing out of an empty doodle cancels instead of returning a result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // The folder is checked only after destroy, once the activity's teardown has run.
        controller.destroy();
        assertFalse(dir.exists());
    }
}
