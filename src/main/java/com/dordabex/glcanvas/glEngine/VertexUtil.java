package com.dordabex.glcanvas.glEngine;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**写顶点数据的buffer，加载图片纹理方法，绘制类型，*/
public class VertexUtil {
    private static final String TAG = "VertexUtil";

    //每个顶点的坐标数量
    private static final int COORDS_PER_VERTEX = 3;
    //每个材质顶点的坐标数量
    private static final int COORDS_PER_TEXTURE = 2;
    //每个压力值的坐标数量
    private static final int COORDS_PER_PRESSURE = 1;
    //一个浮点数四个字节
    private static final int FLOAT_SIZE = 4;
    //顶点的步幅（每一次读几个 4*3）
    private static final int vertexStride = COORDS_PER_VERTEX * FLOAT_SIZE;
    //纹理的步幅（每一次读几个 4*2）
    private static final int textureStride = COORDS_PER_TEXTURE * FLOAT_SIZE;
    //压力值的步幅（每一次读几个）
    private static final int pressureStride = COORDS_PER_PRESSURE * FLOAT_SIZE;

    /**
     * The view size is static and shared by every caller. setViewSize must run before the
     * coordinate conversions, or they divide by zero and give Infinity or NaN.
     */
    private static float viewHeight;
    private static float viewWidth;

    public static void setViewSize(float width, float height) {
        viewWidth = width;
        viewHeight = height;
    }

    public static float getViewHeight() {
        return viewHeight;
    }

    public static float getViewWidth() {
        return viewWidth;
    }

    /**
     * Maps a top-down pixel y to NDC y, with 0 → 1 and viewHeight → −1. For example, with
     * viewHeight 800, y = 200 gives 1 − 200/400 = 0.5.
     */
    public static float getScrollVertexCoordY(float y) {
        float transY = y / (viewHeight / 2f);
        transY = 1f - transY;
        return transY;
    }

    /**
     * Maps pixel x to NDC x. For example, with viewWidth 1000, x = 250 gives (250 − 500)/500 =
     * −0.5.
     */
    public static float getScrollVertexCoordX(float x) {
        float transX = x - viewWidth / 2f;
        transX = transX / (viewWidth / 2f);
        return transX;
    }

    /**
     * 写顶点信息的Buffer
     * @param vertexs 顶点位置数据
     * @return 定点buffer
     */
    public static FloatBuffer createBuffer(float[] vertexs) {
        // GL reads vertex data from native memory, so the buffer must be direct and in native byte
        // order.
        FloatBuffer vertexBuffer = ByteBuffer
                .allocateDirect(vertexs.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // The position is reset to 0 so GL reads from the first float.
        vertexBuffer.put(vertexs, 0, vertexs.length).position(0);
        return vertexBuffer;
    }

    /**
     * 加载图片纹理
     * @param bitmap 输入位图，为null时只创建纹理不上传图像
     * @return 生成的纹理ID
     */
    public static int createTexture(Bitmap bitmap) {
        int[] texture = new int[1];

        // Texture name 0 means generation failed. It is returned unchanged and no parameters are
        // set.
        GLES20.glGenTextures(1, texture, 0);
        if (texture[0] != 0) {
            //绑定纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
            //渲染效果与颜色融合方式，中心点读取颜色，采取他周边的颜色并取平均值
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            //GL_TEXTURE_MIN_FILTER 纹理缩小的解决方案 GL_LINEAR 线性插值
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            //GL_TEXTURE_WRAP_S 对x轴外部的处理 GL_TEXTURE_WRAP_T 对y轴外部的处理 GL_CLAMP_TO_EDGE 用边缘的颜色填充
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            // GL_LINEAR is used for minification, so the texture is complete without mipmaps, even
            // though only level 0 is uploaded.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // With a null bitmap the texture has no storage yet. It samples as incomplete until an
            // image is uploaded.
            if (bitmap != null) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            }
        }

        return texture[0];
    }

