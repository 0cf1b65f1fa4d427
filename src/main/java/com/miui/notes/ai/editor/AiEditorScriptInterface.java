/*
 * Serves as the JavaScript bridge for the editor page: each method marked @JavascriptInterface can
 * be called by the page once an instance is registered with a WebView. Calls fall into three
 * groups: fixed answers (static info, locale, base URI, view mode, feature flags), queries and
 * events forwarded to the one IWebViewListener set through setWebViewListener, and events that are
 * only logged. Every forwarding method checks the listener for null first. If no listener has been
 * set, events are dropped rather than queued, and queries fall back to a default: false, an empty
 * string, or true for panelNeedTaller.
 */
package com.miui.notes.ai.editor;

import android.webkit.JavascriptInterface;

import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.base.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供给 editor 调用的 JavaScript 接口，回调的方法请见下述定义
 */
public class AiEditorScriptInterface {
    /**
     * Log tag passed to every Logger call in this class.
     */
    public static final String TAG = "AiEditorScriptInterface";

    /**
     * The only mutable state here; null until setWebViewListener is called, and checked before
     * each use.
     */
    IWebViewListener mWebViewListener;

    /**
     * Replaces any earlier listener. Passing null detaches it, so every forwarding method falls
     * back to its default answer.
     */
    public void setWebViewListener(IWebViewListener iWebViewListener) {
        mWebViewListener = iWebViewListener;
    }

    /**
     * 当前设备是否为国际设备（海外版）
     *
     * @return true为海外版，false为国内版
     */
    @JavascriptInterface
    public static boolean isInternational() {
        // Constant false regardless of the build, whereas preserveAiStatements reads the build
        // type through RomUtils.
        return false;
    }

    /**
     * 获取静态信息（json）
     * isNoteCreated：是否已创建过笔记
     *
     * @return json string
     */
    @JavascriptInterface
    public String getStaticInfos() {
        // Builds a one-key object, serialized as {"isNoteCreated":false}, which agrees with
        // isNoteCreated below.
        try {
            JSONObject res = new JSONObject();
            // 是否已创建过笔记
            res.put("isNoteCreated", false);
            return res.toString();
        } catch (JSONException e) {
            // If put throws, the page receives an empty string instead of JSON, so page code
            // parsing this result must allow for "".
            Logger.INSTANCE.e(TAG, "getStaticInfos error: " + e);
            return "";
        }
    }

    /**
     * 页面准备完毕回调
     */
    @JavascriptInterface
    public void onPagePrepared() {
        Logger.INSTANCE.i(TAG, "onPagePrepared");
        // A readiness signal that arrives before a listener is set is lost, so the listener should
        // be attached before the page loads.
        if (mWebViewListener != null) {
            mWebViewListener.onPagePrepared();
        }
    }

    /**
     * editor请求库内文件回调函数
     */
    @JavascriptInterface
    public String getBaseUri() {
        // Fixed content-URI prefix that the page joins with its own paths to request bundled
        // files.
        return "content://com.miui.notes/";
    }

    /**
     * 获取语言国家id
     *
     * @return json string { locale: 'zh', countryCode: 'cn', isRtl: false }
     */
    @JavascriptInterface
    public String getLocaleInfo() {
        Logger.INSTANCE.d(TAG, "getLocaleInfo");

        // Serializes as {"locale":"zh","countryCode":"cn","isRtl":false} whatever the device
        // locale.
        JSONObject ret = new JSONObject();
        try {
            ret.put("locale", "zh"); // 语言代码
            ret.put("countryCode", "cn"); // 国家code
            ret.put("isRtl", false); // 是否是RTL语言  RTL就是行文方向从右至左
        } catch (Exception e) {
            // Unlike getStaticInfos, a failed put does not blank the result: whatever keys were
            // added before the failure are still returned.
            Logger.INSTANCE.e(TAG, "getLocaleInfo error: " + e);
        }

        return ret.toString();
    }

    /**
     * 底层获取文档的内容长度
     *
     * @return 文档字数
     */
    @JavascriptInterface
    public long getContentLength() {
        Logger.INSTANCE.d(TAG, "getContentLength: ");
        return 0L;
    }

    /**
     * 描述：判断用户是否夜间模式
     *
     * @return true:夜间模式，false：正常模式
     */
    @JavascriptInterface
    public boolean isDarkMode() {

        // The light or dark answer comes from the listener; without one the page is told light
        // mode (false).
        if (mWebViewListener != null) {
            return mWebViewListener.isNightMode();
        }
        return false;
    }

    /**
     * 描述：通过stringName获取本地化字符串
     *
     * @param stringName 字符串名称
     * @return 本地化对应的字符串
     */
    @JavascriptInterface
    public String getStringFromResource(String stringName) {
        // The resource name is resolved by the listener; without one the page gets an empty string
        // for every lookup.
        if (mWebViewListener != null) {
            return mWebViewListener.getStringFromResource(stringName);
        }
        return "";
    }

