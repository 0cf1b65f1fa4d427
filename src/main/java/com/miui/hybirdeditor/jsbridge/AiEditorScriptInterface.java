/*
 * Exposes Java methods to the editor page's JavaScript through @JavascriptInterface. Six calls
 * (showToast, getDeviceFlag, onPagePrepared, getContentLength, onSaveData, onCorrectNumChanged)
 * are passed to an EditorScriptInterface delegate. Each of them checks for a null delegate first
 * and then does nothing or returns a fallback value. The other queries answer from app-wide state
 * such as resources, locale, night mode and ROM checks, or they return fixed values. Most event
 * callbacks only write their name to the log. The delegate reference is the only state the class
 * keeps.
 */
package com.miui.hybirdeditor.jsbridge;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AiEditorScriptInterface {
    public static final String TAG = "Notes:HybridEditorScriptInterface";
    /**
     * May be null, which is why every method that forwards to the delegate checks it before
     * calling.
     */
    EditorScriptInterface mEditorScriptInterfaceImpl;

    public AiEditorScriptInterface(EditorScriptInterface editorScriptInterfaceImpl) {
        this.mEditorScriptInterfaceImpl = editorScriptInterfaceImpl;
    }

    @JavascriptInterface
    public String getBaseUri() {
        // This value is constant and does not depend on the delegate.
        return "content://com.miui.notes/";
    }

    @JavascriptInterface
    public void showToast(String msg) {
        if (this.mEditorScriptInterfaceImpl != null) {
            this.mEditorScriptInterfaceImpl.showToast(msg);
        }
    }

    @JavascriptInterface
    public static boolean isInternational() {
        return RomUtils.isInternationalBuild();
    }

    /**
     * Returns -1 when no delegate is set. Otherwise it returns whatever the delegate reports.
     */
    @JavascriptInterface
    public int getDeviceFlag() {
        if (this.mEditorScriptInterfaceImpl != null) {
            return this.mEditorScriptInterfaceImpl.getDeviceFlag();
        }
        return -1;
    }

    @JavascriptInterface
    public String getStaticInfos() {
        try {
            JSONObject result = new JSONObject();
            result.put("isNoteCreated", false);
            return result.toString();
        } catch (JSONException e) {
            Log.e(TAG, "getStaticInfos error: " + e);
            return "";
        }
    }

    @JavascriptInterface
    public void onPagePrepared() {
        Log.i(TAG, "onPagePrepared");
        if (this.mEditorScriptInterfaceImpl != null) {
            this.mEditorScriptInterfaceImpl.onPagePrepared();
        }
    }

    @JavascriptInterface
    public boolean showTitle() {
        return false;
    }

    @JavascriptInterface
    public String getLocaleInfo() {
        Log.d(TAG, "getLocaleInfo");
        JSONObject jsonObject = new JSONObject();

        try {
            Locale locale = NoteApp.getInstance().getResources().getConfiguration().getLocales().get(0);

            jsonObject.put("locale", locale.getLanguage());
            jsonObject.put("countryCode", locale.getCountry());
            jsonObject.put("isRtl", Utils.isRTL());
        } catch (Exception e) {
            Log.e(TAG, "getLocaleInfo error: " + e);
        }

        return jsonObject.toString();
    }

    @JavascriptInterface
    public long getContentLength() {
        Log.d(TAG, "getContentLength: ");
        // Returns 0 when no delegate is set.
        return this.mEditorScriptInterfaceImpl != null ? this.mEditorScriptInterfaceImpl.getContentLength() : 0L;
    }

    @JavascriptInterface
    public boolean isNoteCreated() {
        return false;
    }

    @JavascriptInterface
    public boolean isDarkMode() {
        return DisplayUtils.isNightMode();
    }

    @JavascriptInterface
    public String getStringFromResource(String resId) {
        // Format arguments are left as placeholders for the page to substitute.
        if ("original_text".equals(resId) || "suggested_delete".equals(resId)) {
            return NoteApp.getInstance().getString(Utils.getResId(resId, R.string.class), new Object[]{"[[x]]"});
        } else if ("add_modifications".equals(resId)) {
            return NoteApp.getInstance().getString(Utils.getResId(resId, R.string.class), new Object[]{"[[y]]"});
        } else {
            return "suggested_modifications".equals(resId) ? NoteApp.getInstance().getString(Utils.getResId(resId, R.string.class), new Object[]{"[[x]]", "[[y]]"}) : NoteApp.getInstance().getResources().getString(Utils.getResId(resId, R.string.class));
        }
    }

    @JavascriptInterface
    public String getNumberAndStringFromResource(int number, String pluralsResId) {
        // The plurals resource is found by name in R.plurals. Utils.obtainLocalInteger then
        // formats it for the given number.
        return Utils.obtainLocalInteger(number, Utils.getResId(pluralsResId, R.plurals.class));
    }

    @JavascriptInterface
    public boolean showMarkdown() {
        return RomUtils.isNewTablet();
    }

    @JavascriptInterface
    public void saveLog(String message) {
        Log.d(TAG, "saveLog");
        // TextUtils.isEmpty treats null as empty, so both null and "" are skipped. Non-empty
        // messages go to the miuix full logger under the same TAG.
        if (!TextUtils.isEmpty(message)) {
            miuix.util.Log.getFullLogger(NoteApp.getInstance()).info(TAG, message);
        }

    }

    @JavascriptInterface
    public boolean canCreateMindNote() {
        Log.d(TAG, "canCreateMindNote: ");
        return false;
    }

    /**
     * Of the event callbacks from here to doPaste, only onSaveData does more than log its name.
     * This one does not even log. Their arguments are ignored, except that onStateChanged writes
     * its state to the log.
     */
    @JavascriptInterface
    public void onTextCountChanged(int count) {

    }

    @JavascriptInterface
    public void onTextStyleChanged(String style) {
        Log.d(TAG, "onTextStyleChanged");
    }

    @JavascriptInterface
    public void onUndoRedoStateChanged(boolean undoState, boolean redoState) {
        Log.d(TAG, "onUndoRedoStateChanged");
    }

    @JavascriptInterface
    public void onSaveData(String data) {
        Log.d(TAG, "onSavaData");
        // The raw page string is passed on unchanged. It is dropped when no delegate is set.
        if (this.mEditorScriptInterfaceImpl != null) {
            this.mEditorScriptInterfaceImpl.saveData(data);
        }
    }

    @JavascriptInterface
    public void onTitleChanged(String title) {
        Log.d(TAG, "onTitleChanged");
    }

    @JavascriptInterface
    public void onChangeToMindMap() {
        Log.d(TAG, "onChangeToMindMap");
    }

    @JavascriptInterface
    public void onStateChanged(int state) {
        Log.d(TAG, "onStateChanged: " + state);
    }

    @JavascriptInterface
    public void onPlayAudioStateChanged(int state) {
        Log.d(TAG, "onPlayAudioStateChanged");
    }

    @JavascriptInterface
    public void onRichTextPanelStateChanged(boolean imageClickable, boolean isInImageBlock) {
        Log.d(TAG, "onRichTextPanelStateChanged");
    }

    @JavascriptInterface
    public void onEmbedElementClicked(String element) {
        Log.d(TAG, "onEmbedElementClicked");
    }

    @JavascriptInterface
    public void onPopMenuHide() {
        Log.d(TAG, "onPopMenuHide");
    }

    @JavascriptInterface
    public void onAnnotateImageInDocStart() {
        Log.d(TAG, "onAnnotateImageInDocStart");
    }

    @JavascriptInterface
    public void hidePopMenu() {
        Log.d(TAG, "hidePopMenu");
    }

    @JavascriptInterface
    public void onAnnotateImageInDocEnd() {
        Log.d(TAG, "onAnnotateImageInDocEnd");
    }

    @JavascriptInterface
    public void onShareImage(String[] images) {
        Log.d(TAG, "onShareImage: ");
    }

    @JavascriptInterface
    public void onDisableScroll(boolean disable) {
        Log.d(TAG, "onDisableScroll: ");
    }

    @JavascriptInterface
    public void onContentOverLength(int length) {
        Log.d(TAG, "onContentOverLength: ");
    }

    @JavascriptInterface
    public void onImageAnnotationOverLength() {
        Log.d(TAG, "onImageAnnotationOverLength: ");
    }

    @JavascriptInterface
    public void onStartDragElement(String type) {
        Log.d(TAG, "onStartDragElement: ");
    }

    @JavascriptInterface
    public void trackEvent(String param) {
        Log.d(TAG, "trackEvent: ");
    }

    @JavascriptInterface
    public void performHaptic(int number) {
        Log.d(TAG, "performHaptic: ");
    }

    @JavascriptInterface
    public void onUpdateViewState(boolean formatGroupShow, boolean showImageAnnoIcon, boolean isTablet, boolean showMindNoteIcon, String showDocTranslationIcon, String showFreeWriteIcon) {
        Log.d(TAG, "onUpdateViewState: ");
    }

    @JavascriptInterface
    public void onSelectedDataCallback(String selectedData, int resultCode) {
        Log.d(TAG, "onSelectedDataCallback: ");
    }

    @JavascriptInterface
    public void doPaste() {
        Log.d(TAG, "doPaste: ");
    }


    @JavascriptInterface
    public void onCorrectNumChanged(int num) {
        // Passes the count straight to the delegate. Nothing happens when no delegate is set.
        if (this.mEditorScriptInterfaceImpl != null) {
            this.mEditorScriptInterfaceImpl.onCorrectNumChanged(num);
        }
    }

}
