/*
 * Shows adapter items in a full-width ListView at the bottom of the screen, with staggered fade-in
 * and fade-out layout animations, a background that grows upward in step with them, and a black
 * overlay dimming the host activity. show() builds the list once, installs the fade-in animation
 * and a ClipDrawable background at ratio 0, shows the window and dims the host. AnimationListener
 * starts a ValueAnimator when a layout animation starts and feeds its value into the ClipDrawable.
 * When the fade-out ends, it performs the real dismiss and removes the dim. dismiss() is
 * overridden to start that fade-out rather than close at once. show() reads the adapter and item
 * listener, so they are set before it.
 */
package com.miui.notes.ui.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.miui.notes.R;

@Deprecated
public class BouncePopupWindow extends PopupWindow {
    private static final String TAG = "BouncePopupWindow";
    /**
     * adjustHostBrightness treats any value other than HOST_DIM_ALPHA as "clear", so this value
     * only selects that branch.
     */
    private static final int HOST_BRIGHT_ALPHA = 0xff;
    /**
     * 0x7f is 127 of 255, roughly half-opaque black over the host.
     */
    private static final int HOST_DIM_ALPHA = 0x7f;

    private View mContentView;
    private FrameLayout mRootView;
    private ListView mListView;
    private ClipDrawable mClipDrawable;

    private LayoutAnimationController mFadeInAnimationController;
    private LayoutAnimationController mFadeOutAnimationController;
    private AnimationListener mAnimationListener;

