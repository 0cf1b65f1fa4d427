/*
 * Shows the phone note list in a RecyclerView and handles creating notes from it, including a
 * hold-to-record audio flow. onCreate restores the folder id, builds the subclass adapter and the
 * loader callbacks, and initView wires the list, blank view and spring-back container. Cursors
 * arrive through NoteLoaderCallbacks into onLoadFinished, which filters by loader id and search
 * mode, then onNotesLoadFinished swaps the adapter cursor and switches between the list and the
 * blank view. Item taps and the create button go to PhoneFragmentController. CreateBtnWrapper
 * callbacks drive a NoteAudioCreateWindow that fills mWorkingAudioNote until it is saved or
 * dropped.
 */
package com.miui.notes.basefeature.notelist;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Outline;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.base.BaseActivity;
import com.miui.common.record.AudioInputListener;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.DualScreenManager;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.BaseAudioCreatePanel;
import com.miui.common.view.CreateBtnWrapper;
import com.miui.common.view.gridlayoutmanager.NoteGridLayoutManager;
import com.miui.hybirdeditor.WebRichEditorClient;
import com.miui.hybirdeditor.jsbridge.HybridEditorScriptInterface;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.basefeature.noteedit.BaseNormalNoteEditFragment;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.component.CreateAsrDataDialog;
import com.miui.notes.component.RenameFolderDialog;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.controller.PhoneFragmentController;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.model.FolderModel;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.theme.SimpleTheme;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.BitmapCacheManager;
import com.miui.notes.tool.DoubleClickDetector;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.notes.ui.PhoneNumberCacheHelper;
import com.miui.notes.ui.PreLoadLiteNoteThemeResTask;
import com.miui.notes.ui.PreLoadNoteThemeResTask;
import com.miui.notes.ui.view.BaseNoteRecyclerView;
import com.miui.notes.ui.view.HomepageSpringBackLayout;
import com.miui.notes.ui.view.NoteAudioCreateWindow;
import com.miui.notes.ui.view.SearchCallback;
import com.miui.notes.ui.widget.EditableRecyclerViewWrapper;
import com.miui.pad.CommonBlankView;
import com.miui.richeditor.EditorActionMode;
import com.miui.richeditor.util.ResourceParser;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.IHoverStyle;
import miuix.animation.IVisibleStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.utils.EaseManager;
import miuix.nestedheader.widget.NestedHeaderLayout;
import miuix.springback.view.SpringBackLayout;
import miuix.view.animation.CubicEaseOutInterpolator;

/**
 * Subclasses provide the layout, theme, animated view and adapter, and must override
 * startQueryNote, because the version here is empty while resume, audio save and reload paths all
 * call it.
 */
public abstract class PhoneBaseNoteListFragment extends BaseNoteListFragment implements SearchCallback.TextSearch {

    private static final String TAG = "Notes:PhoneHybrid";

    /**
     * Both keys are written in onSaveInstanceState and read back in onCreate when the fragment is
     * rebuilt.
     */
    private static final String KEY_SHOW_CTA_FOR_AUDIO = "show_cta_for_audio";
    private static final String KEY_FOLDER_ID = "com.miui.notes.folder_id";

    /**
     * Loader ids. onLoadFinished handles only these three, and stopQueryNote and
     * mPendingStopQueryTask destroy all three together.
     */
    public static final int REQUEST_CODE_QUERY_ALL = 0;
    protected static final int REQUEST_CODE_QUERY_NOTE = 1;
    protected static final int REQUEST_CODE_QUERY_PRIVATE_NOTE = 3;

    /**
     * Created in onCreate on the thread that runs it. It carries the delayed blank-view swap and
     * the phone-number caching post.
     */
    protected Handler mHandler;

    /**
     * Injected through setController. onAddNote does nothing while it is null, but the open-note
     * paths call it directly.
     */
    protected PhoneFragmentController mController;

    /**
     * Passed unchanged to every add and open call on the controller.
     */
    protected boolean mIsFromPrivate = false;

    private int mSortWayId;
    /**
     * True only while the consent dialog started for audio is up. It is saved with the instance
     * state so a rebuilt fragment can re-attach the accept/reject callbacks in onCreate.
     */
    protected boolean mShowingCtaForAudio = false;
    protected boolean mIsDragging = false;

    private NoteAudioCreateWindow mAudioCreatePanel;
    /**
     * Created by onAddAudioNote when recording or the ASR dialog starts. Spoken text is written
     * into it by mEditViewAudioInputListener, it is saved on completion, and it is set to null on
     * cancel.
     */
    private WorkingNote mWorkingAudioNote = null;
    protected NestedHeaderLayout mNestedHeaderLayout;
    protected EditableRecyclerViewWrapper mRecyclerViewWrapper;

    protected CreateBtnWrapper mCreateBtnWrapper;

    protected CommonBlankView mBlankView;
    protected View mRootView;

    protected ImageView mActionModeSwitcher;
    protected RenameFolderDialog mRenameFolderDialog;

    protected BaseNoteRecyclerView mRecyclerView;
    public BaseNoteListAdapter mAdapter;
    protected SpringBackLayout mSpringBackLayout;
    protected NoteGridLayoutManager mRvLayoutManager;
    protected View mBlankViewContainer;

    protected abstract View getAnimView();
    protected abstract BaseNoteListAdapter intAdapter();
    protected abstract int getLayoutRes();
    protected abstract int getThemeRes();

    /**
     * Posted 300 ms after an empty result by onDataEmpty and cancelled when data comes back.
     * Retargeting the spring-back layout makes overscroll act on the blank container that is now
     * visible instead of the hidden list.
     */
    protected Runnable mPendingShowDataEmpty = new Runnable() {
        @Override
        public void run() {
            mRecyclerView.setVisibility(View.GONE);
            mBlankViewContainer.setVisibility(View.VISIBLE);
            mSpringBackLayout.setTarget(mBlankViewContainer);
        }
    };

    /**
     * Filled in onCreate from getLoaderCallbacks, so subclasses can supply their own callbacks.
     */
    protected CursorLoaderBuilder.DefaultLoaderCallbacks mLoaderCallbacks;

    protected CreateAsrDataDialog mCreateAsrDataDialog;


