/*
 * Hosts one note in a rich-text editor and keeps it in step with storage, the header bar, the edit
 * toolbar and home-screen widgets. loadNote routes an incoming intent or a saved-state bundle to a
 * NoteLoadTask subclass. That task loads or builds a WorkingNote in the task manager and hands it
 * back through setWorkingNote, which themes, fills and focuses the editor. Editing drives a
 * debounced save: text watchers call asyncSaveNote, which posts a delayed message to
 * BaseEditHandler, which runs the save on a single-thread executor that killSaveTask shuts down in
 * onDestroy. Every change among view, edit and record mode passes through updateActionMode, and
 * header, toolbar and menu actions arrive as numbered codes in onPerformAction.
 */
package com.miui.notes.ui;

import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.tool.SnippetFormatter;
import android.Manifest;
import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ibm.icu.text.CharsetDetector;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.KeyboardStatusDetector;
import com.miui.common.tool.UIUtils;
import com.miui.maml.component.MamlView;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.ChooseFolderAdapter;
import com.miui.notes.audio.AudioUtils;
import com.miui.notes.component.ThemeChooserGroup;
import com.miui.notes.controller.PasswordController;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.data.Contact;
import com.miui.notes.editor.AudioNoteImp;
import com.miui.notes.editor.EditorUtils;
import com.miui.notes.editor.NoteEditor;
import com.miui.notes.editor.UndoManager;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.provider.NotesProvider;
import com.miui.notes.schema.NoteSchema;
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.theme.AnimTheme;
import com.miui.notes.theme.Theme;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.AutoStartUtils;
import com.miui.notes.tool.DataUtils;
import com.miui.notes.tool.LogUtils;
import com.miui.notes.tool.MiStatHelper;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.ResourceParser;
import com.miui.notes.tool.TaskManagerUtils;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.notes.tool.util.ResourceManager;
import com.miui.richeditor.util.WindowUtils;
import com.miui.notes.ui.activity.PrivateNoteListActivity;
import com.miui.notes.ui.fragment.DialogFolderChooser;
import com.miui.notes.ui.fragment.DialogManagedFragment;
import com.miui.notes.ui.fragment.PhoneHybridFragment;
import com.miui.notes.ui.view.EditModeToolbarController;
import com.miui.notes.ui.view.NoteInfoHeader;
import com.miui.notes.widget.NoteWidgetProvider_4x4;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import miui.app.AlertDialog;
import miui.os.Build;
import com.miui.notes.provider.Notes;
import miui.util.IOUtils;
import miui.util.async.Task;
import miui.util.async.TaskManager;

import miuix.animation.utils.EaseManager;

/**
 * Subclasses supply the header controller, the step that hides every dialog or panel, and the
 * share popup. The base class calls getHeaderController() from lifecycle methods and from the load
 * path, so it must return a usable controller from onActivityCreated onward.
 */
