/*
 * Stamps a stroke as textured point sprites, drawn in one color, where every point carries its own
 * position, size, opacity, rotation and texture choice. createProgram links the shader pair held
 * in the constants and caches the position, matrix and color handles, while setTextureIds and
 * setColor store state that draw reads. draw binds the target framebuffer, optionally clears it,
 * and pushes the shared GlMatrix with the FrameBuffers translate and scale applied. It then binds
 * up to ten textures, feeds three parallel vertex arrays and issues one GL_POINTS call. The output
 * color is the uniform's rgb, with alpha equal to the chosen texture's alpha times the point's own
 * alpha.
 */
package com.dordabex.paintview.pen.render.opengl.program;

import android.opengl.GLES30;

import com.dordabex.paintview.pen.render.opengl.utils.GlMatrix;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws point stamps where each point carries its own size, alpha and rotation, plus one of up to
 * ten textures, picked by its texIndex value (1.0 selects texOne, 10.0 selects texTen).
 */
public class MultiTexturePointProgram {

/////////////////////////////////////////// Const ///////////////////////////////////////////

    private static final String vertexShader =
        "attribute vec4 position; \n" +  // 同时描述点的位置和大小
        "attribute float texIndex; \n" +
        "attribute float iAngle; \n" +
        "uniform vec4 aColor; \n" +
        "uniform mat4 uMVPMatrix;\n" +
        "varying vec4 colorFactor;\n" +
        "varying float angle;\n" +
        "varying float texId;\n" +
        "void main()\n" +
        "{\n" +
        "    gl_Position = uMVPMatrix * vec4(position.x, position.y, 0.0, 1.0);\n" +
        "    colorFactor = vec4(aColor.rgb,position.w);\n" +
        "    angle = iAngle/360.0 * 6.2831852;\n" +  // Degrees to radians: iAngle / 360.0 * 2 * 3.1415926
        "    texId = texIndex;\n" +
        "    gl_PointSize = position.z;\n" +
        "}\n\n";

    /**
     * Each fragment's point coordinate is shifted so (0.5, 0.5) becomes the origin, rotated by the
     * point's angle, and shifted back, so the texture turns about the point's center. At angle 0,
     * texCoord equals gl_PointCoord.
     */
    private static final String fragmentShader =
        "precision mediump float;\n" +
        "uniform sampler2D texOne;\n" +
        "uniform sampler2D texTwo;\n" +
        "uniform sampler2D texThree;\n" +
        "uniform sampler2D texFour;\n" +
        "uniform sampler2D texFive;\n" +
        "uniform sampler2D texSix;\n" +
        "uniform sampler2D texSeven;\n" +
        "uniform sampler2D texEight;\n" +
        "uniform sampler2D texNine;\n" +
        "uniform sampler2D texTen;\n" +
        "varying float angle;\n" +
        "varying float texId;\n" +
        "varying vec4 colorFactor;\n" +
        "void main() {\n" +
        "   vec4 texColor;\n" +
        "   vec2 texCoo = vec2(gl_PointCoord.x,gl_PointCoord.y) - vec2(0.5);\n" +
        "   vec2 texCoord = vec2(texCoo.x * cos(angle) - texCoo.y * sin(angle) ,  texCoo.y * cos(angle) + texCoo.x * sin(angle)) + vec2(0.5);\n" +
        "   if(texId == 1.0)\n" +
        "       texColor = texture2D(texOne, texCoord);\n" +
        "   if(texId == 2.0)\n" +
        "       texColor = texture2D(texTwo, texCoord);\n" +
        "   if(texId == 3.0)\n" +
        "       texColor = texture2D(texThree, texCoord);\n" +
        "   if(texId == 4.0)\n" +
        "       texColor = texture2D(texFour,texCoord);\n" +
        "   if(texId == 5.0)\n" +
        "       texColor = texture2D(texFive, texCoord);\n" +
        "   if(texId == 6.0)\n" +
        "       texColor = texture2D(texSix, texCoord);\n" +
        "   if(texId == 7.0)\n" +
        "       texColor = texture2D(texSeven, texCoord);\n" +
        "   if(texId == 8.0)\n" +
        "       texColor = texture2D(texEight, texCoord);\n" +
        "   if(texId == 9.0)\n" +
        "       texColor = texture2D(texNine, texCoord);\n" +
        "   if(texId == 10.0)\n" +
        "       texColor = texture2D(texTen, texCoord);\n" +
        "    gl_FragColor = vec4(colorFactor.r,colorFactor.g, colorFactor.b, texColor.a * colorFactor.a);\n" +
        "}\n\n";
/////////////////////////////////////////// Variables ///////////////////////////////////////////

