/*
 * Draws a stroke as round point sprites whose size follows a per-point value and whose color fades
 * from a first color at the center, through a second, to a third at the rim. The shaders are built
 * inline, and createProgram links them and caches every handle. A caller stores the sizing values
 * and colors with setParams, then calls beginDraw to bind the framebuffer, make the program
 * current and enable the position array. It then calls draw, which pushes the shared GlMatrix
 * stack, applies the FrameBuffers translate and scale, uploads the uniforms and issues one
 * GL_POINTS call before popping.
 */
package com.dordabex.paintview.pen.render.opengl.program;

import android.opengl.GLES30;

import com.dordabex.paintview.pen.render.opengl.utils.GlMatrix;

import java.nio.FloatBuffer;

public class GradientPenProgram {


    // Program handler
    public int programId;

    // Condition handler
    protected int positionLocation;
    // Matrix handler
    protected int matrixLocation;

    protected int color1Location;
    protected int color2Location;
    protected int color3Location;

    protected int minPenSizeLocation;
    protected int penBaseSizeLocation;
    protected int finalPenSizeDiffLocation;
    protected int finalRatioLocation;
    protected int penTypeLocation;

/////////////////////////////////////////// Variables ///////////////////////////////////////////
    float minPenSize;
    float penBaseSize;
    float finalPenSizeDiff;
    float finalRatio;
    int penType;
    float[] color1;
    float[] color2;
    float[] color3;

/////////////////////////////////////////// Building methods ///////////////////////////////////////////

