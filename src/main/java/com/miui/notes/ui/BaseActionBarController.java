/*
 * Runs the note editor's top bar. It binds the undo, redo, done, share, view-theme and more icons
 * from a header view, sends their clicks to an EditCallback as ACTION_* codes, and passes note
 * details on to an INoteInfoHeader. initializeView must run first, because every update method and
 * updateActionMode uses the views and header it stores. updateActionMode chooses which icons show
 * from the editor action mode and whether the editor is empty, and applies the change either as a
 * Folme animation or at once. It records the last outcome in mDoneViewVisible and
 * mMoreViewVisible, and later calls read those flags to choose their branch. Subclasses supply the
 * layout, the menu and the theme styling.
 */
package com.miui.notes.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miui.common.stat.NotesTextStat;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.notes.R;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.notes.ui.view.INoteInfoHeader;
import com.miui.richeditor.EditorActionMode;
import com.miui.richeditor.theme.Theme;

import java.lang.ref.WeakReference;

import miuix.animation.Folme;
import miuix.animation.IVisibleStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.util.Log;

public abstract class BaseActionBarController implements View.OnClickListener {

    public final static int ATTACHMENT_TYPE_GALLERY = 1;
    public final static int ATTACHMENT_TYPE_CAMERA = 2;
    /**
     * Action codes passed as the first argument of EditCallback.onPerformAction. The values are
     * not one sequence, so a new code must be checked against every listed value to avoid a clash.
     */
    @Deprecated
    public static final int ACTION_LAUNCH_SOURCE = 10;
    public static final int ACTION_HIDE = 13;
    public static final int ACTION_UNHIDE = 14;
    public static final int ACTION_EDIT_THEME = 19;
    public static final int ACTION_VIEW_THEME = 22;
    public static final int ACTION_DONE = 20;
    public static final int ACTION_MORE = 23;
    public static final int ACTION_DELETE = 24;
    public static final int ACTION_HOME = 25;
    public static final int ACTION_UNDO = 17;
    public static final int ACTION_REDO = 18;
    public static final int ACTION_CLICK_BLANK = 29;
    public static final int ACTION_OPEN_NAVI = 30;
    public static final int ACTION_CLOSE_NAVI = 31;
    public static final int ACTION_SEND = 5;
    public static final int ACTION_SEND_TO_LAUNCHER = 6;
    public static final int ACTION_SHOW_SET_ALARM = 7;
    public static final int ACTION_SET_ALARM = 8;
    @Deprecated
    public static final int ACTION_SET_COLOR = 9;
    public static final int ACTION_MOVE_TO = 16;
    public static final int ACTION_SHARE = 21;
    public static final int ACTION_SEND_AS_IMAGE = 15;
    public static final int ACTION_SEND_AS_MARKDOWN = 57;

    /**
     * Codes 50 to 56 form a separate block for node and map operations; onClick in this class
     * sends none of them.
     */
    public static final int ACTION_ADD_CHILD_NODE = 50;
    public static final int ACTION_ADD_BROTHER_NODE = 51;
    public static final int ACTION_DELETE_NODE = 52;
    public static final int ACTION_MAP_MODE = 53;
    public static final int ACTION_OVERVIEW_MODE = 54;
    public static final int ACTION_LEVEL_INCREASE = 55;
    public static final int ACTION_LEVEL_REDUCE = 56;

    /**
     * Evaluated once when the class loads; every super-lite check below reads this cached value.
     */
    public static final boolean IS_SUPER_LITE = LiteUtils.isSuperLite();

    /**
     * The host the controller reports to. onPerformAction gets an ACTION_* code plus optional
     * extras, such as the clicked view for ACTION_MORE; isOnSaveInstanceCalled gates the back
     * navigation in onNavigationUp.
     */
    public interface EditCallback {
        boolean isInvalid();
        boolean isOnSaveInstanceCalled();
        boolean isNoteHidden();
        void onNavigationUp();
        void onPerformAction(int action, Object... args);
    }

    protected Activity mActivity;

    protected ViewGroup mHeaderPanel;

    protected View mEditGroup;

    protected ImageView mUndoView;
    protected ImageView mRedoView;
    protected ImageView mDoneView;
    protected ImageView mShareView;
    protected ImageView mViewThemeView;
    protected ImageView mMoreView;
    protected INoteInfoHeader mNoteInfoHeader;

