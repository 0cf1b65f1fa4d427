/*
 * Connects an AINotesRequestManager's LiveData result streams to a single DataListener. The
 * constructor attaches seven observers with observeForever. startRequest or startGetRecommendData
 * registers the listener and starts one manager request chosen from the UserInputHolder singleton.
 * Results come back through the observers: complete results become AiOutputData or a
 * recommendation list, a stream finish becomes finishListen, and each AIError subtype becomes a
 * NetworkError tagged with one of the STATE_ codes. mDataListener is the state the callbacks
 * share; every callback checks it for null, so nothing is delivered once stopRequest has cleared
 * it.
 */
package com.miui.notes.ai.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.data.input.RequestType;
import com.miui.notes.ai.data.input.UserInputHolder;
import com.miui.notes.ai.data.input.UserStatus;
import com.miui.notes.ai.data.output.AiOutputData;
import com.miui.notes.ai.network.fake.FakeNetworkUtils;
import com.miui.notes.ai.network.request.AIError;
import com.miui.notes.ai.network.request.AIResult;
import com.miui.notes.ai.network.request.CorrectErrorCombineData;
import com.miui.notes.ai.network.request.ResponseErrorDetail;
import com.miui.notes.ai.network.request.ResultContentCombine;
import com.miui.notes.ai.network.request.ResultGenerateCombine;
import com.miui.notes.base.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One instance owns one request manager and one set of observers, and it serves one listener at a
 * time.
 */
public class NetworkUtils {
    private static final String TAG = "NetworkUtils";
    // 加载中
    public static final int STATE_LOADING = 0;
    // 加载完成
    public static final int STATE_COMPLETE = 1;
    // 普通错误
    public static final int STATE_NORMAL_ERROR = 2;
    // 不合法请求
    public static final int STATE_ILLEGAL_ERROR = 3;
    // 临时封禁
    public static final int STATE_TEMP_BANNED_ERROR = 4;
    // 永久封禁
    public static final int STATE_FOREVER_BANNED_ERROR = 5;
    // 网络错误
    public static final int STATE_NET_ERROR = 6;
    // 文本超长错误
    public static final int STATE_TEXT_LENGTH_EXCEED_LIMIT_ERROR = 7;
    // 引擎不支持（接口返回）
    public static final int STATE_NOT_SUPPORT_ERROR = 8;
    // 系统需要升级
    public static final int STATE_SYSTEM_UPDATE_ERROR = 9;
    // 语言不支持
    public static final int STATE_LANGUAGE_NOT_SUPPORT_ERROR = 15;
    /**
     * Holds the only delivery target. Registering a listener replaces the previous one, and while
     * this is null all results and errors are dropped without notice.
     */
    private DataListener mDataListener;
    // main-thread handler
    Handler handler = new Handler(Looper.getMainLooper());
    private Context mContext;

    /**
     * Created in the constructor and owned by this instance. Its LiveData fields are the only way
     * results reach this class.
     */
    private AINotesRequestManager mAINotesRequestManager;

    /**
     * Instance field initializers run before this body, so the observer fields declared below are
     * already set when they are passed to observeForever. observeForever has no lifecycle owner,
     * so each observer stays attached until unregisterObserver removes it. LiveData only accepts
     * observeForever on the main thread, so this constructor has to run there.
     */
    public NetworkUtils(Context context) {
        mAINotesRequestManager = new AINotesRequestManager();
        mContext = context;
        mAINotesRequestManager.get_summaryLiveData().observeForever(mSummaryObserver);
        mAINotesRequestManager.get_generateTextLiveData().observeForever(mGenerateObserver);
        mAINotesRequestManager.get_expandTextLiveData().observeForever(mExpendObserver);
        mAINotesRequestManager.get_polishTextLiveData().observeForever(mPolishObserver);
        mAINotesRequestManager.get_correctErrorsLiveData().observeForever(mCorrectObserver);
        mAINotesRequestManager.get_recommendLiveData().observeForever(mRecommendObserver);
        mAINotesRequestManager.get_errorLiveData().observeForever(mErrorObserver);
    }

