/*
 * Runs the AI floating panel for the note editor on top of the shared AiFloatingWindow base. For
 * most request types it streams generated text straight into the note editor (mOtherEditor)
 * instead of the window's web view. Title mode (mInTitle) and summary and input requests, read
 * from UserInputHolder, mostly fall back to the base class behaviour. Clicks, stream chunks, state
 * changes and close events come into this class, which then tells the editor to insert, finish,
 * revert or trim text and tells IAiActionListener to cancel, refresh, select or move. Every close
 * path reports mSaveData and mAiTextUsed to the editor, and both detach paths stop the static text
 * widget service on BaseHybridNoteEditFragment.
 */
package com.miui.notes.ai;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.common.tool.Logger;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.notes.ai.data.input.RequestType;
import com.miui.notes.ai.data.input.UserInputHolder;
import com.miui.notes.ai.data.output.AiOutputData;
import com.miui.notes.ai.floatingwindow.AiFloatingWindow;
import com.miui.notes.ai.floatingwindow.MiuiFolme;
import com.miui.notes.ai.network.NetworkError;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.ui.AiButtomItem;
import com.miui.notes.ai.utils.DisplayUtil;
import com.miui.notes.ai.utils.NoteSchemaUtil;
import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.ai.utils.StringUtils;
import com.miui.notes.basefeature.noteedit.BaseHybridNoteEditFragment;

import miuix.animation.Folme;

public class NoteAiFloatingWindow extends AiFloatingWindow {
    private final String TAG = "NoteAiFloatingWindow";
    /**
     * Editor that receives streamed text and close callbacks. dismissWindow sets it to null, so
     * later calls skip the editor through their null checks.
     */
    private INoteAiEditor mOtherEditor;
    private Context mContext;
    private int mAiEndTextCount = 0;

    private View mAiBack;
    private AiButtomItem mAiBackText;
    private View mAiCopy;
    private View mAiDone;
    private View mAiErrorImage;
    private View mAiInsert;
    private View mAiRefresh;
    private AiButtomItem mAiRefreshText;
    private WebView mAiWebView;
    private View mFloatingContentView;
    private View mGeneratingStop;
    private View mGeneratingView;
    private View mTitleLayout;
    private TextView mPanelAiTitle;

    /**
     * Only a Done click sets this to true. Both detach paths read it to choose between keeping the
     * result and cancelling or reverting it, then reset it to false for the next session.
     */
    private boolean mSaveData;
    /**
     * Flag passed as 0 or 1 to onFloatingWindowClose. Insert, Done and Copy set it to 1, but Done
     * on a check request that found zero corrections puts it back to 0.
     */
    private int mAiTextUsed = 0;
    /**
     * Limit for mNoteWordCount: a note of 20000 words blocks the gated actions with a toast, while
     * 19999 lets them run.
     */
    private static final int MAX_WORD_LENGTH = 20000;
    /**
     * Set only from outside through setNoteWordCount; nothing in this class recounts it.
     */
    private int mNoteWordCount;

    @Override
    protected void addToWindow() {
        super.addToWindow();
        if (null != mOtherEditor) {
            mOtherEditor.onFloatingWindowVisible();
        }
    }

    /**
     * Callbacks the window makes into the note edit page that hosts it.
     */
    public interface IAiActionListener {

        // 笔记提示词刷新
        void onRefreshAiAction();

        // 提示词取消
        void onCancelAiAction(boolean delete, boolean isDeleteLabel);

        // 升级埋点
        void onNotifyRefreshComplete(boolean matchedThinkOneTrack);

        // 获取笔记内容
        String getNotesContent();
        // 获取笔记大小
        Rect getNoteSize();

        // 笔记编辑页容器位置与大小变化
        void onPanelPositionChanged(Rect rect);
        // 全选
        void selectAll();
        // 增强显示
        void showSelectionEnhanced();
    }

    private IAiActionListener mAiActionListener;

    /**
     * When true, clicks, streaming, finishing, stopping, refresh and the loading animation are
     * left to the base class, and this class adds none of its editor behaviour.
     */
    private boolean mInTitle;
    public void setAiActionListener(IAiActionListener listener) {
        mAiActionListener = listener;
    }

    public void setInTitle(boolean inTitle) {
        mInTitle = inTitle;
    }

    public void setNoteWordCount(int count){
        mNoteWordCount = count;
    }

    public boolean getInTitle() {
        return mInTitle;
    }
    /**
     * Leaves mIsNoteAi and the text widget service at the base class defaults.
     */
    public NoteAiFloatingWindow(Context context, INoteAiEditor otherEditor) {
        super(context);
        mOtherEditor = otherEditor;
        mContext = context;
        mSaveData = false;
    }

