/*
 * Provides the abstract base of the note-editing screen: handleIntentData routes each incoming
 * intent to a NoteLoadTask (view, edit, send or delete) that runs on the shared TaskManager, and
 * the task's result is installed by setWorkingNote, which syncs the editor, header, password lock,
 * window flags and alarm ticking. Saving goes through BaseEditHandler. asyncSaveNote queues one
 * delayed SYNC_SAVE_NOTE, the save-instantly helpers pull it forward, and killSaveTask turns it
 * into a final save-and-shutdown. Menus and toolbar buttons funnel into onPerformAction by action
 * code, and result launchers feed consent, permission and picker results back in. onViewInflated
 * must create mHandler and the controllers before any intent or save.
 */
package com.miui.notes.basefeature.noteedit;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ibm.icu.text.CharsetDetector;
import com.miui.common.base.NoteLoadDataBuilder;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.base.SafeBroadcastReceiver;
import com.miui.common.stat.EditStat;
import com.miui.common.stat.MindNoteStat;
import com.miui.common.stat.NotesTextStat;
import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DualScreenManager;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import miui.util.async.Task;
import miui.util.async.TaskManager;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.doodle.DoodleApplication;
import com.miui.doodle.base.DoodleParams;
import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.maml.component.MamlView;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.ChooseFolderAdapter;
import com.miui.notes.adapter.ResolverAdapter;
import com.miui.notes.assist.CtaActivityResult;
import com.miui.notes.component.ThemeChooserGroup;
import com.miui.notes.component.noteedit.IBaseNoteEditToolbarController;
import com.miui.notes.controller.PasswordController;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.data.Contact;
import com.miui.notes.detail.BaseNoteDetailFragment;
import com.miui.notes.doodle.feature.DoodleActivity;
import com.miui.notes.feature.folder.CreateFolderDialog;
import com.miui.notes.feature.noteedit.PhoneHybridNoteEditFragment;
import com.miui.notes.home.PrivateNotesNaviActivity;
import com.miui.notes.model.FolderModel;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.NotesProvider;
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.theme.AnimTheme;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.ClipDataHelper;
import com.miui.notes.tool.DataUtils;
import com.miui.notes.tool.HandoffHelper;
import com.miui.notes.tool.LogUtils;
import com.miui.notes.tool.PermissionNewUtils;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.SnippetFormatter;
import com.miui.notes.tool.TaskManagerUtils;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.notes.ui.AlarmReceiver;
import com.miui.notes.ui.BaseActionBarController;
import com.miui.notes.ui.BaseDragListener;
import com.miui.notes.ui.IFragmentController;
import com.miui.notes.ui.LoadNoteAnimThemeBgTask;
import com.miui.notes.ui.NotesListActivity;
import com.miui.notes.ui.activity.EditActivity;
import com.miui.notes.ui.activity.WebViewBrainActivity;
import com.miui.notes.ui.fragment.BaseFolderChooser;
import com.miui.notes.ui.view.INoteInfoHeader;
import com.miui.notes.ui.widget.DateTimePickerDialog;
import com.miui.notes.ui.widget.SharePopupGroup;
import com.miui.notes.widget.NoteWidgetProvider_2x2;
import com.miui.notes.widget.NoteWidgetProvider_4x2;
import com.miui.notes.widget.NoteWidgetProvider_4x4;
import com.miui.notes.widget.NoteWidgetProvider_8x4;
import com.miui.richeditor.EditorActionMode;
import com.miui.richeditor.schema.NoteSchema;
import com.miui.richeditor.theme.Theme;
import com.miui.richeditor.util.EditorUtils;
import com.miui.richeditor.util.ResourceParser;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AlertDialog;
import miuix.core.util.IOUtils;
import miuix.internal.util.ViewUtils;
import miuix.navigator.Navigator;
import miuix.nestedheader.widget.NestedHeaderLayout;
import miuix.responsive.map.ScreenSpec;

