package com.miui.todo.data.mode;

import java.util.Arrays;

public class DataBrowseConfig {


    public boolean pShowFinished = false;
    public boolean pShowGroup = true;
    /**
     * The int constructor sizes both arrays and fills them with true; the no-argument constructor
     * leaves them null.
     */
    public boolean[] pGroupVisibleArray = null;
    public boolean[] pGroupExpandArray = null;


    private DataBrowseConfig() {
    }

    public DataBrowseConfig(int groupCount) {
        pGroupVisibleArray = new boolean[groupCount];
        Arrays.fill(pGroupVisibleArray, true);

        pGroupExpandArray = new boolean[groupCount];
        Arrays.fill(pGroupExpandArray, true);
    }
    // -1 显示全部，0 仅显示未完成，1 仅显示已完成
    public int mShowListType = -1;

    public void setShowListType(int listType){
        this.mShowListType = listType;
    }

    public boolean isShowGroup() {
        return pShowGroup;
    }

    public void setShowFinishedData(boolean show) {
        pShowFinished = show;
    }

    public void setGroupVisible(int groupType, boolean isVisible) {
        pGroupVisibleArray[groupType] = isVisible;
    }

    public void setGroupExpand(int groupType, boolean isExpand) {
        pGroupExpandArray[groupType] = isExpand;
    }

    /**
     * Copies the finished flag and both arrays, reading as many entries as this object holds;
     * pShowGroup and mShowListType are not copied.
     */
    public void refresh(DataBrowseConfig config) {
        setShowFinishedData(config.pShowFinished);

        for (int i = 0; i < pGroupVisibleArray.length; i++) {
            pGroupVisibleArray[i] = config.pGroupVisibleArray[i];
        }

        for (int i = 0; i < pGroupExpandArray.length; i++) {
            pGroupExpandArray[i] = config.pGroupExpandArray[i];
        }
    }
}
