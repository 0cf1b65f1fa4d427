package com.miui.ai.floatingwindow;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miui.ai.text.widget.R;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.data.input.PolishStyle;
import com.miui.notes.ai.data.input.RequestType;
import com.miui.notes.ai.data.input.UserInputHolder;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.ui.AiButtomItem;
import com.miui.notes.ai.ui.AiWaterMarkView;
import com.miui.notes.ai.ui.AiWidgetTabItem;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.ui.material.MaterialEffectContainer;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.LocaleUtils;
import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.ai.utils.TextExtKt;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

/**
 * 悬浮窗
 */
public class AiFloatingWindow
        implements View.OnClickListener,
        DataListener,
        KeyboardListenerHelper.IKeyBoardChangedListener,
        IWebViewListener,
        FloatingDecorView.OnScreenChangeListener,
        AiTextWidgetService.OnScreenChangeListener {

    // 标记webView是否第一次初始化
    private boolean mHasWebInit = false;
    // 标记编辑模式是否第一次初始化
    private boolean mHasEditInit = false;
    // 标记切换模式是否第一次初始化
    private boolean mHasChangeInit = false;
    private Context mContext;
    /**
     * Starts as STATE_UNKNOWN. isLoading and the hardware-key listener both read this value.
     */
    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;
    protected EditText mInput;
    private String mSelectedText;
    /**
     * Controls whether the panel gets a top margin and whether the flag view copies the input
     * height.
     */
    public boolean mCloudIsDevice;

    private View mInputLayout;
    private View[] mRecommendContainers;
    private FloatingDecorView mRootView;
    private View mTitleLayout;
    private ViewStub mPanelStub;
    private View mPanelInflate;
    private View mPanelView;
    private TextView mPolishTitle;
    private View mInputSendView;
    private View mFlagView;
    private View mInputContentView;
    private View mInputRimEffectView;
    private AiWidgetTabItem mAiSummary;
    private MaterialEffectContainer mAiSummaryContainer;
    private AiWidgetTabItem mAiCheck;
    private MaterialEffectContainer mAiCheckContainer;
    private AiWidgetTabItem mAiExtension;
    private MaterialEffectContainer mAiExtensionContainer;
    private View mGeneral;
    private View mProfessional;
    private View mEasy;
    private View mFriendly;
    /**
     * True for 50 ms after an accepted polish tap.
     */
    private boolean isButtonClicked = false;


    // 编辑模式
    private void initEditView() {
        //已经初始化过编辑模式，不需要再次初始化
        if (mHasEditInit) {
            return;
        }
        mInputSendView = mRootView.findViewById(R.id.ai_input_send_icon);
        mFlagView = mRootView.findViewById(R.id.flag_view);
        mTitleLayout = mRootView.findViewById(R.id.ai_text_widget_actionbar);
        mInputContentView = mRootView.findViewById(R.id.input_content_view);
        mPanelStub = mRootView.findViewById(R.id.stub_panel_layout);
        // A ViewStub can be inflated only once. A second inflate() throws, because the stub has
        // already replaced itself in the layout.
        mPanelInflate = mPanelStub.inflate();
        mPanelView = mPanelInflate.findViewById(R.id.panel);
        mAiSummary = mPanelInflate.findViewById(R.id.ai_summary);
        mAiSummaryContainer = mPanelInflate.findViewById(R.id.ai_summary_material_effect);
        mAiCheckContainer = mPanelInflate.findViewById(R.id.ai_check_material_effect);
        mAiExtensionContainer = mPanelInflate.findViewById(R.id.ai_extension_material_effect);
        mAiCheck = mPanelInflate.findViewById(R.id.ai_check);
        mAiExtension = mPanelInflate.findViewById(R.id.ai_extension);
        mPolishTitle = mPanelInflate.findViewById(R.id.polish_title);
        mInputRimEffectView = mRootView.findViewById(R.id.input_rim_effect_view);
        mGeneral = mPanelInflate.findViewById(R.id.ai_general);
        mProfessional = mPanelInflate.findViewById(R.id.ai_professional);
        mEasy = mPanelInflate.findViewById(R.id.ai_easy);
        mFriendly = mPanelInflate.findViewById(R.id.ai_friendly);
        TextExtKt.setTextProperty(mPolishTitle, "430");
        // Only when mCloudIsDevice is false does the panel get a top margin. The cast requires the
        // panel's parent to be a RelativeLayout.
        if (!mCloudIsDevice) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) mPanelInflate.getLayoutParams();
            layoutParams.topMargin =
                    (int) mContext.getResources().getDimension(R.dimen.ai_tab_margin_start_end);
            mPanelInflate.setLayoutParams(layoutParams);
        }
        // In a Chinese locale, the tab items handle touch themselves and report a type to
        // onTouchPolish. Elsewhere, the four style views use plain click listeners and a Folme
        // press scale of 0.98 with zero tint, so only the size changes.
        if (LocaleUtils.isChineseLocale()) {
            ((AiWidgetTabItem) mGeneral).viewTouch().setContentDescription(mContext.getString
                    (R.string.ai_text_widget_general));
            ((AiWidgetTabItem) mGeneral).setOnScreenChangeListener(
                    (type) -> onTouchPolish(type));
            ((AiWidgetTabItem) mProfessional).viewTouch().
                    setContentDescription(mContext.getString
                            (R.string.ai_text_widget_professional));
            ((AiWidgetTabItem) mProfessional).setOnScreenChangeListener(
                    (type) -> onTouchPolish(type));
            ((AiWidgetTabItem) mEasy).viewTouch().
                    setContentDescription(mContext.getString
                            (R.string.ai_text_widget_easy));
            ((AiWidgetTabItem) mEasy).setOnScreenChangeListener(
                    (type) -> onTouchPolish(type));
            ((AiWidgetTabItem) mFriendly).viewTouch().
                    setContentDescription(mContext.getString
                            (R.string.ai_text_widget_friendly));
            ((AiWidgetTabItem) mFriendly).setOnScreenChangeListener(
                    (type) -> onTouchPolish(type));
        } else {
            mPanelInflate.findViewById(R.id.ai_general).setOnClickListener(this);
            mPanelInflate.findViewById(R.id.ai_professional).setOnClickListener(this);
            mPanelInflate.findViewById(R.id.ai_easy).setOnClickListener(this);
            mPanelInflate.findViewById(R.id.ai_friendly).setOnClickListener(this);
            Folme.useAt(mRootView.findViewById(R.id.ai_general)).
                    touch().
                    setTint(0f, 0f, 0f, 0f).
                    setScale(0.98f, ITouchStyle.TouchType.DOWN).
                    handleTouchOf(mRootView.
                            findViewById(R.id.ai_general));
            Folme.useAt(mRootView.findViewById(R.id.ai_professional)).
                    touch().
                    setTint(0f, 0f, 0f, 0f).
                    setScale(0.98f, ITouchStyle.TouchType.DOWN).
                    handleTouchOf(mRootView.
                            findViewById(R.id.ai_professional));
            Folme.useAt(mRootView.findViewById(R.id.ai_easy)).
                    touch().
                    setTint(0f, 0f, 0f, 0f).
                    setScale(0.98f, ITouchStyle.TouchType.DOWN).
                    handleTouchOf(mRootView.
                            findViewById(R.id.ai_easy));
            Folme.useAt(mRootView.findViewById(R.id.ai_friendly)).
                    touch().
                    setTint(0f, 0f, 0f, 0f).
                    setScale(0.98f, ITouchStyle.TouchType.DOWN).
                    handleTouchOf(mRootView.
                            findViewById(R.id.ai_friendly));
        }
        //设置监听事件
        mAiSummaryContainer.setOnClickListener(this);
        mAiCheckContainer.setOnClickListener(this);
        mAiExtensionContainer.setOnClickListener(this);
        // The three action containers shrink to 0.95 on press with no tint overlay.
        Folme.useAt(this.mAiSummaryContainer).touch().setTint(0f, 0f, 0f, 0f).
                setScale(0.95f, ITouchStyle.TouchType.DOWN).
                handleTouchOf(mAiSummaryContainer);
        Folme.useAt(this.mAiCheckContainer).touch().setTint(0f, 0f, 0f, 0f).
                setScale(0.95f, ITouchStyle.TouchType.DOWN).
                handleTouchOf(mAiCheckContainer);
        Folme.useAt(this.mAiExtensionContainer).touch().setTint(0f, 0f, 0f, 0f).
                setScale(0.95f, ITouchStyle.TouchType.DOWN).
                handleTouchOf(mAiExtensionContainer);
    }

    /**
     * Records that one repeat inside the 50 ms window has already been dropped.
     */
    private boolean isClickReturned;

    // 短时间内的重复点击只会被忽略一次
    protected void onTouchPolish(int type) {
        // Within 50 ms of an accepted polish tap, only the first repeat is dropped; the next one
        // is accepted again. For taps at 0, 20 and 30 ms: 0 runs, 20 is ignored, 30 runs. The
        // timer posted at 0 ms still clears the flag at 50 ms, even though the tap at 30 ms posted
        // its own timer.
        if (isButtonClicked && !isClickReturned) {
            Log.i("AiFloatingWindow", " isButtonClicked is true just " +
                    "return onTouchPolish type is " + type);
            isClickReturned = true;
            return;
        }
        isClickReturned = false;
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread.
        isButtonClicked = true;
        (new Handler()).postDelayed(() -> isButtonClicked = false, 50);
        mInput.clearFocus();
        UserInputHolder.getInstance().setRequestType(RequestType.TYPE_POLISH);
        // Types 1 to 4 pick a polish style. Any other value leaves the previously stored style in
        // place, but a polish request is still sent.
        if (type == 1) {
            UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_COMMON);
        } else if (type == 2) {
            UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_PROFESSIONAL);
        } else if (type == 3) {
            UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_EASY);
        } else if (type == 4) {
            UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_FRIENDLY);
        }
        // The selection hook runs before the state switches to loading and before the request
        // starts, so an override can adjust the text the request uses. Here it does nothing.
        selectAllTextIfNecessary();
        setUiState(RequestState.STATE_LOADING);
        startRequestAiData();
    }


    /**
     * No-op here. Subclasses can select all text before a polish request.
     */
    protected void selectAllTextIfNecessary() {
    }

    protected void refreshAiAction() {

    }

    private WebView mAiWebView;
    private View mGeneratingInflate;
    private AiWaterMarkView mAiWaterMarkView;
    private View mGeneratingView;
    private View mAiDoneTab;
    private View mAiBack;
    private View mAiRefresh;
    private AiButtomItem mAiRefreshText;
    private View mAiCopy;
    protected View mAiInsert;
    private View mAiDone;
    private View mGeneratingStop;
    private View mAiErrorImage;
    private AiButtomItem mAiBackText;
    private TextView mBtnGeneratingStop;
    private ViewStub mGeneratingStub;

    protected void initWebView() {
        // Without a root view nothing happens and the flag stays false, so a later call can still
        // do the setup. The flag is set only at the end, after the stub has been inflated.
        if (!mHasWebInit && mRootView != null) {
            mGeneratingStub = mRootView.findViewById(
                    R.id.ai_generating_stub_layout);
            mTitleLayout = mRootView.findViewById(
                    R.id.ai_text_widget_actionbar);
            // The generating stub is inflated here, once. The views and listeners below all come
            // from that inflated layout.
            mGeneratingInflate = mGeneratingStub.inflate();
            mAiWebView = mGeneratingInflate.findViewById(R.id.ai_webview);
            mAiWaterMarkView = mGeneratingInflate.findViewById(R.id.ai_water_mark_view);
            mGeneratingView = mGeneratingInflate.findViewById(R.id.generating_layout);
            mAiDoneTab = mGeneratingInflate.findViewById(R.id.ai_done_tab);
            mAiBack = mGeneratingInflate.findViewById(R.id.ai_back);
            mAiRefresh = mGeneratingInflate.findViewById(R.id.ai_refesh);
            mAiRefreshText = mGeneratingInflate.findViewById(R.id.ai_refresh_text);
            mAiCopy = mGeneratingInflate.findViewById(R.id.ai_copy);
            mAiInsert = mGeneratingInflate.findViewById(R.id.ai_insert);
            mAiDone = mGeneratingInflate.findViewById(R.id.ai_done);
            mGeneratingStop = mGeneratingInflate.findViewById(R.id.container_generating_stop);
            mAiErrorImage = mGeneratingInflate.findViewById(R.id.ai_error_image);
            mAiBackText = mGeneratingInflate.findViewById(R.id.ai_back_text);
            mBtnGeneratingStop = mGeneratingInflate.findViewById(R.id.btn_generating_stop);
            TextExtKt.setTextProperty(mBtnGeneratingStop, "450");

            mGeneratingInflate.findViewById(R.id.ai_back).setOnClickListener(this);
            mGeneratingInflate.findViewById(R.id.ai_refesh).setOnClickListener(this);
            mGeneratingInflate.findViewById(R.id.ai_copy).setOnClickListener(this);
            mGeneratingInflate.findViewById(R.id.ai_insert).setOnClickListener(this);
            mGeneratingInflate.findViewById(R.id.ai_done).setOnClickListener(this);
            mGeneratingInflate.findViewById(R.id.container_generating_stop).setOnClickListener(this);
            Folme.useAt(mGeneratingInflate.findViewById(R.id.ai_back)).
                    touch().
                    setTint(0f, 0f, 0f, 0f).
                    setScale(0.95f, ITouchStyle.TouchType.DOWN).
                    handleTouchOf(mGeneratingInflate.
                            findViewById(R.id.ai_back));
            Folme.useAt(mGeneratingInflate.findViewById(R.id.ai_refesh)).
                    touch().
                    setTint(0f, 0f, 0f, 0f).
                    setScale(0.95f, ITouchStyle.TouchType.DOWN).
                    handleTouchOf(mGeneratingInflate.
                            findViewById(R.id.ai_refesh));
            Folme.useAt(mGeneratingInflate.findViewById(R.id.ai_copy)).
                    touch().
                    setTint(0f, 0f, 0f, 0f).
                    setScale(0.95f, ITouchStyle.TouchType.DOWN).
                    handleTouchOf(mGeneratingInflate.
                            findViewById(R.id.ai_copy));
            Folme.useAt(mGeneratingInflate.findViewById(R.id.ai_insert)).
                    touch().
                    setTint(0f, 0f, 0f, 0f).setScale(0.95f,
                            ITouchStyle.TouchType.DOWN).
                    handleTouchOf(mGeneratingInflate.
                            findViewById(R.id.ai_insert));
            Folme.useAt(mGeneratingInflate.findViewById(R.id.ai_done)).
                    touch().
                    setTint(0f, 0f, 0f, 0f).setScale(0.95f,
                            ITouchStyle.TouchType.DOWN).
                    handleTouchOf(mRootView.
                            findViewById(R.id.ai_done));
            Folme.useAt(mGeneratingInflate.findViewById(R.id.container_generating_stop)).
                    touch().
                    setTint(0f, 0f, 0f, 0f).setScale(0.98f,
                            ITouchStyle.TouchType.DOWN).
                    handleTouchOf(mGeneratingInflate.
                            findViewById(R.id.container_generating_stop));
            initEditor();
            if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
                mGeneratingStop.setOnKeyListener((v, keyCode, event) -> {
                    // Enter and Space are consumed while loading or in error, so a hardware key
                    // press does not activate the focused stop container. In every other state the
                    // key passes through.
                    if ((mRequestState == RequestState.STATE_LOADING ||
                            mRequestState == RequestState.STATE_ERROR) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER ||
                                    keyCode == KeyEvent.KEYCODE_SPACE)) {
                        Log.i("AiFloatingWindow", "拦截外接键盘，enter键空/格键触发view");
                        return true;
                    }
                    return false;
                });
            }
            mHasWebInit = true;
        }
    }

    protected void changeInit() {
        if (mHasChangeInit) {
            return;
        }
        // The flag is set only after both listeners are attached. A call made before the root view
        // exists is therefore retried on the next call.
        if (mRootView != null) {
            mRootView.findViewById(R.id.ai_input_send_icon).setOnClickListener(this);
            mRootView.findViewById(R.id.close_button).setOnClickListener(this);
            mHasChangeInit = true;
        }
    }

    private void setFlagViewHeight() {
        // The flag view only tracks the input height when mCloudIsDevice is true.
        if (!mCloudIsDevice) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mFlagView.getLayoutParams();
        // Measuring with UNSPECIFIED gives the input layout's natural height, whatever space its
        // parent allows. That height is then copied to the flag view.
        mInputLayout.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        layoutParams.height = mInputLayout.getMeasuredHeight();
        if (mFlagView != null) {
            mFlagView.setLayoutParams(layoutParams);
        }
    }


    public interface WindowCloseListener {
        void onWindowClosed();
    }

    @Override
    public void onPagePrepared() {

    }

    /**
     * 面板展开时隐藏推荐项，收起时显示推荐项
     */
    private void setRecommendPanelState(boolean panelExpand) {
        // Only phone devices change recommendation visibility, and only when no text is selected.
        if (!RomUtils.isPhoneDevice()) {
            return;
        }
        if (!TextUtils.isEmpty(mSelectedText)) {
            return;
        }
        // The touchable region is cancelled before the visibility change and set again after it,
        // so the region is rebuilt from the updated layout.
        cancelTouchableRegion();
        // Recommendations show when the panel is collapsed and hide when it is expanded.
        boolean z = !panelExpand;
        for (View recommendContainer : mRecommendContainers) {
            recommendContainer.setVisibility(z ? View.VISIBLE : View.GONE);
        }
        setTouchableRegion();
    }

    /**
     * True only while a request is in STATE_LOADING.
     */
    public boolean isLoading() {
        return mRequestState == RequestState.STATE_LOADING;
    }

    /**
     * 推荐项是否可以使用。
     */
    protected boolean canRecommendItemEnable() {
        // Always true here. Subclasses can override it to disable recommendation items.
        return true;
    }
}