    // Program handler
    public int programId;

    // Condition handler
    protected int positionLocation;
    /**
     * This handle and iAngleLocation are looked up on every draw rather than in createProgram.
     */
    protected int texIndexLocation;
    protected int iAngleLocation;
    // Matrix handler
    protected int matrixLocation;

    protected int colorLocation;

/////////////////////////////////////////// Unused ///////////////////////////////////////////
    // Texture cell
    private int reservedInt = 0;
/////////////////////////////////////////// Variables ///////////////////////////////////////////

    private List<Integer> textureIds = new ArrayList<>();

/////////////////////////////////////////// Building methods ///////////////////////////////////////////

    /**
     * Create Program
     */
    public void createProgram() {

        // Compile
        int vertexId = FrameBuffers.compileShader(GLES30.GL_VERTEX_SHADER,vertexShader );
        int fragId = FrameBuffers.compileShader(GLES30.GL_FRAGMENT_SHADER,fragmentShader );
        // If either shader fails to compile (id 0), both are deleted and programId keeps its
        // previous value.
        if (vertexId == 0 || fragId == 0 ) {
            GLES30.glDeleteShader(vertexId);
            GLES30.glDeleteShader(fragId);
            return;
        }
        //Create Program
        programId = GLES30.glCreateProgram();
        GLES30.glAttachShader(programId, vertexId);
        GLES30.glAttachShader(programId, fragId);
        GLES30.glLinkProgram(programId);
        GLES30.glDeleteShader(vertexId);
        GLES30.glDeleteShader(fragId);

        int[] status = new int[1];
        GLES30.glGetProgramiv(programId, GLES30.GL_LINK_STATUS, status, 0);

        // Get Location
        positionLocation = GLES30.glGetAttribLocation(programId, "position");
        matrixLocation = GLES30.glGetUniformLocation(programId, "uMVPMatrix");
        colorLocation = GLES30.glGetUniformLocation(programId, "aColor");
    }

/////////////////////////////////////////// Using methods ///////////////////////////////////////////

    public void setTextureIds(List<Integer> textureIds){
        // Keeps the caller's list itself. Its size picks the switch case in draw, so an empty
        // list, or one with more than ten entries, binds no texture.
        this.textureIds = textureIds;
    }

    /**
     * With isFirst, the bound framebuffer is cleared to transparent before any point is drawn;
     * otherwise points are blended over its current contents.
     */
    public void draw( boolean isFirst,int FBOid,FloatBuffer penCoordsBuffer,FloatBuffer iAngleBuffer,FloatBuffer texIndexBuffer) {

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, FBOid);

        if (isFirst) {
            GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
        }
        GLES30.glUseProgram(programId);

        GlMatrix.pushMatrix();
        GlMatrix.translate(FrameBuffers.translateX, FrameBuffers.translateY, 0);
        GlMatrix.scale(FrameBuffers.scaleX, FrameBuffers.scaleY, 1);

        //Init buffers
        texIndexBuffer.position(0);

        iAngleBuffer.position(0);

