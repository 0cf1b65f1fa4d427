package com.miui.notes.ai;

/**
 * The note editor that the AI window writes into: it streams results into the note, keeps the
 * note's scroll position while the window is open, and keeps or reverts the AI text when it closes.
 */
public interface INoteAiEditor {
    void addText(String text, boolean isEnd, boolean newLine);

    void beforeRefreshNewContent();

    void clearFlowStatus();

    void finishFlow(boolean isNetworkErr, String originMd, String resultMd);

    void insertSummary(String text);

    void onDataLoading();

    void onDone();

    void onFloatingWindowClose(boolean saveData, int aiTextUsed);

    void onFloatingWindowVisible();

    void restoreToSavedScrollPosition();

    void revert();

    void saveScrollPosition();

    void stopInput(String reason);

    void trimAIStatement();
}