    /**
     * 获取带数量参数的本地化字符串
     *
     * @param amount     数量
     * @param stringName 文案
     * @return string
     */
    @JavascriptInterface
    public String getNumberAndStringFromResource(int amount, String stringName) {
        // Arguments pass straight through in the same order, count first and then name, to the
        // listener's (num, stringId).
        if (mWebViewListener != null) {
            return mWebViewListener.getNumberAndStringFromResource(amount, stringName);
        }
        return "";
    }

    /**
     * 日志打印
     *
     * @param message 日志信息
     */
    @JavascriptInterface
    public void saveLog(String message) {
        Logger.INSTANCE.d(TAG, "saveLog");
    }

    /**
     * @return 是否可以创建知识卡片
     */
    @JavascriptInterface
    public boolean canCreateMindNote() {
        Logger.INSTANCE.d(TAG, "canCreateMindNote: ");
        return false;
    }

    /**
     * 富文本样式回调
     *
     * @param textStyle {alignment:center,bold:true,font_color:null,font_li:null,italic:false,
     *                  strike_through:false,ul:undefined}包含粗体、斜体、删除线、字体颜色、段落格式、对齐方式
     */
    @JavascriptInterface
    public void onTextStyleChanged(String textStyle) {
        Logger.INSTANCE.d(TAG, "onTextStyleChanged");
    }

    /**
     * 控制前进和撤回按钮的状态
     *
     * @param canUndo 是否能撤销
     * @param canRedo 是否能恢复
     */
    @JavascriptInterface
    public void onUndoRedoStateChanged(boolean canUndo, boolean canRedo) {
        Logger.INSTANCE.d(TAG, "onUndoRedoStateChanged");
    }

    /**
     * 保存文档内容的回调，回调带回最新的文档内容
     *
     * @param content 文档内容
     */
    @JavascriptInterface
    public void onSaveData(String content) {
        Logger.INSTANCE.d(TAG, "onSaveData");
        // The content is passed unchanged to the listener, whose parameter is named htmlData.
        // Without a listener this save is not delivered anywhere.
        if (mWebViewListener != null) {
            mWebViewListener.onSaveData(content);
        }
    }

    /**
     * 标题更新回调
     *
     * @param text 标题内容
     */
    @JavascriptInterface
    public void onTitleChanged(String text) {
        Logger.INSTANCE.d(TAG, "onTitleChanged");
    }

    /**
     * 文档切换回调
     */
    @JavascriptInterface
    public void onChangeToMindMap() {
        Logger.INSTANCE.d(TAG, "onChangeToMindMap");
    }

    /**
     * 文档编辑器状态回调
     *
     * @param state 状态
     */
    @JavascriptInterface
    public void onStateChanged(int state) {
        // Unlike most of the log-only callbacks here, this one includes its argument in the log
        // line.
        Logger.INSTANCE.d(TAG, "onStateChanged: " + state);
    }

    /**
     * 语音播放状态变更回调
     *
     * @param state 状态
     */
    @JavascriptInterface
    public void onPlayAudioStateChanged(int state) {
        Logger.INSTANCE.d(TAG, "onPlayAudioStateChanged");
    }

    /**
     * 底部格式栏的状态回调
     *
     * @param visible  是否显示
     * @param hasFocus 是否获得焦点
     */
    @JavascriptInterface
    public void onRichTextPanelStateChanged(boolean visible, boolean hasFocus) {
        Logger.INSTANCE.d(TAG, "onRichTextPanelStateChanged");
    }

    /**
     * @param id 点击的元素的id
     */
    @JavascriptInterface
    public void onEmbedElementClicked(String id) {
        Logger.INSTANCE.d(TAG, "onEmbedElementClicked");
    }

    /**
     * 底层通知右侧菜单已经隐藏
     */
    @JavascriptInterface
    public void onPopMenuHide() {
        Logger.INSTANCE.d(TAG, "onPopMenuHide");
    }

    /**
     * 当编辑器选择一个添加了标注的截图元素后会调用该回调通知
     */
    @JavascriptInterface
    public void onAnnotateImageInDocStart() {
        Logger.INSTANCE.d(TAG, "onAnnotateImageInDocStart");
    }

    /**
     * 隐藏右侧的文档弹窗
     */
    @JavascriptInterface
    public void hidePopMenu() {
        Logger.INSTANCE.d(TAG, "hidePopMenu");
    }

    /**
     * 图片标注结束后调用
     */
    @JavascriptInterface
    public void onAnnotateImageInDocEnd() {
        Logger.INSTANCE.d(TAG, "onAnnotateImageInDocEnd");
    }

    /**
     * 长按图片分享图片
     *
     * @param urls 文件url
     */
    @JavascriptInterface
    public void onShareImage(String[] urls) {
        Logger.INSTANCE.d(TAG, "onShareImage: ");
    }

    @JavascriptInterface
    public void onDisableScroll(boolean enable) {
        Logger.INSTANCE.d(TAG, "onDisableScroll: ");
    }

    /**
     * 是否显示标题
     *
     * @return true显示 false隐藏
     */
    @JavascriptInterface
    public boolean showTitle() {
        return false;
    }

    /**
     * 是否显示markdown
     *
     * @return true显示 false隐藏
     */
    @JavascriptInterface
    public boolean showMarkdown() {
        return false;
    }

