/*
 * Hosts a floating overlay window that switches between a narrow guide strip at the screen edge
 * and a full panel. Touch, the home and recents keys, the back key and a screenshot broadcast
 * drive the switch. A gesture records its down point, then either drags the strip vertically or
 * pulls it sideways into the panel; mFloatStatus goes from GUIDE through FULL_WINDOW to
 * FULL_LAYOUT, and FullGuideTransitionAnimation brings it back. Every position, size, alpha and
 * blur change is written into the single mFloatWindowParams object and pushed through
 * updateViewLayout, which applies it only while attached. Subclasses supply the content view,
 * WebView setup and excerpt and summary behaviour through the abstract hooks.
 */
package com.miui.floatwindow.feature.root;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.HapticFeedbackTool;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.PhysicBasedInterpolator;
import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.floatwindow.feature.note.FwNoteListPresenter;
import com.miui.floatwindow.feature.todo.FwTodoListPresenter;
import com.miui.floatwindow.feature.todo.FwTodoRecyclerView;
import com.miui.floatwindow.frame.HomeStatusController;
import com.miui.floatwindow.frame.HomeStatusListener;
import com.miui.floatwindow.frame.IFloatWindowView;
import com.miui.floatwindow.utils.DockUtils;
import com.miui.floatwindow.utils.GestureBroadcastUtils;
import com.miui.libhandwritingpage.utils.MetaReflectUtil;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.PreferenceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;

import miuix.smooth.SmoothFrameLayout2;

/**
 * Subclasses provide the content through mFloatWindowView. The touch, transition and quick-note
 * paths dereference it without a null check, so it has to be set before any of that code runs.
 */
public abstract class BaseFloatFullWindow extends LinearLayout {
    static final String TAG = "BaseFloatFullWindow";
    /**
     * Extra window flag bit, named by this constant, that refreshFullWindowParams ORs into the
     * full-window flags in pad UI mode; refreshGuideWindowParams assigns the guide flags outright
     * without it.
     */
    private static final int SKIP_GLOBAL_SIDE_BAR_INJECT_MOTION_EVENT = 0x0020;
    public static final String FORCE_FSG_NAV_BAR = "force_fsg_nav_bar";
    /**
     * One interpolator instance drives every animation here: the guide slide-in, the position
     * reset, the panel show and the full-to-guide transition. Changing its damping or response
     * changes all of them together.
     */
    protected PhysicBasedInterpolator mPhysicBasedInterpolator = new PhysicBasedInterpolator.Builder().setDamping(0.95f).setResponse(0.8f).build();
    private IntEvaluator mIntEvaluator = new IntEvaluator();
    /**
     * Reused for every snap-back of the guide to x = 0; autoResetPosition cancels it and strips
     * all listeners before adding fresh ones, so handlers do not stack across gestures.
     */
    private final ValueAnimator mWindowResetAnimator;
    /**
     * Non-null while a full-to-guide slide is in flight. FullGuideTransitionAnimation.run returns
     * early rather than start a second one, and the slide's onAnimationEnd sets this back to null.
     */
    private ValueAnimator mToGuideAnimator = null;
    /**
     * Most recent transition animator started by FullGuideTransitionAnimation; a new closing
     * transition cancels it before starting its own.
     */
    private ValueAnimator mAutoFullGuideAnimator = null;
    /**
     * Down point in view coordinates. During a vertical guide drag the window top is rawY minus
     * yInView, so the finger keeps its grab offset.
     */
    private float xInView, yInView;

    /**
     * Down point in screen coordinates, the origin from which xMoved and yMoved are measured.
     */
    private float xDownInScreen, yDownInScreen;

    /**
     * Unsigned distances from the down point, computed with Math.abs, so a 50 px move to either
     * side gives xMoved = 50.
     */
    private float xMoved, yMoved;
    /**
     * Window position of the guide strip. guideY is saved by saveGuideY and reloaded by
     * updateGuideY; changeToFullWindowState resets guideX to 0.
     */
    protected int guideX;
    protected int guideY;
    private int mTopMargin;
    private int mEndMargin;
    /**
     * Chosen once per gesture, on the first move with a nonzero distance, and kept until the next
     * ACTION_DOWN resets isFirstMove.
     */
    private int moveType;
    private boolean isFirstMove;

    private static class MoveType {
        static final int GUIDE = 0;
        static final int FULL = 1;
    }

    /**
     * Current state, one of FloatWindowType's values. initBaseConfig sets it to GUIDE;
     * changeFloatViewStatus and showQuickNoteUI change it.
     */
    protected int mFloatStatus;

    protected static class GuideType {
        static final int QUICK_NOTE = 0;
        static final int EXCERPT = 1;
        static final int SUMMARY = 2;
        static final int PENDING = 3;
    }

    protected static class ExcerptFloatType {
        static final int DEFAULT = 0;
        static final int TEXT = 1;
        static final int IMG = 2;
        static final int SINGLE_LINK = 3;
    }

    protected static class SuperSummaryState {
        static final int SUPER_SUMMARY_LOADING = 0;
        static final int SUPER_SUMMARY_SUCCESS = 1;
        static final int SUPER_SUMMARY_MAKE_FAIL = 2;
        static final int SUPER_SUMMARY_NOT_MAKE = 3;
        static final int SUPER_SUMMARY_SAVE_FAIL = 4;
    }

    /**
     * Guide content currently shown, one of GuideType's values. changeGuideType writes it last, so
     * it still holds the old type while that method switches views.
     */
    protected int mGuideType;
    protected boolean mIsNightMode;
    protected FrameLayout mExcerptView;
    protected LinearLayout mExcerptedLayout;
    protected LinearLayout mExcerptDefault;
    protected ConstraintLayout mPendingDefault;
    protected ConstraintLayout mPendingSecond;
    /**
     * Listens for the screenshot intent. An IsFinished extra of false, or no extra at all since
     * the default is false, resets the summary UI to the quick-note guide through thumbnailCancel.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("miui.intent.TAKE_SCREENSHOT")) {
                boolean isFinished = intent.getBooleanExtra("IsFinished", false);
                Log.d(TAG, "onReceive: ACTION_TAKE_SCREENSHOT" + isFinished);
                if (!isFinished) {
                    thumbnailCancel();
                }
            }
        }
    };
    protected View mSummaryView;
    protected SummaryTextLinearLayout mSummaryTextLinearLayout;
    protected NestedScrollView mSummaryPreviewLayout;
    protected ActionButtonLayout mActionButtonLayout;
    protected TextView mSummaryTextView;
    protected ImageView mSummarySave;
    protected ImageView mSummaryRetry;
    private long actionDownTime;
    /**
     * Derived by SetScreenStatus from the real width and height rather than from the
     * configuration; read by isFoldNarrowOrPhoneLandScreen.
     */
    public int mNewOrientation = Configuration.ORIENTATION_PORTRAIT;
    protected ImageView mSummaryAddView;
    protected ImageView mSummaryCancelView;
    protected ImageView mSecondCancelView;
    protected WebView mWebView;
    //the content container
    IFloatWindowView mFloatWindowView;
    View mRootView;
    protected View mStubView;
    protected ImageView mSummaryStateView;
    protected ImageView mSummaryStateLoading;
    private final boolean mIsDockSupport;
    protected boolean mInDockMode;
    protected boolean mIsOldToolboxSupportQuickNote;
    /**
     * Guide top used in place of guideY while in dock mode, computed by
     * updateGuideViewPositionYInDockMode from the dock panel position.
     */
    protected int guideYInDockMode = 0;
    protected Context mContext;
    protected WindowManager windowManager;
    private final HomeStatusController mHomeStatusController;
    /**
     * Horizontal pull thresholds in pixels. Up to 40 the guide does not move, from 40 to 350 it
     * follows the finger, and beyond 350 the window switches to FULL_WINDOW.
     */
    final int mMovedToFullMax = 350;
    final int mMovedToFullMin = 40;
    private FrameLayout mRootContentLayout;
    /**
     * Last orientation seen by onServiceConfigChanged. It starts at 0, so the first pad
     * configuration callback with a defined orientation counts as a change.
     */
    protected int mOrientation;
    private SettingsContentObserver mContentOb;

