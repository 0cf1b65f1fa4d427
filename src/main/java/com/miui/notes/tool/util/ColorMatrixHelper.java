/*
 * Builds a 4x5 ColorMatrix array that replaces each pixel's RGB with the given colour's channels
 * and keeps its alpha.
 */
package com.miui.notes.tool.util;

import android.graphics.Color;

public class ColorMatrixHelper {
    public static float[] colorToMatrix(int value) {
        return new float[]{
                0, 0, 0, 0, Color.red(value),
                0, 0, 0, 0, Color.green(value),
                0, 0, 0, 0, Color.blue(value),
                0, 0, 0, 1, 0
        };
    }
}
