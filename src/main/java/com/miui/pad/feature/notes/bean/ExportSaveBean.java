/*
 * Mutable holder for an export's result: progress is set on its own, while type, success flag and
 * file paths are set together, and all four fields are public.
 */
package com.miui.pad.feature.notes.bean;

import java.util.List;

public class ExportSaveBean {
    public boolean isSuccess;
    public int progress;
    public int type;
    public List<String> filePathList;


    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * here.
     */
    public void setData(int type, boolean isSuccess, List<String> filePathList) {
        this.type = type;
        this.isSuccess = isSuccess;
        this.filePathList = filePathList;
    }



    @Override
    public String toString() {
        return "ExportSaveBean{" +
                "type=" + type +
                ", isSuccess=" + isSuccess+
                ", filePathList=" + filePathList +
                ", progress=" + progress+
                '}';
    }
}
