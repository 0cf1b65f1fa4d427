/*
 * Contract for starting PDF, image and file imports, with result tags.
 */
package com.miui.handwriting.common.engine.export;

public interface ImportStrategy {
    public int PDF = 1;
    public int IMAGE = 2;

    public void importPdf();

    public void importImage();

    public void importFiles();
}
