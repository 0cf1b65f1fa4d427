/*
 * Hosts a WebView that runs a bundled mind-map/outline page and keeps one WorkingNote in step with
 * what the page reports. Intents or saved state pick a load task, and its result becomes
 * mWorkingNote. The page then receives that note's content on its first page-finished event, in
 * either the mind or the overview route. Page callbacks such as asyncSaveNote pass JSON to
 * updateWorkingText, which rewrites the note under a lock on the note. Saves go as messages to
 * WebViewBrainHandler and then to a single-thread executor, and destroy flushes them before the
 * executor shuts down. The class also handles keyboard insets, dual-screen broadcasts, folder
 * moves, image share and save, desktop widgets, and delete-then-go-back.
 */
package com.miui.notes.ui.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.miui.common.base.BaseActivity;
import com.miui.common.base.SafeBroadcastReceiver;
import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.HeightProvider;
import com.miui.common.tool.ImageUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import miui.util.async.Task;
import miui.util.async.TaskManager;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.ChooseFolderAdapter;
import com.miui.notes.controller.PasswordController;
import com.miui.notes.model.MindDataHelper;
import com.miui.notes.model.MindEntity;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.provider.Notes;
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.DataUtils;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.StatHelper;
import com.miui.notes.tool.TaskManagerUtils;
import com.miui.notes.tool.TempFileManager;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.notes.ui.EventController;
import com.miui.notes.ui.SnsEditActivity;
import com.miui.notes.ui.fragment.BaseFolderChooser;
import com.miui.notes.ui.fragment.DialogManagedFragment;
import com.miui.notes.ui.fragment.ViewNoteFolderChooser;
import com.miui.notes.ui.jsbridge.NotesScriptInterface;
import com.miui.notes.widget.NoteWidgetProvider_2x2;
import com.miui.notes.widget.NoteWidgetProvider_4x2;
import com.miui.notes.widget.NoteWidgetProvider_4x4;
import com.miui.richeditor.share.render.Render;
import com.miui.richeditor.util.ResourceParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.ProgressDialog;
import miuix.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works as a NoteSettingChangedListener, so the WorkingNote it loads reports widget changes back
 * through onWidgetChanged. Almost all state lives on the main thread; the only background writes
 * to the note are saves on mExecutorService and reads by the load tasks.
 */
public class WebBrainFragment extends DialogManagedFragment implements WorkingNote.NoteSettingChangedListener {
    public static final String TAG = "MindNoteTAG";
    /**
     * Message codes that WebViewBrainHandler switches on. Only CREATE_NEW_NOTE is acted on when
     * there is no working note; the other codes need a working note and a live executor.
     */
    private static final int MSG_CODE_CREATE_NEW_NOTE = 0;
    private static final int MSG_CODE_SYNC_SAVE_NOTE = 1;
    private static final int MSG_CODE_SYNC_SAVE_NOTE_AND_SHUTDOWN = 2;
    private static final int MSG_CODE_REFRESH_ALARM_TIME = 3;
    private static final int MSG_CODE_SHARE_MIND = 4;
    /**
     * Delay in milliseconds before the save queued by asyncSaveNote fires. asyncSaveNote only
     * queues one when none is pending, so edits inside this 5000 ms window all share a single
     * save.
     */
    private static final int FIX_SAVE_DURATION = 5000;
    /**
     * Request code passed to SnsEditActivity.launchActivity when a rendered mind image is shared.
     */
    private static final int REQUEST_CODE_AS_IMAGE = 2;
    private static final int REQUEST_CODE_WEIBO = 1;

    private WebView mWebView;
    /**
     * Latest page JSON after MindDataHelper.convertToOldFormatContent, stored by
     * updateWorkingText. hideNote and setThumbnail feed it back through the save path.
     */
    public String mJsonString;
    private String mTitle;
    /**
     * Value of the extra_create_mind extra; it is only handed to NotesScriptInterface, which the
     * page talks to.
     */
    private int mNoteType;
    private int mNavigationBarHeight;
    private Render mRender;
    private Runnable mPreviewCallBack;
    private boolean mIsFromPrivate;

    private NotesScriptInterface mNotesScriptInterface;
    protected WorkingNote mWorkingNote;
    private ProgressDialog mDialog;
    private LaunchSendActivityTask mShareGenerateTask;
    private SaveToGalleryTask mSaveToGalleryTask;
    private PasswordController mPasswordController;
    private boolean onViewMode;
    private boolean onEditMode;
    /**
     * Selects the page route: 0 loads the mind view and feeds content through getDataInMind, and
     * any other value uses #/overview and getDataInOverview. Defaults to 1 when the extra is
     * absent.
     */
    private int mLoadNoteType;
    /**
     * Route last applied by disableLandscape. It starts empty, so the first non-empty route always
     * sets an orientation request.
     */
    private String mLastCurrentPage = "";
    /**
     * Result of UIUtils.hasNavigationBar. When true, the animated inset path subtracts the
     * system-bar bottom inset from the IME height.
     */
    private boolean isFullScreen;
    protected BaseFolderChooser mDialogFolderChooser;
    protected LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Last seen Configuration.uiMode. The theme is pushed to the page only when a configuration
     * change brings a different value.
     */
    private int mUiMode = 16;
    /**
     * Created in onActivityCreated, so every method that posts or checks messages depends on that
     * callback having run first.
     */
    private Handler mHandler;

    /**
     * Static, and holds the fragment only through a WeakReference, so delayed messages such as the
     * 5 s save do not keep a destroyed fragment reachable.
     */
    private static class WebViewBrainHandler extends Handler{
        private WeakReference<WebBrainFragment> nFragment;

        private WebViewBrainHandler(WebBrainFragment fragment) {
            super();
            this.nFragment = new WeakReference<>(fragment);
        }

