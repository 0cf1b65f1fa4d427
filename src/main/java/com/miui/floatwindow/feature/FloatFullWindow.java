/*
 * Runs a floating window that shows notes and to-dos and captures excerpts (copied text, images
 * and links) into notes. excerptInfoChange takes each excerpt and routes it down one of two paths.
 * In continuous mode, every excerpt is written into one note whose id is kept in mExcerptId. A
 * link there has its page fetched with OkHttp off the main thread, and a bundled script in the
 * WebView reads its title; after 10 s the link is saved with no title. In single mode, the excerpt
 * waits in the note list for 10 s until saveSingleExcerpt stores it; a link is loaded in the
 * WebView and its HTML is parsed and saved. ExcerptStatusHandler runs the delayed resets, the idle
 * dimming and the title fallback.
 */
package com.miui.floatwindow.feature;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.floatwindow.feature.note.FwNoteListPresenter;
import com.miui.floatwindow.feature.note.FwNoteListView;
import com.miui.floatwindow.feature.note.NoteOperationUtil;
import com.miui.floatwindow.feature.note.NoteSchedulerProvider;
import com.miui.floatwindow.view.FwFullScrollView;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.excerpt.ExcerptDataUtils;
import com.miui.notes.excerpt.ExcerptInfo;
import com.miui.notes.excerpt.ExcerptTitleInfo;
import com.miui.notes.excerpt.HtmlResult;
import com.miui.notes.excerpt.JsUtils;
import com.miui.notes.excerpt.LinkUtils;
import com.miui.notes.excerpt.NotifyUtils;
import com.miui.notes.excerpt.ParseTitleInfo;
import com.miui.notes.excerpt.ParseUrlInfo;
import com.miui.notes.excerpt.UrlInfo;
import com.miui.notes.tool.MiStatHelper;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.todo.feature.floatwindow.FwTodoListPresenter;
import com.miui.todo.feature.floatwindow.FwTodoListView;
import com.miui.todo.floatwindow.FloatTodoWindowManagerService;
import com.miui.todo.utils.SchedulerProvider;
import com.miui.todo.utils.SpUtils;
import com.miui.todo.utils.TodoUtils;
import com.xiaomi.stat.MiStatParams;

import java.util.UUID;

import miui.app.AlertDialog;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Extends BaseFloatFullWindow, which supplies the views and fields used here, such as
 * mExcerptView, mGuideLineView, mWebView, windowManager and guideY. Excerpt state lives in plain
 * fields shared by the UI callbacks, the handler messages and the WebView callbacks.
 */
public class FloatFullWindow extends BaseFloatFullWindow {

    public static final String TAG = "FloatFullWindow";

    /**
     * Message sent 3000 ms after activity. It puts the guide line or the excerpt badge back to its
     * idle look.
     */
    private static final int MSG_BACK_TO_DEFAULT = 0;

    /**
     * Message sent 5000 ms after onActiveFloatWindow(false). It dims the excerpt view to alpha
     * 0.6.
     */
    private static final int MSG_TO_IDLE = 1;

    /**
     * Fallback for a continuous-mode link title. It carries the ParseTitleInfo it was sent for,
     * and it saves the link untitled only if that same request is still pending.
     */
    private static final int MSG_TO_SAVE_LINK_CARD = 2;

    /**
     * 10 000 ms. It serves both as the life of an unsaved single excerpt and as the wait before a
     * continuous-mode link is saved without its title.
     */
    public static final long MAX_SINGLE_EXCERPT_TIME_OUT = 10 * 1000L;

    private FwNoteListView mNoteView;

    private FwTodoListView mTodoView;

    /**
     * True from startContinuousExcerpt until stopContinuousExcerpt. While it is true, each new
     * excerpt is saved into the same note at once.
     */
    boolean isContinuousExcerpt = false;

    /**
     * True while the link prompt from showWhiteLinkExcerptLayout is up. A tap then saves the link
     * instead of opening a note. The flag clears on that tap or after 3500 ms.
     */
    boolean isWhiteListLinkExcerpt = false;

    /**
     * Set by pauseContinuousExcerpt, and only when continuous mode is on. While it is true,
     * excerptInfoChange drops every excerpt.
     */
    boolean isPauseContinuousExcerpt = false;

    /**
     * True from the arrival of a single excerpt until it is saved or its 10 s timeout runs.
     */
    private boolean mIsInSingleExcerpt = false;

    private View mNoteToggleRegion;

    private TextView mExcerptRegionTitle;

    /**
     * Row id of the note that collects continuous excerpts. -1 means none yet, so the next save
     * creates a note and stores its id, and later saves update that note.
     */
    long mExcerptId = -1;

    private Toast mFloatToast;

    private AlertDialog mCtaDialog;

    private View mTipsWindowView;

    /**
     * Created in the constructor. Every delayed step of this class, posted Runnables included,
     * goes through it.
     */
    private ExcerptStatusHandler mHandler;

    /**
     * Last page seen in onPageFinished and when it was seen. It starts with an empty URL and time
     * 0, so the first page is never skipped.
     */
    private UrlInfo mLastUrlInfo = new UrlInfo("", 0L);
    /**
     * Records whether a single-link page parse is running and when it began. parseUrl uses it to
     * allow one parse at a time.
     */
    private ParseUrlInfo mLastParseUrlInfo = new ParseUrlInfo("", 0L, false);
    /**
     * Pending title request for a continuous-mode link. When it is non-null, a link is waiting.
     * Whichever path saves the link first sets it to null, so the link is written once.
     */
    private ParseTitleInfo mLastParseTitleInfo = null;