    /**
     * Summary, expand and polish results share onAIResultChanged. The RequestType passed in only
     * changes how a Finish result is handled.
     */
    private Observer<AIResult<ResultContentCombine>> mSummaryObserver = new Observer<AIResult<ResultContentCombine>>() {
        @Override
        public void onChanged(AIResult<ResultContentCombine> result) {
            onAIResultChanged(result, RequestType.TYPE_SUMMARY);
        }
    };
    /**
     * Always tags results as TYPE_INPUT, even when startRequest sent a TYPE_RECOMMEND request down
     * the generate path. Because of that, a Finish on this stream always reaches finishListen.
     */
    private Observer<AIResult<ResultGenerateCombine>> mGenerateObserver = new Observer<AIResult<ResultGenerateCombine>>() {
        @Override
        public void onChanged(AIResult<ResultGenerateCombine> result) {
            onAIGenerateResultChanged(result, RequestType.TYPE_INPUT);
        }
    };

    /**
     * Expand results use the same unpacking as summary and polish.
     */
    private Observer<AIResult<ResultContentCombine>> mExpendObserver = new Observer<AIResult<ResultContentCombine>>() {
        @Override
        public void onChanged(AIResult<ResultContentCombine> result) {
            onAIResultChanged(result, RequestType.TYPE_EXTENSION);
        }
    };
    /**
     * Polish results take the same path as summary and expand.
     */
    private Observer<AIResult<ResultContentCombine>> mPolishObserver = new Observer<AIResult<ResultContentCombine>>() {
        @Override
        public void onChanged(AIResult<ResultContentCombine> result) {
            onAIResultChanged(result, RequestType.TYPE_POLISH);
        }
    };

    /**
     * Correct-errors results carry an error count, so they have their own handler.
     */
    private Observer<AIResult<CorrectErrorCombineData>> mCorrectObserver = new Observer<AIResult<CorrectErrorCombineData>>() {
        @Override
        public void onChanged(AIResult<CorrectErrorCombineData> result) {
            onAICorrectError(result);
        }
    };

    /**
     * Only requests started through startGetRecommendData produce values on this stream.
     */
    private Observer<AIResult<List<String>>> mRecommendObserver = new Observer<AIResult<List<String>>>() {
        @Override
        public void onChanged(AIResult<List<String>> result) {
            onRecommend(result);
        }
    };

    /**
     * One error stream is shared by every request kind. A NetworkError therefore does not say
     * which request failed; the listener has to know what it last asked for.
     */
    private Observer<AIError<ResponseErrorDetail>> mErrorObserver = new Observer<AIError<ResponseErrorDetail>>() {
        @Override
        public void onChanged(AIError<ResponseErrorDetail> result) {
            handleErrorResult(result);
        }
    };

    /**
     * Does not attach observers again. If stopRequest has already run, a listener registered here
     * receives nothing.
     */
    public void registerDataListener(DataListener dataListener) {
        mDataListener = dataListener;
    }

    /**
     * Results that are still in flight after this call find a null listener and are discarded.
     */
    public void unregisterDataListener(){
        mDataListener = null;
    }

    /**
     * 开始获取推荐数据
     * @param input
     * @param dataListener
     */
    public void startGetRecommendData(String input, DataListener dataListener) {
        // The listener is registered before the request starts, so an early result is not lost.
        // The result arrives on the recommend stream and reaches listenRecommendData, not
        // listenString.
        UserInputHolder.getInstance();
        // register listener
        registerDataListener(dataListener);
        // start request data
        startRequestRecommend(input);
    }