        /**
         * Overrides dispatchMessage instead of handleMessage, so super runs any posted Runnable or
         * callback first and this switch then runs for every message this handler dispatches.
         */
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            WebBrainFragment fragment = nFragment.get();
            if(fragment != null){
                switch (msg.what) {
                    case MSG_CODE_CREATE_NEW_NOTE:
                        fragment.executeCreateNewNoteTask();
                    default:
                        break;
                }
                // Save-related codes run only while a note exists and the executor is still
                // accepting work. After killSaveTaskAndSave or clearSaveTask shuts it down, these
                // messages are dropped.
                if (fragment != null && fragment.mWorkingNote != null &&
                        !fragment.mExecutorService.isShutdown()) {
                    switch (msg.what) {
                        case MSG_CODE_SYNC_SAVE_NOTE:
                            // The note is captured before queuing, so the background save locks
                            // the same object that updateWorkingText locks. Without that pairing,
                            // a save could read title, text and mind content halfway through an
                            // update.
                            final WorkingNote note = fragment.mWorkingNote;
                            fragment.mExecutorService.execute(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (note) {
                                        note.saveNote(true);
                                    }
                                }
                            });
                            break;
                        // Saves synchronously on the handler's thread, not on the executor, and
                        // removes the note from the store when it is empty. Then it shuts the
                        // executor so no later save message is accepted.
                        case MSG_CODE_SYNC_SAVE_NOTE_AND_SHUTDOWN:
                            if (fragment.mWorkingNote != null) {
                                fragment.mWorkingNote.saveNote(true);
                                if (fragment.mWorkingNote.isEmpty()) {
                                    NoteStore.deleteEmpty(fragment.mWorkingNote.getContext(), null);
                                }
                            }
                            fragment.mExecutorService.shutdown();
                            break;
                        case MSG_CODE_REFRESH_ALARM_TIME:
                            break;
                        // Reached 300 ms after shareMind. It reads mSharedBase64 at dispatch time,
                        // so the latest base64 set before the delay ends is the one shared, and an
                        // empty one launches nothing.
                        case MSG_CODE_SHARE_MIND:
                            Log.i(TAG, "intent share pic");
                            if (!TextUtils.isEmpty(fragment.mSharedBase64)) {
                                SnsEditActivity.launchActivity((BaseActivity) fragment.getActivity(),
                                        "asd", "", REQUEST_CODE_AS_IMAGE, 0, 0L, 0.0F,
                                        16, fragment.mSharedBase64);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Single-threaded, so background saves run one at a time in the order the handler queued them.
     */
    private ExecutorService mExecutorService = Utils.newDiscardPolicySingleThreadExecutor();
    private int mScreenType = 0;
    public boolean isFirstLoad = true;

    /**
     * Thumbnail value read from the stored MindEntity when the page first receives the note.
     */
    protected String mLastThumbnailSha1Digest = null;

    /**
     * After a password is set, only request type 5102 leads on to hideNote; any other request type
     * is ignored here.
     */
    private PasswordController.OnSetPasswordListener mOnSetPasswordListener =
            new PasswordController.SimpleOnSetPasswordListener() {
                @Override
                public void onSuccess(int requestType) {
                    if (requestType == 5102) {
                        hideNote();
                    }
                }
            };

    /**
     * Keeps the page hidden while locked. State 0 makes the WebView invisible and state 2 makes it
     * visible again, while other states leave visibility as it is. Auto-lock applies only to
     * hidden notes not opened from the private entry.
     */
    private PasswordController.LockStateListener mLockStateListener =
            new PasswordController.SimpleLockStateListener() {
                @Override
                public void onLockStateChanged(PasswordController controller, int currentState) {
                    super.onLockStateChanged(controller, currentState);
                    if (mWebView != null) {
                        if (currentState == 0) {
                            mWebView.setVisibility(View.INVISIBLE);
                        } else if (currentState == 2) {
                            mWebView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public boolean shouldAutoLock() {
                    return shouldConfirmPassword();
                }
            };

    /**
     * Replaces any running share render with a fresh LaunchSendActivityTask. The old one is
     * cancelled and its onPostExecute also checks identity, so only the newest task's file reaches
     * the gallery save.
     */
    Runnable mRendTask = new Runnable() {
        @Override
        public void run() {
            if (mRender == null) {
                Log.e(TAG, "mRender should not be null");
                return;
            }
            if (mShareGenerateTask != null) {
                mShareGenerateTask.cancel(true);
                mShareGenerateTask = null;
            }
            mShareGenerateTask = new LaunchSendActivityTask(WebBrainFragment.this);
            mShareGenerateTask.execute();
        }
    };

    /**
     * Watches the current note's row while a widget is being added, so the launcher's write
     * triggers WidgetUpdateTask.
     */
    protected NoteContentObserver mObserver = new NoteContentObserver();

    /**
     * Registers only while resumed and only for a saved note with a positive id. It observes that
     * single note URI without descendants. Called from sendToDesktop just before the size dialog.
     */
    protected void registerObserver() {
        if (!isResumed()) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null || mWorkingNote == null || mWorkingNote.getNoteId() <= 0) {
            return;
        }
        Uri uri = ContentUris.withAppendedId(Notes.Note.CONTENT_URI, mWorkingNote.getNoteId());
        activity.getContentResolver().registerContentObserver(uri, false, mObserver);
    }

    /**
     * Called from onPause and from applyWidgetResult, so observation ends after the first widget
     * result or when the screen leaves the foreground.
     */
    private void unregisterObserver() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.getContentResolver().unregisterContentObserver(mObserver);
        }
    }

    /**
     * Moves the note to folder -4 in memory and shows the hidden-note toast. The change is
     * persisted through the normal delayed save of the current JSON.
     */
    private void hideNote() {
        mWorkingNote.setFolderId(-4L);
        Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_hidden_edit, Toast.LENGTH_SHORT).show();
        asyncSaveNote(mJsonString);
    }

    /**
     * True only for a hidden note opened without the is_from_private extra; this drives the lock
     * listener's auto-lock.
     */
    private boolean shouldConfirmPassword() {
        return mWorkingNote != null && mWorkingNote.isHidden() && !mIsFromPrivate;
    }

    /**
     * PasswordController gets first claim on results; only results it does not consume reach the
     * default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPasswordController != null
                && mPasswordController.onActivityResult(requestCode, resultCode)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mindnote_webview_layout, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(TAG, "oncreate");
    }

    /**
     * Reads the launch extras, builds the keyboard-inset tracking for the running API level, and
     * configures and loads the page. The note comes from saved state or else from the intent.
     * Dual-screen broadcast listening starts last.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        mHandler = new WebViewBrainHandler(this);
        mWebView = getView().findViewById(R.id.web_view);
        mWebView.setBackgroundColor(getActivity().getResources().getColor(R.color.v12_mind_note_webview_background));
        mIsFromPrivate = getActivity().getIntent().getBooleanExtra("is_from_private", false);
        mNoteType = getActivity().getIntent().getIntExtra("extra_create_mind", 0);
        mLoadNoteType = getActivity().getIntent().getIntExtra("extra_mind_or_overview", 1);
        mTitle = getActivity().getIntent().getStringExtra("note_title");
        // Navigation bar height is the lower cutoff for keyboard heights, so an inset no taller
        // than the bar is treated as no keyboard.
        mNavigationBarHeight = UIUtils.getRealNavigationBarHeight(getActivity());

        isFullScreen = UIUtils.hasNavigationBar(getActivity());
        mPasswordController = new PasswordController(this, true);
        mPasswordController.setOnSetPasswordListener(mOnSetPasswordListener);
        mPasswordController.setLockSateListener(mLockStateListener);

        // On API 30 and above, heights come from WindowInsets and IME animations; below that,
        // HeightProvider measures them.
        if(isAboveAndroidR()){
            // DISPATCH_MODE_STOP keeps this insets animation from being dispatched to the
            // WebView's children.
            mWindowInsetAnimCallback = new WindowInsetsAnimation.Callback(WindowInsetsAnimation.Callback.DISPATCH_MODE_STOP) {

                @Override
                public void onPrepare(WindowInsetsAnimation animation) {
                    // The flag is left alone while the folder chooser is open, so the chooser's
                    // own keyboard does not pause or move the page padding.
                    if(mDialogFolderChooser == null){
                        mRWindowAnimStart = true;
                    }
                    super.onPrepare(animation);
                }
                @Override
                public WindowInsets onProgress(WindowInsets insets, List<WindowInsetsAnimation> runningAnimations) {
                    if(mDialogFolderChooser != null){
                        return insets;
                    }
                    Insets statusBarInsets = insets.getInsets(WindowInsets.Type.systemBars());
                    Insets inputMethodInsets = insets.getInsets(WindowInsets.Type.ime());
                    int rBottomHeight = inputMethodInsets.bottom;
                    if(isFullScreen){
                        rBottomHeight = inputMethodInsets.bottom - statusBarInsets.bottom;
                    }
                    if(rBottomHeight < 100 || rBottomHeight <= mNavigationBarHeight){
                        rBottomHeight = 0;
                    }
                    if(rBottomHeight > 1600){
                        return insets;
                    }
                    if(CompatUtils.invokeIsInMultiWindowMode(getActivity())){
                            updateViewPaddingBottom(1);
                    }else{
                            updateViewPaddingBottom(rBottomHeight);
                    }
                    Log.w(TAG, "R 上 onKeyboardHeightChanged:" + rBottomHeight);
                    return insets;
                }

                @Override
                public void onEnd(WindowInsetsAnimation animation) {
                    if(mDialogFolderChooser == null){
                        mRWindowAnimStart = false;
                    }
                    super.onEnd(animation);
                }
            };
            // Handles inset changes outside an animation. It always subtracts the system-bar
            // bottom, does nothing while mRWindowAnimStart is set, skips positive heights equal to
            // the last applied padding, and resets to 0 (1 in multi-window) when no keyboard
            // remains. It returns v.onApplyWindowInsets so the decor view still applies its
            // default handling.
            mWindowInsetCallback = new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    Insets statusBarInsets = insets.getInsets(WindowInsets.Type.systemBars());
                    Insets inputMethodInsets = insets.getInsets(WindowInsets.Type.ime());
                    int rBottomHeight = inputMethodInsets.bottom - statusBarInsets.bottom;
                    Log.d(TAG + ":KeyBoardAnimCallBack", "onApplyWindowInsets imeHeight = " + rBottomHeight);
                    if(!mRWindowAnimStart) {
                        if (rBottomHeight > 0) {
                            if (mLastViewPaddingBottom!=rBottomHeight){
                                updateViewPaddingBottom(rBottomHeight);
                            }
                        }else{
                            if(CompatUtils.invokeIsInMultiWindowMode(getActivity())){
                                updateViewPaddingBottom(1);
                            }else{
                                updateViewPaddingBottom(0);
                            }
                        }
                    }
                    return v.onApplyWindowInsets(insets);
                }
            };
            mWebView.setWindowInsetsAnimationCallback(mWindowInsetAnimCallback);
            // Set on the decor view, which is shared with the activity, and cleared again in
            // onDestroyView.
            getActivity().getWindow().getDecorView().setOnApplyWindowInsetsListener(mWindowInsetCallback);
        }else {
            // Same thresholds as the API 30 path: heights under 100 or no taller than the
            // navigation bar become 0, values over 1600 are ignored, and multi-window forces 1.
            // The view is unregistered in onDestroyView.
            mKeyboardHeightProviderBelowR = new HeightProvider(getActivity()).init();
            mKeyboardHeightProviderBelowR.registerView();
            mKeyboardHeightProviderBelowR.setHeightListener(new HeightProvider.HeightListener() {
                @Override
                public void onHeightChanged(int height) {
                    Log.w(TAG, "onKeyboardHeightChanged" + height + " mNavigationBarHeight: " + mNavigationBarHeight);
                    if(height < 100 || height <= mNavigationBarHeight){
                        height = 0;
                    }
                    if(height > 1600){
                        return;
                    }
                    if(CompatUtils.invokeIsInMultiWindowMode(getActivity())){
                        updateViewPaddingBottom(1);
                    }else{
                        updateViewPaddingBottom(height);
                    }
                }
            });
        }

        // JavaScript must be on for the note_interface bridge and for every javascript: URL this
        // class loads. Text zoom is fixed at 100 so system font scaling does not resize the page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Remote debugging of the page is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);//开启h5代码调试功能

        // Picks the bundled page route: the mind view for type 0, otherwise the #/overview route
        // of the same page.
        if (mLoadNoteType == 0) {
            mWebView.loadUrl("file:///android_asset/mindbuild/index.html");
        } else {
            mWebView.loadUrl("file:///android_asset/mindbuild/index.html" + "#/overview");
        }

        mWebView.setWebChromeClient(new WebChromeClient());
        mNotesScriptInterface = new NotesScriptInterface(this, mNoteType, mTitle);
        // The page reaches the Java side through the name note_interface; onDestroy and
        // asyncSaveNoteInstantlyIfNeeded detach the fragment from it.
        mWebView.addJavascriptInterface(mNotesScriptInterface, "note_interface");

        // A WorkingNote restored from saved state wins; only when none is restored is the
        // launching intent parsed.
        if (!handleInstanceState(savedInstanceState)) {
            handleIntent(getActivity().getIntent());
        }
        // Listens for three dual-screen actions on the local broadcast manager; the receiver is
        // removed in onDestroy.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miui.pcbridge.action.screenstate.request");
        filter.addAction("com.miui.pcbridge.action.screenstate.change");
        filter.addAction("com.miui.pcbridge.action.screenstate.contentsync");
        mLocalBroadcastManager.registerReceiver(mDualScreenEditReceiver, filter);
    }

    /**
     * Reloads the current note from the store by id after another screen changed it. The
     * ACTION_VIEW intent makes the load go through ViewNoteLoadTask, and event 4 is sent with the
     * id first.
     */
    private void updateNoteFromDualScreen() {
        long id = mWorkingNote.getNoteId();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(Intent.EXTRA_UID, id);
        EventController.getInstance().sendEvent(4, id);
        mLoadTask = new ViewNoteLoadTask(intent, mWorkingNote.getNoteId());
        mLoadTask.commit();
    }

    /**
     * Records the value so onApplyWindowInsets can skip repeats, then passes it to the page as a
     * float. For example, 780 becomes javascript:showOperationArea(780.0).
     */
    protected void updateViewPaddingBottom(int height) {
        mLastViewPaddingBottom = height;
        mWebView.loadUrl("javascript:showOperationArea(" + (float) height + ")");
    }

    /**
     * Broadcasts this screen's state with screen_id 0. The values used here are 0 for view mode, 1
     * for edit mode and 2 on pause.
     */
    protected void notifyEditUiState(int state) {
        Intent intent = new Intent();
        intent.setAction("com.miui.pcbridge.action.screenstate.change");
        intent.putExtra("screen_id", 0);
        intent.putExtra("screen_state", state);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    private boolean isInEditAction() {
        return onEditMode;
    }

    /**
     * Answers a state request from another screen with 1 while in edit mode and 0 otherwise.
     */
    protected void responseEditUiState() {
        if (isInEditAction()) {
            notifyEditUiState(1);
        } else {
            notifyEditUiState(0);
        }
    }

    private MyDualScreenEditReceiver mDualScreenEditReceiver = new MyDualScreenEditReceiver(this);

    /**
     * Reaches the fragment only through SafeBroadcastReceiver's reference. Every branch ignores
     * screen_id 0, which is the id this fragment sends, so its own local broadcasts do not trigger
     * it.
     */
    private static class MyDualScreenEditReceiver extends SafeBroadcastReceiver<WebBrainFragment> {
        public MyDualScreenEditReceiver(WebBrainFragment fragment) {
            super(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (hasReference()) {
                int screenId = intent.getExtras().getInt("screen_id", 0);
                if ("com.miui.pcbridge.action.screenstate.request".equals(intent.getAction())) {
                    if (screenId != 0) {
                        getWkObject().responseEditUiState();
                    }
                } else if ("com.miui.pcbridge.action.screenstate.change".equals(intent.getAction())) {
                    int state = intent.getExtras().getInt("screen_state", 0);
                    if (screenId != 0) {
                        switch (state) {
                            // Another screen entering edit mode (1) brings up the tip dialog.
                            // States 0 and 2 close it, and the field is cleared even when the
                            // fragment is detached and the dialog cannot be dismissed.
                            case 1:
                                getWkObject().showDualScreenEditTipDialog();
                                break;
                            case 2:
                            case 0:
                                if (getWkObject().mDualScreenEditTipDialog != null) {
                                    if (getWkObject().isAdded()) {
                                        getWkObject().mDualScreenEditTipDialog.dismiss();
                                    }
                                    getWkObject().mDualScreenEditTipDialog = null;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else if ("com.miui.pcbridge.action.screenstate.contentsync".equals(intent.getAction())) {
                    // A content-sync notice reloads only when its note_id matches this fragment's
                    // note. The -1 default never matches a valid id.
                    long id = intent.getExtras().getLong("note_id", -1);
                    if (screenId != 0 && id == getWkObject().getNoteId()) {
                        getWkObject().updateNoteFromDualScreen();
                    }
                }
            }
        }
    }

    private AlertDialog mDualScreenEditTipDialog = null;

    /**
     * Shows at most one tip dialog, and only while the fragment is attached. It cannot be
     * cancelled, so the user must choose. Continue only closes the dialog; Close finishes the host
     * activity.
     */
    protected void showDualScreenEditTipDialog() {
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
                getActivity().finish();

            }
        });
        mDualScreenEditTipDialog = builder.create();
        mDualScreenEditTipDialog.show();
    }

    /**
     * Pairs with lockDelay in onPause; resuming asks the controller to unlock.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPasswordController != null) {
            mPasswordController.unlock();
        }
    }

    /**
     * mScreenType starts at 0, so the first change always pushes the orientation to the page.
     * Navigation bar metrics are refreshed on every change because they feed the keyboard
     * thresholds.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mScreenType != newConfig.orientation) {
            mScreenType = newConfig.orientation;
            mWebView.loadUrl("javascript:forNoteSetOrientation('" + mScreenType + "')");
        }
        mNavigationBarHeight = UIUtils.getRealNavigationBarHeight(getActivity());
        isFullScreen = UIUtils.hasNavigationBar(getActivity());
        if (mUiMode != newConfig.uiMode) {
            mUiMode = newConfig.uiMode;
            String theme = DisplayUtils.isNightMode(getActivity()) ? "dark" : "light";
            mWebView.loadUrl("javascript:getThemeModeFromAndroid('" + theme + "')");
        }
        // FLAG_ALT_FOCUSABLE_IM is set in landscape and cleared in portrait; any other orientation
        // value leaves the flag as it was.
        if (mScreenType == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else if (mScreenType == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    public boolean isLandScape() {
        return mScreenType == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns true only when WorkingNote.loadNote rebuilt a note from the bundle; that note is
     * installed without parsing the intent.
     */
    protected boolean handleInstanceState(Bundle savedInstanceState) {
        WorkingNote workingNote = WorkingNote.loadNote(savedInstanceState);
        if (workingNote != null) {
            setWorkingNote(workingNote, false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only for note id -2 with content does this flush a pending delayed save before state is
     * saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mWorkingNote != null && mWorkingNote.getNoteId() == -2L) {
            if (!mWorkingNote.isEmpty()) {
                saveNoteInstantlyIfNeeded();
            }
        }
    }

    /**
     * Resets the current note and cancels any load in flight before starting a new one, so a stale
     * load cannot overwrite the new intent's result. Extras are read again because a new intent
     * may differ from the launching one. Actions other than the three handled are ignored.
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        mWorkingNote = null;
        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
        }
        mIsFromPrivate = intent.getBooleanExtra("is_from_private", false);
        mNoteType = intent.getIntExtra("extra_create_mind", 0);
        mLoadNoteType = intent.getIntExtra("extra_mind_or_overview", 1);
        mTitle = intent.getStringExtra("note_title");
        final String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            handleViewIntent(intent);
        } else if ("com.miui.notes.action.MIND".equals(action)) {
            handleEditIntent(intent);
        } else if ("gesture".equals(action)) {
            handleGestureIntent(intent, getActivity());
        }
    }

    /**
     * Needs a positive id; otherwise nothing loads and false is returned.
     */
    protected boolean handleViewIntent(Intent intent) {
        long id = getExtraNoteId(intent);
        if (id <= 0) {
            Log.w(TAG, "Miss note id when parse intent");
            return false;
        }
        mLoadTask = new ViewNoteLoadTask(intent, id);
        mLoadTask.commit();
        return true;
    }

    /**
     * Prefers the EXTRA_UID extra and falls back to the data URI only when the extra is missing or
     * not positive. The URI must have authority "notes"; its last path segment is parsed, so a
     * trailing segment 42 gives 42. A parse failure is logged and leaves 0.
     */
    private long getExtraNoteId(Intent intent) {
        long id = intent.getLongExtra(Intent.EXTRA_UID, 0);
        if (id <= 0) {
            Uri uri = intent.getData();
            if (uri != null && "notes".equals(uri.getAuthority())) {
                try {
                    id = ContentUris.parseId(uri);
                } catch (UnsupportedOperationException e) {
                    Log.e(TAG, "Fail to parse note id from uri: " + uri.toString(), e);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Fail to parse note id from uri: " + uri.toString(), e);
                }
            } else {
                Log.e(TAG, "Invalid data uri: " + (uri != null ? uri.toString() : null));
            }
        }
        return id;
    }

    public String mThumbnailBase64;
    public String mSharedBase64;

    /**
     * Delays the share by 300 ms through the handler. A second call inside that window overwrites
     * the base64 and queues another message.
     */
    public void shareMind(String getBase64ImageToJS) {
        this.mSharedBase64 = getBase64ImageToJS;
        mHandler.sendEmptyMessageDelayed(MSG_CODE_SHARE_MIND, 300);

    }

    /**
     * Cancels and replaces any gallery copy already running, so SaveToGalleryTask's identity
     * checks apply only the newest result.
     */
    private void doSaveToGallery(File file) {
        if (mSaveToGalleryTask != null) {
            mSaveToGalleryTask.cancel(true);
            mSaveToGalleryTask = null;
        }
        mSaveToGalleryTask = new SaveToGalleryTask(this);
        mSaveToGalleryTask.execute(file);
    }

    /**
     * Re-runs updateWorkingText on the last stored JSON so the working note is rewritten after the
     * thumbnail changes.
     */
    public void setThumbnail(final String base64) {
        Log.d(TAG, "  set thumbnail ");
        mThumbnailBase64 = base64;
        updateWorkingText(mJsonString);
    }

    /**
     * Detaches the fragment from the script interface so page callbacks no longer reach it.
     * Unregistering is wrapped because the receiver may already be gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mNotesScriptInterface.setFragmentNull();
        try {
            mLocalBroadcastManager.unregisterReceiver(mDualScreenEditReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLocalBroadcastManager = null;
    }
    /**
     * Asks the page to push its data one last time, removes every inset hook installed in
     * onActivityCreated, destroys the password controller, and then flushes or drops pending
     * saves.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PermissionUtils.releaseListeners();
        Log.w(TAG, "onDestroy");
        mWebView.loadUrl("javascript:saveData()");
        if (isAboveAndroidR()){
            mWindowInsetAnimCallback = null;
            mWindowInsetCallback = null;
            mWebView.setWindowInsetsAnimationCallback(null);
            getActivity().getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        }else {
            mKeyboardHeightProviderBelowR.unRegisterView();
        }
        if (mPasswordController != null) {
            mPasswordController.destroy();
        }
        killSaveTaskAndSave();
    }

    /**
     * Returns true to consume Back while the folder chooser is open, closing the chooser instead
     * of the screen.
     */
    public boolean onBackPressed() {
        if (mDialogFolderChooser != null) {
            mDialogFolderChooser.cancel();
            return true;
        }
        return false;
    }

    /**
     * The Handler is built with the fragment, so onChange runs on that thread's looper. Every
     * change to the observed note row starts a widget lookup.
     */
    private class NoteContentObserver extends ContentObserver {
        public NoteContentObserver() {
            super(new android.os.Handler());
        }

        @Override
        public void onChange(boolean selfchange) {
            if (mWorkingNote != null && mWorkingNote.getNoteId() > 0) {
                new WidgetUpdateTask(WebBrainFragment.this, mWorkingNote.getNoteId()).execute();
            }
        }
    }

    /**
     * Installs a loaded note: it becomes the settings listener and is tagged as a mind note, and
     * the lock is re-evaluated. Hidden notes get FLAG_SECURE, which blocks screenshots and
     * insecure display of the window. A new WebViewClient is installed, so the content is pushed
     * on the next page-finished event.
     */
    private void setWorkingNote(WorkingNote workingNote, boolean isFromNewIntent) {
        mWorkingNote = workingNote;
        mWorkingNote.setOnSettingStatusChangedListener(this);
        mWorkingNote.setWorkingNoteType("mind");
        if (mPasswordController != null) {
            mPasswordController.lock();
            mPasswordController.unlock();
        }

        if (mWorkingNote.isHidden()) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            boolean isFirstEnter = true;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "parseResult    isFirstEnter" + isFirstEnter + "  mWorkingNote" + (mWorkingNote != null));
                // isFirstEnter belongs to this client instance, so each note installed by
                // setWorkingNote is handed to the page once. Later page loads do not push it
                // again.
                if (isFirstEnter && mWorkingNote != null && getActivity() != null) {  // 刚进入的时候调用一次

                    String content = mWorkingNote.getWorkingMindContent();
                    if (!TextUtils.isEmpty(content)) {
                        boolean isCorrectFormat = MindDataHelper.isCorrectFormatContent(content);
                        // Skips the first 15 characters of the stored mind content and parses the
                        // rest as a MindEntity, which holds the page JSON and the thumbnail value.
                        MindEntity entity = new Gson().fromJson(content.substring(15), MindEntity.class);
                        content = entity.getContent();
                        mLastThumbnailSha1Digest = entity.getThumbnail();
                        // Content stored in the older layout is converted before the page sees it;
                        // the format check runs on the full stored string.
                        if (!isCorrectFormat) {
                            content = MindDataHelper.convertToCorrectFormatContent(content);
                        }
                        String currentPage = "";
                        try {
                            // A missing currentPage key or bad JSON leaves currentPage empty,
                            // which skips disableLandscape below.
                            JSONObject jsonObject = new JSONObject(content);
                            currentPage = jsonObject.getString("currentPage");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The mind route gets the JSON as a script literal and the device's
                        // current orientation. All other cases use the overview function, and the
                        // page is told portrait.
                        if (!TextUtils.isEmpty(content) && mLoadNoteType == 0) {
                            Log.i(TAG, "刚进入传给前端脑图的非空值");
                            mWebView.evaluateJavascript("javascript:getDataInMind(" + content + ")", null);
                            int screenOriType = getActivity().getResources().getConfiguration().orientation;
                            if (screenOriType == Configuration.ORIENTATION_LANDSCAPE) {
                                mWebView.loadUrl("javascript:forNoteSetOrientation('" + Configuration.ORIENTATION_LANDSCAPE + "')");
                            } else if (screenOriType == Configuration.ORIENTATION_PORTRAIT) {
                                mWebView.loadUrl("javascript:forNoteSetOrientation('" + Configuration.ORIENTATION_PORTRAIT + "')");
                            }
                        } else {
                            Log.i(TAG, "刚进入传给前端大纲的非空值");
                            mWebView.evaluateJavascript("javascript:getDataInOverview(" + content + ")", null);
                            mWebView.loadUrl("javascript:forNoteSetOrientation('" + Configuration.ORIENTATION_PORTRAIT + "')");
                        }
                        Log.e(TAG, "enter load  " + currentPage);
                        if (!TextUtils.isEmpty(currentPage)) {
                            disableLandscape(currentPage);
                        }
                    } else {  // 创建一条新的 传递空值给前端
                        // No stored content means a new note, so the page gets its init call with
                        // no data. The overview route is locked to portrait at once.
                        if (mLoadNoteType == 0) {
                            Log.i(TAG, "   刚进入传给前端空值");
                            mWebView.loadUrl("javascript:getDataInMind()");
                        } else {
                            Log.i(TAG, "   刚进入传给前端空值");
                            mWebView.loadUrl("javascript:getDataInOverview()");
                            disableLandscape("/overview");
                        }
                    }
                    // Builds a resource-folder style tag from the default locale; English in the
                    // US gives "values-en-rUS".
                    String languageType = "values-" + Locale.getDefault().getLanguage() + "-r" + Locale.getDefault().getCountry();
                    Log.w(TAG, "javascript:changeLanguage" + languageType);
                    mWebView.loadUrl("javascript:changeLanguage('" + languageType + "')");
                    // In multi-window mode the page starts with bottom padding 1, matching the
                    // inset paths.
                    if(CompatUtils.invokeIsInMultiWindowMode(getActivity())){
                        updateViewPaddingBottom(1);
                    }
                    isFirstEnter = false;
                }
            }
        });
    }

    private NoteLoadTask mLoadTask;

    /**
     * The load is wrapped in a Runnable. With is_pending true it waits until a CREATE_NEW_NOTE
     * message runs executeCreateNewNoteTask; otherwise it runs at once and is cleared.
     */
    protected void handleEditIntent(Intent intent) {
        final boolean pending = intent.getBooleanExtra("is_pending", false);
        final Intent fintent = intent;
        mPendingEditIntentTask = new Runnable() {
            @Override
            public void run() {
                mLoadTask = new EditNoteLoadTask(fintent, getActivity());
                mLoadTask.commit();
            }
        };
        if (pending) {
            return;
        } else if (mPendingEditIntentTask != null) {
            mPendingEditIntentTask.run();
            mPendingEditIntentTask = null;
        }
    }

    /**
     * Starts a GestureNoteLoadTask; deleteAndLoad reaches this path through onNewWebIntent.
     */
    protected boolean handleGestureIntent(Intent intent, Context context) {
        mLoadTask = new GestureNoteLoadTask(intent, context);
        mLoadTask.commit();
        return true;
    }

    /**
     * Turns page JSON into working-note fields under the note's lock. mJsonString gets the
     * old-format conversion, while the fields are read from the JSON as given. The root flag is
     * true for an empty currentPage or "/mind", so "/overview" gives false.
     */
    public void updateWorkingText(String jsonString) {
        mJsonString = MindDataHelper.convertToOldFormatContent(jsonString);
        if (!TextUtils.isEmpty(mJsonString)) {
            String currentPage = null, title = null;
            boolean isAboutRootPage = true;  //是否在主页上
            String userInput = "";
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String getBase64ImageToJS = mThumbnailBase64;
                currentPage = jsonObject.getString("currentPage");
                isAboutRootPage = TextUtils.isEmpty(currentPage) || currentPage.equals("/mind");
                userInput = jsonObject.optString("userInput");
                String data = jsonObject.getString("data");
                JSONObject dataJson = new JSONObject(data);
                title = dataJson.getString("label");
                JSONArray children = dataJson.getJSONArray("children");
                // A mind with no children and no label counts as empty. Title, text and plain text
                // are cleared, but the content is still stored with an empty title so the page
                // state survives.
                if (children.length() == 0 && TextUtils.isEmpty(title)) {
                    Log.i(TAG, "内容为空不保存");
                    if (mWorkingNote != null) {
                        MindEntity mindEntity = new MindEntity(isAboutRootPage, TextUtils.isEmpty(title) ? "" : title, mJsonString, "");
                        synchronized (mWorkingNote) {
                            mWorkingNote.setWorkingTitle("");
                            mWorkingNote.setWorkingText("");
                            mWorkingNote.setWorkingMindContent(mindEntity.toNoteContent());
                            mWorkingNote.setWorkingMindPlainText("");
                        }
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "(mWorkingNote != null)" + (mWorkingNote != null));
            if (mWorkingNote != null) {
                MindEntity mindEntity = new MindEntity(isAboutRootPage, TextUtils.isEmpty(title) ? "" : title, mJsonString, "");
                synchronized (mWorkingNote) {
                    mWorkingNote.setWorkingTitle(title);
                    // The note's text is a fixed hint string, and the page's userInput is kept as
                    // the mind plain text.
                    mWorkingNote.setWorkingText(NoteApp.getInstance().getResources().getString(R.string.note_invalid_mindnote_hint));
                    mWorkingNote.setWorkingMindPlainText(userInput);
                    mWorkingNote.setWorkingMindContent(mindEntity.toNoteContent());
                }
            }
        }
    }

    /**
     * Runs the folder query on the handler. The selection leaves out the note's current folder, so
     * folder 7 gives "_id <> 7". Results arrive in NoteLoaderCallbacks.
     */
    public void startQueryFolder() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String selection = "_id <> " + mWorkingNote.getFolderId(); //避免重复选择以前的文件夹
                FolderStore.query(WebBrainFragment.this.getLoaderManager(), 0, 2, new NoteLoaderCallbacks(), selection);
            }
        });
    }

