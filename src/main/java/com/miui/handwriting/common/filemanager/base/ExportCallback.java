/*
 * Receives export progress updates and the final result with its file paths.
 */
package com.miui.handwriting.common.filemanager.base;

import java.util.List;

public interface ExportCallback {
    void call(int exportType, boolean success, List<String> filePaths);

    void onProgress(int progress);
}
