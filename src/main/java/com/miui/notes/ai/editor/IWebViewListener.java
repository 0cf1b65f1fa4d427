/*
 * Receiver for the page events and queries that AiEditorScriptInterface forwards once it is set
 * through setWebViewListener.
 */
package com.miui.notes.ai.editor;

public interface IWebViewListener {

    void onSaveData(String htmlData);

    void notifySetNewContent();

    void notifyRefreshComplete();

    boolean panelNeedTaller();

    void onCorrectNumChanged(int count);

    void onPagePrepared();

    void onFlowDone();

    boolean isNightMode();

    String getStringFromResource(String stringId);

    String getNumberAndStringFromResource(int num, String stringId);
}
