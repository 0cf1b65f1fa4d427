/*
 * Draws a stroke as textured point sprites. Each vertex becomes a square point of one size, filled
 * with a single colour whose alpha comes from the brush texture rotated by one angle. setParams
 * stores size, colour and angle, and draw uploads them together with the shared FrameBuffers pan
 * and zoom. init must run first on the GL thread.
 */
package com.dordabex.paintview.pen.render.opengl.program;

import android.opengl.GLES30;

import com.dordabex.paintview.pen.render.opengl.utils.GlMatrix;
import com.dordabex.paintview.pen.render.opengl.utils.ShaderProgramFactory;

import java.nio.FloatBuffer;

/***
 * 纹理画笔
 */
public class PenTextureDrawer {
    public int program;
    protected int positionLocation;
    protected int sizeLocation;
    protected int colorLocation;
    protected int angleLocation;
    protected int mvpLocation;
    private int textureIdS = 0;
    private int textureIdT = 0;
    private float size;
    private float[] colorFactor = new float[]{0,0,0,0};
    private float angle;

    /**
     * Each vertex carries x, y and an opacity in z, and the vertex shader uses z as the alpha of
     * colorFactor in place of aColor's alpha. The angle is turned from degrees to radians and
     * negated, so aAngle = 90 gives about -1.5708.
     */
    public void init() {
        String vertexShader = "attribute vec4 position; \n" +
                "uniform float aSize; \n" +
                "uniform vec4 aColor; \n" +
                "uniform float aAngle; \n" +
                "uniform mat4 uMVPMatrix;\n" +
                "varying vec4 colorFactor;\n" +
                "varying float vAngle;\n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = uMVPMatrix * vec4(position.x, position.y, 0.0, 1.0);\n" +
                "    vAngle = -aAngle/360.0 * 6.2831852;\n" +
                "    colorFactor = vec4(aColor.rgb,position.z);\n" +
                "    gl_PointSize = aSize;\n" +
                "}\n" +
                "\n";

        // The fragment shader rotates the point coordinate about the sprite centre (0.5, 0.5) and
        // samples the brush there. It writes the uniform colour with alpha = texture alpha ×
        // vertex opacity, so a texel alpha of 0.5 under opacity 0.4 gives 0.2.
        String fragmentShader = "precision highp float;\n" +
                "uniform sampler2D texPen;\n" +
                "varying float angle;\n" +
                "varying vec4 colorFactor;\n" +
                "varying float vAngle;\n" +
                "void main() {\n" +
                "   vec4 texColor;\n" +
                "   vec2 texCoo = vec2(gl_PointCoord.x,gl_PointCoord.y) - vec2(0.5);\n" +
                "   vec2 texCoord = vec2(texCoo.x * cos(vAngle) - texCoo.y * sin(vAngle) ,  texCoo.y * cos(vAngle) + texCoo.x * sin(vAngle)) + vec2(0.5);\n" +
                "    texColor = texture2D(texPen, texCoord);\n" +
                "    gl_FragColor = vec4(colorFactor.r,colorFactor.g, colorFactor.b, texColor.a * colorFactor.a);\n" +
                "}\n" +
                "\n";
        program = ShaderProgramFactory.createProgram(vertexShader, fragmentShader);

        positionLocation = GLES30.glGetAttribLocation(program, "position");
        mvpLocation = GLES30.glGetUniformLocation(program, "uMVPMatrix");
        sizeLocation = GLES30.glGetUniformLocation(program, "aSize");
        colorLocation = GLES30.glGetUniformLocation(program, "aColor");
        angleLocation = GLES30.glGetUniformLocation(program, "aAngle");
    }
    public void draw(boolean clearFirst, int targetFrameBuffer, int textureID, FloatBuffer vertexBuffer) {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, targetFrameBuffer);
        if(clearFirst) {
            GLES30.glClearColor(0, 0, 0, 0.0f);
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
        }
        GLES30.glUseProgram(program);
        GlMatrix.pushMatrix();
        // The shared pan and zoom go onto the pushed matrix, and popMatrix at the end removes them
        // so later drawers start from the same matrix.
        GlMatrix.translate(FrameBuffers.translateX, FrameBuffers.translateY, 0);
        GlMatrix.scale(FrameBuffers.scaleX, FrameBuffers.scaleY, 1);
        vertexBuffer.position(0);
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD);
        // Colour is blended source-over. In the alpha channel the source adds to the destination
        // scaled by one minus source alpha.
        GLES30.glBlendFuncSeparate(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        GLES30.glUniform1f(angleLocation, angle);
        GLES30.glUniform1f(sizeLocation, size);
        GLES30.glUniform4f(colorLocation, colorFactor[0], colorFactor[1], colorFactor[2], colorFactor[3]);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureID);
        int textureLoc = GLES30.glGetUniformLocation(program, "texPen");
        GLES30.glUniform1i(textureLoc, 0);
        GLES30.glUniformMatrix4fv(mvpLocation, 1, false, GlMatrix.getMvpMatrix(), 0);
        GLES30.glEnableVertexAttribArray(positionLocation);
        GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 3 * 4, vertexBuffer);
        // Three floats per point, counted from capacity rather than limit: a buffer of capacity 30
        // draws 10 points, so the whole buffer is drawn.
        GLES30.glDrawArrays(GLES30.GL_POINTS, 0, vertexBuffer.capacity() / (3));
        GLES30.glDisable(GLES30.GL_BLEND);
        GlMatrix.popMatrix();
    }

    public void setParams(float color[], float size, float angle)
    {
        this.size = size;
        // Keeps the caller's array itself, so later changes to it show in the next draw; it needs
        // at least four elements.
        this.colorFactor = color;
        this.angle = angle;
    }
}
