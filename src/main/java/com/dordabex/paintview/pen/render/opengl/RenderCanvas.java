/*
 * Hands out RenderCanvas objects matched to the calling thread and surface size, and forwards each
 * drawing call to the canvas's own RenderPipeline. TileManager.forceRedraw selects how obtain
 * works. When it is set, canvases are kept in the instances list and matched by owning thread and
 * size. When it is not set, a single static canvas is kept and rebuilt whenever the calling thread
 * or the requested size changes. The static current field holds the canvas that obtain last
 * returned until destroy clears it, and resize clears buffers through that field.
 */
package com.dordabex.paintview.pen.render.opengl;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.dordabex.paintview.pen.render.opengl.program.FrameBuffers;
import com.dordabex.paintview.pen.render.opengl.utils.GlFlags;
import com.dordabex.paintview.widget.TileManager;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Canvas-style OpenGL rendering interface.
 */
public class RenderCanvas {

    /** Thread id used to determine whether the cached canvas instance can be reused. */
    static long threadId = -1;
    /**
     * Together with threadId, these form the key of the single cached canvas used when forceRedraw
     * is off; obtain rebuilds the canvas when any one of the three differs from the request.
     */
    static int cachedWidth = -1;
    static int cachedHeight = -1;
    /**
     * Canvases kept while forceRedraw is on; entries from different threads live side by side and
     * are told apart by ownerThreadId.
     */
    static List<RenderCanvas> instances = new ArrayList<>();
    /**
     * Last canvas returned by obtain; destroy on any instance sets this to null.
     */
    static RenderCanvas current;

    // Current render-context dimensions.
    public int width = -1;
    /**
     * Both are fixed in the constructor; obtain compares them with the requested size to decide
     * between reuse and rebuild.
     */
    public int height = -1;

    /** Thread id that owns this instance. */
    public long ownerThreadId = -1;

    private RenderPipeline renderer;
    private RectF tmpRect;

    /**
     * Acts only when both TileManager.debugDraw and TileManager.forceRedraw are set; otherwise the
     * list and its GL resources are left as they are.
     */
    public static void releaseAll() {
        if (TileManager.debugDraw && TileManager.forceRedraw) {
            for (int i = 0; i < instances.size(); ++i) {
                instances.get(i).renderer.releaseTextures();
                instances.get(i).destroy();
            }
            instances.clear();
        }
    }

    /**
     * Obtains a render canvas for a surface size.
     */
    public static RenderCanvas obtain(int drawWidth, int drawHeight) {
        // Replacement runs before reuse. If a thread owns a 100x100 canvas at index 0 and a
        // 200x200 one at index 1, a 200x200 request replaces index 0 in the first loop and returns
        // before index 1 is checked.
        if (TileManager.forceRedraw) {
            for (int index = 0; index < RenderCanvas.instances.size(); ++index) {
                // Destroy and replace a context of this thread that has the wrong size.
                RenderCanvas canvas = instances.get(index);
                // Skips canvases of other threads and canvases already of the requested size, so
                // only the first canvas of this thread with a different size is replaced.
                if (canvas.ownerThreadId != Thread.currentThread().getId() || (canvas.width == drawWidth && canvas.height == drawHeight)) {
                    continue;
                }
                if (canvas != null) {
                    // Textures are released and buffers cleared before destroy because destroy
                    // drops the renderer these calls go through.
                    canvas.renderer.releaseTextures();
                    canvas.swapBuffers();
                    canvas.destroy();
                }
                // destroy has just set current to null, so it is reassigned here, and the new
                // canvas takes the old one's list index.
                current = new RenderCanvas(drawWidth, drawHeight);
                current.ownerThreadId = Thread.currentThread().getId();
                FrameBuffers.setViewport(drawWidth, drawHeight);
                // Update matrices and viewport.
                current.resize(drawWidth, drawHeight);
                if (index < instances.size()) {
                    instances.set(index, current);
                }
                return current;
            }
            // Reuse an existing canvas of this thread with the same size.
            for (int index = 0; index < RenderCanvas.instances.size(); ++index) {
                RenderCanvas canvas = instances.get(index);
                // A same-size canvas of this thread is reused without clearing; the viewport is
                // set again because it is static FrameBuffers state that another canvas may have
                // changed.
                if (canvas.width == drawWidth && canvas.height == drawHeight && canvas.ownerThreadId == Thread.currentThread().getId()) {
                    current = canvas;
                    FrameBuffers.setViewport(drawWidth, drawHeight);
                    return current;
                }
            }
            // This thread has no canvas yet, so a new one is appended; threads 1 and 2 each asking
            // for 800x600 end up with two list entries.
            current = new RenderCanvas(drawWidth, drawHeight);
            current.ownerThreadId = Thread.currentThread().getId();
            FrameBuffers.setViewport(drawWidth, drawHeight);
            instances.add(current);
            return current;
        } else {
            // A canvas built for 800x600 on thread 7 is returned unchanged for the next 800x600
            // call from thread 7, but an 800x601 call, or any call from thread 8, destroys it and
            // builds a new one.
            if (current == null || threadId != Thread.currentThread().getId() || cachedWidth != drawWidth || cachedHeight != drawHeight) {
                if (current != null) {

                    // Destroy and rebuild whenever the thread or surface size changes.
                    current.renderer.releaseTextures();
                    current.destroy();
                }
                // ownerThreadId stays -1 in this mode; the static threadId records the owner
                // instead.
                current = new RenderCanvas(drawWidth, drawHeight);
                threadId = Thread.currentThread().getId();
                cachedWidth = drawWidth;
                cachedHeight = drawHeight;
            }
            return current;
        }
    }

