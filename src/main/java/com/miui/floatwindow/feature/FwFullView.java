package com.miui.floatwindow.feature;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.todo.floatwindow.FloatViewHelper;

public class FwFullView implements FloatViewHelper {

    private View mRootView;
    /**
     * Both helpers stay null until setModule runs, so every forwarding method below needs
     * setModule first or throws NullPointerException.
     */
    private FloatViewHelper mNoteHelper;
    private FloatViewHelper mTodoHelper;
    private View mFwToastGroup;
    private TextView mTvToastMes;
    private Context mContext;

    public FwFullView(View root) {
        mRootView = root;
        mContext = NoteApp.getInstance();

        mFwToastGroup = root.findViewById(R.id.fw_toast_group);
        // The message TextView is looked up inside the toast group, not the whole root, so
        // android.R.id.message must sit under fw_toast_group.
        mTvToastMes = (TextView) mFwToastGroup.findViewById(android.R.id.message);

        View dataContent = mRootView.findViewById(R.id.data_content);
        ViewGroup.MarginLayoutParams dataContentLp = (ViewGroup.MarginLayoutParams) dataContent.getLayoutParams();
        int statusBarHeight = UIUtils.getStatusBarHeight(mContext);
        // topMargin is in pixels: with an 80 px status bar the content starts 120 px from the top.
        dataContentLp.topMargin = statusBarHeight + 40;
        dataContent.setLayoutParams(dataContentLp);
    }

    public void setModule(FloatViewHelper note, FloatViewHelper todo) {
        mNoteHelper = note;
        mTodoHelper = todo;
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
        // Reports the full physical display width from DisplayUtils, not the root view's width.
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


    private void showFwToast(final String message, final long showDuration) {
        // While a toast is on screen, in any phase up to the end of fade-out, new requests are
        // dropped silently, because visibility only returns to GONE in the final callback.
        if (mFwToastGroup.getVisibility() != View.VISIBLE) {
            mTvToastMes.setText(message);
            mFwToastGroup.setAlpha(0.0f);
            mFwToastGroup.setVisibility(View.VISIBLE);
            // Layout is requested so the group is measured again for the new text before it fades
            // in.
            mFwToastGroup.requestLayout();
            mFwToastGroup.animate().alpha(1.0f).setDuration(200).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The hold starts after the 200 ms fade-in, so a duration of 2000 keeps the
                    // toast up about 2400 ms from start to GONE.
                    mFwToastGroup.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFwToastGroup.animate().alpha(0f).setDuration(200).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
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
                    }, showDuration);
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
}
