/*
 * Connects a note-editing interface to a rich-text editor page that runs inside a WebView. Most
 * commands become JavaScript calls through evaluateJavascript, with their arguments serialized by
 * Gson. initWebCore must run after construction and before any command: it installs the clients,
 * turns on JavaScript, loads the bundled page with theme, scale, padding and font-weight query
 * parameters, and binds the script bridge. The bridge receives this editor, and public callbacks
 * such as onSaveData, onTitleChanged and onTextStyleChanged update cached fields. Those fields let
 * getters and the can-align and can-insert checks answer without asking the page. Drag helpers
 * classify drag events by MIME type and start text or image drags with custom shadows; on Android
 * S and above the image shadow is animated.
 */
package com.miui.hybirdeditor;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.ContentInfo;
import android.view.DragEvent;
import android.view.OnReceiveContentListener;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.gson.Gson;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.ImageUtils;
import com.miui.common.tool.MiFontStyle;
import com.miui.common.tool.UIUtils;
import com.miui.hybirdeditor.jsbridge.EmbedElementInfoBean;
import com.miui.hybirdeditor.jsbridge.HybridEditorScriptInterface;
import com.miui.hybirdeditor.jsbridge.TextStatusBean;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.basefeature.noteedit.INoteRichEditor;
import com.miui.notes.feature.noteedit.DataExtraInfo;
import com.miui.notes.model.FolderModel;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.richeditor.TextStyleStateListener;
import com.miui.richeditor.schema.NoteSchema;
import com.miui.richeditor.theme.Theme;
import com.miui.richeditor.util.NoteClipManager;
import com.miui.richeditor.util.ResourceParser;

import java.io.File;
import java.io.RandomAccessFile;

import miuix.os.Environment;

public class WebRichEditor implements INoteRichEditor {
    /**
     * Action codes passed to EditorActionListener.onAction: 1 from onTitleChanged and 2 from
     * notifySaveData.
     */
    public static final int ACTION_ON_SAVE_DATA = 2;
    public static final int ACTION_ON_TITLE_CHANGED = 1;
    /**
     * Values returned by getDragEventType: 1 for text, 2 for an image, and -1 when neither MIME
     * family is present.
     */
    public static final int DRAG_MODE_ELEMENT = 2;
    public static final int DRAG_MODE_NONE = -1;
    public static final int DRAG_MODE_TEXT = 1;
    private static final String TAG = "Notes:WebRichEditor";
    /**
     * When true, getInitParam and setTheme send theme id 0 to the page instead of the real theme
     * id; only the constructor sets it.
     */
    public boolean mIsPcMode;
    protected RichEditorWebView mWebCore;
    protected TextStyleStateListener mTextStyleStateListener = null;
    protected ButtonStateListener mButtonStateListener = null;
    //是否键盘可见
    protected boolean mIsKeyboardVisible = false;
    /**
     * Must be set before initWebCore, because initWebCore copies it into the client it creates;
     * setting it afterwards does not reach that client.
     */
    WebRichEditorClient.onRenderProcessGoneListener mOnRenderProcessGoneListener;
    /**
     * Index into ResourceParser.TextAppearanceResources.FONT_SCALE in getTextScale, so it must be
     * a valid index into that array.
     */
    protected int mFontSizeId = 1;
    /**
     * Holds at most one live insert task; insertImages cancels the previous one before starting a
     * new one.
     */
    protected ImageInsertTask mImageInsertTask;
    /**
     * Both stay 0 until updateFontSizeId fills them; getTextSize returns mFontTextSize as is.
     */
    protected float mTitleTextSize = 0, mFontTextSize = 0;
    /**
     * Cleared by onTextStyleNeedChanged and by onTextStyleChanged when a listener is set; nothing
     * in this class sets it to true.
     */
    public boolean isNeedTextStyleChanged = false;
    protected String mSearchText = "";
    protected String mTitle = "";
    /**
     * Taken from setCount rather than measured from the page; canAddNewElement checks it against
     * the 20000 limit.
     */
    protected long mTextCount = 0L;
    /**
     * Web-format text from setData, or null after onSaveData until getRichTextData converts
     * mRichTextOriginData again.
     */
    protected String mRichTextData = "";
    protected String mRichTextOriginData = "";
    /**
     * Written by getInitParam and setTheme; setTheme compares against it to skip resending the
     * same theme.
     */
    protected Theme mEditorTheme = null;
    protected Gson mGson = new Gson();
    private HybridEditorScriptInterface mBridge;
    private EditorActionListener mActionListener;
    /**
     * Starts at -1; setDataId treats a previous value of -2 as a case that must not reset the undo
     * and redo buttons.
     */
    private long mDataId = -1;
    private long mFolderId = -1;
    /**
     * Shadows are kept after a drag starts so that changeShadowView can change their alpha while
     * the drag runs.
     */
    private ImageThumbnailShadow mImageThumbnailShadow;
    private TextThumbnailShadow mTextThumbnailShadow;
    private AppCompatImageView mImageShadowView;
    /**
     * Running image-shadow animation, or null; mImageShadowView and mDraggingElementInfo are
     * cleared together with it when the animation ends or is cancelled.
     */
    private ValueAnimator mValueAnimator = null;
    private EmbedElementInfoBean mDraggingElementInfo = null;
    /**
     * Latest status reported by the page; null until the first report, and while null,
     * canAlignNormal, canAlignCenter, canAlignRight and canInsert all return true.
     */
    private TextStatusBean mTextStatusBean = null;
    /**
     * Time of the last report that the keyboard became visible, used to ignore a hide report that
     * follows within 100 ms.
     */
    private long mKeyVisibleTime;
    boolean mIsInDragMode = false;

    /**
     * handleReceiveContent already touches editText, so editText must not be null; the page is not
     * loaded until initWebCore is called.
     */
    public WebRichEditor(
            RichEditorWebView editText,
            HybridEditorScriptInterface bridge,
            EditorActionListener actionListener,
            int fontSizeId,
            boolean isPadOrPc) {
        mWebCore = editText;
        mBridge = bridge;
        mActionListener = actionListener;
        mFontSizeId = fontSizeId;
        mIsPcMode = isPadOrPc;
        handleReceiveContent();
    }


