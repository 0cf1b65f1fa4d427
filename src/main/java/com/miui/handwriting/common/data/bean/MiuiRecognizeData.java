/*
 * Immutable, serializable record of one recognised character: every field is set only in the
 * constructor and exposed only through getters. @Keep stops code shrinking from removing or
 * renaming the class.
 */
package com.miui.handwriting.common.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One recognised character of a page: where its document lies, which page and word it is, its
 * label and its box, kept for search (RecognizeDataHelper).
 */
@Keep
public class MiuiRecognizeData implements Serializable {
    /**
     * archiveId and entPath together name the document the character comes from.
     */
    private long archiveId;
    private String entPath;
    private int pageIndex;
    /**
     * pageIndex and wordIndex place the character within that document.
     */
    private int wordIndex;
    private String label;
    /**
     * x, y, width and height are the character's box, copied as they are given to the constructor.
     */
    private float x;
    private float y;
    private float width;
    private float height;

    public MiuiRecognizeData(long archiveId, String entPath, int pageIndex, int wordIndex, String label,
            float x, float y, float width, float height) {
        this.archiveId = archiveId;
        this.entPath = entPath;
        this.pageIndex = pageIndex;
        this.wordIndex = wordIndex;
        this.label = label;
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

    public int getWordIndex() {
        return wordIndex;
    }

    public String getLabel() {
        return label;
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
