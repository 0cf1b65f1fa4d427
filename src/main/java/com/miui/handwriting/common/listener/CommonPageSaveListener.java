/*
 * Single-method callback reporting save success, the path and whether the content changed.
 */
package com.miui.handwriting.common.listener;

public interface CommonPageSaveListener {
    void onDataSaved(boolean isSuccess, String path, boolean isChanged);
}
