/*
 * Draws stroke points as textured marks with a shared mark bitmap. Each kept point becomes an (x,
 * y, size) triple, and the whole batch goes to a RenderCanvas in one stroke or eraser call.
 * create() builds one static instance lazily, loads the bitmap once, and overwrites the pen
 * settings on that instance every time it is called, so the most recent create() decides how all
 * later draws look. drawPath, drawPaths and drawPoints share one flow: upload the bitmap, unpack
 * the colour, pack the points, set the colour and transform, then draw. create() must run before
 * any draw method, because each one reads dynamics through the static instance.
 */
package com.dordabex.paintview.pen.render.opengl.pencil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.pen.dynamics.PenDynamics;
import com.dordabex.paintview.pen.render.opengl.RenderCanvas;
import com.dordabex.paintview.pen.render.opengl.utils.FloatBuffers;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.TileManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class BrushMarkRenderer {
    protected float minPressureScale = 0.2360784F;
    protected float maxPressureScale = 0.2360784F * 2.0F;

    protected PenDynamics dynamics;
    float sizeRange;
    float minSize;
    float scale;
    float rotation;
    float baseRotation;
    boolean smoothed;
    float alpha;
    int color;

    static BrushMarkRenderer instance;
    Bitmap markBitmap;

    /**
     * Squares the pressure, multiplies it by maxPressureScale and clamps the result to
     * [minPressureScale, maxPressureScale]. For example, 0.8 gives 0.64 * 0.4721568 ≈ 0.3022,
     * while 0.5 gives ≈ 0.1180 and is raised to 0.2360784. Any pressure up to about 0.707 lands on
     * the minimum, and anything at or above 1.0 lands on the maximum.
     */
    protected float pressureToSize(float pressureLevel) {
        double size = Math.pow(pressureLevel, 2.0) * maxPressureScale;

        if (size < minPressureScale) {
            return minPressureScale;
        } else if (size > maxPressureScale) {
            return maxPressureScale;
        }

        return (float) size;
    }

    public static BrushMarkRenderer create(PenProp pen, float scale, boolean smoothed) {
        if (instance == null) {
            instance = new BrushMarkRenderer();
            Bitmap bitmap = instance.loadMarkBitmap(instance.getMarkPath());
            instance.markBitmap = bitmap;
        }

        // The bitmap is loaded only when the shared instance is first built. Every call then
        // overwrites the dynamics and pen fields on that one instance, so a renderer returned
        // earlier also sees these settings.
        instance.dynamics = new PenDynamics(pen, scale);

        instance.sizeRange = pen.getMaxSize() - pen.getMinSize();
        instance.minSize = pen.getMinSize();
        instance.color = pen.getColor();

        instance.scale = scale;
        instance.alpha = pen.getAlpha();
        instance.rotation = pen.getRotateAngle();
        instance.baseRotation = pen.getRotateAngle();
        instance.smoothed = smoothed;

        return instance;
    }

    /**
     * Reads a classpath resource relative to this class and decodes it. It returns null for a null
     * or empty path or a missing resource, and it closes the stream even when decoding throws,
     * ignoring any close error.
     */
    private Bitmap loadBitmap(String p) {
        if (p == null || p.equals("")) {
            return null;
        }
        InputStream stream = getClass().getResourceAsStream(p);
        if (stream == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Tries the load a second time with the same path when the first attempt returns null; the
     * result can still be null.
     */
    protected Bitmap loadMarkBitmap(String p) {
        Bitmap b1 = loadBitmap(p);
        Bitmap b2 = b1 == null ? loadBitmap(p) : b1;
        return b2;
    }

    public String getMarkPath() {
        return "/assets/brush_mark_58.png";
    }

    public void drawPath( RenderCanvas serGL,
                           SerPath serPath,
                           RectF clipRegion,
                           float padding,
                           boolean showPreview) {
        serGL.moveTo(0, 0);
        // Counts every point, including ones skipped below, so the array is an upper bound and
        // only its first pointsIndex triples are filled.
        int vertexCount = serPath.getDrawPoints().size();

        serGL.uploadBitmap(markBitmap);

        int color = this.color;
        // Unpacks the int colour byte by byte: the lowest byte goes into the first component, and
        // the top byte goes into the last, shifted unsigned so it stays 0–255. For 0x80FF0000 this
        // gives 0, 0, 1.0 and about 0.502.
        float cr = (color & 0x000000FF) / 255.0f;
        float cg = ((color >> 8) & 0x000000FF) / 255.0f;
        float cb = ((color >> 16) & 0x000000FF) / 255.0f;
        float ca = (color >>> 24) / 255.0f;

        int pointsIndex = 0;
        float[] pointsAt = new float[vertexCount * 3];

        // Takes the base width at zero input from the pen dynamics and multiplies it by padding.
        // It is read through the static instance, so it throws a NullPointerException if create()
        // has not run.
        float scaleValue1 = this.instance.dynamics.getBaseWidth(0.0F, 0.0F) * padding;
        ArrayList<SerPoint> points = new ArrayList<SerPoint>(serPath.getDrawPoints());
        for (SerPoint point : points) {
            if(null == point || point.getStatusFlag() == 1) {
                continue;
            }
            // With no clip region, or an empty one, every non-null unflagged point is kept;
            // otherwise only points inside the path's check rectangle for that region are kept.
            if (null == clipRegion || clipRegion.isEmpty()
                    || serPath.getCheckRectF(clipRegion, true).contains(point.x, point.y)) {
                pointsAt[pointsIndex * 3] = point.x;
                pointsAt[pointsIndex * 3 + 1] = point.y;
                pointsAt[pointsIndex * 3 + 2] = pressureToSize(point.pressure);
                pointsIndex++;
            }
        }

        serGL.applyMatrixXY(new float[]{cr, cg, cb, ca}, scaleValue1, this.rotation);

        FloatBuffer buff = FloatBuffers.allocate(pointsIndex * 3);
        buff.position(0);
        buff.put(pointsAt, 0, pointsIndex * 3);
        // The static redraw flag decides whether the pen alpha, scaled from 0–255 to 0–1, is
        // pushed to the canvas; 128 becomes about 0.502.
        if(TileManager.forceRedraw == true) {
            serGL.setColor(alpha / 255f);
        }
        // -1 is 0xFFFFFFFF, opaque white in ARGB, and exactly that value selects the eraser draw;
        // any other colour draws a stroke.
        if (this.color != -1) {
            serGL.drawStroke(buff, showPreview);
        } else {
            serGL.drawEraser(buff, showPreview);
        }

        serGL.moveTo(0, 0);

        buff.clear();
    }

    /**
     * Packs the points of every path from startIndex through endIndex inclusive into one buffer
     * and draws them in a single call with preview off. All of them use this renderer's one colour
     * and rotation, and no clip test is applied.
     */
    public void drawPaths( RenderCanvas serGL,
                            List<SerPath> serPaths,
                            int startIndex,
                            int endIndex,
                            RectF clipRegion,
                            float padding) {

        serGL.moveTo(0, 0);

        int vertexCount = 0;
        for (int i = startIndex; i <= endIndex; i++) {
            SerPath path = serPaths.get(i);
            ArrayList<SerPoint> points = new ArrayList<SerPoint>(path.getDrawPoints());

            vertexCount += points.size();
        }

        serGL.uploadBitmap(markBitmap);

        int color = this.color;
        float cr = (color & 0x000000FF) / 255.0f;
        float cg = ((color >> 8) & 0x000000FF) / 255.0f;
        float cb = ((color >> 16) & 0x000000FF) / 255.0f;
        float ca = (color >>> 24) / 255.0f;

        int pointsIndex = 0;
        float[] pointsAt = new float[vertexCount * 3];

        float scaleValue1 = this.instance.dynamics.getBaseWidth(0.0F, 0.0F) * padding;
        for (int i = startIndex; i <= endIndex; i++) {
            SerPath path = serPaths.get(i);
            ArrayList<SerPoint> points = new ArrayList<SerPoint>(path.getDrawPoints());


            for (SerPoint point : points) {
                if (null == point || point.getStatusFlag() == 1) {
                    continue;
                }
                pointsAt[pointsIndex * 3] = point.x;
                pointsAt[pointsIndex * 3 + 1] = point.y;
                pointsAt[pointsIndex * 3 + 2] = pressureToSize(point.pressure);
                pointsIndex++;
            }
        }

        serGL.applyMatrixXY(new float[]{cr, cg, cb, ca}, scaleValue1, this.rotation);
        if(TileManager.forceRedraw == true) {
            serGL.setColor(alpha / 255f);
        }

        FloatBuffer buff = FloatBuffers.allocate(pointsIndex * 3);
        buff.position(0);
        buff.put(pointsAt, 0, pointsIndex * 3);

        if (this.color != -1) {
            serGL.drawStroke(buff, false);
        } else {
            serGL.drawEraser(buff, false);
        }

        serGL.moveTo(0, 0);

        buff.clear();
    }

    /**
     * Uses the same packing as drawPath, but for a loose point list with no clip test and no
     * padding factor, so the base width is used as is.
     */
    public void drawPoints( RenderCanvas serGL,
                            List<SerPoint> pointList,
                            RectF clipRegion,
                            boolean showPreview) {
        serGL.moveTo(0, 0);
        int vertexCount = pointList.size();

        serGL.uploadBitmap(markBitmap);

        int color = this.color;
        float cr = (color & 0x000000FF) / 255.0f;
        float cg = ((color >> 8) & 0x000000FF) / 255.0f;
        float cb = ((color >> 16) & 0x000000FF) / 255.0f;
        float ca = (color >>> 24) / 255.0f;

        int pointsIndex = 0;
        float[] pointsAt = new float[vertexCount * 3];

        float scaleValue1 = this.instance.dynamics.getBaseWidth(0.0F, 0.0F);
        for (SerPoint point : pointList) {
            if(null == point || point.getStatusFlag() == 1) {
                continue;
            }
            pointsAt[pointsIndex * 3] = point.x;
            pointsAt[pointsIndex * 3 + 1] = point.y;
            pointsAt[pointsIndex * 3 + 2] = pressureToSize(point.pressure);
            pointsIndex++;
        }

        serGL.applyMatrixXY(new float[]{cr, cg, cb, ca}, scaleValue1, this.rotation);
        if(TileManager.forceRedraw == true) {
            serGL.setColor(alpha / 255f);
        }

        FloatBuffer buff = FloatBuffers.allocate(pointsIndex * 3);
        buff.position(0);
        buff.put(pointsAt, 0, pointsIndex * 3);

        if (this.color != -1) {
            serGL.drawStroke(buff, showPreview);
        } else {
            serGL.drawEraser(buff, showPreview);
        }

        serGL.moveTo(0, 0);

        buff.clear();
    }
}
