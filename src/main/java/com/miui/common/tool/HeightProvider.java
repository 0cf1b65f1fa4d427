/*
 * Measures how far the soft keyboard pushes up the visible window by showing a zero-width,
 * full-height, transparent popup over the activity's decor view, with adjust-resize input mode.
 * Callers construct it, call init to post the popup's display, set a HeightListener, and call
 * registerView. After that, each global layout of the popup's content view reports a height.
 * unRegisterView removes the layout listener and dismisses the popup.
 */
package com.miui.common.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class HeightProvider extends PopupWindow {

    private HeightListener listener;
    private Activity mActivity;
    private WindowManager mWindowManager;
    private Window mWindow;
    /**
     * True when UIUtils reports a navigation bar; it decides whether mNavigationHeight is added to
     * the reported difference.
     */
    private boolean needCalculateNavigation = false;
    private int mNavigationHeight;
    /**
     * Largest visible-frame bottom seen so far. It starts at 0 and never shrinks, so it acts as
     * the keyboard-closed baseline.
     */
    private int heightMax;
    private View rootView;
    private View view;

    public HeightProvider(Activity activity) {
        super(activity);
        mActivity = activity;
        rootView = new View(activity);
        setContentView(rootView);
        mWindow = activity.getWindow();
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        }
        if (UIUtils.hasNavigationBar(activity)) {
            needCalculateNavigation = true;
        }
        // Read once at construction, so later changes to the navigation bar height are not picked
        // up.
        mNavigationHeight = UIUtils.getRealNavigationBarHeight(mWindow);

        setBackgroundDrawable(new ColorDrawable(0));
        // Zero width keeps the popup from covering content. Full height plus
        // SOFT_INPUT_ADJUST_RESIZE lets its window shrink when the keyboard shows.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
    }

    public HeightProvider init() {
        // Skips posting when already showing, so repeated init calls do not show the popup twice.
        if (!isShowing()) {
            view = mActivity.getWindow().getDecorView();
            // Posted so the decor view can be attached first; run skips showing if the activity is
            // finishing by the time the post runs.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null && mActivity != null && !mActivity.isFinishing()) {
                        showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
                    }
                }
            });
        }
        return this;
    }

    public HeightProvider setHeightListener(HeightListener listener) {
        this.listener = listener;
        return this;
    }

    public void registerView() {
        // Each call adds the same listener object, so each registerView should be paired with an
        // unRegisterView.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    public void unRegisterView() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        dismiss();
    }

    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            // Example: a first layout with the keyboard closed gives bottom 2400, so heightMax
            // becomes 2400. An open keyboard then gives bottom 1500 and a reported 900, plus
            // mNavigationHeight when needCalculateNavigation is false.
            if (r.bottom > heightMax) {
                heightMax = r.bottom;
            }
            int heightDifference;
            if (needCalculateNavigation) {
                // 有底部虚拟按键时直接取差值，否则加上导航栏高度
                heightDifference = heightMax - r.bottom;
            } else {
                heightDifference = heightMax - r.bottom + mNavigationHeight;
            }
            if (listener != null) {
                listener.onHeightChanged(heightDifference);
            }
        }
    };

    public interface HeightListener {
        void onHeightChanged(int height);
    }
}