    protected View mFloatGuideView;
    protected View mGuideLineView;
    //the layoutparams for content view
    private WindowManager.LayoutParams mFloatWindowParams;
    protected int mDisplayHeight = 0;
    /**
     * Last value passed to setFullViewBgBlur. The full-to-guide transition animates from here, so
     * alpha and blur carry on from wherever a drag left them.
     */
    private float mBlurRatio;
    protected boolean isNotDismiss = false;
    protected boolean isCancleSummary = false;
    /**
     * Set on the first horizontal move after the panel's show animation ends; that move is where
     * xMovedAfterAnim is captured.
     */
    private boolean mIsDragFullView;
    protected View mFullFloatView;
    private FwTodoRecyclerView mRvTodo;
    private Rect mRvTodoRect = new Rect();
    /**
     * xMovedBeforeAnim is the drag distance when the panel's show animation began, and
     * xMovedAfterAnim is the distance when finger tracking resumed after it. Their difference lets
     * the panel follow the finger from the animation's end point without jumping.
     */
    private float xMovedBeforeAnim;
    private float xMovedAfterAnim;
    /**
     * Whether full-screen gesture navigation is on. It selects which preference stores guideY and
     * which bottom limit updateGuideY applies.
     */
    private boolean mIsFullWindowGesture = false;
    FwTodoListPresenter mFwTodoPresenter;
    FwNoteListPresenter mFwNotePresenter;
    /**
     * Set on a guide move outside the close-excerpt button, so the strip takes the rest of the
     * gesture; cleared on down, up and cancel.
     */
    private boolean mGuideMoveIntercepted;
    /**
     * Set when a full-layout touch starts in the bottom navigation gesture area. On ACTION_UP it
     * sends the panel back to the guide, whatever the tap length.
     */
    private boolean mIsOutIntercept;

