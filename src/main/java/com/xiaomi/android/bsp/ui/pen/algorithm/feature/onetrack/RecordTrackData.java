/*
 * Counts algorithm events in histogram buckets and hands them out as a map of OneTrack parameters.
 * Each bucket-array track method adds one to the bucket chosen by its index and silently drops
 * indexes outside that array. Every instance method that touches the counts is synchronized on the
 * instance, so collectData can read and reset them without losing a concurrent increment.
 */
package com.xiaomi.android.bsp.ui.pen.algorithm.feature.onetrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the algorithm track data.
 */
public class RecordTrackData implements AlgorithmTrackHelper {
    private static final String PARAM_ALGO_ESTIMATE_MODEL_POINT_RANGE_NUM =
            "algo_estimate_model_point_range_num";
    private static final String PARAM_ALGO_ESTIMATE_FINAL_POINT_RANGE_NUM =
            "algo_estimate_final_point_range_num";
    private static final String PARAM_ALGO_ESTIMATE_DIFF_POINT_RANGE_NUM =
            "algo_estimate_diff_point_range_num";
    private static final String PARAM_ALGO_ESTIMATE_SPEED_RANGE_NUM = "algo_estimate_speed_range_num";
    private static final String PARAM_ALGO_ESTIMATE_PATH_LENGTH_RANGE_NUM =
            "algo_estimate_path_length_range_num";
    private static final String PARAM_ALGO_OCR_NUM = "algo_ocr_num";
    private static final String PARAM_ALGO_SHAPE_TYPE_NUM = "algo_shape_type_num";

    private long ocrNum;

    /**
     * Maps each recognized shape type to how often it was seen; any int is accepted, unlike the
     * fixed bucket arrays.
     */
    private final Map<Integer, Long> shapeTypeResultNum = new HashMap<>();
    /**
     * Bucket counts: speed has indexes 0 to 5, path length 0 to 4, model and final output 0 to 3,
     * and difference 0 to 4.
     */
    private final long[] drawSpeedRangeNum = new long[6];
    private final long[] drawLineRangeNum = new long[5];
    private final long[] modelOutRangeNum = new long[4];
    private final long[] estimateOutRangeNum = new long[4];
    private final long[] estimateOutDiffRangeNum = new long[5];

    /**
     * Array generator for Stream.toArray, sizing the boxed Long array to the stream length.
     */
    public static Long[] createLongArray(int n) {
        return new Long[n];
    }

    private static List<Long> arrayToList(long[] array) {
        // Boxes each count in order and wraps the array with Arrays.asList, giving a fixed-size
        // list; {0, 3, 1} becomes [0, 3, 1].
        return Arrays.asList(Arrays.stream(array).boxed().toArray(RecordTrackData::createLongArray));
    }

    private static boolean isNotEmpty(long[] array) {
        if (array == null || array.length == 0) {
            return true;
        }

        // Reports true as soon as one bucket is nonzero, so an all-zero histogram is left out of
        // the map.
        for (long value : array) {
            if (value != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collect the track data; the data is reset once anything was collected.
     *
     * @return The record data map.
     */
    public synchronized Map<String, Object> collectData() {
        // Holds at most seven keys, one per parameter.
        HashMap<String, Object> map = new HashMap<>(8);
        if (ocrNum != 0) {
            map.put(PARAM_ALGO_OCR_NUM, ocrNum);
        }
        if (!shapeTypeResultNum.isEmpty()) {
            // Flattened into type, count pairs, so type 2 seen 4 times and type 7 seen once give
            // [2, 4, 7, 1], in HashMap iteration order.
            List<Long> list = new ArrayList<>(shapeTypeResultNum.size() * 2);
            for (Map.Entry<Integer, Long> entry : shapeTypeResultNum.entrySet()) {
                list.add(Long.valueOf((long) entry.getKey()));
                list.add(entry.getValue());
            }
            map.put(PARAM_ALGO_SHAPE_TYPE_NUM, list);
        }

        if (isNotEmpty(drawSpeedRangeNum)) {
            map.put(PARAM_ALGO_ESTIMATE_SPEED_RANGE_NUM, arrayToList(drawSpeedRangeNum));
        }

        if (isNotEmpty(drawLineRangeNum)) {
            map.put(PARAM_ALGO_ESTIMATE_PATH_LENGTH_RANGE_NUM, arrayToList(drawLineRangeNum));
        }
        if (isNotEmpty(modelOutRangeNum)) {
            map.put(PARAM_ALGO_ESTIMATE_MODEL_POINT_RANGE_NUM, arrayToList(modelOutRangeNum));
        }
        if (isNotEmpty(estimateOutRangeNum)) {
            map.put(PARAM_ALGO_ESTIMATE_FINAL_POINT_RANGE_NUM, arrayToList(estimateOutRangeNum));
        }
        if (isNotEmpty(estimateOutDiffRangeNum)) {
            map.put(PARAM_ALGO_ESTIMATE_DIFF_POINT_RANGE_NUM, arrayToList(estimateOutDiffRangeNum));
        }
        // Counts are cleared only when something was reported; the reset runs under the same lock,
        // so no increment lands between reading and clearing.
        if (!map.isEmpty()) {
            resetData();
        }
        return map;
    }

    /**
     * Reset the tracker data.
     * 重置埋点事件。
     */
    public synchronized void resetData() {
        ocrNum = 0;
        shapeTypeResultNum.clear();
        Arrays.fill(drawSpeedRangeNum, 0);
        Arrays.fill(drawLineRangeNum, 0);
        Arrays.fill(modelOutRangeNum, 0);
        Arrays.fill(estimateOutRangeNum, 0);
        Arrays.fill(estimateOutDiffRangeNum, 0);
    }

    @Override
    public synchronized void trackDrawSpeed(int time) {
        // An index of 6 or -1 is ignored rather than thrown.
        if (time < drawSpeedRangeNum.length && time >= 0) {
            drawSpeedRangeNum[time] += 1;
        }
    }

    @Override
    public synchronized void trackEstimateResult(int modelIndex, int finalIndex, int diffIndex) {
        if (modelIndex < modelOutRangeNum.length && modelIndex >= 0) {
            modelOutRangeNum[modelIndex] += 1;
        }

        if (finalIndex < estimateOutRangeNum.length && finalIndex >= 0) {
            estimateOutRangeNum[finalIndex] += 1;
        }

        if (diffIndex < estimateOutDiffRangeNum.length && diffIndex >= 0) {
            estimateOutDiffRangeNum[diffIndex] += 1;
        }
    }

    @Override
    public synchronized void trackOCR() {
        ocrNum++;
    }

    @Override
    public synchronized void trackPathLength(int range) {
        if (range < drawLineRangeNum.length && range >= 0) {
            drawLineRangeNum[range] += 1;
        }
    }

    @Override
    public synchronized void trackShapeRecognize(int shapeType) {
        // Starts an unseen type at 0, so its first call stores 1.
        Long orDefault = shapeTypeResultNum.getOrDefault(shapeType, 0L);
        shapeTypeResultNum.put(shapeType, ++orDefault);
    }
}
