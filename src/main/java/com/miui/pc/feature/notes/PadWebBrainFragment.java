/*
 * Hosts a WebView mind map editor: it loads a note in the background and pushes its content into
 * the page through javascript: URLs, and public methods take content, thumbnails and images back
 * for saving. The note id comes from arguments or intents. An id of -2 takes the create path and
 * other ids load an existing note. Only the task held in mLoadTask may apply its result. Edits
 * change the shared mWorkingNote under its own lock, and WebViewBrainHandler saves it on a
 * single-thread executor, holding SYNC_SAVE_NOTE back 1500 ms so that a burst of edits gives one
 * save. Image export chains a render task, a permission check and a gallery copy task. Local
 * broadcasts tell other screens about edit mode and saved content.
 */
package com.miui.pc.feature.notes;

import com.miui.common.tool.DateFormatUtils;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.Utils;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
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
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.ImageUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.ChooseFolderAdapter;
import com.miui.notes.audio.AudioUtils;
import com.miui.notes.controller.PasswordController;
import com.miui.notes.controller.PhoneFragmentController;
import com.miui.notes.model.MindEntity;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.share.RenderBuilder;
import com.miui.notes.share.render.Render;
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.MiStatHelper;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.ResourceParser;
import com.miui.notes.tool.TaskManagerUtils;
import com.miui.notes.tool.TempFileManager;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.notes.ui.BaseDragListener;
import com.miui.notes.ui.BaseEditFragment;
import com.miui.notes.ui.EventController;
import com.miui.notes.ui.SnsEditActivity;
import com.miui.notes.ui.fragment.DialogWebViewFolderChooser;
import com.miui.pc.frame.BasePcNoteFragment;
import com.miui.pc.jsbridge.NotesScriptInterface;
import com.miui.pc.model.PadNoteEntity;
import com.miui.pc.view.CustomWebView;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import miui.app.AlertDialog;
import miui.app.ProgressDialog;
import miui.util.async.Task;
import miui.util.async.TaskManager;

import miuix.animation.Folme;
import miuix.animation.property.ViewProperty;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The setup order matters: onCreate makes the save executor, and onActivityCreated makes the
 * handler, the views and the script bridge. refreshNote and the save methods use all of these, so
 * they can only run after both callbacks.
 */
public class PadWebBrainFragment extends BasePcNoteFragment {
    private static final int REQUEST_CODE_AS_IMAGE = 2;
    private static final int REQUEST_CODE_WEIBO = 1;
    public static String TAG = "PadWebBrainFragment";
    protected WorkingNote mWorkingNote;
    private boolean onEditMode = false;
    private boolean onViewMode = false;
    private CustomWebView mWebView;
    /**
     * Starts at 0, which is neither the portrait nor the landscape orientation constant, so the
     * first onConfigurationChanged always sends an orientation to the page.
     */
    private int mScreenType = 0;
    private View mBlankView;
    private View mContentView;
    private ProgressDialog mDialog;
    private int mUiMode = Configuration.UI_MODE_NIGHT_NO;
    /**
     * Starts empty so that the first disableLandscape call always applies an orientation request.
     */
    private String mLastCurrentPage = "";
    /**
     * Hides the current note when a password flow succeeds with type 5102; any other type is
     * ignored.
     */
    private PasswordController.OnSetPasswordListener mOnSetPasswordListener = new PasswordController.SimpleOnSetPasswordListener() {

        @Override
        public void onSuccess(int type) {
            if (type == 5102) {
                hideNote();
            }
        }
    };
    /**
     * Auto-lock is asked only for hidden notes that were not opened from the private list, as
     * decided by shouldConfirmPassword.
     */
    private PasswordController.LockStateListener mLockStateListener = new PasswordController.SimpleLockStateListener() {

        @Override
        public boolean shouldAutoLock() {
            return PadWebBrainFragment.this.shouldConfirmPassword();
        }

        @Override
        public void onLockStateChanged(PasswordController passwordController, int lockState) {
            super.onLockStateChanged(passwordController, lockState);
        }
    };
    /**
     * Never assigned in this class, so every use is guarded by a null check.
     */
    private PasswordController mPasswordController;
    private SaveToGalleryTask mSaveToGalleryTask;
    public long mNoteId;
    private long mFolderId;
    private int mMindOperationType;
    /**
     * A value of 0 selects the mind map page of index.html, and any other value selects its
     * #/overview route. The same choice decides whether content goes to getDataInMind or
     * getDataInOverview.
     */
    private int mContentNoteType = 0;
    private Handler mHandler;
    private ExecutorService mExecutorService;
    private static final int SYNC_SAVE_NOTE = 1;
    private static final int SYNC_SAVE_NOTE_AND_SHUTDOWN = 2;
    private static final int CREATE_NEW_NOTE = 0;
    private static final int REFRESH_ALARM_TIME = 3;
    private static final int SHARE_MIND = 4;
    /**
     * Delay in milliseconds for a scheduled SYNC_SAVE_NOTE. Edits that arrive while one is pending
     * only update the note, so the save that fires writes the latest content.
     */
    private static final int FIX_SAVE_DURATION = 1500;
    private NotesScriptInterface mNotesScriptInterface;
    /**
     * Holds the fragment weakly, so queued or delayed messages do not keep a destroyed fragment
     * alive; each message drops out if the fragment is gone.
     */
    private static class WebViewBrainHandler extends Handler {
        private WeakReference<PadWebBrainFragment> mActivity;

