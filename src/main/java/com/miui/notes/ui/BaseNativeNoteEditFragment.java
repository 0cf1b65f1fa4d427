package com.miui.notes.ui;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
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
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BulletSpan;
import android.text.style.CharacterStyle;
import android.util.Log;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.fragment.app.FragmentActivity;

import com.miui.common.base.BaseActivity;
import com.miui.common.base.NoteLoadDataEntity;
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
import com.miui.notes.basefeature.noteedit.BaseNormalNoteEditFragment;
import com.miui.notes.controller.PasswordController;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.editor.BaseNoteRichEditorController;
import com.miui.notes.editor.NoteRichEditor;
import com.miui.notes.editor.NoteRichEditorController;
import com.miui.notes.editor.RichEditorDragListener;
import com.miui.notes.model.FolderModel;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.provider.NotesProvider;
import com.miui.notes.theme.AnimTheme;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.AutoStartUtils;
import com.miui.notes.tool.ClipDataHelper;
import com.miui.notes.tool.DataUtils;
import com.miui.notes.tool.LogUtils;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.StatHelper;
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

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

import miuix.animation.utils.EaseManager;
import miuix.popupwidget.widget.GuidePopupWindow;
import miuix.springback.view.SpringBackLayout;

/**
 * Abstract editing fragment; as an EditCallback it receives action bar requests, and concrete
 * subclasses must provide image annotation and the autosave duration.
 */
