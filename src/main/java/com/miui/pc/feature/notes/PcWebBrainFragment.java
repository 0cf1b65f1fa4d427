/*
 * Hosts a web-page editor for mind-map and overview notes inside a WebView, feeding it note
 * content through javascript: URLs and receiving edited JSON back through the "note_interface"
 * script bridge. Loads run as NoteLoadTask subclasses whose onResult applies only if the task is
 * still mLoadTask, then updateUI pushes the stored content into the page. Edits flow back through
 * updateWorkingText or updateWorkingEmptyData into the shared WorkingNote, and WebViewBrainHandler
 * turns SYNC_SAVE_NOTE messages into saves on a single-thread executor, shutting it down on
 * destroy. Local broadcasts coordinate edit state with a second screen, and helper tasks render
 * the map to an image for sharing, gallery saving, folder moves and deletion.
 */
package com.miui.pc.feature.notes;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.miui.common.base.BaseActivity;
import com.miui.common.base.BaseNoteFragment;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.base.SafeBroadcastReceiver;
import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.DateFormatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.ImageUtils;
import com.miui.common.tool.TextProcessUtils;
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
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.StatHelper;
import com.miui.notes.tool.TaskManagerUtils;
import com.miui.notes.tool.TempFileManager;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.notes.ui.BaseDragListener;
import com.miui.notes.ui.EventController;
import com.miui.notes.ui.SnsEditActivity;
import com.miui.notes.ui.fragment.BaseFolderChooser;
import com.miui.notes.ui.fragment.ViewNoteFolderChooser;
import com.miui.pc.view.CustomWebView;
import com.miui.richeditor.OnKeyDownAndShortCutListener;
import com.miui.richeditor.share.RenderBuilder;
import com.miui.richeditor.share.render.Render;
import com.miui.richeditor.util.ResourceParser;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import miuix.animation.Folme;
import miuix.animation.property.ViewProperty;
import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.ProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose state is split between mNoteId, mLastNoteId and the isOpenNote, isFirstEnter and
 * isEmptyMindNoteCreated flags. loadNoteFromArguments sets these flags and getDataInMind reads
 * them, so both must change together.
 */
@Deprecated
public class PcWebBrainFragment extends BaseNoteFragment {

    /**
     * Handler message code: while a working note exists and the executor is running, it opens the
     * share screen with mSharedBase64.
     */
    private static final int SHARE_MIND = 4;
    /**
     * Thumbnail read from the loaded MindEntity. While non-empty it is stored instead of the
     * freshly written thumbnail path. setThumbnail clears it so a newly reported thumbnail wins.
     */
    public String mFirstThumbnailBase64;
    /**
     * Intent built by loadNoteFromArguments (EDIT with a folder id, or VIEW with a note id) and
     * handed to the load tasks that getDataInMind starts.
     */
    private Intent mConvertIntent;
    /**
     * Id from the "data_id" argument. -2 takes the create branch, -1 leads to the blank view, and
     * positive values load that note.
     */
    public long mNoteId;
    private String mTitle;
    private int mMindOperationType;
    /**
     * 0 selects the mind page and getDataInMind script calls. Any other value selects the overview
     * route and getDataInOverview.
     */
    private int mContentNoteType = 0;
    private static final int SYNC_SAVE_NOTE = 1;
    private static final int CREATE_NEW_NOTE = 0;
    private static final int SYNC_SAVE_NOTE_AND_SHUTDOWN = 2;
    private static final int REFRESH_ALARM_TIME = 3;
    private static final int REQUEST_CODE_WEIBO = 1;
    private static final int REQUEST_CODE_AS_IMAGE = 2;
    /**
     * Delay in milliseconds for a debounced save. A save scheduled by asyncSaveNote at time t runs
     * at t+1500 unless an immediate save removes it earlier.
     */
    private static final int FIX_SAVE_DURATION = 1500;
    private CustomWebView mWebView;
    private Handler mHandler;
    /**
     * Executor created in onCreate. Every SYNC_SAVE_NOTE write runs on it. Once it is shut down,
     * the handler ignores every message except CREATE_NEW_NOTE.
     */
    private ExecutorService mExecutorService;
    /**
     * Runnable that executeCreateNewNoteTask runs and then clears when CREATE_NEW_NOTE is
     * dispatched, so each queued creation runs once.
     */
    private Runnable mPendingEditIntentTask = null;
    /**
     * The current load. NoteLoadTask.onResult drops results from any task that is no longer this
     * field, so assigning a new task supersedes older ones.
     */
    private NoteLoadTask mLoadTask;
    protected WorkingNote mWorkingNote;
    /**
     * Passed to AttachmentUtils.saveImageFile as the previous thumbnail value, then replaced by
     * the path that call returns. A load sets it from the stored entity's thumbnail.
     */
    protected String mLastThumbnailSha1Digest = null;
    private long mFolderId;
    private PasswordController mPasswordController;
    private LocalBroadcastManager mLocalBroadcastManager = null;
    /**
     * Last seen orientation and ui mode. onConfigurationChanged notifies the page only when a
     * value differs from these.
     */
    private int mScreenType = Configuration.ORIENTATION_UNDEFINED;
    private int mUiMode = Configuration.UI_MODE_NIGHT_NO;
    public String mJsonString;
    public String mThumbnailBase64;
    public String mSharedBase64;
    private boolean mIsFromPrivate;
    private SaveToGalleryTask mSaveToGalleryTask;
    private ProgressDialog mDialog;
    private LaunchSendActivityTask mShareGenerateTask;
    private Render mRender;
    private Runnable mPreviewCallBack;
    private View mBlankView;
    private View mContentView;
    /**
     * Starts empty, so the first disableLandscape call always applies an orientation request.
     */
    private String mLastCurrentPage = "";

    private boolean onViewMode = false;
    private boolean onEditMode = false;
    private NotesScriptInterface mNotesScriptInterface;
    public static String TAG = "PadWebBrainFragment";


    /**
     * Only result code 5102 triggers hideNote. Any other successful result is ignored.
     */
    private PasswordController.OnSetPasswordListener mOnSetPasswordListener = new PasswordController.SimpleOnSetPasswordListener() {
        @Override
        public void onSuccess(int resultCode) {
            if (resultCode == 5102) {
                hideNote();
            }
        }

    };


