/*
 * Shows a to-do editing panel over the activity and keeps it above the soft keyboard by adjusting
 * the panel's bottom margin. show() sets the soft input mode, adds mRootView to the action bar
 * overlay layout, and starts a fade-in. It then focuses the text field after a short delay and
 * creates a KeyboardHelper whose processor tracks keyboard visibility and recomputes the margin.
 * dismiss() and dismissNoAnim() release that helper, restore mLastSoftInputMode, hide the keyboard
 * and notify mWindowListener. The no-animation path also detaches mRootView and clears mActivity
 * and mRootView, so the instance holds no activity afterward.
 */
package com.miui.todo.feature.todoedit;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityEvent;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.KeyboardHelper;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.tool.softinputhelper.KeyboardMarginProcessor;
import com.miui.notes.R;
import com.miui.pad.feature.todo.edit.PadSubTodoEditAdapter;
import com.miui.todo.feature.todolist.SubTodoEditAdapter;
import com.miui.todo.feature.todolist.TodoEditListener;
import com.miui.todo.utils.TodoUtils;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.property.ViewProperty;

public class TodoEditController extends BaseTodoEditController {

    /**
     * mContentMarginToSoftInput is the gap the panel should keep above the keyboard; it is read
     * once from a dimension resource.
     */
    public TodoEditController(Activity activity, View.OnClickListener onClickListener, TodoEditListener todoEditListener, boolean isInFullScreenMode) {
        super(activity, onClickListener, todoEditListener, isInFullScreenMode);
        mContentMarginToSoftInput = activity.getResources().getDimensionPixelSize(R.dimen.todo_edit_container_margin_bottom_to_soft_input);
    }

    @Override
    protected SubTodoEditAdapter createSubTodoEditAdapter() {
        // Sub-task rows use the pad adapter variant.
        return new PadSubTodoEditAdapter(mContext, false);
    }

    @Override
    protected void setRemindCustom(int repeatValue) {
        // A positive repeat value selects the repeat-reminder icon; zero or a negative value
        // selects the plain reminder icon.
        if (repeatValue > 0) {
            mIvRemindCustom.setImageDrawable(TodoUtils.getDrawable(R.drawable.ic_todo_edit_remind_repeat));
        } else {
            mIvRemindCustom.setImageDrawable(TodoUtils.getDrawable(R.drawable.ic_todo_edit_remind));
        }
    }

    @Override
    protected void updateRemindCustomTagPaddingEnd(boolean isNeedExtendWidth) {
        // Only the end padding changes; start, top and bottom are re-read from the view, so
        // repeated calls just switch between the two end-padding dimensions.
        if (isNeedExtendWidth) {
            mTagRemindCustom.setPaddingRelative(mTagRemindCustom.getPaddingStart(), mTagRemindCustom.getPaddingTop(),
                    mTagRemindCustom.getContext().getResources().getDimensionPixelSize(R.dimen.pad_todo_edit_remind_text_padding_end),
                    mTagRemindCustom.getPaddingBottom());
        } else {
            mTagRemindCustom.setPaddingRelative(mTagRemindCustom.getPaddingStart(), mTagRemindCustom.getPaddingTop(),
                    mTagRemindCustom.getContext().getResources().getDimensionPixelSize(R.dimen.pad_todo_edit_remind_text_padding_end_default),
                    mTagRemindCustom.getPaddingBottom());
        }
    }

    @Override
    public void onConfigurationChanged() {
        // The soft input mode is recomputed after the base handling, so it follows the new
        // orientation or window state.
        super.onConfigurationChanged();
        resetSoftMode();
    }

    private void resetSoftMode() {
        // Below Android R the window's soft input mode is left as it is.
        if (UIUtils.isAboveAndroidR()) {
            if (isSplitScreenAndLandscape()) {
                mActivity.getWindow().clearFlags(52);
                // adjust pan, keyboard hidden by default
                mActivity.getWindow().setSoftInputMode(34);
            } else {
                mActivity.getWindow().clearFlags(34);
                // adjust nothing, keyboard visible
                mActivity.getWindow().setSoftInputMode(52);
            }
        }
    }

