/*
 * Receives an import's type code and the picked item's location string.
 */
package com.miui.handwriting.common.filemanager.base;

public interface ImportCallback {
    void call(int importType, String uri);
}
