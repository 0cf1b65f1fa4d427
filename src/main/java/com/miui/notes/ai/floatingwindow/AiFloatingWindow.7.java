package com.miui.notes.ai.floatingwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.ai.text.widget.R;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.data.input.PolishStyle;
import com.miui.notes.ai.data.input.RequestType;
import com.miui.notes.ai.data.input.UserInputHolder;
import com.miui.notes.ai.editor.IAiEditor;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.local.LLMSearchListener;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.share.AIDialogActivity;
import com.miui.notes.ai.stat.AITextWidgetStat;
import com.miui.notes.ai.ui.CustomAiTextWidgetEditText;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.utils.AIPreferencesUtils;
import com.miui.notes.ai.utils.DisplayUtil;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.NoteSchemaUtil;
import com.miui.notes.ai.utils.PreferenceUtils;
import com.miui.notes.ai.utils.ReflectUtils;
import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.ai.utils.ScreenPosistionUtils;
import com.miui.notes.ai.utils.StringUtils;
import com.miui.notes.base.utils.Logger;

public class AiFloatingWindow implements View.OnClickListener, DataListener, KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener, FloatingDecorView.OnScreenChangeListener, AiTextWidgetService.OnScreenChangeListener, LLMSearchListener, AIDialogActivity.DialogCancelListener, AIDialogActivity.DialogRetryListener, AIDialogActivity.DialogCloseListener {
    private static final String TAG = "AiFloatingWindow";

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private FloatingDecorView mRootView;
    private View mFloatingView;
    private final Context mContext;
    protected CustomAiTextWidgetEditText mInput;
    public long startRequestTime;
    private View mRecommendInput;
    private TextView mPanelAiTitle;
    private int mSelectCount;

    private String mNoteContent;
    private boolean mHasTouchInput;

    protected IAiEditor mAiEditor;

    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;

    protected PolishStyle mPolishStyle = PolishStyle.TYPE_UNKNOWN;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    // When set, the window is added with FLAG_SECURE
    private boolean mIsFromPrivate = false;

    private boolean isButtonClicked = false;
    private AIPreferencesUtils aiPreferencesUtils = null;
    private int mAIUseNum;
    private int aiTextCount;
    private String aiSessionId;
    private long mAiOpenTime;
    public long endRequestTime;
    protected long mStartRequestTime;
    protected int mThinkCount;
    protected long mThinkTime;
    private String mHostPackageName;
    private String mSelectedText;
    public boolean mCloudIsDevice;
    protected String mAiDoneData;
    protected String mAiSavedData;
    private boolean misAiDeepSeekSelected = false;
    private boolean mIsApplyShaderEffect = true;
    protected boolean mIsDeleteLabel;
    protected String mAiEndGenerateTip;

    public static boolean mIsNoteAi;
    public static String mContentStatus = "unknown";
    public static String mContentType = "unknown";
    public static int mContentTextCount;
    public static int mContentStyle = -1;
    public static int mStartAllCount;
    public static int mEndAllCount;
    public static int mAiEndTextCount;
    public static String mAiTraceId;
    public static int mCorrectMisNum;
    public static boolean mInTitle;
    private boolean mIsClickStopGenerating;
    private boolean mIsRefreshGenerating;
    private boolean mIsShowing;

    /**
     * Adds mAIUseNum to a per-type usage counter. Polish requests are counted per polish style.
     */
    private void trackReportAiUse(RequestType requestType) {
        // The preferences helper is created lazily on first use and reused after that.
        if (aiPreferencesUtils == null) {
            aiPreferencesUtils = new AIPreferencesUtils(mContext);
        }
        Logger.INSTANCE.d(TAG, "trackReportAiUse: requestType === " + requestType + " &&&&&&&&&&& " + mPolishStyle);
        switch (requestType) {
            case TYPE_RECOMMEND:
                aiPreferencesUtils.addValue("type_recommend_quantity", mAIUseNum);
                break;
            case TYPE_INPUT:
                aiPreferencesUtils.addValue("type_input_quantity", mAIUseNum);
                break;
            case TYPE_SUMMARY:
                aiPreferencesUtils.addValue("type_summary_quantity", mAIUseNum);
                break;
            case TYPE_EXTENSION:
                aiPreferencesUtils.addValue("type_extension_quantity", mAIUseNum);
                break;
            case TYPE_CHECK:
                aiPreferencesUtils.addValue("type_check_quantity", mAIUseNum);
                break;
            case TYPE_POLISH:
                // A polish style other than these four records nothing.
                if (mPolishStyle == PolishStyle.TYPE_COMMON) {
                    aiPreferencesUtils.addValue("type_common_quantity", mAIUseNum);
                } else if (mPolishStyle == PolishStyle.TYPE_PROFESSIONAL) {
                    aiPreferencesUtils.addValue("type_professional_quantity", mAIUseNum);
                } else if (mPolishStyle == PolishStyle.TYPE_EASY) {
                    aiPreferencesUtils.addValue("type_easy_quantity", mAIUseNum);
                } else if (mPolishStyle == PolishStyle.TYPE_FRIENDLY) {
                    aiPreferencesUtils.addValue("type_friendly_quantity", mAIUseNum);
                }
                break;
        }
    }

