/*
 * Runs the note editor inside the PC note window. It extends the columns hybrid editor, switches
 * it into PC mode, and sends camera, gallery and doodle requests to MainScreenBridgeActivity on
 * display 0, whose results come back as a broadcast. A note arrives in refreshNote as a
 * NoteLoadDataEntity, which loadNoteFromEntity turns into a pending VIEW or EDIT intent.
 * handleIntentData then starts ViewNoteLoadTask, UpdateNoteLoadTask or PcHybridEditNoteLoadTask,
 * and setWorkingNote installs the note the task returns. Edit state goes to the other screen
 * through screenstate broadcasts, and while that screen edits, handleDualScreenStateChanged raises
 * a blocking dialog here. mLoadTask, mWorkingNote, mActionMode and mSearchText are shared by all
 * of these paths, and a single mLoadTask field tracks the current load.
 */
package com.miui.pc.feature.notes;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.autofill.AutofillManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.record.SpeechRecognitionTask;
import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.ImageUtils;
import com.miui.common.tool.Utils;
import miui.util.async.TaskManager;
import com.miui.common.view.IPopMenu;
import com.miui.doodle.DoodleApplication;
import com.miui.doodle.base.DoodleParams;
import com.miui.doodle.document.DocumentReader;
import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.hybirdeditor.WebRichEditor;
import com.miui.hybirdeditor.jsbridge.EmbedElementInfoBean;
import com.miui.hybirdeditor.jsbridge.HybridEditorScriptInterface;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.basefeature.noteedit.BaseNormalNoteEditFragment;
import com.miui.notes.basefeature.noteedit.ColumnsHybridNoteEditFragment;
import com.miui.notes.basefeature.noteedit.RichTextFloatMenuHelper;
import com.miui.notes.basefeature.noteedit.RichTextFloatMenuInfo;
import com.miui.notes.component.noteedit.IBaseNoteEditToolbarController;
import com.miui.notes.controller.PasswordController;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.provider.NotesProvider;
import com.miui.notes.store.NoteStore;
import com.miui.notes.theme.AnimTheme;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.BaseActionBarController;
import com.miui.notes.ui.BaseDragListener;
import com.miui.notes.ui.IFragmentController;
import com.miui.notes.ui.view.INoteInfoHeader;
import com.miui.richeditor.EditorActionMode;
import com.miui.richeditor.OnKeyDownAndShortCutListener;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import java.io.File;
import java.util.ArrayList;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

/**
 * Also acts as the click listener for the toolbar: initToolbarController registers it as both
 * action listener and external click listener, so toolbar button clicks arrive in onClick below.
 */
public class PcHybridNoteEditFragment extends ColumnsHybridNoteEditFragment implements View.OnClickListener {
    private static final String TAG = "PcHybridNoteEditFragment";

    private IFragmentController iFragmentController;
    private SpeechRecognitionTask mRecordTask;
    protected LinearLayout mEditorMaskView;
    /**
     * Found in initNoteEditor(View) before the base setup runs. The audio button passes it as the
     * child view to requestChildRectangleOnScreen on the web view.
     */
    private ViewGroup mEditorContainer;
    private View mBlankView;
    private View mContentView;
    @Deprecated
    private FolderChoiceMenuController mFolderMenuController;

    /**
     * Set to false whenever a VIEW intent is handled and to true after an EDIT intent has been
     * handled; isNoteCreated() reports it.
     */
    protected boolean mIsNoteCreated = false;
    /**
     * Pixel offset read from a dimension resource in onCreate. The audio button adds it to the
     * edit content's bottom padding when it asks the web view to scroll the cursor area into view.
     */
    private int mRequestFocusChildAdd = 0;
    /**
     * Set by onImageElementClicked and consumed by the next doSaveWorkingNote, which then skips
     * exactly one save and clears this flag together with the web view's own isImageClick.
     */
    private boolean isImageClicked = false;
    private String clickedImagePath = null;
    private View mRemindContainer;

    /**
     * Drop target behaviour for the blank placeholder. showBlankView swaps it with
     * mBlockDragListener depending on folder id and search text, and showBlankView(false) removes
     * any listener from the blank view.
     */
    private BlankViewDragListener mBlankViewDragListener = new BlankViewDragListener(0);

    /**
     * Returns true for started, entered and dropped drags but performs no action on any of them.
     * It is set on the root view and, in some folders or while searching, on the blank view, so
     * drags over those views insert nothing.
     */
    private BaseDragListener mBlockDragListener = new BaseDragListener() {
        @Override
        protected boolean handleDragStarted(View v, DragEvent event) {
            return true;
        }

        @Override
        protected void handleDragLocation(View v, DragEvent event) {
        }

        @Override
        protected boolean handleDragEntered(View v, DragEvent event) {
            return true;
        }

        @Override
        protected boolean handleDragDrop(View v, DragEvent event) {
            return true;
        }
    };

    /**
     * Lock dialog shown while the bridge activity handles a photo, gallery or doodle request. The
     * result receiver dismisses it when the broadcast arrives.
     */
    private PcLockScreenDialog mShowingLockScreenDialog = null;
    /**
     * Dialog shown while the other screen is editing. A non-null value means it is up, and
     * showDualScreenEditTipDialog then refuses to create a second one.
     */
    private PcLockScreenDialog mDualScreenEditTipDialog = null;

