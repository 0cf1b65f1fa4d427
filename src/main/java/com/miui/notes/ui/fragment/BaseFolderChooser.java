/*
 * Base for folder pickers over a set of notes: subclasses supply show, cancel and the choose,
 * dismiss and cancel callbacks, and this class turns a clicked adapter row into a folder id and
 * name. Clicking the add-folder row opens a creation dialog that is registered with the host
 * fragment. When that dialog closes, the class either refreshes stored folder info through a
 * one-shot loader or reopens the chooser. mAdapter is never assigned here, so a subclass must set
 * it before onFolderItemClick runs.
 */
package com.miui.notes.ui.fragment;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;

import androidx.loader.content.Loader;

import com.miui.notes.NoteApp;
import com.miui.notes.adapter.ChooseFolderAdapter;
import com.miui.notes.feature.folder.CreateFolderDialog;
import com.miui.notes.store.FolderStore;
import com.miui.notes.tool.util.CursorLoaderBuilder;

public abstract class BaseFolderChooser{
    
    /**
     * Loader id shared by refreshFolderInfo's query and its destroyLoader call, so both address
     * the same loader.
     */
    public static final int REQUEST_CODE_QUERY_FOLDER = 2;
    
    protected DialogManagedFragment mFragment;
    protected ChooseFolderAdapter mAdapter;
    protected Cursor mCursor;
    protected long mCurrentId;
    /**
     * Passed unchanged to onFolderChoose as the old folder array.
     */
    protected long[] mCheckedIds;    
    
    public BaseFolderChooser(DialogManagedFragment fragment, Cursor cursor, long currentId, long[] checkedIds) {
        mFragment = fragment;
        mCursor = cursor;
        mCurrentId = currentId;
        mCheckedIds = checkedIds;
    }
    
    /**
     * show folder chooser
     */
    public abstract void show();
    
    /**
     * cancel choose action
     */
    public abstract void cancel();
    
    /**
     * call when user choose a folder
     * @param newFolderId
     * @param oldFolderArray
     * @param newFolderName
     */
    protected abstract void onFolderChoose(long newFolderId, long[] oldFolderArray, String newFolderName);
    
    /**
     * call when dialog dismissed
     * @param isChooseFolder
     */
    protected abstract void onDismiss(boolean isChooseFolder);
    
    /**
     * call when user canceled the chooser
     */
    protected abstract void onCancel();
    
    /**
     * when list item clicked, call this method
     * @param parent
     * @param position position in the adapter
     */
    public void onFolderItemClick(View parent, int position) {
        // A detached fragment has no activity to host a dialog, so the click is ignored.
        if (mFragment.getActivity() == null) {
            return;
        }
        
        long newFolderId = mAdapter.getItemId(position);
        long[] oldFolderArray = mCheckedIds;
        // id 0 is the "add folder" item, id -1 stands for all notes
        if (newFolderId == 0L) {
            showCreateFolderDialog();
            return;
        } else {
            // Example: a row with id -1 reaches onFolderChoose as folder 0, and a row with id 42
            // passes through as 42.
            newFolderId = newFolderId == -1L ? 0 : newFolderId;
        }
        String newFolderName = mAdapter.getFolderName(position);
        onFolderChoose(newFolderId, oldFolderArray, newFolderName);
    }
    
    /**
     * True only for the current ids 0, -4097 and -4; 0 is also the id that onFolderItemClick sends
     * for the all-notes row.
     */
    protected boolean isNeedShiftOut(){
        return mCurrentId == 0 || mCurrentId == -4097L || mCurrentId == -4L;
    }
    
    public void showCreateFolderDialog() {
        CreateFolderDialog dialog = new CreateFolderDialog(mFragment.getActivity());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A positive id means a folder was created, so folder info is reloaded; otherwise
                // the chooser is reopened, but only while the fragment is resumed.
                if (((CreateFolderDialog) dialog).getFolderId() > 0) {
                    refreshFolderInfo();
                } else {
                    if (mFragment.isResumed()) {
                        show();
                    }
                }
            }
        });
        dialog.show();
        // Registering the dialog lets the fragment dismiss it when hidden or detached.
        mFragment.manageDialog(dialog);
    }
    
    protected void refreshFolderInfo(){
        FolderStore.query(mFragment.getLoaderManager(), 1, REQUEST_CODE_QUERY_FOLDER, new CursorLoaderBuilder.DefaultLoaderCallbacks() {

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                // The cursor is closed and the loader destroyed right after use, so the next
                // refresh starts a new load.
                FolderStore.updateEnableNewDefaultFolderName(NoteApp.getInstance(), cursor);
                cursor.close();
                mFragment.getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_FOLDER);
            }
        });
    }

}
