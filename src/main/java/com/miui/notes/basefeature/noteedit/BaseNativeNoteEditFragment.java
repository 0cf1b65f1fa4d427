/*
 * Abstract note-editing fragment that joins a plain-text title field and a rich text body to the
 * base editing fragment's loading, saving, theming and search-highlight logic. onViewInflated
 * builds the views through initNoteEditor, picks a starting theme, then calls loadNote, which
 * tries the saved state before the launch intent. The load tasks then call updateActionMode to
 * enter an edit, view or record mode. Text watchers on the title and the body drive asyncSaveNote
 * and action bar refreshes. A theme change runs from updateNoteTheme through onPostUpdateNoteTheme
 * into the background, padding and colour updates, and mIsChangingTheme drops any new request
 * while one is in progress.
 */
package com.miui.notes.basefeature.noteedit;

import android.Manifest;
import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BulletSpan;
import android.text.style.CharacterStyle;
import android.util.Log;
import android.view.ContentInfo;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.OnReceiveContentListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.miui.common.base.BaseActivity;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.stat.NotesTextStat;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import miui.util.async.TaskManager;
import com.miui.common.view.richtext.HighLightSpan;
import com.miui.doodle.DoodleApplication;
import com.miui.doodle.base.DoodleParams;
import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.editor.BaseNoteRichEditorController;
import com.miui.notes.editor.NoteRichEditor;
import com.miui.notes.editor.NoteRichEditorController;
import com.miui.notes.editor.RichEditorDragListener;
import com.miui.notes.model.FolderModel;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.theme.AnimTheme;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.ClipDataHelper;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.BaseDragListener;
import com.miui.notes.ui.LoadNoteThemeResTask;
import com.miui.notes.ui.SnsEditActivity;
import com.miui.notes.ui.view.INoteInfoHeader;
import com.miui.notes.ui.widget.AnnotationEditController;
import com.miui.richeditor.EditorActionMode;
import com.miui.richeditor.ExternalTextWatcher;
import com.miui.richeditor.RichEditScrollView;
import com.miui.richeditor.UndoManager;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.KeywordsSpan;
import com.miui.richeditor.style.LinkCardSpan;
import com.miui.richeditor.style.NormalImageSpan;
import com.miui.richeditor.theme.Theme;
import com.miui.richeditor.util.NoteClipManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import miuix.animation.utils.EaseManager;
import miuix.springback.view.SpringBackLayout;

/**
 * Concrete subclasses must supply getAutoSaveCommonDuration and annotateImage; everything else
 * falls back to the behaviour defined here or in the base fragment.
 */
public abstract class BaseNativeNoteEditFragment extends BaseNormalNoteEditFragment {

    private static final String TAG = "Notes:BaseNativeNoteEditFragment";

    /**
     * Key for the int array from getCacheEditSelection, written in onSaveInstanceState.
     */
    protected static final String BUNDLE_KEY_EDIT_CACHE_SELECTION = "edit_cache_selection";
    /**
     * Key for the {start, end} offsets of mEditingImageSpan. A span object cannot be put in a
     * Bundle, so onViewInflated finds the span again at these offsets.
     */
    protected static final String BUNDLE_KEY_EDIT_IMAGE_SPAN_RANGE = "edit_image_span_range";

    protected EditText mTitleEditor;

    protected LinearLayout mEditAreaLayout;

    protected RichEditScrollView mEditorScrollView;

    protected LinearLayout mEditorMaskView;

    /**
     * Also stored in mNoteRichEditor by initNoteEditor, so base-class code and this class use the
     * same editor instance.
     */
    public NoteRichEditor mEditorView;

    protected BaseNoteRichEditorController mEditorController;

    /**
     * Gates every tap, click and Enter path into an edit mode. Change it only through
     * setEnableEdit, which also toggles the title and the content frame to match.
     */
    protected boolean mEnableEdit = true;

    public AnnotationEditController mAnnotationController = null;
    /**
     * Set by handleSendIntent and consumed once by setWorkingNote, which scrolls the editor to the
     * top and clears the flag.
     */
    private boolean mIsNeedScrollToTop = false;

    /**
     * Image span sent to the doodle editor by editImage. It survives recreation through
     * BUNDLE_KEY_EDIT_IMAGE_SPAN_RANGE and is cleared once the doodle result has been applied or
     * the image deleted.
     */
    protected NormalImageSpan mEditingImageSpan = null;

    protected boolean mIsNeedDelay = false;

    /**
     * True from onPause until onResume or onStop. While it is set, leaving edit or title mode
     * keeps an existing text selection and its focus instead of clearing them.
     */
    boolean isOnPause = false;

    /**
     * Same view as the touch-filtered frame in initNoteEditor. setEnableEdit enables or disables
     * it so taps below the body stop entering edit mode.
     */
    private View editContentFrame;