    /**
     * Building the RenderPipeline sets up its EGL helper, FrameBuffers and viewport for this size;
     * the private constructor means canvases come only from obtain.
     */
    private RenderCanvas(int drawWidth, int drawHeight) {
        renderer = new RenderPipeline(drawWidth, drawHeight);
        tmpRect = new RectF();
        this.width = drawWidth;
        this.height = drawHeight;
        GlFlags.versionMajor = drawWidth;
        GlFlags.versionMinor = drawHeight;
    }

    public void setPenSize(float value) {
        renderer.setPenSizeImpl(value);
    }

    /**
     * The pipeline translates the shared static FrameBuffers transform; no path point is stored.
     */
    public void moveTo(float x, float y) {
        renderer.moveToImpl(x, y);
    }

    /**
     * Sets the FrameBuffers scale to (x, y) through the pipeline; nothing is drawn.
     */
    public void lineTo(float x, float y) {
        renderer.lineToImpl(x, y);
    }

    public void drawCurve(float x1, float y1, float x2, float y2, int count, float[] vertexes, float[] paramsA, float[] paramsB) {
        renderer.drawCurveImpl(x1, y1, x2, y2, count, vertexes, paramsA, paramsB);
    }

    public void drawCurveStroke(float x1, float y1, float x2, float y2, int count, float[] vertexes, float[] paramsA, float[] paramsB) {
        renderer.drawCurveStrokeImpl(x1, y1, x2, y2, count, vertexes, paramsA, paramsB);
    }

    /** Resets the transform and viewport and clears the buffers of the current canvas. */
    public void resize(int width, int height) {

        FrameBuffers.resetTransform();
        FrameBuffers.setViewport(width, height);
        // Clears through the static current rather than this instance; obtain calls resize right
        // after making this canvas current.
        current.swapBuffers();
    }

    public void bindBitmap(int bitmapId, Bitmap b) {
        // Binds through this instance's renderer.
        renderer.bindBitmapImpl(bitmapId, b);
    }

    public void uploadBitmap(Bitmap b) {
        renderer.uploadBitmapImpl(b);
    }

    public void uploadBitmapRegion(Bitmap b, RectF dstRect) {
        renderer.uploadBitmapRegionImpl(b, dstRect);
    }

    public void clipTo(RectF dstRect) {
        renderer.clipImpl(dstRect);
    }

    public void clipReset(RectF dstRect) {

    }

    public void drawBuffer(FloatBuffer buffer, int capacity, boolean valueB) {
        renderer.drawBufferImpl(buffer, capacity, valueB);
    }

    public void drawBlended(FloatBuffer a, FloatBuffer b, FloatBuffer c, boolean valueA) {
        renderer.drawBlendedImpl(a, b, c, valueA);
    }

    public void drawVertices(FloatBuffer buffer, boolean valueB) {
        renderer.drawVerticesImpl(buffer, valueB);
    }

    public void uploadBitmaps(List<Bitmap> buffers) {
        renderer.uploadBitmapsImpl(buffers);

    }

    public void applyMatrix(float[] mat) {
        renderer.applyMatrixImpl(mat);
    }

    public void applyMatrixScaled(float[] mat, float penSize) {
        renderer.applyMatrixScaledImpl(mat, penSize);
    }

    public void applyMatrixXY(float[] mat, float x, float y) {
        renderer.applyMatrixXYImpl(mat, x, y);
    }

    public void flush() {
        // Deletes only the key-cached textures of this canvas; nothing is drawn or submitted.
        renderer.releaseTextures();
    }

    /**
     * Becomes the alpha of the blend pass that merges scratch or layer frames into the output
     * frame.
     */
    public void setColor(float alpha) {
        renderer.setColorImpl(alpha);
    }

    public void drawBlendedStroke(FloatBuffer buffer, FloatBuffer paramsA, FloatBuffer paramsB, boolean valueA) {
        renderer.drawBlendedStrokeImpl(buffer, paramsA, paramsB, valueA);
    }

    public void drawStroke(FloatBuffer buffer, boolean valueA) {
        renderer.drawStrokeImpl(buffer, valueA);
    }

    public void uploadBitmapList(List<Bitmap> buffer) {
        renderer.uploadBitmapListImpl(buffer);
    }

    public void transformVertices(float[] vertexs) {
        renderer.transformVerticesImpl(vertexs);
    }

    /**
     * The array returned is the pipeline's reused buffer, so a later read of the same size
     * overwrites its contents.
     */
    public int[] readPixels(RectF rect) {
        return renderer.readPixelsImpl(rect);
    }

    public void clearAll() {
        // Only the FrameBuffers translation is reset; pixels remain until swapBuffers clears them.
        renderer.clearFrame();
    }

    public void drawMark(FloatBuffer buffer, boolean valueA) {
        renderer.drawMarkImpl(buffer, valueA);
    }

    public void destroy() {
        // After this, calls on this canvas throw a NullPointerException because renderer is null;
        // current is cleared even when it referred to another canvas.
        renderer.flushImpl();
        renderer = null;
        current = null;
    }

    public void drawEraser(FloatBuffer buffer, boolean valueA) {
        renderer.drawEraserImpl(buffer, valueA);
    }

    /**
     * Clears the default framebuffer and the offscreen framebuffers of this canvas.
     */
    public void swapBuffers() {
        renderer.clearAllImpl();
    }

}
