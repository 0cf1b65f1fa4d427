/*
 * Handwriting note content that Gson serializes into a note's mind_content string. toNoteContent
 * writes HandWritePrdfix followed by the JSON of every field. toHandWriteEntity strips that prefix
 * and parses the rest, returning null for content without it. Field names are the JSON keys, so
 * renaming a field breaks reading stored notes.
 */
package com.miui.notes.model;

import com.google.gson.Gson;

import java.util.List;

public class HandWriteEntity {
    /**
     * Exactly 18 characters long; toHandWriteEntity's substring(18) depends on that length.
     */
    public static final String HandWritePrdfix = "<HandWrite Prdfix>";
    private String canvasBgType;
    private List<String> images;
    private boolean isEmptyContent;
    private String recognizedFile;
    private String recognizedText;
    private String textContent;
    private String thumbnail;
    private String title;
    private String entName;

    /**
     * textContent and both recognized fields start as null until their setters are called.
     */
    public HandWriteEntity(String title, String entName, String thumbnail, List<String> images, boolean isEmptyContent, String canvasBgType) {
        this.title = title;
        this.thumbnail = thumbnail;
        this.entName = entName;
        this.images = images;
        this.isEmptyContent = isEmptyContent;
        this.canvasBgType = canvasBgType;
    }

    public String getCanvasBgType() {
        return this.canvasBgType;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getEntName() {
        return this.entName;
    }

    public void setEntName(String entFileName) {
        this.entName = entFileName;
    }

    public List<String> getImages() {
        return this.images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setIsEmptyContent(boolean isEmptyContent) {
        this.isEmptyContent = isEmptyContent;
    }

    public boolean getIsEmptyContent() {
        return this.isEmptyContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getTextContent() {
        return this.textContent;
    }

    public void setRecognizedText(String recognizedText) {
        this.recognizedText = recognizedText;
    }

    public String getRecognizedText() {
        return this.recognizedText;
    }

    public void setRecognizedFile(String recognizedFile) {
        this.recognizedFile = recognizedFile;
    }

    public String getRecognizedFile() {
        // Null becomes the empty string, so callers never see null here.
        return this.recognizedFile == null ? "" : this.recognizedFile;
    }

    public String toNoteContent() {
        return HandWritePrdfix + new Gson().toJson(this);
    }

    public static HandWriteEntity toHandWriteEntity(String noteContent) {
        if (noteContent.startsWith("<HandWrite Prdfix>")) {
            // Skips the 18-character prefix and parses the remaining JSON.
            return new Gson().fromJson(noteContent.substring(18), HandWriteEntity.class);
        }
        return null;
    }
}