    /**
     * isEdit is used only on the generate path and is passed to the manager unchanged, so null is
     * allowed. The listener is set first so that both the observers and the fake path find it.
     */
    public void startRequest(DataListener dataListener, Boolean isEdit) {
        registerDataListener(dataListener);
        // The content and type come from the singleton, so the caller must fill UserInputHolder
        // before calling this.
        String userInput = UserInputHolder.getInstance().getContentInput();
        RequestType requestType = UserInputHolder.getInstance().getRequestType();
        Logger.INSTANCE.d(TAG, "startRequest, requestType:" + requestType);
        // SUMMARY goes to the summary request, CHECK to correct errors, INPUT and RECOMMEND to
        // generate, POLISH to polish and EXTENSION to expand. Any other type, including null,
        // fails every comparison and ends in the fake branch.
        if (UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_SUMMARY) {
            startSummaryRequest(userInput);
        } else if (UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_CHECK) {
            startCorrectError(userInput);
        } else if (UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_INPUT ||
                UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_RECOMMEND) {
            // The edit input is sent as the generate request's prompt argument, and the content
            // input is sent as its content.
            String editInput = UserInputHolder.getInstance().getEditInput();
            startGenerateText(userInput, editInput, isEdit);
        } else if (UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_POLISH) {
            startPolishText(userInput);
        } else if (UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_EXTENSION) {
            startExpandText(userInput);
        } else {
            // This branch bypasses the manager, so no observer sees its output. The fake gets the
            // listener that was registered a few lines above.
            new FakeNetworkUtils().startRequest(mDataListener);
        }
    }

    /**
     * 获得摘要内容
     * @param input
     */
    private void startSummaryRequest(String input) {
        // Returns at once. The summary arrives later through mSummaryObserver.
        mAINotesRequestManager.requestSummarizeText(input);
    }

    /**
     * 检查错误
     * @param checkInput
     */
    private void startCorrectError(String checkInput) {
        // The answer comes back through mCorrectObserver as CorrectErrorCombineData.
        mAINotesRequestManager.requestCorrectErrors(checkInput);
    }

    /**
     * 开始获取推荐内容
     * @param input
     */
    private void startRequestRecommend(String input) {
        mAINotesRequestManager.requestRecommend(input);
    }

    /**
     * 生成文本内容
     * @param content
     * @param prompt
     */
    private void startGenerateText(String content, String prompt, Boolean isEdit) {
        // Both TYPE_INPUT and TYPE_RECOMMEND from startRequest land here. Their answers come
        // through mGenerateObserver.
        mAINotesRequestManager.requestGenerateText(content, prompt, isEdit);
    }

    /**
     * 开始润色文本内容
     * @param content
     */
    private void startPolishText(String content) {
        mAINotesRequestManager.requestPolishText(content);
    }

    /**
     * 开始扩写文本内容
     * @param content
     */
    private void startExpandText(String content) {
        mAINotesRequestManager.requestExpandText(content);
    }

    /**
     * stop the request job
     */
    public void stopRequest() {
        // The steps run in this order: the status is marked STOP, the listener is cleared so late
        // callbacks are dropped, observer removal is queued on the main looper, and then the
        // manager's jobs are cancelled. Removal runs later, so a value emitted before it runs
        // still reaches an observer but finds no listener. The constructor is the only place
        // observers are added, so this instance cannot start requests again after this call.
        UserInputHolder.getInstance().setUserStatus(UserStatus.STOP);
        unregisterDataListener();
        unregisterObserver();
        mAINotesRequestManager.cancelAll();

    }