    public void setOnRenderProcessGoneListener(WebRichEditorClient.onRenderProcessGoneListener onRenderProcessGoneListener) {
        mOnRenderProcessGoneListener = onRenderProcessGoneListener;
    }

    /**
     * Forwards only to the web view; mIsPcMode, which decides the theme id sent to the page, keeps
     * the value given to the constructor.
     */
    public void setIsPadOrPc(boolean isPadOrPc) {
        mWebCore.setIsPcMode(isPadOrPc);
    }

    /**
     * theme must not be null, because it is dereferenced for logging before getInitParam runs. The
     * client is installed before loadUrl, so it sees the first load.
     */
    public void initWebCore(Theme theme) {
        Log.d(TAG, "new webRichEditor, theme id: " + theme.getId());
        mWebCore.setFeatureConfig("{\n\t\"select\": 1,\n    \"query\": 1,\n\t\"phrase\": 1,\n\t\"translate\": 1\n}");
        WebRichEditorClient webViewClient = new WebRichEditorClient(getContext());
        webViewClient.setOnRenderProcessGoneListener(mOnRenderProcessGoneListener);
        mWebCore.setWebViewClient(webViewClient);
        mWebCore.getSettings().setJavaScriptEnabled(true);
        // Fixing text zoom at 100 keeps the WebView from applying the system font scale on its
        // own; getTextScale already includes that scale in the textScale parameter, so the scale
        // is not applied twice.
        mWebCore.getSettings().setTextZoom(100);
        mWebCore.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebCore.getSettings().setAllowFileAccess(true);
        mWebCore.getSettings().setDomStorageEnabled(true);
        mWebCore.getSettings().setAllowContentAccess(false);
        mWebCore.getSettings().setUseWideViewPort(true);
        mWebCore.getSettings().setBlockNetworkImage(false);
        // This call is static and applies to every WebView in the process, not only this editor.
        RichEditorWebView.setWebContentsDebuggingEnabled(false);
        // The query string from getInitParam is appended to the asset URL, for example
        // "?themeId=3&textScale=1.1&textPadding=[34,8,34,8]&borderPadding=[0,0,0,0]&fontWeight=2".
        mWebCore.loadUrl("file:///android_asset/noteeditor/index.html" + getInitParam(theme));
        // Page console messages are copied to logcat at info level; returning the super result
        // keeps the default handling.
        mWebCore.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.i(TAG, "onConsoleMessage: " + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

        });
        // The page reaches the bridge under this global name. bindEditor gives the bridge this
        // editor, so its callbacks can reach onSaveData and the other methods here.
        mWebCore.addJavascriptInterface(mBridge, "rich_editor_interface");
        mBridge.bindEditor(this);
    }

    /**
     * Only logs the current scale and sets the initial scale to 100 percent; it does nothing once
     * mWebCore is null.
     */
    public void resetScale() {
        RichEditorWebView webView = mWebCore;
        if (webView != null) {
            Log.d(TAG, "getScale: " + webView.getScale());
            mWebCore.setInitialScale(100);
        }
    }


    /**
     * Also stores the theme in mEditorTheme, so a later setTheme with the same id is skipped
     * unless ResourceManager.isShowTimeTheme reports true for it. Padding is the foreground
     * drawable's own padding plus the note_editor_padding dimension on the left and right only.
     * For example, a drawable left padding of 10 and a dimension of 24.5 give (int) 34.5 = 34. Top
     * and bottom come from the drawable alone, and the margin array copies the theme's border
     * padding.
     */
    private String getInitParam(Theme theme) {
        if (theme == null) {
            return "";
        }
        mEditorTheme = theme;

        int[] margin = new int[4];
        int[] padding = new int[4];
        Rect foregroundPaddingRect = new Rect();
        Drawable foreground = mEditorTheme.getEditorStyle(getContext()).mForeground;
        if (foreground != null) {
            foreground.getPadding(foregroundPaddingRect);
        }
        float noteEditorPaddingHorizontal = getContext().getResources().getDimension(R.dimen.note_editor_padding);
        int paddingLeft = (int) (foregroundPaddingRect.left + noteEditorPaddingHorizontal);
        int paddingTop = foregroundPaddingRect.top;
        int paddingRight = (int) (foregroundPaddingRect.right + noteEditorPaddingHorizontal);
        int paddingBottom = foregroundPaddingRect.bottom;
        padding[0] = paddingLeft;
        padding[1] = paddingTop;
        padding[2] = paddingRight;
        padding[3] = paddingBottom;
        Rect foregroundBorderPaddingRect = mEditorTheme.getForegroundBorderPadding(getContext());
        int paddingLeftHorizontal = foregroundBorderPaddingRect.left;
        int paddingTopHorizontal = foregroundBorderPaddingRect.top;
        int paddingRightHorizontal = foregroundBorderPaddingRect.right;
        int paddingBottomHorizontal = foregroundBorderPaddingRect.bottom;
        margin[0] = paddingLeftHorizontal;
        margin[1] = paddingTopHorizontal;
        margin[2] = paddingRightHorizontal;
        margin[3] = paddingBottomHorizontal;

        float textScale = getTextScale();
        int fontWeight = getFontWeight();
        // Each value is serialized by Gson: int arrays become "[left,top,right,bottom]" and a
        // float such as 1.1 becomes "1.1", so the page can parse every parameter as JSON.
        return String.format("?themeId=%s&textScale=%s&textPadding=%s&borderPadding=%s&fontWeight=%s", mGson.toJson(mIsPcMode ? 0 : theme.getId()), mGson.toJson(textScale), mGson.toJson(padding), mGson.toJson(margin), mGson.toJson(fontWeight));

    }

    //将DisplayUtils#getFontWeight的结果分为三档，最大为3
    public int getFontWeight() {
        // Example: a value of 50 gives 50 / 33 + 1 = 2; a value of 100 gives 3 + 1 = 4, which min
        // caps to 3; values from 0 to 32 give 1.
        int weight = Math.min(DisplayUtils.getFontWeight(getContext()) / 33 + 1, 3);
        return weight;
    }

    @Override
    public Context getContext() {
        // Always the application instance, not an Activity, so resources resolve against the
        // application configuration.
        return NoteApp.getInstance();
    }

    @Override
    public void setTextStyleStateListener(TextStyleStateListener listener) {
        mTextStyleStateListener = listener;
    }

    /**
     * Reports the undo and redo buttons as disabled when the id actually changes. For example,
     * going from -1 to 5 disables them, going from 5 to 5 does not, and nothing is reported when
     * the previous id was -2.
     */
    @Override
    public void setDataId(long dataId) {
        if (mDataId != dataId && mDataId != -2L) {
            onUndoRedoStateChanged(false, false);
        }
        mDataId = dataId;
    }


    public long getDataId() {
        return mDataId;
    }

    @Override
    public void setFolderId(long folderId) {
        mFolderId = folderId;
    }

    @Override
    public WebView getView() {
        return mWebCore;
    }

    /**
     * The system scale is scaledDensity divided by density; a 1.1 system font setting gives 1.1.
     * It is multiplied by the app setting, so 1.1 times an app scale of 1.2 gives 1.32.
     */
    private float getTextScale() {
        float fontSystemScale = getContext().getResources().getDisplayMetrics().scaledDensity / getContext().getResources().getDisplayMetrics().density;
        float fontAppSettingScale = ResourceParser.TextAppearanceResources.FONT_SCALE[mFontSizeId];
        Log.d(TAG, "fontSystemScale " + fontSystemScale + " fontAppSettingScale " + fontAppSettingScale);
        return fontSystemScale * fontAppSettingScale;
    }

    public long getContentLength() {
        return mTextCount;
    }

    public EditorActionListener getActionListener() {
        return mActionListener;
    }



    public void setButtonStateListener(ButtonStateListener listener) {
        mButtonStateListener = listener;
    }


    public boolean isIsKeyboardVisible() {
        return mIsKeyboardVisible;
    }

    @Override
    public void startAudioInput() {
    }

    @Override
    public void stopAudioInput() {
    }

    @Override
    public void setActivity(Activity activity) {

    }

    /**
     * The previous task is cancelled first, so only the latest batch of URIs is inserted. Tasks
     * run on the shared thread pool, so decoding does not block the main thread.
     */
    public void insertImages(boolean byPos, Uri... imageUris) {
        if (mImageInsertTask != null) {
            mImageInsertTask.restoreAndCancel();
        }
        mImageInsertTask = new ImageInsertTask(null, this, byPos);
        mImageInsertTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUris);
        Log.d(TAG, "ImageInsertTask execute");
    }

    public void onThemeChanged(Theme theme, long dataId) {
        setTheme(theme, dataId);
    }

    /**
     * The content is converted to web format and stored both as the current and as the original
     * data. Every argument goes through Gson, so quotes and newlines in the note cannot break the
     * script; a null repairContent is sent as null.
     */
    @Override
    public void setData(String content, String title, String query, Boolean repairContent) {
        String richText = NoteSchema.convertToWeb(content);
        mRichTextData = richText;
        mRichTextOriginData = richText;
        mSearchText = query;
        mTitle = title;
        mWebCore.evaluateJavascript("javascript:setData(" + mGson.toJson(richText) + ", " + mGson.toJson(title) + ", " + mGson.toJson(query) + ", " + mGson.toJson(repairContent) + ")", null);
    }

    @Override
    public void setCount(long count) {
        mTextCount = count;
    }

    /**
     * Returns without effect for a null theme, and for a theme with the same id as the current one
     * unless ResourceManager.isShowTimeTheme reports true for it, in which case the theme is
     * resent every time.
     */
    public void setTheme(Theme theme, long themeId) {
        Log.d(TAG, "setTheme: " + (theme == null ? -1 : theme.getId()));
        if (theme == null || (mEditorTheme != null && mEditorTheme.getId() == theme.getId() && !ResourceManager.isShowTimeTheme(theme.getId()))) {
            return;
        }
        mEditorTheme = theme;
        int[] margin = new int[4];
        int[] padding = new int[4];
        Rect foregroundPaddingRect = new Rect();
        Drawable foreground = mEditorTheme.getEditorStyle(getContext()).mForeground;
        if (foreground != null) {
            foreground.getPadding(foregroundPaddingRect);
        }
        float noteEditorPaddingHorizontal = getContext().getResources().getDimension(R.dimen.note_editor_padding);
        int paddingLeft = (int) (foregroundPaddingRect.left + noteEditorPaddingHorizontal);
        int paddingTop = foregroundPaddingRect.top;
        int paddingRight = (int) (foregroundPaddingRect.right + noteEditorPaddingHorizontal);
        int paddingBottom = foregroundPaddingRect.bottom;
        padding[0] = paddingLeft;
        padding[1] = paddingTop;
        padding[2] = paddingRight;
        padding[3] = paddingBottom;
        Rect foregroundBorderPaddingRect = mEditorTheme.getForegroundBorderPadding(getContext());
        int paddingLeftHorizontal = foregroundBorderPaddingRect.left;
        int paddingTopHorizontal = foregroundBorderPaddingRect.top;
        int paddingRightHorizontal = foregroundBorderPaddingRect.right;
        int paddingBottomHorizontal = foregroundBorderPaddingRect.bottom;
        margin[0] = paddingLeftHorizontal;
        margin[1] = paddingTopHorizontal;
        margin[2] = paddingRightHorizontal;
        margin[3] = paddingBottomHorizontal;

        // Unlike the query string in getInitParam, this call sends margin before padding. The
        // second parameter is appended unquoted as the last argument; onThemeChanged passes its
        // dataId here.
        mWebCore.evaluateJavascript("javascript:setTheme(" + mGson.toJson(!mIsPcMode ? theme.getId() : 0) + "," + mGson.toJson(margin) + "," + mGson.toJson(padding) + "," + themeId + ")", null);
    }

    /**
     * Recomputes the cached title and body sizes, then pushes the new combined scale, not a pixel
     * size, to the page through setTextSize.
     */
    @Override
    public void updateFontSizeId(int fontSizeId) {
        Log.d(TAG, "updateFontSizeId:" + fontSizeId);
        mFontSizeId = fontSizeId;
        mTitleTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.note_edit_title_font_size);
        mFontTextSize = DisplayUtils.sp2px(getContext(), ResourceParser.TextAppearanceResources.getEditFontSpSize(getContext(), mFontSizeId));
        setTextSize(getTextScale());
    }

    public void updateQueryContent(String query) {
        Log.d(TAG, "updateQueryContent");
        mSearchText = query;
        mWebCore.evaluateJavascript("javascript:updateQueryContent(" + mGson.toJson(query) + ")", null);
    }

    /**
     * String fields are JSON-encoded, while the numeric and boolean fields are appended as Java
     * prints them.
     */
    public void updateExtraInto(DataExtraInfo extraInfo) {
        mWebCore.evaluateJavascript("javascript:updateExtraInto(" + mGson.toJson(extraInfo.timeString) + "," + extraInfo.time + "," + extraInfo.textCount + "," + mGson.toJson(extraInfo.remindInfo) + "," + extraInfo.isHide + ")", null);
    }

    public void updateViewState(boolean isBackground, boolean isEdit, boolean isNeedUpdateTheme, boolean isAlphaChanged, String folderText, String folderColor) {
        mWebCore.updateViewState(isBackground, isEdit, isNeedUpdateTheme, isAlphaChanged, folderText, folderColor);
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    /**
     * Before any onSaveData this returns the web-format text from setData. After a save, the
     * page's text is converted once and cached until the next save nulls it again.
     */
    @Override
    public CharSequence getRichTextData() {
        if (mRichTextData == null) {
            mRichTextData = NoteSchema.convertToAncient(mRichTextOriginData);
        }
        return mRichTextData;
    }

    public void setFontStyle(MiFontStyle fontStyle) {
        mWebCore.evaluateJavascript("javascript:setFontStyle(" + mGson.toJson(fontStyle) + ")", null);
    }


    /**
     * The float is appended through its string form, so a scale of 1.32 produces
     * "javascript:setTextSize(1.32)".
     */
    public void setTextSize(float textSize) {
        mWebCore.evaluateJavascript("javascript:setTextSize(" + textSize + ")", null);
    }

    public float getTextSize() {
        return mFontTextSize;
    }

    @Override
    public void setEnableEdit(boolean enable) {
        Log.d(TAG, "setEnableEdit: " + enable);
        mWebCore.evaluateJavascript("javascript:setEnableEdit(" + enable + ")", null);
    }

    @Override
    public void undo() {
        mWebCore.evaluateJavascript("javascript:undo()", null);
    }

    @Override
    public void redo() {
        mWebCore.evaluateJavascript("javascript:redo()", null);
    }

    /**
     * Native focus is cleared before the page is told, so the view has already lost focus when the
     * page's done handler runs.
     */
    @Override
    public void done() {
        mWebCore.clearFocus();
        mWebCore.evaluateJavascript("javascript:done()", null);
    }

    /**
     * The limit is inclusive: a count of 19990 plus 10 gives 20000 and returns true, while plus 11
     * returns false.
     */
    @Override
    public boolean canAddNewElement(int estimatedStringLength) {
        return getContentLength() + estimatedStringLength <= 20000L;
    }

    @Override
    public void setEnableToggleAlignment(boolean enable) {
        mWebCore.evaluateJavascript("javascript:setEnableToggleAlignment(" + mGson.toJson(enable) + ")", null);
    }

    @Override
    public void setH1() {
        mWebCore.evaluateJavascript("javascript:toggleH1()", null);
    }

    @Override
    public void setH2() {
        mWebCore.evaluateJavascript("javascript:toggleH2()", null);
    }

    @Override
    public void setH3() {
        mWebCore.evaluateJavascript("javascript:toggleH3()", null);
    }

    @Override
    public void setDeline() {
        mWebCore.evaluateJavascript("javascript:toggleDelLine()", null);
    }

    @Override
    public void setOrderList() {
        mWebCore.evaluateJavascript("javascript:toggleOrderList()", null);
    }

    @Override
    public void setQuote() {
        mWebCore.evaluateJavascript("javascript:toggleQuote()", null);
    }

    @Override
    public void setHr() {
        mWebCore.evaluateJavascript("javascript:addHr()", null);
    }

    @Override
    public void setIndent() {
        mWebCore.evaluateJavascript("javascript:indentTextBlock()", null);
    }

    @Override
    public void setUndent() {
        mWebCore.evaluateJavascript("javascript:undentTextBlock()", null);
    }

    /**
     * WebView delivers the evaluateJavascript result on the UI thread, so decoding and file
     * writing move to AsyncTask.execute. The listener is then called on that background thread,
     * not on the main thread.
     */
    @Override
    public void getMarkdown(OnWriteFinishedListener listener) {
        mWebCore.evaluateJavascript("javascript:getMarkdown()", (value) -> {
            AsyncTask.execute(() -> {
                int len = value.length();
                String text = null;
                // Decodes the JSON string, so the surrounding quotes go and every escape is turned
                // back into its character; "a\nb" becomes a, newline, b. A value of length 0 or 1
                // leaves text null.
                if (len > 1) {
                    text = mGson.fromJson(value, String.class);
                }
                // Each call writes a new file named with the current milliseconds, such as
                // markDown1700000000000.md, in the public Downloads directory.
                writeTxtToFile(text, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), "markDown" + System.currentTimeMillis() + ".md");
                listener.onWriteFinished();
            });
        });
    }

    /**
     * Creates any missing parent directories and the file, then opens it in "rwd" mode, so content
     * writes reach storage synchronously. Seeking to the current length makes each write append
     * rather than overwrite. getBytes uses the platform default charset.
     */
    private void writeTxtToFile(String strContent, String filePath, String fileName) {
        try {
            File file = new File(filePath, fileName);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(strContent.getBytes());
            raf.close();
        } catch (Exception e) {

        }
    }

    @Override
    public void setFontBold() {
        mWebCore.evaluateJavascript("javascript:toggleFontBold()", null);
    }

    public void setFontColor(int color) {

    }

    @Override
    public void setFontItalic() {
        mWebCore.evaluateJavascript("javascript:toggleFontItalic()", null);
    }

    @Override
    public void setUnderline() {
        mWebCore.evaluateJavascript("javascript:toggleUnderline()", null);
    }

    @Override
    public void setBgHighLight() {
        mWebCore.evaluateJavascript("javascript:toggleBgHighLight()", null);
    }

    @Override
    public void setAlignCenter() {
        mWebCore.evaluateJavascript("javascript:toggleAlignCenter()", null);
    }

    @Override
    public void setAlignNormal() {
        mWebCore.evaluateJavascript("javascript:setAlignLeft()", null);
    }

    @Override
    public void setAlignRight() {
        mWebCore.evaluateJavascript("javascript:toggleAlignRight()", null);
    }

    @Override
    public void setCheckbox() {
        mWebCore.evaluateJavascript("javascript:toggleCheckbox()", null);
    }

    @Override
    public void setEditorBullet() {
        mWebCore.evaluateJavascript("javascript:toggleEditorBullet()", null);
    }

    @Override
    public void setListBullet() {
        mWebCore.evaluateJavascript("javascript:toggleListBullet()", null);
    }

    public void increaseFontSize() {
        mWebCore.evaluateJavascript("javascript:increaseFontSize()", null);
    }

    public void reduceFontSize() {
        mWebCore.evaluateJavascript("javascript:reduceFontSize()", null);
    }

    @Override
    public void setFontSizeLevel(int level) {
        mWebCore.evaluateJavascript("javascript:setFontSizeLevel(" + mGson.toJson(level) + ")", null);
    }

    /**
     * Returns true only when center or right alignment is on, meaning left alignment is not
     * already in effect.
     */
    @Override
    public boolean canAlignNormal() {
        if (mTextStatusBean == null) {
            return true;
        }
        return mTextStatusBean.isCenterChecked || mTextStatusBean.isRightChecked;
    }


    /**
     * Center alignment is refused while bullets, an all-checklist or an all-ordered-list selection
     * is active; canAlignRight applies the same rule.
     */
    @Override
    public boolean canAlignCenter() {
        if (mTextStatusBean == null) {
            return true;
        }

        return !mTextStatusBean.isBulletChecked && !mTextStatusBean.isAllCheckList && !mTextStatusBean.isAllOrderList;
    }

    @Override
    public boolean canAlignRight() {
        if (mTextStatusBean == null) {
            return true;
        }
        return !mTextStatusBean.isBulletChecked && !mTextStatusBean.isAllCheckList && !mTextStatusBean.isAllOrderList;
    }

    @Override
    public boolean requestViewFocus() {
        return mWebCore.requestFocus();
    }

    public void selectLineInDragMode(int line) {
    }

    /**
     * Sends ACTION_ON_SAVE_DATA (2) to the action listener, if one is set.
     */
    @Override
    public void notifySaveData() {
        if (mActionListener != null) {
            mActionListener.onAction(ACTION_ON_SAVE_DATA);
        }
    }

    @Override
    public void clearFocus() {
        mWebCore.clearFocus();
    }

    // Note: noteRichEditor
    @Override
    public void setSelection(int index) {

    }

    @Override
    public void setSelection(int start, int stop) {

    }

    @Override
    public void setViewShowSoftInputOnFocus(boolean show) {
    }

    @Override
    public boolean requestViewFocus(int direction) {
        return mWebCore.requestFocus(direction);
    }

    @Override
    public void setSelectionToEnd() {

    }

    public void emptyNoteFocus() {
        mWebCore.evaluateJavascript("javascript:emptyNoteFocus()", null);
    }


    // Note: noteRichEditor
    @Override
    public boolean isCursorVisible() {
        return false;
    }


    // Note: noteRichEditor
    @Override
    public void setCursorVisible(boolean visible) {

    }

    public void editImageStart() {
        mWebCore.evaluateJavascript("javascript:editImageStart()", null);
    }

    public void editImageEnd(String path, String uuid) {
        mWebCore.evaluateJavascript("javascript:editImageEnd(" + mGson.toJson(path) + "," + mGson.toJson(uuid) + ")", null);
    }

    @Deprecated
    public void insertImageStart() {
        mWebCore.evaluateJavascript("javascript:insertImageStart()", null);
    }

    /**
     * The paths are sent as a JSON array, for example ["a.jpg","b.jpg"]; nearestPos chooses
     * insertImageWithPos over insertImageEnd.
     */
    public void insertImageEnd(String[] path, boolean nearestPos) {
        Log.d(TAG, "insertImageEnd: " + mGson.toJson(path));
        if (nearestPos) {
            mWebCore.evaluateJavascript(String.format("javascript:insertImageWithPos(%s)", mGson.toJson(path)), null);
        } else {
            mWebCore.evaluateJavascript(String.format("javascript:insertImageEnd(%s)", mGson.toJson(path)), null);
        }
    }

    public void deleteEmbedElement() {
        mWebCore.evaluateJavascript("javascript:deleteEmbedElement()", null);
    }

    @Override
    public void setExternalClickListener(View.OnClickListener listener) {
    }

    public void changeShowBigImg(){
        mWebCore.evaluateJavascript("javascript:changeShowBigImg()",null);
    }

    public void annotateImageStart() {
        mWebCore.evaluateJavascript("javascript:annotateImageStart()", null);
    }

    public void annotateImageEnd(String imageData) {
        mWebCore.evaluateJavascript(String.format("javascript:annotateImageEnd(%s)", mGson.toJson(imageData)), null);
    }

    /**
     * TempAudio.CONTENT is reset to empty after the page is told to start the audio insert.
     */
    public void insertAudioStart() {
        Log.i(TAG, "insert audio start");
        mWebCore.evaluateJavascript("javascript:insertAudioStart()", null);
        TempAudio.CONTENT = "";
    }

    public void insertAudioEnd(String result) {
        Log.i(TAG, "insert audio to editor");
        mWebCore.evaluateJavascript("javascript:insertAudioEnd(" + mGson.toJson(result) + ")", null);
    }

    /**
     * JavaScript is turned off and loading is stopped before the clients are detached.
     * clearCache(true) also removes disk files. destroy comes last, and the web view must not be
     * used after it.
     */
    public void destroy() {
        if (mWebCore != null) {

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

    /**
     * isfinal is appended unquoted, so the call becomes, for example,
     * appendAudioText("text",true).
     */
    public void appendAudioText(String result,boolean isfinal) {
        mWebCore.evaluateJavascript("javascript:appendAudioText(" + mGson.toJson(result) + ","+isfinal+")", null);
    }

    public void stopPlayingMedia() {
        mWebCore.evaluateJavascript("javascript:stopPlayingMedia()", null);
    }

    public void pauseVoice() {
        mWebCore.evaluateJavascript("javascript:pauseVoice()", null);
    }
    /**
     * Meeting partial results reuse the audio-text path unchanged.
     */
    public void onMeetingTextResult(String result,boolean isfinal){
        appendAudioText(result,isfinal);
    }

    public void onMeetingTextFull(String result) {
        mWebCore.evaluateJavascript("javascript:appendMeetingTextFull(" + mGson.toJson(result) + ")", null);
    }

    public void hidePopMenu() {
        mWebCore.evaluateJavascript("javascript:hidePopMenu()", null);
    }

    public void createShareImage() {
        mWebCore.evaluateJavascript("javascript:createShareImage()", null);
    }

    public void pasteHtmlText(String result) {
        mWebCore.evaluateJavascript("javascript:pasteHtmlText(" + mGson.toJson(result) + ")", null);
    }

    public void pastePlainText(String result) {
        mWebCore.evaluateJavascript("javascript:pastePlainText(" + mGson.toJson(result) + ")", null);
    }


    /**
     * The title is cached first, so a listener reacting to ACTION_ON_TITLE_CHANGED (1) reads the
     * new value through getTitle.
     */
    public void onTitleChanged(String title) {
        mTitle = title;
        if (mActionListener != null) {
            mActionListener.onAction(ACTION_ON_TITLE_CHANGED);
        }
    }

    /**
     * The saved text is kept as the origin, and the current value is set to null so that
     * getRichTextData converts it lazily.
     */
    public void onSaveData(String richText) {
        mRichTextOriginData = richText;
        mRichTextData = null;
    }

    /**
     * Replays the cached status to the listener without waiting for a new report from the page. It
     * sends every state except the checkbox state, and needs mTextStyleStateListener to be set
     * whenever a status is cached.
     */
    public void onTextStyleNeedChanged() {
        if (mTextStatusBean == null) {
            return;
        }
        mTextStyleStateListener.onH1(mTextStatusBean.isAllH1);
        mTextStyleStateListener.onH2(mTextStatusBean.isAllH2);
        mTextStyleStateListener.onH3(mTextStatusBean.isAllH3);
        // The list-bullet state is driven by isAllOrderList, not by isBulletChecked, which goes to
        // onBullet below.
        mTextStyleStateListener.onListBullet(mTextStatusBean.isAllOrderList);
        mTextStyleStateListener.onStrikeThrough(mTextStatusBean.isAllDelLine);
        mTextStyleStateListener.onQuote(mTextStatusBean.isAllQuote);
        mTextStyleStateListener.onSpliteLine(mTextStatusBean.enableHr);
        mTextStyleStateListener.canIndent(mTextStatusBean.canIndent);
        mTextStyleStateListener.canUndent(mTextStatusBean.canUndent);
        mTextStyleStateListener.canInsert(mTextStatusBean.enableImageInsert);
        mTextStyleStateListener.onBold(mTextStatusBean.isBoldChecked);
        mTextStyleStateListener.onItalic(mTextStatusBean.isItalicChecked);
        mTextStyleStateListener.onFontSize(mTextStatusBean.sizeLevel);
        mTextStyleStateListener.onUnderline(mTextStatusBean.isUnderlineChecked);
        mTextStyleStateListener.onBgHighLight(mTextStatusBean.isBgHighLightChecked);
        mTextStyleStateListener.onBullet(mTextStatusBean.isBulletChecked);
        mTextStyleStateListener.onCenter(mTextStatusBean.isCenterChecked);
        mTextStyleStateListener.onRight(mTextStatusBean.isRightChecked);
        // Left is reported active exactly when neither center nor right is checked, since the page
        // reports no separate left flag.
        mTextStyleStateListener.onLeft(!mTextStatusBean.isCenterChecked && !mTextStatusBean.isRightChecked);
        isNeedTextStyleChanged = false;
    }

    public void onTextStyleChanged(TextStatusBean statusBean) {
        if (statusBean == null) {
            return;
        }
        //全是默认状态
        if (statusBean.isAllH1&&statusBean.isAllH2&&statusBean.isAllH3){
            statusBean.isAllH1=false;
            statusBean.isAllH2=false;
            statusBean.isAllH3=false;
            statusBean.isBgHighLightChecked=false;
            statusBean.isItalicChecked=false;
            statusBean.isUnderlineChecked=false;
            statusBean.isBoldChecked=false;
            statusBean.isAllDelLine=false;
        }
        // The status is cached even when no listener is set, so the can-align checks, canInsert
        // and onTextStyleNeedChanged can still use it later.
        mTextStatusBean = statusBean;
        if (mTextStyleStateListener != null) {
            mTextStyleStateListener.onH1(statusBean.isAllH1);
            mTextStyleStateListener.onH2(statusBean.isAllH2);
            mTextStyleStateListener.onH3(statusBean.isAllH3);
            mTextStyleStateListener.onListBullet(statusBean.isAllOrderList);
            mTextStyleStateListener.onStrikeThrough(statusBean.isAllDelLine);
            mTextStyleStateListener.onQuote(statusBean.isAllQuote);
            mTextStyleStateListener.onSpliteLine(statusBean.enableHr);
            mTextStyleStateListener.canIndent(statusBean.canIndent);
            mTextStyleStateListener.canUndent(statusBean.canUndent);
            mTextStyleStateListener.canInsert(statusBean.enableImageInsert);
            mTextStyleStateListener.onBold(statusBean.isBoldChecked);
            mTextStyleStateListener.onItalic(statusBean.isItalicChecked);
            mTextStyleStateListener.onFontSize(statusBean.sizeLevel);
            mTextStyleStateListener.onUnderline(statusBean.isUnderlineChecked);
            mTextStyleStateListener.onBgHighLight(statusBean.isBgHighLightChecked);
            mTextStyleStateListener.onBullet(statusBean.isBulletChecked);
            mTextStyleStateListener.onCenter(statusBean.isCenterChecked);
            mTextStyleStateListener.onRight(statusBean.isRightChecked);
            mTextStyleStateListener.onLeft(!statusBean.isCenterChecked && !statusBean.isRightChecked);
            isNeedTextStyleChanged = false;
            mTextStyleStateListener.onCheckbox(statusBean.isAllCheckList);
        }
    }

    public boolean canInsert() {
        if (mTextStatusBean != null) {
            return mTextStatusBean.enableImageInsert;
        }
        return true;
    }

    /**
     * Also called by setDataId with false, false to disable both buttons when the note changes.
     */
    public void onUndoRedoStateChanged(boolean enableUndo, boolean enableRedo) {
        if (mButtonStateListener != null) {
            mButtonStateListener.onUndoRedoStateChanged(enableUndo, enableRedo);
        }
    }

    public void onKeyboardVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            // Show reports are always forwarded and restart the 100 ms window. For example, shown
            // at t=1000 and hidden at t=1050 gives 50, so the hide is ignored, the cached state
            // stays visible and the page is not told; a hide at t=1200 is forwarded.
            mKeyVisibleTime = System.currentTimeMillis();
        } else {
            //键盘变为不可见时，若距上次可见的时间差小于100ms，则不处理此事件
            if (Math.abs(System.currentTimeMillis() - mKeyVisibleTime) < 100) {
                return;
            }
        }

        mIsKeyboardVisible = isVisible;
        mWebCore.evaluateJavascript("javascript:keyboardVisibilityChanged(" + mGson.toJson(isVisible) + ")", null);
    }

    public void onExternalKeyboardEnable(boolean isAdd) {
        mWebCore.evaluateJavascript("javascript:onExternalKeyboardEnable(" + mGson.toJson(isAdd) + ")", null);
    }

    public void overScrollByPosition(int x, int y) {
        mWebCore.evaluateJavascript("javascript:overScrollByPosition(" + mGson.toJson(x) + "," + mGson.toJson(y) + ")", null);
    }


    public void setOnDragListener(View.OnDragListener listener) {
        mWebCore.setOnDragListener(listener);
    }

    public boolean isInDragMode() {
        return mIsInDragMode;
    }

    /**
     * The flag is set before the page is told, so isInDragMode already returns true while the
     * script runs; endDragMode clears it the same way.
     */
    public void startDragMode(int type) {
        mIsInDragMode = true;
        mWebCore.evaluateJavascript("javascript:startDragMode(" + mGson.toJson(type) + ")", null);
    }

    public void enterDragZone() {
        mWebCore.evaluateJavascript("javascript:enterDragZone()", null);
    }

    public void exitDragZone() {
        mWebCore.evaluateJavascript("javascript:exitDragZone()", null);
    }

    public void endDragMode() {
        mIsInDragMode = false;
        mWebCore.evaluateJavascript("javascript:endDragMode()", null);
    }

    @Deprecated
    public boolean canCreateMindNote() {
        return FolderModel.isSupportCreateMindNote(mFolderId);
    }

    public int getDragEventType(DragEvent event) {
        ClipDescription description = event.getClipDescription();
        if (description != null) {
            String[] textType = description.filterMimeTypes("text/*");
            if (textType != null && textType.length > 0) {
                return DRAG_MODE_TEXT;
            }
            String[] imageType = description.filterMimeTypes("image/*");
            if (imageType != null && imageType.length > 0) {
                return DRAG_MODE_ELEMENT;
            }
        }
        return DRAG_MODE_NONE;
    }

    public boolean isDragEventContainText(DragEvent event) {
        ClipDescription description = event.getClipDescription();
        if (description != null) {
            String[] textType = description.filterMimeTypes("text/*");
            if (textType == null) {
                return false;
            }
            if (textType.length > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isDragEventContainImage(DragEvent event) {
        ClipDescription description = event.getClipDescription();
        if (description != null) {
            String[] imageType = description.filterMimeTypes("image/*");
            if (imageType == null) {
                return false;
            }
            if (imageType.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The event's clip description is checked first; only if that has neither type does it fall
     * back to the description of the clip data itself. It returns false when the clip data or its
     * description is null.
     */
    public boolean isValidDragEventData(DragEvent event) {
        if (event.getClipDescription() != null) {
            String[] textType = event.getClipDescription().filterMimeTypes("text/*");
            String[] imageType = event.getClipDescription().filterMimeTypes("image/*");
            if (imageType != null && imageType.length > 0 || textType != null && textType.length > 0) {
                return true;
            }
        }
        if (event.getClipData() == null) {
            return false;
        }
        if (event.getClipData().getDescription() == null) {
            return false;
        }

        String[] imageType = event.getClipData().getDescription().filterMimeTypes("image/*");
        String[] textType = event.getClipData().getDescription().filterMimeTypes("text/*");
        return (imageType != null && imageType.length > 0 || textType != null && textType.length > 0);
    }

    public Theme getEditorTheme() {
        return mEditorTheme;
    }

    /**
     * The plain-text clip has no label, and the text also serves as local state. DRAG_FLAG_GLOBAL
     * allows drops into other apps. stopActionMode closes the selection toolbar once the drag has
     * started, and any exception abandons the drag without notice.
     */
    public void startDragText(EmbedElementInfoBean element) {
        ClipData data = ClipData.newPlainText(null, element.textContent);
        try {
            mTextThumbnailShadow = new TextThumbnailShadow(mWebCore.getContext(), element.textContent, mEditorTheme);
            mWebCore.startDragAndDrop(data, mTextThumbnailShadow, element.textContent,
                    View.DRAG_FLAG_OPAQUE | View.DRAG_FLAG_GLOBAL);
            mWebCore.stopActionMode();
        } catch (Exception ignored) {

        }
    }


    /**
     * Any running shadow animation is cancelled first, and its cancel listener clears the related
     * fields. If the attachment file is missing, no drag starts. Otherwise the attachment is
     * copied to a sibling file with a ".jpg" suffix, and the content URI of that copy is what the
     * clip offers.
     */
    public void startDragImage(EmbedElementInfoBean element) {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        String attachmentPath = AttachmentUtils.getAttachmentPath(getContext(), element.fileName);
        File file = new File(attachmentPath);
        if (!file.exists()) {
            return;
        }
        Uri imageUri = ImageUtils.getImageContentUri(getContext(), file);

        // For an attachment path ending in "abc", the copy is "abc.jpg" in the same directory; an
        // existing copy is reused rather than created again.
        String dragFile = AttachmentUtils.getAttachmentPath(getContext(), element.fileName) + ".jpg";
        File dragTempFile = new File(dragFile);
        if (!dragTempFile.exists()) {
            try {
                dragTempFile.createNewFile();
            } catch (Exception ignored) {

            }
        }

        AttachmentUtils.saveAttachmentFile(NoteApp.getInstance(), imageUri, dragTempFile);
        imageUri = ImageUtils.getImageContentUri(getContext(), dragTempFile);

        ClipDescription description = new ClipDescription("Notes", new String[]{"image/*"});
        ClipData data = new ClipData(description, new ClipData.Item(imageUri));
        try {
            mImageThumbnailShadow = new ImageThumbnailShadow(getContext(), element, attachmentPath);
            // DRAG_FLAG_GLOBAL_URI_READ grants the receiving app read access to the content URI.
            // The element itself is passed as local state for drop targets inside this app.
            boolean result = mWebCore.startDragAndDrop(data, mImageThumbnailShadow.createImageThumbnailShadow(), element,
                    View.DRAG_FLAG_OPAQUE | View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ);
            // When the platform refuses the drag, the page is told to reset the image, so it does
            // not stay in its dragging look.
            if (!result) {
                mWebCore.evaluateJavascript("javascript:resetImg()", null);
                return;
            }
            // Only on Android S and above is the image shadow animated: a 200 ms
            // accelerate-decelerate run from 0 to 1 rebuilds the shadow from the animated value on
            // every frame.
            if (UIUtils.isAboveAndroidS()) {
                mDraggingElementInfo = element;
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                        mValueAnimator = null;
                        mImageShadowView = null;
                        mDraggingElementInfo = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        mValueAnimator = null;
                        mImageShadowView = null;
                        mDraggingElementInfo = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        final float value = (float) animator.getAnimatedValue();
                        mWebCore.updateDragShadow(mImageThumbnailShadow.updateImageThumbnailShadow(value));
                    }
                });
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(200);
                animator.start();
                mValueAnimator = animator;
            } else {
                // Below Android S there is no animation, so only the shadow view field is cleared.
                mImageShadowView = null;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The text shadow changes its alpha in place and is pushed again, while the image shadow's
     * setAlpha returns the shadow that is pushed.
     */
    public void changeShadowView(boolean isChangeTextStyle) {
        if (isChangeTextStyle) {
            if (mTextThumbnailShadow != null) {
                mTextThumbnailShadow.setAlpha();
                mWebCore.updateDragShadow(mTextThumbnailShadow);
            }
        } else {
            if (mImageThumbnailShadow != null) {
                mWebCore.updateDragShadow(mImageThumbnailShadow.setAlpha());
            }
        }
    }

    public void setIsInTitle(boolean isInTitle) {
        if (mWebCore != null) {
            mWebCore.setIsInTitle(isInTitle);
        }
    }

    /**
     * Registered only on Android S (API 31) and above, and only for URI lists and images; other
     * MIME types keep the default handling. Returning null tells the platform that the listener
     * consumed all of the content, so nothing falls through to the default paste.
     */
    private void handleReceiveContent() {
        String[] mimeTypes = {"text/uri-list", "image/*"};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mWebCore.setOnReceiveContentListener(mimeTypes, new OnReceiveContentListener() {
                @Override
                public ContentInfo onReceiveContent(View view, ContentInfo payload) {
                    NoteClipManager.INSTANCE.showClipData(payload.getClip(), mWebCore);
                    return null;
                }
            });
        }
    }

    /**
     * Returns 1.0 here; being protected, a subclass can override it.
     */
    protected float getImagePreviewMaxSizeScale() {
        return 1.0F;
    }

    /**
     * Receives the undo and redo enabled states reported through onUndoRedoStateChanged, including
     * the both-false report from setDataId.
     */
    public interface ButtonStateListener {

        void onUndoRedoStateChanged(boolean enableUndo, boolean enableRedo);
    }

    /**
     * Called from the background thread used by getMarkdown once the file write has returned.
     */
    public interface OnWriteFinishedListener {
        void onWriteFinished();
    }


}
