package com.miui.ai.floatingwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.miui.ai.text.widget.R;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.data.input.PolishStyle;
import com.miui.notes.ai.data.input.RequestType;
import com.miui.notes.ai.data.input.UserInputHolder;
import com.miui.notes.ai.data.output.AiOutputData;
import com.miui.notes.ai.editor.IAiEditor;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.floatingwindow.MiuiFolme;
import com.miui.notes.ai.network.AINetWorkUtils;
import com.miui.notes.ai.network.NetworkError;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.ui.AiButtomItem;
import com.miui.notes.ai.ui.AiRecommendItem;
import com.miui.notes.ai.ui.AiWaterMarkView;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.NoteSchemaUtil;
import com.miui.notes.ai.utils.SoftInputUtil;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

/**
 * Floating AI panel that turns button clicks into requests, streams the results into the editor
 * and maps network errors onto panel states.
 */
public class AiFloatingWindow implements View.OnClickListener, DataListener,
        KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener, FloatingDecorView.OnScreenChangeListener,
        AiTextWidgetService.OnScreenChangeListener {

    public static String mElementName;


    public AINetWorkUtils mAINetWorkUtils;
    /**
     * Static, so the trace id from the latest result or error is shared by every instance.
     */
    public static String mAiTraceId;

    protected IAiEditor mAiEditor;
    protected boolean mFirstInvokeFlow;
    protected boolean mFinishFlow;
    protected boolean mOnFlowDone;
    private boolean mNetError;
    private Context mContext;

    protected String mLastFlowData;
    protected int mCorrectMisNum;
    private String mHostPackageName;
    private boolean mIsClickStopGenerating;
    private boolean mIsRefreshGenerating;

    // WebView
    private WebView mAiWebView;

    // pic box
    private AiWaterMarkView mAiWaterMarkView;

    // Error code
    private String mErrorCode;

    // Input Box
    protected EditText mInput;
    private View mInputRimEffectView;
    private View mInputContentView;
    private TextView mPanelAiTitle;
    private View mPanelView;
    protected View mAiInsert;
    private View mAiCopy;
    private View mAiDone;

    private View mAiBack;
    private View mAiDoneTab;
    private AiButtomItem mAiBackText;
    private View mAiRefresh;
    protected String mAiSavedData;
    protected String mAiTitleData;
    protected String mAiDoneData;
    private View mAiErrorImage;
    public static boolean isAiErrorImageShow;

    // Recommend Box
    private View mRecommendView;
    private View mRecommendInput;
    private EditText mRecommendEdit;
    private AiRecommendItem[] mRecommendItems;
    private View[] mRecommendContainers;
    private int mRecommendSize = 0;

    // generating View
    private View mGeneratingView;
    private View mGeneratingStop;


    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;

    /**
     * Network callbacks may arrive on other threads; UI work is posted here to the main thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStartRequestTime;
    protected boolean mHasStopGenerating = false;


    // Click
    private boolean isButtonClicked = false;
    private boolean isClickReturned;

    public boolean mCloudIsDevice;

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Runs for every click, including one the debounce below drops.
        changeInit();

        // Drops at most one click arriving within 50 ms of an accepted one; a third click in that
        // window is accepted again because isClickReturned is already true.
        if(isButtonClicked && !isClickReturned){
            Log.i("AiFloatingWindow",  " isButtonClicked is true just return onClick view is " + id);
            isClickReturned = true;
            return;
        }

        isClickReturned = false;
        isButtonClicked = true;

        v.postDelayed(()->{
            isButtonClicked = false;
        }, 50);

        mInput.clearFocus();

        // After the user stopped generation and some text was kept, refresh is ignored once the
        // request is complete or has failed.
        if (mHasStopGenerating
                && !TextUtils.isEmpty(mAiSavedData)
                && (id == R.id.ai_refesh)
                && (mRequestState == RequestState.STATE_COMPLETE
                || mRequestState == RequestState.STATE_ERROR)) {
            return;
        }

        if (id == R.id.ai_summary_material_effect) {
            UserInputHolder.getInstance().setRequestType(RequestType.TYPE_SUMMARY);
            selectAllTextIfNecessary();
            clearEditorFlowState();
            setUiState(RequestState.STATE_LOADING);
            startRequestAiData();
        } else if (id == R.id.ai_check_material_effect) {
            UserInputHolder.getInstance().setRequestType(RequestType.TYPE_CHECK);
            selectAllTextIfNecessary();
            clearEditorFlowState();
            setUiState(RequestState.STATE_LOADING);
            startRequestAiData();
        } else if (id == R.id.ai_extension_material_effect) {
            UserInputHolder.getInstance().setRequestType(RequestType.TYPE_EXTENSION);
            clearEditorFlowState();
            selectAllTextIfNecessary();
            setUiState(RequestState.STATE_LOADING);
            startRequestAiData();
        } else if (id == R.id.ai_general
                || id == R.id.ai_professional
                || id == R.id.ai_easy
                || id == R.id.ai_friendly) {
            UserInputHolder.getInstance().setRequestType(RequestType.TYPE_POLISH);
            if (id == R.id.ai_general) {
                UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_COMMON);
            } else if (id == R.id.ai_professional) {
                UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_PROFESSIONAL);
            } else if (id == R.id.ai_easy) {
                UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_EASY);
            } else if (id == R.id.ai_friendly) {
                UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_FRIENDLY);
            }
            selectAllTextIfNecessary();
            clearEditorFlowState();
            setUiState(RequestState.STATE_LOADING);
            startRequestAiData();
        } else if (id == R.id.ai_back) {
            // A recommend request returns to the recommend list rather than the main panel.
            if (UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_RECOMMEND) {
                backToRecommend();
            } else {
                setUiState(RequestState.STATE_PANEL);
            }
            MiuiFolme.goneView(mAiErrorImage);
            cancelAiAction(false);
        } else if (id == R.id.ai_refesh) {
            mIsRefreshGenerating = true;
            clearEditorFlowState();
            setUiState(RequestState.STATE_LOADING);
            MiuiFolme.goneView(mAiErrorImage);
            refreshAiAction();
            startRequestAiData();
        } else if (id == R.id.ai_copy) {
            Log.i("AiFloatingWindow", "doCopy");
            // Copy does nothing, and the panel stays open, when no text has been kept.
            if (mAiSavedData == null || mAiSavedData.isEmpty()) {
                return;
            }
            mAiEditor.doCopy();
            detachFromWindow();
            mElementName = "ai_copy";
            // Usage is reported only for hosts other than the notes app; for a check request the
            // number of corrections is reported instead of the character count.
            if (!mHostPackageName.equals("com.miui.notes")) {
                RequestType type = UserInputHolder.getInstance().getRequestType();
                int charsNumber = 0;
                if (!TextUtils.isEmpty(mAiSavedData)) {
                    charsNumber = NoteSchemaUtil.getPlainTextCount(mAiSavedData);
                } else if (!TextUtils.isEmpty(mAiDoneData)) {
                    charsNumber = NoteSchemaUtil.getPlainTextCount(mAiDoneData);
                }
                trackReportAiUsed(type, type.equals(RequestType.TYPE_CHECK) ?mCorrectMisNum : charsNumber, mElementName);
                mElementName = null;
            }

            Toast.makeText(mContext, R.string.ai_already_copy_toast_text, Toast.LENGTH_SHORT).show();
        } else if (id == R.id.ai_done || id == R.id.close_button) {
            detachFromWindow();
        } else if (id == R.id.container_generating_stop) {
            Log.i("AiFloatingWindow", "stop, mOnFlowDone:" + mOnFlowDone + " visibility:" + mGeneratingStop.getVisibility());
            // Stop is ignored once the flow is done or the stop button is already gone.
            if (mOnFlowDone) {
                return;
            }
            if (mGeneratingStop.getVisibility() == View.GONE) {
                return;
            }
            // The reminder is added only when some text was already streamed, since
            // mFirstInvokeFlow turns false on the first non-empty chunk.
            String errInfo = !mFirstInvokeFlow ? mContext.getString(R.string.ai_content_generates_reminders) : "";
            stopGenerating(errInfo);
            mIsClickStopGenerating = true;
            setUiState(RequestState.STATE_COMPLETE);
        } else if (id == R.id.ai_input_send_icon) {
            // Sends only non-empty input for which inputBoxCommandWordLimit returns false.
            if (!TextUtils.isEmpty(mInput.getText().toString()) && !inputBoxCommandWordLimit(mInput)) {
                clearEditorFlowState();
                UserInputHolder.getInstance().setEditInput(mInput.getText().toString());
                UserInputHolder.getInstance().setRequestType(RequestType.TYPE_INPUT);
                SoftInputUtil.hideSoftInput(mContext ,mInput);
                // Clears the old title so it is not shown while the new request loads.
                mPanelAiTitle.setText("");
                setUiState(RequestState.STATE_LOADING);
                startRequestAiData();
            }
        } else if (id == R.id.ai_recommend_send_icon) {
            if (!TextUtils.isEmpty(mRecommendEdit.getText().toString()) && !inputBoxCommandWordLimit(mRecommendEdit)) {
                clearEditorFlowState();
                UserInputHolder.getInstance().setEditInput(mRecommendEdit.getText().toString());
                UserInputHolder.getInstance().setRequestType(RequestType.TYPE_RECOMMEND);
                SoftInputUtil.hideSoftInput(mContext, mRecommendEdit);
                recommendSendAnim();
            }
        }
    }

    protected  void clearEditorFlowState() {
        if (mAiEditor != null) {
            mAiEditor.clearFlowStatus();
        }
    }


    /**
     * Resets all per-request output before starting, so text from an earlier request is not kept
     * or reported with the new one.
     */
    protected void startRequestAiData() {
        mFirstInvokeFlow = true;
        mFinishFlow = false;
        mOnFlowDone = false;
        mHasStopGenerating = false;
        mAiSavedData = null;
        mAiDoneData = null;
        mLastFlowData = null;
        mAiTitleData = null;
        if (mAINetWorkUtils != null) {
            // Stops any running request first, so two streams never feed the same editor.
            mAINetWorkUtils.stopRequest();
        }
        // On-device mode builds a new helper for each request; otherwise the existing helper is
        // reused, and if there is none no request starts.
        if (mCloudIsDevice) {
            mAINetWorkUtils = new AINetWorkUtils(mContext, mCloudIsDevice);
            mAINetWorkUtils.startRequest(this);
        } else {
            if (mAINetWorkUtils != null) {
                mAINetWorkUtils.startRequest(this);
            }
        }
        mStartRequestTime = System.currentTimeMillis();
    }

    @Override
    public void listenString(AiOutputData result) {
        Log.i("AiFloatingWindow", "listenString");
        Log.i("AiFloatingWindow", "listenString, [DONE].equals(result.resultContentStream): "
                + "[DONE]".equals(result.resultContentStream));
        // Chunks arriving after completion, such as after the user pressed stop, are dropped. This
        // check runs on the caller's thread and is not repeated in the posted task.
        if (mRequestState == RequestState.STATE_COMPLETE) {
            Log.i("AiFloatingWindow", "listenString STATE_COMPLETE,return");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("AiFloatingWindow", "real listenString");
                if (mAiEditor != null) {
                    AiFloatingWindow.mAiTraceId = result.traceId;

                    // "[DONE]" marks the end of the stream and carries the full result. A theme is
                    // put in front: theme "T" and content "C" give "T\nC".
                    if ("[DONE]".equals(result.resultContentStream)) {
                        mAiDoneData = result.resultContent;
                        if (!TextUtils.isEmpty(result.theme)) {
                            mAiDoneData = result.theme + "\n" + result.resultContent;
                        }
                        mCorrectMisNum = result.correctNums;
                        Log.i("AiFloatingWindow", "real listenString done");
                    } else {
                        String contentStream = result.resultContentStream;
                        if (!TextUtils.isEmpty(contentStream)) {
                            // The first non-empty chunk is passed with true and later chunks with
                            // false. Empty chunks leave the flag unchanged.
                            if (mFirstInvokeFlow) {
                                mAiEditor.addText(contentStream, true);
                                mFirstInvokeFlow = false;
                            } else {
                                mAiEditor.addText(contentStream, false);
                            }
                            Log.i("AiFloatingWindow", "real listenString flow");
                            MiuiFolme.visibleView(mAiWaterMarkView);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void netError(NetworkError networkError) {
        Log.i("AiFloatingWindow", " netError mRequestState " + mRequestState);
        // Errors during the recommend state are ignored so the recommend list stays in place.
        if (mRequestState == RequestState.STATE_RECOMMEND) {
            return;
        }
        // The reminder is shown only if text was already streamed and the code is not 8; code 8
        // reverts the output instead. A null error gets the reminder too.
        String errInfo = !mFirstInvokeFlow && (networkError == null || networkError.getErrorCodeNumber() != 8) ? mContext.getString(R.string.ai_content_generates_reminders) : "";
        stopGenerating(errInfo);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("AiFloatingWindow", "netError: " + networkError);
                // Skipped when the user already completed the request, so the stop state is not
                // replaced by an error view.
                if (mRequestState == RequestState.STATE_COMPLETE) {
                    return;
                }
                AiFloatingWindow.mAiTraceId = networkError.getTraceId();
                mNetError = true;
                MiuiFolme.cleanFolme(mGeneratingView, mGeneratingStop, mPanelView, mInputRimEffectView, mInputContentView);
                //1、增加错误日志上报 2、增加错误码页面显示
                handleErrorCodeNumber(networkError);
            }
        });
    }

    /**
     * Reports the failure with its code before changing the UI. Code 2 shows the default error
     * state; codes without a case change nothing on screen. The state is still set to STATE_ERROR
     * last in every case.
     */
    protected void handleErrorCodeNumber(NetworkError networkError) {
        mErrorCode = String.valueOf(networkError.getErrorCodeNumber());
        trackReportAiEnd(UserInputHolder.getInstance().getRequestType(), 0, "fail", mErrorCode);
        switch (networkError.getErrorCodeNumber()) {
            case 2:
                // 给个默认的错误提示
                setUiState(RequestState.STATE_ERROR);
                break;
            case 3:
                setErrorCodeHandle(mContext.getString(R.string.ai_involve_sensitive_word_title));
                // Hides streamed text and shows the error image even when some text was kept.
                revertFlowData();
                break;
            case 4:
                setErrorCodeHandle(mContext.getString(R.string.ai_multiple_violations_temporary_ban_title));
                break;
            case 5:
                setErrorCodeHandle(mContext.getString(R.string.ai_multiple_violations_permanent_ban_title));
                break;
            case 7:
                setErrorCodeHandle(mContext.getString(R.string.word_count_limit));
                break;
            case 8:
                setErrorCodeHandle(mContext.getString(R.string.ai_unsupport_directive_title));
                revertFlowData();
                break;
            case 9:
                setErrorCodeHandle(mContext.getString(R.string.upgrade_remind));
                break;
            case 10:
                setErrorCodeHandle(mContext.getString(R.string.ai_local_device_over_heat_title));
                break;
            case 11:
                setErrorCodeHandle(mContext.getString(R.string.ai_local_device_low_battery_title));
                break;
            case 12:
                setErrorCodeHandle(mContext.getString(R.string.ai_local_network_error_title));
                break;
            case 13:
                setErrorCodeHandle(mContext.getString(R.string.ai_local_language_unsupported_title));
                break;
            default:
                break;
        }
        mRequestState = RequestState.STATE_ERROR;
    }

    /**
     * Sets the static flag, so the error image state is shared by all instances.
     */
    protected void revertFlowData() {
        MiuiFolme.visibleView(mAiErrorImage);
        MiuiFolme.alphaShowView(mAiErrorImage);
        MiuiFolme.goneView(mAiWebView);
        isAiErrorImageShow = true;
    }

    /**
     * Shows the error title on several lines and turns the back item into a return item. Copy,
     * insert, done and refresh are hidden. Text already kept stays visible; otherwise the error
     * image replaces the web view.
     */
    public void setErrorCodeHandle(String title) {
        AiFloatingWindow.this.mPanelAiTitle.setText(title);
        AiFloatingWindow.this.mPanelAiTitle.setSingleLine(false);
        mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
        mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
        mAiBackText.setIconVisible(false);
        MiuiFolme.visibleView(mGeneratingView, mAiDoneTab, mAiBack);
        MiuiFolme.alphaShowView(mGeneratingView, mAiDoneTab, mAiBack);
        MiuiFolme.goneView(
                mPanelView, mGeneratingStop, mAiCopy, mAiInsert, mAiDone, mAiRefresh);
        if (TextUtils.isEmpty(mAiSavedData)) {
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
    }

    @Override
    public void finishListen() {
        Log.i("AiFloatingWindow", "finishListen");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("AiFloatingWindow", "finishListen, mFirstInvokeFlow: " + mFirstInvokeFlow + ", mRequestState:" + mRequestState);
                // After an error, the flow is not finished, so the error view is not overwritten.
                if (mRequestState == RequestState.STATE_ERROR) {
                    return;
                }
                if (mAiEditor != null) {
                    mAiEditor.finishFlow(true, "", "");
                    mFinishFlow = true;
                }
            }
        });
    }

    @Override
    public void listenRecommendData(List<String> data) {
        // Posted on the recommend view so the items are updated on the UI thread.
        mRecommendView.post(new Runnable() {
            @Override
            public void run() {
                Log.d("AiFloatingWindow", "listenRecommendData: " + data.size());
                // Late results are dropped once the panel has left the recommend state.
                if (mRequestState != RequestState.STATE_RECOMMEND) {
                    return;
                }
                // Every item animation recomputes the touchable region when it completes, so
                // touches match the final layout.
                TransitionListener listener = new TransitionListener() {
                    @Override
                    public void onComplete(Object toTag) {
                        super.onComplete(toTag);
                        setTouchableRegion();
                    }
                };
                AnimConfig config1 = new AnimConfig()
                        .setEase(EaseManager.getStyle(-2, 0.9f, 0.3f));
                config1.addListeners(listener);
                AnimConfig config2 = new AnimConfig()
                        .setEase(EaseManager.getStyle(-2, 0.88f, 0.4f));
                config2.addListeners(listener);
                AnimConfig config3 = new AnimConfig()
                        .setEase(EaseManager.getStyle(-2, 0.85f, 0.45f));
                config3.addListeners(listener);
                AnimConfig config4 = new AnimConfig()
                        .setEase(EaseManager.getStyle(-2, 0.95f, 0.25f));
                config4.addListeners(listener);
                // The three easings give each row its own slide; config4 is used only for the
                // fade-in.
                AnimConfig[] configs = {config1, config2, config3};

                // Holds the full count from the data, which may exceed the number of items shown.
                mRecommendSize = data.size();
                // Bounded by both the data size and the number of item views.
                for (int i = 0; i < mRecommendSize && i < mRecommendItems.length; i++) {
                    mRecommendItems[i].setText(data.get(i));
                    mRecommendContainers[i].setAlpha(0f);
                    mRecommendItems[i].setVisibility(View.VISIBLE);
                    // Each row starts further below the input. For example, with input Y 100,
                    // height 50 and margins 20 and 10, row 0 starts 180 down and row 1 starts 340
                    // down.
                    mRecommendContainers[i].setTranslationY(
                            (mRecommendInput.getY() + mRecommendInput.getHeight()) * (i + 1) +
                                    mContext.getResources().getDimension(R.dimen.ai_floating_window_input_margin_bottom) +
                                    (i + 1) * mContext.getResources().getDimension(R.dimen.ai_recommend_item_margin_bottom_last));
                    Folme.useAt(mRecommendContainers[i]).state()
                            .to(ViewProperty.ALPHA, 1f, config4)
                            .to(ViewProperty.TRANSLATION_Y, 0, configs[i]);

                    // Captured per row so the listener sends this row's text.
                    String recommend = data.get(i);
                    mRecommendContainers[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks are ignored while canRecommendItemEnable returns false.
                            if (!canRecommendItemEnable()) {
                                return;
                            }
                            initWebView();
                            changeInit();
                            UserInputHolder.getInstance().setEditInput(recommend);
                            UserInputHolder.getInstance().setRequestType(RequestType.TYPE_RECOMMEND);
                            SoftInputUtil.hideSoftInput(mContext, mRecommendEdit);
                            mRecommendEdit.setText(recommend);
                            // Puts the cursor after the copied text.
                            mRecommendEdit.setSelection(recommend.length());
                            recommendSendAnim();
                        }
                    });
                }
            }
        });
    }

}
