/*
 * Hosts a note editor made of a title field and a rich-text body inside a nested scroll panel,
 * with the header controller supplied by a subclass. A note reaches the editor through saved state
 * or an intent. A view, insert/edit or send intent each builds its own NoteLoadTask; that task's
 * onResult binds the loaded WorkingNote through setWorkingNote, which applies the folder name,
 * hint, theme and editor content. Edits flow from the text watchers into asyncSaveNote, which
 * posts a delayed SYNC_SAVE_NOTE message to BaseEditHandler; the handler runs the save on a
 * single-thread executor, and killSaveTask or cancelSaveTask flush or drop pending messages and
 * shut that executor down. Theme switches go through updateNoteTheme and stay guarded by
 * mIsChangingTheme until onNoteThemeChangeFinish runs, while updateActionMode moves between the
 * null, VIEW, EDIT, EDIT_TITLE and EDIT_RECODE modes.
 */
package com.miui.notes.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BulletSpan;
import android.text.style.CharacterStyle;
import android.util.Log;
import android.util.Pair;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.DragAndDropPermissionsCompat;
import androidx.fragment.app.FragmentActivity;

import com.ibm.icu.text.CharsetDetector;
import com.miui.common.base.BaseActivity;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.DualScreenManager;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import miui.util.async.Task;
import miui.util.async.TaskManager;
import com.miui.common.view.richtext.HighLightSpan;
import com.miui.doodle.DoodleApplication;
import com.miui.doodle.base.DoodleParams;
import com.miui.doodle.feature.DoodleActivity;
import com.miui.maml.component.MamlView;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.component.ThemeChooserGroup;
import com.miui.notes.controller.PasswordController;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.data.Contact;
import com.miui.notes.editor.NoteRichEditor;
import com.miui.notes.editor.NoteRichEditorController;
import com.miui.notes.editor.RichEditorDragListener;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.NotesProvider;
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.theme.AnimTheme;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.AutoStartUtils;
import com.miui.notes.tool.DataUtils;
import com.miui.notes.tool.LogUtils;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.StatHelper;
import com.miui.notes.tool.TaskManagerUtils;
import com.miui.notes.ui.fragment.DialogManagedFragment;
import com.miui.notes.ui.fragment.PhoneHybridFragment;
import com.miui.notes.ui.view.INoteInfoHeader;
import com.miui.notes.widget.NoteWidgetProvider_2x2;
import com.miui.notes.widget.NoteWidgetProvider_4x2;
import com.miui.notes.widget.NoteWidgetProvider_4x4;
import com.miui.richeditor.EditorActionMode;
import com.miui.richeditor.ExternalTextWatcher;
import com.miui.richeditor.RichEditScrollView;
import com.miui.richeditor.UndoManager;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.schema.NoteSchema;
import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.KeywordsSpan;
import com.miui.richeditor.style.LinkCardSpan;
import com.miui.richeditor.style.NormalImageSpan;
import com.miui.richeditor.theme.Theme;
import com.miui.richeditor.util.ResourceParser;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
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
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;

import miuix.animation.utils.EaseManager;
import miuix.appcompat.app.AlertDialog;
import miuix.core.util.IOUtils;
import miuix.core.widget.NestedScrollView;
import miuix.nestedheader.widget.NestedHeaderLayout;
import miuix.popupwidget.widget.GuidePopupWindow;
import miuix.springback.view.SpringBackLayout;

/**
 * Abstract note editor.
 *
 * Provides scaffolding, animation effects and common behaviors.
 */
