/*
 * Holds four values for one search result: entPath, a list of recognized file paths, text content
 * and a thumbnail path. The constructor sets all four, and plain getters and setters read or
 * replace each one without checks.
 */
package com.miui.handwriting.common.data.bean;

import java.util.List;

public class SearchItemWrapper {
    String entPath;
    /**
     * The list is stored by reference, so edits made through getRecognizedFilePaths change this
     * object too; null is kept as given.
     */
    List<String> recognizedFilePaths;
    String TextContent;
    String thumbnailPath;

    public SearchItemWrapper(String entPath, List<String> recognizedFilePaths, String textContent, String thumbnailPath) {
        this.entPath = entPath;
        this.recognizedFilePaths = recognizedFilePaths;
        TextContent = textContent;
        this.thumbnailPath = thumbnailPath;
    }

    public String getEntPath() {
        return entPath;
    }

    public void setEntPath(String entPath) {
        this.entPath = entPath;
    }

    public List<String> getRecognizedFilePaths() {
        return recognizedFilePaths;
    }

    public void setRecognizedFilePaths(List<String> recognizedFilePaths) {
        this.recognizedFilePaths = recognizedFilePaths;
    }

    public String getTextContent() {
        return TextContent;
    }

    public void setTextContent(String textContent) {
        TextContent = textContent;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
}
