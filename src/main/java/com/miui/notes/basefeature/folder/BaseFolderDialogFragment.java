/*
 * Shows the folder list in a dialog-style screen: tapping a folder hands its id to the controller,
 * and a long press opens a multi-select edit mode to stick, rename or delete folders. Subclasses
 * supply the layout, views and action bar, and receive the loaded list through updateList.
 * queryFolderInfo reads folders through a loader, orders them and passes them on. A long press
 * starts an action mode whose EditModeCallback forwards events to subclass button hooks and to
 * FolderEditModeCallbackHandler. Menu actions start background tasks with progress dialogs, which
 * end the action mode or refresh folder info when done. The checked items held by
 * mRecyclerViewWrapper, whose values are read as adapter positions, and mActionMode are shared by
 * the listeners, callbacks and tasks.
 */
package com.miui.notes.basefeature.folder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.loader.content.Loader;

import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.gridlayoutmanager.NoteGridLayoutManager;
import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.component.DeleteFolderDialog;
import com.miui.notes.component.RenameFolderDialog;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.feature.folder.CreateFolderDialog;
import com.miui.notes.feature.folder.FolderDialogController;
import com.miui.notes.model.FolderModel;
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.ItemStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.util.AsyncTaskWithProgressDialog;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.notes.tool.util.LongSparseLongArray;
import com.miui.notes.ui.fragment.DialogManagedFragment;
import com.miui.notes.ui.fragment.ModuleFragment;
import com.miui.notes.ui.view.BaseNoteRecyclerView;
import com.miui.notes.ui.widget.EditableRecyclerViewWrapper;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.ProgressDialog;

public abstract class BaseFolderDialogFragment extends ModuleFragment {

    /**
     * Loader ids. stopQuery destroys the ALL, NOTE and FOLDER loaders, while the
     * UPDATE_FOLDER_NAME loader is destroyed by its own callback after one result.
     */
    public static final int REQUEST_CODE_QUERY_ALL = 10;
    protected static final int REQUEST_CODE_QUERY_NOTE = 11;
    public static final int REQUEST_CODE_QUERY_FOLDER = 12;
    public static final int REQUEST_CODE_UPDATE_FOLDER_NAME = 13;
    protected ActionMode mActionMode;
    protected BaseNoteRecyclerView mRecyclerView;
    protected BindContext mBindContext;
    protected EditableRecyclerViewWrapper mRecyclerViewWrapper;
    protected Activity mActivity;
    protected FolderDialogController mController;
    protected View mRootView;
    protected Handler mHandler;
    protected NoteGridLayoutManager mRvLayoutManager;
    protected ActionBar mActionBar;

    private CreateFolderDialog mCreateFolderDialog;

    /**
     * Set false on each inflate and true in onDestroyView; the folder loader callback checks it so
     * results that arrive after the view is gone are dropped.
     */
    protected boolean isDestroyView;

    /**
     * Used until onCreate finds arguments, which replace it.
     */
    protected long mFolderId = NoteConfig.getDefaultFolderId();

    protected BaseFolderDialogAdapter mAdapter;
    protected AlertDialog mDeleteNotesDialog;
    private AlertDialog mDeleteFolderDialog;

