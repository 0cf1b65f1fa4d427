/*
 * Plain data holder for a document's default page width, height and orientation, its PDF path and
 * password, and title. toString lists all six fields in declaration order, and a null string
 * prints as null.
 */
package com.galnolia.multipage.sdk.bean;

public class MultiAttachBean {
    public int defaultWidth;
    public int defaultHeight;
    public int pageOrientation;
    public String pdfFilePath;
    public String pdfPassword;
    public String title;

    @Override
    public String toString() {
        return "MultiAttachBean{" +
                "defaultWidth=" + defaultWidth +
                ", defaultHeight=" + defaultHeight +
                ", pageOrientation=" + pageOrientation +
                ", pdfFilePath='" + pdfFilePath + '\'' +
                ", pdfPassword='" + pdfPassword + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
