/*
 * Drives the note editor's header toolbar: it binds six icon buttons (undo, redo, done, share,
 * view theme, more), forwards each tap to an EditCallback as an ACTION_ code, and switches which
 * icons show as the editor's action mode changes, with or without Folme animations. Note details
 * such as time, alarm and text count are handed on to a NoteInfoHeader. A subclass supplies the
 * layout and menu handling. initializeView must run before any update method, since those methods
 * use the views it stores. The reminder picker is kept in mActiveDialog so that dismiss and
 * onBackPressed can close it.
 */
package com.miui.notes.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.richeditor.EditorActionMode;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.theme.Theme;
import com.miui.notes.ui.view.NoteInfoHeader;
import com.miui.notes.ui.widget.DateTimePickerDialog;
import com.xiaomi.ai.utils.Log;

import java.util.Calendar;

import miuix.animation.Folme;
import miuix.animation.IVisibleStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;

public abstract class BaseHeaderController implements View.OnClickListener {
    /**
     * Maps each background colour picker button id to a colour index, from 0 for pick_white up to
     * 4 for pick_red; it is filled once in the static block below and shared by all instances.
     */
    protected static final SparseIntArray sBgSelectorBtnsMap = new SparseIntArray();

    public static final int ATTACHMENT_TYPE_GALLERY    = 0x1;
    public static final int ATTACHMENT_TYPE_CAMERA     = 0x2;
    /**
     * Codes passed to EditCallback.onPerformAction; in this class onClick sends UNDO, REDO, DONE,
     * SHARE, VIEW_THEME and MORE, and the reminder dialog sends SET_ALARM.
     */
    public static final int ACTION_SEND = 5;
    public static final int ACTION_SEND_TO_LAUNCHER = 6;
    public static final int ACTION_SET_ALARM = 8;
    public static final int ACTION_SET_COLOR = 9;
    public static final int ACTION_LAUNCH_SOURCE       = 10;
    public static final int ACTION_HIDE = 13;
    public static final int ACTION_UNHIDE = 14;
    public static final int ACTION_SEND_AS_IMAGE = 15;
    public static final int ACTION_MOVE_TO = 16;
    public static final int ACTION_UNDO = 17;
    public static final int ACTION_REDO = 18;
    public static final int ACTION_EDIT_THEME = 19;
    public static final int ACTION_DONE = 20;
    public static final int ACTION_SHARE = 21;
    public static final int ACTION_VIEW_THEME = 22;
    public static final int ACTION_MORE = 23;
    public static final int ACTION_DELETE = 24;

    static {
        sBgSelectorBtnsMap.append(R.id.pick_white, 0);
        sBgSelectorBtnsMap.append(R.id.pick_blue, 1);
        sBgSelectorBtnsMap.append(R.id.pick_yellow, 2);
        sBgSelectorBtnsMap.append(R.id.pick_green, 3);
        sBgSelectorBtnsMap.append(R.id.pick_red, 4);
    }

    /**
     * Implemented by the host screen; the header reports taps through onPerformAction and reads
     * the current alarm from getAlarmTime when it builds the reminder dialog.
     */
    public interface EditCallback {
        void onNavigationUp();

        void onPerformAction(int action, Object... param);

        boolean isNoteHidden();

        CharSequence getOptionMenuText(int menuId);

        int[] getOptionResources();

        long getAlarmTime();

        boolean isInvalid();

        boolean isOnSaveInstanceCalled();
    }

    protected EditCallback mEditCallback;

    protected NoteInfoHeader mNoteInfoHeader;

    protected ViewGroup mHeaderPanel;
    /**
     * These record what the last full visibility pass in updateActionMode showed, so repeated
     * calls skip that pass and take the lighter per-mode branches.
     */
    private boolean mDoneViewVisible = false;
    private boolean mMoreViewVisible = false;
    protected ImageView mUndoView;
    protected ImageView mRedoView;
    protected ImageView mDoneView;
    protected ImageView mShareView;
    protected ImageView mViewThemeView;
    protected ImageView mMoreView;
    protected int mThemeId;
    protected long mAlarmTime;
    /**
     * The reminder picker now tracked; it is set only when the picker was actually shown, and
     * dismiss clears it.
     */
    protected Dialog mActiveDialog;
    private long mLastUpdateActionTime = 0;