        private WebViewBrainHandler(PadWebBrainFragment  activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * Overrides dispatchMessage instead of handleMessage, so the work also runs when
         * killSaveTask calls dispatchMessage directly on the current thread rather than through
         * the queue.
         */
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            final PadWebBrainFragment  activity = mActivity.get();

            if (activity == null) {
                return;
            }
            // CREATE_NEW_NOTE is handled before the working-note check below because the note does
            // not exist yet when a create is requested.
            if(msg.what == CREATE_NEW_NOTE){
                activity.executeCreateNewNoteTask();
            }
            // Once the executor has been shut down by SYNC_SAVE_NOTE_AND_SHUTDOWN, every later
            // message in this switch is dropped.
            if (activity.mWorkingNote == null || activity.mExecutorService.isShutdown()) {
                return;
            }
            switch (msg.what) {
                case SHARE_MIND:
                    if(!TextUtils.isEmpty(activity.mSharedBase64)){
                        SnsEditActivity.launchActivity((miui.app.Activity) activity.getActivity(), "asd", "", 2, 0, 0L, 0.0F, 16, activity.mSharedBase64);
                    }
                    break;
                case SYNC_SAVE_NOTE:
                    // Captures the note at dispatch time, so a later swap of mWorkingNote does not
                    // redirect this save. The lock matches the one the update methods take while
                    // they change the note's content.
                    final WorkingNote note = activity.mWorkingNote;
                    activity.mExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (note) {
                                note.saveNote(true);
                            }
                            activity.notifyWorkingNoteContentSync();
                        }
                    });
                    break;
                // Saves synchronously on the calling thread, deletes empty notes through
                // NoteStore, and then stops the executor. Saves queued before this still finish,
                // and later ones are refused by the check above.
                case SYNC_SAVE_NOTE_AND_SHUTDOWN:
                    if (activity.mWorkingNote != null) {
                        activity.mWorkingNote.saveNote(true);
                        activity.notifyWorkingNoteContentSync();
                        if (activity.mWorkingNote.isEmpty()) {
                            NoteStore.deleteEmpty(activity.mWorkingNote.getContext(), null);
                        }
                    }
                    activity.mExecutorService.shutdown();
                    break;
                case REFRESH_ALARM_TIME:
                    break;
            }
        }
    }

    /**
     * Moves the note to folder -4, shows a toast, and saves the last content received from the
     * page through the delayed save path.
     */
    private void hideNote() {
        mWorkingNote.setFolderId(-4L);
        Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_hidden_edit, Toast.LENGTH_SHORT).show();
        asyncSaveNote(mJsonString);
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pc_webview_layout, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One worker thread, so SYNC_SAVE_NOTE saves run one after another and never overlap for
        // the same note.
        mExecutorService = Utils.newDiscardPolicySingleThreadExecutor();
    }

    @Override
    protected void refreshNote(PadNoteEntity padNoteEntity) {
        Bundle bundle = padNoteEntity.toBundle();
        try {
            setArguments(bundle);
            loadNoteFromArguments();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Id of the note whose page was last loaded. Comparing against it stops reloading the same
     * note, and onDestroy resets it to 0.
     */
    public long mLastNoteId;
    /**
     * True when an existing note is being opened and false on the create path. getDataInMind reads
     * it to pick a ViewNoteLoadTask or an EditNoteLoadTask.
     */
    boolean isOpenNote = false;
    /**
     * Guards against creating a second empty note while one create is in flight or done. It is set
     * after an EditNoteLoadTask is committed and cleared when a different note id arrives.
     */
    boolean isEmptyMindNoteCreated = false;
    /**
     * Lets getDataInMind start a load only once for each page load. It is reset whenever a new
     * note id is loaded.
     */
    boolean isFirstEnter = true;
    /**
     * Reads the note id, folder, open type and content type from the arguments, builds
     * mConvertIntent, and reloads index.html when needed. It returns true for the create path or a
     * positive id, for example -2 gives true, 0 gives false and 17 gives true.
     */
    private boolean loadNoteFromArguments(){
        long noteId = getArguments().getLong("pc_note_id", -1);
        mNoteId = noteId;

        mFolderId = getArguments().getLong("pc_note_folder_id", 0);
        mMindOperationType = getArguments().getInt("pc_mind_open_type", 1);
        mContentNoteType = getArguments().getInt("pc_mind_content_type", 1);
        mNotesScriptInterface.setOpenNoteType(mMindOperationType);
        boolean handleRes = false;

        final Intent intent = new Intent();
        // -2 takes the create path: an edit intent carries the folder id and the page always
        // reloads.
        if(noteId == -2L){
            isOpenNote = false;
            intent.setAction(Intent.ACTION_EDIT);
            intent.putExtra(Intent.EXTRA_UID, noteId);
            intent.putExtra("com.miui.notes.folder_id", mFolderId);
            handleRes = true;
            mConvertIntent = intent;
            // Clears the page's modified flag before navigating, so the old page does not treat
            // the reload as unsaved work.
            mWebView.loadUrl("javascript:clearModifiedFlag()");
            if(mContentNoteType == 0) {
                mWebView.loadUrl("file:///android_asset/index.html");
            } else {
                mWebView.loadUrl("file:///android_asset/index.html#/overview");
            }
            // Resetting to 0 makes the next real id count as a change in the branch below.
            mLastNoteId = 0;
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra(Intent.EXTRA_UID, noteId);
            handleRes = noteId > 0;
            mConvertIntent = intent;
            // The page reloads only when the id differs from the last one loaded. Repeated
            // refreshes with the same id do nothing here.
            if(mLastNoteId!=noteId){
                // Before switching, the page is asked to save if the loaded note belongs to
                // another id and has mind content.
                if(mWorkingNote != null && mWorkingNote.getNoteId() != noteId && !TextUtils.isEmpty(mWorkingNote.getWorkingMindContent())){
                    mWebView.loadUrl("javascript:saveDataPC()");
                }
                isFirstEnter = true;
                isOpenNote = true;
                mLastNoteId = noteId;
                // Right after a create, the page already loaded for the new note is kept rather
                // than reloaded. The flag is then cleared so that later id changes reload again.
                if(!isEmptyMindNoteCreated){
                    mWebView.loadUrl("javascript:clearModifiedFlag()");
                    if(mContentNoteType == 0) {
                        mWebView.loadUrl("file:///android_asset/index.html");
                    } else {
                        mWebView.loadUrl("javascript:setDataInvisible()");
                        mWebView.loadUrl("file:///android_asset/index.html#/overview");
                    }
                }
                isEmptyMindNoteCreated = false;
            }
        }
        return handleRes;
    }
    /**
     * Starts the load that matches the flags set by loadNoteFromArguments. For -2 it queues a
     * create through the handler, and otherwise it loads once per page load on the WebView's
     * thread.
     */
    public void getDataInMind() {
        if (mNoteId == -2L) {
            // Stored rather than run here, so the handler's CREATE_NEW_NOTE runs it through
            // executeCreateNewNoteTask, which also clears the field.
            mPendingEditIntentTask = new Runnable() {
                @Override
                public void run() {
                    if (isEmptyMindNoteCreated) return;
                    mLoadTask = new EditNoteLoadTask(mConvertIntent, getActivity());
                    mLoadTask.commit();
                    isEmptyMindNoteCreated = true;
                }
            };
            mHandler.sendEmptyMessage(CREATE_NEW_NOTE);
        } else {
            // Posting to the WebView defers the check until the current work on its thread is
            // done, and the getActivity check skips it when the fragment has been detached.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    if (isFirstEnter) {
                        isFirstEnter = false;

                        if (isOpenNote) {
                            // Skips the load when the note already showing has the requested id.
                            // An id of -1 shows the blank placeholder instead of loading.
                            if (mWorkingNote == null || mWorkingNote.getNoteId() != mNoteId) {
                                if (mNoteId != -1) {
                                    mLoadTask = new ViewNoteLoadTask(mConvertIntent, mNoteId);
                                    mLoadTask.commit();
                                } else {
                                    onShowBlankView(true);
                                }
                            }
                        } else {
                            if (isEmptyMindNoteCreated) return;
                            mLoadTask = new EditNoteLoadTask(mConvertIntent, getActivity());
                            mLoadTask.commit();
                            isEmptyMindNoteCreated = true;
                        }
                    }
                }
            });
        }
    }


    /**
     * Crossfades with alpha animations. true shows the blank placeholder and hides the editor, and
     * false does the reverse. setWorkingNote and UpdateNoteLoadTask call it with false.
     */
    private void onShowBlankView(boolean isViewMode) {
        Float alpha1 = 1.0f, alpha0 = 0.0f;
        if (isViewMode) {
            Folme.useAt(mBlankView).state().to(ViewProperty.ALPHA, alpha1);
            Folme.useAt(mContentView).state().to(ViewProperty.ALPHA, alpha0);
        } else {
            Folme.useAt(mBlankView).state().to(ViewProperty.ALPHA, alpha0);
            Folme.useAt(mContentView).state().to(ViewProperty.ALPHA, alpha1);
        }
    }

    //恢复
    public void restoreMind() {
        // Reads mWorkingNote without a null check, so a note must already be loaded.
        NoteStore.restore(getContext(), new long[]{mWorkingNote.getNoteId()});
    }

    /**
     * Returns true from the start, enter and drop handlers without reading any drag data, so drops
     * onto the editor container leave the note unchanged.
     */
    private BaseDragListener mBlockDragListener = new BaseDragListener() {
        @Override
        protected boolean handleDragStarted(View v, DragEvent event) {
            return true;
        }

        @Override
        protected boolean handleDragEntered(View v, DragEvent event) {
            return true;
        }

        @Override
        protected void handleDragLocation(View v, DragEvent event) {
        }

        @Override
        protected boolean handleDragDrop(View v, DragEvent event) {
            return true;
        }
    };

    /**
     * Password confirmation applies only when a note is loaded, the note is hidden, and it was not
     * opened from the private list.
     */
    private boolean shouldConfirmPassword() {
        return mWorkingNote != null && mWorkingNote.isHidden() && !mIsFromPrivate;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        mHandler = new WebViewBrainHandler(this);

        mContentView = getView().findViewById(R.id.sv_note_edit_web);
        mContentView.setOnDragListener(mBlockDragListener);
        mBlankView = getView().findViewById(R.id.blank_container);
        mWebView = (CustomWebView)getView().findViewById(R.id.web_view);

        mMindOperationType = getArguments().getInt("pc_mind_open_type", 1);
        mContentNoteType = getArguments().getInt("pc_mind_content_type", 1);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.miui.pcbridge.action.screenstate.change");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Registered on the local manager that notifyEditUiState also uses, so this receiver sees
        // this fragment's own broadcasts too; the screen_id check below drops those.
        mLocalBroadcastManager.registerReceiver(mDualScreenEditReceiver, intentFilter);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A fixed 100 percent text zoom keeps the system font scale from changing the page's
        // layout.
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Remote WebView debugging is on only when the app is installed with the debuggable flag.
        CustomWebView.setWebContentsDebuggingEnabled((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        mWebView.setWebChromeClient(new WebChromeClient() {});

        mNotesScriptInterface = new NotesScriptInterface(this,mMindOperationType);
        // The page reaches the bridge under the name note_interface. The bridge must exist before
        // loadNoteFromArguments runs, because that method sets its open type.
        mWebView.addJavascriptInterface(mNotesScriptInterface, "note_interface");
    }

    /**
     * Broadcasts with screen_id 1 come from notifyEditUiState in this fragment and are ignored.
     * From other screens, state 1 shows the lock tip, and state 0 or 2 dismisses it.
     */
    private BroadcastReceiver mDualScreenEditReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int screenId = intent.getExtras().getInt("screen_id", 0);
            int screenState = intent.getExtras().getInt("screen_state", 0);
            if (screenId == 1) return;
            switch (screenState) {
                case 1:
                    showDualScreenEditTipDialog();
                    break;
                case 0:
                case 2:
                    if (mDualScreenEditTipDialog != null) {
                        mDualScreenEditTipDialog.dismiss();
                        mDualScreenEditTipDialog = null;
                    }
            }
        }
    };

    private PadLockScreenDialog mDualScreenEditTipDialog = null;
    private LocalBroadcastManager mLocalBroadcastManager = null;
    /**
     * Does nothing when the fragment is detached or a tip is already showing, so repeated state-1
     * broadcasts give only one dialog.
     */
    private void showDualScreenEditTipDialog() {
        if (!isAdded()) return;
        if (mDualScreenEditTipDialog != null) return;
        mDualScreenEditTipDialog = new PadLockScreenDialog(getContext(), R.layout.note_pad_phone_edit_lock_dialog,new PadLockScreenDialog.ActionListener() {
            @Override
            public void onConfirm() {
                // Confirming the tip closes the whole hosting activity, not just this note.
                getActivity().finish();
            }

            @Override
            public void onCancel() {

            }
        });
        mDualScreenEditTipDialog.setCanceledOnTouchOutside(false);
        mDualScreenEditTipDialog.show(getView());

    }

    /**
     * Decodes the base64 image, inserts it into MediaStore, copies it into the attachment store,
     * and hands a content URI to the synergy SDK. It returns silently if the MediaStore insert
     * gives null or the attachment file is missing.
     */
    public void saveToSynergy(String base64) {
        Bitmap bitmap = ImageUtils.base64ToBitmap2(base64);
        String uriStr = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "IMG_" + System.currentTimeMillis(), null);
        if (uriStr == null) {
            return;
        }
        Uri uri = Uri.parse(uriStr);
        String imageName = AttachmentUtils.saveImageFile(NoteApp.getInstance(), uri);
        String attachmentPath = AttachmentUtils.getAttachmentPath(getContext(), imageName);
        File file = new File(attachmentPath);
        if (!file.exists()) {
            return;
        }
        Uri imageContentUri = ImageUtils.getImageContentUri(getContext(), file);
        ClipDescription description = new ClipDescription("MiuiNotes:RichEditView", new String[]{"image/*"});
        ClipData clipData = new ClipData(description, new ClipData.Item(imageContentUri));
        MiuiSynergySdk.getInstance().saveToSynergy(getActivity(), clipData, "custom extra");
    }

    /**
     * Loads an existing note by id. parseWorkingNote returns null, so a missing note gives a null
     * result and the load-failure branch in updateUI.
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
     * Same load as ViewNoteLoadTask, but onResult skips the page refresh when the modified date is
     * unchanged.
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
        public void onResult(TaskManager tm, WorkingNote result) {
            Log.i(TAG, "onResult UpdateNoteLoadTask");
            // With equal dates the note only becomes visible again. For example, a stored date
            // equal to the loaded one clears mLoadTask and shows the content, while a newer date
            // reloads through updateUI.
            if (result.getModifiedDate() == mWorkingNote.getModifiedDate()) {
                if (mLoadTask != this) {
                    return;
                }
                mLoadTask = null;
                onShowBlankView(false);
                return;
            }
            super.onResult(tm, result);
        }

        @Override
        protected WorkingNote parseWorkingNote() {
            return null;
        }
    }

    /**
     * Deletes the note given in the intent and then loads the note that follows it in the folder
     * by date. updateUI only reports the delete and goes back.
     */
    class GestureNoteLoadTask extends NoteLoadTask {
        long noteId;
        boolean touchDelete;
        long folderId;
        long date;
        Context mContext;
        /**
         * Volatile because loadWorkingNote writes it in the load and updateUI reads it when the
         * result is applied.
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
            // A negative next id means there is no following note, so null is returned.
            long nextId = NoteStore.getNextNote(mContext, folderId, date);
            if (nextId >= 0) {
                return WorkingNote.loadNote("_id=" + nextId, null);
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
     * Opens or creates the note for an edit intent. A call note is looked up by call date and
     * phone number, and otherwise a new empty mind note is made in the intent's folder.
     */
    class EditNoteLoadTask extends NoteLoadTask {
        Context mContext;
        long folderId;

        int widgetId;

        int widgetType;

        int bgResId;
        boolean createNew;

        EditNoteLoadTask(Intent intent, Context context) {
            super(intent);
            mContext = context;
            initialize();
        }

        private void initialize() {
            folderId = intent.getLongExtra("com.miui.notes.folder_id", 0);
            widgetId = intent.getIntExtra("com.miui.notes.widget_id", 0);
            widgetType = intent.getIntExtra("com.miui.notes.widget_type", -1);
            bgResId = intent.getIntExtra("com.miui.notes.background_color_id", ResourceParser.getDefaultBgId(mContext));

            phoneNumber = TextProcessUtils.formatPhoneNum(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
            callDate = intent.getLongExtra("com.miui.notes.call_date", 0);
            // A call date with an empty formatted number clears both values, so the task falls
            // back to a plain note instead of a call-note lookup.
            if (callDate != 0 && phoneNumber != null) {
                if (TextUtils.isEmpty(phoneNumber)) {
                    Log.w(TAG, "The call record number is null");
                    callDate = 0;
                    phoneNumber = null;
                }
            }
        }

        String phoneNumber;

        long callDate;

        public boolean isCallNote() {
            return !TextUtils.isEmpty(phoneNumber);
        }

        /**
         * Unlike the base doLoad, this does not call saveNote. It marks the note as created by pad
         * and sends action 10 with new_note_id, even when an existing call note was found.
         */
        @Override
        public WorkingNote doLoad() {
            WorkingNote workingNote = loadWorkingNote();
            if (workingNote == null || isWorkingNoteIdInvalid(workingNote.getNoteId())) {
                workingNote = parseWorkingNote();
            }

            if (workingNote != null) {
                workingNote.createNoteByPad(true);
                Bundle bundle = new Bundle();
                bundle.putLong("new_note_id", workingNote.getNoteId());
                notifyAction(10, bundle);
            }
            return workingNote;
        }

        @Override
        protected WorkingNote loadWorkingNote() {
            // Matches on the call date in data1 and compares data3 with PHONE_NUMBERS_EQUAL, so
            // numbers that differ only in formatting still match.
            if (phoneNumber != null)
                return WorkingNote.loadNote("_id=(SELECT note_id FROM data WHERE data1=? AND mime_type=? AND PHONE_NUMBERS_EQUAL(data3,?))",
                        new String[]{String.valueOf(callDate), "vnd.android.cursor.item/call_note", phoneNumber});
            return null;
        }

        @Override
        protected WorkingNote parseWorkingNote() {
            // Sets createNew so that onResult records the new-note statistic only for notes made
            // here and not for ones that were found.
            WorkingNote workingNote = WorkingNote.createEmptyMindNote(folderId, widgetId, widgetType, bgResId);
            if(phoneNumber != null){
                workingNote.convertToCallNote(phoneNumber, callDate);
            }
            createNew = true;
            return workingNote;
        }

        @Override
        public void onResult(TaskManager tm, WorkingNote result) {
            super.onResult(tm, result);
            if (createNew) {
                MiStatHelper.recordNewNotePerHour();
            }
        }
    }

    private Intent mConvertIntent;
    /**
     * The one load whose result may be applied. A new load replaces it, and older tasks see the
     * mismatch in onResult and drop their result.
     */
    private NoteLoadTask mLoadTask;

    /**
     * Template for loads: doLoad tries loadWorkingNote, falls back to parseWorkingNote when the
     * result is null or has an invalid id, and saves a freshly parsed note. commit queues it on
     * the shared TaskManager.
     */
    abstract class NoteLoadTask extends Task<WorkingNote> {
        Intent intent;

        NoteLoadTask(Intent intent) {
            this.intent = intent;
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

        protected abstract WorkingNote parseWorkingNote();

        protected abstract WorkingNote loadWorkingNote();

        public void onPrepare(TaskManager tm) {
        }

        /**
         * A failure becomes a null result, so it goes through the same stale-task check and the
         * load-failure event as an empty load.
         */
        public void onException(TaskManager tm, Exception e) {
            onResult(tm, null);
        }

        @Override
        public void onResult(TaskManager tm, WorkingNote result) {
            // Only the current task may apply its result, and clearing mLoadTask lets getNoteId
            // stop reporting 0 for a load in flight.
            if (mLoadTask != this) {
                return;
            }
            mLoadTask = null;

            updateUI(result);
        }

        protected void updateUI(WorkingNote result) {
            // An id of -2 counts as valid here, so a note still on the create path can be shown.
            if (result != null && !isWorkingNoteIdInvalid(result.getNoteId())) {
                setWorkingNote(result, Intent.ACTION_INSERT_OR_EDIT.equals(intent.getAction()));
                String json = mWorkingNote.getWorkingMindContent();
                if(!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    // Drops the first 15 characters of the stored content and parses the rest as a
                    // MindEntity.
                    String dataJson = json.substring(15);
                    MindEntity mindEntity = gson.fromJson(dataJson, MindEntity.class);
                    String jsonString = mindEntity.getContent();
                    // Both fields are seeded from the stored thumbnail, and the update methods
                    // keep using this first thumbnail until setThumbnail clears it.
                    mFirstThumbnailBase64 = mindEntity.getThumbnail();
                    mLastThumbnailSha1Digest = mindEntity.getThumbnail();
                    // Mind content goes to getDataInMind only with content type 0 and a non-empty
                    // payload; otherwise getDataInOverview gets it, even when the payload is
                    // empty.
                    if(!TextUtils.isEmpty(jsonString) && mContentNoteType == 0) {

                        mWebView.loadUrl("javascript:getDataInMind(" + toJsStringLiteral(jsonString) + ")");
                    } else {
                        mWebView.loadUrl("javascript:getDataInOverview(" + toJsStringLiteral(jsonString) + ")");
                    }
                } else {
                    // A note without mind content resets every thumbnail field, so no stale image
                    // from the previous note is reused.
                    mThumbnailBase64 = "";
                    mFirstThumbnailBase64 = "";
                    mLastThumbnailSha1Digest = "";
                    if(mContentNoteType == 0) {
                        mWebView.loadUrl("javascript:getDataInMind()");
                    } else {
                        mWebView.loadUrl("javascript:getDataInOverview()");
                    }
                    // Empty notes clear isFirstEnter here. Notes with content leave that to
                    // getDataInMind.
                    isFirstEnter = false;
                }

                Locale locale = Locale.getDefault();
                // Builds a resource-style folder name from the default locale, for example
                // Locale.US gives values-en-rUS and Locale.CHINA gives values-zh-rCN.
                String lang = "values-"+locale.getLanguage()+"-r"+locale.getCountry();
                Log.w("MindNoteTAG","javascript:changeLanguage"+lang);
                mWebView.loadUrl("javascript:changeLanguage('"+lang+"')");

                // The fragment's folder id, not the note's, decides whether the page shows the
                // deleted-note tip. -3 shows it and any other value hides it.
                if(mFolderId == -3L) {
                    mWebView.loadUrl("javascript:showDeletedTip()");
                } else {
                    mWebView.loadUrl("javascript:hideDeletedTip()");
                }
            } else {
                Log.w(TAG, "Fail to load note");
                EventController.getInstance().sendEvent(3);
            }
        }

        public void commit() {
            TaskManagerUtils.getTaskManager().add(this);
        }
    }

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(String.valueOf(value))
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    private boolean mIsFromPrivate; // from private notes or not.
    protected String mLastThumbnailSha1Digest = null;
    /**
     * Ids above 0 and the create marker -2 are valid. For example 5 and -2 pass, while 0 and -1
     * are invalid.
     */
    private boolean isWorkingNoteIdInvalid(long workingNoteId) {
        return workingNoteId <= 0 && workingNoteId != -2L;
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mPasswordController != null) {
            mPasswordController.unlock();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The page is told only when orientation or UI mode actually changed, so unrelated
        // configuration changes send no script.
        if (mScreenType != newConfig.orientation) {
            mScreenType = newConfig.orientation;
            mWebView.loadUrl("javascript:forNoteSetOrientation('"+mScreenType+"')");
        }
        if (mUiMode != newConfig.uiMode) {
            mUiMode = newConfig.uiMode;
            String theme = DisplayUtils.isNightMode(getActivity()) ? "dark" : "light";
            mWebView.loadUrl("javascript:getThemeModeFromAndroid('" + theme + "')");
        }
        // Landscape sets FLAG_ALT_FOCUSABLE_IM on the window and portrait clears it; other
        // orientation values leave the flag as it is.
        if(mScreenType == Configuration.ORIENTATION_LANDSCAPE){

            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else if(mScreenType == Configuration.ORIENTATION_PORTRAIT){
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }
    public boolean isLandScape(){
        return mScreenType == Configuration.ORIENTATION_LANDSCAPE;
    }
    /**
     * Returns true only when the bundle holds a note that WorkingNote can rebuild, and makes it
     * the working note without edit mode.
     */
    protected boolean handleInstanceState(Bundle savedInstanceState) {
        WorkingNote newNote = WorkingNote.loadNote(savedInstanceState);
        if (newNote != null) {
            setWorkingNote(newNote, false);
            return true;
        }
        return false;
    }

    /**
     * Called when new intent is delivered.
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Drops the current note and cancels any running load before reading the new intent, so a
        // late result from the old note cannot apply. Actions other than view, insert-or-edit and
        // gesture do nothing more.
        mWorkingNote = null;
        if(mLoadTask != null){
            mLoadTask.cancel();
            mLoadTask = null;
        }
        mIsFromPrivate = intent.getBooleanExtra(BaseEditFragment.KEY_IS_FROM_PRIVATE, false);
        mMindOperationType = intent.getIntExtra(PhoneFragmentController.INTENT_KEY_CREATE_OR_OPEN_MIND,0);
        mContentNoteType = intent.getIntExtra(PhoneFragmentController.INTENT_KEY_MIND_OR_OVERVIEW,1);
        final String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            handleViewIntent(intent);
        } else if (Intent.ACTION_INSERT_OR_EDIT.equals(action)) {
            handleEditIntent(intent);
        } else if("gesture".equals(action)){
            handleGestureIntent(intent, getActivity());
        }
    }
    protected boolean handleViewIntent(Intent intent) {
        // Needs a positive id from the extras or a notes URI; otherwise it logs and starts no
        // load.
        long noteId = getExtraNoteId(intent);
        if (noteId <= 0) {
            Log.w(TAG, "Miss note id when parse intent");
            return false;
        }

        mLoadTask = new ViewNoteLoadTask(intent, noteId);
        mLoadTask.commit();
        return true;
    }
    private long getExtraNoteId(Intent intent) {
        long noteId = intent.getLongExtra(Intent.EXTRA_UID, 0);
        if (noteId <= 0) {
            Uri data = intent.getData();
            if (data != null && "notes".equals(data.getAuthority())) {
                try {
                    noteId = ContentUris.parseId(data);
                }catch (UnsupportedOperationException e) {
                    Log.e(TAG, "Fail to parse note id from uri: " + data.toString(), e);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Fail to parse note id from uri: " + data.toString(), e);
                }
            } else {
                Log.e(TAG, "Invalid data uri: " + ((data != null) ? data.toString() : null));
            }
        }
        return noteId;
    }
    public String mSharedBase64;
    /**
     * Keeps the image in a field because the handler reads it when SHARE_MIND is dispatched, and
     * nothing is launched if it is empty.
     */
    public void shareMind(String base64URLEncodedImage) {
        mSharedBase64 = base64URLEncodedImage;
        mHandler.sendEmptyMessage(SHARE_MIND);
    }

    /**
     * Copies a rendered image file into a new JPG file, asks the media scanner to index it, and
     * returns its absolute path, or null on any failure. The fragment is held weakly and the
     * application context is kept for the background work.
     */
    static class SaveToGalleryTask extends AsyncTask<File, Void, String> {
        private Context iContext;
        private WeakReference<PadWebBrainFragment> iActivityRef;

        public SaveToGalleryTask(PadWebBrainFragment activity) {
            iActivityRef = new WeakReference<>(activity);
            iContext = activity.getActivity().getApplicationContext();
        }

        @Override
        protected String doInBackground(File... params) {
            // A missing argument or source file returns null, which onPostExecute turns into the
            // failure toast.
            if (params == null || params.length < 1 || params[0] == null) {
                return null;
            }
            File sourceFile = params[0];
            if (!sourceFile.exists())
                return null;
            File file = AudioUtils.obtainJPGFile(iContext);
            if (sourceFile == null || file == null) {
                return null;
            }
            FileInputStream resourceInputStream = null;
            FileOutputStream fout = null;
            try {
                resourceInputStream = new FileInputStream(sourceFile);
                fout = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int len = -1;
                // Copies in 1 KB chunks until read returns -1. Both streams are closed in finally,
                // and close errors are only printed.
                while ((len = resourceInputStream.read(buf)) != -1) {
                    fout.write(buf, 0, len);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (resourceInputStream != null) {
                        resourceInputStream.close();
                    }
                    if (fout != null) {
                        fout.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            // Scanning makes the new file visible to gallery apps. The path is returned without
            // waiting for the scan to finish.
            MediaScannerConnection.scanFile(iContext,
                    new String[]{file.toString()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i(TAG, "Scanned " + path + " completely.");
                        }
                    });
            String localFilePath = file.getAbsolutePath();
            return localFilePath;
        }

        /**
         * The saving toast waits 200 ms and shows only if this task is still the current one and
         * the activity is not finishing.
         */
        protected void onPreExecute() {
            PadWebBrainFragment activity = iActivityRef.get();
            if (activity != null) {
                activity.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PadWebBrainFragment activity = iActivityRef.get();
                        if (activity != null && activity.mSaveToGalleryTask == SaveToGalleryTask.this && !activity.getActivity().isFinishing()) {
                            Toast.makeText(activity.getActivity(), activity.getResources().getString(R.string.dlg_info_save_to_gallery_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 200);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            PadWebBrainFragment activity = iActivityRef.get();
            if (activity == null) {
                return;
            }
            // A newer task replaces this one in doSaveToGallery, so only the current task clears
            // the field and shows a result. On success the gallery opens.
            if (activity.mSaveToGalleryTask != SaveToGalleryTask.this) {
                Log.w(TAG, "Task has changed, don't apply result");
                return;
            }
            activity.mSaveToGalleryTask = null;

            if (result == null) {
                Toast.makeText(activity.getActivity(), activity.getResources().getString(R.string.save_to_gallery_failure_message), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity.getActivity(), activity.getResources().getString(R.string.save_to_gallery_success_message), Toast.LENGTH_SHORT).show();
                ExternalAppUtils.openGallery(activity.getActivity());
            }
        }

    }

    /**
     * Cancels any earlier copy before starting a new one, so only the last requested file reports
     * back.
     */
    private void doSaveToGallery(File sourceFile) {
        if (mSaveToGalleryTask != null) {
            mSaveToGalleryTask.cancel(true);
            mSaveToGalleryTask = null;
        }
        mSaveToGalleryTask = new SaveToGalleryTask(this);
        mSaveToGalleryTask.execute(sourceFile);
    }

    public String mThumbnailBase64;
    public String mFirstThumbnailBase64;

    /**
     * Clearing mFirstThumbnailBase64 makes updateWorkingText store the new thumbnail instead of
     * the one loaded with the note. It then reprocesses the last page content and schedules a
     * delayed save when a non-empty note has none pending.
     */
    public void setThumbnail(String thumbnail) {
        mFirstThumbnailBase64 = "";
        mThumbnailBase64 = thumbnail;
        updateWorkingText(mJsonString);
        if (!mHandler.hasMessages(SYNC_SAVE_NOTE) && mWorkingNote != null && !mWorkingNote.isEmpty()) {
            mHandler.sendEmptyMessageDelayed(SYNC_SAVE_NOTE, FIX_SAVE_DURATION);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Resetting mLastNoteId makes the next load reload the page for any id, and the page is
        // asked to save its data before the save task is flushed.
        mLastNoteId = 0;
        mWebView.loadUrl("javascript:saveData()");
        if (mPasswordController != null) {
            mPasswordController.destroy();
        }
        // Runs while mWorkingNote is still set, because the handler's final save reads it. The
        // note is cleared only at the end.
        killSaveTask();
        mLocalBroadcastManager.unregisterReceiver(mDualScreenEditReceiver);
        if (mDualScreenEditTipDialog != null) {
            mDualScreenEditTipDialog.dismiss();
            mDualScreenEditTipDialog = null;
        }
        mWorkingNote = null;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Makes the note current, tags it as a mind note, and syncs mNoteId. FLAG_SECURE is added for
     * hidden notes, which blocks screenshots, and is cleared for others.
     */
    private void setWorkingNote(WorkingNote workingNote, boolean edit) {
        mWorkingNote = workingNote;
        mWorkingNote.setWorkingNoteType("mind");

        mNoteId = workingNote.getNoteId();
        if (mPasswordController != null) {
            mPasswordController.lock();
            mPasswordController.unlock();
        }
        if(getActivity() !=null){
            if(mWorkingNote.isHidden()) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        onShowBlankView(false);

    }

    private Runnable mPendingEditIntentTask = null;

    /**
     * A pending intent only stores the task, and executeCreateNewNoteTask runs it later when
     * CREATE_NEW_NOTE is handled. Otherwise the edit load starts at once.
     */
    protected void handleEditIntent(Intent intent) {
        boolean pending = intent.getBooleanExtra(BaseEditFragment.KEY_IS_PENDING, false);
        mPendingEditIntentTask = new Runnable() {
            @Override
            public void run() {
                mLoadTask = new EditNoteLoadTask(intent, getActivity());
                mLoadTask.commit();

            }
        };
        if (!pending && mPendingEditIntentTask != null) {
            mPendingEditIntentTask.run();
            mPendingEditIntentTask = null;
        }
    }
    /**
     * Always returns true. The outcome shows up when the gesture task's result is applied.
     */
    protected boolean handleGestureIntent(Intent intent, Context context) {
        mLoadTask = new GestureNoteLoadTask(intent, context);
        mLoadTask.commit();
        return true;
    }
    public String mJsonString;
    /**
     * Like updateWorkingText, but a map with no children is still stored, the note text is set
     * empty, and a save is always sent at once. Any delayed save is replaced by an immediate one.
     */
    public void updateWorkingEmptyData(String workingText) {
        mJsonString = workingText;
        if (!TextUtils.isEmpty(workingText)) {
            String currentPage = null;
            String label = null;
            String thumbnailBase64 = null;
            try {
                workingText = TextProcessUtils.getStandardJsonString(workingText);
                JSONObject mindNoteJson = new JSONObject(workingText);
                thumbnailBase64 = mThumbnailBase64;
                currentPage = mindNoteJson.getString("currentPage");
                JSONObject dataObject = new JSONObject(mindNoteJson.getString("data"));
                label = dataObject.getString("label");
                dataObject.getJSONArray("children");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mWorkingNote != null) {
                String target = null;
                Bitmap bitmap;
                // With no thumbnail from the page, a placeholder drawable is saved instead. The
                // previous digest is passed along with the bitmap, and the returned value becomes
                // the new digest.
                if (!TextUtils.isEmpty(thumbnailBase64)) {
                    bitmap = ImageUtils.base64ToBitmap2(thumbnailBase64);
                    target = AttachmentUtils.saveImageFile(getActivity(), bitmap, mLastThumbnailSha1Digest);
                } else {

                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pad_mind_thumbnail_holderplace_pic);
                    target = AttachmentUtils.saveImageFile(NoteApp.getInstance(), bitmap, mLastThumbnailSha1Digest);
                }
                mLastThumbnailSha1Digest = target;
                String tempThumb = mLastThumbnailSha1Digest;
                // A thumbnail loaded with the note takes priority over the one just saved until
                // setThumbnail clears it.
                if (!TextUtils.isEmpty(mFirstThumbnailBase64)) {
                    tempThumb = mFirstThumbnailBase64;
                }
                // The boolean passed is true when currentPage is empty or equals /mind, so
                // /overview gives false. An empty label is stored as an empty string.
                MindEntity mindEntity = new MindEntity(TextUtils.isEmpty(currentPage) || currentPage.equals("/mind"), TextUtils.isEmpty(label) ? "" : label, mJsonString, tempThumb);
                synchronized (mWorkingNote) {
                    mWorkingNote.setWorkingTitle(label);
                    mWorkingNote.setWorkingText("");
                    mWorkingNote.setWorkingMindContent(mindEntity.toNoteContent());
                }
            }


            if (mWorkingNote != null && mHandler.hasMessages(SYNC_SAVE_NOTE)) {
                mHandler.removeMessages(SYNC_SAVE_NOTE);
                mHandler.sendEmptyMessage(SYNC_SAVE_NOTE);
            } else if (mWorkingNote != null && !mHandler.hasMessages(SYNC_SAVE_NOTE)) {
                mHandler.sendEmptyMessage(SYNC_SAVE_NOTE);
            }
        }
    }

    /**
     * Parses the page JSON, saves a thumbnail, and stores title, hint text and MindEntity content
     * on the note under its lock. It schedules no save, so callers must do that.
     */
    public void updateWorkingText(String workingText) {
        mJsonString = workingText;
        if (!TextUtils.isEmpty(workingText)) {
            String currentPage = null;
            String label = null;
            String thumbnailBase64 = null;
            try {
                workingText = TextProcessUtils.getStandardJsonString(workingText);
                JSONObject mindNoteJson = new JSONObject(workingText);
                thumbnailBase64 = mThumbnailBase64;
                currentPage = mindNoteJson.getString("currentPage");
                JSONObject dataObject = new JSONObject(mindNoteJson.getString("data"));
                label = dataObject.getString("label");
                // An empty mind map clears the working note instead of saving a thumbnail
                if (dataObject.getJSONArray("children").length() == 0 && TextUtils.isEmpty(label)) {
                    if (mWorkingNote != null) {
                        synchronized (mWorkingNote) {
                            mWorkingNote.setWorkingTitle("");
                            mWorkingNote.setWorkingText("");
                            mWorkingNote.setWorkingMindContent("");
                        }
                    }
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after a parse failure too, so broken JSON is still stored as the note's
            // content with an empty label.
            if (mWorkingNote != null) {
                String target = null;
                Bitmap bitmap;
                if (!TextUtils.isEmpty(thumbnailBase64)) {
                    bitmap = ImageUtils.base64ToBitmap2(thumbnailBase64);
                    target = AttachmentUtils.saveImageFile(getActivity(), bitmap, mLastThumbnailSha1Digest);
                } else {

                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pad_mind_thumbnail_holderplace_pic);
                    target = AttachmentUtils.saveImageFile(NoteApp.getInstance(), bitmap, mLastThumbnailSha1Digest);
                }
                mLastThumbnailSha1Digest = target;
                String tempThumb = mLastThumbnailSha1Digest;
                if (!TextUtils.isEmpty(mFirstThumbnailBase64)) {
                    tempThumb = mFirstThumbnailBase64;
                }
                MindEntity mindEntity = new MindEntity(TextUtils.isEmpty(currentPage) || currentPage.equals("/mind"), TextUtils.isEmpty(label) ? "" : label, mJsonString, tempThumb);
                synchronized (mWorkingNote) {
                    mWorkingNote.setWorkingTitle(label);
                    // The plain-text body is set to a fixed hint string, and the mind map itself
                    // lives only in the mind content.
                    mWorkingNote.setWorkingText(NoteApp.getInstance().getResources().getString(R.string.note_invalid_mindnote_hint));
                    mWorkingNote.setWorkingMindContent(mindEntity.toNoteContent());
                }
            }
        }
    }

    public void startQueryFolder() {
        // Lists every folder except the note's current one, and the result arrives in
        // NoteLoaderCallbacks under loader id 2.
        final String selection = "_id <> " + mWorkingNote.getFolderId();
        FolderStore.query(getLoaderManager(), 0, 2, new NoteLoaderCallbacks(), selection);
    }
    /**
     * Locks portrait on the /overview page and releases it elsewhere, acting only when the page
     * actually changes.
     */
    public void disableLandscape(String currentPage) {
        if (!mLastCurrentPage.equals(currentPage)) {
            if(currentPage.equals("/overview")) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            mLastCurrentPage = currentPage;
        }
    }

    private void showFolderChooser(Cursor cursor) {
        // The cursor is copied before loader 2 is destroyed, so the dialog keeps its data and
        // later changes do not reopen the chooser.
        final Cursor cu = ChooseFolderAdapter.getStaticCursor(cursor);
        getLoaderManager().destroyLoader(2);
        long[] ids = new long[]{
                getNoteId()
        };

        // The chooser gets a one-element id array built from getNoteId, so only the current note
        // is moved.
        new DialogWebViewFolderChooser(getActivity(), cu, mWorkingNote.getFolderId(), ids, 100) {
            @Override
            protected void onFolderChoose(long folderId, long[] ids, String folderName) {

                PadWebBrainFragment.this.moveCheckedItems(folderId, ids, folderName);
            }

            @Override
            protected void onCancel() {
                PadWebBrainFragment.this.getLoaderManager().destroyLoader(2);
            }

            @Override
            protected void onDismiss(boolean dueToClickMakeSure) {

            }
        }.show();
    }

    /**
     * The working note's folder is updated at once so later saves keep the new folder, while the
     * database move runs in the background.
     */
    private void moveCheckedItems(final long folderId, final long[] ids, final String folderName) {
        mWorkingNote.setFolderId(folderId);
        new EditFragNoteMoveTask(this, ids, folderId, folderName).execute();
    }

    /**
     * Moves notes in the background and shows a toast with the count it returns. It does nothing
     * if the fragment or activity is gone before or after the move.
     */
    private static class EditFragNoteMoveTask extends AsyncTask<Void, Integer, Integer> {

        private WeakReference<PadWebBrainFragment> iActivityRef;

        private long mFolderId;
        private String mFolderName;
        private long[] mIds;

        private EditFragNoteMoveTask(PadWebBrainFragment activity, long[] ids, long folderId, String folderName) {
            iActivityRef = new WeakReference<>(activity);

            mFolderName = folderName;
            mIds = ids;
            mFolderId = folderId;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            PadWebBrainFragment fragment = iActivityRef != null ? iActivityRef.get() : null;
            android.app.Activity activity = fragment != null ? fragment.getActivity() : null;
            if (activity == null) {
                return null;
            }
            return NoteStore.move(activity, mIds, mFolderId);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            PadWebBrainFragment fragment = iActivityRef != null ? iActivityRef.get() : null;
            android.app.Activity activity = fragment != null ? fragment.getActivity() : null;
            if (result != null && activity != null) {
                showToast((miui.app.Activity) activity, result);
            }
        }


        protected void showToast(miui.app.Activity activity, int count) {
            // A target folder id of 0 uses the out-of-folder message, and any other id names the
            // target folder.
            String message = mFolderId == 0L ?
                    activity.getString(R.string.format_move_note_out_folder) : activity.getString(R.string.format_move_note_to_folder, mFolderName);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    public class NoteLoaderCallbacks extends CursorLoaderBuilder.DefaultLoaderCallbacks {
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // Only loader 2 with a non-null cursor opens the chooser.
            if (loader.getId() == 2 && cursor != null) {
                showFolderChooser(cursor);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    public String getCreateTime() {
        String time = "";
        if (mWorkingNote != null) {
            // Returns an empty string when no note is loaded.
            time = String.valueOf(DateFormatUtils.formatDateYearText(getContext(), mWorkingNote.getCreatedDate()));
        }
        return time;
    }
    private LaunchSendActivityTask mShareGenerateTask;
    public boolean isMobile() {
        // Always false in this class.
        return false;
    }
    private Runnable mPreviewCallBack;
    /**
     * Starts the export chain: the dialog shows first, then on the handler the image is inserted
     * into MediaStore and turned into a Render, and mRendTask renders it to a file that
     * LaunchSendActivityTask passes to the permission check and gallery copy.
     */
    public void savePicToGallery(final String base64URLEncodedImage) {
        showProgressDialog(getResources().getString(R.string.dlg_info_save_to_gallery_message));
        mPreviewCallBack = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                Uri uri;
                bitmap = ImageUtils.base64ToBitmap2(base64URLEncodedImage);
                String uriStr = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "IMG_" + System.currentTimeMillis(), null);
                // A failed insert closes the dialog and ends the chain without rendering.
                if (uriStr == null) {
                    dismissProgressDialog();
                    return;
                }
                uri = Uri.parse(uriStr);
                mRender = new RenderBuilder(getActivity()).buildMind(uri);
                mRendTask.run();
            }
        };
        mHandler.post(mPreviewCallBack);
    }
    private void showProgressDialog(String message) {
        // Shows at most one dialog. Cancelling it stops the share task and finishes the activity.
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
        // Stretched to full screen using the navigation bar height read from the dialog's window.
        UIUtils.setDialogFullScreen(mDialog, UIUtils.getRealNavigationBarHeight(mDialog.getWindow()));
    }

    private void dismissProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void checkPermissionAndSaveToGallery(final File sourceFile) {
        // When the new permission style is supported and the CTA has not been accepted, that
        // dialog comes first. Rejecting it does nothing, and accepting it leads on to the storage
        // permission request.
        if (PermissionUtils.supportNewPermissionStyle() && !PreferenceUtils.isCTAAccepted()) {
            PermissionUtils.showCtaDialogWithCallback(getActivity(), new PermissionUtils.AcceptListener() {
                @Override
                public void accept() {
                    PermissionUtils.requestOnStoragePermission(getActivity(), null, new PermissionUtils.AcceptListener() {
                        @Override
                        public void accept() {
                            doSaveToGallery(sourceFile);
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
                    doSaveToGallery(sourceFile);
                }

                @Override
                public void reject() {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_use_external_storage, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 4 is forwarded, and other codes are ignored.
        if (requestCode == 4) {
            PermissionUtils.processOnStoragePermission(getActivity(), permissions, grantResults);
        }
    }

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
     * Needs a positive note id, and otherwise logs and stops. It builds a gesture intent so that
     * GestureNoteLoadTask deletes the note and finds the next one.
     */
    private void deleteAndLoad() {
        AudioUtils.playDeleteRingtone();
        long noteId = getNoteId();
        if (noteId <= 0) {
            Log.e(TAG, "deleteAndLoad: invalid note id " + noteId);
            return;
        }
        Intent intent = new Intent("gesture");
        intent.putExtra(Intent.EXTRA_UID, noteId);
        intent.putExtra("extra_touch_delete", true);
        intent.putExtra("extra_folder_id", mWorkingNote.getFolderId());
        // The next note is found by the date the list sorts on: a sort preference of 1 uses the
        // modified date, and any other value uses the created date.
        if (PreferenceUtils.getNoteSortWay(getActivity(), 1) == 1) {
            intent.putExtra("extra_date", mWorkingNote.getModifiedDate());
        } else {
            intent.putExtra("extra_date", mWorkingNote.getCreatedDate());
        }
        onNewWebIntent(intent);
    }

    /**
     * Makes the intent the activity's current one, writes out any pending delayed save, and then
     * handles it. Nothing happens once the activity is finishing.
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
     * Renders the current Render to a shareable temp JPG in the background. On completion the
     * current task closes the progress dialog and passes the file on to the save-to-gallery
     * permission flow.
     */
    static class LaunchSendActivityTask extends AsyncTask<Void, Void, Void> {
        private String TAG = "LaunchSendActivityTask";
        private WeakReference<PadWebBrainFragment> iActivityRef;
        private Context iContext;
        private File iShareFile;
        private Uri iPreviewUri;
        private Render iRender;

        public LaunchSendActivityTask(PadWebBrainFragment activity) {
            iActivityRef = new WeakReference<>(activity);
            iContext = activity.getActivity().getApplicationContext();
            // The Render is taken when the task is built, so later changes to mRender do not
            // affect a running task.
            PadWebBrainFragment fragment = iActivityRef.get();
            if (fragment != null) {
                iRender = fragment.mRender;
            }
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

        private File getShareFile() {
            File shareFile = TempFileManager.getInstance().createFile("share", ".jpg");
            if (shareFile == null) {
                Log.e(TAG, "Fail to getShareFile, shareFile is null");
                return null;
            }
            // The file is made readable and writable by everyone only after a successful render. A
            // failed render returns null.
            if (iRender.saveToFile(shareFile)) {
                shareFile.setReadable(true, false);
                shareFile.setWritable(true, false);
                return shareFile;
            }
            Log.e(TAG, "Fail to getShareFile, saveToFile failed");
            return null;
        }

        @Override
        protected void onCancelled() {
            PadWebBrainFragment activity = iActivityRef.get();
            // Only the current task clears the field and the dialog, so cancelling a replaced task
            // does not close the dialog of its successor.
            if (activity != null && activity.mShareGenerateTask == this) {
                activity.mShareGenerateTask = null;
                activity.dismissProgressDialog();
            }
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {

            PadWebBrainFragment padWebViewFragment = iActivityRef.get();
            if (padWebViewFragment != null) {
                if (padWebViewFragment.mShareGenerateTask != this) {
                    Log.w(TAG, "task has changed, don't apply result");
                    return;
                }
                padWebViewFragment.mShareGenerateTask = null;
                padWebViewFragment.dismissProgressDialog();
                // The file is passed on even when it is null. SaveToGalleryTask then returns null
                // and shows the failure toast.
                padWebViewFragment.checkPermissionAndSaveToGallery(iShareFile);
                if (iPreviewUri == null) {
                    Log.e(TAG, "Fail to get preview file");
                }
            }
        }
    }

    private Render mRender;
    /**
     * Cancels any running share task before starting a new one, so only the newest render reports
     * back.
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
            mShareGenerateTask = new LaunchSendActivityTask(PadWebBrainFragment.this);
            mShareGenerateTask.execute();
        }
    };
    /**
     * The broadcast and action 20 are posted to the view so they run on the main thread after the
     * current work.
     */
    public void onViewMode() {
        Log.i(TAG, "onViewMode");
        onViewMode = true;
        onEditMode = false;
        getView().post(new Runnable() {
            @Override
            public void run() {
                notifyEditUiState(0);
                notifyAction(20, null);
            }
        });
    }

    /**
     * Sends edit state 1 and action 21 the same way as onViewMode. Other screens that receive
     * state 1 show their lock tip.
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
     * Every broadcast carries screen_id 1, which this fragment's own receiver ignores.
     */
    protected void notifyEditUiState(int state) {
        Intent intent = new Intent();
        intent.setAction("com.miui.pcbridge.action.screenstate.change");
        intent.putExtra("screen_id", 1);
        intent.putExtra("screen_state", state);
        mLocalBroadcastManager.sendBroadcast(intent);
    }
    /**
     * Called on the executor thread after each background save and also from the synchronous
     * shutdown save.
     */
    protected void notifyWorkingNoteContentSync() {
        Intent intent = new Intent();
        intent.setAction("com.miui.pcbridge.action.screenstate.contentsync");
        intent.putExtra("screen_id", 1);
        intent.putExtra("note_id", getNoteId());
        mLocalBroadcastManager.sendBroadcast(intent);
    }
    /**
     * Cancels the load and drops queued create and share messages. It then runs one last
     * synchronous save and shuts down when a save was pending or the note is empty, and shuts down
     * straight away otherwise.
     */
    protected void killSaveTask() {
        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
        }
        if (mHandler.hasMessages(CREATE_NEW_NOTE))
            mHandler.removeMessages(CREATE_NEW_NOTE);
        if (mHandler.hasMessages(SHARE_MIND))
            mHandler.removeMessages(SHARE_MIND);

        if (mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(SYNC_SAVE_NOTE);
            mHandler.dispatchMessage(mHandler.obtainMessage(SYNC_SAVE_NOTE_AND_SHUTDOWN));
        } else if (mWorkingNote != null && mWorkingNote.isEmpty()) {
            mHandler.dispatchMessage(mHandler.obtainMessage(SYNC_SAVE_NOTE_AND_SHUTDOWN));
        } else {
            mExecutorService.shutdown();
        }
    }
    @Override
    public void onPause(){
        super.onPause();
        // The page is asked to save before the password controller starts its delayed lock.
        mWebView.loadUrl("javascript:saveDataOnPause()");
        if (mPasswordController != null) {
            mPasswordController.lockDelay();
        }
    }
    /**
     * Stores the content and starts a delayed save only if none is pending and the note is not
     * empty. For example, edits at 0, 500 and 1200 ms give one save at 1500 ms that writes the
     * last content.
     */
    public void asyncSaveNote(String workingText) {
        if (mWorkingNote == null) {
            return;
        }

        updateWorkingText(workingText);
        if (!mHandler.hasMessages(SYNC_SAVE_NOTE) && !mWorkingNote.isEmpty()) {
            mHandler.sendEmptyMessageDelayed(SYNC_SAVE_NOTE,FIX_SAVE_DURATION);
        }
    }
    /**
     * Both branches end in an immediate SYNC_SAVE_NOTE, and any delayed save is replaced by it.
     * Afterwards the script bridge is told to drop its activity.
     */
    public void asyncSaveNoteInstantlyIfNeeded(String json) {
        updateWorkingText(json);

        if (mWorkingNote != null && mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(SYNC_SAVE_NOTE);
            mHandler.sendEmptyMessage(SYNC_SAVE_NOTE);
        } else if (mWorkingNote != null && !mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.sendEmptyMessage(SYNC_SAVE_NOTE);
        }
        mNotesScriptInterface.setActivityNull();
    }

    /**
     * Cancels any pending delayed save and saves on the calling thread, without the executor or a
     * content-sync broadcast.
     */
    public void asyncSaveNoteInstantPad(String json) {
        updateWorkingText(json);

        if (mWorkingNote != null && mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(SYNC_SAVE_NOTE);
        }
        if (mWorkingNote != null) {
            mWorkingNote.saveNote(true);
        }
    }

    /**
     * Same immediate save as asyncSaveNoteInstantlyIfNeeded, but the script bridge keeps its
     * activity.
     */
    public void asyncSaveNoteInstantlyOnPause(String json) {
        updateWorkingText(json);

        if (mWorkingNote != null && mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(SYNC_SAVE_NOTE);
            mHandler.sendEmptyMessage(SYNC_SAVE_NOTE);
        } else if (mWorkingNote != null && !mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.sendEmptyMessage(SYNC_SAVE_NOTE);
        }
    }
    /**
     * Saves on the calling thread only when a delayed save is pending; with nothing pending the
     * note is already saved.
     */
    public void saveNoteInstantlyIfNeeded() {
        if (mWorkingNote != null && mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(SYNC_SAVE_NOTE);
            mWorkingNote.saveNote(true);
        }
    }
    /**
     * Runs a stored edit or create task once and clears it, so a second CREATE_NEW_NOTE does
     * nothing.
     */
    private void executeCreateNewNoteTask() {
        if (mPendingEditIntentTask != null) {
            mPendingEditIntentTask.run();
            mPendingEditIntentTask = null;
        }
    }
    @Override
    public long getWorkingNoteId() {
        if(mWorkingNote != null) {
            return mWorkingNote.getNoteId();
        }
        return super.getWorkingNoteId();
    }
    public String getModifiedTime() {
        return "";
    }
    public long getNoteId() {
        // A valid loaded note gives its id, a load in flight with no usable note gives 0, and
        // otherwise -1 is returned. deleteAndLoad depends on 0 and -1 being treated as no note.
        return mWorkingNote != null && !mWorkingNote.isInvalid() ? mWorkingNote.getNoteId() : (mLoadTask != null ? 0 : -1);
    }
}
