/*
 * Draws strokes as curves. Points are packed as (x, y, raw pressure) triples and sent to the
 * canvas's buffer draw after drawCurve has set the size range, scale, pen type and colours.
 * create() keeps one static instance and overwrites its pen fields on each call; no bitmap is
 * involved. The colour comes from each path's own pen colour, not from the colour stored by
 * create(). drawPath and drawPointList draw one path or list, and drawPaths concatenates a range
 * of paths under the first path's colour.
 */
package com.dordabex.paintview.pen.render.opengl.pencil;

import android.graphics.RectF;

import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.pen.render.opengl.RenderCanvas;
import com.dordabex.paintview.pen.render.opengl.utils.FloatBuffers;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class VectorStrokeRenderer {
    /**
     * Not assigned in this class, so it holds the float default 0 unless something else in the
     * package sets it; it is passed to every drawCurve call.
     */
    float offsetX;
    float sizeRange;
    float minSize;
    float scale;
    boolean smoothed;
    float alpha;
    int color;
    static VectorStrokeRenderer instance;

    public static VectorStrokeRenderer create(PenProp tool, float scale, boolean smoothed) {
        if(instance == null) {
            instance = new VectorStrokeRenderer();
        }

        // These fields are shared by every holder of the instance. sizeRange is max minus min, so
        // sizes 4 to 16 give 12.
        instance.sizeRange = tool.getMaxSize() - tool.getMinSize();
        instance.minSize = tool.getMinSize();
        instance.color = tool.getColor();
        instance.scale = scale;
        instance.alpha = tool.getAlpha();
        instance.smoothed = smoothed;

        return instance;
    }

    public void drawPath( RenderCanvas canvas,
                          SerPath serPath, float padding,
                          boolean showPreview) {
        canvas.moveTo(0, 0);
        int vertexCount = serPath.getDrawPoints().size();
        ArrayList<SerPoint> points = new ArrayList<SerPoint>(serPath.getDrawPoints());
        int color = serPath.getPenColor();

        float[] colorStart = new float[4];
        float[] colorEnd = new float[4];
        float[] colorPreview = new float[4];

        // Masking with 0xFFFFFF drops the top byte, so the preview colour keeps the other three
        // components but has alpha 0. For 0xCC112233, the start and end alphas are 0xCC / 255 =
        // 0.8, while the preview alpha is 0.
        int colorSplit = 0xFFFFFF & color;
        colorStart[0] = (color & 0x000000FF) / 255.0f;
        colorStart[1] = ((color >> 8) & 0x000000FF) / 255.0f;
        colorStart[2] = ((color >> 16) & 0x000000FF) / 255.0f;
        colorStart[3] = (color >>> 24) / 255.0f;
        colorEnd[0] = (color & 0x000000FF) / 255.0f;
        colorEnd[1] = ((color >> 8) & 0x000000FF) / 255.0f;
        colorEnd[2] = ((color >> 16) & 0x000000FF) / 255.0f;
        // Same value as colorStart[3]: masking the top byte before the unsigned shift changes
        // nothing, so the start and end colours are identical.
        colorEnd[3] = ((color & 0xFF000000) >>> 24) / 255.0f;
        colorPreview[0] = (colorSplit & 0x000000FF) / 255.0f;
        colorPreview[1] = ((colorSplit >> 8) & 0x000000FF) / 255.0f;
        colorPreview[2] = ((colorSplit >> 16) & 0x000000FF) / 255.0f;
        colorPreview[3] = ((colorSplit & 0xFF000000) >>> 24) / 255.0f;

        int pointsIndex = 0;
        // Sized for every point, including skipped ones; only the first pointsIndex triples are
        // written. Pressure is stored unmapped, leaving width to drawCurve.
        float[] pointsAt = new float[vertexCount * 3];
        for(SerPoint point: points) {
            if(point.getStatusFlag() == 1){
                continue;
            }

            pointsAt[pointsIndex * 3] = point.x;
            pointsAt[pointsIndex * 3 + 1] = point.y;
            pointsAt[pointsIndex * 3 + 2] = point.pressure;
            pointsIndex++;
        }
        // Sets up the curve before the buffer exists, with pen type 1 and the scale multiplied by
        // padding; minSize and sizeRange go in unscaled.
        canvas.drawCurve(this.offsetX, this.minSize, this.sizeRange, this.scale * padding,
                1, colorStart, colorEnd, colorPreview);

        // The pen alpha, scaled from 0–255 to 0–1, is pushed only for a preview draw.
        if(showPreview) {
            canvas.setColor(alpha / 255f);
        }
        FloatBuffer buff = FloatBuffers.allocate(pointsIndex * 3);
        buff.put(pointsAt, 0, pointsIndex * 3);
        // pointsIndex is passed as the vertex count, with each vertex being three floats.
        canvas.drawBuffer(buff, pointsIndex, showPreview);
        buff.clear();
    }

    public void drawPointList( RenderCanvas canvas,
                               SerPath path,
                               ArrayList<SerPoint> points,
                               RectF clipRegion,
                               boolean showPreview) {
        System.nanoTime();
        canvas.moveTo(0, 0);
        int vertexCount = points.size();

        float[] colorStart = new float[4];
        float[] colorEnd = new float[4];
        float[] colorPreview = new float[4];

        int color = path.getPenColor();
        int colorSplit = 0xFFFFFF & color;
        colorStart[0] = (color & 0x000000FF) / 255.0f;
        colorStart[1] = ((color >> 8) & 0x000000FF) / 255.0f;
        colorStart[2] = ((color >> 16) & 0x000000FF) / 255.0f;
        colorStart[3] = (color >>> 24) / 255.0f;
        colorEnd[0] = (color & 0x000000FF) / 255.0f;
        colorEnd[1] = ((color >> 8) & 0x000000FF) / 255.0f;
        colorEnd[2] = ((color >> 16) & 0x000000FF) / 255.0f;
        colorEnd[3] = ((color & 0xFF000000) >>> 24) / 255.0f;
        colorPreview[0] = (colorSplit & 0x000000FF) / 255.0f;
        colorPreview[1] = ((colorSplit >> 8) & 0x000000FF) / 255.0f;
        colorPreview[2] = ((colorSplit >> 16) & 0x000000FF) / 255.0f;
        colorPreview[3] = ((colorSplit & 0xFF000000) >>> 24) / 255.0f;

        int pointsIndex = 0;
        float[] pointsAt = new float[vertexCount * 3];
        for(SerPoint point: points) {
            if(null == point || point.getStatusFlag() == 1){
                continue;
            }

            pointsAt[pointsIndex * 3] = point.x;
            pointsAt[pointsIndex * 3 + 1] = point.y;
            pointsAt[pointsIndex * 3 + 2] = point.pressure;
            pointsIndex++;
        }

        // Unlike drawPath, the sizes are divided by scale, the plain scale is passed, and the pen
        // type comes from the path. For minSize 4, sizeRange 12 and scale 2, this passes 2, 6 and
        // 2.
        canvas.drawCurve(this.offsetX, this.minSize / this.scale, this.sizeRange / this.scale, this.scale,
                path.getInternalPenType(), colorStart, colorEnd, colorPreview);

        FloatBuffer buff = FloatBuffers.allocate(pointsIndex * 3);

        buff.put(pointsAt, 0, pointsIndex * 3);
        if(showPreview) {
            canvas.setColor(alpha / 255f);
        }

        canvas.drawBuffer(buff, pointsIndex, showPreview);
    }

    /**
     * Draws all paths from startIndex through endIndex inclusive in one buffer, using the first
     * path's colour and pen type 1, with preview off and no alpha push.
     */
    public void drawPaths(RenderCanvas serGL,
                           List<SerPath> serPaths,
                           int startIndex,
                           int endIndex,
                           float padding) {
        serGL.moveTo(0, 0);

        int vertexCount = 0;

        for(int i=startIndex; i<=endIndex; i++){
            SerPath path = serPaths.get(i);
            ArrayList<SerPoint> points = new ArrayList<SerPoint>(path.getDrawPoints());

            vertexCount += points.size();
        }

        float[] colorStart = new float[4];
        float[] colorEnd = new float[4];
        float[] colorPreview = new float[4];

        // Only the first path's colour is read, so later paths in the range take that colour too.
        int color = serPaths.get(startIndex).getPenColor();
        int colorSplit = 0xFFFFFF & color;
        colorStart[0] = (color & 0x000000FF) / 255.0f;
        colorStart[1] = ((color >> 8) & 0x000000FF) / 255.0f;
        colorStart[2] = ((color >> 16) & 0x000000FF) / 255.0f;
        colorStart[3] = (color >>> 24) / 255.0f;
        colorEnd[0] = (color & 0x000000FF) / 255.0f;
        colorEnd[1] = ((color >> 8) & 0x000000FF) / 255.0f;
        colorEnd[2] = ((color >> 16) & 0x000000FF) / 255.0f;
        colorEnd[3] = ((color & 0xFF000000) >>> 24) / 255.0f;
        colorPreview[0] = (colorSplit & 0x000000FF) / 255.0f;
        colorPreview[1] = ((colorSplit >> 8) & 0x000000FF) / 255.0f;
        colorPreview[2] = ((colorSplit >> 16) & 0x000000FF) / 255.0f;
        colorPreview[3] = ((colorSplit & 0xFF000000) >>> 24) / 255.0f;

        int pointsIndex = 0;
        float[] pointsAt = new float[vertexCount * 3];
        for(int i=startIndex; i<=endIndex; i++) {
            SerPath path = serPaths.get(i);
            ArrayList<SerPoint> points = new ArrayList<SerPoint>(path.getDrawPoints());

            for (SerPoint point : points) {
                if (point.getStatusFlag() == 1) {
                    continue;
                }

                pointsAt[pointsIndex * 3] = point.x;
                pointsAt[pointsIndex * 3 + 1] = point.y;
                pointsAt[pointsIndex * 3 + 2] = point.pressure;
                pointsIndex++;
            }
        }
        serGL.drawCurve(this.offsetX, this.minSize, this.sizeRange, this.scale * padding,
                1, colorStart, colorEnd, colorPreview);

        FloatBuffer buff = FloatBuffers.allocate(pointsIndex * 3);

        buff.put(pointsAt, 0, pointsIndex * 3);
        serGL.drawBuffer(buff, pointsIndex, false);
        buff.clear();
    }
}
