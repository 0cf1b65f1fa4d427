/*
 * Turns stroke points into vertex data for one shared renderer. create resets the single static
 * instance from pen properties. Each draw method then splits the packed pen color into three float
 * arrays, packs the kept points as x, y, pressure and 1.0, and passes the brush width and size
 * range to drawCurveStroke. It sets the canvas alpha when redraw applies and hands the buffer to
 * drawVertices. The three draw methods differ in where points come from: one path, a
 * caller-supplied list, or an inclusive range of paths.
 */
package com.dordabex.paintview.pen.render.opengl.pencil;

import android.graphics.RectF;

import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.pen.dynamics.MarkerWidth;
import com.dordabex.paintview.pen.render.opengl.RenderCanvas;
import com.dordabex.paintview.pen.render.opengl.utils.FloatBuffers;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.TileManager;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class SolidStrokeRenderer {
    /**
     * The single shared renderer returned by every create call; the draw methods read the brush
     * through this field.
     */
    static SolidStrokeRenderer instance;
    float scale;
    MarkerWidth brush;
    int color;
    float alpha;
    float baseOffset;
    float sizeRange;
    float minSize;
    boolean enabled;

    /**
     * Reuses the existing instance and overwrites its pen-derived fields on every call, so a later
     * create for another pen changes what earlier holders of the instance draw with. sizeRange is
     * max size minus min size, for example 12 and 4 give 8.
     */
    public static SolidStrokeRenderer create(PenProp penProp, float scale , boolean enabled) {
        if(instance == null) {
            instance = new SolidStrokeRenderer();
        }

        instance.brush =  new MarkerWidth(penProp,scale);
        instance.sizeRange = penProp.getMaxSize() - penProp.getMinSize();
        instance.minSize = penProp.getMinSize();
        instance.color = penProp.getColor();
        instance.scale = scale;
        instance.alpha = penProp.getAlpha();
        instance.enabled = enabled;
        return instance;
    }

    /**
     * The color comes from the path itself rather than from the color stored by create, while the
     * width comes from the shared brush.
     */
    public void drawPath(RenderCanvas canvas, SerPath serPath, float scale, boolean forceRedraw) {
        canvas.moveTo(0,0);
        int size1 = serPath.getDrawPoints().size();


        float[] countsX = new float[4];
        float[] countsX2 = new float[4];
        float[] countsX3 = new float[4];
        int penColor1 = serPath.getPenColor();

        // The top byte is dropped here, so the fourth entry of countsX3 is always 0.
        int countsY1 = penColor1 & 0xffffff;
        // Each byte, lowest first, becomes a float in 0..1; for 0x80FF0000 countsX is 0, 0, 1.0
        // and about 0.502, while countsX3 is 0, 0, 1.0, 0.
        countsX[0] = ((penColor1) & 0xff) / 255.0f;
        countsX[1] = ((penColor1 >> 8) & 0xff) / 255.0f;
        countsX[2] = ((penColor1 >> 16) & 0xff) / 255.0f;
        countsX[3] = ((penColor1 >> 24) & 0xff) / 255.0f;

        countsX2[0] = countsX[0];
        countsX2[1] = countsX[1];
        countsX2[2] = countsX[2];
        countsX2[3] = countsX[3];
        countsX3[0] = ((countsY1) & 0xff) / 255.0f;

        countsX3[1] = ((countsY1 >> 8) & 0xff) / 255.0f;

        countsX3[2] = ((countsY1 >> 16) & 0xff) / 255.0f;

        countsX3[3] = ((countsY1 >> 24) & 0xff) / 255.0f;


        // Sized for every point; skipped points leave unused slots at the end, and only the first
        // index*4 floats are copied to the buffer.
        float[] coords = new float[size1 * 4];
        int index = 0;

        // Iterates a copy of the draw-point list instead of the live list.
        ArrayList<SerPoint> pathCopy = new ArrayList<>(serPath.getDrawPoints());
        for (SerPoint point : pathCopy) {
            // Points whose status flag is 1 are left out of the vertex data.
            if((point.getStatusFlag() != 1)) {
                if(point!=null) {
                    coords[index * 4] = point.x;
                    coords[index * 4 + 1] = point.y;
                    coords[index * 4 + 2] = point.pressure;
                    // Every vertex carries a constant 1.0 as its fourth component.
                    coords[index * 4 + 3] = 1.0f;
                    index += 1;
                }
            }
        }
        // getBaseWidth(0, 0) gives one width for the whole stroke, not per point, and it is passed
        // on as the radius.
        float width = instance.brush.getBaseWidth(0, 0);
        float radius = width;

        // Uses the scale argument, whereas drawPointList uses the scale stored by create.
        canvas.drawCurveStroke(baseOffset,radius, sizeRange, scale, 2, countsX, countsX2,countsX3);

        int length = index * 4;
        FloatBuffer coordBuf = FloatBuffers.allocate(length);
        coordBuf.put(coords, 0, length);

        // Alpha reaches the canvas only when redraw is forced, and always before the vertices are
        // drawn.
        if (forceRedraw) {
            canvas.setColor(this.alpha / 255.0f);
        }
        canvas.drawVertices(coordBuf, forceRedraw);

        // clear resets the buffer's position and limit only.
        coordBuf.clear();
    }


    /**
     * Same steps as drawPath, but the points come from srcPoints, null is checked before the
     * status flag, and the scale stored by create is used.
     */
    public void drawPointList(RenderCanvas canvas, SerPath p, ArrayList<SerPoint> srcPoints, RectF paintRect, boolean forceRedraw) {
        canvas.moveTo(0,0);
        int pointsSize = srcPoints.size();

        float[] countsX = new float[4];
        float[] countsX2 = new float[4];
        float[] countsX3 = new float[4];
        int penColor = p.getPenColor();

        int countsY1 = penColor & 0xffffff;
        countsX[0] = ((penColor) & 0xff) / 255.0f;
        countsX[1] = ((penColor >> 8) & 0xff) / 255.0f;
        countsX[2] = ((penColor >> 16) & 0xff) / 255.0f;
        countsX[3] = ((penColor >> 24) & 0xff) / 255.0f;

        countsX2[0] = countsX[0];
        countsX2[1] = countsX[1];
        countsX2[2] = countsX[2];
        countsX2[3] = countsX[3];
        countsX3[0] = ((countsY1) & 0xff) / 255.0f;

        countsX3[1] = ((countsY1 >> 8) & 0xff) / 255.0f;

        countsX3[2] = ((countsY1 >> 16) & 0xff) / 255.0f;

        countsX3[3] = ((countsY1 >> 24) & 0xff) / 255.0f;


        int index = 0;
        float[] coords = new float[pointsSize * 4];
        for(SerPoint point : srcPoints) {
            if((point!=null) && (point.getStatusFlag() != 1)) {
                coords[index * 4] = point.x;
                coords[index * 4 + 1] = point.y;
                coords[index * 4 + 2] = point.pressure;
                coords[index * 4 + 3] = 1.0f;
                index += 1;
            }
        }
        float width = instance.brush.getBaseWidth(0, 0);
        float radius = width;

        canvas.drawCurveStroke(baseOffset, radius, sizeRange,this.scale, 2, countsX, countsX2, countsX3);

        int length = index * 4;
        FloatBuffer coordBuf = FloatBuffers.allocate(length);
        coordBuf.put(coords, 0, length);

        if (forceRedraw) {
            canvas.setColor(this.alpha / 255.0f);
        }
        canvas.drawVertices(coordBuf, forceRedraw);
        coordBuf.clear();

    }

    /**
     * fromIndex and toIndex are both inclusive; all points of the range go into one buffer and one
     * drawVertices call.
     */
    public void drawPathRange(RenderCanvas canvas, List<SerPath> paths, int fromIndex, int toIndex, float scale) {
        canvas.moveTo(0,0);
        int totalPoints = 0;
        for(int i = fromIndex; i <= toIndex; i++) {
            SerPath path =  paths.get(i);
            totalPoints += path.getDrawPoints().size();
        }

        float[] countsX = new float[4];
        float[] countsX2 = new float[4];
        float[] countsX3 = new float[4];
        // Only the first path's color is used for the whole range.
        int penColor = paths.get(fromIndex).getPenColor();

        int countsY1 = penColor & 0xffffff;
        countsX[0] = ((penColor) & 0xff) / 255.0f;
        countsX[1] = ((penColor >> 8) & 0xff) / 255.0f;
        countsX[2] = ((penColor >> 16) & 0xff) / 255.0f;
        countsX[3] = ((penColor >> 24) & 0xff) / 255.0f;

        countsX2[0] = countsX[0];
        countsX2[1] = countsX[1];
        countsX2[2] = countsX[2];
        countsX2[3] = countsX[3];
        countsX3[0] = ((countsY1) & 0xff) / 255.0f;

        countsX3[1] = ((countsY1 >> 8) & 0xff) / 255.0f;

        countsX3[2] = ((countsY1 >> 16) & 0xff) / 255.0f;

        countsX3[3] = ((countsY1 >> 24) & 0xff) / 255.0f;

        float[] coords = new float[totalPoints * 4];
        int index = 0;
        for(int i = fromIndex; i <= toIndex; i++) {
            SerPath path = paths.get(i);
            ArrayList<SerPoint> pathCopy = new ArrayList<>(path.getDrawPoints());
            for (SerPoint point : pathCopy) {
                if ((point.getStatusFlag() != 1)) {
                    if (point != null) {
                        coords[index * 4] = point.x;
                        coords[index * 4 + 1] = point.y;
                        coords[index * 4 + 2] = point.pressure;
                        coords[index * 4 + 3] = 1.0f;
                        index += 1;
                    }
                }
            }
        }
        float width = instance.brush.getBaseWidth(0, 0);
        float radius = width;

        canvas.drawCurveStroke(baseOffset,radius, sizeRange, scale, 2, countsX, countsX2, countsX3);
        // Alpha here follows the static TileManager.forceRedraw flag, and drawVertices below
        // always receives false.
        if (TileManager.forceRedraw) {
            canvas.setColor(this.alpha / 255.0f);

        }
        int length = index * 4;

        FloatBuffer coordBuf = FloatBuffers.allocate(length);
        coordBuf.put(coords, 0, length);


        canvas.drawVertices(coordBuf, false);

        coordBuf.clear();
    }
}
