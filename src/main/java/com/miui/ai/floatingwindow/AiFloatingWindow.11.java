package com.miui.ai.floatingwindow;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miui.ai.text.widget.R;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.editor.IAiEditor;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.floatingwindow.MiuiFolme;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.ui.AiToast;
import com.miui.notes.ai.ui.AiWaterMarkView;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.ui.material.ViewType;
import com.miui.notes.ai.ui.shader.AiShaderEffectRenderer;
import com.miui.notes.ai.utils.DisplayUtil;
import com.miui.notes.ai.utils.KeyboardListenerHelper;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;
import miuix.animation.utils.SpringInterpolator;

/**
 * Drives the floating AI window through its recommend, input, panel and complete states. It
 * animates height, translation and alpha with Folme and keeps the shader effect and touchable
 * region in sync.
 */
public class AiFloatingWindow implements View.OnClickListener, DataListener,
        KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener,
        FloatingDecorView.OnScreenChangeListener, AiTextWidgetService.OnScreenChangeListener {

    private Context mContext;
    protected IAiEditor mAiEditor;
    private WebView mAiWebView;
    private View mRecommendView;
    private View mInputContentView;
    private View mInputRimEffectView;
    private FloatingDecorView mRootView;
    private View mInputLayout;
    private View mFloatingView;
    private View mFloatingContentView;
    private View mFloatingRimEffectView;
    private View mBgGradientColorView;
    private View mPanelView;
    private View mGeneratingView;
    private View mGeneratingStop;
    private TextView mPanelAiTitle;
    private View mTitleLayout;
    private View mAiBack;
    private View mAiRefresh;
    private View mAiCopy;
    protected View mAiInsert;
    private View mAiDone;
    private View mAiDoneTab;
    private AiWaterMarkView mAiWaterMarkView;
    private int mLoadingEndHeight;
    public static boolean isAiErrorImageShow;
    /**
     * -1 means no keyboard height has been recorded yet.
     */
    private int mImeHeight = -1;
    public boolean mCloudIsDevice;
    private boolean mIsApplyShaderEffect = true;
    private AiShaderEffectRenderer mAiShaderEffectRenderer;
    private final Runnable mPanelEffectRunnable;

    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;
    private int mShaderState = -1;
    private boolean mNetError;
    private AiToast mAiToast;

    private void loadingStartAnim() {
        mAiEditor.clearDoc();
        MiuiFolme.visibleView(mGeneratingView, mAiDoneTab, mGeneratingStop, mTitleLayout, mFloatingView);
        MiuiFolme.goneView(mAiBack, mAiRefresh, mAiCopy, mAiInsert, mAiDone, mAiWaterMarkView);

        // Coming from input, scales are reset to 1 so a scale left over from an earlier transition
        // does not carry into loading.
        if (mRequestState == RequestState.STATE_INPUT) {
            mFloatingView.setScaleX(1);
            mFloatingView.setScaleY(1);

            mFloatingContentView.setScaleX(1);
            mFloatingContentView.setScaleY(1);

            mFloatingRimEffectView.setScaleX(1);
            mFloatingRimEffectView.setScaleY(1);
        }

        if (mRequestState == RequestState.STATE_RECOMMEND) {
            mFloatingView.setAlpha(0f);
            startLoadingFromRecommend();
        } else if (mRequestState == RequestState.STATE_PANEL || mRequestState == RequestState.STATE_INPUT) {
            mFloatingView.setAlpha(1f);
            mTitleLayout.setAlpha(1f);
            mGeneratingView.setAlpha(0f);
            mGeneratingStop.setAlpha(0f);
            dismissPanelView();
        } else if (mRequestState == RequestState.STATE_COMPLETE) {
            mGeneratingStop.setAlpha(0f);
            startLoadingFromPanel();
        } else {
            mFloatingView.setAlpha(1f);
            mTitleLayout.setAlpha(1f);
            mGeneratingView.setAlpha(0f);
            mGeneratingStop.setAlpha(0f);
            startLoadingFromPanel();
        }
        mPanelAiTitle.setSingleLine(true);
        // Uses system display metrics. Example: at density 3.0 this gives 57 px top and 42 px
        // bottom padding, with truncation on the int cast.
        mPanelAiTitle.setPadding(0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, Resources.getSystem().getDisplayMetrics()),
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, Resources.getSystem().getDisplayMetrics()));
    }

    private void dismissPanelView() {
        mPanelView.setAlpha(0f);
        mInputRimEffectView.setAlpha(0f);
        mInputContentView.setAlpha(0f);

        Log.i("AiFloatingWindow", "dismissPanelView mNetError: " + mNetError);
        // A network error skips the loading animation and only hides the panel. The flag is
        // cleared, so it affects a single transition.
        if (!mNetError) {
            startLoadingFromPanel();
        } else {
            MiuiFolme.goneView(mPanelView);
            mNetError = false;
        }
    }

    private void startLoadingFromPanel() {
        // Deferred to the next animation frame so the content and title heights are measured after
        // the views made visible in loadingStartAnim are laid out.
        mGeneratingView.postOnAnimation(new Runnable() {
            @Override
            public void run() {
                try {
                    int height;
                    if (mAiWebView != null && mAiWebView.getVisibility() == View.VISIBLE) {
                        height = mFloatingContentView.getHeight() - mTitleLayout.getHeight();
                    } else {
                        height = (int) mContext.getResources().getDimension(R.dimen.ai_window_no_webview_height);
                    }

                    // When mCloudIsDevice is false, start and end are both the target height, so
                    // the generating view jumps to its size without growing. Only the alpha fade
                    // below is visible.
                    AnimState startState =
                            new AnimState("loadingStart").add(ViewProperty.HEIGHT, mCloudIsDevice ? (double) (mFloatingContentView.getHeight() - mTitleLayout.getHeight()) : height);
                    AnimState endState = new AnimState("loadingEnd").add(ViewProperty.HEIGHT, height);

                    AnimConfig animConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.9f, 0.35f));

                    animConfig.addListeners(new TransitionListener() {
                        @Override
                        public void onBegin(Object target) {
                            MiuiFolme.goneView(mPanelView, mInputLayout, mRecommendView);
                            super.onBegin(target);
                            mPanelEffectRunnable.run();
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onUpdate(Object target, Collection<UpdateInfo> updateList) {
                            onViewPositionChanged(ViewType.PANEL);
                            super.onUpdate(target, updateList);
                            mPanelEffectRunnable.run();
                        }

                        @Override
                        public void onComplete(Object target) {
                            // Posted so the height is read after the layout pass that applies the
                            // final animated height.
                            mGeneratingView.post(() -> mLoadingEndHeight = mGeneratingView.getHeight());
                            mGeneratingView.setAlpha(1.0f);
                            mGeneratingStop.setAlpha(1.0f);
                            MiuiFolme.cleanFolme(mGeneratingView);
                            setTouchableRegion();
                            onViewPositionChanged(ViewType.PANEL);
                            onPanelChangeEnd();
                        }

                        @Override
                        public void onCancel(Object target) {
                            super.onCancel(target);
                            // A cancelled height animation would otherwise leave the view at
                            // whatever height it had reached. The height is written straight into
                            // the layout params instead.
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGeneratingView.getLayoutParams();
                            if (mAiWebView == null || mAiWebView.getVisibility() != View.GONE) {
                                layoutParams.height = mFloatingContentView.getHeight() - mTitleLayout.getHeight();
                            } else {
                                layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.ai_window_no_webview_height);
                            }
                            mGeneratingView.setLayoutParams(layoutParams);
                        }
                    });

                    Folme.useAt(mGeneratingView)
                            .state()
                            .fromTo(startState, endState, animConfig);

                    AnimState animStartState = new AnimState("loadingStart").add(ViewProperty.ALPHA, 0.0);
                    AnimState animEndState = new AnimState("loadingEnd").add(ViewProperty.ALPHA, 1.0);
                    AnimConfig animConfigAlpha = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.35f));

                    animConfigAlpha.addListeners(new TransitionListener() {
                        @Override
                        public void onComplete(Object target) {
                            super.onComplete(target);
                            mGeneratingView.setAlpha(1.0f);
                            mGeneratingStop.setAlpha(1.0f);
                            setTouchableRegion();
                        }

                        @Override
                        public void onBegin(Object target, Collection<UpdateInfo> updateList) {
                            super.onBegin(target, updateList);
                            mPanelAiTitle.setSingleLine(true);
                        }
                    });

                    Folme.useAt(mGeneratingView)
                            .state()
                            .fromTo(animStartState, animEndState, animConfigAlpha);
                    // The same start and end states are shared with the generating view, so the
                    // stop button fades in step with it.
                    Folme.useAt(mGeneratingStop)
                            .state()
                            .fromTo(animStartState, animEndState, animConfigAlpha);
                } catch (Exception e) {
                    Log.e("AiFloatingWindow", "e : " + e);
                }
            }
        });
    }

    private void startLoadingFromRecommend() {
        mFloatingView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGeneratingView.getLayoutParams();
                    // This height is set first. The runnable posted by resetGenerateWindowSize
                    // runs later and writes the height again.
                    layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.ai_window_webview_height);
                    mGeneratingView.setLayoutParams(layoutParams);
                    resetGenerateWindowSize();
                    AnimState startState =
                            new AnimState("loadingStart").add(ViewProperty.TRANSLATION_Y, mFloatingView.getHeight());
                    AnimState endState = new AnimState("loadingEnd").add(ViewProperty.TRANSLATION_Y, 0.0);

                    AnimConfig animConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.86f, 0.38f));

                    animConfig.addListeners(new TransitionListener() {
                        @Override
                        public void onBegin(Object target) {
                            super.onBegin(target);
                            mGeneratingStop.setAlpha(1f);
                            // Alpha was set to 0 in loadingStartAnim so the view stays hidden
                            // until the slide actually begins.
                            mFloatingView.setAlpha(1f);
                            MiuiFolme.goneView(mPanelView, mInputLayout, mRecommendView);
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onUpdate(Object target, Collection<UpdateInfo> updateList) {
                            super.onUpdate(target, updateList);
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onComplete(Object target) {
                            mLoadingEndHeight = mGeneratingView.getHeight();
                            MiuiFolme.cleanFolme(mFloatingView);
                            setTouchableRegion();
                            onViewPositionChanged(ViewType.PANEL);
                            onPanelChangeEnd();
                        }
                    });

                    Folme.useAt(mFloatingView)
                            .state()
                            .fromTo(startState, endState, animConfig);

                    fadeInBgColorView();

                } catch (Exception e) {
                    Log.e("AiFloatingWindow", "e : " + e);
                }
            }
        });
    }

    private void fadeInBgColorView() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(animation -> {
            float floatValue = (float) animation.getAnimatedValue();
            Log.d("AiFloatingWindow", "onAnimationUpdate, float value: " + floatValue);
            mBgGradientColorView.setAlpha(floatValue);
        });
        // End and cancel both force full opacity, so an interrupted fade never leaves the
        // background partly transparent.
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mBgGradientColorView.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mBgGradientColorView.setAlpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.setInterpolator(new SpringInterpolator());
        // 500 ms, shaped by a spring interpolator rather than the default.
        valueAnimator.setDuration(500).start();
    }

    private void backToRecommend() {
        resetGenerateWindowSize();
        mFloatingView.post(new Runnable() {
            @Override
            public void run() {
                AnimConfig animConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.96f, 0.32f));
                animConfig.addListeners(new TransitionListener() {
                    @Override
                    public void onUpdate(Object target, Collection<UpdateInfo> updateList) {
                        super.onUpdate(target, updateList);
                    }

                    @Override
                    public void onComplete(Object target) {
                        // The view is hidden and its Folme state cleared before the recommend view
                        // is shown again, so a later slide-in starts from a clean state.
                        mFloatingView.setVisibility(View.GONE);
                        MiuiFolme.cleanFolme(mFloatingView);
                        onViewPositionChanged(ViewType.RECOMMEND_INPUT);
                        onPanelChangeEnd();
                        backtoRecommendShow();
                    }
                });

                Log.i("AiFloatingWindow", "backToRecommend");
                // When a navigation bar is present, its height is added so the view slides fully
                // below it before it is hidden.
                if (!DisplayUtil.hasNavigationBar(mContext)) {
                    Folme.useAt(mFloatingView)
                            .state()
                            .to(ViewProperty.TRANSLATION_Y, mFloatingView.getHeight(), animConfig);
                } else {
                    Folme.useAt(mFloatingView)
                            .state()
                            .to(ViewProperty.TRANSLATION_Y, mFloatingView.getHeight() + DisplayUtil.getNavigationBarHeightFromProp(mContext), animConfig);
                }
            }
        });
    }

    /**
     * True while a loadingHeightAnim height step is queued or running. It guards against
     * overlapping steps.
     */
    boolean inHighAnim;

    /**
     * Returns true while a height step is running or has just been queued, and false when the
     * window already fills the maximum height or the WebView is GONE. Callers can treat false as
     * "no growth happened".
     */
    private boolean loadingHeightAnim() {
        int max = DisplayUtil.getMaxHeight(mContext);
        int height = mGeneratingView.getHeight();
        int windowHighDimen = (int) mContext.getResources().getDimension(R.dimen.ai_loading_height_up);

        // The one-pixel tolerance lets rounding in the measured heights still count as the
        // maximum.
        if ((Math.abs(height + mTitleLayout.getHeight() - max) <= 1) && !inHighAnim) {
            Log.d("AiFloatingWindow", "window max height, return :" + height + ", mTitleLayout.getHeight() = " + mTitleLayout.getHeight() + ", maxHeight = " + max);
            return false;
        }

        if (mAiWebView.getVisibility() == View.GONE && !inHighAnim) {
            Log.d("AiFloatingWindow", "WebView GONE, return :" + height);
            return false;
        }

        if (inHighAnim) {
            return true;
        }

        //  Keep the window height no more than the screen height
        int finalUpHeight = Math.min(windowHighDimen, max - mTitleLayout.getHeight() - height);
        // Set before posting so any call made before the runnable runs returns true instead of
        // queuing a second animation. It is cleared only in onComplete or onCancel.
        inHighAnim = true;
        mGeneratingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("AiFloatingWindow", "loadingHeightAnim mGeneratingView: " + mGeneratingView.getHeight() + " , newHeight :" + (int) (height + mContext.getResources().getDimension(R.dimen.ai_loading_height_up)));
                    // Starts from the height captured when the call was made, not from the height
                    // at the moment the runnable runs.
                    AnimState startState = new AnimState("loadingHeightStart").add(ViewProperty.HEIGHT, height);
                    AnimState endState = new AnimState("loadingHeightEnd").add(ViewProperty.HEIGHT, height + finalUpHeight);
                    AnimConfig animConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.90f, 0.35f));
                    animConfig.addListeners(new TransitionListener() {
                        @Override
                        public void onBegin(Object target, Collection<UpdateInfo> updateList) {
                            Log.d("AiFloatingWindow", "loadingHeightAnim onBegin: " + target);
                            super.onBegin(target, updateList);
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onComplete(Object target) {
                            mLoadingEndHeight = mGeneratingView.getHeight();
                            MiuiFolme.cleanFolme(mGeneratingView);
                            setTouchableRegion();
                            onViewPositionChanged(ViewType.PANEL);
                            onPanelChangeEnd();
                            inHighAnim = false;
                            Log.d("AiFloatingWindow", "anim onComplete: ");
                        }

                        @Override
                        public void onUpdate(Object target, Collection<UpdateInfo> updateList) {
                            super.onUpdate(target, updateList);
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onCancel(Object target) {
                            super.onCancel(target);
                            inHighAnim = false;
                        }

                    });
                    Folme.useAt(mGeneratingView)
                            .state()
                            .fromTo(startState, endState, animConfig);
                } catch (Exception e) {
                    Log.e("AiFloatingWindow", "e : " + e);
                }
            }
        }, 0);
        return true;
    }

    private void resetGenerateWindowSize() {
        if (mGeneratingView != null) {
            mGeneratingView.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("AiFloatingWindow", "resetGenerateWindowSize isAiErrorImageShow:" + isAiErrorImageShow);
                    int height;
                    // The static flag is consumed once. After one reset, the next reset falls back
                    // to the WebView-based height.
                    if (isAiErrorImageShow) {
                        height = (int) mContext.getResources().getDimension(R.dimen.ai_window_webview_height);
                        isAiErrorImageShow = false;
                    } else {
                        height = mAiWebView != null && mAiWebView.getVisibility() == View.VISIBLE ? mFloatingContentView.getHeight() - mTitleLayout.getHeight() : (int) mContext.getResources().getDimension(R.dimen.ai_window_no_webview_height);
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGeneratingView.getLayoutParams();
                    layoutParams.height = height;
                    mGeneratingView.setLayoutParams(layoutParams);
                    // This reads the view's current height right after the layout params are set.
                    mLoadingEndHeight = mGeneratingView.getHeight();
                }
            });
        }
    }

    /**
     * view position changed
     *
     * @param viewType view side
     */
    private void onViewPositionChanged(ViewType viewType) {
        // The shader renderer is only driven on API 33 and above, and only when the effect is
        // enabled. Otherwise every position update returns here.
        if (Build.VERSION.SDK_INT < 33 || !mIsApplyShaderEffect) {
            Log.w("AiFloatingWindow", "onViewPositionChanged, unsupported because sdk version >> " + Build.VERSION.SDK_INT + " is lower than 33 or not enabled: " + mIsApplyShaderEffect);
            return;
        }

        switch (viewType) {
            case PANEL:
                float translationY = mFloatingView.getTranslationY();
                // Maps the slide offset to 0..1. Example: height 800 and translationY 200 give
                // 0.75. A fully hidden view (translationY equal to its height) gives 0, and a
                // resting view gives 1. A zero height gives a non-finite value.
                float progress = 1.0f - (translationY / mFloatingView.getHeight());
                mAiShaderEffectRenderer.setUiProgress(progress);
                mAiShaderEffectRenderer.setBgProgress(progress);
                // Records that the shader was last driven in the panel state. The initial value is
                // -1.
                mShaderState = 1;
                break;
            case RECOMMEND_INPUT:
                onShowSoftInputShaderEffect();
                setTouchableRegion();
                break;
            default:
                break;
        }
    }

    /**
     * show toast
     *
     * @param toastStr show content
     */
    protected void showToast(String toastStr) {
        // Created lazily and reused. releaseToast drops it, so the next call builds a new one.
        if (mAiToast == null) {
            mAiToast = new AiToast(mContext, mRootView);
        }
        // Shown for 4000 ms. mImeHeight is -1 until a keyboard height is known.
        mAiToast.showToast(toastStr, 4000L, mImeHeight);
    }

    /**
     * release toast resources
     */
    private void releaseToast() {
        if (mAiToast != null) {
            mAiToast.release();
            mAiToast = null;
        }
    }

    /*
     * Returns the visible rect of the floating view in window coordinates
     */
    protected Rect onPanelChangeEnd() {
        // The local visible rect is relative to the view itself. Offsetting it by the view's
        // window location moves it into window coordinates.
        int[] myPosition = new int[2];
        Rect panelRect = new Rect();

        mFloatingView.getLocationInWindow(myPosition);
        mFloatingView.getLocalVisibleRect(panelRect);
        panelRect.offset(myPosition[0], myPosition[1]);
        return panelRect;
    }
}
