/*
 * Draws points as position-only textured marks with a shared mark bitmap. Each kept point
 * contributes an (x, y) pair, and the batch goes to the canvas's mark draw with the pen's colour
 * and base width. create() keeps one static instance, loads the bitmap only on first use, and
 * overwrites the pen fields on each call. drawPathGroups splits a range of paths into runs and
 * hands each run to drawPathRange, while drawPath and drawPoints draw a single path or list.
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
import java.util.List;

public class PathMarkRenderer {
    protected float minPressure = 0.2360784F;
    protected float maxPressure = 0.2360784F * 2.0F;

    protected PenDynamics dynamics;
    float sizeRange;
    float minSize;
    float scale;
    boolean smoothed;
    float alpha;
    int color;

    static PathMarkRenderer instance;
    Bitmap markBitmap;

    /**
     * Each call replaces the dynamics, colour and alpha on the single static instance, so anyone
     * holding a renderer returned earlier sees the new pen.
     */
    public static PathMarkRenderer create(PenProp tool, float scale, boolean smoothed) {
        if (instance == null) {
            instance = new PathMarkRenderer();
            instance.markBitmap = instance.loadMarkBitmap(instance.getMarkPath());
        }

        instance.dynamics = new PenDynamics(tool, scale);

        instance.sizeRange = tool.getMaxSize() - tool.getMinSize();
        instance.minSize = tool.getMinSize();
        instance.color = tool.getColor();
        instance.scale = scale;
        instance.alpha = tool.getAlpha();
        instance.smoothed = smoothed;


        return instance;
    }

    /**
     * Returns null for a null or empty path, or for a resource not found relative to this class.
     * The stream is closed in finally, so a decode failure still releases it.
     */
    private Bitmap loadBitmap(String path) {
        if (path == null || path.equals("")) {
            return null;
        }
        InputStream stream = getClass().getResourceAsStream(path);
        if (stream == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * Tries the load a second time with the same path when the first attempt returns null; the
     * result can still be null.
     */
    protected Bitmap loadMarkBitmap(String path) {
        Bitmap b1 = loadBitmap(path);
        Bitmap b2 = b1 == null ? loadBitmap(path) : b1;
        return b2;
    }

    public String getMarkPath() {
        return "/assets/path_mark_58_2.png";
    }

    public void drawPath( RenderCanvas canvas,
                           SerPath serPath,
                          RectF clipRegion,
                           float padding,
                           boolean showPreview) {
        canvas.moveTo(0, 0);

        // Capacity is two floats per point, counting points the loop then skips. The position
        // after the loop, not the capacity, gives how many floats were written.
        FloatBuffer buf = FloatBuffers.allocate(serPath.getDrawPoints().size() * 2);
        buf.clear();
        buf.position(0);

        canvas.uploadBitmap(markBitmap);

        int color = this.color;
        // The low byte goes first and the top byte last, taken with an unsigned shift so it stays
        // 0–255.
        float cr = (color & 0x000000FF) / 255.0f;
        float cg = ((color >> 8) & 0x000000FF) / 255.0f;
        float cb = ((color >> 16) & 0x000000FF) / 255.0f;
        float ca = (color >>> 24) / 255.0f;

        // Base width at zero input, read from the static instance's dynamics, so create() must
        // have run.
        float scaleValue1 = this.instance.dynamics.getBaseWidth(0.0F, 0.0F);
        for (SerPoint point : serPath.getDrawPoints()) {
            if(null == point ||
                    point.getStatusFlag() == 1) {
                continue;
            }

            buf.put(point.x);
            buf.put(point.y);
        }

        // No rotation is passed for these marks, only the colour and base width. The colour's last
        // component, the top byte over 255, is also handed to setPenSize.
        canvas.applyMatrixScaled(new float[]{cr, cg, cb, ca}, scaleValue1);
        canvas.setPenSize(ca);
        if(TileManager.forceRedraw == true) {
            canvas.setColor(alpha / 255f);
        }
        canvas.drawMark(buf, showPreview);

        canvas.moveTo(0, 0);

        buf.clear();
    }

    // Batches consecutive paths that share the group's ID; the last path is drawn on its own.
    public void drawPathGroups( RenderCanvas serGL,
                                List<SerPath> serPaths,
                                int startIndex,
                                int endIndex,
                                RectF clipRegion) {
        // Trace with IDs A, A, B, B, A at indexes 0 to 4, each compared with the first path of the
        // current run: index 1 extends the run to 0–1; index 2 differs, so 0–1 is drawn and a new
        // run starts at 2; index 3 extends it to 2–3; at index 4 run 2–3 is drawn, then index 4
        // alone. When startIndex equals endIndex, that one path is drawn once. When startIndex is
        // above endIndex, nothing is drawn.
        int i = startIndex;
        int groupStart = i;
        int groupEnd = groupStart;
        for (; i <= endIndex; i++) {
            if (i == endIndex) {
                drawPathRange(serGL, serPaths, groupStart, groupEnd, clipRegion);
                if (startIndex != endIndex) {
                    drawPathRange(serGL, serPaths, endIndex, endIndex, clipRegion);
                }
            } else if (serPaths.get(groupStart).getID() == serPaths.get(i).getID()) {
                groupEnd = i;
            } else {
                drawPathRange(serGL, serPaths, groupStart, groupEnd, clipRegion);
                groupStart = i;
                groupEnd = groupStart;
            }
        }
    }

    /**
     * Uses the same packing and draw as drawPath, for a loose point list instead of a path.
     */
    public void drawPoints( RenderCanvas canvas,
                            List<SerPoint> pointList,
                            RectF clipRegion,
                            boolean showPreview) {
        canvas.moveTo(0, 0);

        FloatBuffer buf = FloatBuffers.allocate(pointList.size() * 2);
        buf.clear();
        buf.position(0);

        canvas.uploadBitmap(markBitmap);

        int color = this.color;

        float cr = (color & 0x000000FF) / 255.0f;
        float cg = ((color >> 8) & 0x000000FF) / 255.0f;
        float cb = ((color >> 16) & 0x000000FF) / 255.0f;
        float ca = (color >>> 24) / 255.0f;

        float scaleValue1 = this.instance.dynamics.getBaseWidth(0.0F, 0.0F);
        for (SerPoint point : pointList) {
            if(null == point ||
                    point.getStatusFlag() == 1) {
                continue;
            }

            buf.put(point.x);
            buf.put(point.y);
        }

        canvas.applyMatrixScaled(new float[]{cr, cg, cb, ca}, scaleValue1);
        canvas.setPenSize(ca);
        if(TileManager.forceRedraw == true) {
            canvas.setColor(alpha / 255f);
        }
        canvas.drawMark(buf, showPreview);

        canvas.moveTo(0, 0);

        buf.clear();
    }

    /**
     * Concatenates the kept points of paths startIndex through endIndex inclusive into one buffer
     * and issues one drawMark with preview off. Unlike drawPath and drawPoints, it does not check
     * TileManager.forceRedraw.
     */
    public void drawPathRange( RenderCanvas canvas,
                                List<SerPath> serPaths,
                                int startIndex,
                                int endIndex,
                                RectF clipRegion) {
        canvas.moveTo(0, 0);

        int vertexCount = 0;
        for(int i=startIndex; i<=endIndex; i++){
            SerPath path = serPaths.get(i);
            vertexCount += path.getDrawPoints().size();
        }

        FloatBuffer buff = FloatBuffers.allocate(vertexCount * 2);
        buff.clear();
        buff.position(0);

        canvas.uploadBitmap(markBitmap);

        int color = this.color;
        float cr = (color & 0x000000FF) / 255.0f;
        float cg = ((color >> 8) & 0x000000FF) / 255.0f;
        float cb = ((color >> 16) & 0x000000FF) / 255.0f;
        float ca = (color >>> 24) / 255.0f;

        float scaleValue1 = this.instance.dynamics.getBaseWidth(0.0F, 0.0F);
        for(int i=startIndex; i<=endIndex; i++) {
            SerPath path = serPaths.get(i);
            for (SerPoint point : path.getDrawPoints()) {
                if(null == point ||
                        point.getStatusFlag() == 1) {
                    continue;
                }

                buff.put(point.x);
                buff.put(point.y);
            }
        }

        canvas.applyMatrixScaled(new float[]{cr, cg, cb, ca}, scaleValue1);
        canvas.setPenSize(ca);

        canvas.drawMark(buff, false);

        canvas.moveTo(0, 0);

        buff.clear();
    }
}
