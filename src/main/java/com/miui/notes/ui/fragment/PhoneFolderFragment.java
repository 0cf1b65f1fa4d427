/*
 * Shows the folder list in a RecyclerView fed by a cursor loader, and lets the user open, create,
 * rename and delete folders. onCreate builds the adapter, attaches the item click and long-click
 * listeners to it, and starts the FolderStore query; FolderLoaderCallbacks then hands the
 * resulting cursor to that adapter, which onInflateView attaches to the RecyclerView. A tap opens
 * a folder's notes, while a long press on a user folder opens a rename/delete menu that leads to
 * further dialogs, each passed to manageDialog when shown. Deletion runs in FolderDeleteTask with
 * a progress dialog and reports back through onFolderDeleted. The protected hooks getThemeRes,
 * getQueryType, createFolderListAdapter and onAddFolder let subclasses change the theme, the query
 * and the add action.
 */
package com.miui.notes.ui.fragment;

import com.miui.common.tool.Utils;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miui.notes.R;
import com.miui.notes.adapter.PhoneFolderListAdapter;
import com.miui.notes.audio.AudioUtils;
import com.miui.notes.cache.FolderCache;
import com.miui.notes.component.CreateFolderDialog;
import com.miui.notes.component.RenameFolderDialog;
import com.miui.notes.model.FolderModel;
import com.miui.notes.store.FolderStore;
import com.miui.notes.tool.MiStatHelper;
import com.miui.notes.tool.util.AsyncTaskWithProgressDialog;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.notes.ui.NotesPreferenceActivity;
import com.miui.notes.ui.activity.SubNotesListActivity;

import miuix.appcompat.app.ActionBar;
import miui.app.ProgressDialog;

public class PhoneFolderFragment extends DialogManagedFragment {
    private static final String TAG = "PhoneFolderFragment";
    /**
     * Loader id passed to FolderStore.query and checked again in onLoadFinished, so cursors from
     * any other loader are ignored.
     */
    protected static final int REQUEST_CODE_QUERY = 1000;

    private RecyclerView mRecyclerView;
    private PhoneFolderListAdapter mAdapter;

