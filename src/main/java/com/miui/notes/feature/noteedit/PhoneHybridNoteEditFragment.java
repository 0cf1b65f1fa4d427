/*
 * A phone-layout hybrid note editor fragment that adds the toolbar buttons, soft-keyboard padding,
 * lifecycle handling and voice recording with speech recognition on top of the base hybrid editor.
 * Recording starts from updateRecordMode through startRecord and startRecordTask. Those start a
 * SpeechRecognitionTaskImp, a 300-second countdown and a network callback. stopRecord and
 * stopRecordTask undo each of these, save the note and keep the note id and rich text in the
 * static TempAudio fields. When the audio file name arrives later, onReceiveTaskResult or
 * onPagePrepared compares that snapshot with the current content and writes the file name into the
 * empty sound tag. Recording, keyboard and action-mode flags are shared with the base class and
 * decide how back presses, keyboard changes and lifecycle callbacks behave.
 */
package com.miui.notes.feature.noteedit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.miui.common.record.SpeechRecognitionListener;
import com.miui.common.record.SpeechRecognitionTask;
import com.miui.common.record.SpeechRecognitionTaskImp;
import com.miui.common.tool.DualScreenManager;
import com.miui.common.tool.KeyboardHelper;
import com.miui.common.tool.NetworkCallbackImpl;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.tool.softinputhelper.KeyboardPaddingProcessor;
import com.miui.doodle.DoodleApplication;
import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.hybirdeditor.TempAudio;
import com.miui.hybirdeditor.jsbridge.HybridEditorScriptInterface;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.basefeature.noteedit.BaseHybridNoteEditFragment;
import com.miui.notes.basefeature.noteedit.BaseNormalNoteEditFragment;
import com.miui.notes.component.noteedit.NoteEditToolbarController;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.BaseActionBarController;
import com.miui.notes.ui.EventController;
import com.miui.notes.ui.PhoneActionBarController;
import com.miui.notes.ui.view.INoteInfoHeader;
import com.miui.richeditor.EditorActionMode;
import com.miui.richeditor.theme.Theme;
import com.xiaomi.ai.mibrain.MibrainException;

import java.util.concurrent.TimeUnit;

import miuix.appcompat.app.AlertDialog;

public class PhoneHybridNoteEditFragment extends BaseHybridNoteEditFragment implements SpeechRecognitionListener {
    private static final String TAG = "PhoneHybridNoteEditFragment";

    /**
     * 300,000 ms. The countdown timer built in startRecordTask runs for this long, and its
     * onFinish ends the recording.
     */
    private static final long MAX_RECORD_TIME = TimeUnit.SECONDS.toMillis(300);
    /**
     * 10,000 ms. Once the remaining time drops to or below this, the countdown bubble is added and
     * updated every tick.
     */
    protected static final long LAST_WARRING_TIME = TimeUnit.SECONDS.toMillis(10);
    /**
     * Created on the first recording and reused by later ones. It is destroyed in onDestroy, and
     * its existence also decides whether stopRecordTask clears the timer and the screen-on flag.
     */
    private SpeechRecognitionTask mRecordAiTask;

    /**
     * Set in onViewInflated and cleared by the first updateEditor call. While it is set and the
     * note has a nonzero theme id, the first setData is delayed by 300 ms.
     */
    private boolean mIsFirstInflate = false;


    protected KeyboardHelper mEditKeyboardHelper;


    protected TextView mCountDownView;

    ConnectivityManager mConnMgr;

    NetworkCallbackImpl mNetworkCallback;

    private Theme mEditTheme;

    private BroadcastReceiver mThemeChangedReceiver;

