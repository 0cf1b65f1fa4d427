/*
 * Checks VisionManager without a bound vision service, and how VisionResult.getAllText keeps only
 * text whose box lies within an eight-value range. In the results, boxes and ranges are four x,y
 * corners in a row.
 */
package com.xiaomi.aicr.vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;

import com.xiaomi.aicr.constant.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VisionManagerTest {
    @Test
    public void detectWithoutServiceReportsNotConnected() {
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric no service is present: detect returns the ordinal of
        // SERVICE_NOT_CONNECTED as its status and null text.
        assertFalse(VisionManager.isSupport(app));
        VisionResult result = new VisionManager(app).detect(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), null);
        assertEquals(Constants.STATUS_DEFINE.SERVICE_NOT_CONNECTED.ordinal(), result.getStatus());
        assertNull(result.getAllText());
    }

    @Test
    public void textIsKeptOnlyInsideTheRange() {
        float[] inside = {1, 1, 1, 1, 1, 1, 1, 1};
        // This box matches inside except for the fourth corner's y, which is 11, one past the
        // range's bottom edge of 10.
        float[] outside = {1, 1, 1, 1, 1, 1, 1, 11};
        VisionResult result = new VisionResult();
        result.setStatus(Constants.STATUS_DEFINE.OK);
        result.setResult(null, Arrays.<VisionObject>asList(new Text("in", inside, null), new Text("out", outside, null)));
        // A box lying fully inside the range is kept even though its corners exceed the range's top-left.
        float[] range = {0, 0, 10, 0, 10, 10, 0, 10};
        // For the range (0,0),(10,0),(10,10),(0,10), the box with all corners at (1,1) is kept,
        // and the one reaching y 11 is dropped.
        List<Pair<String, float[]>> texts = result.getAllText(range);
        assertEquals(1, texts.size());
        assertEquals("in", texts.get(0).first);
        // A two-value range, which is a single point rather than a box, keeps no text at all.
        assertEquals(0, result.getAllText(new float[] {10, 10}).size());
    }
}
