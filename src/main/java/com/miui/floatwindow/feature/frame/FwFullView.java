package com.miui.floatwindow.feature.frame;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.StatHelper;

public class FwFullView implements FloatViewHelper {
    private Context mContext;
    private View mRootView;
    /**
     * Set only by setModule and null until then; mTodoHelper follows the same rule.
     */
    private FloatViewHelper mNoteHelper;
    private FloatViewHelper mTodoHelper;
    /**
     * Its visibility also serves as the "toast showing" flag read by showFwToast.
     */
    private View mFwToastGroup;
    private TextView mTvToastMes;

    public FwFullView(View parent) {
        mRootView = parent;
        mContext = NoteApp.getInstance();
        mFwToastGroup = mRootView.findViewById(R.id.fw_toast_group);
        mTvToastMes = mFwToastGroup.findViewById(android.R.id.message);
        // The content is pushed below the status bar: top margin = status bar height + 40 px. For
        // example, an 80 px status bar gives a 120 px margin.
        View mContent = mRootView.findViewById(R.id.data_content);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mContent.getLayoutParams();
        params.topMargin = UIUtils.getStatusBarHeight(mContext) + 40;
        mContent.setLayoutParams(params);
    }

    public void setModule(FloatViewHelper noteModule, FloatViewHelper todoModule) {
        mNoteHelper = noteModule;
        mTodoHelper = todoModule;
    }

    @Override
    public void preToFullWindow() {
        mNoteHelper.preToFullWindow();
        mTodoHelper.preToFullWindow();
    }

    @Override
    public void onFullWindowShow() {
        // Counts one panel show and opens the page record that preChangeToGuide closes.
        StatHelper.trackEvent("quick_note", "quick_note_panel_show");
        StatHelper.recordPageStart("QuickNoteWindow");
        mNoteHelper.onFullWindowShow();
        mTodoHelper.onFullWindowShow();
    }

    @Override
    public void preChangeToGuide() {
        // Closes the page record opened in onFullWindowShow before the helpers are notified.
        StatHelper.recordPageEnd("QuickNoteWindow");
        mNoteHelper.preChangeToGuide();
        mTodoHelper.preChangeToGuide();
    }

    @Override
    public int getVisibleViewWidth() {
        // Reports the real display width as the visible width, independent of either helper.
        return DisplayUtils.getRealWidth(mContext);
    }

    @Override
    public void showToast(String message, long duration) {
        showFwToast(message, duration);
    }

    @Override
    public boolean canToGuide() {
        return mNoteHelper.canToGuide() && mTodoHelper.canToGuide();
    }

    @Override
    public void onDetachFromWindow() {
        // The null checks let detach run safely even if setModule was never called.
        if (mNoteHelper != null) {
            mNoteHelper.onDetachFromWindow();
        }
        if (mTodoHelper != null) {
            mTodoHelper.onDetachFromWindow();
        }
    }

    private void showFwToast(String message, long duration) {
        // A message arriving while a toast is visible is dropped, not queued. The group becomes
        // GONE only after the fade-out ends.
        if (mFwToastGroup.getVisibility() == View.VISIBLE) {
            return;
        }
        mTvToastMes.setText(message);
        // Starting from alpha 0 lets the fade-in run from invisible to opaque over 200 ms.
        mFwToastGroup.setAlpha(0f);
        mFwToastGroup.setVisibility(View.VISIBLE);
        mFwToastGroup.requestLayout();
        mFwToastGroup.animate().alpha(1f).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After the fade-in, the toast holds for duration ms and then fades out over 200
                // ms. For example, 2000 gives about 2400 ms on screen.
                mFwToastGroup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFwToastGroup.animate().alpha(0f).setDuration(200).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Hiding the group here is what lets the next showFwToast call
                                // display a message.
                                mFwToastGroup.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                    }
                }, duration);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).start();
    }
}
