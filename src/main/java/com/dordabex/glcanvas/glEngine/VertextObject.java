/*
 * Growable native-order direct float buffers that collect per-point data for GL drawing: a vertex
 * buffer, a texture buffer and a pressure buffer. All three share one point counter, index. Each
 * add method writes at index times the floats per point, then advances index. When the next write
 * would reach the current capacity, the method first allocates larger buffers and copies the bytes
 * already used. The add methods assume different vertex widths (3, 4, or the whole array as one
 * point), so one object should be filled by one kind of add between resets.
 */
package com.dordabex.glcanvas.glEngine;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**点位置数据Buffer自增分页处理*/
public class VertextObject {
    private static final String TAG = "VertextObject";
    /**
     * Current capacity in points; capacity is the step added on each growth.
     */
    private int initVertexCount = 1 * 1024;
    private int capacity = 1 * 1024;

    private FloatBuffer vertexBuffer = null;
    private FloatBuffer textureBuffer = null;
    private ByteBuffer vByteBuffer;
    private ByteBuffer tByteBuffer;

    private FloatBuffer pressureBuffer = null;
    private ByteBuffer pByteBuffer;

    /**
     * Number of points stored, and also the slot where the next write starts.
     */
    private int index;

    /**
     * An initsize of zero or less keeps the default of 1024 points.
     */
    public VertextObject(int initsize) {
        if (initsize > 0) {
            this.initVertexCount = initsize;
            this.capacity = initsize;
        }
        index = 0;
        //顶点按每个4个浮点数分配
        vByteBuffer = ByteBuffer.allocateDirect(this.initVertexCount * 4 * 4);
        vByteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = vByteBuffer.asFloatBuffer();

        pByteBuffer = ByteBuffer.allocateDirect(this.initVertexCount * 4);
        pByteBuffer.order(ByteOrder.nativeOrder());
        pressureBuffer = pByteBuffer.asFloatBuffer();

        tByteBuffer = ByteBuffer.allocateDirect(this.initVertexCount * 2 * 4);
        tByteBuffer.order(ByteOrder.nativeOrder());
        textureBuffer = tByteBuffer.asFloatBuffer();

    }

    /**
     * Only the write position is rewound: contents and capacity stay, and the next add overwrites
     * from point 0.
     */
    public void resetVertexBufferObject() {
        index = 0;
        vertexBuffer.position(0);
        pressureBuffer.position(0);
        textureBuffer.position(0);
    }



    /**
     * alphaData.length is taken as the number of points added, with 3 vertex floats and 2 texture
     * floats per point.
     */
    public void vertexBufferAddData(float[] vertexData, float[] textureData, float[] alphaData) {
        if ((vertexData == null) || (textureData == null) || (alphaData == null)) return;
        Log.d("vertex_detail", "x = " + vertexData[0] + " y = " + vertexData[1]);

        Log.d("add_data_point", "(index + alphaData.length) is " + (index + alphaData.length) + "\ninitVertexCount is "+ initVertexCount);

        // Growth adds one step only, so one call may add at most capacity more points than
        // currently fit. Example: index 1000, 30 points, capacity 1024 gives 1030 ≥ 1024, so the
        // buffers grow to 2048.
        if ((index + alphaData.length) >= initVertexCount) {
            initVertexCount += capacity;
            ByteBuffer newVByteBuffer = ByteBuffer.allocateDirect(this.initVertexCount * 3 * 4);
            newVByteBuffer.order(ByteOrder.nativeOrder());
            // Only the used bytes (index × 3 × 4) are copied into the new 3-floats-per-point
            // buffer.
            copyBytes(vByteBuffer, newVByteBuffer, index * 3 * 4);
            vByteBuffer = newVByteBuffer;
            vertexBuffer = vByteBuffer.asFloatBuffer();

            ByteBuffer newTByteBuffer = ByteBuffer.allocateDirect(this.initVertexCount * 2 * 4);
            newTByteBuffer.order(ByteOrder.nativeOrder());
            copyBytes(tByteBuffer, newTByteBuffer, index * 2 * 4);
            tByteBuffer = newTByteBuffer;
            textureBuffer = tByteBuffer.asFloatBuffer();

            ByteBuffer newPByteBuffer = ByteBuffer.allocateDirect(this.initVertexCount * 4);
            newPByteBuffer.order(ByteOrder.nativeOrder());
            copyBytes(pByteBuffer, newPByteBuffer, index * 4);
            pByteBuffer = newPByteBuffer;
            pressureBuffer = pByteBuffer.asFloatBuffer();

        }
        // Positions are set explicitly because a new asFloatBuffer view starts at 0.
        vertexBuffer.position(index * 3);
        textureBuffer.position(index * 2);
        pressureBuffer.position(index * 1);

        vertexBuffer.put(vertexData);
        textureBuffer.put(textureData);
        pressureBuffer.put(alphaData);

        index += alphaData.length;
        Log.d("index_is", "index is " + index );

    }

