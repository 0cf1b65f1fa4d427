/*
 * Mutable holder for one attached file's path plus its type and use codes, with no validation;
 * PageEntInfo keeps these in its file list.
 */
package xc.engine.storage.ent.file;

public class FileInfo {

    private String mFilePath;

    /**
     * Type and use stay 0, and the path stays null, until their setters are called.
     */
    private short mFileType;

    private short mFileUse;

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public void setFileType(short fileType) {
        this.mFileType = fileType;
    }

    public void setFileUse(short fileUse) {
        this.mFileUse = fileUse;
    }

    public short getFileType() {
        return mFileType;
    }

    public short getFileUse() {
        return mFileUse;
    }

    public String getFilePath() {
        return mFilePath;
    }
}
