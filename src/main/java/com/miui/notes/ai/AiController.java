/*
 * Drives a panel that sends note text to an AI view model for a summary, a layout pass, an error
 * check or a translation, then shows the answer in a read-only rich-editor WebView. requestAiText
 * converts the note to web markup and subscribes to the matching LiveData. handleUnCompleteResult
 * and the result callbacks turn each AIResult into one STATE_ value in mState, and setUiState
 * redraws the loading, result or error views from that field alone. A finished result is drawn
 * only once mState is STATE_COMPLETE and the page has called onPagePrepared; whichever comes
 * second triggers the render. setAndInitView must bind the views first, and reset must run before
 * the type changes.
 */
package com.miui.notes.ai;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.miui.common.tool.NetworkUtil;
import com.miui.common.tool.Utils;
import com.miui.hybirdeditor.RichEditorWebView;
import com.miui.hybirdeditor.WebRichEditorClient;
import com.miui.hybirdeditor.jsbridge.AiEditorScriptInterface;
import com.miui.hybirdeditor.jsbridge.EditorScriptInterface;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.ai.request.AINotesViewModel;
import com.miui.notes.ai.request.AIResult;
import com.miui.notes.ai.request.CorrectErrorData;
import com.miui.notes.ai.request.LanguageItem;
import com.miui.notes.ai.request.NoteAIRequest;
import com.miui.notes.ai.request.ResultContent;
import com.miui.notes.ai.request.TranslateData;
import com.miui.notes.ai.ui.WaterMarkView;
import com.miui.notes.theme.DefaultTheme;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.CryptoUtils;
import com.miui.richeditor.schema.NoteSchema;

import java.util.List;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;
import miui.accounts.ExtraAccountManager;

/**
 * Acts as the click handler for the panel's buttons and as the page-side callback target, wrapped
 * in AiEditorScriptInterface in initAiEditor.
 */
public class AiController implements View.OnClickListener, EditorScriptInterface {
    private static final String TAG = "Notes:AiController";

    /**
     * Selects the view-model request, LiveData, title and visible buttons; mType holds one of
     * these, or -1 when no request is active.
     */
    public static final int TYPE_SUMMARY = 0;
    public static final int TYPE_LAYOUT = 1;
    public static final int TYPE_CHECK = 2;
    public static final int TYPE_TRANSLATE = 3;

    /**
     * mState takes one of these values; AIResult subclasses are mapped onto them in
     * handleUnCompleteResult. TEMP_BANNED and NET share the same error view.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NORMAL_ERROR = 2;
    public static final int STATE_ILLEGAL_ERROR = 3;
    public static final int STATE_TEMP_BANNED_ERROR = 4;
    public static final int STATE_FOREVER_BANNED_ERROR = 5;
    public static final int STATE_NET_ERROR = 6;

    /**
     * Action codes handed to setAiResultActon and onDismiss; cancel, copy and reset use -1
     * instead.
     */
    public static final int RESULT_ACTION_INSERT = 0;
    public static final int RESULT_ACTION_REPLACE = 1;

    public static Integer MAX_WORD_COUNT = 5000;

    private LifecycleOwner mLifecycleOwner;

    // Record current state
    private int mState = STATE_LOADING;

    //real result
    private String mAiContent;
    /**
     * Note content converted to web markup, kept so retries and language changes can resend it
     * without the caller.
     */
    private String mOriginalContent;
    private String mTitle;
    private int mType = -1;
    /**
     * Number of corrections shown in the check title; set from the result, then moved by deltas in
     * onCorrectNumChanged.
     */
    private int mAiCorrectNum;
    private IAiActionListener mAiActionListener;
    /**
     * Main-looper handler, so page callbacks change views and flags on the UI thread.
     */
    private Handler mHandle = new Handler(Looper.getMainLooper());


    // view
    private View mRootView;
    private TextView mTitleView;
    private RichEditorWebView mCore;
    private View mCancelIcon;
    private View mReTryIcon;
    private View mCopyIcon;
    private View mInsertIcon;
    private View mReplaceIcon;
    private View mLoadingView;
    private ImageView mLoadingImageView;
    private View mErrorGroup;
    private TextView mErrorText;
    private TextView mErrorButton;
    private WaterMarkView mMarkView;
    private View mTranslateRootView;