    /**
     * Create Program
     */
    public void createProgram() {

        // Vertex shaders
        // Attention:
        // Don't use float test = 1 * Two int number, It may be error, Use float test = 1.0 * Two int number
        String vertexShader =
                "attribute vec4 position; \n" +
                        "\n" +
                        "uniform mat4 uMVPMatrix;\n" +
                        "uniform vec4 aColor1; \n" +
                        "uniform vec4 aColor2; \n" +
                        "uniform vec4 aColor3; \n" +
                        "uniform float minPenSize;\n" +
                        "uniform float penBaseSize;\n" +
                        "uniform float finalPenSizeDiff;\n" +
                        "uniform float finalRatio;\n" +
                        "uniform int penType;\n" +
                        "varying vec4 vColor1; \n" +
                        "varying vec4 vColor2; \n" +
                        "varying vec4 vColor3; \n" +
                        "varying vec3 vPercent; \n" +
                        "varying float vPointSize; \n" +



                        "float correctPenSize(float diff,float originSize){" +
                          "     float outSize = originSize;\n" +
                          "     if(diff < 7.0){\n" +
                          "            if(originSize < 2.3){\n" +
                          "               outSize = 2.3 * 1.25;" +
                          "           }\n" +
                          "            else\n" +
                          "            {\n" +
                          "                outSize = originSize * (1.17 - originSize/100.0);" +
                          "           }\n" +
                          "      }else\n" +
                          "     if(diff < 9.0){\n" +
                          "            if(originSize < 2.3){\n" +
                          "               outSize = 2.3 * 1.25;" +
                          "           }\n" +
                          "            else\n" +
                          "            {\n" +
                          "                outSize = originSize * (1.165 - originSize/100.0);" +
                          "           }\n" +
                          "      }\n" +
                          "      else{\n" +
                          "            if(originSize < 2.3){\n" +
                          "               outSize = 2.3 * 1.25;" +
                          "           }\n" +
                          "            \n" +
                          "           else if(originSize < 8.0){\n" +
                          "               outSize = originSize * (1.21 - originSize/100.0);" +
                          "           }\n" +
                          "      }\n" +
                          "   return outSize;" +
                          "}"+
                        "void main()\n" +
                        "{\n" +
                        "     vColor1 = aColor1;\n" +
                        "     vColor2 = aColor2;\n" +
                        "     vColor3 = aColor3;\n" +
                        "     gl_Position = uMVPMatrix * vec4(position.x, position.y, 0.0, 1.0);\n" +
                        "     float inSize;\n" +
                        "     inSize = max(minPenSize,(penBaseSize + finalPenSizeDiff * position.z) * finalRatio);" +
                        "     vPointSize = correctPenSize(finalPenSizeDiff,inSize);" +
                        "     vPercent = vec3(0.0, (inSize/2.0 - 3.0)/(inSize/2.0) ,1.0);\n" +
                        "     gl_PointSize = vPointSize;" +
                        "}\n\n";

        // Fragment shaders
        String fragmentShader =
                "precision mediump float;\n" +
                        "varying vec4 vColor1; \n" +
                        "varying vec4 vColor2; \n" +
                        "varying vec4 vColor3; \n" +
                        "varying vec3 vPercent; \n" +
                        "varying float vPointSize; \n" +
                        "void main() {\n" +
                        "   vec2 center = vec2(gl_PointCoord.x + 0.0, gl_PointCoord.y  + 0.0); \n" +
                        "   if (length(gl_PointCoord - vec2(0.5,0.5)) > 0.5) {\n" +
                        "        discard;\n" +
                        "    }\n" +
                        "    float dist = length(gl_PointCoord - vec2(0.5));\n" +
                        "    float smallPointAlpha = 1.0 -smoothstep(0.0, 0.5, dist);\n" +
                        "    float percent = vPercent.y * 0.5;\n" +
                        "    \n" +
                        "    if(0.0<=dist && dist< percent){" +
                        "        float factor = dist/percent;\n" +
                        "       float alpha = vColor1.a - (vColor1.a - vColor2.a) * factor;\n" +
                        "       if(vPointSize <= 5.0)\n" +
                        "           alpha = smallPointAlpha;\n" +
                        "       gl_FragColor = vec4(vColor1.r - (vColor1.r - vColor2.r) * factor,vColor1.g - (vColor1.g - vColor2.g) * factor, vColor1.b - (vColor1.b - vColor2.b) * factor, alpha);" +
                        "     }else if(percent <=dist && dist<0.5){\n"+
                        "       float factor = (dist-percent)/(0.5-percent);\n" +
                        "       float alpha = vColor2.a - (vColor2.a - vColor3.a) * factor;\n" +
                        "       if(vPointSize <= 5.0)\n" +
                        "           alpha = smallPointAlpha;\n" +
                        "       gl_FragColor = vec4(vColor2.r - (vColor2.r - vColor3.r) * factor,vColor2.g - (vColor2.g - vColor3.g) * factor, vColor2.b - (vColor2.b - vColor3.b) * factor, alpha);" +
                        "     }else\n" +
                        "       gl_FragColor = vec4(0.0,0.0,0.0,0.0);\n" +
        "}\n\n";


        // Compile
        int vertexId = FrameBuffers.compileShader(GLES30.GL_VERTEX_SHADER,vertexShader );
        int fragId = FrameBuffers.compileShader(GLES30.GL_FRAGMENT_SHADER,fragmentShader );
        // Both shaders are compiled before any program is created. If either id is 0, both are
        // deleted and the method returns with programId unchanged.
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
        color1Location = GLES30.glGetUniformLocation(programId, "aColor1");
        color2Location = GLES30.glGetUniformLocation(programId, "aColor2");
        color3Location = GLES30.glGetUniformLocation(programId, "aColor3");
        minPenSizeLocation = GLES30.glGetUniformLocation(programId, "minPenSize");
        penBaseSizeLocation = GLES30.glGetUniformLocation(programId, "penBaseSize");
        finalPenSizeDiffLocation = GLES30.glGetUniformLocation(programId, "finalPenSizeDiff");
        finalRatioLocation = GLES30.glGetUniformLocation(programId, "finalRatio");
        penTypeLocation = GLES30.glGetUniformLocation(programId, "penType");
    }

/////////////////////////////////////////// Using methods ///////////////////////////////////////////

    public void setParams(float minPenSize,float penBaseSize,float finalPenSizeDiff,float finalRatio,int penType,float[] color1, float[] color2, float[] color3){
        // The arrays are stored by reference, so changes the caller makes to them later show up in
        // the next draw.
        this.minPenSize = minPenSize;
        this.penBaseSize = penBaseSize;
        this.finalPenSizeDiff = finalPenSizeDiff;
        this.finalRatio = finalRatio;
        this.penType = penType;
        this.color1 = color1;
        this.color2 = color2;
        this.color3 = color3;
    }

