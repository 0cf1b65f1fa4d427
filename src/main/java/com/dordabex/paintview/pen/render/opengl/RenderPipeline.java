/*
 * Drives the shader programs for one surface size on top of an EGL helper and a FrameBuffers set
 * of offscreen targets. Setter methods store parameters, textures or alpha on a program, and a
 * later draw method consumes them. Each draw that renders ends in outputFrame[0], either directly
 * or through a scratchFrame or layerFrame pass that is then composited in, and records that id in
 * resultTexture for readPixelsImpl. Bitmaps become textures through three caches: bitmapTextures
 * keyed by Bitmap, textureSlots keyed by an int, and slot 29 of textureIds for a single temporary
 * region texture.
 */
package com.dordabex.paintview.pen.render.opengl;

import static android.opengl.GLES30.*;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLUtils;

import com.dordabex.paintview.pen.render.opengl.program.BlendTextureProgram;
import com.dordabex.paintview.pen.render.opengl.program.CopyTextureProgram;
import com.dordabex.paintview.pen.render.opengl.program.DualTextureDrawer;
import com.dordabex.paintview.pen.render.opengl.program.DualTextureProgram;
import com.dordabex.paintview.pen.render.opengl.program.FrameBuffers;
import com.dordabex.paintview.pen.render.opengl.program.GradientPenProgram;
import com.dordabex.paintview.pen.render.opengl.program.MultiTexturePointProgram;
import com.dordabex.paintview.pen.render.opengl.program.PenTextureDrawer;
import com.dordabex.paintview.pen.render.opengl.program.PenTextureProgram;
import com.dordabex.paintview.pen.render.opengl.program.PointPenRenderer;
import com.dordabex.paintview.pen.render.opengl.program.PointSpriteProgram;
import com.dordabex.paintview.pen.render.opengl.program.TextureDrawer;
import com.dordabex.paintview.pen.render.opengl.program.TextureProgram;
import com.dordabex.paintview.pen.render.opengl.utils.EglHelper;
import com.dordabex.paintview.pen.render.opengl.utils.GlFlags;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenderPipeline {
    /**
     * Starts as NO_PROGRAM; drawStrokeImpl and drawMarkImpl set it to MARK_BLEND_PROGRAM.
     */
    ProgramType programType = ProgramType.NO_PROGRAM;
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * Set up for the surface size in the constructor and destroyed by flushImpl.
     */
    private EglHelper frameBuffer;
    private FrameBuffers shaderManager;
    boolean first = true;
    public static boolean debugEnabled;
    static long lastStamp;
    static int lastCount;

    /**
     * Every program field is read from a RendererRegistry static in the constructor, so pipelines
     * share the same program objects and any parameters set through one pipeline.
     */
    private MultiTexturePointProgram programSprite;
    private MultiTexturePointProgram programMark;
    private PointSpriteProgram programPen;
    private TextureDrawer programBlend;
    private TextureProgram programSprite2;
    private GradientPenProgram programStroke;
    private PointPenRenderer programErase;
    private PenTextureProgram programCurve;
    private PenTextureDrawer programMatrix;
    private DualTextureDrawer programCompose;
    private DualTextureProgram programPixel;
    private BlendTextureProgram programMask;
    private CopyTextureProgram programRead;

    boolean drawing = false;
    /**
     * Id held in outputFrame[0] after the last draw; stays 0 until a draw runs, and readPixelsImpl
     * reads from it.
     */
    public int resultTexture = 0;
    /**
     * Reused full-surface rectangle for the compositing passes in drawStrokeImpl and drawMarkImpl.
     */
    RectF bounds = new RectF();

    public RenderPipeline(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;

        // Stored before the EGL helper and FrameBuffers are created.
        GlFlags.versionMajor = width;
        GlFlags.versionMinor = height;

        frameBuffer = new EglHelper();
        frameBuffer.setup(width, height);
        // FrameBuffers receives this pipeline, and the viewport is set before init runs.
        shaderManager = new FrameBuffers(this);
        FrameBuffers.setViewport(width, height);
        shaderManager.init();

        programSprite = RendererRegistry.rectTool;
        programMark = RendererRegistry.curveTool;
        programPen = RendererRegistry.dotTool;
        programBlend = RendererRegistry.arcAlt;
        programSprite2 = RendererRegistry.lineTool;
        programStroke = RendererRegistry.imageTool;
        programErase = RendererRegistry.markerTool;
        programCurve = RendererRegistry.highlightTool;
        programMatrix = RendererRegistry.eraserTool;
        programCompose = RendererRegistry.arcTool;
        programPixel = RendererRegistry.fillTool;
        programMask = RendererRegistry.shadowTool;
        programRead = RendererRegistry.textTool;
    }

    public void clearFrame() {
        // Only the translation is reset; a scale set by lineToImpl stays in effect.
        FrameBuffers.resetTranslation();
    }

    /**
     * Written by bindBitmapImpl and read by clipImpl; 0 when the key was not cached and the bitmap
     * was null or recycled.
     */
    int lastTexture;

    void setPenSizeImpl(float penSize) {
        // The pen size is passed as alpha to programPixel, which drawMarkImpl uses to merge the
        // output and layer frames.
        programPixel.setAlpha(penSize);
    }

    void moveToImpl(float x, float y) {
        FrameBuffers.translate(x, y);
    }

    void drawCurveImpl(float x1, float y1, float x2, float y2, int count, float[] vertexes, float[] paramsA,
                       float[] paramsB) {
        // Only stores parameters on programStroke; drawBufferImpl draws with them.
        programStroke.setParams(x1, y1, x2, y2, count, vertexes, paramsA, paramsB);
    }

    void bindBitmapImpl(int id, Bitmap b) {
        lastTexture = bindCachedTexture(id, b);
    }

    /**
     * Written by uploadBitmapImpl; drawStrokeImpl, drawMarkImpl and drawEraserImpl draw with it.
     */
    int currentBitmapTexture;

    void uploadBitmapImpl(Bitmap b) {
        currentBitmapTexture = textureForBitmap(b);
    }

    void uploadBitmapRegionImpl(Bitmap b, RectF dstRect) {
        // The rectangle is applied before the texture is made, so on a null or recycled bitmap the
        // early return leaves the new rect set, draws nothing and keeps the old resultTexture.
        programSprite2.updateBuffers(dstRect);
        int texture = createTempTexture(b);
        if (texture == -1) {
            return;
        }
        programSprite2.setTextureId(texture);
        programSprite2.draw(shaderManager.outputFrame[0]);
        resultTexture = shaderManager.outputFrame[0];
    }

    void clipImpl(RectF rect) {
        // Draws the texture from the last bindBitmapImpl into rect on the output frame.
        programSprite2.updateBuffers(rect);
        programSprite2.setTextureId(lastTexture);
        programSprite2.draw(shaderManager.outputFrame[0]);
        resultTexture = shaderManager.outputFrame[0];
    }

    void drawBufferImpl(FloatBuffer buffer, int count, boolean valueB) {
        // With the flag set, the stroke is drawn into scratchFrame first and then composited into
        // outputFrame by programBlend at its current alpha; without it, the stroke goes straight
        // to outputFrame.
        if (valueB) {
            programStroke.beginDraw(shaderManager.scratchFrame[0]);
            programStroke.draw(true, buffer);
            programBlend.setTextureId(shaderManager.scratchFrame[0]);
            programBlend.draw(false, false, shaderManager.outputFrame[0]);
        } else {
            programStroke.beginDraw(shaderManager.outputFrame[0]);
            programStroke.draw(false, buffer);
        }
        resultTexture = shaderManager.outputFrame[0];
    }

    void drawBlendedImpl(FloatBuffer a, FloatBuffer b, FloatBuffer c, boolean valueA) {
        MultiTexturePointProgram program = programSprite;
        if (valueA) {
            // Buffers are passed in the order a, c, b, and layerFrame, not scratchFrame, is the
            // intermediate here.
            program.draw(true, shaderManager.layerFrame[0], a, c, b);
            programBlend.setTextureId(shaderManager.layerFrame[0]);
            programBlend.draw(false, false, shaderManager.outputFrame[0]);
        } else {
            program.draw(false, shaderManager.outputFrame[0], a, c, b);
        }
        resultTexture = shaderManager.outputFrame[0];
    }

    void drawVerticesImpl(FloatBuffer buffer, boolean valueB) {
        if (valueB) {
            // Draws with the parameters drawCurveStrokeImpl stored on programErase, using the same
            // scratch-then-blend pattern as drawBufferImpl.
            programErase.drawTo(shaderManager.scratchFrame[0]);
            programErase.draw(true, buffer);
            programBlend.setTextureId(shaderManager.scratchFrame[0]);
            programBlend.draw(false, false, shaderManager.outputFrame[0]);
        } else {
            programErase.drawTo(shaderManager.outputFrame[0]);
            programErase.draw(false, buffer);
        }
        resultTexture = shaderManager.outputFrame[0];
    }

    void uploadBitmapsImpl(List<Bitmap> buffers) {
        List<Integer> textures = new ArrayList<>();
        for (int i = 0; i < buffers.size(); i++) {
            // Each bitmap goes through the textureForBitmap cache; a null or recycled one yields a
            // blank texture in its place.
            textures.add(textureForBitmap(buffers.get(i)));
        }
        programSprite.setTextureIds(textures);
    }

    void applyMatrixImpl(float[] mat) {
        programSprite.setColor(mat);
    }

    void applyMatrixScaledImpl(float[] mat, float penSize) {
        programCurve.setColorAndSize(mat, penSize);
    }

    void applyMatrixXYImpl(float[] mat, float x, float y) {
        programMatrix.setParams(mat, x, y);
    }

    void flushImpl() {
        // Only the EGL helper is destroyed; cached textures are released separately through
        // releaseTextures.
        frameBuffer.destroy();
    }

    void setColorImpl(float alpha) {
        // Sets the alpha for every programBlend composite, so it affects each later flagged draw.
        programBlend.setAlpha(alpha);
    }

    void lineToImpl(float x, float y) {
        FrameBuffers.setScale(x, y);
    }

    void drawCurveStrokeImpl(float x1, float y1, float x2, float y2, int count, float[] vertexes, float[] paramsA,
                             float[] paramsB) {
        // Only stores parameters on programErase; drawVerticesImpl draws with them.
        programErase.setParams(x1, y1, x2, y2, count, vertexes, paramsA, paramsB);
    }

    void drawBlendedStrokeImpl(FloatBuffer a, FloatBuffer b, FloatBuffer c, boolean valueA) {
        // valueA is ignored; programMark always draws straight into outputFrame.
        programMark.draw(false, shaderManager.outputFrame[0], a, c, b);
        resultTexture = shaderManager.outputFrame[0];
    }

    void drawStrokeImpl(FloatBuffer buffer, boolean valueA) {
        // The stroke reaches layerFrame directly or through scratchFrame, and the layer is then
        // merged with the output before being copied back.
        if (valueA) {
            programMatrix.draw(true, shaderManager.scratchFrame[0], currentBitmapTexture, buffer);
            programBlend.setTextureId(shaderManager.scratchFrame[0]);
            programBlend.draw(true, false, shaderManager.layerFrame[0]);
        } else {
            programMatrix.draw(true, shaderManager.layerFrame[0], currentBitmapTexture, buffer);
        }
        bounds.left = 0;
        bounds.right = surfaceWidth;
        bounds.bottom = 0;
        // Top holds the height and bottom holds 0, giving a y-up rectangle; on a 1080x1920 surface
        // this is left 0, right 1080, top 1920, bottom 0.
        bounds.top = surfaceHeight;
        programCompose.updateBuffers(bounds);
        programCompose.setTextureIds(shaderManager.outputFrame[0], shaderManager.layerFrame[0]);
        // The merge writes to scratchFrame because outputFrame is one of its sources; programMask
        // then copies scratch back into outputFrame.
        programCompose.draw(shaderManager.scratchFrame[0]);
        programMask.setTextureId(shaderManager.scratchFrame[0]);
        programMask.draw(true, true, shaderManager.outputFrame[0]);
        resultTexture = shaderManager.outputFrame[0];
        programType = ProgramType.MARK_BLEND_PROGRAM;
    }

    void uploadBitmapListImpl(List<Bitmap> buffer) {
        List<Integer> textures = new ArrayList<>();
        for (int i = 0; i < buffer.size(); i++) {
            textures.add(textureForBitmap(buffer.get(i)));
        }
        programMark.setTextureIds(textures);
    }

    void transformVerticesImpl(float[] vertexs) {
        programMark.setColor(vertexs);
    }

    IntBuffer pixelBuffer;

    public int[] readPixelsImpl(RectF rect) {
        // Swap top and bottom to read in GL coordinates.
        RectF rectScreen = new RectF(rect.left, rect.top, rect.right, rect.bottom);
        float f = rectScreen.top;
        rectScreen.top = rectScreen.bottom;
        rectScreen.bottom = f;
        // For rect (10, 20, 110, 70), the swap gives top 70 and bottom 20, so the read is 100x50
        // pixels starting at x 10, y 20.
        int screenW = (int) Math.abs(rectScreen.right - rectScreen.left);
        int screenH = (int) Math.abs(rectScreen.top - rectScreen.bottom);
        // The buffer is reallocated only when the size changes; otherwise the same array is
        // overwritten and returned again.
        if (readWidth != screenW || readHeight != screenH) {
            pixelBuffer = IntBuffer.allocate(screenW * screenH);
        }
        readWidth = screenW;
        readHeight = screenH;
        // If resultTexture is not a texture, nothing is read and the previous buffer contents are
        // returned.
        if (glIsTexture(resultTexture)) {

            programRead.setTextureId(resultTexture);
            // Renders resultTexture to target 0 so the following read sees that image.
            programRead.draw(0);

            // GL_RGBA with GL_UNSIGNED_BYTE packs each pixel's four bytes into one int of the
            // buffer.
            glReadPixels((int) rectScreen.left, (int) rectScreen.bottom, screenW, screenH, GL_RGBA, GL_UNSIGNED_BYTE,
                    pixelBuffer);
        }
        return pixelBuffer.array();
    }

    int readWidth = 0;
    int readHeight = 0;

    public void clearAllImpl() {
        // Each target is cleared to transparent black only if the GL reports it as a framebuffer,
        // and the last one cleared stays bound afterward.
        if (glIsFramebuffer(0)) {
            glBindFramebuffer(GL_FRAMEBUFFER, 0);
            glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        }
        if (glIsFramebuffer(shaderManager.outputFrame[0])) {
            glBindFramebuffer(GL_FRAMEBUFFER, shaderManager.outputFrame[0]);
            glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        }
        if (glIsFramebuffer(shaderManager.layerFrame[0])) {
            glBindFramebuffer(GL_FRAMEBUFFER, shaderManager.layerFrame[0]);
            glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        }
        if (glIsFramebuffer(shaderManager.scratchFrame[0])) {
            glBindFramebuffer(GL_FRAMEBUFFER, shaderManager.scratchFrame[0]);
            glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        }
    }

    void drawMarkImpl(FloatBuffer buffer, boolean valueA) {
        if (valueA) {
            programCurve.draw(true, shaderManager.scratchFrame[0], currentBitmapTexture, buffer);
            programBlend.setTextureId(shaderManager.scratchFrame[0]);
            programBlend.draw(true, false, shaderManager.layerFrame[0]);
        } else {
            programCurve.draw(true, shaderManager.layerFrame[0], currentBitmapTexture, buffer);
        }
        bounds.left = 0;
        bounds.right = surfaceWidth;
        bounds.bottom = 0;
        bounds.top = surfaceHeight;
        programPixel.setRect(bounds);
        programPixel.setTextures(shaderManager.outputFrame[0], shaderManager.layerFrame[0]);
        programPixel.drawToFramebuffer(shaderManager.scratchFrame[0]);
        programMask.setTextureId(shaderManager.scratchFrame[0]);
        programMask.draw(true, true, shaderManager.outputFrame[0]);
        resultTexture = shaderManager.outputFrame[0];
        programType = ProgramType.MARK_BLEND_PROGRAM;
    }

    /**
     * Deletes only the textures made by bindCachedTexture; textures in bitmapTextures and
     * textureIds are not touched.
     */
    public void releaseTextures() {
        if (textureSlots == null) return;
        for (TextureSlot slot : textureSlots) {
            if (glIsTexture(slot.texture)) {
                glDeleteTextures(1, new int[]{slot.texture}, 0);
            }
        }
        textureSlots.clear();
    }

    void drawEraserImpl(FloatBuffer buffer, boolean valueA) {
        if (valueA) {
            // Unlike the other flagged draws, this one uses layerFrame, not scratchFrame, as the
            // intermediate before blending into outputFrame.
            programMatrix.draw(true, shaderManager.layerFrame[0], currentBitmapTexture, buffer);
            programBlend.setTextureId(shaderManager.layerFrame[0]);
            programBlend.draw(false, false, shaderManager.outputFrame[0]);
        } else {
            programMatrix.draw(false, shaderManager.outputFrame[0], currentBitmapTexture, buffer);
        }
        resultTexture = shaderManager.outputFrame[0];
    }

    /**
     * Maps each uploaded Bitmap object to its texture name so it is uploaded only once.
     */
    Map<Bitmap, Integer> bitmapTextures = new HashMap<>();

    public int textureForBitmap(Bitmap b) {
        if (b != null && bitmapTextures.containsKey(b)) {

            Integer textureId = bitmapTextures.get(b);
            if (textureId != null) {
                return textureId;
            }
        }
        if (b != null && !b.isRecycled()) {
            // Cycles textureCount through 1 to 28, leaving slot 0 and slot 29 alone; a count of 28
            // becomes 28 % 28 + 1 = 1.
            textureCount = textureCount % (textureIds.length - 2) + 1;
            glGenTextures(1, textureIds, textureCount);
            glBindTexture(GL_TEXTURE_2D, textureIds[textureCount]);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, b, 0);
            bitmapTextures.put(b, textureIds[textureCount]);
            return textureIds[textureCount];
        } else {
            // A null or recycled bitmap gets a new texture with no pixel data and no cache entry,
            // so every such call takes a fresh slot.
            textureCount = textureCount % (textureIds.length - 2) + 1;
            glGenTextures(1, textureIds, textureCount);
            glBindTexture(GL_TEXTURE_2D, textureIds[textureCount]);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
            return textureIds[textureCount];
        }
    }

    int textureCount = 0;
    /**
     * Slots 1 to 28 hold bitmap textures and slot 29 holds the temporary region texture.
     */
    int[] textureIds = new int[30];

    enum ProgramType {
        NO_PROGRAM,
        SPRITE_PROGRAM,
        PEN_PROGRAM,
        MARK_BLEND_PROGRAM
    }

    /**
     * Pairs the caller's int key with the texture name uploaded for it.
     */
    static class TextureSlot {
        int key;
        int texture;

        TextureSlot(int k, int t) {
            key = k;
            texture = t;
        }
    }

    ArrayList<TextureSlot> textureSlots = new ArrayList<>(10);
    int[] singleTextureId = new int[1];

    /**
     * Searches the list linearly for the key, so the first upload under a key is returned for
     * every later call with that key, whatever bitmap is passed.
     */
    private int bindCachedTexture(int key, Bitmap bitmap) {
        for (TextureSlot slot : textureSlots) {
            if (slot.key == key) {
                return slot.texture;
            }
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            glGenTextures(1, singleTextureId, 0);
            glBindTexture(GL_TEXTURE_2D, singleTextureId[0]);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
            textureSlots.add(new TextureSlot(key, singleTextureId[0]));
            return singleTextureId[0];
        }
        // A null or recycled bitmap with an uncached key returns 0 and caches nothing.
        return 0;
    }

    // Slot 29 is reused for the temporary region texture.
    private int createTempTexture(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // The previous region texture is deleted before a new one is generated, so slot 29
            // holds at most one live texture.
            glDeleteTextures(1, textureIds, 29);
            glGenTextures(1, textureIds, 29);
            glBindTexture(GL_TEXTURE_2D, textureIds[29]);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
            return textureIds[29];
        }
        return -1;
    }
}
