/*
 * Edits one note at a time in the large-screen layout, on top of a web-view based rich editor: it
 * turns navigation entities and intents into note load tasks, swaps between a blank placeholder
 * and the editor, and follows responsive, split and navigator changes to set margins and toolbar
 * layout. refreshNote and loadNoteFromEntity put a pending intent in mPendingHandleIntent, and
 * handleIntentData turns it into a view, edit or send load task kept in mLoadTask. Voice input
 * runs through either a meeting recognition task or a single speech task, chosen by the static
 * USE_MEETING_AUDIO, with a countdown timer, a network callback and a screen-on flag that
 * startRecordTask sets up and stopRecordTask tears down. mWorkingNote, mActionMode and
 * mIsRecording are read almost everywhere, and a recording is always stopped before a different
 * note is loaded. A refreshNote that arrives before the fragment is added is stored and replayed
 * in onViewInflated.
 */
package com.miui.pad.feature.notes.commonedit;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.record.SpeechRecognitionListener;
import com.miui.common.record.SpeechRecognitionTask;
import com.miui.common.record.SpeechRecognitionTaskImp;
import com.miui.common.stat.NotesTextStat;
import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.DualScreenManager;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.NetworkCallbackImpl;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import miui.util.async.TaskManager;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.common.view.IPopMenu;
import com.miui.doodle.DoodleApplication;
import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.hybirdeditor.TempAudio;
import com.miui.hybirdeditor.jsbridge.EmbedElementInfoBean;
import com.miui.hybirdeditor.jsbridge.HybridEditorScriptInterface;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.basefeature.noteedit.ColumnsHybridNoteEditFragment;
import com.miui.notes.component.noteedit.IBaseNoteEditToolbarController;
import com.miui.notes.component.noteedit.INoteEditToolBar;
import com.miui.notes.editor.ReadOnlyActionListener;
import com.miui.notes.feature.noteedit.CommonNoteEditToolBarController;
import com.miui.notes.feature.noteedit.NoteFolderHeader;
import com.miui.notes.home.PrivateNotesNaviActivity;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.store.NoteStore;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.BaseActionBarController;
import com.miui.notes.ui.BaseDragListener;
import com.miui.notes.ui.EventController;
import com.miui.notes.ui.view.INoteInfoHeader;
import com.miui.notes.ui.widget.SharePopupGroup;
import com.miui.pad.feature.notes.meeting.MeetingRecognitionListener;
import com.miui.pad.feature.notes.meeting.MeetingRecognitionTask;
import com.miui.pad.feature.notes.meeting.MeetingRecognitionTaskImp;
import com.miui.pad.feature.notes.share.PadSnsEditActivity;
import com.miui.richeditor.EditorActionMode;
import com.miui.richeditor.OnKeyDownAndShortCutListener;
import com.miui.richeditor.theme.Theme;
import com.xiaomi.ai.mibrain.MibrainException;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;
import miuix.appcompat.app.AlertDialog;
import miuix.navigator.Navigator;
import miuix.os.Build;
import miuix.responsive.map.ScreenSpec;

/**
 * Also implements the speech listener callbacks itself, further down, but startRecordTask hands
 * each new speech task a SpeechRecognitionImpl wrapper that holds this fragment weakly.
 */
public class PadHybridNoteEditFragment extends ColumnsHybridNoteEditFragment implements SpeechRecognitionListener {
    private static final String TAG = "Notes:PadHybridNoteEditFragment";

    /**
     * Five minutes, 300,000 ms: the countdown length when the single speech recognition path
     * records.
     */
    private static final long MAX_RECORD_TIME = TimeUnit.SECONDS.toMillis(5 * 60);
    /**
     * Ten seconds, 10,000 ms: once the countdown has this much or less left, onAudioTimerTick adds
     * the remaining-seconds bubble over the editor.
     */
    private static final long LAST_WARRING_TIME = TimeUnit.SECONDS.toMillis(10);
    /**
     * One hour, 3,600,000 ms: the countdown length when meeting audio is used.
     */
    private static final long MAX_MEETING_RECORD_TIME = TimeUnit.SECONDS.toMillis(60 * 60);
    /**
     * Static, so every instance shares it; onCreate sets it to true only on non-international
     * builds, and isUseMeetingAudio returns it to pick the meeting or single speech path
     * throughout recording.
     */
    private static boolean USE_MEETING_AUDIO = true;
    /**
     * Drop handler for the blank placeholder; initView gives it this fragment, and showBlankView
     * swaps it with mBlockDragListener depending on folder and search query.
     */
    private BlankViewDragListener mBlankViewDragListener = new BlankViewDragListener(0);

    private View mContentView;
    /**
     * Reported through isNoteCreated; set true when a fresh note is being opened (a new-note
     * entity or an edit intent that is not the last call note) and cleared on view and send
     * intents, after saving state and when the view is destroyed.
     */
    protected boolean mIsNoteCreated = false;

    /**
     * A refreshNote call that came in before the fragment was added; onViewInflated runs it once
     * and then clears it.
     */
    protected Runnable mPendingRefreshNoteTask = null;
    /**
     * Set by refreshNote while recording when a different or newer note arrives, so that load can
     * be run after the recording stops.
     */
    protected Runnable mPendingDataLoadTask = null;
    protected final String KEY_EDIT_MODE = "key_edit_mode";
    /**
     * The same object later stored as the edit toolbar controller; kept here with this type for
     * the bold, italic, underline and similar shortcuts and for closing popups in onStop.
     */
    private IBaseNoteEditToolbarController mBarController;
    private View mBlankView;

    /**
     * Set by createNewDoodle; when true, onDestroy keeps the save task alive and resets the flag
     * instead of killing the task.
     */
    private boolean mWillBackFromInsertImage = false;
    /**
     * Set when action 11 is notified; like mWillBackFromInsertImage it spares the save task in
     * onDestroy once and is then reset.
     */
    private boolean mWillConvertToMindNote = false;
    /**
     * Deferred call of setNeedListenKeyboard(false), made by forbidListenKeyboardOnLeave when the
     * keyboard is still up as the doodle editor opens.
     */
    protected Runnable mPendingDisableListenKeyboardTask = null;
    /**
     * Set once the view is inflated and never reset in this class; handleIntentData treats it like
     * a note change, so a view intent reloads content even for the note already shown.
     */
    boolean viewCreate = false;
    /**
     * True from onStop until the next onStart; onStart uses it to reload excerpted content, and
     * onReceiveTaskResult uses it to refresh the editor after patching the audio file name.
     */
    private boolean mHasInBg = false;
    /**
     * Raised by the input method change broadcast so the next keyboard-hidden report is read as an
     * input method switch and ignored, not as the keyboard really closing.
     */
    boolean isInputMethodChanged = false;
    private InputMethodManager mInputMethodManager;
    /**
     * Last input method subtype seen; a hidden report carrying a different subtype is taken as a
     * subtype switch and does not mark the keyboard hidden.
     */
    private InputMethodSubtype currentInputMethodSubtype;
    /**
     * Panel used in meeting-audio mode; its callbacks start the record task, toggle translation
     * and mode, add flags and stop recording.
     */
    protected CommonPadNoteAudioController mEditAudioController;
    /**
     * Single or meeting mode chooser built on each mode click; onResume, configuration changes and
     * dismiss close it if it is still open.
     */
    protected RecordModeChooserMenu mRecordModeChooserMenu;

    @Override
    protected HybridEditorScriptInterface createJsBridge() {
        // The page script bridge is created with this fragment and the value 0.
        return new HybridEditorScriptInterface(this, 0);
    }


    /**
     * Fold devices get the fold action bar controller, all others the pad one, each built with
     * this fragment for both arguments; many methods cast the result to
     * ActionBarWithNaviController, so each choice here must be of that type.
     */
    @Override
    protected BaseActionBarController createHeaderBarController(View actionBarView) {
        if (RomUtils.isFoldDevice()) {
            return new FoldActionBarController(this, this);
        } else {
            return new PadActionBarController(this, this);
        }
    }

