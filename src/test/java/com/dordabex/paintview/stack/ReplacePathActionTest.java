/*
 * Checks that undoing a ReplacePathAction swaps the status values of the two paths it holds. The
 * action is made as an anonymous subclass, its pathInfo comes from a freshly loaded engine, and
 * its private removedPath and addedPath fields are set by reflection. Undo must then give the old
 * path the shown status and the new one the deleted status.
 */
package com.dordabex.paintview.stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordabex.andrCanvas.DrawFactoryAndr;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.DrawEngine;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplacePathActionTest {

    /**
     * Builds a flat two-point stroke at height y, running from x 100 to 200, so the two test paths
     * differ only in where they sit.
     */
    private static SerPath path(float y) {
        SerPath path = new SerPath();
        path.addSavePoint(new SerPoint(100, y, 0.5f));
        path.addSavePoint(new SerPoint(200, y, 0.5f));
        return path;
    }

    @Test
    public void undoBringsBackTheReplacedPath() throws Exception {
        DrawEngine engine = DrawEngine.newInstance(400, 400, new DrawFactoryAndr());
        assertTrue(engine.loadPathInfo());
        engine.onVisibleSizeChanged(400, 400, 400, 400);
        SerPath oldPath = path(100);
        SerPath newPath = path(150);
        // The replacement is done: the old path is deleted and the new one shown.
        oldPath.mStatus = 4;
        newPath.mStatus = 1;
        // The empty braces make an anonymous subclass, and the two fields below are filled by
        // reflection, so renaming either private field fails the test at run time.
        ReplacePathAction action = new ReplacePathAction() { };
        action.pathInfo = engine.getCurrentPathInfo();
        Field removed = ReplacePathAction.class.getDeclaredField("removedPath");
        removed.setAccessible(true);
        removed.set(action, oldPath);
        Field added = ReplacePathAction.class.getDeclaredField("addedPath");
        added.setAccessible(true);
        added.set(action, newPath);

        // Undo is the only step run, so the statuses must change from the values set above to
        // their opposites.
        action.undo();
        assertEquals(1, oldPath.mStatus);
        assertEquals(4, newPath.mStatus);
    }
}