    private Activity mContext;
    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public BouncePopupWindow(Activity context) {
        super(context);
        mContext = context;
        setFocusable(true);
        mAnimationListener = new AnimationListener();
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Taps on the full-width root that the list does not consume trigger the animated dismiss.
        mRootView = new FrameLayout(mContext);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BouncePopupWindow.this.dismiss();
            }
        });
        super.setContentView(mRootView);
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void show(View anchor) {
        if (anchor == null) {
            Log.e(TAG, "show: anchor is null");
            return;
        }
        // The list view is created on the first show and reused afterwards.
        if (mContentView == null) {
            mContentView = new ListView(mContext);
            mContentView.setId(android.R.id.list);
            int paddingBottom =
                    (int) anchor.getContext().getResources().getDimension(R.dimen.menu_popup_padding_bottom);
            mContentView.setPadding(0, 0, 0, paddingBottom);
        }
        // The content view is re-added only when the root does not hold exactly it. addView
        // supplies default layout params, which are then set to full width and wrap-content
        // height.
        if (mRootView.getChildCount() != 1 || mRootView.getChildAt(0) != mContentView) {
            mRootView.removeAllViews();
            mRootView.addView(mContentView);
            ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // mContentView itself carries android.R.id.list, so findViewById returns it.
        mListView = (ListView) mContentView.findViewById(android.R.id.list);
        if (mListView == null) {
            Log.e(TAG, "list not found");
            return;
        }

        if (mFadeInAnimationController == null) {
            mFadeInAnimationController = createDefaultFadeInAnimation();
        }
        mListView.setLayoutAnimation(mFadeInAnimationController);
        mListView.setLayoutAnimationListener(mAnimationListener);
        // Tells the listener to pair the background animator with the fade-in controller.
        mAnimationListener.setIsInAnimation(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the adapter's range are ignored before the caller's listener
                // is reached.
                if (position < 0 || position >= mAdapter.getCount()) {
                    return;
                }
                mOnItemClickListener.onItemClick(parent, view, position, id);
            }
        });
        mListView.setAdapter(mAdapter);
        mClipDrawable = new ClipDrawable(
                new ColorDrawable(mContext.getResources().getColor(R.color.bounce_popupwindow_background_color)));
        // At ratio 0 the clip's top equals the root's bottom, so the background stays invisible
        // until the animator raises the ratio.
        mClipDrawable.setRangeRatio(0.0f);
        setBackgroundDrawable(mClipDrawable);

        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        adjustHostBrightness(HOST_DIM_ALPHA);
    }

    private void adjustHostBrightness(final int alpha) {
        ViewGroup rootView = (ViewGroup) mContext.getWindow().getDecorView().getRootView();
        if (alpha == HOST_DIM_ALPHA) {
            applyDim(rootView, alpha);
        } else {
            clearDim(rootView);
        }
    }

    /**
     * Each call adds another black layer to the decor root's overlay, sized to the root's current
     * width and height.
     */
    private static void applyDim(ViewGroup parent, int dimAmount){
        Drawable dimLayer = new ColorDrawable(Color.BLACK);
        dimLayer.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        dimLayer.setAlpha(dimAmount);
        parent.getOverlay().add(dimLayer);
    }

    /**
     * Clears every overlay drawable on the root, not only the one applyDim added.
     */
    private static void clearDim(ViewGroup parent) {
        parent.getOverlay().clear();
    }

    protected LayoutAnimationController createDefaultFadeInAnimation() {
        return AnimationUtils.loadLayoutAnimation(mContext, R.anim.bounce_layout_fade_in);
    }

    protected LayoutAnimationController createDefaultFadeOutAnimation() {
        return AnimationUtils.loadLayoutAnimation(mContext, R.anim.bounce_layout_fade_out);
    }

    /**
     * The duration comes from the controller's per-child animation, not the total staggered time.
     * Fade-in runs 0 to 1 decelerating; fade-out runs 1 to 0 accelerating.
     */
    protected ValueAnimator getBackgroundAnimator(
            LayoutAnimationController animationController, boolean isInAnimation) {
        ValueAnimator valueAnimator;
        if (isInAnimation) {
            valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
        } else {
            valueAnimator = ValueAnimator.ofFloat(1, 0);
            valueAnimator.setInterpolator(new AccelerateInterpolator());
        }
        long duration = animationController.getAnimation().getDuration();
        valueAnimator.setTarget(getBackground());
        valueAnimator.setDuration(duration);
        return valueAnimator;
    }

    @Override
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        // A layout animation that is still set means fade-in is running or fade-out has already
        // begun. onAnimationEnd clears it, so repeated dismiss calls during either are ignored.
        if (mListView.getLayoutAnimation() != null) {
            return;
        }
        if (mFadeOutAnimationController == null) {
            mFadeOutAnimationController = createDefaultFadeOutAnimation();
        }
        if (mFadeOutAnimationController != null) {
            mListView.setLayoutAnimation(mFadeOutAnimationController);
            mListView.setLayoutAnimationListener(mAnimationListener);
            mAnimationListener.setIsInAnimation(false);
            mListView.startLayoutAnimation();
        }
    }

    private class AnimationListener implements Animation.AnimationListener {
        private boolean mInAnimation;
        private ValueAnimator mBackgroundAnimator;

        public void setIsInAnimation(boolean inAnimation) {
            mInAnimation = inAnimation;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // mInAnimation was set just before the layout animation started, so it selects the
            // matching controller and direction.
            LayoutAnimationController controller = mInAnimation
                    ? mFadeInAnimationController : mFadeOutAnimationController;
            mBackgroundAnimator = getBackgroundAnimator(controller, mInAnimation);
            if (mBackgroundAnimator != null) {
                mBackgroundAnimator.start();
            }

            // Each frame pushes the animated ratio into the ClipDrawable and re-sets it as the
            // background so the new clip is drawn.
            mBackgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float ratio = (float) animation.getAnimatedValue();
                    mClipDrawable.setRangeRatio(ratio);
                    BouncePopupWindow.this.setBackgroundDrawable(mClipDrawable);
                }
            });
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mBackgroundAnimator != null) {
                // end() jumps to the final value, leaving the background fully revealed after
                // fade-in or fully hidden after fade-out.
                mBackgroundAnimator.end();
                mBackgroundAnimator = null;
            }
            // Clearing the layout animation is what lets a later dismiss() proceed.
            mListView.setLayoutAnimation(null);
            if (!mInAnimation) {
                // Only the fade-out end closes the window, through the base PopupWindow dismiss,
                // and then removes the host dim.
                BouncePopupWindow.super.dismiss();
                adjustHostBrightness(HOST_BRIGHT_ALPHA);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * A StateListDrawable holding a single drawable under the empty state set, which matches every
     * state, and clipped from the top by mRangeRatio.
     */
    private class ClipDrawable extends StateListDrawable {
        private float mRangeRatio;

        public ClipDrawable(Drawable drawable) {
            if (drawable == null) {
                drawable = new ColorDrawable(mContext.getResources().getColor(android.R.color.transparent));
            }
            addState(new int[0], drawable);
        }

        public void setRangeRatio(float ratio) {
            mRangeRatio = ratio;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.save();
            float bottom = mContentView.getTop() + mRootView.getBottom();
            // Example: with a root bottom of 800, ratio 0 gives top 800 (nothing drawn), 0.5 gives
            // 400 and 1 gives 0 (full height).
            float top = (1 - mRangeRatio) * mRootView.getBottom();
            canvas.clipRect(mContentView.getLeft(), top, mContentView.getRight(), bottom);
            super.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
