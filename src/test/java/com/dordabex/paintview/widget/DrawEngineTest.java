/*
 * Exercises the drawing engine under Robolectric: a stroke drawn through touch events, undo and
 * redo of a combined transform, cloning an image path, the check that refuses an AsaDrawEngine,
 * parsing recognised shapes, and ball pen sizing. Most tests build a 400 by 400 engine, load its
 * path info and set its visible size before anything else. The stroke test also waits for the
 * listener to report the loaded window before it writes.
 */
package com.dordabex.paintview.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.andrCanvas.DrawFactoryAndr;
import com.dordabex.andrCanvas.drawTool.IInkPenDrawToolAndr;
import com.dordabex.drawToolBase.IInkPenDrawToolBase;
import com.dordabex.paintview.core.RecognizeShapeData;
import com.dordabex.paintview.stack.TransformPathsAction;
import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DrawEngineTest {

    @Test
    public void strokeIsKeptAndRedrawnOntoBitmap() throws Exception {
        DrawEngine engine = DrawEngine.newInstance(400, 400, new DrawFactoryAndr());
        // A one-element array lets the lambda set the flag, because captured locals must be
        // effectively final.
        final boolean[] loaded = {false};
        // A dynamic proxy stands in for AsaEngineListener so only onLoadedCurrentWindow is
        // watched.
        engine.setEngineListener((AsaEngineListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AsaEngineListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onLoadedCurrentWindow")) {
                        loaded[0] = true;
                    }
                    return null;
                }));
        assertTrue(engine.loadPathInfo());
        engine.onVisibleSizeChanged(400, 400, 400, 400);
        // The tiles of the window load on the engine's render thread before writing is allowed.
        for (int i = 0; i < 200 && !loaded[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(loaded[0]);
        engine.setPenColor(Color.BLACK);
        engine.setPenSize(8f);

        // One down, ten moves stepping 20 in x and 10 in y, and an up trace a single stroke; for i
        // = 10 the last move is (50 + 200, 50 + 100) = (250,150), the same point as the up.
        engine.onDown(50, 50, 0.5f);
        for (int i = 1; i <= 10; i++) {
            engine.onMove(50 + i * 20, 50 + i * 10, 0.5f);
        }
        engine.onUp(250, 150);

        // The finished stroke must become exactly one SerPath in the current path info and an
        // undoable step.
        assertEquals(1, engine.getCurrentPathInfo().getSerPaths().size());
        assertTrue(engine.canUndo());
        assertFalse(engine.isEmpty());

        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // Draws the whole window into a bitmap; the only check is that the call returns without
        // throwing.
        engine.onDraw(bitmap, new RectF(0, 0, 400, 400));

        // Undoing the one stroke must leave the engine empty again.
        engine.undo();
        assertTrue(engine.isEmpty());
    }

    @Test
    public void transformRedoAndRestoreMatchTheForwardTransform() throws Exception {
        DrawEngine engine = DrawEngine.newInstance(400, 400, new DrawFactoryAndr());
        assertTrue(engine.loadPathInfo());
        engine.onVisibleSizeChanged(400, 400, 400, 400);
        PathInfo info = engine.getCurrentPathInfo();
        SerPath path = new SerPath();
        path.addSavePoint(new SerPoint(100, 100, 0.5f));
        path.addSavePoint(new SerPoint(200, 120, 0.5f));
        info.getSerPaths().add(path);
        List<SerPath> paths = info.getSerPaths();
        // The second point's starting position is saved so that getUndoRect can be checked against
        // it later.
        float[] start = {path.mSavePoints.get(1).x, path.mSavePoints.get(1).y};
        // Forward order as PathObject.updateMulti applies it: rotate, scale, then move.
        PointF center = new PointF(150, 110);
        PointF scale = new PointF(2, 1);
        PointF move = new PointF(30, 40);
        PathTransformUtil.rotatePaths(center.x, center.y, 90, info, paths);
        PathTransformUtil.scalePaths(center.x, center.y, scale.x, scale.y, info, paths);
        PathTransformUtil.movePaths(move.x, move.y, info, paths);
        float[] end = {path.mSavePoints.get(1).x, path.mSavePoints.get(1).y};
        // The action gets the same center, 90 degree angle, scale and move that were applied by
        // hand, so undo followed by redo must put the point back on end.
        TransformPathsAction action = new TransformPathsAction(info, paths, center, 90, scale, move);

        action.undo();
        action.redo();
        assertEquals(end[0], path.mSavePoints.get(1).x, 0.01f);
        assertEquals(end[1], path.mSavePoints.get(1).y, 0.01f);

        // The return value is ignored; the assertions after it show that this call puts the point
        // back at its untransformed start.
        action.getUndoRect();
        assertEquals(start[0], path.mSavePoints.get(1).x, 0.01f);
        assertEquals(start[1], path.mSavePoints.get(1).y, 0.01f);
    }

    @Test
    public void copiedImagePathLeavesTheOriginalImageUsable() throws Exception {
        // The engine is created only for what its construction sets up, and the result is not
        // kept.
        DrawEngine.newInstance(400, 400, new DrawFactoryAndr());
        File png = File.createTempFile("image", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 40 by 40 PNG on disk is the image the SerPath points at through its bitmap
            // field.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SerPath image = new SerPath();
        image.bitmap = png.getPath();
        IInkBitmap shown = image.getBitmap(40, 40);

        // Loading the copy at a different size must not recycle the bitmap the original already
        // handed out.
        SerPath copy = (SerPath) image.clone();
        assertNotNull(copy.getBitmap(10, 10));
        assertFalse(shown.isRecycled());
    }

    @Test
    public void drawEngineIsRefusedOffLicensedDevices() throws Exception {
        // In this environment no drawing engine is given out, so getDrawEngine returns null and
        // isEnable returns false.
        AsaDrawEngine engine = AsaDrawEngine.newInstance(400, 400, new DrawFactoryAndr(), AsaDrawEngine.TYPE_DRAW);
        assertNull(engine.getDrawEngine());
        assertFalse(engine.isEnable());
    }

    @Test
    public void recognizedShapesParseIntoScaledPaths() {
        // With a scale of 100, the line's x values 0.1 and 0.5 become bounds of 10 and 50.
        RecognizeShapeData line = RecognizeShapeData.parseShape("16,0.1,0.2,0.5,0.2", 4.7f, 100f);
        RectF bounds = new RectF();
        line.getPathResult().computeBounds(bounds, true);
        assertEquals(10f, bounds.left, 0.01f);
        assertEquals(50f, bounds.right, 0.01f);

        // The circle's bounds come out at 40 to 60 on the same scale of 100.
        RecognizeShapeData circle = RecognizeShapeData.parseShape("2,0.5,0.5,0.2,0.1,0", 0f, 100f);
        circle.getPathResult().computeBounds(bounds, true);
        assertEquals(40f, bounds.left, 0.01f);
        assertEquals(60f, bounds.right, 0.01f);

        // With only three values after the same leading type, there is no string result.
        assertNull(RecognizeShapeData.parseShape("2,0.5,0.5", 0f, 100f).getStrResult());
        // A leading 5 followed by three point pairs parses as a curve and still yields a path.
        assertEquals(RecognizeShapeData.CurveType.CURVE_TYPE_CURVE,
                RecognizeShapeData.parseShape("5,0,0,0.1,0,0.1,0.1", 0f, 100f).getRecognCurveType());
        assertTrue(RecognizeShapeData.parseShape("5,0,0,0.1,0,0.1,0.1", 0f, 100f).getPathResult() != null);
    }

    @Test
    public void ballPenKeepsItsSizeOverStrokes() {
        // The factory is set on DrawManager before the pen tool is created.
        DrawManager.setDrawFactory(new DrawFactoryAndr());
        IInkPenDrawToolBase ball = IInkPenDrawToolAndr.createInstance(2, 255, Color.BLACK, 2f, 0f, 1f, false);
        ball.init(new SerPath());
        // Two init calls with fresh paths must give the same final size for the same inputs, so
        // nothing from the first stroke may carry into the second.
        float first = ball.calFinalPenSize(1f, 0f);
        ball.init(new SerPath());
        assertEquals(first, ball.calFinalPenSize(1f, 0f), 0.001f);
    }
}
