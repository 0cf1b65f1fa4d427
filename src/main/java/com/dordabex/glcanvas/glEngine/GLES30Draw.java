/*
 * A drawing helper for OpenGL ES 2.0 that keeps one instance per current EGL context. It clears
 * the surface or a scissored region, draws textured quads through a display program, and draws pen
 * points through one of two programs chosen by the static IS_SHADER_CALCULATE flag. Program,
 * attribute and uniform handles are fetched lazily from GLInitSingleton on first use and cached in
 * fields. The framebufferID field is shared state: when it is nonzero, texture draws bind it
 * before drawing and bind framebuffer 0 afterwards. The projection lives in GlMatrix and is set up
 * by onSurfaceChange, so that call must come before any matrix-based draw.
 */
package com.dordabex.glcanvas.glEngine;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.util.Log;

import com.dordabex.paintview.pen.render.opengl.utils.GlMatrix;

import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

public class GLES30Draw {
    private static final String TAG = "GLES20Draw";
    private static GLES30Draw instance = null;
    /**
     * The EGL context that was current when the instance was built; getInstance() compares against
     * it to detect a context switch.
     */
    private static EGLContext instanceContext;
    private int MVP;
    private int avPosition, pointPositionHandle, calculatePosition;
    private int afTexture, vColor, fboColor, pointColor;
    private int displayProgram;
    private int fboProgram;
    private int pointProgram, calculateProgram;
    private int fboPosition;
    private int fboTexture, fboPressure;
    /**
     * Zero means the default framebuffer, and texture draws then skip the bind and unbind calls.
     */
    private int framebufferID = 0;
    /**
     * Normalized RGBA in 0..1, produced by getColorUniform and consumed by clearBuffer.
     */
    private float[] backgroundColor = new float[4];
    /**
     * Static, so it is built once and kept by every instance created later, even across context
     * switches.
     */
    private static FloatBuffer textureFloatBuffer;
    private int pointMVPMatrixHandle;
    private int pointMMatrix;
    private int pointAlpha;
    private int fboMVP;

