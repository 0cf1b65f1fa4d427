/*
 * Bridges JavaScript in a web view to a note fragment: each @JavascriptInterface method reads the
 * fragment from a weak reference, casts it to PadWebBrainFragment and forwards the call, or
 * returns a fallback value when the fragment has been collected or cleared by setActivityNull.
 * Besides that reference, the only state is the note type, set at construction or through
 * setOpenNoteType and reported by getType. Calls from the page arrive on the web view's background
 * thread, so forwarded fragment methods run there too, and onBackPressed posts the Activity's back
 * handling to the UI thread.
 */
package com.miui.pc.jsbridge;

import com.miui.common.tool.DateFormatUtils;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.miui.pc.feature.notes.PadWebBrainFragment;

import java.lang.ref.WeakReference;

import miuix.appcompat.app.Fragment;

public class NotesScriptInterface {
    /**
     * Reported to the page by getType only while the fragment is still reachable; setOpenNoteType
     * replaces it at any time.
     */
    private int mNoteType;
    public static final String TAG = "NotesScriptInterface";

    /**
     * The fragment must be a PadWebBrainFragment: most bridge methods cast to that type, so any
     * other Fragment makes them throw ClassCastException.
     */
    public NotesScriptInterface(Fragment activity, int type) {
        mActivity = new WeakReference<>(activity);
        mNoteType = type;
    }

    /**
     * After this, every method finds no fragment and does nothing or returns its default.
     */
    public void setActivityNull() {
        mActivity = new WeakReference<>(null);
    }

    public void setOpenNoteType(int type) {
        mNoteType = type;
    }

    /**
     * A weak reference does not keep the fragment alive, so each method rechecks get() and takes
     * its fallback path once the fragment is collected.
     */
    private WeakReference<Fragment> mActivity;

    @JavascriptInterface
    public String getCreateTime() {
        if (mActivity.get() == null || mActivity.get() == null) {
            return "";
        }
        return ((PadWebBrainFragment) mActivity.get()).getCreateTime();
    }

    @JavascriptInterface
    public String getModifiedTime(String modifiedTime) {
        if (mActivity.get() == null || mActivity.get() == null) {
            return "";
        }
        if (TextUtils.isEmpty(modifiedTime)) {
            return "";
        }
        // Empty or null input has already returned an empty string; any other non-numeric text
        // makes Long.parseLong throw NumberFormatException out of this bridge call.
        long modifiedDate = Long.parseLong(modifiedTime);
        return String.valueOf(DateFormatUtils.formatDateYearText(mActivity.get().getActivity(), modifiedDate));
    }

    @JavascriptInterface
    public void savePicToGallery(String url) {
        if (mActivity.get() == null) {
            return;
        }
        ((PadWebBrainFragment) mActivity.get()).savePicToGallery(url);
    }

    @JavascriptInterface
    public void getDataInMind() {
        if (mActivity != null && mActivity.get() != null) {
            ((PadWebBrainFragment) mActivity.get()).getDataInMind();
        }
    }

    @JavascriptInterface
    public void getDataInOverview() {
        if (mActivity != null && mActivity.get() != null) {
            ((PadWebBrainFragment) mActivity.get()).getDataInMind();
        }
    }

    @JavascriptInterface
    public void restoreMind() {
        if (mActivity != null && mActivity.get() != null) {
            ((PadWebBrainFragment) mActivity.get()).restoreMind();
        }
    }

    @JavascriptInterface
    public boolean isLandScape() {
        if (mActivity.get() == null) {
            return false;
        }
        return ((PadWebBrainFragment) mActivity.get()).isLandScape();
    }

    @JavascriptInterface
    public void switchView(String r) {
        if (mActivity != null && mActivity.get() != null) {
            ((PadWebBrainFragment) mActivity.get()).disableLandscape(r);
        }
    }

