/*
 * WebView-backed rich editor that shows AI output: it loads a bundled HTML page, drives it through
 * JavaScript calls, and receives page events through a script interface whose listener is this
 * object, forwarding most of them to the supplied IWebViewListener. Streamed text arrives through
 * addText; before the page reports ready it piles up in mData and is replayed once onPagePrepared
 * fires, and afterwards non-forced chunks are batched in a buffer and flushed on the main looper
 * after an adaptive delay. finishFlow and stopInput flush that buffer before their own calls so
 * buffered text is sent ahead of them. destroy cancels pending flushes before tearing the WebView
 * down.
 */
package com.miui.notes.ai.editor;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.miui.ai.text.widget.R;
import com.miui.notes.ai.data.input.RequestType;
import com.miui.notes.ai.data.input.UserInputHolder;
import com.miui.notes.ai.floatingwindow.AiFloatingWindow;
import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.base.utils.Logger;

public class AiEditor implements IAiEditor, IWebViewListener {
    private static final String TAG = "AiEditor";

    protected Context mContext;
    protected Gson mGson = new Gson();

    protected WebView mWebCore;
    protected IWebViewListener mWebViewListener;
    /**
     * Becomes true in onPagePrepared and is never reset here; while false, addText collects text
     * in mData instead of calling the page.
     */
    protected boolean mPagePrepared;
    /**
     * Text received before the page was ready; onPagePrepared replays it as one forced,
     * non-thinking insert.
     */
    protected String mData = "";

    // 输入节流：缓冲 + 定时冲刷，减少 Bridge 调用次数
    private static final long INPUT_THROTTLE_MS     = 80L;
    /**
     * Upper bound of the adaptive flush delay; INPUT_THROTTLE_MS is both the first-use delay and
     * the lower bound.
     */
    private static final long INPUT_THROTTLE_MS_MAX = 200L;
    /**
     * Runs the delayed flushes and the pre-ready replay on the main thread; destroy clears
     * everything posted here.
     */
    private final Handler mThrottleHandler = new Handler(Looper.getMainLooper());
    /**
     * Chunks waiting for the next flush; every access is made under a lock on this builder.
     */
    private final StringBuilder mInputBuffer = new StringBuilder();
    private boolean mInputIsThinkContent = false;
    /**
     * True while a flush is posted, so further chunks join the batch instead of posting another
     * flush.
     */
    private boolean mInputPending = false;
    /**
     * Milliseconds from the start of the last non-empty flush to its JavaScript callback; zero
     * until the first callback arrives.
     */
    private long mLastFlushCost = 0L;

    private final Runnable mFlushInputRunnable = () -> flushInputBuffer();

    public AiEditor(Context context, WebView webView, IWebViewListener webViewListener) {
        mWebCore = webView;
        mWebCore.setBackgroundColor(Color.TRANSPARENT);
        mContext = context;
        mData = "";
        mWebViewListener = webViewListener;
        initWebView();
    }

