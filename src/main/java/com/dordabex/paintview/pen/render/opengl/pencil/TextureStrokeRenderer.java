/*
 * Draws textured strokes. create keeps one static instance: it loads the texture bitmap from a
 * classpath resource only on first use and refreshes the pen fields on each call. Each draw method
 * uploads that bitmap and packs the kept points as x, y and a squared, clamped, 8-bit-quantized
 * pressure. It passes the stored pen color and a width to applyMatrixXY and sets alpha when redraw
 * applies. It then draws a stroke, or an eraser pass when the stored color is -1.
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

public class TextureStrokeRenderer {
    static TextureStrokeRenderer instance;

    /**
     * Fixed pressure bounds: the minimum is 0.2360784 and the maximum is twice that, 0.4721568.
     */
    protected float minPressureScale = 0.2360784f;
    protected float maxPressureScale = 0.2360784f * 2;
    float scale;
    Bitmap texture;
    int color;
    PenDynamics brush;
    float alpha;
    float minSize;
    float sizeRange;
    boolean enabled;

    public TextureStrokeRenderer() {

    }

    /**
     * The texture loads only when the instance is first made; later calls keep that bitmap and
     * replace only the pen-derived fields.
     */
    public static TextureStrokeRenderer create(PenProp penProp, float scale, boolean enabled) {
        if(instance == null) {
            instance = new TextureStrokeRenderer();
            instance.texture = instance.loadTexture(instance.getTexturePath());
        }
        instance.brush =  new PenDynamics(penProp,scale);
        instance.sizeRange = penProp.getMaxSize() - penProp.getMinSize();
        instance.minSize = penProp.getMinSize();
        instance.color = penProp.getColor();
        instance.scale = scale;
        instance.alpha = penProp.getAlpha();
        instance.enabled = enabled;
        return instance;
    }

    /**
     * Returns null for a null or empty path or a missing resource; the stream is closed in finally
     * and errors from close are ignored.
     */
    private Bitmap loadBitmap(String suffix) {
        if(suffix == null || suffix.equals("")) {
            return null;
        }

        Bitmap bitmap;


        InputStream stream = getClass().getResourceAsStream(suffix);
        if(stream == null ) {
            return null;
        }
        try {
            bitmap = BitmapFactory.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }

        return bitmap;
    }

    // Squares the pressure, scales it and clamps it into [minPressureScale, maxPressureScale].
    protected float clampPressure(float pressure) {
        // Pressure 0.9 gives 0.81 times 0.4721568, about 0.3824, inside the range; 0.5 gives about
        // 0.118 and is raised to the minimum, as is any input below about 0.707; 1 or more ends at
        // the maximum.
        double value = Math.pow((double) pressure, 2.0)*this.maxPressureScale;
        value = value < this.minPressureScale ? this.minPressureScale : value;
        value =  value > this.maxPressureScale ? this.maxPressureScale : value;

        return (float)value;
    }


    /**
     * Tries the load a second time if the first returns null, so the result can still be null.
     */
    protected Bitmap loadTexture(String suffix) {
        Bitmap bitmap = loadBitmap(suffix);
        bitmap = bitmap==null ? loadBitmap(suffix):bitmap;

        return bitmap;
    }

    public String getTexturePath () {
        return "/assets/brush_mark_4.png";
    }


    /**
     * Uses the color stored by create, not the path's own color, and multiplies the brush width by
     * the scale argument.
     */
    public void drawPath(RenderCanvas canvas, SerPath serPath, RectF paintFrame, float scale, boolean forceRedraw) {
        canvas.moveTo(0, 0);
        int size = serPath.getDrawPoints().size();

        // Three floats per point; skipped points leave room unused at the end.
        FloatBuffer coordBuf = FloatBuffers.allocate(size * 3);
        FloatBuffer texCoordBuf = FloatBuffers.allocate(size);
        coordBuf.position(0);
        texCoordBuf.position(0);

        // The texture is uploaded again on every draw call.
        canvas.uploadBitmap(this.texture);
        int penColor = this.color;
        float r = (penColor & 0xff) / 255.0f;
        float g = ((penColor >> 8) & 0xff) / 255.0f;
        float b = ((penColor >> 16) & 0xff) / 255.0f;
        float a = ((penColor >> 24) & 0xff) / 255.0f;

        float sizeScale = 1.0f;

        float width = instance.brush.getBaseWidth(0, 0);
        width *= scale;

        ArrayList<SerPoint> pathCopy = new ArrayList<>(serPath.getDrawPoints());
        for (SerPoint point : pathCopy) {
            if(point!=null) {
                if((point.getStatusFlag() != 1)) {
                    float press = sizeScale * point.pressure;

                    float pressure = this.clampPressure(press);

                    coordBuf.put(point.x);
                    coordBuf.put(point.y);
                    // Truncates to steps of 1/255: the maximum 0.4721568 becomes 120/255, about
                    // 0.4706, and the minimum becomes 60/255, so this component stays between
                    // those two values.
                    coordBuf.put(((int) (pressure * 255)) / 255.0f);
                }
            }
        }

        float[] swidth = new float[4];
        swidth[0] = r;
        swidth[1] = g;
        swidth[2] = b;
        swidth[3] = a;

        // Passes the four color floats, lowest byte first, together with the scaled width.
        canvas.applyMatrixXY(swidth, width, 0.0f);

        if (forceRedraw) {
            canvas.setColor(this.alpha / 255.0f);
        }
        // -1 is the int with all bits set, and that stored color sends the points to drawEraser
        // instead of drawStroke.
        if(color!=-1) {
            canvas.drawStroke(coordBuf, forceRedraw);
        }else {
            canvas.drawEraser(coordBuf, forceRedraw);
        }

        // The canvas origin is reset again after drawing.
        canvas.moveTo(0,0);

        coordBuf.clear();

        texCoordBuf.clear();
    }

    /**
     * fromIndex and toIndex are inclusive and the whole range goes into one buffer; the alpha step
     * follows the static TileManager.forceRedraw flag, and the draw call always receives false.
     */
    public void drawPathRange(RenderCanvas canvas, List<SerPath> paths, int fromIndex, int toIndex, RectF paintFrame, float scale) {
        canvas.moveTo(0, 0);
        int totalPoints = 0;
        for(int i = fromIndex; i <= toIndex; i++) {
            SerPath path = paths.get(i);
            totalPoints += path.getDrawPoints().size();
        }

        FloatBuffer coordBuf = FloatBuffers.allocate(totalPoints * 3);
        FloatBuffer texCoordBuf = FloatBuffers.allocate(totalPoints);
        coordBuf.position(0);
        texCoordBuf.position(0);

        canvas.uploadBitmap(this.texture);
        int penColor = this.color;
        float r = ((penColor) & 0xff) / 255.0f;
        float g = ((penColor >> 8) & 0xff) / 255.0f;
        float b = ((penColor >> 16) & 0xff) / 255.0f;
        float a = ((penColor >> 24) & 0xff) / 255.0f;

        float sizeScale = 1.0f;

        float width = instance.brush.getBaseWidth(0, 0);
        width *= scale;

        for(int i = fromIndex; i <= toIndex; i++) {
            SerPath path = paths.get(i);
            ArrayList<SerPoint> pathCopy = new ArrayList<>(path.getDrawPoints());
            for (SerPoint point : pathCopy) {
                if(point!=null) {
                    if((point.getStatusFlag() != 1)) {
                        float press = sizeScale * point.pressure;

                        float pressure = this.clampPressure(press);
                        coordBuf.put(point.x);
                        coordBuf.put(point.y);
                        coordBuf.put(((int) (pressure * 255)) / 255.0f);
                    }
                }
            }
        }

        float[] swidth = new float[4];
        swidth[0] = r;
        swidth[1] = g;
        swidth[2] = b;
        swidth[3] = a;

        canvas.applyMatrixXY(swidth, width, 0.0f);

        if (TileManager.forceRedraw) {
            canvas.setColor(this.alpha / 255.0f);
        }
        if(color!=-1) {
            canvas.drawStroke(coordBuf, false);
        }else {
            canvas.drawEraser(coordBuf, false);
        }

        canvas.moveTo(0,0);

        coordBuf.clear();

        texCoordBuf.clear();
    }

    /**
     * Unlike the other two draw methods, the width is not multiplied by any scale. Alpha is gated
     * by TileManager.forceRedraw, while the forceRedraw argument still reaches drawStroke or
     * drawEraser.
     */
    public void drawPointList(RenderCanvas canvas, List<SerPoint> points, RectF paintFrame, boolean forceRedraw) {
        canvas.moveTo(0, 0);
        int totalPoints = points.size();

        FloatBuffer coordBuf = FloatBuffers.allocate(totalPoints * 3);
        coordBuf.position(0);

        canvas.uploadBitmap(this.texture);
        int penColor = this.color;
        float r = ((penColor) & 0xff) / 255.0f;
        float g = ((penColor >> 8) & 0xff) / 255.0f;
        float b = ((penColor >> 16) & 0xff) / 255.0f;
        float a = ((penColor >> 24) & 0xff) / 255.0f;

        float sizeScale = 1.0f;

        float width = instance.brush.getBaseWidth(0, 0);


        for(SerPoint point : points) {
            if(point!=null) {
                if ((point.getStatusFlag() != 1)) {
                    float press = sizeScale * point.pressure;

                    float pressure = this.clampPressure(press);
                    coordBuf.put(point.x);
                    coordBuf.put(point.y);
                    coordBuf.put(((int) (pressure * 255)) / 255.0f);
                }
            }
        }

        float[] swidth = new float[4];
        swidth[0] = r;
        swidth[1] = g;
        swidth[2] = b;
        swidth[3] = a;

        canvas.applyMatrixXY(swidth, width, 0.0f);

        if (TileManager.forceRedraw) {
            canvas.setColor(this.alpha / 255.0f);
        }
        if(color!=-1) {
            canvas.drawStroke(coordBuf, forceRedraw);
        }else {
            canvas.drawEraser(coordBuf, forceRedraw);
        }

        canvas.moveTo(0,0);

        coordBuf.clear();
    }


}
