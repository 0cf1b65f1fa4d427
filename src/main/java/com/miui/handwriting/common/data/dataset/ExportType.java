/*
 * Integer codes naming the export format: 1 for PDF, 2 for image.
 */
package com.miui.handwriting.common.data.dataset;

public class ExportType{
    public static final int EXPORT_PDF = 1;
    public static final int EXPORT_IMAGE = 2;
}
