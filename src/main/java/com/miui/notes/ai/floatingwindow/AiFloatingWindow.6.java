package com.miui.notes.ai.floatingwindow;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.ai.text.widget.R;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.data.input.RequestType;
import com.miui.notes.ai.data.input.UserInputHolder;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.local.LLMSearchListener;
import com.miui.notes.ai.network.AINetWorkUtils;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.share.AIDialogActivity;
import com.miui.notes.ai.ui.AiButtomItem;
import com.miui.notes.ai.ui.AiWaterMarkView;
import com.miui.notes.ai.ui.CustomAiTextWidgetEditText;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.ui.material.MaterialEffectContainer;
import com.miui.notes.ai.ui.material.ViewType;
import com.miui.notes.ai.utils.DisplayUtil;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.NoteSchemaUtil;
import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.ai.utils.SoftInputUtil;
import com.miui.notes.base.utils.Logger;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public class AiFloatingWindow implements View.OnClickListener, DataListener,
        KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener, FloatingDecorView.OnScreenChangeListener, AiTextWidgetService.OnScreenChangeListener, LLMSearchListener, AIDialogActivity.DialogCancelListener, AIDialogActivity.DialogRetryListener, AIDialogActivity.DialogCloseListener{

    // UI 控件相关变量
    private final Context mContext; // 上下文
    /**
     * Bound to the main looper, so posted and delayed work here runs on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()); // 处理消息的Handler

    private FloatingDecorView mRootView; // 父容器
    protected CustomAiTextWidgetEditText mInput; // 输入框
    private MaterialEffectContainer mAiSummaryContainer, mAiCheckContainer, mAiExtensionContainer; // 总结、审查、改写容器
    private View mAiDoneTab, mAiBack, mAiRefresh, mAiCopy, mAiDone; // 完成、返回、刷新、复制按钮
    protected View mAiInsert; // 插入按钮
    private View mGeneratingStop; // 停止生成按钮
    private View mFloatingView, mRecommendView, mAiErrorImage; // 悬浮窗相关视图
    private View mFlagView, mAiInputIconView, mAIInputDeepSeekButton, mInputSendView; // 标志视图、AI输入图标、深度思考按钮、发送按钮
    private View mFloatingRimEffectView, mPanelView, mFloatingContentView, mInputLayout; // 悬浮效果视图、面板视图、内容容器、输入框布局
    private View mGeneratingView; // 生成中视图
    private View mInputContentView; // 输入框内容
    private View mInputRimEffectView; // 输入框边框效果
    private EditText mRecommendEdit; // 推荐输入框
    private View mRecommendInputContentView; // 推荐输入框内容容器
    private View mRecommendInputRimEffectView; // 推荐输入框边框效果
    private View mBgGradientColorView; // 推荐输入背景渐变视图
    private AiButtomItem mAiRefreshText, mAiBackText; // 刷新和返回按钮文本
    private TextView mPanelAiTitle, mPanelTitleStart, mPanelAiTitleEnd; // AI标题、标题开始、标题结束
    protected View mCloseButton; // 关闭按钮
    private WebView mAiWebView;
    private AiWaterMarkView mAiWaterMarkView; // 水印视图
    private TextView mBtnGeneratingStop; // 生成中停止按钮
    private Runnable mAnimChangeRunnable; // 动画变化Runnable
    // 状态和逻辑相关变量
    // 错误和网络状态
    private String mErrorCode;
    private boolean mNetError;
    // 推荐相关
    private int mRecommendSize = 0;
    private boolean mRecommendDismiss = false;
    // 键盘和焦点状态
    private boolean mImeVisible = false; // 输入法是否可见
    private boolean mIsApplyShaderEffect = true; // 是否应用着色器效果
    public boolean mCloudIsDevice, mIsSupportLLMWriting, mIsSupportCot; // 云设备、支持LLM写作、支持COT
    private boolean mIsRecommendInput = false; // 是否是推荐输入状态
    // 网络相关
    public AINetWorkUtils mAINetWorkUtils; // AI 请求工具实例
    // 状态机相关
    protected RequestState mRequestState = RequestState.STATE_UNKNOWN; // 当前状态为未知状态
    private boolean ismRecommendShowBegin;
    private boolean isButtonClicked = false;
    /**
     * Created on the first input setup and reused afterwards.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mInputGlobalLayoutListener = null;
    private int mLoadingEndHeight; // 加载结束后的高度
    protected String mAiSavedData; // 保存的AI数据
    protected String mAiDoneData; // 展示完成时的数据
    // 按钮点击状态标志
    private boolean mIsClickStopGenerating;
    private boolean mIsRefreshGenerating;
    // 用于跟踪输入框增长的高度
    private int mInputIncreasedHeight;
    private String mHostPackageName;
    /**
     * Static, so shared by every instance of this class.
     */
    public static boolean isAiErrorImageShow; // 是否显示AI错误图片
    public static int mCorrectMisNum; // 校正错误数量
    protected boolean mIsDeleteLabel; // 是否删除标签（用于推荐逻辑）

    /**
     * The switch and the checks after it read mRequestState as the state being left. It only takes
     * the new value in the final assignment, so every "from X" test below means the previous
     * state. Calling again with the current state does nothing.
     */
    public void setUiState(RequestState uiState) {
        if (mRequestState == uiState) {
            return;
        }

        RequestType type = UserInputHolder.getInstance().getRequestType();
        Logger.INSTANCE.i("AiFloatingWindow", "setUiState " + mRequestState + " to " + uiState + ", mAiDoneData empty:" + TextUtils.isEmpty(mAiDoneData));
        // Every transition first hides the quote marks and shows the close button. COMPLETE may
        // hide it again below.
        mPanelAiTitleEnd.setVisibility(View.GONE);
        mPanelTitleStart.setVisibility(View.GONE);
        if (mCloseButton != null) {
            mCloseButton.setVisibility(View.VISIBLE);
        }
        switch (uiState) {
            case STATE_RECOMMEND:
                // The recommend screen is set up only when coming from UNKNOWN, COMPLETE or ERROR.
                // From INPUT, PANEL or LOADING nothing here runs, yet the state still becomes
                // RECOMMEND at the end.
                if (mRequestState == RequestState.STATE_UNKNOWN || mRequestState == RequestState.STATE_COMPLETE || mRequestState == RequestState.STATE_ERROR) { // 从主动创建进入推荐界面或者上次推荐展示完成后
                    mIsRecommendInput = true;
                    mIsRefreshGenerating = false;
                    // Only a fresh entry resets recommend counters and starts fetching
                    // recommendations. Returns from COMPLETE or ERROR reuse what is already shown.
                    if (mRequestState == RequestState.STATE_UNKNOWN) {
                        mRecommendSize = 0;
                        mRecommendDismiss = false;
                        // 从未知状态进入推荐时，重新开始获取推荐内容
                        if (mCloudIsDevice) {
                            // 停止之前的请求（如果存在）
                            if (mAINetWorkUtils != null) {
                                // The previous request is stopped before its instance is replaced,
                                // so it is not left running after the reference is dropped.
                                mAINetWorkUtils.stopRequest();
                            }
                            // 每次进入推荐界面时创建新的实例
                            mAINetWorkUtils = new AINetWorkUtils(mContext, mCloudIsDevice, mIsSupportLLMWriting);
                            // 使用当前类作为 DataListener 实现
                            mAINetWorkUtils.startGetRecommendData(mHostPackageName, this);
                        }

                        // These start fully transparent so the posted Folme animation can fade
                        // them to alpha 1.
                        mRecommendInputContentView.setAlpha(0f);
                        mRecommendInputRimEffectView.setAlpha(0f);
                        mBgGradientColorView.setAlpha(0f);
                        // Posted to the recommend edit so the fade is queued behind the current
                        // message instead of starting mid-transition.
                        mRecommendEdit.post(new Runnable() {
                            @Override
                            public void run() {
                                Folme.useAt(mRecommendInputContentView, mRecommendInputRimEffectView, mBgGradientColorView).state().to(
                                        ViewProperty.ALPHA, 1f,
                                        new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.18f))
                                                .addListeners(new TransitionListener() {
                                                    @Override
                                                    public void onComplete(Object toTag) {
                                                        super.onComplete(toTag);
                                                        // The web view is initialised only after the fade-in
                                                        // completes.
                                                        initWebView();
                                                    }

                                                    @Override
                                                    public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                                                        super.onUpdate(toTag, update);
                                                        // The shader effect is applied only on API 33
                                                        // (TIRAMISU) and above, and only while
                                                        // mIsApplyShaderEffect is set.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                                            if (mIsApplyShaderEffect) {
                                                                onShowSoftInputShaderEffect();
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onBegin(Object toTag, Collection<UpdateInfo> update) {
                                                        super.onBegin(toTag, update);
                                                        // With a hardware keyboard the edit only takes
                                                        // focus. ismRecommendShowBegin is set only when the
                                                        // soft keyboard is requested.
                                                        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
                                                            mRecommendEdit.requestFocus();
                                                            Logger.INSTANCE.i("AiFloatingWindow", "showSoft in hardwarekeyboard");
                                                        } else {
                                                            Logger.INSTANCE.i("AiFloatingWindow", "showSoft input for recommend");
                                                            ismRecommendShowBegin = true;
                                                            SoftInputUtil.showSoftInput(mRecommendEdit);
                                                        }
                                                    }
                                                }).setDelay(50)
                                );
                            }
                        });
                        // 隐藏其他视图，显示推荐视图
                        MiuiFolme.goneView(mFloatingView, mInputLayout);
                        mRecommendView.setVisibility(View.VISIBLE);
                        // 延迟更新触摸区域并初始化模型
                        mHandler.postDelayed(() -> {
                            setTouchableRegion();
                            if (mAINetWorkUtils != null) {
                                mAINetWorkUtils.initModel("LLM_COT_MODEL");
                            }
                        }, 50);
                        // 推荐输入框高度变化时更新触摸区域
                        mRecommendEdit.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                            // For example, top 0 and bottom 120 give a height of 120.
                            int newHeight = bottom - top;
                            int oldHeight = oldBottom - oldTop;
                            if (newHeight != oldHeight) {
                                setTouchableRegion();
                            }
                        });
                    } else if (mRequestState == RequestState.STATE_COMPLETE) {
                        // From COMPLETE with a soft keyboard, only the floating and input views
                        // are hidden. mRecommendView visibility is not changed here.
                        MiuiFolme.goneView(mFloatingView, mInputLayout);
                        if(KeyboardListenerHelper.isHardwareKeyboard(mContext)){
                            Logger.INSTANCE.i("AiFloatingWindow", "showSoft in hardWareKeyBoard from complete");
                            // From COMPLETE with a hardware keyboard, the state is set to
                            // RECOMMEND before focus and the touchable region are handled. The
                            // final assignment sets the same value again.
                            mRequestState = RequestState.STATE_RECOMMEND;
                            mRecommendEdit.requestFocus();
                            Logger.INSTANCE.i("AiFloatingWindow", "set touchable region in hardWareKeyBoard from complete");
                            setTouchableRegion();
                        }
                    } else {
                        // 从 ERROR 状态返回推荐，不触发新的请求
                        MiuiFolme.goneView(mFloatingView, mInputLayout);
                        mRecommendView.setVisibility(View.VISIBLE);
                        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
                            Logger.INSTANCE.i("AiFloatingWindow", "showSoft in hardWareKeyBoard");
                            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mRecommendView.getLayoutParams();
                            // With a navigation bar and no IME showing, the bottom margin equals
                            // the bar height so the recommend view sits above it. Otherwise the
                            // margin is 0.
                            if (DisplayUtil.hasNavigationBar(mContext) && !mImeVisible) {
                                params1.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
                            } else {
                                params1.bottomMargin = 0;
                            }
                            mRecommendView.setLayoutParams(params1);
                            mRecommendEdit.requestFocus();
                            setTouchableRegion();
                            // This runs only on the hardware keyboard path. With the soft
                            // keyboard, showing the IME is left to trigger the repositioning.
                            onViewPositionChanged(ViewType.RECOMMEND_INPUT);
                        } else {
                            Logger.INSTANCE.i("AiFloatingWindow", "showSoft input for recommend");
                            SoftInputUtil.showSoftInput(mRecommendEdit);
                        }
                    }
                }
                break;
            case STATE_INPUT: // 设置输入状态
                // The gradient is reset to transparent and faded back in after 300 ms.
                mBgGradientColorView.setAlpha(0f);
                mHandler.postDelayed(() -> {
                    Folme.useAt(mBgGradientColorView).state().to(
                            ViewProperty.ALPHA, 1f);
                }, 300);
                mIsRecommendInput = false;
                isButtonClicked = false;
                // The panel action containers are disabled while input is open. They are
                // re-enabled when returning to PANEL.
                mAiSummaryContainer.setClickable(false);
                mAiCheckContainer.setClickable(false);
                mAiExtensionContainer.setClickable(false);
                // The rim effect shrinks to 0.95 and fades out. onCancel forces alpha 0 so an
                // interrupted animation does not leave it partly visible.
                Folme
                        .useAt(mFloatingRimEffectView)
                        .state()
                        .to(ViewProperty.ALPHA, 0f, ViewProperty.SCALE_X, 0.95f, ViewProperty.SCALE_Y, 0.95f,
                                new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.18f))
                                        .addListeners(new TransitionListener() {
                                            @Override
                                            public void onBegin(Object toTag) {
                                                super.onBegin(toTag);
                                                onViewPositionChanged(ViewType.PANEL);
                                            }

                                            @Override
                                            public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                                                super.onUpdate(toTag, update);
                                                onViewPositionChanged(ViewType.PANEL);
                                            }

                                            @Override
                                            public void onCancel(Object toTag) {
                                                super.onCancel(toTag);
                                                mFloatingRimEffectView.setAlpha(0f);
                                            }

                                            @Override
                                            public void onComplete(Object toTag) {
                                                super.onComplete(toTag);
                                                MiuiFolme.cleanFolme(mFloatingRimEffectView);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                                    if (mIsApplyShaderEffect) {
                                                        onShowSoftInputShaderEffect();
                                                    }
                                                }
                                            }
                                        }));
                // The content view follows the same shrink and fade. Its completion runs the input
                // setup: touchable region, model switch and the multi-line input.
                Folme
                        .useAt(mFloatingContentView)
                        .state()
                        .to(ViewProperty.ALPHA, 0f, ViewProperty.SCALE_X, 0.95f, ViewProperty.SCALE_Y, 0.95f,
                                new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.18f))
                                        .addListeners(new TransitionListener() {
                                            @Override
                                            public void onBegin(Object toTag) {
                                                super.onBegin(toTag);
                                                onViewPositionChanged(ViewType.PANEL);
                                            }

                                            @Override
                                            public void onComplete(Object toTag) {
                                                super.onComplete(toTag);
                                                MiuiFolme.cleanFolme(mFloatingContentView);
                                                setTouchableRegion();
                                                onViewPositionChanged(ViewType.PANEL);
                                                onPanelChangeEnd();


                                                // Entering input switches to the COT model.
                                                // Returning from input to the panel switches back to
                                                // the base model.
                                                if (mAINetWorkUtils != null) {
                                                    mAINetWorkUtils.initModel("LLM_COT_MODEL");
                                                }
                                                // The runnable is kept in mAnimChangeRunnable and
                                                // posted to mInput, so it runs after the current
                                                // frame's work.
                                                mInput.post(mAnimChangeRunnable = () -> {
                                                    // In phone landscape the input stays single line.
                                                    // This returns before the multi-line setup and
                                                    // before the height listener is registered.
                                                    if (RomUtils.isPhoneDevice() && DisplayUtil.isLandScape(mContext)) {
                                                        Logger.INSTANCE.i("AiFloatingWindow", "input in phone landscape");
                                                        return;
                                                    }
                                                    mInput.setSingleLine(false);
                                                    mInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                                                    // 适当放大输入框
                                                    if (mIsSupportCot) {
                                                        // The maximum input height is 113 dp with COT
                                                        // support and 104 dp without.
                                                        mInput.setMaxHeight(DisplayUtil.dip2px(mContext, 113));
                                                    } else {
                                                        mInput.setMaxHeight(DisplayUtil.dip2px(mContext, 104));
                                                    }
                                                    // Single-element arrays let the listener update
                                                    // heights captured from this lambda.
                                                    final int[] lastHeight = new int[1];
                                                    final int[] currentHeight = {mInput.getHeight()};
                                                    lastHeight[0] = currentHeight[0];

                                                    // 注册布局监听器
                                                    if (mInputGlobalLayoutListener == null) {
                                                        mInputGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                                            @Override
                                                            public void onGlobalLayout() {
                                                                lastHeight[0] = currentHeight[0];
                                                                // Heights below 121 px count as 121, so a shrink
                                                                // under that floor causes no shift. For example, a
                                                                // measured height of 90 is treated as 121. Growing
                                                                // from 121 to 180 gives a delta of 59: translationY
                                                                // falls by 59 and the input layout moves up.
                                                                currentHeight[0] = Math.max(mInput.getHeight(), 121);
                                                                Logger.INSTANCE.i("AiFloatingWindow", "input line height lastHeight[0] " + lastHeight[0] + " currentHeight[0] " + currentHeight[0]);
                                                                if (lastHeight[0] != currentHeight[0]) {
                                                                    if (currentHeight[0] > lastHeight[0]) {
                                                                        Logger.INSTANCE.i("AiFloatingWindow", "input increase line height lastHeight[0] " + lastHeight[0] + " currentHeight[0] " + currentHeight[0]);
                                                                        // The change is posted instead of applied inside
                                                                        // onGlobalLayout, so translation and layout params
                                                                        // are not changed during the layout pass that
                                                                        // reported the height.
                                                                        mHandler.post(() -> {
                                                                            // The same formula serves growth and shrink. A
                                                                            // negative delta raises translationY and moves the
                                                                            // layout back down by the amount it shrank.
                                                                            mInputLayout.setTranslationY(mInputLayout.getTranslationY() - (currentHeight[0] - lastHeight[0]));
                                                                            if (mIsSupportCot) {
                                                                                ViewGroup.LayoutParams params = mInputLayout.getLayoutParams();
                                                                                // Only with COT support is the layout itself resized
                                                                                // and the growth tracked. Otherwise the input only
                                                                                // slides by translation.
                                                                                params.height = mInputLayout.getHeight() + (currentHeight[0] - lastHeight[0]);
                                                                                mInputLayout.setLayoutParams(params);

                                                                                mInputIncreasedHeight += (currentHeight[0] - lastHeight[0]);
                                                                            }
                                                                        });

                                                                    } else {
                                                                        Logger.INSTANCE.i("AiFloatingWindow", " input decrease line height lastHeight[0] " + lastHeight[0] + " currentHeight[0] " + currentHeight[0]);
                                                                        mHandler.post(() -> {
                                                                            mInputLayout.setTranslationY(mInputLayout.getTranslationY() - (currentHeight[0] - lastHeight[0]));
                                                                            if (mIsSupportCot) {
                                                                                ViewGroup.LayoutParams params = mInputLayout.getLayoutParams();
                                                                                params.height = mInputLayout.getHeight() + (currentHeight[0] - lastHeight[0]);
                                                                                mInputLayout.setLayoutParams(params);

                                                                                // Clamped at 0, so shrinking below the starting
                                                                                // height never leaves a negative accumulated growth.
                                                                                mInputIncreasedHeight = Math.max(mInputIncreasedHeight + (currentHeight[0] - lastHeight[0]), 0);
                                                                            }
                                                                        });
                                                                    }
                                                                } else {
                                                                    Logger.INSTANCE.i("AiFloatingWindow", " input not increase line height");
                                                                }
                                                            }
                                                        };
                                                    }
                                                    mInputLayout.getViewTreeObserver().addOnGlobalLayoutListener(mInputGlobalLayoutListener);

                                                });
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                                    if (mIsApplyShaderEffect) {
                                                        onShowSoftInputShaderEffect();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                                                super.onUpdate(toTag, update);
                                                onViewPositionChanged(ViewType.PANEL);
                                            }

                                            @Override
                                            public void onCancel(Object toTag) {
                                                super.onCancel(toTag);
                                                mFloatingContentView.setAlpha(0f);
                                            }
                                        }));
                break;
            case STATE_PANEL:
                //进入面板
                mIsRefreshGenerating = false;
                if (mFlagView != null) {
                    // The flag shows only for a cloud device or COT support. The same rule governs
                    // mInputLayout below.
                    mFlagView.setVisibility((mCloudIsDevice || mIsSupportCot) ? View.VISIBLE : View.GONE);
                }
                // These are looked up lazily when null.
                if (mPanelAiTitle == null) {
                    mPanelAiTitle = mRootView.findViewById(R.id.ai_title);
                }
                if (mCloseButton == null) {
                    mCloseButton = mRootView.findViewById(R.id.close_button);
                }
                // Only the first panel entry hides the deep-seek button and shows the input icon.
                // Later returns keep whatever they were set to.
                if (mRequestState == RequestState.STATE_UNKNOWN) {
                    if (mAIInputDeepSeekButton != null) {
                        mAIInputDeepSeekButton.setVisibility(View.GONE);
                    }
                    if (mAiInputIconView != null) {
                        mAiInputIconView.setVisibility(View.VISIBLE);
                    }
                }
                mAiSummaryContainer.setClickable(true);
                mAiCheckContainer.setClickable(true);
                mAiExtensionContainer.setClickable(true);
                // 设置标题为字符串
                mPanelAiTitle.setText(R.string.ai_text_widget_title);
                // 60 dp converted with the system display metrics, not the context's.
                mPanelAiTitle.setHeight((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 60, Resources.getSystem().getDisplayMetrics()));
                mPanelAiTitle.setPadding(0, 0, 0, 0);
                mInputLayout.setVisibility((mCloudIsDevice || mIsSupportCot) ? View.VISIBLE : View.GONE);
                mNetError = false;
                mInput.clearFocus();
                // Leaving INPUT with COT keeps the send view in layout at alpha 0 instead of
                // removing it.
                if (mRequestState == RequestState.STATE_INPUT && mIsSupportCot) {
                    MiuiFolme.goneView(mGeneratingView, mRecommendView, mAiWaterMarkView);
                    mInputSendView.setAlpha(0f);
                } else {
                    MiuiFolme.goneView(mGeneratingView, mInputSendView, mRecommendView, mAiWaterMarkView);
                }
                // 从输入状态返回面板
                if (mRequestState == RequestState.STATE_INPUT) {
                    panelAlphaAnim();
                    if (mAINetWorkUtils != null) {
                        mAINetWorkUtils.initModel("LLM_BASE_MODEL");
                    }
                }
                // Returning from COMPLETE or ERROR restores the generating window size before
                // animating back. From INPUT only the panel and input views are shown again. Any
                // other source plays the full panel entry.
                if (mRequestState == RequestState.STATE_INPUT || mRequestState == RequestState.STATE_COMPLETE || mRequestState == RequestState.STATE_ERROR) {
                    if (mRequestState == RequestState.STATE_COMPLETE || mRequestState == RequestState.STATE_ERROR) {
                        resetGenerateWindowSize();
                        backToPanelAnim();
                    } else {
                        if (mCloudIsDevice || mIsSupportCot) {
                            MiuiFolme.visibleView(mPanelView, mInputLayout, mInputRimEffectView, mInputContentView);
                            MiuiFolme.alphaShowView(mPanelView, mInputLayout, mInputRimEffectView, mInputContentView);
                        } else {
                            MiuiFolme.visibleView(mPanelView);
                            MiuiFolme.goneView(mInputLayout, mInputRimEffectView, mInputContentView);
                        }
                        setTouchableRegion();
                    }
                } else {
                    showPanelAnim();
                }
                break;
            case STATE_LOADING:
            case STATE_ERROR:
            case STATE_COMPLETE:
                break;
        }

        // LOADING is handled after the switch. The stop flag is reset here so the completion title
        // reflects only this run.
        if (uiState == RequestState.STATE_LOADING) {
            mIsClickStopGenerating = false;
            initWebView();
            if (mFlagView != null) {
                mFlagView.setVisibility((mCloudIsDevice || mIsSupportCot) ? View.VISIBLE : View.GONE);
            }
            if (type.equals(RequestType.TYPE_CHECK) && mPanelAiTitle != null && mBtnGeneratingStop != null) {
                // 设置生成中的标题
                mPanelAiTitle.setText(R.string.ai_generating_check);
                // 设置停止按钮文本
                mBtnGeneratingStop.setText(R.string.ai_generating_stop_check);
            } else if (mPanelAiTitle != null && mBtnGeneratingStop != null) {
                // 设置生成中的标题
                mPanelAiTitle.setText(R.string.ai_generating_title);
                // 设置停止按钮文本
                mBtnGeneratingStop.setText(R.string.ai_generate_stop_button);
            }
            if (mAiWebView != null) {
                mAiWebView.setVisibility(View.VISIBLE);
            }

            // web动画之前改变floatingwindow大小
            if (mRequestState == RequestState.STATE_RECOMMEND) {
                resetFloatingWindowSize(DisplayUtil.isLandScape(mContext));
            }

            loadingStartAnim();
            doWebLoadingAnim();
        }

        if (uiState == RequestState.STATE_COMPLETE) {
            if (mCloseButton != null) {
                mCloseButton.setVisibility(View.GONE);
            }
            if (mAiBackText != null) {
                mAiBackText.setIconVisible(true);
            }
            MiuiFolme.goneView(mAiErrorImage);
            isAiErrorImageShow = false;

            if (mAiWebView != null) {
                // Only when the web view is showing is the close button restored and the
                // generating view set to mLoadingEndHeight on the next loop. With no saved data
                // the web view is then hidden.
                if (mAiWebView.getVisibility() == View.VISIBLE) {
                    if(mCloseButton != null){
                        mCloseButton.setVisibility(View.VISIBLE);
                    }
                    mHandler.post(() -> {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGeneratingView.getLayoutParams();
                        layoutParams.height = mLoadingEndHeight;
                        Logger.INSTANCE.d("AiFloatingWindow", "STATE_COMPLETE mLoadingEndHeight:" + mLoadingEndHeight);
                        mGeneratingView.setLayoutParams(layoutParams);

                        if(TextUtils.isEmpty(mAiSavedData)){
                            MiuiFolme.goneView(mAiWebView);
                        }
                    });
                }
            }

            if (mRootView == null) {
                Logger.INSTANCE.e("AiFloatingWindow", "root view is null!!!!!!!!!!");
                return;
            }
            mRootView.findViewById(R.id.ai_webview).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            // The count prefers mAiSavedData, falls back to mAiDoneData, and is 0 when both are
            // empty. CHECK replaces it with mCorrectMisNum.
            int count = 0;
            if (!TextUtils.isEmpty(mAiSavedData)) {
                count = NoteSchemaUtil.getPlainTextCount(mAiSavedData);
            } else if (!TextUtils.isEmpty(mAiDoneData)) {
                count = NoteSchemaUtil.getPlainTextCount(mAiDoneData);
            }

            if (type.equals(RequestType.TYPE_SUMMARY)) {
                mPanelAiTitle.setSingleLine(true);
                if (mIsClickStopGenerating) {
                    mPanelAiTitle.setText(R.string.ai_title_stop_summary);
                } else {
                    mPanelAiTitle.setText(R.string.ai_complete_summary_title);
                }
                mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rebuild));
                if (mAiBackText != null) {
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                }
                MiuiFolme.goneView(mAiDone, mGeneratingStop);
                MiuiFolme.visibleView(mAiBack, mAiRefresh, mAiCopy);
            }

            if (type.equals(RequestType.TYPE_CHECK)) {
                mPanelAiTitle.setSingleLine(true);
                setCorrectNumTitle();

                count = mCorrectMisNum;

                if (mAiBackText != null) {
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                }
                MiuiFolme.goneView(mAiRefresh, mAiInsert, mGeneratingStop);
                MiuiFolme.visibleView(mAiBack, mAiCopy);
            }

            if (type.equals(RequestType.TYPE_POLISH)) {
                mPanelAiTitle.setSingleLine(true);
                if (mIsClickStopGenerating) {
                    mPanelAiTitle.setText(R.string.ai_title_stop_polish);
                } else {
                    mPanelAiTitle.setText(R.string.complete_polish);
                }
                mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rewrite));
                if (mAiBackText != null) {
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                }
                MiuiFolme.goneView(mAiInsert, mGeneratingStop, mAiDone);
                MiuiFolme.visibleView(mAiBack, mAiRefresh, mAiCopy);
            }

            if (type.equals(RequestType.TYPE_EXTENSION)) {
                mPanelAiTitle.setSingleLine(true);
                if (mIsClickStopGenerating) { //是否点击停止生成
                    mPanelAiTitle.setText(R.string.ai_title_stop_extension);
                } else {
                    mPanelAiTitle.setText(R.string.complete_extension);
                }

                mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rewrite));
                if (mAiBackText != null) {
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                }
                MiuiFolme.goneView(mAiInsert, mGeneratingStop, mAiDone);
                MiuiFolme.visibleView(mAiBack, mAiRefresh, mAiCopy);
            }

            if (type.equals(RequestType.TYPE_INPUT)) {
                mPanelAiTitle.setMaxLines(1);
                mPanelTitleStart.setText("\"");
                mPanelTitleStart.setVisibility(View.VISIBLE);
                mPanelAiTitleEnd.setText("\"");
                mPanelAiTitleEnd.setVisibility(View.VISIBLE);
                mPanelAiTitle.setText(UserInputHolder.getInstance().getEditInput());
                mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rebuild));
                if (mAiBackText != null) {
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                }
                MiuiFolme.goneView(mAiDone, mGeneratingStop, mAiInsert);
                MiuiFolme.visibleView(mAiBack, mAiRefresh, mAiCopy);
            }

            if (type.equals(RequestType.TYPE_RECOMMEND)) {
                // Quote marks around the title are shown only when mIsDeleteLabel is false. The
                // title text itself is always set.
                if (!mIsDeleteLabel) {
                    mPanelAiTitle.setMaxLines(1);
                    mPanelTitleStart.setText("\"");
                    mPanelTitleStart.setVisibility(View.VISIBLE);
                    mPanelAiTitleEnd.setText("\"");
                    mPanelAiTitleEnd.setVisibility(View.VISIBLE);
                }

                mPanelAiTitle.setText(UserInputHolder.getInstance().getEditInput());
                mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rebuild));
                if (mAiBackText != null) {
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                }
                MiuiFolme.goneView(mAiDone, mAiInsert, mGeneratingStop);
                MiuiFolme.visibleView(mAiBack, mAiRefresh, mAiCopy);
            }

            MiuiFolme.visibleView(mAiWaterMarkView);

            // The same outcome, success or generate_stop, is reported in three positions.
            trackReportAiEnd(type, count, mIsClickStopGenerating ? "generate_stop" : "success", !mIsClickStopGenerating ? "success" : "generate_stop", mIsClickStopGenerating ? "generate_stop" : "success");

        }

        if (uiState == RequestState.STATE_ERROR) {
            // Only the title waits 100 ms. Every other error view change below is immediate.
            mHandler.postDelayed(() -> {
                mPanelAiTitle.setText(R.string.ai_when_mistake_title);
            }, 100);

            mPanelAiTitle.setSingleLine(false);
            mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rebuild));
            if (mAiBackText != null) {
                mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                mAiBackText.setIconVisible(true);
            }
            MiuiFolme.visibleView(mGeneratingView, mAiDoneTab, mAiBack, mAiRefresh);
            MiuiFolme.alphaShowView(mGeneratingView, mAiDoneTab, mAiBack, mAiRefresh);
            MiuiFolme.goneView(mPanelView, mGeneratingStop, mAiCopy, mAiInsert, mAiDone, mAiWaterMarkView);

            // The error image is shown only when there is no saved output. Otherwise the saved
            // output stays visible in the web view.
            if(TextUtils.isEmpty(mAiSavedData)){
                MiuiFolme.visibleView(mAiErrorImage);
                MiuiFolme.alphaShowView(mAiErrorImage);
                MiuiFolme.goneView(mAiWebView);
                isAiErrorImageShow = true;
            }else {
                MiuiFolme.visibleView(mAiWebView);
                MiuiFolme.alphaShowView(mAiWebView);
                MiuiFolme.goneView(mAiErrorImage);
                isAiErrorImageShow = false;
            }

            // When mErrorCode is null this reports "code:null".
            trackReportAiEnd(type, 0, "fail", "code:" + mErrorCode + "; " + mContext.getString(R.string.ai_when_mistake_title), "fail");
            mNetError = false;
        }
        // The state is committed only here, after all branches have compared against the old
        // value. When mRootView is null in the COMPLETE handling, the method returns before
        // reaching this line.
        mRequestState = uiState;

    }

}