        // All three buffers are rewound because glVertexAttribPointer reads from each buffer's
        // current position.
        penCoordsBuffer.position(0);

        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD);
        // Color is composited source-over, and alpha accumulates as srcA + dstA * (1 - srcA).
        GLES30.glBlendFuncSeparate(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA,
                                            GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);

        // Bind Texture
        // List index i goes to texture unit i and to the sampler for texIndex i+1 (cases fall
        // through from the highest unit down).
        switch (textureIds.size()){
            // With a list of size 3, for instance, cases 3, 2 and 1 run: units 2, 1 and 0 receive
            // textureIds.get(2), get(1) and get(0), so texIndex values 1.0 to 3.0 are usable.
            case 10:
                GLES30.glActiveTexture(GLES30.GL_TEXTURE9);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds.get(9));
                GLES30.glUniform1i(GLES30.glGetUniformLocation(programId,"texTen"), 9);
            case 9:
                GLES30.glActiveTexture(GLES30.GL_TEXTURE8);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds.get(8));
                GLES30.glUniform1i(GLES30.glGetUniformLocation(programId,"texNine"), 8);
            case 8:
                GLES30.glActiveTexture(GLES30.GL_TEXTURE7);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds.get(7));
                GLES30.glUniform1i(GLES30.glGetUniformLocation(programId,"texEight"), 7);
            case 7:
                GLES30.glActiveTexture(GLES30.GL_TEXTURE6);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds.get(6));
                GLES30.glUniform1i(GLES30.glGetUniformLocation(programId,"texSeven"), 6);
            case 6:
                GLES30.glActiveTexture(GLES30.GL_TEXTURE5);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds.get(5));
                GLES30.glUniform1i(GLES30.glGetUniformLocation(programId,"texSix"), 5);
            case 5:
                GLES30.glActiveTexture(GLES30.GL_TEXTURE4);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds.get(4));
                GLES30.glUniform1i(GLES30.glGetUniformLocation(programId,"texFive"), 4);
            case 4:
                GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds.get(3));
                GLES30.glUniform1i(GLES30.glGetUniformLocation(programId,"texFour"), 3);
            case 3:
                GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds.get(2));
                GLES30.glUniform1i(GLES30.glGetUniformLocation(programId,"texThree"), 2);
            case 2:
                GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds.get(1));
                GLES30.glUniform1i(GLES30.glGetUniformLocation(programId,"texTwo"), 1);
            case 1:
                GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds.get(0));
                GLES30.glUniform1i(GLES30.glGetUniformLocation(programId,"texOne"), 0);
            break;
            default:
                break;
        }

        // Uniform color
        GLES30.glUniform4f(colorLocation, color[0], color[1], color[2], color[3]);

        // Uniform matrix
        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, GlMatrix.getMvpMatrix(), 0);

        GLES30.glEnableVertexAttribArray(positionLocation);
        // A stride of 16 bytes means four floats per point: x and y give the position, z is used
        // as gl_PointSize in pixels, and w is the point's alpha multiplier.
        GLES30.glVertexAttribPointer(positionLocation, 4, GLES30.GL_FLOAT, false,4 * 4, penCoordsBuffer);

        iAngleLocation = GLES30.glGetAttribLocation(programId, "iAngle");
        GLES30.glEnableVertexAttribArray(iAngleLocation);
        // iAngle holds one float per point, in degrees. The vertex shader converts it to radians,
        // so 90 becomes about 1.5708, and 360 is a full turn that matches the unrotated stamp.
        GLES30.glVertexAttribPointer(iAngleLocation, 1, GLES30.GL_FLOAT, false,4, iAngleBuffer);

        texIndexLocation = GLES30.glGetAttribLocation(programId, "texIndex");
        GLES30.glEnableVertexAttribArray(texIndexLocation);
        // One float per point: 1.0 selects textureIds.get(0) on unit 0, up to 10.0 for
        // textureIds.get(9) on unit 9. Both one-float buffers need at least as many entries as
        // there are points.
        GLES30.glVertexAttribPointer(texIndexLocation, 1, GLES30.GL_FLOAT, false,4, texIndexBuffer);


        // Draws capacity/4 points; a 40-float buffer, for example, draws 10 points, so entries 0
        // to 9 of iAngleBuffer and texIndexBuffer are read.
        GLES30.glDrawArrays(GLES30.GL_POINTS, 0, penCoordsBuffer.capacity()/4);

        GLES30.glDisable(GLES30.GL_BLEND);

        GlMatrix.popMatrix();
    }

/////////////////////////////////////////// Using methods ///////////////////////////////////////////

    private float[] color = new float[]{0, 0, 0, 0};

    /**
     * The array is held by reference, and only indexes 0 to 3 are read. The shader uses just the
     * rgb part, taking the output alpha from the texture and position.w.
     */
    public void setColor(float[] color){
        this.color = color;
    }

}
