/*
 * Shared, chainable state for export strategies: a Context, a directory path, an ent file path and
 * a callback. Each is set through a setter that returns this, and subclasses read it back through
 * the getters. It implements no export method itself, leaving exportPdf and exportImage to
 * subclasses.
 */
package com.miui.handwriting.common.filemanager.base;

import android.content.Context;

public abstract class BaseExport implements ExportStrategy {

    protected Context context;
    protected String dirPath;
    protected String entFilePath;

    protected ExportCallback exportCallback;

    public BaseExport setExportCallback(ExportCallback exportCallback) {
        this.exportCallback = exportCallback;
        return this;
    }

    public ExportCallback getExportCallback() {
        return exportCallback;
    }

    public Context getContext() {
        return context;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getEntFilePath() {
        return entFilePath;
    }

    public BaseExport setContext(Context context) {
        this.context = context;
        return this;
    }

    public BaseExport setDirPath(String dirPath) {
        this.dirPath = dirPath;
        return this;
    }

    public BaseExport setEntFilePath(String entFilePath) {
        this.entFilePath = entFilePath;
        return this;
    }
}
