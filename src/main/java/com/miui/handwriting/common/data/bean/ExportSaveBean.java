/*
 * Mutable result of an export job: setData fills the type, success flag and file paths in one
 * call, and setProgress updates progress on its own.
 */
package com.miui.handwriting.common.data.bean;


import java.util.List;

public class ExportSaveBean {
    public List<String> filePathList;
    public boolean isSuccess;
    public int progress;
    public int type;

    public void setData(int type, boolean isSuccess, List<String> filePathList) {
        this.type = type;
        this.isSuccess = isSuccess;
        // The caller's list is kept by reference, so later changes to that list show up here and
        // in toString.
        this.filePathList = filePathList;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return new StringBuilder("ExportSaveBean{type=").append(this.type)
                .append(", isSuccess=").append(this.isSuccess)
                .append(", filePathList=").append(this.filePathList)
                .append(", progress=").append(this.progress).append('}').toString();
    }
}
