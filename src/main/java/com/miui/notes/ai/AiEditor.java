/*
 * Shows and edits AI output in a RichEditorWebView that loads a bundled HTML editor page. The
 * constructor stores its collaborators. initWebCore then configures the WebView, loads the page
 * with query parameters built from the theme, and registers the bridge object under
 * "rich_editor_interface". After that, content is pushed by evaluating page functions (setData,
 * setEnableEdit, closeCorrectionPop, getCopiedHtml). Their arguments are JSON-encoded with Gson so
 * that strings arrive as quoted, escaped JavaScript literals. setOnRenderProcessGoneListener must
 * be called before initWebCore, and nothing should be called after destroy.
 */
package com.miui.notes.ai;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.google.gson.Gson;
import com.miui.common.tool.DisplayUtils;
import com.miui.hybirdeditor.EditorActionListener;
import com.miui.hybirdeditor.RichEditorWebView;
import com.miui.hybirdeditor.WebRichEditorClient;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.richeditor.schema.NoteSchema;
import com.miui.richeditor.theme.Theme;
import com.miui.richeditor.util.NoteClipManager;
import com.miui.richeditor.util.ResourceParser;

public class AiEditor {
    private static final String TAG = "Notes:AiEditor";
    /**
     * Read only inside initWebCore, so its value at that moment is the one the client receives.
     */
    WebRichEditorClient.onRenderProcessGoneListener mOnRenderProcessGoneListener;
    protected boolean mIsKeyboardVisible = false;
    /**
     * An index into ResourceParser.TextAppearanceResources.FONT_SCALE. A value outside that array
     * makes getTextScale throw.
     */
    protected int mFontSizeId = 1;
    protected String mTitle = "";
    /**
     * setData sets this and mRichTextOriginData to the converted HTML. onSaveData then replaces
     * the origin copy with page data and sets this field to null.
     */
    protected String mRichTextData = "";
    protected String mRichTextOriginData = "";
    protected RichEditorWebView mWebCore;
    protected Theme mEditorTheme = null;
    protected Gson mGson = new Gson();
    private EditorActionListener mActionListener;
    protected Context mContext;
    private Object mBridge;

    public AiEditor(RichEditorWebView webCore, Object bridge, EditorActionListener actionListener, int fontSizeId, Context context) {
        this.mWebCore = webCore;
        // Runs in the constructor, so webCore must not be null.
        mWebCore.setUseNativeActionMode(true);
        this.mBridge = bridge;
        this.mActionListener = actionListener;
        this.mFontSizeId = fontSizeId;
        this.mContext = context;
    }

