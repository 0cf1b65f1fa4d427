package com.miui.pad.feature.todo.edit;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.miui.common.tool.KeyboardHelper;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.tool.softinputhelper.KeyboardMarginProcessor;
import com.miui.notes.R;
import com.miui.todo.feature.todoedit.BaseTodoEditController;
import com.miui.todo.feature.todolist.SubTodoEditAdapter;
import com.miui.todo.feature.todolist.TodoEditListener;
import com.miui.todo.utils.TodoUtils;

import miuix.animation.Folme;
import miuix.animation.IStateStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.property.ViewProperty;

public class PadTodoEditController extends BaseTodoEditController {

    public static final String TAG = "PadTodoEditController";

    public PadTodoEditController(Activity activity, View.OnClickListener clickListener, TodoEditListener editListener, boolean newTodo, int mLastSoftInputMode) {
        super(activity, clickListener, editListener, newTodo);
        // Gap kept between the panel's bottom edge and the top of the keyboard; the margin
        // processor built in show adds it to the measured overlap, and the pre-R branch subtracts
        // it from the navigation bar height.
        mContentMarginToSoftInput = activity.getResources().getDimensionPixelSize(R.dimen.pad_todo_edit_container_margin_bottom_to_soft_input);
    }

    @Override
    protected SubTodoEditAdapter createSubTodoEditAdapter() {
        // Rows use the pad item layout, and newTodo is passed as false here whatever value the
        // controller itself was built with.
        return new PadSubTodoEditAdapter(mContext, false);
    }

    @Override
    protected void setRemindCustom(int repeatType) {
        // Any positive repeat type shows the repeat reminder icon; zero or a negative value shows
        // the plain reminder icon.
        if (repeatType > 0) {
            mIvRemindCustom.setImageDrawable(TodoUtils.getDrawable(R.drawable.ic_todo_edit_remind_repeat));
        } else {
            mIvRemindCustom.setImageDrawable(TodoUtils.getDrawable(R.drawable.ic_todo_edit_remind));
        }
    }

