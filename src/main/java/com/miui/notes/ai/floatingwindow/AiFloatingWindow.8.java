package com.miui.notes.ai.floatingwindow;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.editor.IAiEditor;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.local.LLMSearchListener;
import com.miui.notes.ai.network.AINetWorkUtils;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.share.AIDialogActivity;
import com.miui.notes.ai.ui.AiRecommendItem;
import com.miui.notes.ai.ui.CustomAiTextWidgetEditText;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.ui.material.ViewType;
import com.miui.notes.ai.utils.AIPreferencesUtils;
import com.miui.notes.ai.utils.DisplayUtil;
import com.miui.notes.ai.utils.ForegroundInfoUtils;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.PreferenceUtils;
import com.miui.notes.ai.utils.SoftInputUtil;
import com.miui.notes.ai.utils.WindowTouchRegionHelper;
import com.miui.notes.base.utils.Logger;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public class AiFloatingWindow implements View.OnClickListener, DataListener,
        KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener,
        FloatingDecorView.OnScreenChangeListener, AiTextWidgetService.OnScreenChangeListener, LLMSearchListener,
        AIDialogActivity.DialogCancelListener, AIDialogActivity.DialogRetryListener,
        AIDialogActivity.DialogCloseListener {
    /**
     * These are static and shared by all instances. dismissWindow resets them to null and
     * "unknown".
     */
    public static String mAiTraceId;
        public static String mContentType = "unknown";

    /**
     * This is called from dismissWindow once the view has been removed from the window manager.
     */
    public interface WindowCloseListener {
        void onWindowClosed();
    }
    private final Context mContext;
    public AINetWorkUtils mAINetWorkUtils;
    private ForegroundWindowObserver mAppObserver;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private FloatingDecorView mRootView;
    private View mFloatingView;
    private View mInputLayout;
    protected CustomAiTextWidgetEditText mInput;
    private EditText mRecommendEdit;
    private View mRecommendView;
    private View mRecommendInputContentView;
    private View mRecommendInputRimEffectView;
    private View mBgGradientColorView;
    private View mRecommendInput;
    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;
    private WindowTouchRegionHelper mWindowTouchRegionHelper = null;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mHasTouchInput;
    private AiRecommendItem[] mRecommendItems;
    private View[] mRecommendContainers;
    /**
     * This can be larger than mRecommendItems or mRecommendContainers; the loops that use it also
     * check the array length.
     */
    private int mRecommendSize = 0;
    private boolean mRecommendDismiss = false;
    private boolean mImeVisible = false;
    private int mImeHeight = -1;
    /**
     * This is true only while dismissWindow is running, and the detach methods check it to skip a
     * second teardown.
     */
    private volatile boolean mDuringRemoveView = false;
    protected AiTextWidgetService mAiTextWidgetService = null;
    private AIPreferencesUtils aiPreferencesUtils = null;
    private boolean mIsShowing;

    private KeyboardListenerHelper mKeyboardListenerHelper;
    private WindowCloseListener mWindowCloseListener;
    protected IAiEditor mAiEditor;

    /**
     * The touch area is replaced with a zero-size rect at the origin. The helper is created on
     * demand, so mFloatingView must already be set.
     */
    private void cancelTouchableRegion() {
        Logger.INSTANCE.d("AiFloatingWindow", "cancelTouchableRegion ");
        if (mWindowTouchRegionHelper == null) {
            mWindowTouchRegionHelper = new WindowTouchRegionHelper(mFloatingView);
        }
        mWindowTouchRegionHelper.updateTouchAreaRect(new Rect(0, 0, 0, 0));
        mFloatingView.invalidate();
    }

    /**
     * This runs later on the main looper, so view bounds are read from the current layout rather
     * than mid-update. In STATE_RECOMMEND the region is a union of every item plus the input, in
     * screen coordinates. Other states use a single rect taken from the view's position in its
     * parent.
     */
    private void setTouchableRegion() {
        if (mFloatingView == null) {
            return;
        }
        mHandler.post(() -> {
            if (mWindowTouchRegionHelper == null) {
                mWindowTouchRegionHelper = new WindowTouchRegionHelper(mFloatingView);
            }
            Rect rect = new Rect();
            Rect topRect;
            if (mRequestState == RequestState.STATE_RECOMMEND) {
                for (AiRecommendItem aiRecommendItem : mRecommendItems) {
                    getRecommendRegionFromView(aiRecommendItem);
                }
                getRecommendRegionFromView(mRecommendInput);
            } else if (mRequestState == RequestState.STATE_INPUT) {
                topRect = getRegionFromView(mInputLayout, rect);
                Logger.INSTANCE.i("AiFloatingWindow", "TouchRegion STATE_INPUT 区域: " + topRect);
                Logger.INSTANCE.i("AiFloatingWindow", "TouchRegion getLocalVisibleRect, mInputLayout:" + rect);
                mWindowTouchRegionHelper.updateTouchAreaRect(topRect);
            } else {
                topRect = getRegionFromView(mFloatingView, rect);
                Logger.INSTANCE.i("AiFloatingWindow", "TouchRegion getLocalVisibleRect, mFloatingView:" + rect);
                Logger.INSTANCE.i("AiFloatingWindow", " TouchRegion mFloatingView: " + topRect);
                mWindowTouchRegionHelper.updateTouchAreaRect(topRect);

            }
            // The insets listener is registered only once per helper. dismissWindow unregisters it
            // and drops the helper.
            if (!mWindowTouchRegionHelper.isRegistered()) {
                mWindowTouchRegionHelper.registerOnComputeInternalInsetsListener();
            }
            mFloatingView.invalidate();
        });
    }

    /**
     * The rect starts at the view's x/y, which include translation, and extends by the right and
     * bottom of its visible local rect. For example, y 1200 with a visible rect of (0,0,1080,400)
     * gives (0,1200,1080,1600).
     */
    private Rect getRegionFromView(View view, Rect rect) {
        view.getLocalVisibleRect(rect);
        return new Rect((int) (view.getX()), (int) (view.getY()), (int) (view.getX() + rect.right), (int) (view.getY() + rect.bottom));
    }

    /**
     * This uses screen coordinates from getLocationOnScreen, not parent-relative x/y, and merges
     * the rect into the existing touch area instead of replacing it.
     */
    private void getRecommendRegionFromView(View view) {
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        int[] point = new int[2];
        view.getLocationOnScreen(point);
        Rect topRect = new Rect(point[0], point[1], point[0] + rect.right, point[1] + rect.bottom);
        mWindowTouchRegionHelper.updateTouchUnionRect(topRect);
        Logger.INSTANCE.i("AiFloatingWindow", "TouchRegion getLocalVisibleRect, mRecommendView:" + rect);
        Logger.INSTANCE.i("AiFloatingWindow", "TouchRegion STATE_RECOMMEND 区域: " + topRect);
    }

    /**
     * This guard also requires mRootView, unlike detachFromWindow. Service, network and generation
     * are released before the animation starts, so a cancelled animation still leaves them
     * released.
     */
    protected void detachFromWindowFromForeInfoChange() {
        Logger.INSTANCE.i("AiFloatingWindow", "detachFromWindowFromForeInfoChange mDuringRemoveView " + mDuringRemoveView + " ,mRequestState:" + mRequestState);
        // 已经detach的情况下，就不执行detach操作 , 窗口已经消失了，不需要再执行动画
        boolean isDetach = mFloatingView == null || mDuringRemoveView || mRootView == null;
        if (isDetach) {
            return;
        }
        Logger.INSTANCE.i("AiFloatingWindow", "detachFromWindowFromForeInfoChange");
        mAiTextWidgetService = null;
        if (mAINetWorkUtils != null) {
            mAINetWorkUtils.stopRequest();
            mAINetWorkUtils.releaseConnect();
            mAINetWorkUtils = null;
        }
        mHandler.post(() -> stopGenerating(""));
        if (mRequestState == RequestState.STATE_RECOMMEND) {
            // The same listener is attached to the alpha and translation animations of every item
            // and to the input fade. Its onUpdate drives the background alpha from whichever
            // animation reports "alpha".
            TransitionListener listener = new TransitionListener() {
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
                    UpdateInfo updateInfo = UpdateInfo.findByName(update, "alpha");
                    if (updateInfo != null) {
                        float alpha = updateInfo.getFloatValue();
                        mBgGradientColorView.setAlpha(alpha);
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
            AnimConfig animConfig1 = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.96f, 0.32f));
            animConfig1.addListeners(listener);
            AnimConfig animConfig2 = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.18f));
            animConfig2.addListeners(listener);
            // mRecommendSize can be larger than the item array, so the loop also stops at the
            // array length.
            for (int i = 0; i < mRecommendSize; i++) {
                if (i >= mRecommendItems.length) {
                    break;
                }
                // The offset lines up each item's bottom edge with the bottom of mRecommendInput.
                // For example, input 900 + 100 and item 600 + 80 give 1000 - 680 = 320 px down.
                mRecommendItems[i].setTranslationY((int) (mRecommendInput.getY() + mRecommendInput.getHeight() - (mRecommendItems[i].getY() + mRecommendItems[i].getHeight())));
                Folme.useAt(mRecommendItems[i]).state()
                        .to(ViewProperty.ALPHA, 0f, animConfig2)
                        .to(ViewProperty.TRANSLATION_Y, (int) (mRecommendInput.getY() + mRecommendInput.getHeight() - (mRecommendItems[i].getY() + mRecommendItems[i].getHeight())), animConfig1);
            }
            Folme.useAt(mRecommendInput).state()
                    .to(ViewProperty.ALPHA, 0f, new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.18f)).setDelay(50).addListeners(listener));
        } else {
            mHandler.post(() -> {
                            if (mRootView != null) {
                                mRootView.setVisibility(View.GONE);
                            }
                            dismissWindow();
                            Logger.INSTANCE.d("AiFloatingWindow", "detachFromWindowFromForeInfoChange dismiss end");
                        }
            );

        }
    }

    /**
     * Network work is torn down before the already-detached check, so a repeated call still stops
     * and releases the request even when there is nothing left to animate.
     */
    protected void detachFromWindow() {
        mAiTextWidgetService = null;
        if (mAINetWorkUtils != null) {
            mAINetWorkUtils.stopRequest();
            mAINetWorkUtils.releaseConnect();
            mAINetWorkUtils = null;
        }


        // 已经detach的情况下，就不执行detach操作 , 窗口已经消失了，不需要再执行动画
        boolean isDetach = mFloatingView == null || mDuringRemoveView;
        if (isDetach) {
            Logger.INSTANCE.i("AiFloatingWindow", "detachFromWindow return first");
            return;
        }
        Logger.INSTANCE.i("AiFloatingWindow", "detachFromWindow mRequestState: " + mRequestState);
        // While loading, generation is stopped synchronously here. The recommend and panel
        // branches do not stop it.
        if (mRequestState == RequestState.STATE_LOADING) {
            stopGenerating("");
        }
        if (mRequestState == RequestState.STATE_RECOMMEND) {
            // The soft keyboard is hidden first, so it does not stay up while the recommend views
            // fade out.
            SoftInputUtil.hideSoftInput(mContext, mRecommendEdit);
            TransitionListener listener = new TransitionListener() {
                @Override
                public void onComplete(Object toTag) {
                    super.onComplete(toTag);
                    MiuiFolme.cleanFolme(mRecommendItems);
                    MiuiFolme.goneView(mRecommendView);
                    mRecommendDismiss = true;
                    Logger.INSTANCE.i("AiFloatingWindow", "detachFromWindow onComplete mImeVisible ：" + mImeVisible + " ,mImeHeight: " + mImeHeight);
                    mKeyboardListenerHelper.removeListener();
                    Logger.INSTANCE.i("AiFloatingWindow", "detachFromWindow real dismiss");
                    dismissWindow();
                }

                @Override
                public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                    super.onUpdate(toTag, update);
                    UpdateInfo updateInfo = UpdateInfo.findByName(update, "alpha");
                    Logger.INSTANCE.i("AiFloatingWindow", "detachFromWindow onUpdate: " + updateInfo);
                    if (updateInfo != null) {
                        float alpha = updateInfo.getFloatValue();
                        mBgGradientColorView.setAlpha(alpha);
                    }
                }

                @Override
                public void onCancel(Object toTag) {
                    super.onCancel(toTag);
                    MiuiFolme.cleanFolme(mRecommendItems);
                    MiuiFolme.goneView(mRecommendView);
                    mRecommendDismiss = true;
                    Logger.INSTANCE.i("AiFloatingWindow", "detachFromWindow onCancel mImeVisible ：" + mImeVisible + " ,mImeHeight: " + mImeHeight);
                    mKeyboardListenerHelper.removeListener();
                    Logger.INSTANCE.i("AiFloatingWindow", "detachFromWindow real dismiss");
                    dismissWindow();
                }
            };

            // The item containers use a listener with no overrides, so only the mRecommendInput
            // fade below reaches dismissWindow.
            TransitionListener listenerForPanel = new TransitionListener();

            AnimConfig animConfig1 = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.96f, 0.32f));
            animConfig1.addListeners(listenerForPanel);
            AnimConfig animConfig2 = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.18f));
            animConfig2.addListeners(listenerForPanel);
            for (int i = 0; i < mRecommendSize; i++) {
                if (i >= mRecommendContainers.length) {
                    break;
                }
                mRecommendContainers[i].setTranslationY(0);
                Folme.useAt(mRecommendContainers[i]).state()
                        .to(ViewProperty.ALPHA, 0f, animConfig2)
                        .to(ViewProperty.TRANSLATION_Y, (int) (mRecommendInput.getY() + mRecommendInput.getHeight()) * 2, animConfig1);
            }

            mRecommendInputContentView.setTranslationY(0);

            Folme.useAt(mRecommendInputContentView, mRecommendInputRimEffectView, mBgGradientColorView).state()
                    .to(ViewProperty.ALPHA, 0f, new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.18f)));
            Folme.useAt(mRecommendInput).state()
                    .to(ViewProperty.ALPHA, 0f, new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.18f)).addListeners(listener));
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        AnimConfig animConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.96f, 0.32f));
                        TransitionListener transitionListener = new TransitionListener() {
                            @Override
                            public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                                super.onUpdate(toTag, update);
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
                        };
                        animConfig.addListeners(transitionListener);
                        Logger.INSTANCE.i("AiFloatingWindow", "detachFromWindow panel window");
                        // The panel slides down by its own height. When there is a navigation bar,
                        // that bar's height is added so the panel fully clears it, for example 800
                        // + 130 = 930 px. mInputLayout moves with it only in STATE_PANEL.
                        if (!DisplayUtil.hasNavigationBar(mContext)) {
                            if (mRequestState == RequestState.STATE_PANEL && mInputLayout != null) {
                                Folme.useAt(mInputLayout).state()
                                        .to(ViewProperty.TRANSLATION_Y, (int) (mFloatingView.getHeight()), animConfig);
                            }
                            Folme.useAt(mFloatingView).state()
                                    .to(ViewProperty.TRANSLATION_Y, (int) (mFloatingView.getHeight()), animConfig);

                        } else {
                            if (mRequestState == RequestState.STATE_PANEL && mInputLayout != null) {
                                Folme.useAt(mInputLayout).state()
                                        .to(ViewProperty.TRANSLATION_Y, (int) (mFloatingView.getHeight()
                                                + DisplayUtil.getNavigationBarHeightFromProp(mContext)), animConfig);
                            }
                            Folme.useAt(mFloatingView).state()
                                    .to(ViewProperty.TRANSLATION_Y, (int) (mFloatingView.getHeight()
                                            + DisplayUtil.getNavigationBarHeightFromProp(mContext)), animConfig);

                        }
                    } catch (Exception e) {
                        Logger.INSTANCE.e("AiFloatingWindow", "e : " + e);
                    }
                }
            });
        }
    }

    /**
     * Teardown runs at most once at a time: mDuringRemoveView is set before any work and cleared
     * only at the very end. A nested call, for example from an animation listener or from
     * onWindowClosed, returns at once. A later call after the flag is cleared runs the steps
     * again, but removeView is skipped because mWindowManager is already null.
     */
    public void dismissWindow() {
        Logger.INSTANCE.d("AiFloatingWindow", "dismissWindow start");
        if (mDuringRemoveView) {
            return;
        }

        if (mAiEditor != null) {
            mAiEditor.closeCorrectionPop();
        }
        mDuringRemoveView = true;

        if (mAppObserver != null) {
            mAppObserver.destroy();
            ForegroundInfoUtils.unregisterForegroundWindowListener(mAppObserver);
        }
        unregisterNavigationKeyEventReceiver();
        if (mWindowManager != null) {
            // 设置窗体不可获取焦点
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
        PreferenceUtils.setAiFloatingWindowShowing(mContext, false);
        if (mWindowTouchRegionHelper != null && mWindowTouchRegionHelper.isRegistered()) {
            mWindowTouchRegionHelper.unRegisterOnComputeInternalInsetsListener();
            mWindowTouchRegionHelper = null;
        }
        // The close callback runs after the view is removed but before mWindowManager, mRootView
        // and the request state are reset, so it still sees them as they were.
        if (mWindowCloseListener != null) {
            mWindowCloseListener.onWindowClosed();
        }
        mWindowManager = null;
        mRootView = null;
        mRequestState = RequestState.STATE_UNKNOWN;
        mHasTouchInput = false;
        releaseToast();
        releaseShaderRenderer();
        // This drops every runnable still queued on mHandler. That includes a pending touch-region
        // update and a stopGenerating("") posted by detachFromWindowFromForeInfoChange that has
        // not run yet.
        mHandler.removeCallbacksAndMessages(null);
        mDuringRemoveView = false;
        // These two are static, so resetting them here affects every instance.
        mAiTraceId = null;
        mContentType = "unknown";
        aiPreferencesUtils = null;
        Logger.INSTANCE.d("AiFloatingWindow", "dismissWindow end");
    }

    public void setWindowCloseListener(WindowCloseListener windowCloseListener) {
        mWindowCloseListener = windowCloseListener;
    }

    /**
     * A new helper is created on every call and bound to mRootView as it is now, so this must run
     * after the root view exists.
     */
    private void handleImeChanged() {
        mKeyboardListenerHelper = new KeyboardListenerHelper(mRootView);
        mKeyboardListenerHelper.setKeyBoardChangedListener(this);
        mKeyboardListenerHelper.addListener();
    }
}