public abstract class BaseNormalNoteEditFragment extends BaseNoteDetailFragment implements WorkingNote.NoteSettingChangedListener,
        RecordTaskWorker, BaseActionBarController.EditCallback {

    /**
     * Message code for BaseEditHandler. While the note has an alert date, the handler re-posts
     * this message every minute, so every caller removes it before sending a fresh one to keep a
     * single ticking chain.
     */
    protected static final int REFRESH_ALARM_TIME = 3;

    /**
     * SYNC_SAVE_NOTE saves on an io thread. SYNC_SAVE_NOTE_AND_SHUTDOWN saves on the main thread,
     * deletes empty notes and drops mWorkingNote. CREATE_NEW_NOTE runs the pending edit-intent
     * task, and the handler processes it even before any working note exists.
     */
    protected static final int SYNC_SAVE_NOTE = 1;
    protected static final int SYNC_SAVE_NOTE_AND_SHUTDOWN = 2;
    protected static final int CREATE_NEW_NOTE = 4;
    protected static final int SHOW_LOADING = 5;
    /**
     * Both over-length warnings are sent 200 ms late and only when none is already queued, so a
     * burst of rejected edits produces a single toast.
     */
    protected static final int SHOW_CONTENT_OVER_LENGTH = 6;
    protected static final int SHOW_IMAGE_ANNOTATION_OVER_LENGTH = 7;

    protected static final int SHOW_BROWSE_MODE_WARN = 8;
    protected static final int FIX_SAVE_DURATION = 5 * 1000;
    /**
     * Used by asyncSaveNote in place of getAutoSaveCommonDuration whenever DualScreenManager
     * reports its PC activity as living, so changes are written within one second while the other
     * screen is showing the note.
     */
    protected static final int FIX_SAVE_DURATION_ON_PC_LIVING = 1 * 1000;
    /**
     * Loader ids for the FolderStore queries. Each loader is destroyed inside its own finish
     * callback, so the next query with the same id starts a new load instead of reusing the old
     * cursor.
     */
    private static final int REQUEST_CODE_QUERY_FOLDER = 2;
    private static final int REQUEST_CODE_UPDATE_FOLDER = 3;
    public static final int REQUEST_CODE_AS_EDIT = 16;
    /**
     * An action bar view that may already be inflated. Because the field is static it is shared by
     * all instances; initActionBar uses it once and then sets it back to null, so later fragments
     * inflate their own.
     */
    public static View mActionbarView;
    /**
     * Holds the last browse-mode warning toast. Being static, it is one field shared by every
     * instance of this fragment.
     */
    protected static Toast mWarnToast;

    /**
     * Bundle keys written in onSaveInstanceState. The edit-text flag is only stored when
     * mActionMode is set. The theme id prefers the live mCurrentTheme over the id stored on the
     * note.
     */
    protected static final String BUNDLE_IS_EDIT_TEXT_ENABLE = "is_edit_text_enable";

    protected static final String BUNDLE_THEME_ID = "last_theme_id";
    private static String TAG = "Notes:BaseNormalNoteEditFragment";
    protected boolean isLite;
    protected int mWindowInitFlags = 0;
    /**
     * Copied from the one-shot PrivateNotesNaviActivity.ACTION_FROM_PRIVACY flag whenever a view
     * or edit intent is handled. A hidden note opened with this set skips the password prompt,
     * through shouldConfirmPassword.
     */
    protected boolean mIsFromPrivate = false;
    // UI and rich text layer
    protected IBaseNoteEditToolbarController mEditToolbarController;
    protected INoteInfoHeader mNoteExtraInfoController;
    protected INoteRichEditor mNoteRichEditor;
    protected BaseActionBarController mActionBarController;
    protected NoteContentObserver mNoteContentObserver;
    protected View mRootView;
    protected View mContentView;
    protected boolean mIsFromFloatWindow = false;
    protected boolean mIsFromAudioNoteShortCut = false;
    protected boolean mIsFromCallNote = false;
    /**
     * Set when a widget size is picked and cleared on cancel, on the neutral button and in
     * doUnRegisterWork. While it is set, action 6 shows a toast instead of opening the size dialog
     * again.
     */
    protected boolean mIsSendingToDesktop = false;
    protected boolean mPagePrepare = false;
    protected Handler mHandler;
    protected boolean mIsForceDark = false;
    protected boolean mIsChangingTheme = false;
    protected boolean mNeedDelayShowInput = false;
    /**
     * A subclass that has already called killSaveTask can set this so onDestroyView does not kill
     * the save task a second time. onDestroyView always resets it afterwards.
     */
    protected boolean mIsKillSaveTaskBeforeDestroy = false;
    protected boolean mActionFromToolbarRichText = false;
    protected int mNavigationBarHeight = 0;
    protected EditorActionMode mActionMode = null;
    protected boolean mIsRecording = false;
    protected boolean mIsEditorTextChanged = false;
    protected boolean mIsNeedSetData = true;
    protected boolean mFromWidget = false;
    protected Theme mCurrentTheme = null;
    /**
     * Deferred handling of an audio edit intent. It is stored before consent or permission is
     * asked and run only from the record-audio permission callback.
     */
    private Runnable callbackHandleIntentAction;
    /**
     * Separate disposable groups let each kind of background work be cancelled on its own.
     * onDestroy calls clear on all four, which cancels the running work but leaves the groups
     * usable.
     */
    protected CompositeDisposable mResLoadDisposables = new CompositeDisposable();
    protected CompositeDisposable mBackTaskDisposables = new CompositeDisposable();
    protected CompositeDisposable mNoteOperateCompositeDisposable = new CompositeDisposable();
    protected CompositeDisposable mAnimThemeLoadDisposables = new CompositeDisposable();
    // intent handler
    protected Runnable mPendingEditIntentTask = null;

    /**
     * The running folder-name lookup. asyncUpdateFolderName disposes it before starting another,
     * so a slower older lookup cannot overwrite the header with a stale name.
     */
    protected Disposable mFolderNameGetTask = null;
    protected LocalBroadcastManager mLocalBroadcastManager = null;
    protected ExecutorService mExecutorService = Utils.newDiscardPolicySingleThreadExecutor();
    protected NestedHeaderLayout mNestedHeaderLayout;
    protected boolean mIsEditNotes = false;
    public String saveNewCachePath = null;
    /**
     * Time of the last audio button click. onPerformAction drops every action that arrives within
     * 500 ms of it.
     */
    protected long mAudioClickTime = 0;
    protected boolean mIsInBrowseMode = false;
    protected boolean mIsInPcNote = false;
    protected boolean mIsFirstCreate = true;
    /**
     * The root view's padding before any window insets are applied, captured once in
     * onViewInflated and used as the base for each inset change.
     */
    private ViewUtils.RelativePadding mRootViewInitPadding;
    @Deprecated
    protected IFragmentController mFragmentController;
    protected ValueAnimator mEditUiPaddingAnimator;
    protected ViewPropertyAnimator mThemeBgViewAnimator;
    protected NoteLoadTask mLoadTask;
    protected PasswordController mPasswordController;
    protected boolean mResumed;
    protected boolean mIsOnSaveInstanceCalled;
    protected boolean mIsInFullScreenMode;
    // Share to other apps
    protected SharePopupGroup mSharePopupWindow;
    protected long mToastTime = 0;
    /**
     * Only request code 5102, which tryHideNote passes to setPassword, has an effect here: a
     * successful password setup then hides the note.
     */
    protected PasswordController.OnSetPasswordListener mOnSetPasswordListener = new PasswordController.SimpleOnSetPasswordListener() {
        @Override
        public void onSuccess(int requestCode) {
            switch (requestCode) {
                case 5102:
                    hideNote();
                    break;
            }
        }
    };

    /**
     * Lock state 0 hides the nested header and state 2 shows it again; any other state leaves its
     * visibility unchanged. shouldAutoLock follows shouldConfirmPassword, so only hidden notes
     * that were not opened from the private list lock automatically.
     */
    protected PasswordController.LockStateListener mLockStateListener = new PasswordController.SimpleLockStateListener() {
        @Override
        public void onLockStateChanged(PasswordController controller, int state) {
            super.onLockStateChanged(controller, state);
            if (state == 0) {
                mNestedHeaderLayout.setVisibility(View.INVISIBLE);
            } else if (state == 2) {
                mNestedHeaderLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldAutoLock() {
            return shouldConfirmPassword();
        }
    };

    /**
     * The chosen theme is only written to the note. Applying the theme is left to whatever reacts
     * to the note's setting change.
     */
    protected ThemeChooserGroup.OnThemeChosenListener mThemeChosenListener = new ThemeChooserGroup.OnThemeChosenListener() {
        @Override
        public void onThemeChosen(int bgColorId) {
            if (mWorkingNote != null) {
                mWorkingNote.setThemeId(bgColorId);
            }
        }
    };

    protected MamlView mAnimThemeBgView = null;
    protected ImageView mAnimThemeLiteBgView = null;
    protected PopupWindow mShowingPopupWindow = null;
    protected MyAudioTaskReceiver mAudioTaskEndReceiver = new MyAudioTaskReceiver(this);
    protected MyDualScreenEditReceiver mDualScreenEditReceiver = new MyDualScreenEditReceiver(this);
    protected AlertDialog mDualScreenEditTipDialog = null;
    protected BaseFolderChooser mDialogFolderChooser;
    protected ActivityResultLauncher<Intent> mTakePhotoResult;
    protected ActivityResultLauncher<Intent> mGalleryResult;
    protected ActivityResultLauncher<Intent> mDoodleResult;
    protected ActivityResultLauncher<Intent> mEidtDooleResult;
    protected ActivityResultLauncher<Intent> mToShareResult;
    private AlertDialog sendToDestDialog;
    protected ActivityResultLauncher<Intent> mSyncAccountResult;
    protected ActivityResultLauncher<Intent> toCtaBeforeAudio;
    protected ActivityResultLauncher<String[]> requestAudioPermission;
    private ActivityResultLauncher<Intent> toCtaBeforeAudioWithHandIntent;
    private ActivityResultLauncher<String[]> requestAudioPermissionWithHandIntent;
    private ActivityResultLauncher<Intent> toCtaBeforeAudioWithEditTask;
    private ActivityResultLauncher<String[]> requestAudioPermissionWithEditTask;
    private ActivityResultLauncher<Intent> mToCtaForSetContactName;
    private ActivityResultLauncher<String[]> mRequestOnEnterCallNote;
    private String mContactName;

    /**
     * Returns the working note's id while the note exists and is valid. Otherwise it returns 0 if
     * a load task is still pending and -1 if nothing is loading, so callers can tell "not ready
     * yet" apart from "no note".
     */
    @Override
    public long getNoteId() {
        return mWorkingNote != null && !mWorkingNote.isInvalid() ? mWorkingNote.getNoteId() :
                (mLoadTask != null ? 0 : -1);
    }

    public int getWidgetId() {
        return mWorkingNote != null ? mWorkingNote.getWidgetId() : AppWidgetManager.INVALID_APPWIDGET_ID;
    }

    public int getWidgetType() {
        return mWorkingNote != null ? mWorkingNote.getWidgetType() : 0;
    }

    protected long getAlarmTime() {
        return mWorkingNote != null ? mWorkingNote.getAlertDate() : 0;
    }

    @Override
    public boolean isInvalid() {
        // Also reports invalid while the fragment is not resumed. mResumed is true only from
        // onResume until onStop, so menus and share options are refused in the background.
        return mWorkingNote == null || mWorkingNote.isInvalid() || !mResumed;
    }

    protected boolean isFromPrivate() {
        return mIsFromPrivate;
    }

    /**
     * Returns true for a null note or an invalid id, whatever the text. For example, id 0 with the
     * title "a" counts as empty, while id -2 with the title "a" does not. A valid id still counts
     * as empty when both the content and the title are empty.
     */
    protected final boolean isWorkingNoteEmpty() {
        if (mWorkingNote == null) {
            return true;
        }

        return !isWorkingNoteIdInvalid(mWorkingNote.getNoteId()) && (!TextUtils.isEmpty(mWorkingNote.getContent()) || !TextUtils.isEmpty(mWorkingNote.getTitle())) ? false : true;
    }

    /**
     * Non-positive ids are invalid, with one exception. -2 passes: onSaveInstanceState saves a -2
     * note before storing state, and deleteAndLoad handles it separately. For example, 5 and -2
     * are valid, while 0 and -1 are not.
     */
    protected boolean isWorkingNoteIdInvalid(long noteId) {
        return noteId <= 0 && noteId != -2;
    }

    /**
     * A password is required only for a hidden note that was not reached through the private notes
     * list.
     */
    protected boolean shouldConfirmPassword() {
        return mWorkingNote != null && mWorkingNote.isHidden() && !isFromPrivate();
    }

    /**
     * Call notes can never switch to a mind note, whatever the folder allows.
     */
    public boolean isSupportCreateMindNote() {
        return FolderModel.isSupportCreateMindNote(mFolderId) && !mIsFromCallNote;
    }

    /**
     * Call notes never show the folder chooser, and the same holds for folders that FolderModel
     * marks as immovable.
     */
    protected boolean isHideFolderChooser() {
        return FolderModel.isCannotMoveFolder(mFolderId) || mIsFromCallNote;
    }

    /**
     * Throttles with a sliding window: every call inside 2100 ms of the previous one is dropped
     * and still moves the window forward. Example: calls at 0, 1500 and 3000 ms show a toast only
     * at 0, because each later call is within 2100 ms of the one before it. The field starts at 0,
     * so the first call always shows.
     */
    protected void showContentOverLength(int type) {
        long now = System.currentTimeMillis();
        if (Math.abs(mToastTime - now) < 2100) {
            mToastTime = now;
            return;
        } else {
            mToastTime = now;
        }
        // The type selects the message text. Any type not listed, including 0, keeps the generic
        // "cannot add new element" text.
        int msgId = R.string.warn_cannot_add_new_element;
        switch (type) {
            case -1:
                msgId = R.string.warn_cannot_add_new_content;
                break;
            case 1:
                msgId = R.string.warn_cannot_add_new_style;
                break;
            case 2:
                msgId = R.string.warn_cannot_add_new_checkbox;
                break;
            case 3:
                msgId = R.string.warn_cannot_add_new_bullet;
                break;
            case 4:
                msgId = R.string.warn_cannot_add_new_picture;
                break;
            case 5:
                msgId = R.string.warn_cannot_add_new_doodle;
                break;
            case 6:
                msgId = R.string.warn_cannot_add_new_link_card;
                break;
            case -2:
                msgId = R.string.toast_reach_text_limit_truncate;
                break;
        }
        Toast.makeText(getContext(), getContext().getString(msgId), Toast.LENGTH_SHORT).show();
    }

    private void showImageAnnotationWarning() {
        // The length shown in the warning is fixed at 1000, formatted into the string resource.
        Toast.makeText(getContext(), String.format(getContext().getString(R.string.image_annotation_edit_length_warning), 1000), Toast.LENGTH_SHORT).show();
    }

    protected boolean isThisNoteDoExcerpt() {
        if (mWorkingNote == null) {
            return false;
        }
        // True when this note is the one FloatWindowManagerService is currently excerpting into.
        // Move, hide and delete all check this and act differently.
        return mWorkingNote.getNoteId() == FloatWindowManagerService.getExcerptId();
    }

    public boolean isInEditAction() {
        if (mActionMode == null) return false;
        // Edit actions are the three editing modes; VIEW and any other mode count as not editing.
        return mActionMode == EditorActionMode.EDIT || mActionMode == EditorActionMode.EDIT_TITLE || mActionMode == EditorActionMode.EDIT_RECODE;
    }

    protected BaseActionBarController getActionBarController() {
        return mActionBarController;
    }

    protected IBaseNoteEditToolbarController getEditToolBarController() {
        return mEditToolbarController;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        // The theme resource is set before anything inflates. In pad mode the fragment listens for
        // folder renames coming from the list and refreshes the header only when the renamed
        // folder is this note's folder.
        setThemeRes(getThemeResId());
        isLite = LiteUtils.isLiteOrMiddle();
        if (RomUtils.isPadMode()) {
            LiveDataEventBus.with("pad_list_modify_folder_name", Long.class).observe(this, value -> {
                if (value != null && mFolderId == value) {
                    asyncUpdateFolderName();
                }
            });
        }
        mIsFirstCreate = true;
    }

    @Override
    public View onInflateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle b) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onContentInsetChanged(Rect insets) {
        super.onContentInsetChanged(insets);

        // Starts from the padding captured in onViewInflated rather than the current padding, so
        // repeated inset changes never add up. In RTL the side insets swap: with a left inset of
        // 24 and a right inset of 0, an RTL view gets end += 24 and start += 0.
        ViewUtils.RelativePadding padding = new ViewUtils.RelativePadding(mRootViewInitPadding);
        boolean isRtl = ViewUtils.isLayoutRtl(rootView);
        padding.start += isRtl ? insets.right : insets.left;
        padding.top += insets.top;
        padding.end += isRtl ? insets.left : insets.right;
        padding.applyToView(rootView);
    }

    @Override
    public void onViewInflated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
        // Captured before anything changes the padding. onContentInsetChanged dereferences this
        // value, so it relies on it being set here first.
        mRootViewInitPadding = new ViewUtils.RelativePadding(ViewCompat.getPaddingStart(rootView), rootView.getPaddingTop(), ViewCompat.getPaddingEnd(rootView), rootView.getPaddingBottom());

        FragmentActivity activity = getActivity();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
        mNavigationBarHeight = UIUtils.getNavigationBarHeight(activity);
        mRootView = view;
        // Initialize views
        mActionBarController = createHeaderBarController(mRootView);
        // Order matters here. The handler must exist before any intent is handled or any save is
        // queued. initNoteInfoHeader must run before initActionBar, because the action bar
        // controller is given mNoteExtraInfoController. doRegisterWork needs the
        // mLocalBroadcastManager set above.
        mHandler = new BaseNormalNoteEditFragment.BaseEditHandler(getContext(), this);
        mNoteContentObserver = new NoteContentObserver(getContext());
        initView(view);
        initNoteInfoHeader();
        initActionBar();
        initPasswordController();
        doRegisterWork();
        // The view model announces notes moved elsewhere. updateFolderIdAndName keeps only the
        // part that concerns this note.
        homeViewModel.getMoveToFolderNotifyLiveData().observe(getViewLifecycleOwner(), data -> {
            updateFolderIdAndName(data.getFolderId(), data.getFolderName(), data.getIds());
        });

        // A value of 1 enters multi-select action mode and 0 leaves it; any other value is
        // ignored.
        homeViewModel.getNoteMultiModeLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer == 1) {
                    onEnterActionMode();
                } else if (integer == 0) {
                    onExitActionMode();
                }
            }
        });
        // Sets up the system-bar flags once the view exists; see initWindowStatusInPhone.
        initWindowStatusInPhone();
    }

    /**
     * Acts only when this note is among the moved ids. The folder id is always updated on both the
     * fragment and the note, but an empty folderName leaves the header text unchanged.
     */
    public void updateFolderIdAndName(long folderId, String folderName, long[] ids) {
        if (mWorkingNote == null || ids == null) {
            return;
        }
        for (int i = 0; i < ids.length; ++i) {
            if (mWorkingNote.getNoteId() == ids[i]) {
                mFolderId = folderId;
                mWorkingNote.setFolderId(folderId);
                if (TextUtils.isEmpty(folderName)) {
                    return;
                }
                if (mNoteExtraInfoController != null) {
                    mNoteExtraInfoController.updateFolderName(folderName);
                }
                return;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * The screen-state receiver is registered on the activity, so it can receive broadcasts from
     * other apps. The audio result receiver uses the in-process LocalBroadcastManager and is
     * registered only when isSupportRecordTaskWorker is true. doUnRegisterWork mirrors both
     * conditions.
     */
    private void doRegisterWork() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.miui.pcbridge.action.screenstate.request");
        intentFilter.addAction("com.miui.pcbridge.action.screenstate.change");
        intentFilter.addAction("com.miui.pcbridge.action.screenstate.contentsync");
        if (getActivity() != null) {
            getActivity().registerReceiver(mDualScreenEditReceiver, intentFilter);
        }
        if (isSupportRecordTaskWorker()) {
            IntentFilter audioTaskFilter = new IntentFilter();
            audioTaskFilter.addAction("com.miui.notes.editor.audio");
            mLocalBroadcastManager.registerReceiver(mAudioTaskEndReceiver, audioTaskFilter);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (getActivity() == null) {
            return;
        }

        if (getActivity().isFinishing()) {
            return;
        }

        // Dialogs belonging to the previous note are closed and the content observer is detached
        // first, because the new intent may switch to another note.
        dismissAllDialogOrPanel();
        registerNoteContentObserver(false);

        boolean isHidden = false;
        isHidden = intent.getBooleanExtra("com.miui.notes.is_hidden", false);
        // Reopening the same note with the same search key returns here, so the editor keeps its
        // state and nothing is saved or reloaded. An intent marked as hidden never takes this
        // shortcut.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && mWorkingNote != null && !isHidden) {
            long requestNoteId = getExtraNoteIdFromIntent(intent);
            String searchKey = getSearchExtraDataKeyFromIntent(intent);
            if (requestNoteId > 0 && requestNoteId == getNoteId() && TextUtils.equals(searchKey, mSearchText)) {
                // same note and same search key, don't reload data
                return;
            }
        }

        // The new intent becomes the activity's intent, and any queued save for the current note
        // is written before the background is switched.
        getActivity().setIntent(intent);
        saveNoteInstantlyIfNeeded();
        if (mCurrentTheme != null) {
            // An animated theme background fades to alpha 0 over 300 ms. The end action pauses the
            // captured theme, removes the child at index 0 of the fragment's view and reports the
            // change. mCurrentTheme is cleared at once, which is why the end action uses the
            // captured lastAnimTheme.
            if (mCurrentTheme instanceof AnimTheme) {
                final AnimTheme lastAnimTheme = (AnimTheme) mCurrentTheme;
                if (mAnimThemeBgView != null) {
                    // fade out and remove the anim theme background of the last note
                    mThemeBgViewAnimator = mAnimThemeBgView.animate();
                    mThemeBgViewAnimator.alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            lastAnimTheme.pause();
                            final ViewGroup noteLayout = (ViewGroup) getView();
                            if (noteLayout != null) {
                                noteLayout.removeViewAt(0);
                            }
                            onAnimThemeBgViewChanged(null);
                            onNoteThemeChangeFinish();
                        }
                    }).setDuration(300).start();
                }
            }
            mCurrentTheme = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mWorkingNote != null) {
            // A note still at id -2 is written first when it has content or a new doodle, so the
            // saved state refers to stored data. The new-doodle flag is written only once and then
            // cleared.
            if (mWorkingNote.getNoteId() == -2 && (!mWorkingNote.isEmpty() || mNewDoodle))
                saveNoteInstantlyIfNeeded();

            mWorkingNote.onSaveInstanceState(outState);
            outState.putString("user_query", mSearchText);
            if (mNewDoodle) {
                outState.putBoolean("new_doodle", true);
                mNewDoodle = false;
            }
            // save last theme id
            if (mCurrentTheme != null) {
                outState.putInt(BUNDLE_THEME_ID, mCurrentTheme.getId());
            } else {
                outState.putInt(BUNDLE_THEME_ID, mWorkingNote.getThemeId());
            }
        }
        if (mActionMode != null) {
            outState.putBoolean(BUNDLE_IS_EDIT_TEXT_ENABLE, mActionMode.isEditTextEnable());
        }
        outState.putBoolean("is_from_float_window", mIsFromFloatWindow);
        super.onSaveInstanceState(outState);
        // Set after super returns and cleared again in onResume.
        mIsOnSaveInstanceCalled = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();
        mIsInFullScreenMode = UIUtils.isInFullWindowGestureMode(activity);

        mNavigationBarHeight = UIUtils.getNavigationBarHeight(activity);
        // The navigation bar height can change while the fragment is paused, so the toolbar gets
        // the new height and relays out.
        if (mEditToolbarController != null) {
            mEditToolbarController.updateNavigationHeight(mNavigationBarHeight);
            mEditToolbarController.updateLayout();
        }
        mResumed = true;
        mIsFromRebuild = false;
        mIsOnSaveInstanceCalled = false;
        if (mPasswordController != null) {
            mPasswordController.unlock();
        }
        // Restarts the once-a-minute alarm refresh. Removing first keeps it to a single chain.
        if (mWorkingNote != null && mWorkingNote.getAlertDate() > 0) {
            if (mHandler != null) {
                mHandler.removeMessages(REFRESH_ALARM_TIME);
                mHandler.sendEmptyMessage(REFRESH_ALARM_TIME);
            }
        }
        // A folder chooser dialog left open is cancelled when the window comes back in
        // multi-window mode.
        if (mDialogFolderChooser != null && UIUtils.isInMultiWindowMode(activity)) {
            mDialogFolderChooser.cancel();
        }
        resumeAnimThemeBg();
        // After registering, onChange is called directly. This runs the widget update task at once
        // instead of waiting for the next database change.
        registerNoteContentObserver(true);
        mNoteContentObserver.onChange(false);
        // Font size preference 1 is the default when no preference is stored.
        mNoteRichEditor.updateFontSizeId(PreferenceUtils.getFontSize(activity, 1));
        handleBrowseMode();
        // Only on the first resume after creation, in multi-window with the navigator in NLC mode:
        // 300 ms later the view model is told the keyboard changed.
        if (mIsFirstCreate && mRootView != null && getActivity() != null && getActivity().isInMultiWindowMode() && homeViewModel != null) {
            if (Navigator.get(this) != null && Navigator.get(this).getNavigationMode() == Navigator.Mode.NLC) {
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeViewModel.setKeyboardChange();
                    }
                }, 300);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the minute ticker and pushes any queued save to run now on an io thread. The note
        // is also locked after a delay and the content observer is detached. Clearing
        // mIsFirstCreate limits the keyboard notice in onResume to the first resume.
        mHandler.removeMessages(REFRESH_ALARM_TIME);
        asyncSaveNoteInstantlyIfNeeded();
        if (mPasswordController != null) {
            mPasswordController.lockDelay();
        }
        pauseAnimThemeBg();
        registerNoteContentObserver(false);
        mIsFirstCreate = false;
    }

    @Override
    public void onResponsiveLayout(@NonNull Configuration configuration, @NonNull ScreenSpec screenSpec, boolean isChange) {
        super.onResponsiveLayout(configuration, screenSpec, isChange);
        // Only a change of screen type closes the header menu; a size change within the same type
        // keeps it open.
        if (mScreenSpec.type != screenSpec.type && this.mNoteExtraInfoController != null) {
            this.mNoteExtraInfoController.dismissMenu();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing mResumed makes isInvalid true until the next resume, so actions started from
        // the background are refused.
        mHandler.removeMessages(REFRESH_ALARM_TIME);
        if (mPasswordController != null) {
            mPasswordController.lockDelay();
        }
        mResumed = false;
        mIsEditNotes = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes open dialogs and cancels all four disposable groups so no background callback
        // lands after destruction.
        dismissAllDialogOrPanel();
        if (mAnimThemeLoadDisposables != null) {
            mAnimThemeLoadDisposables.clear();
        }
        if (mResLoadDisposables != null) {
            mResLoadDisposables.clear();
        }
        if (mBackTaskDisposables != null) {
            mBackTaskDisposables.clear();
        }
        if (mNoteOperateCompositeDisposable != null) {
            mNoteOperateCompositeDisposable.clear();
        }
        if (mEditToolbarController != null) {
            mEditToolbarController.hide();
            mEditToolbarController.onDestroy();
        }

        if (mDialogFolderChooser != null) {
            mDialogFolderChooser.cancel();
        }
        // Drops everything still queued on both the root view's handler and mHandler, including
        // delayed saves, warnings and alarm refreshes.
        if (mRootView != null && mRootView.getHandler() != null) {
            mRootView.getHandler().removeCallbacksAndMessages(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        doUnRegisterWork();
    }

    /**
     * 注销注册
     */
    private void doUnRegisterWork() {
        // Each unregister is wrapped in a try block, because unregistering a receiver that is not
        // registered throws and getActivity() may already be null at this point.
        try {
            if (mDualScreenEditReceiver != null) {
                getActivity().unregisterReceiver(mDualScreenEditReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (isSupportRecordTaskWorker() && mAudioTaskEndReceiver != null) {
                mLocalBroadcastManager.unregisterReceiver(mAudioTaskEndReceiver);
            }
        } catch (Exception e) {
            Log.e(TAG, "error in onDestroy " + e.toString());
        }
        // Closing the widget-size dialog also clears mIsSendingToDesktop, so the flag does not
        // stay set.
        if (sendToDestDialog != null) {
            sendToDestDialog.dismiss();
            sendToDestDialog = null;
            mIsSendingToDesktop = false;
        }
    }

    @Override
    public void onDestroyView() {
        // The password controller is destroyed before super tears the view down. A pending load is
        // cancelled so its result cannot reach the destroyed view.
        if (mPasswordController != null) {
            mPasswordController.destroy();
        }
        super.onDestroyView();
        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
        }

        // killSaveTask turns a queued save into a final save-and-shutdown message unless a
        // subclass already did this and set the flag.
        if (!mIsKillSaveTaskBeforeDestroy) {
            killSaveTask();
        }
        mIsKillSaveTaskBeforeDestroy = false;
        // Animators are cancelled and their listeners removed so no update callback touches views
        // that are gone.
        if (mEditUiPaddingAnimator != null) {
            mEditUiPaddingAnimator.cancel();
            mEditUiPaddingAnimator.removeAllUpdateListeners();
            mEditUiPaddingAnimator.removeAllListeners();
            mEditUiPaddingAnimator = null;
        }
        if (mThemeBgViewAnimator != null) {
            mThemeBgViewAnimator.cancel();
            mThemeBgViewAnimator = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            mNavigationBarHeight = UIUtils.getNavigationBarHeight(activity);
        }
        if (mEditToolbarController != null) {
            mEditToolbarController.onConfigChanged();
        }
        handleBrowseMode();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            mNavigationBarHeight = UIUtils.getNavigationBarHeight(activity);
        }
        if (mEditToolbarController != null) {
            mEditToolbarController.updateNavigationHeight(mNavigationBarHeight);
            mEditToolbarController.updateLayout();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Each menu id maps to an action code that onPerformAction understands: send to desktop 6,
        // hide 13, unhide 14, move 16, delete 24 and alarm 7. The item is still passed on to
        // super.
        switch (item.getItemId()) {
            case R.id.send_to_desktop:
                this.onPerformAction(6);
                break;
            case R.id.hide:
                this.onPerformAction(13);
                break;
            case R.id.unhide:
                this.onPerformAction(14);
                break;
            case R.id.move_to:
                this.onPerformAction(16);
                break;
            case R.id.delete:
                this.onPerformAction(24);
                break;
            case R.id.set_alarm:
                this.onPerformAction(7);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Deprecated
    public int[] getOptionResources() {
        // Hidden notes get "unhide" and no "move". Example: a hidden note gives [unhide, send to
        // desktop], and a normal note gives [hide, send to desktop, move to]. mWorkingNote must
        // not be null.
        ArrayList<Integer> optionResList = new ArrayList<Integer>();
        if (mWorkingNote.isHidden()) {
            optionResList.add(R.string.menu_unhide);
        } else {
            optionResList.add(R.string.menu_hide);
        }
        optionResList.add(R.string.menu_send_to_desktop);
        if (!mWorkingNote.isHidden()) {
            optionResList.add(R.string.menu_move_to);
        }
        int[] result = new int[optionResList.size()];
        int size = optionResList.size();
        for (int i = 0; i < size; ++i) {
            result[i] = optionResList.get(i);
        }
        return result;
    }

    protected void initWindowStatusInPhone() {
        // Only EditActivity hosts are changed. In a single window the content is laid out behind
        // the status and navigation bars; in multi-window only the stable layout flag is kept.
        Activity host = getActivity();

        if (!(host instanceof EditActivity)) {
            return;
        }

        if (host.isInMultiWindowMode()) {
            host.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        } else {
            host.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);


        }
    }

    /**
     * fullScreen chooses between plain and light system bars. In multi-window translucent
     * navigation is cleared; otherwise the content extends behind the bars and translucent
     * navigation is added back. Every branch first resets the window flags to mWindowInitFlags by
     * assigning the attribute field directly.
     */
    protected void updateWindowStatus(boolean fullScreen) {
        if (!isAdded()) {
            return;
        }
        boolean isInMultiWindowMode = getActivity().isInMultiWindowMode();
        if (fullScreen) {
            if (isInMultiWindowMode) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getActivity().getWindow().getDecorView().
                        setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getActivity().getWindow().getAttributes().flags = mWindowInitFlags;
            } else {
                getActivity().getWindow().getDecorView().
                        setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                // On phones where LiteUtils.isNewLiteOrMiddle holds, the navigation bar is also
                // made transparent.
                if (!RomUtils.isPadMode() && LiteUtils.isNewLiteOrMiddle()) {
                    getActivity().getWindow().setNavigationBarColor(Color.TRANSPARENT);
                }
                getActivity().getWindow().getAttributes().flags = mWindowInitFlags;
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }

        } else {
            if (isInMultiWindowMode) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getActivity().getWindow().getDecorView().
                        setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                getActivity().getWindow().getAttributes().flags = mWindowInitFlags;
            } else {
                getActivity().getWindow().getDecorView().
                        setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                getActivity().getWindow().getAttributes().flags = mWindowInitFlags;
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                if (!RomUtils.isPadMode() && LiteUtils.isNewLiteOrMiddle()) {
                    getActivity().getWindow().setNavigationBarColor(Color.TRANSPARENT);
                }
            }
        }
    }

    @Override
    public void onNavigationUp() {
        // The note is saved before leaving. Inside NotesListActivity, the parent container's
        // padding is reset to zero before the back press is passed to mFragmentController.
        saveNoteInstantlyIfNeeded();
        if (mFragmentController != null) {
            if (isAdded() && (getActivity() instanceof NotesListActivity)) {
                View view = (View) getView().getParent();
                view.setPadding(0, 0, 0, 0);
            }
            mFragmentController.onBackPressed();
        }
    }

    protected void initView(View rootView) {
        mNestedHeaderLayout = rootView.findViewById(R.id.nested_header_layout);
        mNestedHeaderLayout.setAcceptTriggerRootViewAlpha(true);
    }

    protected void initActionBar() {
        BaseActionBarController barController = getActionBarController();
        View actionbarView;
        // Uses the pre-inflated static view if there is one, then clears it so it is used only
        // once.
        if (mActionbarView == null) {
            actionbarView = barController.onInflateView(LayoutInflater.from(getContext()), (ViewGroup) getView(), null);
        } else {
            actionbarView = mActionbarView;
        }
        mActionbarView = null;
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(actionbarView, new androidx.appcompat.app.ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            actionBar.setBackgroundDrawable(getActivity().getDrawable(R.drawable.v8_placeholder));
            setImmersionMenuEnabled(true);
        }
        // Registers a drag listener on the action bar view. The action bar controller is then
        // bound to the custom view, which relies on getActionBar() not being null.
        actionbarView.setOnDragListener(getActionBarBaseDragListener());
        getActionBarController().initializeView(getActionBar().getCustomView(), mNoteExtraInfoController);
    }

    protected void initPasswordController() {
        // Locking, unlocking and password setup for this fragment all go through this controller
        // and the two listeners defined above.
        mPasswordController = new PasswordController(this, true);
        mPasswordController.setOnSetPasswordListener(mOnSetPasswordListener);
        mPasswordController.setLockSateListener(mLockStateListener);
    }

    protected void setReadonly(boolean isReadonly) {
        // Does nothing when the flag is unchanged. While read-only, every tap on the editor opens
        // the "edit anyway" dialog. Confirming calls setReadonly(false), which also removes this
        // listener, then shows the keyboard and the cursor.
        if (isReadonly == mWorkingNote.getReadonly()) {
            return;
        }

        mWorkingNote.setReadonly(isReadonly);

        mNoteRichEditor.setExternalClickListener(isReadonly ? (view) -> {
            confirmEditAnyway(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setReadonly(false);
                    Utils.showSoftInput(mRootView);
                    mNoteRichEditor.setCursorVisible(true);
                }
            });
        } : null);

        updateEditInfo(isReadonly);
    }

    protected abstract void checkEditEnable();

    protected abstract BaseDragListener getActionBarBaseDragListener();

    // Tools
    protected abstract IBaseNoteEditToolbarController createToolBarController(View v);

    protected abstract BaseActionBarController createHeaderBarController(View v);

    protected abstract int getAutoSaveCommonDuration();

    // Info header
    protected abstract void setEnableEdit(boolean enable);

    protected abstract void resetEditContent();

    protected void updateEditInfo(boolean isReadonly) {

    }

    /**
     * Needs the header controller to exist, so this may only be called after initNoteInfoHeader.
     */
    protected void updateTextCount(int textCount) {
        mNoteExtraInfoController.updateTextCount(textCount);
    }

    protected abstract void initNoteInfoHeader();

    protected abstract INoteInfoHeader createNoteExtraInfoController(View view, View anchorView);

    public void processLastWorkingNote(long newNoteID) {
        // Called before switching to newNoteID. If the outgoing note is empty it is deleted, and
        // continuous excerpting stops when it was the excerpt target; otherwise its queued save is
        // written. Switching to the same id does nothing.
        if (mWorkingNote != null && mWorkingNote.getNoteId() != newNoteID) {
            if (mWorkingNote.isEmpty()) {
                NoteStore.delete(getContext(), new long[]{mWorkingNote.getNoteId()});
                if (isThisNoteDoExcerpt()) {
                    FloatWindowManagerService.stopContinuousExcerpt();
                }
            } else {
                saveNoteInstantlyIfNeeded();
            }
        }
    }

    public boolean lastWorkingNoteIsEmpty() {
        return mWorkingNote != null && mWorkingNote.isEmpty();
    }

    public void dragToEditMode() {

    }

    // Overflow items
    @Override
    public void onPerformAction(int id, Object... objects) {
        // Any action within 500 ms of an audio button click is dropped, so one tap cannot trigger
        // recording and a second action together.
        if (System.currentTimeMillis() - mAudioClickTime < 500) {
            return;
        }
        Utils.updatePerformActionClickTime();
        final int action = id;
        // Action codes: 5 share as text, 15 as image, 57 as markdown, 6 send to desktop, 16 move,
        // 13 hide, 14 unhide, 24 delete, 17 undo, 18 redo, 7 reminder dialog, 8 set alert, 21
        // share menu, 23 overflow menu, 20 done, 22 theme chooser, 25 leave from the lock screen,
        // 10 open the source app.
        if (action == 5) {
            sendAsText();
            NotesTextStat.reportShareClickEvent("text");

        } else if (action == 15) {
            sendAsImage();
            NotesTextStat.reportShareClickEvent("picture");

        } else if (action == 57) {
            sendAsMarkdown();

        } else if (action == 6) {
            if (!mIsSendingToDesktop)
                sendToDesktop();
            else
                Toast.makeText(NoteApp.getInstance(), R.string.info_note_enter_desktop, Toast.LENGTH_SHORT).show();
        } else if (action == 16) {
            tryMoveNote();

        } else if (action == 13) {
            tryHideNote();

        } else if (action == 14) {
            unhideNote();

        } else if (action == 24) {
            requestDeleteNote();

        } else if (action == 17) {
            mNoteRichEditor.undo();

        } else if (action == 18) {
            mNoteRichEditor.redo();

        } else if (action == 7) {
            showReminderDialog();

        } else if (action == 8) {
            // objects[0] must be a Long. The reminder dialog passes either the chosen time or 0L
            // to clear the alert.
            setAlertTime((Long) objects[0]);

        } else if (action == 21) {
            // Both menu actions are guarded against fast repeat clicks within 500 ms.
            if (Utils.isFastClick(-1, 500)) {
                return;
            }
            onShareOptions(getContext());

        } else if (action == 23) {
            if (Utils.isFastClick(-1, 500)) {
                return;
            }
            onShowOptions((View) objects[0]);

        } else if (action == 20) {
            doneEdit();

        } else if (action == 22) {
            // Focus and keyboard are dropped before the theme chooser opens, and the animated
            // theme backgrounds start loading into mAnimThemeLoadDisposables.
            mNoteRichEditor.clearFocus();
            Utils.hideSoftInput(mRootView);
            mEditToolbarController.toggleThemeChooserFromHead();
            new LoadNoteAnimThemeBgTask(mAnimThemeLoadDisposables, getContext()).execute();
            if (getActivity() != null) {
                getActivity().isFinishing();
            }
        } else if (action == 25) {
            if (isAdded() && getActivity() != null) {
                // Clears the show-when-locked flag before navigating up, so the screen no longer
                // shows above the lock screen.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                onNavigationUp();
            }
        } else if (action == 10) {
            // Relaunches the app the note was shared from, using the intent stored with the note.
            // A missing activity is only logged.
            Intent intent = mWorkingNote.getSourceIntent();
            if (intent != null) {
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "Fail to launch source activity with intent: " + intent.toUri(0), e);
                }
            }
        }
    }

    public void onShowOptions(View moreButton) {
        if (!isAdded()) {
            return;
        }

        // Refused while the fragment is not resumed or the note is invalid, and refused with a
        // toast while data is still loading.
        if (isInvalid()) {
            return;
        }

        if (isLoadingData()) {
            Toast.makeText(NoteApp.getInstance(), R.string.refuse_to_open_as_pic_because_of_loading,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The theme panel is collapsed and the note saved before the menu opens. The menu is
        // skipped when the button is no longer attached to a window.
        mEditToolbarController.checkAndCollapseThemePanel();
        saveNoteInstantlyIfNeeded();
        if (moreButton.isAttachedToWindow()) {
            showImmersionMenu(moreButton, null);
        }
    }

    public void onShareOptions(Context context) {
        if (!isAdded()) {
            return;
        }
        if (mEditToolbarController != null) {
            mEditToolbarController.collapsePanel(null);
        }
        Utils.hideSoftInput(mRootView);
        // Markdown export is offered only on new tablets that are not lite or middle builds;
        // everywhere else the list has two entries.
        if (!LiteUtils.isLiteOrMiddle() && RomUtils.isNewTablet()) {
            String textAsImage = context.getString(R.string.dialog_share_as_text);
            String shareAsImage = context.getString(R.string.dialog_share_as_pic);
            String shareAsMarkdown = context.getString(R.string.dialog_expert_as_markdown);
            setShareOptions(context, new String[]{textAsImage, shareAsImage, shareAsMarkdown});
        } else {
            String textAsImage = context.getString(R.string.dialog_share_as_text);
            String shareAsImage = context.getString(R.string.dialog_share_as_pic);
            setShareOptions(context, new String[]{textAsImage, shareAsImage});
        }
    }

    public void setShareOptions(Context context, String[] show) {
        dismissDialog();
        // The item index maps to an action code: 0 gives 5 (text), 1 gives 15 (image) and 2 gives
        // 57 (markdown). Any open dialog is dismissed first so this one replaces it, and
        // manageDialog tracks it.
        Dialog shareVariousTypeDialog = new AlertDialog.Builder(context)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }).setItems(show, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                onPerformAction(5);
                                break;
                            case 1:
                                onPerformAction(15);
                                break;
                            case 2:
                                onPerformAction(57);
                                break;
                        }
                    }
                }).setTitle(R.string.sns_title_edit).create();
        shareVariousTypeDialog.show();
        manageDialog(shareVariousTypeDialog);
    }

    /*
    Controller events
     */
    public void onContentOverLength(int elementType) {
        // Only the first call within a 200 ms window is queued, and its elementType chooses the
        // message. Example: calls with types 4 and then 2, 10 ms apart, show only the picture
        // warning.
        if (!mHandler.hasMessages(SHOW_CONTENT_OVER_LENGTH)) {
            Message msg = mHandler.obtainMessage();
            msg.what = SHOW_CONTENT_OVER_LENGTH;
            msg.arg1 = elementType;
            mHandler.sendMessageDelayed(msg, 200);
        }
    }

    public void onImageAnnotationOverLength() {
        if (!mHandler.hasMessages(SHOW_IMAGE_ANNOTATION_OVER_LENGTH)) {
            mHandler.sendEmptyMessageDelayed(SHOW_IMAGE_ANNOTATION_OVER_LENGTH, 200);
        }
    }

    public void onAddAttachment(final int type) {
        // Capacity is checked with element type 51 before anything else. A failure reports type 4,
        // the picture warning.
        if (!mNoteRichEditor.canAddNewElement(51)) {
            onContentOverLength(4);
            return;
        }

        // A read-only note asks for confirmation first. Confirming clears read-only and then adds
        // the attachment of the same type.
        if (mWorkingNote.getReadonly()) {
            confirmEditAnyway(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setReadonly(false);
                    addAttachment(type);
                }
            });
        } else {
            addAttachment(type);
        }
    }

    protected boolean dismissAllDialogOrPanel() {
        // Returns true when any dialog, share popup or other popup was closed, so a caller such as
        // a back handler can treat the event as consumed.
        boolean dismissed = dismissDialog();
        if ((mSharePopupWindow != null) && mSharePopupWindow.isShowing()) {
            mSharePopupWindow.dismiss();
            dismissed = true;
        }
        if ((mShowingPopupWindow != null) && mShowingPopupWindow.isShowing()) {
            mShowingPopupWindow.dismiss();
            mShowingPopupWindow = null;
            dismissed = true;
        }
        return dismissed;
    }

    protected abstract void initToolbarController(View v);

    protected abstract void initNoteEditor(View v);

    protected abstract int getThemeResId();

    protected abstract int getLayoutResId();

    protected final boolean handleViewIntent(Intent intent) {
        // Returns false for an intent without a positive note id, so the caller knows nothing was
        // loaded.
        final long noteId = getExtraNoteIdFromIntent(intent);
        if (noteId <= 0) {
            return false;
        }
        // The privacy flag is static and one-shot: it is read into this fragment and reset at
        // once, so a later intent does not inherit it.
        mIsFromPrivate = PrivateNotesNaviActivity.ACTION_FROM_PRIVACY;
        PrivateNotesNaviActivity.ACTION_FROM_PRIVACY = false;
        mIsFromFloatWindow = intent.getBooleanExtra("is_from_float_window", false);

        // An initial background color from the caller is applied before loading, so the screen
        // does not flash another color.
        if (intent.hasExtra("init_bg_color")) {
            int bgColor = intent.getIntExtra("init_bg_color", getResources().getColor(R.color.v8_theme_bg_color, null));
            getView().setBackground(new ColorDrawable(bgColor));
        }

        // The load runs on the task manager. View mode is entered immediately and without
        // animation, before the note arrives.
        mLoadTask = new ViewNoteLoadTask(intent, noteId);
        mLoadTask.commit();
        this.updateActionMode(EditorActionMode.VIEW, false);
        return true;
    }

    protected boolean handleEditIntent(Intent intent) {
        // This is an editing session unless the intent carries the same call date as the last call
        // note, or its type is text/audio. Example: a call date of 0 with a plain type gives true.
        final long callDate = intent.getLongExtra("com.miui.notes.call_date", 0);
        mIsEditNotes = (callDate == 0 || callDate != PreferenceUtils.getLastCallNoteData()) && !("text/audio".equals(intent.getType()));

        boolean isPending = intent.getBooleanExtra("is_pending", false);
        /* privacy */
        mIsFromPrivate = PrivateNotesNaviActivity.ACTION_FROM_PRIVACY;
        PrivateNotesNaviActivity.ACTION_FROM_PRIVACY = false;

        mIsFromFloatWindow = intent.getBooleanExtra("is_from_float_window", false);
        if (mIsFromFloatWindow) {
            mNeedDelayShowInput = true;
        }
        // The load is wrapped in a runnable so that creating the note can be delayed. Unless the
        // intent is marked pending, CREATE_NEW_NOTE is sent at once, which leads to
        // executeCreateNewNoteTask posting this runnable.
        mPendingEditIntentTask = new Runnable() {
            @Override
            public void run() {
                EditNoteLoadTask editNoteLoadTask = getEditNoteLoadTask(intent);
                mLoadTask = editNoteLoadTask;
                mLoadTask.commit();
            }
        };

        if (!isPending) {
            mHandler.sendEmptyMessage(CREATE_NEW_NOTE);
        }
        return true;
    }

    protected boolean handleSendIntent(Intent intent) {
        // The load is started but the method returns false, so handleIntentData reports send
        // intents as not handled.
        mLoadTask = new SendNoteLoadTask(intent);
        mLoadTask.commit();
        return false;
    }

    protected boolean handleDeleteIntent(Intent intent) {
        mLoadTask = new DeleteNoteTask(intent);
        mLoadTask.commit();
        return true;
    }

    protected void onNoteDeleted(long noteId) {
        // After the toast, the back press closes the screen for the note that no longer exists.
        if (isAdded()) {
            Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_delete_success, Toast.LENGTH_SHORT).show();
            getActivity().onBackPressed();
        }
    }

    abstract EditNoteLoadTask getEditNoteLoadTask(Intent intent);

    protected final long getExtraNoteIdFromIntent(Intent intent) {
        // Prefers EXTRA_UID and falls back to the id at the end of a data URI whose authority is
        // "notes". Example: a URI ending in /42 gives 42. Any other URI is only logged, and the
        // result stays at whatever non-positive value the extra held.
        long noteId = intent.getLongExtra(Intent.EXTRA_UID, 0);
        if (noteId <= 0) {
            Uri data = intent.getData();
            if (data != null && "notes".equals(data.getAuthority())) {
                try {
                    noteId = ContentUris.parseId(data);
                } catch (Exception e) {
                    Log.e(TAG, "Fail to parse note id from uri: " + data.toString(), e);
                }
            } else {
                Log.e(TAG, "Invalid data uri: " + (data != null ? data.toString() : null));
            }
        }
        return noteId;
    }

    protected final String getSearchExtraDataKeyFromIntent(Intent intent) {
        return intent.hasExtra("intent_extra_data_key") ? intent.getStringExtra("intent_extra_data_key") : null;
    }

    public boolean insertImageFromDragEvent(DragEvent event, boolean doOwnProcess) {
        return false;
    }

    public boolean insertImageFromClipData(ClipData clipData, boolean doOwnProcess) {
        return false;
    }

    public void onDragDropFromBlankView(DragEvent event) {
        ClipDataHelper.getImageUrisFromDragEventInFragment(this, event, new ClipDataHelper.UriGetCallback() {
            // The dropped images become a separate new note; the note being edited is not changed.
            // Each saved image is preceded by a newline when earlier content exists and followed
            // by one. Images that fail to save are skipped.
            @Override
            public void onGetUri(ArrayList<Uri> uriList) {
                if (uriList != null && uriList.size() > 0) {
                    int n = uriList.size();
                    Uri[] insertUris = new Uri[n];
                    uriList.toArray(insertUris);

                    NoteSchema.SimpleBuilder simpleBuilder = new NoteSchema.SimpleBuilder(getContext());
                    for (int i = 0; i < n; i++) {
                        String imagePath = AttachmentUtils.saveImageFile(getActivity(), insertUris[i], true);
                        if (imagePath != null) {
                            if (!simpleBuilder.isEmpty()) {
                                simpleBuilder.appendNewLine();
                            }
                            simpleBuilder.appendImage(imagePath);
                            simpleBuilder.appendNewLine();
                        }
                    }
                    long folderId = mFolderId;
                    // A folder id of -4097 or any negative id is stored as folder 0.
                    if (folderId == -4097 || folderId < 0) {
                        folderId = 0;
                    }
                    WorkingNote workingNote = WorkingNote.createEmptyNote(folderId, 0, -1, ResourceParser.getDefaultBgId(getActivity()));
                    String result = simpleBuilder.toAncient();
                    // The built text is capped at 20000 characters before it is stored.
                    if (result.length() > 20000) {
                        result = result.substring(0, 20000);
                    }
                    workingNote.setWorkingText(result);
                    // The note is marked as sent content and saved at once, including widget
                    // updates.
                    workingNote.handleSent();
                    workingNote.saveNote(true);

                }
            }

            @Override
            public void onException(String msg) {

            }
        });
    }

    abstract void insertImages(boolean doOwnProcess, Uri... uris);

    protected void showAttachmentChooserDialog() {
        // The item order follows R.array.attachment_chooser. AttachmentChooserListener maps index
        // 0 to the camera and index 1 to the gallery.
        AlertDialog attachmentChooserDialog = new AlertDialog.Builder(getActivity())
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setItems(R.array.attachment_chooser, new AttachmentChooserListener())
                .setTitle(R.string.toolbar_gallery_description).create();
        attachmentChooserDialog.show();
        manageDialog(attachmentChooserDialog);
    }

    // Reminder functions
    public void refreshAlertTime() {
    }

    public void showReminderDialog() {
        if (!isAdded()) {
            return;
        }
        // Picking a time sends action 8 with that time. Cancelling sends 0L, and only when an
        // alarm is set, so an unset reminder is never cleared twice.
        DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(getActivity(), new DateTimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(DateTimePickerDialog dialog, long date) {
                onPerformAction(8, date);
            }

            @Override
            public void cancelAlarm() {
                if (getAlarmTime() > 0) {
                    onPerformAction(8, 0L);
                }
            }
        }, 5);
        // The picker opens at the current alert time; the earliest selectable time is now.
        dateTimePickerDialog.update(getAlarmTime());
        Calendar calendar = Calendar.getInstance();
        dateTimePickerDialog.setMinDateTime(calendar.getTimeInMillis());
        // latest selectable time is one year ahead
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        // Example: opened at 10:15:30, the maximum becomes 23:59:30 on the same date one year
        // later. The seconds and milliseconds from now are kept.
        calendar.add(Calendar.YEAR, 1);
        dateTimePickerDialog.setMaxDateTime(calendar.getTimeInMillis());
        dateTimePickerDialog.show();
        manageDialog(dateTimePickerDialog);
    }


    protected void addAttachment(int type) {
        if (!isAdded()) {
            return;
        }
        // Type 1 opens the gallery picker and type 2 the camera; other types do nothing.
        // notifyAction(3, null) is sent before either one starts.
        switch (type) {
            case 1:
                notifyAction(3, null);
                ExternalAppUtils.selectImage(BaseNormalNoteEditFragment.this, mGalleryResult);
                break;
            case 2:
                notifyAction(3, null);
                // On pads the camera starts 150 ms later; on other devices it starts without
                // delay.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            ExternalAppUtils.takePhoto(BaseNormalNoteEditFragment.this, mTakePhotoResult);
                        }
                    }
                    //show input Method need some time,so delay take photo for better show.
                }, RomUtils.isPadMode() ? 150 : 0);

                break;
        }
    }

    protected void viewImage(String imageName) {
        if (mWorkingNote == null) {
            return;
        }
        long noteId = mWorkingNote.getNoteId();
        // The attachment is looked up under the note's id first and then under noteId + 1. When
        // neither matches, a toast is shown instead of the viewer.
        Pair<Long, String> idAndType = AttachmentUtils.getDataIdAndMimeTypeByAttachmentName(getContext(), noteId, imageName);
        if (idAndType == null) {
            idAndType = AttachmentUtils.getDataIdAndMimeTypeByAttachmentName(getContext(), noteId + 1, imageName);
        }

        if (idAndType != null) {
            Uri uri = ContentUris.withAppendedId(Notes.Data.MEDIA_URI, idAndType.first);
            ExternalAppUtils.viewImage(getContext(), uri, idAndType.second);
        } else {
            Toast.makeText(NoteApp.getInstance(), R.string.toast_pic_is_not_really, Toast.LENGTH_SHORT).show();
        }
    }

    protected void startToDoodle(DoodleParams params, ActivityResultLauncher<Intent> toPaintResult) {
        // The hidden flag goes to the doodle screen only when a note is loaded; otherwise the
        // extra is absent.
        final Intent intent = new Intent(getActivity(), DoodleActivity.class);
        intent.putExtra("key_doodle_params", params);
        if (mWorkingNote != null) {
            intent.putExtra("extra_key_is_hidden", mWorkingNote.isHidden());
        }
        toPaintResult.launch(intent);
    }

    abstract void startInsertDoodle(String saveName);

    protected void createNewDoodle() {
        // Ignores a second tap within 500 ms and cancels any preloaded doodle data before a new
        // doodle starts.
        if (Utils.isFastClick(0, 500)) {
            return;
        }
        DoodleApplication.cancelAndDeletePreloadData();
        DoodleParams params = new DoodleParams();
        params.setFullScreen(false);
        startToDoodle(params, mDoodleResult);
    }

    protected DoodleParams createEditImageParams(String imageName) {
        // Returns null for an empty name or a missing context. The image is loaded from its full
        // attachment path and saved back under the bare name.
        if (TextUtils.isEmpty(imageName) || getContext() == null) {
            return null;
        }
        final DoodleParams params = new DoodleParams();
        params.setFullScreen(false);
        params.setImagePath(AttachmentUtils.getAttachmentPath(getContext(), imageName));
        params.setSavePath(imageName);
        return params;
    }

    public void updateActionMode(EditorActionMode mode, boolean withAnim) {

    }

    public void onShowAddNewNote(boolean show) {

    }

    public void onNetworkStateChanged(boolean networkState) {

    }

    protected boolean isLoadingData() {
        return false;
    }

    public void onLoadDataStart() {

    }

    /**
     * Holds the fragment only through a weak reference and runs on the main looper, so queued
     * messages neither keep a destroyed fragment alive nor run off the main thread.
     */
    private static class BaseEditHandler extends Handler {
        private WeakReference<BaseNormalNoteEditFragment> wkFragment;

        private BaseEditHandler(Context context, BaseNormalNoteEditFragment fragment) {
            super(context.getMainLooper());
            this.wkFragment = new WeakReference<>(fragment);
        }

        @Override
        public void dispatchMessage(@NonNull Message msg) {
            // super runs first so posted Runnables still execute. Those carry what 0, which
            // matches none of the cases below.
            super.dispatchMessage(msg);
            final BaseNormalNoteEditFragment fragment = wkFragment.get();
            Log.d("BaseEditHandler", "dispatchMessage msg what " + msg.what);
            Log.d("BaseEditHandler", "BaseEditHandler fragment " + fragment);
            if (fragment == null) {
                return;
            }

            // CREATE_NEW_NOTE is handled before the working-note check, because no note exists yet
            // when it is sent.
            if (msg.what == CREATE_NEW_NOTE) {
                fragment.executeCreateNewNoteTask();
                NotesTextStat.isCreateCommonNote = true;
            }

            // Every other message needs a working note and an attached fragment.
            if (fragment.getWorkingNote() == null || !fragment.isAdded()) {
                return;
            }
            switch (msg.what) {
                case SYNC_SAVE_NOTE: {
                    // The periodic save runs on an RxJava io thread, so a large note does not
                    // block the UI.
                    Schedulers.io().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            fragment.saveNote(true);
                        }
                    });
                    break;
                }

                case SHOW_LOADING: {
                    fragment.showLoadingData(true);
                    break;
                }

                case SHOW_CONTENT_OVER_LENGTH: {
                    fragment.showContentOverLength(msg.arg1);
                    break;
                }

                case SHOW_IMAGE_ANNOTATION_OVER_LENGTH: {
                    fragment.showImageAnnotationWarning();
                    break;
                }

                case SYNC_SAVE_NOTE_AND_SHUTDOWN: {
                    // The final save runs synchronously on the main thread. A note left empty
                    // triggers deletion of empty notes, ends excerpting when it was the excerpt
                    // target, and mWorkingNote is then dropped.
                    fragment.saveNote(true);
                    if (fragment.mWorkingNote.isEmpty()) {
                        Log.d("ARTest", "normalEdit scheduleDirect DeleteEmptyRunnable");
                        Schedulers.io().scheduleDirect(new NoteStore.DeleteEmptyRunnable());
                        if (fragment.mWorkingNote.getNoteId() == FloatWindowManagerService.getExcerptId()) {
                            FloatWindowManagerService.stopContinuousExcerpt();
                        }
                    }
                    fragment.mWorkingNote = null;
                    break;
                }
                // The next tick lands on the minute boundary. Example: if the current time modulo
                // 60000 is 45000, the delay is 15000 ms. The chain stops once the alert date is
                // cleared.
                case REFRESH_ALARM_TIME:
                    fragment.refreshAlertTime();
                    if (fragment.mWorkingNote != null && fragment.mWorkingNote.getAlertDate() > 0)
                        sendEmptyMessageDelayed(REFRESH_ALARM_TIME, 60000 - System.currentTimeMillis() % 60000);
                    break;
                case SHOW_BROWSE_MODE_WARN:
                    fragment.showBrowseModeWarning();
                    break;
                default:
                    break;
            }
        }
    }

    protected boolean loadNoteFromEntity(NoteLoadDataEntity entity) {
        return false;
    }

    /* Send functions */

    protected void sendAsImage() {
    }

    protected void sendAsMarkdown() {
    }

    /**
     * Uses the danger dialog style, and an excerpt note gets its own warning message. Only the
     * positive button deletes.
     */
    protected void requestDeleteNote() {
        FragmentActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog_Theme_DayNight_Danger);
        builder.setTitle(R.string.new_alert_title_delete);
        if (isThisNoteDoExcerpt()) {
            builder.setMessage(R.string.alert_message_delete_excerpt);
        } else {
            builder.setMessage(R.string.alert_message_delete_note);
        }
        builder.setPositiveButton(R.string.menu_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doDeleteNote();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        manageDialog(builder.show());
    }

    protected void doDeleteNote() {
        deleteNote();
    }

    /**
     * An excerpt target is deleted and excerpting ends; any other note goes through deleteAndLoad.
     */
    protected void deleteNote() {
        Log.i(TAG, "deleteNote");
        if (isThisNoteDoExcerpt()) {
            deleteAndExitExcerpt();
        } else {
            deleteAndLoad();
        }
    }

    protected void tryMoveNote() {
        if (!isAdded()) {
            return;
        }
        // A note being excerpted cannot be moved; the user gets the "excerpting" toast instead.
        if (isThisNoteDoExcerpt()) {
            Toast.makeText(NoteApp.getInstance(), R.string.excerpting, Toast.LENGTH_SHORT).show();
            return;
        }
        startQueryFolder();
    }

    public void startQueryMenuFolder(int position) {
        if (getActivity() != null && isAdded() && !isDetached()) {
            // The query excludes the current folder by id. The menu position is kept so the header
            // menu can open the same entry when the folders arrive.
            String selection = "_id <> " + mFolderId;
            FolderStore.query(getLoaderManager(), 0, REQUEST_CODE_QUERY_FOLDER, new NoteMenuLoaderCallbacks(position), selection);
        }
    }

    protected void tryHideNote() {
        if (!isAdded()) {
            return;
        }
        // Empty notes and the excerpt target cannot be hidden. Otherwise password setup starts
        // with code 5102, and its success callback calls hideNote.
        if (isWorkingNoteEmpty()) {
            Toast.makeText(NoteApp.getInstance(), R.string.error_hide_empty_note, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isThisNoteDoExcerpt()) {
            Toast.makeText(NoteApp.getInstance(), R.string.excerpting, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mPasswordController != null) {
            mPasswordController.setPassword(5102);
        }
    }

    protected void hideNote() {
        // Moves the note to folder -4, hides the folder chooser, sets FLAG_SECURE on the window
        // and saves asynchronously. The toast text depends on pad mode.
        mWorkingNote.setFolderId(-4);
        mNoteExtraInfoController.setFolderGroupVisibility(View.GONE);
        getActionBarController().updateNoteHiddenState(mWorkingNote);
        mNestedHeaderLayout.setAutoTriggerOpen(true);
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        mFolderId = -4;
        if (RomUtils.isPadMode()) {
            Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_hidden_pad, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_hidden_edit_new, Toast.LENGTH_SHORT).show();
        }
        asyncSaveNote();
    }

    protected void unhideNote() {
        if (mWorkingNote == null) {
            return;
        }
        // Moves the note to folder 0, shows the folder chooser with the unclassified name, clears
        // FLAG_SECURE and saves asynchronously.
        mWorkingNote.setFolderId(0);
        mFolderId = 0;
        getActionBarController().updateNoteHiddenState(mWorkingNote);
        mNestedHeaderLayout.setAutoTriggerOpen(true);
        mNoteExtraInfoController.setFolderGroupVisibility(View.VISIBLE);
        mNoteExtraInfoController.updateFolderName(NoteApp.getInstance().getString(R.string.unclassfied_folder_name));
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_unhidden, Toast.LENGTH_SHORT).show();
        asyncSaveNote();
    }

    protected void deleteAndExitExcerpt() {
        if (!isAdded()) {
            return;
        }
        AudioUtils.playDeleteRingtone();
        // The ringtone plays before the id check, so it sounds even when the id turns out to be
        // invalid. On non-pad devices the activity finishes after deletion.
        long noteId = getNoteId();
        if (noteId <= 0) {
            Log.e(TAG, "deleteAndLoad: invalid note id " + noteId);
            return;
        }
        NoteStore.delete(getActivity(), new long[]{noteId});
        FloatWindowManagerService.stopContinuousExcerpt();
        if (!RomUtils.isPadMode()) {
            getActivity().finish();
        }
    }

    protected void deleteAndLoad() {
        AudioUtils.playDeleteRingtone();
        long noteId = getNoteId();
        // A -2 note was never stored, so leaving is enough: the fragment's and then the activity's
        // back handling run.
        if (getNoteId() == -2) {
            if (isAdded()) {
                onBackPressed();
                getActivity().onBackPressed();
            }
            return;
        }
        if (noteId <= 0) {
            Log.e(TAG, "deleteAndLoad: invalid note id " + noteId);
            return;
        }
        // The deletion is sent back through onNewIntent as an "edit_action_delete" intent, the
        // action that handleIntentData turns into a DeleteNoteTask. The folder and date extras
        // travel with it.
        Intent intent = new Intent("edit_action_delete");
        intent.putExtra(Intent.EXTRA_UID, noteId);
        intent.putExtra("extra_folder_id", mWorkingNote.getFolderId());
        // Sort preference 1 passes the modified date; any other value passes the created date.
        if (PreferenceUtils.getNoteSortWay(getActivity(), 1) == 1) {
            intent.putExtra("extra_date", mWorkingNote.getModifiedDate());
        } else {
            intent.putExtra("extra_date", mWorkingNote.getCreatedDate());
        }
        onNewIntent(intent);
    }

    protected final void sendToDesktop() {
        // Check for safety
        updateWorkingTextAndTitle();
        // Empty notes are refused with a toast. The text is refreshed just before this check so
        // recent edits count.
        if (isWorkingNoteEmpty()) {
            Log.w(TAG, "Send to desktop error");
            Toast.makeText(NoteApp.getInstance(), R.string.error_note_empty_for_send_to_desktop,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // A note with a negative id has not been stored yet, so no widget can point at it.
        if (mWorkingNote.getNoteId() < 0) {
            Toast.makeText(NoteApp.getInstance(), R.string.toast_pic_is_not_really,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Need check desktop widget info
        final int[] widgetInfo = DataUtils.getWidgetInfoByNote(getActivity(), mWorkingNote.getNoteId());
        // widgetInfo holds the stored widget id at index 0 and the type at index 1. The note is
        // synced to them before checking whether the widget still exists.
        if (widgetInfo != null) {
            if (mWorkingNote.getWidgetId() != widgetInfo[0]) {
                mWorkingNote.applyWidgetId(widgetInfo[0]);
            }
            if (mWorkingNote.getWidgetType() != widgetInfo[1]) {
                mWorkingNote.applyWidgetType(widgetInfo[1]);
            }
        }
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(getActivity());
        AppWidgetProviderInfo widgetInf = widgetManager.getAppWidgetInfo(mWorkingNote.getWidgetId());
        // If the note is already bound to a widget the launcher knows, a second one is refused.
        if (mWorkingNote.getWidgetId() != 0 && widgetInf != null) {
            Toast.makeText(NoteApp.getInstance(), R.string.error_widget_exist_for_send_to_desktop,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        String resItems[];
        // Pads offer a fourth, extra-large size, which index 3 maps to the 8x4 provider below.
        if (RomUtils.isPadDevice()) {
            resItems = new String[]{
                    getResources().getString(R.string.widget_size_item_small),
                    getResources().getString(R.string.widget_size_item_medium),
                    getResources().getString(R.string.widget_size_item_big),
                    getResources().getString(R.string.widget_size_item_super_big)
            };
        } else {
            resItems = new String[]{
                    getResources().getString(R.string.widget_size_item_small),
                    getResources().getString(R.string.widget_size_item_medium),
                    getResources().getString(R.string.widget_size_item_big)
            };
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setHapticFeedbackEnabled(true);
        builder.setTitle(getResources().getString(R.string.widget_create_select_size));
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mIsSendingToDesktop = false;
            }
        });

        builder.setItems(resItems, new DialogInterface.OnClickListener() {
            private Long lastClickTime = null;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ignores a repeat tap within 400 ms of the previous one, and the ignored tap
                // still resets the timer. Example: taps at 0, 300 and 650 ms send only the first
                // broadcast.
                if (lastClickTime != null && System.currentTimeMillis() - lastClickTime <= 400) {
                    lastClickTime = System.currentTimeMillis();
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                Class clazz = null;
                // The flag is set before the broadcast. It is cleared only on cancel, on the
                // neutral button or in teardown, not after a successful send.
                mIsSendingToDesktop = true;
                switch (which) {
                    case 0:
                        clazz = NoteWidgetProvider_2x2.class;
                        break;
                    case 1:
                        clazz = NoteWidgetProvider_4x2.class;
                        break;
                    case 2:
                        clazz = NoteWidgetProvider_4x4.class;
                        break;
                    case 3:
                        clazz = NoteWidgetProvider_8x4.class;
                        break;
                }
                // Asks the launcher to install a widget of the chosen provider class, passing the
                // note id. The provider component is also named as the result receiver.
                Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_UID, mWorkingNote.getNoteId());
                intent.putExtra("miui.intent.extra.result_receiver_component_name", new ComponentName(getActivity(), clazz));
                intent.putExtra("miui.intent.extra.provider_component_name", new ComponentName(getActivity(), clazz));
                intent.setAction("com.miui.home.launcher.action.INSTALL_WIDGET");
                CompatUtils.sendImplicitBroadcast(getActivity(), intent);
                // Logs -1 as the content length when the content is empty.
                int contentLength = TextUtils.isEmpty(mWorkingNote.getContent()) ? -1 : mWorkingNote.getContent().length();
                miuix.util.Log.getFullLogger(getContext())
                        .info(TAG, "send broadcast to desktop success,id:" + mWorkingNote.getNoteId() + " content length:" + contentLength);
            }
        });

        builder.setNeutralButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mIsSendingToDesktop = false;
            }
        });
        // A size dialog still showing is replaced, so at most one is open.
        if (sendToDestDialog != null && sendToDestDialog.isShowing()) {
            sendToDestDialog.dismiss();
        }
        sendToDestDialog = builder.show();
        manageDialog(sendToDestDialog);
    }

    protected void showSharePopupWindow(Intent intent) {
        if (!isAdded()) {
            return;
        }

        // Other dialogs and popups close first. The popup is sized to the fragment's visible area
        // and filled with the apps that can handle the intent.
        dismissAllDialogOrPanel();
        mSharePopupWindow = new SharePopupGroup(getActivity(), UIUtils
                .inflateView((ViewGroup) getView(), R.layout.share_layout), mCurrentTheme);
        Rect bounds = new Rect();
        getView().getLocalVisibleRect(bounds);
        mSharePopupWindow.queryInfo(intent);
        mSharePopupWindow
                .setOnIntentSelectedListener(new ResolverAdapter.OnIntentSelectedListener() {
                    @Override
                    public void onIntentSelected(Intent intent) {
                        if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
                            mSharePopupWindow.dismiss();
                        }
                        // Picking an app closes the popup and starts that app with the chosen
                        // intent.
                        startActivity(intent);
                    }
                });
        mSharePopupWindow.show(bounds);
    }

    /*
     * Send as text to other apps
     */
    protected final void sendAsText() {
        if (!isAdded()) {
            return;
        }
        // A null note and an empty note both give the same "empty note" toast.
        if (mWorkingNote == null) {
            Toast.makeText(NoteApp.getInstance(), R.string.error_send_empty_note, Toast.LENGTH_SHORT).show();
            return;
        }

        // Check for safety
        updateWorkingTextAndTitle();
        if (isWorkingNoteEmpty()) {
            Toast.makeText(NoteApp.getInstance(), R.string.error_send_empty_note, Toast.LENGTH_SHORT).show();
            return;
        }

        String content = mWorkingNote.getContent();
        long dataId = mWorkingNote.getNoteId();
        // Images in the note are replaced by placeholder text that names each attachment by id and
        // extension; see ReplaceImageRichParserHandler.
        List<String> imageNames = EditorUtils.retrieveImages(getActivity(), content);
        Map<String, AttachmentUtils.ImageInfo> imageInfos = AttachmentUtils.getImageInfosByName(getActivity(), dataId, imageNames);
        final ReplaceImageRichParserHandler handler = new ReplaceImageRichParserHandler(getActivity(), imageInfos);
        content = EditorUtils.normalizeSnippet(content, handler, getContext()).toString();
        // Find subject
        String subject = content;
        // The subject is the formatted snippet, trimmed and cut to 30 characters. Example: a
        // 45-character snippet keeps only its first 30 characters.
        subject = SnippetFormatter.getFormattedSnippet(content).toString().trim();
        if (subject.length() > 30) {
            subject = subject.substring(0, 30);
        }

        Intent sendIntent = new Intent();
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Assemble the text
        if (!TextUtils.isEmpty(mWorkingNote.getTitle())) {
            content = mWorkingNote.getTitle() + "\n" + content;
        }
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        // The clip data carries the subject as plain text.
        sendIntent.setClipData(new ClipData(getString(R.string.app_name), new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, new ClipData.Item(subject)));
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // A view intent for this note's URI is attached as the source intent, so the receiving app
        // can reopen the note here.
        Uri uri = ContentUris.withAppendedId(Notes.Note.CONTENT_URI, mWorkingNote.getNoteId());
        Intent searchIntent = new Intent(Intent.ACTION_VIEW);
        searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        searchIntent.setDataAndType(uri, "vnd.android.cursor.item/text_note");
        sendIntent.putExtra("com.miui.notes.source_name", getString(R.string.app_name));
        sendIntent.putExtra("com.miui.notes.source_intent", searchIntent);
        showSharePopupWindow(sendIntent);
    }

    protected void onAnimThemeBgViewChanged(View themeView) {
        // The cast requires either a MamlView or null; onNewIntent passes null after removing the
        // old background.
        mAnimThemeBgView = (MamlView) themeView;
    }

    protected void onNoteThemeChangeFinish() {
        // Ends a theme change and unlocks the toolbar, which is expected to have been locked when
        // the change began.
        mIsChangingTheme = false;
        mEditToolbarController.unlock();
    }

    protected void showLoadingData(boolean show) {
        // The base class only cancels a pending SHOW_LOADING when hiding; showing the indicator is
        // left to subclasses.
        if (!show) {
            if (mHandler.hasMessages(SHOW_LOADING)) {
                mHandler.removeMessages(SHOW_LOADING);
            }
        }
    }

    public void onLoadDataFinish() {
        showLoadingData(false);
    }

    public void onLoadDataFailed() {
        showLoadingData(false);
        Toast.makeText(NoteApp.getInstance(), R.string.error_note_not_exist, Toast.LENGTH_SHORT).show();
    }

    protected void pauseAnimThemeBg() {
        // Lite builds never pause or resume animated themes; only an AnimTheme is paused here.
        if (isLite) {
            return;
        }
        if (mCurrentTheme != null && mCurrentTheme instanceof AnimTheme) {
            ((AnimTheme) mCurrentTheme).pause();
        }
    }

    protected void resumeAnimThemeBg() {
        if (isLite) {
            return;
        }
        if (mCurrentTheme != null && mCurrentTheme instanceof AnimTheme) {
            ((AnimTheme) mCurrentTheme).resume();
        }
    }

    protected void doneEdit() {
        // The editor finishes its edit first, then the note is saved, the panels collapse and the
        // screen animates into view mode.
        mNoteRichEditor.done();
        saveNoteInstantlyIfNeeded();
        mEditToolbarController.collapsePanel(null);
        updateActionMode(EditorActionMode.VIEW, true);
    }

    @Deprecated
    protected void handleAudioCTARequest() {
        // Without consent, the consent dialog is shown and recording mode starts from the
        // listener's onAccept. The host must be a CTAActivity, otherwise the request is only
        // logged. A new listener is added on every call.
        if (!CTAManager.getInstance().isAccepted()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof CTAActivity) {
                ((CTAActivity) activity).showCtaDialog();
                CTAManager.getInstance().addListener(new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {
                        updateRecordMode();
                    }

                    @Override
                    public void onReject() {
                        Log.w(TAG, "user deny to authorization");
                    }

                });
            } else {
                Log.e(TAG, "get Activity is not instanceof CTAActivity");
            }
            return;
        }
        updateRecordMode();
    }

    protected void updateNoteFromDualScreen() {
    }

    protected void updateTitleUserQuery(Editable s, CharSequence start) {
    }

    protected void updateUserQuery(String query, boolean dataChange) {
    }

    protected void startRecordWithCheckFromEditTask() {
        // Consent is asked first when it is missing and the new permission style is supported.
        // Otherwise the audio permission is requested through the edit-task launcher.
        if (!PreferenceUtils.isCTAAccepted() && PermissionUtils.supportNewPermissionStyle()) {
            PermissionNewUtils.showCtaDialog(toCtaBeforeAudioWithEditTask);
        } else {
            PermissionNewUtils.requestOnAudioNote(requestAudioPermissionWithEditTask);
        }
    }

    protected void updateRecordMode() {
        mIsRecording = true;
    }

    protected void updateRecordClickTime() {
        mAudioClickTime = System.currentTimeMillis();
    }

    protected void executeCreateNewNoteTask() {
        // Posts the pending load and clears it, so each edit intent creates at most one note.
        if (mPendingEditIntentTask != null) {
            mHandler.post(mPendingEditIntentTask);
            mPendingEditIntentTask = null;
        }
    }

    @Deprecated
    protected boolean executePendingEditTask() {
        // Returns false when no edit intent is waiting. Otherwise it sends CREATE_NEW_NOTE, which
        // BaseEditHandler turns into executeCreateNewNoteTask.
        if (mPendingEditIntentTask == null) {
            return false;
        }
        mHandler.sendEmptyMessage(CREATE_NEW_NOTE);
        return true;
    }

    private void executeWidgetUpdateTask() {
        // Only stored notes with positive ids refresh their desktop widget.
        if (mWorkingNote != null && mWorkingNote.getNoteId() > 0) {
            new NoteWidgetUpdateTask(mBackTaskDisposables, this, mWorkingNote.getNoteId()).execute();
        }
    }

    protected void setWorkingNote(WorkingNote workingNote, boolean load) {
        // The id and note are installed first, because everything below reads them. Alarm ticking
        // restarts only when an alert is set.
        mNoteId = workingNote.getNoteId();
        mWorkingNote = workingNote;
        if (mWorkingNote.getAlertDate() > 0) {
            mHandler.removeMessages(REFRESH_ALARM_TIME);
            mHandler.sendEmptyMessage(REFRESH_ALARM_TIME);
        }
        // Locks and at once unlocks the password controller when the fragment is attached, so the
        // lock listeners run for the newly installed note.
        if (isAdded()) {
            if (mPasswordController != null) {
                mPasswordController.lock();
                mPasswordController.unlock();
            }
        }
        Activity activity = getActivity();
        if (isAdded() && activity != null) {
            // Hidden notes set FLAG_SECURE on the window, which blocks screenshots and recording;
            // other notes clear it.
            if (mWorkingNote.isHidden()) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        if (mEditToolbarController != null) {
            mEditToolbarController.collapsePanel(null);
            mEditToolbarController.setWorkingNote(mWorkingNote);
        }
        // The fragment listens for the note's setting changes, and the content observer moves to
        // this note's URI.
        mWorkingNote.setOnSettingStatusChangedListener(this);
        registerNoteContentObserver(true);
        // Folder -4097 shows the unclassified name without a query; any other folder looks up its
        // name in the background.
        if ((mFolderId = mWorkingNote.getFolderId()) == -4097) {
            if (mNoteExtraInfoController != null) {
                mNoteExtraInfoController.updateFolderName(NoteApp.getInstance().getString(R.string.unclassfied_folder_name));
            }
        } else {
            asyncUpdateFolderName();
        }
        if (isHideFolderChooser()) {
            if (mNoteExtraInfoController != null) {
                mNoteExtraInfoController.setFolderGroupVisibility(View.GONE);
            }
        } else {
            if (mNoteExtraInfoController != null) {
                mNoteExtraInfoController.setFolderGroupVisibility(View.VISIBLE);
            }
        }
        // While continuous excerpting is on, it resumes when another note is open and pauses when
        // this note is the target and is showing.
        if (isResumed()) {
            if (FloatWindowManagerService.isContinuousExcerpt()) {
                if (!isThisNoteDoExcerpt()) {
                    FloatWindowManagerService.resumeContinuousExcerpt();
                } else if (mIsShow) {
                    FloatWindowManagerService.pauseContinuousExcerpt();
                }
            }
        }
        updateEditor(load);
    }

    public Uri getDeepLink() {
        if (mWorkingNote != null) {
            return HandoffHelper.getNoteDeepLink(mWorkingNote.getSyncId(), mWorkingNote.getFolderId());
        }
        return null;
    }

    protected void updateEditor(boolean load) {
        // The editor gets the note's id, folder, font size and text. The current search text is
        // passed along so matches can be marked.
        mNoteRichEditor.setDataId(mWorkingNote.getNoteId());
        mNoteRichEditor.setFolderId(mWorkingNote.getFolderId());
        mNoteRichEditor.updateFontSizeId(PreferenceUtils.getFontSize(getActivity(), 1));
        String workingText = mWorkingNote.getContent();
        String title = mWorkingNote.getTitle();
        mNoteRichEditor.setData(workingText, title, mSearchText, mIsNeedSetData);
    }

    protected void setAlertTime(Long alertTime) {
        if (!isAdded()) {
            return;
        }
        if (mWorkingNote == null) {
            return;
        }
        // An empty or unstored note cannot carry an alert: the date is reset to 0 and a toast
        // explains why. Otherwise the alert is set, ticking restarts and notification permission
        // is requested.
        if (mWorkingNote.isEmpty() || mWorkingNote.getNoteId() <= 0) {
            mWorkingNote.setAlertDate(0L);
            Toast.makeText(NoteApp.getInstance(), R.string.error_note_empty_for_clock, Toast.LENGTH_SHORT).show();
        } else {
            mWorkingNote.setAlertDate(alertTime);
            Toast.makeText(NoteApp.getInstance(), R.string.date_time_picker_has_set_alarm, Toast.LENGTH_SHORT).show();
            mHandler.removeMessages(REFRESH_ALARM_TIME);
            mHandler.sendEmptyMessage(REFRESH_ALARM_TIME);
            PermissionUtils.showNotificationPermission(getAppCompatActivity());
        }

    }

    public void asyncSaveNote() {
        // Debounced by the first change rather than the last: a save is only scheduled when none
        // is pending. Example: with a 5000 ms delay, edits at 0 and 3 s both land in one save at 5
        // s, because saveNote reads the editor when it runs.
        Log.d(TAG, "asyncSaveNote");
        if (!isAdded()) {
            return;
        }

        if (mWorkingNote == null) {
            return;
        }
        updateWorkingTextAndTitle();
        if (!mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            if (!DualScreenManager.getInstance().isPcActivityLiving()) {
                mHandler.sendEmptyMessageDelayed(SYNC_SAVE_NOTE, getAutoSaveCommonDuration());
            } else {
                mHandler.sendEmptyMessageDelayed(SYNC_SAVE_NOTE, FIX_SAVE_DURATION_ON_PC_LIVING);
            }

        }
    }

    protected void updateWorkingTextAndTitle() {
    }

    public boolean saveNote(boolean alsoUpdateWidgetIfNeeded) {
        if (mWorkingNote == null) {
            return false;
        }
        if (alsoUpdateWidgetIfNeeded) {
            // With true, the working text is taken straight from the editor's rich text, and null
            // becomes an empty string. With false, updateWorkingTextAndTitle decides what is
            // copied.
            CharSequence text = mNoteRichEditor.getRichTextData();
            String workingText = text != null ? text.toString() : "";
            mWorkingNote.setWorkingText(workingText);
        } else {
            updateWorkingTextAndTitle();
        }
        long originalNoteId = mWorkingNote.getNoteId();
        boolean saveSucceeded = false;
        saveSucceeded = mWorkingNote.saveNote(alsoUpdateWidgetIfNeeded);

        // The first successful save of a new note gives it a real id. The editor receives the new
        // id and folder, the activity reports RESULT_OK, and the content observer can now
        // register, because registration needs a positive id.
        if (originalNoteId <= 0 && saveSucceeded) {
            mNoteRichEditor.setDataId(mWorkingNote.getNoteId());
            mNoteRichEditor.setFolderId(mWorkingNote.getFolderId());
            if (isAdded()) {
                getActivity().setResult(Activity.RESULT_OK);
            }
            registerNoteContentObserver(true);
        }
        return saveSucceeded;
    }

    protected void asyncSaveNoteInstantlyIfNeeded() {
        Log.d(TAG, "asyncSaveNoteInstantlyIfNeeded");
        if (mWorkingNote == null) {
            return;
        }
        // Acts only when a save is queued, and then sends it at once so it still runs on an io
        // thread.
        if (mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(SYNC_SAVE_NOTE);
            Log.d(TAG, "asyncSaveNoteInstantlyIfNeeded SYNC_SAVE_NOTE");
            mHandler.sendEmptyMessage(SYNC_SAVE_NOTE);
        }
    }

    public void saveNoteInstantlyIfNeeded() {
        Log.d(TAG, "saveNoteInstantlyIfNeeded");
        if (mWorkingNote == null) {
            return;
        }
        // Acts only when a save is queued. The queued message is removed and the save runs on the
        // calling thread, so the note is written before this method returns.
        if (mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(SYNC_SAVE_NOTE);
            saveNote(true);
        }
    }

    protected void killSaveTask() {
        // Cancels a pending load and an unsent CREATE_NEW_NOTE. A queued save, or an empty note,
        // turns into SYNC_SAVE_NOTE_AND_SHUTDOWN, which saves, deletes empty notes and drops the
        // note. Otherwise the executor is shut down.
        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
        }
        if (mHandler == null) {
            Log.w(TAG, "killSaveTask mHandler is null! " + Log.getStackTraceString(new Throwable()));
            return;
        }
        if (mHandler.hasMessages(CREATE_NEW_NOTE)) {
            mHandler.removeMessages(CREATE_NEW_NOTE);
        }

        // The delayed save is replaced by an immediate save-and-shutdown, so edits made just
        // before teardown are not lost.
        if (mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(SYNC_SAVE_NOTE);
            mHandler.sendEmptyMessage(SYNC_SAVE_NOTE_AND_SHUTDOWN);
        } else if (mWorkingNote != null && mWorkingNote.isEmpty()) {
            mHandler.sendEmptyMessage(SYNC_SAVE_NOTE_AND_SHUTDOWN);
        } else {
            mExecutorService.shutdown();
        }
    }

    public void cancelSaveTask() {
        // Unlike killSaveTask, this drops every queued creation and save without writing anything,
        // then shuts the executor down.
        if (mHandler.hasMessages(CREATE_NEW_NOTE)) {
            mHandler.removeMessages(CREATE_NEW_NOTE);
        }
        if (mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(SYNC_SAVE_NOTE);
        }
        if (mHandler.hasMessages(SYNC_SAVE_NOTE_AND_SHUTDOWN)) {
            mHandler.removeMessages(SYNC_SAVE_NOTE_AND_SHUTDOWN);
        }
        mExecutorService.shutdown();
    }

    protected void confirmEditAnyway(DialogInterface.OnClickListener listener) {
        Log.d("NotesApp", "confirmEditAnyway: ");
        Log.d("NotesApp", Log.getStackTraceString(new Throwable()));
        // Replaces any tracked dialog. Cancel just closes the dialog, and the given listener runs
        // only on the positive button.
        dismissDialog();
        Dialog confirmEditDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.alert_title_edit_anyway)
                .setMessage(R.string.alert_message_edit_anyway)
                .setPositiveButton(R.string.alert_action_edit_anyway, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        manageDialog(confirmEditDialog);
    }

    public void delayChangeToMindNote() {
        if (mEditToolbarController != null) {
            mEditToolbarController.hide();
        }
        // The toolbar hides first, and the switch runs 50 ms later on mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onChangeToMindNote();
            }
        }, 50);
    }

    public void onChangeToMindNote() {
        if (!isAdded()) {
            return;
        }
        if (mWorkingNote == null) {
            return;
        }
        // Refused when detached, without a note or in read-only mode. killSaveTask then writes or
        // discards the current note before the screen changes.
        if (isReadOnlyMode()) {
            return;
        }
        killSaveTask();
        MindNoteStat.isCreateMindNote = true;
        Intent i = new Intent(getActivity(), WebViewBrainActivity.class);
        // The mind note starts from the editor's title and gets id -2.
        NoteLoadDataEntity entity = NoteLoadDataBuilder.createMindNoteFromNormalNote(1, mNoteRichEditor.getTitle());
        // A fake folder is replaced by folder 0, so the new note lands in a real folder.
        if (FolderModel.isFakeFolder(mFolderId)) {
            entity.setFolderId(0);
        } else {
            entity.setFolderId(mFolderId);
        }
        entity.setNoteId(-2);
        // A note in folder -4 sets the one-shot privacy flag, which the next screen is expected to
        // read and reset.
        if (mFolderId == -4) {
            PrivateNotesNaviActivity.ACTION_FROM_PRIVACY = true;
        }
        Bundle mindinfotb = new Bundle();
        mindinfotb.putSerializable("entity", entity);
        i.putExtras(mindinfotb);
        i.setAction("com.miui.notes.action.MIND");
        final ActivityOptionsCompat animation = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.activity_fade_in, R.anim.activity_fade_out);
        // Starts the mind-note screen with a fade and finishes this activity, so the two never sit
        // on the back stack together.
        getActivity().startActivityForResult(i, REQUEST_CODE_AS_EDIT, animation.toBundle());
        getActivity().finish();
    }

    protected void registerNoteContentObserver(boolean doRegister) {
        final Context context = getContext();
        if (context == null) {
            return;
        }

        if (doRegister) {
            // Registration needs a resumed fragment and a stored note; without them it quietly
            // does nothing. The observer watches only the note's own URI, not its descendants.
            if (!isResumed()) {
                return;
            }

            if (mWorkingNote != null && mWorkingNote.getNoteId() > 0) {
                final Uri noteUri = ContentUris.withAppendedId(Notes.Note.CONTENT_URI, mWorkingNote.getNoteId());
                context.getContentResolver().registerContentObserver(noteUri, false, mNoteContentObserver);
            }
        } else {
            // Unregistering always runs, so pause and note switches detach the observer whether or
            // not it was registered.
            context.getContentResolver().unregisterContentObserver(mNoteContentObserver);
        }
    }

    private void showBrowseModeWarning() {
        mWarnToast = Toast.makeText(NoteApp.getInstance(), R.string.warn_enter_browse_mode, Toast.LENGTH_SHORT);
        mWarnToast.show();
    }

    protected void asyncUpdateFolderName() {
        // A lookup still running is disposed first, so only the newest result reaches the header.
        if (mFolderNameGetTask != null && !mFolderNameGetTask.isDisposed()) {
            mFolderNameGetTask.dispose();
            mFolderNameGetTask = null;
        }
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // The subject is read on a new thread using mFolderId as it is at that moment. The
                // result is delivered on the main thread, and errors are ignored.
                e.onNext(FolderStore.getSubject(mFolderId));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mFolderNameGetTask = d;
                    }

                    @Override
                    public void onNext(String value) {
                        if (isAdded() &&
                                mNoteExtraInfoController != null) {
                            mNoteExtraInfoController.updateFolderName(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    protected String parseSendIntent(Intent intent) {
        // Contact data, if the intent has any, replaces everything else. Otherwise EXTRA_TEXT
        // comes first, followed by the content of any stream.
        String contact = Contact.parseContactTextFromIntent(getActivity(), intent);
        if (!TextUtils.isEmpty(contact)) {
            return contact;
        }
        NoteSchema.SimpleBuilder simpleBuilder = new NoteSchema.SimpleBuilder(getContext());
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(sharedText)) {
            simpleBuilder.appendText(sharedText);
        }
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri == null) {
            return simpleBuilder.toAncient();
        }
        // A stream URI without a scheme is treated as a file path.
        if (uri.getScheme() == null) {
            uri = Uri.fromFile(new File(uri.getEncodedPath()));
        }
        // Files inside the app's data directory are never imported; only the text gathered so far
        // is returned.
        if (isAppPrivateFile(uri)) {
            Log.w(TAG, "Ignore shared stream inside app data dir");
            return simpleBuilder.toAncient();
        }

        // An image stream is copied into a local attachment and framed by newlines. The failure
        // toast is posted to the UI thread, because this runs inside a load task. The intent's
        // type must not be null here.
        if (intent.getType().startsWith("image/")) {
            // The shared image needs to be saved as local image
            String imagePath = AttachmentUtils.saveImageFile(getActivity(), uri, true);
            if (imagePath != null) {
                if (!simpleBuilder.isEmpty()) {
                    simpleBuilder.appendNewLine();
                }
                simpleBuilder.appendImage(imagePath);
                simpleBuilder.appendNewLine();
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(NoteApp.getInstance(), R.string.toast_message_add_image_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            // Any other stream is read as text, up to 300000 bytes.
            final int bufferLength = 300000;
            InputStream is = null;
            try {
                is = getActivity().getContentResolver().openInputStream(uri);
                byte[] buffer = new byte[bufferLength]; // Read 300000 bytes at most
                int n = 0;
                int count;
                // Keeps reading until the buffer is full or the stream ends. Example: chunks of
                // 200000 and 150000 bytes stop at 300000, because the second read asks for only
                // 100000 bytes.
                while (n < bufferLength && (count = is.read(buffer, n, bufferLength - n)) != -1) {
                    n += count;
                }
                // ICU's CharsetDetector guesses the encoding from the bytes read. An IOException
                // leaves the text gathered before the stream.
                CharsetDetector detector = new CharsetDetector();
                detector.setText(Arrays.copyOf(buffer, n));
                String inputString = detector.detect().getString();
                simpleBuilder.appendText(inputString);
            } catch (IOException e) {
            } finally {
                IOUtils.closeQuietly(is);
            }
        }
        return simpleBuilder.toAncient();
    }

    private boolean isAppPrivateFile(Uri uri) {
        // Only file URIs are checked; any other scheme counts as not private. A missing path or a
        // failed path resolution counts as private.
        if (!"file".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        String path = uri.getPath();
        if (path == null) {
            return true;
        }
        try {
            String filePath = new File(path).getCanonicalPath();
            String dataDir = new File(getActivity().getApplicationInfo().dataDir).getCanonicalPath();
            // Compares canonical paths, so "..", links and lookalike prefixes are resolved before
            // comparing. Example: a directory named like the data directory with an extra suffix
            // does not match, because the check requires either the exact path or the path plus a
            // separator.
            return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    @Override
    public void onWidgetChanged(int appWidgetId, int widgetType) {
        UIUtils.updateWidget(NoteApp.getInstance(), widgetType, appWidgetId);
    }

    @Override
    public void onClockAlertChanged(long date, long oldDate) {
        updateWorkingTextAndTitle();

        // Alerts are scheduled only for stored notes. A new date is scheduled with delayReminder
        // true when the note is empty. Clearing the alert (date 0 with an earlier date set)
        // schedules the old date with delayReminder true. The note is saved in every case.
        if (mWorkingNote.getNoteId() > 0) {
            getActionBarController().updateAlarm(mWorkingNote);
            if (date > 0) {
                if (!mWorkingNote.isEmpty()) {
                    scheduleAlert(date, false);
                } else {
                    scheduleAlert(date, true);
                }
            } else if (oldDate > 0) {
                scheduleAlert(oldDate, true);
            }
        }
        asyncSaveNote();
    }

    private void scheduleAlert(long alertDate, boolean delayReminder) {
        AlarmReceiver.scheduleAlert(getActivity().getApplicationContext(),
                mWorkingNote.getNoteId(), alertDate, delayReminder);
    }

    @Override
    public boolean isNoteHidden() {
        if (mWorkingNote == null) {
            return false;
        }
        return mWorkingNote.isHidden();
    }

    @Override
    protected void createFolderAndMoveItems(final long[] ids) {
        // The dismiss listener acts only when a folder was actually created (id > 0). It then
        // shows the new name, refreshes folder info and moves the given notes into it.
        CreateFolderDialog createFolderDialog = new CreateFolderDialog(getActivity());
        createFolderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CreateFolderDialog createFolderDialog = (CreateFolderDialog) dialog;
                if (createFolderDialog.getFolderId() > 0) {
                    // Show the created folder name
                    mNoteExtraInfoController.updateFolderName(createFolderDialog.getFolderName());
                    refreshFolderInfo();
                    moveCheckedItems(createFolderDialog.getFolderId(), ids, createFolderDialog.getFolderName());
                }
            }
        });
        // The listener is attached before this check, but a finishing activity never shows the
        // dialog.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        createFolderDialog.show();
        manageDialog(createFolderDialog);
    }

    @Override
    protected void refreshFolderInfo() {
        // A one-shot query: the cursor is closed and the loader destroyed as soon as the result
        // has been used.
        FolderStore.query(getLoaderManager(), 1,
                REQUEST_CODE_UPDATE_FOLDER, new CursorLoaderBuilder.DefaultLoaderCallbacks() {
                    @Override
                    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                        FolderStore.updateEnableNewDefaultFolderName(NoteApp.getInstance(), cursor);
                        cursor.close();
                        getLoaderManager().destroyLoader(REQUEST_CODE_UPDATE_FOLDER);
                    }
                });
    }

    protected void notifyEditUiState(int state) {
        // Broadcasts screen 0's state. handleDualScreenStateChanged ignores screen 0, so this
        // fragment's own receiver skips its own state broadcasts.
        Intent intent = new Intent();
        intent.setAction("com.miui.pcbridge.action.screenstate.change");
        intent.putExtra("screen_id", 0);
        intent.putExtra("screen_state", state);
        try {
            getActivity().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void responseEditUiState() {
        // State 1 is sent while in an edit mode and state 0 otherwise.
        if (isInEditAction()) {
            notifyEditUiState(1);
        } else {
            notifyEditUiState(0);
        }
    }

    protected void deleteCurrentNote() {
        if (mWorkingNote == null) {
            Log.e(TAG, "deleteCurrentNote: mWorkingNote is null");
            return;
        }

        // The database row is removed only when the note exists there. In every case the note is
        // marked deleted and invalid, so later saves and getNoteId treat it as gone.
        if (mWorkingNote.existInDatabase()) {
            HashSet<Long> ids = new HashSet<Long>();
            long id = mWorkingNote.getNoteId();
            if (id != 0) {
                ids.add(id);
            } else {
                Log.e(TAG, "Wrong note id, should not happen");
            }
            DataUtils.batchDeleteNotes(getActivity().getContentResolver(), ids);
        }
        mWorkingNote.markDeleted(true);
        mWorkingNote.invalid();
    }

    protected void onClickAudioBtn() {
        if (!isAdded()) {
            return;
        }
        // Consent comes first when it is missing. A granted permission goes straight to the result
        // handler, and otherwise the permission is requested with Utils.isCtaOnWin set, which the
        // result callback clears.
        if (!PreferenceUtils.isCTAAccepted() && PermissionUtils.supportNewPermissionStyle()) {
            PermissionNewUtils.showCtaDialog(toCtaBeforeAudio);
        } else {
            if (PermissionNewUtils.isPermissionGranted(getContext(), Manifest.permission.RECORD_AUDIO)) {
                onAudioPermissionResult(true);
            } else {
                if (isAdded()) {
                    if (this instanceof PhoneHybridNoteEditFragment) {
                        View contentView = getView();
                        // For PhoneHybridNoteEditFragment in free-form windows, the request starts
                        // 300 ms later on the view.
                        if (getContext() != null && getContext().getResources() != null && UIUtils.isFreeFormScreen(getContext().getResources().getConfiguration()) && contentView != null) {
                            getView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.isCtaOnWin = true;
                                    PermissionNewUtils.requestOnAudioNote(requestAudioPermission);
                                }
                            }, 300);
                        } else {
                            Utils.isCtaOnWin = true;
                            PermissionNewUtils.requestOnAudioNote(requestAudioPermission);
                        }
                    } else {
                        Utils.isCtaOnWin = true;
                        PermissionNewUtils.requestOnAudioNote(requestAudioPermission);
                    }
                }
            }
        }
    }

    protected void onAudioPermissionResult(boolean isGranted) {
        // Invisible mode refuses recording with its own tip. A grant is still refused in
        // multi-window, except on the inner screen of a foldable. On international pad builds the
        // toolbar is shown before the next permission step.
        if (Utils.isInvisibleMode()) {
            Toast.makeText(NoteApp.getInstance(), NoteApp.getInstance().getString(R.string.stealth_mode_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        if (isGranted) {
            if (!UIUtils.isFoldInternalScreen(getContext()) && getActivity() != null && CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                Utils.hideSoftInput(getActivity());
                Toast.makeText(NoteApp.getInstance(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
            } else {
                if (RomUtils.isPadDevice() && RomUtils.isInternationalBuild()) {
                    mEditToolbarController.show(false, false);
                }
                requestXiaoAiPermission();
            }

        } else {
            Toast.makeText(NoteApp.getInstance(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
        }
    }

    protected void requestXiaoAiPermission() {

    }

    protected NoteThemeResCache loadNoteThemeResToCache(Theme theme) {
        // getEditorStyle is called before the cache is filled, and its return value is not kept.
        // The cache is keyed by theme id and holds the action bar and toolbar resources.
        theme.getEditorStyle(getContext());
        NoteThemeResCache resCache = new NoteThemeResCache(theme.getId());
        resCache.loadActionBarRes(theme, getContext());
        resCache.loadToolBarRes(theme, getContext());
        return resCache;
    }

    public WorkingNote getWorkingNote() {
        return mWorkingNote;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.normal_note_edit_options, menu);
        return super.onCreateOptionsMenu(menu);
    }

    protected boolean handleIntentData(Intent intent) {
        // A null intent counts as handled. mFromWidget is read from every other intent before
        // dispatch.
        if (intent == null) {
            return true;
        }
        final String action = intent.getAction();
        boolean handled = false;
        mFromWidget = intent.getBooleanExtra("from_widget", false);
        if (Intent.ACTION_VIEW.equals(action)) {
            handled = handleViewIntent(intent);
        } else if (Intent.ACTION_INSERT_OR_EDIT.equals(action) || Intent.ACTION_SEND.equals(action)) {
            mIsEditNotes = false;
            if (Intent.ACTION_INSERT_OR_EDIT.equals(action)) {
                // An audio edit intent skips handleEditIntent for now. It is handled through
                // checkPermissionAndStartRecordFromIntent once consent and permission are settled,
                // and counts as handled at once.
                if ("text/audio".equals(intent.getType())) {
                    mIsEditNotes = true;
                    checkPermissionAndStartRecordFromIntent(intent);
                    return true;
                }
                handled = handleEditIntent(intent);
            } else {
                handled = handleSendIntent(intent);
            }
        } else if ("edit_action_delete".equals(action)) {
            handled = handleDeleteIntent(intent);
        } else if (TextUtils.isEmpty(action)) {
            LogUtils.d(TAG, "Restore edit fragment");
        } else {
            Log.w(TAG, "Unknown action: " + action);
        }
        return handled;
    }

    private void callbackHandleIntent(Intent intent) {
        // Re-dispatches a deferred intent: insert-or-edit goes to handleEditIntent and anything
        // else to handleSendIntent.
        if (Intent.ACTION_INSERT_OR_EDIT.equals(intent.getAction())) {
            handleEditIntent(intent);
        } else {
            handleSendIntent(intent);
        }
    }

    protected void viewLinkByBrowser(String url) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        // URLUtil.guessUrl adds a missing scheme, except for URLs containing "#", which are opened
        // exactly as given.
        if (!TextUtils.isEmpty(url) && !url.contains("#")) {
            url = URLUtil.guessUrl(url);
        }
        Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getActivity().startActivity(intent);
    }

    protected void checkPermissionAndStartRecordFromIntent(Intent intent) {
        if (!isAdded()) {
            return;
        }
        // The intent is captured in callbackHandleIntentAction before consent or permission is
        // asked; the permission callback runs it.
        callbackHandleIntentAction = () -> callbackHandleIntent(intent);
        if (!PreferenceUtils.isCTAAccepted() && PermissionUtils.supportNewPermissionStyle()) {
            PermissionNewUtils.showCtaDialog(toCtaBeforeAudioWithHandIntent);
        } else {
            PermissionNewUtils.requestOnAudioNote(requestAudioPermissionWithHandIntent);
        }
    }

    protected void handleDualScreenStateChanged(Intent intent) {
        // Messages for screen 0 are ignored. States 0 and 2 close the tip dialog, 1 shows it, and
        // 3 closes the edit activity and then falls through to the empty default.
        int screenId = intent.getExtras().getInt("screen_id", 0);
        int newState = intent.getExtras().getInt("screen_state", 0);
        if (screenId == 0) {
            return;
        }

        switch (newState) {
            case 0:
            case 2:
                // The dialog is dismissed only while the fragment is attached, but the reference
                // is dropped either way.
                if (mDualScreenEditTipDialog != null) {
                    if (isAdded()) {
                        mDualScreenEditTipDialog.dismiss();
                    }
                    mDualScreenEditTipDialog = null;
                }
                break;
            case 1:
                showDualScreenEditTipDialog();
                break;
            case 3:
                closeEditActivity();
            default:
                break;
        }
    }

    protected void showDualScreenEditTipDialog() {

    }

    protected void closeEditActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void handleBrowseMode() {
        // PC notes never enter browse mode.
        if (mIsInPcNote) {
            return;
        }

        final Activity activity = getActivity();

        if (activity == null || mHandler == null) {
            return;
        }

        // In browse mode the warning is queued once, 400 ms later. FLAG_ALT_FOCUSABLE_IM keeps the
        // window from taking the input method, and editing is turned off. Leaving browse mode
        // undoes all three.
        if (UIUtils.isBrowseMode(getActivity())) {
            if (!mHandler.hasMessages(SHOW_BROWSE_MODE_WARN)) {
                mHandler.sendEmptyMessageDelayed(SHOW_BROWSE_MODE_WARN, 400);
            }
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            setEnableEdit(false);
            mIsInBrowseMode = true;
        } else {
            mHandler.removeMessages(SHOW_BROWSE_MODE_WARN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            setEnableEdit(true);
            mIsInBrowseMode = false;
        }
    }

    @Override
    protected void initBaseResultLauncher() {
        // Launchers must be registered before the fragment is started, which is why all are
        // created here together. Consent results: 1 moves on to the permission request, 666
        // returns to edit mode and -3 shows the consent dialog again.
        toCtaBeforeAudioWithEditTask = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CtaActivityResult() {
            @Override
            public void onCtaActivityResult(ActivityResult result) {
                Log.d(TAG, "toCtaBeforeAudioWithEditTask result:" + result.getResultCode());
                if (result.getResultCode() == 1) {
                    PermissionNewUtils.requestOnAudioNote(requestAudioPermissionWithEditTask);
                } else if (result.getResultCode() == 666) {
                    updateActionMode(EditorActionMode.EDIT, true);
                } else if (result.getResultCode() == -3) {
                    PermissionNewUtils.showCtaDialog(toCtaBeforeAudioWithEditTask);
                }
            }
        });

        // A grant still refuses recording in multi-window, except on the inner screen of a
        // foldable. A denial returns to edit mode with a toast.
        requestAudioPermissionWithEditTask = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                Log.d(TAG, "result:" + result.get(Manifest.permission.RECORD_AUDIO));
                if (Boolean.TRUE.equals(result.get(Manifest.permission.RECORD_AUDIO))) {
                    if (!UIUtils.isFoldInternalScreen(getContext()) && getActivity() != null && CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                        Utils.hideSoftInput(getActivity());
                        Toast.makeText(NoteApp.getInstance(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
                    } else {
                        mIsFromAudioNoteShortCut = true;
                        // Outside international builds, the extra assistant consent is asked once;
                        // recording mode starts only when it is accepted.
                        if (!PreferenceUtils.getAllowXiaoai(getContext()) && !RomUtils.isInternationalBuild()) {
                            manageDialog(PermissionUtils.showXiaoaiAcceptDialog(getActivity(), new PermissionUtils.AcceptListener() {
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
                } else {
                    updateActionMode(EditorActionMode.EDIT, true);
                    Toast.makeText(NoteApp.getInstance(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // For intent-driven recording, result 666 finishes the activity instead of returning to
        // edit mode.
        toCtaBeforeAudioWithHandIntent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CtaActivityResult() {
            @Override
            public void onCtaActivityResult(ActivityResult result) {
                Log.d(TAG, "toCtaBeforeAudioWithHandIntent result:" + result.getResultCode());
                if (result.getResultCode() == 1) {
                    PermissionNewUtils.requestOnAudioNote(requestAudioPermissionWithHandIntent);
                } else if (result.getResultCode() == 666) {
                    getActivity().finish();
                } else if (result.getResultCode() == -3) {
                    PermissionNewUtils.showCtaDialog(toCtaBeforeAudioWithHandIntent);
                }
            }
        });

        // A null result or a detached fragment ends here.
        requestAudioPermissionWithHandIntent = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                if (result == null || getActivity() == null) {
                    return;
                }
                Log.d(TAG, "result:" + result.get(Manifest.permission.RECORD_AUDIO));
                Intent handIntent = getActivity().getIntent();
                final String type = handIntent.getType();
                if (Boolean.TRUE.equals(result.get(Manifest.permission.RECORD_AUDIO)) && !Utils.isInvisibleMode()) {
                    mIsFromAudioNoteShortCut = true;
                    if (!getActivity().isFinishing()) {
                        // If no deferred action was stored but the activity still holds an audio
                        // insert intent, the action is rebuilt from that intent before running.
                        if (callbackHandleIntentAction == null && Intent.ACTION_INSERT_OR_EDIT.equals(handIntent.getAction()) && "text/audio".equals(type)) {
                            callbackHandleIntentAction = () -> callbackHandleIntent(handIntent);
                        }
                        callbackHandleIntentAction.run();
                    }
                } else {
                    // When permission is denied, an audio intent is turned into an empty text-note
                    // intent and still handled, so the user lands in a normal new note.
                    if ("text/audio".equals(type)) {
                        handIntent.setType("vnd.android.cursor.item/text_note");
                        handIntent.putExtra("isFromOuterIntent", true);
                        handIntent.putExtra(Intent.EXTRA_TEXT, "");
                    }
                    callbackHandleIntent(handIntent);
                    if (Utils.isInvisibleMode()) {
                        Toast.makeText(NoteApp.getInstance(), NoteApp.getInstance().getString(R.string.stealth_mode_tip), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NoteApp.getInstance(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                    }
                }
                if (mEditToolbarController != null) {
                    mEditToolbarController.removeShowSoftInputTask();
                }
            }
        });

        // A multi-select result arrives as the "pick-result-data" list; otherwise the single data
        // URI is inserted.
        mGalleryResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                homeViewModel.toDetailResultCallback();
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent mIntent = result.getData();
                    ArrayList<Uri> uriList = mIntent.getParcelableArrayListExtra("pick-result-data");
                    Log.d(TAG, "onActivityResult add images, count: " + (uriList == null ? 0 : uriList.size()));
                    if (uriList == null) {
                        insertImages(false, mIntent.getData());
                    } else {
                        Uri[] insertUris = new Uri[uriList.size()];
                        uriList.toArray(insertUris);
                        insertImages(false, insertUris);
                    }
                }
            }
        });
        // The camera writes into the provider's scrap file, which is inserted as the photo.
        mTakePhotoResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                homeViewModel.toDetailResultCallback();
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Uri taken = Uri.fromFile(NotesProvider.getScrapFile(getActivity()));
                    insertImages(false, taken);

                }
            }
        });
        // The doodle is inserted only once the page is prepared. Otherwise its name stays in
        // saveNewCachePath for later.
        mDoodleResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                homeViewModel.toDetailResultCallback();
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = result.getData();
                    if (isAdded() && intent != null) {
                        saveNewCachePath = intent.getStringExtra("key_image_name");
                        if (!TextUtils.isEmpty(saveNewCachePath) && mPagePrepare) {
                            String path = AttachmentUtils.saveImageFile(NoteApp.getInstance(), new File(saveNewCachePath));
                            startInsertDoodle(path);
                            saveNewCachePath = null;
                        }
                    }
                }
            }
        });
        mEidtDooleResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                homeViewModel.toDetailResultCallback();
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = result.getData();
                    if (isAdded() && intent != null) {
                        setmEidtDoodleResult(intent);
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
        // Applies the picked folder to both the fragment and the note. An empty name leaves the
        // header unchanged, and a missing id extra means folder 0.
        toChooseFolderResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = result.getData();
                    if (isAdded() && intent != null) {
                        String name = intent.getStringExtra("chooser_folder_select_folder_name");
                        long folderId = intent.getLongExtra("chooser_folder_select_folder_id", 0L);
                        if (!TextUtils.isEmpty(name) && mNoteExtraInfoController != null) {
                            mNoteExtraInfoController.updateFolderName(name);
                        }
                        if (mWorkingNote != null) {
                            mFolderId = folderId;
                            mWorkingNote.setFolderId(folderId);
                        }

                    }
                }
            }
        });
        mSyncAccountResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                setmSyncAccountResult(result);
            }
        });

        requestAudioPermission = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                Utils.isCtaOnWin = false;
                onAudioPermissionResult(Boolean.TRUE.equals(result.get(Manifest.permission.RECORD_AUDIO)));
            }
        });

        toCtaBeforeAudio = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CtaActivityResult() {
            @Override
            public void onCtaActivityResult(ActivityResult result) {
                Log.d(TAG, "toCtaBeforeAudio result:" + result.getResultCode());
                if (result.getResultCode() == 1) {
                    Utils.isCtaOnWin = true;
                    PermissionNewUtils.requestOnAudioNote(requestAudioPermission);
                } else if (result.getResultCode() == -3) {
                    PermissionNewUtils.showCtaDialog(toCtaBeforeAudio);
                }
            }
        });

        // This consent result always clears the first-handle flag. -3 shows consent again, and any
        // other result calls setContactName again, which now asks for the contacts permission.
        mToCtaForSetContactName = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CtaActivityResult() {
            @Override
            public void onCtaActivityResult(ActivityResult result) {
                PreferenceUtils.setFirstHandle(false);
                if (result.getResultCode() == -3) {
                    PermissionNewUtils.showCtaDialog(mToCtaForSetContactName);
                } else {
                    setContactName(mContactName);
                }
            }
        });

        // With READ_CONTACTS granted, the contact name becomes the title only if the note has
        // none. The note is then re-installed and saved. A denial leaves the note unchanged.
        mRequestOnEnterCallNote = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                if (mWorkingNote == null) {
                    return;
                }
                if (Boolean.TRUE.equals(result.get(Manifest.permission.READ_CONTACTS))) {
                    if (TextUtils.isEmpty(mWorkingNote.getTitle())) {
                        mWorkingNote.setTitle(mContactName);
                    }
                    setWorkingNote(mWorkingNote, true);
                    asyncSaveNote();
                }
            }
        });
    }

    protected void setmSyncAccountResult(ActivityResult result) {
        // Drops the load task and deletes the current note, from the database when it exists there
        // and by marking it deleted and invalid.
        mLoadTask = null;
        deleteCurrentNote();
    }

    protected void setmEidtDoodleResult(Intent intent) {

    }

    protected void setContactName(String contactName) {
        if (!isAdded()) {
            return;
        }
        mContactName = contactName;
        // The first time, consent is requested before contacts. After that, the contacts
        // permission is requested directly, and its result fills in the title.
        if (PreferenceUtils.isFirstHandle()) {
            PermissionNewUtils.showCtaDialog(mToCtaForSetContactName);
        } else {
            PermissionNewUtils.requestOnReadContacts(mRequestOnEnterCallNote);
        }
    }

    private class AttachmentChooserListener implements DialogInterface.OnClickListener {
        private static final int ATTACHMENT_CHOOSER_PHOTO = 0;
        private static final int ATTACHMENT_CHOOSER_GALLERY = 1;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Index 0 maps to attachment type 2, the camera, and index 1 to type 1, the gallery.
            switch (which) {
                case ATTACHMENT_CHOOSER_PHOTO:
                    onAddAttachment(2);
                    EditStat.trackGalleryChooserClick("local_camera");
                    break;
                case ATTACHMENT_CHOOSER_GALLERY:
                    onAddAttachment(1);
                    EditStat.trackGalleryChooserClick("gallery");
                    break;
            }
        }
    }

    /**
     * Reads the creation parameters from the intent in the constructor, so it needs an attached
     * activity for the default background. It either reuses the matching call note or creates a
     * new note.
     */
    public abstract class EditNoteLoadTask extends NoteLoadTask {
        protected boolean createNew;
        protected long folderId;
        protected int widgetId;
        protected int widgetType;
        protected int bgResId;
        protected String phoneNumber;
        protected long callDate;
        protected String contactName;

        public EditNoteLoadTask(Intent intent) {
            super(intent);
            initialize();
        }

        private void initialize() {
            // Missing extras mean folder 0, widget 0, widget type -1 and the default background.
            folderId = intent.getLongExtra("com.miui.notes.folder_id", 0);
            widgetId = intent.getIntExtra("com.miui.notes.widget_id", 0);
            widgetType = intent.getIntExtra("com.miui.notes.widget_type", -1);
            bgResId = intent.getIntExtra("com.miui.notes.background_color_id",
                    ResourceParser.getDefaultBgId(getActivity()));
            phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            contactName = intent.getStringExtra("com.miui.notes.contact_name");
            miuix.util.Log.getFullLogger(NoteApp.getInstance()).info(TAG, "phoneNumber:" + phoneNumber);
            phoneNumber = TextProcessUtils.formatPhoneNum(phoneNumber);
            callDate = intent.getLongExtra("com.miui.notes.call_date", 0);
            // The phone number is kept only when a call date is present and the formatted number
            // is not empty. Example: a number with call date 0 is dropped, so the note is treated
            // as an ordinary note.
            if (callDate != 0 && phoneNumber != null) {
                if (TextUtils.isEmpty(phoneNumber)) {
                    Log.w(TAG, "The call record number is null");
                    callDate = 0;
                    phoneNumber = null;
                }
            } else {
                phoneNumber = null;
            }
        }

        public boolean isCallNote() {
            return !TextUtils.isEmpty(phoneNumber);
        }

        public boolean haveContactName() {
            return !TextUtils.isEmpty(contactName);
        }

        @Override
        public WorkingNote doLoad() {
            WorkingNote note = loadWorkingNote();
            // An unusable note, or a -2 note for a call, is replaced by a freshly parsed note.
            // Unlike the base doLoad, only call notes are saved immediately.
            if (note == null || isWorkingNoteIdInvalid(note.getNoteId())
                    || (note.getNoteId() == -2 && this.phoneNumber != null)) {
                note = parseWorkingNote();
                if (note != null && this.phoneNumber != null) {
                    note.saveNote(true);
                }
            }
            return note;
        }

        @Override
        protected WorkingNote loadWorkingNote() {
            WorkingNote note = null;
            if (phoneNumber != null) {
                // Selects the newest note whose call-note data row has this call date and a phone
                // number that PHONE_NUMBERS_EQUAL matches. The subquery's ORDER BY created_date
                // DESC makes the newest match the one returned.
                note = WorkingNote.loadNote("_id=(SELECT "
                                + "note_id"
                                + " FROM " + "data" + " WHERE " + "data1"
                                + "=? AND " + "mime_type" + "=?"
                                + " AND PHONE_NUMBERS_EQUAL("
                                + "data3" + ",?)"
                                + " ORDER BY " + "created_date" + " DESC)",
                        new String[]{
                                String.valueOf(callDate), "vnd.android.cursor.item/call_note",
                                this.phoneNumber
                        });
                // only a note in the call note folder is reused
                if (note != null && note.getFolderId() != -2) {
                    note = null;
                }
            }
            return note;
        }

        @Override
        protected WorkingNote parseWorkingNote() {
            // A new note is created with the intent's parameters and becomes a call note when a
            // number survived initialize. createNew records that nothing was reused.
            WorkingNote note = WorkingNote.createEmptyNote(folderId,
                    widgetId, widgetType, bgResId);
            if (phoneNumber != null) {
                note.convertToCallNote(phoneNumber, callDate);
            }
            createNew = true;
            return note;
        }

        @Override
        public void onResult(TaskManager manager, WorkingNote result) {
            super.onResult(manager, result);
            showLoadingData(false);
            // An audio intent with consent starts recording. A contact name goes through
            // setContactName. A plain note enters editing. A call note without a contact name
            // stops after the base handling.
            if ("text/audio".equals(intent.getType()) && PreferenceUtils.isCTAAccepted()) {
                onInsertAudio();
            } else if (haveContactName()) {
                setContactName(this.contactName);
            } else if (!isCallNote()) {
                onEnterEdit(result);
            }
        }

        public abstract void onInsertAudio();

        public abstract void onEnterEdit(WorkingNote workingNote);
    }

    public class DeleteNoteTask extends NoteLoadTask {
        protected long noteId;
        protected long folderId;
        protected long date;
        /**
         * Written on the task thread in loadWorkingNote and read on the UI thread in updateUI,
         * hence volatile.
         */
        protected volatile boolean hasDeleted;

        public DeleteNoteTask(Intent intent) {
            super(intent);
            noteId = intent.getLongExtra(Intent.EXTRA_UID, 0);
            folderId = intent.getLongExtra("extra_folder_id", 0);
            date = intent.getLongExtra("extra_date", 0);
        }

        @Override
        protected WorkingNote loadWorkingNote() {
            // The deletion itself runs in the load step, off the UI thread, and the null result
            // means no note is installed afterwards.
            int result = NoteStore.delete(getActivity(),
                    new long[]{noteId});
            Log.d("DeleteNoteTask", "NoteStore.delete noteId " + noteId);
            Log.d("DeleteNoteTask", "NoteStore.delete " + result);
            if (result > 0) {
                hasDeleted = true;
            }
            return null;
        }

        @Override
        protected void updateUI(WorkingNote workingNote) {
            // Overrides the base updateUI so the null result does not cause a "note not found"
            // toast. Only a real deletion closes the screen.
            if (hasDeleted) {
                onNoteDeleted(noteId);
            }
        }

        @Override
        protected WorkingNote parseWorkingNote() {
            return null;
        }
    }

    /**
     * Base of all intent loads. doLoad runs on the TaskManager. onResult only takes effect when
     * this task is still mLoadTask, and then installs the note through updateUI.
     */
    public abstract class NoteLoadTask extends Task<WorkingNote> {
        protected Intent intent;
        protected String searchContent;

        public NoteLoadTask(Intent intent) {
            this.intent = intent;
            searchContent = getSearchExtraDataKeyFromIntent(intent);
        }

        @Override
        public void onPrepare(TaskManager manager) {
            onLoadDataStart();
        }

        @Override
        public WorkingNote doLoad() {
            // When loading yields nothing usable, the parsed fallback note is saved at once, so it
            // gets a real id before the UI sees it.
            WorkingNote note = loadWorkingNote();
            if (note == null || isWorkingNoteIdInvalid(note.getNoteId())) {
                note = parseWorkingNote();
                if (note != null) {
                    note.saveNote(true);
                }
            }
            return note;
        }

        protected abstract WorkingNote loadWorkingNote();

        protected abstract WorkingNote parseWorkingNote();

        @Override
        public void onException(TaskManager manager, Exception e) {
            onResult(manager, null);
        }

        @Override
        public void onResult(TaskManager manager, WorkingNote workingNote) {
            // A result from a task that has been replaced or cancelled is ignored.
            if (mLoadTask != this) {
                return;
            }
            mLoadTask = null;
            updateUI(workingNote);
        }

        protected void updateUI(WorkingNote workingNote) {
            Log.d(TAG, "NoteLoadTask updateUI");
            // A null note or an invalid id shows the "note does not exist" toast.
            if (workingNote == null || isWorkingNoteIdInvalid(workingNote.getNoteId())) {
                onLoadDataFailed();
                return;
            }

            boolean dataChanged = false;

            // The search text changes only when the intent carries a non-empty key that differs
            // from the current one.
            if (!TextUtils.isEmpty(searchContent) && !searchContent.equals(mSearchText)) {
                dataChanged = true;
            }

            if (dataChanged) {
                mSearchText = searchContent;
            }

            // The load flag is true only for insert-or-edit intents.
            setWorkingNote(workingNote, Intent.ACTION_INSERT_OR_EDIT.equals(intent.getAction()));

            // For an empty note the search highlighting is left untouched.
            if (TextUtils.isEmpty(workingNote.getContent()) && TextUtils.isEmpty(workingNote.getTitle())) {
                return;
            }

            // With no search text the query is cleared; a new search key is applied.
            if (TextUtils.isEmpty(mSearchText)) {
                updateUserQuery("", false);
            } else if (dataChanged) {
                updateUserQuery(mSearchText, false);
            }
        }

        public void commit() {
            // The task starts through the shared TaskManager.
            TaskManagerUtils.getTaskManager().add(this);
        }
    }

    public class NoteMenuLoaderCallbacks extends CursorLoaderBuilder.DefaultLoaderCallbacks {
        protected int position;

        public NoteMenuLoaderCallbacks(int position) {
            this.position = position;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (!isAdded()) {
                return;
            }
            if (loader.getId() == REQUEST_CODE_QUERY_FOLDER && data != null) {
                // The rows are taken through ChooseFolderAdapter.getStaticCursor before the loader
                // is destroyed. The header menu is then given the folders, this note's id and the
                // menu position.
                Cursor staticCursor = ChooseFolderAdapter.getStaticCursor(data);
                LoaderManager.getInstance(BaseNormalNoteEditFragment.this).destroyLoader(REQUEST_CODE_QUERY_FOLDER);
                updateExtraInfo(staticCursor, new long[]{getNoteId()});
            }

        }

        protected void updateExtraInfo(Cursor staticCursor, long[] noteIds) {
            mNoteExtraInfoController.setHeadMenuInfo(staticCursor, noteIds, mFolderId);
            mNoteExtraInfoController.onNoteMenuClick(position);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    /**
     * Its handler uses the main looper, so every change to the observed note runs the widget
     * update on the UI thread.
     */
    private class NoteContentObserver extends ContentObserver {

        public NoteContentObserver(Context context) {
            super(new Handler(context.getMainLooper()));
        }

        @Override
        public void onChange(boolean selfChange) {
            executeWidgetUpdateTask();
        }

    }

    /**
     * Replaces each image in a shared snippet with template text naming the file by its attachment
     * id. Unknown images fall back to the default text. A null map is treated as empty.
     */
    protected static class ReplaceImageRichParserHandler extends EditorUtils.SnippetMediaHandler {
        private final Map<String, AttachmentUtils.ImageInfo> nInfos;

        public ReplaceImageRichParserHandler(Context context, Map<String, AttachmentUtils.ImageInfo> imageInfos) {
            super(context);
            nInfos = imageInfos == null ? new HashMap<>(0) : imageInfos;
        }

        @Override
        protected CharSequence getImageText(String imageName) {
            AttachmentUtils.ImageInfo info = nInfos.get(imageName);
            if (info == null) {
                return super.getImageText(imageName);
            }
            // Example: id 17 with MIME type image/png gives "17.png". When no extension is known
            // for the MIME type, the bare id is used.
            String fileName = Long.toString(info.id);
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(info.mimeType);
            if (ext != null) {
                fileName = fileName + "." + ext;
            }
            return nContext.getString(R.string.snippet_image_template, fileName);
        }
    }

    public class ViewNoteLoadTask extends NoteLoadTask {
        long noteId;

        public ViewNoteLoadTask(Intent intent, long noteId) {
            super(intent);
            this.noteId = noteId;
        }

        @Override
        protected WorkingNote loadWorkingNote() {
            // Loads exactly the row with this id. parseWorkingNote returns null, so a missing note
            // fails instead of creating one.
            return WorkingNote.loadNote("_id=" + noteId, null);
        }

        @Override
        protected WorkingNote parseWorkingNote() {
            return null;
        }
    }

    public class SendNoteLoadTask extends NoteLoadTask {
        protected String sendContent = null;
        private long folderId;

        public SendNoteLoadTask(Intent intent) {
            super(intent);
            folderId = intent.getLongExtra("com.miui.notes.folder_id", 0);
        }

        @Override
        protected WorkingNote loadWorkingNote() {
            // Send note never loads an existing note
            return null;
        }

        @Override
        protected WorkingNote parseWorkingNote() {
            // Always creates a new note in the intent's folder, with the default background.
            WorkingNote note = WorkingNote.createEmptyNote(folderId, 0,
                    -1, ResourceParser.getDefaultBgId(getActivity()));
            String sharedText = parseSendIntent(intent);
            // Shared text is capped at 20000 characters.
            if (sharedText.length() > 20000) {
                sharedText = sharedText.substring(0, 20000);
            }
            // A non-empty share URL replaces the whole text with a single link element, titled by
            // the subject or by an empty string, followed by a newline.
            if (intent.hasExtra("com.miui.share.extra.url")) {
                String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                String url = intent.getStringExtra("com.miui.share.extra.url");
                if (!TextUtils.isEmpty(url)) {
                    subject = subject == null ? "" : subject;
                    NoteSchema.SimpleBuilder simpleBuilder = new NoteSchema.SimpleBuilder(getContext());
                    simpleBuilder.appendLink(url, subject);
                    sharedText = simpleBuilder.toAncient() + '\n';
                }
            }

            sendContent = sharedText;
            note.setWorkingText(sharedText);
            note.handleSent();
            return note;
        }

        @Deprecated
        private void setSource(WorkingNote note) {
            // Records where the shared content came from. Without an explicit source name, the
            // calling package's label is used.
            String name = intent.getStringExtra("com.miui.notes.source_name");
            String srcPackage = getActivity().getCallingPackage();
            Intent srcIntent = intent.getParcelableExtra("com.miui.notes.source_intent");
            if (name == null && srcPackage != null) {
                name = Utils.getApplicationLabel(getActivity(), srcPackage);
            }
            note.setSourceName(name);
            note.setSourcePackage(srcPackage);
            note.setSourceIntent(srcIntent);
        }
    }

    protected static class MyAudioTaskReceiver extends SafeBroadcastReceiver<RecordTaskWorker> {
        public MyAudioTaskReceiver(RecordTaskWorker worker) {
            super(worker);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The mp3 name from the broadcast is passed on only while the worker is still
            // referenced.
            if (hasReference()) {
                String mp3Name = intent.getStringExtra("mp3_name");
                getWkObject().onReceiveTaskResult(mp3Name);
            }
        }
    }

    protected static class MyDualScreenEditReceiver extends SafeBroadcastReceiver<BaseNormalNoteEditFragment> {

        public MyDualScreenEditReceiver(BaseNormalNoteEditFragment object) {
            super(object);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (hasReference()) {
                BaseNormalNoteEditFragment fragment = getWkObject();
                final int screenId = intent.getExtras().getInt("screen_id", 0);
                // Request: answers with the edit state unless the sender is screen 0. Change:
                // handled by handleDualScreenStateChanged. Content sync: refreshes only when the
                // synced note id is this note's id and the sender is not screen 0.
                if ("com.miui.pcbridge.action.screenstate.request".equals(intent.getAction())) {
                    if (screenId != 0) {
                        fragment.responseEditUiState();
                    }
                } else if ("com.miui.pcbridge.action.screenstate.change".equals(intent.getAction())) {
                    fragment.handleDualScreenStateChanged(intent);
                } else if ("com.miui.pcbridge.action.screenstate.contentsync".equals(intent.getAction())) {
                    long noteId = intent.getExtras().getLong("note_id", -1);
                    if (screenId != 0 && noteId == fragment.getNoteId()) {
                        fragment.updateNoteFromDualScreen();
                    }
                }
            }
        }
    }
}
