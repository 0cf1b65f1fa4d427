/*
 * Pad variant of the homepage note list, whose action bar title is the current folder's name and
 * does nothing when tapped. Selecting notes starts a picking mode: the folder shown at that moment
 * is saved, and the list switches to all notes in grid mode. The two buttons of the mode either
 * cancel back to the saved folder, or move the checked notes into it and return there. When the
 * mode is destroyed, the saved folder is reopened if the list still shows all notes, and the add
 * buttons get their visibility back.
 */
package com.miui.notes.ui.fragment;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.miui.notes.store.FolderStore;
import com.miui.notes.tool.util.UIUtil;

import miuix.appcompat.app.ActionBar;
import miui.view.EditActionMode;

public class PadHomepageFragment extends HomepageFragment {
    private static final String TAG = "Notes:PadHomepage";

    private long mFolderIdBeforeEditMode;

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // The title is plain here: its click listener and arrow are removed, and no start view is
        // set.
        mLytActionBarTitle.setOnClickListener(null);
        mImgActionBarTitleArrow.setVisibility(View.GONE);
        ActionBar actionBar = getActionBar();
        actionBar.setStartView(null);
        updateActionBarTitle();
    }

    @Override
    public void setFolderId(long folderId) {
        super.setFolderId(folderId);
        // Before the fragment is added there is no activity to read the title with, so the update
        // waits for setupActionBar.
        if (isAdded()) {
            updateActionBarTitle();
        }
    }

    @Override
    protected void onSelectNotes() {
        // Saved before switching to all notes, so both buttons and onDestroyActionMode can go back
        // to the folder the user was in.
        mFolderIdBeforeEditMode = mFolderId;
        // show all notes while selecting
        mController.openFolder(-4097L);
        mRecyclerViewWrapper.startActionMode(new SelectNotesEditModeCallback());
        // Grid mode is forced only when the adapter is in list mode, and onDestroyActionMode does
        // not switch it back.
        if (!mAdapter.isGridMode()) {
            updateGridMode(true);
        }
    }

    private void updateActionBarTitle() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(FolderStore.getSubject(getActivity(), mFolderId));
        }
    }

    @Override
    public void onDestroySearchMode(ActionMode mode) {
        super.onDestroySearchMode(mode);
        mLytActionBarTitle.setOnClickListener(null);
    }

    protected void updateActionModeButtonOnImport(ActionMode mode) {
        EditActionMode editActionMode = (EditActionMode)mode;
        // Newer core SDKs get an icon confirm button and older ones a text OK label, both on
        // button2, which onActionItemClicked handles as the move.
        if (UIUtil.isMiuiXSdkSupported()) {
            editActionMode.setButton(android.R.id.button2,
                    null, miui.R.drawable.action_mode_title_button_confirm_light);
        } else {
            editActionMode.setButton(android.R.id.button2,
                    android.R.string.ok);
        }
    }

    private class SelectNotesEditModeCallback extends EditModeCallback {
        public SelectNotesEditModeCallback() {
            super();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            updateActionModeButtonOnImport(mode);
            // The base creation is skipped, so no menu items are added and only the two title
            // buttons act.
            mActionMode = mode;
            mMenuAdd.setVisibility(View.GONE);
            mAudioAdd.setVisibility(View.GONE);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
            // button1 cancels: nothing is moved and the saved folder is opened again.
            if (item.getItemId() == android.R.id.button1) {
                mController.openFolder(mFolderIdBeforeEditMode);
                mode.finish();
            } else if (item.getItemId() == android.R.id.button2) {
                String folderName = FolderStore.getSubject(getActivity(), mFolderIdBeforeEditMode);
                // The checked notes go into the saved folder, which is then reopened so they
                // appear there.
                moveCheckedItems(mFolderIdBeforeEditMode, folderName);
                mController.openFolder(mFolderIdBeforeEditMode);
                mode.finish();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            // A folder opened meanwhile (a button, or a pick in the folder list) stays open.
            if (mFolderId == -4097L) {
                mController.openFolder(mFolderIdBeforeEditMode);
            }
            // The add buttons hidden on entry get back whatever visibility
            // computeMenuAddVisibility gives for the current state.
            mMenuAdd.setVisibility(computeMenuAddVisibility());
            mAudioAdd.setVisibility(computeMenuAddVisibility());
        }

        @Override
        public void onAllItemCheckedStateChanged(android.view.ActionMode mode, boolean checked) {
        }

        @Override
        public void onItemCheckedStateChanged(android.view.ActionMode mode, int position, long id, boolean checked) {
        }
    }
}
