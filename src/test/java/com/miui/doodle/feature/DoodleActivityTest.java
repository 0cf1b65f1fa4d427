/*
 * Runs DoodleActivity on a generated 40 by 30 PNG and checks the canvas, palette selection, the
 * first-run guide, closing without params, the no-change result on back, the undo history and
 * reopening a saved doodle. startOn initialises the app, marks the guide as seen and launches with
 * DoodleParams naming the image. tap and drawAStroke send real touch sequences through the window
 * or the canvas. Both idle the main looper so posted work runs before the assertions.
 */
package com.miui.doodle.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.doodle.DoodleApplication;
import com.miui.doodle.component.AppGuideDialog;
import com.miui.doodle.base.DoodleParams;
import com.miui.doodle.feature.draw.DoodleBrushPath;
import com.miui.doodle.feature.draw.DoodleView;
import com.miui.doodle.utils.SharedPreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

// DoodleView loads the native doodle-lib, which can't be had: instrumenting the doodle package lets
// Robolectric skip the load and answer its native method with a default.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.miui.doodle")
public class DoodleActivityTest {

    /**
     * A real PNG on disk, since the activity is given a path and not a bitmap.
     */
    private static ActivityController<DoodleActivity> startOnAPicture() throws Exception {
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return startOn(picture.getAbsolutePath());
    }

    private static ActivityController<DoodleActivity> startOn(String imagePath) {
        // Every launch follows init; the guide flag set next keeps the guide away, while
        // aFirstStartShowsTheGuideWithItsAnimation skips it to see the guide.
        DoodleApplication.init(RuntimeEnvironment.getApplication());
        // A returning user: the first-run guide was already shown.
        SharedPreferenceUtil.INSTANCE.setShowGuideDialog(RuntimeEnvironment.getApplication());
        DoodleParams params = new DoodleParams();
        params.setImagePath(imagePath);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoodleActivity.class)
                .putExtra(DoodleFragment.KEY_PARAMS, params);
        ActivityController<DoodleActivity> controller =
                Robolectric.buildActivity(DoodleActivity.class, intent).setup();
        // Runs the work the activity posted during setup before the controller is handed back.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    @Test
    public void doodleOnAPictureShowsItsCanvas() throws Exception {
        ActivityController<DoodleActivity> controller = startOnAPicture();
        ViewGroup container = controller.get().findViewById(com.miui.doodle.R.id.doodle_container);
        assertNotNull(container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof DoodleView);
    }

    @Test
    public void anotherToolMarksItsColorInThePalette() throws Exception {
        Activity activity = startOnAPicture().get();
        // Opens the palette, picks item3, then taps the canvas before switching to the text tool.
        tap(activity, com.miui.doodle.R.id.palette_entry);
        tap(activity, com.miui.doodle.R.id.item3);
        tap(activity, com.miui.doodle.R.id.doodle_container);
        // The text pen is black, the first colour of the page that item3's grey is on.
        tap(activity, com.miui.doodle.R.id.tool_text_touch);
        // Switching tools moves the selection to the new tool's colour, so item3 has to lose it.
        assertTrue(activity.findViewById(com.miui.doodle.R.id.item0).isSelected());
        assertFalse(activity.findViewById(com.miui.doodle.R.id.item3).isSelected());
    }

    @Test
    public void aFirstStartShowsTheGuideWithItsAnimation() {
        DoodleApplication.init(RuntimeEnvironment.getApplication());
        // No params and no guide flag: the guide dialog still shows on this first start.
        Robolectric.buildActivity(DoodleActivity.class).setup();
        ShadowLooper.idleMainLooper();
        AppGuideDialog guide = (AppGuideDialog) ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        LottieAnimationView animation = guide.findViewById(com.miui.doodle.R.id.guide_content);
        // A loaded composition shows that the guide's animation was found and parsed.
        assertNotNull(animation.getComposition());
    }

    @Test
    public void withoutParamsTheScreenCloses() {
        DoodleApplication.init(RuntimeEnvironment.getApplication());
        SharedPreferenceUtil.INSTANCE.setShowGuideDialog(RuntimeEnvironment.getApplication());
        // The intent carries no KEY_PARAMS, and that alone makes the screen finish.
        DoodleActivity activity = Robolectric.buildActivity(DoodleActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithoutChangesReportsNoChange() throws Exception {
        DoodleActivity activity = startOnAPicture().get();
        // With nothing drawn, back finishes with RESULT_OK and the no-change flag in place of an
        // image name.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(DoodleApplication.INSTANCE.getSaveFlagNoChange(),
                result.getStringExtra(DoodleFragment.KEY_IMAGE_NAME));
    }

    @Test
    public void aStrokeGoesIntoTheHistory() throws Exception {
        ActivityController<DoodleActivity> controller = startOnAPicture();
        ViewGroup container = controller.get().findViewById(com.miui.doodle.R.id.doodle_container);
        DoodleView doodleView = (DoodleView) container.getChildAt(0);
        drawAStroke(doodleView);
        // One stroke, from down to up, makes one undo entry.
        assertEquals(1, doodleView.getUndoItemCount());
    }

    @Test
    public void aSavedDoodleOnAPictureOpensAgainWithThePictureLayer() throws Exception {
        // The stroke buffer that an earlier test left went with that test's canvases.
        DoodleBrushPath.Companion.clearCache();
        DoodleActivity activity = startOnAPicture().get();
        ViewGroup container = activity.findViewById(com.miui.doodle.R.id.doodle_container);
        drawAStroke((DoodleView) container.getChildAt(0));
        activity.onBackPressed();
        // The save completes asynchronously, so this polls up to 100 times at 50 ms, about five
        // seconds, idling the looper each round.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // With a stroke drawn, the image name in the result is the saved doodle's path, which is
        // opened again below.
        String saved = Shadows.shadowOf(activity).getResultIntent().getStringExtra(DoodleFragment.KEY_IMAGE_NAME);

        // The saved file is passed as the image path, as when a user reopens it.
        DoodleActivity reopened = startOn(saved).get();
        container = reopened.findViewById(com.miui.doodle.R.id.doodle_container);
        // The picture's layer and the drawing layer, as when the doodle was first made.
        assertEquals(2, ((DoodleView) container.getChildAt(0)).getLayerViewList().size());
    }

    /** A finger's tap at the centre of a view, through the window. */
    private static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates, since the events go to the decor view.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP 50 ms after DOWN at the same point makes a tap; the 500 ms idle lets click handlers
        // and animations run.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** A finger's stroke across the canvas, as a user draws it. */
    public static void drawAStroke(DoodleView canvas) {
        long t = SystemClock.uptimeMillis();
        // Eleven points from (10,10), each move 5 right and 3 down and 10 ms apart, reach (60,40)
        // at the tenth move; UP at 120 ms ends the stroke there.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        for (int i = 1; i <= 10; i++) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10f + i * 5, 10f + i * 3, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 60f, 40f, 0));
        ShadowLooper.idleMainLooper();
    }
}
