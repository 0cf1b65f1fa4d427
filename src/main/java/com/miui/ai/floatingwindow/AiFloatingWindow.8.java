package com.miui.ai.floatingwindow;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.editor.IAiEditor;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.floatingwindow.MiuiFolme;
import com.miui.notes.ai.network.AINetWorkUtils;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.ui.AiRecommendItem;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.ui.material.ViewType;
import com.miui.notes.ai.utils.DisplayUtil;
import com.miui.notes.ai.utils.ForegroundInfoUtils;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.ai.utils.SoftInputUtil;
import com.miui.notes.ai.utils.WindowTouchRegionHelper;
import com.miui.notes.base.utils.Logger;

import java.util.Collection;
import miui.process.IForegroundWindowListener;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

/**
 * Floating AI window added through WindowManager. It switches between panel, input, loading and
 * recommend states and follows keyboard and screen changes.
 */
public class AiFloatingWindow implements View.OnClickListener,
        DataListener, KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener, FloatingDecorView.OnScreenChangeListener, AiTextWidgetService.OnScreenChangeListener {

    private static final String TAG = "AiFloatingWindow";
    private View mFloatingView;
    private EditText mRecommendEdit;
    private View mRecommendInputContentView;
    private View mRecommendView;
    private View mBgGradientColorView;
    private View mRecommendInputRimEffectView;
    private View mInputRimEffectView;
    private View mTitleLayout;
    protected IAiEditor mAiEditor;

    private int mRecommendSize = 0;
    private View mRecommendInput;
    private View mInputLayout;
    public AINetWorkUtils mAINetWorkUtils;
    private WindowCloseListener mWindowCloseListener;

    private String mSelectedText;
    private boolean mRecommendDismiss = false;
    private boolean mImeVisible = false;
    /**
     * -1 means no keyboard height has been recorded yet.
     */
    private int mImeHeight = -1;
    protected EditText mInput;
    private WindowManager.LayoutParams mParams;
    private FloatingDecorView mRootView;
    private boolean mHasTouchInput;
    private boolean mIsShowing;
    private Context mContext;

    private View[] mRecommendContainers;
    private AiRecommendItem[] mRecommendItems;
    private KeyboardListenerHelper mKeyboardListenerHelper;
    private WindowManager mWindowManager;
    private boolean mIsApplyShaderEffect = true;
    private boolean mKeyBoardVisible;
    private boolean mKeyBoardChangeEnd;

    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;
    private WindowTouchRegionHelper mWindowTouchRegionHelper = null;
    public static String mAiTraceId;
    public static String mContentType = "unknown";
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because removal state is read by callbacks as well as by dismissWindow.
     */
    private volatile boolean mDuringRemoveView = false;
    private Rect smallWindowRect;
    /**
     * Each last/current pair is compared in onShowKeyboard to detect orientation, rotation or fold
     * changes.
     */
    private int lastOri = 0;
    private int currentOri = 0;
    private int lastRotation = -1;
    private int currentRotation = -1;
    private int lastNarrow = -1;
    private int currentNarrow = -1;
    protected AiTextWidgetService mAiTextWidgetService = null;
    private IForegroundWindowListener.Stub mAppObserver;

    public void setWindowCloseListener(WindowCloseListener listener) {
        mWindowCloseListener = listener;
    }

    public interface WindowCloseListener {
        void onWindowClosed();
    }

    /**
     * Returns early when there is no floating view or removal is already running. Otherwise it
     * animates out according to mRequestState and then dismisses.
     */
    protected void detachFromWindow() {
        if (mFloatingView == null || mDuringRemoveView) {
            Log.i(TAG, "detachFromWindow return first");
            return;
        }

        // The network connection is released before any exit animation starts.
        mAiTextWidgetService = null;
        if (mAINetWorkUtils != null) {
            mAINetWorkUtils.stopRequest();
            mAINetWorkUtils.releaseConnect();
            mAINetWorkUtils = null;
        }

        Log.i(TAG, "detachFromWindow mRequestState: " + mRequestState);
        if (mRequestState == RequestState.STATE_LOADING) {
            stopGenerating("");
        }

        if (mRequestState == RequestState.STATE_RECOMMEND) {
            SoftInputUtil.hideSoftInput(mContext, mRecommendEdit);

            TransitionListener transitionListener = new TransitionListener() {
                @Override
                public void onComplete(Object toTag) {
                    super.onComplete(toTag);
                    MiuiFolme.cleanFolme(mRecommendItems);
                    MiuiFolme.goneView(mRecommendView);
                    mRecommendDismiss = true;
                    // While the keyboard is visible or a positive height is recorded, the window
                    // is not dismissed here, only hidden.
                    if (!mImeVisible && mImeHeight <= 0) {
                        mKeyboardListenerHelper.removeListener();
                        Log.i(TAG, "detachFromWindow real dismiss");
                        dismissWindow();
                    }
                }

                @Override
                public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                    super.onUpdate(toTag, updateList);

                    UpdateInfo updateInfoAlpha = UpdateInfo.findByName(updateList, "alpha");
                    if (updateInfoAlpha != null) {
                        float alpha = (float) updateInfoAlpha.getFloatValue();
                        mBgGradientColorView.setAlpha(alpha);
                    }
                }

                @Override
                public void onCancel(Object toTag) {
                    super.onCancel(toTag);
                    MiuiFolme.cleanFolme(mRecommendItems);
                    MiuiFolme.goneView(mRecommendView);
                    mRecommendDismiss = true;
                    if (!mImeVisible && mImeHeight <= 0) {
                        mKeyboardListenerHelper.removeListener();
                        Log.i(TAG, "detachFromWindow real dismiss");
                        dismissWindow();
                    }
                }
            };
            final TransitionListener controller = new TransitionListener();
            AnimConfig recommendConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.960f, 0.320f));
            recommendConfig.addListeners(controller);

            AnimConfig inputConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.950f, 0.180f));
            inputConfig.addListeners(controller);

            for (int i = 0; i < mRecommendSize; i++) {
                // mRecommendSize can exceed the container array, so iteration stops at the array
                // length.
                if (i >= mRecommendContainers.length) {
                    break;
                }
                // Reset to 0 so the slide always starts from the resting position.
                mRecommendContainers[i].setTranslationY(0);
                Folme.useAt(mRecommendContainers[i])
                        .state()
                        .to(ViewProperty.ALPHA, 0.0f, inputConfig)
                        .to(ViewProperty.TRANSLATION_Y, (int) (mRecommendInput.getY() + mRecommendInput.getHeight()) * 2, recommendConfig);
            }

            mRecommendInputContentView.setTranslationY(0);
            Folme.useAt(mRecommendInputContentView, mRecommendInputRimEffectView, mBgGradientColorView)
                    .state()
                    .to(ViewProperty.ALPHA, 0.0f, new AnimConfig().setEase(EaseManager.getStyle(-2, 0.950f, 0.180f)));
            // Only this fade carries transitionListener, so its completion or cancel alone drives
            // the recommend-state dismissal.
            Folme.useAt(mRecommendInput)
                    .state()
                    .to(ViewProperty.ALPHA, 0.0f, new AnimConfig().setEase(EaseManager.getStyle(-2, 0.950f, 0.180f)).addListeners(transitionListener));
        } else {
            // Posted to the view's queue so getHeight() reflects the laid-out size.
            mFloatingView.post(() -> {
                try {
                    AnimConfig imeConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.960f, 0.32f));
                    imeConfig.addListeners(new TransitionListener() {
                        @Override
                        public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                            super.onUpdate(toTag, updateList);
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onComplete(Object toTag) {
                            mFloatingView.setVisibility(View.GONE);
                            mInputLayout.setVisibility(View.GONE);

                            MiuiFolme.cleanFolme(mFloatingView);
                            onViewPositionChanged(ViewType.PANEL);
                            onPanelChangeEnd();
                            dismissWindow();
                        }

                        @Override
                        public void onCancel(Object toTag) {
                            super.onCancel(toTag);
                            MiuiFolme.cleanFolme(mFloatingView);
                            dismissWindow();
                        }
                    });

                    Log.i(TAG, "detachFromWindow panel window");
                    // Slides the panel down by its own height, plus the navigation bar height when
                    // a bar exists, so it moves fully below the visible area.
                    if (!DisplayUtil.hasNavigationBar(mContext)) {
                        if (mRequestState == RequestState.STATE_PANEL && mInputLayout != null) {
                            Folme.useAt(mInputLayout)
                                    .state()
                                    .to(ViewProperty.TRANSLATION_Y, mFloatingView.getHeight(), imeConfig);
                        }
                        Folme.useAt(mFloatingView)
                                .state()
                                .to(ViewProperty.TRANSLATION_Y, mFloatingView.getHeight(), imeConfig);
                    } else {
                        if (mRequestState == RequestState.STATE_PANEL && mInputLayout != null) {
                            Folme.useAt(mInputLayout)
                                    .state()
                                    .to(ViewProperty.TRANSLATION_Y, mFloatingView.getHeight() + DisplayUtil.getNavigationBarHeightFromProp(mContext), imeConfig);
                        }
                        Folme.useAt(mFloatingView)
                                .state()
                                .to(ViewProperty.TRANSLATION_Y, mFloatingView.getHeight() + DisplayUtil.getNavigationBarHeightFromProp(mContext), imeConfig);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "e : " + e);
                }
            });
        }
    }

    public void dismissWindow() {
        Logger.INSTANCE.d(TAG, "dismissWindow start");
        // Re-entry guard. The same flag makes detachFromWindow return early while removal runs.
        if (mDuringRemoveView) {
            return;
        }
        if (null != mAiEditor) {
            mAiEditor.closeCorrectionPop();
        }
        // Set before the unregister and close callbacks, so any nested dismissWindow or
        // detachFromWindow call returns at once.
        mDuringRemoveView = true;
        if (mAppObserver != null) {
            ForegroundInfoUtils.unregisterForegroundWindowListener(mAppObserver);
        }
        unregisterNavigationKeyEventReceiver();
        if (mWindowManager != null) {
            // The window is made non-focusable through updateViewLayout before its views drop
            // focus and before it is removed.
            mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mWindowManager.updateViewLayout(mRootView, mParams);
            if (mInput != null) {
                mInput.clearFocus();
            }
            if (mRecommendInput != null) {
                mRecommendInput.clearFocus();
            }
            mWindowManager.removeView(mRootView);
        }
        mIsShowing = false;
        if (mWindowTouchRegionHelper != null && mWindowTouchRegionHelper.isRegistered()) {
            mWindowTouchRegionHelper.unRegisterOnComputeInternalInsetsListener();
            mWindowTouchRegionHelper = null;
        }
        // Called after removeView but before the window manager and root view fields are cleared.
        if (mWindowCloseListener != null) {
            mWindowCloseListener.onWindowClosed();
        }
        mWindowManager = null;
        mRootView = null;
        mRequestState = RequestState.STATE_UNKNOWN;
        mHasTouchInput = false;
        releaseToast();
        releaseShaderRenderer();
        // Drops callbacks posted to mHandler so none run after the root view is cleared. Runnables
        // posted to views are not covered.
        mHandler.removeCallbacksAndMessages(null);
        // Cleared last so the window can be shown and dismissed again.
        mDuringRemoveView = false;
        // These fields are static, so they are reset for every instance sharing them.
        mAiTraceId = null;
        mContentType = "unknown";
        Logger.INSTANCE.d(TAG, "dismissWindow end");
    }

    private void handleImeChanged() {
        // A new helper is attached to the root view on every call. Its listener is removed in
        // detachFromWindow's recommend branch.
        mKeyboardListenerHelper = new KeyboardListenerHelper(mRootView);
        mKeyboardListenerHelper.setKeyBoardChangedListener(AiFloatingWindow.this);
        mKeyboardListenerHelper.addListener();
    }

    @Override
    public void onShowKeyboard(int imeHeight) {
        mImeVisible = true;
        Log.i(TAG, "onShowKeyboard imeHeight: " + imeHeight + "  mHasTouchInput : " + mHasTouchInput + " mImeVisible " + mImeVisible);
        // Negative heights are ignored entirely.
        if (imeHeight >= 0) {
            Log.i(TAG, "onShowKeyboard mRequestState: " + mRequestState);
            AnimConfig config = new AnimConfig();
            config.addListeners(new TransitionListener() {
                @Override
                public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                    super.onUpdate(toTag, updateList);
                    UpdateInfo updateInfo = UpdateInfo.findByName(updateList, "translationY");
                    if (updateInfo != null) {
                        // Rim alpha ramps from 0 to 1 as translationY nears its target. For
                        // example, -150 of a -300 target gives 0.5.
                        float alpha = (float) (updateInfo.animInfo.value / updateInfo.animInfo.targetValue);
                        mInputRimEffectView.setAlpha(alpha);
                    }
                    onViewPositionChanged(ViewType.PANEL_INPUT);
                    // The shader effect runs only on Android 13 (TIRAMISU) or later, when enabled,
                    // and in the input state.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mIsApplyShaderEffect && mRequestState == RequestState.STATE_INPUT) {
                        onShowSoftInputShaderEffect();
                    }
                }

                @Override
                public void onComplete(Object toTag) {
                    super.onComplete(toTag);
                    // Forces full opacity in case the last update stopped short of the target.
                    mInputRimEffectView.setAlpha(1);
                    setTouchableRegion();
                    onViewPositionChanged(ViewType.PANEL_INPUT);
                }
            });
            // The recommend view is re-anchored above the keyboard only when there is no selected
            // text and orientation changed, or rotation changed while a small-window rect is set,
            // or a foldable's narrow state changed.
            if (TextUtils.isEmpty(mSelectedText) && (currentOri != lastOri || (smallWindowRect != null && currentRotation != lastRotation) || (RomUtils.isFoldDevice() && currentNarrow != lastNarrow))) {
                Log.i(TAG, " reset recommend view for roate");
                RelativeLayout.LayoutParams inLp = (RelativeLayout.LayoutParams) mRecommendView.getLayoutParams();
                inLp.bottomMargin = imeHeight;
                mRecommendView.setLayoutParams(inLp);
                setTouchableRegion();
            }
            if (mHasTouchInput) {
                // A one-element array lets the anonymous Runnable write the measured height.
                int[] floatingViewHeight = {0};
                // Posted so the title and input layouts have measured heights before y1 and y2 are
                // computed.
                mFloatingView.post(new Runnable() {
                    @Override
                    public void run() {
                        floatingViewHeight[0] = mFloatingView.getHeight();
                        // y1 is the bottom edge of the input layout at rest: the title's bottom
                        // plus the input layout's height.
                        int y1 = (int) (mTitleLayout.getY() + mTitleLayout.getHeight() + mInputLayout.getHeight());
                        int y2;
                        if (DisplayUtil.hasNavigationBar(mContext)) {
                            if (floatingViewHeight[0] < DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                                // The floating view and navigation bar together exceed the screen,
                                // so only the bar's overlap is subtracted. For example, screen
                                // 2400, floating 2300 and bar 130 give an overlap of 30, so y2 is
                                // 2370 - y1.
                                if ((floatingViewHeight[0] + DisplayUtil.getNavigationBarHeightFromProp(mContext)) > DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                                    Log.i(TAG, "navigation & floating height > screen height");
                                    y2 = DisplayUtil.getScreenMetrics(mContext).heightPixels
                                            - y1 - (DisplayUtil.getNavigationBarHeightFromProp(mContext) - (DisplayUtil.getScreenMetrics(mContext).heightPixels - floatingViewHeight[0]));
                                } else {
                                    Log.i(TAG, "navigation & floating height < screen height");
                                    y2 = floatingViewHeight[0] + DisplayUtil.getNavigationBarHeightFromProp(mContext) - y1;
                                }
                            } else {
                                if (floatingViewHeight[0] == DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                                    Log.i(TAG, "floating height == screen height");
                                    y2 = DisplayUtil.getScreenMetrics(mContext).heightPixels
                                            - y1;
                                } else {
                                    Log.i(TAG, "floating height > screen height");
                                    y2 = DisplayUtil.getScreenMetrics(mContext).heightPixels - mInputLayout.getHeight() + DisplayUtil.getNavigationBarHeightFromProp(mContext)
                                            - y1;
                                }
                            }
                        } else {
                            if (floatingViewHeight[0] <= DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                                Log.i(TAG, "no navigation & right height");
                                y2 = floatingViewHeight[0] - y1;
                            } else {
                                Log.i(TAG, "no navigation & screen height");
                                y2 = DisplayUtil.getScreenMetrics(mContext).heightPixels - mInputLayout.getHeight() - y1;
                            }
                        }

                        // dy is how far the input layout must rise so its bottom sits 12dp above
                        // the keyboard. For example, with no navigation bar, floating height 2000,
                        // y1 1200 and imeHeight 900, y2 is 800; at density 3, 12dp is 36, so dy is
                        // 136 and the layout moves to -136.
                        int dy = imeHeight - y2 + DisplayUtil.dip2px(mContext, 12);
                        Log.i(TAG, " mFloatingView.getHeight() " + floatingViewHeight[0] + " DisplayUtil.getNavigationBarHeightFromProp(mContext) " + DisplayUtil.getNavigationBarHeightFromProp(mContext)
                                + " y1  " + y1 + " y2 " + y2 + " imeHeight " + imeHeight + " upDy " + dy);
                        // While loading, the input layout is not moved.
                        if (mRequestState != RequestState.STATE_LOADING) {
                            mInputRimEffectView.setAlpha(0f);
                            int keyboardHeight = dy;
                            // With a hardware keyboard and a navigation bar, the bar height is
                            // added to the rise.
                            if (KeyboardListenerHelper.isHardwareKeyboard(mContext) && DisplayUtil.hasNavigationBar(mContext)) {
                                keyboardHeight += DisplayUtil.getNavigationBarHeightFromProp(mContext);
                            }
                            Folme.useAt(mInputLayout)
                                    .state()
                                    .to(ViewProperty.TRANSLATION_Y, -keyboardHeight, config);
                        }
                        // Switches to the input state at most once per keyboard show, and never
                        // while loading.
                        if (mRequestState != RequestState.STATE_INPUT && mRequestState != RequestState.STATE_LOADING) {
                            setUiState(RequestState.STATE_INPUT);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mIsApplyShaderEffect) {
                                animateGradientBgFromPanelToInput(imeHeight);
                            }
                        }

                        // addRule with 0 removes the left and right alignment, so only horizontal
                        // centering applies.
                        RelativeLayout.LayoutParams inputLayoutParams = (RelativeLayout.LayoutParams) mInputLayout.getLayoutParams();
                        inputLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                        inputLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                        inputLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        mInputLayout.setLayoutParams(inputLayoutParams);
                    }
                });
            } else {
                // Without touch input, only the recommend state reacts, and only after a keyboard
                // change has finished with the keyboard visible.
                if (mRequestState == RequestState.STATE_RECOMMEND) {
                    if (mRecommendView != null && mKeyBoardChangeEnd && mKeyBoardVisible) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecommendView.getLayoutParams();
                        if (DisplayUtil.hasNavigationBar(mContext) && !mImeVisible) {
                            if (imeHeight < DisplayUtil.getNavigationBarHeightFromProp(mContext)) {
                                layoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
                            } else {
                                layoutParams.bottomMargin = imeHeight;
                            }
                        } else {
                            layoutParams.bottomMargin = imeHeight;
                        }
                        mRecommendView.setLayoutParams(layoutParams);
                        // detachFromWindow dismisses from the recommend state only while
                        // mImeHeight <= 0, so a height recorded here keeps that dismissal from
                        // happening.
                        mImeHeight = imeHeight;
                    }
                }
            }
        }
    }

}