    /**
     * The controller must be set before a folder is tapped outside edit mode, because
     * mItemClickListener calls finishWithResult on it without checking for null.
     */
    public void setController(FolderDialogController mController) {
        this.mController = mController;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getLong returns 0 when the key is absent, so a bundle without this key gives
            // folder id 0, not the default.
            mFolderId = arguments.getLong("folder_list_select_id");
        }
        mActivity = getActivity();
        // The theme comes from the overridable getThemeRes and is applied in onCreate, before
        // onInflateView builds the views.
        setThemeRes(getThemeRes());
        mBindContext = new BindContext();
        // Created in onCreate, so it posts to the thread that created the fragment;
        // onConfigurationChanged uses it to defer navigation bar updates.
        mHandler = new Handler();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subclass hook, called only after the host activity has finished being created.
        initActionBar();
    }

    @Override
    public boolean onBackPressed() {
        if (mRecyclerView != null) {
            // Stops any running fling before back is handled.
            mRecyclerView.stopScroll();
        }
        // Returns true only when an action mode was actually ended, so back closes edit mode first
        // and falls through otherwise.
        return finishActionMode();
    }

    public boolean finishActionMode() {
        // The listener is told to leave multi mode even when no action mode is active.
        if (mActionStateListener != null) {
            mActionStateListener.onExitMultiMode();
        }
        if (mRecyclerViewWrapper != null && mRecyclerViewWrapper.isInActionMode()) {
            mRecyclerViewWrapper.finishActionMode();
            return true;
        }
        return false;
    }

    protected void showCreateFolderDialog() {
        // Any earlier create dialog is closed and dropped so that only one is tracked.
        dismissCreateFolderDialog();
        mCreateFolderDialog = new CreateFolderDialog(getActivity());
        mCreateFolderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dismiss can arrive after the fragment was detached; returning early avoids
                // loader calls on a fragment with no activity.
                if (BaseFolderDialogFragment.this.isDetached() || !BaseFolderDialogFragment.this.isAdded() || BaseFolderDialogFragment.this.getActivity() == null) {
                    return;
                }
                long id = ((CreateFolderDialog) dialog).getFolderId();
                // The list is reloaded on every dismiss, but the default-folder-name refresh runs
                // only when the dialog reports a positive folder id.
                queryFolderInfo();
                if (id > 0) {
                    refreshFolderInfo();
                }
            }
        });
        // The dialog and its listener are built in any case, but the dialog is shown and passed to
        // manageDialog only while the activity is alive.
        if (mActivity != null && !mActivity.isFinishing()) {
            mCreateFolderDialog.show();
            manageDialog(mCreateFolderDialog);
        }
    }

    /**
     * Runs a one-shot load under REQUEST_CODE_UPDATE_FOLDER_NAME and hands the cursor to
     * FolderStore.updateEnableNewDefaultFolderName.
     */
    protected void refreshFolderInfo() {
        CursorLoaderBuilder.DefaultLoaderCallbacks mFolderLoaderCallback = new CursorLoaderBuilder.DefaultLoaderCallbacks() {
            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                FolderStore.updateEnableNewDefaultFolderName(NoteApp.getInstance(), data);

                // The cursor is closed and the loader destroyed after one result, which frees the
                // id for the next call.
                data.close();
                getLoaderManager().destroyLoader(REQUEST_CODE_UPDATE_FOLDER_NAME);
            }
        };

        FolderStore.query(getLoaderManager(), 1, REQUEST_CODE_UPDATE_FOLDER_NAME, mFolderLoaderCallback);
    }

    private void dismissCreateFolderDialog() {
        if (mCreateFolderDialog != null) {
            if (mCreateFolderDialog.isShowing()) {
                mCreateFolderDialog.dismiss();
            }
            mCreateFolderDialog = null;
        }
    }

    @Override
    public String getSearchContent() {
        return null;
    }

    public int getThemeRes() {
        return R.style.NoteTheme_PadFolderDialogFragment;
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Reset on every inflate because the fragment's view can be built again after
        // onDestroyView.
        isDestroyView = false;
        mRootView = view;
        initView(view);
        return view;
    }

    /**
     * Loads folders under REQUEST_CODE_QUERY_FOLDER and turns the cursor into an ordered list for
     * updateList.
     */
    protected void queryFolderInfo() {
        CursorLoaderBuilder.DefaultLoaderCallbacks mFolderLoaderCallback = new CursorLoaderBuilder.DefaultLoaderCallbacks() {
            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                // Results are ignored once there is no activity or the view has been destroyed.
                if (mActivity == null || isDestroyView) {
                    return;
                }
                if (data == null) {
                    return;
                }
                List<FolderModel> folderList = new ArrayList<>();
                FolderModel defaultFolder = null;
                // Rewinds before the first row so that every row is read, whatever position the
                // cursor was left at.
                data.moveToPosition(-1);
                while (data.moveToNext()) {
                    FolderModel folder = ItemStore.parseFolder(data);
                    long id = folder.getId();
                    // Folders with negative ids get their subject from
                    // FolderModel.getSystemSubject; the folder with id 0 is set aside and kept out
                    // of the sort.
                    if (id < 0) {
                        folder.setSubject(FolderModel.getSystemSubject(id));
                    } else if (id == 0) {
                        defaultFolder = folder;
                    }
                    if (id != 0) {
                        folderList.add(folder);
                    }
                }

                // The count is the number of cursor rows, so it includes the id 0 row. With 5
                // rows, one of them id 0, the sorted list has 4 entries and becomes 5 once the
                // default folder is appended. With only the id 0 row, the list stays empty while
                // the count is 1.
                int totalFolderCount = data.getCount();
                Utils.sortFolder(folderList);
                // The id 0 folder is appended after sorting, so it always comes last, and only
                // when at least one other folder exists.
                if (defaultFolder != null && folderList.size() > 0) {
                    folderList.add(defaultFolder);
                }
                updateList(folderList, totalFolderCount);
            }
        };

        FolderStore.query(getLoaderManager(), 3, REQUEST_CODE_QUERY_FOLDER, mFolderLoaderCallback);
    }

    public abstract void initActionBar();

    public abstract void initView(View view);

    protected abstract void changeActionMode(boolean isActionMode);

    public abstract void setAccessibility(boolean enable);

    protected abstract void updateList(List<FolderModel> folders, int totalCount);

    protected abstract void updateActionModeButton1(ActionMode mode);

    protected abstract void updateActionModeButton2(ActionMode mode);

    public abstract int getLayoutId();

    /**
     * Reads the wrapper's checked state; this needs mRecyclerViewWrapper, which subclasses create
     * in initView.
     */
    protected boolean isAllItemChecked() {
        return mRecyclerViewWrapper.isAllItemsChecked();
    }

    /**
     * The values in this map are cast to int and used as adapter positions by the callers below.
     */
    protected LongSparseLongArray getCheckedItems() {
        return mRecyclerViewWrapper.getCheckedItems();
    }

    /**
     * Connects the wrapper's multi-choice events to the subclass button hooks and to a
     * FolderEditModeCallbackHandler, which owns the menu items.
     */
    protected class EditModeCallback implements EditableRecyclerViewWrapper.MultiChoiceModeListener {

        private EditModeCallbackHandler mCallbackHandler;

        public EditModeCallback() {
            // mItemLongClickListener builds a new callback for each long press, so every action
            // mode gets a fresh handler and menu cache.
            mCallbackHandler = new FolderEditModeCallbackHandler();
        }

        @Override
        public void onAllItemCheckedStateChanged(ActionMode mode, boolean checked) {
            // Every change in checked state refreshes the select-all button and the visibility and
            // labels of the menu items.
            updateActionModeButton2(mode);
            mCallbackHandler.updateActionItems();
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            updateActionModeButton2(mode);
            mCallbackHandler.updateActionItems();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            updateActionModeButton2(mode);
            // mActionMode is stored before changeNavigationBarMode runs, because that method reads
            // it to decide the flag.
            mActionMode = mode;
            if (mActionStateListener != null) {
                mActionStateListener.onEnterMultiMode();
            }
            changeNavigationBarMode();
            return mCallbackHandler.onCreateActionMode(mode, menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Button 1 is refreshed in onPrepareActionMode; button 2 is refreshed on creation and
            // on each change in checked state.
            updateActionModeButton1(mode);
            mCallbackHandler.updateActionItems();
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Button 1 ends the mode, and button 2 toggles select all: when every item is checked,
            // all are unchecked. Both ids still reach the handler, whose default case returns
            // false for them.
            if (item.getItemId() == android.R.id.button1) {
                mode.finish();
            } else if (item.getItemId() == android.R.id.button2) {
                mRecyclerViewWrapper.setAllItemsChecked(!isAllItemChecked());
            }
            return mCallbackHandler.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Cleared before changeNavigationBarMode so that the navigation bar is computed as
            // outside action mode; changeActionMode(false) then tells the subclass.
            mActionMode = null;
            if (mActionStateListener != null) {
                mActionStateListener.onExitMultiMode();
            }
            mCallbackHandler.onDestroyActionMode(mode);
            changeNavigationBarMode();
            changeActionMode(false);
        }
    }

    /**
     * Acts only in full-window gesture mode. The translucent navigation flag is cleared only when
     * an action mode is active, the activity is in multi-window mode and the orientation is
     * landscape; in every other case it is added.
     */
    protected void changeNavigationBarMode() {
        if (!isAdded() || getActivity() == null)
            return;
        if(UIUtils.isInFullWindowGestureMode(getActivity())) {
            if (mActionMode != null && UIUtils.isInMultiWindowMode(getActivity())
                    && getResources().getConfiguration() != null &&
                    getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mHandler != null){
            // The update is posted through mHandler, so it runs on a later turn of the handler's
            // thread rather than inside the configuration callback.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    changeNavigationBarMode();
                }
            });
        }
    }

    private void stickCheckedItems(boolean isStick) {
        // The adapter's manual-modify time is marked before the task starts. The task gets the
        // checked item ids, not the position values used elsewhere.
        mAdapter.markManualModifyDataTime();

        new NoteStickTask(this, mRecyclerViewWrapper
                .getCheckedItemIds(), isStick).execute();
    }

    protected void showRenameFolderDialog(FolderModel folder) {
        final RenameFolderDialog renameFolderDialog = new RenameFolderDialog(getActivity(), folder);
        // The negative button only dismisses the dialog, and every dismissal, whichever button
        // caused it, ends the action mode.
        renameFolderDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                renameFolderDialog.dismiss();
            }
        });
        renameFolderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mRecyclerViewWrapper.finishActionMode();
            }
        });
        // The dialog is built with its listeners before this check, but it is shown and managed
        // only while the activity is alive.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        renameFolderDialog.show();
        manageDialog(renameFolderDialog);
    }

    /**
     * Holds the menu items of the edit mode; onCreateActionMode must run before updateActionItems
     * or onActionItemClicked, because the cached items are null until then.
     */
    private class FolderEditModeCallbackHandler implements EditModeCallbackHandler {

        private MenuItem mStickMenu;
        private MenuItem mDeleteMenu;
        private MenuItem mRenameMenu;
        private MenuItem mHideMenu;
        private MenuItem mGroupMenu;
        private MenuItem mMoveMenu;

        /**
         * Set when the menu is created and on every item click; rename ignores a click less than
         * 300 ms after the previous one or after the mode was created.
         */
        private long mLastClickTime;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getMenuInflater().inflate(R.menu.common_folder_dialog_list_options, menu);
            mLastClickTime = System.currentTimeMillis();
            mHideMenu = menu.findItem(R.id.hide);
            mStickMenu = menu.findItem(R.id.stick);
            mDeleteMenu = menu.findItem(R.id.delete);
            mMoveMenu = menu.findItem(R.id.move);
            mGroupMenu = menu.findItem(R.id.group);
            mRenameMenu = menu.findItem(R.id.rename);
            // The listener is also notified in EditModeCallback.onCreateActionMode, so one mode
            // start reaches onEnterMultiMode from both places.
            if (mActionStateListener != null) {
                mActionStateListener.onEnterMultiMode();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (mActionStateListener != null) {
                mActionStateListener.onExitMultiMode();
            }
        }

        @Override
        public void updateActionItems() {
            boolean hasItemSeleted = mRecyclerViewWrapper.getCheckedItemCount() > 0;

            // Hide, move and group are always hidden in this screen; rename and delete follow
            // getAllCheckedItemsFolderStatus.
            mHideMenu.setVisible(false);
            boolean[] results = getAllCheckedItemsFolderStatus();
            mRenameMenu.setVisible(results[0]);
            mDeleteMenu.setVisible(results[1]);

            mMoveMenu.setVisible(false);
            mGroupMenu.setVisible(false);

            if (hasItemSeleted) {
                // update stick menu
                // if all selected items are stick or not
                if (isAllCheckedItemSticking()) {
                    mStickMenu.setTitle(R.string.menu_unstick);
                    mStickMenu.setIcon(R.drawable.miui_ic_unstick);
                } else {
                    mStickMenu.setTitle(R.string.menu_stick);
                    mStickMenu.setIcon(R.drawable.miui_ic_stick);
                }
                mStickMenu.setEnabled(true);
            } else {
                mStickMenu.setTitle(R.string.menu_stick);
                mStickMenu.setIcon(R.drawable.miui_ic_stick);
                mStickMenu.setEnabled(false);
            }
        }

        /**
         * Positions with no adapter item are skipped, and a stick time of zero or less counts as
         * not stuck. An empty selection returns true.
         */
        private boolean isAllCheckedItemSticking() {
            LongSparseLongArray ids = getCheckedItems();
            for (int i = 0, size = ids.size(); i < size; i++) {
                int pos = (int) ids.valueAt(i);
                FolderModel folder = mAdapter.getItem(pos);
                if (folder != null) {
                    if (folder.getStickAt() <= 0) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * @return [whether the checked folder can be renamed, whether the checked folders can be deleted]
         */
        private boolean[] getAllCheckedItemsFolderStatus() {
            // One checked user folder gives [true, true], and one checked folder of any other kind
            // gives [false, false]. Several checked folders never allow rename; delete is allowed
            // unless any of them is a special folder. For example, three checked with one special
            // gives [false, false], and nothing checked gives [false, false].
            boolean[] results = new boolean[2];
            LongSparseLongArray ids = getCheckedItems();
            int size = ids.size();
            if (size == 1) {
                int pos = (int) ids.valueAt(0);
                FolderModel folder = mAdapter.getItem(pos);
                if (folder != null && FolderModel.isUserFolder(folder.getId())) {
                    results[0] = true;
                    results[1] = true;
                }
                return results;
            } else if (size > 1) {
                for (int i = 0; i < size; i++) {
                    int pos = (int) ids.valueAt(i);
                    FolderModel folder = mAdapter.getItem(pos);
                    if (folder != null) {
                        if (FolderModel.isSpecialFolder(folder.getId())) {
                            results[1] = false;
                            return results;
                        }
                    }
                }
                results[1] = true;
            }
            return results;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean ret = true;
            // The gap is measured before mLastClickTime is updated, so it is the time since the
            // previous click or since the mode was created.
            long delt = System.currentTimeMillis() - mLastClickTime;
            mLastClickTime = System.currentTimeMillis();
            switch (item.getItemId()) {
                case R.id.stick:
                    // Toggles: if all checked folders are stuck they are unstuck, otherwise all of
                    // them are stuck.
                    stickCheckedItems(!isAllCheckedItemSticking());
                    ret = true;
                    break;
                case R.id.rename:
                    if (delt < 300) {
                        ret = true;
                        break;
                    }
                    LongSparseLongArray ids = getCheckedItems();
                    if (ids.size() == 1) {
                        int pos = (int) ids.valueAt(0);
                        FolderModel folder = mAdapter.getItem(pos);
                        // Rename is offered only for folders with non-negative ids, which excludes
                        // the negative-id system folders.
                        if (folder != null && folder.getId() >= 0) {
                            showRenameFolderDialog(folder);
                            ret =  true;
                        }
                    }
                    break;
                case R.id.delete:
                    LongSparseLongArray selectedFolders = getCheckedItems();
                    List<FolderModel> listSelectedFolders = new ArrayList<>(selectedFolders.size());
                    // Positions with no adapter item are left out of the list given to the dialog.
                    for (int i = 0; i < selectedFolders.size(); i++) {
                        if (mAdapter.getItem((int) selectedFolders.valueAt(i)) != null) {
                            listSelectedFolders.add(mAdapter.getItem((int) selectedFolders.valueAt(i)));
                        }
                    }
                    showDeleteFolderDialog(listSelectedFolders);
                    ret = true;
                    break;
                default:
                    // Unknown ids, including button1 and button2 forwarded by EditModeCallback,
                    // return false.
                    ret = false;
                    break;
            }
            return ret;
        }
    }

    /**
     * For each stuck folder in the list, an unstick task is started over all ids checked at that
     * moment. Then the folders are deleted in the background and the action mode ends at once,
     * without waiting for the task.
     */
    private void deleteCheckedFolders(List<FolderModel> folders) {
        long[] ids = new long[folders.size()];
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i).getStickAt() > 0) {
                stickCheckedItems(false);
            }
            ids[i] = folders.get(i).getId();
        }

        mAdapter.markManualModifyDataTime();

        FolderDeleteTask task = new FolderDeleteTask(this, ids);
        task.execute();

        finishActionMode();
    }

    private void showDeleteFolderDialog(List<FolderModel> mSelectFolders) {
        // The builder is made first; when the user confirms, the callback passes its list back to
        // deleteCheckedFolders.
        AlertDialog.Builder builder = DeleteFolderDialog.create(getActivity(), mSelectFolders, new DeleteFolderDialog.DeleteDialogCallback() {
            @Override
            public void onPositiveClick(List<FolderModel> folders) {
                deleteCheckedFolders(folders);
            }
        });

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // An earlier delete dialog still showing is closed, so only the newest one is kept in
        // mDeleteFolderDialog.
        if (mDeleteFolderDialog != null && mDeleteFolderDialog.isShowing()) {
            mDeleteFolderDialog.dismiss();
        }

        mDeleteFolderDialog = builder.show();
        manageDialog(mDeleteFolderDialog);

    }
    /**
     * Menu-side half of the edit mode: EditModeCallback forwards creation, item updates, clicks
     * and destruction here.
     */
    private interface EditModeCallbackHandler {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        void updateActionItems();

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }

    /**
     * Sticks or unsticks the given ids through ItemStore.stick and shows the stick progress
     * message while it runs.
     */
    private static class NoteStickTask extends NoteOperationTask {
        private boolean iStick;

        public NoteStickTask(BaseFolderDialogFragment context, long[] ids, boolean isStick) {
            super(context, ids, R.string.dlg_stick_message);
            this.iStick = isStick;
        }

        @Override
        protected Integer doBackgroundWork(Context ctx, Void... params) {
            return ItemStore.stick(ctx, iIds, iStick);
        }
    }

    /**
     * Deletes the given note ids through NoteStore.delete, passing the force flag along.
     * Afterwards it stops a continuous excerpt whose id is among them and plays the delete sound.
     */
    private static class NoteDeleteTask extends NoteOperationTask {
        private boolean iForce;

        public NoteDeleteTask(BaseFolderDialogFragment context, long[] ids, boolean force) {
            super(context, ids, R.string.dlg_delete_message);
            this.iForce = force;
        }

        @Override
        protected Integer doBackgroundWork(Context ctx, Void... params) {
            return NoteStore.delete(ctx, iIds, iForce);
        }

        @Override
        protected void onPostWork(Activity activity, Integer result) {
            super.onPostWork(activity, result);
            checkHasExcerptingNoteAndStop();
            AudioUtils.playDeleteRingtone();
        }

        private void checkHasExcerptingNoteAndStop() {
            // Nothing is done unless a continuous excerpt is running; otherwise each id is
            // compared with the current excerpt id.
            if (!FloatWindowManagerService.isContinuousExcerpt()) {
                return;
            }
            for (int i = 0; i < iIds.length; i++) {
                if (iIds[i] == FloatWindowManagerService.getExcerptId()) {
                    FloatWindowManagerService.stopContinuousExcerpt();
                }
            }
        }
    }

    /**
     * Shared base for note tasks: it shows a progress dialog with the given message and, once
     * done, ends the action mode if the fragment is still a BaseFolderDialogFragment.
     */
    protected abstract static class NoteOperationTask extends AsyncTaskWithProgressDialog<DialogManagedFragment, Void, Void, Integer> {
        protected long[] iIds;
        private int iMsgResId;

        public NoteOperationTask(DialogManagedFragment context, long[] ids, int msgResId) {
            super(context);
            this.iIds = ids;
            this.iMsgResId = msgResId;
        }

        @Override
        protected void onPostWork(Activity activity, Integer result) {
            super.onPostWork(activity, result);
            DialogManagedFragment fragment = getFragment();
            if (fragment instanceof BaseFolderDialogFragment) {
                ((BaseFolderDialogFragment) fragment).mRecyclerViewWrapper.finishActionMode();
            }
        }

        @Override
        protected Dialog onCreateDialog(Activity activity) {
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setIndeterminate(true);
            dialog.setMessage(activity.getString(iMsgResId));
            // Indeterminate and not cancelable, so the dialog stays up until the background work
            // returns.
            dialog.setCancelable(false);
            return dialog;
        }
    }

    /**
     * Deletes folders through FolderStore.delete, then plays the delete sound and, if the fragment
     * is still present, reruns the default-folder-name refresh.
     */
    private static class FolderDeleteTask extends AsyncTaskWithProgressDialog<BaseFolderDialogFragment, Void, Void, Void> {

        private long[] iIds;

        FolderDeleteTask(BaseFolderDialogFragment folderDialogFragment, long[] ids) {
            super(folderDialogFragment);
            iIds = ids;
        }


        @Override
        protected Void doBackgroundWork(Context ctx, Void... params) {
            FolderStore.delete(ctx, iIds);
            return null;
        }

        @Override
        protected Dialog onCreateDialog(Activity activity) {

            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setIndeterminate(true);
            dialog.setMessage(activity.getString(R.string.dlg_delete_message));
            dialog.setCancelable(false);
            return dialog;
        }

        @Override
        protected void onPostWork(Activity activity, Void result) {
            super.onPostWork(activity, result);
            AudioUtils.playDeleteRingtone();
            // The fragment can be gone by the time the work finishes, so the refresh runs only
            // when it is still present.
            if (getFragment() != null) {
                getFragment().refreshFolderInfo();
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // When the screen is hidden, any delete dialog still showing is dismissed.
        if (!visible) {
            if (mDeleteNotesDialog != null && mDeleteNotesDialog.isShowing()) {
                mDeleteNotesDialog.dismiss();
            }
            if (mDeleteFolderDialog != null && mDeleteFolderDialog.isShowing()) {
                mDeleteFolderDialog.dismiss();
            }
        }
    }

    /**
     * Destroys the three query loaders by id; the name-update loader is not included because its
     * callback destroys it.
     */
    protected void stopQuery() {
        getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_ALL);
        getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_NOTE);
        getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_FOLDER);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroyView = true;
        // Removing the adapter waits until the recycler view actually leaves the window.
        mRecyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {}

            @Override
            public void onViewDetachedFromWindow(View view) {
                mRecyclerViewWrapper.setAdapter(null);
            }
        });
        // Any open edit mode is ended while the view is destroyed.
        mRecyclerViewWrapper.finishActionMode();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loaders are stopped only in onDestroy, not with the view.
        stopQuery();
    }

    /**
     * In edit mode, a tap checks an unselected item, and on a selected item it only clears the
     * selected state. Outside edit mode, taps repeated on the same view within 400 ms are ignored;
     * otherwise the view's layout position picks the folder and its id goes to the controller.
     */
    protected View.OnClickListener mItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mRecyclerViewWrapper.isInActionMode()) {
                if (!v.isSelected()) {
                    mRecyclerViewWrapper.toggleItemChecked(v);
                } else {
                    v.setSelected(false);
                }
            } else {
                if (mAdapter != null) {
                    if (Utils.isFastClick(v.getId(), 400)) {
                        return;
                    }
                    int pos = mRecyclerView.getChildLayoutPosition(v);
                    FolderModel folder = mAdapter.getItem(pos);
                    if (folder != null) {
                        mController.finishWithResult(folder.getId());
                    }
                }
            }
        }
    };
    /**
     * Works only when no action mode is open: it marks the pressed item selected and checked,
     * tells the subclass through changeActionMode(true), and then starts the mode with a new
     * EditModeCallback.
     */
    protected View.OnLongClickListener mItemLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (mActionMode == null && v != null && mRecyclerViewWrapper != null) {
                v.setSelected(true);
                mRecyclerViewWrapper.setItemChecked(v, true);
                changeActionMode(true);
                mRecyclerViewWrapper.startActionMode(new BaseFolderDialogFragment.EditModeCallback(), BaseFolderDialogFragment.this);
                return true;
            }
            return false;
        }
    };
}
