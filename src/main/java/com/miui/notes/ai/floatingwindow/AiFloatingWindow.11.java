package com.miui.notes.ai.floatingwindow;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.miui.ai.text.widget.R;
import com.miui.notes.ai.Action;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.data.input.RequestType;
import com.miui.notes.ai.data.input.UserInputHolder;
import com.miui.notes.ai.editor.IAiEditor;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.local.LLMSearchListener;
import com.miui.notes.ai.network.AINetWorkUtils;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.share.AIDialogActivity;
import com.miui.notes.ai.ui.AiRecommendItem;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.ui.material.ViewType;
import com.miui.notes.ai.utils.DisplayUtil;
import com.miui.notes.ai.utils.FreeModeUtils;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.ai.utils.ScreenPosistionUtils;
import com.miui.notes.ai.utils.SoftInputUtil;
import com.miui.notes.ai.utils.SplitScreenModelUtils;
import com.miui.notes.ai.utils.StringUtils;
import com.miui.notes.ai.utils.SystemNavigationKeyClickListener;
import com.miui.notes.base.utils.Logger;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

/**
 * Floating AI window controller. It repositions the recommend input around the soft keyboard, runs
 * the panel and recommend transitions, and relays streamed results to the editor on the
 * main-thread handler.
 */
public class AiFloatingWindow implements View.OnClickListener, DataListener,
        KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener, FloatingDecorView.OnScreenChangeListener,
        AiTextWidgetService.OnScreenChangeListener, LLMSearchListener, AIDialogActivity.DialogCancelListener,
        AIDialogActivity.DialogRetryListener, AIDialogActivity.DialogCloseListener {
    private int mRecommendSize = 0;
    private boolean mRecommendDismiss = false;

    private boolean mImeVisible = false;
    private int mImeHeight = -1;

    private boolean mKeyBoardChangeStart;
    private boolean mKeyBoardChangeEnd;
    private boolean mKeyBoardVisible;
    private KeyboardListenerHelper mKeyboardListenerHelper;

    private final Context mContext;

    private View mBgGradientColorView;
    private View mFloatingContentView;
    private View mFloatingRimEffectView;
    private View mFloatingView;
    private View mInputLayout;
    private View[] mRecommendContainers;
    private EditText mRecommendEdit;
    private View mRecommendInput;
    private View mRecommendInputContentView;
    private View mRecommendInputRimEffectView;
    private AiRecommendItem[] mRecommendItems;
    private View mRecommendView;
    private FloatingDecorView mRootView;

    private int mHostTaskId;
    private Rect smallWindowRect;
    private final Point mScreenSize = new Point();
    private int lastOri = 0;
    private int currentOri = 0;
    private int lastRotation = -1;
    private int currentRotation = -1;
    private Rect lastScreenRect = null;
    private Rect currentScreenRect = null;
    private int lastNarrow = -1;
    private int currentNarrow = -1;

    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public AINetWorkUtils mAINetWorkUtils;
    protected IAiEditor mAiEditor;



    protected boolean mFirstInvokeFlow;
    protected boolean mHasStopGenerating = false;
    protected boolean mOnFlowDone;


    protected boolean mIsThinkContent;
    protected boolean mFinishFlow;
    protected String mAiSavedData;
    protected String mAiDoneData;
    protected String mAiEndTip;

    protected boolean mIsDeleteLabel;
    protected String mDeleteLabel;

    public static int mCorrectMisNum;
    protected long mStartRequestTime;
    protected long mThinkTime;



    public boolean mCloudIsDevice;

    @Override
    public void onKeyBoardChanged(int height, boolean visible) {
        // Only the recommend state follows the keyboard. Every other state ignores these
        // callbacks.
        if (mRequestState == RequestState.STATE_RECOMMEND && mRecommendView != null) {
            Logger.INSTANCE.d("AiFloatingWindow", "onKeyBoardChanged height = " + height + " mImeHeight = " + mImeHeight);
            // An unchanged height skips the relayout.
            if (mImeHeight != height) {
                Logger.INSTANCE.d("AiFloatingWindow", "onKeyBoardChanged mImeVisible = " + mImeVisible
                        + " hasNavigationBar = " + DisplayUtil.hasNavigationBar(mContext));
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) mRecommendView.getLayoutParams();
                if (DisplayUtil.hasNavigationBar(mContext)) {
                    // With a navigation bar the margin never drops below the bar height. Height 0
                    // with a 130 px bar gives 130, and height 800 gives 800.
                    if (height < DisplayUtil.getNavigationBarHeightFromProp(mContext)) {
                        layoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
                    } else {
                        layoutParams.bottomMargin = height;
                    }
                } else {
                    layoutParams.bottomMargin = height;
                }
                mRecommendView.setLayoutParams(layoutParams);
                onViewPositionChanged(ViewType.RECOMMEND_INPUT);
                mImeHeight = height;
                mKeyBoardChangeEnd = false;
            }
        }
    }


    @Override
    public void onKeyBoardChangedEnd(int height, boolean visible) {
        if (mRequestState == RequestState.STATE_RECOMMEND && mRecommendView != null) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) mRecommendView.getLayoutParams();
            Logger.INSTANCE.d("AiFloatingWindow", "onKeyBoardChangedEnd mImeVisible = " + mImeVisible + " hasNavigationBar = " + DisplayUtil.hasNavigationBar(mContext));
            // Final placement. With a navigation bar and mImeVisible false, both heights are
            // added, so height 0 with a 130 px bar gives 130. With the flag set, the larger one
            // wins, so 800 against 130 gives 800.
            if (DisplayUtil.hasNavigationBar(mContext) && !mImeVisible) {
                layoutParams.bottomMargin = height + DisplayUtil.getNavigationBarHeightFromProp(mContext);
            } else if (DisplayUtil.hasNavigationBar(mContext)) {
                layoutParams.bottomMargin = Math.max(height, DisplayUtil.getNavigationBarHeightFromProp(mContext));
            } else {
                layoutParams.bottomMargin = height;
            }
            mRecommendView.setLayoutParams(layoutParams);
            setTouchableRegion();
            mImeHeight = height;
            onViewPositionChanged(ViewType.RECOMMEND_INPUT);

            // A dismiss requested while the keyboard was moving is carried out only now, once the
            // keyboard has settled. Animations and the keyboard listener are released first.
            if (mRecommendDismiss) {
                MiuiFolme.cleanFolme(mRecommendItems);
                mKeyboardListenerHelper.removeListener();
                dismissWindow();
            }
            // Marks the keyboard change as finished. onKeyBoardChanged clears it again while a
            // change is in progress.
            mKeyBoardChangeEnd = true;
            mKeyBoardChangeStart = false;
            mKeyBoardVisible = visible;
        }
    }

   /**
    * Fades the suggestions and the input out. The loading state and the request start only when
    * the input's fade completes, so the request never begins while the recommend view is still
    * visible.
    */
   private void recommendSendAnim() {
       TransitionListener transitionListener = new TransitionListener() {
           @Override
           public void onComplete(Object o) {
               super.onComplete(o);
               MiuiFolme.cleanFolme(mRecommendItems);
               MiuiFolme.goneView(mRecommendView);
               setUiState(RequestState.STATE_LOADING);

               startRequestAiData();
           }

           @Override
           public void onUpdate(Object o, Collection<UpdateInfo> collection) {
               super.onUpdate(o, collection);
               // The background gradient tracks the input's alpha frame by frame instead of
               // running its own animation.
               UpdateInfo info = UpdateInfo.findBy(collection, ViewProperty.ALPHA);
               if (info != null) {
                   float alpha = info.getFloatValue();
                   mBgGradientColorView.setAlpha(alpha);
               }
           }
       };
       // Translation uses the slower (0.96, 0.32) ease and alpha uses (0.95, 0.18), so items fade
       // before they finish sliding.
       TransitionListener slowAnimListener = new TransitionListener();
       AnimConfig config = new AnimConfig()
               .setEase(EaseManager.getStyle(-2, 0.96f, 0.32f));
       config.addListeners(slowAnimListener);
       AnimConfig config2 = new AnimConfig()
               .setEase(EaseManager.getStyle(-2, 0.95f, 0.18f));
       config2.addListeners(slowAnimListener);

       // Bounded by both the reported size and the array length, so a size larger than the
       // containers cannot index past the end.
       for (int i = 0; i < mRecommendSize; i++) {
           if (i >= mRecommendContainers.length) {
               break;
           }
           // Each container slides from 0 to twice the input's bottom edge. Input y 1000 and
           // height 200 give a target of 2400.
           mRecommendContainers[i].setTranslationY(0);
           Folme.useAt(mRecommendContainers[i])
                   .state()
                   .to(ViewProperty.ALPHA, 0f, config2)
                   .to(ViewProperty.TRANSLATION_Y, (int) (mRecommendInput.getY() + mRecommendInput.getHeight()) * 2, config);
       }
       mRecommendInputContentView.setTranslationY(0);
       Folme.useAt(mRecommendInputContentView, mRecommendInputRimEffectView, mBgGradientColorView)
               .state()
               .to(ViewProperty.ALPHA, 0f, new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.18f)));

       Folme.useAt(mRecommendInput)
               .state()
               .to(ViewProperty.ALPHA, 0f, new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.18f))
                       .addListeners(transitionListener));
   }

    /**
     * Brings the recommend view back from the panel. Items rise into place, and the recommend
     * state is set only when the input fade finishes.
     */
    private void backtoRecommendShow() {
        // These start at zero so the fade-in posted below begins from invisible.
        mRecommendInputContentView.setAlpha(0);
        mRecommendInputRimEffectView.setAlpha(0);
        mBgGradientColorView.setAlpha(0);
        // Posted so the animation runs after the view is made visible further down in this same
        // call.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AnimConfig animConfig = new AnimConfig()
                        .setEase(EaseManager.getStyle(-2, 0.95f, 0.18f));
                animConfig.addListeners(new TransitionListener() {
                    @Override
                    public void onComplete(Object o) {
                        super.onComplete(o);
                        setUiState(RequestState.STATE_RECOMMEND);
                    }

                    @Override
                    public void onUpdate(Object o, Collection<UpdateInfo> collection) {
                        super.onUpdate(o, collection);
                        UpdateInfo info = UpdateInfo.findByName(collection, "alpha");
                        if (info != null) {
                            float alpha = info.getFloatValue();
                            mBgGradientColorView.setAlpha(alpha);
                        }
                    }

                    @Override
                    public void onBegin(Object o, Collection<UpdateInfo> collection) {
                        super.onBegin(o, collection);
                        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
                            Logger.INSTANCE.i("AiFloatingWindow", "in hardware keyboard");
                            return;
                        } else {
                            Logger.INSTANCE.i("AiFloatingWindow", "showSoft input for recommend");
                            SoftInputUtil.showSoftInput(mRecommendEdit);
                        }
                    }
                });
                // The delay applies only to the input's fade, which carries the listener that sets
                // the recommend state.
                animConfig.setDelay(50L);

                Folme.useAt(mRecommendInputContentView, mRecommendInputRimEffectView, mBgGradientColorView)
                        .state()
                        .to(ViewProperty.ALPHA, 1f, new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.18f)));

                Folme.useAt(mRecommendInput)
                        .state()
                        .to(ViewProperty.ALPHA, 1f, animConfig);
            }
        });

        MiuiFolme.goneView(mFloatingView, mInputLayout);
        mRecommendView.setVisibility(View.VISIBLE);

        // Deferred 50 ms so the region is measured after the view made visible above has laid out.
        mHandler.postDelayed(this::setTouchableRegion, 50L);
        // Refresh the touchable region whenever the input's height changes
        mRecommendEdit.addOnLayoutChangeListener((view, left, top, right, bottom,
                                                  oldLeft, oldTop, oldRight, oldBottom) -> {
            if (bottom - top != oldBottom - oldTop) {
                setTouchableRegion();
            }
        });

        TransitionListener slowAnimListener = new TransitionListener();
        AnimConfig config = new AnimConfig()
                .setEase(EaseManager.getStyle(-2, 0.96f, 0.32f));
        config.addListeners(slowAnimListener);
        AnimConfig config2 = new AnimConfig()
                .setEase(EaseManager.getStyle(-2, 0.95f, 0.18f));
        config2.addListeners(slowAnimListener);

        for (int i = 0; i < mRecommendSize; i++) {
            if (i >= mRecommendContainers.length) {
                break;
            }
            mRecommendContainers[i].setAlpha(0);
            mRecommendItems[i].setAlpha(0);
            // Each container starts shifted down by the input's bottom edge and springs back to 0.
            mRecommendContainers[i].setTranslationY((int) (mRecommendInput.getY() + mRecommendInput.getHeight()));
            Folme.use(mRecommendItems[i]).state()
                    .to(ViewProperty.ALPHA, 1f, config2)
                    .to(ViewProperty.TRANSLATION_Y, 0, config);
            Folme.use(mRecommendContainers[i]).state()
                    .to(ViewProperty.ALPHA, 1f, config2)
                    .to(ViewProperty.TRANSLATION_Y, 0, config);
        }
    }



    @Override
    public void onCorrectNumChanged(int correctNum) {
        // The counter is static, so the total accumulates across all instances of this class.
        mCorrectMisNum += correctNum;
        setCorrectNumTitle();
    }

    @Override
    public void onFlowDone() {
        // Runs on the main thread. It is ignored in the panel state.
        mHandler.post(() -> {
            Logger.INSTANCE.i("AiFloatingWindow", "onFlowDone");
            if (mRequestState == RequestState.STATE_PANEL) {
                return;
            }
            mOnFlowDone = true;
            // mOnFlowDone stays set for at most 3 s. notifyRefreshComplete may clear it sooner.
            mHandler.postDelayed(() -> mOnFlowDone = false, 3000L);
            mFirstInvokeFlow = false;
            // If the user stopped generation, the pre-refresh step is skipped. The flag is
            // consumed here either way.
            if (!mHasStopGenerating) {
                mAiEditor.beforeRefreshNewContent();
            }
            mHasStopGenerating = false;
        });
    }

    @Override
    public void notifyRefreshComplete() {
        Logger.INSTANCE.i("AiFloatingWindow", "notifyRefreshComplete");
        mHandler.post(() -> {
            // Only the loading state moves to complete. Any other state is left as is.
            if (mRequestState == RequestState.STATE_LOADING) {
                setUiState(RequestState.STATE_COMPLETE);
            }
            mOnFlowDone = false;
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
    public String getStringFromResource(String x) {
        return mContext.getResources().getString(StringUtils.getResId(x, R.string.class));
    }

    @Override
    public String getNumberAndStringFromResource(int num, String xmlResItemName) {
        return StringUtils.obtainLocalInteger(num, StringUtils.getResId(xmlResItemName, R.plurals.class), mContext);
    }

    @Override
    public void onSaveData(String iSaveData) {
        mAiSavedData = iSaveData;
    }

    @Override
    public void notifySetNewContent() {
        mHandler.post(() -> {
            if (mAiEditor != null) {
                Logger.INSTANCE.i("AiFloatingWindow", "notifySetNewContent, isDeleteLabel isEmpty:"  + mIsDeleteLabel + "  , mDeleteLabel: " + mDeleteLabel);
                if(mIsDeleteLabel){
                    // With a delete label, the editor shows the label plus the end tip in place of
                    // the done data.
                    String newContent = mDeleteLabel + mAiEndTip;
                    mAiEditor.setDataWithConfig(newContent,"");
                    mAiEditor.refreshNewContent();
                    return;
                }
                Logger.INSTANCE.i("AiFloatingWindow", "notifySetNewContent, mAiDoneData isEmpty:" + mAiDoneData);
                // Null done data becomes an empty string, leaving only the end tip.
                String newContent = (mAiDoneData != null ? mAiDoneData : "") + mAiEndTip;
                mAiEditor.setDataWithConfig(newContent,"");
                mAiEditor.refreshNewContent();
            }
        });
    }


    protected void cancelAiAction(boolean animate) {
        // Only check requests have a correction popup to close.
        if (UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_CHECK) {
            if (mAiEditor != null) {
                mAiEditor.closeCorrectionPop();
            }
        }
    }


    protected void stopGenerating(String textResult) {
        if (mAiEditor != null) {
            // Partial text finishes the flow once. If the flow already finished, this is skipped.
            if (!TextUtils.isEmpty(textResult) && !mFinishFlow) {
                mAiEditor.finishFlow(true, "", "");
            }
            mFirstInvokeFlow = false;

            // Set only when there is text. It stays true for 1500 ms so a following onFlowDone
            // skips beforeRefreshNewContent.
            mHasStopGenerating = !TextUtils.isEmpty(textResult);
            if (mHasStopGenerating) {
                mHandler.postDelayed(() -> mHasStopGenerating = false, 1500);
            }
            mAiEditor.stopInput(textResult);
            if (mAINetWorkUtils != null) {
                mAINetWorkUtils.stopRequest();
                // In the on-device case the network helper is dropped after stopping. Think time
                // is measured from the request start to now.
                if (mCloudIsDevice) {
                    mAINetWorkUtils = null;

                    if (mIsThinkContent) {
                        mThinkTime = System.currentTimeMillis() - mStartRequestTime;
                    }
                }
            }
        }
    }

    public final Action recyclingWindowAction;

    public void registerBackEventReceiver() {
        mRootView.setRecyclingWindowAction(recyclingWindowAction);
    }

    public void registerNavigationKeyEventReceiver() {
        // One action serves as both navigation-key callbacks, and unregistering passes the same
        // instance.
        SystemNavigationKeyClickListener.getInstance().registerHomeKeyEventReceiver(
                recyclingWindowAction, recyclingWindowAction, mContext);
    }

    public void unregisterNavigationKeyEventReceiver() {
        SystemNavigationKeyClickListener.getInstance().unregisterHomeKeyEventReceiver(
                mContext, recyclingWindowAction, recyclingWindowAction);
    }

    @Override
    public void onConfigChange() {
        setTouchableRegion();
    }

    @Override
    public void setOnScreenChange(boolean landscape) {
        // A phone in split screen that turns landscape detaches the window.
        if (RomUtils.isPhoneDevice()) {
            if (SplitScreenModelUtils.isSplitScreenMode(mHostTaskId)==SplitScreenModelUtils.SplitResult.TRUE && landscape) {
                Logger.INSTANCE.i("AiFloatingWindow", "When the mobile phone is split screen and landscape, detachFromWindow");
                detachFromWindow();
            }
        }

        // Orientation is kept as a last/current pair: 0 means landscape, 1 means portrait.
        lastOri = currentOri;
        currentOri = landscape ? 0 : 1;

        // smallWindowRect is only reassigned further down, so this test sees the value from the
        // previous screen change. Rotation is tracked only if the host was in free mode last time,
        // and moving the assignment above would change that.
        if (smallWindowRect != null) {
            lastRotation = currentRotation;
            currentRotation = FreeModeUtils.getRotationFreeMode(mHostTaskId);
        }

        // Fold devices also track the free-mode rect and narrow-screen state, with 1 meaning
        // narrow.
        if (RomUtils.isFoldDevice()) {
            lastScreenRect = currentScreenRect;
            currentScreenRect = FreeModeUtils.isHostInFreeMode(mHostTaskId);

            lastNarrow = currentNarrow;
            currentNarrow = ScreenPosistionUtils.isInNarrowScreen(mContext) ? 1 : 0;
        }

        DisplayMetrics metrics = DisplayUtil.getScreenMetrics(mContext);
        mScreenSize.set(metrics.widthPixels, metrics.heightPixels);
        Logger.INSTANCE.d("AiFloatingWindow", "setOnScreenChange, size: " + mScreenSize + " inNarrow " + ScreenPosistionUtils.isInNarrowScreen(mContext));

        // This must stay after the rotation block, which reads the previous value.
        smallWindowRect = FreeModeUtils.isHostInFreeMode(mHostTaskId);

        setRecommendPanelState(landscape);

        // On fold devices the resize waits 10 ms, after the state captured above.
        if (RomUtils.isFoldDevice()) {
            mHandler.postDelayed(() -> resetFloatingWindowSize(landscape), 10L);
        } else {
            resetFloatingWindowSize(landscape);
        }
    }


    /**
     * Fades the panel in. On completion the alpha and scale are pinned at 1, then the touchable
     * region, position and end callback are refreshed in that order.
     */
    private void panelAlphaAnim() {
        TransitionListener transitionListener = new TransitionListener() {
            @Override
            public void onComplete(Object o) {
                super.onComplete(o);
                MiuiFolme.cleanFolme(mFloatingRimEffectView);
                MiuiFolme.cleanFolme(mFloatingContentView);
                mFloatingView.setAlpha(1);
                mFloatingView.setScaleX(1f);
                mFloatingView.setScaleY(1f);
                mFloatingContentView.setAlpha(1);
                mFloatingRimEffectView.setAlpha(1);

                setTouchableRegion();
                onViewPositionChanged(ViewType.PANEL);
                onPanelChangeEnd();
            }
        };

        Folme.useAt(mFloatingRimEffectView, mFloatingContentView)
                .state()
                .to(ViewProperty.ALPHA, 1f, ViewProperty.SCALE_X, 1, ViewProperty.SCALE_Y, 1,
                        new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.35f))
                                .addListeners(transitionListener));

    }
}
