package com.miui.floatwindow.feature.root;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.floatwindow.frame.IFloatWindowView;
import com.miui.notes.NoteApp;
import com.miui.notes.R;

public class FwFullView implements IFloatWindowView {
    private View mRootView;
    private Context mContext;
    private IFloatWindowView mNoteHelper;
    private IFloatWindowView mTodoHelper;
    private View mFwToastGroup;
    private TextView mTvToastMes;


    /**
     * Uses the application instance as the context rather than the root view's context. The margin
     * cast requires the parent of data_content to supply MarginLayoutParams.
     */
    public FwFullView(View rootView) {
        mRootView = rootView;
        mContext = NoteApp.getInstance();
        mFwToastGroup = rootView.findViewById(R.id.fw_toast_group);
        mTvToastMes = mFwToastGroup.findViewById(android.R.id.message);
        View dataContent = rootView.findViewById(R.id.data_content);
        if (!RomUtils.isPadMode()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dataContent.getLayoutParams();
            // The top margin is the status bar height plus 40. For example, a status bar of 80
            // gives a margin of 120.
            layoutParams.topMargin = UIUtils.getStatusBarHeight(mContext) + 40;
            dataContent.setLayoutParams(layoutParams);
        }
    }

    /**
     * Both helpers are kept as given. Calling this again replaces them.
     */
    public void setModule(IFloatWindowView noteHelper, IFloatWindowView todoHelper) {
        mNoteHelper = noteHelper;
        mTodoHelper = todoHelper;
    }

    @Override
    public void preToFullWindow() {
        mNoteHelper.preToFullWindow();
        mTodoHelper.preToFullWindow();
    }

    @Override
    public void onFullWindowShow() {
        mNoteHelper.onFullWindowShow();
        mTodoHelper.onFullWindowShow();
    }

    @Override
    public void preChangeToGuide() {
        mNoteHelper.preChangeToGuide();
        mTodoHelper.preChangeToGuide();
    }

    @Override
    public int getVisibleViewWidth() {
        return DisplayUtils.getRealWidth(mContext);
    }

    @Override
    public void showToast(String message, long showDuration) {
        showFwToast(message, showDuration);
    }

    @Override
    public boolean canToGuide() {
        return mNoteHelper.canToGuide() && mTodoHelper.canToGuide();
    }

    @Override
    public void onDetachFromWindow() {
        if (mNoteHelper != null) {
            mNoteHelper.onDetachFromWindow();
        }
        if (mTodoHelper != null) {
            mTodoHelper.onDetachFromWindow();
        }
    }

    /**
     * The message fades in over 200 ms, stays for showDuration, fades out over 200 ms and is then
     * set to GONE. A request made while the group is visible is dropped, not queued. For example,
     * a 2000 ms message keeps the group visible for about 2400 ms, and any other message sent in
     * that time is ignored.
     */
    private void showFwToast(String message, long showDuration) {
        if (mFwToastGroup.getVisibility() == View.VISIBLE) {
            return;
        }
        mTvToastMes.setText(message);
        // Alpha is set to 0 before the group becomes visible, so it does not flash at full opacity
        // before the fade-in starts.
        mFwToastGroup.setAlpha(0.f);
        mFwToastGroup.setVisibility(View.VISIBLE);
        mFwToastGroup.requestLayout();
        mFwToastGroup.animate().alpha(1.0f).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The hold timer starts only when the fade-in ends, so showDuration is measured
                // from full opacity.
                mFwToastGroup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFwToastGroup.animate().alpha(0.0f).setDuration(200).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Setting the group to GONE is what lets the next showFwToast call
                                // through its visibility check.
                                mFwToastGroup.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                    }
                }, showDuration);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();

    }
}
