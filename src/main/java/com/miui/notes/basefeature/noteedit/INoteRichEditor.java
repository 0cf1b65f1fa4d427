/*
 * Declares the editing surface that the note screens and their toolbars call without knowing which
 * editor backs it: loading content, formatting commands, alignment, focus, selection and input.
 * NoteRichEditor implements it over its own text view, where some calls, such as setCount and
 * setListBullet, do nothing.
 */
package com.miui.notes.basefeature.noteedit;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.miui.hybirdeditor.WebRichEditor;
import com.miui.richeditor.TextStyleStateListener;

/**
 * The rich editor the note edit screens and their toolbars drive: the native
 * NoteRichEditor or the web-based WebRichEditor.
 */
public interface INoteRichEditor {

    Context getContext();

    View getView();

    void setActivity(Activity activity);

    void setTextStyleStateListener(TextStyleStateListener listener);

    void setDataId(long dataId);

    void setFolderId(long folderId);

    /**
     * In NoteRichEditor a null title is set as an empty one and the body is parsed, while
     * repairContent is ignored.
     */
    void setData(String content, String title, String query, Boolean repairContent);

    void setCount(long count);

    void updateFontSizeId(int fontSizeId);

    String getTitle();

    CharSequence getRichTextData();

    /**
     * Returns nothing: the markdown reaches the caller only through the listener.
     */
    void getMarkdown(WebRichEditor.OnWriteFinishedListener listener);

    void notifySaveData();

    void setEnableEdit(boolean enable);

    void setEnableToggleAlignment(boolean enable);

    void startAudioInput();

    void stopAudioInput();

    void undo();

    void redo();

    void done();

    /**
     * In NoteRichEditor this is true while the current length plus the estimate stays within the
     * content maximum; with 4990 characters, an estimate of 20 and a maximum of 5000, it is false.
     */
    boolean canAddNewElement(int estimatedStringLength);

    void setH1();

    void setH2();

    void setH3();

    void setDeline();

    void setOrderList();

    void setQuote();

    void setHr();

    void setIndent();

    void setUndent();

    void setFontBold();

    void setFontItalic();

    void setUnderline();

    void setBgHighLight();

    void setFontSizeLevel(int level);

    void setAlignCenter();

    void setAlignNormal();

    void setAlignRight();

    boolean canAlignNormal();

    boolean canAlignCenter();

    boolean canAlignRight();

    void setCheckbox();

    void setEditorBullet();

    void setListBullet();

    boolean requestViewFocus();

    boolean requestViewFocus(int direction);

    void clearFocus();

    void setSelection(int index);

    void setSelection(int start, int stop);

    /**
     * In NoteRichEditor the cursor goes to the text length, after the last character.
     */
    void setSelectionToEnd();

    void setViewShowSoftInputOnFocus(boolean show);

    boolean isCursorVisible();

    void setCursorVisible(boolean visible);

    void setExternalClickListener(View.OnClickListener listener);
}