    /**
     * Receives the bridge activity's result broadcast. launchMainScreenAction registers it before
     * each request, and it unregisters itself at the end of every delivery, so every request needs
     * a fresh registration.
     */
    private BroadcastReceiver mPhotoResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing keys default to 0. A resultCode of 0 is not Activity.RESULT_OK (-1), so such
            // a broadcast inserts nothing and only dismisses the dialog and unregisters.
            int requestCode = intent.getExtras().getInt("request_code", 0);
            int resultCode = intent.getExtras().getInt("result_code", 0);
            // A detached fragment has no context for file paths or permissions. This early return
            // also skips the dismissal and unregistration at the end.
            if (getContext() == null) {
                Log.w(TAG, "mPhotoResultReceiver getContext is null!!");
                return;
            }

            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 1:
                        // Camera result: the captured photo is read from the provider's temp file
                        // path and inserted as a file Uri. A null path returns at once.
                        String scrapPath = NotesProvider.getTempFilePath(getContext());
                        if (scrapPath == null) {
                            return;
                        }
                        Uri uri = Uri.fromFile(new File(scrapPath));
                        insertImages(false, uri);
                        break;
                    case 2:
                        // Gallery result: the picker returns either a list extra of Uris or a
                        // single Uri in the intent data. The single Uri is used only when the list
                        // is absent.
                        ArrayList<Uri> pickResult = intent.getParcelableArrayListExtra("pick-result-data");
                        if (pickResult == null) {
                            insertImages(false, intent.getData());
                        } else {
                            int size = pickResult.size();
                            Uri[] arr = new Uri[size];
                            pickResult.toArray(arr);
                            for (int i = 0;i < size; i++) {
                                // Read permission is granted to this app's own package on each
                                // picked Uri before all of them are inserted in one call.
                                getContext().grantUriPermission(getContext().getPackageName(),
                                        arr[i], Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            insertImages(false, arr);
                        }
                        break;
                    case 32:
                        // New doodle: a non-empty result file name is inserted as a doodle
                        // element, and an empty or missing name is ignored.
                        String fileName = intent.getStringExtra("doodle_result");
                        if (!TextUtils.isEmpty(fileName)) {
                            insertDoodle(fileName);
                        }
                        break;
                    case 64:
                        // Edited doodle: it replaces the element whose id editImage stored in
                        // mDoodleFileId before launching the bridge.
                        String editFileName = intent.getStringExtra("doodle_result");
                        if (!TextUtils.isEmpty(editFileName)) {
                            String noChange = DoodleApplication.INSTANCE.getSaveFlagNoChange();
                            // A result equal to the doodle module's no-change flag leaves the
                            // image untouched. Any other name replaces it, and an empty result
                            // calls updateDoodle with null.
                            if (!noChange.contentEquals(editFileName)) {
                                updateDoodle(editFileName, mDoodleFileId);
                            }
                        } else {
                            updateDoodle(null, mDoodleFileId);
                        }
                        break;
                    default:
                        break;
                }
            }
            if (mShowingLockScreenDialog != null) {
                mShowingLockScreenDialog.dismiss();
            }
            // Unregisters after every result so the next request's registration in
            // launchMainScreenAction does not stack a second one.
            context.unregisterReceiver(this);
        }
    };

    /**
     * Maps the other screen's state. EDIT raises the tip dialog, VIEW or the value 2 dismisses it,
     * and EDIT_UNDO finishes this activity. Any other value is ignored.
     */
    @Override
    protected void handleDualScreenStateChanged(Intent intent) {
        // Both extras default to 0 when missing. notifyEditUiState and
        // notifyWorkingNoteContentSync put 1 as screen_id in the broadcasts this fragment sends.
        int screen = intent.getExtras().getInt("screen_id", 0);
        int op = intent.getExtras().getInt("screen_state", 0);

        // only state changes of the other screen are handled here
        if (screen == 1) {
            return;
        }
        switch (op) {
            case UI_STATE_EDIT:
                showDualScreenEditTipDialog();
                break;
            case UI_STATE_VIEW:
            // The value 2 takes the same path as UI_STATE_VIEW and only drops the tip dialog.
            case 2:
                if (mDualScreenEditTipDialog != null) {
                    mDualScreenEditTipDialog.dismiss();
                    mDualScreenEditTipDialog = null;
                }
                break;
            // UI_STATE_EDIT_UNDO (3) closes the whole activity, not just the dialog.
            case UI_STATE_EDIT_UNDO:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            default:
                return;
        }
    }

    public PcHybridNoteEditFragment() {
    }

    @Override
    public void onClick(View v) {
        // With no note, or an invalid one, no toolbar action runs, so formatting clicks cannot
        // schedule a save for a missing note.
        if (mWorkingNote == null || mWorkingNote.isInvalid()) {
            return;
        }
        switch (v.getId()) {
            case R.id.gallery:
                showPictureChooserDialog(v);
                break;
            case R.id.audio:
                // When not recording, the cursor is made visible and focused first. A rectangle is
                // then requested on screen. The Rect starts at all zeros, so top and bottom both
                // become padding plus offset; for example, padding 40 and offset 20 give top =
                // bottom = 60.
                if (!mIsRecording) {
                    Rect rect = new Rect();
                    if (!mEditor.isCursorVisible()) {
                        mEditor.setCursorVisible(true);
                        mEditor.requestViewFocus();
                    }
                    int bottomPadding = getView().findViewById(R.id.edit_content).getPaddingBottom() + mRequestFocusChildAdd;
                    rect.top += bottomPadding;
                    rect.bottom += bottomPadding;
                    mEditorWebView.requestChildRectangleOnScreen(mEditorContainer, rect, false);
                }
                break;
            case R.id.toolbar:
                // Tapping the toolbar background only hides the editor's pop menu.
                dismissAllPopMenu();
                break;
            case R.id.bold:
            case miuix.log.R.id.italic:
            case R.id.underline:
            case R.id.bg_highlight:
            case R.id.check:
            case R.id.bullet:
            case miuix.media.R.id.right:
            case miuix.media.R.id.center:
                // For these formatting buttons this handler only schedules a delayed save through
                // asyncSaveNote. The font size group does the same.
                asyncSaveNote();
                break;
            case R.id.size_group:
                 asyncSaveNote();
                 break;
            default:
                break;
        }
    }

    @Override
    protected HybridEditorScriptInterface createJsBridge() {
        return new HybridEditorScriptInterface(this, 0);
    }

    @Override
    protected IBaseNoteEditToolbarController createToolBarController(View rootView) {
        // getPcToolBarController casts mEditToolbarController to PcActionToolBarController, so
        // this factory must keep returning that type, and the layout must contain R.id.toolbar.
        return new PcActionToolBarController(rootView.findViewById(R.id.toolbar),
                mEditor);
    }

    @Override
    protected INoteInfoHeader createNoteExtraInfoController(View root, View rootView) {
        return new PcNoteHeadInfoController(root);
    }

    @Override
    protected void initPasswordController() {
        // Created with true as its flag, and lock-state changes go to mLockStateListener. onPause
        // calls lockDelay and setWorkingNote calls lock and unlock on it, so it must exist before
        // either runs.
        mPasswordController = new PasswordController(this, true);
        mPasswordController.setLockSateListener(mLockStateListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        // Marks the fragment as running in the PC note window and caches the offset that the audio
        // button uses.
        mIsInPcNote = true;
        mRequestFocusChildAdd = getContext().getResources()
                .getDimensionPixelSize(R.dimen.notes_edit_request_child_focus_add);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");

        if (isSupportTheme() && mCurrentTheme != null && mCurrentTheme instanceof AnimTheme) {
            ((AnimTheme) mCurrentTheme).resume();
        }
    }

    @Override
    public boolean isNoteCreated() {
        return mIsNoteCreated;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPagePrepared() {
        super.onPagePrepared();
    }

    @Override
    public void onPause() {
        // Pending message 3 is removed first. Any unsaved change is then saved instantly before
        // the password controller starts its delayed lock and open dialogs or panels are closed.
        mHandler.removeMessages(3);
        asyncSaveNoteInstantlyIfNeeded();
        mPasswordController.lockDelay();
        dismissAllDialogOrPanel();
        if (mCurrentTheme != null && mCurrentTheme instanceof AnimTheme) {
            ((AnimTheme) mCurrentTheme).pause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops back to VIEW on stop. updateActionMode ignores this when the mode is already VIEW.
        updateActionMode(EditorActionMode.VIEW, false);
    }

    @Override
    public void onDestroyView() {
        ((WebRichEditor)mNoteRichEditor).hidePopMenu();
        // Pop menus are hidden before the base teardown, while mEditor and the web view are still
        // usable.
        dismissAllPopMenu();
        PermissionUtils.releaseListeners();
        super.onDestroyView();
        ResourceManager.dispatchDestroyView(getContext());
        // Any running load task is cancelled and cleared together with the view.
        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
        }
        if (mCurrentTheme instanceof AnimTheme) {
            // Null clears the animated theme's background view.
            onAnimThemeBgViewChanged(null);
        }
        // Clearing the note makes onClick, saveNote, asyncSaveNote and onTextCountChanged return
        // early from now on.
        mWorkingNote = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Activity activity = getActivity();
        if (activity != null) {
            try {
                activity.unregisterReceiver(mPhotoResultReceiver);
            } catch (IllegalArgumentException e) {
                // The receiver was not registered.
            }
            // Rewrites the activity intent's action to ACTION_MAIN, so anything that reads
            // getIntent later no longer sees the last VIEW or EDIT action.
            Intent intent = activity.getIntent();
            if (intent != null) {
                intent.setAction(Intent.ACTION_MAIN);
                activity.setIntent(intent);
            }
        }

        onBackPressed();
        // killSaveTask runs unless mIsKillSaveTaskBeforeDestroy was set, and the flag is reset
        // afterwards in both cases.
        if (!mIsKillSaveTaskBeforeDestroy) {
            killSaveTask();
        }
        mIsKillSaveTaskBeforeDestroy = false;

        if (iFragmentController != null) {
            iFragmentController.onDestroyEditFragment();
        }

        mLocalBroadcastManager = null;

        if (mDualScreenEditTipDialog != null) {
            mDualScreenEditTipDialog.dismiss();
            mDualScreenEditTipDialog = null;
        }
        mPagePrepare = false;
    }

    @Override
    protected BaseActionBarController createHeaderBarController(View rootView) {
        // No header bar controller is used in this window.
        return null;
    }

    @Override
    protected void initView(View root) {
        // The root absorbs drags through mBlockDragListener, so only the blank view's own listener
        // can act on a drop.
        root.setOnDragListener(mBlockDragListener);
        mContentView = root.findViewById(R.id.sv_note_edit);
        // Content starts transparent and GONE. It becomes visible through showBlankView(false), or
        // in loadNoteFromEntity when id -2 arrives with no load task running.
        mContentView.setAlpha(0f);
        mContentView.setVisibility(View.GONE);
        mBgContentContainer = root.findViewById(R.id.content_container);
        mNestedHeaderLayout = root.findViewById(R.id.nested_header_layout);
        mBlankView = root.findViewById(R.id.blank_container);
        mBlankViewDragListener.setEditFragment(this);
        mBlankView.setOnDragListener(mBlankViewDragListener);
        initReminder(root);
    }

    @Override
    protected void updateNoteThemeOnNative(int themeIndex, boolean isDarkMode, boolean needPerformanceWorkaround) {
        // Always passes theme index 0 to the base, whatever index was requested. Only the
        // dark-mode and workaround flags are forwarded.
        super.updateNoteThemeOnNative(0, isDarkMode, needPerformanceWorkaround);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.hybrid_pc_note_edit;
    }

    @Override
    protected int getThemeResId() {
        return R.style.NoteTheme_Edit_PcHybrid;
    }

    @Override
    protected void initActionBar() {

    }

    @Override
    protected boolean isSupportNavigator() {
        return false;
    }

    @Override
    protected void checkEditEnable() {

    }

    @Override
    protected void initNoteEditor(View root, int currentFragmentState) {
        Log.d(TAG, "pc initNoteEditor: " + currentFragmentState);
        // Set before the base initialisation, so the flag is already true while the base sets up
        // the editor.
        mIsPcMode = true;
        super.initNoteEditor(root, currentFragmentState);

        // Mirrors the editor's undo and redo availability into the PC toolbar buttons.
        mEditor.setButtonStateListener(new WebRichEditor.ButtonStateListener() {
            @Override
            public void onUndoRedoStateChanged(boolean canUndo, boolean canRedo) {
                getPcToolBarController().updateUndoState(canUndo, canRedo);
            }
        });

        mEditorWebView.setIsPcMode(true);
        mEditorWebView.setKeyShortCutListener(new OnKeyDownAndShortCutListener() {
            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                return false;
            }

            @Override
            public boolean onKeyShortcut(int keyCode, KeyEvent event) {
                return false;
            }

            // Handles Ctrl chords only. hasModifiers(META_CTRL_ON) is true only when Ctrl is the
            // sole modifier, so Ctrl+Shift+K falls through and returns false, leaving the key to
            // other handlers.
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                Log.d(TAG, "onKeyDown " + event);
                boolean ret = false;
                if (event.hasModifiers(KeyEvent.META_CTRL_ON)) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_K:
                            mEditor.setCheckbox();
                            ret = true;
                            break;
                        case KeyEvent.KEYCODE_H:
                            mEditor.setBgHighLight();
                            ret = true;
                            break;
                        case KeyEvent.KEYCODE_L:
                            mEditor.setAlignNormal();
                            ret = true;
                            break;
                        case KeyEvent.KEYCODE_G:
                            mEditor.setEditorBullet();
                            ret = true;
                            break;
                        case KeyEvent.KEYCODE_R:
                            mEditor.setAlignRight();
                            ret = true;
                            break;
                        case KeyEvent.KEYCODE_E:
                            mEditor.setAlignCenter();
                            ret = true;
                            break;
                        case KeyEvent.KEYCODE_V:
                            // Paste is refused while the title is being edited. Returning false
                            // leaves the key unconsumed.
                            if (mActionMode == EditorActionMode.EDIT_TITLE) {
                                return false;
                            }
                            // For paste, cut and copy, the return value comes from the web view,
                            // so a failed operation reports the key as unhandled.
                            ret = mEditorWebView.doPaste();
                            break;
                        case KeyEvent.KEYCODE_X:
                            ret = mEditorWebView.doShortcutCut();
                            break;
                        case KeyEvent.KEYCODE_C:
                            ret = mEditorWebView.doShortcutCopy();
                            break;
                        case KeyEvent.KEYCODE_Y:
                            // Ctrl+Y redoes. There is no Ctrl+Z case here, so undo is not bound in
                            // this listener.
                            mEditor.redo();
                            ret = true;
                            break;
                        case KeyEvent.KEYCODE_RIGHT_BRACKET:
                            mEditor.increaseFontSize();
                            ret = true;
                            break;
                        case KeyEvent.KEYCODE_LEFT_BRACKET:
                            mEditor.reduceFontSize();
                            ret = true;
                            break;
                        default:
                            break;
                    }
                }
                return ret;
            }
        });

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every item runs its action and then still returns the base result. Only paste during
        // title editing returns false without reaching the base.
        switch (item.getItemId()) {
            case android.R.id.selectAll:
                selectAll();
                break;
            case android.R.id.cut:
                mEditorWebView.doShortcutCut();
                break;
            case android.R.id.copy:
                mEditorWebView.doCopy();
                break;
            case android.R.id.paste:
                if (mActionMode == EditorActionMode.EDIT_TITLE) {
                    return false;
                }
                mEditorWebView.doPaste();
                break;
            case android.R.id.pasteAsPlainText:
                pasteAsPlainText();
                break;
            case android.R.id.shareText:
                shareSelectedText();
                break;
            case android.R.id.autofill:
                autofill();
                break;
            case R.id.undo:
                mEditor.undo();
                break;
            case R.id.redo:
                mEditor.redo();
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    private void pasteAsPlainText() {

    }

    private void selectAll() {

    }

    private void shareSelectedText() {
        // Shares the web view's current selection as plain text through a chooser. A null or empty
        // selection does nothing.
        String selectData = mEditorWebView.getSelectData();
        if (selectData != null && !selectData.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.removeExtra(Intent.EXTRA_TEXT);
            intent.putExtra(Intent.EXTRA_TEXT, selectData);
            getContext().startActivity(Intent.createChooser(intent, null));
        }
    }

    private void autofill() {
        // AutofillManager exists from API 26. On older versions only the action mode is stopped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AutofillManager afm = getContext().getSystemService(AutofillManager.class);
            if (afm != null) {
                afm.requestAutofill(mEditorWebView);
            }
        }
        mEditorWebView.stopActionMode();
    }

    @Override
    protected void initNoteEditor(View root) {
        mEditorContainer = root.findViewById(R.id.editor_container);
        Log.d(TAG, "initNoteEditor");
        super.initNoteEditor(root);
    }

    @Override
    protected void initToolbarController(View root) {
        // Toolbar setup: clicks route to this fragment, and the navigation height and theme
        // listener are passed through. Focus is cleared last, so the editor starts without focus.
        mEditToolbarController = createToolBarController(root);
        getPcToolBarController().setActionListener(this);

        mEditToolbarController.updateNavigationHeight(mNavigationBarHeight);
        mEditToolbarController.setOnThemeChosenListener(mThemeChosenListener);
        mEditToolbarController.setExternalClickListener(this);

        mEditorWebView.clearFocus();
    }

    private void initReminder(View root) {
        mRemindContainer = root.findViewById(R.id.reminder);
        // The reminder strip's restore button restores the current note through NoteStore.
        // loadNoteFromEntity shows the strip only for folder id -3.
        mRemindContainer.findViewById(R.id.restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mWorkingNote is read when the button is clicked, not when the listener is
                // created.
                NoteStore.restore(getContext(), new long[]{mWorkingNote.getNoteId()});
            }
        });
    }

    @Override
    protected int getAutoSaveCommonDuration() {
        // Delay in ms that asyncSaveNote waits before message 1 fires. Edits within 1500 ms of a
        // scheduled save add no new message.
        return 1500;
    }

    @Override
    public void onTextCountChanged(int length) {
        if (mWorkingNote != null){
            // length counts the body only, and the header receives body plus title. For example,
            // 120 body characters with a 10-character title show 130.
            mWorkingNote.getExtraInfo().textCount = length;
            mEditor.updateExtraInto(mWorkingNote.getExtraInfo());
            mNoteExtraInfoController.update(mWorkingNote, length + mWorkingNote.getTitle().length());
        }
    }

    @Override
    public boolean isOnSaveInstanceCalled() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    @Override
    public int getDeviceFlag() {
        return 2;
    }

    @Override
    public boolean isDarkMode() {
        // Reports light mode whatever the system setting is.
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intents that arrive once the activity is gone or finishing are ignored. Otherwise
        // dialogs close, the current note is saved instantly, and handleIntentData takes the new
        // intent.
        if (getActivity() == null) {
            return;
        }

        if (getActivity().isFinishing()) {
            return;
        }

        dismissAllDialogOrPanel();

        boolean isHidden = intent.getBooleanExtra("com.miui.notes.is_hidden", false);
        // A VIEW for the note already shown, with the same search text, is dropped. Intents for
        // hidden notes skip this check and always go on to be handled.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && mWorkingNote != null && !isHidden) {
            long noteId = getExtraNoteIdFromIntent(intent);
            String searchText = getSearchExtraDataKeyFromIntent(intent);
            if (noteId > 0 && noteId == getNoteId() && TextUtils.equals(searchText, mSearchText)) {
                // The same note with the same query is already shown.
                return;
            }
        }

        // The intent is stored on the activity before the current note is saved and the new one
        // handled.
        getActivity().setIntent(intent);

        saveNoteInstantlyIfNeeded();

        handleIntentData(intent);
    }

    @Override
    protected void refreshNote(final NoteLoadDataEntity entity, boolean isFirst) {
        Log.d(TAG, "refreshNote");
        // With a non-null entity, the note is prepared. If the page is already prepared, the
        // pending intent is handled at once; otherwise it waits in mPendingHandleIntent.
        // Exceptions are printed and then swallowed.
        if (entity != null) {
            try {
                loadNoteFromEntity(entity);
                if (mPagePrepare) {
                    handleIntentData(mPendingHandleIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // A null entity means there is nothing to show. Loading is cancelled, continuous excerpt
        // resumes if this note was its target, and the editor is cleared before onDataEmpty runs.
        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
        }

        if (FloatWindowManagerService.isContinuousExcerpt() && isThisNoteDoExcerpt()) {
            FloatWindowManagerService.resumeContinuousExcerpt();
        }

        resetEditContent();
        onDataEmpty();
    }

    @Override
    protected boolean loadNoteFromEntity(NoteLoadDataEntity entity) {
        Log.d(TAG, "loadNoteFromEntity");
        if (mBlankView != null) {
            mBlankView.setAlpha(0f);
        }
        // The single-thread executor is rebuilt if an earlier teardown shut it down.
        if (mExecutorService.isShutdown()) {
            mExecutorService = Utils.newDiscardPolicySingleThreadExecutor();
        }

        setEnableEdit(true);

        Intent intent = entity.toIntent();
        mFolderId = entity.getFolderId();
        // The reminder strip with the restore button is shown only for folder id -3.
        if (mFolderId == -3L) {
            mRemindContainer.setVisibility(View.VISIBLE);
        } else {
            mRemindContainer.setVisibility(View.GONE);
        }

        mEditor.hidePopMenu();

        // Id -2 clears search, action mode, content, focus and toolbar rich-text state, then makes
        // the pending intent ACTION_EDIT. Every other id becomes ACTION_VIEW.
        if (entity.getNoteId() == -2L) {
            mSearchText = "";
            mActionMode = null;
            resetEditContent();
            mEditor.clearFocus();
            mEditToolbarController.resetRichTextStatus();
            intent.setAction(Intent.ACTION_EDIT);
            mPendingHandleIntent = intent;

            // Content is revealed here only when no load task runs and it is still fully
            // transparent from initView.
            if (mLoadTask == null && mContentView.getAlpha() == 0f) {
                mContentView.setAlpha(1f);
                mContentView.setVisibility(View.VISIBLE);
                mContentView.requestLayout();
            }
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            mPendingHandleIntent = intent;
        }
        return false;
    }

    @Override
    protected boolean handleIntentData(Intent intent) {
        // A null intent counts as handled. VIEW intents are handled here and never reach the base.
        // EDIT intents are handled and then passed to the base too, as are all other actions.
        if (intent == null) {
            return true;
        }
        Log.d(TAG, "handleIntentData " + intent.getAction());
        final String action = intent.getAction();

        if (Intent.ACTION_VIEW.equals(action)) {
            mIsNoteCreated = false;
            long noteId = getExtraNoteIdFromIntent(intent);
            long folderId = intent.getLongExtra("com.miui.notes.folder_id", 0);
            // A missing modified time defaults to Long.MIN_VALUE, so the date comparison below can
            // never trigger an update by itself.
            long modified = intent.getLongExtra("modified_time", Long.MIN_VALUE);
            String searchText = getSearchExtraDataKeyFromIntent(intent);
            mFolderId = folderId;

            if (noteId > 0) {
                // For example, with note 5 in folder 7 on screen, a VIEW for note 5 in folder 8
                // sets folderChanged but not idChanged. The toolbar hides and the blank view goes
                // away, but nothing reloads. Folder id -4097 never counts as a change.
                boolean idChanged = (mWorkingNote == null || (mWorkingNote.getNoteId() != noteId));
                boolean folderChanged = mWorkingNote != null && mWorkingNote.getFolderId() != folderId
                        && folderId != -4097L;

                if (idChanged || folderChanged) {
                    if (getEditToolBarController() != null) {
                        getEditToolBarController().hide();
                    }
                    getPcToolBarController().updateUndoState(false, false);

                    mSearchText = "";
                    mActionMode = null;

                    processLastWorkingNote(noteId);

                    showBlankView(false);

                    if (idChanged) {
                        // Only a different note id clears the content and starts ViewNoteLoadTask.
                        resetEditContent();
                        Log.d(TAG, "ViewNote");
                        mLoadTask = new ViewNoteLoadTask(intent, noteId);
                        mLoadTask.commit();
                    }
                } else if ((mLoadTask == null || !(mLoadTask instanceof UpdateNoteLoadTask)) && (mWorkingNote != null && (mWorkingNote.getModifiedDate() < modified || !TextUtils.equals(mSearchText, searchText)))) {
                    // Reached for the same note and folder when no UpdateNoteLoadTask is running
                    // and the intent carries a newer modified time or different search text. A
                    // running task of another type is cancelled and replaced.
                    if (mLoadTask != null) {
                        mLoadTask.cancel();
                    }
                    Log.d(TAG, "UpdateNote");
                    mLoadTask = new UpdateNoteLoadTask(intent, noteId);
                    mLoadTask.commit();
                }
            } else {
                // A note id of 0 or less shows the empty state.
                onDataEmpty();
            }
            return true;
        } else if (Intent.ACTION_EDIT.equals(action)) {
            handleEditIntent(intent);
            // mIsNoteCreated is set only after handleEditIntent has returned.
            mIsNoteCreated = true;
        }
        return super.handleIntentData(intent);
    }

    /**
     * Reloads the note already on screen, by id. parseWorkingNote supplies no note from the
     * intent.
     */
    class UpdateNoteLoadTask extends NoteLoadTask {
        long noteId;

        UpdateNoteLoadTask(Intent intent, long noteId) {
            super(intent);
            this.noteId = noteId;
        }

        @Override
        protected WorkingNote parseWorkingNote() {
            return null;
        }

        @Override
        protected WorkingNote loadWorkingNote() {
            // The selection string is built from the numeric id.
            return WorkingNote.loadNote("_id=" + noteId, null);
        }

        @Override
        public void onResult(TaskManager manager, WorkingNote workingNote) {
            Log.i(TAG, "onResult UpdateNoteLoadTask");
            // If the reloaded note has the same modified date, the content is not rebuilt and only
            // the search highlighting is reconciled. Otherwise the base result handling replaces
            // the note.
            if (mWorkingNote != null && workingNote.getModifiedDate() == mWorkingNote.getModifiedDate()) {
                Log.i(TAG, "onResult UpdateNoteLoadTask same note");
                // A task that is no longer mLoadTask stops here, so it does not clear the current
                // task or its loading state.
                if (mLoadTask != this) {
                    return;
                }
                PcHybridNoteEditFragment.this.mLoadTask = null;
                showLoadingData(false);
                // An empty search clears the query. A new non-empty search is stored and the mode
                // switched to VIEW. The last call applies mSearchText in every case.
                if (TextUtils.isEmpty(searchContent)) {
                    updateUserQuery("", false);
                    mSearchText = "";
                } else if (!TextUtils.isEmpty(searchContent) && !searchContent.equals(mSearchText)) {
                    mSearchText = searchContent;
                    updateActionMode(EditorActionMode.VIEW, false);
                }
                updateUserQuery(mSearchText, false);
            } else {
                Log.i(TAG, "onResult UpdateNoteLoadTask remote save note");
                super.onResult(manager, workingNote);
            }
        }
    }


    @Override
    protected boolean handleEditIntent(Intent intent) {
        // Does not load the note itself. It builds mPendingEditIntentTask, which later hides the
        // blank view and commits PcHybridEditNoteLoadTask as mLoadTask.
        processLastWorkingNote(getExtraNoteIdFromIntent(intent));

        final boolean isPending = intent.getBooleanExtra("is_pending", false);
        // Intents from the float window delay the soft input, and the toolbar gets the same flag
        // below.
        mIsFromFloatWindow = intent.getBooleanExtra("is_from_float_window", false);
        if (mIsFromFloatWindow) {
            mNeedDelayShowInput = true;
        }
        mPendingEditIntentTask = new Runnable() {
            @Override
            public void run() {
                showBlankView(false);
                PcHybridEditNoteLoadTask task = new PcHybridEditNoteLoadTask(intent);
                mLoadTask = task;
                mLoadTask.commit();
            }
        };

        // When is_pending is false, message 4 is sent and the web view clicked at once. When it is
        // true, nothing here starts the runnable.
        if (!isPending) {
            mHandler.sendEmptyMessage(4);
            mEditorWebView.performClick();
        }

        mEditToolbarController.setNeedDelayShowInput(mNeedDelayShowInput);
        return true;
    }

    @Override
    protected boolean handleSendIntent(Intent intent) {
        // Starts a send load task, then enters VIEW with isFromSaveTask true.
        mLoadTask = new BaseNormalNoteEditFragment.SendNoteLoadTask(intent);
        mLoadTask.commit();
        updateActionMode(EditorActionMode.VIEW, true);

        return true;
    }

    private void callbackHandleIntent(Intent intent) {
        if ("android.intent.action.INSERT_OR_EDIT".equals(intent.getAction())) {
            handleEditIntent(intent);
        } else {
            handleSendIntent(intent);
        }
    }

    @Override
    public void onNetworkStateChanged(boolean netWorkValid) {
        // Without a record task nothing happens. Otherwise the engine follows the network state,
        // and a lost network shows a toast when an activity is attached.
        if (mRecordTask == null) {
            return;
        }
        if (netWorkValid){
            mRecordTask.setNetWorkValid(true);
            mRecordTask.startEngine();
        } else {
            mRecordTask.setNetWorkValid(false);
            mRecordTask.stopEngine();
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.audio_toast_network_is_not_available, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onNoteDeleted(long noteId) {
        // The toast uses the application context but appears only while the fragment is added.
        if (isAdded()) {
            Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_delete_success, Toast.LENGTH_SHORT).show();
        }
    }

    public PcActionToolBarController getPcToolBarController() {
        // Valid only after initToolbarController, because it casts whatever
        // createToolBarController returned.
        return (PcActionToolBarController) mEditToolbarController;
    }

    @Override
    public void onChangeToMindNote() {
        // Pending save work is cancelled before the current note is deleted. Action 11 then
        // carries the title, when non-empty, plus content type 0 and the note's widget id and
        // type.
        cancelSaveTask();
        if (getContext() != null) {
            NoteStore.delete(getContext(), new long[]{getNoteId()});
        }
        String noteTitle = "";
        if (mWorkingNote != null) {
            noteTitle = mWorkingNote.getTitle();
        }
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(noteTitle)) {
            bundle.putString("note_title", noteTitle);
        }
        bundle.putInt("mind_content_type", 0);
        if (mWorkingNote != null) {
            // for widget
            bundle.putInt("widget_id", mWorkingNote.getWidgetId());
            bundle.putInt("widget_type", mWorkingNote.getWidgetType());
        }
        notifyAction(11, bundle);
    }

    @Override
    protected void showBlankView(boolean isShowBlank) {
        if (!isAdded()) {
            return;
        }
        if (isShowBlank) {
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
                // Folder ids -3, -2 and -5, or a non-empty search_text argument, block drops on
                // the blank view and clear its tip text. Otherwise the blank view accepts drops
                // and shows the new-note tip.
                String queryWord = getArguments().getString("search_text", "");
                if (mFolderId == -3L || mFolderId == -2L
                        || mFolderId == -5L || !TextUtils.isEmpty(queryWord)) {
                    mBlankView.setOnDragListener(mBlockDragListener);
                    ((TextView)mBlankView.findViewById(miuix.media.R.id.content)).setText("");
                } else {
                    mBlankView.setOnDragListener(mBlankViewDragListener);
                    ((TextView)mBlankView.findViewById(miuix.media.R.id.content)).setText(getString(R.string.pc_note_edit_blank_view_tips));
                }
            }
            if (mEditor != null) {
                mEditor.clearFocus();
            }
            if (mEditorWebView != null) {
                mEditorWebView.setFocusable(false);
                mEditorWebView.setFocusableInTouchMode(false);
                mEditorWebView.clearFocus();
            }
        } else {
            Folme.useAt(mBlankView).state().to(ViewProperty.ALPHA, 0f);
            // Any fade-out still running is cancelled first, so its onComplete cannot set the
            // content GONE after it has been shown again.
            Folme.useAt(mContentView).state().cancel();
            mContentView.setVisibility(View.VISIBLE);
            Folme.useAt(mContentView).state().to(ViewProperty.ALPHA, 1f);
            if (mBlankView != null) {
                // Removes the blank view's drop handling and makes the web view focusable again.
                mBlankView.setOnDragListener(null);
            }
            if (mEditorWebView != null) {
                mEditorWebView.setFocusable(true);
                mEditorWebView.setFocusableInTouchMode(true);
            }
        }
        mIsShowBlank = isShowBlank;
    }

    @Override
    public void onShowAddNewNote(boolean show) {
        if (show) {
            // The blank view's selected state follows the show flag.
            mBlankView.setSelected(true);
        } else {
            mBlankView.setSelected(false);
        }
    }

    @Override
    public void updateActionMode(EditorActionMode actionMode, boolean isFromSaveTask) {
        Log.d(TAG, "updateActionMode"+actionMode);
        // The public form always passes isReopenRecord false.
        updateActionMode(actionMode, false, isFromSaveTask);
    }

    @Override
    protected void updateActionMode(EditorActionMode actionMode, boolean isReopenRecord, boolean isFromSaveTask) {
        // Does nothing when the mode is unchanged. Leaving EDIT_RECODE for VIEW also runs
        // recordToView.
        if (mActionMode == actionMode) {
            return;
        }
        if (actionMode == EditorActionMode.VIEW) {
            onViewMode();
            if (mActionMode == EditorActionMode.EDIT_RECODE) {
                recordToView();
            }
        } else if (actionMode == EditorActionMode.EDIT) {
            onEditMode(isReopenRecord);
        } else if (actionMode == EditorActionMode.EDIT_RECODE) {
            onAudioMode();
        } else if (actionMode == EditorActionMode.EDIT_TITLE) {
            onTitleMode();
        }
        // mActionMode is stored even when the handler returned early. For example, onEditMode in
        // folder -3 leaves editing disabled, yet the mode becomes EDIT. A null mode matches no
        // branch and just stores null.
        mActionMode = actionMode;
    }

    @Override
    protected void onViewMode() {
        // View mode shows the header info, hides and locks the toolbar, broadcasts UI_STATE_VIEW,
        // and posts action 20.
        super.onViewMode();
        Log.i(TAG, "onViewMode");
        ((PcNoteHeadInfoController) mNoteExtraInfoController).show(true);
        getPcToolBarController().hide();
        getPcToolBarController().lock();
        notifyEditUiState(UI_STATE_VIEW);
        notifyAction(20, null);
    }

    @Override
    protected void onTitleMode() {
        // Title mode does nothing in folder -3. Otherwise it keeps the header and a locked
        // toolbar, but broadcasts UI_STATE_EDIT and action 21 like edit mode.
        if (inTrashFolder()) {
            return;
        }
        super.onTitleMode();
        Log.i(TAG, "onTitleMode");
        ((PcNoteHeadInfoController) mNoteExtraInfoController).show(true);
        getPcToolBarController().hide();
        getPcToolBarController().lock();
        notifyEditUiState(UI_STATE_EDIT);
        notifyAction(21, null);
    }

    @Override
    protected void onEditMode(boolean showToast) {
        // Edit mode does nothing in folder -3. Otherwise it hides the header, shows and unlocks
        // the toolbar, focuses the web view, and enables editing.
        if (inTrashFolder()) {
            return;
        }
        super.onEditMode(showToast);
        ((PcNoteHeadInfoController) mNoteExtraInfoController).hide(true);
        getPcToolBarController().show();
        getPcToolBarController().unlock();
        mEditorWebView.requestFocus();
        mEditor.setEnableEdit(true);
        notifyEditUiState(UI_STATE_EDIT);
        notifyAction(21, null);
    }

    private boolean inTrashFolder() {
        // Sets the editor's editability as well as answering the question: disabled for folder id
        // -3, enabled otherwise.
        if (mEditor != null && mWorkingNote != null && mWorkingNote.getFolderId() == -3L) {
            mEditor.setEnableEdit(false);
            return true;
        }
        mEditor.setEnableEdit(true);
        return false;
    }

    @Override
    protected void setWorkingNote(final WorkingNote workingNote, boolean shouldUpdateEditor) {
        Log.d(TAG, "setWorkingNote");
        // Installs a freshly loaded note. The id and note are stored first, because inTrashFolder
        // and the folder checks below read mWorkingNote.
        mNoteId = workingNote.getNoteId();
        mWorkingNote = workingNote;

        if (isAdded() && mPasswordController != null) {
            // Locking and then unlocking runs the password controller once for the new note.
            mPasswordController.lock();
            mPasswordController.unlock();
        }

        inTrashFolder();
        final Activity activity = getActivity();
        if (isAdded() && activity != null) {
            // FLAG_SECURE is set for hidden notes, which blocks screenshots and screen recording
            // of the window, and it is cleared for all other notes.
            if (mWorkingNote.isHidden()) {
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

        if (mEditToolbarController != null) {
            mEditToolbarController.collapsePanel(null);
            mEditToolbarController.setWorkingNote(mWorkingNote);
        }

        mWorkingNote.setOnSettingStatusChangedListener(this);

        registerNoteContentObserver(true);

        mFolderId = mWorkingNote.getFolderId();
        // Folder id -4097 shows the unclassified folder name string directly. Other folders look
        // up their name asynchronously.
        if (mFolderId == -4097L) {
            if (mNoteExtraInfoController != null) {
                mNoteExtraInfoController.updateFolderName(NoteApp.getInstance().getString(R.string.unclassfied_folder_name));
            }
        } else {
            asyncUpdateFolderName();
        }
        if (isHideFolderChooser() && mNoteExtraInfoController != null) {
            mNoteExtraInfoController.setFolderGroupVisibility(View.GONE);
        }

        // Only while resumed and with continuous excerpt active: excerpt resumes when this note is
        // not its target, and pauses when it is and the fragment is showing.
        if (isResumed()) {
            if (FloatWindowManagerService.isContinuousExcerpt()) {
                if (!isThisNoteDoExcerpt()) {
                    FloatWindowManagerService.resumeContinuousExcerpt();
                } else if (mIsShow) {
                    FloatWindowManagerService.pauseContinuousExcerpt();
                }
            }
        }

        registerNoteContentObserver(true);

        setContentBackground(getContext().getDrawable(R.drawable.pc_right_frame_bg));

        updateEditor(shouldUpdateEditor);

        // Posted to the header view's queue, so the count, body plus title length of the note
        // passed in, is applied after the current work finishes.
        mNoteExtraInfoController.getView().post(new Runnable() {
            @Override
            public void run() {
                mNoteExtraInfoController.update(workingNote, workingNote.getContent().length() + workingNote.getTitle().length());
            }
        });
        // A successful load always ends with the content shown and the blank view faded out.
        showBlankView(false);
    }

    private void setContentBackground(Drawable drawable) {
        mContentView.setBackground(drawable);
    }

    @Override
    protected void deleteAndLoad() {
        // The delete ringtone plays before the id check, so it sounds even when the id is invalid.
        AudioUtils.playDeleteRingtone();

        final long taskId = getNoteId();
        if (taskId <= 0) {
            Log.e(TAG, "deleteAndLoad: invalid note id " + taskId);
            return;
        }

        // The delete request is built as an edit_action_delete intent and sent back through
        // onNewIntent. handleIntentData passes that action to the base.
        Intent intent = new Intent("edit_action_delete");
        intent.putExtra(Intent.EXTRA_UID, taskId);
        intent.putExtra("extra_touch_delete", true);
        intent.putExtra("extra_folder_id", mWorkingNote.getFolderId());

        // Sort way 1, also the default when unset, carries the modified date. Any other value
        // carries the created date.
        int sortWay = PreferenceUtils.getNoteSortWay(getActivity(), 1);
        if (sortWay == 1) {
            intent.putExtra("extra_date", mWorkingNote.getModifiedDate());
        } else {
            intent.putExtra("extra_date", mWorkingNote.getCreatedDate());
        }
        onNewIntent(intent);
    }

    public void saveNoteForce() {
        if (mWorkingNote != null) {
            // Cancels the queued auto-save message 1, then saves instantly and calls
            // doSaveWorkingNote once more. If an image click flag is set, the first save inside
            // saveNote is skipped and clears it, and this second call then saves.
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
            saveNote(true);
            doSaveWorkingNote();
        }
    }

    @Override
    public boolean saveNote(boolean instantly) {
        Log.d(TAG, "saveNote");
        if (mWorkingNote == null) {
            return false;
        }
        // An instant save takes the text straight from the rich editor, with null becoming empty.
        // Otherwise the working text and title are refreshed from the editor.
        if (instantly) {
            CharSequence textData = mNoteRichEditor.getRichTextData();
            String content = textData == null ? "" : textData.toString();
            Log.d(TAG, "saveNote: content = " + content);
            mWorkingNote.setWorkingText(content);
        } else {
            updateWorkingTextAndTitle();
        }

        return doSaveWorkingNote();
    }

    private boolean doSaveWorkingNote() {
        Log.d(TAG, "doSaveWorkingNote");
        // Skips exactly one save after an image click. Otherwise the note is saved and a content
        // sync broadcast goes out, whatever saveNote returned.
        if (isImageClicked) {
            isImageClicked = false;
            mEditorWebView.isImageClick = false;
            return false;
        }
        boolean result = mWorkingNote.saveNote(true);
        notifyWorkingNoteContentSync();
        return result;
    }

    @Override
    public void asyncSaveNote() {
        if (mWorkingNote == null) {
            return;
        }
        // The working text is updated at once, but the save is delayed. Message 1 is scheduled
        // only if none is pending and the note is not empty, so an empty note gets no automatic
        // save from here.
        updateWorkingTextAndTitle();
        if (!mHandler.hasMessages(1) && !mWorkingNote.isEmpty()) {
            mHandler.sendEmptyMessageDelayed(1, getAutoSaveCommonDuration());
        }
    }

    @Override
    public void onWidgetChanged(int type, int widgetId) {

    }

    private void dismissAllPopMenu() {
        mEditor.hidePopMenu();
    }

    @Override
    protected void updateUserQuery(String query, boolean fromUser) {
        super.updateUserQuery(query, fromUser);
        if (mEditor == null) {
            return;
        }
        // A null or empty query clears the editor's highlight with an empty string.
        mEditor.updateQueryContent(TextUtils.isEmpty(query) ? "" : query);
    }

    protected void showPictureChooserDialog(View anchor) {
        PcInsertPictureMenu popupMenu = new PcInsertPictureMenu(getContext());
        popupMenu.setOnMenuListener(new IPopMenu.OnMenuListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onItemSelected(View view, int position) {
                switch (view.getId()) {
                    case R.id.pick_from_camera:
                        launchMainScreenAction(1, null);
                        showTakePhotoDialog();
                        break;
                    case R.id.pick_from_phone:
                        launchMainScreenAction(2, null);
                        showSelectPhotoDialog();
                        break;
                    case R.id.pick_from_doodle:
                        launchMainScreenAction(3, null);
                        showDoodleDialog();
                        break;
                    case R.id.pick_from_pc:
                        MiuiSynergySdk.getInstance().chooseFileOnSynergy(getActivity(), new MiuiSynergySdk.ChooseFileCallback() {
                            @Override
                            public void onFileChosen(ClipData clipData) {
                                if (clipData != null) {
                                    Log.i(TAG, "onFileChosen " + clipData.toString());
                                    insertImageFromClipData(clipData, false);
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
        popupMenu.show(anchor, null);
    }

    private void launchMainScreenAction(int type, Parcelable data) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miui.pcbridge.action.result");
        // From API 33 a context-registered receiver must declare whether it is exported, so
        // RECEIVER_NOT_EXPORTED is passed there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mPhotoResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mPhotoResultReceiver, filter);
        }
        // The bridge is started on display 0 with CLEAR_TOP. bridge_params is added only when data
        // is given, as editImage does with doodle parameters.
        Intent intent = new Intent(getActivity(), MainScreenBridgeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bridge_method", type);
        if (data != null) {
            intent.putExtra("bridge_params", data);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startActivity(intent, ActivityOptions.makeBasic().setLaunchDisplayId(0).toBundle());
        }
    }

    private void showSelectPhotoDialog() {
        if (!isAdded()) {
            return;
        }

        // Cancel asks the bridge activity to finish, and confirm does nothing. The dialog is
        // stored so the result receiver can dismiss it.
        PcLockScreenDialog selectPhotoDialog = new PcLockScreenDialog(getContext(),
                R.layout.pc_note_select_photo_lock_dialog, new PcLockScreenDialog.ActionListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                finishMainScreenActivity();
            }
        });
        selectPhotoDialog.show(mRootView);
        mShowingLockScreenDialog = selectPhotoDialog;
    }

    private void showDoodleDialog() {
        if (!isAdded()) {
            return;
        }

        // Same lock dialog pattern, used for new doodles and for editing an existing image.
        PcLockScreenDialog doodleDialog = new PcLockScreenDialog(getContext(),
                R.layout.pc_note_doodle_lock_dialog, new PcLockScreenDialog.ActionListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                finishMainScreenActivity();
            }
        });
        doodleDialog.show(mRootView);
        mShowingLockScreenDialog = doodleDialog;
    }

    private void showTakePhotoDialog() {
        if (!isAdded()) {
            return;
        }

        // Same lock dialog pattern for taking a photo. Cancel also finishes the bridge activity.
        PcLockScreenDialog takePhotoDialog = new PcLockScreenDialog(getContext(),
                R.layout.pc_note_take_photo_lock_dialog, new PcLockScreenDialog.ActionListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                finishMainScreenActivity();
            }
        });
        takePhotoDialog.show(mRootView);
        mShowingLockScreenDialog = takePhotoDialog;
    }

    private void finishMainScreenActivity() {
        // Sends the finish action to the bridge activity on display 0 with CLEAR_TOP, using the
        // same launch options as the requests.
        Intent intent = new Intent(getActivity(), MainScreenBridgeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("com.miui.pcbridge.action.finish");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startActivity(intent, ActivityOptions.makeBasic().setLaunchDisplayId(0).toBundle());
        }
    }

    @Override
    protected void editImage(EmbedElementInfoBean elementInfoBean) {
        // Only elements of type 0 are edited. editImageStart runs first, and the bridge starts
        // only when parameters can be built. mDoodleFileId records which element the result
        // receiver's request code 64 branch must update.
        if (elementInfoBean.type == 0) {
            mEditor.editImageStart();
            DoodleParams params = createEditImageParams(elementInfoBean);
            if (params != null) {
                mDoodleFileId = elementInfoBean.fileName;
                launchMainScreenAction(3, params);
                showDoodleDialog();
            }
        }
    }

    @Override
    protected void showDualScreenEditTipDialog() {
        if (!isAdded()) {
            return;
        }
        // Only one tip dialog exists at a time. Confirm broadcasts UI_STATE_EDIT_UNDO, and cancel
        // does nothing.
        if (mDualScreenEditTipDialog != null) {
            return;
        }
        mDualScreenEditTipDialog = new PcLockScreenDialog(getContext(),
                R.layout.pc_note_phone_edit_lock_dialog, new PcLockScreenDialog.ActionListener() {
            @Override
            public void onConfirm() {
                notifyEditUiState(UI_STATE_EDIT_UNDO);
            }

            @Override
            public void onCancel() {

            }
        });
        // Touching outside does not dismiss it, so it stays up until confirmed or until the other
        // screen reports VIEW.
        mDualScreenEditTipDialog.setCanceledOnTouchOutside(false);
        mDualScreenEditTipDialog.show(mRootView);
    }

    @Override
    protected void notifyEditUiState(int editing) {
        if (!isAdded()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.miui.pcbridge.action.screenstate.change");
        // Screen id 1 marks this fragment's broadcasts, and handleDualScreenStateChanged skips
        // that id.
        intent.putExtra("screen_id", 1);
        intent.putExtra("screen_state", editing);
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        }
    }

    protected void notifyWorkingNoteContentSync() {
        // Sent after each save that doSaveWorkingNote does not skip. It carries screen id 1 and
        // the current note id.
        if (!isAdded()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.miui.pcbridge.action.screenstate.contentsync");
        intent.putExtra("screen_id", 1);
        intent.putExtra("note_id", getNoteId());
        getActivity().sendBroadcast(intent);
    }

    private void cutImage(String clickedImagePath) {
        // Copies the image to the clipboard, then deletes the selected embed element.
        copyImage(clickedImagePath);
        mEditor.deleteEmbedElement();
    }

    private void copyImage(String clickedImagePath) {
        // Puts a content Uri for the file on the clipboard. A missing file leaves the clipboard
        // unchanged.
        File file = new File(clickedImagePath);
        if (!file.exists()) {
            return;
        }
        Uri contentUri = ImageUtils.getImageContentUri(getContext(), file);
        ClipData clip = ClipData.newUri(getContext().getContentResolver(), "URI", contentUri);
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
    }

    private void saveToSynergy(String clickedImagePath) {
        if (!isAdded()) {
            return;
        }
        File file = new File(clickedImagePath);
        if (!file.exists()) {
            return;
        }
        Uri contentUri = ImageUtils.getImageContentUri(getContext(), file);
        ClipDescription clipDescription = new ClipDescription("MiuiNotes:RichEditView",
                new String[]{"image/*"});

        ClipData.Item item = new ClipData.Item(contentUri);
        ClipData clipData = new ClipData(clipDescription, item);
        MiuiSynergySdk.getInstance().saveToSynergy(getActivity(), clipData, "custom extra");
    }

    @Override
    public void onImageElementClicked(EmbedElementInfoBean elementInfoBean) {
        // Flags the click so the next save is skipped, then resolves the attachment path from the
        // original file id. The element keeps that original id from here on.
        isImageClicked = true;
        mEditorWebView.isImageClick = true;
        mFormattedDoodleFileId = elementInfoBean.fileName;
        elementInfoBean.fileName = getOriginalFileId(mFormattedDoodleFileId);
        final String imagePath = AttachmentUtils.getAttachmentPath(getContext(), elementInfoBean.fileName);
        clickedImagePath = imagePath;

        Log.d(TAG, "image right click");
        if (!isAdded()) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        // Acts as a toggle: if a menu already exists, it is dismissed and no new menu opens.
        if (mShowingPopupWindow != null) {
            if (mShowingPopupWindow.isShowing()) {
                mShowingPopupWindow.dismiss();
            }
            mShowingPopupWindow = null;
            mEditor.hidePopMenu();
            return;
        }

        // Doodle files are preloaded so editing can start from cached data.
        if (imagePath != null && DocumentReader.Companion.isDoodleFile(imagePath)) {
            Log.d(TAG, "onImageElementClicked imagePath " + imagePath);
            DoodleApplication.preloadData(imagePath, this.getContext());
        }

        final View containerView = mEditorWebView;
        Rect visibleRect = new Rect();
        containerView.getGlobalVisibleRect(visibleRect);
        // Element coordinates are relative to the web view, so they are shifted by its global
        // visible origin. For example, an element at (10, 20) in a web view at (300, 100) lands at
        // (310, 120).
        Rect charRect = new Rect(elementInfoBean.eLeft, elementInfoBean.eTop, elementInfoBean.eRight, elementInfoBean.eBottom);
        charRect.offset(visibleRect.left, visibleRect.top);

        final RichTextFloatMenuInfo menuInfo = RichTextFloatMenuHelper.createPcImageActionMenu(getContext(),
                charRect, visibleRect, elementInfoBean.imgSizeLevel == 0 ? false : true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case android.R.id.cut:
                                cutImage(imagePath);
                                break;
                            case android.R.id.copy:
                                copyImage(imagePath);
                                break;
                            case miuix.search.R.id.delete:
                                mEditor.deleteEmbedElement();
                                break;
                            case R.id.edit_image:
                                editImage(elementInfoBean);
                                break;
                            case R.id.save_as:
                                saveToSynergy(imagePath);
                                break;
                            case R.id.annotate_image:
                                mEditor.annotateImageStart();
                                break;
                            case R.id.scale_image:
                                mEditor.changeShowBigImg();
                                break;
                            default:
                                break;
                        }
                    }
                });
        // Dismissal clears the stored window, so the next image click opens a fresh menu instead
        // of toggling.
        menuInfo.menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mShowingPopupWindow = null;
                mEditor.hidePopMenu();
            }
        });
        mShowingPopupWindow = menuInfo.menu;
        // Shown from a posted runnable, which checks isAdded again because the fragment can be
        // detached by the time it runs.
        containerView.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                mShowingPopupWindow.showAtLocation(containerView, menuInfo.gravity,
                        menuInfo.showX, menuInfo.showY);
                containerView.requestFocus();
            }
        });
    }

    private boolean isSupportTheme() {
        return false;
    }

    @Override
    public boolean isSupportRecordTaskWorker() {
        return false;
    }

    @Override
    public void onReceiveTaskResult(String result) {

    }

    /**
     * Values carried in screen_state extras. handleDualScreenStateChanged also treats 2 like
     * UI_STATE_VIEW.
     */
    protected static final int UI_STATE_VIEW = 0;
    protected static final int UI_STATE_EDIT = 1;
    protected static final int UI_STATE_EDIT_UNDO = 3;

    public class PcHybridEditNoteLoadTask extends EditNoteLoadTask {
        public PcHybridEditNoteLoadTask(Intent intent) {
            super(intent);
        }

        @Override
        public void onInsertAudio() {

        }

        @Override
        public WorkingNote doLoad() {
            // Loads an existing note first. If none is found, it builds one from the intent, marks
            // it as created in pad mode, and posts action 10 with the new note id.
            WorkingNote ret = loadWorkingNote();
            if (ret == null) {
                ret = parseWorkingNote();
                if (ret != null) {
                    ret.setInPadMode(true);
                    ret.createNoteByPad(true);

                    Bundle bundle = new Bundle();
                    bundle.putLong("note_id", ret.getNoteId());
                    notifyAction(10, bundle);
                }
            }
            return ret;
        }

        @Override
        public void onEnterEdit(WorkingNote workingNote) {
            // With no extras, EDIT is entered with isFromSaveTask true. An action_mode extra of
            // EDIT_RECODE starts recording after checks, and any other extra enters EDIT with
            // isFromSaveTask false.
            if (intent.getExtras() == null) {
                updateActionMode(EditorActionMode.EDIT, true);
            } else {
                EditorActionMode actionMode = (EditorActionMode)intent.getExtras().get("action_mode");
                if (actionMode != null && actionMode.equals(EditorActionMode.EDIT_RECODE)) {
                    startRecordWithCheckFromEditTask();
                } else {
                    updateActionMode(EditorActionMode.EDIT, false);
                }
            }
        }
    }

}
