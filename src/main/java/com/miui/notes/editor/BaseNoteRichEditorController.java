/*
 * Shared base for note editor controllers that tie a rich-text body editor and a title field to an
 * activity. The constructor installs the editor's action listener from the subclass's
 * createActionListener before anything else can use the editor. The remaining methods track the
 * pop menu on screen, show or hide the soft keyboard, and switch the loading state. Leaving the
 * loading state fires the data-loaded callback.
 */
package com.miui.notes.editor;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.miui.common.tool.Utils;
import com.miui.richeditor.EditorActionListener;
import com.miui.richeditor.IEditorPopMenu;

public abstract class BaseNoteRichEditorController {

    private static final String TAG = "BaseNoteRichEditorController";

    protected Activity mActivity;
    protected NoteRichEditor mNoteRichEditor;
    protected EditText mNoteTitleEditor;
    protected IEditorPopMenu.PopMenuListener mPopMenuListener = null;

    protected IEditorPopMenu mImagePopMenu = null;
    protected IEditorPopMenu mShowingPopMenu = null;

    protected Runnable mDataLoadedCallback = null;
    protected Runnable mPendingTaskOnDataLoaded = null;

    public BaseNoteRichEditorController(Activity activity, NoteRichEditor editor, EditText titleEditor) {
        mActivity = activity;
        mNoteRichEditor = editor;
        // This runs inside the constructor, so an override of createActionListener sees its own
        // subclass fields not yet set and mNoteTitleEditor still null.
        mNoteRichEditor.setEditorActionListener(createActionListener());
        mNoteTitleEditor = titleEditor;
    }

    protected abstract EditorActionListener createActionListener();

    protected Context getContext() {
        return mNoteRichEditor.getContext();
    }

    public void setDataLoadedCallback(Runnable runnable) {
        mDataLoadedCallback = runnable;
    }

    public void setPendingTaskOnDataLoaded(Runnable runnable) {
        mPendingTaskOnDataLoaded = runnable;
    }

    public void setMenuListener(IEditorPopMenu.PopMenuListener listener) {
        mPopMenuListener = listener;
    }

    public void dismissShowingPopupWindow() {
        if (mShowingPopMenu != null && mShowingPopMenu.isShowing()) {
            mShowingPopMenu.dismiss();
        }
        // The reference is cleared even when the menu was already hidden, so later calls do
        // nothing until a new menu is stored.
        mShowingPopMenu = null;
    }

    public void showInputMethod() {
        mNoteRichEditor.requestFocus();
        Log.i(TAG, "showSoftInput");
        showSoftInput();
    }

    public void showSoftInput() {
        InputMethodManager imm =  (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // It refocuses and forces the keyboard only when the editor is not the active input target
        // or cannot take focus; otherwise nothing is done.
        if (!imm.isActive(mNoteRichEditor) || !mNoteRichEditor.isFocusable()) {
            mNoteRichEditor.clearFocus();
            mNoteRichEditor.requestFocus();
            imm.showSoftInput(mNoteRichEditor, InputMethodManager.SHOW_FORCED);
        }
    }

    public void forceShowInputMethod() {
        mNoteRichEditor.requestFocus();
        Log.i(TAG, "forceShowSoftInput");
        Utils.showSoftInput(mNoteRichEditor);
    }

    public void hideInputMethod() {
        Log.i(TAG, "hideInputMethod");
        Utils.hideSoftInput(mNoteRichEditor);
    }

    /**
     * true hides the title with INVISIBLE, so its layout space is kept, and shows the editor's
     * loading view; false reverses both and then runs the data-loaded callback, if one is set.
     */
    public void showLoadingView(boolean isShow) {
        if (isShow) {
            mNoteTitleEditor.setVisibility(View.INVISIBLE);
            mNoteRichEditor.showLoadingView();
        } else {
            mNoteTitleEditor.setVisibility(View.VISIBLE);
            mNoteRichEditor.hideLoadingView();
            if (mDataLoadedCallback != null) {
                mDataLoadedCallback.run();
            }
        }
    }

}