    //strip line breaks, styles and object replacement characters from the title
    protected TextWatcher mTitleEditorTextWatcher = new TextWatcher() {
        // Set while spans and object replacement characters are being stripped, so a nested
        // afterTextChanged call during the cleanup returns at once instead of cleaning and saving
        // again.
        boolean iReplacing = false;

        @Override
        public void afterTextChanged(Editable s) {
            // A title equal to the stored one, for example right after loading, causes no cleanup,
            // save or action bar update.
            if (mWorkingNote != null && TextUtils.equals(s, mWorkingNote.getTitle())) {
                Log.d(TAG, "no textChange=== new text:" + s + " old text:" + mWorkingNote.getTitle());
                return;
            }
            if (iReplacing) {
                return;
            }
            // The listener is detached while newlines are deleted so that each delete does not
            // re-enter this method. The i-- re-checks the same index after a removal, so "a\n\nb"
            // becomes "ab" with both breaks removed.
            mTitleEditor.removeTextChangedListener(this);
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == '\n') {
                    s.delete(i, i + 1);
                    i--;
                }
            }
            mTitleEditor.addTextChangedListener(this);
            iReplacing = true;
            // Strips every character style and bullet span so pasted formatting cannot stay in the
            // title. Search keyword spans are then added again for the current query.
            deleteSpans(s, 0, s.length(), CharacterStyle.class);
            deleteSpans(s, 0, s.length(), BulletSpan.class);
            appendAndMarkQueryTitle(s, mSearchText);
            String text = s.toString();
            // U+FFFC is the object replacement character that stands in for embedded objects. A
            // title containing it is rewritten without it, with the listener detached so the
            // setText does not re-enter.
            if (text.contains(String.valueOf('\ufffc'))) {
                mTitleEditor.removeTextChangedListener(this);
                String replaced = text.replace(String.valueOf('\ufffc'), "");
                mTitleEditor.setText(replaced);
                mTitleEditor.addTextChangedListener(this);
            }
            iReplacing = false;
            updateTextCount(getContentLength());
            // Emptiness is taken from both fields after cleanup. It tells the action bar whether
            // the note has any text at all.
            boolean isNoteEmpty = mEditorView.getText().length() == 0 && mTitleEditor.getText().length() == 0;
            asyncSaveNote();
            if (isInEditAction() && getActionBarController() != null) {
                getActionBarController().updateActionMode(mActionMode, isNoteEmpty, false);
            }
            // Keeps the body editor's copy of the title in step with the field, and sets it to ""
            // when the title is cleared.
            if (mTitleEditor.getText() != null && !TextUtils.isEmpty(mTitleEditor.getText().toString())) {
                mEditorView.setTitle(mTitleEditor.getText().toString());
            } else if (TextUtils.isEmpty(mTitleEditor.getText().toString())) {
                mEditorView.setTitle("");
            }
        }

        // Removes every span of the given type that overlaps [start, end] and reports whether any
        // were found.
        private <T> boolean deleteSpans(Editable text, int start, int end, Class<T> type) {
            Object[] spans = text.getSpans(start, end, type);
            for (Object span : spans) {
                text.removeSpan(span);
            }
            return spans.length != 0;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Registered on the application context by registerLockScreenShot-style calls in
     * registerLongScreenShot(true), and set to null once it is unregistered in onDestroy.
     */
    protected BroadcastReceiver mLongScreenshotReceiver = new LongScreenshotReceiver(this);

    /**
     * Holds the fragment only weakly, so a receiver registered on the application context does not
     * keep a destroyed fragment alive. A collected fragment makes onReceive a no-op.
     */
    static class LongScreenshotReceiver extends BroadcastReceiver {
        WeakReference<BaseNativeNoteEditFragment> weakReference;

        public LongScreenshotReceiver(BaseNativeNoteEditFragment editFragment) {
            weakReference = new WeakReference<BaseNativeNoteEditFragment>(editFragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BaseNativeNoteEditFragment container = weakReference == null? null: weakReference.get();
            if(container != null)
                container.handleScreenshotAction();
        }
    }

    /**
     * Feeds a synthetic ACTION_BUTTON_PRESS event at (0, 0) with the current time to the editor's
     * scroll view. Whatever the scroll view does with it is the whole response to the broadcast.
     */
    private void handleScreenshotAction() {
        long now = System.currentTimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_BUTTON_PRESS, 0, 0, 0);
        mEditorView.getScrollView().onTouchEvent(event);
    }

    @Override
    protected boolean isLoadingData() {
        // While the editor's loading view is visible, the base class treats the note as still
        // loading. Before the editor exists the answer is false.
        if (mEditorView != null) {
            return mEditorView.isLoadingViewVisible();
        }
        return false;
    }

    @Override
    protected void checkEditEnable() {

    }

    @Override
    protected void refreshNote(NoteLoadDataEntity noteEntity, boolean bNeedInit) {

    }

    /**
     * Redeclared abstract so every concrete subclass must choose its own auto-save interval.
     */
    @Override
    protected abstract int getAutoSaveCommonDuration();

    @Override
    protected int getThemeResId() {
        return R.style.NoteTheme_Edit;
    }

    @Override
    public void onViewInflated(View view, @Nullable Bundle savedInstanceState) {
        // initNoteEditor has to run first, because every later step here, including the pending
        // restore task, reads mEditorView or mTitleEditor.
        super.onViewInflated(view, savedInstanceState);
        initNoteEditor(view);
        mPagePrepare = true;//all view init has been finished
        // Keeps the window flags as they were at creation so base-class code can compare against
        // or restore them later.
        mWindowInitFlags = getActivity().getWindow().getAttributes().flags;
        if (savedInstanceState != null) {
            mIsFromFloatWindow = savedInstanceState.getBoolean("is_from_float_window",
                false);
            if (mIsFromFloatWindow) {
                // A fragment recreated from the float window postpones showing the soft keyboard.
                mNeedDelayShowInput = true;
            }
            // The restore work is queued on the editor with addPendingTask rather than run here,
            // and it reads savedInstanceState when it eventually runs.
            mEditorView.addPendingTask(new Runnable() {
                @Override
                public void run() {
                    // Returns to EDIT only if the restored body is empty, the bundle recorded that
                    // editing was enabled, and the content is shown. Every other case starts in
                    // VIEW.
                    if (mEditorView.getText() != null && mEditorView.getText().length() == 0 &&
                            savedInstanceState.getBoolean("is_edit_text_enable") &&
                            isContentShow()) {
                        updateActionMode(EditorActionMode.EDIT, true);
                    } else {
                        updateActionMode(EditorActionMode.VIEW, true);
                    }
                    // Moves a pending temporary audio file from preferences into the editor and
                    // deletes the preference entry, so it is handed over only once.
                    if (PreferenceUtils.hasTempAudioFile()) {
                        mEditorView.pTempSaveAudioFile = PreferenceUtils.getTempAudioFile();
                        PreferenceUtils.removeTempAudioFile();
                    }

                    mEditorView.restoreInstanceState(savedInstanceState);
                    //restore mEditingImageSpan
                    if (savedInstanceState.containsKey(BUNDLE_KEY_EDIT_IMAGE_SPAN_RANGE)) {
                        // Takes the first NormalImageSpan inside the saved range. If nothing is
                        // found, the index error is caught and printed, and mEditingImageSpan
                        // keeps its current value.
                        int[] range = savedInstanceState.getIntArray(BUNDLE_KEY_EDIT_IMAGE_SPAN_RANGE);
                        try {
                            mEditingImageSpan = mEditorView.getText().getSpans(range[0], range[1], NormalImageSpan.class)[0];
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            });
        }

        // On older lite or middle devices, an ImageView is inserted behind the content, at index 0
        // of the grandparent of R.id.content. updateEditContentBgStyleLite paints animated-theme
        // backgrounds on it.
        if (LiteUtils.isLiteOrMiddle() && !LiteUtils.isNewLiteOrMiddle()) {
            ViewGroup viewGroup = (ViewGroup) getActivity().findViewById(R.id.content).getParent().getParent();
            mAnimThemeLiteBgView = new ImageView(getContext());
            viewGroup.addView(mAnimThemeLiteBgView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        registerLongScreenShot(true);

        // Default theme 0. A fresh launch uses the intent's "note_theme_id" unless the device is
        // new-lite-or-middle, which always uses 0. A recreation uses "last_theme_id", and pad mode
        // forces 0 in every case. For example, intent id 5 gives theme 5 on a phone but theme 0 in
        // pad mode.
        Theme pendingTheme = ResourceManager.getTheme(0);
        Intent intent = getActivity().getIntent();
        if (intent != null && savedInstanceState == null) {
            int themeId = LiteUtils.isNewLiteOrMiddle() ? 0 :
                intent.getIntExtra("note_theme_id", 0);
            pendingTheme = ResourceManager.getTheme(themeId);
        } else if (savedInstanceState != null) {
            pendingTheme = ResourceManager.getTheme(savedInstanceState.getInt("last_theme_id", 0));
        }
        if (RomUtils.isPadMode()) {
            pendingTheme = ResourceManager.getTheme(0);
        }
        updateNoteTheme(pendingTheme, false);

        // loadNote is called inside the log string, so the note is actually loaded here. Removing
        // or stripping this log statement would skip loading entirely.
        Log.d(TAG, "onActivityCreated loadNote(getActivity().getIntent(), savedInstanceState) success = " + loadNote(getActivity().getIntent(), savedInstanceState));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Before the editor exists, nothing is written, not even the superclass state.
        if (mEditorView == null) {
            return;
        }

        outState.putIntArray(BUNDLE_KEY_EDIT_CACHE_SELECTION, mEditorView.getCacheEditSelection());

        mEditorView.saveInstanceState(outState);
        // Stores the span's current offsets because only they can go into the Bundle.
        // onViewInflated turns them back into a span after the text is restored.
        if (mEditingImageSpan != null) {
            int start = mEditorView.getText().getSpanStart(mEditingImageSpan);
            int end = mEditorView.getText().getSpanEnd(mEditingImageSpan);
            outState.putIntArray(BUNDLE_KEY_EDIT_IMAGE_SPAN_RANGE, new int[]{start, end});
        }
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!visible) {
            // Hiding the fragment also drops the soft keyboard, so it does not stay over another
            // page.
            mEditorController.hideInputMethod();
        }
    }

    @Override
    public void onResume() {
        // Cleared before super.onResume so any code reached from the base resume already sees the
        // fragment as not paused.
        isOnPause = false;
        super.onResume();
        if (!isNeedListenKeyboard()) {
            setNeedListenKeyboard(true);
        }
        if (mWorkingNote != null) {
            // Refreshes the header, for example the length count, in case the note changed while
            // paused.
            mNoteExtraInfoController.update(mWorkingNote, getContentLength());
        }

        // Continuous excerpting is paused while this note, the excerpt target, is in front.
        // onPause resumes it, so the two calls must stay paired.
        if (FloatWindowManagerService.isContinuousExcerpt() && isThisNoteDoExcerpt()) {
            FloatWindowManagerService.pauseContinuousExcerpt();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isOnPause = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnPause = true;
        if (FloatWindowManagerService.isContinuousExcerpt() && isThisNoteDoExcerpt()) {
            FloatWindowManagerService.resumeContinuousExcerpt();
        }
        if (mEditorView != null) {
            mEditorView.stopMediaPlayerIfNeed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the screenshot receiver and nulls the field. This pairs with the
        // registerLongScreenShot(true) call in onViewInflated.
        registerLongScreenShot(false);

        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                // Rewrites the activity's intent action to ACTION_MAIN, so a later reader of
                // getIntent() no longer sees the original launch action.
                intent.setAction(Intent.ACTION_MAIN);
                activity.setIntent(intent);
            }
        }
    }

    /**
     * Returns true only when an annotation panel was showing and has been hidden. In that case the
     * editor's text watcher is restored as well.
     */
    public boolean annotationHide() {
        if (mAnnotationController != null && mAnnotationController.isShowing()) {
            mAnnotationController.hideWithSoftInput();
            mEditorView.restoreTextWatcher();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, this + " onDestroyView");
        super.onDestroyView();
        // Detaches the title watcher and the editor watchers so that no text callback saves or
        // updates the UI after the views are destroyed. Audio playback is stopped and released at
        // the same time.
        if (mTitleEditor != null) {
            mTitleEditor.removeTextChangedListener(mTitleEditorTextWatcher);
        }
        if (mEditorView != null) {
            mEditorView.clearTextWatcher();
            mEditorView.setExternalTextWatcher(null);
            mEditorView.pauseAudio();
            mEditorView.clearMediaPlayer();
        }
        ResourceManager.dispatchDestroyView(getContext());
        //clear editContent bg theme relative resources
        if (mCurrentTheme instanceof AnimTheme) {
            onAnimThemeBgViewChanged(null);
        }
        // Soft input mode is reset on API 30 and later. On older versions it is reset only outside
        // full-window gesture mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        } else {
            if (!UIUtils.isInFullWindowGestureMode(getActivity())) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes can arrive before initNoteEditor has created the controller.
        if (mEditorController != null) {//edit has been initialized
            mEditorController.dismissShowingPopupWindow();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        updateWindowStatus(mIsForceDark);
        if (mAnnotationController != null) {
            // Multi-window changes move the navigation bar, so the annotation panel's bottom
            // margin is recomputed.
            mAnnotationController.updatePanelMarginBottom(getActivity(), mNavigationBarHeight);
        }
    }

    @Override
    protected void setmEidtDoodleResult(Intent data) {
        // "key_image_name" holds the doodle output path and "key_edit_image_id" the source image's
        // file id, which is "" when absent.
        String path = data.getStringExtra("key_image_name");
        String srcFileId = data.hasExtra("key_edit_image_id") ? data.getStringExtra("key_edit_image_id") : "";
        // Empty path: the user deleted the image, so the edited span is removed. Path equal to the
        // no-change marker: nothing is saved. Any other path: the file is copied into attachments
        // and the span is updated.
        if (!TextUtils.isEmpty(path)) {
            if (!DoodleApplication.INSTANCE.getSaveFlagNoChange().contentEquals(path)) {
                String updatePath = AttachmentUtils.saveImageFile(NoteApp.getInstance(), new File(path));
                if (!TextUtils.isEmpty(updatePath)) {
                    if (isNeedPendingInsertContent()) {
                        mEditorController.setPendingTaskOnDataLoaded(new Runnable() {
                            @Override
                            public void run() {
                                updateDoodle(updatePath, srcFileId);
                            }
                        });
                    } else {
                        updateDoodle(updatePath, srcFileId);
                    }
                } else {
                    Log.d(TAG, "REQUEST_CODE_DOODLE_EDIT saveUpdatePath is null");
                }
            }
            mEditingImageSpan = null;//after doodle done,restore mEditingImageSpan;
        } else {//delete current selected img
            if (mEditingImageSpan != null) {
                mEditorView.deleteImageSpan(mEditingImageSpan, true);
            }
            mEditingImageSpan = null;
        }
    }

    @Override
    protected void setmSyncAccountResult(ActivityResult result) {
        // Re-opens the keyboard after a successful account sync only if the user was editing the
        // body.
        if (result.getResultCode() == Activity.RESULT_OK && mActionMode == EditorActionMode.EDIT) {
            mEditorController.showInputMethod();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        getActionBarController().updateMenu(menu);

        // Folders that cannot be moved out of hide the move item. Super-lite builds also hide the
        // alarm item.
        if (FolderModel.isCannotMoveFolder(mFolderId)) {
            menu.findItem(R.id.move_to).setVisible(false);
        }

        if (LiteUtils.isSuperLite()) {
            menu.findItem(R.id.set_alarm).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onNavigationUp() {
        // The keyboard is hidden before navigating up so it does not linger over the previous
        // page.
        if (mEditorView.getShowSoftInputOnFocus()) {
            forceHideSoftInput();
        }
        super.onNavigationUp();
    }

    @Override
    protected void initNoteInfoHeader() {
        mNoteExtraInfoController = createNoteExtraInfoController(mRootView.findViewById(R.id.note_extra_info), mRootView.findViewById(R.id.note_folder_info));
        mNoteExtraInfoController.bindFragment(this);
        mNoteExtraInfoController.setNoteMenuClickListener(new INoteInfoHeader.NoteMenuClickListener() {
            @Override
            public boolean onMenuClick() {
                // While this note is the excerpt target, the folder menu is refused with a toast,
                // and returning false stops the menu from opening.
                if (getContext() != null && isThisNoteDoExcerpt()) {
                    Toast.makeText(getContext().getApplicationContext(), R.string.excerpting, Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            }

            @Override
            public void onItemChecked(long itemId, long[] checkedIds, String folderName) {
                moveCheckedItems(itemId, checkedIds, folderName);
            }

            @Override
            public void onItemPerformClick(int position) {
                startQueryMenuFolder(position);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes any open dialog or panel and consumes the press. Otherwise the pending
        // save task is marked and killed, and false lets the normal back handling go ahead.
        if (dismissAllDialogOrPanel()) {
            return true;
        } else {
            mIsKillSaveTaskBeforeDestroy = true;
            killSaveTask();
            return false;
        }
    }

    @Override
    protected BaseDragListener getActionBarBaseDragListener() {
        // Drags of an image span from inside this editor carry the span as local state. They are
        // accepted at start and reset the drag line to -1 on enter, but their drop is refused.
        // External drags are checked by the editor and, on drop, inserted as images at the end of
        // the body.
        return new BaseDragListener() {

            @Override
            protected boolean handleDragStarted(View v, DragEvent event) {
                if (event.getLocalState() instanceof BaseImageSpan) {
                    return true;
                }
                return mEditorView.isValidDragEventData(event);
            }

            @Override
            protected boolean handleDragEntered(View v, DragEvent event) {
                if (event.getLocalState() instanceof BaseImageSpan) {
                    mEditorView.selectLineInDragMode(-1);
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
        };
    }

    protected void initNoteTitle(View rootView) {
        mTitleEditor = rootView.findViewById(R.id.note_title);
        mTitleEditor.setText("");
        mTitleEditor.setTypeface(Typeface.create("mipro-semibold", Typeface.NORMAL));
        // The title is capped at 100 characters. Longer input or paste is cut by the LengthFilter
        // before the watcher sees it.
        mTitleEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        //防止Header夹东西进去
        mTitleEditor.setOnDragListener(getDragListener());
        // A 1.5 line-spacing multiplier is set for all versions. On API 28 and later it is
        // replaced by a fixed line height from R.dimen.edit_title_line_height.
        mTitleEditor.setLineSpacing(0, (float) 1.5);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            int lineHeight = NoteApp.getInstance().getResources().getDimensionPixelSize(R.dimen.edit_title_line_height);
            mTitleEditor.setLineHeight(lineHeight);
        }
        mEditAreaLayout = rootView.findViewById(R.id.ll_note_edit);
        mTitleEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnableEdit) {
                    updateActionMode(EditorActionMode.EDIT_TITLE, true);
                }
            }
        });

        // A tap counts only if the finger moves at most 30 px on each axis. For example, down at
        // (10,10) and up at (25,50) moves 40 px vertically, so no switch to EDIT_TITLE happens.
        mTitleEditor.setOnTouchListener(new View.OnTouchListener() {
            private float downX = 0;
            private float downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        if (Math.abs(event.getX() - downX) > 30 || Math.abs(event.getY() - downY) > 30) {
                            //do nothing
                        } else {
                            if (mEnableEdit) {
                                updateActionMode(EditorActionMode.EDIT_TITLE, true);
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        // In read-only mode the touch clears the title's focus and is left for the
                        // parent, so the read-only title never gets a cursor.
                        if (isReadOnlyMode()) {
                            v.clearFocus();
                            return false;//push touch event to up
                        }
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    }
                }
                // Always returning false lets the EditText's own handling and the click listener
                // above still run.
                return false;//不消费事务，让父容器处理快速点击
            }
        });

        mTitleEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter moves the caret to the start of the body and switches to EDIT. It is
                // consumed even when editing is disabled, and an editor action without a key event
                // is left to the default handling.
                if (event != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        if (mEnableEdit) {
                            mEditorView.setSelection(0);
                            mEditorView.requestFocus();
                            updateActionMode(EditorActionMode.EDIT, true);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        // The watcher is attached after setText("") so the initial clear cannot trigger a save.
        mTitleEditor.addTextChangedListener(mTitleEditorTextWatcher);
        if (TextUtils.isEmpty(mTitleEditor.getText().toString())) {
            mTitleEditor.setHint(R.string.edit_note_hint_title);
        }
        mTitleEditor.clearFocus();
    }

    @Override
    protected void initNoteEditor(View rootView) {
        Log.d(TAG, "initNoteEditor");
        // The title must be set up first: it creates mEditAreaLayout and mTitleEditor, which the
        // editor view and createEditorController use further down.
        initNoteTitle(rootView);

        mEditorScrollView = rootView.findViewById(R.id.editor_scroll_view);
        // For a drag of an internal image span, a pointer above the editor targets line -1 and any
        // other position targets the last line. A drop of such a span only records its MIME type
        // for statistics and returns false.
        mEditorScrollView.setOnDragListener(new BaseDragListener() {
            @Override
            protected boolean handleDragStarted(View v, DragEvent event) {
                if (event.getLocalState() instanceof BaseImageSpan) {
                    return true;
                }
                return mEditorView.isValidDragEventData(event);
            }

            @Override
            protected void handleDragLocation(View targetView, DragEvent event) {
                if (event.getLocalState() instanceof BaseImageSpan) {
                    if (event.getY() < mEditorView.getY()) {
                        mEditorView.selectLineInDragMode(-1);
                    } else {
                        mEditorView.selectLineInDragMode(mEditorView.getLineCount() - 1);
                    }
                }
                super.handleDragLocation(targetView, event);
            }

            @Override
            protected boolean handleDragEntered(View v, DragEvent event) {
                return true;
            }

            @Override
            protected boolean handleDragDrop(View v, DragEvent event) {
                if (event.getLocalState() instanceof BaseImageSpan) {
                    getDragEventMimeType(event);
                    return false;
                }
                return insertImageFromDragEvent(event, true);
            }
        });
        View touchView = rootView.findViewById(R.id.edit_content);
        // Consumes DOWN and UP events that fall above the editor's bottom edge or left or right of
        // it, using the editor's global rect shifted into this frame's coordinates. For example,
        // with contentRect.top 200 and editorRect.bottom 900, any touch at y up to 700 is
        // swallowed. So only taps below the editor reach the click listener.
        touchView.setOnTouchListener(new View.OnTouchListener() {
            Rect editorRect = new Rect();
            Rect contentRect = new Rect();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //使用contentRect来限制rect，用于处理点击区域在编辑框下方或左右两侧
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
                    mEditorView.getGlobalVisibleRect(editorRect);
                    v.getGlobalVisibleRect(contentRect);
                    if (event.getY() <= editorRect.bottom - contentRect.top || event.getX() < editorRect.left - contentRect.left || event.getX() > editorRect.right - contentRect.left) {
                        return true;
                    }
                }
                return false;
            }
        });
        editContentFrame = rootView.findViewById(R.id.edit_content);
        // A tap in the empty area below the body puts the caret at the end of the text and enters
        // EDIT.
        editContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnableEdit) {
                    mEditorView.setSelection(mEditorView.length());
                    mEditorView.requestFocus();
                    updateActionMode(EditorActionMode.EDIT, true);
                }
            }
        });

        mEditorView = rootView.findViewById(R.id.rich_editor);
        // The receive-content listener is installed as soon as the editor view is found, before
        // the other editor listeners.
        handleReceiveContent();
        mNoteRichEditor = mEditorView;
        mEditorView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the edit toolbar unless the editor flagged the loss as its
                // own removal of focus. The flag is reset on every focus change, so it applies to
                // only one change.
                if (!hasFocus && !mEditorView.ismIsRemoveFocus()) {
                    mEditToolbarController.hide();
                }
                mEditorView.setmIsRemoveFocus(false);
            }
        });
        mNoteRichEditor.setActivity(getActivity());
        mEditorView.setScrollView(mEditorScrollView);
        mEditorView.setEditAreaView(mEditAreaLayout);
        // The body is at least 30% of the screen's real height, for example 720 px on a 2400 px
        // display, so the empty area stays tappable.
        mEditorView.setMinimumHeight((int) (DisplayUtils.getRealHeight(getActivity()) * 0.3));
        mEditorView.setOnTouchListener(new View.OnTouchListener() {
            float downX = 0;
            float downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        float upX = event.getX();
                        float upY = event.getY();
                        // A press that moves under 20 px on each axis counts as a tap. Because the
                        // click listener also calls onEditorClick, the second call finds EDIT
                        // already set and does nothing.
                        if (Math.abs(upX - downX) < 20 && Math.abs(upY - downY) < 20) {
                            onEditorClick(false);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        downX = 0;
                        downY = 0;
                        break;
                    }
                }
                // In browse mode the touch is consumed here, so the editor's own cursor and
                // selection handling do not run.
                return mIsInBrowseMode;
            }
        });
        mEditorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditorClick(false);
            }
        });

        mEditorView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onEditorLongClick();
                // Returning false lets the editor's default long-press, for example text
                // selection, continue after the switch to EDIT.
                return false;
            }
        });

        //将外部text监听， 传入窗口
        mEditorView.setExternalTextWatcher(new ExternalTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every text change. It refreshes the count and lets the nested header
                // collapse once the user types.
                updateTextCount(getContentLength());
                if (mNestedHeaderLayout != null) {
                    mNestedHeaderLayout.setAutoTriggerClose(true);
                }
            }

            @Override
            public void afterTextActuallyChanged(Editable s) {
                // Runs only for real content edits. It marks the note dirty and schedules a save
                // before the action bar and hint are updated.
                mIsEditorTextChanged = true;
                asyncSaveNote();
                boolean isNoteEmpty = s.length() == 0;
                if (isInEditAction() && getActionBarController() != null) {
                    getActionBarController().updateActionMode(mActionMode, isNoteEmpty, false);
                }
                // An empty, writable body on a build that supports mind notes shows the entry hint
                // with normal alignment. Otherwise the hint is cleared, and setHint is skipped
                // when it is already empty.
                if (isNoteEmpty && isSupportCreateMindNote() && !isReadOnlyMode()) {
                    mEditorView.setAlignNormal();
                    mEditorView.setHint(mEditorView.createHintEntrySpanText());
                } else {
                    if (!"".contentEquals(mEditorView.getHint())) {
                        mEditorView.setHint("");
                    }
                }
            }

            @Override
            public void afterCheckBoxChanged() {
                asyncSaveNote();
            }
        });
        mEditorView.getUndoManager_2().setUndoStateChangedListener(new UndoManager.UndoStateChangedListener() {
            @Override
            public void onUndoStateChanged(UndoManager<?> undoManager) {
                // Keeps the action bar's undo and redo buttons in step with the editor's second
                // undo manager.
                getActionBarController().updateUndoState(undoManager.canUndo(), undoManager.canRedo());
            }
        });

        RichEditorDragListener richEditorDragListener = new RichEditorDragListener(0);
        richEditorDragListener.setEditFragment(this);
        mEditorView.setOnDragListener(richEditorDragListener);
        View loadingLayout = rootView.findViewById(R.id.loading_container);
        mEditorView.setLoadingContainer(loadingLayout);
        mEditorMaskView = rootView.findViewById(R.id.rich_editor_mask);
        // An empty click listener makes the mask clickable, so taps on it during recording are
        // absorbed instead of reaching the editor below.
        mEditorMaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Created only after both editors exist, because the default controller receives
        // mEditorView and mTitleEditor.
        mEditorController = createEditorController();
        mEditorController.setDataLoadedCallback(new Runnable() {
            @Override
            public void run() {
                // The data-loaded callback can arrive after the fragment is detached. In that case
                // it does nothing.
                if (!isAdded()) {
                    return;
                }
                if (getActionBarController() != null && mWorkingNote != null) {
                    getActionBarController().update(mWorkingNote, getContentLength());
                }

            }
        });

        SpringBackLayout springBackLayout = rootView.findViewById(R.id.sbl_editor);
        springBackLayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Redraws the editor scroll view while the spring-back layout scrolls, keeping its
                // drawing in step with the overscroll offset.
                mEditorScrollView.invalidate();
            }
        });
        springBackLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches, except cancels, are also passed to the animated theme background view
                // so it can react to them. The layout still handles them itself.
                if(event.getAction() != MotionEvent.ACTION_CANCEL && mAnimThemeBgView != null){
                    mAnimThemeBgView.onTouchEvent(event);
                }
                return v.onTouchEvent(event);
            }
        });
        initToolbarController(rootView);
    }

    /**
     * Subclasses can override this to use another controller. It is called once from
     * initNoteEditor, after both editors exist.
     */
    protected BaseNoteRichEditorController createEditorController() {
        return new NoteRichEditorController(this, mEditorView, mTitleEditor);
    }

    @Override
    protected void resetEditContent() {
        if (mTitleEditor == null || mEditorView == null) {
            return;
        }
        // Both fields are cleared with their watchers detached, so emptying the note for reuse
        // does not trigger a save or action bar update.
        mTitleEditor.removeTextChangedListener(mTitleEditorTextWatcher);
        mTitleEditor.getText().clear();
        mTitleEditor.addTextChangedListener(mTitleEditorTextWatcher);

        mEditorView.clearTextWatcher();
        mEditorView.clearRichTextData();
        mEditorView.clearText();
        mEditorView.restoreTextWatcher();
    }

    @Override
    protected void setEnableEdit(boolean enable) {
        // Only an actual change touches the views. The editor, title focusability and the content
        // frame always switch together.
        if (mEnableEdit != enable) {
            mEnableEdit = enable;

            mEditorView.setEnableEdit(enable);
            mTitleEditor.setEnabled(enable);
            mTitleEditor.setFocusable(enable);
            mTitleEditor.setFocusableInTouchMode(enable);
            editContentFrame.setEnabled(enable);
        }
    }

    public boolean loadNote(Intent intent, Bundle savedInstanceState) {
        // Saved state takes priority. The intent is read only when handleInstanceState finds no
        // WorkingNote in the bundle.
        return handleInstanceState(savedInstanceState) || handleIntent(intent);
    }

    protected boolean handleInstanceState(Bundle savedInstanceState) {
        WorkingNote workingNote = WorkingNote.loadNote(savedInstanceState);
        if (workingNote != null) {
            // Restores the search query together with the note so highlights can be reapplied.
            mSearchText = savedInstanceState.getString("user_query");
            setWorkingNote(workingNote, false);
            int themeId = workingNote.getThemeId();
            // If the theme's resources are not found, the cached themes are cleared and the lookup
            // is tried once more. A second failure propagates.
            try {
                updateEditorTheme(ResourceManager.getTheme(themeId), false);
            } catch (Resources.NotFoundException e) {
                ResourceManager.clearThemes();
                updateEditorTheme(ResourceManager.getTheme(themeId), false);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPerformAction(int action, Object... args) {
        // Action 19 only hides the keyboard here. Every other action goes to the base class.
        if (action != 19) {
            super.onPerformAction(action, args);
        } else {
            mEditorController.hideInputMethod();
        }
    }

    protected boolean handleIntent(Intent intent) {
        // A null intent reports success without loading anything.
        if (intent == null) {
            return true;
        }
        mNeedDelayShowInput = intent.getBooleanExtra("need_delay_softinput", false);
        mFolderId = intent.getLongExtra("com.miui.notes.folder_id", 0L);
        // Clears the current note and query and hides the editor (INVISIBLE keeps its layout
        // space) until the new data is loaded.
        mWorkingNote = null;
        mSearchText = null;
        mEditorView.setVisibility(View.INVISIBLE);
        int themeId = intent.getIntExtra("note_theme_id", 0);
        try {
            updateEditorTheme(ResourceManager.getTheme(themeId), false);
        } catch (Resources.NotFoundException e) {
            ResourceManager.clearThemes();
            updateEditorTheme(ResourceManager.getTheme(themeId), false);
        }
        // Cancels any load still running, so its result cannot overwrite the note requested by
        // this intent.
        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
        }
        String callNoteType = "vnd.android.cursor.item/call_note";
        // Notes opened with the call-note MIME type are flagged. The flag is only ever set here,
        // never cleared.
        if (!TextUtils.isEmpty(intent.getType()) && intent.getType().equals(callNoteType)) {
            mIsFromCallNote = true;
        }

        return super.handleIntentData(intent);
    }

    @Override
    EditNoteLoadTask getEditNoteLoadTask(Intent intent) {
        // Supplies the subclass task whose onEnterEdit and onInsertAudio choose the starting mode
        // after loading.
        return new NativeEditNoteLoadTask(intent);
    }

    @Override
    protected boolean handleSendIntent(Intent intent) {
        // Shared content is loaded through the send task. The editor scrolls to the top once the
        // note arrives in setWorkingNote.
        mLoadTask = new NativeSendNoteLoadTask(intent);
        mIsNeedScrollToTop = true;
        mLoadTask.commit();

        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mEditorView != null) {
            // Stops the editor's background work for the old note before the new intent is
            // handled.
            mEditorView.cancelBackgroundTask();
        }
        handleIntent(intent);
    }

    @Override
    protected void updateRecordMode() {
        super.updateRecordMode();
        updateActionMode(EditorActionMode.EDIT_RECODE, true);
    }

    @Override
    protected void setReadonly(boolean readonly) {
        super.setReadonly(readonly);
        // Browse mode forces the editor read-only even when the note itself is editable.
        mEditorView.setReadOnly(readonly || UIUtils.isBrowseMode(getActivity()));
    }

    protected int getContentLength() {
        // The count is the editor's readable text count, which is used for the header and the text
        // counter.
        return mEditorView.getReadableTextCount();
    }

    @Override
    protected void setWorkingNote(WorkingNote workingNote, boolean isMultiWindow) {
        // A note can arrive after the fragment is detached. It is then dropped without being
        // applied.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // The base class always receives false for multi-window, whatever the caller passed.
        super.setWorkingNote(workingNote, false);
        // An empty body shows the mind-note entry hint when supported. Any other body clears the
        // hint.
        if (TextUtils.isEmpty(mWorkingNote.getContent()) && isSupportCreateMindNote()) {
            mEditorView.setHint(mEditorView.createHintEntrySpanText());
        } else {
            mEditorView.setHint("");
        }
        if (!TextUtils.isEmpty(mWorkingNote.getTitle())) {
            mEditorView.setTitle(mWorkingNote.getTitle());
        }
        updateNoteTheme(ResourceManager.getTheme(mWorkingNote.getThemeId()), false);

        if (mNoteExtraInfoController != null) {
            mNoteExtraInfoController.update(workingNote, getContentLength());
        }

        // The scroll-forbid check is bypassed only for this one scrollTo(0, 0). The request flag
        // is then cleared so later loads keep their position.
        if (mIsNeedScrollToTop && mEditorScrollView != null) {
            mEditorScrollView.mIgnoreForbid = true;
            mEditorScrollView.scrollTo(0, 0);
            mIsNeedScrollToTop = false;
            mEditorScrollView.mIgnoreForbid = false;
        }
    }

    @Override
    protected void updateEditor(boolean gotoEnd) {
        super.updateEditor(gotoEnd);

        // The title is replaced with its watcher detached, so loading a note is not treated as a
        // user edit.
        mTitleEditor.removeTextChangedListener(mTitleEditorTextWatcher);
        String title = mWorkingNote.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mTitleEditor.setText(title);
            mTitleEditor.setSelection(mTitleEditor.getText().length());
            mTitleEditor.clearFocus();
        } else if (title != null && mWorkingNote.getTitle().equals("")) {
            try {
                mTitleEditor.setSelection(0);
                mTitleEditor.setText("");
                mTitleEditor.clearFocus();
            } catch (Exception e) {
                Log.d(TAG, "updateEditor error: " + e.getMessage());
                e.printStackTrace();
            }
        }
        mTitleEditor.addTextChangedListener(mTitleEditorTextWatcher);
        // Content with tags the editor does not understand makes the note read-only.
        setReadonly(mEditorView.hasUnknownTag());

        // && binds before ||. The keyboard is hidden on first handling, or when not going to the
        // end of a non-empty note. Otherwise the caret moves to the end, so gotoEnd true with a
        // later launch puts the caret after the last character.
        if (PreferenceUtils.isFirstHandle() || !gotoEnd && !TextUtils.isEmpty(mWorkingNote.getContent())) {
            if (!mInSearchMode) {
                mEditorController.hideInputMethod();
            }
        } else {
            mNoteRichEditor.setSelection(mEditorView.length());
        }

        if (!TextUtils.isEmpty(mSearchText)) {
            // After 150 ms the focused rect is pushed down by the content's bottom padding plus 20
            // dp and scrolled on screen. The fragment and its view are checked again, since either
            // may be gone by then.
            mEditorScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    Rect rect = new Rect();
                    mEditorView.getFocusedRect(rect);

                    View attachedViewGoup = getView();
                    if(attachedViewGoup == null){
                        return;
                    }
                    View childEditContent = attachedViewGoup.findViewById(R.id.edit_content);
                    int padding = childEditContent.getPaddingBottom() + UIUtils.dip2px(NoteApp.getInstance(), 20);

                    rect.top = rect.top + padding;
                    rect.bottom = rect.bottom + padding;

                    mEditorScrollView.requestChildRectangleOnScreen(mEditAreaLayout, rect, true);
                }
            }, 150);
        }
    }

    @Override
    public void onNoteThemeChanged() {
        // A detached fragment ignores theme notifications.
        if (isDetached()) {
            return;
        }

        if (mWorkingNote != null) {
            // The theme change is animated and the new theme id is saved with the note.
            updateNoteTheme(ResourceManager.getTheme(mWorkingNote.getThemeId()), true);
            asyncSaveNote();
        }
    }

    @Override
    protected void updateUserQuery(String query, boolean isEditAction) {
        if (mEditorView == null) {
            return;
        }
        // An empty query clears both stored and displayed highlights in the body and the title.
        if (TextUtils.isEmpty(query)) {
            mEditorView.setQueryContent(null);
            mEditorView.clearQueryInContent();
            clearTitleUserQuery();
        } else {
            mEditorView.setQueryContent(query);
            //if searchMode is in edit action, using normal mode, do not record user query history, and do not highlight query content
            if (!isInEditAction() || isEditAction) {
                mEditorView.updateQueryInContent();
                updateTitleUserQuery(mTitleEditor.getText(), query);
            }
        }
    }

    @Override
    protected void updateTitleUserQuery(Editable titleStr, CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            clearTitleUserQuery();
            return;
        }
        //update title by user query
        Editable spanText = mTitleEditor.getText();
        // Highlights are matched case-insensitively and never overlap. For example, the title
        // "Abcab" with query "ab" gets spans at 0–2 and 3–5. The loop ends when indexOf returns
        // -1. The early return on an empty query also keeps this loop from spinning on a
        // zero-length match.
        clearTitleHighLightSpan(spanText, 0, mTitleEditor.getText().length());
        int len = titleStr.toString().length();
        String lowerStr1 = titleStr.toString().toLowerCase();
        String lowerStr2 = String.valueOf(charSequence).toLowerCase();
        int length = lowerStr2.length();
        for (int start = 0; start >= 0 && start < len; ) {
            start = lowerStr1.indexOf(lowerStr2, start);
            if (start >= 0) {
                Object what = new HighLightSpan(mTitleEditor.getContext(), R.style.TextAppearance_HighLight);
                titleStr.setSpan(what, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start += length;
            }
        }
    }

    protected void clearTitleUserQuery() {
        clearTitleHighLightSpan(mTitleEditor.getText(), 0, mTitleEditor.getText().length());
    }

    protected void clearTitleHighLightSpan(Editable spanText, int start, int end) {
        //remove user query highlight Span
        HighLightSpan[] userQueryHighLights = spanText.getSpans(start, end, HighLightSpan.class);
        for (HighLightSpan item : userQueryHighLights) {
            int spanStart = spanText.getSpanStart(item);
            int spanEnd = spanText.getSpanEnd(item);
            // Only highlight spans lying wholly inside [start, end] are removed. min and max
            // accept spans whose start and end are reversed.
            if (Math.max(spanStart, spanEnd) <= end && Math.min(spanStart, spanEnd) >= start) {
                spanText.removeSpan(item);
            }
        }
    }

    public void onEditorClick(boolean mediaCard) {
        if (!isAdded()) {
            return;
        }
        if (!mEnableEdit) {
            return;
        }
        // Any mode other than EDIT or EDIT_RECODE, including no mode yet, switches to EDIT. So a
        // tap during recording keeps the recording mode.
        if (mActionMode == null || (mActionMode != EditorActionMode.EDIT && mActionMode != EditorActionMode.EDIT_RECODE)) {
            updateActionMode(EditorActionMode.EDIT, true);
        }
    }

    public boolean onEditorLongClick() {
        if (!isAdded()) {
            return false;
        }
        if (!mEnableEdit) {
            return false;
        }
        if (mActionMode == null || (mActionMode != EditorActionMode.EDIT && mActionMode != EditorActionMode.EDIT_RECODE)) {
            updateActionMode(EditorActionMode.EDIT, true);
        }
        // Always false, so the view's own long-press handling still runs after the mode switch.
        return false;
    }

    @SuppressLint("StaticFieldLeak")
    protected void updateNoteTheme(final Theme theme, final boolean withAnim) {
        //filter duplicate change theme
        if (mCurrentTheme != null && mCurrentTheme.getId() == theme.getId()) {
            onNoteThemeChangeFinish();
            return;
        }
        //filter if theme is changing
        if (mIsChangingTheme) {
            return;
        } else {
            mIsChangingTheme = true;
        }

        //pause music first
        mEditorView.stopMediaPlayerIfNeed();
        //cancel resource load when theme changed
        mResLoadDisposables.clear();
        // If the editor already shows this theme, for example after a configuration change, only
        // mCurrentTheme is recorded. Nothing is repainted.
        if (mEditorView.getEditorTheme() != null && theme.getId() == mEditorView.getEditorTheme().getId()) {//config change
            mCurrentTheme = theme;
            onNoteThemeChangeFinish();
        } else if (mCurrentTheme == null
                && ResourceManager.pPreLoadResCache != null
                && ResourceManager.pPreLoadResCache.themeId == theme.getId()) {//form startActivity thread pre-load
            // On the first theme, a preload cache with the matching id is applied at once and then
            // discarded, which skips the background load.
            onPostUpdateNoteTheme(theme, ResourceManager.pPreLoadResCache, withAnim);
            ResourceManager.clearPreloadResCache();
        } else {
            //load note theme res cache in background,on post create background
            new LoadNoteThemeResTask(mResLoadDisposables) {
                @Override
                protected NoteThemeResCache doInBackground() {
                    //load
                    NoteThemeResCache cache = null;
                    try {
                        cache = loadNoteThemeResToCache(theme);
                    } catch (Exception e) {
                        Log.d(TAG, "error in LoadNoteThemeResTask " + e.toString());
                    }
                    return cache;
                }

                @Override
                protected void onPost(NoteThemeResCache cache) {
                    onPostUpdateNoteTheme(theme, cache, withAnim);
                }
            }.execute();
        }

        // Each theme request restores the title hint when the title is empty and drops the title's
        // focus.
        if (TextUtils.isEmpty(mTitleEditor.getText().toString())) {
            mTitleEditor.setHint(R.string.edit_note_hint_title);
        }
        mTitleEditor.clearFocus();
    }


    protected void onPostUpdateNoteTheme(Theme theme, NoteThemeResCache cache, boolean withAnim) {
        mEditorView.onThemeChanged(theme);
        mEditorView.invalidate();

        //update , window style
        mIsForceDark = theme.getStatusBarStyle(getActivity()).mStatusBar == 2;
        updateWindowStatus(mIsForceDark);
        //update actionbar style
        getActionBarController().updateStyle(theme, cache);
        //update root view bg
        if (isLite) {
            updateEditContentBgStyleLite(theme, false);
        } else {
            updateEditContentBgStyle(theme, withAnim);
        }
        //update content style
        if (!withAnim) {
            updateEditorTheme(theme, false);
        } else {
            updateEditorTheme(theme, !isLite);
        }
        // update bottom toolbar theme
        if (mEditToolbarController != null) {
            mEditToolbarController.updateTheme(theme, cache);
        }
        //update PopupWindow theme
        if (this.mSharePopupWindow != null) {
            mSharePopupWindow.updateStyle(theme);
        }

        // mCurrentTheme changes only at the end, so the background methods above still see the
        // previous theme, which updateEditContentBgStyle uses to decide whether to cross-fade.
        if (mCurrentTheme == null || !mCurrentTheme.equals(theme)) {
            mCurrentTheme = theme;
        }

    }

    protected void updateEditorTheme(Theme theme, Boolean withAnim) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        Resources resources = getActivity().getResources();

        // The style is resolved against the note's modified date, or the current time when there
        // is no note.
        Theme.EditorStyle style = theme.getEditorStyle(getActivity(), mWorkingNote != null ? mWorkingNote.getModifiedDate() : System.currentTimeMillis());
        // A zero text or hint colour resource means the style cannot be applied, so nothing
        // changes.
        if (style.mTextColor == 0 || style.mEditorHintColor == 0) {
            return;
        }
        Rect backgroundPadding = new Rect();
        backgroundPadding.set(theme.getForegroundPadding(getActivity()));
        mEditorView.setTextColor(resources.getColor(style.mTextColor, null));
        mEditorView.setHintTextColor(resources.getColor(style.mEditorHintColor, null));
        mTitleEditor.setTextColor(resources.getColor(style.mTextColor, null));
        mTitleEditor.setHintTextColor(resources.getColor(style.mEditorHintColor, null));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleEditor.getLayoutParams();
        params.topMargin = theme.getTitleMarginTop(NoteApp.getInstance());
        mTitleEditor.setLayoutParams(params);

        // Themes 6, 7 and 8 keep only the background's horizontal padding. Theme 7 also uses its
        // own header padding dimension for left and right. For example, a left background padding
        // of 10 and note_editor_padding of 40 gives 50 for other themes but 10 for these three.
        boolean clearXPadding = theme.getId() == 7 || theme.getId() == 8|| theme.getId() == 6;
        //background don't make x padding
        if (theme.getId() == 7) {
            backgroundPadding.right = backgroundPadding.left = (int) getContext().getResources().getDimension(R.dimen.theme_antique_header_padding_horizontal);
        }
        Rect targetContentPadding = new Rect(backgroundPadding);
        if (!clearXPadding) {
            // Compound += with a float dimension truncates back to int.
            targetContentPadding.left += getContext().getResources().getDimension(R.dimen.note_editor_padding);
            targetContentPadding.right += getContext().getResources().getDimension(R.dimen.note_editor_padding);
        }
        // The animated path passes the foreground to changePaddingOnThemeChanged. The direct path
        // sets the background and header margin at once.
        if (withAnim) {
            changePaddingOnThemeChanged(style.mForeground, targetContentPadding);
        } else {
            mEditAreaLayout.setBackground(style.mForeground);
            getActionBarController().updateHeadInfoMargin(targetContentPadding);
        }
        mEditorView.setGravity(style.mTextGravity);
        int cursorColor = resources.getColor(style.mCursorColor);
        int handleColor = resources.getColor(style.mHandleColor);
        // The same cursor and handle colours are applied to both the body and the title.
        CompatUtils.invokeCursorColor(mEditorView, cursorColor, handleColor);
        CompatUtils.invokeCursorColor(mTitleEditor, cursorColor, handleColor);
        CompatUtils.invokeCursorController(mEditorView);

        mTitleEditor.setHighlightColor(resources.getColor(style.mHighLightColor));
        mEditorView.setHighlightColor(resources.getColor(style.mHighLightColor));
        mEditorView.setLinkTextColor(resources.getColor(style.mLinkedColor));
    }

    protected void changePaddingOnThemeChanged(Drawable foreground, final Rect targetContentPadding) {
        // A running padding animation is cancelled before a new one starts. Its cancel callback
        // only calls onThemeAnimChanged with animRunning false, which does nothing.
        if (mEditUiPaddingAnimator != null && mEditUiPaddingAnimator.isRunning()) {
            mEditUiPaddingAnimator.cancel();
        }
        final View editArea = this.mEditAreaLayout;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        Rect contentRect = new Rect();
        final Rect headerRect = new Rect();
        final Rect targetHeaderRect = new Rect();
        //content
        contentRect.left = editArea.getPaddingLeft();
        contentRect.right = editArea.getPaddingRight();
        contentRect.top = editArea.getPaddingTop();
        contentRect.bottom = editArea.getPaddingBottom();
        //header
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mNoteExtraInfoController.getView().getLayoutParams();
        headerRect.left = layoutParams.leftMargin;
        headerRect.right = layoutParams.rightMargin;
        //foreground padding
        foreground.getPadding(targetHeaderRect);
        //on animation running
        ContentPaddingAnimatorUpdateListener listener = new ContentPaddingAnimatorUpdateListener(this, contentRect, targetHeaderRect, headerRect, targetContentPadding);
        valueAnimator.addUpdateListener(listener);
        //animation callback
        valueAnimator.addListener(new ThemeChangeAnimListener(this, foreground));
        valueAnimator.setInterpolator(new EaseManager.SpringInterpolator());
        valueAnimator.start();
        // Kept so the next theme change can cancel this animator.
        mEditUiPaddingAnimator = valueAnimator;
    }

    /**
     * Sets the new foreground on the edit area when the animation starts. End and cancel call back
     * with animRunning false, so the background set at start remains. The fragment is held weakly.
     */
    private static class ThemeChangeAnimListener implements Animator.AnimatorListener {
        private WeakReference<BaseNativeNoteEditFragment> mWkContainer;
        private Drawable editAreaBackground;

        public ThemeChangeAnimListener(BaseNativeNoteEditFragment container, Drawable background) {
            mWkContainer = new WeakReference<>(container);
            editAreaBackground = background;
        }


        @Override
        public void onAnimationStart(Animator animation) {
            BaseNativeNoteEditFragment container = mWkContainer.get();
            if (container != null) {
                container.onThemeAnimChanged(editAreaBackground, true);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            BaseNativeNoteEditFragment container = mWkContainer.get();
            if (container != null) {
                container.onThemeAnimChanged(null, false);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            BaseNativeNoteEditFragment container = mWkContainer.get();
            if (container != null) {
                container.onThemeAnimChanged(null, false);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    protected void updateEditContentBgStyleLite(final Theme theme, boolean withAnim) {
        if (!isAdded()){
            return;
        }
        Theme.EditorStyle style = theme.getEditorStyle(getActivity());
        final Rect backgroundPadding = new Rect();
        View content = getView();

        // Animated themes paint the lite background view and clear the root's background. Other
        // themes do the reverse, so only one of the two layers shows a background.
        if (theme instanceof AnimTheme) {
            if (mAnimThemeLiteBgView != null) {
                mAnimThemeLiteBgView.setBackground(style.mBackground);
            }
            if (content != null) {
                content.setBackground(null);
            }

        } else {
            if (mAnimThemeLiteBgView != null) {
                mAnimThemeLiteBgView.setBackground(null);
            }
            if (content != null) {
                content.setBackground(style.mBackground);
            }
        }
        backgroundPadding.set(theme.getForegroundPadding(getActivity()));
        boolean clearXPadding = theme.getId() == 7 || theme.getId() == 8 || theme.getId() == 6;
        //background don't make x padding
        if (theme.getId() == 7) {
            backgroundPadding.right = backgroundPadding.left = (int) getContext().getResources().getDimension(R.dimen.theme_antique_header_padding_horizontal);
        }
        Rect targetContentPadding = new Rect(backgroundPadding);
        if (!clearXPadding) {
            targetContentPadding.left += getContext().getResources().getDimension(R.dimen.note_editor_padding);
            targetContentPadding.right += getContext().getResources().getDimension(R.dimen.note_editor_padding);
        }

        if (withAnim) {
            changePaddingOnThemeChanged(style.mForeground, targetContentPadding);
        } else {
            mEditAreaLayout.setBackground(style.mForeground);
            getActionBarController().updateHeadInfoMargin(targetContentPadding);
        }
        // The lite path finishes synchronously, so the next theme request is accepted straight
        // away.
        onNoteThemeChangeFinish();
    }


    protected void updateEditContentBgStyle(final Theme theme, boolean withAnim) {
        if (!isAdded()) {
            return;
        }
        final Theme.EditorStyle style = theme.getEditorStyle(getActivity());
        if (theme instanceof AnimTheme) {
            @SuppressLint("ResourceType") final View backgroundView = ((AnimTheme) theme).getBackgroundView(getActivity());
            if (backgroundView != null) {
                final ViewGroup rootView = (ViewGroup) getView();

                int viewIdx = 0;
                long sleepDelay = 50L;
                // With no previous theme, the root gets the blend colour at once, so nothing is
                // blank before the animated view is added.
                if (mCurrentTheme == null) {
                    try {
                        getView().setBackground(new ColorDrawable(getContext().getColor(style.mBlurMixColor3)));
                    } catch (Exception err) {
                        Log.e(TAG, "error in setBackground " + err);
                    }
                }
                //last theme exists
                if (mCurrentTheme != null && mCurrentTheme instanceof AnimTheme && mAnimThemeBgView != null) {
                    viewIdx = 1;//put view to first
                    sleepDelay = 800L;
                    //pause last theme to avoid background update
                    AnimTheme lastTheme = (AnimTheme) mCurrentTheme;
                    lastTheme.pause();
                }

                final long finalDelay = sleepDelay;
                final int finalViewIdx = viewIdx;
                backgroundView.setAlpha(1);
                ((AnimTheme) theme).reload();

                if (rootView != null) {
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            //remove bgView first
                            if (backgroundView.getParent() != null) {
                                ((ViewGroup) backgroundView.getParent()).removeView(backgroundView);
                            }
                            rootView.addView(backgroundView, finalViewIdx, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            onAnimThemeBgViewChanged(backgroundView);
                            rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    // After the delay, the root gets the blend colour, the old
                                    // animated view at index 0 is removed when one was stacked
                                    // below, and the change is finished.
                                    rootView.setBackground(new ColorDrawable(getContext().getColor(style.mBlurMixColor3)));
                                    if (finalViewIdx > 0) {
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
            ViewGroup rootView = (ViewGroup) getView();
            // A static theme sets the root background directly. A leftover animated view is faded
            // to alpha 0 over 300 ms, then its theme is paused, the view at index 0 is removed and
            // the change finishes.
            getView().setBackground(style.mBackground);
            if (mAnimThemeBgView != null) {
                //remove current theme first
                if (mCurrentTheme != null && mCurrentTheme instanceof AnimTheme) {
                    final AnimTheme lastAnimTheme = ((AnimTheme) mCurrentTheme);
                    mThemeBgViewAnimator = mAnimThemeBgView.animate();
                    mThemeBgViewAnimator.alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            lastAnimTheme.pause();
                            rootView.removeViewAt(0);
                            onAnimThemeBgViewChanged(null);
                            onNoteThemeChangeFinish();
                        }
                    }).setDuration(300).start();
                }
            } else {
                // With no animated view to remove, the change finishes immediately.
                onNoteThemeChangeFinish();
            }
        }
    }

    /**
     * Called on every padding animation frame with the interpolated rects. It also redraws the
     * editor deeply and drops title focus.
     */
    protected void updateContentPadding(Rect editContentPadding, Rect infoHeadMargin) {
        mEditAreaLayout.setPadding(editContentPadding.left,
                editContentPadding.top,
                editContentPadding.right,
                editContentPadding.bottom);
        mEditorView.invalidateDeeply();
        mTitleEditor.clearFocus();
        getActionBarController().updateHeadInfoMargin(infoHeadMargin);
    }


    protected void onThemeAnimChanged(Drawable foreground, boolean animRunning) {
        // Only the animation start sets the foreground. End or cancel leave the background in
        // place.
        if (animRunning) {
            mEditAreaLayout.setBackground(foreground);
        }
    }


    /**
     * True while the editor is missing, loading for the first time, parsing data, or being
     * rebuilt. Callers then defer content insertion with setPendingTaskOnDataLoaded.
     */
    protected boolean isNeedPendingInsertContent() {
        if (this.mEditorView == null) {
            return true;
        }

        if (this.mEditorView.isFirstLoad()) {
            return true;
        }
        if (this.mEditorView.getDataParseTask() != null) {
            return true;
        }
        if (this.mIsFromRebuild) {
            return true;
        }

        return false;
    }

    protected void dismissMindHintGuideWindow() {
        if (mShowingPopupWindow != null) {
            mShowingPopupWindow.dismiss();
        }
    }

    protected void forceHideSoftInput() {
        mEditorController.hideInputMethod();
    }

    @Override
    protected void updateWorkingTextAndTitle() {
        if (mWorkingNote == null) {
            return;
        }

        // A non-empty title is stored. An emptied title replaces a stored one with "", so a
        // cleared title is saved. Both empty leaves the working title as it is.
        String title = mTitleEditor.getText().toString();
        if (!TextUtils.isEmpty(title)) {
            mWorkingNote.setWorkingTitle(title);
        } else if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(mWorkingNote.getTitle())) {
            mWorkingNote.setWorkingTitle("");
        }
        // Get the note's new content
        String text = mEditorView.getRichTextData().toString();
        mWorkingNote.setWorkingText(text);
    }

    private void appendAndMarkQueryTitle(Editable text, CharSequence userQuery) {
        // Only outside edit mode. Unlike updateTitleUserQuery, this match is case-sensitive. For
        // example, "Note note" with query "note" marks only 5–9.
        if (TextUtils.isEmpty(userQuery) || isInEditAction()) {
            return;
        }

        String content = text.toString();
        int len = content.length();
        int queryLen = userQuery.length();
        for (int start = 0; start >= 0 && start < len; ) {
            start = text.toString().indexOf(String.valueOf(userQuery), start);
            if (start >= 0) {
                KeywordsSpan what = mEditorView.getStyleFactory().createKeywordsSpan();
                text.setSpan(what, start, start + queryLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start += queryLen;
            }
        }
    }

    @Override
    public void updateActionMode(EditorActionMode actionMode, boolean withAnim) {
        Log.d(TAG, "updateActionMode from  to " + actionMode.name());
        boolean isUpdateToolBar = false;
        // EDIT from no mode goes through homeToEdit only outside browse mode, and then forces a
        // toolbar update. From VIEW or EDIT_TITLE it uses the matching helper. Any other source
        // mode only logs.
        if (actionMode == EditorActionMode.EDIT) {
            if (mActionMode == null) {
                if (!UIUtils.isBrowseMode(getActivity())) {
                    homeToEdit();
                    isUpdateToolBar = true;
                }
            } else {
                if (mActionMode == EditorActionMode.VIEW) {
                    viewToEdit();
                } else if (mActionMode == EditorActionMode.EDIT_TITLE) {
                    titleToEdit();
                } else {
                    Log.e(TAG, "ActionMode switch error!,from " + mActionMode.name() + " to " + actionMode.name());
                }
            }
        } else if (actionMode == EditorActionMode.VIEW) {//保存
            if (mActionMode == null) {
                homeToView();
            } else if (mActionMode == EditorActionMode.EDIT) {
                editToView();
            } else if (mActionMode == EditorActionMode.EDIT_RECODE) {
                recordToView();
            } else if (mActionMode == EditorActionMode.EDIT_TITLE) {
                titleToView();
            } else {
                Log.e(TAG, "ActionMode switch error!,from " + mActionMode.name() + " to " + actionMode.name());
            }
            // Leaving to VIEW reports the creation event once for a newly created common note with
            // content. The flag is cleared on every branch, so it cannot fire twice.
            if (mWorkingNote != null) {
                if (!TextUtils.isEmpty(mWorkingNote.getContent())) {
                    if(NotesTextStat.isCreateCommonNote){
                        NotesTextStat.reportCreateEvent("729.5.0.1.20350", null);
                        NotesTextStat.isCreateCommonNote = false;
                    } else {
                        NotesTextStat.isCreateCommonNote = false;
                    }
                } else {
                    NotesTextStat.isCreateCommonNote = false;
                }
            }
        } else if (actionMode == EditorActionMode.EDIT_RECODE) {
            // Without RECORD_AUDIO permission the target becomes EDIT through homeToEdit, whatever
            // the current mode.
            if (PermissionUtils.isPermissionNotGranted(getContext(), Manifest.permission.RECORD_AUDIO)) {
                actionMode = EditorActionMode.EDIT;
                homeToEdit();
            } else {
                if (mActionMode == null) {
                    homeToRecord();
                } else if (mActionMode == EditorActionMode.VIEW) {
                    viewToRecord();
                } else if (mActionMode == EditorActionMode.EDIT) {
                    editToRecord();
                } else {
                    Log.e(TAG, "ActionMode switch error!,from " + mActionMode.name() + " to " + actionMode.name());
                }
            }
        } else if (actionMode == EditorActionMode.EDIT_TITLE) {
            // EDIT_TITLE is reached only from VIEW or EDIT. From no mode or any other mode it only
            // logs an error.
            if (mActionMode == EditorActionMode.VIEW) {
                viewToTitle();
            } else if (mActionMode == EditorActionMode.EDIT) {
                editToTitle(true);
            } else if (mActionMode != null) {
                Log.e(TAG, "ActionMode switch error!,from " + mActionMode.name() + " to " + actionMode.name());
            } else {
                Log.e(TAG, "ActionMode switch error!,mActionMode is null ");
            }
        }

        //also true when both the title and the content are empty
        isUpdateToolBar = isUpdateToolBar || (mEditorView.getText().length() == 0 && mTitleEditor.getText().length() == 0);

        getActionBarController().updateActionMode(actionMode, isUpdateToolBar, withAnim);
        mActionMode = actionMode;
    }

    @Override
    protected void sendAsImage() {
        // Sharing as an image is refused while loading, for an empty note, or for bodies over
        // 20000 characters, each with its own toast.
        if (mEditorView.isLoadingViewVisible()) {
            Toast.makeText(NoteApp.getInstance(), R.string.refuse_to_open_as_pic_because_of_loading, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isWorkingNoteEmpty()){
            Toast.makeText(NoteApp.getInstance(), R.string.error_send_empty_note, Toast.LENGTH_SHORT).show();
            return;
        }

        // 笔记过长，超过2W字
        if (mEditorView.getText().length() > 20000) {
            Toast.makeText(NoteApp.getInstance(), R.string.refuse_to_share_as_pic_because_of_content, Toast.LENGTH_SHORT).show();
            return;
        }

        // A queued message 1 is removed so it does not fire after the synchronous save below.
        if (mWorkingNote != null && mHandler.hasMessages(1)) {
            mHandler.removeMessages(1);
        }
        saveNote(true);

        launchSnsShareActivity(2, 16);
    }

    protected void launchSnsShareActivity(int type, int editSourceNoteImage) {
        // The share editor receives the saved content, title, theme, modified date and current
        // text size, so saveNote must run before this call.
        SnsEditActivity.launchActivity((BaseActivity) getActivity(), mWorkingNote.getContent(),
                mWorkingNote.getTitle(), type, mWorkingNote.getThemeId(), mWorkingNote.getModifiedDate(),
                mEditorView.getTextSize(), editSourceNoteImage, "", mWorkingNote);
    }

    protected void onViewMode() {
        //查询词条，记录用户查询记录并展示搜索词条
        updateUserQuery(mSearchText, true);

        // Focus is kept only when the fragment is paused and the editor has a selection. Otherwise
        // the editor loses focus.
        if (!isOnPause || !mEditorView.hasSelection()) {
            if (mEditorView != null) {
                mEditorView.clearFocus();
            }
        }
    }

    protected void onEditMode() {
        // Edit and title modes clear query highlights from both fields so they are not edited as
        // styled text.
        clearTitleUserQuery();
        mEditorView.clearQueryInContent();
    }

    protected void onTitleMode() {
        clearTitleUserQuery();
        mEditorView.clearQueryInContent();
    }

    protected void editToView() {
        editToView(true);
    }

    @Override
    public void dragToEditMode() {
        // Sets EDIT directly, without the transition helpers or focus changes that
        // updateActionMode would run.
        mActionMode = EditorActionMode.EDIT;
        getActionBarController().updateActionMode(EditorActionMode.EDIT, false, false);
        mEditToolbarController.onEditContentMode(true, false);
    }

    protected void editToView(boolean showInputPanel) {
        // The insertion cursor is hidden unless the fragment is paused with an active selection.
        // The keyboard is hidden only when visible and not in search mode.
        if (!isOnPause || !mEditorView.hasSelection()) {
            mEditorView.hideInsertionPointCursorController();
        }
        if (!mInSearchMode && mIsKeyboardVisible) {
            mEditorController.hideInputMethod();
        }
        onViewMode();
    }

    protected void homeToView() {
        if (!mInSearchMode && mIsKeyboardVisible) {
            mEditorController.hideInputMethod();
        }

        onViewMode();
    }

    protected void recordToView() {
        // Hides the recording mask and removes any child views added to it while recording.
        mEditorMaskView.setVisibility(View.GONE);
        mEditorMaskView.removeAllViews();

        mEditorController.hideInputMethod();

        onViewMode();
    }

    protected void titleToView() {
        if (!isOnPause || !mTitleEditor.hasSelection()) {
            mTitleEditor.clearFocus();
        }
        onViewMode();
    }

    protected void viewToEdit() {
        mEditorView.requestFocus();
        // Restores the caret to the position cached when edit mode was left, then clears the cache
        // flag with cacheSelection(false).
        mEditorView.setSelection(mEditorView.getCacheSelectionStart());
        mEditorView.cacheSelection(false);

        onEditMode();
    }

    protected void homeToEdit() {
        onEditMode();
    }

    protected void titleToEdit() {
        mTitleEditor.clearFocus();
        onEditMode();
    }

    @SuppressWarnings("SameParameterValue")
    protected void editToTitle(boolean showInputPanel) {
        onTitleMode();
    }

    protected void viewToTitle() {
        onTitleMode();
    }

    protected void viewToRecord() {
        Log.d(TAG, "viewToRecord");
        mEditorMaskView.setVisibility(View.VISIBLE);

        Editable editableContent = mEditorView.getText();
        // Caret placement: position 0 for an empty body, the end when no position is cached (-1),
        // otherwise the cached start. For example, 120 characters with no cache puts the caret at
        // 120.
        if (TextUtils.isEmpty(editableContent)) {
            mEditorView.setSelection(0);
        } else {
            int cacheSelectionStart = mEditorView.getCacheSelectionStart();
            if (cacheSelectionStart == -1) {
                mEditorView.setSelection(editableContent.length());
            } else {
                mEditorView.setSelection(cacheSelectionStart);
            }
        }

        onEditMode();
    }

    protected void editToRecord() {
        Log.d(TAG, "editToRecord");
        mEditorMaskView.setVisibility(View.VISIBLE);
    }

    protected void homeToRecord() {
        Log.d(TAG, "homeToRecord");
        mEditorMaskView.setVisibility(View.VISIBLE);
        onEditMode();
    }

    @Override
    public void insertImages(boolean savePath, Uri... uris) {
        insertImages(uris);
    }

    public void insertImages(Uri... uris) {
        // The editor calls this after inserting, which rebuilds its rich text data and saves the
        // note with the working copy updated.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mEditorView.createNewRichTextData();
                saveNote(true);
            }
        };
        // The keyboard is hidden before inserting the images.
        forceHideSoftInput();
        mEditorView.insertImages(runnable, uris);
    }

    @Override
    protected void startInsertDoodle(final String savePath) {
        if (!TextUtils.isEmpty(savePath)) {
            // If the note data is not loaded yet, insertion waits for it, so the doodle is not
            // lost when the content is replaced.
            if (isNeedPendingInsertContent()) {//current data not loaded
                mEditorController.setPendingTaskOnDataLoaded(new Runnable() {
                    @Override
                    public void run() {
                        insertDoodle(savePath);
                    }
                });
            } else {
                insertDoodle(savePath);
            }
        } else {
            Log.d(TAG, "REQUEST_CODE_DOODLE saveNewCachePath is null");
        }
    }

    private void insertDoodle(String path) {
        // A null target span makes insertDoodleByName add a new image. The selection cache is
        // cleared and focus dropped afterwards.
        mEditorView.insertDoodleByName(path, null);
        mEditorView.createNewRichTextData();
        saveNote(true);
        mEditorView.cacheSelection(false);
        mEditorView.clearFocus();
    }

    private void updateDoodle(String path, String srcFileId){
        //find the edited image span by its source file id
        if (mEditingImageSpan == null && !TextUtils.isEmpty(srcFileId)) {
            NormalImageSpan[] allImageSpans = mEditorView.getText().getSpans(0, mEditorView.getText().length(), NormalImageSpan.class);
            for (NormalImageSpan span : allImageSpans) {
                if (span.getSrcFileId().equals(srcFileId)) {
                    mEditingImageSpan = span;
                    Log.d(TAG, "restore mEditingImageSpan");
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(path)) {
            mEditorView.insertDoodleByName(path, mEditingImageSpan);
        }
        // Cleared whether or not an image was updated, so a later doodle result cannot replace
        // this span.
        mEditingImageSpan = null;//restore mEditingImageSpan
        mEditorView.createNewRichTextData();
        asyncSaveNote();
        mEditorView.cacheSelection(false);
    }

    @Override
    public boolean insertImageFromClipData(ClipData clipData, final boolean shouldMoveToEnd) {
        // Both helpers convert the data to image Uris asynchronously. An empty result does
        // nothing, errors are ignored, and shouldMoveToEnd moves the caret to the end before
        // inserting.
        return ClipDataHelper.getImageUrisFromClipDataInFragment(this, clipData, new ClipDataHelper.UriGetCallback() {
            @Override
            public void onGetUri(ArrayList<Uri> files) {
                if (files != null && files.size() > 0) {
                    if (shouldMoveToEnd) {
                        if (mEditorView.getText() != null) {
                            mEditorView.setSelection(mEditorView.getText().length());
                        }
                    }
                    Uri[] uris = new Uri[files.size()];
                    files.toArray(uris);
                    insertImages(uris);
                }
            }

            @Override
            public void onException(String eMessage) {
                //ignore
            }
        });
    }

    @Override
    public boolean insertImageFromDragEvent(DragEvent dragEvent, final boolean shouldMoveToEnd) {
        return ClipDataHelper.getImageUrisFromDragEventInFragment(this, dragEvent, new ClipDataHelper.UriGetCallback() {
            @Override
            public void onGetUri(ArrayList<Uri> files) {
                if (files != null && files.size() > 0) {
                    if (shouldMoveToEnd) {
                        if (mEditorView.getText() != null) {
                            mEditorView.setSelection(mEditorView.getText().length());
                        }
                    }
                    Uri[] uris = new Uri[files.size()];
                    files.toArray(uris);
                    insertImages(uris);
                }
            }

            @Override
            public void onException(String eMessage) {
                //ignore
            }
        });
    }

    protected void viewImage(final BaseImageSpan imageSpan) {
        if (!isAdded()) {
            return;
        }
        // An available image is opened by its source file id. A missing image opens only when it
        // is a video, by its file id, and nothing happens for other types.
        if (!imageSpan.isMissed()) {
            viewImage(imageSpan.getSrcFileId());
        } else {
            HtmlParser.GeneralElement element = imageSpan.getElement();
            if (element instanceof HtmlParser.VideoElement) {//丢失视频进行检索
                ExternalAppUtils.viewVideo(getContext(), ((HtmlParser.VideoElement) element).getFileId());
            }
        }
    }

    protected void editImage(final BaseImageSpan imageSpan) {
        if (!isAdded()) {
            return;
        }
        // Only NormalImageSpan can be edited. The selection is cached first, and a missing image,
        // which yields null params, does not open the doodle editor.
        if (imageSpan instanceof NormalImageSpan) {
            mEditorView.cacheSelection(true);
            //start doodle
            DoodleParams params = createEditImageParams(imageSpan);
            if (params != null) {
                mEditingImageSpan = (NormalImageSpan) imageSpan;
                mEditorController.hideInputMethod();
                startToDoodle(params, mEidtDooleResult);
            }
        }
    }

    public DoodleParams createEditImageParams(BaseImageSpan imageSpan) {
        if (!imageSpan.isMissed()) {
            return createEditImageParams(imageSpan.getSrcFileId());
        }
        return null;
    }

    protected void toggleImageShowBig(BaseImageSpan imageSpan) {
        if (imageSpan instanceof NormalImageSpan) {
            mEditorView.clearFocus();
            ((NormalImageSpan) imageSpan).toggleShowBig();
            mEditorView.createNewRichTextData();
            asyncSaveNote();
        }
    }

    protected void viewLinkByBrowser(LinkCardSpan linkCardSpan) {
        viewLinkByBrowser(linkCardSpan.getLink());
    }

    @Override
    public void refreshAlertTime() {
        // Only notes saved with a positive id have alarm data to refresh.
        if (mWorkingNote != null && mWorkingNote.getNoteId() > 0){
            mWorkingNote.updateAlarmInfo();
            mNoteExtraInfoController.updateAlarm(mWorkingNote);
        }
    }

    @Override
    public void onShareOptions(Context context) {
        // Text still being composed by the keyboard is committed and saved before sharing, so the
        // shared note includes it.
        if (mEditorView.commitComposingContent()) {
            asyncSaveNote();
        }
        saveNoteInstantlyIfNeeded();
        super.onShareOptions(context);
    }

    public abstract void annotateImage(BaseImageSpan imageSpan);

    @Override
    protected void doneEdit() {
        // Composing text is committed before the base class finishes editing. The title then loses
        // focus and the mode switches to VIEW.
        if (mEditorView.commitComposingContent()) {
            asyncSaveNote();
        }
        super.doneEdit();
        mTitleEditor.clearFocus();
        updateActionMode(EditorActionMode.VIEW, true);
    }

    @Override
    public boolean saveNote(boolean isUpdateWorkingNote) {
        boolean isSuccess = super.saveNote(isUpdateWorkingNote);
        // After a successful save, a non-empty title is copied back into the editor view.
        if (isSuccess && mWorkingNote != null) {
            if (!TextUtils.isEmpty(mWorkingNote.getTitle())) {
                mEditorView.setTitle(mWorkingNote.getTitle());
            }
        }
        return isSuccess;
    }

    protected void registerLongScreenShot(boolean register) {
        // Registering needs an attached fragment. Unregistering swallows errors and then nulls the
        // field, so a later registration would need a new receiver.
        if (register && !isAdded()) {
            return;
        }
        if (register) {
            getContext().getApplicationContext().registerReceiver(mLongScreenshotReceiver,
                    new IntentFilter("com.miui.util.LongScreenshotUtils.LongScreenshot"));
        } else {
            try {
                getContext().getApplicationContext().unregisterReceiver(mLongScreenshotReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLongScreenshotReceiver = null;
        }

    }

    @Override
    @Deprecated
    protected void handleAudioCTARequest() {
        CTAManager ctaManager = CTAManager.getInstance();
        // With consent already given, recording mode starts immediately. Otherwise the consent
        // dialog is shown, and the listener enters recording mode on acceptance.
        if (!ctaManager.isAccepted()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof CTAActivity) {
                ((CTAActivity) activity).showCtaDialog();
                ctaManager.addListener(new CTAManager.CTAListener() {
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
    protected void showLoadingData(boolean loading) {
        super.showLoadingData(loading);
        mEditorController.showLoadingView(loading);
    }

    @Override
    public void onLoadDataStart() {
        super.onLoadDataStart();
        // Message 5 is debounced: any pending one is removed before a new one is sent 500 ms
        // later.
        if (mHandler.hasMessages(5)) {
            mHandler.removeMessages(5);
        }
        mHandler.sendEmptyMessageDelayed(5, 500L);

    }

    public void getDragEventMimeType(DragEvent event) {
        ClipDescription clipDescription = event.getClipDescription();
        if (clipDescription != null) {
            // Only the first matching MIME family, checked in the order image, audio, link card,
            // is reported.
            if (clipDescription.hasMimeType("image/*")) {
                NotesTextStat.reportNoteDragEvent("image");
            } else if (clipDescription.hasMimeType("audio/*")) {
                NotesTextStat.reportNoteDragEvent("audio");
            } else if (clipDescription.hasMimeType("linkcard/*")) {
                NotesTextStat.reportNoteDragEvent("linkcard");
            }
        }
    }


    private void handleReceiveContent() {
        //注意顺序
        String[] mimeTypes = {"text/uri-list", "image/*"};
        // API 31 and later only. Payloads with source value 2 are shown through NoteClipManager
        // and consumed by returning null. All others go back to the default handling.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            mEditorView.setOnReceiveContentListener(mimeTypes, new OnReceiveContentListener() {
                @Nullable
                @Override
                public ContentInfo onReceiveContent(@NonNull View view, @NonNull ContentInfo payload) {
                    if (payload.getSource() == 2) {
                        NoteClipManager.INSTANCE.showClipData(payload.getClip(), mEditorView);
                        return null;
                    }
                    return payload;
                }
            });
        }
    }

    /**
     * Interpolates between the start and end rects with IntEvaluator, start + fraction × (end −
     * start) truncated to int. For example, a left padding going from 40 to 100 is 70 at fraction
     * 0.5.
     */
    private static class ContentPaddingAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final IntEvaluator evaluator = new IntEvaluator();
        float fraction;
        Rect infoHeadMargin = new Rect();
        Rect editContentPadding = new Rect();
        Rect startPadding, endPadding;
        Rect startHeadPadding, endHeadPadding;
        private WeakReference<BaseNativeNoteEditFragment> mWkContainer;

        public ContentPaddingAnimatorUpdateListener(BaseNativeNoteEditFragment container, Rect startEditPadding, Rect endEditPadding, Rect startHeadPadding, Rect endHeadPadding) {
            mWkContainer = new WeakReference<>(container);
            this.startPadding = startEditPadding;
            this.endPadding = endEditPadding;
            this.startHeadPadding = startHeadPadding;
            this.endHeadPadding = endHeadPadding;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            fraction = animation.getAnimatedFraction();
            BaseNativeNoteEditFragment container = mWkContainer.get();
            // Updates stop once the fragment has been collected, though the animator keeps
            // running.
            if (container != null) {
                //content
                editContentPadding.set(evaluator.evaluate(fraction, startPadding.left, endPadding.left),
                        evaluator.evaluate(fraction, startPadding.top, endPadding.top),
                        evaluator.evaluate(fraction, startPadding.right, endPadding.right),
                        evaluator.evaluate(fraction, startPadding.bottom, endPadding.bottom));
                //header
                infoHeadMargin.left = evaluator.evaluate(fraction, startHeadPadding.left, endHeadPadding.left);
                infoHeadMargin.right = evaluator.evaluate(fraction, startHeadPadding.right, endHeadPadding.right);
                container.updateContentPadding(editContentPadding, infoHeadMargin);
            }
        }
    }

    /**
     * Drag listener for the title. Every drag phase is passed to the view's own handler, and a
     * completed drop into the title switches to EDIT_TITLE when the drag ends.
     */
    protected BaseDragListener getDragListener() {
        return new BaseDragListener() {
            boolean mIsDrop = false;
            @Override
            protected boolean handleDragStarted(View v, DragEvent event) {
                return v.onDragEvent(event);
            }

            @Override
            protected boolean handleDragEntered(View v, DragEvent event) {
                return v.onDragEvent(event);
            }

            @Override
            protected void handleDragLocation(View targetView, DragEvent event) {
                // Any location event after a drop resets the flag, so only a drop that is the last
                // event before the end counts.
                mIsDrop = false;
                targetView.onDragEvent(event);
            }

            @Override
            protected boolean handleDragDrop(View v, DragEvent event) {
                mIsDrop = true;
                return v.onDragEvent(event);
            }

            @Override
            protected void handleDragExit(View v, DragEvent event) {
                v.onDragEvent(event);
            }

            @Override
            protected boolean handleDragEnd(View v, DragEvent event) {
                // The mode is set directly, without going through updateActionMode, and the flag
                // is reset for the next drag.
                if (mIsDrop) {
                    mActionMode = EditorActionMode.EDIT_TITLE;
                    getActionBarController().updateActionMode(EditorActionMode.EDIT_TITLE, false, false);
                    mEditToolbarController.onEditTitleMode();
                }
                mIsDrop = false;
                return v.onDragEvent(event);
            }
        };
    }

    public class NativeEditNoteLoadTask extends EditNoteLoadTask {
        public NativeEditNoteLoadTask(Intent intent) {
            super(intent);
        }

        @Override
        public void onInsertAudio() {
            //reset mActionMode
            mActionMode = null;
            mEditorView.addPendingTask(new Runnable() {
                @Override
                public void run() {
                    startRecordWithCheckFromEditTask();
                }
            });
        }


        @Override
        public void onEnterEdit(WorkingNote note) {
            //reset mActionMode
            mActionMode = null;
            // With no extras the note opens in EDIT. An "action_mode" extra other than EDIT_RECODE
            // opens VIEW in mini window, browse mode or first handling, with a posted relayout,
            // and EDIT otherwise. EDIT_RECODE starts recording.
            if (intent.getExtras() == null) {
                updateActionMode(EditorActionMode.EDIT, true);
            } else {
                EditorActionMode actionMode = (EditorActionMode) intent.getExtras().get("action_mode");
                if (actionMode == null || !actionMode.equals(EditorActionMode.EDIT_RECODE)) {
                    //PAD or 分屏 预览模式不允许编辑
                    if (UIUtils.isMiniSmallWindowMode(getActivity()) || UIUtils.isBrowseMode(getActivity()) || PreferenceUtils.isFirstHandle()) {
                        updateActionMode(EditorActionMode.VIEW, false);
                        mEditorView.post(new Runnable() {
                            @Override
                            public void run() {
                                mEditorView.requestLayout();
                                mEditorView.invalidateDeeply();
                            }
                        });
                    } else {
                        updateActionMode(EditorActionMode.EDIT, false);
                    }
                } else {
                    updateRecordMode();
                }
            }
        }

    }

    public class NativeSendNoteLoadTask extends SendNoteLoadTask {
        public NativeSendNoteLoadTask(Intent intent) {
            super(intent);
        }

        @Override
        public void onResult(TaskManager tm, WorkingNote result) {
            super.onResult(tm, result);

            // The loaded note is announced to the home view model with an empty string, 0 and
            // false for the other entity fields.
            NoteLoadDataEntity noteEntity = new NoteLoadDataEntity(result.getNoteId(),
                    result.getFolderId(),
                    "",
                    0,
                    result.getModifiedDate(),
                    false);

            homeViewModel.postSelectNote(noteEntity, false);
            // Shared content opens in VIEW. An empty share opens EDIT with the keyboard delayed.
            // Both set the flag that makes the next VIEW switch report a created note once.
            if (!TextUtils.isEmpty(sendContent)) {
                updateActionMode(EditorActionMode.VIEW, true);
            } else {
                mNeedDelayShowInput = true;
                updateActionMode(EditorActionMode.EDIT, true);
            }
            NotesTextStat.isCreateCommonNote = true;
        }
    }


}
