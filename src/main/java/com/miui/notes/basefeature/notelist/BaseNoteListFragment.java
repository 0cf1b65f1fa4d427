/*
 * Base fragment for note list screens that runs multi-select action mode over a RecyclerView and
 * turns the chosen menu actions into note operations: delete, move, stick, hide, unhide and
 * select-all. Subclasses supply the adapter, the recycler wrapper, the action-mode menu resource,
 * the hide toast and the handling of a successful password check. Each operation is built with the
 * shared CompositeDisposable and this fragment, added as a lifecycle observer, then executed, and
 * onDestroy clears the disposables. Folder data comes from loaders: queryFolderInfo fills
 * folderItemEntities, whose size decides whether a move opens the folder chooser or the
 * create-folder dialog. EditModeCallback picks its handler from mFolderId when it is constructed,
 * so the folder id must be set before createEditModeCallback runs.
 */
package com.miui.notes.basefeature.notelist;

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
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.common.view.gridlayoutmanager.NoteGridLayoutManager;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.component.datafolder.FolderItemEntity;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.controller.PasswordController;
import com.miui.notes.feature.folder.ChooserFolderDialogActivity;
import com.miui.notes.feature.folder.CreateFolderDialog;
import com.miui.notes.model.FolderModel;
import com.miui.notes.operation.DoAllCheckNote;
import com.miui.notes.operation.NoteDelete;
import com.miui.notes.operation.NoteHide;
import com.miui.notes.operation.NoteMove;
import com.miui.notes.operation.NoteStick;
import com.miui.notes.operation.NoteUnHide;
import com.miui.notes.store.FolderStore;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.notes.tool.util.LongSparseLongArray;
import com.miui.notes.ui.fragment.ModuleFragment;
import com.miui.notes.ui.widget.EditableRecyclerViewWrapper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.AlertDialog;
import miuix.view.EditActionMode;

public abstract class BaseNoteListFragment extends ModuleFragment {
    private static final String TAG = "BaseNoteListFragment";
    // The window flag for the legacy menu key, which Android no longer has: no bit is set or cleared.
    private static final int FLAG_NEEDS_MENU_KEY = 0;
    /**
     * Loader id for refreshFolderInfo, whose callback destroys this loader after the first result.
     */
    public static final int REQUEST_CODE_QUERY_FOLDER = 2;
    /**
     * Loader id for queryFolderInfo; unlike REQUEST_CODE_QUERY_FOLDER, it is not destroyed after
     * loading.
     */
    protected static final int REQUEST_CODE_QUERY_FOLDER_LIST = 3;
    /**
     * Set in onCreateActionMode and set back to null in onDestroyActionMode.
     */
    protected ActionMode mActionMode;
    protected boolean mInSearchMode;
    protected CompositeDisposable mNoteOperateCompositeDisposable;
    protected BindContext mBindContext;
    protected long mFolderId;
    protected boolean mHasUserFolder;
    /**
     * Progress bar found by id when delete is tapped in a lite layout; it stays null otherwise.
     */
    private ProgressBar bar;
    /**
     * Hides bar; posted 3000 ms after a delete tap, so the bar goes away even if the dialog never
     * closes it.
     */
    private Runnable action;
    protected AlertDialog mDeleteNotesDialog;
    /**
     * Read when hiding notes: if the checked new note is empty, a toast is shown instead of asking
     * for a password.
     */
    public boolean mIsNoteEmpty;
    protected PasswordController mPasswordController;
    private ActivityResultLauncher<Intent> toChooseFolderResult;
    /**
     * Only calls startQueryNote, which does nothing here unless a subclass overrides it.
     */
    protected Runnable mQueryNoteRunnable;
    private PasswordController.OnSetPasswordListener mOnSetPasswordListener;
    /**
     * Starts at -1 and is copied into all four offsets by mItemDecoration.
     */
    protected int mGridItemSpace;
    protected RecyclerView.ItemDecoration mItemDecoration;
    /**
     * Rebuilt by queryFolderInfo; getCurFoldersNum reads its size.
     */
    protected List<FolderItemEntity> folderItemEntities;