    protected EditCallback mEditCallback;
    /**
     * Horizontal shift applied to mEditGroup when the done icon is not shown. initializeView sets
     * it to the icon size plus the icon margin, negated for right-to-left layouts.
     */
    protected int mEditGroupXoffset = 0;
    /**
     * Set by setEditableQuick so the next updateActionMode runs without animation; cleared at the
     * end of each updateActionMode call that passes the early return.
     */
    boolean setQuick;
    /**
     * The last mode and empty flag given to updateActionMode; a repeat call with the same pair
     * returns without doing anything.
     */
    private EditorActionMode mEditorActionMode;
    private boolean mIsEditorEmpty;
    /**
     * Whether done, and whether the share/more group, were last left visible. updateActionMode
     * reads these to decide if the full re-layout branch is needed.
     */
    private boolean mDoneViewVisible = false;
    private boolean mMoreViewVisible = false;

    /**
     * Applies the requested end visibility when a Folme hide animation completes. It holds the
     * view weakly, so a pending animation does not keep the view reachable; if the view has been
     * collected, completion does nothing.
     */
    private static class WeakViewTransitionListener extends TransitionListener {
        private WeakReference<View> mWkView;
        private int endVisibility;
        public WeakViewTransitionListener(View view, int endVisibility) {
            mWkView = new WeakReference<>(view);
            this.endVisibility = endVisibility;
        }

        @Override
        public void onComplete(Object toTag) {
            super.onComplete(toTag);
            if (mWkView != null) {
                View wkView = mWkView.get();
                if (wkView != null) {
                    wkView.setVisibility(endVisibility);
                }
            }
        }
    }

    public BaseActionBarController(Activity activity, EditCallback editCallback) {
        mActivity = activity;
        mEditCallback = editCallback;
    }

    public abstract void updateStyle(Theme theme, NoteThemeResCache cache);

    public abstract void updateMenu(Menu menu);

