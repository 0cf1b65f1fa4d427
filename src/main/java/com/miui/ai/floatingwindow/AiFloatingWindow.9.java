package com.miui.ai.floatingwindow;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.floatingwindow.MiuiFolme;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.ui.AiRecommendItem;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.ui.material.ViewType;
import com.miui.notes.ai.ui.shader.AiShaderEffectRenderer;
import com.miui.notes.ai.utils.DisplayUtil;
import com.miui.notes.ai.utils.KeyboardListenerHelper;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.IStateStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ValueProperty;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public class AiFloatingWindow implements View.OnClickListener, DataListener, KeyboardListenerHelper.IKeyBoardChangedListener , IWebViewListener,
    FloatingDecorView.OnScreenChangeListener, AiTextWidgetService.OnScreenChangeListener {

    private Context mContext;

    private View mFloatingView;

    private View mFloatingContentView;

    private View mFloatingRimEffectView;

    private View mBgGradientColorView;

    private View mInputLayout;

    private View mInputContentView;

    private View mInputRimEffectView;

    private View mRecommendInput;

    private View mRecommendInputContentView;

    private View mRecommendInputRimEffectView;

    private View mRecommendView;
    private int mRecommendSize = 0;
    private View[] mRecommendContainers;
    private AiRecommendItem[] mRecommendItems;
    private boolean mRecommendDismiss = false;
    private int mRecommendBgPadding;

    private AiShaderEffectRenderer mAiShaderEffectRenderer;
    private int mEffectBgPadding;
    private int mShaderState = -1;

    private boolean mImeVisible = false;

    private int mImeHeight = -1;

    private boolean mIsApplyShaderEffect = true;
    private float mEffectStartTime = System.nanoTime();

    private final Point mScreenSize = new Point();

    private float[] mBgBoundData = new float[4];

    private boolean mKeyBoardVisible;

    private boolean mIsRecommendInput = false;

    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;

    private boolean mHasTouchInput;

    private boolean mKeyBoardChangeEnd;

    public boolean mCloudIsDevice;

    private ViewTreeObserver.OnGlobalLayoutListener mInputGlobalLayoutListener = null;

    protected EditText mInput;

    private KeyboardListenerHelper mKeyboardListenerHelper;

    @Override
    public void onHideKeyboard() {
        mImeVisible = false;
        Log.i("AiFloatingWindow"," onHideKeyboard  mRequestState :" + mRequestState);

        // Without touch input, hiding the keyboard only clears mImeVisible.
        if(mHasTouchInput) {
            AnimConfig config = new AnimConfig();
            config.addListeners(new TransitionListener() {
                @Override
                public void onBegin(Object toTag) {
                    super.onBegin(toTag);
                    if (mInput != null) {
                        mInput.setText("");
                        // The listener is cleared to null after removal so it is never removed
                        // twice.
                        if (mInputGlobalLayoutListener != null) {
                            mInputLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mInputGlobalLayoutListener);
                            mInputGlobalLayoutListener = null;
                        }
                    }
                }

                @Override
                public void onComplete(Object toTag) {
                    super.onComplete(toTag);
                    setTouchableRegion();
                    onViewPositionChanged(ViewType.PANEL_INPUT);
                    // The rim is left invisible regardless of where the fade ended.
                    mInputRimEffectView.setAlpha(0);
                    if (Build.VERSION.SDK_INT >= 31 && mIsApplyShaderEffect) {
                        View inputRimEffectView = mIsRecommendInput ? mRecommendInputRimEffectView : mInputRimEffectView;
                        inputRimEffectView.setRenderEffect(null);
                    }
                }

                @Override
                public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                    super.onUpdate(toTag, updateList);
                    // Dependent effects are repositioned on every animation frame, not just at the
                    // end.
                    onViewPositionChanged(ViewType.PANEL_INPUT);
                }
            });
            IStateStyle state = Folme.useAt(mInputLayout).state();
            state.to(ViewProperty.TRANSLATION_Y, 0, config);

            // Alpha is forced to 1 first so the fade always starts fully visible.
            mInputRimEffectView.setAlpha(1);
            Folme.useAt(mInputRimEffectView).state().to(ViewProperty.ALPHA, 0.0F, config);

            // The shader transition runs only on API 33 and up, while clearing the render effect
            // on completion needs only API 31.
            if (Build.VERSION.SDK_INT >= 33 && mIsApplyShaderEffect) {
                onHideSoftInputShaderEffect();
                animateGradientBgFromInputToPanel();
            }

            if (mRequestState == RequestState.STATE_INPUT) {
                setUiState(RequestState.STATE_PANEL);
            }

            Folme.useAt(mFloatingContentView, mFloatingRimEffectView).state().to(ViewProperty.ALPHA, 1.0F, config);

            resetFloatingWindowSize(DisplayUtil.isLandScape(mContext));
        }
    }

    /**
     * Moves the gradient background from below the panel down to the input area while shrinking it
     * to the padded input height.
     */
    private void animateGradientBgFromPanelToInput(float offsetY) {
        int[] contentLoc = new int[2];
        int[] inputLoc = new int[2];
        float startHeight = mFloatingRimEffectView.getHeight();
        float endHeight = mInputLayout.getHeight() + (2 * mEffectBgPadding);
        mFloatingRimEffectView.getLocationInWindow(contentLoc);
        mInputLayout.getLocationInWindow(inputLoc);
        float startY = contentLoc[1] + startHeight;
        // Target bottom edge in window pixels; for example screen height 2400, offsetY 900 and
        // padding 20 give 2400 - 880 = 1520.
        float finishY = mScreenSize.y - (offsetY - mEffectBgPadding);
        float dis = startY - finishY;

        Log.d("AiFloatingWindow", "animateGradientBgFromPanelToInput, startY: " + startY + ", endY: " + finishY + ", dis: " + dis
            + ", startHeight: " + endHeight + ", endHeight: " + startHeight + ", offsetY: " + offsetY);

        ValueProperty bgLocation = new ValueProperty<>("bgLocation", 0.03F);

        AnimConfig config = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.86F, 0.38F));
        config.addListeners(new TransitionListener() {
            @Override
            public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                super.onUpdate(toTag, updateList);
                UpdateInfo info = UpdateInfo.findBy(updateList, bgLocation);
                if (info != null) {
                    float value = info.getFloatValue();
                    // Progress runs from 0 at startY to 1 at finishY; for example startY 1800,
                    // finishY 1520 and dis 280 give 0.5 at value 1660. The open interval skips the
                    // exact endpoints, and a zero dis yields NaN or infinity, which both
                    // comparisons reject.
                    float progress = 1 - (value - finishY) / dis;
                    if (progress > 0 && progress < 1) {
                        float h = startHeight - (startHeight - endHeight) * progress;
                        Log.d("AiFloatingWindow", "onUpdate bg translateY progress: " + progress + ", value: " + value + ", h: " + h);
                        mBgBoundData[0] = (float) contentLoc[0] / mScreenSize.x;
                        // The bound is normalized and measured from the screen bottom, with value
                        // as the bottom edge; for example value 1800 on a 2400 screen gives 0.25.
                        mBgBoundData[1] = (1 - value / mScreenSize.y);
                        mBgBoundData[2] = (float) mFloatingRimEffectView.getWidth() / mScreenSize.x;
                        mBgBoundData[3] = h / mScreenSize.y;
                        mAiShaderEffectRenderer.setBgBound(mBgBoundData);
                        mAiShaderEffectRenderer.updateMaterial();
                        mBgGradientColorView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(8));
                    }
                }
            }
        });

        // Snapping to startY first makes each run start from the same point. Both directions
        // animate the same "bgLocation" tag.
        Folme.useValue("bgLocation").setTo(bgLocation, startY);
        Folme.useValue("bgLocation").to(bgLocation, finishY, config);
    }
    /**
     * Moves the gradient background from the input area up to the panel, interpolating its height
     * back to the panel's.
     */
    private void animateGradientBgFromInputToPanel() {
        int[] contentLoc = new int[2];
        int[] inputLoc = new int[2];

        float startHeight = mFloatingRimEffectView.getHeight();
        float endHeight = mInputLayout.getHeight() + (2 * mEffectBgPadding) ;

        mFloatingRimEffectView.getLocationInWindow(contentLoc);
        mInputLayout.getLocationInWindow(inputLoc);

        float startY = inputLoc[1] - mEffectBgPadding;
        float endY = contentLoc[1];
        float dis = endY - startY;
        Log.d("AiFloatingWindow", "animateBgFromInputToPanel, startY: " + startY + ", endY: " + endY + ", dis: " + dis
            + ", startHeight: " + endHeight + ", endHeight: " + startHeight);
        ValueProperty bgLocation = new ValueProperty<>("bgLocation", 0.03F);

        AnimConfig config = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.86F, 0.38F));
        config.addListeners(new TransitionListener() {
            @Override
            public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                super.onUpdate(toTag, updateList);
                UpdateInfo info = UpdateInfo.findBy(updateList, bgLocation);
                if (info != null) {
                    float value = info.getFloatValue();
                    // At startY progress is 0 and h is endHeight, the padded input height; at endY
                    // progress is 1 and h is startHeight, the panel rim height.
                    float progress = (value - startY) / dis;
                    float h = endHeight + (startHeight - endHeight) * progress;
                    animateGradientBgArea(value, h);
                }
            }
        });

        Folme.useValue("bgLocation").setTo(bgLocation, startY);
        Folme.useValue("bgLocation").to(bgLocation, endY, config);
    }

    /**
     * Writes the normalized background bound from a top edge and height, then refreshes the
     * gradient effect.
     */
    private void animateGradientBgArea(float cY, float h) {
        int[] contentLoc = new int[2];
        int[] inputLoc = new int[2];
        mFloatingRimEffectView.getLocationInWindow(contentLoc);
        mInputLayout.getLocationInWindow(inputLoc);

        mBgBoundData[0] = (float)contentLoc[0] / mScreenSize.x;
        // Here cY is the top edge, so the bottom edge is cY + h before flipping; for example cY
        // 1400 and h 400 on 2400 give 1 - 1800/2400 = 0.25.
        mBgBoundData[1] = (1 - (cY + h) / mScreenSize.y);
        mBgBoundData[2] = (float) mFloatingRimEffectView.getWidth() / mScreenSize.x;
        mBgBoundData[3] = h / mScreenSize.y;
        mAiShaderEffectRenderer.setBgBound(mBgBoundData);
        mAiShaderEffectRenderer.updateMaterial();
        mBgGradientColorView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(8));
    }

    /**
     * Applies the input-style rim shader to either the recommend input or the plain input.
     */
    private void onShowSoftInputShaderEffect() {
        // Without mCloudIsDevice nothing is applied and mShaderState keeps its previous value.
        if (!mCloudIsDevice) {
            return;
        }
        View layout = mIsRecommendInput ? mRecommendView : mInputLayout;
        View contentView = mIsRecommendInput ? mRecommendInputContentView : mInputContentView;
        View rimView = mIsRecommendInput ? mRecommendInputRimEffectView : mInputRimEffectView;
        int padding = mIsRecommendInput ? mRecommendBgPadding : mEffectBgPadding;
        // Shader time in seconds, wrapped at 20 * PI
        mAiShaderEffectRenderer.setUniforms((System.nanoTime() - mEffectStartTime) / 1E9F % 62.831852F, 1);
        mAiShaderEffectRenderer.setForePanelWH(contentView.getWidth(), contentView.getHeight());
        mAiShaderEffectRenderer.setFloatingPanelWH(rimView.getWidth(), rimView.getHeight());
        int[] location = new int[2];
        layout.getLocationInWindow(location);
        mBgBoundData[0] = (float) layout.getLeft() / mScreenSize.x;
        // The bottom edge includes one padding below the layout, and the height below adds padding
        // on both sides.
        mBgBoundData[1] = (1 - (float) (location[1] + layout.getHeight() + padding) / mScreenSize.y);
        mBgBoundData[2] = (float) layout.getWidth() / mScreenSize.x;
        mBgBoundData[3] = ((layout.getHeight() + (2f * padding)) / mScreenSize.y);
        // When the padding pushes the bottom edge past the screen bottom, the bound would go
        // negative, so it falls back to the unpadded layout edges.
        if (mBgBoundData[1] < 0) {
            mBgBoundData[1] = (1 - (float) (location[1] + layout.getHeight()) / mScreenSize.y);
            mBgBoundData[3] = ((float) layout.getHeight() / mScreenSize.y);
        }
        mAiShaderEffectRenderer.setBgBound(mBgBoundData);
        mAiShaderEffectRenderer.updateMaterial();
        mAiShaderEffectRenderer.applyInputStyleBgColors(mIsRecommendInput);
        rimView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(10));
        // mShaderState is 2 for the input style, 1 for the panel style, and -1 before either.
        mShaderState = 2;
    }

    /**
     * Applies the panel-style rim shader that matches the floating panel bounds.
     */
    private void onHideSoftInputShaderEffect() {
        // Time uses the same wrapping as the show path.
        mAiShaderEffectRenderer.setUniforms((System.nanoTime() - mEffectStartTime) / 1E9F % 62.831852F, 2);
        mAiShaderEffectRenderer.setForePanelWH(mFloatingContentView.getWidth(), mFloatingContentView.getHeight());
        mAiShaderEffectRenderer.setFloatingPanelWH(mFloatingView.getWidth(), mFloatingView.getHeight());
        int[] location = new int[2];
        mFloatingRimEffectView.getLocationInWindow(location);
        mBgBoundData[0] = (float) location[0] / mScreenSize.x;
        mBgBoundData[1] = (1 - (float) (location[1] + mFloatingRimEffectView.getHeight()) / mScreenSize.y);
        mBgBoundData[2] = (float) mFloatingRimEffectView.getWidth() / mScreenSize.x;
        mBgBoundData[3] = ((float) mFloatingRimEffectView.getHeight()/ mScreenSize.y);
        mAiShaderEffectRenderer.setBgBound(mBgBoundData);
        mAiShaderEffectRenderer.updateMaterial();
        mAiShaderEffectRenderer.applyPanelBgColors();
        mFloatingRimEffectView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(9));
        mShaderState = 1;
    }

    @Override
    public void onKeyBoardChanged(int keyBoardHeight, boolean keyBoardVisible) {
        if (mRequestState != RequestState.STATE_RECOMMEND || mRecommendView == null) {
            return;
        }
        // Repeated callbacks with an unchanged height cause no relayout.
        if (mImeHeight == keyBoardHeight) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mRecommendView.getLayoutParams();
        // With a navigation bar and no IME shown, the margin never drops below the navigation bar
        // height.
        if (DisplayUtil.hasNavigationBar(mContext) && !mImeVisible) {
            if (keyBoardHeight < DisplayUtil.getNavigationBarHeightFromProp(mContext)) {
                params.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
            } else {
                params.bottomMargin = keyBoardHeight;
            }
        } else {
            params.bottomMargin = keyBoardHeight;
        }
        mRecommendView.setLayoutParams(params);
        onViewPositionChanged(ViewType.RECOMMEND_INPUT);
        // The height is stored after the layout update so that the same height is skipped next
        // time.
        mImeHeight = keyBoardHeight;

        mKeyBoardChangeEnd = false;
    }

    @Override
    public void onKeyBoardChangedEnd(int keyBoardHeight, boolean keyBoardVisible) {
        if (mRequestState != RequestState.STATE_RECOMMEND || mRecommendView == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecommendView.getLayoutParams();
        if (DisplayUtil.hasNavigationBar(mContext) && !mImeVisible) {
            // Unlike onKeyBoardChanged, which uses the larger of the two, the final margin adds
            // the navigation bar height to the keyboard height.
            params.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext) + keyBoardHeight;
        } else {
            params.bottomMargin = keyBoardHeight;
        }
        mRecommendView.setLayoutParams(params);
        setTouchableRegion();
        mImeHeight = keyBoardHeight;
        onViewPositionChanged(ViewType.RECOMMEND_INPUT);

        // Dismissal waits for the keyboard change to end, and the window closes only once the IME
        // is hidden with zero height.
        if (mRecommendDismiss) {
            MiuiFolme.cleanFolme(mRecommendItems);
            if (!mImeVisible && mImeHeight <= 0) {
                // The keyboard listener is removed before dismissing, so no further callbacks
                // reach a closed window.
                mKeyboardListenerHelper.removeListener();
                dismissWindow();
            }
        }

        mKeyBoardChangeEnd = true;
        mKeyBoardVisible = keyBoardVisible;
    }

    /**
     * Fades and slides the recommendations away, then switches to loading and starts the request.
     */
    private void recommendSendAnim() {
        TransitionListener listener = new TransitionListener() {
            @Override
            public void onComplete(Object toTag) {
                // The request starts only after the recommend input has fully faded out.
                super.onComplete(toTag);
                MiuiFolme.cleanFolme(mRecommendItems);
                MiuiFolme.goneView(mRecommendView);
                setUiState(RequestState.STATE_LOADING);
                startRequestAiData();
            }

            @Override
            public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                super.onUpdate(toTag, updateList);
                // The gradient view's alpha follows the recommend input's fade.
                UpdateInfo info = UpdateInfo.findBy(updateList, ViewProperty.ALPHA);
                if (info != null) {
                    float alphaValue = info.getFloatValue();
                    mBgGradientColorView.setAlpha(alphaValue);
                }
            }
        };
        TransitionListener itemListener = new TransitionListener();
        AnimConfig config = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.96F, 0.32F));
        config.addListeners(itemListener);

        AnimConfig itemAlphaConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95F, 0.18F));
        itemAlphaConfig.addListeners(itemListener);

        for (int i = 0; i < mRecommendSize; i++) {
            // This guard keeps a larger mRecommendSize from indexing past the container array.
            if (i >= mRecommendContainers.length) {
                break;
            }
            // Translation is reset so the slide starts from the rest position.
            mRecommendContainers[i].setTranslationY(0);
            IStateStyle itemState = Folme.useAt(mRecommendContainers[i]).state();
            itemState.to(ViewProperty.ALPHA, 0.0F, itemAlphaConfig)
                    .to(ViewProperty.TRANSLATION_Y, (int) (mRecommendInput.getY() + mRecommendInput.getHeight()) * 2, config);
        }
        mRecommendInputContentView.setTranslationY(0);
        Folme.useAt(mRecommendInputContentView, mRecommendInputRimEffectView, mBgGradientColorView).state()
                .to(ViewProperty.ALPHA, 0.0F, new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95F, 0.18F)));
        Folme.useAt(mRecommendInput).state().to(ViewProperty.ALPHA, 0.0F,
                new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95F, 0.18F)).addListeners(listener));
    }
}
