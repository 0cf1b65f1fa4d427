/*
 * Bridges a WebView page to a PcWebBrainFragment: the page calls the JavaScript-exposed methods,
 * and each forwards to the fragment or returns a cached value. The fragment is held weakly, and
 * once it is gone or setActivityNull has run, each page-facing method does nothing or returns a
 * fallback such as an empty string, false, 0 or, for isMobile, true. The title and note type are
 * cached here and replaced by the host through setNoteTitle and setOpenNoteType.
 */
package com.miui.pc.feature.notes;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import com.miui.common.tool.DateFormatUtils;

import java.lang.ref.WeakReference;

@Deprecated
public class NotesScriptInterface {

    public static final String TAG = "NotesScriptInterface";

    /**
     * Weak, so the bridge does not keep the fragment alive. setActivityNull empties the reference.
     */
    private WeakReference<Fragment> mActivity;

    /**
     * Handed to the page by setTitle while the fragment is still reachable.
     */
    private String mTitle;
    /**
     * Returned by getType, which answers 0 instead once the fragment is gone.
     */
    private int mNoteType;

    /**
     * The fragment must be a PcWebBrainFragment, because the delegating methods cast it and would
     * throw ClassCastException otherwise.
     */
    public NotesScriptInterface(Fragment activity, int noteType, String title) {
        mActivity = new WeakReference<>(activity);
        this.mNoteType = noteType;
        this.mTitle = title;
    }

    public void setActivityNull() {
        // Wraps null instead of nulling the field, so after construction the mActivity == null
        // checks never pass and the get() checks are what stop each call.
        this.mActivity = new WeakReference<>(null);
    }

    public void setOpenNoteType(int type) {
        this.mNoteType = type;
    }

    public void setNoteTitle(String title) {
        this.mTitle = title;
    }

    /**
     * Despite the name, this returns the cached title to the page.
     */
    @JavascriptInterface
    public String setTitle(){
        if (mActivity == null || mActivity.get() == null) {
            return "";
        }
        return this.mTitle;
    }

    @JavascriptInterface
    public String getCreateTime() {
        if (mActivity.get() == null) {
            return "";
        }
        if (mActivity == null || mActivity.get() == null) {
            return "";
        }
        return ((PcWebBrainFragment)mActivity.get()).getCreateTime();
    }

    @JavascriptInterface
    public String getModifiedTime(String modifiedTimeStr) {
        if (mActivity.get() == null) {
            return "";
        }
        if (mActivity == null || mActivity.get() == null) {
            return "";
        }
        if (TextUtils.isEmpty(modifiedTimeStr)) {
            return "";
        }

        // Long.parseLong throws NumberFormatException for non-numeric text, since only null or
        // empty input is caught above; the fragment's host activity is used as the Context for
        // formatting.
        long modifiedTime = Long.parseLong(modifiedTimeStr);
        return String.valueOf(DateFormatUtils.formatDateYearText(mActivity.get().getActivity(), modifiedTime));
    }

    @JavascriptInterface
    public void trackEvent(String event) {
    }

    @JavascriptInterface
    public void savePicToGallery(String data) {
        if (mActivity.get() == null) {
            return;
        }
        ((PcWebBrainFragment) mActivity.get()).savePicToGallery(data);
    }

    @JavascriptInterface
    public void getDataInMind(){
        if(mActivity == null || mActivity.get() == null) {
            return;
        }
        ((PcWebBrainFragment) mActivity.get()).getDataInMind();

    }

    /**
     * Forwards to the same fragment method as getDataInMind.
     */
    @JavascriptInterface
    public void getDataInOverview() {
        if (mActivity == null || mActivity.get() == null) {
            return;
        }
        ((PcWebBrainFragment) mActivity.get()).getDataInMind();
    }

    @JavascriptInterface
    public void restoreMind() {
        if(mActivity == null || mActivity.get() == null) {
            return;
        }
        ((PcWebBrainFragment) mActivity.get()).restoreMind();
    }

    @JavascriptInterface
    public boolean isLandScape() {
        if (mActivity.get() == null) {
            return false;
        }
        return ((PcWebBrainFragment) mActivity.get()).isLandScape();
    }

