/*
 * Shows and edits one note in a pad-sized layout. It loads a note from a NoteLoadDataEntity taken
 * from the fragment arguments, from onUpdateArguments or from refreshNote. It also keeps a blank
 * view and the note content view in step, fading one in and the other out. The mode hooks (view,
 * edit, title, record) each drive the edit toolbar controller and the soft keyboard. Audio
 * recording runs either a meeting recognition task or a speech recognition task, chosen by the
 * static USE_MEETING_AUDIO flag; a CountDownTimer caps its length and a network callback starts
 * and stops its engine. Listeners given to long-lived tasks hold the fragment only through weak
 * references.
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
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.record.SpeechRecognitionListener;
import com.miui.common.record.SpeechRecognitionTask;
import com.miui.common.record.SpeechRecognitionTaskImp;
import com.miui.common.stat.EditStat;
import com.miui.common.stat.MindNoteStat;
import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.DualScreenManager;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.KeyboardHelper;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.NetworkCallbackImpl;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import miui.util.async.TaskManager;
import com.miui.common.view.IPopMenu;
import com.miui.doodle.DoodleApplication;
import com.miui.doodle.base.DoodleParams;
import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.basefeature.noteedit.BaseNativeNoteEditFragment;
import com.miui.notes.basefeature.noteedit.BaseNormalNoteEditFragment;
import com.miui.notes.basefeature.noteedit.ColumnsNativeNoteEditFragment;
import com.miui.notes.component.noteedit.IBaseNoteEditToolbarController;
import com.miui.notes.component.noteedit.INoteEditToolBar;
import com.miui.notes.doodle.feature.PadDoodleActivity;
import com.miui.notes.doodle.feature.PadFullDoodleActivity;
import com.miui.notes.editor.BaseNoteRichEditorController;
import com.miui.notes.feature.noteedit.CommonNoteEditToolBarController;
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
import com.miui.notes.ui.widget.AnnotationEditController;
import com.miui.notes.ui.widget.SharePopupGroup;
import com.miui.pad.feature.notes.meeting.MeetingRecognitionListener;
import com.miui.pad.feature.notes.meeting.MeetingRecognitionTask;
import com.miui.pad.feature.notes.meeting.MeetingRecognitionTaskImp;
import com.miui.pad.feature.notes.share.PadSnsEditActivity;
import com.miui.pad.richeditor.PadNoteRichEditor;
import com.miui.pad.richeditor.style.PadNoteAudioSpan;
import com.miui.richeditor.EditorActionMode;
import com.miui.richeditor.IEditorPopMenu;
import com.miui.richeditor.OnKeyDownAndShortCutListener;
import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.LinkCardSpan;
import com.miui.richeditor.style.NormalImageSpan;
import com.miui.richeditor.theme.Theme;
import com.xiaomi.ai.mibrain.MibrainException;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AlertDialog;
import miuix.navigator.Navigator;
import miuix.responsive.map.ScreenSpec;

/**
 * Extends the columns editor and relies on its inherited state (mEditorView, mWorkingNote,
 * mActionMode, mHandler, mIsRecording and the like). The private static USE_MEETING_AUDIO flag
 * declared below is shared by every instance and is recomputed in each onCreate; isUseMeetingAudio
 * reads it to pick the recognition task, the record panel and the timer length.
 */
public class PadNoteEditFragment extends ColumnsNativeNoteEditFragment {
    private static final String TAG = "PadNoteEditFragment";
    // 是否使用会议录音
    private static boolean USE_MEETING_AUDIO = true;
    /**
     * Recording cap for the speech recognition path: 5 * 60 seconds, which is 300000 ms, used both
     * as the timer length and as the base for the elapsed time shown on the audio span.
     */
    private static final long MAX_RECORD_TIME = TimeUnit.SECONDS.toMillis(5 * 60);
    /**
     * Recording cap for the meeting path: 60 * 60 seconds, which is 3600000 ms.
     */
    private static final long MAX_MEETING_RECORD_TIME = TimeUnit.SECONDS.toMillis(60 * 60);
    /**
     * Remaining time, 10000 ms, at or below which onAudioTimerTick adds the countdown bubble once
     * per recording.
     */
    private static final long LAST_WARRING_TIME = TimeUnit.SECONDS.toMillis(10);

    private LinearLayout mContentView;
    protected ImageChooserMenu mImageChooserMenu;

    /**
     * Set when the countdown bubble has been added, so that later ticks only update its text;
     * startRecordTask and stopRecordTask reset it.
     */
    private boolean mIsWarned;
    /**
     * Rebuilt by getAudioCountDownView each time a warning starts; onAudioTimerTick writes the
     * remaining seconds into it on every later tick.
     */
    private TextView mCountDownView;
    /**
     * Created on the first startRecordTask that uses the speech path and kept for later
     * recordings; onNetworkStateChanged and stopRecordTask act on it.
     */
    private SpeechRecognitionTask mRecordAiTask;
    private final boolean mIsShowThemeFromTool = false;
    /**
     * Created on the first startRecordTask that uses the meeting path and kept for later
     * recordings; also stopped from the stop button and from onDestroy.
     */
    private MeetingRecognitionTask mAudioMeetingTask;
    /**
     * Kept as a field so that onDestroyView can remove the same listener instance that
     * initNoteEditor added to the edit area.
     */
    private GlobalFocusChangeListenerIml globalFocusChangeListener;
    private SpeechRecognitionImpl speechRecognitionListener;
    private MeetingRecognitionImpl meetingRecognitionListener;
    private boolean mActionFromToolbarRichText = false;
    /**
     * Set by notifyAction with action 11; onDestroy then skips killSaveTask once and clears the
     * flag.
     */
    private boolean mWillConvertToMindNote = false;
    /**
     * Set before leaving for image editing or a new doodle, so that the next onDestroy keeps the
     * save task; onDestroy and a rebuilt onCreate clear it.
     */
    private boolean mWillBackFromInsertImage = false;
    /**
     * Holds a refresh that arrived while recording. refreshNote stores it just before it stops the
     * recording.
     */
    protected Runnable mPendingDataLoadTask;
    /**
     * Mirror of the navigation state last pushed to the action bar controller; setNaviState writes
     * it and onViewInflated replays it.
     */
    private boolean mIsNaviShow = true;
    private IBaseNoteEditToolbarController mBarController;
    protected CommonPadNoteAudioController mEditAudioController;
    protected RecordModeChooserMenu mRecordModeChooserMenu;
    private View mBlankView;
    /**
     * Last value passed to showBlankView; isBlankViewShow also reports true while no note is
     * loaded.
     */
    private boolean mIsShowBlank = false;
    /**
     * A refreshNote call made while the fragment was not added; onViewInflated runs it once and
     * clears it.
     */
    protected Runnable mPendingRefreshNoteTask = null;
    /**
     * Turns off keyboard listening once the keyboard has finished hiding. onKeyboardChangeEnd runs
     * and clears it, and onResume drops it, so a task left over from leaving the screen is not
     * applied after returning.
     */
    protected Runnable mPendingDisableListenKeyboardTask = null;
    /**
     * Built on first use in startRecordTask with the cap of the current mode, and set back to null
     * in stopRecordTask so the next recording gets a fresh timer.
     */
    private CountDownTimer mAudioRecordTimer = null;
    /**
     * Fed by the search focus live data; onViewMode keeps the keyboard up only while this and
     * mInSearchMode are both true.
     */
    private boolean mSearchIsOnFocus = false;
    /**
     * Handles the extra toolbar buttons and ignores clicks while no valid note is loaded. The
     * audio, gallery and doodle buttons each first check canAddNewElement(63); on failure they
     * report onContentOverLength with a code of their own (0, 4 or 5) and add nothing.
     */
    private final View.OnClickListener mToolbarClickListener = view -> {
        if (mWorkingNote == null || mWorkingNote.isInvalid()) return;
        switch (view.getId()) {
            case R.id.audio: {
                if (!mNoteRichEditor.canAddNewElement(63)) {
                    onContentOverLength(0);
                    return;
                }
                onAudioButtonClick();
                break;
            }
            case R.id.gallery: {
                if (!mNoteRichEditor.canAddNewElement(63)) {
                    onContentOverLength(4);
                    return;
                }
                showAttachmentChooserDialog(view);
                // Opening the chooser also ends the recording state by clearing the flag and
                // returning to VIEW; the record task itself is stopped in the VIEW transition.
                if (mIsRecording) {
                    mIsRecording = false;
                    updateActionMode(EditorActionMode.VIEW, true);
                }
                break;
            }
            case R.id.edit_image: {
                if (!mNoteRichEditor.canAddNewElement(63)) {
                    onContentOverLength(5);
                    return;
                }
                createNewDoodle();
                break;
            }
            case R.id.edit_info: {
                ExternalAppUtils.launchSystemUpdater(getActivity());
                break;
            }
        }
    };