    protected Activity mActivity;
    public BaseHeaderController(Activity activity, EditCallback editCallback) {
        mActivity = activity;
        mEditCallback = editCallback;
    }

    public View onInflateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResource(), container, false);
    }

    protected abstract int getLayoutResource();
    protected abstract boolean isFragmentAdded();

    protected abstract void onShareOptions(Context context);
    protected abstract void onShowOptions(ViewGroup parent);

    public abstract void updateMenu(Menu menu);

    /**
     * The view must be the header ViewGroup holding all six icon ids; if an id is missing,
     * findViewById returns null and the following setOnClickListener throws. Every icon shares
     * this controller as its listener, so onClick tells them apart by id.
     */
    protected void initializeView(View view, NoteInfoHeader noteInfoHeader) {
        mHeaderPanel = (ViewGroup) view;
        mNoteInfoHeader = noteInfoHeader;

        mUndoView = (ImageView) view.findViewById(R.id.undo);
        mUndoView.setOnClickListener(this);

        mRedoView = (ImageView) view.findViewById(R.id.redo);
        mRedoView.setOnClickListener(this);

        mDoneView = (ImageView) view.findViewById(R.id.done);
        mDoneView.setOnClickListener(this);

        mShareView = (ImageView) view.findViewById(R.id.share);
        mShareView.setOnClickListener(this);

        mViewThemeView = (ImageView) view.findViewById(R.id.view_theme);
        mViewThemeView.setOnClickListener(this);

        mMoreView = (ImageView) view.findViewById(R.id.more);
        mMoreView.setOnClickListener(this);
    }

    public void update(WorkingNote note, int mode) {
        mNoteInfoHeader.update(note, mode);
    }

    public void updateTime(WorkingNote note) {
        mNoteInfoHeader.updateTime(note);
    }

    public void updateTextCount(int count) {
        mNoteInfoHeader.updateTextCount(count);
    }

    /**
     * Only the theme id is kept; the icons are not restyled here.
     */
    public void updateStyle(Theme theme) {
        mThemeId = theme.getId();
    }

    public void updateAlarm(WorkingNote note) {
        mNoteInfoHeader.updateAlarm(note);
    }

    public View getHeadInfo() {
        return mNoteInfoHeader;
    }

    /**
     * Both side margins take the same v12_theme_anim_padding_left dimension, truncated from float
     * to int.
     */
    public void updateHeadInfoPaddingInAnimTheme() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mNoteInfoHeader.getLayoutParams();
        params.leftMargin = (int) mActivity.getResources().getDimension(R.dimen.v12_theme_anim_padding_left);
        params.rightMargin = (int) mActivity.getResources().getDimension(R.dimen.v12_theme_anim_padding_left);
    }

    /**
     * Both margins copy contentPadding.left, so the right padding of the rect is not used.
     */
    public void updateHeadInfoMargin(Rect contentPadding) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mNoteInfoHeader.getLayoutParams();
        params.leftMargin = contentPadding.left;
        params.rightMargin = contentPadding.left;
    }

    public void updateNoteHiddenState(WorkingNote note) {
        mNoteInfoHeader.updateNoteHiddenState(note);
    }

    @Override
    public void onClick(View v) {
        // Each known id becomes its ACTION_ code with no parameters; taps on any other view are
        // ignored.
        switch (v.getId()) {
            case R.id.undo:
                mEditCallback.onPerformAction(ACTION_UNDO);
                break;
            case R.id.redo:
                mEditCallback.onPerformAction(ACTION_REDO);
                break;
            case R.id.done:
                mEditCallback.onPerformAction(ACTION_DONE);
                break;
            case R.id.share:
                mEditCallback.onPerformAction(ACTION_SHARE);
                break;
            case R.id.view_theme:
                mEditCallback.onPerformAction(ACTION_VIEW_THEME);
                break;
            case R.id.more:
                mEditCallback.onPerformAction(ACTION_MORE);
                break;
            default:
                break;
        }
    }

    /**
     * Convenience overload that always animates.
     */
    public void updateActionMode(EditorActionMode actionMode, boolean hideDone) {
        updateActionMode(actionMode, hideDone, true);
    }

    /**
     * isEditTextEnable picks between the editing icon set (undo, redo, done) and the viewing set
     * (share, view theme, more).
     */
    public void updateActionMode(EditorActionMode actionMode, boolean hideDone, boolean animation) {
        boolean showEditBtn = actionMode.isEditTextEnable();

        // A full pass runs only when the target set is not yet showing: editing with done wanted
        // but not visible, or viewing with more not visible. Example: from view mode into a mode
        // whose isEditTextEnable is true with hideDone false, mDoneViewVisible is false, so this
        // branch runs and sets it true; a second identical call then falls through to the per-mode
        // branches below.
        if ((showEditBtn && !hideDone && !mDoneViewVisible) || !showEditBtn && !mMoreViewVisible) {
            int baseVisibility = showEditBtn ? View.VISIBLE : View.GONE;
            int baseViewMorVisibility = showEditBtn ? View.GONE : View.VISIBLE;
            // Undo and redo appear only in EDIT; in other editable modes they are INVISIBLE,
            // keeping their layout space, while the unused icon set becomes GONE.
            int toolBarVisibility = (showEditBtn && (actionMode == EditorActionMode.EDIT)? View.VISIBLE : View.INVISIBLE);

            if (animation) {
                showToolBarIconWithFolme(mUndoView, toolBarVisibility);
                showToolBarIconWithFolme(mRedoView, toolBarVisibility);
                // When done is hidden it is switched off at once rather than animated; this
                // animated path uses INVISIBLE while the non-animated path below uses GONE.
                if (hideDone) {
                    mDoneView.setVisibility(View.INVISIBLE);
                    mDoneViewVisible = false;
                } else {
                    showToolBarIconWithFolme(mDoneView, baseVisibility);
                    mDoneViewVisible = (baseVisibility == View.VISIBLE);
                }

                showToolBarIconWithFolme(mShareView, baseViewMorVisibility);
                showToolBarIconWithFolme(mViewThemeView, baseViewMorVisibility);
                showToolBarIconWithFolme(mMoreView, baseViewMorVisibility);
                mMoreViewVisible = (baseViewMorVisibility == View.VISIBLE);
            } else {
                // Scale and alpha are reset before each plain setVisibility because an interrupted
                // Folme animation can leave an icon shrunk or faded.
                resetViewState(mUndoView);
                mUndoView.setVisibility(toolBarVisibility);
                resetViewState(mRedoView);
                mRedoView.setVisibility(toolBarVisibility);

                resetViewState(mDoneView);
                mDoneView.setAlpha(1);
                if (hideDone) {
                    mDoneView.setVisibility(View.GONE);
                    mDoneViewVisible = false;
                } else {
                    mDoneView.setVisibility(baseVisibility);
                    mDoneViewVisible = (baseVisibility == View.VISIBLE);
                }

                resetViewState(mShareView);
                mShareView.setVisibility(baseViewMorVisibility);
                resetViewState(mViewThemeView);
                mViewThemeView.setVisibility(baseViewMorVisibility);
                resetViewState(mMoreView);
                mMoreView.setVisibility(baseViewMorVisibility);
                mMoreViewVisible = (baseViewMorVisibility == View.VISIBLE);
            }
        } else  if (actionMode == EditorActionMode.EDIT_RECODE) {
            Log.i("HeaderController","updateActionMode 2");
            if (animation) {
                showToolBarIconWithFolme(mUndoView, View.INVISIBLE);
                showToolBarIconWithFolme(mRedoView, View.INVISIBLE);
            } else {
                mUndoView.setVisibility(View.INVISIBLE);
                mRedoView.setVisibility(View.INVISIBLE);
            }
        } else if (actionMode == EditorActionMode.EDIT) {
            Log.i("HeaderController","updateActionMode 3");
            if (animation) {
                showToolBarIconWithFolme(mUndoView, View.VISIBLE);
                showToolBarIconWithFolme(mRedoView, View.VISIBLE);
                showToolBarIconWithFolme(mShareView, View.GONE);
                showToolBarIconWithFolme(mViewThemeView, View.GONE);
                showToolBarIconWithFolme(mMoreView, View.GONE);
                mMoreViewVisible = false;

                if (hideDone) {
                    mDoneView.setVisibility(View.GONE);
                    mDoneViewVisible = false;
                } else {
                    showToolBarIconWithFolme(mDoneView, View.VISIBLE);
                    mDoneViewVisible = true;
                }
            } else {
                resetViewState(mUndoView);
                mUndoView.setVisibility(View.VISIBLE);
                resetViewState(mRedoView);
                mRedoView.setVisibility(View.VISIBLE);
                mShareView.setVisibility(View.GONE);
                mViewThemeView.setVisibility(View.GONE);
                mMoreView.setVisibility(View.GONE);
                mMoreViewVisible = false;

                mDoneView.setVisibility(hideDone ? View.GONE : View.VISIBLE);
                mDoneViewVisible = !hideDone;
            }
        }
    }

    /**
     * Enabled state is separate from visibility, so a visible icon can still be disabled.
     */
    public void updateUndoState(boolean canUndo, boolean canRedo) {
        mUndoView.setEnabled(canUndo);
        mRedoView.setEnabled(canRedo);
    }

    /**
     * Returns true only when a showing dialog was actually closed. A reference to a dialog that is
     * no longer showing is dropped and false is returned. The animate flag is not read.
     */
    public boolean dismiss(boolean animate) {
        if (mActiveDialog != null) {
            if (mActiveDialog.isShowing()) {
                mActiveDialog.dismiss();
                mActiveDialog = null;
                return true;
            } else {
                mActiveDialog = null;
            }
        }
        return false;
    }

    /**
     * Back is consumed only when dismiss closed a dialog.
     */
    public boolean onBackPressed() {
        return dismiss(false);
    }

    public void showReminderDialog() {
        // Picking a time sends ACTION_SET_ALARM with the chosen millis. Cancelling sends it with 0
        // only when an alarm is set, so clearing with no alarm sends nothing.
        DateTimePickerDialog dialog = new DateTimePickerDialog(mActivity, new DateTimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(DateTimePickerDialog dialog, long date) {
                mEditCallback.onPerformAction(ACTION_SET_ALARM, date);
            }

            @Override
            public void cancelAlarm() {
                if (mEditCallback.getAlarmTime() > 0) {
                    mEditCallback.onPerformAction(ACTION_SET_ALARM, 0L);
                }
            }
        }, 5);

        dialog.update(mEditCallback.getAlarmTime());

        Calendar calendar = Calendar.getInstance();
        // The earliest time that can be picked is now.
        dialog.setMinDateTime(calendar.getTimeInMillis());

        // The latest time that can be picked is one year from today at 23:59, keeping the current
        // seconds and milliseconds; at 10:15:30 now, the limit is the same day next year at
        // 23:59:30.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.add(Calendar.YEAR, 1);
        dialog.setMaxDateTime(calendar.getTimeInMillis());

        // The dialog is shown and tracked only while the activity is alive; otherwise it is never
        // shown and mActiveDialog keeps its old value.
        if (mActivity != null && !mActivity.isFinishing()) {
            dialog.show();
            UIUtils.setDialogFullScreen(dialog, UIUtils.getRealNavigationBarHeight(dialog.getWindow()));
            mActiveDialog = dialog;
        }
    }

    /**
     * Restores full scale and opacity, undoing any partial Folme state, so a view made visible
     * without animation appears at normal size.
     */
    public static void resetViewState(View v) {
        v.setScaleX(1f);
        v.setScaleY(1f);
        v.setAlpha(1f);
    }

    /**
     *
     * @param view 需要设置的View
     * @param visibility 设置的View-单选按钮的可见状态，0标识可见，其他为不可见
     *
     */
    public static void showToolBarIconWithFolme(final View view, final int visibility) {
        // Any running Folme visibility animation is cancelled first. To show,
        // the view is made visible at full scale, jumped to the hidden state, then animated in.
        if (visibility == View.VISIBLE) {
            Folme.useAt(view).visible().cancel();
            view.setVisibility(View.VISIBLE);
            view.setScaleX(1f);
            view.setScaleY(1f);
            Folme.useAt(view).visible().setHide().show();
        } else {
            Folme.useAt(view).visible().cancel();
            // Hiding scales the view toward 0.6. The requested GONE or INVISIBLE is applied only
            // in onComplete, so the view keeps its place in the layout until the animation ends.
            Folme.useAt(view).visible().setScale(0.6f, IVisibleStyle.VisibleType.HIDE).hide(new AnimConfig().addListeners(new TransitionListener(){
                @Override
                public void onComplete(Object object) {
                    super.onComplete(object);
                    view.setVisibility(visibility);
                }
            }));
        }
    }
}