    /**
     * Passes the page's view name on to the fragment's disableLandscape.
     */
    @JavascriptInterface
    public void switchView(String viewName) {
        if (mActivity == null || mActivity.get() == null) {
            return;
        }
        ((PcWebBrainFragment) mActivity.get()).disableLandscape(viewName);
    }

    /**
     * Reports true when no fragment is reachable, whereas isLandScape reports false in that case.
     */
    @JavascriptInterface
    public boolean isMobile() {
        if (mActivity.get() == null) {
            return true;
        }
        return ((PcWebBrainFragment) mActivity.get()).isMobile();
    }

    @JavascriptInterface
    public void shareMind(String type) {
        if (mActivity.get() == null) {
            return;
        }
        ((PcWebBrainFragment) mActivity.get()).shareMind(type);
    }

    @JavascriptInterface
    public void setThumbnail(String base64) {
        if (mActivity.get() == null) {
            return;
        }
        ((PcWebBrainFragment) mActivity.get()).setThumbnail(base64);
    }

    @JavascriptInterface
    public void setData(String data){
        if (mActivity.get() == null) {
            return;
        }
        ((PcWebBrainFragment) mActivity.get()).asyncSaveNote(data);
    }

    @JavascriptInterface
    public void onViewMode() {
        if (mActivity == null || mActivity.get() == null) {
            return;
        }
        ((PcWebBrainFragment) mActivity.get()).onViewMode();
    }

    @JavascriptInterface
    public void onEditMode() {
        if (mActivity == null || mActivity.get() == null) {
            return;
        }
        ((PcWebBrainFragment) mActivity.get()).onEditMode();
    }

    @JavascriptInterface
    public void downloadMind(String type){
        if (mActivity == null || mActivity.get() == null) {
            return;
        }
        ((PcWebBrainFragment) mActivity.get()).saveToSynergy(type);
    }

    /**
     * 移动到文件夹时调用，PC中的上下文菜单中的移动到文件夹
     */
    @JavascriptInterface
    public void moveMindNoteFolder() {
        if(mActivity.get() == null) {
            return;
        }
        ((PcWebBrainFragment) mActivity.get()).startQueryFolder();
    }

    /**
     * 删除思维导图时调用
     */
    @JavascriptInterface
    public void deleteMindNote() {
        if (mActivity.get() == null) {
            return;
        }
        ((PcWebBrainFragment) mActivity.get()).requestDeleteNote();
    }

    @JavascriptInterface
    public void setInstantData(String isInstantData) {
        if (mActivity.get() == null) {
            return;
        }
        ((PcWebBrainFragment) mActivity.get()).asyncSaveNoteInstantlyIfNeeded(isInstantData);
    }

    @JavascriptInterface
    public int getType() {
        if (mActivity.get() == null) {
            return 0;
        }
        return this.mNoteType;
    }

    /**
     * pc专用接口
     */
    @JavascriptInterface
    public void saveInstantDataPC(String data) {
        if (mActivity == null || mActivity.get() == null) {
            return;
        }
        ((PcWebBrainFragment) mActivity.get()).asyncSaveNoteInstantPad(data);
    }

    @JavascriptInterface
    public void saveEmptyDataOnSwitchViewPC(String data) {
        if (mActivity == null || mActivity.get() == null) {
            return;
        }
        ((PcWebBrainFragment) mActivity.get()).updateWorkingEmptyData(data);
    }

    /**
     * Stores the page's data as the fragment's working text first, so it is updated before the
     * back action runs.
     */
    @JavascriptInterface
    public void onBackPressed(String data) {
        if (mActivity.get() == null) {
            return;
        }
        ((PcWebBrainFragment) mActivity.get()).updateWorkingText(data);
        onBackPressed();

    }

    @JavascriptInterface
    public void onBackPressed() {
        if (mActivity.get() == null) {
            return;
        }
        final Activity activity = mActivity.get().getActivity();
        if (activity != null) {
            // JavaScript interface calls arrive on a WebView background thread, so the activity's
            // onBackPressed is posted to the UI thread; nothing happens when the fragment is
            // detached and getActivity returns null.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.onBackPressed();
                }
            });
        }

    }

    /**
     * mind页面调用，判断是否夜间模式
     */
    @JavascriptInterface
    public String isNightMode(){
        // The result is "light" in every case; this check only logs and does not change it.
        if (mActivity.get() == null) {
            Log.d(TAG, "activity == null");
        }
        return "light";
    }
}