    /**
     * Must precede draw: draw neither binds a framebuffer nor calls glUseProgram, and it relies on
     * the position array enabled here.
     */
    public void beginDraw(int fboId){
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fboId);
        useProgram();
    }

    /**
     * With isFirst, the bound target is cleared to transparent so a new stroke starts empty;
     * otherwise points are blended over what earlier calls drew.
     */
    public void draw(boolean isFirst,FloatBuffer penCoordsBuffer) {
        if (isFirst) {
             GLES30.glClearColor( 0.0f, 0.0f, 0.0f, 0.0f);
             GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
        }

        GlMatrix.pushMatrix();
        // The FrameBuffers offset and scale are applied to a pushed copy of the shared matrix, so
        // popMatrix below restores it for other programs.
        GlMatrix.translate(FrameBuffers.translateX, FrameBuffers.translateY, 0);
        GlMatrix.scale(FrameBuffers.scaleX, FrameBuffers.scaleY, 1);

        // The buffer is rewound so the GL pointer starts at the first float.
        penCoordsBuffer.position(0);

        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, GlMatrix.getMvpMatrix(), 0);
        // In the fragment shader, pixels farther than 0.5 from the sprite center are discarded.
        // Inside, a dist below percent = vPercent.y * 0.5 blends color1 toward color2 by
        // dist/percent, and a dist from percent up to 0.5 blends color2 toward color3. When the
        // corrected size is 5 or less, alpha is replaced by 1 - smoothstep(0, 0.5, dist), giving a
        // soft dot.
        GLES30.glUniform4f(color1Location, color1[0], color1[1], color1[2], color1[3]);
        GLES30.glUniform4f(color2Location, color2[0], color2[1], color2[2], color2[3]);
        GLES30.glUniform4f(color3Location, color3[0], color3[1], color3[2], color3[3]);

        // The vertex shader computes inSize = max(minPenSize, (penBaseSize + finalPenSizeDiff * z)
        // * finalRatio) for each point. For example, minPenSize 1, penBaseSize 4, finalPenSizeDiff
        // 6, z 0.5 and finalRatio 1 give inSize 7. Then vPercent.y = (3.5 - 3) / 3.5 ≈ 0.143, so
        // the inner band ends at dist ≈ 0.071. Below inSize 6, vPercent.y is negative, so only the
        // outer color2-to-color3 band is drawn.
        GLES30.glUniform1f(minPenSizeLocation, minPenSize);
        GLES30.glUniform1f(penBaseSizeLocation, penBaseSize);
        // correctPenSize turns inSize into gl_PointSize, using finalPenSizeDiff to pick a band. A
        // size under 2.3 becomes 2.875. Otherwise the size is multiplied by 1.17 - size/100 when
        // diff < 7, or by 1.165 - size/100 when diff < 9. When diff is 9 or more, only sizes under
        // 8 are multiplied, by 1.21 - size/100, and larger sizes stay as they are. With diff 6 and
        // inSize 7 the result is 7 * 1.10 = 7.7. The color bands use the uncorrected inSize, while
        // the point size and the 5.0 test use the corrected one.
        GLES30.glUniform1f(finalPenSizeDiffLocation, finalPenSizeDiff);
        GLES30.glUniform1f(finalRatioLocation, finalRatio);
        GLES30.glUniform1i(penTypeLocation, penType);

        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD);
        // Color uses standard over compositing. Alpha accumulates as srcA + dstA * (1 - srcA), so
        // overlapping points build coverage toward 1 without exceeding it.
        GLES30.glBlendFuncSeparate(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA,
                GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);


        // A stride of 12 bytes means three floats per point: x, y, and a z that only scales the
        // size. The count is capacity/3, so the whole buffer is drawn regardless of its limit, and
        // any trailing floats beyond a multiple of 3 are ignored.
        GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 4 * 3, penCoordsBuffer);
        GLES30.glDrawArrays(GLES30.GL_POINTS, 0, penCoordsBuffer.capacity()/3);

        GlMatrix.popMatrix();

        GLES30.glDisable(GLES30.GL_BLEND);
        // Desktop GL point smoothing enums, not defined in GLES30
        GLES30.glDisable(2832);
        GLES30.glDisable(3153);
    }

    public void useProgram(){
        GLES30.glUseProgram(programId);
        GLES30.glEnableVertexAttribArray(positionLocation);
    }
}
