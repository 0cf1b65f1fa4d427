/*
 * Base fragment for note detail screens: it keeps the note id and search text from its arguments
 * and tracks one managed dialog, which is dismissed when the fragment hides or detaches and whose
 * folder-name field loses focus and keyboard on pause. Moving a note runs through a folder query:
 * startQueryFolder records the current folder and loads the other folders, NoteLoaderCallbacks
 * passes the cursor to showFolderChooser, and that opens either the chooser activity or a
 * create-folder dialog. When that dialog closes with a new folder, refreshFolderInfo runs and then
 * moveCheckedItems hands the move to DetailViewModel. Subclasses supply refreshNote and may
 * override the many empty hooks, including fold-screen changes.
 */
package com.miui.notes.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.content.Loader;

import com.miui.common.base.DialogManagerInterface;
import com.miui.common.base.FragmentActionListener;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.tool.softinputhelper.KeyboardListener;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.feature.folder.ChooserFolderDialogActivity;
import com.miui.notes.feature.folder.CreateFolderDialog;
import com.miui.notes.home.viewmodel.HomeViewModel;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.richeditor.OnKeyDownAndShortCutListener;

import miuix.appcompat.app.Fragment;
import miuix.navigator.Navigator;
import miuix.navigator.NavigatorFragmentListener;
import miuix.responsive.map.ScreenSpec;

