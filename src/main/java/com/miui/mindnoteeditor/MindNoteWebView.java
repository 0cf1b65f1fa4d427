/*
 * Hosts the mind-note page in a WebView and exposes it to the SmartAction framework.
 * setFeatureConfig parses a JSON map of feature names to integers. isSupportFeature says yes only
 * when a feature is enabled there and the matching flag stored by updateViewState is also set, and
 * clearState resets those flags and texts. update reads the page's text selection and hands it to
 * the note_interface bridge. The view also passes pre-IME keys to a shortcut listener, turns
 * cancelled touches into releases, and routes the Paste action to the page's pasteText function as
 * plain text.
 */
package com.miui.mindnoteeditor;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.miui.richeditor.OnKeyDownAndShortCutListener;
import com.miui.richeditor.util.EditorUtils;
import com.miui.todo.utils.MetaReflectUtil;

import miuix.smartaction.SmartAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Render the Mind note/note document, and be made as a SmartAction.
 */
public class MindNoteWebView extends WebView implements SmartAction {

    private OnKeyDownAndShortCutListener mKeyShortCutListener;
    private ActionMode mActionMode;
    /**
     * Parsed form of mFeatureConfig; it is null when the last config failed to parse, which makes
     * isSupportFeature return false for every feature.
     */
    private JSONObject mJsonObject = null;
    private String mFeatureConfig;
    /**
     * The four flags and two selection texts are written by updateViewState and zeroed by
     * clearState; until a state is reported they stay false or null.
     */
    private boolean mCanSelect = false;
    private boolean mCanQuery = false;
    private boolean mCanPhrase = false;
    private boolean mCanTranslate = false;
    private String mSelectData = null;
    private String mContextData = null;

    public MindNoteWebView(Context context) {
        super(context);
    }

