/*
 * Builds a GLES 2.0 shader program for drawing points as textured sprites tinted with one colour.
 * The vertex shader packs per-point data into the position attribute: x and y go through
 * uMVPMatrix, z becomes the point size and w the point's opacity. The fragment shader samples one
 * of six textures, picked by texIndex, at gl_PointCoord. It outputs the aColor RGB with alpha
 * equal to texture alpha times that opacity. init compiles and links the program and caches the
 * locations of position, uMVPMatrix and aColor.
 */
package com.dordabex.paintview.pen.render.opengl.program;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

public class PointSpriteProgram {
    public int program;

    /**
     * Cached by init after linking; each stays 0 if compilation fails, and is -1 if the name is
     * not active.
     */
    protected int positionLocation;
    protected int mvpMatrixLocation;
    protected int colorLocation;


    private int reserved = 0;
    private List<Integer> textureIds = new ArrayList<>();
    private float[] color = new float[]{0,0,0,0};

    public void init(){
        // iAngle is converted from degrees to radians: 90 gives 90/360*6.2831852, about 1.5708.
        // gl_PointSize comes from position.z, so that component must hold the size in pixels.
        String vertex =
                "attribute vec4 position; \n" +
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
                        "    angle = iAngle/360.0 * 6.2831852;\n" +
                        "    texId = texIndex;\n" +
                        "    gl_PointSize = position.z;\n" +
                        "}\n\n";

        // texId is compared exactly with 1.0 to 6.0, so texIndex must carry whole numbers in that
        // range. Each sampler reads the texture unit its uniform names. Example: a texture alpha
        // of 0.5 and a position.w of 0.4 give an output alpha of 0.2 with aColor's RGB.
        String fragment =
                "precision mediump float;\n" +
                        "uniform sampler2D texOne;\n" +
                        "uniform sampler2D texTwo;\n" +
                        "uniform sampler2D texThree;\n" +
                        "uniform sampler2D texFour;\n" +
                        "uniform sampler2D texFive;\n" +
                        "uniform sampler2D texSix;\n" +
                        "varying float angle;\n" +
                        "varying float texId;\n" +
                        "varying vec4 colorFactor;\n" +
                        "void main() {\n" +
                        "   vec4 texColor;\n" +
                        "   vec2 texCoord = vec2(gl_PointCoord.x,gl_PointCoord.y);\n" +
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
                        "       float tempA = texColor.a * colorFactor.a;" +
                        "    gl_FragColor = vec4(colorFactor.r,colorFactor.g, colorFactor.b, tempA);\n" +
                        "}\n\n";
        //编译 着色器
        int vertexShader = FrameBuffers.compileShader(GLES20.GL_VERTEX_SHADER, vertex);

        // If either compile returns 0, the block below is skipped and program stays 0.
        int fragmentShader = FrameBuffers.compileShader(GLES20.GL_FRAGMENT_SHADER, fragment);
        //关联
        if (vertexShader != 0 && fragmentShader != 0){
            //创建 programID
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            //链接
            GLES20.glLinkProgram(program);
            // Attached shaders are only flagged here and are freed along with the program.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            final int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);

            // Lookups must follow glLinkProgram, because locations exist only in a linked program.
            positionLocation = GLES20.glGetAttribLocation(program, "position");
            mvpMatrixLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
            colorLocation = GLES20.glGetUniformLocation(program, "aColor");
        }
    }
}