public abstract class BaseNoteDetailFragment extends Fragment implements KeyboardListener, DialogManagerInterface,
        NavigatorFragmentListener {

    /**
     * Loader ids for the folder query and the folder-info refresh; each loader is destroyed once
     * its result is handled, so the next query builds a fresh one.
     */
    protected static final int REQUEST_CODE_QUERY_FOLDER = 2;
    protected static final int REQUEST_CODE_UPDATE_FOLDER = 3;

    public static final String INTENT_DATA_ENTITY = "entity";

    protected HomeViewModel homeViewModel;
    protected DetailViewModel detailViewModel;

    protected WorkingNote mWorkingNote;
    /**
     * Folder of the current note, as read by startQueryFolder or set by moveCheckedItems; the
     * value -3 makes isReadOnlyMode true.
     */
    protected long mFolderId;

    /**
     * Only one dialog is tracked; manageDialog replaces the reference without dismissing the
     * earlier dialog.
     */
    private Dialog mManagedDialog;// 用于记录当前弹窗
    /**
     * Looked up by id inside the managed dialog, so it is null for dialogs without that view.
     */
    private EditText mEditText;
    /**
     * Whether the fold device was last on its inner screen; onConfigurationChanged compares
     * against it to detect a switch.
     */
    private boolean lastFoldStatus = true;
    protected ActivityResultLauncher<Intent> mToShareResult;
    protected ActivityResultLauncher<Intent> toChooseFolderResult;
    protected boolean mIsKeyboardVisible;

    protected OnKeyDownAndShortCutListener mOutKeyListenerWrapper = null;
    protected FragmentActionListener mActionListener = null;
    //手机屏幕状态
    protected int mScreenStatus = 4103;

    //是否需要监听键盘事件
    protected boolean mIsNeedListenKeyboard = true;
    protected boolean mIsShow = true;
    /**
     * Set in onCreate from whether a saved state bundle was passed.
     */
    protected boolean mIsFromRebuild = false;// 是否是fragment重建
    protected int mSplitMode = 0;
    protected View rootView;
    protected boolean mInSearchMode;//是否处于搜索模式

    protected ScreenSpec mScreenSpec = new ScreenSpec();
    /**
     * -1 means no note; clearBaseData and changeNote(null) both restore it.
     */
    protected long mNoteId = -1L;
    protected String mSearchText = "";
    protected boolean mIsFromPc = false;
    protected boolean mNewDoodle = false;
    protected boolean mInEdit = false;
    protected boolean mIsWaitingForActivityResult = false;
    /**
     * Stored by addPendingActivityResultTaskFromRebuild; this class only keeps the reference.
     */
    protected Runnable mPendingActivityResultTask = null;

    protected static final String BUNDLE_KEY_USER_QUERY = "user_query";
    protected static final String BUNDLE_KEY_NEW_DOODLE = "new_doodle";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments give "data_id" (default -1) and "search_text" (default empty).
        if (getArguments() != null) {
            mNoteId = getArguments().getLong("data_id", -1L);
            mSearchText = getArguments().getString("search_text", "");
        }
        if (savedInstanceState != null) {
            mIsFromRebuild = true;
        } else {
            mIsFromRebuild = false;
        }
        // Non-fold devices store false here, and onConfigurationChanged returns early for them
        // anyway.
        lastFoldStatus = RomUtils.isFoldDevice() && UIUtils.isFoldInternalScreen(getContext());
        // Activity result launchers must be registered before the fragment reaches STARTED, so
        // registration happens here in onCreate.
        initBaseResultLauncher();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearBaseData();
        // Same condition as the registration in onViewInflated, so the listener is added and
        // removed in pairs.
        if (RomUtils.isPadMode() && isSupportNavigator()) {
            Navigator.get(this).removeNavigatorFragmentListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setOutKeyListener(OnKeyDownAndShortCutListener outKeyListener) {
        // The base createKeyListenerWrapper returns null, so the wrapper stays null unless a
        // subclass overrides it.
        mOutKeyListenerWrapper = createKeyListenerWrapper(outKeyListener);
    }

    public void setActionListener(FragmentActionListener actionListener) {
        this.mActionListener = actionListener;
    }

    /**
     * The PC flag is one-shot: after setmIsFromPc(true), the next changeNote calls
     * refreshNote(entity, true) and resets the flag, so later changes pass false.
     */
    public void changeNote(NoteLoadDataEntity dataEntity) {
        if (dataEntity != null) {
            mNoteId = dataEntity.getNoteId();
        } else {
            mNoteId = -1;
        }
        refreshNote(dataEntity, mIsFromPc);
        mIsFromPc = false;
    }

    private void clearBaseData() {
        mNoteId = -1L;
        mSearchText = "";
    }

    public void notifyAction(int actionCode, @Nullable Bundle bundle) {
        if (mActionListener != null) {
            mActionListener.onAction(actionCode, bundle);
        }
    }

    public void setmIsFromPc(boolean fromPc) {
        this.mIsFromPc = fromPc;
    }

    public void setForAccessibility(boolean forAccessibility) {

    }

    /**
     * 是否为只读模式
     *
     * @return boolean
     */
    public boolean isReadOnlyMode() {
        // Read-only exactly when the current folder id equals -3.
        return mFolderId == -3L;
    }

    public void setWindowsOnFocus() {

    }

    @Override
    public void onKeyboardVisibleChanged(boolean visible) {
        mIsKeyboardVisible = visible;
    }

    protected boolean isContentShow() {
        // Content counts as shown for every split mode except 1.
        return mSplitMode != 1;
    }

    public void onSplitModeChanged(int splitMode) {
        this.mSplitMode = splitMode;
    }

    public void setInSearchMode(boolean inSearchMode) {
        this.mInSearchMode = inSearchMode;
    }

    /**
     * 设置是否需要监听键盘事件
     *
     * @param isNeedListenKeyboard 是否需要监听键盘事件
     */
    public void setNeedListenKeyboard(boolean isNeedListenKeyboard) {
        mIsNeedListenKeyboard = isNeedListenKeyboard;
    }

    /**
     * 获取是否需要监听键盘变化
     *
     * @return 是否需要监听键盘事件
     */
    public boolean isNeedListenKeyboard() {
        return mIsNeedListenKeyboard;
    }

    public void clearFocus() {

    }

    public void showSoftInput() {

    }

    public boolean isBlankViewShow() {
        return false;
    }

    protected boolean isSupportNavigator() {
        return true;
    }

    public boolean isDataEmpty() {
        // False when no working note is loaded, not only when it has content.
        return mWorkingNote != null && mWorkingNote.isEmpty();
    }

    public boolean isInEdit() {
        return mInEdit;
    }

    public void setSearchIsOnFocus(boolean isOnFocus) {
    }

    public void removeWebFocusChangeCallbacks() {
    }

    public boolean isWaitingForActivityResult() {
        return mIsWaitingForActivityResult;
    }

    public void addPendingActivityResultTaskFromRebuild(Runnable task) {
        mPendingActivityResultTask = task;
    }

    @Override
    public Context getContext() {
        // With no host context, the application instance from NoteApp is returned instead.
        Context context = super.getContext();
        if (context == null) {
            context = NoteApp.getInstance();
        }
        return context;
    }

    @Override
    public void onViewInflated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
        rootView = view;
        // The detail view model is scoped to this fragment, while the home view model is scoped to
        // the activity and so shared with its other fragments.
        detailViewModel = new ViewModelProvider(this).get(DetailViewModel.class);
        homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
        if (RomUtils.isPadMode() && isSupportNavigator()) {
            Navigator.get(this).addNavigatorFragmentListener(this);
            // Search mode is followed only on pad with a navigator, mirroring the listener
            // registration above.
            homeViewModel.getSearchMode().observe(this, this::setInSearchMode);
        }
    }


    @Override
    public Activity getThisActivity() {
        return getActivity();
    }

    @Override
    public void manageDialog(Dialog dialog) {
        mManagedDialog = dialog;
        mEditText = dialog.findViewById(R.id.et_folder_name);
    }

    /**
     * 关闭对话框
     *
     * @return : 如果存在对话框，则关闭并返回true，如果不存在返回false
     */
    @Override
    public boolean dismissDialog() {
        // Only a showing dialog is dismissed; a tracked dialog that is not showing stays
        // referenced and false is returned.
        if (isDialogShowing()) {
            mManagedDialog.dismiss();
            mManagedDialog = null;
            return true;
        }
        return false;
    }

    @Override
    public boolean isDialogShowing() {
        return mManagedDialog != null && mManagedDialog.isShowing();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // On hide the dialog is dismissed and forgotten, so a later dismissDialog returns false.
        if (!visible) {
            // 在fragment隐藏时，对话框不再显示
            if (mManagedDialog != null) {
                mManagedDialog.dismiss();
                mManagedDialog = null;
            }
        }
    }

    @Override
    public void onDetach() {
        // 页面关闭时，对话框不再显示
        if (mManagedDialog != null) {
            mManagedDialog.dismiss();
            mManagedDialog = null;
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        //dialog show时，页面onPause，用户点击页面其他区域隐藏键盘，避免dialog阻挡收起键盘事件
        if (mManagedDialog != null && mManagedDialog.isShowing() && mEditText != null) {
            mEditText.clearFocus();
            Utils.hideSoftInput(mEditText);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Fold tracking applies only to fold devices.
        if (!RomUtils.isFoldDevice() || getContext() == null) {
            return;
        }
        // The hook fires once per switch: going from inner screen (true) to outer (false) updates
        // lastFoldStatus and calls onFoldChangeScreen, and a further change with the same status
        // does nothing.
        if (lastFoldStatus != UIUtils.isFoldInternalScreen(getContext())) {
            lastFoldStatus = UIUtils.isFoldInternalScreen(getContext());
            onFoldChangeScreen();
        }
    }

    @Override
    public BaseNoteDetailFragment getThisFragment() {
        return this;
    }

    protected void onFoldChangeScreen(){};

    protected void setNaviState(boolean isShow) {}

    protected abstract void refreshNote(NoteLoadDataEntity dataEntity, boolean isFromPc);

    public void enterEditMode(long noteId, boolean isEnforced) {};

    public void updateWorkingNoteFromOuter() {}

    public void onEnterActionMode() {}

    public void onExitActionMode() {}

    public boolean onBackPressed() {
        return false;
    }

    public void onNewIntent(Intent intent) {

    }
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onKeyboardChangeEnd() {
    }

    protected OnKeyDownAndShortCutListener createKeyListenerWrapper(OnKeyDownAndShortCutListener outKeyListener) {
        return null;
    }

    public void startQueryFolder() {
        // With no valid working note the folder id falls back to 0.
        if (mWorkingNote != null && !mWorkingNote.isInvalid()) {
            mFolderId = mWorkingNote.getFolderId();
        } else {
            mFolderId = 0;
        }
        // Excludes the current folder from the list, e.g. folder 5 gives "_id <> 5".
        String selection = "_id <> " + mFolderId;
        FolderStore.query(getLoaderManager(), 0, REQUEST_CODE_QUERY_FOLDER, new NoteLoaderCallbacks(), selection);
    }

    public class NoteLoaderCallbacks extends CursorLoaderBuilder.DefaultLoaderCallbacks {
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Only the folder-query loader is handled; a null cursor shows no chooser and leaves
            // the loader in place.
            int loaderId = loader.getId();
            switch (loaderId) {
                case REQUEST_CODE_QUERY_FOLDER:
                    if (data != null) {
                        showFolderChooser(data);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    protected void showFolderChooser(Cursor folderCursor) {
        // Holds the single current note id, or -1 when no valid note is loaded.
        long[] checkedFolderList = new long[]{getNoteId()};
        // The create-folder dialog appears only when no other folders came back and the note is
        // not in a positive folder: 0 rows with folder 0 opens the dialog, while 0 rows with
        // folder 7 still opens the chooser.
        if (folderCursor.getCount() <= 0 && mFolderId <= 0) {
            createFolderAndMoveItems(checkedFolderList);
        } else {
            //如果有数据，就跳转“移至文件夹”界面
            openFolderChooser(checkedFolderList, mFolderId);
        }
        // The cursor is closed and the loader destroyed after handling, so each startQueryFolder
        // triggers a new load.
        folderCursor.close();
        getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_FOLDER);
    }

    protected long getNoteId() {
        return (mWorkingNote != null && !mWorkingNote.isInvalid()) ? mWorkingNote.getNoteId() : -1;
    }

    protected void openFolderChooser(long[] ids, long curFolderId) {
        if (getActivity() != null) {
            // The keyboard is hidden before the chooser activity opens, and its result arrives
            // through the toChooseFolderResult launcher.
            Utils.hideSoftInput(getView());
            ChooserFolderDialogActivity.openForResult(this, toChooseFolderResult, ids, curFolderId);
        }
    }

    protected void createFolderAndMoveItems(long[] ids) {
        CreateFolderDialog folderDialog = new CreateFolderDialog(getActivity());
        // The move happens only when the dialog ends with a positive folder id, after
        // refreshFolderInfo is started.
        folderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // create folder and move current working note
                CreateFolderDialog dialog1 = (CreateFolderDialog) dialog;
                if (dialog1.getFolderId() > 0) {
                    refreshFolderInfo();
                    // move current work note
                    moveCheckedItems(dialog1.getFolderId(), ids, dialog1.getFolderName());
                }
            }
        });
        // The listener is attached first, but nothing is shown or tracked when the activity is
        // gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        folderDialog.show();
        // Tracking the dialog lets hide, detach and dismissDialog close it.
        manageDialog(folderDialog);
    }


    protected void moveCheckedItems(final long toFolderId, final long[] ids, String destFolderName) {
        // Without a working note nothing moves; otherwise the local folder id and the note are
        // updated before the view model performs the move.
        if (mWorkingNote != null) {
            mFolderId = toFolderId;
            mWorkingNote.setFolderId(mFolderId);
            detailViewModel.move(ids, toFolderId, destFolderName);
        }
    }

    protected void refreshFolderInfo() {
        // The loaded folder cursor goes to updateEnableNewDefaultFolderName and is then closed,
        // and the loader is destroyed.
        FolderStore.query(getLoaderManager(), 1, REQUEST_CODE_UPDATE_FOLDER, new CursorLoaderBuilder.DefaultLoaderCallbacks() {
            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                FolderStore.updateEnableNewDefaultFolderName(NoteApp.getInstance(), data);
                data.close();
                getLoaderManager().destroyLoader(REQUEST_CODE_UPDATE_FOLDER);
            }
        });
    }

    protected void initBaseResultLauncher() {

    }

    public void deleteEmptyPcNote() {
        // Only an empty working note is deleted.
        if (mWorkingNote == null || !mWorkingNote.isEmpty()) {
            return;
        }
        // The id is captured now, so the delayed delete targets this note even if mWorkingNote
        // changes meanwhile.
        long id = mWorkingNote.getNoteId();
        // The deletion runs 300 ms later, posted on the fragment's view.
        getView().postDelayed(() -> NoteStore.delete(getContext(), new long[]{id}), 300);
    }
}
