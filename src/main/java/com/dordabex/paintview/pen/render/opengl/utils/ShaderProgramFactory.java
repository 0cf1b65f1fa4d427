/*
 * Compiles a vertex and a fragment shader through FrameBuffers.compileShader, links them into a
 * GLES 3.0 program and returns its id. On any failure it returns 0 after deleting what it created.
 * Calls need a current GL context on the calling thread.
 */
package com.dordabex.paintview.pen.render.opengl.utils;

import android.opengl.GLES30;

import com.dordabex.paintview.pen.render.opengl.program.FrameBuffers;
import com.dordabex.paintview.pen.render.opengl.program.GlLog;

/**
 * Compiles a vertex and a fragment shader and links them into a program.
 */
public class ShaderProgramFactory {

    /**
     * @return the program id, or 0 when a shader does not compile or the program does not link
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = FrameBuffers.compileShader(GLES30.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = FrameBuffers.compileShader(GLES30.GL_FRAGMENT_SHADER, fragmentSource);
        // If either shader failed, both are deleted; GL ignores deleting id 0, so the shader that
        // did compile is freed without a separate check.
        if (vertexShader == 0 || fragmentShader == 0) {
            GLES30.glDeleteShader(vertexShader);
            GLES30.glDeleteShader(fragmentShader);
            return 0;
        }
        int program = GLES30.glCreateProgram();
        if (program == 0) {
            GLES30.glDeleteShader(vertexShader);
            GLES30.glDeleteShader(fragmentShader);
            return 0;
        }
        GLES30.glAttachShader(program, vertexShader);
        GLES30.glAttachShader(program, fragmentShader);
        GLES30.glLinkProgram(program);
        // Deleting attached shaders only flags them, and they are freed with the program, so the
        // linked program keeps working.
        GLES30.glDeleteShader(vertexShader);
        GLES30.glDeleteShader(fragmentShader);
        int[] linked = new int[1];
        GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, linked, 0);
        // A link failure is logged with the program info log and the program is deleted, so
        // callers only ever get a linked id or 0.
        if (linked[0] != GLES30.GL_TRUE) {
            GlLog.logError(1, "Could not link program:" + GLES30.glGetProgramInfoLog(program));
            GLES30.glDeleteProgram(program);
            return 0;
        }
        return program;
    }
}
