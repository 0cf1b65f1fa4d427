/*
 * A process-wide singleton that issues the GLES 2.0 calls for a drawing canvas. On a surface
 * change it sets up blending, the viewport and a pixel-space orthographic projection. It clears
 * the whole target or a scissored part of it, composites textures as quads, and prepares and draws
 * pen points. Program and handle ids come lazily from GLInitSingleton the first time each path
 * needs them and are cached in fields. The static flag IS_SHADER_CALCULATE chooses a GPU point
 * path or a CPU path with per-point alpha. prepareDrawPoint must run before
 * setShaderCalculateUniform and drawPoint, because glUniform writes go to the program in use.
 */
package com.dordabex.glcanvas.glEngine;

import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.Log;

import com.dordabex.paintview.pen.render.opengl.utils.GlMatrix;

import java.nio.FloatBuffer;

public class GLES20Draw {
    /**
     * Read on each point call, so changing it switches both the program that is fetched and the
     * attribute handles that are used.
     */
    public static boolean IS_SHADER_CALCULATE = true;
    public static boolean IS_LINE_MODE = false;
    private static GLES20Draw instance;
    private static final String TAG = "GLES20Draw";
    /**
     * Texture coordinates (0,0),(1,0),(0,1),(1,1) for the four quad corners, in the same order as
     * the vertices built by getFloatBuffer; the buffer is shared by every quad draw.
     */
    private static FloatBuffer textureFloatBuffer;
    /*
     * 绘制画布
     */
    private int avPosition;
    private int afTexture;
    private int vColor;
    private int MVP;
    private int displayProgram;

    /*
     * 绘制线条
     */
    private int fboProgram;
    private int fboPosition;
    private int fboTexture;
    private int fboPressure;
    private int fboColor;
    private int fboMVP;

    /*
     * 绘制点CPU
     */
    private int pointMVPMatrixHandle;
    private int pointMMatrix;
    private int pointPositionHandle;
    private int pointColor;
    private int pointAlpha;
    private int pointProgram;

    /**
     * 绘制点 GPU
     */
    private int calculateProgram;
    protected int calculatePosition;
    protected int uniformMVPMatrix;
    protected int uniformViewHeight;
    protected int uniformColor;
    protected int internalPenType;
    protected int uniformMinPenSize;
    protected int uniformPenMinSize;
    protected int uniformFinalPenSizeDiff;
    protected int uniformDrawRatio;
    protected int uniformIsSegmentation;
    protected int uniformPenSize;

    /**
     * 0 means texture draws go to whatever framebuffer is bound; otherwise each draw binds this id
     * and binds framebuffer 0 when it finishes.
     */
    private int framebufferID = 0;
    private int width;
    private int height;
    private float[] backgroundColor = new float[4];
    /**
     * 1 for pen type 3 and 0 for every other type; set by setShaderCalculateUniform and forwarded
     * to every drawPoint call.
     */
    private float segmentation = 0f;