    /**
     * Text of the asset bundle.js. Evaluating it in the WebView defines the parseHeader and
     * parseFromHtml functions called below.
     */
    private String mParseJs;

    /**
     * Parse result that is being saved. An identical result that arrives before the background
     * save ends is dropped.
     */
    private String mResultValue = "";

    private static final String PREF_KEY_SHOW_EXCERPT_GUIDE_BUBBLE = "is_show_excerpt_guide_bubble";

    private static final String PREF_KEY_SHOW_EXCERPT_LINK_GUIDE_BUBBLE = "is_show_excerpt_link_guide_bubble";

    public FloatFullWindow(Context context) {
        super(context);
        // The script is loaded once here. Both parse methods reload it only if it is still null.
        initJsScript();
        mHandler = new ExcerptStatusHandler();
        // mHandler must already exist, because onActiveTodo posts MSG_BACK_TO_DEFAULT. The flag is
        // cleared so the welcome animation plays only the first time to-dos are enabled.
        if (SpUtils.getIsFirstEnableTodo()) {
            onActiveTodo();
            SpUtils.setIsFirstEnableTodo(false);
        }
    }

    public void changeToGuide() {
        // Collapses to the guide. onActiveFloatWindow(false) then shows the excerpt view at full
        // opacity and starts the 5 s idle timer.
        startAutoFullGuideTransitionAnimation(0, true);
        onActiveFloatWindow(false);
    }

    public int getDisplayHeight() {
        return DisplayHeight;
    }

    static void markStatForFullFloat(boolean open) {
        MiStatParams params = new MiStatParams();
        if (open) {
            params.putString("todo_full_float", "open");
        } else {
            params.putString("todo_full_float", "close");
        }
        MiStatHelper.trackEvent("todo", "todo_float", params);
    }