    @JavascriptInterface
    public boolean isMobile() {
        // The fallback here is true, whereas isLandScape falls back to false.
        if (mActivity.get() == null) {
            return true;
        }
        return ((PadWebBrainFragment) mActivity.get()).isMobile();
    }

    @JavascriptInterface
    public void shareMind(String thumbnail) {
        if (mActivity.get() == null) {
            return;
        }
        ((PadWebBrainFragment) mActivity.get()).shareMind(thumbnail);
    }

    @JavascriptInterface
    public void setThumbnail(String base64String) {
        if (mActivity.get() == null) {
            return;
        }
        ((PadWebBrainFragment) mActivity.get()).setThumbnail(base64String);
    }

    @JavascriptInterface
    public void setData(String json) {
        // The page's JSON string is handed to asyncSaveNote as it arrives; setInstantData and
        // saveInstantDataPC pass theirs to the other save methods the same way.
        if (mActivity.get() == null) {
            return;
        }
        ((PadWebBrainFragment) mActivity.get()).asyncSaveNote(json);
    }

    @JavascriptInterface
    public void onViewMode() {
        if (mActivity != null && mActivity.get() != null) {
            ((PadWebBrainFragment) mActivity.get()).onViewMode();
        }
    }

    @JavascriptInterface
    public void onEditMode() {
        if (mActivity != null && mActivity.get() != null) {
            ((PadWebBrainFragment) mActivity.get()).onEditMode();
        }
    }

    @JavascriptInterface
    public void downloadMind(String json) {
        if (mActivity != null && mActivity.get() != null) {
            ((PadWebBrainFragment) mActivity.get()).saveToSynergy(json);
        }
    }

    @JavascriptInterface
    public void moveMindNoteFolder() {
        if (mActivity.get() == null) {
            return;
        }
        ((PadWebBrainFragment) mActivity.get()).startQueryFolder();
    }

    @JavascriptInterface
    public void deleteMindNote() {
        if (mActivity.get() == null) {
            return;
        }
        ((PadWebBrainFragment) mActivity.get()).requestDeleteNote();
    }

    @JavascriptInterface
    public void setInstantData(String mind) {
        if (mActivity.get() == null || mActivity.get() == null) {
            return;
        }
        ((PadWebBrainFragment) mActivity.get()).asyncSaveNoteInstantlyIfNeeded(mind);
    }

    @JavascriptInterface
    public int getType() {
        // Once the fragment is gone this returns 0 rather than mNoteType, even if setOpenNoteType
        // was called.
        if (mActivity.get() == null) {
            return 0;
        }
        return mNoteType;
    }

    @JavascriptInterface
    public void saveInstantDataPC(String json) {
        if (mActivity != null && mActivity.get() != null) {
            ((PadWebBrainFragment) mActivity.get()).asyncSaveNoteInstantPad(json);
        }
    }

    @JavascriptInterface
    public void saveEmptyDataOnSwitchViewPC(String emptyData) {
        if (mActivity != null && mActivity.get() != null) {
            ((PadWebBrainFragment) mActivity.get()).updateWorkingEmptyData(emptyData);
        }
    }

    @JavascriptInterface
    public void onBackPressed(String md5) {
        // The md5 text reaches updateWorkingText synchronously on the bridge thread; the back
        // press that follows is only posted to the UI thread, so it runs after that update.
        if (mActivity.get() != null) {
            ((PadWebBrainFragment) mActivity.get()).updateWorkingText(md5);
            onBackPressed();
        }
    }

    @JavascriptInterface
    public void onBackPressed() {
        if (mActivity.get() == null) {
            return;
        }
        // A detached fragment has no Activity, in which case no back press is posted.
        final Activity activity = mActivity.get().getActivity();
        if (activity != null) {
            // Bridge methods run off the UI thread and Activity.onBackPressed must run on it,
            // hence the post.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.onBackPressed();
                }
            });
        }
    }

    @JavascriptInterface
    public String isNightMode() {
        if (mActivity.get() == null) {
            Log.d(TAG, "activity == null");
        }
        return "light";
    }
}
