/*
 * A WebView that hosts the rich note editor and also answers the system smart-action selection
 * interface. The update method runs page script that reads the current DOM selection as text and
 * HTML and passes it to rich_editor_interface.onUpdateViewState. The updateViewState method stores
 * that state, and isSupportFeature, getSelectData and getContextData report it. startActionMode
 * takes the system selection menu, asks the page for the selected HTML, and reroutes the paste,
 * share, copy and cut items to methods here that work through NoteClipManager and page functions.
 * Every script passes through evaluateJavascript, which wraps it in a try/catch inside the page.
 */
package com.miui.hybirdeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.miui.common.base.NestedWebView;
import com.miui.common.tool.RomUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.NotesListActivity;
import com.miui.notes.ui.activity.EditActivity;
import com.miui.richeditor.OnKeyDownAndShortCutListener;
import com.miui.richeditor.util.NoteClipManager;
import com.xiaomi.aiinput.AIInputResultListener;
import com.xiaomi.aiinput.AiTextInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import miuix.smartaction.SmartAction;
import miuix.springback.view.SpringBackLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class RichEditorWebView extends NestedWebView implements SmartAction {

    private final static String TAG = "Note:RichEditorWebView";
    /**
     * Raw feature JSON as given to setFeatureConfig; the parsed form is kept in mJsonObject.
     */
    private String mFeatureConfig;
    private boolean mCanSelect = false;
    private boolean mCanQuery = false;
    private boolean mCanPhrase = false;
    private boolean mCanTranslate = false;
    private ActionMode mActionMode;
    private Method methodSetActionButton;
    private Method methodSetButtonState;

    /**
     * Must be assigned before overStartActionMode is called, since that method runs it without a
     * null check.
     */
    protected Runnable mPendingStartActionModeTask = null;
    /**
     * Selected text from the last updateViewState; a non-empty value makes resolveActionMode add a
     * share item.
     */
    private String mSelectData = null;
    private String mContextData = null;
    /**
     * When true, the copy and cut handlers return false so the default menu action runs, and paste
     * goes to the title.
     */
    private boolean mIsCursorInTitle;
    /**
     * HTML of the selection as last returned by the page's getCopiedHtml. It is written
     * asynchronously, so copy, cut and share read whatever value has arrived by the time they run.
     */
    private String mHtmlData = null;
    private Runnable mCutOperationRunnable;

    public RichEditorWebView(Context context) {
        super(context);
    }

    public RichEditorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * If the string is not valid JSON, mJsonObject becomes null and isSupportFeature then returns
     * false for every feature.
     */
    public void setFeatureConfig(String featureConfig) {
        mFeatureConfig = featureConfig;
        try {
            mJsonObject = new JSONObject(mFeatureConfig);
        } catch (JSONException e) {
            e.printStackTrace();
            mJsonObject = null;
        }

    }

    /**
     * Maps feature names to integer flags. Only a value above zero turns a feature on.
     */
    private JSONObject mJsonObject = null;

    /**
     * Does nothing when no selection menu is showing. Clearing the reference keeps a finished mode
     * from being finished again.
     */
    public void stopActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;

        }
    }

    public boolean isImageClick;

    @Override
    public void isSmartAction() {
    }

    @Override
    public void update() {
        // The HTML comes from cloning the first range into a detached div. The plain text falls
        // back to older selection APIs when window.getSelection is absent.
        evaluateJavascript("javascript:" +
                "(function updateViewState() {" +
                "var txt;" +
                "var htmlTxt;" +
                "var canSelect;" +
                "var canQuery;" +
                "var canPhrase;" +
                "var canTranslate;" +
                "var isPasswordInputType;" +
                "if (window.getSelection) {" +
                "var selection = window.getSelection();" +
                "if (selection.rangeCount > 0) {" +
                "range = selection.getRangeAt(0);" +
                "var clonedSelection = range.cloneContents();" +
                "var div = document.createElement('div');" +
                "div.appendChild(clonedSelection);" +
                "htmlTxt =  div.innerHTML;" +
                "}" +
                "txt = window.getSelection().toString();" +
                "} else if (window.document.getSelection) {" +
                "txt = window.document.getSelection().toString();" +
                "} else if (window.document.selection) {" +
                "txt = window.document.selection.createRange().text;" +
                "}" +
                "rich_editor_interface.onUpdateViewState(canSelect, canQuery, canPhrase,canTranslate, txt, htmlTxt);" +
                "})()", null);
    }

    /**
     * Strips the 11-character "javascript:" prefix so the body can sit inside a try block. For
     * example, "javascript:getCopiedHtml()" is sent as "javascript: try {getCopiedHtml()} catch(e)
     * {...}". Page errors are logged to the console and to rich_editor_interface.saveLog rather
     * than thrown.
     */
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        if (script.startsWith("javascript:")) {
            script = script.substring(11);
        }
        super.evaluateJavascript("javascript: try {" + script + "} catch(e) { console.log('javascript error',e.message);" +
                "rich_editor_interface.saveLog(e.message)}", resultCallback);
    }

    /**
     * Until the next updateViewState, isSupportFeature returns false and both data getters return
     * null.
     */
    @Override
    public void clearState() {
        mCanSelect = false;
        mCanQuery = false;
        mCanPhrase = false;
        mCanTranslate = false;
        mSelectData = null;
        mContextData = null;
    }

    /**
     * A feature is on only if the config gives it a positive integer and the matching runtime flag
     * is also set. For example, config {"query":1} with mCanQuery true returns true, while
     * {"query":0} returns false whatever the flag. Names other than the four listed return false.
     * optInt yields 0 for values it cannot read as a number.
     */
    @Override
    public boolean isSupportFeature(String feature) {
        int flag = 0;

        if (mJsonObject != null && mJsonObject.has(feature)) {
            flag = mJsonObject.optInt(feature);
            if (flag > 0) {
                if ("select".equals(feature)) {
                    return mCanSelect;
                }
                if ("query".equals(feature)) {
                    return mCanQuery;
                }

                if ("phrase".equals(feature)) {
                    return mCanPhrase;
                }

                if ("translate".equals(feature)) {
                    return mCanTranslate;
                }
            }
        }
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
    public boolean isPasswordInputType() {
        return false;
    }

    @Override
    public boolean selectAllText() {
        return false;
    }

    /**
     * Replaces all four flags and both strings together, so no flag from an older selection
     * survives.
     */
    public void updateViewState(boolean canSelect,
                                boolean canQuery,
                                boolean canPhrase,
                                boolean canTranslate,
                                final String select,
                                final String context) {
        mCanSelect = canSelect;
        mCanQuery = canQuery;
        mCanPhrase = canPhrase;
        mCanTranslate = canTranslate;
        mSelectData = select;
        mContextData = context;
    }

    @Override
    public boolean selectCurrentWord() {
        return false;
    }

    @Override
    public void insertContentToView(String s) {

    }

    @Override
    public Object getObjectForClassify() {
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Optional. When null, keys go straight to the default WebView handling.
     */
    private OnKeyDownAndShortCutListener mKeyShortCutListener;

    /**
     * Gives the listener the first look at down and up events before the input method sees them.
     * When the listener returns true the event stops here; otherwise default handling runs.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean processed = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mKeyShortCutListener != null) {
                processed = mKeyShortCutListener.onKeyDown(keyCode, event);
            }

        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (mKeyShortCutListener != null) {
                processed = mKeyShortCutListener.onKeyUp(keyCode, event);
            }
        }
        if (processed) {
            return true;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        boolean result = super.onKeyShortcut(keyCode, event);
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    public void setKeyShortCutListener(OnKeyDownAndShortCutListener listener) {
        this.mKeyShortCutListener = listener;
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
    }

    public void overStartActionMode() {
        mPendingStartActionModeTask.run();
    }

    public void overStopActionMode() {
        stopActionMode();
    }

    /**
     * When true, onTouchEvent reports every touch as handled without passing it to the WebView.
     */
    private boolean mNeedConsumeTouch = false;

    public void setIsPcMode(boolean isPcMode) {
        this.mIsPcMode = isPcMode;
    }

    /**
     * In order: an optional PC-mode copy, then spring-back control for the mouse, then
     * cancel-to-up conversion, then dispatch or consume.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MotionEvent tempEvent = null;
        // In PC mode, dispatch a copy of the event with its button state cleared
        if (mIsPcMode) {
            try {
                int pointerCount = event.getPointerCount();
                MotionEvent.PointerProperties[] pointerProperties = new MotionEvent.PointerProperties[pointerCount];
                MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[pointerCount];
                for (int i = 0; i < pointerCount; i++) {
                    MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
                    event.getPointerProperties(i, properties);
                    pointerProperties[i] = properties;

                    MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
                    event.getPointerCoords(i, coords);
                    pointerCoords[i] = coords;
                }

                // The button state argument is 0. If copying the pointers throws, tempEvent stays
                // null and the original event is used.
                tempEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                        event.getAction(), event.getPointerCount(), pointerProperties, pointerCoords,
                        event.getMetaState(), 0,
                        event.getXPrecision(), event.getYPrecision(), event.getDeviceId(), event.getEdgeFlags(),
                        event.getSource(), event.getFlags());
            } catch (Exception e) {
                Log.e(TAG, "Right Click Exception " + e);
            }
        }

        MotionEvent dispatchEvent = tempEvent != null ? tempEvent : event;
        // Applies only to mouse input, a SpringBackLayout parent and non-international builds.
        // Spring-back is off from press to release; other actions leave it unchanged.
        if (dispatchEvent.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE && (getParent() instanceof SpringBackLayout) && !RomUtils.isInternationalBuild()) {
            SpringBackLayout springBackLayout = (SpringBackLayout) getParent();
            switch (dispatchEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    springBackLayout.setSpringBackEnable(false);
                    break;
                case MotionEvent.ACTION_UP:
                    springBackLayout.setSpringBackEnable(true);
                    break;
            }
        }
        // A cancel from a non-finger tool is turned into an up event
        if (dispatchEvent.getAction() == MotionEvent.ACTION_CANCEL && dispatchEvent.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER) {
            try {
                // setAction is called by reflection. Any failure is ignored, and the event then
                // goes on as a cancel.
                Method setActionMethod = MotionEvent.class.getDeclaredMethod("setAction", int.class);
                setActionMethod.invoke(dispatchEvent, MotionEvent.ACTION_UP);
            } catch (Exception e) {
            }
        }

        boolean result = false;
        if (mNeedConsumeTouch) {
            result = true;
        } else {
            result = super.onTouchEvent(dispatchEvent);
        }
        return result;
    }

    /**
     * Held weakly so the view does not keep the activity alive. doPaste reads it to show the terms
     * dialog.
     */
    public void setActivity(Activity activity){
        mActivityWeakRef = new WeakReference<>(activity);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // The returned mode is also stored so that stopActionMode and the menu handlers can finish
        // it.
        ActionMode actionMode = super.startActionMode(callback, type);

        actionMode = resolveActionMode(actionMode);

        mActionMode = actionMode;
        return actionMode;
    }

    /**
     * Menu items are matched by their localized titles for paste, copy and cut, and share is
     * matched by id or title. The HTML request is asynchronous, so mHtmlData may still hold an
     * older selection if an item is clicked before the page replies.
     */
    private ActionMode resolveActionMode(ActionMode actionMode) {
        if (actionMode != null) {
            Menu menu = actionMode.getMenu();
            if (!TextUtils.isEmpty(mSelectData)) {
                menu.add(Menu.NONE, android.R.id.shareText, Menu.NONE, R.string.option_menu_share);
            }
            mActionMode = actionMode;
            evaluateJavascript("javascript:getCopiedHtml()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    mHtmlData = new Gson().fromJson(value, String.class);
                }
            });

            for (int i = 0; i < menu.size(); i++) {
                final MenuItem item = menu.getItem(i);
                if (((String) item.getTitle()).equals(getContext().getString(android.R.string.paste))) {
                    item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            return doPaste();
                        }
                    });
                } else if (item.getItemId() == android.R.id.shareText || ((String) item.getTitle()).equals(getContext().getString(R.string.option_menu_share))) {
                    item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            mActionMode.finish();
                            return doShare();
                        }
                    });
                } else if (((String) item.getTitle()).equals(getContext().getString(android.R.string.copy))) {
                    item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Returning false lets the default copy act on the title.
                            if (mIsCursorInTitle) return false;
                            mActionMode.finish();
                            return doCopy();
                        }
                    });
                } else if (((String) item.getTitle()).equals(getContext().getString(android.R.string.cut))) {
                    item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (mIsCursorInTitle) return false;
                            // An empty HTML result means nothing is selected in the body, so the
                            // default cut handles it.
                            if ("".equals(mHtmlData)) return false;
                            return doShortcutCut();
                        }
                    });
                }
            }
        }

        return actionMode;
    }

    /**
     * Puts the HTML into NoteClipManager both as its own clip string and through hybridCopy. With
     * null or empty data nothing is copied, but the method still returns true.
     */
    public boolean doCopy() {
        if (mHtmlData != null && !"".equals(mHtmlData)) {
            NoteClipManager.INSTANCE.clipString(mHtmlData);
            NoteClipManager.INSTANCE.hybridCopy(mHtmlData, getContext());
        }

        return true;
    }

    /**
     * Fetches fresh HTML instead of using mHtmlData and copies it inside the callback. The method
     * returns true before the copy has happened, and a JSON null from the page copies nothing.
     */
    public boolean doShortcutCopy() {
        if (mIsCursorInTitle) return false;
        evaluateJavascript("javascript:getCopiedHtml()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                mHtmlData = new Gson().fromJson(value, String.class);
                if (mHtmlData == null) {
                    return;
                } else {
                    NoteClipManager.INSTANCE.clipString(mHtmlData);
                    NoteClipManager.INSTANCE.hybridCopy(mHtmlData, getContext());
                }
            }
        });

        return true;
    }

    public boolean doCut() {
        // Gson turns the empty string into the literal "" in the script, so the selection is
        // replaced with nothing. The copy uses mHtmlData that was fetched earlier.
        evaluateJavascript("javascript:pastePlainText(" + new Gson().toJson("") + ")", null);
        return doCopy();
    }

    public boolean doShortcutCut() {
        if (mIsCursorInTitle) return false;
        // The copy request is sent before the delete script. This relies on the page running the
        // two scripts in order, so getCopiedHtml still sees the selection.
        doShortcutCopy();

        evaluateJavascript("javascript:pastePlainText(" + new Gson().toJson("") + ")", null);

        return true;
    }

    private WeakReference<Activity> mActivityWeakRef;
    private boolean mIsPcMode = false;

    /**
     * There are three paths. In the body with clipboard content that is not external, the stored
     * clip HTML is pasted. In the title, NoteClipManager pastes into the title. Otherwise the clip
     * data is loaded and routed by terms acceptance. The method returns true on every path.
     */
    public boolean doPaste() {
        if (!mIsCursorInTitle && NoteClipManager.INSTANCE.isHybridExternalPaste(getContext()) == false) {
            Log.d(TAG, "inner paste");
            String data = NoteClipManager.INSTANCE.getClipString();
            evaluateJavascript("javascript:pasteHtmlText(" + new Gson().toJson(data) + ")", null);
        } else {
            if (mIsCursorInTitle) {
                NoteClipManager.INSTANCE.pasteToTitle(getContext(), this);
                return true;
            }
            NoteClipManager.INSTANCE.getClipData(getContext(), true);

            //若有媒体文件，且服务条款未勾选，则出服务条款弹窗
            if (!PreferenceUtils.isCTAAccepted() &&
                    NoteClipManager.INSTANCE.isHybridNeedSync(getContext()) && NoteClipManager.INSTANCE.checkNeedNetwork()) {
                Activity mActivity = null;
                if (mActivityWeakRef == null) {
                    mActivity = null;
                } else {
                    mActivity = mActivityWeakRef.get();
                }
                // Only these two activities can show the dialog; for any other activity, or none,
                // the paste is dropped.
                if (mActivity instanceof NotesListActivity) {
                    ((NotesListActivity) mActivity).showCtaForPaste(null);
                } else if (mActivity instanceof EditActivity) {
                    ((EditActivity) mActivity).showCtaForPaste(null);
                }
            } else {
                // Reached when terms are accepted, or when they are not but no sync or network is
                // needed, in which case the JSON is built and pasted locally.
                if (PreferenceUtils.isCTAAccepted()) {
                    NoteClipManager.INSTANCE.imageDownloadAndPaste(getContext(), this, null, true);
                } else {
                    NoteClipManager.INSTANCE.buildJsonAndPaste(getContext(), this);
                }
            }
        }

        return true;
    }

    /**
     * Converts the stored HTML to plain text and offers it through the share chooser. It returns
     * false on every path, including after the chooser starts.
     */
    public boolean doShare() {
        if (mHtmlData == null) return false;

        // 去除空段落标签
        String previewText = mHtmlData.replaceAll("<p class=\"\" data-indentation=\".\">.?</p>", "");
        // Compact mode turns block tags into single line breaks in the plain text.
        CharSequence markdown = Html.fromHtml(previewText, Html.FROM_HTML_MODE_COMPACT);
        String text = markdown.toString();
        if (text.isEmpty() || getContext() == null) return false;
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.removeExtra(android.content.Intent.EXTRA_TEXT);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        getContext().startActivity(Intent.createChooser(intent, null));

        return false;
    }

    /**
     * The delayed show task while it is pending; null otherwise.
     */
    private Runnable showLoadingViewTask = null;
    private View mLoadingContainer;

    public void setLoadingContainer(View loadingContainer) {
        this.mLoadingContainer = loadingContainer;
    }

    /**
     * The 100 ms delay means a hideLoadingView call within that time cancels the task before the
     * editor is hidden or the spinner shown.
     */
    public void showLoadingView() {
        showLoadingViewTask = new Runnable() {
            @Override
            public void run() {
                RichEditorWebView.this.setVisibility(View.INVISIBLE);
                RichEditorWebView.this.requestLayout();
                if (RichEditorWebView.this.mLoadingContainer != null) {
                    RichEditorWebView.this.mLoadingContainer.setVisibility(View.VISIBLE);
                    ProgressBar bar = RichEditorWebView.this.mLoadingContainer.findViewById(R.id.progress_bar);
                    // Tints the indeterminate spinner with the editor's loading colour.
                    int color = getResources().getColor(R.color.edit_fragment_loading_color);
                    bar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
            }
        };
        postDelayed(showLoadingViewTask, 100);
    }

    /**
     * Can be called whether or not the show task has run; either way the editor ends visible and
     * the container gone.
     */
    public void hideLoadingView() {
        if (showLoadingViewTask != null) {
            removeCallbacks(showLoadingViewTask);
            showLoadingViewTask = null;
        }
        RichEditorWebView.this.setVisibility(View.VISIBLE);
        if (RichEditorWebView.this.mLoadingContainer != null) {
            RichEditorWebView.this.mLoadingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Pending callbacks are removed so they do not touch views after detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCutOperationRunnable != null) {
            removeCallbacks(mCutOperationRunnable);
        }

        if (showLoadingViewTask != null) {
            removeCallbacks(showLoadingViewTask);
            showLoadingViewTask = null;
        }
    }

    /**
     * Sets the flag that steers the copy, cut and paste handlers.
     */
    public void setIsInTitle(boolean isInTitle) {
        mIsCursorInTitle = isInTitle;
    }


    public void replaceText(String altText) {
        // Gson encodes the text as a quoted JavaScript string literal, so quotes and line breaks
        // cannot break the script. For example, He said "hi" becomes "He said \"hi\"".
        evaluateJavascript("javascript:insertTextForAI(" + new Gson().toJson(altText) + ")", null);
    }

    public void insertText(String altText) {
        evaluateJavascript("javascript:insertTextForAI(" + new Gson().toJson(altText) + ")", null);
    }

    /**
     * The page returns a JSON string, and evaluateJavascript encodes that again. So the value is
     * decoded twice: first to a string, then to TextElement. isCollapsed true means the caret has
     * no selection, hence the negation. Any parse error is logged and the listener is not called.
     */
    public void handleGetAiTextInfo(final AIInputResultListener listener, final String label) throws RemoteException {
        evaluateJavascript("javascript:getTextForAI()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                try {
                    String json = new Gson().fromJson(value, String.class);
                    TextElement textElement = new Gson().fromJson(json, TextElement.class);
                    AiTextInfo aiTextInfo = new AiTextInfo(textElement.text, !textElement.isCollapsed, 0, NoteApp.getInstance().getPackageName(), label);
                    listener.onGetFocusedAITextInfo(aiTextInfo);
                } catch (Exception e) {
                    Log.e(TAG, "handleGetAiTextInfo error: " + e.getMessage());
                }
            }
        });

    }

    /**
     * Gson target for the page's getTextForAI result; the field names must match its JSON keys.
     */
    static class TextElement {
        String text;
        boolean isCollapsed;
    }

    /**
     * Sets the flag read by onTouchEvent.
     */
    public void setConsumeTouch(boolean needConsumeTouch) {
        mNeedConsumeTouch = needConsumeTouch;
    }
}