    /**
     * Reports the start of a generation. Note status, type and length are filled in only when
     * mIsNoteAi is set; otherwise they stay "unknown" or 0.
     */
    private void trackReportAiStart(RequestType requestType) {
        String aiActionType = String.valueOf(requestType);
        if (requestType.equals(RequestType.TYPE_POLISH)) {
            aiActionType = String.valueOf(UserInputHolder.getInstance().getPolishStyle());
        }
        // A refresh is reported separately from a first generation.
        String requestAgainType = mIsRefreshGenerating ? "refresh_generate" : "new_generate";
        String panelComposingPosition = mInTitle ? "title" : "content";
        int length = mSelectCount;
        String identifyResult = "detail_none";
        if (requestType.equals(RequestType.TYPE_RECOMMEND) || requestType.equals(RequestType.TYPE_INPUT)) {
            identifyResult = UserInputHolder.getInstance().getEditInput();
        }
        String textSource = "unknown";
        String composingScene = "generate_in_floating_window";
        String noteType = "unknown";
        String noteStatus = "unknown";
        int noteContentLength = 0;
        if (mIsNoteAi) {
            // Summary and input requests are always reported as floating-window generation, even
            // when they run inside a note.
            if (!requestType.equals(RequestType.TYPE_SUMMARY) && !requestType.equals(RequestType.TYPE_INPUT)) {
                composingScene = "generate_in_note";
            }
            noteStatus = mContentStatus;
            noteType = mContentType;
            noteContentLength = mContentTextCount;
        }
        if (requestType == RequestType.TYPE_RECOMMEND) {
            textSource = "text_source_recommend";
        } else if (requestType == RequestType.TYPE_INPUT) {
            textSource = "text_source_input";
        }
        AITextWidgetStat.reportAiStart(noteType, aiActionType, requestAgainType, composingScene, identifyResult, mHostPackageName, noteStatus, noteContentLength, textSource, aiSessionId, panelComposingPosition, length, mContext);
    }

    /**
     * Reports the end of a generation. The given length may be replaced for stopped note
     * generations.
     */
    private void trackReportAiEnd(RequestType requestType, int length, String errorCode, String latency, String localOrCloud) {
        String aiActionType = String.valueOf(requestType);
        if (requestType.equals(RequestType.TYPE_POLISH)) {
            aiActionType = String.valueOf(UserInputHolder.getInstance().getPolishStyle());
        }
        String requestAgainType = mIsRefreshGenerating ? "refresh_generate" : "new_generate";
        String panelComposingPosition = mInTitle ? "title" : "content";
        int identifyNum = mSelectCount;
        // Elapsed time since mStartRequestTime, cast to int milliseconds.
        int costTime = (int) (System.currentTimeMillis() - mStartRequestTime);
        String noteType = "unknown";
        String panelStatus = "unknown";
        int endTextCount = 0;
        String composingSpec = "generate_in_floating_window";

        if (mIsNoteAi) {
            if (!requestType.equals(RequestType.TYPE_SUMMARY) && !requestType.equals(RequestType.TYPE_INPUT)) {
                composingSpec = "generate_in_note";
                if (mIsClickStopGenerating) {
                    // When the user stopped generation inside a note, the reported length is
                    // recomputed from the note's text totals instead of the passed value. For
                    // example, start 100, end 130 and 10 selected give 130 - 100 + 10 = 40.
                    length = mEndAllCount - mStartAllCount + mSelectCount;
                }
            }
            panelStatus = mContentStatus;
            noteType = mContentType;
            endTextCount = mAiEndTextCount;
        }
        String identifyResult = "detail_none";
        if (requestType.equals(RequestType.TYPE_RECOMMEND) || requestType.equals(RequestType.TYPE_INPUT)) {
            identifyResult = UserInputHolder.getInstance().getEditInput();
        }
        // mIsDeleteLabel replaces the given error code with "identify_refuse".
        AITextWidgetStat.reportAiEnd(noteType, aiActionType, requestAgainType, composingSpec, identifyResult, length, mIsDeleteLabel ? "identify_refuse" : errorCode, costTime, latency, mHostPackageName, mAiTraceId, getAiTraceType(), panelStatus, endTextCount, aiSessionId, localOrCloud, panelComposingPosition, identifyNum, endRequestTime - startRequestTime, mThinkCount, mThinkTime, misAiDeepSeekSelected, mContext);
    }

