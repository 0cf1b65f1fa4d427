package com.xiaomi.android.bsp.ui.pen.algorithm.antline;

/**
 * Antline outline algorithm interface
 */
public interface OutlineAlgorithm {
    /**
     * Generate strokes to outline.
     *
     * @param xPoint x position.
     * @param yPoint y position.
     * @param length The ant line pen tip thickness.
     * @return outline contour float array.
     */
    float[] contourClipper(double[] xPoint, double[] yPoint, double length);

    /**
     * Clipper contour base on input strokes points.
     *
     * @param xPoint   The x position of stroke points.
     * @param yPoint   The y position of stroke points.
     * @param length   The ant line pen tip thickness.
     * @param isEraser Whether use in eraser mode.
     * @return The contour clipper points array.
     */
    float[] contourClipper(double[] xPoint, double[] yPoint, double length, boolean isEraser);
}
