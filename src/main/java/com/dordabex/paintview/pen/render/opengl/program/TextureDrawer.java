/*
 * Copies one texture into a target framebuffer as a quad, with a uniform alpha, either overwriting
 * the target or blending over it. init compiles the program and gives the quad a default extent
 * from GlFlags.versionMajor and versionMinor, so draw has vertex data before any setSize.
 * setTextureId and setAlpha choose what is drawn and how opaque, and draw uses whatever the last
 * calls left.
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

/**
 * 将纹理按指定透明度绘制到目标帧缓冲
 */
public class TextureDrawer {
    public static final float[] identityMatrix = GlMatrix.identity();
    public static boolean enabled = true;
    int vertexShader;
    int fragmentShader;
    public int program;
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer texCoordBuffer;
    protected int positionLocation;
    protected int coordLocation;
    protected int alphaLocation;
    protected int matrixLocation;
    protected int textureLocation;
    protected int frameBuffer = 0;
    private float[] matrix = Arrays.copyOf(identityMatrix, 16);
    /**
     * Sent as uAlpha on each draw; starts at 1.
     */
    float alpha = 1.0f;
    private int textureId = 0;

    /**
     * A failed compile leaves program at 0 and the quad unbuilt. The deleted shaders stay
     * attached, so the linked program keeps working.
     */
    public final void init() {
        vertexShader = FrameBuffers.compileShader(GLES30.GL_VERTEX_SHADER, ShaderSources.textureVertexShader);
        fragmentShader = FrameBuffers.compileShader(GLES30.GL_FRAGMENT_SHADER, ShaderSources.textureFragmentShader);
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
            coordLocation = GLES30.glGetAttribLocation(program, "vCoord");
            alphaLocation = GLES30.glGetUniformLocation(program, "uAlpha");
            matrixLocation = GLES30.glGetUniformLocation(program, "vMatrix");
            textureLocation = GLES30.glGetUniformLocation(program, "vTexture");
            RectF rectF = new RectF();
            rectF.left = 0;
            rectF.right = GlFlags.versionMajor;
            rectF.bottom = 0;
            rectF.top = GlFlags.versionMinor;
            updateBuffers(rectF);
        }
    }

    public void setAlpha(float alpha)
    {
        this.alpha = alpha;
    }

    public final void setTextureId(int texture)
    {
        textureId = texture;
    }

    /**
     * Bottom is 0 and top is h, so for setSize(1080, 1920) texture v = 0 maps to y = 1920 and v =
     * 1 to y = 0.
     */
    public void setSize(int w, int h)
    {
        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.right = w;
        rectF.bottom = 0;
        rectF.top = h;
        updateBuffers(rectF);
    }

    /**
     * Two floats per vertex here, in strip order left-top, left-bottom, right-top, right-bottom,
     * each paired with the texture coordinate at the same index in frects.
     */
    public void updateBuffers(RectF rect) {
        float[] vrects = new float[]{
            rect.left, rect.top,
                rect.left, rect.bottom,
                rect.right, rect.top,
                rect.right, rect.bottom};
        float[] frects = new float[]{
                0,0,
                0,1,
                1,0,
                1,1};
        // 8 floats × 4 bytes give 32-byte direct buffers in native order, which GL can read.
        // position(0) rewinds after put so GL reads from the first vertex.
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

    public void draw(boolean clearFirst, boolean clearAll, int targetFrameBuffer) {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, targetFrameBuffer);
        // Clearing first leaves only this texture in the target; without it the quad is drawn over
        // existing content.
        if(clearFirst) {
            GLES30.glClearColor(0, 0, 0, 0.0f);
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
        }
        GLES30.glUseProgram(program);
        GlMatrix.pushMatrix();
        GLES30.glUniform1f(alphaLocation, alpha);
        // The matrix is uploaded as GlMatrix currently holds it, with no pan or zoom added here.
        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, GlMatrix.getMvpMatrix(), 0);
        GLES30.glEnable(GLES30.GL_BLEND);
        // In blend mode a source alpha of 0.25 gives colour 0.25 × source + 0.75 × destination.
        // The stored alpha becomes source alpha + 0.75 × destination alpha.
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD);
        // 为 true 时直接覆盖目标像素，否则按透明度混合
        if(clearAll)
            GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
        else
            GLES30.glBlendFuncSeparate(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        // The texture uses unit 1, and the sampler is set to that unit number.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(textureLocation, 1);
        GLES30.glEnableVertexAttribArray(positionLocation);
        GLES30.glVertexAttribPointer(positionLocation,2, GLES30.GL_FLOAT, false, 0, vertexBuffer);
        GLES30.glEnableVertexAttribArray(coordLocation);
        GLES30.glVertexAttribPointer(coordLocation, 2, GLES30.GL_FLOAT, false, 0, texCoordBuffer);
        // Four vertices as a strip make two triangles that cover the rectangle.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
        GLES30.glDisableVertexAttribArray(positionLocation);
        GLES30.glDisableVertexAttribArray(coordLocation);
        GLES30.glDisable(GLES30.GL_BLEND);
        GlMatrix.popMatrix();
    }
}
