/*
 * Runs a note editor whose content lives in a web-based rich editor (WebRichEditor over
 * RichEditorWebView), tying it to the fragment lifecycle, the working note, themes, image
 * doodling, sharing and a shared AI floating window. onViewInflated builds the script bridge, then
 * the editor and the first theme, and keeps the launching intent as pending until onPagePrepared
 * reports the page ready. At that point either the pending intent or a note restored from saved
 * state is applied. Public callbacks such as onStateChanged, onImageElementClicked and
 * onTextCountChanged drive action modes, popup menus over embedded elements and header updates.
 * Theme switches go through updateNoteThemeOnNative and onPostUpdateNoteTheme, guarded by
 * mIsChangingTheme, and edits reach mWorkingNote through updateWorkingTextAndTitle or saveNote.
 */
package com.miui.notes.basefeature.noteedit;

import android.accounts.Account;
import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.miui.common.base.BaseActivity;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.DualScreenManager;
import com.miui.common.tool.ImageUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.MiFontStyle;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.doodle.DoodleApplication;
import com.miui.doodle.base.DoodleParams;
import com.miui.doodle.document.DocumentReader;
import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.hybirdeditor.EditorActionListener;
import com.miui.hybirdeditor.RichEditorWebView;
import com.miui.hybirdeditor.WebRichEditor;
import com.miui.hybirdeditor.WebRichEditorClient;
import com.miui.hybirdeditor.jsbridge.EmbedElementInfoBean;
import com.miui.hybirdeditor.jsbridge.HybridEditorScriptInterface;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.ai.NoteAiEditor;
import com.miui.notes.ai.NoteAiFloatingWindow;
import com.miui.notes.ai.NoteAiTextWidgetService;
import com.miui.notes.ai.data.input.RequestType;
import com.miui.notes.ai.data.input.UserInputHolder;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.doodle.feature.DoodleActivity;
import com.miui.notes.doodle.feature.PadDoodleActivity;
import com.miui.notes.doodle.feature.PadFullDoodleActivity;
import com.miui.notes.feature.noteedit.HybridRichEditorDragListener;
import com.miui.notes.home.PrivateNotesNaviActivity;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.theme.AnimTheme;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.ClipDataHelper;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.BaseActionBarController;
import com.miui.notes.ui.BaseDragListener;
import com.miui.notes.ui.CryptoUtils;
import com.miui.notes.ui.LoadNoteThemeResTask;
import com.miui.notes.ui.SnsEditActivity;
import com.miui.notes.ui.WaterMarkView;
import com.miui.notes.ui.view.INoteInfoHeader;
import com.miui.richeditor.EditorActionMode;
import com.miui.richeditor.schema.NoteSchema;
import com.miui.richeditor.theme.Theme;
import com.miui.richeditor.util.NoteClipManager;
import com.miui.richeditor.util.ResourceParser;
import com.xiaomi.aiinput.AIInputResultListener;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;

import miuix.animation.utils.EaseManager;
import miui.accounts.ExtraAccountManager;
import miuix.os.Environment;
import miuix.springback.view.SpringBackLayout;

public abstract class BaseHybridNoteEditFragment extends BaseNormalNoteEditFragment {
    private static final String TAG = "HybridEditorFragment";
    /** The AI text service whose floating window is open over this note; stopped when it closes. */
    public static NoteAiTextWidgetService mNoteAiTextWidgetService;
    /** The AI window open over this note; the editor's bridge reports the page's AI flow to it. */
    public static NoteAiFloatingWindow mNoteAiFloatingWindow;
    /**
     * Built in initNoteEditor(View, int) and also stored in mNoteRichEditor, so saves through
     * either field reach the same editor object.
     */
    protected WebRichEditor mEditor;
    /**
     * Attached to the editor only while editing is allowed; mEditEnableRunnable detaches it when
     * editing is turned off.
     */
    protected HybridRichEditorDragListener mDragListener;

    protected FrameLayout mEditContainerLayout;
    /**
     * Attachment id of the image sent to the doodle screen; set by editImage, kept across
     * recreation through onSaveInstanceState and onViewInflated, and cleared once the doodle
     * result has been applied.
     */
    protected String mDoodleFileId;
    /**
     * The image name exactly as the editor reported it, possibly with a "--" suffix; updateDoodle
     * hands this form back to the editor when the plain ids match.
     */
    protected String mFormattedDoodleFileId;
    protected RichEditorWebView mEditorWebView;
    /**
     * Path of the image returned by the doodle screen; consumed and cleared by
     * setmEidtDoodleResult or saveDoodle.
     */
    public String mNewImageName = null;
    protected boolean mNeedHideEditToolBar = false;
    protected boolean mNeedVisible = true;
    protected boolean mIsPcMode = false;
    protected boolean mEnableEdit = true;
    /**
     * Intent still to be applied; onPagePrepared replays it, since the note can only be loaded
     * once the page is ready.
     */
    protected Intent mPendingHandleIntent = null;

    /**
     * Overlay toggled by showMarkView from setWorkingNote.
     */
    private WaterMarkView mMarkView;

    /**
     * Made by createJsBridge in onViewInflated before the editor, because the WebRichEditor
     * constructor takes it.
     */
    private HybridEditorScriptInterface mJsBridge;

