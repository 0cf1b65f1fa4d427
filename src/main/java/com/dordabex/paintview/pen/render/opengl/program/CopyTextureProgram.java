/*
 * Copies one texture into a framebuffer by drawing it on a quad, with blend factors set so that
 * both the source colour and the source alpha overwrite the destination. init compiles the copy
 * shaders, caches the locations and fills the buffers. setSize lays the quad out for a given width
 * and height, and setTextureId chooses the source texture. draw renders into the given framebuffer
 * without clearing it, using GlMatrix's current MVP between a pushMatrix and popMatrix pair.
 */
package com.dordabex.paintview.pen.render.opengl.program;

import android.graphics.RectF;
import android.opengl.GLES30;

import com.dordabex.paintview.pen.render.opengl.utils.GlFlags;
import com.dordabex.paintview.pen.render.opengl.utils.GlMatrix;
import com.dordabex.paintview.pen.render.opengl.utils.ShaderSources;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public class CopyTextureProgram {
    public int program;
    /**
     * Shader input locations, set by init after linking; -1 marks a name the linked program does
     * not use.
     */
    protected int positionLocation,coordLocation,matrixLocation,textureLocation;
    protected int spareId = 0;

    protected FloatBuffer vertexBuffer, texCoordBuffer;
    public static boolean enabled = true;

    int vertexShader,fragmentShader;

    public final void init(){
        vertexShader = FrameBuffers.compileShader(GLES30.GL_VERTEX_SHADER, ShaderSources.COPY_VERTEX);

        // A 0 from either compile skips the block below, so program stays 0 and nothing is linked.
        fragmentShader = FrameBuffers.compileShader(GLES30.GL_FRAGMENT_SHADER, ShaderSources.COPY_FRAGMENT);

        //创建programID，并且关联shader
        if (vertexShader != 0 && fragmentShader != 0){
            program = GLES30.glCreateProgram();
            GLES30.glAttachShader(program, vertexShader);
            GLES30.glAttachShader(program, fragmentShader);
            GLES30.glLinkProgram(program);
            // The shaders stay attached, so deleting them here only marks them; GL frees them when
            // the program itself is deleted.
            GLES30.glDeleteShader(vertexShader);
            GLES30.glDeleteShader(fragmentShader);
            final int[] linkStatus = new int[1];
            GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, linkStatus, 0);

            positionLocation = GLES30.glGetAttribLocation(program, "vPosition");
            coordLocation = GLES30.glGetAttribLocation(program, "vCoord");
            matrixLocation = GLES30.glGetUniformLocation(program, "vMatrix");
            textureLocation = GLES30.glGetUniformLocation(program, "vTexture");

            // Builds initial buffers so that draw has vertex data even if setSize has not run yet.
            RectF rectF = new RectF();
            rectF.left = 0;rectF.right = GlFlags.versionMajor;rectF.bottom = 0;rectF.top = GlFlags.versionMinor;
            updateBuffers(rectF);
        }
    }

    private int textureId = 0;

    /**
     * Stores the id for the next draw; nothing is bound until draw runs.
     */
    public final void setTextureId(int id){

        textureId = id;

    }

    private float[] matrix = Arrays.copyOf(defaultMatrix,16);

    public final static float[] defaultMatrix = GlMatrix.identity();

    /**
     * For 1080x1920 this yields the vertices (0,1920), (0,0), (1080,1920), (1080,0), covering the
     * whole target.
     */
    public void setSize(int width, int height){
        RectF rectF = new RectF();
        rectF.left = 0;rectF.right = width;rectF.bottom = 0;rectF.top = height;
        updateBuffers(rectF);
    }

    /**
     * Fresh buffers are allocated on every call, and the texture coordinates never change: the
     * rectangle's top maps to v=0 and its bottom to v=1.
     */
    public void updateBuffers(RectF rectF){
        //顶点坐标
        float vertex[] = new float[]{
                rectF.left, rectF.top,
                rectF.left, rectF.bottom,
                rectF.right, rectF.top,
                rectF.right, rectF.bottom};

        //gles要使用java.nio.*的ByteBuffer及其之类来作为jni方法的parameters
        ByteBuffer bb = ByteBuffer.allocateDirect(vertex.length * 4);
        // Native byte order lets the GL driver read the floats directly; 8 floats * 4 bytes = 32
        // bytes.
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(vertex);
        // Rewinds the buffer to position 0 so the attribute pointer starts at the first vertex.
        vertexBuffer.position(0);
        //纹理坐标
        float textureCoord[] = new float[]{
                0.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 0.0f,
                1.0f, 1.0f};
        ByteBuffer cc = ByteBuffer.allocateDirect(textureCoord.length * 4);
        cc.order(ByteOrder.nativeOrder());
        texCoordBuffer = cc.asFloatBuffer();
        texCoordBuffer.put(textureCoord);
        texCoordBuffer.position(0);
    }

    /**
     * Copies into fboId on top of its current contents; use 0 for the default framebuffer.
     */
    public void draw(int fboId) {
        // No clear here, so pixels outside the quad keep what they held before.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fboId);
        GLES30.glUseProgram(program);
        GlMatrix.pushMatrix();
        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, GlMatrix.getMvpMatrix(), 0);

        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD);
        // ONE, ZERO for both colour and alpha writes the texel unchanged: a texel with alpha 0.5
        // replaces an opaque destination pixel instead of mixing with it.
        GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ZERO, GLES30.GL_ONE, GLES30.GL_ZERO);
        //绑定纹理ID
        //激活纹理单元作用于纹理id
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0 + 1);
        //通知gpu，按照这种方式采集纹理
        //生成的目标纹理
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        //将此纹理单元绑定到片段着色器的vTexture这个采样器
        GLES30.glUniform1i(textureLocation, 1);
        //允许gpu操作位置
        GLES30.glEnableVertexAttribArray(positionLocation);
        //把顶点数据送入顶点着色器
        GLES30.glVertexAttribPointer(positionLocation, 2, GLES30.GL_FLOAT, false, 0,vertexBuffer);
        //允许gpu操作纹理坐标
        GLES30.glEnableVertexAttribArray(coordLocation);
        //把纹理坐标送入顶点着色器
        GLES30.glVertexAttribPointer(coordLocation, 2, GLES30.GL_FLOAT, false, 0, texCoordBuffer);
        //通知opengl es绘制图形
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
        //解除顶点着色器关联
        GLES30.glDisableVertexAttribArray(positionLocation);
        //解除纹理坐标关联
        GLES30.glDisableVertexAttribArray(coordLocation);

        // Disables blending again after the quad has been drawn.
        GLES30.glDisable(GLES30.GL_BLEND);
        // Pairs with the pushMatrix at the start of draw.
        GlMatrix.popMatrix();
    }
}
