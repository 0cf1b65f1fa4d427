/*
 * Runs a floating overlay that switches between a small guide strip at the screen edge and a
 * full-screen panel, driven by touch, key and home events. In the GUIDE state,
 * onInterceptTouchEvent records where a gesture starts, and onTouchEvent locks its direction on
 * the first real move: a vertical drag moves the window's y, and a horizontal pull slides the
 * window's x and then opens the full window. mFloatStatus moves through GUIDE, FULL_WINDOW and
 * FULL_LAYOUT via changeFloatViewStatus and startAutoFullGuideTransitionAnimation. Each step
 * mutates the one shared mFloatWindowParams object and pushes it through updateViewLayout. A
 * settings observer refreshes gesture-bar and dock mode, and subclasses supply the content through
 * the abstract hooks.
 */
package com.miui.floatwindow.feature.frame;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.HapticFeedbackTool;
import com.miui.common.tool.ReflectUtil;
import com.miui.common.tool.UIUtils;
import com.miui.common.view.PhysicBasedInterpolator;
import com.miui.floatwindow.feature.note.FwNoteListPresenter;
import com.miui.floatwindow.feature.todo.FwTodoListPresenter;
import com.miui.floatwindow.feature.todo.FwTodoRecyclerView;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.PreferenceUtils;

