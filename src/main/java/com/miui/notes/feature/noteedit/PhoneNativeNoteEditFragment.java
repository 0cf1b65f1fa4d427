/*
 * Drives the phone editing screen for a native note. It moves between view, edit, title and record
 * action modes, and at each step it updates the toolbar controller, the soft input and the edit UI
 * state it reports. A KeyboardHelper is built 200 ms after the view is created; its padding
 * processor adjusts the bottom inset for the navigation bar and reports keyboard visibility, which
 * feeds back into the mode changes. Recording starts a speech task, a 300 s countdown timer, a
 * network callback and the keep-screen-on flag, and stopRecordTask releases them. Transcribed text
 * and saved audio arrive through the SpeechRecognitionListener callbacks. mActionMode,
 * mIsKeyboardVisible, mIsRecording and mActionFromToolbarRichText are shared by most of these
 * paths.
 */
package com.miui.notes.feature.noteedit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.common.record.SpeechRecognitionListener;
import com.miui.common.record.SpeechRecognitionTask;
import com.miui.common.record.SpeechRecognitionTaskImp;
import com.miui.common.stat.NotesTextStat;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DualScreenManager;
import com.miui.common.tool.KeyboardHelper;
import com.miui.common.tool.NetworkCallbackImpl;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.tool.softinputhelper.KeyboardPaddingProcessor;
import com.miui.doodle.DoodleApplication;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.basefeature.noteedit.BaseNativeNoteEditFragment;
import com.miui.notes.basefeature.noteedit.BaseNormalNoteEditFragment;
import com.miui.notes.component.GestureFrameLayout;
import com.miui.notes.editor.ReadOnlyActionListener;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.EventController;
import com.miui.notes.ui.IFragmentController;
import com.miui.notes.ui.view.INoteInfoHeader;
import com.miui.notes.ui.widget.AnnotationEditController;
import com.miui.richeditor.EditorActionMode;
import com.miui.richeditor.IEditorPopMenu;
import com.miui.richeditor.IRichEditor;
import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.LinkCardSpan;
import com.xiaomi.ai.mibrain.MibrainException;

import java.util.concurrent.TimeUnit;

import miuix.appcompat.app.AlertDialog;

