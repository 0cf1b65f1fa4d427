package com.miui.notes.ai.floatingwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.miui.ai.text.widget.R;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.data.input.RequestType;
import com.miui.notes.ai.data.input.UserInputHolder;
import com.miui.notes.ai.data.output.AiOutputData;
import com.miui.notes.ai.editor.IAiEditor;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.local.LLMSearchListener;
import com.miui.notes.ai.network.AINetWorkUtils;
import com.miui.notes.ai.network.NetworkError;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.share.AIDialogActivity;
import com.miui.notes.ai.ui.AiButtomItem;
import com.miui.notes.ai.ui.AiRecommendItem;
import com.miui.notes.ai.ui.AiWaterMarkView;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.NoteSchemaUtil;
import com.miui.notes.ai.utils.SoftInputUtil;
import com.miui.notes.base.utils.Logger;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

/**
 * Floating AI panel. Network, local-model and dialog callbacks can arrive on any thread, so all
 * view and editor work is posted to the main thread. There it feeds streamed text to mAiEditor and
 * switches the panel between generating, done and error layouts.
 */
public class AiFloatingWindow implements View.OnClickListener, DataListener,
        KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener,
        FloatingDecorView.OnScreenChangeListener, AiTextWidgetService.OnScreenChangeListener,
        LLMSearchListener, AIDialogActivity.DialogCancelListener, AIDialogActivity.DialogRetryListener,
        AIDialogActivity.DialogCloseListener {
    private boolean misAiDeepSeekSelected = false;
    private View[] mRecommendContainers;
    private AiRecommendItem[] mRecommendItems;
    private int mRecommendSize = 0;
    private AiWaterMarkView mAiWaterMarkView;
    private WebView mAiWebView;
    private View mRecommendInput;
    private EditText mRecommendEdit;
    private View mRecommendView;
    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;
    /**
     * Bound to the main looper so posted callbacks can touch views and mAiEditor.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    protected boolean mHasStopGenerating = false;
    public boolean mCloudIsDevice;
    public boolean mIsSupportLLMWriting;
    public boolean mIsSupportCot;
    protected boolean mFirstInvokeFlow;
    protected boolean mIsThinkContent;
    protected boolean mIsNeedMatchThinkOneTrack;
    protected String mAiEndGenerateTip;
    /**
     * Static, so it is shared by every instance. startRequestAiData resets it to false on each
     * request.
     */
    public static boolean mHasFlowData;
    private TextView mPanelAiTitle;
    protected String mAiTitleData;
    protected boolean mFinishFlow;
    private View mAiBack;
    private AiButtomItem mAiBackText;
    private View mAiCopy;
    protected View mAiInsert;
    private View mAiDone;
    private View mAiDoneTab;
    private View mAiRefresh;
    protected String mAiDoneData;
    protected String mAiSavedData;
    protected String mLastFlowData;
    protected IAiEditor mAiEditor;
    private String mErrorCode;
    private View mAiErrorImage;
    private boolean mNetError;
    private View mPanelView;
    private View mInputRimEffectView;
    private View mInputContentView;
    private View mGeneratingStop;
    private View mGeneratingView;
    protected boolean mOnFlowDone;
    public static String mAiTraceId;
    public static int mCorrectMisNum;
    public AINetWorkUtils mAINetWorkUtils;
    public long startRequestTime, endRequestTime;
    public boolean mFirst;
    protected boolean mIsDeleteLabel;
    protected String mDeleteLabel;
    public static boolean isAiErrorImageShow;
    protected long mThinkTime;
    protected int mThinkCount;
    protected long mStartRequestTime;

    protected void clearEditorFlowState() {
        if (mAiEditor != null) {
            mAiEditor.clearFlowStatus();
        }
    }


    /**
     * Resets all per-request flags before anything is started. A delayed title check or stream
     * chunk that runs later reads these fields, not the values they had when it was posted.
     */
    protected void startRequestAiData() {
        Logger.INSTANCE.d("AiFloatingWindow", "startRequestAiData");
        startRequestTime = System.currentTimeMillis();
        trackReportAiStart(UserInputHolder.getInstance().getRequestType());
        trackReportAiUse(UserInputHolder.getInstance().getRequestType());
        mFirst = false;
        mFirstInvokeFlow = true;
        mFinishFlow = false;
        mOnFlowDone = false;
        mHasStopGenerating = false;
        mAiSavedData = null;
        mAiDoneData = null;
        mLastFlowData = null;
        mAiTitleData = null;
        mHasFlowData = false;
        mIsDeleteLabel = false;
        mDeleteLabel = "";
        mThinkTime = 0;
        mThinkCount = 0;
        mCorrectMisNum = 0;
        // The thinking phase is only tracked when misAiDeepSeekSelected and mIsSupportCot are both
        // set and the request is TYPE_INPUT or TYPE_RECOMMEND.
        mIsThinkContent = misAiDeepSeekSelected && mIsSupportCot && (UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_INPUT ||
                UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_RECOMMEND);
        mIsNeedMatchThinkOneTrack = mIsThinkContent;
        // Any request still held is stopped first, so at most one request is started from this
        // window.
        if (mAINetWorkUtils != null) {
            mAINetWorkUtils.stopRequest();
        }

        // The cloud path builds a new AINetWorkUtils on every request. The other path reuses the
        // existing one and starts nothing if it is null; only the 2.5 s title check is scheduled.
        if (mCloudIsDevice) {
            mAINetWorkUtils = new AINetWorkUtils(mContext, mCloudIsDevice, mIsSupportLLMWriting);
            mAINetWorkUtils.startRequest(this, misAiDeepSeekSelected);
        } else {
            if (mAINetWorkUtils != null) {
                mAINetWorkUtils.startRequest(this, misAiDeepSeekSelected);
            }
            // local AI waiting for more than 2.5S, change title
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.INSTANCE.d("AiFloatingWindow", "mRequestState ： " + mRequestState + " , mHasFlowData :" + mHasFlowData);
                    if (mRequestState == RequestState.STATE_LOADING && !mHasFlowData &&
                            mPanelAiTitle != null) {
                        Logger.INSTANCE.d("AiFloatingWindow", "local AI waiting for more than 2.5S, change title");
                        mPanelAiTitle.setText(mContext.getString(R.string.aicr_generate_waiting_title));
                    }
                }
            }, 2500L);
        }
        // Think time on the cloud path is measured from here, after startRequest returns.
        // startRequestTime above is taken before that.
        mStartRequestTime = System.currentTimeMillis();
    }

    @Override
    public void listenString(AiOutputData result) {
        Logger.INSTANCE.i("AiFloatingWindow", "listenString, [DONE].equals(result.resultContentStream): " + "[DONE]".equals(result.resultContentStream));
        // Checked on the caller's thread only. A chunk already posted before completion still
        // runs.
        if (mRequestState == RequestState.STATE_COMPLETE) {
            Logger.INSTANCE.i("AiFloatingWindow", "listenString STATE_COMPLETE,return");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // endRequestTime marks the first response of either kind, data or error. netError
                // does the same, and whichever runs first wins.
                if (!mFirst) {
                    endRequestTime = System.currentTimeMillis();
                    mFirst = true;
                }
                Logger.INSTANCE.i("AiFloatingWindow", "real listenString");

                // Without an editor the chunk is dropped, and neither the trace id nor
                // mHasFlowData is updated.
                if (mAiEditor == null) {
                    return;
                }
                AiFloatingWindow.mAiTraceId = result.traceId;
                mHasFlowData = true;

                // "[DONE]" ends the stream. If no text was ever written, a single space opens a
                // flow so the editor has something to finish.
                if ("[DONE]".equals(result.resultContentStream)) {
                    if (mFirstInvokeFlow) {
                        mAiEditor.addText(" ", true, false);
                    }
                    mAiDoneData = result.resultContent;


                    // A non-empty theme is prepended on its own line, e.g. theme "Trip" and
                    // content "Day 1" give "Trip\nDay 1".
                    if (!TextUtils.isEmpty(result.theme)) {
                        mAiDoneData = result.theme + "\n" + result.resultContent;
                    }

                    // Removes each <theme>…</theme> pair (shortest match) and trims the ends.
                    if (!TextUtils.isEmpty(NoteSchemaUtil.hasThemeLabel(result.resultContent))) {
                        mAiDoneData = mAiDoneData.replaceAll("<theme>(.*?)</theme>", "").trim();
                    }

                    AiFloatingWindow.mCorrectMisNum = result.correctNums;
                    Logger.INSTANCE.i("AiFloatingWindow", "listenString flow real listenString done");
                } else {
                    String resultContentStream = null;
                    // A non-null reasoning field takes precedence over the content stream, and its
                    // length is added to mThinkCount.
                    if (result.reasoning != null) {
                        Logger.INSTANCE.i("AiFloatingWindow", "listenString, reasoning length: " + result.reasoning.length());
                        resultContentStream = result.reasoning;
                        mThinkCount += resultContentStream.length();
                    } else {
                        resultContentStream = result.resultContentStream;
                        // On the cloud path, the first non-reasoning chunk ends the thinking
                        // phase. It records the elapsed time and forces the next text to open a
                        // new block.
                        if (mIsThinkContent && mCloudIsDevice) {
                            mThinkTime = System.currentTimeMillis() - mStartRequestTime;
                            mIsThinkContent = false;
                            mFirstInvokeFlow = true;
                        }
                    }

                    if (!TextUtils.isEmpty(resultContentStream)) {

                        // A chunk with a delete label is not shown. Only a space is appended and
                        // the label is kept for later use.
                        if (!TextUtils.isEmpty(NoteSchemaUtil.hasDeleteLabel(resultContentStream))) {
                            Logger.INSTANCE.i("AiFloatingWindow", "listenString, hasDeleteLabel: " + NoteSchemaUtil.hasDeleteLabel(resultContentStream));
                            mAiEditor.addText(" ", false, mIsThinkContent);
                            mIsDeleteLabel = true;
                            mDeleteLabel = NoteSchemaUtil.hasDeleteLabel(resultContentStream);
                        } else {
                            // Compared against the raw content stream, not the reasoning text
                            // chosen above.
                            if (mIsThinkContent && "</think>".equals(result.resultContentStream)) {
                                Logger.INSTANCE.i("AiFloatingWindow", "listenString, is </think>: " + result.resultContentStream);
                                mIsThinkContent = false;
                                mFirstInvokeFlow = true;
                            }

                            // Tracking-label chunks are not shown. They overwrite think time and
                            // count with the parsed values, index 0 being time and index 1 being
                            // count.
                            if (!TextUtils.isEmpty(NoteSchemaUtil.hasOneTrackLabel(resultContentStream))) {
                                int[] timeCount = NoteSchemaUtil.matchOneTrackLabel(resultContentStream);
                                mThinkTime = timeCount[0];
                                mThinkCount = timeCount[1];
                            } else {
                                // The first text after a reset is added with the start flag, and
                                // later chunks append to it.
                                if (mFirstInvokeFlow) {
                                    mAiEditor.addText(resultContentStream, true, mIsThinkContent);
                                    mFirstInvokeFlow = false;
                                } else {
                                    mAiEditor.addText(resultContentStream, false, mIsThinkContent);
                                }
                            }
                        }

                        Logger.INSTANCE.i("AiFloatingWindow", "real listenString flow");

                        // The watermark appears once any non-empty chunk, shown or not, has been
                        // handled.
                        MiuiFolme.visibleView(mAiWaterMarkView);
                    }
                }
            }
        });
    }

    @Override
    public void netError(NetworkError networkError) {
        Logger.INSTANCE.i("AiFloatingWindow"," netError mRequestState " + mRequestState);
        // Errors are ignored while recommendations are shown.
        if (mRequestState == RequestState.STATE_RECOMMEND) {
            return;
        }

        // The end-of-generation tip is passed only when some text was already written and the
        // error code is not 8. Otherwise an empty tip is passed.
        stopGenerating(!mFirstInvokeFlow && (networkError == null || networkError.getErrorCodeNumber() != 8)
                ? mAiEndGenerateTip : "");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.INSTANCE.d("AiFloatingWindow", "netError: " + networkError);
                if (!mFirst) {
                    endRequestTime = System.currentTimeMillis();
                    mFirst = true;
                }

                // Rechecked here because completion may land between posting and running.
                if (mRequestState == RequestState.STATE_COMPLETE) {
                    return;
                }

                mAiTraceId = networkError.getTraceId();
                mNetError = true;
                MiuiFolme.cleanFolme(mGeneratingView, mGeneratingStop, mPanelView, mInputRimEffectView, mInputContentView);

                handleErrorCodeNumber(networkError);
            }
        });
    }

    /**
     * Maps an error code to a panel message. Code 2 switches to the generic error state. Codes 3
     * and 8 also replace the web view with the error image. Unknown codes only record mErrorCode.
     * The state always ends as STATE_ERROR.
     */
    protected void handleErrorCodeNumber(NetworkError networkError) {
        mErrorCode = String.valueOf(networkError.getErrorCodeNumber());
        switch (networkError.getErrorCodeNumber()) {
            case 2:
                setUiState(RequestState.STATE_ERROR);
                break;
            case 3:
                /** 敏感词提示 */
                setErrorCodeHandle(mContext.getString(R.string.ai_sensitive_word_error_title));
                revertFlowData();
                break;
            case 4:
                /** 多次违规临时封禁 */
                setErrorCodeHandle(mContext.getString(R.string.ai_multiple_violations_temporary_ban_title));
                break;
            case 5:
                /** 多次违规永久封禁 */
                setErrorCodeHandle(mContext.getString(R.string.ai_multiple_violations_permanent_ban_title));
                break;
            case 8:
                /** 不支持的指令 */
                setErrorCodeHandle(mContext.getString(R.string.ai_unsupport_directive_title));
                revertFlowData();
                break;
            case 7:
                /** 全文字数超限 */
                setErrorCodeHandle(mContext.getString(R.string.word_count_limit));
                break;
            case 9:
                /** 升级提醒 */
                setErrorCodeHandle(mContext.getString(R.string.upgrade_remind));
                break;
            case 10:
                /** 手机过热 */
                setErrorCodeHandle(mContext.getString(R.string.ai_local_device_over_heat_title));
                break;
            case 11:
                /** 手机电量过低 */
                setErrorCodeHandle(mContext.getString(R.string.ai_local_device_low_battery_title));
                break;
            case 12:
                /** 联网失败 */
                setErrorCodeHandle(mContext.getString(R.string.ai_local_network_error_title));
                break;
            case 13:
                /** 暂不支持检测此语言 */
                setErrorCodeHandle(mContext.getString(R.string.ai_local_language_unsupported_title));
                break;
            case 14:
                /** 已断开连接当前AI */
                setErrorCodeHandle(mContext.getString(R.string.ai_llm_dis_connect_error_message));
                break;
            case 15:
                /** 当前语言不支持使用 */
                setErrorCodeHandle(mContext.getString(R.string.ai_language_not_support));
                break;
            default:
                break;
        }
        // Set after the UI switch and for every code, so finishListen will skip finishFlow
        // afterwards.
        mRequestState = RequestState.STATE_ERROR;
    }

    /**
     * Hides the web view and shows the error image, with the static flag kept in step.
     */
    protected void revertFlowData() {
        MiuiFolme.visibleView(mAiErrorImage);
        MiuiFolme.alphaShowView(mAiErrorImage);
        MiuiFolme.goneView(mAiWebView);
        isAiErrorImageShow = true;
    }

    /**
     * Without the title or back views nothing is shown and no end event is reported.
     */
    public void setErrorCodeHandle(String string) {
        if (mPanelAiTitle == null || mAiBackText == null) {
            return;
        }
        trackReportAiEnd(UserInputHolder.getInstance().getRequestType(),
                0, "fail",
                "code:" + mErrorCode + "; " + string, "fail");
        mPanelAiTitle.setText(string);
        mPanelAiTitle.setSingleLine(false);
        mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
        mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
        mAiBackText.setIconVisible(false);
        MiuiFolme.visibleView(mGeneratingView, mAiDoneTab, mAiBack);
        MiuiFolme.alphaShowView(mGeneratingView, mAiDoneTab, mAiBack);
        MiuiFolme.goneView(mPanelView, mGeneratingStop, mAiCopy, mAiInsert, mAiDone, mAiRefresh);

        // Partial output in mAiSavedData stays visible, except on an empty save or the disconnect
        // message, where the error image replaces it.
        if (TextUtils.isEmpty(mAiSavedData) || string.equals(mContext.getString(R.string.ai_llm_dis_connect_error_message))) {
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
        Logger.INSTANCE.i("AiFloatingWindow", "finishListen");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.INSTANCE.d("AiFloatingWindow", "finishListen, mFirstInvokeFlow: " + mFirstInvokeFlow + ", mRequestState:" + mRequestState);
                // An errored request never calls finishFlow, so mFinishFlow stays false.
                if (mRequestState != RequestState.STATE_ERROR && mAiEditor != null) {
                    mAiEditor.finishFlow(true, "", "");
                    mFinishFlow = true;
                }
            }
        });
    }

    @Override
    public void listenRecommendData(List<String> text) {
        // Runs through the recommend view's queue, so the items are laid out and touched on the UI
        // thread.
        mRecommendView.post(new Runnable() {
            @Override
            public void run() {
                Logger.INSTANCE.d("AiFloatingWindow", "listenRecommendData: " + text.size());
                // Recommendations arriving after the panel has left the recommend state are
                // ignored.
                if (mRequestState == RequestState.STATE_RECOMMEND) {
                    TransitionListener transitionListener = new TransitionListener() {
                        @Override
                        public void onComplete(Object tag) {
                            super.onComplete(tag);
                            setTouchableRegion();
                        }
                    };

                    AnimConfig translationYConfig1 = new AnimConfig()
                            .setEase(EaseManager.getStyle(-2, new float[]{0.9f, 0.3f}));
                    translationYConfig1.addListeners(transitionListener);

                    AnimConfig translationYConfig2 = new AnimConfig()
                            .setEase(EaseManager.getStyle(-2, new float[]{0.88f, 0.4f}));
                    translationYConfig2.addListeners(transitionListener);

                    AnimConfig translationYConfig3 = new AnimConfig()
                            .setEase(EaseManager.getStyle(-2, new float[]{0.85f, 0.45f}));
                    translationYConfig3.addListeners(transitionListener);

                    AnimConfig alphaConfig = new AnimConfig()
                            .setEase(EaseManager.getStyle(-2, new float[]{0.95f, 0.25f}));
                    alphaConfig.addListeners(transitionListener);

                    AnimConfig[] translationYConfigs = new AnimConfig[]{translationYConfig1, translationYConfig2, translationYConfig3};

                    // mRecommendSize keeps the full list size even when there are more entries
                    // than items. translationYConfigs has three entries, so this relies on
                    // mRecommendItems holding at most three.
                    int size = mRecommendSize = text.size();
                    for (int i = 0; i < size && i < mRecommendItems.length; i++) {
                        // Captured per iteration for the click listener below.
                        String recommend = text.get(i);
                        mRecommendItems[i].setText(text.get(i));

                        // Starts transparent and offset, then animates to full alpha and zero
                        // offset.
                        mRecommendContainers[i].setAlpha(0f);
                        mRecommendItems[i].setVisibility(View.VISIBLE);
                        // Each item starts one input-height step lower per position, e.g. input y
                        // 0, height 100, margins 10 and 5: item 0 starts at 115 and item 1 at 220.
                        mRecommendContainers[i].setTranslationY((mRecommendInput.getY() + mRecommendInput.getHeight()) * (i + 1) +
                                mContext.getResources().getDimension(R.dimen.ai_floating_window_input_margin_bottom) +
                                mContext.getResources().getDimension(R.dimen.ai_recommend_item_margin_bottom_last) * (i + 1));
                        Folme.useAt(mRecommendContainers[i]).state()
                                .to(ViewProperty.ALPHA, 1f, alphaConfig)
                                .to(ViewProperty.TRANSLATION_Y, 0, translationYConfigs[i]);
                        // Clicking a recommendation sends it as the request input
                        mRecommendContainers[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clicks are ignored while recommendations are disabled.
                                if (!canRecommendItemEnable()) {
                                    return;
                                }
                                // The web view and panel are reset before the holder gets the new
                                // input and type, so the send below uses this recommendation.
                                initWebView();
                                changeInit();
                                UserInputHolder.getInstance().setEditInput(recommend);
                                UserInputHolder.getInstance().setRequestType(RequestType.TYPE_RECOMMEND);

                                SoftInputUtil.hideSoftInput(mContext, mRecommendEdit);
                                mRecommendEdit.setText(recommend);
                                mRecommendEdit.setSelection(recommend.length());

                                recommendSendAnim();

                            }
                        });
                    }
                }
            }
        });
    }
}