    private GLES30Draw() {
        GLInitSingleton.getInstance();
        if (textureFloatBuffer == null) {
            // Texture corners in the same order as the vertices from getFloatBuffer, so texture
            // (0,0) maps to the left edge at topY + bmpH.
            textureFloatBuffer = VertexUtil.createBuffer(new float[]{
                    0.0f, 0.0f,
                    1.0f, 0.0f,
                    0.0f, 1.0f,
                    1.0f, 1.0f,
            });
        }
        // Until setBackgroundColor is called, clearBuffer clears to fully transparent.
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Both stay 0 in an instance made by getInstance() until onSurfaceChange runs, and
     * enableDrawCilp and prepareDrawPoint read height.
     */
    private int width, height;

    public static synchronized GLES30Draw getInstance() {
        EGLContext current = EGL14.eglGetCurrentContext();
        // A new instance is created whenever the current EGL context differs from the recorded
        // one, which also drops all cached program handles.
        if (instance == null || !current.equals(instanceContext)) {
            instance = new GLES30Draw();
            instanceContext = current;
        }
        return instance;
    }

    public static synchronized GLES30Draw getInstance(int surfaceWidth, int surfaceHeight) {
        // Unlike getInstance(), this overload does not check the EGL context, and when an instance
        // already exists the given size is ignored.
        if (GLES30Draw.instance == null) {
            GLES30Draw.instance = new GLES30Draw(surfaceWidth, surfaceHeight);
        }
        return instance;
    }

    private GLES30Draw(int surfaceWidth, int surfaceHeight) {
        this();
        this.width = surfaceWidth;
        this.height = surfaceHeight;
        // The size fields are set again by onSurfaceChange, which also configures blending, the
        // viewport and the projection.
        onSurfaceChange(surfaceWidth, surfaceHeight);
        Log.d(TAG, "create GLES20Draw width:" + surfaceWidth + " height:" + surfaceHeight);
    }

    public void onSurfaceChange(int w, int h) {
        this.width = w;
        this.height = h;

        glDisable(GL_DEPTH_TEST);
        glEnable(GL_BLEND);
        // GL_ONE for the source factor means colours are blended as premultiplied alpha.
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
        glEnable(GL_DITHER);

        int portWidth = w;
        int portHeight = h;
        // The viewport takes the VertexUtil view size when it is positive; otherwise it falls back
        // to the surface size.
        if (VertexUtil.getViewWidth() > 0) {
            portWidth = (int) VertexUtil.getViewWidth();
        }
        if (VertexUtil.getViewHeight() > 0) {
            portHeight = (int) VertexUtil.getViewHeight();
        }

        glViewport(0, 0, portWidth, portHeight);
        Log.d(TAG, "glViewport w:" + w + " h=" + h + " portWidth=" + portWidth + " portHeight=" + portHeight);
        GlMatrix.resetModel();
        // The depth range spans half of the shorter side in each direction; for example, w=1080
        // and h=1920 give near -540 and far 540.
        float maxL = Math.min(w, h);
        GlMatrix.setOrtho(0, w, h, 0, -maxL * 0.5f, maxL * 0.5f);
        GlMatrix.setLookAt(0, 0, 0, 0, 0, -1, 0, 1, 0);
        GlMatrix.setLightLocation(0, 0, 1);

    }

    public void translate(float dx, float dy) {
        Log.d(TAG, "translate dx=" + dx + "" + ",dy=" + dy);
    }

    public void rotate(float rotate, float px, float py) {
        GlMatrix.rotate(rotate, px, py, 1);
        Log.d(TAG, "rotate degrees=" + rotate + ",px=" + px + ",py=" + py);
    }

    public void scale(float sx, float sy) {
        Log.d(TAG, "scale sx=" + sx + "，sy=" + sy);
    }

    /**
     * Clears the rectangle to transparent and then turns scissoring off straight away, so later
     * draws are not clipped.
     */
    public void drawCilp(RectF rectF) {
        enableDrawCilp(rectF);
        disableDrawCilp();
    }

    public void enableDrawCilp(RectF rectF) {
        // Flips from a top-left origin to GL's bottom-left origin; for example, with height=1000,
        // top=100 and bottom=300, the rect gets top 700 and height 200.
        Rect rect = new Rect((int) rectF.left, (int) (height - rectF.bottom)
                , (int) rectF.right, (int) (height - rectF.top));
        // The scissor stays enabled after this method returns, so every later draw and clear is
        // limited to the rect until disableDrawCilp is called.
        glEnable(GL_SCISSOR_TEST);
        glScissor(rect.left, rect.top, rect.width(), rect.height());
        // This overwrites the GL clear colour; clearBuffer and drawColor set their own colour
        // before clearing.
        glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        glClear(GL_COLOR_BUFFER_BIT);
    }

    public void disableDrawCilp() {
        glDisable(GL_SCISSOR_TEST);
    }


    public void clearBuffer() {
        glClearColor(backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3]);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        Log.d("clear_color", backgroundColor[0] + "" + backgroundColor[1] + backgroundColor[2] + backgroundColor[3]);
    }

    /**
     * Fills the bound target with the colour, limited to the scissor rect if scissoring is on.
     */
    public void drawColor(int color) {
        float[] rgba = getColorUniform(color);
        glClearColor(rgba[0], rgba[1], rgba[2], rgba[3]);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

    }

