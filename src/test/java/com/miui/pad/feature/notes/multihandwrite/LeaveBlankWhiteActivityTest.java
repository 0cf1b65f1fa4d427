package com.miui.pad.feature.notes.multihandwrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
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
        File thumbnail = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumb.png");
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", thumbnail);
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

        controller.pause().stop().destroy();
        assertFalse(thumbnail.exists());
    }

    @Test
    public void sampleSizeKeepsBothSidesAtOrAboveTheRequest() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        assertEquals(2, LeaveBlankWhiteActivity.Companion.calculateInSampleSize(options, 1080, 1080));
        options.outWidth = -1;
        options.outHeight = -1;
        assertEquals(1, LeaveBlankWhiteActivity.Companion.calculateInSampleSize(options, 1080, 1080));
    }
}
