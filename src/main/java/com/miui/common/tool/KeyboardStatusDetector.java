/*
 * Tracks whether the soft keyboard is shown and moves the bottom padding of the registered view's
 * parent so that content stays above it. On API 30 and up, registerFragment installs an insets
 * listener on the decor view and a WindowInsetsAnimation callback on the registered view: the
 * listener handles changes that are not animated, and the callback drives padding frame by frame
 * while an animation runs. Below API 30, a global-layout listener compares the visible display
 * frame with the root view height. All paths share mKeyboardVisible, the bar heights and the
 * thresholds, and report changes through KeyboardVisibilityListener. registerFragment sets up the
 * window and listeners, onResume refreshes modes and heights, onPause and unRegister detach.
 */
package com.miui.common.tool;

import android.animation.ValueAnimator;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.fragment.app.Fragment;

import com.miui.notes.NoteApp;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;

/**
 * Monitor keyboard' show and hide state
 */

public class KeyboardStatusDetector {

    /**
     * Told true or false when visibility flips. It may be null: each call site checks it, and the
     * global-layout path returns early without it.
     */
    private KeyboardVisibilityListener mVisibilityListener;
    private KeyboardAnimStateListener mAnimStateListener;
    /**
     * Kept so that unRegisterView removes the same instance that registerView added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    //the minimum of keyboard height
    private int mMinKeyBoardHeight = 0;
    /**
     * Threshold used below R instead of mMinKeyBoardHeight while in multi-window with
     * isInMultiWindowDown set. It equals the navigation bar height.
     */
    private int mMinKeyBoardHeightInMultiDown = 0;
    // status of keyboard
    private boolean mKeyboardVisible = false;
    /**
     * When true, the R+ insets listener only forwards insets, and each animation callback skips
     * its own handling.
     */
    private boolean mForbidListenWindowChange = false;
    //whether forbid to change root view padding
    private boolean mForbidRootViewPaddingBottomChange = false;
    private boolean isInMultiWindowMode = false;
    private boolean isInSmallWindowMode = false;
    /**
     * Set only by the insets listener, from the bottom-minus-top inset difference; a difference
     * that matches neither bar height leaves it unchanged.
     */
    private boolean isInMultiWindowDown = false;
    private boolean isInFullWindowGestureMode = false;

    private int mStatusBarHeight;
    private int mNavigationHeight;
    private View mRegisterView = null;
    /**
     * Real display height minus app window height. Below R it is subtracted from the
     * layout-derived padding while the keyboard is hidden.
     */
    private int mOffsetY;
    /**
     * Created by the first keyboard-shown layout pass. It is replaced only after the previous
     * animator has stopped running.
     */
    private ValueAnimator mPaddingAnimator = null;


    /**
     * True while the last applied insets had a positive IME height. When it is false, onProgress
     * drops frames whose height equals the previous one.
     */
    private boolean mEnableListenImeAnim = false;

    private Window mWindow;
    /**
     * True between onPrepare and onEnd of an insets animation. While it is set, the insets
     * listener leaves padding and visibility to onProgress.
     */
    private boolean mRWindowAnimStart = false;
    private boolean mRWindowAnimProgress = false;
    /**
     * Last IME height from applied insets, after the bar subtraction, clamped at zero.
     */
    protected int mRKeyboardHeightOnEnd = 0;

