/*
 * Checks that a mind-map thumbnail view reused for a second note shows only the new note's rows.
 * The helper builds node JSON, and the test feeds first a three-node chain and then a single node.
 * Afterwards nothing from the first content may remain, neither the extra child views nor the
 * secondary text view.
 */
package com.miui.pc.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.miui.notes.theme.util.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PcMindThumbnailViewTest {

    /**
     * Builds one node's JSON. The id doubles as the label, the node is uncollapsed, and the given
     * children are inlined, so nested calls build a chain.
     */
    private static String node(String id, String parentId, String children) {
        return "{\"id\":\"" + id + "\",\"label\":\"" + id + "\",\"parentId\":\"" + parentId
                + "\",\"collapsed\":false,\"children\":[" + children + "]}";
    }

    @Test
    public void aReusedThumbnailShowsOnlyTheNewNotesRows() {
        PcMindThumbnailView view = new PcMindThumbnailView(RuntimeEnvironment.getApplication());
        view.setStyle(ResourceManager.getTheme(ResourceManager.COLOR_6));
        // a is the parent of b, which is the parent of c, and the view makes one child for each of
        // the three.
        view.setContent("{\"data\":{\"children\":[" + node("a", "root", node("b", "a", node("c", "b", "")))
                + "]}}", "");
        assertEquals(3, view.getChildCount());

        view.setContent("{\"data\":{\"children\":[" + node("d", "root", "") + "]}}", "");
        assertEquals(1, view.getChildCount());
        // The secondary text view from the first content must be released, not kept.
        assertNull(view.mSecTextView);
    }
}