    /**
     * Handles the audio, doodle and gallery buttons. Nothing happens for a missing or invalid
     * note. Before anything is inserted, canAddNewElement(63) is checked, and on failure
     * onContentOverLength gets a different code for each button.
     */
    private View.OnClickListener mToolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mWorkingNote == null || mWorkingNote.isInvalid()) {
                return;
            }
            int id = view.getId();
            if (id == R.id.audio) {
                updateRecordClickTime();
                // A tap while recording stops the recording. Otherwise the keyboard is hidden
                // before the audio flow starts.
                if (mIsRecording) {
                    stopRecord();
                } else {
                    if (!mNoteRichEditor.canAddNewElement(63)) {
                        onContentOverLength(0);
                        return;
                    }
                    mActionFromToolbarRichText = false;
                    Utils.hideSoftInput(mEditorWebView);
                    onClickAudioBtn();
                }
            } else if (id == R.id.edit_image) {
                if (!mNoteRichEditor.canAddNewElement(63)) {
                    onContentOverLength(5);
                    return;
                }
                createNewDoodle();
            } else if (id == R.id.gallery) {
                if (!mNoteRichEditor.canAddNewElement(63)) {
                    onContentOverLength(4);
                    return;
                }
                showAttachmentChooserDialog();
            }
        }
    };


    @Override
    protected void createNewDoodle() {
        // Hides the keyboard first so it is not left open over the doodle screen. The null check
        // keeps a detached fragment from failing.
        if (getActivity() != null) {
            Utils.hideSoftInput(getActivity());
        }
        super.createNewDoodle();
    }

    /**
     * Shows whether the countdown bubble was already added during the current recording, so it is
     * added only once. startRecordTask and stopRecordTask reset it.
     */
    protected boolean mIsWarned;
    /**
     * stopRecordTask cancels this timer and sets it to null, so each recording gets a fresh
     * 300-second timer.
     */
    private CountDownTimer mAudioRecordTimer = null;

    @Override
    protected HybridEditorScriptInterface createJsBridge() {
        return new HybridEditorScriptInterface(this, 0);
    }

    @Override
    protected BaseActionBarController createHeaderBarController(View parentView) {
        return new PhoneActionBarController(this, this);
    }

    @Override
    protected NoteEditToolbarController createToolBarController(View parentView) {
        return new MultiThemesSmallScreenNoteEditToolbarController(getActivity(), parentView.findViewById(R.id.editor_mode_tool_group), mEditor);
    }

    @Override
    protected INoteInfoHeader createNoteExtraInfoController(View fragmentView, View contentContainer) {
        return new NoteFolderHeader(getContext(), contentContainer);
    }

    @Override
    public void onViewInflated(View fragmentView, Bundle savedInstanceState) {
        super.onViewInflated(fragmentView, savedInstanceState);
        mIsFirstInflate = true;

        Activity activity = getActivity();
        // On Android R and later the window does not resize, because the keyboard helper set up
        // below applies the bottom inset as padding itself. Below R, resize mode is used only
        // outside full-screen gesture mode.
        if (UIUtils.isAboveAndroidR()){
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else if (!UIUtils.isInFullWindowGestureMode(activity)) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // The pending intent is handled only when no saved state was restored.
        if (!handleInstanceState(savedInstanceState)) {
            preHandleIntent(mPendingHandleIntent);
        }
        // An empty restored note that came from an insert-or-edit intent is treated as a new note.
        // The flag is set and the activity's intent is handled again.
        if (getActivity() != null && mWorkingNoteFromRestore != null && TextUtils.isEmpty(mWorkingNoteFromRestore.getContent()) && TextUtils.isEmpty(mWorkingNoteFromRestore.getTitle()) && !mNewDoodle) {
            Intent newIntent = getActivity().getIntent();
            if (newIntent != null && "android.intent.action.INSERT_OR_EDIT".equals(newIntent.getAction())) {
                mIsEditNotes = true;
                mPendingHandleIntent = newIntent;
                preHandleIntent(mPendingHandleIntent);
            }
        }
        initKeyboardHelper();
        if (mEditorWebView != null) {
            mEditorWebView.setIsPcMode(false);
        }

    }

    @Override
    public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
        super.onViewCreated(fragmentView, savedInstanceState);
    }


    @Override
    protected void initView(View fragmentView) {
        super.initView(fragmentView);
    }


    @Override
    protected void sendAsImage() {
        // An empty note is refused with a toast.
        if (isWorkingNoteEmpty()) {
            Toast.makeText(NoteApp.getInstance(), R.string.error_send_empty_note, Toast.LENGTH_SHORT).show();
            return;
        }
        super.sendAsImage();
        // Remembers the editor theme after sharing, so that onResume can switch back if the theme
        // id has changed in the meantime.
        mEditTheme = mEditor.getEditorTheme();
    }

    @Override
    protected void onEditMode(boolean clearFocus) {
        super.onEditMode(clearFocus);
        notifyEditUiState(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInEditAction()) {
            notifyEditUiState(1);
        }

        // Puts back the theme kept by sendAsImage, once, and only when its id differs from the
        // current one.
        if (mEditTheme != null && mEditTheme.getId() != mEditor.getEditorTheme().getId()) {
            updateEditorTheme(mEditTheme, false);
            mEditTheme = null;
        }

        // Posted so it runs after the view is laid out. On a run where mNeedVisible is false, the
        // quick editable action bar is skipped, and the flag is then set for later runs. onPause
        // clears mIsEditNotes, so a later resume does not repeat this unless something sets it
        // again.
        if (mEnableEdit && mIsEditNotes) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    onFirstEditMode(false);
                    if (mNeedVisible) {
                        mActionBarController.setEditableQuick();
                    }
                    mNeedVisible = true;
                }
            });

        }
        if (mNeedHideEditToolBar) {
            mEditToolbarController.hide();
            mNeedHideEditToolBar = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change closes the share popup. It also collapses the theme chooser
        // unless recording, where the toolbar shows the record panel.
        if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
            mSharePopupWindow.dismiss();
        }
        if (!mIsRecording && mEditToolbarController.ismIsShowThemeChooser()) {
            mEditToolbarController.collapsePanel(null, false);
        }

        if (mHandler != null) {
            // After 50 ms the keyboard is shown again, but only if the edit toolbar is still
            // showing.
            mHandler.postDelayed(() -> {
                if (mEditorWebView != null) {
                    if (mEditToolbarController.ismToolbarIsShow()) {
                        Utils.showSoftInput(mEditorWebView);
                    }
                }
            }, 50);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        notifyEditUiState(2);
        // A pause always ends recording. When not recording, on R and later the keyboard is hidden
        // explicitly if it is showing.
        if (mIsRecording) {
            stopRecord();
        } else if (UIUtils.isAboveAndroidR() && mIsKeyboardVisible) {
            Utils.hideSoftInput(mEditorWebView);
        }
        mIsEditNotes = false;
    }

    @Override
    public void onStop() {
        // Recording is stopped before dialogs close and before super.onStop, while the activity
        // window is still there for stopRecordTask to clear its screen-on flag.
        if (mIsRecording) {
            stopRecord();
        }
        dismissDialog();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (mEditKeyboardHelper != null) {
            // The keyboard helper is released before super destroys the view it watches.
            mEditKeyboardHelper.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops preloaded doodle data. The timer is cancelled only when a record task exists,
        // because stopRecordTask may already have cancelled it and set it to null.
        DoodleApplication.cancelAndDeletePreloadData();
        if (mRecordAiTask != null) {
            mRecordAiTask.destroy();
            if (mAudioRecordTimer != null) {
                try {
                    mAudioRecordTimer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (mThemeChangedReceiver != null && mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mThemeChangedReceiver);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (!dismissAllDialogOrPanel()) {
            boolean handled = mEditToolbarController.onBackPressed();
            if (mActionMode == EditorActionMode.EDIT_RECODE || mIsRecording) {
                stopRecord();
                updateActionMode(EditorActionMode.VIEW, true);
                handled = true;
            }

            if (handled && isInEditAction()) {
                updateActionMode(EditorActionMode.VIEW, true);
            }

            if (mDialogFolderChooser != null) {
                mDialogFolderChooser.cancel();
                return true;
            }

            if (!handled) {
                mIsKillSaveTaskBeforeDestroy = true;
                killSaveTask();
            }

            return handled;
        }

        return false;
    }

    @Override
    public void onKeyboardVisibleChanged(boolean visible) {
        // With the keyboard shown and the web view focused, the toolbar panel collapses. With it
        // hidden, focus is cleared and view mode set, except while recording, which hides the
        // keyboard on purpose.
        super.onKeyboardVisibleChanged(visible);
        Log.i("Hybrid", "onKeyboardVisibleChanged " + visible);

        mEditor.onKeyboardVisibilityChanged(visible);
        if (visible) {
            if (mEditorWebView.isFocused() && !mIsRecording) mEditToolbarController.collapsePanel(null, false);
        } else if (!mIsRecording) {
            mEditorWebView.clearFocus();
            updateActionMode(EditorActionMode.VIEW, true);
        }
    }

    @Override
    protected void setWorkingNote(WorkingNote note, boolean forNewIntent) {
        super.setWorkingNote(note, forNewIntent);
        // Each note that is set also applies the theme stored with that note.
        Theme hybridTheme = ResourceManager.getTheme(note.getThemeId());
        updateEditorTheme(hybridTheme, false);
    }

    @Override
    protected void updateEditor(boolean needFormatTitle) {
        mNoteRichEditor.setDataId(mWorkingNote.getNoteId());
        mNoteRichEditor.setFolderId(mWorkingNote.getFolderId());
        mNoteRichEditor.updateFontSizeId(PreferenceUtils.getFontSize(getActivity(), 1));

        String content = mWorkingNote.getContent();

        String title = mWorkingNote.getTitle();

        // Only the first update after inflation waits 300 ms, and only for a themed note. The
        // runnable reads content and title again when it runs, so any changes made during the
        // delay are used.
        if (mWorkingNote.getThemeId() != 0 && mIsFirstInflate) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String content = mWorkingNote.getContent();
                    String title = mWorkingNote.getTitle();
                    mNoteRichEditor.setData(content, title, mSearchText, mIsNeedSetData);
                }
            }, 300);
        } else {
            mNoteRichEditor.setData(content, title, mSearchText, mIsNeedSetData);
        }

        mIsFirstInflate = false;
    }


    @Override
    public void onPagePrepared() {
        // Three runnables are posted in order. The first loads the note: a new note from the
        // pending intent, or a restored note, or the intent data. The second sets browse or edit
        // mode.
        mPagePrepare = true;
        if (mIsEditNotes) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    WorkingNote newInstance = handleNewNotes(mPendingHandleIntent);
                    setWorkingNote(newInstance, true);
                    showLoadingData(false);
                    onChangeFontStyle();
                    // Audio-typed intents and intents carrying the call-date extra are handled
                    // after the new note is set, so their data goes into that note.
                    if (mPendingHandleIntent != null && ("text/audio".equals(mPendingHandleIntent.getType()) || mPendingHandleIntent.hasExtra("com.miui.notes.call_date"))) {
                        handleIntentData(mPendingHandleIntent);
                    }
                    saveDoodle();
                }
            });
        } else {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (mWorkingNoteFromRestore != null) {
                        // Finishes a recording whose file name came after the note was saved. The
                        // note matches if its id equals TempAudio.ID and its content equals the
                        // snapshot with the empty sound tag replaced by a space. Example: a
                        // snapshot of x<sound fileid="" />, an AUDIO_NAME of f1 and saved content
                        // "x " become x<sound fileid="f1" />, which is then saved.
                        if (TempAudio.ID == mWorkingNoteFromRestore.getNoteId() && TempAudio.AUDIO_NAME != null && TempAudio.CONTENT != null && TempAudio.CONTENT.replace("<sound fileid=\"\" />", " ").equals(mWorkingNoteFromRestore.getContent())) {
                            mWorkingNoteFromRestore.setWorkingText(TempAudio.CONTENT.replace("fileid=\"\"", "fileid=\"" + TempAudio.AUDIO_NAME + "\""));
                            mWorkingNoteFromRestore.saveNote(true);
                        }
                        setWorkingNote(mWorkingNoteFromRestore, false);
                        // Cleared so the restored note is applied only once.
                        mWorkingNoteFromRestore = null;
                    } else {
                        handleIntentData(mPendingHandleIntent);
                        onChangeFontStyle();
                    }
                    saveDoodle();
                }
            });
        }

        getView().post(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Browse mode keeps the input method from taking focus and disables editing.
                // Otherwise both are turned back on.
                if (UIUtils.isBrowseMode(getActivity())) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    setEnableEdit(false);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    setEnableEdit(true);
                }
            }
        });
        mEditorWebView.setConsumeTouch(false);
    }

    @Override
    protected void initToolbarController(View fragmentView) {
        mEditToolbarController = createToolBarController(fragmentView.findViewById(R.id.editor_mode_tool_group));
        mEditToolbarController.setOnThemeChosenListener(mThemeChosenListener);
        mEditToolbarController.setExternalClickListener(mToolbarClickListener);
    }

    protected void initKeyboardHelper() {
        // Uses mEditToolbarController, so the toolbar controller must exist before this runs.
        mIsInFullScreenMode = UIUtils.isInFullWindowGestureMode(getActivity());
        mEditToolbarController.updateNavigationHeight(mNavigationBarHeight);
        mEditToolbarController.updateLayout();

        mEditKeyboardHelper = new KeyboardHelper(mContentView, getActivity().getWindow().getDecorView(), new KeyboardPaddingProcessor() {

            // Reused on every inset pass so the frame lookup does not allocate.
            private Rect windowVisiableFrame = new Rect();

            @Override
            public void onKeyboardHeightChanged(View view, WindowInsets windowInsets, int oldHeight, int newHeight) {
                super.onKeyboardHeightChanged(view, windowInsets, oldHeight, newHeight);
            }

            @Override
            public void onKeyboardHeightChangedEnd(View view, WindowInsets windowInsets, int newHeight) {
                // When a keyboard animation ends with the keyboard hidden, bottom padding is
                // forced to 0 through the base implementation, skipping the navigation-bar
                // adjustment below.
                super.onKeyboardHeightChangedEnd(view, windowInsets, newHeight);
                if (!mIsKeyboardVisible) {
                    super.updateViewPaddingBottom(view, windowInsets, 0);
                }
            }

            @Override
            protected void updateViewPaddingBottom(View view, WindowInsets windowInsets, int rawVisibleBottomInset) {
                if (!PhoneHybridNoteEditFragment.this.isAdded()) {
                    // 已detach的fragment不再处理
                    return;
                }
                Activity activity = PhoneHybridNoteEditFragment.this.getActivity();

                if (activity != null && activity.isInMultiWindowMode()) {
                    if (UIUtils.isAboveAndroidR()) {
                        boolean isKeyboardVisible = KeyboardHelper.isKeyboardVisibleInMultiWindowMode(activity);
                        if (mIsKeyboardVisible != isKeyboardVisible) {
                            onKeyboardVisibleChanged(isKeyboardVisible);
                        }
                    } else if (!UIUtils.isSmallWindowMode(activity)) {
                        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowVisiableFrame);
                        // In split screen below R, only the bottom window with a visible
                        // navigation bar loses the bar height.
                        if (UIUtils.isInMultiScreenBottom(activity, windowVisiableFrame) && !mIsInFullScreenMode) {
                            rawVisibleBottomInset -= mNavigationBarHeight;
                        }
                    }
                } else {
                    if (UIUtils.isAboveAndroidR()) {
                        rawVisibleBottomInset -= mNavigationBarHeight;
                        boolean isKeyboardVisible = KeyboardHelper.isKeyboardVisibleInMultiWindowMode(activity);
                        if (mIsKeyboardVisible != isKeyboardVisible) {
                            onKeyboardVisibleChanged(isKeyboardVisible);
                        }
                    } else {
                        // 导航栏遮盖底部view的高度
                        if (!mIsInFullScreenMode) {
                            rawVisibleBottomInset -= mNavigationBarHeight;
                        }
                        if (rawVisibleBottomInset <= 0) { // 过滤掉多次隐藏
                            if (mIsKeyboardVisible) {
                                onKeyboardVisibleChanged(false);
                            }
                        } else {
                            if (!mIsKeyboardVisible) {
                                onKeyboardVisibleChanged(true);
                            }
                        }
                    }
                }

                super.updateViewPaddingBottom(view, windowInsets, rawVisibleBottomInset);
            }
        });
        mEditKeyboardHelper.setForceMode(false);
    }


    @Override
    protected void doneEdit() {
        // Recording is stopped before the base class ends editing, so the audio is finalized and
        // saved.
        Log.i(TAG, "doneEdit, mIsRecording: " + mIsRecording);
        if (mIsRecording) {
            stopRecord();
        }

        super.doneEdit();
    }

    @Override
    public boolean isNoteCreated() {
        return mIsEditNotes;
    }

    @Override
    protected void onTitleMode() {
        // Leaving for the title field ends any recording first.
        if (mIsRecording) {
            stopRecord();
        }
        super.onTitleMode();
    }

    @Override
    protected void updateRecordMode() {
        super.updateRecordMode();

        // Open dialogs and panels are closed before the record panel opens.
        dismissAllDialogOrPanel();
        startRecord();
    }

    @Override
    protected void closeEditActivity() {
        updateActionMode(EditorActionMode.VIEW, false);
        super.closeEditActivity();
    }

    @Override
    public void onLoadDataFailed() {
        super.onLoadDataFailed();
        View fragmentView = getView();
        if (fragmentView != null) {
            fragmentView.post(() -> {
                if (isAdded()) {
                    Log.i(TAG, "Fail to load note, Back!");
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            });
        }
    }

    @Override
    protected boolean handleIntentData(Intent intent) {
        boolean audioMode = super.handleIntentData(intent);
        // The delay flag is passed to the toolbar and then cleared, so it takes effect for one
        // intent only.
        mEditToolbarController.setNeedDelayShowInput(mNeedDelayShowInput);
        mNeedDelayShowInput = false;
        return audioMode;
    }

    @Override
    public void onNetworkStateChanged(boolean available) {
        super.onNetworkStateChanged(available);
        // Speech recognition follows connectivity. The toast shows only while the fragment is
        // attached.
        if (mRecordAiTask != null) {
            mRecordAiTask.setNetWorkValid(available);
            if (available) {
                mRecordAiTask.startEngine();
            } else {
                mRecordAiTask.stopEngine();
            }
        }
        if (!available && isAdded()) {
            Toast.makeText(NoteApp.getInstance(), R.string.audio_toast_network_is_not_available, Toast.LENGTH_SHORT).show();
        }
    }


    private void startRecord() {
        // mIsRecording is set before startRecordTask, so a failed start can call stopRecord. That
        // call toggles the record panel back and resets the state.
        mEditToolbarController.onEditContentMode(false, false);
        mEditToolbarController.toggleAudioRecordPanel();

        mIsRecording = true;
        startRecordTask();
        Utils.hideSoftInput(mEditorWebView);
    }

    private void stopRecord() {
        // The panel toggle pairs with the one in startRecord. The editor always ends up in view
        // mode.
        mEditToolbarController.toggleAudioRecordPanel();
        mEditToolbarController.onViewMode(true);
        mIsRecording = false;
        stopRecordTask();
        mEditToolbarController.resetRichTextStatus();

        updateActionMode(EditorActionMode.VIEW, true);
    }

    //开始录音
    private void startRecordTask() {
        // When the dual-screen PC activity is alive, a pending handler message 1 is dropped before
        // recording starts.
        if (DualScreenManager.getInstance().isPcActivityLiving()) {
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
        }
        if (mRecordAiTask == null) {
            mRecordAiTask = new SpeechRecognitionTaskImp(NoteApp.getInstance(), "mp3", this);
        }
        mEditToolbarController.startAudioInput();
        // Ticks every second until MAX_RECORD_TIME runs out.
        if (mAudioRecordTimer == null) {
            mAudioRecordTimer = new CountDownTimer(MAX_RECORD_TIME, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    onAudioTimerTick(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    onAudioTimerFinish();
                }
            };

        }
        mAudioRecordTimer.start();

        // The callback is created once and reused. initNetWorkState refreshes its state before
        // availability is read.
        if (mNetworkCallback == null) {
            mNetworkCallback = new NetworkCallbackImpl(new NetworkCallbackImpl.NetworkCall() {
                @Override
                public void onAvailable() {
                    if (mRecordAiTask != null) {
                        mRecordAiTask.setNetWorkValid(true);
                        mRecordAiTask.startEngine();
                    }
                }

                @Override
                public void onLost() {
                    if (mRecordAiTask != null) {
                        mRecordAiTask.setNetWorkValid(false);
                        mRecordAiTask.stopEngine();
                        Toast.makeText(NoteApp.getInstance(),
                                NoteApp.getInstance().getResources().getString(R.string.audio_toast_network_is_not_available),
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        mNetworkCallback.initNetWorkState();
        boolean isNetworkAvailable = mNetworkCallback.isNetWorkAvailable();

        Log.d(TAG, "isNetworkAvailable " + isNetworkAvailable);

        // The network listener is registered only when speech recognition runs. stopRecordTask
        // checks the same condition before unregistering.
        if (!mRecordAiTask.isSkipSpeechRecognition()) {
            registerNetWorkListener();
            if (!isNetworkAvailable) {
                //网络不可用时提示
                Toast.makeText(NoteApp.getInstance(),
                        NoteApp.getInstance().getResources().getString(R.string.audio_toast_network_is_not_available),
                        Toast.LENGTH_LONG).show();
            }
        }

        // Keeps the screen on during recording. stopRecordTask clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // If start fails, the failure is logged and the recording UI and state are rolled back.
        try {
            mRecordAiTask.setNetWorkValid(isNetworkAvailable);
            mRecordAiTask.start();
            mIsWarned = false;
        } catch (MibrainException e) {
            Log.e(TAG, "Fail to start record task!");
            stopRecord();
            return;
        }

        asyncSaveNote();
        FloatWindowManagerService.setRecordState(true);
    }

    private void onAudioTimerTick(long millisUntilFinished) {
        // Ticks after detach are ignored.
        if (!isAdded()) {
            return;
        }
        if (!mIsWarned && millisUntilFinished <= LAST_WARRING_TIME) {
            mIsWarned = true;
            if (mEditorMaskView != null) {
                mEditorMaskView.addView(getAudioCountDownView());
            }
        }

        if (mIsWarned) {
            // Rounds up to whole seconds. 9,400 ms gives floor(9.4)+1 = 10, and 400 ms gives 1.
            int remainder = (int) Math.floor((double) millisUntilFinished / 1000) + 1;
            if (mCountDownView != null) {
                mCountDownView.setText(Utils.obtainLocalInteger(remainder, R.plurals.record_last_ten_seconds_reminder));
            }
        }
    }

    private void stopRecordTask() {
        Log.i(TAG, "stopRecordTask");
        // The timer and screen flag are cleared only when a task exists.
        FloatWindowManagerService.setRecordState(false);
        if (mRecordAiTask != null) {
            mRecordAiTask.shutdownNow();
            if (!mRecordAiTask.isSkipSpeechRecognition()) {
                unRegisterNetWorkListener();
            }
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mIsWarned = false;
            if (mAudioRecordTimer != null) {
                mAudioRecordTimer.cancel();
                mAudioRecordTimer = null;
            }
        }

        mEditToolbarController.stopAudioInput();

        // Saves, then keeps the note id and rich text in TempAudio. onReceiveTaskResult and
        // onPagePrepared use that snapshot to check whether the content has changed since
        // recording.
        saveNote(true);

        if (mWorkingNote != null && mNoteRichEditor != null) {
            TempAudio.ID = mWorkingNote.getNoteId();
            CharSequence charSequence = mNoteRichEditor.getRichTextData();
            if (charSequence != null) {
                TempAudio.CONTENT = charSequence.toString();
            } else {
                TempAudio.CONTENT = "";
            }
        }
    }

    @Override
    protected void checkEditEnable() {
        // In browse mode, handler message 8 is scheduled after 400 ms unless one is already
        // pending. Leaving browse mode cancels it.
        if (UIUtils.isBrowseMode(getActivity())) {
            if (!mHandler.hasMessages(8)) {
                mHandler.sendEmptyMessageDelayed(8, 400L);
            }
            if (getActivity() != null) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            setEnableEdit(false);
        } else {
            mHandler.removeMessages(8);
            if (getActivity() != null) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            setEnableEdit(true);
        }
    }

    private void onAudioTimerFinish() {
        if (mEditorMaskView != null) {
            // Removes every view in the mask, including the countdown bubble, before stopping.
            mEditorMaskView.removeAllViews();
        }
        if (mIsRecording) {
            stopRecord();
        }
        updateActionMode(EditorActionMode.VIEW, true);
    }



    protected View getAudioCountDownView() {
        // A new TextView is built on each call and kept in mCountDownView for the tick updates.
        // The Rect is empty, so topMargin is 0.
        if (getActivity() == null) {
            return null;
        }
        mCountDownView = new TextView(getActivity());
        LinearLayout.LayoutParams reminderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Rect rect = new Rect();

        reminderParams.topMargin = (rect.bottom - rect.top) / 2;
        mCountDownView.setLayoutParams(reminderParams);
        mCountDownView.setBackground(getActivity().getResources().getDrawable(R.drawable.countdown_view_backgound));
        mCountDownView.setTextColor(getActivity().getResources().getColor(R.color.countdown_view_text_color));
        mCountDownView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.bubble_text_size));

        return mCountDownView;
    }


    @Override
    public void onAsrAppendTextResult(String text, boolean isLast) {
        // Recognized text that arrives after recording stops is dropped.
        if (mIsRecording) {
            mEditor.appendAudioText(text, isLast);
        }
    }

    @Override
    public void onAsrSaveAudioFileName(String fileId) {
        Log.i(TAG, "onAsrSaveAudioFileName");
        // Handles the file as a task result, then saves in the background.
        notifyAudioFileSaved(fileId);
    }

    @Override
    public void onAsrMaxAmplitudeUpdate(short amplitude) {
        if (mEditToolbarController != null) {
            mEditToolbarController.updateAudioVolume(amplitude);
        }
    }

    @Override
    public void onReceiveTaskResult(String fileId) {
        Log.i(TAG, "receive audio task result");
        if (null != mEditor && mEditor.getDataId() == TempAudio.ID && mEditor.getRichTextData() != null && mEditor.getRichTextData().toString().equals(TempAudio.CONTENT)) {
            mEditor.insertAudioEnd(fileId);
            saveNote(true);
            if (mWorkingNote != null) {
                mWorkingNote.setWorkingText(TempAudio.CONTENT.replace("fileid=\"\"", "fileid=\"" + fileId + "\""));
                mWorkingNote.saveNote(true);
                if (mIsStop) {
                    updateEditor(true);
                }
            }
        } else {
            TempAudio.AUDIO_NAME = fileId;
            if (mWorkingNote != null && mEditor != null && mEditor.getDataId() == TempAudio.ID && mEditor.getRichTextData() != null && TempAudio.CONTENT.replace("<sound fileid=\"\" />", " ").equals(mEditor.getRichTextData().toString())) {
                mWorkingNote.setWorkingText(TempAudio.CONTENT.replace("fileid=\"\"", "fileid=\"" + fileId + "\""));
                mWorkingNote.saveNote(true);
                updateEditor(true);
            }
        }

    }

    protected void notifyAudioFileSaved(String audioName) {
        onReceiveTaskResult(audioName);
        asyncSaveNote();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.hybrid_note_edit_layout;
    }

    @Override
    public boolean isSupportRecordTaskWorker() {
        return true;
    }



    private void registerNetWorkListener() {
        // The connectivity service is looked up once. The callback is registered with a default
        // request and only after startRecordTask has created it.
        if (mConnMgr == null) {
            mConnMgr = (ConnectivityManager) NoteApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (mConnMgr != null && mNetworkCallback != null) {
            mConnMgr.registerNetworkCallback(
                    new NetworkRequest.Builder().build(),
                    mNetworkCallback);
        }
    }


    private void unRegisterNetWorkListener() {
        if (mConnMgr != null && mNetworkCallback != null) {
            mConnMgr.unregisterNetworkCallback(mNetworkCallback);
        }
    }

    @Override
    protected void showDualScreenEditTipDialog() {
        // Skipped when detached or already showing. The dialog cannot be cancelled: continue does
        // nothing, and close reports edit state 3.
        if (!isAdded()) {
            return;
        }
        if (mDualScreenEditTipDialog != null && mDualScreenEditTipDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.note_dual_screen_dialog_title));
        builder.setMessage(getString(R.string.note_dual_screen_dialog_content));
        builder.setNegativeButton(getString(R.string.dialog_button_continue_work), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton(getString(R.string.dialog_button_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyEditUiState(3);
            }
        });

        mDualScreenEditTipDialog = builder.create();
        mDualScreenEditTipDialog.show();

    }

    @Override
    protected void updateNoteFromDualScreen() {
        long id = mWorkingNote.getNoteId();
        if (mHandler.hasMessages(1)) {
            mHandler.removeMessages(1);
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(Intent.EXTRA_UID, id);
        EventController.getInstance().sendEvent(4, id);
        mLoadTask = new BaseNormalNoteEditFragment.ViewNoteLoadTask(intent, mWorkingNote.getNoteId());
        mLoadTask.commit();
        updateActionMode(EditorActionMode.VIEW, false);
    }

    @Override
    public void setWindowsOnFocus() {
        // In edit mode with the keyboard hidden, the keyboard is shown after 100 ms, once the
        // window has focus.
        if (mActionMode == EditorActionMode.EDIT && !mIsKeyboardVisible) {
            mHandler.postDelayed(() -> Utils.showSoftInput(mEditorWebView), 100);
        }
    }
}