    /**
     * Registered in onViewInflated for the local action "com.miui.notes.editor.dataUpdate" and
     * unregistered in onDestroy; each broadcast reloads the working note from the store by id.
     */
    private final BroadcastReceiver mDataUpdateTaskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateWorkingNoteFromOuter();
        }
    };

    /**
     * Kept so that showDualScreenEditTipDialog can tell whether its dialog is already showing.
     */
    private AlertDialog mDualScreenEditTipDialog = null;
    /**
     * Routes clicks from the image and link-card popup menus to the matching editor actions.
     */
    private final IEditorPopMenu.PopMenuListener mPopMenuListener = new IEditorPopMenu.PopMenuListener() {
        @Override
        public void onImageMenuClick(View clickView, BaseImageSpan span) {
            switch (clickView.getId()) {
                case R.id.annotate_image:
                    annotateImage(span);
                    break;
                case R.id.delete_image:
                    // Deleting an image while its annotation panel is open calls annotateImage,
                    // which hides the panel when it is showing and restores the text watcher.
                    if (mAnnotationController != null && mAnnotationController.isShowing()) {
                        annotateImage(span);
                    }
                    break;
                case R.id.scale_image:
                    toggleImageShowBig(span);
                    break;
                case R.id.view_image:
                    viewImage(span);
                    break;
                case R.id.edit_image:
                    editImage(span);
                    break;
            }
        }

        @Override
        public void onLinkCardMenuClick(View clickView, LinkCardSpan linkCardSpan) {
            switch (clickView.getId()) {
                case R.id.view_link:
                    viewLinkByBrowser(linkCardSpan);
                    break;
            }
        }
    };

    /**
     * Both drag listeners are built with 0 and get this fragment through setEditFragment later, in
     * showBlankView and initView.
     */
    private final PadRichEditorDragListener mEditorDragListener = new PadRichEditorDragListener(0);

    private final BlankViewDragListener mBlankViewDragListener = new BlankViewDragListener(0);

    /**
     * Reports drag start, enter and drop as handled but does nothing with them. It is set on the
     * root view, on the scroll view and on the blank view in read-only folders, so drops there
     * change nothing.
     */
    private final BaseDragListener mBlockDragListener = new BaseDragListener() {
        @Override
        protected void handleDragLocation(View v, DragEvent event) {

        }

        @Override
        protected boolean handleDragEntered(View v, DragEvent event) {
            return true;
        }

        @Override
        protected boolean handleDragStarted(View v, DragEvent event) {
            return true;
        }

        @Override
        protected boolean handleDragDrop(View v, DragEvent event) {
            return true;
        }
    };
    /**
     * The connectivity manager, callback and request are built once in the constructor and used by
     * registerNetWorkListener and unRegisterNetWorkListener around each recording.
     */
    ConnectivityManager mConnMgr;
    NetworkCallbackImpl mNetworkCallback;
    NetworkRequest mRequest;
    /**
     * Forwards network gain and loss to onNetworkStateChanged, which starts or stops the
     * recognition engine of the active recording mode.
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


    /**
     * The fragment has no Context yet while it is being constructed, so the connectivity service
     * is taken from the application instance.
     */
    public PadNoteEditFragment() {
        super();
        mNetworkCallback = new NetworkCallbackImpl(mNetworkCall);
        mRequest = new NetworkRequest.Builder().build();
        mConnMgr = (ConnectivityManager) NoteApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    protected BaseActionBarController createHeaderBarController(View rootView) {
        // Fold devices get FoldActionBarController; every other device gets
        // PadActionBarController. Both get this fragment twice, as fragment and as listener.
        if (RomUtils.isFoldDevice()) {
            return new FoldActionBarController(this, this);
        }
        return new PadActionBarController(this, this);
    }

    @Override
    protected IBaseNoteEditToolbarController createToolBarController(View rootView) {
        // The toolbar's visibility listener sets the content view's bottom margin to the toolbar
        // height while the toolbar is shown and to 0 when it hides, so the toolbar never covers
        // the last lines; the cast needs mContentView to sit in a FrameLayout.
        mBarController = new CommonNoteEditToolBarController(getActivity(), rootView, mEditorView);
        mBarController.setOnVisibleChangedListener(new INoteEditToolBar.OnVisibleChangedListener() {
            @Override
            public void onVisibilityChanged(boolean visibility) {
                if (mContentView != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
                    params.bottomMargin = visibility ? NoteApp.getInstance().getResources().getDimensionPixelSize(R.dimen.notes_edit_toolbar_height) : 0;
                    mContentView.setLayoutParams(params);
                }
            }
        });
        return mBarController;
    }

    protected INoteInfoHeader createNoteExtraInfoController(View rootView, View extraInfo) {
        return new PadNoteInfoController(getContext(), rootView, extraInfo);
    }

    /**
     * Watches global focus moves when a hardware keyboard is attached and keeps the action mode in
     * step without animation. Title to editor gives EDIT, editor to title gives EDIT_TITLE, and
     * either one to the note list or folder list gives VIEW. A weak reference lets the fragment be
     * collected while the listener is still registered.
     */
    private static class GlobalFocusChangeListenerIml implements ViewTreeObserver.OnGlobalFocusChangeListener {
        private final WeakReference<PadNoteEditFragment> reference;

        public GlobalFocusChangeListenerIml(PadNoteEditFragment fe) {
            reference = new WeakReference<>(fe);
        }

        @Override
        public void onGlobalFocusChanged(View op, View np) {
            // A move into or out of no view carries no pair to compare, so only moves between two
            // real views are handled.
            if (op == null || np == null) return;
            PadNoteEditFragment fragment = reference.get();
            if (fragment == null) return;
            if (fragment.getContext() == null || !fragment.isAdded()) return;
            if (!KeyboardHelper.isHardwareKeyboard(fragment.getContext())) return;
            if ((op.getId() == R.id.note_title) && np.getId() == R.id.rich_editor) {
                fragment.updateActionMode(EditorActionMode.EDIT, false);
            } else if (np.getId() == R.id.note_title && op.getId() == R.id.rich_editor) {
                fragment.updateActionMode(EditorActionMode.EDIT_TITLE, false);
            } else if ((op.getId() == R.id.note_title || op.getId() == R.id.rich_editor)
                    && (np.getId() == com.market.sdk.R.id.recycler_view || np.getId() == R.id.folder_rv)) {
                fragment.updateActionMode(EditorActionMode.VIEW, false);
            }
        }
    }

    /**
     * Loads a new entity or clears the editor. Popups are dismissed first. When the fragment is
     * not added, the call is stored and replayed by onViewInflated. While recording, a change of
     * note or a newer modified time parks this refresh in mPendingDataLoadTask and stops the
     * recording; a refresh of the same, unchanged note is dropped. A null entity cancels loading,
     * resets the content, goes home when the content pane is closed and shows the empty state.
     */
    protected void refreshNote(NoteLoadDataEntity entity, boolean loadContentImmediate) {
        dismissImmersionMenu(false);
        if (mNoteExtraInfoController != null) {
            mNoteExtraInfoController.dismissMenu();
        }
        if (!isAdded()) {
            mPendingRefreshNoteTask = () -> refreshNote(entity, false);
            return;
        }
        // Playback is stopped only when the entity names another note; refreshing the same note
        // keeps audio playing.
        if (entity != null && mWorkingNote != null && entity.getNoteId() != mWorkingNote.getNoteId() && mEditorView != null) {
            mEditorView.stopMediaPlayerIfNeed();
        }
        if (mIsRecording) {
            // Example: recording in note 7 modified at 1000. An entity for note 7 at 1000 returns
            // with nothing changed. An entity for note 8, or for note 7 at 1500, parks the refresh
            // and calls onAudioButtonClick, which stops the recording.
            if (entity == null || mWorkingNote == null ||
                    entity.getNoteId() != mWorkingNote.getNoteId() || entity.getModifiedTime() > mWorkingNote.getModifiedDate()) {
                mPendingDataLoadTask = () -> refreshNote(entity, false);
                onAudioButtonClick();
            }
            return;
        }
        if (mEditorController != null) {
            mEditorController.dismissShowingPopupWindow();
        }
        if (entity != null) {
            hideAnnotationController();
            // A failure while loading is printed and swallowed, so the editor keeps its previous
            // content.
            try {
                loadNoteFromEntity(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (mLoadTask != null) {
                mLoadTask.cancel();
                mLoadTask = null;
            }
            // Clearing the editor also resumes a continuous excerpt that this note was taking part
            // in.
            if (FloatWindowManagerService.isContinuousExcerpt() && isThisNoteDoExcerpt()) {
                FloatWindowManagerService.resumeContinuousExcerpt();
            }
            resetEditContent();
            // Builds a throwaway View with the home id and hands it to the action bar controller,
            // which reuses the home button's click handling to leave the empty editor.
            if (!Navigator.get(this).isContentOpen()) {
                View home = new View(getContext());
                home.setId(miuix.media.R.id.home);
                mActionBarController.onClick(home);
            }
            onDataEmpty();
        }
    }

    /**
     * Hides the annotation panel if it is open; errors from the controller are printed and
     * swallowed so teardown can go on.
     */
    private void hideAnnotationController() {
        if (mAnnotationController != null) {
            try {
                if (mAnnotationController.isShowing()) {
                    mAnnotationController.hide();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * mWorkingNote is cleared before super.onCreate, and the meeting flag is computed after it:
     * meeting audio is used only on builds that are neither international nor lite or middle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        mWorkingNote = null;
        super.onCreate(savedInstanceState);
        USE_MEETING_AUDIO = !RomUtils.isInternationalBuild() && !LiteUtils.isLiteOrMiddle();
        // A rebuilt fragment is not coming back from image insertion, so that flag is dropped.
        if (mIsFromRebuild) {
            mWillBackFromInsertImage = false;
        }
    }

    /**
     * New arguments carry the entity under "entity"; a missing entity reaches refreshNote as null
     * and resets the editor.
     */
    @Override
    public void onUpdateArguments(Bundle newArguments) {
        super.onUpdateArguments(newArguments);
        Log.d(TAG, "Detail newArguments:" + newArguments);
        if (newArguments != null) {
            NoteLoadDataEntity entity = (NoteLoadDataEntity) newArguments.getSerializable("entity");
            refreshNote(entity, false);
        }
    }

    /**
     * Sets up the view in order. First home button, navigation state and soft input mode. Then the
     * data-update receiver, then any refresh deferred while detached. Then the arguments' entity,
     * then the live-data observers.
     */
    @Override
    public void onViewInflated(View view, Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
        updateHomeButtonState(mScreenSpec);
        ((ActionBarWithNaviController)mActionBarController).setNaviState(mIsNaviShow);
        Activity host = getActivity();
        if (host != null) {
            updateSoftInputMode(host);
        }
        // Registration happens on every view inflation; onDestroy performs the matching
        // unregistration.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miui.notes.editor.dataUpdate");
        mLocalBroadcastManager.registerReceiver(mDataUpdateTaskReceiver, filter);
        if (mPendingRefreshNoteTask != null) {
            mPendingRefreshNoteTask.run();
            mPendingRefreshNoteTask = null;
        }
        if (getArguments() != null) {
            NoteLoadDataEntity entity = (NoteLoadDataEntity) getArguments().getSerializable("entity");
            // Re-applies the arguments only when no note is loaded yet, when they carry no entity,
            // or when they name the loaded note, so a different note loaded by the deferred
            // refresh is not replaced.
            if (mWorkingNote == null || entity == null || mWorkingNote.getNoteId() == entity.getNoteId()) {
                refreshNote(entity, false);
            }
        }
        // Observers are bound to the view lifecycle owner, so they stop with the view. The
        // edit-mode event ignores its value and always calls enterEditMode(0, false).
        this.homeViewModel.getKeyBoardShowStatus().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                keyBoardShowStatusChange(aBoolean);
            }
        });
        this.homeViewModel.getToEditModeLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                enterEditMode(0,false);
            }
        });
        this.homeViewModel.getSearchOnFocusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mSearchIsOnFocus = aBoolean;
            }
        });

    }

    @Override
    public void onResume() {
        // Cleared before super.onResume so that a keyboard task queued while leaving does not run
        // after returning.
        mPendingDisableListenKeyboardTask = null;
        super.onResume();
        // The toolbar is re-laid out with the current navigation bar height, and the record mode
        // menu is dismissed because its anchor may have moved.
        if (mEditToolbarController != null) {
            mEditToolbarController.updateNavigationHeight(mNavigationBarHeight);
            mEditToolbarController.updateLayout();
        }
        if (null != mRecordModeChooserMenu) {
            mRecordModeChooserMenu.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause caused by clicking an excerpt note only resets that marker; any other pause
        // stops a running recording. Either way edit mode is left for VIEW.
        if (FloatWindowManagerService.clickExcerptNote()) {
            FloatWindowManagerService.resetClickExcerptNote();
        } else if (mIsRecording) {
            onAudioButtonClick();
        }
        if (isInEditAction()) {
            updateActionMode(EditorActionMode.VIEW, true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen resumes a continuous excerpt that this note was taking part in.
        if (FloatWindowManagerService.isContinuousExcerpt() && isThisNoteDoExcerpt()) {
            FloatWindowManagerService.resumeContinuousExcerpt();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The empty note is deleted unless onSaveInstanceState was called, since a saved state
        // means the note can be restored; notes opened from a widget are checked even then.
        if (!mIsOnSaveInstanceCalled || mFromWidget) {
            deleteEmptyNote();
        }
        if (isInEditAction()) {
            updateActionMode(EditorActionMode.VIEW, true);
        }
        FragmentActivity activity = getActivity();
        if (mIsKeyboardVisible && activity != null) {
            Utils.hideSoftInput(activity);
        }
        // Removes the focus listener that initNoteEditor registered on the same edit area, and
        // clears Folme animation state from the content view.
        if(null != mEditAreaLayout) {
            mEditAreaLayout.getViewTreeObserver().removeOnGlobalFocusChangeListener(globalFocusChangeListener);
        }
        hideAnnotationController();
        if (null != mContentView) {
            Folme.clean(mContentView);
        }
    }

    /**
     * isDataEmpty is true only when mWorkingNote exists and is empty, so the id read here is never
     * from a null note.
     */
    private void deleteEmptyNote() {
        if (isDataEmpty()) {
            NoteStore.delete(getContext(), new long[]{mWorkingNote.getNoteId()});
        }
    }

    @Override
    public void onDestroy() {
        // Leaving for mind-note conversion or image insertion keeps the save task running;
        // otherwise it is killed. The flags last for one onDestroy only.
        if (!mWillConvertToMindNote && !mWillBackFromInsertImage) {
            killSaveTask();
        } else {
            mWillConvertToMindNote = false;
            mWillBackFromInsertImage = false;
        }
        DoodleApplication.cancelAndDeletePreloadData();
        // Only the meeting path is stopped here: the engine is halted and the flag cleared before
        // super.onDestroy runs.
        if (mIsRecording && isUseMeetingAudio()) {
            mIsRecording = false;
            if (mAudioMeetingTask != null) {
                mAudioMeetingTask.stopEngine();
            }
        }
        super.onDestroy();
        // Undoes the registration made in onViewInflated and cleans Folme animation state on the
        // content view, edit area and header info.
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mDataUpdateTaskReceiver);
        }
        if (null != mContentView) {
            Folme.clean(mContentView);
        }
        if (null != mEditAreaLayout) {
            Folme.clean(mEditAreaLayout);
        }
        if (getActionBarController() != null && getActionBarController().getHeadInfo() != null) {
            Folme.clean(getActionBarController().getHeadInfo());
        }
        if (mNoteExtraInfoController != null) {
            mNoteExtraInfoController.onDestroy();
        }
    }

    /**
     * Lets the toolbar consume back first. In EDIT_RECODE the result is always true after
     * switching to VIEW. When the toolbar consumed back during editing, the mode drops to VIEW.
     * When nothing consumed it, playback stops, composing text is committed and saved if any, the
     * save task is killed, and false lets the host handle back.
     */
    @Override
    public boolean onBackPressed() {
        // Back returns true when dismissing a dialog or panel, and nothing else runs.
        if (dismissAllDialogOrPanel()) {
            return true;
        }
        boolean result = mEditToolbarController.onBackPressed();
        if (mActionMode == EditorActionMode.EDIT_RECODE) {
            updateActionMode(EditorActionMode.VIEW, true);
            return true;
        } else if (result && isInEditAction()) {
            updateActionMode(EditorActionMode.VIEW, true);
        }

        if (!result) {
            boolean isCompose = false;
            if (mEditorView != null) {
                mEditorView.stopMediaPlayerIfNeed();
                // commitComposingContent returns whether text was still being composed; only then
                // is an async save needed before the save task is killed.
                isCompose = mEditorView.commitComposingContent();
            }
            //需要更新状态的场景 需要保存
            if (isCompose) {
                asyncSaveNote();
            }
            // The flag tells the base class that killSaveTask already ran before destroy.
            mIsKillSaveTaskBeforeDestroy = true;
            killSaveTask();
        }
        return result;
    }

    /**
     * Key shortcuts reach the editor only while it has focus; otherwise false leaves them to other
     * handlers.
     */
    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        if (!mEditorView.isFocused()) {
            return false;
        }
        return mEditorView.onKeyShortcut(keyCode, event);
    }

    /**
     * The root view swallows drags through mBlockDragListener. The content view starts at alpha 0
     * and GONE until loadNoteFromEntity or showBlankView reveals it.
     */
    protected void initView(View view) {
        super.initView(view);
        view.setOnDragListener(mBlockDragListener);
        mContentView = view.findViewById(R.id.sv_note_edit);
        mContentView.setAlpha(0);
        mContentView.setVisibility(View.GONE);
        mBlankView = view.findViewById(R.id.pad_edit_blank_view);
        mBlankViewDragListener.setEditFragment(this);
        mBlankView.setOnDragListener(mBlankViewDragListener);


        mTitleEditor = ((EditText) view.findViewById(R.id.note_title));
        EditText titleEditor = mTitleEditor;
        // The title watcher is removed before the title is cleared so that clearing it does not
        // fire the watcher.
        titleEditor.removeTextChangedListener(mTitleEditorTextWatcher);
        titleEditor.setText("");
    }

    /**
     * Called from the registered network callback. Gaining the network marks the active task's
     * network valid and starts its engine. Losing it marks it invalid, stops the engine and shows
     * a short toast while an activity exists.
     */
    public void onNetworkStateChanged(boolean networkAvailable) {
        if (networkAvailable) {
            if (isUseMeetingAudio()) {
                mAudioMeetingTask.setNetWorkValid(true);
                mAudioMeetingTask.startEngine();
            } else {
                mRecordAiTask.setNetWorkValid(true);
                mRecordAiTask.startEngine();
            }
        } else {
            if (isUseMeetingAudio()) {
                mAudioMeetingTask.setNetWorkValid(false);
                mAudioMeetingTask.stopEngine();
            } else {
                mRecordAiTask.setNetWorkValid(false);
                mRecordAiTask.stopEngine();
            }
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Toast.makeText(activity, R.string.audio_toast_network_is_not_available, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only while added: toasts success and sends action 27 to the action listener with the id
     * under "note_id".
     */
    protected void onNoteDeleted(long noteId) {
        if (isAdded()) {
            Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_delete_success, Toast.LENGTH_SHORT).show();
            if (mActionListener != null) {
                Bundle deleteArgs = new Bundle();
                deleteArgs.putLong("note_id", noteId);
                mActionListener.onAction(27, deleteArgs);
            }
        }
    }

    /**
     * Adds pad behaviour on top of the base editor setup. It wires the popup menu listener, a
     * shortcut listener and the meeting audio panel controller. It also sets up or refreshes the
     * toolbar, builds the annotation panel controller and registers the focus listener.
     */
    @Override
    protected void initNoteEditor(View root) {
        super.initNoteEditor(root);
        mEditorController.setMenuListener(mPopMenuListener);
        // Key down and key up are never handled here (both return false); only onKeyShortcut does
        // work.
        mEditorView.setOutKeyListener(new OnKeyDownAndShortCutListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                return false;
            }

            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                return false;
            }

            @Override
            public boolean onKeyShortcut(int keyCode, KeyEvent event) {
                // hasModifiers matches the exact modifier set, so Ctrl+Shift+M does not count. A
                // repeat count of 0 ignores auto-repeat. Within 500 ms isFastClick suppresses a
                // second creation, but the key is still reported handled.
                boolean isHandled = false;
                //外接键盘 按下Ctrl + M 创建脑图, Ctrl + N 创建普通笔记
                if (event.hasModifiers(KeyEvent.META_CTRL_ON)
                        && event.getRepeatCount() == 0) {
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
                // Exact Ctrl+Alt combinations: V toggles recording, P adds attachment type 1
                // (gallery), C adds type 2 (camera), D starts a doodle; other keys report not
                // handled.
                if (event.hasModifiers(KeyEvent.META_CTRL_ON | KeyEvent.META_ALT_ON)) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_V:
                            onAudioButtonClick();
                            isHandled = true;
                            break;
                        case KeyEvent.KEYCODE_P:
                            addAttachment(1);
                            isHandled = true;
                            break;
                        case KeyEvent.KEYCODE_C:
                            addAttachment(2);
                            isHandled = true;
                            break;
                        case KeyEvent.KEYCODE_D:
                            createNewDoodle();
                            isHandled = true;
                            break;
                        default:
                            break;
                    }
                }
                return isHandled;
            }
        });
        // Listener for the meeting record panel. Each callback returns at once when the fragment
        // is detached. Showing the panel starts the record task, and dismissing it resets the edit
        // area's bottom margin to 0.
        mEditAudioController = new CommonPadNoteAudioController(mEditorView, mContentView, new CommonPadNoteAudioController.OnPanelListener() {
            @Override
            public void onShow(View anchorView) {
                if (!isAdded()) return;
                startRecordTask();
            }

            @Override
            public void onDismiss() {
                if (!isAdded()) return;
                setEditContentMarginBottom(0);
            }

            @Override
            public void onViewClick(View view) {
                if (!isAdded()) return;
                switch (view.getId()) {
                    case R.id.flag:
                        if (mAudioMeetingTask != null) {
                            mAudioMeetingTask.addEnterFlag();
                        }
                        break;
                    case R.id.translation:
                        // Toggles translation and pushes the new single-mode and translation
                        // settings to a running meeting task.
                        mEditAudioController.setLanTransEnable(!mEditAudioController.isLanTrans());
                        updateMeetingAudioTaskInfo();
                        break;
                    case R.id.mode:
                        // A fresh mode menu is built on each click and anchored to the
                        // controller's mode anchor. Choosing single applies at once; choosing
                        // meeting asks through showAudioMeetingDialog, and only when single mode
                        // is active.
                        mRecordModeChooserMenu = new RecordModeChooserMenu(getContext());
                        mRecordModeChooserMenu.setOnMenuListener(new IPopMenu.OnMenuListener() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onItemSelected(View itemView, int position) {
                                int itemId = itemView.getId();
                                switch (itemId) {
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
                    case R.id.mode_meeting:
                        if (mEditAudioController.isSingleMode()) {
                            showAudioMeetingDialog();
                        }
                        break;
                    case R.id.mode_single:
                        mEditAudioController.setMode(true);
                        updateMeetingAudioTaskInfo();
                        break;
                    // Stop clears the recording flag before dismissing the panel and switching to
                    // VIEW, then halts the meeting engine if one exists.
                    case miuix.media.R.id.stop:
                        if (mIsRecording) {
                            mIsRecording = false;
                            mEditAudioController.dismiss();
                            updateActionMode(EditorActionMode.VIEW, true);
                            if (mAudioMeetingTask != null) {
                                mAudioMeetingTask.stopEngine();
                            }
                        }
                        break;
                }
            }
        });
        // Without an activity the toolbar, annotation controller and focus listener are not set
        // up. An existing toolbar is re-laid out for the current responsive type; otherwise a new
        // one is built.
        Activity activity = getActivity();
        if (activity == null) return;
        if (mEditToolbarController != null) {
            mScreenSpec.type = getResponsiveState().getType();
            updateToolBarLayout();
        } else {
            initToolbarController(root);
        }

        // The annotation panel lives in views of the activity, not of this fragment, and is laid
        // out above the navigation bar.
        mAnnotationController = new AnnotationEditController(activity.findViewById(R.id.annotate_group),
                activity.findViewById(R.id.annotate_placeholder));
        mAnnotationController.updatePanelMarginBottom(activity, mNavigationBarHeight);
        // A rebuilt fragment starts with both the toolbar and the annotation panel hidden.
        if (mIsFromRebuild) {
            if (getEditToolBarController() != null) {
                getEditToolBarController().hide();
            }
            mAnnotationController.hide();
        }
        globalFocusChangeListener = new GlobalFocusChangeListenerIml(this);
        mEditAreaLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(globalFocusChangeListener);
    }


    /**
     * Builds the edit toolbar controller and wires its listeners. On super-lite pads the
     * big-screen tool group is inflated first, unless the big placeholder shows it is already
     * present. Both editors lose focus at the end, so the toolbar starts outside edit mode.
     */
    @Override
    protected void initToolbarController(View root) {
        Activity activity = getActivity();
        if (activity == null) return;
        if (LiteUtils.isSuperLite() && RomUtils.isPadDevice()) {
            ViewGroup toolbarLayout = getActivity().findViewById(R.id.edit_note_tool_layout);
            if ((toolbarLayout.findViewById(R.id.big_placeholder)) == null) {
                toolbarLayout.removeAllViews();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.big_screen_mode_tool_group, null);
                view.setLayoutParams(layoutParams);
                toolbarLayout.addView(view);
            }
        }
        mEditToolbarController = createToolBarController(activity.findViewById(R.id.editor_mode_tool_group));
        mEditToolbarController.updateNavigationHeight(mNavigationBarHeight);
        // A read-only note asks for confirmation first. On confirm, read-only mode is lifted and
        // the action the toolbar asked for runs.
        mEditToolbarController.setReadOnlyActionListener(runnable -> confirmEditAnyway((di, which) -> {
            setReadonly(false);
            runnable.run();
        }));
        mEditToolbarController.setExternalClickListener(mToolbarClickListener);
        mEditToolbarController.setOnThemeChosenListener(mThemeChosenListener);
        mTitleEditor.clearFocus();
        mEditorView.clearFocus();
    }


    @Override
    protected BaseNoteRichEditorController createEditorController() {
        // The pad editor controller gets the fragment, the rich editor and the title editor.
        return new PadNoteRichEditorController(this,mEditorView,mTitleEditor);
    }

    /**
     * Only NormalImageSpan images can be edited; other spans are ignored. Keyboard listening is
     * switched off, the selection is cached and the insert-image flag is set before leaving, so
     * the save task survives onDestroy. Nothing is launched when createEditImageParams returns
     * null.
     */
    @Override
    protected void editImage(BaseImageSpan imageSpan) {
        if (imageSpan instanceof NormalImageSpan) {
            forbidListenKeyboardOnLeave();
            mEditorView.cacheSelection(true);
            mWillBackFromInsertImage = true;
            DoodleParams params = createEditImageParams(imageSpan);
            if (params != null) {
                mEditingImageSpan = (NormalImageSpan) imageSpan;
                mEditorController.hideInputMethod();
                // Action 3 is sent before the doodle screen starts, as in viewImage,
                // createNewDoodle and addAttachment.
                notifyAction(3, null);
                startToDoodle(params, mEidtDooleResult);
            }
        }
    }


    /**
     * Launches the full doodle activity on fold devices and the regular one otherwise. It passes
     * the params, the screen status and, when a note is loaded, whether it is hidden. It does
     * nothing once detached.
     */
    @Override
    protected void startToDoodle(DoodleParams params, ActivityResultLauncher<Intent> result) {
        if (!isAdded()) {
            return;
        }
        Intent intent;
        if (RomUtils.isFoldDevice()) {
            intent = new Intent(getContext(), PadFullDoodleActivity.class);
        } else {
            intent = new Intent(getContext(), PadDoodleActivity.class);
        }
        intent.putExtra("key_doodle_params", params);
        intent.putExtra("screen_status", mScreenStatus);
        if (mWorkingNote != null) {
            intent.putExtra("extra_key_is_hidden", mWorkingNote.isHidden());
        }
        result.launch(intent);
    }

    /**
     * Toggles the annotation panel for one image. When closed, it opens the panel after pointing
     * the selection at the image and scrolling it into view. When open, it hides the panel and
     * restores the editor's text watcher, which stays detached the whole time the panel is open.
     */
    @Override
    public void annotateImage(BaseImageSpan span) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mAnnotationController != null) {
            // Besides the delayed tasks, onCompete lifts the scroll block; in landscape without a
            // keyboard neither delayed task runs, so onCompete is what unblocks scrolling.
            if (!mAnnotationController.isShowing()) {
                // Scrolling is blocked while the panel opens. The delayed tasks below
                // release it.
                mEditorScrollView.setForbidScroll(true);
                mEditToolbarController.hide();
                mAnnotationController.setEditListener(new AnnotationEditController.EditListener() {
                    @Override
                    public void onOverLength() {
                        onImageAnnotationOverLength();
                    }

                    @Override
                    public void onCompete(String annotation) {
                        // On completion the annotation is stored in the span, the spans and rich
                        // text data are rebuilt and saved, and annotateImage is called again,
                        // which takes the hide branch because the panel is still showing.
                        span.setAnnotation(annotation);
                        mEditorView.refreshAllImageSpans();
                        mEditorView.createNewRichTextData();
                        saveNote(true);
                        mEditorView.requestLayout();
                        annotateImage(span);
                        mEditorScrollView.setForbidScroll(false);
                    }
                });
                // The selection is moved to the end of the image span so the image's line becomes
                // the anchor for scrolling.
                mEditorView.clearTextWatcher();
                if (mEditorView.getText() != null) {
                    mEditorView.setSelection(mEditorView.getText().getSpanEnd(span));
                }
                mEditorView.requestFocus();
                int selectionEnd = mEditorView.getSelectionEnd();
                // With the keyboard up, after 310 ms the scroll block is lifted and the point
                // after the image is brought into view, clamped to the text length. Example:
                // selection end 40 in a 40-character text gives min(41, 40) = 40.
                if (mIsKeyboardVisible) {
                    mEditorView.postDelayed(() -> {
                        mEditorScrollView.setForbidScroll(false);
                        int len = 0;
                        if (mEditorView.getText() != null) {
                            len = mEditorView.getText().length();
                        }
                        mEditorView.bringPointIntoView(Math.min(selectionEnd + 1, len));
                    }, 310);
                } else if (DisplayUtils.getRealScreenOrientation(getContext()) != Configuration.ORIENTATION_LANDSCAPE) {
                    mEditorView.postDelayed(() -> {
                        if (!isAdded()) {
                            return;
                        }
                        mEditorScrollView.setForbidScroll(false);
                        // Copies the image bounds, moves them down by the panel height plus 40 dp
                        // and collapses them to their bottom edge. Example: bottom 400, panel 200
                        // px, 40 dp = 120 px gives a zero-height rect at 720, which the scroll
                        // view then brings on screen above the panel.
                        Rect imageBound = new Rect(span.getBounds());
                        //点击显示标注时，更改距离，确保图片标注在可见范围内。
                        imageBound.offset(0, activity.getResources()
                                .getDimensionPixelSize(R.dimen.image_annotation_panel_height) + UIUtils.dip2px(NoteApp.getInstance(), 40));
                        imageBound.top = imageBound.bottom;
                        mEditorScrollView.requestChildRectangleOnScreen(mEditAreaLayout, imageBound, true);
                    }, 310);
                }
                mAnnotationController.setAnnotation(span.getAnnotation());
                mAnnotationController.updatePanelMarginBottom(activity, mNavigationBarHeight);
                mAnnotationController.show();
                // When the image has no annotation, the hint string is written into the span after
                // the panel has been given the empty text.
                if (TextUtils.isEmpty(span.getAnnotation())) {
                    span.setAnnotation(activity.getString(R.string.image_annotation_edit_hint));
                }
            } else {
                mAnnotationController.hide();
                mEditorView.restoreTextWatcher();
            }
        }
    }

    /**
     * Both arguments are ignored. A missing current theme falls back to theme 0, the empty title
     * gets its hint, and the toolbar is locked here and unlocked at the end of
     * onPostUpdateNoteTheme.
     */
    protected void updateNoteTheme(Theme theme, boolean force) {
        if (mCurrentTheme == null) {
            mCurrentTheme = ResourceManager.getTheme(0);
        }
        if (TextUtils.isEmpty(mTitleEditor.getText().toString())) {
            mTitleEditor.setHint(R.string.edit_note_hint_title);
        }
        if (mEditToolbarController != null) {
            mEditToolbarController.lock();
        }
        NoteThemeResCache resCache = loadNoteThemeResToCache(mCurrentTheme);
        onPostUpdateNoteTheme(mCurrentTheme, resCache, false);
    }

    @Override
    protected NoteThemeResCache loadNoteThemeResToCache(Theme theme) {
        // The requested theme is replaced, so the cache is always filled from theme 0.
        theme = ResourceManager.getTheme(0);
        return super.loadNoteThemeResToCache(theme);
    }

    //更新theme相关View
    @Override
    protected void onPostUpdateNoteTheme(Theme theme, NoteThemeResCache resCache, boolean isTransition) {
        // The incoming theme is replaced by theme 0 and isTransition is forced to false. The
        // annotation panel, share popup and toolbar get its style, margins follow the navigation
        // mode (visible in every mode except C), and the toolbar lock taken in updateNoteTheme is
        // released.
        theme = ResourceManager.getTheme(0);
        //更新图片批注的背景
        if (mAnnotationController != null) {
            mAnnotationController.updateStyle(theme);
        }
        if (mSharePopupWindow != null) {
            mSharePopupWindow.updateStyle(theme);
        }
        mEditToolbarController.updateTheme(theme, resCache);
        super.onPostUpdateNoteTheme(theme, resCache, false);
        updateEditContentMargin(Navigator.get(this).getNavigationMode() != Navigator.Mode.C);
        mEditToolbarController.unlock();
    }

    @Override
    protected void updateEditorTheme(Theme theme, Boolean animation) {
        if (!isAdded() || getActivity() == null) return;
        // With no note loaded, the current time stands in as the modified date for the editor
        // style. Any theme other than id 0 is replaced by theme 0.
        long modifiedTime = mWorkingNote != null ? mWorkingNote.getModifiedDate() : System.currentTimeMillis();
        if (theme.getId() != 0) {
            theme = ResourceManager.getTheme(0);
        }
        Resources res = getActivity().getResources();
        Theme.EditorStyle style = theme.getEditorStyle(getActivity(), modifiedTime);
        Rect paddingRect = new Rect();
        paddingRect.set(theme.getForegroundPadding(getActivity()));
        int color = res.getColor(style.mTextColor);
        // Outside night mode the alpha is replaced: masking clears the alpha byte, and subtracting
        // 0x22000000 wraps it to 0xDE, 222 of 255. Example: 0xFF333333 becomes 0x00333333, then
        // 0xDE333333.
        if (!UIUtils.isNightMode(getContext())) {
            //设置透明度为87%
            color = (color & 0x00FFFFFF) - 0x22000000;
        }
        mEditorView.setTextColor(color);
        mTitleEditor.setTextColor(color);
        mEditorView.setHintTextColor(res.getColor(style.mEditorHintColor));
        mTitleEditor.setHintTextColor(res.getColor(style.mEditorHintColor));
        // Both branches inset the theme padding by note_editor_padding: left grows and right
        // shrinks. Example: padding (20, 0, 20, 0) with 16 px gives (36, 0, 4, 0). The animated
        // branch hands it to changePaddingOnThemeChanged; the other only moves the header info.
        if (animation) {
            Rect rect = new Rect(paddingRect);
            rect.left = (int) (rect.left + res.getDimension(R.dimen.note_editor_padding));
            rect.right = (int) (rect.right - res.getDimension(R.dimen.note_editor_padding));
            changePaddingOnThemeChanged(style.mForeground, rect);
        } else {
            Rect rect = new Rect(paddingRect);
            rect.left = (int) (rect.left + res.getDimension(R.dimen.note_editor_padding));
            rect.right = (int) (rect.right - res.getDimension(R.dimen.note_editor_padding));
            getActionBarController().updateHeadInfoMargin(rect);
        }
        mEditorView.setGravity(style.mTextGravity);
        int cursorColor = res.getColor(style.mCursorColor);
        int handleColor = res.getColor(style.mHandleColor);
        // Cursor and handle colours are applied to both editors through CompatUtils, then
        // highlight and link colours from the same editor style.
        CompatUtils.invokeCursorColor(mEditorView, cursorColor, handleColor);
        CompatUtils.invokeCursorColor(mTitleEditor, cursorColor, handleColor);
        CompatUtils.invokeCursorController(mEditorView);
        mTitleEditor.setHighlightColor(res.getColor(style.mHighLightColor));
        mEditorView.setHighlightColor(res.getColor(style.mHighLightColor));
        mEditorView.setLinkTextColor(res.getColor(style.mLinkedColor));
    }

    /**
     * 更改编辑区左右边距
     *
     * @param visible 导航抽屉是否可见
     */
    protected void updateEditContentMargin(boolean visible) {
        // Picks the horizontal padding. Responsive type 1 or a visible drawer uses the common
        // margin. Otherwise fold devices and portrait use the portrait margin without navigation,
        // and landscape uses the landscape one.
        if (!isAdded() || getActivity() == null) return;

        Activity activity = getActivity();
        Resources res = activity.getResources();
        int orientation = res.getConfiguration().orientation;
        Rect editPaddingRect = new Rect();
        int horizonPadding = 0;
        if (getResponsiveState().getType() == 1) {
            horizonPadding = res.getDimensionPixelSize(R.dimen.pad_note_edit_content_margin_common);
        } else {
            if (visible) {
                horizonPadding = res.getDimensionPixelSize(R.dimen.pad_note_edit_content_margin_common);
            } else {
                if (RomUtils.isFoldDevice()) {
                    horizonPadding = res.getDimensionPixelSize(R.dimen.pad_note_edit_content_margin_port_no_navi);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE){
                    horizonPadding = res.getDimensionPixelSize(R.dimen.pad_note_edit_content_margin_land_no_navi);
                } else {
                    horizonPadding = res.getDimensionPixelSize(R.dimen.pad_note_edit_content_margin_port_no_navi);
                }
            }
        }
        editPaddingRect.set(horizonPadding, 0, horizonPadding, 0);
        Rect temp = new Rect(editPaddingRect);
        if (mEditAreaLayout == null) return;
        // A left padding of 0 or less means no padding was set yet, so the header and edit area
        // get the chosen padding unchanged.
        if (mEditAreaLayout.getPaddingLeft() <= 0) {
            getActionBarController().updateHeadInfoMargin(temp);
            mEditAreaLayout.setPadding(editPaddingRect.left, 0, editPaddingRect.right, 0);
        } else {
            // Later calls move header and edit area apart by pad_note_editor_padding. Example:
            // padding 48 and note padding 16. On a pad in responsive type 3 landscape the header
            // gets 64 and the edit area 48; otherwise the header gets 48 and the edit area 32.
            int notePadding = (int) res.getDimension(R.dimen.pad_note_editor_padding);
            if (RomUtils.isPadDevice() && (getResponsiveState().getType() == 3)
                    && (orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                temp = new Rect(editPaddingRect.left + notePadding, 0, editPaddingRect.right + notePadding, 0);
            } else {
                editPaddingRect.left -= notePadding;
                editPaddingRect.right -= notePadding;
            }
            getActionBarController().updateHeadInfoMargin(temp);
            mEditAreaLayout.setPadding(editPaddingRect.left, 0, editPaddingRect.right, 0);
        }
    }

    /**
     * Puts the editor into editing after a tap. When the keyboard is not yet visible, focus and
     * caret scrolling wait 300 ms. Already in EDIT with no style panel, keepTheme false and
     * annotationHide() true, only the toolbar is shown; otherwise the mode changes to EDIT.
     * annotationHide() runs only when the earlier conditions hold.
     */
    @Override
    public void onEditorClick(boolean keepTheme) {
        if (!isAdded()) {
            return;
        }
        mNestedHeaderLayout.setAutoTriggerClose(true);
        long delay = mIsKeyboardVisible ? 0 : 300;
        mEditorView.postDelayed(() -> {
            if (!mEditorView.hasFocus()) {
                mEditorView.requestFocus();
            }
            mEditorView.bringPointIntoView(mEditorView.getSelectionEnd());
        }, delay);
        if (mEditToolbarController != null && !mEditToolbarController.isTextStylePanelShowed()
                && mActionMode == EditorActionMode.EDIT
                && !keepTheme
                && annotationHide()) {
            mEditToolbarController.show(false, false);
        } else {
            updateActionMode(EditorActionMode.EDIT, true);
        }
    }

    /**
     * Like onEditorClick, with a 400 ms wait and the second show flag set. Multi-window mode
     * forces the keyboard up. The method always returns false.
     */
    @Override
    public boolean onEditorLongClick() {
        if (!isAdded()) {
            return false;
        }
        mNestedHeaderLayout.setAutoTriggerClose(true);
        long delay = mIsKeyboardVisible ? 0 : 400;
        mEditorView.postDelayed(
                () -> mEditorView.bringPointIntoView(mEditorView.getSelectionEnd()), delay);
        if (mEditToolbarController != null && !mEditToolbarController.isTextStylePanelShowed()
                && mActionMode == EditorActionMode.EDIT) {
            mEditToolbarController.show(false, true);
        } else {
            updateActionMode(EditorActionMode.EDIT, true);
        }
        // if is in Multi Window Mode force show Input Method
        if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
            mEditorController.forceShowInputMethod();
        }
        return false;
    }

    /**
     * A new, non-null mode goes to the base transition. Repeating the current mode only settles
     * the keyboard when that mode is EDIT. If the toolbar says it should be hidden, it is hidden
     * and the theme panel collapsed; otherwise it is shown if not already visible. A null mode
     * does nothing.
     */
    @Override
    public void updateActionMode(EditorActionMode mode, boolean needAnim) {
        if (mode != null && mode != mActionMode) {
            super.updateActionMode(mode, needAnim);
            return;
        }
        if (mode == EditorActionMode.EDIT) {
            if (mEditToolbarController.shouldHideSoftInput()) {
                mEditorController.hideInputMethod();
                mEditToolbarController.checkAndCollapseThemePanel();
            } else if (!mIsKeyboardVisible) {
                mEditorController.showInputMethod();
            }
        }
    }

    @Override
    public void onEnterActionMode() {
        super.onEnterActionMode();
        // Entering a text action mode stops any recording and drops focused editing back to VIEW.
        if (mIsRecording) {
            onAudioButtonClick();
        }
        if ((mEditorController != null && mEditorView != null && mEditorView.hasFocus()) ||
                (mTitleEditor != null && mTitleEditor.hasFocus())) {
            updateActionMode(EditorActionMode.VIEW, true);
        }
    }

    @Override
    public void onExitActionMode() {
        super.onExitActionMode();
    }


    /**
     * Moves the caret to the end of the text at once, then after the delay acts like a tap unless
     * a popup window is showing. wakeKeyboard is passed as onEditorClick's keepTheme argument.
     */
    public void enterEditMode(long delay, boolean wakeKeyboard) {
        if (mEditorView == null) {
            return;
        }
        Editable editText = mEditorView.getText();
        if (editText != null) {
            int pos = editText.length();
            mEditorView.setSelection(pos);
        }
        mEditorView.postDelayed(() -> {
            if (mShowingPopupWindow != null && mShowingPopupWindow.isShowing()) {
                return;
            }
            onEditorClick(wakeKeyboard);
        }, delay);
    }

    /**
     * The toolbar switches to view mode before the base transition; force is passed to both.
     */
    @Override
    protected void editToView(boolean force) {
        Log.d(TAG, "editToView hideToolBar = " + force);
        mEditToolbarController.onViewMode(force);
        super.editToView(force);
        if (mActionFromToolbarRichText) {
            mActionFromToolbarRichText = false;
        }
    }

    @Override
    protected void homeToView() {
        super.homeToView();
        mEditToolbarController.onViewMode(true);
    }

    @Override
    protected void titleToView() {
        super.titleToView();
        mEditToolbarController.onViewMode(true);
        Utils.hideSoftInput(mTitleEditor);
    }

    /**
     * Leaving record mode. It lifts the navigation immersion and closes the panel of the active
     * mode if still marked recording. It also clears focus, stops the record task and resets the
     * rich-text buttons.
     */
    @Override
    protected void recordToView() {
        super.recordToView();
        recordNotifyNavigation(false);
        mEditToolbarController.onViewMode(true);
        if (mIsRecording) {
            mIsRecording = false;
            if (isUseMeetingAudio()) {
                mEditAudioController.dismiss();
            } else {
                mEditToolbarController.closeAudioRecordPanel();
            }
        }
        mEditorView.clearFocus();
        stopRecordTask();
        mEditToolbarController.resetRichTextStatus();
    }

    @Override
    protected void viewToEdit() {
        Log.d(TAG, "viewToEdit");
        // The usual path moves the caret to the end and collapses toolbar panels. The other path
        // restores the cached selection and clears the cache.
        if (!mActionFromToolbarRichText) {
            if (mEditorView.getText() != null) {
                mEditorView.setSelection(mEditorView.getText().length());
            }
            mEditToolbarController.collapsePanel(null, false);
        } else {
            mEditorView.requestFocus();
            mEditorView.setSelection(mEditorView.getCacheSelectionStart());
            mEditorView.cacheSelection(false);
        }
        annotationHide();
        mEditToolbarController.isNeedLock(true);
        mEditToolbarController.onEditContentMode(!mActionFromToolbarRichText, false);
        onEditMode();
    }

    @Override
    protected void homeToEdit() {
        Log.d(TAG, "homeToEdit");
        super.homeToEdit();
        mEditToolbarController.resetRichTextStatus();
        mEditToolbarController.onEditContentMode(true, false);
        // Focus is requested on the next frame, after the base transition has run.
        mEditorView.post(() -> mEditorView.requestFocus());
    }

    @Override
    protected void titleToEdit() {
        super.titleToEdit();
        mEditToolbarController.resetRichTextStatus();
        mEditToolbarController.collapsePanel(null, false);
        mEditToolbarController.onEditContentMode(true, false);
    }

    @Override
    protected void editToTitle(boolean force) {
        super.editToTitle(force);
        mEditToolbarController.onEditTitleMode();
    }

    @Override
    protected void viewToTitle() {
        Log.d(TAG, "viewToTitle");
        super.viewToTitle();
        mEditToolbarController.onEditTitleMode();
    }

    @Override
    protected void viewToRecord() {
        if (!isAdded()) {
            return;
        }
        super.viewToRecord();
        // Entering record mode immerses the navigation, prepares the record UI and only then sets
        // mIsRecording; the speech path starts its task 200 ms later.
        recordNotifyNavigation(true);
        mEditToolbarController.onEditContentMode(false, false);
        preStartRecordTask();
        mIsRecording = true;
    }

    @Override
    protected void editToRecord() {
        if (!isAdded()) {
            return;
        }
        super.editToRecord();
        recordNotifyNavigation(true);
        preStartRecordTask();
        mIsRecording = true;
    }

    @Override
    protected void homeToRecord() {
        if (!isAdded()) {
            return;
        }
        super.homeToRecord();
        recordNotifyNavigation(true);
        // Coming from home, the toolbar is shown before recording starts; the other record
        // transitions do not show it.
        mEditToolbarController.show(false, false);
        preStartRecordTask();
        mIsRecording = true;
    }

    /**
     * True hides the navigation around the secondary content while recording; false restores it.
     */
    protected void recordNotifyNavigation(boolean immerse) {
        Navigator.get(this).immerseSecondaryContent(immerse);
    }

    /**
     * After restoring saved state, the blank view is hidden so the restored note is visible.
     */
    @Override
    protected boolean handleInstanceState(Bundle savedInstanceState) {
        boolean handle = super.handleInstanceState(savedInstanceState);
        if (handle) {
            showBlankView(false);
        }
        return handle;
    }

    @Override
    public void onPerformAction(int action, Object... args) {
        switch (action) {
            // Action 25 hides the keyboard, runs the activity's back handling and ends any
            // recording with the panel of the active mode. Actions 30 and 31 first leave editing,
            // then open or close the navigation content when it is not already in that state.
            case 25: {
                FragmentActivity act = getActivity();
                if (isAdded() && act != null) {
                    mEditorController.hideInputMethod();
                    getActivity().onBackPressed();
                    if (mIsRecording) {
                        mIsRecording = false;
                        if (isUseMeetingAudio()) {
                            mEditAudioController.dismiss();
                        } else {
                            mEditToolbarController.closeAudioRecordPanel();
                        }
                        updateActionMode(EditorActionMode.VIEW, true);
                    }
                }
                break;
            }
            case 30: {
                preBeforeOpenOrCloseNavigation();
                if (!Navigator.get(this).isContentOpen()) {
                    setNaviState(true);
                    Navigator.get(this).openContent();
                }
                break;
            }
            case 31: {
                preBeforeOpenOrCloseNavigation();
                if (Navigator.get(this).isContentOpen()) {
                    setNaviState(false);
                    Navigator.get(this).closeContent();
                }
                break;
            }
            default: {
                super.onPerformAction(action, args);
                break;
            }
        }
    }

    /**
     * On pads, leaving edit mode handles focus and keyboard; other devices only clear editor focus
     * and force the keyboard down.
     */
    private void preBeforeOpenOrCloseNavigation() {
        if (RomUtils.isPadDevice()) {
            updateActionMode(EditorActionMode.VIEW, true);
        } else {
            mEditorView.clearFocus();
            forceHideSoftInput();
        }
    }

    /**
     * While the action bar reports the navigation state, showOrHideNaviState(true) is called first
     * and the deletion waits 200 ms; otherwise it deletes at once.
     */
    @Override
    protected void doDeleteNote() {
        if (mHandler != null && mActionBarController != null
                && ((ActionBarWithNaviController) mActionBarController).getNaviState()) {
            ((ActionBarWithNaviController) mActionBarController).showOrHideNaviState(true);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    deleteNote();
                }
            }, 200L);
        } else {
            deleteNote();
        }
    }

    @Override
    protected void tryHideNote() {
        // Same 200 ms wait as doDeleteNote. The note is checked for emptiness again inside the
        // delayed task, since it may have changed during the wait.
        super.tryHideNote();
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
            }, 200L);
        } else if (!isWorkingNoteEmpty()) {
            homeViewModel.hideNote(mWorkingNote.getNoteId());
        }
    }

    protected void hideNote() {
        // Moves the note to folder -4. It updates the hidden icon, marks the window FLAG_SECURE,
        // toasts and saves asynchronously.
        mWorkingNote.setFolderId(-4L);
        getActionBarController().updateNoteHiddenState(mWorkingNote);
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_hidden_pad, Toast.LENGTH_SHORT).show();
        asyncSaveNote();
    }

    /**
     * Same wait pattern as tryHideNote, calling unHideNote instead.
     */
    protected void unhideNote() {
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
            }, 200L);
        } else if (!isWorkingNoteEmpty()) {
            homeViewModel.unHideNote(mWorkingNote.getNoteId());
        }
    }

    @Override
    public void insertImages(final Uri... uris) {
        // Run by the editor after the images are inserted: rebuilds the rich text data so the new
        // spans are saved.
        Runnable cb = () -> {
            // save to db
            mEditorView.createNewRichTextData();
            asyncSaveNote();
        };
        forceHideSoftInput();
        mEditorView.insertImages(cb, uris);
    }

    /**
     * Swaps the toolbar layout to match the navigation mode: small tools in mode C, big tools
     * otherwise. The placeholder ids tell which layout is inflated, so a matching layout is left
     * alone. A swap rebuilds the controller, hands it the note and re-applies the theme.
     * Super-lite devices are skipped.
     */
    private void updateToolBarLayout() {
        Activity activity = getActivity();
        if (activity == null) return;
        if (LiteUtils.isSuperLite()) return;
        ViewGroup toolbarLayout = activity.findViewById(R.id.edit_note_tool_layout);
        boolean needUpdate = false;
        if (Navigator.get(this).getNavigationMode() != Navigator.Mode.C) {
            if ((toolbarLayout.findViewById(R.id.big_placeholder)) == null) {
                needUpdate = true;
            }
        } else {
            if ((toolbarLayout.findViewById(R.id.small_placeholder)) == null) {
                needUpdate = true;
            }
        }
        if (!needUpdate) return;
        toolbarLayout.removeAllViews();
        int layoutId;
        if (Navigator.get(this).getNavigationMode() != Navigator.Mode.C) {
            layoutId = R.layout.big_screen_mode_tool_group;
        } else {
            layoutId = R.layout.small_screen_mode_tool_group;
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View mode = LayoutInflater.from(activity).inflate(layoutId, null);
        mode.setLayoutParams(layoutParams);
        toolbarLayout.addView(mode);
        initToolbarController(mRootView);
        mEditToolbarController.setWorkingNote(mWorkingNote);
        if (mCurrentTheme != null) {
            NoteThemeResCache resCache = loadNoteThemeResToCache(mCurrentTheme);
            mEditToolbarController.updateTheme(mCurrentTheme, resCache);
        }
    }

    /**
     * The old mScreenSpec is compared with the new one before it is replaced. A fold device in a
     * narrow window stops recording unless the mode is 4103. Without meeting audio, a type change
     * during recording returns to VIEW, and any change dismisses the hint popup. Then toolbar,
     * screen status, home button, navigation and, with a config, margins are refreshed.
     */
    @Override
    public void onResponsiveLayout(Configuration config, final ScreenSpec screenSpec, final boolean force) {
        super.onResponsiveLayout(config, screenSpec, force);
        if (RomUtils.isFoldDevice() && UIUtils.isInNarrowScreen(getActivity()) &&
                screenSpec.screenMode != 4103) {
            //折叠屏折叠后强制关闭录音
            stopRecording();
        }
        if (!USE_MEETING_AUDIO && this.mScreenSpec.type != screenSpec.type && mActionMode == EditorActionMode.EDIT_RECODE) {
            updateActionMode(EditorActionMode.VIEW, false);
        }
        if (mShowingPopupWindow != null && this.mScreenSpec.type != screenSpec.type) {
            dismissMindHintGuideWindow();
        }
        this.mScreenSpec = screenSpec;
        if (null != mEditAudioController) {
            mEditAudioController.updateView(this.mScreenSpec);
        }
        updateToolBarLayout();
        mScreenStatus = UIUtils.getScreenStatus(getActivity(), mScreenSpec);
        updateHomeButtonState(mScreenSpec);
        setNaviState(Navigator.get(this).isContentOpen());
        if (config != null) {
            updateEditContentMargin(Navigator.get(this).isContentOpen());
        }
    }

    @Override
    public void updateWorkingNoteFromOuter() {
        if (mWorkingNote != null) {
            // Replaces the working note with a fresh copy read from the store by id and marks it
            // as pad mode; nothing happens while no note is loaded.
            mWorkingNote = WorkingNote.loadNote("_id=" + mWorkingNote.getNoteId(), null);
            mWorkingNote.setInPadMode(true);
        }
    }

    @Override
    public void onLoadDataFailed() {
        super.onLoadDataFailed();
        // A failed load shows the empty state after the base handling.
        onDataEmpty();
    }


    protected void onViewMode() {
        Log.i(TAG, "onViewMode");
        super.onViewMode();
        notifyEditUiState(0);
        // The keyboard is hidden unless a search field has focus while in search mode.
        if(!mSearchIsOnFocus || !mInSearchMode) {
            Utils.hideSoftInput(mEditorView);
        }
    }

    /**
     * Reports UI state 1 for editing, as onTitleMode does, while onViewMode reports 0.
     */
    protected void onEditMode() {
        Log.i(TAG, "onEditMode");
        notifyEditUiState(1);
        if (mActionFromToolbarRichText) {
            mActionFromToolbarRichText = false;
        }
        super.onEditMode();
    }

    protected void onTitleMode() {
        Log.i(TAG, "onTitleMode");
        notifyEditUiState(1);
        if (mActionFromToolbarRichText) {
            mActionFromToolbarRichText = false;
        }
        super.onTitleMode();
    }

    /**
     * Action 11 marks a pending mind-note conversion so that onDestroy keeps the save task.
     */
    @Override
    public void notifyAction(int action, Bundle bundle) {
        super.notifyAction(action, bundle);
        if (action == 11) {
            mWillConvertToMindNote = true;
        }
    }

    @Override
    public void setInSearchMode(boolean searchMode) {
        super.setInSearchMode(searchMode);
        if (mInSearchMode) {
            if ((mActionMode == EditorActionMode.EDIT) && getEditToolBarController() != null) {
                getEditToolBarController().hide();
            }
        } else {
            // Leaving search mode clears the search text and the highlighted query. Entering it
            // hides the toolbar while editing.
            mSearchText = "";
            updateUserQuery(mSearchText, false);
        }
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
        if ((mActionMode == EditorActionMode.EDIT) && getEditToolBarController() != null) {
            getEditToolBarController().hide();
        }
    }

    /**
     * Starts loading a note and returns false when none will be loaded. Id -2 is a new note: an
     * edit intent is loaded through a handler message, or a share intent is loaded at once.
     * Positive ids load a new or moved note in full, or refresh the same note when newer data or
     * another search text arrives. Any other id shows the empty state.
     */
    protected boolean loadNoteFromEntity(NoteLoadDataEntity entity) {

        if (mBlankView != null) {
            mBlankView.setAlpha(0f);
        }
        // A shut-down executor is replaced with a new single-thread executor, since a stopped one
        // cannot accept work.
        if (mExecutorService.isShutdown()) {
            mExecutorService = Utils.newDiscardPolicySingleThreadExecutor();
        }
        mFolderId = entity.getFolderId();
        boolean isLoaded = true;
        boolean isReadOnlyMode = isReadOnlyMode();
        setEnableEdit(!isReadOnlyMode);
        Intent intent = entity.toIntent();
        // Id -2 resets the action mode and header animation, since a new note starts from scratch.
        if (entity.getNoteId() == -2L) {
            // new note
            mSearchText = "";
            mActionMode = null;
            getActionBarController().resetButtonAnimState();
            boolean isShareAction = getActivity() != null && getActivity().getIntent() != null
                    && Intent.ACTION_SEND.equals(getActivity().getIntent().getAction());
            // An INSERT_OR_EDIT launch with type text/audio passes that type on. The host intent's
            // action is then set to MAIN so the same launch is not handled again.
            if (getActivity() != null && getActivity().getIntent() != null
                    && "com.miui.pad.notes.action.INSERT_OR_EDIT".equals(getActivity().getIntent().getAction())) {
                if ("text/audio".equals(getActivity().getIntent().getType())) {
                    intent.setType("text/audio");
                }
                getActivity().getIntent().setAction(Intent.ACTION_MAIN);
            }
            // For editing, the load is stored as mPendingEditIntentTask and handler message 4 is
            // sent. Toolbar keyboard timing follows whether the entity came from the float window.
            if (!isShareAction) {
                intent.setAction(Intent.ACTION_EDIT);
                getEditToolBarController().setNeedDelayShowInput(entity.isFromFloatWindow());
                processLastWorkingNote(entity.getNoteId());
                resetEditContent();
                mEditorView.clearFocus();
                mPendingEditIntentTask = () -> {
                    showBlankView(false);
                    mLoadTask = new PadEditNoteLoadTask(intent);
                    mLoadTask.commit();
                };
                mHandler.sendEmptyMessage(4);
            } else {
                // A share starts NativeSendNoteLoadTask at once with the target folder id added to
                // the host intent. The host action is reset to MAIN, and false is returned.
                showBlankView(false);
                processLastWorkingNote(entity.getNoteId());
                resetEditContent();
                mEditorView.clearFocus();
                Intent sendIntent = new Intent(getActivity().getIntent());
                sendIntent.putExtra("com.miui.notes.folder_id", entity.getFolderId());
                mLoadTask = new BaseNativeNoteEditFragment.NativeSendNoteLoadTask(sendIntent);
                mLoadTask.commit();
                getActivity().getIntent().setAction(Intent.ACTION_MAIN);
                isLoaded = false;
                updateActionMode(EditorActionMode.VIEW, false);
            }
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            if (entity.getNoteId() > 0) {
                // A reload happens when another note is shown, or when the same note moved folders
                // (except to -4097). Example: note 5 loaded in folder 10, entity for note 5 in
                // folder 12 gives folderChanged.
                boolean firstLoad = mWorkingNote == null || mWorkingNote.getNoteId() != entity.getNoteId();
                boolean folderChanged = mWorkingNote != null && mWorkingNote.getFolderId() != entity.getFolderId()
                        && entity.getFolderId() != -4097L;
                if (firstLoad || folderChanged) {
                    if (getEditToolBarController() != null) {
                        getEditToolBarController().hide();
                    }
                    if(mAnnotationController != null && mAnnotationController.isShowing()){
                        mAnnotationController.hide();
                    }
                    mEditorView.clearPendingTask();
                    mSearchText = "";
                    mActionMode = null;

                    getActionBarController().resetButtonAnimState();
                    processLastWorkingNote(entity.getNoteId());
                    showBlankView(false);
                    // A new note is reset and loaded from the store. A moved note keeps its data
                    // and is only redrawn when no parse task is running.
                    if (firstLoad) {
                        resetEditContent();
                        mLoadTask = new BaseNormalNoteEditFragment.ViewNoteLoadTask(intent, entity.getNoteId());
                        mLoadTask.commit();
                    } else {
                        if (mEditorView.getDataParseTask() == null) {
                            mEditorView.updateContent(mEditorView.getRichTextData(), mSearchText);
                        }
                    }
                    updateActionMode(EditorActionMode.VIEW, false);
                } else if (mLoadTask == null || !(mLoadTask instanceof UpdateNoteLoadTask)) {
                    boolean hasUpdate = mWorkingNote != null && (mWorkingNote.getModifiedDate() < entity.getModifiedTime()
                            || (!TextUtils.equals(mSearchText, entity.getSearchText())));
                    if (hasUpdate) {
                        if (mLoadTask != null) {
                            mLoadTask.cancel();
                        }
                        mLoadTask = new UpdateNoteLoadTask(intent, entity.getNoteId());
                        mLoadTask.commit();
                    }
                }
            } else {
                isLoaded = false;
                onDataEmpty();
            }
        }
        // When no load task is present and the content is still hidden, it is revealed at once,
        // applying a theme first if none is set yet.
        if (mLoadTask == null && mContentView.getAlpha() == 0) {
            if (mCurrentTheme == null) {
                updateNoteTheme(null, false);
            }
            mContentView.setAlpha(1);
            mContentView.setVisibility(View.VISIBLE);
            mContentView.requestLayout();
        }
        return isLoaded;
    }

    /**
     * Switches between the empty-state view and the note content. Showing blank hides the action
     * bar's custom view, fades the blank in and the content out, and makes the editor unfocusable
     * without drops. Hiding blank reverses this and gives the editor its drag listener. The flag
     * is stored for isBlankViewShow.
     */
    protected void showBlankView(boolean needShow) {
        if (!isAdded()) {
            return;
        }
        if (needShow) {
            ActionBar bar = getActionBar();
            if (bar != null) {
                bar.getCustomView().setVisibility(View.INVISIBLE);
            }

            Folme.useAt(mBlankView).state().to(ViewProperty.ALPHA, 1f);
            // The content fade either completes, leaving the content GONE, or is cancelled,
            // leaving it visible again with the blank view transparent.
            TransitionListener listener = new TransitionListener() {
                @Override
                public void onCancel(Object o) {
                    super.onCancel(o);
                    mBlankView.setAlpha(0f);
                    mContentView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onComplete(Object o) {
                    mBlankView.setAlpha(1f);
                    mContentView.setVisibility(View.GONE);
                }
            };
            Folme.useAt(mContentView).state().to(ViewProperty.ALPHA, 0f, new AnimConfig().addListeners(listener));
            if (mBlankView != null) {
                String content = mSearchText;
                // Folders -3, -2 and -5, or an active search, get the listener that ignores drops;
                // other folders accept drops on the blank view.
                if (mFolderId == -3L || mFolderId == -2L ||
                        mFolderId == -5L || !TextUtils.isEmpty(content)) {
                    mBlankView.setOnDragListener(mBlockDragListener);
                } else {
                    mBlankView.setOnDragListener(mBlankViewDragListener);
                }
                ((TextView) mBlankView.findViewById(miuix.media.R.id.content)).setText(getString(R.string.data_empty_note));
            }
            if (mEditorView != null) {
                mEditorView.setFocusable(false);
                mEditorView.setFocusableInTouchMode(false);
                mEditorView.clearFocus();
                mEditorView.setOnDragListener(null);
            }
            if (mEditorScrollView != null) {
                mEditorScrollView.setOnDragListener(null);
            }

        } else {
            ActionBar bar = getActionBar();
            if (bar != null) {
                bar.getCustomView().setVisibility(View.VISIBLE);
            }
            Folme.useAt(mBlankView).state().to(ViewProperty.ALPHA, 0f);
            // The content fade is cancelled before fading back in, so a pending GONE from the
            // blank transition cannot land after it.
            Folme.useAt(mContentView).state().cancel();
            mContentView.setVisibility(View.VISIBLE);
            Folme.useAt(mContentView).state().to(ViewProperty.ALPHA, 1f);

            if (mBlankView != null) {
                mBlankView.setOnDragListener(null);
            }
            if (mEditorView != null) {
                mEditorView.setFocusable(true);
                mEditorView.setFocusableInTouchMode(true);
                mEditorView.setOnDragListener(mEditorDragListener);
                mEditorDragListener.setEditFragment(this);
            }
            if (mEditorScrollView != null) {
                mEditorScrollView.setOnDragListener(mBlockDragListener);
            }
        }
        mIsShowBlank = needShow;
    }

    /**
     * Sets the bottom margin of the nested header layout; the record panel uses it and resets it
     * to 0 on dismiss.
     */
    private void setEditContentMarginBottom(int bottom) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mNestedHeaderLayout.getLayoutParams();
        layoutParams.bottomMargin = bottom;
        mNestedHeaderLayout.setLayoutParams(layoutParams);
    }

    /**
     * Mirrors the add-new-note selection onto the blank view.
     */
    @Override
    public void onShowAddNewNote(boolean selected) {
        mBlankView.setSelected(selected);
    }

    /**
     * Not in read-only mode: hides the keyboard and after 200 ms swaps the note for a mind note.
     * It flags the stat, cancels the save task, deletes this note and creates the mind note. The
     * mind note gets the title if any, content type 1 on fold devices or 0 elsewhere, and the
     * widget id and type when a note is loaded.
     */
    @Override
    public void onChangeToMindNote() {
        View rootView = getView();
        if (!isReadOnlyMode() && rootView != null) {
            Utils.hideSoftInput(rootView);
            rootView.postDelayed(() -> {
                MindNoteStat.isCreateMindNote = true;
                cancelSaveTask();
                if (getContext() != null) {
                    NoteStore.delete(getContext(), new long[]{getNoteId()});
                }
                String noteTitle = mTitleEditor.getText().toString();
                Bundle extraData = new Bundle();
                if (!TextUtils.isEmpty(noteTitle)) {
                    extraData.putString("note_title", noteTitle);
                }
                if (RomUtils.isFoldDevice()) {
                    extraData.putInt("mind_content_type", 1);
                } else {
                    extraData.putInt("mind_content_type", 0);
                }
                if (mWorkingNote != null) {
                    extraData.putInt("widget_id", mWorkingNote.getWidgetId());
                    extraData.putInt("widget_type", mWorkingNote.getWidgetType());
                }
                homeViewModel.createMindNote(extraData);
            }, 200L);
        }
    }

    @Override
    protected void doneEdit() {
        // Composing text is committed and saved first. A queued message 1 is dropped and the note
        // saved at once, then the title loses focus, panels collapse and the mode returns to VIEW.
        if (mEditorView.commitComposingContent()) {
            asyncSaveNote();
        }
        if (mWorkingNote != null) {
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
            saveNote(true);
        }
        mTitleEditor.clearFocus();
        mEditToolbarController.collapsePanel(null);
        updateActionMode(EditorActionMode.VIEW, true);
    }

    /**
     * Reports 1 while an edit action is active and 0 otherwise.
     */
    @Override
    protected void responseEditUiState() {
        if (isInEditAction()) {
            notifyEditUiState(1);
        } else {
            notifyEditUiState(0);
        }
    }

    /**
     * 开始录音，初始化语音转文字识别及计时等
     */
    private void startRecordTask() {
        // Does nothing unless added to an activity. When a PC activity is live, queued message 1
        // is dropped. Playback stops, the task for the current mode is created on first use, and
        // the toolbar starts audio input.
        if ((!isAdded()) || getActivity() == null) return;
        boolean isPcActivityLiving = DualScreenManager.getInstance().isPcActivityLiving();
        if (isPcActivityLiving && mHandler.hasMessages(1)) {
            mHandler.removeMessages(1);
        }
        mEditorView.stopMediaPlayerIfNeed();
        if (isUseMeetingAudio()) {
            if (mAudioMeetingTask == null) {
                meetingRecognitionListener = new MeetingRecognitionImpl(this);
                mAudioMeetingTask = new MeetingRecognitionTaskImp(NoteApp.getInstance(), "mp3", meetingRecognitionListener);
            }
        } else if (mRecordAiTask == null) {
            speechRecognitionListener = new SpeechRecognitionImpl(this);
            mRecordAiTask = new SpeechRecognitionTaskImp(NoteApp.getInstance(), "mp3", speechRecognitionListener);
        }

        mEditToolbarController.startAudioInput();
        // Ticks once a second over the cap of the current mode; the timer is reused until
        // stopRecordTask drops it.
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

        // The network state is read once and handed to the task. The callback is registered only
        // when the task does not skip speech recognition, which matches the check in
        // stopRecordTask that unregisters it.
        mNetworkCallback.initNetWorkState();
        boolean isNetworkAvailable = mNetworkCallback.isNetWorkAvailable();
        Log.d(TAG, "isNetworkAvailable " + isNetworkAvailable);
        if (isUseMeetingAudio()) {
            if (!mAudioMeetingTask.isSkipSpeechRecognition()) {
                registerNetWorkListener(isNetworkAvailable);
            }
        } else if (!mRecordAiTask.isSkipSpeechRecognition()) {
            registerNetWorkListener(isNetworkAvailable);
        }
        //保持亮屏
        Activity activity = getActivity();
        // Keeps the screen on for the whole recording; stopRecordTask clears the flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (isUseMeetingAudio()) {
            // Compact means a fold device in a narrow window; the meeting task starts with the
            // panel's single-mode and translation settings.
            boolean isCompactWindow = RomUtils.isFoldDevice() && UIUtils.isInNarrowScreen(getContext());
            mAudioMeetingTask.setNetWorkValid(isNetworkAvailable);
            mAudioMeetingTask.start(mEditAudioController.isSingleMode(), mEditAudioController.isLanTrans(), isCompactWindow);
            mIsWarned = false;
        } else {
            try {
                mRecordAiTask.setNetWorkValid(isNetworkAvailable);
                mRecordAiTask.start();
                // mIsWarned is reset only after a successful start. If MibrainException is thrown
                // the recording is stopped again, which stops the timer started above.
                mIsWarned = false;
            } catch (MibrainException e) {
                Log.e(TAG, "Fail to start record task!");
                stopRecording();
            }
        }
    }

    /**
     * 停止录音，终止语音转文字识别等
     */
    private void stopRecordTask() {
        // Dismisses dialogs, then shuts down the task of the current mode. It unregisters the
        // network callback under the same skip check used when registering, drops the
        // keep-screen-on flag and cancels the timer. When that task was never created, only the
        // dialog dismissal and the toolbar stop happen.
        if (null == getActivity()) {
            return;
        }
        dismissDialog();
        if (isUseMeetingAudio()) {
            if (mAudioMeetingTask != null) {
                mAudioMeetingTask.shutdownNow();
                if (!mAudioMeetingTask.isSkipSpeechRecognition()) {
                    unRegisterNetWorkListener();
                }
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                mIsWarned = false;
                // Setting the timer to null makes the next startRecordTask build a new timer.
                if (null != mAudioRecordTimer) {
                    mAudioRecordTimer.cancel();
                    mAudioRecordTimer = null;
                }
            }
        } else if (mRecordAiTask != null) {
            mRecordAiTask.shutdownNow();
            if (!mRecordAiTask.isSkipSpeechRecognition()) {
                unRegisterNetWorkListener();
            }
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mIsWarned = false;
            if (null != mAudioRecordTimer) {
                mAudioRecordTimer.cancel();
                mAudioRecordTimer = null;
            }
        }

        mEditToolbarController.stopAudioInput();
    }

    /**
     * Returns null without an activity. Otherwise a new TextView is stored in mCountDownView and
     * styled as a bubble. Its top margin is half the editor's visible height: a visible rect from
     * 0 to 1200 gives 600.
     */
    private View getAudioCountDownView() {
        TextView parentView;
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        } else {
            mCountDownView = new TextView(activity);
            parentView = mCountDownView;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Rect rect = new Rect();
        mEditorView.getLocalVisibleRect(rect);
        layoutParams.topMargin = (rect.bottom - rect.top) / 2;
        parentView.setLayoutParams(layoutParams);
        parentView.setBackground(activity.getResources()
                .getDrawable(R.drawable.countdown_view_backgound));
        parentView.setTextColor(activity.getResources().getColor(R.color.countdown_view_text_color));
        parentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity
                .getResources().getDimension(R.dimen.bubble_text_size));
        return parentView;
    }

    @Override
    protected void requestXiaoAiPermission() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // On builds that are not international, consent is asked for through a managed dialog
        // until it is stored. Accepting updates the record mode and rejecting does nothing.
        // International builds, or stored consent, update the mode at once.
        if (!PreferenceUtils.getAllowXiaoai(activity) && !RomUtils.isInternationalBuild()) {
            manageDialog(PermissionUtils.showXiaoaiAcceptDialog(activity, new PermissionUtils.AcceptListener() {
                @Override
                public void accept() {
                    updateRecordMode();
                }

                @Override
                public void reject() {
                }
            }));
        } else {
            updateRecordMode();
        }
    }

    /**
     * Opens the pad share editor with the note's content, title, theme, date and current editor
     * text size; the second argument is not used.
     */
    @Override
    protected void launchSnsShareActivity(int snsType, int ignore) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            PadSnsEditActivity.launchActivity(mToShareResult, activity, mWorkingNote.getContent(), mWorkingNote.getTitle(),
                    snsType, mWorkingNote.getThemeId(), mWorkingNote.getModifiedDate(), mEditorView.getTextSize(), "", mWorkingNote);
        }
    }

    private void dismissShowingMenu() {
        if (mImageChooserMenu != null) {
            mImageChooserMenu.dismiss();
            mImageChooserMenu = null;
        }
    }

    /**
     * While the keyboard is visible, switching off keyboard listening waits until
     * onKeyboardChangeEnd sees it hidden; otherwise it happens at once.
     */
    private void forbidListenKeyboardOnLeave() {
        if (mIsKeyboardVisible) {
            mPendingDisableListenKeyboardTask = () -> {
                setNeedListenKeyboard(false);
            };
        } else {
            setNeedListenKeyboard(false);
        }
    }

    /**
     * Keeps the action mode in step with the soft keyboard. Hiding it dismisses the image chooser.
     * An open annotation panel either ignores the change or is cancelled when the keyboard hides.
     * Afterwards, when the keyboard shows, the caret is scrolled into view after 350 ms.
     */
    private void keyBoardShowStatusChange(boolean visible){
        if(!isAdded()) return;
        Log.d(TAG," onKeyboardVisibleChanged visible = " + visible +" isAdded() "+isAdded());
        if(!isAdded()) return;
        if(!visible){
            dismissShowingMenu();
        }
        if ((mAnnotationController != null && mAnnotationController.isShowing())) {
            if(visible){
                return;
            }else{
                mAnnotationController.cancel();
            }
        }
        if(null == mEditorView){
            return;
        }
        // When the editor shows the keyboard on focus and has focus, a hidden keyboard in EDIT,
        // EDIT_TITLE or no mode leads to VIEW. A shown keyboard in VIEW or no mode leads to EDIT.
        if ((mEditorView.getShowSoftInputOnFocus()) && (mEditorView.hasFocus())) {
            if (!visible && (mActionMode == EditorActionMode.EDIT || mActionMode == EditorActionMode.EDIT_TITLE
                    || mActionMode == null)) {
                updateActionMode(EditorActionMode.VIEW, true);
            }else if(visible && (mActionMode == EditorActionMode.VIEW||mActionMode == null) ){
                updateActionMode(EditorActionMode.EDIT, true);
            }
        } else if (!visible&& (mActionMode == EditorActionMode.EDIT || mActionMode == null)) {
            // Without that focus, a hidden keyboard still forces EDIT or no mode back to VIEW.
            Log.d(TAG, " mEditor.getShowSoftInputOnFocus() state exception");
            updateActionMode(EditorActionMode.VIEW, true);
        }

      // Clamped to the text length: selection start 12 in a 10-character text gives 10.
      if(visible){
          mEditorView.postDelayed(() -> {
              if (mEditorView.hasFocus()) {
                  int len = 0;
                  if (mEditorView.getText() != null) {
                      len = mEditorView.getText().length();
                  }
                  mEditorView.bringPointIntoView(Math.min(len, mEditorView.getSelectionStart()));
              }
          }, 350);
      }
    }

    @Override
    public void onKeyboardChangeEnd() {
        super.onKeyboardChangeEnd();
        // A deferred keyboard-listening task runs only once the keyboard has finished hiding.
        if (!mIsKeyboardVisible && mPendingDisableListenKeyboardTask != null) {
            mPendingDisableListenKeyboardTask.run();
            mPendingDisableListenKeyboardTask = null;
        }
    }

    @Override
    public void onSplitModeChanged(int mode) {
        super.onSplitModeChanged(mode);
        if (mEditorController != null) {
            mEditorController.dismissShowingPopupWindow();
        }
        updateHomeButtonState(mScreenSpec);
        // Mode 2 and mode 0 both show content and re-lay out the editor 100 ms later; mode 2 turns
        // the navigation state off and mode 0 turns it on. Mode 1 leaves editing, hides the
        // toolbar, resumes a continuous excerpt for this note, reports the keyboard hidden, clears
        // mIsShow and turns navigation on.
        switch (mode) {
            case 2:
                mIsShow = true;
                setNaviState(false);
                if(mEditorView != null){
                    mEditorView.postDelayed(() -> {
                        mEditorView.requestLayout();
                        mEditorView.invalidateDeeply();
                    }, 100);
                }
                break;
            case 1:
                if (isAdded() && getEditToolBarController() != null) {
                    updateActionMode(EditorActionMode.VIEW, false);
                    getEditToolBarController().hide();
                }
                if (FloatWindowManagerService.isContinuousExcerpt() && isThisNoteDoExcerpt()) {
                    FloatWindowManagerService.resumeContinuousExcerpt();
                }
                onKeyboardVisibleChanged(false);
                mIsShow = false;
                setNaviState(true);
                break;
            case 0:
                mIsShow = true;
                setNaviState(true);
                if(mEditorView != null){
                    mEditorView.postDelayed(() -> {
                        mEditorView.requestLayout();
                        mEditorView.invalidateDeeply();
                    }, 100);
                }
                break;
        }
    }

    @Override
    protected boolean isContentShow() {
        // Split mode 0 always reports the content as not shown; other modes defer to the base
        // class.
        if (mSplitMode == 0) {
            return false;
        }
        return super.isContentShow();
    }

    /**
     * The parameter named mIsShow shadows the inherited field of the same name, so this method
     * does not change that field. It stores mIsNaviShow, passes it to the action bar and updates
     * margins.
     */
    protected void setNaviState(boolean mIsShow) {
        Log.d(TAG, "setNaviState " + mIsShow);
        mIsNaviShow = mIsShow;
        if (mActionBarController != null) {
            ((ActionBarWithNaviController)mActionBarController).setNaviState(mIsNaviShow);
            updateEditContentMargin(mIsShow);
        }
    }

    /**
     * No loaded note counts as not empty, so deleteEmptyNote deletes nothing then.
     */
    @Override
    public boolean isDataEmpty() {
        return mWorkingNote != null && mWorkingNote.isEmpty();
    }

    /**
     * Also true while no note is loaded, even when the blank view was never shown.
     */
    @Override
    public boolean isBlankViewShow() {
        return mIsShowBlank || mWorkingNote == null;
    }

    public boolean isOnSaveInstanceCalled() {
        return false;
    }

    /**
     * Permissions that PermissionUtils says should be requested are asked for with request code 2.
     * Without any, recording is refused with a toast during a call or when audio is not granted.
     * Otherwise the CTA check runs.
     */
    protected void onClickAudioBtnOld() {
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (PermissionUtils.shouldOnceRequestPermission(getActivity(), permission)) {
                permissionList.add(permission);
            }
        }
        if (permissionList.size() == 0) {
            if (!isAdded()) {
                return;
            }
            if (Utils.isInCommunication(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call,
                        Toast.LENGTH_SHORT).show();
            } else {
                if (PermissionUtils.isPermissionNotGranted(getContext(), Manifest.permission.RECORD_AUDIO)) {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio,
                            Toast.LENGTH_SHORT).show();
                } else {
                    handleAudioCTARequest();
                }
            }
        } else {
            String[] permissionsRequest = new String[permissionList.size()];
            permissionList.toArray(permissionsRequest);
            requestPermissions(permissionsRequest, 2);
        }
    }

    @Override
    protected void deleteAndLoad() {
        // Plays the delete tone and sends a delete intent with the id, a touch flag, the folder
        // and a date. The date is the modified date when sort preference 1 is set, else the
        // created date. Ids of 0 or less are only logged.
        AudioUtils.playDeleteRingtone();
        long currentNoteId = getNoteId();
        if (currentNoteId > 0) {
            Intent deleteIntent = new Intent("edit_action_delete");
            deleteIntent.putExtra(Intent.EXTRA_UID, currentNoteId);
            deleteIntent.putExtra("extra_touch_delete", true);
            deleteIntent.putExtra("extra_folder_id", mWorkingNote.getFolderId());
            if (PreferenceUtils.getNoteSortWay(getActivity(), 1) == 1) {
                deleteIntent.putExtra("extra_date", mWorkingNote.getModifiedDate());
            } else {
                deleteIntent.putExtra("extra_date", mWorkingNote.getCreatedDate());
            }
            onNewIntent(deleteIntent);
        } else {
            Log.e(TAG, "deleteAndLoad: invalid note id " + currentNoteId);
        }
    }

    @Override
    protected void showSharePopupWindow(Intent intent) {
        // Any open share popup is closed first. In pad mode the popup uses theme 0, and it is
        // anchored to the fragment view's visible rect. Choosing a target closes it and starts the
        // chosen intent.
        if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
            mSharePopupWindow.dismiss();
        }
        if (RomUtils.isPadMode()) {
            mCurrentTheme = ResourceManager.getTheme(0);
        }
        if (getActivity() == null || getView() == null) return;
        mSharePopupWindow = new SharePopupGroup(getActivity(),
                UIUtils.inflateView((ViewGroup) getView(), R.layout.share_layout), mCurrentTheme);
        Rect rect = new Rect();
        getView().getLocalVisibleRect(rect);
        mSharePopupWindow.queryInfo(intent);
        mSharePopupWindow.setOnIntentSelectedListener(selectedIntent -> {
            if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
                mSharePopupWindow.dismiss();
            }
            startActivity(selectedIntent);
        });
        mSharePopupWindow.show(rect);
    }

    @Override
    protected void viewImage(BaseImageSpan imageSpan) {
        super.viewImage(imageSpan);
        // Action 3 follows the base image viewer, matching the other screens that leave the
        // editor.
        notifyAction(3, null);
    }

    /**
     * Same preparation as editImage before the base doodle launch. It stops keyboard listening,
     * hides the keyboard, sends action 3, caches the selection and sets the insert-image flag so
     * the save task survives onDestroy.
     */
    @Override
    protected void createNewDoodle() {
        forbidListenKeyboardOnLeave();
        Utils.hideSoftInput(mEditorView);
        notifyAction(3, null);
        mEditorView.cacheSelection(true);
        mEditorController.hideInputMethod();
        mWillBackFromInsertImage = true;
        super.createNewDoodle();
    }

    /**
     * A new chooser replaces any previous one. Items are handled by position: 0 gallery, 1 local
     * camera, 2 remote camera, 3 remote camera on the device stored in the item's tags.
     */
    private void showAttachmentChooserDialog(View view) {
        if (mImageChooserMenu != null) {
            mImageChooserMenu = null;
        }
        mImageChooserMenu = new ImageChooserMenu(getContext());
        mImageChooserMenu.setOnMenuListener(new IPopMenu.OnMenuListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onItemSelected(View itemView, int position) {
                switch (position) {
                    case 0:
                        addAttachment(1);
                        EditStat.trackGalleryChooserClick("gallery");
                        break;
                    case 1:
                        addAttachment(2);
                        EditStat.trackGalleryChooserClick("local_camera");
                        break;
                    // Remote capture shows a dialog that cannot be cancelled and hides the
                    // keyboard. It caches the selection and asks the synergy SDK for a photo. The
                    // dialog's cancel button cancels the request, and the callback inserts the
                    // first clip item on the view thread, then dismisses the dialog.
                    case 2:
                        if (getContext() != null) {
                            Context context = getContext();
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            AlertDialog dialog = builder.setTitle(R.string.dialog_tip_title)
                                    .setMessage(R.string.pad_dialog_tip_content_take_photo_by_phone)
                                    .setNeutralButton(android.R.string.cancel, (dialog1, which) -> {
                                        MiuiSynergySdk.getInstance().takePhotoCancel(getActivity());
                                        dismissDialog();
                                    }).create();
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            if (PadNoteEditFragment.this.getActivity() != null) {
                                Utils.hideSoftInput(getActivity());
                            }
                            manageDialog(dialog);
                            mEditorView.cacheSelection(true);
                            MiuiSynergySdk.getInstance().takePhotoOnSynergy(getAppCompatActivity(),
                                    new MiuiSynergySdk.ChooseFileCallback() {
                                        @Override
                                        public void onFileChosen(ClipData clipData) {
                                            if (!isAdded() || getView() == null) return;
                                            getView().post(() -> {
                                                if (clipData != null && clipData.getItemAt(0) != null) {
                                                    insertImageFromClipData(clipData, false);
                                                }
                                                dismissDialog();
                                            });
                                        }
                                    });
                            EditStat.trackGalleryChooserClick("remote_camera");
                        }
                        break;
                    case 3:
                        if (getContext() != null) {
                            // The device id and name come from the item view's tags; the name
                            // fills the dialog text and the id targets both capture and cancel.
                            String deviceId = (String) itemView.getTag(R.id.device_id);
                            String deviceName = (String) itemView.getTag(R.id.device_name);
                            Log.d(TAG, "onItemSelected deviceId: " + deviceId);
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            AlertDialog dialog = builder.setTitle(R.string.dialog_tip_title)
                                    .setMessage(String.format(NoteApp.getInstance().getString(R.string.pad_dialog_take_photo_by_device), deviceName))
                                    .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (getActivity() != null) {
                                                MiuiSynergySdk.getInstance().takePhotoCancel(getActivity(), deviceId);
                                            }
                                            dismissDialog();
                                        }
                                    }).create();
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            if (PadNoteEditFragment.this.getActivity() != null) {
                                Utils.hideSoftInput(getActivity());
                            }
                            manageDialog(dialog);
                            mEditorView.cacheSelection(true);
                            MiuiSynergySdk.getInstance().takePhotoOnSynergy(getAppCompatActivity(), deviceId,
                                    new MiuiSynergySdk.ChooseFileCallback() {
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
                        }
                        break;
                }
            }

            @Override
            public void onDismiss() {

            }
        });
        // Anchored to the clicked toolbar button with a zero offset.
        mImageChooserMenu.show(view, new int[2]);
    }

    @Override
    protected void addAttachment(int pickType) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // Every call caches the selection and leaves editing. Type 1 opens the image picker, and
        // type 2 opens the camera 150 ms later if still added. Both first send action 3, hide the
        // keyboard and stop keyboard listening. Other types do only the common steps.
        mEditorView.cacheSelection(true);
        updateActionMode(EditorActionMode.VIEW, true);
        switch (pickType) {
            case 1:
                notifyAction(3, null);
                if (mIsKeyboardVisible) {
                    mEditorController.hideInputMethod();
                }
                forbidListenKeyboardOnLeave();
                ExternalAppUtils.selectImage(this, mGalleryResult);
                break;
            case 2:
                notifyAction(3, null);
                if (mIsKeyboardVisible) {
                    mEditorController.hideInputMethod();
                }
                forbidListenKeyboardOnLeave();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            ExternalAppUtils.takePhoto(PadNoteEditFragment.this, mTakePhotoResult);
                        }
                    }
                }, 150L);
                break;
        }
    }

    /**
     * Registers the callback for the default request; when offline at the start, a long toast says
     * the network is unavailable.
     */
    private void registerNetWorkListener(boolean isNetworkAvailable) {
        if (mConnMgr != null) {
            mConnMgr.registerNetworkCallback(mRequest, mNetworkCallback);
        }
        if (!isNetworkAvailable) {
            Toast.makeText(NoteApp.getInstance(),
                    NoteApp.getInstance().getResources().getString(R.string.audio_toast_network_is_not_available),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Undoes registerNetWorkListener; called from stopRecordTask under the same skip check.
     */
    private void unRegisterNetWorkListener() {
        if (mConnMgr != null) {
            mConnMgr.unregisterNetworkCallback(mNetworkCallback);
        }
    }

    /**
     * Runs on each one-second tick while added. It adds the countdown bubble once, updates the
     * recording time on the playing audio span and refreshes the bubble's seconds.
     */
    private void onAudioTimerTick(long millisUntilFinished) {
        if (!isAdded()) {
            return;
        }
        // 录音剩余时间不足时显示倒计时提示
        if (!mIsWarned && millisUntilFinished <= LAST_WARRING_TIME) {
            // The flag is set before the view is built, so a missing activity does not cause
            // another attempt on the next tick.
            mIsWarned = true;
            View countDownView = getAudioCountDownView();
            if (countDownView == null) {
                return;
            }
            mEditorMaskView.addView(countDownView);
        }
        // Elapsed seconds are the cap minus the remaining time. Example: meeting cap 3600000 ms
        // with 3590000 ms left gives 10 s.
        PadNoteAudioSpan audioSpan = (PadNoteAudioSpan) mEditorView.getPlayingAudioSpan();
        if (audioSpan != null) {
            if (isUseMeetingAudio()) {
                audioSpan.updateRecordingTime((int) ((MAX_MEETING_RECORD_TIME - millisUntilFinished) / 1000));
            } else {
                audioSpan.updateRecordingTime((int) ((MAX_RECORD_TIME - millisUntilFinished) / 1000));
            }
        }
        if (mIsWarned) {
            // Example: 9400 ms left gives 9 + 1 = 10 seconds, so the count reaches 1 rather than 0
            // on the last tick.
            int seconds = (int) Math.floor(millisUntilFinished / 1000) + 1;
            mCountDownView.setText(Utils.obtainLocalInteger(seconds, R.plurals.record_last_ten_seconds_reminder));
        }
    }

    /**
     * Removes the countdown bubble from the mask and returns to VIEW, which ends the recording.
     */
    private void onAudioTimerFinish() {
        mEditorMaskView.removeAllViews();
        updateActionMode(EditorActionMode.VIEW, true);
    }

    @Override
    public void onReceiveTaskResult(String audioFileName) {
        // The editor turns the finished audio into its span, then the note is saved.
        Log.d("notifyAudioFileSaved", "onReceiveTaskResult audioFileName:" + audioFileName);
        if (mEditorView != null) {
            mEditorView.onAudioEndAndFileSaved(audioFileName);
        }
        saveNote(true);
    }

    /**
     * While added, the audio span is finished and the note saved twice over, normally and at once
     * if needed. When detached, a queued message 1 is dropped, the note is still updated and
     * saved, and the file name is broadcast as "com.miui.notes.editor.audio". If that fails, the
     * name is stored as a temporary audio file.
     */
    public void notifyAudioFileSaved(String audioFileName) {
        if (isAdded()) {
            mEditorView.onAudioEndAndFileSaved(audioFileName);
            saveNote(true);
            saveNoteInstantlyIfNeeded();
        } else {
            if (mWorkingNote != null && mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
            try {
                mEditorView.onAudioEndAndFileSaved(audioFileName);
                saveNote(true);
                Intent intent = new Intent();
                intent.setAction("com.miui.notes.editor.audio");
                intent.putExtra("mp3_name", audioFileName);
                if (mLocalBroadcastManager != null) {
                    mLocalBroadcastManager.sendBroadcast(intent);
                }
                Log.d("notifyAudioFileSaved", "mLocalBroadcastManager:" + mLocalBroadcastManager);
            } catch (Exception e) {
                e.printStackTrace();
                PreferenceUtils.saveTempAudioFile(audioFileName);
            }
        }
    }

    /**
     * Keeps new recognised text visible: with a visible cursor, its rect is moved down by the
     * edit_content bottom padding plus 10 dp and requested on screen. Example: padding 100 px and
     * 10 dp = 30 px moves it 130 px.
     */
    protected void refreshEditorFocus() {
        if (!isAdded()) {
            return;
        }
        if (!mEditorView.isCursorVisible()) {
            return;
        }
        Rect rect = new Rect();
        mEditorView.getFocusedRect(rect);
        View rootView = getView();
        int padding = 0;
        if (rootView != null) {
            padding = rootView.findViewById(R.id.edit_content).getPaddingBottom() + UIUtils
                    .dip2px(NoteApp.getInstance(), 10);
        }
        rect.top += padding;
        rect.bottom += padding;
        mEditorScrollView.requestChildRectangleOnScreen(mEditAreaLayout, rect, false);
    }

    /**
     * Listener for the speech task. The weak reference keeps the task from holding the fragment;
     * each callback does nothing once the fragment is gone.
     */
    public static class SpeechRecognitionImpl implements SpeechRecognitionListener {
        private final WeakReference<PadNoteEditFragment> iFragmentRef;

        public SpeechRecognitionImpl(PadNoteEditFragment oFragment) {
            iFragmentRef = new WeakReference<>(oFragment);
        }

        /**
         * Appends recognised text to the editor and keeps the cursor on screen.
         */
        @Override
        public void onAsrAppendTextResult(String sAppend, boolean isFinal) {
            PadNoteEditFragment oFragment = iFragmentRef.get();
            if (oFragment != null && oFragment.mEditorView != null) {
                oFragment.mEditorView.onAudioTextAppend(sAppend, isFinal);
                oFragment.refreshEditorFocus();
            }
        }

        @Override
        public void onAsrSaveAudioFileName(String audioFileName) {
            PadNoteEditFragment oFragment = iFragmentRef.get();
            if (oFragment != null) {
                oFragment.notifyAudioFileSaved(audioFileName);
            }
        }

        /**
         * Volume goes to the toolbar's record panel, the panel used by the speech path.
         */
        @Override
        public void onAsrMaxAmplitudeUpdate(short volume) {
            PadNoteEditFragment oFragment = iFragmentRef.get();
            if (oFragment != null) {
                oFragment.getEditToolBarController().updateAudioVolume(volume);
            }
        }
    }

    /**
     * Listener for the meeting task, again holding the fragment weakly.
     */
    private static class MeetingRecognitionImpl implements MeetingRecognitionListener {
        private final WeakReference<PadNoteEditFragment> iFragmentRef;

        private MeetingRecognitionImpl(PadNoteEditFragment fragment) {
            iFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onMeetingTextResult(String sAppend, boolean isFinal) {
            PadNoteEditFragment oFragment = iFragmentRef.get();
            if (oFragment != null) {
                // At 20000 characters or more while still recording, new text is dropped and the
                // mode returns to VIEW, which stops recording.
                if (oFragment.mEditorView.getText() != null && oFragment.mEditorView.getText().length() >= 20000 &&
                        oFragment.mActionMode == EditorActionMode.EDIT_RECODE) {
                    oFragment.updateActionMode(EditorActionMode.VIEW, true);
                    return;
                }
                // Errors from the pad editor while appending text are printed and swallowed so the
                // stream of results goes on.
                try {
                    ((PadNoteRichEditor) oFragment.mEditorView).onMeetingTextResult(sAppend, isFinal);
                    oFragment.refreshEditorFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onMeetingTextFull(String sAppend) {
            PadNoteEditFragment oFragment = iFragmentRef.get();
            if (oFragment != null) {
                // Same 20000-character stop as onMeetingTextResult; here the full text replaces
                // the editor's meeting text without a catch.
                if (oFragment.mEditorView.getText() != null && oFragment.mEditorView.getText().length() >= 20000 &&
                        oFragment.mActionMode == EditorActionMode.EDIT_RECODE) {
                    oFragment.updateActionMode(EditorActionMode.VIEW, true);
                    return;
                }
                PadNoteRichEditor padNoteEditor = (PadNoteRichEditor) oFragment.mEditorView;
                padNoteEditor.onMeetingTextFull(sAppend);
                oFragment.refreshEditorFocus();
            }
        }

        @Override
        public void onMeetingMp3FileName(String audioFileName) {
            PadNoteEditFragment oFragment = iFragmentRef.get();
            if (oFragment != null) {
                oFragment.notifyAudioFileSaved(audioFileName);
            }
        }

        @Override
        public void onMeetingMaxAmplitudeUpdate(short volume) {
            PadNoteEditFragment oFragment = iFragmentRef.get();
            if (oFragment != null) {
                // Volume goes to the meeting panel, unlike the speech listener, which uses the
                // toolbar.
                oFragment.mEditAudioController.updateAudioVolume(volume);
            }
        }

        /**
         * Failure and close toasts appear only while the fragment is still marked recording.
         */
        @Override
        public void onSocketFailure() {
            PadNoteEditFragment oFragment = iFragmentRef.get();
            if (oFragment != null && oFragment.getActivity() != null &&
                    oFragment.mIsRecording) {
                Toast.makeText(oFragment.getActivity(), R.string.audio_dialog_mode_meeting_recognize_fail, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSocketClosed() {
            PadNoteEditFragment oFragment = iFragmentRef.get();
            if (oFragment != null && oFragment.getContext() != null &&
                    oFragment.mIsRecording) {
                Toast.makeText(oFragment.getContext(), R.string.audio_dialog_mode_meeting_recognize_close, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Load task for new notes on pads.
     */
    public class PadEditNoteLoadTask extends BaseNormalNoteEditFragment.EditNoteLoadTask {

        public PadEditNoteLoadTask(Intent intent) {
            super(intent);
        }

        /**
         * An existing note is returned as is. When none is found, a note is parsed from the intent
         * and created in pad mode. Its id is sent as action 10, the fragment arguments are
         * replaced with an entity for it (empty search text), and it is posted as the selected
         * note.
         */
        @Override
        public WorkingNote doLoad() {
            WorkingNote workingNote = this.loadWorkingNote();
            if (workingNote == null) {
                workingNote = this.parseWorkingNote();
                if (workingNote != null) {
                    workingNote.setInPadMode(true);
                    workingNote.createNoteByPad(true);
                    Bundle data = new Bundle();
                    data.putLong("note_id", workingNote.getNoteId());
                    notifyAction(10, data);
                    NoteLoadDataEntity entity = new NoteLoadDataEntity(workingNote.getNoteId(), workingNote.getFolderId(),
                            "", 0, workingNote.getModifiedDate(), false);
                    Bundle args = new Bundle();
                    args.putSerializable("entity", entity);
                    setArguments(args);
                    homeViewModel.postSelectNote(entity, false);
                }
            }
            return workingNote;
        }

        /**
         * Recording is queued as a pending editor task so it starts after the loaded content is in
         * place.
         */
        @Override
        public void onInsertAudio() {
            mEditorView.addPendingTask(() -> startRecordWithCheckFromEditTask());
        }

        /**
         * Without extras, editing starts with animation. Extras with action_mode EDIT_RECODE start
         * recording after checks; any other extras start editing without animation.
         */
        @Override
        public void onEnterEdit(WorkingNote workingNote) {
            if (intent.getExtras() == null) {
                updateActionMode(EditorActionMode.EDIT, true);
            } else {
                EditorActionMode actionMode = (EditorActionMode) intent.getExtras().get("action_mode");
                if (actionMode != null&&actionMode.equals(EditorActionMode.EDIT_RECODE)) {
                    startRecordWithCheckFromEditTask();
                } else {
                    updateActionMode(EditorActionMode.EDIT, false);
                }
            }
        }
    }

    /**
     * Reload of the note already shown. It only reads the note by id and never parses an intent.
     */
    class UpdateNoteLoadTask extends BaseNormalNoteEditFragment.NoteLoadTask {
        long noteId;

        UpdateNoteLoadTask(Intent intent, long noteId) {
            super(intent);
            this.noteId = noteId;
        }

        @Override
        protected WorkingNote loadWorkingNote() {
            return WorkingNote.loadNote("_id=" + noteId, null);
        }

        @Override
        protected WorkingNote parseWorkingNote() {
            return null;
        }

        @Override
        public void onResult(TaskManager taskManager, WorkingNote workingNote) {
            Log.i(TAG, "onResult UpdateNoteLoadTask");
            // A result with the same modified date only refreshes search text, focus and layout,
            // and only while this task is still mLoadTask. Other results, or no loaded note, fall
            // through to the full base handling.
            if (mWorkingNote != null && workingNote.getModifiedDate() == mWorkingNote.getModifiedDate()) {
                Log.i(TAG, "onResult UpdateNoteLoadTask same note");
                if (mLoadTask != this) {
                    return;
                }
                mLoadTask = null;
                showLoadingData(false);
                // Outside search mode the searched text is cleared. A new non-empty search text is
                // applied and leaves editing.
                if (!mInSearchMode) {
                    searchContent = "";
                }
                if (TextUtils.isEmpty(searchContent)) {
                    updateUserQuery("", false);
                    mSearchText = ("");
                } else if (!TextUtils.isEmpty(searchContent) && !searchContent.equals(mSearchText)) {
                    mSearchText = (searchContent);
                    updateUserQuery(mSearchText, false);
                    updateActionMode(EditorActionMode.VIEW, false);
                }
                if (isInEditAction()) {
                    mEditorView.requestFocus();
                }
                // Layout and a deep redraw run on the next frame so the highlighted query shows.
                mEditorView.post(() -> {
                    mEditorView.requestLayout();
                    mEditorView.invalidateDeeply();
                });
            } else {
                Log.i(TAG, "onResult UpdateNoteLoadTask remote save note");
                super.onResult(taskManager,workingNote);
            }
        }
    }

    @Override
    protected void showDualScreenEditTipDialog() {
        FragmentActivity activity = getActivity();

        // 禁止重复 show dialog
        if (mDualScreenEditTipDialog != null && mDualScreenEditTipDialog.isShowing() || activity == null) {
            return;
        }
        // The dialog cannot be cancelled by the system. Continue only closes it, and close reports
        // UI state 3.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.note_dual_screen_dialog_title));
        builder.setMessage(getString(R.string.note_dual_screen_dialog_content));
        builder.setNegativeButton(getString(R.string.dialog_button_continue_work), (dialog, which) -> {
        });
        builder.setPositiveButton(getString(R.string.dialog_button_close), (dialog, which) -> {
            notifyEditUiState(3);
        });
        mDualScreenEditTipDialog = builder.create();
        mDualScreenEditTipDialog.show();
    }

    @Override
    protected void updateNoteFromDualScreen() {
        long noteId = mWorkingNote.getNoteId();
        // A queued message 1 is dropped, event 4 is sent with the note id, and the note is
        // reloaded as a view task, leaving edit mode.
        if (mHandler.hasMessages(1)) {
            mHandler.removeMessages(1);
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(Intent.EXTRA_UID, noteId);
        EventController.getInstance().sendEvent(4, noteId);
        mLoadTask = new BaseNormalNoteEditFragment.ViewNoteLoadTask(intent, mWorkingNote.getNoteId());
        mLoadTask.commit();
        updateActionMode(EditorActionMode.VIEW, false);
    }


    /**
     * After configuration changes, margins and toolbar layout are refreshed and the record mode
     * menu is dismissed. The share popup is refreshed 50 ms later with a fresh visible rect, once
     * the new layout exists.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateEditContentMargin(Navigator.get(this).isContentOpen());
        if (mEditToolbarController != null) {
            mEditToolbarController.updateNavigationHeight(mNavigationBarHeight);
            mEditToolbarController.updateLayout();
        }
        if (mSharePopupWindow != null && getView() != null) {
            getView().postDelayed(() -> {
                Rect rect = new Rect();
                if (getView() != null) {
                    getView().getLocalVisibleRect(rect);
                    mSharePopupWindow.refresh(rect);
                }
            }, 50);
        }
        if (null != mRecordModeChooserMenu) {
            mRecordModeChooserMenu.dismiss();
        }
    }

    // 监听屏幕发生变化时callback
    @Override
    protected void onFoldChangeScreen() {
        // Changes of fold state close every dialog, floating menu and record mode menu.
        super.onFoldChangeScreen();
        dismiss();
    }

    public void dismiss() {
        // 比如：在各种对话框中
        dismissDialog();
        // 比如：在各种浮窗中
        dismissImmersionMenu(false);
        // Only the pad info controller's menu is dismissed here.
        if (mNoteExtraInfoController instanceof PadNoteInfoController) {
            mNoteExtraInfoController.dismissMenu();
        }
        if (null != mRecordModeChooserMenu) {
            mRecordModeChooserMenu.dismiss();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        Activity activity = getActivity();
        if(activity != null){
            // Changes of multi-window state re-pick the soft input mode.
            updateSoftInputMode(activity);
        }
    }

    private void updateSoftInputMode(Activity activity) {
        // From Android R on, a small multi-window leaves the mode unspecified and other windows
        // use ADJUST_NOTHING, so the window is not resized for the keyboard. Earlier versions
        // resize unless in full-window gesture mode, which keeps the current mode.
        if (UIUtils.isAboveAndroidR()) {
            if (activity.isInMultiWindowMode() && UIUtils.isSmallWindowMode(activity)) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
            } else {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        } else {
            if (!UIUtils.isInFullWindowGestureMode(activity)) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }

    private void updateHomeButtonState(ScreenSpec screenSpec) {
        if (mActionBarController == null || Navigator.get(this) == null){
            return;
        }
        Log.d(TAG, "updateHomeButtonState screenSpec.type " + screenSpec.type + " screenMode " + screenSpec.screenMode);
        // On fold devices, home page preference 1 turns the home button on. Otherwise it is on
        // only in navigation mode C. The audio controller also gets the new screen spec.
        boolean useSideBarForHome = false;
        if (RomUtils.isFoldDevice()) {
            useSideBarForHome = PreferenceUtils.getNoteHomePageArrayWay(getActivity(), 0) == 1;
        }
        if (useSideBarForHome) {
            ((ActionBarWithNaviController)mActionBarController).setHomeButtonState(true);
        } else if (Navigator.get(this).getNavigationMode() == Navigator.Mode.C) {
            ((ActionBarWithNaviController)mActionBarController).setHomeButtonState(true);
        } else {
            ((ActionBarWithNaviController)mActionBarController).setHomeButtonState(false);
        }
        if (mEditAudioController != null) {
            mEditAudioController.updateScreenStatus(screenSpec);
        }
    }

    private void onAudioButtonClick() {
        // Toggles recording. Stopping closes the panel of the active mode and returns to VIEW.
        // Starting puts a hidden caret at the end, scrolls the cursor into view 60 dp above the
        // content's bottom padding and starts the permission flow.
        if (mIsRecording) {
            mIsRecording = false;
            if (isUseMeetingAudio()) {
                mEditAudioController.dismiss();
            } else {
                mEditToolbarController.closeAudioRecordPanel();
            }
            updateActionMode(EditorActionMode.VIEW, true);
        } else {
            mActionFromToolbarRichText = false;
            if (!mEditorView.isCursorVisible()) {
                mEditorView.setSelection(mEditorView.length());
                mEditorView.requestFocus();
            }
            final Rect rect = new Rect();
            mEditorView.getFocusedRect(rect);
            View rootView = getView();
            int padding = 0;
            if (rootView != null) {
                padding = rootView.findViewById(R.id.edit_content).getPaddingBottom() + UIUtils
                        .dip2px(NoteApp.getInstance(), 60);
            }
            rect.top += padding;
            rect.bottom += padding;
            mEditorScrollView.requestChildRectangleOnScreen(mEditAreaLayout, rect, false);
            // Devices with the new permission style use onClickAudioBtn; others use
            // onClickAudioBtnOld.
            if (PermissionUtils.supportNewPermissionStyle()) {
                onClickAudioBtn();
            } else {
                onClickAudioBtnOld();
            }
        }
    }

    /**
     * The stopping half of onAudioButtonClick without the toggle; it does nothing when not
     * recording.
     */
    public void stopRecording() {
        if (mIsRecording) {
            mIsRecording = false;
            if (isUseMeetingAudio()) {
                mEditAudioController.dismiss();
            } else {
                mEditToolbarController.closeAudioRecordPanel();
            }
            updateActionMode(EditorActionMode.VIEW, true);
        }
    }

    protected void preStartRecordTask() {
        // The meeting path hides the toolbar and keyboard and shows the meeting panel, whose
        // onShow starts the record task. The speech path hides the keyboard at once and, 200 ms
        // later, toggles the toolbar's record panel and starts the task.
        if (isUseMeetingAudio()) {
            mEditToolbarController.hide();
            Utils.hideSoftInput(mEditorView);
            mEditAudioController.show(mScreenSpec);
        } else {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEditToolbarController.toggleAudioRecordPanel();
                    startRecordTask();
                }
            }, 200);
            Utils.hideSoftInput(mEditorView);
        }
    }

    /**
     * Reads the static flag set in onCreate, so all instances share one answer.
     */
    public boolean isUseMeetingAudio() {
        return USE_MEETING_AUDIO;
    }

    @Override
    public boolean isSupportRecordTaskWorker() {
        return true;
    }

    private void showAudioMeetingDialog() {
        Activity activity = getActivity();
        Log.d(TAG, "showAudioMeetingDialog");
        if (null == activity) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        // The message is formatted with the numbers 2 and 4. Using meeting mode sets multi-speaker
        // mode (setMode(false)); exiting keeps single mode. Either way a running task gets the new
        // settings.
        String meetingMessage = String.format(activity.getString(R.string.audio_dialog_mode_meeting_sum),
                2,
                4);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.audio_dialog_mode_meeting)
                .setMessage(meetingMessage)
                .setPositiveButton(R.string.audio_dialog_mode_meeting_use,
                        (dialog1, which) -> {
                            dialog1.dismiss();
                            mEditAudioController.setMode(false);
                            updateMeetingAudioTaskInfo();
                        })
                .setNegativeButton(R.string.audio_dialog_mode_meeting_exit,
                        (dialog1, which) -> {
                            dialog1.dismiss();
                            mEditAudioController.setMode(true);
                            updateMeetingAudioTaskInfo();
                        }).create();
        dialog.show();
        manageDialog(dialog);
    }

    /**
     * Only a running meeting task is updated. Otherwise the panel's settings are read when
     * startRecordTask next starts a task.
     */
    private void updateMeetingAudioTaskInfo() {
        boolean isCompactWindow = RomUtils.isFoldDevice() && UIUtils.isInNarrowScreen(getContext());
        if (mAudioMeetingTask != null) {
            mAudioMeetingTask.updateAsrInfo(mEditAudioController.isSingleMode(),
                    mEditAudioController.isLanTrans(), isCompactWindow);
        }
    }

    protected int getLayoutResId() {
        return R.layout.pad_note_edit;
    }

    @Override
    protected int getThemeResId() {
        return R.style.NavigatorSecondaryContentTheme;
    }

    @Override
    protected void updateWindowStatus(boolean hide) {

    }

    @Override
    public void setForAccessibility(boolean importantForAccessibility) {
        //判断ViewGroup是否存在
        if (mRootView != null) {
            // True hides the root and every descendant from accessibility services; false makes
            // the root important again.
            int flag = importantForAccessibility ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS : View.IMPORTANT_FOR_ACCESSIBILITY_YES;
            //设置TalkBack、讲述人等是否遍历子控件
            mRootView.setImportantForAccessibility(flag);
        }
    }

    @Override
    protected void initPasswordController() {
        // nothing to do
    }
    /**
     * The pad editor's common autosave delay, in milliseconds.
     */
    @Override
    protected int getAutoSaveCommonDuration() {
        return 1500;
    }

    /**
     * Returning false reports the send intent as unhandled here; shares are loaded by
     * loadNoteFromEntity.
     */
    @Override
    protected boolean handleSendIntent(Intent intent) {
        //do nothing
        return false;
    }

    /**
     * Returning false reports the edit intent as unhandled here; edits are loaded through
     * PadEditNoteLoadTask.
     */
    @Override
    protected boolean handleEditIntent(Intent data) {
        //do nothing
        return false;
    }

}