    /**
     * 生成文本回调
     * @param generateData
     * @param requestType
     */
    private void onAIGenerateResultChanged(AIResult<ResultGenerateCombine> generateData, RequestType requestType) {
        // Unpacks a Complete result into the six-field AiOutputData. Any exception while
        // unpacking, such as a null payload or a null prompt, is caught and reported as a bare
        // STATE_NORMAL_ERROR. Every other AIResult goes to handleUnCompleteResult.
        if (generateData instanceof AIResult.Complete) {
            try {
                // Each getter is checked for null before requireNonNull wraps it, so
                // requireNonNull never throws here, and a missing value becomes an empty string.
                // For example, a null theme yields title "".
                String text = ((AIResult.Complete<ResultGenerateCombine>) generateData).component1().getResultContent() != null ? Objects.requireNonNull(((AIResult.Complete<ResultGenerateCombine>) generateData).component1().getResultContent()) : "";
                String textStream = ((AIResult.Complete<ResultGenerateCombine>) generateData).component1().getResultContentStream() != null ? Objects.requireNonNull(((AIResult.Complete<ResultGenerateCombine>) generateData).component1().getResultContentStream()) : "";
                String title = ((AIResult.Complete<ResultGenerateCombine>) generateData).component1().getTheme() != null ? Objects.requireNonNull(((AIResult.Complete<ResultGenerateCombine>) generateData).component1().getTheme()) : "";
                String resultContentMode = ((AIResult.Complete<ResultGenerateCombine>) generateData).component1().getResultContentMode() != null ? Objects.requireNonNull(((AIResult.Complete<ResultGenerateCombine>) generateData).component1().getResultContentMode()) : "";
                // Unlike the other fields, a missing reasoning stays null rather than becoming "".
                String reasoning = ((AIResult.Complete<ResultGenerateCombine>) generateData).component1().getReasoning() != null ? Objects.requireNonNull(((AIResult.Complete<ResultGenerateCombine>) generateData).component1().getReasoning()) : null;
                // component2 carries the prompt. Here a null prompt throws, and the catch below
                // reports it.
                String prompt = Objects.requireNonNull(((AIResult.Complete<ResultGenerateCombine>) generateData).component2());
                if (mDataListener != null) {
                    mDataListener.listenString(new AiOutputData(text, textStream, title, resultContentMode, prompt, reasoning));
                }
            } catch(Exception e) {
                Logger.INSTANCE.e(TAG, "onAIResultChanged error:" + e);
                // This error carries only errorCode 2. It has no message, detail code or traceId,
                // unlike the errors built in handleErrorResult.
                NetworkError.Builder builder = new NetworkError.Builder();
                if (mDataListener != null) {
                    mDataListener.netError(builder.errorCode(STATE_NORMAL_ERROR).build());
                }
            }
        } else {
            // The generate stream's type reaches here as TYPE_INPUT, so Finish calls finishListen.
            handleUnCompleteResult(generateData, requestType);
        }
    }

    /**
     *
     * @param aiData 扩写、摘要、润色返回的数据
     * @param requestType
     */
    private void onAIResultChanged(AIResult<ResultContentCombine> aiData, RequestType requestType) {
        // Follows the same steps as the generate handler but builds the three-field AiOutputData
        // from text, stream and prompt. A null prompt or payload ends in the same bare
        // STATE_NORMAL_ERROR.
        if (aiData instanceof AIResult.Complete) {
            try {
                String text = ((AIResult.Complete<ResultContentCombine>) aiData).component1().getResultContent() != null ? Objects.requireNonNull(((AIResult.Complete<ResultContentCombine>) aiData).component1().getResultContent()) : "";
                String textStream = ((AIResult.Complete<ResultContentCombine>) aiData).component1().getResultContentStream() != null ? Objects.requireNonNull(((AIResult.Complete<ResultContentCombine>) aiData).component1().getResultContentStream()) : "";

                String prompt = Objects.requireNonNull(((AIResult.Complete<ResultContentCombine>) aiData).component2());

                if (mDataListener != null) {
                    mDataListener.listenString(new AiOutputData(text, textStream, prompt));
                }
            } catch(Exception e) {
                Logger.INSTANCE.e(TAG, "onAIResultChanged error:" + e);
                NetworkError.Builder builder = new NetworkError.Builder();
                if (mDataListener != null) {
                    mDataListener.netError(builder.errorCode(STATE_NORMAL_ERROR).build());
                }
            }
        } else {
            handleUnCompleteResult(aiData, requestType);
        }
    }