    /**
     * Moves the note to folder id -4, shows the hidden-note toast, then reuses the last page JSON
     * through asyncSaveNote so the folder change is written with the debounced save.
     */
    private void hideNote() {
        mWorkingNote.setFolderId(-4L);
        Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_hidden_edit, Toast.LENGTH_SHORT).show();
        asyncSaveNote(mJsonString);
    }

    /**
     * Returns true for drag start, enter and drop but performs no insertion. Drags over the
     * content view are accepted and then discarded.
     */
    private BaseDragListener mBlockDragListener = new BaseDragListener() {
        @Override
        protected boolean handleDragEntered(View view, DragEvent event) {
            return true;
        }

        @Override
        protected void handleDragLocation(View view, DragEvent event) {
            // consume
        }

        @Override
        protected boolean handleDragStarted(View view, DragEvent dragEvent) {
            return true;
        }

        @Override
        protected boolean handleDragDrop(View view, DragEvent event) {
            return true;
        }
    };

    /**
     * Auto-locking is tied to shouldConfirmPassword, so only hidden notes that were not opened
     * from the private area lock automatically.
     */
    private PasswordController.LockStateListener mLockStateListener = new PasswordController.SimpleLockStateListener() {
        @Override
        public void onLockStateChanged(PasswordController controller, int type) {
            super.onLockStateChanged(controller, type);
        }

        @Override
        public boolean shouldAutoLock() {
            return shouldConfirmPassword();
        }
    };

    /**
     * True only when a note is loaded, it is hidden, and the intent did not mark it with
     * is_from_private.
     */
    private boolean shouldConfirmPassword() {
        return (mWorkingNote != null && mWorkingNote.isHidden() && !mIsFromPrivate);
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pc_webview_layout, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onActivityCreated because the handler's save paths check
        // isShutdown on this executor.
        mExecutorService = Utils.newDiscardPolicySingleThreadExecutor();
    }

    /**
     * Replaces the fragment arguments with the new entity and reloads. Any exception from
     * setArguments or the reload is printed and swallowed, leaving the previous note shown.
     */
    @Override
    protected void refreshNote(NoteLoadDataEntity dataEntity) {
        Bundle args = dataEntity.toBundle();
        try {
            setArguments(args);
            loadNoteFromArguments();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True after loadNoteFromArguments took the existing-note branch and false after the create
     * branch. getDataInMind uses it to choose between viewing and creating.
     */
    boolean isOpenNote = false;

    /**
     * Copies the arguments into fields and the script interface, builds mConvertIntent, and
     * navigates the WebView. The note itself is not loaded here: that happens in getDataInMind.
     * Returns true for the create case and otherwise only when mNoteId is positive.
     */
    private boolean loadNoteFromArguments() {
        mWebView.requestFocus();
        mNoteId = getArguments().getLong("data_id", -1);
        mFolderId = getArguments().getLong("folder_id", 0);
        mMindOperationType = getArguments().getInt("mind_edit_mode", 1);
        mContentNoteType = getArguments().getInt("mind_content_type", 1);
        mTitle = getArguments().getString("note_title");
        mNotesScriptInterface.setOpenNoteType(mMindOperationType);
        mNotesScriptInterface.setNoteTitle(mTitle);
        final Intent intent = new Intent();

        //edit状态,传入的是folderID
        if (mNoteId == -2) {
            // Create case: the intent carries the folder id for EditNoteLoadTask. mLastNoteId is
            // reset to 0, so opening any existing note afterwards counts as a change and reloads
            // the page.
            isOpenNote = false;
            intent.setAction("android.intent.action.EDIT");
            intent.putExtra("android.intent.extra.UID", mNoteId);
            intent.putExtra("com.miui.notes.folder_id", mFolderId);
            mConvertIntent = intent;
            // Clears the page's modified flag before navigating, so the new page load does not
            // start from the previous page's edit state.
            mWebView.loadUrl("javascript:clearModifiedFlag()");
            if (mContentNoteType == 0) {
                mWebView.loadUrl("file:///android_asset/mindbuild/index.html");
            } else {
                mWebView.loadUrl("file:///android_asset/mindbuild/index.html#/overview");
            }
            mLastNoteId = 0;

            return true;
        } else {

            // View case: the intent always gets rebuilt, but the page reloads only when the id
            // differs from the previous one.
            intent.setAction("android.intent.action.VIEW");
            intent.putExtra("android.intent.extra.UID", mNoteId);
            mConvertIntent = intent;
            if (mLastNoteId != mNoteId) {
                // Before switching to a different note that already has mind content, asks the
                // current page to save it through saveDataPC.
                if (mWorkingNote != null && mWorkingNote.getNoteId() != mNoteId && !TextUtils.isEmpty(mWorkingNote.getWorkingMindContent())) {
                    mWebView.loadUrl("javascript:saveDataPC()");
                }
                // Re-arms getDataInMind for exactly one load of the new note.
                isFirstEnter = true;
                isOpenNote = true;
                mLastNoteId = mNoteId;
                // If the previous create step just produced an empty note, the page is already
                // showing it and is not reloaded. The flag is cleared either way, so only one
                // reload is skipped.
                if (!isEmptyMindNoteCreated) {
                    mWebView.loadUrl("javascript:clearModifiedFlag()");
                    if (mContentNoteType == 0) {
                        mWebView.loadUrl("file:///android_asset/mindbuild_legacy/index.html");
                    } else {
                        // Hides the page data before switching to the overview route, so old
                        // content is not shown while the new note loads.
                        mWebView.loadUrl("javascript:setDataInvisible()");
                        mWebView.loadUrl("file:///android_asset/mindbuild_legacy/index.html#/overview");
                    }
                }
                isEmptyMindNoteCreated = false;
            }
            // Example: data_id 57 returns true, while data_id -1 returns false and later leads to
            // the blank view.
            return mNoteId > 0;
        }

    }

    boolean isEmptyMindNoteCreated = false;
    public long mLastNoteId = 0;
    boolean isFirstEnter = true;

    /**
     * Called once the page is ready to receive data. For the create id -2 it queues the creation
     * behind CREATE_NEW_NOTE. Otherwise it posts the decision to the WebView's queue, where
     * isFirstEnter limits it to one load per note switch.
     */
    public void getDataInMind() {

        if (mNoteId == -2) {
            mPendingEditIntentTask = new Runnable() {
                @Override
                public void run() {
                    // Stops a second empty note from being created when this runnable is queued
                    // again before loadNoteFromArguments clears the flag.
                    if (isEmptyMindNoteCreated) {
                        return;
                    }
                    mLoadTask = new EditNoteLoadTask(mConvertIntent, getActivity());
                    mLoadTask.commit();
                    isEmptyMindNoteCreated = true;
                }
            };
            // Dispatching this message calls executeCreateNewNoteTask before the handler's
            // null-note check, which is required because no working note exists yet.
            mHandler.sendEmptyMessage(CREATE_NEW_NOTE);


        } else {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been detached before the posted runnable runs. In that
                    // case nothing is loaded.
                    if (getActivity() == null) {
                        return;
                    }

                    if (isFirstEnter) {
                        isFirstEnter = false;
                        if (isOpenNote) {//第二次进入load不同的笔记
                            // Skips the load when the note already in mWorkingNote is the
                            // requested one.
                            if (mWorkingNote == null || mWorkingNote.getNoteId() != mNoteId) {

                                if (mNoteId != -1) {

                                    mLoadTask = new ViewNoteLoadTask(mConvertIntent, mNoteId);
                                    mLoadTask.commit();
                                } else {//初次进入什么都没有
                                    // Id -1 means nothing was selected. Only the content view is
                                    // faded out and no task starts.
                                    onShowBlankView(true);
                                }

                            }

                        } else {
                            // Create path reached through the non-(-2) branch. The flag guard
                            // keeps it to one EditNoteLoadTask until loadNoteFromArguments resets
                            // it.
                            if (!isEmptyMindNoteCreated) {
                                mLoadTask = new EditNoteLoadTask(mConvertIntent, getActivity());
                                mLoadTask.commit();
                                isEmptyMindNoteCreated = true;
                            }

                        }
                    }
                }
            });

        }

    }

    /**
     * Only animates the content view's alpha (0 for blank, 1 otherwise). The view keeps its layout
     * and stays in place.
     */
    private void onShowBlankView(boolean show) {
        if (show) {
            Folme.useAt(mContentView).state().to(ViewProperty.ALPHA, 0f);
        } else {
            Folme.useAt(mContentView).state().to(ViewProperty.ALPHA, 1f);
        }
    }

    /**
     * Requires a loaded mWorkingNote. It passes just that note's id to NoteStore.restore.
     */
    public void restoreMind() {
        NoteStore.restore(getContext(), new long[]{mWorkingNote.getNoteId()});
    }


    /**
     * mHandler and mWebView are first assigned here. Methods that post messages or call page
     * scripts depend on this having run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHandler = new WebViewBrainHandler(this);

        mContentView = (getView().findViewById(R.id.sv_note_edit_web));
        // Attaches the drag listener that accepts and discards drags, so drops over the content
        // view are consumed here.
        mContentView.setOnDragListener(mBlockDragListener);
        mWebView = (CustomWebView) getView().findViewById(R.id.web_view);
        mWebView.setKeyShortCutListener(mOutKeyListenerWrapper);

        // Reads the same arguments that loadNoteFromArguments reads, because the script interface
        // below is constructed with them.
        mMindOperationType = getArguments().getInt("mind_edit_mode", 1);
        mContentNoteType = getArguments().getInt("mind_content_type", 1);
        mTitle = getArguments().getString("note_title");
        // Listens for the other screen's edit state. The receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miui.pcbridge.action.screenstate.change");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        mLocalBroadcastManager.registerReceiver(mDualScreenEditReceiver, filter);
        // JavaScript must be on for every javascript: URL this class loads and for the
        // note_interface bridge.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Remote debugging of web contents is enabled only when the app is built debuggable.
        CustomWebView.setWebContentsDebuggingEnabled((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        WebChromeClient webChromeClient = new WebChromeClient() {
        };
        mWebView.setWebChromeClient(webChromeClient);

        mNotesScriptInterface = new NotesScriptInterface(this, mMindOperationType, mTitle);

        // Page scripts reach the fragment through the object named note_interface.
        // NotesScriptInterface holds this fragment.
        mWebView.addJavascriptInterface(mNotesScriptInterface, "note_interface");
    }

    /**
     * Re-installs the base class's wrapper whenever a new outer listener arrives.
     * createKeyListenerWrapper returns the listener unchanged. Before onActivityCreated the web
     * view is null, and onActivityCreated installs the wrapper itself.
     */
    @Override
    public void setOutKeyListener(OnKeyDownAndShortCutListener listener) {
        super.setOutKeyListener(listener);
        if (mWebView != null) {
            mWebView.setKeyShortCutListener(mOutKeyListenerWrapper);
        }
    }

    /**
     * Non-null while the tip dialog exists. showDualScreenEditTipDialog uses it to avoid stacking
     * dialogs, and the receiver clears it on dismiss.
     */
    private PcLockScreenDialog mDualScreenEditTipDialog = null;

    /**
     * Shows at most one blocking tip dialog. Confirming finishes the host activity, cancelling
     * does nothing, and touches outside do not close it.
     */
    private void showDualScreenEditTipDialog() {
        if (!isAdded()) {
            return;
        }
        if (mDualScreenEditTipDialog != null) {
            return;
        }

        mDualScreenEditTipDialog = new PcLockScreenDialog(getContext(), R.layout.pc_note_phone_edit_lock_dialog, new PcLockScreenDialog.ActionListener() {
            @Override
            public void onConfirm() {
                PcWebBrainFragment.this.getActivity().finish();
            }

            @Override
            public void onCancel() {

            }

        });
        mDualScreenEditTipDialog.setCanceledOnTouchOutside(false);
        mDualScreenEditTipDialog.show(getView());

    }


    private MyDualScreenEditReceiver mDualScreenEditReceiver = new MyDualScreenEditReceiver(this);

    /**
     * Receives screen-state broadcasts on behalf of the fragment. hasReference and getWkObject
     * from the base class give access to the target.
     */
    private static class MyDualScreenEditReceiver extends SafeBroadcastReceiver<PcWebBrainFragment> {

        public MyDualScreenEditReceiver(PcWebBrainFragment target) {
            super(target);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (hasReference()) {
                int screenID = intent.getExtras().getInt("screen_id", 0);
                int screentState = intent.getExtras().getInt("screen_state", 0);
                // only react to state changes from the other screen
                if (screenID != 1) {
                    // State 1 shows the tip dialog, states 0 and 2 close it, and other values are
                    // ignored. notifyEditUiState always sends screen_id 1, so this fragment's own
                    // broadcasts never reach this switch.
                    switch (screentState) {
                        case 1:
                            getWkObject().showDualScreenEditTipDialog();
                            break;
                        case 0:
                        case 2:
                            if (getWkObject().mDualScreenEditTipDialog != null) {
                                // Dismisses only while the fragment is attached, but always clears
                                // the field so a later state 1 can show a new dialog.
                                if (getWkObject().isAdded()) {
                                    getWkObject().mDualScreenEditTipDialog.dismiss();
                                }
                                getWkObject().mDualScreenEditTipDialog = null;
                            }
                            break;
                    }
                }
            }

        }
    }


    public void saveToSynergy(String base64) {
        Bitmap resultBitmap = ImageUtils.base64ToBitmap2(base64);
        String bitmapUri = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), resultBitmap, "IMG_" + System.currentTimeMillis(), null);
        if (bitmapUri == null) {
            return;
        }
        Uri uri = Uri.parse(bitmapUri);
        String imageUri = AttachmentUtils.saveImageFile(NoteApp.getInstance(), uri);
        String realPath = AttachmentUtils.getAttachmentPath(getContext(), imageUri);
        File imageFile = new File(realPath);
        if (!imageFile.exists()) return;
        Uri entryUri = ImageUtils.getImageContentUri(getContext(), imageFile);


        ClipDescription description = new ClipDescription("MiuiNotes:RichEditView", new String[]{"image/*"});
        ClipData.Item item = new ClipData.Item(entryUri);
        ClipData clipData = new ClipData(description, item);
        MiuiSynergySdk.getInstance().saveToSynergy(getActivity(), clipData, "custom extra");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlocks when returning. onPause calls lockDelay on the same controller.
        if (mPasswordController != null) {
            mPasswordController.unlock();
        }
    }

    /**
     * Pushes orientation and theme changes to the page as script calls. Example: rotating to
     * landscape sets mScreenType to 2 and loads forNoteSetOrientation('2'). The window then gets
     * FLAG_ALT_FOCUSABLE_IM. Portrait clears that flag, and any other orientation leaves it
     * untouched.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mScreenType != newConfig.orientation) {
            mScreenType = newConfig.orientation;
            mWebView.loadUrl("javascript:forNoteSetOrientation('" + mScreenType + "')");
        }
        if (mUiMode != newConfig.uiMode) {
            mUiMode = newConfig.uiMode;
            // The theme string is derived from DisplayUtils.isNightMode rather than from the raw
            // uiMode bits. Any uiMode change, even a non-night one, resends the theme.
            boolean darkMode = DisplayUtils.isNightMode(getActivity());
            String theme = "";
            if (darkMode) {
                theme = "dark";
            } else {
                theme = "light";
            }
            mWebView.loadUrl("javascript:getThemeModeFromAndroid('" + theme + "')");
        }
        if (mScreenType == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else if (mScreenType == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    /**
     * Based on the last configuration change seen. Until one arrives, mScreenType is
     * ORIENTATION_UNDEFINED and this returns false.
     */
    public boolean isLandScape() {
        return mScreenType == Configuration.ORIENTATION_LANDSCAPE;
    }


    /**
     * Returns true and installs the note when WorkingNote.loadNote finds one in the bundle.
     * Otherwise returns false and leaves state unchanged.
     */
    protected boolean handleInstanceState(Bundle savedInstanceState) {
        WorkingNote savedNote = WorkingNote.loadNote(savedInstanceState);
        if (savedNote != null) {
            setWorkingNote(savedNote, false);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Drops the current note and cancels any running load before reading the new intent, so a late
     * result from the old task is ignored. Only ACTION_VIEW, the MIND action and "gesture" start a
     * load. Any other action leaves mWorkingNote null. extra_create_mind defaults to 0 here,
     * whereas the argument path defaults to 1.
     */
    public void handleIntent(Intent intent) {

        if (intent == null) {
            return;
        }
        mWorkingNote = null;
        //先把原有的mNoteLoadTask销毁,然后重新加载
        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
        }
        mIsFromPrivate = intent.getBooleanExtra("is_from_private", false);
        mMindOperationType = intent.getIntExtra("extra_create_mind", 0);
        mContentNoteType = intent.getIntExtra("extra_mind_or_overview", 1);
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
     * Uses EXTRA_UID when positive, otherwise falls back to getExtraNoteId. Returns false after a
     * warning log when no positive id can be found.
     */
    protected boolean handleViewIntent(Intent intent) {
        long noteId = (intent.getLongExtra(Intent.EXTRA_UID, 0) > 0) ? intent.getLongExtra(Intent.EXTRA_UID, 0) :
                getExtraNoteId(intent);
        if (noteId <= 0) {
            Log.w(TAG, "Miss note id when parse intent");
            return false;
        }

        this.mLoadTask = new ViewNoteLoadTask(intent, noteId);
        this.mLoadTask.commit();
        return true;
    }

    private long getExtraNoteId(Intent intent) {
        long noteId = intent.getLongExtra(Intent.EXTRA_UID, 0);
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
     * Stores the image and defers the share screen to the handler. The handler skips it if no note
     * is loaded or the executor is shut down.
     */
    public void shareMind(String base64) {
        mSharedBase64 = base64;
        mHandler.sendEmptyMessage(SHARE_MIND);
    }

    /**
     * Cancels any earlier copy first. SaveToGalleryTask results apply only while the task is still
     * mSaveToGalleryTask, so only the latest one reports.
     */
    private void doSaveToGallery(File oldFile) {
        if (mSaveToGalleryTask != null) {
            mSaveToGalleryTask.cancel(true);
            mSaveToGalleryTask = null;
        }
        mSaveToGalleryTask = new SaveToGalleryTask(this);
        mSaveToGalleryTask.execute(oldFile);
    }

    /**
     * Clears mFirstThumbnailBase64 so the new thumbnail is written and stored. It then rebuilds
     * working data from the stored JSON and schedules one delayed save, unless one is already
     * pending or the note is empty.
     */
    public void setThumbnail(String mThumbnailBase64) {
        this.mFirstThumbnailBase64 = "";
        this.mThumbnailBase64 = mThumbnailBase64;
        updateWorkingText(mJsonString);
        if (!mHandler.hasMessages(SYNC_SAVE_NOTE) && mWorkingNote != null && !mWorkingNote.isEmpty()) {
            mHandler.sendEmptyMessageDelayed(SYNC_SAVE_NOTE, FIX_SAVE_DURATION);
        }
    }


    /**
     * Asks the page to save, then flushes or cancels work through killSaveTask. killSaveTask must
     * run before mWorkingNote is cleared because its final save reads that note. Receiver and
     * dialog are released last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mLastNoteId = 0;
        mWebView.loadUrl("javascript:saveData()");
        if (mPasswordController != null) {
            mPasswordController.destroy();
        }
        killSaveTask();

        // Unregistering a receiver that is not registered throws. The exception is printed and
        // teardown continues.
        try {
            mLocalBroadcastManager.unregisterReceiver(mDualScreenEditReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLocalBroadcastManager = null;
        if (mDualScreenEditTipDialog != null) {
            mDualScreenEditTipDialog.dismiss();
            mDualScreenEditTipDialog = null;
        }
        mWorkingNote = null;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PermissionUtils.releaseListeners();
    }

    /**
     * Besides storing the note, syncs mNoteId to the note's id and cycles the password controller
     * lock. Hidden notes get FLAG_SECURE, which blocks screenshots of the window. Other notes have
     * it cleared. Fading the content view back in ends any blank state.
     */
    private void setWorkingNote(WorkingNote workingNote, boolean registerObserver) {
        mWorkingNote = workingNote;
        mWorkingNote.setWorkingNoteType("mind");

        mNoteId = workingNote.getNoteId();

        if (mPasswordController != null) {
            mPasswordController.lock();
            mPasswordController.unlock();
        }
        if (getActivity() != null) {
            if (mWorkingNote.isHidden()) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        onShowBlankView(false);
    }

    /**
     * Builds the load runnable and runs it at once unless the intent has is_pending. A pending
     * task waits in mPendingEditIntentTask until a CREATE_NEW_NOTE dispatch runs it.
     */
    protected void handleEditIntent(Intent intent) {
        final boolean isPending = intent.getBooleanExtra("is_pending", false);
        mPendingEditIntentTask = new Runnable() {
            @Override
            public void run() {
                mLoadTask = new EditNoteLoadTask(intent, getActivity());
                mLoadTask.commit();
            }

        };
        if (!isPending && mPendingEditIntentTask != null) {
            mPendingEditIntentTask.run();
            mPendingEditIntentTask = null;
        }
    }

    protected boolean handleGestureIntent(Intent intent, Context context) {
        mLoadTask = new GestureNoteLoadTask(intent, context);
        mLoadTask.commit();
        return true;
    }


    /**
     * Deletes a note and then loads its neighbour in the same folder by date. deleteAndLoad builds
     * the intent for it.
     */
    class GestureNoteLoadTask extends NoteLoadTask {

        long noteId;
        boolean touchDelete;
        long folderId;
        long date;
        Context mContext;

        /**
         * Written by loadWorkingNote during the load and read later in updateUI, so the flag is
         * volatile.
         */
        volatile boolean hasDeleted;

        GestureNoteLoadTask(Intent intent, Context context) {
            super(intent);
            this.noteId = intent.getLongExtra(Intent.EXTRA_UID, 0);
            this.touchDelete = intent.getBooleanExtra("extra_touch_delete", false);
            this.folderId = intent.getLongExtra("extra_folder_id", 0);
            this.date = intent.getLongExtra("extra_date", 0);
            mContext = context;

        }

        @Override
        protected WorkingNote loadWorkingNote() {
            if (NoteStore.delete(mContext, new long[]{noteId}) > 0) {
                hasDeleted = true;
            }
            long nextNoteId = NoteStore.getNextNote(mContext, folderId, date);
            return nextNoteId >= 0 ? WorkingNote.loadNote("_id=" + nextNoteId, null) : null;
        }

        @Override
        protected WorkingNote parseWorkingNote() {
            return null;
        }

        /**
         * Replaces the base updateUI: the next note is not shown. After a successful delete it
         * only toasts and goes back.
         */
        @Override
        protected void updateUI(WorkingNote note) {
            if (hasDeleted) {
                Toast.makeText(getActivity(), R.string.toast_notes_delete_success, Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();
            }
        }

    }


    /**
     * Same extraction as updateWorkingText, but input is stored as-is, the working text is
     * emptied, and an immediate save is always posted. If parsing fails after the JSONObject is
     * built, label and currentPage stay null. If the content is not valid JSON, thumbnailBase64 is
     * also null and the placeholder drawable is saved as the thumbnail.
     */
    public void updateWorkingEmptyData(String input) {
        mJsonString = input;
        if (!TextUtils.isEmpty(mJsonString)) {
            String currentPage = null;
            String data;
            String label = null;
            JSONArray children;
            String thumbnailBase64 = null;
            try {
                String content = TextProcessUtils.getStandardJsonString(mJsonString);
                JSONObject mind = new JSONObject(content);
                thumbnailBase64 = mThumbnailBase64;
                currentPage = mind.getString("currentPage");
                data = mind.getString("data");
                JSONObject jsonData = new JSONObject(data);
                label = jsonData.getString("label");
                children = jsonData.getJSONArray("children");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mWorkingNote != null) {
                String newFilePath = null;
                // Without a thumbnail from the page, the bundled placeholder image is written
                // instead, so the entity always gets a path.
                if (!TextUtils.isEmpty(thumbnailBase64)) {
                    Bitmap icon = ImageUtils.base64PngToBitmap(thumbnailBase64);
                    newFilePath = AttachmentUtils.saveImageFile(getActivity(), icon, mLastThumbnailSha1Digest);
                } else {
                    Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pad_mind_thumbnail_holderplace_pic);
                    newFilePath = AttachmentUtils.saveImageFile(NoteApp.getInstance(), defaultBitmap, mLastThumbnailSha1Digest);

                }

                mLastThumbnailSha1Digest = newFilePath;
                String lastThumbnailToSave = "";
                if (!TextUtils.isEmpty(mFirstThumbnailBase64)) {//有图片则取有图片的
                    lastThumbnailToSave = mFirstThumbnailBase64;
                } else {
                    lastThumbnailToSave = newFilePath;
                }

                // The first flag is true when currentPage is empty or "/mind". For example,
                // "/overview" gives false.
                MindEntity mindEntity = new MindEntity(
                        TextUtils.isEmpty(currentPage) || currentPage.equals("/mind") ? true : false,
                        TextUtils.isEmpty(label) ? "" : label,
                        mJsonString,
                        lastThumbnailToSave);
                // Locks on the note because the handler's background save also synchronizes on it.
                // This keeps title, text and content from changing during a write.
                synchronized (mWorkingNote) {
                    mWorkingNote.setWorkingTitle(label);
                    mWorkingNote.setWorkingText("");
                    mWorkingNote.setWorkingMindContent(mindEntity.toNoteContent());
                }

            }
            // Both branches end with one immediate SYNC_SAVE_NOTE: a pending delayed save is
            // removed first, so each call leads to exactly one save.
            if (mWorkingNote != null && mHandler.hasMessages(SYNC_SAVE_NOTE)) {
                mHandler.removeMessages(SYNC_SAVE_NOTE);
                mHandler.sendEmptyMessage(SYNC_SAVE_NOTE);
            } else if (mWorkingNote != null && !mHandler.hasMessages(SYNC_SAVE_NOTE)) {
                mHandler.sendEmptyMessage(SYNC_SAVE_NOTE);
            }
        }
    }

    /**
     * Stores the old-format conversion in mJsonString but parses the original input. It only fills
     * the working note; callers decide when to save. Example: an empty map leaves the title and
     * text blank and the thumbnail empty, and returns before any image file is written.
     */
    public void updateWorkingText(String input) {
        mJsonString = MindDataHelper.convertToOldFormatContent(input);
        if (!TextUtils.isEmpty(mJsonString)) {
            String currentPage = null;
            String data;
            String label = null;
            JSONArray children;
            String userInput = "";
            String thumbnailBase64 = null;
            try {
                String content = TextProcessUtils.getStandardJsonString(input);
                JSONObject mind = new JSONObject(content);

                thumbnailBase64 = mThumbnailBase64;
                currentPage = mind.getString("currentPage");
                userInput = mind.optString("userInput");
                data = mind.getString("data");
                JSONObject jsonData = new JSONObject(data);
                label = jsonData.getString("label");
                children = jsonData.getJSONArray("children");
                // A data node with no children and an empty label is treated as empty content. The
                // early return skips the thumbnail write.
                if (children.length() == 0 && TextUtils.isEmpty(label)) {
                    if (mWorkingNote != null) {
                        MindEntity mindEntity = new MindEntity(
                                TextUtils.isEmpty(currentPage) || currentPage.equals("/mind") ? true : false,
                                TextUtils.isEmpty(label) ? "" : label,
                                mJsonString,
                                "");
                        synchronized (mWorkingNote) {
                            mWorkingNote.setWorkingTitle("");
                            mWorkingNote.setWorkingText("");
                            mWorkingNote.setWorkingMindContent(mindEntity.toNoteContent());
                            mWorkingNote.setWorkingMindPlainText(userInput);
                        }
                    }
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mWorkingNote != null) {
                String newFilePath = null;
                if (!TextUtils.isEmpty(thumbnailBase64)) {
                    Bitmap icon = ImageUtils.base64PngToBitmap(thumbnailBase64);
                    newFilePath = AttachmentUtils.saveImageFile(getActivity(), icon, mLastThumbnailSha1Digest);
                } else {
                    Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pad_mind_thumbnail_holderplace_pic);
                    newFilePath = AttachmentUtils.saveImageFile(NoteApp.getInstance(), defaultBitmap, mLastThumbnailSha1Digest);

                }

                mLastThumbnailSha1Digest = newFilePath;
                String lastThumbnailToSave = "";
                if (!TextUtils.isEmpty(mFirstThumbnailBase64)) {//有图片则取有图片的
                    lastThumbnailToSave = mFirstThumbnailBase64;
                } else {
                    lastThumbnailToSave = newFilePath;
                }

                MindEntity mindEntity = new MindEntity(
                        TextUtils.isEmpty(currentPage) || currentPage.equals("/mind") ? true : false,
                        TextUtils.isEmpty(label) ? "" : label,
                        mJsonString,
                        lastThumbnailToSave);
                synchronized (mWorkingNote) {
                    mWorkingNote.setWorkingTitle(label);
                    // A filled map stores the note_invalid_mindnote_hint string as the note's
                    // plain text field. The map itself lives in the mind content.
                    mWorkingNote.setWorkingText(NoteApp.getInstance().getResources().getString(R.string.note_invalid_mindnote_hint));
                    mWorkingNote.setWorkingMindContent(mindEntity.toNoteContent());
                    mWorkingNote.setWorkingMindPlainText(userInput);
                }
            }

        }
    }


    /**
     * Queries every folder except the note's current one. Results arrive in NoteLoaderCallbacks,
     * which acts only for loader id 2.
     */
    public void startQueryFolder() {
        String selection = "_id <> " + mWorkingNote.getFolderId();
        FolderStore.query(getLoaderManager(), 0, 2, new NoteLoaderCallbacks(), selection);
    }


    /**
     * Forces portrait while the page is on "/overview" and releases the lock for any other page.
     * Repeated reports of the same page do nothing.
     */
    public void disableLandscape(String page) {
        if (!mLastCurrentPage.equals(page)) {
            if (page.equals("/overview")) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

            mLastCurrentPage = page;
        }
    }

    public class NoteLoaderCallbacks extends CursorLoaderBuilder.DefaultLoaderCallbacks {
        public NoteLoaderCallbacks() {

        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Ignores other loader ids and null cursors, so only the folder query opens the
            // chooser.
            if (loader.getId() == 2 && data != null) {
                showFolderChooser(data);
            }

        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }

    protected BaseFolderChooser mDialogFolderChooser;

    /**
     * Copies the rows with getStaticCursor, then destroys loader 2 so the next query runs fresh.
     * Only the current note is passed as checked. Choosing a folder moves it, cancelling also
     * destroys the loader, and dismissing clears mDialogFolderChooser.
     */
    private void showFolderChooser(Cursor data) {
        Cursor cursor = ChooseFolderAdapter.getStaticCursor(data);
        getLoaderManager().destroyLoader(2);
        long[] listCheckedId = new long[]{getNoteId()};
        mDialogFolderChooser = new ViewNoteFolderChooser(this, cursor, mWorkingNote.getFolderId(),
                listCheckedId, 100) {
            @Override
            protected void onFolderChoose(long folderId, long[] checkedIds, String filterName) {
                PcWebBrainFragment.this.moveCheckedItems(folderId, checkedIds, filterName);
            }

            @Override
            protected void onCancel() {
                PcWebBrainFragment.this.getLoaderManager().destroyLoader(2);
            }

            @Override
            protected void onDismiss(boolean executeChoose) {
                PcWebBrainFragment.this.mDialogFolderChooser = null;
            }
        };
        mDialogFolderChooser.show();
    }

    /**
     * Updates the in-memory folder first so later saves keep it, then moves the rows in the
     * background. The task shows the toast.
     */
    private void moveCheckedItems(long folderId, long[] checkIds, String filterName) {
        mWorkingNote.setFolderId(folderId);
        new EditFragNoteMoveTask(this, checkIds, folderId, filterName).execute();
    }


    /**
     * Empty string when no note is loaded. Otherwise the created date is formatted by
     * DateFormatUtils.formatDateYearText.
     */
    public String getCreateTime() {
        return mWorkingNote != null ? String.valueOf(DateFormatUtils.formatDateYearText(getContext(), mWorkingNote.getCreatedDate())) : "";
    }

    /**
     * Shows the progress dialog, then on the handler inserts the image into MediaStore and builds
     * a Render from its Uri. mRendTask then starts LaunchSendActivityTask, whose result goes
     * through the storage permission into SaveToGalleryTask. If the insert returns null, only the
     * dialog is dismissed.
     */
    public void savePicToGallery(String base64) {
        showProgressDialog(getResources().getString(R.string.dlg_info_save_to_gallery_message));
        mPreviewCallBack = new Runnable() {
            @Override
            public void run() {
                Bitmap resultBitmap = ImageUtils.base64ToBitmap2(base64);
                String bitmapUri = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), resultBitmap, "IMG_" + System.currentTimeMillis(), null);
                if (bitmapUri == null) {
                    dismissProgressDialog();
                    return;
                }
                Uri uri = Uri.parse(bitmapUri);
                mRender = new RenderBuilder(getActivity()).buildMind(uri);
                mRendTask.run();
            }
        };
        mHandler.post(mPreviewCallBack);

    }


    /**
     * Requires mRender from savePicToGallery. Any earlier LaunchSendActivityTask is cancelled, so
     * only the newest render reports back.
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

            mShareGenerateTask = new LaunchSendActivityTask(PcWebBrainFragment.this);
            mShareGenerateTask.execute();
        }
    };

    /**
     * Reuses a dialog that is already showing. Cancelling it (for example with back) cancels the
     * render task and finishes the whole activity. Touches outside are ignored.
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

    private void dismissProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * When the new permission style applies and the CTA prompt has not been accepted, the CTA
     * dialog comes first and only its accept leads to the storage request. Rejecting it does
     * nothing. Otherwise the storage request is made directly. A storage refusal shows a toast.
     */
    private void checkPermissionAndSaveToGallery(File shareFile) {
        if (PermissionUtils.supportNewPermissionStyle() && !PreferenceUtils.isCTAAccepted()) {
            PermissionUtils.showCtaDialogWithCallback(getActivity(), new PermissionUtils.AcceptListener() {
                @Override
                public void accept() {
                    PermissionUtils.requestOnStoragePermission(getActivity(), null, new PermissionUtils.AcceptListener() {
                        @Override
                        public void accept() {
                            doSaveToGallery(shareFile);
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
            return;
        }
        PermissionUtils.requestOnStoragePermission(getActivity(), null, new PermissionUtils.AcceptListener() {
            @Override
            public void accept() {
                doSaveToGallery(shareFile);
            }

            @Override
            public void reject() {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_use_external_storage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies a rendered file into a new jpg from Utils.obtainJpgFile and asks the media scanner to
     * index it. The path, or null on any failure, is reported back to the fragment.
     */
    static class SaveToGalleryTask extends AsyncTask<File, Void, String> {
        private WeakReference<PcWebBrainFragment> iActivityRef;
        private Context iContext;

        public SaveToGalleryTask(PcWebBrainFragment activity) {
            iActivityRef = new WeakReference<PcWebBrainFragment>(activity);
            // Keeps the application context for the background copy and holds the fragment only
            // through a WeakReference. The constructor needs the fragment to be attached.
            iContext = iActivityRef.get().getActivity().getApplicationContext();
        }

        @Override
        protected String doInBackground(File... files) {
            // A missing argument, missing source file or no destination file all return null,
            // which onPostExecute turns into the failure toast.
            if (files == null || files.length < 1 || files[0] == null) {
                return null;
            }
            File srcFile = files[0];
            if (!srcFile.exists()) {
                return null;
            }
            File destFile = Utils.obtainJpgFile(iContext);
            if (destFile == null) {
                return null;
            }

            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(srcFile);
                outputStream = new FileOutputStream(destFile);
                // Copies in 1 KB chunks until read returns -1. Any open or read failure returns
                // null and leaves the partial destination file in place.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Close failures are only printed. The result was already decided in the try
                // block.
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

            // Scanning runs asynchronously and its callback only logs. The path is returned
            // without waiting for the scan to finish.
            MediaScannerConnection.scanFile(iContext, new String[]{destFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i(PcWebBrainFragment.TAG, "Scanned " + path + " completely.");
                        }
                    });
            return destFile.getAbsolutePath();
        }

        @Override
        protected void onPreExecute() {
            PcWebBrainFragment activity = iActivityRef.get();
            if (activity != null) {
                // The toast shows after 200 ms only if this task is still the current one and the
                // activity is not finishing. A quick replacement or exit suppresses it.
                activity.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PcWebBrainFragment fragment = iActivityRef.get();
                        if (fragment != null && fragment.mSaveToGalleryTask == SaveToGalleryTask.this
                                && !fragment.getActivity().isFinishing()) {
                            Toast.makeText(fragment.getActivity(),
                                    fragment.getResources().getString(R.string.dlg_info_save_to_gallery_message),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 200);
            }
        }

        /**
         * Applies only when this is still mSaveToGalleryTask. The field is cleared, then a null
         * path shows the failure toast, and success shows a toast and opens the gallery.
         */
        @Override
        protected void onPostExecute(String path) {
            PcWebBrainFragment activity = iActivityRef.get();
            if (activity == null) {
                return;
            }
            if (activity.mSaveToGalleryTask != this) {
                Log.w(PcWebBrainFragment.TAG, "Task has changed, don't apply result");
                return;
            }
            activity.mSaveToGalleryTask = null;
            if (path == null) {
                Toast.makeText(activity.getActivity(),
                        activity.getResources().getString(R.string.save_to_gallery_failure_message),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity.getActivity(),
                        activity.getResources().getString(R.string.save_to_gallery_success_message),
                        Toast.LENGTH_SHORT).show();
                ExternalAppUtils.openGallery(activity.getActivity());
            }
        }
    }

    /**
     * Renders mRender into a temp share.jpg in the background. On completion it dismisses the
     * progress dialog and hands the file to the permission and gallery-save flow.
     */
    static class LaunchSendActivityTask extends AsyncTask<Void, Void, Void> {
        private String TAG = "LaunchSendActivityTask";
        private File iShareFile;
        private Uri iPreviewUri;
        private WeakReference<PcWebBrainFragment> iActivityRef;
        private Context iContext;

        public LaunchSendActivityTask(PcWebBrainFragment activity) {
            iActivityRef = new WeakReference<PcWebBrainFragment>(activity);
            iContext = activity.getActivity().getApplicationContext();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Cancellation is checked only once, before rendering. A cancel during saveToFile
            // still finishes the render.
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
         * Returns the file only if the fragment is still alive and mRender.saveToFile succeeds.
         * The file is then made readable and writable for all users. Every other case returns null
         * after a log.
         */
        private File getShareFile() {
            File shareFile = TempFileManager.getInstance().createFile("share", ".jpg");
            if (shareFile == null) {
                Log.e(TAG, "Fail to getShareFile, shareFile is null");
                return null;
            }

            if (iActivityRef.get() != null) {
                if (iActivityRef.get().mRender.saveToFile(shareFile)) {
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
         * Clears the task and closes the dialog only when this is still the current task, so a
         * newer task's dialog is not dismissed.
         */
        @Override
        protected void onCancelled() {
            PcWebBrainFragment activity = iActivityRef.get();
            if (activity != null && activity.mShareGenerateTask == this) {
                activity.mShareGenerateTask = null;
                activity.dismissProgressDialog();
            }
            super.onCancelled();
        }

        /**
         * The save flow runs even when iShareFile is null. SaveToGalleryTask then returns null and
         * the user sees the failure toast.
         */
        @Override
        protected void onPostExecute(Void v) {
            PcWebBrainFragment activity = iActivityRef.get();

            if (activity != null) {
                if (activity.mShareGenerateTask != this) {
                    Log.w(TAG, "task has changed, don't apply result");
                    return;
                }

                activity.mShareGenerateTask = null;
                activity.dismissProgressDialog();
                activity.checkPermissionAndSaveToGallery(iShareFile);

                if (iPreviewUri == null) {
                    Log.e(TAG, "Fail to get preview file");

                }
            }
        }
    }

    /**
     * Moves notes to another folder in the background and toasts the outcome. It does nothing if
     * the fragment or its activity is gone.
     */
    private static class EditFragNoteMoveTask extends AsyncTask<Void, Integer, Integer> {
        private WeakReference<PcWebBrainFragment> iActivityRef;
        private String mFolderName;
        private long[] mIds;
        private long mFolderId;

        private EditFragNoteMoveTask(PcWebBrainFragment activity, long[] ids, long folderId, String folderName) {
            iActivityRef = new WeakReference<PcWebBrainFragment>(activity);
            mFolderName = folderName;
            mIds = ids;
            mFolderId = folderId;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            PcWebBrainFragment fragment = iActivityRef != null ? iActivityRef.get() : null;
            Activity activity = fragment != null ? fragment.getActivity() : null;
            if (activity == null) {
                return null;
            }
            // Returns NoteStore.move's result. The null returned above for a missing activity
            // suppresses the toast.
            return NoteStore.move(activity, mIds, mFolderId);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            PcWebBrainFragment fragment = iActivityRef != null ? iActivityRef.get() : null;
            Activity activity = fragment != null ? fragment.getActivity() : null;
            if (result != null && activity != null) {
                showToast(activity, result);
            }
        }

        /**
         * Folder id 0 uses the move-out message. Any other id names the target folder in the text.
         */
        protected void showToast(Activity activity, int count) {
            String message = mFolderId == 0
                    ? activity.getString(R.string.format_move_note_out_folder)
                    : activity.getString(R.string.format_move_note_to_folder, mFolderName);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 4 is forwarded to PermissionUtils. Other permission results are
        // dropped.
        if (requestCode == 4) {
            PermissionUtils.processOnStoragePermission(getActivity(), permissions, grantResults);
        }
    }


    /**
     * Asks for confirmation first. Only the positive button deletes, and the negative button just
     * closes the dialog.
     */
    public void requestDeleteNote() {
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


    /**
     * The delete sound plays before the id check. A note id of 0 or below is only logged. The
     * gesture intent carries the folder and a date matching the sort setting: way 1 sends the
     * modified date, anything else the created date. GestureNoteLoadTask uses that date to find
     * the next note.
     */
    private void deleteAndLoad() {
        AudioUtils.playDeleteRingtone();
        long noteId = getNoteId();
        if (noteId <= 0) {
            Log.e(TAG, "deleteAndLoad: invalid note id " + noteId);
            return;
        }

        final Intent intent = new Intent("gesture");
        intent.putExtra(Intent.EXTRA_UID, noteId);
        intent.putExtra("extra_touch_delete", true);
        intent.putExtra("extra_folder_id", mWorkingNote.getFolderId());
        int sortWay = PreferenceUtils.getNoteSortWay(getActivity(), 1);
        if (sortWay == 1) {
            intent.putExtra("extra_date", mWorkingNote.getModifiedDate());
        } else {
            intent.putExtra("extra_date", mWorkingNote.getCreatedDate());
        }

        onNewWebIntent(intent);
    }

    /**
     * Does nothing while the activity finishes. The pending save must be flushed before
     * handleIntent, because handleIntent nulls mWorkingNote.
     */
    public void onNewWebIntent(Intent intent) {
        if (getActivity().isFinishing()) {
            return;
        }
        boolean isOpenHiddenNote = intent.getBooleanExtra("com.miui.notes.is_hidden", false);
        if (Intent.ACTION_VIEW.equals(intent.getAction())
                && mWorkingNote != null
                && !isOpenHiddenNote) {
            getExtraNoteId(intent);
        }

        getActivity().setIntent(intent);
        saveNoteInstantlyIfNeeded();
        handleIntent(intent);

    }

    /**
     * Returns -1 when no note is loaded and no load is running, 0 while a load is in progress, and
     * the real id otherwise. Example: right after handleIntent starts a view load it returns 0.
     */
    public long getNoteId() {
        return mWorkingNote == null || mWorkingNote.isInvalid() ? (mLoadTask != null ? 0 : -1) : mWorkingNote.getNoteId();
    }

    /**
     * Debounced save: only the first call in a window schedules SYNC_SAVE_NOTE. Later calls just
     * refresh the working fields that the delayed save will write. Empty notes are not scheduled.
     */
    public void asyncSaveNote(String input) {
        if (mWorkingNote == null) {
            return;
        }
        updateWorkingText(input);
        if (!mHandler.hasMessages(SYNC_SAVE_NOTE) && !mWorkingNote.isEmpty()) {
            mHandler.sendEmptyMessageDelayed(SYNC_SAVE_NOTE, FIX_SAVE_DURATION);
        }

    }


    /**
     * Posts to the view queue so the broadcast and notifyAction run on the UI thread after the
     * current frame work. State 0 is among the values the receiver treats as closing the tip
     * dialog.
     */
    public void onViewMode() {
        Log.i(TAG, "onViewMode");
        onViewMode = true;
        onEditMode = false;
        // 通知对立面更新UI
        getView().post(new Runnable() {

            @Override
            public void run() {
                notifyEditUiState(0);
                notifyAction(20, null);
            }
        });
    }

    /**
     * State 1 is the value MyDualScreenEditReceiver answers with the tip dialog. This fragment's
     * own receiver skips it because screen_id is 1.
     */
    public void onEditMode() {
        Log.i(TAG, "onEditMode");
        onViewMode = false;
        onEditMode = true;
        getView().post(new Runnable() {

            @Override
            public void run() {
                notifyEditUiState(1);
                notifyAction(21, null);
            }
        });
    }

    /**
     * Becomes a no-op after onDestroy, which sets mLocalBroadcastManager to null.
     */
    protected void notifyEditUiState(int editmode) {

        if (mLocalBroadcastManager == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.miui.pcbridge.action.screenstate.change");
        intent.putExtra("screen_id", 1);
        intent.putExtra("screen_state", editmode);
        mLocalBroadcastManager.sendBroadcast(intent);

    }

    /**
     * Called after each handler save, on the executor thread for SYNC_SAVE_NOTE, to announce which
     * note id changed.
     */
    protected void notifyWorkingNoteContentSync() {
        if (mLocalBroadcastManager == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.miui.pcbridge.action.screenstate.contentsync");
        intent.putExtra("screen_id", 1);
        intent.putExtra("note_id", getNoteId());
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Cancels the load and drops queued create and share messages. If a save is pending, it is
     * replaced by a synchronous save-and-shutdown on the calling thread. An empty note also goes
     * through that path so NoteStore.deleteEmpty can run. Otherwise the executor is just shut
     * down.
     */
    protected void killSaveTask() {
        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
        }
        if (mHandler.hasMessages(CREATE_NEW_NOTE)) {
            mHandler.removeMessages(CREATE_NEW_NOTE);
        }
        if (mHandler.hasMessages(SHARE_MIND)) {
            mHandler.removeMessages(SHARE_MIND);
        }
        if (mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(SYNC_SAVE_NOTE);
            mHandler.dispatchMessage(Message.obtain(mHandler, SYNC_SAVE_NOTE_AND_SHUTDOWN));
        } else if (mWorkingNote != null && mWorkingNote.isEmpty()) {
            mHandler.dispatchMessage(Message.obtain(mHandler, SYNC_SAVE_NOTE_AND_SHUTDOWN));
        } else {
            mExecutorService.shutdown();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Asks the page to push its data. The script's callback decides which save method runs.
        mWebView.loadUrl("javascript:saveDataOnPause()");
        if (mPasswordController != null) {
            mPasswordController.lockDelay();
        }
    }

    /**
     * Same immediate save as asyncSaveNoteInstantlyOnPause, followed by setActivityNull on the
     * script interface.
     */
    public void asyncSaveNoteInstantlyIfNeeded(String input) {
        updateWorkingText(input);
        if (mWorkingNote != null && mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(SYNC_SAVE_NOTE);
            mHandler.sendEmptyMessage(SYNC_SAVE_NOTE);
        } else if (mWorkingNote != null && !mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.sendEmptyMessage(SYNC_SAVE_NOTE);
        }
        mNotesScriptInterface.setActivityNull();
    }


    /**
     * Saves synchronously on the calling thread after dropping any delayed save. Unlike the
     * handler path, it sends no content-sync broadcast.
     */
    public void asyncSaveNoteInstantPad(String input) {
        updateWorkingText(input);
        if (mWorkingNote != null && mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(SYNC_SAVE_NOTE);
        }
        if (mWorkingNote != null) {
            mWorkingNote.saveNote(true);
        }
    }

    public void asyncSaveNoteInstantlyOnPause(String input) {
        updateWorkingText(input);
        if (mWorkingNote != null && mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(SYNC_SAVE_NOTE);
            mHandler.sendEmptyMessage(SYNC_SAVE_NOTE);
        } else if (mWorkingNote != null && !mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.sendEmptyMessage(SYNC_SAVE_NOTE);
        }

    }


    /**
     * Saves synchronously only when a delayed save is pending. With nothing pending, the note is
     * assumed already written and nothing happens.
     */
    public void saveNoteInstantlyIfNeeded() {

        if (null != mWorkingNote && mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(SYNC_SAVE_NOTE);
            mWorkingNote.saveNote(true);
        }
    }

    /**
     * Overrides dispatchMessage rather than handleMessage so that messages passed straight to
     * dispatchMessage, as killSaveTask does, are processed the same way. The fragment is held
     * weakly so queued messages do not keep it alive.
     */
    private static class WebViewBrainHandler extends Handler {
        private WeakReference<PcWebBrainFragment> mActivity;

        private WebViewBrainHandler(PcWebBrainFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);


            final PcWebBrainFragment mWebFragment = mActivity.get();
            if (mWebFragment == null) {
                return;
            }
            // Handled before the null-note check because no working note exists until the creation
            // task finishes.
            if (msg.what == CREATE_NEW_NOTE) {
                mWebFragment.executeCreateNewNoteTask();
            }

            // After shutdown or without a note, all remaining messages are ignored.
            if (mWebFragment.mWorkingNote == null || mWebFragment.mExecutorService.isShutdown()) {
                return;
            }

            switch (msg.what) {
                case SHARE_MIND:
                    if (!TextUtils.isEmpty(mWebFragment.mSharedBase64)) {
                        SnsEditActivity.launchActivity((BaseActivity) mWebFragment.getActivity(), "asd", "", 2, 0, 0, 0f, 16, mWebFragment.mSharedBase64);
                    }

                    break;
                case SYNC_SAVE_NOTE:
                    // Captures the current note so replacing mWorkingNote before the executor runs
                    // does not change which note gets written. Locking matches the updateWorking*
                    // methods.
                    final WorkingNote note = mWebFragment.mWorkingNote;
                    mWebFragment.mExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (note) {
                                note.saveNote(true);
                            }
                            mWebFragment.notifyWorkingNoteContentSync();
                        }
                    });
                    break;

                // Runs on the dispatching thread instead of the executor. The executor is shut
                // down whether or not a note was saved.
                case SYNC_SAVE_NOTE_AND_SHUTDOWN:
                    if (mWebFragment.mWorkingNote != null) {
                        mWebFragment.mWorkingNote.saveNote(true);
                        mWebFragment.notifyWorkingNoteContentSync();
                        if (mWebFragment.mWorkingNote.isEmpty()) {
                            NoteStore.deleteEmpty(mWebFragment.mWorkingNote.getContext(), null);
                        }
                    }
                    mWebFragment.mExecutorService.shutdown();
                    break;
                case REFRESH_ALARM_TIME:
                    break;
            }

        }
    }

    /**
     * Runs and clears the pending runnable, so repeated CREATE_NEW_NOTE dispatches create at most
     * one note per queued task.
     */
    private void executeCreateNewNoteTask() {
        if (null != mPendingEditIntentTask) {
            mPendingEditIntentTask.run();
            mPendingEditIntentTask = null;
        }
        return;
    }


    @Override
    public long getWorkingNoteId() {
        // Falls back to the base class id when no note is loaded.
        return (mWorkingNote != null) ? mWorkingNote.getNoteId() : super.getWorkingNoteId();
    }

    /**
     * Ids of 0 or below are invalid, except -2, which the create flow uses. For example 0 is
     * invalid while -2 and 5 are valid.
     */
    private boolean isWorkingNoteIdInvalid(long noteId) {
        return noteId <= 0 && noteId != -2;
    }

    @Override
    protected OnKeyDownAndShortCutListener createKeyListenerWrapper(OnKeyDownAndShortCutListener listener) {
        return listener;
    }

    /**
     * Loads one note by id. parseWorkingNote returns null, so an unknown id reaches updateUI as
     * null and takes the failure path.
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
     * Reloads a note and compares its modified date with the note already shown. Only a changed
     * date goes through the normal result path. Otherwise the task clears itself and just reveals
     * the content view.
     */
    class UpdateNoteLoadTask extends NoteLoadTask {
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
        public void onResult(TaskManager manager, WorkingNote workingNote) {
            Log.i(PcWebBrainFragment.TAG, "onResult UpdateNoteLoadTask");
            if (workingNote.getModifiedDate() != mWorkingNote.getModifiedDate()) {
                super.onResult(manager, workingNote);
            } else {
                if (mLoadTask != this) {
                    return;
                }
                mLoadTask = null;
                onShowBlankView(false);
            }
        }

        @Override
        protected WorkingNote parseWorkingNote() {
            return null;
        }
    }


    /**
     * Finds an existing call note or creates an empty mind note from the intent extras. It reports
     * the new id through notifyAction instead of saving directly.
     */
    class EditNoteLoadTask extends NoteLoadTask {
        long folderId;
        int widgetId;
        int widgetType;
        int bgResId;
        String phoneNumber;
        long callDate;
        Context mContext;
        boolean createNew;

        EditNoteLoadTask(Intent intent, Context context) {
            super(intent);
            this.mContext = context;
            initialize();
        }

        private void initialize() {
            this.folderId = intent.getLongExtra("com.miui.notes.folder_id", 0);
            this.widgetId = intent.getIntExtra("com.miui.notes.widget_id", 0);
            this.widgetType = intent.getIntExtra("com.miui.notes.widget_type", -1);
            this.bgResId = intent.getIntExtra("com.miui.notes.background_color_id", ResourceParser.getDefaultBgId(mContext));
            this.phoneNumber = TextProcessUtils.formatPhoneNum(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
            this.callDate = intent.getLongExtra("com.miui.notes.call_date", 0);

            // A call date with a phone number that formats to empty resets both fields, so an
            // ordinary mind note is created.
            if (callDate != 0 && phoneNumber != null) {
                if (TextUtils.isEmpty(phoneNumber)) {
                    Log.w(PcWebBrainFragment.TAG, "The call record number is null");
                    callDate = 0;
                    phoneNumber = null;
                }
            }

        }

        public boolean isCallNote() {
            return !TextUtils.isEmpty(phoneNumber);
        }

        /**
         * Unlike the base doLoad, the result is not saved here. Every non-null note, found or
         * created, is passed to createNoteByPad(true), and its id is sent with action 10.
         */
        @Override
        public WorkingNote doLoad() {
            WorkingNote wk = loadWorkingNote();
            if (wk == null || isWorkingNoteIdInvalid(wk.getNoteId())) {
                wk = parseWorkingNote();
            }
            if (wk != null) {
                wk.createNoteByPad(true);
                Bundle args = new Bundle();
                args.putLong("new_note_id", wk.getNoteId());
                notifyAction(10, args);
            }
            return wk;
        }

        @Override
        protected WorkingNote loadWorkingNote() {
            // PHONE_NUMBERS_EQUAL is Android's SQLite phone comparison. It matches the call-note
            // data row by date, mime type and number. Without a phone number, no lookup runs.
            return phoneNumber != null ? WorkingNote.loadNote("_id="
                            + "(SELECT note_id FROM data WHERE data1=? AND mime_type=? AND PHONE_NUMBERS_EQUAL(data3,?))",
                    new String[]{String.valueOf(callDate), "vnd.android.cursor.item/call_note", phoneNumber}) : null;
        }

        /**
         * Sets createNew so onResult can record the new-note statistic.
         */
        @Override
        protected WorkingNote parseWorkingNote() {
            WorkingNote wk = WorkingNote.createEmptyMindNote(folderId, widgetId, widgetType, bgResId);
            if (phoneNumber != null) {
                wk.convertToCallNote(phoneNumber, callDate);
            }
            createNew = true;
            return wk;
        }

        @Override
        public void onResult(TaskManager manager, WorkingNote workingNote) {
            super.onResult(manager, workingNote);
            if (createNew) {
                StatHelper.recordNewNotePerHour();
            }
        }
    }

    /**
     * Base for all loads. doLoad produces the note, onResult applies it only if the task is still
     * mLoadTask, and updateUI pushes the content into the page.
     */
    abstract class NoteLoadTask extends Task<WorkingNote> {
        Intent intent;

        NoteLoadTask(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void onPrepare(TaskManager manager) {}

        /**
         * A missing or invalid note falls back to parseWorkingNote. Only a note produced by that
         * fallback is saved immediately.
         */
        @Override
        public WorkingNote doLoad() {
            WorkingNote wk = loadWorkingNote();
            if (wk == null || isWorkingNoteIdInvalid(wk.getNoteId())) {
                wk = parseWorkingNote();
                if (wk != null) {
                    wk.saveNote(true);
                }
            }
            return wk;
        }

        protected abstract WorkingNote loadWorkingNote();

        protected abstract WorkingNote parseWorkingNote();

        @Override
        public void onException(TaskManager manager, Exception e) {
            // Errors are turned into a null result, which updateUI reports as a failed load.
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

        /**
         * On failure it logs and sends event 3. Otherwise it installs the note and loads its mind
         * content into the page. Empty content sends a data-less getDataInMind or
         * getDataInOverview, clears every thumbnail field and consumes isFirstEnter.
         */
        protected void updateUI(WorkingNote workingNote) {
            if (workingNote == null || isWorkingNoteIdInvalid(workingNote.getNoteId())) {
                Log.w(PcWebBrainFragment.TAG, "Fail to load note");
                EventController.getInstance().sendEvent(3);
                return;

            }

            setWorkingNote(workingNote, "com.miui.notes.action.MIND".equals(intent.getAction()));

            String mindContentJsonString = mWorkingNote.getWorkingMindContent();
            if (!TextUtils.isEmpty(mindContentJsonString)) {

                boolean isCorrectFormatData = MindDataHelper.isCorrectFormatContent(mindContentJsonString);
                // The first 15 characters of the stored content are skipped before the remainder
                // is parsed by Gson as a MindEntity.
                mindContentJsonString = mindContentJsonString.substring(15);
                MindEntity localMindEntity = new Gson().fromJson(mindContentJsonString, MindEntity.class);

                mindContentJsonString = localMindEntity.getContent();
                if (!isCorrectFormatData) {
                    mindContentJsonString = MindDataHelper.convertToCorrectFormatContent(mindContentJsonString);
                }
                mFirstThumbnailBase64 = localMindEntity.getThumbnail();
                mLastThumbnailSha1Digest = localMindEntity.getThumbnail();
                // The content is inserted unquoted into the script, so it must be a valid
                // JavaScript expression. The mind page is used only for non-empty content with
                // type 0. Every other case, including empty content after conversion, goes to the
                // overview call.
                if (!TextUtils.isEmpty(mindContentJsonString) && mContentNoteType == 0) {
                    mWebView.loadUrl("javascript:getDataInMind(" + mindContentJsonString + ")");
                } else {
                    mWebView.loadUrl("javascript:getDataInOverview(" + mindContentJsonString + ")");
                }

            } else {
                mThumbnailBase64 = "";
                mFirstThumbnailBase64 = "";
                mLastThumbnailSha1Digest = "";
                if (mContentNoteType == 0) {
                    mWebView.loadUrl("javascript:getDataInMind()");
                } else {
                    mWebView.loadUrl("javascript:getDataInOverview()");
                }
                isFirstEnter = false;
            }


            // Builds a resource-style tag from the default locale. For example, English in the
            // United States gives values-en-rUS.
            String languageToLoad = "values-" + Locale.getDefault().getLanguage()
                    + "-r" + Locale.getDefault().getCountry();
            Log.w("MindNoteTAG", "javascript:changeLanguage" + languageToLoad);
            mWebView.loadUrl("javascript:changeLanguage('" + languageToLoad + "')");
            // mFolderId comes from the folder_id argument. Only -3 shows the page's deleted tip,
            // and every other value hides it.
            if (mFolderId == -3) {
                mWebView.loadUrl("javascript:showDeletedTip()");
            } else {
                mWebView.loadUrl("javascript:hideDeletedTip()");
            }
        }

        public void commit() {
            // Queues the task on the shared TaskManager. Results come back through onResult or
            // onException.
            TaskManagerUtils.getTaskManager().add(this);
        }
    }

    public String getModifiedTime() {
        // Always returns an empty string.
        return "";
    }

    public boolean isMobile() {
        // Always false for this fragment.
        return false;
    }
}