    private void trackReportDeepSeekClick() {
        String identifyResult = mInTitle ? "title" : "content";
        AITextWidgetStat.reportAiDeepSeekClick(mContentType, getContentStatus(), NoteSchemaUtil.getPlainTextCount(mNoteContent), mHostPackageName, identifyResult, NoteSchemaUtil.getPlainTextCount(mSelectedText), mSelectedText.isEmpty() ? "generate_in_floating_window" : "Input_box", String.valueOf(false), String.valueOf(misAiDeepSeekSelected), mContext, getAiTraceType());
        Logger.INSTANCE.d("AiFloatingWindow", "trackReportDeepSeekClick: mNoteContent " + mNoteContent + " mSelectedText " + mSelectedText);
    }

    private void trackReportAiOpen() {
        String position = mInTitle ? "title" : "content";
        mAiOpenTime = System.currentTimeMillis();
        int selectedTextCount = mSelectCount;
        String noteStatus = "unknown";
        String noteType = "unknown";
        int noteContentLength = 0;
        // -1 marks a session that did not come from a note; otherwise mContentStyle is reported.
        int noteUsageCount = -1;
        boolean fromInputBox = false;
        if (mIsNoteAi) {
            noteStatus = mContentStatus;
            noteType = mContentType;
            noteContentLength = mContentTextCount;
            noteUsageCount = mContentStyle;
        }
        String inputSource = "generate_in_floating_window";
        // An empty or null selection means the panel was opened from the input box.
        if (TextUtils.isEmpty(mSelectedText)) {
            inputSource = "ai_input_box";
            fromInputBox = true;
        }
        AITextWidgetStat.reportAiPanelOpen(noteType, noteStatus, noteContentLength, mHostPackageName, String.valueOf(noteUsageCount), position, selectedTextCount, inputSource, String.valueOf(fromInputBox), mContext);
    }

    public void trackReportAiClose(RequestType requestType, String closeMethod) {
        String position = mInTitle ? "title" : "content";
        int selectedTextCount = mSelectCount;
        String noteStatus = "unknown";
        String noteType = "unknown";
        int noteContentLength = 0;
        int useCount = -1;
        if (mIsNoteAi) {
            noteStatus = mContentStatus;
            noteType = mContentType;
            noteContentLength = mContentTextCount;
            useCount = mContentStyle;
        }
        String identifyResult = "detail_none";
        if (requestType.equals(RequestType.TYPE_RECOMMEND) || requestType.equals(RequestType.TYPE_INPUT)) {
            identifyResult = UserInputHolder.getInstance().getEditInput();
        }
        boolean fromSelectedText = false;
        String inputSource = "generate_in_floating_window";
        if (TextUtils.isEmpty(mSelectedText)) {
            fromSelectedText = true;
            inputSource = "ai_input_box";
        }
        String errorCode = "unknown";
        if (requestType == RequestType.TYPE_RECOMMEND) {
            errorCode = "text_source_recommend";
        } else if (requestType == RequestType.TYPE_INPUT) {
            errorCode = "text_source_input";
        }
        // Measured from mAiOpenTime, which trackReportAiOpen sets.
        long usageDuration = System.currentTimeMillis() - mAiOpenTime;
        AITextWidgetStat.reportAiPanelClose(noteType, noteStatus, noteContentLength, mHostPackageName, String.valueOf(useCount), position, selectedTextCount, String.valueOf(fromSelectedText), inputSource, errorCode, identifyResult, closeMethod, usageDuration, mContext);
    }

    private String getAiTraceType() {
        // A true mCloudIsDevice is reported as the cloud type, and false as local.
        return mCloudIsDevice ? "ai_cloud_type" : "ai_local_type";
    }

