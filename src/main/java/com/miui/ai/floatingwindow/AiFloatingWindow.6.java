package com.miui.ai.floatingwindow;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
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
import com.miui.notes.ai.floatingwindow.MiuiFolme;
import com.miui.notes.ai.network.AINetWorkUtils;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.ui.AiButtomItem;
import com.miui.notes.ai.ui.AiWaterMarkView;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.ui.material.MaterialEffectContainer;
import com.miui.notes.ai.ui.material.ViewType;
import com.miui.notes.ai.utils.DisplayUtil;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.NoteSchemaUtil;
import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.ai.utils.SoftInputUtil;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

/**
 * Floating AI text window that switches its views between recommend, input, panel, loading, error
 * and complete states.
 */
public class AiFloatingWindow implements View.OnClickListener, DataListener,
        KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener, FloatingDecorView.OnScreenChangeListener,
        AiTextWidgetService.OnScreenChangeListener {
    /**
     * Static, so one value is shared by every instance of this window.
     */
    public static boolean isAiErrorImageShow = false;
    private boolean isButtonClicked;
    protected int mCorrectMisNum;
    public boolean mCloudIsDevice;
    private boolean mIsClickStopGenerating;
    private Context mContext;
    private String mErrorCode;
    private boolean mImeVisible = false;
    private FloatingDecorView mRootView;
    private boolean mIsApplyShaderEffect = true;
    // content view
    private View mFloatingView;
    protected View mCloseButton;
    private View mFloatingRimEffectView;
    private View mFloatingContentView;

    // input
    private View mInputLayout;
    private View mInputContentView;
    private View mInputRimEffectView;
    private View mInputSendView;
    protected EditText mInput;
    private boolean mIsRecommendInput = false;
    private View mRecommendInputContentView;
    private View mRecommendInputRimEffectView;
    /**
     * The window starts in the unknown state. Only the move from unknown to recommend creates the
     * network helper and starts the recommend fetch.
     */
    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;
    private EditText mRecommendEdit;
    private boolean mNetError;
    /*Panel*/
    private View mPanelView;
    private TextView mPanelAiTitle;
    // 正在生成loading界面
    private View mGeneratingView;
    private WebView mAiWebView;
    private int mLoadingEndHeight;
    private TextView mBtnGeneratingStop;
    private View mGeneratingStop;
    private View mAiErrorImage;
    private View mAiDoneTab;
    private View mAiBack;
    private AiButtomItem mAiBackText;
    private View mAiRefresh;
    private AiButtomItem mAiRefreshText;
    private View mAiCopy;
    protected View mAiInsert;
    private View mAiDone;
    /*recommend view*/
    private View mRecommendView;
    private int mRecommendSize = 0;
    private boolean mRecommendDismiss = false;
    private View mFlagView;
    protected String mAiDoneData;
    protected String mAiSavedData;
    public AINetWorkUtils mAINetWorkUtils;

    private View mBgGradientColorView;
    private TextView mPanelTitleStart;
    private TextView mPanelAiTitleEnd;
    private MaterialEffectContainer mAiSummaryContainer;
    private MaterialEffectContainer mAiCheckContainer;
    private MaterialEffectContainer mAiExtensionContainer;
    private AiWaterMarkView mAiWaterMarkView;
    private boolean mIsRefreshGenerating;
    private String mHostPackageName;
    /**
     * Created once and reused on later entries into the input state.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mInputGlobalLayoutListener = null;

    /**
     * Moves the window to the given state. The previous state, still held in mRequestState,
     * decides which views and animations change.
     */
    public void setUiState(RequestState state) {
        // Asking for the current state again does nothing. No titles, animations or tracking run a
        // second time.
        if (mRequestState == state) {
            return;
        }
        RequestType requestType = UserInputHolder.getInstance().getRequestType();
        Log.i("AiFloatingWindow", "setUiState " + mRequestState + " to " + state + ", mAiDoneData empty:" + TextUtils.isEmpty(mAiDoneData));
        // The quote marks are hidden on every change; only completion of input or recommend
        // requests shows them again.
        mPanelAiTitleEnd.setVisibility(View.GONE);
        mPanelTitleStart.setVisibility(View.GONE);
        // The close button is shown on every change; only the complete state may hide it again.
        mCloseButton.setVisibility(View.VISIBLE);
        switch (state) {
            case STATE_RECOMMEND: {
                // The recommend state only does work when entered from unknown, complete or error.
                // From any other state, only the title and close-button resets above run before
                // the state is recorded.
                if (mRequestState == RequestState.STATE_UNKNOWN || mRequestState == RequestState.STATE_COMPLETE || mRequestState == RequestState.STATE_ERROR) {
                    mIsRecommendInput = true;
                    mIsRefreshGenerating = false;
                    if (mRequestState == RequestState.STATE_UNKNOWN) {
                        mRecommendSize = 0;
                        mRecommendDismiss = false;
                        // Any request of the previous helper is stopped before the helper is
                        // replaced, so only one recommend fetch is live.
                        if (mAINetWorkUtils != null) {
                            mAINetWorkUtils.stopRequest();
                        }
                        mAINetWorkUtils = new AINetWorkUtils(mContext, mCloudIsDevice);
                        mAINetWorkUtils.startGetRecommendData(mHostPackageName, this);
                        // These three views start fully transparent so the posted animation fades
                        // them in to 1.
                        mRecommendInputContentView.setAlpha(0);
                        mRecommendInputRimEffectView.setAlpha(0);
                        mBgGradientColorView.setAlpha(0);
                        mRecommendEdit.post(new Runnable() {
                            @Override
                            public void run() {
                                Folme.useAt(mRecommendInputContentView, mRecommendInputRimEffectView, mBgGradientColorView).state().to(ViewProperty.ALPHA, 1.0f, new AnimConfig().setEase(
                                        EaseManager.getStyle(-2, 0.95f, 0.18f)
                                ).addListeners(new TransitionListener() {
                                    @Override
                                    public void onBegin(Object toTag, Collection<UpdateInfo> updateList) {
                                        super.onBegin(toTag, updateList);
                                        // With a hardware keyboard the edit only takes focus; no
                                        // soft keyboard is requested.
                                        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
                                            mRecommendEdit.requestFocus();
                                            Log.i("AiFloatingWindow", "showSoft in hardwarekeyboard");
                                        } else {
                                            Log.i("AiFloatingWindow", "showSoft input for recommend");
                                            SoftInputUtil.showSoftInput(mRecommendEdit);
                                        }
                                    }

                                    @Override
                                    public void onUpdate(Object tag, Collection<UpdateInfo> updateList) {
                                        super.onUpdate(tag, updateList);
                                        // The shader effect runs only on Android 13 (API 33) and
                                        // later, and only while mIsApplyShaderEffect is set.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                            if (mIsApplyShaderEffect) {
                                                onShowSoftInputShaderEffect();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onComplete(Object toTag) {
                                        super.onComplete(toTag);
                                        // The web view is set up only once the fade-in has
                                        // finished.
                                        initWebView();
                                    }
                                }).setDelay(50));
                            }
                        });
                        MiuiFolme.goneView(mFloatingView, mInputLayout);
                        mRecommendView.setVisibility(View.VISIBLE);
                        // The 50 ms delay matches the animation's setDelay(50), so the touchable
                        // region is computed after the recommend view is shown.
                        mRecommendView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setTouchableRegion();
                            }
                        }, 50);
                        // The touchable region is recomputed only when the edit's height changes,
                        // such as when its text wraps onto another line. Moves and width-only
                        // changes are ignored.
                        mRecommendEdit.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                if ((bottom - top) != (oldBottom - oldTop)) {
                                    setTouchableRegion();
                                }
                            }
                        });

                    } else if (mRequestState == RequestState.STATE_COMPLETE) {
                        MiuiFolme.goneView(mFloatingView, mInputLayout);
                        // Coming back from complete, only the hardware-keyboard case refocuses the
                        // edit and updates the touchable region here. With a soft keyboard the
                        // panel and input are only hidden.
                        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
                            Log.i("AiFloatingWindow", "showSoft in hardWareKeyBoard from complete");
                            mRequestState = RequestState.STATE_RECOMMEND;
                            mRecommendEdit.requestFocus();
                            Log.i("AiFloatingWindow", "set touchable region in hardWareKeyBoard from complete");
                            setTouchableRegion();
                        }
                    } else {
                        MiuiFolme.goneView(mFloatingView, mInputLayout);
                        mRecommendView.setVisibility(View.VISIBLE);
                        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
                            Log.i("AiFloatingWindow", "showSoft in hardWareKeyBoard");
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecommendView.getLayoutParams();
                            // The recommend view is lifted above the navigation bar only when a
                            // bar exists and the IME is hidden; otherwise it sits at the bottom
                            // with no margin.
                            if (DisplayUtil.hasNavigationBar(mContext) && !mImeVisible) {
                                layoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
                            } else {
                                layoutParams.bottomMargin = 0;
                            }
                            mRecommendView.setLayoutParams(layoutParams);
                            mRecommendEdit.requestFocus();
                            setTouchableRegion();
                            onViewPositionChanged(ViewType.RECOMMEND_INPUT);
                        } else {
                            Log.i("AiFloatingWindow", "showSoft input for recommend");
                            SoftInputUtil.showSoftInput(mRecommendEdit);
                        }
                    }
                }
                break;
            }
            case STATE_INPUT: {
                mIsRecommendInput = false;
                isButtonClicked = false;
                mInputSendView.setVisibility(View.VISIBLE);
                // The feature containers stop taking clicks while the panel fades out. The panel
                // state turns them back on.
                mAiSummaryContainer.setClickable(false);
                mAiCheckContainer.setClickable(false);
                mAiExtensionContainer.setClickable(false);
                // Fades the panel to 0 and shrinks it to 95%, reporting its position at the start,
                // on every update and at the end.
                Folme.useAt(mFloatingRimEffectView, mFloatingContentView).state().to(
                        ViewProperty.ALPHA, 0f,
                        ViewProperty.SCALE_X, 0.95f,
                        ViewProperty.SCALE_Y, 0.95f,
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
                                    public void onComplete(Object toTag) {
                                        super.onComplete(toTag);
                                        // Animation state is cleared on both views once the
                                        // fade-out has completed.
                                        MiuiFolme.cleanFolme(mFloatingRimEffectView);
                                        MiuiFolme.cleanFolme(mFloatingContentView);

                                        setTouchableRegion();
                                        onViewPositionChanged(ViewType.PANEL);
                                        onPanelChangeEnd();
                                        mInput.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // On a phone in landscape the input keeps its
                                                // current line setup. Everywhere else it becomes
                                                // multi-line and can grow up to 104 dp before it
                                                // stops growing.
                                                if (RomUtils.isPhoneDevice() && DisplayUtil.isLandScape(mContext)) {
                                                    Log.i("AiFloatingWindow", "input in phone landscape");
                                                } else {
                                                    mInput.setSingleLine(false);
                                                    mInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                                                    mInput.setMaxHeight(DisplayUtil.dip2px(mContext, 104f));
                                                    // One-element arrays let the anonymous listener
                                                    // update heights it captured, because Java inner
                                                    // classes may only capture effectively final locals.
                                                    final int[] lastHeight = new int[1];
                                                    final int[] currentHeight = {mInput.getHeight()};
                                                    lastHeight[0] = currentHeight[0];
                                                    // The layout listener is built only once, and it
                                                    // keeps the height arrays from that first build.
                                                    // Arrays made on later entries into the input state
                                                    // are never read by it.
                                                    if (mInputGlobalLayoutListener == null) {
                                                        mInputGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                                            @Override
                                                            public void onGlobalLayout() {
                                                                lastHeight[0] = currentHeight[0];
                                                                currentHeight[0] = mInput.getHeight();
                                                                if (lastHeight[0] != currentHeight[0]) {
                                                                    if (currentHeight[0] > lastHeight[0]) {
                                                                        Log.i("AiFloatingWindow", "input increase line height lastHeight[0] " + lastHeight[0] + " currentHeight[0] " + currentHeight[0]);
                                                                        // The translation is applied in a posted runnable
                                                                        // rather than inside the layout callback itself.
                                                                        mInputLayout.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                // Shifting by the negative of the height change
                                                                                // keeps the input's bottom edge in place. Growing
                                                                                // from 48 to 96 px lowers translationY by 48;
                                                                                // shrinking from 96 to 48 raises it by 48. The same
                                                                                // formula serves both branches.
                                                                                mInputLayout.setTranslationY(mInputLayout.getTranslationY() - (currentHeight[0] - lastHeight[0]));
                                                                            }
                                                                        });
                                                                    } else {
                                                                        Log.i("AiFloatingWindow", " input decrease line height lastHeight[0] " + lastHeight[0] + " currentHeight[0] " + currentHeight[0]);
                                                                        mInputLayout.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                mInputLayout.setTranslationY(mInputLayout.getTranslationY() - (currentHeight[0] - lastHeight[0]));
                                                                            }
                                                                        });
                                                                    }
                                                                } else {
                                                                    Log.i("AiFloatingWindow", " input not increase line height");
                                                                }
                                                            }
                                                        };
                                                    }
                                                    mInputLayout.getViewTreeObserver().addOnGlobalLayoutListener(mInputGlobalLayoutListener);
                                                }
                                            }
                                        });
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                            if (mIsApplyShaderEffect) {
                                                onShowSoftInputShaderEffect();
                                            }
                                        }
                                    }
                                }));

                break;
            }

            case STATE_PANEL: {
                mIsRefreshGenerating = false;
                if (mFlagView != null) {
                    mFlagView.setVisibility(mCloudIsDevice ? View.VISIBLE : View.GONE);
                }
                // The title and close button are looked up from the root view only if they are not
                // set yet.
                if (mPanelAiTitle == null) {
                    mPanelAiTitle = mRootView.findViewById(R.id.ai_title);
                }
                if (mCloseButton == null) {
                    mCloseButton = mRootView.findViewById(R.id.close_button);
                }
                mAiSummaryContainer.setClickable(true);
                mAiCheckContainer.setClickable(true);
                mAiExtensionContainer.setClickable(true);
                mPanelAiTitle.setText(R.string.ai_text_widget_title);
                // 60 dp is converted with the system display metrics; at a density of 2.75 that is
                // 165 px.
                mPanelAiTitle.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                        Resources.getSystem().getDisplayMetrics()));
                mPanelAiTitle.setPadding(0, 0, 0, 0);
                // The inline input is shown in the panel only when mCloudIsDevice is true.
                mInputLayout.setVisibility(mCloudIsDevice ? View.VISIBLE : View.GONE);
                mNetError = false;
                mInput.clearFocus();
                MiuiFolme.goneView(mGeneratingView, mInputSendView, mRecommendView, mAiWaterMarkView);
                //input显示panel
                if (mRequestState == RequestState.STATE_INPUT) {
                    panelAlphaAnim();
                }
                // From complete or error, the window size is reset and the back animation runs.
                // From input, the panel is shown, and the input too only when mCloudIsDevice is
                // true. Any other previous state uses showPanelAnim.
                if (mRequestState == RequestState.STATE_INPUT
                        || mRequestState == RequestState.STATE_COMPLETE
                        || mRequestState == RequestState.STATE_ERROR) {
                    if (mRequestState == RequestState.STATE_COMPLETE
                            || mRequestState == RequestState.STATE_ERROR) {
                        resetGenerateWindowSize();
                        backToPanelAnim();
                    } else {
                        //input显示panel
                        if (mCloudIsDevice) {
                            MiuiFolme.visibleView(mPanelView, mInputLayout, mInputRimEffectView, mInputContentView);
                            MiuiFolme.alphaShowView(mPanelView, mInputLayout, mInputRimEffectView, mInputContentView);
                        } else {
                            MiuiFolme.visibleView(mPanelView);
                            MiuiFolme.goneView(mInputLayout, mInputRimEffectView, mInputContentView);
                        }
                        setTouchableRegion();
                    }
                } else {
                    //recommend/loading显示panel
                    showPanelAnim();
                }
                break;
            }

            case STATE_LOADING: {
                // The stop flag is cleared so completion titles and tracking reflect only this
                // generation.
                mIsClickStopGenerating = false;
                initWebView();
                if (mFlagView != null) {
                    mFlagView.setVisibility(mCloudIsDevice ? View.VISIBLE : View.GONE);
                }
                // requestType comes from the shared input holder and must be non-null here, or
                // equals throws.
                if (requestType.equals(RequestType.TYPE_CHECK)) {
                    mPanelAiTitle.setText(R.string.ai_generating_check);
                    mBtnGeneratingStop.setText(R.string.ai_generating_stop_check);
                } else {
                    mPanelAiTitle.setText(R.string.ai_generating_title);
                    mBtnGeneratingStop.setText(R.string.ai_generate_stop_button);
                }
                mAiWebView.setVisibility(View.VISIBLE);

                // The window size is reset only when leaving the recommend input.
                if (mRequestState == RequestState.STATE_RECOMMEND) {
                    resetFloatingWindowSize(DisplayUtil.isLandScape(mContext));
                }
                loadingStartAnim();
                doWebLoadingAnim();
                break;
            }

            case STATE_ERROR: {
                // The error title is applied 100 ms later, and turning off single line lets it
                // wrap.
                mPanelAiTitle.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPanelAiTitle.setText(R.string.ai_when_mistake_title);
                    }
                }, 100);
                mPanelAiTitle.setSingleLine(false);
                mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rebuild));
                mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                mAiBackText.setIconVisible(true);
                MiuiFolme.visibleView(mGeneratingView, mAiDoneTab, mAiBack, mAiRefresh);
                MiuiFolme.alphaShowView(mGeneratingView, mAiDoneTab, mAiBack, mAiRefresh);
                MiuiFolme.goneView(mPanelView, mGeneratingStop, mAiCopy, mAiInsert, mAiDone, mAiWaterMarkView);
                // The error image appears only when no generated text was saved; otherwise the
                // earlier output stays visible in the web view. The static flag records which one
                // is shown.
                if (TextUtils.isEmpty(mAiSavedData)) {
                    //没有已生成内容时显示错误图片
                    MiuiFolme.visibleView(mAiErrorImage);
                    MiuiFolme.alphaShowView(mAiErrorImage);
                    MiuiFolme.goneView(mAiWebView);
                    isAiErrorImageShow = true;
                } else {
                    MiuiFolme.visibleView(mAiWebView);
                    MiuiFolme.alphaShowView(mAiWebView);
                    MiuiFolme.goneView(mAiErrorImage);
                    isAiErrorImageShow = false;
                }
                // Errors are always tracked with a count of 0 and the status "fail".
                trackReportAiEnd(requestType, 0, "fail", mErrorCode);
                mNetError = false;
                break;
            }

            case STATE_COMPLETE: {
                // The close button is hidden on completion unless the web view is visible,
                // overriding the reset at the top of this method.
                mCloseButton.setVisibility(View.GONE);
                mAiBackText.setIconVisible(true);
                MiuiFolme.goneView(mAiErrorImage);
                isAiErrorImageShow = false;
                if (mAiWebView != null && mAiWebView.getVisibility() == View.VISIBLE) {
                    mCloseButton.setVisibility(View.VISIBLE);
                    // Posted so the height is applied after pending layout. The generating view is
                    // fixed at mLoadingEndHeight, and the web view is hidden if no saved text
                    // exists.
                    mGeneratingView.post(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams relParams =
                                    (RelativeLayout.LayoutParams) mGeneratingView.getLayoutParams();
                            relParams.height = mLoadingEndHeight;
                            Log.d("AiFloatingWindow", "STATE_COMPLETE mLoadingEndHeight:"+mLoadingEndHeight);
                            mGeneratingView.setLayoutParams(relParams);
                            if (TextUtils.isEmpty(mAiSavedData)) {
                                MiuiFolme.goneView(mAiWebView);
                            }
                        }
                    });
                }
                // The count prefers the saved data, falls back to the done data, and stays 0 when
                // both are empty.
                int textCount = 0;
                if (!TextUtils.isEmpty(mAiSavedData)) {
                    textCount = NoteSchemaUtil.getPlainTextCount(mAiSavedData);
                } else if (!TextUtils.isEmpty(mAiDoneData)) {
                    textCount = NoteSchemaUtil.getPlainTextCount(mAiDoneData);
                }
                if (requestType.equals(RequestType.TYPE_SUMMARY)) {
                    mPanelAiTitle.setSingleLine(true);
                    if (mIsClickStopGenerating) {
                        mPanelAiTitle.setText(R.string.ai_title_stop_summary);
                    } else {
                        mPanelAiTitle.setText(R.string.ai_complete_summary_title);
                    }
                    mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rebuild));
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                    MiuiFolme.goneView(mAiDone, mGeneratingStop);
                    MiuiFolme.visibleView(mAiBack, mAiRefresh, mAiCopy);
                } else if (requestType.equals(RequestType.TYPE_CHECK)) {
                    mPanelAiTitle.setSingleLine(true);
                    setCorrectNumTitle();
                    // Check requests report the number of corrections instead of the text length.
                    textCount = mCorrectMisNum;
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                    MiuiFolme.goneView(mAiRefresh, mAiInsert, mGeneratingStop);
                    MiuiFolme.visibleView(mAiBack, mAiCopy);
                } else if (requestType.equals(RequestType.TYPE_POLISH)) {
                    mPanelAiTitle.setSingleLine(true);
                    if (mIsClickStopGenerating) {
                        mPanelAiTitle.setText(R.string.ai_title_stop_polish);
                    } else {
                        mPanelAiTitle.setText(R.string.complete_polish);
                    }
                    mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rewrite));
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                    MiuiFolme.goneView(mAiInsert, mGeneratingStop, mAiDone);
                    MiuiFolme.visibleView(mAiBack, mAiRefresh, mAiCopy);
                } else if (requestType.equals(RequestType.TYPE_EXTENSION)) {
                    mPanelAiTitle.setSingleLine(true);
                    if (mIsClickStopGenerating) {
                        mPanelAiTitle.setText(R.string.ai_title_stop_extension);
                    } else {
                        mPanelAiTitle.setText(R.string.complete_extension);
                    }
                    mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rewrite));
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                    MiuiFolme.goneView(mAiInsert, mGeneratingStop, mAiDone);
                    MiuiFolme.visibleView(mAiBack, mAiRefresh, mAiCopy);
                } else if (requestType.equals(RequestType.TYPE_INPUT)) {
                    // Input and recommend requests show the user's own prompt between quote marks
                    // on a single line.
                    mPanelAiTitle.setMaxLines(1);
                    mPanelTitleStart.setText("\"");
                    mPanelTitleStart.setVisibility(View.VISIBLE);
                    mPanelAiTitleEnd.setText("\"");
                    mPanelAiTitleEnd.setVisibility(View.VISIBLE);
                    mPanelAiTitle.setText(UserInputHolder.getInstance().getEditInput());
                    mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rebuild));
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                    MiuiFolme.goneView(mAiDone, mGeneratingStop, mAiInsert);
                    MiuiFolme.visibleView(mAiBack, mAiRefresh, mAiCopy);
                } else if (requestType.equals(RequestType.TYPE_RECOMMEND)) {
                    mPanelAiTitle.setMaxLines(1);
                    mPanelTitleStart.setText("\"");
                    mPanelTitleStart.setVisibility(View.VISIBLE);
                    mPanelAiTitleEnd.setText("\"");
                    mPanelAiTitleEnd.setVisibility(View.VISIBLE);
                    mPanelAiTitle.setText(UserInputHolder.getInstance().getEditInput());
                    mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rebuild));
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                    MiuiFolme.goneView(mAiDone, mAiInsert, mGeneratingStop);
                    MiuiFolme.visibleView(mAiBack, mAiRefresh, mAiCopy);
                }
                MiuiFolme.visibleView(mAiWaterMarkView);
                // Both the status and the result are "generate_stop" when the user stopped
                // generation, and "success" otherwise.
                trackReportAiEnd(requestType, textCount, mIsClickStopGenerating ? "generate_stop" : "success" , !mIsClickStopGenerating ? "success" : "generate_stop");
            }

        }
        // The new state is stored only here, after the switch, so every branch above reads
        // mRequestState as the state being left. Storing it earlier would break all of the
        // from-state checks.
        mRequestState = state;
    }
}
