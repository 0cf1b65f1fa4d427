/*
 * Runs multi-select edit mode and bulk note operations (delete, move, stick, hide) for a note list
 * page. It sends the operations to a NoteOperationViewModel, shows a delayed progress dialog while
 * a result is Loading, and ends edit mode on Complete. EditModeCallback picks one of three
 * handlers by the current folder id and forwards action-mode events to it; the handler inflates
 * the menu, keeps item visibility in step with the checked notes, and turns clicks into the
 * fragment's operation methods. A loader fills folderItemEntities, whose size decides whether a
 * move opens the folder chooser or the create-folder dialog; both paths report the target to
 * homeViewModel as MoveToFolderNotifyData.
 */
package com.miui.notes.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.gridlayoutmanager.NoteGridLayoutManager;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.basefeature.notelist.BaseNoteListAdapter;
import com.miui.notes.component.datafolder.FolderItemEntity;
import com.miui.notes.controller.PasswordController;
import com.miui.notes.feature.folder.ChooserFolderDialogActivity;
import com.miui.notes.feature.folder.CreateFolderDialog;
import com.miui.notes.home.viewmodel.MoveToFolderNotifyData;
import com.miui.notes.model.FolderModel;
import com.miui.notes.page.viewmodel.NoteOperationViewModel;
import com.miui.notes.page.viewmodel.Result;
import com.miui.notes.store.FolderStore;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.notes.tool.util.LongSparseLongArray;
import com.miui.notes.ui.widget.EditableRecyclerViewWrapper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.ProgressDialog;
import miuix.view.EditActionMode;

public abstract class BaseNotePageFragment extends BasePageFragment {
    /**
     * Loader id for refreshFolderInfo; that loader is destroyed after its first result, so each
     * call runs one fresh query.
     */
    public static final int REQUEST_CODE_QUERY_FOLDER = 2;
    /**
     * Loader id for queryFolderInfo, kept apart from REQUEST_CODE_QUERY_FOLDER so both loaders can
     * live in the same LoaderManager.
     */
    protected static final int REQUEST_CODE_QUERY_FOLDER_LIST = 3;
    private static final String TAG = "BaseNotePageFragment";
    /**
     * Delay in milliseconds before the progress dialog is shown, so operations that finish within
     * 500 ms never show it; the delete progress bar is hidden after six times this, 3000 ms.
     */
    private static final long DEFAULT_START_OFFSET = 500;

    protected PasswordController mPasswordController;
    protected AlertDialog mDeleteNotesDialog;
    protected ActionMode mActionMode;
    protected NoteOperationViewModel noteOperationViewModel;
    protected CompositeDisposable mNoteOperateCompositeDisposable = new CompositeDisposable();
    protected BindContext mBindContext;
    /**
     * Taken from the first flag that FolderStore.updateEnableNewDefaultFolderName returns in
     * refreshFolderInfo; updateActionItems reads it to choose between the move and group menu
     * items.
     */
    protected boolean mHasUserFolder;

    /**
     * Set when the create-folder dialog is opened; queryFolderInfo reads and clears it, but only
     * on a load that has both a default-folder row and at least one other folder.
     */
    boolean mIsMoved = false;
    /**
     * Looked up each time delete is clicked; the action runnable hides it later, so both share
     * this field.
     */
    private ProgressBar bar;
    private ActivityResultLauncher<Intent> toChooseFolderResult;
    /**
     * Keeps the all-check observer from acting on a value that the LiveData already held when it
     * was attached; only results that follow this fragment's own doAllCheck call are handled.
     */
    private boolean mAllCheckPending = false;

    /**
     * Posted 300 ms late by queryFolderInfo when a folder list refresh has to wait; removed again
     * before any immediate refresh so it can't run twice.
     */
    private Runnable mUpdateFolderRunnable = new Runnable() {
        @Override
        public void run() {
            updateFolderList();
        }
    };

