/*
 * Turns GLSL text into a linked GL program, and can also read that text from a raw resource.
 * createProgram compiles the vertex shader and then the fragment shader through loadShader,
 * attaches both and links them. Each step deletes the GL objects it created when it fails and
 * returns 0, so 0 is the only failure signal a caller needs to check. The GLES20 calls must run on
 * a thread with a current GL context.
 */
package com.dordabex.glcanvas.glEngine;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.dordabex.paintview.utils.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**加载glsl方法*/
public class ShaderUtil {
    private static final String TAG = "ShaderUtil";
    //读取raw资源中的文本，每行以换行符结尾
    public static String readRawTxt(Context context, int id) {
        InputStream inputStream = context.getResources().openRawResource(id);
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        StringBuffer sb = new StringBuffer();
        String line;
        try {
            // readLine drops the line terminator, so "\n" is added back to keep the GLSL line
            // structure; an empty resource yields an empty string.
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
            br.close();
        } catch (Exception e) {
            if (LogUtil.canLogE()) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
        return sb.toString();
    }

    /**
     * 创建shader
     * @param shaderType shader的类型  GLES20.GL_VERTEX_SHADER   GLES20.GL_FRAGMENT_SHADER
     * @param source   shader的脚本字符串
     * @return shader索引
     */
    public static int loadShader(int shaderType, String source) {

        //创建一个新shader
        int shader = GLES20.glCreateShader(shaderType);
        //若创建成功则加载shader
        if (shader != 0) {
            //加载shader的源代码
            GLES20.glShaderSource(shader, source);
            //编译shader
            GLES20.glCompileShader(shader);
            //存放编译状态的数组
            int[] compiled = new int[1];
            //获取Shader的编译情况
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A compile failure deletes the shader and returns 0, so callers never get a handle to
            // an uncompiled shader.
            if (compiled[0] != GLES20.GL_TRUE) {//若编译失败则显示错误日志并删除此shader
                Log.d(TAG, "shader compile error");
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * 创建着色器程序
     * @param vertexShader      顶点Shader脚本字符串
     * @param fragmentShader    片元Shader脚本字符串
     */
    public static int createProgram(String vertexShader, String fragmentShader) {
        //加载顶点Shader
        int vShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        // If the vertex shader fails, the method returns before the fragment shader is compiled,
        // so there is nothing to clean up.
        if (vShader == 0)
            return 0;
        //加载片元Shader
        int fShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        // The vertex shader is already compiled at this point and is deleted here so it does not
        // outlive the failed call.
        if (fShader == 0) {
            GLES20.glDeleteShader(vShader);
            return 0;
        }
        //创建一个渲染程序
        int program = GLES20.glCreateProgram();
        //若程序创建成功则向程序中加入顶点Shader与片元Shader
        if (program != 0) {
            //将顶点Shader加入程序
            GLES20.glAttachShader(program, vShader);
            //将片元Shader加入程序
            GLES20.glAttachShader(program, fShader);
            //连接程序
            GLES20.glLinkProgram(program);
            //存放链接状态的数组
            int[] linkStatus = new int[1];
            //获取program的链接情况                       (程序，状态的类型，存放输出结果的地方，偏移)
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            //若链接失败则报错并删除程序
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "link program error " + GLES20.glGetError());
                GLES20.glDeleteProgram(program);
                GLES20.glDeleteShader(vShader);
                GLES20.glDeleteShader(fShader);
                program = 0;
            }
        } else {
            // glCreateProgram returned 0, so both compiled shaders are deleted and 0 is returned.
            GLES20.glDeleteShader(vShader);
            GLES20.glDeleteShader(fShader);
        }
        // On success both shaders stay attached and are not deleted here.
        return program;
    }
}
