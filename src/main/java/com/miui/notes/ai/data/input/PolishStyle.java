/*
 * Polish styles, each with a fixed integer code from getValue; TYPE_UNKNOWN uses -1 and the known
 * styles 0 to 3.
 */
package com.miui.notes.ai.data.input;

public enum PolishStyle {
    /**
     * 常用原文风格
     */
    TYPE_COMMON(0),
    /**
     * 专业风格
     */
    TYPE_PROFESSIONAL(1),
    /**
     * 轻松风格
     */
    TYPE_EASY(2),
    /**
     * 友善风格
     */
    TYPE_FRIENDLY(3),
    /**
     * 未定义
     */
    TYPE_UNKNOWN(-1);
    private int mValue;

    PolishStyle(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }


}
