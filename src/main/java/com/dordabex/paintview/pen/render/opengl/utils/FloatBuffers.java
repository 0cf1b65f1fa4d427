package com.dordabex.paintview.pen.render.opengl.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Direct, native-order float buffers for GL vertex data.
 */
public class FloatBuffers {

    public static FloatBuffer allocate(int floatCount) {
        return ByteBuffer.allocateDirect(floatCount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
