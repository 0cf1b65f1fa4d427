/*
 * Shows the notes and folders of one folder id in a RecyclerView, loads them through LoaderManager
 * queries, and drives creating, opening, moving, grouping, hiding, sticking, deleting and
 * restoring items. Loading starts in onCreate through startQueryNote, and NoteLoaderCallbacks
 * routes each finished cursor by loader id. Note and item cursors go into the adapter and then
 * refreshFolderInfo; folder cursors go to the move-to-folder chooser. A long press starts an
 * action mode whose EditModeCallback picks a handler from mFolderId, and its menu actions run
 * NoteOperationTask subclasses that do the store work in the background and end the action mode
 * afterwards. Audio notes pass permission, CTA and consent checks before NoteRecordDialog or
 * NoteAudioCreateWindow records into mWorkingAudioNote.
 */
package com.miui.notes.ui.fragment;

import com.miui.common.tool.Utils;
import com.miui.notes.ui.PhoneNumberCacheHelper;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.record.AudioInputListener;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.view.BaseAudioCreatePanel;
import com.miui.common.view.CreateBtnWrapper;
import com.miui.common.view.ListBlankView;
import com.miui.common.view.NoteItemTouchHelper;
import com.miui.common.view.NoteSpringItemTouchHelper;
import com.miui.common.view.gridlayoutmanager.NoteGridLayoutManager;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.adapter.ChooseFolderAdapter;
import com.miui.notes.adapter.PhoneListAdapter;
import com.miui.notes.audio.AudioUtils;
import com.miui.notes.cache.FolderCache;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.component.BaseItem;
import com.miui.notes.component.CreateFolderDialog;
import com.miui.notes.component.NoteRecordDialog;
import com.miui.notes.component.RenameFolderDialog;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.controller.PasswordController;
import com.miui.notes.controller.PhoneFragmentController;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.cta.CTAManager;
import com.miui.richeditor.EditorActionMode;
import com.miui.notes.model.FolderModel;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.ItemStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.theme.Theme;
import com.miui.notes.tool.BitmapCacheManager;
import com.miui.notes.tool.DoubleClickDetector;
import com.miui.notes.tool.MiStatHelper;
import com.miui.notes.tool.NoteListAnimHelper;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.ResourceParser;
import com.miui.notes.tool.util.AsyncTaskWithProgressDialog;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.notes.tool.util.LongSparseLongArray;
import com.miui.notes.tool.util.ResourceManager;
import com.miui.richeditor.util.WindowUtils;
import com.miui.notes.ui.BaseListItemTouchHelperCallback;
import com.miui.notes.ui.view.BaseNoteRecyclerView;
import com.miui.notes.ui.view.NoteAudioCreateWindow;
import com.miui.notes.ui.widget.EditableRecyclerViewWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import miui.app.ProgressDialog;
import miui.view.EditActionMode;
import miui.view.animation.CubicEaseOutInterpolator;

import miuix.animation.Folme;
import miuix.animation.IVisibleStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.utils.EaseManager;
import miuix.nestedheader.widget.NestedHeaderLayout;
import miuix.springback.view.SpringBackLayout;
import miuix.view.animation.CubicEaseInOutInterpolator;

/**
 * Subclasses supply the layout, theme, animated view and drag setting through the abstract hooks.
 * View fields such as mRecyclerView, mRootView and mSpringBackLayout stay null until onInflateView
 * has run initView, while the adapter, loader callbacks and bind context are created earlier, in
 * onCreate.
 */
public abstract class PhoneHybridFragment extends ModuleFragment {
    private static final String TAG = "Notes:PhoneHybrid";
    /**
     * Loader ids used with getLoaderManager: 0 loads every item through ItemStore, 1 loads the
     * notes of mFolderId through NoteStore, and 2 loads folders. NoteLoaderCallbacks and
     * refreshFolderInfo switch on these same values, so the three must stay distinct.
     */
    protected static final int REQUEST_CODE_QUERY_NOTE = 1;

    public static final int REQUEST_CODE_QUERY_ALL = 0;
    public static final int REQUEST_CODE_QUERY_FOLDER = 2;

    /**
     * Static, so every instance shares it. refreshFolderInfo rewrites it after each note load with
     * the first free default folder name; for example, with folders named base and base2 it
     * becomes base3.
     */
    public static String mDefaultFolderName = "";
    /**
     * Written back to the saved-instance bundle under KEY_FOLDER_ID and restored in onCreate
     * before the adapter and the first query read it.
     */
    protected long mFolderId =  NoteConfig.getDefaultFolderId();
    private static final String KEY_FOLDER_ID = "com.miui.notes.folder_id";

    /**
     * Sort preference seen at the last query; onResume compares it with the stored preference and
     * queries again only when it differs.
     */
    private int mSortWayId;

    protected boolean mInSearchMode;
    /**
     * Both spacing values start at -1, meaning not yet computed; updateRecyclerViewGridMode fills
     * them once, the first time grid mode is applied.
     */
    private int mGridItemSpace = -1;
    private int mRvPadding = -1;
    protected PhoneFragmentController mController;
    protected ActionMode mActionMode;
    protected boolean isNoteDragStart = false;

    protected DialogFolderChooser mDialogFolderChooser;
    protected RenameFolderDialog mRenameFolderDialog;
    protected CreateFolderDialog mCreateFolderDialog;
    protected AlertDialog mDeleteNotesDialog;
    private AlertDialog mDeleteFolderDialog;
    /**
     * Empty note made by onAddAudioNote and filled with recognized text by
     * mEditViewAudioInputListener. Recording dialogs and panel callbacks save it with
     * saveNote(true) or saveNote(false), or set it to null when the recording is cancelled.
     */
    private WorkingNote mWorkingAudioNote = null;
    protected GroupNotesDialog mGroupNotesDialog;
    private NoteAudioCreateWindow mAudioCreatePanel;
    protected PasswordController mPasswordController;
    protected NoteRecordDialog mNoteRecordDialog;
    /**
     * The DefaultItemAnimator installed in initView. It is kept so that the animator can be put
     * back after onFragmentResume or a folder move has set the RecyclerView's animator to null.
     */
    private RecyclerView.ItemAnimator mDefaultAnimator = null;
    /**
     * Set by refreshFolderInfo when any loaded folder has an id above 0. In
     * CommonFolderEditModeCallbackHandler it makes the move item appear instead of the group item.
     */
    private boolean hasUserFolder;
    protected BaseListItemTouchHelperCallback mItemDragCallback = null;
    protected NoteItemTouchHelper mItemTouchHelper = null;
    /**
     * Turns true after the first non-empty note load. From then on, an empty load of a folder with
     * a positive id and no search deletes that folder and finishes the activity.
     */
    protected boolean isNeedDelete;//是否需要删除当前文件夹
    protected Handler mHandler;


    protected DoubleClickDetector mDoubleClickDetector;
    protected NoteGridLayoutManager mRvLayoutManager;
    protected BindContext mBindContext;
    protected EditableRecyclerViewWrapper mRecyclerViewWrapper;
    protected PhoneListAdapter mAdapter;

    protected View mRootView;

    protected View mBlankViewContainer;
    protected SpringBackLayout mSpringBackLayout;
    protected NestedHeaderLayout mNestedHeaderLayout;
    protected BaseNoteRecyclerView mRecyclerView;

    /**
     * The view that updateGridMode scales out and back in around a grid/list switch.
     */
    protected abstract View getAnimView();

    protected abstract int getLayoutRes();

    /**
     * Read when a long press starts the action mode, when the action mode is destroyed and when a
     * merge ends, to decide whether items may be dragged.
     */
    protected abstract boolean getEnableItemDrag();
    /**
     * Subclasses return false to make a long press report the event as unhandled, so no action
     * mode starts.
     */
    protected boolean canEnterEditMode() {
        return true;
    }

    protected abstract int getThemeRes();

    protected CreateBtnWrapper mCreateBtnWrapper;

    protected NoteLoaderCallbacks mLoaderCallbacks;
    protected ImageView mActionModeSwitcher;
    protected TextView mReminderView;

    /**
     * Reached through mOnSetPasswordListener once PasswordController reports success. Mode 5102 is
     * the value the hide menu action passes to setPassword, so only that flow goes on to hide the
     * checked notes.
     */
    protected void onSetPasswordSuccess(int setPasswordMode) {
        if (setPasswordMode == 5102) {
            hideCheckedNotes();
        }
    }


    /**
     * A true result means recording may start right now. False means it must not start yet; in
     * most false cases a permission request, CTA dialog or consent dialog has been opened, and its
     * own callbacks continue the flow.
     */
    private boolean isAllAudioPermissionAccept() {
        if(PermissionUtils.supportNewPermissionStyle()) {
            return isAllAudioPermissionAcceptNew();
        }
        return isAllAudioPermissionAcceptOld();
    }
    /**
     * Collects those of RECORD_AUDIO and READ_PHONE_STATE that PermissionUtils still wants
     * requested. With none pending, it returns true once CTA is accepted or opens the CTA dialog.
     * Otherwise it requests the pending permissions with request code 2, which
     * onRequestPermissionsResult routes to the audio result handler.
     */
    private boolean isAllAudioPermissionAcceptOld() {

        String[] permissions = new String[]{
                "android.permission.RECORD_AUDIO",
                "android.permission.READ_PHONE_STATE"
        };

        List<String> requestPermission = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (PermissionUtils.shouldOnceRequestPermission(getActivity(), permissions[i])) {
                requestPermission.add(permissions[i]);
            }
        }

