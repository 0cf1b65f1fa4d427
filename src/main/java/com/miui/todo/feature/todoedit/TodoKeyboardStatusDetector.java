/*
 * Detects whether the soft keyboard is open for a fragment's view and pads the parent of that view
 * at the bottom so content stays above the keyboard. On Android R and later, it relies on a
 * WindowInsetsAnimation callback on the registered view and an insets listener on the window's
 * decor view. Earlier versions use a global layout listener that compares the root view's height
 * with the visible display frame. Both paths share mKeyboardVisible, mRegisterView,
 * mPaddingAnimator and the window metrics from initWindowParam, which needs the mWindow that
 * registerFragment sets. Listeners are told of visibility only when the flag actually flips.
 */
package com.miui.todo.feature.todoedit;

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

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;

import java.lang.ref.WeakReference;
import java.util.List;

public class TodoKeyboardStatusDetector {
    private Window mWindow;
    /**
     * Real display height minus app height, set in initWindowParam; only the legacy
     * closed-keyboard branch uses it.
     */
    private int mOffsetY;
    /**
     * Height the keyboard must exceed to count as open; it starts as status bar plus navigation
     * bar and is overwritten with stable insets on every decor insets dispatch.
     */
    private int mMinKeyBoardHeight = 0;
    /**
     * Threshold used by the legacy path when the window is the lower pane in multi-window mode; it
     * equals the navigation height.
     */
    private int mMinKeyBoardHeightInMultiDown = 0;
    private int mNavigationHeight;
    private int mStatusBarHeight;

    private boolean mKeyboardVisible = false;

    /**
     * When true, the R animation callbacks and the R branch of the insets listener do no work, so
     * padding and visibility stay as they are.
     */
    private boolean mForbidListenWindowChange = false;

    /*
    * 添加一个field，判断当前软键盘是否全面屏的手势导航
     */
    private boolean isInFullWindowGestureMode = false;
    /*
    * 添加一个field，判断当前是否处于多窗口的模式
    * */
    private boolean isInMultiWindowMode = false;
    /*
    * 当前是否处于多窗口悬浮窗模式
    * */
    private boolean isInMultiWindowDown = false;


    /**
     * listener of layout or key board open or close.
     */
    public interface KeyboardVisibilityListener {
        /**
         * this methed will be called when key board visibility changed
         *
         * @param isVisible is key board open or closed
         */
        void onVisibilityChanged(boolean isVisible);
    }

    /**
     * On R and later, these methods are forwarded from the inset animation callback, unless
     * listening is forbidden.
     */
    public interface KeyboardAnimStateListener {
        void onPrepare();
        void onProgress();
        void onEnd();
        void onStart();
    }

    protected KeyboardVisibilityListener mVisibilityListener;
    protected KeyboardAnimStateListener mAnimStateListener;

