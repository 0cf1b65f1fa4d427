/*
 * Holds a pen's current color and size, the lists of sizes and colors to pick from, and the
 * selected index into each list. The four-argument constructor derives the current color and size
 * from those indices. Later setters change values and indices separately, so callers keep them in
 * step.
 */
package com.miui.penengine.stylus.view;

import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * 笔的配置信息bean
 */
public class PenBean {
    // 笔颜色
    private int mPenColor;
    // 笔粗细
    private int mPenSize;
    // 笔粗细列表
    private int[] mPenSizeArray;
    // 笔颜色列表
    private int[] mDefaultColorArray;
    // 选中的颜色的索引
    private int mCheckedItemIndex;
    // 选中的粗细的索引
    private int mCheckedSizeIndex;

    /**
     * Both indices must be in range of their arrays or an ArrayIndexOutOfBoundsException is
     * thrown; the arrays are stored as given, not copied.
     */
    public PenBean(int[] defaultPenSizeArray, int checkedSizeIndex, int[] defaultColorArray, int checkedItemIndex) {
        mPenSizeArray = defaultPenSizeArray;
        mCheckedSizeIndex = checkedSizeIndex;
        mPenSize = defaultPenSizeArray[checkedSizeIndex];
        mDefaultColorArray = defaultColorArray;
        mCheckedItemIndex = checkedItemIndex;
        mPenColor = defaultColorArray[checkedItemIndex];
    }

    /**
     * Leaves both arrays null, so getCurrentColor, getPenSizeFromIndex and
     * setDefaultColorArray(int, int) throw until arrays are set.
     */
    public PenBean() {
    }

    /**
     * Writes into the stored array, which is the same object the caller passed in.
     */
    public void setDefaultColorArray(int index, int newColor) {
        mDefaultColorArray[index] = newColor;
    }

    public int getPenColor() {
        return mPenColor;
    }

    public void setPenColor(int penColor) {
        mPenColor = penColor;
    }

    public int getPenSize() {
        return mPenSize;
    }

    public void setPenSize(int penSize) {
        mPenSize = penSize;
    }

    public int[] getDefaultColorArray() {
        return mDefaultColorArray;
    }

    public void setDefaultColorArray(int[] defaultColorArray) {
        mDefaultColorArray = defaultColorArray;
    }

    public int[] getDefaultPenSizeArray() {
        return mPenSizeArray;
    }

    public void setDefaultPenSizeArray(int[] defaultPenSizeArray) {
        mPenSizeArray = defaultPenSizeArray;
    }

    public int getCheckedItemIndex() {
        return mCheckedItemIndex;
    }

    public void setCheckedItemIndex(int checkedItemIndex) {
        mCheckedItemIndex = checkedItemIndex;
    }

    /**
     * Linear search returning the first matching index or -1; with colors {A, B, A}, looking up A
     * gives 0.
     */
    public int getCheckedItemIndex(int penColor) {
        if (mDefaultColorArray == null) return -1;
        for (int i = 0; i < mDefaultColorArray.length; i++) {
            if (mDefaultColorArray[i] == penColor) return i;
        }
        return -1;
    }

    public int getCheckedSizeIndex() {
        return mCheckedSizeIndex;
    }

    public void setCheckedSizeIndex(int checkedSizeIndex) {
        mCheckedSizeIndex = checkedSizeIndex;
    }

    /**
     * Reads the array at the checked index instead of returning mPenColor, so the two can differ
     * after setPenColor.
     */
    public int getCurrentColor() {
        return mDefaultColorArray[mCheckedItemIndex];
    }

    /**
     * Each int size is widened to float for the compare, so 3.0f matches 3 while 3.5f never
     * matches and gives -1.
     */
    public int getPenSizeIndex(float penSize) {
        if (mPenSizeArray == null) return -1;
        for (int i = 0; i < mPenSizeArray.length; i++) {
            if (mPenSizeArray[i] == penSize) return i;
        }
        return -1;
    }

    public int getPenSizeFromIndex(int penSizeIndex) {
        return mPenSizeArray[penSizeIndex];
    }

    @NonNull
    @Override
    public String toString() {
        return "PenBean{" +
                "mPenColor=" + mPenColor +
                ", mPenSize=" + mPenSize +
                ", mPenSizeArray=" + Arrays.toString(mPenSizeArray) +
                ", mDefaultColorArray=" + Arrays.toString(mDefaultColorArray) +
                ", mCheckedItemIndex=" + mCheckedItemIndex +
                ", mCheckedSizeIndex=" + mCheckedSizeIndex +
                '}';
    }
}