    @Override
    protected void updateRemindCustomTagPaddingEnd(boolean hidePadding) {
        // Only the end padding changes; start, top and bottom are read back from the view so they
        // keep their current values.
        if (hidePadding) {
            mTagRemindCustom.setPaddingRelative(mTagRemindCustom.getPaddingStart(),
                    mTagRemindCustom.getPaddingTop(),
                    mTagRemindCustom.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.pad_todo_edit_remind_text_padding_end),
                    mTagRemindCustom.getPaddingBottom());
        } else {
            mTagRemindCustom.setPaddingRelative(mTagRemindCustom.getPaddingStart(),
                    mTagRemindCustom.getPaddingTop(),
                    mTagRemindCustom.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.pad_todo_edit_remind_text_padding_end_default),
                    mTagRemindCustom.getPaddingBottom());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pad_todo_edit_layout;
    }

    @Override
    public void show(View hostView) {
        mIsShow = true;
        updateWindowState();

        // Resets the bottom margin to the base value so a margin left over from an earlier
        // keyboard adjustment does not carry into this showing.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mEditRootLayout.getLayoutParams();
        marginLayoutParams.bottomMargin = mEditPanelBaseMarginBottom;
        mEditRootLayout.setLayoutParams(marginLayoutParams);
        // ADJUST_NOTHING keeps the window from resizing or panning for the keyboard, so the
        // panel's position is handled only by the KeyboardHelper set up below; STATE_VISIBLE asks
        // for the keyboard to show.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        initContent(mTodoData);
        ViewGroup toastView = (ViewGroup) mActivity.getWindow().getDecorView();
        ViewGroup viewGroup = (ViewGroup) UIUtils.getActionBarOverlayLayout(hostView);
        // Starts fully transparent so the view is attached invisibly and then faded in by the
        // animation posted below.
        mRootView.setAlpha(0);
        // The panel fills the action bar overlay layout found from hostView; the decor view
        // fetched above is passed separately to the KeyboardHelper.
        viewGroup.addView(mRootView, new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT));
        if (mTodoData == null) {
            mTodoTextEdit.setCursorVisible(true);
            mTodoTextEdit.requestFocus();
        }
        if (mTodoTextEdit != null) {
            mTodoTextEdit.requestFocus();
            TodoUtils.showSoftInput(mTodoTextEdit);
        }
        // The focus accessibility event goes out 100 ms later and only if the views still exist,
        // since dismissNoAnim sets mRootView to null in the meantime.
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRootView != null && mTodoTextEdit != null) {
                    mTodoTextEdit.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            }
        }, 100L);

        // Posting defers the fade-in until after the newly added view has been through a layout
        // pass; 100 ms is the animation's minimum duration, and mShowListener is attached to it.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                if (mRootView != null) {
                    IStateStyle styleAlpha = Folme.useAt(mRootView).state();
                    styleAlpha.to(ViewProperty.ALPHA, 1f, new AnimConfig().setMinDuration(100L)
                            .addListeners(mShowListener));
                }
            }
        });
        // The processor first brings mIsKeyboardVisible in line through onKeyboardVisibleChanged,
        // then works out a new bottom margin for mEditRootLayout from the keyboard height.
        mEditKeyboardHelper = new KeyboardHelper(mEditRootLayout, toastView, new KeyboardMarginProcessor() {
            // Rectangles reused on every callback and filled in place.
            final Rect rect = new Rect();
            final Rect rootRect = new Rect();

            @Override
            protected void updateViewMarginBottom(View view, WindowInsets insets,
                                                  int keyboardHeight) {
                mRootView.getGlobalVisibleRect(rootRect);
                // On Android R and above, visibility comes from isKeyboardVisibleInMultiWindowMode
                // whether or not the activity is in multi-window mode. Below R, multi-window mode
                // makes no visibility update, and otherwise visibility is inferred from
                // keyboardHeight.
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
                        // A height of zero or less counts as hidden; the callback fires only when
                        // the state actually flips.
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
                int softInputMode =
                        mActivity.getWindow().getAttributes().softInputMode;
                if (UIUtils.isAboveAndroidR()) {
                    // Example: root bottom 1600, keyboard 700, navigation bar 50, not full screen
                    // gives softInputHeight 650 and a keyboard top of 950. With the panel bottom
                    // at 1100 the overlap is 150; adding a 20 px gap and a current margin of 40
                    // gives 210.
                    int softInputHeight = mIsInFullScreenMode ? keyboardHeight : keyboardHeight - mNavigationBarHeight;
                    mEditRootLayout.getGlobalVisibleRect(rect);
                    int toolbarHeight = rootRect.bottom - softInputHeight;
                    int editBottom = rect.bottom;
                    int overlap = editBottom - toolbarHeight;
                    int marginBottom = overlap +
                            mContentMarginToSoftInput;
                    int currentMarginBottom = ((ViewGroup.MarginLayoutParams) mEditRootLayout.getLayoutParams()).bottomMargin;
                    marginBottom = marginBottom + currentMarginBottom;
                    // minMarginBottom works as an upper bound: the root's visible bottom minus the
                    // base margin. In the example with a base margin of 40 it is 1560, so 210
                    // passes the check below.
                    int minMarginBottom = rootRect.bottom - mEditPanelBaseMarginBottom;
                    // keep a 30px range below the upper limit untouched
                    if (marginBottom >= minMarginBottom - 30) {
                        return;
                    }

                    // An unchanged margin is not reapplied.
                    if (currentMarginBottom == marginBottom) {
                        return;
                    }
                    // The max clamps a negative result to the base margin. When the keyboard
                    // closes, height 0 gives a keyboard top of 1650 and an overlap of -550, so the
                    // margin falls back to the base value.
                    super.updateViewMarginBottom(view, insets, Math.max(mEditPanelBaseMarginBottom, marginBottom));
                } else {
                    // Below R the margin follows the keyboard height directly: keyboard 700,
                    // navigation bar 50 and gap 20 give 700 - (50 - 20) = 670, never less than the
                    // base margin.
                    int marginBottom = keyboardHeight - (mNavigationBarHeight - mContentMarginToSoftInput);
                    super.updateViewMarginBottom(view, insets, Math.max(mEditPanelBaseMarginBottom, marginBottom));
                }
            }

            @Override
            public void onKeyboardHeightChangedEnd(View rootView, WindowInsets insets, int keyboardHeight) {
                super.onKeyboardHeightChangedEnd(rootView, insets, keyboardHeight);
                // Once the keyboard height settles, the list scrolls to the edit index reported by
                // the adapter's bind context.
                mRvTodoSubList.scrollToPosition((mSubTodoEditAdapter.getBindContext()).getDoEditIndex());
            }
        });
        mEditKeyboardHelper.setForceMode(false);
    }

    @Override
    public void dismiss() {
        mIsShow = false;
        // The helper is released first so no margin updates run while the panel fades out and
        // slides away.
        if (mEditKeyboardHelper != null) {
            mEditKeyboardHelper.release();
            mEditKeyboardHelper = null;
        }
        mActivity.getWindow().setSoftInputMode(mLastSoftInputMode);
        Utils.hideSoftInput(mActivity);
        // With TYPE_NULL the field stops asking the keyboard for text input before its focus is
        // cleared.
        mTodoTextEdit.setInputType(InputType.TYPE_NULL);
        mTodoTextEdit.clearFocus();
        IStateStyle styleAlpha = Folme.useAt(mRootView).state();
        styleAlpha.to(ViewProperty.ALPHA, 0f,
                new AnimConfig()
                        .addListeners(mDismissListener));

        IStateStyle styleHeight = Folme.useAt(mEditRootLayout).state();
        // Slides the panel down by its current height while the root fades; mDismissListener is
        // attached only to the fade.
        styleHeight.to(ViewProperty.TRANSLATION_Y,
                mEditRootLayout.getHeight());
        // The window listener is told at once, without waiting for either animation to finish.
        if (mWindowListener != null) {
            mWindowListener.onDismiss();
        }
    }

    @Override
    public void dismissNoAnim() {
        // Immediate dismiss: the root view is detached from its parent at once, and afterwards
        // mActivity and mRootView are null. Runnables still pending from show then find mRootView
        // null and do nothing.
        mIsShow = false;
        mActivity.getWindow().setSoftInputMode(mLastSoftInputMode);
        mTodoTextEdit.setInputType(InputType.TYPE_NULL);
        mTodoTextEdit.clearFocus();
        if (mEditKeyboardHelper != null) {
            mEditKeyboardHelper.release();
            mEditKeyboardHelper = null;
        }
        if (mRootView != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        Utils.hideSoftInput(mActivity);
        //释放内存
        mActivity = null;
        mRootView = null;
        if (mWindowListener != null) {
            mWindowListener.onDismiss();
        }
    }

    @Override
    public void updateContentMargin(int windowMode) {
        Resources resources = mActivity.getResources();
        // horizontalMarginCommon holds a resource id, not pixels; it is resolved in the mode 2
        // branch.
        int horizontalMarginCommon = R.dimen.pad_todo_edit_container_margin_horizontal_common;
        resources.getDimensionPixelSize(R.dimen.pad_todo_edit_container_margin_horizontal_common);
        boolean isLandscape = mActivity.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mEditRootLayout.getLayoutParams();
        int margin;
        if (windowMode == 3) {
            margin = mActivity.getResources()
                    .getDimensionPixelSize(R.dimen.pad_todo_edit_container_margin_horizontal_land_big);
        } else if (windowMode == 2) {
            margin = mActivity.getResources().getDimensionPixelSize(isLandscape
                    ? horizontalMarginCommon
                    : R.dimen.pad_todo_edit_container_margin_horizontal_port);
        } else {
            margin = mActivity.getResources()
                    .getDimensionPixelSize(R.dimen.todo_edit_container_margin_horizontal);
        }
        layoutParams.setMarginStart(margin);
        layoutParams.setMarginEnd(margin);
        mEditRootLayout.setLayoutParams(layoutParams);
    }

}
