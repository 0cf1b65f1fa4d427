/*
 * Parses a shape result with shape 5 and six comma-separated numbers, and checks that it is
 * classed as a free curve that yields a Path.
 */
package xc.engine.core.algorithm.recognize.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xc.engine.core.algorithm.recognize.CurveType;

@RunWith(RobolectricTestRunner.class)
public class RecognizeDataTest {

    @Test
    public void recognizedFreeCurveGivesAPath() {
        // parseShape is static and takes the JSON text straight, with no engine set up first.
        RecognizeData data = RecognizeData.parseShape("{\"shape\":5,\"result\":\"0,0,10,0,10,10\"}");
        assertEquals(CurveType.CURVE_TYPE_CURVE, data.getRecognizeCurveType());
        assertNotNull(data.getPathResult());
    }
}
