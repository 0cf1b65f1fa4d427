/*
 * Locates a row as a list type and an index within that list; a sub-position of -1 marks a header.
 */
package com.miui.todo.data.mode;

/**
 * 组信息，包括组所展示的类型和在组内的子位置
 */
public class DataGroupInfo {
    public int mGroupType = -1;
    public int mSubPosition = -1;

    public boolean isGroup() {
        return mSubPosition == -1;
    }
}