    /**
     * Created once and reused, so removeCallbacks can find and drop a title update that is still
     * pending.
     */
    private Runnable mNumCorrectRunnable;

    private AiEditor mAiEditor;
    /**
     * True between onPagePrepared and a render-process exit; a complete result is not drawn while
     * it is false.
     */
    private boolean mPrepared;
    private AINotesViewModel mAiNotesViewModel;
    private Activity mContext;
    private AiTranslateController mAiTranslateController;
    private OnRenderProcessGoneListener mOnRenderProcessGoneListener;

    /**
     * Only stores its collaborators; no view exists until setAndInitView is called.
     */
    public AiController(Activity context, AINotesViewModel aiNotesViewModel, LifecycleOwner lifecycleOwner) {
        mContext = context;
        mAiNotesViewModel = aiNotesViewModel;
        mLifecycleOwner = lifecycleOwner;
    }

    public void setAndInitView(View rootView) {
        // View lookups and the editor are only rebuilt for a different root view; the same root
        // skips them but still refreshes the title, tabs, translate view and state below.
        if (mRootView != rootView) {
            mRootView = rootView;

            mCancelIcon = mRootView.findViewById(R.id.title_cancel_btn);
            // Press feedback dims the cancel icon to 60% alpha without scaling it.
            Folme.useAt(mCancelIcon).touch()
                    .setScale(1F, ITouchStyle.TouchType.DOWN)
                    .setScale(1F, ITouchStyle.TouchType.UP)
                    .setAlpha(0.6F, ITouchStyle.TouchType.DOWN)
                    .setAlpha(1F, ITouchStyle.TouchType.UP)
                    .handleTouchOf(mCancelIcon);
            mTitleView = (TextView) mRootView.findViewById(R.id.title_text_view);
            mCore = mRootView.findViewById(R.id.ai_webView);
            // Transparent, so the panel background shows behind the rendered result.
            mCore.setBackgroundColor(Color.TRANSPARENT);
            // Must follow the mCore lookup, because the editor wraps that WebView.
            initAiEditor();

            mReTryIcon = mRootView.findViewById(R.id.retry);
            mCopyIcon = mRootView.findViewById(R.id.copy);
            mInsertIcon = mRootView.findViewById(R.id.insert);
            mReplaceIcon = mRootView.findViewById(R.id.replace);
            mLoadingView = mRootView.findViewById(R.id.loading_view);
            mLoadingImageView = mRootView.findViewById(R.id.loading_image);
            mErrorGroup = mRootView.findViewById(R.id.error_warn);
            mErrorText = mRootView.findViewById(R.id.error_text);
            mErrorButton = mRootView.findViewById(R.id.error_retry);
            // The error retry button is wired here; the title and bottom buttons are wired in
            // initTitleAndBottomTab.
            mErrorButton.setOnClickListener(this);
            mMarkView = mRootView.findViewById(R.id.water_mark_view);
            mTranslateRootView = mRootView.findViewById(R.id.translate_root);
        }

        // Built once per image view: one turn about its centre every 1800 ms, repeating forever at
        // constant speed. setUiState restarts it in the loading state.
        if (mLoadingImageView.getAnimation() == null) {
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1800);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            mLoadingImageView.setAnimation(rotateAnimation);
        }