    /**
     * isDockMode packs three flags: index 0 is the initial dock mode, index 1 the old-toolbox
     * quick-note support, and index 2 dock support. The array needs at least three entries.
     */
    public BaseFloatFullWindow(Context context, boolean[] isDockMode) {
        super(context);
        mInDockMode = isDockMode[0];
        mIsOldToolboxSupportQuickNote = isDockMode[1];
        mIsDockSupport = isDockMode[2];
        // Runs after the three flags are assigned, because it registers observers based on
        // mIsDockSupport and mIsOldToolboxSupportQuickNote. It also sets mContext, which every
        // following call reads.
        initBaseConfig(context);
        registerScreenBroadcastReceiver();
        mWindowResetAnimator = new ValueAnimator();
        updateGuideViewPositionYInDockMode();
        mFloatWindowParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Orientation has to be known before inflation, because isFoldNarrowOrPhoneLandScreen
        // decides below whether the guide view starts hidden.
        SetScreenStatus();
        // Below Android S the window type is read by reflection from a hidden LayoutParams
        // constant, falling back to the public overlay type. On S and above the public overlay
        // type is used and setTrustedOverlay is invoked by reflection instead; failures are
        // logged.
        int TYPE_TRUSTED_FOR_USER_VALUE = 0;
        if (!UIUtils.isAboveAndroidS()) {
            try {
                TYPE_TRUSTED_FOR_USER_VALUE = (int) MetaReflectUtil.getStaticObjectField(WindowManager.LayoutParams.class, "TYPE_TRUSTED_APPLICATION_OVERLAY", int.class);
            } catch (Throwable e) {
                Log.d(TAG, "error in " + e);
                TYPE_TRUSTED_FOR_USER_VALUE = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
        } else {
            TYPE_TRUSTED_FOR_USER_VALUE = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            try {
                MetaReflectUtil.callObjectMethod2(mFloatWindowParams, "setTrustedOverlay", null);
                Log.d(TAG, "setTrustedOverlay success: " + this);
            } catch (Throwable e) {
                Log.e(TAG, "setTrustedOverlay failed, " + e.toString());
            }
        }
        // Before API 26 the overlay uses TYPE_SYSTEM_ALERT, since TYPE_APPLICATION_OVERLAY does
        // not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mFloatWindowParams.type = TYPE_TRUSTED_FOR_USER_VALUE;
        } else {
            mFloatWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mFloatWindowParams.format = PixelFormat.RGBA_8888;
        mFloatWindowParams.gravity = Gravity.TOP | Gravity.START;
        // Guide position comes from guideX and guideY, which initBaseConfig has already loaded
        // through updateGuideY.
        refreshGuideWindowParams();

        // 通过 privateFlags 禁止窗口动画
        try {
            // The bit is ORed into privateFlags by reflection. If the field is missing, the window
            // keeps its default behaviour and construction continues.
            int privateFlags = mFloatWindowParams.getClass().getField("privateFlags").getInt(mFloatWindowParams);
            mFloatWindowParams.getClass().getField("privateFlags").setInt(mFloatWindowParams,
                    privateFlags | 0x40);
        } catch (Exception e) {
            Log.e(TAG, "prohibit Window Animator failed");
        }
        // Starts with the guide's redirect flag set. changeFloatViewStatus clears it for
        // FULL_LAYOUT and sets it again on return to the guide, except for excerpt guides.
        requestRedirect(true);

        mIsNightMode = DisplayUtils.isNightMode();
        // Pad UI inflates its own layout; both layouts need every id looked up below and in
        // initGuideView.
        if (isPadUiMode()) {
            mRootView = LayoutInflater.from(context).inflate(R.layout.pad_app_float_layout, this);
        } else {
            mRootView = LayoutInflater.from(context).inflate(R.layout.app_float_layout, this);
        }

        mRootContentLayout = mRootView.findViewById(R.id.float_view);

        mFloatGuideView = mRootView.findViewById(R.id.float_guide_view);
        // Phone landscape and narrow fold screens start with the guide strip hidden; the non-dock
        // branch at the end of the constructor applies the same check.
        if (isFoldNarrowOrPhoneLandScreen()) {
            mFloatGuideView.setVisibility(GONE);
        }
        initGuideView();

        mFullFloatView = mRootView.findViewById(R.id.full_float_view);
        // Folds outside pad UI push the panel content down by the status bar height plus 12.36 dp
        // and keep the other paddings.
        if (!isPadUiMode() && RomUtils.isFoldDevice()) {
            mFullFloatView.setPaddingRelative(mFullFloatView.getPaddingStart(), mTopMargin + UIUtils.dip2px(mContext, 12.36f),
                    mFullFloatView.getPaddingEnd(), mFullFloatView.getPaddingBottom());
        }
        mRvTodo = mRootView.findViewById(R.id.rv_todo);

        // The subclass hook runs after the root layout and panel views are found, so it can look
        // them up.
        updateFloatFullView();
        mHomeStatusController = new HomeStatusController(mContext);
        // Home and recents close a settled panel through a forced guide transition; other states
        // are left alone.
        mHomeStatusController.setHomeStatusListener(new HomeStatusListener() {
            @Override
            public void onRecentApps() {
                if (mFloatStatus == FloatWindowType.FULL_LAYOUT) {
                    Log.d(TAG, "onRecentApps back to guide");
                    startAutoFullGuideTransitionAnimation(0f, true);
                }
            }

            @Override
            public void onHomeKey() {
                if (mFloatStatus == FloatWindowType.FULL_LAYOUT) {
                    Log.d(TAG, "HomeKey back to guide");
                    startAutoFullGuideTransitionAnimation(0f, true);
                }
            }
        });
        mHomeStatusController.startListen();
        // Clears the stored full-window flag, because the window starts as the guide.
        PreferenceUtils.setIsFullWindow(mContext, false);
        mWindowResetAnimator.setInterpolator(mPhysicBasedInterpolator);
        mWindowResetAnimator.setDuration(300);

        initWebview();
        // In dock mode the guide line starts hidden. Otherwise the guide view is shown unless the
        // screen is phone landscape or a narrow fold, and the view is enabled so onTouchEvent
        // accepts input.
        if (mInDockMode) {
            changeGuideLineVisible(false);
        } else {
            if (!isFoldNarrowOrPhoneLandScreen()) {
                mFloatGuideView.setVisibility(VISIBLE);
            }
            setEnabled(true);
        }
    }

    /**
     * Portrait when height is at least width, so a square display counts as portrait; for example,
     * 1080 × 2400 gives portrait and 2400 × 1080 gives landscape.
     */
    public void SetScreenStatus() {
        int screenWidth = DisplayUtils.getRealWidth(mContext);
        int screenHeight = DisplayUtils.getRealHeight(mContext);
        Log.d(TAG, "onServiceConfigChanged screenWidth " + screenWidth + " screenHeight " + screenHeight);
        if (screenHeight >= screenWidth) {
            mNewOrientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            mNewOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    private void registerScreenBroadcastReceiver() {
        // Registered on the application context with RECEIVER_EXPORTED;
        // unregisterScreenBroadcastReceiver removes it from that same context.
        IntentFilter intentFilter = new IntentFilter("miui.intent.TAKE_SCREENSHOT");
        mContext.getApplicationContext().registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    public void unregisterScreenBroadcastReceiver() {
        mContext.getApplicationContext().unregisterReceiver(broadcastReceiver);
    }

    public boolean isPadUiMode() {
        return (RomUtils.isPadMode() && !UIUtils.isInNarrowScreen(mContext));
    }

    /**
     * True only in landscape, and there only for a fold in narrow screen mode or a device not in
     * pad mode.
     */
    public boolean isFoldNarrowOrPhoneLandScreen() {
        return ((RomUtils.isFoldDevice() && UIUtils.isInNarrowScreen(mContext)) || !RomUtils.isPadMode()) && mNewOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public WindowManager.LayoutParams getFloatWindowParams() {
        return mFloatWindowParams;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mRvTodo.isInDragMode()) {
            mRvTodo.getGlobalVisibleRect(mRvTodoRect);
            ev.offsetLocation(0, -mRvTodoRect.top);
            return mRvTodo.dispatchTouchEvent(ev);
        }
        Log.i(TAG, "mRvTodo scrollY = " + mRvTodo.computeVerticalScrollOffset());
        // Touches are dropped while the guide slides back in after a closing transition;
        // mInGuideAnim clears when that slide ends or is cancelled.
        if (mInGuideAnim) {
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In summary mode, touches below the pending row's height belong to the summary content
        // and are never intercepted.
        if (mGuideType == GuideType.SUMMARY && ev.getY() > mPendingDefault.getHeight()) {
            return false;
        }
        // In GUIDE the strip records the down point and resets per-gesture state. It then
        // intercepts the first real move that is not inside the close-excerpt button, so taps on
        // child views still reach them.
        if (mFloatStatus == FloatWindowType.GUIDE) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    xInView = ev.getX();
                    yInView = ev.getY();
                    xDownInScreen = ev.getRawX();
                    yDownInScreen = ev.getRawY();
                    xMoved = 0;
                    xMovedBeforeAnim = 0;
                    xMovedAfterAnim = 0;
                    mIsDragFullView = false;
                    yMoved = 0;
                    isFirstMove = true;
                    actionDownTime = System.currentTimeMillis();
                    mGuideMoveIntercepted = false;
                    onActiveFloatWindow(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move at exactly the down position does not count as movement and leaves
                    // interception unchanged.
                    if (xInView == ev.getX() && yInView == ev.getY()) break;
                    // The close-excerpt button is looked up on every move. A move whose raw
                    // position lies inside the button's on-screen bounds is left to the button;
                    // any other move is intercepted, and every move is intercepted when the button
                    // is absent.
                    ImageView closeExcerptView = mExcerptDefault.findViewById(R.id.iv_stop_excerpt);
                    if (closeExcerptView != null) {
                        int[] location = new int[2];
                        closeExcerptView.getLocationOnScreen(location);
                        int btnHeight = closeExcerptView.getHeight();
                        int btnWidth = closeExcerptView.getWidth();
                        if (!((ev.getRawX() <= (location[0] + btnWidth))
                                && (ev.getRawX() >= location[0])
                                && (ev.getRawY() <= (location[1] + btnHeight))
                                && (ev.getRawY() >= location[1]))) {
                            mGuideMoveIntercepted = true;
                        }
                    } else {
                        mGuideMoveIntercepted = true;
                    }
                    break;
            }
            return mGuideMoveIntercepted || super.onInterceptTouchEvent(ev);
        } else if (mFloatStatus == FloatWindowType.FULL_LAYOUT) {
            // In FULL_LAYOUT, with the gesture line supported and enabled, a touch below
            // mDisplayHeight minus the navigation bar height is taken; for example, a 2400 px
            // display with a 100 px bar intercepts rawY above 2300.
            if (DisplayUtils.isSupportGestureLine(mContext) && DisplayUtils.isEnableGestureLine(mContext)
                    && ev.getRawY() > (mDisplayHeight - DisplayUtils.getNavigationBarHeightFromProp(mContext))) {
                mIsOutIntercept = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes nothing; the constructor enables it outside dock mode.
        if (!isEnabled()) {
            return false;
        }
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mFloatStatus == FloatWindowType.FULL_LAYOUT) {
                    actionDownTime = System.currentTimeMillis();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves drag the strip or pull out the panel only before the panel settles; in
                // FULL_LAYOUT they are ignored here.
                if (mFloatStatus != FloatWindowType.FULL_LAYOUT) {
                    xMoved = Math.abs(rawX - xDownInScreen);
                    yMoved = Math.abs(rawY - yDownInScreen);
                    // Once the first real move has picked a direction, zero-distance moves are
                    // still handled, so returning to the start point also updates the window.
                    if (xMoved != 0 || yMoved != 0 || !isFirstMove) {
                        if (isFirstMove) {
                            // Excerpt guides always drag vertically. Otherwise a move is vertical
                            // only if it goes more than twice as far up or down as sideways: 10 px
                            // across and 25 px down gives GUIDE, while 10 across and 15 down gives
                            // FULL.
                            moveType = mGuideType == GuideType.EXCERPT || yMoved > 2 * xMoved
                                    ? MoveType.GUIDE : MoveType.FULL;
                            isFirstMove = false;
                        }
                        if (moveType == MoveType.GUIDE) {
                            int y;
                            // The new top keeps the grab offset and is clamped to mTopMargin
                            // through mEndMargin; for example, rawY 900, yInView 40 and limits 80
                            // and 800 give y = 800.
                            y = (int) (rawY - yInView);
                            y = Math.max(y, mTopMargin);
                            y = Math.min(y, mEndMargin);
                            mFloatWindowParams.y = y;
                            guideY = y;
                            updateViewLayout(mFloatWindowParams);
                            onActiveFloatWindow(true);
                        } else if (moveType == MoveType.FULL) {
                            if (mFloatStatus == FloatWindowType.GUIDE) {
                                // Between the thresholds, x shifts by up to 100 px: visibleRatio =
                                // (xMoved − 40) / 310, so xMoved 195 gives ratio 0.5 and x = 50.
                                // In the last tenth the guide line fades, reaching alpha 0.5 at
                                // ratio 0.95 and 0 at ratio 1.
                                if (xMoved > mMovedToFullMin && xMoved <= mMovedToFullMax) {
                                    float visibleRatio = (xMoved - mMovedToFullMin) * 1f
                                            / (mMovedToFullMax - mMovedToFullMin);
                                    mFloatWindowParams.x = mIntEvaluator.evaluate(visibleRatio, 0, 100);
                                    if (visibleRatio > 0.9) {
                                        mGuideLineView.setAlpha(1 - (visibleRatio - 0.9f) * 10);
                                    }
                                    updateViewLayout(mFloatWindowParams);
                                } else if (xMoved > mMovedToFullMax) {
                                    guideX = mFloatWindowParams.x;
                                    changeFloatViewStatus(FloatWindowType.FULL_WINDOW);
                                }
                            } else if (this.mStartFullViewAnim && !this.mIsFullViewAnim) {
                                if (!this.mIsDragFullView) {
                                    this.mIsDragFullView = true;
                                    xMovedAfterAnim = xMoved;
                                }
                                int moveDistance = (int) (xMoved - xMovedAfterAnim);
                                // The panel offset continues from where the show animation
                                // stopped. For example, width 1080, xMovedBeforeAnim 360,
                                // xMovedAfterAnim 400 and xMoved 500 give 360 − 1080 + 100 = −620.
                                float showDistance = xMovedBeforeAnim - getWindowShowWidth() + moveDistance;
                                // Pulling past fully open is damped by getActualMoveValue rather
                                // than followed one to one.
                                if (showDistance > 0) {
                                    showDistance = getActualMoveValue(showDistance);
                                }
                                mFullFloatView.setTranslationX(showDistance);
                                if (showDistance < 0) {
                                    // While the panel is partly hidden, window alpha and blur
                                    // follow the visible share, capped at 1. With width 1080 and
                                    // offset −620 the ratio is 460 / 1080, about 0.43.
                                    float blurRatio = Math.min(1, (getWindowShowWidth() + showDistance) / getWindowShowWidth());
                                    setFullViewBgBlur(blurRatio);
                                }
                                windowManager.updateViewLayout(this, mFloatWindowParams);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // On release from FULL_WINDOW, a drag of at least the content's visible width
                // settles the panel open. A shorter drag hands its distance to the transition,
                // which opens at 350 px or more and otherwise returns to the guide.
                if (mFloatStatus == FloatWindowType.FULL_WINDOW) {
                    if (xMoved >= mFloatWindowView.getVisibleViewWidth()) {
                        changeFloatViewStatus(FloatWindowType.FULL_LAYOUT);
                    } else {
                        startAutoFullGuideTransitionAnimation(xMoved, false);
                    }
                } else if (mFloatStatus == FloatWindowType.FULL_LAYOUT) {
                    // In FULL_LAYOUT, a release closes the panel when the touch began in the
                    // navigation gesture area or lasted under 150 ms, so a quick tap that reaches
                    // this view dismisses it.
                    if (mIsOutIntercept || (System.currentTimeMillis() - actionDownTime < 150)) {
                        startAutoFullGuideTransitionAnimation(xMoved, true);
                    }
                } else if (mFloatStatus == FloatWindowType.GUIDE) {
                    // A guide release ends the active state and snaps x back to 0.
                    onActiveFloatWindow(false);
                    autoResetPosition();
                }
                // Per-gesture distances and flags are cleared so the next gesture starts from
                // zero.
                xMoved = 0;
                yMoved = 0;
                actionDownTime = 0;
                mIsOutIntercept = false;
                mGuideMoveIntercepted = false;
                break;
            // A cancel snaps the strip back. Outside GUIDE it also runs the transition with zero
            // distance, which is below the 350 px threshold and so returns to the guide.
            case MotionEvent.ACTION_CANCEL:
                onActiveFloatWindow(false);
                autoResetPosition();
                xMoved = 0;
                yMoved = 0;
                actionDownTime = 0;
                mIsOutIntercept = false;
                mGuideMoveIntercepted = false;
                if (mFloatStatus != FloatWindowType.GUIDE) {
                    startAutoFullGuideTransitionAnimation(0f, false);
                }
            default:
                break;
        }
        return true;
    }

    /**
     * Rubber-band mapping for over-pull: with t = min(d / 800, 1) it returns 800 · (13t³/75 −
     * 13t²/25 + 13t/25). For d = 400, t = 0.5 gives about 121 px, and any d of 800 or more is
     * capped near 139 px.
     */
    private float getActualMoveValue(float showDistance) {
        float temp = Math.min(showDistance / 800, 1);
        float result = temp * (13f * temp);
        result = result * temp / 75 - result / 25 + (13f * temp) / 25;
        result = result * 800;
        return result;
    }

    /**
     * On pad, an orientation change returns a settled panel to the guide and clamps guideY to the
     * new bottom limit without reloading it from preferences. mOrientation is updated on every
     * call.
     */
    public void onServiceConfigChanged(Configuration config) {
        Log.d(TAG, "onServiceConfigChanged: in base float");
        if (RomUtils.isPadMode() && mOrientation != config.orientation) {
            if (mFloatStatus == FloatWindowType.FULL_LAYOUT) {
                changeFloatViewStatus(FloatWindowType.GUIDE);
            }
            updateGuideY(true);
            mFloatWindowParams.y = guideY;
            updateViewLayout(mFloatWindowParams);
        }
        mOrientation = config.orientation;
    }

    /**
     * The stub view is made visible on every call. The guide strip is shown only when requested
     * and when the screen is not phone landscape or a narrow fold.
     */
    protected void showGuideViewVisible(boolean visible) {
        mStubView.setVisibility(View.VISIBLE);
        if (visible && !isFoldNarrowOrPhoneLandScreen()) {
            mFloatGuideView.setVisibility(View.VISIBLE);
        } else {
            mFloatGuideView.setVisibility(View.GONE);
        }
    }

    /**
     * mStartFullViewAnim marks that the panel's show animation has started in this full session
     * and is reset on return to GUIDE. mIsFullViewAnim is true only while that animation runs.
     */
    private boolean mIsFullViewAnim = false;
    private boolean mStartFullViewAnim = false;

    /**
     * Requests for the current state do nothing. The new state is recorded after the branch, so
     * changeToFullWindowState, which checks for GUIDE, still sees the old state.
     */
    protected void changeFloatViewStatus(int changeToType) {
        Log.d(TAG, "while origin Type " + mFloatStatus + " changeToType " + changeToType);
        if (mFloatStatus == changeToType) {
            return;
        }
        if (changeToType == FloatWindowType.GUIDE) {
            mStartFullViewAnim = false;
            mRootContentLayout.setOnClickListener(null);
            markStatForFullFloat(false);
            // Phones below API 26, in night mode, or on Android S and above get a translucent
            // background for the guide.
            if (!isPadUiMode()
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || mIsNightMode || UIUtils.isAboveAndroidS())) {
                mRootContentLayout.setBackgroundColor(mContext.getColor(R.color.todo_float_lucency));
            }

            if (!mInDockMode && mGuideType == GuideType.QUICK_NOTE) {
                mGuideLineView.setVisibility(VISIBLE);
            }
            mFullFloatView.setVisibility(View.GONE);
            mFloatGuideView.setTranslationY(0);
            // Window changes are posted, so they run after the current event, when mFloatStatus is
            // already GUIDE.
            post(() -> {
                refreshGuideWindowParams();
                // On API 26 and above outside pad UI, the blur is cleared through the params;
                // otherwise the background alpha is restored to opaque.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isPadUiMode()) {
                    setBlurRatio(0);
                    updateViewLayout(mFloatWindowParams);
                } else {
                    if (mRootContentLayout.getBackground() != null) {
                        mRootContentLayout.getBackground().setAlpha(255);
                    }
                }
                if (!isFoldNarrowOrPhoneLandScreen()) {
                    autoResetPosition();
                }
                mGuideLineView.setBackground(mContext.getResources().getDrawable(R.drawable.todo_float_guide_bg));
                PreferenceUtils.setIsFullWindow(getContext(), false);
                GestureBroadcastUtils.sendBroadcast(NoteApp.getInstance(), false);
                mFloatGuideView.clearAnimation();
                // The guide strip slides in from half the panel width to the left. mInGuideAnim,
                // set when the closing transition started, clears when this slide ends or is
                // cancelled.
                mFloatGuideView.setTranslationX(-getWindowShowWidth() / 2.0f);
                mFloatGuideView.animate().translationX(0).setDuration(300).setInterpolator(mPhysicBasedInterpolator)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                mFloatGuideView.setTranslationX(0);
                                mInGuideAnim = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                                mFloatGuideView.setTranslationX(0);
                                mInGuideAnim = false;
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        }).start();
                // Excerpt guides keep the redirect flag cleared.
                if (mGuideType != GuideType.EXCERPT) {
                    requestRedirect(true);
                }
            });
        } else if (changeToType == FloatWindowType.FULL_WINDOW) {
            // FULL_WINDOW setup runs with no follow-up action; mFloatStatus becomes FULL_WINDOW
            // below.
            changeToFullWindowState(null);
        } else if (changeToType == FloatWindowType.FULL_LAYOUT) {
            // FULL_LAYOUT notifies the subclass and the content view, then clears the redirect
            // flag for the settled panel.
            onFullWindowShow();
            mFloatWindowView.onFullWindowShow();
            requestRedirect(false);
        }
        mFloatStatus = changeToType;
    }

    /**
     * GUIDE is the edge strip, FULL_WINDOW is the panel while it is being pulled or sliding in,
     * and FULL_LAYOUT is the settled panel.
     */
    static class FloatWindowType {
        static final int GUIDE = 0;
        static final int FULL_WINDOW = 1;
        static final int FULL_LAYOUT = 2;
    }

    protected boolean isInFullWindow() {
        return mFloatStatus == FloatWindowType.FULL_LAYOUT;
    }

    protected abstract void onFullWindowShow();

    /**
     * Broadcasts the full-window gesture state before any check, then stops unless the window is
     * still in GUIDE. The rest resizes the window to full screen, parks the panel off-screen and
     * starts its slide-in once; action, if given, runs when that slide starts.
     */
    private void changeToFullWindowState(Runnable action) {
        GestureBroadcastUtils.sendBroadcast(NoteApp.getInstance(), true);
        if (mFloatStatus != FloatWindowType.GUIDE) {
            return;
        }
        // Display height is re-read here because the gesture-area test in onInterceptTouchEvent
        // uses it.
        mDisplayHeight = DisplayUtils.getRealHeight(mContext);
        mFloatWindowView.preToFullWindow();

        markStatForFullFloat(true);

        mGuideLineView.setBackgroundResource(R.color.todo_float_lucency);
        // The guide view is moved down by guideY so it keeps its screen position once
        // refreshFullWindowParams moves the window top to 0.
        mFloatGuideView.setTranslationY(guideY);
        guideX = 0;

        post(() -> {
            showGuideViewVisible(false);
            if (!isPadUiMode()) {
                if (UIUtils.isAboveAndroidS()) {
                    mRootContentLayout.setBackgroundColor(mContext.getColor(R.color.todo_float_full_bg_v31));
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    mRootContentLayout.setBackgroundColor(mContext.getColor(R.color.todo_float_full_bg));
                }
            }
            refreshFullWindowParams();
            updateViewLayout(mFloatWindowParams);
            mFullFloatView.setVisibility(View.VISIBLE);

            // The panel starts fully hidden to the left. On pad the offset is its width plus the
            // pad left margin, or the full screen width in RTL; on phones it is its width.
            if (RomUtils.isPadMode()) {
                if (Utils.isRTL()) {
                    mFullFloatView.setTranslationX(-DisplayUtils.getRealWidth(mContext));
                } else {
                    mFullFloatView.setTranslationX(-getWindowShowWidth()
                            - mContext.getResources().getDimension(R.dimen.pad_global_window_margin_left));
                }
            } else {
                mFullFloatView.setTranslationX(-getWindowShowWidth());
            }

            // A click reaching the root content layout asks the service to return to the guide;
            // changeFloatViewStatus removes this listener on GUIDE.
            mRootContentLayout.setOnClickListener(view -> {
                FloatWindowManagerService.changeFullLayoutToGuideService();
            });

            // Outside pad UI and outside full-window gesture mode, a bottom margin the height of
            // the navigation bar is left under the panel.
            if (!isPadUiMode() && !UIUtils.isInFullWindowGestureMode(mContext)) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFullFloatView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, UIUtils.getNavigationBarHeight(mContext));
                mFullFloatView.setLayoutParams(layoutParams);
            }

            // xMoved is captured before the slide so later finger tracking continues from the
            // animation's end point. The flag stops a second call in the same session from
            // restarting the slide.
            if (!mStartFullViewAnim) {
                xMovedBeforeAnim = xMoved;
                HapticFeedbackTool.getInstance().performFloatWindowOpen(mRootView);
                startFullViewShowAnimation(action);
                mStartFullViewAnim = true;
            }
            PreferenceUtils.setIsFullWindow(getContext(), true);
        });
    }

    private void startFullViewShowAnimation(Runnable action) {
        // The panel slides to −width + min(xMoved, width), and alpha and blur rise to xMoved /
        // width; width 1080 and xMoved 360 give translation −720 and a ratio of about 0.33. When
        // xMoved is 0 the panel stays hidden and transparent.
        int moveDistance = xMoved < getWindowShowWidth() ? (int) xMoved : getWindowShowWidth();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, xMoved / getWindowShowWidth());
        valueAnimator.setDuration(300).setInterpolator(mPhysicBasedInterpolator);
        valueAnimator.addUpdateListener(animation -> {
            setFullViewBgBlur((float) animation.getAnimatedValue());
            updateViewLayout(mFloatWindowParams);
        });
        valueAnimator.start();
        mFullFloatView.animate().setDuration(500).setInterpolator(mPhysicBasedInterpolator)
                .translationX(-getWindowShowWidth() + moveDistance).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mIsFullViewAnim = true;
                        if (action != null) {
                            action.run();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mIsFullViewAnim = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        mIsFullViewAnim = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).start();
    }

    /**
     * Applies one 0-to-1 ratio to window alpha, blur and background alpha, and remembers it in
     * mBlurRatio. Callers push the params with updateViewLayout afterwards.
     */
    private void setFullViewBgBlur(float transparentValue) {
        mFloatWindowParams.alpha = transparentValue;
        mBlurRatio = transparentValue;
        // On API 26 and above outside pad UI, the blur goes into the params, and on Android S and
        // above the background alpha follows too; 0.5 gives a blur radius of 100 and alpha 127.
        // Pad UI and older versions change only the background alpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isPadUiMode()) {
            setBlurRatio(transparentValue);
            if (UIUtils.isAboveAndroidS() && mRootContentLayout.getBackground() != null) {
                mRootContentLayout.getBackground().setAlpha((int) (transparentValue * 255));
            }
        } else {
            if (mRootContentLayout.getBackground() != null) {
                mRootContentLayout.getBackground().setAlpha((int) (transparentValue * 255));
            }
        }
    }

    /**
     * Guide window: wrap-content size at the guide position, opaque, not focusable, laid out in
     * screen. Flags are assigned rather than merged, so any earlier bit such as keep-screen-on is
     * replaced.
     */
    private void refreshGuideWindowParams() {
        mFloatWindowParams.x = guideX;
        if (mInDockMode) {
            mFloatWindowParams.y = guideYInDockMode;
        } else {
            mFloatWindowParams.y = guideY;
        }
        mFloatWindowParams.alpha = 1;
        mFloatWindowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mFloatWindowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mFloatWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (isPadUiMode()) {
            mFloatWindowParams.gravity = Gravity.TOP | Gravity.START;
        }
        // API 26 to 28 phones use FLAG_BLUR_BEHIND with a zero ratio for the guide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isPadUiMode() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            mFloatWindowParams.flags = mFloatWindowParams.flags | WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            setBlurRatio(0);
        }
    }