    /**
     * Posted 3000 ms after a delete click to hide the progress bar again; the null check covers
     * the case where no bar was found in the view.
     */
    private Runnable action = new Runnable() {
        @Override
        public void run() {
            if (bar != null) {
                bar.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Reuses one ProgressDialog and dismisses it if already open, then only schedules the show
     * through mRunnable. Removing the earlier callback restarts the 500 ms delay, so repeated
     * Loading results give a single show. With no view, the message is set but the dialog is never
     * shown.
     */
    private void showLoading(String text) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        } else {
            progressDialog.dismiss();
        }
        progressDialog.setMessage(text);
        if (getView() != null) {
            getView().removeCallbacks(mRunnable);
            getView().postDelayed(mRunnable, DEFAULT_START_OFFSET);
        }
    }

    /**
     * The pending show is cancelled before the dismiss; a Complete that arrives within 500 ms of
     * Loading means the dialog never appears.
     */
    private void dismissLoading() {
        if (getView() != null) {
            getView().removeCallbacks(mRunnable);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onViewInflated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
        // The ViewModel is scoped to this fragment, and both observers to its view.
        noteOperationViewModel = new ViewModelProvider(this).get(NoteOperationViewModel.class);
        // Loading schedules the delayed dialog; Complete first ends edit mode, then dismisses the
        // dialog. Any other Result type is ignored.
        noteOperationViewModel.getNoteOperation().observe(getViewLifecycleOwner(), result -> {
            if (result instanceof Result.Loading) {
                showLoading(((Result.Loading) result).getLoadingText());
            } else if (result instanceof Result.Complete) {
                finishActionMode();
                dismissLoading();
            }
        });

        // A show request is honoured only when computeMenuAddVisibility also allows it (not
        // searching, not in edit mode, folder accepts new notes); a hide request always goes
        // through.
        homeViewModel.getShowAddButtonLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean needShow) {
                if (needShow) {
                    if (computeMenuAddVisibility() == View.VISIBLE) {
                        showCreateBtn(true);
                    }
                } else {
                    showCreateBtn(false);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissLoading();
        // Cleared so that the next showLoading builds a new dialog on the current activity instead
        // of reusing one tied to the destroyed view.
        progressDialog = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A successful password entry reaches setPasswordSuccess with the request code that was
        // used; the hide menu item starts this flow.
        mPasswordController = new PasswordController(this, false);
        mPasswordController.setOnSetPasswordListener(mOnSetPasswordListener);
        // Activity-result launchers have to be registered while the fragment is being created,
        // before it is started, which is why this runs in onCreate.
        initResultLauncher();
    }

    protected void initResultLauncher() {
        // Only the presence of a data intent is checked; a result with no data, such as a
        // cancelled chooser, changes nothing. A missing folder id extra reads as 0.
        toChooseFolderResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getData() != null) {
                            long folderId = result.getData().getLongExtra("chooser_folder_select_folder_id", 0);
                            String folderName = result.getData().getStringExtra("chooser_folder_select_folder_name");
                            long[] checkedIds = result.getData().getLongArrayExtra("chooser_move_note_ids");
                            homeViewModel.setMoveToFolderNotifyData(new MoveToFolderNotifyData(folderId, folderName, checkedIds));
                        }
                    }
                });

    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);
        if (!visibility) {
            // Closes an open delete confirmation when the page is hidden, so it can't be confirmed
            // for a page the user no longer sees.
            if (mDeleteNotesDialog != null && mDeleteNotesDialog.isShowing()) {
                mDeleteNotesDialog.dismiss();
            }
        }
    }

    /**
     * Builds the confirmation text from itemCount: in Chinese through Utils.getAllItemTerms,
     * otherwise through a plural resource with itemCount as both quantity and format argument, so
     * 3 notes picks the plural form and prints 3. The ids are captured now, so the notes deleted
     * are those checked when the dialog opened.
     */
    protected void showDeleteNotesDialog(boolean checkHideItems, int itemCount, long[] ids) {
        FragmentActivity context = getActivity();
        String title = getString(R.string.new_alert_title_delete);
        String message;
        if (Utils.isUseChinese()) {
            message = getString(R.string.alert_message_delete, Utils.getAllItemTerms(itemCount, 0));
        } else {
            message = getResources().getQuantityString(R.plurals.alert_message_delete, itemCount, itemCount);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight_Danger);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.menu_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion waits 300 ms after the button press and is skipped if the fragment is
                // no longer attached by then.
                getRecyclerView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            deleteCheckedItems(checkHideItems, ids);
                        }
                    }
                }, 300);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);

        // Any earlier delete dialog is closed so mDeleteNotesDialog always refers to the one on
        // screen.
        if (mDeleteNotesDialog != null && mDeleteNotesDialog.isShowing()) {
            mDeleteNotesDialog.dismiss();
        }
        if (LiteUtils.isSuperLite()) {
            builder.setEnableDialogImmersive(true);
        }

        mDeleteNotesDialog = builder.show();
        manageDialog(mDeleteNotesDialog);
    }

    /**
     * Returns 0 without an adapter, which sends select-all down the synchronous path.
     */
    private int getItemCount() {
        BaseNoteListAdapter adapter = getAdapter();
        if (adapter != null) {
            return adapter.getItemCount();
        }
        return 0;
    }

    /**
     * Edit mode ends first, then the delete runs another 300 ms later, so at least 600 ms pass
     * between confirming and the ViewModel call. The null check skips the delete if the view has
     * gone meanwhile.
     */
    private void deleteCheckedItems(boolean checkHideItems, long[] checkedIds) {
        finishActionMode();
        getRecyclerView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getRecyclerView() == null) {
                    return;
                }
                getAdapter().markManualModifyDataTime();
                noteOperationViewModel.delete(checkedIds, checkHideItems);
            }
        }, 300);
    }

    /**
     * Each bulk operation marks the adapter before calling the ViewModel; moves, sticks, hides and
     * deletes all follow this order.
     */
    protected void moveCheckedItems(long folderId, long[] checkedIds, String folderName) {
        getAdapter().markManualModifyDataTime();
        noteOperationViewModel.move(checkedIds, folderId, folderName);
    }

    /**
     * After any folder load the list holds the "all" entry at index 0 plus the default folder when
     * present, so a count above 1 means at least one real target besides "all"; before the first
     * load it is 0.
     */
    public int getCurFoldersNum() {
        if (folderItemEntities != null) {
            return folderItemEntities.size();
        } else {
            return 0;
        }
    }

    /**
     * With only "all" loaded (count 1), or before any load (count 0), there is nothing to choose
     * from, so a new folder is created and the notes moved into it; with two or more entries the
     * chooser opens.
     */
    public void moveToFolder(long[] checkedIds, long currentFolderId) {
        if (getCurFoldersNum() > 1) {
            openFolderChooser(checkedIds, currentFolderId);
        } else {
            createFolderAndMoveItems(checkedIds);
        }


    }

    /**
     * Returns silently without an activity or list wrapper. The keyboard is hidden and edit mode
     * ended after launching; the chosen folder arrives later through the toChooseFolderResult
     * callback.
     */
    private void openFolderChooser(long[] checkedIds, long currentFolderId) {
        if (getActivity() == null) {
            return;
        }
        if (getRecyclerWrapper() == null) {
            return;
        }
        Utils.hideSoftInput(getView());
        ChooserFolderDialogActivity.open(getContext(), toChooseFolderResult, checkedIds, currentFolderId);
        finishActionMode();
    }

    /**
     * Keyboard listening is switched off while the dialog is open and mIsMoved is set for the next
     * folder load. The listener is attached before the finishing check, so it only ever runs for a
     * dialog that was shown.
     */
    public void createFolderAndMoveItems(final long[] checkedIds) {
        setNeedListenKeyBoard(false);
        mIsMoved = true;
        CreateFolderDialog createFolderDialog = new CreateFolderDialog(getActivity());
        createFolderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CreateFolderDialog createFolderDialog = (CreateFolderDialog) dialog;
                // A positive folder id means a folder was created; the notify data and the move
                // both use it. On any dismiss, created or cancelled, edit mode ends and keyboard
                // listening is restored.
                if (createFolderDialog.getFolderId() > 0) {
                    homeViewModel.setMoveToFolderNotifyData(new MoveToFolderNotifyData(createFolderDialog.getFolderId(), createFolderDialog.getFolderName(), checkedIds));
                    moveCheckedItems(createFolderDialog.getFolderId(), checkedIds, createFolderDialog.getFolderName());
                }
                finishActionMode();
                setNeedListenKeyBoard(true);
            }
        });
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        createFolderDialog.show();
        manageDialog(createFolderDialog);
    }

    protected void stickCheckedItems(boolean stick, long[] checkedIds) {
        getAdapter().markManualModifyDataTime();
        noteOperationViewModel.stick(checkedIds, stick);
    }

    protected void hideCheckedNotes(long[] checkedIds) {
        getAdapter().markManualModifyDataTime();
        noteOperationViewModel.hide(checkedIds, getHideToastId());
    }

    abstract protected int getHideToastId();

    abstract protected BaseNoteListAdapter getAdapter();

    public void unHideCheckedNotes(long[] checkedIds) {
        noteOperationViewModel.unHide(checkedIds);
    }

    /**
     * Observers left from an earlier call are removed first so results are not handled twice. The
     * pending flag is false while observe attaches, so a value the LiveData already holds is
     * ignored, and becomes true just before doAllCheck starts. The Complete param is cast to
     * boolean and used as the new checked state of every item. The observer is tied to the
     * fragment's lifecycle, not the view's.
     */
    public void doAsyncAllCheck() {
        mAllCheckPending = false;
        noteOperationViewModel.getAllCheckStatus().removeObservers(this);
        noteOperationViewModel.getAllCheckStatus().observe(this, result -> {
            if (!mAllCheckPending) {
                return;
            }
            if (result instanceof Result.Loading) {
                showLoading(((Result.Loading) result).getLoadingText());
            } else if (result instanceof Result.Complete) {
                mAllCheckPending = false;
                getRecyclerWrapper().notifyAllItemsCheckedStateAfterAsync();
                getRecyclerWrapper().notifyAllItemCheckedState((boolean) ((Result.Complete) result).getParam());
                dismissLoading();
            }
        });
        // Read from the wrapper before the async work starts, so the request reflects the
        // selection at the moment select-all was pressed.
        boolean hasNoneChecked = !getRecyclerWrapper().isAllItemsChecked();
        mAllCheckPending = true;
        noteOperationViewModel.doAllCheck(hasNoneChecked, this);
    }

    public abstract EditableRecyclerViewWrapper getRecyclerWrapper();

    public abstract RecyclerView getRecyclerView();

    /**
     * GONE while searching or in edit mode, or when FolderModel says the current folder does not
     * accept new notes; VISIBLE otherwise.
     */
    protected int computeMenuAddVisibility() {
        if (isInSearchOrActionMode() || !FolderModel.canCreateNote(homeViewModel.getFolderId())) {
            return View.GONE;
        } else {
            return View.VISIBLE;
        }
    }

    /**
     * Both sides are null-checked, so this can be called before homeViewModel or the list wrapper
     * exist and then reports false.
     */
    public boolean isInSearchOrActionMode() {
        return (homeViewModel != null && homeViewModel.isSearchMode()) || (getRecyclerWrapper() != null && getRecyclerWrapper().isInActionMode());
    }

    /**
     * A show request while already shown returns at once; a hide is always applied. On pad devices
     * the handwriting button follows the same state as the content button.
     */
    protected void showCreateBtn(boolean needshow) {
        Log.d("BtnTest", "showCreateBtn " + needshow + " " + this);
        if (mIsShowBtn && needshow) {
            return;
        }
        mIsShowBtn = needshow;
        showCreateBtn(mBtnContentAdd, needshow);
        if (RomUtils.isPadDevice()) {
            showCreateBtn(mBtnHandWriteAdd, needshow);
        }

    }

    abstract protected void showCreateBtn(View btnAdd, boolean needshow);

    /**
     * Empty by default; mQueryNoteRunnable calls it, so a subclass that overrides it can post that
     * runnable to reload the list.
     */
    public void requestListData() {

    }

    protected Runnable mQueryNoteRunnable = new Runnable() {
        @Override
        public void run() {
            requestListData();
        }
    };

    /**
     * Edit mode is refused only while searching.
     */
    protected boolean canEnterEditMode() {
        return !homeViewModel.isSearchMode();
    }

    abstract void updateFolderList();

    /**
     * The cursor is passed to FolderStore.updateEnableNewDefaultFolderName, whose first flag
     * becomes mHasUserFolder; the cursor is then moved back to its first row and the loader
     * destroyed so later queries start fresh.
     */
    protected void refreshFolderInfo() {
        startQueryFolder(REQUEST_CODE_QUERY_FOLDER, new CursorLoaderBuilder.DefaultLoaderCallbacks() {
            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                boolean[] status = FolderStore.updateEnableNewDefaultFolderName(NoteApp.getInstance(), cursor);
                mHasUserFolder = status[0];
                cursor.moveToFirst();
                getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_FOLDER);
            }
        });
    }

    private void startQueryFolder(int id, LoaderManager.LoaderCallbacks<Cursor> callback) {
        FolderStore.query(getLoaderManager(), 1, id, callback);
    }

    /**
     * Subclasses can override this to return their own EditModeCallback.
     */
    protected EditModeCallback createEditModeCallback() {
        return new EditModeCallback();
    }

    /**
     * The folder-specific half of edit mode: EditModeCallback does the shared work for each event
     * and then hands it to one of these.
     */
    private interface EditModeCallbackHandler {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        void onDestroyActionMode(ActionMode mode);

        void updateActionItems();

        boolean onActionItemClicked(ActionMode mode, MenuItem item);
    }


    /**
     * The handler is chosen once, from the folder id current at construction; a page that changes
     * folder needs a new callback to get a different handler.
     */
    protected class EditModeCallback implements EditableRecyclerViewWrapper.MultiChoiceModeListener {

        private EditModeCallbackHandler mCallbackHandler;

        public EditModeCallback() {
            // -2: call folder, -4: private folder
            if (homeViewModel.getFolderId() == -2L) {
                mCallbackHandler = new CallFolderEditModeCallbackHandler();
            } else if (homeViewModel.getFolderId() == -4L) {
                mCallbackHandler = new PrivateFolderEditModeCallbackHandler();
            } else {
                mCallbackHandler = new CommonFolderEditModeCallbackHandler();
            }
        }

        /**
         * Every change in checked state refreshes the select-all button and the menu items
         * together.
         */
        @Override
        public void onAllItemCheckedStateChanged(ActionMode mode, boolean checked) {
            updateActionModeButton2(mode);
            mCallbackHandler.updateActionItems();
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            updateActionModeButton2(mode);
            mCallbackHandler.updateActionItems();
        }

        /**
         * The mode is stored in the outer field, multi mode is switched on, pager scrolling turned
         * off and the folder layout made non-editable before the handler inflates the menu; the
         * handler's result decides whether the mode starts.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mActionMode, Menu menu) {
            updateActionModeButton2(mActionMode);
            Log.i(TAG, "onCreateActionMode");
            BaseNotePageFragment.this.mActionMode = mActionMode;
            homeViewModel.changeMultiMode(1);
            homeViewModel.setVpScrollable(false);
            updateFolderLayout(false);
            return mCallbackHandler.onCreateActionMode(mActionMode, menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            mCallbackHandler.updateActionItems();
            return true;
        }

        /**
         * button1 closes edit mode and button2 toggles select-all. Up to 500 items are toggled at
         * once on the main thread; 501 or more go through doAsyncAllCheck. The click is still
         * passed on to the handler, whose switch has no case for these ids.
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (getRecyclerView() != null) {
                getRecyclerView().stopScroll();
            }
            if (item.getItemId() == android.R.id.button1) {
                mode.finish();
            } else if (item.getItemId() == android.R.id.button2) {
                int itemCount = getItemCount();
                if (itemCount <= 500) {
                    getRecyclerWrapper().setAllItemsChecked(
                            !getRecyclerWrapper().isAllItemsChecked());
                } else {
                    doAsyncAllCheck();
                }
            }
            return mCallbackHandler.onActionItemClicked(mode, item);
        }


        /**
         * Clears the outer field first, restores multi mode and pager scrolling, lets the handler
         * restore the create button, and only then makes the folder layout editable again.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            homeViewModel.changeMultiMode(0);
            homeViewModel.setVpScrollable(true);
            mCallbackHandler.onDestroyActionMode(mode);
            updateFolderLayout(true);
        }
    }

    /**
     * With miuix SDK support the button is an icon chosen for night or day: the select_all
     * drawable while not every item is checked, the deselect_all drawable once all are. Without it
     * the button shows the matching deselect-all or select-all text.
     */
    protected void updateActionModeButton2(ActionMode mode) {
        EditActionMode mEditActionMode = (EditActionMode) mode;
        boolean isXMode = UIUtils.isMiuiXSdkSupported();
        if (isXMode) {
            int selectAllIcon = DisplayUtils.isNightMode() ? R.drawable.miuix_action_icon_deselect_all_dark : R.drawable.miuix_action_icon_deselect_all_light;
            int deSelectAllIcon = DisplayUtils.isNightMode() ? R.drawable.miuix_action_icon_select_all_dark : R.drawable.miuix_action_icon_select_all_light;
            mEditActionMode.setButton(android.R.id.button2, null, !getRecyclerWrapper().isAllItemsChecked() ?
                    deSelectAllIcon : selectAllIcon);
        } else {
            mEditActionMode.setButton(android.R.id.button2, getRecyclerWrapper().isAllItemsChecked() ?
                    R.string.miuix_appcompat_action_mode_deselect_all : R.string.miuix_appcompat_action_mode_select_all);
        }
    }

    /**
     * Multi mode and pager scrolling are reset even when no edit mode is active; returns true only
     * if an active mode was finished.
     */
    public boolean finishActionMode() {
        homeViewModel.changeMultiMode(0);
        homeViewModel.setVpScrollable(true);
        if (getRecyclerWrapper() != null && getRecyclerWrapper().isInActionMode()) {
            getRecyclerWrapper().finishActionMode();
            return true;
        }
        return false;
    }

    private class CallFolderEditModeCallbackHandler extends CommonFolderEditModeCallbackHandler {

        @Override
        public boolean onCreateActionMode(ActionMode mode,
                                          android.view.Menu menu) {
            // The shared menu is built first, so the move item exists when it is hidden here.
            super.onCreateActionMode(mode, menu);
            // Moving to another folder is not offered in the call folder.
            menu.findItem(R.id.move).setVisible(false);
            return true;
        }

    }

    /**
     * Menu items are looked up once per edit mode in onCreateActionMode; updateActionItems and the
     * click handling use them afterwards.
     */
    private class CommonFolderEditModeCallbackHandler implements EditModeCallbackHandler {

        private MenuItem mHideMenu;
        private MenuItem mStickMenu;
        private MenuItem mDeleteMenu;
        private MenuItem mMoveMenu;
        private MenuItem mGroupMenu;
        private MenuItem mRenameMenu;
        /**
         * Set when edit mode starts and on every click, so move and group ignore clicks within 300
         * ms of either.
         */
        private long mLastClickTime;

        @Override
        public boolean onCreateActionMode(ActionMode mode, android.view.Menu menu) {
            getMenuInflater().inflate(getActionModeNoteListMenuRes(), menu);
            mLastClickTime = System.currentTimeMillis();

            mHideMenu = menu.findItem(R.id.hide);
            mStickMenu = menu.findItem(R.id.stick);
            mDeleteMenu = menu.findItem(R.id.delete);
            mMoveMenu = menu.findItem(R.id.move);
            mGroupMenu = menu.findItem(R.id.group);
            mRenameMenu = menu.findItem(R.id.rename);

            homeViewModel.changeMultiMode(1);
            homeViewModel.setVpScrollable(false);
            enterActionMode();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (computeMenuAddVisibility() == View.VISIBLE) {
                showCreateBtn(true);
            }
            homeViewModel.changeMultiMode(0);
            homeViewModel.setVpScrollable(true);
            exitActionMode();
        }

        /**
         * Nothing is changed while a dialog is showing. Example: in the "all" folder, with no user
         * folder and two checked notes that are in neither a user nor a special folder, move is
         * replaced by group; on lite or middle builds both items are left as they were. Otherwise
         * move is hidden when the current folder or any checked note's folder cannot be moved
         * from.
         */
        @Override
        public void updateActionItems() {
            if (isDialogShowing()) {
                return;
            }
            int checkedCount = getRecyclerWrapper().getCheckedItemCount();
            boolean hasChecked = checkedCount > 0;
            mHideMenu.setVisible(true);
            mDeleteMenu.setVisible(true);
            mRenameMenu.setVisible(false);

            boolean[] checkedFolderStatus = getAllCheckedItemFolderStatus();
            // -4097: the "all" folder
            boolean disableMove = homeViewModel.getFolderId() == -4097L && !mHasUserFolder
                    && checkedCount > 1 && checkedFolderStatus[0];
            if (!disableMove) {
                mMoveMenu.setVisible(!checkedFolderStatus[1]);
                mGroupMenu.setVisible(false);
            } else if (!LiteUtils.isLiteOrMiddle()) {
                mMoveMenu.setVisible(false);
                mGroupMenu.setVisible(true);
            }

            // The stick item reads "unstick" only when every checked note is stuck; with nothing
            // checked it reads "stick" and is disabled.
            if (hasChecked) {
                final boolean allItemsSticking = isAllCheckedItemSticking();
                if (allItemsSticking == true) {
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
         * The values of the checked-items array are adapter positions; a stick value of 0 or less
         * at any position means not stuck and ends the scan. An empty selection returns true.
         */
        private boolean isAllCheckedItemSticking() {
            long time = System.currentTimeMillis();
            LongSparseLongArray checkedItemsPosition = getRecyclerWrapper().getCheckedItems();
            final int size = checkedItemsPosition.size();

            for (int i = 0; i < size; ++i) {
                final int position = (int) checkedItemsPosition.valueAt(i);
                long modifiedDate = getAdapter().getItemStickFromCursor(position);
                if (modifiedDate <= 0) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Index 0 stays true only while no checked note sits in a user or special folder; index 1
         * starts from the current folder and the scan returns at the first checked note whose
         * folder cannot be moved, so index 0 then reflects only the notes scanned so far.
         */
        private boolean[] getAllCheckedItemFolderStatus() {
            boolean[] status = new boolean[]{true, FolderModel.isCannotMoveFolder(homeViewModel.getFolderId())};
            LongSparseLongArray checkedItemsPosition = getRecyclerWrapper().getCheckedItems();
            final int size = checkedItemsPosition.size();
            for (int i = 0; i < size; i++) {
                final int position = (int) checkedItemsPosition.valueAt(i);
                long folderId = getAdapter().getItemFoldIdFromCursor(position);
                if (FolderModel.isUserFolder(folderId) || FolderModel.isSpecialFolder(folderId)) {
                    status[0] = false;
                }
                if (FolderModel.isCannotMoveFolder(folderId)) {
                    status[1] = true;
                    return status;
                }
            }
            return status;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            long clickTime = System.currentTimeMillis();
            // Time since the previous click on any item, or since edit mode started when this is
            // the first click.
            long clickJarDuration = clickTime - mLastClickTime;
            mLastClickTime = System.currentTimeMillis();
            if (getRecyclerView() != null) {
                getRecyclerView().stopScroll();
            }
            switch (item.getItemId()) {
                case R.id.stick:
                    final boolean allItemsSticking = isAllCheckedItemSticking();
                    stickCheckedItems(!allItemsSticking, getRecyclerWrapper().getCheckedItemIds());
                    break;
                case R.id.hide:
                    // Starts the password flow with this request code; the hide itself happens in
                    // setPasswordSuccess once the password succeeds.
                    mPasswordController.setPassword(5102);
                    break;
                case R.id.delete:
                    // Delete uses its own fast-click check on its item id, with a 300 ms window,
                    // instead of the shared click timer.
                    if (Utils.isFastClick(item.getItemId(), 300L)) {
                        return true;
                    }
                    if (getView() != null) {
                        // The bar is hidden now and scheduled to hide again at 3000 ms; the
                        // runnable below shows it at 120 ms, so it is visible from then until the
                        // hide fires.
                        bar = (ProgressBar) getView().findViewById(R.id.frame_progress_bar);
                        if (bar != null) {
                            bar.setVisibility(View.GONE);
                            bar.removeCallbacks(action);
                            bar.postDelayed(action, DEFAULT_START_OFFSET * 6);
                        }
                    }
                    if (getRecyclerView() != null) {
                        getRecyclerView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded() && getRecyclerWrapper() != null) {
                                    if (bar != null) {
                                        bar.setVisibility(View.VISIBLE);
                                    }

                                    // Count and ids are read when the runnable runs, 120 ms after
                                    // the click, not at the click itself.
                                    showDeleteNotesDialog(
                                            false, getRecyclerWrapper().getCheckedItemCount(), getRecyclerWrapper().getCheckedItemIds());
                                }
                            }
                        }, 120);
                    }
                    break;
                case R.id.move:
                    if (clickJarDuration < 300L) {
                        return true;
                    }
                    if (getRecyclerWrapper() != null) {
                        moveToFolder(getRecyclerWrapper().getCheckedItemIds(), homeViewModel.getFolderId());
                    }
                    break;
                case R.id.group:
                    if (clickJarDuration < 300L) {
                        return true;
                    }
                    if (getRecyclerWrapper() != null) {
                        createFolderAndMoveItems(getRecyclerWrapper().getCheckedItemIds());
                    }
                    break;
                // Unknown ids, including the button1 and button2 clicks that EditModeCallback
                // handles, return false.
                default:
                    return false;
            }
            return true;
        }
    }

    /**
     * Behaves like the common handler, except that after the menu is built the cancel button is
     * set up as well.
     */
    private class PrivateFolderEditModeCallbackHandler extends CommonFolderEditModeCallbackHandler {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            boolean result = super.onCreateActionMode(mode, menu);
            updateActionModeButton1(mode);
            return result;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            super.onDestroyActionMode(mode);
        }

        @Override
        public void updateActionItems() {
            super.updateActionItems();
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return super.onActionItemClicked(mode, item);
        }

        /**
         * With miuix SDK support the cancel button is an icon for night or day; otherwise it
         * carries the platform cancel text.
         */
        private void updateActionModeButton1(ActionMode mode) {
            EditActionMode mEditActionMode = (EditActionMode) mode;
            boolean isXMode = UIUtils.isMiuiXSdkSupported();
            if (isXMode) {
                if (DisplayUtils.isNightMode()) {
                    mEditActionMode.setButton(android.R.id.button1, null,
                        R.drawable.miuix_action_icon_cancel_dark);
                } else {
                    mEditActionMode.setButton(android.R.id.button1, null,
                        R.drawable.miuix_action_icon_cancel_light);
                }
            } else {
                mEditActionMode.setButton(android.R.id.button1, android.R.string.cancel);
            }
        }
    }

    /**
     * Shows the dialog only while the activity is alive, because it runs 500 ms after showLoading
     * scheduled it.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    };

    /**
     * Hooks with empty defaults: edit mode calls updateFolderLayout(false) on start and (true) on
     * end, enterActionMode and exitActionMode come from the handler, and createFolderAndMoveItems
     * toggles keyboard listening.
     */
    protected void updateFolderLayout(boolean editable) {

    }

    protected boolean mIsShowBtn = false;

    protected void enterActionMode() {

    }

    protected void exitActionMode() {

    }

    protected abstract int getActionModeNoteListMenuRes();

    private PasswordController.OnSetPasswordListener mOnSetPasswordListener = new PasswordController.SimpleOnSetPasswordListener() {
        @Override
        public void onSuccess(int requestCode) {
            setPasswordSuccess(requestCode);
        }

    };

    abstract protected void setPasswordSuccess(int requestCode);

    protected void setNeedListenKeyBoard(boolean state){

    }

    /**
     * Used for all four sides of every item; -1 until a subclass sets it.
     */
    protected int mGridItemSpace = -1;

    /**
     * Every item gets mGridItemSpace on all sides, and the first row gets the top padding
     * dimension instead: positions 0 to 2 with three spans, positions 0 and 1 for any other span
     * count, including a plain list with one span. A view with no adapter position reports -1 and
     * so also gets the top padding.
     */
    protected RecyclerView.ItemDecoration mItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int spanCount = 1;
            if (parent.getLayoutManager() instanceof NoteGridLayoutManager) {
                spanCount = ((NoteGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            }

            final int position = parent.getChildAdapterPosition(view);

            outRect.left = mGridItemSpace;
            outRect.right = mGridItemSpace;
            outRect.bottom = mGridItemSpace;
            outRect.top = mGridItemSpace;

            if (spanCount == 3) {
                if (position < 3) {
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top);
                }
            } else {
                if (position < 2) {
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top);
                }
            }
        }
    };


    /**
     * Created lazily in showLoading and cleared in onDestroyView.
     */
    private ProgressDialog progressDialog;

    /**
     * Filled by queryFolderInfo with "all" first, the sorted folders next and the default folder
     * last; getCurFoldersNum reads its size.
     */
    protected List<FolderItemEntity> folderItemEntities = new ArrayList<>();


    /**
     * Rows with ids -1, -3 and -4 are skipped. Other negative ids use FolderModel's system name
     * and are skipped when column 15 is 0. Id 0 is held back and appended after sorting, but only
     * if other folders exist. Positive ids keep the cursor's name. Example: rows 0 (flag 1), 5 and
     * -2 (flag 1) give "all", then 5 and -2 in sorted order, then 0.
     */
    public void queryFolderInfo() {
        startQueryFolderList(REQUEST_CODE_QUERY_FOLDER_LIST, new CursorLoaderBuilder.DefaultLoaderCallbacks() {
            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                if (folderItemEntities == null) {
                    folderItemEntities = new ArrayList<>();
                } else {
                    folderItemEntities.clear();
                }

                boolean needUpdateFolderList = false;
                FolderItemEntity entity = null;
                long folderId;
                String subject;
                Log.d(TAG, "queryFolderInfo");

                if (cursor != null && cursor.getCount() > 0) {
                    // Rewinds to before the first row so every row is read wherever the cursor was
                    // left.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        // columns: 0 id, 11 local status, 14 name, 15 default flag
                        folderId = cursor.getLong(0);
                        boolean isNormalFolder = cursor.getLong(11) > 0;
                        subject = cursor.getString(14);
                        if (folderId == -1L || folderId == -3L || folderId == -4L) {
                            continue;
                        } else {
                            if (folderId < 0) {
                                subject = FolderModel.getSystemSubject(folderId);
                                if (cursor.getInt(15) == 0) {
                                    continue;
                                }
                            } else if (folderId == 0) {
                                subject = FolderModel.getSystemSubject(folderId);
                                if (cursor.getInt(15) == 0) {
                                    continue;
                                } else {
                                    entity = new FolderItemEntity(folderId, subject, isNormalFolder);
                                }
                            }
                            if (folderId != 0) {
                                FolderItemEntity folderEntity = new FolderItemEntity(folderId, subject, isNormalFolder);
                                folderItemEntities.add(folderEntity);
                            }
                        }
                    }
                }
                Utils.sortFolderItem(folderItemEntities);
                // When the dialog-driven move left exactly one folder besides the default, the
                // list refresh is delayed 300 ms; otherwise it runs at once and any delayed
                // refresh is cancelled.
                if (entity != null && folderItemEntities.size() > 0) {
                    if (mIsMoved) {
                        needUpdateFolderList = folderItemEntities.size() == 1;
                        mIsMoved = false;
                    }
                    folderItemEntities.add(entity);
                }

                // Added on every load, even an empty one, so after a load the list size is at
                // least 1.
                FolderItemEntity all = new FolderItemEntity(-4097L, NoteApp.getInstance().getString(R.string.pc_all_folder_name), false);
                folderItemEntities.add(0, all);
                if (needUpdateFolderList && getView() != null) {
                    getView().removeCallbacks(mUpdateFolderRunnable);
                    getView().postDelayed(mUpdateFolderRunnable, 300);
                } else {
                    if (getView() != null) {
                        getView().removeCallbacks(mUpdateFolderRunnable);
                    }
                    updateFolderList();
                }
            }
        });
    }

    private void startQueryFolderList(int requestCode,
                                      LoaderManager.LoaderCallbacks<Cursor> callback) {
        FolderStore.query(LoaderManager.getInstance(BaseNotePageFragment.this), 1, requestCode, callback);
    }

    /**
     * The password controller is torn down, and clear disposes every held subscription while
     * leaving the container usable.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPasswordController.destroy();
        if (mNoteOperateCompositeDisposable != null) {
            mNoteOperateCompositeDisposable.clear();
        }
    }
}
