/*
 * Keeps one global model, view and projection matrix for GL drawing, as column-major float arrays
 * built with android.opengl.Matrix. resetModel() must run before translate, rotate, scale or
 * pushMatrix, since the model matrix is null until then. Those calls compose onto it, and
 * pushMatrix and popMatrix save and restore it on a fixed stack. setLookAt() fills the view matrix
 * and a native-order buffer holding the eye position. getMvpMatrix() multiplies the three into one
 * shared result array.
 */
package com.dordabex.paintview.pen.render.opengl.utils;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlMatrix {

    private static float[] modelMatrix;
    private static float[] projectionMatrix = new float[16];
    private static float[] viewMatrix = new float[16];
    public static float[] eyePosition = new float[]{0, 0, 0};

    public static void resetModel() {
        modelMatrix = new float[16];
        // A rotation of 0 degrees yields the identity matrix.
        Matrix.setRotateM(modelMatrix, 0, 0f, 1, 0, 0);
    }

    public static void translate(float x, float y, float z) {
        Matrix.translateM(modelMatrix, 0, x, y, z);
    }

    public static void setOrtho(float left, float right, float top, float bottom, float far, float near) {
        Matrix.orthoM(projectionMatrix, 0, left, right, top, bottom, far, near);
    }

    public static void setLookAt(float eye_x, float eye_y, float eye_z, float eye_look_x, float eye_look_y, float eye_look_z,
                                 float eye_up_x, float eye_up_y, float eye_up_z) {
        Matrix.setLookAtM(viewMatrix, 0, eye_x, eye_y, eye_z, eye_look_x, eye_look_y, eye_look_z, eye_up_x, eye_up_y, eye_up_z);

        // The eye is copied into a 12-byte direct buffer, exactly three floats. Clearing resets
        // its position, native byte order is set before the float view is made, and the view is
        // rewound so readers start at x.
        eyeTemp[0] = eye_x;
        eyeTemp[1] = eye_y;
        eyeTemp[2] = eye_z;
        ((Buffer) eyeByteBuffer).clear();
        eyeByteBuffer.order(ByteOrder.nativeOrder());
        eyeBuffer = eyeByteBuffer.asFloatBuffer();
        eyeBuffer.put(eyeTemp);
        ((Buffer) eyeBuffer).position(0);
    }

    public static void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(modelMatrix, 0, angle, x, y, z);
    }

    public static float[] lightLocation = new float[]{0, 0, 0};

    public static void setLightLocation(float x, float y, float z) {
        lightLocation[0] = x;
        lightLocation[1] = y;
        lightLocation[2] = z;
    }

    public static void scale(float x, float y, float z) {
        Matrix.scaleM(modelMatrix, 0, x, y, z);

    }

    public static float[] identity() {
        return new float[]{1, 0, 0, 0,
                0, 1, 0, 0,
                0, 0, 1, 0,
                0, 0, 0, 1};
    }

    /**
     * Holds ten saved matrices and stackDepth -1 means empty, so an eleventh nested push, or a pop
     * on an empty stack, indexes out of bounds.
     */
    static float[][] matrixStack = new float[10][16];
    static int stackDepth = -1;

    public static void pushMatrix() {
        stackDepth++;
        for (int i = 0; i < 16; i++)
            matrixStack[stackDepth][i] = modelMatrix[i];
    }

    public static void popMatrix() {
        for (int i = 0; i < 16; i++)
            modelMatrix[i] = matrixStack[stackDepth][i];
        stackDepth--;
    }

    static ByteBuffer eyeByteBuffer = ByteBuffer.allocateDirect(12);
    public static FloatBuffer eyeBuffer;
    static float[] eyeTemp = new float[3];

    /**
     * The same array is reused by every getMvpMatrix() call, so a caller that keeps a result
     * across calls must copy it.
     */
    static float[] resultMatrix = new float[16];
    private static float[] viewModelMatrix = new float[16];

    /**
     * Computes projection × (view × model), so the model transform acts on vertices first and
     * projection last.
     */
    public static float[] getMvpMatrix() {
        Matrix.multiplyMM(viewModelMatrix, 0, viewMatrix, 0, modelMatrix, 0);
        Matrix.multiplyMM(resultMatrix, 0, projectionMatrix, 0, viewModelMatrix, 0);
        return resultMatrix;
    }

}
