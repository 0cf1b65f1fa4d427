package xc.engine.core.graphics.opengl

import android.opengl.GLES20
import android.util.Log

object OpenGLShaderUtil {

    private const val TAG = "OpenGLShaderUtil"

    /** Compiles a shader of the given type; 0 when there is no source or it does not compile. */
    @JvmStatic
    fun createShader(type: Int, source: String?): Int {
        if (source.isNullOrEmpty()) {
            return 0
        }
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        if (status[0] == 0) {
            Log.e(TAG, "compile shader failed: " + GLES20.glGetShaderInfoLog(shader))
            GLES20.glDeleteShader(shader)
            return 0
        }
        return shader
    }

    /** Links the two shaders into a program; 0 when either is missing or linking fails. */
    @JvmStatic
    fun createProgram(vertexShader: Int, fragmentShader: Int): Int {
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0
        }
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, fragmentShader)
        GLES20.glLinkProgram(program)
        val status = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
        if (status[0] == 0) {
            Log.e(TAG, "link program failed: " + GLES20.glGetProgramInfoLog(program))
            GLES20.glDeleteProgram(program)
            return 0
        }
        return program
    }
}
