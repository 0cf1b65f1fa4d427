/*
 * Holds one page's metadata together with its attached files and ink entities, as a mutable bean
 * filled by setters and read by getters. Nothing is validated, and unset fields keep Java
 * defaults: zero for numbers and null for the title and ext info. The file list is created once
 * and never replaced, while the ink list can be swapped out whole through setList.
 */
package xc.engine.storage.ent;

import java.util.ArrayList;
import java.util.List;

import xc.engine.storage.ent.file.FileInfo;
import xc.engine.storage.ent.ink_ent.InkEnt;

public class PageEntInfo {

    /**
     * Width and height start at 0, not at the defaults in InkEntConstants.
     */
    private int mWidth = 0;

    private int mHeight = 0;

    private String mTitle;

    private long mCreateTime;

    private long mLastModifyTime;

    private float mPageFilletRadius;

    private short mPageOrientation;

    private short mCoverIndex;

    private String mExtInfo;

    /**
     * Final: getFileInfoList hands out this same list, so adding to or clearing the returned list
     * changes the page directly.
     */
    private final List<FileInfo> mFileInfoList = new ArrayList<>();

    private List<InkEnt> mInkEntList = new ArrayList<>();

    public void setLastModifyTime(long lastModifyTime) {
        mLastModifyTime = lastModifyTime;
    }

    public long getLastModifyTime() {
        return mLastModifyTime;
    }

    public List<FileInfo> getFileInfoList() {
        return mFileInfoList;
    }

    public List<InkEnt> getInkEntList() {
        return mInkEntList;
    }

    /**
     * Stores the given list by reference, so later changes to it show through getInkEntList, and
     * passing null makes that getter return null.
     */
    public void setList(List<InkEnt> inkEntList) {
        mInkEntList = inkEntList;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public float getPageFilletRadius() {
        return mPageFilletRadius;
    }

    public void setPageFilletRadius(float pageFilletRadius) {
        this.mPageFilletRadius = pageFilletRadius;
    }

    public short getPageOrientation() {
        return mPageOrientation;
    }

    public void setPageOrientation(short pageOrientation) {
        this.mPageOrientation = pageOrientation;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public short getCoverIndex() {
        return mCoverIndex;
    }

    public void setCoverIndex(short coverIndex) {
        this.mCoverIndex = coverIndex;
    }

    public String getExtInfo() {
        return mExtInfo;
    }

    public void setExtInfo(String extInfo) {
        this.mExtInfo = extInfo;
    }
}
