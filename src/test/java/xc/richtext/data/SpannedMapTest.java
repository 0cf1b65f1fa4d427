/*
 * Checks that an image entry's ent path, set after construction, comes back unchanged when a
 * one-item list is written by SpannedMap.toBufferBean and read back through fromBufferBean.
 */
package xc.richtext.data;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpannedMapTest {

    @Test
    public void anImageKeepsItsEntPathThroughItsBuffer() {
        SpannedData image = new SpannedData(new RectF(10, 20, 110, 220), "/notes/img.png", 0, null);
        image.mEntPath = "/notes/img.ent";
        SpannedMap map = new SpannedMap(null);

        List<SpannedData> read = map.fromBufferBean(map.toBufferBean(Collections.singletonList(image)), null);

        // The single image must yield exactly one entry before read.get(0) is checked.
        assertEquals(1, read.size());
        assertEquals("/notes/img.ent", read.get(0).getEntPath());
    }
}