    /**
     * 检查文本替换回调
     * @param aiData
     */
    private void onAICorrectError(AIResult<CorrectErrorCombineData> aiData) {
        // Unlike the other two content handlers, this one has no try/catch, and the prompt is
        // passed without a null check. A null prompt therefore reaches AiOutputData as null.
        if (aiData instanceof AIResult.Complete) {
            String text = ((AIResult.Complete<CorrectErrorCombineData>) aiData).component1().getResultContent() != null ? Objects.requireNonNull(((AIResult.Complete<CorrectErrorCombineData>) aiData).component1().getResultContent()) : "";
            String textStream = ((AIResult.Complete<CorrectErrorCombineData>) aiData).component1().getResultContentStream() != null ? Objects.requireNonNull(((AIResult.Complete<CorrectErrorCombineData>) aiData).component1().getResultContentStream()) : "";
            // An int count read directly from the payload. It is passed through without defaults.
            int correctErrorsNum = ((AIResult.Complete<CorrectErrorCombineData>) aiData).component1().getCorrectErrorsNum();
            String prompt = ((AIResult.Complete<CorrectErrorCombineData>) aiData).component2();
            if (mDataListener != null) {
                mDataListener.listenString(new AiOutputData(text, textStream, correctErrorsNum, prompt));
            }
        } else {
            handleUnCompleteResult(aiData, RequestType.TYPE_CHECK);
        }
    }

    /**
     * 推荐文本回调
     * @param aiData
     */
    private void onRecommend(AIResult<List<String>> aiData) {
        // Copies each element into a new ArrayList, so the listener gets its own list. Null
        // elements are copied as they are, and an empty result produces an empty list that is
        // still delivered.
        if (aiData instanceof AIResult.Complete) {
            List<String> recommendData = new ArrayList<String>();
            ((AIResult.Complete<List<String>>) aiData).component1().forEach(i -> {
                recommendData.add(i);
            });

            if (mDataListener != null) {
                mDataListener.listenRecommendData(recommendData);
            }
        } else {
            // Passing TYPE_RECOMMEND makes a Finish on this stream produce no finishListen call.
            handleUnCompleteResult(aiData, RequestType.TYPE_RECOMMEND);
        }
    }

