/*
 * Checks that scaling a one-stroke group uniformly, while a per-pen-type size limit caps the
 * stroke, still leaves the recorded outline lined up with the stroke's end points. The engine is
 * built, loaded and sized, and its private view is read by reflection. A path and a matching
 * rectangle outline are then handed to GroupPathObject with the limit map, and one start, scale
 * and stop sequence runs on it.
 */
package com.dordabex.paintview.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.dordabex.andrCanvas.DrawFactoryAndr;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.DrawEngine;
import com.dordabex.paintview.widget.DrawViewCore;
import com.dordabex.paintview.widget.RecordedPath;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupPathObjectTest {

    @Test
    public void clampedUniformScaleKeepsTheOutlineOnTheStrokes() throws Exception {
        DrawEngine engine = DrawEngine.newInstance(400, 400, new DrawFactoryAndr());
        assertTrue(engine.loadPathInfo());
        engine.onVisibleSizeChanged(400, 400, 400, 400);
        // The group needs the engine's own DrawViewCore, read here from the private drawView
        // field, so renaming that field fails this test at run time rather than at compile time.
        Field field = DrawEngine.class.getDeclaredField("drawView");
        field.setAccessible(true);
        DrawViewCore view = (DrawViewCore) field.get(engine);
        SerPath path = new SerPath();
        path.addSavePoint(new SerPoint(100, 100, 0.5f));
        path.addSavePoint(new SerPoint(200, 200, 0.5f));
        path.setPenSize(4);
        engine.getCurrentPathInfo().getSerPaths().add(path);
        RecordedPath outline = new RecordedPath();
        // The outline starts as the stroke's own box, since the two points run from (100,100) to
        // (200,200).
        outline.addRectangle(new RectF(100, 100, 200, 200));
        // Pen size at most 6, so doubling a size-4 stroke is held to 1.5.
        Map<Integer, Float[]> limits = new HashMap<>();
        // The map is keyed by the path's pen type, and its first value is the size ceiling the
        // comment above refers to.
        limits.put(path.getPenType(), new Float[]{6f, 1f});
        List<SerPath> paths = Collections.singletonList(path);
        GroupPathObject group = new GroupPathObject(outline, paths, view, true, limits);
        group.reset();

        group.startAction(524288);
        group.scale(2, 2);
        group.stopAction();

        RectF bounds = new RectF();
        outline.computeBounds(bounds, false);
        // After scaling, both side edges of the outline must land on the stroke's first and last x
        // within 0.01, so the outline follows the points even though the pen size was held back.
        assertEquals(path.mSavePoints.get(0).x, bounds.left, 0.01f);
        assertEquals(path.mSavePoints.get(1).x, bounds.right, 0.01f);
    }
}