        // Runs on every call, even for the same root view, so a reused panel picks up the current
        // mType and mState.
        initTitleAndBottomTab();
        initTranslateView();
        setUiState();
    }

    /**
     * Clears the previous answer, type, title and correction count before the network check, so an
     * offline attempt never shows a stale result. The offline case draws the net error and sends
     * nothing.
     */
    public void requestAiText(int type, String content, String title) {
        mOriginalContent = NoteSchema.convertToWeb(content);
        // strip the 13-character "<new-format/>" prefix
        if (mOriginalContent.startsWith("<new-format/>") && mOriginalContent.length() >= 13) {
            mOriginalContent = mOriginalContent.substring(13);
        }
        mAiContent = "";
        mType = type;
        mTitle = title;
        mAiCorrectNum = 0;
        if (!NetworkUtil.isNetworkAvailable(NoteApp.getInstance())) {
            mState = STATE_NET_ERROR;
            setUiState();
            return;
        }
        Log.i(TAG, "request ai type:" + mType);
        // The loading view is not redrawn here; the UI changes when the chosen LiveData emits, and
        // its Loading values go through handleUnCompleteResult.
        mState = STATE_LOADING;
        switch (mType) {
            case TYPE_SUMMARY:
                mAiNotesViewModel.requestSummarizeText(mOriginalContent);
                mAiNotesViewModel.getSummaryLiveData().observe(mLifecycleOwner, aiResultContentAIResult -> {
                    onAIResultChanged(aiResultContentAIResult, 0);
                });
                break;
            case TYPE_LAYOUT:
                mAiNotesViewModel.requestFormatText(mOriginalContent);
                mAiNotesViewModel.getFormatLiveData().observe(mLifecycleOwner, aiResultContentAIResult -> {
                    onAIResultChanged(aiResultContentAIResult, 1);
                });
                break;
            case TYPE_CHECK:
                mAiNotesViewModel.requestCorrectErrors(mOriginalContent);
                mAiNotesViewModel.getCorrectErrorsLiveData().observe(mLifecycleOwner, this::onErrorAIResultChanged);
                break;
            case TYPE_TRANSLATE:
                // The controller is created lazily and reset, so earlier language picks do not
                // carry into this request.
                if (mAiTranslateController == null) {
                    mAiTranslateController = new AiTranslateController();
                }
                mAiTranslateController.reset();
                // Two steps: first the supported language list, then, from its callback, the
                // translation itself with an empty source code and the controller's default
                // target.
                mAiNotesViewModel.getSupportedLanguageList();
                mAiNotesViewModel.getLanguageLiveData().observe(mLifecycleOwner, languageItemAIResultContentAIResult -> {
                    Log.i(TAG, "getLanguageLiveData");
                    if (languageItemAIResultContentAIResult instanceof AIResult.Complete) {
                        try {
                            // The unchecked cast and the list handling sit inside the try, so a
                            // failure here becomes a normal error instead of a crash.
                            List<LanguageItem> list = ((AIResult.Complete<List<LanguageItem>>) languageItemAIResultContentAIResult)
                                    .component1();
                            // A null list leaves the controller's list unchanged, but the
                            // translation is still requested.
                            if (list != null) {
                                mAiTranslateController.setLangListData(list);
                            }
                            requestTranslateText(mOriginalContent, "", mAiTranslateController.getDefaultLanCode());
                        } catch (Exception e) {
                            mState = STATE_NORMAL_ERROR;
                            Log.e(TAG, "getLanguage error:" + e);
                            setUiState();
                        }
                    } else {
                        // Loading and error emissions of the language list use the same state
                        // mapping as the other requests.
                        handleUnCompleteResult(languageItemAIResultContentAIResult);
                        setUiState();
                    }
                });
                break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * Called from three places: after the language list loads, when the user picks a language
     * pair, and from error retry when both codes are known.
     */
    private void requestTranslateText(String content, String srcLang, String targetLang) {
        Log.i(TAG, "request translate: " + srcLang + "-" + targetLang);
        mAiNotesViewModel.requestTranslateText(content, srcLang, targetLang);
        mAiNotesViewModel.getTranslateLiveData().observe(mLifecycleOwner, aiResultContentAIResult -> {
            if (aiResultContentAIResult instanceof AIResult.Complete) {
                Log.d(TAG, "translate complete");
                mState = STATE_COMPLETE;
                try {
                    // The third component is the translated text; the first two are handed to the
                    // controller as the source and target codes of the result.
                    TranslateData data = ((AIResult.Complete<TranslateData>) aiResultContentAIResult).component1();
                    mAiContent = data.component3().trim();
                    mAiTranslateController.setResultLangCode(data.component1(), data.component2());
                } catch (Exception e) {
                    mState = STATE_NORMAL_ERROR;
                    Log.e(TAG, "translate error:" + e);
                }
            } else {
                handleUnCompleteResult(aiResultContentAIResult);
            }
            setUiState();
        });
    }

    /**
     * Check results carry both the corrected text and the number of corrections. If either cannot
     * be read, the state falls back to a normal error.
     */
    private void onErrorAIResultChanged(AIResult<CorrectErrorData> aiErrorResultContentAIResult) {
        if (aiErrorResultContentAIResult instanceof AIResult.Complete) {
            Log.i(TAG, "correct complete");
            mState = STATE_COMPLETE;
            try {
                mAiContent = ((AIResult.Complete<CorrectErrorData>) aiErrorResultContentAIResult)
                        .component1().getResultContent().trim();
                mAiCorrectNum = ((AIResult.Complete<CorrectErrorData>) aiErrorResultContentAIResult)
                        .component1().getCorrectErrorsNum();
                Log.i(TAG, "correctNum:" + mAiCorrectNum);
            } catch (Exception e) {
                mState = STATE_NORMAL_ERROR;
                Log.e(TAG, "onErrorAIResultChanged error:" + e);
            }
        } else {
            // Cleared so the title never shows a count from an earlier, failed attempt.
            mAiCorrectNum = 0;
            handleUnCompleteResult(aiErrorResultContentAIResult);
        }
        setUiState();
    }

    /**
     * Only sets mState; every caller runs setUiState afterwards. An auth-token error is shown as a
     * normal error and also starts a token refresh, and any unlisted result type ends as a normal
     * error.
     */
    private void handleUnCompleteResult(AIResult result) {
        if (result instanceof AIResult.Loading) {
            Log.i(TAG, "state:Loading");
            mState = STATE_LOADING;
        } else if (result instanceof AIResult.IllegalError) {
            Log.i(TAG, "state:IllegalError");
            mState = STATE_ILLEGAL_ERROR;
        } else if (result instanceof AIResult.TempBannedError) {
            Log.i(TAG, "state:TempBannedError");
            mState = STATE_TEMP_BANNED_ERROR;
        } else if (result instanceof AIResult.ForeverBannedError) {
            Log.i(TAG, "state:ForeverBannedError");
            mState = STATE_FOREVER_BANNED_ERROR;
        }  else if (result instanceof AIResult.AuthTokenError) {
            Log.i(TAG, "state:AuthTokenError");
            mState = STATE_NORMAL_ERROR;
            refreshAuthToken();
        } else {
            Log.i(TAG, "state:NormalError");
            mState = STATE_NORMAL_ERROR;
        }
    }

    /**
     * Shared by the summary and layout requests. The answer is trimmed before it is stored, and a
     * result that cannot be read becomes a normal error.
     */
    private void onAIResultChanged(AIResult<ResultContent> AIResultContentAIResult, int type) {
        if (AIResultContentAIResult instanceof AIResult.Complete) {
            Log.i(TAG, "result complete");
            mState = STATE_COMPLETE;
            try {
                mAiContent = ((AIResult.Complete<ResultContent>) AIResultContentAIResult).component1().getResultContent().trim();
            } catch (Exception e) {
                mState = STATE_NORMAL_ERROR;
                Log.e(TAG, "onAIResultChanged error:" + e);
            }
        } else {
            handleUnCompleteResult(AIResultContentAIResult);
        }
        setUiState();
    }

    /**
     * Fetches the auth bundle on a background thread, then posts back through the root view to the
     * UI thread. If the bundle holds an AccountManager.KEY_INTENT, that activity is started so the
     * account can be confirmed.
     */
    private void refreshAuthToken() {
        AsyncTask.execute(() -> {
            Bundle bundle = NoteAIRequest.Companion.getAuthToken();
            mRootView.post(() -> {
                Intent intent = bundle.getParcelable(AccountManager.KEY_INTENT);
                if (null != intent && null != mContext) {
                    mContext.startActivity(intent);
                }
            });
        });
    }

    /**
     * Receives a change in the correction count from the page and adds it: a total of 3 with a
     * delta of -1 gives 2.
     */
    @Override
    public void onCorrectNumChanged(int correctNum) {
        mAiCorrectNum += correctNum;
        if (mNumCorrectRunnable == null) {
            mNumCorrectRunnable = new Runnable() {
                @Override
                public void run() {
                    // Only a finished check result shows the count. A negative total is shown as
                    // 0.
                    if (STATE_COMPLETE == mState && mType == TYPE_CHECK) {
                        mTitleView.setText(Utils.obtainLocalInteger(
                                mAiCorrectNum < 0 ? 0 : mAiCorrectNum, R.plurals.corrected_title));
                    }
                }
            };
        }

        // Removing before posting means several calls that arrive before the runnable runs update
        // the title once, with the final sum.
        mHandle.removeCallbacks(mNumCorrectRunnable);
        mHandle.post(mNumCorrectRunnable);
    }

    /**
     * The only method that maps mState onto views. The block after the switch undoes the result
     * view's extras for every state except COMPLETE.
     */
    private void setUiState() {
        // Before setAndInitView there are no views; mState is kept and drawn when the views are
        // bound.
        if (mRootView == null) return;
        Log.i(TAG, "setUiState:" + mState);
        switch (mState) {
            case STATE_LOADING:
                mLoadingView.setVisibility(View.VISIBLE);
                mCore.setVisibility(View.GONE);
                mErrorGroup.setVisibility(View.GONE);
                // Reset before start, so the spinner begins again from 0 degrees each time loading
                // is shown.
                if (mLoadingImageView.getAnimation() != null) {
                    mLoadingImageView.getAnimation().reset();
                    mLoadingImageView.getAnimation().start();
                }
                break;
            case STATE_COMPLETE:
                // If the page is not ready yet, nothing changes here; onPagePrepared calls
                // setUiState again once it is.
                if (mPrepared) {
                    // A null listener counts as logged in. When logged out, the state becomes a
                    // normal error and is redrawn; the recursion ends because the state is no
                    // longer COMPLETE.
                    if (mAiActionListener == null || mAiActionListener.isLoginState()) {
                        showMarkView(true);
                        mLoadingView.setVisibility(View.GONE);
                        mCore.setVisibility(View.VISIBLE);
                        mErrorGroup.setVisibility(View.GONE);
                        if (mType == TYPE_CHECK) {
                            mTitleView.setText(Utils.obtainLocalInteger(mAiCorrectNum, R.plurals.corrected_title));
                        } else if (mType == TYPE_TRANSLATE) {
                            mAiTranslateController.showList();
                        }
                        // The result is loaded with the title and then locked, so the user sees it
                        // read-only.
                        mAiEditor.setData(mAiContent, mTitle, true);
                        mAiEditor.setEnableEdit(false);
                        setBottomTabEnable(true);
                    } else {
                        mState = STATE_NORMAL_ERROR;
                        setUiState();
                    }
                }
                break;
            case STATE_NORMAL_ERROR:
                mLoadingView.setVisibility(View.GONE);
                mCore.setVisibility(View.GONE);
                mErrorText.setText(R.string.ai_failed);
                mErrorGroup.setVisibility(View.VISIBLE);
                mErrorButton.setVisibility(View.VISIBLE);
                break;
            case STATE_ILLEGAL_ERROR:
                mLoadingView.setVisibility(View.GONE);
                mCore.setVisibility(View.GONE);
                mErrorGroup.setVisibility(View.VISIBLE);
                mErrorText.setText(R.string.ai_sensitive_content_warn);
                mErrorButton.setVisibility(View.GONE);
                break;
            case STATE_TEMP_BANNED_ERROR:
            // A temporary ban and a lost network show the same message and a visible retry button;
            // onClick ignores that retry while the ban lasts.
            case STATE_NET_ERROR:
                mLoadingView.setVisibility(View.GONE);
                mCore.setVisibility(View.GONE);
                mErrorGroup.setVisibility(View.VISIBLE);
                mErrorText.setText(R.string.net_error);
                mErrorButton.setVisibility(View.VISIBLE);
                break;
            // A permanent ban, like illegal content, hides the retry button.
            case STATE_FOREVER_BANNED_ERROR:
                mLoadingView.setVisibility(View.GONE);
                mCore.setVisibility(View.GONE);
                mErrorGroup.setVisibility(View.VISIBLE);
                mErrorText.setText(R.string.ai_feature_disabled);
                mErrorButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Every state other than COMPLETE disables the bottom tabs, hides the watermark and puts
        // the plain check title back in place of the correction count.
        if (mState != STATE_COMPLETE) {
            setBottomTabEnable(false);
            showMarkView(false);
            if (mType == TYPE_CHECK) {
                mTitleView.setText(R.string.ai_check);
            }
        }
    }

    public void setAiActionListener(IAiActionListener aiActionListener) {
        mAiActionListener = aiActionListener;
    }

    /**
     * Retry and insert show only for summaries, while copy and replace always show. The title
     * defaults to the summary text, so a type of -1 gets that title too.
     */
    private void initTitleAndBottomTab() {
        mCancelIcon.setOnClickListener(this);
        mReTryIcon.setOnClickListener(this);
        mCopyIcon.setOnClickListener(this);
        mInsertIcon.setOnClickListener(this);
        mReplaceIcon.setOnClickListener(this);
        // The tabs are enabled only when a finished result can actually be drawn.
        setBottomTabEnable(mState == STATE_COMPLETE && mPrepared);
        mReTryIcon.setVisibility(mType == TYPE_SUMMARY ? View.VISIBLE : View.GONE);
        mCopyIcon.setVisibility(View.VISIBLE);
        mInsertIcon.setVisibility(mType == TYPE_SUMMARY ? View.VISIBLE : View.GONE);
        mReplaceIcon.setVisibility(View.VISIBLE);
        int titleId = R.string.ai_summary;
        if (mType == TYPE_LAYOUT) {
            titleId = R.string.ai_layout;
        } else if (mType == TYPE_CHECK) {
            titleId = R.string.ai_check;
        } else if (mType == TYPE_TRANSLATE) {
            titleId = R.string.ai_translate;
        }
        mTitleView.setText(titleId);
    }

    public void setOnRenderProcessGoneListener(OnRenderProcessGoneListener onRenderProcessGoneListener) {
        mOnRenderProcessGoneListener = onRenderProcessGoneListener;
    }

    /**
     * The script interface routes page callbacks such as onPagePrepared, saveData and
     * onCorrectNumChanged back to this object. The font size comes from PreferenceUtils.
     */
    private void initAiEditor() {
        mAiEditor = new AiEditor(mCore, new AiEditorScriptInterface(this), null,
                PreferenceUtils.getFontSize(mContext, 1), mContext) ;

        mAiEditor.setOnRenderProcessGoneListener(new WebRichEditorClient.onRenderProcessGoneListener() {
            @Override
            public void onRenderProcessExit(WebView webView) {
                Log.i(TAG, "onRenderProcessExit");
                // Clearing mPrepared holds back any complete result until the page reports it is
                // ready again; the exit is then passed on to the owner's listener.
                mPrepared = false;
                if (null != mOnRenderProcessGoneListener) {
                    mOnRenderProcessGoneListener.onRenderProcessExit(webView);
                }
            }
        });
        mAiEditor.initWebCore(new DefaultTheme(0));
    }

    /**
     * All four bottom actions are switched on and off together.
     */
    private void setBottomTabEnable(boolean enable) {
        mReTryIcon.setEnabled(enable);
        mCopyIcon.setEnabled(enable);
        mInsertIcon.setEnabled(enable);
        mReplaceIcon.setEnabled(enable);
    }

    /**
     * For translation, the controller is bound to the translate root, which starts hidden. Any
     * other type dismisses and drops the controller, so the next translation builds a fresh one.
     */
    private void initTranslateView() {
        if (mType == TYPE_TRANSLATE) {
            mTranslateRootView.setVisibility(View.GONE);
            if (mAiTranslateController == null) {
                mAiTranslateController = new AiTranslateController();
            }
            mAiTranslateController.setAndInitView(mTranslateRootView);
            mAiTranslateController.setItemSelectedListener((srcLang, targetLang) -> {
                if (srcLang != null && targetLang != null) {
                    Log.i(TAG, "start translate: " + srcLang + "-" + targetLang);
                    // Pending requests are cancelled first, so the answer for the older language
                    // pair does not overwrite the new one.
                    mAiNotesViewModel.cancelAll();
                    mState = STATE_LOADING;
                    requestTranslateText(mOriginalContent, srcLang, targetLang);
                }
            });
        } else {
            mTranslateRootView.setVisibility(View.GONE);
            if (mAiTranslateController != null) {
                mAiTranslateController.dismiss();
                mAiTranslateController = null;
            }
        }
    }

    /**
     * The panel has no use for these page calls: toasts are dropped and both queries answer 0.
     */
    @Override
    public void showToast(String s) {
        // do nothing
    }

    @Override
    public long getContentLength() {
        return 0;
    }

    @Override
    public int getDeviceFlag() {
        return 0;
    }

    /**
     * While the listener reports a logged-out user, every button except cancel is ignored; a null
     * listener lets all clicks through.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.title_cancel_btn && (mAiActionListener != null && !mAiActionListener.isLoginState())) {
            return;
        }
        switch (view.getId()) {
            case R.id.title_cancel_btn:
                Log.i(TAG, "cancel");
                if (mAiActionListener != null) {
                    mAiActionListener.onDismiss(-1);
                }
                break;
            case R.id.retry:
                Log.i(TAG, "retry");
                // Repeats the request with the same type, stored content and title.
                requestAiText(mType, mOriginalContent, mTitle);
                break;
            case R.id.copy:
                Log.i(TAG, "copy");
                // The result is loaded into the editor document first, and the copy runs only in
                // the callback once that finishes. The panel is dismissed straight away, without
                // waiting for the copy.
                mAiEditor.replaceDoc(mAiContent, new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object o) {
                        mAiEditor.doCopy();
                        Toast.makeText(NoteApp.getInstance(),
                                NoteApp.getInstance().getString(R.string.copy_toast_text), Toast.LENGTH_SHORT).show();
                    }
                });
                if (mAiActionListener != null) {
                    mAiActionListener.onDismiss(-1);
                }
                break;
            case R.id.insert:
                Log.i(TAG, "insert");
                // The view model receives the result with the insert code, and the owner gets the
                // same code through onDismiss.
                mAiNotesViewModel.setAiResultActon(mAiContent, RESULT_ACTION_INSERT);
                if (mAiActionListener != null) {
                    mAiActionListener.onDismiss(RESULT_ACTION_INSERT);
                }
                break;
            case R.id.replace:
                Log.i(TAG, "replace");
                // Works like insert but carries the replace code.
                mAiNotesViewModel.setAiResultActon(mAiContent, RESULT_ACTION_REPLACE);
                if (mAiActionListener != null) {
                    mAiActionListener.onDismiss(RESULT_ACTION_REPLACE);
                }
                break;
            case R.id.error_retry:
                Log.i(TAG, "error_retry");
                // During a temporary ban the button is visible but does nothing.
                if (mState != STATE_TEMP_BANNED_ERROR) {
                    // A translation retry reuses the chosen language codes when both are known.
                    // Otherwise the whole request runs again, starting with the language list.
                    if (mType == TYPE_TRANSLATE && mAiTranslateController != null &&
                            mAiTranslateController.getSrcCode() != null &&
                            mAiTranslateController.getTargetCode() != null) {
                        requestTranslateText(mOriginalContent, mAiTranslateController.getSrcCode(),
                                mAiTranslateController.getTargetCode());
                    } else {
                        requestAiText(mType, mOriginalContent, mTitle);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posted to the main handler so the flag and the view work happen on the UI thread. If a
     * result arrived before the page was ready, it is drawn now.
     */
    @Override
    public void onPagePrepared() {
        Log.i(TAG, "onPagePrepared: ");
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                mPrepared = true;
                mAiEditor.resetScale();
                if (mState == STATE_COMPLETE) {
                    setUiState();
                }
            }
        });
    }

    /**
     * Receives the page's HTML. Only a check result is updated from it, cut at the last "<hr />":
     * "<p>a</p><hr /><p>b</p>" is stored as "<p>a</p>". Copy, insert and replace then use that
     * stored text.
     */
    @Override
    public void saveData(String htmlContent) {
        Log.i(TAG, "saveData:" + mType);
        if (mType == TYPE_CHECK) {
            int idx = htmlContent.lastIndexOf("<hr />");
            if (idx != -1) {
                mAiContent = htmlContent.substring(0, idx);
            } else {
                mAiContent = htmlContent;
            }
        }
    }

    /**
     * Cancels pending work and removes observers only for the current type, so it has to run
     * before mType changes. It also clears the view model's result action and empties the editor.
     * setUiState is not called here.
     */
    public void reset() {
        mAiNotesViewModel.cancelAll();
        switch (mType) {
            case TYPE_SUMMARY:
                mAiNotesViewModel.getSummaryLiveData().removeObservers(mLifecycleOwner);
                break;
            case TYPE_LAYOUT:
                mAiNotesViewModel.getFormatLiveData().removeObservers(mLifecycleOwner);
                break;
            case TYPE_CHECK:
                mAiNotesViewModel.getCorrectErrorsLiveData().removeObservers(mLifecycleOwner);
                break;
            case TYPE_TRANSLATE:
                mAiNotesViewModel.getLanguageLiveData().removeObservers(mLifecycleOwner);
                mAiNotesViewModel.getTranslateLiveData().removeObservers(mLifecycleOwner);
                break;
            default:
                // do nothing
                break;
        }
        // With mType back at -1, a second reset removes no observers.
        mType = -1;
        mAiCorrectNum = 0;
        mState = STATE_LOADING;
        mAiNotesViewModel.setAiResultActon("", -1);
        if (null != mAiEditor) {
            mAiEditor.resetData();
            mAiEditor.setData("", "", true);
        }
    }

    /**
     * Also drops every pending handler post, including queued title updates and page-ready
     * runnables, after the editor is destroyed.
     */
    public void destroy() {
        reset();
        if (null != mAiEditor) {
            mAiEditor.destroy();
        }
        mHandle.removeCallbacksAndMessages(null);
    }

    /**
     * The watermark shows an id taken from the account that ExtraAccountManager returns, encrypted
     * with CryptoUtils; if encryption throws, plain Base64 of the name is used instead. With no
     * account the error is logged and the watermark's visibility is left unchanged.
     */
    private void showMarkView(boolean isVisible) {
        Log.i(TAG, "showMarkView:" + isVisible);
        if (mMarkView != null) {
            if (isVisible) {
                String userId = "";
                Account xiaomiAccount = ExtraAccountManager.getXiaomiAccount(NoteApp.getInstance());
                if(xiaomiAccount != null){
                    userId = xiaomiAccount.name == null ? "" : xiaomiAccount.name;
                    try {
                        userId = com.miui.notes.ui.CryptoUtils.encrypt(userId);
                    } catch (Exception e) {
                        miuix.util.Log.getFullLogger(NoteApp.getInstance()).info(TAG, e.getMessage());
                        e.printStackTrace();
                        userId = new String(Base64.encode(userId.getBytes(), Base64.DEFAULT));

                    }
                    mMarkView.setUserId(userId);
                    mMarkView.setVisibility(View.VISIBLE);
                }else{
                    Log.e(TAG, "showMarkView xiaomiAccount is null!!!");
                }
            } else {
                mMarkView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lets the owner react when the WebView's render process ends; mPrepared is already false when
     * it is called.
     */
    public interface OnRenderProcessGoneListener{
        void onRenderProcessExit(WebView webView);
    }
}
