package com.miui.notes.ai.floatingwindow;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.ai.text.widget.R;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.local.LLMSearchListener;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.share.AIDialogActivity;
import com.miui.notes.ai.ui.AiToast;
import com.miui.notes.ai.ui.AiWidgetTabItem;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.ui.material.ViewType;
import com.miui.notes.ai.ui.shader.AiShaderEffectRenderer;
import com.miui.notes.ai.utils.DisplayUtil;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.ai.utils.ScreenPosistionUtils;
import com.miui.notes.base.utils.FrameUpdateMonitor;
import com.miui.notes.base.utils.Logger;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

/**
 * Floating AI panel: animation, size and layout handling for phones, pads and foldables,
 * plus shader and toast helpers.
 */
public class AiFloatingWindow implements View.OnClickListener,
        DataListener,
        KeyboardListenerHelper.IKeyBoardChangedListener,
        IWebViewListener,
        FloatingDecorView.OnScreenChangeListener,
        AiTextWidgetService.OnScreenChangeListener,
        LLMSearchListener,
        AIDialogActivity.DialogCancelListener,
        AIDialogActivity.DialogRetryListener, AIDialogActivity.DialogCloseListener {
    private int mImeHeight = -1;
    private boolean mIsApplyShaderEffect = true;
    private ScreenPosistionUtils.Position mWindowPosition;

    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;
    private final Context mContext;
    private FloatingDecorView mRootView;
    private View mFloatingContentView;
    private View mFloatingView;
    private AiWidgetTabItem mAiSummary;
    private AiWidgetTabItem mAiCheck;
    private AiWidgetTabItem mAiExtension;
    private View mInputLayout;
    private View mGeneratingView;
    private View mTitleLayout;
    private WebView mAiWebView;
    private AiShaderEffectRenderer mAiShaderEffectRenderer;

    private AiToast mAiToast;
    /**
     * Static, so the flag is shared by every instance. resetGenerateWindowSize clears it once it
     * has been used.
     */
    public static boolean isAiErrorImageShow = false;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private int mLoadingEndHeight;

    /**
     * 重置动画窗口size
     */
    private void resetGenerateWindowSize() {
        Logger.INSTANCE.d("AiFloatingWindow", "resetGenerateWindowSize，" + " isAiErrorImageShow:" + isAiErrorImageShow);
        if (mHandler != null) {
            // This is posted to the main looper, so the heights read inside are those current when
            // it runs, not when the method is called.
            mHandler.post(() -> {
                Logger.INSTANCE.d("AiFloatingWindow", "resetGenerateWindowSize" + " isAiErrorImageShow:" + isAiErrorImageShow);

                // The error-image height takes precedence and consumes the static flag, so it
                // applies to one reset only. With the WebView visible, the view fills the content
                // below the title: content 1200 and title 150 give 1050.
                int newHeight = (int) mContext.getResources().getDimension(R.dimen.ai_window_no_webview_height);
                if (isAiErrorImageShow) {
                    newHeight = (int) mContext.getResources().getDimension(R.dimen.ai_window_webview_height);
                    isAiErrorImageShow = false;
                } else if (mAiWebView != null && mAiWebView.getVisibility() == View.VISIBLE) {
                    newHeight = mFloatingContentView.getHeight() - mTitleLayout.getHeight();
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGeneratingView.getLayoutParams();
                layoutParams.height = newHeight;
                mGeneratingView.setLayoutParams(layoutParams);
                // getHeight() still returns the size from the last layout pass, because the new
                // params take effect only on the next layout.
                mLoadingEndHeight = mGeneratingView.getHeight();
            });
        }
    }

    // 加载页面高度动画是否正在执行
    boolean inHighAnim = false;

    private boolean loadingHeightAnim() {
        int maxHeight = DisplayUtil.getMaxHeight(mContext);
        int height = mGeneratingView.getHeight();
        int deltaHeightUp = (int) mContext.getResources().getDimension(R.dimen.ai_loading_height_up);
        // The one-pixel tolerance absorbs rounding between the measured heights and the maximum
        // height. Neither early return applies while an animation is running, so a repeated call
        // falls through to the in-flight check below.
        if (Math.abs(height + mTitleLayout.getHeight() - maxHeight) <= 1 && !inHighAnim) {
            Logger.INSTANCE.d("AiFloatingWindow", "window max height, return :" + height + ", mTitleLayout.getHeight() = " + mTitleLayout.getHeight() + ", maxHeight = " + maxHeight);
            return false;
        }

        if (mAiWebView.getVisibility() == View.GONE && !inHighAnim) {
            Logger.INSTANCE.d("AiFloatingWindow", "WebView GONE, return :" + height);
            return false;
        }
        // While an animation is in flight, report true without starting another. The flag is
        // cleared only in onComplete or onCancel.
        if (inHighAnim) {
            return true;
        }
        // Clamp the growth so the generating view plus the title never passes the maximum height.
        // For example, max 2000, title 200, height 1700 and step 150 give min(150, 100) = 100, so
        // the view ends at 1800.
        int finalUpHeight = Math.min(deltaHeightUp, maxHeight - mTitleLayout.getHeight() - height);
        // The flag is set before posting, so calls made before the runnable runs cannot queue a
        // second animation.
        inHighAnim = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.INSTANCE.d("AiFloatingWindow", "loadingHeightAnim mGeneratingView: " + mGeneratingView.getHeight()
                        + " , newHeight :" + (int) (height + mContext.getResources().getDimension(R.dimen.ai_loading_height_up)));
                    // The animation starts from the height captured when this method was called,
                    // not the height when the runnable runs.
                    AnimState start = new AnimState("loadingHeightStart").add(ViewProperty.HEIGHT, height);
                    AnimState end = new AnimState("loadingHeightEnd").add(ViewProperty.HEIGHT, height + finalUpHeight);
                    AnimConfig config = new AnimConfig().setEase(EaseManager.getStyle(-2, new float[]{0.9f, 0.35f}));
                    config.addListeners(new TransitionListener() {
                        @Override
                        public void onBegin(Object toTag, Collection<UpdateInfo> propertyList) {
                            Logger.INSTANCE.d("AiFloatingWindow", "loadingHeightAnim onBegin: " + toTag);
                            super.onBegin(toTag, propertyList);
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onComplete(Object toTag) {
                            // Record the final height, then clear the animation state. The
                            // in-progress flag is reset last, after the touch region and panel
                            // bounds are updated.
                            mLoadingEndHeight = mGeneratingView.getHeight();
                            MiuiFolme.cleanFolme(mGeneratingView);
                            setTouchableRegion();
                            onViewPositionChanged(ViewType.PANEL);
                            onPanelChangeEnd();
                            inHighAnim = false;
                            Logger.INSTANCE.d("AiFloatingWindow", "anim onComplete: ");
                        }

                        @Override
                        public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                            super.onUpdate(toTag, update);
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onCancel(Object toTag) {
                            // A cancelled run resets only the flag, so the next call can start
                            // again. The onComplete bookkeeping is skipped.
                            super.onCancel(toTag);
                            inHighAnim = false;
                        }
                    });

                    Folme.useAt(mGeneratingView).state().fromTo(start, end, config);
                } catch (Exception e) {
                    Logger.INSTANCE.e("AiFloatingWindow", "e : " + e);
                }
            }
        }, 0L);

        return true;
    }

    private Rect smallWindowRect;
    private int mShaderState = -1;

    /**
     * 返回推荐状态
     */
    private void backToRecommend() {
        Logger.INSTANCE.d("AiFloatingWindow", "backToRecommend");
        // The reset posts its own runnable first, so on this same handler it runs before the
        // slide-down runnable posted below.
        resetGenerateWindowSize();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AnimConfig config = new AnimConfig().setEase(EaseManager.getStyle(-2, new float[]{0.96f, 0.32f}));
                config.addListeners(new TransitionListener() {
                    @Override
                    public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                        super.onUpdate(toTag, update);
                    }

                    @Override
                    public void onComplete(Object toTag) {
                        // The panel is hidden and its animation state cleared only after the slide
                        // finishes. The input shader and touch region are then updated.
                        mFloatingView.setVisibility(View.GONE);
                        MiuiFolme.cleanFolme(mFloatingView);
                        onViewPositionChanged(ViewType.RECOMMEND_INPUT);
                        onPanelChangeEnd();
                        backtoRecommendShow();
                    }
                });
                Logger.INSTANCE.i("AiFloatingWindow", "backToRecommend");
                // Slide the panel fully off the bottom. When a navigation bar is present its
                // height is added, so height 900 and bar 120 translate to 1020.
                if (!DisplayUtil.hasNavigationBar(mContext)) {
                    Folme.useAt(mFloatingView).state().to(ViewProperty.TRANSLATION_Y, mFloatingView.getHeight(), config);
                } else {
                    Folme.useAt(mFloatingView).state().to(ViewProperty.TRANSLATION_Y, mFloatingView.getHeight() + DisplayUtil.getNavigationBarHeightFromProp(mContext), config);
                }
            }
        });
    }


    private void onViewPositionChanged(ViewType ViewType) {
        // Below API 33, or with the effect disabled, the renderer is never touched.
        if (Build.VERSION.SDK_INT < 33 || !mIsApplyShaderEffect) {
            Logger.INSTANCE.w("AiFloatingWindow", "onViewPositionChanged, unsupported because sdk version >> " + Build.VERSION.SDK_INT + " is lower than 33 or not enabled: "+ mIsApplyShaderEffect);
            return;
        }
        switch (ViewType) {
            case PANEL:
                float transition = mFloatingView.getTranslationY();
                // Progress is 1 when the panel is fully shown (translationY 0) and 0 when it is
                // moved down by its full height. Height 800 with translationY 200 gives 0.75. This
                // is float division, so a zero height does not throw.
                mAiShaderEffectRenderer.setUiProgress(1f - transition / mFloatingView.getHeight());
                mAiShaderEffectRenderer.setBgProgress(1f - transition / mFloatingView.getHeight());
                mShaderState = 1;
                break;
            case RECOMMEND_INPUT:
                onShowSoftInputShaderEffect();
                setTouchableRegion();
                break;
        }
    }

    /**
     * Returns the visible part of the floating view in window coordinates: the local visible rect
     * offset by the view's window location.
     */
    protected Rect onPanelChangeEnd() {
        int[] pos = new int[2];
        Rect rect = new Rect();
        mFloatingView.getLocationInWindow(pos);
        mFloatingView.getLocalVisibleRect(rect);
        rect.offset(pos[0], pos[1]);
        return rect;
    }

    protected void showToast(String content) {
        if (mAiToast == null) {
            mAiToast = new AiToast(mContext, mRootView);
        }
        // The toast is created lazily on the root view and shown for 2000 ms. mImeHeight starts at
        // -1.
        mAiToast.showToast(content, 2000L, mImeHeight);
    }

    private void releaseToast() {
        if (mAiToast != null) {
            mAiToast.release();
            // Cleared after release so the next showToast builds a fresh toast.
            mAiToast = null;
        }
    }

    /**
     * 根据折叠屛变化更新布局
     */
    private void resetFloatingWindowSize(boolean isOnFold) {
        RelativeLayout.LayoutParams floatingViewLayoutParams = (RelativeLayout.LayoutParams) mFloatingView.getLayoutParams();
        RelativeLayout.LayoutParams inputLayoutLayoutParams = (RelativeLayout.LayoutParams) mInputLayout.getLayoutParams();

        // Device checks run in order and the first match wins. Other device types keep their
        // params, which are still reapplied below.
        if (RomUtils.isPhoneDevice()) {
            handlePhoneDevice(floatingViewLayoutParams, isOnFold);
        } else if (RomUtils.isPadDevice()) {
            handlePadDevice(floatingViewLayoutParams, inputLayoutLayoutParams);
        } else if (RomUtils.isFoldDevice()) {
            // Without a small-window rect the full fold layout is used. In a narrow screen the
            // work is posted, so it mutates the same params objects after they are set at the end
            // of this method. leftMargin is zeroed to drop any small-window offset.
            if (smallWindowRect == null) {
                handleFoldDevice(floatingViewLayoutParams, inputLayoutLayoutParams);
            } else if (ScreenPosistionUtils.isInNarrowScreen(mContext)) {
                mHandler.post(() -> {
                    floatingViewLayoutParams.leftMargin = 0;
                    handleFoldDevice(floatingViewLayoutParams, inputLayoutLayoutParams);
                });
            } else if (mRequestState != RequestState.STATE_RECOMMEND) {
                alignFoldCenterForSmallRect(floatingViewLayoutParams, inputLayoutLayoutParams);
            }
        }

        mFloatingView.setLayoutParams(floatingViewLayoutParams);
        // Input-layout params are only written outside the recommend state, matching the helpers,
        // which only touch them then.
        if (mRequestState != RequestState.STATE_RECOMMEND) {
            mInputLayout.setLayoutParams(inputLayoutLayoutParams);
        }
    }

    /**
     * 处理手机设备的布局
     */
    private void handlePhoneDevice(RelativeLayout.LayoutParams floatingViewLayoutParams, boolean isOnFold) {
        if (smallWindowRect != null) {
            // In a small window only the height changes: the fixed window dimension when folded,
            // wrap-content otherwise. Rules and margins stay as they were.
            floatingViewLayoutParams.height = isOnFold ? mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_width) : ViewGroup.LayoutParams.WRAP_CONTENT;
            return;
        }

        if (isOnFold) {
            if (mRequestState == RequestState.STATE_INPUT) {
                Logger.INSTANCE.i("AiFloatingWindow", " do nothing");
            }
            // Clearing the bottom rule and adding it again leaves it set, with the new margins in
            // place.
            floatingViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            floatingViewLayoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
            floatingViewLayoutParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_top);
            floatingViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            // 设置固定上下边距
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mFloatingContentView.getLayoutParams();
            layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
            layoutParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_top);
            mFloatingContentView.setLayoutParams(layoutParams);
        } else {
            if (mRequestState == RequestState.STATE_INPUT) {
                Logger.INSTANCE.i("AiFloatingWindow", " do nothing");
            }
            floatingViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            floatingViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            // The bottom margin clears the navigation bar when there is one, else it uses the
            // fixed margin.
            if (DisplayUtil.hasNavigationBar(mContext)) {
                floatingViewLayoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
            } else {
                floatingViewLayoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mFloatingContentView.getLayoutParams();
            layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
            mFloatingContentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 处理平板设备的布局
     */
    private void handlePadDevice(RelativeLayout.LayoutParams floatingViewLayoutParams, RelativeLayout.LayoutParams inputLayoutLayoutParams) {
        // The middle position needs the small-window rect. Without it nothing changes, and the
        // caller reapplies the params unchanged.
        if (mWindowPosition == ScreenPosistionUtils.Position.MIDDLE) {
            if (smallWindowRect == null) {
                Logger.INSTANCE.e("AiFloatingWindow", "Rect: Rect get fail.");
                return;
            }
            alignPadCenter(floatingViewLayoutParams, inputLayoutLayoutParams);
        } else {
            alignPadSide(floatingViewLayoutParams, inputLayoutLayoutParams);
        }
    }

    /**
     * 处理折叠屏设备的布局
     */
    private void handleFoldDevice(RelativeLayout.LayoutParams floatingViewLayoutParams, RelativeLayout.LayoutParams inputLayoutLayoutParams) {
        // A narrow screen takes precedence over the window position. Positions other than MIDDLE,
        // LEFT and RIGHT leave the params untouched.
        if (ScreenPosistionUtils.isInNarrowScreen(mContext)) {
            alignFoldCenter(floatingViewLayoutParams, inputLayoutLayoutParams, DisplayUtil.isLandScape(mContext), true);
            return;
        }

        if (mWindowPosition == ScreenPosistionUtils.Position.MIDDLE) {
            alignFoldCenter(floatingViewLayoutParams, inputLayoutLayoutParams, DisplayUtil.isLandScape(mContext), false);
        } else if (mWindowPosition == ScreenPosistionUtils.Position.LEFT || mWindowPosition == ScreenPosistionUtils.Position.RIGHT) {
            alignFoldSide(floatingViewLayoutParams, inputLayoutLayoutParams);
        }
    }

    /**
     * 处理小窗口折叠屏居中
     */
    private void alignFoldCenterForSmallRect(RelativeLayout.LayoutParams floatingViewLayoutParams, RelativeLayout.LayoutParams inputLayoutLayoutParams) {
        // The horizontal-centre rule is removed so that leftMargin decides the horizontal
        // position.
        if (mRequestState != RequestState.STATE_RECOMMEND) {
            inputLayoutLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        }
        floatingViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);

        int screenWidth = DisplayUtil.getScreenMetrics(mContext).widthPixels;
        int windowWidth = smallWindowRect.right - smallWindowRect.left;
        int floatingWindowWidth = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_width);
        // Centre the panel on the small window. A rect from 600 to 1400 (width 800) with panel
        // width 500 gives 600 + 400 - 250 = 750.
        int leftMargin = smallWindowRect.left + windowWidth / 2 - floatingWindowWidth / 2;

        leftMargin = calculateLeftMargin(leftMargin, floatingWindowWidth, screenWidth);

        floatingViewLayoutParams.leftMargin = leftMargin;

        if (mRequestState != RequestState.STATE_RECOMMEND) {
            inputLayoutLayoutParams.leftMargin = leftMargin;
        }
    }

    /**
     * 处理折叠屏居中对齐
     */
    private void alignFoldCenter(RelativeLayout.LayoutParams floatingViewLayoutParams, RelativeLayout.LayoutParams inputLayoutLayoutParams, boolean isLandScape, boolean isNarrow) {
        if (mRequestState != RequestState.STATE_RECOMMEND) {
            inputLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            inputLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            inputLayoutLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        floatingViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        floatingViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        floatingViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // In narrow landscape a fixed bottom margin is used and the content keeps no bottom
        // margin. The navigation-bar logic below is skipped.
        if (isNarrow && isLandScape) {
            floatingViewLayoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);

            // 内容区域不再额外留底部边距
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mFloatingContentView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            mFloatingContentView.setLayoutParams(layoutParams);
            return;
        }

        if (DisplayUtil.hasNavigationBar(mContext)) {
            floatingViewLayoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
        } else {
            floatingViewLayoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
        }

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mFloatingContentView.getLayoutParams();
        layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
        mFloatingContentView.setLayoutParams(layoutParams);
    }

    /**
     * 处理折叠屏侧边对齐
     */
    private void alignFoldSide(RelativeLayout.LayoutParams floatingViewLayoutParams, RelativeLayout.LayoutParams inputLayoutLayoutParams) {
        // Only LEFT and RIGHT set a side rule and margin. Any other position leaves the params as
        // they are.
        if (mWindowPosition == ScreenPosistionUtils.Position.LEFT) {
            if (mRequestState != RequestState.STATE_RECOMMEND) {
                inputLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                inputLayoutLayoutParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.fold_input_margin_horizontal);
            }
            floatingViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            floatingViewLayoutParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.fold_window_margin_horizontal);
        } else if (mWindowPosition == ScreenPosistionUtils.Position.RIGHT) {
            if (mRequestState != RequestState.STATE_RECOMMEND) {
                inputLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                inputLayoutLayoutParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.fold_input_margin_horizontal);
            }
            floatingViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            floatingViewLayoutParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.fold_window_margin_horizontal);
        }
    }

    /**
     * 处理平板居中对齐
     */
    private void alignPadCenter(RelativeLayout.LayoutParams floatingViewLayoutParams, RelativeLayout.LayoutParams inputLayoutLayoutParams) {
        if (mRequestState != RequestState.STATE_RECOMMEND) {
            inputLayoutLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        }
        floatingViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);

        int screenWidth = DisplayUtil.getScreenMetrics(mContext).widthPixels;
        int windowWidth = smallWindowRect.right - smallWindowRect.left;
        int floatingWindowWidth = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_width);

        int leftMargin = smallWindowRect.left + windowWidth / 2 - floatingWindowWidth / 2;
        leftMargin = calculateLeftMargin(leftMargin, floatingWindowWidth, screenWidth);

        floatingViewLayoutParams.leftMargin = leftMargin;
        if (mRequestState != RequestState.STATE_RECOMMEND) {
            inputLayoutLayoutParams.leftMargin = leftMargin;
        }
    }

    /**
     * 计算left margin，确保内容在屏幕范围内
     */
    private int calculateLeftMargin(int leftMargin, int width, int screenWidth) {
        // Keep the centred margin when the panel fits on screen. Otherwise align it to the small
        // window's left edge, or its right edge when it overflows on the right. With screen 1600,
        // rect 1000..1600 and width 700, the centred 950 overflows (1650), so the result is 1600 -
        // 700 = 900. The fallback value is not checked again.
        if (leftMargin >= 0 && (leftMargin + width) <= screenWidth) {
            return leftMargin; // 在屏幕范围内，不需要调整
        }
        if (leftMargin < 0) {
            return smallWindowRect.left; // 相对于应用窗口左边对齐
        }
        return smallWindowRect.right - width; // 相对于应用窗口右边对齐
    }

    /**
     * 处理平板侧边对齐
     */
    private void alignPadSide(RelativeLayout.LayoutParams floatingViewLayoutParams, RelativeLayout.LayoutParams inputLayoutLayoutParams) {
        if (mWindowPosition == ScreenPosistionUtils.Position.LEFT) {
            if (mRequestState != RequestState.STATE_RECOMMEND) {
                inputLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                inputLayoutLayoutParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.pad_input_margin_horizontal);
            }
            floatingViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            floatingViewLayoutParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.pad_window_margin_horizontal);
        } else if (mWindowPosition == ScreenPosistionUtils.Position.RIGHT) {
            if (mRequestState != RequestState.STATE_RECOMMEND) {
                inputLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                inputLayoutLayoutParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.pad_input_margin_horizontal);
            }
            floatingViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            floatingViewLayoutParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.pad_window_margin_horizontal);
        }
    }

    private void releaseShaderRenderer() {
        // Only the frame update monitor is stopped here. The renderer field is left as it is.
        FrameUpdateMonitor.INSTANCE.stopMonitor();
    }

    /**
     * Gives the three tabs the height of the tallest. This must run after layout, since
     * getHeight() is 0 before it. Heights 120, 140 and 130 all become 140.
     */
    private void increaseHeights() {
        // 获取每个元素的高度
        int summaryHeight = mAiSummary.getHeight();
        int checkHeight = mAiCheck.getHeight();
        int extensionHeight = mAiExtension.getHeight();

        // 找到最大的高度值
        int maxHeight = summaryHeight;
        if (checkHeight > maxHeight) {
            maxHeight = checkHeight;
        }
        if (extensionHeight > maxHeight) {
            maxHeight = extensionHeight;
        }

        // 设置每个元素的高度为最大高度
        ViewGroup.LayoutParams paramsSummary = mAiSummary.getLayoutParams();
        ViewGroup.LayoutParams paramsCheck = mAiCheck.getLayoutParams();
        ViewGroup.LayoutParams paramsExtension = mAiExtension.getLayoutParams();

        paramsSummary.height = maxHeight;
        paramsCheck.height = maxHeight;
        paramsExtension.height = maxHeight;

        // 应用修改后的布局参数
        mAiSummary.setLayoutParams(paramsSummary);
        mAiCheck.setLayoutParams(paramsCheck);
        mAiExtension.setLayoutParams(paramsExtension);
    }
}