    /**
     * Configures the page and registers the bridge: the script interface gets this editor as its
     * listener, so page callbacks land in the IWebViewListener methods below, which mostly forward
     * to mWebViewListener. It is called from the constructor, so an override runs before a
     * subclass's own field initializers.
     */
    protected void initWebView() {
        AiWebViewClient webViewClient = new AiWebViewClient();
        mWebCore.setWebViewClient(webViewClient);
        mWebCore.getSettings().setJavaScriptEnabled(true);
        mWebCore.getSettings().setTextZoom(100);
        mWebCore.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebCore.getSettings().setAllowFileAccess(false);
        mWebCore.getSettings().setDomStorageEnabled(true);
        mWebCore.getSettings().setAllowContentAccess(false);
        mWebCore.getSettings().setUseWideViewPort(true);
        mWebCore.getSettings().setBlockNetworkImage(false);
        WebView.setWebContentsDebuggingEnabled(false);
        mWebCore.loadUrl("file:///android_asset/noteeditor/index.html" + getInitParam());
        mWebCore.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Logger.INSTANCE.i(TAG, "onConsoleMessage: " + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        AiEditorScriptInterface scriptInterface = new AiEditorScriptInterface();
        scriptInterface.setWebViewListener(this);
        mWebCore.addJavascriptInterface(scriptInterface, "rich_editor_interface");
    }

    /**
     * Builds the query string from Gson-encoded values, which here gives
     * ?themeId=0&textScale=1.0&textPadding=[66,0,66,0]&borderPadding=[0,0,0,0]&fontWeight=2;
     * String.format leaves the arrays unencoded in the URL.
     */
    protected String getInitParam() {
        int[] textPadding = new int[]{66, 0, 66, 0};
        int[] borderPadding = new int[]{0, 0, 0, 0};

        int themeId = 0;
        float textScale = getTextScale();
        int fontWeight = getFontWeight();

        return String.format("?themeId=%s&textScale=%s&textPadding=%s&borderPadding=%s&fontWeight=%s",
                mGson.toJson(themeId),
                mGson.toJson(textScale),
                mGson.toJson(textPadding),
                mGson.toJson(borderPadding),
                mGson.toJson(fontWeight));
    }

    private float getTextScale() {
        return 1f;
    }

    public int getFontWeight(){
        return 2;
    }

    /**
     * The current scale is read only for the log; the initial scale is then set to 100.
     */
    public void resetScale(){
        if (mWebCore != null) {
            float rate = mWebCore.getScale();
            Logger.INSTANCE.d(TAG, "getScale: " + rate);
            mWebCore.setInitialScale(100);
        }
    }

    public void setEnableEdit(boolean enable) {
        Logger.INSTANCE.i(TAG, "setEnableEdit: " + enable);
        mWebCore.evaluateJavascript("javascript:setEnableEdit(" + enable + ")", null);
    }

    public void destroy() {
        // 销毁前取消所有待执行的节流冲刷，避免回调已经销毁的 WebView
        mThrottleHandler.removeCallbacksAndMessages(null);
        mInputPending = false;
        synchronized (mInputBuffer) { mInputBuffer.setLength(0); }
        if(mWebCore != null){
            mWebCore.getSettings().setJavaScriptEnabled(false);
            mWebCore.stopLoading();
            mWebCore.clearHistory();
            mWebCore.removeAllViewsInLayout();
            mWebCore.removeAllViews();
            mWebCore.setWebChromeClient(null);
            mWebCore.setWebViewClient(null);
            mWebCore.clearCache(true);
            mWebCore.destroy();
        }
    }
    @Override
    public void closeCorrectionPop(){
        if (mWebCore != null) {
            mWebCore.evaluateJavascript("javascript:closeCorrectionPop()", null);
        }

    }

    /**
     * The page returns its HTML as a JSON string literal, which Gson decodes before copying. Check
     * requests use trimCorrection, other types getCopiedHtml. International builds strip one
     * reminder string; in check mode on other builds the generate tip is stripped only when
     * AiFloatingWindow.mCorrectMisNum is 0.
     */
    @Override
    public void doCopy() {
        if (mWebCore != null) {
            if(UserInputHolder.getInstance().getRequestType()==RequestType.TYPE_CHECK){
                mWebCore.evaluateJavascript("javascript:trimCorrection(" + true + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (value != null) {
                            Gson gson = new Gson();
                            CharSequence html = gson.fromJson(value, String.class);
                            if (RomUtils.isInternationalBuild()) {
                                html = html.toString().replace(mContext.getString(R.string.ai_content_generates_reminders), "");
                            }else{
                                if(AiFloatingWindow.mCorrectMisNum == 0){
                                    html = html.toString().replace(mContext.getString(R.string.ai_generate_tip), "");
                                }
                            }
                            Logger.INSTANCE.i(TAG, "doCopy AiFloatingWindow.mCorrectMisNum" + ":" + AiFloatingWindow.mCorrectMisNum);
                            Logger.INSTANCE.i(TAG, "doCopy" + ":" + html.length());
                            ClipManager.INSTANCE.htmlUpdate(html.toString(), mContext);
                        }
                    }
                });
            } else {
                mWebCore.evaluateJavascript("javascript:getCopiedHtml(" + true + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (value != null) {
                            Gson gson = new Gson();
                            CharSequence html = gson.fromJson(value, String.class);
                            if (RomUtils.isInternationalBuild()) {
                                html = html.toString().replace(mContext.getString(R.string.ai_content_generates_reminders), "");
                            }
                            Logger.INSTANCE.i(TAG, "doCopy" + ":" + html.length());
                            ClipManager.INSTANCE.htmlUpdate(html.toString(), mContext);
                        }
                    }
                });
            }

        }
    }

    /**
     * After the page is ready, firstFlow becomes the force flag, so the first chunk of a flow is
     * written at once and later ones are batched. Before that, text is only appended to mData and
     * its thinking flag is not kept. Editing is disabled in both cases.
     */
    @Override
    public void addText(String text, boolean firstFlow, boolean isThinkContent){
        Logger.INSTANCE.i(TAG, "addText" + " mPagePrepared: " + mPagePrepared + ", firstFlow:" + firstFlow);
        if (mPagePrepared) {
            insertSavedDataToPanelEnd(text, firstFlow, isThinkContent);
        } else {
            mData += text;
        }
        setEnableEdit(false);
    }
    @Override
    public void clearDoc(){
        mWebCore.evaluateJavascript("javascript:clearDoc()", null);
    }
    /**
     * Flushing first sends any batched text to the page ahead of the finish call.
     */
    @Override
    public void finishFlow(boolean isAccepted, String text, String mCurrentTrace){
        Logger.INSTANCE.i(TAG, "finishFlow");
        flushInputBuffer();
        mWebCore.evaluateJavascript("javascript:finishFlow("+isAccepted+","+mGson.toJson(text)+")", null);
    }

    /**
     * Same order as finishFlow: pending batched text goes out before the stop call.
     */
    @Override
    public void stopInput(String text){
        Logger.INSTANCE.i(TAG, "stopInput" + ", empty:" + TextUtils.isEmpty(text));
        flushInputBuffer();
        mWebCore.evaluateJavascript("javascript:stopAiInput(" + mGson.toJson(text) + ")", null);
    }

    @Override
    public void onDataLoading() {
        toggleEmptyLoading();
    }

    /**
     * Content and config are JSON-encoded into JavaScript string literals; the third argument is
     * always an empty string, and a null Boolean becomes null.
     */
    public void setDataWithConfig(String content, String config, Boolean notifyUserDataChage) {
        mWebCore.evaluateJavascript("javascript:setDataWithConfig(" + mGson.toJson(content) + ", " + mGson.toJson(config) + ", "+mGson.toJson("") + ", " + mGson.toJson(notifyUserDataChage) +")", null);
    }
    public void setData(String content, String config, Boolean notifyUserDataChage) {
        mWebCore.evaluateJavascript("javascript:setData(" + mGson.toJson(content) + ", " + mGson.toJson(config) + ", "+mGson.toJson("") + ", " + mGson.toJson(notifyUserDataChage)+")", null);
    }

    /**
     * The flag is set before the replay is posted, so the replayed addText takes the ready branch
     * and forces a write. Posting with zero delay runs the replay after this call returns, and
     * destroy removes it if it has not run yet.
     */
    @Override
    public void onPagePrepared() {
        mPagePrepared = true;
        if(mWebViewListener!=null){
            mWebViewListener.onPagePrepared();
        }
        // 加载本地数据
        if (!TextUtils.isEmpty(mData)) {
            mThrottleHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addText(mData, true, false);
                }
            }, 0);
        }
    }

    @Override
    public void onCorrectNumChanged(int num){
        if(mWebViewListener!=null){
            mWebViewListener.onCorrectNumChanged(num);
        }
    }

    @Override
    public void onFlowDone(){
        if(mWebViewListener!=null){
            mWebViewListener.onFlowDone();
        }
    }

    @Override
    public void notifyRefreshComplete() {
        if(mWebViewListener!=null){
            mWebViewListener.notifyRefreshComplete();
        }
    }

    /**
     * Without a listener the defaults are false here and an empty string in the resource lookups.
     */
    @Override
    public boolean panelNeedTaller() {
        if(mWebViewListener!=null){
            return mWebViewListener.panelNeedTaller();
        }
        return false;
    }

    @Override
    public boolean isNightMode() {
        if(mWebViewListener!=null){
            return mWebViewListener.isNightMode();
        }
        return false;
    }

    @Override
    public void onSaveData(String mContent){
        if(mWebViewListener!=null) {
            mWebViewListener.onSaveData(mContent);
        }
    }
    @Override
    public void notifySetNewContent(){
        if(mWebViewListener!=null) {
            mWebViewListener.notifySetNewContent();
        }
    }
    public void toggleEmptyLoading() {
        Logger.INSTANCE.i(TAG, "toggleEmptyLoading");
        if (mWebCore != null) {
            mWebCore.evaluateJavascript("javascript:toggleEmptyLoading()", null);
            setEnableEdit(false);
        }
    }

    /**
     * 将累积的文本插入到panelEnd中
     *
     * @param text 要插入的文本
     * @param force true：先冲刷缓冲再立即写入；false：加入缓冲由定时器冲刷
     */
    public void insertSavedDataToPanelEnd(String text, boolean force, boolean isThinkContent) {
        // A null chunk is treated as empty. A forced write flushes the buffer first so earlier
        // batched text lands ahead of it.
        if (text == null) text = "";
        Logger.INSTANCE.i(TAG, "insertSavedDataToPanelEnd" + ", size:" + text.length());
        if (force) {
            // 强制立即写入，先清空缓冲区
            flushInputBuffer();
            mWebCore.evaluateJavascript("javascript:insertSavedDataToPanelEnd(" + mGson.toJson(text) + ", true, " + isThinkContent + ")", null);
        } else {
            synchronized (mInputBuffer) {
                // A batch carries a single thinking flag. Example: thinking chunks "a" and "b"
                // then a normal "c" give one call with "ab" as thinking, and "c" starts a new
                // batch. flushInputBuffer takes this same lock, which Java allows because the lock
                // is reentrant.
                if (mInputBuffer.length() > 0 && mInputIsThinkContent != isThinkContent) {
                    flushInputBuffer();
                }
                mInputBuffer.append(text);
                // Every chunk in the buffered batch shares this flag.
                mInputIsThinkContent = isThinkContent;
            }
            // Only the first chunk of a batch schedules the flush, so the delay counts from that
            // chunk and later chunks do not extend it.
            if (!mInputPending) {
                mInputPending = true;
                mThrottleHandler.postDelayed(mFlushInputRunnable, getAdaptiveThrottleMs());
            }
        }
    }

    /**
     * 根据上次 Bridge 调用耗时动态调整节流窗口：
     * 首次用基础值，后续取 lastFlushCost * 2，限制在 [80ms, 200ms] 之间
     */
    private long getAdaptiveThrottleMs() {
        // Examples: no measurement yet gives 80; a 30 ms cost gives max(80, 60) = 80; 60 ms gives
        // 120; 150 ms gives 300, capped to 200.
        if (mLastFlushCost <= 0) return INPUT_THROTTLE_MS;
        return Math.min(Math.max(INPUT_THROTTLE_MS, mLastFlushCost * 2), INPUT_THROTTLE_MS_MAX);
    }

    /**
     * 将缓冲区中的内容通过 Bridge 写入编辑器
     */
    private void flushInputBuffer() {
        long startTime = System.currentTimeMillis();
        // The pending flag and posted runnable are cleared before the empty check, so an explicit
        // flush also cancels the timer when nothing is buffered.
        mInputPending = false;
        mThrottleHandler.removeCallbacks(mFlushInputRunnable);
        String textToFlush;
        boolean isThinkContent;
        // The text is taken and the buffer emptied under the lock, and the JavaScript call is made
        // outside it.
        synchronized (mInputBuffer) {
            if (mInputBuffer.length() == 0) return;
            textToFlush = mInputBuffer.toString();
            isThinkContent = mInputIsThinkContent;
            mInputBuffer.setLength(0);
        }
        if (mWebCore != null) {
            // Passes false as the page's force argument, unlike the forced path. The callback
            // records the round trip, which sets the next delay.
            mWebCore.evaluateJavascript("javascript:insertSavedDataToPanelEnd(" + mGson.toJson(textToFlush) + ", false, " + isThinkContent + ")",
                    value -> mLastFlushCost = System.currentTimeMillis() - startTime);
        }
    }
    @Override
    public void beforeRefreshNewContent(){
        Logger.INSTANCE.i(TAG, "beforeRefreshNewContent");
        if (mWebCore!= null) {
            mWebCore.evaluateJavascript("javascript:beforeRefreshNewContent()", null);
        }
    }
    @Override
    public void refreshNewContent(){
        Logger.INSTANCE.i(TAG, "refreshNewContent");
        if (mWebCore!= null) {
            mWebCore.evaluateJavascript("javascript:refreshNewContent()", null);
        }
    }

    @Override
    public void clearFlowStatus() {
        Logger.INSTANCE.i(TAG, "ai clearFlowStatus");
        mWebCore.evaluateJavascript("javascript:clearFlowStatus()", null);
    }
    /**
     * The two-argument forms pass false for the notify flag.
     */
    @Override
    public void setDataWithConfig(String content, String config) {
        this.setDataWithConfig(content, config, false);
    }
    @Override
    public void setData(String content, String config) {
        this.setData(content, config, false);
    }
    @Override
    public String getStringFromResource(String key){
        if(mWebViewListener!=null){
            return mWebViewListener.getStringFromResource(key);
        }
        return "";
    }
    @Override
    public String getNumberAndStringFromResource(int key,String key2){
        if(mWebViewListener!=null){
            return mWebViewListener.getNumberAndStringFromResource(key,key2);
        }
        return "";
    }
}