    /**
     * Sends the canceled report when trackAiCanceled is true, otherwise the used report. Both
     * share the counts computed here.
     */
    public void trackReportAiUsedOrAiCanceled(RequestType requestType, String latency, boolean trackAiCanceled) {
        String aiActionType = String.valueOf(requestType);
        if (requestType.equals(RequestType.TYPE_POLISH)) {
            aiActionType = String.valueOf(UserInputHolder.getInstance().getPolishStyle());
        }
        String requestAgainType = mIsRefreshGenerating ? "refresh_generate" : "new_generate";
        String aiGenerateResult = mIsClickStopGenerating ? "generate_stop" : "success";
        String panelComposingPosition = mInTitle ? "title" : "content";
        int length = mSelectCount;
        String noteType = "unknown";
        String composingScene = "generate_in_floating_window";
        String textSource = "unknown";
        String edittext = "unknown";
        int noteContentLength = 0;
        if (mIsNoteAi) {
            if (!requestType.equals(RequestType.TYPE_SUMMARY) && !requestType.equals(RequestType.TYPE_INPUT)) {
                if (mIsClickStopGenerating)
                    aiTextCount = mEndAllCount - mStartAllCount + mSelectCount;
                // Outside a note, or in a note title, the count comes from the generated text
                // rather than the note totals.
                if (mInTitle) getAiResultCount();
                composingScene = "generate_in_note";
            }
            edittext = mContentStatus;
            noteType = mContentType;
            noteContentLength = mContentTextCount;
        } else {
            getAiResultCount();
        }
        // For a check request the count is always the number of corrected mistakes. This runs
        // after every other assignment, so it overrides them.
        if (requestType.equals(RequestType.TYPE_CHECK)) {
            aiTextCount = mCorrectMisNum;
        }
        String identifyResult = "detail_none";
        if (requestType.equals(RequestType.TYPE_RECOMMEND) || requestType.equals(RequestType.TYPE_INPUT)) {
            identifyResult = UserInputHolder.getInstance().getEditInput();
        }
        if (requestType == RequestType.TYPE_RECOMMEND) {
            textSource = "text_source_recommend";
        } else if (requestType == RequestType.TYPE_INPUT) {
            textSource = "text_source_input";
        }

        if (mIsDeleteLabel) {
            aiGenerateResult = "identify_refuse";
        }
        if (trackAiCanceled) {
            AITextWidgetStat.reportAiCanceled(noteType, aiActionType, requestAgainType, composingScene, identifyResult, aiTextCount, aiGenerateResult, latency, mHostPackageName, mAiTraceId, getAiTraceType(), textSource, edittext, aiSessionId, noteContentLength, panelComposingPosition, mSelectCount, mContext);
        } else {
            AITextWidgetStat.reportAiUsed(noteType, aiActionType, requestAgainType, composingScene, identifyResult, aiTextCount, aiGenerateResult, latency, mHostPackageName, mAiTraceId, getAiTraceType(), textSource, edittext, aiSessionId, mAiEndTextCount, panelComposingPosition, length, mThinkCount, mThinkTime, misAiDeepSeekSelected, mContext);
        }
    }

    private void getAiResultCount() {
        String text = "";
        // Saved data takes precedence over done data. When both are empty the count is 0.
        if (!TextUtils.isEmpty(mAiSavedData)) {
            text = mAiSavedData;
        } else if (!TextUtils.isEmpty(mAiDoneData)) {
            text = mAiDoneData;
        }
        // Tags are stripped first, then the end-of-generation tip and any whitespace after it. The
        // tip is passed to replaceAll, so it is treated as a regular expression. For example,
        // "<p>Hi</p>" with no tip present counts 2.
        String cleanHtmlText = text.replaceAll("<[^>]*>", "");
        String cleanText = cleanHtmlText.replaceAll(mAiEndGenerateTip + "\\s*", "");
        aiTextCount = cleanText.length();
    }

    private void setCorrectNumTitle() {
        // Negative counts are clamped to 0, so they show the no-error title.
        mCorrectMisNum = Math.max(mCorrectMisNum, 0);
        if (mCorrectMisNum > 0) {
            // The title update is posted to the main-looper handler, so it runs after the current
            // work on that thread rather than inline.
            mHandler.postDelayed(() -> {
                String title = StringUtils.obtainLocalInteger(mCorrectMisNum, R.plurals.ai_correct_mistakes, mContext);
                mPanelAiTitle.setText(title);
                Log.i(TAG, "setCorrectNumTitle CorrectMisNum: " + mCorrectMisNum);
            }, 1);
        } else {
            mHandler.postDelayed(() -> {
                Log.i(TAG, "setCorrectNumTitle no error");
                mPanelAiTitle.setText(R.string.ai_no_error);
            }, 1);
        }
    }

    protected void doWebLoadingAnim() {
        if (null != mAiEditor) {
            mAiEditor.onDataLoading();
        }
    }