public abstract class BaseNativeNoteEditFragment extends BaseNormalNoteEditFragment
        implements BaseActionBarController.EditCallback {
    private static final String TAG = "BaseNativeNoteEditFragment";
    /**
     * Bundle key for an int pair {start, end}: the character offsets of mEditingImageSpan, written
     * in onSaveInstanceState because a span object cannot be put in a Bundle, and read back in the
     * pending restore task of onViewCreated.
     */
    protected static final String BUNDLE_KEY_EDIT_IMAGE_SPAN_RANGE =
            "edit_image_span_range";
    /**
     * Bundle key under which onSaveInstanceState stores the editor's cached edit selection from
     * getCacheEditSelection.
     */
    protected static final String BUNDLE_KEY_EDIT_CACHE_SELECTION =
            "edit_cache_selection";
    protected EditText mTitleEditor;
    protected RichEditScrollView mEditorScrollView;
    protected NoteRichEditor mEditorView;
    protected LinearLayout mEditorMaskView;
    protected LinearLayout mEditAreaLayout;
    protected TextView mMindGuideView;
    protected BaseNoteRichEditorController mEditorController;
    /**
     * Starts as true, so a first setEnableEdit(true) returns at its equality check without
     * touching the views; only a change of value reconfigures both editors.
     */
    protected boolean mEnableEdit = true;
    protected AnnotationEditController mAnnotationController = null;
    /**
     * The image span currently open in the doodle editor; editImage sets it before starting the
     * editor with request code 64, and the result branch for 64 or updateDoodle clears it.
     */
    protected NormalImageSpan mEditingImageSpan = null;

    /**
     * Keeps the title a single line of plain text: it strips newlines, character and bullet spans
     * and object replacement characters, re-marks search words, then updates the count, saves and
     * mirrors the title into the rich editor.
     */
    protected TextWatcher mTitleEditorTextWatcher = new TextWatcher() {
        // Re-entry guard: while true, afterTextChanged returns at once, so span edits made during
        // cleanup do not start a second cleanup pass.
        boolean iReplacing = false;

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void afterTextChanged(Editable s) {
            if (iReplacing) {
                return;
            }
            // The watcher is detached while newlines are deleted so each delete does not call back
            // into this method. The i-- re-checks the same index after a deletion; for "a\n\nb",
            // i=1 deletes to "a\nb", i returns to 1 and deletes again, giving "ab".
            mTitleEditor.removeTextChangedListener(this);
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == '\n') {
                    s.delete(i, i + 1);
                    i--;
                }
            }
            mTitleEditor.addTextChangedListener(this);
            // From here until iReplacing is reset, any nested afterTextChanged call exits
            // immediately.
            iReplacing = true;
            // Removing every CharacterStyle and BulletSpan drops formatting that arrives with
            // pasted text; search keyword spans are then added back by appendAndMarkQueryTitle,
            // which does nothing while editing or with no search text.
            deleteSpans(s, 0, s.length(), CharacterStyle.class);
            deleteSpans(s, 0, s.length(), BulletSpan.class);
            appendAndMarkQueryTitle(s, mSearchText);
            // delete unknown tag's content
            String textContent = s.toString();
            // U+FFFC is the object replacement character that stands in for embedded objects in
            // spanned text; it is removed through setText with the watcher detached so the
            // replacement does not run this cleanup again.
            if (textContent.contains(String.valueOf('\ufffc'))) {
                mTitleEditor.removeTextChangedListener(this);
                textContent = textContent.replace(String.valueOf('\ufffc'), "");
                mTitleEditor.setText(textContent);
                mTitleEditor.addTextChangedListener(this);
            }
            iReplacing = false;

            // The emptiness check looks at both body and title, so the action bar sees an empty
            // note only when neither holds text.
            updateTextCount(getContentLength());
            boolean isContentEmpty = mEditorView.getText().length() == 0 && mTitleEditor.getText().length() == 0;
            asyncSaveNote();
            if (isInEditAction() && getActionBarController() != null) {
                getActionBarController().updateActionMode(mActionMode, isContentEmpty, false);
            }
            // Either branch passes the current title string to the rich editor; an empty title is
            // sent as "" so a cleared title does not keep the old value there.
            if(mTitleEditor.getText()!=null&& !TextUtils.isEmpty(mTitleEditor.getText().toString())){
                mEditorView.setTitle(mTitleEditor.getText().toString());
            }else if(TextUtils.isEmpty(mTitleEditor.getText().toString())) {
                mEditorView.setTitle("");
            }
        }

        // Removes every span of the given type in [start, end) and reports whether at least one
        // was found.
        private <T> boolean deleteSpans(Editable editable, int start, int end, Class<T> type) {
            Object[] spans = editable.getSpans(start, end, type);
            for (Object span : spans) {
                editable.removeSpan(span);
            }
            return spans.length != 0;
        }

    };
    /**
     * The receiver reaches this fragment through a WeakReference, so it does not keep a destroyed
     * fragment alive while registered on the application context.
     */
    protected BroadcastReceiver mLongScreenshotReceiver = new LongScreenshotReceiver(this);

    /**
     * Before the editor view exists there is nothing loading, so the answer is false.
     */
    @Override
    protected boolean isLoadingData() {
        if (mEditorView != null)
            return mEditorView.isLoadingViewVisible();
        else
            return false;
    }

    /**
     * Feeds a synthesized ACTION_BUTTON_PRESS event at point (0, 0), stamped with the current time
     * for both down and event time, into the editor's scroll view; LongScreenshotReceiver calls
     * this when its broadcast arrives.
     */
    private void handleScreenshotAction() {
        long now = System.currentTimeMillis();
        mEditorView.getScrollView().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_BUTTON_PRESS, 0, 0, 0));
    }

    /**
     * Order matters: views are built first, a result that arrived during recreation is replayed,
     * state flags are restored, the password controller and optional lite background are set up,
     * the screenshot receiver is registered, the theme is applied and finally the note is loaded.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initNoteEditor(view);
        // A result task saved while the fragment was being recreated is run once here, after
        // initNoteEditor, because it needs the editor views; it is then dropped so it cannot run
        // twice.
        if (null != savedInstanceState && null != mPendingActivityResultTask) {
            mPendingActivityResultTask.run();
            mPendingActivityResultTask = null;
        }

        mPagePrepare = true;
        // Keeps the window flags as they were when the page was prepared.
        mWindowInitFlags = getActivity().getWindow().getAttributes().flags;
        if (null != savedInstanceState) {
            // A note opened from the floating window delays showing the keyboard after recreation,
            // matching what handleEditIntent does on first launch.
            mIsFromFloatWindow = savedInstanceState.getBoolean("is_from_float_window", false);
            if (mIsFromFloatWindow) {
                mNeedDelayShowInput = true;
            }
            // Restoration is queued on the editor as a pending task instead of running now, so it
            // acts on the editor's loaded text rather than on an empty view.
            mEditorView.addPendingTask(new Runnable() {
                @Override
                public void run() {
                    // Returns to EDIT only when the body is empty, editing was enabled when state
                    // was saved and content is shown; any other combination lands in VIEW.
                    if (mEditorView.getText() != null
                            && mEditorView.getText().length() == 0
                            && savedInstanceState.getBoolean("is_edit_text_enable")
                            && isContentShow()) {
                        updateActionMode(EditorActionMode.EDIT, true);
                    } else {
                        updateActionMode(EditorActionMode.VIEW, true);
                    }
                    // A temporary audio file kept in preferences is handed to the editor and then
                    // removed from preferences, so it is restored a single time.
                    if (PreferenceUtils.hasTempAudioFile()) {
                        mEditorView.pTempSaveAudioFile = PreferenceUtils.getTempAudioFile();
                        PreferenceUtils.removeTempAudioFile();
                    }
                    mEditorView.restoreInstanceState(savedInstanceState);
                    // The span is looked up by its saved offsets; if no NormalImageSpan lies
                    // there, indexing [0] throws, the exception is printed and mEditingImageSpan
                    // stays null, in which case updateDoodle can still find the image by its file
                    // id.
                    if (savedInstanceState.containsKey(BUNDLE_KEY_EDIT_IMAGE_SPAN_RANGE)) {
                        int[] imageSpanRange = savedInstanceState.getIntArray(BUNDLE_KEY_EDIT_IMAGE_SPAN_RANGE);
                        try {
                            mEditingImageSpan = (NormalImageSpan) mEditorView.getText().getSpans(imageSpanRange[0], imageSpanRange[1], NormalImageSpan.class)[0];
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }
            });

        }
        initPasswordController();
        // On lite builds that are not new-lite, a full-size ImageView is inserted at index 0 of
        // the content view's grandparent so it draws behind everything;
        // updateEditContentBgStyleLite later puts animated theme backgrounds on it.
        if (LiteUtils.isLite() && !LiteUtils.isNewLite()) {
            ViewGroup rootView = (ViewGroup) ((getActivity().findViewById(
                    R.id.content)).getParent()).getParent();
            mAnimThemeLiteBgView = new ImageView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.addView(mAnimThemeLiteBgView, 0, layoutParams);
        }
        //长截屏广播监听
        registerLongScreenShot(true);
        // Theme choice: id 0 by default; on a fresh launch the intent's note_theme_id is used
        // unless new-lite forces 0; after recreation last_theme_id is used; pad mode forces 0 over
        // both. For example, a fresh launch with note_theme_id 3 on a phone uses theme 3, on a pad
        // theme 0.
        Theme editorTheme = ResourceManager.getTheme(0);
        Intent intent = getActivity().getIntent();
        if (null != intent && null == savedInstanceState) {
            if (!LiteUtils.isNewLite()) {
                editorTheme = ResourceManager.getTheme(intent.getIntExtra("note_theme_id", 0));
            } else {
                editorTheme = ResourceManager.getTheme(0);
            }
        } else if (null != savedInstanceState) {
            editorTheme = ResourceManager.getTheme(savedInstanceState.getInt("last_theme_id"));
        }
        if (RomUtils.isPadMode()) {
            editorTheme = ResourceManager.getTheme(0);
        }
        // The theme is applied synchronously without animation; a resource failure is only logged
        // so loading still goes ahead.
        if (null != editorTheme) {
            try {
                onPostUpdateNoteTheme(editorTheme,
                        loadNoteThemeResToCache(editorTheme),
                        false);
            } catch (Exception e) {
                Log.e(TAG, "error in onActivityCreated onPostUpdateNoteTheme " + e.toString());
            }
            // Clearing mCurrentTheme makes the next updateNoteTheme skip its same-id early return
            // and lets updateEditContentBgStyle take its first-theme path that sets the blur
            // background.
            mCurrentTheme = null;
        }
        // The load result is only logged; a false result does not stop the fragment.
        final boolean loadNoteResult = loadNote(getActivity().getIntent(), savedInstanceState);
        Log.d(TAG,
                "onActivityCreated loadNote(getActivity().getIntent(), savedInstanceState) success = " + loadNoteResult);
    }

    /**
     * The image span under edit is stored as its current start and end offsets so the restore task
     * can locate it again in the re-parsed text.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putIntArray(BUNDLE_KEY_EDIT_CACHE_SELECTION, mEditorView.getCacheEditSelection());
        mEditorView.saveInstanceState(outState);
        if (mEditingImageSpan!=null) {
            outState.putIntArray(BUNDLE_KEY_EDIT_IMAGE_SPAN_RANGE, new int[]{
                    mEditorView.getText().getSpanStart(mEditingImageSpan),
                    mEditorView.getText().getSpanEnd(mEditingImageSpan)
            });
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onVisibilityChanged(boolean isForegroundWindow) {
        super.onVisibilityChanged(isForegroundWindow);
        if (!isForegroundWindow) {
            mEditorController.hideInputMethod();
        }
    }

    /**
     * Keyboard listening is switched back on if it was off, the header is refreshed with the
     * current length, and continuous excerpting is paused while this note, the excerpt target, is
     * in front; onPause resumes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isNeedListenKeyboard()) {
            setNeedListenKeyboard(true);
        }
        if (null != mWorkingNote) {
            mNoteExtraInfoController.update(mWorkingNote, getContentLength());
        }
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
        // Stops any audio playing in the editor when the page leaves the foreground.
        if (mEditorView != null) {
            mEditorView.stopMediaPlayerIfNeed();
        }
    }

    /**
     * The activity's intent action is rewritten to ACTION_MAIN, so a later handleIntent on that
     * same intent falls into the unknown-action branch instead of repeating a view, edit, send or
     * delete.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销长截屏广播监听
        registerLongScreenShot(false);
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if(intent != null){
                intent.setAction(Intent.ACTION_MAIN);
                activity.setIntent(intent);
            }
        }
    }

    /**
     * Restores the status bar style (2 in night mode, 1 otherwise) before teardown, then detaches
     * the title and body watchers so no save or count update fires into views being destroyed.
     */
    @Override
    public void onDestroyView() {
        Log.d(TAG, this + " onDestroyView");
        {
            BaseActivity activity = (BaseActivity) getActivity();
            int statusColor = DisplayUtils.isNightMode(activity) ? 2 : 1;
            activity.setTranslucentStatus(statusColor);
        }
        super.onDestroyView();
        if (mTitleEditor != null) {
            mTitleEditor.removeTextChangedListener(mTitleEditorTextWatcher);
        }
        if (mEditorView != null) {
            mEditorView.clearTextWatcher();
            mEditorView.setExternalTextWatcher(null);
        }
        ResourceManager.dispatchDestroyView(getContext());
        PermissionUtils.releaseListeners();
        // An animated theme background is released through onAnimThemeBgViewChanged(null).
        if (mCurrentTheme instanceof AnimTheme) {
            onAnimThemeBgViewChanged(null);
        }
        // The soft input mode is reset to unspecified on Android R and later unconditionally, and
        // on older versions only when not in full-screen gesture mode, which mirrors the cases
        // setSoftInputMode adjusts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //To reset SoftInputMode to "SOFT_INPUT_ADJUST_UNSPECIFIED"
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
        } else {
            if (!UIUtils.isInFullWindowGestureMode(getActivity())) {
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A popup anchored in the old layout is dismissed when the configuration changes.
        super.onConfigurationChanged(newConfig);
        if (null != mEditorController) {
            mEditorController.dismissShowingPopupWindow();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // Multi-window changes alter the window and navigation bar geometry, so the window status
        // and the annotation panel's bottom margin are recomputed.
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        updateWindowStatus(mIsForceDark);
        if (null != mAnnotationController) {
            mAnnotationController.updatePanelMarginBottom(getActivity(), mNavigationBarHeight);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The waiting flag is cleared first; the password controller then gets the first chance
        // and consumes its own request codes, stopping further handling.
        super.onActivityResult(requestCode, resultCode, data);
        mIsWaitingForActivityResult = false;
        if (mPasswordController != null && mPasswordController.onActivityResult(requestCode, resultCode)) {
            return;
        }
        switch (resultCode) {
            case FragmentActivity.RESULT_OK:
                switch (requestCode) {
                    // Request 2 does not read the returned Intent; the image is taken from the
                    // file at NotesProvider's scrap path.
                    case 2:
                        Uri uri = Uri.fromFile(new File(NotesProvider.getScrapPath(getActivity())));
                        insertImages(uri);
                        StatHelper.recordPicSourceInfo(uri);
                        break;
                    // Request 1 prefers the multi-select list under "pick-result-data" and falls
                    // back to the single data Uri; a null Intent ends handling without inserting.
                    case 1:
                        if (data == null) {
                            return;
                        }
                        ArrayList<Uri> imageUri = data.getParcelableArrayListExtra("pick-result-data");
                        if (imageUri == null) {
                            insertImages(data.getData());
                            StatHelper.recordPicSourceInfo(data.getData());
                        } else {
                            Uri[] uris = new Uri[imageUri.size()];
                            imageUri.toArray(uris);
                            insertImages(uris);
                            StatHelper.recordPicSourceInfo(imageUri);
                        }
                        break;
                    // Request 32 copies the image named by key_image_name into attachment storage
                    // and inserts the copy as a doodle; if the editor has not finished loading its
                    // data, the insertion is deferred until the data-loaded callback.
                    case 32:
                        if (!isAdded()) return;
                        if (mEditorView == null) return;
                        if (data == null) return;
                        String savePath = data.getStringExtra("key_image_name");
                        if (!TextUtils.isEmpty(savePath)) {
                            String saveNewCachePath = AttachmentUtils.saveImageFile(NoteApp.getInstance(), new File(savePath));
                            if (!TextUtils.isEmpty(saveNewCachePath)) {
                                // set pending: when first time set data
                                if (isNeedPendingInsertContent()) {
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

                    // Request 64 is the code editImage passes to startToDoodle. An image name
                    // equal to the no-change flag leaves the image as is, a new name replaces the
                    // edited span's image, and an empty name deletes the edited span.
                    case 64:
                        if (!isAdded()) return;
                        if (mEditorView == null) return;
                        if (data == null) return;
                        String imageName = data.getStringExtra("key_image_name");
                        String editImageId = "";
                        if (data.hasExtra("key_edit_image_id")) {
                            editImageId = data.getStringExtra("key_edit_image_id");
                        }
                        if (!TextUtils.isEmpty(imageName)) {
                            if (!DoodleApplication.INSTANCE.getSaveFlagNoChange().contentEquals(imageName)) {
                                String saveUpdatePath = AttachmentUtils.saveImageFile(NoteApp.getInstance(), new File(imageName));
                                if (!TextUtils.isEmpty(saveUpdatePath)) {
                                    // set pending: when first time set data
                                    if (isNeedPendingInsertContent()) {
                                        // A separate local is captured because editImageId is
                                        // reassigned above and so cannot be used inside the
                                        // Runnable.
                                        String tmpEditImageId = editImageId;
                                        mEditorController.setPendingTaskOnDataLoaded(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateDoodle(saveUpdatePath, tmpEditImageId);
                                            }
                                        });
                                    } else {
                                        updateDoodle(saveUpdatePath, editImageId);
                                    }
                                } else {
                                    Log.d(TAG, "REQUEST_CODE_DOODLE_EDIT saveUpdatePath is null");
                                }
                            }
                            // This runs before a deferred updateDoodle, so that later call starts
                            // with a null span and finds the image again through tmpEditImageId.
                            mEditingImageSpan = null;
                        } else {
                            if (mEditingImageSpan != null) {
                                mEditorView.deleteImageSpan(mEditingImageSpan, true);
                            }
                            mEditingImageSpan = null;
                        }
                        break;
                    case 4:
                        // A picked contact is inserted and saved only when the user has accepted
                        // the consent prompt.
                        Uri contactUri = data.getData();
                        if (contactUri != null && PreferenceUtils.isCTAAccepted()) {
                            mEditorView.insertContact(new Uri[]{contactUri});
                            asyncSaveNote();
                        }
                        break;
                    case 8:
                        // Request 8 is the code handleEditIntent passes to the account dialog;
                        // when it closes while editing, the keyboard is shown again.
                        mIsAccountDialogShowing = false;
                        if (mActionMode == EditorActionMode.EDIT) {
                            mEditorController.showInputMethod();
                        }
                        break;
                    case 1001:
                        // The folder chooser returns a name and an id; the header shows the new
                        // name when one is present, and the id, 0 if absent, is applied only when
                        // a note is loaded.
                        if (data != null) {
                            String folderName =
                                    data.getStringExtra("chooser_folder_select_folder_name");
                            long folderId =
                                    data.getLongExtra("chooser_folder_select_folder_id", 0);
                            if (!TextUtils.isEmpty(folderName)) {
                                if (mNoteExtraInfoController != null) {
                                    mNoteExtraInfoController.updateFolderName(folderName);
                                }
                            }
                            if (mWorkingNote != null) {
                                mFolderId = folderId;
                                mWorkingNote.setFolderId(folderId);
                            }

                        }
                        break;

                }
                break;
            default:
                // For a cancelled or failed result, request 8 abandons the load task and deletes
                // the current note, and requests 32 and 64 just drop editor focus.
                switch (requestCode) {
                    case 8:
                        mLoadTask = null;
                        deleteCurrentNote();
                        break;
                    case 32:
                    case 64:
                        mEditorView.clearFocus();
                        break;
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the edit menu before the superclass adds or adjusts its own items.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.normal_note_edit_options, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The move item is hidden for folders FolderModel reports as not movable; the action bar
        // controller then adjusts the rest of the menu.
        if (FolderModel.isCannotMoveFolder(mFolderId)) {
            menu.findItem(R.id.move_to).setVisible(false);
        }
        getActionBarController().updateMenu(menu);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onNavigationUp() {
        // The soft keyboard is forced down before navigating up when the editor raises it on
        // focus.
        if (mEditorView.getShowSoftInputOnFocus()) {
            forceHideSoftInput();
        }
        super.onNavigationUp();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
    }

    @Override
    protected void initNoteInfoHeader() {
        // The header controller is built from the extra-info and folder-info views; its menu
        // callback moves items or opens the folder query, and refuses the menu with a toast while
        // this note is the excerpt target.
        mNoteExtraInfoController = createNoteExtraInfoController(mRootView
                        .findViewById(R.id.note_extra_info),
                mRootView.findViewById(R.id.note_folder_info));
        mNoteExtraInfoController.bindFragment(this);
        mNoteExtraInfoController.setNoteMenuClickListener(new INoteInfoHeader.NoteMenuClickListener() {

            @Override
            public void onItemChecked(long itemId, long[] pinResultId, String folderName) {
                moveCheckedItems(itemId, pinResultId, folderName);
            }

            @Override
            public void onItemPerformClick(int id) {
                startQueryMenuFolder(id);
            }

            @Override
            public boolean onMenuClick() {
                //excerpt note now prohibit editing, so exception is needed
                if (getContext() != null && isThisNoteDoExcerpt()) {
                    Toast.makeText(getContext().getApplicationContext(), R.string.excerpting,
                            Toast.LENGTH_SHORT).show();

                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Open dialogs or panels consume back; otherwise the pending save task is marked and killed,
     * and false lets the activity finish normally.
     */
    @Override
    public boolean onBackPressed() {
        if (dismissAllDialogOrPanel()) {
            return true;
        }
        mIsKillSaveTaskBeforeDestroy = true;
        killSaveTask();
        return false;
    }

    @Override
    protected void initActionBar() {
        // The action bar hosts a custom view from the controller, stretched to full size over a
        // placeholder background.
        View customView = getActionBarController().onInflateView(LayoutInflater.from(getContext()),
                (ViewGroup) getView(), null);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(customView,
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                            ActionBar.LayoutParams.MATCH_PARENT));
            actionBar.setBackgroundDrawable(getActivity().getDrawable(R.drawable.v8_placeholder));
            setImmersionMenuEnabled(true);
        }

        // The action bar also accepts drops: an image span dragged from inside the editor is
        // accepted but not dropped here, while external content that the editor can take is
        // inserted at the end of the note.
        customView.setOnDragListener(new BaseDragListener() {
            @Override
            protected boolean handleDragStarted(View view, DragEvent event) {
                if (event.getLocalState() instanceof BaseImageSpan) {
                    return true;
                }
                return mEditorView.isValidDragEventData(event);
            }

            @Override
            protected boolean handleDragEntered(View view, DragEvent event) {
                if (event.getLocalState() instanceof BaseImageSpan) {
                    mEditorView.selectLineInDragMode(-1);
                    return true;
                }
                return view.onDragEvent(event);
            }

            @Override
            protected boolean handleDragDrop(View view, DragEvent event) {
                if (event.getLocalState() instanceof BaseImageSpan) {
                    return false;
                }
                return insertImageFromDragEvent(event, true);
            }
        });
        super.initActionBar();
    }

    protected void initNoteTitle(View rootView) {
        // Sets up the title field: empty text, semibold typeface, line height, tap handling that
        // enters EDIT_TITLE, Enter moving to the body, and the cleanup watcher.
        mTitleEditor = (EditText) rootView.findViewById(R.id.note_title);

        // 设置标题为默认为“”
        mTitleEditor.setText("");

        //设置标题加粗
        Typeface typeface = Typeface.create("mipro-semibold", Typeface.NORMAL);
        mTitleEditor.setTypeface(typeface);
        // A 1.5 line spacing multiplier is set first; on Android P and later an explicit line
        // height from resources is then set as well.
        mTitleEditor.setLineSpacing(0, 1.5f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int lineHeight = NoteApp.getInstance().getResources()
                    .getDimensionPixelSize(R.dimen.edit_title_line_height);
            mTitleEditor.setLineHeight(lineHeight);
        }
        mEditAreaLayout = (LinearLayout) rootView.findViewById(R.id.ll_note_edit);

        mTitleEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateActionMode(EditorActionMode.EDIT_TITLE, true);
            }
        });
        // In read-only mode a touch down clears focus so the title cannot be edited. Otherwise a
        // touch up within 30 px of the down point counts as a tap: down at (100, 50) and up at
        // (120, 70) gives deltas of 20 and enters EDIT_TITLE. Returning false lets the EditText
        // handle the event itself.
        mTitleEditor.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;

            //这一个拦截的目的是 在仅读状态下不让其点击输入框
            //但是输入状态下需要能支持输入框点击
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isReadOnlyMode()) {
                            v.clearFocus();
                            return false;
                        }
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(event.getX() - downX) > 30
                                || Math.abs(event.getY() - downY) > 30) {
                            return false;
                        }
                        updateActionMode(EditorActionMode.EDIT_TITLE, true);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        mTitleEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter in the title moves the caret to the start of the body and switches to
                // EDIT; an action without a key event, such as an IME action button, returns false
                // and is left to the default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    //回车按键
                    mEditorView.setSelection(0);
                    mEditorView.requestFocus();
                    updateActionMode(EditorActionMode.EDIT, true);
                    return true;
                }
                return false;
            }
        });
        // The watcher is attached after the empty text was set, so that initial setText does not
        // trigger a save.
        mTitleEditor.addTextChangedListener(mTitleEditorTextWatcher);
        if (TextUtils.isEmpty(mTitleEditor.getText().toString())) {
            mTitleEditor.setHint(R.string.edit_note_hint_title);
        }
        mTitleEditor.clearFocus();
    }

    @Override
    protected void initNoteEditor(View rootView) {
        // The title comes first because mTitleEditor and mEditAreaLayout are used below by the
        // rich editor and its controller.
        initNoteTitle(rootView);
        mEditorScrollView = (RichEditScrollView) rootView.findViewById(R.id.editor_scroll_view);
        // Drops on the scroll view: for an image span dragged from inside the editor, a pointer
        // above the editor highlights line -1 and anything lower the last line, and the drop
        // itself is declined; external content is inserted at the end of the note.
        mEditorScrollView.setOnDragListener(new BaseDragListener() {
            @Override
            protected boolean handleDragStarted(View view, DragEvent event) {
                if (event.getLocalState() instanceof BaseImageSpan) {
                    return true;
                }
                return mEditorView.isValidDragEventData(event);
            }

            @Override
            protected void handleDragLocation(View view, DragEvent event) {
                if (event.getLocalState() instanceof BaseImageSpan) {
                    if (event.getY() < mEditorView.getY()) {
                        mEditorView.selectLineInDragMode(-1);

                    } else {
                        mEditorView.selectLineInDragMode(mEditorView.getLineCount() - 1);
                    }
                }
                super.handleDragLocation(view, event);

            }

            @Override
            protected boolean handleDragDrop(View view, DragEvent event) {
                if (event.getLocalState() instanceof BaseImageSpan) {
                    return false;
                }
                return insertImageFromDragEvent(event, true);
            }

            @Override
            protected boolean handleDragEntered(View view, DragEvent event) {
                return true;
            }
        });
        // Touches on the content area are consumed unless they fall below the editor's bottom edge
        // and within its left and right edges, so the click listener below only fires for taps in
        // the empty space under the text. Global rects are converted to this view's coordinates:
        // with content top 200 and editor bottom 900, taps with y ≤ 700 are consumed.
        rootView.findViewById(R.id.edit_content).setOnTouchListener(new View.OnTouchListener() {
            Rect editorRect = new Rect();
            Rect contentRect = new Rect();

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
                    mEditorView.getGlobalVisibleRect(editorRect);
                    v.getGlobalVisibleRect(contentRect);
                    // 只有编辑器下方、且在编辑器左右范围内的点击才交给点击事件处理
                    if (event.getY() <= (editorRect.bottom - contentRect.top) ||
                            event.getX() < (editorRect.left - contentRect.left)
                            || event.getX() > (editorRect.right - contentRect.left)
                    )
                        return true;
                }
                return false;

            }
        });
        rootView.findViewById(R.id.edit_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap below the text puts the caret at the very end and enters EDIT.
                mEditorView.setSelection(mEditorView.length());
                mEditorView.setCursorVisible(true);
                mEditorView.requestFocus();
                updateActionMode(EditorActionMode.EDIT, true);
            }
        });
        mEditorView = (NoteRichEditor) rootView.findViewById(R.id.rich_editor);

        // mNoteRichEditor and mEditorView refer to the same view, so code using either sees the
        // same editor.
        mNoteRichEditor = mEditorView;

        mEditorView.setScrollView(mEditorScrollView);
        mEditorView.setEditAreaView(mEditAreaLayout);
        // The editor is at least 30% of the real screen height, for example 720 px on a 2400 px
        // screen.
        mEditorView.setMinimumHeight((int) (DisplayUtils.getRealHeight(getActivity()) * 0.3));
        // Movement under 20 px between down and up counts as a tap and calls onEditorClick; cancel
        // resets the start point. Returning false keeps the editor's own touch handling, and
        // onEditorClick does nothing once in EDIT or EDIT_RECODE, so the click listener calling it
        // too is harmless.
        mEditorView.setOnTouchListener(new View.OnTouchListener() {
            float downX = 0.0f;
            float downY = 0.0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float x = event.getX();
                        float y = event.getY();
                        if (Math.abs(x - downX) < 20 && Math.abs(y - downY) < 20) {
                            onEditorClick();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        downX = 0.0f;
                        downY = 0.0f;
                        break;
                }
                return false;
            }
        });

        mEditorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditorClick();
            }
        });

        mEditorView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onEditorLongClick();
                return false;
            }
        });


        // afterTextChanged only refreshes the count; afterTextActuallyChanged also flags the
        // change and saves. Only the body's emptiness is passed to the action bar here, unlike the
        // title watcher, which checks both fields.
        mEditorView.setExternalTextWatcher(new ExternalTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateTextCount(getContentLength());
            }

            @Override
            public void afterTextActuallyChanged(Editable editable) {
                mIsEditorTextChanged = true;

                boolean isEmpty = editable.length() == 0;

                asyncSaveNote();

                if (isInEditAction()
                        && getActionBarController() != null) {
                    getActionBarController().updateActionMode(mActionMode, isEmpty, false);
                }
                // An empty body that can start a mind note, outside read-only mode, shows the hint
                // entry span with normal alignment; otherwise a non-empty hint is cleared.
                if (isEmpty
                        && isSupportCreateMindNote()
                        && !isReadOnlyMode()) {
                    mEditorView.setAlignNormal();
                    mEditorView.setHint(mEditorView.createHintEntrySpanText());
                } else {
                    // if alignment/hint is not in default state, setHint("") will reset it.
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
        // Undo and redo availability is pushed to the action bar on every undo stack change.
        mEditorView.getUndoManager_2().setUndoStateChangedListener(new UndoManager.UndoStateChangedListener() {
            @Override
            public void onUndoStateChanged(UndoManager<?> manager) {
                getActionBarController().updateUndoState(manager.canUndo(), manager.canRedo());
            }
        });
        // The editor's drag listener is created with argument 0 and given this fragment.
        final RichEditorDragListener richEditorDragListener = new RichEditorDragListener(0);
        richEditorDragListener.setEditFragment(this);
        mEditorView.setOnDragListener(richEditorDragListener);

        View loadingContainer = rootView.findViewById(R.id.loading_container);
        mEditorView.setLoadingContainer(loadingContainer);

        mEditorMaskView = (LinearLayout) rootView.findViewById(R.id.rich_editor_mask);
        // The mask's click listener consumes taps; the record transitions make the mask visible so
        // the text underneath cannot be edited.
        mEditorMaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing, just intercept touch. Prevent editing.
            }
        });
        mMindGuideView = rootView.findViewById(R.id.guide_view_hover);

        // The controller is created after the editors because createEditorController passes
        // mEditorView and mTitleEditor. When data finishes loading, the action bar is refreshed if
        // the fragment is still added and a note is present.
        mEditorController = createEditorController();
        mEditorController.setDataLoadedCallback(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                if (null != getActionBarController()
                        && null != mWorkingNote) {
                    getActionBarController().update(mWorkingNote, getContentLength());
                }
            }
        });

        SpringBackLayout springBackLayout = (SpringBackLayout) rootView.findViewById(R.id.sbl_editor);
        // Spring-back scrolling invalidates the scroll view so it redraws; touches other than
        // cancel are also forwarded to the animated theme background, then handled normally.
        springBackLayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                mEditorScrollView.invalidate();
            }
        });
        springBackLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_CANCEL
                        && null != mAnimThemeBgView) {
                    mAnimThemeBgView.onTouchEvent(event);
                }
                return v.onTouchEvent(event);
            }

        });
        initToolbarController(rootView);
    }

    /**
     * Subclasses can override this to supply a different controller; the default wraps the rich
     * editor and the title.
     */
    protected BaseNoteRichEditorController createEditorController() {
        return new NoteRichEditorController(
                this, mEditorView, mTitleEditor);
    }

    @Override
    protected void initPasswordController() {
        // The password controller receives the set-password and lock-state listeners from the
        // superclass.
        mPasswordController = new PasswordController(this, true);
        mPasswordController.setOnSetPasswordListener(mOnSetPasswordListener);
        mPasswordController.setLockSateListener(mLockStateListener);
    }

    @Override
    protected void resetEditContent() {
        // Both editors are cleared with their watchers detached so clearing the text does not
        // trigger a save of empty content; the watchers are restored afterwards.
        mTitleEditor.removeTextChangedListener(mTitleEditorTextWatcher);
        mTitleEditor.getText().clear();
        mTitleEditor.addTextChangedListener(mTitleEditorTextWatcher);

        mEditorView.clearTextWatcher();
        mEditorView.clearRichTextData();
        mEditorView.clearText();
        mEditorView.restoreTextWatcher();
    }

    @Override
    protected void setEnableEdit(boolean enableEdit) {
        // Editing is switched on both editors together: read-only, enabled and both focusable
        // flags follow the single value.
        if (mEnableEdit == enableEdit) {
            return;
        }
        mEnableEdit = enableEdit;
        mEditorView.setReadOnly(!enableEdit);
        mEditorView.setEnabled(enableEdit);
        mEditorView.setFocusable(enableEdit);
        mEditorView.setFocusableInTouchMode(enableEdit);
        mTitleEditor.setEnabled(enableEdit);
        mTitleEditor.setFocusable(enableEdit);
        mTitleEditor.setFocusableInTouchMode(enableEdit);
    }

    /**
     * Saved state wins; the intent is handled only when the saved state yielded no note.
     */
    public boolean loadNote(Intent intent, Bundle savedInstanceState) {
        boolean isLoadSuccess = handleInstanceState(savedInstanceState);
        if (!isLoadSuccess) {
            isLoadSuccess = handleIntent(intent);
        }
        return isLoadSuccess;
    }

    protected boolean handleInstanceState(Bundle savedInstanceState) {
        // A null note means the bundle did not yield one; otherwise the saved search query is
        // restored and the note is installed without the extra string.
        WorkingNote workingNote = WorkingNote.loadNote(savedInstanceState);
        if (workingNote != null) {
            mSearchText = savedInstanceState.getString("user_query");
            setWorkingNote(workingNote, false);
            return true;
        }
        return false;
    }

    @Override
    public void onPerformAction(int id, Object... tags) {
        // Action 19 hides the keyboard and, while the activity is alive, records a toolbar theme
        // event; every other id goes to the superclass.
        if (id == 19) {
            mEditorController.hideInputMethod();
            if(getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            StatHelper.trackEvent("func", "editor_toolbar_theme");
        } else {
            super.onPerformAction(id, tags);
        }

    }

    protected boolean handleIntent(Intent intent) {
        // A null intent counts as success with nothing loaded.
        if (intent == null) {
            return true;
        }

        // Folder, note and search are reset and the editor hidden until a load task fills it.
        mFolderId = intent.getLongExtra("com.miui.notes.folder_id", 0L);
        mWorkingNote = null;
        mSearchText = null;
        mEditorView.setVisibility(View.INVISIBLE);

        boolean ret = false;

        int themeId = intent.getIntExtra("note_theme_id", 0);
        // If theme resources are missing, the theme cache is cleared and the lookup retried once;
        // a second failure is not caught.
        try {
            updateEditorTheme(ResourceManager.getTheme(themeId), false);
        } catch (Resources.NotFoundException e) {
            ResourceManager.clearThemes();
            updateEditorTheme(ResourceManager.getTheme(themeId), false);
        }
        // A load still running for a previous intent is cancelled so its result cannot overwrite
        // this one.
        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
        }

        // The call_note MIME type marks the note as coming from a call.
        if (!TextUtils.isEmpty(intent.getType()) && intent.getType().equals("vnd.android.cursor.item/call_note")) {
            mIsFromCallNote = true;
        }

        String action = intent.getAction();
        // ACTION_VIEW, INSERT_OR_EDIT, SEND and "edit_action_delete" each have a handler; other
        // actions return false.
        if (Intent.ACTION_VIEW.equals(action)) {
            ret = handleViewIntent(intent);

        } else if (Intent.ACTION_INSERT_OR_EDIT.equals(action) || Intent.ACTION_SEND.equals(action)) {
            FragmentActivity activity = getActivity();
            ret = true;
            // With the newer permission style, an audio request waits for consent when needed and
            // returns false meanwhile; accepting goes on to the permission check and rejecting
            // finishes the activity.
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
                            ret = false;
                        } else {
                            checkPermissionAndStartRecordFromIntent(intent);
                        }
                    } else {
                        ret = handleEditIntent(intent);
                    }
                } else {
                    ret = handleSendIntent(intent);
                }
            } else {
                // With the older style, the first handling waits for the consent result through a
                // listener. For audio on a CTAActivity without consent, the edit goes ahead if the
                // dialog was already shown and otherwise shows it and waits.
                if (PreferenceUtils.isFirstHandle()) {
                    handleIntentWithShowCta(intent);
                } else {
                    if (Intent.ACTION_INSERT_OR_EDIT.equals(action)) {
                        if ("text/audio".equals(intent.getType())) {
                            if (!PreferenceUtils.isCTAAccepted() && activity instanceof CTAActivity) {
                                if (((CTAActivity) activity).isShowedCtaDialog()) {
                                    handleEditIntent(intent);
                                } else {
                                    ((CTAActivity) activity).showCtaDialog();
                                    handleIntentWithShowCta(intent);
                                }
                            } else {
                                handleEditIntent(intent);
                            }
                        } else {
                            ret = handleEditIntent(intent);
                        }
                    } else {
                        ret = handleSendIntent(intent);
                    }
                }
            }
        } else if ("edit_action_delete".equals(action)) {
            ret = handleDeleteIntent(intent);
        } else {
            // An empty action is treated as restoring the fragment and returns false, just like an
            // unknown action.
            if (TextUtils.isEmpty(action)) {
                LogUtils.d(TAG, "Restore edit fragment");
            } else {
                Log.w(TAG, "Unknown action: " + action);
            }
        }

        return ret;
    }

    @Override
    protected boolean handleEditIntent(Intent intent) {
        // is_pending postpones the load; the other extras are recorded first so they are in place
        // whenever the stored task runs.
        boolean isPending =
                intent.getBooleanExtra("is_pending", false);
        mIsFromPrivate =
                intent.getBooleanExtra("is_from_private", false);

        mIsFromFloatWindow = intent.getBooleanExtra("is_from_float_window", false);
        if (mIsFromFloatWindow) {
            mNeedDelayShowInput = true;
        }

        // The load is wrapped in mPendingEditIntentTask: it commits a NativeEditNoteLoadTask and,
        // for notes not from a call, may show the account dialog whose result comes back under
        // request code 8.
        mPendingEditIntentTask = new Runnable() {
            @Override
            public void run() {
                EditNoteLoadTask task = new NativeEditNoteLoadTask(intent);
                mLoadTask = task;
                mLoadTask.commit();
                //验证账户
                if (!task.isCallNote()) {
                    mIsAccountDialogShowing = SelectAccountActivity.showSelectAccountDialogIfNeed(BaseNativeNoteEditFragment.this,
                            8);
                }
            }
        };

        // Without is_pending, handler message 4 is sent right away; with it, the task is only
        // stored here.
        if (!isPending) {
            mHandler.sendEmptyMessage(4);
        }
        return true;
    }

    @Override
    protected boolean handleSendIntent(Intent intent) {
        // The send task is committed immediately; its result arrives in
        // NativeSendNoteLoadTask.onResult.
        mLoadTask = new NativeSendNoteLoadTask(intent);
        mLoadTask.commit();
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Background work for the previous note is cancelled before the new intent is handled.
        if (mEditorView != null) {
            mEditorView.cancelBackgroundTask();
        }
        handleIntent(intent);
    }

    @Override
    protected void updateRecordMode() {
        super.updateRecordMode();
        // After the superclass prepares recording, the screen switches to EDIT_RECODE.
        updateActionMode(EditorActionMode.EDIT_RECODE, true);
    }

    /**
     * Requests audio permission for an audio note. Accepting marks the shortcut, which keeps
     * updateMindHintGuideView from showing the guide, and continues directly or after the extra
     * prompt; rejection and both prompt answers also continue, so the load proceeds in every
     * outcome.
     */
    private void checkPermissionAndStartRecordFromIntent(Intent intent) {

        if (!isAdded()) {
            return;
        }

        PermissionUtils.requestOnAudioNote(
                getActivity(), this,
                new PermissionUtils.ActivityAcceptListener(getActivity()) {
                    @Override
                    public void accept() {
                        mIsFromAudioNoteShortCut = true;
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        if (PreferenceUtils.getAllowXiaoai(getContext()) || miui.os.Build.IS_GLOBAL_BUILD) {
                            callbackHandleIntent(intent);
                        } else {
                            manageDialog(PermissionUtils.showXiaoaiAcceptDialog(getActivity(), new PermissionUtils.AcceptListener() {
                                @Override
                                public void accept() {
                                    callbackHandleIntent(intent);
                                }

                                @Override
                                public void reject() {
                                    callbackHandleIntent(intent);
                                }
                            }));
                        }
                    }

                    @Override
                    public void reject() {
                        callbackHandleIntent(intent);
                    }
                });
    }

    private void handleIntentWithShowCta(final Intent intent) {
        // Either consent answer continues with the intent; the answer only decides which prompts
        // were shown.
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

    private void callbackHandleIntent(Intent intent) {
        // INSERT_OR_EDIT goes to the edit handler; any other action is treated as a send.
        if (Intent.ACTION_INSERT_OR_EDIT.equals(intent.getAction())) {
            handleEditIntent(intent);
        } else {
            handleSendIntent(intent);
        }
    }

    @Deprecated
    protected void setSoftInputMode(boolean isShowIme) {
        // Combines a show or hide state with an adjust flag. Showing on Android R gives
        // STATE_VISIBLE | ADJUST_NOTHING; below R outside gesture mode it gives STATE_VISIBLE |
        // ADJUST_RESIZE.
        int softMode;

        if (isShowIme) {
            softMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        } else {
            softMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        }

        if (null != getActivity()) {
            Window window = getActivity().getWindow();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                softMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
                window.setSoftInputMode(softMode);
            } else {
                if (!UIUtils.isInFullWindowGestureMode(getContext())) {
                    softMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                    window.setSoftInputMode(softMode);
                } else {
                    softMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
                    window.setSoftInputMode(softMode);
                }
            }
        }
    }

    @Override
    protected void setReadonly(boolean readonly) {
        super.setReadonly(readonly);
        // Read-only is applied to the rich editor as well as the base state.
        mEditorView.setReadOnly(readonly);
    }

    protected int getContentLength() {
        // Counts readable body characters plus title characters; a body of 120 and a title of 8
        // give 128.
        int length = mEditorView.getReadableTextCount();
        if (null != mTitleEditor) {
            length += mTitleEditor.getText().length();
        }
        return length;
    }

    @Override
    protected void setWorkingNote(WorkingNote note, boolean useExtraString) {
        // The superclass is always called with false, whatever useExtraString holds. An empty note
        // that supports mind notes shows the entry hint; then the guide, theme and header follow
        // the note.
        super.setWorkingNote(note, false);
        // Show mind entry hint if this is an empty note.
        if (TextUtils.isEmpty(mWorkingNote.getContent()) && isSupportCreateMindNote()) {
            mEditorView.setHint(mEditorView.createHintEntrySpanText());
        } else {
            mEditorView.setHint("");
        }
        Theme theme = ResourceManager.getTheme(mWorkingNote.getThemeId());
        updateMindHintGuideView(theme);

        updateNoteTheme(theme, false);
        if (mNoteExtraInfoController != null) {
            mNoteExtraInfoController.update(note, getContentLength());
        }
    }

    @Override
    protected void updateEditor(boolean forceEdit) {
        // The title is written with its watcher detached so loading a note does not trigger a
        // save; a null title leaves the field as it was.
        super.updateEditor(forceEdit);
        mTitleEditor.removeTextChangedListener(mTitleEditorTextWatcher);
        String title = mWorkingNote.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mTitleEditor.setText(title);
            mTitleEditor.setSelection(mTitleEditor.getText().length());
            mTitleEditor.clearFocus();
        } else if (null != title && mWorkingNote.getTitle().equals("")) {
            mTitleEditor.setText("");
        }
        mTitleEditor.addTextChangedListener(mTitleEditorTextWatcher);

        // A note with unrecognised tags is opened read-only.
        setReadonly(mEditorView.hasUnknownTag());
        // The caret is focused at the end only after the first handling, and only when editing is
        // forced or the note is empty; otherwise the cursor is hidden and, outside search, the
        // keyboard is closed.
        boolean isFirstHandle = PreferenceUtils.isFirstHandle();
        boolean focus = false;
        if (!isFirstHandle) {
            if (forceEdit || TextUtils.isEmpty(mWorkingNote.getContent())) {
                focus = true;
            }
        }


        if (!focus) {
            mNoteRichEditor.setCursorVisible(false);
            if (!mInSearchMode) {
                mEditorController.hideInputMethod();
            }
        } else {
            // 设置光标焦点在文末
            mNoteRichEditor.setSelection(mEditorView.length());
            mNoteRichEditor.setCursorVisible(true);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsAccountDialogShowing) {
                        return;
                    }
                }
            });
        }
        // Scroll to the highlighted user query.
        if (!TextUtils.isEmpty(mSearchText)) {
            mEditorScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) return;

                    Rect highlightBounds = new Rect();
                    mEditorView.getFocusedRect(highlightBounds);
                    View rootView = getView();
                    if (null == rootView)
                        return;
                    View contentView = rootView.findViewById(R.id.edit_content);
                    final int padding = contentView.getPaddingBottom() +
                            UIUtils.dip2px(NoteApp.getInstance(), 20);
                    highlightBounds.top += padding;
                    highlightBounds.bottom += padding;
                    mEditorScrollView.requestChildRectangleOnScreen(mEditAreaLayout,
                            highlightBounds, true);

                }
            }, 150);
        }
    }


    @Override
    public void onNoteThemeChanged() {
        // A detached fragment ignores theme changes; otherwise the note's theme is applied with
        // animation and saved.
        if (isDetached()) {
            return;
        }
        if (mWorkingNote != null) {
            updateNoteTheme(ResourceManager.getTheme(mWorkingNote.getThemeId()), true);
            asyncSaveNote();
        }
    }


    @Override
    protected void updateUserQuery(String userQuery, boolean force) {
        // An empty query clears highlights in body and title. A non-empty query is always stored
        // on the editor but only painted outside editing or when forced, so highlights do not
        // appear while typing.
        if (mEditorView == null) {
            return;
        }
        if (TextUtils.isEmpty(userQuery)) {
            mEditorView.setQueryContent(null);
            mEditorView.clearQueryInContent();
            clearTitleUserQuery();
        } else {
            mEditorView.setQueryContent(userQuery);
            if (!isInEditAction() || force) {
                mEditorView.updateQueryInContent();
                updateTitleUserQuery(mTitleEditor.getText(), userQuery);
            }
        }
    }

    @Override
    protected void updateTitleUserQuery(Editable editable, CharSequence userQuery) {
        if (TextUtils.isEmpty(userQuery)) {
            clearTitleUserQuery();
        } else {
            Editable titleText = mTitleEditor.getText();
            int lastIndex = mTitleEditor.getText().length();
            // Old highlight spans are removed from the title field's text before new ones are
            // added to the given editable.
            clearTitleHighLightSpan(titleText, 0, lastIndex);

            int lastPos = 0;
            int contentLength = editable.toString().length();
            int wordLength = 0;
            final String preText = editable.toString().toLowerCase();
            final String paragraphLowercase = String.valueOf(userQuery).toLowerCase();
            while (lastPos >= 0 && lastPos < contentLength) {
                lastPos = preText.indexOf(paragraphLowercase, lastPos);
                if (lastPos >= 0) {
                    HighLightSpan span = new HighLightSpan(mTitleEditor.getContext(),
                            R.style.TextAppearance_HighLight);
                    wordLength = paragraphLowercase.length();
                    lastPos += wordLength;
                    editable.setSpan(span, lastPos - wordLength, lastPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Removes every highlight span from the whole title.
     */
    protected void clearTitleUserQuery() {
        clearTitleHighLightSpan(mTitleEditor.getText(), 0, mTitleEditor.getText().length());
    }

    /**
     * Only spans lying entirely inside [start, end] are removed; min and max keep the test correct
     * even if a span's reported start exceeds its end.
     */
    protected void clearTitleHighLightSpan(Editable titleText, int start, int end) {
        final Object[] spans = titleText.getSpans(start, end, HighLightSpan.class);
        int highlightStart;
        int highlightEnd;
        for (Object span : spans) {
            highlightStart = titleText.getSpanStart(span);
            highlightEnd = titleText.getSpanEnd(span);
            int targetHigh = Math.max(highlightStart, highlightEnd);
            int targetLow = Math.min(highlightStart, highlightEnd);
            if (targetHigh <= end && targetLow >= start) {
                titleText.removeSpan(span);
            }
        }
    }

    /**
     * Enters EDIT from no mode, VIEW or EDIT_TITLE; in EDIT or EDIT_RECODE it does nothing, so
     * repeated taps are harmless.
     */
    public void onEditorClick() {
        if (!isAdded()) {
            return;
        }
        if (null == mActionMode ||
                (EditorActionMode.EDIT != mActionMode && EditorActionMode.EDIT_RECODE != mActionMode)) {
            updateActionMode(EditorActionMode.EDIT, true);
        }
    }

    /**
     * Same switch as a click; returning false lets the default long-press handling, such as text
     * selection, continue.
     */
    public boolean onEditorLongClick() {
        if (!isAdded()) {
            return false;
        }
        if (null == mActionMode ||
                (EditorActionMode.EDIT != mActionMode && EditorActionMode.EDIT_RECODE != mActionMode)) {
            updateActionMode(EditorActionMode.EDIT, true);
        }
        return false;
    }

    @Override
    public boolean isNoteHidden() {
        // Without a loaded note, the note is reported as not hidden.
        if (mWorkingNote == null) {
            return false;
        }
        return mWorkingNote.isHidden();
    }

    /**
     * Applying the current theme again just finishes. While one change runs, further requests are
     * dropped. Otherwise resources come from one of three places: the editor already showing this
     * theme, a matching preload cache (used once, on the first theme only, then cleared), or a
     * background load task.
     */
    protected void updateNoteTheme(Theme theme, boolean anim) {
        if (null != mCurrentTheme && mCurrentTheme.getId() == theme.getId()) {
            onNoteThemeChangeFinish();
            return;
        }
        if (mIsChangingTheme) {
            return;
        }
        mIsChangingTheme = true;
        //stop play audio when theme changed
        mEditorView.stopMediaPlayerIfNeed();
        // Pending resource loads are cleared before a new load task is registered in the same
        // collection.
        mResLoadDisposables.clear();
        if (null != mEditorView.getEditorTheme() &&
                theme.getId() == mEditorView.getEditorTheme().getId()) {
            mCurrentTheme = theme;
            onNoteThemeChangeFinish();
        } else if (null == mCurrentTheme &&
                null != ResourceManager.pPreLoadResCache &&
                ResourceManager.pPreLoadResCache.themeId == theme.getId()) {
            onPostUpdateNoteTheme(theme,
                    ResourceManager.pPreLoadResCache, anim);
            ResourceManager.clearPreloadResCache();
        } else {
            new LoadNoteThemeResTask(mResLoadDisposables) {

                @Override
                protected NoteThemeResCache doInBackground() {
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
                    onPostUpdateNoteTheme(theme, cache, anim);
                }
            }.execute();
        }
        // After a theme request, the title hint is restored when empty and both editors lose their
        // visible cursor.
        if (TextUtils.isEmpty(mTitleEditor.getText().toString())) {
            mTitleEditor.setHint(R.string.edit_note_hint_title);
        }
        mTitleEditor.clearFocus();
        mEditorView.setCursorVisible(false);

    }

    //加载主题资源作为缓存
    protected NoteThemeResCache loadNoteThemeResToCache(Theme theme) {
        // Builds a cache keyed by theme id holding action bar and toolbar resources; exceptions
        // propagate, so callers catch them.
        theme.getEditorStyle(getContext());
        NoteThemeResCache cache = new NoteThemeResCache(theme.getId());
        cache.loadActionBarRes(theme, getContext());
        cache.loadToolBarRes(theme, getContext());
        return cache;
    }

    protected void onPostUpdateNoteTheme(Theme currentTheme, NoteThemeResCache res, boolean anim) {
        //原生内容
        mEditorView.onThemeChanged(currentTheme);
        mEditorView.invalidate();
        mIsForceDark = (currentTheme.getStatusBarStyle(getActivity()).mStatusBar == 2);
        updateWindowStatus(mIsForceDark);
        //Actionbar
        getActionBarController().updateStyle(currentTheme, res);
        //背景
        if (isLite) {
            updateEditContentBgStyleLite(currentTheme, false);
        } else {
            updateEditContentBgStyle(currentTheme, anim);
        }
        //Editor
        if (!anim) {
            updateEditorTheme(currentTheme, false);
        } else {
            updateEditorTheme(currentTheme, !isLite);
        }
        //ToolBar
        if (null != mEditToolbarController) {
            mEditToolbarController.updateTheme(currentTheme, res);
        }
        if (mSharePopupWindow != null) {
            //不要做新建
            mSharePopupWindow.updateStyle(currentTheme);
        }

        // mCurrentTheme is replaced only when it differs, so equals decides whether a new object
        // is stored.
        if (null == mCurrentTheme || !mCurrentTheme.equals(currentTheme)) {
            mCurrentTheme = currentTheme;
        }
    }

    /**
     * Derives colors, gravity and padding from the theme's editor style for the note's modified
     * date, or the current time when no note is loaded. A style with text or hint color id 0 is
     * left unapplied.
     */
    protected void updateEditorTheme(Theme theme, Boolean anim) {
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        Resources r = getActivity().getResources();
        long modifiedDate = mWorkingNote != null ? mWorkingNote.getModifiedDate() : System.currentTimeMillis();
        Theme.EditorStyle editorStyle =
                theme.getEditorStyle(getActivity(), modifiedDate);
        if (editorStyle.mTextColor == 0
                || editorStyle.mEditorHintColor == 0)
            return;
        Rect padding = new Rect();
        padding.set(theme.getForegroundPadding(getActivity()));
        mEditorView.setTextColor(r.getColor(editorStyle.mTextColor, null));
        mEditorView.setHintTextColor(r.getColor(
                editorStyle.mEditorHintColor, null));
        mTitleEditor.setTextColor(
                r.getColor(editorStyle.mTextColor, null));
        mTitleEditor.setHintTextColor(r.getColor(
                editorStyle.mEditorHintColor, null));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleEditor.getLayoutParams();
        params.topMargin = theme.getTitleMarginTop(NoteApp.getInstance());
        mTitleEditor.setLayoutParams(params);

        // 这些主题不额外加编辑器的水平内边距
        boolean isNeedToModifyPaddingHorizontal = true;
        int themeId = theme.getId();
        if (themeId == 7
                || themeId == 8
                || themeId == 6) {
            isNeedToModifyPaddingHorizontal = false;
            if (themeId == 7) {
                int sbHorizontalPadding = (int) getContext().getResources().getDimension(R.dimen.theme_antique_header_padding_horizontal);
                padding.right = padding.left = sbHorizontalPadding;
            }
        }
        Rect paddingWithEditor = new Rect(padding);
        if (isNeedToModifyPaddingHorizontal) {
            paddingWithEditor.left += getContext().getResources().getDimension(R.dimen.note_editor_padding);
            paddingWithEditor.right += getContext().getResources().getDimension(R.dimen.note_editor_padding);
        }
        // With animation the new foreground and padding arrive through the animator; without it
        // they are set at once, along with the header margin.
        if (anim) {
            changePaddingOnThemeChanged(editorStyle.mForeground, paddingWithEditor);
        } else {
            mEditAreaLayout.setBackground(editorStyle.mForeground);
            getActionBarController().updateHeadInfoMargin(paddingWithEditor);

        }

        mEditorView.setGravity(editorStyle.mTextGravity);
        int cursorColor = r.getColor(editorStyle.mCursorColor);
        int handleColor = r.getColor(editorStyle.mHandleColor);
        CompatUtils.invokeCursorColor(mEditorView, cursorColor,
                handleColor);
        CompatUtils.invokeCursorColor(mTitleEditor, cursorColor,
                handleColor);
        CompatUtils.invokeCursorController(mEditorView);
        mEditorView.setHighlightColor(r.getColor(editorStyle.mHighLightColor));
        mEditorView.setLinkTextColor(r.getColor(editorStyle.mLinkedColor));
    }

    /**
     * A running padding animation is cancelled before a new one starts. Content padding animates
     * from the layout's current padding to the foreground drawable's own padding, while the
     * header's left and right margins animate from their current values to finalPadding.
     */
    protected void changePaddingOnThemeChanged(final Drawable foreground, final Rect finalPadding) {
        if (null != mEditUiPaddingAnimator && mEditUiPaddingAnimator.isRunning()) {
            mEditUiPaddingAnimator.cancel();
        }
        final View editAreaLayout = mEditAreaLayout;
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);

        Rect startPadding = new Rect();
        Rect endPadding = new Rect();
        Rect startHeadPadding = new Rect();
        startPadding.left = editAreaLayout.getPaddingLeft();
        startPadding.right = editAreaLayout.getPaddingRight();
        startPadding.top = editAreaLayout.getPaddingTop();
        startPadding.bottom = editAreaLayout.getPaddingBottom();

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mNoteExtraInfoController.getView().getLayoutParams();
        startHeadPadding.left = layoutParams.leftMargin;
        startHeadPadding.right = layoutParams.rightMargin;

        foreground.getPadding(endPadding);

        animator.addUpdateListener(
                new ContentPaddingAnimatorUpdateListener(
                        this, startPadding, endPadding, startHeadPadding, finalPadding));
        animator.addListener(
                new ThemeChangeAnimListener(this, foreground));

        // The spring interpolator shapes the fraction the update listener reads; the animator is
        // kept so the next change can cancel it.
        animator.setInterpolator(new EaseManager.SpringInterpolator());
        animator.start();

        mEditUiPaddingAnimator = animator;
    }

    /**
     * On lite builds an animated theme's background goes on the lite background view and the root
     * is cleared; for other themes the root gets the background and the lite view is cleared.
     */
    protected void updateEditContentBgStyleLite(Theme currentTheme, boolean anim) {
        if(!isAdded()){
            return;
        }
        Theme.EditorStyle editorStyle =
                currentTheme.getEditorStyle(getActivity());
        Rect padding = new Rect();
        View rootView = getView();
        if (currentTheme instanceof AnimTheme) {
            //lite下便签背景通过mAnimThemeLiteBgView显示，便签区域的背景不显示
            if (null != mAnimThemeLiteBgView) {
                mAnimThemeLiteBgView.setBackground(editorStyle.mBackground);
            }
            if (null != rootView) {
                rootView.setBackground(null);
            }
        } else {
            if (null != mAnimThemeLiteBgView) {
                mAnimThemeLiteBgView.setBackground(null);
            }
            if (null != rootView) {
                rootView.setBackground(editorStyle.mBackground);
            }
        }

        // Same padding rules as updateEditorTheme, followed by a synchronous finish even when
        // animation is requested.
        padding.set(currentTheme.getForegroundPadding(getActivity()));

        // 这些主题不额外加编辑器的水平内边距
        boolean isNeedToModifyPaddingHorizontal = true;
        int themeId = currentTheme.getId();
        if (themeId == 7
                || themeId == 8
                || themeId == 6) {
            isNeedToModifyPaddingHorizontal = false;
            if (themeId == 7) {
                int sbHorizontalPadding = (int) getContext().getResources().getDimension(R.dimen.theme_antique_header_padding_horizontal);
                padding.right = padding.left = sbHorizontalPadding;
            }
        }
        Rect paddingWithEditor = new Rect(padding);
        if (isNeedToModifyPaddingHorizontal) {
            paddingWithEditor.left += getContext().getResources().getDimension(R.dimen.note_editor_padding);
            paddingWithEditor.right += getContext().getResources().getDimension(R.dimen.note_editor_padding);
        }
        if (anim) {
            changePaddingOnThemeChanged(editorStyle.mForeground, paddingWithEditor);
        } else {
            mEditAreaLayout.setBackground(editorStyle.mForeground);
            getActionBarController().updateHeadInfoMargin(paddingWithEditor);
        }
        onNoteThemeChangeFinish();
    }

    /**
     * For an animated theme with a background view, the first theme sets the blur color at once.
     * When replacing another animated theme, the new view is inserted above the old one at index 1
     * and the old theme paused; after 800 ms (50 ms otherwise) the root gets the blur color, the
     * old view at index 0 is removed and the change finishes.
     */
    protected void updateEditContentBgStyle(Theme currentTheme, boolean anim) {
        if(!isAdded()){
            return;
        }
        Theme.EditorStyle editorStyle =
                currentTheme.getEditorStyle(getActivity());
        if (currentTheme instanceof AnimTheme) {
            AnimTheme animTheme = (AnimTheme) currentTheme;
            final View newBgView = animTheme.getBackgroundView(getActivity());
            if (null != newBgView) {
                final ViewGroup rootView = (ViewGroup) getView();
                int index = 0;
                long sleepTime = 50;
                if (null == mCurrentTheme) {
                    try {
                        getView().setBackground(new ColorDrawable(getContext().getColor(editorStyle.mBlurMixColor3)));
                    } catch (Exception e) {
                        Log.e(TAG, "error in setBackground " + e);
                    }
                }
                if (mCurrentTheme instanceof AnimTheme
                        && null != mCurrentTheme && null != mAnimThemeBgView) {
                    index = 1;
                    sleepTime = 800;
                    //从带背景图的主题切换时，先暂停旧主题再加载新的背景图
                    AnimTheme oldAnimTheme = (AnimTheme) mCurrentTheme;
                    oldAnimTheme.pause();
                }
                final long finalDelay = sleepTime;
                final int finalAddIndex = index;
                newBgView.setAlpha(1.0f);
                animTheme.reload();
                if (null != rootView) {
                    rootView.post(new Runnable() {
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            // The view is detached from any earlier parent first, since a view
                            // with a parent cannot be added again.
                            if(newBgView.getParent() != null){
                                ((ViewGroup)newBgView.getParent()).removeView(newBgView);
                            }
                            rootView.addView(newBgView, finalAddIndex, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                            onAnimThemeBgViewChanged(newBgView);
                            rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    rootView.setBackground(new ColorDrawable(getContext().getColor(editorStyle.mBlurMixColor3)));
                                    if (finalAddIndex > 0) {
                                        //移除第一个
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
            // For a plain theme, the root takes the background. An old animated background fades
            // out over 300 ms, then its theme is paused, the view at index 0 removed and the
            // change finished; with no old background view the change finishes at once.
            final ViewGroup rootView = (ViewGroup) getView();
            getView().setBackground(editorStyle.mBackground);
            if (null != mAnimThemeBgView) {
                if (null != mCurrentTheme &&
                        mCurrentTheme instanceof AnimTheme) {
                    final AnimTheme lastAnimTheme =
                            (AnimTheme) mCurrentTheme;
                    mThemeBgViewAnimator = mAnimThemeBgView.animate();
                    mThemeBgViewAnimator.alpha(0f).withEndAction(new Runnable() {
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
                onNoteThemeChangeFinish();
            }
        }
    }

    /**
     * The guide appears only for an empty note that can start a mind note, not opened from the
     * audio shortcut, while the first-enter preference is still set and a view exists.
     */
    protected void updateMindHintGuideView(Theme theme) {
        if(!isAdded()){
            return;
        }
        if (!TextUtils.isEmpty(mWorkingNote.getContent())
                || !isSupportCreateMindNote()
                || mIsFromAudioNoteShortCut
                || !PreferenceUtils.getFirstEnterNote(getActivity())
                || getView() == null) {
            return;
        }
        // Two posts: the first waits for layout so the editor's hint measurements are valid, the
        // second waits until the guide view is visible before anchoring the popup to it.
        getView().post(new Runnable() {
            @Override
            public void run() {
                if(!isAdded()){
                    return;
                }
                prepareMindHintGuideView(theme);
                mMindGuideView.setVisibility(View.VISIBLE);
                mMindGuideView.post(new Runnable() {
                    @Override
                    public void run() {
                        showMindHintGuideWindow();
                    }
                });
            }
        });
    }

    /**
     * Called on every padding animation frame; the editor is invalidated deeply so its contents
     * redraw with the new padding.
     */
    protected void updateContentPadding(Rect contentPadding, Rect headMargin) {
        mEditAreaLayout.setPadding(contentPadding.left, contentPadding.top,
                contentPadding.right, contentPadding.bottom);
        mEditorView.invalidateDeeply();
        mTitleEditor.clearFocus();
        getActionBarController().updateHeadInfoMargin(headMargin);
    }

    protected void onThemeAnimChanged(Drawable foreground, boolean isAnimStart) {
        // The new foreground is set when the animation starts; end and cancel pass false, which
        // leaves it in place.
        if (isAnimStart) {
            mEditAreaLayout.setBackground(foreground);
        }
    }

    /**
     * Places the guide view over the hint entry: sized to the entry, left margin from the theme's
     * hint start plus editor padding, top at the editor's y plus one line height when the hint
     * wraps. With editor y 300 and line height 60, a wrapped hint puts it at 360.
     */
    protected void prepareMindHintGuideView(Theme theme) {
        TextPaint textPaint = new TextPaint();
        // Related to themes.
        textPaint.setTextSize(getResources().getDimension(R.dimen.mind_entrance_text_size));
        float textWidth =  textPaint.measureText(getResources().getString(R.string.note_mindnote_entrance_icon_text_newversion));
        int themePaddingLeft = 0;
        if (theme != null) {
            themePaddingLeft = theme.getForegroundPadding(getContext()).left;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMindGuideView.getLayoutParams();
        layoutParams.height = mEditorView.getHintEntryHeight();
        layoutParams.width = mEditorView.getHintEntryWidth();
        int leftMargin = mEditorView.getHintSpanMarginStartByTheme(theme) + (int) getResources().getDimension(R.dimen.note_editor_padding);
        // In the scenarios where the icon does not end up in the same line, a line height is needed to reset the vertical position.
        float topMargin = mEditorView.isHintSpanTwoLines()? (mEditorView.getY() + mEditorView.getLineHeight()) : mEditorView.getY();
        layoutParams.setMargins(leftMargin, (int) topMargin, leftMargin + (int) textWidth, 0);
        // Start and end margins add the theme's foreground left padding so the view lines up in
        // right-to-left layouts too.
        layoutParams.setMarginStart(leftMargin + themePaddingLeft);
        layoutParams.setMarginEnd(leftMargin + (int) textWidth + themePaddingLeft);
        mMindGuideView.setLayoutParams(layoutParams);
    }

    /**
     * The first-enter preference is cleared before showing, so the guide appears once. Dismissing
     * it puts the caret at the end, enters EDIT without animation, hides the guide view and
     * forgets the popup.
     */
    protected void showMindHintGuideWindow() {
        if (!isAdded()) {
            return;
        }

        FragmentActivity activity = getActivity();
        GuidePopupWindow popupWindow = new GuidePopupWindow(activity);
        popupWindow.setGuideText(R.string.mind_note_first_enter_guide);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.d(TAG, "showMindHintGuideWindow onDismiss");
                mEditorView.requestFocus();
                mEditorView.setSelection(mEditorView.length());
                mEditorView.setCursorVisible(true);
                updateActionMode(EditorActionMode.EDIT, false);
                mMindGuideView.setVisibility(View.GONE);
                mShowingPopupWindow = null;
            }
        });
        PreferenceUtils.setFirstEnterNote(activity, false);
        popupWindow.setArrowMode(8);
        popupWindow.show(mMindGuideView, 0, 20, false);
        popupWindow.getContentView().clearFocus();
        mShowingPopupWindow = popupWindow;
    }

    protected void forceHideSoftInput() {
        // Hides the input method through the editor controller.
        mEditorController.hideInputMethod();
    }

    @Override
    protected void updateWorkingTextAndTitle() {
        // A non-empty title is written; an empty field clears the stored title only when the note
        // had one. The body is written from the editor's rich text data.
        if (mWorkingNote == null) {
            return;
        }
        String title = mTitleEditor.getText().toString();
        if (!TextUtils.isEmpty(title)) {
            mWorkingNote.setWorkingTitle(title);
        } else if (!TextUtils.isEmpty(mWorkingNote.getTitle())) {
            mWorkingNote.setWorkingTitle("");
        }
        String content = mEditorView.getRichTextData().toString();
        mWorkingNote.setWorkingText(content);
    }

    // 在非编辑状态下标记标题中的搜索关键字
    private void appendAndMarkQueryTitle(Editable editable, CharSequence userQuery) {
        if (TextUtils.isEmpty(userQuery) || isInEditAction()) {
            return;
        }
        int lastPos = 0;
        int contentLength = editable.toString().length();
        int wordLength = userQuery.length();
        while (lastPos >= 0 && lastPos < contentLength) {
            lastPos = editable.toString().indexOf(String.valueOf(userQuery), lastPos);
            if (lastPos >= 0) {
                KeywordsSpan span = mEditorView.getStyleFactory().createKeywordsSpan();
                editable.setSpan(span, lastPos, lastPos + wordLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                lastPos += wordLength;
            }
        }
    }

    /**
     * State machine over mActionMode. From no mode, EDIT is treated as empty for the action bar.
     * EDIT_RECODE without the RECORD_AUDIO permission becomes EDIT via homeToEdit, whatever the
     * current mode. Unlisted transitions are only logged, yet the action bar and mActionMode still
     * take the new mode.
     */
    @Override
    public void updateActionMode(EditorActionMode mode, boolean withAnim) {
        Log.d(TAG, "updateActionMode from  to " + mode.name());
        boolean isFromHome = false;
        if (mode == EditorActionMode.EDIT) {
            StatHelper.trackEvent("func", "editor_edit_mode");
            if (mActionMode == null) {
                homeToEdit();
                isFromHome = true;
            } else if (mActionMode == EditorActionMode.VIEW) {
                viewToEdit();
            } else if (mActionMode == EditorActionMode.EDIT_TITLE) {
                titleToEdit();
            } else {
                Log.e(TAG, "ActionMode switch error!,from " + mActionMode.name() + " to " + mode.name());
            }
        } else if (mode == EditorActionMode.VIEW) {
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
                Log.e(TAG, "ActionMode switch error!,from " + mActionMode.name() + " to " + mode.name());
            }
        } else if (mode == EditorActionMode.EDIT_RECODE) {
            StatHelper.trackEvent("func", "editor_edit_mode");
            if (PermissionUtils.isPermissionNotGranted(getContext(), "android.permission.RECORD_AUDIO")) {
                mode = EditorActionMode.EDIT;
                homeToEdit();
            } else if (mActionMode == null) {
                homeToRecord();
            } else if (mActionMode == EditorActionMode.VIEW) {
                viewToRecord();
            } else if (mActionMode == EditorActionMode.EDIT) {
                editToRecord();
            } else {
                Log.e(TAG, "ActionMode switch error!,from " + mActionMode.name() + " to " + mode.name());
            }
        } else if (mode == EditorActionMode.EDIT_TITLE) {
            if (mActionMode == EditorActionMode.VIEW) {
                viewToTitle();
            } else if (mActionMode == EditorActionMode.EDIT) {
                editToTitle(true);
            } else if (mActionMode != null) {
                Log.e(TAG, "ActionMode switch error!,from " + mActionMode.name() + " to " + mode.name());
            } else {
                Log.e(TAG, "ActionMode switch error!,mActionMode is null ");
            }
        }
        boolean isEmpty = isFromHome
                || (mEditorView.getText().length() == 0 && mTitleEditor.getText().length() == 0);
        getActionBarController().updateActionMode(mode, isEmpty, withAnim);
        mActionMode = mode;
    }

    /**
     * Sharing as an image is refused while loading, for an empty note, or past 20000 characters.
     * Queued handler message 1 is removed before a direct content save, so the share reads the
     * latest text.
     */
    @Override
    protected void sendAsImage() {
        if (mEditorView.isLoadingViewVisible()) {
            Toast.makeText(NoteApp.getInstance(), R.string.refuse_to_open_as_pic_because_of_loading, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isWorkingNoteEmpty()) {
            Toast.makeText(NoteApp.getInstance(), R.string.error_send_empty_note, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mEditorView.getText().length() > 20000) {
            Toast.makeText(NoteApp.getInstance(), R.string.refuse_to_share_as_pic_because_of_content, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mWorkingNote != null && mHandler.hasMessages(1)) {
            mHandler.removeMessages(1);
        }
        saveNote(true);
        launchSnsShareActivity(2, 16);
    }

    protected void launchSnsShareActivity(int shareType, int source) {
        // The share screen receives the note's content, title, theme, modified date and the
        // editor's text size.
        SnsEditActivity.launchActivity((BaseActivity) getActivity(), mWorkingNote.getContent(), mWorkingNote.getTitle(),
                shareType, mWorkingNote.getThemeId(), mWorkingNote.getModifiedDate(), mEditorView.getTextSize(), source, "");
    }

    /**
     * Leaving edit reapplies the search highlight with force, because updateUserQuery skips
     * painting while editing.
     */
    protected void onViewMode() {
        updateUserQuery(mSearchText, true);
        setInEdit(false);
    }

    /**
     * Editing clears highlights from title and body so they are not edited as styled text.
     */
    protected void onEditMode() {
        clearTitleUserQuery();
        mEditorView.clearQueryInContent();
        setInEdit(true);
    }

    protected void onTitleMode() {
        clearTitleUserQuery();
        mEditorView.clearQueryInContent();
        setInEdit(true);
    }

    protected void editToView() {
        editToView(true);
    }

    /**
     * The keyboard is hidden only when it is visible and search mode is off.
     */
    protected void editToView(boolean withAnim) {
        mEditorView.setCursorVisible(false);
        mEditorView.removeSelection();
        mEditorView.hideInsertionPointCursorController();
        if (!mInSearchMode && mIsKeyboardVisible) {
            mEditorController.hideInputMethod();
        }
        onViewMode();
    }

    protected void homeToView() {
        mEditorView.setCursorVisible(false);
        if (!mInSearchMode) {
            mEditorController.hideInputMethod();
        }
        onViewMode();
    }

    /**
     * Leaving record mode hides and empties the mask before clearing the caret.
     */
    protected void recordToView() {
        mEditorMaskView.setVisibility(View.GONE);
        mEditorMaskView.removeAllViews();
        mEditorController.hideInputMethod();
        mEditorView.setCursorVisible(false);
        mEditorView.removeSelection();
        onViewMode();
    }

    protected void titleToView() {
        mTitleEditor.setCursorVisible(false);
        mTitleEditor.clearFocus();
        onViewMode();
    }

    /**
     * Returns the caret to the selection cached on leaving edit, then stops caching.
     */
    protected void viewToEdit() {
        mEditorView.setCursorVisible(true);
        mEditorView.requestFocus();
        mEditorView.setSelection(mEditorView.getCacheSelectionStart());
        mEditorView.cacheSelection(false);
        onEditMode();
    }

    protected void homeToEdit() {
        mEditorView.setCursorVisible(true);
        onEditMode();
    }

    protected void titleToEdit() {
        mTitleEditor.setCursorVisible(false);
        mTitleEditor.clearFocus();
        mEditorView.setCursorVisible(true);
        onEditMode();
    }

    protected void editToTitle(boolean withAnim) {
        mTitleEditor.setCursorVisible(true);
        mEditorView.setCursorVisible(false);
        onTitleMode();
    }

    protected void viewToTitle() {
        mTitleEditor.setCursorVisible(true);
        onTitleMode();
    }

    /**
     * The mask blocks direct edits during recording. The caret goes to 0 for empty text, to the
     * end when no selection was cached (-1), and to the cached position otherwise.
     */
    protected void viewToRecord() {
        Log.d(TAG, "viewToRecord");
        mEditorMaskView.setVisibility(View.VISIBLE);
        Editable text = mEditorView.getText();
        if (TextUtils.isEmpty(text)) {
            mEditorView.setSelection(0);
        } else {
            int cacheSelectionStart = mEditorView.getCacheSelectionStart();
            if (cacheSelectionStart == -1) {
                mEditorView.setSelection(text.length());
            } else {
                mEditorView.setSelection(cacheSelectionStart);
            }
        }
        onEditMode();
    }

    /**
     * Coming from EDIT, only the mask is shown because edit mode is already set up.
     */
    protected void editToRecord() {
        Log.d(TAG, "editToRecord");
        mEditorMaskView.setVisibility(View.VISIBLE);
    }

    protected void homeToRecord() {
        Log.d(TAG, "homeToRecord");
        mEditorMaskView.setVisibility(View.VISIBLE);
        onEditMode();
    }

    /**
     * A note stored in the database is deleted by id; an id of 0 leaves the id set empty. The
     * in-memory note is then marked deleted and invalidated.
     */
    protected void deleteCurrentNote() {
        if (mWorkingNote == null) {
            Log.e(TAG, "deleteCurrentNote: mWorkingNote is null");
            return;
        }
        if (mWorkingNote.existInDatabase()) {
            HashSet<Long> noteIds = new HashSet<>();
            long noteId = mWorkingNote.getNoteId();
            if (noteId != 0L) {
                noteIds.add(noteId);
            } else {
                Log.e(TAG, "Wrong note id, should not happen");
            }
            DataUtils.batchDeleteNotes(getActivity().getContentResolver(), noteIds);
        }
        mWorkingNote.markDeleted(true);
        mWorkingNote.invalid();
    }

    /**
     * The keyboard is hidden before insertion; once images are in, the rich text data is rebuilt
     * and the content saved.
     */
    public void insertImages(Uri... uris) {
        Runnable onInserted = new Runnable() {
            @Override
            public void run() {
                mEditorView.createNewRichTextData();
                saveNote(true);
            }
        };
        forceHideSoftInput();
        mEditorView.insertImages(onInserted, uris);
    }

    /**
     * A null span makes this a new insertion, whereas updateDoodle passes the edited span to
     * replace.
     */
    private void insertDoodle(String imagePath) {
        mEditorView.insertDoodleByName(imagePath, null);
        mEditorView.createNewRichTextData();
        saveNote(true);
        mEditorView.cacheSelection(false);
    }

    /**
     * After recreation the edited span can be lost; it is found again by comparing each image
     * span's source file id with editImageId.
     */
    private void updateDoodle(String imagePath, String editImageId) {
        // 重建后编辑中的图片丢失时，按文件id找回
        if (mEditingImageSpan == null && !TextUtils.isEmpty(editImageId)) {
            for (NormalImageSpan span : mEditorView.getText()
                    .getSpans(0, mEditorView.getText().length(), NormalImageSpan.class)) {
                if (span.getSrcFileId().equals(editImageId)) {
                    mEditingImageSpan = span;
                    Log.d(TAG, "restore mEditingImageSpan");
                    break;
                }
            }
        }
        // An empty path changes no image, but the span is still released, rich data rebuilt and
        // the note saved asynchronously.
        if (!TextUtils.isEmpty(imagePath)) {
            mEditorView.insertDoodleByName(imagePath, mEditingImageSpan);
        }
        mEditingImageSpan = null;
        mEditorView.createNewRichTextData();
        asyncSaveNote();
        mEditorView.cacheSelection(false);
    }

    /**
     * The helper resolves image Uris, possibly later through the callback; insertAtEnd moves the
     * caret to the end first. An empty list or an exception inserts nothing.
     */
    @Override
    public boolean insertImageFromClipData(ClipData clipData, boolean insertAtEnd) {
        return ClipDataHelper.getImageUrisFromClipDataInFragment(this, clipData, new ClipDataHelper.UriGetCallback() {
            @Override
            public void onGetUri(ArrayList<Uri> uriList) {
                if (uriList != null && uriList.size() > 0) {
                    if (insertAtEnd && mEditorView.getText() != null) {
                        mEditorView.setSelection(mEditorView.getText().length());
                    }
                    Uri[] uris = new Uri[uriList.size()];
                    uriList.toArray(uris);
                    insertImages(uris);
                }
            }

            @Override
            public void onException(String message) {
            }
        });
    }

    /**
     * Same flow as the clip data path, with Uris taken from the drag event.
     */
    @Override
    public boolean insertImageFromDragEvent(DragEvent event, boolean insertAtEnd) {
        return ClipDataHelper.getImageUrisFromDragEventInFragment(this, event, new ClipDataHelper.UriGetCallback() {
            @Override
            public void onGetUri(ArrayList<Uri> uriList) {
                if (uriList != null && uriList.size() > 0) {
                    if (insertAtEnd && mEditorView.getText() != null) {
                        mEditorView.setSelection(mEditorView.getText().length());
                    }
                    Uri[] uris = new Uri[uriList.size()];
                    uriList.toArray(uris);
                    insertImages(uris);
                }
            }

            @Override
            public void onException(String message) {
            }
        });
    }

    /**
     * An available image opens by file id; for a missing one, only a video element is opened, by
     * its file id, in an external app.
     */
    protected void viewImage(BaseImageSpan span) {
        if (!isAdded()) {
            return;
        }
        if (!span.isMissed()) {
            viewImage(span.getSrcFileId());
        } else {
            HtmlParser.GeneralElement element = span.getElement();
            if (element instanceof HtmlParser.VideoElement) {
                ExternalAppUtils.viewVideo(getContext(), ((HtmlParser.VideoElement) element).getFileId());
            }
        }
    }

    /**
     * Only normal image spans can be edited. The selection is cached, the span remembered and the
     * doodle editor started with request code 64; a missing image yields null params and nothing
     * happens.
     */
    protected void editImage(BaseImageSpan span) {
        if (!isAdded()) {
            return;
        }
        if (span instanceof NormalImageSpan) {
            mEditorView.cacheSelection(true);
            DoodleParams params = createEditImageParams(span);
            if (params != null) {
                mEditingImageSpan = (NormalImageSpan) span;
                mEditorController.hideInputMethod();
                startToDoodle(params, 64);
            }
        }
    }

    /**
     * Parameters are built only for images that are not missing; otherwise null.
     */
    public DoodleParams createEditImageParams(BaseImageSpan span) {
        if (!span.isMissed()) {
            return createEditImageParams(span.getSrcFileId());
        }
        return null;
    }

    /**
     * Toggling the large view changes the stored markup, so rich data is rebuilt and saved.
     */
    protected void toggleImageShowBig(BaseImageSpan span) {
        if (span instanceof NormalImageSpan) {
            mEditorView.clearFocus();
            ((NormalImageSpan) span).toggleShowBig();
            mEditorView.createNewRichTextData();
            asyncSaveNote();
        }
    }

    protected void viewLinkByBrowser(LinkCardSpan span) {
        if (!isAdded()) {
            return;
        }
        // URLUtil.guessUrl adds a scheme when the link lacks one, so a bare host name still opens
        // in a browser.
        Uri uri = Uri.parse(URLUtil.guessUrl(span.getLink()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getActivity().startActivity(intent);
    }

    @Override
    public void refreshAlertTime() {
        // Only saved notes, with an id above 0, show an alarm in the header.
        if (mWorkingNote != null && mWorkingNote.getNoteId() > 0L) {
            mNoteExtraInfoController.updateAlarm(mWorkingNote);
        }
    }

    @Override
    public void onClockAlertChanged(long newAlertDate, long oldAlertDate) {
        // Working text is updated first so isEmpty reflects the editor. A new alert is scheduled,
        // or cancelled if the note is empty; a removed alert cancels the old date. New 0 with old
        // 1000 cancels 1000.
        updateWorkingTextAndTitle();
        if (mWorkingNote.getNoteId() > 0L) {
            getActionBarController().updateAlarm(mWorkingNote);
            if (newAlertDate > 0L) {
                if (!mWorkingNote.isEmpty()) {
                    scheduleAlert(newAlertDate, false);
                } else {
                    scheduleAlert(newAlertDate, true);
                }
            } else if (oldAlertDate > 0L) {
                scheduleAlert(oldAlertDate, true);
            }
        }
        asyncSaveNote();
    }

    /**
     * Cancelling checks auto-start on the executor in the background; scheduling turns auto-start
     * on when it is not allowed.
     */
    private void scheduleAlert(long alertDate, boolean isCancel) {
        AlarmReceiver.scheduleAlert(getActivity().getApplicationContext(), mWorkingNote.getNoteId(), alertDate, isCancel);
        if (isCancel) {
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

    @Override
    public void onWidgetChanged(int widgetId, int widgetType) {
        UIUtils.updateWidget(NoteApp.getInstance(), widgetType, widgetId);
    }

    @Override
    public void onShareOptions(Context context) {
        // Composing input-method text is committed and the note saved at once, so sharing sees the
        // latest content.
        if (mEditorView.commitComposingContent()) {
            asyncSaveNote();
        }
        saveNoteInstantlyIfNeeded();
        super.onShareOptions(context);
    }

    // 编辑器数据尚未加载完成时，插入内容需要延后执行
    protected boolean isNeedPendingInsertContent() {
        if (mEditorView == null) {
            return true;
        }
        if (mEditorView.isFirstLoad()) {
            return true;
        }
        if (mEditorView.getDataParseTask() != null) {
            return true;
        }
        return mIsFromRebuild;
    }

    @Override
    protected void doneEdit() {
        // Composing text is committed and saved before the superclass ends editing, then the title
        // loses focus and the screen goes to VIEW.
        if (mEditorView.commitComposingContent()) {
            asyncSaveNote();
        }
        super.doneEdit();
        mTitleEditor.clearFocus();
        updateActionMode(EditorActionMode.VIEW, true);
    }

    private boolean saveNote() {
        return saveNote(false);
    }

    /**
     * Content-only saves write just the body. On a first save of a new note, the editor gets the
     * new id and folder, and the title if set; the activity result becomes RESULT_OK and content
     * observation starts.
     */
    @Override
    public boolean saveNote(boolean contentOnly) {
        if (mWorkingNote == null) {
            return false;
        }
        if (contentOnly) {
            CharSequence richTextData = mNoteRichEditor.getRichTextData();
            String content;
            if (richTextData != null) {
                content = richTextData.toString();
            } else {
                content = "";
            }
            if (mWorkingNote != null) {
                mWorkingNote.setWorkingText(content);
            }
            Log.d("DataDebug", "setWorkingText " + content + " fragment " + toString());
        } else {
            updateWorkingTextAndTitle();
        }
        // Checked again because the note reference can change while the text is being gathered.
        if (mWorkingNote == null) {
            return false;
        }
        long noteId = mWorkingNote.getNoteId();
        boolean saved = mWorkingNote.saveNote(contentOnly);
        if (noteId <= 0L && saved) {
            mEditorView.setDataId(mWorkingNote.getNoteId());
            mEditorView.setFolderId(mWorkingNote.getFolderId());
            if (!TextUtils.isEmpty(mWorkingNote.getTitle())) {
                mEditorView.setTitle(mWorkingNote.getTitle());
            }
            if (isAdded()) {
                getActivity().setResult(Activity.RESULT_OK);
            }
            registerNoteContentObserver(true);
        }
        return saved;
    }

    /**
     * Sums a per-character weight from ExternalAppUtils and reports whether it exceeds 140.
     */
    @Deprecated
    private boolean isTextOverLimit(String text) {
        float length = 0.0f;
        for (char c : text.toCharArray()) {
            length += ExternalAppUtils.calculateWeiboLength(c);
        }
        return length > 140.0f;
    }

    @Deprecated
    public void invalidCurrentNote(boolean save) {
        if (save) {
            saveNote();
        }
        if (mWorkingNote != null) {
            mWorkingNote.invalid();
        }
    }

    protected void registerLongScreenShot(boolean register) {
        // Registering is skipped when the fragment is not added, since getContext would not be
        // usable then.
        if (register && !isAdded()) {
            return;
        }
        if (register) {
            // Registered on the application context. Unregistering is wrapped because
            // unregistering a receiver that is not registered throws. Registering does nothing
            // once the fragment is no longer added.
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

    /**
     * Uses a weak reference so a running animation does not keep a destroyed fragment alive; the
     * start callback applies the new foreground.
     */
    static private class ThemeChangeAnimListener implements Animator.AnimatorListener {

        private Drawable editAreaBackground;
        private WeakReference<BaseNativeNoteEditFragment> mWkContainer;

        public ThemeChangeAnimListener(BaseNativeNoteEditFragment target, Drawable endFromDrawable) {
            mWkContainer = new WeakReference<>(target);
            editAreaBackground = endFromDrawable;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            BaseNativeNoteEditFragment container = mWkContainer.get();
            if (null != container) {
                container.onThemeAnimChanged(editAreaBackground, true);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            BaseNativeNoteEditFragment container = mWkContainer.get();
            if (null != container) {
                container.onThemeAnimChanged(null, false);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            BaseNativeNoteEditFragment container = mWkContainer.get();
            if (null != container) {
                container.onThemeAnimChanged(null, false);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Interpolates content padding and header margins on each frame and pushes them to
     * updateContentPadding; the two output Rects are reused to avoid allocating per frame.
     */
    static private class ContentPaddingAnimatorUpdateListener
            implements ValueAnimator.AnimatorUpdateListener {
        final IntEvaluator evaluator = new IntEvaluator();
        Rect startPadding;
        Rect endPadding;
        float fraction;
        Rect infoHeadMargin = new Rect();
        Rect editContentPadding = new Rect();
        Rect startHeadPadding;
        Rect endHeadPadding;
        private WeakReference<BaseNativeNoteEditFragment> mWkContainer;

        public ContentPaddingAnimatorUpdateListener(BaseNativeNoteEditFragment controller,
                                                    Rect startPadding,
                                                    Rect endPadding, Rect startHeadPadding, Rect endHeadPadding) {
            mWkContainer = new WeakReference<>(controller);
            this.startPadding = startPadding;
            this.endPadding = endPadding;
            this.startHeadPadding = startHeadPadding;
            this.endHeadPadding = endHeadPadding;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // IntEvaluator gives start + fraction × (end − start), truncated to an int: left 24 to
            // 40 at fraction 0.5 gives 32.
            fraction = animation.getAnimatedFraction();
            BaseNativeNoteEditFragment container = mWkContainer.get();
            if (null != container) {
                editContentPadding.set(
                        evaluator.evaluate(fraction, startPadding.left, endPadding.left),
                        evaluator.evaluate(fraction, startPadding.top, endPadding.top),
                        evaluator.evaluate(fraction, startPadding.right, endPadding.right),
                        evaluator.evaluate(fraction, startPadding.bottom, endPadding.bottom));

                infoHeadMargin.left = evaluator.evaluate(fraction,
                        startHeadPadding.left, endHeadPadding.left);
                infoHeadMargin.right = evaluator.evaluate(fraction,
                        startHeadPadding.right, endHeadPadding.right);

                container.updateContentPadding(editContentPadding, infoHeadMargin);
            }
        }

    }

    /**
     * Subclasses decide how an image is annotated.
     */
    public abstract void annotateImage(BaseImageSpan span);
    @Override
    protected abstract int getAutoSaveCommonDuration();

    @Override
    protected int getThemeResId() {
        return R.style.NoteTheme_Edit;
    }

    /**
     * No extra content margin is applied for any theme here.
     */
    protected void updateEditContentMargin(Theme theme) {
        // no margin, do nothing
    }

    @Override
    protected void showLoadingData(boolean haveLoad) {
        // The controller's loading view follows the base loading state.
        super.showLoadingData(haveLoad);
        mEditorController.showLoadingView(haveLoad);
    }

    @Override
    public void onLoadDataStart() {
        super.onLoadDataStart();
        // Any queued message 5 is dropped before a new one is scheduled 500 ms ahead, so repeated
        // starts leave a single pending message.
        if (mHandler.hasMessages(5)) {
            mHandler.removeMessages(5);
        }
        mHandler.sendEmptyMessageDelayed(5, 500);
    }

    @Override
    protected void refreshNote(NoteLoadDataEntity dataSource) {
    }

    /**
     * After a send load, empty shared content goes straight to EDIT with delayed keyboard, unless
     * the mind-note first-enter guide applies, in which case the screen goes to VIEW; non-empty
     * content also goes to VIEW.
     */
    public class NativeSendNoteLoadTask extends SendNoteLoadTask {
        public NativeSendNoteLoadTask(Intent intent) {
            super(intent);
        }

        @Override
        public void onResult(TaskManager taskKey, WorkingNote note) {
            super.onResult(taskKey, note);
            if (TextUtils.isEmpty(sendContent)
                    && (!PreferenceUtils.getFirstEnterNote(getContext())
                    || !isSupportCreateMindNote())) {
                mNeedDelayShowInput = true;
                updateActionMode(EditorActionMode.EDIT, true);
            } else {
                updateActionMode(EditorActionMode.VIEW, true);
            }
        }
    }

    public class NativeEditNoteLoadTask extends EditNoteLoadTask {

        public NativeEditNoteLoadTask(Intent intent) {
            super(intent);
        }

        @Override
        public void onInsertAudio() {
            // Resetting mActionMode makes later updateActionMode calls start from no mode.
            // Recording waits on the editor's pending tasks and is refused in multi-window mode.
            mActionMode = null;
            mEditorView.addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                        Toast.makeText(NoteApp.getInstance(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
                    } else {
                        startRecordWithCheckFromEditTask();
                    }
                }
            });
        }

        @Override
        public void onEnterEdit(final WorkingNote workingNote) {
            // Without extras, EDIT follows unless the first-enter preference is set. With extras,
            // EDIT_RECODE starts recording; a first-enter empty mind-note opens in VIEW and posts
            // a relayout; anything else opens in EDIT without animation.
            mActionMode = null;
            if (null == intent.getExtras()) {
                if (!PreferenceUtils.getFirstEnterNote(getActivity())) {
                    updateActionMode(EditorActionMode.EDIT, true);

                }
            } else {
                EditorActionMode mode = (EditorActionMode) intent.getExtras().get("action_mode");
                if (null != mode && mode.equals(EditorActionMode.EDIT_RECODE)) {
                    updateRecordMode();
                } else if (PreferenceUtils.getFirstEnterNote(getContext())
                        && null != workingNote
                        && (TextUtils.isEmpty(workingNote.getContent()))
                        && isSupportCreateMindNote()) {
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
            }
        }
    }

    @Override
    @Deprecated
    protected void handleAudioCTARequest() {
        // Without consent on a CTAActivity, the dialog is shown and acceptance starts recording;
        // with consent, recording starts at once.
        if (!CTAManager.getInstance().isAccepted()) {
            FragmentActivity activity = getActivity();
            if (null != activity && activity instanceof CTAActivity) {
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

    /**
     * Forwards the long screenshot broadcast to the fragment through a weak reference, ignoring it
     * once the fragment is gone.
     */
    static class LongScreenshotReceiver extends BroadcastReceiver {
        WeakReference<BaseNativeNoteEditFragment> weakReference;

        public LongScreenshotReceiver(BaseNativeNoteEditFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BaseNativeNoteEditFragment mEditFragment = weakReference == null ? null : weakReference.get();
            if (null != mEditFragment) {
                mEditFragment.handleScreenshotAction();
            }
        }
    }
}
