/*
 * Clones a PathInfo whose only page list is keyed 3, and checks that the source's page keys are
 * unchanged afterwards.
 */
package xc.engine.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PathInfoTest {

    @Test
    public void cloningAPathInfoForOneNonzeroPageLeavesItsPagesAsTheyWere() throws Exception {
        PathInfo info = new PathInfo();
        info.mAllDataList.put(3, new ArrayList<>());

        // The clone is discarded; only the source's state is checked.
        info.clone();

        assertEquals(Collections.singleton(3), info.mAllDataList.keySet());
    }
}
