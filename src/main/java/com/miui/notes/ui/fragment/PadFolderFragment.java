/*
 * Adapts the phone folder list for the pad navigation pane. Clicks and deletions are sent to a pad
 * controller, which opens the chosen folder in the note list. Each time a cursor arrives, the
 * adapter puts a synthetic all-notes row, carrying the total note count, at the top. The inline
 * add button is hidden, and creating a folder moves to an options menu item.
 */
package com.miui.notes.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.miui.notes.R;
import com.miui.notes.adapter.PhoneFolderListAdapter;
import com.miui.notes.cache.CacheManager;
import com.miui.notes.cache.FolderCache;
import com.miui.notes.controller.PadFragmentController;
import com.miui.notes.model.FolderModel;

import miuix.appcompat.app.ActionBar;

public class PadFolderFragment extends PhoneFolderFragment {
    private PadFragmentController mController;

    public void setController(PadFragmentController controller) {
        // Must be set before any click or delete callback, since those call it without a null
        // check.
        mController = controller;
    }

    @Override
    protected int getThemeRes() {
        return R.style.V8_NoteTheme_List;
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onInflateView(inflater, container, savedInstanceState);
        // Creating a folder is offered through the options menu instead, so the inline add button
        // is hidden.
        view.findViewById(R.id.menu_add).setVisibility(View.GONE);
        return view;
    }

    @Override
    protected PhoneFolderListAdapter createFolderListAdapter() {
        return new PadFolderAdapter(getActivity());
    }

    @Override
    protected void onItemClick(long id) {
        mController.openFolder(id);
    }

    /**
     * Whatever folder was deleted, the note list is switched to all notes, so it does not stay on
     * the removed folder.
     */
    @Override
    protected void onFolderDeleted(long deletedFolderId) {
        // fall back to the "all notes" folder
        mController.openFolder(-4097L);
    }

    @Override
    protected void setupActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.menu_folders);
        actionBar.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.v8_placeholder));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.pad_folder_list, menu);
        // The pad items are inflated before the base call, so the base items come after them and
        // the base decides the return value.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.menu_new_folder:
                onAddFolder();
                break;
            default:
                // Every item other than new folder goes to the base handler.
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    private class PadFolderAdapter extends PhoneFolderListAdapter {
        public PadFolderAdapter(Context context) {
            super(context);
        }

        @Override
        public void setCursor(Cursor cursor) {
            // The base first rebuilds the rows from the cursor, and then the all-notes row is
            // inserted at index 0, so it stays first after every refresh.
            super.setCursor(cursor);
            addFolder(0, createAllFolder(getAllNoteCount()));
        }

        private FolderCache createAllFolder(int noteCount) {
            FolderModel model = new FolderModel();
            model.setId(-4097L);
            model.setCount(noteCount);
            // The id -4097 is the same one the delete fallback opens, so tapping this row opens
            // all notes through onItemClick.
            FolderCache folder = CacheManager.getDefault().getFolder(model);
            return folder;
        }
    }
}
