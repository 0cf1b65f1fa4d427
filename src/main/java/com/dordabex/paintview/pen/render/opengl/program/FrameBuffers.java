/*
 * Holds the pan and zoom state shared by the GL drawers, sets viewport and camera, compiles
 * shaders, and creates three offscreen render targets. translateX/Y and scaleX/Y are static, so
 * every instance and every drawer that reads them sees the same values. The point and pen drawers
 * apply them to the matrix on each draw. Constructing an instance resets that shared state.
 */
package com.dordabex.paintview.pen.render.opengl.program;

import android.graphics.Bitmap;
import android.opengl.GLES30;

import com.dordabex.paintview.pen.render.opengl.RenderPipeline;
import com.dordabex.paintview.pen.render.opengl.utils.GlFlags;
import com.dordabex.paintview.pen.render.opengl.utils.GlMatrix;

public class FrameBuffers {
    public static float translateX = 0, translateY = 0;
    public static float scaleX = 1.0f, scaleY = 1.0f;

    /**
     * Resets only the stored values; a camera offset set by an earlier translate stays until
     * resetTranslation or setViewport runs.
     */
    public static void resetTransform()
    {
        translateX = 0;
        translateY = 0;
        scaleX = 1;
        scaleY = 1;
    }

    /**
     * translateX/Y accumulate every call's offset, but the camera is placed from this call's
     * offset alone.
     */
    public static void translate(float transX, float transY) {
        translateX += transX;
        translateY += transY;
        float at[] = {0, 0, 0};
        float[] cam = {0, 0, -1};
        float up[] = {0, 1, 0};
        GlMatrix.setLookAt(at[0] + transX, at[1] + transY, at[2],
                cam[0] + transX, cam[1] + transY, cam[2],
                up[0], up[1], up[2]);
    }

    public static void setViewport(int width, int height)
    {
        GLES30.glViewport(0, 0, width, height);
        float near = 0;
        float far = 1000;
        GlMatrix.resetModel();
        // The projection spans 0 to width and 0 to height in pixels with depth 0 to 1000, and the
        // camera goes back to the origin.
        GlMatrix.setOrtho(0, width, height, 0, near, far);
        float at[] = {0, 0, 0};
        float[] cam = {0, 0, -1};
        float up[] = {0, 1, 0};
        GlMatrix.setLookAt(at[0], at[1], at[2],
                cam[0], cam[1], cam[2],
                up[0], up[1], up[2]);
    }

    /**
     * Unlike resetTransform this also resets the camera, but scaleX/Y keep their values.
     */
    public static void resetTranslation()
    {
        translateX = 0;
        translateY = 0;
        float at[] = {0, 0, 0};
        float[] cam = {0, 0, -1};
        float up[] = {0, 1, 0};
        GlMatrix.setLookAt(at[0], at[1], at[2],
                cam[0], cam[1], cam[2],
                up[0], up[1], up[2]);
    }

    public static void setScale(float x, float y)
    {
        scaleX = x;
        scaleY = y;
    }

    /**
     * Returns the shader handle, or 0 if creation or compilation fails; GL_FALSE is 0, so the
     * first check catches a failed glCreateShader. result is 1, not GL_NO_ERROR, so both error
     * lines print whenever GlLog is enabled. The failed shader is deleted before returning.
     */
    public static int compileShader(int shaderType, String shaderCode)
    {
        int shader = GLES30.glCreateShader(shaderType);
        int result = 1;
        if(shader != GLES30.GL_FALSE)
        {
            GLES30.glShaderSource(shader, shaderCode);
            GLES30.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, compiled, 0);
            if(compiled[0] == 0)
            {
                GlLog.logError(result, ("Could not compile shader:" + shaderType));
                GlLog.logError(result, ("GLES30 Error:" + GLES30.glGetShaderInfoLog(shader)));
                GLES30.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    RenderPipeline textureProvider;
    public int[] outputFrame;
    public int[] layerFrame;
    public int[] scratchFrame;
    int placeholderColor = 0xFFAAAAAA;
    /**
     * Resetting the static transform here affects every drawer that reads it.
     */
    public FrameBuffers(RenderPipeline textureProvcider) {
        translateX = 0;
        translateY = 0;
        scaleX = 1.0f;
        scaleY = 1.0f;
        this.textureProvider = textureProvcider;
    }

    public void init() {
        createFrameBuffers();
    }

    /**
     * Builds three targets the same way. glTexImage2D acts on the texture bound to GL_TEXTURE_2D,
     * so each step depends on textureForBitmap leaving its new texture bound; sizes come from
     * GlFlags.versionMajor and versionMinor. glClearColor only sets the clear colour, so nothing
     * is cleared here.
     */
    public void createFrameBuffers() {
        outputFrame = new int[1];
        outputFrame[0] = textureProvider.textureForBitmap((Bitmap) null);
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, GlFlags.versionMajor,
                GlFlags.versionMinor, 0, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, outputFrame[0]);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, outputFrame[0], 0);
        GLES30.glClearColor(0, 0, 0, 0);
        layerFrame = new int[1];
        layerFrame[0] = textureProvider.textureForBitmap((Bitmap) null);
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, GlFlags.versionMajor,
                GlFlags.versionMinor, 0, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, layerFrame[0]);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, layerFrame[0], 0);
        GLES30.glClearColor(0, 0, 0, 0);
        scratchFrame = new int[1];
        scratchFrame[0] = textureProvider.textureForBitmap((Bitmap) null);
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, GlFlags.versionMajor,
                GlFlags.versionMinor, 0, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, scratchFrame[0]);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, scratchFrame[0], 0);
        GLES30.glClearColor(0, 0, 0, 0);
    }


}