    private GLES20Draw() {
        GLInitSingleton.getInstance();
        if (null == textureFloatBuffer) {
            textureFloatBuffer = VertexUtil.createBuffer(new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f});
        }
        setBackgroundColor(android.graphics.Color.TRANSPARENT);
    }

    public synchronized static GLES20Draw getInstance() {
        if (null == instance) {
            instance = new GLES20Draw();
        }
        return instance;
    }

    /**
     * The sizes are used only when the singleton is first created; later calls return the existing
     * instance unchanged, so a resize has to go through onSurfaceChange.
     */
    public synchronized static GLES20Draw getInstance(int width, int height) {
        if (null == instance) {
            instance = new GLES20Draw(width, height);
        }
        return instance;
    }
    private GLES20Draw(int width, int height){
        // Chains to the no-arg constructor first, so the texture buffer and the background colour
        // exist before the surface setup runs.
        this();
        this.width = width;
        this.height = height;
        onSurfaceChange(width, height);
        Log.d(TAG, "create GLES20Draw width:"+width+" height:"+height);
    }

    public void onSurfaceChange(int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        // The source is weighted by 1 and the destination by 1 minus the source alpha, which is
        // blending for premultiplied-alpha colours.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnable(GLES20.GL_DITHER);


        int portWidth;
        int portHeight;
        // A positive view size from VertexUtil overrides the surface size for the viewport only;
        // the projection below still uses width and height.
        if (VertexUtil.getViewWidth()>0){
            portWidth=(int)VertexUtil.getViewWidth();
        }else {
            portWidth=width;
        }
        if (VertexUtil.getViewHeight()>0){
            portHeight=(int)VertexUtil.getViewHeight();
        }else {
            portHeight=height;
        }
        GLES20.glViewport(0, 0, portWidth, portHeight);
        Log.d(TAG, "glViewport w:"+width+" h="+height+" portWidth="+portWidth+" portHeight="+portHeight);
        GlMatrix.resetModel();
        float fwidth = Math.min(width, height);
        // Maps x from 0 to width left to right and y from 0 to height top to bottom, so vertices
        // use top-left pixel coordinates; depth spans ±half the smaller side, e.g. ±540 for
        // 1080×1920.
        GlMatrix.setOrtho(0, width, height, 0, -fwidth * 0.5f, fwidth * 0.5f);
        GlMatrix.setLookAt(0, 0, 0, 0f, 0f, -1f, 0f, 1.0f, 0.0f);

        GlMatrix.setLightLocation(0, 0, 1f);
    }

    public void translate(float dx, float dy) {
        Log.d(TAG, "translate dx="+dx+",dy="+dy);
    }

    public void rotate(float degrees, float px, float py) {
        GlMatrix.rotate(degrees, px, py, 1f);
        Log.d(TAG, "rotate degrees="+ degrees+",px="+
                px+",py="+py);
    }

    public void scale(float sx, float sy) {
        Log.d(TAG, "scale sx="+ sx+"，sy="+sy);
    }

    /**
     * Clears the rectangle to transparent and then turns scissoring off at once, so only that
     * clear is clipped.
     */
    public void drawCilp(RectF rect) {
        enableDrawCilp(rect);
        disableDrawCilp();
    }

    public void enableDrawCilp(RectF rectF) {
        // Flips y from top-left canvas coordinates to GL's bottom-left origin: with height 1000
        // and a rect from top 100 to bottom 300, the box starts at y=700 and is 200 high.
        Rect rect = new Rect((int) rectF.left, (int) (height - rectF.bottom), (int) rectF.right, (int) (height - rectF.top));

        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor(rect.left, rect.top, rect.width(), rect.height());
        // Scissoring stays enabled after this clear, so later draws are confined to the box until
        // disableDrawCilp is called.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    public void disableDrawCilp() {
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }

    /**
     * Fills the target, within any active scissor box, with the colour from setBackgroundColor,
     * and clears depth too.
     */
    public void clearBuffer() {
        GLES20.glClearColor(backgroundColor[0],backgroundColor[1],backgroundColor[2],backgroundColor[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        Log.d("clear_color",""+backgroundColor[0]+backgroundColor[1]+backgroundColor[2]+backgroundColor[3]);
    }

    public void drawColor(int color) {
        float[] colors = getColorUniform(color);
        GLES20.glClearColor(colors[0], colors[1], colors[2], colors[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    /**
     * draw buffer
     *
     * @param textureId
     * @param buffer
     */
    public void drawBufferTexture(int textureId, FloatBuffer buffer) {
        checkDisplayProgram();
        // When a framebuffer id is stored, it is bound for this draw only, and framebuffer 0 is
        // bound again afterwards.
        if (framebufferID != 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferID);
        }
        GLES20.glUseProgram(displayProgram);
        // The current GlMatrix MVP is uploaded on every draw, so matrix changes made since the
        // previous draw take effect.
        GLES20.glUniformMatrix4fv(MVP, 1, false, GlMatrix.getMvpMatrix(), 0);
        VertexUtil.drawBuffer(displayProgram, avPosition, afTexture, textureId, buffer, textureFloatBuffer);
        if (framebufferID != 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * 绘制单个点
     *
     * @param vBuffer
     * @param cbuffer
     * @param pColor
     * @param count
     * @param segmentation
     */
    public void drawPoint(FloatBuffer vBuffer, FloatBuffer cbuffer, int pColor, int count, float[] segmentation) {
        // The GPU path passes no colour buffer and alpha handle 0, while the CPU path passes
        // cbuffer with the point alpha handle.
        if (IS_SHADER_CALCULATE) {
            VertexUtil.drawPoint(vBuffer, calculatePosition, null, 0, count, segmentation, uniformColor, pColor, this.segmentation);
        } else {
            VertexUtil.drawPoint(vBuffer, pointPositionHandle, cbuffer, pointAlpha, count, segmentation, pointColor, pColor, this.segmentation);
        }
    }

    //shader绘制点参数
    public void setShaderCalculateUniform(int penType, float penSize, float maxSize, float minSize, float sizeRatio) {
        // Pen type 3 also sets the pen-size uniform and turns segmentation on. Every other type
        // turns it off.
        if (3 == penType) {
            GLES20.glUniform1i(internalPenType, penType);
            // The handle named uniformMinPenSize receives maxSize, while uniformPenMinSize
            // receives minSize.
            GLES20.glUniform1f(uniformMinPenSize, maxSize);
            GLES20.glUniform1f(uniformPenMinSize, minSize);
            GLES20.glUniform1f(uniformFinalPenSizeDiff, sizeRatio);
            segmentation = 1.0f;
            GLES20.glUniform1f(uniformPenSize, penSize);
        }else {
            segmentation = 0f;
            GLES20.glUniform1i(internalPenType, penType);
            GLES20.glUniform1f(uniformMinPenSize, maxSize);
            GLES20.glUniform1f(uniformPenMinSize, minSize);
            GLES20.glUniform1f(uniformFinalPenSizeDiff, sizeRatio);
        }
        Log.d(TAG,"setShaderCalculateUniform penSize = "+penSize+" segmentation = "+segmentation);
        GLES20.glUniform1f(uniformIsSegmentation, segmentation);
    }

    /**
     * 绑定帧缓冲
     *
     * @param glFrameBufferID
     */
    public void bindFrameBuffer(int glFrameBufferID) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, glFrameBufferID);
        // Stored so that later texture draws bind it again, since those draws bind framebuffer 0
        // when they finish.
        framebufferID = glFrameBufferID;
        Log.d(TAG, "bindFrameBuffer glFrameBufferID" + glFrameBufferID);
    }

    /**
     * 绑定fborogram参数
     *
     * @param textureId
     */
    public void lineBindActiveTexture(int textureId) {
        // Binds the texture to unit 0, then activates the line program and enables its position,
        // texture and pressure attributes; the colour and MVP handles are cached but not set here.
        checkDrawLineProgram();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        GLES20.glUseProgram(fboProgram);
        GLES20.glEnableVertexAttribArray(fboPosition);
        GLES20.glEnableVertexAttribArray(fboTexture);
        GLES20.glEnableVertexAttribArray(fboPressure);
    }

    public void prepareDrawPoint(float canvasDrawRadioFactor) {
        checkDrawPointProgram();
        if (IS_SHADER_CALCULATE) {
            GLES20.glUseProgram(calculateProgram);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glEnableVertexAttribArray(calculatePosition);
            GLES20.glUniformMatrix4fv(uniformMVPMatrix, 1, false, GlMatrix.getMvpMatrix(), 0);
            // Uses the height from the last onSurfaceChange, which is 0 if only the no-arg
            // constructor has run.
            GLES20.glUniform1f(uniformViewHeight, height);
            GLES20.glUniform1f(uniformDrawRatio, canvasDrawRadioFactor);
        } else {
            GLES20.glUseProgram(pointProgram);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glEnableVertexAttribArray(pointPositionHandle);
            GLES20.glEnableVertexAttribArray(pointAlpha);
            GLES20.glUniformMatrix4fv(pointMVPMatrixHandle, 1, false, GlMatrix.getMvpMatrix(), 0);
        }
    }


    /**
     * Returns one pending GL error flag and clears it; the result is 0 (GL_NO_ERROR) when none is
     * pending.
     */
    public int checkError() {
        return GLES20.glGetError();
    }

    /**
     * A zero program id means the ids have not been looked up yet, so if GLInitSingleton returns 0
     * the lookup repeats on every call.
     */
    private void checkDrawLineProgram() {
        if (fboProgram == 0) {
            GLInitSingleton glInitSingleton = GLInitSingleton.getInstance();
            fboProgram = glInitSingleton.getFboProgram();
            fboPosition = glInitSingleton.getFboPosition();
            fboTexture = glInitSingleton.getFboTexture();
            fboPressure = glInitSingleton.getFboPressure();
            fboColor = glInitSingleton.getFboColor();
            fboMVP = glInitSingleton.getFboMatrix();
        }
    }

    /**
     * Each point path caches its own program, so switching IS_SHADER_CALCULATE loads the other set
     * of handles once, on its first use.
     */
    private void checkDrawPointProgram() {
        if (IS_SHADER_CALCULATE) {
            if (calculateProgram == 0) {
                GLInitSingleton glInitSingleton = GLInitSingleton.getInstance();
                calculateProgram = glInitSingleton.getCalculateProgram();
                calculatePosition = glInitSingleton.calculatePosition;
                uniformMVPMatrix = glInitSingleton.uniformMVPMatrix;
                internalPenType = glInitSingleton.internalPenType;
                uniformMinPenSize = glInitSingleton.uniformMinPenSize;
                uniformPenMinSize = glInitSingleton.uniformPenMinSize;
                uniformFinalPenSizeDiff = glInitSingleton.uniformFinalPenSizeDiff;
                uniformDrawRatio = glInitSingleton.uniformDrawRatio;
                uniformColor = glInitSingleton.uniformColor;
                uniformViewHeight = glInitSingleton.uniformViewHeight;
                uniformIsSegmentation = glInitSingleton.uniformIsSegmentation;
                uniformPenSize = glInitSingleton.uniformPenSize;
            }
        } else {
            if (pointProgram == 0) {
                GLInitSingleton glInitSingleton = GLInitSingleton.getInstance();
                pointProgram = glInitSingleton.getPointProgram();
                pointMVPMatrixHandle = glInitSingleton.getPointMVPMatrixHandle();
                pointMMatrix = glInitSingleton.getPointMMatrix();
                pointPositionHandle = glInitSingleton.getPointPositionHandle();
                pointColor = glInitSingleton.getPointColor();
                pointAlpha = glInitSingleton.getPointAlpha();
            }
        }
    }

    private void checkDisplayProgram() {
        if (displayProgram == 0) {
            GLInitSingleton glInitSingleton = GLInitSingleton.getInstance();
            displayProgram = glInitSingleton.getDisplayProgram();
            avPosition = glInitSingleton.getAvPosition();
            afTexture = glInitSingleton.getAfTexture();
            vColor = glInitSingleton.getvColor();
            MVP = glInitSingleton.getMVP();
        }
    }

    private void drawBuffer(int textureId, int vb, float left, float top, float width, float height) {
        checkDisplayProgram();
        FloatBuffer buffer = getFloatBuffer(left, top, width, height);
        if (framebufferID != 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferID);
        }
        GLES20.glUniformMatrix4fv(MVP, 1, false, GlMatrix.getMvpMatrix(), 0);
        VertexUtil.drawBuffer(displayProgram, avPosition, afTexture, textureId, buffer, textureFloatBuffer);
        if (framebufferID != 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * Converts a top-left rectangle into four (x, y, 0) vertices through VertexUtil's scroll
     * coordinate mapping; the lower edge uses top + height, e.g. top 50 with height 100 maps
     * y=150.
     */
    public FloatBuffer getFloatBuffer(float left, float top, float width, float height) {

        float bottom = VertexUtil.getScrollVertexCoordY(top + height);
        float leftBufferX = VertexUtil.getScrollVertexCoordX(left);

        float top1 = VertexUtil.getScrollVertexCoordY(top);
        float right = VertexUtil.getScrollVertexCoordX(left + width);

        return VertexUtil.createBuffer(new float[]{leftBufferX, bottom, 0.0f, right, bottom, 0.0f, leftBufferX, top1, 0.0f, right, top1, 0.0f});

    }

    public void setFramebufferID(int id) {
        this.framebufferID = id;
    }

    public int getFramebufferID() {
        return framebufferID;
    }

    public void setBackgroundColor(int color) {
        // Stored as r, g, b, a floats in the range 0 to 1, for clearBuffer.
        backgroundColor = getColorUniform(color);
    }

    public void recycle() {
    }

    private float[] getColorUniform(int col) {
        // Unpacks an ARGB int: 0x80FF0000 gives r=1, g=0, b=0 and a=128/255≈0.502.
        float r = ((col & 0x00ff0000) >> 16) / 255f;
        float g = ((col & 0x0000ff00) >> 8) / 255f;
        float b = (col & 0x000000ff) / 255f;
        // The unsigned shift keeps alpha positive; a signed shift of 0xFF000000 would give -1
        // instead of 255.
        float a = ((col & 0xff000000) >>> 24) / 255f;
        return new float[]{r, g, b, a};
    }

}