public abstract class PhoneNativeNoteEditFragment extends BaseNativeNoteEditFragment
        implements SpeechRecognitionListener {
    private static final String TAG = "PhoneNativeNoteEditFragment";

    /**
     * Length of one recording: 300 s, or 300000 ms. It is the CountDownTimer duration in
     * startRecordTask, and when it runs out onAudioTimerFinish switches back to VIEW.
     */
    protected static final long MAX_RECORD_TIME = TimeUnit.SECONDS.toMillis(300);
    /**
     * Once the remaining time is 10000 ms or less, onAudioTimerTick adds the countdown bubble the
     * first time and updates its text on each later tick.
     */
    protected static final long LAST_WARRING_TIME = TimeUnit.SECONDS.toMillis(10);

    /**
     * Stays null until the delayed initKeyboardHelper runs, so onDestroyView checks it before
     * calling release.
     */
    protected KeyboardHelper mEditKeyboardHelper;

    /**
     * getAudioCountDownView creates a new view and assigns it here each time the warning appears.
     * Its text is only written while mIsWarned is true.
     */
    protected TextView mCountDownView;
    /**
     * Set once the countdown view has been added for the current recording. A successful start and
     * stopRecordTask both clear it, so the next recording warns again.
     */
    protected boolean mIsWarned;
    /**
     * Created on first use in startRecordTask and reused by later recordings; destroyed in
     * onDestroy.
     */
    protected SpeechRecognitionTask mRecordAiTask;
    /**
     * Read by updateActionMode and onKeyboardVisibleChanged. When set, a repeated EDIT request
     * collapses the toolbar panel instead of hiding the input method, and a hidden keyboard in
     * EDIT always leads to VIEW.
     */
    protected boolean mIsShowThemeFromTool = false;
    /**
     * When true, viewToEdit restores the cached selection instead of collapsing the toolbar panel,
     * and a hidden keyboard without editor focus does not force VIEW. Entering edit, title or view
     * mode clears it.
     */
    protected boolean mActionFromToolbarRichText = false;
    /**
     * Created on first use in startRecordTask; stopRecordTask cancels it and sets it to null, so
     * each recording gets a fresh timer.
     */
    protected CountDownTimer mAudioRecordTimer = null;
    /**
     * Last configuration seen. The first call only stores it, so the base handler and the editor
     * rebuild run only on later changes.
     */
    private Configuration mConfiguration = null;

    @Override
    protected INoteInfoHeader createNoteExtraInfoController(View contentView, View rootView ) {
        // Supplies the phone NoteInfoController as the header for the note's extra info.
        return new NoteInfoController(getContext(), contentView, rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // On Android R and above the window is not resized for the IME; the
        // KeyboardPaddingProcessor sets the content padding instead. Below R the window resizes
        // only outside full-screen gesture mode, and in gesture mode the input mode is left as it
        // was.
        if (UIUtils.isAboveAndroidR()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else if (!UIUtils.isInFullWindowGestureMode(activity)) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // The KeyboardHelper is built 200 ms later, so mEditKeyboardHelper is null during that
        // window. onDestroy clears the handler, which drops this runnable if the fragment goes
        // away first.
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initKeyboardHelper();
                }
            },200);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig == null) {
            return;
        }

        // Only a change in keyboardHidden or in screen width or height (dp) reaches the base
        // handler and rebuilds the editor. For example, a rotation swaps width and height, so the
        // content is emptied with two empty strings and updateEditor(false) lays it out again.
        if (mConfiguration != null
                && (mConfiguration.keyboardHidden != newConfig.keyboardHidden
                || mConfiguration.screenWidthDp != newConfig.screenWidthDp
                || mConfiguration.screenHeightDp != newConfig.screenHeightDp)) {
            super.onConfigurationChanged(newConfig);
            if (isAdded() && mWorkingNote != null) {
                mEditorView.updateContent("","");
                updateEditor(false);
            }
        }
        mConfiguration = newConfig;

        // Runs on every configuration change, including the first and those that skip the block
        // above.
        handleBrowseMode();

        if (mSharePopupWindow != null && getView() != null) {
            // Refreshed 50 ms later with the visible rect of the view. getView is checked again
            // inside because the view can be destroyed during the delay.
            getView().postDelayed(() -> {
                Rect rect = new Rect();
                if (getView() != null) {
                    getView().getLocalVisibleRect(rect);
                    mSharePopupWindow.refresh(rect);
                }
            },50);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // release video view
        if (!isInMultiWindowMode && isAdded() && mEditorView != null) {
            mEditorView.stopMediaPlayerIfNeed();
        }

        if (!isInMultiWindowMode && !mIsKeyboardVisible && mEditToolbarController != null) {
            mEditToolbarController.hide();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports state 1 only while in an edit action; otherwise nothing is reported on resume.
        if (isInEditAction()) {
            notifyEditUiState(1);
        }
    }

    @Override
    protected void closeEditActivity() {
        // The soft input is hidden before the base class closes the activity.
        Utils.hideSoftInput(mEditorView);
        super.closeEditActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        // State 2 is reported on every pause, before any mode change below.
        notifyEditUiState(2);

        // A recording always ends by returning to VIEW with a setting update. Otherwise, on R and
        // above with the keyboard up, the mode drops to VIEW without a setting update, and
        // mIsNeedDelay makes the next editor click in lite mode wait 250 ms before entering EDIT.
        if (mActionMode == EditorActionMode.EDIT_RECODE) {
            updateActionMode(EditorActionMode.VIEW, true);
        } else if (UIUtils.isAboveAndroidR() && mIsKeyboardVisible) {
            mIsNeedDelay = true;
            updateActionMode(EditorActionMode.VIEW, false);
        }
    }

    @Override
    public void onStop() {
        // Also ends a recording that is still in record mode when the fragment stops, before the
        // base onStop runs.
        if (mActionMode == EditorActionMode.EDIT_RECODE) {
            updateActionMode(EditorActionMode.VIEW, true);
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (mEditKeyboardHelper != null) {
            // The keyboard helper is released before the base class tears down the view it
            // observes.
            mEditKeyboardHelper.release();
        }
        super.onDestroyView();

        // The quit event with the theme id is reported only outside pad mode.
        if (mCurrentTheme != null && !RomUtils.isPadMode()) {
            NotesTextStat.reportQuitEvent(mCurrentTheme.getId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Preloaded doodle data is dropped even when the activity is already gone; the steps after
        // the null check run only while an activity is attached.
        DoodleApplication.cancelAndDeletePreloadData();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        View contentView = activity.findViewById(R.id.content);
        // Clears the operation set on the root gesture layout.
        if (contentView instanceof GestureFrameLayout) {
            ((GestureFrameLayout) contentView).setOperation(null);
        }

        // The timer is cancelled only when a recording task exists; any exception from cancel is
        // printed and ignored.
        if (mRecordAiTask != null) {
            mRecordAiTask.destroy();
            if (mAudioRecordTimer != null) {
                try {
                    mAudioRecordTimer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        mNoteExtraInfoController.onDestroy();

        if (mEditorView != null) {
            Editable editable = mEditorView.getText();
            // Removes every span from the editor's text.
            if (editable != null) editable.clearSpans();
        }

        if (mHandler != null) {
            // A null token removes every pending callback and message on mHandler, including the
            // delayed keyboard init and the delayed toolbar runnables.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Dialogs and panels get the first chance to consume the press, then the toolbar.
        if (dismissAllDialogOrPanel()) {
            return true;
        }

        boolean handled = mEditToolbarController.onBackPressed();
        // A recording counts as handled even when the toolbar returned false, so back during
        // recording returns to VIEW and keeps the screen open.
        if (mActionMode == EditorActionMode.EDIT_RECODE) {
            updateActionMode(EditorActionMode.VIEW, true);
            handled = true;
        }

        // Any consumed press while still in an edit action also drops to VIEW.
        if (handled && isInEditAction()) {
            updateActionMode(EditorActionMode.VIEW, true);
        }

        // A folder chooser that is still set is cancelled, and that alone consumes the press.
        if (mDialogFolderChooser != null) {
            mDialogFolderChooser.cancel();
            return true;
        }

        // An unhandled press commits the composing text and schedules a save only if something was
        // committed. It then kills the save task with the kill-before-destroy flag set and returns
        // false so the host can go back.
        if (!handled) {
            if (mEditorView.commitComposingContent()) {
                asyncSaveNote();
            }
            mIsKillSaveTaskBeforeDestroy = true;
            killSaveTask();
        }

        return handled;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        // Kept so initKeyboardHelper can pass it to the KeyboardHelper.
        mContentView = contentView;
    }

    @Override
    protected void initNoteEditor(View contentView) {
        super.initNoteEditor(contentView);
        // Routes the image and link card pop menu clicks to mPopMenuListener.
        mEditorController.setMenuListener(mPopMenuListener);

        mEditorView.setCursorClickListener(new IRichEditor.CursorClickListener() {
            @Override
            public void onLongClick() {
                // The check runs 300 ms after the long click, so the mode and panel state at that
                // moment decide whether the text style panel opens; it opens only in EDIT and only
                // when not already shown.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mEditToolbarController != null && !mEditToolbarController.isTextStylePanelShowed()
                                && mActionMode == EditorActionMode.EDIT) {
                            mEditToolbarController.setTextStylePanelVisible(true, true);
                        }
                    }
                }, 300);
            }
        });

        ConstraintLayout editLayout = contentView.findViewById(R.id.sv_note_edit);
        // Full width and the annotation panel height, pinned to the start, end and bottom of the
        // parent (0 is the parent id in ConstraintLayout).
        ConstraintLayout.LayoutParams imageLayout = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT ,
                (int) contentView.getResources().getDimension(R.dimen.image_annotation_panel_height));
        imageLayout.startToStart = 0;
        imageLayout.endToEnd = 0;
        imageLayout.bottomToBottom = 0;

        final View annotatePlaceholder = contentView.findViewById(R.id.annotate_placeholder);
        // The panel is inflated off the main thread. mAnnotationController stays null until the
        // callback adds the view, which is why annotateImage and the pop menu check it.
        new AsyncLayoutInflater(contentView.getContext())
                .inflate(R.layout.image_annotate_layout, null, (view, resid, parent) -> {
                    editLayout.addView(view, imageLayout);
                    mAnnotationController = new AnnotationEditController(view, annotatePlaceholder);
                    mAnnotationController.updatePanelMarginBottom(getActivity(), mNavigationBarHeight);
                });
    }

    @Override
    protected void initToolbarController(View contentView) {
        // The toolbar is built from the editor_mode_tool_group view and sized for the navigation
        // bar before any listeners are attached.
        mEditToolbarController = createToolBarController(contentView.findViewById(R.id.editor_mode_tool_group));
        mEditToolbarController.updateNavigationHeight(mNavigationBarHeight);
        mEditToolbarController.setReadOnlyActionListener(new ReadOnlyActionListener() {
            @Override
            public void onConfirmEdit(final Runnable onConfirm) {
                // A confirmed dialog first clears read-only and only then runs the action the
                // toolbar held back.
                confirmEditAnyway((dialog, which) -> {
                    setReadonly(false);
                    onConfirm.run();
                });
            }
        });
        mEditToolbarController.setExternalClickListener(mToolbarClickListener);
        mEditToolbarController.setOnThemeChosenListener(mThemeChosenListener);
        // Both editors lose focus, so the toolbar starts without either one holding the keyboard.
        mTitleEditor.clearFocus();
        mEditorView.clearFocus();
    }

    protected final View.OnClickListener mToolbarClickListener = view -> {
        // Clicks are ignored when there is no working note or it is invalid.
        if (mWorkingNote == null || mWorkingNote.isInvalid()) return;
        switch (view.getId()) {
            case R.id.gallery:
                // When the editor refuses another element, onContentOverLength gets a code for the
                // button (4 gallery, 5 doodle, 0 audio) and the action is skipped.
                if (!mNoteRichEditor.canAddNewElement(63)) {
                    onContentOverLength(4);
                    break;
                }
                showAttachmentChooserDialog();
                break;
            case R.id.edit_image:
                if (!mNoteRichEditor.canAddNewElement(63)) {
                    onContentOverLength(5);
                    break;
                }
                createNewDoodle();
                break;
            case R.id.audio:
                // A second tap while recording toggles the audio panel and returns to VIEW; the
                // return skips the length check and the scrolling below.
                if (mIsRecording) {
                    mIsRecording = false;
                    mEditToolbarController.toggleAudioRecordPanel();
                    updateActionMode(EditorActionMode.VIEW, true);
                    return;
                }

                if (!mNoteRichEditor.canAddNewElement(63)) {
                    onContentOverLength(0);
                    break;
                }

                mActionFromToolbarRichText = false;

                Rect cursor = new Rect();
                // With no visible cursor, the cursor moves to the end and the editor takes focus,
                // so getFocusedRect yields a real cursor position.
                if (!mEditorView.isCursorVisible()) {
                    mEditorView.setSelection(mEditorView.length());
                    mEditorView.requestFocus();
                }
                mEditorView.getFocusedRect(cursor);
                View placeHolder = getView().findViewById(R.id.edit_content);
                // The cursor rect is moved down by the bottom padding of edit_content plus 20 dp,
                // so the scroll view brings the cursor above that padding. For example, 300 px of
                // padding plus 60 px (20 dp at density 3) shifts the rect down by 360 px.
                int paddingBottom =  placeHolder.getPaddingBottom() + UIUtils.dip2px(NoteApp.getInstance(), 20);

                cursor.top += paddingBottom;
                cursor.bottom += paddingBottom;
                mEditorScrollView.requestChildRectangleOnScreen(mEditAreaLayout, cursor, false);
                // onClickAudioBtn runs after the scroll request, with the cursor already placed.
                onClickAudioBtn();
                break;
        }
    };

    private final IEditorPopMenu.PopMenuListener mPopMenuListener = new IEditorPopMenu.PopMenuListener() {
        @Override
        public void onImageMenuClick(View v, BaseImageSpan imageSpan) {
            switch (v.getId()) {
                case R.id.view_image:
                    viewImage(imageSpan);
                    break;
                case R.id.delete_image:
                    // This item does not delete anything here. It calls annotateImage only when
                    // the annotation panel is showing, and since the panel is showing,
                    // annotateImage takes its hide branch.
                    if (mAnnotationController != null && mAnnotationController.isShowing()) {
                        annotateImage(imageSpan);
                    }
                    break;
                case R.id.edit_image:
                    editImage(imageSpan);
                    break;
                case R.id.scale_image:
                    toggleImageShowBig(imageSpan);
                    break;
                case R.id.annotate_image:
                    annotateImage(imageSpan);
                    break;
            }
        }

        @Override
        public void onLinkCardMenuClick(View v, LinkCardSpan linkCardSpan) {
            // view_link is the only link card item handled; other ids do nothing.
            switch (v.getId()) {
                case R.id.view_link:
                    viewLinkByBrowser(linkCardSpan);
                    break;
            }
        }
    };

    protected void initKeyboardHelper() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The full-screen gesture flag is read once here and used by the padding processor for
        // every inset update that follows.
        mIsInFullScreenMode = UIUtils.isInFullWindowGestureMode(activity);
        mEditToolbarController.updateNavigationHeight(mNavigationBarHeight);
        mEditToolbarController.updateLayout();
        mEditKeyboardHelper = new KeyboardHelper(mContentView,
                activity.getWindow().getDecorView(),
                new KeyboardPaddingProcessor() {
                    // Reused for each visible-frame query so no Rect is allocated per inset
                    // update.
                    private Rect windowVisiableFrame = new Rect();

                    @Override
                    public void onKeyboardHeightChanged(View contentView, WindowInsets insets, int newHeight, int preHeight) {
                        super.onKeyboardHeightChanged(contentView, insets, newHeight, preHeight);
                    }

                    @Override
                    public void onKeyboardHeightChangedEnd(View contentView, WindowInsets insets, int newHeight) {
                        super.onKeyboardHeightChangedEnd(contentView, insets, newHeight);
                        // When the keyboard animation ends hidden, padding is reset to 0 through
                        // the base method. This bypasses the navigation-bar adjustment in the
                        // override below.
                        if (!mIsKeyboardVisible) {
                            super.updateViewPaddingBottom(contentView, insets, 0);
                        }
                    }

                    @Override
                    protected void updateViewPaddingBottom(View childView, WindowInsets insets, int bottomHeight) {
                        // Returns before any padding or visibility change once the fragment is
                        // detached.
                        if (!isAdded()) {
                            return;
                        }
                        Activity activity = getActivity();
                        if (activity != null && activity.isInMultiWindowMode()) {
                            // Multi-window on R and above: the navigation bar is subtracted only
                            // in full-screen gesture mode, and visibility comes from the
                            // KeyboardHelper query rather than the height.
                            if (UIUtils.isAboveAndroidR()) {
                                if (mIsInFullScreenMode) {
                                    bottomHeight -= mNavigationBarHeight;
                                }
                                boolean visible = KeyboardHelper.isKeyboardVisibleInMultiWindowMode(activity);
                                if (mIsKeyboardVisible != visible) {
                                    onKeyboardVisibleChanged(visible);
                                }
                            } else if (!UIUtils.isSmallWindowMode(activity)){
                                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowVisiableFrame);
                                if (UIUtils.isInMultiScreenBottom(activity, windowVisiableFrame) && !mIsInFullScreenMode) {
                                    bottomHeight -= mNavigationBarHeight;
                                }
                            }
                        } else {
                            // Full window on R and above: the navigation bar is always subtracted,
                            // and visibility again comes from the query.
                            if (UIUtils.isAboveAndroidR()) {
                                bottomHeight -= mNavigationBarHeight;
                                boolean visible = KeyboardHelper.isKeyboardVisibleInMultiWindowMode(activity);
                                if (mIsKeyboardVisible != visible) {
                                    onKeyboardVisibleChanged(visible);
                                }
                            } else {
                                // Full window below R: the navigation bar is subtracted unless in
                                // gesture mode, and visibility follows the sign of the result. For
                                // example, an inset of 130 minus a 130 px bar gives 0, so the
                                // keyboard counts as hidden; 900 gives 770, so it counts as
                                // visible.
                                if (!mIsInFullScreenMode) {
                                    bottomHeight -= mNavigationBarHeight;
                                }

                                if (bottomHeight <= 0) {
                                    if (mIsKeyboardVisible) {
                                        onKeyboardVisibleChanged(false);
                                    }
                                } else {
                                    if (!mIsKeyboardVisible) {
                                        onKeyboardVisibleChanged(true);
                                    }
                                }
                            }

                        }
                        super.updateViewPaddingBottom(childView, insets, bottomHeight);
                    }
                });
        mEditKeyboardHelper.setForceMode(false);
    }

    public void setController(IFragmentController controller) {
        // Stores the controller in the shared mFragmentController field.
        mFragmentController = controller;
    }

    @Override
    protected void checkEditEnable() {
        // In browse mode, message 8 is posted once after 400 ms (hasMessages prevents a
        // duplicate), FLAG_ALT_FOCUSABLE_IM is added and editing is disabled. Outside browse mode
        // each of these is reversed.
        if (UIUtils.isBrowseMode(getActivity())) {
            if (!mHandler.hasMessages(8)) {
                mHandler.sendEmptyMessageDelayed(8, 400);
            }
            if (getActivity() != null) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            setEnableEdit(false);
        } else {
            mHandler.removeMessages(8);
            if (getActivity() != null) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            setEnableEdit(true);
        }
    }

    @Override
    public void updateActionMode(EditorActionMode mode, boolean withUpdateSetting) {
        // A null mode or the current mode never reaches super, and only a repeated EDIT has an
        // effect. If the toolbar wants the soft input hidden, the panel is collapsed (theme from
        // the toolbar) or the IME is hidden and the theme panel collapsed. Otherwise, with the
        // keyboard up, the IME is shown again and the toolbar shown when mIsShowThemeFromTool is
        // set or annotationHide() returns true; annotationHide() runs only when the flag is false.
        if (mode == null || mode == mActionMode) {
            if (mode == EditorActionMode.EDIT) {
                if (mEditToolbarController.shouldHideSoftInput()) {
                    if (mIsShowThemeFromTool) {
                        mEditToolbarController.collapsePanel(null, true);
                    } else {
                        mEditorController.hideInputMethod();
                        mEditToolbarController.checkAndCollapseThemePanel();
                    }
                } else {
                     if (mIsKeyboardVisible) {
                         mEditorController.showInputMethod();
                         if (mIsShowThemeFromTool || annotationHide()) {
                             mEditToolbarController.show(true, false);
                         }
                     }
                }
            }
            return;
        }

        super.updateActionMode(mode, withUpdateSetting);
    }

    @Override
    protected boolean handleIntent(Intent intent) {
        boolean res = super.handleIntent(intent);
        // The delayed-show-input flag goes to the toolbar and is then cleared, so it applies only
        // to this intent.
        mEditToolbarController.setNeedDelayShowInput(mNeedDelayShowInput);
        mNeedDelayShowInput = false;
        return res;
    }

    @Override
    protected void editToView(boolean doAnimation) {
        // The toolbar switches to view mode and dialogs are dismissed before the base transition
        // runs.
        mEditToolbarController.onViewMode(doAnimation);
        dismissDialog();
        super.editToView(doAnimation);
        if (mActionFromToolbarRichText) {
            mActionFromToolbarRichText = false;
        }
    }

    @Override
    protected void homeToView() {
        super.homeToView();
        mEditToolbarController.onViewMode(true);
    }

    @Override
    protected void titleToView() {
        super.titleToView();
        mEditToolbarController.onViewMode(true);
        Utils.hideSoftInput(mTitleEditor);
    }

    @Override
    protected void recordToView() {
        // Besides the base transition, the recording task is stopped and the toolbar's rich text
        // status is reset.
        super.recordToView();
        mEditToolbarController.onViewMode(true);
        if (mIsRecording) {
            mIsRecording = false;
        }

        stopRecordTask();
        mEditToolbarController.resetRichTextStatus();
   }

    @Override
    protected void viewToEdit() {
        // super is not called here; onEditMode finishes the switch. From the toolbar rich text
        // path, the editor refocuses at the cached selection start and the cache is cleared;
        // otherwise the toolbar panel collapses.
        if (!mActionFromToolbarRichText) {
            mEditToolbarController.collapsePanel(null, false);
        } else {
            mEditorView.requestFocus();
            mEditorView.setSelection(mEditorView.getCacheSelectionStart());
            mEditorView.cacheSelection(false);
        }
        // annotationHide runs on both paths, and the toolbar collapses in edit content mode only
        // when the switch did not come from the rich text path.
        annotationHide();
        mEditToolbarController.onEditContentMode(!mActionFromToolbarRichText, false);
        onEditMode();
    }

    @Override
    protected void homeToEdit() {
        super.homeToEdit();
        mEditToolbarController.resetRichTextStatus();
        mEditToolbarController.onEditContentMode(true, false);
        // The current selection range is passed back into onSelectionChanged after the switch, so
        // the editor's selection handling runs for the new mode.
        mEditorView.onSelectionChanged(mEditorView.getSelectionStart(), mEditorView.getSelectionEnd());
    }

    @Override
    protected void titleToEdit() {
        super.titleToEdit();
        mEditToolbarController.resetRichTextStatus();

        // Any open toolbar panel is collapsed before the toolbar enters edit content mode.
        mEditToolbarController.collapsePanel(null, false);
        mEditToolbarController.onEditContentMode(true, false);

    }

    @Override
    protected void editToTitle(boolean doAnimation) {
        super.editToTitle(doAnimation);
        // The toolbar shows its title editing layout after the base transition.
        mEditToolbarController.onEditTitleMode();
    }

    @Override
    protected void viewToTitle() {
        super.viewToTitle();
        mEditToolbarController.onEditTitleMode();
    }

    @Override
    protected void viewToRecord() {
        // Returns before the base transition when detached. mIsRecording is set only after
        // startRecordTask, so the save scheduled inside it is not blocked by the recording check
        // in asyncSaveNote.
        if (!isAdded()) {
            return;
        }
        super.viewToRecord();

        // Hide input method
        mEditorController.hideInputMethod();
        if (mEditToolbarController != null) {
            mEditToolbarController.onEditContentMode(false, false);
            mEditToolbarController.toggleAudioRecordPanel();
        }

        startRecordTask();
        mIsRecording = true;
    }

    @Override
    protected void editToRecord() {
        if (!isAdded()) {
            return;
        }
        super.editToRecord();
        // Same order as viewToRecord, but the toolbar is not switched out of edit content mode.
        mEditorController.hideInputMethod();
        mEditToolbarController.toggleAudioRecordPanel();
        startRecordTask();
        mIsRecording = true;
    }

    @Override
    protected void homeToRecord() {
        if (!isAdded()) {
            return;
        }
        super.homeToRecord();
        mEditorController.hideInputMethod();
        // The toolbar is shown first, because this transition starts from home rather than an open
        // toolbar.
        mEditToolbarController.show(false, false);
        mEditToolbarController.toggleAudioRecordPanel();
        startRecordTask();
        mIsRecording = true;
    }

    @Override
    protected void onViewMode() {
        Log.i(TAG, "onViewMode");
        super.onViewMode();
        // State 0 is reported after the base handler; onEditMode and onTitleMode instead report 1
        // before their base handlers.
        notifyEditUiState(0);
    }


    @Override
    protected void onEditMode() {
        Log.i(TAG, "onEditMode");
        // The toolbar rich text flag is cleared before the base handler runs.
        notifyEditUiState(1);
        if (mActionFromToolbarRichText) {
            mActionFromToolbarRichText = false;
        }
        super.onEditMode();
    }


    @Override
    protected void onTitleMode() {
        Log.i(TAG, "onTitleMode");
        // Same as onEditMode: state 1 first, the rich text flag cleared, then the base handler.
        notifyEditUiState(1);
        if (mActionFromToolbarRichText) {
            mActionFromToolbarRichText = false;
        }
        super.onTitleMode();
    }



    @Override
    protected void showAttachmentChooserDialog() {
        // Caches the selection so a later viewToEdit through the rich text path can restore it
        // with getCacheSelectionStart.
        mEditorView.cacheSelection(true);
        super.showAttachmentChooserDialog();
    }

    @Override
    protected void createNewDoodle() {
        // The selection is cached, the mode drops to VIEW and the IME is hidden before the doodle
        // screen opens.
        mEditorView.cacheSelection(true);
        updateActionMode(EditorActionMode.VIEW, true);
        mEditorController.hideInputMethod();
        super.createNewDoodle();
    }

    @Override
    public boolean isOnSaveInstanceCalled() {
        // Returns the base field, which this fragment does not write.
        return mIsOnSaveInstanceCalled;
    }

    @Override
    public void onEditorClick(boolean bypassCachingSelection) {
        // Ignored when detached or while editing is disabled. On R and above, the selection end is
        // scrolled into view 400 ms later.
        if (!isAdded() || !mEnableEdit) {
            return;
        }
        mNestedHeaderLayout.setAutoTriggerClose(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mEditorView.postDelayed(() -> mEditorView.bringPointIntoView(mEditorView.getSelectionEnd()), 400);
        }
        // The delay is used only when onPause set mIsNeedDelay and the fragment is in lite mode.
        // The runnable enters EDIT after 250 ms and then clears the flag.
        if (mIsNeedDelay && mHandler != null && isLite) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateActionMode(EditorActionMode.EDIT, true);
                    mIsNeedDelay = false;
                }
            }, 250);
        } else {
            updateActionMode(EditorActionMode.EDIT, true);
        }

        // In multi-window mode the IME is forced up, since a plain EDIT switch may not show it
        // there.
        if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
            mEditorController.forceShowInputMethod();
        }
    }

    @Override
    public boolean onEditorLongClick() {
        // Returns false when detached or not editable, and also returns false after handling.
        if (!isAdded() || !mEnableEdit) {
            return false;
        }
        mNestedHeaderLayout.setAutoTriggerClose(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mEditorView.postDelayed(() -> mEditorView.bringPointIntoView(mEditorView.getSelectionEnd()), 400);
        }

        // The text style panel opens only if the mode was already EDIT before the updateActionMode
        // call below.
        if (mEditToolbarController != null && !mEditToolbarController.isTextStylePanelShowed() && mActionMode == EditorActionMode.EDIT) {
            mEditToolbarController.setTextStylePanelVisible(true, true);
        }

        updateActionMode(EditorActionMode.EDIT, true);

        if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
            mEditorController.forceShowInputMethod();
        }
        return false;
    }

    @Override
    public void onNetworkStateChanged(boolean available) {
        super.onNetworkStateChanged(available);
        // The recording task follows the network state: its engine starts when the network is
        // available and stops when it is not. The toast appears whenever the network is lost while
        // attached, even with no task.
        if (mRecordAiTask != null) {
            mRecordAiTask.setNetWorkValid(available);
            if (available) {
                mRecordAiTask.startEngine();
            } else {
                mRecordAiTask.stopEngine();
            }
        }

        if (!available && isAdded()) {
            Toast.makeText(NoteApp.getInstance(), R.string.audio_toast_network_is_not_available,
                        Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onKeyboardVisibleChanged(boolean newKeyboardState) {
        // While the annotation panel is showing, a keyboard that appears leaves everything
        // unchanged; a keyboard that hides cancels the panel and continues.
        super.onKeyboardVisibleChanged(newKeyboardState);
        if (mAnnotationController != null && mAnnotationController.isShowing()) {
            if (newKeyboardState) {
                return;
            }
            mAnnotationController.cancel();
        }

        // When the editor has focus and shows the soft input on focus, a hidden keyboard in EDIT
        // gives VIEW and a shown keyboard in VIEW gives EDIT. With mIsShowThemeFromTool set, a
        // shown keyboard in EDIT repeats EDIT, which runs the same-mode branch of
        // updateActionMode.
        if (mEditorView.getShowSoftInputOnFocus() && mEditorView.hasFocus()) {
            if (!newKeyboardState && mActionMode == EditorActionMode.EDIT) {
                updateActionMode(EditorActionMode.VIEW, true);
            } else if (newKeyboardState && mActionMode == EditorActionMode.VIEW) {
                updateActionMode(EditorActionMode.EDIT, true);
            } else if (mIsShowThemeFromTool) {
                if (newKeyboardState && mActionMode == EditorActionMode.EDIT) {
                    updateActionMode(EditorActionMode.EDIT, true);
                }
            }
        } else if (!mActionFromToolbarRichText && !newKeyboardState && mActionMode == EditorActionMode.EDIT) {
            updateActionMode(EditorActionMode.VIEW, true);
        } else if (mIsShowThemeFromTool) {
            if (!newKeyboardState && mActionMode == EditorActionMode.EDIT) {
                updateActionMode(EditorActionMode.VIEW, true);
            }
        }

        // A keyboard that opens in VIEW while the editor lacks focus is hidden again.
        if (newKeyboardState && !mEditorView.hasFocus() && mActionMode == EditorActionMode.VIEW) {
            Utils.hideSoftInput(mEditorView);
        }

        if (newKeyboardState) {
            // The start index is clamped to the text length, so a selection start of 50 in 50
            // characters scrolls to index 50. A null text counts as length 0.
            mEditorView.postDelayed(() ->
            {
                int totalLength = mEditorView.getText() != null ? mEditorView.getText().length() : 0;
                mEditorView.bringPointIntoView(Math.min(totalLength, mEditorView.getSelectionStart()));
            }, 400);
        }
    }

    @Override
    @Deprecated
    protected void forceHideSoftInput() {
        // The toolbar is hidden before the base forces the soft input down.
        mEditToolbarController.hide();
        super.forceHideSoftInput();
    }

    @Override
    protected void onAnimThemeBgViewChanged(View v) {
        super.onAnimThemeBgViewChanged(v);
    }

    @Override
    public void onLoadDataFailed() {
        super.onLoadDataFailed();
        if (getView() != null) {
            // Back is posted to the view's queue, and isAdded is checked again when it runs.
            getView().post(() -> {
                if (isAdded()) {
                    Log.i(TAG, "Fail to load note, Back!");
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @Override
    public void asyncSaveNote() {
        // While recording with the PC activity running, save requests here do nothing.
        if (DualScreenManager.getInstance().isPcActivityLiving() && mIsRecording) {
            return;
        }
        super.asyncSaveNote();
    }

    @Override
    public void asyncSaveNoteInstantlyIfNeeded() {
        // Applies the same recording check to instant saves.
        if (DualScreenManager.getInstance().isPcActivityLiving() && mIsRecording) {
            return;
        }
        super.asyncSaveNoteInstantlyIfNeeded();
    }

    @Override
    protected void deleteCurrentNote() {
        super.deleteCurrentNote();
        // After the base deletion, the action bar navigates up.
        mActionBarController.onNavigationUp();
    }

    @Override
    protected void addAttachment(int id) {
        // The mode drops to VIEW and the IME is hidden before the base adds the attachment.
        updateActionMode(EditorActionMode.VIEW, true);
        mEditorController.hideInputMethod();
        super.addAttachment(id);
    }

    @Override
    public void annotateImage(BaseImageSpan imageSpan) {
        // Acts as a toggle: it opens the panel when hidden and hides it when showing. It returns
        // early when detached, in phone landscape, or before the async inflation has set the
        // controller.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        if (!RomUtils.isPadMode() && getActivity().getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE ) {
            return;
        }

        if (mAnnotationController == null) {
            return;
        }
        if (!mAnnotationController.isShowing()) {
            // Scrolling is blocked and the toolbar hidden while the panel opens.
            mEditorScrollView.setForbidScroll(true);
            mEditToolbarController.hide();
            mAnnotationController.setEditListener(new AnnotationEditController.EditListener() {
                @Override
                public void onOverLength() {
                    PhoneNativeNoteEditFragment.this.onImageAnnotationOverLength();
                }

                @Override
                public void onCompete(String annotation) {
                    // On completion, the annotation is stored on the span, spans are redrawn, rich
                    // text data is rebuilt and the note saved. Calling annotateImage again then
                    // takes the hide branch, since the panel is still showing, and the text
                    // watcher is restored.
                    imageSpan.setAnnotation(annotation);
                    mEditorView.refreshAllImageSpans();
                    mEditorView.createNewRichTextData();
                    saveNote(true);
                    annotateImage(imageSpan);
                    mEditorScrollView.setForbidScroll(false);
                }
            });
            // The text watcher stays off while the panel is open; the hide branch restores it.
            mEditorView.clearTextWatcher();

            // bring cursor to the end of the image
            if (mEditorView.getText() != null) {
                // The cursor goes to the span end so that the scrolling below targets the
                // annotated image.
                mEditorView.setSelection(mEditorView.getText().getSpanEnd(imageSpan));
            }
            mEditorView.requestFocus();

            int position = mEditorView.getSelectionEnd();
            if (mIsKeyboardVisible) {
                // With the keyboard up, after 400 ms scrolling is allowed again and the point
                // after the image is brought into view, clamped to the text length.
                mEditorView.postDelayed(() -> {
                    mEditorScrollView.setForbidScroll(false);
                    int totalLength = mEditorView.getText() != null ? mEditorView.getText().length() : 0;
                    mEditorView.bringPointIntoView(Math.min(position + 1, totalLength));
                }, 400);
            } else {
                mEditorView.postDelayed(() -> {
                    mEditorScrollView.setForbidScroll(false);

                    // Without the keyboard, the image bounds are moved down 60 dp and collapsed to
                    // their bottom edge. For example, bounds 100..500 with 60 dp = 180 px become
                    // 280..680, then a zero-height rect at 680 is scrolled into view.
                    Rect rect = new Rect(imageSpan.getBounds());
                    rect.offset(0, UIUtils.dip2px(NoteApp.getInstance(),  60));
                    rect.top = rect.bottom;

                    mEditorScrollView.requestChildRectangleOnScreen(mEditAreaLayout, rect, true);
                }, 400);
            }

            // The controller gets the current annotation before the hint below is written to the
            // span, so an empty annotation reaches the panel as empty.
            mAnnotationController.setAnnotation(imageSpan.getAnnotation());
            mAnnotationController.updatePanelMarginBottom(getActivity(), mNavigationBarHeight);
            mAnnotationController.show();

            if (TextUtils.isEmpty(imageSpan.getAnnotation())) {
                imageSpan.setAnnotation(getContext().getString(R.string.image_annotation_edit_hint));
            }
        } else {
            // Hiding restores the text watcher that the show branch removed.
            mAnnotationController.hide();
            mEditorView.restoreTextWatcher();
        }
    }

    @Override
    protected void requestXiaoAiPermission() {
        Activity activity = getActivity();
        // Does nothing for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The accept dialog is skipped when the stored preference already allows it or on
        // international builds; updateRecordMode runs directly in those cases.
        if (PreferenceUtils.getAllowXiaoai(activity) || RomUtils.isInternationalBuild()) {
            updateRecordMode();
            return;
        }

        // Rejecting leaves the record mode unchanged.
        manageDialog(PermissionUtils.showXiaoaiAcceptDialog(
                activity,
                new PermissionUtils.AcceptListener() {
                    @Override
                    public void accept() {
                        updateRecordMode();
                    }

                    @Override
                    public void reject() {

                    }
                }));
    }

    // =============== AI Record =========================

    protected void startRecordTask() {
        // With the PC activity running, a pending message 1 is removed before recording starts.
        if (DualScreenManager.getInstance().isPcActivityLiving() && mHandler.hasMessages(1)) {
            mHandler.removeMessages(1);
        }
        mEditorView.stopMediaPlayerIfNeed();
        if (mRecordAiTask == null) {
            // The task writes mp3 and reports back to this fragment as its listener.
            mRecordAiTask = new SpeechRecognitionTaskImp(NoteApp.getInstance(), "mp3", this);
        }

        mEditToolbarController.startAudioInput();
        if (mAudioRecordTimer == null) {
            // The timer ticks every 1000 ms over MAX_RECORD_TIME and is created only when none
            // exists; stopRecordTask sets it to null afterwards.
            mAudioRecordTimer = new CountDownTimer(MAX_RECORD_TIME, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    onAudioTimerTick(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    onAudioTimerFinish();
                }
            };
        }

        mAudioRecordTimer.start();
        // The network state is refreshed before it is read, so the value passed to the task and
        // used for the toast is current.
        mNetworkCallback.initNetWorkState();
        boolean isNetworkAvailable = mNetworkCallback.isNetWorkAvailable();
        Log.d(TAG, "isNetworkAvailable " + isNetworkAvailable);
        // The network listener and the offline toast apply only when speech recognition is not
        // skipped, which matches the unregister condition in stopRecordTask.
        if (!mRecordAiTask.isSkipSpeechRecognition()) {
            registerNetWorkListener();
            if (!isNetworkAvailable) {
                Toast.makeText(NoteApp.getInstance(), NoteApp.getInstance().getResources().getString(R.string.audio_toast_network_is_not_available),
                        Toast.LENGTH_LONG).show();
            }
        }

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // If start fails, the timer and the screen flag are released again; the network listener
        // stays until stopRecordTask unregisters it. The note is still saved below.
        try {
            mRecordAiTask.setNetWorkValid(isNetworkAvailable);
            mRecordAiTask.start();
            mIsWarned = false;
        } catch (MibrainException e) {
            Log.e(TAG, "Fail to start record task!");
            mAudioRecordTimer.cancel();
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The save is scheduled whether the start succeeded or not.
        asyncSaveNote();
    }

    protected void stopRecordTask() {
        // Everything except resetting the toolbar's audio input happens only if a task was ever
        // created.
        if (mRecordAiTask != null) {
            mRecordAiTask.shutdownNow();
            // Unregisters only under the same condition used for registration in startRecordTask.
            if (!mRecordAiTask.isSkipSpeechRecognition()) {
                unRegisterNetWorkListener();
            }

            Activity activity = getActivity();
            if (activity != null)
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mIsWarned = false;
            if (mAudioRecordTimer != null) {
                // Setting the timer to null makes the next startRecordTask build a new one.
                mAudioRecordTimer.cancel();
                mAudioRecordTimer = null;
            }
        }
        // Reset Audio Panel
        mEditToolbarController.stopAudioInput();
    }

    protected void onAudioTimerTick(long millisUntilFinished) {
        // Integer division runs before Math.floor, so 9400 ms left shows 9 + 1 = 10 and 10000 ms
        // shows 11.
        if (!mIsWarned && millisUntilFinished <= LAST_WARRING_TIME) {
            mIsWarned = true;
            mEditorMaskView.addView(getAudioCountDownView());
        }
        if (mIsWarned) {
            int lastCount = (int) Math.floor(millisUntilFinished / 1000L) + 1;
            mCountDownView.setText(Utils.obtainLocalInteger(lastCount, R.plurals.record_last_ten_seconds_reminder));
        }
    }

    protected void onAudioTimerFinish() {
        // Removing every mask view also removes the countdown bubble before the mode returns to
        // VIEW.
        mEditorMaskView.removeAllViews();
        updateActionMode(EditorActionMode.VIEW, true);
    }

    protected View getAudioCountDownView() {
        // A new view is built on every call. Its top margin is half the editor's visible height: a
        // visible rect from 0 to 1200 gives 600.
        mCountDownView = new TextView(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        Rect rect = new Rect();
        mEditorView.getLocalVisibleRect(rect);
        lp.topMargin = (rect.bottom - rect.top) / 2;
        mCountDownView.setLayoutParams(lp);
        mCountDownView.setBackground(getActivity().getResources().getDrawable(R.drawable.countdown_view_backgound));
        mCountDownView.setTextColor(getActivity().getResources().getColor(R.color.countdown_view_text_color));
        mCountDownView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.bubble_text_size));
        return mCountDownView;
    }


    @Override
    public void onAsrAppendTextResult(String result, boolean isModifyFinal) {
        // Each recognized piece of text is appended, then the cursor is scrolled back into view.
        mEditorView.onAudioTextAppend(result, isModifyFinal);
        refreshEditorFocus();
    }

    @Override
    public void onAsrSaveAudioFileName(String fileName) {
        // The file name is broadcast and a save scheduled through notifyAudioFileSaved.
        notifyAudioFileSaved(fileName);
    }

    @Override
    public void onAsrMaxAmplitudeUpdate(short max) {
        if (mEditToolbarController != null) {
            mEditToolbarController.updateAudioVolume(max);
        }
    }

    @Override
    public void onReceiveTaskResult(String savePath) {
        // The saved file path is inserted into the editor and the note saved.
        mEditorView.onAudioEndAndFileSaved(savePath);
        saveNote(true);
    }

    protected void notifyAudioFileSaved(String fileName) {
        // send broadcast to return the audio file name
        Intent newIntent = new Intent();
        // The local broadcast carries the file name under mp3_name. It is skipped when no
        // broadcast manager is set, but the save is scheduled either way.
        newIntent.setAction("com.miui.notes.editor.audio");
        newIntent.putExtra("mp3_name", fileName);
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.sendBroadcast(newIntent);
        }
        asyncSaveNote();
    }

    protected void registerNetWorkListener() {
        if (mConnMgr != null) {
            // mRequest comes from an empty NetworkRequest builder; nothing is registered when the
            // connectivity service is null.
            mConnMgr.registerNetworkCallback(mRequest, mNetworkCallback);
        }
    }

    protected void unRegisterNetWorkListener() {
        if (mConnMgr != null) {
            mConnMgr.unregisterNetworkCallback(mNetworkCallback);
        }
    }

    /**
     * The callback affects only a task that exists. Losing the network stops its engine and shows
     * a long toast; regaining it restarts the engine.
     */
    private final NetworkCallbackImpl.NetworkCall mNetworkCall = new NetworkCallbackImpl.NetworkCall() {
        @Override
        public void onAvailable() {
            if (mRecordAiTask != null) {
                mRecordAiTask.setNetWorkValid(true);
                mRecordAiTask.startEngine();
            }
        }

        @Override
        public void onLost() {
            if (mRecordAiTask != null) {
                mRecordAiTask.setNetWorkValid(false);
                mRecordAiTask.stopEngine();
                Toast.makeText(NoteApp.getInstance(), NoteApp.getInstance().getResources().getString(R.string.audio_toast_network_is_not_available),
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Field initializers run in order, so mNetworkCall must be declared above this line or a null
     * listener would be passed.
     */
    NetworkCallbackImpl mNetworkCallback = new NetworkCallbackImpl(mNetworkCall);
    NetworkRequest mRequest = new NetworkRequest.Builder().build();
    /**
     * Fetched from the application instance when the fragment is constructed.
     */
    ConnectivityManager mConnMgr = (ConnectivityManager) NoteApp.getInstance()
            .getSystemService(Context.CONNECTIVITY_SERVICE);

    protected void refreshEditorFocus() {
        // Only runs while the cursor is visible and the view exists. It uses the same 20 dp plus
        // padding offset as the audio button.
        if (mEditorView.isCursorVisible() && getView() != null) {
            Rect cursor = new Rect();
            mEditorView.getFocusedRect(cursor);
            View placeHolder = getView().findViewById(R.id.edit_content);
            int paddingBottom =  placeHolder.getPaddingBottom() + UIUtils.dip2px(NoteApp.getInstance(), 20);

            cursor.top += paddingBottom;
            cursor.bottom += paddingBottom;
            mEditorScrollView.requestChildRectangleOnScreen(mEditAreaLayout, cursor, false);
        }
    }

    @Override
    protected void responseEditUiState() {
        // Reports 1 in an edit action and 0 otherwise.
        if (isInEditAction()) {
            notifyEditUiState(1);
        } else {
            notifyEditUiState(0);
        }
    }

    @Override
    protected void showDualScreenEditTipDialog() {
        if (!isAdded()) {
            return;
        }
        // Only one instance is shown at a time; the dialog cannot be cancelled, so the user must
        // pick a button.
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
                // Only the close button reports state 3; the continue button does nothing.
                notifyEditUiState(3);
            }
        });

        mDualScreenEditTipDialog = builder.create();
        mDualScreenEditTipDialog.show();
    }

    @Override
    protected void updateNoteFromDualScreen() {
        long noteId = mWorkingNote.getNoteId();
        // A pending message 1 is dropped before reloading. The note id travels as EXTRA_UID with
        // event 4, a ViewNoteLoadTask reloads the note, and the mode drops to VIEW without a
        // setting update.
        if (mHandler.hasMessages(1)) {
            mHandler.removeMessages(1);
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(Intent.EXTRA_UID, noteId);
        EventController.getInstance().sendEvent(4, noteId);
        mLoadTask = new BaseNormalNoteEditFragment.ViewNoteLoadTask(intent, mWorkingNote.getNoteId());
        mLoadTask.commit();
        updateActionMode(EditorActionMode.VIEW, false);
    }

    @Override
    protected int getAutoSaveCommonDuration() {
        // A fixed value of 5000 returned to the base class as this fragment's common auto-save
        // duration.
        return 5000;
    }

    @Override
    public boolean isSupportRecordTaskWorker() {
        // Always true for this fragment.
        return true;
    }
}
