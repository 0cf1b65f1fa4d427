/*
 * Composites two textures into one framebuffer by drawing a single textured quad, using a shader
 * pair taken from ShaderSources. createProgram compiles and links once and caches the attribute
 * and uniform handles. setTextures, setAlpha and setRect or setSize fill the state that
 * drawToFramebuffer reads, so all of them must run before the first draw. Each draw clears the
 * target to transparent, binds the first texture to unit 0 and the second to unit 1, and sends the
 * alpha as a uniform. The shader output then replaces the cleared pixels, because the blend
 * function passes the source through unchanged.
 */
package com.dordabex.paintview.pen.render.opengl.program;

import android.graphics.RectF;
import android.opengl.GLES30;

import com.dordabex.paintview.pen.render.opengl.utils.GlMatrix;
import com.dordabex.paintview.pen.render.opengl.utils.ShaderSources;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class DualTextureProgram {


    public int programId;
    protected int positionLocation;
    protected int coordLocation;
    // Matrix handle
    protected int matrixLocation;

    // Texture active handle
    protected int texture1Location;
    protected int texture2Location;
    // alpha handle
    protected int alphaLocation;

    // With vertex cache
    protected FloatBuffer vertexBuffer;

    protected FloatBuffer texCoordBuffer;

    // Texture cell
    private int texture1Id = 0;
    /**
     * Both ids start at 0 until setTextures runs, and binding 0 selects the default texture
     * object.
     */
    private int texture2Id = 0;

    // alpha value
    private float alpha = 0f;

    public static boolean enabled = true;

    public final void createProgram() {

        int vertexShaderId = FrameBuffers.compileShader(GLES30.GL_VERTEX_SHADER, ShaderSources.vertexShader);
        int fragmentShaderId = FrameBuffers.compileShader(GLES30.GL_FRAGMENT_SHADER, ShaderSources.fragmentShader);
        // When the fragment shader fails to compile (id 0), the method returns early, and
        // programId and every location keep their previous values.
        if (fragmentShaderId == 0) return;
        programId = GLES30.glCreateProgram();
        GLES30.glAttachShader(programId, vertexShaderId);
        GLES30.glAttachShader(programId, fragmentShaderId);
        GLES30.glLinkProgram(programId);
        // Deleting the shaders after linking only flags them for deletion; they stay alive while
        // they are attached to the program.
        GLES30.glDeleteShader(vertexShaderId);
        GLES30.glDeleteShader(fragmentShaderId);

        int[] status = new int[1];
        GLES30.glGetProgramiv(programId, GLES30.GL_LINK_STATUS, status, 0);

        // Get Location
        positionLocation = GLES30.glGetAttribLocation(programId, "vPosition");
        coordLocation = GLES30.glGetAttribLocation(programId, "vCoord");
        matrixLocation = GLES30.glGetUniformLocation(programId, "vMatrix");
        texture1Location = GLES30.glGetUniformLocation(programId, "vTexture1");
        texture2Location = GLES30.glGetUniformLocation(programId, "vTexture2");
        alphaLocation = GLES30.glGetUniformLocation(programId, "iAlpha");
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void drawToFramebuffer(int framebufferId) {

        // The program must be current before the uniform calls below, because glUniform writes to
        // the program in use.
        GLES30.glUseProgram(programId);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId);
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);

        // The matrix stack is pushed here and popped at the end of the method. No translate or
        // scale is applied, so the quad is drawn with the stack's current matrix as it is.
        GlMatrix.pushMatrix();
        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, GlMatrix.getMvpMatrix(), 0);

        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD);
        // ONE/ZERO for both color and alpha makes the blended result equal the fragment output, so
        // the shader's color and alpha overwrite the freshly cleared pixel.
        GLES30.glBlendFuncSeparate(GLES30.GL_ONE,GLES30.GL_ZERO, GLES30.GL_ONE,GLES30.GL_ZERO);

        GLES30.glUniform1f(alphaLocation, this.alpha);


        // Bind Texture
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture1Id);
        // A sampler uniform takes the texture unit index (0 here, 1 below), not the texture id.
        GLES30.glUniform1i(texture1Location, 0);

        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture2Id);
        GLES30.glUniform1i(texture2Location, 1);

        GLES30.glEnableVertexAttribArray(positionLocation);
        GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 0, vertexBuffer);

        GLES30.glEnableVertexAttribArray(coordLocation);
        GLES30.glVertexAttribPointer(coordLocation, 2, GLES30.GL_FLOAT, false, 0, texCoordBuffer);

        // Draw
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);

        GLES30.glDisableVertexAttribArray(positionLocation);
        GLES30.glDisableVertexAttribArray(coordLocation);

        GLES30.glDisable(GLES30.GL_BLEND);

        GlMatrix.popMatrix();
    }

    public final void setTextures(int texture1Id, int texture2Id) {
        this.texture1Id = texture1Id;
        this.texture2Id = texture2Id;
    }

    /**
     * Vertices go in the order top-left, bottom-left, top-right, bottom-right, paired with texture
     * coordinates (0,0), (0,1), (1,0), (1,1), so the rect's top edge samples texture row v=0. Both
     * buffers are direct and in native byte order so GL can read them, and each is rewound to
     * position 0 so reading starts at the first float.
     */
    public void setRect(RectF canvasRect){

        float[] vertices = {
                canvasRect.left,canvasRect.top,0,
                canvasRect.left,canvasRect.bottom,0,
                canvasRect.right,canvasRect.top,0,
                canvasRect.right,canvasRect.bottom,0
        };

        ByteBuffer buffer = ByteBuffer.allocateDirect(vertices.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        // transform float to buffer
        vertexBuffer = buffer.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);

        // (x , y)
        float[] texCoords = {
                0,0,
                0,1,
                1,0,
                1,1
        };

        ByteBuffer texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4);
        // Order by the hardware system
        texCoordBuffer.order(ByteOrder.nativeOrder());
        // Transform float to buffer
        this.texCoordBuffer = texCoordBuffer.asFloatBuffer();
        this.texCoordBuffer.put(texCoords);
        this.texCoordBuffer.position(0);
    }

    public void setSize(int width, int height) {
        RectF rectF = new RectF();
        // top is set to height and bottom to 0. So setSize(800, 600) yields the vertices (0,600),
        // (0,0), (800,600), (800,0), and texture row v=0 lands at y=600.
        rectF.left = 0;rectF.right = width;rectF.bottom = 0;rectF.top = height;
        setRect(rectF);
    }
}
