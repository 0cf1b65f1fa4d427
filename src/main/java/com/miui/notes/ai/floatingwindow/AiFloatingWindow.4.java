package com.miui.notes.ai.floatingwindow;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.ai.text.widget.R;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.account.ExtraAccountManager;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.data.input.PolishStyle;
import com.miui.notes.ai.data.input.RequestType;
import com.miui.notes.ai.data.input.UserInputHolder;
import com.miui.notes.ai.editor.AiEditor;
import com.miui.notes.ai.editor.IAiEditor;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.local.LLMSearchListener;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.share.AIDialogActivity;
import com.miui.notes.ai.ui.AiButtomItem;
import com.miui.notes.ai.ui.CustomAiTextWidgetEditText;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.ui.RenderViewLayout;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.MaterialEffectUtil;
import com.miui.notes.ai.utils.PreferenceUtils;
import com.miui.notes.ai.utils.SoftInputUtil;
import com.miui.notes.ai.utils.TextExtKt;
import com.miui.notes.base.accessibility.AccessibilityDelegateUtil;
import com.miui.notes.base.utils.Logger;
import miuix.core.util.MiuiBlurUtils;

/**
 * Floating AI panel. One object handles clicks, keys, screen changes, web view callbacks and the
 * dialog buttons. initView picks the recommend layout when no text is selected and the edit layout
 * when text is selected, and later code follows the same split.
 */
public class AiFloatingWindow implements View.OnClickListener, DataListener, KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener, FloatingDecorView.OnScreenChangeListener, AiTextWidgetService.OnScreenChangeListener, LLMSearchListener, AIDialogActivity.DialogCancelListener, AIDialogActivity.DialogRetryListener, AIDialogActivity.DialogCloseListener {
    private final Context mContext;
    /**
     * Mirrors the stored model switch. Each DeepSeek toggle writes both this field and the
     * preference.
     */
    private boolean misAiDeepSeekSelected;
    /**
     * Static, so it is shared by every window. onClick sets it only around the copy tracking calls
     * and then clears it.
     */
    public static String mElementName;
    //获取input_layout
    private View mInputLayout;
    protected CustomAiTextWidgetEditText mInput;
    private View mAIInputDeepSeekButton;
    private TextView mAiInputDeepSeekText;
    private View mAiDeepSeekButtonIcon;
    protected ImageView mInputSendIconImage;
    protected View mAiInsert;
    private View mAiRefresh;
    private AiButtomItem mAiRefreshText;
    private View mAiBack;
    private AiButtomItem mAiBackText;
    private View mAiDone;
    protected IAiEditor mAiEditor;
    private View mFloatingView;
    private TextView mPanelAiTitle;
    private TextView mPanelTitleStart;
    private TextView mPanelAiTitleEnd;
    private RenderViewLayout mBgGradientColorViewContainer;
    private View mGeneratingInflate;
    private View mAiCopy;
    private View mGeneratingStop;
    private View mGeneratingView;
    private WebView mAiWebView;
    private View mAiErrorImage;
    private View mFloatingRimEffectView;
    private View mInputContentView;
    private View mFloatingContentView, mRecommendInputContentView;
    private View[] mRecommendContainers;