    /**
     * Full window: full width and real display height at 0,0, able to take focus because
     * FLAG_NOT_FOCUSABLE is absent, and allowed past screen limits and, on API 28 and above, into
     * short-edge cutouts.
     */
    private void refreshFullWindowParams() {
        mDisplayHeight = DisplayUtils.getRealHeight(mContext);
        mFloatWindowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (isPadUiMode()) {
            updateFullViewContentSize();
        }
        mFloatWindowParams.height = mDisplayHeight;
        mFloatWindowParams.x = 0;
        mFloatWindowParams.y = 0;
        mFloatWindowParams.alpha = 1;
        mFloatWindowParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if (isPadUiMode()) {
            mFloatWindowParams.flags = mFloatWindowParams.flags | SKIP_GLOBAL_SIDE_BAR_INJECT_MOTION_EVENT;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isPadUiMode()) {
            mFloatWindowParams.flags = mFloatWindowParams.flags | WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        }
        // Phones resize the window for the soft keyboard, while pad UI pans it.
        if (!isPadUiMode()) {
            mFloatWindowParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        } else {
            mFloatWindowParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mFloatWindowParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    /**
     * On pad the panel itself gets the show width, with the pad top margin dimension applied both
     * above and below.
     */
    private void updateFullViewContentSize() {
        ViewGroup.MarginLayoutParams fullViewParams = (MarginLayoutParams) mFullFloatView.getLayoutParams();
        fullViewParams.width = getWindowShowWidth();
        fullViewParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.pad_global_window_margin_top);
        fullViewParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.pad_global_window_margin_top);
        mFullFloatView.setLayoutParams(fullViewParams);
    }