    /**
     * True only when an activity is present, the real orientation is landscape, and either the
     * device is a foldable not on its internal screen or it is not in pad mode.
     */
    private boolean isSplitScreenAndLandscape() {
        return mActivity != null && ((RomUtils.isFoldDevice() && !UIUtils.isFoldInternalScreen(mActivity)) || !RomUtils.isPadMode()) && DisplayUtils.getRealScreenOrientation(mActivity) == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void show(View parentView) {
        mIsShow = true;
        updateWindowState();
        // 编辑面板距底部margin重置
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mEditRootLayout.getLayoutParams();
        // Resetting to the base margin keeps a margin left from an earlier keyboard adjustment
        // from shifting the panel when it reopens.
        layoutParams.bottomMargin = mEditPanelBaseMarginBottom;
        mEditRootLayout.setLayoutParams(layoutParams);
        resetSoftMode();
        initContent(mTodoData);
        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        ViewGroup overlayLayout = (ViewGroup) UIUtils.getActionBarOverlayLayout(parentView);
        // Alpha starts at zero before the view is attached, so the panel does not appear at full
        // opacity before the fade.
        mRootView.setAlpha(0f);
        overlayLayout.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // With no existing to-do data, the new-item case, the field gets a cursor and focus at
        // once.
        if (mTodoData == null) {
            mTodoTextEdit.setCursorVisible(true);
            mTodoTextEdit.requestFocus();
        }
        // The fade is posted so that it runs after attachment. The null check covers dismissNoAnim
        // clearing mRootView before the runnable runs.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                if (mRootView != null) {
                    Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 1f, new AnimConfig().setMinDuration(100)
                            .addListeners(mShowListener));
                }
            }
        });
        // Focus, an accessibility focus announcement and the keyboard come 100 ms later, under the
        // same null guard.
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRootView != null && mTodoTextEdit != null) {
                    mTodoTextEdit.requestFocus();
                    mTodoTextEdit.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    TodoUtils.showSoftInput(mTodoTextEdit);
                }
            }
        }, 100);

        // The helper watches mEditRootLayout against the decor view. The two Rects are reused on
        // every callback instead of being allocated each time.
        mEditKeyboardHelper = new KeyboardHelper(mEditRootLayout, decorView, new KeyboardMarginProcessor() {

            final Rect rect = new Rect();
            final Rect rootRect = new Rect();

            @Override
            public void onKeyboardHeightChangedEnd(View target, WindowInsets insets, int keyboardHeight) {
                super.onKeyboardHeightChangedEnd(target, insets, keyboardHeight);
                // Once the keyboard settles, the sub-task list scrolls to the item being edited so
                // it stays in view.
                mRvTodoSubList.scrollToPosition(mSubTodoEditAdapter.getBindContext().getDoEditIndex());
            }

            @Override
            protected void updateViewMarginBottom(View target, WindowInsets windowInsets, int keyboardHeight) {
                // The overlay's on-screen bounds serve as the baseline for the margin arithmetic
                // below.
                mRootView.getGlobalVisibleRect(rootRect);
                // Visibility: on R and above it is queried from KeyboardHelper in both window
                // modes. Below R in multi-window it is not tracked, and below R otherwise a
                // positive keyboardHeight means visible. onKeyboardVisibleChanged fires only when
                // the state flips.
                if (mActivity.isInMultiWindowMode()) {
                    if (UIUtils.isAboveAndroidR()) {
                        boolean isKeyboardVisible = KeyboardHelper.isKeyboardVisibleInMultiWindowMode(mActivity);
                        if (mIsKeyboardVisible != isKeyboardVisible) {
                            onKeyboardVisibleChanged(isKeyboardVisible);
                        }
                    }
                } else {
                    if (UIUtils.isAboveAndroidR()) {
                        boolean isKeyboardVisible = KeyboardHelper.isKeyboardVisibleInMultiWindowMode(mActivity);
                        if (mIsKeyboardVisible != isKeyboardVisible) {
                            onKeyboardVisibleChanged(isKeyboardVisible);
                        }
                    } else {
                        if (keyboardHeight <= 0) {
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

                int softInputMode = mActivity.getWindow().getAttributes().softInputMode;

                // Example: rootRect.bottom 2000 and keyboardHeight 800 give marginBottom 1200.
                // With the panel bottom at 1150, unUseRectHeight is 50. With a wanted gap of 40,
                // diffMargin is -10, so an old margin of 100 becomes 90.
                if (UIUtils.isAboveAndroidR()) {
                    // Outside full-screen mode, the keyboard height is reduced by the navigation
                    // bar height in the screen cases listed below.
                    if (!mIsInFullScreenMode) {
                        final Rect rect = new Rect();
                        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        if ((!RomUtils.isFoldDevice() && !UIUtils.isInMultiWindowMode(mActivity))
                                || (!UIUtils.isInNarrowScreen(mContext) || !UIUtils.isInMultiWindowMode(mActivity))) {
                            keyboardHeight -= mNavigationBarHeight;
                        }
                    }
                    mEditRootLayout.getGlobalVisibleRect(this.rect);
                    int marginBottom = rootRect.bottom - keyboardHeight;
                    int unUseRectHeight = marginBottom - this.rect.bottom;
                    int diffMargin = mContentMarginToSoftInput - unUseRectHeight;
                    int oldBottomMargin = ((ViewGroup.MarginLayoutParams) mEditRootLayout.getLayoutParams()).bottomMargin;
                    int newBottomMargin = oldBottomMargin + diffMargin;
                    if (unUseRectHeight < mContentMarginToSoftInput) {
                        int availableHeight = marginBottom - mEditPanelBaseMarginBottom;
                        this.rect.height();
                    }
                    // An unchanged margin returns early, so the same value is not reapplied on
                    // every inset callback.
                    if (oldBottomMargin == newBottomMargin) {
                        return;
                    }
                    // In split-screen landscape the margin is left alone, and the pan mode chosen
                    // by resetSoftMode moves the window instead.
                    if (!isSplitScreenAndLandscape()) {
                        // The result never drops below the base margin the panel had when shown.
                        super.updateViewMarginBottom(target, windowInsets, Math.max(mEditPanelBaseMarginBottom, newBottomMargin));
                    }
                } else {
                    // Below R the margin is the keyboard height minus the navigation bar plus the
                    // wanted gap. For example, 900 - (100 - 40) = 840, floored at the base margin.
                    keyboardHeight = keyboardHeight - (mNavigationBarHeight - mContentMarginToSoftInput);
                    super.updateViewMarginBottom(target, windowInsets, Math.max(mEditPanelBaseMarginBottom, keyboardHeight));
                }
            }
        });
        mEditKeyboardHelper.setForceMode(false);
    }

    @Override
    public void dismiss() {
        // The keyboard helper is released first so that no margin updates run while the panel
        // animates out.
        mIsShow = false;
        if (mEditKeyboardHelper != null) {
            mEditKeyboardHelper.release();
            mEditKeyboardHelper = null;
        }

        mActivity.getWindow().setSoftInputMode(mLastSoftInputMode);

        Utils.hideSoftInput(mActivity);
        mTodoTextEdit.clearFocus();
        // The root fades out while the panel slides down by its own height; mDismissListener is
        // attached to the fade.
        Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 0f, new AnimConfig().addListeners(mDismissListener));
        Folme.useAt(mEditRootLayout).state().to(ViewProperty.TRANSLATION_Y, mEditRootLayout.getHeight());
        // The window listener is told at once, not when the animations end.
        if (mWindowListener != null) {
            mWindowListener.onDismiss();
        }
    }

    @Override
    public void dismissNoAnim() {
        mIsShow = false;
        mActivity.getWindow().setSoftInputMode(mLastSoftInputMode);

        mTodoTextEdit.clearFocus();
        if (mEditKeyboardHelper != null) {
            mEditKeyboardHelper.release();
            mEditKeyboardHelper = null;
        }
        if (mRootView != null) {
            // The root view is taken off whatever parent show() attached it to.
            ViewGroup contentView = (ViewGroup) mRootView.getParent();
            contentView.removeView(mRootView);
        }
        Utils.hideSoftInput(mActivity);
        // The references are cleared last; the runnables posted in show() check mRootView for null
        // before using it.
        mActivity = null;
        mRootView = null;
        if (mWindowListener != null) {
            mWindowListener.onDismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_todo_edit_layout;
    }

    /**
     * This controller ignores the requested top margin.
     */
    @Override
    public void updateContentMargin(int marginTop) {
    }
}