    public void initWebCore(Theme theme) {
        Log.d(TAG, "new webRichEditor, theme id: " + (theme == null ? "null" : theme.getId()));
        // The feature flags are set before the page loads. The JSON turns on the select, query,
        // phrase and translate features with a value of 1.
        mWebCore.setFeatureConfig("{\n" +
                "\t\"select\": 1,\n" +
                "    \"query\": 1,\n" +
                "\t\"phrase\": 1,\n" +
                "\t\"translate\": 1\n" +
                "}");
        WebRichEditorClient webViewClient = new WebRichEditorClient(mContext);
        // The listener is copied into this client now. Calling setOnRenderProcessGoneListener
        // later does not reach this client.
        webViewClient.setOnRenderProcessGoneListener(mOnRenderProcessGoneListener);
        mWebCore.setWebViewClient(webViewClient);
        mWebCore.getSettings().setJavaScriptEnabled(true);
        // Text zoom is fixed at 100 percent, so the WebView adds no font scaling of its own. The
        // scale the page should use travels in the textScale parameter instead.
        mWebCore.getSettings().setTextZoom(100);
        mWebCore.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebCore.getSettings().setAllowFileAccess(true);
        mWebCore.getSettings().setDomStorageEnabled(true);
        mWebCore.getSettings().setAllowContentAccess(false);
        mWebCore.getSettings().setUseWideViewPort(true);
        mWebCore.getSettings().setBlockNetworkImage(false);
        RichEditorWebView.setWebContentsDebuggingEnabled(false);
        // The query string comes from getInitParam and is empty when the theme is null. In that
        // case the page loads without any theme, scale or padding parameters.
        mWebCore.loadUrl("file:///android_asset/noteeditor/index.html" + this.getInitParam(theme));
        mWebCore.setWebChromeClient(new WebChromeClient() {
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.i(TAG, "onConsoleMessage: " + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        mWebCore.addJavascriptInterface(this.mBridge, "rich_editor_interface");
    }

    private String getInitParam(Theme theme) {
        // Also stores the theme in mEditorTheme. Each value is written with Gson.toJson: strings
        // keep their quotes, and arrays come out in left, top, right, bottom order. For example, a
        // theme with id "a", scale 1.1 and weight 2 yields
        // ?themeId="a"&textScale=1.1&textPadding=[...]&borderPadding=[...]&fontWeight=2.
        if (theme == null) {
            return "";
        } else {
            this.mEditorTheme = theme;
            int[] foregroundPadding = new int[4];
            int[] textPadding = new int[4];
            Rect tmpRect = new Rect();
            Drawable backgroundRootViewForeground = this.mEditorTheme.getEditorStyle(mContext).mForeground;
            if (backgroundRootViewForeground != null) {
                // If the foreground drawable is null, tmpRect stays all zero. The text padding is
                // then just the horizontal dimension on left and right, and zero on top and
                // bottom.
                backgroundRootViewForeground.getPadding(tmpRect);
            }

            float textPaddingH = mContext.getResources().getDimension(R.dimen.note_editor_padding);
            // Only the horizontal sides add note_editor_padding, and the float sum is truncated.
            // For example, a left padding of 10 plus 24.5 gives 34.
            textPadding[0] = (int) ((float) tmpRect.left + textPaddingH);
            textPadding[1] = tmpRect.top;
            textPadding[2] = (int) ((float) tmpRect.right + textPaddingH);
            textPadding[3] = tmpRect.bottom;
            Rect tmpRect2 = this.mEditorTheme.getForegroundBorderPadding(mContext);
            foregroundPadding[0] = tmpRect2.left;
            foregroundPadding[1] = tmpRect2.top;
            foregroundPadding[2] = tmpRect2.right;
            foregroundPadding[3] = tmpRect2.bottom;
            float textScale = this.getTextScale();
            int fontWeight = this.getFontWeight();
            return String.format("?themeId=%s&textScale=%s&textPadding=%s&borderPadding=%s&fontWeight=%s",
                    this.mGson.toJson(theme.getId()),
                    this.mGson.toJson(textScale),
                    this.mGson.toJson(textPadding),
                    this.mGson.toJson(foregroundPadding),
                    this.mGson.toJson(fontWeight));
        }
    }

    public void setOnRenderProcessGoneListener(WebRichEditorClient.onRenderProcessGoneListener listener) {
        this.mOnRenderProcessGoneListener = listener;
    }

    public void resetScale() {
        if (mWebCore != null) {
            Log.d(TAG, "getScale: " + mWebCore.getScale());
            // Logs the current scale, then sets the initial scale to 100 percent.
            mWebCore.setInitialScale(100);
        }
    }


    public int getFontWeight() {
        // Integer division puts the weight into steps from 1 to 3. For example, 0 gives 1, 33
        // gives 2, 66 gives 3, and 99 gives 4, which is capped to 3.
        return Math.min(DisplayUtils.getFontWeight(mContext) / 33 + 1, 3);
    }

    private float getTextScale() {
        // scaledDensity divided by density gives the system font scale, so 3.3 over 3.0 gives 1.1.
        // Multiplied by an app setting scale of 1.2, the result is 1.32.
        float fontKernelScale = mContext.getResources().getDisplayMetrics().scaledDensity / mContext.getResources().getDisplayMetrics().density;

        float fontAppSettingScale = ResourceParser.TextAppearanceResources.FONT_SCALE[this.mFontSizeId];
        Log.d(TAG, "fontSystemScale " + fontKernelScale + " fontAppSettingScale " + fontAppSettingScale);
        return fontKernelScale * fontAppSettingScale;
    }

    public void setData(String data, String title, Boolean isReadOnlyMode) {
        Log.i(TAG, "setData");
        // The converted HTML is stored in both fields before the warning is appended, so neither
        // stored copy contains the warning.
        String html = NoteSchema.convertToWeb(data);
        mRichTextData = html;
        mRichTextOriginData = html;

        // Append the AI result warning below a divider.
        html += "\n<hr />\n" + "<text indent=\"1\"><s1-size>" + NoteApp.getInstance().getString(R.string.ai_result_warn) + "</s1-size></text>";

        // Calls the page with setData(html, title, "", readOnly). A null isReadOnlyMode becomes
        // the JavaScript literal null.
        this.mWebCore.evaluateJavascript(
                "javascript:setData("
                        + this.mGson.toJson(html)
                        + ", "
                        + this.mGson.toJson(title)
                        + ", "
                        + this.mGson.toJson("")
                        + ", "
                        + this.mGson.toJson(isReadOnlyMode)
                        + ")", null);
    }

    public void setEnableEdit(boolean isEnableEdit) {
        Log.i(TAG, "setEnableEdit: " + isEnableEdit);
        // The boolean is joined into the script as the literal true or false.
        this.mWebCore.evaluateJavascript("javascript:setEnableEdit(" + isEnableEdit + ")", null);
    }

    /**
     * Only updates the cached fields. Nothing is sent back to the page.
     */
    public void onSaveData(String data) {

        this.mRichTextOriginData = data;
        this.mRichTextData = null;
    }

    public void destroy() {
        if (mWebCore != null) {
            // JavaScript is turned off first so the page cannot call the bridge during teardown.
            // Loading is then stopped, the clients are detached, the cache is cleared, and
            // destroy() comes last.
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

    public void resetData() {
        if (mWebCore != null) {
            // The correction popup is closed first. The page is then emptied with setData("", "",
            // "", true), which leaves it read-only.
            mWebCore.evaluateJavascript(
                    "javascript:" + "closeCorrectionPop()", null);
            this.mWebCore.evaluateJavascript(
                    "javascript:setData("
                            + this.mGson.toJson("")
                            + ", "
                            + this.mGson.toJson("")
                            + ", "
                            + this.mGson.toJson("")
                            + ", "
                            + this.mGson.toJson(true)
                            + ")", null);
        }
    }

    public void doCopy() {

        // The callback receives the JavaScript result as JSON text. Gson decodes it into a Java
        // string, and a null or undefined result decodes to null, which stops the copy. Otherwise
        // the HTML is copied twice through NoteClipManager: as a plain string and as a hybrid
        // copy.
        mWebCore.evaluateJavascript("javascript:getCopiedHtml(true)", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                String html = new Gson().fromJson(value, String.class);
                if (html == null) {
                    return;
                }
                NoteClipManager.INSTANCE.clipString(html);
                NoteClipManager.INSTANCE.hybridCopy(html, NoteApp.getInstance());
            }
        });
    }

    public void replaceDoc(String content, ValueCallback callback) {
        // Unlike setData, the content is sent as given, with no NoteSchema conversion and no
        // appended warning. The title comes from mTitle. Two trailing true arguments are passed,
        // and the page's return value goes to callback.
        this.mWebCore.evaluateJavascript(
                "javascript:setData("
                        + this.mGson.toJson(content)
                        + ", "
                        + this.mGson.toJson(mTitle) + ", "
                        + this.mGson.toJson("") + ", "
                        + this.mGson.toJson(true) + ", "
                        + this.mGson.toJson(true) + ")", callback
        );
    }

}
