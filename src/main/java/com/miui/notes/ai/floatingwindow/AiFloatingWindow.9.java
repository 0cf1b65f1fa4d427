package com.miui.notes.ai.floatingwindow;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.miui.notes.ai.utils.DisplayUtil;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.base.utils.Logger;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public class AiFloatingWindow implements View.OnClickListener, DataListener, KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener,
    FloatingDecorView.OnScreenChangeListener, AiTextWidgetService.OnScreenChangeListener, LLMSearchListener, AIDialogActivity.DialogCancelListener, AIDialogActivity.DialogRetryListener, AIDialogActivity.DialogCloseListener {

    private final Context mContext;
    private boolean ismRecommendShowBegin;
    private boolean mHasTouchInput;
    private boolean mKeyBoardChangeEnd;
    private boolean mKeyBoardChangeStart;
    private boolean mKeyBoardVisible;
    private long lastTriggeredTime;
    private boolean isButtonClicked = false;
    private Rect smallWindowRect;

    private String mSelectedText;
    int cotInputwidth;
    private View mFloatingView;
    private View mTitleLayout;
    private View mInputLayout;
    private View mRecommendView;
    protected CustomAiTextWidgetEditText mInput;
    private View mInputRimEffectView;
    private View mInputSendView;
    private View mAIInputDeepSeekButton;
    private View mAiInputIconView;
    private FloatingDecorView mRootView;

    private boolean isKeyBoardShowing = false;

    private boolean mImeVisible = false;

    private int mImeHeight = -1;

    private boolean mIsApplyShaderEffect = true;

    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;

    private int lastOri = Configuration.ORIENTATION_UNDEFINED;

    private int currentOri = Configuration.ORIENTATION_UNDEFINED;
    private int lastRotation = -1;
    private int currentRotation = -1;
    private int lastNarrow = -1;
    private int currentNarrow = -1;

    public boolean mIsSupportCot;

    /**
     * 检查是否快速触发（防重复）
     */
    private boolean isFastTriggered(long currentTime) {
        // True when less than 100 ms has passed. lastTriggeredTime only advances when
        // onShowKeyboard accepts an event.
        return (currentTime - lastTriggeredTime) < 100;
    }

    @Override
    public void onShowKeyboard(int imeHeight) {
        // This is set before any check, so every branch below sees mImeVisible as true.
        mImeVisible = true;
        long currentTime = System.currentTimeMillis();
        Logger.INSTANCE.i("AiFloatingWindow", "onShowKeyboardImeHeight: " + imeHeight + "  mHasTouchInput : " + mHasTouchInput + " mImeVisible " + mImeVisible);
        // Events within 100 ms of the last accepted one are dropped, except in STATE_RECOMMEND.
        // Zero or negative heights never move anything, but mImeHeight and isKeyBoardShowing are
        // still updated at the end.
        if (imeHeight > 0 && (!isFastTriggered(currentTime) || mRequestState == RequestState.STATE_RECOMMEND)) {
            this.lastTriggeredTime = currentTime;
            Logger.INSTANCE.i("AiFloatingWindow", "onShowKeyboard mRequestState: " + mRequestState);
            // 屏幕方向、旋转或折叠状态变化后，重置推荐页的底部边距
            if (TextUtils.isEmpty(mSelectedText) && (currentOri != lastOri || (smallWindowRect != null && currentRotation != lastRotation) || (RomUtils.isFoldDevice() && currentNarrow != lastNarrow))) {
                Logger.INSTANCE.i("AiFloatingWindow", " reset recommend view for roate");
                // This runs only when no text is selected. The bottom margin equals the keyboard
                // height so the recommend view sits just above it, and the touchable region is
                // then recomputed.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecommendView.getLayoutParams();
                layoutParams.bottomMargin = imeHeight;
                mRecommendView.setLayoutParams(layoutParams);
                setTouchableRegion();
            }
            // Only touch input or a button click moves the input layout. Otherwise only the
            // recommend view margin may change.
            if(mHasTouchInput || isButtonClicked){
                //需要移动inputLayout的位置,高度也需要明确设置,因为要转换成绝对偏移量
                final int[] initFloatingViewHeight = {0};
                Logger.INSTANCE.d("AiFloatingWindow", "onShowKeyboard: beforeAnim mInput height: "+mInput.getHeight());
                // Target height for the first cot show. For example, 120 + 96 + 129 (43dp at
                // density 3) = 345px.
                int initLayoutHeight = (int) (mInput.getHeight() + mInputSendView.getLayoutParams().height);
                initLayoutHeight = initLayoutHeight + convertDpToPixels(43, mContext);
                AnimState initLayoutAnimState = new AnimState("loadingEnd").add(ViewProperty.HEIGHT, initLayoutHeight);
                AnimConfig initLayoutAnimConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, new float[]{0.9f, 0.35f}));
                initLayoutAnimConfig.addListeners(new TransitionListener() {
                    @Override
                    public void onBegin(Object toTag) {
                        super.onBegin(toTag);
                        Logger.INSTANCE.d("AiFloatingWindow", "show onBegin: mInputLayout height"+mInputLayout.getHeight());
                        // Margins and padding change when the height animation starts. The root
                        // view stays disabled until onComplete.
                        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) mInput.getLayoutParams();
                        layoutParams1.setMarginStart(DisplayUtil.dip2px(mContext, 0));
                        layoutParams1.setMarginEnd(DisplayUtil.dip2px(mContext, 0));
                        mInput.setLayoutParams(layoutParams1);
                        // 设置EditText的内边距
                        mInput.setPadding(cotInputwidth, cotInputwidth, cotInputwidth, cotInputwidth);
                        mInputSendView.setAlpha(1f);
                        mInputSendView.setVisibility(View.VISIBLE);
                        mRootView.setEnabled(false);
                        // With cot, the plain icon is swapped for the deep-seek button.
                        if (mIsSupportCot) {
                            mAiInputIconView.setVisibility(View.GONE);
                            mAIInputDeepSeekButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onComplete(Object toTag) {
                        super.onComplete(toTag);
                        if( mRootView!= null){
                            mRootView.setEnabled(true);
                        } else{
                            Logger.INSTANCE.d("AiFloatingWindow", "onComplete()|mRootView is null");
                        }
                        Logger.INSTANCE.d("AiFloatingWindow", "show onComplete: mInputLayout height"+mInputLayout.getHeight());
                    }

                    @Override
                    public void onCancel(Object toTag) {
                        Logger.INSTANCE.d("AiFloatingWindow", "onShowKeyboard inputLayoutAnimConfig onCancel: " + toTag);
                        super.onCancel(toTag);
                    }
                });
                // The height is sampled before the animations below start.
                initFloatingViewHeight[0] = mFloatingView.getHeight();
                // To ensure that the space between input box and keyboard won't be brute added up, recalculate
                // height of inputLayout
                int y1;
                if(mIsSupportCot){
                    // With cot the height animation has not run yet, so the bottom uses the target
                    // height (input + send view + 43dp, as in initLayoutHeight) rather than the
                    // current mInputLayout height.
                    y1 = (int) (mTitleLayout.getY() + mTitleLayout.getHeight() + mInput.getHeight() + mInputSendView.getLayoutParams().height + DisplayUtil.dip2px(mContext, 43));
                }else{
                    y1 = (int) (mTitleLayout.getY() + mTitleLayout.getHeight() + mInputLayout.getHeight());
                }
                // y2 is the space between the input layout bottom (y1) and the bottom of the
                // screen, counting the navigation bar area when the floating view reaches under
                // it.
                int y2;
                if (DisplayUtil.hasNavigationBar(mContext)) {
                    if (initFloatingViewHeight[0] < DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                        // Suppose that inputLayout height hasn't reached its max bound, bottom navigation bar
                        // would be visible. Always add this height
                        if (initFloatingViewHeight[0] + DisplayUtil.getNavigationBarHeightFromProp(mContext) > DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                            Logger.INSTANCE.i("AiFloatingWindow", "navigation & floating height > screen height");
                            y2 = (DisplayUtil.getScreenMetrics(mContext).heightPixels - y1) -
                                    (DisplayUtil.getNavigationBarHeightFromProp(mContext) - (DisplayUtil.getScreenMetrics(mContext).heightPixels - initFloatingViewHeight[0]));
                        } else {
                            Logger.INSTANCE.i("AiFloatingWindow", "navigation & floating height < screen height");
                            // For example, floating 2200, bar 100 and y1 1800 give y2 = 500.
                            y2 = initFloatingViewHeight[0] + DisplayUtil.getNavigationBarHeightFromProp(mContext) - y1;
                        }
                    } else if (initFloatingViewHeight[0] == DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                        Logger.INSTANCE.i("AiFloatingWindow", "floating height == screen height");
                        y2 = DisplayUtil.getScreenMetrics(mContext).heightPixels - y1;
                    } else {
                        Logger.INSTANCE.i("AiFloatingWindow", "floating height > screen height");
                        // When the floating view is taller than the screen, the screen height
                        // minus the input layout height is used as the base instead of the
                        // floating view height.
                        y2 = (DisplayUtil.getScreenMetrics(mContext).heightPixels - mInputLayout.getHeight()) + DisplayUtil.getNavigationBarHeightFromProp(mContext) - y1;
                    }
                } else {
                    if (initFloatingViewHeight[0] <= DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                        Logger.INSTANCE.i("AiFloatingWindow", "no navigation & right height");
                        y2 = initFloatingViewHeight[0] - y1;
                    } else {
                        Logger.INSTANCE.i("AiFloatingWindow", "no navigation & screen height");
                        y2 = (DisplayUtil.getScreenMetrics(mContext).heightPixels - mInputLayout.getHeight()) - y1;
                    }
                }
                // This is how far to lift the input layout so its bottom sits 12dp above the
                // keyboard. For example, imeHeight 900 and y2 600 with 12dp = 36px at density 3
                // give 336, applied as translationY -336. When y2 exceeds imeHeight plus 12dp, the
                // result is negative and the layout moves down instead.
                int offsetY = (imeHeight - y2) + DisplayUtil.dip2px(mContext, 12);
                Logger.INSTANCE.i("AiFloatingWindow", " mFloatingView.getHeight() " + initFloatingViewHeight[0] +
                        " DisplayUtil.getNavigationBarHeightFromProp(mContext) " + DisplayUtil.getNavigationBarHeightFromProp(mContext) +
                        " y1  " + y1 + " y2 " + y2 + " imeHeight " + imeHeight +
                        " upDy " + offsetY);

                // Move the input layout up to follow the keyboard
                if (mRequestState != RequestState.STATE_LOADING) {
                    // The rim effect is hidden here, faded in by onUpdate as the translation
                    // progresses, and set back to alpha 1 by both onComplete and onCancel.
                    mInputRimEffectView.setAlpha(0);
                    // A hardware keyboard with a navigation bar lifts the layout further by the
                    // bar height.
                    if (KeyboardListenerHelper.isHardwareKeyboard(mContext) && DisplayUtil.hasNavigationBar(mContext)) {
                        offsetY += DisplayUtil.getNavigationBarHeightFromProp(mContext);
                    }
                    AnimConfig inputLayoutAnimConfig = new AnimConfig();
                    // A copy is needed because offsetY is reassigned above, and anonymous
                    // listeners can only capture effectively final locals. onComplete then sets
                    // the layout to exactly this translation.
                    final int finalUpDy = offsetY;
                    inputLayoutAnimConfig.addListeners(new TransitionListener() {
                        @Override
                        public void onBegin(Object toTag) {
                            super.onBegin(toTag);
                            mRootView.setEnabled(false);
                        }

                        @Override
                        public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                            super.onUpdate(toTag, update);
                            UpdateInfo updateInfo = UpdateInfo.findByName(update, "translationY") ;
                            if(updateInfo != null){
                                // The fraction of the target translation reached so far is used as
                                // the rim alpha.
                                float progress = (float) (updateInfo.animInfo.value / updateInfo.animInfo.targetValue);
                                mInputRimEffectView.setAlpha(progress);
                            }
                            // 更新位置信息
                            onViewPositionChanged(ViewType.PANEL_INPUT);
                            // The shader effect needs API 33 (TIRAMISU) and only runs in
                            // STATE_INPUT.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mIsApplyShaderEffect) {
                                if (mRequestState == RequestState.STATE_INPUT) {
                                    onShowSoftInputShaderEffect();
                                }
                            }
                        }

                        @Override
                        public void onComplete(Object toTag) {
                            super.onComplete(toTag);
                            Logger.INSTANCE.d("AiFloatingWindow", "onShowKeyboard onComplete:" + toTag + " ,mInputLayout:" + mInputLayout + " ,finalUpDy:" + finalUpDy);
                            if (mInputRimEffectView != null) {
                                mInputRimEffectView.setAlpha(1f);
                            }

                            // The touchable region is recomputed once the layout has moved. The
                            // root view is re-enabled only now, so touches are ignored while it
                            // moves.
                            setTouchableRegion();
                            if(mRootView != null){
                                mRootView.setEnabled(true);
                            } else {
                                Logger.INSTANCE.d("AiFloatingWindow", "onComplete()|mRootView is null");
                            }
                            if (mInputLayout != null) {
                                mInputLayout.setTranslationY(-finalUpDy);
                            }

                            onViewPositionChanged(ViewType.PANEL_INPUT);
                        }

                        @Override
                        public void onCancel(Object toTag) {
                            super.onCancel(toTag);
                            Logger.INSTANCE.d("AiFloatingWindow", "onShowKeyboard onCancel:" + toTag + " ,mInputLayout:" + mInputLayout + " ,finalUpDy:" + finalUpDy);
                            // On cancel the animation state is cleared and mHasTouchInput is
                            // reset, so later keyboard events leave the layout alone unless
                            // isButtonClicked is set or a new touch occurs.
                            MiuiFolme.cleanFolme(mInputLayout);
                            if (mInputRimEffectView != null) {
                                mInputRimEffectView.setAlpha(1f);
                            }
                            mHasTouchInput = false;
                        }
                    });
                    // With cot, the first keyboard show animates height and translation together.
                    // While the keyboard stays shown, only a changed IME height triggers a new
                    // translation. Without cot the translation always runs, and the
                    // initLayoutAnimConfig listener setup never fires.
                    if (mIsSupportCot) {
                        if (!isKeyBoardShowing) {
                            Folme.useAt(mInputLayout).state().to(initLayoutAnimState, initLayoutAnimConfig,
                                    ViewProperty.TRANSLATION_Y, -offsetY, inputLayoutAnimConfig);

                        }
                        if (isKeyBoardShowing && isImeHeightChanged(imeHeight)) {
                            Folme.useAt(mInputLayout).state().to(ViewProperty.TRANSLATION_Y, -offsetY, inputLayoutAnimConfig);
                        }
                    } else {
                        mInputSendView.setVisibility(View.VISIBLE);
                        Folme.useAt(mInputLayout).state().to(ViewProperty.TRANSLATION_Y, -offsetY, inputLayoutAnimConfig);
                    }
                }

                // STATE_INPUT is entered here unless the state is already input or loading. The
                // gradient background transition needs API 33.
                if (mRequestState != RequestState.STATE_INPUT && mRequestState != RequestState.STATE_LOADING) {
                    setUiState(RequestState.STATE_INPUT);
                    if (Build.VERSION.SDK_INT >= 33 && mIsApplyShaderEffect) {
                        animateGradientBgFromPanelToInput(imeHeight);
                    }
                }

                // Center the input layout horizontally
                RelativeLayout.LayoutParams inputLayoutParams = (RelativeLayout.LayoutParams) mInputLayout.getLayoutParams();
                // addRule with 0 removes the left and right alignment, so CENTER_HORIZONTAL alone
                // positions the layout.
                inputLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                inputLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                inputLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mInputLayout.setLayoutParams(inputLayoutParams);
            } else{
                Logger.INSTANCE.d("AiFloatingWindow", "onShowKeyboard ,mKeyBoardChangeEnd: " + mKeyBoardChangeEnd + " ,mKeyBoardVisible: "
                        + mKeyBoardVisible + " ,ismRecommendShowBegin: " + ismRecommendShowBegin
                        + " ,mKeyBoardChangeStart: " + mKeyBoardChangeStart + ",imeHeight\uff1a " + imeHeight
                        + " ,mImeVisible: " + mImeVisible);
                if (mRequestState == RequestState.STATE_RECOMMEND) {
                    View recommendView = this.mRecommendView;
                    // The margin is adjusted only when the keyboard change has ended with the
                    // keyboard visible, or when the recommend view began showing before a keyboard
                    // change started.
                    if (recommendView != null && ((mKeyBoardChangeEnd && mKeyBoardVisible) || (ismRecommendShowBegin && !mKeyBoardChangeStart))) {
                        RelativeLayout.LayoutParams recommendLayoutParams = (RelativeLayout.LayoutParams) recommendView.getLayoutParams();
                        if (DisplayUtil.hasNavigationBar(mContext) && !mImeVisible) {
                            // With a navigation bar, the margin is never smaller than the bar
                            // height.
                            if (imeHeight < DisplayUtil.getNavigationBarHeightFromProp(mContext)) {
                                recommendLayoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
                            } else {
                                recommendLayoutParams.bottomMargin = imeHeight;
                            }
                        } else {
                            recommendLayoutParams.bottomMargin = imeHeight;
                        }
                        mRecommendView.setLayoutParams(recommendLayoutParams);
                    }
                }
            }
        }

        // These are updated last and also for rejected events, so the isKeyBoardShowing check
        // above still reflects the previous call.
        mImeHeight = imeHeight;
        isKeyBoardShowing = true;
    }


}
