/*
 * Enumerates text-editing step kinds, each pairing a numeric step code with a string name. The
 * codes are not contiguous: Add is 0, and the rest run from 11 to 13.
 */
package com.galnolia.singlepage.sdk.spanned;

public enum SpannedStepType {

    /**
     * 添加文字
     */
    Add(0, "AddText"),
    /**
     * 撤消文字
     */
    Undo(11, "LastStep"),
    /**
     * 重做文字
     */
    Redo(12, "NextStep"),
    /**
     * 退出编辑状态
     */
    EndEditState(13, "EndEditMode");

    /**
     * 步骤类型数值
     */
    public int step;
    /**
     * 对应的字符串描述名称
     */
    public String stepName;

    SpannedStepType(int step, String stepName) {
        this.step = step;
        this.stepName = stepName;
    }
}