    /**
     * Posted by stopQueryNote after it suppresses layout. The isAdded check is needed because the
     * post can run after the fragment has left its host, where the loader manager is not
     * available. It lifts the suppression once the loaders are gone.
     */
    protected Runnable mPendingStopQueryTask = new Runnable() {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_ALL);
            getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_NOTE);
            getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_PRIVATE_NOTE);
            mRecyclerView.suppressLayout(false);
        }
    };

    /**
     * No-op hook for text search. Subclasses that search override it.
     */
    @Override
    public void onTextSearch(String token, int searchType) {
    }

    @Override
    protected void startQueryNote() {
    }

    /**
     * The list's original animator, captured in initView. onFragmentResume sets the animator to
     * null so a reload does not animate, and onNotesLoadFinished puts this one back 100 ms later.
     */
    private RecyclerView.ItemAnimator mDefaultAnimator = null;

    @Override
    protected void setPasswordSuccess(int requestCode) {
        // Request code 5102 hides the currently checked notes, and 5101 opens the private folder.
        // Any other code is ignored.
        if (5102 == requestCode) {
            if (mRecyclerViewWrapper != null) {
                hideCheckedNotes(mRecyclerViewWrapper.getCheckedItemIds());
            }
        } else if (5101 == requestCode) {
            openPrivateFolder();
        }
    }

    protected void openPrivateFolder() {
        mController.openPrivateFolder();
    }

    /**
     * Sends finished cursors to the outer onLoadFinished. Reset is ignored, so the adapter keeps
     * its last cursor.
     */
    private class NoteLoaderCallbacks extends CursorLoaderBuilder.DefaultLoaderCallbacks {

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            PhoneBaseNoteListFragment.this.onLoadFinished(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }


    /**
     * Shared timestamp for add-button throttling. onContentAdd ignores taps within 400 ms of it,
     * the browse-mode toast uses a 1000 ms window on the same value, and onResume sets it to now,
     * which also blocks adds for 400 ms right after resuming.
     */
    public long mLastTriggerAddTime = -1;

    /**
     * Throttles note creation. For example, with the last trigger at 10000 ms, a tap at 10350
     * gives 350 <= 400 and is dropped, while a tap at 10401 goes through and becomes the new mark.
     */
    private void onContentAdd(View view) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastTriggerAddTime <= 400) {
            return;
        }

        // save last time
        mLastTriggerAddTime = currentTime;

        // Opens a plain editor with no starting background color, in EDIT mode.
        onAddNote(this, view, null, EditorActionMode.EDIT);
    }

    /**
     * Holds the theme preloads started from item taps. It is cleared before each new preload and
     * in onDestroy.
     */
    protected CompositeDisposable mPreLoadThemeResDisposable = new CompositeDisposable();
    /**
     * Receives the create button's press states from CreateBtnWrapper. onShow starts the recording
     * path, and the other four callbacks forward to the audio panel only while it is showing.
     */
    protected CreateBtnWrapper.StateChangeListener mAudioPanelStateListener = new CreateBtnWrapper.StateChangeListener() {

        @Override
        public void onShow(View v) {
            // In invisible mode the tap only shows a toast, and no note or recording is started.
            if (Utils.isInvisibleMode()) {
                Toast.makeText(NoteApp.getInstance(), NoteApp.getInstance().getString(R.string.stealth_mode_tip), Toast.LENGTH_SHORT).show();
                return;
            }
            // On new lite devices a press opens the normal text editor instead of recording.
            if (LiteUtils.isNewLiteOrMiddle()) {
                onContentAdd(mBtnContentAdd);
                return;
            }
            // Recording waits for consent. The flag marks the dialog as open so a rebuilt fragment
            // can restore it, and both answers clear the flag, with only accept going on to
            // record.
            if (!PreferenceUtils.isCTAAccepted()) {
                mShowingCtaForAudio = true;
                PermissionUtils.showCtaDialogWithCallback(getActivity(), new PermissionUtils.AcceptListener() {
                    @Override
                    public void accept() {
                        mShowingCtaForAudio = false;
                        startRecordAfterCtaAgree();
                    }

                    @Override
                    public void reject() {
                        mShowingCtaForAudio = false;
                    }
                });
                return;
            }
            startRecordAfterCtaAgree();
        }

        // Refuses to record during a call or in multi-window mode with a toast, then picks the
        // permission flow that matches the permission style.
        private void startRecordAfterCtaAgree() {
            if (Utils.isInCommunication(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call,
                        Toast.LENGTH_SHORT).show();
            } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new,
                        Toast.LENGTH_SHORT).show();
            } else {
                if (PermissionUtils.supportNewPermissionStyle()) {
                    checkPermissionAndStartRecord(null);
                } else {
                    checkPermissionAndStartRecordOld(null);
                }
            }
        }

        // When record permission is already held and requestXiaoAiPermissionV2 returns true, it
        // stops view-pager scrolling and shows the audio panel. The panel is created once and then
        // reused. Without permission it asks for it, and an accepted request opens the ASR dialog
        // rather than the panel.
        private void checkPermissionAndStartRecord(View view) {
            if (!isAdded()) {
                return;
            }
            if (!PermissionUtils.isPermissionNotGranted(getActivity(),
                    Manifest.permission.RECORD_AUDIO)) {
                if (requestXiaoAiPermissionV2()) {
                    //start record
                    if (mActionStateListener != null) {
                        mActionStateListener.onChangeViewPagerScroll(false);
                    }

                    if (mAudioCreatePanel == null) {
                        // The last argument is true only when the current folder id is -4.
                        mAudioCreatePanel = new NoteAudioCreateWindow(getActivity(), mAudioPanelCallBack, mEditViewAudioInputListener, mFolderId == -4L);
                    }
                    if (mAudioCreatePanel != null) {
                        mAudioCreatePanel.show(getActivity());
                    }
                }
            } else {
                PermissionUtils.requestOnAudioNote(getActivity(), PhoneBaseNoteListFragment.this, new PermissionUtils.ActivityAcceptListener(getActivity()) {
                    @Override
                    public void accept() {
                        if (requestXiaoAiPermissionV2()) {
                            showAsrDialog();
                        }
                    }

                    @Override
                    public void reject() {
                        // The activity may be gone by the time the asynchronous answer arrives, so
                        // the toast needs a live one.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                });
            }
        }

        // Old-style flow. A missing record permission only shows a toast. When the check in
        // isAllAudioPermissionAccept returns false, the button is returned to state 1, because a
        // request or consent dialog is now pending.
        private void checkPermissionAndStartRecordOld(View view) {
            if (PermissionUtils.isPermissionNotGranted(getContext(),
                    Manifest.permission.RECORD_AUDIO)) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio,
                        Toast.LENGTH_SHORT).show();
            } else if (isAllAudioPermissionAccept()) {
                //start record
                if (mActionStateListener != null) {
                    mActionStateListener.onChangeViewPagerScroll(false);
                }

                if (mAudioCreatePanel == null) {
                    mAudioCreatePanel = new NoteAudioCreateWindow(getActivity(), mAudioPanelCallBack, mEditViewAudioInputListener, mFolderId == -4L);
                }
                if (mAudioCreatePanel != null) {
                    mAudioCreatePanel.show(getActivity());
                }
            } else {
                mCreateBtnWrapper.changeState(1);
            }

        }


        // Releasing the button finishes the recording. Pressing normally prepares it, moving into
        // the cancel zone warns, and cancelling discards it.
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
     * Receives events from the audio panel. onShow puts the button in state 3, creates the empty
     * working note and keeps the screen on, and onDismiss undoes the button state, view-pager lock
     * and screen flag.
     */
    private BaseAudioCreatePanel.StateCallback mAudioPanelCallBack = new BaseAudioCreatePanel.StateCallback() {

        @Override
        public void onPrepareRecord() {
        }

        @Override
        public void onShow() {
            mCreateBtnWrapper.changeState(3);
            onAddAudioNote();
            Activity activity = getActivity();
            if (activity != null) {
                // Keeps the display awake while recording. The flag is cleared again in onDismiss.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        @Override
        public void onToast(String msg) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAnimUpdate(float percent) {
            getActivity();
        }

        @Override
        public void onCompleteRecord() {
            // Needs mWorkingAudioNote to be set, which onShow does through onAddAudioNote. It
            // saves the note, marks the adapter's manual-change time, then reloads the list.
            mWorkingAudioNote.saveNote(true);
            mAdapter.markManualModifyDataTime();
            startQueryNote();
        }

        @Override
        public void onCancelRecord() {
            // Drops the note without saving it.
            mWorkingAudioNote = null;
        }

        @Override
        public void onDismiss() {
            mCreateBtnWrapper.changeState(1);
            mAudioCreatePanel.dismiss();

            if (mActionStateListener != null) {
                mActionStateListener.onChangeViewPagerScroll(true);
            }
            Activity activity = getActivity();
            if (activity != null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    };

    private AudioInputListener mEditViewAudioInputListener = new AudioInputListener() {

        // Each callback hands the text to setWorkingText on the working note. bgColor is not used,
        // and nothing happens when no note is being recorded.
        @Override
        public void onAppendText(String text, String bgColor) {
            if (mWorkingAudioNote != null) {
                mWorkingAudioNote.setWorkingText(text);
            }
        }
    };

    /**
     * Chooses the check that matches the permission style in use.
     */
    private boolean isAllAudioPermissionAccept() {
        if (PermissionUtils.supportNewPermissionStyle()) {
            return isAllAudioPermissionAcceptNew();
        } else {
            return isAllAudioPermissionAcceptOld();
        }
    }

    /**
     * Requests the record permission in the old permission style.
     *
     * @return true if permissions are accepted(runtime), false if not yet
     */
    private boolean isAllAudioPermissionAcceptOld() {
        // The permissions listed here that shouldOnceRequestPermission selects are collected. When
        // none are selected, it returns true only if the fragment is attached and consent is
        // already given, and otherwise it starts the consent request. When some are selected, they
        // are requested with code 2 on M and later, and the answer arrives in
        // onRequestPermissionsResult. Every path except the first returns false.
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        List<String> requestPermissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (PermissionUtils.shouldOnceRequestPermission(getActivity(), permissions[i])) {
                requestPermissionList.add(permissions[i]);
            }
        }
        if (requestPermissionList.size() == 0) {
            if (isAdded()) {
                if (CTAManager.getInstance().isAccepted()) {
                    return true;
                } else {
                    handleAudioCTARequestV2();
                }
            }
        } else {
            String[] requestPermission = new String[requestPermissionList.size()];
            requestPermissionList.toArray(requestPermission);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(requestPermission, 2);
            }
        }
        return false;
    }

    /**
     * Requests the record permission in the new permission style.
     *
     * @return true if permissions are accepted(runtime), false if not yet
     */
    private boolean isAllAudioPermissionAcceptNew() {
        // When nothing needs requesting, the result comes from requestXiaoAiPermissionV2.
        // Otherwise it requests record permission through PermissionUtils. On accept, and only
        // while the allow preference is off on a non-international build, it shows the accept
        // dialog, whose accept and reject both open the ASR dialog.
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        List<String> requestPermissionList = new ArrayList<>();
        if (PermissionUtils.shouldOnceRequestPermission(getActivity(), permissions[0])) {
            requestPermissionList.add(permissions[0]);
        }
        if (requestPermissionList.size() == 0) {
            if (isAdded()) {
                return requestXiaoAiPermissionV2();
            }
        } else {
            PermissionUtils.requestOnAudioNote(getActivity(), this, new PermissionUtils.ActivityAcceptListener(getActivity()) {
                @Override
                public void accept() {
                    if (isAdded()) {
                        Activity activity = getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            if (!PreferenceUtils.getAllowXiaoai(activity) && !RomUtils.isInternationalBuild()) {
                                manageDialog(PermissionUtils.showXiaoaiAcceptDialog(activity, new PermissionUtils.AcceptListener() {
                                    @Override
                                    public void accept() {
                                        showAsrDialog();
                                    }

                                    @Override
                                    public void reject() {
                                        showAsrDialog();
                                    }
                                }));
                            }
                        }
                    }
                }

                @Override
                public void reject() {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
        // The request path always reports false, because its outcome arrives later through the
        // listener.
        return false;
    }

    /**
     * Keeps at most one ASR dialog. A second call returns while one is showing. Each new dialog
     * creates a fresh working note first, so the dialog's text has a note to fill.
     */
    private void showAsrDialog() {
        Log.d(TAG, "showAsrDialog");
        if (mCreateAsrDataDialog != null && mCreateAsrDataDialog.isShowing()) {
            Log.d(TAG, "showAsrDialog exist");
            return;
        }

        onAddAudioNote();
        mCreateAsrDataDialog = new CreateAsrDataDialog(getContext(), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record button saves the note and reloads the list. Any click in the dialog
                // restores view-pager scrolling, which onAddAudioNote turned off.
                if (v.getId() == R.id.record) {
                    if (mWorkingAudioNote != null) {
                        mWorkingAudioNote.saveNote(true);
                        // Clearing the field means a later record click cannot save the same note
                        // again.
                        mWorkingAudioNote = null;
                    }
                    mAdapter.markManualModifyDataTime();
                    startQueryNote();
                }

                if (mActionStateListener != null) {
                    mActionStateListener.onChangeViewPagerScroll(true);
                }

            }
        }, mEditViewAudioInputListener);

        mCreateAsrDataDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Pausing and nulling the field lets the next showAsrDialog call build a new
                // dialog instead of returning early.
                if (mCreateAsrDataDialog != null) {
                    mCreateAsrDataDialog.onPause();
                    mCreateAsrDataDialog = null;
                }
            }
        });
        mCreateAsrDataDialog.show();
    }

    /**
     * Returns true when the activity is alive and either the allow preference is set or the build
     * is global. With the preference off on a non-global build, it shows the accept dialog, where
     * either answer opens the ASR dialog, and returns false. It also returns false when there is
     * no live activity.
     */
    private boolean requestXiaoAiPermissionV2() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (!PreferenceUtils.getAllowXiaoai(activity)) {
                if (!miui.os.Build.IS_GLOBAL_BUILD) {
                    manageDialog(PermissionUtils.showXiaoaiAcceptDialog(activity, new PermissionUtils.AcceptListener() {
                        @Override
                        public void accept() {
                            showAsrDialog();
                        }

                        @Override
                        public void reject() {
                            showAsrDialog();
                        }
                    }));
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private void onProcessAudioPermissionResult(String[] permissions, int[] grantResults) {
        PermissionUtils.processOnAudioNote(getActivity(), permissions, grantResults);
    }

    /**
     * Shows a toast when record permission is still not granted and isPermissionNeitherRejected
     * holds. An empty grantResults array leaves allGranted true. Even when everything is granted,
     * this path only checks call and multi-window state and then consent, and it does not open the
     * panel.
     */
    private void onProcessAudioPermissionResultOld(String[] permissions, int[] grantResults) {
        PermissionUtils.processPermissionResult(getActivity(), permissions, grantResults);
        if (PermissionUtils.isPermissionNotGranted(NoteApp.getInstance(), Manifest.permission.RECORD_AUDIO)
                && PermissionUtils.isPermissionNeitherRejected(Manifest.permission.RECORD_AUDIO)) {
            Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
        }

        boolean allGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
                break;
            }
        }

        if (allGranted && isAdded()) {
            if (Utils.isInCommunication(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call,
                        Toast.LENGTH_SHORT).show();
            } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new,
                        Toast.LENGTH_SHORT).show();
            } else {
                handleAudioCTARequestV2();
            }
        }
    }

    /**
     * Acts only while consent is missing, and needs the host activity to be a CTAActivity to show
     * the dialog. The listener it registers only logs a rejection, and accepting starts nothing
     * here.
     */
    private void handleAudioCTARequestV2() {
        if (!CTAManager.getInstance().isAccepted()) {
            Activity activity = getActivity();
            if (activity instanceof CTAActivity) {
                ((CTAActivity) activity).showCtaDialog();
                CTAManager.getInstance().addListener(new CTAManager.CTAListener() {
                    @Override
                    public void onReject() {
                        Log.w(TAG, "user deny to authorization");
                    }

                    @Override
                    public void onAccept() {
                    }
                });
            } else {
                Log.e(TAG, "get Activity is not instanceof CTAActivity");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 is the audio request made in isAllAudioPermissionAcceptOld. Code 5 is passed to
        // the call-note folder handler, and other codes are left to the superclass.
        if (requestCode == 2) {
            if (PermissionUtils.supportNewPermissionStyle()) {
                onProcessAudioPermissionResult(permissions, grantResults);
            } else {
                onProcessAudioPermissionResultOld(permissions, grantResults);
            }
        } else if (requestCode == 5) {
            PermissionUtils.processOnEnterCallNoteFolder(getActivity(), permissions, grantResults);
        }
    }

    /**
     * Handles only the content_add button. Browse mode blocks creation with a toast. Then the
     * editor resources are warmed up and, unless the audio panel is open, a note is added.
     */
    protected View.OnClickListener mActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.content_add) {
                if (UIUtils.isBrowseMode(getActivity())) {
                    // Throttles the browse-mode toast to once per 1000 ms. Because it writes the
                    // shared timestamp, it also blocks onContentAdd for 400 ms.
                    if (System.currentTimeMillis() - mLastTriggerAddTime <= 1000) {
                        return;
                    }
                    mLastTriggerAddTime = System.currentTimeMillis();
                    Toast.makeText(getContext(), R.string.warn_enter_browse_mode_forbid_create,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Lite devices that are not new lite skip warm-up entirely. New lite devices
                // inflate asynchronously, and all other devices warm up on a background thread.
                if (LiteUtils.isLiteOrMiddle() || LiteUtils.isNewLiteOrMiddle()) {
                    if (LiteUtils.isNewLiteOrMiddle()) {
                        AsyncInflate asyncInflate = new AsyncInflate();
                        asyncInflate.inflateLayout();
                        asyncInflate.inflateRootView();
                    }
                } else {
                    // Runs before the editor opens, off the main thread. The edit header it
                    // inflates is stored in the static field
                    // BaseNormalNoteEditFragment.mActionbarView.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            WebSettings.getDefaultUserAgent(NoteApp.getInstance());
                            new WebRichEditorClient(getContext());
                            HybridEditorScriptInterface.initStaticInfo();
                            LiteUtils.isSuperLite();
                            LiteUtils.isNewLiteOrMiddle();
                            LiteUtils.isLiteOrMiddle();
                            RomUtils.isPadMode();
                            BaseNormalNoteEditFragment.mActionbarView = LayoutInflater
                                    .from(NoteApp.getInstance())
                                    .inflate(R.layout.v12_phone_edit_header, null);
                        }
                    }.start();
                }

                // While the audio panel is showing, a tap does not also start a text note.
                if (mAudioCreatePanel == null || !mAudioCreatePanel.isShowing()) {
                    if (RomUtils.isOptimizeModel() || LiteUtils.isNewLiteOrMiddle()) {
                        if (getView() != null) {
                            // On optimized and new lite models the add is delayed by 180 ms, and
                            // isAdded is checked again because the fragment can detach during the
                            // delay.
                            getView().postDelayed(() -> {
                                if (isAdded()) {
                                    onContentAdd(v);
                                }
                            }, 180);
                        } else {
                            onContentAdd(v);
                        }
                    } else {
                        onContentAdd(v);
                    }
                }
            }
        }
    };

    /**
     * In action mode a tap toggles the item's check. Otherwise it opens the tapped note, with a
     * 400 ms guard against repeated opens.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        private Long lastEnterEditTime = null;

        @Override
        public void onClick(View v) {
            if (mRecyclerViewWrapper.isInActionMode()) {
                mRecyclerViewWrapper.toggleItemChecked(v);
            } else if (mAdapter != null) {
                // A rejected tap also resets the timestamp, so steady rapid tapping stays blocked.
                // For example, taps at 0, 300 and 600 ms: 0 opens, 300 is rejected and becomes the
                // mark, and 600 is within 300 ms of it and is rejected too.
                if (lastEnterEditTime != null && System.currentTimeMillis() - lastEnterEditTime <= 400) {
                    Log.i(TAG, "mItemClickListener onClick time too short");
                    lastEnterEditTime = System.currentTimeMillis();
                    return;
                }
                lastEnterEditTime = System.currentTimeMillis();
                int position = mRecyclerView.getChildLayoutPosition(v);
                // The item comes from the view's layout position. Only cache type 0 is opened, and
                // other types or a missing item do nothing.
                ItemCache item = mAdapter.getItem(position);

                if (item != null && item.getCacheType() == 0) {
                    NoteCache cache = (NoteCache) item.getCacheObject();
                    // Content type 5 goes to onOpenMindNote and type 6 to onOpenHandwriteNote.
                    // Every other type takes the themed normal-note path below.
                    if (cache.getNoteContentType() == 5) {
                        int colorFrom = NoteApp.getInstance().getColor(R.color.anim_fore_ground_color);
                        Folme.useAt(v).touch().setTouchUp();

                        // When the current search token is empty, the backup token is passed, so
                        // the editor can still receive the last search term.
                        onOpenMindNote(PhoneBaseNoteListFragment.this, v, colorFrom, mFolderId, cache,
                                TextUtils.isEmpty(mBindContext.getSearchToken())
                                        ? mBindContext.getSearchTokenBackUp() : mBindContext.getSearchToken());
                    } else if (cache.getNoteContentType() == 6) {
                        Folme.useAt(v).touch().setTouchUp();
                        int colorFrom = NoteApp.getInstance().getColor(R.color.anim_fore_ground_color);

                        onOpenHandwriteNote(PhoneBaseNoteListFragment.this, v, colorFrom,
                                cache, TextUtils.isEmpty(mBindContext.getSearchToken())
                                        ? mBindContext.getSearchTokenBackUp() : mBindContext.getSearchToken());
                    } else {
                        long folderId = mFolderId;
                        Folme.useAt(v).touch().setTouchUp();

                        // Freezes adapter data before the transition, as onAddNote also does.
                        mAdapter.frozeData(true);
                        // Cancels any earlier preload so only this note's theme resources are
                        // loaded.
                        mPreLoadThemeResDisposable.clear();

                        SimpleTheme theme = (SimpleTheme) ResourceManager.getTheme(cache.getNote()
                                .getThemeId());
                        int colorFrom = getContext().getColor(theme.getBlurMixColor2());
                        ResourceManager.clearPreloadResCache();
                        // The lite preload task runs only when both lite checks are true. Every
                        // other case uses the standard task.
                        if (LiteUtils.isLiteOrMiddle() && LiteUtils.isNewLiteOrMiddle()) {
                            new PreLoadLiteNoteThemeResTask(mPreLoadThemeResDisposable,
                                    cache.getNote().getThemeId(), getContext()).execute();
                        } else {
                            new PreLoadNoteThemeResTask(mPreLoadThemeResDisposable,
                                    cache.getNote().getThemeId(), getContext()).execute();
                        }
                        // The start color falls back to anim_fore_ground_color for theme id 0 and
                        // for list mode. For example, a grid tile with theme 3 keeps its theme
                        // blur color, while the same note in list mode uses the fallback.
                        colorFrom = cache.getNote().getThemeId() == 0 ?
                                NoteApp.getInstance().getColor(R.color.anim_fore_ground_color) : colorFrom;
                        colorFrom = !mAdapter.isGridMode() ?
                                NoteApp.getInstance().getColor(R.color.anim_fore_ground_color) : colorFrom;

                        onOpenNote(PhoneBaseNoteListFragment.this, v, colorFrom, mFolderId, cache,
                                TextUtils.isEmpty(mBindContext.getSearchToken())
                                        ? mBindContext.getSearchTokenBackUp() : mBindContext.getSearchToken());
                    }
                }
            }
        }
    };

    /**
     * Enters multi-select only when no action mode is running and canEnterEditMode allows it.
     * While the rename dialog is open it returns false, so the long press is not consumed.
     * Otherwise it hides the create button, collapses the folder layout, checks the pressed item
     * and starts action mode.
     */
    private View.OnLongClickListener mItemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            boolean consumed = false;
            if (mActionMode == null && canEnterEditMode()) {
                consumed = true;
                if (mRenameFolderDialog != null && mRenameFolderDialog.isShowing()) {
                    // do not response to long click when dialog is showing
                    return false;
                }
                if (computeMenuAddVisibility() == View.VISIBLE) {
                    showCreateBtn(false);
                }
                updateFolderLayout(false);
                mRecyclerViewWrapper.setItemChecked(v, true);

                mRecyclerViewWrapper.startActionMode(createEditModeCallback());
            }

            return consumed;
        }
    };

    @Override
    protected int getActionModeNoteListMenuRes() {
        return R.menu.notes_list_options;
    }

    @Override
    protected int getHideToastId() {
        return R.string.toast_notes_hidden_home;
    }

    /**
     * Posted by onResume. It checks again because the post runs later, by which time the fragment
     * may have paused or detached.
     */
    protected Runnable mQueryNoteOnResume = new Runnable() {
        @Override
        public void run() {
            if (isAdded() && isResumed()) {
                startQueryNote();
            }
        }
    };

    /**
     * Empty hook. Subclasses that use the view pager override it.
     */
    public void bindViewPager(HomepageSpringBackLayout viewPagerLayout) {
    }

    public final void setController(PhoneFragmentController controller) {
        mController = controller;
    }

    /**
     * Besides changing the folder, it ends any running multi-select, because the checked items
     * belonged to the old folder. It also recomputes whether the create button is shown.
     */
    public void setFolderId(long folderId) {
        changeFolderId(folderId);

        if (mRecyclerViewWrapper != null && mRecyclerViewWrapper.isInActionMode()) {
            mRecyclerViewWrapper.finishActionMode();
        }
        if (mBtnContentAdd != null) {
            mBtnContentAdd.setVisibility(computeMenuAddVisibility());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A saved state restores the folder and consent flags. On a first start the last used
        // folder comes from preferences, unless the id was already set to -4 before onCreate.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFolderId = savedInstanceState.getLong(KEY_FOLDER_ID, NoteConfig.getDefaultFolderId());
            mShowingCtaForAudio = savedInstanceState.getBoolean(KEY_SHOW_CTA_FOR_AUDIO, false);
            if (mShowingCtaForAudio) {
                // Re-attaches the consent callbacks after a rebuild. Accept replays onShow with a
                // null view so recording continues.
                PermissionUtils.restoreCtaListenerFromRebuild(new PermissionUtils.AcceptListener() {
                    @Override
                    public void accept() {
                        mShowingCtaForAudio = false;
                        mAudioPanelStateListener.onShow(null);
                    }

                    @Override
                    public void reject() {
                        mShowingCtaForAudio = false;
                    }
                });
            }
        } else {
            if (mFolderId != -4L) {
                mFolderId = PreferenceUtils.getLongPreference(getContext(), "pref_last_folder_id", NoteConfig.getDefaultFolderId());
            }
        }
        Activity activity = getActivity();
        // mBindContext must exist before initAdapterIfNeeded, because the adapter is given it
        // there.
        mBindContext = new BindContext();
        mHandler = new Handler();
        mLoaderCallbacks = getLoaderCallbacks();
        mSortWayId = PreferenceUtils.getNoteSortWay(activity, 1);
        initAdapterIfNeeded();
        mDoubleClickDetector = new DoubleClickDetector(activity);
    }

    /**
     * Override point for subclasses that need other loader callbacks.
     */
    protected CursorLoaderBuilder.DefaultLoaderCallbacks getLoaderCallbacks() {
        return new NoteLoaderCallbacks();
    }

    /**
     * Safe to call more than once, because it builds the adapter only on the first call. Both
     * onCreate and initView call it. Lite devices are always set to list mode, whatever the saved
     * preference is.
     */
    private void initAdapterIfNeeded() {
        if (mAdapter == null) {
            mAdapter = intAdapter();
            mAdapter.setOnClickListener(mItemClickListener);
            mAdapter.setOnLongClickListener(mItemLongClickListener);
            mAdapter.setBindContext(mBindContext);
            if (LiteUtils.isLiteOrMiddle()) {
                mAdapter.setGridMode(false);
            } else {
                mAdapter.setGridMode(PreferenceUtils.getGridMode(getActivity()));
            }
        }
    }


    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutRes(), container, false);
        initView(rootView);
        return rootView;
    }

    /**
     * Turning off motion-event splitting stops one multi-touch gesture from reaching several
     * children at once. The original item animator is kept before anything replaces it.
     */
    protected void initView(View fragmentView) {
        mRootView = fragmentView;
        ViewGroup viewGroup = (ViewGroup) fragmentView;
        viewGroup.setMotionEventSplittingEnabled(false);
        mSpringBackLayout = fragmentView.findViewById(R.id.scrollable_view_drawer);
        mBlankViewContainer = fragmentView.findViewById(R.id.sv_blank);
        mBlankView = fragmentView.findViewById(R.id.phone_note_list_blank_view);
        mRecyclerView = fragmentView.findViewById(R.id.recycler_view);
        mDefaultAnimator = mRecyclerView.getItemAnimator();

        // Each inflated view gets its own new pool of recycled views.
        mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mRecyclerViewWrapper = new EditableRecyclerViewWrapper(mRecyclerView);
        initAdapterIfNeeded();
        mRecyclerViewWrapper.setAdapter(mAdapter);
        mBindContext.setEditableRecyclerViewWrapper(mRecyclerViewWrapper);

        // Picks the layout manager, padding and outline for the adapter's current mode.
        updateRecyclerViewGridMode(mAdapter.isGridMode());

        DoubleClickDetector.DoubleClickListener listener = new DoubleClickDetector.DoubleClickListener() {
            @Override
            public void onDoubleClick(MotionEvent event) {
                // A double tap on a registered parent scrolls the list back to the top.
                mRecyclerView.scrollToPosition(0);
            }
        };
        mDoubleClickDetector.setDoubleClickListener(listener);

        showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
    }

    @Override
    protected BaseNoteListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public EditableRecyclerViewWrapper getRecyclerWrapper() {
        return mRecyclerViewWrapper;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Deletes empty notes on the AsyncTask executor at each start, except while isPcActivityLiving
     * reports true.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!DualScreenManager.getInstance().isPcActivityLiving()) {
            Log.d("ARTest", "notelist onStart DeleteEmptyRunnable");
            AsyncTask.execute(new NoteStore.DeleteEmptyRunnable());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the add timestamp makes onContentAdd ignore taps for 400 ms after resuming.
        mLastTriggerAddTime = System.currentTimeMillis();
        int sortWayId = PreferenceUtils.getNoteSortWay(getActivity(), 1);
        if (sortWayId != mSortWayId) {
            mSortWayId = sortWayId;
        }
        // Removing before posting keeps at most one pending reload, even when resumes come quickly
        // one after another.
        mRecyclerView.removeCallbacks(mQueryNoteOnResume);
        mRecyclerView.post(mQueryNoteOnResume);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (isAdded()) {
            // Removes the animator so this reload does not animate. onNotesLoadFinished restores
            // it 100 ms after the data lands.
            mRecyclerView.setItemAnimator(null);
            startQueryNote();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_FOLDER_ID, mFolderId);
        outState.putBoolean(KEY_SHOW_CTA_FOR_AUDIO, mShowingCtaForAudio);
    }

    @Override
    public void onStop() {
        super.onStop();
        mRecyclerView.removeCallbacks(mQueryNoteOnResume);
        // Stops the loaders so no cursor is delivered while stopped. Results are also dropped in
        // onLoadFinished when not resumed.
        stopQueryNote();
    }

    @Override
    public void onDestroyView() {
        // Dismisses without animation because the view is being torn down.
        if (mCreateAsrDataDialog != null && mCreateAsrDataDialog.isShowing()) {
            mCreateAsrDataDialog.dismissWithoutAnimation();
        }

        // The adapter is detached only once the list actually leaves the window, not immediately,
        // so it stays bound until then.
        mRecyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                mRecyclerViewWrapper.setAdapter(null);
            }
        });
        mRecyclerViewWrapper.finishActionMode();

        // Releases PermissionUtils listeners so they do not keep this view alive. super is called
        // last, after this cleanup.
        PermissionUtils.releaseListeners();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPreLoadThemeResDisposable != null) {
            mPreLoadThemeResDisposable.clear();
        }
    }

    /**
     * When the list is attached and not already suppressed, it freezes layout and defers
     * destroying the loaders to a post, which mPendingStopQueryTask carries out. Otherwise the
     * loaders are destroyed at once and layout is left as it is.
     */
    protected void stopQueryNote() {
        if (!mRecyclerView.isLayoutSuppressed()
                && mRecyclerView.isAttachedToWindow()) {
            mRecyclerView.suppressLayout(true);
            mRecyclerView.post(mPendingStopQueryTask);
        } else {
            getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_ALL);
            getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_NOTE);
            getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_PRIVATE_NOTE);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when an action mode was actually finished.
        boolean processed = finishActionMode();
        return processed;
    }

    @Override
    public void onSelected(boolean reselect) {
        super.onSelected(reselect);
        if (reselect) {
            setCreateBtn();
        }
    }

    /**
     * Rebinds the click listener. The button is shown or hidden again when it is hidden or should
     * not be visible. Each call wraps the button in a new CreateBtnWrapper tied to the audio state
     * listener.
     */
    protected void setCreateBtn() {
        mBtnContentAdd.setOnClickListener(mActionListener);
        if (mBtnContentAdd.getVisibility() != View.VISIBLE || computeMenuAddVisibility() != View.VISIBLE) {
            showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
        }

            mCreateBtnWrapper = new CreateBtnWrapper(mBtnContentAdd, mAudioPanelStateListener);

    }

    @Override
    protected void showCreateBtn(View v, boolean show) {
        // Skips a null view, and skips the folder with id -3, where the button is never toggled.
        if (v == null || mFolderId == -3L) {
            return;
        }

        // New lite and optimized phones switch visibility directly with no animation. Pads and
        // other phones animate.
        if ((LiteUtils.isNewLiteOrMiddle() || RomUtils.isOptimizeModel()) && !RomUtils.isPadMode()) {
            if (show) {
                if (v.getAlpha() != 1) {
                    v.setAlpha(1f);
                }
                v.setVisibility(View.VISIBLE);
            } else {
                // Cancels any pending long press so a hidden button cannot fire it.
                v.cancelLongPress();
                v.setVisibility(View.GONE);
            }
        } else {
            // Clears earlier animation state on the view before reapplying the touch tint, hover
            // effect and show or hide scale animation.
            Folme.clean(v);
            Folme.useAt(v).touch().setTint(0);
            Folme.useAt(v).hover().setEffect(IHoverStyle.HoverEffect.FLOATED_WRAPPED).handleHoverOf(v);
            if (show) {
                v.setVisibility(View.VISIBLE);
                // Starts at 0.8 scale so the show animation grows the button to full size. Hiding
                // shrinks it back toward 0.8 with its own ease config.
                v.setScaleX(0.8f);
                v.setScaleY(0.8f);
                Folme.useAt(v).visible().setHide().setScale(1f, IVisibleStyle.VisibleType.SHOW).show();
            } else {
                v.cancelLongPress();
                AnimConfig config = new AnimConfig();
                config.setEase(EaseManager.getStyle(0, 250, 0.9f, 0.8f));
                Folme.useAt(v).visible().setScale(0.8f, IVisibleStyle.VisibleType.HIDE).hide(config);
            }
        }
    }

    protected void setupActionBar() {
        ((BaseActivity) getActivity()).setTranslucentStatus(DisplayUtils.isNightMode() ? 2 : 1);
    }

    protected DoubleClickDetector mDoubleClickDetector;

    /**
     * Only ViewGroup parents can be registered with the double-tap detector. Other parents are
     * ignored.
     */
    protected void initActionBarDoubleClickListener(ViewParent parent) {
        if (parent instanceof ViewGroup) {
            mDoubleClickDetector.register((ViewGroup) parent);
        }
    }

    /**
     * The switcher's description names the mode you can switch back to: when grid is turned on it
     * gets the list description. The new mode is saved before the animated change.
     */
    public void onToggleMode() {
        boolean isGridMode = !mAdapter.isGridMode();
        if (mActionModeSwitcher != null) {
            mActionModeSwitcher.setContentDescription(getString(isGridMode ? R.string.action_mode_switcher_list_description :
                    R.string.action_mode_switcher_grid_description));
        }
        PreferenceUtils.setGridMode(getActivity(), isGridMode);
        updateGridMode(isGridMode);
    }

    /**
     * Set to -1 until updateRecyclerViewGridMode first runs. The outline providers read it each
     * time they compute the outline.
     */
    private int mRecyclerViewHorizontalPadding = -1;

    protected void updateRecyclerViewGridMode(boolean isGridMode) {
        if (isGridMode) {
            // Half the two-column space is used as the per-side spacing that insets the outline.
            mGridItemSpace = getResources().getDimensionPixelSize(R.dimen.common_grid_item_two_column_space) / 2;
            mRecyclerViewHorizontalPadding = getResources().getDimensionPixelOffset(R.dimen.common_two_column_recycler_horizontal_padding);
            // Removing the decoration before adding it keeps a single instance when grid mode is
            // applied repeatedly.
            mRecyclerView.removeItemDecoration(mItemDecoration);
            mRecyclerView.addItemDecoration(mItemDecoration);
            mRvLayoutManager = new NoteGridLayoutManager(2, 1);
            mRecyclerView.setLayoutManager(mRvLayoutManager);
            mRvLayoutManager.setAutoMeasureEnabled(false);
            // Grid mode has no top padding and 58 dp of bottom padding.
            mRecyclerView.setPaddingRelative(mRecyclerViewHorizontalPadding, 0, mRecyclerViewHorizontalPadding, UIUtils.dip2px(getContext(), 58));

            mSpringBackLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int radius = getResources().getDimensionPixelOffset(R.dimen.common_note_list_item_bg_radius);
                    // Insets the rounded clip by padding plus spacing. For example, with width
                    // 1080, padding 40 and spacing 10, it spans from 50 to 1030. The bottom
                    // extends by one radius past the height, so only the top corners show as
                    // rounded.
                    outline.setRoundRect(mRecyclerViewHorizontalPadding + mGridItemSpace,
                            getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top),
                            view.getWidth() - (mRecyclerViewHorizontalPadding + mGridItemSpace),
                            view.getHeight() + radius, radius);
                }
            });
            mSpringBackLayout.setClipToOutline(true);
        } else {
            mRecyclerView.removeItemDecoration(mItemDecoration);
            mRvLayoutManager = new NoteGridLayoutManager(1, 1);
            mRecyclerView.setLayoutManager(mRvLayoutManager);
            mRecyclerViewHorizontalPadding = getResources().getDimensionPixelOffset(R.dimen.common_single_column_recycler_horizontal_padding);
            mRecyclerView.setPaddingRelative(mRecyclerViewHorizontalPadding,
                    getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top),
                    mRecyclerViewHorizontalPadding, UIUtils.dip2px(getContext(), 40));

            mSpringBackLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int radius = getResources().getDimensionPixelOffset(R.dimen.common_note_list_item_bg_radius);
                    outline.setRoundRect(mRecyclerViewHorizontalPadding, getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top),
                            view.getWidth() - mRecyclerViewHorizontalPadding, view.getHeight() + radius, radius);
                }
            });
            mSpringBackLayout.setClipToOutline(true);
        }
    }

    protected void updateGridMode(boolean isGridMode) {
        // With no items the mode switches at once. Otherwise the animated view scales out, the
        // mode switches when that animation ends, and it scales back in.
        if (mAdapter.getItemCount() == 0) {
            onGridModeChanged(isGridMode);
            return;
        }
        Animation animationScaleOut = AnimationUtils.loadAnimation(getActivity(), R.anim.recyclerview_scale_out);
        animationScaleOut.setInterpolator(new CubicEaseOutInterpolator());
        animationScaleOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onGridModeChanged(isGridMode);
                onUpdateGridModeAnimEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        getAnimView().startAnimation(animationScaleOut);
    }

    private void onGridModeChanged(boolean isGridMode) {
        // Lite devices always stay in list mode, whatever mode was requested.
        if (LiteUtils.isLiteOrMiddle()) {
            mAdapter.setGridMode(false);
            updateRecyclerViewGridMode(false);
        } else {
            mAdapter.setGridMode(isGridMode);
            updateRecyclerViewGridMode(isGridMode);
        }
        mAdapter.notifyDataSetChanged();
        if (mActionModeSwitcher != null) {
            mActionModeSwitcher.setSelected(isGridMode);
        }
    }

    protected void onUpdateGridModeAnimEnd() {
        Animation animationScaleIn = AnimationUtils.loadAnimation(getActivity(), R.anim.recyclerview_scale_in);
        animationScaleIn.setInterpolator(new CubicEaseOutInterpolator());
        getAnimView().startAnimation(animationScaleIn);
    }

    /**
     * Fake folders are mapped to folder 0 for the new note. Adapter data is frozen before the
     * controller opens the editor, and nothing happens without a controller.
     */
    protected void onAddNote(Fragment fragment, View v, Integer bgColorFrom, EditorActionMode mode) {

        if (mController != null) {
            if (FolderModel.isFakeFolder(mFolderId)) {
                mAdapter.frozeData(true);
                mController.addNoteFromFab(fragment, v, bgColorFrom, 0L, mode, mIsFromPrivate);
            } else {
                mAdapter.frozeData(true);
                mController.addNoteFromFab(fragment, v, bgColorFrom, mFolderId, mode, mIsFromPrivate);
            }
        }
    }

    /**
     * Uses the same fake-folder-to-0 mapping as onAddNote. It locks view-pager scrolling and
     * creates an empty note with the default background, ready for recorded text.
     */
    private void onAddAudioNote() {
        long folderId = FolderModel.isFakeFolder(mFolderId) ? 0L : mFolderId;
        if (mActionStateListener != null) {
            mActionStateListener.onChangeViewPagerScroll(false);
        }

        mWorkingAudioNote = WorkingNote.createEmptyNote(folderId, 0, -1, ResourceParser.getDefaultBgId(getActivity()));
    }

    /**
     * Deletes the given folder from the store when run, so it can be passed to an executor.
     */
    protected static class FolderDeleteRunnable implements Runnable {
        private long mFolderId;

        public FolderDeleteRunnable(long folderId) {
            mFolderId = folderId;
        }

        @Override
        public void run() {
            FolderStore.delete(NoteApp.getInstance(), mFolderId);
        }
    }

    /**
     * In search mode, opening a note also asks the listener to restore the content's bottom
     * padding. The mind-map and handwriting variants below do the same.
     */
    protected void onOpenNote(Fragment fragment, View v, Integer bgColorFrom, long folderId, NoteCache cache, String searchToken) {
        mController.openNote(fragment, v, bgColorFrom, folderId, cache, searchToken, mIsFromPrivate);
        if (mInSearchMode && mActionStateListener != null) {
            mActionStateListener.onRestoreContentPaddingBottom();
        }
    }

    /**
     * 打开思维导图笔记
     */
    protected void onOpenMindNote(Fragment fragment, View v, Integer colorFrom, long folderID, NoteCache cache, String searchToken) {
        mController.openMindNote(fragment, v, colorFrom, folderID, cache, searchToken, mIsFromPrivate);
        if (mInSearchMode && mActionStateListener != null) {
            mActionStateListener.onRestoreContentPaddingBottom();
        }
    }

    /**
     * 打开手写笔记
     */
    protected void onOpenHandwriteNote(Fragment fragment, View v, Integer colorFrom, NoteCache cache, String searchToken) {
        mController.openHandWriteNote(fragment, v, colorFrom, cache, searchToken, mIsFromPrivate);
        if (mInSearchMode && mActionStateListener != null) {
            mActionStateListener.onRestoreContentPaddingBottom();
        }
    }

    protected void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        int loaderId = loader.getId();
        // Only the three note loaders update the list. In search mode the note query's results are
        // ignored, outside it the all-notes results are ignored, and the private query is always
        // used.
        if (loaderId == REQUEST_CODE_QUERY_NOTE || loaderId == REQUEST_CODE_QUERY_ALL
                || loaderId == REQUEST_CODE_QUERY_PRIVATE_NOTE) {
            if ((REQUEST_CODE_QUERY_NOTE == loaderId && mInSearchMode)
                    || (REQUEST_CODE_QUERY_ALL == loaderId && !mInSearchMode)) {
                return;
            }
            Log.i(TAG, "onLoadFinished onNotesLoadFinished = " + loaderId);
            // Results that arrive while not resumed are dropped. The next resume posts a reload.
            if (!isResumed()) {
                return;
            }
            onNotesLoadFinished(cursor);
            refreshFolderInfo();
            cachePhoneNumberResource();
        }
        // Runs for every loader id, including ones this method does not handle.
        BitmapCacheManager.resize(getActivity());
    }

    protected void onNotesLoadFinished(Cursor data) {
        // When removeCallbacks reports true, the layout suppression from stopQueryNote is lifted
        // so the new rows can be laid out.
        boolean queryFinished = mRecyclerView.removeCallbacks(mPendingStopQueryTask);
        if (queryFinished) {
            mRecyclerView.suppressLayout(false);
        }
        mAdapter.notifyDataSetChanged();
        mAdapter.setCursor(data);

        onDataEmpty(data.getCount() == 0);
        // Restores the item animator removed in onFragmentResume after 100 ms, once the new rows
        // have been bound.
        if (mRecyclerView.getItemAnimator() == null) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.setItemAnimator(mDefaultAnimator);
                }
            }, 100);
        }
    }

    @Override
    public void finishIfNeeded() {
        // Search types 1 and 2 close the whole activity when finishing is requested.
        if (mBindContext.getSearchType() == 1
                || mBindContext.getSearchType() == 2) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    protected void onDataEmpty(boolean isNotesEmpty) {
        // The blank view always receives the new empty state. The list is swapped only after a 300
        // ms delay, so a quick non-empty result can cancel it. For example, an empty cursor
        // followed 200 ms later by one with data removes the pending swap, and the list stays
        // shown.
        mBlankView.onDataEmpty(isNotesEmpty);

        if (isNotesEmpty) {
            if (mRecyclerView.getVisibility() != View.GONE) {
                mAdapter.notifyDataSetChanged();
                mHandler.postDelayed(mPendingShowDataEmpty, 300L);
            }
        } else {
            mHandler.removeCallbacks(mPendingShowDataEmpty);
            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mBlankViewContainer.setVisibility(View.GONE);
                mSpringBackLayout.setTarget(mRecyclerView);
            }
        }
    }
    /**
     * Caches phone-number resources once, posting the work to the main handler only while nothing
     * is cached yet.
     */
    protected void cachePhoneNumberResource() {
        if (!PhoneNumberCacheHelper.hasPhoneNumberResourceCached()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PhoneNumberCacheHelper.cachePhoneNumberResource();
                }
            });
        }
    }

}