public abstract class BaseEditFragment extends DialogManagedFragment
        implements View.OnClickListener, WorkingNote.NoteSettingChangedListener, BaseHeaderController.EditCallback,
        ThemeChooserGroup.OnThemeChosenListener {

    private static final String TAG = "Notes:BaseEditFragment";

    /**
     * Extras carried by the gesture intent that deleteAndLoad builds and GestureNoteLoadTask reads
     * back.
     */
    private static final String EXTRA_KEY_FOLDER_ID = "extra_folder_id";
    private static final String EXTRA_KEY_TOUCH_DELETE = "extra_touch_delete";
    private static final String EXTRA_KEY_DATE = "extra_date";
    /**
     * Private action string that handleIntent routes to handleGestureIntent.
     */
    private static final String ACTION_GESTURE = "gesture";
    /**
     * Bundle key under which the search query is stored next to the note in onSaveInstanceState
     * and read back in handleInstanceState.
     */
    private static final String BUNDLE_KEY_USER_QUERY = "user_query";
    /**
     * Delay in milliseconds before a scheduled save runs; edits made inside this window share one
     * save.
     */
    private static final int FIX_SAVE_DURATION = 5000;

    /**
     * Activity request codes. REQUEST_CODE_CAMERA is also used as the runtime-permission request
     * code for recording, and onRequestPermissionsResult treats that code as the audio permission
     * answer.
     */
    private static final int REQUEST_CODE_GALLERY = 1;
    private static final int REQUEST_CODE_CAMERA = 2;
    private static final int REQUEST_CODE_CONTACT = 4;
    private static final int REQUEST_CODE_SYNC_ACCOUNT = 8;

    /**
     * Set by updateRecordMode; the audio branch of onClick only scrolls the cursor into view while
     * this is false.
     */
    protected boolean mIsRecording = false;

    protected WorkingNote mWorkingNote;
    /**
     * Guards updateNoteTheme against re-entry. It is cleared when the background swap or fade
     * finishes, not when the method returns.
     */
    protected boolean mIsChangingTheme = false;
    /**
     * Live background view of the current animated theme, if any; touch events on the editor and
     * the panel are forwarded to it.
     */
    private MamlView mAnimThemeBgView = null;
    protected final CountDownLatch mEnterAnimLatch = new CountDownLatch(1);

    /** true between onResume and onStop */
    private boolean mResumed;

    /**
     * Reports soft-keyboard show and hide. The listener is registered in onActivityCreated and
     * detached for the duration of insertImages.
     */
    private KeyboardStatusDetector.KeyboardVisibilityListener mKeyboardVisibilityListener;
    private KeyboardStatusDetector mKeyboardStatusDetector;

    /**
     * Used in two ways: as a boolean saved-state key (the editor's edit-text flag) in
     * onSaveInstanceState, and as an ActionMode extra in edit intents that EditNoteLoadTask reads.
     */
    public static String KEY_ACTION_MODE = "action_mode";
    /**
     * Intent extra that, when true, makes handleEditIntent store its load instead of posting it.
     */
    public static String KEY_IS_PENDING = "is_pending";

    /**
     * Request code passed to the share-as-image activity in sendAsImage.
     */
    public static final int REQUEST_CODE_AS_EDIT = 0x00000010;

    /**
     * Folder taken from the last intent and updated after a move. It hides the move option for
     * some folders and is left out of the folder query.
     */
    private long mFolderId;

    /**
     * True from the install-widget broadcast until applyWidgetResult runs, so a second
     * send-to-desktop tap only shows a toast.
     */
    private boolean mIsSendingToDesktop = false;

    /** set when an edit intent is marked as pending, run by {@link #executePendingEditTask()} */
    private Runnable mPendingEditIntentTask = null;

    /**
     * Theme last applied by updateNoteTheme; compared against the incoming theme to decide whether
     * the old animated background must be paused or faded.
     */
    protected Theme mCurrentTheme = null;
    protected boolean mIsForceDark = false;

    // handle touching edit_info view
    private View mInfo;
    /**
     * Scroll container around the editor; scrolled to the cursor or the search match and given the
     * animated background's touch events.
     */
    private ScrollView mEditorPanel;
    private ViewGroup mEditorContainer;

    /**
     * Upper bound on bytes sampled from a shared non-image stream for charset detection.
     */
    private static final int MAX_DETECT_BYTES = 300000;

    /**
     * Search query that opened the note. The editor uses it in update, and it survives state
     * restore.
     */
    private String mUserQuery;
    private PasswordController mPasswordController;
    private IFragmentController iFragmentController;
    /**
     * Running padding animation, cancelled when a newer theme change starts.
     */
    private ValueAnimator mPaddingAnimator;
    /**
     * True only while the padding animation runs, unlike mIsChangingTheme, which covers the whole
     * background swap.
     */
    private boolean isChangingTheme = false;

    protected EditModeToolbarController mEditModeToolbarController;
    /**
     * Set by toolbar clicks on the theme and rich-text buttons just before the mode switch they
     * cause. viewToEdit and editToView read and clear both flags, and the keyboard listener skips
     * its fallback switch while the rich-text flag is set.
     */
    private boolean mActionFromToolbarTheme = false;
    private boolean mActionFromToolbarRichText = false;

    /**
     * When the password requested with id 5102 by tryHideNote is set, the note is hidden; other
     * ids are ignored.
     */
    private PasswordController.OnSetPasswordListener mOnSetPasswordListener =
            new PasswordController.SimpleOnSetPasswordListener() {
        @Override
        public void onSuccess(int actionId) {
            switch (actionId){
                case 5102:
                    hideNote();
                    break;
                default:
                    break;
            }
        }
    };

    private PasswordController.LockStateListener mLockStateListener =
            new PasswordController.SimpleLockStateListener() {

                @Override
                public boolean shouldAutoLock() {
                    // Auto-lock applies only to hidden notes that are shown outside the private
                    // list activity.
                    return shouldConfirmPassword();
                }

                @Override
                public void onLockStateChanged(PasswordController pc, int state) {
                    super.onLockStateChanged(pc, state);
                    // Lock state 0 hides the editor content and state 2 shows it again; any other
                    // state leaves visibility unchanged.
                    if (state == 0){
                        mEditorContainer.setVisibility(View.INVISIBLE);
                    } else if (state == 2){
                        mEditorContainer.setVisibility(View.VISIBLE);
                    }
                }
            };

    protected LinearLayout mEditorMaskView;
    protected NoteEditor.ActionMode mActionMode;
    protected AudioNoteImp mEditor;
    protected DialogFolderChooser mDialogFolderChooser;

    /**
     * True while the sync-account dialog is up; cleared when its activity result returns OK.
     */
    protected boolean mAccountDialogShowing;

    /**
     * Set after onSaveInstanceState and cleared in onResume, so callers can tell whether state has
     * already been saved.
     */
    protected boolean mIsOnSaveInstanceCalled;

    protected View mRootView;

    public abstract BaseHeaderController getHeaderController();
    protected abstract void hideAllDialogOrPanel();
    protected abstract void showSharePopupWindow(Intent intent);
    /**
     * Load in flight, or null when idle. While set, getNoteId reports 0, and every task's onResult
     * drops its own result once this field no longer points to it.
     */
    private NoteLoadTask mLoadTask;

    /**
     * Last confirm-edit dialog, dismissed in onStop.
     */
    private Dialog mActiveDialog;

    /**
     * Runs an edit load that handleEditIntent held back and returns false when nothing was held.
     * The task is posted rather than run inline, so it executes after the current message.
     */
    protected boolean executePendingEditTask() {
        if (mPendingEditIntentTask == null) {
            return false;
        }

        mHandler.post(mPendingEditIntentTask);
        mPendingEditIntentTask = null;

        return true;
    }

    /**
     * What codes for BaseEditHandler: a save, a save followed by executor shutdown, and a
     * once-per-second alarm refresh.
     */
    private static final int SYNC_SAVE_NOTE = 1;
    private static final int SYNC_SAVE_NOTE_AND_SHUTDOWN = 2;

    private static final int REFRESH_ALARM_TIME = 3;

    /**
     * Holds the fragment weakly so that queued messages do not keep a destroyed fragment alive.
     */
    private static class BaseEditHandler extends Handler {

        private WeakReference<BaseEditFragment> mContextRef;

        private BaseEditHandler(BaseEditFragment fragment) {
            mContextRef = new WeakReference<>(fragment);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // The message first goes through the normal dispatch and is then decoded here, so the
            // what codes are handled in dispatchMessage rather than in handleMessage.
            super.dispatchMessage(msg);
            final BaseEditFragment fragment = mContextRef.get();
            if (fragment == null) {
                return;
            }

            // Messages are dropped when there is no note or the executor is shut down. This also
            // stops the repeating alarm refresh, because its branch below never runs to post
            // itself again.
            if (fragment.mWorkingNote == null || fragment.mExecutorService.isShutdown()) {
                return;
            }

            if (msg.what == SYNC_SAVE_NOTE) {
                // The save runs on the single executor thread, so two saves never run at the same
                // time.
                fragment.mExecutorService.execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (fragment != null && fragment.mWorkingNote != null) {
                                    fragment.mWorkingNote.saveNote(true);
                                }
                            }
                        });
            } else if (msg.what == SYNC_SAVE_NOTE_AND_SHUTDOWN) {
                // Final save before shutdown; if the note is empty afterwards,
                // NoteStore.deleteEmpty clears empty notes.
                fragment.mExecutorService.execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (fragment != null && fragment.mWorkingNote != null) {
                                    fragment.mWorkingNote.saveNote(true);
                                    if(fragment.mWorkingNote.isEmpty()){
                                        NoteStore.deleteEmpty(
                                                fragment.mWorkingNote.getContext(), null);
                                    }
                                }
                            }
                        });
                // shutdown lets the save queued just above finish but accepts no new work, so this
                // is the last save the fragment makes.
                fragment.mExecutorService.shutdown();
            } else if (msg.what == REFRESH_ALARM_TIME) {
                fragment.refreshAlertTime();
                // Re-posts itself every 1000 ms until onPause removes the message or the guard
                // above drops it.
                sendEmptyMessageDelayed(REFRESH_ALARM_TIME, 1000);
            }
        }
    }

    /**
     * Watches the current note's row while resumed; each change starts a widget-info refresh.
     */
    private NoteContentObserver mObserver = new NoteContentObserver();

    private BaseEditHandler mHandler = new BaseEditHandler(this);
    /**
     * One background thread for saves and the auto-start check; killSaveTask shuts it down.
     */
    private ExecutorService mExecutorService = Utils.newDiscardPolicySingleThreadExecutor();

    /**
     * Ends the save pipeline on destroy. A pending delayed save becomes an immediate
     * save-and-shutdown. An empty note with nothing pending still goes through save-and-shutdown
     * so the empty-note cleanup runs. Otherwise the executor is shut down at once. For example,
     * typing and then leaving within 5 s takes the first branch, so the last text is still
     * written.
     */
    private void killSaveTask() {
        if (mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(SYNC_SAVE_NOTE);
            mHandler.sendEmptyMessage(SYNC_SAVE_NOTE_AND_SHUTDOWN);
        } else if (mWorkingNote != null && mWorkingNote.isEmpty()) {
            mHandler.sendEmptyMessage(SYNC_SAVE_NOTE_AND_SHUTDOWN);
        } else {
            mExecutorService.shutdown();
        }
    }

    /**
     * Debounced save. The working text is copied on every call, but a save is scheduled only when
     * none is pending and the note has content. Edits at 0 s, 1 s and 3 s therefore produce one
     * save at 5 s, which writes the text as of the latest call.
     */
    private void asyncSaveNote() {
        if (mWorkingNote == null) {
            return;
        }
        updateWorkingText();
        if (!mHandler.hasMessages(SYNC_SAVE_NOTE) && !mWorkingNote.isEmpty()) {
            mHandler.sendEmptyMessageDelayed(SYNC_SAVE_NOTE, FIX_SAVE_DURATION);
        }
    }

    /**
     * Moves a pending delayed save forward so it runs now on the executor; with no save pending,
     * nothing happens.
     */
    private void asyncSaveNoteInstantlyIfNeeded() {
        if (mWorkingNote == null) {
            return;
        }
        if (mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(SYNC_SAVE_NOTE);
            mHandler.sendEmptyMessage(SYNC_SAVE_NOTE);
        }
    }

    /**
     * Saves the note synchronously if a delayed save is pending.
     */
    public void saveNoteInstantlyIfNeeded() {
        // Unlike asyncSaveNoteInstantlyIfNeeded, this saves on the calling thread through
        // saveNote(true). onNewIntent uses it before it replaces the note.
        if (mWorkingNote == null) {
            return;
        }
        if (mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(SYNC_SAVE_NOTE);
            saveNote(true);
        }
    }

    @Override
    public void onNavigationUp() {
        // Acts only when a controller is set. Inside the list activity, the parent item view's
        // padding is reset to zero before the controller handles back.
        if (iFragmentController != null) {
            if (isAdded() && getActivity() instanceof NotesListActivity) {
                View itemView = (View) getView().getParent();
                itemView.setPadding(0, 0, 0, 0);
            }
            iFragmentController.onBackPressed();
        }
    }

    /**
     * Counts as empty when there is no note, no saved id yet, or no content. Sharing, sending to
     * desktop and hiding all refuse such notes.
     */
    private boolean isWorkingNoteEmpty() {
        return mWorkingNote == null ||
                mWorkingNote.getNoteId() <= 0 ||
                TextUtils.isEmpty(mWorkingNote.getContent());
    }

    /**
     * return the note id that current noteId is saved or going to save.
     * @return When it is:
     *         -1 represents not created yet,
     *          0 represents creating now,
     *         > 0 represents the note id.
     */
    public long getNoteId() {
        // An invalidated note is reported the same way as a note that was never created.
        if (mWorkingNote == null || mWorkingNote.isInvalid()) {
            return mLoadTask != null ? 0 : -1L;
        }

        return mWorkingNote.getNoteId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Created before the view exists, so onActivityCreated can attach its listeners.
        mPasswordController = new PasswordController(this, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        // The header and editor views must exist before loadNote, because setWorkingNote writes
        // into both of them.
        initializeActionBar();
        initializeEditor(getView());

        if (savedInstanceState != null) {
            // On recreation the mode is restored once the editor runs its pending tasks. Edit mode
            // is chosen when the text is empty or the saved flag was true, view mode otherwise.
            mEditor.addPendingTask(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (mEditor.getText().length() == 0
                                    || savedInstanceState.getBoolean(
                                            KEY_ACTION_MODE) == true) {
                                updateActionMode(NoteEditor.ActionMode.EDIT, true);
                            } else {
                                updateActionMode(NoteEditor.ActionMode.VIEW, true);
                            }
                        }
                    });
        }

        mPasswordController.setOnSetPasswordListener(mOnSetPasswordListener);
        mPasswordController.setLockSateListener(mLockStateListener);

        // Saved state wins over the intent. If neither restores a note nor starts a load, the
        // fragment is popped off the back stack.
        if (!loadNote(getActivity().getIntent(), savedInstanceState)) {
            FragmentManager fm = getActivity().getFragmentManager();
            fm.popBackStack();
        }

        // switch between edit and view mode when the soft keyboard shows or hides
        mKeyboardStatusDetector = new KeyboardStatusDetector();
        mKeyboardVisibilityListener = new KeyboardStatusDetector.KeyboardVisibilityListener() {

            @Override
            public void onVisibilityChanged(boolean visible) {
                // When the editor shows the keyboard on focus, keyboard visibility mirrors the
                // mode in both directions. Otherwise only a hide in edit mode switches to view,
                // and not while a rich-text toolbar action is in progress.
                if (mEditor.getShowSoftInputOnFocus()) {
                    if (!visible && mActionMode == NoteEditor.ActionMode.EDIT) {
                        updateActionMode(NoteEditor.ActionMode.VIEW, true);
                    } else if (visible && mActionMode == NoteEditor.ActionMode.VIEW) {
                        updateActionMode(NoteEditor.ActionMode.EDIT, true);
                    }
                } else{
                    if(!mActionFromToolbarRichText && !visible && mActionMode == NoteEditor.ActionMode.EDIT){
                        Log.d(TAG, " mEditor.getShowSoftInputOnFocus() state exception");
                        updateActionMode(NoteEditor.ActionMode.VIEW, true);
                    }
                }

                // Bottom padding is 20 dp with the keyboard up and 120 dp with it down. The
                // minimum height is halved while the keyboard shows and reset from the dimension
                // resource when it hides.
                if (visible) {
                    setEditContentPaddingBottom(UIUtils.dip2px(getContext(), 20));
                    mEditor.setMinimumHeight(mEditor.getMinimumHeight() / 2);
                } else {
                    setEditContentPaddingBottom(UIUtils.dip2px(getContext(), 120));
                    mEditor.setMinimumHeight(getContext().getResources().getDimensionPixelSize(R.dimen.note_edit_content_min_height));
                }
            }
        };
        mKeyboardStatusDetector.setVisibilityListener(mKeyboardVisibilityListener);
        mKeyboardStatusDetector.registerFragment(this);
        // The toolbar is told the navigation bar height measured by the detector, so it can place
        // itself above that bar.
        mEditModeToolbarController.updateNavigationHeight(
                mKeyboardStatusDetector.getNavigationHeight());
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Hiding the fragment also closes the soft keyboard.
        if(!visible){
            mEditor.hideInputMethod();
        }
    }

    /**
     * Inflates the subclass's header layout into the action bar as a custom view that matches the
     * parent in both directions. It then hands that view and the in-page info header to the
     * controller.
     */
    private void initializeActionBar() {
        BaseHeaderController headerController = getHeaderController();
        View headerView =
                UIUtils.inflateView(
                        (ViewGroup) getView(), headerController.getLayoutResource());
        getActionBar().setCustomView(headerView, new ActionBar.LayoutParams(-1, -1));
        headerController.initializeView(
                getActionBar().getCustomView(),
                (NoteInfoHeader) getView().findViewById(R.id.note_info_header));

        Activity activity = getActivity();
        getActionBar()
                .setBackgroundDrawable(
                        activity.getResources().getDrawable(R.drawable.v8_placeholder));
        setImmersionMenuEnabled(true);
    }

    /**
     * Tries the saved bundle first; the intent is parsed only when no note could be restored from
     * it.
     */
    public boolean loadNote(Intent intent, Bundle userState) {
        return handleInstanceState(userState) || handleIntent(intent);
    }

    /**
     * Resets per-note state, hides the editor until a load shows content, cancels any earlier
     * load, then dispatches on the action. The result says whether a load was started or deferred;
     * an unknown or empty action returns false. Edit and send intents pass through a consent step
     * when needed, using either the legacy CTA flow or the newer permission flow, chosen by
     * PermissionUtils.supportNewPermissionStyle().
     */
    protected boolean handleIntent(Intent intent) {
        mFolderId = intent.getLongExtra("com.miui.notes.folder_id", 0);
        mWorkingNote = null;
        mUserQuery = null;

        // The loading path shows the editor again once content arrives; a failed load hides the
        // loading view instead.
        mEditor.setVisibility(View.INVISIBLE);

        // cancel previous load task
        if (mLoadTask != null) {
            // A cancelled task is also dropped by identity check in onResult, so a late result
            // cannot overwrite the new note.
            mLoadTask.cancel();
            mLoadTask = null;
        }

        String action = intent.getAction();

        boolean isHandled = false;

        if (Intent.ACTION_VIEW.equals(action)) {
            isHandled = handleViewIntent(intent);
        } else if (Intent.ACTION_INSERT_OR_EDIT.equals(action)
                || Intent.ACTION_SEND.equals(action)) {
            Activity activity = getActivity();
            // Marked handled up front, because several branches finish later in listener
            // callbacks.
            isHandled = true;
            if (!PermissionUtils.supportNewPermissionStyle()) {
                // legacy permission flow
                if (PreferenceUtils.isFirstHandle()) {
                    // On first use the intent waits for the consent listener and is replayed
                    // through callbackHandleIntent, whichever answer the user gives.
                    handleIntentWithShowCta(intent);
                } else {
                    if (Intent.ACTION_INSERT_OR_EDIT.equals(action)) {
                        // An audio-type edit intent shows the consent dialog once when consent has
                        // not been accepted. If the dialog was already shown, the edit goes ahead.
                        if ("text/audio".equals(intent.getType())) {
                            if (!PreferenceUtils.isCTAAccepted()
                                    && activity instanceof CTAActivity) {
                                CTAActivity ctaActivity = (CTAActivity) activity;
                                if (!ctaActivity.isShowedCtaDialog()) {
                                    ctaActivity.showCtaDialog();
                                    handleIntentWithShowCta(intent);
                                } else {
                                    handleEditIntent(intent);
                                }
                            } else {
                                handleEditIntent(intent);
                            }
                        } else {
                            isHandled = handleEditIntent(intent);
                        }
                    } else {
                        isHandled = handleSendIntent(intent);
                    }
                }
            } else {
                // new permission flow
                if (Intent.ACTION_INSERT_OR_EDIT.equals(action)) {
                    if ("text/audio".equals(intent.getType())) {
                        if (!PreferenceUtils.isCTAAccepted()) {
                            // Rejecting consent finishes the activity; accepting continues to the
                            // microphone permission check.
                            PermissionUtils.showCtaDialogWithCallback(getActivity(), new PermissionUtils.AcceptListener() {
                                @Override
                                public void accept() {
                                    checkPermissionAndStartRecordFromIntent(intent);
                                }

                                @Override
                                public void reject() {
                                    getActivity().finish();
                                }
                            });
                            return true; // continued from the CTA dialog callback
                        } else {
                            checkPermissionAndStartRecordFromIntent(intent);
                        }

                    } else {
                        isHandled = handleEditIntent(intent);
                    }
                } else {
                    isHandled = handleSendIntent(intent);
                }
            }
        } else if (ACTION_GESTURE.equals(action)) {
            isHandled = handleGestureIntent(intent);
        } else if (!TextUtils.isEmpty(action)) {
            Log.w(TAG, "Unknown action: " + action);
        } else {
            LogUtils.d(TAG, "Restore edit fragment");
        }

        return isHandled;
    }

    /**
     * Requests record permission for an audio note. If the activity is still alive, it then
     * continues the edit either directly or after a second accept dialog from PermissionUtils.
     * Every answer, including a refused permission, ends in callbackHandleIntent, so the note is
     * still opened.
     */
    private void checkPermissionAndStartRecordFromIntent(final Intent intent) {
        PermissionUtils.requestOnAudioNote(getActivity(), this, new PermissionUtils.AcceptListener() {
            @Override
            public void accept() {
                final Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    if (PreferenceUtils.getAllowXiaoai(activity) || Build.IS_GLOBAL_BUILD) {
                        callbackHandleIntent(intent);
                    } else {
                        Dialog dialog = PermissionUtils.showXiaoaiAcceptDialog(activity, new PermissionUtils.AcceptListener() {
                            @Override
                            public void accept() {
                                callbackHandleIntent(intent);
                            }

                            @Override
                            public void reject() {
                                callbackHandleIntent(intent);
                            }
                        });
                        // Handing the dialog to manageDialog lets the base fragment track it along
                        // with its other dialogs.
                        manageDialog(dialog);
                    }
                }
            }

            @Override
            public void reject() {
                callbackHandleIntent(intent);
            }
        });
    }

    private void handleIntentWithShowCta(final Intent intent){
        // Defers the intent until the consent manager reports an answer; accept and reject both
        // replay it.
        CTAManager.getInstance().addListener(new CTAManager.CTAListener() {
            @Override
            public void onAccept() {
                callbackHandleIntent(intent);
            }

            @Override
            public void onReject() {
                callbackHandleIntent(intent);
            }
        });
    }

    /**
     * Replays a deferred intent: insert-or-edit goes to handleEditIntent, and any other action
     * goes to handleSendIntent.
     */
    private void callbackHandleIntent(Intent intent){
        String action = intent.getAction();
        if(Intent.ACTION_INSERT_OR_EDIT.equals(action)){
            handleEditIntent(intent);
        }else{
            handleSendIntent(intent);
        }
    }

    /**
     * Sets the mode of the EditText
     *
     * @param actionMode The mode to be set
     * @param animate whether the header change is animated
     */
    public void updateActionMode(NoteEditor.ActionMode actionMode, boolean animate) {
        // Asking for the current mode again only manages the keyboard. In edit mode it hides input
        // when the toolbar asks for that, or it focuses the editor and opens the keyboard when the
        // keyboard is not already visible.
        if (actionMode == null || actionMode == mActionMode) {
            if (actionMode == NoteEditor.ActionMode.EDIT) {
                if (mEditModeToolbarController.shouldHideSoftInput()) {
                    mEditor.hideInputMethod();
                    mEditModeToolbarController.checkAndCollapseThemePanel();
                } else if (!mKeyboardStatusDetector.isKeyboardVisible()) {
                    mEditor.requestFocus();
                    mEditor.showInputMethod();
                }
            }
            return;
        }

        // Records entry from no mode, which the header then treats like an empty note.
        boolean isHomeActionMode = false;
        if (actionMode == NoteEditor.ActionMode.EDIT) {
            MiStatHelper.trackEvent("func", "editor_edit_mode");
            if (mActionMode == null) {
                homeToEdit();
                isHomeActionMode = true;
            } else if (mActionMode == NoteEditor.ActionMode.VIEW) {
                viewToEdit();
            } else {
                Log.e(
                        TAG,
                        "ActionMode switch error!,from "
                                + mActionMode.name()
                                + " to "
                                + actionMode.name());
            }
        } else if (actionMode == NoteEditor.ActionMode.VIEW) {
            MiStatHelper.trackEvent("func", "editor_view_mode");
            if (mActionMode == null) {
                homeToView();
            } else if (mActionMode == NoteEditor.ActionMode.EDIT) {
                editToView();
            } else if (mActionMode == NoteEditor.ActionMode.EDIT_RECODE) {
                recordToView();
            } else {
                Log.e(
                        TAG,
                        "ActionMode switch error!,from "
                                + mActionMode.name()
                                + " to "
                                + actionMode.name());
            }
        } else if (actionMode == NoteEditor.ActionMode.EDIT_RECODE) {
            MiStatHelper.trackEvent("func", "editor_edit_mode");
            // Without record permission the switch falls back to edit mode and asks for the
            // permission. The answer arrives in onRequestPermissionsResult under
            // REQUEST_CODE_CAMERA.
            if (PermissionUtils.isPermissionNotGranted(getContext(), Manifest.permission.RECORD_AUDIO)) {
                // request the permission here, do not enter record mode
                String [] requestPermissions = new String[] {
                        Manifest.permission.RECORD_AUDIO
                };
                actionMode = NoteEditor.ActionMode.EDIT;
                homeToEdit();
                requestPermissions(requestPermissions, REQUEST_CODE_CAMERA);
            } else {
                if (mActionMode == null) {
                    homeToRecord();
                } else if (mActionMode == NoteEditor.ActionMode.VIEW) {
                    viewToRecord();
                } else if (mActionMode == NoteEditor.ActionMode.EDIT) {
                    editToRecord();
                } else {
                    Log.e(
                            TAG,
                            "ActionMode switch error!,from "
                                    + mActionMode.name()
                                    + " to "
                                    + actionMode.name());
                }
            }
        }

        // The header receives the mode actually entered, which differs from the argument after the
        // permission fallback. It uses its empty layout on first entry or when the editor holds no
        // text.
        getHeaderController()
                .updateActionMode(
                        actionMode,
                        isHomeActionMode || mEditor.getText().length() == 0,
                        animate);
        // Stored last, so the transition helpers above still see the previous mode in mActionMode.
        mActionMode = actionMode;
    }

    /**
     * Entries triggered from the toolbar pass true to onEditMode. Both toolbar flags are then
     * consumed, so the next switch starts clean.
     */
    protected void viewToEdit() {
        mEditor.setCursorVisible(true);
        mEditModeToolbarController.collapsePanel(null);
        mEditModeToolbarController.onEditMode(
                mActionFromToolbarTheme || mActionFromToolbarRichText);

        if (mActionFromToolbarTheme) {
            mActionFromToolbarTheme = false;
        }
        if (mActionFromToolbarRichText) {
            mActionFromToolbarRichText = false;
        }
    }

    protected void editToView() {
        // onViewMode gets false when the switch came from the theme button and true otherwise.
        this.editToView(!mActionFromToolbarTheme);

        if (mActionFromToolbarTheme) {
            mActionFromToolbarTheme = false;
        }
        if (mActionFromToolbarRichText) {
            mActionFromToolbarRichText = false;
        }
    }

    /**
     * Leaving edit mode clears the undo history, so undo and redo cover only the changes made in
     * one editing session.
     */
    protected void editToView(boolean forToolBar) {
        mEditor.setCursorVisible(false);
        mEditor.removeSelection();
        mEditor.hideInsertionPointCursorController();
        mEditor.getEditUndoManager().clear();
        mEditModeToolbarController.onViewMode(forToolBar);
        mEditor.hideInputMethod();
    }

    /**
     * The mask covers the editor, and the selection goes to the end of the text, or to 0 when the
     * text is empty.
     */
    protected void viewToRecord() {
        Log.d(TAG, "viewToRecord");
        mEditorMaskView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(mEditor.getText())) {
            mEditor.setSelection(0);
        } else {
            mEditor.setSelection(mEditor.getText().length());
        }
        mEditor.hideInputMethod();
    }

    protected void editToRecord() {
        Log.d(TAG, "editToRecord");
        mEditorMaskView.setVisibility(View.VISIBLE);
        mEditor.hideInputMethod();
    }

    /**
     * Removes the mask and every view it held, then does the same cleanup as leaving edit mode.
     */
    protected void recordToView() {
        mEditorMaskView.setVisibility(View.GONE);
        mEditorMaskView.removeAllViews();
        mEditor.hideInputMethod();
        mEditor.setCursorVisible(false);
        mEditor.removeSelection();
        mEditor.getEditUndoManager().clear();
        mEditModeToolbarController.onViewMode(true);
    }


    /**
     * First entry into edit mode also resets the rich-text buttons on the toolbar.
     */
    protected void homeToEdit() {
        mEditor.setCursorVisible(true);
        mEditModeToolbarController.resetRichTextStatus();
        mEditModeToolbarController.onEditMode(true);
    }

    protected void homeToView() {
        mEditor.setCursorVisible(false);
        mEditor.hideInputMethod();
        mEditModeToolbarController.onViewMode(true);
    }

    protected void homeToRecord() {
        Log.d(TAG, "homeToRecord");
        mEditorMaskView.setVisibility(View.VISIBLE);
        mEditor.hideInputMethod();
    }

    protected void resetRichTextStatus() {
        mEditModeToolbarController.resetRichTextStatus();
    }

    /**
     * Needs a positive note id from the extra or the data URI; without one it returns false and
     * the fragment is popped. View mode is set at once, before the load finishes.
     */
    protected boolean handleViewIntent(Intent intent) {
        long noteId = getExtraNoteId(intent);
        if (noteId <= 0) {
            Log.w(TAG, "Miss note id when parse intent");
            return false;
        }

        EventController.getInstance().sendEvent(4, noteId);

        mLoadTask = new ViewNoteLoadTask(intent, noteId);
        mLoadTask.commit();

        updateActionMode(NoteEditor.ActionMode.VIEW, false);

        return true;
    }

    private long getExtraNoteId(Intent intent) {
        long noteId = intent.getLongExtra(Intent.EXTRA_UID, 0);
        if (noteId > 0) {
            return noteId;
        }

        // there is no note id, try to parse from intent's data
        Uri data = intent.getData();
        if (data != null && "notes".equals(data.getAuthority())) {
            try {
                noteId = ContentUris.parseId(data);
            } catch (UnsupportedOperationException e) {
                Log.e(TAG, "Fail to parse note id from uri: " + data.toString(), e);
            } catch (NumberFormatException e) {
                Log.e(TAG, "Fail to parse note id from uri: " + data.toString(), e);
            }
        } else {
            Log.e(TAG, "Invalid data uri: " + ((data != null) ? data.toString() : null));
        }

        return noteId;
    }

    /**
     * Search query attached through SearchManager.EXTRA_DATA_KEY, or null when absent.
     */
    private String getExtraUserQuery(Intent intent) {
        if (intent.hasExtra(SearchManager.EXTRA_DATA_KEY)) {
            return intent.getStringExtra(SearchManager.EXTRA_DATA_KEY);
        }

        return null;
    }

    /**
     * Wraps the load in a runnable. Normally it is posted at once; with KEY_IS_PENDING it waits in
     * mPendingEditIntentTask for executePendingEditTask. Always returns true.
     */
    protected boolean handleEditIntent(final Intent intent) {
        boolean isAsPending = intent.getBooleanExtra(KEY_IS_PENDING, false);
        mPendingEditIntentTask =
                new Runnable() {
                    @Override
                    public void run() {
                        EditNoteLoadTask loadTask = new EditNoteLoadTask(intent);
                        mLoadTask = loadTask;
                        mLoadTask.commit();

                        // call notes skip the sync account dialog
                        if (!loadTask.isCallNote()) {
                            // The dialog's answer arrives in onActivityResult as
                            // REQUEST_CODE_SYNC_ACCOUNT; any result other than OK deletes the note
                            // just created.
                            mAccountDialogShowing = SelectAccountActivity.showSelectAccountDialogIfNeed(BaseEditFragment.this, REQUEST_CODE_SYNC_ACCOUNT);
                        }
                    }
                };
        if (!isAsPending) {
            mHandler.post(mPendingEditIntentTask);
            mPendingEditIntentTask = null;
        }
        return true;
    }

    /**
     * Starts building a new note from the shared content and enters view mode before the load
     * finishes.
     */
    protected boolean handleSendIntent(final Intent intent) {
        mLoadTask = new SendNoteLoadTask(intent);
        mLoadTask.commit();
        updateActionMode(NoteEditor.ActionMode.VIEW, true);
        return true;
    }

    /**
     * Used by deleteAndLoad: the task deletes the note and then presses back.
     */
    protected boolean handleGestureIntent(Intent intent) {
        mLoadTask = new GestureNoteLoadTask(intent);
        mLoadTask.commit();
        return true;
    }

    /**
     * Builds note text for a send intent. Contact text wins if the intent carries any. Otherwise
     * the shared text comes first and the stream follows. An image stream is copied into an
     * attachment on its own line, and any other stream is read as text in its detected charset.
     * Runs inside the load task, so the failure toast is posted to the UI thread.
     */
    private String parseIntent(Intent intent) {
        String type = Contact.parseContactTextFromIntent(getActivity(), intent);
        if (!TextUtils.isEmpty(type)) {
            return type;
        }

        NoteSchema.SimpleBuilder imageBuilder = new NoteSchema.SimpleBuilder();

        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(text)) {
            imageBuilder.appendText(text);
        }

        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri == null) {
            return imageBuilder.toAncient();
        }

        if (imageUri.getScheme() == null) {
            imageUri = Uri.fromFile(new File(imageUri.getEncodedPath()));
        }

        if (isAppPrivateFileUri(imageUri)) {
            Log.w(TAG, "Refuse to read app private file: " + imageUri);
            return imageBuilder.toAncient();
        }

        if (intent.getType().startsWith("image/")) {
            String imgPath = AttachmentUtils.saveImageFile(getActivity(), imageUri);
            if (imgPath != null) {
                // An image that follows text already appended starts on a new line.
                if (!imageBuilder.isEmpty()) {
                    imageBuilder.appendNewLine();
                }

                imageBuilder.appendImage(imgPath);
                imageBuilder.appendNewLine();
            } else {
                final Activity activity = this.getActivity();
                activity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(
                                                activity,
                                                R.string.toast_message_add_image_fail,
                                                Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
            }
        } else {
            InputStream is = null;
            try {
                is = getActivity().getContentResolver().openInputStream(imageUri);
                // available() is only an estimate, and at most 300000 bytes are sampled for
                // charset detection; a 1 MB stream is decoded from its first 300000 bytes. The
                // stream is read until it ends or that limit is reached.
                int expectedLength = is.available();
                if(expectedLength > MAX_DETECT_BYTES){
                    expectedLength = MAX_DETECT_BYTES;
                }
                byte [] buffer = new byte[MAX_DETECT_BYTES];
                int readBytes = 0;
                int count;
                while (readBytes < buffer.length
                        && (count = is.read(buffer, readBytes, buffer.length - readBytes)) != -1) {
                    readBytes += count;
                }
                byte [] contents = Arrays.copyOf(buffer, readBytes);
                // A mismatch is only logged; the bytes actually read are what get decoded.
                if(readBytes != expectedLength){
                    Log.w(TAG, "Read bytes is not same as expected, file="
                            + imageUri + ",read=" + readBytes + ",expected="
                            + expectedLength);
                }

                // ICU picks the most likely charset from the sampled bytes and decodes them into
                // the note text.
                CharsetDetector detector = new CharsetDetector();
                detector.setText(contents);
                imageBuilder.appendText(detector.detect().getString());
            } catch (IOException e) {
                Log.e(TAG, "Error in handling the send intent", e);
            } finally {
                IOUtils.closeQuietly(is);
            }
        }

        return imageBuilder.toAncient();
    }

    /**
     * Only file URIs are checked; other schemes pass. Paths are made canonical first, so
     * /data/data/app/../app/files/x resolves inside dataDir and is refused. Adding the separator
     * keeps a sibling such as /data/data/appx from matching /data/data/app. A null path or an
     * IOException counts as private.
     */
    private boolean isAppPrivateFileUri(Uri uri) {
        if (!ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        String path = uri.getPath();
        if (path == null) {
            return true;
        }
        try {
            String target = new File(path).getCanonicalPath();
            List<String> dirs = new ArrayList<String>();
            dirs.add(getActivity().getApplicationInfo().dataDir);
            // The device-protected data directory exists only from API 24.
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                dirs.add(getActivity().getApplicationInfo().deviceProtectedDataDir);
            }
            for (String dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String base = new File(dir).getCanonicalPath();
                if (target.equals(base) || target.startsWith(base + File.separator)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Returns false when WorkingNote.loadNote finds no note in the bundle. On success the query
     * saved next to the note is restored with it, and the note is shown as an existing one.
     */
    protected boolean handleInstanceState(Bundle savedState) {
        WorkingNote note = WorkingNote.loadNote(savedState);
        if (note != null) {
            mUserQuery = savedState.getString(BUNDLE_KEY_USER_QUERY);
            setWorkingNote(note, false);
            return true;
        }
        return false;
    }

    /**
     * Makes the note current and pushes it into every view in a fixed order: secure-window flag,
     * setting listener, content observer, toolbar, theme, editor text, then header. The header
     * comes last because it reads the text count that the editor has just computed.
     * isCreatedNewNote decides in updateEditor whether the cursor is placed at the end.
     */
    private void setWorkingNote(WorkingNote note, boolean isCreatedNewNote) {
        mWorkingNote = note;

        // Hidden notes get FLAG_SECURE, which blocks screenshots and hides the window in recents;
        // every other note clears it.
        if (mWorkingNote.isHidden() && isAdded()) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        mWorkingNote.setOnSettingStatusChangedListener(this);

        registerObserver();

        mEditModeToolbarController.setWorkingNote(mWorkingNote);
        mEditModeToolbarController.collapsePanel(null);

        updateNoteTheme(ResourceManager.getTheme(mWorkingNote.getThemeId()), false);

        updateEditor(isCreatedNewNote);

        getHeaderController().update(mWorkingNote, mEditor.getReadableTextCount());
    }

    /**
     * Binds the views and wires the editor callbacks. Taps enter edit mode, text changes update
     * the header count and schedule saves, undo changes update the header buttons, and touches are
     * mirrored to the animated theme background. The toolbar controller is created here, so this
     * must run before anything uses mEditModeToolbarController.
     */
    protected void initializeEditor(View view) {
        mInfo = view.findViewById(R.id.edit_info);
        if (mInfo != null) {
            mInfo.setOnClickListener(this);
        }
        mEditorContainer = (ViewGroup) view.findViewById(R.id.editor_container);
        mEditorPanel = (ScrollView) view.findViewById(R.id.editor_panel);

        view.findViewById(R.id.edit_content)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap on the surrounding content area puts the cursor at the end
                                // and enters edit mode.
                                mEditor.setSelection(mEditor.length());
                                mEditor.setCursorVisible(true);
                                updateActionMode(NoteEditor.ActionMode.EDIT, true);
                            }
                        });

        // An editor that was already assigned is kept; the layout's editor is looked up only when
        // the field is still null.
        if (mEditor == null) {
            mEditor = (AudioNoteImp) view.findViewById(R.id.rich_editor);
        }

        mEditor.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAdded()) {
                            // in multi window mode the soft keyboard is forced to show
                            updateActionMode(NoteEditor.ActionMode.EDIT, true);
                            if (CompatUtils.invokeIsInMultiWindowMode(
                                    BaseEditFragment.this.getActivity())) {
                                mEditor.forceShowInputMethod();
                            }
                        }
                    }
                });

        mEditor.setOnTextWatchListener(
                new NoteEditor.TextWatcherAdapter() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only the count is refreshed on every change; saving is left to
                        // afterTextActuallyChanged and checkbox toggles.
                        getHeaderController().updateTextCount(mEditor.getReadableTextCount());
                    }

                    @Override
                    public void afterTextActuallyChanged(Editable s) {
                        asyncSaveNote();
                        boolean isEmpty = s.length() == 0;
                        // The header's empty state is refreshed only in the two edit modes.
                        if (mActionMode == NoteEditor.ActionMode.EDIT || mActionMode == NoteEditor.ActionMode.EDIT_RECODE) {
                            getHeaderController()
                                    .updateActionMode(mActionMode, isEmpty, false);
                        }
                    }

                    @Override
                    public void afterCheckBoxChanged() {
                        asyncSaveNote();
                    }
                });

        mEditor.getEditUndoManager()
                .setUndoStateChangedListener(
                        new UndoManager.UndoStateChangedListener() {
                            @Override
                            public void onUndoStateChanged(UndoManager<?> undoManager) {
                                getHeaderController()
                                        .updateUndoState(
                                                undoManager.canUndo(), undoManager.canRedo());
                            }
                        });

        View loadingView = view.findViewById(R.id.loading_container);
        mEditor.setLoadingContainer(loadingView);

        mEditor.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // The editor does not forward CANCEL, while the panel forwards every
                        // event. Both views still get their normal touch handling afterwards.
                        if (motionEvent.getAction() != MotionEvent.ACTION_CANCEL
                                && mAnimThemeBgView != null) {
                            mAnimThemeBgView.onTouchEvent(motionEvent);
                        }
                        return view.onTouchEvent(motionEvent);
                    }
                });

        mEditorPanel.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (mAnimThemeBgView != null) {
                            mAnimThemeBgView.onTouchEvent(motionEvent);
                        }
                        return view.onTouchEvent(motionEvent);
                    }
                });

        mEditModeToolbarController =
                new EditModeToolbarController(
                        getActivity(), view.findViewById(R.id.editor_mode_tool_group), mEditor);
        mEditModeToolbarController.setActionListener(this);
        mEditModeToolbarController.setOnThemeChosenListener(this);
        mEditor.setToolBar(mEditModeToolbarController);

        // handle audio record
        mEditorMaskView = (LinearLayout) view.findViewById(R.id.rich_editor_mask);
        mEditorMaskView.setOnClickListener(this);

        mEditor.requestFocus();
    }

    /**
     * Loads the note's text, font size and search query into the editor, and makes the note
     * read-only when its text holds tags the editor does not know. The cursor stays hidden on
     * first use or for an existing non-empty note. A newly created or empty note gets the cursor
     * at the end.
     */
    protected void updateEditor(boolean focusMode) {
        mEditor.setNoteId(mWorkingNote.getNoteId());
        mEditor.setFontSizeId(PreferenceUtils.getFontSize(getActivity(), 1));

        String text = mWorkingNote.getContent();
        mEditor.update(text, mUserQuery);
        mEditor.requestFocus();
        setReadonly(mEditor.hasUnknownTag());

        if (PreferenceUtils.isFirstHandle() || (!focusMode && !TextUtils.isEmpty(text))) {
            mEditor.setCursorVisible(false);
            mEditor.hideInputMethod();
        } else {
            mEditor.setSelection(mEditor.length());
            mEditor.setCursorVisible(true);

            mHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (!mAccountDialogShowing) {
                            }
                        }
                    });
        }

        // With a search query, the focused area is scrolled into view after 150 ms. It is shifted
        // down by the content's bottom padding plus 20 dp before the request.
        if (!TextUtils.isEmpty(mUserQuery)) {
            mEditorPanel.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            Rect bounds = new Rect();
                            mEditor.getFocusedRect(bounds);
                            int extra =
                                    getView().findViewById(R.id.edit_content).getPaddingBottom()
                                            + UIUtils.dip2px(getContext(), 20);
                            bounds.top += extra;
                            bounds.bottom += extra;
                            mEditorPanel.requestChildRectangleOnScreen(mEditor, bounds, true);
                        }
                    },
                    150);
        }
    }

    /**
     * Does nothing when the state already matches. Going read-only swaps the editor's click
     * listener for the confirm-edit dialog and shows the info view. Leaving read-only sets the
     * editor's click listener to null and hides the info view.
     */
    private void setReadonly(boolean readonly) {
        if (readonly == mWorkingNote.getReadonly()) {
            return;
        }

        mWorkingNote.setReadonly(readonly);

        mEditor.setReadonly(readonly);
        mEditor.setOnClickListener(readonly ? mEditorClickListener : null);
        updateEditInfo(readonly);
    }

    private void updateEditInfo(boolean readonly) {
        // The info view, when the layout has one, shows only for read-only notes; tapping it opens
        // the system updater through onClick.
        if (readonly) {
            if (mInfo != null) {
                mInfo.setVisibility(View.VISIBLE);
            }
        } else {
            if (mInfo != null) {
                mInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the other three paddings and changes only the bottom, then asks for a new layout so
     * the change shows at once.
     */
    private void setEditContentPaddingBottom(int bottom) {
        View content = getView().findViewById(R.id.edit_content);
        content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), bottom);
        content.requestLayout();
    }

    /**
     * Confirming leaves read-only, opens the keyboard and shows the cursor.
     */
    private View.OnClickListener mEditorClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmEditAnyway(
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setReadonly(false);
                                    mEditor.showInputMethod();
                                    mEditor.setCursorVisible(true);
                                }
                            });
                }
            };

    private void confirmEditAnyway(DialogInterface.OnClickListener listener) {
        // Kept in mActiveDialog so that onStop can dismiss it.
        mActiveDialog =
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.alert_title_edit_anyway)
                        .setMessage(R.string.alert_message_edit_anyway)
                        .setPositiveButton(R.string.alert_action_edit_anyway, listener)
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
    }

    /**
     * Switches the fragment to another note without recreating it. It returns early while detached
     * or finishing, and when a view intent asks for the note and query already shown. Otherwise it
     * stops the old observer and editor work, writes any pending save synchronously, and handles
     * the new intent as a fresh load.
     */
    public void onNewIntent(Intent intent) {
        if (getActivity() == null) {
            return;
        }

        if (getActivity().isFinishing()) {
            return;
        }

        hideAllDialogOrPanel();

        // A hidden-note request always reloads, even for the same note id.
        boolean isHidden = intent.getBooleanExtra("com.miui.notes.is_hidden", false);

        getHeaderController().dismiss(false);

        // the same note with the same query is already shown
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && mWorkingNote != null && !isHidden) {
            long noteId = getExtraNoteId(intent);
            String userQuery = getExtraUserQuery(intent);
            if (noteId > 0
                    && noteId == getNoteId()
                    && TextUtils.equals(userQuery, mUserQuery)) {
                return;
            }
        }

        unregisterObserver();
        if(mEditor != null){
          mEditor.cancelBackgroundTask();
        }

        // start new intent
        getActivity().setIntent(intent);
        // Must run before handleIntent, which clears mWorkingNote.
        saveNoteInstantlyIfNeeded();
        handleIntent(intent);
    }

    /**
     * A stored preference skips the confirmation; otherwise the dialog's checkbox can set that
     * preference.
     */
    protected void onQuickDelete() {
        boolean skipDeleteConfirm = PreferenceUtils.getSkipConfirmForQuickDelete(getActivity());
        if (skipDeleteConfirm) {
            deleteAndLoad();
        } else {
            showConfirmDialogForQuickDelete();
        }
    }

    private void showConfirmDialogForQuickDelete() {
        final Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dlg_quick_delete_title);
        builder.setMessage(R.string.alert_message_delete_note);
        builder.setCheckBox(false, activity.getString(R.string.dlg_check_reminder));
        builder.setPositiveButton(R.string.menu_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The checkbox state is stored, so later quick deletes skip the dialog when it was
                // ticked.
                boolean checked = ((AlertDialog)dialog).isChecked();
                PreferenceUtils.setSkipConfirmForQuickDelete(activity, checked);
                deleteAndLoad();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        Dialog dlg = builder.show();
        manageDialog(dlg);
    }

    /**
     * Deletes through a gesture load rather than directly, so the delete runs inside
     * GestureNoteLoadTask. The date extra is the note's modified date when the stored sort type is
     * 1, and its created date otherwise; getNextNote uses it with the folder id.
     */
    private void deleteAndLoad() {
        AudioUtils.playDeleteRingtone();

        long noteId = getNoteId();
        if (noteId <= 0) {
            Log.e(TAG, "deleteAndLoad: invalid note id " + noteId);
            return;
        }

        // fake a gesture intent to delete current note and load next note
        Intent intent = new Intent(ACTION_GESTURE);
        intent.putExtra(Intent.EXTRA_UID, noteId);
        intent.putExtra(EXTRA_KEY_TOUCH_DELETE, true);
        intent.putExtra(EXTRA_KEY_FOLDER_ID, mWorkingNote.getFolderId());
        int sortType = PreferenceUtils.getNoteSortWay(getActivity(), 1);
        if (sortType == 1) {
            intent.putExtra(EXTRA_KEY_DATE, mWorkingNote.getModifiedDate());
        } else {
            intent.putExtra(EXTRA_KEY_DATE, mWorkingNote.getCreatedDate());
        }
        onNewIntent(intent);
    }

    /**
     * Copies the editor's rich text into the note without saving it.
     */
    private void updateWorkingText() {
        String text = mEditor.getRichText().toString();
        mWorkingNote.setWorkingText(text);
    }

    private boolean saveNote() {
        return saveNote(false);
    }

    /**
     * Saves on the calling thread. With needToRefreshView the editor's rich text is rebuilt before
     * it is copied. On the note's first successful save (its id was not positive before), the
     * editor gets the new id, the activity result becomes RESULT_OK, and the content observer is
     * registered now that the id exists.
     */
    private boolean saveNote(boolean needToRefreshView) {
        if (mWorkingNote == null) {
            return false;
        }

        if (needToRefreshView) {
            Editable editable = mEditor.refreshRichText();
            String text = editable.toString();
            mWorkingNote.setWorkingText(text);
        } else {
            updateWorkingText();
        }

        boolean ret = false;

        long oldNoteId = mWorkingNote.getNoteId();
        ret = mWorkingNote.saveNote(needToRefreshView);
        if (oldNoteId <= 0 && ret) {
            mEditor.setNoteId(mWorkingNote.getNoteId());
            getActivity().setResult(Activity.RESULT_OK);
            registerObserver();
        }
        return ret;
    }

    @Override
    public void onResume() {
        // Refreshes the font and header for settings changed while away, re-attaches the observer
        // and fires it once so widget info is rechecked, unlocks, and starts the per-second alarm
        // refresh. In multi-window mode an open folder chooser is cancelled.
        super.onResume();
        MiStatHelper.recordPageStart("NoteEditor");
        MiStatHelper.recordActiveUserPerHour();

        mEditor.setFontSizeId(PreferenceUtils.getFontSize(getActivity(), 1));

        // refresh the header for the current note
        if (mWorkingNote != null) {
            getHeaderController().update(mWorkingNote, mEditor.getReadableTextCount());
        }

        // Must follow super.onResume, because registerObserver returns early unless isResumed() is
        // true.
        registerObserver();
        mObserver.onChange(false);
        mResumed = true;
        mPasswordController.unlock();
        mHandler.sendEmptyMessage(REFRESH_ALARM_TIME);
        mIsOnSaveInstanceCalled = false;

        if(mCurrentTheme != null && mCurrentTheme instanceof AnimTheme){
            ((AnimTheme)mCurrentTheme).resume();
        }

        if (mDialogFolderChooser != null && UIUtils.isInMultiWindowMode(getActivity())) {
            mDialogFolderChooser.cancel();
        }
    }

    @Override
    public void onPause() {
        // Stops the alarm refresh, moves any pending save forward, drops the observer and starts
        // the delayed lock before dialogs and panels are hidden.
        mHandler.removeMessages(REFRESH_ALARM_TIME);

        asyncSaveNoteInstantlyIfNeeded();
        unregisterObserver();
        MiStatHelper.recordPageEnd("NoteEditor");

        mPasswordController.lockDelay();
        hideAllDialogOrPanel();

        if(mCurrentTheme != null && mCurrentTheme instanceof AnimTheme){
            ((AnimTheme)mCurrentTheme).pause();
        }

        super.onPause();
    }


    @Override
    public void onDestroyView() {
        mKeyboardStatusDetector.unRegister(this);
        // Status bar style is 2 in night mode and 1 otherwise; it is applied to both the activity
        // and the window.
        int statuBarStyle =
                DisplayUtils.isNightMode(
                        (miui.app.Activity)
                                getActivity())
                        ? 2
                        : 1;
        ((miui.app.Activity)getActivity()).setTranslucentStatus(statuBarStyle);
        WindowUtils.setTranslucentStatus(getActivity().getWindow(), statuBarStyle);
        super.onDestroyView();
        ResourceManager.dispatchDestroyView();
        // Before the view goes, this resets the soft-input state to hidden, cancels any load in
        // flight and releases an animated theme background.
        setSoftInputMode(false);

        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
        }

        if(mCurrentTheme instanceof AnimTheme){
            ((AnimTheme) mCurrentTheme).release();
            mAnimThemeBgView = null;
        }
    }

    @Override
    public void onDestroy() {
        // The activity intent's action is reset to ACTION_MAIN, so later reads of that intent no
        // longer see the edit, send or view action. killSaveTask then flushes or shuts down the
        // save executor, and onBackPressed lets the header and toolbar close their panels.
        super.onDestroy();
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                intent.setAction(Intent.ACTION_MAIN);
                activity.setIntent(intent);
            }
        }

        mPasswordController.destroy();
        killSaveTask();
        onBackPressed();
        if(iFragmentController != null){
            iFragmentController.onDestroyEditFragment();
        }
    }

    public void setController(IFragmentController controller) {
        iFragmentController = controller;
    }

    @Override
    public void onStop() {
        // mResumed goes false here, so isInvalid reports true until the next onResume.
        mResumed = false;
        dismissActiveDialog();
        getHeaderController().dismiss(true);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The note stores itself into the bundle, and the query goes next to it for
        // handleInstanceState.
        if (mWorkingNote != null) {
            mWorkingNote.onSaveInstanceState(outState);
            outState.putString(BUNDLE_KEY_USER_QUERY, mUserQuery);
        }
        if (mActionMode != null) {
            // The mode is saved as a boolean, the editor's isEditTextEnable() value, and read back
            // in onActivityCreated.
            outState.putBoolean(KEY_ACTION_MODE, mActionMode.isEditTextEnable());
        }
        super.onSaveInstanceState(outState);
        mIsOnSaveInstanceCalled = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The password controller gets the first look at every result; when it consumes one,
        // nothing else runs.
        if (mPasswordController.onActivityResult(requestCode, resultCode)){
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:
                    ArrayList<Uri> uris =
                            data.getParcelableArrayListExtra("pick-result-data");
                    if (uris == null) {
                        insertImages(data.getData());
                        MiStatHelper.recordPicSourceInfo(data.getData());
                    } else {
                        Uri[] uriArray = new Uri[uris.size()];
                        uris.toArray(uriArray);
                        insertImages(uriArray);
                        MiStatHelper.recordPicSourceInfo(uris);
                    }
                    break;
                case REQUEST_CODE_CAMERA:
                    // The camera wrote to the provider's scrap file, whose path is rebuilt here.
                    Uri uri =
                            Uri.fromFile(
                                    new File(
                                            NotesProvider.getScrapPath(getActivity())));
                    insertImages(uri);
                    MiStatHelper.recordPicSourceInfo(uri);
                    break;
                case REQUEST_CODE_CONTACT:
                    Uri contactData = data.getData();
                    // Contacts are inserted only after consent has been accepted.
                    if (contactData != null && PreferenceUtils.isCTAAccepted()) {
                        mEditor.insertContact(new Uri[] {contactData});
                        asyncSaveNote();
                    }
                    break;
                case REQUEST_CODE_SYNC_ACCOUNT:
                    mAccountDialogShowing = false;
                    // Explicitly show soft keyboard after account dialog is dismissed.
                    if (mActionMode == NoteEditor.ActionMode.EDIT) {
                        mEditor.showInputMethod();
                    }
                    break;
                default:
                    break;
            }
        } else if (requestCode == REQUEST_CODE_SYNC_ACCOUNT) {
            mLoadTask = null;
            deleteCurrentNote();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.v12_notes_edit_options, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        getHeaderController().updateMenu(menu);

        // The move item is hidden for folder ids -2 and -5.
        if (mFolderId == -2L
                || mFolderId == -5L) {
            MenuItem moveTo = menu.findItem(R.id.move_to);
            moveTo.setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu items map onto onPerformAction codes, so the menu and the header share one action
        // path; the reminder dialog opens straight from the header.
        switch (item.getItemId()) {
            case R.id.delete:
                onPerformAction(24);
                break;
            case R.id.hide:
                onPerformAction(13);
                break;
            case R.id.move_to:
                onPerformAction(16);
                break;
            case R.id.send_to_desktop:
                onPerformAction(6);
                break;
            case R.id.set_alarm:
                getHeaderController().showReminderDialog();
                break;
            case R.id.unhide:
                onPerformAction(14);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    private void setSoftInputMode(boolean stateVisible) {
        // ADJUST_RESIZE is always kept; only the visible or hidden state changes.
        int mode = stateVisible ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        if (getActivity() != null) {
            Window window = getActivity().getWindow();
            if (window != null) {
                window.setSoftInputMode(mode | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }

    /**
     * The keyboard listener is detached while images load, so keyboard changes during insertion do
     * not switch modes. The callback restores the listener, refreshes the rich text and schedules
     * a save.
     */
    private void insertImages(Uri... uris) {
        Runnable bodyFilledCallback = new Runnable() {
            @Override
            public void run() {
                mEditor.refreshRichText();
                asyncSaveNote();
                mKeyboardStatusDetector.setVisibilityListener(mKeyboardVisibilityListener);
            }
        };

        mKeyboardStatusDetector.setVisibilityListener(null);
        mEditor.insertImages(bodyFilledCallback, uris);
    }

    /**
     * Returns true when the header or the toolbar consumed back. A back consumed by the toolbar in
     * edit mode also switches to view mode. onDestroy calls this too.
     */
    public boolean onBackPressed() {
        if (getHeaderController().onBackPressed()) {
            return true;
        }

        boolean isBackPressedHandledByToolBar = mEditModeToolbarController.onBackPressed();
        if (isBackPressedHandledByToolBar && mActionMode == NoteEditor.ActionMode.EDIT) {
            updateActionMode(NoteEditor.ActionMode.VIEW, true);
        }

        return isBackPressedHandledByToolBar;
    }

    /**
     * Marks the note invalid, saving first when asked; getNoteId and isInvalid then treat it as
     * gone.
     */
    public void invalidCurrentNote(boolean saveNote) {
        if (saveNote) {
            saveNote();
        }
        if (mWorkingNote != null) {
            mWorkingNote.invalid();
        }
    }

    /**
     * Starts a new note in the current note's folder, or folder 0 without a note, with the default
     * background. It feeds an insert-or-edit intent through onNewIntent.
     */
    protected void createNewNote() {
        long folderId = mWorkingNote == null ? 0 : mWorkingNote.getFolderId();

        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.putExtra("com.miui.notes.folder_id", folderId);
        intent.putExtra("com.miui.notes.background_color_id", ResourceParser.getDefaultBgId(getActivity()));
        onNewIntent(intent);
    }

    /**
     * Deletes the database row only for a stored note with a non-zero id. The in-memory note is
     * then marked deleted and invalid, whether or not a row existed.
     */
    protected void deleteCurrentNote() {
        if (mWorkingNote == null) {
            Log.e(TAG, "deleteCurrentNote: mWorkingNote is null");
            return;
        }
        if (mWorkingNote.existInDatabase()) {
            HashSet<Long> ids = new HashSet<>();
            long id = mWorkingNote.getNoteId();
            if (id != 0L) {
                ids.add(id);
            } else {
                Log.e(TAG, "Wrong note id, should not happen");
            }
            DataUtils.batchDeleteNotes(getActivity().getContentResolver(), ids);
        }
        mWorkingNote.markDeleted(true);
        mWorkingNote.invalid();
    }

    /**
     * Builds a plain-text share. Images in the content are replaced by text placeholders through
     * ReplaceImageRichParserHandler, and the subject is the formatted snippet cut to 30
     * characters, so a 45-character first line is shared as its first 30. The note's content URI
     * is attached as a view intent under the source_intent extra.
     */
    private void sendTo() {
        updateWorkingText();

        if (isWorkingNoteEmpty()) {
            Toast.makeText(getActivity(), R.string.error_send_empty_note, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        String snippet = mWorkingNote.getContent();
        long noteId = mWorkingNote.getNoteId();
        List<String> imgNames = EditorUtils.retrieveImages(getActivity(), snippet);
        Map<String, AttachmentUtils.ImageInfo> infos = AttachmentUtils.getImageInfosByName(getActivity(), noteId, imgNames);
        snippet = EditorUtils.normalizeSnippet(snippet, new ReplaceImageRichParserHandler(getActivity(), infos)).toString();

        final int Max_Share_Title_Size = 30;
        String title = SnippetFormatter.getFormattedSnippet(snippet).toString().trim();
        if (title.length() > Max_Share_Title_Size) {
            title = title.substring(0, Max_Share_Title_Size);
        }

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, snippet);

        // The clip carries the title, not the body.
        ClipData clip = new ClipData(getString(R.string.app_name),new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN},new ClipData.Item(title));
        intent.setClipData(clip);

        intent.setAction(Intent.ACTION_SEND);
        intent.setType(ClipDescription.MIMETYPE_TEXT_PLAIN);

        // add start activity info
        Uri contentUri =
                ContentUris.withAppendedId(Notes.Note.CONTENT_URI, mWorkingNote.getNoteId());
        Intent sourceIntent = new Intent(Intent.ACTION_VIEW);
        sourceIntent.setDataAndType(contentUri, "vnd.android.cursor.item/text_note");
        intent.putExtra("com.miui.notes.source_name", getString(R.string.app_name));
        intent.putExtra("com.miui.notes.source_intent", sourceIntent);

        showSharePopupWindow(intent);
    }

    /**
     * Syncs the note's widget id and type with the stored ones. It refuses if AppWidgetManager
     * still knows the bound widget, and otherwise broadcasts an install-widget request to the
     * launcher. mIsSendingToDesktop stays true until the observer's WidgetUpdateTask reports back.
     */
    private void sendToDesktop() {
        updateWorkingText();

        if (isWorkingNoteEmpty()) {
            Log.w(TAG, "Send to desktop error");
            Toast.makeText(
                            getActivity(),
                            R.string.error_note_empty_for_send_to_desktop,
                            Toast.LENGTH_SHORT)
                    .show();
            return;
        } else {
            int[] widgetInfo = DataUtils.getWidgetInfoByNote(getActivity(), mWorkingNote.getNoteId());
            if (widgetInfo != null) {
                if(mWorkingNote.getWidgetId() != widgetInfo[0]){
                    mWorkingNote.applyWidgetId(widgetInfo[0]);
                }

                if(mWorkingNote.getWidgetType() != widgetInfo[1]){
                    mWorkingNote.applyWidgetType(widgetInfo[1]);
                }
            }
        }

        if (mWorkingNote.getWidgetId() != AppWidgetManager.INVALID_APPWIDGET_ID
                && AppWidgetManager.getInstance(getActivity()).getAppWidgetInfo(mWorkingNote.getWidgetId()) != null) {
            Toast.makeText(
                            getActivity(),
                            R.string.error_widget_exist_for_send_to_desktop,
                            Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        Intent sender = new Intent();
        sender.putExtra(Intent.EXTRA_UID, mWorkingNote.getNoteId());
        sender.putExtra(
                "miui.intent.extra.result_receiver_component_name",
                new ComponentName(this.getActivity(), NoteWidgetProvider_4x4.class));
        sender.putExtra(
                "miui.intent.extra.provider_component_name",
                new ComponentName(this.getActivity(), NoteWidgetProvider_4x4.class));
        sender.setAction("com.miui.home.launcher.action.INSTALL_WIDGET");
        mIsSendingToDesktop = true;
        CompatUtils.sendImplicitBroadcast(getActivity(), sender);
        miui.util.Log.getFullLogger().info(
                TAG, "send broadcast to desktop success,id:" + mWorkingNote.getNoteId());
    }

    private boolean isTextOverLimit(String text) {
        float textLength = 0;
        for (char c : text.toCharArray()) {
            textLength += ExternalAppUtils.calculateWeiboLength(c);
        }

        return textLength > 140;
    }

    /**
     * Refused while the editor shows its loading view, for empty notes, and above 20000
     * characters; otherwise the share activity opens with share type 2.
     */
    private void sendAsImage() {
        // refuse to send if note is loading currently
        if (mEditor.isLoadingViewVisible()) {
            Toast.makeText(getActivity(), R.string.refuse_to_open_as_pic_because_of_loading,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (isWorkingNoteEmpty()) {
            Toast.makeText(getActivity(), R.string.error_send_empty_note, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (mEditor.getText().length() > 20 * 1000) {
            Toast.makeText(
                            getActivity(),
                            R.string.refuse_to_share_as_pic_because_of_content,
                            Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        launchSnsShareActivity(2, REQUEST_CODE_AS_EDIT);
    }

    /**
     * The share activity receives the raw content, theme and modified date, so it can render the
     * note on its own.
     */
    private void launchSnsShareActivity(int sharedType, int requestCode) {
        SnsEditActivity.launchActivity(
                (miui.app.Activity) getActivity(),
                mWorkingNote.getContent(),
                sharedType,
                mWorkingNote.getThemeId(),
                mWorkingNote.getModifiedDate(),
                requestCode);
    }

    /** @return dismiss active dialog successful */
    private boolean dismissActiveDialog() {
        // A dialog that is no longer showing is forgotten and counts as nothing dismissed.
        if (mActiveDialog != null) {
            if (mActiveDialog.isShowing()) {
                mActiveDialog.dismiss();
                return true;
            } else {
                mActiveDialog = null;
            }
        }

        return false;
    }

    /**
     * Watches only the current note's row, and only while resumed with a saved id. It is called
     * again after the first save and in onResume, which cover the cases skipped here.
     */
    private void registerObserver() {
        if (!isResumed()) {
            return;
        }

        Context context = getActivity();
        if (context != null && mWorkingNote != null && mWorkingNote.getNoteId() > 0) {
            Uri uri = ContentUris.withAppendedId(Notes.Note.CONTENT_URI, mWorkingNote.getNoteId());
            context.getContentResolver().registerContentObserver(uri, false, mObserver);
        }
    }

    private void unregisterObserver() {
        Context context = getActivity();
        if (context != null) {
            context.getContentResolver().unregisterContentObserver(mObserver);
        }
    }

    /**
     * Ignored without a valid note. The theme and rich-text buttons only set flags here; the mode
     * change that follows reads them.
     */
    @Override
    public void onClick(View v) {
        if (mWorkingNote == null) {
            return;
        }
        if (mWorkingNote.isInvalid()) {
            return;
        }

        final int id = v.getId();
        if (id == R.id.bold
                || id == R.id.italic
                || id == R.id.center
                || id == R.id.size
                || id == R.id.underline
                || id == R.id.right) {
            MiStatHelper.trackEvent(
                    "func", "editor_toolbar_richtext");
        }

        switch (id) {
            case R.id.audio: {
                if (!mIsRecording) {
                    // adjust location
                    Rect bounds = new Rect();
                    if (!mEditor.isCursorVisible()) {
                        mEditor.setSelection(mEditor.length());
                        mEditor.setCursorVisible(true);
                        mEditor.requestFocus();
                    }
                    // Scrolls the container so the cursor rectangle, pushed down by the content's
                    // bottom padding plus 20 dp, is visible without animation.
                    mEditor.getFocusedRect(bounds);
                    int extra =
                            getView().findViewById(R.id.edit_content).getPaddingBottom()
                                    + UIUtils.dip2px(getContext(), 20);
                    bounds.top += extra;
                    bounds.bottom += extra;
                    mEditorPanel.requestChildRectangleOnScreen(mEditorContainer, bounds, false);
                }
            }
            break;
            case R.id.check:
                toggleCheckableState();
                MiStatHelper.trackEvent(
                        "func", "editor_toolbar_checkbox");
                break;
            case R.id.edit_info:
                ExternalAppUtils.launchSystemUpdater(this.getActivity());
                break;
            case R.id.edit_theme:
                mActionFromToolbarTheme = true;
                break;
            case R.id.gallery:
                showAttachmentChooserDialog();
                MiStatHelper.trackEvent(
                        "func", "editor_toolbar_image");
                break;
            case R.id.rich_text:
                mActionFromToolbarRichText = true;
                break;
        }
    }

    /**
     * Final step of every recording path: it marks recording and enters record mode.
     */
    private void updateRecordMode() {
        mIsRecording = true;
        updateActionMode(NoteEditor.ActionMode.EDIT_RECODE, true);
        MiStatHelper.trackEvent("func", "editor_toolbar_audio");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length == 0) {
            return;
        }

        // Only the audio permission request is handled, and it goes to the new or legacy processor
        // to match the path that asked for it.
        if (requestCode == REQUEST_CODE_CAMERA) { // request_record
            if(PermissionUtils.supportNewPermissionStyle()){
                onProcessAudioPermissionResult(permissions, grantResults);
            }else{
                onProcessAudioPermissionResultOld(permissions, grantResults);
            }
        }
    }

    /**
     * Gate for recording. Consent comes first, and accepting it calls this method again. Then come
     * the permission, refusals during a call or in multi-window mode, and finally
     * requestXiaoAiPermission, which enters record mode.
     */
    protected void onClickAudioBtn() {
        if (!PreferenceUtils.isCTAAccepted()) {
            PermissionUtils.showCtaDialogWithCallback(getActivity(), new PermissionUtils.AcceptListener() {
                @Override
                public void accept() {
                    onClickAudioBtn();
                }

                @Override
                public void reject() {
                }
            });
            return;
        }

        String[] allRequestPermissions = {
                Manifest.permission.RECORD_AUDIO
        }; // request_record
        List<String> requestPermissions = new ArrayList<String>();

        for (int i = 0; i < allRequestPermissions.length; i++) {
            if (PermissionUtils.shouldOnceRequestPermission(getActivity(), allRequestPermissions[i])) {
                requestPermissions.add(allRequestPermissions[i]);
            }
        }

        // Nothing is left to request: either the permission is granted or it will not be asked
        // again, and the last check tells the two apart by showing the refusal toast.
        if (requestPermissions.size() == 0) {
            if (isAdded()) {
                if (Utils.isInCommunication(getActivity())) {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
                } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
                } else if (PermissionUtils.isPermissionNotGranted(getContext(), Manifest.permission.RECORD_AUDIO)) {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                } else {
                    requestXiaoAiPermission();
                }
            }
        } else {
            PermissionUtils.requestOnAudioNote(getActivity(), this, new PermissionUtils.AcceptListener() {
                @Override
                public void accept() {
                    if (!isAdded()) {
                        return; // normal return, fragment may closed
                    }

                    if (Utils.isInCommunication(getActivity())) {
                        Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
                    } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                        Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
                    } else {
                        requestXiaoAiPermission();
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
     * Enters record mode directly when the stored preference allows it or on global builds.
     * Otherwise it shows an accept dialog whose accept and reject both go on to record mode.
     */
    private void requestXiaoAiPermission() {
        Activity activity = getActivity();

        if (activity != null && !activity.isFinishing()) {
            boolean isPostAllow = PreferenceUtils.getAllowXiaoai(activity);
            if (isPostAllow || Build.IS_GLOBAL_BUILD) {
                updateRecordMode();
            } else {
                Dialog dialog = PermissionUtils.showXiaoaiAcceptDialog(activity, new PermissionUtils.AcceptListener() {
                    @Override
                    public void accept() {
                        updateRecordMode();
                    }

                    @Override
                    public void reject() {
                        // not break the record process
                        updateRecordMode();
                    }
                });
                manageDialog(dialog);
            }
        }
    }

    private void onProcessAudioPermissionResult(String [] permissions, int [] grantResults) {
        PermissionUtils.processOnAudioNote(getActivity(), permissions, grantResults);
    }

    /**
     * Legacy path with the same checks. The permission is requested through the platform API on
     * API 23 and up, the flow continues in onProcessAudioPermissionResultOld, and consent is
     * handled last by handleAudioCTARequest.
     */
    protected void onClickAudioBtnOld() {
        String[] allRequestPermissions = {
                Manifest.permission.RECORD_AUDIO
        }; // request_record
        List<String> requestPermissions = new ArrayList<String>();

        for (int i = 0; i < allRequestPermissions.length; i++) {
            if (PermissionUtils.shouldOnceRequestPermission(getActivity(), allRequestPermissions[i])) {
                requestPermissions.add(allRequestPermissions[i]);
            }
        }

        if (requestPermissions.size() == 0) {
            if (isAdded()) {
                if (Utils.isInCommunication(getActivity())) {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
                } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
                } else if (PermissionUtils.isPermissionNotGranted(getContext(), Manifest.permission.RECORD_AUDIO)){
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                } else {
                    handleAudioCTARequest();
                }
            }
        } else { // request permission
            String[] temp = new String[requestPermissions.size()];
            requestPermissions.toArray(temp);
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                requestPermissions(temp, REQUEST_CODE_CAMERA);
            }
        }
    }

    /**
     * Continues only when every entry in grantResults is granted and the fragment is attached; an
     * empty grantResults counts as granted.
     */
    private void onProcessAudioPermissionResultOld(String [] permissions, int [] grantResults) {
        // if request deny, only show toast
        PermissionUtils.processPermissionResult(getActivity(), permissions, grantResults);
        if (PermissionUtils.isPermissionNotGranted(NoteApp.getInstance(), Manifest.permission.RECORD_AUDIO)) { // request_record
            if(PermissionUtils.isPermissionNeitherRejected(Manifest.permission.RECORD_AUDIO)) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
            }
        }

        boolean granted = true;
        for (int i = 0; i < grantResults.length; ++i) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                granted = false;
                break;
            }
        }

        if (granted && isAdded()) {
            if (Utils.isInCommunication(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
            } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
            } else {
                handleAudioCTARequest();
            }
        }
    }

    /**
     * Without consent, the dialog is shown only from a CTAActivity host, and record mode follows
     * only on accept. With consent, record mode starts at once.
     */
    private void handleAudioCTARequest(){
        CTAManager manager = CTAManager.getInstance();
        if(!manager.isAccepted()){
            Activity activity = getActivity();
            if(activity instanceof CTAActivity){
                ((CTAActivity) activity).showCtaDialog();
                manager.addListener(new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {
                        updateRecordMode();
                    }

                    @Override
                    public void onReject() {
                        Log.w(TAG, "user deny to authorization");
                    }
                });
            }else{
                Log.e(TAG, "get Activity is not instanceof CTAActivity");
            }
        }else{
            updateRecordMode();
        }
    }

    /**
     * Confirmation routes into deleteAndLoad, the same path as quick delete.
     */
    private void requestDeleteNote() {
        Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.alert_title_delete);
        builder.setMessage(R.string.alert_message_delete_note);
        builder.setPositiveButton(
                R.string.menu_delete,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAndLoad();
                    }
                });
        builder.setNegativeButton(android.R.string.cancel, null);
        Dialog dlg = builder.show();
        manageDialog(dlg);
    }

    /**
     * The dialog is made full screen with the real navigation bar height after show, and handed to
     * manageDialog.
     */
    private void showAttachmentChooserDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                .setNegativeButton(
                                        android.R.string.cancel,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                .setItems(
                                        R.array.attachment_chooser, new AttachmentChooserListener())
                                .create();
        dialog.show();
        UIUtils.setDialogFullScreen(dialog, UIUtils.getRealNavigationBarHeight(dialog.getWindow()));
        manageDialog(dialog);
    }

    /**
     * Refused at 20000 characters or more. For a read-only note it asks first; once confirmed it
     * clears read-only and calls itself again, and that second call toggles.
     */
    private void toggleCheckableState() {
        if (mEditor.getText().length() >= 20000) {
            Toast.makeText(
                            getActivity(),
                            R.string.toast_reach_text_limit_checkbox,
                            Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (mWorkingNote.getReadonly()) {
                confirmEditAnyway(
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setReadonly(false);
                                toggleCheckableState();
                            }
                        });
            } else {
                mEditor.toggleCheckableState();
            }
        }
    }

    /**
     * Item positions in R.array.attachment_chooser: 0 takes a photo (addAttachment type 2) and 1
     * picks from the gallery (type 1).
     */
    private class AttachmentChooserListener implements DialogInterface.OnClickListener {
        private static final int ATTACHMENT_CHOOSER_PHOTO = 0;
        private static final int ATTACHMENT_CHOOSER_GALLERY = 1;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case ATTACHMENT_CHOOSER_PHOTO:
                    addAttachment(2);
                    MiStatHelper.trackEvent(
                            "func", "editor_take_photo");
                    break;
                case ATTACHMENT_CHOOSER_GALLERY:
                    addAttachment(1);
                    MiStatHelper.trackEvent(
                            "func", "editor_select_from_gallery");
                    break;
            }
        }
    }

    @Override
    public void onNoteThemeChanged() {
        // Does nothing once detached. Otherwise the theme is applied with animation and a save is
        // scheduled, because the theme id changed on the note.
        if (isDetached()) {
            return;
        }
        updateNoteTheme(ResourceManager.getTheme(mWorkingNote.getThemeId()), true);
        asyncSaveNote();
    }

    /**
     * Applies a theme to the header, toolbar, background and editor. Re-entry is ignored while a
     * change is running, and the toolbar stays locked until the background change finishes. An
     * animated theme inserts its live view under the content; a plain theme sets the root
     * background and fades out any old animated view.
     */
    protected void updateNoteTheme(Theme curTheme, boolean isUserChanged) {
        if (mIsChangingTheme) {
            return;
        }

        mIsChangingTheme = true;

        Resources res = getActivity().getResources();
        mIsForceDark = curTheme.getStatusBarStyle(getActivity()).mStatusBar == 2;
        getHeaderController().updateStyle(curTheme);
        mEditModeToolbarController.updateStyle(curTheme, curTheme.getToolBarStyle(getActivity()));

        Theme.EditorStyle style = curTheme.getEditorStyle(getActivity(), mWorkingNote.getModifiedDate());

        Rect foregroundPadding = new Rect();
        mEditModeToolbarController.lock();

        if (curTheme instanceof AnimTheme) {
            AnimTheme animTheme = (AnimTheme) curTheme;
            final View bgView = animTheme.getBackgroundView(getActivity());

            if (bgView != null) {
                final ViewGroup parent = (ViewGroup) getView();

                int pos = 0;
                long delay = 50;

                // When one animated theme replaces another, the new view goes to index 1 above the
                // old one at 0, and the old one is removed after 800 ms. A first animated
                // background goes to index 0 and finishes after 50 ms.
                if (mCurrentTheme != null &&
                        mCurrentTheme instanceof AnimTheme   &&
                        mAnimThemeBgView != null) {
                    ((AnimTheme) mCurrentTheme).pause();
                    pos = 1;
                    delay = 800;
                }

                bgView.setAlpha(1.0f);
                animTheme.reload();

                foregroundPadding.set(curTheme.getForegroundPadding(getActivity()));

                if (bgView.getParent() != null) {
                    ((ViewGroup)bgView.getParent()).removeView(bgView);
                }

                final int finalAddIndex = pos;
                final long finalDelay = delay;

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        parent.addView(bgView, finalAddIndex, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));

                        mAnimThemeBgView = (MamlView) bgView;
                        parent.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (finalAddIndex > 0) {
                                    parent.removeViewAt(0);
                                }
                                mEditModeToolbarController.unlock();
                                mIsChangingTheme = false;
                            }
                        }, finalDelay);
                    }
                };
                // Posted rather than added inline, so the insertion happens in a later message.
                parent.postDelayed(runnable, 0L);
            }
        } else {
            final ViewGroup parent = (ViewGroup) getView();
            getView().setBackground(style.mBackground);

            foregroundPadding.set(curTheme.getForegroundPadding(getActivity()));

            // Leaving an animated theme fades its view to alpha 0 over 300 ms before pausing and
            // removing it. With no animated view, the lock is released at once.
            if (mAnimThemeBgView != null) {
                if (mCurrentTheme != null && mCurrentTheme instanceof  AnimTheme) {
                    final AnimTheme lastAnimTheme = (AnimTheme) mCurrentTheme;
                    mAnimThemeBgView.animate().alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            lastAnimTheme.pause();
                            parent.removeViewAt(0);
                            mAnimThemeBgView = null;

                            mEditModeToolbarController.unlock();
                            mIsChangingTheme = false;
                        }
                    }).setDuration(300).start();
                }
            } else {
                mEditModeToolbarController.unlock();
                mIsChangingTheme = false;
            }
        }

        mEditor.setTheme(curTheme);
        mEditor.setTextColor(res.getColor(style.mTextColor));
        // A change made by the user animates the padding; the first load sets the foreground and
        // header margin directly.
        if(isUserChanged){
            changePaddingOnThemeChanged(style.mForeground, foregroundPadding);
        }else{
            mEditor.setBackground(style.mForeground);
            getHeaderController().updateHeadInfoMargin(foregroundPadding);
        }

        mEditor.setGravity(style.mTextGravity);
        CompatUtils.invokeCursorColor(
                mEditor,
                res.getColor(style.mCursorColor),
                res.getColor(style.mHandleColor));
        CompatUtils.invokeCursorController(mEditor);
        mEditor.setHighlightColor(res.getColor(style.mHighLightColor));
        mEditor.setLinkTextColor(res.getColor(style.mLinkedColor));
        // The cursor is hidden after every theme change; the mode helpers show it again on the
        // next switch into edit mode.
        mEditor.setCursorVisible(false);

        if (mCurrentTheme == null || !mCurrentTheme.equals(curTheme)) {
            mCurrentTheme = curTheme;
        }
    }

    /**
     * Animates the editor padding from its current values to the new background drawable's
     * padding, and the header's left and right margins to headerNewPadding, with a spring
     * interpolator. Each value is interpolated linearly by fraction: a left padding going from 40
     * to 60 is 50 at fraction 0.5. A running animation is cancelled first, and the new background
     * is set when the animation starts.
     */
    private void changePaddingOnThemeChanged(final Drawable background, final Rect headerNewPadding) {
        if(mPaddingAnimator != null && mPaddingAnimator.isRunning()){
            mPaddingAnimator.cancel();
        }

        final View view = mEditor;

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        final Rect startPadding = new Rect();
        final Rect startHeadPadding = new Rect();
        final Rect endPadding = new Rect();

        startPadding.left = view.getPaddingLeft();
        startPadding.right = view.getPaddingRight();
        startPadding.top = view.getPaddingTop();
        startPadding.bottom = view.getPaddingBottom();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)getHeaderController().getHeadInfo().getLayoutParams();
        startHeadPadding.left = params.leftMargin;
        startHeadPadding.right = params.rightMargin;
        background.getPadding(endPadding);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            final IntEvaluator evaluator = new IntEvaluator();
            Rect infoHeadMargin = new Rect();
            float fraction;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = animation.getAnimatedFraction();
                view.setPadding(evaluator.evaluate(fraction, startPadding.left, endPadding.left),
                        evaluator.evaluate(fraction, startPadding.top, endPadding.top),
                        evaluator.evaluate(fraction, startPadding.right, endPadding.right),
                        evaluator.evaluate(fraction, startPadding.bottom, endPadding.bottom));
                infoHeadMargin.left = evaluator.evaluate(fraction, startHeadPadding.left, headerNewPadding.left);
                infoHeadMargin.right = evaluator.evaluate(fraction, startHeadPadding.right, headerNewPadding.right);

                view.getParent().requestLayout();
                getHeaderController().updateHeadInfoMargin(infoHeadMargin);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setBackground(background);
                isChangingTheme = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isChangingTheme = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.setInterpolator(new EaseManager.SpringInterpolator());
        animator.start();
        mPaddingAnimator = animator;
    }

    /**
     * For a saved note, a positive date schedules an alert only if the note has content, and
     * otherwise clears it with a toast. With no date, a positive deadline schedules a fixed-date
     * alert. For an unsaved note a positive date is cleared. A save is always scheduled
     * afterwards.
     */
    @Override
    public void onClockAlertChanged(long date, long deadline) {
        updateWorkingText();

        if (mWorkingNote.getNoteId() > 0) {
            getHeaderController().updateAlarm(mWorkingNote);
            if (date > 0) {
                if (!TextUtils.isEmpty(mWorkingNote.getContent())) {
                    scheduleAlert(date, false);
                } else {
                    cancelAlert();
                }
            } else if(deadline > 0){
                scheduleAlert(deadline, true);
            }
        } else if (date > 0) {
            cancelAlert();
        }

        asyncSaveNote();
    }

    /**
     * Fixed-date alerts check auto-start on the save executor; other alerts switch auto-start on
     * at once if it is off.
     */
    private void scheduleAlert(long date, boolean isFixDate) {
        AlarmReceiver.scheduleAlert(getActivity(), mWorkingNote.getNoteId(), date, isFixDate);
        if (isFixDate) {
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    AutoStartUtils.checkAutoStart(getActivity());
                }
            });
        } else if (!AutoStartUtils.canAutoStart(getActivity())) {
            AutoStartUtils.setAutoStart(getActivity(), true);
        }
    }

    private void cancelAlert() {
        LogUtils.d(TAG, "Clock alert setting error");
        mWorkingNote.setAlertDate(0);
        Toast.makeText(getActivity(), R.string.error_note_empty_for_clock, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWidgetChanged(int widgetType, int widgetId) {
        // Only widget type 1 refreshes a 4x4 widget; any other type is logged.
        switch (widgetType){
            case 1:
                UIUtils.updateWidget4x4(NoteApp.getInstance(), new int [] {widgetId});
                break;
            default:
                Log.e(TAG, "Unspported widget type: " + widgetId);
                break;
        }
    }

    /**
     * Dispatches numbered actions from the header, toolbar and options menu. extras carries the
     * alarm date for code 8 and the theme id for code 9, and unknown codes do nothing. Code 23
     * returns without tracking while the editor is loading.
     */
    @Override
    public void onPerformAction(int action, Object... extras) {
        switch (action) {
            case 5:
                sendTo();
                MiStatHelper.trackEvent("func", "share_text");
                break;
            case 6:
                if (!mIsSendingToDesktop) {
                    sendToDesktop();
                    MiStatHelper.trackEvent("func", "editor_send_to_desktop");
                } else {
                    Toast.makeText(getActivity(), R.string.info_note_enter_desktop, Toast.LENGTH_SHORT).show();
                }
                break;
            case 8:
                mWorkingNote.setAlertDate((Long) extras[0]);
                MiStatHelper.trackEvent("func", "editor_set_alarm");
                break;
            case 9:
                mWorkingNote.setThemeId((Integer) extras[0]);
                MiStatHelper.trackEvent("func", "editor_set_color_theme");
                break;
            case 10:
                // Opens the app that sent the note when its intent was recorded; a missing
                // activity is only logged.
                Intent sourceIntent = mWorkingNote.getSourceIntent();
                if (sourceIntent != null) {
                    try {
                        startActivity(sourceIntent);
                    } catch (ActivityNotFoundException e) {
                        Log.w(
                                TAG,
                                "Fail to launch source activity with intent: "
                                        + sourceIntent.toUri(0),
                                e);
                    }
                }
                break;
            case 13:
                tryHideNote();
                MiStatHelper.trackEvent("func", "editor_set_hidden");
                break;
            case 14:
                unhideNote();
                MiStatHelper.trackEvent("func", "editor_set_unhidden");
                break;
            case 15:
                sendAsImage();
                MiStatHelper.trackEvent("func", "share_image");
                break;
            case 16:
                startQueryFolder();
                MiStatHelper.trackEvent("func", "editor_move_to");
                break;
            case 17:
                if (mEditor.getEditUndoManager().canUndo()) {
                    mEditor.getEditUndoManager().undo();
                }
                MiStatHelper.trackEvent("func", "editor_toolbar_undo");
                break;
            case 18:
                if (mEditor.getEditUndoManager().canRedo()) {
                    mEditor.getEditUndoManager().redo();
                }
                MiStatHelper.trackEvent("func", "editor_toolbar_redo");
                break;
            case 19:
                mEditor.hideInputMethod();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    MiStatHelper.trackEvent(
                            "func", "editor_toolbar_theme");
                }
                break;
            case 22:
                mEditor.hideInputMethod();
                mEditModeToolbarController.toggleThemeChooserFromHead();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    MiStatHelper.trackEvent(
                            "func", "editor_toolbar_view_theme");
                }
                break;
            case 23:
                // refuse to open options if note is loading currently
                if (mEditor.isLoadingViewVisible()) {
                    Toast.makeText(
                                    getActivity(),
                                    R.string.refuse_to_open_as_pic_because_of_loading,
                                    Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                if (!isInvalid()) {
                    getHeaderController().onShowOptions((ViewGroup) getView());
                }
                MiStatHelper.trackEvent("func", "editor_toolbar_more");
                break;
            case 20:
                doneEdit();
                MiStatHelper.trackEvent(
                        "func", "editor_done");
                break;
            case 21:
                mEditModeToolbarController.collapsePanel(null);
                getHeaderController().onShareOptions(getActivity());
                MiStatHelper.trackEvent("func", "editor_toolbar_share");
                break;
            case 24:
                requestDeleteNote();
                MiStatHelper.trackEvent("func", "editor_toolbar_delete");
                break;
        }
    }

    /**
     * Hiding needs a saved, non-empty note and a password set with request id 5102;
     * mOnSetPasswordListener completes the hide on success.
     */
    private void tryHideNote() {
        if (isWorkingNoteEmpty()) {
            Toast.makeText(getActivity(), R.string.error_hide_empty_note, Toast.LENGTH_SHORT).show();
            return;
        }
        mPasswordController.setPassword(5102);
    }

    /**
     * Moves the note to folder 0, clears the secure flag, and schedules a save.
     */
    private void unhideNote() {
        mWorkingNote.setFolderId(0);
        getHeaderController().updateNoteHiddenState(mWorkingNote);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        Toast.makeText(getActivity(), R.string.toast_notes_unhidden, Toast.LENGTH_SHORT).show();
        asyncSaveNote();
    }

    /**
     * Moves the note to folder -4, adds FLAG_SECURE, and schedules a save; the toast uses the
     * application context.
     */
    private void hideNote() {
        mWorkingNote.setFolderId(-4L);
        getHeaderController().updateNoteHiddenState(mWorkingNote);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_hidden_edit, Toast.LENGTH_SHORT).show();
        asyncSaveNote();
    }

    /**
     * Does nothing when the editor accepts no more attachments. A read-only note asks first and,
     * once confirmed, retries. Type 1 opens the gallery and type 2 the camera, and the results
     * return to onActivityResult.
     */
    private void addAttachment(final int type) {
        if (!mEditor.canAddAttachments()) {
            return;
        }

        if (mWorkingNote.getReadonly()) {
            confirmEditAnyway(
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setReadonly(false);
                            addAttachment(type);
                        }
                    });
        } else {
            switch (type) {
                case 1:
                    ExternalAppUtils.selectImage(this, REQUEST_CODE_GALLERY);
                    break;
                case 2:
                    ExternalAppUtils.takePhoto(this, REQUEST_CODE_CAMERA);
                    break;
            }
        }
    }

    @Override
    public boolean isNoteHidden() {
        if (mWorkingNote == null) {
            return false;
        }
        return mWorkingNote.isHidden();
    }

    /**
     * Builds the option list in a fixed order: hide or unhide, source when known, send to desktop,
     * then move unless hidden. A visible note with no source gives hide, send to desktop and move.
     */
    @Override
    public int[] getOptionResources() {
        ArrayList<Integer> resList = new ArrayList<Integer>();

        if (mWorkingNote.isHidden()) {
            resList.add(R.string.menu_unhide);
        } else {
            resList.add(R.string.menu_hide);
        }

        if (mWorkingNote.getSourceIntent() != null || getSourceName() != null) {
            resList.add(R.string.menu_source);
        }

        resList.add(R.string.menu_send_to_desktop);

        if (!mWorkingNote.isHidden()) {
            resList.add(R.string.menu_move_to);
        }

        int[] result = new int[resList.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = resList.get(i);
        }
        return result;
    }

    @Override
    public CharSequence getOptionMenuText(int resId) {
        // Returns null once detached. The source entry fills in the app name, or says the source
        // is unknown when there is no name.
        if (getActivity() == null || !isAdded()) {
            return null;
        }

        if (resId == R.string.menu_source) {
            if (getSourceName() == null) {
                return getString(R.string.unknown_source);
            } else {
                return getString(resId, getSourceName());
            }
        } else {
            return getString(resId);
        }
    }

    /**
     * Prefers the label of the installed source package and falls back to the stored source name;
     * null when neither is known.
     */
    private CharSequence getSourceName() {
        String sourcePackage = mWorkingNote.getSourcePackage();
        CharSequence sourceName = Utils.getApplicationLabel(getActivity(), sourcePackage);
        if (sourceName == null) {
            sourceName = mWorkingNote.getSourceName();
        }
        return sourceName;
    }

    @Override
    public long getAlarmTime() {
        return mWorkingNote != null ? mWorkingNote.getAlertDate() : 0;
    }

    @Override
    public boolean isInvalid() {
        // Also true between onStop and onResume, so header actions are refused while the fragment
        // is not in front.
        return mWorkingNote == null || mWorkingNote.isInvalid() || !mResumed;
    }

    @Override
    public void onThemeChosen(int themeId) {
        // Only updates the note; the note's setting listener then calls onNoteThemeChanged, which
        // repaints and saves.
        mWorkingNote.setThemeId(themeId);
    }

    /**
     * Base for the loads started from handleIntent. onResult acts only if this task is still
     * mLoadTask, so a newer load or a cancel makes older results disappear. Subclasses decide how
     * to find an existing note and how to build a new one.
     */
    abstract class NoteLoadTask extends Task<WorkingNote> {
        Intent intent;
        String userQuery;

        NoteLoadTask(Intent intent) {
            this.intent = intent;
            this.userQuery = getExtraUserQuery(intent);
        }

        public void onPrepare(TaskManager manager) {
            // A load that finishes within 100 ms never shows the loading view, because mLoadTask
            // no longer points to this task by then.
            mHandler.postDelayed(
                    new Runnable() {
                        NoteLoadTask task = NoteLoadTask.this;

                        @Override
                        public void run() {
                            // only show loading view when task is still running after 100ms
                            if (mLoadTask == task) {
                                mEditor.showLoadingView();
                            }
                        }
                    },
                    100);
        }

        @Override
        public WorkingNote doLoad() {
            // An existing note is tried first. If none with a positive id is found, a new one is
            // built and saved at once, so it has an id before it reaches the UI.
            WorkingNote workingNote = loadWorkingNote();
            if (workingNote == null || workingNote.getNoteId() <= 0) {
                workingNote = parseWorkingNote();
                if (workingNote != null) {
                    workingNote.saveNote(true);
                }
            }
            return workingNote;
        }

        public void onException(TaskManager manager, Exception e) {
            // A failed load is handed on as a null result, which updateUI handles as a missing
            // note.
            onResult(manager, null);
        }

        @Override
        public void onResult(TaskManager manager, WorkingNote result) {
            if (mLoadTask != this) {
                return;
            }

            mLoadTask = null;

            updateUI(result);
        }

        protected void updateUI(WorkingNote result){
            // Success needs a positive id and a folder other than -3. Anything else hides the
            // loading view, shows a toast, sends event 3 and posts a back press that runs only if
            // the fragment is still attached.
            if (result != null && result.getNoteId() > 0 && result.getFolderId() != -3L) {
                mUserQuery = userQuery;
                setWorkingNote(result, Intent.ACTION_INSERT_OR_EDIT.equals(intent.getAction()));
            } else {
                Log.w(TAG, "Fail to load note");
                mEditor.hideLoadingView();
                Toast.makeText(getActivity(), R.string.error_note_not_exist, Toast.LENGTH_SHORT).show();
                EventController.getInstance().sendEvent(3);
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            Log.i(TAG, "Fail to load note, Back!");
                            getActivity().onBackPressed();
                        }
                    }
                });
            }
        }

        /**
         * Queued on the shared task manager from TaskManagerUtils.
         */
        public void commit() {
            TaskManagerUtils.getTaskManager().add(this);
        }

        protected abstract WorkingNote loadWorkingNote();
        protected abstract WorkingNote parseWorkingNote();
    }

    /**
     * Opens one stored note by id and never creates a note.
     */
    class ViewNoteLoadTask extends NoteLoadTask {
        long noteId;

        ViewNoteLoadTask(Intent intent, long noteId) {
            super(intent);
            this.noteId = noteId;
        }

        @Override
        protected WorkingNote loadWorkingNote() {
            String selection = "_id=" + noteId;
            return WorkingNote.loadNote(selection,  null);
        }

        @Override
        protected WorkingNote parseWorkingNote() {
            return null;
        }
    }

    /**
     * Opens or creates a note for an edit intent. A call intent reuses the note already tied to
     * that call; any other intent gets a new empty note in the given folder with the given widget
     * and background.
     */
    class EditNoteLoadTask extends NoteLoadTask {
        long folderId;
        int widgetId;
        int widgetType;
        int bgResId;
        String phoneNumber;
        long callDate;
        boolean createNew;

        EditNoteLoadTask(Intent intent) {
            super(intent);
            initialize();
        }

        private void initialize() {
            folderId = intent.getLongExtra("com.miui.notes.folder_id", 0);
            widgetId =
                    intent.getIntExtra(
                            "com.miui.notes.widget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
            widgetType = intent.getIntExtra("com.miui.notes.widget_type", -1);
            bgResId = intent.getIntExtra("com.miui.notes.background_color_id", ResourceParser.getDefaultBgId(getActivity()));
            phoneNumber =
                    TextProcessUtils.formatPhoneNum(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
            callDate = intent.getLongExtra("com.miui.notes.call_date", 0);

            // A call date with an empty formatted number is dropped, so the note is created as an
            // ordinary note.
            if (callDate != 0 && phoneNumber != null && TextUtils.isEmpty(phoneNumber)) {
                Log.w(TAG, "The call record number is null");
                callDate = 0;
                phoneNumber = null;
            }
        }

        public boolean isCallNote() {
            return !TextUtils.isEmpty(phoneNumber);
        }

        @Override
        protected WorkingNote loadWorkingNote() {
            // A call note reuses the note whose call-note data row matches the call date and an
            // equal phone number, compared with the database's PHONE_NUMBERS_EQUAL. Without a
            // number, nothing is loaded and a new note is built.
            return phoneNumber != null
                    ? WorkingNote.loadNote(
                                    "_id=(SELECT note_id FROM data WHERE data1=? AND mime_type=? AND PHONE_NUMBERS_EQUAL(data3,?))",
                                    new String[] {
                                        String.valueOf(callDate),
                                        "vnd.android.cursor.item/call_note",
                                        phoneNumber
                                    })
                    : null;
        }

        @Override
        protected WorkingNote parseWorkingNote() {
            WorkingNote newNote =
                    WorkingNote.createEmptyNote(folderId, widgetId, widgetType, bgResId);
            if (phoneNumber != null) {
                newNote.convertToCallNote(phoneNumber, callDate);
            }
            // Read in onResult to count a newly created note.
            createNew = true;
            return newNote;
        }

        @Override
        public void onResult(TaskManager manager, WorkingNote result) {
            super.onResult(manager, result);
            if (createNew) {
                MiStatHelper.recordNewNotePerHour();
            }
            mActionMode = null;
            if ("text/audio".equals(intent.getType())) {
                if (PreferenceUtils.isCTAAccepted()) {
                    mEditor.addPendingTask(
                            new Runnable() {
                                @Override
                                public void run() {
                                    BaseEditFragment.this.updateActionMode(
                                            NoteEditor.ActionMode.EDIT_RECODE, true);
                                }
                            });
                    return;
                }
            }
            if (intent.getExtras() == null) {
                BaseEditFragment.this.updateActionMode(NoteEditor.ActionMode.EDIT, true);
            } else {
                NoteEditor.ActionMode mode = (NoteEditor.ActionMode)
                        intent.getExtras().get(BaseEditFragment.KEY_ACTION_MODE);
                if (mode != null && mode.equals(NoteEditor.ActionMode.EDIT_RECODE)) {
                    BaseEditFragment.this.updateActionMode(NoteEditor.ActionMode.EDIT_RECODE, true);
                } else {
                    BaseEditFragment.this.updateActionMode(NoteEditor.ActionMode.EDIT, false);
                }
            }
        }
    }

    /**
     * Always builds a new note in folder 0 from the shared content. The text is capped at 20000
     * characters, so a 25000-character share keeps its first 20000, and the note then processes
     * the send through handleSent.
     */
    class SendNoteLoadTask extends NoteLoadTask {
        SendNoteLoadTask(Intent intent) {
            super(intent);
        }

        @Override
        protected WorkingNote loadWorkingNote() {
            return null;
        }

        @Override
        protected WorkingNote parseWorkingNote() {
            WorkingNote newNote =
                    WorkingNote.createEmptyNote(
                            0L,
                            0,
                            -1,
                            ResourceParser.getDefaultBgId(getActivity()));
            String text = parseIntent(intent);
            if (text.length() > 20 * 1000) {
                text = text.substring(0, 20 * 1000);
            }
            newNote.setWorkingText(text);
            newNote.handleSent();
            return newNote;
        }

        private void setSource(WorkingNote workingNote) {
            String name = intent.getStringExtra("com.miui.notes.source_name");
            String callingPackage = getActivity().getCallingPackage();
            Intent sourceIntent = intent.getParcelableExtra("com.miui.notes.source_intent");

            if (name == null && callingPackage != null) {
                name = Utils.getApplicationLabel(getActivity(), callingPackage);
            }

            workingNote.setSourceName(name);
            workingNote.setSourcePackage(callingPackage);
            workingNote.setSourceIntent(sourceIntent);
        }
    }

    /**
     * Deletes the given note and loads the next one in the same folder by date. updateUI does not
     * call the base version, so the loaded note is never shown: after a successful delete it shows
     * a toast and presses back. hasDeleted is volatile because doLoad writes it and updateUI reads
     * it.
     */
    class GestureNoteLoadTask extends NoteLoadTask {
        long noteId;
        boolean touchDelete;
        long folderId;
        long date;
        volatile boolean hasDeleted;

        GestureNoteLoadTask(Intent intent) {
            super(intent);
            noteId = intent.getLongExtra(Intent.EXTRA_UID, 0);
            touchDelete = intent.getBooleanExtra(EXTRA_KEY_TOUCH_DELETE, false);
            folderId = intent.getLongExtra(EXTRA_KEY_FOLDER_ID, 0);
            date = intent.getLongExtra(EXTRA_KEY_DATE, 0);
        }

        @Override
        protected WorkingNote loadWorkingNote() {
            Activity activity = getActivity();
            long [] ids = new long[]{noteId};
            int deleteNumber = NoteStore.delete(activity, ids);
            if (deleteNumber > 0) {
                hasDeleted = true;
            }

            long nextId = NoteStore.getNextNote(activity, folderId, date);
            if (nextId >= 0) {
                String selection = "_id=" + nextId;
                WorkingNote workingNote = WorkingNote.loadNote(selection,  null);
                return workingNote;
            }

            return null;
        }

        @Override
        protected WorkingNote parseWorkingNote() {
            return null;
        }

        @Override
        protected void updateUI(WorkingNote result){
            if (hasDeleted) {
                Toast.makeText(BaseEditFragment.this.getActivity(), R.string.toast_notes_delete_success, Toast.LENGTH_SHORT).show();
                BaseEditFragment.this.getActivity().onBackPressed();
            }
        }
    }

    /**
     * Replaces an image with a text placeholder built from its stored id and the extension for its
     * MIME type. For example, id 7 with image/png gives 7.png in the snippet template. Images
     * without stored info use the parent's text.
     */
    private static class ReplaceImageRichParserHandler extends EditorUtils.MyMediaHandler {

        private final Map<String, AttachmentUtils.ImageInfo> nInfos;

        public ReplaceImageRichParserHandler(Context context, Map<String, AttachmentUtils.ImageInfo> infos) {
            super(context);
            this.nInfos = infos == null ? new HashMap<String, AttachmentUtils.ImageInfo>(0) : infos;
        }

        @Override
        protected CharSequence getImageText(String fileName) {
            AttachmentUtils.ImageInfo info = nInfos.get(fileName);
            if (info == null) {
                return super.getImageText(fileName);
            } else {
                String resName = Long.toString(info.id);
                String extName =
                        MimeTypeMap.getSingleton().getExtensionFromMimeType(info.mimeType);
                if (extName != null) {
                    resName = resName + "." + extName;
                }
                return nContext.getString(R.string.snippet_image_template, resName);
            }
        }
    }

    private class NoteContentObserver extends ContentObserver {

        public NoteContentObserver() {
            // The Handler binds to the looper of the thread that constructs the fragment, and
            // changes are delivered there.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Every change to a saved note starts a fresh widget lookup for that id.
            if (mWorkingNote != null && mWorkingNote.getNoteId() > 0) {
                new WidgetUpdateTask(BaseEditFragment.this, mWorkingNote.getNoteId())
                        .execute();
            }
        }
    }

    /**
     * Reads the note's widget id and type in the background with the application context, then
     * passes them to the fragment if it still exists.
     */
    private static class WidgetUpdateTask extends AsyncTask<Void, Void, int []> {
        private WeakReference<BaseEditFragment> fragmentRef;
        private long noteId;
        private Context iContext;

        public WidgetUpdateTask(BaseEditFragment fragment, long noteId) {
            fragmentRef = new WeakReference<BaseEditFragment>(fragment);
            this.noteId = noteId;
            this.iContext = fragment.getActivity().getApplicationContext();
        }

        @Override
        protected int[] doInBackground(Void... params) {
            return DataUtils.getWidgetInfoByNote(iContext, noteId);
        }

        @Override
        protected void onPostExecute(int[] result) {
            BaseEditFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.applyWidgetResult(noteId, result);
            }
        }
    }

    /**
     * Ignores a result for another note, a null result, or no note at all, but always clears
     * mIsSendingToDesktop. When the stored widget id differs from the note's, both id and type are
     * applied, and a positive id shows the added-to-desktop toast.
     */
    private void applyWidgetResult(long noteId, int [] result) {
        if (mWorkingNote == null || mWorkingNote.getNoteId() != noteId || result == null) {
            mIsSendingToDesktop = false;
            return;
        }

        int id = result[0];
        int type = result[1];
        // if has changed.
        if (mWorkingNote.getWidgetId() != id) {
            mWorkingNote.applyWidgetId(id);
            mWorkingNote.applyWidgetType(type);
            // tell the user the note has been added to the desktop
            if (id > AppWidgetManager.INVALID_APPWIDGET_ID) {
                Toast.makeText(getActivity(), R.string.info_note_enter_desktop, Toast.LENGTH_SHORT).show();
            }
        }
        mIsSendingToDesktop = false;
    }

    private boolean shouldConfirmPassword() {
        // Hidden notes shown inside the private list activity skip the password.
        return mWorkingNote != null && mWorkingNote.isHidden() && !isHostPrivate();
    }

    private boolean isHostPrivate() {
        return getActivity() instanceof PrivateNoteListActivity;
    }

    /**
     * Queries every folder except the current one on loader id 2; the chooser opens when that
     * loader finishes.
     */
    public void startQueryFolder() {
        String selection = "_id <> " + mFolderId;
        FolderStore.query(getLoaderManager(), 0, 2,
                new NoteLoaderCallbacks(), selection);
    }

    private class NoteLoaderCallbacks extends CursorLoaderBuilder.DefaultLoaderCallbacks {

        @Override
        public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor c) {
            // Only loader 2 opens the chooser, and a null cursor is ignored.
            if (cursorLoader.getId() == 2) {
                if (c != null) {
                    showFolderChooser(c);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> cursorLoader) {
            // do nothing.
        }
    }

    /**
     * Copies the rows into a static cursor and destroys loader 2, so the next query starts a fresh
     * loader. The chooser moves the current note and stays in mDialogFolderChooser until it is
     * dismissed.
     */
    private void showFolderChooser(Cursor data) {
        Cursor cursor = ChooseFolderAdapter.getStaticCursor(data);
        getLoaderManager().destroyLoader(2);
        final long[] noteIdsToMove = new long[] {getNoteId()};
        mDialogFolderChooser =
                new DialogFolderChooser(
                        BaseEditFragment.this, cursor, mFolderId, noteIdsToMove, 100) {
                    @Override
                    protected void onFolderChoose(
                            long objectFolderId, long[] noteIds, String folderName) {
                        moveCheckedItems(objectFolderId, noteIds, folderName);
                    }

                    @Override
                    protected void onCancel() {
                        getLoaderManager().destroyLoader(2);
                    }

                    @Override
                    protected void onDismiss(boolean byConfirmTaken) {
                        mDialogFolderChooser = null;
                    }
                };
        mDialogFolderChooser.show();
    }


    /**
     * The folder is updated in memory before the background move, so the menu and the next query
     * already see the new folder.
     */
    private void moveCheckedItems(
            long objectFolderId, long[] noteIds, String objectFolderName) {
        mFolderId = objectFolderId;
        mWorkingNote.setFolderId(objectFolderId);
        EditFragNoteMoveTask task =
                new EditFragNoteMoveTask(this, noteIds, objectFolderId, objectFolderName);
        task.execute();
    }

    private static class EditFragNoteMoveTask extends PhoneHybridFragment.NoteMoveTask {
        private EditFragNoteMoveTask(
                DialogManagedFragment fragment,
                long[] noteInfos,
                long ObjectFolderId,
                String ObjectFolderName) {
            super(fragment, noteInfos, ObjectFolderId, ObjectFolderName);
        }

        /**
         * Folder 0 gets the moved-out message; any other folder is named in the toast.
         */
        @Override
        protected void showToast(Activity activity, int count) {
            String text =
                    iFolderId == 0L
                            ? activity.getString(R.string.format_move_note_out_folder)
                            : activity.getString(
                                    R.string.format_move_note_to_folder, iFolderName);

            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isOnSaveInstanceCalled(){
        return mIsOnSaveInstanceCalled;
    }

    /**
     * Closes any open toolbar panel before switching to view mode.
     */
    private void doneEdit() {
        mEditModeToolbarController.collapsePanel(null);
        updateActionMode(NoteEditor.ActionMode.VIEW, true);
    }

    /**
     * Called once a second while resumed; an unsaved note is skipped.
     */
    public void refreshAlertTime() {
        if (mWorkingNote != null && mWorkingNote.getNoteId() > 0) {
            getHeaderController().updateAlarm(mWorkingNote);
        }
    }
}