    /**
     * Acts only when the route differs from the last one. "/overview" locks the activity to
     * portrait, and any other route releases it to unspecified.
     */
    public void disableLandscape(String currentPage) {
        if (!mLastCurrentPage.equals(currentPage)) {
            if (currentPage.equals("/overview")) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            mLastCurrentPage = currentPage;
        }
    }

    /**
     * Opens the chooser only for loader id 2 with a non-null cursor; other loads and resets are
     * ignored.
     */
    public class NoteLoaderCallbacks extends CursorLoaderBuilder.DefaultLoaderCallbacks {
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            if (loader.getId() == 2 && cursor != null) {
                showFolderChooser(cursor);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    /**
     * The rows are copied into a static cursor before destroyLoader(2) releases the loader's
     * cursor. The chooser gets that copy and a single-element id array for the current note.
     * onDismiss clears mDialogFolderChooser so Back returns to normal handling.
     */
    private void showFolderChooser(Cursor cursor) {
        Cursor newCursor = ChooseFolderAdapter.getStaticCursor(cursor);
        getLoaderManager().destroyLoader(2);

        long ids[] = {getNoteId()};
        mDialogFolderChooser = new ViewNoteFolderChooser(this, newCursor, mWorkingNote.getFolderId(), ids, 100) {//选择目标文件夹时候的返回listener 对应的dialog

            @Override
            protected void onFolderChoose(long folderId, long[] ids, String folderName) {
                moveCheckedItems(folderId, ids, folderName);
            }

            @Override
            protected void onCancel() {
                getLoaderManager().destroyLoader(2);

            }

            @Override
            protected void onDismiss(boolean canceled) {
                mDialogFolderChooser = null;
            }
        };
        mDialogFolderChooser.show();
    }

    /**
     * Updates the folder id in memory before the store move, so a save queued afterwards carries
     * the new folder.
     */
    private void moveCheckedItems(long folderId, long[] ids, String folderName) {
        mWorkingNote.setFolderId(folderId);
        new EditFragNoteMoveTask(this, ids, folderId, folderName).execute();
    }

    /**
     * Moves the given ids in the background through NoteStore.move. It returns null once the
     * activity is gone, which also suppresses the toast.
     */
    private static class EditFragNoteMoveTask extends AsyncTask<Void, Integer, Integer> { //将便签移动到其他文件夹

        private WeakReference<WebBrainFragment> iActivityRef;
        private long mFolderId;
        private String mFolderName;
        private long[] mIds;

        private EditFragNoteMoveTask(WebBrainFragment activity, long[] ids, long folderId, String folderName) {
            iActivityRef = new WeakReference<>(activity);
            mFolderName = folderName;
            mIds = ids;
            mFolderId = folderId;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            WebBrainFragment fragment = iActivityRef != null ? iActivityRef.get() : null;
            Activity activity = fragment != null ? fragment.getActivity() : null;
            if (activity == null) {
                return null;
            }
            return NoteStore.move(activity, mIds, mFolderId);
        }


        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            WebBrainFragment fragment = iActivityRef != null ? iActivityRef.get() : null;
            Activity activity = fragment != null ? fragment.getActivity() : null;
            if (result != null && activity != null) {
                showToast(activity, result);
            }
        }

        protected void showToast(Activity activity, int count) {
            // Folder 0 uses the moved-out message; every other folder names the target in the
            // toast.
            if (mFolderId == 0L) {
                Toast.makeText(activity, activity.getString(R.string.format_move_note_out_folder),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, activity.getString(R.string.format_move_note_to_folder, mFolderName),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks attachment, then shows the progress dialog on the UI thread so this can be called
     * from any thread.
     */
    public void showSaveToGalleryDialog() {
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(getActivity().getResources().getString(R.string.dlg_info_save_to_gallery_message));
            }
        });
    }

    public void showShareDialog() {
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(getActivity().getResources().getString(R.string.dlg_info_creating_message));
            }
        });
    }

    /**
     * Before the new permission style's consent is accepted, the consent dialog comes first and
     * then the storage request. Rejecting consent does nothing; rejecting storage shows a toast.
     * Otherwise only the storage request runs. Acceptance leads to savePicToGallery.
     */
    public void checkPermissionSavePicToGallery(final String base64) {
        if (PermissionUtils.supportNewPermissionStyle() && !PreferenceUtils.isCTAAccepted()) {
            PermissionUtils.showCtaDialogWithCallback(getActivity(), new PermissionUtils.AcceptListener() {
                @Override
                public void accept() {
                    PermissionUtils.requestOnStoragePermission(getActivity(), null, new PermissionUtils.AcceptListener() {
                        @Override
                        public void accept() {
                            savePicToGallery(base64);
                        }

                        @Override
                        public void reject() {
                            Toast.makeText(getActivity(), R.string.toast_refuse_to_use_external_storage, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void reject() {
                }
            });
        } else {
            PermissionUtils.requestOnStoragePermission(getActivity(), null, new PermissionUtils.AcceptListener() {
                @Override
                public void accept() {
                    savePicToGallery(base64);
                }

                @Override
                public void reject() {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_use_external_storage, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Same two-step flow as the gallery check, ending in shareMind instead of savePicToGallery.
     */
    public void checkPermissionShareMind(final String base64) {
        if (PermissionUtils.supportNewPermissionStyle() && !PreferenceUtils.isCTAAccepted()) {
            PermissionUtils.showCtaDialogWithCallback(getActivity(), new PermissionUtils.AcceptListener() {
                @Override
                public void accept() {
                    PermissionUtils.requestOnStoragePermission(getActivity(), null, new PermissionUtils.AcceptListener() {
                        @Override
                        public void accept() {
                            shareMind(base64);
                        }

                        @Override
                        public void reject() {
                            Toast.makeText(getActivity(), R.string.toast_refuse_to_use_external_storage, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void reject() {
                }
            });
        } else {
            PermissionUtils.requestOnStoragePermission(getActivity(), null, new PermissionUtils.AcceptListener() {
                @Override
                public void accept() {
                    shareMind(base64);
                }

                @Override
                public void reject() {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_use_external_storage, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Decodes and inserts the image 300 ms later on the handler's thread. insertImage returns null
     * when the image could not be stored, which selects the failure toast. The progress dialog is
     * dismissed in both cases.
     */
    public void savePicToGallery(final String base64) {
        mPreviewCallBack = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = ImageUtils.base64ToBitmap2(base64);
                String inserted = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                        bitmap, "IMG_" + System.currentTimeMillis(), null);
                // insertImage returns null when the image could not be stored
                Uri path = inserted != null ? Uri.parse(inserted) : null;
                if (path != null) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.save_to_gallery_success_message),
                            Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.save_to_gallery_failure_message),
                            Toast.LENGTH_SHORT).show();
                }
                dismissProgressDialog();
            }
        };
        mHandler.postDelayed(mPreviewCallBack, 300);
    }

    /**
     * Only one progress dialog at a time. Cancelling it stops any share render and finishes the
     * activity; outside touches do not dismiss it.
     */
    private void showProgressDialog(String message) {
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDialog = new ProgressDialog(getActivity());
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mShareGenerateTask != null) {
                    mShareGenerateTask.cancel(true);
                }
                getActivity().finish();
            }
        });
        mDialog.setMessage(message);
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * When the fragment is detached the reference is only dropped, without calling dismiss.
     * Otherwise dismissal runs on the UI thread.
     */
    public void dismissProgressDialog() {
        if (!isAdded()) {
            if (mDialog != null) {
                mDialog = null;
            }
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
    }

    /**
     * Renders mRender into a temp JPEG in the background and hands it to the gallery copy. A
     * cancelled task or one replaced through mShareGenerateTask applies nothing.
     */
    static class LaunchSendActivityTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<WebBrainFragment> iFragmentRef;
        private File iShareFile;
        private Uri iPreviewUri;
        private String TAG = "LaunchSendActivityTask";

        public LaunchSendActivityTask(WebBrainFragment fragment) {
            iFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (this.isCancelled()) {
                Log.i(TAG, "isCancelled, return.");
                return null;
            }

            iShareFile = getShareFile();
            if (iShareFile != null) {
                iPreviewUri = Uri.fromFile(iShareFile);
            } else {
                Log.e(TAG, "Fail to get preview file");
            }
            return null;
        }

        /**
         * Returns null when the temp file cannot be created, when the fragment is gone, or when
         * rendering fails. A written file is made readable and writable by everyone, not only its
         * owner.
         */
        private File getShareFile() {
            File shareFile = TempFileManager.getInstance().createFile("share", ".jpg");
            if (shareFile == null) {
                Log.e(TAG, "Fail to getShareFile, shareFile is null");
                return null;
            }
            if (iFragmentRef.get() != null) {
                if (iFragmentRef.get().mRender.saveToFile(shareFile)) {
                    shareFile.setReadable(true, false);
                    shareFile.setWritable(true, false);
                    return shareFile;
                } else {
                    Log.e(TAG, "Fail to getShareFile, saveToFile failed");
                    return null;
                }
            } else {
                Log.e(TAG, "Fail to getShareFile, wk is null failed");
                return null;
            }

        }

        /**
         * Clears the fragment's task field and dialog only if this task is still the current one,
         * so a newer task's dialog stays up.
         */
        @Override
        protected void onCancelled() {
            WebBrainFragment fragment = iFragmentRef.get();
            if (fragment != null && fragment.mShareGenerateTask == this) {
                fragment.mShareGenerateTask = null;
                fragment.dismissProgressDialog();
            }
            super.onCancelled();
        }

        /**
         * A null preview URI is only logged; the gallery copy is still requested with the file,
         * which may be null.
         */
        @Override
        protected void onPostExecute(Void result) {
            WebBrainFragment fragment = iFragmentRef.get();
            if (fragment != null) {
                if (fragment.mShareGenerateTask != this) {
                    Log.w(TAG, "task has changed, don't apply result");
                    return;
                }
                fragment.mShareGenerateTask = null;
                fragment.dismissProgressDialog();
                fragment.checkPermissionAndSaveToGallery(iShareFile);
                if (iPreviewUri == null) {
                    Log.e(TAG, "Fail to get preview file");
                }
            }
        }

    }

    /**
     * Copies a rendered file into a new JPEG file from Utils.obtainJpgFile and asks the media
     * scanner to index it. The constructor needs the fragment attached, because it takes the
     * application context from its activity.
     */
    static class SaveToGalleryTask extends AsyncTask<File, Void, String> {

        private WeakReference<WebBrainFragment> iFragmentRef;
        private Context iContext;

        public SaveToGalleryTask(WebBrainFragment fragment) {
            iFragmentRef = new WeakReference<>(fragment);
            iContext = iFragmentRef.get().getActivity().getApplicationContext();
        }

        @Override
        protected String doInBackground(File... params) {
            // A missing parameter, a missing source file, or no destination file returns null,
            // which leads to the failure toast.
            if (params == null || params.length < 1 || params[0] == null) {
                return null;
            }

            File srcFile = params[0];
            if (!srcFile.exists()) {
                return null;
            }

            File dstFile = Utils.obtainJpgFile(iContext);
            if (srcFile != null && dstFile != null) {


                FileInputStream in = null;
                FileOutputStream out = null;

                try {
                    in = new FileInputStream(srcFile);
                    out = new FileOutputStream(dstFile);

                    // Copies 1 KB at a time until read returns -1. Any open or read/write error
                    // returns null, and both streams are closed in finally.
                    byte[] buf = new byte[1024];

                    int len;

                    while ((len = in.read(buf)) != -1) {

                        out.write(buf, 0, len);

                    }
                } catch (FileNotFoundException fe) {
                    fe.printStackTrace();
                    return null;
                } catch (IOException fe) {
                    fe.printStackTrace();
                    return null;
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                MediaScannerConnection.scanFile(iContext, new String[]{dstFile
                                .toString()},
                        null, new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                                Log.i(TAG, "Scanned " + path + " completely.");

                            }

                        });

                return dstFile.getAbsolutePath();
            } else {
                return null;
            }
        }

        /**
         * After 500 ms shows a saving toast, but only if this task is still current and the
         * activity is not finishing.
         */
        @Override
        protected void onPreExecute() {
            WebBrainFragment fragment = iFragmentRef.get();
            if (fragment != null) {
                fragment.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WebBrainFragment fragment = iFragmentRef.get();
                        if (fragment != null && fragment.mSaveToGalleryTask == SaveToGalleryTask.this
                                && !fragment.getActivity().isFinishing()) {
                            Toast.makeText(fragment.getActivity(), fragment.getResources()
                                            .getString(R.string.dlg_info_save_to_gallery_message),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 500);
            }
        }

        /**
         * Ignores results once a newer task replaced this one. Success dismisses the progress
         * dialog and opens the gallery from a post on the fragment's view; failure only shows a
         * toast.
         */
        @Override
        protected void onPostExecute(String result) {
            WebBrainFragment fragment = iFragmentRef.get();
            if(fragment == null){
                return;
            }
            if (fragment != null && fragment.mSaveToGalleryTask != this) {
                Log.w(TAG, "Task has changed, don't apply result");
                return;
            }
            fragment.mSaveToGalleryTask = null;
            if(result == null){
                Toast.makeText(fragment.getActivity(), fragment.getResources()
                                .getString(R.string.save_to_gallery_failure_message),
                        Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(fragment.getActivity(), fragment.getResources()
                                .getString(R.string.save_to_gallery_success_message),
                        Toast.LENGTH_SHORT).show();
                fragment.getView().post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.dismissProgressDialog();
                        ExternalAppUtils.openGallery(fragment.getActivity());
                    }
                });
            }
        }

    }

    /**
     * Posts doSaveToGallery to the handler so the task starts from the handler's thread.
     */
    private void checkPermissionAndSaveToGallery(final File file){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                doSaveToGallery(file);
            }
        });
    }
    /**
     * Only results for request code 4 go to PermissionUtils.processOnStoragePermission; any other
     * code is ignored here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == 4) {
            PermissionUtils.processOnStoragePermission(getActivity(), permissions, grantResults);
        }
    }

    /**
     * Builds the confirmation on the UI thread; only the delete button goes on to deleteAndLoad.
     */
    public void requestDeleteNote() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.alert_title_delete);
                builder.setMessage(R.string.alert_message_delete_note);
                builder.setPositiveButton(R.string.menu_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAndLoad();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
            }
        });
    }

    /**
     * An id of 0 or less has nothing stored to delete: pending saves are dropped, success is
     * reported, and the screen goes back. Otherwise a "gesture" intent carries the id, folder and
     * a date picked by the sort preference, and goes through onNewWebIntent. Sort value 1 sends
     * the modified date; any other value sends the created date.
     */
    private void deleteAndLoad() {
        AudioUtils.playDeleteRingtone();
        long noteId = getNoteId();
        if (noteId <= 0) {
            Log.e(TAG, "deleteAndLoad: invalid note id " + noteId);
            clearSaveTask();
            Toast.makeText(getActivity(), R.string.toast_notes_delete_success, Toast.LENGTH_SHORT).show();
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return;
        }
        Intent intent = new Intent("gesture");
        intent.putExtra(Intent.EXTRA_UID, noteId);
        intent.putExtra("extra_touch_delete", true);
        intent.putExtra("extra_folder_id", mWorkingNote.getFolderId());
        if (PreferenceUtils.getNoteSortWay(getActivity(), 1) == 1) {
            intent.putExtra("extra_date", mWorkingNote.getModifiedDate());
        } else {
            intent.putExtra("extra_date", mWorkingNote.getCreatedDate());
        }
        onNewWebIntent(intent);
    }

    /**
     * Does nothing once the activity is finishing. The intent becomes the activity's intent, a
     * pending delayed save is flushed, and only then is the new intent handled, so the old note's
     * changes are written before it is replaced.
     */
    public void onNewWebIntent(Intent intent) {
        if (getActivity().isFinishing()) {
            return;
        }
        boolean isHidden = intent.getBooleanExtra("com.miui.notes.is_hidden", false);
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && mWorkingNote != null && !isHidden) {
            getExtraNoteId(intent);
        }
        getActivity().setIntent(intent);
        saveNoteInstantlyIfNeeded();
        handleIntent(intent);
    }

    /**
     * Loads a note on the task manager's worker. doLoad tries the store first and falls back to
     * parseWorkingNote. onResult applies a result only while this task is still mLoadTask, so a
     * cancelled or replaced load is ignored.
     */
    abstract class NoteLoadTask extends Task<WorkingNote> {
        Intent intent;

        NoteLoadTask(Intent intent) {
            this.intent = intent;
        }

        protected abstract WorkingNote loadWorkingNote();

        protected abstract WorkingNote parseWorkingNote();

        /**
         * A note built by parseWorkingNote is saved at once so it gets a store id before the UI
         * uses it.
         */
        @Override
        public WorkingNote doLoad() {
            WorkingNote workingNote = loadWorkingNote();
            if (workingNote == null || isWorkingNoteIdInvalid(workingNote.getNoteId())) {
                workingNote = parseWorkingNote();
                if (workingNote != null) {
                    workingNote.saveNote(true);
                }
            }
            return workingNote;
        }

        @Override
        public void onPrepare(TaskManager manager) {
        }

        /**
         * An exception is treated as a null result, which goes down updateUI's failure path.
         */
        @Override
        public void onException(TaskManager manager, Exception exception) {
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

        /**
         * Fails on null, on an invalid id, or on folder -3. Failure sends event 3 and leaves the
         * current note untouched.
         */
        protected void updateUI(WorkingNote workingNote) {
            if (workingNote == null || isWorkingNoteIdInvalid(workingNote.getNoteId()) ||
                    workingNote.getFolderId() == -3L) {
                Log.w(TAG, "Fail to load note");
                EventController.getInstance().sendEvent(3);
                return;
            }
            setWorkingNote(workingNote, "com.miui.notes.action.MIND".equals(intent.getAction()));
        }

        public void commit() {
            TaskManagerUtils.getTaskManager().add(this);
        }
    }

    /**
     * Opens an existing call note or a new empty note. Unlike the base doLoad, a newly created
     * note is not saved here, so it stays unsaved until a save path runs.
     */
    class EditNoteLoadTask extends NoteLoadTask {
        long folderId;
        boolean createNew;
        String phoneNumber;
        long callDate;
        int widgetId;
        int widgetType;
        int bgResId;
        Context mContext;


        EditNoteLoadTask(Intent intent, Context context) {
            super(intent);
            mContext = context;
            initialize();
        }

        /**
         * A call record whose number formats to an empty string drops both fields. For example,
         * call_date 1000 with a blank number leaves phoneNumber null and callDate 0, so no
         * call-note lookup is made.
         */
        private void initialize() {
            final Intent intent = this.intent;
            folderId = intent.getLongExtra("com.miui.notes.folder_id", 0L);
            widgetId = intent.getIntExtra("com.miui.notes.widget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
            widgetType = intent.getIntExtra("com.miui.notes.widget_type", -1);
            bgResId = intent.getIntExtra("com.miui.notes.background_color_id", ResourceParser.getDefaultBgId(mContext));
            phoneNumber = TextProcessUtils.formatPhoneNum(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
            callDate = intent.getLongExtra("com.miui.notes.call_date", 0);
            if (callDate != 0 && phoneNumber != null && TextUtils.isEmpty(phoneNumber)) {
                Log.w(TAG, "The call record number is null");
                phoneNumber = null;
                callDate = 0;
            }
        }

        public boolean isCallNote() {
            return !TextUtils.isEmpty(phoneNumber);
        }

        @Override
        public WorkingNote doLoad() {
            WorkingNote workingNote = loadWorkingNote();
            if (workingNote == null || isWorkingNoteIdInvalid(workingNote.getNoteId())) {
                workingNote = parseWorkingNote();
            }
            return workingNote;
        }

        @Override
        protected WorkingNote loadWorkingNote() {
            // Finds the note whose data row holds this call date, the call-note mime type, and a
            // number matching under PHONE_NUMBERS_EQUAL.
            if (phoneNumber != null) {
                return WorkingNote.loadNote("_id=(SELECT note_id FROM data" +
                                " WHERE data1=? AND mime_type=? AND PHONE_NUMBERS_EQUAL(data3,?))",
                        new String[]{String.valueOf(callDate), "vnd.android.cursor.item/call_note", phoneNumber});
            }
            return null;
        }

        @Override
        protected WorkingNote parseWorkingNote() {
            // Builds an empty note from the intent's folder, widget and background extras, and
            // marks createNew so the result is counted in stats.
            WorkingNote workingNote = WorkingNote.createEmptyNote(folderId,
                    widgetId, widgetType, bgResId);
            if (phoneNumber != null) {
                workingNote.convertToCallNote(phoneNumber, callDate);
            }
            createNew = true;
            return workingNote;
        }

        @Override
        public void onResult(TaskManager manager, WorkingNote result) {
            super.onResult(manager, result);
            if (createNew) {
                StatHelper.recordNewNotePerHour();
            }
        }
    }

    /**
     * parseWorkingNote returns null, so an id that does not load ends in updateUI's failure path
     * instead of creating a note.
     */
    class ViewNoteLoadTask extends NoteLoadTask {
        long noteId;

        ViewNoteLoadTask(Intent intent, long noteId) {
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
    }

    /**
     * Deletes the note and loads the next one in the same folder by the sent date. updateUI
     * ignores that loaded note: it only shows a toast and goes back, and only when the delete
     * removed at least one row.
     */
    class GestureNoteLoadTask extends NoteLoadTask {
        long noteId;
        boolean touchDelete;
        long folderId;
        long date;
        Context mContext;
        /**
         * Written on the worker during loadWorkingNote and read on the UI thread in updateUI,
         * hence volatile.
         */
        volatile boolean hasDeleted;

        GestureNoteLoadTask(Intent intent, Context context) {
            super(intent);
            noteId = intent.getLongExtra(Intent.EXTRA_UID, 0);
            touchDelete = intent.getBooleanExtra("extra_touch_delete", false);
            folderId = intent.getLongExtra("extra_folder_id", 0);
            date = intent.getLongExtra("extra_date", 0);
            mContext = context;
        }

        @Override
        protected WorkingNote loadWorkingNote() {
            if (NoteStore.delete(mContext, new long[]{noteId}) > 0) {
                hasDeleted = true;
            }
            long nextNoteId = NoteStore.getNextNote(mContext, folderId, date);
            if (nextNoteId >= 0) {
                return WorkingNote.loadNote("_id=" + nextNoteId, null);
            }
            return null;
        }

        @Override
        protected WorkingNote parseWorkingNote() {
            return null;
        }

        @Override
        protected void updateUI(WorkingNote workingNote) {
            if (hasDeleted) {
                Toast.makeText(getActivity(), R.string.toast_notes_delete_success, Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Counts as empty when there is no note, when the id is invalid, or when content, title and
     * mind content are all empty.
     */
    protected boolean isWorkingNoteEmpty() {
        return mWorkingNote == null || isWorkingNoteIdInvalid(mWorkingNote.getNoteId()) ||
                (TextUtils.isEmpty(mWorkingNote.getContent()) && TextUtils.isEmpty(mWorkingNote.getTitle()) && TextUtils.isEmpty(mWorkingNote.getWorkingMindContent()));
    }

    /**
     * Stops observing first, so each registration yields at most one result. result[0] is the
     * widget id and result[1] the widget type; they are applied only for the note still open and
     * only when the id changed. The toast appears only for a positive widget id.
     */
    private void applyWidgetResult(long noteId, int[] result) {
        unregisterObserver();
        if (mWorkingNote == null || mWorkingNote.getNoteId() != noteId || result == null) {
            return;
        }
        int widgetId = result[0];
        int widgetType = result[1];
        if (mWorkingNote.getWidgetId() != widgetId) {
            mWorkingNote.applyWidgetId(widgetId);
            mWorkingNote.applyWidgetType(widgetType);
            if (widgetId > 0) { //添加成功提示
                Toast.makeText(NoteApp.getInstance(), R.string.info_note_enter_desktop, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Reads the widget id and type for the note in the background; the application context keeps
     * the lookup independent of the activity.
     */
    private static class WidgetUpdateTask extends AsyncTask<Void, Void, int[]> {

        private WeakReference<WebBrainFragment> fragmentRef;
        private long noteId;
        private Context iContext;

        public WidgetUpdateTask(WebBrainFragment fragment, long noteId) {
            fragmentRef = new WeakReference<>(fragment);
            this.noteId = noteId;
            iContext = fragment.getActivity().getApplicationContext();
        }

        @Override
        protected int[] doInBackground(Void... params) {
            return DataUtils.getWidgetInfoByNote(iContext, noteId);
        }

        @Override
        protected void onPostExecute(int[] result) {
            WebBrainFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.applyWidgetResult(noteId, result);
            }
        }
    }

    /**
     * Runs when the view goes away. Loads and queued create/share messages are dropped. A pending
     * delayed save becomes an immediate save-and-shutdown, an empty note also gets
     * save-and-shutdown so it can be deleted, and otherwise the executor simply shuts down.
     */
    protected void killSaveTaskAndSave() {
        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
        }
        if (mHandler.hasMessages(MSG_CODE_CREATE_NEW_NOTE)) {
            mHandler.removeMessages(MSG_CODE_CREATE_NEW_NOTE);
        }
        if (mHandler.hasMessages(MSG_CODE_SHARE_MIND)) {
            mHandler.removeMessages(MSG_CODE_SHARE_MIND);
        }
        int msgType = MSG_CODE_SYNC_SAVE_NOTE_AND_SHUTDOWN;
        if (mHandler.hasMessages(MSG_CODE_SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(MSG_CODE_SYNC_SAVE_NOTE);
            mHandler.sendEmptyMessage(msgType);
        } else if (mWorkingNote != null && mWorkingNote.isEmpty()) {
            mHandler.sendEmptyMessage(msgType);
        } else {
            mExecutorService.shutdown();
        }
    }

    /**
     * Like killSaveTaskAndSave but discards a pending save instead of writing it; deleteAndLoad
     * uses it before leaving without a valid id.
     */
    private void clearSaveTask() {
        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
        }
        if (mHandler.hasMessages(MSG_CODE_CREATE_NEW_NOTE)) {
            mHandler.removeMessages(MSG_CODE_CREATE_NEW_NOTE);
        }
        if (mHandler.hasMessages(MSG_CODE_SHARE_MIND)) {
            mHandler.removeMessages(MSG_CODE_SHARE_MIND);
        }
        int msgType = MSG_CODE_SYNC_SAVE_NOTE;
        if (mHandler.hasMessages(msgType)) {
            mHandler.removeMessages(msgType);
        }
        mExecutorService.shutdown();
    }

    /**
     * Records view mode, which responseEditUiState reports, and tells other screens state 0.
     */
    public void onViewMode(){
        onViewMode = true;
        onEditMode = false;
        notifyEditUiState(0);
    }

    public void onEditMode(){
        onViewMode = false;
        onEditMode = true;
        notifyEditUiState(1);
    }

    /**
     * Asks the page to save, starts the delayed lock, closes any progress dialog, reports state 2
     * to other screens, and stops the widget observer.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
        mWebView.loadUrl("javascript:saveDataOnPause()");
        if (mPasswordController != null) {
            mPasswordController.lockDelay();
        }
        dismissProgressDialog();
        notifyEditUiState(2);
        unregisterObserver();
    }

    public void exitWithoutSave() {
        Log.d(TAG, "exitWithoutSave");
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
    /**
     * Posted to the WebView because loadUrl has to run on the WebView's thread.
     */
    public void invokeSaveData(){
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:saveData()");
            }
        });
    }
    /**
     * Both branches end with one immediate save message replacing any delayed one. The activity
     * then finishes with RESULT_OK after detaching the fragment from the script interface.
     */
    public void asyncSaveNoteInstantlyIfNeeded(String jsonString) {
        Log.d(TAG, "前端传值asyncSaveNoteInstantlyIfNeeded");
        updateWorkingText(jsonString);
        if (mWorkingNote != null && mHandler.hasMessages(MSG_CODE_SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(MSG_CODE_SYNC_SAVE_NOTE);
            mHandler.sendEmptyMessage(MSG_CODE_SYNC_SAVE_NOTE);
        } else if (mWorkingNote != null && !mHandler.hasMessages(MSG_CODE_SYNC_SAVE_NOTE)) {
            mHandler.sendEmptyMessage(MSG_CODE_SYNC_SAVE_NOTE);
        }
        getActivity().setResult(Activity.RESULT_OK);
        mNotesScriptInterface.setFragmentNull();
        getActivity().finish();
    }

    /**
     * Same immediate-save logic as asyncSaveNoteInstantlyIfNeeded, but the screen stays open.
     */
    public void asyncSaveNoteInstantlyOnPause(String jsonString) {
        Log.d(TAG, "前端传值asyncSaveNoteInstantlyOnPause");
        updateWorkingText(jsonString);
        if (mWorkingNote != null && mHandler.hasMessages(MSG_CODE_SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(MSG_CODE_SYNC_SAVE_NOTE);
            mHandler.sendEmptyMessage(MSG_CODE_SYNC_SAVE_NOTE);
        } else if (mWorkingNote != null && !mHandler.hasMessages(MSG_CODE_SYNC_SAVE_NOTE)) {
            mHandler.sendEmptyMessage(MSG_CODE_SYNC_SAVE_NOTE);
        }
    }

    /**
     * Debounces saves. Each call rewrites the working note, but a save is queued only when none is
     * pending and the note is not empty. Edits at 0 s, 2 s and 4 s give one save at 5 s, which
     * sees the 4 s content.
     */
    public void asyncSaveNote(String jsonString) {
        if(mWorkingNote == null){
            return;
        }
        Log.d(TAG, "前端传值asyncSaveNote");
        updateWorkingText(jsonString);
        if(!mHandler.hasMessages(MSG_CODE_SYNC_SAVE_NOTE) && !mWorkingNote.isEmpty()){
            mHandler.sendEmptyMessageDelayed(MSG_CODE_SYNC_SAVE_NOTE, FIX_SAVE_DURATION);
        }
    }

    /**
     * Saves synchronously on the caller's thread, and only when a delayed save was pending; with
     * none pending nothing is written.
     */
    public void saveNoteInstantlyIfNeeded() {
        if (mWorkingNote != null
                && mHandler.hasMessages(MSG_CODE_SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(MSG_CODE_SYNC_SAVE_NOTE);
            mWorkingNote.saveNote(true);
        }

    }

    /**
     * Runs the deferred edit-intent load once and clears it, so a second CREATE_NEW_NOTE message
     * does nothing.
     */
    private void executeCreateNewNoteTask() {
        if (mPendingEditIntentTask != null) {
            mPendingEditIntentTask.run();
            mPendingEditIntentTask = null;
        }
    }

    private boolean isAboveAndroidR(){
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R;
    }

    /**
     * The inset fields are written only by the path matching the API level: the two callbacks on
     * API 30 and above, the HeightProvider below it.
     */
    private Runnable mPendingEditIntentTask = null;
    protected WindowInsetsAnimation.Callback mWindowInsetAnimCallback;
    protected View.OnApplyWindowInsetsListener mWindowInsetCallback;
    protected HeightProvider mKeyboardHeightProviderBelowR;
    protected boolean mRWindowAnimStart = false;
    protected int mLastViewPaddingBottom = 0;

    /**
     * Hidden from notes opened through the private entry, and shown only when attached and
     * UIUtils.isMiuiWidgetSupported allows it.
     */
    public boolean showSendToDesktop() {
        return !mIsFromPrivate && isAdded() && UIUtils.isMiuiWidgetSupported(getContext());
    }

    /**
     * Flushes a pending save and refuses empty notes. Widget id and type are refreshed from the
     * store. An existing widget that AppWidgetManager still knows blocks a second one. Otherwise
     * the row observer is registered and a size dialog is posted, and the chosen provider class
     * goes out in an implicit install-widget broadcast.
     */
    public void sendToDesktop() {
        saveNoteInstantlyIfNeeded();
        if (isWorkingNoteEmpty()) {
            Log.w(TAG, "Send to desktop error");
            Toast.makeText(NoteApp.getInstance(), R.string.error_note_empty_for_send_to_desktop, Toast.LENGTH_SHORT).show();
        } else {
            int[] widgetInfo = DataUtils.getWidgetInfoByNote(getActivity(), mWorkingNote.getNoteId());
            if (widgetInfo != null) {
                if (mWorkingNote.getWidgetId() != widgetInfo[0]) {
                    mWorkingNote.applyWidgetId(widgetInfo[0]);
                }
                if (mWorkingNote.getWidgetType() != widgetInfo[1]) {
                    mWorkingNote.applyWidgetType(widgetInfo[1]);
                }
            }

            AppWidgetManager awm = AppWidgetManager.getInstance(getActivity());
            AppWidgetProviderInfo info = awm.getAppWidgetInfo(mWorkingNote.getWidgetId());
            if (mWorkingNote.getWidgetId() != 0 && info != null) {
                Toast.makeText(NoteApp.getInstance(), R.string.error_widget_exist_for_send_to_desktop,
                        Toast.LENGTH_SHORT).show();
            } else {
                registerObserver();
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            boolean isUseSuperLargeWidget = UIUtils.isMiuiWidgetSupported(getContext());
                            String[] widgetSizeItems;
                            if (isUseSuperLargeWidget) {
                                widgetSizeItems = new String[]{
                                        getResources().getString(R.string.widget_size_item_2x2, 2, 2),
                                        getResources().getString(R.string.widget_size_item_4x2, 4, 2),
                                        getResources().getString(R.string.widget_size_item_4x4, 4, 4)};
                            } else {
                                widgetSizeItems = new String[]{
                                        getResources().getString(R.string.widget_size_item_small),
                                        getResources().getString(R.string.widget_size_item_medium),
                                        getResources().getString(R.string.widget_size_item_big)};
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setHapticFeedbackEnabled(true);
                            builder.setTitle(getResources().getString(R.string.widget_create_select_size));
                            builder.setItems(widgetSizeItems, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Class<?> providerWho = null;
                                    // Item position picks the provider: 0 for 2x2, 1 for 4x2, 2
                                    // for 4x4, in the same order as both label sets.
                                    switch (which) {
                                        case 0:
                                            providerWho = NoteWidgetProvider_2x2.class;
                                            break;
                                        case 1:
                                            providerWho = NoteWidgetProvider_4x2.class;
                                            break;
                                        case 2:
                                            providerWho = NoteWidgetProvider_4x4.class;
                                            break;
                                        default:
                                            break;
                                    }
                                    Intent pinShortcutIntent = new Intent();
                                    pinShortcutIntent.putExtra(Intent.EXTRA_UID, mWorkingNote.getNoteId());
                                    pinShortcutIntent.putExtra("miui.intent.extra.result_receiver_component_name", new ComponentName(getActivity(), providerWho));
                                    pinShortcutIntent.putExtra("miui.intent.extra.provider_component_name", new ComponentName(getActivity(), providerWho));
                                    pinShortcutIntent.setAction("com.miui.home.launcher.action.INSTALL_WIDGET");
                                    CompatUtils.sendImplicitBroadcast(getActivity(), pinShortcutIntent);
                                    miuix.util.Log.getFullLogger(getContext()).info(TAG, "send broadcast to desktop success,id:" + mWorkingNote.getNoteId());
                                }
                            });

                            builder.setNeutralButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Forwards the note's widget change to UIUtils.updateWidget with the application context.
     */
    @Override
    public void onWidgetChanged(int widgetId, int widgetType) {
        UIUtils.updateWidget(NoteApp.getInstance(), widgetType, widgetId);
    }

    private boolean isWorkingNoteIdInvalid(long noteId) { //noteid为-2是新建便签
        // Only ids above 0 and the new-note id -2 pass. For example, 5 and -2 are valid, while 0
        // and -1 are invalid.
        return noteId <= 0L && noteId != -2L;
    }

    /**
     * Returns 0 while a load is still running and -1 when there is no usable note and no load;
     * otherwise it returns the note's id.
     */
    public long getNoteId() {
        return (mWorkingNote == null || mWorkingNote.isInvalid())
                ? (mLoadTask != null) ? 0L : -1L : mWorkingNote.getNoteId();
    }

    public boolean isMobile() {
        return true;
    }

    @Override
    public void onClockAlertChanged(long noteId, long alertDate) {
    }

    @Override
    public void onNoteThemeChanged() {
    }
}