    /**
     * 请求返回结果错误处理
     * @param aiError
     */
    private void handleErrorResult(AIError aiError) {
        // Each branch copies the server's code, message and traceId from ResponseErrorDetail and
        // adds a fixed errorMsg that names the state. IllegalError maps to 3, TempBannedError to
        // 4, ForeverBannedError to 5, TextLengthLimitError to 7, AuthTokenError to 2,
        // NotSupportError to 8, SystemUpdateError to 9 and LanguageNotSupportError to 15. The
        // final branch casts to AIError.Error, so any other subtype must be an AIError.Error.
        // STATE_NET_ERROR is not produced here.
        NetworkError.Builder builder = new NetworkError.Builder();
        if (aiError instanceof AIError.IllegalError) {
            Logger.INSTANCE.i(TAG, "state:IllegalError");
            // component1 is the ResponseErrorDetail. It must be non-null, or these getters throw
            // before the listener check.
            int errorCode = ((AIError.IllegalError<ResponseErrorDetail>) aiError).component1().getCode();
            String errorMsg = ((AIError.IllegalError<ResponseErrorDetail>) aiError).component1().getMessage();
            String traceId = ((AIError.IllegalError<ResponseErrorDetail>) aiError).component1().getTraceId();
            if (mDataListener != null) {
                mDataListener.netError(builder
                        .errorCode(STATE_ILLEGAL_ERROR)
                        .errorMsg("state:IllegalError")
                        .detailErrorCode(errorCode)
                        .detailErrorMsg(errorMsg)
                        .traceId(traceId)
                        .build());
            }
        } else if (aiError instanceof AIError.TempBannedError) {
            Logger.INSTANCE.i(TAG, "state:TempBannedError");
            int errorCode = ((AIError.TempBannedError<ResponseErrorDetail>) aiError).component1().getCode();
            String errorMsg = ((AIError.TempBannedError<ResponseErrorDetail>) aiError).component1().getMessage();
            String traceId = ((AIError.TempBannedError<ResponseErrorDetail>) aiError).component1().getTraceId();
            if (mDataListener != null) {
                mDataListener.netError(builder
                        .errorCode(STATE_TEMP_BANNED_ERROR)
                        .errorMsg("state:TempBannedError")
                        .detailErrorCode(errorCode)
                        .detailErrorMsg(errorMsg)
                        .traceId(traceId)
                        .build());
            }
        } else if (aiError instanceof AIError.ForeverBannedError) {
            Logger.INSTANCE.i(TAG, "state:ForeverBannedError");
            int errorCode = ((AIError.ForeverBannedError<ResponseErrorDetail>) aiError).component1().getCode();
            String errorMsg = ((AIError.ForeverBannedError<ResponseErrorDetail>) aiError).component1().getMessage();
            String traceId = ((AIError.ForeverBannedError<ResponseErrorDetail>) aiError).component1().getTraceId();
            if (mDataListener != null) {
                mDataListener.netError(builder
                        .errorCode(STATE_FOREVER_BANNED_ERROR)
                        .errorMsg("state:ForeverBannedError")
                        .detailErrorCode(errorCode)
                        .detailErrorMsg(errorMsg)
                        .traceId(traceId)
                        .build());
            }
        } else if (aiError instanceof AIError.TextLengthLimitError) {
            Logger.INSTANCE.i(TAG, "state:TextLengthLimitError");
            int errorCode = ((AIError.TextLengthLimitError<ResponseErrorDetail>) aiError).component1().getCode();
            String errorMsg = ((AIError.TextLengthLimitError<ResponseErrorDetail>) aiError).component1().getMessage();
            String traceId = ((AIError.TextLengthLimitError<ResponseErrorDetail>) aiError).component1().getTraceId();
            if (mDataListener != null) {
                mDataListener.netError(builder
                        .errorCode(STATE_TEXT_LENGTH_EXCEED_LIMIT_ERROR)
                        .errorMsg("state:TextLengthLimitError")
                        .detailErrorCode(errorCode)
                        .detailErrorMsg(errorMsg)
                        .traceId(traceId)
                        .build());
            }
        } else if (aiError instanceof AIError.AuthTokenError) {
            // Shares code 2 with the generic error. A listener can tell the two apart only by
            // errorMsg "state:AuthTokenError" or by the detail code.
            Logger.INSTANCE.i(TAG, "state:AuthTokenError");
            int errorCode = ((AIError.AuthTokenError<ResponseErrorDetail>) aiError).component1().getCode();
            String errorMsg = ((AIError.AuthTokenError<ResponseErrorDetail>) aiError).component1().getMessage();
            String traceId = ((AIError.AuthTokenError<ResponseErrorDetail>) aiError).component1().getTraceId();
            if (mDataListener != null) {
                mDataListener.netError(builder
                        .errorCode(STATE_NORMAL_ERROR)
                        .errorMsg("state:AuthTokenError")
                        .detailErrorCode(errorCode)
                        .detailErrorMsg(errorMsg)
                        .traceId(traceId)
                        .build());
            }
        } else if (aiError instanceof AIError.NotSupportError) {
            // 引擎不支持
            Logger.INSTANCE.i(TAG, "state:NotSupportError");
            int errorCode = ((AIError.NotSupportError<ResponseErrorDetail>) aiError).component1().getCode();
            String errorMsg = ((AIError.NotSupportError<ResponseErrorDetail>) aiError).component1().getMessage();
            String traceId = ((AIError.NotSupportError<ResponseErrorDetail>) aiError).component1().getTraceId();
            if (mDataListener != null) {
                mDataListener.netError(builder
                        .errorCode(STATE_NOT_SUPPORT_ERROR)
                        .errorMsg("state:NotSupportError")
                        .detailErrorCode(errorCode)
                        .detailErrorMsg(errorMsg)
                        .traceId(traceId)
                        .build());
            }
        } else if (aiError instanceof AIError.SystemUpdateError) {
            // 系统需要升级
            Logger.INSTANCE.i(TAG, "state:SystemUpdateError");
            int errorCode = ((AIError.SystemUpdateError<ResponseErrorDetail>) aiError).component1().getCode();
            String errorMsg = ((AIError.SystemUpdateError<ResponseErrorDetail>) aiError).component1().getMessage();
            String traceId = ((AIError.SystemUpdateError<ResponseErrorDetail>) aiError).component1().getTraceId();
            if (mDataListener != null) {
                mDataListener.netError(builder
                        .errorCode(STATE_SYSTEM_UPDATE_ERROR)
                        .errorMsg("state:SystemUpdateError")
                        .detailErrorCode(errorCode)
                        .detailErrorMsg(errorMsg)
                        .traceId(traceId)
                        .build());
            }
        } else if (aiError instanceof AIError.LanguageNotSupportError) {
            // 语言不支持
            Logger.INSTANCE.i(TAG, "state:LanguageNotSupportError");
            int errorCode = ((AIError.LanguageNotSupportError<ResponseErrorDetail>) aiError).component1().getCode();
            String errorMsg = ((AIError.LanguageNotSupportError<ResponseErrorDetail>) aiError).component1().getMessage();
            String traceId = ((AIError.LanguageNotSupportError<ResponseErrorDetail>) aiError).component1().getTraceId();
            if (mDataListener != null) {
                mDataListener.netError(builder
                        .errorCode(STATE_LANGUAGE_NOT_SUPPORT_ERROR)
                        .errorMsg("state:LanguageNotSupportError")
                        .detailErrorCode(errorCode)
                        .detailErrorMsg(errorMsg)
                        .traceId(traceId)
                        .build());
            }
        }  else {
            // Reached by any error that is none of the subtypes above. It is reported as code 2
            // with errorMsg "state:NormalError".
            Logger.INSTANCE.i(TAG, "state:NormalError");
            int errorCode = ((AIError.Error<ResponseErrorDetail>) aiError).component1().getCode();
            String errorMsg = ((AIError.Error<ResponseErrorDetail>) aiError).component1().getMessage();
            String traceId = ((AIError.Error<ResponseErrorDetail>) aiError).component1().getTraceId();
            if (mDataListener != null) {
                mDataListener.netError(builder
                        .errorCode(STATE_NORMAL_ERROR)
                        .errorMsg("state:NormalError")
                        .detailErrorCode(errorCode)
                        .detailErrorMsg(errorMsg)
                        .traceId(traceId)
                        .build());
            }
        }
    }

