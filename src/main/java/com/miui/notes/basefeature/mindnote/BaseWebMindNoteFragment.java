/*
 * Runs a mind-map note editor whose screen is a bundled web page inside a WebView, talking to page
 * script through the "note_interface" bridge and javascript: URLs. A note request goes from
 * refreshNote or onNewWebIntent through loadNoteFromArguments and preHandleIntent, which reload
 * the page when needed. When the page reports its data is ready, onDataPrepare sends the pending
 * intent to a view, edit or delete load task, whose result reaches setWorkingNote and
 * setDataToWebView. Edited JSON comes back through updateWorkingText into the shared WorkingNote.
 * Saves are queued as handler messages and run on a single-thread executor.
 */
package com.miui.notes.basefeature.mindnote;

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
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.graphics.Rect;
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
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.miui.common.base.BaseActivity;
import com.miui.common.base.NoteLoadDataBuilder;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.base.SafeBroadcastReceiver;
import com.miui.common.stat.MindNoteStat;
import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DateFormatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.HeightProvider;
import com.miui.common.tool.ImageUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import miui.util.async.Task;
import miui.util.async.TaskManager;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.controller.PasswordController;
import com.miui.notes.detail.BaseNoteDetailFragment;
import com.miui.notes.home.PrivateNotesNaviActivity;
import com.miui.notes.model.MindDataHelper;
import com.miui.notes.model.MindEntity;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.page.viewmodel.NoteOperationViewModel;
import com.miui.notes.provider.Notes;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.DataUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.TaskManagerUtils;
import com.miui.notes.tool.TempFileManager;
import com.miui.notes.ui.EventController;
import com.miui.notes.ui.SnsEditActivity;
import com.miui.notes.ui.activity.EditActivity;
import com.miui.notes.ui.fragment.BaseFolderChooser;
import com.miui.notes.widget.NoteWidgetProvider_2x2;
import com.miui.notes.widget.NoteWidgetProvider_4x2;
import com.miui.notes.widget.NoteWidgetProvider_4x4;
import com.miui.notes.widget.NoteWidgetProvider_8x4;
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
import miuix.internal.util.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout, the bridge object, the password controller and initView. initView
 * must assign mWebView before initWebView runs, or initWebView throws.
 */