    /**
     * Shared by the settings button built in setupActionBar and the add button from the layout; it
     * dispatches on view id, and each action also records a statistics event.
     */
    private View.OnClickListener mActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.action_settings:
                    NotesPreferenceActivity.open(getActivity());
                    MiStatHelper.trackEvent("func", "to_settings");
                    break;
                case R.id.menu_add:
                    onAddFolder();
                    MiStatHelper.trackEvent("func", "folder_add_note");
                    break;
            }
        }
    };

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is looked up when the click happens, so it matches the current cursor;
            // NO_POSITION is skipped.
            int position = mRecyclerView.getChildAdapterPosition(v);
            if (position != RecyclerView.NO_POSITION) {
                long id = mAdapter.getItemId(position);
                onItemClick(id);
            }
        }
    };


    /**
     * Returns true only when the operations menu was shown, so long presses on folders that are
     * not user folders are left unconsumed.
     */
    private View.OnLongClickListener mItemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            boolean consumed = false;
            int position = mRecyclerView.getChildAdapterPosition(v);
            if (position != RecyclerView.NO_POSITION) {
                // The adapter's items must be FolderCache instances for this cast to hold.
                FolderCache cache = (FolderCache) mAdapter.getItem(position);
                long folderId = cache.getFolder().getId();
                if (FolderModel.isUserFolder(folderId)) {
                    consumed = true;
                    showFolderOperationDialog(cache);
                }
            }
            return consumed;
        }
    };

    /**
     * Folder id -4097 finishes the host activity instead of opening a notes list; every other id
     * opens SubNotesListActivity for that folder.
     */
    protected void onItemClick(long folderId) {
        if (folderId == -4097L) {
            getActivity().finish();
        } else {
            SubNotesListActivity.open(getActivity(), folderId);
        }
    }

    protected int getThemeRes() {
        return R.style.V8_NoteTheme_Folder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme comes from the overridable getThemeRes, so a subclass can restyle the screen
        // without overriding onCreate.
        setThemeRes(getThemeRes());

        // The adapter is created before any view exists, so the query started below can deliver
        // its cursor here even before onInflateView sets the adapter on the RecyclerView.
        mAdapter = createFolderListAdapter();
        mAdapter.setOnClickListener(mItemClickListener);
        mAdapter.setOnLongClickListener(mItemLongClickListener);

        startQuery();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Deferred to onActivityCreated because the action bar belongs to the host activity.
        setupActionBar();
    }

    protected void setupActionBar() {
        ActionBar actionBar = getActionBar();

        // The settings button is built in code and given the action_settings id so that
        // mActionListener's switch routes its clicks to the preferences screen.
        ImageView imageView = new ImageView(getActivity());
        imageView.setId(R.id.action_settings);
        imageView.setContentDescription(getActivity().getResources().getString(R.string.action_settings_description));
        imageView.setBackgroundResource(miui.R.drawable.action_button_setting_light);
        imageView.setOnClickListener(mActionListener);
        actionBar.setEndView(imageView);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity and counts as handled; any other item is left to the
        // superclass.
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    protected PhoneFolderListAdapter createFolderListAdapter() {
        return new PhoneFolderListAdapter(getActivity());
    }

    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.v8_phone_folder_fragment, container, false);

        mRecyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A fresh pool keeps this list's view holders apart from those of any other RecyclerView.
        mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mRecyclerView.setAdapter(mAdapter);

        View menu_add = root.findViewById(R.id.menu_add);
        menu_add.setContentDescription(getActivity().getResources().getString(R.string.menu_add_folder_description));
        menu_add.setOnClickListener(mActionListener);

        return root;
    }

    private void startQuery() {
        // The query type comes from the overridable getQueryType, and results arrive in
        // FolderLoaderCallbacks under REQUEST_CODE_QUERY.
        FolderStore.query(getLoaderManager(), getQueryType(), REQUEST_CODE_QUERY, new FolderLoaderCallbacks());
    }

    protected int getQueryType() {
        return 1;
    }

    protected void onAddFolder() {
        showCreateFolderDialog();
    }

    protected class FolderLoaderCallbacks extends CursorLoaderBuilder.DefaultLoaderCallbacks {
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (loader.getId() == REQUEST_CODE_QUERY) {
                // The new cursor replaces the adapter's data and the whole list is redrawn, since
                // no finer change information is available.
                mAdapter.setCursor(data);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }

    private void showDeleteFolderDialog(FolderCache cache) {
        Activity activity = getActivity();
        String title = getString(R.string.delete_folder_dialog_tile);
        // The folder's note count is turned into a phrase by Utils.getAllItemTerms and inserted
        // into the confirmation message.
        String terms = Utils.getAllItemTerms(cache.getFolder().getCount(), 1);
        String message = getString(R.string.alert_message_delete, terms);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.menu_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion starts only after the positive button is pressed; the folder id is read
                // from the cache at that moment.
                FolderDeleteTask task = new FolderDeleteTask(PhoneFolderFragment.this, cache.getFolder().getId());
                task.execute();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dlg = builder.show();

        manageDialog(dlg);
    }

    /**
     * Static so it keeps no hidden reference to the fragment; the fragment goes to the base class
     * and is read back through getFragment, whose result is null-checked before use.
     */
    private static class FolderDeleteTask extends AsyncTaskWithProgressDialog<PhoneFolderFragment, Void, Void, Void> {
        private long iId;

        public FolderDeleteTask(PhoneFolderFragment fragment, long id) {
            super(fragment);
            iId = id;
        }

        @Override
        protected Void doBackgroundWork(Context context, Void... params) {
            FolderStore.delete(context, iId);
            return null;
        }

        @Override
        protected Dialog onCreateDialog(Activity activity) {
            ProgressDialog dlg = new ProgressDialog(activity);
            dlg.setIndeterminate(true);
            dlg.setMessage(activity.getString(R.string.dlg_delete_message));
            // Not cancelable, so the progress dialog stays up until the delete finishes.
            dlg.setCancelable(false);
            return dlg;
        }

        @Override
        protected void onPostWork(Activity activity, Void aVoid) {
            super.onPostWork(activity, aVoid);

            // The fragment is notified only if it is still available, but the delete sound plays
            // either way.
            PhoneFolderFragment folderFragment = getFragment();
            if (folderFragment != null) {
                folderFragment.onFolderDeleted(iId);
            }

            AudioUtils.playDeleteRingtone();
        }
    }

    protected void onFolderDeleted(long folderId) {

    }

    private void showCreateFolderDialog() {
        CreateFolderDialog dlg = new CreateFolderDialog(getActivity(), 200);
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                dlg.show();
                manageDialog(dlg);
            }
        }
    }

    /**
     * Maps the menu row index from R.array.folder_operations to an action, so these constants must
     * follow that array's order: 0 renames, 1 deletes, and any other index does nothing.
     */
    private class FolderOperationListener implements DialogInterface.OnClickListener {
        private static final int FOLDER_OPERATION_RENAME   =  0;
        private static final int FOLDER_OPERATION_DELETE   =  1;

        private FolderCache mFolderCache;

        public FolderOperationListener(FolderCache folderCache) {
            mFolderCache = folderCache;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case FOLDER_OPERATION_RENAME:
                    showRenameFolderDialog(mFolderCache);
                    MiStatHelper.trackEvent("func", "folder_rename");
                    break;
                case FOLDER_OPERATION_DELETE:
                    showDeleteFolderDialog(mFolderCache);
                    MiStatHelper.trackEvent("func", "folder_delete");
                    break;
            }
        }
    }
    private void showFolderOperationDialog(FolderCache cache) {
        // The dialog title is the folder's subject, and each row click goes to a
        // FolderOperationListener bound to this folder's cache.
        AlertDialog dlg = new AlertDialog.Builder(getActivity())
                .setTitle(cache.getFolder().getSubject())
                .setItems(R.array.folder_operations, new FolderOperationListener(cache))
                .show();
        manageDialog(dlg);
    }

    private void showRenameFolderDialog(FolderCache cache) {
        RenameFolderDialog dlg = new RenameFolderDialog(getActivity(), cache.getFolder());
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                dlg.show();
                manageDialog(dlg);
            }
        }
    }
}
