/*
 * Plain holder for a file path plus two short codes, one for type and one for use, with matching
 * getters and setters. Each setter stores its argument as given. initID is a native method.
 */
package com.galnolia.penengine.sdk.multipage;

public class FileInfo {

    public native static void initID();

    public String filePath;

    public short fileType;

    public short fileUse;

    public String getFilePath() {
        return filePath;
    }

    public short getFileType() {
        return fileType;
    }

    public short getFileUse() {
        return fileUse;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(short fileType) {
        this.fileType = fileType;
    }

    public void setFileUse(short fileUse) {
        this.fileUse = fileUse;
    }
}
