package com.miui.notes.ai.floatingwindow;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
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
import com.miui.notes.ai.local.LLMSearchListener;
import com.miui.notes.ai.network.AINetWorkUtils;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.share.AIDialogActivity;
import com.miui.notes.ai.ui.AiWaterMarkView;
import com.miui.notes.ai.ui.CustomAiTextWidgetEditText;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.ui.material.ViewType;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.base.utils.Logger;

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
 * Drives the floating AI window's transitions between panel, recommend, loading and generating
 * layouts. It also implements the editor, network, keyboard, screen and dialog listener callbacks.
 * All animation work is posted to the main looper.
 */
public class AiFloatingWindow implements View.OnClickListener, DataListener,
        KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener,
        FloatingDecorView.OnScreenChangeListener,
        AiTextWidgetService.OnScreenChangeListener, LLMSearchListener,
        AIDialogActivity.DialogCancelListener, AIDialogActivity.DialogRetryListener, AIDialogActivity.DialogCloseListener {

    private final Context mContext;
    private final Runnable mPanelEffectRunnable;
    private TextView mPanelAiTitle;
    private View mInputRimEffectView;
    private View mFloatingRimEffectView;
    private View mBgGradientColorView;
    private View mInputContentView;
    private View mFloatingContentView;
    private View mRecommendView;
    private View mAiBack;
    private View mAiCopy;
    protected View mAiInsert;
    private View mAiDone;
    private View mAiRefresh;
    private View mAiDoneTab;
    private View mGeneratingStop;
    private View mGeneratingView;
    protected IAiEditor mAiEditor;
    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    private View mPanelView;
    private View mFloatingView;
    private View mInputLayout;
    private View mTitleLayout;
    private AiWaterMarkView mAiWaterMarkView;
    private WebView mAiWebView;
    private int mLoadingEndHeight;
    public AINetWorkUtils mAINetWorkUtils;
    protected CustomAiTextWidgetEditText mInput;
    private boolean mNetError;
    public boolean mCloudIsDevice;
    public boolean mIsSupportCot;

    private void showPanelAnim() {
        // Both views are made transparent before the panel turns visible, and become opaque again
        // only in onBegin. This keeps them from appearing at their final position before the slide
        // starts.
        mFloatingView.setAlpha(0);
        mInputLayout.setAlpha(0);
        mPanelView.setVisibility(View.VISIBLE);
        mPanelView.setAlpha(1);
        setFlagViewHeight();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The height is read inside the delayed runnable, so the start offset uses the
                    // height after the panel was made visible and setFlagViewHeight ran. Starting
                    // at that height slides the views up from exactly their own height below; for
                    // example, a height of 600 starts 600 px lower.
                    AnimState startState = (new AnimState("panelShowStart")).add(ViewProperty.TRANSLATION_Y, mFloatingView.getHeight());
                    AnimState endState = (new AnimState("panelShowEnd")).add(ViewProperty.TRANSLATION_Y, 0.0);
                    AnimConfig config = (new AnimConfig())
                            .setEase(EaseManager.getStyle(-2, new float[]{0.86f, 0.38f}));

                    config.addListeners(new TransitionListener() {
                        @Override
                        public void onBegin(Object target) {
                            Logger.INSTANCE.d("AiFloatingWindow", "showPanelAnim onBegin");
                            mFloatingView.setAlpha(1);
                            mInputLayout.setAlpha(1);
                            super.onBegin(target);
                            increaseHeights();
                            onViewPositionChanged(ViewType.PANEL);
                            // Touch focus on the input is switched off while the panel moves and
                            // switched back on in onComplete.
                            mInput.setFocusableInTouchMode(false);
                        }

                        @Override
                        public void onComplete(Object target) {
                            Logger.INSTANCE.d("AiFloatingWindow", "showPanelAnim onComplete");
                            MiuiFolme.cleanFolme(mFloatingView);
                            MiuiFolme.cleanFolme(mInputLayout);
                            setTouchableRegion();
                            onViewPositionChanged(ViewType.PANEL);
                            onPanelChangeEnd();
                            // The web view and the base model are set up only after the panel has
                            // settled. The model step is skipped when mAINetWorkUtils is null.
                            initWebView();
                            mInput.setFocusableInTouchMode(true);
                            if (mAINetWorkUtils != null) {
                                mAINetWorkUtils.initModel("LLM_BASE_MODEL");
                            }
                        }

                        @Override
                        public void onUpdate(Object target,
                                             Collection<UpdateInfo> updateList) {
                            super.onUpdate(target, updateList);
                            onViewPositionChanged(ViewType.PANEL);
                        }
                    });

                    Folme.useAt(mFloatingView, mInputLayout)
                            .state()
                            .fromTo(startState, endState, config);
                } catch (Exception e) {
                    Logger.INSTANCE.e("AiFloatingWindow", "e : " + e);
                }
            }
        }, 50);
    }

    /**
     * Returns from the generating view to the panel. The panel and input are hidden first, and the
     * heights are read in a posted runnable after layout.
     */
    private void backToPanelAnim() {
        mGeneratingView.setVisibility(View.VISIBLE);
        MiuiFolme.goneView(mPanelView, mInputLayout);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int startHeight = mGeneratingView.getHeight();
                    int endHeight = mPanelView.getHeight();
                    // When the generating view is taller than the panel, the shrink starts from
                    // the generating height minus the input layout and its top margin. For
                    // example, a generating height of 900, an input height of 150 and a margin of
                    // 24 give a start of 726, ending at the panel height.
                    if (mGeneratingView.getHeight() > mPanelView.getHeight()) {
                        // start from the generating view height without the input layout and its top margin
                        startHeight = (int) (mGeneratingView.getHeight() -
                                mInputLayout.getHeight() - mContext.getResources()
                                .getDimension(R.dimen.ai_panel_layout_margin_top));
                    }

                    AnimState startState = (new AnimState("backToPanelStart"))
                            .add(ViewProperty.HEIGHT, startHeight)
                            .add(ViewProperty.ALPHA, 1.0);
                    AnimState endState = (new AnimState("backToPanelEnd"))
                            .add(ViewProperty.HEIGHT, endHeight);

                    AnimConfig config = (new AnimConfig())
                            .setEase(EaseManager.getStyle(-2, new float[]{0.9f, 0.35f}));
                    config.addListeners(new TransitionListener() {
                        @Override
                        public void onComplete(Object target) {
                            MiuiFolme.cleanFolme(mPanelView);
                            setTouchableRegion();
                            onPanelChangeEnd();
                        }

                        @Override
                        public void onUpdate(Object target, Collection<UpdateInfo> updateList) {
                            super.onUpdate(target, updateList);
                            onViewPositionChanged(ViewType.PANEL);
                        }
                    });

                    Folme.useAt(mPanelView).state().fromTo(startState, endState, config);

                    // The generating view is hidden and its height is reset to the panel height,
                    // so the next loading animation starts from the panel size and not the old
                    // generated size.
                    mGeneratingView.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams generatingLayoutParams =
                            (RelativeLayout.LayoutParams) mGeneratingView.getLayoutParams();
                    generatingLayoutParams.height = endHeight;
                    mGeneratingView.setLayoutParams(generatingLayoutParams);

                    // The input row comes back only when mCloudIsDevice or mIsSupportCot is set.
                    // Otherwise only the bare panel is shown and the input views stay gone.
                    if (mCloudIsDevice || mIsSupportCot) {
                        MiuiFolme.visibleView(mPanelView, mInputLayout, mInputRimEffectView,
                                mInputContentView);
                    } else {
                        MiuiFolme.visibleView(mPanelView);
                        MiuiFolme.goneView(mInputLayout, mInputRimEffectView, mInputContentView);
                    }

                    mPanelView.setAlpha(1);
                    mInputLayout.setAlpha(1);
                    mInputRimEffectView.setAlpha(1);
                    mInputContentView.setAlpha(1);
                } catch (Exception e) {
                    Logger.INSTANCE.e("AiFloatingWindow", "e : " + e);
                }
            }
        });
    }

    private void loadingStartAnim() {
        Logger.INSTANCE.d("AiFloatingWindow", "loadingStartAnim");
        // The editor document is cleared before any view changes, so the generating view starts
        // with no previous output.
        mAiEditor.clearDoc();
        MiuiFolme.visibleView(mGeneratingView, mAiDoneTab, mGeneratingStop, mTitleLayout, mFloatingView);
        MiuiFolme.goneView(mAiBack, mAiRefresh, mAiCopy, mAiInsert, mAiDone, mAiWaterMarkView);

        // Coming from the input state, the floating views are reset to scale 1 before the loading
        // transition runs.
        if (mRequestState == RequestState.STATE_INPUT) {
            mFloatingView.setScaleX(1);
            mFloatingView.setScaleY(1);
            mFloatingContentView.setScaleX(1);
            mFloatingContentView.setScaleY(1);
            mFloatingRimEffectView.setScaleX(1);
            mFloatingRimEffectView.setScaleY(1);
        }

        // Recommend slides the floating view in from below, starting transparent. Panel and input
        // states hide the panel first. The complete state and every other state grow the
        // generating view from the panel.
        if (mRequestState == RequestState.STATE_RECOMMEND) {
            mFloatingView.setAlpha(0);
            startLoadingFromRecommend();
        } else if (mRequestState == RequestState.STATE_PANEL || mRequestState == RequestState.STATE_INPUT) {
            mFloatingView.setAlpha(1);
            mTitleLayout.setAlpha(1);
            mGeneratingView.setAlpha(0);
            mGeneratingStop.setAlpha(0);
            dismissPanelView();
        } else if (mRequestState == RequestState.STATE_COMPLETE) {
            mGeneratingStop.setAlpha(0);
            startLoadingFromPanel();
        } else {
            mFloatingView.setAlpha(1);
            mTitleLayout.setAlpha(1);
            mGeneratingView.setAlpha(0);
            mGeneratingStop.setAlpha(0);
            startLoadingFromPanel();
        }

        // The padding is 19 dp on top and 14 dp at the bottom, converted with the system display
        // metrics and not the context's metrics.
        mPanelAiTitle.setSingleLine(true);
        mPanelAiTitle.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                19, Resources.getSystem().getDisplayMetrics()), 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, Resources.getSystem()
                        .getDisplayMetrics()));
    }

    private void dismissPanelView() {
        Logger.INSTANCE.d("AiFloatingWindow", "dismissPanelView");
        mPanelView.setAlpha(0);
        mInputRimEffectView.setAlpha(0);
        mInputContentView.setAlpha(0);

        Logger.INSTANCE.i("AiFloatingWindow", "dismissPanelView mNetError: " + mNetError);

        // mNetError is used once per call. After a network error the panel is hidden without the
        // loading animation, and the flag is cleared so the next dismissal animates again.
        if (!mNetError) {
            startLoadingFromPanel();
        } else {
            MiuiFolme.goneView(mPanelView);
            mNetError = false;
        }
    }

    private void startLoadingFromPanel() {
        Logger.INSTANCE.d("AiFloatingWindow", "startLoadingFromPanel");
        // The runnable is posted for the next animation frame, so the heights read below reflect
        // the current layout.
        mGeneratingView.postOnAnimation(new Runnable() {
            @Override
            public void run() {
                try {
                    int startHeight;
                    // With no visible web view, which includes a null one, the fixed no-webview
                    // height is used as the target.
                    if (mAiWebView != null && mAiWebView.getVisibility() == View.VISIBLE) {
                        startHeight = mFloatingContentView.getHeight() - mTitleLayout.getHeight();
                    } else {
                        startHeight = (int) mContext.getResources()
                                .getDimension(R.dimen.ai_window_no_webview_height);
                    }

                    // When mCloudIsDevice or mIsSupportCot is set, the height animates from
                    // content height minus title height to startHeight. For example, a content
                    // height of 1000 and a title height of 120 give a start of 880. Otherwise
                    // start and end are equal, so only the alpha fade below is visible.
                    AnimState startState = (new AnimState("loadingStart")).add(ViewProperty.HEIGHT,
                            (mCloudIsDevice || mIsSupportCot) ? mFloatingContentView.getHeight() -
                                    mTitleLayout.getHeight()
                            : (double) startHeight);
                    AnimState endState = (new AnimState("loadingEnd"))
                            .add(ViewProperty.HEIGHT, startHeight);
                    AnimConfig config = (new AnimConfig())
                            .setEase(EaseManager.getStyle(-2, new float[]{0.9f, 0.35f}));

                    config.addListeners(new TransitionListener() {
                        @Override
                        public void onBegin(Object target) {
                            MiuiFolme.goneView(mPanelView, mInputLayout, mRecommendView);
                            super.onBegin(target);
                            // The panel effect runnable runs on begin and on every frame, so it
                            // follows the changing height.
                            mPanelEffectRunnable.run();
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onUpdate(Object target,
                                             Collection<UpdateInfo> updateList) {
                            onViewPositionChanged(ViewType.PANEL);
                            super.onUpdate(target, updateList);
                            mPanelEffectRunnable.run();
                        }

                        @Override
                        public void onComplete(Object target) {
                            // The end height is read in a later main-thread message, after the
                            // pending layout pass, and not inside the completion callback.
                            mHandler.post(() -> mLoadingEndHeight = mGeneratingView.getHeight());

                            mGeneratingView.setAlpha(1);
                            mGeneratingStop.setAlpha(1);
                            MiuiFolme.cleanFolme(mGeneratingView);

                            setTouchableRegion();
                            onViewPositionChanged(ViewType.PANEL);
                            onPanelChangeEnd();
                        }

                        @Override
                        public void onCancel(Object target) {
                            super.onCancel(target);
                            RelativeLayout.LayoutParams generatingLayoutParams =
                                    (RelativeLayout.LayoutParams) mGeneratingView.getLayoutParams();

                            // Only a web view that exists and is GONE selects the fixed no-webview
                            // height. A null web view uses content height minus title height. The
                            // height is written into the layout params so a cancelled animation
                            // does not leave the view at an intermediate size.
                            if (mAiWebView != null && mAiWebView.getVisibility() == View.GONE) {
                                generatingLayoutParams.height = (int) mContext.getResources()
                                        .getDimension(R.dimen.ai_window_no_webview_height);
                            } else {
                                generatingLayoutParams.height =
                                        mFloatingContentView.getHeight() - mTitleLayout.getHeight();
                            }

                            mGeneratingView.setLayoutParams(generatingLayoutParams);
                        }
                    });

                    Folme.useAt(mGeneratingView).state().fromTo(startState, endState, config);

                    AnimState startStateForAlpha = (new AnimState("loadingStart"))
                            .add(ViewProperty.ALPHA, 0.0);
                    AnimState endStateForAlpha = (new AnimState("loadingEnd"))
                            .add(ViewProperty.ALPHA, 1.0);
                    AnimConfig configForAlpha = (new AnimConfig())
                            .setEase(EaseManager.getStyle(-2, new float[]{0.95f, 0.35f}));

                    configForAlpha.addListeners(new TransitionListener() {
                        @Override
                        public void onComplete(Object target) {
                            super.onComplete(target);
                            mGeneratingView.setAlpha(1);
                            mGeneratingStop.setAlpha(1);
                            setTouchableRegion();
                        }

                        @Override
                        public void onBegin(Object target,
                                            Collection<UpdateInfo> updateList) {
                            super.onBegin(target, updateList);
                            mPanelAiTitle.setSingleLine(true);
                        }
                    });

                    // The same alpha states and config drive both the generating view and the stop
                    // button, so they fade in together.
                    Folme.useAt(mGeneratingView)
                            .state()
                            .fromTo(startStateForAlpha, endStateForAlpha, configForAlpha);
                    Folme.useAt(mGeneratingStop)
                            .state()
                            .fromTo(startStateForAlpha, endStateForAlpha, configForAlpha);
                } catch (Exception e) {
                    Logger.INSTANCE.e("AiFloatingWindow", "e : " + e);
                }
            }
        });
    }

    private void startLoadingFromRecommend() {
        Logger.INSTANCE.d("AiFloatingWindow", "startLoadingFromRecommend");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // set generating view height to the webview height
                    RelativeLayout.LayoutParams generatingLayoutParams =
                            (RelativeLayout.LayoutParams) mGeneratingView.getLayoutParams();
                    // The generating view gets the fixed web view height before
                    // resetGenerateWindowSize and the slide, so the slide distance matches the
                    // final layout.
                    generatingLayoutParams.height = (int) mContext.getResources()
                            .getDimension(R.dimen.ai_window_webview_height);
                    mGeneratingView.setLayoutParams(generatingLayoutParams);
                    resetGenerateWindowSize();

                    AnimState startState = (new AnimState("loadingStart"))
                            .add(ViewProperty.TRANSLATION_Y, mFloatingView.getHeight());
                    AnimState endState = (new AnimState("loadingEnd"))
                            .add(ViewProperty.TRANSLATION_Y, 0.0);
                    AnimConfig config = (new AnimConfig())
                            .setEase(EaseManager.getStyle(-2, new float[]{0.86f, 0.38f}));
                    config.addListeners(new TransitionListener() {
                        @Override
                        public void onBegin(Object target) {
                            super.onBegin(target);
                            mGeneratingStop.setAlpha(1);
                            // The floating view was set to alpha 0 in loadingStartAnim and is
                            // shown only when the slide begins.
                            mFloatingView.setAlpha(1);
                            MiuiFolme.goneView(mPanelView, mInputLayout, mRecommendView);
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onUpdate(Object target,
                                             Collection<UpdateInfo> updateList) {
                            super.onUpdate(target, updateList);
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onComplete(Object target) {
                            // Unlike the panel path, the end height is read directly in the
                            // completion callback.
                            mLoadingEndHeight = mGeneratingView.getHeight();
                            MiuiFolme.cleanFolme(mFloatingView);
                            setTouchableRegion();
                            onViewPositionChanged(ViewType.PANEL);
                            onPanelChangeEnd();
                        }
                    });

                    Folme.useAt(mFloatingView)
                            .state()
                            .fromTo(startState, endState, config);
                    fadeInBgColorView();
                } catch (Exception e) {
                    Logger.INSTANCE.e("AiFloatingWindow", "e : " + e);
                }
            }
        });
    }

    private void fadeInBgColorView() {
        Logger.INSTANCE.d("AiFloatingWindow", "fadeInBgColorView");
        // The alpha goes from 0 to 1 over 500 ms with a spring interpolator.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            Logger.INSTANCE.d("AiFloatingWindow", "onAnimationUpdate, float value: " + value);
            mBgGradientColorView.setAlpha(value);
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Both end and cancel force full alpha, so an interrupted fade never leaves the
                // background partly transparent.
                mBgGradientColorView.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mBgGradientColorView.setAlpha(1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });

        animator.setInterpolator(new SpringInterpolator());
        animator.setDuration(500).start();
    }
}