    /**
     * Runnables, listener and decoration are created here so they capture this fragment and read
     * its fields when they run.
     */
    public BaseNoteListFragment() {
        mNoteOperateCompositeDisposable = new CompositeDisposable();
        mFolderId = NoteConfig.getDefaultFolderId();
        mIsNoteEmpty = false;
        action = new Runnable() {
            @Override
            public void run() {
                if (bar != null) {
                    bar.setVisibility(View.GONE);
                }
            }
        };
        mQueryNoteRunnable = new Runnable() {
            @Override
            public void run() {
                startQueryNote();
            }
        };
        mOnSetPasswordListener = new PasswordController.SimpleOnSetPasswordListener() {
            @Override
            public void onSuccess(int command) {
                setPasswordSuccess(command);
            }
        };
        mGridItemSpace = -1;

        // Uses mGridItemSpace on every side, then swaps the top of the first row for
        // R.dimen.data_list_padding_top.
        mItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Without a NoteGridLayoutManager the count stays 1, which falls into the else
                // branch below.
                int spanCount = 1;
                if (parent.getLayoutManager() instanceof NoteGridLayoutManager) {
                    NoteGridLayoutManager noteGridLayoutManager = (NoteGridLayoutManager) parent.getLayoutManager();
                    spanCount = noteGridLayoutManager.getSpanCount();
                }
                int position = parent.getChildAdapterPosition(view);

                outRect.left = mGridItemSpace;
                outRect.right = mGridItemSpace;
                outRect.bottom = mGridItemSpace;
                outRect.top = mGridItemSpace;
                // With 3 spans, positions 0, 1 and 2 get the padding top; with any other count,
                // positions 0 and 1 do. For example, with 2 spans, position 1 gets the padding and
                // position 2 gets mGridItemSpace.
                if (spanCount == 3) {
                    boolean firstLine = position < spanCount;
                    if (firstLine) {
                        outRect.top = getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top);
                    }
                } else {
                    if (position < 2) {
                        outRect.top = getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top);
                    }
                }

            }
        };
        folderItemEntities = new ArrayList<>();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener routes a successful password check to setPasswordSuccess with its command
        // code.
        mPasswordController = new PasswordController(this, false);
        mPasswordController.setOnSetPasswordListener(mOnSetPasswordListener);
        // The chosen folder and the notes to move come back in the chooser's result.
        toChooseFolderResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Intent data = result.getData();
                    if (data != null) {
                        // A result without the folder-id extra yields 0, which is still passed to
                        // moveCheckedItems.
                        moveCheckedItems(data.getLongExtra(ChooserFolderDialogActivity.CHOOSER_FOLDER_SELECT_FOLDER_ID, 0),
                                data.getLongArrayExtra(ChooserFolderDialogActivity.CHOOSER_MOVE_NOTE_IDS),
                                data.getStringExtra(ChooserFolderDialogActivity.CHOOSER_FOLDER_SELECT_FOLDER));
                    }
                });
        // Observed with this fragment as lifecycle owner, so events arrive only while it is
        // active; a false value is ignored.
        LiveDataEventBus.with("finish_action_mode", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    finishActionMode();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The password controller takes its results through its own launchers.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dismisses the delete confirmation when the fragment is hidden, so it does not stay over a
     * hidden list.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!visible) {
            if (mDeleteNotesDialog != null && mDeleteNotesDialog.isShowing()) {
                mDeleteNotesDialog.dismiss();
            }
        }
    }

    /**
     * 纯净版，妙享中框版，pad优化模式
     */
    private static boolean isLiteLayout() {
        // True on lite or middle builds or in the optimize model; this decides the extra delays
        // and the progress bar on delete.
        return LiteUtils.isNewLiteOrMiddle() || RomUtils.isOptimizeModel();
    }

    /**
     * The dialog's positive button deletes the ids captured now, not those checked when it is
     * tapped; force is passed through to NoteDelete.
     */
    protected void showDeleteNotesDialog(final boolean force, int selectCount,
                                         final long[] ids) {
        FragmentActivity context = getActivity();
        String title = getString(R.string.new_alert_title_delete);
        String message = null;
        // Chinese uses a shared term helper; other languages pick the plural form by selectCount.
        if (Utils.isUseChinese()) {
            message = getString(R.string.alert_message_delete, Utils
                    .getAllItemTerms(selectCount, 0));
        } else {
            message = getResources().getQuantityString(R.plurals.alert_message_delete,
                    selectCount, selectCount);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight_Danger);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.menu_delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The deletion is posted 300 ms late in lite layouts and right away otherwise.
                int delay = 0;
                if (isLiteLayout()) {
                    delay = 300;
                }

                getRecyclerView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the fragment may be detached during the delay.
                        if (isAdded()) {
                            deleteCheckedItems(force, ids);
                        }
                    }
                }, delay);

            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        // Dismisses any earlier dialog so mDeleteNotesDialog only ever holds the one on screen.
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
     * 获取adapter的itemcount
     */
    private int getItemCount() {
        BaseNoteListAdapter adapter = getAdapter();
        return adapter != null ? adapter.getItemCount() : 0;
    }

    /**
     * Marks the adapter's manual-modify time before deleting, then adds the operation as a
     * lifecycle observer before executing it.
     */
    private void deleteCheckedItems(boolean force, long[] ids) {
        if (!isAdded() || getAdapter() == null) return;
        getAdapter().markManualModifyDataTime();

        NoteDelete delete = new NoteDelete(mNoteOperateCompositeDisposable, this, ids, force);
        getLifecycle().addObserver(delete);
        delete.execute();
    }

    /**
     * Called from the chooser result and from the create-folder dialog; unlike deleteCheckedItems
     * it does not check for an adapter first.
     */
    protected void moveCheckedItems(long newId, long[] noteIds, String name) {
        getAdapter().markManualModifyDataTime();
        NoteMove noteMove = new NoteMove(mNoteOperateCompositeDisposable, this, noteIds, newId, name);
        getLifecycle().addObserver(noteMove);
        noteMove.execute();
    }

    /**
     * 获取当前文件夹数量
     *
     * @return 文件夹数量
     */
    public int getCurFoldersNum() {
        return folderItemEntities != null ? folderItemEntities.size() : 0;
    }

    /**
     * queryFolderInfo always puts one leading entry at index 0, so a size above 1 means at least
     * one more folder. A size of 1, or 0 if never loaded, opens the create-folder dialog instead.
     */
    public void moveToFolder(long[] checkedIds, long folderId) {
        if (getCurFoldersNum() > 1) {
            openFolderChooser(checkedIds, folderId);
        } else {
            createFolderAndMoveItems(checkedIds);
        }
    }

    /**
     * The checked ids travel in the intent and return in the result extras, so action mode can end
     * right after launching.
     */
    private void openFolderChooser(long[] checkedIds, long folderId) {
        if (getActivity() == null || getRecyclerWrapper() == null) {
            return;
        }
        Utils.hideSoftInput(getView());
        ChooserFolderDialogActivity.openForResult(this, toChooseFolderResult, checkedIds, folderId);
        finishActionMode();
    }

    /**
     * Keyboard listening is turned off while the dialog is open and turned back on when it is
     * dismissed.
     */
    public void createFolderAndMoveItems(final long[] checkedIds) {
        // Initialize the dialog and show it
        setNeedListenKeyBoard(false);
        final CreateFolderDialog folderDialog = new CreateFolderDialog(getActivity());
        folderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CreateFolderDialog dialogInstance = (CreateFolderDialog) dialog;
                // Notes are moved only when the dialog reports a positive folder id; action mode
                // ends whether or not a folder was made.
                if (dialogInstance.getFolderId() > 0) {
                    // Move all notes into the new folder
                    moveCheckedItems(dialogInstance.getFolderId(), checkedIds, dialogInstance.getFolderName());
                }
                // Clear action mode once the dialog is dismissed
                finishActionMode();
                setNeedListenKeyBoard(true);
            }
        });
        // The dialog is shown only while the activity is alive.
        if (getActivity() != null && !getActivity().isFinishing()) {
            folderDialog.show();
            manageDialog(folderDialog);
        }

    }

    /**
     * stick is true to pin and false to unpin; the caller passes the inverse of
     * isAllCheckedItemSticking.
     */
    protected void stickCheckedItems(final boolean stick, final long[] checkedIds) {
        getAdapter().markManualModifyDataTime();
        NoteStick noteStick = new NoteStick(mNoteOperateCompositeDisposable, this, checkedIds, stick);
        getLifecycle().addObserver(noteStick);
        noteStick.execute();
    }

    /**
     * The toast id comes from the subclass through getHideToastId.
     */
    protected void hideCheckedNotes(long[] checkedIds) {
        getAdapter().markManualModifyDataTime();
        NoteHide noteHide = new NoteHide(mNoteOperateCompositeDisposable, this, checkedIds, getHideToastId());
        getLifecycle().addObserver(noteHide);
        noteHide.execute();
    }

    protected abstract int getHideToastId();

    /**
     * Same pattern as hiding, without marking the adapter's manual-modify time.
     */
    public void unHideCheckedNotes(long[] checkedIds) {
        NoteUnHide noteUnHide = new NoteUnHide(mNoteOperateCompositeDisposable, this, checkedIds);
        getLifecycle().addObserver(noteUnHide);
        noteUnHide.execute();
    }


    /**
     * The target state is the inverse of the current all-checked state; this operation is not
     * added as a lifecycle observer.
     */
    public void doAsyncAllCheck() {
        DoAllCheckNote doAllCheckNote = new DoAllCheckNote(mNoteOperateCompositeDisposable, this, !getRecyclerWrapper().isAllItemsChecked());
        doAllCheckNote.execute();
    }

    /**
     * The add button hides in search or action mode, or when FolderModel does not allow creating
     * notes in the current folder.
     */
    protected int computeMenuAddVisibility() {
        return isInSearchOrActionMode() || !FolderModel.canCreateNote(mFolderId) ? View.GONE
                : View.VISIBLE;
    }

    public boolean isInSearchOrActionMode() {
        return (mInSearchMode || (getRecyclerWrapper() != null && getRecyclerWrapper().isInActionMode()));
    }


    protected abstract BaseNoteListAdapter getAdapter();


    /**
     * Shows or hides the content add button, and on pad devices the handwriting add button as
     * well.
     */
    protected void showCreateBtn(boolean visibility) {
        Log.d("BtnTest", "showCreateBtn " + visibility + " " + this);
        showCreateBtn(mBtnContentAdd, visibility);
        if (RomUtils.isPadDevice()) {
            showCreateBtn(mBtnHandWriteAdd, visibility);
        }
    }

    protected abstract void showCreateBtn(View button, boolean visibility);

    protected boolean canEnterEditMode() {
        return !mInSearchMode;
    }

    /**
     * Stores the first flag from FolderStore.updateEnableNewDefaultFolderName in mHasUserFolder,
     * which updateActionItems reads. The loader is destroyed after the first result, so each call
     * is a one-shot query.
     */
    protected void refreshFolderInfo() {
        startQueryFolder(REQUEST_CODE_QUERY_FOLDER, new CursorLoaderBuilder.DefaultLoaderCallbacks() {
            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                boolean[] enableNewDefaultFolderName = FolderStore.updateEnableNewDefaultFolderName(NoteApp.getInstance(), cursor);
                mHasUserFolder = enableNewDefaultFolderName[0];
                cursor.moveToFirst();
                getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_FOLDER);
            }
        });
    }

    private void startQueryFolder(int queryToken, LoaderManager.LoaderCallbacks<Cursor> callbacks) {
        Log.d(TAG, "startQueryFolder: " + queryToken);
        FolderStore.query(getLoaderManager(),
                1, queryToken, callbacks);
    }


    protected abstract void setPasswordSuccess(int cmd);

    public abstract EditableRecyclerViewWrapper getRecyclerWrapper();

    /**
     * The handler inside is chosen from mFolderId at construction, so a later folder change needs
     * a new callback.
     */
    protected EditModeCallback createEditModeCallback() {
        return new EditModeCallback();
    }

    /**
     * Empty hook; mQueryNoteRunnable calls it.
     */
    protected void startQueryNote() {

    }

    /**
     * Empty hook, called at the end of each queryFolderInfo load after folderItemEntities is
     * rebuilt.
     */
    protected void updateFolderList() {

    }

    /**
     * Empty hook, called with true when action mode is destroyed.
     */
    protected void updateFolderLayout(boolean isListFolder) {
    }

    public abstract RecyclerView getRecyclerView();

    protected abstract int getActionModeNoteListMenuRes();

    /**
     * Empty hook that createFolderAndMoveItems switches off and on around its dialog.
     */
    protected void setNeedListenKeyBoard(boolean need) {
    }

    /**
     * Button2 shows deselect-all when every item is checked and select-all otherwise: a day or
     * night drawable with MiuiX support, text without it.
     */
    protected void updateActionModeButton2(ActionMode mode) {
        EditActionMode editActionMode = (EditActionMode) mode;
        if (UIUtils.isMiuiXSdkSupported()) {
            int selectImg, deSelectImg;
            if (DisplayUtils.isNightMode()) {
                deSelectImg = R.drawable.miuix_appcompat_action_mode_title_button_deselect_all_dark;
                selectImg = R.drawable.miuix_appcompat_action_mode_title_button_select_all_dark;
            } else {
                deSelectImg = R.drawable.miuix_appcompat_action_mode_title_button_deselect_all_light;
                selectImg = R.drawable.miuix_appcompat_action_mode_title_button_select_all_light;
            }
            editActionMode.setButton(android.R.id.button2, null, getRecyclerWrapper().isAllItemsChecked() ? deSelectImg : selectImg);
        } else {
            editActionMode.setButton(android.R.id.button2, getRecyclerWrapper().isAllItemsChecked() ?
                    R.string.miuix_appcompat_action_mode_deselect_all : R.string.miuix_appcompat_action_mode_select_all);
        }
    }

    /**
     * Empty hook, called by the common handler when action mode starts.
     */
    protected void enterActionMode() {
    }

    /**
     * Empty hook, called by the common handler when action mode ends.
     */
    protected void exitActionMode() {

    }

    /**
     * The listener is told to exit even when no action mode is running; returns true only if the
     * wrapper was in action mode and was asked to finish.
     */
    public boolean finishActionMode() {
        if (mActionStateListener != null)
            mActionStateListener.onExitMultiMode();
        if (getRecyclerWrapper() != null && getRecyclerWrapper().isInActionMode()) {
            getRecyclerWrapper().finishActionMode();
            return true;
        }
        return false;
    }

    /**
     * Rebuilds folderItemEntities from the folder cursor and then calls updateFolderList.
     */
    public void queryFolderInfo() {
        FolderStore.query(getLoaderManager(),
                1, REQUEST_CODE_QUERY_FOLDER_LIST,
                new CursorLoaderBuilder.DefaultLoaderCallbacks() {
                    @Override
                    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                        if (folderItemEntities == null) {
                            folderItemEntities = new ArrayList<>();
                        } else {
                            folderItemEntities.clear();
                        }
                        FolderItemEntity sharedFolderItem = null;
                        if (data != null && data.getCount() > 0) {
                            FolderItemEntity folderItem;
                            // Rewinds before the loop so it starts at the first row even if the
                            // cursor was moved earlier.
                            data.moveToPosition(-1);
                            while (data.moveToNext()) {
                                // Column 0 gives the id, 11 a count whose positive value marks
                                // content, 14 the name and 15 a show flag.
                                long id = data.getLong(0);
                                boolean hasContent = data.getLong(11) > 0;
                                String name = data.getString(14);
                                // These three ids are always skipped; other negative ids and id 0
                                // take their names from FolderModel and are kept only when column
                                // 15 is nonzero.
                                if (id == -1L || id == -3L
                                        || id == -4L) {
                                    continue;
                                } else if (id < 0L) {
                                    name = FolderModel.getSystemSubject(id);
                                    boolean isNeedShow = data.getInt(15) != 0;
                                    if(!isNeedShow){
                                        continue;
                                    }
                                } else if (id == 0L) {
                                    name = FolderModel.getSystemSubject(id);
                                    // 是否需要显示共享文件夹
                                    boolean isNeedShow = data.getInt(15) != 0;
                                    if(!isNeedShow){
                                        continue;
                                    }
                                    sharedFolderItem = new FolderItemEntity(id, name, hasContent);
                                }

                                // Id 0 is kept aside in sharedFolderItem instead of being added
                                // here, so it can go last after sorting.
                                if (id != 0L) {
                                    folderItem = new FolderItemEntity(id, name, hasContent);
                                    folderItemEntities.add(folderItem);
                                }
                            }
                        }
                        Utils.sortFolderItem(folderItemEntities);

                        // For example, rows 0 (shown), 5 and 7 give [5, 7], then [5, 7, 0] after
                        // the append and the sort, then [-4097, 5, 7, 0] after the insert. With
                        // only row 0 the list stays empty, nothing is appended, and the result is
                        // just the leading entry.
                        if (sharedFolderItem != null && folderItemEntities.size() > 0) {
                            // 文件夹数量大于0，在文件夹列表中添加共享文件夹入口
                            folderItemEntities.add(sharedFolderItem);
                        }
                        // Leading entry with id -4097, the same id that updateActionItems checks
                        // as the current folder.
                        FolderItemEntity folderItemMore = new FolderItemEntity(-4097L, NoteApp.getInstance().getString(R.string.pc_all_folder_name), false);
                        folderItemEntities.add(0, folderItemMore);

                        updateFolderList();
                    }
                });
    }


    /**
     * Clearing the CompositeDisposable disposes every note operation still running;
     * mPasswordController was set in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPasswordController.destroy();
        if (mNoteOperateCompositeDisposable != null) {
            mNoteOperateCompositeDisposable.clear();
        }
    }

    @Override
    public String getSearchContent() {
        // Returns an empty string until a BindContext is set.
        return mBindContext == null ? "" : mBindContext.getSearchToken();
    }

    /**
     * The new id is saved as pref_last_folder_id unless it is -4 or the fragment has no context;
     * mFolderId itself is always updated.
     */
    protected void changeFolderId(long folderId) {
        mFolderId = folderId;
        if (mFolderId != -4L && getContext() != null) {
            PreferenceUtils.setLongPreference(getContext(), "pref_last_folder_id", mFolderId);
        }
    }


    /**
     * Runs the shared steps for each action-mode event, then forwards to the folder-specific
     * handler.
     */
    public class EditModeCallback implements EditableRecyclerViewWrapper.MultiChoiceModeListener {
        private EditModeCallbackHandler mCallbackHandler;

        public EditModeCallback() {
            // Folder -2 gets the call-folder handler, -4 the private-folder handler, and every
            // other id the common one.
            if (mFolderId == -2L) {
                mCallbackHandler = new CallFolderEditModeCallbackHandler();
            } else if (mFolderId == -4L) {
                mCallbackHandler = new PrivateFolderEditModeCallbackHandler();
            } else {
                mCallbackHandler = new CommonFolderEditModeCallbackHandler();
            }
        }

        /**
         * Both check-state callbacks refresh button2 and the menu items, so the labels follow
         * every change.
         */
        @Override
        public void onAllItemCheckedStateChanged(ActionMode mode, boolean checked) {
            updateActionModeButton2(mode);
            mCallbackHandler.updateActionItems();
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
                                              boolean checked) {
            updateActionModeButton2(mode);
            mCallbackHandler.updateActionItems();
        }

        /**
         * The listener is notified here and again inside the handler's onCreateActionMode.
         */
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            updateActionModeButton2(mode);
            Log.i(TAG, "onCreateActionMode");
            mActionMode = mode;
            if (mActionStateListener != null)
                mActionStateListener.onEnterMultiMode();
            if (isAdded() && UIUtils.isInFullWindowGestureMode(getActivity())) {
                getActivity().getWindow().clearFlags(FLAG_NEEDS_MENU_KEY);
            }
            return mCallbackHandler.onCreateActionMode(mode, menu);

        }

        /**
         * Menu items are refreshed before each preparation, and the mode is always kept.
         */
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            mCallbackHandler.updateActionItems();
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (getRecyclerView() != null) {
                getRecyclerView().stopScroll();
            }
            // Button1 ends the mode. Button2 toggles select-all directly for up to 500 items and
            // through doAsyncAllCheck above that: 500 items run inline, 501 go async.
            if (item.getItemId() == android.R.id.button1) {
                mode.finish();
            } else if (item.getItemId() == android.R.id.button2) {
                //全选
                if (getItemCount() <= 500) {
                    getRecyclerWrapper().setAllItemsChecked(!getRecyclerWrapper().isAllItemsChecked());
                } else {
                    doAsyncAllCheck();
                }
            }

            // Button clicks also reach the handler, which returns false for them but still resets
            // its click time, so a move or group tap within 300 ms of a select-all is ignored.
            return mCallbackHandler.onActionItemClicked(mode, item);
        }

        /**
         * The listener may get onExitMultiMode more than once per exit, since the common handler
         * also sends it.
         */
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            if (mActionStateListener != null)
                mActionStateListener.onExitMultiMode();
            mCallbackHandler.onDestroyActionMode(mode);
            if (isAdded() && UIUtils.isInFullWindowGestureMode(getActivity())) {
                getActivity().getWindow().addFlags(FLAG_NEEDS_MENU_KEY);
            }
            updateFolderLayout(true);
        }
    }

    /**
     * Folder-specific part of action mode, always reached through EditModeCallback.
     */
    private interface EditModeCallbackHandler {
        public boolean onCreateActionMode(ActionMode mode, Menu menu);

        public void onDestroyActionMode(ActionMode mode);

        public void updateActionItems();

        public boolean onActionItemClicked(ActionMode mode, MenuItem item);
    }

    /**
     * Shows hide, delete, stick, move or group for the checked notes; the MenuItem fields are
     * valid only after onCreateActionMode has inflated the menu.
     */
    private class CommonFolderEditModeCallbackHandler implements EditModeCallbackHandler {

        private MenuItem mDeleteMenu;
        private MenuItem mStickMenu;
        private MenuItem mHideMenu;
        private MenuItem mMoveMenu;
        private MenuItem mRenameMenu;
        private MenuItem mGroupMenu;
        /**
         * Set when the mode starts, so move or group taps within 300 ms of entering action mode
         * are ignored.
         */
        private long mLastClickTime;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getMenuInflater().inflate(getActionModeNoteListMenuRes(), menu);
            mLastClickTime = System.currentTimeMillis();
            mHideMenu = menu.findItem(R.id.hide);

            mStickMenu = menu.findItem(R.id.stick);
            mDeleteMenu = menu.findItem(R.id.delete);
            mMoveMenu = menu.findItem(R.id.move);

            mGroupMenu = menu.findItem(R.id.group);
            mRenameMenu = menu.findItem(R.id.rename);
            if (mActionStateListener != null) {
                mActionStateListener.onEnterMultiMode();
            }
            enterActionMode();

            // This is the fragment's root view; the menu cleanup is posted so it runs after the
            // action-mode menu has been laid out.
            final View decorView = getView();
            if (decorView != null && BaseNoteListFragment.isLiteLayout()) {
                decorView.post(() -> {
                    if ((getActivity() != null) && getActivity().getWindow() != null && isAdded()) {
                        UIUtils.cleanMenuViewFolme(getActivity().getWindow().getDecorView());
                    }
                });
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The add button comes back only if computeMenuAddVisibility allows it, after 50 ms in
            // a lite layout on phones and right away otherwise.
            if (BaseNoteListFragment.this.computeMenuAddVisibility() == View.VISIBLE) {
                if (BaseNoteListFragment.isLiteLayout() && !RomUtils.isPadMode() && getView() != null) {
                    getView().postDelayed(() -> showCreateBtn(true), 50);
                } else {
                    showCreateBtn(true);
                }
            }
            if (mActionStateListener != null) {
                mActionStateListener.onExitMultiMode();
            }
            exitActionMode();
        }

        @Override
        public void updateActionItems() {
            // Skipped while a dialog is showing, so the menu keeps its state behind it.
            if (isDialogShowing()) {
                return;
            }
            final int selectCount = getRecyclerWrapper().getCheckedItemCount();
            final boolean hasChecked = selectCount > 0;

            mHideMenu.setVisible(true);

            mDeleteMenu.setVisible(true);
            mRenameMenu.setVisible(false);
            // result[0] is true when no checked note sits in a user or special folder; result[1]
            // is true when some note cannot be moved.
            boolean[] result = getAllCheckedItemFolderStatus();
            boolean noCheckedItemInUserFolder = result[0];
            // For example, three notes checked in folder -4097 with no user folder, none of them
            // in user or special folders, on a non-lite build: group shows and move hides. On lite
            // builds in that case both items keep their previous visibility.
            if (mFolderId == -4097L && !mHasUserFolder) {
                // 全部笔记， 没有自建文件夹
                if (selectCount > 1 && noCheckedItemInUserFolder) {
                    // 多选
                    if (!LiteUtils.isLiteOrMiddle()) {
                        // 显示新建文件夹菜单
                        mMoveMenu.setVisible(false);
                        mGroupMenu.setVisible(true);
                    }
                } else {
                    // 显示移动到文件夹
                    mMoveMenu.setVisible(!result[1]);
                    mGroupMenu.setVisible(false);
                }
            } else {
                // 显示移动到文件夹
                mMoveMenu.setVisible(!result[1]);
                mGroupMenu.setVisible(false);
            }
            // Unstick is offered only when every checked note has a positive stick timestamp; with
            // nothing checked the item stays disabled and reads stick.
            if (hasChecked) {
                final boolean isStick = isAllCheckedItemSticking();
                if (isStick) {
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
         * Values in the checked array are adapter positions; returns false at the first unpinned
         * note and true for an empty selection.
         */
        private boolean isAllCheckedItemSticking() {
            long startTime = System.currentTimeMillis();
            LongSparseLongArray arrays = getRecyclerWrapper().getCheckedItems();
            int size = arrays.size();
            for (int i = 0; i < size; i++) {
                int position = (int) arrays.valueAt(i);
                long timestamp = getAdapter().getItemStickFromCursor(position);
                if (timestamp <= 0) {
                    return false;
                }
            }
            return true;
        }

        /**
         * result[1] starts from the current folder, so a folder that cannot be moved from hides
         * move even before any note is checked.
         */
        private boolean[] getAllCheckedItemFolderStatus() {
            boolean[] result = new boolean[]{true, FolderModel.isCannotMoveFolder(mFolderId)};
            LongSparseLongArray arrays = getRecyclerWrapper().getCheckedItems();
            int size = arrays.size();
            for (int i = 0; i < size; i++) {
                int position = (int) arrays.valueAt(i);
                long folderId = getAdapter().getItemFoldIdFromCursor(position);
                if (FolderModel.isUserFolder(folderId) || FolderModel.isSpecialFolder(folderId)) {
                    result[0] = false;
                }
                if (FolderModel.isCannotMoveFolder(folderId)) {
                    result[1] = true;
                    // The loop stops at the first note that cannot be moved, so result[0] only
                    // covers the notes seen up to that point.
                    break;
                }
            }
            return result;

        }


        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The interval is measured against the previous click before the time is reset.
            long timeInterval = System.currentTimeMillis() - mLastClickTime;
            mLastClickTime = System.currentTimeMillis();
            if (getRecyclerView() != null) {
                getRecyclerView().stopScroll();
            }
            switch (item.getItemId()) {
                case R.id.stick:
                    stickCheckedItems(!isAllCheckedItemSticking(), getRecyclerWrapper().getCheckedItemIds());
                    break;
                case R.id.delete:
                    // Repeat taps on delete within 300 ms are swallowed.
                    if (Utils.isFastClick(item.getItemId(), 300)) {
                        return true;
                    }
                    // In lite layouts the bar is reset and set to hide after 3000 ms; it is made
                    // visible 120 ms after the tap, when the dialog opens.
                    if (BaseNoteListFragment.this.getView() != null && BaseNoteListFragment.isLiteLayout()) {
                        bar = BaseNoteListFragment.this.getView().findViewById(R.id.frame_progress_bar);
                        if (bar != null) {
                            bar.setVisibility(View.GONE);
                            bar.removeCallbacks(action);
                            bar.postDelayed(action, 3000);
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
                                    // The count and ids are read when the dialog opens, 120 ms
                                    // after the tap.
                                    showDeleteNotesDialog(false, getRecyclerWrapper().getCheckedItemCount(), getRecyclerWrapper().getCheckedItemIds());
                                }
                            }
                        }, 120);
                    }

                    break;
                case R.id.move:
                    if (timeInterval < 300)
                        return true;

                    if (getRecyclerWrapper() != null) {
                        moveToFolder(getRecyclerWrapper().getCheckedItemIds(), mFolderId);
                    }
                    break;
                case R.id.hide:
                    // If the newly created note is among the checked ones and is empty, a toast
                    // replaces the password request; a successful request comes back through
                    // setPasswordSuccess with the same command code.
                    if ((mBindContext != null) && (mBindContext.getNewNoteId() != -1L) && (getRecyclerWrapper().isItemIdChecked(mBindContext.getNewNoteId()))) {
                        if (mIsNoteEmpty) {
                            Toast.makeText(NoteApp.getInstance(), R.string.error_hide_empty_note, Toast.LENGTH_SHORT).show();
                        } else {
                            mPasswordController.setPassword(5102);
                        }
                    } else {
                        mPasswordController.setPassword(5102);
                    }
                    break;
                case R.id.group:
                    if (timeInterval < 300)
                        return true;
                    if (getRecyclerWrapper() != null) {
                        createFolderAndMoveItems(getRecyclerWrapper().getCheckedItemIds());
                    }
                    break;
                // Returning false for other ids, including button1 and button2, leaves them to the
                // caller.
                default:
                    return false;
            }
            return true;
        }

    }

    /**
     * Same as the common handler, but the move item is hidden once the menu is inflated.
     */
    private class CallFolderEditModeCallbackHandler extends CommonFolderEditModeCallbackHandler {

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            super.onCreateActionMode(mode, menu);
            MenuItem menuItem = menu.findItem(R.id.move);
            menuItem.setVisible(false);
            return true;
        }
    }

    /**
     * Adds a cancel button to button1; the other overrides only call the common handler.
     */
    private class PrivateFolderEditModeCallbackHandler extends CommonFolderEditModeCallbackHandler {

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            boolean res = super.onCreateActionMode(mode, menu);
            updateActionModeButton1(mode);
            return res;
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
         * Uses a day or night cancel drawable with MiuiX support and the platform cancel text
         * without it.
         */
        private void updateActionModeButton1(ActionMode mode ){
            EditActionMode editActionMode = (EditActionMode) mode;
            if (UIUtils.isMiuiXSdkSupported()) {
                int cancel;
                if (DisplayUtils.isNightMode()) {
                    cancel = R.drawable.miuix_appcompat_action_mode_title_button_cancel_dark;
                } else {
                    cancel = R.drawable.miuix_appcompat_action_mode_title_button_cancel_light;
                }
                editActionMode.setButton(android.R.id.button1, null,  cancel);
            } else {
                editActionMode.setButton(android.R.id.button1, android.R.string.cancel);
            }
        }
    }

}