    /**
     * stride is the whole array length, so each call adds exactly one point and
     * vertexData.length/stride is 1; with a 4-float array, point n starts at float 4n.
     */
    public void shaderCalculateVertexBufferAdd(float[] vertexData) {
        if (vertexData == null) return;
        int stride = vertexData.length;

        if ((index + vertexData.length/stride) >= initVertexCount) {
            Log.d("add_data_point_mode", "extent buffer " + initVertexCount + " to " + (initVertexCount + capacity));
            initVertexCount += capacity;
            ByteBuffer newVByteBuffer = ByteBuffer.allocateDirect(this.initVertexCount * stride * 4);
            newVByteBuffer.order(ByteOrder.nativeOrder());
            copyBytes(vByteBuffer, newVByteBuffer, index * stride * 4);
            vByteBuffer = newVByteBuffer;
            vertexBuffer = vByteBuffer.asFloatBuffer();

        }
        vertexBuffer.position(index * stride );
        vertexBuffer.put(vertexData);
        index += vertexData.length/stride;

    }

    /**
     * Uses 4 vertex floats per point, the same width as the constructor, plus one pressure float;
     * the texture buffer is left untouched.
     */
    public void vertexBufferAddDataPointMode(float[] vertexData, float[] alphaData) {
        if ((vertexData == null) || (alphaData == null)) return;

        if ((index + alphaData.length) >= initVertexCount) {
            Log.d("add_data_point_mode", "extent buffer " + initVertexCount + " to " + (initVertexCount + capacity));
            initVertexCount += capacity;
            ByteBuffer newVByteBuffer = ByteBuffer.allocateDirect(this.initVertexCount * 4 * 4);
            newVByteBuffer.order(ByteOrder.nativeOrder());
            copyBytes(vByteBuffer, newVByteBuffer, index * 4 * 4);
            vByteBuffer = newVByteBuffer;
            vertexBuffer = vByteBuffer.asFloatBuffer();

            ByteBuffer newPByteBuffer = ByteBuffer.allocateDirect(this.initVertexCount * 4);
            newPByteBuffer.order(ByteOrder.nativeOrder());
            copyBytes(pByteBuffer, newPByteBuffer, index * 4);
            pByteBuffer = newPByteBuffer;
            pressureBuffer = pByteBuffer.asFloatBuffer();

        }
        vertexBuffer.position(index * 4);
        pressureBuffer.position(index * 1);

        vertexBuffer.put(vertexData);
        pressureBuffer.put(alphaData);

        index += alphaData.length;
        Log.d("index_is", "index is " + index );

    }



    /**
     * Same 3/2/1 layout as the three-array overload, but grows by appendCount instead of capacity.
     */
    public void vertexBufferAddData(float[] vertexData, float[] tempIndexs, float[] alphaData, int appendCount) {
        if ((vertexData == null) || (tempIndexs == null) || (alphaData == null)) return;
        if ((index + alphaData.length) >= initVertexCount) {
            initVertexCount += appendCount;
            ByteBuffer newVByteBuffer = ByteBuffer.allocateDirect(this.initVertexCount * 3 * 4);
            newVByteBuffer.order(ByteOrder.nativeOrder());
            copyBytes(vByteBuffer, newVByteBuffer, index * 3 * 4);
            vByteBuffer = newVByteBuffer;
            vertexBuffer = vByteBuffer.asFloatBuffer();

            ByteBuffer newTByteBuffer = ByteBuffer.allocateDirect(this.initVertexCount * 2 * 4);
            newTByteBuffer.order(ByteOrder.nativeOrder());
            copyBytes(tByteBuffer, newTByteBuffer, index * 2 * 4);
            tByteBuffer = newTByteBuffer;
            textureBuffer = tByteBuffer.asFloatBuffer();

            ByteBuffer newPByteBuffer = ByteBuffer.allocateDirect(this.initVertexCount * 4);
            newPByteBuffer.order(ByteOrder.nativeOrder());
            copyBytes(pByteBuffer, newPByteBuffer, index * 4);
            pByteBuffer = newPByteBuffer;
            pressureBuffer = pByteBuffer.asFloatBuffer();

        }
        vertexBuffer.position(index * 3);
        textureBuffer.position(index * 2);
        pressureBuffer.position(index * 1);

        vertexBuffer.put(vertexData);
        textureBuffer.put(tempIndexs);
        pressureBuffer.put(alphaData);

        index += alphaData.length;
    }

    /**
     * The returned buffer is replaced on growth and its position is left after the last put, so
     * callers re-fetch it after adding and rewind it before passing it to GL.
     */
    public FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    public FloatBuffer getTextureBuffer() {
        return textureBuffer;
    }

    public FloatBuffer getPressureBuffer() {
        return pressureBuffer;
    }


    /**
     * Point count, used as the glDrawArrays vertex count.
     */
    public int getElementsCount() {
        return index;
    }

    /**
     * Duplicates leave the callers' positions and limits alone; the first length bytes of src go
     * to the start of dst, which must hold at least length bytes.
     */
    private static void copyBytes(ByteBuffer src, ByteBuffer dst, int length) {
        ByteBuffer s = src.duplicate();
        s.clear();
        s.limit(length);
        ByteBuffer d = dst.duplicate();
        d.clear();
        d.put(s);
    }



}