    public MindNoteWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MindNoteWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A config that is not a valid JSON object sets mJsonObject to null rather than keeping an
     * earlier successful parse.
     */
    public void setFeatureConfig(String config) {
        mFeatureConfig = config;
        try {
            mJsonObject = new JSONObject(mFeatureConfig);
        } catch (JSONException e) {
            e.printStackTrace();
            mJsonObject = null;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void insertContentToView(String content) {

    }

    @Override
    public boolean isPasswordInputType() {
        return false;
    }

    @Override
    public void isSmartAction() {

    }

    @Override
    public void update() {
        // The script tries the three browser selection APIs in turn and sends the same text as
        // both the selection and the context argument.
        String js = "(function updateViewState() {"
                + "var txt;"
                + "var canSelect;"
                + "var canQuery;"
                + "var canPhrase;"
                + "var canTranslate;"
                + "var isPasswordInputType;"
                + "if (window.getSelection) {"
                + "txt = window.getSelection().toString();"
                + "} else if (window.document.getSelection) {"
                + "txt = window.document.getSelection().toString();"
                + "} else if (window.document.selection) {"
                + "txt = window.document.selection.createRange().text;"
                + "}"
                +"note_interface." + "onUpdateViewState(canSelect, canQuery, canPhrase,canTranslate, txt, txt);"
                + "})()";

        String javascript = "javascript:" + js;
        // evaluateJavascript runs asynchronously and the null callback drops the script's result,
        // so the state comes back only through the bridge call.
        evaluateJavascript(javascript, null);
    }

    @Override
    public void clearState() {
        mCanSelect = false;
        mCanQuery = false;
        mCanPhrase = false;
        mCanTranslate = false;
        mSelectData = null;
        mContextData = null;
    }

    @Override
    public boolean isSupportFeature(String smartActionFeatureName) {
        // A feature counts only when its value is a positive integer, since optInt yields 0 for
        // non-numeric values: {"select":1} enables select, while {"select":0} or {"select":"yes"}
        // does not. Even then the answer is the stored flag, and unknown names fall through to
        // false.
        if (mJsonObject != null && mJsonObject.has(smartActionFeatureName) && mJsonObject.optInt(smartActionFeatureName) > 0) {
            if ("select".equals(smartActionFeatureName)) {
                return mCanSelect;
            } else if ("query".equals(smartActionFeatureName)) {
                return mCanQuery;
            } else if ("phrase".equals(smartActionFeatureName)) {
                return mCanPhrase;
            } else if ("translate".equals(smartActionFeatureName)) {
                return mCanTranslate;
            }
        }

        return false;
    }

    @Override
    public boolean selectAllText() {
        return false;
    }

    @Override
    public boolean selectCurrentWord() {
        return false;
    }

    @Override
    public String getContextData() {
        return mContextData;
    }

    @Override
    public String getSelectData() {
        return mSelectData;
    }

    @Override
    public Object getObjectForClassify() {
        return null;
    }

    public void updateViewState(boolean canSelect, boolean canQuery, boolean canPhrase,
            boolean canTranslate, String textSelectionData, String contextData) {
        mCanSelect = canSelect;
        mCanQuery = canQuery;
        mCanPhrase = canPhrase;
        mCanTranslate = canTranslate;
        mSelectData = textSelectionData;
        mContextData = contextData;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Clears the event's button state and action button through hidden methods before
            // WebView sees it; any exception stops the remaining reflective calls and is ignored.
            MetaReflectUtil.getDeclaredMethod(MotionEvent.class,
                    "setButtonState", new Class[]{int.class}).invoke(event, 0);
            MetaReflectUtil.getDeclaredMethod(MotionEvent.class,
                    "setActionButton", new Class[]{int.class}).invoke(event, 0);
        } catch (Exception e) {

        }

        event.getAction();
        // A cancelled gesture is rewritten in place as ACTION_UP, so WebView handles it as a
        // finished release; if reflection fails the cancel is delivered unchanged.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            try {
                MotionEvent.class.getDeclaredMethod("setAction", int.class)
                        .invoke(event, MotionEvent.ACTION_UP);
            } catch (Exception ex) {

            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener gets every down and up key before the IME, but its return value is ignored
        // and WebView still handles the event.
        if (event.getAction() == KeyEvent.ACTION_DOWN && mKeyShortCutListener != null) {
            mKeyShortCutListener.onKeyDown(keyCode, event);
        }

        if (event.getAction() == KeyEvent.ACTION_UP && mKeyShortCutListener != null) {
            mKeyShortCutListener.onKeyUp(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return super.onKeyShortcut(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void setKeyShortCutListener(OnKeyDownAndShortCutListener listener) {
        mKeyShortCutListener = listener;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        mActionMode = super.startActionMode(callback, type);
        resolveActionMode(mActionMode);
        return mActionMode;
    }

    private void resolveActionMode(ActionMode actionMode) {
        if (actionMode != null) {
            Menu menu = actionMode.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                // The Paste item is recognised only by a title equal to the platform's localized
                // paste string.
                if (((String) item.getTitle()).equals(
                        getContext().getString(android.R.string.paste))) {
                    // A listener that returns true consumes the click, so paste goes through
                    // doPaste instead of the WebView's default handling.
                    item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            return doPaste();

                        }
                    });
                }
            }
        }
    }

    /**
     * Joins the text of every clipboard item with no separator and skips empty ones, so items
     * "ab", "" and "cd" paste as "abcd". It returns true even when the joined text is empty.
     */
    private boolean doPaste() {
        Context context = getContext();
        if (context == null) {
            return false;
        }

        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = EditorUtils.getPrimaryClip(clipboardManager);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);
            CharSequence text = item.coerceToText(context);
            if (!TextUtils.isEmpty(text)) {
                sb.append(text);
            }
        }
        String content = sb.toString();
        pastePlainText(content);
        return true;
    }

    private void pastePlainText(String content) {
        String javascript = "javascript:"
                + "pasteText("  + new Gson().toJson(content) + ")";
        evaluateJavascript(javascript, null);
    }
}