import java.lang.reflect.Field;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseFloatFullWindow extends LinearLayout {

    static final String TAG = "BaseFloatFullWindow";

    /**
     * Global settings key observed in initBaseConfig; when it changes, SettingsContentObserver
     * re-reads gesture mode and recomputes the guide's vertical limits.
     */
    public static final String FORCE_FSG_NAV_BAR = "force_fsg_nav_bar";

    protected View mFloatGuideView;
    protected View mFullFloatView;

    protected int mGuideType;
    protected FrameLayout mExcerptView;
    protected LinearLayout mExcerptedLayout;

    protected LinearLayout mExcerptDefault;
    protected WebView mJsWebView;
    protected WebView mWebView;
    protected View mStubView;
    protected View mGuideLineView;

    /**
     * Horizontal drag thresholds in pixels. Below 40 the guide stays put, from 40 to 350 it slides
     * right, and past 350 the full window opens. A release under 350 in
     * startAutoFullGuideTransitionAnimation sends the view back to the guide.
     */
    final int mMovedToFullMax = 350;
    final int mMovedToFullMin = 40;

    /**
     * One interpolator shared by every animation in this class, so guide, full view and
     * window-reset motion all use the same damping and response.
     */
    protected PhysicBasedInterpolator mPhysicBasedInterpolator = new PhysicBasedInterpolator.Builder()
            .setDamping(0.95f)
            .setResponse(0.8f)
            .build();

    private IntEvaluator mIntEvaluator = new IntEvaluator();
    /**
     * Reused for every reset; its duration and interpolator are set once in the constructor, and
     * autoResetPosition swaps its values and listener on each call.
     */
    private ValueAnimator mWindowResetAnimator = new ValueAnimator();

    /**
     * Non-null while a back-to-guide animation is pending or running; a second back-to-guide
     * request made meanwhile is dropped. It is cleared in that animator's end listener.
     */
    private ValueAnimator mToGuideAnimator = null;
    /**
     * Most recent transition animator started by startAutoFullGuideTransitionAnimation; a new
     * back-to-guide transition cancels it first.
     */
    private ValueAnimator mAutoFullGuideAnimator = null;

    private Rect mRvTodoRect = new Rect();

    protected WindowManager windowManager;
    /**
     * Single params object mutated in place for both guide and full layouts; every window update
     * passes this same instance, so a field set here persists until something overwrites it.
     */
    private WindowManager.LayoutParams mFloatWindowParams;
    /**
     * 是否处于全面屏手势模式
     */
    private boolean mIsFullWindowGesture = false;
    private int fullViewWidth = 0;
    private HomeStatusController mHomeStatusController = null;

    /**
     * Derived by SetScreenStatus from the real display size rather than from a Configuration
     * object.
     */
    public int mNewOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * True only between the start and end or cancel of the full view's slide-in, and blocks
     * drag-follow during that time.
     */
    private boolean mIsFullViewAnim = false;
    /**
     * Set once the slide-in has been started so it runs only once per opening; it is cleared when
     * returning to the guide.
     */
    private boolean mStartFullViewAnim = false;
    /**
     * Set on the first drag move after the slide-in, so that xMovedAfterAnim captures the finger
     * offset at that moment.
     */
    private boolean mIsDragFullView = false;

    private FrameLayout mRootContentLayout;

    // in dock mode, guide y must under dock panel.
    protected int guideYInDockMode = 0;
    /**
     * Window y of the guide outside dock mode. Drags clamp it between top_Margin and end_Margin,
     * and saveGuideY persists it per navigation mode.
     */
    protected int guideY;
    protected int guideX;
    protected boolean mInDockMode;
    protected boolean mIsNightMode;

    /**
     * Once a move with changed coordinates is seen in GUIDE state, this stays true so every later
     * event of that gesture is intercepted; it is reset on up or cancel.
     */
    private boolean mGuideMoveIntercepted = false;

    /**
     * A square display counts as portrait. For example, 1080x2400 gives portrait and 2400x1080
     * gives landscape.
     */
    public void SetScreenStatus()
    {
        int newRealWidth = DisplayUtils.getRealWidth(mContext);
        int newRealHeight = DisplayUtils.getRealHeight(mContext);
        Log.d(TAG ,"onServiceConfigChanged screenWidth "+newRealWidth+" screenHeight "+newRealHeight);
        if (newRealHeight >= newRealWidth) {
            mNewOrientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            mNewOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    /**
     * Returns the live shared params object, so caller changes affect the next window update.
     */
    public WindowManager.LayoutParams getFloatWindowParams()
    {
        return  mFloatWindowParams;
    }

    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mRvTodo.isInDragMode()){
            mRvTodo.getGlobalVisibleRect(mRvTodoRect);
            ev.offsetLocation(0, -mRvTodoRect.top);
            return mRvTodo.dispatchTouchEvent(ev);
        }else  {
            Log.i(TAG, "mRvTodo scrollY = " + mRvTodo.computeVerticalScrollOffset());
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * In GUIDE state, a down event stores the touch point and resets per-gesture counters. Any
     * move whose local position differs from the down point intercepts the gesture for
     * onTouchEvent. In FULL_LAYOUT with the gesture line enabled, a touch inside the
     * navigation-bar strip at the bottom is intercepted and flagged so its release returns to the
     * guide.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mFloatStatus == FloatWindowType.GUIDE) {
            boolean isIntercept = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:{
                    xInView = event.getX();
                    yInView = event.getY();
                    xDownInScreen = event.getRawX();
                    yDownInScreen = event.getRawY();
                    xMoved = 0;
                    xMovedBeforeAnim = 0;
                    xMovedAfterAnim = 0;
                    mIsDragFullView = false;
                    yMoved = 0;
                    isFirstMove = true;
                    actionDownTime = System.currentTimeMillis();
                    mGuideMoveIntercepted = false;
                    // A new gesture starts inactive; onTouchEvent reports active only once a
                    // vertical drag actually moves the window.
                    onActiveFloatWindow(false);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (xInView != event.getX() || yInView != event.getY()) {
                        mGuideMoveIntercepted = true;
                    }
                    break;
                }
                default:
                    break;
            }
            if (mGuideMoveIntercepted || super.onInterceptTouchEvent(event)) {
                isIntercept = true;
            }
            return isIntercept;
        } else if (mFloatStatus == FloatWindowType.FULL_LAYOUT) {
            // For example, with a 2400 px display and a 60 px navigation bar, any event with raw y
            // above 2340 is intercepted.
            if (DisplayUtils.isSupportGestureLine(mContext) && DisplayUtils.isEnableGestureLine(mContext) &&
                    event.getRawY() > mDisplayHeight - DisplayUtils
                    .getNavigationBarHeightFromProp(mContext)) {
                mIsOutIntercept = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view does not consume touches, so drags of the guide are ignored until
        // setEnabled(true) has run.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // In FULL_LAYOUT only the down time matters; on release it separates a quick tap
                // (under 150 ms) from a longer press.
                if (mFloatStatus == FloatWindowType.FULL_LAYOUT) {
                    actionDownTime = System.currentTimeMillis();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Moves are tracked only outside FULL_LAYOUT; a settled full panel handles its own
                // touches.
                if (mFloatStatus != FloatWindowType.FULL_LAYOUT) {
                    xMoved = Math.abs(x - xDownInScreen);
                    yMoved = Math.abs(y - yDownInScreen);
                    // A first move with no displacement is consumed without choosing a direction,
                    // so the lock is made on real motion.
                    if (xMoved == 0 && yMoved == 0 && isFirstMove) {
                        return true;
                    }
                    if (isFirstMove) {
                        // Direction is locked on the first real move. The excerpt guide always
                        // drags vertically; otherwise vertical needs y displacement above twice x.
                        // For example, x 10 and y 25 gives GUIDE, while x 15 and y 25 gives FULL.
                        if (mGuideType == GuideType.EXCERPT || (yMoved > xMoved * 2)) {
                            moveType = MoveType.GUIDE;
                        } else {
                            moveType = MoveType.FULL;
                        }
                        isFirstMove = false;
                    }
                    if (moveType == MoveType.GUIDE) {
                        // In dock mode the guide's y is pinned to guideYInDockMode, so vertical
                        // drags change nothing.
                        if (!mInDockMode) {
                            // Subtracting the down offset inside the view keeps the finger at the
                            // same spot on the guide. The end clamp runs last, so it wins if the
                            // two margins ever cross.
                            int tmpY = (int) (y - yInView);
                            if (tmpY < top_Margin) {
                                tmpY = top_Margin;
                            }
                            if (tmpY > end_Margin) {
                                tmpY = end_Margin;
                            }
                            mFloatWindowParams.y = tmpY;
                            guideY = tmpY;
                            updateViewLayout(mFloatWindowParams);
                            onActiveFloatWindow(true);
                        }
                    } else if (moveType == MoveType.FULL) {
                        if (mFloatStatus == FloatWindowType.GUIDE) {
                            if (xMoved > mMovedToFullMin && xMoved <= mMovedToFullMax) {
                                // Maps the 40-350 px drag range onto window x 0-100. For example,
                                // xMoved 195 gives fraction 0.5 and x 50. Past fraction 0.9, about
                                // xMoved 319, the guide line fades out, reaching alpha 0 at 350.
                                float fraction = (xMoved - mMovedToFullMin) * 1.0f / (mMovedToFullMax - mMovedToFullMin);
                                int x_guide = mIntEvaluator.evaluate(fraction, 0, 100);
                                mFloatWindowParams.x = x_guide;
                                if (fraction > 0.9) {
                                    mGuideLineView.setAlpha(1 - (fraction - 0.9f) * 10);
                                }
                                updateViewLayout(mFloatWindowParams);
                            } else if (xMoved > mMovedToFullMax) {
                                guideX = mFloatWindowParams.x;
                                // Past 350 px the status becomes FULL_WINDOW, which sets up
                                // full-screen params and starts the slide-in on the next frame.
                                changeFloatViewStatus(FloatWindowType.FULL_WINDOW);
                            }
                        } else if (mStartFullViewAnim && !mIsFullViewAnim) {
                            if (!mIsDragFullView){
                                mIsDragFullView = true;
                                xMovedAfterAnim = xMoved;
                            }
                            if (mIsDragFullView) {
                                int tranX = xMoved < DisplayUtils.getRealWidth(mContext) ? (int) xMoved : DisplayUtils.getRealWidth(mContext);
                                tranX = (int) (xMoved - xMovedAfterAnim);
                                // Translation is xMovedBeforeAnim minus screen width plus the drag
                                // since the slide-in. Dragging back dims the background: with
                                // width 1080 and tranX -270, the ratio is 0.75.
                                mFullFloatView.setTranslationX(xMovedBeforeAnim - DisplayUtils.getRealWidth(mContext) + tranX);
                                if(tranX < 0){
                                    setFullViewBgBlur((DisplayUtils.getRealWidth(mContext)+tranX) * 1f / DisplayUtils.getRealWidth(mContext));
                                }
                                // Pushes the blur or alpha change made by setFullViewBgBlur to the
                                // window.
                                windowManager.updateViewLayout(this, mFloatWindowParams);
                            }

                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mFloatStatus == FloatWindowType.FULL_WINDOW) {
                    // Releasing after a drag of at least the helper's visible width commits
                    // straight to FULL_LAYOUT. Otherwise the transition animation uses xMoved to
                    // choose guide or full layout.
                    if (xMoved >= mFloatViewHelper.getVisibleViewWidth()) {
                        changeFloatViewStatus(FloatWindowType.FULL_LAYOUT);
                    } else {
                        startAutoFullGuideTransitionAnimation(xMoved, false);
                    }
                } else if (mFloatStatus == FloatWindowType.FULL_LAYOUT) {
                    // A settled full panel returns to the guide on release only when the gesture
                    // began in the navigation-bar strip or was a tap shorter than 150 ms.
                    if (mIsOutIntercept || (System.currentTimeMillis() - actionDownTime < 150)) {
                        startAutoFullGuideTransitionAnimation(xMoved, true);
                    }
                } else if (mFloatStatus == FloatWindowType.GUIDE) {
                    // A guide release ends the active state and slides the window's x back to 0.
                    onActiveFloatWindow(false);
                    autoResetPosition();
                }
                // Clears per-gesture state, including the intercept flags, so the next gesture
                // starts clean.
                xMoved = 0;
                yMoved = 0;
                actionDownTime = 0;
                fullViewWidth = 0;
                mIsOutIntercept = false;
                mGuideMoveIntercepted = false;
                break;
        }
        // Every event reaching here is consumed, so a gesture that started on this view keeps
        // delivering moves and the release.
        return true;
    }

    /**
     * The stub is always shown. The guide view is shown only when anim is set and the screen is
     * portrait; landscape always hides it.
     */
    protected void showGuideViewVisible(boolean anim) {
        mStubView.setVisibility(View.VISIBLE);
        if (anim && mNewOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mFloatGuideView.setVisibility(View.VISIBLE);
        } else {
            mFloatGuideView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if the status is unchanged. mFloatStatus is assigned only after the branch's
     * work, so code run inside it still sees the old status; changeToFullWindowState depends on
     * this to see GUIDE.
     */
    protected void changeFloatViewStatus(int changeToType) {
        Log.d(TAG, "while origin Type " + mFloatStatus + " changeToType " + changeToType);
        if (mFloatStatus == changeToType) {
            return;
        }
        if (changeToType == FloatWindowType.GUIDE) {
            mStartFullViewAnim = false;
            markStatForFullFloat(false);
            // A solid translucent background is used where window blur is not applied this way:
            // below API 26, in night mode, or on Android S and above.
            if (Build.VERSION.SDK_INT < 26 || mIsNightMode || UIUtils.isAboveAndroidS()) {
                mRootContentLayout.setBackgroundColor(mContext.getColor(R.color.todo_float_lucency));
            }
            if (!mInDockMode && mGuideType == GuideType.QUICK_NOTE){
                mGuideLineView.setVisibility(View.VISIBLE);
            }
            mFullFloatView.setVisibility(View.GONE);
            mFloatGuideView.setTranslationY(0f);
            // Window params and animations change on the next frame, after the current touch or
            // animation callback has finished.
            post(new Runnable() {
                @Override
                public void run() {
                    refreshGuideWindowParams();
                    // Without blur, the background alpha goes back to fully opaque; with blur, the
                    // blur is cleared and pushed to the window.
                    if (Build.VERSION.SDK_INT < 26 || mIsNightMode) {
                        if (mRootContentLayout.getBackground() != null) {
                            mRootContentLayout.getBackground().setAlpha(255);
                        }
                    } else {
                        setBlurRatio(0f);
                        updateViewLayout(mFloatWindowParams);
                    }
                    // The x reset runs only in portrait, matching showGuideViewVisible, which
                    // hides the guide in landscape.
                    if (mNewOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        autoResetPosition();
                    }
                    mGuideLineView.setBackground(mContext.getResources().getDrawable(R.drawable.todo_float_guide_bg));
                    PreferenceUtils.setIsFullWindow(getContext(), false);
                    GestureBroadcastUtils.sendBroadcast(NoteApp.getInstance(), false);
                    mFloatGuideView.clearAnimation();
                    // The guide slides in from half a screen width to the left over 300 ms.
                    mFloatGuideView.setTranslationX(-DisplayUtils.getRealWidth(mContext) / 2f);
                    mFloatGuideView.animate().translationX(0)
                            .setDuration(300)
                            .setInterpolator(mPhysicBasedInterpolator)
                            .start();
                }
            });
        } else if (changeToType == FloatWindowType.FULL_WINDOW) {
            changeToFullWindowState(null);
        } else if (changeToType == FloatWindowType.FULL_LAYOUT) {
            // Entering FULL_LAYOUT tells the subclass first, then the helper.
            onFullWindowShow();
            mFloatViewHelper.onFullWindowShow();
        }
        mFloatStatus = changeToType;
    }

    /**
     * FULL_WINDOW, the opening or dragging phase, does not count; only the settled layout does.
     */
    protected boolean isInFullWindow() {
        return mFloatStatus == FloatWindowType.FULL_LAYOUT;
    }

    /**
     * The broadcast is sent even when the status is not GUIDE, but the rest runs only from GUIDE.
     * It moves the window to full screen, places the panel one screen width to the left, adds a
     * navigation-bar bottom margin outside gesture mode, and starts the slide-in once.
     */
    private void changeToFullWindowState(Runnable endAction) {
        GestureBroadcastUtils.sendBroadcast(NoteApp.getInstance(), true);
        if (mFloatStatus != FloatWindowType.GUIDE) {
            return;
        }
        mDisplayHeight = DisplayUtils.getRealHeight(mContext);
        mFloatViewHelper.preToFullWindow();
        markStatForFullFloat(true);
        mGuideLineView.setBackgroundResource(R.color.todo_float_lucency);
        // The window's y becomes 0 in full layout, so the guide view is offset by guideY to stay
        // where it was on screen.
        mFloatGuideView.setTranslationY(guideY);
        guideX = 0;
            post(new Runnable() {
                @Override
                public void run() {
                    showGuideViewVisible(false);
                    if (UIUtils.isAboveAndroidS() && !mIsNightMode) {
                        mRootContentLayout.setBackgroundColor(mContext.getColor(R.color.todo_float_full_bg_v31));
                    } else if (Build.VERSION.SDK_INT < 26 || mIsNightMode) {
                        mRootContentLayout.setBackgroundColor(mContext.getColor(R.color.todo_float_full_bg));
                    }
                    refreshFullWindowParams();
                    updateViewLayout(mFloatWindowParams);
                    mFullFloatView.setVisibility(View.VISIBLE);
                    mFullFloatView.setTranslationX(-DisplayUtils.getRealWidth(mContext));
                    if (!UIUtils.isInFullWindowGestureMode(mContext)) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFullFloatView.getLayoutParams();
                        lp.setMargins(0, 0, 0, UIUtils.getNavigationBarHeight(mContext));
                        mFullFloatView.setLayoutParams(lp);
                    }
                    if (!mStartFullViewAnim) {
                        // Snapshot of the drag distance when the slide-in begins; onTouchEvent's
                        // drag-follow math starts from it.
                        xMovedBeforeAnim = xMoved;
                        HapticFeedbackTool.getInstance().performFloatWindowOpen(mRootView);
                        startFullViewShowAnimation(endAction);
                        mStartFullViewAnim = true;
                    }
                    PreferenceUtils.setIsFullWindow(getContext(), true);
                }
            });
    }

    /**
     * Runs two animations at once. A 300 ms value from 0 to 1 fades in blur or alpha. A 500 ms
     * slide moves the panel to minus width plus the drag distance, capped at width. For example,
     * with width 1080 and xMoved 400 the panel stops at -680. endAction runs when the slide
     * starts.
     */
    private void startFullViewShowAnimation(Runnable endAction) {
        int translationLeft = 0;

        translationLeft = xMoved < DisplayUtils.getRealWidth(mContext) ? (int) xMoved : DisplayUtils.getRealWidth(mContext);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(300).setInterpolator(mPhysicBasedInterpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setFullViewBgBlur((Float) animation.getAnimatedValue());
                updateViewLayout(mFloatWindowParams);
            }
        });
        valueAnimator.start();
        mFullFloatView.animate()
                .setDuration(500)
                .setInterpolator(mPhysicBasedInterpolator)
                .translationX(-DisplayUtils.getRealWidth(mContext) + translationLeft)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mIsFullViewAnim = true;
                        if (endAction != null) {
                            endAction.run();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mIsFullViewAnim = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mIsFullViewAnim = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                    }
                })
                .start();
    }

    /**
     * Last blur or alpha ratio applied, from 0 to 1; transition animations start from it so they
     * never jump.
     */
    private float mBlurRatio;

    /**
     * Below API 26 or in night mode, the ratio becomes background alpha, for example 0.5 becomes
     * 127. Otherwise it sets window blur, plus background alpha on Android S and above. Only the
     * params and background change here; callers must push the params.
     */
    private void setFullViewBgBlur(float blurRatio) {
        mBlurRatio = blurRatio;
        if (Build.VERSION.SDK_INT < 26 || mIsNightMode) {
            if (mRootContentLayout.getBackground() != null) {
                mRootContentLayout.getBackground().setAlpha((int) (blurRatio * 255f));
            }
        } else {
            setBlurRatio(blurRatio);
            if (UIUtils.isAboveAndroidS() && mRootContentLayout.getBackground() != null) {
                mRootContentLayout.getBackground().setAlpha((int) (blurRatio * 255f));
            }
        }
    }

    /**
     * Restores guide geometry: saved x, dock or free y, and wrap-content size. Flags are
     * reassigned, not combined, so any bit set earlier, such as keep-screen-on from
     * updateScreenOn, is cleared.
     */
    private void refreshGuideWindowParams() {
        mFloatWindowParams.x = guideX;
        if (mInDockMode) {
            mFloatWindowParams.y = guideYInDockMode;
        } else {
            mFloatWindowParams.y = guideY;
        }
        mFloatWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mFloatWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // the guide window never takes focus and is laid out over the whole screen
        mFloatWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // The blur-behind flag is added only on API 26 to 28 outside night mode, with the blur
        // starting at zero.
        if (Build.VERSION.SDK_INT >= 26 && !mIsNightMode && Build.VERSION.SDK_INT <= 28) {
            mFloatWindowParams.flags |= WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            setBlurRatio(0.0f);
        }
    }

    /**
     * Re-reads the display height and makes the window cover the whole screen at 0,0. Like
     * refreshGuideWindowParams, it replaces all flags.
     */
    private void refreshFullWindowParams() {
        mDisplayHeight = DisplayUtils.getRealHeight(mContext);
        mFloatWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mFloatWindowParams.height = mDisplayHeight;
        mFloatWindowParams.x = 0;
        mFloatWindowParams.y = 0;
        mFloatWindowParams.alpha = 1.0f;
        mFloatWindowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= 26 && !mIsNightMode) {
            mFloatWindowParams.flags |= WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        }
        // Lets the window shrink when the soft keyboard opens, so panel content stays above it.
        mFloatWindowParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Short-edges cutout mode lets the full window extend into notch areas on API 28 and
            // above.
            mFloatWindowParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    /**
     * Toggles only the keep-screen-on bit and leaves the other flags as they are, then pushes the
     * params.
     */
    public void updateScreenOn(boolean screenOn) {
        if (screenOn) {
            mFloatWindowParams.flags = mFloatWindowParams.flags | WindowManager.LayoutParams
                    .FLAG_KEEP_SCREEN_ON;
        } else {
            mFloatWindowParams.flags = mFloatWindowParams.flags & (~WindowManager.LayoutParams
                    .FLAG_KEEP_SCREEN_ON);
        }
        updateViewLayout(mFloatWindowParams);
    }

    /**
     * Picks the destination from the release distance. If forced or moved under 350 px, the panel
     * slides to minus screen width and the view returns to the guide. Otherwise it slides to 0 and
     * settles in FULL_LAYOUT. For example, 200 goes to the guide, and 500 unforced goes to full
     * layout. Nothing happens if the helper refuses.
     */
    protected void startAutoFullGuideTransitionAnimation(float movedBeforeUp, boolean force) {
        if(!mFloatViewHelper.canToGuide()){
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                int floatLayoutTransX = (force || movedBeforeUp < mMovedToFullMax) ? -DisplayUtils.getRealWidth(mContext) : 0;
                boolean backToGuide = floatLayoutTransX != 0;
                float transitionStartAlpha = backToGuide ? 0f : 1f;
                // The background animates from the current ratio to 0 when going back, or to 1
                // when settling.
                final ValueAnimator transitionAlphaAni = ValueAnimator.ofFloat(mBlurRatio, transitionStartAlpha);
                transitionAlphaAni.setDuration(300);
                transitionAlphaAni.setInterpolator(mPhysicBasedInterpolator);
                transitionAlphaAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setFullViewBgBlur((Float) animation.getAnimatedValue());
                        updateViewLayout(mFloatWindowParams);
                    }
                });

                // Starts from the panel's current translation, so the motion continues from
                // wherever the drag or slide-in left it.
                final ValueAnimator floatLayoutCallbackAni = ValueAnimator.ofFloat(mFullFloatView.getTranslationX(), floatLayoutTransX);
                // Only one back-to-guide animation may be pending; a repeated back, home or tap
                // request made meanwhile returns here.
                if (backToGuide) {
                    if (mToGuideAnimator == null) {
                        mToGuideAnimator = floatLayoutCallbackAni;
                    } else if (mToGuideAnimator != null) {
                        Log.i("BaseFw", "startAutoFullGuideTransitionAnimation animator break");
                        return;
                    }
                }
                Log.i("BaseFw", "startAutoFullGuideTransitionAnimation animator run");
                floatLayoutCallbackAni.setDuration(300);
                floatLayoutCallbackAni.setInterpolator(mPhysicBasedInterpolator);
                floatLayoutCallbackAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float translateX = (float) animation.getAnimatedValue();
                        mFullFloatView.setTranslationX(translateX);
                    }
                });
                floatLayoutCallbackAni.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The status change runs only at the end, so the window params switch
                        // after the panel is off screen.
                        if (backToGuide) {
                            changeFloatViewStatus(FloatWindowType.GUIDE);
                            mToGuideAnimator = null;
                        } else {
                            changeFloatViewStatus(FloatWindowType.FULL_LAYOUT);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                if (backToGuide) {
                    if (mAutoFullGuideAnimator != null){
                        // A started animator that is cancelled still reports onAnimationEnd, so
                        // the transition it was driving still applies its status change.
                        mAutoFullGuideAnimator.cancel();
                    }
                    // Stops the slide-in's view-property animation so it does not fight this value
                    // animator over translationX.
                    mFullFloatView.animate().cancel();
                    mFloatViewHelper.preChangeToGuide();
                    // Both animations wait 150 ms after the helper has prepared for the guide.
                    floatLayoutCallbackAni.setStartDelay(150);
                    floatLayoutCallbackAni.start();
                    transitionAlphaAni.setStartDelay(150);
                    transitionAlphaAni.start();
                } else {
                    mFullFloatView.animate().cancel();
                    floatLayoutCallbackAni.start();
                    transitionAlphaAni.start();
                }
                // Remembered so the next back-to-guide request can cancel it.
                mAutoFullGuideAnimator = floatLayoutCallbackAni;
            }
        });
    }

    /**
     * 自动复位动画
     */
    private synchronized void autoResetPosition() {
        // Animates the window's x from its current value to 0 over the 300 ms set in the
        // constructor, restoring alpha on each frame. A running reset is cancelled first, and the
        // old listener is removed so each call has exactly one update listener.
        Log.d("Notes:Excerpt", "autoResetPosition");
        if (mWindowResetAnimator.isRunning()) {
            mWindowResetAnimator.cancel();
        }
        showGuideViewVisible(true);
        mWindowResetAnimator.setIntValues(mFloatWindowParams.x, 0);
        mWindowResetAnimator.removeAllUpdateListeners();
        mWindowResetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFloatWindowParams.x = (int) animation.getAnimatedValue();
                mFloatWindowParams.alpha =  1.0f;
                mGuideLineView.setAlpha(1.0f);
                updateViewLayout(mFloatWindowParams);
            }
        });
        mWindowResetAnimator.start();
    }

    /**
     * Pushes the params only while attached. When detached, the change is logged with a stack
     * trace and stays in the shared params until the next successful push.
     */
    private void updateViewLayout(WindowManager.LayoutParams layoutParams) {
        if (isAttachedToWindow()) {
            windowManager.updateViewLayout(BaseFloatFullWindow.this, layoutParams);
        } else {
            Log.i(TAG, " BaseFloatFullWindow not attach to window:" + Log.getStackTraceString(new Throwable()));
        }
    }

    /**
     * Saves the current y under the preference for the active navigation mode. The settings
     * observer calls this before refreshing the mode flag, so the y is stored under the mode it
     * was set in.
     */
    protected void saveGuideY() {
        if (!mIsFullWindowGesture) {
            PreferenceUtils.setNavigationbarY(mContext, guideY);
        } else {
            PreferenceUtils.setFullWindowGestureY(mContext, guideY);
        }
    }

    /**
     * One observer instance is registered for every watched settings key, so this single call
     * removes all of them.
     */
    public void removeContentOb() {
        if (mContentOb != null) {
            mContext.getContentResolver().unregisterContentObserver(mContentOb);
        }
    }

    /**
     * Its Handler is bound to the thread that builds the view, so onChange runs there.
     */
    private class SettingsContentObserver extends ContentObserver {

        SettingsContentObserver() {
            super(new Handler());
        }

        /**
         * The order matters: save y under the old mode, re-read gesture mode, clamp y, then read
         * dock mode on a new thread and apply it on the main thread. lastModeState is captured
         * before the async step so a dock change can still be detected.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            saveGuideY();
            Context context = NoteApp.getInstance();
            mIsFullWindowGesture = UIUtils.isInFullWindowGestureMode(getContext());
            updateGuideY(true);

            final boolean lastModeState = mInDockMode;
            Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                emitter.onNext(DockUtils.getDockMode(context));
                emitter.onComplete();
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean value) {
                            mInDockMode = value;
                            // Only the guide's window y follows dock mode; the full window keeps y
                            // at 0.
                            if (mFloatStatus == FloatWindowType.GUIDE) {
                                if (!mInDockMode) {
                                    mFloatWindowParams.y = guideY;
                                } else {
                                    mFloatWindowParams.y = guideYInDockMode;
                                }
                            }
                            // A change in dock mode toggles the guide line through
                            // onDockModeChanged.
                            if (lastModeState != mInDockMode) {
                                onDockModeChanged(mInDockMode);
                            }
                            updateViewLayout(mFloatWindowParams);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * In gesture mode the lower limit is a third of the display height, for example 800 for 2400.
     * A settings change clamps the current y, while initial setup loads the saved y. Otherwise the
     * limit is height minus the status bar, for example 2400 minus 80 gives 2320, and a settings
     * change leaves y unclamped. A saved -1 falls back to the default dimension.
     */
    private void updateGuideY(boolean fromSettingsChanged) {
        if (mIsFullWindowGesture) {
            end_Margin = mDisplayHeight / 3;
            if (fromSettingsChanged) {
                if (guideY > end_Margin) {
                    guideY = end_Margin;
                }
            } else {
                guideY = PreferenceUtils.getFullWindowGestureY(mContext);
            }
        } else {
            end_Margin = mDisplayHeight - DisplayUtils.getStatusBarHeight(getContext());
            if (!fromSettingsChanged) {
                guideY = PreferenceUtils.getNavigationbarY(mContext);
            }
        }
        if(guideY == -1){
            guideY = (int) getResources().getDimension(R.dimen.float_guide_view_MarginTop);
        }
    }

    /**
     * FULL_WINDOW is the phase between the drag threshold and settling. It ends in FULL_LAYOUT on
     * a long release or in GUIDE otherwise.
     */
    class FloatWindowType {
        static final int GUIDE = 0;
        static final int FULL_WINDOW = 1;
        static final int FULL_LAYOUT = 2;
    }

    /**
     * The EXCERPT type forces vertical-only guide drags and hides the guide line.
     */
    protected class GuideType {
        static final int QUICK_NOTE = 0;
        static final int EXCERPT = 1;
    }

    protected class ExcerptFloatType {
        static final int DEFAULT = 0;
        static final int TEXT = 1;
        static final int IMG = 2;
        static final int SINGLE_LINK = 3;
    }

    /**
     * Set once per gesture, on the first real move, by onTouchEvent.
     */
    private class MoveType {
        static final int GUIDE = 0;
        static final int FULL = 1;
    }


    /**
     * Holds one of the FloatWindowType values; initBaseConfig sets it to GUIDE.
     */
    protected int mFloatStatus;
    protected Context mContext;
    View mRootView;
    FwTodoListPresenter mFwTodoPresenter;
    FwNoteListPresenter mFwNotePresenter;

    /**
     * Called with true while a vertical drag moves the guide, and with false on touch down and on
     * a guide release.
     */
    abstract void onActiveFloatWindow(boolean active);

    private SettingsContentObserver mContentOb;

    /**
     * Used without a null check on drags, releases, back, home and transition paths, so it must be
     * set before any of them runs.
     */
    FloatViewHelper mFloatViewHelper;

    /**
     * Refreshed when entering the full window; the navigation-strip hit test and updateGuideY's
     * limits use it.
     */
    int mDisplayHeight;

    /**
     * top_Margin is the status bar height; end_Margin comes from updateGuideY and depends on
     * navigation mode.
     */
    private int top_Margin;
    private int end_Margin;

    /**
     * Down point relative to the view; vertical drags subtract it so the guide keeps its grab
     * point.
     */
    private float xInView;
    private float xDownInScreen;
    /**
     * Absolute horizontal distance from the down point, updated only on non-full-layout moves and
     * cleared on release.
     */
    private float xMoved;
    private float xMovedBeforeAnim;
    private float xMovedAfterAnim;

    private float yInView;
    private float yDownInScreen;
    private float yMoved;

    private int moveType;
    private boolean isFirstMove;
    private long actionDownTime;
    /**
     * Set when FULL_LAYOUT intercepts a touch in the navigation-bar strip; the release then
     * returns to the guide.
     */
    private boolean mIsOutIntercept;

    private FwTodoRecyclerView mRvTodo;

    /**
     * initBaseConfig must run before the lines that follow, because it assigns mContext. The dock
     * y and the window service both use mContext.
     */
    public BaseFloatFullWindow(Context context) {
        super(context);

        mInDockMode = DockUtils.getDockMode(NoteApp.getInstance());

        initBaseConfig(context);
        updateGuideViewPositionYInDockMode();

        mFloatWindowParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        SetScreenStatus();

        // Default window type, used on Android S and above or when the pre-S reflective lookup
        // fails.
        int type = 2038;
        if (!UIUtils.isAboveAndroidS()) {
            try {
                type = ReflectUtil.getStaticObjectField(WindowManager.LayoutParams.class,
                        "TYPE_TRUSTED_APPLICATION_OVERLAY",
                        int.class);
            } catch (Throwable throwable) {
                // keep the default overlay type
            }
        }
        // Below API 26 the system alert type is used instead.
        if (Build.VERSION.SDK_INT >= 26) {
            mFloatWindowParams.type = type;
        } else {
            mFloatWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        mFloatWindowParams.format = PixelFormat.RGBA_8888;
        mFloatWindowParams.gravity = Gravity.START | Gravity.TOP;
        // The guide params are set before the view is first added to a window.
        refreshGuideWindowParams();
        try {
            Field field = WindowManager.LayoutParams.class.getField("privateFlags");
            int lastValue = (int) field.get(mFloatWindowParams);
            // private flag that disables the window move animation
            field.set(mFloatWindowParams, lastValue | 0x40);
        } catch (Exception e) {
                Log.e(TAG, "prohibit Window Animator failed");
        }
        // On Android S and above the params are marked as a trusted overlay by reflection; a
        // failure is only logged.
        if (UIUtils.isAboveAndroidS()) {
            try {
                ReflectUtil.callObjectMethod(mFloatWindowParams, "setTrustedOverlay",
                        mFloatWindowParams.getClass(),
                        null);
            } catch (Throwable throwable) {
                Log.e(TAG, "setTrustedOverlay failed, " + throwable.toString());
            }
        }

        mIsNightMode = DisplayUtils.isNightMode(getContext());
        mRootView = LayoutInflater.from(context).inflate(R.layout.app_float_layout, this);
        mRootContentLayout = mRootView.findViewById(R.id.float_view);
        mFloatGuideView = mRootView.findViewById(R.id.float_guide_view);
        if (mNewOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mFloatGuideView.setVisibility(GONE);
        }
        initGuideView();
        mFullFloatView = mRootView.findViewById(R.id.full_float_view);
        mRvTodo = mRootView.findViewById(R.id.rv_todo);
        // Runs before any subclass field initializers, so the override cannot rely on fields the
        // subclass initializes itself.
        updateFloatFullView();

        // Listens for home and recents so a full panel can fall back to the guide.
        mHomeStatusController = new HomeStatusController(mContext);
        mHomeStatusController.setHomeStatusListener(mHomeStatusListener);
        mHomeStatusController.startListen();

        PreferenceUtils.setIsFullWindow(mContext, false);
        mWindowResetAnimator.setInterpolator(mPhysicBasedInterpolator);
        mWindowResetAnimator.setDuration(300);

        // Like updateFloatFullView, this runs before subclass field initializers.
        initWebview();
        // Dock mode hides the guide line; otherwise the guide shows in portrait and the view is
        // enabled for touch.
        if(mInDockMode){
            changeGuideLineVisible(false);
        }else{
            if (mNewOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mFloatGuideView.setVisibility(VISIBLE);
            }
            setEnabled(true);
        }
    }

    /**
     * Home or recents in FULL_LAYOUT forces the animated return to the guide; other states ignore
     * them.
     */
    private HomeStatusListener mHomeStatusListener = new HomeStatusListener() {
        @Override
        public void onHomeKey() {
            if (mFloatStatus == FloatWindowType.FULL_LAYOUT) {
                Log.d(TAG, "HomeKey back to guide");
                startAutoFullGuideTransitionAnimation(0, true);
            }
        }

        @Override
        public void onRecentApps() {
            if (mFloatStatus == FloatWindowType.FULL_LAYOUT) {
                Log.d(TAG, "onRecentApps back to guide");
                startAutoFullGuideTransitionAnimation(0, true);
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first back press, repeat count 0, in FULL_LAYOUT starts the return; the event
        // is still dispatched normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mFloatStatus == FloatWindowType.FULL_LAYOUT &&
                event.getRepeatCount() == 0) {
            startAutoFullGuideTransitionAnimation(0, true);
        }
        return super.dispatchKeyEvent(event);
    }

    abstract void startContinuousExcerpt();

    abstract void stopContinuousExcerpt();

    abstract long getExcerptId();

    abstract void updateFloatFullView();

    /**
     * Must be called when the window goes away, since the constructor starts listening.
     */
    public void stopListenHomeKey(){
        mHomeStatusController.stopListen();
    }

    /**
     * Registers one observer for the forced navigation-bar key, for the dock switch where docking
     * is supported, and for two boosting keys (including descendants) where those are supported.
     * It then reads margins and gesture mode, loads the saved guide y, and starts in GUIDE.
     */
    private void initBaseConfig(Context context) {
        mContext = context;
        mContentOb = new SettingsContentObserver();
        mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor(
                FORCE_FSG_NAV_BAR), false, mContentOb);
        if (DockUtils.isDockSupport(mContext)) {
            mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor(
                    "dock_switch_status"), false, mContentOb);
        }
        if (DockUtils.isOldToolboxSupportQuickNote(mContext)) {
            mContext.getContentResolver()
                    .registerContentObserver(Settings.Secure.getUriFor("gb_boosting"), true,
                            mContentOb);
            mContext.getContentResolver()
                    .registerContentObserver(Settings.Secure.getUriFor("vtb_boosting"), true,
                            mContentOb);
        }

        mDisplayHeight = DisplayUtils.getRealHeight(mContext);
        top_Margin = DisplayUtils.getStatusBarHeight(getContext());
        mIsFullWindowGesture = UIUtils.isInFullWindowGestureMode(getContext());

        updateGuideY(false);

        mFloatStatus = FloatWindowType.GUIDE;
    }

    /**
     * Opens the full window with its show animation when needAnim is set.
     */
    public void showQuickNoteUI(boolean needAnim) {
        // Without needAnim nothing happens. The status is set to FULL_WINDOW after the call,
        // because changeToFullWindowState only proceeds from GUIDE; its posted slide-in runs
        // later, and its start triggers the chained transition.
        if (needAnim) {
            changeToFullWindowState(new Runnable() {
                @Override
                public void run() {
                    startAutoFullGuideTransitionAnimation(mFloatViewHelper.getVisibleViewWidth(), false);
                }
            });
            mFloatStatus = FloatWindowType.FULL_WINDOW;
        }
    }

    /**
     * Only touches the guide line once it exists, because the constructor path can run before
     * initGuideView.
     */
    public void onDockModeChanged(boolean isDockMode) {
        mInDockMode = isDockMode;
        if (mGuideLineView != null){
            changeGuideLineVisible(!mInDockMode);
        }
    }

    /**
     * Works only in GUIDE state. Hiding is immediate; showing waits 50 ms and is skipped in dock
     * mode or for the excerpt guide.
     */
    public void changeGuideLineVisible(boolean visible)
    {
        if (mFloatStatus != FloatWindowType.GUIDE) {
            return;
        }
        if (visible) {
            if (!mInDockMode && mGuideType != GuideType.EXCERPT) {
                mFloatGuideView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGuideLineView.setVisibility(View.VISIBLE);
                    }
                }, 50);
            }
        } else {
            mGuideLineView.setVisibility(View.GONE);
        }
    }

    protected abstract void initWebview();

    /**
     * Switches the guide between the quick note and the excerpt layout.
     *
     * @param guideType input
     */
    void changeGuideType(int guideType) {
        // Quick note restores the stub, the guide line (except in dock mode) and the guide params.
        // Excerpt hides the line and stub and shows the excerpt view.
        if (mGuideType == guideType) {
            return;
        }
        if (guideType == GuideType.QUICK_NOTE) {
            mExcerptView.setVisibility(GONE);
            if (!mInDockMode) {
                mGuideLineView.setVisibility(View.VISIBLE);
            }
            mStubView.setVisibility(View.VISIBLE);
            refreshGuideWindowParams();
        } else if (guideType == GuideType.EXCERPT) {
            mExcerptView.setVisibility(View.VISIBLE);
            mGuideLineView.setVisibility(GONE);
            mStubView.setVisibility(View.GONE);
        }
        mExcerptView.requestLayout();
        mGuideType = guideType;
    }

    static void markStatForFullFloat(boolean inFullFloat) {
    }

    protected abstract void onFullWindowShow();

    /**
     * Places the guide above the dock panel. For example, panel y 2000, status bar 80, excerpt
     * height 200 and bottom margin 40 give 1680.
     */
    protected void updateGuideViewPositionYInDockMode() {
        int topMargin = mContext.getResources().getDimensionPixelSize(R.dimen
                .float_excerpt_view_height);
        int bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen
                .float_guide_view_margin_bottom_for_dock);
        guideYInDockMode = DockUtils.getDockPanelPositionY() - UIUtils.getStatusBarHeight(
                mContext) - topMargin - bottomMargin;
    }

    /**
     * Resets the guide type to QUICK_NOTE with the excerpt view hidden and the guide line shown.
     */
    protected void initGuideView() {
        mGuideType = GuideType.QUICK_NOTE;
        mExcerptView = mRootView.findViewById(R.id.float_excerpt_view);
        mExcerptedLayout = mRootView.findViewById(R.id.float_excerpted);
        //default
        mExcerptDefault = mRootView.findViewById(R.id.float_excerpt_default);
        mExcerptView.setVisibility(GONE);
        mGuideLineView = mRootView.findViewById(R.id.float_guide_line_view);
        mStubView = mRootView.findViewById(R.id.stub);
        mGuideLineView.setVisibility(View.VISIBLE);

        if (UIUtils.isMiproFontSupported()) {
            DisplayUtils.setMiuiBoldTypeFace((TextView) mExcerptDefault
                    .findViewById(R.id.excerpt_tv));
        }
    }

    /**
     * On Android S and above the ratio scales a blur radius, for example 0.5 gives 100. Earlier
     * versions set a blurRatio field by reflection. Callers must push the params afterwards.
     */
    private void setBlurRatio(float ratio) {
        if (UIUtils.isAboveAndroidS()){
            mFloatWindowParams.setBlurBehindRadius((int) (ratio * 200));
        }else{
            try {
                mFloatWindowParams.getClass().getField("blurRatio")
                        .set(mFloatWindowParams, ratio);
            } catch (Exception e) {
                Log.d(TAG, "error in " + e.toString());
            }
        }
    }
}
