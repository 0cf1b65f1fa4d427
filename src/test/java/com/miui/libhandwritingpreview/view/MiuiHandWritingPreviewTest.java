/*
 * Saves a handwriting note through the doodle editor, then loads the saved file into a preview
 * view. It checks that loading succeeds with one non-empty page and that a tap on the page reaches
 * the host's click callback. Saving and loading finish asynchronously, so bounded loops alternate
 * short sleeps with draining the main looper before each assertion. The fragment's ent directory
 * joins the two halves: the preview reads the file the editor wrote there.
 */
package com.miui.libhandwritingpreview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.miui.handwriting.common.CalcProcess;
import com.miui.handwriting.common.listener.CommonPageLoadListener;
import com.miui.handwriting.common.view.BaseActivity;
import com.miui.libhandwritingpage.view.PageItemView;
import com.miui.notes.R;
import com.miui.notes.doodle.feature.CreateDoodleActivity;
import com.miui.notes.doodle.feature.CreateDoodleActivityTest;
import com.miui.notes.doodle.feature.CreateDoodleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

// The curve engine's native library can't be had: its bridge is instrumented, so its native calls draw nothing.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "xc.engine.cbridge")
public class MiuiHandWritingPreviewTest {

    /**
     * Polls up to 100 times at 50 ms, about five seconds, draining the main looper after each
     * sleep so posted completion callbacks run; on timeout it just returns and the caller's
     * assertions fail.
     */
    private static void idleUntil(AtomicBoolean done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.get(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSavedHandwritingNoteIsShownWithItsStrokeAndATapReachesTheHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CalcProcess.start();
        // A stroke on a new handwriting page, saved by the doodle editor when the user goes back.
        Intent intent = new Intent(app, CreateDoodleActivity.class)
                .putExtra("jump_isCreateNew", true).putExtra("from_calculator", true);
        CreateDoodleActivity editor = Robolectric.buildActivity(CreateDoodleActivity.class, intent).setup().get();
        // Drains work posted during setup so the fragment and its handwriting view exist before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        CreateDoodleFragment fragment = (CreateDoodleFragment) editor.getSupportFragmentManager().getFragments().get(0);
        PageItemView page = fragment.getHandwritingView().presenter.getPageInkModel().getCurrentItemView();
        long t = SystemClock.uptimeMillis();
        // The stroke runs from (100, 100) through ten moves of 5 right and 3 down each, ending at
        // (150, 130) after 120 ms; the stylus events come from the doodle editor test's helper.
        page.onTouchEventDraw(CreateDoodleActivityTest.stylus(t, MotionEvent.ACTION_DOWN, 100, 100), false);
        for (int i = 1; i <= 10; i++) {
            page.onTouchEventDraw(CreateDoodleActivityTest.stylus(t + i * 10, MotionEvent.ACTION_MOVE, 100 + i * 5, 100 + i * 3), false);
        }
        page.onTouchEventDraw(CreateDoodleActivityTest.stylus(t + 120, MotionEvent.ACTION_UP, 150, 130), false);
        shadowOf(Looper.getMainLooper()).idle();
        editor.getOnBackPressedDispatcher().onBackPressed();
        // Waits up to five seconds, 50 tries of 100 ms, for the editor to finish after the back
        // press before the saved file is looked for.
        for (int i = 0; i < 50 && !editor.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File ent = new File(fragment.getEntFilePath(), "multi_page_ent.ent");
        assertTrue(ent.isFile());

        ActivityController<BaseActivity> host = Robolectric.buildActivity(BaseActivity.class);
        // The theme is set before setup, so the preview created afterwards with this activity as
        // context is themed.
        host.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        BaseActivity activity = host.setup().get();
        MiuiHandWritingPreview preview = new MiuiHandWritingPreview(activity, null);
        activity.setContentView(preview);
        preview.refreshActivityState();
        AtomicBoolean loaded = new AtomicBoolean();
        AtomicBoolean done = new AtomicBoolean();
        preview.load(ent.getAbsolutePath(), new CommonPageLoadListener() {
            @Override
            public void onLoadCompleted(boolean success, boolean isPdf, String path) {
                loaded.set(success);
                done.set(true);
            }

            @Override
            public void onPdfError(int code) {
            }

            @Override
            public void onPageCount(int count) {
            }
        });
        // Waiting on done rather than loaded lets a failed load end the wait at once and fail on
        // the next assertion.
        idleUntil(done);
        assertTrue(loaded.get());
        assertEquals(1, preview.getPageCount());
        // The stand-in keeps no points of the stroke, so the saved page's own record tells that it holds one.
        assertFalse(preview.getController().getItemDataList().get(0).isContentEmpty);

        // The preview is read only: a tap on its page goes to the host, as the list's detail pane opens the editor.
        AtomicBoolean clicked = new AtomicBoolean();
        preview.setPreviewOnClick(() -> clicked.set(true));
        long now = SystemClock.uptimeMillis();
        // The tap goes straight to the page model's single-tap handler at (200, 200), without
        // gesture detection.
        preview.getController().getPageInkModel().onSingleTapUp(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 200, 0));
        assertTrue(clicked.get());
        preview.release();
    }
}
