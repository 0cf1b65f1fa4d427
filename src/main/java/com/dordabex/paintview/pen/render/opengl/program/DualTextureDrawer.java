/*
 * Combines two textures into one target framebuffer by drawing a single quad with a shader that
 * samples both. Call init once on the GL thread. Then give the quad its extent through setSize or
 * updateBuffers and choose the textures with setTextureIds. Only then call draw, which reads the
 * buffers and ids those calls leave behind. The draw replaces the target's pixels instead of
 * mixing with them.
 */
package com.dordabex.paintview.pen.render.opengl.program;

import android.graphics.RectF;
import android.opengl.GLES30;

import com.dordabex.paintview.pen.render.opengl.utils.GlMatrix;
import com.dordabex.paintview.pen.render.opengl.utils.ShaderSources;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class DualTextureDrawer {
    public static boolean enabled = true;
    public int program;
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer texCoordBuffer;
    protected int positionLocation;
    protected int texCoordLocation;
    protected int matrixLocation;
    protected int texture1Location;
    protected int texture2Location;

    /**
     * compileShader returns 0 on failure, and if either shader is 0 nothing is linked, so program
     * and every location stay 0. Deleting the shaders right after linking is allowed because the
     * linked program keeps them alive.
     */
    public final void init() {
        int vertexShader = FrameBuffers.compileShader(GLES30.GL_VERTEX_SHADER, ShaderSources.dualVertexShader);
        int fragmentShader = FrameBuffers.compileShader(GLES30.GL_FRAGMENT_SHADER, ShaderSources.dualFragmentShader);
        if (vertexShader != 0 && fragmentShader != 0) {
            program = GLES30.glCreateProgram();
            GLES30.glAttachShader(program, vertexShader);
            GLES30.glAttachShader(program, fragmentShader);
            GLES30.glLinkProgram(program);
            GLES30.glDeleteShader(vertexShader);
            GLES30.glDeleteShader(fragmentShader);
            int[] liStatus = new int[1];
            GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, liStatus, 0);
            positionLocation = GLES30.glGetAttribLocation(program, "vPosition");
            texCoordLocation = GLES30.glGetAttribLocation(program, "vCoord");
            matrixLocation = GLES30.glGetUniformLocation(program, "vMatrix");
            texture1Location = GLES30.glGetUniformLocation(program, "vTexture1");
            texture2Location = GLES30.glGetUniformLocation(program, "vTexture2");
        }
    }


    private int texture1Id = 0;
    private int texture2Id = 0;
    public void draw(int targetFrameBuffer) {
        GLES30.glUseProgram(program);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, targetFrameBuffer);
        GLES30.glClearColor(0, 0, 0, 0.0f);
        // The target is cleared to transparent black first, so earlier content is lost even
        // outside the quad.
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
        GlMatrix.pushMatrix();
        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, GlMatrix.getMvpMatrix(), 0);
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD);
        // GL_ONE with GL_ZERO makes the result equal the shader output, so the quad overwrites the
        // target instead of blending with it.
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
        // The first texture goes to unit 0 and the second to unit 1. The sampler uniforms take
        // those unit numbers, not texture ids.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture1Id);
        GLES30.glUniform1i(texture1Location, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture2Id);
        GLES30.glUniform1i(texture2Location, 1);
        GLES30.glEnableVertexAttribArray(positionLocation);
        // Three floats per vertex for positions and two for texture coordinates, matching the
        // layout built in updateBuffers.
        GLES30.glVertexAttribPointer(positionLocation,3, GLES30.GL_FLOAT, false, 0, vertexBuffer);
        GLES30.glEnableVertexAttribArray(texCoordLocation);
        GLES30.glVertexAttribPointer(texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, texCoordBuffer);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
        GLES30.glDisableVertexAttribArray(positionLocation);
        GLES30.glDisableVertexAttribArray(texCoordLocation);
        GLES30.glDisable(GLES30.GL_BLEND);
        GlMatrix.popMatrix();
    }


    public final void setTextureIds(int texture1, int texture2)
    {
        texture1Id = texture1;
        texture2Id = texture2;
    }

    public void updateBuffers(RectF rect) {
        // Corners in triangle-strip order (left-top, left-bottom, right-top, right-bottom), each
        // paired with the texture coordinate at the same index in frects, so the four vertices
        // form two triangles covering the rectangle.
        float[] vrects = new float[]{
                rect.left, rect.top, 0,
                rect.left, rect.bottom, 0,
                rect.right, rect.top, 0,
                rect.right, rect.bottom, 0};
        float[] frects = new float[]{
                0,0,
                0,1,
                1,0,
                1,1};
        // At four bytes per float, 12 floats need a 48-byte direct buffer in native order, which
        // GL can read. position(0) after put makes GL start at the first vertex.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vrects.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vrects);
        vertexBuffer.position(0);
        ByteBuffer cbb = ByteBuffer.allocateDirect(frects.length * 4);
        cbb.order(ByteOrder.nativeOrder());
        texCoordBuffer = cbb.asFloatBuffer();
        texCoordBuffer.put(frects);
        texCoordBuffer.position(0);
    }

    public void setSize(int width, int height) {
        RectF rectF = new RectF();
        // Bottom is 0 and top is height, so for setSize(800, 600) texture v = 0 lands on y = 600
        // and v = 1 on y = 0.
        rectF.left = 0;rectF.right = width;rectF.bottom = 0;rectF.top = height;
        updateBuffers(rectF);
    }
}