    /**
     * Picks the registration path for the running API level, captures the window and mode flags,
     * computes the bar heights, then installs the decor-view insets listener. The fragment must be
     * attached and its view created, since both getView and getActivity are dereferenced.
     */
    public void registerFragment(Fragment fragment) {
        if (isAboveAndroidR()) {
            registerViewAboveAndroidR(fragment.getView());
        } else {
            registerView(fragment.getView());
        }
        mWindow = fragment.getActivity().getWindow();
        isInMultiWindowMode = UIUtils.isInMultiWindowMode(fragment.getActivity());
        isInSmallWindowMode = UIUtils.isSmallWindowMode(fragment.getActivity());
        isInFullWindowGestureMode = UIUtils.isInFullWindowGestureMode(fragment.getActivity());
        initWindowParam();

        mWindow.getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                Log.i("EditFragment", " onApplyWindowInsets = " + insets.toString());
                // For example, a top inset of 80 and a bottom inset of 130 give 50. A match with
                // the navigation height sets isInMultiWindowDown, and a match with the status bar
                // height clears it.
                int diffHeight = Math.abs(insets.getSystemWindowInsetBottom() - insets.getSystemWindowInsetTop());
                if (isInMultiWindowMode) {
                    if (diffHeight == mNavigationHeight) {
                        isInMultiWindowDown = true;
                    } else if (diffHeight == mStatusBarHeight) {
                        isInMultiWindowDown = false;
                    }

                }
                // Replaces the threshold from initWindowParam with the stable bar insets, so later
                // comparisons use the current insets.
                mMinKeyBoardHeight = insets.getStableInsetBottom() + insets.getStableInsetTop();
                Log.i("EditFragment", "onApplyWindowInsets mMinKeyBoardHeight = "
                        + mMinKeyBoardHeight);
                // Below R, or when forbidden, only the threshold and the split-screen flag are
                // updated.
                if (!isAboveAndroidR() || mForbidListenWindowChange) {
                    return v.onApplyWindowInsets(insets);
                } else {
                    boolean imeVisible = v.getRootWindowInsets().isVisible(WindowInsets.Type.ime());
                    Insets systemBarInsets = insets.getInsets(WindowInsets.Type.systemBars());
                    Insets imeInsets = insets.getInsets(WindowInsets.Type.ime());

                    int imeHeight = imeInsets.bottom;

                    // Outside full-screen gesture mode, or in multi-window, the bar's bottom inset
                    // is subtracted: an IME of 900 and a bar of 130 give 770. Negative results
                    // count as no keyboard.
                    if (!isInFullWindowGestureMode || isInMultiWindowMode) {
                        imeHeight -= systemBarInsets.bottom;
                    }
                    mRKeyboardHeightOnEnd = Math.max(0,imeHeight);


                    Log.d("KeyBoardAnimCallBack", "onApplyWindowInsets imeHeight = " + imeHeight);
                    if (imeHeight <= 0) {
                        mEnableListenImeAnim = false;
                    } else {
                        mEnableListenImeAnim = true;
                    }
                    // Skipped while an insets animation runs, because onProgress owns padding
                    // then. It also needs a registered view, whose parent is read below.
                    if (!mRWindowAnimStart && mRegisterView != null) {
                        View contentView = (View) mRegisterView.getParent();
                        // In small-window mode padding stays zero and visibility follows the root
                        // insets directly. Only the change to hidden is reported here.
                        if (isInSmallWindowMode) {
                            setPaddingBottom(0);
                            mKeyboardVisible = imeVisible;
                            if (mVisibilityListener != null && !imeVisible) {
                                mVisibilityListener.onVisibilityChanged(false);
                            }
                        } else if (contentView != null)
                            if (imeHeight > 0) {
                                int paddingBottomNow = contentView.getPaddingBottom();
                                Log.d("KeyBoardAnimCallBack", "onApplyWindowInsets paddingBottomNow = " + paddingBottomNow);
                                // Animates only when the padding differs, so repeated insets with
                                // the same height do not restart the animation.
                                if (paddingBottomNow != imeHeight) {
                                    setPaddingBottomWithAnim(imeHeight);
                                }
                                // Reports shown only when the height clears the bar-based
                                // threshold and the state was hidden, so an inset of bar size
                                // alone does not count as a keyboard.
                                if (imeHeight > mMinKeyBoardHeight && !mKeyboardVisible) {
                                    mKeyboardVisible = true;
                                    if (mVisibilityListener != null) {
                                        mVisibilityListener.onVisibilityChanged(true);
                                    }
                                }

                            } else {
                                if (mKeyboardVisible) {
                                    mKeyboardVisible = false;
                                }
                                // Hidden is reported on every such pass outside multi-window, even
                                // if the state was already hidden.
                                if (mVisibilityListener != null && !isInMultiWindowMode) {
                                    mVisibilityListener.onVisibilityChanged(false);
                                }
                                setPaddingBottomWithAnim(0);
                            }
                    }
                    return v.onApplyWindowInsets(insets);
                }
            }
        });
    }

    /**
     * Recomputes the offset and thresholds from the current window. A status bar of 80 and a
     * navigation bar of 130 give a threshold of 210 and a multi-down threshold of 130. In
     * full-screen gesture mode the navigation height counts as 0, so the threshold is the status
     * bar alone.
     */
    private void initWindowParam() {
        int windowHeight = UIUtils.getAppHeight(mWindow);
        int windowRealHeight = DisplayUtils.getRealHeight(NoteApp.getInstance());
        mOffsetY = windowRealHeight - windowHeight;
        if (!isInFullWindowGestureMode) {
            mNavigationHeight = UIUtils.getRealNavigationBarHeight(mWindow);
        } else {
            mNavigationHeight = 0;
        }
        mStatusBarHeight = UIUtils.getStatusBarHeight(NoteApp.getInstance());
        mMinKeyBoardHeight = mStatusBarHeight + mNavigationHeight;
        mMinKeyBoardHeightInMultiDown = mNavigationHeight;
        Log.i("KeyboardStatusDetector", " mNavigationHeight = " + mNavigationHeight
                + " mStatusBarHeight = " + mStatusBarHeight);
    }

    /**
     * @param forbid 是否禁止处理矫正RootView paddingBottom
     */
    public void forbidRootViewPaddingBottomChange(boolean forbid) {
        // Both padding setters check this flag. The global-layout path below R writes padding
        // directly and ignores it.
        this.mForbidRootViewPaddingBottomChange = forbid;
    }

    /**
     * @param forbid 是否禁止处理 AboveR的窗口Insets变化及WindowInsetsAnimation.Callback
     */
    public void forbidListenWindowChange(boolean forbid) {
        // Read on every callback, so it can be toggled while registered.
        this.mForbidListenWindowChange = forbid;
    }

    /**
     * Re-attaches the animation callback that onPause may have removed, then refreshes modes and
     * heights. Small-window mode is forced off outside multi-window. If the fragment is not added,
     * the flags keep their old values.
     */
    public void onResume(Fragment fragment) {
        if (isAboveAndroidR() && mRegisterView != null) {
            registerViewAboveAndroidR(mRegisterView);
        }
        if (fragment != null && fragment.isAdded()) {
            isInMultiWindowMode = UIUtils.isInMultiWindowMode(fragment.getActivity());
            isInSmallWindowMode = UIUtils.isSmallWindowMode(fragment.getActivity());
            if (!isInMultiWindowMode) {
                isInSmallWindowMode = false;
            }
            isInFullWindowGestureMode = UIUtils.isInFullWindowGestureMode(fragment.getActivity());
            initWindowParam();
        }
    }

    /**
     * Acts only on R+ while the keyboard counts as visible. It drops the animation callback and
     * zeroes the padding, which also clears mKeyboardVisible. The decor insets listener stays
     * installed.
     */
    public void onPause() {
        if (isAboveAndroidR()) {
            if (isKeyboardVisible() == true) {
                unRegisterViewAboveAndroidR();
                setPaddingBottom(0);
            }
        }
    }

    /**
     * 设置注册View父布局的paddingBottom
     * @param paddingBottom paddingBottom
     */
    public void setPaddingBottom(int paddingBottom) {
        // Sets left, top and right padding to 0 as well. A value of 0 marks the keyboard hidden
        // without notifying the listener. The registered view's parent must be a View.
        if (mForbidRootViewPaddingBottomChange) {
            return;
        }
        if (mRegisterView == null )
            return;

        if (paddingBottom == 0) {
            mKeyboardVisible = false;
        }
        View parent = (View) mRegisterView.getParent();
        parent.setPadding(0, 0, 0, paddingBottom);
    }

    /**
     * 以动画方式设置注册View父布局的paddingBottom
     *
     * @param paddingBottom paddingBottom
     */
    private void setPaddingBottomWithAnim(int paddingBottom) {
        // Folme animates from the current padding to the target. The transition listener writes
        // each frame's value to the parent and the exact target on completion. A target of 0
        // clears the visible flag at once, before the animation ends.
        if (mForbidRootViewPaddingBottomChange) {
            return;
        }

        if (mRegisterView == null)
            return;

        if (paddingBottom == 0) {
            mKeyboardVisible = false;
        }
        View parent = (View) mRegisterView.getParent();
        AnimConfig config = new AnimConfig();
        config.addListeners(new PaddingTransitionListener(parent, paddingBottom));
        Folme.useValue(parent).setTo(PROPERTY_PADDING_BOTTOM, parent.getPaddingBottom())
                .to(PROPERTY_PADDING_BOTTOM, paddingBottom, config);
    }

    /**
     * Name of the Folme value animated on the parent; the transition listener looks up updates by
     * this same name.
     */
    private static final String PROPERTY_PADDING_BOTTOM = "paddingBottom";

    /**
     * Detect keyboard visibility from global layout changes, below Android R.
     *
     * @param v activity's root view
     */
    private KeyboardStatusDetector registerView(final View v) {
        // Records the view for the padding setters and builds a listener that is added on a later
        // pass of the view's message queue.
        mRegisterView = v;
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Without a visibility listener nothing is measured and padding is left unchanged.
                if (mVisibilityListener == null) {
                    return;
                }
                Rect r = new Rect();
                int paddingBottom = 0;
                View contentView = (View) v.getParent();
                v.getWindowVisibleDisplayFrame(r);
                int screenHeight = v.getRootView().getHeight();
                // Height hidden from the visible frame: a root of 2400 with a visible frame 1500
                // tall gives 900.
                int heightDifference = (screenHeight - (r.bottom - r.top));
                int realKeyboardMinHeight = mMinKeyBoardHeight;
                // In multi-window with the down flag set, only the navigation bar height has to be
                // exceeded.
                if (isInMultiWindowMode && isInMultiWindowDown) {
                    realKeyboardMinHeight = mMinKeyBoardHeightInMultiDown;
                }
                if (heightDifference > realKeyboardMinHeight) {
                    // Strips both bars from the difference: 900 - 80 - 130 = 690.
                    paddingBottom = heightDifference - mStatusBarHeight - mNavigationHeight;
                    if (!mKeyboardVisible) {
                        mKeyboardVisible = true;
                        mVisibilityListener.onVisibilityChanged(true);
                    }
                    if (needSetPaddingForSoftInput()) {
                        // The first time, this starts a 150 ms animation from the current padding.
                        // Later passes start a new one only after the previous one stops and the
                        // target differs, so layout passes during an animation do not stack
                        // animators.
                        if (mPaddingAnimator == null) {
                            mPaddingAnimator = createPaddingBottomAnimator(contentView, contentView.getPaddingBottom(), paddingBottom);
                            mPaddingAnimator.setDuration(150).start();
                        } else {
                            if (!mPaddingAnimator.isRunning() && paddingBottom != contentView.getPaddingBottom()) {
                                mPaddingAnimator = createPaddingBottomAnimator(contentView, contentView.getPaddingBottom(), paddingBottom);
                                mPaddingAnimator.setDuration(150).start();
                            }
                        }
                    }
                } else {
                    if (mKeyboardVisible) {
                        mKeyboardVisible = false;
                        mVisibilityListener.onVisibilityChanged(false);
                    }
                    if (needSetPaddingForSoftInput()) {
                        //扣除窗口偏移和状态栏高度
                        paddingBottom = heightDifference - mOffsetY - mStatusBarHeight;
                        if (paddingBottom < 0) {
                            paddingBottom = 0;
                        }
                        if (contentView != null) {
                            contentView.setPadding(0, 0, 0, paddingBottom);
                        }
                    }
                }
                Log.i("EditFragment",
                        " paddingBottom = " + paddingBottom
                                + " heightDiff = " + heightDifference
                                + " mMinKeyBoardHeight = " + realKeyboardMinHeight);
            }
        };
        v.post(new Runnable() {
            @Override
            public void run() {
                v.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
            }
        });
        return this;
    }

    /**
     * For Android R and above, register a keyboard animation listener.
     *
     * @param v The anchor view passed to callback
     * @return this detector
     */
    public KeyboardStatusDetector registerViewAboveAndroidR(final View v) {
        // Replaces any callback already set on v. DISPATCH_MODE_STOP keeps the callbacks from
        // being dispatched to the view's children.
        mRegisterView = v;
        v.setWindowInsetsAnimationCallback(
                new WindowInsetsAnimation.Callback(
                        WindowInsetsAnimation.Callback.DISPATCH_MODE_STOP) {
                    // Last IME height seen in onProgress, starting at 0. It persists across
                    // animations handled by this callback instance.
                    private int mImeHeight;
                    private float mLastFraction = 0L;

                    // Calls where the ime height did not change are ignored.
                    @Override
                    public WindowInsets onProgress(
                            WindowInsets insets,
                            List<WindowInsetsAnimation> runningAnimations) {
                        if (mForbidListenWindowChange) {
                            return insets;
                        } else {
                            if (mAnimStateListener != null) {
                                mAnimStateListener.onProgress();
                            }
                            mLastFraction = runningAnimations.get(0).getFraction();
                            insets.getSystemWindowInsetBottom();
                            Insets systemBarInsets = insets.getInsets(WindowInsets.Type.systemBars());
                            Insets imeInsets = insets.getInsets(WindowInsets.Type.ime());

                            int imeHeight = imeInsets.bottom;

                            // Unlike the insets listener, this subtracts the bar only outside
                            // gesture mode, whether or not in multi-window.
                            if (!isInFullWindowGestureMode) {
                                imeHeight -= systemBarInsets.bottom;
                            }

                            imeHeight = imeHeight > 0 ? imeHeight : 0;

                            // With no IME height in the last applied insets, a frame whose height
                            // is unchanged is dropped before any state update.
                            if (!mEnableListenImeAnim) {//减少无效的监听回调
                                if ((mImeHeight == imeHeight)) {
                                    return insets;
                                }
                            }

                            // Visibility flips only in the matching direction: shown needs a
                            // height above the threshold that is still rising, and hidden needs
                            // one at or below it that is falling. For example, 150 to 300 with a
                            // threshold of 210 reports shown.
                            if (imeHeight > mMinKeyBoardHeight) {
                                if (!mKeyboardVisible) {
                                    if (imeHeight > mImeHeight) {
                                        mKeyboardVisible = true;
                                        if (mVisibilityListener != null) {
                                            mVisibilityListener.onVisibilityChanged(true);
                                        }
                                    }
                                }
                            } else {
                                if (mKeyboardVisible) {
                                    if (imeHeight < mImeHeight) {
                                        mKeyboardVisible = false;
                                        if (mVisibilityListener != null) {
                                            mVisibilityListener.onVisibilityChanged(false);
                                        }
                                    }
                                }
                            }
                            mImeHeight = imeHeight;
                            // In multi-window, padding is not driven frame by frame. Otherwise it
                            // is set directly each frame, with no animation.
                            if (!isInMultiWindowMode) {
                                setPaddingBottom(imeHeight);
                            }
                            return insets;
                        }
                    }

                    @Override
                    public void onPrepare(WindowInsetsAnimation animation) {
                        if (mForbidListenWindowChange) {
                            super.onPrepare(animation);
                        } else {
                            // Set before the listener is told, so that the insets listener steps
                            // aside for the whole animation.
                            mRWindowAnimStart = true;
                            super.onPrepare(animation);
                            if (mAnimStateListener != null) {
                                mAnimStateListener.onPrepare();
                            }
                            Log.d("KeyBoardAnimCallBack", "onPrepare " + animation.getTypeMask());
                        }
                    }

                    @Override
                    public WindowInsetsAnimation.Bounds onStart(WindowInsetsAnimation animation,
                                                                WindowInsetsAnimation.Bounds bounds) {
                        if (mForbidListenWindowChange) {
                            return super.onStart(animation, bounds);
                        } else {
                            Log.d("KeyBoardAnimCallBack", "onStart "
                                    + animation.getTypeMask() + " bounds " + bounds.toString());
                            if (mAnimStateListener != null) {
                                mAnimStateListener.onStart();
                            }
                            return super.onStart(animation, bounds);
                        }
                    }

                    @Override
                    public void onEnd(WindowInsetsAnimation animation) {
                        if (mForbidListenWindowChange) {
                            super.onEnd(animation);
                        } else {
                            mRWindowAnimStart = false;
                            if (mAnimStateListener != null) {
                                mAnimStateListener.onEnd();
                            }
                            super.onEnd(animation);
                            // An animation that ends below fraction 1 while the keyboard counts as
                            // visible resets the state to hidden, notifies the listener and
                            // animates the padding to 0.
                            if (animation.getFraction() < 1 && mKeyboardVisible) {
                                mKeyboardVisible = false;
                                if (mVisibilityListener != null) {
                                    mVisibilityListener.onVisibilityChanged(false);
                                }
                                setPaddingBottomWithAnim(0);
                            }
                            Log.d("KeyBoardAnimCallBack", "onEnd " + animation.getTypeMask());
                        }
                    }
                });

        return this;
    }

    /**
     * Each animated int is written as the view's bottom padding, with the other sides set to 0.
     * The caller sets the duration and starts it.
     */
    private ValueAnimator createPaddingBottomAnimator(View view, int start, int end) {
        ValueAnimator paddingAnimator = ValueAnimator.ofInt(start, end);
        paddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                view.setPadding(0, 0, 0, currentValue);
            }
        });
        paddingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        return paddingAnimator;
    }

    /**
     * Used only by the below-R layout path to skip padding in multi-window.
     */
    private boolean needSetPaddingForSoftInput() {
        return !isInMultiWindowMode;
    }


    public KeyboardStatusDetector setVisibilityListener(KeyboardVisibilityListener listener) {
        mVisibilityListener = listener;
        return this;
    }

    public KeyboardStatusDetector setAnimStateListener(KeyboardAnimStateListener listener) {
        mAnimStateListener = listener;
        return this;
    }

    /**
     * @return the height of navigation bar
     */
    public int getNavigationHeight() {
        return mNavigationHeight;
    }

    /**
     * Remove WindowInsetsAnimation.Callback listeners that receive callbacks for
     * changes to IME animations for Android R and above.
     */
    public void unRegisterViewAboveAndroidR() {
        // Needs a registered view. mRegisterView is kept, so onResume can attach the callback
        // again.
        mRegisterView.setWindowInsetsAnimationCallback(null);
    }

    /**
     * Remove the OnGlobalLayoutListener of the fragment's root view and
     * forget the registered view.
     */
    public void unRegister(Fragment fragment) {
        // Afterwards mRegisterView is null, so the padding setters and the re-registration in
        // onResume do nothing.
        unRegisterView(fragment.getView());
        if (isAboveAndroidR() && mRegisterView != null) {
            mRegisterView.setWindowInsetsAnimationCallback(null);
        }
        if (mWindow != null) {
            mWindow.getDecorView().setOnApplyWindowInsetsListener(null);
        }
        mRegisterView = null;
    }

    /**
     * Unregister View' OnGlobalLayoutListener
     *
     * @param v fragment's root view
     */
    public void unRegisterView(final View v) {
        v.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    /**
     * @return Keyboard is visible or not
     */
    public boolean isKeyboardVisible() {
        return mKeyboardVisible;
    }

    /**
     * Overrides the state without notifying the listener. Later callbacks compare against this
     * value.
     */
    public void setVisible(boolean isVisible) {
        mKeyboardVisible = isVisible;
    }

    /**
     * @return is Above Android R
     */
    private boolean isAboveAndroidR() {
        // API level 30 is Android R.
        return Build.VERSION.SDK_INT >= 30;
    }

    /**
     * Holds the view weakly, so a pending animation does not keep it reachable, and skips writes
     * once the view has been collected.
     */
    private static class PaddingTransitionListener extends TransitionListener {
        private WeakReference<View> mWkContentView;
        private int mEndPaddingBottom;

        public PaddingTransitionListener(View view, int endPaddingBottom) {
            mWkContentView = new WeakReference<>(view);
            mEndPaddingBottom = endPaddingBottom;
        }

        @Override
        public void onBegin(Object toTag, Collection<UpdateInfo> updateList) {
            super.onBegin(toTag, updateList);
            // Assumes the update list contains the padding value; prop is dereferenced without a
            // null check.
            UpdateInfo prop = UpdateInfo.findByName(updateList, PROPERTY_PADDING_BOTTOM);
            int paddingValue = prop.getIntValue();
            if (mWkContentView.get() != null) {
                mWkContentView.get().setPadding(0, 0, 0, paddingValue);
            }
        }

        @Override
        public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
            super.onUpdate(toTag, updateList);
            UpdateInfo prop = UpdateInfo.findByName(updateList, PROPERTY_PADDING_BOTTOM);
            int paddingValue = prop.getIntValue();
            if (mWkContentView.get() != null) {
                mWkContentView.get().setPadding(0, 0, 0, paddingValue);
            }
        }

        @Override
        public void onComplete(Object toTag) {
            super.onComplete(toTag);
            if (mWkContentView.get() != null) {
                // Writes the exact target, so the last frame's value is not what remains.
                mWkContentView.get().setPadding(0, 0, 0, mEndPaddingBottom);
            }
        }
    }

    public interface KeyboardVisibilityListener {

        void onVisibilityChanged(boolean keyboardVisible);

    }

    /**
     * Its methods mirror the insets animation phases and are called only while window change
     * listening is not forbidden.
     */
    public interface KeyboardAnimStateListener {

        void onPrepare();

        void onStart();

        void onProgress();

        void onEnd();
    }
}
