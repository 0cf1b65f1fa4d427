package com.miui.notes.ai.floatingwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.ai.text.widget.R;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.data.input.PolishStyle;
import com.miui.notes.ai.data.input.RequestType;
import com.miui.notes.ai.data.input.UserInputHolder;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.local.LLMSearchListener;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.share.AIDialogActivity;
import com.miui.notes.ai.ui.AiRecommendItem;
import com.miui.notes.ai.ui.AiWidgetTabItem;
import com.miui.notes.ai.ui.CustomAiTextWidgetEditText;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.ui.material.MaterialEffectContainer;
import com.miui.notes.ai.utils.DisplayUtil;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.LocaleUtils;
import com.miui.notes.ai.utils.PreferenceUtils;
import com.miui.notes.ai.utils.SoftInputUtil;
import com.miui.notes.ai.utils.StringUtils;
import com.miui.notes.ai.utils.TextExtKt;
import com.miui.notes.base.accessibility.AccessibilityDelegateUtil;
import com.miui.notes.base.utils.Logger;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

/**
 * Floating AI text window. It drives the recommend input panel and the polish, summary, check and
 * extension tabs, and acts as the listener for screen, keyboard, dialog and data callbacks.
 */
public class AiFloatingWindow implements View.OnClickListener, AiTextWidgetService.OnScreenChangeListener, DataListener,
        IWebViewListener, KeyboardListenerHelper.IKeyBoardChangedListener, AIDialogActivity.DialogCancelListener,
        AIDialogActivity.DialogRetryListener, AIDialogActivity.DialogCloseListener, LLMSearchListener,
        FloatingDecorView.OnScreenChangeListener {

    int cotInputwidth;
    private boolean isClickReturned;
    private FloatingDecorView mRootView;
    private EditText mRecommendEdit;
    protected CustomAiTextWidgetEditText mInput;
    private View mAIInputDeepSeekButton;
    private TextView mRecommendDeepSeekButtonText;
    private View mRecommendDeepSeekButton;
    private boolean misAiDeepSeekSelected = false;
    private View mEasy;
    private View mFriendly;
    private View mGeneral;
    private View mProfessional;
    private View mPanelInflate;
    private View mPanelView;
    private View mInputSendView;
    private View mRecommendInflate;
    private View mRecommendView;
    private View mRecommendInput;
    private boolean mHasEditInit = false;
    private AiWidgetTabItem mAiSummary;
    private AiWidgetTabItem mAiCheck;
    private View mInputRimEffectView;
    private View mRecommendInputRimEffectView;
    private View mRecommendInputContentView;
    private ViewStub mRecommendPanelStub;
    private View mRecommendSendIcon;
    private View mAiImage;
    private View mTitleLayout;
    private AiWidgetTabItem mAiExtension;
    private View mInputContentView;
    private View mFlagView;
    private ImageView mRecommendSendIconImage;
    private final Context mContext;
    /**
     * 输入框最大输入字符数量
     */
    protected int mMaxInputNumber = 200;
    /**
     * 超过输入框最大输入字符数量
     */
    private boolean isExceedNumberLimit = false;
    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;
    protected PolishStyle mPolishStyle = PolishStyle.TYPE_UNKNOWN;
    private View[] mRecommendContainers;
    private TextView mPolishTitle;
    private ViewStub mPanelStub;
    private MaterialEffectContainer mAiSummaryContainer;
    private MaterialEffectContainer mAiCheckContainer;
    private AiRecommendItem[] mRecommendItems;
    private MaterialEffectContainer mAiExtensionContainer;
    /**
     * Bound to the main looper so delayed flag resets run on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set for 50 ms after an accepted style touch. It is read together with isClickReturned.
     */
    private boolean isButtonClicked = false;
    public boolean mCloudIsDevice;
    public boolean mIsSupportCot;

    // 检查输入框字数是否超过限制，超过时弹出提示
    private boolean inputBoxCommandWordLimit(EditText editText) {
        // The count uses trimmed length, so leading and trailing whitespace is ignored. With
        // mMaxInputNumber at 200, 201 non-blank characters trip the limit; 200 plus surrounding
        // spaces do not.
        int length = TextUtils.getTrimmedLength(editText.getText().toString());
        // 如果大于字数限制
        if (length > mMaxInputNumber) {
            isExceedNumberLimit = true;
            // 获取提示字符串，并与字数限制拼接
            String limitHintText = StringUtils.obtainLocalInteger(
                    mMaxInputNumber, R.plurals.ai_cannot_useAI_toast_text, mContext);
            showToast(limitHintText);
        } else {
            isExceedNumberLimit = false;
        }
        // The result is also kept in isExceedNumberLimit, so the field always reflects the last
        // check.
        return isExceedNumberLimit;
    }

    private void initAIView() {
        Logger.INSTANCE.d("AiFloatingWindow", "initAIView");
        mRecommendPanelStub = mRootView.findViewById(R.id.recommend_panel_stub_layout);
        // A ViewStub inflates only once, so initAIView must run at most once per mRootView.
        mRecommendInflate = mRecommendPanelStub.inflate();
        mRecommendDeepSeekButton = mRecommendInflate.findViewById(R.id.ai_recommend_DeepSeek_container);
        mRecommendSendIcon = mRecommendInflate.findViewById(R.id.ai_recommend_send_icon);
        mAiImage = mRecommendInflate.findViewById(R.id.ai_recommend_icon_image);
        // Zero tint with a 0.95 scale gives press feedback by shrinking only, with no colour
        // overlay.
        Folme.useAt(mRecommendDeepSeekButton).touch().setTint(0, 0, 0, 0)
                .setScale(0.95f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mRecommendDeepSeekButton);
        mRecommendDeepSeekButtonText = mRecommendInflate.findViewById(R.id.ai_recommend_button_text);
        if (PreferenceUtils.getAiModelSwitch(mContext)) {
            mRecommendDeepSeekButton.setSelected(true);
            mRecommendDeepSeekButtonText.setTextColor(mContext.getResources().getColor(R.color.ai_deepseek_button_text_color));
        } else {
            mRecommendDeepSeekButton.setSelected(false);
            mRecommendDeepSeekButtonText.setTextColor(mContext.getResources().getColor(R.color.ai_deepseek_button_unchecked_text));
        }
        mRecommendView = mRecommendInflate.findViewById(R.id.recommend_icon_layout);
        mRecommendEdit = mRecommendInflate.findViewById(R.id.ai_recommend_edit);
        mRecommendEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        mRecommendInput = mRecommendInflate.findViewById(R.id.input_recommend_layout);
        // The three recommend items and the three containers below are index-aligned: slot i of
        // one matches slot i of the other.
        mRecommendItems = new AiRecommendItem[]{
                mRecommendInflate.findViewById(R.id.ai_recommend_0),
                mRecommendInflate.findViewById(R.id.ai_recommend_1),
                mRecommendInflate.findViewById(R.id.ai_recommend_2)};
        mRecommendContainers = new View[]{
                mRecommendInflate.findViewById(R.id.container_recommend_0),
                mRecommendInflate.findViewById(R.id.container_recommend_1),
                mRecommendInflate.findViewById(R.id.container_recommend_2)};
        mRecommendInflate.findViewById(R.id.ai_recommend_send_icon).setOnClickListener(this);
        mRecommendInputRimEffectView = mRecommendInflate.findViewById(R.id.recommend_input_rim_effect_view);
        mRecommendInputContentView = mRecommendInflate.findViewById(R.id.recommend_input_content_view);
        mRecommendSendIconImage = mRecommendInflate.findViewById(R.id.ai_recommend_send_icon_image);
        // In the cot layout the DeepSeek button replaces the AI image. The send icon moves below
        // the edit text instead of sitting vertically centred beside it, and the edit text loses
        // its START_OF rule and side margins so it spans the full width.
        if (mIsSupportCot) {
            mAiImage.setVisibility(View.GONE);
            mRecommendDeepSeekButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams sendParams = (RelativeLayout.LayoutParams) mRecommendSendIcon.getLayoutParams();
            sendParams.addRule(RelativeLayout.BELOW, R.id.ai_recommend_edit);
            sendParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            sendParams.setMarginEnd(DisplayUtil.dip2px(mContext, 10f));
            mRecommendSendIcon.setLayoutParams(sendParams);
            RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) mRecommendEdit.getLayoutParams();
            inputParams.removeRule(RelativeLayout.START_OF);
            inputParams.setMarginStart(0);
            inputParams.setMarginEnd(0);
            mRecommendEdit.setLayoutParams(inputParams);
            mRecommendEdit.setMaxHeight(DisplayUtil.dip2px(mContext, 113f));
            // cotInputwidth is applied as raw pixels on all four sides, so it must be set before
            // initAIView runs.
            mRecommendEdit.setPadding(cotInputwidth, cotInputwidth, cotInputwidth, cotInputwidth);
            mRecommendDeepSeekButton.setSelected(PreferenceUtils.getAiModelSwitch(mContext));
            mRecommendDeepSeekButton.setOnClickListener(this);
        } else {
            mRecommendEdit.setMaxHeight(DisplayUtil.dip2px(mContext, 104f));
            mRecommendEdit.setPadding(0, DisplayUtil.dip2px(mContext, 10f), 0, DisplayUtil.dip2px(mContext, 10f));
        }
        // 外接硬键盘
        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
            // setImeOptions replaces the whole value, so with a hardware keyboard the
            // IME_FLAG_NO_FULLSCREEN set earlier no longer applies.
            mRecommendEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
            mRecommendEdit.setOnKeyListener((v, keyCode, event1) -> {
                if (event1.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        // 按回车键 触发输入询问模型功能
                        case KeyEvent.KEYCODE_ENTER:
                            // Alt+Enter inserts a line break and consumes the key instead of
                            // sending.
                            if (event1.isAltPressed()) {
                                mRecommendEdit.append("\n");
                                return true;
                            } else if (mRequestState == RequestState.STATE_RECOMMEND) {
                                // 输入框为空，不触发请求
                                if (TextUtils.isEmpty(mRecommendEdit.getText().toString())) {
                                    return true;
                                }
                                // 输入框限制输入字符数量，不触发请求
                                if (inputBoxCommandWordLimit(mRecommendEdit)) {
                                    return false;
                                }
                                // The text is stored in the shared UserInputHolder, with request
                                // type TYPE_RECOMMEND, before the soft input is hidden and the
                                // send animation starts.
                                clearEditorFlowState();
                                UserInputHolder.getInstance().setEditInput(mRecommendEdit.getText().toString());
                                UserInputHolder.getInstance().setRequestType(RequestType.TYPE_RECOMMEND);
                                SoftInputUtil.hideSoftInput(mContext, mRecommendEdit);
                                recommendSendAnim();
                                return true;
                            }
                    }
                }
                return false;
            });
        }
        // 导航栏情况下，设置view和底部距离
        if (DisplayUtil.hasNavigationBar(mContext)) {
            RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) mRecommendView.getLayoutParams();
            rootLayoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
            mRecommendView.setLayoutParams(rootLayoutParams);
        }
        mRecommendEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send icon drawable tracks whether the edit text is empty. Whitespace counts
                // as non-empty here.
                if (mRecommendEdit.getText().toString().isEmpty()) {
                    mRecommendSendIconImage.setImageDrawable(mContext.getDrawable(R.drawable.ai_input_send_icon));
                } else {
                    mRecommendSendIconImage.setImageDrawable(mContext.getDrawable(R.drawable.ai_input_send_normalcy_icon));
                }
            }
        });
        TextExtKt.setEditProperty(mRecommendEdit, "400");
    }

    private void initEditView() {
        Logger.INSTANCE.d("AiFloatingWindow", "initAIView");
        // Returns early once mHasEditInit is set, because the panel ViewStub below can be inflated
        // only once; after inflation it leaves the view hierarchy.
        if (mHasEditInit) {
            Logger.INSTANCE.i("AiFloatingWindow", "initAIView,already init!!!!");
            return;
        }
        mAIInputDeepSeekButton = mRootView.findViewById(R.id.ai_input_DeepSeek_button_container);
        mInputSendView = mRootView.findViewById(R.id.ai_input_send_icon_container);
        // Same cot rearrangement as the recommend panel: the send button goes below the input and
        // the input spans the width.
        if (mIsSupportCot) {
            RelativeLayout.LayoutParams sendParams = (RelativeLayout.LayoutParams) mInputSendView.getLayoutParams();
            sendParams.addRule(RelativeLayout.BELOW, R.id.input);
            sendParams.setMarginEnd(DisplayUtil.dip2px(mContext, 10f));
            sendParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            mInputSendView.setLayoutParams(sendParams);
            RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) mInput.getLayoutParams();
            inputParams.removeRule(RelativeLayout.START_OF);
            inputParams.setMarginEnd(0);
            mInput.setLayoutParams(inputParams);
            mAIInputDeepSeekButton.setSelected(misAiDeepSeekSelected);
        } else {
            mInput.setPadding(0, DisplayUtil.dip2px(mContext, 10f), 0, DisplayUtil.dip2px(mContext, 10f));
        }
        mFlagView = mRootView.findViewById(R.id.flag_view);
        mTitleLayout = mRootView.findViewById(R.id.ai_text_widget_actionbar);
        mInputContentView = mRootView.findViewById(R.id.input_content_view);
        mPanelStub = mRootView.findViewById(R.id.stub_panel_layout);
        mPanelInflate = mPanelStub.inflate();
        mPanelView = mPanelInflate.findViewById(R.id.panel);
        mAiSummary = mPanelInflate.findViewById(R.id.ai_summary);
        mAiSummaryContainer = mPanelInflate.findViewById(R.id.ai_summary_material_effect);
        mAiCheckContainer = mPanelInflate.findViewById(R.id.ai_check_material_effect);
        mAiExtensionContainer = mPanelInflate.findViewById(R.id.ai_extension_material_effect);
        // Accessibility traversal order is summary, then check, then extension.
        mAiSummaryContainer.setAccessibilityTraversalBefore(R.id.ai_check_material_effect);
        mAiCheck = (AiWidgetTabItem) mPanelInflate.findViewById(R.id.ai_check);
        mAiCheckContainer.setAccessibilityTraversalBefore(R.id.ai_extension_material_effect);
        mAiExtension = mPanelInflate.findViewById(R.id.ai_extension);
        mPolishTitle = mPanelInflate.findViewById(R.id.polish_title);
        mInputRimEffectView = mRootView.findViewById(R.id.input_rim_effect_view);
        mGeneral = mPanelInflate.findViewById(R.id.ai_general);
        mProfessional = mPanelInflate.findViewById(R.id.ai_professional);
        mEasy = mPanelInflate.findViewById(R.id.ai_easy);
        mFriendly = mPanelInflate.findViewById(R.id.ai_friendly);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(mAiSummary);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(mAiCheck);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(mAiExtension);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(mGeneral);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(mProfessional);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(mEasy);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(mFriendly);
        TextExtKt.setTextProperty(mPolishTitle, "430");

        // The top margin is reset only when neither mCloudIsDevice nor mIsSupportCot is set.
        if (!mCloudIsDevice && !mIsSupportCot) {
            // 重置margin
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPanelInflate.getLayoutParams();
            layoutParams.topMargin = (int) (mContext.getResources().getDimension(R.dimen.ai_tab_margin_start_end));
            mPanelInflate.setLayoutParams(layoutParams);
        }
        // 设置语义化
        if (LocaleUtils.isChineseLocale()) {
            ((AiWidgetTabItem) mGeneral).viewTouch().setContentDescription(mContext.getString(R.string.ai_text_widget_general));
            ((AiWidgetTabItem) mGeneral).setOnScreenChangeListener(type -> {
                onTouchPolish(type);
            });
            ((AiWidgetTabItem) mProfessional).viewTouch().setContentDescription(mContext.getString(R.string.ai_text_widget_professional));
            ((AiWidgetTabItem) mProfessional).setOnScreenChangeListener(type -> {
                onTouchPolish(type);
            });
            ((AiWidgetTabItem) mEasy).viewTouch().setContentDescription(mContext.getString(R.string.ai_text_widget_easy));
            ((AiWidgetTabItem) mEasy).setOnScreenChangeListener(type -> {
                onTouchPolish(type);
            });
            ((AiWidgetTabItem) mFriendly).viewTouch().setContentDescription(mContext.getString(R.string.ai_text_widget_friendly));
            ((AiWidgetTabItem) mFriendly).setOnScreenChangeListener(type -> {
                onTouchPolish(type);
            });
            AccessibilityDelegateUtil.setButtonAccessibilityDelegate(((AiWidgetTabItem) mGeneral).viewTouch());
            AccessibilityDelegateUtil.setButtonAccessibilityDelegate(((AiWidgetTabItem) mProfessional).viewTouch());
            AccessibilityDelegateUtil.setButtonAccessibilityDelegate(((AiWidgetTabItem) mEasy).viewTouch());
            AccessibilityDelegateUtil.setButtonAccessibilityDelegate(((AiWidgetTabItem) mFriendly).viewTouch());
        } else {
            mPanelInflate.findViewById(R.id.ai_general).setOnClickListener(this);
            mPanelInflate.findViewById(R.id.ai_professional).setOnClickListener(this);
            mPanelInflate.findViewById(R.id.ai_easy).setOnClickListener(this);
            mPanelInflate.findViewById(R.id.ai_friendly).setOnClickListener(this);
            Folme.useAt(mRootView.findViewById(R.id.ai_general)).touch().setTint(0, 0, 0, 0)
                    .setScale(0.98f, ITouchStyle.TouchType.DOWN).handleTouchOf(mRootView.findViewById(R.id.ai_general));
            Folme.useAt(mRootView.findViewById(R.id.ai_professional)).touch().setTint(0, 0, 0, 0)
                    .setScale(0.98f, ITouchStyle.TouchType.DOWN).handleTouchOf(mRootView.findViewById(R.id.ai_professional));
            Folme.useAt(mRootView.findViewById(R.id.ai_easy)).touch().setTint(0, 0, 0, 0)
                    .setScale(0.98f, ITouchStyle.TouchType.DOWN).handleTouchOf(mRootView.findViewById(R.id.ai_easy));
            Folme.useAt(mRootView.findViewById(R.id.ai_friendly)).touch().setTint(0, 0, 0, 0)
                    .setScale(0.98f, ITouchStyle.TouchType.DOWN).handleTouchOf(mRootView.findViewById(R.id.ai_friendly));
        }
        mAiSummaryContainer.setOnClickListener(this);
        mAiCheckContainer.setOnClickListener(this);
        mAiExtensionContainer.setOnClickListener(this);
        Folme.useAt(mAIInputDeepSeekButton).touch().setTint(0, 0, 0, 0)
                .setScale(0.95f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mAIInputDeepSeekButton);
        Folme.useAt(mAiSummaryContainer).touch().setTint(0, 0, 0, 0)
                .setScale(0.95f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mAiSummaryContainer);
        Folme.useAt(mAiCheckContainer).touch().setTint(0, 0, 0, 0)
                .setScale(0.95f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mAiCheckContainer);
        Folme.useAt(mAiExtensionContainer).touch().setTint(0, 0, 0, 0)
                .setScale(0.95f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mAiExtensionContainer);
    }

    protected void onTouchPolish(int type) {
        // 防止短时间内重复触发
        if (isButtonClicked && !isClickReturned) {
            Logger.INSTANCE.i("AiFloatingWindow", " isButtonClicked is true just return onTouchPolish type is " + type);
            isClickReturned = true;
            return;
        }
        isClickReturned = false;
        isButtonClicked = true;
        // The reset runs on the main looper 50 ms after an accepted touch. Within that window only
        // the first repeat is dropped: it sets isClickReturned, so the next touch is accepted even
        // if isButtonClicked is still true.
        mHandler.postDelayed(() -> isButtonClicked = false, 50);
        mInput.clearFocus();
        UserInputHolder.getInstance().setRequestType(RequestType.TYPE_POLISH);
        // Type 1 maps to common, 2 to professional, 3 to easy and 4 to friendly. Any other value
        // leaves mPolishStyle and the holder's style as they were, but the request below still
        // fires with the previous style.
        if (type == 1) {
            mPolishStyle = PolishStyle.TYPE_COMMON;
            UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_COMMON);
        } else if (type == 2) {
            mPolishStyle = PolishStyle.TYPE_PROFESSIONAL;
            UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_PROFESSIONAL);
        } else if (type == 3) {
            mPolishStyle = PolishStyle.TYPE_EASY;
            UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_EASY);
        } else if (type == 4) {
            mPolishStyle = PolishStyle.TYPE_FRIENDLY;
            UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_FRIENDLY);
        }
        // Order matters: the selection is settled first, then the loading state is shown, then the
        // request is started with what UserInputHolder now holds.
        selectAllTextIfNecessary();
        setUiState(RequestState.STATE_LOADING);
        startRequestAiData();
    }

}