    /** The AI text service sends this for text selected in this editor: the AI window opens over the note. */
    private final BroadcastReceiver mStartAiFloatingWindowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNoteAiFloatingWindow();
        }
    };

    /**
     * Action 1 copies the editor's title into the working note and action 2 starts an asynchronous
     * save; any other value is ignored.
     */
    private EditorActionListener mEditorActionListener = new EditorActionListener() {
        @Override
        public void onAction(int action) {
            if (action == 1) {
                mWorkingNote.setWorkingTitle(mEditor.getTitle());
            } else if (action == 2) {
                asyncSaveNote();
            }
        }
    };

    /**
     * Starts in VIEW mode, so the first updateActionMode to any other mode runs that mode's
     * handler.
     */
    public BaseHybridNoteEditFragment() {
        mActionMode = EditorActionMode.VIEW;
    }

    public void onAnnotateImageInDocStart() {

    }

    public void onAnnotateImageInDocEnd() {

    }

    /**
     * Entering an action mode ends editing first, which through doneEdit also hides a visible
     * keyboard.
     */
    @Override
    public void onEnterActionMode() {
        super.onEnterActionMode();
        doneEdit();
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewInflated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
        mWindowInitFlags = getActivity().getWindow().getAttributes().flags;
        mJsBridge = createJsBridge();
        int noteTheme = 0;
        boolean isFragmentStateNull = (savedInstanceState == null);

        // On a fresh start the launching intent becomes pending and supplies the theme; after
        // recreation the saved doodle id and last theme come from the bundle and no pending intent
        // is set here.
        if (isFragmentStateNull) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                mPendingHandleIntent = intent;
                noteTheme = intent.getIntExtra("note_theme_id", 0);
            }
        } else {
            mDoodleFileId = savedInstanceState.getString("mDoodleFileId");
            noteTheme = savedInstanceState.getInt("last_theme_id", 0);
        }

        // Pad mode, new tablets and lite or middle devices always open with theme 0, whatever the
        // intent or bundle asked for.
        if (RomUtils.isPadMode() || RomUtils.isNewTablet() || LiteUtils.isNewLiteOrMiddle()) {
            noteTheme = 0;
        }

        // For insert-or-edit intents, editing is on unless the call date equals the last stored
        // one or the type is text/audio. Example: a call date of 0 gives true for any non-audio
        // type; a date equal to PreferenceUtils.getLastCallNoteData() gives false.
        if (mPendingHandleIntent != null && Intent.ACTION_INSERT_OR_EDIT.equals(mPendingHandleIntent.getAction())) {
            long callDate = mPendingHandleIntent.getLongExtra("com.miui.notes.call_date", 0);
            mIsEditNotes = ((callDate == 0) || (callDate != PreferenceUtils.getLastCallNoteData())) &&
                    !"text/audio".equals(mPendingHandleIntent.getType());
        }

        // The bridge gets the private-entry flag only when this is an edit of notes.
        if (mIsEditNotes) {
            mJsBridge.setExtraInfo(mIsFromPrivate);
        }

        mMarkView = view.findViewById(R.id.water_mark_view);
        // The editor is built with the chosen theme, then native views are styled with force set,
        // so they update even if mCurrentTheme already has that id.
        initNoteEditor(view, noteTheme);
        updateNoteThemeOnNative(noteTheme, false, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here pairs with unregisterReceiver in onStop; unregistering a receiver that
        // was never registered throws, so both calls must stay in these two callbacks.
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering the broadcast.
        mIsStop = false;
        ContextCompat.registerReceiver(requireContext(), mStartAiFloatingWindowReceiver,
                new IntentFilter("action.start_ai_floating_window"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStop() {
        super.onStop();
        requireContext().unregisterReceiver(mStartAiFloatingWindowReceiver);
        // Voice playback in the editor stops when the fragment stops; mIsStop is set after that
        // and any popup is closed.
        if (mEditor != null) {
            mEditor.pauseVoice();
        }
        mIsStop = true;
        hidePopMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPagePrepare) {
            onChangeFontStyle();
        }

        // While this note is the target of continuous excerpting, excerpting is paused for as long
        // as the note is in the foreground and resumed in onPause.
        if (FloatWindowManagerService.isContinuousExcerpt() && isThisNoteDoExcerpt()) {
            FloatWindowManagerService.pauseContinuousExcerpt();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (FloatWindowManagerService.isContinuousExcerpt() && isThisNoteDoExcerpt()) {
            FloatWindowManagerService.resumeContinuousExcerpt();
        }
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending edit-enable toggle is removed before the editor is destroyed, so it cannot
        // run against a destroyed editor.
        if (mEditorWebView != null) {
            mEditorWebView.removeCallbacks(mEditEnableRunnable);
        }
        if (mEditor != null) {
            mEditor.destroy();
        }
        // The AI window lives in a static field, so it is dismissed here when this fragment is
        // destroyed.
        if (mNoteAiFloatingWindow != null) {
            mNoteAiFloatingWindow.dismissWindow();
        }
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ResourceManager.dispatchDestroyView(getContext());
        PermissionUtils.releaseListeners();
        // With an animated theme, onAnimThemeBgViewChanged is called with null as the view goes
        // away.
        if (mCurrentTheme instanceof AnimTheme) {
            onAnimThemeBgViewChanged(null);
        }
        // On API 30 and above the soft input mode is always reset to unchanged; below that, only
        // when the window is not in full-window gesture mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setSoftInput();
        } else {
            if (!UIUtils.isInFullWindowGestureMode(getActivity())) {
                setSoftInput();
            }
        }
    }

    /**
     * Opens the AI window over the note for the text selected in the editor, with the note's
     * title and content. The window writes its results into the note through NoteAiEditor.
     */
    private void showNoteAiFloatingWindow() {
        // The window is created once and then kept in the static field; later calls reuse it,
        // including the NoteAiEditor bound to the editor and web view present at creation.
        if (mNoteAiFloatingWindow == null) {
            NoteAiEditor noteAiEditor = new NoteAiEditor(mEditor, mEditorWebView);
            mNoteAiFloatingWindow = new NoteAiFloatingWindow(requireActivity(), noteAiEditor, mNoteAiTextWidgetService);
            mNoteAiFloatingWindow.setAiActionListener(new NoteAiFloatingWindow.IAiActionListener() {
                /** Back and a refused answer put the note back; a close (delete) is reverted by the window itself. */
                @Override
                public void onCancelAiAction(boolean delete, boolean isDeleteLabel) {
                    // Nothing is reverted when delete is true or the current request is a summary
                    // or an input request; every other cancel restores the note through
                    // noteAiEditor.revert().
                    RequestType type = UserInputHolder.getInstance().getRequestType();
                    if (!delete && type != RequestType.TYPE_SUMMARY && type != RequestType.TYPE_INPUT) {
                        noteAiEditor.revert();
                    }
                }

                @Override
                public String getNotesContent() {
                    // Hands the AI window the editor's full rich-text data as a string.
                    return mEditor.getRichTextData().toString();
                }

                @Override
                public Rect getNoteSize() {
                    // Screen bounds of the visible part of the web view.
                    Rect noteBounds = new Rect();
                    mEditorWebView.getGlobalVisibleRect(noteBounds);
                    return noteBounds;
                }

                @Override
                public void selectAll() {
                    mEditorWebView.selectAllText();
                }

                /** Regenerate: the new answer takes the first one's place, so the note is put back first. */
                @Override
                public void onRefreshAiAction() {
                    noteAiEditor.beforeRefreshNewContent();
                }

                // The note's page has no selection highlight or panel inset, and no upgrade tracking is kept.
                @Override
                public void onNotifyRefreshComplete(boolean matchedThinkOneTrack) {
                }

                @Override
                public void onPanelPositionChanged(Rect rect) {
                }

                @Override
                public void showSelectionEnhanced() {
                }
            });
        }
        // Bounds are read again on every show, not cached with the window, so the window gets the
        // web view's current position.
        Rect noteBounds = new Rect();
        mEditorWebView.getGlobalVisibleRect(noteBounds);
        // The word count comes from the note's extra info (0 without a note) and is narrowed to
        // int.
        mNoteAiFloatingWindow.setNoteWordCount((int) getTextCount());
        mNoteAiFloatingWindow.showAiFloatingWindow(mEditorWebView.getSelectData(), noteBounds,
                NoteAiTextWidgetService.runningTaskId, requireContext().getPackageName(),
                mWorkingNote.getTitle(), mWorkingNote.getContent(), mIsFromPrivate);
    }

    private void setSoftInput() {
        getActivity().getWindow().
                setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
    }

    /**
     * The display font weight is lowered by 50 before it is passed on; for example a weight of 400
     * becomes 350. The second flag is true on builds that are not international.
     */
    protected void onChangeFontStyle() {
        mEditor.setFontStyle(MiFontStyle.Builder.build(
                UIUtils.getMiuiVersion(),
                !miuix.os.Build.IS_INTERNATIONAL_BUILD,
                DisplayUtils.getFontWeight(getContext()) - 50
        ));
    }

    @CallSuper
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        BaseActionBarController controller = getActionBarController();
        if (controller != null) {
            controller.updateMenu(menu);
        }
        // Notes in folders -2 and -5 cannot be moved, so the move item is hidden after the
        // controller has updated the menu.
        if (mFolderId == -2L || mFolderId == -5L) {
            menu.findItem(R.id.move_to).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Applies the doodle screen's result only once the page is ready. With a new image name the
     * image is stored as an attachment and swapped in for the old id, falling back to the old id
     * if storing returned null; without one the edit is closed with a null path. The fields used
     * by each branch are cleared so the result is applied once.
     */
    @Override
    protected void setmEidtDoodleResult(Intent result) {
        mNewImageName = result.getStringExtra("key_image_name");
        String savedFileId = null;

        if (!TextUtils.isEmpty(mNewImageName) && mPagePrepare) {
            savedFileId = AttachmentUtils.saveImageFile(NoteApp.getInstance(), new File(mNewImageName));
            updateDoodle(savedFileId == null ? mDoodleFileId : savedFileId, mDoodleFileId);
            mNewImageName = null;
            mDoodleFileId = null;
        } else if (mDoodleFileId != null && mPagePrepare) {
            updateDoodle(null, mDoodleFileId);
            mDoodleFileId = null;
        }
    }

    /**
     * Returns true only when the bundle holds a saved note. That note becomes the working note and
     * is also kept in mWorkingNoteFromRestore, which onPagePrepared applies again once the page is
     * ready. The search text is restored only outside pad mode.
     */
    protected boolean handleInstanceState(@NonNull Bundle savedInstanceState) {
        WorkingNote workingNote = WorkingNote.loadNote(savedInstanceState);
        if (workingNote != null) {
            if (!RomUtils.isPadMode()) {
                mSearchText = savedInstanceState.getString("user_query");
            }
            mNewDoodle = savedInstanceState.getBoolean("new_doodle");
            mWorkingNoteFromRestore = workingNote;
            setWorkingNote(mWorkingNoteFromRestore, false);
            return true;
        }
        return false;
    }


    /**
     * Note restored from saved state and waiting for the page; onPagePrepared applies it and then
     * clears it.
     */
    protected WorkingNote mWorkingNoteFromRestore = null;

    /**
     * Cancels a running load so the newer intent is the one loaded when the page becomes ready; a
     * null intent does nothing.
     */
    protected void preHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
        }
    }

    /**
     * True between onStop and the next onStart.
     */
    protected boolean mIsStop = false;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // Before the page is ready a new intent cancels the running load and is stored as pending.
        if (mPagePrepare) {
            mPendingHandleIntent = intent;
            handleIntentData(intent);
        } else {
            mPendingHandleIntent = intent;
            preHandleIntent(intent);
        }
        String action = intent.getAction();
        // Viewing or sending opens the note without the edit toolbar.
        if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action)) {
            mNeedVisible = false;
            mNeedHideEditToolBar = true;
        }
    }

    /**
     * The working text is refreshed from the editor before the emptiness check, so unsaved typing
     * counts. The Markdown is written through the editor, and only after that finishes is a file
     * manager opened at the public Downloads directory.
     */
    @Override
    protected void sendAsMarkdown() {
        super.sendAsMarkdown();
        if (!isAdded()) {
            return;
        }
        if (mWorkingNote == null) {
            Toast.makeText(NoteApp.getInstance(), R.string.error_send_empty_note, Toast.LENGTH_SHORT).show();
            return;
        }
        updateWorkingTextAndTitle();
        if (isWorkingNoteEmpty()) {
            Toast.makeText(NoteApp.getInstance(), R.string.error_send_empty_note, Toast.LENGTH_SHORT).show();
            return;
        }
        mEditor.getMarkdown(new WebRichEditor.OnWriteFinishedListener() {
            @Override
            public void onWriteFinished() {
                // The write finishes asynchronously, so the fragment may have been detached by
                // then.
                if (!isAdded()) {
                    return;
                }
                Intent intent = new Intent();
                // International builds use a different file manager package and entry activity.
                if (RomUtils.isInternationalBuild()) {
                    intent.setClassName("com.mi.android.globalFileexplorer",
                            "com.android.fileexplorer.FileExplorerTabActivity");
                } else {
                    intent.setClassName("com.android.fileexplorer",
                            "com.android.fileexplorer.MainActivity");
                }
                // NEW_TASK together with CLEAR_TASK starts the file manager in a fresh task of its
                // own.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("current_directory",
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onNoteThemeChanged() {
        // The new theme id is read from the working note, applied with animation and without
        // force, then the note is saved.
        if (isDetached()) {
            return;
        }
        if (mWorkingNote != null) {
            updateNoteThemeOnNative(mWorkingNote.getThemeId(), true, false);
            asyncSaveNote();
        }
    }

    /**
     * Type 0 starts an image drag and type -1 a text drag; other types and a null editor do
     * nothing.
     */
    public void onStartDragElement(EmbedElementInfoBean embedElement) {
        if (embedElement.type == 0) {
            if (mEditor != null) {
                mEditor.startDragImage(embedElement);
            }
        } else if (embedElement.type == -1) {
            if (mEditor != null) {
                mEditor.startDragText(embedElement);
            }
        }
    }

    /**
     * Refreshes the alarm info shown in the editor when a reminder changes.
     */
    @Override
    public void onClockAlertChanged(long alertDate, long addNote) {
        // Alarm info is reloaded only for notes already stored (id above 0); the base class is
        // notified either way.
        if (mWorkingNote.getNoteId() > 0) {
            mWorkingNote.updateAlarmInfo();
            mEditor.updateExtraInto(mWorkingNote.getExtraInfo());
        }
        super.onClockAlertChanged(alertDate, addNote);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // Window status is applied again with the current force-dark flag before the base class
        // handles the change.
        updateWindowStatus(mIsForceDark);
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Edit enablement is checked again for the new configuration, and any open popup is
        // dismissed because its position was computed for the old layout.
        if (mPagePrepare) {
            checkEditEnable();
        }
        if (mShowingPopupWindow != null) {
            mShowingPopupWindow.dismiss();
            mShowingPopupWindow = null;
        }
    }

    public void onDataPrepare() {

    }

    @Override
    protected void refreshNote(NoteLoadDataEntity data, boolean isSaveNote) {

    }

    @Override
    protected void resetEditContent() {

    }

    protected SpringBackLayout mBgContentContainer;
    protected FrameLayout mEditorMaskView;

    @Override
    protected void initView(View root) {
        // mContentView is the fragment's root view; the theme code later sets backgrounds on it.
        super.initView(root);
        mContentView = getView();
        mBgContentContainer = (SpringBackLayout) root.findViewById(R.id.content_container);
        mEditContainerLayout = root.findViewById(R.id.ll_note_edit);
    }

    @Override
    protected void initNoteInfoHeader() {
        // Menu clicks are refused with a toast while this note is being excerpted; folder moves
        // and folder queries from the header go to the base fragment's moveCheckedItems and
        // startQueryMenuFolder.
        mNoteExtraInfoController = createNoteExtraInfoController(mRootView.
                findViewById(R.id.note_extra_info), mRootView.findViewById(R.id.note_folder_info));
        mNoteExtraInfoController.bindFragment(this);
        mNoteExtraInfoController.setNoteMenuClickListener(new INoteInfoHeader.NoteMenuClickListener() {
            @Override
            public boolean onMenuClick() {
                if (getContext() != null && isThisNoteDoExcerpt()) {
                    Toast.makeText(getContext().getApplicationContext(), R.string.excerpting, Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            }

            @Override
            public void onItemChecked(long folderId, long[] selectedIds, String newFolderName) {
                moveCheckedItems(folderId, selectedIds, newFolderName);
            }

            @Override
            public void onItemPerformClick(int position) {
                startQueryMenuFolder(position);
            }
        });
    }

    /**
     * Drags are accepted only when the editor recognizes the drag data; entering passes the event
     * to the view itself, and a drop on the action bar is never handled (false).
     */
    @Override
    protected BaseDragListener getActionBarBaseDragListener() {
        return new BaseDragListener() {
            @Override
            protected boolean handleDragStarted(View v, DragEvent dragEvent) {
                return mEditor.isValidDragEventData(dragEvent);
            }

            @Override
            protected boolean handleDragEntered(View v, DragEvent dragEvent) {
                return v.onDragEvent(dragEvent);
            }

            @Override
            protected boolean handleDragDrop(View v, DragEvent dragEvent) {
                return false;
            }
        };
    }

    /**
     * Sets up the editor web view: background, touch forwarding and loading container.
     */
    @Override
    protected void initNoteEditor(View root) {
        mEditorWebView = root.findViewById(R.id.web_view);
        mEditorWebView.setBackgroundColor(Color.TRANSPARENT);
        // Touches are also fed to the animated theme background; returning false lets the web view
        // handle them as usual.
        mEditorWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mAnimThemeBgView != null) {
                    mAnimThemeBgView.onTouchEvent(event);
                }

                return false;
            }
        });
        View loadingView = root.findViewById(R.id.loading_container);
        mEditorWebView.setLoadingContainer(loadingView);
        mEditorWebView.setActivity(getActivity());
        // Touches stay consumed until onPagePrepared turns this off, so the page cannot be touched
        // while it loads.
        mEditorWebView.setConsumeTouch(true);
    }

    /**
     * initNoteEditor(root) must run first because the editor wraps mEditorWebView. The editor
     * starts with the stored font size (default 1) and the PC-mode flag.
     */
    protected void initNoteEditor(View root, int initTheme) {
        initNoteEditor(root);
        mEditor = new WebRichEditor(mEditorWebView, mJsBridge, mEditorActionListener, PreferenceUtils.getFontSize(getActivity(), 1), mIsPcMode);
        // If the web view's renderer process exits, the hosting activity is finished.
        mEditor.setOnRenderProcessGoneListener(new WebRichEditorClient.onRenderProcessGoneListener() {
            @Override
            public void onRenderProcessExit(WebView view) {
                Log.e(TAG, "onRenderProcessExit");
                if (view == mEditorWebView && getActivity() != null) {
                    Log.e(TAG, "finish activity ");
                    getActivity().finish();
                }

            }
        });

        mEditor.initWebCore(ResourceManager.getTheme(initTheme));
        // mNoteRichEditor is the base class's handle on the same editor; saveNote and saveDoodle
        // use it.
        mNoteRichEditor = mEditor;
        mEditor.setButtonStateListener(new WebRichEditor.ButtonStateListener() {
            @Override
            public void onUndoRedoStateChanged(boolean undoEnable, boolean redoEnable) {
                if (getActivity() != null) {
                    // The callback may arrive off the main thread, so the action bar is updated on
                    // the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mActionBarController != null) {
                                mActionBarController.updateUndoState(undoEnable, redoEnable);
                            }
                        }
                    });
                }
            }

        });
        mEditorMaskView = root.findViewById(R.id.content_mask);
        // The drag listener is bound to this fragment and editor here; mEditEnableRunnable later
        // detaches and reattaches it as editing is turned off and on.
        mDragListener = new HybridRichEditorDragListener(0);
        mDragListener.setEditFragment(this, mEditor);
        mEditor.setOnDragListener(mDragListener);
        initToolbarController(root);
    }

    public boolean isInRecord() {
        return mIsRecording;
    }


    /**
     * Only the flag changes at once; the editor is updated 300 ms later through
     * mEditEnableRunnable, and each call cancels the one still pending, so quick toggles apply
     * only the last value. Example: false then true within 100 ms ends in a single run that
     * applies true.
     */
    @Override
    protected void setEnableEdit(boolean enable) {
        if (enable && mWarnToast != null) {
            mWarnToast.cancel();
        }
        mEnableEdit = enable;

        if (mEditorWebView != null) {
            mEditorWebView.removeCallbacks(mEditEnableRunnable);
            mEditorWebView.postDelayed(mEditEnableRunnable, 300);
        }
    }

    /**
     * Applies mEnableEdit to the editor and attaches the drag listener only while editing is
     * allowed.
     */
    Runnable mEditEnableRunnable = new Runnable() {
        @Override
        public void run() {
            if (mEditor != null) {
                mEditor.setEnableEdit(mEnableEdit);
                mEditor.setOnDragListener(mEnableEdit ? mDragListener : null);
            }
        }
    };

    public abstract boolean isNoteCreated();

    /**
     * Widget id and type fall back to 0 when no note is loaded.
     */
    public int getWidgetId() {
        if (mWorkingNote != null) {
            return mWorkingNote.getWidgetId();
        }
        return 0;
    }

    public int getWidgetType() {
        if (mWorkingNote != null) {
            return mWorkingNote.getWidgetType();
        }
        return 0;
    }

    @Override
    protected int getThemeResId() {
        return R.style.NavigatorSecondaryContentTheme;
    }

    protected void updateNoteThemeOnNative(int themeId, boolean animate, boolean force) {
        // The toolbar is locked on every call, including the calls that return early.
        if (mEditToolbarController != null) {
            mEditToolbarController.lock();
        }
        // The current theme already has this id and force is off: nothing to load, so the change
        // is finished at once.
        if (mCurrentTheme != null && mCurrentTheme.getId() == themeId && !force) {
            onNoteThemeChangeFinish();
            return;
        }
        // While a change is running, further requests are dropped, not queued.
        if (mIsChangingTheme) {
            return;
        }
        mIsChangingTheme = true;
        // Resource loads still pending from an earlier change are cleared before a new one starts.
        mResLoadDisposables.clear();
        // The editor already shows this theme, so only the native theme reference is updated.
        if(!force && mEditor.getEditorTheme() != null && themeId == mEditor.getEditorTheme().getId()) {
            mCurrentTheme = ResourceManager.getTheme(themeId);
            onNoteThemeChangeFinish();
        } else {
            Theme theme = ResourceManager.getTheme(themeId);
            // The preloaded resource cache is used only for the first theme of this fragment and
            // only when its id matches; it is cleared afterwards so it serves one load.
            if (mCurrentTheme == null &&
                    ResourceManager.pPreLoadResCache != null && ResourceManager.pPreLoadResCache.themeId == themeId) {
                onPostUpdateNoteTheme(theme, ResourceManager.pPreLoadResCache, animate);
                ResourceManager.clearPreloadResCache();
            } else {
                new LoadNoteThemeResTask(mResLoadDisposables) {
                    @Override
                    protected NoteThemeResCache doInBackground() {
                        return loadNoteThemeResToCache(theme);
                    }

                    @Override
                    protected void onPost(NoteThemeResCache noteThemeResCache) {
                        // Errors while applying the loaded resources are logged, not thrown.
                        try {
                            onPostUpdateNoteTheme(theme, noteThemeResCache, animate);
                        } catch (Exception e) {
                            Log.e(TAG, "error in onPostUpdateNoteTheme" + e.toString());
                        }
                    }
                }.execute();
            }
        }

    }

    /**
     * Order matters: editor theme first (animated unless lite), then the force-dark flag that
     * updateWindowStatus reads, then action bar, background, toolbar and share popup.
     * mCurrentTheme is replaced last, so the background code still sees the previous theme when
     * deciding how to swap animated backgrounds.
     */
    protected void onPostUpdateNoteTheme(Theme theme, NoteThemeResCache resCache, boolean animate) {
        updateEditorTheme(theme, !isLite);

        mIsForceDark = theme.getStatusBarStyle(getActivity()).mStatusBar == 2;

        if (getActionBarController() != null) {
            getActionBarController().updateStyle(theme, resCache);
        }
        updateWindowStatus(mIsForceDark);
        if (isLite) {
            updateEditContentBgStyleLite(theme, false);
        } else {
            updateEditContentBgStyle(theme, animate);
        }
        if (mEditToolbarController != null) {
            mEditToolbarController.updateTheme(theme, resCache);
        }
        if (mSharePopupWindow != null) {
            mSharePopupWindow.updateStyle(theme);
        }
        if (mCurrentTheme == null || !mCurrentTheme.equals(theme)) {
            mCurrentTheme = theme;
        }
    }

    /**
     * In lite mode an animated theme's background goes on mAnimThemeLiteBgView and the fragment
     * root's background is cleared; any other theme reverses that.
     */
    protected void updateEditContentBgStyleLite(Theme theme, boolean animate) {
        Theme.EditorStyle style = theme.getEditorStyle(getActivity());
        Rect rect = new Rect();
        if (theme instanceof AnimTheme) {
            if (mAnimThemeLiteBgView != null) {
                mAnimThemeLiteBgView.setBackground(style.mBackground);
            }
            if (getView() != null) {
                getView().setBackground(null);
            }
        } else {
            if (mAnimThemeLiteBgView != null) {
                mAnimThemeLiteBgView.setBackground(null);
            }
            if (getView() != null) {
                getView().setBackground(style.mBackground);
            }
        }
        // Horizontal margins start from the theme's foreground padding. Themes 8 and 6 keep it,
        // theme 7 sets both sides to its header padding dimension, and every other theme adds
        // note_editor_padding on each side. Example: padding 12 and a 16.5 px dimension give 28 on
        // the left and right, since the sum is truncated to int.
        rect.set(theme.getForegroundPadding(getActivity()));

        boolean needAddMargin = true;
        if (theme.getId() == 8) {
            needAddMargin = false;
        } else if (theme.getId() == 7) {
            float dimen = getContext().getResources().getDimension(R.dimen.theme_antique_header_padding_horizontal);
            rect.left = rect.right = (int) dimen;
            needAddMargin = false;
        } else if (theme.getId() == 6) {
            needAddMargin = false;
        }

        Rect getRect = new Rect(rect);
        if (needAddMargin) {
            float dimen = getContext().getResources().getDimension(R.dimen.note_editor_padding);
            getRect.left += dimen;
            getRect.right += dimen;
        }

        //如果是需要在主题切换时候显示动画
        if (animate) {
            changePaddingOnThemeChanged(theme, getRect);
        } else {
            if (getActionBarController() != null) {
                getActionBarController().updateHeadInfoMargin(getRect);
            }
        }

        // The lite path has no background animation, so the change is finished here at once.
        onNoteThemeChangeFinish();
    }

    /**
     * Returns at once when the fragment is not added, before any margin or background work.
     */
    protected void updateEditContentBgStyle(Theme theme, boolean animate) {
        if (!isAdded()) {
            return;
        }
        ViewGroup root = (ViewGroup) getView();

        Theme.EditorStyle style = theme.getEditorStyle(getActivity());
        Rect rect = new Rect();
        // addIndex is where a new animated background goes in the root: 0 when it is the first
        // one, 1 when an old background still sits at index 0.
        int addIndex = 1;
        rect.set(theme.getForegroundPadding(getActivity()));
        boolean needAddMargin = true;
        if (theme.getId() == 8) {
            needAddMargin = false;
        } else if (theme.getId() == 7) {
            float dimen = getContext().getResources().getDimension(R.dimen.theme_antique_header_padding_horizontal);
            rect.left = rect.right = (int) dimen;
            needAddMargin = false;
        } else if (theme.getId() == 6) {
            needAddMargin = false;
        }

        Rect getRect = new Rect(rect);
        if (needAddMargin) {
            float dimen = getContext().getResources().getDimension(R.dimen.note_editor_padding);
            getRect.left += dimen;
            getRect.right += dimen;
        }

        //如果是需要在主题切换时候显示动画
        if (animate) {
            changePaddingOnThemeChanged(theme, getRect);
        } else {
            if (getActionBarController() != null) {
                getActionBarController().updateHeadInfoMargin(getRect);
            }
        }

        // apply theme background
        if (theme instanceof AnimTheme) {
            AnimTheme animTheme = (AnimTheme) theme;
            View bgView = animTheme.getBackgroundView(getActivity());
            if (bgView != null) {
                // With no previous theme the content first gets the theme's blur mix color, so a
                // color shows before the background view is added.
                if (mCurrentTheme == null) {
                    mContentView.setBackground(new ColorDrawable(getContext().getColor(style.mBlurMixColor3)));
                }
                // Switching from one animated theme to another pauses and tears down the old
                // theme, puts the new view above it at index 1 and waits 800 ms before removing
                // the old view at 0; otherwise the view goes to index 0 and the wait is 50 ms.
                long delay = 50;
                if (mCurrentTheme != null && mCurrentTheme instanceof AnimTheme && mAnimThemeBgView != null) {
                    AnimTheme lastAnimTheme = (AnimTheme) mCurrentTheme;
                    lastAnimTheme.pause();
                    lastAnimTheme.onDestroyView(getContext());
                    addIndex = 1;
                    delay = 800;
                } else {
                    addIndex = 0;
                }
                bgView.setAlpha(1f);
                animTheme.reload();
                // The view may still be attached from an earlier use, so it is detached here and
                // checked again inside the posted run.
                if (bgView.getParent() != null) {
                    ((ViewGroup) bgView.getParent()).removeView(bgView);
                }
                int finalAddIndex = addIndex;
                long finalDelay = delay;
                root.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (bgView.getParent() != null) {
                            ((ViewGroup) bgView.getParent()).removeView(bgView);
                        }
                        bgView.setFocusable(false);
                        bgView.setFocusableInTouchMode(false);
                        root.addView(bgView, finalAddIndex, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        onAnimThemeBgViewChanged(bgView);
                        // After the delay the content gets the blur mix color, the old background
                        // at index 0 is removed if the new one was placed above it, and the theme
                        // change is marked finished.
                        root.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                mContentView.setBackground(new ColorDrawable(getContext().getColor(style.mBlurMixColor3)));
                                if (finalAddIndex > 0) {
                                    root.removeViewAt(0);
                                }

                                onNoteThemeChangeFinish();
                            }
                        }, finalDelay);
                    }
                }, 0);
            }
        } else {
            //clear anim bg view if need
            if (mAnimThemeBgView != null) {
                // Leaving an animated theme fades its view out over 300 ms, then pauses and
                // destroys that theme, removes the view at index 0 and marks the change finished,
                // provided the fragment is still added.
                if (mCurrentTheme != null && mCurrentTheme instanceof AnimTheme) {
                    AnimTheme lastAnimTheme = (AnimTheme) mCurrentTheme;
                    mAnimThemeBgView.animate().alpha(0f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                lastAnimTheme.pause();
                                lastAnimTheme.onDestroyView(getContext());
                                root.removeViewAt(0);
                                onAnimThemeBgViewChanged(null);
                                onNoteThemeChangeFinish();
                            }
                        }
                    }).setDuration(300).start();
                }
            } else {
                onNoteThemeChangeFinish();
            }
            // The plain theme background is set at once, while any fade-out is still running.
            mContentView.setBackground(style.mBackground);
        }
    }

    /**
     * The editor gets the note's modified date, or the current time when no note is loaded; the
     * animated flag is not used here.
     */
    protected void updateEditorTheme(Theme theme, Boolean animated) {
        mEditor.setTheme(theme, mWorkingNote == null ? System.currentTimeMillis() : mWorkingNote.getModifiedDate());
    }

    /**
     * State 0 is view, 1 title, 2 body, 3 body with show animation, 4 recording. Checks run in
     * order: a non-zero state while the home list is in multi-select mode ends editing; the title
     * flag is then sent to the editor; drag mode blocks non-zero states; split mode 1 forces view.
     */
    public void onStateChanged(int newState) {
        if (newState != 0 && homeViewModel != null && Objects.equals(homeViewModel.getNoteMultiModeLiveData().getValue(), 1)) {
            Log.i(TAG, "in list action mode");
            mEditor.done();
            return;
        }
        Log.d(TAG, "onStateChanged " + newState + " mSplitMode:" + mSplitMode);
        mEditor.setIsInTitle(newState == 1);
        if (mEditor.isInDragMode() && newState != 0) {
            Log.d(TAG, "in drag mode, can't edit");
            return;
        }
        if (mSplitMode == 1) {
            updateActionMode(EditorActionMode.VIEW, false);
            return;
        }
        switch (newState) {
            case 0:
                updateActionMode(EditorActionMode.VIEW, true);
                break;
            case 1:
                if (mEnableEdit) {
                    updateActionMode(EditorActionMode.EDIT_TITLE, true);
                }
                break;
            case 2:
                // Body editing also needs no recording in progress and Utils.isCtaOnWin to be
                // false.
                if (mEnableEdit && !mIsRecording && !Utils.isCtaOnWin) {
                    updateActionMode(EditorActionMode.EDIT, true);
                }
                break;
            case 3:
                if (mEnableEdit) {
                    // States 3 and 4 pass showAnim true through the three-argument form.
                    updateActionMode(EditorActionMode.EDIT, true, true);
                }
                break;
            case 4:
                if (mEnableEdit) {
                    updateActionMode(EditorActionMode.EDIT_RECODE, true, true);
                }
                break;
        }
    }

    /**
     * Toolbar panel visibility is applied 200 ms later; nothing happens if the view is gone.
     */
    public void onRichTextPanelStateChanged(boolean isOpen, boolean isPopMenu) {
        if (getView() != null) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mEditToolbarController != null) {
                        mEditToolbarController.setTextStylePanelVisible(isOpen, isPopMenu);
                    }
                }
            }, 200);
        }
    }

    /**
     * Any open popup is closed before the link card menu is built. The menu is shown in a post,
     * and that run gives up if the fragment was detached or the menu was cleared in the meantime.
     */
    public void onLinkElementClicked(final EmbedElementInfoBean elementInfoBean) {
        if (!isAdded()) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (mEditorWebView != null) {
            mEditorWebView.stopActionMode();
        }
        if (mShowingPopupWindow != null) {
            if (mShowingPopupWindow.isShowing()) {
                mShowingPopupWindow.dismiss();
            }
            mShowingPopupWindow = null;
            mEditor.hidePopMenu();
        }
        final View parentView = mEditorWebView;
        Rect containerPos = new Rect();
        parentView.getGlobalVisibleRect(containerPos);
        //坐标转换成webview中的绝对位置
        Rect embedElementRect = new Rect(elementInfoBean.eLeft, elementInfoBean.eTop, elementInfoBean.eRight, elementInfoBean.eBottom);
        // Element coordinates are relative to the web view; adding its global offset gives screen
        // coordinates. Example: an element left of 20 in a view at screen x 100 becomes 120.
        embedElementRect.offset(containerPos.left, containerPos.top);
        final RichTextFloatMenuInfo menuInfo = RichTextFloatMenuHelper.createLinkCardMenu(context, embedElementRect, containerPos,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.delete_image) {
                            mEditor.deleteEmbedElement();
                        } else if (id == R.id.view_link) {
                            viewLinkByBrowser(elementInfoBean);
                        }
                    }
                });
        mShowingPopupWindow = menuInfo.menu;
        // However the menu is dismissed, the field is cleared and the editor is told to drop its
        // own menu state.
        mShowingPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mShowingPopupWindow = null;
                mEditor.hidePopMenu();
            }
        });

        parentView.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || mShowingPopupWindow == null) {
                    return;
                }
                mShowingPopupWindow.showAtLocation(parentView, menuInfo.gravity, menuInfo.showX, menuInfo.showY);
                parentView.requestFocus();
                mClickCount = 0;
            }
        });
    }

    /**
     * Reset to 0 each time a link or image menu is shown.
     */
    public int mClickCount;

    /**
     * Ignored while editing is disabled. The image file must exist on disk or nothing is shown,
     * and a click while a menu is open only closes that menu.
     */
    public void onImageElementClicked(final EmbedElementInfoBean elementInfoBean) {
        if (!isAdded()) {
            return;
        }
        if (!mEnableEdit) {
            return;
        }
        if (mEditorWebView != null) {
            mEditorWebView.stopActionMode();
        }
        Context context = getContext();

        // The editor's name may carry a "--" suffix; it is kept in mFormattedDoodleFileId, and the
        // bean gets the plain id used for the attachment path and every menu action.
        mFormattedDoodleFileId = elementInfoBean.fileName;
        elementInfoBean.fileName = getOriginalFileId(mFormattedDoodleFileId);
        String path = AttachmentUtils.getAttachmentPath(getContext(), elementInfoBean.fileName);
        if (path == null || !(new File(path).exists())) {
            return;
        }
        if (context == null) {
            return;
        }
        if (mShowingPopupWindow != null) {
            if (mShowingPopupWindow.isShowing()) {
                mShowingPopupWindow.dismiss();
            }
            mShowingPopupWindow = null;
            mEditor.hidePopMenu();
            return;
        }
        // Doodle files are preloaded as soon as their menu is about to open.
        if (path != null && DocumentReader.Companion.isDoodleFile(path)) {
            DoodleApplication.preloadData(path, getContext());
        }
        final View parentView = mEditorWebView;
        Rect containerPos = new Rect();
        parentView.getGlobalVisibleRect(containerPos);
        //坐标转换成webview中的绝对位置
        Rect embedElementRect = new Rect(elementInfoBean.eLeft, elementInfoBean.eTop, elementInfoBean.eRight, elementInfoBean.eBottom);
        embedElementRect.offset(containerPos.left, containerPos.top);
        final RichTextFloatMenuInfo menuInfo = RichTextFloatMenuHelper.createImageActionMenu(context, embedElementRect, containerPos,
                elementInfoBean.imgSizeLevel != 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.edit_image:
                                editImage(elementInfoBean);
                                break;
                            case R.id.view_image:
                                viewImage(elementInfoBean);
                                break;
                            case R.id.scale_image:
                                mEditor.changeShowBigImg();
                                break;
                            case R.id.copy_image:
                                NoteClipManager.INSTANCE.copyImage(elementInfoBean, getContext());
                                break;
                            case R.id.annotate_image:
                                mEditor.annotateImageStart();
                                break;
                            case R.id.delete_image:
                                mEditor.deleteEmbedElement();
                                break;
                        }
                    }
                });
        menuInfo.menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mShowingPopupWindow = null;
                mEditor.hidePopMenu();
            }
        });
        mShowingPopupWindow = menuInfo.menu;

        parentView.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || mShowingPopupWindow == null) {
                    return;
                }
                mShowingPopupWindow.showAtLocation(parentView, menuInfo.gravity, menuInfo.showX, menuInfo.showY);
                parentView.requestFocus();
                mClickCount = 0;
            }
        });
    }

    @Override
    protected void responseEditUiState() {
        // Reports 1 while an edit action is active and 0 otherwise.
        if (isInEditAction()) {
            notifyEditUiState(1);
        } else {
            notifyEditUiState(0);
        }
    }

    /**
     * Animates the header's left and right margins from its current layout margins to the target;
     * a running animation is cancelled first so two never update the header at once.
     * mIsChangingTheme is set true on start and false on end.
     */
    protected void changePaddingOnThemeChanged(Theme theme, Rect headerNewPadding) {
        if (getActionBarController() == null) {
            return;
        }
        if (mEditUiPaddingAnimator != null && mEditUiPaddingAnimator.isRunning()) {
            mEditUiPaddingAnimator.cancel();
        }
        final Rect startHeadPadding = new Rect();
        FrameLayout.LayoutParams headLayoutParams = (FrameLayout.LayoutParams) getActionBarController().getHeadInfo().getLayoutParams();
        startHeadPadding.left = headLayoutParams.leftMargin;
        startHeadPadding.right = headLayoutParams.rightMargin;

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float fraction;
            final IntEvaluator evaluator = new IntEvaluator();
            Rect infoHeadMargin = new Rect();

            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                fraction = animation.getAnimatedFraction();
                // IntEvaluator computes start + fraction × (end − start) as int; for example a
                // margin going from 40 to 80 reads 60 at fraction 0.5.
                infoHeadMargin.left = evaluator.evaluate(fraction, startHeadPadding.left, headerNewPadding.left);
                infoHeadMargin.right = evaluator.evaluate(fraction, startHeadPadding.right, headerNewPadding.right);
                getActionBarController().updateHeadInfoMargin(infoHeadMargin);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                mIsChangingTheme = true;
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                mIsChangingTheme = false;
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }
        });
        animator.setInterpolator(new EaseManager.SpringInterpolator());
        animator.start();
        mEditUiPaddingAnimator = animator;
    }

    @Override
    protected void requestXiaoAiPermission() {
        // Record mode starts directly when PreferenceUtils.getAllowXiaoai is true or on
        // international builds; otherwise the dialog from PermissionUtils is registered with
        // manageDialog and starts record mode only on accept, while reject does nothing.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        boolean allowXiaoai = PreferenceUtils.getAllowXiaoai(activity);
        if (allowXiaoai || RomUtils.isInternationalBuild()) {
            updateRecordMode();
        } else {
            manageDialog(PermissionUtils.showXiaoaiAcceptDialog(activity, new PermissionUtils.AcceptListener() {
                @Override
                public void accept() {
                    updateRecordMode();
                }

                @Override
                public void reject() {
                }
            }));
        }
    }

    @Override
    protected void updateRecordMode() {
        // The editor starts inserting audio, then the mode switches to recording, which shows the
        // mask through onAudioMode.
        super.updateRecordMode();
        mEditor.insertAudioStart();
        updateActionMode(EditorActionMode.EDIT_RECODE, true);
    }

    /**
     * Only type 0 elements are edited. The editor is told that editing starts before the params
     * are built; if the params are null, no doodle screen opens and mDoodleFileId stays unchanged.
     */
    protected void editImage(EmbedElementInfoBean item) {
        if (item.type == 0) {
            mEditor.editImageStart();
            DoodleParams params = createEditImageParams(item);
            if (params != null) {
                mDoodleFileId = item.fileName;
                startToDoodle(params, mEidtDooleResult);
            }
        }
    }

    /**
     * The doodle screen is chosen by device: fold devices get the full pad screen, pads the pad
     * screen, others the phone screen. A note whose content is exactly "" marks the doodle as new.
     */
    @Override
    protected void startToDoodle(DoodleParams params, ActivityResultLauncher<Intent> launcher) {
        if (!isAdded()) {
            return;
        }
        if (mWorkingNote != null && "".equals(mWorkingNote.getContent())) {
            mNewDoodle = true;
        }
        Intent i;
        if (RomUtils.isFoldDevice()) {
            i = new Intent(getContext(), PadFullDoodleActivity.class);
        } else if (RomUtils.isPadDevice()) {
            i = new Intent(getContext(), PadDoodleActivity.class);
        } else {
            i = new Intent(getActivity(), DoodleActivity.class);
        }
        i.putExtra("key_doodle_params", params);
        if (mWorkingNote != null) {
            i.putExtra("extra_key_is_hidden", mWorkingNote.isHidden());
        }
        notifyAction(3, null);
        launcher.launch(i);
    }

    /**
     * edit image on doodle begin ,create DoodleParams for Doodle Page
     *
     * @param elementInfoBean the embed item info
     */
    public DoodleParams createEditImageParams(EmbedElementInfoBean elementInfoBean) {
        // Null when the fragment is detached or the element has no file name.
        if (!isAdded()) {
            return null;
        }
        if (!TextUtils.isEmpty(elementInfoBean.fileName)) {
            //如果有原始文件
            return createEditImageParams(elementInfoBean.fileName);
        }
        return null;
    }


    @Override
    protected void addAttachment(int type) {
        // Attachments are added from view mode with the keyboard hidden.
        updateActionMode(EditorActionMode.VIEW, true);
        Utils.hideSoftInput(getView());
        super.addAttachment(type);
    }

    @Override
    public void insertImages(boolean isFromDrag, Uri... uri) {
        mEditor.insertImages(isFromDrag, uri);
    }

    /**
     * When fileId is the plain form of the last clicked image's name, the editor gets the suffixed
     * name it knows; otherwise fileId as given. A null filePath ends the edit without a new image.
     * Example: formatted "a--1" with fileId "a" sends "a--1".
     */
    public void updateDoodle(String filePath, String fileId) {
        if (Objects.equals(fileId, getOriginalFileId(mFormattedDoodleFileId))) {
            mEditor.editImageEnd(filePath, mFormattedDoodleFileId);
        } else {
            mEditor.editImageEnd(filePath, fileId);
        }
    }

    /**
     * Returns the text before the first "--", and an empty string for null: "a--1--2" gives "a",
     * and "a" stays "a".
     */
    public String getOriginalFileId(@Nullable String fileId) {
        return fileId == null ? "" : fileId.split("--")[0];
    }

    @Override
    public void startInsertDoodle(String filePath) {
        insertDoodle(filePath);
    }

    public void insertDoodle(String filePath) {
        mEditor.insertImageEnd(new String[]{filePath}, false);
    }

    /**
     * Without an intent an empty note is made for folder 0, widget 0, type -1 and the default
     * background. With one, folder, widget and background come from the intent, and the
     * private-entry flag is read once from PrivateNotesNaviActivity and reset there, so later
     * notes do not pick it up.
     */
    protected WorkingNote handleNewNotes(Intent intent) {
        if (intent == null) {
            return WorkingNote.createEmptyNote(0, 0, -1, ResourceParser.getDefaultBgId(getActivity()));
        }
        mIsEditNotes = true;
        mIsFromPrivate = PrivateNotesNaviActivity.ACTION_FROM_PRIVACY;
        PrivateNotesNaviActivity.ACTION_FROM_PRIVACY = false;
        mIsFromFloatWindow = false;

        return WorkingNote.createEmptyNote(intent.getLongExtra("com.miui.notes.folder_id", 0),
                intent.getIntExtra("com.miui.notes.widget_id", 0),
                intent.getIntExtra("com.miui.notes.widget_type", -1),
                intent.getIntExtra("com.miui.notes.background_color_id",
                        ResourceParser.getDefaultBgId(getActivity())));
    }


    /**
     * Marks the page ready, then on the next loop applies the pending intent when there is no
     * restored note, or the restored note is empty and Utils.isDoodleOnWin is false; otherwise the
     * restored note is applied and dropped. Touch is released at once, before the posted run.
     */
    public void onPagePrepared() {
        mPagePrepare = true;
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (mWorkingNoteFromRestore == null || (mWorkingNoteFromRestore.isEmpty() && (!Utils.isDoodleOnWin))) {
                    handleIntentData(mPendingHandleIntent);
                    onChangeFontStyle();
                } else {
                    setWorkingNote(mWorkingNoteFromRestore, false);
                    mWorkingNoteFromRestore = null;
                }
            }
        });
        mEditorWebView.setConsumeTouch(false);
    }


    /**
     * First inserts a newly drawn doodle from saveNewCachePath. Then, outside pads, finishes an
     * image edit: with a new image, the old id is replaced in the note's content, which is
     * reloaded into the editor and saved; without one, the edit ends with no new path.
     */
    public void saveDoodle() {
        if (!TextUtils.isEmpty(saveNewCachePath)) {
            startInsertDoodle(AttachmentUtils.saveImageFile(
                    NoteApp.getInstance(), new File(saveNewCachePath)));
        }
        saveNewCachePath = null;
        if (!RomUtils.isPadDevice() && !TextUtils.isEmpty(mDoodleFileId)) {
            String aboveFileName;
            if (!TextUtils.isEmpty(mNewImageName)) {
                aboveFileName = AttachmentUtils.saveImageFile(NoteApp.getInstance(), new File(mNewImageName));
                if (mWorkingNote != null && aboveFileName != null) {
                    //prevent mWorkingNote is null after screen off or rotation screen
                    String content = mWorkingNote.getContent() == null ? "" : mWorkingNote.getContent();
                    String title = mWorkingNote.getTitle();
                    // String.replace swaps every occurrence of the old id in the content.
                    content = content.replace(mDoodleFileId, aboveFileName);
                    mNoteRichEditor.setData(content, title, mSearchText, mIsNeedSetData);
                    mWorkingNote.setWorkingText(content);
                    mWorkingNote.saveNote();
                }
                mNewImageName = null;
            } else {
                updateDoodle(null, mDoodleFileId);
            }
            mDoodleFileId = null;
        }
    }

    /**
     * Forced saves read the editor directly and turn each empty sound tag into a space; normal
     * saves go through updateWorkingTextAndTitle, which also takes the title.
     */
    @Override
    public boolean saveNote(boolean force) {
        if (mNoteRichEditor != null && mWorkingNote != null) {
            if (force) {
                CharSequence richTextData = mNoteRichEditor.getRichTextData();
                miuix.util.Log.getFullLogger(NoteApp.getInstance()).info(TAG, "Task-Save saveNote:" + (richTextData != null ? richTextData.length() : "null") + " " + force + " " + Thread.currentThread().getName());
                String content = richTextData != null ? richTextData.toString() : "";
                String replaceAudio = "<sound fileid=\"\" />";
                if (content.contains(replaceAudio)) {
                    content = content.replace(replaceAudio, " ");
                }
                mWorkingNote.setWorkingText(content);
            } else {
                miuix.util.Log.getFullLogger(NoteApp.getInstance()).info(TAG, "Task-Save saveNote force:" + force + " " + Thread.currentThread().getName());
                updateWorkingTextAndTitle();
            }

            long id = mWorkingNote.getNoteId();
            boolean abort = mWorkingNote.saveNote(force);

            // A note that had no id and for which saveNote returned true was just created: the
            // editor learns the new id and folder, the activity result becomes OK and content
            // observation starts.
            if (id <= 0 && abort && mWorkingNote != null) {
                mNoteRichEditor.setDataId(mWorkingNote.getNoteId());
                mNoteRichEditor.setFolderId(mWorkingNote.getFolderId());
                if (isAdded()) {
                    getActivity().setResult(Activity.RESULT_OK);
                }
                registerNoteContentObserver(true);
            }
            return abort;
        }
        return false;
    }


    public boolean isDarkMode() {
        return DisplayUtils.isNightMode();
    }

    /**
     * 1 on pads and on folds showing the wide screen; 0 on phones and narrow folds.
     */
    public int getDeviceFlag() {
        if (RomUtils.isPadDevice()) {
            return 1;
        }
        if (RomUtils.isFoldDevice()) {
            return UIUtils.isInNarrowScreen(getContext()) ? 0 : 1;
        }
        return 0;
    }

    // 根据字符串获取id，再从resources获取字符串
    public String getStringFromResource(String name) {
        // Looks the string resource up by its name through Utils.getResId.
        int id = Utils.getResId(name, R.string.class);
        Resources resources = getResources();
        return resources.getString(id);
    }

    public void showToast(String name) {
        String s = getStringFromResource(name);
        if (s == null) {
            return;
        }
        Toast.makeText(NoteApp.getInstance(), s, Toast.LENGTH_LONG).show();
    }


    /**
     * Looks a plural resource up by name and formats it for number.
     */
    public String getNumberAndStringFromResource(int number, String name) {
        int id = Utils.getResId(name, R.plurals.class);
        return Utils.obtainLocalInteger(number, id);
    }

    /**
     * Back first closes any dialog or panel; only when none was open is the save task marked and
     * killed, and false lets the activity handle back.
     */
    @Override
    public boolean onBackPressed() {
        if (dismissAllDialogOrPanel()) {
            return true;
        } else {
            mIsKillSaveTaskBeforeDestroy = true;
            killSaveTask();
            return false;
        }
    }


    /**
     * The new count is stored in the note's extra info and pushed to the editor, the action bar
     * and the editor's counter; nothing happens without a note.
     */
    public void onTextCountChanged(int newCount) {
        if (mWorkingNote == null){
            return;
        }
        mWorkingNote.getExtraInfo().textCount = newCount;
        mEditor.updateExtraInto(mWorkingNote.getExtraInfo());
        if (getActionBarController() != null) {
            getActionBarController().updateTextCount(newCount);
        }
        mEditor.setCount(newCount);
    }

    public long getTextCount() {
        if (mWorkingNote == null || mWorkingNote.getExtraInfo() == null){
            return 0;
        }
        return mWorkingNote.getExtraInfo().textCount;
    }

    public void doPaste() {
        if (mEditorWebView != null) {
            mEditorWebView.doPaste();
        }
    }

    public void replaceText(String text) {
        if (mEditorWebView != null) {
            mEditorWebView.replaceText(text);
        }
    }

    public void insertText(String text) {
        if (mEditorWebView != null) {
            mEditorWebView.insertText(text);
        }
    }

    public void handleGetAiTextInfo(AIInputResultListener listener, String userInput) throws RemoteException {
        if (mEditorWebView != null) {
            mEditorWebView.handleGetAiTextInfo(listener, userInput);
        }
    }

    public void onPopMenuHide() {

    }

    public void onShareImage(String[] base64Images) {
        Log.d(TAG, "onShareImage: ");
        if (!isAdded()) {
            return;
        }
        Intent broadcastIntent;
        // send the broadcast, retrying up to three more times if it was not delivered
        final boolean[] result = {false};
        broadcastIntent = new Intent("com.miui.note.action.hybridnote.created");
        // Images that fail to convert are left out of the list.
        final ArrayList<String> uriList = getUrisFromImages(base64Images);
        broadcastIntent.putStringArrayListExtra("image_uri", uriList);
        result[0] = mLocalBroadcastManager.sendBroadcast(broadcastIntent);
        // The loop finishes before any retry runs, so when the first send fails all three retries
        // are queued at 50, 100 and 150 ms; each one skips itself once an earlier send succeeded.
        for (int retry = 1; !result[0] && retry < 4; retry++) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (result[0]) {
                        return;
                    }
                    Intent broadcastIntent = new Intent("com.miui.note.action.hybridnote.created");
                    broadcastIntent.putStringArrayListExtra("image_uri", uriList);
                    result[0] = mLocalBroadcastManager.sendBroadcast(broadcastIntent);
                }
            }, 50L * retry);
        }
    }

    /**
     * Nested scrolling and spring-back are switched together on the container and the web view, on
     * the UI thread.
     */
    public void onDisableScroll(final boolean disable) {
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBgContentContainer.setNestedScrollingEnabled(!disable);
                mBgContentContainer.setSpringBackEnable(!disable);
                mEditorWebView.setNestedScrollingEnabled(!disable);
            }
        });
    }


    /**
     * @param mode     view, edit, edit_record
     * @param hideAnim passed to the action bar controller
     */
    @Override
    public void updateActionMode(EditorActionMode mode, boolean hideAnim) {
        // This form always passes showAnim false.
        updateActionMode(mode, false, hideAnim);
    }

    /**
     * The action bar is always updated, with its show flag fixed to false. If the mode is
     * unchanged, only an edit toolbar hidden in EDIT mode is shown again. Otherwise the home view
     * model learns the edit status (true for EDIT and EDIT_TITLE) and the mode's handler runs
     * before mActionMode is replaced, so handlers can still read the old mode.
     */
    protected void updateActionMode(EditorActionMode mode, boolean showAnim, boolean hideAnim) {
        mActionBarController.updateActionMode(mode, false, hideAnim);
        if (mActionMode == mode) {
            if (mEditToolbarController != null && mActionMode == EditorActionMode.EDIT
                    && !mEditToolbarController.ismToolbarIsShow()) {
                mEditToolbarController.onEditContentMode(true, showAnim);
            }
            return;
        }

        if (homeViewModel != null){
            homeViewModel.setEditStatus(mode == EditorActionMode.EDIT || mode == EditorActionMode.EDIT_TITLE);
        }

        if (mode == EditorActionMode.VIEW) {
            onViewMode();
            // Leaving recording for view mode also hides and clears the mask.
            if (mActionMode == EditorActionMode.EDIT_RECODE) {
                recordToView();
            }

        } else if (mode == EditorActionMode.EDIT) {
            if (mEnableEdit)
                onEditMode(showAnim);
        } else if (mode == EditorActionMode.EDIT_RECODE) {
            onAudioMode();
        } else if (mode == EditorActionMode.EDIT_TITLE) {
            onTitleMode();
        }
        mActionMode = mode;
    }

    /**
     * The keyboard is hidden unless search mode is on; the edit toolbar is hidden either way.
     */
    protected void onViewMode() {
        if (!mInSearchMode && mEditor != null) {
            if (mEditor.isIsKeyboardVisible()) {
                Utils.hideSoftInput(mEditorWebView);
            }
        }
        if (mEditToolbarController != null) {
            mEditToolbarController.hide();
        }
    }

    protected void onAudioMode() {
        // show the mask over the editor
        if (mEditorMaskView != null) {
            mEditorMaskView.setVisibility(View.VISIBLE);
        }
    }

    protected void onTitleMode() {
        mEditToolbarController.onEditTitleMode();

    }

    protected void onEditMode(boolean showAnim) {
        mEditToolbarController.onEditContentMode(true, showAnim);
    }

    protected void onFirstEditMode(boolean showAnim) {
        mEditToolbarController.onFirstEditContentMode(true, showAnim);
    }


    protected void recordToView() {
        // hide and clear the mask
        if (mEditorMaskView != null) {
            mEditorMaskView.setVisibility(View.GONE);
            mEditorMaskView.removeAllViews();
        }

    }

    /**
     * Closes the popup if there is one and clears the editor's menu state; with no popup nothing
     * happens.
     */
    public void hidePopMenu() {
        if (mShowingPopupWindow != null) {
            if (mShowingPopupWindow.isShowing()) {
                mShowingPopupWindow.dismiss();
            }
            mShowingPopupWindow = null;
            mEditor.hidePopMenu();
        }
    }

    protected void viewImage(EmbedElementInfoBean elementInfoBean) {
        viewImage(elementInfoBean.fileName);
    }

    protected void viewLinkByBrowser(EmbedElementInfoBean elementInfoBean) {
        viewLinkByBrowser(elementInfoBean.url);
    }

    private ArrayList<String> getUrisFromImages(String[] base64Images) {
        ArrayList<String> uris = new ArrayList<>(base64Images.length);
        for (int i = 0; i < base64Images.length; i++) {
            Bitmap bitmap = ImageUtils.base64ToBitmap(base64Images[i]);
            Uri uri = createImageTempUri(getContext(), bitmap, true);
            if (uri != null) {
                uris.add(uri.toString());
            }
        }
        return uris;
    }

    /**
     * Writes the bitmap to the app's external cache as IMG_SHARE_<time>, adding _1, _2 and so on
     * until the name is free, for example IMG_SHARE_1000_1.png. PNG is written at quality 100,
     * JPEG at 90; on a write error the uri is deleted and null is returned.
     */
    private Uri createImageTempUri(Context context, Bitmap bitmap, boolean png) {
        long timestamp = System.currentTimeMillis();
        String imageName = "/IMG_SHARE_" + timestamp;
        String cachePath = NoteApp.getInstance().getExternalCacheDir().getAbsolutePath();
        String imagePath = cachePath + imageName + (png ? ".png" : ".jpeg");
        File file = new File(imagePath);
        for (int n = 1; file.exists(); n++) {
            file = new File(cachePath + imageName + "_" + n + (png ? ".png" : ".jpeg"));
        }
        try {
            file.createNewFile();
        } catch (Exception e) {
            Log.e(TAG, "createNewFile error: " + e);
        }
        // The file is opened through a compat uri and the content resolver, not written through
        // the file path directly.
        Uri uri = CompatUtils.getCompatUri(NoteApp.getInstance(), file);
        ContentResolver resolver = context.getContentResolver();

        try (OutputStream stream = resolver.openOutputStream(uri)) {
            if (png) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
            return uri;
        } catch (Exception e) {
            resolver.delete(uri, null, null);
            return null;
        }
    }

    @Override
    EditNoteLoadTask getEditNoteLoadTask(Intent intent) {
        // Loads use the hybrid task, which handles the audio and action-mode hooks in this
        // fragment.
        return new HybridEditNoteLoadTask(intent);
    }

    @Override
    protected int getAutoSaveCommonDuration() {
        return 5000;
    }

    @Override
    protected boolean handleSendIntent(Intent intent) {
        // Sent content is handled from view mode.
        updateActionMode(EditorActionMode.VIEW, true);
        return super.handleSendIntent(intent);
    }

    @Override
    protected void doneEdit() {
        super.doneEdit();
        // After the base class ends editing, a visible keyboard is hidden.
        if (mEditor.isIsKeyboardVisible()) {
            Utils.hideSoftInput(mEditorWebView);
        }
    }

    @Override
    protected void asyncSaveNoteInstantlyIfNeeded() {
        // do not asyncSave when record and PC on
        if (DualScreenManager.getInstance().isPcActivityLiving() && mIsRecording) {
            return;
        }
        super.asyncSaveNoteInstantlyIfNeeded();
    }


    public void closeTriggerView() {
        if (mNestedHeaderLayout != null && mNestedHeaderLayout.isTriggerOpen()) {
            mNestedHeaderLayout.setAutoTriggerClose(false);
        }
    }

    @Override
    protected void updateWorkingTextAndTitle() {
        if (mWorkingNote == null) {
            return;
        }
        mWorkingNote.setWorkingTitle(mEditor.getTitle());
        String content = (String) mEditor.getRichTextData();
        Log.d(TAG, "Task-Save updateWorkingTextAndTitle:" + (content != null ? content.length() : "null") + " " + Thread.currentThread().getName());
        mWorkingNote.setWorkingText(content);
    }

    @Override
    public void refreshAlertTime() {
        // Only for stored notes: alarm info is reloaded and pushed to the editor and the header.
        if (mWorkingNote != null && mWorkingNote.getNoteId() > 0) {
            mWorkingNote.updateAlarmInfo();
            mEditor.updateExtraInto(mWorkingNote.getExtraInfo());
            if (getActionBarController() != null) {
                getActionBarController().updateAlarm(mWorkingNote);
            }
        }
    }

    @Override
    protected void setWorkingNote(WorkingNote workingNote, boolean firstLoad) {
        // After the base class sets the note, the watermark is toggled, the note's theme is
        // applied without animation or force, and the editor's extra info and the header are
        // refreshed in a post on the header view.
        super.setWorkingNote(workingNote, firstLoad);
        // notes in folder -9 show the account watermark
        if (workingNote.getFolderId() == -9L){
            showMarkView(true);
        } else {
            showMarkView(false);
        }
        updateNoteThemeOnNative(mWorkingNote.getThemeId(), false, false);
        getActionBarController().getHeadInfo().post(new Runnable() {
            @Override
            public void run() {
                mEditor.updateExtraInto(workingNote.getExtraInfo());
                getActionBarController().update(workingNote, 0);
            }
        });

    }

    @Override
    protected void hideNote() {
        super.hideNote();
        // The note's extra info is pushed to the editor again after the base class changes the
        // hidden state; unhideNote does the same.
        mEditor.updateExtraInto(mWorkingNote.getExtraInfo());
    }

    @Override
    protected void unhideNote() {
        super.unhideNote();
        mEditor.updateExtraInto(mWorkingNote.getExtraInfo());
    }

    @Deprecated
    public void invalidCurrentNote(boolean saveNote) {
        if (saveNote) {
            saveNote(true);
        }
        if (mWorkingNote != null) {
            mWorkingNote.invalid();
        }
    }

    @Override
    public boolean insertImageFromClipData(ClipData clipData, boolean fromSystem) {
        // Images found in the clip are inserted as not dragged; empty results and errors are
        // ignored.
        return ClipDataHelper.getImageUrisFromClipDataInFragment(this, clipData, new ClipDataHelper.UriGetCallback() {
            @Override
            public void onGetUri(ArrayList<Uri> uris) {
                if (uris != null && uris.size() > 0) {
                    Uri[] data = new Uri[uris.size()];
                    uris.toArray(data);
                    insertImages(false, data);
                }
            }

            @Override
            public void onException(String reason) {

            }
        });
    }

    @Override
    public boolean insertImageFromDragEvent(DragEvent dragEvent, boolean formSystem) {
        // Images found in the drag are inserted as dragged; empty results and errors are ignored.
        return ClipDataHelper.getImageUrisFromDragEventInFragment(this, dragEvent, new ClipDataHelper.UriGetCallback() {
            @Override
            public void onGetUri(ArrayList<Uri> uris) {
                if (uris != null && uris.size() > 0) {
                    Uri[] data = new Uri[uris.size()];
                    uris.toArray(data);
                    insertImages(true, data);
                }
            }

            @Override
            public void onException(String reason) {

            }
        });
    }

    @Override
    public boolean isOnSaveInstanceCalled() {
        return false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The doodle id is read back in onViewInflated, so an image edit can still finish after
        // recreation.
        if (mDoodleFileId != null) {
            outState.putString("mDoodleFileId", mDoodleFileId);
        }
        // Non-empty notes are saved at once when state is saved.
        if (mWorkingNote != null && !mWorkingNote.isEmpty()) {
            saveNoteInstantlyIfNeeded();
        }
    }


    @Override
    public void onDragDropFromBlankView(DragEvent event) {
        // Dropped images go into a separate new note, not the open one. Each stored image is
        // followed by a newline, with one more before every image but the first; the folder falls
        // back to 0 for -4097 or any negative id, the content is cut to 20000 characters and the
        // note is saved at once.
        ClipDataHelper.getImageUrisFromDragEventInFragment(this, event, new ClipDataHelper.UriGetCallback() {
            @Override
            public void onGetUri(ArrayList<Uri> uris) {
                if (uris == null || uris.size() <= 0) {
                    return;
                }
                int size = uris.size();
                Uri[] data = new Uri[size];
                uris.toArray(data);
                // insert the dropped images into a new note
                NoteSchema.SimpleBuilder imageDescBuilder = new NoteSchema.SimpleBuilder(getContext());
                for (int i = 0; i < size; i++) {
                    // Images that fail to save are skipped.
                    String sha1Digest = AttachmentUtils.saveImageFile(getActivity(), data[i], true);
                    if (sha1Digest != null) {
                        if (!imageDescBuilder.isEmpty()) {
                            imageDescBuilder.appendNewLine();
                        }
                        imageDescBuilder.appendImage(sha1Digest);
                        imageDescBuilder.appendNewLine();
                    }
                }
                long _folderId = mFolderId;
                if (_folderId == -4097L || _folderId < 0) {
                    _folderId = 0;
                }
                WorkingNote workingNote = WorkingNote.createEmptyNote(_folderId,
                        0,
                        -1, ResourceParser.getDefaultBgId(getActivity()));
                String content = imageDescBuilder.toAncient();
                if (content.length() > 20000) {
                    content = content.substring(0, 20000);
                }
                workingNote.setWorkingText(content);
                workingNote.handleSent();
                workingNote.saveNote(true);
            }

            @Override
            public void onException(String reason) {

            }
        });
    }

    @Override
    @Deprecated
    protected void handleAudioCTARequest() {
        // Recording starts at once when consent was already accepted; otherwise the host's consent
        // dialog is shown and a listener starts recording on accept. Hosts that are not a
        // CTAActivity only log.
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
        } else {
            updateRecordMode();
        }
    }

    @Override
    public void showSoftInput() {
        super.showSoftInput();
        // For edit notes the keyboard is requested again on the root view 200 ms later.
        if (mIsEditNotes && mHandler != null && mRootView != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.showSoftInput(mRootView);
                }
            }, 200);
        }
    }

    /**
     * Supplied by subclasses; called in onViewInflated before the editor is built.
     */
    protected abstract HybridEditorScriptInterface createJsBridge();


    /**
     * Load task whose hooks start recording or enter editing as the loaded intent asks.
     */
    public class HybridEditNoteLoadTask extends EditNoteLoadTask {
        public HybridEditNoteLoadTask(Intent intent) {
            super(intent);
        }

        @Override
        public void onInsertAudio() {
            startRecordWithCheckFromEditTask();
        }

        @Override
        public void onEnterEdit(WorkingNote workingNote) {
            // An EDIT_RECODE action_mode extra ends loading in recording mode; any other or
            // missing mode focuses the web view. Intents without extras do nothing here.
            if (intent.getExtras() != null) {
                EditorActionMode mode = (EditorActionMode) intent.getExtras().get("action_mode");
                if (mode != null && mode.equals(EditorActionMode.EDIT_RECODE)) {
                    updateActionMode(EditorActionMode.EDIT_RECODE, true);
                } else {
                    if (mEditorWebView != null) {
                        mEditorWebView.requestFocus();
                    }
                }
            }
        }
    }

    /**
     * Shows the account name from ExtraAccountManager encrypted with CryptoUtils, or its Base64
     * form if encryption fails; a null name becomes empty first. Without an account the view is
     * left as it was.
     */
    private void showMarkView(boolean show) {
        Log.i(TAG, "showMarkView:" + show);
        if (mMarkView != null) {
            if (show) {
                Account xiaomiAccount = ExtraAccountManager.getXiaomiAccount(NoteApp.getInstance());
                if (xiaomiAccount != null) {
                    String userId = xiaomiAccount.name;
                    if (userId == null) {
                        userId = "";
                    }
                    try {
                        userId = CryptoUtils.encrypt(userId);
                    } catch (Exception e) {
                        miuix.util.Log.getFullLogger(NoteApp.getInstance()).info(TAG, e.getMessage());
                        e.printStackTrace();
                        userId = new String(Base64.encode(userId.getBytes(), Base64.DEFAULT));
                    }
                    mMarkView.setUserId(userId);
                    mMarkView.setVisibility(View.VISIBLE);
                } else {
                    Log.e(TAG, "showMarkView xiaomiAccount is null!!!");
                }
            } else {
                mMarkView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void sendAsImage() {
        // Empty notes get a toast; otherwise voice playback is paused before the share screen
        // opens.
        if (isWorkingNoteEmpty()) {
            Toast.makeText(NoteApp.getInstance(), R.string.error_send_empty_note, Toast.LENGTH_SHORT).show();
            return;
        }
        mEditor.pauseVoice();
        launchSnsShareActivity(3, 16, "");
    }

    /**
     * Lite or middle devices share with theme 0; others use the note's own theme.
     */
    protected void launchSnsShareActivity(int type, int snsShareMode, String shareType) {
        SnsEditActivity.launchActivity((BaseActivity)
                getActivity(), mWorkingNote.getContent(), mWorkingNote.getTitle(), type,
                LiteUtils.isNewLiteOrMiddle() ? 0 : mWorkingNote.getThemeId(), mWorkingNote.getModifiedDate(), mEditor.getTextSize(), snsShareMode, shareType,
                mWorkingNote);
    }
}