    private View mTitleLayout;
    private FloatingDecorView mRootView;
    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;
    protected PolishStyle mPolishStyle = PolishStyle.TYPE_UNKNOWN;
    /**
     * Uses the main looper, so posted tasks such as the click debounce reset run on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected boolean mHasStopGenerating = false;
    protected String mAiSavedData;
    private boolean isButtonClicked = false;
    protected View mCloseButton;
    private String mSelectedText;
    private boolean isClickReturned;
    private View mBgGradientColorView;
    private boolean mHasTouchInput;
    private View mAiInputIconView;

    private boolean mIsClickStopGenerating;
    public boolean mCloudIsDevice;
    public boolean mIsSupportCot;
    private boolean mIsRefreshGenerating;
    protected boolean mFirstInvokeFlow, mOnFlowDone;
    protected String mAiEndGenerateTip;
    
    // Recommend Mode
    private EditText mRecommendEdit;
    private View mRecommendDeepSeekButton;
    private TextView mRecommendDeepSeekButtonText;
    int cotInputwidth;
    /**
     * Sets static sizes on CustomAiTextWidgetEditText, so they apply to every instance. They are
     * set before the layout is inflated below.
     */
    private void initView() {
        if (mIsSupportCot) {
            CustomAiTextWidgetEditText.isCotMode = true;
            CustomAiTextWidgetEditText.padding = (int) mContext.getResources().getDimension(R.dimen.ai_edit_cot_padding);
            // The usable height is the layout maximum less padding on both sides. A maximum of 300
            // px with 20 px padding leaves 260 px.
            CustomAiTextWidgetEditText.viewMaxHeight = (int) mContext.getResources().getDimension(R.dimen.ai_recommend_layout_edit_max_cot_height) - 2 * CustomAiTextWidgetEditText.padding;
        } else {
            CustomAiTextWidgetEditText.isCotMode = false;
            CustomAiTextWidgetEditText.padding = (int) mContext.getResources().getDimension(R.dimen.ai_edit_padding);
            CustomAiTextWidgetEditText.viewMaxHeight = (int) mContext.getResources().getDimension(R.dimen.ai_recommend_layout_edit_max_height) - 2 * CustomAiTextWidgetEditText.padding;
        }
        // Reads the cot padding dimension in both modes.
        cotInputwidth = (int) mContext.getResources().getDimension(R.dimen.ai_edit_cot_padding);
        misAiDeepSeekSelected = PreferenceUtils.getAiModelSwitch(mContext);
        mRootView = (FloatingDecorView) LayoutInflater.from(mContext).inflate(R.layout.floating_window_layout, null);
        mFloatingView = mRootView.findViewById(R.id.floating_view);
        mInputLayout = mRootView.findViewById(R.id.input_layout);
        mPanelAiTitle = mRootView.findViewById(R.id.ai_title);
        mPanelAiTitle.setAccessibilityTraversalBefore(R.id.close_button);
        mPanelAiTitleEnd = mRootView.findViewById(R.id.ai_title_end);
        mPanelTitleStart = mRootView.findViewById(R.id.ai_title_start);
        mCloseButton = mRootView.findViewById(R.id.close_button);
        mCloseButton.setAccessibilityTraversalBefore(R.id.input);
        mInput = mRootView.findViewById(R.id.input);
        mInput.setOnClickListener(this);
        mInput.setAccessibilityTraversalBefore(R.id.ai_summary_material_effect);
        TextExtKt.setEditProperty(mInput, "400");
        TextExtKt.setTextProperty(mPanelAiTitle, "400");
        mFloatingContentView = mRootView.findViewById(R.id.floating_content_view);
        mBgGradientColorViewContainer = mRootView.findViewById(R.id.bg_effect_view_container);
        mBgGradientColorView = new View(mContext);
        mBgGradientColorViewContainer.attachView(mBgGradientColorView, 0.5f);
        mFloatingRimEffectView = mRootView.findViewById(R.id.floating_rim_view);
        mAiInputIconView = mRootView.findViewById(R.id.ai_input_icon_image);
        mAiInputDeepSeekText = mRootView.findViewById(R.id.ai_input_DeepSeek_button_text);
        mAiDeepSeekButtonIcon= mRootView.findViewById(R.id.ai_input_icon);
        // Colors the DeepSeek label from the stored switch, the value just read into
        // misAiDeepSeekSelected.
        if (PreferenceUtils.getAiModelSwitch(mContext) == true) {
            mAiInputDeepSeekText.setTextColor(mContext.getResources().getColor(R.color.ai_deepseek_button_text_color));
        } else {
            mAiInputDeepSeekText.setTextColor(mContext.getResources().getColor(R.color.ai_deepseek_button_unchecked_text));
        }
        mInputSendIconImage = mRootView.findViewById(R.id.ai_input_send_icon_image);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(mCloseButton);
        if (mCloudIsDevice) {
            // setImeOptions replaces the whole value. With a hardware keyboard, the call below
            // leaves only IME_ACTION_SEND and drops the no-fullscreen flag.
            mInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
            if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
                mInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
                // Only key-down Enter is handled. Alt+Enter inserts a line break. Plain Enter
                // sends only after touch input was seen. If the text is empty, Enter is still
                // consumed and nothing is sent. Other keys, and Enter without touch input, fall
                // through to default handling.
                mInput.setOnKeyListener((v, keyCode, event) -> {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (event.isAltPressed()) {
                            mInput.append("\n");
                            return true;
                        } else if (mHasTouchInput) {
                            if (!TextUtils.isEmpty(mInput.getText().toString())) {
                                // Over the word limit, returning false leaves Enter to the default
                                // key handling and nothing is sent.
                                if (inputBoxCommandWordLimit(mInput)) return false;
                                clearEditorFlowState();
                                // The input holder is filled before the loading state and
                                // startRequestAiData, the same order as the send button.
                                UserInputHolder.getInstance().setEditInput(mInput.getText().toString());
                                UserInputHolder.getInstance().setRequestType(RequestType.TYPE_INPUT);
                                SoftInputUtil.hideSoftInput(mContext, mInput);
                                mPanelAiTitle.setText("");
                                setUiState(RequestState.STATE_LOADING);
                                startRequestAiData();
                            }
                            return true;
                        }
                    }
                    return false;
                });
            }
            // Swaps the send icon between the active and idle drawable as the field becomes
            // non-empty or empty. Both branches of mCloudIsDevice install the same watcher.
            mInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!mInput.getText().toString().isEmpty()) {
                        mInputSendIconImage.setImageDrawable(mContext.getDrawable(R.drawable.ai_input_send_normalcy_icon));
                    } else {
                        mInputSendIconImage.setImageDrawable(mContext.getDrawable(R.drawable.ai_input_send_icon));
                    }
                }
            });
        } else {
            mInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!mInput.getText().toString().isEmpty()) {
                        mInputSendIconImage.setImageDrawable(mContext.getDrawable(R.drawable.ai_input_send_normalcy_icon));
                    } else {
                        mInputSendIconImage.setImageDrawable(mContext.getDrawable(R.drawable.ai_input_send_icon));
                    }
                }
            });
        }
        // With a hardware keyboard, Enter and Space on the close button are swallowed while a
        // result, an error or the panel is shown, so they do not fire its click.
        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
            mCloseButton.setOnKeyListener((v, keyCode, event) -> {
                if (((mRequestState == RequestState.STATE_COMPLETE) || (mRequestState == RequestState.STATE_ERROR) || (mRequestState == RequestState.STATE_PANEL))
                        && ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SPACE))) {
                    Logger.INSTANCE.i("AiFloatingWindow", "拦截外接键盘，enter键空/格键触发view");
                    return true;
                }
                return false;
            });
        }
        mRootView.setOnScreenChangeListener(this);
        // No selected text opens the recommend view. Selected text opens the edit view.
        if (TextUtils.isEmpty(mSelectedText)) {
            initAIView();
        } else {
            initEditView();
            changeInit();
        }
        trackReportAiOpen();
        // Posted so the blur setup runs after initView has returned and the views above exist.
        mRootView.post(AiFloatingWindow.this::initAdvancedMaterialEffects);
    }

    /**
     * Enables window blur on the panel and on the input areas of the active mode, and returns
     * early when the system blur effect is off. The mode test repeats the one in initView, so only
     * views of that layout are touched.
     */
    private void initAdvancedMaterialEffects() {
        if (!MiuiBlurUtils.isEffectEnable(mContext)) {
            return;
        }
        boolean success = MaterialEffectUtil.setPassWindowBlurEnabled(mFloatingContentView, true);
        Logger.INSTANCE.d("AiFloatingWindow", "initAdvancedMaterialEffects, panel enable: " + success);
        if (TextUtils.isEmpty(mSelectedText)) {
            MaterialEffectUtil.setPassWindowBlurEnabled(mRecommendInputContentView, true);
            for (View recommendContainer : mRecommendContainers) {
                MaterialEffectUtil.setPassWindowBlurEnabled(recommendContainer, true);
            }
        } else {
            MaterialEffectUtil.setPassWindowBlurEnabled(mInputContentView, true);
        }
        Logger.INSTANCE.d("AiFloatingWindow", "initAdvancedMaterialEffects, support material effect: " + MiuiBlurUtils.isEffectEnable(mContext));
    }

    /**
     * Builds the editor only if the generating layout holds a web view. Otherwise mAiEditor is
     * left as it was.
     */
    private void initEditor() {
        if (mGeneratingInflate.findViewById(R.id.ai_webview) != null) {
            mAiEditor = new AiEditor(mContext, (WebView) mGeneratingInflate.findViewById(R.id.ai_webview), this);
        }
    }

    private boolean isXiaomiAccountLogin() {
        return ExtraAccountManager.isLogin(mContext);
    }

    public WebView getAiWebView() {
        return mAiWebView;
    }

    public View getGeneratingView() {
        return mGeneratingView;
    }

    public View getFloatingContentView() {
        return mFloatingContentView;
    }

    public View getTitleLayoutView() {
        return mTitleLayout;
    }

    public View getAiInsertView() {
        return mAiInsert;
    }

    public View getAiErrorImage() {
        return mAiErrorImage;
    }

    public View getAiCopyView() {
        return mAiCopy;
    }

    public View getAiDoneView() {
        return mAiDone;
    }

    public View getAiRefreshView() {
        return mAiRefresh;
    }

    public AiButtomItem getAiRefreshTextView() {
        return mAiRefreshText;
    }

    public View getAiBackView() {
        return mAiBack;
    }

    public AiButtomItem getAiBackTextView() {
        return mAiBackText;
    }

    public View getGeneratingStopView() {
        return mGeneratingStop;
    }

    public TextView getPanelTitleView() {
        return mPanelAiTitle;
    }

    @Override
    public void onClick(View v) {
        int clickViewId = v.getId();
        changeInit();
        // Debounce: isButtonClicked stays set for 50 ms after an accepted click. A click in that
        // window is dropped and sets isClickReturned. The next click in the same window then
        // passes and clears the flag, so dropped and passed clicks alternate.
        if (isButtonClicked && !isClickReturned) {
            Logger.INSTANCE.i("AiFloatingWindow", " isButtonClicked is true just return onClick view is " + clickViewId);
            isClickReturned = true;
            return;
        } else {
            isClickReturned = false;
        }
        isButtonClicked = true;
        mHandler.postDelayed(() -> isButtonClicked = false, 50L);
        mInput.clearFocus();
        // The dispatch is skipped only when all of these hold: generating was stopped, saved text
        // exists, the click is refresh, and the state is complete or error. Every other click
        // runs.
        if (!mHasStopGenerating || TextUtils.isEmpty(mAiSavedData) || (clickViewId != R.id.ai_refesh) || ((mRequestState != RequestState.STATE_COMPLETE) && (mRequestState != RequestState.STATE_ERROR))) {
            if (clickViewId == R.id.ai_summary_material_effect) {
                // Each action stores its request type before selection, loading state and the
                // request, so startRequestAiData sees the chosen action.
                UserInputHolder.getInstance().setRequestType(RequestType.TYPE_SUMMARY);
                selectAllTextIfNecessary();
                clearEditorFlowState();
                setUiState(RequestState.STATE_LOADING);
                startRequestAiData();
            } else if (clickViewId == R.id.ai_check_material_effect) {
                UserInputHolder.getInstance().setRequestType(RequestType.TYPE_CHECK);
                selectAllTextIfNecessary();
                clearEditorFlowState();
                setUiState(RequestState.STATE_LOADING);
                startRequestAiData();
            } else if (clickViewId == R.id.ai_extension_material_effect) {
                UserInputHolder.getInstance().setRequestType(RequestType.TYPE_EXTENSION);
                clearEditorFlowState();
                selectAllTextIfNecessary();
                setUiState(RequestState.STATE_LOADING);
                startRequestAiData();
            } else if (clickViewId == R.id.ai_general || clickViewId == R.id.ai_professional || clickViewId == R.id.ai_easy || clickViewId == R.id.ai_friendly) {
                UserInputHolder.getInstance().setRequestType(RequestType.TYPE_POLISH);
                if (clickViewId == R.id.ai_general) {
                    mPolishStyle = PolishStyle.TYPE_COMMON;
                    UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_COMMON);
                } else if (clickViewId == R.id.ai_professional) {
                    mPolishStyle = PolishStyle.TYPE_PROFESSIONAL;
                    UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_PROFESSIONAL);
                } else if (clickViewId == R.id.ai_easy) {
                    mPolishStyle = PolishStyle.TYPE_EASY;
                    UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_EASY);
                } else if (clickViewId == R.id.ai_friendly) {
                    mPolishStyle = PolishStyle.TYPE_FRIENDLY;
                    UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_FRIENDLY);
                }
                selectAllTextIfNecessary();
                clearEditorFlowState();
                setUiState(RequestState.STATE_LOADING);
                startRequestAiData();
            } else if (clickViewId == R.id.ai_back) {
                // Back returns to the recommend view when the last request came from it, and
                // otherwise to the panel. The cancel is tracked with that request type before
                // cancelAiAction runs.
                if (UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_RECOMMEND) {
                    backToRecommend();
                } else {
                    setUiState(RequestState.STATE_PANEL);
                }
                trackReportAiUsedOrAiCanceled(UserInputHolder.getInstance().getRequestType(), "ai_cancel",true);
                MiuiFolme.goneView(mAiErrorImage);
                cancelAiAction(false);
            } else if (clickViewId == R.id.ai_refesh) {
                // Marks this run as a refresh before the request starts.
                mIsRefreshGenerating = true;
                clearEditorFlowState();
                setUiState(RequestState.STATE_LOADING);
                MiuiFolme.goneView(mAiErrorImage);
                refreshAiAction();
                startRequestAiData();
            } else if (clickViewId == R.id.ai_copy) {
                Logger.INSTANCE.i("AiFloatingWindow", "doCopy");
                // Copy needs non-empty saved text; with none, the click does nothing. The window
                // is detached before the tracking calls and the toast.
                if (mAiSavedData != null && !mAiSavedData.isEmpty()) {
                    mAiEditor.doCopy();
                    detachFromWindow();
                    mElementName = "ai_copy";
                    trackReportAiUsedOrAiCanceled(UserInputHolder.getInstance().getRequestType(), mElementName,false);
                    trackReportAiClose(UserInputHolder.getInstance().getRequestType(), "ai_used");
                    mElementName = null;
                    Toast.makeText(mContext, R.string.ai_already_copy_toast_text, Toast.LENGTH_SHORT).show();
                }
            } else if (clickViewId == R.id.ai_done || clickViewId == R.id.close_button) {
                // The end event is reported only while mFirstInvokeFlow is set. A cancel is
                // tracked only for the close button on a completed result. Both buttons report the
                // close and detach.
                if (mFirstInvokeFlow) {
                    trackReportAiEnd(UserInputHolder.getInstance().getRequestType(), 0, "closure_window", "closure_window", "closure_window");
                }
                if (mRequestState == RequestState.STATE_COMPLETE && clickViewId == R.id.close_button) {
                    trackReportAiUsedOrAiCanceled(UserInputHolder.getInstance().getRequestType(), "ai_cancel", true);
                }
                trackReportAiClose(UserInputHolder.getInstance().getRequestType(), "btn_close");
                detachFromWindow();
            } else if (clickViewId == R.id.container_generating_stop) {
                Logger.INSTANCE.i("AiFloatingWindow", "stop, mOnFlowDone:" + mOnFlowDone + " visibility:" + mGeneratingStop.getVisibility());
                // Stop acts only while the flow is still running and the stop button is shown. The
                // end tip is passed only when mFirstInvokeFlow is not set; otherwise an empty
                // string is passed.
                if (!mOnFlowDone && mGeneratingStop.getVisibility() != View.GONE) {
                    stopGenerating(mFirstInvokeFlow ?  "" : mAiEndGenerateTip);

                    mIsClickStopGenerating = true;
                    setUiState(RequestState.STATE_COMPLETE);
                }
            } else if (clickViewId == R.id.ai_input_send_icon_container) {
                if (!TextUtils.isEmpty(mInput.getText().toString())) {
                    // The keyboard is hidden before the word limit check, so it goes away even
                    // when the send is refused. Empty input does nothing.
                    SoftInputUtil.hideSoftInput(mContext, mInput);

                    if (inputBoxCommandWordLimit(mInput)) return;
                    clearEditorFlowState();
                    UserInputHolder.getInstance().setEditInput(mInput.getText().toString());
                    UserInputHolder.getInstance().setRequestType(RequestType.TYPE_INPUT);
                    mPanelAiTitle.setText("");
                    setUiState(RequestState.STATE_LOADING);
                    startRequestAiData();
                }
            } else if (clickViewId == R.id.ai_recommend_send_icon) {
                // Stores the text and TYPE_RECOMMEND, then hands over to recommendSendAnim instead
                // of setting the loading state here.
                if (!TextUtils.isEmpty(mRecommendEdit.getText().toString())) {
                    SoftInputUtil.hideSoftInput(mContext, mRecommendEdit);
                    if (inputBoxCommandWordLimit(mRecommendEdit)) return;
                    clearEditorFlowState();
                    UserInputHolder.getInstance().setEditInput(mRecommendEdit.getText().toString());
                    UserInputHolder.getInstance().setRequestType(RequestType.TYPE_RECOMMEND);
                    recommendSendAnim();
                }
            } else if (clickViewId == R.id.ai_input_DeepSeek_button_container) {
                // Toggles the model switch and keeps the button, label color, field and stored
                // preference in step, then returns focus to the input. The recommend toggle below
                // does the same for its own button but does not request focus.
                if (misAiDeepSeekSelected == false) {
                    mAIInputDeepSeekButton.setSelected(true);
                    mAiInputDeepSeekText.setTextColor(mContext.getResources().getColor(R.color.ai_deepseek_button_text_color));
                    misAiDeepSeekSelected = true;
                    PreferenceUtils.setAiModelSwitch(mContext, true);
                } else {
                    mAIInputDeepSeekButton.setSelected(false);
                    mAiInputDeepSeekText.setTextColor(mContext.getResources().getColor(R.color.ai_deepseek_button_unchecked_text));
                    misAiDeepSeekSelected = false;
                    PreferenceUtils.setAiModelSwitch(mContext, false);
                }
                mInput.requestFocus();
                trackReportDeepSeekClick();
            } else if (clickViewId == R.id.ai_recommend_DeepSeek_container) {
                if (misAiDeepSeekSelected == false) {
                    mRecommendDeepSeekButton.setSelected(true);
                    mRecommendDeepSeekButtonText.setTextColor(mContext.getResources().getColor(R.color.ai_deepseek_button_text_color));
                    misAiDeepSeekSelected = true;
                    PreferenceUtils.setAiModelSwitch(mContext, true);
                } else {
                    mRecommendDeepSeekButton.setSelected(false);
                    mRecommendDeepSeekButtonText.setTextColor(mContext.getResources().getColor(R.color.ai_deepseek_button_unchecked_text));
                    misAiDeepSeekSelected = false;
                    PreferenceUtils.setAiModelSwitch(mContext, false);
                }
                trackReportDeepSeekClick();
            }
        }
    }

}