    /**
     * 向管线传输数据并以三角形带绘制四个顶点
     * @param program  render程序
     * @param aPosition 顶点坐标句柄
     * @param aTexture  材质坐标句柄
     * @param texture  材质纹理
     * @param vertexBuffer 顶点坐标缓冲
     * @param textureBuffer  材质纹理坐标缓冲
     */
    public static void drawBuffer(int program, int aPosition, int aTexture, int texture,
                                  FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        //将程序加入OpenGL环境中
        GLES20.glUseProgram(program);
        //加载顶点材质，将材质绑定到顶点渲染管线上
        if (texture > 0) {
            //GL_TEXTURE0 代表第一个纹理单元  GL_TEXTURE1 代表第二个纹理单元
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            //GL_TEXTURE_2D 仅仅对应纹理目标的绑定
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        }

        //将顶点坐标和纹理坐标数据传输给上下文
        //激活顶点Position属性
        GLES20.glEnableVertexAttribArray(aPosition);
        //激活材质属性
        GLES20.glEnableVertexAttribArray(aTexture);

        //准备顶点数据
        /*param1：必须是在render中定义的句柄
        param2：顶点的大小数量
        param3：顶点通常的格式
        param4：是否标准化
        param5：顶点步幅
        param6：顶点Buffer*/
        GLES20.glVertexAttribPointer(aPosition, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        //准备纹理数据
        /*param1：必须是在render中定义的句柄
        param2：顶点的大小数量
        param3：顶点通常的格式
        param4：是否标准化
        param5：顶点步幅
        param6：顶点Buffer*/
        GLES20.glVertexAttribPointer(aTexture, COORDS_PER_TEXTURE,
                GLES20.GL_FLOAT, false, textureStride, textureBuffer);
        //绘制，执行完则顶点输送完毕
        /* mode  GL_POINTS(点);  GL_LINES(线段);  GL_TRIANGLE_STRIP(三角形带); GL_TRIANGLES(三个顶点三角形);
           GL_LINE_STRIP(折线); GL_LINE_LOOP(闭合折线);  GL_TRIANGLE_FAN(扇面);
        first 从数组第几个顶点开始取数据.
        count 顶点的个数*/
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * @param pointsBuffer 顶点坐标缓冲
     * @param aPosition  顶点坐标句柄
     * @param pressureBuffer 压力数组缓冲
     * @param aPressure 压力数组句柄
     * @param elements_count 顶点数量
     * @param color   绘制颜色
     * @param aColor 颜色uniform句柄
     * @param texture 纹理ID
     * @param directionFlag 非0时每个顶点坐标带第四个分量
     */
    public static void drawPoint(FloatBuffer pointsBuffer, int aPosition, FloatBuffer pressureBuffer, int aPressure, int elements_count,
                                 float[] color, int aColor, int texture, float directionFlag) {
        // count is the number of floats per vertex in pointsBuffer, which is also the attribute
        // size.
        int count;
        // 定位顶点数据的初始位置
        pointsBuffer.position(0);

        // The texture binds to whichever texture unit is currently active. This method does not
        // call glUseProgram or enable the attribute arrays, so the caller must do both first.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);//绑定纹理

        //顶点颜色
        GLES20.glUniform4fv(aColor, 1, color, 0);

        // A nonzero directionFlag means each vertex is x, y, pressure, direction. That matches the
        // vec4 position that Vertex_GLSL unpacks.
        if (directionFlag != 0f) {
            count = COORDS_PER_VERTEX + 1;
        } else {
            count = COORDS_PER_VERTEX;
        }
        // A non-null pressureBuffer also forces 4 floats per vertex, whatever directionFlag is.
        if (pressureBuffer != null) {
            pressureBuffer.position(0);
            GLES20.glVertexAttribPointer(aPressure, COORDS_PER_PRESSURE,
                    GLES20.GL_FLOAT, false, pressureStride, pressureBuffer);
            count = COORDS_PER_VERTEX + 1;
        }

        // The stride is in bytes: 4 floats × 4 bytes = 16, or 3 × 4 = 12.
        int strides = count * FLOAT_SIZE;

        // pointsBuffer must hold at least elements_count × count floats.
        GLES20.glVertexAttribPointer(aPosition, count,
                GLES20.GL_FLOAT, false, strides, pointsBuffer);

        //绘制所有顶点数据
        //参数：1.图元类型，2.开始位置，3.顶点个数
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, elements_count);

        Log.d("element_count", "element count is " + elements_count);

    }

}
