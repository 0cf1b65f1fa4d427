package com.miui.notes.ai;

import com.google.gson.Gson;
import com.miui.hybirdeditor.RichEditorWebView;
import com.miui.hybirdeditor.WebRichEditor;
import com.miui.notes.basefeature.noteedit.BaseHybridNoteEditFragment;

/**
 * The note's own editor page as the AI window's editor: results go into the note at the
 * selection, and a close that keeps nothing puts back the note as it was when the window opened.
 * The fragment makes one for each window it opens.
 */
public class NoteAiEditor implements INoteAiEditor {
    private final WebRichEditor mEditor;
    private final RichEditorWebView mWebView;
    private String mOriginalContent;
    private int mScrollY;

    public NoteAiEditor(WebRichEditor editor, RichEditorWebView webView) {
        mEditor = editor;
        mWebView = webView;
    }

    @Override
    public void addText(String text, boolean isEnd, boolean newLine) {
        mWebView.insertText(text);
    }

    /** A new result takes the place of the last one: the note as it was, with the selection it replaces. */
    @Override
    public void beforeRefreshNewContent() {
        revert();
        mWebView.evaluateJavascript("javascript:restoreAiSelection()", null);
    }

    @Override
    public void clearFlowStatus() {
        mWebView.evaluateJavascript("javascript:clearFlowStatus()", null);
    }

    @Override
    public void finishFlow(boolean isNetworkErr, String originMd, String resultMd) {
        // The page saves the note and tells the window, through the bridge, that the result is in.
        mWebView.evaluateJavascript("javascript:refreshNewContent()", null);
    }

    @Override
    public void insertSummary(String text) {
        mWebView.insertText(text);
    }

    @Override
    public void onDataLoading() {
    }

    @Override
    public void onDone() {
    }

    @Override
    public void onFloatingWindowClose(boolean saveData, int aiTextUsed) {
        BaseHybridNoteEditFragment.mNoteAiFloatingWindow = null;
    }

    @Override
    public void onFloatingWindowVisible() {
        mOriginalContent = mEditor.getRichTextData().toString();
        mWebView.evaluateJavascript("javascript:keepAiSelection()", null);
    }

    @Override
    public void restoreToSavedScrollPosition() {
        mWebView.scrollTo(0, mScrollY);
    }

    @Override
    public void revert() {
        if (mOriginalContent != null) {
            mEditor.setData(mOriginalContent, mEditor.getTitle(), null, false);
            // The page stores only what it is edited into: the note put back is stored from here.
            mEditor.notifySaveData();
        }
    }

    @Override
    public void saveScrollPosition() {
        mScrollY = mWebView.getScrollY();
    }

    @Override
    public void stopInput(String reason) {
        mWebView.evaluateJavascript("javascript:stopAiInput(" + new Gson().toJson(reason) + ")", null);
    }

    @Override
    public void trimAIStatement() {
    }
}