    /**
     * Kept as a field so that unRegisterView removes the same instance that registerView added.
     */
    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    /**
     * Needs a fragment with a view and an activity. It picks the R or legacy path, then reads the
     * window modes and metrics before it replaces the decor view's insets listener.
     */
    public void registerFragment(Fragment fragment) {
        if(isAboveAndroidR()){
            registerViewAboveAndroidR(fragment.getView());
        }else{
            registerView(fragment.getView());
        }
        mWindow = fragment.getActivity().getWindow();
        isInMultiWindowMode = UIUtils.isInMultiWindowMode(fragment.getActivity());
        isInFullWindowGestureMode = UIUtils.isInFullWindowGestureMode(fragment.getActivity());
        initWindowParam();

        mWindow.getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                Log.i("EditFragment"," onApplyWindowInsets = " + insets.toString());
                // The difference between the bottom and top insets tells the multi-window pane.
                // For example, with a navigation bar of 130 and a status bar of 80, a bottom of
                // 130 and a top of 0 give 130, which marks the lower pane. Other values leave the
                // flag unchanged.
                int down = Math.abs(insets.getSystemWindowInsetBottom() - insets.getSystemWindowInsetTop());
                if (isInMultiWindowMode) {
                    if (down == mNavigationHeight) {
                        isInMultiWindowDown = true;
                    } else if (down == mStatusBarHeight) {
                        isInMultiWindowDown = false;
                    }
                }
                // The threshold tracks the current stable bars. This also overrides the value
                // initWindowParam computed.
                mMinKeyBoardHeight = insets.getStableInsetBottom() + insets.getStableInsetTop();
                Log.i("EditFragment","onApplyWindowInsets mMinKeyBoardHeight = " + mMinKeyBoardHeight);
                if(isAboveAndroidR() && !mForbidListenWindowChange){
                    Insets systemBarsInsets = insets.getInsets(WindowInsets.Type.systemBars());
                    Insets imeInsets = insets.getInsets(WindowInsets.Type.ime());
                    int imeHeight = imeInsets.bottom;

                    // Outside gesture mode, or in multi-window, the system bar bottom is
                    // subtracted so only the part above the bars counts. For example, IME 900 and
                    // bars 130 give 770.
                    if (!isInFullWindowGestureMode || isInMultiWindowMode) {
                        imeHeight = imeInsets.bottom - systemBarsInsets.bottom;
                    }
                    // Saved so that onEnd can snap to the final height when an animation is
                    // interrupted.
                    mRKeyboardHeightOnEnd = Math.max(0, imeHeight);
                    Log.d("KeyBoardAnimCallBack", "onApplyWindowInsets imeHeight = " + imeHeight);
                    // onProgress keeps reacting on every frame only while this is true, that is,
                    // while the last dispatch showed a keyboard.
                    if(imeHeight <= 0){
                        mEnableListenImeAnim = false;
                    }else{
                        mEnableListenImeAnim = true;
                    }

                    //如果在进行键盘动画的时候切换分屏 这里要做一次校验
                    if(!mRWindowAnimStart && mRegisterView!=null){
                        View paddingView =(View) mRegisterView.getParent();
                        if(paddingView!=null){
                            if(imeHeight > 0){
                                int paddingBottomNow = paddingView.getPaddingBottom();
                                Log.d("KeyBoardAnimCallBack","onApplyWindowInsets paddingBottomNow = " + paddingBottomNow + " imeHeight = " + imeHeight);
                                if (paddingBottomNow != imeHeight ) {
                                    setPaddingBottomWithAnim(imeHeight);
                                }
                                // Padding follows any positive IME height, but visibility flips to
                                // true only above the threshold.
                                if(imeHeight > mMinKeyBoardHeight && !mKeyboardVisible){
                                    mKeyboardVisible = true;
                                    if(mVisibilityListener!=null){
                                        mVisibilityListener.onVisibilityChanged(true);
                                    }
                                }
                            }else{
                                if(mKeyboardVisible){
                                    mKeyboardVisible = false;
                                    if(mVisibilityListener!=null){
                                        mVisibilityListener.onVisibilityChanged(false);
                                    }
                                }
                                // Padding of 0 also clears mKeyboardVisible inside
                                // setPaddingBottomWithAnim; the listener was already notified just
                                // above.
                                setPaddingBottomWithAnim(0);
                            }
                        }
                    }
                }
                // Hands the insets to the view's default handling so that the decor still applies
                // them.
                return view.onApplyWindowInsets(insets);
            }
        });
    }

    /*
    * 初始化软键盘需要使用的参数
    * */
    private void initWindowParam(){
        // heightDiff holds the app height here. For example, a real display of 2400 and an app
        // height of 2300 give mOffsetY 100.
        int heightDiff = UIUtils.getAppHeight(mWindow);
        mOffsetY = DisplayUtils.getRealHeight(NoteApp.getInstance()) - heightDiff;
        // In gesture navigation, the navigation bar is counted as zero height in every threshold
        // and padding formula.
        if (!isInFullWindowGestureMode) {
            mNavigationHeight = UIUtils.getRealNavigationBarHeight(mWindow);
        } else {
            mNavigationHeight = 0;
        }
        mStatusBarHeight = UIUtils.getStatusBarHeight(NoteApp.getInstance());
        // Default threshold, for example 80 + 130 = 210, or 80 alone in gesture mode.
        mMinKeyBoardHeight = mStatusBarHeight + mNavigationHeight;

        mMinKeyBoardHeightInMultiDown = mNavigationHeight;

        Log.i("TodoKeyboardStatusDetector"," mNavigationHeight = " + mNavigationHeight + " mStatusBarHeight = " + mStatusBarHeight);
    }

    public void forbidListenWindowChange(boolean forbid){
        mForbidListenWindowChange = forbid;
    }

    /**
     * Re-attaches the R animation callback that onPause may have removed. It refreshes modes and
     * metrics only when the fragment is added, since they need its activity.
     */
    public void onResume(Fragment fragment){
        if(isAboveAndroidR()){
            if(mRegisterView!=null){
                registerViewAboveAndroidR(mRegisterView);
            }
        }

        if (fragment!=null  && fragment.isAdded()) {
            isInMultiWindowMode = UIUtils.isInMultiWindowMode(fragment.getActivity());
            isInFullWindowGestureMode = UIUtils.isInFullWindowGestureMode(fragment.getActivity());

            initWindowParam();
        }
    }

    /**
     * Only when the keyboard is visible on R or later does this detach the animation callback and
     * drop the padding at once. The callback stays off until onResume.
     */
    public void onPause(){
        if(isAboveAndroidR()){
            if(isKeyboardVisible()){
                unRegisterViewAboveAndroidR();
                setPaddingBottom(0);
            }
        }
    }

    /**
     * Sets the padding at once and cancels any running padding animation so that later frames
     * cannot overwrite it. Passing 0 clears the visible flag; a nonzero value does not set it.
     */
    public void setPaddingBottom(int paddingBottom){
        if(mRegisterView==null)return;
        if(paddingBottom == 0){
            mKeyboardVisible = false;
        }

        if(mPaddingAnimator!=null && mPaddingAnimator.isRunning()){
            mPaddingAnimator.cancel();
            mPaddingAnimator = null;
        }
        View paddingView = (View) mRegisterView.getParent();
        paddingView.setPadding(0, 0, 0, paddingBottom);
    }

    /**
     * Always discards the previous animator and animates from the current padding to the target
     * over 150 ms.
     */
    private void setPaddingBottomWithAnim(int paddingBottom){
        if(mRegisterView==null)return;
        if(paddingBottom == 0){
            mKeyboardVisible = false;
        }
        if(mPaddingAnimator!=null && mPaddingAnimator.isRunning()){
            mPaddingAnimator.cancel();
        }
        mPaddingAnimator = null;
        View paddingView = (View) mRegisterView.getParent();
        if(mPaddingAnimator==null){
            int paddingBottomNow = paddingView.getPaddingBottom();

            mPaddingAnimator = createPaddingBottomAnimator(paddingView,paddingView.getPaddingBottom(), paddingBottom);
            mPaddingAnimator.setDuration(150L).start();
        }
    }

    /**
     * Legacy detection. It does nothing until the layout listener is attached on a posted
     * runnable, and it sets mRegisterView, whose parent is the padded view.
     */
    private TodoKeyboardStatusDetector registerView(final View view) {
        this.mRegisterView = view;
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Without a visibility listener, this pass computes nothing, padding included.
                if (mVisibilityListener == null) {
                    return;
                }
                Rect r = new Rect();
                View contentView = (View) view.getParent();

                view.getWindowVisibleDisplayFrame(r);

                // Everything the visible frame excludes, meaning the bars plus the keyboard. For
                // example, a root of 2400 and a frame from 80 to 1400 give 2400 - 1320 = 1080.
                int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);


                // In the lower multi-window pane, only the navigation height must be exceeded.
                int minKeyboardHeight = mMinKeyBoardHeight;
                if (isInMultiWindowMode) {
                    if (isInMultiWindowDown) {
                        minKeyboardHeight = mMinKeyBoardHeightInMultiDown;
                    }
                }


                int paddingBottom = 0;
                if (heightDiff > minKeyboardHeight) { // if more than rect, its mean if the keyboard is open

                    // Continuing the example in gesture mode with a status bar of 80 and
                    // navigation of 0, the padding is 1080 - 80 - 0 = 1000.
                    paddingBottom = heightDiff - mStatusBarHeight - mNavigationHeight;
                    if (!mKeyboardVisible) {
                        mKeyboardVisible = true;
                        if(mVisibilityListener!=null){
                            mVisibilityListener.onVisibilityChanged(true);
                        }
                    }

                    // Padding is managed only in gesture navigation outside multi-window.
                    if (needSetPaddingForSoftInput()) {
                        // A running animation is never retargeted. A new one starts only when none
                        // exists, or when the previous one has finished and the target differs
                        // from the current padding.
                        if (mPaddingAnimator == null) {
                            mPaddingAnimator = createPaddingBottomAnimator(contentView, contentView.getPaddingBottom(), paddingBottom);
                            mPaddingAnimator.setDuration(150L).start();
                        } else if (!mPaddingAnimator.isRunning()
                                && paddingBottom != contentView.getPaddingBottom()) {
                            mPaddingAnimator = createPaddingBottomAnimator(contentView, contentView.getPaddingBottom(), paddingBottom);
                            mPaddingAnimator.setDuration(150L).start();
                        }
                    }

                } else {
                    if (mKeyboardVisible) {
                        mKeyboardVisible = false;
                        if(mVisibilityListener!=null){
                            mVisibilityListener.onVisibilityChanged(false);
                        }
                    }
                    if (needSetPaddingForSoftInput()) {
                        // For example, a heightDiff of 180, an offset of 100 and a status bar of
                        // 80 give -0, which is clamped to 0. The value is applied without
                        // animation.
                        paddingBottom = heightDiff - mOffsetY - mStatusBarHeight;
                        if (paddingBottom < 0) {
                            paddingBottom = 0;
                        }
                        if (contentView != null) {
                            contentView.setPadding(0, 0, 0, paddingBottom);
                        }
                    }
                }

                Log.i("EditFragment"," paddingBottom = " + paddingBottom + " heightDiff = " + heightDiff + " mMinKeyBoardHeight = " + minKeyboardHeight);
            }
        };

        // Posting defers adding the listener to a later pass of the view's message queue.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
            }
        });

        return this;

    }

    /**
     * Shared by both paths; its parent is the view whose bottom padding changes.
     */
    private View mRegisterView = null;
    private boolean mEnableListenImeAnim = false;
    /**
     * True between onPrepare and onEnd, which keeps the insets listener from reconciling padding
     * mid-animation.
     */
    private boolean mRWindowAnimStart = false;
    private boolean mRWindowAnimProgress = false;
    /**
     * Last IME height seen by the decor insets listener, never below 0.
     */
    protected int mRKeyboardHeightOnEnd = 0;

    @RequiresApi(api = Build.VERSION_CODES.R)
    public TodoKeyboardStatusDetector registerViewAboveAndroidR(final View view) {
        this.mRegisterView = view;

        mRegisterView.setWindowInsetsAnimationCallback(new WindowInsetsAnimation.Callback(WindowInsetsAnimation.Callback.DISPATCH_MODE_STOP) {
            // 此处记录上一次的 imeHeight 用于判断键盘状态
            private int mImeHeight;
            private float mLastFraction = 0.f;


            @RequiresApi(api = Build.VERSION_CODES.R)
            @NonNull
            @Override
            public WindowInsets onProgress(@NonNull WindowInsets insets, @NonNull List<WindowInsetsAnimation> runningAnimations) {
                if (mForbidListenWindowChange) {
                    return insets;
                }
                if (mAnimStateListener != null) {
                    mAnimStateListener.onProgress();
                }
                mLastFraction = runningAnimations.get(0).getFraction();

                int bottomInset = insets.getSystemWindowInsetBottom();
                Insets systemBarsInsets = insets.getInsets(WindowInsets.Type.systemBars());
                Insets imeInsets = insets.getInsets(WindowInsets.Type.ime());
                int imeHeight = imeInsets.bottom;
                if (!isInFullWindowGestureMode || isInMultiWindowMode) {
                    imeHeight = imeInsets.bottom - systemBarsInsets.bottom;
                }
                imeHeight = imeHeight <= 0 ? 0 : imeHeight;
                Log.d("KeyBoardAnimCallBack","onProgress typesInset.bottom " + imeInsets.bottom);
                Log.d("KeyBoardAnimCallBack","onProgress bottomInset " + bottomInset + " imeHeight = " + imeHeight + " list.get(0) = " + runningAnimations.get(0).getFraction() );
                // Visibility flips only in the direction of motion: it turns true above the
                // threshold while growing, and false at or below it while shrinking. This avoids
                // flicker near the threshold.
                if (mEnableListenImeAnim || mImeHeight != imeHeight) {
                    if(imeHeight > mMinKeyBoardHeight){
                        if(!mKeyboardVisible && imeHeight > mImeHeight){
                            mKeyboardVisible = true;
                            if(mVisibilityListener!=null){
                                mVisibilityListener.onVisibilityChanged(true);
                            }
                        }
                    }else{
                        if(mKeyboardVisible && imeHeight < mImeHeight){
                            mKeyboardVisible = false;
                            if(mVisibilityListener!=null){
                                mVisibilityListener.onVisibilityChanged(false);
                            }
                        }
                    }
                    mImeHeight = imeHeight;

                    // The padding follows each frame directly without the animator. In
                    // multi-window mode, it is left to the decor insets listener.
                    if(!isInMultiWindowMode){
                        setPaddingBottom(imeHeight);
                    }
                }
                return insets;
            }


            @RequiresApi(api = Build.VERSION_CODES.R)
            @Override
            public void onPrepare(WindowInsetsAnimation animation) {
                if (mForbidListenWindowChange) {
                    super.onPrepare(animation);
                    return;
                }
                // Set before forwarding, so the insets listener sees the animation as running.
                mRWindowAnimStart = true;
                super.onPrepare(animation);
                if (mAnimStateListener != null) {
                    mAnimStateListener.onPrepare();
                }
                Log.d("KeyBoardAnimCallBack","onPrepare " + animation.getTypeMask());
            }


            @RequiresApi(api = Build.VERSION_CODES.R)
            @NonNull
            @Override
            public WindowInsetsAnimation.Bounds onStart(@NonNull WindowInsetsAnimation animation, @NonNull WindowInsetsAnimation.Bounds bounds) {
                if (mForbidListenWindowChange) {
                    return super.onStart(animation, bounds);
                }
                Log.d("KeyBoardAnimCallBack","onStart " + animation.getTypeMask() + " bounds " + bounds.toString());
                if (mAnimStateListener != null) {
                    mAnimStateListener.onStart();
                }
                return super.onStart(animation, bounds);
            }


            @RequiresApi(api = Build.VERSION_CODES.R)
            @Override
            public void onEnd(WindowInsetsAnimation animation) {
                if (mForbidListenWindowChange) {
                    super.onEnd(animation);
                    return;
                }
                mRWindowAnimStart = false;
                if (mAnimStateListener != null) {
                    mAnimStateListener.onEnd();
                }
                super.onEnd(animation);
                // A fraction below 1 means the animation was cut short. The padding then snaps to
                // the height from the last insets dispatch, and the keyboard is reported hidden
                // when that height is 0.
                if (animation.getFraction() < 1.f) {//被打断动画，忽略进行的动画，重新计算进行下一步
                    setPaddingBottom(mRKeyboardHeightOnEnd);
                    if (mRKeyboardHeightOnEnd <= 0 && mKeyboardVisible) {
                        mKeyboardVisible = false;
                        if (mVisibilityListener != null) {
                            mVisibilityListener.onVisibilityChanged(false);
                        }
                    }
                }
                Log.d("KeyBoardAnimCallBack","onEnd " + animation.getTypeMask() + " fraction " + animation.getFraction() + " mRKeyboardHeightOnEnd " + mRKeyboardHeightOnEnd);
            }
        }

        );
        return this;
    }



    private ValueAnimator mPaddingAnimator = null;
    /**
     * Returns an animator that has not started, with no duration set; callers set 150 ms and start
     * it.
     */
    private ValueAnimator createPaddingBottomAnimator(View target, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new PaddingTransitionListener(target));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }

    private static class PaddingTransitionListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * Held weakly, so a pending animator does not keep the view alive.
         */
        private WeakReference<View> mWkContentView;

        public PaddingTransitionListener(View contentView) {
            mWkContentView = new WeakReference<>(contentView);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            int padding = (int) valueAnimator.getAnimatedValue();
            if (mWkContentView.get() != null) {
                mWkContentView.get().setPadding(0, 0, 0, padding);
            }
        }
    }


    /**
     * True only for gesture navigation outside multi-window, the single case where the legacy path
     * pads.
     */
    private boolean needSetPaddingForSoftInput() {
        return !isInMultiWindowMode && isInFullWindowGestureMode;
    }

    /**
     * Set visibility listener on keyboard open and close.
     *
     * @param listener the callback to listener
     * @return current instance.
     */
    public TodoKeyboardStatusDetector setVisibilityListener(KeyboardVisibilityListener listener) {
        mVisibilityListener = listener;
        return this;
    }

    public int getNavigationHeight() {
        return mNavigationHeight;
    }

    /**
     * Needs a registered view; it detaches the R animation callback only.
     */
    public void unRegisterViewAboveAndroidR(){
        mRegisterView.setWindowInsetsAnimationCallback(null);
    }

    public TodoKeyboardStatusDetector setAnimStateListener(KeyboardAnimStateListener listener) {
        mAnimStateListener = listener;
        return this;
    }

    /**
     * Removes the legacy layout listener and forgets the view. The decor insets listener stays
     * installed and checks mRegisterView for null.
     */
    public void unRegister(Fragment fragment){
        unRegisterView(fragment.getView());
        mRegisterView = null;
    }

    public void unRegisterView(View view) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }


    /**
     * store keyboard opening state.
     */
    public boolean isKeyboardVisible() {
        return mKeyboardVisible;
    }

    /**
     * Overrides the flag without notifying any listener, which changes when later transitions
     * fire.
     */
    public void setVisible(boolean vis){
        mKeyboardVisible = vis;
    }

    private boolean isAboveAndroidR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