        // An empty list means no runtime request is needed. The fragment must still be attached,
        // because the CTA path needs its activity.
        if (requestPermission.size() == 0) {
            if (isAdded()) {
                if(CTAManager.getInstance().isAccepted()){
                    return true;
                }else {
                    handleAudioCTARequestV2();
                }
            }
        } else {
            String[] request = new String[requestPermission.size()];
            requestPermission.toArray(request);
            // Fragment.requestPermissions exists only from API 23. On older releases nothing is
            // requested, and the method falls through to return false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(request, 2);
            }
        }
        return false;
    }
    /**
     * New-style check that only asks for RECORD_AUDIO. With nothing pending, the answer comes from
     * requestXiaoAiPermissionV2. Otherwise PermissionUtils.requestOnAudioNote runs the request,
     * and the listener decides the next step once the user answers.
     */
    private boolean isAllAudioPermissionAcceptNew() {

        String[] permissions = new String[]{
                "android.permission.RECORD_AUDIO",
        };

        List<String> requestPermission = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (PermissionUtils.shouldOnceRequestPermission(getActivity(), permissions[i])) {
                requestPermission.add(permissions[i]);
            }
        }

        if (requestPermission.size() == 0) {
            if (isAdded()) {
                return requestXiaoAiPermissionV2();
            }
        } else {
            PermissionUtils.requestOnAudioNote(getActivity(),this,new PermissionUtils.AcceptListener() {
                @Override
                public void accept() {
                    if (isAdded()) {
                        Activity mActivity = getActivity();
                        // After a grant, the consent dialog appears only when the activity is
                        // alive, the consent preference is unset and the build is not global. In
                        // the other cases this callback stops here.
                        if (mActivity == null || mActivity.isFinishing() || PreferenceUtils.getAllowXiaoai(mActivity) || miui.os.Build.IS_GLOBAL_BUILD) {
                            return;
                        }
                        // Both dialog answers open NoteRecordDialog, so recording continues
                        // whether consent is given or refused.
                        AlertDialog mDialog = PermissionUtils.showXiaoaiAcceptDialog(mActivity, new PermissionUtils.AcceptListener() {
                            @Override
                            public void accept() {
                                showNoteRecordDialog();
                            }

                            @Override
                            public void reject() {
                                showNoteRecordDialog();
                            }
                        });
                        manageDialog(mDialog);

                    }
                }

                @Override
                public void reject() {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                }
            });
        }
        return false;
    }
    /**
     * Creates the empty audio note first, because the dialog's clicks and the audio input listener
     * both write into mWorkingAudioNote; onAddAudioNote also stops view-pager scrolling. Every
     * click path turns scrolling back on and dismisses the dialog.
     */
    private void showNoteRecordDialog(){
        onAddAudioNote();
        mNoteRecordDialog = new NoteRecordDialog(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    // A tap on the mask saves the note with saveNote(false) and drops the
                    // reference, so later recognized text is not appended to it.
                    case R.id.note_edit_mask:
                        if (mWorkingAudioNote != null) {
                            mWorkingAudioNote.saveNote(false);
                            mWorkingAudioNote = null;
                        }
                        break;
                    // The record button saves with saveNote(true) and queries again, so the new
                    // note shows up in the list.
                    case R.id.record:
                        if(mWorkingAudioNote != null){
                            mWorkingAudioNote.saveNote(true);
                        }
                        startQueryNote();
                        break;
                }
                if (mActionStateListener != null) {
                    mActionStateListener.onChangeViewPagerScroll(true);
                }
                mNoteRecordDialog.dismiss();
            }
        }, mEditViewAudioInputListener);

        mNoteRecordDialog.show();
    }
    /**
     * Audio button handler for the new permission style. When nothing is pending, it refuses with
     * a toast during a call, in multi-window mode, or while RECORD_AUDIO is still not granted,
     * checked in that order, and otherwise goes on to the consent check. When a request is needed,
     * the same call and multi-window checks run only after the grant.
     */
    protected void onClickAudioBtn() {


        String[] permissions = new String[]{
                "android.permission.RECORD_AUDIO",
        };

        List<String> requestPermission = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (PermissionUtils.shouldOnceRequestPermission(getActivity(), permissions[i])) {
                requestPermission.add(permissions[i]);
            }
        }

        if (requestPermission.size() == 0) {
            if (isAdded()) {
                if (Utils.isInCommunication(getActivity())) {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
                } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
                } else if(PermissionUtils.isPermissionNotGranted(getContext(), "android.permission.RECORD_AUDIO")){
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                } else {
                    requestXiaoAiPermission();
                }
            }
        } else {
            // The listener runs after the user answers, so isAdded is checked again: the fragment
            // may have been detached while the system dialog was up.
            PermissionUtils.requestOnAudioNote(getActivity(),this,new PermissionUtils.AcceptListener() {
                @Override
                public void accept() {
                    if(isAdded()) {
                        if (Utils.isInCommunication(getActivity())) {
                            Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
                        } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                            Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
                        } else {
                            requestXiaoAiPermission();
                        }
                    }
                }

                @Override
                public void reject() {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Opens the editor in recording mode, either at once when the consent preference is set or the
     * build is global, or through the consent dialog, where both answers open it. It returns
     * silently when the activity is gone or finishing.
     */
    private void requestXiaoAiPermission() {
        Activity mActivity = getActivity();
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (PreferenceUtils.getAllowXiaoai(mActivity) || miui.os.Build.IS_GLOBAL_BUILD) {
            addNoteEditor();
        } else {
            AlertDialog mDialog = PermissionUtils.showXiaoaiAcceptDialog(mActivity, new PermissionUtils.AcceptListener() {
                @Override
                public void accept() {
                    addNoteEditor();
                }

                @Override
                public void reject() {
                    addNoteEditor();
                }
            });

            // Handing the dialog to manageDialog lets the dialog-managing base class track it
            // along with the fragment's other dialogs.
            manageDialog(mDialog);
        }
    }

    /**
     * Returns true only when the caller may record at once. It returns false with nothing shown
     * when the activity is null or finishing. It also returns false after opening the consent
     * dialog, whose answer opens NoteRecordDialog itself, so callers must not open the recorder on
     * false.
     */
    private boolean requestXiaoAiPermissionV2() {
        Activity mActivity = getActivity();
        if (mActivity == null || mActivity.isFinishing()) {
            return false;
        }
        if (PreferenceUtils.getAllowXiaoai(mActivity) || miui.os.Build.IS_GLOBAL_BUILD) {
            return true;
        } else {
            AlertDialog mDialog = PermissionUtils.showXiaoaiAcceptDialog(mActivity, new PermissionUtils.AcceptListener() {
                @Override
                public void accept() {
                    showNoteRecordDialog();
                }

                @Override
                public void reject() {
                    showNoteRecordDialog();

                }
            });

            manageDialog(mDialog);
        }
        return false;
    }
    /**
     * New-style permission results are handed entirely to PermissionUtils.processOnAudioNote. The
     * listener given to requestOnAudioNote carries the follow-up.
     */
    private void onProcessAudioPermissionResult(String[] permissions, int[] grantResults){
        PermissionUtils.processOnAudioNote(getActivity(), permissions, grantResults);
    }
    /**
     * Audio button handler for the old permission style. It asks for RECORD_AUDIO,
     * READ_PHONE_STATE and BLUETOOTH at once with request code 2. When none is pending, it runs
     * the call, multi-window and grant checks and then the CTA gate that opens the editor.
     */
    protected void onClickAudioBtnOld() {
        String[] permissions = new String[]{
                "android.permission.RECORD_AUDIO",
                "android.permission.READ_PHONE_STATE",
                "android.permission.BLUETOOTH",
        };

        List<String> requestPermission = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (PermissionUtils.shouldOnceRequestPermission(getActivity(), permissions[i])) {
                requestPermission.add(permissions[i]);
            }
        }

        if (requestPermission.size() == 0) {
            if (isAdded()) {
                if (Utils.isInCommunication(getActivity())) {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
                } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
                } else if(PermissionUtils.isPermissionNotGranted(getContext(), "android.permission.RECORD_AUDIO")){
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                } else {
                    handleAudioCTARequest();
                }
            }
        } else {
            String[] request = new String[requestPermission.size()];
            requestPermission.toArray(request);
            requestPermissions(request, 2);
        }
    }

    /**
     * Lets PermissionUtils record the results first. It shows a refusal toast when RECORD_AUDIO is
     * still not granted and PermissionUtils.isPermissionNeitherRejected holds. It continues only
     * if no entry in grantResults is PERMISSION_DENIED; an empty array leaves allAccept true.
     */
    private void onProcessAudioPermissionResultOld(String[] permissions, int[] grantResults) {
        PermissionUtils.processPermissionResult(getActivity(), permissions, grantResults);
        boolean mRefuseUse = PermissionUtils.isPermissionNotGranted(NoteApp.getInstance(), "android.permission.RECORD_AUDIO") && PermissionUtils.isPermissionNeitherRejected("android.permission.RECORD_AUDIO");
        if (mRefuseUse) {
            Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
        }

        boolean allAccept = true;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                allAccept = false;
                break;
            }
        }

        if (!allAccept) {
            return;
        }
        if (isAdded()) {
            if (Utils.isInCommunication(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
            } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
            } else {
                // Once everything is granted, this path hands over to handleAudioCTARequestV2
                // rather than to handleAudioCTARequest.
                handleAudioCTARequestV2();
            }
        }
    }

    /**
     * Opens the editor at once when CTA is accepted. Otherwise it shows the CTA dialog through the
     * host, which must be a CTAActivity, and registers a listener that opens the editor on
     * acceptance. With any other host type it only logs an error.
     */
    private void handleAudioCTARequest() {
        if(!CTAManager.getInstance().isAccepted()){
            Activity activity = getActivity();
            if (activity instanceof CTAActivity) {
                ((CTAActivity) activity).showCtaDialog();
                CTAManager.getInstance().addListener(new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {
                        addNoteEditor();
                    }
                    @Override
                    public void onReject() {
                        Log.w(TAG, "user deny to authorization");
                    }
                });
            } else {
                Log.e(TAG, "get Activity is not instanceof CTAActivity");
            }
        } else {
            addNoteEditor();
        }
    }
    /**
     * Same CTA gate as handleAudioCTARequest, but its listener adds no editor step on acceptance.
     * When CTA is already accepted, it does nothing.
     */
    private void handleAudioCTARequestV2() {
        if(!CTAManager.getInstance().isAccepted()){
            Activity activity = getActivity();
            if (activity instanceof CTAActivity) {
                ((CTAActivity) activity).showCtaDialog();
                CTAManager.getInstance().addListener(new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {
                    }
                    @Override
                    public void onReject() {
                        Log.w(TAG, "user deny to authorization");
                    }
                });
            } else {
                Log.e(TAG, "get Activity is not instanceof CTAActivity");
            }
        }
    }

    /**
     * Opens the editor for a new note in EDIT_RECODE mode, with no clicked view and a null theme,
     * then logs the analytics event.
     */
    private void addNoteEditor() {
        onAddNote(this, null, null, EditorActionMode.EDIT_RECODE);
        MiStatHelper.trackEvent("func", "homepage_add_audio_note");
    }


    /**
     * Request code 2 carries the audio permission results from the flows above and is split by
     * permission style. Code 5 is handed to PermissionUtils.processOnEnterCallNoteFolder. Other
     * codes get only the superclass handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            if(PermissionUtils.supportNewPermissionStyle()){
                onProcessAudioPermissionResult(permissions, grantResults);
            }else{
                onProcessAudioPermissionResultOld(permissions, grantResults);
            }
        }
        else if(requestCode == 5) {
            PermissionUtils.processOnEnterCallNoteFolder(getActivity(), permissions, grantResults);
        }


    }
    /**
     * Hides the create button without animation before opening. Folder -2L under the new
     * permission style needs CTA first; on acceptance openFolder calls itself again, so the
     * permission step follows. The call-folder permission request then opens the folder whether it
     * is granted or refused. Every other folder opens straight through mController.
     */
    protected void openFolder(View view, long folderId, String folderName) {
        showCreateBtn(false, true);
        if (folderId == -2L) {
            if(PermissionUtils.supportNewPermissionStyle()) {
                if(!PreferenceUtils.isCTAAccepted()) {
                    PermissionUtils.showCtaDialogWithCallback(getActivity(), new PermissionUtils.AcceptListener() {
                        @Override
                        public void accept() {
                            openFolder(view,folderId,folderName);
                        }
                        @Override
                        public void reject() {
                        }
                    });
                } else {
                    PermissionUtils.requestOnEnterCallNoteFolder(getActivity(), this, new PermissionUtils.AcceptListener() {
                        @Override
                        public void accept() {
                            mController.openFolder(PhoneHybridFragment.this, view, folderId, folderName);
                        }

                        @Override
                        public void reject() {
                            mController.openFolder(PhoneHybridFragment.this, view, folderId, folderName);
                        }
                    });
                }
            }else {
                mController.openFolder(this, view, folderId, folderName);
            }
        } else {
            mController.openFolder(this, view, folderId, folderName);
        }

    }

    /**
     * Items in folder -3L are not opened. A click asks whether to restore the item instead, and
     * only the positive button acts.
     */
    private void trashFolderItemClick(long noteId) {
        Activity mActivity = getActivity();
        String title = getString(R.string.alert_title_restore);
        String message = getString(R.string.alert_message_restore);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.menu_restore, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                restoreClickedItem(noteId);
            }
        });

        builder.setNegativeButton(android.R.string.cancel, null);
        manageDialog(builder.show());
    }

    /**
     * Wraps the single id in an array, because NoteRestoreTask, like the other operation tasks,
     * works on id arrays.
     */
    private void restoreClickedItem(long noteId) {
        long[] ids = new long[] {noteId};
        new NoteRestoreTask(this, ids).execute();
    }

    /**
     * Must be set before any item or folder is opened: onAddNote skips when it is null, but
     * openFolder and the item click listener call it directly.
     */
    public final void setController(PhoneFragmentController controller) {
        this.mController = controller;
    }

    /**
     * Updates the folder -3L reminder and ends any running action mode, because the checked
     * selection refers to items of the old folder. It does not query again and does not pass the
     * new id to the adapter.
     */
    public void setFolderId(long folderId) {
        mFolderId = folderId;
        if (mFolderId == -3L) {
            MiStatHelper.trackEvent("func", "to_trash_folder");
        }

        updateReminderViewVisibility();

        if (this.mRecyclerViewWrapper != null && this.mRecyclerViewWrapper.isInActionMode()) {
            this.mRecyclerViewWrapper.finishActionMode();
        }
    }

    /**
     * The folder id is restored before initAdapterIfNeeded and startQueryNote, so the adapter and
     * the first query use it. mBindContext and mLoaderCallbacks must exist before those two calls,
     * because both are passed in there. Loading starts here, before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFolderId = savedInstanceState.getLong(KEY_FOLDER_ID,
                    NoteConfig.getDefaultFolderId());
        }

        mPasswordController = new PasswordController(this, false);
        mPasswordController.setOnSetPasswordListener(mOnSetPasswordListener);

        Activity mActivity = getActivity();
        mBindContext = new BindContext();
        mHandler = new Handler();
        mLoaderCallbacks = new NoteLoaderCallbacks();

        // Default sort value 1 is used when no preference is stored; onResume compares against
        // this cached value.
        mSortWayId = PreferenceUtils.getNoteSortWay(mActivity, 1);

        initAdapterIfNeeded();
        startQueryNote();

        // The detector is created here, but its listener is set in initView and its target is
        // registered through initActionBarDoubleClickListener.
        this.mDoubleClickDetector = new DoubleClickDetector(mActivity);
    }

    /**
     * Runs from both onCreate and initView, and does nothing once an adapter exists. The adapter
     * and its listener wiring therefore survive view recreation. Grid mode is read from
     * preferences only at creation; later changes go through updateGridMode.
     */
    private void initAdapterIfNeeded() {
        if (this.mAdapter == null) {
            this.mAdapter = intAdapter();
            this.mAdapter.setOnClickListener(this.mItemClickListener);
            this.mAdapter.setOnLongClickListener(this.mItemLongClickListener);
            this.mAdapter.setActionListener(this.mNoteListActionListener);
            this.mAdapter.setBindContext(this.mBindContext);
            this.mAdapter.setGridMode(PreferenceUtils.getGridMode(getActivity()));
            this.mAdapter.setFolderId(this.mFolderId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_FOLDER_ID, mFolderId);
    }

    /**
     * Factory hook that subclasses override to supply their own adapter; the default passes false
     * to PhoneListAdapter.
     */
    protected PhoneListAdapter intAdapter() {
        return new PhoneListAdapter(this.getActivity(),false);
    }

    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        initView(view);
        return view;
    }

    /**
     * Disabling motion-event splitting keeps a multi-finger gesture from being split across
     * several children, so two items cannot be touched at once.
     */
    protected void initView(View view) {

        mRootView = view;
        ((ViewGroup) mRootView).setMotionEventSplittingEnabled(false);

        this.mSpringBackLayout = (SpringBackLayout) view.findViewById(R.id.scrollable_view_drawer);
        mBlankViewContainer = view.findViewById(R.id.sv_blank);
        this.mRecyclerView = (BaseNoteRecyclerView) view.findViewById(R.id.recycler_view);
        // The animator installed here is stored in mDefaultAnimator. That stored instance is the
        // one restored after other code sets the item animator to null.
        this.mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        this.mDefaultAnimator = this.mRecyclerView.getItemAnimator();
        // Each view creation gets a fresh RecycledViewPool rather than one inherited from an
        // earlier view.
        this.mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());

        this.mRecyclerViewWrapper = new EditableRecyclerViewWrapper<>(this.mRecyclerView);
        initAdapterIfNeeded();
        // The adapter is attached through the wrapper, which owns checked state and action mode.
        // The bind context then gets the same wrapper so bound items can see that state.
        this.mRecyclerViewWrapper.setAdapter(this.mAdapter);
        mBindContext.setEditableRecyclerViewWrapper(mRecyclerViewWrapper);
        // Applies the layout manager, decoration and padding for the mode the adapter already
        // holds, which initAdapterIfNeeded read from preferences.
        this.updateRecyclerViewGridMode(this.mAdapter.isGridMode());

        this.mReminderView = (TextView) view.findViewById(R.id.reminder);
        updateReminderViewVisibility();
        DoubleClickDetector.DoubleClickListener mDoubleClickGotTopListener = new DoubleClickDetector.DoubleClickListener() {
            @Override
            public void onDoubleClick(MotionEvent ev) {
                // A double click on the registered parent jumps the list back to the first
                // position.
                mRecyclerView.scrollToPosition(0);
            }
        };
        this.mDoubleClickDetector.setDoubleClickListener(mDoubleClickGotTopListener);

        this.mAudioCreatePanel = new NoteAudioCreateWindow(getActivity(), this.mAudioPanelCallBack, this.mEditViewAudioInputListener);

        mItemDragCallback = new BaseListItemTouchHelperCallback(mAdapter);

        // The spring touch helper uses mItemDragCallback, whose enableDrag flag is switched on and
        // off by the action mode and merge callbacks.
        mItemTouchHelper = new NoteSpringItemTouchHelper(mItemDragCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * The adapter is detached only once the RecyclerView actually leaves the window, not when this
     * method runs, so the list keeps its items until it is removed. The action mode is finished
     * before the superclass tears the view down.
     */
    @Override
    public void onDestroyView() {
        mRecyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mRecyclerViewWrapper.setAdapter(null);
            }
        });
        this.mRecyclerViewWrapper.finishActionMode();
        super.onDestroyView();
    }

    /**
     * New notes can be created only where FolderModel.canCreateNote allows it for the current
     * folder.
     */
    protected int computeMenuAddVisibility() {
        return FolderModel.canCreateNote(mFolderId) ? View.VISIBLE : View.GONE;
    }

    /**
     * The reminder shows only for folder -3L outside search mode. Its text is formatted from the
     * resource string with the value 30 each time it is updated.
     */
    protected void updateReminderViewVisibility() {
        if (mReminderView != null) {
            int visibility = mFolderId != -3L || mInSearchMode ? View.GONE : View.VISIBLE;
            mReminderView.setVisibility(visibility);
            mReminderView.setText(String.format(getResources().getString(R.string.trash_folder_reminder_new), 30));
        }
    }

    /**
     * Each start queues NoteStore.deleteEmpty on AsyncTask's default serial executor, off the main
     * thread.
     */
    @Override
    public void onStart() {
        super.onStart();
        AsyncTask.execute(new DeleteEmptyRunnable());
    }

    /**
     * Queries again only when the sort preference changed while the fragment was away. An open
     * folder chooser is cancelled in multi-window mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        final int sortWayId = PreferenceUtils.getNoteSortWay(getActivity(), 1);
        if (sortWayId != mSortWayId) {
            mSortWayId = sortWayId;
            startQueryNote();
        }

        if (mListBlankView != null) {
            mListBlankView.resume();
        }
        if (mDialogFolderChooser != null && UIUtils.isInMultiWindowMode(getActivity())) {
            mDialogFolderChooser.cancel();
        }
    }


    /**
     * The item animator is removed before querying again, so the reloaded data appears without
     * item animations. onNotesLoadFinished restores it 100 ms after the load lands.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (isAdded()) {
            this.mRecyclerView.setItemAnimator(null);
            startQueryNote();
        }

    }

    /**
     * PasswordController gets the first look at every result, and a consumed result never reaches
     * the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(this.mPasswordController.onActivityResult(requestCode, resultCode)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mListBlankView != null) {
            mListBlankView.pause();
        }
    }

    /**
     * The controller built in onCreate is released here, after the superclass has run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPasswordController.destroy();
    }

    /**
     * When the fragment becomes hidden, the delete-notes, delete-folder and group dialogs are
     * dismissed, so none stays up over another page.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!visible) {
            if (mDeleteNotesDialog != null && mDeleteNotesDialog.isShowing()) {
                mDeleteNotesDialog.dismiss();
            }
            if(mDeleteFolderDialog != null && mDeleteFolderDialog.isShowing()) {
                mDeleteFolderDialog.dismiss();
            }

            if (mGroupNotesDialog != null && mGroupNotesDialog.isShowing()) {
                mGroupNotesDialog.dismiss();
            }
        }
    }

    /**
     * Back is consumed only when an action mode was actually finished.
     */
    @Override
    public boolean onBackPressed() {
        return finishActionMode();
    }

    /**
     * Animates the add button in only when it is not already visible, then wires its click and
     * visibility. A new CreateBtnWrapper is built on every selection and tied to
     * mAudioPanelStateListener. The audio panel callbacks later drive that wrapper through
     * changeState.
     */
    @Override
    public void onSelected() {
        super.onSelected();
        if (mBtnContentAdd.getVisibility() != View.VISIBLE) {
            showCreateBtn(true);
        }
        mBtnContentAdd.setOnClickListener(this.mActionListener);
        mBtnContentAdd.setVisibility(View.VISIBLE);
        this.mCreateBtnWrapper = new CreateBtnWrapper(this.mBtnContentAdd, this.mAudioPanelStateListener);
    }

    private PasswordController.OnSetPasswordListener mOnSetPasswordListener = new PasswordController.SimpleOnSetPasswordListener() {
        @Override
        public void onSuccess(int setPasswordMode) {
            onSetPasswordSuccess(setPasswordMode);
        }
    };

    /**
     * Dispatches the floating buttons by view id. Adding a note is ignored while a folder chooser
     * exists, so a tap during the move flow cannot open the editor. The audio button branches on
     * the permission style.
     */
    protected View.OnClickListener mActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.content_add:
                    if (mDialogFolderChooser != null) {
                        return;
                    }
                    onAddNote(PhoneHybridFragment.this, v, null, EditorActionMode.EDIT);
                    MiStatHelper.trackEvent("func", "homepage_add_note");
                    break;
                case R.id.audio_add:
                    if(PermissionUtils.supportNewPermissionStyle()) {
                        onClickAudioBtn();
                    }else {
                        onClickAudioBtnOld();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing when detached. Folder -4097L with no search token loads every item under loader
     * id 0. Any other case loads through NoteStore under id 1, including folder -4097L while a
     * search token is set.
     */
    protected void startQueryNote() {
        if (getActivity() == null) {
            return;
        }
        if ((mFolderId == -4097L) && (mBindContext == null || TextUtils.isEmpty(mBindContext.getSearchToken()))) {
            ItemStore.query(getLoaderManager(), REQUEST_CODE_QUERY_ALL, mLoaderCallbacks);
            return;
        }

        NoteStore.query(getActivity(), getLoaderManager(), mFolderId, mBindContext, REQUEST_CODE_QUERY_NOTE, mLoaderCallbacks);
    }

    /**
     * Destroys both list loaders, so no cursor reaches NoteLoaderCallbacks until startQueryNote
     * runs again. The folder loader, id 2, is left alone.
     */
    protected void stopQueryNote() {
        getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_ALL);
        getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_NOTE);
    }

    /**
     * Recognized speech is written into the pending audio note only while one exists. After the
     * note has been dropped, text is discarded.
     */
    private AudioInputListener mEditViewAudioInputListener = new AudioInputListener() {
        @Override
        public void onAppendText(String result, String extra) {
            if (mWorkingAudioNote != null) {
                mWorkingAudioNote.setWorkingText(result);
            }
        }
    };
    /**
     * The host must be a miui.app.Activity, because of the cast. Mode 2 is used in night mode and
     * 1 otherwise, and the same mode goes to both the activity and its window.
     */
    protected void setupActionBar() {
        miui.app.Activity activity = (miui.app.Activity) getActivity();
        int mode = DisplayUtils.isNightMode(activity)
                ? 2
                : 1;
        activity.setTranslucentStatus(mode);
        WindowUtils.setTranslucentStatus(activity.getWindow(), mode);
    }



    /**
     * Only ViewGroup parents can be registered; any other parent leaves double-click-to-top
     * inactive.
     */
    protected void initActionBarDoubleClickListener(ViewParent view) {
        if (view instanceof ViewGroup) {
            mDoubleClickDetector.register((ViewGroup) view);
        }
    }

    /**
     * Flips the adapter's current mode, saves it as the new preference, and then animates the
     * switch.
     */
    protected void onToggleMode() {
        final boolean gridMode = !this.mAdapter.isGridMode();
        PreferenceUtils.setGridMode(this.getActivity(), gridMode);
        this.updateGridMode(gridMode);
    }

    /**
     * In grid mode, each item gets half the item-space dimension on every side, and the side
     * padding is the list padding minus that half, so outer gaps equal the list padding. Example:
     * a space of 16 px gives 8 px per side; a padding of 24 px gives mRvPadding 16, and 16 + 8 =
     * 24. The negative top padding cancels the first row's top offset, plus 1 dp.
     */
    private void updateRecyclerViewGridMode(boolean grid) {
        if (grid) {
            if (this.mGridItemSpace < 0) {
                if(UIUtils.isMiuiXIISdkSupported()){
                    this.mGridItemSpace = this.getResources().getDimensionPixelSize(R.dimen.v12_grid_item_space) / 2;
                    this.mRvPadding = this.getResources().getDimensionPixelSize(R.dimen.v12_note_list_padding) - this.mGridItemSpace;
                }else{
                    this.mGridItemSpace = this.getResources().getDimensionPixelSize(R.dimen.v11_grid_item_space) / 2;
                    this.mRvPadding = this.getResources().getDimensionPixelSize(R.dimen.v11_note_list_padding) - this.mGridItemSpace;
                }
            }
            this.mRecyclerView.addItemDecoration(this.mItemDecoration);

            this.mRvLayoutManager = new NoteGridLayoutManager(2, RecyclerView.VERTICAL);
            this.mRecyclerView.setLayoutManager(this.mRvLayoutManager);
            this.mRecyclerView.setPaddingRelative(mRvPadding, -this.mGridItemSpace + UIUtils.dip2px(this.getContext(),1), mRvPadding, 0);

        } else {
            this.mRecyclerView.removeItemDecoration(this.mItemDecoration);
            this.mRvLayoutManager = new NoteGridLayoutManager(1, RecyclerView.VERTICAL);
            this.mRecyclerView.setLayoutManager(this.mRvLayoutManager);
            this.mRecyclerView.setPaddingRelative(0, UIUtils.dip2px(this.getContext(),1), 0, 0);
        }
    }

    /**
     * With no items the mode switches at once. Otherwise the anim view scales out, the switch
     * happens when that animation ends, and onUpdateGridModeAnimEnd scales it back in.
     */
    protected void updateGridMode(final boolean grid) {
        if(this.mAdapter.getItemCount() == 0){
            onGridModeChanged(grid);
            return;
        }
        Animation scaleOutAnim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.recyclerview_scale_out);
        scaleOutAnim.setInterpolator(new CubicEaseOutInterpolator());
        scaleOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onGridModeChanged(grid);
                onUpdateGridModeAnimEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        getAnimView().startAnimation(scaleOutAnim);
    }

    /**
     * The adapter's flag is set before the layout manager changes. Every item is then rebound so
     * it picks up the new mode, and the switcher icon's selected state follows the grid flag.
     */
    private void onGridModeChanged(boolean grid) {
        this.mAdapter.setGridMode(grid);
        this.updateRecyclerViewGridMode(grid);
        this.mAdapter.notifyDataSetChanged();
        if (this.mActionModeSwitcher != null) {
            this.mActionModeSwitcher.setSelected(grid);
        }
    }

    protected void onUpdateGridModeAnimEnd() {
        Animation scaleInAnim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.recyclerview_scale_in);
        scaleInAnim.setInterpolator(new CubicEaseOutInterpolator());
        getAnimView().startAnimation(scaleInAnim);
    }

    /**
     * Drives NoteAudioCreateWindow. On show, the add button goes to state 3, an empty audio note
     * is created and the screen is kept on. Dismissal resets the button to state 1, turns paging
     * back on and clears the keep-screen-on flag.
     */
    private BaseAudioCreatePanel.StateCallback mAudioPanelCallBack = new BaseAudioCreatePanel.StateCallback() {

        @Override
        public void onShow() {
            mCreateBtnWrapper.changeState(3);
            onAddAudioNote();
            if (getActivity() != null) {
                getActivity().getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        @Override
        public void onToast(String toast) {
            Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPrepareRecord() {

        }

        @Override
        public void onAnimUpdate(float progress) {
            if (getActivity() == null) {
                return;
            }
            Window window = getActivity().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Dims the whole window as the panel animates. Progress 0 gives alpha 1, progress
                // 0.5 gives 0.9, and progress 1 gives 0.8.
                params.alpha = 1 - 0.2F * progress;
                window.setAttributes(params);
            }
        }

        @Override
        public void onCompleteRecord() {
            // Saves the note made in onShow and queries again, so the finished recording appears
            // in the list.
            mWorkingAudioNote.saveNote(true);
            startQueryNote();
        }

        @Override
        public void onCancelRecord() {
            // A cancelled recording drops the note reference without saving it.
            mWorkingAudioNote = null;
        }

        @Override
        public void onDismiss() {
            mCreateBtnWrapper.changeState(1);
            mAudioCreatePanel.dismiss();
            if (mActionStateListener != null) {
                mActionStateListener.onChangeViewPagerScroll(true);
            }

            if (getActivity() != null) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    };

    /**
     * Gesture states of the add button. onShow gates recording behind CTA, then the call and
     * multi-window checks, then a permission check that depends on the style. The remaining
     * callbacks forward gesture changes to the panel only while it is showing.
     */
    protected CreateBtnWrapper.StateChangeListener mAudioPanelStateListener = new CreateBtnWrapper.StateChangeListener() {
        @Override
        public void onShow(View v) {

            // When CTA is not yet accepted, accepting it goes straight to
            // checkPermissionAndStartRecord. On that path the call and multi-window checks below
            // are skipped, whatever the permission style.
            if (!PreferenceUtils.isCTAAccepted()) {
                PermissionUtils.showCtaDialogWithCallback(getActivity(), new PermissionUtils.AcceptListener() {
                    @Override
                    public void accept() {
                        checkPermissionAndStartRecord(v);
                    }

                    @Override
                    public void reject() {

                    }
                });
                return;
            }

            if (Utils.isInCommunication(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
            } else if(CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
            } else {
                if(PermissionUtils.supportNewPermissionStyle()) {
                  checkPermissionAndStartRecord(v);
                } else {
                    checkPermissionAndStartRecordOld(v);
                }
            }
        }

        // Without RECORD_AUDIO it requests the permission; a grant opens NoteRecordDialog when the
        // consent check returns true, otherwise the consent dialog opens it. With the permission
        // held and consent returning true, it stops view-pager paging and shows the panel anchored
        // on v inside the root view.
        private void checkPermissionAndStartRecord(View v) {
            if (PermissionUtils.isPermissionNotGranted(getActivity(), "android.permission.RECORD_AUDIO")) {
               PermissionUtils.requestOnAudioNote(getActivity(), PhoneHybridFragment.this,new  PermissionUtils.AcceptListener() {
                   @Override
                   public void accept() {
                       if (requestXiaoAiPermissionV2()) {
                           showNoteRecordDialog();
                       }
                   }
                   @Override
                   public void reject() {
                       Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                   }
               });

            } else {
                if (requestXiaoAiPermissionV2()) {
                    if (mActionStateListener != null) {
                        mActionStateListener.onChangeViewPagerScroll(false);
                    }
                    if (mAudioCreatePanel != null) {
                        mAudioCreatePanel.show(v, (ViewGroup) (mRootView));
                    }
                }
            }
        }

        // Old-style path. A missing RECORD_AUDIO gives a toast, and full acceptance shows the
        // panel. Any other result puts the button back to state 1, because the panel is not shown.
        private void checkPermissionAndStartRecordOld(View v) {
            if (PermissionUtils.isPermissionNotGranted(getContext(), "android.permission.RECORD_AUDIO")) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
            } else if (isAllAudioPermissionAccept()) {
                if (mActionStateListener != null) {
                    mActionStateListener.onChangeViewPagerScroll(false);
                }
                if (mAudioCreatePanel != null) {
                    mAudioCreatePanel.show(v, (ViewGroup) (mRootView));
                }
            } else {
                // Without this reset the button would stay in its pressed gesture state while no
                // panel is open.
                mCreateBtnWrapper.changeState(1);
            }
        }

        @Override
        public void onDismiss(View v) {
            if (mAudioCreatePanel != null && mAudioCreatePanel.isShowing()) {
                mAudioCreatePanel.completeRecord();
            }
        }

        @Override
        public void onNormal() {
            if (mAudioCreatePanel != null && mAudioCreatePanel.isShowing()) {
                mAudioCreatePanel.prepareRecord();
            }
        }

        @Override
        public void onWantCancel() {
            if (mAudioCreatePanel != null && mAudioCreatePanel.isShowing()) {
                mAudioCreatePanel.willCancelRecord();
            }
        }

        @Override
        public void onCancel(View v) {
            if (mAudioCreatePanel != null && mAudioCreatePanel.isShowing()) {
                mAudioCreatePanel.cancelRecord();
            }
        }
    };

    /**
     * Fake folders, as FolderModel.isFakeFolder decides, are replaced by folder id 0 for the new
     * note. Nothing happens without a controller.
     */
    protected void onAddNote(android.app.Fragment attachFragment, View clickedView, Integer theme, EditorActionMode actionModeWhenEdit) {
        if (mController != null) {
            if(FolderModel.isFakeFolder(mFolderId)){
                mController.addNote(attachFragment, clickedView, theme, 0L, actionModeWhenEdit);
            }else{
                mController.addNote(attachFragment, clickedView, theme, mFolderId, actionModeWhenEdit);
            }
        }
    }

    private void onAddAudioNote() {
        // Same fake-folder mapping as onAddNote. The note starts empty in that folder with the
        // theme's default background id.
        long mFolderIdReal = FolderModel.isFakeFolder(mFolderId) ? 0L : mFolderId;
        if (mActionStateListener != null) {
            mActionStateListener.onChangeViewPagerScroll(false);
        }
        mWorkingAudioNote = WorkingNote.createEmptyNote(mFolderIdReal, 0,
                -1, ResourceParser.getDefaultBgId(getActivity()));
    }

    /**
     * The message counts the checked items, worded through Utils.getAllItemTerms for Chinese and a
     * plural resource otherwise. The ids are read when the positive button is pressed, not when
     * the dialog opens. An earlier delete dialog still showing is dismissed, so only one exists.
     */
    private void deleteCheckedItems(final boolean completely) {
        Activity mActivity = getActivity();
        String title = getString(R.string.alert_title_delete);
        String message;
        if (Utils.isUseChinese()){
            message = getString(R.string.alert_message_delete, Utils.getAllItemTerms(mRecyclerViewWrapper.getCheckedItemCount(), 0));
        } else {
            int count = mRecyclerViewWrapper.getCheckedItemCount();
            message = getResources().getQuantityString(R.plurals.alert_message_delete, count, count);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.menu_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                NoteDeleteTask task =
                        new NoteDeleteTask(PhoneHybridFragment.this, mRecyclerViewWrapper.getCheckedItemIds(), completely);
                task.execute();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, null);
        if (mDeleteNotesDialog != null && mDeleteNotesDialog.isShowing()) {
            mDeleteNotesDialog.dismiss();
        }
        mDeleteNotesDialog = builder.show();
        manageDialog(mDeleteNotesDialog);
    }

    /**
     * A merge already under way, flagged by NoteListAnimHelper.mIsMerging, blocks a second one.
     * The adapter performs the merge through the touch helper.
     */
    private void groupCheckedItems() {
        Log.i("Merged", " childCount before = " + mRecyclerView.getLayoutManager().getChildCount());
        if(!NoteListAnimHelper.mIsMerging){
            mAdapter.mergeNotesToFolder(mItemTouchHelper);
        }
    }

    /**
     * Loads every folder except the current one, so notes cannot be moved to where they already
     * are; for example, folder 7 gives the selection _id <> 7. The cursor comes back through
     * NoteLoaderCallbacks under id 2, which calls showFolderChooser.
     */
    private void startQueryFolderToMoveNote() {
        if (getActivity() == null) {
            return;
        }

        String selection = "_id <> " + mFolderId;

        FolderStore.query(getLoaderManager(), 0, REQUEST_CODE_QUERY_FOLDER, this.mLoaderCallbacks, selection);
    }

    protected void showFolderChooser(Cursor cursor) {
        // The cursor is copied into a static cursor before the loader that produced it is
        // destroyed, which makes the query one-shot.
        final Cursor allFolder = ChooseFolderAdapter.getStaticCursor(cursor);
        getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_FOLDER);

        final long[] noteIds = mRecyclerViewWrapper.getCheckedItemIds();
        final DialogFolderChooser chooser = new DialogFolderChooser(this, allFolder, mFolderId, noteIds, 200) {

            // True when a move empties a folder with a positive id. The list refresh is then left
            // to onDismiss rather than to the delayed runnable in onFolderChoose.
            boolean willDeleteFolder = false;

            @Override
            protected void onFolderChoose(long folderId, long[] noteIds, String paramString) {
                willDeleteFolder = false;
                // The adapter count is taken before moving. Example: folder 12 holds 3 items and
                // all 3 are moved, so willDeleteFolder becomes true; with 2 of 3 moved it stays
                // false, and the refresh runs 310 ms later.
                int count = PhoneHybridFragment.this.mAdapter.getItemCount();
                moveCheckedItems(folderId, noteIds, paramString);
                if (PhoneHybridFragment.this.mFolderId > 0 && count == noteIds.length) {
                    willDeleteFolder = true;
                } else {
                    willDeleteFolder = false;
                }
                if (!willDeleteFolder) {
                    PhoneHybridFragment.this.getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PhoneHybridFragment.this.mAdapter.moveNotesToFolder(false);
                            mRecyclerView.setItemAnimator(mDefaultAnimator);
                            startQueryNote();
                        }
                    }, 310);
                }
            }

            @Override
            protected void onCancel() {
                PhoneHybridFragment.this.getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_FOLDER);
            }

            // A confirmed dismissal restores the adapter and animator and queries again at once.
            // An unconfirmed one does so only when the current folder is being emptied, after 310
            // ms. The field is always cleared, which lets the add button work again.
            @Override
            protected void onDismiss(boolean isOK) {
                if (isOK) {
                    PhoneHybridFragment.this.mAdapter.moveNotesToFolder(false);
                    mRecyclerView.setItemAnimator(mDefaultAnimator);
                    startQueryNote();
                } else if (!isOK && PhoneHybridFragment.this.mFolderId > 0 && willDeleteFolder) {
                    PhoneHybridFragment.this.getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PhoneHybridFragment.this.mAdapter.moveNotesToFolder(false);
                            mRecyclerView.setItemAnimator(mDefaultAnimator);
                            startQueryNote();
                        }
                    }, 310);
                }
                mDialogFolderChooser = null;
            }
        };
        mDialogFolderChooser = chooser;

        // If no checked holder is on screen, the list first scrolls to the first checked item's
        // position (looked up by id in the checked-items map) and waits 400 ms. Holders are then
        // collected, action mode ends, and 300 ms later the adapter starts the move animation and
        // the chooser opens.
        List<BaseItem> list = mRecyclerViewWrapper.getCheckedViewHolders();
        if(list.size() == 0){
            mRecyclerView.smoothScrollToPosition((int)mRecyclerViewWrapper.getCheckedItems().get(noteIds[0]));
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    chooser.setViewholderList(mRecyclerViewWrapper.getCheckedViewHolders());
                    finishActionMode();
                    getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.moveNotesToFolder(true);
                            chooser.show();
                        }
                    }, 300);
                }
            },400);
        } else {
            chooser.setViewholderList(list);
            Log.i(TAG, "finishActionMode By MoveTo");
            finishActionMode();
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.moveNotesToFolder(true);
                    chooser.show();
                }
            }, 300);
        }
    }

    /**
     * The task needs the target folder's name only for its completion toast.
     */
    protected void moveCheckedItems(final long toFolderId, long[] checkedIds, String folderName) {
        NoteMoveTask task = new NoteMoveTask(PhoneHybridFragment.this, checkedIds, toFolderId, folderName);
        task.execute();
    }

    /**
     * run() is called directly, so the move back to folder 0 and the folder deletion happen on the
     * calling thread, in that order.
     */
    protected void cancelGroupFolder(long folderId, long[] ids) {
        new CancelGroupRunnable(folderId, ids).run();
    }

    /**
     * The stick flag comes from the caller; the menu passes the opposite of whether every checked
     * item is already stuck.
     */
    private void stickCheckedItems(boolean stick) {
        new NoteStickTask(this, this.mRecyclerViewWrapper.getCheckedItemIds(), stick).execute();
    }

    private void restoreCheckedItems() {
        new NoteRestoreTask(this, this.mRecyclerViewWrapper.getCheckedItemIds()).execute();
    }

    /**
     * Reached only after a successful password set in mode 5102.
     */
    private void hideCheckedNotes() {
        new NoteHideTask(this, this.mRecyclerViewWrapper.getCheckedItemIds()).execute();
    }

    /**
     * Hands the cursor to the adapter, switches between list and blank view, and puts back the
     * default item animator 100 ms later if onFragmentResume or a move had removed it.
     */
    protected void onNotesLoadFinished(Cursor data) {
        this.mAdapter.setCursor(data);
        onDataEmpty(data.getCount() == 0);

        if (this.mRecyclerView.getItemAnimator() == null) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.setItemAnimator(mDefaultAnimator);
                }
            }, 100);
        }
    }

    /**
     * The blank view is created on first use. An empty result rebinds the list and then, after 300
     * ms, hides it and makes the blank container the spring-back target. A non-empty result shows
     * the list again at once, but only if it was not already visible.
     */
    private void onDataEmpty(boolean isEmpty) {
        if (null == mListBlankView) {
            mListBlankView = new ListBlankView(getActivity(),
                    this.mRootView.findViewById(R.id.blankview_container), R.string.data_empty_note,
                    "note_blank_icon");
        }
        mListBlankView.onDataEmpty(isEmpty);

        if (isEmpty) {
            if (mRecyclerView.getVisibility() != View.GONE) {
                mAdapter.notifyDataSetChanged();
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.setVisibility(View.GONE);
                        mBlankViewContainer.setVisibility(View.VISIBLE);
                        mSpringBackLayout.setTarget(mBlankViewContainer);

                    }
                }, 300);
            }
        } else {
            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mBlankViewContainer.setVisibility(View.GONE);
                mSpringBackLayout.setTarget(mRecyclerView);
            }
        }
    }

    /**
     * Posts the caching work to the main-thread handler only while nothing is cached yet, so
     * repeated loads do not queue it again.
     */
    private void cachePhoneNumberResource() {
        if (!PhoneNumberCacheHelper.hasPhoneNumberResourceCached()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PhoneNumberCacheHelper.cachePhoneNumberResource();
                }
            });
        }
    }

    /**
     * Routes finished cursors by loader id. A load from loader 0 is dropped unless the folder is
     * -4097L. A load from loader 1 is dropped when the folder is -4097L and not searching, so a
     * stale loader cannot overwrite the list.
     */
    private class NoteLoaderCallbacks extends CursorLoaderBuilder.DefaultLoaderCallbacks {

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            int loaderId = loader.getId();
            switch (loaderId) {
                case REQUEST_CODE_QUERY_ALL:
                case REQUEST_CODE_QUERY_NOTE:
                    if (loaderId == REQUEST_CODE_QUERY_ALL && mFolderId != -4097L || loaderId != REQUEST_CODE_QUERY_ALL
                            && mFolderId == -4097L && !mInSearchMode) {
                        return;
                    }
                    // Deletes the folder only after an earlier load saw items, and only for a
                    // positive folder, outside search, with an empty cursor. Loading is stopped
                    // first so no further cursor arrives while the activity finishes.
                    if(isNeedDelete && mFolderId > 0 && !mInSearchMode && cursor.getCount() == 0){//当前是普通文件夹、无搜索、文件夹下无note
                        stopQueryNote();
                        AsyncTask.execute(new FolderDeleteRunnable(mFolderId));
                        getActivity().finish();
                    } else {
                         Log.i(TAG, "onLoadFinished onNotesLoadFinished = " +loaderId);
                        onNotesLoadFinished(cursor);
                        refreshFolderInfo();
                        if (cursor.getCount() != 0){
                            isNeedDelete = true;
                        }
                        cachePhoneNumberResource();
                    }
                    break;
                case REQUEST_CODE_QUERY_FOLDER:
                    if (cursor != null) {
                        showFolderChooser(cursor);
                    }
                    break;
                default:
                    break;
            }
            // Runs after every load of any loader id, including dropped ones.
            BitmapCacheManager.resize(getActivity());
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    /**
     * Removes empty notes through NoteStore using the application context, so it holds no
     * reference to the fragment.
     */
    private static class DeleteEmptyRunnable implements Runnable {
        @Override
        public void run() {
            NoteStore.deleteEmpty(NoteApp.getInstance(), null);
        }
    }

    /**
     * Deletes one folder by id on whatever thread runs it; the empty-folder check queues it on
     * AsyncTask's executor.
     */
    private static class FolderDeleteRunnable implements Runnable {
        private long mFolderId;
        public FolderDeleteRunnable(long folderId){
            mFolderId = folderId;
        }
        @Override
        public void run() {
            FolderStore.delete(NoteApp.getInstance(), mFolderId);
        }
    }

    private static class MoveNotesRunnable implements Runnable {
        private long mFolderId;
        private long [] mNoteIds;

        public MoveNotesRunnable(long folderId, long [] ids){
            mFolderId = folderId;
            mNoteIds = ids;
        }

        @Override
        public void run() {
            NoteStore.move(NoteApp.getInstance(), mNoteIds, mFolderId);
        }
    }

    /**
     * Undoes a merge: moves the notes back to folder 0 and then deletes the new folder.
     */
    private static class CancelGroupRunnable implements Runnable {
        private long mFolderId;
        private long [] mNoteIds;

        public CancelGroupRunnable(long folderId, long [] ids){
            mFolderId = folderId;
            mNoteIds = ids;
        }

        @Override
        public void run() {
            NoteStore.move(NoteApp.getInstance(), mNoteIds, 0);
            FolderStore.delete(NoteApp.getInstance(), mFolderId);
        }
    }

    /**
     * With force set, which only the folder -3L delete-forever action passes, NoteStore.delete
     * gets true; other deletes pass false. The delete sound plays after the base class has ended
     * the action mode.
     */
    private static class NoteDeleteTask extends NoteOperationTask {
        private boolean iForce;

        public NoteDeleteTask(PhoneHybridFragment fragment, long[] ids, boolean force) {
            super(fragment, ids, R.string.dlg_delete_message);
            this.iForce = force;
        }

        @Override
        protected Integer doBackgroundWork(Context context, Void... params) {
            return NoteStore.delete(context, this.iIds, this.iForce);
        }

        @Override
        protected void onPostWork(Activity activity, Integer result) {
            super.onPostWork(activity, result);
            AudioUtils.playDeleteRingtone();
        }
    }

    /**
     * Accepts any DialogManagedFragment, so it can be used outside this class. The toast appears
     * only when the store returns a non-null count.
     */
    public static class NoteMoveTask extends NoteOperationTask {
        protected long iFolderId;
        protected String iFolderName;

        public NoteMoveTask(DialogManagedFragment fragment, long[] ids, long folderId, String folderName) {
            super(fragment, ids, R.string.dlg_move_message);
            this.iFolderId = folderId;
            this.iFolderName = folderName;
        }

        @Override
        protected Integer doBackgroundWork(Context context, Void... params) {
            return NoteStore.move(context, this.iIds, this.iFolderId);
        }

        @Override
        protected void onPostWork(Activity activity, Integer result) {
            super.onPostWork(activity, result);
            if (result != null) {
                showToast(activity, result);
            }
        }

        /**
         * Target folder 0 uses the moved-out wording and the others the moved-to wording with the
         * folder name; for example, 3 notes picks the plural form for 3. Duration 0 is
         * Toast.LENGTH_SHORT.
         */
        protected void showToast(Activity activity, int count) {
            String formatMessage = iFolderId == 0L
                    ? activity.getResources().getQuantityString(R.plurals.format_move_notes_out_folder, count, Integer.valueOf(count))
                    : activity.getResources().getQuantityString(R.plurals.format_move_notes_to_folder, count, Integer.valueOf(count), iFolderName);
            Toast.makeText(activity, formatMessage, 0).show();
        }
    }

    /**
     * ItemStore.stick applies the flag to every id, so it covers both notes and folders.
     */
    private static class NoteStickTask extends NoteOperationTask {
        private boolean iStick;

        public NoteStickTask(PhoneHybridFragment fragment, long[] ids, boolean stick) {
            super(fragment, ids, R.string.dlg_stick_message);

            this.iStick = stick;
        }

        @Override
        protected Integer doBackgroundWork(Context context, Void... params) {
            return ItemStore.stick(context, this.iIds, this.iStick);
        }
    }

    /**
     * The toast uses the application context, so it still shows if the fragment's activity is
     * gone.
     */
    private static class NoteHideTask extends NoteOperationTask {
        public NoteHideTask(PhoneHybridFragment fragment, long[] ids) {
            super(fragment, ids, R.string.dlg_hide_message);
        }

        @Override
        protected Integer doBackgroundWork(Context context, Void... params) {
            return NoteStore.hide(context, this.iIds);
        }

        @Override
        protected void onPostWork(Activity activity, Integer result) {
            super.onPostWork(activity, result);
            if (result != null) {
                showToast();
            }
        }

        private void showToast() {
            String message = NoteApp.getInstance().getString(R.string.toast_notes_hidden_home);
            Toast.makeText(NoteApp.getInstance(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private static class NoteRestoreTask extends NoteOperationTask {
        public NoteRestoreTask(PhoneHybridFragment fragment, long[] ids) {
            super(fragment, ids, R.string.dlg_restore_message);
        }

        @Override
        protected Integer doBackgroundWork(Context context, Void... params) {
            return NoteStore.restore(context, this.iIds);
        }
    }

    /**
     * Has its own non-cancelable progress dialog instead of extending NoteOperationTask, so it
     * does not end the action mode itself. The delete-folder dialog ends it when confirmed.
     */
    private static class FolderDeleteTask extends AsyncTaskWithProgressDialog<PhoneHybridFragment, Void, Void, Void> {
        private long iId;


        FolderDeleteTask(PhoneHybridFragment fragment, long id) {
            super(fragment);
            this.iId = id;
        }

        @Override
        protected Void doBackgroundWork(Context context, Void... params) {
            FolderStore.delete(context, this.iId);
            return null;
        }

        @Override
        protected Dialog onCreateDialog(Activity activity) {
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(activity.getString(R.string.dlg_delete_message));
            progressDialog.setCancelable(false);
            return progressDialog;
        }
        @Override
        protected void onPostWork(Activity activity, Void result) {
            super.onPostWork(activity, result);
            AudioUtils.playDeleteRingtone();
        }

    }

    /**
     * Shows a non-cancelable, indeterminate progress dialog with the given message while the store
     * call runs. Afterwards it ends the action mode only when the owning fragment is a
     * PhoneHybridFragment.
     */
    protected abstract static class NoteOperationTask extends
            AsyncTaskWithProgressDialog<DialogManagedFragment, Void, Void, Integer> {
        protected long[] iIds;
        private int iMsgResId;

        public NoteOperationTask(DialogManagedFragment fragment, long[] ids, int msgResId) {
            super(fragment);

            this.iIds = ids;
            this.iMsgResId = msgResId;
        }

        @Override
        protected void onPostWork(Activity activity, Integer result) {
            super.onPostWork(activity, result);
            DialogManagedFragment fragment = this.getFragment();
            if (fragment instanceof PhoneHybridFragment) {
                ((PhoneHybridFragment) fragment).mRecyclerViewWrapper.finishActionMode();
            }
        }

        @Override
        protected Dialog onCreateDialog(Activity activity) {
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(activity.getString(this.iMsgResId));
            progressDialog.setCancelable(false);
            return progressDialog;
        }

    }

    /**
     * The handler is chosen once, when the callback is built: folder -2L, -3L, -4L, or any other.
     * A later folder change does not swap it, which is why setFolderId ends the action mode.
     */
    protected class EditModeCallback implements EditableRecyclerViewWrapper.MultiChoiceModeListener {
        private EditModeCallbackHandler mCallbackHandler;
        public EditModeCallback() {
            if ( PhoneHybridFragment.this.mFolderId == -2L) {
                this.mCallbackHandler = new CallFolderEditModeCallbackHandler();
            } else if(PhoneHybridFragment.this.mFolderId == -3L){
                this.mCallbackHandler = new TrashFolderEditModeCallbackHandler();
            }else if(PhoneHybridFragment.this.mFolderId == -4L){
                this.mCallbackHandler = new PrivateFolderEditModeCallbackHandler();
            } else {
                this.mCallbackHandler = new CommonFolderEditModeCallbackHandler();
            }
        }

        @Override
        public void onAllItemCheckedStateChanged(ActionMode actionMode, boolean checked) {
            // Both check-state callbacks refresh the select-all button and the menu items, so
            // their visibility follows each check change.
            PhoneHybridFragment.this.updateActionModeButton2(actionMode);
            this.mCallbackHandler.updateActionItems();
            if(PhoneHybridFragment.this.mFolderId == -3L) {
                MiStatHelper.trackEvent("func", "trash_folder_select_all_or_not");
            }else {
                MiStatHelper.trackEvent("func", "homepage_select_all_or_not");
            }
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
            PhoneHybridFragment.this.updateActionModeButton2(actionMode);
            this.mCallbackHandler.updateActionItems();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            updateActionModeButton2(mode);
            Log.i(TAG, "onCreateActionMode");
            // Stored so the long-press listener knows an action mode is running. Under full-window
            // gesture mode, translucent navigation is cleared here and added back in
            // onDestroyActionMode.
            PhoneHybridFragment.this.mActionMode = mode;

            if (PhoneHybridFragment.this.mActionStateListener != null) {
                PhoneHybridFragment.this.mActionStateListener.onEnterMultiMode();
            }
            if(PhoneHybridFragment.this.isAdded() && UIUtils.isInFullWindowGestureMode(PhoneHybridFragment.this.getActivity())){
                PhoneHybridFragment.this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }

            return this.mCallbackHandler.onCreateActionMode(mode, menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            this.mCallbackHandler.updateActionItems();
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
            // button1 ends the mode and button2 toggles select-all; the handler still receives the
            // item afterwards.
            if (item.getItemId() == android.R.id.button1) {
                actionMode.finish();
            } else if(item.getItemId() == android.R.id.button2){
                mRecyclerViewWrapper.setAllItemsChecked(!mRecyclerViewWrapper.isAllItemsChecked());
            }
            return this.mCallbackHandler.onActionItemClicked(actionMode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            Log.i(TAG, "onDestroyActionMode");
            // Clearing mActionMode lets a later long press start a new mode, and drag is reset to
            // the subclass's setting.
            PhoneHybridFragment.this.mActionMode = null;
            PhoneHybridFragment.this.mItemDragCallback.setEnableDrag(getEnableItemDrag());

            if (PhoneHybridFragment.this.mActionStateListener != null) {
                PhoneHybridFragment.this.mActionStateListener.onExitMultiMode();
            }

            this.mCallbackHandler.onDestroyActionMode(mode);
            if(PhoneHybridFragment.this.isAdded() && UIUtils.isInFullWindowGestureMode(PhoneHybridFragment.this.getActivity())){
                PhoneHybridFragment.this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    /**
     * Menu for ordinary folders. mLastClickTime starts when the mode is created, so a move or
     * group tap within 300 ms of opening the mode or of another menu tap is swallowed.
     */
    private class CommonFolderEditModeCallbackHandler implements EditModeCallbackHandler{
        private MenuItem mHideMenu;
        private MenuItem mStickMenu;
        private MenuItem mDeleteMenu;
        private MenuItem mMoveMenu;
        private MenuItem mGroupMenu;
        //快速点击 move 标志
        private long mLastClickTime;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getMenuInflater().inflate(R.menu.notes_list_options, menu);
            mLastClickTime = System.currentTimeMillis();
            mHideMenu = menu.findItem(R.id.hide);
            mStickMenu = menu.findItem(R.id.stick);
            mDeleteMenu = menu.findItem(R.id.delete);
            mMoveMenu = menu.findItem(R.id.move);
            mGroupMenu = menu.findItem(R.id.group);
            if(!UIUtils.isMiuiXIISdkSupported()){
                mGroupMenu.setIcon(R.drawable.v11_menu_group);
            }
            if (mActionStateListener != null) {
                mActionStateListener.onEnterMultiMode();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
            if (mActionStateListener != null) {
                mActionStateListener.onExitMultiMode();
            }
        }

        @Override
        public void updateActionItems() {
            int count = mRecyclerViewWrapper.getCheckedItemCount();
            boolean isMenuEnable = count > 0;

            if(isAllCheckedItemContainFolder()){
                mHideMenu.setVisible(false);
                if(isOnlyOneFolder()){
                    mDeleteMenu.setVisible(true);
                }else{
                    mDeleteMenu.setVisible(false);
                }
                mMoveMenu.setVisible(false);
                mGroupMenu.setVisible(false);
            }else{
                mHideMenu.setVisible(true);
                mDeleteMenu.setVisible(true);
                if(mFolderId < 0 && mFolderId != -4097L || hasUserFolder || count <= 1){
                    mMoveMenu.setVisible(true);
                    mGroupMenu.setVisible(false);
                } else {
                    mMoveMenu.setVisible(false);
                    mGroupMenu.setVisible(true);
                }
                if(mFolderId == -4L || mFolderId == -2L || mFolderId == -5L){
                    mMoveMenu.setVisible(false);
                }
            }

            // The stick item is disabled with nothing checked. When enabled, it reads unstick only
            // if every checked item is already stuck.
            if (isMenuEnable) {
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
         * Values in the checked-items map are adapter positions. Entries with no item or no cache
         * object are skipped; cache type 0 is a note and anything else a folder; a stickAt of 0 or
         * less means not stuck. An empty selection returns true.
         */
        private boolean isAllCheckedItemSticking() {
            LongSparseLongArray array = mRecyclerViewWrapper.getCheckedItems();
            int size = array.size();
            for (int index = 0; index < size; index++) {
                int key = (int)array.valueAt(index);
                ItemCache item = mAdapter.getItem(key);
                if(item == null){
                    continue;
                }
                if(item.getCacheType() == 0){
                    NoteCache note = (NoteCache)item.getCacheObject();
                    if(note == null){
                        continue;
                    }
                    if(note.getNote().getStickAt() <= 0){
                        return false;
                    }
                }
                else {
                    FolderCache folder = (FolderCache)item.getCacheObject();
                    if(folder == null){
                        continue;
                    }
                    if(folder.getFolder().getStickAt() <= 0){
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Returns true as soon as any checked item has cache type 1, not only when all of them do.
         */
        private boolean isAllCheckedItemContainFolder() {
            LongSparseLongArray array = mRecyclerViewWrapper.getCheckedItems();
            int size = array.size();
            for (int index = 0; index < size; index++) {
                int key = (int)array.valueAt(index);
                ItemCache item = mAdapter.getItem(key);
                if(item == null){
                    continue;
                }
                if(item.getCacheType() == 1){
                    return true;
                }
            }
            return false;
        }

        /**
         * True only when exactly one item is checked and it is a folder whose id is 0 or more.
         */
        private boolean isOnlyOneFolder() {
            LongSparseLongArray array = mRecyclerViewWrapper.getCheckedItems();
            if (array.size() != 1) {
                return false;
            }
            int key = (int)array.valueAt(0);
            ItemCache item = mAdapter.getItem(key);
            if(item != null && item.getCacheType() == 1){
                FolderCache folder  = (FolderCache)item.getCacheObject();
                if(folder.getFolder().getId() >= 0){
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The gap since the previous tap is measured before mLastClickTime is updated; only
            // move and group use it for their 300 ms guard.
            long menuClickTime = System.currentTimeMillis() - mLastClickTime;
            mLastClickTime = System.currentTimeMillis();
            switch (item.getItemId()) {
                case R.id.hide:
                    // Hiding needs a password first; success comes back through
                    // onSetPasswordSuccess with this same mode.
                    mPasswordController.setPassword(5102);
                    MiStatHelper.trackEvent("func", "homepage_set_hidden");
                    break;
                case R.id.stick:
                    stickCheckedItems(!isAllCheckedItemSticking());
                    if (mStickMenu.getTitle().equals(getString(R.string.menu_stick))) {
                        MiStatHelper.trackEvent("func", "homepage_set_pin");
                    } else {
                        MiStatHelper.trackEvent("func", "homepage_unset_pin");
                    }
                    break;
                case R.id.delete:
                    // A single real folder goes through the folder dialog, which deletes the
                    // folder with its contents; any other selection goes to the soft delete of
                    // notes.
                    if (isOnlyOneFolder()) {
                        int key = (int) mRecyclerViewWrapper.getCheckedItems().valueAt(0);
                        ItemCache checkedItem = mAdapter.getItem(key);
                        showDeleteFolderDialog((FolderCache)checkedItem.getCacheObject());
                        MiStatHelper.trackEvent("func", "homepage_delete_folder");
                    } else {
                        deleteCheckedItems(false);
                        MiStatHelper.trackEvent("func", "homepage_delete_note");
                    }
                    break;
                case R.id.move:
                    if(menuClickTime < 300){
                        return true;
                    }
                    startQueryFolderToMoveNote();
                    MiStatHelper.trackEvent("func", "homepage_move_note");
                    break;
                case R.id.group:
                    if(menuClickTime < 300){
                        return true;
                    }
                    groupCheckedItems();
                    break;
                default:
                    return false;
            }

            return true;
        }

    }

    /**
     * Same menu as ordinary folders, with button1 replaced by a cancel control: an icon matching
     * night mode when the MIUI X SDK is supported, text otherwise.
     */
    private class PrivateFolderEditModeCallbackHandler extends CommonFolderEditModeCallbackHandler{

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

        private void updateActionModeButton1(ActionMode actionMode) {
            EditActionMode editActionMode = (EditActionMode)actionMode;
            if(UIUtils.isMiuiXSdkSupported()){
                if(DisplayUtils.isNightMode(NoteApp.getInstance())){
                    editActionMode.setButton(android.R.id.button1, null, miui.R.drawable.action_mode_title_button_cancel_dark);
                }else{
                    editActionMode.setButton(android.R.id.button1,null, miui.R.drawable.action_mode_title_button_cancel_light);
                }
            }
            else {
                editActionMode.setButton(android.R.id.button1, android.R.string.cancel);
            }
        }
    }

    /**
     * Menu for folder -3L. Restore returns items from that folder, and delete forever passes true
     * to NoteStore.delete. Check changes need no menu updates here.
     */
    private class TrashFolderEditModeCallbackHandler implements EditModeCallbackHandler {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getMenuInflater().inflate(R.menu.trash_list_options, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

        @Override
        public void updateActionItems() {
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.restore:
                    restoreCheckedItems();
                    MiStatHelper.trackEvent("func", "trash_folder_restore");
                    break;
                case R.id.delete_forever:
                    deleteCheckedItems(true);
                    MiStatHelper.trackEvent("func", "trash_folder_delete_forever");
                    break;
                default:
                    return false;
            }
            return true;
        }
    }

    /**
     * Hides the move item right after inflation; updateActionItems also keeps it hidden for folder
     * -2L.
     */
    private class CallFolderEditModeCallbackHandler extends CommonFolderEditModeCallbackHandler{
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            super.onCreateActionMode(mode, menu);
            menu.findItem(R.id.move).setVisible(false);
            return true;
        }
    }

    private interface EditModeCallbackHandler {
        boolean onCreateActionMode(ActionMode actionMode, Menu menu);
        void onDestroyActionMode(ActionMode actionMode);
        boolean onActionItemClicked(ActionMode actionMode, MenuItem menu);
        void updateActionItems();

    }

    /**
     * Adapter drag and merge events. Merge start hands the dragged holder to the layout manager,
     * unchecks everything and closes an open nested header. The merge animation turns drag off and
     * stops loading, so no reload disturbs it. The animation's end queries again after 200 ms.
     */
    protected PhoneListAdapter.ActionListener mNoteListActionListener = new PhoneListAdapter.ActionListener() {
        @Override
        public void onDragStart() {
            if (mActionStateListener != null) {
                mActionStateListener.onDragStart();
            }
        }

        @Override
        public void onDragEnd() {
            mRvLayoutManager.setSelectVh(null);
            if (mActionStateListener != null) {
                mActionStateListener.onDragEnd();
            }

        }

        @Override
        public void onMergeStart(int targetPosition) {
            mRvLayoutManager.setSelectVh(mItemTouchHelper.mSelected);

            if(PhoneHybridFragment.this.mActionMode != null){
                PhoneHybridFragment.this.mRecyclerViewWrapper.setAllItemsChecked(false);
                if(PhoneHybridFragment.this.mNestedHeaderLayout.isTriggerOpen()){
                    PhoneHybridFragment.this.mNestedHeaderLayout.setAutoTriggerClose(true);
                }
            }
        }

        @Override
        public void onMergeAnimStart(int targetPosition) {
            mItemDragCallback.setEnableDrag(false);
            stopQueryNote();
        }

        @Override
        public void onMergeAnimEnd(int targetPosition) {
            mRvLayoutManager.setSelectVh(null);
            getView().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            // When the first laid-out child is not bound to position 0, the merge
                            // target view is cleared before querying again.
                            if(((BaseItem)mRecyclerView.getChildViewHolder(mRecyclerView.getLayoutManager().getChildAt(0))).getBindPosition() != 0){
                                NoteListAnimHelper.clearTargetView(mRecyclerView);
                            }
                            startQueryNote();
                        }
                    }, 200);
        }

        @Override
        public void onMergeEnd(int result, PhoneListAdapter.MergeFolderInfo info) {
            // Results 1 and 2 end the action mode and ask for the new folder's name; result 3 only
            // ends the mode. Drag is restored for every result.
            switch (result){
                case 1:
                case 2:{
                    finishActionMode();
                    showCreateFolderDialogFromMerge(info);
                    break;
                }
                case 3:{
                    finishActionMode();
                    break;
                }
            }

            mItemDragCallback.setEnableDrag(getEnableItemDrag());
        }
    };


    /**
     * In action mode, a tap checks an unselected item, while a selected view is only unselected
     * without going through the wrapper. Outside action mode, taps within 1000 ms of the previous
     * tap are ignored and still restart the window. Example: taps at 0, 0.8 and 1.7 s open only
     * the first, because 1.7 is 0.9 s after 0.8.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {

        private Long lastEnterEditTime = null;

        @Override
        public void onClick(View v) {
            if (PhoneHybridFragment.this.mRecyclerViewWrapper.isInActionMode()) {
                if(!v.isSelected()){
                    PhoneHybridFragment.this.mRecyclerViewWrapper.toggleItemChecked(v);
                }else{
                    v.setSelected(false);
                }
            }
            else if (PhoneHybridFragment.this.mAdapter != null) {
                if(lastEnterEditTime != null && (System.currentTimeMillis() - lastEnterEditTime <= 1000)){
                    lastEnterEditTime = System.currentTimeMillis();
                    return;
                }
                lastEnterEditTime = System.currentTimeMillis();
                int pos = PhoneHybridFragment.this.mRecyclerView.getChildLayoutPosition(v);
                final ItemCache folderNotes = PhoneHybridFragment.this.mAdapter.getItem(pos);
                if(folderNotes == null){
                    return;
                }

                if(folderNotes.getCacheType() == 0) {
                    NoteCache noteCache = (NoteCache)folderNotes.getCacheObject();
                    // Notes inside folder -3L offer a restore dialog instead of opening the
                    // editor.
                    if (noteCache.getNote().getFolderId() == -3L) {
                        trashFolderItemClick(noteCache.getNote().getId());
                    } else {
                        long folderId = PhoneHybridFragment.this.mFolderId;
                        Folme.useAt(v).touch().setTouchUp();
                        // Adapter data is frozen before the transition. Grid mode takes the theme
                        // editor style's blur colour as the animation colour, and list mode keeps
                        // the default animation colour.
                        PhoneHybridFragment.this.mAdapter.frozeData(true);
                        Theme.EditorStyle style = ResourceManager
                                .getTheme(noteCache.getNote().getThemeId())
                                .getEditorStyle(getContext(), System.currentTimeMillis());
                        int foregroundColor = getContext().getColor(style.mBlurMixColor2);
                        int defaultColor = NoteApp.getInstance().getColor(R.color.anim_fore_ground_color);
                        if (PhoneHybridFragment.this.mAdapter.isGridMode()) {
                            defaultColor = foregroundColor;
                        }
                        PhoneHybridFragment.this.mController.openNote(PhoneHybridFragment.this, v, defaultColor, folderId, noteCache.getNote().getId(), PhoneHybridFragment.this.mBindContext.getSearchToken());
                    }
                }
                else {
                    // Folder items open through openFolder, which adds the CTA and permission
                    // steps for folder -2L.
                    FolderCache folderCache = (FolderCache)folderNotes.getCacheObject();
                    long vfolderId = folderCache.getFolder().getId();
                    String vfolderName = folderCache.getFolder().getSubject();
                    Folme.useAt(v).touch().setTouchUp();
                    PhoneHybridFragment.this.mAdapter.frozeData(true);
                    PhoneHybridFragment.this.openFolder(v, vfolderId, vfolderName);
                }
            }
        }
    };


    /**
     * Works only when no action mode is running and canEnterEditMode allows it. The pressed item
     * is selected and checked before the mode starts, so the new mode opens with one item checked.
     */
    private View.OnLongClickListener mItemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View v) {
            if (mActionMode == null) {
                if(!canEnterEditMode()){
                    return false;
                }
                showCreateBtn(false);
                v.setSelected(true);
                mItemDragCallback.setEnableDrag(getEnableItemDrag());
                PhoneHybridFragment.this.mRecyclerViewWrapper.setItemChecked(v, true);
                PhoneHybridFragment.this.mRecyclerViewWrapper.startActionMode(createEditModeCallback());
                MiStatHelper.trackEvent("func", "homepage_long_press");
                return true;
            }
            return false;
        }
    };

    /**
     * Subclasses override this to give action mode their own callback.
     */
    protected EditModeCallback createEditModeCallback() {
        return new EditModeCallback();
    }

    /**
     * Notifies the listener that multi-mode has ended even when no action mode was running. It
     * returns true only when one was actually finished, which onBackPressed relies on.
     */
    public boolean finishActionMode() {
        if(mActionStateListener != null){
            mActionStateListener.onExitMultiMode();
        }
        if (this.mRecyclerViewWrapper != null && this.mRecyclerViewWrapper.isInActionMode()) {
            this.mRecyclerViewWrapper.finishActionMode();
            return true;
        }
        return false;
    }


    private RecyclerView.ItemDecoration mItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Gives every item the same offset on all four sides; updateRecyclerViewGridMode
            // compensates for it with padding.
            outRect.set(PhoneHybridFragment.this.mGridItemSpace,
                    PhoneHybridFragment.this.mGridItemSpace,
                    PhoneHybridFragment.this.mGridItemSpace,
                    PhoneHybridFragment.this.mGridItemSpace);
        }
    };

    /**
     * Button2 shows deselect-all when every item is checked and select-all otherwise, using
     * night-aware icons when the MIUI X SDK is supported and text otherwise.
     */
    protected void updateActionModeButton2(ActionMode mode) {
        EditActionMode actionMode = (EditActionMode) mode;
        if(UIUtils.isMiuiXSdkSupported()){
            int icon = DisplayUtils.isNightMode(
                    getContext())
                    ? miui.R.drawable.action_mode_title_button_deselect_all_dark : miui.R.drawable.action_mode_title_button_deselect_all_light;
            int icon2 = DisplayUtils.isNightMode(
                    getContext())
                    ? miui.R.drawable.action_mode_title_button_select_all_dark : miui.R.drawable.action_mode_title_button_select_all_light;
            actionMode.setButton(android.R.id.button2, null, mRecyclerViewWrapper.isAllItemsChecked() ?
                    (icon) : icon2);
        }else{
            actionMode.setButton(android.R.id.button2, this.mRecyclerViewWrapper.isAllItemsChecked() ? miui.R.string.deselect_all : miui.R.string.select_all);
        }

    }

    protected void showCreateBtn(boolean show) {
        showCreateBtn(show, false);
    }

    /**
     * With animation disabled, showing resets visibility, alpha and scale at once, while hiding
     * runs a 100 ms scale to 0.8 and fade to 0 without changing visibility. Otherwise Folme scales
     * the button from 0.8 to 1 on show and down to 0.8 on hide. A missing button makes it a no-op.
     */
    protected void showCreateBtn(boolean show, boolean disableAnim) {
        if(mBtnContentAdd == null){
            return;
        }
        if (disableAnim) {
            if (show) {
                mBtnContentAdd.setVisibility(View.VISIBLE);
                mBtnContentAdd.setAlpha(1f);
                mBtnContentAdd.setScaleX(1f);
                mBtnContentAdd.setScaleY(1f);
            } else {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(ObjectAnimator.ofFloat(mBtnContentAdd, "scaleX", 1f, 0.8f),
                        ObjectAnimator.ofFloat(mBtnContentAdd, "scaleY", 1f, 0.8f),
                        ObjectAnimator.ofFloat(mBtnContentAdd, "alpha", 1f, 0f));
                animatorSet.setInterpolator(new CubicEaseInOutInterpolator());
                animatorSet.setDuration(100).start();
            }
        } else  {
            if(show) {
                mBtnContentAdd.setVisibility(View.VISIBLE);

                mBtnContentAdd.setScaleX(0.8f);
                mBtnContentAdd.setScaleY(0.8f);

                Folme.useAt(mBtnContentAdd).visible().setHide()
                        .setScale(1f, IVisibleStyle.VisibleType.SHOW)
                        .show();
            } else {
                AnimConfig config = new AnimConfig();
                config.setEase(EaseManager.getStyle(0, 250f, 0.9f, 0.8f));
                Folme.useAt(mBtnContentAdd).visible()
                        .setScale(0.8f, IVisibleStyle.VisibleType.HIDE)
                        .hide(config);
            }
        }
    }

    /**
     * Asks for a name for the folder a merge just created. Confirming clears the merge target view
     * and rebinds. Cancelling undoes the merge 200 ms later through cancelGroupFolder and
     * dismisses at once. The dialog is shown only while the activity is alive.
     */
    private void showCreateFolderDialogFromMerge(final PhoneListAdapter.MergeFolderInfo folderInfo) {
        if (mRenameFolderDialog != null && mRenameFolderDialog.isShowing()) {
            mRenameFolderDialog.dismiss();
            mRenameFolderDialog = null;
        }

            this.mRenameFolderDialog = new RenameFolderDialog(this.getActivity(), folderInfo.folderCache.getFolder(), R.string.menu_create_folder);
            this.mRenameFolderDialog.checkExist(true);
            this.mRenameFolderDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoteListAnimHelper.clearTargetView(PhoneHybridFragment.this.mRecyclerView);
                    PhoneHybridFragment.this.mAdapter.notifyDataSetChanged();
                }
        });

        this.mRenameFolderDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelGroupFolder(folderInfo.folderCache.getFolder().getId(), folderInfo.mergedNoteIds);
                        NoteListAnimHelper.clearTargetView(PhoneHybridFragment.this.mRecyclerView);
                        PhoneHybridFragment.this.mAdapter.notifyDataSetChanged();
                    }
                }, 200);
                mRenameFolderDialog.dismiss();

            }
        });

        if (getActivity() != null && !getActivity().isFinishing()) {
            this.mRenameFolderDialog.show();
            manageDialog(mRenameFolderDialog);
        }
    }

    /**
     * Skipped while a loader with id 2 exists, because the move chooser and an earlier refresh
     * share that id. The callback destroys the loader when done, so the next note load can refresh
     * again.
     */
    private void refreshFolderInfo() {
        if (getLoaderManager().getLoader(REQUEST_CODE_QUERY_FOLDER) != null) {
            return;
        }
        this.startQueryFolder(REQUEST_CODE_QUERY_FOLDER, new CursorLoaderBuilder.DefaultLoaderCallbacks() {
            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                // Rewinds before iterating, since the cursor may already have been moved.
                cursor.moveToPosition(-1);

                String initName = NoteApp.getInstance().getResources().getString(R.string.default_folder_name);
                int nextDefaultNumber = 1;
                HashSet<Integer> defaultNumbers = new HashSet<>();


                boolean hasUser = false;
                while (cursor.moveToNext()) {
                    FolderModel folderModel = FolderStore.valueOf(cursor);
                    if(folderModel.getId() > 0){
                        hasUser = true;
                    }
                    String folderName = folderModel.getSubject();
                    int folderNameLen = initName.length();
                    // Names equal to the default name count as number 1; names with a numeric
                    // suffix after the default name add that number, and other suffixes are
                    // ignored. Example: the default name followed by 7 adds 7.
                    if (folderName.length() >= folderNameLen && folderName.subSequence(0, folderNameLen).equals(initName)) {
                        if(folderName.length() == initName.length()){
                            defaultNumbers.add(1);
                        } else {
                            String endFolderName = folderName.substring(folderNameLen);
                            try{
                                defaultNumbers.add(Integer.parseInt(endFolderName));
                            } catch (NumberFormatException er){

                            }
                        }
                    }
                }

                // Picks the smallest positive number not taken; for example, with 1 and 2 taken
                // the next is 3, and with only 2 taken it is 1.
                boolean find = true;
                while(find){
                    if(!defaultNumbers.contains(nextDefaultNumber)){
                        find = false;
                    } else {
                        nextDefaultNumber++;
                    }
                }
                // Number 1 stands for the plain default name, so it gets no suffix.
                if(nextDefaultNumber == 1){
                    mDefaultFolderName = initName;
                } else {
                    mDefaultFolderName = initName + nextDefaultNumber;
                }

                hasUserFolder = hasUser;

                getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_FOLDER);
            }
        });
    }

    /**
     * Queries folders of type 1 under the given loader id with the caller's own callbacks,
     * separate from mLoaderCallbacks.
     */
    private void startQueryFolder(int id, LoaderManager.LoaderCallbacks<Cursor> callbacks) {
        Log.d(TAG, "startQueryFolder: " +id);
        FolderStore.query(getLoaderManager(), 1, id, callbacks);
    }

    /**
     * The message counts the folder's notes, plus 1 for the folder itself in the plural form; for
     * example, 4 notes gives 5. Confirming starts FolderDeleteTask and ends the action mode. An
     * earlier delete-folder dialog still showing is dismissed first, and nothing is shown once the
     * activity is finishing.
     */
    @SuppressLint("StringFormatInvalid")
    private void showDeleteFolderDialog(final FolderCache folderCache) {
        MiStatHelper.trackEvent("func", "folder_delete");
        final Activity mActivity = getActivity();
        String title = getString(R.string.delete_folder_dialog_tile);
         Log.d(TAG, "showDeleteFolderDialog: folderCache "+folderCache);
        String message;
        if (Utils.isUseChinese()) {
            message = getString(R.string.alert_message_delete, Utils.getAllItemTerms(folderCache.getFolder().getCount(), 1));
        } else {
            int count = folderCache.getFolder().getCount() + 1; /* 1 for folder itself */
            message = getResources().getQuantityString(R.plurals.alert_message_delete, count, count);
        }

        if (mActivity == null) {
            return;
        }

        if (mActivity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.menu_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                FolderDeleteTask task = new FolderDeleteTask(PhoneHybridFragment.this, folderCache.getFolder().getId());
                task.execute();
                finishActionMode();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, null);
        if (getActivity() != null && !getActivity().isFinishing()) {
        if (mDeleteFolderDialog != null && mDeleteFolderDialog.isShowing()) {
                mDeleteFolderDialog.dismiss();
        }
        mDeleteFolderDialog = builder.show();
        manageDialog(mDeleteFolderDialog);
        }
    }

}