    /**
     * Builds the common toolbar controller over the editor and keeps it in mBarController; when
     * the toolbar shows, the content view's bottom margin becomes the toolbar height so text is
     * not covered, and when it hides the margin returns to 0.
     */
    @Override
    protected IBaseNoteEditToolbarController createToolBarController(View rootView) {
        mBarController = new CommonNoteEditToolBarController(getActivity(), rootView, mEditor);
        mBarController.setOnVisibleChangedListener(new INoteEditToolBar.OnVisibleChangedListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (mContentView != null) {
                    FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
                    layoutParam.bottomMargin = visible ? NoteApp.getInstance().getResources().getDimensionPixelSize(R.dimen.notes_edit_toolbar_height) : 0;
                    mContentView.setLayoutParams(layoutParam);
                }
            }
        });
        return mBarController;
    }

    @Override
    public boolean isBlankViewShow() {
        // Blank counts as shown either when showBlankView flagged it or when no note is loaded at
        // all, so a fragment without a note always reports blank.
        return mIsShowBlank || mWorkingNote == null;
    }

    @Override
    protected INoteInfoHeader createNoteExtraInfoController(View actionBarView, View mNestedHeaderLayout) {
        // actionBarView is not used; the folder header is built inside the nested header layout.
        return new NoteFolderHeader(getContext(), mNestedHeaderLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // The page-prepared flag and the working note are cleared before super.onCreate runs, so
        // this instance starts with no note and an unprepared page.
        mPagePrepare = false;
        mWorkingNote = null;
        super.onCreate(savedInstanceState);
        // Recomputed on each create because the field is static; international builds take the
        // single speech recognition path.
        USE_MEETING_AUDIO = !Build.IS_INTERNATIONAL_BUILD;
        // A fragment rebuilt from saved state has no insert-image return pending, so onDestroy
        // will kill the save task normally.
        if (mIsFromRebuild) {
            mWillBackFromInsertImage = false;
        }

        // A folder click anywhere in the app stops an ongoing recording; the isAdded check drops
        // events that arrive while the fragment is detached.
        LiveDataEventBus.with("folderClick").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                if (isAdded()) {
                    if (mIsRecording) {
                        stopRecord();
                    }
                }

            }
        });
    }

    @Override
    public void onUpdateArguments(Bundle newArguments) {
        super.onUpdateArguments(newArguments);

        // New arguments mean the user picked a note in the list, so the navigator is asked to take
        // focus before the note is compared.
        if (Navigator.get(this) != null) {
            Navigator.get(this).requestFocus(true);
        }


        Log.d(TAG, "Detail newArguments:" + newArguments);

        if (newArguments != null) {
            NoteLoadDataEntity noteLoadDataEntity = (NoteLoadDataEntity) newArguments.getSerializable("entity");

            // do not reload same data
            if ((!mInSearchMode || mHandler.hasMessages(1)) && mWorkingNote != null && noteLoadDataEntity != null && noteLoadDataEntity.getNoteId() == mWorkingNote.getNoteId()) {
                Log.d(TAG, "PadDetailFragment onUpdateArguments: no need reload notes. ");
            } else {
                // A null entity also lands here, and refreshNote then clears the editor to the
                // empty state.
                refreshNote(noteLoadDataEntity, false);
            }
        }
    }


    @Override
    public void onViewInflated(View view, Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);

        viewCreate = true;
        // Home button visibility depends on the navigator mode and fold settings, so it is set as
        // soon as the action bar controller exists.
        updateHomeButtonState(mScreenSpec);
        ((ActionBarWithNaviController) mActionBarController).setNaviState(true);
        // Forgets the current theme; updateToolBarLayout reapplies a theme to a rebuilt toolbar
        // only when this is non-null.
        this.mCurrentTheme = null;
        if (getActivity() != null) {
            updateSoftInputMode(getActivity());
        }

        // Each local data-update broadcast reloads the working note from the store through
        // updateWorkingNoteFromOuter; the receiver is removed again in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.miui.notes.editor.dataUpdate");
        mLocalBroadcastManager.registerReceiver(mDataUpdateTaskReceiver, intentFilter);
        // When saved state was restored, neither the pending intent nor the argument entity is
        // handled, so they cannot load over the restored note.
        boolean handleBySavedInstance = handleInstanceState(savedInstanceState);
        if (!handleBySavedInstance) {
            preHandleIntent(mPendingHandleIntent);
        }
        // Replays a refreshNote that arrived before the fragment was added, then drops it so it
        // runs only once.
        if (mPendingRefreshNoteTask != null) {
            mPendingRefreshNoteTask.run();
            mPendingRefreshNoteTask = null;
        }

        initKeyboardHelper();
        // Loads the note named by the entity in the fragment arguments, the same path
        // onUpdateArguments uses for later selections.
        if (!handleBySavedInstance && getArguments() != null) {
            refreshNote((NoteLoadDataEntity) getArguments().getSerializable("entity"), false);
        }
        // A restored note with empty title and content in navigator mode C is treated as a new
        // note: the activity intent is handled again and the argument entity reloaded.
        if (mWorkingNoteFromRestore != null && TextUtils.isEmpty(mWorkingNoteFromRestore.getContent()) && TextUtils.isEmpty(mWorkingNoteFromRestore.getTitle()) && Navigator.get(this).getNavigationMode() == Navigator.Mode.C) {
            mIsNoteCreated = true;
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                mPendingHandleIntent = intent;
                preHandleIntent(mPendingHandleIntent);
            }
            if (getArguments() != null) {
                refreshNote((NoteLoadDataEntity) getArguments().getSerializable("entity"), false);
            }
        }
        Log.d(TAG, "mNeedHandleInput: " + mNeedHandleInput);
        // Keyboard show and hide reports from the shared view model are filtered in
        // keyBoardShowStatusChange before they change any state.
        homeViewModel.getKeyBoardShowStatus().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                keyBoardShowStatusChange(b);
            }
        });
        homeViewModel.getToEditModeLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {

            }
        });
        // When the view model's current item becomes 1 the navigation state is hidden; any other
        // value does nothing.
        homeViewModel.getCurrentItemLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (mActionBarController != null && integer == 1) {
                    ((ActionBarWithNaviController) mActionBarController).showOrHideNaviState(false);
                }
            }
        });

        // Search taking focus cancels the pending delayed doneEdit posted when the web view lost
        // focus, so moving to search does not end editing.
        homeViewModel.getSearchOnFocusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                if (b) {
                    removeWebFocusChangeCallbacks();
                }

            }
        });

        // Only edit mode reacts. Window focus back with no keyboard shows the soft input after 100
        // ms, checking the mode again then; focus lost with no keyboard ends editing; focus back
        // with the keyboard up only shows the toolbar.
        homeViewModel.getWindowsFocus().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                if (mActionMode == EditorActionMode.EDIT && !mIsKeyboardVisible && b) {
                    mHandler.postDelayed(() -> {
                        if (mActionMode == EditorActionMode.EDIT) {
                            Utils.showSoftInput(mEditorWebView);
                        }
                    }, 100);

                } else if (mActionMode == EditorActionMode.EDIT && !b && !mIsKeyboardVisible) {
                    doneEdit();
                } else if (mActionMode == EditorActionMode.EDIT && b) {
                    mEditToolbarController.show();
                }
            }
        });
        // Input method changes are watched on the activity and unregistered in onDestroyView; the
        // current subtype is taken as the baseline that keyBoardShowStatusChange compares against.
        IntentFilter filter = new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED);
        getActivity().registerReceiver(mInputMethodChangeReceiver, filter);
        mInputMethodManager = (InputMethodManager) NoteApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        currentInputMethodSubtype = mInputMethodManager.getCurrentInputMethodSubtype();
    }

    private BroadcastReceiver mInputMethodChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_INPUT_METHOD_CHANGED)) {
                Log.d(TAG, "input method changed");
                isInputMethodChanged = true;
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Cleared after the state is written, so the fragment no longer reports a newly created
        // note once its state has been saved.
        mIsNoteCreated = false;
    }

    /**
     * Filters keyboard reports before acting. Example: subtype A stored, hide reported with
     * subtype B, so B is stored and nothing else changes; hide reported again with A, so the
     * keyboard is marked hidden and the editor and panels are updated.
     */
    private void keyBoardShowStatusChange(boolean showStatus) {
        if (!isAdded()) {
            return;
        }
        // Local copy that shadows the field of the same name; the field is only updated on the
        // branches below.
        InputMethodSubtype currentInputMethodSubtype = mInputMethodManager.getCurrentInputMethodSubtype();
        if (!showStatus) {
            // The first hide after an input method change is swallowed, and the flag is reset so a
            // later hide counts.
            if (isInputMethodChanged) {
                isInputMethodChanged = false;
                this.currentInputMethodSubtype = currentInputMethodSubtype;
                return;
            }
            // A null subtype is handled before the equality check, so a null report never replaces
            // the stored subtype.
            if (currentInputMethodSubtype == null) {
                // no subtype reported: keep the current keyboard state
                return;
            }
            if (!Objects.equals(currentInputMethodSubtype, this.currentInputMethodSubtype)) {
                // only the input method subtype was switched, the keyboard is not really hidden
                this.currentInputMethodSubtype = currentInputMethodSubtype;
                Log.d(TAG, "input method subtype changed");
                return;
            }
        } else {
            // Every show report refreshes the stored subtype, giving later hide reports a current
            // baseline.
            this.currentInputMethodSubtype = currentInputMethodSubtype;
        }
        mIsKeyboardVisible = showStatus;
        if (mEditor != null) {
            // External keyboard mode is turned on only when the keyboard shows, a hardware
            // keyboard is enabled and the window is not free-form; a hide always turns it off.
            if (mNeedHandleInput) {
                mEditor.onExternalKeyboardEnable(showStatus
                        && Utils.isExternalKeyboardEnable(getContext())
                        && !UIUtils.isFreeFormScreen(getContext()
                        .getResources().getConfiguration()));
            }
            mEditor.onKeyboardVisibilityChanged(showStatus);
        }

        // Hiding the keyboard while the web view still has focus closes any open dialog or panel
        // along with it.
        if (!showStatus && mEditorWebView != null && mEditorWebView.isFocused()) {
            dismissAllDialogOrPanel();
        }

        // Once the keyboard shows, the nested header is set to close automatically.
        if (showStatus && mNestedHeaderLayout != null) {
            mNestedHeaderLayout.setAutoTriggerClose(true);
        }


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports edit UI state 1 when the fragment resumes while still in an edit action.
        if (isInEditAction()) {
            notifyEditUiState(1);
        }
        // The navigation bar height can change while paused, so the toolbar is given it again and
        // relaid out.
        if (mEditToolbarController != null) {
            mEditToolbarController.updateNavigationHeight(mNavigationBarHeight);
            mEditToolbarController.updateLayout();
        }
        if (mRecordModeChooserMenu != null) {
            mRecordModeChooserMenu.dismiss();
        }

        // reset from out mode to home
        homeViewModel.setToHomeFromOutMode(false);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Back from background with a note that is the excerpt target: the note is reloaded by id,
        // and replaced only when its stored content differs, so text excerpted while away appears.
        if (mWorkingNote != null && mHasInBg && isThisNoteDoExcerpt()) {
            WorkingNote workingNote = WorkingNote.loadNote("_id=" + mWorkingNote.getNoteId(), null);
            if (workingNote.getContent() != null && !workingNote.getContent().equals(mWorkingNote.getContent())) {
                mWorkingNote = workingNote;
                setWorkingNote(mWorkingNote, true);
            }
        }
        // Cleared on every start, so the next onStop decides again whether the fragment went to
        // the background.
        mHasInBg = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A recording never outlives a pause; it is stopped before the UI state is reported.
        if (mIsRecording) {
            stopRecord();
        }
        // Edit UI state 2 is reported on every pause, whatever the current mode.
        notifyEditUiState(2);
        // Edit mode falls back to view on pause, and the editor is told the keyboard is hidden.
        if (isInEditAction()) {
            updateActionMode(EditorActionMode.VIEW, false);
            mEditor.onKeyboardVisibilityChanged(false);
        }
    }

    @Override
    public void onPagePrepared() {
        super.onPagePrepared();
        // Posted to the web view so it runs after this callback returns; resets the zoom and calls
        // saveDoodle once the page is ready, skipped if the editor is gone by then.
        mEditorWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mEditor != null) {
                    mEditor.resetScale();
                    saveDoodle();
                }
            }
        });
    }

    @Override
    public boolean isNoteCreated() {
        return mIsNoteCreated;
    }


    @Override
    public void onStop() {
        super.onStop();

        // Marks the fragment as in the background; onStart and onReceiveTaskResult read this flag.
        mHasInBg = true;
        // Continuous excerpting is resumed when this note is its target, so it carries on while
        // the editor is hidden.
        if (FloatWindowManagerService.isContinuousExcerpt() && isThisNoteDoExcerpt()) {
            FloatWindowManagerService.resumeContinuousExcerpt();
        }
        // Saves right away if needed, then closes toolbar popups so none remain over a stopped
        // screen.
        saveNoteInstantlyIfNeeded();
        mBarController.dismissPopupWindow();

        // In view mode the web view drops focus so it does not keep focus while stopped.
        if (mActionMode == EditorActionMode.VIEW && mEditorWebView != null) {
            mEditorWebView.clearFocus();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Edit mode is left before the empty-note check, so the check runs on a note in view
        // state.
        if (isInEditAction()) {
            updateActionMode(EditorActionMode.VIEW, true);
        }

        deleteEmptyNote();

        FragmentActivity activity = getActivity();
        if (mIsKeyboardVisible && activity != null) {
            Utils.hideSoftInput(activity);
        }
        mIsNoteCreated = false;

        if (getActivity() != null) {
            // Wrapped because unregisterReceiver throws when the receiver is not registered, for
            // example if this runs without onViewInflated having registered it.
            try {
                getActivity().unregisterReceiver(mInputMethodChangeReceiver);
            } catch (Exception e) {
                Log.e(TAG, "onDestroyView, unregisterReceiver error: " + e);
            }

        }
    }

    /**
     * Deletes the working note from the store when isDataEmpty is true; isDataEmpty is false
     * without a note, so mWorkingNote is never null inside the branch.
     */
    private void deleteEmptyNote() {
        if (isDataEmpty()) {
            long[] ids = new long[]{mWorkingNote.getNoteId()};
            NoteStore.delete(NoteApp.getInstance(), ids);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEditorWebView != null) {
            // Drops a pending delayed doneEdit so it cannot run on a destroyed fragment.
            mEditorWebView.removeCallbacks(mFocusChangeRunnable);
        }
        // The save task is killed unless the fragment is leaving for the doodle or image editor or
        // for mind-note conversion; in those cases both flags are reset instead, so the next
        // destroy kills it.
        if (!mWillConvertToMindNote && !mWillBackFromInsertImage) {
            killSaveTask();
        } else {
            mWillConvertToMindNote = false;
            mWillBackFromInsertImage = false;
        }
        // Preloaded doodle data is cancelled and deleted on every destroy.
        DoodleApplication.cancelAndDeletePreloadData();

        // The speech task is destroyed and its countdown cancelled; the timer cancel is wrapped so
        // a failure there does not stop the rest of the teardown.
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

        try {
            // Wrapped for the same reason as the input method receiver: unregistering a receiver
            // that is not registered throws.
            mLocalBroadcastManager.unregisterReceiver(mDataUpdateTaskReceiver);
        } catch (Exception e) {
            Log.e(TAG, "error in onDestroy " + e.toString());
        }
        // The activity intent and any pending intent are rewritten to ACTION_MAIN, so a later
        // handleIntentData no longer matches the view, edit or send branches and the old request
        // is not replayed.
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                intent.setAction(Intent.ACTION_MAIN);
                activity.setIntent(intent);
            }
        }
        if (mPendingHandleIntent != null) {
            mPendingHandleIntent.setAction(Intent.ACTION_MAIN);
        }
        // Folme animations are cleaned for the content, blank, header and web views so no
        // animation keeps running on views of a destroyed fragment.
        Folme.clean(mContentView);
        Folme.clean(mBlankView);
        if (getActionBarController() != null) {
            getActionBarController().resetButtonAnimState();
            if (null != getActionBarController().getHeadInfo()) {
                Folme.clean(getActionBarController().getHeadInfo());
            }
        }
        Folme.clean(mEditorWebView);
    }

    @Override
    public boolean onBackPressed() {
        // Open dialogs or panels are closed and the press is reported as consumed.
        if (!dismissAllDialogOrPanel()) {
            // The toolbar gets the press first; record mode always consumes it and returns to view
            // mode.
            boolean consumed = mEditToolbarController.onBackPressed();
            if (mActionMode == EditorActionMode.EDIT_RECODE) {
                updateActionMode(EditorActionMode.VIEW, true);
                consumed = true;
            }
            // A consumed press that leaves the fragment still in an edit action also drops it back
            // to view mode.
            if (consumed && isInEditAction()) {
                updateActionMode(EditorActionMode.VIEW, true);
            }
            // Nothing consumed it, so the press will leave the editor: media stops, voice pauses
            // and the save task is killed, with the flag telling later teardown it was already
            // killed.
            if (!consumed) {
                mEditor.stopPlayingMedia();
                mEditor.pauseVoice();
                mIsKillSaveTaskBeforeDestroy = true;
                killSaveTask();
            }
            return consumed;
        }
        // Dialogs or panels were open, so closing them was the whole action.
        return true;
    }

    @Override
    public void updateWorkingNoteFromOuter() {
        if (mWorkingNote != null) {
            // Replaces the working note object with a fresh copy from the store and marks it as
            // pad mode; this method does not touch the editor.
            mWorkingNote = WorkingNote.loadNote("_id=" + mWorkingNote.getNoteId(), null);
            mWorkingNote.setInPadMode(true);
        }
    }

    /**
     * Reload started by handleIntentData when a view intent names the note already shown but
     * carries a newer modified time or a different search text; it only applies the search query,
     * never new content.
     */
    class UpdateNoteLoadTask extends NoteLoadTask {
        long noteId;

        UpdateNoteLoadTask(Intent intent, long noteId) {
            super(intent);

            this.noteId = noteId;
        }

        @Override
        protected WorkingNote loadWorkingNote() {
            // Loads by the id passed in, not by anything else in the intent.
            return WorkingNote.loadNote("_id=" + noteId, null);
        }

        @Override
        public void onResult(TaskManager taskManager, WorkingNote result) {
            Log.i(TAG, "onResult UpdateNoteLoadTask");
            // Stops when the note now shown has a different modified date from the loaded copy;
            // the log text calls that a remote save.
            if (mWorkingNote == null || result == null || result.getModifiedDate() != mWorkingNote.getModifiedDate()) {
                Log.i(TAG, "onResult UpdateNoteLoadTask remote save note");
                return;
            }
            Log.i(TAG, "onResult UpdateNoteLoadTask same note");
            // A task that has been replaced in mLoadTask is stale and leaves all state alone.
            if (mLoadTask != this) {
                return;
            }
            mLoadTask = null;
            showLoadingData(false);
            // An empty search clears the query; a new non-empty query is applied and the editor is
            // put in view mode. Example: stored query "a", new "b", so "b" is applied; new "", so
            // the query is cleared.
            if (TextUtils.isEmpty(searchContent)) {
                updateUserQuery("", false);
                mSearchText = "";
            } else if (!TextUtils.isEmpty(searchContent) && !searchContent.equals(mSearchText)) {
                mSearchText = searchContent;
                updateUserQuery(mSearchText, false);
                updateActionMode(EditorActionMode.VIEW, false);
            }
        }

        @Override
        protected WorkingNote parseWorkingNote() {
            // This task never builds a note from intent data, so it returns null.
            return null;
        }
    }

    @Override
    protected boolean handleIntentData(Intent intent) {
        // A null intent counts as handled and changes nothing.
        if (intent == null) {
            return true;
        }
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            // Viewing is not creating, so the created flag is cleared before anything else.
            mIsNoteCreated = false;
            long noteId = getExtraNoteIdFromIntent(intent);
            long folderId = intent.getLongExtra("com.miui.notes.folder_id", 0L);
            // modified_time defaults to Long.MIN_VALUE; then the modified-date test below can
            // never pass, and only a search text change can start the update task.
            long updateModifiedDate = intent.getLongExtra("modified_time", Long.MIN_VALUE);
            // Local that shadows the field; this.mSearchText is the text now shown, this local is
            // the text the intent asks for.
            String mSearchText = getSearchExtraDataKeyFromIntent(intent);
            mFolderId = folderId;
            if (noteId > 0) {
                // noteChange: no note yet or a different id. folderChange: same note but another
                // folder, except folder -4097, which never counts as a change.
                boolean noteChange = (mWorkingNote == null || (mWorkingNote.getNoteId() != noteId));
                boolean folderChange = (mWorkingNote != null && (mWorkingNote.getFolderId() != folderId) && folderId != -4097L);
                // Full reset path. Example: note 5 shown and the intent names note 7, so the
                // toolbar hides, search and action mode clear, header animations reset, the blank
                // view hides and a view load task starts.
                if (noteChange || folderChange || viewCreate) {
                    if (getEditToolBarController() != null) {
                        getEditToolBarController().hide();
                    }
                    this.mSearchText = "";
                    mActionMode = null;
                    getActionBarController().resetButtonAnimState();
                    getActionBarController().resumeHoverEffect();
                    processLastWorkingNote(noteId);
                    showBlankView(false);
                    // A folder-only change keeps the loaded content and only resets the
                    // surrounding UI; content is reloaded for a new note or when viewCreate is
                    // set.
                    if (noteChange || viewCreate) {
                        resetEditContent();
                        mLoadTask = new ViewNoteLoadTask(intent, noteId);
                        mLoadTask.commit();
                    }
                    updateActionMode(EditorActionMode.VIEW, false);
                } else if ((mLoadTask == null || !(mLoadTask instanceof UpdateNoteLoadTask)) && mWorkingNote != null &&
                        (mWorkingNote.getModifiedDate() < updateModifiedDate || !TextUtils.equals(this.mSearchText, mSearchText))) {
                    // Same note with no update task already running and a newer modified time or
                    // other search text: any other running task is cancelled and replaced by the
                    // light update task.
                    if (mLoadTask != null) {
                        mLoadTask.cancel();
                    }
                    mLoadTask = new UpdateNoteLoadTask(intent, noteId);
                    mLoadTask.commit();
                }

            } else {
                // An id of 0 or less clears the editor to the empty state.
                onDataEmpty();
            }
            return true;
        } else if (Intent.ACTION_EDIT.equals(action)) {
            // Edit intents count as a new note unless the call date matches the stored last call
            // note date. Example: call_date 0 gives isLastOne false, so mIsNoteCreated is true.
            handleEditIntent(intent);
            long callDate = intent.getLongExtra("com.miui.notes.call_date", 0);
            boolean isLastOne = (callDate != 0 && callDate == PreferenceUtils.getLastCallNoteData());
            mIsNoteCreated = !isLastOne;
        } else {
            // Other actions go to the base handler; this method still reports them as handled.
            super.handleIntentData(intent);
        }
        return true;
    }

    @Override
    protected boolean handleSendIntent(Intent intent) {
        // Uses -2, the id loadNoteFromEntity treats as a new note, for the note about to be
        // created from the shared data.
        processLastWorkingNote(-2L);
        mIsNoteCreated = false;
        mLoadTask = new HybridSendNoteLoadTask(intent);
        mLoadTask.commit();
        return true;
    }

    /**
     * Gates the external keyboard updates in keyBoardShowStatusChange and onConfigurationChanged;
     * this class only sets it to true.
     */
    private boolean mNeedHandleInput = true;

    @Override
    protected boolean handleEditIntent(Intent intent) {
        // The last working note is processed against the incoming id before the load is set up.
        processLastWorkingNote(getExtraNoteIdFromIntent(intent));
        boolean isPending = intent.getBooleanExtra("is_pending", false);
        this.mIsFromPrivate = getActivity() instanceof PrivateNotesNaviActivity;
        this.mIsFromFloatWindow = intent.getBooleanExtra("is_from_float_window", false);
        if (mIsFromFloatWindow) {
            this.mNeedDelayShowInput = true;
        }
        // The load is wrapped in a runnable: with is_pending false, message 4 is sent and the web
        // view clicked right away; with it true, the task waits for whoever later runs
        // mPendingEditIntentTask.
        mPendingEditIntentTask = new Runnable() {
            @Override
            public void run() {
                showBlankView(false);
                mLoadTask = new PadHybridEditNoteLoadTask(intent);
                mLoadTask.commit();
            }
        };
        if (!isPending) {
            mHandler.sendEmptyMessage(4);
            mEditorWebView.performClick();
        }

        // A float-window launch set mNeedDelayShowInput, and the toolbar is told so it delays
        // showing the keyboard.
        mEditToolbarController.setNeedDelayShowInput(mNeedDelayShowInput);
        return true;
    }

    /**
     * Edit load for this layout: a note missing from the store is built from the intent and
     * announced so the list can select it.
     */
    public class PadHybridEditNoteLoadTask extends EditNoteLoadTask {
        public PadHybridEditNoteLoadTask(Intent i) {
            super(i);
        }

        @Override
        public WorkingNote doLoad() {
            // The stored note is tried first; a note is only built from intent data when the store
            // has none.
            WorkingNote workingNote = loadWorkingNote();
            if (workingNote == null) {
                workingNote = parseWorkingNote();
                if (workingNote != null) {
                    // A newly built note is marked as pad-created, notified with action 10 and its
                    // id, then posted as the selected note so the list shows it without reloading
                    // it here.
                    workingNote.setInPadMode(true);
                    workingNote.createNoteByPad(true);
                    Bundle args = new Bundle();
                    args.putLong("note_id", workingNote.getNoteId());
                    notifyAction(10, args);
                    NoteLoadDataEntity noteLoadDataEntity = new NoteLoadDataEntity(workingNote.getNoteId(), workingNote.getFolderId(), "", 0, workingNote.getModifiedDate(), false);
                    homeViewModel.postSelectNote(noteLoadDataEntity, false);
                }
            }
            return workingNote;
        }

        @Override
        public void onInsertAudio() {
            Activity activity = getActivity();
            // Recording is refused with a toast in multi-window mode; otherwise the
            // permission-checked start runs.
            if (activity != null && activity.isInMultiWindowMode()) {
                Toast.makeText(NoteApp.getInstance(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
            } else {
                startRecordWithCheckFromEditTask();
            }
        }

        @Override
        public void onEnterEdit(WorkingNote note) {
            // No extras: plain edit mode with the flag true. An action_mode extra of EDIT_RECODE
            // starts recording with checks; any other extras give edit mode with the flag false.
            if (intent.getExtras() == null) {
                updateActionMode(EditorActionMode.EDIT, true);
            } else {
                EditorActionMode editMode = (EditorActionMode) intent.getExtras().get("action_mode");
                if (editMode != null && editMode.equals(EditorActionMode.EDIT_RECODE)) {
                    startRecordWithCheckFromEditTask();
                } else {
                    updateActionMode(EditorActionMode.EDIT, false);
                }
            }
        }
    }

    public class HybridSendNoteLoadTask extends SendNoteLoadTask {
        public HybridSendNoteLoadTask(Intent intent) {
            super(intent);
        }

        @Override
        public void onResult(TaskManager taskManager, WorkingNote workingNote) {
            // A null result does nothing, leaving the previous state as it was.
            if (workingNote != null) {
                super.onResult(taskManager, workingNote);
                // The shared note is announced and selected in the list the same way the edit task
                // does for new notes.
                Bundle args = new Bundle();
                args.putLong("note_id", workingNote.getNoteId());
                notifyAction(10, args);
                NoteLoadDataEntity noteLoadDataEntity = new NoteLoadDataEntity(workingNote.getNoteId(), workingNote.getFolderId(), "", 0, workingNote.getModifiedDate(), false);
                homeViewModel.postSelectNote(noteLoadDataEntity, false);
                // Shared text opens in view mode; an empty share opens in edit mode with the
                // keyboard delayed.
                if (!TextUtils.isEmpty(this.sendContent)) {
                    updateActionMode(EditorActionMode.VIEW, true);
                } else {
                    mNeedDelayShowInput = true;
                    updateActionMode(EditorActionMode.EDIT, true);
                }
                // Sets the static flag NotesTextStat.isCreateCommonNote, then hides the blank view
                // if it is showing so the new note is visible.
                NotesTextStat.isCreateCommonNote = true;
                if (isBlankViewShow()) {
                    showBlankView(false);
                }
            }
        }
    }

    @Override
    protected void showSharePopupWindow(Intent shareIntent) {
        // Any share popup still open is closed before a new one is built, so only one exists.
        if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
            mSharePopupWindow.dismiss();
        }
        if (getActivity() != null && getView() != null) {
            // The popup is themed with theme 0 and anchored to the fragment view's visible
            // rectangle, measured just before showing.
            mSharePopupWindow = new SharePopupGroup(getActivity(),
                    UIUtils.inflateView((ViewGroup) getView(), R.layout.share_layout), ResourceManager.getTheme(0));
            Rect rect = new Rect();
            getView().getGlobalVisibleRect(rect);
            mSharePopupWindow.queryInfo(shareIntent);
            // A chosen share target closes the popup and is launched only while the fragment still
            // has an activity and view.
            mSharePopupWindow.setOnIntentSelectedListener(intent -> {
                if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
                    mSharePopupWindow.dismiss();
                }
                if (getActivity() != null && getView() != null) {
                    startActivity(intent);
                }
            });
            mSharePopupWindow.show(rect);
        }
    }

    @Override
    protected void refreshNote(NoteLoadDataEntity noteEntity, boolean reload) {
        // Before attach there is no view to load into, so the call is stored and onViewInflated
        // replays it once.
        if (!isAdded()) {
            // run once the view is inflated
            mPendingRefreshNoteTask = new Runnable() {
                @Override
                public void run() {
                    refreshNote(noteEntity, false);
                }
            };
            return;
        }
        // While recording the same note with no newer time is ignored. Example: recording note 3
        // modified at 100; entity 3 at 100 is dropped; entity 3 at 120 or entity 4 queues the load
        // and triggers the audio button to end the recording.
        if (mIsRecording) {
            if (noteEntity == null || mWorkingNote == null || noteEntity.getNoteId() != mWorkingNote.getNoteId()
                    || noteEntity.getModifiedTime() > mWorkingNote.getModifiedDate()) {
                // the recording is stopped first, the note is loaded afterwards
                mPendingDataLoadTask = new Runnable() {
                    @Override
                    public void run() {
                        refreshNote(noteEntity, false);
                    }
                };
                onAudioButtonClick();
            }
            // Returns in every recording case; the queued load is stored in mPendingDataLoadTask.
            return;
        }
        // Dialogs and panels stay open only when this note is the excerpt target.
        if (mNoteId != FloatWindowManagerService.getExcerptId()) {
            dismissAllDialogOrPanel();
        }
        if (noteEntity != null) {
            try {
                loadNoteFromEntity(noteEntity);
                // Once the page is prepared, the intent that loadNoteFromEntity just stored is
                // handled right away.
                if (mPagePrepare) {
                    handleIntentData(mPendingHandleIntent);
                }
            } catch (Exception e) {
                // Load failures are printed and swallowed, so a bad entity leaves the previous UI
                // in place.
                e.printStackTrace();
            }
        } else {
            // No entity: the pending intent and running load are dropped, excerpting resumes if
            // this note was its target, and the editor is reset.
            mPendingHandleIntent = null;
            if (mLoadTask != null) {
                mLoadTask.cancel();
                mLoadTask = null;
            }
            if (FloatWindowManagerService.isContinuousExcerpt() && isThisNoteDoExcerpt()) {
                FloatWindowManagerService.resumeContinuousExcerpt();
            }
            resetEditContent();
            if (!Navigator.get(this).isContentOpen()) {
                // A throwaway view with the home id goes through the action bar's own click
                // handling, as if home had been tapped while the content is closed.
                View homeView = new View(getContext());
                homeView.setId(miuix.media.R.id.home);
                mActionBarController.onClick(homeView);
            }
            onDataEmpty();
        }
    }

    @Override
    protected void onDataEmpty() {
        super.onDataEmpty();
        // The base empty handling runs first, then the rich editor's data is cleared.
        clearData();
    }

    public void clearData() {
        if (mNoteRichEditor != null) {
            // Empties the rich editor by setting three empty strings and false; does nothing when
            // no rich editor exists.
            mNoteRichEditor.setData("", "", "", false);
        }
    }

    @Override
    public void onPerformAction(int action, Object... args) {
        switch (action) {
            // Action 25 outside recording: editing ends, the style panel and toolbar hide without
            // animation, and the to-home-from-out-mode flag is set.
            case 25:
                if (isAdded()) {
                    if (!mIsRecording) {
                        doneEdit();
                        if (mEditToolbarController != null) {
                            mEditToolbarController.setTextStylePanelVisible(false, false);
                            mEditToolbarController.hideWithoutAnim();
                        }
                        homeViewModel.setToHomeFromOutMode(true);
                    }
                    // During recording the same action stops it and, on non-international builds,
                    // closes the meeting panel or toggles the record panel by the current audio
                    // mode.
                    if (mIsRecording) {
                        stopRecord();
                        mIsRecording = false;
                        if (!RomUtils.isInternationalBuild()) {
                            if (isUseMeetingAudio()) {
                                mEditAudioController.dismiss();
                            } else {
                                mEditToolbarController.toggleAudioRecordPanel();
                            }
                        }
                    }
                }
                break;
            // Actions 30 and 31 open or close the navigator content; recording stops and the
            // keyboard hides first even when the content is already in the wanted state.
            case 30:
                preBeforeOpenOrCloseNavigation();
                if (!Navigator.get(this).isContentOpen()) {
                    setNaviState(true);
                    Navigator.get(this).openContent();
                }
                break;
            case 31:
                preBeforeOpenOrCloseNavigation();
                if (Navigator.get(this).isContentOpen()) {
                    setNaviState(false);
                    Navigator.get(this).closeContent();
                }
                break;
            default:
                super.onPerformAction(action, args);
                break;
        }
    }

    /**
     * Prepares for a navigator change: stops recording, drops web view focus and hides the soft
     * input.
     */
    private void preBeforeOpenOrCloseNavigation() {
        if (mIsRecording) {
            stopRecord();
        }
        mEditorWebView.clearFocus();
        Utils.hideSoftInput(mEditorWebView);
    }

    @Override
    protected void doDeleteNote() {
        Log.i(TAG, "doDeleteNote");
        // With the navigation state open it is toggled first and the delete runs 200 ms later;
        // otherwise the delete runs at once.
        if (mHandler != null && mActionBarController != null
                && ((ActionBarWithNaviController) mActionBarController).getNaviState()) {
            ((ActionBarWithNaviController) mActionBarController).showOrHideNaviState(true);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    deleteNote();
                }
            }, 200);
        } else {
            deleteNote();
        }
    }

    /**
     * Turns a navigation entity into a pending intent: id -2 sets up a new note, any other id a
     * view. Returns false on every path.
     */
    @Override
    protected boolean loadNoteFromEntity(NoteLoadDataEntity entity) {
        if (mBlankView != null) {
            // Hides the blank placeholder at once so it does not show during the load.
            mBlankView.setAlpha(0f);
        }

        // Recreates the single-thread executor when an earlier shutdown left it unable to run new
        // tasks.
        if (mExecutorService.isShutdown()) {
            mExecutorService = Utils.newDiscardPolicySingleThreadExecutor();
        }

        Intent intent = entity.toIntent();
        long noteId = entity.getNoteId();
        // Id -2 means a new note: search, action mode and header animations reset and the editor
        // is cleared before the new intent is prepared.
        if (noteId == -2L) {
            this.mSearchText = "";
            mActionMode = null;
            getActionBarController().resetButtonAnimState();
            getActionBarController().resumeHoverEffect();
            resetEditContent();
            mEditor.clearFocus();
            boolean actionSend = false;
            if (getActivity().getIntent() != null) {
                actionSend = Intent.ACTION_SEND.equals(getActivity().getIntent().getAction());
                // An insert-or-edit launch passes its text/audio type on to the new intent, and
                // the activity intent is reset to ACTION_MAIN so the launch is handled once.
                if ("com.miui.pad.notes.action.INSERT_OR_EDIT".equals(getActivity().getIntent().getAction())) {
                    if ("text/audio".equals(getActivity().getIntent().getType())) {
                        intent.setType("text/audio");
                    }
                    getActivity().getIntent().setAction(Intent.ACTION_MAIN);
                }
            }
            // isLastOne is true only for a non-zero call date that matches the stored last call
            // note date.
            long callDate = intent.getLongExtra("com.miui.notes.call_date", 0);
            boolean isLastOne = (callDate != 0 && callDate == PreferenceUtils.getLastCallNoteData());
            // Not a share: the entity's intent becomes an edit. Example: callDate 0 gives message
            // 4 and mIsNoteCreated true; a matching call date skips message 4 and leaves it false.
            if (!actionSend) {
                intent.setAction(Intent.ACTION_EDIT);
                mPendingHandleIntent = intent;

                if (!isLastOne) {
                    mHandler.sendEmptyMessage(4);
                    mIsNoteCreated = true;
                } else {
                    mIsNoteCreated = false;
                }
            } else {
                // A share keeps a copy of the activity's intent with the entity's folder added,
                // then the activity intent is reset to ACTION_MAIN so the share is not handled
                // again.
                mPendingHandleIntent = new Intent(getActivity().getIntent());
                mPendingHandleIntent.putExtra("com.miui.notes.folder_id", entity.getFolderId());
                if (Intent.ACTION_SEND.equals(getActivity().getIntent().getAction())) {
                    // set action to be main
                    getActivity().getIntent().setAction(Intent.ACTION_MAIN);
                } else {
                    getActivity().setIntent(null);
                }
            }
        } else {
            // An existing note: unless the activity holds a share, the entity's intent becomes a
            // view.
            String action = (getActivity() == null || getActivity().getIntent() == null) ? "" : getActivity().getIntent().getAction();
            boolean isEmptyNote = lastWorkingNoteIsEmpty();

            if (!Intent.ACTION_SEND.equals(action)) {
                intent.setAction(Intent.ACTION_VIEW);
                mPendingHandleIntent = intent;
                // View mode is set now only when this note is not the excerpt target and the
                // previous working note was not empty.
                if (mNoteId != FloatWindowManagerService.getExcerptId() && !isEmptyNote) {
                    updateActionMode(EditorActionMode.VIEW, false);
                }
            }
        }

        // With no load running and the content still at alpha 0, as initView leaves it, the
        // content is shown directly.
        if (mLoadTask == null && mContentView.getAlpha() == 0f) {
            mContentView.setAlpha(1f);
            mContentView.setVisibility(View.VISIBLE);
            mContentView.requestLayout();
        }

        return false;
    }


    @Override
    protected boolean isResponsiveEnabled() {
        // Always true, so responsive layout callbacks reach onResponsiveLayout.
        return true;
    }

    @Override
    public boolean isSupportRecordTaskWorker() {
        // Always true for this fragment.
        return true;
    }

    /**
     * Toggles recording from a shortcut or refresh: while recording it closes whichever panel the
     * audio mode uses and returns to view mode; otherwise it checks there is room for a new
     * element and runs the new or old permission flow.
     */
    private void onAudioButtonClick() {
        if (mIsRecording) {
            if (isUseMeetingAudio()) {
                mEditAudioController.dismiss();
            } else {
                mEditToolbarController.toggleAudioRecordPanel();
            }
            updateActionMode(EditorActionMode.VIEW, true);
        } else {
            if (!mNoteRichEditor.canAddNewElement(63)) {
                onContentOverLength(0);
                return;
            }
            // Marks the request as not coming from the rich text toolbar before the permission
            // flow starts.
            mActionFromToolbarRichText = false;
            if (PermissionUtils.supportNewPermissionStyle()) {
                onClickAudioBtn();
            } else {
                onClickAudioBtnOld();
            }
        }
    }

    /**
     * Older permission flow: permissions still needing a request are collected; with none left it
     * checks for a call and for the record grant before handling the audio CTA request.
     */
    protected void onClickAudioBtnOld() {
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        List<String> permissionsList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (PermissionUtils.shouldOnceRequestPermission(getActivity(), permissions[i])) {
                permissionsList.add(permissions[i]);
            }
        }
        if (permissionsList.size() == 0) {
            // The callers may arrive after detach, so this returns before any toast or dialog
            // needs the activity.
            if (!isAdded()) return;
            if (Utils.isInCommunication(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
            } else if (PermissionUtils.isPermissionNotGranted(NoteApp.getInstance(), Manifest.permission.RECORD_AUDIO)) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
            } else {
                handleAudioCTARequest();
            }
        } else {
            String[] tmps = new String[permissionsList.size()];
            permissionsList.toArray(tmps);
            // The runtime request with code 2 is only made on Android M and later, where runtime
            // permissions exist.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                requestPermissions(tmps, 2);
            }
        }
    }

    public boolean isUseMeetingAudio() {
        return USE_MEETING_AUDIO;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The root view takes the blocking drag listener, so drops outside the editor are not
        // handled as inserts.
        view.setOnDragListener(mBlockDragListener);
        mContentView = view.findViewById(R.id.sv_note_edit);
        // Content starts invisible at alpha 0 and GONE until loadNoteFromEntity or showBlankView
        // reveals it.
        mContentView.setAlpha(0f);
        mContentView.setVisibility(View.GONE);

        mBlankView = view.findViewById(R.id.pad_edit_blank_view);
        // The blank view's drag listener gets this fragment before it is attached to the view.
        mBlankViewDragListener.setEditFragment(this);
        mBlankView.setOnDragListener(mBlankViewDragListener);
    }

    /**
     * Sets up the editor web view, its keyboard shortcuts and the audio panel.
     *
     * @param root inflate root views
     */
    @Override
    protected void initNoteEditor(View root, int editorType) {
        Log.d(TAG, "pad initNoteEditor: " + editorType);
        super.initNoteEditor(root, editorType);
        // The editor web view is put in non-PC mode.
        mEditorWebView.setIsPcMode(false);
        mEditorWebView.setKeyShortCutListener(new OnKeyDownAndShortCutListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (!isAdded()) return false;
                // while recording only ctrl + alt + V is handled
                if (mIsRecording && !(event.hasModifiers(KeyEvent.META_CTRL_ON | KeyEvent.META_ALT_ON) && keyCode == KeyEvent.KEYCODE_V)) {
                    return false;
                }
                // Shortcuts only act while the web view has focus; otherwise the key goes on to
                // the system.
                if (!mEditorWebView.isFocused()) {
                    return false;
                }
                // The toolbar is made unfocusable for the key press and made focusable again in
                // onKeyUp.
                mEditToolbarController.onFocusAble(false);
                // Ctrl+M and Ctrl+N create a mind or normal note; repeats are excluded and presses
                // within 500 ms of the last are ignored, yet the key counts as handled either way.
                if (event.hasModifiers(KeyEvent.META_CTRL_ON) && event.getRepeatCount() == 0) {
                    if (keyCode == KeyEvent.KEYCODE_M) {
                        if (!Utils.isFastClick(0, 500)) {
                            homeViewModel.createMindNote();
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_N) {
                        if (!Utils.isFastClick(0, 500)) {
                            homeViewModel.createNormalNote();
                        }
                        return true;
                    }
                }
                // Insert shortcuts below are allowed by default when there is no editor to ask.
                boolean canInsert = true;
                if (mEditor != null) {
                    canInsert = mEditor.canInsert();
                }
                boolean handle = false;
                // hasModifiers requires exactly the given modifiers, so Shift+Tab outdents, plain
                // Tab indents, and Ctrl+Shift combinations do not match the Ctrl-only switch.
                if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                    if (keyCode == KeyEvent.KEYCODE_TAB) {
                        mEditor.setUndent();
                        handle = true;
                    }
                } else {
                    if (keyCode == KeyEvent.KEYCODE_TAB) {
                        mEditor.setIndent();
                        handle = true;
                    }
                }
                if (event.hasModifiers(KeyEvent.META_CTRL_ON)) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_K:
                            mEditor.setCheckbox();
                            handle = true;
                            break;
                        case KeyEvent.KEYCODE_L:
                            mEditor.setAlignNormal();
                            handle = true;
                            break;
                        case KeyEvent.KEYCODE_R:
                            // Right and center alignment are applied only when not already set,
                            // yet the key is reported handled either way.
                            if (!mEditToolbarController.isRight()) {
                                mEditor.setAlignRight();
                            }
                            handle = true;
                            break;
                        case KeyEvent.KEYCODE_U:
                            mBarController.underline();
                            handle = true;
                            break;
                        // Ctrl+V in title mode returns false to let the web view paste, view mode
                        // swallows it, and other modes use the editor's own paste.
                        case KeyEvent.KEYCODE_V:
                            if (mActionMode == EditorActionMode.EDIT_TITLE) {
                                return false;
                            }
                            if (mActionMode == EditorActionMode.VIEW) {
                                return true;
                            }
                            mEditorWebView.doPaste();
                            handle = true;
                            break;
                        case KeyEvent.KEYCODE_LEFT_BRACKET:
                            mEditor.reduceFontSize();
                            handle = true;
                            break;
                        case KeyEvent.KEYCODE_RIGHT_BRACKET:
                            mEditor.increaseFontSize();
                            handle = true;
                            break;
                        case KeyEvent.KEYCODE_B:
                            mBarController.bold();
                            handle = true;
                            break;
                        case KeyEvent.KEYCODE_C:
                            // With the image popup open, Ctrl+C clicks its copy button instead of
                            // copying text.
                            if (mShowingPopupWindow != null && mShowingPopupWindow.isShowing() && mShowingPopupWindow.getContentView().findViewById(R.id.copy_image) != null) {
                                mShowingPopupWindow.getContentView().findViewById(R.id.copy_image).performClick();
                                return true;
                            }
                            handle = mEditorWebView.doShortcutCopy();
                            break;
                        case KeyEvent.KEYCODE_D:
                            mBarController.strikeThrough();
                            handle = true;
                            break;
                        case KeyEvent.KEYCODE_E:
                            if (!mEditToolbarController.isCenter()) {
                                mEditor.setAlignCenter();
                            }
                            handle = true;
                            break;
                        case KeyEvent.KEYCODE_G:
                            mEditor.setEditorBullet();
                            handle = true;
                            break;
                        case KeyEvent.KEYCODE_H:
                            mBarController.bgHighLight();
                            handle = true;
                            break;
                        case KeyEvent.KEYCODE_I:
                            mBarController.italic();
                            handle = true;
                            break;
                        case KeyEvent.KEYCODE_X:
                            // With the image popup open, Ctrl+X clicks its copy button, then calls
                            // pastePlainText in the page with an empty JSON string.
                            if (mShowingPopupWindow != null && mShowingPopupWindow.isShowing() && mShowingPopupWindow.getContentView().findViewById(R.id.copy_image) != null) {
                                mShowingPopupWindow.getContentView().findViewById(R.id.copy_image).performClick();
                                mEditorWebView.evaluateJavascript("javascript:pastePlainText(" + new Gson().toJson("") + ")", null);
                                return true;
                            }
                            handle = mEditorWebView.doShortcutCut();
                            break;
                        case KeyEvent.KEYCODE_Y:
                            mEditor.redo();
                            handle = true;
                            break;
                        case KeyEvent.KEYCODE_Z:
                            mEditor.undo();
                            handle = true;
                            break;
                        default:
                            break;
                    }
                }
                // Ctrl+Shift+X is strikethrough and Ctrl+Shift+Z redo, matched only when exactly
                // those modifiers are held.
                if (event.hasModifiers(KeyEvent.META_CTRL_ON | KeyEvent.META_SHIFT_ON)) {
                    if (keyCode == KeyEvent.KEYCODE_X) {
                        mBarController.strikeThrough();
                        handle = true;
                    } else if (keyCode == KeyEvent.KEYCODE_Z) {
                        mEditor.redo();
                        handle = true;
                    }
                }
                // Ctrl+Alt shortcuts do nothing in view mode; the inserting ones run only when the
                // editor can insert, yet all of them report handled.
                if (event.hasModifiers(KeyEvent.META_CTRL_ON | KeyEvent.META_ALT_ON)) {
                    if (mActionMode == EditorActionMode.VIEW) {
                        return false;
                    }
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_7:
                        case KeyEvent.KEYCODE_NUMPAD_7:
                            mEditor.setOrderList();
                            return true;
                        case KeyEvent.KEYCODE_8:
                        case KeyEvent.KEYCODE_NUMPAD_8:
                            mEditor.setEditorBullet();
                            return true;
                        case KeyEvent.KEYCODE_C:
                            if (canInsert) {
                                addAttachment(2);
                            }
                            return true;
                        case KeyEvent.KEYCODE_D:
                            if (canInsert) {
                                createNewDoodle();
                            }
                            return true;
                        case KeyEvent.KEYCODE_P:
                            if (canInsert) {
                                addAttachment(1);
                            }
                            return true;
                        case KeyEvent.KEYCODE_S:
                            mEditor.setHr();
                            return true;
                        case KeyEvent.KEYCODE_V:
                            // Ctrl+Alt+V toggles recording, ignored within 400 ms of the last
                            // press; it is the one key let through while recording.
                            if (canInsert && !Utils.isFastClick(0, 400)) {
                                onAudioButtonClick();
                            }
                            return true;
                        case KeyEvent.KEYCODE_PERIOD:
                            mEditor.setQuote();
                            return true;
                        case KeyEvent.KEYCODE_1:
                        case KeyEvent.KEYCODE_NUMPAD_1:
                            mEditor.setH1();
                            return true;
                        case KeyEvent.KEYCODE_2:
                        case KeyEvent.KEYCODE_NUMPAD_2:
                            mEditor.setH2();
                            return true;
                        case KeyEvent.KEYCODE_3:
                        case KeyEvent.KEYCODE_NUMPAD_3:
                            mEditor.setH3();
                            return true;
                        default:
                            break;
                    }
                }

                return handle;
            }

            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                // Restores toolbar focusability removed in onKeyDown; key up itself is never
                // consumed.
                mEditToolbarController.onFocusAble(true);
                return false;
            }

            @Override
            public boolean onKeyShortcut(int keyCode, KeyEvent event) {
                return false;
            }
        });
        mEditorWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Every focus change cancels an earlier pending doneEdit, so regaining focus
                // within 200 ms keeps editing; no delay is posted while recording.
                mEditorWebView.removeCallbacks(mFocusChangeRunnable);
                if (!hasFocus && !mIsRecording) {
                    // finish editing shortly after the web view loses focus
                    mEditorWebView.postDelayed(mFocusChangeRunnable, 200);
                }
            }
        });

        // Meeting-mode audio panel placed inside the content view.
        mEditAudioController = new CommonPadNoteAudioController(mEditor, (ViewGroup) mContentView,
                new CommonPadNoteAudioController.OnPanelListener() {

                    @Override
                    public void onShow(View audioPanel) {
                        if (!isAdded()) return;
                        // In record mode, showing the panel starts the record task, and a
                        // free-form window scrolls the web view down by 180 pixels; otherwise the
                        // panel shows an audio end with an empty name.
                        if (mActionMode == EditorActionMode.EDIT_RECODE) {
                            startRecordTask();
                            if (UIUtils.isFreeFormScreen(getActivity().getResources().getConfiguration())) {
                                mEditorWebView.setScrollY(mEditorWebView.getScrollY() + 180);
                            }
                        } else {
                            mEditor.insertAudioEnd("");
                        }
                    }

                    @Override
                    public void onDismiss() {
                        if (!isAdded()) return;
                        // Closing the panel resets the nested header's bottom margin to 0.
                        setEditContentMarginBottom(0);
                    }

                    @Override
                    public void onViewClick(View v) {
                        switch (v.getId()) {
                            case R.id.translation:
                                // Translation is flipped and the new setting pushed to the running
                                // meeting task.
                                mEditAudioController.setLanTransEnable(!mEditAudioController.isLanTrans());
                                updateMeetingAudioTaskInfo();
                                break;
                            // Stop closes the panel, stops the recording and stops the meeting
                            // engine; it does nothing when not recording.
                            case miuix.media.R.id.stop:
                                if (mIsRecording) {
                                    mEditAudioController.dismiss();
                                    stopRecord();
                                    if (mAudioMeetingTask != null) {
                                        mAudioMeetingTask.stopEngine();
                                    }
                                }
                                break;
                            case R.id.mode:
                                // A new chooser menu is built on each click; picking single sets
                                // single mode right away, while picking meeting only shows the
                                // confirmation dialog when single mode is current.
                                mRecordModeChooserMenu = new RecordModeChooserMenu(getContext());
                                mRecordModeChooserMenu.setOnMenuListener(new IPopMenu.OnMenuListener() {
                                    @Override
                                    public void onShow() {

                                    }

                                    @Override
                                    public void onItemSelected(View item, int index) {
                                        switch (item.getId()) {
                                            case R.id.mode_single:
                                                mEditAudioController.setMode(true);
                                                updateMeetingAudioTaskInfo();
                                                break;
                                            case R.id.mode_meeting:
                                                if (mEditAudioController.isSingleMode()) {
                                                    showAudioMeetingDialog();
                                                }
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                                mRecordModeChooserMenu.show(mEditAudioController.getModeMenuAnchorView(), null);
                                break;
                            // Adds a flag mark to the running meeting task.
                            case R.id.flag:
                                if (mAudioMeetingTask != null) {
                                    mAudioMeetingTask.addEnterFlag();
                                }
                                break;
                            case R.id.mode_meeting:
                                if (mEditAudioController.isSingleMode()) {
                                    showAudioMeetingDialog();
                                }
                                break;
                            case R.id.mode_single:
                                mEditAudioController.setMode(true);
                                updateMeetingAudioTaskInfo();
                                break;
                            default:
                                break;
                        }
                    }

                });
        // With a toolbar controller already built, only its layout is refreshed for the current
        // responsive type; otherwise one is created.
        if (mEditToolbarController != null) {
            mScreenSpec.type = getResponsiveState().getType();

            updateToolBarLayout();
        } else {
            initToolbarController(root);
        }

        mEditorMaskView = (FrameLayout) root.findViewById(miuix.hybrid.R.id.content_mask);
        // After a rebuild the edit toolbar starts hidden.
        if (mIsFromRebuild && getEditToolBarController() != null) {
            getEditToolBarController().hide();
        }
    }

    @Override
    protected void sendAsImage() {
        // An empty note only gets a toast; otherwise the base send runs and the editor builds the
        // share image.
        if (isWorkingNoteEmpty()) {
            Toast.makeText(NoteApp.getInstance(), R.string.error_send_empty_note, Toast.LENGTH_SHORT).show();
        } else {
            super.sendAsImage();
            mEditor.createShareImage();
        }
    }

    /**
     * Sets the bottom margin of the nested header layout; the panel callbacks use it to reset the
     * margin to 0.
     */
    private void setEditContentMarginBottom(int margin) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mNestedHeaderLayout.getLayoutParams();
        lp.bottomMargin = margin;
        mNestedHeaderLayout.setLayoutParams(lp);
    }

    private void updateMeetingAudioTaskInfo() {
        // The fold flag is true only on a fold device in a narrow screen; the mode, translation
        // and fold flags go to the meeting task only when it exists.
        boolean isFold = RomUtils.isFoldDevice() && UIUtils.isInNarrowScreen(getContext());
        if (mAudioMeetingTask != null) {
            mAudioMeetingTask.updateAsrInfo(mEditAudioController.isSingleMode(),
                    mEditAudioController.isLanTrans(), isFold);
        }
    }

    private void showAudioMeetingDialog() {
        Activity activity = getActivity();
        Log.d(TAG, "showAudioMeetingDialog");
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // The message is formatted with 2 and 4. The positive button picks meeting mode (setMode
        // false), the negative one single mode (true), and both push the choice to the task.
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.audio_dialog_mode_meeting)
                .setMessage(String.format(activity.getString(R.string.audio_dialog_mode_meeting_sum), 2, 4))
                .setPositiveButton(R.string.audio_dialog_mode_meeting_use, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        mEditAudioController.setMode(false);
                        updateMeetingAudioTaskInfo();
                    }
                })
                .setNegativeButton(R.string.audio_dialog_mode_meeting_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        mEditAudioController.setMode(true);
                        updateMeetingAudioTaskInfo();
                    }
                })
                .create();
        alertDialog.show();
        // The dialog is registered with manageDialog after it is shown.
        manageDialog(alertDialog);
    }

    private void updateToolBarLayout() {
        Activity activity = getActivity();
        if (activity == null) return;
        ViewGroup editBarLayout = (ViewGroup) activity.findViewById(R.id.edit_note_tool_layout);
        // Type 1 uses the small tool group, other types the big one; each has its own placeholder
        // id, so a missing placeholder for the current type means the display mode changed.
        // Example: type 1 with only big_placeholder present, so the small group is inflated.
        boolean displayModeChange = (getResponsiveState().getType() != 1) ? editBarLayout.findViewById(R.id.big_placeholder) == null : editBarLayout.findViewById(R.id.small_placeholder) == null;
        if (displayModeChange) {
            // The old group is removed and the new one inflated, then the controller is rebuilt
            // and given the note, since it was bound to the removed views.
            editBarLayout.removeAllViews();
            int layoutId = (getResponsiveState().getType() != 1) ? R.layout.big_screen_mode_tool_group : R.layout.small_screen_mode_tool_group;
            ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View notesEditToolbarLayout = LayoutInflater.from(activity).inflate(layoutId, null);
            notesEditToolbarLayout.setLayoutParams(layoutParam);
            editBarLayout.addView(notesEditToolbarLayout);

            initToolbarController(mRootView);
            mEditToolbarController.setWorkingNote(mWorkingNote);
            // The theme is reapplied to the rebuilt toolbar only if one is known.
            if (mCurrentTheme != null) {
                mEditToolbarController.updateTheme(mCurrentTheme, loadNoteThemeResToCache(mCurrentTheme));
            }
        } else {
            if (mEditToolbarController != null) {
                // With no layout change only the toolbar's start margin is updated.
                mEditToolbarController.setMarginStart();
            }
        }
    }


    @Override
    protected void onFoldChangeScreen() {
        super.onFoldChangeScreen();
        // A fold screen change closes dialogs, the immersion menu and the record mode menu.
        dismiss();
    }

    public void dismiss() {
        dismissDialog();
        dismissImmersionMenu(false);
        if (mRecordModeChooserMenu != null) {
            mRecordModeChooserMenu.dismiss();
        }
    }

    @Override
    public void onResponsiveLayout(Configuration screenConfig, ScreenSpec screenSpec, boolean sizeChanged) {
        // Responsive changes are ignored until the page is prepared.
        if (!mPagePrepare) {
            return;
        }
        super.onResponsiveLayout(screenConfig, screenSpec, sizeChanged);
        // On a fold device in a narrow screen, any screen mode other than 4103 stops recording.
        if (RomUtils.isFoldDevice() && UIUtils.isInNarrowScreen(getActivity()) && screenSpec.screenMode != 4103) {
            if (mIsRecording) {
                stopRecord();
            }
        }
        // Only the single speech path reacts to a responsive type change: the immersion menu
        // closes and record mode falls back to view.
        boolean recordSPChange = !USE_MEETING_AUDIO
                && (mScreenSpec.type != screenSpec.type);
        if (recordSPChange) {
            dismissImmersionMenu(false);
            if (mActionMode == EditorActionMode.EDIT_RECODE) {
                updateActionMode(EditorActionMode.VIEW, false);
            }
        }
        // Stored only after the comparison above, which needs the old type.
        this.mScreenSpec = screenSpec;
        if (mEditAudioController != null) {
            mEditAudioController.updateView(screenSpec);
            mEditAudioController.updateScreenStatus(screenSpec);
        }
        updateToolBarLayout();
        // 响应式触发屏幕状态改变时，应当及时更新工具栏
        if (mEditToolbarController != null && (mActionMode == EditorActionMode.EDIT || mActionMode == EditorActionMode.EDIT_TITLE)) {
            mEditToolbarController.show();
        }
        // Screen status, home button, navigation state and content margins are all derived again
        // from the new spec.
        mScreenStatus = UIUtils.getScreenStatus(getActivity(), mScreenSpec);
        updateHomeButtonState(mScreenSpec);
        setNaviState(Navigator.get(this).isContentOpen());
        // Content margins are only updated when a configuration came with the call.
        if (screenConfig != null) {
            updateEditContentMargin(Navigator.get(this).isContentOpen());
        }
        if (mEditorWebView != null && mEditor != null) {
            mEditorWebView.update();
        }
        // The image chooser is anchored to the old layout, so it is dismissed and forgotten.
        if (mImageChooserMenu != null) {
            mImageChooserMenu.dismiss();
            mImageChooserMenu = null;
        }
    }

    @Override
    protected void initToolbarController(View rootView) {
        // Super-lite pads always use the big tool group, inflated into the toolbar layout if its
        // placeholder is missing.
        if (LiteUtils.isSuperLite() && RomUtils.isPadDevice()) {
            Activity activity = getActivity();
            ViewGroup editBarLayout = (ViewGroup) activity.findViewById(R.id.edit_note_tool_layout);
            if (editBarLayout.findViewById(R.id.big_placeholder) == null) {
                editBarLayout.removeAllViews();
                ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View layout = LayoutInflater.from(getActivity()).inflate(R.layout.big_screen_mode_tool_group, null);
                layout.setLayoutParams(layoutParam);
                editBarLayout.addView(layout);
            }
        }
        // The toolbar root is looked up in the activity, not under rootView.
        mEditToolbarController = createToolBarController(getActivity().findViewById(R.id.editor_mode_tool_group));
        mEditToolbarController.updateNavigationHeight(mNavigationBarHeight);
        // A read-only note asks for confirmation; on confirm read-only is turned off and then the
        // requested action runs.
        mEditToolbarController.setReadOnlyActionListener(new ReadOnlyActionListener() {
            @Override
            public void onConfirmEdit(Runnable actionAfterConfirm) {
                confirmEditAnyway(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setReadonly(false);
                        actionAfterConfirm.run();
                    }
                });
            }
        });
        mEditToolbarController.setOnThemeChosenListener(mThemeChosenListener);
        mEditToolbarController.setExternalClickListener(mToolbarClickListener);
    }


    /**
     * Empty: no edit-enable check runs in this fragment.
     */
    @Override
    protected void checkEditEnable() {
    }

    @Override
    protected void doneEdit() {
        super.doneEdit();
    }


    @Override
    public void clearFocus() {
        super.clearFocus();
        // Only acts with a web view, rich editor and action mode; the toolbar is hidden only in
        // edit mode, and the rich editor's done is always called.
        if (mEditorWebView != null && mActionMode != null && mNoteRichEditor != null) {
            mEditorWebView.clearFocus();
            if (mActionMode == EditorActionMode.EDIT) {
                if (getEditToolBarController() != null) {
                    getEditToolBarController().hide();
                }
            }
            mNoteRichEditor.done();
        }
    }

    @Override
    public void setInSearchMode(boolean inSearchMode) {
        super.setInSearchMode(inSearchMode);
        // Entering search hides the toolbar in edit mode; leaving search clears the query.
        if (mInSearchMode) {
            if (mActionMode == EditorActionMode.EDIT) {
                if (getEditToolBarController() != null) {
                    getEditToolBarController().hide();
                }
            }
        } else {
            this.mSearchText = "";
            updateUserQuery(this.mSearchText, false);
        }
    }

    @Override
    public void onNavigatorModeChanged(Navigator.Mode fromMode, Navigator.Mode toMode) {
        super.onNavigatorModeChanged(fromMode, toMode);
        Log.d(TAG, "Detail ModeChanged:" + toMode);
        // The home button state depends on the navigator mode, so it is recalculated on each mode
        // change.
        updateHomeButtonState(mScreenSpec);
    }

    @Override
    public void onSplitModeChanged(int mode) {
        super.onSplitModeChanged(mode);
        updateHomeButtonState(mScreenSpec);
        // Modes 0 and 2 show the editor with navigation open or closed and relayout the web view
        // after 100 ms; mode 1 drops to view mode, resumes excerpting, marks the keyboard hidden
        // and sets mIsShow to false.
        switch (mode) {
            case 0:
                mIsShow = true;
                setNaviState(true);
                if (mEditorWebView != null) {
                    mEditorWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEditorWebView.requestLayout();
                        }
                    }, 100);
                }
                break;
            case 2:
                mIsShow = true;
                setNaviState(false);
                if (mEditorWebView != null) {
                    mEditorWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEditorWebView.requestLayout();
                        }
                    }, 100);
                }
                break;
            case 1:
                if (isAdded()) {
                    if (getEditToolBarController() != null) {
                        updateActionMode(EditorActionMode.VIEW, false);
                        getEditToolBarController().hide();
                    }
                }
                if (FloatWindowManagerService.isContinuousExcerpt() && isThisNoteDoExcerpt()) {
                    FloatWindowManagerService.resumeContinuousExcerpt();
                }
                onKeyboardVisibleChanged(false);
                mIsShow = false;
                setNaviState(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean handleInstanceState(Bundle state) {
        boolean ret = super.handleInstanceState(state);
        // A restored state means a note is present, so the blank view is hidden.
        if (ret) {
            showBlankView(false);
        }
        return ret;
    }

    @Override
    protected void showBlankView(boolean blank) {
        // Without an attached fragment or action bar nothing changes, mIsShowBlank included.
        if (!isAdded() || getActionBar() == null) {
            return;
        }
        // Blank: the action bar custom view hides, the blank fades in and the content fades out;
        // on completion the content becomes GONE, while a cancelled fade restores the content
        // instead.
        if (blank) {
            getActionBar().getCustomView().setVisibility(View.INVISIBLE);
            Folme.useAt(mBlankView).state().to(ViewProperty.ALPHA, 1f);
            TransitionListener transitionListener = new TransitionListener() {
                @Override
                public void onCancel(Object toTag) {
                    super.onCancel(toTag);
                    mBlankView.setAlpha(0f);
                    mContentView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onComplete(Object toTag) {
                    mBlankView.setAlpha(1f);
                    mContentView.setVisibility(View.GONE);
                }
            };
            Folme.useAt(mContentView).state().to(ViewProperty.ALPHA, 0f, new AnimConfig().addListeners(transitionListener));
            if (mBlankView != null) {
                String query = mSearchText;
                // Drops are blocked for folders -3, -2 and -5 and while a search query is set;
                // other folders let the blank view accept drops.
                boolean noDrag = mFolderId == -3L || mFolderId == -2L || mFolderId == -5L || !TextUtils.isEmpty(query);
                if (noDrag) {
                    mBlankView.setOnDragListener(mBlockDragListener);
                } else {
                    mBlankView.setOnDragListener(mBlankViewDragListener);
                }
                TextView blankView = (TextView) (mBlankView.findViewById(miuix.media.R.id.content));
                String editContent = getString(R.string.data_empty_note);
                blankView.setText(editContent);
            }
            // The web view stops taking focus and drops so no input reaches a hidden editor.
            if (mEditorWebView != null) {
                mEditorWebView.setFocusable(false);
                mEditorWebView.setFocusableInTouchMode(false);
                mEditorWebView.clearFocus();
                mEditorWebView.setOnDragListener(null);
            }
        } else {
            getActionBar().getCustomView().setVisibility(View.VISIBLE);
            Folme.useAt(mBlankView).state().to(ViewProperty.ALPHA, 0f);
            // The running content fade-out is cancelled before showing, so its completion cannot
            // set the content back to GONE.
            Folme.useAt(mContentView).state().cancel();
            mContentView.setVisibility(View.VISIBLE);
            Folme.useAt(mContentView).state().to(ViewProperty.ALPHA, 1f);
            if (mBlankView != null) {
                mBlankView.setOnDragListener(null);
            }
            if (mEditorWebView != null) {
                // The web view takes focus and drops again, with the normal drag listener.
                mEditorWebView.setFocusable(true);
                mEditorWebView.setFocusableInTouchMode(true);
                mEditorWebView.setOnDragListener(mDragListener);
            }
        }
        mIsShowBlank = blank;
        // Ensure that blank view's style is default theme.
        if (blank) {
            updateNoteThemeOnNative(0, true, false);
        }
    }

    @Override
    protected void updateNoteThemeOnNative(int type, boolean withTitle, boolean changeStyle) {
        // Always applies theme type 0, whatever type the caller asks for.
        super.updateNoteThemeOnNative(0, withTitle, changeStyle);
    }

    @Override
    protected void onTitleMode() {
        // Recording stops before the title gets focus.
        if (mIsRecording) {
            stopRecord();
        }
        super.onTitleMode();
        recordNotifyNavigation(false);
    }

    @Override
    public void onLoadDataFailed() {
        super.onLoadDataFailed();
        onDataEmpty();
        View view = getView();
        if (view != null) {
            // Posted so the empty state is applied first; the back press runs only if still
            // attached.
            view.post(() -> {
                if (isAdded()) {
                    Log.i(TAG, "Fail to load note, Back!");
                    getActivity().onBackPressed();
                }
            });
        }
    }


    /**
     * Holds the fragment weakly, so a recognition task that outlives the fragment does not keep it
     * reachable; callbacks after it is gone are dropped.
     */
    public static class SpeechRecognitionImpl implements SpeechRecognitionListener {
        private WeakReference<PadHybridNoteEditFragment> iFragmentRef;

        public SpeechRecognitionImpl(PadHybridNoteEditFragment fragment) {
            this.iFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onAsrSaveAudioFileName(String fileName) {
            PadHybridNoteEditFragment fragment = iFragmentRef.get();
            if (fragment != null) {
                fragment.notifyAudioFileSaved(fileName);
            }
        }

        @Override
        public void onAsrMaxAmplitudeUpdate(short maxAmplitude) {
            PadHybridNoteEditFragment fragment = iFragmentRef.get();
            if (fragment != null) {
                fragment.getEditToolBarController().updateAudioVolume(maxAmplitude);
            }
        }

        @Override
        public void onAsrAppendTextResult(String text, boolean isFinal) {
        }
    }

    /**
     * Meeting task callbacks, also holding the fragment weakly.
     */
    private static class MeetingRecognitionImpl implements MeetingRecognitionListener {
        private WeakReference<PadHybridNoteEditFragment> iFragmentRef;

        private MeetingRecognitionImpl(PadHybridNoteEditFragment fragment) {
            this.iFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onMeetingTextResult(String text, boolean isFinal) {
            PadHybridNoteEditFragment fragment = iFragmentRef.get();
            if (fragment != null) {
                // A content length of 20000 or more in record mode switches to view mode instead
                // of appending the result.
                if (fragment.mEditor.getContentLength() >= 20000L && fragment.mActionMode == EditorActionMode.EDIT_RECODE) {
                    fragment.updateActionMode(EditorActionMode.VIEW, true);
                } else {
                    try {
                        // Text is appended only while recording; editor exceptions are printed and
                        // swallowed.
                        if (fragment.mIsRecording)
                            fragment.mEditor.onMeetingTextResult(text, isFinal);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        }

        @Override
        public void onMeetingTextFull(String text) {
            PadHybridNoteEditFragment fragment = iFragmentRef.get();

            if (fragment != null) {
                if (fragment.mEditor.getContentLength() >= 20000L && fragment.mActionMode == EditorActionMode.EDIT_RECODE) {
                    fragment.updateActionMode(EditorActionMode.VIEW, true);
                } else {
                    fragment.mEditor.onMeetingTextFull(text);
                }

            }

        }

        @Override
        public void onMeetingMp3FileName(String mp3FileName) {
            PadHybridNoteEditFragment fragment = iFragmentRef.get();
            if (fragment != null) {
                fragment.notifyAudioFileSaved(mp3FileName);
            }

        }

        @Override
        public void onMeetingMaxAmplitudeUpdate(short maxAmplitude) {
            PadHybridNoteEditFragment fragment = iFragmentRef.get();
            if (fragment != null) {
                fragment.mEditAudioController.updateAudioVolume(maxAmplitude);
            }
        }

        @Override
        public void onSocketFailure() {
            PadHybridNoteEditFragment fragment = iFragmentRef.get();
            // Failure and close toasts appear only while recording.
            if (fragment != null && fragment.getActivity() != null && fragment.mIsRecording) {
                Toast.makeText(fragment.getActivity(), R.string.audio_dialog_mode_meeting_recognize_fail, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onSocketClosed() {
            PadHybridNoteEditFragment fragment = iFragmentRef.get();
            if (fragment != null && fragment.mIsRecording) {
                Toast.makeText(NoteApp.getInstance(), R.string.audio_dialog_mode_meeting_recognize_close, Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onNetworkStateChanged(boolean netWorkState) {
        super.onNetworkStateChanged(netWorkState);
        // Routes to whichever task the static audio mode selects: available marks it valid and
        // starts its engine, lost marks it invalid and stops it.
        if (netWorkState) {
            if (isUseMeetingAudio()) {
                if (mAudioMeetingTask != null) {
                    mAudioMeetingTask.setNetWorkValid(true);
                    mAudioMeetingTask.startEngine();
                }
            } else {
                if (mRecordAiTask != null) {
                    mRecordAiTask.setNetWorkValid(true);
                    mRecordAiTask.startEngine();
                }
            }
        } else {
            if (isUseMeetingAudio()) {
                if (mAudioMeetingTask != null) {
                    mAudioMeetingTask.setNetWorkValid(false);
                    mAudioMeetingTask.stopEngine();
                }
            } else {
                if (mRecordAiTask != null) {
                    mRecordAiTask.setNetWorkValid(false);
                    mRecordAiTask.stopEngine();
                }
            }
            // Loss also shows a toast while attached.
            Activity activity = getActivity();
            if (activity != null && isAdded()) {
                Toast.makeText(NoteApp.getInstance(), R.string.audio_toast_network_is_not_available, Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void deleteAndLoad() {
        AudioUtils.playDeleteRingtone();
        long deletedNoteId = getNoteId();
        // Ids of 0 or less are rejected with a log and nothing is deleted.
        if (deletedNoteId <= 0) {
            Log.e(TAG, "deleteAndLoad: invalid note id " + deletedNoteId);
            return;
        }
        // The delete is expressed as an intent carrying the id, a touch flag and the folder, then
        // fed to onNewIntent.
        Intent i = new Intent("edit_action_delete");
        i.putExtra(Intent.EXTRA_UID, deletedNoteId);
        i.putExtra("extra_touch_delete", true);
        i.putExtra("extra_folder_id", mWorkingNote.getFolderId());
        // Sort way 1 sends the modified date, any other value the created date.
        boolean dateByModified = PreferenceUtils.getNoteSortWay(getActivity(), 1) == 1;
        if (dateByModified) {
            i.putExtra("extra_date", mWorkingNote.getModifiedDate());
        } else {
            i.putExtra("extra_date", mWorkingNote.getCreatedDate());
        }
        onNewIntent(i);
    }

    public void stopRecord() {
        // The countdown mask is hidden and emptied so the bubble does not outlive the recording.
        if (mEditorMaskView != null) {
            mEditorMaskView.setVisibility(View.GONE);
            mEditorMaskView.removeAllViews();
        }
        mEditToolbarController.toggleAudioRecordPanel();
        if (mEditAudioController != null) {
            mEditAudioController.dismiss();
        }
        mEditToolbarController.onViewMode(true);
        // The flag is cleared before stopRecordTask, so recognition callbacks that check
        // mIsRecording stop writing into the editor during shutdown.
        mIsRecording = false;
        stopRecordTask();
        recordNotifyNavigation(false);
        mEditToolbarController.resetRichTextStatus();
    }

    @Override
    protected void onViewMode() {
        super.onViewMode();
        if (mIsRecording) {
            mEditAudioController.dismiss();
            stopRecord();
        }
        getEditToolBarController().hide();
        recordNotifyNavigation(false);
        if (mImageChooserMenu != null) {
            mImageChooserMenu.dismiss();
        }
    }

    @Override
    protected void onEditMode(boolean romove) {
        super.onEditMode(romove);
        mEditorWebView.requestFocus();
        if (mEditor.isNeedTextStyleChanged) {
            mEditor.onTextStyleNeedChanged();
        }
        recordNotifyNavigation(false);
    }

    @Override
    public void onShowAddNewNote(boolean show) {
        if (show) {
            mBlankView.setSelected(true);
        } else {
            mBlankView.setSelected(false);
        }
    }

    private void startRecordTask() {
        // Returns when detached, before any task, timer or window flag is created.
        if (!isAdded()) {
            return;
        }

        // When the PC activity is living, a queued message 1 is removed.
        if (DualScreenManager.getInstance().isPcActivityLiving() && mHandler.hasMessages(1)) {
            mHandler.removeMessages(1);
        }
        // Playback and voice stop so the player does not sound during the new recording.
        mEditor.stopPlayingMedia();
        mEditor.pauseVoice();
        if (isUseMeetingAudio()) {
            // The meeting task is created once and reused; the speech task is destroyed and
            // created fresh each time.
            if (mAudioMeetingTask == null) {
                meetingRecognitionListener = new MeetingRecognitionImpl(this);
                mAudioMeetingTask = new MeetingRecognitionTaskImp(NoteApp.getInstance(), "mp3", meetingRecognitionListener);
            }
        } else {
            if (mRecordAiTask != null) {
                mRecordAiTask.destroy();
                mRecordAiTask = null;
            }
            if (mRecordAiTask == null) {
                speechRecognitionListener = new SpeechRecognitionImpl(this);
                mRecordAiTask = new SpeechRecognitionTaskImp(NoteApp.getInstance(), "mp3", speechRecognitionListener);
            }
        }

        mEditToolbarController.startAudioInput();
        // The timer is created only when none exists and stopRecordTask nulls it. Example: meeting
        // mode counts 3,600,000 ms, single mode 300,000 ms, ticking each 1,000 ms.
        if (mAudioRecordTimer == null) {
            mAudioRecordTimer = new CountDownTimer(isUseMeetingAudio() ? MAX_MEETING_RECORD_TIME : MAX_RECORD_TIME, 1000) {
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
        // Network state is refreshed and read before starting, so the task begins with the current
        // state.
        mNetworkCallback.initNetWorkState();
        boolean netWorkState = mNetworkCallback.isNetWorkAvailable();
        // The network callback is registered only when the task does not skip speech recognition,
        // and unregistered on the same condition in stopRecordTask.
        if (isUseMeetingAudio()) {
            if (mAudioMeetingTask.isSkipSpeechRecognition() == false) {
                registerNetWorkListener();
            }
        } else {
            if (mRecordAiTask.isSkipSpeechRecognition() == false) {
                registerNetWorkListener();
            }
        }
        // Keeps the screen on while recording; stopRecordTask clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (isUseMeetingAudio()) {
            boolean isFold = RomUtils.isFoldDevice() && UIUtils.isInNarrowScreen(getContext());
            mAudioMeetingTask.setNetWorkValid(netWorkState);
            // The meeting task starts with the panel's mode and translation settings and the fold
            // flag.
            mAudioMeetingTask.start(mEditAudioController.isSingleMode(),
                    mEditAudioController.isLanTrans(), isFold);
            mIsWarned = false;
        } else {
            // A MibrainException is logged, and the timer, the screen-on flag and the record state
            // set around it are rolled back.
            try {
                mRecordAiTask.setNetWorkValid(netWorkState);
                mRecordAiTask.start();
                mIsWarned = false;
            } catch (MibrainException e) {
                Log.e(TAG, "Fail to start record task!");
                stopRecord();
                return;
            }
        }
        // The float window service is told recording is on only after a successful start.
        FloatWindowManagerService.setRecordState(true);
    }

    private void stopRecordTask() {
        Log.i(TAG, "stopRecordTask");
        // The float window service is told recording is off before teardown.
        FloatWindowManagerService.setRecordState(false);
        dismissDialog();
        // The task, network callback, screen flag and timer are cleaned only when the task for the
        // current mode exists.
        if (isUseMeetingAudio()) {
            if (mAudioMeetingTask != null) {
                mAudioMeetingTask.shutdownNow();
                if (mAudioMeetingTask.isSkipSpeechRecognition() == false) {
                    unRegisterNetWorkListener();
                }
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                mIsWarned = false;
                if (mAudioRecordTimer != null) {
                    mAudioRecordTimer.cancel();
                    mAudioRecordTimer = null;
                }
            }
        } else {
            if (mRecordAiTask != null) {
                mRecordAiTask.shutdownNow();
                if (mRecordAiTask.isSkipSpeechRecognition() == false) {
                    unRegisterNetWorkListener();
                }
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                mIsWarned = false;
                if (mAudioRecordTimer != null) {
                    mAudioRecordTimer.cancel();
                    mAudioRecordTimer = null;
                }
            }
        }
        mEditToolbarController.stopAudioInput();
        // The note is saved, then its id and text are copied into TempAudio so the later file-name
        // callback can find the recorded content.
        saveNote(true);

        if (mWorkingNote != null && mNoteRichEditor != null) {
            TempAudio.ID = mWorkingNote.getNoteId();
            CharSequence content = mNoteRichEditor.getRichTextData();
            if (content != null) {
                TempAudio.CONTENT = content.toString();
            } else {
                TempAudio.CONTENT = "";
            }
        }
    }

    /**
     * Set once the last-ten-seconds bubble is added, so it is added only once per countdown.
     */
    private boolean mIsWarned;
    protected TextView mCountDownView;
    private SpeechRecognitionTask mRecordAiTask;
    private SpeechRecognitionImpl speechRecognitionListener;
    private MeetingRecognitionTask mAudioMeetingTask;
    private MeetingRecognitionImpl meetingRecognitionListener;

    /**
     * Network availability from the system callback is funnelled into onNetworkStateChanged.
     */
    private final NetworkCallbackImpl.NetworkCall mNetworkCall = new NetworkCallbackImpl.NetworkCall() {
        @Override
        public void onAvailable() {
            onNetworkStateChanged(true);
        }

        @Override
        public void onLost() {
            onNetworkStateChanged(false);
        }
    };
    NetworkCallbackImpl mNetworkCallback = new NetworkCallbackImpl(mNetworkCall);
    NetworkRequest mRequest = new NetworkRequest.Builder().build();
    ConnectivityManager mConnMgr = (ConnectivityManager) NoteApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Guards the register and unregister calls, so each register is matched by at most one
     * unregister.
     */
    boolean isRegistered = false;

    private void onAudioTimerTick(long millisUntilFinished) {
        if (!isAdded()) {
            return;
        }
        // The bubble is added once, when 10,000 ms or less remain.
        if (!mIsWarned && millisUntilFinished <= LAST_WARRING_TIME) {
            mIsWarned = true;
            if (mEditorMaskView != null) {
                mEditorMaskView.addView(getAudioCountDownView());
            }
        }

        if (mIsWarned) {
            // Shown seconds are whole seconds left plus one. Example: 9,400 ms left gives 9 plus
            // 1, so 10; 400 ms left gives 1.
            int last = ((int) Math.floor(millisUntilFinished / 1000)) + 1;
            if (mCountDownView != null) {
                mCountDownView.setText(Utils.obtainLocalInteger(last, R.plurals.record_last_ten_seconds_reminder));
            }
        }
    }

    private void onAudioTimerFinish() {
        // At timer end the bubble is removed and the editor drops to view mode.
        if (mEditorMaskView != null) {
            mEditorMaskView.removeAllViews();
        }
        updateActionMode(EditorActionMode.VIEW, true);
    }

    /**
     * Builds the bubble and keeps it in mCountDownView so each tick can update its text; returns
     * null without an activity.
     */
    protected View getAudioCountDownView() {
        if (getActivity() == null) {
            return null;
        }
        mCountDownView = new TextView(getActivity());
        LinearLayout.LayoutParams countDownViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Rect rect = new Rect();
        countDownViewLayoutParams.topMargin = (rect.bottom - rect.top) / 2;
        mCountDownView.setLayoutParams(countDownViewLayoutParams);
        mCountDownView.setBackground(getActivity().getResources()
                .getDrawable(R.drawable.countdown_view_backgound));
        mCountDownView.setTextColor(getActivity().getResources()
                .getColor(R.color.countdown_view_text_color));
        mCountDownView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.bubble_text_size));
        return mCountDownView;


    }

    @Override
    public void onAsrAppendTextResult(String text, boolean isFinal) {
        // Text is appended only while recording.
        if (mIsRecording) {
            mEditor.appendAudioText(text, isFinal);
        }
    }

    @Override
    public void onAsrSaveAudioFileName(String fileName) {
        notifyAudioFileSaved(fileName);
    }

    @Override
    public void onAsrMaxAmplitudeUpdate(short maxAmplitude) {
        // Volume updates go to the toolbar when it exists.
        if (mEditToolbarController != null) {
            mEditToolbarController.updateAudioVolume(maxAmplitude);
        }
    }

    /**
     * Inserts the audio end with the file name and saves, then writes the name into the saved
     * text. Example: a stored snapshot with an empty fileid becomes fileid set to a.mp3 for file
     * a.mp3.
     */
    @Override
    public void onReceiveTaskResult(String mp3FileName) {
        mEditor.insertAudioEnd(mp3FileName);
        saveNote(true);
        // The editor still shows the recorded note and its text equals the snapshot, so the filled
        // snapshot is saved into the working note, and the editor is refreshed if the fragment is
        // in the background.
        if (mEditor.getDataId() == TempAudio.ID
                && mEditor.getRichTextData() != null && mEditor.getRichTextData().equals(TempAudio.CONTENT)) {
            // update audio fileId into content
            saveNote(true);
            if (mWorkingNote != null) {
                mWorkingNote.setWorkingText(TempAudio.CONTENT.replace("fileid=\"\"", "fileid=\"" + mp3FileName + "\""));
                mWorkingNote.saveNote(true);

                if (mHasInBg) {
                    updateEditor(true);
                }
            }
        } else {
            // Otherwise the name is kept in TempAudio, and the snapshot with its empty sound tag
            // turned into a space is compared with the editor text.
            TempAudio.AUDIO_NAME = mp3FileName;
            if (mEditor.getDataId() == TempAudio.ID
                    && mEditor.getRichTextData() != null
                    && TempAudio.CONTENT.replace("<sound fileid=\"\" />", " ").equals(mEditor.getRichTextData().toString())) {
                // update audio fileId into content
                mWorkingNote.setWorkingText(TempAudio.CONTENT.replace("fileid=\"\"", "fileid=\"" + mp3FileName + "\""));
                mWorkingNote.saveNote(true);
                updateEditor(true);
            }
            // The editor moved to another note: the recorded note is loaded by its stored id and
            // patched if its content equals that same snapshot.
            if (mEditor.getDataId() != TempAudio.ID) {
                WorkingNote workingNote = WorkingNote.loadNote("_id=" + TempAudio.ID, null);
                if (TempAudio.CONTENT != null
                        && TempAudio.CONTENT.replace("<sound fileid=\"\" />", " ").equals(workingNote.getContent())) {
                    workingNote.setWorkingText(TempAudio.CONTENT.replace("fileid=\"\"", "fileid=\"" + mp3FileName + "\""));
                    workingNote.saveNote(true);
                }
            }
        }
    }

    protected void notifyAudioFileSaved(String originFileName) {
        // The name is written into the content first, then an asynchronous save follows.
        onReceiveTaskResult(originFileName);
        asyncSaveNote();
    }

    private void registerNetWorkListener() {
        if (null != mConnMgr && !isRegistered) {
            mConnMgr.registerNetworkCallback(mRequest, mNetworkCallback);
            isRegistered = true;
        }
    }

    private void unRegisterNetWorkListener() {
        if (null != mConnMgr && isRegistered) {
            mConnMgr.unregisterNetworkCallback(mNetworkCallback);
            isRegistered = false;
        }
    }

    @Override
    protected void showDualScreenEditTipDialog() {
        if (!isAdded()) return;
        // Only one tip dialog shows at a time and it cannot be cancelled; continue does nothing,
        // close reports edit UI state 3.
        if (mDualScreenEditTipDialog == null || !mDualScreenEditTipDialog.isShowing()) {
            AlertDialog.Builder dualScreenEditTipDialogBuilder = new AlertDialog.Builder(getActivity());
            dualScreenEditTipDialogBuilder.setCancelable(false);
            dualScreenEditTipDialogBuilder.setTitle(getString(R.string.note_dual_screen_dialog_title));
            dualScreenEditTipDialogBuilder.setMessage(getString(R.string.note_dual_screen_dialog_content));
            dualScreenEditTipDialogBuilder.setNegativeButton(getString(R.string.dialog_button_continue_work), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dualScreenEditTipDialogBuilder.setPositiveButton(getString(R.string.dialog_button_close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    notifyEditUiState(3);
                }
            });
            mDualScreenEditTipDialog = dualScreenEditTipDialogBuilder.create();
            mDualScreenEditTipDialog.show();
        }
    }


    @Override
    protected void updateNoteFromDualScreen() {
        long noteId = mWorkingNote.getNoteId();
        // A queued message 1 is dropped, event 4 is sent with the note id, and the note reloads
        // through a view task in view mode.
        if (mHandler.hasMessages(1)) {
            mHandler.removeMessages(1);
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(Intent.EXTRA_UID, noteId);
        EventController.getInstance().sendEvent(4, noteId);
        mLoadTask = new ViewNoteLoadTask(intent, mWorkingNote.getNoteId());
        mLoadTask.commit();
        updateActionMode(EditorActionMode.VIEW, false);
    }

    @Override
    protected void hideNote() {
        // Moves the note into folder -4, updates the header's hidden state, protects the window
        // with FLAG_SECURE, then saves asynchronously.
        mWorkingNote.setFolderId(-4L);
        getActionBarController().updateNoteHiddenState(mWorkingNote);
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_hidden_pad, Toast.LENGTH_SHORT).show();
        asyncSaveNote();
    }

    @Override
    public void setNaviState(boolean open) {
        Log.d("Notes:PadHybridNoteEditFragment", "setNaviState " + open);
        // Without an action bar controller neither the navigation state nor the margins change.
        if (mActionBarController != null) {
            ((ActionBarWithNaviController) mActionBarController).setNaviState(open);
            updateEditContentMargin(open);
        }
    }

    @Override
    public boolean isDataEmpty() {
        // False when no note is loaded, so callers can use the note when this returns true.
        return mWorkingNote != null && mWorkingNote.isEmpty();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mEditor == null) {
            return;
        }
        if (mNeedHandleInput) {
            // The external keyboard mode is recomputed from the new configuration.
            mEditor.onExternalKeyboardEnable(Utils.isExternalKeyboardEnable(getContext()) && !UIUtils.isFreeFormScreen(newConfig));
        }
        updateEditContentMargin(Navigator.get(this).isContentOpen());
        // Marks text style for refresh; onEditMode applies it on the next edit.
        mEditor.isNeedTextStyleChanged = true;
        if (mEditToolbarController != null) {
            mEditToolbarController.updateNavigationHeight(mNavigationBarHeight);
            mEditToolbarController.updateLayout();
        }
        if (mSharePopupWindow != null && getView() != null) {
            // The share popup is re-anchored 50 ms later, after the view has its new bounds.
            getView().postDelayed(() -> {
                Rect rect = new Rect();
                if (getView() != null) {
                    getView().getGlobalVisibleRect(rect);
                    mSharePopupWindow.refresh(rect);
                }
            }, 50);
        }
        if (mRecordModeChooserMenu != null) {
            mRecordModeChooserMenu.dismiss();
        }
        // Editing ends when the keyboard is hidden after a configuration change, except in
        // multi-window mode.
        if (!mIsKeyboardVisible && isInEditAction() && getActivity() != null && !getActivity().isInMultiWindowMode()) {
            doneEdit();
        }
    }

    private void updateHomeButtonState(ScreenSpec screenSpec) {
        if (mActionBarController != null && Navigator.get(this) != null) {
            Log.d("Notes:PadHybridNoteEditFragment", "updateHomeButtonState screenSpec.type "
                    + screenSpec.type + " screenMode " + screenSpec.screenMode);
            // Fold devices with home page way 1 always show the home button; otherwise it shows
            // only in navigator mode C.
            boolean isContentTaskModePage = RomUtils.isFoldDevice()
                    && PreferenceUtils.getNoteHomePageArrayWay(getActivity(), 0) == 1;
            if (isContentTaskModePage) {
                ((ActionBarWithNaviController) mActionBarController).setHomeButtonState(true);
            } else {
                if (Navigator.get(this).getNavigationMode() == Navigator.Mode.C) {
                    ((ActionBarWithNaviController) mActionBarController).setHomeButtonState(true);
                } else {
                    ((ActionBarWithNaviController) mActionBarController).setHomeButtonState(false);
                }
            }
            // The audio panel gets the new screen spec too.
            if (mEditAudioController != null) {
                mEditAudioController.updateScreenStatus(screenSpec);
            }
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            updateSoftInputMode(activity);
        }
    }

    private void updateSoftInputMode(Activity activity) {
        // From Android R, a small multi-window uses unspecified soft input, other windows adjust
        // nothing; earlier versions resize unless full-window gesture mode is on.
        if (UIUtils.isAboveAndroidR()) {
            if (activity.isInMultiWindowMode() && UIUtils.isSmallWindowMode(activity)) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
            } else {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        } else {
            if (!UIUtils.isInFullWindowGestureMode(activity)) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }

    @Override
    protected void onAudioMode() {
        super.onAudioMode();
        // The recording flag is set and the navigator immersed before the task is prepared.
        mIsRecording = true;
        recordNotifyNavigation(true);
        preStartRecordTask();
    }

    protected void preStartRecordTask() {
        // Meeting mode shows the panel, whose onShow starts the task; single mode toggles the
        // record panel and starts the task right away.
        if (isUseMeetingAudio()) {
            getEditToolBarController().hideWithoutAnim();
            Utils.hideSoftInput(mEditorWebView);
            mEditAudioController.show(mScreenSpec);
        } else {
            mEditToolbarController.toggleAudioRecordPanel();
            Utils.hideSoftInput(mEditorWebView);
            startRecordTask();
        }
    }


    protected void recordNotifyNavigation(boolean open) {
        Navigator navigator = Navigator.get(this);
        if (navigator != null) {
            // Immerses or restores the navigator's secondary content when a navigator exists.
            navigator.immerseSecondaryContent(open);
        }
    }


    protected void updateEditContentMargin(boolean open) {
        if (!isAdded()) {
            return;
        }
        // Computes the side margin for the editor and header. Example: a margin of 100 px with a
        // padding of 20 px puts the header at 100 and the web content at 80.
        Log.d(TAG, "updateEditContentMargin:getResponsiveState().getType():" + getResponsiveState().getType() + " isContentOpen:" + Navigator.get(this).isContentOpen());
        int orientation = NoteApp.getInstance().getResources().getConfiguration().orientation;
        Rect r = new Rect();
        int halfHorizontalPadding = NoteApp.getInstance().getResources().getDimensionPixelSize(R.dimen.pad_note_edit_web_mind_content_horizontal_padding);
        int margin;
        // Type 1 always uses the narrow margin; other types pick by navigator openness, fold
        // device and orientation.
        if (getResponsiveState().getType() == 1) {
            margin = NoteApp.getInstance().getResources().getDimensionPixelSize(R.dimen.pad_note_edit_content_margin_common_narrow);
        } else {
            // On a fold device in navigator mode C the content counts as closed whatever open
            // says.
            boolean isContentOpen = !(RomUtils.isFoldDevice() && (Navigator.get(this).getNavigationMode() == Navigator.Mode.C)) && open;
            if (!isContentOpen) {
                if (RomUtils.isFoldDevice()) {
                    margin = NoteApp.getInstance().getResources().getDimensionPixelSize(R.dimen.pad_note_edit_content_margin_port_no_navi);
                } else {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        margin = NoteApp.getInstance().getResources().getDimensionPixelSize(R.dimen.pad_note_edit_content_margin_land_no_navigation);
                    } else {
                        margin = NoteApp.getInstance().getResources().getDimensionPixelSize(R.dimen.pad_note_edit_content_margin_port_no_navi);
                    }
                }

            } else {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    margin = NoteApp.getInstance().getResources().getDimensionPixelSize(R.dimen.pad_note_edit_content_margin_common_land);
                } else {
                    margin = NoteApp.getInstance().getResources().getDimensionPixelSize(R.dimen.pad_note_edit_content_margin_common);
                }
            }
        }

        r.set(margin, 0, margin, 0);
        Rect rActionBar = new Rect(r);
        int webEditMargin = margin - halfHorizontalPadding;
        r.set(webEditMargin, 0, webEditMargin, 0);
        // Without the container nothing is applied, though the margin was computed.
        if (mEditContainerLayout == null) {
            return;
        }
        int oldPaddingLeft = mEditContainerLayout.getPaddingLeft();

        // With no padding yet, the values are applied directly; otherwise padding and header
        // margin both animate from the old padding to the new values.
        if (oldPaddingLeft <= 0) {
            getActionBarController().updateHeadInfoMargin(rActionBar);
            mEditContainerLayout.setPadding(r.left, 0, r.right, 0);
        } else {
            AnimConfig paddingConfig = new AnimConfig();
            paddingConfig.addListeners(new TransitionListener() {
                @Override
                public void onBegin(Object toTag, Collection<UpdateInfo> update) {
                    int editPadding = UpdateInfo.findByName(update, "editPadding").getIntValue();
                    mEditContainerLayout.setPadding(editPadding, 0, editPadding, 0);
                }

                @Override
                public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                    int editPadding = UpdateInfo.findByName(update, "editPadding").getIntValue();
                    mEditContainerLayout.setPadding(editPadding, 0, editPadding, 0);

                }
            });

            AnimConfig marginConfig = new AnimConfig();
            marginConfig.addListeners(new TransitionListener() {
                @Override
                public void onBegin(Object toTag, Collection<UpdateInfo> update) {
                    int headMargin = UpdateInfo.findByName(update, "margin").getIntValue();
                    getActionBarController().updateHeadInfoMarginInAnim(headMargin, headMargin);
                }

                @Override
                public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                    int headMargin = UpdateInfo.findByName(update, "margin").getIntValue();
                    getActionBarController().updateHeadInfoMarginInAnim(headMargin, headMargin);

                }
            });
            Folme.useValue(mEditorWebView).setTo("editPadding", oldPaddingLeft)
                    .to("editPadding", r.left, paddingConfig);
            Folme.useValue(getActionBarController().getHeadInfo()).setTo("margin", oldPaddingLeft)
                    .to("margin", rActionBar.left, marginConfig);
        }
    }


    protected ImageChooserMenu mImageChooserMenu;

    @Override
    protected void initPasswordController() {
    }

    private void showAttachmentChooserDialog(View v) {
        if (mImageChooserMenu != null) {
            mImageChooserMenu = null;
        }
        // Any earlier chooser is forgotten, then a new one is sized to the web view's height, or 0
        // without one.
        ImageChooserMenu chooserMenu = new ImageChooserMenu(getContext(), mEditorWebView == null ? 0 : mEditorWebView.getHeight());
        chooserMenu.setOnMenuListener(new IPopMenu.OnMenuListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onItemSelected(View item, int index) {
                // Index 0 adds attachment type 1, index 1 type 2, index 2 takes a photo on the
                // phone, index 3 on the device stored in the item's tags.
                switch (index) {
                    case 0:
                        addAttachment(1);
                        break;
                    case 1:
                        addAttachment(2);
                        break;
                    case 2:
                        doneEdit();
                        if (!isAdded()) return;
                        // A non-cancellable dialog waits for the photo; dismissing it cancels the
                        // cross-device photo request.
                        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle(R.string.dialog_tip_title)
                                .setMessage(R.string.pad_dialog_tip_content_take_photo_by_phone)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (getActivity() != null) {
                                            Log.d(TAG, "takePhotoCancel");
                                            MiuiSynergySdk.getInstance().takePhotoCancel(getActivity());
                                        }
                                    }
                                })
                                .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dismissDialog();
                                    }
                                }).create();
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                        manageDialog(alertDialog);
                        MiuiSynergySdk.getInstance().takePhotoOnSynergy(getAppCompatActivity(), new MiuiSynergySdk.ChooseFileCallback() {
                            @Override
                            public void onFileChosen(ClipData clipData) {
                                if (!isAdded() || getView() == null) {
                                    return;
                                }
                                // Posted to the view so the image insert runs on the UI thread,
                                // then the dialog is dismissed.
                                getView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (clipData != null && clipData.getItemAt(0) != null) {
                                            insertImageFromClipData(clipData, false);
                                        }
                                        dismissDialog();
                                    }
                                });
                            }
                        });
                        break;
                    case 3:
                        String deviceId = (String) item.getTag(R.id.device_id);
                        String deviceName = (String) item.getTag(R.id.device_name);
                        Log.d(TAG, "onItemSelected deviceId: " + deviceId);
                        doneEdit();
                        if (!isAdded()) return;
                        AlertDialog alert = new AlertDialog.Builder(getContext()).setTitle(R.string.dialog_tip_title)
                                .setMessage(String.format(NoteApp.getInstance().getString(R.string.pad_dialog_take_photo_by_device), deviceName))
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (getActivity() != null) {
                                            Log.d(TAG, "takePhotoCancel");
                                            MiuiSynergySdk.getInstance().takePhotoCancel(getActivity(), deviceId);
                                        }
                                    }
                                })
                                .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dismissDialog();
                                    }
                                }).create();
                        alert.setCancelable(false);
                        alert.setCanceledOnTouchOutside(false);
                        alert.show();
                        manageDialog(alert);
                        MiuiSynergySdk.getInstance().takePhotoOnSynergy(getAppCompatActivity(), deviceId, new MiuiSynergySdk.ChooseFileCallback() {
                            @Override
                            public void onFileChosen(ClipData clipData) {
                                if (!isAdded() || getView() == null) return;
                                getView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (clipData != null && clipData.getItemAt(0) != null) {
                                            insertImageFromClipData(clipData, false);
                                        }
                                        dismissDialog();
                                    }
                                });
                            }
                        });
                        break;
                }
            }

            @Override
            public void onDismiss() {

            }
        });
        // Shown at the clicked view with a zeroed offset pair.
        chooserMenu.show(v, new int[2]);

        mImageChooserMenu = chooserMenu;
    }

    private void forbidListenKeyboardOnLeave() {
        // With the keyboard up the disable is deferred into mPendingDisableListenKeyboardTask;
        // otherwise keyboard listening stops now.
        if (mIsKeyboardVisible) {
            mPendingDisableListenKeyboardTask = new Runnable() {
                @Override
                public void run() {
                    setNeedListenKeyboard(false);
                }
            };
        } else {
            setNeedListenKeyboard(false);
        }
    }

    @Override
    public void onChangeToMindNote() {
        // Read-only notes cannot be converted.
        if (isReadOnlyMode()) {
            return;
        }
        mEditorWebView.clearFocus();
        // The save task is cancelled and the note deleted before the mind note is created, so no
        // save rewrites it.
        cancelSaveTask();
        long[] ids = new long[]{getNoteId()};
        NoteStore.delete(NoteApp.getInstance(), ids);
        String title = mEditor.getTitle();
        Bundle args = new Bundle();
        // The title, a content type of 1 on fold devices or 0 elsewhere, and the widget id and
        // type go to the new mind note.
        if (!TextUtils.isEmpty(title)) {
            args.putString("note_title", title);
        }
        if (RomUtils.isFoldDevice()) {
            args.putInt("mind_content_type", 1);
        } else {
            args.putInt("mind_content_type", 0);
        }
        if (mWorkingNote != null) {
            args.putInt("widget_id", mWorkingNote.getWidgetId());
            args.putInt("widget_type", mWorkingNote.getWidgetType());
        }
        try {
            homeViewModel.createMindNote(args);
        } catch (Exception e) {
            Log.d("onChangeToMindNote", "error ::" + e);
        }
    }

    @Override
    protected void createNewDoodle() {
        // Keyboard listening stops, the keyboard hides and action 3 is notified; the flag keeps
        // the save task alive through onDestroy.
        forbidListenKeyboardOnLeave();
        Utils.hideSoftInput(mEditorWebView);
        notifyAction(3, null);
        mWillBackFromInsertImage = true;
        super.createNewDoodle();
    }

    @Override
    public void notifyAction(int action, Bundle extra) {
        super.notifyAction(action, extra);
        // Action 11 marks a mind-note conversion so onDestroy spares the save task.
        if (action == 11) {
            mWillConvertToMindNote = true;
        }
    }

    @Override
    public void setForAccessibility(boolean isForAccessibility) {
        if (mRootView != null) {
            int mode = View.IMPORTANT_FOR_ACCESSIBILITY_YES;
            // Accessibility mode hides the root's descendants from services; otherwise the root is
            // important.
            if (isForAccessibility) {
                mode = View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
            }
            mRootView.setImportantForAccessibility(mode);
        }
    }

    @Override
    protected void updateUserQuery(String query, boolean openLink) {
        super.updateUserQuery(query, openLink);
        if (null == mEditor) {
            return;
        }
        // The editor only highlights a query while in search mode; otherwise it gets an empty
        // query.
        if (TextUtils.isEmpty(query) || !mInSearchMode) {
            query = "";
        }
        mEditor.updateQueryContent(query);
    }


    protected void initKeyboardHelper() {
        // Records gesture mode and relays out the toolbar for the navigation bar height.
        mIsInFullScreenMode = UIUtils.isInFullWindowGestureMode(getActivity());
        mEditToolbarController.updateNavigationHeight(mNavigationBarHeight);
        mEditToolbarController.updateLayout();
    }

    @Override
    protected void tryHideNote() {
        super.tryHideNote();
        // With the navigation state open it is toggled first and hiding runs 200 ms later; empty
        // notes are never hidden.
        if (mHandler != null && mActionBarController != null
                && ((ActionBarWithNaviController) mActionBarController).getNaviState()) {
            ((ActionBarWithNaviController) mActionBarController).showOrHideNaviState(true);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isWorkingNoteEmpty()) {
                        homeViewModel.hideNote(mWorkingNote.getNoteId());
                    }
                }
            }, 200);
        } else {
            if (!isWorkingNoteEmpty()) {
                homeViewModel.hideNote(mWorkingNote.getNoteId());
            }
        }
    }

    @Override
    protected void unhideNote() {
        // Same delay rule as tryHideNote, for unhiding.
        if (mHandler != null && mActionBarController != null
                && ((ActionBarWithNaviController) mActionBarController).getNaviState()) {
            ((ActionBarWithNaviController) mActionBarController).showOrHideNaviState(true);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isWorkingNoteEmpty()) {
                        homeViewModel.unHideNote(mWorkingNote.getNoteId());
                    }
                }
            }, 200);
        } else {
            if (!isWorkingNoteEmpty()) {
                homeViewModel.unHideNote(mWorkingNote.getNoteId());
            }
        }
    }

    @Override
    public void onImageElementClicked(EmbedElementInfoBean bean) {
        // Every second click is dropped. Example: clicks 1, 2, 3 pass, drop, pass; the counter is
        // shared with link clicks.
        mClickCount += 1;
        if (mClickCount > 1) {
            mClickCount = 0;
            return;
        }
        super.onImageElementClicked(bean);
    }

    @Override
    public void onLinkElementClicked(EmbedElementInfoBean bean) {
        mClickCount += 1;
        if (mClickCount > 1) {
            mClickCount = 0;
            return;
        }
        super.onLinkElementClicked(bean);
    }

    @Override
    protected void launchSnsShareActivity(int shareType, int extraTitle, String shareUrl) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        // The share screen receives the note's content, title, theme, date and the editor's text
        // size.
        PadSnsEditActivity.launchActivity(mToShareResult, activity,
                mWorkingNote.getContent(), mWorkingNote.getTitle(),
                shareType, mWorkingNote.getThemeId(),
                mWorkingNote.getModifiedDate(), mEditor.getTextSize(),
                shareUrl, mWorkingNote);
    }

    @Override
    protected void onNoteDeleted(long noteId) {
        if (isAdded()) {
            Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_delete_success, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected boolean handleDeleteIntent(Intent intent) {
        // Action 27 is sent with the note id from the intent before the base delete handling runs.
        if (mActionListener != null) {
            Bundle b = new Bundle();
            b.putLong("note_id", intent.getLongExtra(Intent.EXTRA_UID, 0));
            mActionListener.onAction(27, b);
        }
        return super.handleDeleteIntent(intent);
    }

    @Override
    protected NoteThemeResCache loadNoteThemeResToCache(Theme theme) {
        // Always loads resources for theme 0, whatever theme is passed.
        return super.loadNoteThemeResToCache(ResourceManager.getTheme(0));
    }

    @Override
    protected void onPostUpdateNoteTheme(Theme newTheme, NoteThemeResCache cache, boolean withAnim) {
        // Theme 0 is applied everywhere, without animation, in place of the chosen theme.
        Theme themeInference = ResourceManager.getTheme(0);
        if (mSharePopupWindow != null) {
            mSharePopupWindow.updateStyle(themeInference);
        }
        mEditToolbarController.updateTheme(themeInference, cache);
        super.onPostUpdateNoteTheme(themeInference, cache, false);
        // Content counts as open unless the navigator is in mode C.
        boolean contentOpen = Navigator.get(this).getNavigationMode() != Navigator.Mode.C;
        updateEditContentMargin(contentOpen);
        // The toolbar is unlocked once the theme is applied.
        mEditToolbarController.unlock();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pad_hybrid_note_edit_layout;
    }


    public void removeWebFocusChangeCallbacks() {
        if (mEditorWebView != null) {
            mEditorWebView.removeCallbacks(mFocusChangeRunnable);
        }
    }

    @Override
    protected int getAutoSaveCommonDuration() {
        // Autosave delay for common notes, 1,500 ms.
        return 1500;
    }

    @Override
    protected void updateWindowStatus(boolean launch) {

    }

    /**
     * Posted 200 ms after the web view loses focus to end editing.
     */
    Runnable mFocusChangeRunnable = new Runnable() {
        @Override
        public void run() {
            doneEdit();
        }
    };

    /**
     * Accepts drag starts and entries so drags are not passed on, and on drop only reports whether
     * the data is valid, never inserting it.
     */
    private BaseDragListener mBlockDragListener = new BaseDragListener() {
        @Override
        protected boolean handleDragStarted(View v, DragEvent event) {
            return true;
        }

        @Override
        protected boolean handleDragEntered(View view, DragEvent event) {
            return true;
        }

        @Override
        protected void handleDragLocation(View view, DragEvent event) {

        }

        @Override
        protected boolean handleDragDrop(View view, DragEvent event) {
            return mEditor.isValidDragEventData(event);
        }
    };

    // audio record
    private CountDownTimer mAudioRecordTimer = null;
    /**
     * Toolbar clicks do nothing without a valid note. Gallery and doodle check room for a new
     * element first; audio toggles recording.
     */
    private View.OnClickListener mToolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mWorkingNote == null || mWorkingNote.isInvalid()) {
                return;
            }
            int id = v.getId();
            switch (id) {
                case R.id.gallery:
                    if (!mNoteRichEditor.canAddNewElement(63)) {
                        onContentOverLength(4);
                        return;
                    }
                    if (mEditorWebView != null) {
                        mEditorWebView.stopActionMode();
                    }
                    showAttachmentChooserDialog(v);
                    // Opening the gallery chooser ends a recording by switching to view mode.
                    if (mIsRecording) {
                        mIsRecording = false;
                        updateActionMode(EditorActionMode.VIEW, true);
                    }
                    break;
                case R.id.edit_image:
                    if (!mNoteRichEditor.canAddNewElement(63)) {
                        onContentOverLength(5);
                        return;
                    }
                    if (mEditorWebView != null) {
                        mEditorWebView.clearFocus();
                    }
                    createNewDoodle();
                    break;
                case R.id.audio:
                    if (mIsRecording) {
                        stopRecord();
                    } else {
                        if (!mNoteRichEditor.canAddNewElement(63)) {
                            onContentOverLength(0);
                            return;
                        }
                        mActionFromToolbarRichText = false;
                        if (PermissionUtils.supportNewPermissionStyle()) {
                            onClickAudioBtn();
                        } else {
                            onClickAudioBtnOld();
                        }

                    }
            }
        }
    };


    private BroadcastReceiver mDataUpdateTaskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the working note from the store on each data update broadcast.
            updateWorkingNoteFromOuter();
        }
    };
}
