package com.miui.todo.floatwindow;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.view.PhysicBasedInterpolator;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.todo.feature.floatwindow.FwTodoListPresenter;
import com.miui.todo.utils.MetaReflectUtil;
import com.miui.todo.utils.SmallWindowUtils;
import com.miui.todo.utils.SpUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseFloatTodoWindow extends LinearLayout {

    final static int DIRECT_LEFT = -1;
    final static int DIRECT_RIGHT = 1;
    static final String TAG = "FloatTodoWindow";
    /**
     * Horizontal drag distances in pixels. Under 40 the handle stays put, from 40 to 350 it slides
     * out proportionally, and beyond 350 the panel opens. The 350 limit also decides on release
     * whether the panel stays open.
     */
    final int mMovedToFullMax = 350;
    final int mMovedToFullMin = 40;
    /**
     * Real display size read at construction. DisplayHeight is read again each time the panel
     * opens and, in small-window mode, replaced by the logical display height.
     */
    int DisplayWidth, DisplayHeight;//屏幕宽度、高度

    /**
     * Lowest allowed guideY, set by updateGuideY: a third of the display height in full-screen
     * gesture mode, otherwise display height minus status bar height.
     */
    private int end_Margin;
    /**
     * Highest allowed position, equal to the status bar height, so the handle never slides under
     * the status bar.
     */
    private int top_Margin;
    /**
     * Handle x recorded at the moment the drag crosses into full window; refreshGuideWindowParams
     * restores it before autoResetPosition animates x back to 0.
     */
    private int guideX;//悬浮图标的x坐标
    private int guideY;//悬浮图标的y坐标
    private Context mContext;
    private boolean isFirstMove;
    /**
     * Finger offset inside the view at ACTION_DOWN, subtracted from raw Y while dragging so the
     * handle keeps the point where it was grabbed.
     */
    private float xInView;
    private float yInView;
    private float xDownInScreen;
    private float yDownInScreen;
    private float xMoved, yMoved;//动作过程中的移动
    private float xMovedBeforeAnim, xMovedAfterAnim;//全屏动画开始前后的移动偏离值
    private long actionDownTime;
    private SettingsContentObserver mContentOb;
    /**
     * Set when a FULL_LAYOUT touch starts inside the gesture-line strip; it forces a close on
     * ACTION_UP and is cleared at the end of every ACTION_UP.
     */
    private boolean mIsOutIntercept;
    /**
     * One of FloatWindowType; only initBaseConfig and changeFloatViewStatus assign it.
     */
    private int mFloatStatus;//图标或全屏
    /**
     * Fixed on the first non-zero move of a gesture. With dx = 10 and dy = 25, 25 > 20 gives a
     * vertical handle drag; with dx = 20 and dy = 25 it is a horizontal pull toward the panel.
     */
    private int moveType;//拖动类型（横滑或竖滑）
    private PhysicBasedInterpolator mPhysicBasedInterpolator = new PhysicBasedInterpolator.Builder()
            .setDamping(0.95f)
            .setResponse(0.8f)
            .build();
    private IntEvaluator mIntEvaluator = new IntEvaluator();
    /**
     * Reused for every snap of the handle back to x = 0; the constructor sets its 300 ms physics
     * interpolator.
     */
    private ValueAnimator mWindowResetAnimator = new ValueAnimator();
    private WindowManager windowManager;
    private FrameLayout mFrameLayout;
    private View mFloatGuideView;
    private View mFullFloatView;
    View mRootView;
    FwTodoListPresenter mFwPresenter;
    private boolean mIsNightMode;
    private int fullViewWidth = 0;
    /**
     * mIsFullViewAnim is true while the slide-in animation runs. mStartFullViewAnim stays true
     * from its launch until the window returns to GUIDE. mIsDragFullView marks that finger
     * tracking has begun in the current gesture.
     */
    private boolean mIsFullViewAnim = false;
    private boolean mStartFullViewAnim = false;
    private boolean mIsDragFullView = false;
    FloatViewHelper mFloatViewHelper;
    private WindowManager.LayoutParams mFloatWindowParams;
    /**
     * Selects both the end margin rule and which SpUtils key stores the handle Y.
     */
    private boolean mIsFullWindowGesture;
    /**
     * Global setting key watched by SettingsContentObserver; its changes make the code re-read the
     * navigation mode.
     */
    public static final String FORCE_FSG_NAV_BAR = "force_fsg_nav_bar";
    private HomeStatusController mHomeStatusController = null;
    /**
     * Both callbacks close the panel only when it is settled open; a panel still being dragged in
     * FULL_WINDOW is left alone.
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

    public BaseFloatTodoWindow(Context context) {
        // initBaseConfig must run first: it sets mContext, used on the next lines, and guideY,
        // which refreshGuideWindowParams copies into the params.
        super(context);
        initBaseConfig(context);
        mFloatWindowParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O on; earlier releases use
        // the system alert type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mFloatWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mFloatWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mFloatWindowParams.format = PixelFormat.RGBA_8888;
        // With START|TOP, params.x and params.y are offsets from the top-left corner, so x = 0
        // docks the handle on the left edge.
        mFloatWindowParams.gravity = Gravity.START | Gravity.TOP;
        refreshGuideWindowParams();
        // Reads the hidden privateFlags field by reflection and ORs in one more bit; any failure
        // is only logged and the window is still built.
        try {
            int oldPrivateFlags = (Integer) mFloatWindowParams.getClass().getField("privateFlags").get(mFloatWindowParams);
            mFloatWindowParams.getClass().getField("privateFlags").set(mFloatWindowParams, oldPrivateFlags | 0X00000040);
        } catch (Exception e) {
            Log.e(TAG, "prohibit Window Animator failed");
        }
        // Inflates the layout directly into this LinearLayout; the three child views found next
        // are switched between by visibility.
        mRootView = LayoutInflater.from(context).inflate(R.layout.todo_float_layout, this);
        mFrameLayout = mRootView.findViewById(R.id.float_view);
        mFloatGuideView = mRootView.findViewById(R.id.float_guide_view);
        mFullFloatView = mRootView.findViewById(R.id.full_float_view);
        updateFloatFullView();
        // Home and recent-apps listening starts here and runs until stopListenHomeKey is called.
        mHomeStatusController = new HomeStatusController(mContext);
        mHomeStatusController.setHomeStatusListener(mHomeStatusListener);
        mHomeStatusController.startListen();
        // Clears the persisted full-window flag, since every window starts as the handle.
        SpUtils.setIsFullWindow(false);
        mIsNightMode = DisplayUtils.isNightMode(getContext());
        mWindowResetAnimator.setInterpolator(mPhysicBasedInterpolator);
        mWindowResetAnimator.setDuration(300);
    }

    public WindowManager.LayoutParams getFloatWindowParams() {
        return mFloatWindowParams;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * In GUIDE every touch is taken here so the handle can be dragged. In FULL_LAYOUT a touch is
     * taken from the children only when the gesture line is on and it lands in the bottom strip.
     * With DisplayHeight 2400 and a 60 px bar, that means rawY above 2340.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (mFloatStatus == FloatWindowType.GUIDE) {
            return true;
        }
        if (mFloatStatus == FloatWindowType.FULL_LAYOUT) {
            if (DisplayUtils.isSupportGestureLine(mContext) && DisplayUtils.isEnableGestureLine(mContext)) {
                if (motionEvent.getRawY() > DisplayHeight - DisplayUtils.getNavigationBarHeightFromProp(mContext)) {
                    mIsOutIntercept = true;
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int y;
        // Raw screen coordinates are used because the window itself moves under the finger, which
        // would make view-relative positions drift.
        float x = motionEvent.getRawX();
        float y2 = motionEvent.getRawY();
        Log.i(TAG, " action " + motionEvent.toString());
        switch (motionEvent.getAction()) {
            // Resets all per-gesture state so nothing carries over from the previous drag.
            case MotionEvent.ACTION_DOWN:
                xInView = motionEvent.getX();
                yInView = motionEvent.getY();
                xDownInScreen = x;
                yDownInScreen = y2;
                xMoved = 0f;
                xMovedBeforeAnim = 0;
                xMovedAfterAnim = 0;
                mIsDragFullView = false;
                yMoved = 0f;
                isFirstMove = true;
                actionDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves in FULL_LAYOUT are ignored, so xMoved stays 0 there and the panel contents
                // handle the gesture.
                if (mFloatStatus != FloatWindowType.FULL_LAYOUT) {
                    xMoved = Math.abs(x - xDownInScreen);
                    yMoved = Math.abs(y2 - yDownInScreen);
                    // A zero-displacement first move is skipped because 0 > 0 * 2 is false and
                    // would otherwise fix the gesture as horizontal.
                    if (xMoved == 0 && yMoved == 0 && isFirstMove) {
                        break;
                    }
                    if (isFirstMove) {
                        isFirstMove = false;
                        moveType = yMoved > xMoved * 2 ? MoveType.GUIDE : MoveType.FULL;
                    }
                    if (moveType == MoveType.GUIDE) {
                        // Window y follows the finger and is clamped. With top_Margin 80, rawY 50
                        // and yInView 20, y = 30, which becomes 80.
                        y = (int) (y2 - yInView);
                        if (y < top_Margin) {
                            y = top_Margin;
                        }
                        if (y > end_Margin) {
                            y = end_Margin;
                        }
                        mFloatWindowParams.y = y;
                        guideY = y;
                        updateViewLayout(mFloatWindowParams);
                    } else if (moveType == MoveType.FULL) {
                        if (mFloatStatus == FloatWindowType.GUIDE) {
                            // Maps the 40–350 px range linearly onto an x of 0–100 px. For xMoved
                            // 195, diff = 155, max = 310, alpha = 0.5 and x = 50.
                            if (xMoved > mMovedToFullMin && xMoved <= mMovedToFullMax) {
                                float diff = xMoved - mMovedToFullMin;
                                float max = mMovedToFullMax - mMovedToFullMin;
                                float alpha = diff * 1 / max;
                                int xPosition = mIntEvaluator.evaluate(alpha, 0, 100);
                                mFloatWindowParams.x = xPosition;
                                // Fades the handle over the last tenth of the range. At alpha 0.95
                                // (xMoved 334.5) the handle alpha is 1 - 0.05 * 10 = 0.5.
                                if (alpha > 0.9) {
                                    float alpha1 = 1 - (alpha - 0.9f) * 10;
                                    mFloatGuideView.setAlpha(alpha1);
                                }
                                updateViewLayout(mFloatWindowParams);
                            } else if (xMoved > mMovedToFullMax) {
                                guideX = mFloatWindowParams.x;
                                changeFloatViewStatus(FloatWindowType.FULL_WINDOW);
                            }
                        } else if (mStartFullViewAnim && !mIsFullViewAnim) {
                            if (!mIsDragFullView) {
                                mIsDragFullView = true;
                                xMovedAfterAnim = xMoved;
                            }

                            if (mIsDragFullView) {
                                int xDirection = xMoved < DisplayWidth ? DIRECT_LEFT : (xMoved == DisplayWidth ? 0 : DIRECT_RIGHT);
                                int xDiff = (int) (xMoved - xMovedAfterAnim);
                                // Translation is xMovedBeforeAnim - DisplayWidth + (xMoved -
                                // xMovedAfterAnim). With width 1080, a launch at 360 and tracking
                                // starting at 400, a finger at 500 gives 360 - 1080 + 100 = -620.
                                mFullFloatView.setTranslationX(xMovedBeforeAnim - DisplayWidth + xDiff);
                                Log.i(TAG, " ShowAnimation2 mFullFloatView.TranslationX = " + mFullFloatView.getTranslationX());
                                setFullViewBgBlur((int) mFullFloatView.getTranslationX());
                                windowManager.updateViewLayout(this, mFloatWindowParams);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Snaps a horizontally pulled handle back to the edge and saves guideY after every
                // gesture, even a simple tap.
                if (mFloatStatus == FloatWindowType.GUIDE) {
                    if (moveType == MoveType.FULL) {
                        if (mFloatWindowParams.x > 0) {
                            autoResetPosition();
                        }
                    }
                    saveGuideY();
                } else if (mFloatStatus == FloatWindowType.FULL_WINDOW) {
                    // Dragged past the helper's visible width, the panel is declared settled
                    // immediately; otherwise release decides. Released at 300 it closes, released
                    // at 600 it opens.
                    if (xMoved >= mFloatViewHelper.getVisibleViewWidth()) {
                        changeFloatViewStatus(FloatWindowType.FULL_LAYOUT);
                    } else {
                        startAutoFullGuideTransitionAnimation(xMoved, false);
                    }
                } else if (mFloatStatus == FloatWindowType.FULL_LAYOUT) {
                    // A release within 150 ms of the down event, or a gesture that began in the
                    // gesture strip, closes the panel.
                    if (mIsOutIntercept || System.currentTimeMillis() - actionDownTime < 150) {
                        startAutoFullGuideTransitionAnimation(xMoved, true);
                    }
                }
                // Clears per-gesture values; mIsOutIntercept must be reset so the next gesture is
                // judged again by onInterceptTouchEvent.
                xMoved = 0;
                yMoved = 0;
                actionDownTime = 0;
                fullViewWidth = 0;
                mIsOutIntercept = false;
                break;
        }
        // Always consumes the event so that ACTION_MOVE and ACTION_UP keep arriving at this view.
        return true;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mFloatStatus == FloatWindowType.FULL_LAYOUT) {
                changeFloatViewStatus(FloatWindowType.GUIDE);
            }
            mFloatGuideView.setVisibility(GONE);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mFloatGuideView.setVisibility(VISIBLE);
        }

    }

    /**
     * Requests for the current state are ignored. mFloatStatus is updated synchronously at the
     * end, while most visual work is posted to run after the current event.
     */
    private void changeFloatViewStatus(int changeToType) {
        Log.d(TAG, "while origin Type " + mFloatStatus + " changeToType " + changeToType);
        if (mFloatStatus == changeToType) {
            return;
        }
        if (changeToType == FloatWindowType.GUIDE) {
            mStartFullViewAnim = false;
            FloatTodoWindow.MisStatForFullFloat(false);
            // Before Android O, or in night mode, a translucent background colour with variable
            // alpha stands in for window blur; setFullViewBgBlur makes the same split.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || mIsNightMode) {
                mFrameLayout.setBackgroundColor(mContext.getColor(R.color.todo_float_lucency));
            }
            mFullFloatView.setVisibility(View.GONE);
            mFloatGuideView.setVisibility(View.VISIBLE);
            // The posted part restores the handle's params, snaps x to 0, clears the background
            // effect, then persists and broadcasts the non-full state.
            post(new Runnable() {//保证全屏切回悬浮导航样式效果的顺序
                @Override
                public void run() {
                    refreshGuideWindowParams();
                    autoResetPosition();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || mIsNightMode) {
                        if (mFrameLayout.getBackground() != null) {
                            mFrameLayout.getBackground().setAlpha(255);
                        }
                    } else {
                        setBlurRatio(0.0f);
                    }
                    mFloatGuideView.setBackground(mContext.getResources().getDrawable(R.drawable.todo_float_guide_bg));
                    SpUtils.setIsFullWindow(false);
                    GestureBroadcastUtils.sendBroadcast(NoteApp.getInstance(), false);
                }
            });
        } else if (changeToType == FloatWindowType.FULL_WINDOW) {
            // The broadcast is sent before the origin check, so it goes out even when the switch
            // from a non-GUIDE state does nothing else.
            GestureBroadcastUtils.sendBroadcast(NoteApp.getInstance(), true);
            if (mFloatStatus == FloatWindowType.GUIDE) {
                // Height is taken again on every opening. In small-window mode the logical height
                // is obtained by having the hidden DisplayInfo fill a DisplayMetrics. Any
                // reflection failure is logged and the real height is kept.
                DisplayHeight = DisplayUtils.getRealHeight(mContext);
                if (SmallWindowUtils.isSmallWindowMode()) {
                    try {
                        WindowManager wm = (WindowManager) NoteApp.getInstance().
                                getSystemService(Context.WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();
                        Class<?> displayClass = display.getClass();
                        Class<?> displayInfoClass = Class.forName("android.view.DisplayInfo");
                        Method getDisplayInfo = displayClass.getDeclaredMethod("getDisplayInfo", new Class[]{displayInfoClass});
                        Object info = displayInfoClass.newInstance();
                        getDisplayInfo.invoke(display, new Object[]{info});
                        DisplayMetrics mMetrics = new DisplayMetrics();
                        Class<?> displayMetricsClass = mMetrics.getClass();
                        Class<?> compatibilityInfoClass = Class.forName("android.content.res.CompatibilityInfo");
                        Field field = compatibilityInfoClass.getDeclaredField("DEFAULT_COMPATIBILITY_INFO");
                        field.setAccessible(true);
                        MetaReflectUtil.callObjectMethod(info, "getLogicalMetrics",
                                new Class[]{displayMetricsClass, compatibilityInfoClass, Configuration.class},
                                mMetrics, field.get(null), null);
                        DisplayHeight = mMetrics.heightPixels;
                    } catch (Exception e) {
                        Log.e(TAG, "error in get DisplayHeight in" + e.toString());
                    }
                }
                // The helper is prepared and the handle made transparent at once; resizing the
                // window waits for the posted runnable.
                mFloatViewHelper.preToFullWindow();
                FloatTodoWindow.MisStatForFullFloat(true);
                mFloatGuideView.setBackgroundResource(R.color.todo_float_lucency);
                // The window grows to DisplayWidth by DisplayHeight with the panel parked fully
                // off-screen at -DisplayWidth and a bottom margin of the navigation bar height.
                // The slide-in then starts at most once per opening, from the drag distance at
                // that moment.
                post(new Runnable() {//保证悬浮导航切回到全屏样式效果的顺序
                    @Override
                    public void run() {
                        mFloatGuideView.setVisibility(View.GONE);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || mIsNightMode) {
                            mFrameLayout.setBackgroundColor(mContext.getColor(R.color.todo_float_full_bg));
                        }
                        refreshFullWindowParams();
                        updateViewLayout(mFloatWindowParams);
                        mFullFloatView.setVisibility(View.VISIBLE);
                        mFullFloatView.setTranslationX(-DisplayWidth);
                        FrameLayout.LayoutParams fullViewParams = (FrameLayout.LayoutParams) mFullFloatView.getLayoutParams();
                        fullViewParams.setMargins(0, 0, 0, UIUtils.getNavigationBarHeight(mContext));
                        mFullFloatView.setLayoutParams(fullViewParams);
                        if (!mStartFullViewAnim) {
                            xMovedBeforeAnim = xMoved;
                            mRootView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                            startFullViewShowAnimation();
                            mStartFullViewAnim = true;
                        }
                        SpUtils.setIsFullWindow(true);
                    }
                });
            }
        } else if (changeToType == FloatWindowType.FULL_LAYOUT) {
            mFloatViewHelper.onFullWindowShow();
        }
        mFloatStatus = changeToType;
    }

    /**
     * Slides the panel to -DisplayWidth + min(xMoved, DisplayWidth) so its right edge lands under
     * the finger. With width 1080 and xMoved 400 it stops at -680, showing 400 px. Every frame
     * refreshes the background and pushes the params so blur changes are applied.
     */
    private void startFullViewShowAnimation() {
        int maxDifftoX = xMoved < DisplayWidth ? (int) xMoved : DisplayWidth;
        mFullFloatView.animate()
                .setDuration(500)
                .setInterpolator(mPhysicBasedInterpolator)
                .translationX(-DisplayWidth + maxDifftoX)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        mIsFullViewAnim = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mIsFullViewAnim = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        Log.i(TAG, " ShowAnimation mFullFloatView.TranslationX = " + mFullFloatView.getTranslationX());
                        setFullViewBgBlur((int) mFullFloatView.getTranslationX());
                        windowManager.updateViewLayout(BaseFloatTodoWindow.this, mFloatWindowParams);
                    }
                })
                .start();
    }

    /**
     * Alpha is min(1, 1.8 * (1 - |moved| / DisplayWidth)). With width 1080, moved -800 gives 0.259
     * * 1.8 = 0.47, a drawable alpha of 119; moved -1080 gives 0.
     */
    private void setFullViewBgBlur(int moved) {
        //背景透明度随位移变化，已显示部分约达0.55屏宽时背景完全显示
        float alpha = Math.abs(moved) / (float) DisplayWidth;
        alpha = 1 - alpha;
        alpha = alpha * 1.8f;
        if (alpha > 1) {
            alpha = 1;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || mIsNightMode) {
            if (mFrameLayout.getBackground() != null) {
                mFrameLayout.getBackground().setAlpha((int) (alpha * 255));
            }
        } else {
            setBlurRatio(alpha);
        }

    }

    /**
     * Restores the handle's saved position at content size and makes the window non-focusable so
     * keys and input go to the app behind it. Blur is enabled only on O through P outside night
     * mode, with ratio 0 so nothing is blurred yet.
     */
    private void refreshGuideWindowParams() {
        mFloatWindowParams.x = guideX;
        mFloatWindowParams.y = guideY;
        mFloatWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mFloatWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mFloatWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;//FLAG_LAYOUT_IN_SCREEN 适配悬浮窗显示在屏幕内
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !mIsNightMode && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            mFloatWindowParams.flags |= WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            setBlurRatio(0.0f);
        }
    }

    /**
     * Fills the display from the origin. Without FLAG_NOT_FOCUSABLE the window receives the back
     * key in dispatchKeyEvent and can take soft input, which resizes it. Assigning flags here and
     * in refreshGuideWindowParams drops any FLAG_KEEP_SCREEN_ON set by updateScreenOn.
     */
    private void refreshFullWindowParams() {
        mFloatWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mFloatWindowParams.height = DisplayHeight;
        mFloatWindowParams.x = 0;
        mFloatWindowParams.y = 0;
        mFloatWindowParams.alpha = 1f;
        mFloatWindowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !mIsNightMode) {
            mFloatWindowParams.flags |= WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        }
        mFloatWindowParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mFloatWindowParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    /**
     * Adds or clears only the keep-screen-on bit and pushes the params at once.
     */
    void updateScreenOn(boolean screenOn) {
        if (screenOn) {
            mFloatWindowParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        } else {
            mFloatWindowParams.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        }
        updateViewLayout(mFloatWindowParams);
    }

    /**
     * Posted so that it runs after the current event. It animates from the panel's present
     * translation to -DisplayWidth (closed) when forced or released under 350 px, otherwise to 0
     * (open). On end it switches to GUIDE or FULL_LAYOUT accordingly.
     */
    void startAutoFullGuideTransitionAnimation(final float movedBeforeUp, final boolean isForceGuide) {
        post(new Runnable() {
            @Override
            public void run() {
                int targetX;
                if (isForceGuide || movedBeforeUp < mMovedToFullMax) {
                    targetX = -DisplayWidth;
                } else {
                    targetX = 0;
                }
                final boolean isToGuide = targetX != 0;
                ValueAnimator animator = ValueAnimator.ofFloat(mFullFloatView.getTranslationX(), targetX);
                animator.setDuration(500);
                animator.setInterpolator(mPhysicBasedInterpolator);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        mFullFloatView.setTranslationX((Float) animator.getAnimatedValue());
                        setFullViewBgBlur((int) mFullFloatView.getTranslationX());
                        windowManager.updateViewLayout(BaseFloatTodoWindow.this, mFloatWindowParams);
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (isToGuide) {
                            changeFloatViewStatus(FloatWindowType.GUIDE);
                        } else {
                            changeFloatViewStatus(FloatWindowType.FULL_LAYOUT);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                // When closing, the helper is told first and the slide waits 150 ms before
                // starting.
                if (isToGuide) {
                    mFloatViewHelper.preChangeToGuide();
                    animator.setStartDelay(150);
                    animator.start();
                } else {
                    animator.start();
                }
            }
        });
    }

    /**
     * Cancels any reset still running, then animates params.x from its current value to 0. Each
     * frame restores full window and handle alpha, undoing the fade applied while pulling.
     */
    private synchronized void autoResetPosition() {
        if (mWindowResetAnimator.isRunning()) {
            mWindowResetAnimator.cancel();
        }
        mFloatGuideView.setVisibility(VISIBLE);
        mWindowResetAnimator.setIntValues(mFloatWindowParams.x, 0);
        // Listeners are removed first because the animator is reused; otherwise a new one would
        // pile up on every reset.
        mWindowResetAnimator.removeAllUpdateListeners();
        mWindowResetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator objAnim) {
                mFloatWindowParams.x = (Integer) objAnim.getAnimatedValue();
                mFloatWindowParams.alpha = 1f;
                mFloatGuideView.setAlpha(1f);
                updateViewLayout(mFloatWindowParams);
            }
        });
        mWindowResetAnimator.start();
    }

    /**
     * WindowManager rejects updates for a view that is not attached, so unattached calls are
     * skipped and logged with a stack trace.
     */
    private void updateViewLayout(WindowManager.LayoutParams layoutParams) {
        if (isAttachedToWindow()) {
            windowManager.updateViewLayout(BaseFloatTodoWindow.this, layoutParams);
        } else {
            Log.i(TAG, " BaseFloatTodoWindow not attach to window:" + Log.getStackTraceString(new Throwable()));
        }
    }

    /**
     * Stores the handle Y under the key of the navigation mode that is active when called.
     */
    private void saveGuideY() {
        if (!mIsFullWindowGesture) {
            SpUtils.setNavigationbarY(guideY);
        } else {
            SpUtils.setFullWindowGestureY(guideY);
        }
    }

    /**
     * The Handler is created when the window is constructed, so onChange arrives on that thread's
     * looper.
     */
    private class SettingsContentObserver extends ContentObserver {

        SettingsContentObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Saves Y under the old mode before the mode is re-read. Then updateGuideY(true) keeps
            // the current Y, clamped in gesture mode, and applies it.
            saveGuideY();
            NoteApp.getInstance();
            mIsFullWindowGesture = UIUtils.isInFullWindowGestureMode(getContext());
            updateGuideY(true);
            mFloatWindowParams.y = guideY;
            updateViewLayout(mFloatWindowParams);
        }
    }

    void removeContentOb() {
        if (mContentOb != null) {
            mContext.getContentResolver().unregisterContentObserver(mContentOb);
        }
    }

    /**
     * With isNotFull true the current guideY is kept, clamped only in gesture mode; with false it
     * is reloaded from the stored value for the mode. With height 2400 the gesture limit is 800,
     * and with an 80 px status bar the other limit is 2320.
     */
    private void updateGuideY(boolean isNotFull) {
        if (mIsFullWindowGesture) {
            end_Margin = DisplayHeight / 3;
            if (isNotFull) {
                if (guideY > end_Margin) {
                    guideY = end_Margin;
                }
            } else {
                guideY = SpUtils.getFullWindowGestureY();
            }
        } else {
            end_Margin = DisplayHeight - DisplayUtils.getStatusBarHeight(getContext());
            if (!isNotFull) {
                guideY = SpUtils.getNavigationbarY();
            }
        }
        // A stored value of -1 means nothing was saved yet, so the default top margin dimension is
        // used.
        if (guideY == -1) {
            guideY = (int) getResources().getDimension(R.dimen.float_guide_view_MarginTop);
        }
    }

    void stopListenHomeKey() {
        mHomeStatusController.stopListen();
    }

    /**
     * Registers the settings observer, measures the display, reads the navigation mode, loads the
     * stored handle Y and starts in GUIDE; the constructor relies on every one of these.
     */
    private void initBaseConfig(Context context) {
        mContext = context;
        SettingsContentObserver settingsContentObserver = new SettingsContentObserver();
        mContentOb = settingsContentObserver;
        mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor(FORCE_FSG_NAV_BAR), false, settingsContentObserver);
        DisplayWidth = DisplayUtils.getRealWidth(mContext);
        DisplayHeight = DisplayUtils.getRealHeight(mContext);
        top_Margin = DisplayUtils.getStatusBarHeight(getContext());
        mIsFullWindowGesture = UIUtils.isInFullWindowGestureMode(getContext());

        updateGuideY(false);
        mFloatStatus = FloatWindowType.GUIDE;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        // Closes the panel once per press because repeats are skipped, and still passes the event
        // on. Keys arrive only while the full, focusable params are in use.
        if (keyCode == KeyEvent.KEYCODE_BACK && mFloatStatus == FloatWindowType.FULL_LAYOUT) {
            if (event.getRepeatCount() == 0) {
                startAutoFullGuideTransitionAnimation(0, true);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * blurRatio is set by reflection and has no visible effect until the params are next pushed;
     * failures are only logged.
     */
    private void setBlurRatio(float ratio) {
        try {
            mFloatWindowParams.getClass().getField("blurRatio").set(mFloatWindowParams, ratio);
        } catch (Exception e) {
            Log.d(TAG, "error in " + e.toString());
        }
    }

    /**
     * Called from the base constructor after the child views are found, so subclass field
     * initializers have not run yet when it executes.
     */
    abstract void updateFloatFullView();

    /**
     * Acts only in GUIDE. INVISIBLE keeps the handle's space, so the wrap-content window keeps its
     * size.
     */
    void changeGuideStatus(boolean isShow) {
        if (mFloatStatus == FloatWindowType.GUIDE) {
            if (isShow) {
                mFloatGuideView.setVisibility(View.VISIBLE);
            } else {
                mFloatGuideView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * GUIDE is the docked handle, FULL_WINDOW the panel while it is dragged or animated in, and
     * FULL_LAYOUT the panel settled open.
     */
    class FloatWindowType {
        final static int GUIDE = 0;
        final static int FULL_WINDOW = 1;
        final static int FULL_LAYOUT = 2;
    }

    private class MoveType {
        final static int GUIDE = 0;
        final static int FULL = 1;
    }
}