    @Override
    void updateFloatFullView() {
        // mFloatViewHelper is always an FwFullView here, so the cast to call setModule below
        // holds.
        mFloatViewHelper = new FwFullView(mRootView);
        mNoteView = new FwNoteListView(mRootView.findViewById(R.id.note_group));
        mTodoView = new FwTodoListView(mRootView);

        // Each list gets its own presenter and scheduler provider. Only the note view is handed
        // its presenter in this method.
        mFwTodoPresenter = new FwTodoListPresenter(mTodoView, SchedulerProvider.getInstance());
        mFwNotePresenter = new FwNoteListPresenter(mNoteView, NoteSchedulerProvider.getInstance());
        mNoteView.setPresenter(mFwNotePresenter);
        mNoteToggleRegion = mRootView.findViewById(R.id.note_toggle_region);
        // Tapping the header region flips the note list between expanded and collapsed.
        mNoteToggleRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoteView.setExpand(!mNoteView.isExpand());
            }
        });
        ((FwFullView) mFloatViewHelper).setModule(mNoteView, mTodoView);
        mNoteView.setParentHelper(mFloatViewHelper);
        mTodoView.setParentHelper(mFloatViewHelper);

        mExcerptRegionTitle = mRootView.findViewById(R.id.continuous_excerpt_title);
        // Start and stop go through FloatTodoWindowManagerService, not straight to this class's
        // methods.
        mRootView.findViewById(R.id.continuous_excerpt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isContinuousExcerpt) {
                    FloatTodoWindowManagerService.stopContinuousExcerpt();
                } else {
                    // Without storage read permission, a toast explains this for 1000 ms and
                    // excerpting starts once it ends. Excerpting starts in both branches.
                    if (PermissionUtils.isPermissionNotGranted(NoteApp.getInstance(),
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showToast(TodoUtils.getString(R.string.toast_refuse_to_use_storage_in_excerpt), 1000);
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FloatTodoWindowManagerService.startContinuousExcerpt();
                            }
                        }, 1000);
                    } else {
                        FloatTodoWindowManagerService.startContinuousExcerpt();
                    }
                }

            }
        });
    }

    /**
     * Does nothing until updateFloatFullView has created mFloatViewHelper.
     */
    public void showToast(String text, long duration) {
        if (mFloatViewHelper != null) {
            mFloatViewHelper.showToast(text, duration);
        }

    }

    /**
     * Expires a single excerpt that was not saved within 10 s. The list entry stays if the adapter
     * reports a save in progress. mLastinfo and mExcerptId are reset, so a later tap on the
     * excerpt view reports no content.
     */
    private Runnable mSingleExcerptTimeOutTask = new Runnable() {
        @Override
        public void run() {
            if (mIsInSingleExcerpt && mNoteView != null && mNoteView.getListAdapter() != null) {
                Log.i(TAG, "single excerpt time out");
                mIsInSingleExcerpt = false;
                if (!mNoteView.getListAdapter().isExcerptSaving()) {
                    mNoteView.clearExcerptInfo();
                }
                mLastinfo = null;
                mExcerptId = -1L;
            }
        }
    };

    /**
     * Built with no Looper argument, so it runs on the thread that builds the window. Each message
     * code gets one branch.
     */
    private class ExcerptStatusHandler extends Handler {
        ExcerptStatusHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_BACK_TO_DEFAULT) {
                // For guide type 0, the line fades to 0.1 over 200 ms, swaps back to its idle
                // background, and fades to 1.0 over 200 ms. Any other guide type resets the
                // excerpt badge to state 0 instead.
                if (mGuideType == 0) {
                    mGuideLineView.animate().alpha(0.1f).setDuration(200).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            mGuideLineView.setBackground(getContext().getResources().getDrawable(
                                    R.drawable.todo_float_guide_bg));
                            mGuideLineView.animate().alpha(1.0f).setDuration(200).start();
                        }
                    }).start();
                } else {
                    changeFloatExcerptStatus(0);
                }
            } else if (msg.what == MSG_TO_IDLE) {
                // Idle look. onActiveFloatWindow(false) restores alpha 1.0 and restarts the timer.
                Folme.useAt(mExcerptView).state().to(ViewProperty.ALPHA, 0.6f);
            } else if (msg.what == MSG_TO_SAVE_LINK_CARD) {
                ParseTitleInfo parseTitleInfo = (ParseTitleInfo) msg.obj;
                // If the title came back first, mLastParseTitleInfo is null or belongs to a newer
                // link. The UUID check then makes this old fallback do nothing.
                if (mLastParseTitleInfo != null && mLastParseTitleInfo.getUuid().equals(parseTitleInfo.getUuid())) {
                    saveLinkWithOutTitle();
                }
            }
        }
    }

    /**
     * Most recent excerpt. Saves read its content, its type and its UUID from here.
     */
    ExcerptInfo mLastinfo;

    @Override
    public void startContinuousExcerpt() {
        // A second start is ignored, so the current note and the excerpt state stay as they are.
        if (isContinuousExcerpt) {
            return;
        }

        mLastinfo = null;

        // Old entries are cleared from the list unless a save is still in progress.
        if (!mNoteView.getListAdapter().isExcerptSaving()) {
            mNoteView.getListAdapter().clearExcerptInfo();
        }
        // The region title, the guide icon and the guide label all switch to the "excerpting" and
        // stop state.
        mExcerptRegionTitle.setText(R.string.excerpting);
        ImageView startImageView = mExcerptView.findViewById(R.id.stop_excerpt_img);
        startImageView.setImageResource(R.drawable.stop_excerpt_icon);
        ((TextView) mExcerptView.findViewById(R.id.excerpt_tv)).setText(R.string.excerpting);
        isContinuousExcerpt = true;

        changeGuideType(1);
        changeToGuide();
        // Shows the guide bubble 1000 ms later. The preference key limits it to the first time
        // ever.
        mHandler.postDelayed(() -> showExcerptTipsWindowOnce(getResources().getString(R.string.excerpt_bubble_tips),
                PREF_KEY_SHOW_EXCERPT_GUIDE_BUBBLE), 1000);
    }

    @Override
    public void stopContinuousExcerpt() {
        // This runs first, while mLastinfo and mExcerptId still hold the current note. The pending
        // link is then written into that note before both are reset below.
        saveLinkWithOutTitle();
        mExcerptRegionTitle.setText(R.string.excerpt);
        isContinuousExcerpt = false;
        mLastinfo = null;
        mExcerptId = -1;
        isPauseContinuousExcerpt = false;
        // Guide type 0 goes back to the plain guide line that MSG_BACK_TO_DEFAULT animates.
        changeGuideType(0);
    }

    @Override
    public long getExcerptId() {
        return mExcerptId;
    }

    public void pauseContinuousExcerpt() {
        Log.i(TAG, "pause continuous excerpt");
        // Copies the continuous flag, so pausing outside continuous mode leaves excerpts flowing.
        isPauseContinuousExcerpt = isContinuousExcerpt;
    }

    public void resumeContinuousExcerpt() {
        Log.i(TAG, "resume continuous excerpt");
        isPauseContinuousExcerpt = false;
    }

    public void excerptInfoChange(ExcerptInfo excerptInfo) {
        // While paused, the excerpt is dropped entirely. It is not even kept as mLastinfo.
        if (isPauseContinuousExcerpt) {
            Log.i(TAG, "excerpt was pause");
            return;
        }
        mLastinfo = excerptInfo;
        // A newer excerpt replaces the pending single one, so the older one's timeout must not
        // clear it.
        if (mHandler.hasCallbacks(mSingleExcerptTimeOutTask)) {
            Log.i(TAG, "remove SingleExcerptTimeOutTask");
            mHandler.removeCallbacks(mSingleExcerptTimeOutTask);
        }
        if (isContinuousExcerpt) {
            // Continuous mode keeps the window awake and saves the excerpt at once.
            onActiveFloatWindow(false);
            saveContinuousExcerpt();
        } else {
            mIsInSingleExcerpt = true;
            // If the link float is enabled and the content is an exact URL, the link prompt is
            // offered. Otherwise, the first single excerpt ever plays the to-do welcome animation.
            if (SpUtils.getEnableExcerptLinkFloat() && LinkUtils.isAccurateValidUrl(mLastinfo.getExcerptContent())) {
                isWhiteListLinkExcerpt = true;
                showWhiteLinkExcerptLayout();
            } else {
                if (SpUtils.getIsFirstActiveTodoAnimation()) {
                    SpUtils.setIsFirstActiveTodoAnimation(false);
                    onActiveTodo();
                }
            }
            // The timeout starts only when the full window is shown. Otherwise onFullWindowShow
            // starts it later.
            if (isInFullWindow()) {
                Log.i(TAG, "post SingleExcerptTimeOutTask full win");
                mHandler.postDelayed(mSingleExcerptTimeOutTask, MAX_SINGLE_EXCERPT_TIME_OUT);
            }
            // The second argument tells the list whether the full window is open.
            mNoteView.showSingleExcerptInfo(mLastinfo, isInFullWindow());
        }
    }

    void saveContinuousExcerpt() {
        // Any earlier link still waiting for its title is written untitled first. This also clears
        // mLastParseTitleInfo for a new request.
        saveLinkWithOutTitle();
        // Restarts the 3000 ms reset, so a quick series of excerpts keeps the badge showing.
        mHandler.removeMessages(MSG_BACK_TO_DEFAULT);
        int type = mLastinfo.getExcerptType();
        // Text uses badge state 1 and other types use state 2. Both show the "excerpted to note"
        // label and the star animation.
        if (type == 0) {
            changeFloatExcerptStatus(1);
        } else {
            changeFloatExcerptStatus(2);
        }
        mHandler.sendEmptyMessageDelayed(MSG_BACK_TO_DEFAULT, 3000);
        // The first excerpt creates the note. For example, text "a" returns id 42, and a later
        // image runs updateExcerpt(42, info). A link goes through startParseTitle, which sets the
        // id once the link is saved.
        if (mExcerptId == -1) {
            if (type == 0) {
                String url = mLastinfo.getExcerptContent();
                if (LinkUtils.isAccurateValidUrl(url)) {
                    startParseTitle(url);
                } else {
                    mExcerptId = ExcerptDataUtils.saveTextExcerpt(mLastinfo.getExcerptContent(), mLastinfo.getUUID());
                }
            } else {
                mExcerptId = ExcerptDataUtils.saveImageExcerpt(mLastinfo.getExcerptContent(), mLastinfo.getUUID());
            }
        } else {
            String url = mLastinfo.getExcerptContent();
            if (type == 0 && LinkUtils.isAccurateValidUrl(url)) {
                startParseTitle(url);
            } else {
                ExcerptDataUtils.updateExcerpt(mExcerptId, mLastinfo);
            }
        }
    }

    /**
     * Saves the pending link with an empty title, then clears the pending request. It does nothing
     * when no link is waiting.
     */
    private void saveLinkWithOutTitle() {
        if (mLastParseTitleInfo != null) {
            String linkUrl = mLastParseTitleInfo.getLinkUrl();
            if (mExcerptId == -1) {
                mExcerptId = ExcerptDataUtils.saveLinkExcerpt(linkUrl, "", mLastinfo.getUUID());
            } else {
                ExcerptDataUtils.updateExcerptLink(mExcerptId, linkUrl, "");
            }
            mLastParseTitleInfo = null;
        }
    }

    private void startParseTitle(String url) {
        // Until the CTA is accepted, no network fetch runs, and the link is saved at once with an
        // empty title.
        if (!PreferenceUtils.isCTAAccepted()) {
            if (mExcerptId == -1) {
                mExcerptId = ExcerptDataUtils.saveLinkExcerpt(url, "", mLastinfo.getUUID());
            } else {
                ExcerptDataUtils.updateExcerptLink(mExcerptId, url, "");
            }
        } else {
            // A fresh UUID identifies this request. The 10 s fallback, a failed fetch and a parsed
            // title each check it, and the first of them to save clears mLastParseTitleInfo.
            UUID uuid = UUID.randomUUID();
            mLastParseTitleInfo = new ParseTitleInfo(uuid, url);
            Message message = mHandler.obtainMessage();
            message.what = MSG_TO_SAVE_LINK_CARD;
            message.obj = mLastParseTitleInfo;
            mHandler.sendMessageDelayed(message, MAX_SINGLE_EXCERPT_TIME_OUT);
            parseUrlTitle(url, uuid);
        }
    }

    public void saveSingleExcerpt(UUID uuid, boolean isSilent) {
        // The excerpt is being saved now, so it must no longer expire.
        mIsInSingleExcerpt = false;
        if (mHandler.hasCallbacks(mSingleExcerptTimeOutTask)) {
            Log.i(TAG, "save,remove SingleExcerptTimeOutTask");
            mHandler.removeCallbacks(mSingleExcerptTimeOutTask);
        }
        // Happens after a timeout or a stop has cleared mLastinfo.
        if (mLastinfo == null) {
            Log.e(TAG, "mLastinfo is null");
            return;
        }
        String url = mLastinfo.getExcerptContent();
        // The passed uuid is used, not mLastinfo's own, so the caller chooses which list entry the
        // save reports to.
        if (mLastinfo.getExcerptType() == 0) {
            if (LinkUtils.isAccurateValidUrl(url)) {
                // The list shows a saving state, and with isSilent the hint is suppressed.
                // parseUrl reports the outcome through NotifyUtils.
                mNoteView.notifyNoteSaving(uuid, !isSilent);
                parseUrl(url, uuid);
            } else {
                ExcerptDataUtils.saveTextExcerpt(url, uuid);
            }
        } else {
            ExcerptDataUtils.saveImageExcerpt(url, uuid);
        }
    }

    /**
     * Snapshot of the excerpt fields, filled by saveExcerptStatus and read back by
     * restoreExcerptStatus. mLastinfo is kept as the same reference.
     */
    public static class ExcerptSavedState {
        public boolean isContinuousExcerpt = false;
        public boolean isWhiteListLinkExcerpt = false;
        public boolean isPauseContinuousExcerpt = false;
        public long mExcerptId = -1;
        public ExcerptInfo mLastinfo;
    }

    /**
     * The continuous flag is set after startContinuousExcerpt, because that method returns early
     * when the flag is already true. When it runs, it also clears mLastinfo, so mLastinfo is set
     * again after it.
     */
    public void restoreExcerptStatus(ExcerptSavedState state) {
        // A null state leaves the current state untouched.
        if (state == null) {
            return;
        }
        Log.i(TAG, "restoreExcerptSaveStatus");
        this.isPauseContinuousExcerpt = state.isPauseContinuousExcerpt;
        this.isWhiteListLinkExcerpt = state.isWhiteListLinkExcerpt;
        // startContinuousExcerpt does not touch mExcerptId. Restored continuous excerpts therefore
        // keep being added to the same note.
        this.mExcerptId = state.mExcerptId;
        this.mLastinfo = state.mLastinfo;
        if (state.isContinuousExcerpt) {
            startContinuousExcerpt();
            this.mLastinfo = state.mLastinfo;
            this.isContinuousExcerpt = true;
        }
    }

    /**
     * Counterpart of restoreExcerptStatus. It copies the five fields into a new state object.
     */
    public ExcerptSavedState saveExcerptStatus() {
        Log.i(TAG, "saveExcerptStatus");
        ExcerptSavedState state = new ExcerptSavedState();
        state.isContinuousExcerpt = this.isContinuousExcerpt;
        state.isPauseContinuousExcerpt = this.isPauseContinuousExcerpt;
        state.isWhiteListLinkExcerpt = this.isWhiteListLinkExcerpt;
        state.mExcerptId = this.mExcerptId;
        state.mLastinfo = this.mLastinfo;
        return state;
    }

    @Override
    protected void onFullWindowShow() {
        FwFullScrollView fullScrollView = (FwFullScrollView) mFullFloatView.findViewById(R.id.data_content);
        // One-shot listener, removed on its first call. It waits for layout because the note
        // group's height is 0 before that, then uses that height as the scroll view's banner
        // height.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                View noteView = mRootView.findViewById(R.id.note_group);
                fullScrollView.setBannerHeight(noteView.getHeight());
            }
        });

        // A timeout that is already pending is kept as is and not restarted.
        if (mHandler.hasCallbacks(mSingleExcerptTimeOutTask)) {
            return;
        }

        // Starts the timeout that excerptInfoChange skipped because the full window was not shown
        // yet.
        if (mIsInSingleExcerpt) {
            Log.i(TAG, "post SingleExcerptTimeOutTask");
            mHandler.postDelayed(mSingleExcerptTimeOutTask, MAX_SINGLE_EXCERPT_TIME_OUT);
        }
    }

    @Override
    void onActiveFloatWindow(boolean active) {
        // The idle timer is always cancelled. active true leaves it off, and false restores full
        // opacity and dims again after 5000 ms.
        mHandler.removeMessages(MSG_TO_IDLE);
        if (!active) {
            Folme.useAt(mExcerptView).state().to(ViewProperty.ALPHA, 1.0f);
            mHandler.sendEmptyMessageDelayed(MSG_TO_IDLE, 5000);
        }
    }

    void onActiveTodo() {
        // Ongoing animations on the guide line are stopped, so the new one starts from rest.
        Folme.clean(mGuideLineView);
        mGuideLineView.clearAnimation();
        // 0 means one pass. The 3000 ms message then puts the guide line back to idle.
        performActiveTotoAnimation(0);
        mHandler.removeMessages(MSG_BACK_TO_DEFAULT);
        mHandler.sendEmptyMessageDelayed(MSG_BACK_TO_DEFAULT, 3000);
    }

    void performActiveTotoAnimation(int times) {
        // The guide line moves 5 dp right while reaching full alpha, then returns with a 100 ms
        // delay. Each finish calls this again with times - 1 until times is 0, so times = 2 gives
        // three passes. times must be zero or more.
        mGuideLineView.setBackground(getContext().getResources().getDrawable(R.drawable.todo_float_guide_active_bg));

        AnimState start = new AnimState("start").add(ViewProperty.TRANSLATION_X, 0)
                .add(ViewProperty.ALPHA, 0.5f);
        AnimState show =
                new AnimState("show").add(ViewProperty.TRANSLATION_X, DisplayUtils.dip2px(getContext(), 5.0f))
                        .add(ViewProperty.ALPHA, 1.0f);

        AnimConfig config = new AnimConfig();
        config.setEase(EaseManager.getStyle(-2, 0.9f, 0.7f));
        Folme.useAt(mGuideLineView).state().fromTo(start, show, config).
                then(start, new AnimConfig().setDelay(100).setEase(EaseManager.getStyle(-2, 0.9f, 1.0f)).
                        addListeners(new TransitionListener() {
                    @Override
                    public void onComplete(Object tag) {
                        super.onComplete(tag);
                        if (times != 0) {
                            performActiveTotoAnimation(times - 1);
                        }
                    }
                }));
    }

    public boolean isContinuousExcerpt() {
        return isContinuousExcerpt;
    }


    @Override
    protected void initWebview() {
        mWebView = findViewById(R.id.float_web_view);
        // Web contents debugging is on only when the app is debuggable.
        WebView.setWebContentsDebuggingEnabled(
                (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is needed for the bundled parser and the HTML grab. Network images are not
        // fetched, because only the page's HTML is read.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(true);
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    private void parseUrl(String url, UUID uuid) {
        // Without CTA acceptance, no page is loaded, and failure is reported at once.
        if (!PreferenceUtils.isCTAAccepted()) {
            NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, false);
            return;
        }
        // Only one page parse at a time: while an earlier parse is still flagged and started less
        // than 60 000 ms ago, the new link is rejected with a hint. After 60 s the flag is
        // ignored. It is cleared once saveHtmlExcerpt runs or the page gives no result.
        if (mLastParseUrlInfo.isParse() && Math.abs(System.currentTimeMillis() - mLastParseUrlInfo.getExcerptTime()) < 60000) {
            FloatTodoWindowManagerService.showToast(NoteApp.getInstance().getResources().getString(R.string.last_excerpt_unfinish_hint), 2000);
            NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, false);
            return;
        }
        // The parse is marked as started now, and this timestamp drives the 60 s window checked
        // above.
        mLastParseUrlInfo = new ParseUrlInfo(url, System.currentTimeMillis(), true);
        // The client is replaced on each call, so its callbacks use this call's url and uuid.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url1) {
                // Repeat finishes for the same page are skipped. For example, finishes at 0 ms and
                // 1200 ms: the second is within 3000 ms, so it only refreshes the timestamp and is
                // not parsed twice.
                if (url1.equals(mLastUrlInfo.getUrl()) && Math.abs(System.currentTimeMillis() - mLastUrlInfo.getExcerptTime()) < 3000) {
                    mLastUrlInfo = new UrlInfo(url1, System.currentTimeMillis());
                    return;
                }
                // Returns the whole document wrapped in html tags. evaluateJavascript hands the
                // result back as a JSON-encoded string.
                mWebView.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // A JS null arrives as the text "null". The parse flag is cleared so the
                        // next link can start.
                        if (TextUtils.isEmpty(value) || value.equals("null")) {
                            mLastParseUrlInfo.setParse(false);
                            NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, false);
                            return;
                        }
                        mLastUrlInfo = new UrlInfo(url1, System.currentTimeMillis());
                        // The originally requested url is passed on, not url1, which may differ
                        // after redirects.
                        parseHtml(value, url, uuid);
                    }
                });

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url2 = "" + request.getUrl();
                return TextUtils.isEmpty(url2) || (!url2.startsWith("https://") && !url2.startsWith("http://") && !url2.startsWith("www."));
            }
        });
        mWebView.loadUrl(url);
    }

    private void parseUrlTitle(final String url, UUID uuid) {
        // The GET runs on a background thread. The body is posted back to the main thread, since
        // the WebView must be used there.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient().newBuilder()
                            .build();
                    Request request = new Request.Builder()
                            .url(url)
                            .method("GET", null)
                            .build();
                    Response response = client.newCall(request).execute();
                    String value = response.body().string();
                    if (!TextUtils.isEmpty(value)) {
                        FloatFullWindow.this.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    parseHtmlTitle(value, uuid);
                                } catch (Exception e) {
                                    Log.d(TAG, "" + e.toString());
                                }
                            }
                        });
                    } else {
                        // An empty body or any error saves the link untitled through the main
                        // thread.
                        postSaveLinkWithOutTitle(uuid);
                    }
                } catch (Exception e) {
                    postSaveLinkWithOutTitle(uuid);
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    private void postSaveLinkWithOutTitle(UUID uuid) {
        // Only the request that is still pending is saved, so a stale failure cannot write over a
        // newer link.
        FloatFullWindow.this.post(() -> {
            if (mLastParseTitleInfo != null && mLastParseTitleInfo.getUuid().equals(uuid)) {
                saveLinkWithOutTitle();
            }
        });
    }

    private void parseHtmlTitle(final String value, UUID uuid) {
        // The script is evaluated first. parseHeader is called in its callback, so the function
        // exists by then.
        if (mParseJs == null) {
            mParseJs = JsUtils.getFromAssets(NoteApp.getInstance(), "bundle.js");
        }
        mWebView.evaluateJavascript(mParseJs, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value3) {
                // encode the html as a JS string literal argument
                String value2 = new Gson().toJson(value);
                // value2 is a quoted JSON string, which is also a valid JS string literal
                // argument.
                mWebView.evaluateJavascript("parseHeader(" + value2 + ") ", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // No title found, so the link is saved untitled.
                        if (TextUtils.isEmpty(value) || value.equals("null")) {
                            saveLinkWithOutTitle();
                            return;
                        }
                        ExcerptTitleInfo excerptTitleInfo = new Gson().fromJson(value, ExcerptTitleInfo.class);
                        // Drops the result if the 10 s fallback already saved this link or a newer
                        // link replaced it.
                        if (mLastParseTitleInfo == null || !mLastParseTitleInfo.getUuid().equals(uuid)) {
                            return;
                        }
                        // Creates the note for the first excerpt. Otherwise the link and title are
                        // written into the current one.
                        if (mExcerptId == -1) {
                            mExcerptId = ExcerptDataUtils.saveLinkExcerpt(mLastParseTitleInfo.getLinkUrl(),
                                    excerptTitleInfo.getTitle(), uuid);
                        } else {
                            ExcerptDataUtils.updateExcerptLink(mExcerptId, mLastParseTitleInfo.getLinkUrl(),
                                    excerptTitleInfo.getTitle());
                        }
                        mLastParseTitleInfo = null;
                    }
                });

            }
        });
    }

    /**
     * html is already the JSON-encoded string from evaluateJavascript, so it goes into the call as
     * a literal with no extra quoting.
     */
    private void parseHtml(final String html, String url, UUID uuid) {
        if (mParseJs == null) {
            mParseJs = JsUtils.getFromAssets(NoteApp.getInstance(), "bundle.js");
        }
        mWebView.evaluateJavascript(mParseJs, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value3) {
                mWebView.evaluateJavascript("(function() { return parseFromHtml(" + html + ") } )()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                        // No parse result. The flag is freed and failure is reported for this
                        // uuid.
                        if (TextUtils.isEmpty(value) || value.equals("null")) {
                            mLastParseUrlInfo.setParse(false);
                            NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, false);
                            return;
                        }
                        // The same result arriving again while its save is running is ignored.
                        if (value.equals(mResultValue)) {
                            return;
                        }
                        mResultValue = value;
                        // The save runs off the main thread. The parse flag is cleared before it,
                        // and mResultValue after it.
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                mLastParseUrlInfo.setParse(false);
                                ExcerptDataUtils.saveHtmlExcerpt(new Gson().fromJson(value, HtmlResult.class), url, uuid);
                                mResultValue = "";
                            }
                        });
                    }
                });
            }
        });
    }

    private void parseHtmlWithNetWork(final String value, String url, UUID uuid) {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url1) {
                mWebView.evaluateJavascript("(function() { return parseFromHtml(" + value + ") } )()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                        if (TextUtils.isEmpty(value) || value.equals("null")) {
                            NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, false);
                            return;
                        }
                        if (value.equals(mResultValue)) {
                            return;
                        }
                        mResultValue = value;
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                mLastParseUrlInfo.setParse(false);
                                ExcerptDataUtils.saveHtmlExcerpt(new Gson().fromJson(value, HtmlResult.class), url1, uuid);
                            }
                        });
                    }
                });
            }
        });
        mWebView.loadUrl("https://parser.example/html-parser/index.html");
    }

    void changeFloatExcerptStatus(int status) {
        // Running Folme animations on both layouts are stopped, so an earlier transition cannot
        // overwrite the new state.
        Folme.useAt(mExcerptedLayout).state().clean();
        Folme.useAt(mExcerptDefault).state().clean();
        // 0 shows the default badge and fades it in. 3 shows the saving label at once. Any other
        // value, such as 1 or 2, fades in "excerpted to note" and plays the star 100 ms later.
        if (status == 0) {
            mExcerptDefault.setVisibility(View.VISIBLE);
            mExcerptedLayout.setVisibility(View.GONE);
            mExcerptedLayout.setAlpha(0);
            Folme.useAt(mExcerptDefault).state().to(ViewProperty.ALPHA, 1, new AnimConfig().setEase(EaseManager.getStyle(-2, 0.9f, 0.3f)));
        } else if (status == 3) {
            mExcerptDefault.setVisibility(View.GONE);
            mExcerptedLayout.setVisibility(View.VISIBLE);
            mExcerptedLayout.setAlpha(1);
            ((TextView) mExcerptedLayout.findViewById(R.id.float_excerpt_tv)).setText(R.string.single_link_excerpt_saving);
        } else {
            mExcerptedLayout.setVisibility(View.VISIBLE);
            mExcerptDefault.setVisibility(View.GONE);
            mExcerptDefault.setAlpha(0);
            ((TextView) mExcerptedLayout.findViewById(R.id.float_excerpt_tv)).setText(R.string.excerpted_to_note);
            Folme.useAt(mExcerptedLayout).state().to(ViewProperty.ALPHA, 1, new AnimConfig().setEase(EaseManager.getStyle(-2, 0.9f, 0.3f)));
            mHandler.postDelayed(() -> ((LottieAnimationView) mExcerptedLayout.findViewById(R.id.float_excerpt_star))
                    .playAnimation(), 100);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending messages are removed, so none of them runs after the window is detached.
        mHandler.removeMessages(MSG_BACK_TO_DEFAULT);
        mHandler.removeMessages(MSG_TO_IDLE);
        mHandler.removeMessages(MSG_TO_SAVE_LINK_CARD);
        mHandler = null;
    }

    @Override
    protected void initGuideView() {
        super.initGuideView();
        // Both views route to onExcerptClick, which tells them apart by view id.
        mExcerptView.setOnClickListener((view) -> onExcerptClick(view));
        this.findViewById(R.id.stop_excerpt_img).setOnClickListener((view) -> onExcerptClick(view));
    }

    @Override
    public void changeGuideVisible(boolean is_show) {
        Log.d("Notes:Excerpt", "changeGuideVisible");
        super.changeGuideVisible(is_show);
        // While mFloatStatus is 0, the tips bubble shows and hides with the guide, but only once
        // it is attached.
        if (mFloatStatus == 0) {
            if (is_show) {
                if (mTipsWindowView != null && mTipsWindowView.isAttachedToWindow()) {
                    mTipsWindowView.setVisibility(VISIBLE);
                }
            } else {
                if (mTipsWindowView != null && mTipsWindowView.isAttachedToWindow()) {
                    mTipsWindowView.setVisibility(INVISIBLE);
                }
            }
        }
    }

    private void onExcerptClick(View view) {
        // In link-prompt mode, a tap saves the link non-silently through the service, shows saving
        // state 3 and starts the idle timer.
        if (isWhiteListLinkExcerpt) {
            isWhiteListLinkExcerpt = false;
            changeFloatExcerptStatus(3);
            FloatTodoWindowManagerService.saveSingleExcerpt(mLastinfo.getUUID(), false);
            onActiveFloatWindow(false);
        } else {
            if (view.getId() == R.id.stop_excerpt_img) {
                Log.d("Notes:Excerpt", "stop excerpt");
                showExcerptToast(getResources().getString(R.string.toast_excerpt_end));
                stopContinuousExcerpt();
            } else {
                // Neither a note nor an excerpt means nothing was captured. An excerpt with no
                // note id means it was single and is handled by the list. An existing note opens
                // unless excerpting is paused.
                if (mExcerptId == -1 && (mLastinfo == null)) {
                    showExcerptToast(getResources().getString(R.string.toast_excerpt_no_content));
                } else if (mExcerptId == -1) {
                    showExcerptToast(getResources().getString(R.string.toast_excerpt_saved));
                } else {
                    if (isPauseContinuousExcerpt) {
                        showExcerptToast(getResources().getString(R.string.toast_excerpt_open_note));
                    } else {
                        NoteOperationUtil.openNote(mExcerptId);
                    }
                }
            }
        }
    }

    private WindowManager.LayoutParams getCommonWindowLayoutParams(float x, float y) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The overlay window type depends on the API level. FLAG_NOT_FOCUSABLE keeps key input
        // going to the app below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        layoutParams.x = (int) x;
        layoutParams.y = (int) y;
        return layoutParams;
    }

    private void showExcerptToast(String text) {
        // Cancels the previous toast, so repeated taps do not queue messages.
        if (mFloatToast != null) mFloatToast.cancel();
        mFloatToast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
        mFloatToast.show();
    }

    private void showExcerptTipsWindowOnce(String tipsString, String keyTips) {
        // The preference key records that the bubble was shown, so each bubble appears at most
        // once.
        if (PreferenceUtils.getBooleanPreference(getContext(), keyTips, false)) {
            return;
        }
        if (!isEnabled()) {
            return;
        }
        boolean isNightMode = mIsNightMode;
        RelativeLayout rootView = new RelativeLayout(getContext());
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.fw_toast_notification, null);
        ColorStateList colorStateList = getResources().getColorStateList((isNightMode ? R.color.miuix_appcompat_black : R.color.miuix_appcompat_white));
        Drawable back = getResources().getDrawable(R.drawable.excerpt_bubble_hint).mutate();
        DrawableCompat.setTintList(back, colorStateList);
        linearLayout.setBackground(back);
        TextView textView = linearLayout.findViewById(android.R.id.message);
        textView.setText(tipsString);
        if (!isNightMode) {
            textView.setTextColor(Color.BLACK);
            textView.setShadowLayer(0, 0, 0, 0);
        }
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                DisplayUtils.dip2px(getContext(), 200), ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.addView(linearLayout, params);
        // The bubble sits 65 dp below the guide, in window coordinates without the status bar. For
        // example, with guideY 400, a status bar of 80 px and density 3, the offset is 400 - 80 +
        // 195 = 515 px.
        linearLayout.setTranslationY(guideY - UIUtils.getStatusBarHeight(NoteApp.getInstance()) + DisplayUtils.dip2px(getContext(), 65));
        WindowManager.LayoutParams layoutParams = getCommonWindowLayoutParams(0, 0);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        windowManager.addView(rootView, layoutParams);
        // A tap anywhere on the full-screen overlay removes it.
        rootView.setOnClickListener(v -> {
            windowManager.removeView(rootView);
            mTipsWindowView = null;
        });
        mTipsWindowView = rootView;
        PreferenceUtils.setBooleanPreference(getContext(), keyTips, true);
    }

    private void showWhiteLinkExcerptLayout() {
        ((ImageView) mExcerptView.findViewById(R.id.stop_excerpt_img)).setImageResource(R.drawable.ic_excerpt);
        ((TextView) mExcerptView.findViewById(R.id.excerpt_tv)).setText(R.string.excerpt);

        // Shows the guide with its icon and label set to "excerpt". Passing true to
        // onActiveFloatWindow keeps the view bright with no idle timer.
        changeGuideType(1);
        changeToGuide();
        showExcerptTipsWindowOnce(getResources().getString(R.string.excerpt_link_bubble_tips),
                PREF_KEY_SHOW_EXCERPT_LINK_GUIDE_BUBBLE);
        onActiveFloatWindow(true);
        // After 3500 ms with no tap, the prompt ends: the flag clears, the guide and badge reset,
        // and the bubble is removed if still attached.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isWhiteListLinkExcerpt = false;
                changeGuideType(0);
                changeFloatExcerptStatus(0);
                if (mTipsWindowView != null && mTipsWindowView.isAttachedToWindow()) {
                    windowManager.removeView(mTipsWindowView);
                    mTipsWindowView = null;
                }
            }
        }, 3500);
    }

    private void initJsScript() {
        // Loads bundle.js from the app assets into mParseJs.
        mParseJs = JsUtils.getFromAssets(NoteApp.getInstance(), "bundle.js");
    }

}