    /**
     * Also stores the text widget service and sets mIsNoteAi to true, which the base class reads.
     */
    public NoteAiFloatingWindow(Context context, INoteAiEditor otherEditor, AiTextWidgetService AiTextWidgetService) {
        super(context);
        mOtherEditor = otherEditor;
        mContext = context;
        mSaveData = false;
        mAiTextWidgetService = AiTextWidgetService;
        mIsNoteAi = true;
    }

    /**
     * Writes the static count on AiFloatingWindow, so all windows share the value; this instance's
     * mAiEndTextCount field is not changed.
     */
    public void setTextCount(int count) {
        AiFloatingWindow.mAiEndTextCount = count;
    }

    @Override
    protected void clearEditorFlowState() {
        if (mOtherEditor != null) {
            mOtherEditor.clearFlowStatus();
        }
    }

    @Override
    public void showAiFloatingWindow(String originalContent, Rect drawableRect, int mode, String deviceNames, String cName, String elementName, boolean isRewrite) {
        super.showAiFloatingWindow(originalContent, drawableRect, mode, deviceNames, cName, elementName, isRewrite);
        // The editor hears about visibility here only when the LLM writing flag is on; addToWindow
        // notifies it in every case.
        if (mIsSupportLLMWriting && mOtherEditor != null) {
            mOtherEditor.onFloatingWindowVisible();
        }
        if (mAiActionListener != null) {
            // Records the note's plain-text length before the request. setUiState records
            // mEndAllCount on completion, so the base class can compare the two.
            mStartAllCount = NoteSchemaUtil.getPlainTextCount(mAiActionListener.getNotesContent());
            // Copies the title flag into the base class's static field so base code can see which
            // mode is active.
            AiFloatingWindow.mInTitle = mInTitle;
        }
    }

    @Override
    public void onClick(View v) {
        changeInit();
        int id = v.getId();
        if (mInTitle) {
            super.onClick(v);
            return;
        }
        // While a user stop is recent (mHasStopGenerating is cleared 1500 ms after stopGenerating)
        // and a saved result exists, Refresh is ignored once the request has completed or failed.
        if (mHasStopGenerating && !TextUtils.isEmpty(mAiSavedData) && id == R.id.ai_refesh && (mRequestState == RequestState.STATE_COMPLETE || mRequestState == RequestState.STATE_ERROR)) { // 停止生成后刷新
            return;
        }
        // The same guard applies when the flow has already been finished by finishListen, even if
        // there is no saved data.
        if (mHasStopGenerating && id == R.id.ai_refesh && mFinishFlow && (mRequestState == RequestState.STATE_COMPLETE || mRequestState == RequestState.STATE_ERROR)) { // 停止生成流程被定住
            Logger.INSTANCE.i(TAG,"stopGenerating onclick return");
            return;
        }

        if (id == R.id.ai_insert) {
            mElementName = "ai_insert";
            if (mNoteWordCount >= MAX_WORD_LENGTH) {
                showToast(StringUtils.obtainLocalInteger(MAX_WORD_LENGTH, R.plurals.ai_cannot_add_content_toast_text, mContext));
                return;
            }
            if (mOtherEditor != null && mAiSavedData != null) {
                // International builds strip the end tip out of the saved text before trimming;
                // other builds only trim it.
                String text = RomUtils.isInternationalBuild() ? mAiSavedData.replace(mAiEndTip, "").trim() : mAiSavedData.trim();
                mOtherEditor.insertSummary(text);
                mAiTextUsed = 1;
            }
            // The toast and the close happen even when nothing was inserted because the editor or
            // the saved data was null.
            Toast.makeText(mContext, R.string.ai_already_insert_toast_text, Toast.LENGTH_SHORT).show();
            trackReportAiClose(UserInputHolder.getInstance().getRequestType(), "ai_used");
            // mSaveData is still false here, so detachFromWindow cancels the action. The revert
            // step there is skipped for summary requests, and setUiState only enables Insert for
            // summary requests.
            detachFromWindow();
        } else if (id == R.id.ai_done) {
            mElementName = "ai_done";
            // Setting this before detachFromWindow makes it skip cancelAiAction and revert, so the
            // generated text stays in the note.
            mSaveData = true;
            if (null != mOtherEditor) {
                mOtherEditor.onDone();
            }
            mAiTextUsed = 1;
            Logger.INSTANCE.i(TAG,"mCorrectMisNum = " + mCorrectMisNum);
            // For a check request with mCorrectMisNum of 0, Done counts as not used: mAiTextUsed
            // goes back to 0.
            if (UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_CHECK) {
                if (mCorrectMisNum == 0) {
                    mAiTextUsed = 0;
                }
            }
            detachFromWindow();
        } else if (id == R.id.ai_copy) {
            Logger.INSTANCE.i(TAG,"doCopy");
            mAiTextUsed = 1;
            super.onClick(v);
        } else if (id == R.id.ai_refesh) {
            if (null != mOtherEditor) {
                // Puts the editor back at the scroll position saved before the rewrite, so the
                // regenerated text starts from the same view.
                mOtherEditor.restoreToSavedScrollPosition();
            }
            super.onClick(v);
        } else {
            // Summary, check, extension and the four style actions need selected text. If the
            // selection's plain text is empty after trimming, a toast is shown and no request
            // starts.
            if (TextUtils.isEmpty(NoteSchemaUtil.extractPlainText(UserInputHolder.getInstance().getContentInput()).trim()) &&
                    (id == R.id.ai_summary_material_effect || id == R.id.ai_check_material_effect ||
                            id == R.id.ai_extension_material_effect || id == R.id.ai_general ||
                            id == R.id.ai_professional || id == R.id.ai_easy || id == R.id.ai_friendly)) {
                showToast(mContext.getString(R.string.select_text_before_using));
                return;
            }
            // The word limit covers the editing actions and the recommend send icon but not
            // summary, because summary does not add to the note here.
            if (mNoteWordCount >= MAX_WORD_LENGTH &&
                    (id == R.id.ai_check_material_effect || id == R.id.ai_extension_material_effect ||
                            id == R.id.ai_general || id == R.id.ai_professional || id == R.id.ai_easy ||
                            id == R.id.ai_friendly || id == R.id.ai_recommend_send_icon)) {
                showToast(StringUtils.obtainLocalInteger(MAX_WORD_LENGTH, R.plurals.ai_cannot_add_content_toast_text, mContext));
                return;
            }
            // These actions stream into the editor, so the scroll position is saved first for the
            // Refresh branch to restore.
            if (id == R. id.ai_check_material_effect || id == R.id.ai_extension_material_effect ||
                    id == R.id.ai_general || id == R.id.ai_professional || id == R.id.ai_easy || id == R.id.ai_friendly || id == R.id.ai_recommend_send_icon) {
                if (null != mOtherEditor) {
                    mOtherEditor.saveScrollPosition();
                }
            }

            super.onClick(v);
        }

        // Each element name is reported only once; clearing it stops the next click from sending
        // it again.
        if (null != mElementName){
            super.trackReportAiUsedOrAiCanceled(UserInputHolder.getInstance().getRequestType(),mElementName,false);
            mElementName = null;
        }
    }

