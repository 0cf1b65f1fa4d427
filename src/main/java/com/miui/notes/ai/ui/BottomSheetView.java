/*
 * Shows a caller's layout as a sheet laid over an activity. The constructor inflates the adaptive
 * container, inflates the given layout into its content slot and sizes its bottom spacer. show
 * attaches the container to the activity's content frame and starts slide-in animations. dismiss
 * plays slide-out animations and detaches and fires the dismiss callback only when the content
 * animation ends, while dismissWithoutAnim cancels animations and detaches at once without the
 * callback. isShowing tells whether the container is attached to the frame used by the last show.
 */
package com.miui.notes.ai.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;

public class BottomSheetView {
    Animation mInAnimation;
    Animation mBgInAnimation;
    Animation mOutAnimation;
    Animation mBgOutAnimation;
    private String TAG = "Notes:AiBootSheetView";
    private Activity mActivity;
    private AutoFloatingContainer mRootView;
    private View mContentView;
    private ViewGroup mParentView;
    DismissCallback mDismissCallback;
    private View mBgView;
    private View mBottomFlagView;

    public BottomSheetView(Activity activity, int layoutId) {
        mActivity = activity;
        mRootView = (AutoFloatingContainer) LayoutInflater.from(activity).inflate(R.layout.bottom_sheet_layout, null);
        mBgView = mRootView.findViewById(R.id.background);
        // The background consumes every touch, so nothing behind the sheet receives it.
        mBgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mBottomFlagView = mRootView.findViewById(R.id.bottom_flag);
        // Inflated with the background's context and attached straight to the content slot, so the
        // returned view is that slot, not the layout's own root.
        mContentView = LayoutInflater.from(mBgView.getContext()).inflate(layoutId, mRootView.findViewById(R.id.content),
                true);
        adapterNavigationBar();
    }

    /**
     * Sizes the bottom spacer in pixels: navigation bar height on phones; on tablets, the window's
     * navigation bar height in full-screen gesture mode, a fixed 41 in free-form windows, and 0
     * otherwise.
     */
    public void adapterNavigationBar() {
        if (mActivity == null) {
            return;
        }
        int height = 0;
        if (!RomUtils.isPadMode()) {
            height = UIUtils.getRealNavigationBarHeight(mActivity);
        } else {
            if (UIUtils.isInFullWindowGestureMode(mActivity)) {
                height = UIUtils.getRealNavigationBarHeight(mActivity.getWindow());
            } else if (UIUtils.isFreeFormScreen(mActivity.getResources().getConfiguration())) {
                height = 41;
            }
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomFlagView.getLayoutParams();
        lp.height = height;

        mBottomFlagView.setLayoutParams(lp);
    }

    public View getContentView() {
        return mContentView;
    }

    public void show() {
        mParentView = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Detaching first lets show be called while already shown, because adding a view that
        // still has a parent would throw.
        if (mParentView.findViewById(R.id.bottom_sheet_root) != null) {
            mParentView.removeView(mRootView);
        }
        mParentView.addView(mRootView);
        // Animations are loaded once and reused across shows.
        if (mInAnimation == null) {
            mInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.miuix_bottom_sheet_slide_in);
        }
        if (mBgInAnimation == null) {
            mBgInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.miuix_bottom_bg_slide_in);
        }
        mContentView.startAnimation(mInAnimation);
        mBgView.startAnimation(mBgInAnimation);
    }

    public boolean isShowing() {
        return mParentView != null && mRootView != null && mRootView.getParent() == mParentView;
    }

    public void dismissWithoutAnim() {
        if (mOutAnimation != null) {
            mOutAnimation.cancel();
        }
        if (mBgOutAnimation != null) {
            mBgOutAnimation.cancel();
        }
        if (mContentView != null) {
            mContentView.clearAnimation();
        }
        if (mBgView != null) {
            mBgView.clearAnimation();
        }
        if (mParentView != null && mParentView.findViewById(R.id.bottom_sheet_root) != null && mRootView != null) {
            mParentView.removeView(mRootView);
        }
    }

    public void dismiss() {
        if (mOutAnimation == null) {
            mOutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.miuix_bottom_sheet_slide_out);
        }
        if (mBgOutAnimation == null) {
            mBgOutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.miuix_bottom_bg_slide_out);
        }
        // The listener is set on each dismiss; removal and the callback wait for the content
        // animation to end, so isShowing stays true until then.
        mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mParentView.findViewById(R.id.bottom_sheet_root) != null) {
                    mParentView.removeView(mRootView);
                }
                if (mDismissCallback != null) {
                    mDismissCallback.onDismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mContentView.startAnimation(mOutAnimation);
        mBgView.startAnimation(mBgOutAnimation);
    }

    public void addDismissCallback(DismissCallback dismissCallback) {
        mDismissCallback = dismissCallback;
    }

    public interface DismissCallback {
        void onDismiss();
    }
}
