package com.miui.ai.floatingwindow;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miui.ai.text.widget.R;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.account.ExtraAccountManager;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.data.input.RequestType;
import com.miui.notes.ai.data.input.UserInputHolder;
import com.miui.notes.ai.editor.AiEditor;
import com.miui.notes.ai.editor.IAiEditor;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.ui.AiButtomItem;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.ui.material.ViewType;
import com.miui.notes.ai.utils.DisplayUtil;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.MaterialEffectUtil;
import com.miui.notes.ai.utils.SoftInputUtil;
import com.miui.notes.ai.utils.TextExtKt;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;
import miuix.core.util.MiuiBlurUtils;

/**
 * Floating AI panel that builds its own view tree, handles input and keyboard focus, and reports
 * to data, keyboard, web view and screen-change listeners.
 */
public class AiFloatingWindow
        implements View.OnClickListener, DataListener,
        KeyboardListenerHelper.IKeyBoardChangedListener,
        IWebViewListener, FloatingDecorView.OnScreenChangeListener, AiTextWidgetService.OnScreenChangeListener{
    protected IAiEditor mAiEditor;
    private View mGeneratingView;
    private View mGeneratingInflate;
    private AiButtomItem mAiRefreshText;
    private AiButtomItem mAiBackText;
    private View mTitleLayout;
    private View mFloatingView;
    private View mFloatingContentView;
    protected EditText mInput;
    protected View mCloseButton;
    private WebView mAiWebView;
    private View mAiRefresh;
    private View mAiBack;
    private View mAiCopy;
    protected View mAiInsert;
    private View mAiDone;
    private View mAiErrorImage;
    private View mInputLayout;
    protected ImageView mInputSendIconImage;
    private FloatingDecorView mRootView;
    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;
    private View mGeneratingStop;
    public boolean mCloudIsDevice;
    private TextView mPanelTitleStart;
    private TextView mPanelAiTitle;
    private TextView mPanelAiTitleEnd;
    private Context mContext;
    private String mSelectedText;
    private View mBgGradientColorView;
    private View mFloatingRimEffectView;
    private boolean mHasTouchInput;
    private View mInputContentView;
    private View mRecommendInputContentView;
    private View[] mRecommendContainers;

    private void initView() {
        mRootView = (FloatingDecorView) LayoutInflater.from(mContext)
                .inflate(R.layout.floating_window_layout, null);
        mFloatingView = mRootView.findViewById(R.id.floating_view);
        mInputLayout = mRootView.findViewById(R.id.input_layout);
        mPanelAiTitle = mRootView.findViewById(R.id.ai_title);
        mPanelAiTitleEnd = mRootView.findViewById(R.id.ai_title_end);
        mPanelTitleStart = mRootView.findViewById(R.id.ai_title_start);
        mCloseButton = mRootView.findViewById(R.id.close_button);
        mInput = mRootView.findViewById(R.id.input);
        TextExtKt.setEditProperty(mInput, "400");
        TextExtKt.setTextProperty(mPanelAiTitle, "400");
        mFloatingContentView = mRootView.findViewById(R.id.floating_content_view);

        mBgGradientColorView = mRootView.findViewById(R.id.bg_effect_view);
        mFloatingRimEffectView = mRootView.findViewById(R.id.floating_rim_view);
        mInputSendIconImage = mRootView.findViewById(R.id.ai_input_send_icon_image);
        // All input handling below is installed only when mCloudIsDevice is set; otherwise the
        // input has no key, focus or text listeners.
        if (mCloudIsDevice) {
            mInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
            if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
                // setImeOptions replaces the whole value, so with a hardware keyboard only
                // IME_ACTION_SEND remains and the flag set just above is dropped.
                mInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
                mInput.setOnKeyListener((view, keyCode, event) -> {
                    // Action 0 is KeyEvent.ACTION_DOWN, so each Enter press acts once and the
                    // matching key-up is ignored.
                    if (event.getAction() == 0 && keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Alt+Enter inserts a line break instead of sending.
                        if (event.isAltPressed()) {
                            mInput.append("\n");
                            return true;
                        }
                        // Without touch input, Enter falls through to false and the view's default
                        // handling runs.
                        if (mHasTouchInput) {
                            if (!TextUtils.isEmpty(mInput.getText().toString())) {
                                // When the limit check is true, the key is not consumed and no
                                // request is sent.
                                if (inputBoxCommandWordLimit(mInput)) {
                                    return false;
                                }
                                // The state is set to LOADING before the request starts; the focus
                                // handler below checks for LOADING and will not switch such a
                                // request back to INPUT.
                                clearEditorFlowState();
                                UserInputHolder.getInstance().setEditInput(mInput.getText().toString());
                                UserInputHolder.getInstance().setRequestType(RequestType.TYPE_INPUT);
                                SoftInputUtil.hideSoftInput(mContext, mInput);
                                mPanelAiTitle.setText("");
                                setUiState(RequestState.STATE_LOADING);
                                startRequestAiData();
                            }
                            // An empty input still consumes Enter, so nothing is sent and no line
                            // break is added.
                            return true;
                        }
                    }
                    return false;
                });
                mInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            AnimConfig animConfig = new AnimConfig();
                            animConfig.addListeners(new TransitionListener() {
                                @Override
                                public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                                    super.onUpdate(toTag, updateList);
                                    // Called on every animation frame so the reported input-panel
                                    // position follows the slide.
                                    onViewPositionChanged(ViewType.PANEL_INPUT);
                                }

                                @Override
                                public void onComplete(Object toTag) {
                                    super.onComplete(toTag);
                                    setTouchableRegion();
                                    onViewPositionChanged(ViewType.PANEL_INPUT);
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mInputLayout.getLayoutParams();
                                    // A value of 0 removes the rule; the left and right alignment
                                    // are swapped for horizontal centring once the slide ends.
                                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    // setLayoutParams is needed for the changed rules to take
                                    // effect in layout.
                                    mInputLayout.setLayoutParams(layoutParams);
                                }
                            });
                            // One-element array so the posted Runnable can write the height while
                            // the captured variable stays effectively final.
                            final int[] viewHeightTmp = {0};
                            // Posted so the heights and Y position are read after layout has
                            // measured the views.
                            mFloatingView.post(new Runnable() {
                                @Override
                                public void run() {
                                    int y2 = 0;
                                    viewHeightTmp[0] = mFloatingView.getHeight();
                                    // y1 is the title's bottom edge plus the input height; y2
                                    // below is the distance left for the input to slide.
                                    int y1 = (int) (mTitleLayout.getY() + mTitleLayout.getHeight() + mInputLayout.getHeight());
                                    if (DisplayUtil.hasNavigationBar(mContext)) {
                                        if (viewHeightTmp[0] < DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                                            // The panel is shorter than the screen but overlaps
                                            // the navigation bar. With screen 2400, panel 2350 and
                                            // bar 130, the overlap is 130 - 50 = 80, so y2 = 2400
                                            // - y1 - 80.
                                            if (viewHeightTmp[0] + DisplayUtil.getNavigationBarHeightFromProp(mContext) > DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                                                Log.i("AiFloatingWindow", "navigation & floating height > screen height");
                                                y2 = DisplayUtil.getScreenMetrics(mContext).heightPixels - y1
                                                        - (DisplayUtil.getNavigationBarHeightFromProp(mContext) -
                                                        (DisplayUtil.getScreenMetrics(mContext).heightPixels - viewHeightTmp[0]));
                                            } else {
                                                Log.i("AiFloatingWindow", "navigation & floating height < screen height");
                                                y2 = viewHeightTmp[0] + DisplayUtil.getNavigationBarHeightFromProp(mContext) - y1;
                                            }
                                        } else if (viewHeightTmp[0] == DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                                            Log.i("AiFloatingWindow", "floating height == screen height");
                                            y2 = DisplayUtil.getScreenMetrics(mContext).heightPixels - y1;
                                        } else {
                                            Log.i("AiFloatingWindow", "floating height > screen height");
                                            y2 = DisplayUtil.getScreenMetrics(mContext).heightPixels - mInputLayout.getHeight()
                                                    + DisplayUtil.getNavigationBarHeightFromProp(mContext) - y1;
                                        }
                                    } else if (viewHeightTmp[0] <= DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                                        Log.i("AiFloatingWindow", "no navigation & right height");
                                        // No navigation bar, panel fits. With panel 2000 and y1 =
                                        // 300, y2 = 1700.
                                        y2 = viewHeightTmp[0] - y1;
                                    } else {
                                        Log.i("AiFloatingWindow", "no navigation & screen height");
                                        y2 = DisplayUtil.getScreenMetrics(mContext).heightPixels - mInputLayout.getHeight() - y1;
                                    }
                                    int imeHeight = 0;
                                    // Leaves a 12 dp gap. Using the example above, if dip2px
                                    // returns 36, upDY = -1664 and the layout moves down by 1664
                                    // px.
                                    int upDY = -y2 + DisplayUtil.dip2px(mContext, 12.0F);
                                    Log.i("AiFloatingWindow", "hardware keyboard mFloatingView.getHeight() " + viewHeightTmp[0]
                                            + " DisplayUtil.getNavigationBarHeightFromProp(mContext) " + DisplayUtil.getNavigationBarHeightFromProp(mContext)
                                            + " y1  " + y1 + " y2 " + y2 + " imeHeight " + imeHeight +
                                            " upDy " + upDY);
                                    Folme.useAt(mInputLayout).state().to(ViewProperty.TRANSLATION_Y, -upDY, animConfig);
                                    // A request that is already loading keeps its state when focus
                                    // returns.
                                    if ((mRequestState != RequestState.STATE_INPUT) && mRequestState != RequestState.STATE_LOADING) {
                                        setUiState(RequestState.STATE_INPUT);
                                    }
                                }
                            });
                        }
                    }
                });
            }
            mInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mInput.getText().toString().isEmpty()) {
                        mInputSendIconImage.setImageDrawable(mContext.getDrawable(R.drawable.ai_input_send_icon));
                    } else {
                        mInputSendIconImage.setImageDrawable(mContext.getDrawable(R.drawable.ai_input_send_normalcy_icon));
                    }
                }
            });
        }
        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
            mCloseButton.setOnKeyListener((view, keyCode, event) -> {
                // In the COMPLETE, ERROR and PANEL states, Enter and Space on the close button are
                // consumed, so they do not press it; in all other states the key passes through.
                if (((mRequestState == RequestState.STATE_COMPLETE)
                        || (mRequestState == RequestState.STATE_ERROR)
                        || (mRequestState == RequestState.STATE_PANEL)) && ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SPACE))) {
                    Log.i("AiFloatingWindow", "拦截外接键盘，enter键空/格键触发view");
                    return true;
                }
                return false;
            });
        }
        mRootView.setOnScreenChangeListener(this);

        // An empty selection builds the AI view and a non-empty one builds the edit view.
        // initAdvancedMaterialEffects repeats this branch to pick which views to blur.
        if (TextUtils.isEmpty(mSelectedText)) {
            initAIView();
        } else {
            initEditView();
            changeInit();
        }
        // Posted so the blur is set after the root view has been laid out.
        mRootView.post(this::initAdvancedMaterialEffects);
    }

    private void initAdvancedMaterialEffects() {
        // No view gets window blur when the effect is unsupported.
        if (!MiuiBlurUtils.isEffectEnable(mContext)) {
            return;
        }
        boolean result = MaterialEffectUtil.setPassWindowBlurEnabled(mFloatingContentView, true);
        Log.d("AiFloatingWindow", "initAdvancedMaterialEffects, panel enable: " + result);
        if (TextUtils.isEmpty(mSelectedText)) {
            MaterialEffectUtil.setPassWindowBlurEnabled(mRecommendInputContentView, true);
            // This branch runs only when no text is selected, and the for-each throws if
            // mRecommendContainers is null at that point.
            for (View view : mRecommendContainers) {
                MaterialEffectUtil.setPassWindowBlurEnabled(view, true);
            }
        } else {
            MaterialEffectUtil.setPassWindowBlurEnabled(mInputContentView, true);
        }
        Log.d("AiFloatingWindow", "initAdvancedMaterialEffects, support material effect: " + MiuiBlurUtils.isEffectEnable(mContext));
    }

    private void initEditor() {
        // mAiEditor is created only when the generating layout contains the web view; otherwise it
        // keeps its previous value.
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
}