    /**
     * A touch outside the window closes it; touching the input box makes it focusable.
     */
    private void handleTouchEvent() {
        mRootView.setOnTouchListener((v, event) -> {
            Logger.INSTANCE.d(TAG, "onTouch: " + event);
            Logger.INSTANCE.i(TAG, "floatingView onTouch x " + event.getX() + " y " + event.getY() + " action " + event.getAction());
            // After handling an outside touch, focus is cleared from both inputs. The listener
            // returns false so the event is never consumed.
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                handleOutSideEvent(event);
                if (mInput != null) {
                    mInput.clearFocus();
                }
                if (mRecommendInput != null) {
                    mRecommendInput.clearFocus();
                }
            }
            return false;
        });
        mInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mInput.requestFocus();
                // The long click is consumed only in STATE_PANEL. In other states it falls through
                // to the default handling, after focus has been requested.
                return mRequestState == RequestState.STATE_PANEL;
            }
        });
        mInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.INSTANCE.d(TAG, "onTouch mHasTouchInput: " + mHasTouchInput + " ,event.getAction(): " + event.getAction());
                mInput.setFocusableInTouchMode(true);
                // Only the first ACTION_UP on the input sets these flags. Later touches only
                // re-enable focus in touch mode.
                if (!mHasTouchInput && event.getAction() == MotionEvent.ACTION_UP) {
                    isButtonClicked = true;
                    mHasTouchInput = true;
                }

                return false;
            }
        });
    }

    protected void handleOutSideEvent(MotionEvent event) {
        // The close is reported before detaching, while the request type and selection fields
        // still hold this session's values.
        trackReportAiClose(UserInputHolder.getInstance().getRequestType(), "blank_area_close");
        detachFromWindow();
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public void hideForLock() {
        Logger.INSTANCE.d(TAG, "hideForLock mIsShowing=" + mIsShowing);
        // Setting alpha to 0 hides the panel but leaves it attached, so mIsShowing stays true.
        if (mRootView != null && mIsShowing) {
            mRootView.setAlpha(0f);
        }
    }

    /**
     * Sets the panel's bottom margin, then adds the root view as a full-screen application
     * overlay.
     */
    protected void addToWindow() {
        RelativeLayout.LayoutParams aiLayoutParams = (RelativeLayout.LayoutParams) mFloatingView.getLayoutParams();
        // Bottom margin rules. With a navigation bar in portrait, the margin is the bar height. In
        // landscape, tablets use the bar height, and foldables use the bar height or the fixed
        // dimension on a narrow screen. Other landscape devices keep the margin from the layout.
        // Without a navigation bar, the fixed dimension is always used.
        if (DisplayUtil.hasNavigationBar(mContext)) {
            if (!DisplayUtil.isLandScape(mContext)) {
                aiLayoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
            } else {
                if (RomUtils.isPadDevice()) {
                    aiLayoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
                }
                if (RomUtils.isFoldDevice()) {
                    if (ScreenPosistionUtils.isInNarrowScreen(mContext)) {
                        aiLayoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
                    } else {
                        aiLayoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
                    }
                }
            }
        } else {
            aiLayoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
        }
        mFloatingView.setLayoutParams(aiLayoutParams);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The overlay covers the full screen. FLAG_NOT_TOUCH_MODAL lets touches outside its views
        // reach windows behind it. FLAG_WATCH_OUTSIDE_TOUCH is what delivers the ACTION_OUTSIDE
        // events handled in handleTouchEvent.
        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.RGBA_8888);
        // The window is not resized for the keyboard; keyboard changes reach this class through
        // IKeyBoardChangedListener.
        mParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        mParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // setTrustedOverlay is invoked by name through reflection instead of being called
        // directly.
        ReflectUtils.callMethod(mParams, "setTrustedOverlay", new Class[0]);
        // The shader effect is applied only on API 33 (TIRAMISU) and above, and only while
        // mIsApplyShaderEffect is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mIsApplyShaderEffect) {
            initializeShaderEffect();
        }
        try {
            // FLAG_SECURE must be set before addView, because the flags are passed to the window
            // manager when the view is added.
            if (mIsFromPrivate) {
                mParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;
            }
            mWindowManager.addView(mRootView, mParams);
            mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
            // The showing state and the stored preference change only after addView succeeds. If
            // addView throws, both keep their previous values.
            mIsShowing = true;
            PreferenceUtils.setAiFloatingWindowShowing(mContext, true);
        } catch (Exception e) {
            Logger.INSTANCE.d(TAG, "addView error: " + e);
            e.printStackTrace();
        }
    }
}
