/*
 * Draws one texture as a quad into a chosen framebuffer, either replacing what is already there or
 * alpha-blending over it. init compiles and links the blend shaders, caches the attribute and
 * uniform locations and fills the vertex and texture-coordinate buffers. setSize rebuilds those
 * buffers for a given width and height, and setTextureId picks the texture that draw samples. draw
 * needs a current GL context and a successful init, and it brackets its use of GlMatrix's MVP
 * matrix with pushMatrix and popMatrix.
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

public class BlendTextureProgram {
    public int program;
    /**
     * Locations of vPosition, vCoord, vMatrix and vTexture in the linked program, set by init; GL
     * returns -1 for a name that is not an active input.
     */
    protected int positionLocation,coordLocation,matrixLocation,textureLocation;
    protected int spareId = 0;

    /**
     * Direct, native-order float buffers that draw hands to glVertexAttribPointer; updateBuffers
     * replaces both on every call.
     */
    protected FloatBuffer vertexBuffer, texCoordBuffer;
    public static boolean enabled = true;

    int vertexShader,fragmentShader;

    public final void init(){
        // compileShader's result is compared with 0 below; if either shader fails, no program is
        // created and program keeps its default of 0.
        vertexShader = FrameBuffers.compileShader(GLES30.GL_VERTEX_SHADER, ShaderSources.BLEND_VERTEX);

        fragmentShader = FrameBuffers.compileShader(GLES30.GL_FRAGMENT_SHADER, ShaderSources.BLEND_FRAGMENT);

        //创建programID，并且关联shader
        if (vertexShader != 0 && fragmentShader != 0){
            program = GLES30.glCreateProgram();
            GLES30.glAttachShader(program, vertexShader);
            GLES30.glAttachShader(program, fragmentShader);
            GLES30.glLinkProgram(program);
            // Both shaders are still attached, so GL only flags them for deletion here and frees
            // them together with the program.
            GLES30.glDeleteShader(vertexShader);
            GLES30.glDeleteShader(fragmentShader);
            final int[] linkStatus = new int[1];
            GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, linkStatus, 0);

            // Locations can only be queried after linking, which is why these lookups follow
            // glLinkProgram.
            positionLocation = GLES30.glGetAttribLocation(program, "vPosition");
            coordLocation = GLES30.glGetAttribLocation(program, "vCoord");
            matrixLocation = GLES30.glGetUniformLocation(program, "vMatrix");
            textureLocation = GLES30.glGetUniformLocation(program, "vTexture");

            // Fills the buffers once so draw has data before the first setSize call, which then
            // replaces them.
            RectF rectF = new RectF();
            rectF.left = 0;rectF.right = GlFlags.versionMajor;rectF.bottom = 0;rectF.top = GlFlags.versionMinor;
            updateBuffers(rectF);
        }
    }

    private int textureId = 0;

    /**
     * Only stores the id; the texture is bound inside draw, so a new id takes effect on the next
     * draw.
     */
    public final void setTextureId(int id){

        textureId = id;

    }

    private float[] matrix = Arrays.copyOf(defaultMatrix,16);

    public final static float[] defaultMatrix = GlMatrix.identity();

    /**
     * The quad spans 0..width and 0..height; for 800x600 the vertices become (0,600), (0,0),
     * (800,600), (800,0).
     */
    public void setSize(int width, int height){
        RectF rectF = new RectF();
        rectF.left = 0;rectF.right = width;rectF.bottom = 0;rectF.top = height;
        updateBuffers(rectF);
    }

    /**
     * The order top-left, bottom-left, top-right, bottom-right makes two triangles when drawn as a
     * GL_TRIANGLE_STRIP; the texture coordinates pair the rectangle's top edge with v=0 and its
     * bottom edge with v=1.
     */
    public void updateBuffers(RectF rectF){
        float vertex[] = new float[]{
                rectF.left, rectF.top,
                rectF.left, rectF.bottom,
                rectF.right, rectF.top,
                rectF.right, rectF.bottom};

        // 4 bytes per float, so 8 floats need 32 bytes; the GL bindings read vertex data from
        // direct buffers in native byte order.
        ByteBuffer bb = ByteBuffer.allocateDirect(vertex.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(vertex);
        // Rewinds the buffer so GL reads from the first float rather than from the end left by
        // put.
        vertexBuffer.position(0);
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
     * clear first empties the target to transparent black. replace writes the texture's pixels as
     * they are; otherwise they are composited over the target by their alpha. fboId 0 selects the
     * default framebuffer.
     */
    public void draw(boolean clear, boolean replace, int fboId) {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fboId);
        if(clear){
            GLES30.glClearColor(0,0,0,0);
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
        }
        GLES30.glUseProgram(program);
        GlMatrix.pushMatrix();
        // Uploads the MVP that GlMatrix currently holds; the pushMatrix before it is paired with
        // the popMatrix at the end of draw.
        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, GlMatrix.getMvpMatrix(), 0);

        // The texture is bound to unit 1 and vTexture is set to 1 below; these two values must
        // change together.
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD);
        // Source-over blending: with a source alpha of 0.25, result = 0.25*src + 0.75*dst.
        if(replace){
            // dst = src*1 + dst*0, so the sampled colour and alpha overwrite the target.
            GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
        }else
            GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);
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

        // Leaves GL_BLEND disabled once the draw is finished.
        GLES30.glDisable(GLES30.GL_BLEND);
        GlMatrix.popMatrix();
    }
}
