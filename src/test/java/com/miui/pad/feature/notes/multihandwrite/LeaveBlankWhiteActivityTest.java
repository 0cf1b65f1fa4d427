/*
 * Checks that the blank-margin screen loads its thumbnail from a file path, turns a confirmed crop
 * into margin ratios, and picks a decode sample size. The first two tests write a real 60×80 PNG
 * into the cache directory and pass its path in the launch intent. Both tests then drive the
 * activity through Robolectric's lifecycle. The first test checks the loaded bitmap, the
 * keep-ratio checkbox and the file's deletion on destroy. The second test drags both crop handles
 * and reads the result intent. The last test calls the companion's sample-size calculation
 * directly on hand-set bounds.
 */
package com.miui.pad.feature.notes.multihandwrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class LeaveBlankWhiteActivityTest {

    @Test
    public void loadsTheThumbnailAndDeletesItOnDestroy() throws Exception {
        // The host JVM's ImageIO writes the PNG, so the activity decodes a real file from the
        // app's cache directory, and the end of the test can check that the same file is gone.
        File thumbnail = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumb.png");
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", thumbnail);
        // Only the thumbnail path and the all-pages-same-size flag are passed. The assertions
        // below expect that flag to show the keep-ratio checkbox and to leave it checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveBlankWhiteActivity.class)
                .putExtra("jump_leave_blank_white_page_thumbnail_path", thumbnail.getPath())
                .putExtra("jump_leave_blank_white_page_all_page_same_size", true);

        ActivityController<LeaveBlankWhiteActivity> controller =
                Robolectric.buildActivity(LeaveBlankWhiteActivity.class, intent).setup();
        LeaveBlankWhiteActivity activity = controller.get();
        assertNotNull(activity.cropView.getSourceBitmap());
        assertTrue(activity.getBitmapLoaded());
        assertEquals(View.VISIBLE, activity.checkboxKeepRatio.getVisibility());
        assertTrue(activity.checkboxKeepRatio.isChecked());

        // Destroying the activity is expected to delete the thumbnail file that the intent pointed
        // at.
        controller.pause().stop().destroy();
        assertFalse(thumbnail.exists());
    }

    @Test
    public void draggingBothHandlesBackToTheBitmapReturnsZeroMargins() throws Exception {
        File thumbnail = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumb.png");
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", thumbnail);
        // Left and right ratios of 0.5 start the crop wider than the bitmap on both sides, which
        // the first assertion below checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveBlankWhiteActivity.class)
                .putExtra("jump_leave_blank_white_page_thumbnail_path", thumbnail.getPath())
                .putExtra("left_ratio", 0.5f)
                .putExtra("right_ratio", 0.5f);
        LeaveBlankWhiteActivity activity =
                Robolectric.buildActivity(LeaveBlankWhiteActivity.class, intent).setup().get();
        // Idling the main looper runs posted layout work, so the base and crop rects are set
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        LeaveBlankWhiteCropView cropView = activity.cropView;
        RectF base = cropView.getBaseRect();
        RectF crop = cropView.getCropRect();
        assertTrue(crop.left < base.left && crop.right > base.right);

        // Each drag overshoots: the left handle is pulled across to the bitmap's right edge and
        // the right handle to its left edge. The equality below expects each handle to stop at the
        // bitmap's own edge.
        drag(cropView, crop.left, base.centerY(), base.right);
        drag(cropView, crop.right, base.centerY(), base.left);
        assertEquals(base, cropView.getCropRect());
        // The action bar's end view confirms the crop. The result must then carry zero margins on
        // both sides and report the crop as changed, since the handles moved.
        activity.getAppCompatActionBar().getEndView().performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0f, result.getFloatExtra("recommend_left_ratio", -1f), 0f);
        assertEquals(0f, result.getFloatExtra("recommend_right_ratio", -1f), 0f);
        assertFalse(result.getBooleanExtra("crop_not_changed", false));
    }

    /**
     * Sends one gesture straight to the view at a fixed y: down at fromX, then a single move to
     * toX, then up there, at event times 0, 10 and 20 ms.
     */
    private static void drag(View view, float fromX, float y, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void sampleSizeKeepsBothSidesAtOrAboveTheRequest() {
        // For a 4000×3000 image and a 1080×1080 request, a factor of 2 decodes to 2000×1500, with
        // both sides still at least 1080, while 4 would give 1000×750. Unknown bounds of -1 give
        // 1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        assertEquals(2, LeaveBlankWhiteActivity.Companion.calculateInSampleSize(options, 1080, 1080));
        options.outWidth = -1;
        options.outHeight = -1;
        assertEquals(1, LeaveBlankWhiteActivity.Companion.calculateInSampleSize(options, 1080, 1080));
    }
}
