package com.xiaomi.android.bsp.ui.pen.algorithm.feature.onetrack;

/**
 * Algorithm track data callback interface.
 */
public interface AlgorithmTrackHelper {
    /**
     * Draw speed data callback.
     *
     * @param time Index of the draw speed range.
     */
    void trackDrawSpeed(int time);

    /**
     * Draw line length callback.
     *
     * @param length Index of the line length range.
     */
    void trackPathLength(int length);

    /**
     * Count one shape recognition result of the given shape type.
     */
    void trackShapeRecognize(int shapeType);

    /**
     * Count one OCR recognition.
     */
    void trackOCR();

    /**
     * Estimate data fit result callback.
     *
     * @param modelIndex Range index of the model output.
     * @param endIndex   Range index of the final output.
     * @param diffIndex  Range index of the difference between model and final output.
     */
    void trackEstimateResult(int modelIndex, int endIndex, int diffIndex);
}
