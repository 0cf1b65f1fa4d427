package com.miui.ai.floatingwindow;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.miui.notes.ai.Action;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.data.input.RequestType;
import com.miui.notes.ai.data.input.UserInputHolder;
import com.miui.notes.ai.editor.IAiEditor;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.floatingwindow.MiuiFolme;
import com.miui.notes.ai.network.AINetWorkUtils;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.ui.AiRecommendItem;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.ui.material.ViewType;
import com.miui.notes.ai.utils.DisplayUtil;
import com.miui.notes.ai.utils.FreeModeUtils;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.ai.utils.ScreenPosistionUtils;
import com.miui.notes.ai.utils.SoftInputUtil;
import com.miui.notes.ai.utils.StringUtils;
import com.miui.notes.ai.utils.SystemNavigationKeyClickListener;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public class AiFloatingWindow implements View.OnClickListener, DataListener,
        KeyboardListenerHelper.IKeyBoardChangedListener,
        IWebViewListener,
        FloatingDecorView.OnScreenChangeListener,
        AiTextWidgetService.OnScreenChangeListener {

    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private int mHostTaskId;
    private View mFloatingView;
    private View mBgGradientColorView;
    private EditText mRecommendEdit;

    private View mPanelView;
    private View mGeneratingView;

    private View mInputLayout;

    private View mFloatingRimEffectView;
    private View mFloatingContentView;
    private View mInputRimEffectView;
    private View mInputContentView;
    private View mRecommendView;
    private View mRecommendInput;
    private View mRecommendInputRimEffectView;
    private View mRecommendInputContentView;

    private View[] mRecommendContainers;
    public AINetWorkUtils mAINetWorkUtils;
    private AiRecommendItem[] mRecommendItems;
    private int mRecommendSize = 0;
    private final Point mScreenSize = new Point();
    private FloatingDecorView mRootView;
    public final Action recyclingWindowAction;
    private int lastOri = 0;
    private int currentOri = 0;
    private int lastRotation = -1;
    private int currentRotation = -1;
    private Rect lastScreenRect = null;
    private Rect currentScreenRect = null;
    private int lastNarrow = -1;
    private int currentNarrow = -1;

    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;
    protected String mAiSavedData;
    protected String mAiDoneData;
    protected IAiEditor mAiEditor;

    public boolean mCloudIsDevice;
    protected int mCorrectMisNum;
    protected boolean mFinishFlow;
    protected String mAiEndTip;
    protected boolean mOnFlowDone;
    protected boolean mFirstInvokeFlow;
    protected boolean mHasStopGenerating = false;
    private Rect smallWindowRect;

    private void backtoRecommendShow() {
        mRecommendInputContentView.setAlpha(0f);
        mRecommendInputRimEffectView.setAlpha(0f);
        mBgGradientColorView.setAlpha(0f);
        // Posting defers the fade until after the views set to alpha 0 above are laid out. Without
        // the reset, the fade would not start from transparent.
        mRecommendEdit.post(new Runnable() {
            @Override
            public void run() {
                AnimConfig animConfig = new AnimConfig().setEase(
                        EaseManager.getStyle(-2, 0.95f, 0.18f));
                TransitionListener transitionListener = new TransitionListener() {
                    @Override
                    public void onComplete(Object target) {
                        super.onComplete(target);
                        setUiState(RequestState.STATE_RECOMMEND);
                    }

                    @Override
                    public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                        super.onUpdate(toTag, updateList);
                        // The gradient background follows the alpha of the recommend input's
                        // delayed fade, frame by frame.
                        UpdateInfo updateInfo = UpdateInfo.findByName(updateList, "alpha");
                        if (null != updateInfo) {
                            float alpha = updateInfo.getFloatValue();
                            mBgGradientColorView.setAlpha(alpha);
                        }
                    }

                    @Override
                    public void onBegin(Object toTag, Collection<UpdateInfo> updateList) {
                        super.onBegin(toTag, updateList);
                        // With a hardware keyboard attached, the soft keyboard is not shown.
                        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
                            Log.i("AiFloatingWindow", "in hardware keyboard");
                        } else {
                            Log.i("AiFloatingWindow", "showSoft input for recommend");
                            SoftInputUtil.showSoftInput(mRecommendEdit);
                        }
                    }
                };
                animConfig.addListeners(transitionListener);
                // The input fades in 50 ms after its rim and content views. The soft keyboard is
                // requested when this fade begins.
                animConfig.setDelay(50);
                Folme.useAt(mRecommendInputContentView, mRecommendInputRimEffectView, mBgGradientColorView)
                        .state().to(ViewProperty.ALPHA, 1f,
                                new AnimConfig().setEase(
                                        EaseManager.getStyle(-2, 0.95f, 0.18f)));
                Folme.useAt(mRecommendInput)
                        .state().to(ViewProperty.ALPHA, 1f, animConfig);

            }
        });
        // The floating panel and input are hidden while the recommend view takes their place.
        MiuiFolme.goneView(mFloatingView, mInputLayout);
        mRecommendView.setVisibility(View.VISIBLE);
        // The touchable region is recomputed after the recommend view becomes visible and has had
        // time to lay out.
        mRecommendView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setTouchableRegion();
            }
        }, 50);
        // Refresh the touchable region whenever the input's height changes
        mRecommendEdit.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only height changes matter here; a width or position change alone does not
                // recompute the region.
                if (bottom - top != oldBottom - oldTop) {
                    setTouchableRegion();
                }
            }
        });

        TransitionListener directionAlpha = new TransitionListener();
        AnimConfig directionAlphaConfig = new AnimConfig().setEase(
                EaseManager.getStyle(-2, 0.96f, 0.32f));
        directionAlphaConfig.addListeners(directionAlpha);
        AnimConfig decayConfig = new AnimConfig().setEase(
                EaseManager.getStyle(-2, 0.95f, 0.18f));
        decayConfig.addListeners(directionAlpha);

        for (int i = 0; i < mRecommendSize; i++) {
            // mRecommendSize can exceed the number of containers, so the loop stops at the array
            // length.
            if (i >= mRecommendContainers.length) {
                break;
            }
            mRecommendContainers[i].setAlpha(0f);
            mRecommendItems[i].setAlpha(0f);
            // Each container starts just below the input's bottom edge and slides up to 0. For
            // example, an input at y=200 with height 120 starts the container 320 px down.
            mRecommendContainers[i].setTranslationY(
                (int) (mRecommendInput.getY() + mRecommendInput.getHeight()));
            Folme.useAt(mRecommendContainers[i], mRecommendItems[i]).state()
                    .to(ViewProperty.ALPHA, 1f, decayConfig)
                    .to(ViewProperty.TRANSLATION_Y, 0, directionAlphaConfig);
        }
    }

    @Override
    public void onCorrectNumChanged(int correctMisNum) {
        // The value is a delta that accumulates into the running count, not a replacement.
        mCorrectMisNum += correctMisNum;
        setCorrectNumTitle();
    }

    @Override
    public void onFlowDone() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("AiFloatingWindow", "onFlowDone");
                // A flow finishing while the panel is shown is ignored, and no flags change.
                if (mRequestState == RequestState.STATE_PANEL) {
                    return;
                }
                mOnFlowDone = true;
                // mOnFlowDone stays true for at most 3 s. notifyRefreshComplete clears it earlier
                // when the refresh finishes first.
                mHandler.postDelayed(() -> mOnFlowDone = false, 3000L);
                mFirstInvokeFlow = false;
                // A user-initiated stop has already ended output, so the pre-refresh step runs
                // only for a natural finish. The flag is consumed here so the next flow starts
                // clean.
                if (!mHasStopGenerating) {
                    mAiEditor.beforeRefreshNewContent();
                }
                mHasStopGenerating = false;
            }
        });
    }

    @Override
    public void notifyRefreshComplete() {
        Log.i("AiFloatingWindow", "notifyRefreshComplete");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only a loading state moves to complete; any other state is left as it is.
                if (mRequestState == RequestState.STATE_LOADING) {
                    setUiState(RequestState.STATE_COMPLETE);
                }
                mOnFlowDone = false;
            }
        });
    }

    @Override
    public boolean panelNeedTaller() {
        return loadingHeightAnim();
    }

    @Override
    public boolean isNightMode() {
        return DisplayUtil.isNightMode(mContext);
    }

    @Override
    public String getStringFromResource(String key) {
        int resId = StringUtils.getResId(key, com.miui.ai.text.widget.R.string.class);
        return mContext.getResources().getString(resId);
    }

    @Override
    public String getNumberAndStringFromResource(int arg, String key) {
        int resId = StringUtils.getResId(key, com.miui.ai.text.widget.R.plurals.class);
        return StringUtils.obtainLocalInteger(arg, resId, mContext);
    }

    @Override
    public void onSaveData(String data) {
        mAiSavedData = data;
    }

    @Override
    public void notifySetNewContent() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAiEditor != null) {
                    Log.i("AiFloatingWindow", "notifySetNewContent, mAiDoneData isEmpty:" + TextUtils.isEmpty(mAiDoneData));
                    // A null mAiDoneData is treated as empty, and the end tip is always appended.
                    String text = (mAiDoneData == null ? "" : mAiDoneData) + mAiEndTip;
                    mAiEditor.setDataWithConfig(text, "");
                    mAiEditor.refreshNewContent();
                }
            }
        });
    }

    protected void cancelAiAction(boolean isBackCancel) {
        if (UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_CHECK) {
            if (mAiEditor != null) {
                mAiEditor.closeCorrectionPop();
            }
        }
    }

    protected void stopGenerating(String quitMode) {
        if (mAiEditor != null) {
            // finishFlow is sent only for a user-initiated stop of a flow that has not already
            // finished.
            if (!TextUtils.isEmpty(quitMode) && !mFinishFlow) {
                mAiEditor.finishFlow(true, "", "");
            }
            mFirstInvokeFlow = false;

            // A non-empty quitMode marks the stop as user-initiated, and onFlowDone then skips
            // beforeRefreshNewContent. The flag clears itself after 1500 ms so a later flow is not
            // suppressed.
            mHasStopGenerating = !TextUtils.isEmpty(quitMode);
            if (mHasStopGenerating) {
                mHandler.postDelayed(() -> mHasStopGenerating = false, 1500L);
            }
            mAiEditor.stopInput(quitMode);

            if (mAINetWorkUtils != null) {
                mAINetWorkUtils.stopRequest();

                // When mCloudIsDevice is set, the reference is dropped after stopping; otherwise
                // the same instance is kept.
                if (mCloudIsDevice) {
                    mAINetWorkUtils = null;
                }
            }
        }
    }

    public void registerBackEventReceiver() {
        // The same action handles back events here and both navigation-key callbacks below.
        mRootView.setRecyclingWindowAction(recyclingWindowAction);
    }

    public void registerNavigationKeyEventReceiver() {
        SystemNavigationKeyClickListener.getInstance()
                .registerHomeKeyEventReceiver(recyclingWindowAction, recyclingWindowAction, mContext);
    }

    public void unregisterNavigationKeyEventReceiver() {
        // The unregister call passes the same action instances that were used to register.
        SystemNavigationKeyClickListener.getInstance().unregisterHomeKeyEventReceiver(
                mContext, recyclingWindowAction, recyclingWindowAction);
    }

    @Override
    public void onConfigChange() {
        setTouchableRegion();
    }

    @Override
    public void setOnScreenChange(boolean isLandscape) {
        // Each last/current pair is shifted before recomputing so both the previous and the new
        // value are available. currentOri is 0 for landscape and 1 for portrait.
        lastOri = currentOri;
        currentOri = isLandscape ? 0 : 1;

        // Rotation history is kept only while the host was in free mode at the last change;
        // otherwise lastRotation and currentRotation keep their old values.
        if (smallWindowRect != null) {
            lastRotation = currentRotation;
            currentRotation = FreeModeUtils.getRotationFreeMode(mHostTaskId);
        }

        // Screen-rect and narrow-screen history is tracked only on fold devices. currentNarrow is
        // 1 when narrow and 0 otherwise.
        if (RomUtils.isFoldDevice()) {
            lastScreenRect = currentScreenRect;
            currentScreenRect = FreeModeUtils.isHostInFreeMode(mHostTaskId);
            lastNarrow = currentNarrow;
            currentNarrow = ScreenPosistionUtils.isInNarrowScreen(mContext) ? 1 : 0;
        }

        DisplayMetrics displayMetrics = DisplayUtil.getScreenMetrics(mContext);
        mScreenSize.set(displayMetrics.widthPixels, displayMetrics.heightPixels);
        Log.d("AiFloatingWindow", "setOnScreenChange, size: " + mScreenSize
                + " inNarrow " + ScreenPosistionUtils.isInNarrowScreen(mContext));
        // This is refreshed only after the rotation check above, so rotation tracking depends on
        // whether the host was in free mode at the previous screen change.
        smallWindowRect = FreeModeUtils.isHostInFreeMode(mHostTaskId);
        setRecommendPanelState(isLandscape);

        if (RomUtils.isFoldDevice()) {
            // On fold devices the resize waits 10 ms after the new metrics are read; other devices
            // resize immediately.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetFloatingWindowSize(isLandscape);
                }
            }, 10);
        } else {
            resetFloatingWindowSize(isLandscape);
        }
    }

    private void panelAlphaAnim() {
        float toA = 1f;
        AnimConfig toConfig = new AnimConfig();
        toConfig.setEase(EaseManager.getStyle(-2, 0.95f, 0.35f));
        toConfig.addListeners(new TransitionListener() {
            @Override
            public void onComplete(Object target) {
                super.onComplete(target);
                // When the fade completes, the animation state is cleared and scale and alpha are
                // pinned to 1. This ensures the panel ends fully visible even if the animation
                // stopped early.
                MiuiFolme.cleanFolme(mFloatingRimEffectView);
                MiuiFolme.cleanFolme(mFloatingContentView);
                mFloatingView.setAlpha(1f);
                mFloatingView.setScaleX(1f);
                mFloatingView.setScaleY(1f);
                mFloatingContentView.setAlpha(1f);
                mFloatingRimEffectView.setAlpha(1f);
                setTouchableRegion();
                onViewPositionChanged(ViewType.PANEL);
                onPanelChangeEnd();
            }
        });
        Folme.useAt(mFloatingRimEffectView, mFloatingContentView).state().to(ViewProperty.ALPHA,
                toA, ViewProperty.SCALE_X, 1, ViewProperty.SCALE_Y, 1, toConfig);
    }

    private void showPanelAnim() {
        // Views start transparent so they don't flash at their final position before the slide
        // begins. onBegin restores their alpha.
        mFloatingView.setAlpha(0f);
        mInputLayout.setAlpha(0f);
        mPanelView.setVisibility(View.VISIBLE);
        mPanelView.setAlpha(1f);
        setFlagViewHeight();
        // The 50 ms delay lets mFloatingView be measured, because its height is the slide-in start
        // offset.
        mFloatingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any failure while building or starting the animation is logged and swallowed,
                // which leaves the panel without the slide.
                try {
                    AnimState ass = new AnimState("panelShowStart").add(ViewProperty.TRANSLATION_Y,
                            mFloatingView.getHeight());
                    AnimState ase = new AnimState("panelShowEnd").add(ViewProperty.TRANSLATION_Y, 0.0);
                    AnimConfig config = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.86f, 0.38f));
                    config.addListeners(new TransitionListener() {
                        @Override
                        public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                            super.onUpdate(toTag, updateList);
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onBegin(Object fromTag) {
                            Log.d("AiFloatingWindow", "showPanelAnim onBegin");
                            mFloatingView.setAlpha(1f);
                            mInputLayout.setAlpha(1f);
                            super.onBegin(fromTag);
                            increaseHeights();
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onComplete(Object toTag) {
                            Log.d("AiFloatingWindow", "showPanelAnim onComplete");
                            MiuiFolme.cleanFolme(mFloatingView);
                            MiuiFolme.cleanFolme(mInputLayout);
                            setTouchableRegion();
                            onViewPositionChanged(ViewType.PANEL);
                            onPanelChangeEnd();
                            // The web view is initialised only after the panel has finished
                            // sliding in.
                            initWebView();
                        }
                    });
                    Folme.useAt(mFloatingView, mInputLayout).state().fromTo(ass, ase, config);
                } catch (Exception e) {
                    Log.e("AiFloatingWindow", "e : " + e);
                }
            }
        }, 50);
    }

    private void backToPanelAnim() {
        // The generating view stays visible until the height animation starts, and is hidden right
        // after.
        mGeneratingView.setVisibility(View.VISIBLE);
        MiuiFolme.goneView(mPanelView, mInputLayout);

        mPanelView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int masterViewHeight = mGeneratingView.getHeight();
                    int targetHeight = mPanelView.getHeight();
                    // When the generating view is taller than the panel, the start height excludes
                    // the input row and the panel's top margin. For example, with a 900 px view, a
                    // 150 px input and a 24 px margin, the start height is 726 px.
                    if (mGeneratingView.getHeight() > mPanelView.getHeight()) {
                        masterViewHeight = (int) (mGeneratingView.getHeight() -
                                mInputLayout.getHeight() -
                                mContext.getResources().getDimension(
                                        com.miui.ai.text.widget.R.dimen.ai_panel_layout_margin_top));
                    }
                    AnimState ass = new AnimState("backToPanelStart").add(ViewProperty.HEIGHT, masterViewHeight)
                            .add(ViewProperty.ALPHA, 1d);
                    AnimState ase = new AnimState("backToPanelEnd").add(ViewProperty.HEIGHT, targetHeight);
                    AnimConfig config = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.9f, 0.35f));

                    config.addListeners(new TransitionListener() {
                        @Override
                        public void onComplete(Object toTag) {
                            MiuiFolme.cleanFolme(mPanelView);
                            setTouchableRegion();
                            onPanelChangeEnd();
                        }

                        @Override
                        public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                            super.onUpdate(toTag, updateList);
                            onViewPositionChanged(ViewType.PANEL);
                        }
                    });

                    Folme.useAt(mPanelView).state().fromTo(ass, ase, config);
                    mGeneratingView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) mGeneratingView.getLayoutParams();
                    // The generating view is resized to the panel height so the next switch starts
                    // from the current panel size.
                    layoutParams.height = targetHeight;
                    mGeneratingView.setLayoutParams(layoutParams);

                    // The input row comes back only when mCloudIsDevice is set; otherwise it stays
                    // gone and the panel stands alone.
                    if (mCloudIsDevice) {
                        MiuiFolme.visibleView(mPanelView, mInputLayout, mInputRimEffectView, mInputContentView);
                    } else {
                        MiuiFolme.visibleView(mPanelView);
                        MiuiFolme.goneView(mInputLayout, mInputRimEffectView, mInputContentView);
                    }

                    mPanelView.setAlpha(1);
                    mInputLayout.setAlpha(1);
                    mInputRimEffectView.setAlpha(1);
                    mInputContentView.setAlpha(1);
                } catch (Exception e) {
                    Log.e("AiFloatingWindow", "e : " + e);
                }
            }
        });
    }
}
