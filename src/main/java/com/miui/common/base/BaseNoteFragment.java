/*
 * Base fragment for note screens. onCreate reads the note id and search text from the arguments
 * and restores the waiting-for-activity-result flag from saved state, which onSaveInstanceState
 * writes back. changeNote records the new note id and hands the entity to the abstract refreshNote
 * together with the one-shot from-PC flag set through setmIsFromPc. Keyboard visibility arrives
 * through the KeyboardListener callbacks, and actions are forwarded to an optional
 * FragmentActionListener. Most hooks are empty defaults for subclasses to override, and
 * onDestroyView resets the note id and search text.
 */
package com.miui.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.miui.common.tool.softinputhelper.KeyboardListener;
import com.miui.notes.NoteApp;
import com.miui.notes.ui.fragment.DialogManagedFragment;
import com.miui.richeditor.OnKeyDownAndShortCutListener;

import miuix.responsive.map.ScreenSpec;

public abstract class BaseNoteFragment extends DialogManagedFragment implements KeyboardListener {
    protected static final String BUNDLE_KEY_USER_QUERY = "user_query";
    protected static final String BUNDLE_KEY_WAITING_FOR_ACT_RESULT = "waiting_for_act_result";
    /**
     * Holds whatever createKeyListenerWrapper returns; the base implementation returns null, so
     * this stays null unless a subclass overrides that factory.
     */
    protected OnKeyDownAndShortCutListener mOutKeyListenerWrapper = null;
    protected FragmentActionListener mActionListener = null;
    protected boolean mInSearchMode;
    protected boolean mIsKeyboardVisible;
    protected int mScreenStatus = 4103;
    protected ScreenSpec mScreenSpec = new ScreenSpec();
    protected boolean mIsNeedListenKeyboard = true;
    protected boolean mIsShow = true;
    /**
     * True when onCreate received saved state, meaning the fragment was recreated rather than
     * freshly created.
     */
    protected boolean mIsFromRebuild = false;
    protected boolean mIsWaitingForActivityResult = false;
    protected long mFolderId;
    protected boolean mInEdit = false;
    protected int mSplitMode = 0;
    /**
     * Stored by addPendingActivityResultTaskFromRebuild; this class only keeps the reference and
     * leaves running it to subclasses.
     */
    protected Runnable mPendingActivityResultTask = null;
    /**
     * -1 means no note; set from arguments, from changeNote, and reset by clearBaseData.
     */
    protected long mNoteId = -1;
    protected String mSearchText = "";
    /**
     * One-shot flag: changeNote passes it to refreshNote and then clears it.
     */
    protected boolean mIsFromPc = false;
    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing keys fall back to -1 for the id and an empty string for the search text.
            mNoteId = getArguments().getLong ( "data_id", -1 );
            mSearchText = getArguments ().getString ( "search_text", "" );
        }
        if (savedInstanceState != null) {
            mIsFromRebuild = true;
            // Restored here so a recreated fragment still knows it launched an activity and awaits
            // its result.
            mIsWaitingForActivityResult = savedInstanceState.getBoolean ( BUNDLE_KEY_WAITING_FOR_ACT_RESULT, false );
        } else {
            mIsFromRebuild = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(BUNDLE_KEY_WAITING_FOR_ACT_RESULT, mIsWaitingForActivityResult);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView ();
        // Resets the note id and search text so a later view does not start from the previous
        // note's values.
        clearBaseData ();
    }

    @Override
    public void onDestroy() {
        super.onDestroy ();
    }

    public boolean isBlankViewShow() {
        return false;
    }

    protected abstract void refreshNote(NoteLoadDataEntity entity, boolean isFromPc);

    public void updateWorkingNoteFromOuter() {
    }

    public void setForAccessibility(boolean isVisible) {
    }

    public void setSearchIsOnFocus(boolean isOnFocus) {
    }

    protected OnKeyDownAndShortCutListener createKeyListenerWrapper(final OnKeyDownAndShortCutListener outListener) {
        return null;
    }

    public void setOutKeyListener(OnKeyDownAndShortCutListener listener) {
        mOutKeyListenerWrapper = createKeyListenerWrapper(listener);
    }

    public void onNewIntent(Intent intent) {

    }

    public void removeWebFocusChangeCallbacks() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void clearFocus() {
    }

    public void onEnterActionMode() {
    }

    public void onExitActionMode() {
    }

    public void onOpenInSplitScreen() {
    }

    public void onCloseInSplitScreen() {
    }

    public void setActionListener(FragmentActionListener listener) {
        mActionListener = listener;
    }

    /**
     * For example, with an entity whose id is 42 and setmIsFromPc(true) called earlier, mNoteId
     * becomes 42, refreshNote gets (entity, true), and the flag drops to false so the next change
     * is not treated as coming from PC. A null entity sets the id to -1 and is still passed to
     * refreshNote.
     */
    public void changeNote(NoteLoadDataEntity entity) {
        if (entity != null) {
            mNoteId = entity.getNoteId();
        } else {
            mNoteId = -1;
        }
        refreshNote(entity, mIsFromPc);
        mIsFromPc = false;
    }

    public void enterEditMode(long folderId, boolean openKeyboard) {

    }

    private void clearBaseData() {
        mNoteId = -1;
        mSearchText = "";
    }

    /**
     * Does nothing when no listener has been set via setActionListener.
     */
    public void notifyAction(int action, Bundle bundle) {
        if (mActionListener != null) {
            mActionListener.onAction ( action, bundle );
        }
    }

    public void setmIsFromPc(boolean isFromPc) {
        this.mIsFromPc = isFromPc;
    }

    /**
     * Returns true only when mFolderId equals -3.
     */
    public boolean isReadOnlyMode() {
        return mFolderId == -3L;
    }

    @Override
    public void onKeyboardVisibleChanged(boolean visible) {
        mIsKeyboardVisible = visible;
    }

    @Override
    public void onKeyboardChangeEnd() {
    }

    /**
     * Content counts as shown for every split mode except 1; mSplitMode starts at 0 and changes
     * through onSplitModeChanged.
     */
    protected boolean isContentShow() {
        return mSplitMode != 1;
    }

    protected void setNaviState(boolean visible) {

    }

    public void onSplitModeChanged(int splitMode) {
        mSplitMode = splitMode;
    }

    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return false;
    }

    public void setInSearchMode(boolean isInSearch) {
        mInSearchMode = isInSearch;
    }

    public boolean isDataEmpty() {
        return false;
    }

    public void setNeedListenKeyboard(boolean isNeed){
        mIsNeedListenKeyboard = isNeed;
    }

    public boolean isNeedListenKeyboard(){
        return mIsNeedListenKeyboard;
    }

    public void setInEdit(boolean isInEdit){
        mInEdit = isInEdit;
    }

    public boolean isInEdit(){
        return mInEdit;
    }

    public boolean isWaitingForActivityResult() {
        return mIsWaitingForActivityResult;
    }

    public void addPendingActivityResultTaskFromRebuild(Runnable task) {
        mPendingActivityResultTask = task;
    }

    /**
     * Returns the activity cached in onAttach; before that, the NoteApp instance is returned
     * instead of the fragment's default behaviour.
     */
    @Override
    public Context getContext() {
        return mActivity == null ? NoteApp.getInstance() : mActivity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached so getContext can return the activity.
        mActivity = getActivity();
    }
}
