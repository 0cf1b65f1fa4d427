/*
 * Drives a notes list screen by holding the current folder id, folder subject and ListEditState.
 * Entering a folder or returning to the root list updates those fields, redraws the view and
 * restarts the note loader with a pending action. Loader results are routed by loader id: id 1
 * swaps the adapter's cursor, and other ids that carry data are turned into a presenter by the
 * subclass. Creating or viewing a note builds an Intent and passes it to the subclass's
 * handleIntent rather than starting an activity here. Search text changes restart the loader using
 * the folder picker's current search text.
 */
package com.miui.notes.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.SearchView;

import java.util.HashSet;
import java.util.Iterator;

import com.miui.notes.R;
import com.miui.notes.data.NoteBatchOps;
import com.miui.notes.data.NoteFolder;
import com.miui.notes.tool.ColorPalette;
import com.miui.notes.tool.NoteLoaderFactory;
import com.miui.notes.view.FolderPicker;

public abstract class BaseFragmentController implements LoaderManager.LoaderCallbacks,
        SearchView.OnQueryTextListener, NoteListController, CursorChangeListener {

    /**
     * Pending-action codes stored by startNoteLoader and read in handleLoaderResult; only
     * ACTION_RELOAD leads to refreshView, and the code drops back to ACTION_NONE after every id-1
     * result.
     */
    protected static final int ACTION_NONE = 0;
    protected static final int ACTION_RELOAD = 1;
    protected static final int ACTION_OPEN_FOLDER = 2;

    private static final int REQUEST_NEW_NOTE = 102;
    private static final int REQUEST_EDIT_NOTE = 103;

    private static final int MODE_NOTE_LIST = 0;
    private static final int MODE_CALL_RECORD_FOLDER = 1;
    private static final int MODE_SUB_FOLDER = 2;

    /**
     * Bundle keys read by restoreFolder.
     */
    private static final String FOLDER_ID_KEY = "mCurrentFolderId";
    private static final String FOLDER_SUBJECT_KEY = "folder_subject";

    private static final String TAG = "BaseFragmentController";

    protected Activity mActivity;
    protected NotesView mNotesView;
    NoteListAdapter mAdapter;
    protected FolderPicker mFolderPicker;
    protected AsyncQueryHandler mQueryHandler;
    NoteQueryHelper mQueryHelper;
    protected ListEditState mListEditState;
    protected long mFolderId;
    protected CharSequence mFolderSubject;
    ContentResolver mContentResolver;
    private int pendingAction;
    /**
     * The single dialog tracked by replaceDialog, so showing a new one closes the old one.
     */
    private AlertDialog mDialog;

    protected abstract void handleIntent(Intent intent);

    protected abstract NoteListPresenter createNoteAdapter(Cursor cursor);

    /**
     * mActivity must be assigned before getContentResolver is called on it. The query handler,
     * query helper and folder picker all call back into this controller. The state starts at the
     * root list, which is folder 0.
     */
    public BaseFragmentController(Activity activity) {
        this.mActivity = activity;
        this.mListEditState = ListEditState.NOTE_LIST;
        this.mFolderId = 0;
        this.mContentResolver = this.mActivity.getContentResolver();
        this.mQueryHandler = new FolderQueryHandler(this, this.mContentResolver);
        this.mQueryHelper = new NoteQueryHelper(this);
        this.mFolderPicker = new FolderPicker(this.mActivity, this, new FolderPickerCallback(this));
    }

    public void onPostCreate(Bundle savedInstanceState) {

    }

    public void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    public boolean onSearchRequested() {
        return this.mNotesView != null && this.mNotesView.isVisible() ? this.mNotesView.requestSearch() : false;
    }

    public void onDestroy() {
        replaceDialog(null);
    }

    /**
     * Passing null, as onDestroy does, just dismisses the current dialog and forgets it.
     */
    public void replaceDialog(AlertDialog dialog) {
        if (this.mDialog != null) {
            this.mDialog.dismiss();
        }
        this.mDialog = dialog;
    }

    /**
     * When the selected and marked sets have the same size, every marked id is unmarked. Otherwise
     * the marked ids are removed from the selected set and the rest are marked. For example,
     * selected {1,2,3} and marked {2} marks {1,3}.
     */
    final void syncSelectionState() {
        HashSet newSelected = this.mNotesView.getSelectedNoteIds();
        HashSet range = this.mNotesView.getMarkedSelectedIds();
        if (newSelected.size() == range.size()) {
            NoteBatchOps.markNotes(this.mActivity, range, false);
            return;
        }
        Iterator iterator = range.iterator();
        while (iterator.hasNext()) {
            newSelected.remove(Long.valueOf(((Long) iterator.next()).longValue()));
        }
        NoteBatchOps.markNotes(this.mActivity, newSelected, true);
    }

    protected void onSelectionChanged(HashSet hashSet) {

    }

    protected void onAttachHelper(NoteQueryHelper queryHelper) {

    }

    protected void onDetachHelper(NoteQueryHelper queryHelper) {

    }

    /**
     * The message embeds a count text built from both the selected note count and the selected
     * folder count.
     */
    final void confirmDelete() {
        ConfirmDialog listener = new DeleteConfirmListener(this);
        int selectNoteCount = this.mNotesView.getSelectedNoteIds().size();
        int selectFolderCount = this.mNotesView.getSelectedFolderIds().size();

        listener.show(this.mActivity.getString(R.string.alert_title_delete),
                this.mActivity.getString(R.string.alert_message_delete, AlarmScheduler.formatSelectionCount(this.mActivity, selectNoteCount, selectFolderCount)));
    }

    /**
     * The cursor is converted by FolderLoader.toNoteCursor before the subclass builds and shows
     * its presenter.
     */
    protected void openNotesFromCursor(Cursor cursor) {
        createNoteAdapter(FolderLoader.toNoteCursor(cursor)).show();
    }

    /**
     * The intent carries the current folder id and the default background colour id.
     */
    protected void createNewNote() {
        Intent intent = new Intent("android.intent.action.INSERT_OR_EDIT");
        intent.putExtra("com.miui.notes.folder_id", this.mFolderId);
        intent.putExtra("com.miui.notes.background_color_id", ColorPalette.getDefaultBackgroundId(this.mActivity));
        handleIntent(intent);
    }

    protected void viewNote(long noteId, String callNumber) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra(Intent.EXTRA_UID, noteId);
        // The call-number extra is added only when the text is non-empty.
        if (!TextUtils.isEmpty(callNumber)) {
            intent.putExtra("intent_extra_data_key", callNumber);
        }
        handleIntent(intent);
    }

    private void openFolder(NoteFolder folder, boolean saveFolder) {
        enterFolder(folder.getId(), folder.getSubject(), saveFolder);
    }

    /**
     * Folder id -2 is treated as the call record folder: it switches to the CALL_RECORD_FOLDER
     * state and takes its title from the call_folder_name string. Any other id gives the
     * SUB_FOLDER state and uses the subject. ACTION_OPEN_FOLDER does not trigger refreshView when
     * the load finishes.
     */
    protected void enterFolder(long folderId, CharSequence folderSubject, boolean saveFolder) {
        this.mFolderId = folderId;
        this.mFolderSubject = folderSubject;
        if (this.mFolderId == -2L) {
            this.mListEditState = ListEditState.CALL_RECORD_FOLDER;
        } else {
            this.mListEditState = ListEditState.SUB_FOLDER;
        }
        this.mNotesView.showFolder(this.mFolderId == -2L ? this.mActivity.getString(R.string.call_folder_name) : folderSubject, this.mFolderId);
        this.mNotesView.invalidateOptionsMenu();
        startNoteLoader(ACTION_OPEN_FOLDER);
    }

    public boolean consumeBackPress() {
        return false;
    }

    /**
     * Reloads with ACTION_RELOAD, so the view is refreshed once the new cursor arrives.
     */
    protected void returnToNoteList() {
        this.mFolderId = 0;
        this.mFolderSubject = null;
        this.mListEditState = ListEditState.NOTE_LIST;
        this.mNotesView.showNoteList();
        this.mNotesView.invalidateOptionsMenu();
        startNoteLoader(ACTION_RELOAD);
    }

    protected void startFolderQuery() {
        NoteBatchOps.queryFolders(this.mQueryHandler, 2, getQuerySelection());
    }

    protected String getQuerySelection() {
        return null;
    }

    /**
     * Only ids above 0 or equal to -2 are restored. A missing key reads as 0 and returns false,
     * like the root list. The restore work is posted to the query handler's queue rather than run
     * now.
     */
    final boolean restoreFolder(Bundle savedInstanceState) {
        long role = savedInstanceState.getLong(FOLDER_ID_KEY);
        if (role > 0 || role == -2L) {
            CharSequence subject = savedInstanceState.getCharSequence(FOLDER_SUBJECT_KEY);
            this.mQueryHandler.post(new RestoreFolderTask(this, role, subject));
            this.mActivity.getLoaderManager();
            return true;
        }
        return false;
    }

    protected void onNewNoteClicked() {
        createNewNote();
    }

    protected void openNoteInFolder(long id) {
        viewNote(id, this.mFolderPicker.getSearchText());
    }

    @Override
    public abstract void onCreate(Bundle savedInstanceState);

    /**
     * pendingAction must be set before the load starts so that handleLoaderResult sees the right
     * action.
     */
    final void startNoteLoader(int action) {
        this.pendingAction = action;
        NoteFolder.loadNotes(this.mActivity, this.mFolderPicker.getSearchText(), this.mFolderId, 1, this);
    }

    final void startFolderLoader() {
        FolderLoader.load(this.mActivity, this.mFolderId, 0, this);
    }

    public Loader onCreateLoader(int id, Bundle args) {
        return NoteLoaderFactory.createLoader(this.mActivity, args);
    }

    public void onLoadFinished(Loader loader, Object data) {
        handleLoaderResult(loader, (Cursor) data);
    }

    /**
     * The static folder cache is reset before the new cursor is swapped in.
     */
    public void handleLoaderResult(Loader loader, Cursor data) {
        if (loader.getId() == 1) {
            NoteFolder.resetCache();
            this.mAdapter.swapCursor(data);
            if (this.pendingAction == 1) {
                refreshView();
            }
            this.pendingAction = 0;
        } else if (data != null) {
            openNotesFromCursor(data);
        } else {
            Log.e(TAG, "Query folder failed");
        }
    }

    protected void refreshView() {
        this.mNotesView.refresh();
    }

    /**
     * Scans from before the first row and returns on the first row with type 0 whose parent is
     * folderId. The cursor is left at that row, or past the end.
     */
    protected boolean hasNoteInFolder(Cursor adapterCursor, long folderId) {
        if (adapterCursor == null || adapterCursor.getCount() < 0) {
            return false;
        }
        adapterCursor.moveToPosition(-1);
        while (adapterCursor.moveToNext()) {
            if (NoteFolder.getType(adapterCursor) == 0 && NoteFolder.getParentId(adapterCursor) == folderId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the id-1 loader owns the adapter's cursor, so only that reset clears it.
     */
    public void onLoaderReset(Loader loader) {
        if (loader.getId() == 1) {
            this.mAdapter.swapCursor(null);
        }
    }

    public void onCursorChanged(NoteListAdapter noteListAdapter) {
        setCursorData(noteListAdapter.getCursor());
    }

    private void setCursorData(Cursor cursor) {
        this.mNotesView.updateCursor(cursor);
    }

    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * The argument is ignored in favour of the picker's search text. Action 0 reloads without
     * calling refreshView.
     */
    public boolean onQueryTextChange(String s) {
        this.mAdapter.setSearchText(this.mFolderPicker.getSearchText());
        startNoteLoader(0);
        return true;
    }
}
