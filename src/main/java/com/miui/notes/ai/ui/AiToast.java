/*
 * Shows a short-lived text banner with this app's icon inside a caller-supplied RelativeLayout,
 * fading it in and out rather than using a system toast. showToast inflates the view once and
 * reuses it. If the view is detached, addToView attaches it and fades it in; if it is still
 * attached, showToast restarts its timer. Both paths post cancelToast after the given duration on
 * one main-looper Handler, and cancelToast fades the view out and removes it. release must come
 * last, because it nulls the handler and root the other methods use.
 */
package com.miui.notes.ai.ui;

import android.animation.Animator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.ai.text.widget.R;

public class AiToast {

    /**
     * Display times in milliseconds that callers may pass as the duration; nothing in this class
     * chooses between them.
     */
    public static final long SHORT_DURATION = 2000L;
    public static final long LONG_DURATION = 7000L;

    private Context mContext;
    private Handler mHandler;
    /**
     * Inflated on the first showToast and reused afterwards; whether it has a parent tells
     * showToast if the banner is currently attached.
     */
    private View mToastView;
    private RelativeLayout mRootView;

    public AiToast(Context context, RelativeLayout rootView) {
        mContext = context;
        mRootView = rootView;
        // Bound to the main looper, so the dismissal runnables run on the UI thread whichever
        // thread built this object.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * duration is the visible time in milliseconds, counted after any fade-in; bottomMargin is in
     * pixels and is added to a fixed offset in addToView.
     */
    public void showToast(String text, long duration, int bottomMargin) {
        if (mToastView == null) {
            // Inflated with no parent, so its layout params come only from addToView.
            mToastView = LayoutInflater.from(mContext).inflate(R.layout.toast_text, null);
            // Looks up the icon for this app's own package; if the lookup returns null, the icon
            // view is hidden instead.
            Drawable drawable = getAppIconByPackageName(mContext, mContext.getPackageName());
            if (drawable != null) {
                ((ImageView)mToastView.findViewById(R.id.icon)).setImageDrawable(drawable);
            } else {
                mToastView.findViewById(R.id.icon).setVisibility(View.GONE);
            }
        }
        ((TextView)mToastView.findViewById(R.id.text)).setText(text);
        // Drops any dismissal still pending from an earlier call, so the new duration counts from
        // now.
        mHandler.removeCallbacksAndMessages(null);
        if (mToastView.getParent() == null) {
            addToView(duration, bottomMargin, text);
        } else {
            // The listener is cleared before cancelling, so a running fade-in cannot post a second
            // timer and a running fade-out cannot remove the view.
            mToastView.animate().setListener(null).cancel();
            // Restores full opacity in case a fade was stopped partway.
            mToastView.setAlpha(1f);
            mToastView.sendAccessibilityEvent(
                    AccessibilityEvent.TYPE_VIEW_FOCUSED);
            mToastView.announceForAccessibility(text);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancelToast();
                }
            }, duration);
        }
    }

    private void addToView(long duration, int bottomMargin, String text) {
        RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Example: a bottomMargin of 40 places the banner 175 px above the parent's bottom edge,
        // centred horizontally.
        params.bottomMargin = bottomMargin + 135;

        // Starts fully transparent so that the 200 ms animation fades it in.
        mToastView.setAlpha(0f);
        mRootView.addView(mToastView, params);
        mToastView.animate().alpha(1f).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The timer starts only when the fade-in ends, so the 200 ms fade is not part of
                // the visible duration.
                mHandler.removeCallbacksAndMessages(null);
                mToastView.sendAccessibilityEvent(
                        AccessibilityEvent.TYPE_VIEW_FOCUSED);
                mToastView.announceForAccessibility(text);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelToast();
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

    /**
     * Fades to transparent over 200 ms, then detaches the view in the end listener; the
     * ViewPropertyAnimator starts by itself without start(). mToastView is used directly, so
     * showToast must have run at least once before this.
     */
    public void cancelToast() {
        mToastView.animate().alpha(0f).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (mRootView != null && mToastView != null) {
                    // The parent is checked first because the view may already have been detached,
                    // for example by release.
                    if (mToastView.getParent() == mRootView) {
                        mRootView.removeView(mToastView);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public void release() {
        if (mToastView != null) {
            // Stops a running fade so that its end listener does not act during teardown.
            mToastView.animate().cancel();
        }
        if (mRootView != null && mToastView != null && mToastView.getParent() == mRootView) {
            mRootView.removeView(mToastView);
        }
        // After this the handler is null, so the instance cannot show a toast again.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mContext = null;
        mRootView = null;
    }

    /**
     * Returns null instead of throwing when the package manager does not know the package.
     */
    public static Drawable getAppIconByPackageName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
