/*
 * Callbacks the editor's JavaScript bridge passes on to its host component.
 */
package com.miui.hybirdeditor.jsbridge;

public interface EditorScriptInterface {
    void saveData(String data);

    void showToast(String message);

    int getDeviceFlag();

    void onPagePrepared();

    long getContentLength();

    void onCorrectNumChanged(int num);
}
