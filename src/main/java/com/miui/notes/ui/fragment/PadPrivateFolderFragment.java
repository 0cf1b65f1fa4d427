/*
 * Folder pane for the private area, with no options menu and with its own theme and query type.
 * Its adapter shows at most one row, the private notes folder, found in the cursor by the id -4.
 * If the cursor holds no such row, the list stays empty.
 */
package com.miui.notes.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.miui.notes.R;
import com.miui.notes.adapter.PhoneFolderListAdapter;
import com.miui.notes.cache.CacheManager;
import com.miui.notes.cache.FolderCache;
import com.miui.notes.model.FolderModel;
import com.miui.notes.store.FolderStore;

public class PadPrivateFolderFragment extends PadFolderFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the options menu that the parent inflates, so no new-folder item appears.
        setHasOptionsMenu(false);
    }

    @Override
    protected int getThemeRes() {
        return R.style.V8_NoteTheme_Folder;
    }

    @Override
    protected PhoneFolderListAdapter createFolderListAdapter() {
        return new PrivateFolderListAdapter(getActivity());
    }

    @Override
    protected int getQueryType() {
        return 2;
    }

    private static class PrivateFolderListAdapter extends PhoneFolderListAdapter {

        public PrivateFolderListAdapter(Context context) {
            super(context);
        }

        @Override
        public void setCursor(Cursor cursor) {
            // Replaces the parent's setCursor entirely, so no all-notes row is added here.
            updateFolders(cursor);
        }

        // keeps only the private notes folder
        private void updateFolders(Cursor cursor) {
            FolderCache privateFolder = null;
            // Rewinds before the loop, so every row is read even if the cursor was moved earlier.
            cursor.moveToPosition(-1);

            while (cursor.moveToNext()) {
                FolderModel model = FolderStore.valueOf(cursor);
                // Each row is looked up in the cache, but only the one with the private id is
                // kept; if that id appears twice, the last row wins.
                FolderCache folder = CacheManager.getDefault().getFolder(model);
                if (model.getId() == -4L) {
                    privateFolder = folder;
                }
            }

            clearFolders();
            if (privateFolder != null) {
                addFolder(privateFolder);
            }
        }
    }
}
