/*
 * Draws a texture onto a quad in a given framebuffer, shifted by FrameBuffers.translateX and
 * translateY. init compiles the texture shaders and caches the locations. setSize, or
 * updateBuffers with an explicit rectangle, builds the quad, and setTextureId picks the texture.
 * draw clears the target to transparent and then writes the texture unblended, so the framebuffer
 * ends up holding only the shifted texture.
 */
package com.dordabex.paintview.pen.render.opengl.program;

import android.graphics.RectF;
import android.opengl.GLES30;

import com.dordabex.paintview.pen.render.opengl.utils.GlMatrix;
import com.dordabex.paintview.pen.render.opengl.utils.ShaderSources;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureProgram {
    public int program;
    protected int positionLocation,coordLocation,matrixLocation,textureLocation;
    /**
     * These stay null until setSize or updateBuffers runs; init does not fill them, so one of
     * those calls must come before draw.
     */
    protected FloatBuffer vertexBuffer, texCoordBuffer;

    private int textureId = 0;
    public static boolean enabled = true;

    public final void init(){
        // Both compile results must be non-zero before a program is created; otherwise program
        // keeps the value 0.
        int vertexShader = FrameBuffers.compileShader(GLES30.GL_VERTEX_SHADER, ShaderSources.TEXTURE_VERTEX);

        int fragmentShader = FrameBuffers.compileShader(GLES30.GL_FRAGMENT_SHADER, ShaderSources.TEXTURE_FRAGMENT);

        //创建programID，并且关联shader
        if (vertexShader != 0 && fragmentShader != 0){
            program = GLES30.glCreateProgram();
            GLES30.glAttachShader(program, vertexShader);
            GLES30.glAttachShader(program, fragmentShader);
            GLES30.glLinkProgram(program);
            // The shaders stay attached, so GL only marks them for deletion until the program goes
            // away.
            GLES30.glDeleteShader(vertexShader);
            GLES30.glDeleteShader(fragmentShader);
            final int[] linkStatus = new int[1];
            GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, linkStatus, 0);

            // Queried after linking; a name the shaders do not use returns -1.
            positionLocation = GLES30.glGetAttribLocation(program, "vPosition");
            coordLocation = GLES30.glGetAttribLocation(program, "vCoord");
            matrixLocation = GLES30.glGetUniformLocation(program, "vMatrix");
            textureLocation = GLES30.glGetUniformLocation(program, "vTexture");

        }
    }

    /**
     * Always clears fbo to transparent black before drawing, so anything already in the target is
     * lost.
     */
    public void draw(int fbo) {
        GLES30.glUseProgram(program);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fbo);
        GLES30.glClearColor(0,0,0,0);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
        GlMatrix.pushMatrix();

        // The offset is added after pushMatrix and before the upload, so the MVP sent to vMatrix
        // includes it.
        GlMatrix.translate(FrameBuffers.translateX,FrameBuffers.translateY,0);

        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, GlMatrix.getMvpMatrix(), 0);

        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD);
        // ONE, ZERO makes the output exactly the sampled texel, alpha included.
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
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
        GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 0,vertexBuffer);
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

        // Restores the matrix saved by pushMatrix, dropping the translation applied for this draw.
        GlMatrix.popMatrix();
    }


    /**
     * setSize(1024, 768) gives a quad from (0,0) to (1024,768) with its top edge at y=768.
     */
    public void setSize(int width, int height){
        RectF rectF = new RectF();
        rectF.left = 0;rectF.right = width;rectF.bottom = 0;rectF.top = height;
        updateBuffers(rectF);
    }

    public void updateBuffers(RectF rectF){
        // Three floats per vertex with z = 0, matching the size-3 vertex attribute that draw
        // declares; 12 floats take 48 bytes.
        float vertex[] = new float[]{
                rectF.left, rectF.top, 0,
                rectF.left, rectF.bottom, 0,
                rectF.right, rectF.top, 0,
                rectF.right, rectF.bottom, 0};

        ByteBuffer bb = ByteBuffer.allocateDirect(vertex.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(vertex);
        // Rewinds the buffer so GL reads from the first vertex.
        vertexBuffer.position(0);
        // The top edge maps to v=0 and the bottom edge to v=1, in the same order as the vertices
        // above.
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
     * Only records the id; draw binds it to texture unit 1 on its next call.
     */
    public final void setTextureId(int id){

        textureId = id;

    }
}