    @Override
    protected void onTouchPolish(int type) {
        if (TextUtils.isEmpty(NoteSchemaUtil.extractPlainText(UserInputHolder.getInstance().getContentInput()).trim())) {
            showToast(mContext.getString(R.string.select_text_before_using));
            return;
        }

        if (mNoteWordCount >= MAX_WORD_LENGTH) {
            showToast(StringUtils.obtainLocalInteger(MAX_WORD_LENGTH, R.plurals.ai_cannot_add_content_toast_text, mContext));
            return;
        }
        if (null != mOtherEditor) {
            mOtherEditor.saveScrollPosition();
        }
        clearEditorFlowState();
        super.onTouchPolish(type);
    }

    @Override
    public void setUiState(RequestState state) {
        if (mAiActionListener != null) {
            // The end count is taken only on completion, to pair with mStartAllCount from
            // showAiFloatingWindow.
            if (state == RequestState.STATE_COMPLETE) {
                mEndAllCount = NoteSchemaUtil.getPlainTextCount(mAiActionListener.getNotesContent());
            }
        }
        super.setUiState(state);

        RequestType requestType = UserInputHolder.getInstance().getRequestType();
        if (requestType == RequestType.TYPE_INPUT || mInTitle) {
            // For input requests the only change is resizing the generating area to fill the web
            // view space while loading.
            if (state == RequestState.STATE_LOADING && requestType == RequestType.TYPE_INPUT) {
                resetGenerateWindowSize(true);
            }
            return;
        }

        // Views are fetched again from the base getters on each call instead of being cached once,
        // so these fields always match the current layout.
        mAiWebView = getAiWebView();
        mAiInsert = getAiInsertView();
        mAiCopy = getAiCopyView();
        mAiDone = getAiDoneView();
        mAiRefresh = getAiRefreshView();
        mAiRefreshText = getAiRefreshTextView();
        mAiBack = getAiBackView();
        mAiBackText = getAiBackTextView();
        mGeneratingStop = getGeneratingStopView();
        mPanelAiTitle = getPanelTitleView();

        switch (state) {
            case STATE_LOADING:
                // The stop button is faded in only when it is gone, so repeated loading states do
                // not replay the animation.
                if (null != mGeneratingStop && mGeneratingStop.getVisibility() == View.GONE) { //停止按钮
                    MiuiFolme.visibleView(mGeneratingStop);
                }

                // Summary output is shown in the web view, so the generating area fills the
                // content. Other types stream into the editor, so the web view is hidden and the
                // area takes the fixed no-web-view height.
                if (requestType == RequestType.TYPE_SUMMARY) {
                    if (null != mAiWebView) {
                        mAiWebView.setVisibility(View.VISIBLE);
                    }
                    resetGenerateWindowSize(true);
                } else {
                    if (null != mAiWebView) {
                        mAiWebView.setVisibility(View.GONE);
                    }
                    resetGenerateWindowSize(false);
                }

                if (requestType == RequestType.TYPE_SUMMARY || requestType == RequestType.TYPE_INPUT) {
                    mCloseButton.setVisibility(View.VISIBLE);
                } else {
                    mCloseButton.setVisibility(View.GONE);
                }
                break;
            case STATE_COMPLETE:
                // Insert is always shown for a summary, but with no saved data it is disabled,
                // drawn at half opacity and loses its Folme touch feedback. Once data exists the
                // touch feedback comes back.
                if (requestType == RequestType.TYPE_SUMMARY) {
                    if (null != mAiWebView) {
                        mAiWebView.setVisibility(View.VISIBLE);
                    }

                    if (null != mAiInsert) {
                        mAiInsert.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(mAiSavedData)) {
                            Folme.clean(mAiInsert);
                            mAiInsert.setEnabled(false);
                            mAiInsert.setAlpha(0.5f);
                        } else {
                            Folme.useAt(mAiInsert).touch().handleTouchOf(mAiInsert);
                            mAiInsert.setEnabled(true);
                            mAiInsert.setAlpha(1.0f);
                        }
                    }
                    mCloseButton.setVisibility(View.VISIBLE);
                } else if (requestType == RequestType.TYPE_RECOMMEND){
                    Logger.INSTANCE.i(TAG,"setUIState TYPE_RECOMMEND: " + mIsDeleteLabel + "  , mDeleteLabel :" +mDeleteLabel);
                    // When a delete label stopped the stream, its text replaces the title, and the
                    // title may wrap to several lines.
                    if (mIsDeleteLabel)  {
                        mPanelAiTitle.setText(mDeleteLabel);
                        mPanelAiTitle.setSingleLine(false);
                    }
                    // For recommend results Refresh is relabelled as rewrite and shown with Done,
                    // while copy and the web view are hidden.
                    mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rewrite));
                    MiuiFolme.goneView(mAiCopy, mAiWebView);
                    MiuiFolme.visibleView(mAiRefresh,mAiDone);
                    resetGenerateWindowSize(false);
                } else if (requestType == RequestType.TYPE_INPUT){
                    mCloseButton.setVisibility(View.VISIBLE);
                } else {
                    // Other editor-streamed types turn the back button into Cancel with a cancel
                    // icon, and show it next to Done.
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_cancel_icon));
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_cancel));
                    MiuiFolme.goneView(mAiCopy, mAiWebView, mCloseButton);
                    MiuiFolme.visibleView(mAiBack, mAiDone);
                    resetGenerateWindowSize(false);
                }
                break;
            case STATE_ERROR:
                // The error image is hidden for all types but summary, and the close button stays
                // only for summary and input, which keep their output in the window.
                mAiErrorImage = getAiErrorImage();
                if (requestType != RequestType.TYPE_SUMMARY) {
                    MiuiFolme.goneView(mAiErrorImage);
                }
                if (requestType == RequestType.TYPE_SUMMARY || requestType == RequestType.TYPE_INPUT) {
                    MiuiFolme.visibleView(mCloseButton);
                    MiuiFolme.alphaShowView(mCloseButton);
                } else {
                    MiuiFolme.goneView(mCloseButton);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the generating area's height. The work is posted to mHandler, so heights are read when
     * the message runs, not at the call. For example, with the web view, content 800 px and title
     * 120 px give 680 px; without it, the height is the ai_window_no_webview_height dimension.
     */
    private void resetGenerateWindowSize(boolean haveWebView) {
        Logger.INSTANCE.d(TAG ,"note resetGenerateWindowSize");
        mGeneratingView = getGeneratingView();
        mTitleLayout = getTitleLayoutView();
        mFloatingContentView = getFloatingContentView();
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGeneratingView.getLayoutParams();
        mHandler.post(() -> {
            if (haveWebView) {
                layoutParams.height = mFloatingContentView.getHeight() - mTitleLayout.getHeight();
            } else {
                layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.ai_window_no_webview_height);
            }
            mGeneratingView.setLayoutParams(layoutParams);
        });
    }

    @Override
    public WebView getAiWebView() {
        return super.getAiWebView();
    }

    @Override
    public View getGeneratingView() {
        return super.getGeneratingView();
    }

    @Override
    public View getFloatingContentView() {
        return super.getFloatingContentView();
    }

    @Override
    public View getAiCopyView() {
        return super.getAiCopyView();
    }

    /**
     * Title set by listenString from the theme of the final result. It is empty when the theme
     * became the body.
     */
    public String getAiTitle() {
        return mAiTitleData;
    }

    @Override
    public void listenString(AiOutputData result) {
        Logger.INSTANCE.i(TAG,"listenString, [DONE].equals(result.resultContentStream): " + "[DONE]".equals(result.resultContentStream));
        if (mInTitle || UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_SUMMARY || UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_INPUT) {
            super.listenString(result);
            return;
        }
        mHandler.post(() -> {
            // Time of the first chunk is recorded once per request; mFirst keeps later chunks from
            // overwriting it.
            if (!mFirst){
                endRequestTime = System.currentTimeMillis();
                mFirst = true;
            }

            mHasFlowData = true;
            mAiTraceId = result.traceId;
            if ("[DONE]".equals(result.resultContentStream)) {
                // If no content chunk has been added yet, a single space is added as the first
                // text so the editor's flow still gets its opening call.
                if (mFirstInvokeFlow && mOtherEditor != null) {
                    mOtherEditor.addText(" ", true, false);
                }

                // A stream cut short by a delete label keeps no final result.
                if (mIsDeleteLabel) {
                    Logger.INSTANCE.i(TAG,"listenString done delete return");
                    return;
                }
                Logger.INSTANCE.i(TAG,"listenString done");
                mAiDoneData = result.resultContent;
                mAiTitleData = result.theme;
                // A result with a theme but no content uses the theme as the body and has no
                // title.
                if (!TextUtils.isEmpty(result.theme) && TextUtils.isEmpty(result.resultContent)) {
                    mAiDoneData = result.theme;
                    mAiTitleData = "";
                }
                // A theme tag inside the content becomes the title, and every theme tag pair is
                // removed from the body. For example, body text "<theme>X</theme> text" is left as
                // "text".
                if (!TextUtils.isEmpty(NoteSchemaUtil.hasThemeLabel(result.resultContent))) {
                    mAiTitleData = NoteSchemaUtil.hasThemeLabel(result.resultContent);
                    mAiDoneData = mAiDoneData.replaceAll("<theme>(.*?)</theme>", "").trim();
                }
                mCorrectMisNum = result.correctNums;
            } else {
                if (mOtherEditor != null) {
                    String addText;
                    // Reasoning chunks are streamed as thinking text, and their lengths add up in
                    // mThinkCount.
                    if (null != result.reasoning) {
                        Logger.INSTANCE.i(TAG,"listenString, reasoning length: " + result.reasoning.length());
                        addText = result.reasoning;
                        mThinkCount += addText.length();
                    } else {
                        addText = result.resultContentStream;
                        // On device, the first content chunk after thinking closes the thinking
                        // phase, records its duration since the request started, and makes the
                        // next addText the first.
                        if (mIsThinkContent && mCloudIsDevice) {
                            mThinkTime = System.currentTimeMillis() - mStartRequestTime;
                            mIsThinkContent = false;
                            mFirstInvokeFlow = true;
                        }
                    }

                    // Empty chunks are dropped before mLastFlowData is updated, so they never
                    // affect the newline check in finishListen.
                    if (TextUtils.isEmpty(addText)) {
                        return;
                    }
                    // A delete label stops generation with a reminder. After 100 ms the flow is
                    // reverted and the state is set to complete, which shows the label in the
                    // title.
                    if (!TextUtils.isEmpty(NoteSchemaUtil.hasDeleteLabel(addText))) {
                        mIsDeleteLabel = true;
                        Logger.INSTANCE.i(TAG,"listenString, hasDeleteLabel: " + NoteSchemaUtil.hasDeleteLabel(addText));
                        mDeleteLabel = NoteSchemaUtil.hasDeleteLabel(addText);
                        stopGenerating(mContext.getString(R.string.ai_content_generates_reminders));
                        mHandler.postDelayed(() -> {
                            revertFlowData();
                            setUiState(RequestState.STATE_COMPLETE);
                        }, 100);
                    } else {
                        // The closing think tag ends thinking on its own and is still passed to
                        // the editor as text below.
                        if (mIsThinkContent && ("</think>".equals(addText))) {
                            Logger.INSTANCE.i(TAG,"listenString, is </think> : ");
                            mIsThinkContent = false;
                            mFirstInvokeFlow = true;
                        }
                        // A chunk with the one-track label is not shown. Its matched numbers
                        // replace the think time and think count instead of adding to them.
                        if (!TextUtils.isEmpty(NoteSchemaUtil.hasOneTrackLabel(addText))) {
                            int[] ThinkInfo = NoteSchemaUtil.matchOneTrackLabel(addText);
                            mThinkTime = ThinkInfo[0];
                            mThinkCount = ThinkInfo[1];
                        } else {
                            // Only the first content chunk is added with the first flag true;
                            // later ones append.
                            if (mFirstInvokeFlow) {
                                mOtherEditor.addText(addText, true, mIsThinkContent);
                                mFirstInvokeFlow = false;
                            } else {
                                mOtherEditor.addText(addText, false, mIsThinkContent);
                            }
                        }
                    }
                    // Holds the last non-empty chunk for finishListen, including delete-label and
                    // one-track chunks.
                    mLastFlowData = addText;
                }
            }
        });
    }

    public boolean getIsDeleteLabel() {
        return mIsDeleteLabel;
    }

    public String getDeleteLabel() {
        return mDeleteLabel;
    }

    public void flowDown()  {
        // mOnFlowDone stays true for 3000 ms. The editor is prepared for new content only when the
        // user did not stop generation, and the stop flag is then cleared.
        mHandler.post(() -> {
            Logger.INSTANCE.i(TAG,"note flowDown, stopGenerating: " + mHasStopGenerating);
            mOnFlowDone = true;
            mHandler.postDelayed(() -> mOnFlowDone = false, 3000);
            if (!mHasStopGenerating) {
                if (mOtherEditor != null) {
                    mOtherEditor.beforeRefreshNewContent();
                }
            }
            mHasStopGenerating = false;
        });
    }

    @Override
    public void onConfigChange() {
        super.onConfigChange();
        // The new panel position is reported 500 ms after the base class handles the change.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                onPanelChangeEnd();
            }
        },500);
    }

    @Override
    public void notifyRefreshComplete() {
        Logger.INSTANCE.i(TAG,"notifyRefreshComplete");
        mHandler.post(()-> {
            // Only a request still loading moves to complete; an errored or finished state is left
            // as it is.
            if (mRequestState == RequestState.STATE_LOADING) {
                setUiState(RequestState.STATE_COMPLETE);
            }
            mOnFlowDone = false;
            if (mAiActionListener != null) {
                // Think data is reported only when matching is on and some thinking was counted.
                mAiActionListener.onNotifyRefreshComplete(mIsNeedMatchThinkOneTrack && mThinkCount != 0);
            }
        });
    }

    @Override
    protected void handleErrorCodeNumber(NetworkError errorInfo) {
        super.handleErrorCodeNumber(errorInfo);
        RequestType requestType = UserInputHolder.getInstance().getRequestType();
        // Editor-streamed types never show the error image, so its visibility flag is cleared as
        // well.
        if (requestType != RequestType.TYPE_SUMMARY && requestType != RequestType.TYPE_INPUT) {
            MiuiFolme.goneView(getAiErrorImage());
            isAiErrorImageShow = false;
        }
    }

    @Override
    public void finishListen() {
        Logger.INSTANCE.i(TAG,"finishListen");
        if (mInTitle || UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_SUMMARY || UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_INPUT) {
            super.finishListen();
            return;
        }
        mHandler.post(() -> {
            Logger.INSTANCE.i(TAG,"note finishListen, data empty: " + TextUtils.isEmpty(mAiDoneData) + ", mRequestState:" + mRequestState);
            if (mRequestState != RequestState.STATE_ERROR && (mOtherEditor != null)) {
                if (null != mLastFlowData) {
                    // A newline ends the streamed text first when the last chunk did not end with
                    // one.
                    if (!mLastFlowData.endsWith("\n")) {
                        mOtherEditor.addText("\n", false, mIsThinkContent);
                    }
                }
                // The final text handed to the editor is the done result followed by the end tip.
                String endTip = mAiDoneData + mAiEndTip;
                mOtherEditor.finishFlow(false, endTip, "");
                mFinishFlow = true;
            }
        });
    }

    @Override
    protected void handleOutSideEvent(MotionEvent ev) {
        // Touches at (0,0), or at x 0 with y equal to the screen height, matching in both local
        // and raw coordinates, close the window like a blank-area tap, as does any outside touch
        // in the recommend state.
        if (ev.getX() == 0.0f && ev.getY() == 0.0f && ev.getRawX() == 0.0f && ev.getRawY() == 0.0f
                || ev.getX() == 0.0f && ev.getY() == (DisplayUtil.getScreenMetrics(mContext)).heightPixels && ev.getRawX() == 0.0f && ev.getRawY() == (DisplayUtil.getScreenMetrics(mContext)).heightPixels
                || mRequestState.equals(RequestState.STATE_RECOMMEND)) {
            super.trackReportAiClose(UserInputHolder.getInstance().getRequestType(), "blank_area_close");
            detachFromWindow();
        } else if (mRequestState.equals(RequestState.STATE_INPUT)){
            Utils.hideSoftInput(mInput);
            setUiState(RequestState.STATE_PANEL);
        }
    }

    @Override
    protected void detachFromWindow() {
        Logger.INSTANCE.i(TAG,"detachFromWindow mOtherEditor: " + mOtherEditor + ", mIsNeedMatchThinkOneTrack :" + mIsNeedMatchThinkOneTrack);

        // Cancel runs before the close callback. The editor's text is reverted only when it was
        // not saved, was not a summary or input request, and the window was not just in the panel
        // or recommend state with nothing generated.
        if (null != mOtherEditor) {
            if (!mSaveData){
                cancelAiAction(true);
            }
            mOtherEditor.onFloatingWindowClose(mSaveData, mAiTextUsed);
            if (!mSaveData && mRequestState != RequestState.STATE_PANEL && mRequestState != RequestState.STATE_RECOMMEND && UserInputHolder.getInstance().getRequestType() != RequestType.TYPE_SUMMARY  && UserInputHolder.getInstance().getRequestType() != RequestType.TYPE_INPUT) {
                mOtherEditor.revert();
            }
            if (mIsNeedMatchThinkOneTrack) {
                mOtherEditor.trimAIStatement();
            }
        }
        mSaveData = false;
        // The static service is stopped and cleared, so a second detach does not stop it again.
        if (BaseHybridNoteEditFragment.mNoteAiTextWidgetService != null) {
            BaseHybridNoteEditFragment.mNoteAiTextWidgetService.stopSelf();
            BaseHybridNoteEditFragment.mNoteAiTextWidgetService = null;
        }

        // The base class detaches last, after the editor has finished reacting.
        super.detachFromWindow();
    }

    @Override
    protected void detachFromWindowFromForeInfoChange() {
        Logger.INSTANCE.d(TAG,"detachFromWindowFromForeInfoChange,mOtherEditor:" + mOtherEditor + ",mHandler:" + mHandler);
        // Here the editor work is posted to mHandler, so it runs after the service stop and the
        // base detach below instead of before them as in detachFromWindow.
        mHandler.post(() -> {
            if (null != mOtherEditor) {
                if (!mSaveData){
                    cancelAiAction(true);
                }
                mOtherEditor.onFloatingWindowClose(mSaveData, mAiTextUsed);
                if (!mSaveData && mRequestState != RequestState.STATE_PANEL && mRequestState != RequestState.STATE_RECOMMEND && UserInputHolder.getInstance().getRequestType() != RequestType.TYPE_SUMMARY && UserInputHolder.getInstance().getRequestType() != RequestType.TYPE_INPUT) {
                    mOtherEditor.revert();
                }
                if (mIsNeedMatchThinkOneTrack) {
                    mOtherEditor.trimAIStatement();
                }
            }
            mSaveData = false;
        });

        if (BaseHybridNoteEditFragment.mNoteAiTextWidgetService != null) {
            BaseHybridNoteEditFragment.mNoteAiTextWidgetService.stopSelf();
            BaseHybridNoteEditFragment.mNoteAiTextWidgetService = null;
        }

        super.detachFromWindowFromForeInfoChange();
    }

    @Override
    public void dismissWindow() {
        Logger.INSTANCE.d(TAG,"dismissWindow start, mOtherEditor: " + mOtherEditor);
        if (null != mOtherEditor) {
            if (mIsNeedMatchThinkOneTrack) {
                mOtherEditor.trimAIStatement();
            }
            mOtherEditor.onFloatingWindowClose(mSaveData, mAiTextUsed);
        }
        mOtherEditor = null;
        super.dismissWindow();
    }

    @Override
    protected void cancelAiAction(boolean isDelete) {
        super.cancelAiAction(isDelete);
        if (mAiActionListener != null) {
            // The listener also learns whether a delete label ended the stream.
            mAiActionListener.onCancelAiAction(isDelete, mIsDeleteLabel);
        }
    }

    @Override
    protected void refreshAiAction() {
        // Editor refresh is requested only for types that stream into the editor.
        super.refreshAiAction();
        if (mInTitle || UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_SUMMARY || UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_INPUT) {
            return;
        }
        if (mAiActionListener != null) {
            mAiActionListener.onRefreshAiAction();
        }
    }

    @Override
    protected void stopGenerating(String stopStyleState) {
        // Title, summary and input use the base stop.
        if (mInTitle || UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_SUMMARY || UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_INPUT) {
            super.stopGenerating(stopStyleState);
            return;
        }
        if (null != mOtherEditor) {
            // A non-empty stop style marks a user stop for 1500 ms. The onClick Refresh guards and
            // flowDown read this flag.
            mHasStopGenerating = !(TextUtils.isEmpty(stopStyleState));
            if (mHasStopGenerating) {
                mHandler.postDelayed(() -> {
                    mHasStopGenerating = false;
                }, 1500);
            }
            mOtherEditor.stopInput(stopStyleState);
        }
        if (mAINetWorkUtils != null) {
            mAINetWorkUtils.stopRequest();
            // For on-device generation the network helper is dropped after stopping, and if
            // thinking was still running its duration is recorded up to now.
            if (mCloudIsDevice) {
                mAINetWorkUtils = null;
                if (mIsThinkContent) {
                    mThinkTime = System.currentTimeMillis() - mStartRequestTime;
                }
            }
        }
    }
    @Override
    protected void doWebLoadingAnim() {
        RequestType requestType = UserInputHolder.getInstance().getRequestType();
        // The web view loading animation runs only where output is shown in the window; the editor
        // is told about loading in every case.
        if (requestType == RequestType.TYPE_SUMMARY || requestType == RequestType.TYPE_INPUT || mInTitle) {
            super.doWebLoadingAnim();
        }
        if (null != mOtherEditor) {
            mOtherEditor.onDataLoading();
        }
    }

    @Override
    protected boolean canRecommendItemEnable() {
        if (mNoteWordCount >= MAX_WORD_LENGTH) {
            showToast(StringUtils.obtainLocalInteger(MAX_WORD_LENGTH, R.plurals.ai_cannot_add_content_toast_text, mContext));
            return false;
        }
        return true;
    }

    @Override
    protected Rect onPanelChangeEnd() {
        // The toolbar rect from the base class is passed to the listener for editor-streamed
        // types, so the edit page can adjust its container.
        Rect mToolbarRect =  super.onPanelChangeEnd();
        if (mAiActionListener != null && UserInputHolder.getInstance().getRequestType() != RequestType.TYPE_SUMMARY && UserInputHolder.getInstance().getRequestType() != RequestType.TYPE_INPUT) {
            Logger.INSTANCE.d(TAG,"onPanelChangeEnd");
            mAiActionListener.onPanelPositionChanged(mToolbarRect);
        }
        return mToolbarRect;
    }

    @Override
    public void setErrorCodeHandle(String errorCode) {
        super.setErrorCodeHandle(errorCode);
        // Summary and input keep a close button on error, while other types hide the error image.
        if (UserInputHolder.getInstance().getRequestType().equals(RequestType.TYPE_SUMMARY) || UserInputHolder.getInstance().getRequestType().equals(RequestType.TYPE_INPUT)) {
            MiuiFolme.visibleView(mCloseButton);
            MiuiFolme.alphaShowView(mCloseButton);
        } else {
            MiuiFolme.goneView(getAiErrorImage());
        }
    }

    @Override
    protected void revertFlowData() {
        Logger.INSTANCE.i(TAG,"revertFlowData: " + UserInputHolder.getInstance().getRequestType());
        // Only input requests use the base revert. Others ask the listener to cancel without
        // deleting, passing along the delete-label flag.
        if (UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_INPUT) {
            super.revertFlowData();
            return;
        }
        if (null != mAiActionListener) {
            mAiActionListener.onCancelAiAction(false, mIsDeleteLabel);
        }
    }

    @Override
    protected void startRequestAiData() {
        // The selection is shown enhanced before the base class sends the request.
        if (mAiActionListener != null) {
            mAiActionListener.showSelectionEnhanced();
        }
        super.startRequestAiData();
    }

    @Override
    protected void selectAllTextIfNecessary() {
        if (mAiActionListener != null) {
            mAiActionListener.selectAll();
        }
    }

    /**
     * Only reports the top-left back close; it does not close the window.
     */
    public void closeTrackReport() {
        super.trackReportAiClose(UserInputHolder.getInstance().getRequestType(), "up_left_back_close");
    }
}
