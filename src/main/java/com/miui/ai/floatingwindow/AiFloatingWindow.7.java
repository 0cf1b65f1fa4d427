package com.miui.ai.floatingwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miui.ai.text.widget.R;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.data.input.RequestType;
import com.miui.notes.ai.data.input.UserInputHolder;
import com.miui.notes.ai.editor.IAiEditor;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.floatingwindow.MiuiFolme;
import com.miui.notes.ai.network.AINetWorkUtils;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.stat.AITextWidgetStat;
import com.miui.notes.ai.ui.AiRecommendItem;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.utils.DisplayUtil;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.ReflectUtils;
import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.ai.utils.ScreenPosistionUtils;
import com.miui.notes.ai.utils.StringUtils;
import com.miui.notes.ai.utils.WindowTouchRegionHelper;
import com.miui.notes.base.utils.Logger;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

/**
 * Floating AI panel shown as an overlay window. It routes touches, keeps the window's touchable
 * region in step with the request state, and reports usage stats through AITextWidgetStat.
 */
public class AiFloatingWindow implements View.OnClickListener, DataListener,
        KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener, FloatingDecorView.OnScreenChangeListener, AiTextWidgetService.OnScreenChangeListener {
    public static String mAiTraceId;
    public static String mContentType = "unknown";
    public static int mEndAllCount;
    public static boolean mIsNoteAi;
    public static int mStartAllCount;
    public AINetWorkUtils mAINetWorkUtils;
    protected IAiEditor mAiEditor;
    private Context mContext;
    private WindowManager mWindowManager;
    private View mFloatingView; // 浮窗view
    private View mInputLayout; // 浮窗输入框layout
    private FloatingDecorView mRootView; // 根布局
    private WindowManager.LayoutParams mParams; // 浮窗布局参数
    protected EditText mInput;//输入键盘框
    private AiRecommendItem[] mRecommendItems;// 推荐item
    private View mRecommendView; // 推荐view
    private View mRecommendInput; // 推荐输入框
    private View mBgGradientColorView;
    private TextView mPanelAiTitle;// 面板ai标题
    private boolean mHasTouchInput;
    private String mHostPackageName;
    private int mSelectCount;
    private long mStartRequestTime;
    /**
     * 当前推荐的条数
     */
    private int mRecommendSize = 0;
    private boolean mRecommendDismiss = false;
    private KeyboardListenerHelper mKeyboardListenerHelper;
    private boolean mIsApplyShaderEffect = true;
    protected int mCorrectMisNum;
    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;
    private WindowTouchRegionHelper mWindowTouchRegionHelper = null;
    private volatile boolean mDuringRemoveView = false;
    private boolean isButtonClicked = false;
    protected AiTextWidgetService mAiTextWidgetService = null;
    private boolean mIsClickStopGenerating;
    public boolean mCloudIsDevice;
    private boolean mIsRefreshGenerating;
    private boolean mIsShowing;

    private void trackReportAiEnd(RequestType requestType, int count, String reportResult, String errorReason) {
        String styleType = String.valueOf(requestType);
        if (requestType.equals(RequestType.TYPE_POLISH)) {
            styleType = String.valueOf(UserInputHolder.getInstance().getPolishStyle());
        }
        String generationMethod = mIsRefreshGenerating ? "refresh_generate" : "new_generate";
        String filterTrigger;
        int aiUsedColdCount;
        // Elapsed milliseconds since mStartRequestTime, narrowed to int for the report.
        int aiUsedRequestElapsed = (int) (System.currentTimeMillis() - mStartRequestTime);
        if (mIsNoteAi) {
            if (requestType.equals(RequestType.TYPE_SUMMARY) || requestType.equals(RequestType.TYPE_INPUT)) {
                filterTrigger = "generate_in_floating_window";
            } else {
                filterTrigger = "generate_in_note";
                if (mIsClickStopGenerating) {
                    // When the user stopped generation in the note, the count is rebuilt from the
                    // static counters instead of the caller's value, e.g. start 10, end 25,
                    // selected 3 gives 25 - 10 + 3 = 18.
                    count = mEndAllCount - mStartAllCount + mSelectCount;
                }
            }
            aiUsedColdCount = count;
        } else {
            aiUsedColdCount = count;
            filterTrigger = "generate_in_floating_window";
        }

        // Content type is only reported for note AI. The edit input is only sent for recommend and
        // input requests; every other type sends "detail_none".
        AITextWidgetStat.reportAiEnd(mIsNoteAi ? mContentType : "unknown", styleType, generationMethod, filterTrigger,
                requestType.equals(RequestType.TYPE_RECOMMEND) || requestType.equals(RequestType.TYPE_INPUT) ? UserInputHolder.getInstance().getEditInput() : "detail_none",
                aiUsedColdCount, reportResult, aiUsedRequestElapsed, errorReason, mHostPackageName, mAiTraceId, getAiTraceType(), mContext);
    }

    private String getAiTraceType() {
        String aiTraceType = mCloudIsDevice ? "ai_cloud_type" : "ai_local_type";
        return aiTraceType;
    }

    /**
     * 埋点，用于上报数据，用户通过ai触发请求
     *
     * @param requestType
     * @param logType
     */
    public void trackReportAiUsed(RequestType requestType, int logType, String reportResult) {
        String styleType = String.valueOf(requestType); // 默认用 requestType
        if (requestType.equals(RequestType.TYPE_POLISH)) {
            styleType = String.valueOf(UserInputHolder.getInstance().getPolishStyle());
        }
        String filterTrigger;
        String generationMethod = mIsRefreshGenerating ? "refresh_generate" : "new_generate";
        // Stop wins over success, whatever reportResult says.
        String generationResult = mIsClickStopGenerating ? "generate_stop" : "success";//生成结果
        if (mIsNoteAi) {
            if (requestType.equals(RequestType.TYPE_SUMMARY) || requestType.equals(RequestType.TYPE_INPUT)) {
                filterTrigger = "generate_in_floating_window";
            } else {
                filterTrigger = "generate_in_note";
                if (mIsClickStopGenerating) {
                    // Same stop-generation recount as in trackReportAiEnd; it replaces the logType
                    // passed in.
                    logType = mEndAllCount - mStartAllCount + mSelectCount;
                }
            }
        } else {
            filterTrigger = "generate_in_floating_window";
        }

        AITextWidgetStat.reportAiUsed(mIsNoteAi ? mContentType : "unknown", styleType, generationMethod, filterTrigger,
                requestType.equals(RequestType.TYPE_RECOMMEND) || requestType.equals(RequestType.TYPE_INPUT) ? UserInputHolder.getInstance().getEditInput() : "detail_none",
                logType, generationResult, reportResult, mHostPackageName, mAiTraceId, getAiTraceType(), mContext);
    }

    private void setCorrectNumTitle() {
        // Negative counts are clamped, so they show the "no error" title rather than a plural of a
        // negative number.
        mCorrectMisNum = Math.max(mCorrectMisNum, 0);
        if (mCorrectMisNum > 0) {
            // Posted with a 1 ms delay, so the text is set on a later pass of the title view's
            // message queue, not inside the current call.
            mPanelAiTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPanelAiTitle.setText(StringUtils.obtainLocalInteger(mCorrectMisNum, R.plurals.ai_correct_mistakes, mContext));
                    Log.i("AiFloatingWindow", " panel ai title width " + mPanelAiTitle.getWidth());
                }
            }, 1L);
        } else {
            mPanelAiTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("AiFloatingWindow", " panel ai title width " + mPanelAiTitle.getWidth());
                    mPanelAiTitle.setText(R.string.ai_no_error);
                }
            }, 1L);

        }
    }

    protected void doWebLoadingAnim() {
        if (mAiEditor != null) {
            mAiEditor.onDataLoading();
        }
    }

    /**
     * 处理触屏事件
     */
    private void handleTouchEvent() {
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Log.d("AiFloatingWindow", "onTouch: " + event);
                Log.i("AiFloatingWindow", "floatingView onTouch x " + event.getX() + " y " + event.getY() + " action " + event.getAction());
                // ACTION_OUTSIDE only arrives because addToWindow sets FLAG_WATCH_OUTSIDE_TOUCH.
                // Returning false leaves every event unconsumed.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    handleOutSideEvent(event);
                    if (mInput != null) {
                        mInput.clearFocus();
                    }
                    if (mRecommendInput != null) {
                        mRecommendInput.clearFocus();
                    }
                }
                return false;
            }
        });

        mInput.setOnTouchListener((view, event) -> {
            // Only the first touch on the input flips these flags. Later touches leave them as
            // they are.
            if (!mHasTouchInput) {
                mHasTouchInput = true;
                isButtonClicked = true;
            }
            return false;
        });
    }


    protected void handleOutSideEvent(MotionEvent event) {
        // Any touch outside the window closes the panel.
        detachFromWindow(); // 点击外面，直接退出浮窗
    }

    /**
     * 返回是否正在展示
     */
    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * 将浮窗添加到窗口
     */
    protected void addToWindow() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFloatingView.getLayoutParams();
        // Bottom margin keeps the panel above the navigation bar. In landscape on a device that is
        // neither pad nor fold, the margin is left as it was.
        if (DisplayUtil.hasNavigationBar(mContext)) {
            if (!DisplayUtil.isLandScape(mContext)) { //竖屏
                layoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext); //动态获取导航条高度
            } else { //横屏
                if (RomUtils.isPadDevice()) {
                    layoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
                }
                if (RomUtils.isFoldDevice()) {
                    if (ScreenPosistionUtils.isInNarrowScreen(mContext)) {
                        layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
                    } else {
                        layoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
                    }
                }
            }
        } else {
            layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
        }
        mFloatingView.setLayoutParams(layoutParams);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Full-screen overlay. FLAG_NOT_TOUCH_MODAL lets touches outside the touchable region
        // reach the windows behind, and FLAG_WATCH_OUTSIDE_TOUCH still reports them as
        // ACTION_OUTSIDE.
        mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.RGBA_8888);
        // The keyboard does not resize or pan this window. Keyboard changes come through the
        // listener interface instead.
        mParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        mParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // 设置为可信窗口
        ReflectUtils.callMethod(mParams, "setTrustedOverlay", new Class[0]);
        // shader effect
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mIsApplyShaderEffect) {
            initializeShaderEffect();
        }
        // If addView throws, the error is only printed and mIsShowing stays false.
        try {
            mWindowManager.addView(mRootView, mParams);
            // System UI flags are applied after the view is attached, letting the layout extend
            // under the status and navigation bars.
            mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);//布局延伸到状态栏和导航栏
            mIsShowing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelTouchableRegion() {
        Log.d("AiFloatingWindow", "cancelTouchableRegion ");
        if (mWindowTouchRegionHelper == null) {
            mWindowTouchRegionHelper = new WindowTouchRegionHelper(mFloatingView);
        }
        // An empty rect is passed as the touch area.
        mWindowTouchRegionHelper.updateTouchAreaRect(new Rect(0, 0, 0, 0));
        mFloatingView.invalidate();
    }

    private void setTouchableRegion() {
        if (mFloatingView == null) {
            return;
        }
        // Posted so that view positions and visible rects are read after layout.
        mFloatingView.post(() -> {
            if (mWindowTouchRegionHelper == null) {
                mWindowTouchRegionHelper = new WindowTouchRegionHelper(mFloatingView);
            }
            Rect touchRect = new Rect();
            // In the recommend state, each item and the input add their screen-space rect to a
            // union. The single touch area is only set in the other states.
            if (mRequestState == RequestState.STATE_RECOMMEND) {
                for (AiRecommendItem mRecommendItem : mRecommendItems) {
                    getRecommendRegionFromView(mRecommendItem);
                }
                getRecommendRegionFromView(mRecommendInput);
            } else {
                if (mRequestState == RequestState.STATE_INPUT) {//输入态需要获取inputlayout
                    Rect rect = getRegionFromView(mInputLayout, touchRect);
                    Log.i("AiFloatingWindow", "TouchRegion STATE_INPUT 区域: " + rect);
                    Log.i("AiFloatingWindow", "TouchRegion getLocalVisibleRect, mInputLayout:" + touchRect);
                    touchRect = rect;
                } else {//只获取浮窗布局
                    Rect rect = getRegionFromView(mFloatingView, touchRect);
                    Log.i("AiFloatingWindow", "TouchRegion getLocalVisibleRect, mFloatingView:" + touchRect);
                    Log.i("AiFloatingWindow", " TouchRegion mFloatingView: " + rect);
                    touchRect = rect;
                }
                mWindowTouchRegionHelper.updateTouchAreaRect(touchRect);
            }
            // The insets listener is registered only once per helper.
            if (!mWindowTouchRegionHelper.isRegistered()) {
                mWindowTouchRegionHelper.registerOnComputeInternalInsetsListener();
            }
            mFloatingView.invalidate();
        });
    }

    /**
     * 获取view在父布局中的区域
     * @param view 相应view
     * @param touchRect 局部rect
     * @return view区域
     */
    private Rect getRegionFromView(View view, Rect touchRect) {
        view.getLocalVisibleRect(touchRect);
        // Parent-relative region built from the view's position plus the right and bottom of its
        // visible rect. For example, x 40, y 300 and a visible rect ending at (600, 200) give (40,
        // 300, 640, 500).
        return new Rect((int) view.getX(), (int) view.getY(), (int) (view.getX() + touchRect.right), (int) (view.getY() + touchRect.bottom));
    }

    private void getRecommendRegionFromView(View view) {
        Rect touchRect = new Rect();
        view.getLocalVisibleRect(touchRect);
        int[] location = new int[2];
        // Unlike getRegionFromView, this uses screen coordinates.
        view.getLocationOnScreen(location); // 获取屏幕上的位置
        Rect rect = new Rect(location[0], location[1], location[0] + touchRect.right, location[1] + touchRect.bottom);
        mWindowTouchRegionHelper.updateTouchUnionRect(rect);
        Log.i("AiFloatingWindow", "TouchRegion getLocalVisibleRect, mRecommendView:" + touchRect);
        Log.i("AiFloatingWindow", "TouchRegion STATE_RECOMMEND 区域: " + rect);
    }

    /**
     * 从窗口中移除掉
     */
    protected void detachFromWindowFromForeInfoChange() {
        Logger.INSTANCE.i("AiFloatingWindow", "detachFromWindowFromForeInfoChange" + " mDuringRemoveView " + mDuringRemoveView + " ,mRequestState:" + mRequestState);
        // Skips the call when views are missing or a removal is already under way, so the panel is
        // not torn down twice.
        if (mFloatingView == null || mDuringRemoveView || mRootView == null) {
            return;
        }
        Log.i("AiFloatingWindow", "detachFromWindowFromForeInfoChange");
        mAiTextWidgetService = null;
        // The network request is stopped and released, and the field cleared, before any view work
        // starts.
        if (mAINetWorkUtils != null) {
            mAINetWorkUtils.stopRequest();
            mAINetWorkUtils.releaseConnect();
            mAINetWorkUtils = null;
        }
        // stopGenerating runs on the floating view's UI thread.
        mFloatingView.post(new Runnable() {
            @Override
            public void run() {
                stopGenerating("");
            }
        });
        if (mRequestState == RequestState.STATE_RECOMMEND) {
            // Both completion and cancel do the same cleanup and dismiss, so the window closes
            // however the animation ends.
            TransitionListener transitionListener = new TransitionListener() {
                @Override
                public void onComplete(Object toTag) {
                    super.onComplete(toTag);
                    MiuiFolme.cleanFolme(mRecommendItems);
                    MiuiFolme.goneView(mRecommendView);
                    mRecommendDismiss = true;
                    mKeyboardListenerHelper.removeListener();
                    dismissWindow();
                }

                @Override
                public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                    super.onUpdate(toTag, update);
                    // The gradient background follows the animated alpha, so it fades out with the
                    // items.
                    UpdateInfo alphaInfo = UpdateInfo.findByName(update, "alpha");
                    if (alphaInfo != null) {
                        float curValue = alphaInfo.getFloatValue();
                        mBgGradientColorView.setAlpha(curValue);
                    }
                }

                @Override
                public void onCancel(Object toTag) {
                    super.onCancel(toTag);
                    MiuiFolme.cleanFolme(mRecommendItems);
                    MiuiFolme.goneView(mRecommendView);
                    mRecommendDismiss = true;
                    mKeyboardListenerHelper.removeListener();
                    dismissWindow();
                }
            };
            AnimConfig animConfig = new AnimConfig();
            animConfig.setEase(EaseManager.getStyle(-2, 0.96f, 0.32f)).addListeners(transitionListener);
            AnimConfig alphaConfig = new AnimConfig();
            alphaConfig.setEase(EaseManager.getStyle(-2, 0.95f, 0.18f)).addListeners(transitionListener);
            // Bounded by both mRecommendSize and the array length, so a size larger than the array
            // cannot index past it.
            for (int i = 0; i < mRecommendSize; i++) {
                if (i >= mRecommendItems.length) {
                    break;
                }
                //推荐收起时item淡出，并向下移动到推荐输入框底部
                int transitionY = (int) ((mRecommendInput.getY() + mRecommendInput.getHeight())
                        - (mRecommendItems[i].getY() + mRecommendItems[i].getHeight()));
                mRecommendItems[i].setTranslationY(transitionY);
                Folme.useAt(mRecommendItems[i]).state().to(ViewProperty.ALPHA, 0f, alphaConfig)
                        .to(ViewProperty.TRANSLATION_Y, (int) ((mRecommendInput.getY() + mRecommendInput.getHeight())
                                - (mRecommendItems[i].getY() + mRecommendItems[i].getHeight())), animConfig);
            }
            AnimConfig animConfigInput = new AnimConfig();
            // The input fades out 50 ms after the items start.
            animConfigInput.setEase(EaseManager.getStyle(-2, 0.95f, 0.18f)).setDelay(50).addListeners(transitionListener);
            Folme.useAt(mRecommendInput).state()
                    .to(ViewProperty.ALPHA, 0f, animConfigInput);
            // In the recommend state, dismissal is left to the transition listener, and the plain
            // hide below is skipped.
            return;
        }
        // In every other state, the root is hidden and the window dismissed on the UI thread with
        // no animation.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                mRootView.setVisibility(View.GONE);
                dismissWindow();
                Logger.INSTANCE.d("AiFloatingWindow", "detachFromWindowFromForeInfoChange dismiss end");
            }
        });
    }
}
