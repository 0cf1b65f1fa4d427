/*
 * Exposes native methods to a mind-note web page through the WebView JavaScript bridge, passing
 * each call on to a weakly held fragment. Nearly every method first checks hasReference and
 * returns a fixed default when the fragment is gone or released: nothing, false, 0, an empty
 * string, "light", PHONE or true for isMobile. Calls that must run on the UI thread are posted to
 * the fragment's view and re-check the reference when they run. Locale info, resource strings, log
 * saving and jsonToMap need no fragment. The tracking methods do nothing beyond the check.
 */
package com.miui.notes.basefeature.mindnote;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class BaseMindNoteBridgeInterface<T extends BaseWebMindNoteFragment> {
    public final static String TAG = "BaseMindNoteBridgeInterface";

    /**
     * Weak so the bridge held by the WebView does not keep the fragment alive; set to null by
     * releaseReference.
     */
    private WeakReference<T> mFragment;

    public BaseMindNoteBridgeInterface(T fragment) {
        mFragment = new WeakReference<>(fragment);
    }

    /**
     * After this, hasReference is false for good and every guarded bridge call returns its
     * default.
     */
    public void releaseReference() {
        mFragment = null;
    }

    /**
     * True only if the bridge was not released and the fragment has not been collected; each
     * caller of getBaseFragment checks this first.
     */
    protected boolean hasReference() {
        boolean hasReference = mFragment != null && mFragment.get() != null;
        return hasReference;
    }

    /**
     * Fails when mFragment is null, so it is only called after hasReference returns true.
     */
    public T getBaseFragment() {
        return mFragment.get();
    }

    @JavascriptInterface
    public void onPagePrepare() {
        if (!hasReference()) {
            return;
        }
        getBaseFragment().onPagePrepare();
    }

    @JavascriptInterface
    public void onDataPrepare() {
        if (!hasReference()) {
            return;
        }
        getBaseFragment().onDataPrepare();
    }

    @JavascriptInterface
    public String getLocaleInfo() {
        android.util.Log.d(TAG, "getLocaleInfo");
        // The object is returned even if filling it fails, so the page may get only some of the
        // keys, or "{}".
        JSONObject obj = new JSONObject();
        try {
            // Uses the first locale of the app configuration; for example zh_CN gives locale "zh"
            // and countryCode "CN".
            Locale locale = NoteApp.getInstance().getResources().getConfiguration().getLocales().get(0);
            obj.put("locale", locale.getLanguage());
            obj.put("countryCode", locale.getCountry());
            obj.put("isRtl", Utils.isRTL());
        } catch (Exception e) {
            android.util.Log.e(TAG, "getLocaleInfo error: " + e);
        }
        return obj.toString();
    }

    @JavascriptInterface
    @Deprecated
    public void trackEvent(String option) {
        // do nothing
        if (!hasReference()) {
            return;
        }
    }

    @JavascriptInterface
    public void trackEventClick(String actionId, String hasText, String textCount) {
        // do nothing
        if (!hasReference()) {
            return;
        }
    }

    @JavascriptInterface
    public void trackEventOperate(String action, String actionId, String elementType) {
        // do nothing
        if (!hasReference()) {
            return;
        }
    }

    @JavascriptInterface
    public void trackEvent(String category, String action, String label) {
        // do nothing
        if (!hasReference()) {
            return;
        }
    }

    @JavascriptInterface
    public void trackEventEnter(String category, String action, String label) {
        // do nothing
        if (!hasReference()) {
            return;
        }
    }

    @JavascriptInterface
    public void savePicToGallery(String src) {
        if (!hasReference()) {
            return;
        }

        // Permission checking and the actual saving are left to the fragment.
        getBaseFragment().checkPermissionSavePicToGallery(src);
    }

    @JavascriptInterface
    public void startSave() {
        if (!hasReference()) {
            return;
        }
        getBaseFragment().showSaveToGalleryDialog();
    }

    @JavascriptInterface
    public void stopShowDialog() {
        if (!hasReference()) {
            return;
        }
        getBaseFragment().dismissProgressDialog();
    }

    @JavascriptInterface
    public void startShare() {
        if (!hasReference()) {
            return;
        }
        getBaseFragment().showShareDialog();
    }

    @JavascriptInterface
    public boolean isLandScape() {
        if (!hasReference()) {
            return false;
        }
        return getBaseFragment().isLandScape();
    }

    @JavascriptInterface
    public int getUiMode() {
        if (!(hasReference())) {
            return UiMode.PHONE;
        }
        return getBaseFragment().getUiMode();
    }

    @JavascriptInterface
    public boolean isMobile() {
        if (!hasReference()) {
            return true;
        }
        return getBaseFragment().isMobile();
    }

    @JavascriptInterface
    public void shareMind(String json) {
        if (!hasReference()) {
            return;
        }
        // Bridge methods run on a WebView background thread, so the share is posted to the view's
        // UI thread; the reference is checked again because it may be released before the runnable
        // runs.
        getBaseFragment().getView().post(new Runnable() {
            @Override
            public void run() {
                if (!hasReference()) {
                    return;
                }
                getBaseFragment().shareMind(json);
            }
        });

    }

    @JavascriptInterface
    public boolean isFirstLoad() {
        if (!hasReference()) {
            return false;
        }
        return getBaseFragment().isFirstLoad();
    }

    @JavascriptInterface
    public void setThumbnail(String jsonStr) {
        if (!hasReference()) {
            return;
        }
        getBaseFragment().setThumbnail(jsonStr);
    }

    @JavascriptInterface
    public void setData(String jsonStr) {
        if (!hasReference()) {
            return;
        }
        getBaseFragment().asyncSaveNote(jsonStr);
    }

    @JavascriptInterface
    public void moveMindNoteFolder() {
        if (!hasReference()) {
            return;
        }
        getBaseFragment().startQueryFolder();
    }

    @JavascriptInterface
    public void showToast(String jsonStr) {
        if (!hasReference()) {
            return;
        }

        // The raw string from the page is shown as the toast text without parsing.
        Toast.makeText(mFragment.get().getActivity(), jsonStr, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void switchView(String jsonStr) {
        if (!hasReference()) {
            return;
        }
        getBaseFragment().disableLandscape(jsonStr);
    }

    @JavascriptInterface
    public void deleteMindNote() {
        if (!hasReference()) {
            return;
        }
        getBaseFragment().requestDeleteNote();
    }

    @JavascriptInterface
    public void exitWithoutSaveData() {
        if (!hasReference()) {
            return;
        }
        getBaseFragment().exitWithoutSave();
    }

    @JavascriptInterface
    public void setInstantDataOnPause(String json) {
        if (!hasReference()) {
            return;
        }
        // Same handling as onSaveInstantData: both save through the on-pause path, while
        // setInstantData uses the save-if-needed path.
        getBaseFragment().asyncSaveNoteInstantlyOnPause(json);
    }

    @JavascriptInterface
    public String setTitle() {
        if (!hasReference()) {
            return "";
        }

        // Returns the fragment's title to the page; nothing is set here.
        return getBaseFragment().getTitle();
    }

    @JavascriptInterface
    public void setInstantData(String json) {
        if (!hasReference()) {
            return;
        }
        getBaseFragment().asyncSaveNoteInstantlyIfNeeded(json);
    }

    @JavascriptInterface
    public void onSaveInstantData(String json) {
        if (!hasReference()) {
            return;
        }
        getBaseFragment().asyncSaveNoteInstantlyOnPause(json);
    }

    @JavascriptInterface
    public void saveEmptyDataOnSwitchView(String json) {
        if (!hasReference()) {
            return;
        }
        getBaseFragment().updateWorkingEmptyData(json);
    }

    @JavascriptInterface
    public int getType() {
        if (!hasReference()) {
            return 0;
        }
        // The edit mode from the fragment, or 0 when there is no fragment.
        return getBaseFragment().getEditMode();
    }

    @JavascriptInterface
    public int getEditMarginTopInOverViewMode() {
        if (!hasReference()) {
            return 0;
        }
        return getBaseFragment().getEditMarginTopInOverViewMode();
    }

    @JavascriptInterface
    public void onBackPressed(String json) {
        if (!hasReference()) {
            return;
        }

        // The working text is updated before the save so the save sees the text sent with the back
        // press.
        getBaseFragment().updateWorkingText(json);
        getBaseFragment().asyncSaveNoteInstantlyIfNeeded(json);
    }

    @JavascriptInterface
    public void onBackPressed() {
        if (!hasReference()) {
            return;
        }
        // The back press is posted to the UI thread and re-checked there, since the fragment or
        // its activity may go away before it runs.
        getBaseFragment().getView().post(new Runnable() {
            @Override
            public void run() {
                if (!hasReference()) {
                    return;
                }
                getBaseFragment().getActivity().onBackPressed();
            }
        });
    }

    @JavascriptInterface
    public String isNightMode() {
        if (!hasReference()) {
            android.util.Log.d(TAG, "activity == null");
            return "light";
        }
        return getBaseFragment().getNightMode();
    }

    @JavascriptInterface
    public void onViewMode() {
        if (!hasReference()) {
            return;
        }
        getBaseFragment().onViewMode();
    }

    @JavascriptInterface
    public void onEditMode() {
        if (!hasReference()) {
            return;
        }
        getBaseFragment().onEditMode();
    }

    @JavascriptInterface
    public void backToNormalNote() {
        if (!hasReference()) {
            return;
        }
        getBaseFragment().onBackToNormalNote();
    }

    @JavascriptInterface
    public boolean isFirstEnterMind() {
        if (!hasReference()) {
            return false;
        }
        return getBaseFragment().isFirstEnterMind();
    }

    @JavascriptInterface
    public void setHasEnterMind() {
        if (!hasReference()) {
            return;
        }
        getBaseFragment().setHasEnterMind();
    }

    @JavascriptInterface
    public void sendToDesktop() {
        if (!hasReference()) {
            return;
        }
        // Posted for the same reason as shareMind, with the same second reference check.
        getBaseFragment().getView().post(new Runnable() {
            @Override
            public void run() {
                if (!hasReference()) {
                    return;
                }

                getBaseFragment().sendToDesktop();
            }
        });

    }

    @JavascriptInterface
    public boolean showSendToDeskTop() {
        if (!hasReference()) {
            return false;
        }
        return getBaseFragment().showSendToDesktop();
    }

    @JavascriptInterface
    public void onLog(String log) {
        if (!hasReference()) {
            return;
        }

        getBaseFragment().onLog(log);
    }

    @JavascriptInterface
    public String getCreateTime() {
        if (!hasReference()) {
            return "";
        }
        return getBaseFragment().getCreateTime();
    }

    @JavascriptInterface
    public String getModifiedTime(String iso8601) {
        // Empty or null input returns "" without calling the fragment.
        if (!hasReference() || TextUtils.isEmpty(iso8601)) {
            return "";
        }
        return getBaseFragment().getModifiedTime(iso8601);
    }

    @JavascriptInterface
    public void onUpdateViewState(boolean isReadMode, boolean isReadX, boolean isEditMode, boolean showThumbnail, String url, String title) {
        if (!hasReference()) {
            return;
        }

        // A non-empty url forces read-X and thumbnail display on; for example url "a" with isReadX
        // false passes true for both.
        if (url != null && url.length() > 0) {
            isReadX = true;
            showThumbnail = true;
        }
        getBaseFragment().onUpdateViewState(isReadMode, isReadX, isEditMode, showThumbnail, url, title);
    }

    @JavascriptInterface
    public String getStringFromResource(String idName) {
        // Looks up a string resource by its name among R.string; this works without a fragment,
        // using the app's resources.
        return NoteApp.getInstance().getResources().getString(Utils.getResId(idName, R.string.class));
    }

    @JavascriptInterface
    public String getNumberAndStringFromResource(int n, String idName) {
        // Resolves a plural resource by name among R.plurals and formats it for the count n.
        return Utils.obtainLocalInteger(n, Utils.getResId(idName, R.plurals.class));
    }

    @JavascriptInterface
    public void saveLog(String log) {
        // Empty or null log text is dropped; the rest goes to the full logger whether or not a
        // fragment is attached.
        if (!TextUtils.isEmpty(log)) {
            miuix.util.Log.getFullLogger(NoteApp.getInstance()).info(TAG, log);
        }
    }

    public Map<String, Object> jsonToMap(String t) {
        // throws if the input is not a JSON object
        JsonObject obj = JsonParser.parseString(t).getAsJsonObject();
        // Values are flattened to strings: primitives via getAsString, everything else as JSON
        // text; for example {"a":1,"b":{"c":2}} gives a = "1" and b = "{"c":2}".
        Map<String, Object> map = new HashMap();

        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            JsonElement value = entry.getValue();
            map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return map;
    }

    /**
     * Values returned by getUiMode; PHONE is also the fallback when no fragment is attached.
     */
    public interface UiMode {
        int PHONE = 0;
        int PAD = 1;
        int MIUI_PLUS = 2;
    }
}