public abstract class BaseNoteEditFragment extends DialogManagedFragment implements
        View.OnClickListener, WorkingNote.NoteSettingChangedListener, BaseHeaderController.EditCallback,
        ThemeChooserGroup.OnThemeChosenListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     * REQUEST_CODE_CONTACT and CREATE_NEW_NOTE share the value 4 without clashing, because one
     * travels as an activity request code and the other as a handler message code.
     */
    public static final int REQUEST_CODE_AS_EDIT = 16;
    public static final int REQUEST_CODE_DOODLE = 32;
    public static final int REQUEST_CODE_DOODLE_EDIT = 64;
    private static final String TAG = "BaseNoteEditFragment";
    /**
     * Handler message code that makes BaseEditHandler run mPendingEditIntentTask. The handler
     * checks for it before its null-note check, since no working note exists until that task has
     * run.
     */
    protected static final int CREATE_NEW_NOTE = 4;
    protected static final int REQUEST_CODE_GALLERY = 1;
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_CONTACT = 4;
    protected static final int REQUEST_CODE_SYNC_ACCOUNT = 8;
    /**
     * Message codes for BaseEditHandler. SYNC_SAVE_NOTE saves on the executor,
     * SYNC_SAVE_NOTE_AND_SHUTDOWN saves on the handler's thread and then shuts the executor down,
     * and REFRESH_ALARM_TIME re-posts itself every 1000 ms while the fragment is resumed.
     */
    protected static final int SYNC_SAVE_NOTE = 1;
    protected static final int SYNC_SAVE_NOTE_AND_SHUTDOWN = 2;
    protected static final int REFRESH_ALARM_TIME = 3;
    /**
     * Keys written in onSaveInstanceState. handleInstanceState reads back the query, and
     * onActivityCreated reads back the theme id.
     */
    protected static final String BUNDLE_KEY_USER_QUERY = "user_query";
    protected static final String BUNDLE_THEME_ID = "last_theme_id";
    /**
     * Upper bound on the bytes read from a shared non-image stream in parseSendIntent: 300 * 1000
     * = 300000 bytes. The read buffer is always allocated at this size, and anything past it is
     * ignored.
     */
    private static final int MAX_DETECT_BYTES = 300 * 1000;
    /**
     * Save delay asyncSaveNote uses instead of getAutoSaveCommonDuration while DualScreenManager
     * reports the PC activity as living.
     */
    protected final int FIX_SAVE_DURATION_ON_PC_LIVING = 1000; // 1 seconds
    /**
     * Created only on the older lite path in onActivityCreated, as a full-size view behind the
     * content. updateEditContentBgStyleLite paints animated-theme backgrounds on it.
     */
    protected ImageView mAnimBackView;
    /**
     * Re-entry guard for updateNoteTheme. It is set when a switch begins and cleared only by
     * onNoteThemeChangeFinish; a request that arrives while it is true is dropped, not queued.
     */
    protected boolean mIsChangingTheme = false;
    protected boolean mIsForceDark = false;
    /**
     * Set by onThemeAnimChanged for the length of the padding animation. It is separate from
     * mIsChangingTheme, which covers the whole switch.
     */
    protected boolean isChangingTheme = false;
    protected boolean mIsFromPrivate = false;
    protected boolean mIsFromFloatWindow = false;
    /**
     * Guards sendToDesktop against a second start. It is reset by the size dialog's cancel paths
     * and by applyWidgetResult.
     */
    protected boolean mIsSendingToDesktop;
    /**
     * Theme last applied by onPostUpdateNoteTheme. While it is null, updateEditContentBgStyle
     * treats the next animated theme as the first one and adds its view at index 0.
     */
    protected Theme mCurrentTheme = null;
    /**
     * View of the current animated theme. Touches on the editor's spring-back layout are forwarded
     * to it, and it is faded out when the theme changes away.
     */
    protected MamlView mAnimThemeBgView = null;
    /**
     * True from onSaveInstanceState until the next onResume.
     */
    protected boolean mIsOnSaveInstanceCalled;
    /**
     * Single-thread executor that runs SYNC_SAVE_NOTE saves and the auto-start check in
     * scheduleAlert. Once it has been shut down, BaseEditHandler ignores every save message.
     */
    protected ExecutorService mExecutorService = Utils
            .newDiscardPolicySingleThreadExecutor();
    /**
     * The load task whose result may still be applied. onResult drops the result of any task that
     * is no longer this field, so replacing the field or setting it to null discards a stale load.
     */
    protected NoteLoadTask mLoadTask;
    /**
     * mResLoadDisposables is cleared at the start of every theme switch to cancel the previous
     * resource load. Both sets are cleared in onDestroy.
     */
    protected CompositeDisposable mResLoadDisposables = new CompositeDisposable();
    protected CompositeDisposable mBackTaskDisposables = new CompositeDisposable();
    /**
     * Subscription of the running folder-name lookup. It is stored in onSubscribe and disposed
     * before a new lookup starts.
     */
    protected Disposable mFolderNameGetTask = null;
    protected LinearLayout mEditorMaskView;
    protected TextView mMindGuideView;
    protected WorkingNote mWorkingNote;
    protected String mSearchText;
    protected Handler mHandler;
    protected long mFolderId;
    protected EditText mTitleEditor;
    protected NoteRichEditor mEditor;
    protected NestedScrollView mEditorPanel;
    protected NestedHeaderLayout mNestedHeaderLayout;
    protected IFragmentController mFragmentController;
    protected NoteRichEditorController mEditorController;
    protected INoteInfoHeader mNoteInfoHeader;
    protected View mRootView;
    protected EditorActionMode mActionMode;
    /**
     * Runnable built by handleEditIntent that commits the EditNoteLoadTask.
     * executeCreateNewNoteTask runs it once and clears it when CREATE_NEW_NOTE is handled.
     */
    protected Runnable mPendingEditIntentTask = null;
    protected NormalImageSpan mEditingImageSpan = null;
    protected NoteContentObserver mObserver;
    protected boolean mResumed;
    protected PasswordController mPasswordController;
    protected boolean mIsAccountDialogShowing;
    /**
     * Window flags captured in onActivityCreated. updateWindowStatus restores them before it adds
     * or clears flags, so repeated theme switches do not pile flags on top of each other.
     */
    protected int mWindowInitFlags = 0;
    protected ViewPropertyAnimator mThemeBgViewAnimator;
    protected LinearLayout mEditAreaLayout;
    protected boolean mNeedDelayShowInput;
    protected boolean mIsFromAudioNoteShortCut;
    /**
     * Set by onBackPressed after it has already called killSaveTask, so onDestroy does not call it
     * a second time. onDestroy resets the flag.
     */
    protected boolean mIsKillSaveTaskBeforeDestroy;
    /**
     * True from an onViewCreated that had saved state until the next onResume. onActivityResult
     * checks it together with an empty editor, and then defers doodle insertion until the note
     * data has loaded.
     */
    protected boolean mIsFromRebuild;
    private ValueAnimator mPaddingAnimator;
    private boolean mIsFromCallNote;
    private Dialog mActiveDialog;
    private boolean isLite;
    /**
     * Click listener installed by setReadonly only while the note is read-only. A tap asks for
     * confirmation; on OK the note leaves read-only mode, the input method opens and the cursor
     * shows.
     */
    private View.OnClickListener mEditorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            confirmEditAnyway(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    setReadonly(false);
                    mEditorController.showInputMethod();
                    mEditor.setCursorVisible(true);
                }
            });
        }
    };
    /**
     * Only a password set for request code 5102, which tryHideNote uses, leads on to hideNote.
     * Other request codes are ignored.
     */
    protected PasswordController.OnSetPasswordListener mOnSetPasswordListener = new PasswordController.SimpleOnSetPasswordListener() {
        @Override
        public void onSuccess(int requestCode) {
            if (requestCode == 5102) {
                hideNote();
            }
        }
    };

    /**
     * Lock state 0 hides the nested header layout and state 2 shows it again. Any other state
     * leaves visibility as it is.
     */
    protected PasswordController.LockStateListener mLockStateListener = new PasswordController.SimpleLockStateListener() {

        @Override
        public void onLockStateChanged(PasswordController controller, int lockState) {
            super.onLockStateChanged(controller, lockState);
            switch (lockState) {
                case 0:
                    mNestedHeaderLayout.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    mNestedHeaderLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean shouldAutoLock() {
            return shouldConfirmPassword();
        }

    };

    /**
     * Cleans the title on every change. It strips newlines, character and bullet spans and object
     * replacement characters, re-marks the search query, updates the text count, and saves when in
     * an edit mode.
     */
    protected TextWatcher mTitleEditorTextWatcher = new TextWatcher() {
        // Re-entry guard. The span edits and setText below fire this watcher again; while the flag
        // is true those nested calls return at once.
        boolean iReplacing = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (iReplacing) {
                return;
            }

            // The listener is detached while newlines are deleted so each delete does not recurse.
            // Decrementing i re-checks the index after the text shifts: in "a\n\nb" the delete at
            // 1 moves the second newline to 1, and the loop visits 1 again.
            mTitleEditor.removeTextChangedListener(this);
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == '\n') {
                    s.delete(i, i + 1);
                    i--;
                }
            }
            mTitleEditor.addTextChangedListener(this);

            // From here on the listener is attached again, so the flag is what absorbs nested
            // callbacks caused by the span changes.
            iReplacing = true;
            // Remove the Note Attributes
            deleteSpans(s, 0, s.length(), CharacterStyle.class);
            // Delete all bullets
            deleteSpans(s, 0, s.length(), BulletSpan.class);
            // Adds a KeywordsSpan to each case-sensitive match of mSearchText, but only outside
            // the edit modes.
            appendAndMarkQueryTitle(s, mSearchText);

            //remove OBJECT_REPLACEMENT_CHARACTER
            String text = s.toString();
            // Object replacement characters stand in for embedded objects and have no meaning in a
            // plain title. Replacing the text goes through setText, so the listener is detached
            // around that call.
            if (text.contains(String.valueOf(TextUtils.OBJECT_REPLACEMENT_CHARACTER))) {
                mTitleEditor.removeTextChangedListener(this);
                text = text.replace(String.valueOf(TextUtils.OBJECT_REPLACEMENT_CHARACTER), "");
                mTitleEditor.setText(text);
                mTitleEditor.addTextChangedListener(this);
            }

            iReplacing = false;

            // Same sum as getContentLength: readable body characters plus title characters.
            getHeaderController().updateTextCount(mEditor.getReadableTextCount() + mTitleEditor.getText().length());

            // The header and the autosave are updated only in an edit mode, so title changes made
            // while viewing are not saved from here.
            boolean isContentEmpty = mEditor.getText().length() == 0 && mTitleEditor.getText().length() == 0;
            if (isInEditAction()) {
                asyncSaveNote();
                getHeaderController().updateActionMode(mActionMode, isContentEmpty, false);
            }

            // Mirrors the title into the rich editor, which receives an empty string when the
            // title is empty.
            if (mTitleEditor.getText() != null && !TextUtils.isEmpty(mTitleEditor.getText().toString())) {
                mEditor.setTitle(mTitleEditor.getText().toString());
            } else if (TextUtils.isEmpty(mTitleEditor.getText().toString())) {
                mEditor.setTitle("");
            }
        }

        // remove all spans, true if any span removed
        private <T> boolean deleteSpans(Editable editable, int start, int end, Class<T> clazz) {
            boolean removed = false;
            T[] spans = editable.getSpans(start, end, clazz);
            for (T span : spans) {
                editable.removeSpan(span);
                removed = true;
            }
            return removed;
        }
    };
    /**
     * On the long-screenshot broadcast, feeds the editor's scroll view a synthetic motion event
     * with action code 11 at (0, 0), timestamped now.
     */
    protected BroadcastReceiver mLongScreenshotReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            long when = System.currentTimeMillis();
            mEditor.getScrollView().onTouchEvent(MotionEvent.obtain(when, when, 11, 0, 0, 0));
        }
    };

    /**
     * The handler holds the fragment only weakly, so queued save or refresh messages do not keep a
     * destroyed fragment reachable.
     */
    public BaseNoteEditFragment() {
        mObserver = new NoteContentObserver();
        mHandler = new BaseEditHandler(BaseNoteEditFragment.this);
    }

    @Override
    public void onCreate(Bundle iSavedState) {
        super.onCreate(iSavedState);
        // Applies the edit theme style and caches the lite flag that later decides which
        // background path is used.
        setThemeRes(R.style.NoteTheme_Edit);
        isLite = LiteUtils.isLite();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = getView();
        initActionBar();
        initNoteInfoHeader();
        initNoteTitle(getView());
        initNoteEditor(getView());
        if (savedInstanceState != null) {
            mIsFromRebuild = true;
        } else {
            mIsFromRebuild = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mWorkingNote != null) {
            if (mWorkingNote.getNoteId() == -2L
                    && !mWorkingNote.isEmpty()) {
                saveNoteInstantlyIfNeeded();
            }
            mWorkingNote.onSaveInstanceState(outState);
            outState.putString(BUNDLE_KEY_USER_QUERY, mSearchText);
            outState.putInt(BUNDLE_THEME_ID, mWorkingNote.getThemeId());
        }
        if (mActionMode != null) {
            outState.putBoolean("action_mode", mActionMode.isEditTextEnable());
        }
        outState.putBoolean("is_from_float_window", mIsFromFloatWindow);
        mEditor.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
        mIsOnSaveInstanceCalled = true;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, this + " onActivityCreated");
        mWindowInitFlags = getActivity().getWindow().getAttributes().flags;
        if (savedInstanceState != null) {
            mIsFromFloatWindow = savedInstanceState.getBoolean("is_from_float_window", false);
            if (mIsFromFloatWindow) {
                mNeedDelayShowInput = true;
            }
            // The check reads mEditor.getText() inside the pending task, so it sees whatever
            // content the editor holds when the task runs. A non-empty body whose saved action
            // mode did not allow editing reopens in VIEW; everything else reopens in EDIT.
            mEditor.addPendingTask(new Runnable() {

                @Override
                public void run() {
                    if (mEditor.getText().length() != 0 && !savedInstanceState.getBoolean("action_mode")) {
                        updateActionMode(EditorActionMode.VIEW, true);
                    } else {
                        updateActionMode(EditorActionMode.EDIT, true);
                    }
                    mEditor.restoreInstanceState(savedInstanceState);
                }
            });
        }

        initPasswordController();

        // Older lite devices get an ImageView at index 0 of the window's decor container, below
        // all content, to carry animated-theme backgrounds.
        if (LiteUtils.isLite() && !LiteUtils.isNewLite()) {
            ViewGroup decorView = (ViewGroup) getActivity().findViewById(R.id.content).getParent().getParent();
            mAnimBackView = new ImageView(getContext());
            decorView.addView(mAnimBackView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        registerLongScreenShot(true);

        // Theme selection: newer lite always uses theme 0, a fresh start uses the intent's
        // note_theme_id, and a rebuild uses the saved BUNDLE_THEME_ID. The resource cache is
        // loaded on this thread here.
        Theme theme = ResourceManager.getTheme(0);
        Intent intent = getActivity().getIntent();
        if (LiteUtils.isLite() && LiteUtils.isNewLite()) {
            theme = ResourceManager.getTheme(0);
        } else if (intent != null && savedInstanceState == null) {
            theme = ResourceManager.getTheme(intent.getIntExtra("note_theme_id", 0));
        } else if (savedInstanceState != null) {
            theme = ResourceManager.getTheme(savedInstanceState.getInt(BUNDLE_THEME_ID));
        }
        if (theme != null) {
            try {
                onPostUpdateNoteTheme(theme, loadNoteThemeResToCache(theme), false);
            } catch (Exception e) {
                Log.e(TAG, "error in onActivityCreated onPostUpdateNoteTheme " + e.toString());
            }
            // mCurrentTheme is cleared after this initial application. The first updateNoteTheme
            // call from setWorkingNote therefore skips its same-id early return and compares
            // against the editor's theme instead.
            mCurrentTheme = null;
        }
        // When neither saved state nor the intent yields a load, the activity's fragment back
        // stack is popped.
        if (!loadNote(getActivity().getIntent(), savedInstanceState)) {
            getActivity().getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!visible) {
            mEditorController.hideInputMethod();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, this + "onResume ");
        mIsFromRebuild = false;
        resumeAnimThemeBg();
        mIsOnSaveInstanceCalled = false;
        mHandler.sendEmptyMessage(REFRESH_ALARM_TIME);
        if (mPasswordController != null) {
            mPasswordController.unlock();
        }
        mEditor.updateFontSizeId(PreferenceUtils.getFontSize(getActivity(), 1));

        if (mWorkingNote != null) {
            getHeaderController().update(mWorkingNote, getContentLength());
        }

        // registerObserver needs isResumed() to be true, which holds only after super.onResume has
        // run above.
        registerObserver();
        mObserver.onChange(false);
    }

    @Override
    public void onPause() {
        mHandler.removeMessages(REFRESH_ALARM_TIME);
        asyncSaveNoteInstantlyIfNeeded();
        unregisterObserver();
        if (mPasswordController != null) {
            mPasswordController.lockDelay();
        }
        hideAllDialogOrPanel();
        pauseAnimThemeBg();
        super.onPause();
    }

    @Override
    public void onStop() {
        mResumed = false;
        dismissActiveDialog();
        getHeaderController().dismiss(true);
        PermissionUtils.resetPermissionRequestFlag(Manifest.permission.RECORD_AUDIO);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mResLoadDisposables != null) {
            mResLoadDisposables.clear();
        }
        if (mBackTaskDisposables != null) {
            mBackTaskDisposables.clear();
        }
        registerLongScreenShot(false);
        Activity iActivity = getActivity();
        if (iActivity != null) {
            // With the action set to ACTION_MAIN, a later handleIntent on this intent reaches its
            // unknown-action branch and starts no load.
            Intent intent = iActivity.getIntent();
            if (intent != null) {
                intent.setAction(Intent.ACTION_MAIN);
                iActivity.setIntent(intent);
            }
        }

        mPasswordController.destroy();
        afterDestroy();
        // Skipped when onBackPressed already ran killSaveTask; the flag is reset for the next
        // instance of the lifecycle.
        if (!mIsKillSaveTaskBeforeDestroy) {
            killSaveTask();
        }
        mIsKillSaveTaskBeforeDestroy = false;
        if (mFragmentController != null) {
            mFragmentController.onDestroyEditFragment();
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, this + " onDestroyView");
        BaseActivity iActivity = (BaseActivity) getActivity();
        iActivity.setTranslucentStatus(DisplayUtils.isNightMode(iActivity) ? 2 : 1);
        super.onDestroyView();
        ResourceManager.dispatchDestroyView(getContext());
        PermissionUtils.releaseListeners();
        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
        }
        if (mTitleEditor != null) {
            mTitleEditor.removeTextChangedListener(mTitleEditorTextWatcher);
        }
        if (mEditor != null) {
            mEditor.clearTextWatcher();
            mEditor.setExternalTextWatcher(null);
        }
        if (mCurrentTheme instanceof AnimTheme) {
            onAnimThemeBgViewChanged(null);
        }
        if (mPaddingAnimator != null) {
            mPaddingAnimator.cancel();
            mPaddingAnimator.removeAllUpdateListeners();
            mPaddingAnimator.removeAllListeners();
            mPaddingAnimator = null;
        }
        if (mThemeBgViewAnimator != null) {
            mThemeBgViewAnimator.cancel();
            mThemeBgViewAnimator = null;
        }
        // From API 30 the soft input mode is always reset. Below that it is reset only outside
        // full-window gesture mode.
        if (Build.VERSION.SDK_INT >= 30) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        } else {
            if (!UIUtils.isInFullWindowGestureMode(getActivity())) {
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (isAdded() && mWorkingNote != null) {
            mEditor.updateContent("", "");
            updateEditor(false);
        }

    }

    @Override
    public void onMultiWindowModeChanged(boolean inMultiWindowMode) {
        super.onMultiWindowModeChanged(inMultiWindowMode);
        updateWindowStatus(mIsForceDark);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mPasswordController.onActivityResult(requestCode, resultCode)) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CONTACT:
                    // The contact is inserted only after the CTA has been accepted, and the note
                    // is then scheduled for saving.
                    Uri contactUri = intent.getData();
                    if (contactUri != null && PreferenceUtils.isCTAAccepted()) {
                        mEditor.insertContact(new Uri[]{contactUri});
                        asyncSaveNote();
                    }
                    break;
                case REQUEST_CODE_GALLERY:
                    // A gallery result may carry a list of picks under "pick-result-data"; without
                    // it, the single data Uri is used.
                    if (intent == null) {
                        return; // Fail to receive the gallery image
                    }
                    ArrayList<Uri> uriList = intent
                            .getParcelableArrayListExtra("pick-result-data");
                    if (uriList == null) {
                        insertImages(intent.getData());
                        StatHelper.recordPicSourceInfo(intent.getData());
                    } else {
                        Uri[] uris = new Uri[uriList.size()];
                        uriList.toArray(uris);
                        insertImages(uris);
                        StatHelper.recordPicSourceInfo(uriList);
                    }
                    break;
                case REQUEST_CODE_CAMERA:
                    // The camera wrote into the provider's scrap file path, so that same path is
                    // read back as the image.
                    Uri uri = Uri.fromFile(new File(NotesProvider.getScrapPath(getActivity())));
                    insertImages(uri);
                    StatHelper.recordPicSourceInfo(uri);
                    break;
                case REQUEST_CODE_SYNC_ACCOUNT:
                    // The account dialog is finished; in EDIT mode the input method is reopened.
                    mIsAccountDialogShowing = false;
                    if (mActionMode == EditorActionMode.EDIT) {
                        mEditorController.showInputMethod();
                    }
                    break;
                case REQUEST_CODE_DOODLE: {
                    String editedFile = intent.getStringExtra("key_image_name");
                    if (!TextUtils.isEmpty(editedFile)) {
                        String saveNewCachePath = AttachmentUtils.saveImageFile(NoteApp.getInstance(),
                                new File(editedFile));
                        if (!TextUtils.isEmpty(saveNewCachePath)) {
                            // After a rebuild the editor stays empty until the note reloads, so
                            // the insertion is queued with setPendingTaskOnDataLoaded to run once
                            // the data is loaded.
                            if (TextUtils.isEmpty(mEditor.getText()) && mIsFromRebuild) {
                                mEditorController.setPendingTaskOnDataLoaded(new Runnable() {

                                    @Override
                                    public void run() {
                                        insertDoodle(saveNewCachePath);
                                    }
                                });
                            } else {
                                insertDoodle(saveNewCachePath);
                            }
                        } else {
                            Log.d(TAG, "REQUEST_CODE_DOODLE saveNewCachePath is null");
                        }
                    }
                    break;
                }

                case REQUEST_CODE_DOODLE_EDIT: {
                    String fileName = intent.getStringExtra("key_image_name");
                    String editImageId = "";
                    if (intent.hasExtra("key_edit_image_id")) {
                        editImageId = intent.getStringExtra("key_edit_image_id");
                    }
                    if (!TextUtils.isEmpty(fileName)) {
                        // When the returned name equals DoodleApplication's no-change marker,
                        // nothing is saved. mEditingImageSpan is cleared in both cases.
                        if (!DoodleApplication.INSTANCE.getSaveFlagNoChange().contentEquals(fileName)) {
                            final String saveUpdatePath = AttachmentUtils.saveImageFile(NoteApp.getInstance(),
                                    new File(fileName));
                            if (!TextUtils.isEmpty(saveUpdatePath)) {
                                // Same deferral as for a new doodle. The span id is copied into a
                                // final local so the queued runnable can capture it.
                                if (TextUtils.isEmpty(mEditor.getText()) && mIsFromRebuild) {
                                    final String editImageFileId = editImageId;
                                    mEditorController.setPendingTaskOnDataLoaded(new Runnable() {

                                        @Override
                                        public void run() {
                                            updateDoodle(saveUpdatePath, editImageFileId);
                                        }
                                    });
                                } else {
                                    updateDoodle(saveUpdatePath, editImageId);
                                }
                            } else {
                                Log.d(TAG, "REQUEST_CODE_DOODLE_EDIT saveUpdatePath is null");
                            }
                        }
                        mEditingImageSpan = null;
                    } else if (mEditingImageSpan != null) {
                        mEditor.deleteImageSpan(mEditingImageSpan, true);
                        mEditingImageSpan = null;
                    }
                    break;
                }
                default:
                    break;
            }
        } else {
            if (requestCode == REQUEST_CODE_SYNC_ACCOUNT) {
                // The field is cleared first so the still-running load task's onResult sees a
                // different mLoadTask and returns without touching the UI.
                mLoadTask = null;// Load task will return after Action Cancel .
                deleteCurrentNote();
            }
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
        if (mFolderId == -2L || mFolderId == -5L) {
            menu.findItem(R.id.move_to).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onNavigationUp() {
        if (mEditor.getShowSoftInputOnFocus()) {
            forceHideSoftInput();
        }
        saveNoteInstantlyIfNeeded();
        if (mFragmentController != null) {
            if (isAdded() && getActivity() instanceof NotesListActivity) {
                ((View) getView().getParent()).setPadding(0, 0, 0, 0);
            }
            mFragmentController.onBackPressed();
        }

    }

    /**
     * When the header controller consumes back, nothing else happens. Otherwise pending saves are
     * flushed and false is returned so the host continues its own back handling.
     */
    public boolean onBackPressed() {
        if (getHeaderController().onBackPressed()) {
            return true;
        } else {
            mIsKillSaveTaskBeforeDestroy = true;
            killSaveTask();
        }

        return false;
    }

    protected void afterDestroy() {
        getHeaderController().dismiss(false);
    }

    protected void initPasswordController() {
        mPasswordController = new PasswordController(this, true);
        mPasswordController.setOnSetPasswordListener(mOnSetPasswordListener);
        mPasswordController.setLockSateListener(mLockStateListener);
    }

    protected void initActionBar() {
        // The header controller inflates the custom action bar. Its drag listener accepts image
        // spans dragged from inside the editor (selecting line -1 on enter) but refuses to drop
        // them here, while an external drop inserts its images at the end of the body.
        View actionBar = getHeaderController().onInflateView(LayoutInflater.from(getContext()), (ViewGroup) getView(),
                null);
        actionBar.setOnDragListener(new BaseDragListener() {

            @Override
            protected boolean handleDragStarted(View v, DragEvent event) {
                if (event.getLocalState() instanceof BaseImageSpan) {
                    return true;
                }
                return mEditor.isValidDragEventData(event);
            }

            @Override
            protected boolean handleDragEntered(View v, DragEvent event) {
                if (event.getLocalState() instanceof BaseImageSpan) {
                    mEditor.selectLineInDragMode(-1);
                    return true;
                }
                return v.onDragEvent(event);
            }

            @Override
            protected boolean handleDragDrop(View v, DragEvent event) {
                if (event.getLocalState() instanceof BaseImageSpan) {
                    return false;
                }
                return insertImageFromDragEvent(event, true);
            }
        });
        getActionBar().setCustomView(actionBar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        Activity activity = getActivity();
        // The action bar gets a placeholder drawable, and the immersion menu is enabled.
        getActionBar().setBackgroundDrawable(
                activity.getResources().getDrawable(R.drawable.v8_placeholder));
        setImmersionMenuEnabled(true);
    }

    protected void initNoteInfoHeader() {
        // The info header view comes from the layout; the header controller is bound to both it
        // and the action bar custom view set in initActionBar.
        mNoteInfoHeader = (INoteInfoHeader) getView().findViewById(R.id.note_info_header);
        mNoteInfoHeader.bindFragment(this);
        getHeaderController().initializeView(getActionBar().getCustomView(), mNoteInfoHeader.getView());
    }

    protected void initNoteTitle(View root) {
        // Semibold typeface and 1.5 line spacing; from API 28 a fixed line height from resources
        // is applied as well.
        mTitleEditor = (EditText) root.findViewById(R.id.note_title);
        mTitleEditor.setTypeface(Typeface.create("mipro-semibold", Typeface.NORMAL));
        mTitleEditor.setLineSpacing(0, 1.5f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int lineHeight = NoteApp.getInstance().getResources().getDimensionPixelSize(R.dimen.edit_title_line_height);
            mTitleEditor.setLineHeight(lineHeight);
        }
        mEditAreaLayout = (LinearLayout) root.findViewById(R.id.ll_note_edit);
        // Both a click and a short tap switch to EDIT_TITLE. The touch listener counts an
        // ACTION_UP within 30 px of the down point on both axes as a tap, and returns false so the
        // EditText still handles the event.
        mTitleEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateActionMode(EditorActionMode.EDIT_TITLE, true);
            }
        });
        mTitleEditor.setOnTouchListener(new View.OnTouchListener() {
            float downX;
            float downY;

            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = motionEvent.getX();
                        downY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(motionEvent.getX() - downX) <= 30 && Math.abs(motionEvent.getY() - downY) <= 30) {
                            updateActionMode(EditorActionMode.EDIT_TITLE, true);
                        }
                        break;
                }
                return false;
            }
        });
        // The hint is set only while the title is empty, and focus is cleared so the title does
        // not grab the keyboard on start.
        if (TextUtils.isEmpty(mTitleEditor.getText().toString())) {
            mTitleEditor.setHint(R.string.edit_note_hint_title);
        }
        mTitleEditor.clearFocus();
    }

    protected void initNoteEditor(View root) {
        mNestedHeaderLayout = (NestedHeaderLayout) root.findViewById(R.id.nested_header_layout);
        mNestedHeaderLayout.setAcceptTriggerRootViewAlpha(true);
        // Touches other than ACTION_CANCEL are mirrored to the animated theme view so its
        // background reacts; the spring-back layout still handles them itself.
        root.findViewById(R.id.sbl_editor).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_CANCEL && mAnimThemeBgView != null) {
                    mAnimThemeBgView.onTouchEvent(event);
                }
                return v.onTouchEvent(event);
            }
        });
        mEditorPanel = (NestedScrollView) root.findViewById(R.id.editor_panel);
        // For an image span dragged within the editor, a point above the editor selects line -1
        // and any other point selects the last line; dropping such spans here is refused so the
        // editor handles them.
        mEditorPanel.setOnDragListener(new BaseDragListener() {

            @Override
            protected boolean handleDragStarted(View v, DragEvent event) {
                if (event.getLocalState() instanceof BaseImageSpan) {
                    return true;
                }
                return mEditor.isValidDragEventData(event);
            }

            @Override
            protected void handleDragLocation(View v, DragEvent event) {
                if (event.getLocalState() instanceof BaseImageSpan) {
                    if (event.getY() < mEditor.getY()) {
                        mEditor.selectLineInDragMode(-1);
                    } else {
                        mEditor.selectLineInDragMode(mEditor.getLineCount() - 1);
                    }
                }
                super.handleDragLocation(v, event);
            }

            @Override
            protected boolean handleDragDrop(View v, DragEvent event) {
                if (event.getLocalState() instanceof BaseImageSpan) {
                    return false;
                }
                return insertImageFromDragEvent(event, true);
            }

            @Override
            protected boolean handleDragEntered(View v, DragEvent event) {
                return true;
            }
        });
        // Consumes a down or up that lies above the editor's bottom edge or outside its horizontal
        // bounds, using global rects shifted into this view's coordinates; only taps in the empty
        // area below the editor reach the click listener. Example: editor bottom 900 and content
        // top 100 give a cut-off of y = 800.
        root.findViewById(R.id.edit_content).setOnTouchListener(new View.OnTouchListener() {
            Rect editorRect = new Rect();
            Rect contentRect = new Rect();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
                    mEditor.getGlobalVisibleRect(editorRect);
                    v.getGlobalVisibleRect(contentRect);
                    // Consume touches that are not below the editor
                    if (event.getY() <= editorRect.bottom - contentRect.top
                            || event.getX() < editorRect.left - contentRect.left
                            || event.getX() > editorRect.right - contentRect.left) {
                        return true;
                    }
                }
                return false;
            }
        });
        // A tap below the text puts the cursor at the end and switches to EDIT.
        root.findViewById(R.id.edit_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setSelection(mEditor.length());
                mEditor.setCursorVisible(true);
                mEditor.requestFocus();
                updateActionMode(EditorActionMode.EDIT, true);
            }
        });

        // The editor is looked up only when a subclass has not already assigned it.
        if (mEditor == null) {
            mEditor = (NoteRichEditor) root.findViewById(R.id.rich_editor);
        }
        mEditor.setScrollView((RichEditScrollView) mEditorPanel);
        mEditor.setEditAreaView(mEditAreaLayout);
        // Minimum height is half the real display height, e.g. 1200 px for a 2400 px display.
        mEditor.setMinimumHeight((int) (DisplayUtils.getRealHeight(getActivity()) * 0.5));
        mEditor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onEditorClick();
            }
        });
        mEditor.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                onEditorLongClick();
                return false;
            }
        });

        // Every change refreshes the count. Changes that really alter the text save the note,
        // update the header in edit modes, and show the mind-note entry hint only while the body
        // is empty, the folder supports it and the note is not read-only.
        mEditor.setExternalTextWatcher(new ExternalTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                getHeaderController().updateTextCount(getContentLength());
            }

            @Override
            public void afterTextActuallyChanged(Editable s) {
                asyncSaveNote();
                boolean isContentEmpty = s.length() == 0;
                if (isInEditAction()) {
                    getHeaderController().updateActionMode(mActionMode, isContentEmpty, false);
                }
                if (isContentEmpty && isFolderSupportMindNote() && !isReadOnlyMode()) {
                    mEditor.setHint(mEditor.createHintEntrySpanText());
                } else if (!"".contentEquals(mEditor.getHint())) {
                    mEditor.setHint("");
                }
            }

            @Override
            public void afterCheckBoxChanged() {
                asyncSaveNote();
            }
        });
        // Forwards the undo manager's can-undo and can-redo state to the header buttons.
        mEditor.getUndoManager_2().setUndoStateChangedListener(new UndoManager.UndoStateChangedListener() {
            @Override
            public void onUndoStateChanged(UndoManager<?> m) {
                getHeaderController().updateUndoState(m.canUndo(), m.canRedo());
            }
        });

        // RichEditorDragListener is built with 0 and linked to this fragment so drags inside the
        // body can call back into it.
        RichEditorDragListener dragListener = new RichEditorDragListener(0);
        dragListener.setEditFragment(this);
        mEditor.setOnDragListener(dragListener);
        View noteLoadContainer = root.findViewById(R.id.loading_container);
        mEditor.setLoadingContainer(noteLoadContainer);

        // Enter on the title moves the cursor to the start of the body, switches to EDIT and
        // consumes the key.
        mTitleEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    mEditor.setSelection(0);
                    mEditor.requestFocus();
                    updateActionMode(EditorActionMode.EDIT, true);
                    return true;
                }
                return false;
            }
        });

        mTitleEditor.addTextChangedListener(mTitleEditorTextWatcher);
        mEditorMaskView = (LinearLayout) root.findViewById(R.id.rich_editor_mask);
        mEditorMaskView.setOnClickListener(this);
        mMindGuideView = (TextView) root.findViewById(R.id.guide_view_hover);

        // The controller links both editors. Once data has loaded, the header is refreshed with
        // the note and the content length, unless the fragment is no longer added.
        mEditorController = new NoteRichEditorController(this, mEditor, mTitleEditor);
        mEditorController.setDataLoadedCallback(new Runnable() {

            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                if (getHeaderController() != null && mWorkingNote != null) {
                    getHeaderController().update(mWorkingNote, getContentLength());
                }
            }
        });
        ((SpringBackLayout) root.findViewById(R.id.sbl_editor))
                .setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        mEditorPanel.invalidate();
                    }
                });
    }

    /**
     * Saved state wins; because of the short-circuit, the intent is handled only when no note
     * could be restored from the bundle.
     */
    public boolean loadNote(Intent intent, Bundle instanceState) {
        return handleInstanceState(instanceState) || handleIntent(intent);
    }

    /**
     * Parse the send intent. Contact data is used first; otherwise the text extra and the
     * stream extra, either an image or a text file, are appended to the note content.
     * A stream Uri without scheme is taken as a file path.
     *
     * @param intent the intent to parse
     * @return note content built from the intent
     */
    private String parseSendIntent(Intent intent) {
        // Contact text, when present, is returned alone and the text and stream extras are
        // ignored.
        String text = Contact.parseContactTextFromIntent(getActivity(), intent);
        if (!TextUtils.isEmpty(text)) {
            return text;
        }

        NoteSchema.SimpleBuilder builder = new NoteSchema.SimpleBuilder(getContext());
        // TEXT
        String rawText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(rawText)) {
            builder.appendText(rawText);
        }
        // STREAM TEXT
        Uri streamUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // Without a stream, the note contains only the text extra, which may itself be empty.
        if (streamUri == null) {
            return builder.toAncient();
        } else if (streamUri.getScheme() == null) {
            // Without scheme, the encoded path is a file path
            streamUri = Uri.fromFile(new File(streamUri.getEncodedPath()));
        }
        // Streams that resolve into this app's own data directories are dropped, and only the text
        // part is kept.
        if (isAppPrivateFileUri(streamUri)) {
            Log.w(TAG, "Ignore stream in app data directory: " + streamUri);
            return builder.toAncient();
        }

        // Image streams are copied into attachments and placed on their own line, after a newline
        // when text came first.
        if (intent.getType().startsWith("image/")) {
            String path = AttachmentUtils.saveImageFile(getActivity(), streamUri);
            if (path != null) {
                if (!builder.isEmpty()) {
                    builder.appendNewLine();
                }
                builder.appendImage(path);
                builder.appendNewLine();
            } else {
                // The failure toast goes through runOnUiThread so it shows on the main thread
                // whichever thread parseWorkingNote runs on.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(NoteApp.getInstance(), R.string.toast_message_add_image_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            // Reads until the buffer is full or the stream ends, since a single read may return
            // fewer bytes than requested. Example: a 500000-byte file caps avail at 300000,
            // exactly 300000 bytes are read, and the rest is ignored. The mismatch is only logged.
            InputStream inputStream = null;
            try {
                inputStream = getActivity().getContentResolver().openInputStream(streamUri);
                int avail = inputStream.available();
                avail = avail > MAX_DETECT_BYTES ? MAX_DETECT_BYTES : avail;
                byte[] buffer = new byte[MAX_DETECT_BYTES];
                int read = 0;
                int count;
                while (read < buffer.length
                        && (count = inputStream.read(buffer, read, buffer.length - read)) != -1) {
                    read += count;
                }
                byte[] bytes = Arrays.copyOf(buffer, read);
                if (read != avail) {
                    Log.w(TAG, "Read bytes is not same as expected, file=" + streamUri + ",read="
                            + read + ",expected=" + avail);
                }
                // ICU's CharsetDetector guesses the encoding from the bytes read, and the decoded
                // string is appended as text.
                CharsetDetector detector = new CharsetDetector();
                detector.setText(bytes);
                builder.appendText(detector.detect().getString());
            } catch (IOException e) {
                Log.e(TAG, "Error in handling the send intent", e);
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        }
        return builder.toAncient();
    }

    private boolean isAppPrivateFileUri(Uri uri) {
        if (!"file".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        String path = uri.getPath();
        if (path == null) {
            return true;
        }
        try {
            String canonical = new File(path).getCanonicalPath();
            List<String> dataDirs = new ArrayList<>();
            dataDirs.add(getActivity().getApplicationInfo().dataDir);
            // From API 24 the device-protected data directory is checked as well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dataDirs.add(getActivity().getApplicationInfo().deviceProtectedDataDir);
            }
            for (String dir : dataDirs) {
                if (dir == null) {
                    continue;
                }
                String base = new File(dir).getCanonicalPath();
                // Appending the separator keeps a sibling such as "<dataDir>2/file" from matching
                // through the plain prefix "<dataDir>".
                if (canonical.equals(base) || canonical.startsWith(base + File.separator)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Restores a note from the bundle along with its saved query; false means the bundle held no
     * note.
     */
    protected boolean handleInstanceState(Bundle savedInstanceState) {
        WorkingNote workingNote = WorkingNote.loadNote(savedInstanceState);
        if (workingNote != null) {
            mSearchText = savedInstanceState.getString(BUNDLE_KEY_USER_QUERY);
            setWorkingNote(workingNote, false);
        } else {
            return false;
        }
        return true;
    }

    /**
     * A null intent counts as success with nothing to load. Otherwise the folder id is read, the
     * current note and query are reset, the editor is hidden until loaded, the intent's theme is
     * applied, and the action picks the load path.
     */
    protected boolean handleIntent(Intent intent) {
        boolean success = false;

        if (intent == null) {
            return true;
        }

        mFolderId = intent.getLongExtra("com.miui.notes.folder_id", 0L);

        // Clear first
        mWorkingNote = null;
        mSearchText = null;
        mEditor.setVisibility(View.INVISIBLE);
        int savedThemeId = intent.getIntExtra("note_theme_id", 0);
        // When a theme resource is missing, the theme cache is cleared and the lookup runs once
        // more; a second failure propagates.
        try {
            updateEditorTheme(ResourceManager.getTheme(savedThemeId), false);
        } catch (Resources.NotFoundException e) {
            // Clear cached themes and try again.
            ResourceManager.clearThemes();
            updateEditorTheme(ResourceManager.getTheme(savedThemeId), false);
        }

        // Cancelling and clearing the old task makes any late result from it get ignored by
        // onResult.
        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
        }

        // This private flag is only ever set to true, so after a call-note intent it stays set for
        // this instance and disables mind notes and the folder row.
        if (!TextUtils.isEmpty(intent.getType())
                && intent.getType().equals("vnd.android.cursor.item/call_note")) {
            mIsFromCallNote = true;
        }

        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            success = handleViewIntent(intent);
        } else if (Intent.ACTION_INSERT_OR_EDIT.equals(action)
                || Intent.ACTION_SEND.equals(action)) {
            FragmentActivity activity = getActivity();
            // With the new permission style, audio edits need the CTA. When it has not been
            // accepted, the dialog is shown and false is returned; accepting continues to
            // recording, and rejecting finishes the activity.
            if (PermissionUtils.supportNewPermissionStyle()) {
                if (Intent.ACTION_INSERT_OR_EDIT.equals(action)) {
                    if ("text/audio".equals(intent.getType())) {
                        if (!PreferenceUtils.isCTAAccepted()) {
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
                            return false;
                        }
                        checkPermissionAndStartRecordFromIntent(intent);
                        success = true;
                    } else {
                        success = handleEditIntent(intent);
                    }
                } else {
                    success = handleSendIntent(intent);
                }
            } else {
                // On the first handling the load waits for the CTA listener. Otherwise a
                // CTAActivity that has not yet shown its dialog shows it and waits, and every
                // other case loads at once.
                if (PreferenceUtils.isFirstHandle()) {
                    handleIntentWithShowCta(intent);
                    success = true;
                } else {
                    if (Intent.ACTION_INSERT_OR_EDIT.equals(action)) {
                        if ("text/audio".equals(intent.getType())) {
                            if (PreferenceUtils.isCTAAccepted() || !(activity instanceof CTAActivity)) {
                                success = handleEditIntent(intent);
                            } else {
                                CTAActivity ctaActivity = (CTAActivity) activity;
                                if (!ctaActivity.isShowedCtaDialog()) {
                                    ctaActivity.showCtaDialog();
                                    handleIntentWithShowCta(intent);
                                    success = true;
                                } else {
                                    success = handleEditIntent(intent);
                                }
                            }
                        } else {
                            success = handleEditIntent(intent);
                        }
                    } else {
                        success = handleSendIntent(intent);
                    }
                }
            }
        } else if (TextUtils.isEmpty(action)) {
            LogUtils.d(TAG, "Restore edit fragment");
        } else {
            Log.w(TAG, "Unknown action: " + action);
        }
        return success;
    }

    /**
     * Reads the private and float-window flags and stores the load as mPendingEditIntentTask.
     * Without "is_pending" it runs right away through CREATE_NEW_NOTE; with it, the load waits for
     * executePendingEditTask.
     */
    protected boolean handleEditIntent(final Intent intent) {
        boolean isPendingFlag = intent.getBooleanExtra("is_pending", false);
        mIsFromPrivate = intent.getBooleanExtra("is_from_private", false);
        mIsFromFloatWindow = intent.getBooleanExtra("is_from_float_window", false);
        if (mIsFromFloatWindow) {
            mNeedDelayShowInput = true;
        }

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                EditNoteLoadTask loadTask = new EditNoteLoadTask(intent);
                mLoadTask = loadTask;
                mLoadTask.commit();

                // For notes other than call notes, the account-selection dialog may open;
                // cancelling it reaches onActivityResult, which deletes the new note.
                if (!loadTask.isCallNote()) {
                    mIsAccountDialogShowing = SelectAccountActivity.showSelectAccountDialogIfNeed(
                            BaseNoteEditFragment.this, REQUEST_CODE_SYNC_ACCOUNT);
                }
            }
        };
        mPendingEditIntentTask = runnable;

        if (!isPendingFlag) {
            mHandler.sendEmptyMessage(CREATE_NEW_NOTE);
        }

        return true;

    }

    /**
     * Requires a positive note id from the intent. It records the private and float-window flags,
     * sends event 4 with the id, starts the view load and enters VIEW without animation.
     */
    protected boolean handleViewIntent(Intent intent) {
        long noteId = getExtraNoteId(intent);

        if (noteId > 0) {
            mIsFromPrivate = intent.getBooleanExtra("is_from_private", false);
            mIsFromFloatWindow = intent.getBooleanExtra("is_from_float_window", false);
            EventController.getInstance().sendEvent(4, noteId);
            mLoadTask = new ViewNoteLoadTask(intent, noteId);
            mLoadTask.commit();
            updateActionMode(EditorActionMode.VIEW, false);
            return true;
        }

        Log.w(TAG, "Miss note id when parse intent");

        return false;
    }

    /**
     * Always succeeds, since SendNoteLoadTask builds a new note from the intent contents.
     */
    protected boolean handleSendIntent(Intent intent) {
        // Intent from external application, just create a new working note and return
        mLoadTask = new SendNoteLoadTask(intent);
        mLoadTask.commit();
        return true;
    }

    /**
     * Ignores intents that arrive while the activity is missing or finishing. A view intent for
     * the note and query already on screen is also ignored, apart from the dialogs and header
     * popups closed above.
     */
    public void onNewIntent(Intent intent) {
        if (getActivity() == null) {
            return;
        }

        if (getActivity().isFinishing()) {
            return;
        }

        hideAllDialogOrPanel();
        boolean isNoteHidden = intent.getBooleanExtra("com.miui.notes.is_hidden", false);
        getHeaderController().dismiss(false);

        if (Intent.ACTION_VIEW.equals(intent.getAction()) && mWorkingNote != null
                && !isNoteHidden) {
            long noteId = getExtraNoteId(intent);
            String userQuery = getExtraUserQuery(intent);
            if (noteId > 0 && noteId == getNoteId()
                    && TextUtils.equals(userQuery, mSearchText)) {
                return;
            }
        }

        // Before switching notes the observer is detached, editor background work is cancelled,
        // the new intent is stored and a pending save is flushed synchronously.
        unregisterObserver();
        if (mEditor != null) {
            mEditor.cancelBackgroundTask();
        }

        getActivity().setIntent(intent);
        saveNoteInstantlyIfNeeded();
        // An animated background fades out over 300 ms; at the end its theme is paused, root child
        // 0 is removed and the theme change is finished. mCurrentTheme is cleared so the next
        // note's theme is fully applied.
        if (mCurrentTheme != null) {
            if (mCurrentTheme instanceof AnimTheme) {
                final AnimTheme lastAnimTheme = (AnimTheme) mCurrentTheme;
                if (mAnimThemeBgView != null) {
                    mThemeBgViewAnimator = mAnimThemeBgView.animate();
                    mThemeBgViewAnimator.alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            lastAnimTheme.pause();
                            ViewGroup rootView = (ViewGroup) getView();
                            if (rootView != null) {
                                rootView.removeViewAt(0);
                            }
                            onAnimThemeBgViewChanged(null);
                            onNoteThemeChangeFinish();
                        }
                    }).setDuration(300).start();
                }
            }
            mCurrentTheme = null;
        }
        handleIntent(intent);
    }

    /**
     * Asks for the audio permission. On acceptance it marks the audio shortcut and, when the extra
     * consent preference is off on a non-global build, shows that consent dialog first; every
     * accept or reject path ends in callbackHandleIntent, so the note is still created.
     */
    private void checkPermissionAndStartRecordFromIntent(final Intent intent) {
        if (!isAdded()) {
            return;
        }

        PermissionUtils.requestOnAudioNote(
                getActivity(), this, new PermissionUtils.ActivityAcceptListener(
                        getActivity()) {
                    @Override
                    public void accept() {
                        mIsFromAudioNoteShortCut = true;

                        if (!(getActivity() == null || getActivity().isFinishing())) {
                            boolean isAllowXiaoAi = PreferenceUtils.getAllowXiaoai(BaseNoteEditFragment.this.getContext());
                            if (!isAllowXiaoAi && !miui.os.Build.IS_GLOBAL_BUILD) {
                                manageDialog(
                                        PermissionUtils.showXiaoaiAcceptDialog(
                                                getActivity(), new PermissionUtils.AcceptListener() {

                                                    @Override
                                                    public void accept() {
                                                        callbackHandleIntent(intent);
                                                    }

                                                    @Override
                                                    public void reject() {
                                                        callbackHandleIntent(intent);
                                                    }
                                                })
                                );
                            } else {
                                callbackHandleIntent(intent);
                            }
                        }
                    }

                    @Override
                    public void reject() {
                        callbackHandleIntent(intent);
                    }

                }
        );
    }

    /**
     * Waits for the CTA decision; accepting and rejecting both continue the load.
     */
    private void handleIntentWithShowCta(final Intent intent) {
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
     * INSERT_OR_EDIT goes to the edit path, and any other action is treated as a send.
     */
    private void callbackHandleIntent(Intent intent) {
        if (Intent.ACTION_INSERT_OR_EDIT.equals(intent.getAction())) {
            handleEditIntent(intent);
        } else {
            handleSendIntent(intent);
        }
    }

    /**
     * From API 30 the window never adjusts for the keyboard. Below that it resizes, except in
     * full-window gesture mode.
     */
    protected void setSoftInputMode(boolean show) {
        int softInputState = show ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        if (getActivity() != null) {
            Window window = getActivity().getWindow();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                window.setSoftInputMode(softInputState | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            } else {
                if (!UIUtils.isInFullWindowGestureMode(getContext())) {
                    window.setSoftInputMode(softInputState | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else {
                    window.setSoftInputMode(softInputState | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                }
            }
        }
    }

    /**
     * Does nothing when the state is unchanged. Read-only mode installs the confirm-on-tap
     * listener, and editable mode removes it.
     */
    protected void setReadonly(boolean readonly) {
        if (readonly == mWorkingNote.getReadonly()) {
            return;
        }
        mWorkingNote.setReadonly(readonly);
        mEditor.setReadOnly(readonly);
        mEditor.setOnClickListener(readonly ? mEditorClickListener : null);
        updateEditInfo(readonly);
    }

    private void updateEditInfo(boolean readOnly) {
    }

    protected abstract int getAutoSaveCommonDuration();

    protected abstract BaseHeaderController getHeaderController();

    protected abstract void hideAllDialogOrPanel();

    /**
     * Readable body characters plus title characters; the title part is skipped when the title
     * view is missing.
     */
    protected int getContentLength() {
        int length = mEditor.getReadableTextCount();
        if (mTitleEditor != null) {
            length += mTitleEditor.getText().length();
        }
        return length;
    }

    /**
     * The dialog is kept in mActiveDialog so onStop can dismiss it.
     */
    protected void confirmEditAnyway(DialogInterface.OnClickListener okListener) {
        mActiveDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.alert_title_edit_anyway)
                .setMessage(R.string.alert_message_edit_anyway)
                .setPositiveButton(R.string.alert_action_edit_anyway, okListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private long getExtraNoteId(Intent intent) {
        long noteId = intent.getLongExtra(Intent.EXTRA_UID, 0);
        if (noteId <= 0) {
            Uri uri = intent.getData();

            if (uri != null && "notes".equals(uri.getAuthority())) {
                try {
                    noteId = ContentUris.parseId(uri);
                } catch (UnsupportedOperationException e) {
                    Log.e(TAG, "Fail to parse note id from uri: " + uri.toString(), e);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Fail to parse note id from uri: " + uri.toString(), e);
                }
            } else {
                Log.e(TAG, "Invalid data uri: " + (uri != null ? uri.toString() : null));
            }
        }
        return noteId;
    }

    /**
     * Search query carried by the intent, or null when absent.
     */
    private String getExtraUserQuery(Intent intent) {
        if (intent.hasExtra("intent_extra_data_key")) {
            return intent.getStringExtra("intent_extra_data_key");
        }
        return null;
    }

    /**
     * Set current working note
     *
     * @param note        working note bind to editor
     * @param shouldFocus transfer focus to editor flag.
     * @see NoteRichEditor
     */
    protected void setWorkingNote(final WorkingNote note, boolean shouldFocus) {
        // Hidden notes get FLAG_SECURE on the window and other notes have it cleared. The note's
        // folder drives the folder row, whose name is looked up asynchronously except for folder
        // -4097, which shows the unclassified label directly.
        mWorkingNote = note;
        mPasswordController.lock();
        mPasswordController.unlock();
        if (isAdded()) {
            if (mWorkingNote.isHidden()) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        // we need to update the info bar according to working note
        mWorkingNote.setOnSettingStatusChangedListener(this);
        registerObserver();
        Theme theme = ResourceManager.getTheme(mWorkingNote.getThemeId());
        mFolderId = mWorkingNote.getFolderId();
        if (isShouldHideDirNameLayout()) {
            mNoteInfoHeader.setFolderGroupVisibility(View.GONE);
        }
        if (mFolderId == -4097L) {
            mNoteInfoHeader.updateFolderName(
                NoteApp.getInstance().getString(R.string.unclassfied_folder_name));
        } else {
            if (mFolderNameGetTask != null && !mFolderNameGetTask.isDisposed()) {
                mFolderNameGetTask.dispose();
                mFolderNameGetTask = null;
            }
            asyncUpdateFolderName();
        }
        // The mind-note entry hint shows only for an empty body in a folder that supports it.
        if (TextUtils.isEmpty(mWorkingNote.getContent()) && isFolderSupportMindNote()) {
            mEditor.setHint(mEditor.createHintEntrySpanText());
        } else {
            mEditor.setHint("");
        }

        // The theme is applied without animation before the content, and updateEditor focuses the
        // body only when shouldFocus is set or the body is empty.
        updateNoteTheme(theme, false);
        updateEditor(shouldFocus);

        // The first-use guide appears once, for an empty mind-note-capable note that was not
        // opened from the audio shortcut. The first post waits for layout so the title height used
        // by prepareMindHintGuideView is measured; the second waits for the guide view itself
        // before the popup anchors to it.
        if (TextUtils.isEmpty(mWorkingNote.getContent()) && isFolderSupportMindNote()
              && !mIsFromAudioNoteShortCut && PreferenceUtils.getFirstEnterNote(getActivity())
              && getView() != null) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (!BaseNoteEditFragment.this.isAdded()) {
                        return;
                    }
                    BaseNoteEditFragment.this.prepareMindHintGuideView(theme);
                    mMindGuideView.setVisibility(View.VISIBLE);
                    mMindGuideView.post(new Runnable() {
                        @Override
                        public void run() {
                            BaseNoteEditFragment.this.showMindHintGuideWindow();
                        }
                    });
                }
            });
        }
    }

    /**
     * Example: 0 and -1 are invalid, while -2 and any positive id pass.
     */
    protected boolean isWorkingNoteIdInvalid(long noteId) {
        // recorder note id -2 is considered valid
        return noteId <= 0 && noteId != -2L;
    }

    /**
     * Read-only mode is tied to folder id -3.
     */
    public boolean isReadOnlyMode() {
        return mFolderId == -3L;
    }

    @Override
    public void onClockAlertChanged(long date, long reminderDate) {
        /**
         * User could set clock to an unsaved note, so before setting the
         * alert clock, we should save the note first
         */
        updateWorkingText();
        if (mWorkingNote.getNoteId() > 0) {
            getHeaderController().updateAlarm(mWorkingNote);

            if (date > 0) {
                // has been clocked
                if (!mWorkingNote.isEmpty()) {
                    scheduleAlert(date, false);
                } else {
                    scheduleAlert(date, true);
                }
            } else if (reminderDate > 0) { // empty note that still needs the alert
                scheduleAlert(reminderDate, true);
            }
        }
        asyncSaveNote();
    }

    @Override
    public void onNoteThemeChanged() {
        if (isDetached()) { // Fragment not attached to activity
            return;
        }
        if (mWorkingNote != null) {
            updateNoteTheme(ResourceManager.getTheme(mWorkingNote.getThemeId()), true);
            asyncSaveNote();
        }
    }

    @Override
    public void onWidgetChanged(int appWidgetType, int widgetId) {
        Context context = NoteApp.getInstance();
        UIUtils.updateWidget(context, widgetId, appWidgetType);
    }

    public int getWidgetId() {
        // Without a note these return INVALID_APPWIDGET_ID and type 0.
        return mWorkingNote != null ? mWorkingNote.getWidgetId() : AppWidgetManager.INVALID_APPWIDGET_ID;
    }

    public int getWidgetType() {
        return mWorkingNote != null ? mWorkingNote.getWidgetType() : 0;
    }

    /**
     * Update current note's theme and views.
     * Theme's change involved three parts
     * <ul>
     *     <li> $Theme, {@link Theme} and its children does most works
     *     <li> $EditorStyle, for padding, margin and text styles
     *     <li> $NoteThemeResCache, cached resources to update views such as tool bar and action bar
     * </ul>
     *
     * @param theme switched Theme instance
     * @param withAnim theme change animation switch
     */
    protected void updateNoteTheme(Theme theme, final boolean withAnim) {
        // The same theme id only ends any change in progress. A new request while mIsChangingTheme
        // is set is dropped, so callers must wait for onNoteThemeChangeFinish.
        if (mCurrentTheme != null && mCurrentTheme.getId() == theme.getId()) {
            onNoteThemeChangeFinish();
            return;
        }

        if (mIsChangingTheme) {
            return;
        }
        mIsChangingTheme = true;
        mEditor.stopMediaPlayerIfNeed();
        // Cancel previous theme loading tasks
        mResLoadDisposables.clear();

        // Three paths. When the editor already shows this theme, it is only recorded. A matching
        // preloaded cache, used only before any theme is current, is applied at once and then
        // released. Otherwise resources load in the background and are applied in onPost.
        if (mEditor.getEditorTheme() != null && theme.getId() == mEditor.getEditorTheme().getId()) {
            mCurrentTheme = theme;
            onNoteThemeChangeFinish();
        } else if (mCurrentTheme == null && ResourceManager.pPreLoadResCache != null
                && ResourceManager.pPreLoadResCache.themeId == theme.getId()) {
            onPostUpdateNoteTheme(theme, ResourceManager.pPreLoadResCache, withAnim);
            ResourceManager.clearPreloadResCache();
        } else {
            final Theme finalTheme = theme;
            new LoadNoteThemeResTask(mResLoadDisposables) {
                @Override
                protected NoteThemeResCache doInBackground() {
                    NoteThemeResCache resCache = null;
                    try {
                        resCache = loadNoteThemeResToCache(finalTheme);
                    } catch (Exception e) {
                        Log.d(TAG, "error in LoadNoteThemeResTask " + e.toString());
                    }
                    return resCache;
                }

                @Override
                protected void onPost(NoteThemeResCache resCache) {
                    onPostUpdateNoteTheme(finalTheme, resCache, withAnim);
                }
            }.execute();
        }
        // In every path the title gets its hint when empty, loses focus, and the body cursor is
        // hidden.
        if (TextUtils.isEmpty(mTitleEditor.getText().toString())) {
            mTitleEditor.setHint(R.string.edit_note_hint_title);
        }
        mTitleEditor.clearFocus();
        mEditor.setCursorVisible(false);
    }

    /**
     * Builds a cache keyed by the theme id holding action bar and toolbar resources; it is called
     * from the theme-loading task and directly in onActivityCreated.
     */
    protected NoteThemeResCache loadNoteThemeResToCache(Theme nextTheme) {
        nextTheme.getEditorStyle(getContext());
        NoteThemeResCache resCache = new NoteThemeResCache(nextTheme.getId());
        resCache.loadActionBarRes(nextTheme, getContext());
        resCache.loadToolBarRes(nextTheme, getContext());
        return resCache;
    }

    /**
     * Applies the theme to the body, window status, header and backgrounds, then records it. A
     * dark status bar is assumed when the theme's status bar style equals 2. The editor theme
     * animates only when withAnim is set and the device is not lite.
     */
    protected void onPostUpdateNoteTheme(Theme nextTheme, NoteThemeResCache resCache,
            boolean withAnim) {
        // Update note content
        mEditor.onThemeChanged(nextTheme);

        mEditorPanel.invalidate();
        mIsForceDark = nextTheme.getStatusBarStyle(getActivity()).mStatusBar == 2;
        updateWindowStatus(mIsForceDark);
        // Update info header
        getHeaderController().updateStyle(nextTheme, resCache);

        if (isLite) {
            updateEditContentBgStyleLite(nextTheme, false);
        } else {
            updateEditContentBgStyle(nextTheme, withAnim);
        }
        if (!withAnim) {
            updateEditorTheme(nextTheme, false);
        } else {
            updateEditorTheme(nextTheme, !isLite);
        }
        if (mCurrentTheme == null || !mCurrentTheme.equals(nextTheme)) {
            mCurrentTheme = nextTheme;
        }
    }

    /**
     * Each branch first restores the window flags captured at creation, so flags never accumulate.
     * Multi-window keeps only stable layout. Dark themes leave out the light status-bar flag, and
     * light themes outside multi-window also use light navigation icons.
     */
    protected void updateWindowStatus(boolean isDark) {
        if (!isAdded()) {
            // Check weather the fragment is attached to its activity
            return;
        }

        boolean isInMultiWindowMode = getActivity().isInMultiWindowMode();
        if (isDark) {
            if (isInMultiWindowMode) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getActivity().getWindow().getAttributes().flags = mWindowInitFlags;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getActivity().getWindow().setNavigationBarColor(Color.TRANSPARENT);
                getActivity().getWindow().getAttributes().flags = mWindowInitFlags;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }

        } else {
            if (isInMultiWindowMode) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getActivity().getWindow().getAttributes().flags = mWindowInitFlags;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                getActivity().getWindow().getAttributes().flags = mWindowInitFlags;
                // On API 29 and up, when the UI helper reports support, the light layout also
                // makes the navigation bar translucent.
                if (UIUtils.isMiuiXIISdkSupported() && Build.VERSION.SDK_INT >= 29) {
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    getActivity().getWindow().setNavigationBarColor(Color.TRANSPARENT);
                } else {
                    getActivity().getWindow().setNavigationBarColor(Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * Returns early when the style's text or hint color resource is 0, which leaves the previous
     * colors in place. The dates used for the style are the note's modified date, or now without a
     * note.
     */
    protected void updateEditorTheme(Theme theme, Boolean animate) {
        if (!isAdded() || getActivity() == null) {
            // Check weather the fragment is attached to its activity
            return;
        }

        Resources res = getActivity().getResources();

        Theme.EditorStyle style = theme.getEditorStyle(getActivity(), mWorkingNote != null ? mWorkingNote.getModifiedDate()
                : System.currentTimeMillis());
        if ((style.mTextColor == 0) || (style.mEditorHintColor == 0)) {
            return;
        }

        Rect padding = new Rect();
        padding.set(theme.getForegroundPadding(getActivity()));
        mEditor.setTextColor(res.getColor(style.mTextColor, null));
        mEditor.setHintTextColor(res.getColor(style.mEditorHintColor, null));
        mTitleEditor.setTextColor(res.getColor(style.mTextColor, null));
        mTitleEditor.setHintTextColor(res.getColor(style.mEditorHintColor, null));
        LinearLayout.LayoutParams titleEditorParams = (LinearLayout.LayoutParams) mTitleEditor.getLayoutParams();
        titleEditorParams.topMargin = theme.getTitleMarginTop(NoteApp.getInstance());
        mTitleEditor.setLayoutParams(titleEditorParams);
        mTitleEditor.setPadding(mTitleEditor.getPaddingLeft(), mTitleEditor.getPaddingTop(), mTitleEditor.getPaddingRight(),
                theme.getTitleMarginBottom(NoteApp.getInstance()));
        // The header inset is the theme's foreground padding with note_editor_padding added on the
        // left and subtracted on the right. Example: 40/40 with a 16 px dimen gives left 56, right
        // 24. With animation the change runs through changePaddingOnThemeChanged; otherwise it
        // applies at once.
        if (animate) {
            Rect editTheme = new Rect(padding);
            editTheme.left = (int) (editTheme.left + getContext().getResources().getDimension(R.dimen.note_editor_padding));
            editTheme.right = (int) (editTheme.right - getContext().getResources().getDimension(R.dimen.note_editor_padding));
            changePaddingOnThemeChanged(style.mForeground, editTheme);
        } else {
            mEditAreaLayout.setBackground(style.mForeground);
            Rect editTheme = new Rect(padding);
            editTheme.left = (int) (editTheme.left + getContext().getResources().getDimension(R.dimen.note_editor_padding));
            editTheme.right = (int) (editTheme.right - getContext().getResources().getDimension(R.dimen.note_editor_padding));
            getHeaderController().updateHeadInfoMargin(editTheme);
        }
        mEditor.setGravity(style.mTextGravity);
        mTitleEditor.setGravity(style.mTextGravity);

        // Cursor color
        int cursorColor = res.getColor(style.mCursorColor);
        int handleColor = res.getColor(style.mHandleColor);
        CompatUtils.invokeCursorColor(mEditor, cursorColor, handleColor);
        CompatUtils.invokeCursorColor(mTitleEditor, cursorColor, handleColor);
        CompatUtils.invokeCursorController(mEditor);
        // Highlight color
        mEditor.setHighlightColor(res.getColor(style.mHighLightColor));
        mEditor.setLinkTextColor(res.getColor(style.mLinkedColor));
    }

    /**
     * The only place mIsChangingTheme is cleared. Each path of a theme switch has to reach it, or
     * later updateNoteTheme calls are ignored.
     */
    protected void onNoteThemeChangeFinish() {
        mIsChangingTheme = false;
    }

    /**
     * Cancels a running padding animation, then animates 0 to 1 with a spring interpolator.
     * Content padding goes from the edit area's current padding to the foreground drawable's own
     * padding, and the header's left and right margins go from their current values to the given
     * rect. The listeners hold the fragment weakly.
     */
    protected void changePaddingOnThemeChanged(Drawable theme, Rect padding) {
        if (mPaddingAnimator != null && mPaddingAnimator.isRunning()) {
            mPaddingAnimator.cancel();
        }
        View mContentView = mEditAreaLayout;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        Rect editContentPaddings = new Rect();
        Rect infoHeadPaddings = new Rect();
        Rect endPadding = new Rect();
        editContentPaddings.left = mContentView.getPaddingLeft();
        editContentPaddings.right = mContentView.getPaddingRight();
        editContentPaddings.top = (int) mContentView.getPaddingTop();
        editContentPaddings.bottom = (int) mContentView.getPaddingBottom();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getHeaderController().getHeadInfo()
                .getLayoutParams();
        infoHeadPaddings.left = layoutParams.leftMargin;
        infoHeadPaddings.right = layoutParams.rightMargin;

        theme.getPadding(endPadding);
        valueAnimator.addUpdateListener(new ContentPaddingAnimatorUpdateListener(this,
                editContentPaddings, endPadding, infoHeadPaddings, padding));
        valueAnimator.addListener(
                new ThemeChangeAnimListener(this, theme));
        valueAnimator.setInterpolator(new EaseManager.SpringInterpolator());
        valueAnimator.start();
        mPaddingAnimator = valueAnimator;
    }

    /**
     * Lite path. An animated theme's background goes on mAnimBackView and the root's is cleared;
     * other themes do the opposite. The theme change is finished right away, even while the
     * padding still animates.
     */
    protected void updateEditContentBgStyleLite(final Theme nextTheme, final boolean withAnim) {
        if (!isAdded()) {
            // Check weather the fragment is attached to its activity
            return;
        }

        Theme.EditorStyle style = nextTheme.getEditorStyle(getActivity());
        Rect infoHeadPadding = new Rect();

        // An AnimTheme puts its background on the AnimView,
        // otherwise the root view's background is used
        if (nextTheme instanceof AnimTheme) {
            mAnimBackView.setBackground(style.mBackground);
            getView().setBackground(null);
        } else {
            mAnimBackView.setBackground(null);
            getView().setBackground(style.mBackground);
        }

        infoHeadPadding.set(nextTheme.getForegroundPadding(getActivity()));
        if (withAnim) {
            Rect editTheme = new Rect(infoHeadPadding);
            editTheme.left = (int) (editTheme.left + getContext().getResources().getDimension(R.dimen.note_editor_padding));
            editTheme.right = (int) (editTheme.right - getContext().getResources().getDimension(R.dimen.note_editor_padding));
            changePaddingOnThemeChanged(style.mForeground, editTheme);
        } else {
            mEditAreaLayout.setBackground(style.mForeground);
            Rect editTheme = new Rect(infoHeadPadding);
            editTheme.left = (int) (editTheme.left + getContext().getResources().getDimension(R.dimen.note_editor_padding));
            editTheme.right = (int) (editTheme.right - getContext().getResources().getDimension(R.dimen.note_editor_padding));
            getHeaderController().updateHeadInfoMargin(editTheme);
        }
        onNoteThemeChangeFinish();
    }

    /**
     * Non-lite path. An animated theme gets its background view inserted into the root, while a
     * static theme sets the root background and fades out any previous animated view.
     */
    protected void updateEditContentBgStyle(final Theme nextTheme, final boolean withAnim) {
        if (!isAdded()) {
            // Check weather te nextTheme is attached to its activity
            return;
        }

        Theme.EditorStyle style = nextTheme.getEditorStyle(getActivity());
        Rect infoHeadPadding = new Rect();
        infoHeadPadding.set(nextTheme.getForegroundPadding(getActivity()));
        if (nextTheme instanceof AnimTheme) {
            final AnimTheme animTheme = (AnimTheme) nextTheme;
            final View backgroundView = animTheme.getBackgroundView(getActivity());
            if (backgroundView != null) {
                final ViewGroup rootView = (ViewGroup) getView();
                final int finalSpringViewIndex;
                long delay = 50;

                // The first theme goes in at index 0 over a solid background color. When an
                // animated view already exists, the new one goes in at index 1 above it with an
                // 800 ms delay, the old theme pauses, and index 0 is removed later; any other case
                // uses index 0 with a 50 ms delay.
                if (mCurrentTheme == null) {
                    finalSpringViewIndex = 0;
                    try {
                        getView().setBackground(
                                new ColorDrawable(getContext().getColor(style.mBlurMixColor3)));
                    } catch (Exception e) {
                        Log.e(TAG, "error in setBackground " + e);
                    }
                } else {
                    if (mCurrentTheme != null && mCurrentTheme instanceof AnimTheme
                            && mAnimThemeBgView != null) {
                        // Keep the previous anim view below until the new one is set
                        finalSpringViewIndex = 1;
                        delay = 800;
                        ((AnimTheme) mCurrentTheme).pause();
                    } else {
                        finalSpringViewIndex = 0;
                    }
                }
                final long finalDelay = delay;
                final int finalAddIndex = finalSpringViewIndex;
                backgroundView.setAlpha(1f);

                animTheme.reload();
                if (rootView != null) {
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            // A cached background view may still be attached from an earlier use,
                            // and addView rejects a child that already has a parent, so it is
                            // detached first.
                            if (backgroundView.getParent() != null) {
                                ViewGroup parent = (ViewGroup) backgroundView.getParent();
                                parent.removeView(backgroundView);
                            }
                            rootView.addView(backgroundView, finalSpringViewIndex,
                                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT));
                            onAnimThemeBgViewChanged(backgroundView);
                            rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    // After the delay the solid background is set and the replaced
                                    // view at index 0 is removed, so the old scene stays visible
                                    // until the new one is in place.
                                    rootView.setBackground(new ColorDrawable(
                                            getContext().getColor(style.mBlurMixColor3)));
                                    // Remove stopped lastTheme after new view fully set.
                                    if (finalAddIndex > 0) {
                                        rootView.removeViewAt(0);
                                    }
                                    onNoteThemeChangeFinish();
                                }
                            }, finalDelay);
                        }
                    });
                }
            }
        } else {
            // If currentTheme instanceof AnimTheme, just remove it
            final ViewGroup rootView = (ViewGroup) getView();
            getView().setBackground(style.mBackground);
            // Only an animated previous theme triggers the 300 ms fade and removal of root child
            // 0. Without an animated view, the change finishes at once.
            if (mAnimThemeBgView != null) {
                if (mCurrentTheme != null && mCurrentTheme instanceof AnimTheme) {
                    final AnimTheme lastTheme = (AnimTheme) mCurrentTheme;
                    mThemeBgViewAnimator = mAnimThemeBgView.animate();
                    mThemeBgViewAnimator.alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            lastTheme.pause();
                            rootView.removeViewAt(0);
                            onAnimThemeBgViewChanged(null);
                            onNoteThemeChangeFinish();
                        }
                    }).setDuration(300).start();
                }
            } else {
                onNoteThemeChangeFinish();
            }
        }
    }

    /**
     * Lite mode never pauses or resumes animated themes, since those themes do not add a
     * background view on that path.
     */
    protected void pauseAnimThemeBg() {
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

    /**
     * Called on every animation frame with the interpolated padding and header margins; it also
     * redraws the editor and clears the title's focus.
     */
    protected void updateContentPadding(Rect padding, Rect infoHeadPadding) {
        mEditAreaLayout.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        mEditor.invalidateDeeply();
        mTitleEditor.clearFocus();
        getHeaderController().updateHeadInfoMargin(infoHeadPadding);
    }

    /**
     * When the animation starts, the new foreground becomes the edit area's background; when it
     * ends or is cancelled, only the flag is cleared.
     */
    protected void onThemeAnimChanged(Drawable foregroundDrawable, boolean isChanging) {
        isChangingTheme = isChanging;
        if (isChangingTheme) {
            mEditAreaLayout.setBackground(foregroundDrawable);
        }
    }

    /**
     * Guide width = text width + 2 × entry radius + start padding + end padding. Example: 100 +
     * 2×20 + 10 + 12 = 162 px. The top margin is the title height, plus one line when the hint
     * wraps to two lines; the start and end margins then add the theme's left foreground padding.
     */
    protected void prepareMindHintGuideView(Theme currentTheme) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(getResources().getDimension(R.dimen.mind_entrance_text_size));
        float hitTextLength = textPaint.measureText(
                getResources().getString(R.string.note_mindnote_entrance_icon_text_newversion));
        int padding = currentTheme != null ? currentTheme.getForegroundPadding(getContext()).left : 0;
        int height = (int) getResources().getDimension(R.dimen.mind_entrance_radius);
        int paddingStart = (int) getResources().getDimension(R.dimen.mind_entrance_padding_start);
        int paddingEnd = (int) getResources().getDimension(R.dimen.mind_entrance_padding_end);
        FrameLayout.LayoutParams guideViewParams = (FrameLayout.LayoutParams) mMindGuideView.getLayoutParams();
        guideViewParams.height = mEditor.getHintEntryHeight();
        guideViewParams.width = (int) hitTextLength + 2 * height + paddingStart + paddingEnd;
        int marginStart =
                mEditor.getHintSpanMarginStartByTheme(currentTheme) + (int) getResources().getDimension(R.dimen.note_editor_padding);
        guideViewParams.setMargins(marginStart,
                mEditor.isHintSpanTwoLines() ? (mTitleEditor.getHeight() + mEditor.getLineHeight()) : mTitleEditor.getHeight(),
                marginStart + (int) hitTextLength, 0);
        guideViewParams.setMarginStart(marginStart + padding);
        guideViewParams.setMarginEnd(marginStart + padding + (int) hitTextLength);
        mMindGuideView.setLayoutParams(guideViewParams);
    }

    /**
     * The first-enter preference is cleared before showing, so the guide appears only once.
     * Dismissing it focuses the body at its end and switches to EDIT without animation.
     */
    protected void showMindHintGuideWindow() {
        if (!isAdded()) {
            return;
        }
        Context context = getActivity();
        final GuidePopupWindow guideWindow = new GuidePopupWindow(context);
        guideWindow.setGuideText(R.string.mind_note_first_enter_guide);
        guideWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.d(TAG, "showMindHintGuideWindow onDismiss");
                mEditor.requestFocus();
                mEditor.setSelection(mEditor.length());
                mEditor.setCursorVisible(true);
                updateActionMode(EditorActionMode.EDIT, false);
                mMindGuideView.setVisibility(View.GONE);
            }
        });
        PreferenceUtils.setFirstEnterNote(context, false);
        guideWindow.setArrowMode(8);
        guideWindow.show(mMindGuideView, 0, 20, false);
        guideWindow.getContentView().clearFocus();
    }

    /**
     * Add listener to get view of $Theme, to support for touching on background.
     *
     * @param backgroundView get instance of AnimationThemeBgView to set listener
     */
    protected void onAnimThemeBgViewChanged(View backgroundView) {
        // Accepts null to forget the view. Any non-null view must be a MamlView, or the cast
        // throws.
        mAnimThemeBgView = (MamlView) backgroundView;
    }

    protected void forceHideSoftInput() {
        mEditorController.hideInputMethod();
    }

    /**
     * Update rich editor content and title to working note.
     */
    protected void updateWorkingText() {
        // A non-empty title is copied. An empty title overwrites the stored one only when the
        // stored one is non-empty. The body is copied from the editor's rich-text data.
        if (mWorkingNote == null) {
            return;
        }

        if (!TextUtils.isEmpty(mTitleEditor.getText().toString())) {
            mWorkingNote.setWorkingTitle(mTitleEditor.getText().toString());
        } else if (TextUtils.isEmpty(mTitleEditor.getText().toString()) && !TextUtils
                .isEmpty(mWorkingNote.getTitle())) {
            mWorkingNote.setWorkingTitle("");
        }

        String string = mEditor.getRichTextData().toString();
        mWorkingNote.setWorkingText(string);

    }

    /**
     * Case-sensitive, non-overlapping search. Example: "abab" with query "ab" marks [0,2) and
     * [2,4). An empty query or an edit mode adds nothing.
     */
    private void appendAndMarkQueryTitle(Editable s, CharSequence query) {
        if (TextUtils.isEmpty(query) || isInEditAction()) {
            return;
        }

        int lastFound = 0;
        final int textLength = s.toString().length();
        final int queryLength = query.length();
        while (lastFound >= 0 && lastFound < textLength) {
            lastFound = s.toString().indexOf(String.valueOf(query), lastFound);
            if (lastFound >= 0) {
                KeywordsSpan span = mEditor.getStyleFactory().createKeywordsSpan();
                s.setSpan(span, lastFound, lastFound + queryLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                lastFound += queryLength;
            }
        }
    }

    /**
     * Both handlers switch to EDIT with animation unless the fragment is detached. The long click
     * returns false so the editor's own long-press handling still runs.
     */
    public void onEditorClick() {
        if (!isAdded()) {
            return;
        }
        updateActionMode(EditorActionMode.EDIT, true);
    }

    public boolean onEditorLongClick() {
        if (!isAdded()) {
            return false;
        }
        updateActionMode(EditorActionMode.EDIT, true);
        return false;
    }

    /**
     * An empty query clears highlights in both editors. Otherwise the query is stored, but
     * highlights are applied only outside edit modes unless forceUpdate is set.
     */
    protected void updateUserQuery(String query, boolean forceUpdate) {
        if (TextUtils.isEmpty(query)) {
            mEditor.setQueryContent(null);
            mEditor.clearQueryInContent();
            clearTitleUserQuery();
        } else {
            mEditor.setQueryContent(query);
            if (!isInEditAction() || forceUpdate) {
                // Only update content out of edit action or when forced.
                mEditor.updateQueryInContent();
                updateTitleUserQuery(mTitleEditor.getText(), query);
            }
        }
    }

    /**
     * Update title's query highlight status, including add HighLightSpan
     * inside title's text query is not empty if there some query text inside
     *
     * @param text  title's content need to high light some text
     * @param query text that need to be highLight
     */
    protected void updateTitleUserQuery(Editable text, CharSequence query) {
        // Case-insensitive, since both strings are lowercased before searching. Example: "Hello
        // hello" with "HEL" highlights [0,3) and [6,9).
        if (TextUtils.isEmpty(query)) {
            clearTitleUserQuery();
            return;
        }

        Editable titleText = mTitleEditor.getText();

        // Remove previous HighLightSpan
        clearTitleHighLightSpan(titleText, 0, mTitleEditor.getText().length());

        int lastIndex = 0;
        final int textLength = text.toString().length();
        final String lowerText = text.toString().toLowerCase();
        final String lowerQuery = String.valueOf(query).toLowerCase();
        final int queryLength = lowerQuery.length();

        while (lastIndex >= 0 && lastIndex < textLength) {
            lastIndex = lowerText.indexOf(lowerQuery, lastIndex);
            if (lastIndex >= 0) {
                HighLightSpan span = new HighLightSpan(mTitleEditor.getContext(),
                        R.style.TextAppearance_HighLight);
                text.setSpan(span, lastIndex, lastIndex + queryLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                lastIndex += queryLength;
            }
        }
    }

    /**
     * Clear user query HighLightSpan inside title
     */
    protected void clearTitleUserQuery() {
        clearTitleHighLightSpan(mTitleEditor.getText(), 0, mTitleEditor.getText().length());
    }

    /**
     * Clear HighLightSpan of title's content.
     *
     * @param text  current title's content
     * @param start start index that need to be clear
     * @param end   end index that need to be clear
     */
    protected void clearTitleHighLightSpan(Editable text, int start, int end) {
        // Removes only spans lying entirely inside [start, end]. Example: with range 0..5, a span
        // over 3..8 is kept.
        HighLightSpan spans[] = text.getSpans(start, end, HighLightSpan.class);
        for (HighLightSpan span : spans) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            if (Math.max(spanStart, spanEnd) <= end && Math.min(spanStart, spanEnd) >= start) {
                text.removeSpan(span);
            }
        }
    }

    /**
     * Looks up the folder name on a new thread and applies it on the main thread if the fragment
     * is still added. Errors are ignored, leaving the previous name; mFolderId is read when the
     * lookup runs.
     */
    protected void asyncUpdateFolderName() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String folderName = FolderStore.getSubject(mFolderId);
                e.onNext(folderName);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mFolderNameGetTask = d;
                    }

                    @Override
                    public void onNext(String folderName) {
                        if (!isAdded()) {
                            return;
                        }
                        if (mNoteInfoHeader != null) {
                            mNoteInfoHeader.updateFolderName(folderName);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Ignored
                    }

                    @Override
                    public void onComplete() {
                        // Ignored
                    }
                }
        );
    }

    public long getNoteId() {
        // Returns the id of a valid note, 0 while a load is pending with no usable note, and -1
        // otherwise.
        return mWorkingNote != null && !mWorkingNote.isInvalid() ? mWorkingNote.getNoteId() :
                (mLoadTask != null ? 0 : -1);
    }

    /**
     * Check working note empty status, consider deleted, null, invalid as empty.
     *
     * @return (1) be empty, title and content are both empty, (2) null or deleted, invalid.
     */
    protected boolean isWorkingNoteEmpty() {
        // && binds tighter than ||, so a note counts as empty when it is null, has an invalid id,
        // or has both an empty body and an empty title.
        return mWorkingNote == null || isWorkingNoteIdInvalid(mWorkingNote.getNoteId())
                || TextUtils.isEmpty(mWorkingNote.getContent())
                && TextUtils.isEmpty(mWorkingNote.getTitle());
    }

    @Override
    public boolean isNoteHidden() {
        return mWorkingNote == null ? false : mWorkingNote.isHidden();
    }

    /**
     * Each pair of old and new modes runs one transition method; pairs without one are logged, yet
     * the new mode is still stored. Entering EDIT from no mode marks the content as empty for the
     * header.
     */
    public void updateActionMode(EditorActionMode newActionMode, final boolean withAnim) {
        int statusChanged = 0;
        if (newActionMode == EditorActionMode.EDIT) {
            StatHelper.trackEvent("func", "editor_edit_mode");
            if (mActionMode == null) {
                homeToEdit();
                statusChanged = 1;
            } else if (mActionMode == EditorActionMode.VIEW) {
                viewToEdit();
                statusChanged = 0;
            } else if (mActionMode == EditorActionMode.EDIT_TITLE) {
                titleToEdit();
                statusChanged = 0;
            } else {
                Log.e(TAG,
                     "ActionMode switch error!,from " + mActionMode.name() + " to " + newActionMode
                             .name());
                statusChanged = 0;
            }
        } else if (newActionMode == EditorActionMode.VIEW) {
            StatHelper.trackEvent("func", "editor_view_mode");
            if (mActionMode == null) {
                homeToView();
            } else if (mActionMode == EditorActionMode.EDIT) {
                editToView();
            } else if (mActionMode == EditorActionMode.EDIT_RECODE) {
                recordToView();
            } else if (mActionMode == EditorActionMode.EDIT_TITLE) {
                titleToView();
            } else {
                Log.e(TAG,
                     "ActionMode switch error!,from " + mActionMode.name() + " to " + newActionMode
                             .name());
            }
        } else if (newActionMode == EditorActionMode.EDIT_RECODE) {
            StatHelper.trackEvent("func", "editor_edit_mode");
            // Without the audio permission, recording falls back to EDIT through homeToEdit,
            // whatever the current mode.
            if (PermissionUtils.isPermissionNotGranted(getContext(), Manifest.permission.RECORD_AUDIO)) {
                // record permission has declined
                newActionMode = EditorActionMode.EDIT;
                homeToEdit();
            } else {
                if (mActionMode == null) {
                    homeToRecord();
                } else if (mActionMode == EditorActionMode.VIEW) {
                    viewToRecord();
                } else if (mActionMode == EditorActionMode.EDIT) {
                    editToRecord();
                } else {
                    Log.e(TAG, "ActionMode switch error!,from " + mActionMode.name() + " to "
                            + newActionMode.name());
                }
            }
        } else if (newActionMode == EditorActionMode.EDIT_TITLE) {
            if (mActionMode == EditorActionMode.VIEW) {
                viewToTitle();
            } else if (mActionMode == EditorActionMode.EDIT) {
                editToTitle(true);
            } else if (mActionMode != null) {
                Log.e(TAG, "ActionMode switch error!,from " + mActionMode.name() + " to "
                        + newActionMode.name());
            } else {
                Log.e(TAG, "ActionMode switch error!,mActionMode is null ");
            }
        }
        // The header gets the resolved mode, and mActionMode is updated last so every transition
        // method above still saw the previous mode.
        boolean isContentEmpty = statusChanged == 1 || mEditor.getText().length() == 0 && mTitleEditor.getText().length() == 0;
        getHeaderController().updateActionMode(newActionMode, isContentEmpty, withAnim);
        mActionMode = newActionMode;
    }

    /**
     * All three editing modes count; VIEW and no mode do not.
     */
    protected boolean isInEditAction() {
        return mActionMode == EditorActionMode.EDIT || mActionMode == EditorActionMode.EDIT_TITLE
                || mActionMode == EditorActionMode.EDIT_RECODE;
    }

    /**
     * Viewing re-applies the search highlight by force, while editing the title or body removes
     * it.
     */
    protected void onViewMode() {
        updateUserQuery(mSearchText, true);
    }

    protected void onEditMode() {
        clearTitleUserQuery();
        mEditor.clearQueryInContent();
    }

    protected void onTitleMode() {
        clearTitleUserQuery();
        mEditor.clearQueryInContent();
    }

    protected void editToView() {
        editToView(true);
    }

    /**
     * Leaving the body hides the cursor, selection, insertion handle and input method, then
     * re-highlights the query.
     */
    protected void editToView(boolean needClearSelection) {
        mEditor.setCursorVisible(false);
        mEditor.removeSelection();
        mEditor.hideInsertionPointCursorController();
        mEditorController.hideInputMethod();
        onViewMode();
    }

    protected void homeToView() {
        mEditor.setCursorVisible(false);
        mEditorController.hideInputMethod();
        onViewMode();
    }

    /**
     * Leaving recording also hides and empties the mask view.
     */
    protected void recordToView() {
        mEditorMaskView.setVisibility(View.GONE);
        mEditorMaskView.removeAllViews();
        mEditorController.hideInputMethod();

        mEditor.setCursorVisible(false);
        mEditor.removeSelection();
        onViewMode();
    }

    protected void titleToView() {
        mTitleEditor.setCursorVisible(false);
        mTitleEditor.clearFocus();
        onViewMode();
    }

    /**
     * Re-entering the body restores the cached cursor position, then stops caching.
     */
    protected void viewToEdit() {
        mEditor.setCursorVisible(true);
        mEditor.requestFocus();
        mEditor.setSelection(mEditor.getCacheSelectionStart());
        mEditor.cacheSelection(false);
        onEditMode();
    }

    protected void homeToEdit() {
        mEditor.setCursorVisible(true);
        onEditMode();
    }

    protected void titleToEdit() {
        mTitleEditor.setCursorVisible(false);
        mTitleEditor.clearFocus();
        mEditor.setCursorVisible(true);
        onEditMode();
    }

    protected void editToTitle(boolean withAnim) {
        mTitleEditor.setCursorVisible(true);
        mEditor.setCursorVisible(false);
        onTitleMode();
    }

    protected void viewToTitle() {
        mTitleEditor.setCursorVisible(true);
        onTitleMode();
    }

    /**
     * Recording shows the mask and places the cursor at the cached position, or at the end when
     * nothing is cached (-1), or at 0 for an empty body.
     */
    protected void viewToRecord() {
        Log.d(TAG, "viewToRecord");
        mEditorMaskView.setVisibility(View.VISIBLE);
        Editable editable = mEditor.getText();
        if (TextUtils.isEmpty(editable)) {
            mEditor.setSelection(0);
        } else {
            int cacheSelectionStart = mEditor.getCacheSelectionStart();
            if (cacheSelectionStart == -1) {
                mEditor.setSelection(editable.length());
            } else {
                mEditor.setSelection(cacheSelectionStart);
            }
        }
        mEditorController.hideInputMethod();
        onEditMode();
    }

    /**
     * Already in an edit mode, so no query clearing is needed; only the mask shows and the
     * keyboard hides.
     */
    protected void editToRecord() {
        Log.d(TAG, "editToRecord");
        mEditorMaskView.setVisibility(View.VISIBLE);
        mEditorController.hideInputMethod();
    }

    protected void homeToRecord() {
        Log.d(TAG, "homeToRecord");
        mEditorMaskView.setVisibility(View.VISIBLE);
        mEditorController.hideInputMethod();
        onEditMode();
    }

    /**
     * Mind-note hints are off in folders -2 and -5 and for call notes.
     */
    protected boolean isFolderSupportMindNote() {
        return mFolderId != -2L && mFolderId != -5L
            && (!mIsFromCallNote);
    }

    /**
     * The folder row is hidden for these folder ids and for call notes.
     */
    protected boolean isShouldHideDirNameLayout() {
        return mFolderId == -4L
            || mFolderId == -1L
            || mFolderId == -5L
            || mFolderId == -2L
            || mFolderId == -3L
            || mIsFromCallNote;
    }

    /**
     * Pushes the note's id, folder, private flag and font size into the editor. The title watcher
     * is detached while the title is set so loading does not trigger cleanup or a save; a null
     * title leaves the field unchanged.
     */
    protected void updateEditor(boolean shouldFocus) {
        mEditor.setDataId(mWorkingNote.getNoteId());
        mEditor.setFolderId(mWorkingNote.getFolderId());
        mEditor.setIsPrivate(mIsFromPrivate);
        mEditor.updateFontSizeId(PreferenceUtils.getFontSize(
                getActivity(),
                1));

        mTitleEditor.removeTextChangedListener(mTitleEditorTextWatcher);
        if (!TextUtils.isEmpty(mWorkingNote.getTitle())) {
            mTitleEditor.setText(mWorkingNote.getTitle());
        } else if (mWorkingNote.getTitle() != null && mWorkingNote.getTitle()
                .equals("")) {
            mTitleEditor.setText("");
        }
        mTitleEditor.addTextChangedListener(mTitleEditorTextWatcher);
        if (mTitleEditor.getText() != null && !TextUtils.isEmpty(
                mTitleEditor.getText().toString())) {
            mEditor.setTitle(mTitleEditor.getText().toString());
        } else if (TextUtils.isEmpty(mTitleEditor.getText().toString())) {
            mEditor.setTitle("");
        }
        // Content is loaded with the current query. A body with unknown tags becomes read-only.
        String richText = mWorkingNote.getContent();
        mEditor.updateContent(richText, mSearchText);
        setReadonly(mEditor.hasUnknownTag());

        // The cursor goes to the end when this is not the first handling and focus is requested or
        // the body is empty; otherwise the cursor and keyboard stay hidden.
        if (!PreferenceUtils.isFirstHandle() && (shouldFocus || TextUtils.isEmpty(richText))) {
            // focus the editor
            mEditor.setSelection(mEditor.length());
            mEditor.setCursorVisible(true);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    boolean accountDialogShowing = mIsAccountDialogShowing;
                }

            });
        } else {
            mEditor.setCursorVisible(false);
            mEditorController.hideInputMethod();
        }

        // With a search query, after 150 ms the focused rect is shifted down by the content's
        // bottom padding plus 20 dp and scrolled into view.
        if (!TextUtils.isEmpty(mSearchText)) {
            mEditorPanel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Rect tModifyRect = new Rect();
                    mEditor.getFocusedRect(tModifyRect);
                    int offset = getView().findViewById(R.id.edit_content).getPaddingBottom()
                            + UIUtils.dip2px(NoteApp.getInstance(), 20);
                    tModifyRect.top += offset;
                    tModifyRect.bottom += offset;
                    mEditorPanel.requestChildRectangleOnScreen(mEditAreaLayout, tModifyRect, true);
                }
            }, 150);
        }
    }

    /**
     * Deletes the database row only when the note exists there; an id of 0 is only logged. The
     * note is then marked deleted and invalid, so getNoteId no longer returns its id.
     */
    protected void deleteCurrentNote() {
        if (mWorkingNote == null) {
            Log.e(TAG, "deleteCurrentNote: mWorkingNote is null");
            return;
        }
        if (mWorkingNote.existInDatabase()) {
            HashSet<Long> ids = new HashSet<Long>();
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
     * Only a non-empty note with a positive id takes the date; otherwise the alert date is reset
     * to 0 and an error toast shown.
     */
    protected void setAlertTime(Long date) {
        if (!isAdded()) {
            return;
        }
        if (!mWorkingNote.isEmpty() && (mWorkingNote.getNoteId()) > 0) {
            mWorkingNote.setAlertDate(date);
            Toast.makeText(getContext(),
                    R.string.date_time_picker_has_set_alarm, Toast.LENGTH_SHORT).show();
        } else {
            mWorkingNote.setAlertDate(0);
            Toast.makeText(NoteApp.getInstance(), R.string.error_note_empty_for_clock, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refresh note alarm time
     */
    public void refreshAlertTime() {
        // Notes that have not been saved yet keep the header's alarm unchanged.
        if (mWorkingNote != null && (mWorkingNote.getNoteId()) > 0) {
            getHeaderController().updateAlarm(mWorkingNote);
        }
    }

    /**
     * The local folder id changes at once, while the database move runs in EditFragNoteMoveTask.
     */
    protected void moveCheckedItems(long desFolderId, long[] ids, String desFolderName) {
        if (mWorkingNote != null) {
            mFolderId = desFolderId;
            mWorkingNote.setFolderId(desFolderId);
            new EditFragNoteMoveTask(BaseNoteEditFragment.this,
                    ids,
                    desFolderId,
                    desFolderName).execute();
        }
    }

    /**
     * Refused at 20000 or more body characters. A read-only note asks first; after confirmation it
     * retries, and this time the note is editable.
     */
    protected void setCheckbox() {
        if (mEditor.getText().length() >= 20000) {
            Toast.makeText(NoteApp.getInstance(),
                R.string.toast_reach_text_limit_checkbox,
                Toast.LENGTH_SHORT).show();
            return;
        }
        if (mWorkingNote.getReadonly()) {
            confirmEditAnyway(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    setReadonly(false);
                    setCheckbox();
                }
            });
        } else {
            mEditor.setCheckbox();
        }
    }

    /**
     * The keyboard is hidden before inserting; once the editor finishes, the rich text is rebuilt
     * and a save scheduled.
     */
    public void insertImages(Uri... uris) {
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                mEditor.createNewRichTextData();
                asyncSaveNote();
            }
        };

        forceHideSoftInput();
        mEditor.insertImages(callback, uris);
    }

    /**
     * Inserts a new doodle image by file name, rebuilds the rich text, saves and stops selection
     * caching.
     */
    private void insertDoodle(String filePath) {
        mEditor.insertDoodleByName(filePath, null);
        mEditor.createNewRichTextData();
        asyncSaveNote();

        mEditor.cacheSelection(false);

    }

    private void updateDoodle(String editedFile, String editImageId) {
        // After a rebuild the edited span reference is lost, so it is found again by matching the
        // source file id; the first match wins.
        if (mEditingImageSpan == null && !TextUtils.isEmpty(editImageId)) {
            for (NormalImageSpan span : mEditor.getText()
                .getSpans(0, mEditor.getText().length(), NormalImageSpan.class)) {
                if (span.getSrcFileId().equals(editImageId)) {
                    mEditingImageSpan = span;
                    Log.d(TAG, "restore mEditingImageSpan");
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(editedFile)) {
            mEditor.insertDoodleByName(editedFile, mEditingImageSpan);
        }

        mEditingImageSpan = null;
        mEditor.createNewRichTextData();
        asyncSaveNote();

        mEditor.cacheSelection(false);
    }

    /**
     * Check the image uri validity then insert it into the document
     *
     * @param moveToEnd is move to the end of editor text content
     * @return insert result
     */
    public boolean insertImageFromDragEvent(DragEvent dragEvent, boolean moveToEnd) {

        // Accepts only drags whose clip data describes an image type and has at least one item.
        if (dragEvent.getClipData() == null) {
            return false;
        }
        if (dragEvent.getClipData().getDescription() == null) {
            return false;
        }
        String[] supportedMimeTypes =
                dragEvent.getClipData().getDescription().filterMimeTypes("image/*");
        if (supportedMimeTypes == null ||
                supportedMimeTypes.length <= 0) {
            return false;
        }

        if (dragEvent.getClipData().getItemCount() <= 0) {
            return false;
        }

        List<Uri> imageUriList = new ArrayList<>();
        // Drag-and-drop permissions are required when the first item is a content Uri; only that
        // first item's scheme is checked.
        DragAndDropPermissionsCompat permissions = ActivityCompat.requestDragAndDropPermissions(getActivity(),
                dragEvent);
        if ("content".equals(dragEvent.getClipData().getItemAt(0).getUri().getScheme())) {
            Log.d(TAG, "Requesting permissions.");
            if (permissions == null) {
                Log.d(TAG, "Drop permission request failed.");
                return false;
            }
        }

        // Each Uri is granted read access for this package; Uris whose grant throws are skipped.
        // True is returned even if every grant failed.
        for (int i = 0; i < dragEvent.getClipData().getItemCount(); i++) {
            Uri uri = dragEvent.getClipData().getItemAt(i).getUri();
            try {
                getContext().grantUriPermission(getContext().getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUriList.add(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (moveToEnd && mEditor.getText() != null) {
            mEditor.setSelection(mEditor.getText().length());
        }
        Uri[] imageUri = new Uri[imageUriList.size()];
        imageUriList.toArray(imageUri);
        insertImages(imageUri);
        if (permissions != null) {
            permissions.release();
        }
        return true;
    }

    /**
     * Annotate the image of the given span.
     *
     * @param span image span represents for user click/long press operation
     */
    public abstract void annotateImage(BaseImageSpan span);

    /**
     * Open the image or video of the given span.
     *
     * @param span image span represents for user click operation
     */
    protected void viewImage(BaseImageSpan span) {
        // A present image is resolved to its data row by note id, and failing that by note id plus
        // one, then opened in an external viewer; otherwise a toast is shown. A missed span opens
        // its video by file id when it holds a video element.
        if (!isAdded()) {
            return;
        }
        if (!span.isMissed()) {
            Pair<Long, String> result = AttachmentUtils
                    .getDataIdAndMimeTypeByAttachmentName(getContext(),
                            mWorkingNote.getNoteId(),
                            span.getSrcFileId());
            if (result == null) {
                result = AttachmentUtils.getDataIdAndMimeTypeByAttachmentName(
                        getContext(), mWorkingNote.getNoteId()
                                + 1, span.getSrcFileId());
            }
            if (result != null) {
                Uri uri = ContentUris.withAppendedId(Notes.Data.MEDIA_URI, result.first);
                ExternalAppUtils.viewImage(getContext(), uri, result.second);
            } else {
                //Just show a toast tips make image missed.
                mEditor.makeTextToToast(NoteApp.getInstance(),
                        R.string.toast_pic_is_not_really, Toast.LENGTH_SHORT);
            }
        } else {
            HtmlParser.GeneralElement element = span.getElement();
            if (element instanceof HtmlParser.VideoElement) {
                ExternalAppUtils
                        .viewVideo(getContext(), ((HtmlParser.VideoElement) element).getFileId());
            }
        }
    }

    /**
     * Caches the cursor, remembers the span for the REQUEST_CODE_DOODLE_EDIT result, hides the
     * keyboard and tells the doodle activity whether the note is hidden.
     */
    protected void editImage(BaseImageSpan span) {
        if (!isAdded()) {
            return;
        }
        if (span instanceof NormalImageSpan) {
            mEditor.cacheSelection(true);
            DoodleParams params = createEditImageParams(span);
            if (params != null) {
                Intent intent = new Intent(getContext(), DoodleActivity.class);
                intent.putExtra("key_doodle_params", params);
                mEditingImageSpan = (NormalImageSpan) span;
                mEditorController.hideInputMethod();
                intent.putExtra("extra_key_is_hidden", mWorkingNote.isHidden());
                startActivityForResult(intent, REQUEST_CODE_DOODLE_EDIT);
            }
        }
    }

    /**
     * Missed images yield null, so editImage opens nothing. The save path is the span's source
     * file id.
     */
    public DoodleParams createEditImageParams(BaseImageSpan span) {
        if (!isAdded()) {
            return null;
        }
        if (!span.isMissed()) {
            StatHelper.trackEvent("doodle", "doodle_create_from_shortcut");
            DoodleParams params = new DoodleParams();
            params.setFullScreen(false);
            params.setImagePath(AttachmentUtils.getAttachmentPath(getContext(), span.getSrcFileId()));
            params.setSavePath(span.getSrcFileId());
            return params;
        } else {
            return null;
        }
    }

    /**
     * Drops focus before toggling the large display, then rebuilds the rich text and saves.
     */
    protected void toggleImageShowBig(BaseImageSpan span) {
        if (span instanceof NormalImageSpan) {
            mEditor.clearFocus();
            ((NormalImageSpan) span).toggleShowBig();
            mEditor.createNewRichTextData();
            asyncSaveNote();
        }
    }

    /**
     * guessUrl adds a scheme when the stored link lacks one.
     */
    protected void viewLinkByBrowser(LinkCardSpan span) {
        if (!isAdded()) {
            return;
        }
        Uri uri = Uri.parse(URLUtil.guessUrl(span.getLink()));
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        getActivity().startActivity(it);
    }

    protected void sendToDesktop() {
        // Refuses while a send is running, and also when the note is empty or its id is negative.
        if (mIsSendingToDesktop == true) {
            Log.w(TAG, "is sending to desktop");
            return;
        }
        updateWorkingText();

        if (isWorkingNoteEmpty()) {
            Log.w(TAG, "Send to desktop error");
            Toast.makeText(NoteApp.getInstance(), R.string.error_note_empty_for_send_to_desktop,
                    Toast.LENGTH_SHORT).show();
        } else if (mWorkingNote.getNoteId() < 0) {
            Toast.makeText(NoteApp.getInstance(), R.string.toast_pic_is_not_really,
                    Toast.LENGTH_SHORT).show();
        } else {
            int appWidgetIdOfNoteId = AppWidgetManager.INVALID_APPWIDGET_ID;

            // The widget id and type stored for the note are pulled from the database first, so
            // the check below uses current values.
            int data[] = DataUtils.getWidgetInfoByNote(getActivity(), mWorkingNote.getNoteId());
            if (data != null) {
                int widgetId = data[0];
                int widgetType = data[1];

                if (mWorkingNote.getWidgetId() != widgetId) {
                    mWorkingNote.applyWidgetId(widgetId);
                }
                if (mWorkingNote.getWidgetType() != widgetType) {
                    mWorkingNote.applyWidgetType(widgetType);
                }
            }

            AppWidgetManager widgetManager = AppWidgetManager.getInstance(getActivity());

            AppWidgetProviderInfo appWidgetInfo = widgetManager
                    .getAppWidgetInfo(mWorkingNote.getWidgetId());
            // A note already bound to an existing widget gets a toast instead of the size dialog.
            if (mWorkingNote.getWidgetId() != appWidgetIdOfNoteId && appWidgetInfo != null) {
                Toast.makeText(NoteApp.getInstance(), R.string.error_widget_exist_for_send_to_desktop,
                        Toast.LENGTH_SHORT).show();
            } else {
                mIsSendingToDesktop = true;
                // Whether sized widget labels are supported is checked in the background before
                // the dialog builds its three items.
                new BooleanAsyncTask() {
                    @Override
                    protected Boolean doInBackground() {
                        return UIUtils.isMiuiWidgetSupported(getContext());
                    }

                    @Override
                    protected void onPost(Boolean result) {
                        String[] items;
                        boolean isSupport = result;
                        if (isSupport) {
                            items = new String[] {
                                    getResources().getString(R.string.widget_size_item_2x2, 2, 2),
                                    getResources().getString(R.string.widget_size_item_4x2, 4, 2),
                                    getResources().getString(R.string.widget_size_item_4x4, 4, 4) };
                        } else {
                            items = new String[] {
                                    getResources().getString(R.string.widget_size_item_small),
                                    getResources().getString(R.string.widget_size_item_medium),
                                    getResources().getString(R.string.widget_size_item_big) };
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

                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            private Long lastClickTime = null;

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A tap within 400 ms of the previous one is ignored. The
                                // timestamp still advances, so a chain of rapid taps keeps being
                                // ignored.
                                if (lastClickTime != null
                                        && (System.currentTimeMillis() - lastClickTime) <= 400) {
                                    lastClickTime = System.currentTimeMillis();
                                    return;
                                }
                                lastClickTime = System.currentTimeMillis();
                                mIsSendingToDesktop = true;
                                Class<?> widgetcls = null;
                                // Item 0, 1 or 2 selects the 2x2, 4x2 or 4x4 provider. The request
                                // is broadcast with the note id and the provider component, and
                                // the flag stays set until applyWidgetResult.
                                switch (which) {
                                case 0:
                                    widgetcls = NoteWidgetProvider_2x2.class;
                                    break;
                                case 1:
                                    widgetcls = NoteWidgetProvider_4x2.class;
                                    break;
                                case 2:
                                    widgetcls = NoteWidgetProvider_4x4.class;
                                    break;
                                }

                                Intent intent = new Intent();
                                intent.putExtra(Intent.EXTRA_UID, mWorkingNote.getNoteId()); // uid
                                intent.putExtra("miui.intent.extra.result_receiver_component_name",
                                        new ComponentName(getActivity(), widgetcls));
                                intent.putExtra("miui.intent.extra.provider_component_name",
                                        new ComponentName(getActivity(), widgetcls));
                                intent.setAction("com.miui.home.launcher.action.INSTALL_WIDGET");
                                CompatUtils.sendImplicitBroadcast(getActivity(), intent);
                                int contentLength = !TextUtils.isEmpty(mWorkingNote.getContent()) ?
                                        mWorkingNote.getContent().length() : -1;
                                miuix.util.Log.getFullLogger(getContext()).info(TAG, "send broadcast to desktop success,id:" + mWorkingNote.getNoteId() + " content length:" + contentLength);
                            }
                        });
                        builder.setNeutralButton(getResources().getString(android.R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mIsSendingToDesktop = false;
                                    }
                                });
                        builder.show();
                    }
                }.execute();
            }
        }
    }

    /**
     * Clears the send flag. For the same note it applies a changed widget id and type, and
     * confirms with a toast when the new id is positive.
     */
    private void applyWidgetResult(long noteId, int data[]) {
        mIsSendingToDesktop = false;
        if (mWorkingNote != null && mWorkingNote.getNoteId() == noteId && data != null) {
            int widgetId = data[0];
            int widgetType = data[1];

            if (mWorkingNote.getWidgetId() != widgetId) {
                mWorkingNote.applyWidgetId(widgetId);
                mWorkingNote.applyWidgetType(widgetType);
                if (widgetId > 0) {
                    Toast.makeText(NoteApp.getInstance(), R.string.info_note_enter_desktop,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * No note means no password.
     */
    private boolean shouldConfirmPassword() {
        if (mWorkingNote == null) {
            return false;
        }
        return mWorkingNote.isHidden() && !isFromPrivate();
    }

    protected boolean isFromPrivate() {
        return mIsFromPrivate;
    }

    /**
     * Ask for a password; the note is hidden once it is set.
     */
    protected void tryHideNote() {
        // Empty notes cannot be hidden. Otherwise a password is requested under code 5102, and
        // mOnSetPasswordListener calls hideNote on success.
        if (isWorkingNoteEmpty()) {
            Toast.makeText(NoteApp.getInstance(), R.string.error_hide_empty_note,
                    Toast.LENGTH_SHORT).show();
        } else {
            mPasswordController.setPassword(5102);
        }
    }

    /**
     * Moves the note to folder -4, hides the folder row, marks the window secure and saves.
     */
    protected void hideNote() {
        mWorkingNote.setFolderId(-4L);
        mNoteInfoHeader.setFolderGroupVisibility(View.GONE);
        getHeaderController().updateNoteHiddenState(mWorkingNote);
        mNestedHeaderLayout.setAutoTriggerOpen(true);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_hidden_edit, Toast.LENGTH_SHORT).show();
        asyncSaveNote();
    }

    /**
     * Moves the note back to folder 0, shows the folder row as unclassified, clears the secure
     * flag and saves.
     */
    protected void unhideNote() {
        mWorkingNote.setFolderId(0L);
        mFolderId = 0L;
        mNoteInfoHeader.setFolderGroupVisibility(View.VISIBLE);
        getHeaderController().updateNoteHiddenState(mWorkingNote);
        mNestedHeaderLayout.setAutoTriggerOpen(true);
        mNoteInfoHeader.updateFolderName(NoteApp.getInstance()
                .getString(R.string.unclassfied_folder_name));
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_unhidden, Toast.LENGTH_SHORT).show();
        asyncSaveNote();
    }

    /**
     * Turns a pending delayed save into an immediate message; with nothing pending it does
     * nothing.
     */
    public void asyncSaveNoteInstantlyIfNeeded() {
        if (mWorkingNote == null) {
            return;
        }
        if (mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(SYNC_SAVE_NOTE);
            mHandler.sendEmptyMessage(SYNC_SAVE_NOTE);
        }
    }

    /**
     * Runs a pending save synchronously on the calling thread and cancels the delayed message.
     */
    public void saveNoteInstantlyIfNeeded() {
        if (mWorkingNote == null) {
            return;
        }
        if (mHandler.hasMessages(SYNC_SAVE_NOTE)) {
            mHandler.removeMessages(SYNC_SAVE_NOTE);
            saveNote(true);
        }
    }

    /**
     * Post a delayed message to save the current note.
     */
    public void asyncSaveNote() {
        // The working text is always refreshed, but a save is scheduled only when none is pending
        // and the note is non-empty. Later edits do not push the timer back: with a 3000 ms delay,
        // edits at 0, 1000 and 2000 ms give one save at 3000 ms, which reads the latest text.
        if (!isAdded()) {
            return;
        }
        if (mWorkingNote == null) {
            return;
        }
        updateWorkingText();
        if (mHandler.hasMessages(SYNC_SAVE_NOTE) || mWorkingNote.isEmpty()) {
            return;
        }
        if (!DualScreenManager.getInstance().isPcActivityLiving()) {
            mHandler.sendEmptyMessageDelayed(SYNC_SAVE_NOTE, getAutoSaveCommonDuration());
        } else {
            mHandler.sendEmptyMessageDelayed(SYNC_SAVE_NOTE, FIX_SAVE_DURATION_ON_PC_LIVING);
        }
    }

    /**
     * Cancels loading and any pending creation. A pending save turns into save-and-shutdown, and
     * so does an empty note, whose shutdown path also deletes empty notes. Otherwise the executor
     * stops at once.
     */
    protected void killSaveTask() {
        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
        }
        if (mHandler.hasMessages(CREATE_NEW_NOTE)) {
            mHandler.removeMessages(CREATE_NEW_NOTE);
        }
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
     * Drops every pending create and save message without saving, then stops the executor.
     */
    public void cancelSaveTask() {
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

    /**
     * Starts a load that handleEditIntent held back because of "is_pending".
     */
    protected boolean executePendingEditTask() {
        if (mPendingEditIntentTask != null) {
            mHandler.sendEmptyMessage(CREATE_NEW_NOTE);
            return true;
        }
        return false;
    }

    /**
     * Runs the held edit load once and clears it, so a repeated CREATE_NEW_NOTE message does
     * nothing.
     */
    private void executeCreateNewNoteTask() {
        if (mPendingEditIntentTask != null) {
            mPendingEditIntentTask.run();
            mPendingEditIntentTask = null;
        }
    }

    private boolean saveNote() {
        return saveNote(false);
    }

    /**
     * asyncSave rebuilds the body from the editor and leaves the title alone; the synchronous form
     * copies both through updateWorkingText. The null check is repeated because handleIntent may
     * clear mWorkingNote while a save runs on the executor.
     */
    public boolean saveNote(boolean asyncSave) {
        if (mWorkingNote == null) {
            return false;
        }

        if (asyncSave) {
            CharSequence richText = mEditor.createNewRichTextData();
            String richTextContent = richText != null ? richText.toString() : "";
            if (mWorkingNote != null) {
                mWorkingNote.setWorkingText(richTextContent);
            }
        } else {
            updateWorkingText();
        }

        if (mWorkingNote == null) {
            return false;
        }
        long noteId = mWorkingNote.getNoteId();
        boolean saved = mWorkingNote.saveNote(asyncSave);

        // A first successful save gives the note its real id, which is then pushed to the editor.
        // The activity result becomes OK, and the observer is registered now that the id is
        // positive.
        if (noteId <= 0 && saved) {
            // We should update these info for new created note
            mEditor.setDataId(mWorkingNote.getNoteId());
            mEditor.setFolderId(mWorkingNote.getFolderId());
            if (!TextUtils.isEmpty(mWorkingNote.getTitle())) {
                mEditor.setTitle(mWorkingNote.getTitle());
            }

            if (isAdded()) {
                getActivity().setResult(Activity.RESULT_OK);
            }
            registerObserver();
        }
        return saved;
    }

    @Deprecated
    private boolean isTextOverLimit(String str) {
        float weiboCount = 0;
        for (char c : str.toCharArray()) {
            weiboCount += ExternalAppUtils.calculateWeiboLength(c);
        }
        if (weiboCount > 140) {
            return true;
        }
        return false;
    }

    /**
     * Invalidate the current working note, saving it first if asked.
     *
     * @param enforceSaved whether save current note
     */
    @Deprecated
    public void invalidCurrentNote(boolean enforceSaved) {
        if (enforceSaved) {
            saveNote();
        }
        if (mWorkingNote != null) {
            mWorkingNote.invalid();
        }
    }

    /**
     * Registration is skipped when the fragment is not added. Unregistering ignores failures, then
     * drops the receiver reference.
     */
    protected void registerLongScreenShot(boolean isRegister) {
        if (isRegister && !isAdded()) {
            return;
        }
        Context context = getContext().getApplicationContext();
        if (isRegister) {
            context.registerReceiver(mLongScreenshotReceiver, new IntentFilter("com.miui.util.LongScreenshotUtils.LongScreenshot"));
        } else {
            try {
                context.unregisterReceiver(mLongScreenshotReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLongScreenshotReceiver = null;
        }
    }

    /**
     * Only while resumed and for a note with a positive id; the observer watches that exact note
     * Uri, not its descendants.
     */
    private void registerObserver() {
        if (isResumed() == false) {
            return;
        }
        Activity act = getActivity();
        if (act != null && mWorkingNote != null && mWorkingNote.getNoteId() > 0) {
            Uri uri = ContentUris.withAppendedId(Notes.Note.CONTENT_URI, mWorkingNote.getNoteId());
            act.getContentResolver().registerContentObserver(uri, false, mObserver);
        }
    }

    private void unregisterObserver() {
        Activity act = getActivity();
        if (act != null) {
            act.getContentResolver().unregisterContentObserver(mObserver);
        }
    }

    /**
     * Alerts for empty notes check auto-start on the executor; other alerts turn auto-start on
     * when it is not allowed.
     */
    private void scheduleAlert(long date, boolean isEmpty) {
        AlarmReceiver.scheduleAlert(getActivity().getApplicationContext(),
                mWorkingNote.getNoteId(), date, isEmpty);
        if (isEmpty) {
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

    /**
     * Returns true only when a showing dialog was dismissed. A dialog that is no longer showing is
     * simply forgotten.
     */
    protected boolean dismissActiveDialog() {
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
     * EditNoteLoadTask represents a request of editing an existed note or
     * creating a new note.
     */
    class EditNoteLoadTask extends NoteLoadTask {

        /**
         * Request to open or create a note from an insert/edit intent. Widget, folder and color
         * come from extras, and a formatted phone number with a call date makes it a call note.
         */
        long folderId;
        int widgetId;
        int widgetType;
        int bgResId;
        String phoneNumber;
        boolean createNew;
        long callDate;

        EditNoteLoadTask(Intent intent) {
            super(intent);
            initialize();
        }

        private void initialize() {
            folderId = intent.getLongExtra("com.miui.notes.folder_id", 0L);
            widgetId = intent.getIntExtra("com.miui.notes.widget_id", 0);
            widgetType = intent.getIntExtra("com.miui.notes.widget_type", -1);
            bgResId = intent.getIntExtra("com.miui.notes.background_color_id", ResourceParser.getDefaultBgId(
                    getActivity()));
            // Parse call-record note
            phoneNumber = TextProcessUtils.formatPhoneNum(intent
                    .getStringExtra(Intent.EXTRA_PHONE_NUMBER));
            callDate = intent.getLongExtra("com.miui.notes.call_date", 0);
            // A call date whose number formats to an empty string is discarded together with the
            // number.
            if (callDate != 0 && phoneNumber != null) {
                if (TextUtils.isEmpty(phoneNumber)) {
                    Log.w(TAG, "The call record number is null");
                    callDate = 0;
                    phoneNumber = null;
                }
            }
        }

        public boolean isCallNote() {
            // True only when a non-empty formatted number remains.
            return !TextUtils.isEmpty(phoneNumber);
        }

        @Override
        public WorkingNote doLoad() {
            WorkingNote note = loadWorkingNote();
            if (note == null || isWorkingNoteIdInvalid(note.getNoteId()) ||
                    note.getNoteId() == -2L && phoneNumber != null) {
                note = parseWorkingNote();
                if (note != null && phoneNumber != null) {
                    note.saveNote(true);
                }
            }
            return note;
        }

        /**
         * Find the note of the call record, if any.
         *
         * @return note or null
         */
        @Override
        protected WorkingNote loadWorkingNote() {
            // Finds the newest note whose data row matches the call date, the call-note mime type
            // and the phone number. It is kept only if it sits in folder -2.
            WorkingNote note = null;
            if (phoneNumber != null) {
                note = WorkingNote
                       .loadNote("_id=(SELECT note_id FROM data WHERE data1=? AND mime_type=? AND PHONE_NUMBERS_EQUAL(data3,?) ORDER BY created_date DESC)",
                                 new String[] { String.valueOf(callDate), "vnd.android.cursor.item/call_note",
                                         phoneNumber });
                if (note != null && note.getFolderId() != -2L) {
                    note = null;
                }
            }
            return note;
        }

        /*
         * Create an empty note, converted to a call note when a phone number is given.
         */
        @Override
        protected WorkingNote parseWorkingNote() {
            // Creates an empty note with the intent's folder, widget and color, converts it to a
            // call note when a number exists, and marks it as new.
            WorkingNote note;
            note = WorkingNote.createEmptyNote(folderId, widgetId, widgetType, bgResId);
            if (phoneNumber != null) {
                note.convertToCallNote(phoneNumber, callDate);
            }
            createNew = true;
            return note;
        }

        @Override
        public void onResult(TaskManager manager, WorkingNote result) {
            // The base binds the note first. mActionMode is reset so the next updateActionMode
            // uses the transitions that start from no mode. Audio intents with the CTA accepted
            // start recording once the editor is ready, except in multi-window mode.
            super.onResult(manager, result);
            if (createNew) {
                StatHelper.recordNewNotePerHour();
            }
            mActionMode = null;
            if ("text/audio".equals(intent.getType()) && PreferenceUtils.isCTAAccepted()) {
                mEditor.addPendingTask(new Runnable() {

                    @Override
                    public void run() {
                        if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                            Toast.makeText(NoteApp.getInstance(), R.string.toast_refuse_to_record_when_in_multi_window_new,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            updateActionMode(EditorActionMode.EDIT_RECODE,
                                    true);
                        }
                    }
                });
            } else {
                if (intent.getExtras() == null) {
                    if (!PreferenceUtils.getFirstEnterNote(getActivity())) {
                        updateActionMode(EditorActionMode.EDIT, true);
                    }
                } else {
                    // The "action_mode" extra carries an EditorActionMode. EDIT_RECODE starts
                    // recording; an empty mind-note-capable note on first use opens in VIEW so the
                    // guide can show; anything else opens in EDIT.
                    EditorActionMode actionMode = (EditorActionMode)intent.getExtras().get("action_mode");
                    if (actionMode != null && actionMode.equals(EditorActionMode.EDIT_RECODE)) {
                        updateActionMode(EditorActionMode.EDIT_RECODE, true);
                    } else if (PreferenceUtils.getFirstEnterNote(getContext()) && result != null && TextUtils.isEmpty(result.getContent())
                            && isFolderSupportMindNote()) {
                        updateActionMode(EditorActionMode.VIEW, false);
                    } else {
                        updateActionMode(EditorActionMode.EDIT, false);
                    }
                }
            }
        }
    }

    /**
     * SendNoteLoadTask represents a request of creating a new note from
     * Intent.ACTION_SEND.
     */
    class SendNoteLoadTask extends NoteLoadTask {
        /**
         * Request that builds a new note in folder 0 from a send intent. sendContent keeps the
         * parsed text so onResult can choose the mode.
         */
        String sendContent = null;

        SendNoteLoadTask(Intent intent) {
            super(intent);
        }

        @Override
        protected WorkingNote loadWorkingNote() {
            return null; // Let it be a new one.
        }

        /*
         * No Default ID or folder id, an empty note will be created.
         */
        @Override
        protected WorkingNote parseWorkingNote() {
            WorkingNote note = WorkingNote.createEmptyNote(
                                   0,
                                   AppWidgetManager.INVALID_APPWIDGET_ID,
                                   -1,
                                   ResourceParser.getDefaultBgId(getActivity()));
            String content = parseSendIntent(intent);
            // Content is capped at 20000 characters. Example: a 25000-character share keeps its
            // first 20000.
            if (content.length() > 20000) {
                content = content.substring(0, 20000);
            }
            String title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
            String url = intent.getStringExtra("com.miui.share.extra.url");
            // When both a subject and a share URL exist, the note content becomes a link card plus
            // a newline, replacing the parsed text.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                NoteSchema.SimpleBuilder builder = new NoteSchema.SimpleBuilder(getContext());
                builder.appendLink(url, title);
                content = builder.toAncient() + "\n";
            }
            sendContent = content;
            note.setWorkingText(content);
            note.handleSent();

            return note;
        }

        private void setSource(WorkingNote note) {
            String sourceName = intent.getStringExtra("com.miui.notes.source_name");
            String sourcePackage = getActivity().getCallingPackage();
            Intent sourceIntent = intent.getParcelableExtra("com.miui.notes.source_intent");
            if (sourceName == null && sourcePackage != null) {
                sourceName = Utils.getApplicationLabel(getActivity(), sourcePackage);
            }

            note.setSourceName(sourceName);
            note.setSourcePackage(sourcePackage);
            note.setSourceIntent(sourceIntent);
        }

        @Override
        public void onResult(TaskManager manager, WorkingNote result) {
            super.onResult(manager, result);
            // Empty content opens in EDIT with delayed keyboard, unless it is a first-use,
            // mind-note-capable note; anything else opens in VIEW.
            if (TextUtils.isEmpty(sendContent) && (!PreferenceUtils.getFirstEnterNote(getContext()) || !isFolderSupportMindNote())) {
                mNeedDelayShowInput = true;
                updateActionMode(EditorActionMode.EDIT, true);
            } else {
                updateActionMode(EditorActionMode.VIEW, true);
            }
        }
    }

    /**
     * ViewNoteLoadTask represents a request of viewing the existed note.
     */
    class ViewNoteLoadTask extends NoteLoadTask {

        /**
         * Request to open an existing note by id. parseWorkingNote returns null, so a missing note
         * reaches the failure path of updateUI.
         */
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
     * NoteLoadTask loads the note with the given request.
     */
    abstract class NoteLoadTask extends Task<WorkingNote> {

        /**
         * Base for the three load requests. It keeps the intent and its search query, and applies
         * its result only while it is still mLoadTask.
         */
        Intent intent;
        String userQuery;

        NoteLoadTask(Intent intent) {
            this.intent = intent;
            this.userQuery = getExtraUserQuery(intent);
        }

        @Override
        public void onPrepare(TaskManager manager) {
            // The loading view appears after 100 ms only while this task is still current, and
            // onResult clears mLoadTask, so loads that finish earlier never show it.
            mHandler.postDelayed(new Runnable() {
                NoteLoadTask task = NoteLoadTask.this;

                public void run() {
                    if (mLoadTask == task) {
                        mEditorController.showLoadingView(true);
                    }
                }
            }, 100);
        }

        /**
         * Load a WorkingNote from database. If it is missing or invalid,
         * a parsed note is saved and returned instead.
         *
         * @return a note or null
         */
        @Override
        public WorkingNote doLoad() {
            // A missing or invalid note is replaced by parseWorkingNote, whose note is saved at
            // once so it gets a database id.
            WorkingNote note = null;
            note = loadWorkingNote();
            if (note == null || isWorkingNoteIdInvalid(note.getNoteId())) {
                note = parseWorkingNote();
                if (note != null) {
                    // Bind this note with the database record.
                    note.saveNote(true);
                }
            }
            return note;
        }

        protected abstract WorkingNote loadWorkingNote();

        protected abstract WorkingNote parseWorkingNote();

        /**
         * Failures go through the same path as a null result: toast and back navigation.
         */
        @Override
        public void onException(TaskManager manager, Exception exception) {
            onResult(manager, null);
        }

        /**
         * Update note data on ui thread.
         *
         * @param note loaded data
         */
        @Override
        public void onResult(TaskManager manager, WorkingNote note) {
            // Results of replaced or cancelled tasks are ignored.
            if (mLoadTask != this) {
                return; // this task is terminated.
            }
            mLoadTask = null;
            updateUI(note);
        }

        /**
         * A null note, an invalid id or folder -3 counts as failure: loading hides, a toast and
         * event 3 are sent, and back is pressed after a post if still added.
         */
        protected void updateUI(WorkingNote note) {
            if (note == null || isWorkingNoteIdInvalid(note.getNoteId()) || note.getFolderId() == -3L) {
                Log.w(TAG, "Fail to load note");
                mEditorController.showLoadingView(false);
                Toast.makeText(NoteApp.getInstance(), R.string.error_note_not_exist, Toast.LENGTH_SHORT).show();
                EventController.getInstance().sendEvent(3);
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (BaseNoteEditFragment.this.isAdded()) {
                            Log.i(TAG, "Fail to load note, Back!");
                            getActivity().onBackPressed();
                        }
                    }
                });
                return;
            }
            // A non-empty query that differs from the current one replaces it. The body is
            // cleared, the note bound, and the body focused only for INSERT_OR_EDIT; an empty
            // query then clears highlights, and a changed one applies them.
            boolean userQueryChanged = (!TextUtils.isEmpty(userQuery)
                    && !userQuery.equals(mSearchText));
            if (userQueryChanged) {
                mSearchText = userQuery;
            }
            mEditor.clearRichTextData();
            setWorkingNote(note, Intent.ACTION_INSERT_OR_EDIT.equals(intent.getAction()));

            if (TextUtils.isEmpty(mSearchText)) {
                updateUserQuery("", false);
            } else if (userQueryChanged) {
                updateUserQuery(mSearchText, false);
            }
        }

        public void commit() {
            TaskManagerUtils.getTaskManager().add(this);
        }
    }

    /**
     * Reads the widget id and type for a note in the background and hands them to
     * applyWidgetResult. It keeps the application context so the lookup does not need the
     * fragment, which it holds weakly.
     */
    private static class WidgetUpdateTask extends AsyncTask<Void, Void, int[]> {
        private WeakReference<BaseNoteEditFragment> fragmentRef;
        private Context iContext;
        private long noteId;

        public WidgetUpdateTask(BaseNoteEditFragment fragment, long noteId) {
            this.fragmentRef = new WeakReference<BaseNoteEditFragment>(fragment);
            this.noteId = noteId;
            iContext = fragment.getActivity().getApplicationContext();
        }

        @Override
        protected int[] doInBackground(Void... params) {
            return DataUtils.getWidgetInfoByNote(iContext, noteId);
        }

        @Override
        protected void onPostExecute(int[] data) {
            BaseNoteEditFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.applyWidgetResult(noteId, data);
            }
        }
    }

    /**
     * Move task whose toast names the target folder, or reports a move out of folders when the
     * target is 0.
     */
    private static class EditFragNoteMoveTask extends PhoneHybridFragment.NoteMoveTask {

        private EditFragNoteMoveTask(DialogManagedFragment fragment, long[] ids, long desFolderId, String desFolderName) {
            super(fragment, ids, desFolderId, desFolderName);
        }

        @Override
        protected void showToast(Activity iActivity, int messageRes) {
            String message = iFolderId == 0L ? iActivity.getString(R.string.format_move_note_out_folder)
                : iActivity.getString(R.string.format_move_note_to_folder, iFolderName);
            Toast.makeText(NoteApp.getInstance(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the fragment's messages through a weak reference. dispatchMessage runs the normal
     * dispatch first.
     */
    private static class BaseEditHandler extends Handler {
        private WeakReference<BaseNoteEditFragment> mContextRef;

        private BaseEditHandler(BaseNoteEditFragment container) {
            mContextRef = new WeakReference<>(container);
        }
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            BaseNoteEditFragment self = mContextRef.get();
            if (self == null) {
                return;
            }
            // CREATE_NEW_NOTE is handled before the null-note check because the note does not
            // exist until this task runs.
            if (msg.what == CREATE_NEW_NOTE) {
                self.executeCreateNewNoteTask();
            }
            // Without a note, or once the executor is shut down, save and refresh messages are
            // ignored; REFRESH_ALARM_TIME then stops re-posting itself.
            if (self.mWorkingNote == null || self.mExecutorService.isShutdown()) {
                return;
            }
            switch (msg.what) {
                case SYNC_SAVE_NOTE:
                    self.mExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (self != null && self.mWorkingNote != null) {
                                self.saveNote(true);
                            }
                        }
                    });
                    break;
                // Saves synchronously on the handler's thread, deletes empty notes in the
                // background when the note is empty, and shuts the executor down so later save
                // messages are ignored.
                case SYNC_SAVE_NOTE_AND_SHUTDOWN:
                    if (self != null && self.mWorkingNote != null) {
                        self.saveNote(true);
                        if (self.mWorkingNote.isEmpty()) {
                            AsyncTask.execute(new NoteStore.DeleteEmptyRunnable());
                        }
                    }
                    self.mExecutorService.shutdown();
                    break;
                case REFRESH_ALARM_TIME:
                    self.refreshAlertTime();
                    sendEmptyMessageDelayed(REFRESH_ALARM_TIME, 1000);
                    break;
            }
        }
    }

    /**
     * Swaps the edit area's background at the start of the padding animation and clears the
     * animating flag when it ends or is cancelled; it holds the fragment weakly.
     */
    private static class ThemeChangeAnimListener implements Animator.AnimatorListener {
        private WeakReference<BaseNoteEditFragment> mWkContainer;
        private Drawable editAreaBackground;

        public ThemeChangeAnimListener(BaseNoteEditFragment fragment, Drawable foreground) {
            mWkContainer = new WeakReference<>(fragment);
            editAreaBackground = foreground;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            BaseNoteEditFragment fragment = mWkContainer.get();
            if (fragment != null) {
                fragment.onThemeAnimChanged(editAreaBackground, true);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            BaseNoteEditFragment fragment = mWkContainer.get();
            if (fragment != null) {
                fragment.onThemeAnimChanged(null, false);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            BaseNoteEditFragment fragment = mWkContainer.get();
            if (fragment != null) {
                fragment.onThemeAnimChanged(null, false);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Interpolates each padding side and the two header margins with IntEvaluator: start +
     * fraction × (end − start), truncated. Example: 40 to 80 at fraction 0.5 gives 60. The two
     * output rects are reused on every frame.
     */
    private static class ContentPaddingAnimatorUpdateListener
            implements ValueAnimator.AnimatorUpdateListener {
        float fraction;
        Rect infoHeadMargin = new Rect();
        Rect editContentPadding = new Rect();
        Rect startPadding;
        Rect endPadding;
        Rect startHeadPadding;
        Rect endHeadPadding;
        final IntEvaluator evaluator = new IntEvaluator();
        private WeakReference<BaseNoteEditFragment> mWkContainer;

        public ContentPaddingAnimatorUpdateListener(
                BaseNoteEditFragment fragment, Rect start, Rect end,
                Rect startHeadPadding, Rect endHeadPadding
        ) {
            mWkContainer = new WeakReference<>(fragment);
            startPadding = start;
            endPadding = end;
            this.startHeadPadding = startHeadPadding;
            this.endHeadPadding = endHeadPadding;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            fraction = animation.getAnimatedFraction();
            BaseNoteEditFragment fragment = mWkContainer.get();
            if (fragment != null) {
                editContentPadding.set(
                        evaluator.evaluate(fraction, startPadding.left, endPadding.left), evaluator
                                .evaluate(fraction, startPadding.top, endPadding.top), evaluator
                                .evaluate(fraction, startPadding.right, endPadding.right),
                        evaluator.evaluate(fraction, startPadding.bottom, endPadding.bottom));
                infoHeadMargin.left = evaluator
                        .evaluate(fraction, startHeadPadding.left, endHeadPadding.left);
                infoHeadMargin.right = evaluator
                        .evaluate(fraction, startHeadPadding.right, endHeadPadding.right);
                fragment.updateContentPadding(editContentPadding, infoHeadMargin);
            }
        }
    }

    private static class DeleteEmptyRunnable implements Runnable {
        @Override
        public void run() {
            NoteStore.deleteEmpty(NoteApp.getInstance(), null);
        }
    }

    /**
     * On each note change, and once from onResume, saved notes start a WidgetUpdateTask. Its
     * result passes through applyWidgetResult, which also clears mIsSendingToDesktop.
     */
    private class NoteContentObserver extends ContentObserver {
        public NoteContentObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            if (mWorkingNote != null && (mWorkingNote.getNoteId()) > 0 && isAdded() && getActivity() != null) {
                WidgetUpdateTask task = new WidgetUpdateTask(BaseNoteEditFragment.this, mWorkingNote.getNoteId());
                task.execute();
            }
        }
    }
}
