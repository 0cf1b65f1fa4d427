/*
 * Holds the metadata of one multi-page handwritten note: ids, folder, timestamps, title, the
 * relative path of its ent file, image lists, recognition files and view state such as the current
 * page and scale. Most fields are public and also have getters and setters, so both routes read
 * and write the same state. observeEntDir and getLoadPath both cut entName at its last separator.
 * The first adds the app attachment directory in front, and both return an empty string when the
 * cut throws. getSortDate picks createdTime or modifiedTime from the stored sort preference.
 */
package com.miui.pad.feature.notes.multihandwrite;

import com.miui.handwritecommon.api.bean.WebImage;
import com.miui.notes.NoteApp;
import com.miui.notes.base.utils.Logger;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.PreferenceUtils;

import java.io.File;
import java.util.List;

public class MultiHandWriteEntity {
    public long id;
    public long folderId;
    public long createdTime;
    public long modifiedTime;
    public long stickTime;

    public String title;
    /**
     * Path whose last separator divides a directory from the file name; observeEntDir and
     * getLoadPath need it to contain at least one separator.
     */
    public String entName;
    public List<String> images;
    public String thumbnail;
    public String snippet;
    public List<String> recognizedFile;

    private String noteType;
    private String mindContent;

    private int currentPageNum;
    private float currentPageScale;
    /**
     * Starts true until a caller clears it; the field and isEmpty() read the same value.
     */
    public boolean isEmpty = true;
    public String canvasBgType;

    /**
     * Has no accessor, so callers read and write it directly.
     */
    public List<String> deleteImages;

    public List<WebImage> webImages;

    /**
     * Set by the creation editor on a new note; a private note keeps its ent path under its
     * encrypted holder.
     */
    public String creationData;
    public String creationType;
    public boolean isPrivate;
    public boolean isHandwrite;

    /**
     * Defaults to false and changes only through setIsGalnoliaSignalPage.
     */
    private boolean isGalnoliaSignalPage = false;

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    /**
     * Stores the value as given, with no range check against the number of pages.
     */
    public void setCurrentPageNum(int pos) {
        currentPageNum = pos;
    }

    public void setCurrentPageScale(float scale) {
        currentPageScale = scale;
    }

    /**
     * Returns 0.0f until setCurrentPageScale is called, since the field has no initializer.
     */
    public float getCurrentPageScale() {
        return currentPageScale;
    }

    public String observeEntDir() {
        try {
            // For entName "ent_multi_engine_and_page_42/multi_page_ent.ent" this yields the
            // attachment directory plus "/ent_multi_engine_and_page_42". A null entName, or one
            // with no separator (lastIndexOf gives -1, so substring(0, -1) throws), falls into the
            // catch and yields an empty string.
            String dir = AttachmentUtils.getAttachmentDir(NoteApp.getInstance()) + File.separator + entName.substring(0, entName.lastIndexOf(File.separator));
            return dir;
        }catch (Exception e){
            Logger.INSTANCE.e("MultiHandWriteEntity", "Exception e = " + e);
        }
        return "";
    }

    public String getLoadPath() {
        try {
         // Same cut as observeEntDir without the attachment prefix, so the example above gives
         // "ent_multi_engine_and_page_42", a path relative to the attachment directory.
         return entName.substring(0, entName.lastIndexOf(File.separator));
        }catch (Exception e){
            Logger.INSTANCE.e("MultiHandWriteEntity", "Exception e = " + e);
        }
        return "";
    }

    public long getSortDate(){
        // The preference is read on every call with 1 as its default; only a stored 0 sorts by
        // createdTime, and any other value uses modifiedTime.
        int sortWay = PreferenceUtils.getNoteSortWay(NoteApp.getInstance(),1);
        return sortWay==0? createdTime:modifiedTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public long getStickTime() {
        return stickTime;
    }

    public void setStickTime(long stickTime) {
        this.stickTime = stickTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setNoteType(String noteType) {
        this.noteType = noteType;
    }

    public String getNoteType() {
        return noteType;
    }

    public void setMindContent(String mindContent) {
        this.mindContent = mindContent;
    }

    public String getMindContent() {
        return mindContent;
    }

    public List<String> getRecognizedFile() {
        return recognizedFile;
    }

    public void setRecognizedFile(List<String> recognizedFile) {
        this.recognizedFile = recognizedFile;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public String getCanvasBgType() {
        return canvasBgType;
    }

    public void setCanvasBgType(String canvasBgType) {
        this.canvasBgType = canvasBgType;
    }

    public List<WebImage> getWebImages() {
        return webImages;
    }

    public void setWebImages(List<WebImage> webImages) {
        this.webImages = webImages;
    }

    /**
     * Nothing in this class reads the flag except its getter.
     */
    public void setIsGalnoliaSignalPage(boolean isSignalPage) {
        isGalnoliaSignalPage = isSignalPage;
    }

    public boolean isGalnoliaSignalPage() {
        return isGalnoliaSignalPage;
    }

    /**
     * noteType, mindContent, page number, scale, deleteImages and the Galnolia flag are not included
     * in this text.
     */
    @Override
    public String toString() {
        return "MultiHandWriteEntity{" +
                "id=" + id +
                ", folderId=" + folderId +
                ", createdTime=" + createdTime +
                ", modifiedTime=" + modifiedTime +
                ", stickTime=" + stickTime +
                ", title='" + title + '\'' +
                ", entName='" + entName + '\'' +
                ", images=" + images +
                ", thumbnail='" + thumbnail + '\'' +
                ", snippet='" + snippet + '\'' +
                ", recognizedFile=" + recognizedFile +
                ", isEmpty=" + isEmpty +
                ", canvasBgType='" + canvasBgType + '\'' +
                ", webImages=" + webImages +
                '}';
    }
}
