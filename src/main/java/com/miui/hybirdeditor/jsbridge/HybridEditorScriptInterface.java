/*
 * Connects the editor's web page to the native note editor: each @JavascriptInterface method can
 * be called from page script, and most pass the call on to the hosting fragment (held only weakly)
 * or to the bound WebRichEditor. Script calls arrive on a WebView background thread, so methods
 * that touch views post their work with the activity's runOnUiThread. One static JSON object holds
 * localized strings, locale and time; initStaticInfo builds it, updateStaticInfo refreshes it,
 * setExtraInfo adds to it and getStaticInfos serializes it for the page. Calls to the editor take
 * effect only after bindEditor, and setFragmentNull makes the hasReference guards fail, so guarded
 * calls return early.
 */
package com.miui.hybirdeditor.jsbridge;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.miui.common.tool.DateFormatUtils;
import com.miui.common.tool.HapticFeedbackTool;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.Utils;
import com.miui.hybirdeditor.WebRichEditor;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.basefeature.noteedit.BaseHybridNoteEditFragment;
import com.miui.notes.model.NoteEntity;

import java.lang.ref.WeakReference;
import java.util.Locale;

import miuix.appcompat.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridEditorScriptInterface {
    public static final String TAG = "Notes:HybridEditorScriptInterface";

    /**
     * Holds a single JSONObject shared by every bridge instance; it stays null until
     * initStaticInfo or setExtraInfo first creates it.
     */
    static class StaticInfo {
        static JSONObject INFO;
    }

    /**
     * The string most recently built by getStaticInfos; it is static, so it outlives any one
     * bridge instance.
     */
    public static String STATIC_INFOS;

    /**
     * Held weakly so the bridge, which the WebView keeps alive, does not keep a destroyed fragment
     * alive; setFragmentNull can also clear the reference itself, which is why hasReference checks
     * both cases.
     */
    private WeakReference<Fragment> mFragment;
    private Gson mGson;
    private int mNoteType;
    private WebRichEditor mBindEditor;

    /**
     * Builds a fresh shared object. INFO is assigned before the puts, so a failure part-way leaves
     * it partly filled and only logged. device_flag starts at 0 until getStaticInfos overwrites
     * it. The time fields are captured here only, because updateStaticInfo does not refresh them.
     */
    public static void initStaticInfo() {
        try {
            StaticInfo.INFO = new JSONObject();
            StaticInfo.INFO.put("edit_note_hint_title", NoteApp
                    .getInstance().getResources().getString(R.string.edit_note_hint_title));
            // Taken from the word_count plurals resource with an amount of 0.
            StaticInfo.INFO.put("word_count", Utils.obtainLocalInteger(0, R.plurals.word_count));
            StaticInfo.INFO.put("image_annotation_edit_hint", NoteApp
                    .getInstance().getResources().getString(R.string.image_annotation_edit_hint));
            StaticInfo.INFO.put("note_mindnote_entrance_hint_newversion", NoteApp
                    .getInstance().getResources().getString(R.string.note_mindnote_entrance_hint_newversion));
            StaticInfo.INFO.put("note_mindnote_entrance_icon_text_newversion", NoteApp
                    .getInstance().getResources().getString(R.string.note_mindnote_entrance_icon_text_newversion));
            StaticInfo.INFO.put("isNoteCreated", true);
            // Uses the first entry of the app configuration's locale list and splits it into
            // separate language and country keys.
            Locale locale = NoteApp.getInstance().getResources().getConfiguration().getLocales().get(0);
            StaticInfo.INFO.put("locale", locale.getLanguage());
            StaticInfo.INFO.put("countryCode", locale.getCountry());
            StaticInfo.INFO.put("isRtl", Utils.isRTL());
            StaticInfo.INFO.put("device_flag", 0);

            // The display text joins the date text and the time text with two spaces, while
            // info_time keeps the raw epoch milliseconds from the same instant.
            long date = System.currentTimeMillis();
            String timeString = DateFormatUtils.formatDateText(NoteApp.getInstance(), date) + "  " + DateFormatUtils
                    .formatTimeText(NoteApp.getInstance(), date);
            StaticInfo.INFO.put("info_timeString", timeString);
            StaticInfo.INFO.put("info_time", date);
        } catch (Exception e) {
            Log.e(TAG, "initStaticInfo: " + e);
        }
    }

    /**
     * Re-reads only the resource strings and the locale keys, so a language change after the first
     * build reaches the page. isNoteCreated, device_flag, both time fields and info_isHide keep
     * their values. INFO must already exist; the callers here check for null first.
     */
    public static void updateStaticInfo() {
        try {
            StaticInfo.INFO.put("edit_note_hint_title", NoteApp
                    .getInstance().getResources().getString(R.string.edit_note_hint_title));
            StaticInfo.INFO.put("word_count", Utils.obtainLocalInteger(0, R.plurals.word_count));
            StaticInfo.INFO.put("image_annotation_edit_hint", NoteApp
                    .getInstance().getResources().getString(R.string.image_annotation_edit_hint));
            StaticInfo.INFO.put("note_mindnote_entrance_hint_newversion", NoteApp
                    .getInstance().getResources().getString(R.string.note_mindnote_entrance_hint_newversion));
            StaticInfo.INFO.put("note_mindnote_entrance_icon_text_newversion", NoteApp
                    .getInstance().getResources().getString(R.string.note_mindnote_entrance_icon_text_newversion));
            Locale locale = NoteApp.getInstance().getResources().getConfiguration().getLocales().get(0);
            StaticInfo.INFO.put("locale", locale.getLanguage());
            StaticInfo.INFO.put("countryCode", locale.getCountry());
            StaticInfo.INFO.put("isRtl", Utils.isRTL());
        } catch (Exception e) {
            Log.e(TAG, "updateStaticInfo: " + e);
        }
    }

    /**
     * Creates the shared object on demand, so the flag is not lost if it is set before the page
     * asks. updateStaticInfo never touches info_isHide, so the flag stays in every later
     * getStaticInfos result.
     */
    public void setExtraInfo(boolean isHide) {
        try {
            if (StaticInfo.INFO == null) {
                initStaticInfo();
            }
            StaticInfo.INFO.put("info_isHide", isHide);
        } catch (Exception e) {
            Log.e(TAG, "setExtraInfo error: " + e);
        }
    }

    public HybridEditorScriptInterface(Fragment fragment, int noteType) {
        mFragment = new WeakReference<>(fragment);
        mNoteType = noteType;
        mGson = new Gson();
    }

    public void bindEditor(WebRichEditor editor) {
        mBindEditor = editor;
    }

    public void setFragmentNull() {
        mFragment = null;
    }

    /**
     * False both after setFragmentNull and after the fragment has been garbage-collected.
     */
    private boolean hasReference() {
        return mFragment != null && mFragment.get() != null;
    }

    /**
     * The cast requires the hosting fragment to be a BaseHybridNoteEditFragment. Every caller here
     * checks hasReference first, except getLocaleInfo, which catches whatever the call throws.
     */
    private BaseHybridNoteEditFragment getFragment() {
        return (BaseHybridNoteEditFragment) mFragment.get();
    }

    /**
     * Returns "" when no fragment is reachable and leaves STATIC_INFOS as it was. For a note that
     * has not been created yet, it returns only {"isNoteCreated":false}. Otherwise it makes sure
     * the shared object exists and is up to date, stamps the fragment's current device flag into
     * it and serializes it.
     */
    @JavascriptInterface
    public String getStaticInfos() {
        String result = "";
        if (!hasReference()) {
            return result;
        }
        if (!isNoteCreated()) {
            try {
                JSONObject info = new JSONObject();
                info.put("isNoteCreated", false);
                result = info.toString();
                STATIC_INFOS = result;
            } catch (Exception e) {
                Log.e(TAG, "setIsNoteCreated error: " + e);
            }
        } else {
            if (StaticInfo.INFO == null) {
                initStaticInfo();
            } else {
                updateStaticInfo();
            }
            try {
                // Overwrites the 0 set by initStaticInfo on every call, so the page always sees
                // the fragment's current flag.
                StaticInfo.INFO.put("device_flag", getDeviceFlag());
            } catch (JSONException e) {
                Log.e(TAG, "error: " + e);
            }
            result = StaticInfo.INFO.toString();
            STATIC_INFOS = result;
        }

        return STATIC_INFOS;
    }

    @JavascriptInterface
    public long getContentLength() {
        if (hasReference()) {
            return getFragment().getTextCount();
        }

        return 0;
    }

    /** The page has put the AI window's result into the note: the window shows it as complete. */
    @JavascriptInterface
    public void notifyRefreshComplete() {
        // The floating window is a static field on the fragment class, so this works without a
        // fragment reference and is skipped while no window exists.
        if (BaseHybridNoteEditFragment.mNoteAiFloatingWindow != null) {
            BaseHybridNoteEditFragment.mNoteAiFloatingWindow.notifyRefreshComplete();
        }
    }

    @JavascriptInterface
    public boolean isDarkMode() {
        if (!hasReference()) {
            return false;
        }
        return getFragment().isDarkMode();
    }

    @JavascriptInterface
    public boolean isNoteCreated() {
        if (!hasReference()) {
            return false;
        }
        return getFragment().isNoteCreated();
    }

    @JavascriptInterface
    public int getDeviceFlag() {
        if (!hasReference()) {
            return -1;
        }
        return getFragment().getDeviceFlag();
    }

    @JavascriptInterface
    public String getStringFromResource(String id) {
        if (!hasReference()) {
            return null;
        }
        return getFragment().getStringFromResource(id);
    }

    @JavascriptInterface
    public String getNumberAndStringFromResource(int amount, String id) {
        if (!hasReference()) {
            return null;
        }
        return getFragment().getNumberAndStringFromResource(amount, id);
    }

    @JavascriptInterface
    public void onTextStyleChanged(String textStatusJson) {
        Log.d(TAG, "onTextStyleChanged");
        if (mBindEditor == null || !hasReference()) {
            return;
        }

        TextStatusBean status = mGson.fromJson(textStatusJson, TextStatusBean.class);
        getFragment().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBindEditor.onTextStyleChanged(status);
            }
        });
    }

    @JavascriptInterface
    public void onUndoRedoStateChanged(boolean canUndo, boolean canRedo) {
        Log.d(TAG, "onUndoRedoStateChanged");
        if (mBindEditor == null || !hasReference()) {
            return;
        }

        getFragment().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBindEditor.onUndoRedoStateChanged(canUndo, canRedo);
            }
        });
    }

    @JavascriptInterface
    public void onPagePrepared() {
        Log.i(TAG, "onPagePrepared");
        if (!hasReference()) {
            return;
        }
        getFragment().onPagePrepared();
    }

    @JavascriptInterface
    public void onDataPrepared() {
        Log.d(TAG, "onDataPrepared");
        if (!hasReference()) {
            return;
        }
        getFragment().onDataPrepare();
    }

    @JavascriptInterface
    public boolean showMarkdown() {
        return RomUtils.isNewTablet();
    }

    @JavascriptInterface
    public void onSaveData(final String data) {
        String beforeLog = "Task-Save onSaveData:" + (data == null ? "null" : data
                .length()) + " " + Thread.currentThread().getName();
        miuix.util.Log.getFullLogger(NoteApp.getInstance()).info(TAG, beforeLog);
        String tempData = data;
        // Content that NoteEntity counts as empty is replaced by "" before it is stored.
        if (NoteEntity.isContentEmpty(data)) {
            tempData = "";
        }
        if (mBindEditor == null) {
            return;
        }
        mBindEditor.onSaveData(tempData);
        if (!hasReference()) {
            return;
        }
        getFragment().asyncSaveNote();
        if (getFragment().getActivity() != null) {
            getFragment().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because the fragment may be released
                    // between posting and running.
                    if (HybridEditorScriptInterface.this.hasReference()) {
                        getFragment().closeTriggerView();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void saveLog(final String logBody) {
        if (!TextUtils.isEmpty(logBody)) {
            miuix.util.Log.getFullLogger(NoteApp.getInstance()).info(TAG, logBody);
        }
    }

    @JavascriptInterface
    public void onTitleChanged(final String data) {
        Log.d(TAG, "onTitleChanged");
        if (mBindEditor == null) {
            return;
        }
        mBindEditor.onTitleChanged(data);
        if (!hasReference()) {
            return;
        }
        getFragment().asyncSaveNote();
    }

    @JavascriptInterface
    public void onChangeToMindMap() {
        Log.d(TAG, "onChangeToMindMap");
        if (!hasReference() || getFragment().getActivity() == null) {
            return;
        }
        getFragment().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (RomUtils.isPadDevice() || RomUtils.isFoldDevice()) {
                    getFragment().onChangeToMindNote();
                } else {
                    getFragment().delayChangeToMindNote();
                }
            }
        });
    }

    @JavascriptInterface
    public String getLocaleInfo() {
        Log.d(TAG, "getLocaleInfo");
        JSONObject locale = new JSONObject();
        try {
            Locale tempLocale = getFragment().getActivity().getResources().getConfiguration().getLocales().get(0);
            locale.put("locale", tempLocale.getLanguage());
            locale.put("countryCode", tempLocale.getCountry());
            locale.put("isRtl", Utils.isRTL());
        } catch (Exception e) {
            Log.e(TAG, "getLocaleInfo error: " + e);
        }
        return locale.toString();
    }

    @JavascriptInterface
    public static boolean isInternational() {
        return RomUtils.isInternationalBuild();
    }

    @JavascriptInterface
    public void onTextCountChanged(final int count) {
        if (!hasReference()) {
            return;
        }
        if (getFragment().getActivity() != null) {
            getFragment().requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getFragment().onTextCountChanged(count);
                }
            });
        }
    }

    @JavascriptInterface
    public void onStateChanged(final int state) {
        Log.d(TAG, "onStateChanged: " + state);
        if (!hasReference()) {
            return;
        }
        getFragment().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HybridEditorScriptInterface.this.hasReference()) {
                    getFragment().onStateChanged(state);
                }
            }
        });

    }

    @JavascriptInterface
    public void onPlayAudioStateChanged(final int audioState) {
        Log.d(TAG, "onPlayAudioStateChanged");
        if (!hasReference()) {
            return;
        }
        getFragment().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getFragment().onStateChanged(audioState);
            }
        });
    }

    @JavascriptInterface
    public void onRichTextPanelStateChanged(final boolean open, final boolean withAnim) {
        Log.d(TAG, "onRichTextPanelStateChanged");
        if (!hasReference()) {
            return;
        }
        getFragment().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getFragment().onRichTextPanelStateChanged(open, withAnim);
            }
        });
    }

    @JavascriptInterface
    public void onEmbedElementClicked(String embedData) {
        Log.d(TAG, "onEmbedElementClicked");
        if (!hasReference()) {
            return;
        }
        final EmbedElementInfoBean info = mGson.fromJson(embedData, EmbedElementInfoBean.class);
        // type 0: image, type 1: link
        if (info.type == 0) {
            getFragment().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getFragment().onImageElementClicked(info);
                }
            });
        } else if (info.type == 1) {
            getFragment().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getFragment().onLinkElementClicked(info);
                }
            });
        }
    }

    @JavascriptInterface
    public void onEmbedClicked(String embedData) {
        Log.d(TAG, "onEmbedElementClicked");
    }

    @JavascriptInterface
    public void onPopMenuHide() {
        Log.d(TAG, "onPopMenuHide");
        if (!hasReference()) {
            return;
        }
        getFragment().onPopMenuHide();
    }

    @JavascriptInterface
    public void onAnnotateImageInDocStart() {
        Log.d(TAG, "onAnnotateImageInDocStart");
        if (!hasReference()) {
            return;
        }
        getFragment().onAnnotateImageInDocStart();
    }

    @JavascriptInterface
    public void hidePopMenu() {
        if (!hasReference()) {
            return;
        }
        getFragment().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getFragment().hidePopMenu();
            }
        });
    }

    @JavascriptInterface
    public void onAnnotateImageInDocEnd() {
        Log.d(TAG, "onAnnotateImageInDocEnd");
        if (!hasReference()) {
            return;
        }
        getFragment().onAnnotateImageInDocEnd();
    }

    @JavascriptInterface
    public void onShareImage(String[] imagePaths) {
        Log.d(TAG, "onShareImage");
        if (!hasReference()) {
            return;
        }
        getFragment().onShareImage(imagePaths);
    }

    @JavascriptInterface
    public void trackEvent(String json) {
    }

    @JavascriptInterface
    public void onDisableScroll(boolean disable) {
        if (!hasReference()) {
            return;
        }
        getFragment().onDisableScroll(disable);
    }

    @JavascriptInterface
    public boolean canCreateMindNote() {
        if (!hasReference()) {
            return false;
        }
        return getFragment().isSupportCreateMindNote();
    }

    @JavascriptInterface
    public void onContentOverLength(final int overType) {
        Log.d(TAG, "onContentOverLength: " + overType);
        if (!hasReference()) {
            return;
        }
        getFragment().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getFragment().onContentOverLength(overType);
            }
        });
    }

    @JavascriptInterface
    public void onImageAnnotationOverLength() {
        Log.d(TAG, "onImageAnnotationOverLength");
        if (!hasReference()) {
            return;
        }
        getFragment().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getFragment().onImageAnnotationOverLength();
            }
        });
    }

    @JavascriptInterface
    public void onStartDragElement(String embedData) {
        Log.d(TAG, "onStartDragElement");
        if (!hasReference()) {
            return;
        }
        final EmbedElementInfoBean info = mGson.fromJson(embedData, EmbedElementInfoBean.class);
        getFragment().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getFragment().onStartDragElement(info);
            }
        });
    }

    @JavascriptInterface
    public void performHaptic(final int typeId) {
        if (!hasReference()) {
            return;
        }
        getFragment().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HapticFeedbackTool.getInstance().performHapticByType(mBindEditor.getView(), typeId);
            }
        });
    }

    @JavascriptInterface
    public void onUpdateViewState(final boolean showLoadingView, final boolean showErrorView, final boolean showSaveView, final boolean showEditToolBar,
                                  final String errorMsg, final String tipMsg) {
        if (mBindEditor == null) {
            return;
        }
        boolean step1ErrorView = showErrorView;
        boolean step1EditToolBar = showEditToolBar;
        if (!TextUtils.isEmpty(errorMsg) && errorMsg.length() > 0) {
            step1ErrorView = true;
            step1EditToolBar = true;
        }
        final boolean finalShowErrorView = step1ErrorView;
        final boolean finalShowEditToolBar = step1EditToolBar;
        mBindEditor.updateViewState(showLoadingView, finalShowErrorView, showSaveView, finalShowEditToolBar, errorMsg, tipMsg);
    }

    @JavascriptInterface
    public void doPaste() {
        if (!hasReference()) {
            return;
        }
        getFragment().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getFragment().doPaste();
            }
        });
    }

    @JavascriptInterface
    public void showToast(final String msg) {
        if (!hasReference()) {
            return;
        }
        getFragment().showToast(msg);
    }

    @JavascriptInterface
    public String getBaseUri() {
        return "content://com.miui.notes/";
    }

    @JavascriptInterface
    public void onSelectedDataCallback(String jsonData, int state) {
    }
}