    public void drawBufferTexture(int texture, FloatBuffer finalCoordBuffer) {
        checkDisplayProgram();
        // After the draw, framebuffer 0 is bound even if the caller had bound another target
        // directly; the field keeps its value.
        if (framebufferID != 0) {
            glBindFramebuffer(GL_FRAMEBUFFER, framebufferID);
        }
        glUseProgram(displayProgram);
        glUniformMatrix4fv(MVP, 1, false, GlMatrix.getMvpMatrix(), 0);
        VertexUtil.drawBuffer(displayProgram, avPosition, afTexture,
                texture, finalCoordBuffer, textureFloatBuffer);
        if (framebufferID != 0) {
            glBindFramebuffer(GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * The same flag value must hold across prepareDrawPoint and drawPoint, because each path uses
     * handles that are cached only by its own branch.
     */
    public static boolean IS_SHADER_CALCULATE = true;

    public void drawPoint(FloatBuffer coordBuffer, FloatBuffer vDirBuffer, int color, int pointsCount, float[] curData) {
        if (IS_SHADER_CALCULATE) {
            // The shader path passes no direction buffer and 0 for the alpha handle, and sends the
            // colour through uniformColor.
            VertexUtil.drawPoint(coordBuffer, calculatePosition, null,
                    0, pointsCount, curData, uniformColor, color, segmentation);
        } else {
            VertexUtil.drawPoint(coordBuffer, pointPositionHandle, vDirBuffer,
                    pointAlpha, pointsCount, curData, pointColor, color, segmentation);
        }

    }

    public static boolean IS_LINE_MODE = false;

    protected int internalPenType, uniformMinPenSize, uniformPenMinSize, uniformFinalPenSizeDiff;
    protected int uniformMVPMatrix, uniformPenSize, uniformDrawRatio, uniformColor, uniformIsSegmentation, uniformViewHeight;
    /**
     * 1.0 only after setShaderCalculateUniform is called with pen type 3; it is also passed into
     * every drawPoint call.
     */
    private float segmentation = 0.0f;

    /**
     * glUniform targets the program currently in use, so this must follow prepareDrawPoint in
     * shader-calculate mode, which selects calculateProgram and caches these handles.
     */
    public void setShaderCalculateUniform(int penType, float penSize, float minPenSize, float penMinSize, float finalPenSizeDiff) {
        segmentation = 0.0f;
        glUniform1i(internalPenType, penType);
        glUniform1f(uniformMinPenSize, minPenSize);
        glUniform1f(uniformPenMinSize, penMinSize);
        glUniform1f(uniformFinalPenSizeDiff, finalPenSizeDiff);
        // pen type 3 draws segmented strokes with a fixed pen size
        if (penType == 3) {
            segmentation = 1.0f;
            // Other pen types leave the pen-size uniform at its previous value.
            glUniform1f(uniformPenSize, penSize);
        }
        Log.d(TAG, "setShaderCalculateUniform penSize = " + penSize + " segmentation = " + segmentation);
        glUniform1f(uniformIsSegmentation, segmentation);
    }

    public void bindFrameBuffer(int frameBufferID) {
        // The binding is recorded, so later texture draws bind this framebuffer again before
        // drawing.
        glBindFramebuffer(GL_FRAMEBUFFER, frameBufferID);
        framebufferID = frameBufferID;
        Log.d(TAG, "bindFrameBuffer glFrameBufferID" + frameBufferID);
    }

    public void lineBindActiveTexture(int textureID) {
        // Handles are cached only once; binding uses texture unit 0.
        checkDrawLineProgram();
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textureID);
        glUseProgram(fboProgram);
        glEnableVertexAttribArray(fboPosition);
        glEnableVertexAttribArray(fboTexture);
        glEnableVertexAttribArray(fboPressure);
    }

    /**
     * Binds only texture unit 0 and sets the matrix from the current GlMatrix, so transforms
     * must be applied before this call.
     */
    public void prepareDrawPoint(float drawRatio) {
        checkDrawPointProgram();
        if (IS_SHADER_CALCULATE) {
            glUseProgram(calculateProgram);
            glActiveTexture(GL_TEXTURE0);
            glEnableVertexAttribArray(calculatePosition);
            glUniformMatrix4fv(uniformMVPMatrix, 1, false, GlMatrix.getMvpMatrix(), 0);
            // height is the surface height last stored by onSurfaceChange or the sized
            // constructor.
            glUniform1f(uniformViewHeight, height);
            glUniform1f(uniformDrawRatio, drawRatio);
        } else {
            glUseProgram(pointProgram);
            glActiveTexture(GL_TEXTURE0);
            glEnableVertexAttribArray(pointPositionHandle);
            glEnableVertexAttribArray(pointAlpha);
            glUniformMatrix4fv(pointMVPMatrixHandle, 1, false, GlMatrix.getMvpMatrix(), 0);
        }

    }

    public int checkError() {
        // Returns GL_NO_ERROR (0) when no error is pending.
        return glGetError();
    }


    private void checkDrawLineProgram() {
        // A zero program means the handles have not been fetched yet, so a zero result from
        // GLInitSingleton makes this fetch again on the next call.
        if (fboProgram == 0) {
            GLInitSingleton glSingleton = GLInitSingleton.getInstance();
            fboProgram = glSingleton.getFboProgram();
            fboPosition = glSingleton.getFboPosition();
            fboTexture = glSingleton.getFboTexture();
            fboPressure = glSingleton.getFboPressure();
            fboColor = glSingleton.getFboColor();
            fboMVP = glSingleton.getFboMatrix();
        }
    }

    private void checkDrawPointProgram() {
        // Only the handle set for the current flag value is loaded.
        if (IS_SHADER_CALCULATE) {
            if (calculateProgram == 0) {
                GLInitSingleton glSingleton = GLInitSingleton.getInstance();
                calculateProgram = glSingleton.getCalculateProgram();
                calculatePosition = glSingleton.calculatePosition;
                uniformMVPMatrix = glSingleton.uniformMVPMatrix;
                internalPenType = glSingleton.internalPenType;
                uniformMinPenSize = glSingleton.uniformMinPenSize;
                uniformPenMinSize = glSingleton.uniformPenMinSize;
                uniformFinalPenSizeDiff = glSingleton.uniformFinalPenSizeDiff;
                uniformDrawRatio = glSingleton.uniformDrawRatio;
                uniformColor = glSingleton.uniformColor;
                uniformViewHeight = glSingleton.uniformViewHeight;
                uniformIsSegmentation = glSingleton.uniformIsSegmentation;
                uniformPenSize = glSingleton.uniformPenSize;
            }
        } else {
            if (pointProgram == 0) {
                GLInitSingleton glSingleton = GLInitSingleton.getInstance();
                pointProgram = glSingleton.getPointProgram();
                pointMVPMatrixHandle = glSingleton.getPointMVPMatrixHandle();
                pointMMatrix = glSingleton.getPointMMatrix();
                pointPositionHandle = glSingleton.getPointPositionHandle();
                pointColor = glSingleton.getPointColor();
                pointAlpha = glSingleton.getPointAlpha();
            }
        }
    }

    private void checkDisplayProgram() {
        if (displayProgram == 0) {
            GLInitSingleton glSingleton = GLInitSingleton.getInstance();
            displayProgram = glSingleton.getDisplayProgram();
            avPosition = glSingleton.getAvPosition();
            afTexture = glSingleton.getAfTexture();
            vColor = glSingleton.getvColor();
            MVP = glSingleton.getMVP();
        }
    }

    private void drawBuffer(int textureId, int color, float leftX, float topY, float bmpW, float bmpH) {
        checkDisplayProgram();
        // The quad is built in view coordinates and converted by VertexUtil before the framebuffer
        // is bound.
        FloatBuffer bmpVertexFloatBuffer = getFloatBuffer(leftX, topY, bmpW, bmpH);
        if (framebufferID != 0) {
            glBindFramebuffer(GL_FRAMEBUFFER, framebufferID);
        }
        glUniformMatrix4fv(MVP, 1, false, GlMatrix.getMvpMatrix(), 0);
        VertexUtil.drawBuffer(displayProgram, avPosition, afTexture, textureId, bmpVertexFloatBuffer, textureFloatBuffer);
        if (framebufferID != 0) {
            glBindFramebuffer(GL_FRAMEBUFFER, 0);
        }
    }

    public FloatBuffer getFloatBuffer(float leftX, float topY, float bmpw, float bmph) {
        // For example, leftX=10, topY=20, bmpw=100 and bmph=50 give top 70, bottom 20, left 10 and
        // right 110 before the scroll conversion.
        float topV = bmph + topY;
        float bottomV = topY;
        float leftV = leftX;
        float rightV = bmpw + leftX;
        topV = VertexUtil.getScrollVertexCoordY(topV);
        bottomV = VertexUtil.getScrollVertexCoordY(bottomV);
        leftV = VertexUtil.getScrollVertexCoordX(leftV);
        rightV = VertexUtil.getScrollVertexCoordX(rightV);
        // Three floats per vertex, with z fixed at 0.
        return VertexUtil.createBuffer(new float[]{
                leftV, topV, 0.0f,
                rightV, topV, 0.0f,
                leftV, bottomV, 0.0f,
                rightV, bottomV, 0.0f
        });
    }

    public void setFramebufferID(int framebufferID) {
        this.framebufferID = framebufferID;
    }

    public int getFramebufferID() {
        return framebufferID;
    }

    public void setBackgroundColor(int backgroundColor) {
        // Takes effect at the next clearBuffer call.
        this.backgroundColor = getColorUniform(backgroundColor);
    }

    public void recycle() {

    }

    // converts an ARGB int color to normalized RGBA components
    private float[] getColorUniform(int color) {
        float[] rgba = new float[4];
        // Red is masked before the signed shift, so the sign bit never reaches it.
        rgba[0] = ((color & 0x00FF0000) >> 16) / 255f;
        rgba[1] = ((color & 0x0000FF00) >> 8) / 255f;
        rgba[2] = (color & 0x000000FF) / 255f;
        // The unsigned shift keeps alpha positive; for example, 0x80FF0000 gives r=1.0, g=0, b=0
        // and a=128/255, about 0.502.
        rgba[3] = ((color & 0xFF000000) >>> 24) / 255f;
        return rgba;
    }
}
