/*
 * Facade that implements both the export and the import contracts by forwarding each call to
 * whichever strategy objects were last set through the two setters. It holds no other state. Both
 * setters must run before the matching calls, since the forwarding methods do not check for null
 * and throw if a strategy is missing.
 */
package com.miui.handwriting.common.filemanager;

import android.util.Log;

import com.miui.handwriting.common.engine.export.ImportStrategy;
import com.miui.handwriting.common.filemanager.base.ExportStrategy;

public class PageFileManager implements ExportStrategy, ImportStrategy {
    private static final String TAG = "PageFileManager";

    private ExportStrategy exportStrategy;
    private ImportStrategy importStrategy;

    public void setExportStrategy(ExportStrategy exportStrategy) {
        this.exportStrategy = exportStrategy;
    }

    public void setImportStrategy(ImportStrategy importStrategy) {
        this.importStrategy = importStrategy;
    }

    @Override
    public void exportPdf() {
        exportStrategy.exportPdf();
    }

    @Override
    public void exportImage() {
        exportStrategy.exportImage();
    }

    @Override
    public void importPdf() {
        Log.d(TAG, "importPdf");
        importStrategy.importPdf();
    }

    @Override
    public void importImage() {
        importStrategy.importImage();
    }

    @Override
    public void importFiles() {
        importStrategy.importFiles();
    }

}