public abstract class BaseWebMindNoteFragment extends BaseNoteDetailFragment
    implements WorkingNote.NoteSettingChangedListener {
    public static final String TAG = "Notes:BaseMindNoteFragment";
    /**
     * Delay in milliseconds before a queued save message fires. asyncSaveNote only queues a save
     * when none is pending, so edits made within these 5000 ms are written by one save.
     */
    private static final int FIX_SAVE_DURATION = 5000;
    private static final int REQUEST_CODE_WEIBO = 1;
    private static final int REQUEST_CODE_AS_IMAGE = 2;
    /**
     * Message codes handled by WebViewBrainHandler. CREATE_NEW_NOTE runs the pending edit task,
     * SYNC_SAVE_NOTE saves on the executor, SAVE_AND_SHUTDOWN saves in place and stops the
     * executor, and SHARE_MIND opens the share screen.
     */
    protected static final int MSG_CODE_CREATE_NEW_NOTE = 0;
    protected static final int MSG_CODE_SYNC_SAVE_NOTE = 1;
    protected static final int MSG_CODE_SYNC_SAVE_NOTE_AND_SHUTDOWN = 2;
    protected static final int MSG_CODE_REFRESH_ALARM_TIME = 3;
    protected static final int MSG_CODE_SHARE_MIND = 4;
    /**
     * Bundle key under which onSaveInstanceState stores mEditMode and handleInstanceState reads it
     * back.
     */
    protected final String KEY_EDIT_MODE = "key_edit_mode";
    protected final String KEY_MIND_CONTENT_TYPE = "key_mind_content_type";
    /**
     * Set by the page callbacks onPagePrepare and onDataPrepare. preHandleIntent clears both
     * whenever it reloads the page, and onDestroyView clears them too. refreshNote only calls
     * onDataPrepare directly while mIsDataPrepare is still true.
     */
    protected boolean mIsPagePrepare = false;
    protected boolean mIsDataPrepare = false;
    // The intent whose note is shown once the page has its data ready (onDataPrepare).
    protected Intent mPendingHandleIntent;
    /**
     * Written by updateWorkingText: true after content with no children and no label was stored,
     * false after real content.
     */
    protected boolean mWorkingNoteIsEmpty = true;
    protected boolean mIsFromPc = false;
    protected boolean mIsFromPrivate;
    /**
     * Read from the "mind_edit_mode" argument, with a default of 1, and passed back to the page's
     * load data when state is restored.
     */
    protected int mEditMode = 1;
    /**
     * Content type of the page that is loaded now. updateWebContentType loads the plain page for 0
     * and the overview route for any other value, and preHandleIntent compares this with
     * mMindContentType to decide whether to reload.
     */
    protected int mCurPageContentType = 0;
    protected String mTitle;

    protected int mScreenType = 0;
    protected ActivityResultLauncher<Intent> mToShareResult;
    protected NoteLoadTask mLoadTask;
    protected PasswordController mPasswordController;
    protected BaseFolderChooser mDialogFolderChooser;
    protected Handler mHandler;
    /**
     * True from the creation of a WidgetUpdateTask until its result or cancellation. It is also
     * cleared when the widget size dialog is cancelled. While it is set, sendToDesktop returns at
     * once.
     */
    protected boolean mIsSendingToDesktop = false;
    protected NoteOperationViewModel noteOperationViewModel;
    protected WindowInsetsAnimation.Callback mWindowInsetAnimCallback;
    protected View.OnApplyWindowInsetsListener mWindowInsetCallback;
    protected HeightProvider mKeyboardHeightProviderBelowR;
    protected BaseMindNoteBridgeInterface mBridgeInterface;
    /**
     * Registered on the note's URI only by sendToDesktop, and unregistered again when the widget
     * result is applied or the fragment is destroyed.
     */
    protected NoteContentObserver mObserver = new NoteContentObserver(this);
    protected boolean mIsExited;
    protected boolean mRWindowAnimStart = false;
    protected int mRKeyboardHeightOnEnd = 0;
    protected int mLastViewPaddingBottom = 0;
    /**
     * When non-empty, updateWorkingEmptyData puts this value into the mind entity instead of the
     * digest it has just saved.
     */
    public String mFirstThumbnailBase64;
    protected WebView mWebView;
    protected boolean mIsInSearchMode = false;
    /**
     * Used to JSON-encode values placed in script URLs, so that strings arrive quoted and escaped
     * and null arrives as null.
     */
    private Gson mGson = new Gson();
    private Runnable mPreviewCallBack;
    private Render mRender;
    private SaveToGalleryTask mSaveToGalleryTask;
    private LaunchSendActivityTask mShareGenerateTask;
    private ProgressDialog mDialog;
    /**
     * Image data given to shareMind. startToShareActivity reads it when the delayed SHARE_MIND
     * message fires.
     */
    public String mSharedBase64;
    /**
     * Built by handleEditIntent. When the intent is marked pending, the task waits here until a
     * CREATE_NEW_NOTE message runs it.
     */
    protected Runnable mPendingEditIntentTask = null;
    /**
     * Runs the background saves. killSaveTask and SAVE_AND_SHUTDOWN shut it down.
     * loadNoteFromArguments replaces it when it finds it shut down, and the handler ignores save
     * messages while it is shut down.
     */
    private ExecutorService mExecutorService = Utils.newDiscardPolicySingleThreadExecutor();
    protected String mLastThumbnailSha1Digest = null;  // 当前思维导图的缩略图的Sha1值
    protected boolean mHasSetWebClient = false;
    protected boolean mIsNewDataLoad = true;
    protected int mMindContentType = 0;
    public String mThumbnailBase64;
    /**
     * Last mind JSON written into the working note. The save entry points compare incoming JSON
     * with it and skip the work when they match.
     */
    public String mMindNoteDataJson = "";
    protected LocalBroadcastManager mLocalBroadcastManager = null;
    /**
     * Starts true and is only changed outside this class. The page reads it through isFirstLoad.
     */
    public boolean mIsFirstLoad = true;
    /**
     * Compared with each new configuration's uiMode, so the page is only told about the theme when
     * the value really changes.
     */
    private int mUiMode = 16;
    /**
     * Route last acted on by disableLandscape. The requested orientation changes only when a
     * different route arrives.
     */
    private String mLastCurrentPage = "";
    protected int mNavigationBarHeight = 0;
    /**
     * Root padding recorded before any insets are applied. onContentInsetChanged always starts
     * from this copy, so repeated inset changes do not add up.
     */
    private ViewUtils.RelativePadding mRootViewInitPadding;
    /**
     * These three flags are refreshed in onViewInflated and onConfigurationChanged, and the
     * keyboard inset callbacks read them to decide how to measure the keyboard and what padding to
     * apply.
     */
    private boolean mInMultiWindow;
    private boolean mInFreeForm;
    private boolean mIsFullScreen;

    private AlertDialog mDualScreenEditTipDialog = null;
    /**
     * Only onEditMode feeds the state reply. responseEditUiState reports edit when it is set and
     * view otherwise.
     */
    private boolean onViewMode = false;
    private boolean onEditMode = false;

    /**
     * After a password action reports success, code 5102 hides the current note. Other codes do
     * nothing here.
     */
    protected PasswordController.OnSetPasswordListener mOnSetPasswordListener =
        new PasswordController.SimpleOnSetPasswordListener() {
            @Override
            public void onSuccess(int action) {
                if (action == 5102) {
                    hideNote();
                }

            }

        };

    /**
     * Auto-lock follows shouldConfirmPassword. The WebView is made invisible on lock state 0 and
     * shown again on state 2, so note content is not visible while locked.
     */
    protected PasswordController.LockStateListener mLockStateListener =
        new PasswordController.SimpleLockStateListener() {

            @Override
            public boolean shouldAutoLock() {
                return shouldConfirmPassword();
            }

            @Override
            public void onLockStateChanged(PasswordController controller, int lockState) {
                super.onLockStateChanged(controller, lockState);
                if(mWebView != null) {
                    if (lockState == 0) {
                        mWebView.setVisibility(View.INVISIBLE);
                    } else if(lockState == 2) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    /**
     * Receives the pcbridge screen-state broadcasts. It holds the fragment through
     * SafeBroadcastReceiver and is registered in initDualScreenModule.
     */
    protected MyDualScreenEditReceiver mDualScreenEditReceiver = new MyDualScreenEditReceiver(this);

    /**
     * Starts a fresh share-image task and cancels any earlier one first, so only one
     * render-to-file job is current. Without a Render it logs and does nothing.
     */
    Runnable mRendTask = new Runnable() {
        @Override
        public void run() {
            if (mRender == null) {
                Log.e("MindNoteTAG", "mRender should not be null");
                return;
            }
            if (mShareGenerateTask != null) {
                mShareGenerateTask.cancel(true);
                mShareGenerateTask = null;
            }
            mShareGenerateTask = new LaunchSendActivityTask(BaseWebMindNoteFragment.this);
            mShareGenerateTask.execute();
        }
    };

    /**
     * Auto-lock applies only to a loaded note that is hidden and was not opened from the
     * private-notes path.
     */
    private boolean shouldConfirmPassword() {
        return mWorkingNote != null && mWorkingNote.isHidden() && !mIsFromPrivate;
    }

    public int getUiMode() {
        return 0;
    }

    protected abstract int getLayoutId();

    protected abstract BaseMindNoteBridgeInterface createBridgeInterFace();

    protected abstract void initPasswordController();

    protected abstract void initView(View view);

    /**
     * When false, updateWorkingText stores content that has no children and no label as an empty
     * note instead of saving it as real content.
     */
    protected boolean isEnableSaveEmptyData() {
        return false;
    }

    public boolean isMobile() {
        return true;
    }

    /**
     * Ids of zero or below are invalid, except -2, which this class treats as a usable id on the
     * edit/create path. Examples: -2 gives false, 0 gives true, 15 gives false.
     */
    protected boolean isWorkingNoteIdInvalid(long noteId) {
        return noteId <= 0 && noteId != -2L;
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Registers the two result launchers. A successful folder choice moves the working note to the
     * returned folder and saves it. Any share result, whatever its code, notifies the home view
     * model.
     */
    @Override
    protected void initBaseResultLauncher() {
        toChooseFolderResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult activityResult) {
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent data = activityResult.getData();
                    // A result can arrive after the fragment is detached or without data. In
                    // either case nothing is applied.
                    if (!isAdded() || data == null) {
                        return;
                    }
                    // When the extra is missing, folder 0 is applied.
                    final long folderId = data.getLongExtra("chooser_folder_select_folder_id", 0L);
                    if (mWorkingNote != null) {
                        mWorkingNote.setFolderId(folderId);
                        mWorkingNote.saveNote();
                    }
                }
            }
        });

        mToShareResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                homeViewModel.toDetailResultCallback();
            }
        });
    }

    /**
     * Writes a save that is still waiting on its delay immediately, so leaving the screen does not
     * drop recent edits.
     */
    @Override
    public void onStop() {
        super.onStop();
        saveNoteInstantlyIfNeeded();
    }

    /**
     * Rebuilds the root padding from the recorded initial values plus the new insets, swapping
     * left and right for RTL layouts. Example: initial start 16 with a left inset of 24 in LTR
     * gives start 40, and the bottom padding stays as recorded.
     */
    @Override
    public void onContentInsetChanged(Rect rect) {
        super.onContentInsetChanged(rect);
        ViewUtils.RelativePadding padding = new ViewUtils.RelativePadding(mRootViewInitPadding);
        boolean isLayoutRtl = ViewUtils.isLayoutRtl(rootView);
        padding.start += isLayoutRtl ? rect.right : rect.left;
        padding.top += rect.top;
        padding.end += isLayoutRtl ? rect.left : rect.right;
        padding.applyToView(rootView);
    }

    /**
     * Order matters here. The initial padding is captured before insets change it. The handler
     * exists before anything can post a save. initView runs before initWebView, which needs
     * mWebView. The keyboard detector and receiver are attached last.
     */
    @Override
    public void onViewInflated(View view, Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
        mRootViewInitPadding = new ViewUtils.RelativePadding(ViewCompat.getPaddingStart(rootView),
            rootView.getPaddingTop(), ViewCompat.getPaddingEnd(rootView),
            rootView.getPaddingBottom());

        mHandler = new WebViewBrainHandler(this);

        mNavigationBarHeight = UIUtils.getRealNavigationBarHeight(getActivity());
        mIsFullScreen = UIUtils.isInFullWindowGestureMode(getActivity());
        mInMultiWindow = CompatUtils.invokeIsInMultiWindowMode(getActivity());
        mInFreeForm = UIUtils.isFreeFormScreen(getResources().getConfiguration());

        noteOperationViewModel = new ViewModelProvider(requireActivity()).get(NoteOperationViewModel.class);

        initView(getView());
        initWebView();
        initPasswordController();
        initKeyboardDetector();
        initDualScreenModule();
    }

    /**
     * A new note that has id -2 and content is written first, so the saved state refers to stored
     * data. The search text and edit mode are stored only when a working note exists.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (null != mWorkingNote) {
            if (mWorkingNote.getNoteId() == -2L && !mWorkingNote.isEmpty()) {
                saveNoteInstantlyIfNeeded();
            }
            mWorkingNote.onSaveInstanceState(outState);
            outState.putString("user_query", mSearchText);
            outState.putInt(KEY_EDIT_MODE, mEditMode);
        }
    }

    /**
     * Returns false when the bundle holds no note. An empty mind content forces content type 1;
     * otherwise the type comes from the note. The restored builder then goes through refreshNote
     * like any other request, not from PC.
     */
    protected boolean handleInstanceState(Bundle savedInstanceState) {
        WorkingNote workingNote = WorkingNote.loadNote(savedInstanceState);
        if (workingNote != null) {
            mSearchText = savedInstanceState.getString("user_query");
            mEditMode = savedInstanceState.getInt(KEY_EDIT_MODE);
            NoteLoadDataEntity builder = NoteLoadDataBuilder.create(workingNote);
            if (TextUtils.isEmpty(workingNote.getWorkingMindContent())) {
                mMindContentType = 1;
                builder.setMindContentType(1);
            } else {
                mMindContentType = builder.getMindContentType();
            }
            builder.setMindEditMode(mEditMode);
            refreshNote(builder, false);
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPasswordController != null) {
            mPasswordController.unlock();
        }
    }

    /**
     * Tears the WebView down before super.onDestroy. Script is disabled and the clients are
     * removed so no callback reaches a destroyed fragment. unregisterReceiver throws for a
     * receiver that is not registered, hence the try. The create statistic is reported only for a
     * non-empty note, and the flag is then reset.
     */
    @Override
    public void onDestroy() {
        if (null != mWebView) {
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.removeAllViewsInLayout();
            mWebView.removeAllViews();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.clearCache(true);
            mWebView.destroy();
        }
        unregisterObserver();
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(mDualScreenEditReceiver);
            if (MindNoteStat.isCreateMindNote && mWorkingNote != null && !mWorkingNote.isEmpty()) {
                MindNoteStat.reportCreateEvent("729.3.0.1.17407",
                    null);
            }
            MindNoteStat.isCreateMindNote = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both readiness flags are reset because a new view will load the page again and must wait for
     * fresh callbacks.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsPagePrepare = false;
        mIsDataPrepare = false;
    }

    /**
     * Any open folder chooser is cancelled and the window-mode flags are re-read for the keyboard
     * callbacks. The theme is pushed to the page only when uiMode has changed, as "dark" or
     * "light" from getNightMode.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != mDialogFolderChooser) {
            mDialogFolderChooser.cancel();
        }
        mNavigationBarHeight = UIUtils.getRealNavigationBarHeight(getActivity());
        mIsFullScreen = UIUtils.isInFullWindowGestureMode(getActivity());
        mInMultiWindow = CompatUtils.invokeIsInMultiWindowMode(getActivity());
        mInFreeForm = UIUtils.isFreeFormScreen(getResources().getConfiguration());

        if (mUiMode != newConfig.uiMode) {
            mUiMode = newConfig.uiMode;
            String nightMode = getNightMode();
            if(mWebView != null) {
                mWebView.loadUrl("javascript:getThemeModeFromAndroid('" + nightMode + "')");
            }
        }
    }

    /**
     * Replaces the working note with a fresh copy loaded from the database by its id. With no
     * working note, nothing is loaded.
     */
    @Override
    public void updateWorkingNoteFromOuter() {
        if (mWorkingNote != null) {
            Log.d("UpdateWorkingNoteTest", "webedit update workingNoteId = " + mWorkingNote.getNoteId());
            mWorkingNote = WorkingNote.loadNote(
                "_id=" + mWorkingNote.getNoteId(), null);
        }
    }

    /**
     * Enables script, which the bridge and every javascript: call need, and fixes text zoom at 100
     * percent. When the render process dies, the activity is finished and true is returned, so the
     * app is not killed with it. The bridge is exposed to the page as "note_interface".
     */
    protected void initWebView() {
        if (mWebView == null) {
            throw new NullPointerException("mWebView shouldn't be null! please check layout " +
                "and view Id");
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setAllowContentAccess(false);

        WebView.setWebContentsDebuggingEnabled(false);
        mWebView.setWebChromeClient(new WebChromeClient() {
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                Log.e(TAG, "onRenderProcessGone: " + detail.didCrash());
                if (view == mWebView) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

                // 表示APP将不再被Kill
                return true;
            }
        });
        mBridgeInterface = createBridgeInterFace();
        mWebView.addJavascriptInterface(mBridgeInterface, "note_interface");
    }

    /**
     * On Android R and later the keyboard height is taken from the WindowInsetsAnimation callback
     * on the WebView and from the apply-insets listener on the decor view. Older versions use a
     * HeightProvider. Each path ends in updateViewPaddingBottom.
     */
    protected void initKeyboardDetector() {
        if (isAboveAndroidR()) {
            mWindowInsetAnimCallback = new WindowInsetsAnimation.Callback(
                WindowInsetsAnimation.Callback.DISPATCH_MODE_STOP) {

                // Marks an animation as running, unless the folder chooser is open, so the
                // apply-insets listener stops applying padding during the animation.
                @Override
                public void onPrepare(@NonNull WindowInsetsAnimation animation) {
                    if (mDialogFolderChooser == null) {
                        mRWindowAnimStart = true;
                    }
                    Log.d(TAG, "WindowInsetsAnimation onPrepare");
                    super.onPrepare(animation);
                }

                @NonNull
                @Override
                public WindowInsetsAnimation.Bounds onStart(@NonNull WindowInsetsAnimation animation,
                    @NonNull WindowInsetsAnimation.Bounds bounds) {
                    Log.d(TAG, "WindowInsetsAnimation onStart");
                    return super.onStart(animation, bounds);
                }

                // Keyboard height is the IME bottom inset, minus the system-bar bottom unless
                // gesture full-screen mode is on. Example: IME 900 with bars 48 gives 852. Values
                // of zero or below become 0. Values above 1600 are ignored and leave the padding
                // as it is. Multi-window freeform uses 1 instead of the height.
                @NonNull
                @Override
                public WindowInsets onProgress(@NonNull WindowInsets insets, @NonNull List<WindowInsetsAnimation> list) {
                    Log.d(TAG, "WindowInsetsAnimation onProgress");
                    if (mDialogFolderChooser != null) {
                        return insets;
                    }
                    Insets statusInset = insets.getInsets(WindowInsets.Type.systemBars());
                    Insets properInset = insets.getInsets(WindowInsets.Type.ime());
                    int height = properInset.bottom;
                    if (!mIsFullScreen) {
                        height = properInset.bottom - statusInset.bottom;
                    }
                    float h = (float) height;
                    if (h <= 0) {
                        height = 0;
                    } else {
                        if (h > 1600f) {
                            return insets;
                        }
                    }
                    if (mInMultiWindow && mInFreeForm) {
                        updateViewPaddingBottom(1);
                    } else {
                        updateViewPaddingBottom(height);
                    }
                    Log.d(TAG, "R 上 onKeyboardHeightChanged:" + height);
                    return insets;
                }

                // The running flag is cleared unless the folder chooser is open. An interrupted
                // animation (fraction below 1), and any multi-window non-freeform case, snaps the
                // padding to the final height recorded by the apply-insets listener.
                @Override
                public void onEnd(@NonNull WindowInsetsAnimation animation) {
                    Log.d(TAG, "WindowInsetsAnimation onEnd " + animation.getFraction());
                    if (mDialogFolderChooser == null) {
                        mRWindowAnimStart = false;
                    }
                    if (animation.getFraction() < 1f) {
                        updateViewPaddingBottom(mRKeyboardHeightOnEnd);
                    }
                    if (mInMultiWindow && !mInFreeForm) {
                        updateViewPaddingBottom(mRKeyboardHeightOnEnd);
                    }
                    super.onEnd(animation);
                }

            };
            // Measures the height the same way as onProgress and keeps it, clamped at 0, for
            // onEnd. Padding is applied here only when no animation runs, and a positive height is
            // skipped when it equals the last applied padding. A hidden keyboard gives 1 in
            // multi-window and 0 otherwise.
            mWindowInsetCallback = new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    Insets statusInset = insets.getInsets(WindowInsets.Type.systemBars());
                    Insets properInset = insets.getInsets(WindowInsets.Type.ime());
                    int height = properInset.bottom;
                    if (!mIsFullScreen) {
                        height = properInset.bottom - statusInset.bottom;
                    }
                    Log.d(TAG + ":KeyBoardAnimCallBack",
                        "onApplyWindowInsets imeHeight = " + height);
                    mRKeyboardHeightOnEnd = height < 0 ? 0 : height;
                    if (!mRWindowAnimStart) {
                        if (height > 0) {
                            if (mLastViewPaddingBottom != height) {
                                updateViewPaddingBottom(height);
                            }
                        } else {
                            if (mInMultiWindow) {
                                updateViewPaddingBottom(1);
                            } else {
                                updateViewPaddingBottom(0);
                            }
                        }
                    }
                    return v.onApplyWindowInsets(insets);
                }
            };

            mWebView.setWindowInsetsAnimationCallback(mWindowInsetAnimCallback);
            getActivity().getWindow().getDecorView()
                .setOnApplyWindowInsetsListener(mWindowInsetCallback);
        } else {
            // Heights under 100 or not above the navigation bar height count as a closed keyboard.
            // Example: with a 130 bar, 120 gives 0. Heights over 1600 are ignored. Multi-window
            // always uses 1.
            mKeyboardHeightProviderBelowR = new HeightProvider(getActivity()).init();
            mKeyboardHeightProviderBelowR.registerView();
            mKeyboardHeightProviderBelowR.setHeightListener(new HeightProvider.HeightListener() {
                @Override
                public void onHeightChanged(int height) {
                    Log.w("MindNoteTAG", "onKeyboardHeightChanged" + height + " mNavigationBarHeight: " + mNavigationBarHeight);
                    float h = (float) height;
                    if (h < 100 || height <= mNavigationBarHeight) {
                        height = 0;
                    } else {
                        if (h > 1600f) {
                            return;
                        }
                    }
                    if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                        updateViewPaddingBottom(1);
                    } else {
                        updateViewPaddingBottom(height);
                    }
                }
            });
        }
    }


    protected boolean isAboveAndroidR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Here the value is only recorded. The apply-insets listener compares new heights with it to
     * skip repeated updates.
     */
    protected void updateViewPaddingBottom(int padding) {
        mLastViewPaddingBottom = padding;
    }

    /**
     * Loads the bundled page for the given type. The status bar height is converted from pixels to
     * dp by dividing by density, and the language has the form "values-en-rUS". Type 0 loads the
     * page root. Other types first call setDataInvisible and then load the overview route with a
     * timestamp, so each overview URL is distinct.
     */
    protected void updateWebContentType(int type) {
        if (!isAdded()) {
            return;
        }
        mCurPageContentType = type;
        Log.i(TAG, "updateWebContentType");
        Context context = getContext();
        int statusBarHeight =
            (int) (UIUtils.getStatusBarHeight(context) / context.getResources().getDisplayMetrics().density);
        String language =
            "values" + "-" + Locale.getDefault().getLanguage() + "-r" + Locale.getDefault().getCountry();
        if (type == 0) {
            String queryParams = String.format("?statusBarHeight=%s&language=%s",
                mGson.toJson(statusBarHeight), language);
            mWebView.loadUrl("file:///android_asset/mindbuild/index.html" + queryParams);
        } else {
            String queryParams = String.format("?statusBarHeight=%s&language=%s&timestamp=%s",
                mGson.toJson(statusBarHeight), language, System.currentTimeMillis());
            mWebView.loadUrl("javascript:setDataInvisible()");
            mWebView.loadUrl(
                "file:///android_asset/mindbuild/index.html" + queryParams + "#/overview");
        }
    }

    /**
     * Registers the dual-screen receiver on the activity for three pcbridge actions. onDestroy
     * unregisters it. The local broadcast manager is kept only as the non-null check in
     * notifyEditUiState.
     */
    protected void initDualScreenModule() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.miui.pcbridge.action.screenstate.request");
        intentFilter.addAction("com.miui.pcbridge.action.screenstate.change");
        intentFilter.addAction("com.miui.pcbridge.action.screenstate.contentsync");

        getActivity().registerReceiver(mDualScreenEditReceiver, intentFilter);
    }

    /**
     * Replaces the arguments and parses them. onDataPrepare is called directly only when the note
     * id is usable and the page is still ready after parsing. If preHandleIntent reloaded the
     * page, the flag is false and the page's own callback triggers the load later. Failures are
     * printed and swallowed.
     */
    @Override
    protected void refreshNote(NoteLoadDataEntity note, boolean fromPc) {
        if (note == null) {
            return;
        }
        mIsFromPc = fromPc;
        Bundle data = note.toBundle();
        try {
            setArguments(data);
            if (loadNoteFromArguments() && mIsDataPrepare) {
                onDataPrepare();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the request from the arguments and wraps it in an intent for later dispatch. Id -2
     * becomes an ACTION_EDIT request for the chosen folder. Every other id becomes ACTION_VIEW
     * with the search text, and an id of zero or below makes the return false. Example: id 0
     * returns false, so refreshNote does not load.
     */
    protected boolean loadNoteFromArguments() {
        if (mExecutorService.isShutdown()) {
            mExecutorService = Utils.newDiscardPolicySingleThreadExecutor();
        }
        final long noteId = getArguments().getLong("data_id", -1);
        mNoteId = noteId;
        mFolderId = getArguments().getLong("folder_id", 0);
        boolean validNote = true;
        mEditMode =
            getArguments().getInt("mind_edit_mode", 1);
        mMindContentType = getArguments().getInt("mind_content_type",
            1);
        mTitle = getArguments().getString("note_title"
        );
        mSearchText = getArguments().getString(
            "search_text");

        Log.d(TAG, "mEditMode = " + mEditMode + " mTitle = " + mTitle + " mMindContentType = " + mMindContentType);

        final Intent intent = new Intent();
        intent.putExtra("extra_load_data", getArguments());
        if (noteId == -2L) {
            intent.setAction(Intent.ACTION_EDIT);
            intent.putExtra(Intent.EXTRA_UID, noteId);
            intent.putExtra("com.miui.notes.folder_id", mFolderId);
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra(Intent.EXTRA_UID, noteId);
            intent.putExtra("intent_extra_data_key", mSearchText);
            if (noteId <= 0) {
                validNote = false;
            }
        }

        mPendingHandleIntent = intent;
        preHandleIntent(intent);

        return validNote;
    }

    /**
     * Runs only when switching to a different id. An empty previous note is deleted; a non-empty
     * one has its pending save flushed. The create statistic is reported at most once, and not
     * when the new id is -1.
     */
    private void processLastWorkingNote(long noteId) {
        if (mWorkingNote != null && mWorkingNote.getNoteId() != noteId) {
            if (mWorkingNote.isEmpty()) {
                NoteStore.delete(getContext(), new long[]{mWorkingNote.getNoteId()});
            } else {
                saveNoteInstantlyIfNeeded();
                if (noteId != -1L && MindNoteStat.isCreateMindNote) {
                    MindNoteStat.reportCreateEvent(
                        "729.3.0.1.17407", null);
                    MindNoteStat.isCreateMindNote = false;
                }
            }
        }
    }

    /**
     * Moves the note to folder -4, shows the toast that fits pad or phone, and queues an immediate
     * save.
     */
    protected void hideNote() {
        mWorkingNote.setFolderId(-4L);
        if (RomUtils.isPadMode()) {
            Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_hidden_pad,
                Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_hidden_edit_new,
                Toast.LENGTH_SHORT).show();
        }
        saveNow();
    }

    /**
     * Reloads the current note from the database through a view load task, after sending
     * controller event 4 with the note id. The reply to a content-sync broadcast reaches the
     * screen this way.
     */
    private void updateNoteFromDualScreen() {
        final long noteId = mWorkingNote.getNoteId();
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(Intent.EXTRA_UID, noteId);

        EventController.getInstance().sendEvent(4, noteId);
        mLoadTask = new ViewNoteLoadTask(intent, mWorkingNote.getNoteId());
        mLoadTask.commit();
    }

    /**
     * Broadcasts this screen's state with screen_id 0. The states sent in this class are 0 from
     * view mode, 1 from edit mode and 2 from onPause. Nothing is sent before initDualScreenModule
     * has run.
     */
    protected void notifyEditUiState(int state) {
        if (mLocalBroadcastManager == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.miui.pcbridge.action.screenstate.change");
        intent.putExtra("screen_id", 0);
        intent.putExtra("screen_state", state);
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        }
    }

    private boolean isInEditAction() {
        return onEditMode;
    }

    protected void responseEditUiState() {
        if (isInEditAction()) {
            notifyEditUiState(1);
        } else {
            notifyEditUiState(0);
        }
    }

    /**
     * Shows at most one tip dialog at a time, and only while attached. It cannot be cancelled:
     * "continue" just closes it, and "close" finishes the activity.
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
     * Broadcasts whose screen_id is 0, the id this fragment sends with, are ignored. A state
     * request is answered with the current edit state. A state of 1 shows the tip dialog, states 0
     * and 2 dismiss it. A content sync for the open note reloads it.
     */
    private static class MyDualScreenEditReceiver extends SafeBroadcastReceiver<BaseWebMindNoteFragment> {
        public MyDualScreenEditReceiver(BaseWebMindNoteFragment object) {
            super(object);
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
                    int screenState = intent.getExtras().getInt("screen_state", 0);
                    if (screenId != 0) {
                        switch (screenState) {
                            case 0:
                            case 2:
                                if (getWkObject().mDualScreenEditTipDialog != null) {
                                    if (getWkObject().isAdded()) {
                                        getWkObject().mDualScreenEditTipDialog.dismiss();
                                    }
                                    getWkObject().mDualScreenEditTipDialog = null;
                                }
                                break;
                            case 1:
                                getWkObject().showDualScreenEditTipDialog();
                                break;
                        }
                    }
                } else if ("com.miui.pcbridge.action.screenstate.contentsync".equals(intent.getAction())) {
                    long noteId = intent.getExtras().getLong("note_id", -1);
                    if (screenId != 0 && noteId == getWkObject().getNoteId()) {
                        getWkObject().updateNoteFromDualScreen();
                    }
                }
            }
        }
    }

    public boolean isLandScape() {
        return mScreenType == 2;
    }

    /**
     * Cancels any running load. With load data present, it clears the page's modified flag and
     * settles the previous note. It reloads the page unless the page is ready with the same
     * content type. It copies the data into the arguments when state is not yet saved, since
     * setArguments throws after that. The working note is always dropped, so getNoteId reports 0
     * or -1 until the next load finishes.
     */
    public void preHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
        }
        Bundle builder = intent.getParcelableExtra("extra_load_data");
        if (builder != null) {
            mEditMode = builder.getInt("mind_edit_mode");
            mMindContentType =
                builder.getInt("mind_content_type");
            mTitle = builder.getString("note_title");
            long noteId = builder.getLong("data_id", 0);
            mWebView.loadUrl("javascript:clearModifiedFlag()");
            processLastWorkingNote(noteId);
            if (!(mIsDataPrepare && mIsPagePrepare && mCurPageContentType == mMindContentType)) {
                Log.i(TAG, "reload mind");
                updateWebContentType(mMindContentType);
                mIsDataPrepare = false;
                mIsPagePrepare = false;
            } else {
                Log.i(TAG, "don't reload mind");
            }
            if (getFragmentManager() == null || !isStateSaved()) {
                setArguments(builder);
            }
        }
        mWorkingNote = null;
    }

    /**
     * Chooses the load task by action: VIEW, EDIT or the MIND action, and the delete action. Any
     * other action loads nothing.
     */
    public void handleIntentData(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            handleViewIntent(intent);
        } else if (Intent.ACTION_EDIT.equals(action) || "com.miui.notes.action.MIND".equals(action)) {
            handleEditIntent(intent);
        } else if ("edit_action_delete".equals(action)) {
            handleDeleteIntent(intent, getActivity());
        }
    }

    /**
     * Returns false without loading when neither the extra nor the data URI gives a positive id.
     */
    protected boolean handleViewIntent(Intent intent) {
        long noteId = getExtraNoteId(intent);
        if (noteId <= 0) {
            Log.w(TAG, "Miss note id when parse intent");
            return false;
        }
        mLoadTask = new ViewNoteLoadTask(intent, noteId);
        mLoadTask.commit();
        return true;
    }

    /**
     * When the intent is not pending, the task runs at once and is cleared.
     */
    protected void handleEditIntent(final Intent intent) {
        final boolean isPending = intent.getBooleanExtra("is_pending", false);
        // a pending task is started later by MSG_CODE_CREATE_NEW_NOTE
        mPendingEditIntentTask = new Runnable() {
            @Override
            public void run() {
                mLoadTask = new EditNoteLoadTask(intent, getActivity());
                mLoadTask.commit();
            }
        };
        if (!isPending) {
            mPendingEditIntentTask.run();
            mPendingEditIntentTask = null;
        }
    }

    protected boolean handleDeleteIntent(Intent intent, Context context) {
        mLoadTask = new NoteDeleteTask(intent, context);
        mLoadTask.commit();
        return true;
    }

    /**
     * Prefers the EXTRA_UID value. Only when that is zero or below does it parse the id from a
     * data URI with the "notes" authority. A parse failure is logged, and the original value (-1
     * when absent) is returned.
     */
    private long getExtraNoteId(Intent intent) {
        long noteId = intent.getLongExtra(Intent.EXTRA_UID, -1);
        if (noteId <= 0) {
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
                Log.e(TAG, "Invalid data uri: " + (data != null ? data.toString() : null));
            }
        }
        return noteId;
    }

    /**
     * The share screen opens 300 ms later through the SHARE_MIND message. killSaveTask and
     * cancelSaveTask remove that message if it is still queued.
     */
    public void shareMind(String base64) {
        mSharedBase64 = base64;
        mHandler.sendEmptyMessageDelayed(MSG_CODE_SHARE_MIND, 300);
    }

    public boolean isFirstLoad() {
        return mIsFirstLoad;
    }

    /**
     * Only one gallery save is current. An earlier task is cancelled, and its results are ignored
     * by the task's identity check.
     */
    private void doSaveToGallery(File file) {
        if (mSaveToGalleryTask != null) {
            mSaveToGalleryTask.cancel(true);
            mSaveToGalleryTask = null;
        }

        mSaveToGalleryTask = new SaveToGalleryTask(this);
        mSaveToGalleryTask.execute(file);
    }

    public void setThumbnail(String base64) {
        Log.d("MindNoteTAG", "  set thumbnail ");
        mThumbnailBase64 = base64;
        // The picture is kept as an attachment; the note's mind content names it by its digest.
        mLastThumbnailSha1Digest = AttachmentUtils.saveImageFile(NoteApp.getInstance(),
            ImageUtils.base64PngToBitmap(base64), mLastThumbnailSha1Digest);
        // Rebuilds the working content from the last JSON, so the mind entity stored in the note
        // carries the new digest.
        updateWorkingText(mMindNoteDataJson);
    }

    /**
     * The back press is consumed only to cancel an open folder chooser.
     */
    @Override
    public boolean onBackPressed() {
        if (null != mDialogFolderChooser) {
            mDialogFolderChooser.cancel();
            return true;
        }
        return false;
    }

    private String getExtraUserQuery(Intent intent) {
        return intent.hasExtra("intent_extra_data_key") ? intent.getStringExtra("intent_extra_data_key") : null;
    }

    /**
     * A new note with id -2 and content gets an immediate save. Locking and then unlocking makes
     * the password controller re-check the new note. FLAG_SECURE is set for hidden notes, which
     * keeps them out of screenshots and previews, and is cleared otherwise.
     */
    protected void setWorkingNote(WorkingNote workingNote, boolean showToast) {
        Log.d(TAG, "setWorkingNote ");
        if (workingNote.getNoteId() == -2L && !workingNote.isEmpty()) {
            mHandler.sendEmptyMessage(MSG_CODE_SYNC_SAVE_NOTE);
        }
        this.mWorkingNote = workingNote;
        this.mWorkingNote.setOnSettingStatusChangedListener(this);
        mWorkingNote.setWorkingNoteType("mind");
        if (isAdded() && mPasswordController != null) {
            mPasswordController.lock();
            mPasswordController.unlock();
        }
        if (getActivity() == null) {
            return;
        }
        if (isAdded()) {
            if (mWorkingNote.isHidden()) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    /**
     * Called by the page once it has loaded. Only the flag is set here.
     */
    public void onPagePrepare() {
        mIsPagePrepare = true;
        Log.d(TAG, "onPagePrepare");
    }

    /**
     * Bridge calls arrive on a WebView thread, so dispatching the pending intent is posted to the
     * view's UI thread. The intent is whichever one loadNoteFromArguments or onNewWebIntent stored
     * last.
     */
    public void onDataPrepare() {
        mIsDataPrepare = true;
        Log.d(TAG, "onDataPrepare");
        getView().post(new Runnable() {
            @Override
            public void run() {
                handleIntentData(mPendingHandleIntent);
            }
        });
    }

    /**
     * Pushes the loaded note to the page. Stored content is parsed from the JSON after its first
     * 15 characters, and older formats are converted. The mind view is oriented by screen shape,
     * while other types stay portrait. The stored route then sets orientation locking. A note with
     * no mind content gets a new map titled from the note. On pad outside search mode, the search
     * query is not passed on.
     */
    protected void setDataToWebView() {
        if (mWorkingNote == null) {
            return;
        }
        String noteContent = mWorkingNote.getWorkingMindContent();
        String userQuery = mSearchText;
        if (!TextUtils.isEmpty(noteContent)) {
            boolean isCorrectFormat = MindDataHelper.isCorrectFormatContent(noteContent);
            MindEntity mindEntity =
                new Gson().fromJson(noteContent.substring(15),
                    MindEntity.class);
            String mindJson = mindEntity.getContent();
            mLastThumbnailSha1Digest = mindEntity.getThumbnail();
            if (!isCorrectFormat) {
                mindJson = MindDataHelper.convertToCorrectFormatContent(mindJson);
            }
            mMindNoteDataJson = mindJson;
            String currentPage = "";
            // The route is optional. A missing "currentPage" leaves it empty, and orientation
            // locking is then not touched.
            try {
                currentPage = new JSONObject(mindJson).getString("currentPage");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(mindJson)) {
                if (mMindContentType == 0) {
                    int[] screenSize = DisplayUtils.getScreenSizeDp(getContext());
                    // Width and height come in dp. Example: 900 by 600 is landscape, 600 by 900 is
                    // portrait.
                    if (screenSize[0] > screenSize[1]) {
                        setScreenOrientationToWebView(Configuration.ORIENTATION_LANDSCAPE);
                    } else {
                        setScreenOrientationToWebView(Configuration.ORIENTATION_PORTRAIT);
                    }
                } else {
                    setScreenOrientationToWebView(Configuration.ORIENTATION_PORTRAIT);
                }
                setMindContentToWebView(mindJson,
                    (RomUtils.isPadMode() && !mIsInSearchMode) ? "" : userQuery, mMindContentType);
            } else {
                String mindContent = MindEntity.createNewMindContentByTitle("");
                mMindContentType = 0;
                int[] screenSize = DisplayUtils.getScreenSizeDp(getContext());
                if (screenSize[0] > screenSize[1]) {
                    setScreenOrientationToWebView(Configuration.ORIENTATION_LANDSCAPE);
                } else {
                    setScreenOrientationToWebView(Configuration.ORIENTATION_PORTRAIT);
                }
                setMindContentToWebView(mindContent,
                    (RomUtils.isPadMode() && !mIsInSearchMode) ? "" : userQuery, mMindContentType);
            }
            if (!TextUtils.isEmpty(currentPage)) {
                disableLandscape(currentPage);
            }
        } else {
            // The overview route locks portrait for every type except 1.
            if (mMindContentType != 1) {
                disableLandscape("/overview");
            }
            String title = mWorkingNote.getTitle();
            String mindContent =
                MindEntity.createNewMindContentByTitle(title == null ? "" : title);
            setMindContentToWebView(mindContent,
                (RomUtils.isPadMode() && !mIsInSearchMode) ? "" : userQuery, mMindContentType);
        }

        updateLanguageToWebView();
        if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
            updateViewPaddingBottom(1);
        }
        // Makes the WebView visible once content has been sent.
        mWebView.setAlpha(1);
    }

    /**
     * 思维导图工作文本更新
     */
    public void updateWorkingText(String mindJson) {
        // Stores the old-format version of the incoming JSON. That version goes into the mind
        // entity and is what later saves compare against.
        mMindNoteDataJson = MindDataHelper.convertToOldFormatContent(mindJson);
        if (!TextUtils.isEmpty(mMindNoteDataJson)) {
            boolean isRootPage = true;
            String label = null;
            String plainText = "";
            String currentPage = null;
            try {
                JSONObject rootJson = new JSONObject(mindJson);
                currentPage = rootJson.getString("currentPage");
                plainText = rootJson.optString("userInput");
                // 获取data字段
                String data = rootJson.getString("data");
                // 创建一个新的JSONObject对象来解析data字段
                JSONObject dataJson = new JSONObject(data);
                label = dataJson.getString("label");

                JSONArray childrens = dataJson.getJSONArray("children");
                // No children and an empty label count as empty. When a note is loaded, empty
                // content is stored with a blank thumbnail, title, text and plain text are
                // cleared, and the method returns before the normal path. A JSON error falls
                // through to the normal path.
                if (!isEnableSaveEmptyData() && childrens.length() == 0 && TextUtils.isEmpty(label)) {
                    Log.i("MindNoteTAG", "内容为空不保存");
                    if (mWorkingNote != null) {
                        MindEntity entity = new MindEntity(
                            TextUtils.isEmpty(currentPage) || currentPage.equals("/mind"),
                            TextUtils.isEmpty(label) ? "" : label, mMindNoteDataJson, "");
                        // The note is locked while its fields change because queued saves read the
                        // same WorkingNote from the executor thread.
                        synchronized (mWorkingNote) {
                            mWorkingNote.setWorkingTitle("");
                            mWorkingNote.setWorkingText("");
                            mWorkingNote.setWorkingMindContent(entity.toNoteContent());
                            mWorkingNote.setWorkingMindPlainText("");
                        }
                        mWorkingNoteIsEmpty = true;
                        setSelectedMindContentType(entity.toNoteContent());
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("MindNoteTAG", "(mWorkingNote != null)" + (mWorkingNote != null));
            if (mWorkingNote != null) {
                // The page is treated as the root unless a route other than "/mind" was read.
                // Example: "/overview" gives false, and an empty or missing route gives true.
                isRootPage = !TextUtils.isEmpty(currentPage) && !currentPage.equals("/mind") ? false : isRootPage;
                MindEntity mindEntity = new MindEntity(isRootPage,
                    TextUtils.isEmpty(label) ? "" : label, mMindNoteDataJson, mLastThumbnailSha1Digest);
                synchronized (mWorkingNote) {
                    mWorkingNote.setWorkingTitle(label);
                    mWorkingNote.setWorkingMindPlainText(plainText);
                    mWorkingNote.setWorkingMindContent(mindEntity.toNoteContent());
                }
                setSelectedMindContentType(mindEntity.toNoteContent());
                mWorkingNoteIsEmpty = false;
            }
        }
    }

    /**
     * Keeps the home screen's selected-note entry in step with this note's content type, taken
     * from the entity after its first 15 characters (0 when the content is empty). It acts only
     * when the selected note is the same note.
     */
    private void setSelectedMindContentType(String nodeContent) {

        NoteLoadDataEntity selectedWorkingNote = null;
        if (homeViewModel != null) {
            selectedWorkingNote = homeViewModel.getSelectedNote();
        }
        if (selectedWorkingNote != null && mWorkingNote != null &&
            selectedWorkingNote.getNoteId() == mWorkingNote.getNoteId()) {
            int type = 0;
            if (!TextUtils.isEmpty(nodeContent)) {
                MindEntity mindEntity =
                    new Gson().fromJson(nodeContent.substring(15),
                        MindEntity.class);
                type = mindEntity.getContentType();
            }
            mCurPageContentType = type;
            selectedWorkingNote.setMindContentType(type);

        }

    }

    /**
     * "/overview" forces portrait, and any other route releases the lock. The request is made only
     * when the route differs from the last one handled.
     */
    public void disableLandscape(String currentPage) {
        if (!isAdded()) {
            return;
        }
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
     * Shows the delete toast and goes back through the activity's back handling.
     */
    protected void onNoteDeleted(long noteId) {
        String toast =
            getActivity().getApplicationContext().getString(R.string.toast_notes_delete_success);
        Toast.makeText(getActivity().getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
        getActivity().onBackPressed();
    }

    /**
     * Both dialog helpers run on the UI thread because the page calls them through the bridge from
     * another thread. showProgressDialog ignores the call while a dialog is showing.
     */
    public void showSaveToGalleryDialog() {
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(
                    getActivity().getResources().getString(R.string.dlg_info_save_to_local_message));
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

    public void checkPermissionSavePicToGallery(String base64) {
        savePicToGallery(base64);
    }

    /**
     * Runs 300 ms later on the handler. The image is decoded and inserted into MediaStore, an
     * empty result string counts as failure, and the progress dialog is dismissed in every case.
     */
    public void savePicToGallery(String base64) {
        mPreviewCallBack = new Runnable() {

            @Override
            public void run() {
                Log.i(TAG, "savePicToGallery base64 is empty:" + TextUtils.isEmpty(base64));
                Bitmap base64Bitmap = ImageUtils.base64ToBitmap2(base64);
                String insertImage = MediaStore.Images.Media.insertImage(NoteApp.getInstance().getContentResolver(),
                    base64Bitmap, "IMG_" + System.currentTimeMillis(), null);
                if (TextUtils.isEmpty(insertImage)) {
                    Log.i(TAG, "savePicToGallery error insertImage is empty");
                    Toast.makeText(NoteApp.getInstance(),
                        NoteApp.getInstance().getString(R.string.save_to_local_failure_message),
                        Toast.LENGTH_SHORT).show();
                } else {
                    Uri base64Uri = Uri.parse(insertImage);
                    if (base64Uri != null) {
                        Toast.makeText(NoteApp.getInstance(),
                            NoteApp.getInstance().getString(R.string.save_to_local_success_message),
                            Toast.LENGTH_SHORT).show();
                    } else {
                        Log.i(TAG, "savePicToGallery error base64Uri is empty");
                        Toast.makeText(NoteApp.getInstance(),
                            NoteApp.getInstance().getString(R.string.save_to_local_failure_message),
                            Toast.LENGTH_SHORT).show();
                    }
                }
                dismissProgressDialog();
            }
        };
        mHandler.postDelayed(mPreviewCallBack, 300);
    }

    /**
     * Cancelling the dialog stops the share task and finishes the activity. Touching outside does
     * not cancel it.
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
     * When detached, the reference is dropped without calling dismiss. Otherwise dismissing
     * happens on the UI thread.
     */
    public void dismissProgressDialog() {
        if (!isAdded() || getActivity() == null) {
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

    private void checkPermissionAndSaveToGallery(final File file) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                doSaveToGallery(file);
            }
        });
    }


    /**
     * Queues a save before asking, and builds the confirmation on the UI thread because the page
     * may call this from a bridge thread.
     */
    public void requestDeleteNote() {
        saveNow();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder =
                    new AlertDialog.Builder(getActivity(), R.style.AlertDialog_Theme_DayNight_Danger);
                builder.setTitle(R.string.new_alert_title_delete);
                builder.setMessage(R.string.alert_message_delete_note);
                builder.setPositiveButton(R.string.menu_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doDeleteAndLoad();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
            }
        });
    }

    protected void doDeleteAndLoad() {
        deleteAndLoad();
    }

    /**
     * Builds a touch-delete request for the current note and feeds it back through onNewWebIntent.
     * A sort preference of 1 attaches the modified date; any other value attaches the created
     * date. Ids of zero or below are logged and nothing is deleted.
     */
    protected void deleteAndLoad() {
        AudioUtils.playDeleteRingtone();
        final long deleteId = getNoteId();
        if (deleteId <= 0) {
            Log.e(TAG, "deleteAndLoad: invalid note id " + deleteId);
            return;
        }
        Intent intent = new Intent("edit_action_delete");
        intent.putExtra("extra_touch_delete", true);
        NoteLoadDataEntity builder = new NoteLoadDataEntity();
        builder.setNoteId(deleteId);
        builder.setFolderId(mWorkingNote.getFolderId());
        intent.putExtra("extra_load_data", builder.toBundle());
        if (PreferenceUtils.getNoteSortWay(getActivity(), 1) == 1) {
            intent.putExtra("extra_date", mWorkingNote.getModifiedDate());
        } else {
            intent.putExtra("extra_date", mWorkingNote.getCreatedDate());
        }
        onNewWebIntent(intent);
    }

    /**
     * Ignored while the activity is finishing. A view request for the note already shown, with the
     * same search text, changes nothing. Otherwise the pending save is flushed, the intent becomes
     * the pending one, its load data updates mode, type and title, and preHandleIntent prepares
     * the page.
     */
    public void onNewWebIntent(Intent intent) {
        if (getActivity().isFinishing()) {
            return;
        }
        boolean hidden = intent.getBooleanExtra("com.miui.notes.is_hidden", false);
        if (Intent.ACTION_VIEW.equals(intent.getAction())
            && mWorkingNote != null
            && !hidden) {
            long noteId = getExtraNoteId(intent);
            String userQuery = getExtraUserQuery(intent);
            boolean isSameNote = noteId > 0 && noteId == getNoteId();
            if (isSameNote && TextUtils.equals(userQuery, mSearchText)) {
                return;
            }
        }
        getActivity().setIntent(intent);
        saveNoteInstantlyIfNeeded();
        mPendingHandleIntent = intent;
        Bundle builder = intent.getParcelableExtra("extra_load_data");
        if (builder != null) {
            mEditMode = builder.getInt("mind_edit_mode");
            mMindContentType =
                builder.getInt("mind_content_type");
            mTitle = builder.getString("note_title");
        }
        preHandleIntent(mPendingHandleIntent);
    }

    /**
     * Returns 0 while a load task is running and -1 when there is no valid note and no load.
     * Callers can therefore tell "loading" from "nothing open".
     */
    @Override
    public long getNoteId() {
        if (mWorkingNote == null || mWorkingNote.isInvalid()) {
            if (mLoadTask != null) {
                return 0;
            }
            return -1;
        }
        return mWorkingNote.getNoteId();
    }

    /**
     * Checks in order: no note, unusable id, then stored content, title and working mind content.
     * Any non-empty field makes the note non-empty.
     */
    protected boolean isWorkingNoteEmpty() {
        if (mWorkingNote == null) {
            return true;
        }

        if (isWorkingNoteIdInvalid(mWorkingNote.getNoteId())) {
            return true;
        }

        if (!TextUtils.isEmpty(mWorkingNote.getContent())) {
            return false;
        }

        if (!TextUtils.isEmpty(mWorkingNote.getTitle())
            || !TextUtils.isEmpty(mWorkingNote.getWorkingMindContent())) {
            return false;
        }
        return true;
    }

    /**
     * Ignores JSON equal to the last stored JSON. Otherwise the working note is updated and one
     * delayed save is queued if none is waiting. Example: edits at 0 s and 2 s produce one save at
     * 5 s. Empty notes are not queued.
     */
    public void asyncSaveNote(String mindJson) {
        if (mWorkingNote == null) {
            return;
        }
        Log.d(TAG, "mMindNoteDataJson.contentEquals(dataJson) " + mMindNoteDataJson.contentEquals(mindJson));
        if (mMindNoteDataJson.contentEquals(mindJson)) {
            return;
        }
        updateWorkingText(mindJson);
        if (!mHandler.hasMessages(MSG_CODE_SYNC_SAVE_NOTE) && !mWorkingNote.isEmpty()) {
            mHandler.sendEmptyMessageDelayed(MSG_CODE_SYNC_SAVE_NOTE, getSaveDataDuration());
        }
    }

    protected long getSaveDataDuration() {
        return FIX_SAVE_DURATION;
    }

    public String getNightMode() {
        if (DisplayUtils.isNightMode()) {
            return "dark";
        } else {
            return "light";
        }
    }

    public void onUpdateViewState(boolean canAddAttachment, boolean canUndo, boolean canRedo,
        boolean isView, String topic,
        String label) {
    }

    /**
     * Entering view or edit mode records the mode and broadcasts state 0 or 1 to the dual-screen
     * peer.
     */
    public void onViewMode() {
        onViewMode = true;
        onEditMode = false;
        notifyEditUiState(0);
    }

    public void onEditMode() {
        onViewMode = false;
        onEditMode = true;
        notifyEditUiState(1);
    }
    /**
     * Opens the regular note editor in the same folder, with a fade, and finishes this screen.
     * mIsExited keeps this from happening twice. A phone in landscape asks the editor to delay the
     * soft input.
     */
    public void onBackToNormalNote() {
        if (!isAdded()) {
            return;
        }
        if (!mIsExited) {
            Intent intent = new Intent(getActivity(), EditActivity.class);
            ActivityOptionsCompat opts = ActivityOptionsCompat.makeCustomAnimation(getActivity(),
                R.anim.activity_fade_in, R.anim.activity_fade_out
            );
            intent.putExtra("com.miui.notes.folder_id", mFolderId);
            intent.putExtra("is_pending", false);
            PrivateNotesNaviActivity.ACTION_FROM_PRIVACY = mIsFromPrivate;
            intent.setAction("android.intent.action.INSERT_OR_EDIT");
            if (!RomUtils.isPadMode()) {
                if (getActivity().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                    intent.putExtra("need_delay_softinput", true);
                }
            }
            getActivity().startActivity(intent, opts.toBundle());
            getActivity().finish();
            mIsExited = true;
        }
    }

    public boolean isFirstEnterMind() {
        return PreferenceUtils.getFirstEnterMindNote(getContext());
    }

    public void setHasEnterMind() {
        PreferenceUtils.setFirstEnterMindNote(getContext(), false);
    }

    public void onLog(String log) {
        miuix.util.Log.getFullLogger(getContext()).info("MindNote", log);
    }

    public boolean showSendToDesktop() {
        // The && binds first: hidden notes, the private path or a detached fragment each return
        // false. Otherwise device widget support decides.
        if (mWorkingNote != null && mWorkingNote.isHidden() || mIsFromPrivate || !isAdded()) {
            return false;
        }
        return UIUtils.isMiuiWidgetSupported(getContext());
    }

    /**
     * Flushes pending edits and refuses empty notes. The note's widget id and type are synced from
     * stored data, and a note that already has a live widget is refused. The observer is
     * registered so that a later widget creation updates the note. A pad offers a fourth, larger
     * size.
     */
    public void sendToDesktop() {
        Log.d(TAG, "sendToDesktop mIsSendingToDesktop: " + mIsSendingToDesktop);
        if (mIsSendingToDesktop) {
            return;
        }

        saveNoteInstantlyIfNeeded();
        if (isWorkingNoteEmpty()) {
            Log.w(TAG, "Send to desktop error");
            Toast.makeText(NoteApp.getInstance(), R.string.error_note_empty_for_send_to_desktop,
                Toast.LENGTH_SHORT).show();
            return;
        }

        int[] info = DataUtils.getWidgetInfoByNote(getActivity(), mWorkingNote.getNoteId());
        if (info != null) {
            if (mWorkingNote.getWidgetId() != info[0]) {
                mWorkingNote.applyWidgetId(info[0]);
            }
            if (mWorkingNote.getWidgetType() != info[1]) {
                mWorkingNote.applyWidgetType(info[1]);
            }
        }
        AppWidgetProviderInfo widgetProviderInfo =
            AppWidgetManager.getInstance(getActivity()).getAppWidgetInfo(mWorkingNote.getWidgetId());
        if (mWorkingNote.getWidgetId() != AppWidgetManager.INVALID_APPWIDGET_ID &&
            widgetProviderInfo != null) {
            Toast.makeText(NoteApp.getInstance(), R.string.error_widget_exist_for_send_to_desktop,
                Toast.LENGTH_SHORT).show();
            return;
        }
        registerObserver();
        final String[] items;
        if (RomUtils.isPadDevice()) {
            items = new String[]{
                getResources().getString(R.string.widget_size_item_small),
                getResources().getString(R.string.widget_size_item_medium),
                getResources().getString(R.string.widget_size_item_big),
                getResources().getString(R.string.widget_size_item_super_big)};
        } else {
            items = new String[]{
                getResources().getString(R.string.widget_size_item_small),
                getResources().getString(R.string.widget_size_item_medium),
                getResources().getString(R.string.widget_size_item_big)};
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setHapticFeedbackEnabled(true);
        builder.setTitle(getResources().getString(R.string.widget_create_select_size));
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mIsSendingToDesktop = false;
            }
        });
        builder.setItems(items, new DialogInterface.OnClickListener() {
            private Long lastClickTime = null;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                long preClickTime;
                if (lastClickTime == null) {
                    preClickTime = 0;
                } else {
                    preClickTime = lastClickTime.longValue();
                }
                // A tap within 400 ms of the previous one is ignored but still resets the timer.
                // Example: taps at 1000 and 1300 ms mean the second is dropped, and a tap at 1600
                // ms is dropped too.
                if (System.currentTimeMillis() - preClickTime <= 400L) {
                    lastClickTime = System.currentTimeMillis();
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                Class<?> clz = null;

                // The list position picks the widget provider. Positions 0 to 3 map to 2x2, 4x2,
                // 4x4 and 8x4, and position 3 exists only on pads.
                switch (which) {
                    case 0:
                        clz = NoteWidgetProvider_2x2.class;
                        break;
                    case 1:
                        clz = NoteWidgetProvider_4x2.class;
                        break;
                    case 2:
                        clz = NoteWidgetProvider_4x4.class;
                        break;
                    case 3:
                        clz = NoteWidgetProvider_8x4.class;
                        break;
                    default:
                        break;
                }
                if (isAdded()) {
                    Intent intent = new Intent();
                    intent.putExtra(Intent.EXTRA_UID, mWorkingNote.getNoteId());
                    intent.putExtra("miui.intent.extra.result_receiver_component_name",
                        new ComponentName(getActivity(), clz));
                    intent.putExtra("miui.intent.extra.provider_component_name",
                        new ComponentName(getActivity(), clz));
                    intent.setAction("com.miui.home.launcher.action.INSTALL_WIDGET");
                    CompatUtils.sendImplicitBroadcast(getActivity(), intent);
                    miuix.util.Log.getFullLogger(getContext())
                        .info(TAG, "send broadcast to desktop success,id:" + mWorkingNote.getNoteId());
                }
            }
        });
        builder.setNeutralButton(getResources().getString(android.R.string.cancel),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    mIsSendingToDesktop = false;
                }
            });
        builder.show();
        return;
    }

    /**
     * Used when the note is being closed. The load and queued create and share work are cancelled.
     * A pending save becomes a save-and-shutdown. An empty note also goes through
     * save-and-shutdown, which deletes it. Otherwise the executor is shut down directly.
     */
    protected void killSaveTask() {
        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
        }
        if (mHandler == null) {
            return;
        }
        if (mHandler.hasMessages(MSG_CODE_CREATE_NEW_NOTE)) {
            mHandler.removeMessages(MSG_CODE_CREATE_NEW_NOTE);
        }
        if (mHandler.hasMessages(MSG_CODE_SHARE_MIND)) {
            mHandler.removeMessages(MSG_CODE_SHARE_MIND);
        }
        if (mHandler.hasMessages(MSG_CODE_SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(MSG_CODE_SYNC_SAVE_NOTE);
            mHandler.sendEmptyMessage(MSG_CODE_SYNC_SAVE_NOTE_AND_SHUTDOWN);
        } else {
            if (mWorkingNote != null && mWorkingNote.isEmpty()) {
                mHandler.sendEmptyMessage(MSG_CODE_SYNC_SAVE_NOTE_AND_SHUTDOWN);
            } else {
                mExecutorService.shutdown();
            }
        }
    }

    /**
     * Drops queued work without writing it, unlike killSaveTask.
     */
    protected void cancelSaveTask() {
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
        if (mHandler.hasMessages(MSG_CODE_SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(MSG_CODE_SYNC_SAVE_NOTE);
        }
    }

    /**
     * Asks the page to send its data for saving, starts the delayed lock, hides the keyboard
     * unless in search mode, closes any progress dialog and broadcasts state 2.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.e("MindNoteTAG", "onPause");
        mWebView.loadUrl("javascript:saveDataOnPause()");
        if (mPasswordController != null) {
            mPasswordController.lockDelay();
        }
        if(!mIsInSearchMode) {
            Utils.hideSoftInput(mWebView);
        }
        dismissProgressDialog();
        notifyEditUiState(2);
    }

    public void exitWithoutSave() {
        if (!isAdded()) {
            return;
        }
        Log.d("MindNoteTAG", "exitWithoutSave");
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Posted to the WebView so loadUrl runs on the UI thread even when called from the bridge.
     */
    public void saveData() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:saveData()");
            }
        });
    }

    /**
     * Unchanged JSON returns without exiting. Changed JSON is stored, saved right away and the
     * screen closes.
     */
    public void asyncSaveNoteInstantlyIfNeeded(String mindJson) {
        if (!isAdded()) {
            return;
        }
        if (mMindNoteDataJson.contentEquals(mindJson)) {
            return;
        }
        updateWorkingText(mindJson);
        saveAndExit();
    }

    /**
     * Same as the instant-save path but stays open. Unchanged JSON does nothing.
     */
    public void asyncSaveNoteInstantlyOnPause(String mindJson) {
        Log.d("MindNoteTAG", "asyncSaveNoteInstantlyOnPause " + mMindNoteDataJson.contentEquals(mindJson));
        if (mMindNoteDataJson.contentEquals(mindJson)) {
            return;
        }
        updateWorkingText(mindJson);
        saveNow();
    }

    /**
     * Only acts when a delayed save is waiting. It then removes that message and saves
     * synchronously on the calling thread.
     */
    public void saveNoteInstantlyIfNeeded() {
        if (mWorkingNote != null && mHandler.hasMessages(MSG_CODE_SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(MSG_CODE_SYNC_SAVE_NOTE);
            mWorkingNote.saveNote(true);
        }
    }

    /**
     * Stores the JSON without the emptiness check. The thumbnail comes from mThumbnailBase64 or,
     * when that is empty, a placeholder drawable, and it is saved as an attachment whose digest is
     * kept. When mFirstThumbnailBase64 is set, it goes into the entity instead. A save is queued
     * in either case.
     */
    public void updateWorkingEmptyData(String mindJson) {
        mMindNoteDataJson = mindJson;
        if (!TextUtils.isEmpty(mindJson)) {
            String currentPage = null;
            String label = null;
            String thumbnailPath = null;
            try {
                String mindDataString = TextProcessUtils.getStandardJsonString(mindJson);
                JSONObject rootJson = new JSONObject(mindDataString);
                thumbnailPath = mThumbnailBase64;
                currentPage = rootJson.getString("currentPage");
                // 获取data字段
                String data = rootJson.getString("data");
                // 创建一个新的JSONObject对象来解析data字段
                JSONObject dataJson = new JSONObject(data);
                label = dataJson.getString("label");

                dataJson.getJSONArray("children");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (mWorkingNote != null) {
                if (!TextUtils.isEmpty(thumbnailPath)) {
                    Bitmap bitmap = ImageUtils.base64PngToBitmap(thumbnailPath);
                    thumbnailPath =
                        AttachmentUtils.saveImageFile(getActivity(), bitmap, mLastThumbnailSha1Digest);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.pad_mind_thumbnail_holderplace_pic);
                    thumbnailPath =
                        AttachmentUtils.saveImageFile(NoteApp.getInstance(), bitmap, mLastThumbnailSha1Digest);
                }
                mLastThumbnailSha1Digest = thumbnailPath;
                thumbnailPath = TextUtils.isEmpty(mFirstThumbnailBase64) ? thumbnailPath : mFirstThumbnailBase64;
                boolean isRootPage = TextUtils.isEmpty(currentPage) || currentPage.equals("/mind");
                MindEntity mindEntity = new MindEntity(isRootPage,
                    TextUtils.isEmpty(label) ? "" : label, mindJson, thumbnailPath);
                synchronized (mWorkingNote) {
                    mWorkingNote.setWorkingTitle(label);
                    mWorkingNote.setWorkingText("");
                    mWorkingNote.setWorkingMindContent(mindEntity.toNoteContent());
                }
            }
            saveNow();
        }
    }

    private void executeCreateNewNoteTask() {
        if (mPendingEditIntentTask != null) {
            mPendingEditIntentTask.run();
            mPendingEditIntentTask = null;
        }
    }

    /**
     * Runs the inherited folder query on the handler instead of the calling thread.
     */
    @Override
    public void startQueryFolder() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BaseWebMindNoteFragment.super.startQueryFolder();
            }
        });
    }

    /**
     * Replaces any delayed save with an immediate one. Empty notes are not saved.
     */
    protected void saveNow() {
        if (mWorkingNote != null && !mWorkingNote.isEmpty()) {
            mHandler.removeMessages(MSG_CODE_SYNC_SAVE_NOTE);
            mHandler.sendEmptyMessage(MSG_CODE_SYNC_SAVE_NOTE);
        }
    }

    /**
     * Queues the save before finishing. The save message is handled only if the handler still runs
     * after the activity finishes.
     */
    protected void saveAndExit() {
        saveNow();
        getActivity().setResult(Activity.RESULT_OK);
        mBridgeInterface.releaseReference();
        getActivity().finish();
    }

    protected void startToShareActivity() {
        if (!TextUtils.isEmpty(mSharedBase64)) {
            SnsEditActivity.launchActivity((BaseActivity) getActivity(), "asd", "", 2, 0, 0, 0,
                16, mSharedBase64, mWorkingNote);
        }
    }

    @Deprecated
    protected void notifyWebViewSizeChange(int width, int height) {
        mWebView.loadUrl("javascript:changeViewSize(" + width + ", " + height + ")");
    }

    /**
     * The orientation int is passed as a quoted string to the page's forNoteSetOrientation.
     */
    protected void setScreenOrientationToWebView(int orientation) {
        mWebView.loadUrl("javascript:forNoteSetOrientation('" + orientation + "')");
    }

    /**
     * noteContent is inserted as a raw script literal, so it must be a valid JSON value. The query
     * is JSON-encoded. Type 0 feeds the mind view and other types the overview.
     */
    protected void setMindContentToWebView(String noteContent, String query, int type) {
        if (type == 0) {
            mWebView.evaluateJavascript("javascript:getDataInMind(" + noteContent + ", " +
                mGson.toJson(query) + ")", null);
        } else {
            mWebView.evaluateJavascript("javascript:getDataInOverview(" + noteContent + ", " +
                mGson.toJson(query) + ")", null);
        }
    }

    protected void updateLanguageToWebView() {
        String language =
            "values" + "-" + Locale.getDefault().getLanguage() + "-r" + Locale.getDefault().getCountry();
        mWebView.loadUrl("javascript:changeLanguage('" + language + "')");
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep it alive. CREATE_NEW_NOTE is
     * handled before the checks below. The other messages need a working note and a live executor.
     */
    private static class WebViewBrainHandler extends Handler {
        private WeakReference<BaseWebMindNoteFragment> nFragment;

        private WebViewBrainHandler(BaseWebMindNoteFragment fragment) {
            nFragment = new WeakReference<>(fragment);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            BaseWebMindNoteFragment fragment = nFragment.get();
            if (fragment == null) {
                return;
            }
            if (msg.what == MSG_CODE_CREATE_NEW_NOTE) {
                fragment.executeCreateNewNoteTask();
            }

            if (fragment.mWorkingNote == null || fragment.mExecutorService.isShutdown()) {
                return;
            }

            switch (msg.what) {
                // Saves on the handler's thread, deletes the note if it is empty, drops it and
                // stops the executor. Save messages that arrive later fall at the executor check.
                case MSG_CODE_SYNC_SAVE_NOTE_AND_SHUTDOWN:
                    if (fragment.mWorkingNote != null) {
                        fragment.mWorkingNote.saveNote(true);
                        if (fragment.mWorkingNote.isEmpty()) {
                            NoteStore.delete(fragment.mWorkingNote.getContext(),
                                new long[]{fragment.mWorkingNote.getNoteId()});
                        }
                        fragment.mWorkingNote = null;
                    }
                    fragment.mExecutorService.shutdown();
                    break;
                case MSG_CODE_SYNC_SAVE_NOTE:
                    // The note is captured when the message is handled, so the background save
                    // writes that note even if the field is replaced before it runs.
                    final WorkingNote noteToSave = fragment.mWorkingNote;
                    fragment.mExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (noteToSave != null) {
                                noteToSave.saveNote(true);
                            }
                        }
                    });
                    break;
                case MSG_CODE_SHARE_MIND:
                    Log.i("MindNoteTAG", "intent share pic");
                    fragment.startToShareActivity();
                    break;
            }
        }
    }

    /**
     * The Handler is created on the thread that builds the fragment, so onChange is delivered
     * there. Only a weak reference to the fragment is kept.
     */
    private class NoteContentObserver extends ContentObserver {

        private WeakReference<BaseWebMindNoteFragment> mFragment;

        public NoteContentObserver(BaseWebMindNoteFragment fragment) {
            super(new Handler());
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "widget observer onChanged");
            BaseWebMindNoteFragment fragment = mFragment == null ? null : mFragment.get();
            if (fragment != null) {
                fragment.onContentChanged();
            }
        }
    }

    /**
     * Starts a widget lookup only for a stored note with a positive id.
     */
    private void onContentChanged() {
        Log.d(TAG, "widget observer onChanged execute");
        if (mWorkingNote != null && mWorkingNote.getNoteId() > 0) {
            WidgetUpdateTask task = new WidgetUpdateTask(this, mWorkingNote.getNoteId());
            task.execute();
        }
    }

    /**
     * Registers only while resumed and for a stored note, watching that note's URI but not its
     * descendants.
     */
    protected void registerObserver() {
        if (!isResumed()) {
            return;
        }
        Context context = getActivity();
        if (context == null) {
            return;
        }
        if (mWorkingNote != null && mWorkingNote.getNoteId() > 0) {
            Uri uri = ContentUris.withAppendedId(Notes.Note.CONTENT_URI, mWorkingNote.getNoteId());
            context.getContentResolver().registerContentObserver(uri, false, mObserver);
        }
    }

    private void unregisterObserver() {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        context.getContentResolver().unregisterContentObserver(mObserver);
    }

    /**
     * The sending flag is set in the constructor and cleared when the result is applied or the
     * task is cancelled. The widget lookup runs off the UI thread.
     */
    private static class WidgetUpdateTask extends AsyncTask<Void, Void, int[]> {

        private WeakReference<BaseWebMindNoteFragment> fragmentRef;

        private Context iContext;

        private long noteId;

        public WidgetUpdateTask(BaseWebMindNoteFragment fragment, long noteId) {
            fragmentRef = new WeakReference<>(fragment);
            this.noteId = noteId;
            this.iContext = NoteApp.getInstance();
            fragment.mIsSendingToDesktop = true;
        }

        @Override
        protected void onCancelled(int[] ints) {
            super.onCancelled(ints);
            BaseWebMindNoteFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.mIsSendingToDesktop = false;
            }
        }

        @Override
        protected int[] doInBackground(Void... params) {
            return DataUtils.getWidgetInfoByNote(iContext, noteId);
        }

        @Override
        protected void onPostExecute(int[] ints) {
            BaseWebMindNoteFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.applyWidgetResult(noteId, ints);
                fragment.mIsSendingToDesktop = false;
            }
        }
    }

    /**
     * The observer is unregistered first, so each send-to-desktop waits for one change. Results
     * for another note or an empty lookup are dropped. The toast appears only when a new positive
     * widget id is applied.
     */
    private void applyWidgetResult(long noteId, int[] info) {
        unregisterObserver();
        if (mWorkingNote == null || mWorkingNote.getNoteId() != noteId || info == null) {
            return;
        }
        int widgetId = info[0];
        int widgetType = info[1];
        if (mWorkingNote.getWidgetId() != widgetId) {
            mWorkingNote.applyWidgetId(widgetId);
            mWorkingNote.applyWidgetType(widgetType);
            if (widgetId > 0) {
                Toast.makeText(NoteApp.getInstance(), R.string.info_note_enter_desktop,
                    Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onWidgetChanged(int widgetId, int widgetType) {
        UIUtils.updateWidget(NoteApp.getInstance(), widgetType, widgetId);
    }

    @Override
    public void onClockAlertChanged(long date, long alarmId) {

    }

    @Override
    public void onNoteThemeChanged() {

    }

    /**
     * Formats the note's sort date as date text, a space, then time text, or returns an empty
     * string with no note.
     */
    public String getCreateTime() {
        if (mWorkingNote != null) {
            long createTime = mWorkingNote.getSortDate();
            StringBuilder timeString = new StringBuilder();
            timeString.append(DateFormatUtils.formatDateText(getContext(), createTime)).
                append(" ").append(DateFormatUtils.formatTimeText(getContext(), createTime));
            return timeString.toString();
        }
        return "";
    }

    /**
     * Uses the note's sort date, or the current time when no note is loaded, in the same format as
     * getCreateTime.
     */
    public String getModifiedTime(String msg) {
        long modifyTime = mWorkingNote == null ? System.currentTimeMillis() : mWorkingNote.getSortDate();
        StringBuilder timeString = new StringBuilder();
        timeString.append(DateFormatUtils.formatDateText(getContext(), modifyTime)).
            append(" ").append(DateFormatUtils.formatTimeText(getContext(), modifyTime));
        return timeString.toString();
    }

    /**
     * Load task for the edit/create path. It finds an existing call note by phone number and call
     * date, or else creates an empty mind note.
     */
    public class EditNoteLoadTask extends NoteLoadTask {

        boolean createNew;
        long folderId;
        int bgResId;
        String phoneNumber;
        long callDate;
        int widgetId;
        int widgetType;
        String title;
        Context mContext;

        public EditNoteLoadTask(Intent intent, Context context) {
            super(intent);
            mContext = context;
            initialize();
        }

        /**
         * Folder, widget and title come from the load-data bundle when present, and otherwise only
         * the folder is read from the extra. A call date with an empty formatted number is dropped
         * together with the number.
         */
        private void initialize() {
            Bundle builder = intent.getParcelableExtra("extra_load_data");
            bgResId = intent.getIntExtra("com.miui.notes.background_color_id",
                ResourceParser.getDefaultBgId(mContext));
            if (builder != null) {
                folderId = builder.getLong("folder_id");
                widgetId = (int) builder.getLong("widget_id");
                widgetType = builder.getInt("widget_type");
                title = builder.getString("note_title");
            } else {
                folderId = intent.getLongExtra("com.miui.notes.folder_id", 0);
            }
            phoneNumber = TextProcessUtils.formatPhoneNum(
                intent.getStringExtra("android.intent.extra.PHONE_NUMBER"));
            callDate = intent.getLongExtra("com.miui.notes.call_date", 0);
            if (callDate != 0 && phoneNumber != null && TextUtils.isEmpty(phoneNumber)) {
                Log.w(TAG, "The call record number is null");
                callDate = 0;
                phoneNumber = null;
            }
        }

        public boolean isCallNote() {
            return !TextUtils.isEmpty(phoneNumber);
        }

        /**
         * Unlike the base doLoad, a newly created note is returned without being saved.
         */
        @Override
        public WorkingNote doLoad() {
            WorkingNote workingNote = loadWorkingNote();
            if (workingNote == null || isWorkingNoteIdInvalid(workingNote.getNoteId())) {
                return parseWorkingNote();
            }
            return workingNote;
        }

        @Override
        protected WorkingNote loadWorkingNote() {
            // Only call notes can be found; without a phone number this returns null, which leads
            // to creating a new note.
            if (phoneNumber != null) {
                return WorkingNote.loadNote("_id=(SELECT note_id FROM data WHERE data1=? AND mime_type=?"
                        + " AND PHONE_NUMBERS_EQUAL(data3,?))",
                    new String[]{String.valueOf(callDate), "vnd.android.cursor.item/call_note", phoneNumber});
            }
            return null;
        }

        @Override
        protected WorkingNote parseWorkingNote() {
            WorkingNote workingNote = WorkingNote.createEmptyMindNote(folderId, widgetId, widgetType,
                bgResId);
            workingNote.setWorkingTitle(title);
            if (phoneNumber != null) {
                workingNote.convertToCallNote(phoneNumber, callDate);
            }
            createNew = true;
            return workingNote;
        }

        /**
         * A newly created note gets WebView focus after the normal result handling.
         */
        @Override
        public void onResult(TaskManager manager, WorkingNote workingNote) {
            super.onResult(manager, workingNote);
            if (createNew) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.requestFocus();
                    }
                });
            }
        }
    }

    /**
     * Base for the view, edit and delete loads started through TaskManager. doLoad tries to load
     * and otherwise creates and saves a note. Exceptions become a null result. A result from a
     * task that is no longer mLoadTask is ignored, so only the newest request updates the screen.
     */
    public abstract class NoteLoadTask extends Task<WorkingNote> {

        Intent intent;
        protected String userQuery;

        public NoteLoadTask(Intent intent) {
            this.intent = intent;
            userQuery = getExtraUserQuery(intent);
        }

        protected abstract WorkingNote loadWorkingNote();

        protected abstract WorkingNote parseWorkingNote();

        @Override
        public void onPrepare(TaskManager manager) {
        }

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
        public void onException(TaskManager manager, Exception e) {
            onResult(manager, null);
        }

        @Override
        public void onResult(TaskManager manager, WorkingNote workingNote) {
            if (mLoadTask != this) {
                return;
            }
            mLoadTask = null;
            updateUI(workingNote);
        }

        public void commit() {
            TaskManagerUtils.getTaskManager().add(this);
        }

        /**
         * A result is rejected when it is null, has an unusable id, or sits in folder -3 while the
         * request did not come from PC. A non-empty query from the intent replaces the search text
         * before the note is installed and sent to the page.
         */
        protected void updateUI(WorkingNote workingNote) {
            boolean invalidNote = workingNote == null
                || isWorkingNoteIdInvalid(workingNote.getNoteId())
                || (workingNote.getFolderId() == -3L && !mIsFromPc);
            if (invalidNote) {
                Log.w(TAG, "Fail to load note");
                return;
            }
            if (!isAdded()) {
                return;
            }
            boolean updateUserQuery = !TextUtils.isEmpty(userQuery)
                && !userQuery.equals(mSearchText);
            if (updateUserQuery) {
                mSearchText = userQuery;
            }
            setWorkingNote(workingNote, "com.miui.notes.action.MIND".equals(intent.getAction())
                || Intent.ACTION_EDIT.equals(intent.getAction()));
            setDataToWebView();
        }
    }

    /**
     * Loads one note by id. There is no fallback, so a missing note gives a null result, which
     * updateUI rejects.
     */
    public class ViewNoteLoadTask extends NoteLoadTask {

        long noteId;

        public ViewNoteLoadTask(Intent intent, long noteId) {
            super(intent);
            Log.i(TAG, "ViewNoteLoadTask start");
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
     * Deletion happens inside loadWorkingNote, on the task's load thread. hasDeleted is volatile
     * because the UI-thread result reads it. updateUI skips the base checks and only reports a
     * successful delete.
     */
    public class NoteDeleteTask extends NoteLoadTask {

        boolean touchDelete;
        long noteId;
        long folderId;
        long date;
        volatile boolean hasDeleted;
        Context mContext;

        public NoteDeleteTask(Intent intent, Context context) {
            super(intent);
            touchDelete = intent.getBooleanExtra("extra_touch_delete", false);
            Bundle builder = intent.getParcelableExtra("extra_load_data");
            if (builder != null) {
                noteId = builder.getLong("data_id", 0);
                folderId = builder.getLong("folder_id", 0);
            }
            date = intent.getLongExtra("extra_date", 0);
            this.mContext = context;
        }

        @Override
        protected WorkingNote loadWorkingNote() {
            if (NoteStore.delete(mContext, new long[]{noteId}) > 0) {
                hasDeleted = true;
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
                onNoteDeleted(noteId);
            }
            return;
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public int getEditMode() {
        return mEditMode;
    }

    /**
     * Returns 0 while detached, since there is no context to read the dimension from.
     */
    public int getEditMarginTopInOverViewMode() {
        if (!isAdded()) {
            return 0;
        }

        return getContext().getResources()
            .getDimensionPixelSize(R.dimen.mind_note_overview_mode_edit_margin_top);
    }

    /**
     * Copies the given file in 1 KB chunks into a new JPEG file, asks the media scanner to index
     * it and returns its path. A missing source, no destination or an I/O error returns null.
     * Results are applied only when the task is still the fragment's current one.
     */
    static class SaveToGalleryTask extends AsyncTask<File, Void, String> {

        private WeakReference<BaseWebMindNoteFragment> iFragmentRef;

        private Context iContext;

        public SaveToGalleryTask(BaseWebMindNoteFragment fragment) {
            iFragmentRef = new WeakReference<>(fragment);
            iContext = iFragmentRef.get().getActivity().getApplicationContext();
        }

        @Override
        protected String doInBackground(File... files) {
            if (files == null || files.length < 1 || files[0] == null) {
                return null;
            }
            File sourceFile = files[0];
            if (!sourceFile.exists()) {
                return null;
            }
            File destFile = Utils.obtainJpgFile(iContext);
            if (sourceFile == null || destFile == null) {
                return null;
            }
            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(sourceFile);
                outputStream = new FileOutputStream(destFile);
                byte[] buffer = new byte[1024];
                int byteCount;
                while ((byteCount = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, byteCount);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            MediaScannerConnection.scanFile(iContext, new String[]{destFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        android.util.Log.i(TAG, "Scanned " + path + " completely.");
                    }
                });
            return destFile.getAbsolutePath();
        }

        @Override
        protected void onPreExecute() {
            BaseWebMindNoteFragment fragment = iFragmentRef.get();
            if (fragment != null) {
                // The saving toast appears only if the task is still current 500 ms later and the
                // activity is not finishing, so quick saves show no toast.
                fragment.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseWebMindNoteFragment fragment = iFragmentRef.get();
                        if (fragment != null) {
                            if (fragment.mSaveToGalleryTask == SaveToGalleryTask.this
                                && !fragment.getActivity().isFinishing()) {
                                Toast.makeText(fragment.getActivity(),
                                    fragment.getResources().getString(R.string.dlg_info_save_to_local_message),
                                    Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, 500);
            }
        }

        @Override
        protected void onPostExecute(String path) {
            BaseWebMindNoteFragment fragment = iFragmentRef.get();
            if (fragment != null) {
                if (fragment.mSaveToGalleryTask != this) {
                    Log.w(TAG, "Task has changed, don't apply result");
                    return;
                }
                fragment.mSaveToGalleryTask = null;
                if (path == null) {
                    Toast.makeText(fragment.getActivity(),
                        fragment.getResources().getString(R.string.save_to_local_failure_message),
                        Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(fragment.getActivity(),
                        fragment.getResources().getString(R.string.save_to_local_success_message),
                        Toast.LENGTH_SHORT).show();
                    // On success the progress dialog is closed and the gallery opened, posted to
                    // the view so both run on the UI thread.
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
    }

    /**
     * Renders the current mind map through the fragment's Render into a temporary JPEG and makes
     * it readable and writable by all. The finished file is passed to the gallery save. Cancelled
     * or superseded tasks only clean up when they are still current.
     */
    static class LaunchSendActivityTask extends AsyncTask<Void, Void, Void> {

        private String TAG = "LaunchSendActivityTask";

        private WeakReference<BaseWebMindNoteFragment> iFragmentRef;

        private File iShareFile;

        private Uri iPreviewUri;

        public LaunchSendActivityTask(BaseWebMindNoteFragment fragment) {
            iFragmentRef = new WeakReference<>(fragment);
            BaseWebMindNoteFragment wk = iFragmentRef.get();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (isCancelled()) {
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
         * Returns null when no temporary file can be created, when rendering fails or when the
         * fragment is gone. Without a file, the preview URI stays null.
         */
        private File getShareFile() {
            File file = TempFileManager.getInstance().createFile("share",
                ".jpg");
            if (file == null) {
                Log.e(TAG, "Fail to getShareFile, shareFile is null");
                return null;
            }
            if (iFragmentRef.get() != null) {
                if (iFragmentRef.get().mRender.saveToFile(file)) {
                    file.setReadable(true, false);
                    file.setWritable(true, false);
                } else {
                    Log.e(TAG, "Fail to getShareFile, saveToFile failed");
                    return null;
                }
                return file;
            } else {
                Log.e(TAG, "Fail to getShareFile, wk is null failed");
                return null;
            }
        }

        @Override
        protected void onCancelled() {
            BaseWebMindNoteFragment fragment = iFragmentRef.get();
            if (fragment != null && fragment.mShareGenerateTask == this) {
                fragment.mShareGenerateTask = null;
                fragment.dismissProgressDialog();
            }
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            BaseWebMindNoteFragment fragment = iFragmentRef.get();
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
}