    /**
     * Inflates with attachToRoot false, so the caller must add the returned view to its parent
     * itself.
     */
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResource(), container, false);
    }

    protected abstract int getLayoutResource();

    /**
     * Call after inflation. It binds the icons and then stores the info header, and every update
     * method below dereferences that header, so calling them earlier fails on null.
     */
    public void initializeView(View headerView, INoteInfoHeader header) {
        initializeView(headerView);
        initHeaderView(header);
    }

    /**
     * The layout from getLayoutResource must contain edit_group, undo, redo, done, share,
     * view_theme and more, or the lookups and listener calls below throw. For example, a 100px
     * icon with a 12px margin gives an offset of 112, or -112 in a right-to-left layout.
     */
    protected void initializeView(View headerView) {
        mHeaderPanel = (ViewGroup) headerView;
        mEditGroup = headerView.findViewById(R.id.edit_group);
        mEditGroupXoffset = headerView.getResources().getDimensionPixelOffset(R.dimen.ic_100px_size)
                + headerView.getResources().getDimensionPixelOffset(R.dimen.v12_notes_edit_header_ic_margin);
        if (Utils.isRTL()) {
            mEditGroupXoffset = -mEditGroupXoffset;
        }
        mUndoView = (ImageView) headerView.findViewById(R.id.undo);
        mUndoView.setOnClickListener(this);
        // Undo and redo stay disabled until updateUndoState enables them.
        mUndoView.setEnabled(false);

        mRedoView = (ImageView) headerView.findViewById(R.id.redo);
        mRedoView.setOnClickListener(this);
        mRedoView.setEnabled(false);

        mDoneView = (ImageView) headerView.findViewById(R.id.done);
        mDoneView.setOnClickListener(this);

        mShareView = (ImageView) headerView.findViewById(R.id.share);
        mShareView.setOnClickListener(this);

        mViewThemeView = (ImageView) headerView.findViewById(R.id.view_theme);
        mViewThemeView.setOnClickListener(this);

        mMoreView = (ImageView) headerView.findViewById(R.id.more);
        mMoreView.setOnClickListener(this);

        // On super lite the theme icon is hidden for good; operateViewTheme also returns false
        // there, so updateActionMode never touches the icon again.
        if (IS_SUPER_LITE) {
            mViewThemeView.setVisibility(View.GONE);
        }
    }

    protected void initHeaderView(INoteInfoHeader infoHeader) {
        mNoteInfoHeader = infoHeader;
    }

    public void update(WorkingNote workingNote, int noteEditTextSize) {
        mNoteInfoHeader.update(workingNote, noteEditTextSize);
    }

    public void updateTime(WorkingNote workingNote) {
        mNoteInfoHeader.updateDataTime(workingNote);
    }

    public void updateTextCount(int textCount) {
        mNoteInfoHeader.updateTextCount(textCount);
    }

    /**
     * Layout is requested again after the update so any change in the header's content size is
     * measured and redrawn.
     */
    public void updateAlarm(WorkingNote workingNote) {
        mNoteInfoHeader.updateAlarm(workingNote);

        mNoteInfoHeader.getView().requestLayout();
        mNoteInfoHeader.getView().invalidate();
    }

    public View getHeadInfo() {
        return mNoteInfoHeader.getView();
    }

    /**
     * Only the left and right margins come from rect; its top and bottom are ignored.
     */
    public void updateHeadInfoMargin(Rect rect) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mNoteInfoHeader.getView().getLayoutParams();
        lp.leftMargin = rect.left;
        lp.rightMargin = rect.right;
        mNoteInfoHeader.getView().requestLayout();
        mNoteInfoHeader.getView().invalidate();
    }

    /**
     * Same margin update, taking the two values directly. The cast throws if the header's parent
     * does not give it margin layout params.
     */
    public void updateHeadInfoMarginInAnim(int left, int right) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mNoteInfoHeader.getView().getLayoutParams();
        lp.leftMargin = left;
        lp.rightMargin = right;
        mNoteInfoHeader.getView().requestLayout();
        mNoteInfoHeader.getView().invalidate();
    }

    public void updateNoteHiddenState(WorkingNote workingNote) {
        mNoteInfoHeader.updateNoteHiddenState(workingNote);

        mNoteInfoHeader.getView().requestLayout();
        mNoteInfoHeader.getView().invalidate();
    }

    /**
     * Maps each icon id to its action code. Home also runs onNavigationUp after the callback.
     * Share first posts true on the "search_clear_focus" bus channel. Share, view_theme and more
     * each report a click stat after dispatch. Ids not listed here are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.undo:
                mEditCallback.onPerformAction(ACTION_UNDO);
                break;
            case R.id.redo:
                mEditCallback.onPerformAction(ACTION_REDO);
                break;
            case R.id.home:
                mEditCallback.onPerformAction(ACTION_HOME);
                onNavigationUp();
                break;
            case R.id.done:
                mEditCallback.onPerformAction(ACTION_DONE);
                break;
            case R.id.share:
                LiveDataEventBus.with("search_clear_focus").setValue(true);
                mEditCallback.onPerformAction(ACTION_SHARE);
                NotesTextStat.reportTopClickEvent("share");
                break;
            case R.id.view_theme:
                mEditCallback.onPerformAction(ACTION_VIEW_THEME);
                NotesTextStat.reportTopClickEvent("view_theme");
                break;
            case R.id.more:
                // The clicked view is passed as the only extra argument.
                mEditCallback.onPerformAction(ACTION_MORE, v);
                NotesTextStat.reportTopClickEvent("menu");
                break;
        }
    }

    /**
     * Defaults to animated updates.
     */
    public void updateActionMode(EditorActionMode actionMode, boolean isEditorEmpty) {
        updateActionMode(actionMode, isEditorEmpty, true);
    }

    /**
     * Shows undo, redo and done at once and records done as visible. Because setQuick is set, the
     * next updateActionMode applies its result without animation.
     */
    public void setEditableQuick() {
        setQuick = true;
        mUndoView.setVisibility(View.VISIBLE);
        mRedoView.setVisibility(View.VISIBLE);
        mDoneView.setVisibility(View.VISIBLE);
        mDoneViewVisible = true;
    }

    /**
     * Decides icon visibility for the given mode and empty flag. Animation is turned off in pad
     * mode, after setEditableQuick, and on lite or middle builds, whatever the caller passed.
     */
    public void updateActionMode(EditorActionMode actionMode, boolean isEditorEmpty, boolean animation) {
        if (mEditorActionMode == actionMode && mIsEditorEmpty == isEditorEmpty) {
            return;
        }

        mEditorActionMode = actionMode;
        mIsEditorEmpty = isEditorEmpty;

        if (RomUtils.isPadMode() || setQuick || LiteUtils.isLiteOrMiddle() || LiteUtils.isNewLiteOrMiddle()) {
            animation = false;
        }

        int undoIvVisibility;
        int redoIvVisibility;
        int doneIvVisibility = View.VISIBLE;
        int moreIvVisibility;

        // Full re-layout runs for an editable, non-empty state while done is not yet shown, or for
        // a non-editable state while more is not yet shown. For example, a non-editable mode with
        // mMoreViewVisible false yields undo and redo INVISIBLE, done GONE, and share, theme and
        // more VISIBLE. Every other case falls to the else branch, which only adjusts icons for
        // EDIT_RECODE, EDIT and EDIT_TITLE.
        if ((actionMode.isEditTextEnable() && !isEditorEmpty && !mDoneViewVisible)
                || (!actionMode.isEditTextEnable() && !mMoreViewVisible)) {
            undoIvVisibility = View.INVISIBLE;
            redoIvVisibility = View.INVISIBLE;
            doneIvVisibility = actionMode.isEditTextEnable() ? View.VISIBLE : View.GONE;
            moreIvVisibility = actionMode.isEditTextEnable() ? View.GONE : View.VISIBLE;

            // Undo and redo become visible only when the mode is editable and exactly EDIT. On
            // super lite they are hidden with GONE, so they free their space; otherwise they use
            // INVISIBLE, so they keep it.
            if (IS_SUPER_LITE) {
                if (!actionMode.isEditTextEnable() || actionMode != EditorActionMode.EDIT) {
                    undoIvVisibility = View.GONE;
                    redoIvVisibility = View.GONE;
                } else {
                    undoIvVisibility = View.VISIBLE;
                    redoIvVisibility = View.VISIBLE;
                }
            } else if (!actionMode.isEditTextEnable() || actionMode != EditorActionMode.EDIT) {
                undoIvVisibility = View.INVISIBLE;
                redoIvVisibility = View.INVISIBLE;
            } else {
                undoIvVisibility = View.VISIBLE;
                redoIvVisibility = View.VISIBLE;
            }

            if (animation) {
                showToolBarIconWithFolme(mUndoView, undoIvVisibility);
                showToolBarIconWithFolme(mRedoView, redoIvVisibility);
                // Empty editor: done is hidden without animation and the edit group slides by the
                // offset into its space.
                if (isEditorEmpty) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mDoneView.getLayoutParams();
                    mDoneView.setVisibility(IS_SUPER_LITE ? View.GONE : View.INVISIBLE);
                    mEditGroup.animate().translationX(mEditGroupXoffset).start();
                    mDoneViewVisible = false;
                } else {
                    if (IS_SUPER_LITE) {
                        mDoneView.setVisibility(doneIvVisibility);
                    } else {
                        showToolBarIconWithFolme(mDoneView, doneIvVisibility);
                    }
                    // The recorded done state follows doneIvVisibility, and so does the group's
                    // translation: 0 when done is visible, the offset otherwise.
                    mDoneViewVisible = doneIvVisibility == View.VISIBLE;
                    mEditGroup.setTranslationX(mDoneViewVisible ? 0 : mEditGroupXoffset);
                }
                // Share, view-theme and more all take the same visibility.
                showToolBarIconWithFolme(mShareView, moreIvVisibility);
                if (operateViewTheme()) {
                    showToolBarIconWithFolme(mViewThemeView, moreIvVisibility);
                }
                showToolBarIconWithFolme(mMoreView, moreIvVisibility);
                mMoreViewVisible = moreIvVisibility == View.VISIBLE;
            } else {
                // resetViewState stops any running Folme animation and restores scale and alpha to
                // 1 before the visibility is set, so a half-finished hide cannot leave an icon
                // shrunk or faded.
                resetViewState(mUndoView);
                mUndoView.setVisibility(undoIvVisibility);

                resetViewState(mRedoView);
                mRedoView.setVisibility(redoIvVisibility);

                resetViewState(mDoneView);
                mDoneView.setAlpha(1f);
                if (isEditorEmpty) {
                    mDoneView.setVisibility(View.INVISIBLE);
                    mEditGroup.setTranslationX(mEditGroupXoffset);
                    mDoneViewVisible = false;
                } else {
                    mDoneView.setVisibility(doneIvVisibility);
                    mDoneViewVisible = doneIvVisibility == View.VISIBLE;
                    mEditGroup.setTranslationX(mDoneViewVisible ? 0 : mEditGroupXoffset);
                }

                resetViewState(mShareView);
                mShareView.setVisibility(moreIvVisibility);

                if (operateViewTheme()) {
                    resetViewState(mViewThemeView);
                    mViewThemeView.setVisibility(moreIvVisibility);
                }

                resetViewState(mMoreView);
                mMoreView.setVisibility(moreIvVisibility);
                mMoreViewVisible = moreIvVisibility == View.VISIBLE;
            }
        } else {
            // EDIT_RECODE only hides undo and redo; done, share and more keep their current state.
            if (actionMode == EditorActionMode.EDIT_RECODE) {
                Log.i("HeaderController", "updateActionMode 2");
                if (animation) {
                    showToolBarIconWithFolme(mUndoView, View.INVISIBLE);
                    showToolBarIconWithFolme(mRedoView, View.INVISIBLE);
                } else {
                    mUndoView.setVisibility(View.INVISIBLE);
                    mRedoView.setVisibility(View.INVISIBLE);
                }
            } else if (actionMode == EditorActionMode.EDIT) {
                // EDIT shows undo and redo, hides share, theme and more, and shows done unless the
                // editor is empty.
                Log.i("HeaderController", "updateActionMode 3");
                if (animation) {
                    if (mShareView.getVisibility() == View.VISIBLE) {
                        showToolBarIconWithFolme(mShareView, View.GONE);
                    }
                    if (operateViewTheme() && mViewThemeView.getVisibility() == View.VISIBLE) {
                        showToolBarIconWithFolme(mViewThemeView, View.GONE);
                    }
                    if (mMoreView.getVisibility() == View.VISIBLE) {
                        showToolBarIconWithFolme(mMoreView, View.GONE);
                    }
                    showToolBarIconWithFolme(mRedoView, View.VISIBLE);
                    showToolBarIconWithFolme(mUndoView, View.VISIBLE);
                    mMoreViewVisible = false;
                    if (isEditorEmpty) {
                        mDoneView.setVisibility(View.INVISIBLE);
                        mEditGroup.animate().translationX(mEditGroupXoffset).start();
                        mDoneViewVisible = false;
                    } else if (mDoneView.getVisibility() != View.VISIBLE) {
                        showToolBarIconWithFolme(mDoneView, View.VISIBLE);
                        mEditGroup.animate().translationX(0).start();
                        mDoneViewVisible = true;
                    }
                } else {
                    // Folme.clean stops any running animation on each icon before its visibility
                    // is set directly.
                    Folme.clean(mShareView);
                    mShareView.setVisibility(View.GONE);
                    if (operateViewTheme()) {
                        Folme.clean(mViewThemeView);
                        mViewThemeView.setVisibility(View.GONE);
                    }
                    Folme.clean(mMoreView);
                    mMoreView.setVisibility(View.GONE);
                    mMoreViewVisible = false;
                    mDoneView.setVisibility(isEditorEmpty ? View.INVISIBLE : View.VISIBLE);
                    mEditGroup.setTranslationX(isEditorEmpty ? mEditGroupXoffset : 0);
                    mDoneViewVisible = !isEditorEmpty;
                    if (mDoneViewVisible) {
                        resetViewState(mDoneView);
                    }
                    mRedoView.setVisibility(View.VISIBLE);
                    resetViewState(mRedoView);

                    mUndoView.setVisibility(View.VISIBLE);
                    resetViewState(mUndoView);
                }
            } else if (actionMode == EditorActionMode.EDIT_TITLE) {
                // EDIT_TITLE works like EDIT, except that undo and redo are also hidden with GONE.
                Log.i("HeaderController", "updateActionMode 4");
                if (animation) {
                    if (mShareView.getVisibility() == View.VISIBLE) {
                        showToolBarIconWithFolme(mShareView, View.GONE);
                    }
                    if (operateViewTheme() && mViewThemeView.getVisibility() == View.VISIBLE) {
                        showToolBarIconWithFolme(mViewThemeView, View.GONE);
                    }
                    if (mMoreView.getVisibility() == View.VISIBLE) {
                        showToolBarIconWithFolme(mMoreView, View.GONE);
                    }
                    showToolBarIconWithFolme(mRedoView, View.GONE);
                    showToolBarIconWithFolme(mUndoView, View.GONE);
                    mMoreViewVisible = false;
                    if (isEditorEmpty) {
                        mDoneView.setVisibility(View.INVISIBLE);
                        mEditGroup.animate().translationX(mEditGroupXoffset).start();
                        mDoneViewVisible = false;
                    } else if (mDoneView.getVisibility() != View.VISIBLE) {
                        showToolBarIconWithFolme(mDoneView, View.VISIBLE);
                        mEditGroup.animate().translationX(0).start();
                        mDoneViewVisible = true;
                    }
                } else {
                    mShareView.setVisibility(View.GONE);
                    if (operateViewTheme()) {
                        mViewThemeView.setVisibility(View.GONE);
                    }
                    mMoreView.setVisibility(View.GONE);
                    mMoreViewVisible = false;
                    mDoneView.setVisibility(isEditorEmpty ? View.INVISIBLE : View.VISIBLE);

                    mEditGroup.setTranslationX(isEditorEmpty ? mEditGroupXoffset : 0);
                    mDoneViewVisible = !isEditorEmpty;
                    mRedoView.setVisibility(View.GONE);
                    mUndoView.setVisibility(View.GONE);
                }
            }
        }
        // So setQuick affects exactly one call that gets past the early return.
        setQuick = false;
        // On pad devices the hover effects are applied again after the visibility changes.
        if (RomUtils.isPadDevice()) {
            resumeHoverEffect();
        }
    }

    /**
     * Changes only the enabled state; visibility is handled by updateActionMode.
     */
    public void updateUndoState(boolean isUndoEnable, boolean isRedoEnable) {
        mUndoView.setEnabled(isUndoEnable);
        mRedoView.setEnabled(isRedoEnable);
    }

    /**
     * Hides the keyboard, then goes back unless the host reports that instance state was already
     * saved. An IllegalStateException from onBackPressed is dropped, so the call simply has no
     * effect.
     */
    @Deprecated
    public void onNavigationUp() {
        Utils.hideSoftInput(mActivity);
        if (!mEditCallback.isOnSaveInstanceCalled()) {
            try {
                mActivity.onBackPressed();
            } catch (IllegalStateException e) {
                // ignored
            }
        }
    }

    /**
     * Stops Folme on the view and restores scale and alpha to 1; visibility is left untouched.
     */
    public static void resetViewState(View view) {
        Folme.clean(view);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(1f);
    }

    /**
     * VISIBLE shows the view at full scale, then plays a Folme show from hidden. Any other value
     * animates a hide down to scale 0.6, only if the view is currently VISIBLE, and the listener
     * applies the requested INVISIBLE or GONE at the end. If the view is already not VISIBLE, only
     * Folme.clean runs, so an INVISIBLE view stays INVISIBLE even when GONE was asked for.
     */
    public static void showToolBarIconWithFolme(View view, int visibility) {
        if (visibility == View.VISIBLE) {
            Folme.clean(view);
            view.setVisibility(View.VISIBLE);
            view.setScaleX(1f);
            view.setScaleY(1f);
            IVisibleStyle visibleStyle = Folme.useAt(view).visible();
            visibleStyle.setScale(1f, IVisibleStyle.VisibleType.SHOW).setHide().show();
        } else {
            Folme.clean(view);
            if (view.getVisibility() == View.VISIBLE) {
                IVisibleStyle visibleStyle = Folme.useAt(view).visible();
                visibleStyle.setScale(0.6f, IVisibleStyle.VisibleType.HIDE)
                        .hide(new AnimConfig().addListeners(new WeakViewTransitionListener(view, visibility)));
            }
        }
    }

    /**
     * The theme icon is handled only outside super lite and while it is enabled; disabling it
     * keeps updateActionMode from changing it.
     */
    private boolean operateViewTheme() {
        return !IS_SUPER_LITE && mViewThemeView.isEnabled();
    }

    /**
     * Stops the Folme animations but does not restore scale or alpha; resetViewState does that.
     */
    public void resetButtonAnimState() {
        Folme.clean(mUndoView);
        Folme.clean(mRedoView);
        Folme.clean(mDoneView);
        Folme.clean(mShareView);
        Folme.clean(mMoreView);
    }

    /**
     * Applies the hover effect again to the same icons that resetButtonAnimState stops.
     */
    public void resumeHoverEffect() {
        UIUtils.setFolmeHoverEffect(mUndoView);
        UIUtils.setFolmeHoverEffect(mRedoView);
        UIUtils.setFolmeHoverEffect(mDoneView);
        UIUtils.setFolmeHoverEffect(mShareView);
        UIUtils.setFolmeHoverEffect(mMoreView);
    }

    /**
     * Lookup from colour-picker button id to a colour index from 0 to 4. It is protected so
     * subclasses can read it, and it is filled once when the class loads.
     */
    protected static final SparseIntArray sBgSelectorBtnsMap = new SparseIntArray();

    static {
        sBgSelectorBtnsMap.append(R.id.pick_white, 0);
        sBgSelectorBtnsMap.append(R.id.pick_blue, 1);
        sBgSelectorBtnsMap.append(R.id.pick_yellow, 2);
        sBgSelectorBtnsMap.append(R.id.pick_green, 3);
        sBgSelectorBtnsMap.append(R.id.pick_red, 4);
    }
}
