package com.miui.notes.ai.floatingwindow;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.local.LLMSearchListener;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.share.AIDialogActivity;
import com.miui.notes.ai.ui.CustomAiTextWidgetEditText;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.ui.material.ViewType;
import com.miui.notes.ai.ui.shader.AiShaderEffectRenderer;
import com.miui.notes.ai.utils.DisplayUtil;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.base.utils.Logger;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.IStateStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ValueProperty;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

/**
 * Floating AI window that animates its input layout and shader backgrounds between input and panel
 * states in response to keyboard, screen and dialog callbacks.
 */
public class AiFloatingWindow implements View.OnClickListener, DataListener, KeyboardListenerHelper.IKeyBoardChangedListener,
        IWebViewListener, FloatingDecorView.OnScreenChangeListener, AiTextWidgetService.OnScreenChangeListener, LLMSearchListener,
        AIDialogActivity.DialogCancelListener, AIDialogActivity.DialogRetryListener, AIDialogActivity.DialogCloseListener {
    public boolean mCloudIsDevice;
    public boolean mIsSupportCot;
    private final Context mContext;
    private boolean isKeyBoardShowing = false;
    private boolean mImeVisible = false;
    private Runnable mAnimChangeRunnable;
    /**
     * -1 until an IME height is known; the collapse in onHideKeyboard needs it above 0.
     */
    private int mImeHeight = -1;
    private AiShaderEffectRenderer mAiShaderEffectRenderer;
    private boolean mIsApplyShaderEffect = true;
    /**
     * Divisor for every bound fraction, so it must be non-zero before any shader path runs.
     */
    private final Point mScreenSize = new Point();
    /**
     * Bound layout: [0] left, [1] bottom edge measured up from the screen bottom, [2] width, [3]
     * height, each a fraction of mScreenSize.
     */
    private float[] mBgBoundData = new float[4];
    private boolean mIsRecommendInput = false;
    private View mRecommendView;
    private View mInputLayout;
    private View mAiInputIconView;
    private View mAIInputDeepSeekButton;
    private View mInputContentView;
    private View mInputRimEffectView;
    private View mBgGradientColorView;
    private View mRecommendInputContentView;
    private View mRecommendInputRimEffectView;
    private View mInputSendView;
    protected CustomAiTextWidgetEditText mInput;
    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;
    /**
     * Bound to the main looper, so delayed state changes run on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private View mFloatingRimEffectView;
    private View mFloatingContentView;
    private View mFloatingView;

    private boolean mKeyBoardChangeStart;
    private boolean mDuringInputToPanel;
    private int mEffectBgPadding;
    private int mInputIncreasedHeight;

    private ViewTreeObserver.OnGlobalLayoutListener mInputGlobalLayoutListener = null;
    private float mTime;
    private int mShaderState = -1;
    private boolean mHasTouchInput;
    private int mRecommendBgPadding;

    @Override
    public void onHideKeyboard() {
        // Drops a pending animation change so it cannot run after the keyboard is gone.
        mInput.removeCallbacks(mAnimChangeRunnable);
        mImeVisible = false;
        Logger.INSTANCE.i("AiFloatingWindow", " onHideKeyboard  mRequestState :" + mRequestState);
        Logger.INSTANCE.d("AiFloatingWindow", "onHideKeyboard: mInputLayout"
                + mInputLayout.getHeight() + " mImeHeight: " + mImeHeight + " ,mHasTouchInput: "  + mHasTouchInput);
        // The collapse animation runs only after the input was touched and a positive IME height
        // is known. Otherwise only isKeyBoardShowing is cleared.
        if (mHasTouchInput && mImeHeight > 0) {
            mHasTouchInput = false;
            mDuringInputToPanel = true;
            Logger.INSTANCE.d("AiFloatingWindow", "onHideKeyboard: mInputIncreasedHeight" + mInputIncreasedHeight);
            // Collapsed height is the current height minus the send row, a 43-unit value passed
            // through convertDpToPixels, and the growth in mInputIncreasedHeight, floored at 121.
            // For example, 500 - 120 - 129 - 30 = 221, while any result under 121 becomes 121.
            int targetInputLayoutHeight = Math.max(mInputLayout.getHeight() - mInputSendView.getLayoutParams().height - convertDpToPixels(43.0F, mContext) - mInputIncreasedHeight, 121);
            AnimState loadEndState = new AnimState("loadingEnd")
                    .add(ViewProperty.HEIGHT, targetInputLayoutHeight);
            AnimConfig loadingEndConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.9f, 0.35f));
            loadingEndConfig.addListeners(new TransitionListener() {
                @Override
                public void onBegin(Object toTag) {
                    super.onBegin(toTag);
                    if (mAiInputIconView != null && mAIInputDeepSeekButton != null
                            && mInputSendView != null && mIsSupportCot) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mInput.getLayoutParams();
                        int horizontalMargin = DisplayUtil.dip2px(mContext, 10);
                        layoutParams.setMarginStart(horizontalMargin);
                        layoutParams.setMarginEnd(horizontalMargin);
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        mInput.setLayoutParams(layoutParams);
                        mInput.setPadding(0, 0, 0, 0);
                        mInputSendView.setVisibility(View.GONE);
                        mAiInputIconView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancel(Object toTag) {
                    super.onCancel(toTag);
                    if (mAIInputDeepSeekButton != null && mIsSupportCot) {
                        mAIInputDeepSeekButton.setVisibility(View.GONE);
                    }
                    Logger.INSTANCE.d("AiFloatingWindow", "onCancel: anim was cancel");
                }

                @Override
                public void onComplete(Object toTag) {
                    Logger.INSTANCE.d("AiFloatingWindow", "hide onComplete: mInputLayout height" + mInputLayout.getHeight());
                    super.onComplete(toTag);
                    if (mAiInputIconView != null && mAIInputDeepSeekButton != null
                            && mInputSendView != null && mIsSupportCot) {
                        mAIInputDeepSeekButton.setVisibility(View.GONE);
                    }
                }
            });

            AnimConfig config = new AnimConfig();
            config.addListeners(new TransitionListener() {
                @Override
                public void onBegin(Object toTag) {
                    super.onBegin(toTag);
                    if (mInput != null) {
                        // Text is cleared and touch focus disabled for the transition;
                        // handleInputToPanelAnimComplete restores touch focus.
                        mInput.setText("");
                        if (mInputGlobalLayoutListener != null) {
                            Logger.INSTANCE.d("AiFloatingWindow", "onBegin remove mInputGlobalLayoutListener: ");
                            mInputLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mInputGlobalLayoutListener);
                            // Nulled so a later begin does not remove the listener a second time.
                            mInputGlobalLayoutListener = null;
                        }

                        mInput.setFocusableInTouchMode(false);
                    }

                }

                @Override
                public void onComplete(Object toTag) {
                    super.onComplete(toTag);
                    Logger.INSTANCE.d("AiFloatingWindow", "onHideKeyboard onComplete " + toTag + " ,mImeVisible: " + mImeVisible);
                    if (mImeVisible) { // 如果动画未结束前 重新显示虚拟键盘。
                        return;
                    }
                    // Finishing is skipped when the keyboard came back, so mDuringInputToPanel
                    // stays true in that case.
                    handleInputToPanelAnimComplete(false, targetInputLayoutHeight);
                }

                @Override
                public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                    super.onUpdate(toTag, updateList);
                    // Called on every frame so position-dependent views follow the moving input
                    // layout.
                    onViewPositionChanged(ViewType.PANEL_INPUT);
                }

                @Override
                public void onCancel(Object toTag) {
                    super.onCancel(toTag);
                    Logger.INSTANCE.d("AiFloatingWindow", "onHideKeyboard onCancel " + toTag + " ,mImeVisible: " + mImeVisible);
                    if (mImeVisible) { // 如果动画未结束前 重新显示虚拟键盘。
                        return;
                    }
                    handleInputToPanelAnimComplete(true, targetInputLayoutHeight);
                }
            });

            // With CoT the height shrinks along with the translation. Without it only the
            // translation runs and the send view is hidden at once.
            if (mIsSupportCot) {
                Folme.useAt(mInputLayout).state().to(loadEndState, loadingEndConfig, ViewProperty.TRANSLATION_Y, 0, config);
            } else {
                mInputSendView.setVisibility(View.GONE);
                Folme.useAt(mInputLayout).state().to(ViewProperty.TRANSLATION_Y, 0, config);
            }
            // Safe to reset here because targetInputLayoutHeight has already consumed the old
            // value.
            mInputIncreasedHeight = 0;
            // Forced to fully opaque so the fade to 0 always starts from 1.
            mInputRimEffectView.setAlpha(1);
            Folme.useAt(mInputRimEffectView).state().to(ViewProperty.ALPHA, 0f,
                    config);
            // The shader path needs API 33, while clearing the effect on completion only checks
            // API 31, where setRenderEffect exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mIsApplyShaderEffect) {
                onHideSoftInputShaderEffect();
                animateGradientBgFromInputToPanel();
            }
            // Only the input state moves to the panel; other request states are left as they are.
            if (mRequestState == RequestState.STATE_INPUT) {
                setUiState(RequestState.STATE_PANEL);
            }
            Folme.useAt(mFloatingContentView).state().to(ViewProperty.ALPHA, 1f, config);
            Folme.useAt(mFloatingRimEffectView).state().to(ViewProperty.ALPHA, 1f, config);
            resetFloatingWindowSize(DisplayUtil.isLandScape(mContext));
        }
        // Cleared on every call, whether or not the collapse ran.
        isKeyBoardShowing = false;
    }

    /**
     * Writes the final height and zero translation directly, so the layout ends in the same place
     * whether the animation finished or was cancelled.
     */
    private void handleInputToPanelAnimComplete(boolean isCancel, int targetInputLayoutHeight) {
        Logger.INSTANCE.d("AiFloatingWindow", "handleAnimationComplete "
                 + " isCancel: " + isCancel + " ,mTargetHeight: " + targetInputLayoutHeight);
        if (isCancel) {
            // On cancel, remaining Folme animations on the layout are stopped before the final
            // values are written, so they cannot overwrite them.
            MiuiFolme.cleanFolme(mInputLayout);
        }
        final ViewGroup.LayoutParams layoutParams = mInputLayout.getLayoutParams();
        layoutParams.height = targetInputLayoutHeight;
        mInputLayout.setTranslationY(0);
        mInputLayout.setLayoutParams(layoutParams);
        if (mAIInputDeepSeekButton != null && mIsSupportCot) {
            mAIInputDeepSeekButton.setVisibility(View.GONE);
        }
        setTouchableRegion();
        onViewPositionChanged(ViewType.PANEL_INPUT);
        mInputRimEffectView.setAlpha(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && mIsApplyShaderEffect) {
            // Clears the effect on whichever rim view is active for the current input mode.
            final View rimEffectView = mIsRecommendInput ? mRecommendInputRimEffectView
                    : mInputRimEffectView;
            rimEffectView.setRenderEffect(null);
        }
        mInput.setFocusableInTouchMode(true);
        mDuringInputToPanel = false;
    }

    /**
     * Moves the gradient bound from the bottom of the floating rim up to the input area above the
     * keyboard offset, shrinking its height from the rim's to the padded input height.
     */
    private void animateGradientBgFromPanelToInput(final float offsetY) {
        final int[] locFolmeFloating = new int[2];
        final int[] locFolmeInput = new int[2];
        final float startHeight = mFloatingRimEffectView.getHeight();
        final float endHeight = mInputLayout.getHeight() + 2 * mEffectBgPadding;
        mFloatingRimEffectView.getLocationInWindow(locFolmeFloating);
        mInputLayout.getLocationInWindow(locFolmeInput);
        final float startY = locFolmeFloating[1] + startHeight;
        final float endY = mScreenSize.y - (offsetY - mEffectBgPadding);
        final float dis = startY - endY;
        Logger.INSTANCE.d("AiFloatingWindow", "animateGradientBgFromPanelToInput, startY: " + startY
                 + ", endY: " + endY + ", dis: " + dis + ", startHeight: " + endHeight + ", endHeight: " + startHeight
                 + ", offsetY: " + offsetY);
        ValueProperty<Float> translateY = new ValueProperty<>("bgLocation", 0.03f);
        AnimConfig cfg = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.86f, 0.38f));
        cfg.addListeners(new TransitionListener() {
            @Override
            public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                super.onUpdate(toTag, updateList);
                UpdateInfo update = UpdateInfo.findBy(updateList, translateY);
                if (update != null) {
                    float value = update.getFloatValue();
                    // Progress is 0 when value equals startY and 1 when it reaches endY. For
                    // example, startY 1800, endY 1200, dis 600 and value 1500 give 0.5.
                    float progress = 1 - (value - endY) / dis;
                    // Eased overshoot frames outside the open range are dropped. A zero dis gives
                    // NaN or infinity, which this check also rejects.
                    if (progress > 0 && progress < 1) {
                        float h = startHeight - (startHeight - endHeight) * progress;
                        Logger.INSTANCE.d("AiFloatingWindow", "onUpdate bg translateY progress: " + progress + ", value: " + value + ", h: " + h);
                        mBgBoundData[0] = (float) locFolmeFloating[0] / mScreenSize.x;
                        // value tracks the bottom edge of the area, so 1 - value / height flips it
                        // to a bottom-up fraction. For example, 1800 on a 2400 screen gives 0.25.
                        mBgBoundData[1] = 1 - value / mScreenSize.y;
                        mBgBoundData[2] = (float) mFloatingRimEffectView.getWidth() / mScreenSize.x;
                        mBgBoundData[3] = h / mScreenSize.y;
                        mAiShaderEffectRenderer.setBgBound(mBgBoundData);
                        mAiShaderEffectRenderer.updateMaterial();
                    }
                }
            }
        });
        Folme.useValue("bgLocation").setTo(translateY, startY);
        Folme.useValue("bgLocation").to(translateY, endY, cfg);
    }

    /**
     * Moves the gradient bound from the padded input top to the floating rim top, resizing it from
     * the padded input height to the rim height.
     */
    private void animateGradientBgFromInputToPanel() {
        final int[] locFolmeFloating = new int[2];
        final int[] locFolmeInput = new int[2];
        final float startHeight = mInputLayout.getHeight() + 2 * mEffectBgPadding;
        final float endHeight = mFloatingRimEffectView.getHeight();
        mFloatingRimEffectView.getLocationInWindow(locFolmeFloating);
        mInputLayout.getLocationInWindow(locFolmeInput);
        final float startY = locFolmeInput[1] - mEffectBgPadding;
        final float endY = locFolmeFloating[1];
        final float dis = endY - startY;
        Logger.INSTANCE.d("AiFloatingWindow", "animateBgFromInputToPanel, startY: " + startY
                + ", endY: " + endY + ", dis: " + dis + ", startHeight: " + startHeight + ", endHeight: " + endHeight);
        ValueProperty<Float> translateY = new ValueProperty<>("bgLocation", 0.03f);
        AnimConfig cfg = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.86f, 0.38f));
        cfg.addListeners(new TransitionListener() {
            @Override
            public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                super.onUpdate(toTag, updateList);
                UpdateInfo update = UpdateInfo.findBy(updateList, translateY);
                if (update != null) {
                    float value = update.getFloatValue();
                    // Unlike the panel-to-input path there is no range check, so eased overshoot
                    // extrapolates h beyond the start and end heights.
                    float progress = (value - startY) / (float) dis;
                    float h = startHeight + progress * (endHeight - startHeight);
                    animateGradientBgArea(value, h);
                }
            }
        });
        Folme.useValue("bgLocation").setTo(translateY, startY);
        Folme.useValue("bgLocation").to(translateY, endY, cfg);
    }

    /**
     * Converts a top and height in window pixels to the bound array, then reapplies the gradient
     * render effect on each call.
     */
    private void animateGradientBgArea(float areaTop, float areaHeight) {
        final int[] locFolmeFloating = new int[2];
        final int[] locFolmeInput = new int[2];
        mFloatingRimEffectView.getLocationInWindow(locFolmeFloating);
        mInputLayout.getLocationInWindow(locFolmeInput);
        mBgBoundData[0] = (float) locFolmeFloating[0] / mScreenSize.x;
        // The bottom edge is top plus height. For example, top 1500 and height 300 on 2400 give 1
        // - 1800 / 2400 = 0.25.
        mBgBoundData[1] = 1 - (areaTop + areaHeight) / mScreenSize.y;
        mBgBoundData[2] = (float) mFloatingRimEffectView.getWidth() / mScreenSize.x;
        mBgBoundData[3] = areaHeight / mScreenSize.y;
        mAiShaderEffectRenderer.setBgBound(mBgBoundData);
        mAiShaderEffectRenderer.updateMaterial();
        mBgGradientColorView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(8));
    }


    /**
     * Returns early only when both mCloudIsDevice and mIsSupportCot are false. Otherwise it uses
     * the recommend views when mIsRecommendInput is set.
     */
    private void onShowSoftInputShaderEffect() {
        if (!mCloudIsDevice && !mIsSupportCot) return;
        final View inputLayout = mIsRecommendInput ? mRecommendView : mInputLayout;
        final View inputContentView = mIsRecommendInput ? mRecommendInputContentView : mInputContentView;
        final View inputRimEffectView = mIsRecommendInput ? mRecommendInputRimEffectView : mInputRimEffectView;
        final int bgPadding = mIsRecommendInput ? mRecommendBgPadding : mEffectBgPadding;
        tick();
        mAiShaderEffectRenderer.setUniforms(mTime, 1);
        mAiShaderEffectRenderer.setForePanelWH(inputContentView.getWidth(), inputContentView.getHeight());
        mAiShaderEffectRenderer.setFloatingPanelWH(inputRimEffectView.getWidth(), inputRimEffectView.getHeight());
        final int[] locationInput = new int[2];
        inputLayout.getLocationInWindow(locationInput);
        mBgBoundData[0] = (float) inputLayout.getLeft() / mScreenSize.x;
        mBgBoundData[1] = 1 - (float) (locationInput[1] + inputLayout.getHeight() + bgPadding) / mScreenSize.y;
        mBgBoundData[2] = (float) inputLayout.getWidth() / mScreenSize.x;
        mBgBoundData[3] = (inputLayout.getHeight() + 2 * bgPadding) / (float) mScreenSize.y;
        // Bound would start below the screen: drop the padding
        if (mBgBoundData[1] < 0) {
            // For example, screen 2400, top 2000, height 300 and padding 150 give 1 - 2450 / 2400
            // < 0. Without padding this becomes 1 - 2300 / 2400 ≈ 0.042, with height 300 / 2400 =
            // 0.125.
            mBgBoundData[1] = 1 - (float) (locationInput[1] + inputLayout.getHeight()) / mScreenSize.y;
            mBgBoundData[3] = inputLayout.getHeight() / (float) mScreenSize.y;
        }
        mAiShaderEffectRenderer.setBgBound(mBgBoundData);
        mAiShaderEffectRenderer.updateMaterial();
        mAiShaderEffectRenderer.applyInputStyleBgColors(mIsRecommendInput);
        inputRimEffectView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(10));
        // Marks the input effect as applied; onHideSoftInputShaderEffect sets 1.
        mShaderState = 2;
    }

    private void onHideSoftInputShaderEffect() {
        tick();
        mAiShaderEffectRenderer.setUniforms(mTime, 2);
        mAiShaderEffectRenderer.setForePanelWH(mFloatingContentView.getWidth(), mFloatingContentView.getHeight());
        mAiShaderEffectRenderer.setFloatingPanelWH(mFloatingView.getWidth(), mFloatingView.getHeight());
        final int[] locationFloating = new int[2];
        mFloatingRimEffectView.getLocationInWindow(locationFloating);
        mBgBoundData[0] = (float) locationFloating[0] / mScreenSize.x;
        mBgBoundData[1] = 1 - (float) (locationFloating[1] + mFloatingRimEffectView.getHeight()) / mScreenSize.y;
        mBgBoundData[2] = (float) mFloatingRimEffectView.getWidth() / mScreenSize.x;
        mBgBoundData[3] = (float) mFloatingRimEffectView.getHeight() / mScreenSize.y;
        mAiShaderEffectRenderer.setBgBound(mBgBoundData);
        mAiShaderEffectRenderer.updateMaterial();
        mAiShaderEffectRenderer.applyPanelBgColors();
        mFloatingRimEffectView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(9));
        // With CoT the state change is delayed 100 ms on the main thread; without it the state
        // changes immediately.
        if (mIsSupportCot) {
            mHandler.postDelayed(() -> {
                mShaderState = 1;
            }, 100);
        } else {
            mShaderState = 1;
        }
    }

    /**
     * Marks that a keyboard change has started.
     */
    @Override
    public void onPrepare() {
        Logger.INSTANCE.d("AiFloatingWindow", "onKeyBoardChanged onPrepare");
        mKeyBoardChangeStart = true;
    }
}