    /**
     * Panel width in pixels. On a pad-UI fold it is 0.54302 of the real width (2000 → 1086). On
     * other pads it is half the width in portrait and a third otherwise (2560 → 853). Outside pad
     * UI it is the full real width.
     */
    private int getWindowShowWidth() {
        if (isPadUiMode()) {
            if (RomUtils.isFoldDevice()) {
                return (int) (DisplayUtils.getRealWidth(mContext) * 0.54302f);
            }
            int orientation = 0;
            if (getResources() != null && getResources().getConfiguration() != null) {
                orientation = getResources().getConfiguration().orientation;
            }
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return DisplayUtils.getRealWidth(mContext) / 2;
            } else {
                return DisplayUtils.getRealWidth(mContext) / 3;
            }
        } else {
            return DisplayUtils.getRealWidth(mContext);
        }
    }

    /**
     * A single shared runnable. startAutoFullGuideTransitionAnimation updates its fields and
     * reposts it, so a pending run uses the latest request.
     */
    protected FullGuideTransitionAnimation mFullGuideTransitionAnimation = new FullGuideTransitionAnimation();

    /**
     * Toggles FLAG_KEEP_SCREEN_ON on the current params and applies them. The refresh methods
     * assign flags outright, so a later state change drops the bit.
     */
    public void updateScreenOn(boolean screenOn) {
        if (screenOn) {
            mFloatWindowParams.flags = mFloatWindowParams.flags | (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            mFloatWindowParams.flags = mFloatWindowParams.flags & ~(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        updateViewLayout(mFloatWindowParams);
    }


    /**
     * 只有 startAutoFullGuideTransitionAnimation 才能调用
     */
    class FullGuideTransitionAnimation implements Runnable {

        /**
         * Inputs for the next run, written by startAutoFullGuideTransitionAnimation just before
         * posting.
         */
        private boolean isForceGuide;
        private float movedBeforeUp;

        public void setForceGuide(boolean forceGuide) {
            isForceGuide = forceGuide;
        }

        public void setMovedBeforeUp(float moved) {
            movedBeforeUp = moved;
        }

        /**
         * Decides the target, then animates panel translation and alpha with blur over 300 ms.
         * Ending at a nonzero offset switches to GUIDE; ending at 0 switches to FULL_LAYOUT.
         */
        @Override
        public void run() {
            int restoreDistance;
            // Forced requests and distances under 350 px slide the panel back off-screen by the
            // same offsets changeToFullWindowState used. Distances of 350 px or more slide it to
            // 0, fully open; for example, 200 closes and 500 opens.
            if (isForceGuide || movedBeforeUp < 350) {
                if (RomUtils.isPadMode()) {
                    if (!Utils.isRTL()) {
                        restoreDistance = -getWindowShowWidth() -
                                (int) mContext.getResources().getDimension(R.dimen.pad_global_window_margin_left);
                    } else {
                        restoreDistance = -DisplayUtils.getRealWidth(mContext);
                    }
                } else {
                    restoreDistance = -getWindowShowWidth();
                }
            } else {
                restoreDistance = 0;
            }
            boolean needChangeToGuide = restoreDistance != 0;
            float alphaEndValue;
            if (needChangeToGuide) {
                alphaEndValue = 0;
            } else {
                alphaEndValue = 1;
            }
            // Alpha and blur start from mBlurRatio, the value left by the last drag or animation,
            // so the transition does not jump.
            ValueAnimator alphaValueAnimator = ValueAnimator.ofFloat(mBlurRatio, alphaEndValue);
            alphaValueAnimator.setDuration(300);
            alphaValueAnimator.setInterpolator(mPhysicBasedInterpolator);
            alphaValueAnimator.addUpdateListener(animation -> {
                float transparentValue = (float) animation.getAnimatedValue();
                setFullViewBgBlur(transparentValue);
                updateViewLayout(mFloatWindowParams);
            });

            ValueAnimator ftAnimator = ValueAnimator.ofFloat(mFullFloatView.getTranslationX(), restoreDistance);
            boolean isToGuide = needChangeToGuide;
            // One closing slide at a time: while mToGuideAnimator is set, a second closing request
            // returns here without starting anything. Opening slides are not limited this way.
            if (isToGuide) {
                if (mToGuideAnimator != null) {
                    Log.i("BaseFw", "startAutoFullGuideTransitionAnimation animator break");
                    return;
                }
                mToGuideAnimator = ftAnimator;
            }

            Log.i("BaseFw", "startAutoFullGuideTransitionAnimation animator run");

            ftAnimator.setDuration(300);
            ftAnimator.setInterpolator(mPhysicBasedInterpolator);
            ftAnimator.addUpdateListener(animation -> {
                mFullFloatView.setTranslationX((float) animation.getAnimatedValue());
            });

            // A closing slide sets mInGuideAnim at its start, which makes dispatchTouchEvent drop
            // input until the guide strip's own slide-in ends.
            ftAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    if (isToGuide) {
                        mInGuideAnim = true;
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (isToGuide) {
                        changeFloatViewStatus(FloatWindowType.GUIDE);
                        mToGuideAnimator = null;
                    } else {
                        changeFloatViewStatus(FloatWindowType.FULL_LAYOUT);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    mInGuideAnim = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // Closing cancels the previous transition and any running panel show animation, lets
            // the content prepare, then starts both animators after 350 ms. Opening starts them at
            // once.
            if (needChangeToGuide) {
                if (mAutoFullGuideAnimator != null) {
                    mAutoFullGuideAnimator.cancel();
                }

                mFullFloatView.animate().cancel();
                mFloatWindowView.preChangeToGuide();
                ftAnimator.setStartDelay(350);
                ftAnimator.start();
                alphaValueAnimator.setStartDelay(350);
                alphaValueAnimator.start();
            } else {
                mFullFloatView.animate().cancel();
                ftAnimator.start();
                alphaValueAnimator.start();
            }
            mAutoFullGuideAnimator = ftAnimator;
        }
    }

    /**
     * Nothing happens when the content view refuses canToGuide, whether opening or closing.
     * Otherwise any pending run is removed and the shared runnable is reposted with the new
     * inputs, so rapid calls collapse into the last one.
     */
    protected void startAutoFullGuideTransitionAnimation(float movedBeforeUp, boolean forceGuide) {
        if (!mFloatWindowView.canToGuide()) {
            return;
        }
        // getHandler is null while detached; in that case nothing pending is removed before
        // posting.
        if (getHandler() != null) {
            getHandler().removeCallbacks(mFullGuideTransitionAnimation);
        }
        mFullGuideTransitionAnimation.setForceGuide(forceGuide);
        mFullGuideTransitionAnimation.setMovedBeforeUp(movedBeforeUp);
        post(mFullGuideTransitionAnimation);
    }

    /**
     * Snaps the guide back from its current x to 0 over 300 ms, restoring window and guide-line
     * alpha on every frame; both end and cancel force x = 0.
     */
    private synchronized void autoResetPosition() {
        Log.d("Notes:Excerpt", "autoResetPosition");
        if (mWindowResetAnimator.isRunning()) {
            mWindowResetAnimator.cancel();
        }
        showGuideViewVisible(true);
        // A drag that stopped at x = 50 animates 50 → 0.
        mWindowResetAnimator.setIntValues(mFloatWindowParams.x, 0);
        mWindowResetAnimator.removeAllUpdateListeners();
        mWindowResetAnimator.removeAllListeners();
        mWindowResetAnimator.addUpdateListener(animation -> {
            mFloatWindowParams.x = (int) animation.getAnimatedValue();
            mFloatWindowParams.alpha = 1;
            mGuideLineView.setAlpha(1);
            updateViewLayout(mFloatWindowParams);
        });
        mWindowResetAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mFloatWindowParams.x = 0;
                updateViewLayout(mFloatWindowParams);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mFloatWindowParams.x = 0;
                updateViewLayout(mFloatWindowParams);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mWindowResetAnimator.start();
    }

    /**
     * Every window update goes through here. While detached, the params still change but are not
     * applied, and a stack trace is logged.
     */
    private void updateViewLayout(WindowManager.LayoutParams params) {
        if (isAttachedToWindow()) {
            windowManager.updateViewLayout(this, params);
        } else {
            Log.i(TAG, " BaseFloatFullWindow not attach to window:" + Log.getStackTraceString(new Throwable()));
        }
    }

    /**
     * Stores guideY under the preference for the current navigation mode. The observer calls this
     * before refreshing mIsFullWindowGesture, so the position is saved under the mode being left.
     */
    protected void saveGuideY() {
        if (!mIsFullWindowGesture) {
            PreferenceUtils.setNavigationbarY(mContext, guideY);
        } else {
            PreferenceUtils.setFullWindowGestureY(mContext, guideY);
        }
    }

    /**
     * Unregisters the single observer that initBaseConfig registered for all watched settings.
     */
    public void removeContentOb() {
        if (mContentOb != null) {
            mContext.getContentResolver().unregisterContentObserver(mContentOb);
        }
    }

    /**
     * Reacts to the settings keys registered in initBaseConfig by saving and reloading guideY and
     * re-reading dock mode off the main thread.
     */
    private class SettingsContentObserver extends ContentObserver {

        SettingsContentObserver() {
            // new Handler() binds to the creating thread's looper, so onChange runs on that
            // thread, and construction has to happen on a looper thread.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            saveGuideY();
            Context context = NoteApp.getInstance();
            mIsFullWindowGesture = UIUtils.isInFullWindowGestureMode(getContext());
            updateGuideY(false);

            // lastMode is captured before the background query, so onDockModeChanged fires only
            // when the result differs from the mode at the moment of the change.
            boolean lastMode = mInDockMode;
            // DockUtils.getDockMode runs on a new thread and its result is applied on the main
            // thread; errors are ignored.
            Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                        emitter.onNext(DockUtils.getDockMode(context));
                        emitter.onComplete();
                    }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Boolean isDockMode) {
                            mInDockMode = isDockMode;
                            // Only the guide's window top depends on dock mode; in the full states
                            // y is left as it is.
                            if (mFloatStatus == FloatWindowType.GUIDE) {
                                if (!mInDockMode) {
                                    mFloatWindowParams.y = guideY;
                                } else {
                                    mFloatWindowParams.y = guideYInDockMode;
                                }
                            }
                            if (lastMode != mInDockMode) {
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
     * Sets the bottom drag limit and the guide top. With gesture navigation the limit is a third
     * of the display height, or a seventh on pad landscape (2400 → 800 or 342); otherwise it is
     * the display height minus the status bar. A guideY of -1 is replaced by 100 on pad landscape
     * or by the margin-top dimension.
     */
    private void updateGuideY(boolean isOnServiceConfigChanged) {
        if (mIsFullWindowGesture) {
            if (isPadUiMode() && NoteApp.getInstance().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                mEndMargin = mDisplayHeight / 7;
            } else {
                mEndMargin = mDisplayHeight / 3;
            }
            // In gesture mode a reloaded value is not clamped, only a kept one on a config change;
            // in the other mode both are clamped.
            if (!isOnServiceConfigChanged) {
                guideY = PreferenceUtils.getFullWindowGestureY(mContext);
            } else {
                if (guideY > mEndMargin) {
                    guideY = mEndMargin;
                }
            }
        } else {
            mEndMargin = mDisplayHeight - DisplayUtils.getStatusBarHeight(getContext());
            if (!isOnServiceConfigChanged) {
                guideY = PreferenceUtils.getNavigationbarY(mContext);
            }
            if (guideY > mEndMargin) {
                guideY = mEndMargin;
            }
        }
        if (guideY == -1) {
            if (isPadUiMode() && NoteApp.getInstance().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                guideY = 100;
            } else {
                guideY = (int) getResources().getDimension(R.dimen.float_guide_view_margin_top);
            }
        }
    }

    public void stopListenHomeKey() {
        mHomeStatusController.stopListen();
    }

    /**
     * Has to run first during construction: it sets mContext and registers the settings observer,
     * whose keys depend on the dock and old-toolbox flags. It then reads the display height, the
     * status bar height as the top drag limit, the gesture mode and guideY, and starts in GUIDE.
     */
    private void initBaseConfig(Context context) {
        mContext = context;
        mContentOb = new SettingsContentObserver();
        // The force_fsg_nav_bar key is always watched. The dock key and the three further keys are
        // watched only when their feature flags are set, and those three include descendants.
        mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor(FORCE_FSG_NAV_BAR),
                false, mContentOb);
        if (mIsDockSupport) {
            mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor("dock_switch_status"),
                    false, mContentOb);
        }
        if (mIsOldToolboxSupportQuickNote) {
            mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("gb_boosting"),
                    true, mContentOb);
            mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("vtb_boosting"),
                    true, mContentOb);
            mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor("in_conversation_mode"),
                    true, mContentOb);
        }
        mDisplayHeight = DisplayUtils.getRealHeight(mContext);
        mTopMargin = DisplayUtils.getStatusBarHeight(getContext());
        mIsFullWindowGesture = UIUtils.isInFullWindowGestureMode(getContext());
        updateGuideY(false);
        mFloatStatus = FloatWindowType.GUIDE;
    }

    protected boolean mIsSupportMiuiFlags = true;

    /**
     * For the guide, sets the miuiFlags value 0x20 while keeping the other bits; otherwise clears
     * the whole field to 0. It then retries setTrustedOverlay. If miuiFlags is missing,
     * mIsSupportMiuiFlags turns false and later calls skip all of this.
     */
    public void requestRedirect(boolean isOriginWindow) {
        if (mFloatWindowParams != null && mIsSupportMiuiFlags) {
            try {
                Field miuiField = mFloatWindowParams.getClass().getField("miuiFlags");
                int origin = (int) miuiField.get(mFloatWindowParams);
                miuiField.set(mFloatWindowParams, isOriginWindow ? origin | 0x20 : 0);
                try {
                    mFloatWindowParams.getClass().getMethod("setTrustedOverlay").invoke(mFloatWindowParams);
                } catch (Exception e) {
                    Log.e(TAG, "setTrustedOverlay failed " + e.getMessage());
                }
            } catch (Exception e) {
                Log.e(TAG, "requestRedirect failed " + e.getMessage());
                mIsSupportMiuiFlags = false;
            }
        }
    }

    /**
     * Back closes a settled panel on its first press, not on repeats, and the event is still
     * passed to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && mFloatStatus == FloatWindowType.FULL_LAYOUT && event.getRepeatCount() == 0) {
            startAutoFullGuideTransitionAnimation(0, true);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * On Android S and above the ratio becomes a blur-behind radius of ratio × 200. Older versions
     * set the hidden blurRatio field by reflection and only log if it is absent.
     */
    private void setBlurRatio(float blurRatio) {
        if ((UIUtils.isAboveAndroidS())) {
            mFloatWindowParams.setBlurBehindRadius((int) (blurRatio * 200));
        } else {
            try {
                mFloatWindowParams.getClass().getField("blurRatio").setFloat(mFloatWindowParams, blurRatio);
            } catch (Exception e) {
                Log.d(TAG, "error in " + e);
            }
        }
    }

    /**
     * Opening calls changeToFullWindowState, which acts only from GUIDE, with an action that runs
     * when the panel's slide starts and requests a transition using the content's visible width as
     * the drag distance. Closing does nothing in GUIDE and otherwise forces the guide.
     */
    public void showQuickNoteUI(boolean show) {
        if (show) {
            changeToFullWindowState(() -> startAutoFullGuideTransitionAnimation(mFloatWindowView.getVisibleViewWidth(), false));
            // changeToFullWindowState does not record the state itself, so FULL_WINDOW is set here
            // unless the panel has already settled.
            if (mFloatStatus != FloatWindowType.FULL_LAYOUT) {
                mFloatStatus = FloatWindowType.FULL_WINDOW;
            }
        } else {
            if (mFloatStatus == FloatWindowType.GUIDE) {
                return;
            }
            startAutoFullGuideTransitionAnimation(0, true);
        }
    }

    /**
     * True from the start of a closing slide until the guide strip's slide-in ends;
     * dispatchTouchEvent drops input in the meantime.
     */
    private boolean mInGuideAnim;

    /**
     * Records the new mode and hides or shows the guide line; the line is left alone while
     * mGuideLineView is unassigned.
     */
    public void onDockModeChanged(boolean isDockMode) {
        mInDockMode = isDockMode;
        if (mGuideLineView != null) {
            changeGuideLineVisible(!isDockMode);
        }
    }

    /**
     * Acts only in GUIDE. Showing is delayed 50 ms and skipped in dock mode or for excerpt guides;
     * hiding is immediate.
     */
    public void changeGuideLineVisible(boolean isShown) {
        if (mFloatStatus != FloatWindowType.GUIDE) {
            return;
        }
        if (isShown) {
            if (!mInDockMode && mGuideType != GuideType.EXCERPT) {
                mFloatGuideView.postDelayed(() -> mGuideLineView.setVisibility(VISIBLE), 50);
            }
        } else {
            mGuideLineView.setVisibility(GONE);
        }
    }

    abstract void startContinuousExcerpt();

    abstract void stopContinuousExcerpt();

    abstract void onActiveFloatWindow(boolean isActive);

    /**
     * Switches the visible guide content among quick note, excerpt and summary. Other values
     * change no views but still update the redirect flag, the layout and mGuideType. Quick note
     * restores the guide params and is the only type that sets the redirect flag.
     */
    void changeGuideType(int type) {
        if (mGuideType == type) {
            return;
        }

        if (type == GuideType.QUICK_NOTE) {
            mExcerptView.setVisibility(GONE);
            mSummaryView.setVisibility(View.GONE);
            if (!mInDockMode) {
                mGuideLineView.setVisibility(View.VISIBLE);
            }
            mStubView.setVisibility(View.VISIBLE);
            mSummaryPreviewLayout.setVisibility(View.GONE);
            refreshGuideWindowParams();
        } else if (type == GuideType.EXCERPT) {
            mExcerptView.setVisibility(View.VISIBLE);
            mGuideLineView.setVisibility(GONE);
            mSummaryView.setVisibility(GONE);
            mStubView.setVisibility(GONE);
        } else if (type == GuideType.SUMMARY) {
            mExcerptView.setVisibility(GONE);
            mGuideLineView.setVisibility(GONE);
            mSummaryView.setVisibility(View.VISIBLE);
            mStubView.setVisibility(GONE);
            // Summary shows the second pending row with its add button hidden and its cancel
            // button shown.
            mPendingSecond.setVisibility(View.VISIBLE);
            mPendingSecond.findViewById(R.id.iv_summary_action_add).setVisibility(View.GONE);
            mPendingSecond.findViewById(R.id.iv_summary_action_cancel).setVisibility(View.VISIBLE);
        }
        requestRedirect(type == GuideType.QUICK_NOTE);
        updateViewLayout(mFloatWindowParams);
        mExcerptView.requestLayout();
        mSummaryView.requestLayout();
        mGuideType = type;
    }

    static void markStatForFullFloat(boolean isShown) {
    }

    abstract void updateFloatFullView();

    /**
     * Top for the guide in dock mode: the dock panel y minus the status bar height, the excerpt
     * view height and the bottom margin, for example 2200 − 80 − 150 − 20 = 1950.
     */
    protected void updateGuideViewPositionYInDockMode() {
        int excerptViewHeight = mContext.getResources().getDimensionPixelSize(R.dimen.float_excerpt_view_height);
        int guideViewBottomMargin = mContext.getResources()
                .getDimensionPixelSize(R.dimen.float_guide_view_margin_bottom_for_dock);
        guideYInDockMode = DockUtils.getDockPanelPositionY() - UIUtils.getStatusBarHeight(mContext)
                - excerptViewHeight - guideViewBottomMargin;
    }

    /**
     * Finds the guide, excerpt and summary views, wires the summary controls and resets mGuideType
     * to QUICK_NOTE. mRootView has to be inflated first.
     */
    public void initGuideView() {
        mGuideType = GuideType.QUICK_NOTE;

        mExcerptView = mRootView.findViewById(R.id.float_excerpt_view);
        // Summary support takes precedence: the excerpt frame gets rounded corners and no
        // background. Excerpt-link support alone gives it a drawable; with neither, the layout's
        // background stays. The cast requires the frame to be a SmoothFrameLayout2.
        if (PreferenceUtils.getEnableSupportSummary(NoteApp.getContext())) {
            ((SmoothFrameLayout2) mExcerptView).setCornerRadius((int) mContext.getResources().getDimension(R.dimen.super_summary_radius));
            mExcerptView.setBackground(null);
        } else if (PreferenceUtils.getEnableExcerptLinkFloat(NoteApp.getContext())) {
            mExcerptView.setBackground(mContext.getResources().getDrawable(R.drawable.excerpt_float_bg));
        }
        mExcerptedLayout = mRootView.findViewById(R.id.float_excerpted);
        mExcerptDefault = mRootView.findViewById(R.id.float_excerpt_default);
        mPendingDefault = mRootView.findViewById(R.id.float_pending_default);
        mPendingSecond = mRootView.findViewById(R.id.float_pending_second);

        mExcerptView.setVisibility(GONE);
        mSummaryView = mRootView.findViewById(R.id.summary_layout);
        mSummaryTextLinearLayout = mRootView.findViewById(R.id.summary_button_layout);
        mSummaryPreviewLayout = mRootView.findViewById(R.id.summary_preview_layout);

        mActionButtonLayout = mRootView.findViewById(R.id.action_button_layout);
        mSummarySave = mActionButtonLayout.findViewById(R.id.summary_save);
        mSummarySave.setEnabled(true);
        mSummarySave.setClickable(true);
        mSummaryRetry = mActionButtonLayout.findViewById(R.id.summary_retry);

        // The summary text layout gets its scroll view and action layout, and the action layout
        // gets its two buttons, before any summary is shown.
        mSummaryTextLinearLayout.setScrollView(mSummaryPreviewLayout);
        mSummaryTextLinearLayout.setActionLayout(mActionButtonLayout);

        mSummaryTextView = mRootView.findViewById(R.id.summary_text);

        mActionButtonLayout.setImageView(mSummarySave, mSummaryRetry);

        mSummaryView.setVisibility(GONE);
        mGuideLineView = mRootView.findViewById(R.id.float_guide_line_view);
        mStubView = mRootView.findViewById(R.id.stub);
        mGuideLineView.setVisibility(View.VISIBLE);
        if (UIUtils.isMiproFontSupported()) {
            TextView mExcerptTV = mExcerptDefault.findViewById(R.id.excerpt_tv);
            DisplayUtils.setMiuiMediumTypeFace(mExcerptTV);
        }
        mSummaryAddView = mRootView.findViewById(R.id.iv_summary_action_add);
        mSummaryCancelView = mRootView.findViewById(R.id.iv_summary_action_cancel);
        // Both cancel controls clear the summary flags, reset the text colour and return to the
        // quick-note guide.
        mSummaryCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancleSummary = true;
                isNotDismiss = false;
                mSummaryTextView.setTextColor(getResources().getColor(R.color.text_primary));
                changeGuideType(GuideType.QUICK_NOTE);
            }
        });
        // Looked up inside the summary view, whereas mSummaryCancelView is the first match in the
        // whole root, so the two may be different views sharing one id.
        mSecondCancelView = mSummaryView.findViewById(R.id.iv_summary_action_cancel);
        mSecondCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancleSummary = true;
                isNotDismiss = false;
                mSummaryTextView.setTextColor(getResources().getColor(R.color.text_primary));
                changeGuideType(GuideType.QUICK_NOTE);
            }
        });

        mSummaryStateView = mRootView.findViewById(R.id.iv_summary_state);
        mSummaryStateView.setVisibility(View.GONE);
        mSummaryStateLoading = mRootView.findViewById(R.id.iv_summary_state_loading);
    }

    protected abstract void initWebview();

    /**
     * Re-applies the excerpt frame background from the current preferences, using the same rules
     * as initGuideView.
     */
    public void initGuideViewBackGround() {
        if (PreferenceUtils.getEnableSupportSummary(NoteApp.getContext())) {
            ((SmoothFrameLayout2) mExcerptView).setCornerRadius((int) mContext.getResources().getDimension(R.dimen.super_summary_radius));
            mExcerptView.setBackground(null);
        } else if (PreferenceUtils.getEnableExcerptLinkFloat(NoteApp.getContext())) {
            mExcerptView.setBackground(mContext.getResources().getDrawable(R.drawable.excerpt_float_bg));
        }
    }

    /**
     * The same reset as the summary cancel buttons, triggered by an unfinished screenshot
     * broadcast.
     */
    private void thumbnailCancel() {
        isNotDismiss = false;
        isCancleSummary = true;
        mSummaryTextView.setTextColor(getResources().getColor(R.color.text_primary));
        changeGuideType(GuideType.QUICK_NOTE);
    }

    abstract long getExcerptId();

}
