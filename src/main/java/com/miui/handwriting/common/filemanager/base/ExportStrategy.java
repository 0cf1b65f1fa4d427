/*
 * Contract for the two export operations, PDF and image.
 */
package com.miui.handwriting.common.filemanager.base;

public interface ExportStrategy {
    void exportPdf();

    void exportImage();
}