    /**
     * 字符超限回调
     *
     * @param byteLength 字符长度
     */
    @JavascriptInterface
    public void onContentOverLength(int byteLength) {
        Logger.INSTANCE.d(TAG, "onContentOverLength: ");
    }

    /**
     * 图片标注的数量超限
     */
    @JavascriptInterface
    public void onImageAnnotationOverLength() {
        Logger.INSTANCE.d(TAG, "onImageAnnotationOverLength: ");
    }

    /**
     * 开始拖拽元素
     *
     * @param element 被拖拽的元素
     */
    @JavascriptInterface
    public void onStartDragElement(String element) {
        Logger.INSTANCE.d(TAG, "onStartDragElement: ");
    }

    @JavascriptInterface
    public void trackEvent(String s) {
        Logger.INSTANCE.d(TAG, "trackEvent: ");
    }

    @JavascriptInterface
    public void performHaptic(int i) {
        Logger.INSTANCE.d(TAG, "performHaptic: ");
    }

    /**
     * 实时返回文档状态
     *
     * @param isFullScreen      是否全屏
     * @param isUnlimitedLength 是否超出长度限制
     * @param isDark            是否为暗黑模式
     * @param isMain            是否为主账号
     * @param locale            语言（CN，TW，HK，MC等）
     * @param foldingMode       折叠模式（normal/folding/flat）
     */
    @JavascriptInterface
    public void onUpdateViewState(boolean isFullScreen, boolean isUnlimitedLength, boolean isDark, boolean isMain, String locale, String foldingMode) {
        Logger.INSTANCE.d(TAG, "onUpdateViewState: ");
    }

    @JavascriptInterface
    public void onSelectedDataCallback(String data, int handleType) {
        Logger.INSTANCE.d(TAG, "onSelectedDataCallback: ");
    }

    @JavascriptInterface
    public void doPaste() {
        Logger.INSTANCE.d(TAG, "doPaste: ");
    }

    /**
     * 纠错数量变化回调
     *
     * @param length 纠错数量
     */
    @JavascriptInterface
    public void onCorrectNumChanged(int length) {
        // Logged at info level with the count, then forwarded unchanged.
        Logger.INSTANCE.i(TAG, "onCorrectNumChanged:" + length);
        if (mWebViewListener != null) {
            mWebViewListener.onCorrectNumChanged(length);
        }
    }

    /**
     * 字数统计改变时调用 :num 字数
     */
    @JavascriptInterface
    public void onTextCountChanged(int number) {

    }

    /**
     * 流程执行完成后调用
     */
    @JavascriptInterface
    public void onFlowDone() {
        Logger.INSTANCE.i(TAG, "onFlowDone");
        // Forwarded only when a listener is set; there is no fallback for a completed flow.
        if (mWebViewListener != null) {
            mWebViewListener.onFlowDone();
        }
    }

    @JavascriptInterface
    public String getViewMode() {
        // Constant "panel", which is the mode that panelNeedTaller refers to.
        return "panel";
    }

    /**
     * 通知已设置新内容
     */
    @JavascriptInterface
    public void notifySetNewContent() {
        Logger.INSTANCE.i(TAG, "notifySetNewContent");
        // Forwarded with no payload; the listener is only told that new content has been set.
        if (mWebViewListener != null) {
            mWebViewListener.notifySetNewContent();
        }
    }

    /**
     * 重新生成完成
     */
    @JavascriptInterface
    public void notifyRefreshComplete() {
        Logger.INSTANCE.i(TAG, "notifyRefreshComplete");
        // Forwarded with no payload, just like notifySetNewContent.
        if (mWebViewListener != null) {
            mWebViewListener.notifyRefreshComplete();
        }
    }

    /**
     * 面板模式下，是否允许webview高度增加
     */
    @JavascriptInterface
    public boolean panelNeedTaller() {
        Logger.INSTANCE.i(TAG, "panelNeedTaller");
        // The listener decides whether the panel may grow.
        if (mWebViewListener != null) {
            return mWebViewListener.panelNeedTaller();
        }
        // Defaults to true, allowing the panel to grow, when no listener is set; the other boolean
        // queries here default to false.
        return true;
    }

    /**
     * 是否保留 AI 声明，非国际版时保留
     */
    @JavascriptInterface
    public boolean preserveAiStatements() {
        Logger.INSTANCE.i(TAG, "preserveAiStatements");
        // Negates RomUtils.isInternationalBuild(): a non-international build yields true, keeping
        // the statements, and an international build yields false.
        return !RomUtils.isInternationalBuild();
    }

    /**
     * 显示 toast，当前为空实现
     */
    @JavascriptInterface
    public void showToast(String message) {

    }

    /**
     * 获取设备标识
     */
    @JavascriptInterface
    public int getDeviceFlag() {
        return 0;
    }

    /**
     * @return 是否已创建过笔记，True: 已创建，False：未创建
     */
    @JavascriptInterface
    public boolean isNoteCreated() {
        // Same fixed value as the isNoteCreated key in getStaticInfos, so both paths report the
        // same answer to the page.
        return false;
    }
}