    /**
     * Loading is only logged. Finish calls finishListen for every type except TYPE_RECOMMEND. Any
     * other non-Complete AIResult is ignored. Only onRecommend passes TYPE_RECOMMEND; the generate
     * stream passes TYPE_INPUT.
     */
    private void handleUnCompleteResult(AIResult aiData, RequestType requestType) {
        if (aiData instanceof AIResult.Loading) {
            Logger.INSTANCE.i(TAG, "state:Loading");
        } else if (aiData instanceof AIResult.Finish) {
            Logger.INSTANCE.i(TAG, "stream finish");
            // The CHECK branch and the default branch do the same thing, so every request type
            // except recommend gets a finish callback.
            if (requestType == RequestType.TYPE_CHECK) {
                if (mDataListener != null) {
                    mDataListener.finishListen();
                }
            } else if (requestType == RequestType.TYPE_RECOMMEND) {
                // recommend requests get no finish callback
            } else {
                if (mDataListener != null) {
                    mDataListener.finishListen();
                }
            }
        }
    }

    /**
     * LiveData only accepts removeObserver on the main thread, so removal is posted to the main
     * looper. That lets this method be called from any thread, but the observers stay attached
     * until the posted task runs. It is public and can be called without clearing the listener,
     * unlike stopRequest.
     */
    public void unregisterObserver(){
        // remove observer on main looper
        handler.post(new Runnable() {
            @Override
            public void run() {
                mAINotesRequestManager.get_summaryLiveData().removeObserver(mSummaryObserver);
                mAINotesRequestManager.get_generateTextLiveData().removeObserver(mGenerateObserver);
                mAINotesRequestManager.get_expandTextLiveData().removeObserver(mExpendObserver);
                mAINotesRequestManager.get_polishTextLiveData().removeObserver(mPolishObserver);
                mAINotesRequestManager.get_errorLiveData().removeObserver(mErrorObserver);
                mAINotesRequestManager.get_recommendLiveData().removeObserver(mRecommendObserver);
                mAINotesRequestManager.get_correctErrorsLiveData().removeObserver(mCorrectObserver);
            }
        });
    }
}
