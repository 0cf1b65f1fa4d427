/*
 * Immutable, serializable record of one text span of a page. Every field is set only in the
 * constructor and read only through getters. @Keep stops code shrinking from removing or renaming
 * the class or its fields.
 */
package com.miui.handwriting.common.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One text span of a page (id, text, size and box), saved with the page's recognition for search
 * (TaskHelper, RecognizeDataHelper).
 */
@Keep
public class MiuiSpannedData implements Serializable {
    /**
     * archiveId and entPath name the document, and pageIndex the page within it, in the same way
     * as in MiuiRecognizeData.
     */
    private long archiveId;
    private String entPath;
    private int pageIndex;
    /**
     * index and textId are separate ints; the constructor takes them in that order, right after
     * pageIndex.
     */
    private int index;
    private int textId;
    private String text;
    /**
     * The size the span's text is shown at, stored beside its box.
     */
    private float textSize;
    /**
     * x, y, width and height are the span's box, copied as they are given to the constructor.
     */
    private float x;
    private float y;
    private float width;
    private float height;

    public MiuiSpannedData(long archiveId, String entPath, int pageIndex, int index, int textId, String text,
            float textSize, float x, float y, float width, float height) {
        this.archiveId = archiveId;
        this.entPath = entPath;
        this.pageIndex = pageIndex;
        this.index = index;
        this.textId = textId;
        this.text = text;
        this.textSize = textSize;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public long getArchiveId() {
        return archiveId;
    }

    public String getEntPath() {
        return entPath;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getIndex() {
        return index;
    }

    public int getTextId() {
        return textId;
    }

    public String getText() {
        return text;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
