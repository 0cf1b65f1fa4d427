/*
 * Draws round soft dabs as point sprites, each shaded in three colour bands from centre to edge.
 * Calls go in this order: init once on the GL thread, setParams with sizes and three RGBA colours,
 * drawTo to bind the target and program, then draw for each batch of points. draw never calls
 * glUseProgram itself, so it depends on drawTo having run since any other program was bound. All
 * points in one draw share one size and one colour set, and the shared FrameBuffers pan and zoom
 * apply to each draw.
 */
package com.dordabex.paintview.pen.render.opengl.program;

import android.opengl.GLES30;

import com.dordabex.paintview.pen.render.opengl.utils.GlMatrix;

import java.nio.FloatBuffer;

/***
 * 点精灵画笔的渲染
 */
public class PointPenRenderer {
    int vertexShader;
    int fragmentShader;
    public int program;
    protected int positionLocation;
    protected int color1Location;
    protected int color2Location;
    protected int color3Location;
    protected int matrixLocation;
    protected int minPenSizeLocation;
    protected int penBaseSizeLocation;
    protected int finalPenSizeDiffLocation;
    protected int finalRatioLocation;
    protected int penTypeLocation;
    /**
     * Sent to the shader as uniforms on every draw and held until the next setParams.
     */
    float minPenSize;
    float penBaseSize;
    float finalPenSizeDiff;
    float finalRatio;
    int penType;
    float color1[], color2[], color3[];
    public void init() {
        // The vertex shader sizes every point as max(minPenSize, penBaseSize) × finalRatio. It
        // also finds where the inner band ends as (radius - 3) / radius, with the radius taken as
        // half that max. With a max of 20 this gives (10 - 3) / 10 = 0.7. Only x and y of each
        // vertex reach gl_Position.
        vertexShader = FrameBuffers.compileShader(GLES30.GL_VERTEX_SHADER, vertexShaderCode);
        // The fragment shader discards everything outside the inscribed circle of radius 0.5. It
        // then shades by the distance d from the centre against p = vPercent.y × 0.5. Below p it
        // blends colour1 toward colour2 by d / p; beyond p it blends colour2 toward colour3 by (d
        // - p) / (0.5 - p). With p = 0.35, a fragment at d = 0.175 sits halfway between colour1
        // and colour2.
        fragmentShader = FrameBuffers.compileShader(GLES30.GL_FRAGMENT_SHADER, fragmentShaderCode);
        // If either compile fails, init returns with program still 0 and every location left at 0.
        if ((vertexShader == 0) || (fragmentShader == 0)) {
            return;
        }
        program = GLES30.glCreateProgram();
        GLES30.glAttachShader(program, vertexShader);
        GLES30.glAttachShader(program, fragmentShader);
        GLES30.glLinkProgram(program);
        // The deleted shaders stay attached to the program, so the linked program keeps working.
        GLES30.glDeleteShader(vertexShader);
        GLES30.glDeleteShader(fragmentShader);
        int[] liStatus = new int[1];
        GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, liStatus,0);
        color1Location = GLES30.glGetUniformLocation(program, "aColor1");
        color2Location = GLES30.glGetUniformLocation(program, "aColor2");
        color3Location = GLES30.glGetUniformLocation(program, "aColor3");
        positionLocation = GLES30.glGetAttribLocation(program, "position");
        matrixLocation = GLES30.glGetUniformLocation(program, "uMVPMatrix");
        minPenSizeLocation = GLES30.glGetUniformLocation(program, "minPenSize");
        penBaseSizeLocation = GLES30.glGetUniformLocation(program, "penBaseSize");
        finalPenSizeDiffLocation = GLES30.glGetUniformLocation(program, "finalPenSizeDiff");
        finalRatioLocation = GLES30.glGetUniformLocation(program, "finalRatio");
        penTypeLocation = GLES30.glGetUniformLocation(program, "penType");
    }

    /**
     * Stores the colour arrays themselves, not copies. draw reads indices 0 to 3, so each needs
     * four elements, and a shorter or null array throws there.
     */
    public void setParams(float minPenSize, float penBaseSize, float finalPenSizeDiff, float finalRatio, int penType, float color1[], float color2[], float color3[])
    {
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
     * Must come before draw: it binds the target, makes the program current and enables the
     * position attribute that draw feeds.
     */
    public void drawTo(int targetFrameBuffer)
    {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, targetFrameBuffer);
        useProgram();
    }

    public void draw(boolean clearFirst, FloatBuffer vertexBuffer)
    {
        if(clearFirst) {
            GLES30.glClearColor(0, 0, 0, 0.0f);
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
        }
        GlMatrix.pushMatrix();
        GlMatrix.translate(FrameBuffers.translateX, FrameBuffers.translateY, 0);
        // The shared pan and zoom go onto the pushed matrix before upload; popMatrix afterwards
        // removes them.
        GlMatrix.scale(FrameBuffers.scaleX, FrameBuffers.scaleY, 0);
        vertexBuffer.position(0);
        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, GlMatrix.getMvpMatrix(), 0);
        GLES30.glUniform4f(color1Location, color1[0], color1[1], color1[2], color1[3]);
        GLES30.glUniform4f(color2Location, color2[0], color2[1], color2[2], color2[3]);
        GLES30.glUniform4f(color3Location, color3[0], color3[1], color3[2], color3[3]);
        // When the max of minPenSize and penBaseSize is 6 or less, p is zero or negative. The
        // inner band is then empty and the whole dab fades from colour2 to colour3.
        GLES30.glUniform1f(minPenSizeLocation, minPenSize);
        GLES30.glUniform1f(penBaseSizeLocation, penBaseSize);
        GLES30.glUniform1f(finalPenSizeDiffLocation, finalPenSizeDiff);
        GLES30.glUniform1f(finalRatioLocation, finalRatio);
        GLES30.glUniform1i(penTypeLocation, penType);
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD);
        // Colour is blended source-over. For alpha the source adds to the destination scaled by
        // one minus source alpha, so 0.5 over 0.5 gives 0.75.
        GLES30.glBlendFuncSeparate(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        // Four floats (16 bytes) per point, with the count taken as capacity / 4. A buffer of
        // capacity 40 draws 10 points, so spare capacity is drawn too.
        GLES30.glVertexAttribPointer(positionLocation, 4, GLES30.GL_FLOAT, false, 4 * 4, vertexBuffer);
        GLES30.glDrawArrays(GLES30.GL_POINTS, 0, vertexBuffer.capacity() / 4);
        GlMatrix.popMatrix();
        GLES30.glDisable(GLES30.GL_BLEND);
    }

    /**
     * Enables the position attribute on each drawTo; draw never disables it.
     */
    public void useProgram()
    {
        GLES30.glUseProgram(program);
        GLES30.glEnableVertexAttribArray(positionLocation);
    }

    // 顶点着色器 VS
    private final String vertexShaderCode =
            "attribute vec4 position; \n" +
                    "uniform vec4 aColor1; \n" +
                    "uniform vec4 aColor2; \n" +
                    "uniform vec4 aColor3; \n" +
                    "\n" +
                    "uniform mat4 uMVPMatrix;\n" +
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
                    "float correctBallSize(float diff,float originSize){" +
                    "     float outSize = 0.0;\n" +
                    "     if(diff < 5.0){\n" +
                    "            if(diff < 4.0){\n" +
                    "                outSize = originSize * (1.35 - originSize/100.0);" +
                    "           }\n" +
                    "            else\n" +
                    "            {\n" +
                    "                outSize = originSize * 1.32;" +
                    "           }\n" +
                    "      }else\n" +
                    "     if(diff < 7.0){\n" +
                    "          outSize = originSize * (1.25 - originSize/100.0);" +
                    "      }else\n" +
                    "     if(diff < 9.0){\n" +
                    "          outSize = originSize * (1.16 - originSize/100.0);" +
                    "      }\n" +
                    "      else{\n" +
                    "          outSize = originSize * (1.18 - originSize/100.0);" +
                    "      }\n" +
                    "   return outSize;" +
                    "}" +
                    "void main()\n" +
                    "{\n" +
                    "     vColor1 = aColor1;\n" +
                    "     vColor2 = aColor2;\n" +
                    "     vColor3 = aColor3;\n" +
                    "     gl_Position = uMVPMatrix * vec4(position.x, position.y, 0.0, 1.0);\n" +
                    "     float inSize;\n" +
                    "     inSize = max(minPenSize,penBaseSize);" +
                    "     vPointSize = inSize * finalRatio;" +
                    "     vPercent = vec3(0.0, (inSize/2.0 - 3.0)/(inSize/2.0) ,1.0);\n" +
                    "     gl_PointSize = vPointSize;" +
                    "}\n" +
                    "\n";

    // 片段着色器 FS
    private final String fragmentShaderCode =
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
                    "       gl_FragColor = vec4(vColor1.r - (vColor1.r - vColor2.r) * factor,vColor1.g - (vColor1.g - vColor2.g) * factor, vColor1.b - (vColor1.b - vColor2.b) * factor, alpha);" +
                    "     }else if(percent <=dist && dist<0.5){\n" +
                    "       float factor = (dist-percent)/(0.5-percent);\n" +
                    "       float alpha = vColor2.a - (vColor2.a - vColor3.a) * factor;\n" +
                    "       gl_FragColor = vec4(vColor2.r - (vColor2.r - vColor3.r) * factor,vColor2.g - (vColor2.g - vColor3.g) * factor, vColor2.b - (vColor2.b - vColor3.b) * factor, alpha);" +
                    "     }else\n" +
                    "       gl_FragColor = vec4(0.0,0.0,0.0,0.0);\n" +
                    "}\n" +
                    "\n";
}
