/*
 * Stamps a stroke with one brush texture, drawn as fixed-size point sprites in a single color.
 * createProgram builds the program through ShaderProgramFactory and caches the handles, and
 * setColorAndSize stores the color and size that draw reads. draw binds the target framebuffer,
 * optionally clears it, and applies the FrameBuffers translate and scale to a pushed copy of the
 * shared GlMatrix. It then binds the texture to unit 0 and draws every point of the buffer in one
 * GL_POINTS call.
 */
package com.dordabex.paintview.pen.render.opengl.program;

import android.opengl.GLES30;

import com.dordabex.paintview.pen.render.opengl.utils.GlMatrix;
import com.dordabex.paintview.pen.render.opengl.utils.ShaderProgramFactory;

import java.nio.FloatBuffer;

public class PenTextureProgram {

/////////////////////////////////////////// Const ///////////////////////////////////////////

    // Vertex shaders
    // Attention:
    // Don't use float test = 1 * Two int number, It may be error, Use float test = 1.0 * Two int number
    private final String vertexShader =
            "attribute vec4 position; \n" +

            "uniform vec4 aColor; \n" +
            "uniform float aSize; \n" +

            "uniform mat4 uMVPMatrix;\n" +
            "varying vec4 colorFactor;\n" +
            "varying float angle;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = uMVPMatrix * vec4(position.x, position.y, 0.0, 1.0);\n" +
            "    colorFactor = vec4(aColor.rgb,1.0);\n" +
            "    gl_PointSize = aSize;\n" +
            "}\n\n";

    // Fragment shaders
    private final String fragmentShader =
            "precision mediump float;\n" +
                    "uniform sampler2D texPen;\n" +
                    "varying vec4 colorFactor;\n" +
                    "void main() {\n" +
                     "   vec4 texColor;\n" +
                    "   vec2 texCoo = vec2(gl_PointCoord.x,gl_PointCoord.y) - vec2(0.5);\n" +
                    "   float angle = 0.3;\n"+
                    "   vec2 texCoord = vec2(texCoo.x * cos(angle) - texCoo.y * sin(angle) ,  texCoo.y * cos(angle) + texCoo.x * sin(angle)) + vec2(0.5);\n" +
                    "    texColor = texture2D(texPen, texCoord);\n" +
                    "    gl_FragColor = vec4(colorFactor.r,colorFactor.g, colorFactor.b, texColor.a * colorFactor.a);\n" +
                    "}\n\n";

/////////////////////////////////////////// Variables ///////////////////////////////////////////

    // Program handler
    public int programId;

    // Condition handler
    protected int positionLocation;
    // Matrix handler
    protected int matrixLocation;

    protected int colorLocation;
    protected int sizeLocation;

/////////////////////////////////////////// Unused ///////////////////////////////////////////
    // Texture cell
    private int reservedInt1 = 0;
    private int reservedInt2 = 0;

/////////////////////////////////////////// Building methods ///////////////////////////////////////////

    /**
     * Create Program
     */
    public void createProgram() {

        //Create Program
        programId = ShaderProgramFactory.createProgram(vertexShader, fragmentShader);

        // Get Location
        positionLocation = GLES30.glGetAttribLocation(programId, "position");
        matrixLocation = GLES30.glGetUniformLocation(programId, "uMVPMatrix");
        colorLocation = GLES30.glGetUniformLocation(programId, "aColor");
        sizeLocation = GLES30.glGetUniformLocation(programId, "aSize");
    }

    /**
     * penTexId is bound on each call, so different brush textures can be drawn with this one
     * program. With isFirst, the target is cleared to transparent before drawing.
     */
    public void draw(boolean isFirst, int fboId,int penTexId,FloatBuffer penCoordsBuffer) {

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fboId);

        if (isFirst) {
            GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
        }
        GLES30.glUseProgram(programId);

        GlMatrix.pushMatrix();
        GlMatrix.translate(FrameBuffers.translateX, FrameBuffers.translateY, 0);
        GlMatrix.scale(FrameBuffers.scaleX, FrameBuffers.scaleY, 1);

        //Init buffers
        penCoordsBuffer.position(0);

        // Color is composited source-over, and alpha accumulates as srcA + dstA * (1 - srcA).
        GLES30.glEnable(GLES30.GL_BLEND);

        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD);
        GLES30.glBlendFuncSeparate(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA,
                GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);

        //Uniform Color
        GLES30.glUniform4f(colorLocation, color[0], color[1], color[2], color[3]);
        // The size is in pixels and is the same for every point, because the vertex shader sets
        // gl_PointSize from this uniform.
        GLES30.glUniform1f(sizeLocation,pointSize);

        //Bind Texture
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        // The fragment shader rotates the stamp by a fixed 0.3 radians about its center and uses
        // only the texture's alpha. The rgb comes from the uniform, but the vertex shader sets the
        // color alpha to 1.0, so color[3] does not change the output.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, penTexId);
        int textureLocation = GLES30.glGetUniformLocation(programId, "texPen");
        GLES30.glUniform1i(textureLocation, 0);


        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, GlMatrix.getMvpMatrix(), 0);

        GLES30.glEnableVertexAttribArray(positionLocation);
        // A stride of 8 bytes means two floats (x, y) per point. The count is capacity/2, so a
        // 100-float buffer, for example, draws 50 points.
        GLES30.glVertexAttribPointer(positionLocation, 2, GLES30.GL_FLOAT, false, 4 * 2, penCoordsBuffer);

        GLES30.glDrawArrays(GLES30.GL_POINTS, 0, penCoordsBuffer.capacity()/2);

        GLES30.glDisable(GLES30.GL_BLEND);

        GlMatrix.popMatrix();
    }

/////////////////////////////////////////// Using methods ///////////////////////////////////////////

    private float pointSize;

    /**
     * Keeps the color array itself. draw reads indexes 0 to 3, so the array needs four entries.
     * Call this before draw, since pointSize otherwise stays 0.
     */
    public void setColorAndSize(float[] color,float pointSize){
        this.color = color;
        this.pointSize = pointSize;
    }

    private float[] color = new float[]{0, 0, 0, 0};
}
