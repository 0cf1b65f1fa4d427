package com.dordabex.paintview.pen.render.opengl.program;

import android.opengl.GLES30;

import com.dordabex.paintview.pen.render.opengl.utils.GlMatrix;
import com.dordabex.paintview.pen.render.opengl.utils.ShaderProgramFactory;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a batch of textured point sprites in one call. Each point picks one of up to ten textures
 * by its texIndex value and is rotated by its iAngle value in degrees.
 */
public class MultiTexturePointProgram {
    public int programId;

    protected int positionLocation;
    protected int iAngleLocation;
    protected int texIndexLocation;
    protected int matrixLocation;
    protected int colorLocation;


    private int reservedInt = 0;
    private List<Integer> textureIds = new ArrayList<>();
    private float[] color = new float[]{0,0,0,0};

    public void createProgram(){
        // Each point's position packs x, y, point size in pixels (z) and alpha (w). Degrees become
        // radians through 6.2831852/360, so 90 gives about 1.5708.
        String vertex =
                "uniform float rectW; \n" +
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
                        "    colorFactor = vec4(aColor.rgb,position.w * aColor.a);\n" +
                        "    angle = iAngle/360.0 * 6.2831852;\n" +
                        "    texId = texIndex;\n" +
                        "    gl_PointSize = position.z;\n" +
                        "}\n\n";

        // The sprite is rotated about its centre: gl_PointCoord is shifted by -0.5, rotated, then
        // shifted back. Only the texture's alpha is used and rgb always comes from aColor, so the
        // textures act as masks. texIndex is 1-based: 1.0 selects texOne and 10.0 selects texTen.
        String fragment =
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
        programId = ShaderProgramFactory.createProgram(vertex, fragment);
        // Only these three locations are cached here; iAngle and texIndex are looked up again on
        // every draw.
        positionLocation = GLES30.glGetAttribLocation(programId, "position");
        matrixLocation = GLES30.glGetUniformLocation(programId, "uMVPMatrix");
        colorLocation = GLES30.glGetUniformLocation(programId, "aColor");
    }

    /**
     * The list is kept by reference, not copied. Its size, 1 to 10, decides how many samplers draw
     * binds; any other size binds none.
     */
    public void setTextureIds(List<Integer> textureIds) {
        this.textureIds = textureIds;
    }

    /**
     * Points are drawn into fbo. With clear set, the target is wiped to transparent first.
     */
    public void draw(boolean clear, int fbo, FloatBuffer pointsBuffer, FloatBuffer iAngleBuffer, FloatBuffer texIndexBuffer){
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fbo);
        if(clear) {
            GLES30.glClearColor(0, 0, 0, 0);
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
        }
        GLES30.glUseProgram(programId);
        GlMatrix.pushMatrix();

        // The translate and scale sit between push and pop, so they affect only this draw.
        GlMatrix.translate(FrameBuffers.translateX,FrameBuffers.translateY,0);
        GlMatrix.scale(FrameBuffers.scaleX,FrameBuffers.scaleY,1);

        // Client-side attribute pointers read from each buffer's current position, so all three
        // buffers are rewound.
        texIndexBuffer.position(0);
        iAngleBuffer.position(0);
        pointsBuffer.position(0);


        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD);

        // Colour blends over by source alpha, while alpha accumulates as srcA + dstA*(1-srcA). Two
        // 0.5 dabs give 0.75, not 0.5.
        GLES30.glBlendFuncSeparate(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);

        // 从最高的纹理单元向下依次绑定（case 有意贯穿）
        switch (textureIds.size()){
            // List index i goes to texture unit i and to the sampler for texIndex i+1. With size
            // 3, units 2, 1 and 0 feed texThree, texTwo and texOne.
            case 10:
                GLES30.glActiveTexture(GLES30.GL_TEXTURE9);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds.get(9));
                GLES30.glUniform1i(GLES30.glGetUniformLocation(programId, "texTen"), 9);
            case 9:
                GLES30.glActiveTexture(GLES30.GL_TEXTURE8);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds.get(8));
                GLES30.glUniform1i(GLES30.glGetUniformLocation(programId, "texNine"), 8);
            case 8:
                GLES30.glActiveTexture(GLES30.GL_TEXTURE7);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds.get(7));
                GLES30.glUniform1i(GLES30.glGetUniformLocation(programId, "texEight"), 7);
            case 7:
                GLES30.glActiveTexture(GLES30.GL_TEXTURE6);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds.get(6));
                GLES30.glUniform1i(GLES30.glGetUniformLocation(programId, "texSeven"), 6);
            case 6:
                GLES30.glActiveTexture(GLES30.GL_TEXTURE5);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds.get(5));
                GLES30.glUniform1i(GLES30.glGetUniformLocation(programId, "texSix"), 5);
            case 5:
                GLES30.glActiveTexture(GLES30.GL_TEXTURE4);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds.get(4));
                GLES30.glUniform1i(GLES30.glGetUniformLocation(programId, "texFive"), 4);
            case 4:
                GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds.get(3));
                GLES30.glUniform1i(GLES30.glGetUniformLocation(programId, "texFour"), 3);
            case 3:
                GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds.get(2));
                GLES30.glUniform1i(GLES30.glGetUniformLocation(programId, "texThree"), 2);
            case 2:
                GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds.get(1));
                GLES30.glUniform1i(GLES30.glGetUniformLocation(programId, "texTwo"), 1);
            case 1:
                GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds.get(0));
                GLES30.glUniform1i(GLES30.glGetUniformLocation(programId, "texOne"), 0);
                break;
        }
        // Uniforms are set after glUseProgram because they apply to the program in use.
        GLES30.glUniform4f(colorLocation, color[0],color[1],color[2],color[3]);
        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, GlMatrix.getMvpMatrix(), 0);


        //位置
        GLES30.glEnableVertexAttribArray(positionLocation);
        // A stride of 16 bytes is four floats per point: x, y, size and alpha.
        GLES30.glVertexAttribPointer(positionLocation, 4, GLES30.GL_FLOAT, false,16, pointsBuffer);
        //角度
        iAngleLocation = GLES30.glGetAttribLocation(programId, "iAngle");
        GLES30.glEnableVertexAttribArray(iAngleLocation);
        // Angle and texIndex carry one float per point, tightly packed.
        GLES30.glVertexAttribPointer(iAngleLocation, 1, GLES30.GL_FLOAT, false,4, iAngleBuffer);
        //纹理序号
        texIndexLocation = GLES30.glGetAttribLocation(programId, "texIndex");
        GLES30.glEnableVertexAttribArray(texIndexLocation);
        GLES30.glVertexAttribPointer(texIndexLocation, 1, GLES30.GL_FLOAT, false,4, texIndexBuffer);


        // The point count is the float count divided by four, so 400 floats draw 100 points.
        // iAngleBuffer and texIndexBuffer need at least that many floats.
        GLES30.glDrawArrays(GLES30.GL_POINTS, 0, pointsBuffer.capacity() / 4);

        GLES30.glDisable(GLES30.GL_BLEND);

        GlMatrix.popMatrix();
    }

    /**
     * The array is kept by reference, not copied. Its rgb sets every point's colour and the fourth
     * value scales each point's alpha.
     */
    public void setColor(float[] color) {
        this.color = color;
    }
}
