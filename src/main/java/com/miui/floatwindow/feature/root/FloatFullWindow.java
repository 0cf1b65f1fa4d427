/*
 * Handles excerpts in the expanded floating window. Each captured text, link or image is sent to
 * either continuous or single-excerpt handling, saved through ExcerptDataUtils, and reflected in
 * the guide bubble's animations. Links are loaded into one shared WebView, their HTML is read with
 * JavaScript and parsed by a bundled script, and the result is either saved directly or, with
 * summary enabled, sent to an AI summary request whose reply becomes a pending note; plain text
 * and OCR output take the same AI route. A main-looper ExcerptStatusHandler runs the delayed UI
 * steps and is dropped on detach. Shared fields such as mLastinfo, mExcerptId and
 * mLastParseTitleInfo tie excerpt events to their asynchronous saves, so the order of those calls
 * matters.
 */
package com.miui.floatwindow.feature.root;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.miui.aimodel.ares.AiNetUtils;
import com.miui.aimodel.ares.CloudControlUtil;
import com.miui.aimodel.ares.NetConstant;
import com.miui.aimodel.miai.MiAiUtils;
import com.miui.aimodel.miai.ocr.OcrManager;
import com.miui.common.onetrack.AIOneTrackPlugin;
import com.miui.common.stat.ExcerptStat;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.floatwindow.feature.note.FwNoteListPresenter;
import com.miui.floatwindow.feature.note.FwNoteListView;
import com.miui.floatwindow.feature.note.NoteOperationUtil;
import com.miui.floatwindow.feature.note.NoteSchedulerProvider;
import com.miui.floatwindow.feature.todo.FwTodoListPresenter;
import com.miui.floatwindow.feature.todo.FwTodoListView;
import com.miui.floatwindow.view.FwFullScrollView;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.excerpt.ExcerptDataUtils;
import com.miui.notes.excerpt.ExcerptInfo;
import com.miui.notes.excerpt.ExcerptTitleInfo;
import com.miui.notes.excerpt.HtmlResult;
import com.miui.notes.excerpt.HtmlResultLine;
import com.miui.notes.excerpt.JsUtils;
import com.miui.notes.excerpt.LinkUtils;
import com.miui.notes.excerpt.MediaUtils;
import com.miui.notes.excerpt.NotifyUtils;
import com.miui.notes.excerpt.ParseTitleInfo;
import com.miui.notes.excerpt.ParseUrlInfo;
import com.miui.notes.excerpt.UrlInfo;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.richeditor.schema.NoteSchema;
import com.miui.todo.utils.SchedulerProvider;
import com.miui.todo.utils.TodoUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;
import miuix.recyclerview.widget.RecyclerView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Subclass of BaseFloatFullWindow. It also reads and writes base-class state such as mGuideType,
 * mFloatStatus, isNotDismiss and isCancleSummary, which the summary and dismiss timers rely on.
 */
public class FloatFullWindow extends BaseFloatFullWindow {

    /**
     * Milliseconds a single-excerpt card may wait in the full window before
     * mSingleExcerptTimeOutTask drops it. 10000 ms is 10 s.
     */
    public static final long MAX_SINGLE_EXCERPT_TIME_OUT = 10000;
    public static final String TAG = "Notes:FloatFullWindow";
    /**
     * Message codes for ExcerptStatusHandler. Codes 0 and 1 are removed before they are sent
     * again, so each new event restarts their delay. Code 2 carries its ParseTitleInfo and is
     * matched by UUID instead.
     */
    private static final int MSG_BACK_TO_DEFAULT = 0;
    private static final int MSG_TO_IDLE = 1;
    private static final int MSG_TO_SAVE_LINK_CARD = 2;
    /**
     * Preference keys recording that a guide bubble was shown. showExcerptTipsWindowOnce reads a
     * key and sets it to true, so each bubble appears at most once while its preference stays set.
     */
    private static final String PREF_KEY_SHOW_EXCERPT_GUIDE_BUBBLE = "is_show_excerpt_guide_bubble";
    private static final String PREF_KEY_SHOW_EXCERPT_LINK_GUIDE_BUBBLE = "is_show_excerpt_link_guide_bubble";
    /**
     * isContinuousExcerpt selects the continuous branch in excerptInfoChange. isClickExcerptNote
     * records that a tap opened the excerpt note, until resetClickExcerptNote.
     * isWhiteListLinkExcerpt marks the short-lived link or summary prompt that onExcerptClick
     * consumes. isPauseContinuousExcerpt makes excerptInfoChange drop incoming excerpts.
     */
    boolean isContinuousExcerpt = false;
    boolean isClickExcerptNote = false;
    boolean isWhiteListLinkExcerpt = false;
    boolean isPauseContinuousExcerpt = false;
    /**
     * Most recent excerpt received. The save paths and onExcerptClick read its UUID and content;
     * it is set back to null when an excerpt session ends or times out.
     */
    ExcerptInfo mLastinfo;
    /**
     * Content of the excerpt being saved or summarized. It is kept so that the WebView callbacks,
     * the retry button and the summary save button can still reach it after mLastinfo changes.
     */
    private String mCurrentExcerptContent;
    /**
     * Main-looper handler for the delayed UI steps. onDetachedFromWindow sets it to null, and
     * several methods check for that before posting.
     */
    private ExcerptStatusHandler mHandler;
    /**
     * Layout params of mFloatGuideView. restoreWidthToWrapContent and changeFloatExcerptStatus
     * share them to switch the guide's width between wrap-content and a measured value.
     */
    private FrameLayout.LayoutParams mParams;
    private FwTodoListView mTodoView;
    private FwNoteListView mNoteView;
    /**
     * True from the arrival of a single excerpt until it is saved or times out. onFullWindowShow
     * reads it to re-arm the timeout.
     */
    private boolean mIsInSingleExcerpt = false;
    /**
     * Set by setRecordState. While it is true, tapping the excerpt view does not open the note.
     */
    private boolean mIsInRecording = false;
    private Toast mFloatToast;
    /**
     * Row id of the continuous-excerpt note, or -1 while none has been saved. The first save
     * assigns it and later excerpts update that row.
     */
    long mExcerptId = -1;
    // 存储上一个上次剪藏的内容
    private String mResultValue = "";

    /**
     * URL and time of the last page whose finish was handled. It is used to drop a repeated
     * onPageFinished for the same URL within 3 s.
     */
    private UrlInfo mLastUrlInfo = new UrlInfo("", 0);
    /**
     * Text of the bundled parsing script. It is loaded in the constructor and read again from
     * assets only if it is still null before an evaluation.
     */
    private String mParseJs;

    /**
     * Busy guard for the single WebView. isParse stays true from loadUrl until the parse fails,
     * errors or its save starts, and parseUrl refuses new links while it is set and under 60 s
     * old.
     */
    private ParseUrlInfo mLastParseUrlInfo = new ParseUrlInfo("", 0, false);
    /**
     * Link in continuous mode that is still waiting for its page title. Whichever runs first saves
     * it and sets this back to null: the title callback, the 10 s MSG_TO_SAVE_LINK_CARD message,
     * or the next excerpt's saveLinkWithOutTitle.
     */
    private ParseTitleInfo mLastParseTitleInfo = null;

    /**
     * Full-screen bubble overlay added to the WindowManager by showExcerptTipsWindowOnce. Each
     * remover checks isAttachedToWindow before removing it, then clears this reference.
     */
    private View mTipsWindowView;
    /**
     * Set when the preview holds the too-short text built by buildSummaryLittle, which already
     * includes the original text. The save button then skips appending the original a second time.
     */
    private boolean mIsNoAiResult = false;
    /**
     * Running rotation of the loading icon. It is cancelled when the summary state leaves loading.
     */
    private ObjectAnimator mObjectAnimator = null;
    /**
     * Number of excerpts accepted since continuous mode last stopped; it is passed to
     * ExcerptStat.trackStopExcerpt.
     */
    private int mExcerptCount = 0;

    public FloatFullWindow(Context context, boolean[] support) {
        super(context, support);
        // bundle js脚本前置加载
        initJsScript();
        mHandler = new ExcerptStatusHandler(Looper.getMainLooper());
        mParams = (FrameLayout.LayoutParams) mFloatGuideView.getLayoutParams();
        if (PreferenceUtils.getIsFirstEnableTodo(getContext())) {
            onActiveTodo();
            PreferenceUtils.setIsFirstEnableTodo(getContext(), false);
        }
    }

    /**
     * Drops an unsaved single-excerpt card after MAX_SINGLE_EXCERPT_TIME_OUT. It acts only if a
     * single excerpt is still pending and the note view and adapter exist. A card that is already
     * saving stays on screen, but mLastinfo and mExcerptId are reset in both cases.
     */
    private final Runnable mSingleExcerptTimeOutTask = new Runnable() {
        @Override
        public void run() {
            if (mIsInSingleExcerpt && mNoteView != null && mNoteView.getListAdapter() != null) {
                Log.i(TAG, "single excerpt time out");
                mIsInSingleExcerpt = false;
                if (!mNoteView.getListAdapter().isExcerptSaving()) {
                    mNoteView.clearExcerptInfo();
                }
                mLastinfo = null;
                mExcerptId = -1;
            }
        }
    };

    /**
     * Starts and returns an endless rotation of the loading icon, one full turn per 500 ms.
     * Cancelling an ObjectAnimator also ends it, so when changeSuperSummaryState cancels the
     * animation, onAnimationEnd resets the rotation to 0 and hides the icon.
     */
    private ObjectAnimator getAiLoadingAnim() {
        ObjectAnimator objectAnimator =
                ObjectAnimator.ofFloat(mSummaryStateLoading, "rotation", 0f, 360f);
        objectAnimator.setDuration(500);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mSummaryStateLoading.setRotation(0);
                mSummaryStateLoading.setVisibility(GONE);
            }
        });
        objectAnimator.start();
        return objectAnimator;
    }

    /**
     * Acts only when mFloatStatus is 2. It then animates from the full window back to the guide
     * and restarts the idle fade through onActiveFloatWindow(false).
     */
    public void changeToGuide() {
        if (mFloatStatus != 2) {
            return;
        }

        startAutoFullGuideTransitionAnimation(0, true);
        onActiveFloatWindow(false);
    }

    public int getDisplayHeight() {
        return mDisplayHeight;
    }

    @Override
    void updateFloatFullView() {
        mFloatWindowView = new FwFullView(mRootView);

        mNoteView = new FwNoteListView(mRootView.findViewById(R.id.note_group));
        mTodoView = new FwTodoListView(mRootView);

        mFwTodoPresenter = new FwTodoListPresenter(mTodoView, SchedulerProvider.getInstance());
        mFwNotePresenter = new FwNoteListPresenter(mNoteView, NoteSchedulerProvider.getInstance());

        mNoteView.setPresenter(mFwNotePresenter);

        mRootView.findViewById(R.id.note_toggle_region).setOnClickListener(v -> {
            mNoteView.setExpand(!mNoteView.isExpand());
        });

        ((FwFullView) mFloatWindowView).setModule(mNoteView, mTodoView);

        mNoteView.setParentHelper(mFloatWindowView);
        mTodoView.setParentHelper(mFloatWindowView);
        initExcerptView();
    }

    /**
     * The continuous-excerpt button toggles the mode through FloatWindowManagerService. If
     * image-read permission is missing when starting, a 1000 ms toast is shown and the start still
     * happens 1000 ms later; the permission checked is media images from SDK 33 and storage before
     * that. The click event is reported only on the start path.
     */
    private void initExcerptView() {
        final View btn = mRootView.findViewById(R.id.continuous_excerpt);
        Folme.useAt(btn).touch().handleTouchOf(btn);
        UIUtils.setFolmeHoverEffect(btn);
        btn.setOnClickListener(view -> {
            if (isContinuousExcerpt) {
                FloatWindowManagerService.stopContinuousExcerpt();
                ExcerptStat.trackStopExcerpt(mExcerptCount);
            } else {
                String permission = Utils.isAboveSDK33() ?
                        Manifest.permission.READ_MEDIA_IMAGES :
                        Manifest.permission.READ_EXTERNAL_STORAGE;
                final boolean permissionIsNotGranted = PermissionUtils.isPermissionNotGranted(NoteApp.getInstance(), permission);
                if (permissionIsNotGranted) {
                    showToast(TodoUtils.getString(Utils.isAboveSDK33() ?
                            R.string.toast_refuse_to_use_photos_in_excerpt :
                            R.string.toast_refuse_to_use_storage_in_excerpt), 1000);
                    view.postDelayed(FloatWindowManagerService::startContinuousExcerpt, 1000);
                } else {
                    FloatWindowManagerService.startContinuousExcerpt();
                }
                ExcerptStat.reportClickEvent("729.4.1.1.21810", null);
            }

        });
    }

    public void showToast(String msg, long duration) {
        if (mFloatWindowView != null) {
            mFloatWindowView.showToast(msg, duration);
        }
    }

    /**
     * While continuous excerpt is running, or the guide type is 1, a request to show quick note
     * only shows the excerpting toast. A request to hide, and every other case, goes to the base
     * class.
     */
    @Override
    public void showQuickNoteUI(boolean visible) {
        if ((isContinuousExcerpt || mGuideType == 1) && visible) {
            Toast.makeText(mContext, R.string.excerpting, Toast.LENGTH_LONG).show();
        } else {
            super.showQuickNoteUI(visible);
        }
    }

    /**
     * Returns at once if continuous mode is already running, so a second call does not reset
     * state. Otherwise it forgets the last excerpt, clears the card unless a save is in progress,
     * and switches the default layout to the stop icon and excerpting label. It then moves to
     * guide type 1. The first-run bubble is posted 500 ms later and is skipped if the handler is
     * already null.
     */
    @Override
    public void startContinuousExcerpt() {
        if (isContinuousExcerpt) {
            return;
        }
        mLastinfo = null;
        if (!mNoteView.getListAdapter().isExcerptSaving()) {
            mNoteView.getListAdapter().clearExcerptInfo();
        }
        ((ImageView) mExcerptDefault.findViewById(R.id.iv_stop_excerpt)).setImageResource(R.drawable.ic_stop_excerpt);
        ((TextView) mExcerptDefault.findViewById(R.id.excerpt_tv)).setText(R.string.excerpting);
        restoreWidthToWrapContent();
        isContinuousExcerpt = true;
        changeGuideType(1);
        changeToGuide();
        if (mHandler == null) {
            return;
        }
        // 首次启动弹窗
        mHandler.postDelayed(() ->
                showExcerptTipsWindowOnce(getResources().getString(R.string.to_be_read_bubble_tips),
                        PREF_KEY_SHOW_EXCERPT_GUIDE_BUBBLE), 500);
    }

    /**
     * Resets the continuous-excerpt fields and returns the guide to type 0. mExcerptId goes back
     * to -1, so the next session creates a new note. It does not check whether continuous mode was
     * on.
     */
    @Override
    public void stopContinuousExcerpt() {
        isContinuousExcerpt = false;
        mLastinfo = null;
        mExcerptId = -1;
        isPauseContinuousExcerpt = false;
        mExcerptCount = 0;
        changeGuideType(0);
    }

    @Override
    public long getExcerptId() {
        return mExcerptId;
    }

    /**
     * Copies the current continuous flag. Pausing while continuous mode is off therefore leaves
     * excerpts accepted; resumeContinuousExcerpt clears the flag.
     */
    public void pauseContinuousExcerpt() { // 单次剪藏保留之前的持续剪藏状态
        Log.i(TAG, "pause continuous excerpt");
        isPauseContinuousExcerpt = isContinuousExcerpt;
    }

    public void setRecordState(boolean isRecording) {
        Log.d(TAG, "setRecordState: " + isRecording);
        mIsInRecording = isRecording;
    }

    /**
     * 和PauseContinuousExcerpt匹配使用条件
     */
    public void resumeContinuousExcerpt() {
        Log.i(TAG, "resume continuous excerpt");
        isPauseContinuousExcerpt = false;
    }

    /**
     * Entry point for each new excerpt. A paused continuous session, or orientation 2 outside pad
     * mode, drops the excerpt before it is counted. Otherwise the count rises, mLastinfo is
     * replaced and any pending single-excerpt timeout is removed, so a newer excerpt does not
     * inherit an older timer.
     */
    public void excerptInfoChange(ExcerptInfo info) {
        // 1. 暂停剪藏的情况下不让剪
        // 2. 再pad下免疫重力感应
        if (isPauseContinuousExcerpt || (!RomUtils.isPadMode() && mNewOrientation == 2)) {
            Log.i(TAG, "excerpt was pause");
            return;
        }

        // 走到这里就是要生成卡片了
        mExcerptCount++;

        mLastinfo = info;
        if (mHandler != null && mHandler.hasCallbacks(mSingleExcerptTimeOutTask)) {
            Log.i(TAG, "remove SingleExcerptTimeOutTask");
            mHandler.removeCallbacks(mSingleExcerptTimeOutTask);
        }
        // Continuous mode saves at once and restarts the idle fade. Single mode only shows a card
        // and waits for the user.
        if (isContinuousExcerpt) { //持续剪藏

            onActiveFloatWindow(false);
            saveContinuousExcerpt();
        } else { //单次剪藏

            mIsInSingleExcerpt = true;
            // 开启摘要,或开启链接剪藏且内容为link时,展示延时消失气泡
            if ((PreferenceUtils.getEnableSupportSummary(getContext()) && CloudControlUtil.isPendingEnterVisibility()) ||
                    (PreferenceUtils.getEnableExcerptLinkFloat(getContext()) && LinkUtils.isAccurateValidUrl(mLastinfo.getExcerptContent()))) { //白名单链接剪藏
                isWhiteListLinkExcerpt = true;
                showWhiteLinkExcerptLayout();
            } else if (PreferenceUtils.getIsFirstActiveTodoAnimation(getContext())) {
                PreferenceUtils.setIsFirstActiveTodoAnimation(getContext(), false);
                onActiveTodo();
            }
            // The timeout is armed only while the full window is shown. onFullWindowShow arms it
            // if the window opens later.
            if (isInFullWindow()) {
                Log.i(TAG, "post SingleExcerptTimeOutTask full win");
                if (mHandler != null) {
                    mHandler.postDelayed(mSingleExcerptTimeOutTask, MAX_SINGLE_EXCERPT_TIME_OUT);
                }
            }
            mNoteView.showSingleExcerptInfo(info, isInFullWindow());
        }
    }

    /**
     * 功能描述 持续剪藏
     */
    void saveContinuousExcerpt() {
        // Any guide bubble is removed first. Then a link from the previous excerpt that is still
        // waiting for its title is flushed. The flush must come before the mExcerptId check,
        // because it can create the note and set mExcerptId, which turns this save into an update.
        if (mTipsWindowView != null && mTipsWindowView.isAttachedToWindow()) {
            windowManager.removeView(mTipsWindowView);
            mTipsWindowView = null;
        }
        // 先保存上一次还没取到title的link
        saveLinkWithOutTitle();
        // The back-to-default message is replaced so the excerpted animation stays a full 3 s
        // after each new excerpt. Type 0 passes 1 and other types pass 2, but
        // changeFloatExcerptStatus treats every value other than 0 and 3 the same, so both show
        // the saved-to-note animation.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_BACK_TO_DEFAULT);
        }
        int excerptType = mLastinfo.getExcerptType();
        if (excerptType == 0) {
            changeFloatExcerptStatus(1);
        } else {
            changeFloatExcerptStatus(2);
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_BACK_TO_DEFAULT, 3000);
        }
        // 首次保存
        if (mExcerptId == -1) {
            // 本地保存
            if (excerptType == 0) {
                // First save. Text that is a valid URL goes to startParseTitle, which may leave
                // mExcerptId at -1 until the title arrives or the fallback fires. Other text is
                // saved as a clip excerpt, with the last argument false on lite or middle devices.
                String excerptContent = mLastinfo.getExcerptContent();
                if (LinkUtils.isAccurateValidUrl(excerptContent)) {
                    startParseTitle(excerptContent);
                } else {
                    mExcerptId = ExcerptDataUtils.saveClipDataExcerpt(getContext(), mLastinfo.getUUID(), !LiteUtils.isLiteOrMiddle());
                }
            } else {
                // Any type other than 0 is saved as an image excerpt from the content path or URL.
                mExcerptId = ExcerptDataUtils.saveImageExcerpt(mLastinfo.getExcerptContent(), mLastinfo.getUUID());
            }
        } else { // 已有剪藏,更新

            // Later excerpts. A link still goes through title parsing, which updates the existing
            // row; anything else updates the row from mLastinfo.
            String excerptContent = mLastinfo.getExcerptContent();
            if (excerptType == 0 && LinkUtils.isAccurateValidUrl(excerptContent)) {
                startParseTitle(excerptContent);
            } else {
                ExcerptDataUtils.updateExcerptByClip(getContext(), mExcerptId, mLastinfo, !LiteUtils.isLiteOrMiddle());
            }
        }
    }

    /**
     * 功能描述 先添加无title的link卡片
     */
    private void saveLinkWithOutTitle() {
        // Saves the pending link with an empty title, creating the note if none exists yet.
        // Clearing mLastParseTitleInfo afterwards makes a later title result, or the timeout
        // message for the same UUID, do nothing.
        if (mLastParseTitleInfo != null && mLastinfo != null) {
            String linkUrl = mLastParseTitleInfo.getLinkUrl();
            if (mExcerptId == -1) {
                mExcerptId = ExcerptDataUtils.saveLinkExcerpt(linkUrl, "", mLastinfo.getUUID());
            } else {
                ExcerptDataUtils.updateExcerptLink(mExcerptId, linkUrl, "");
            }
            mLastParseTitleInfo = null;
        }
    }

    private void startParseTitle(String text) {
        // Without CTA acceptance there is no network fetch; the link is saved or updated with an
        // empty title right away.
        if (!PreferenceUtils.isCTAAccepted()) {
            if (mExcerptId == -1) {
                mExcerptId = ExcerptDataUtils.saveLinkExcerpt(text, "", mLastinfo.getUUID());
            } else {
                ExcerptDataUtils.updateExcerptLink(mExcerptId, text, "");
            }
            return;
        }
        // A fresh UUID identifies this title request, so a late title or timeout for an older link
        // cannot overwrite the current one. The 10 s fallback message carries the same
        // ParseTitleInfo and is compared by UUID in the handler.
        UUID uuid = UUID.randomUUID();
        mLastParseTitleInfo = new ParseTitleInfo(uuid, text);
        final Message message = mHandler.obtainMessage();
        message.what = MSG_TO_SAVE_LINK_CARD;
        message.obj = mLastParseTitleInfo;
        // 10s超时后保存无title的link
        mHandler.sendMessageDelayed(message, 10000);
        parseUrlTitle(text, uuid);
    }


    /**
     * 功能描述 单次剪藏
     */
    public void saveSingleExcerpt(UUID uuid, boolean shouldNotifyEnd) {
        // Saves the current single excerpt without a summary. The timeout is removed first so it
        // cannot clear the card mid-save. A link marks the note as saving, passing
        // !shouldNotifyEnd, and goes through the WebView parse; plain text and images are stored
        // directly under the given uuid.
        mIsInSingleExcerpt = false;
        if (mHandler.hasCallbacks(mSingleExcerptTimeOutTask)) {
            Log.i(TAG, "save,remove " + "SingleExcerptTimeOutTask");
            mHandler.removeCallbacks(mSingleExcerptTimeOutTask);
        }

        if (mLastinfo == null) {
            Log.e(TAG, "mLastinfo is null");
            return;
        }
        mCurrentExcerptContent = mLastinfo.getExcerptContent();
        if (mLastinfo.getExcerptType() == 0) {
            if (LinkUtils.isAccurateValidUrl(mCurrentExcerptContent)) {
                mNoteView.notifyNoteSaving(uuid, !shouldNotifyEnd);
                // Content containing this host string is first reduced by processBaiduUrl to the
                // url value embedded in it.
                if (mCurrentExcerptContent.contains("baidu.com")) {
                    parseUrl(processBaiduUrl(mCurrentExcerptContent), uuid);
                } else {
                    parseUrl(mCurrentExcerptContent, uuid);
                }
            } else { // 非link的文本流处理
                ExcerptDataUtils.saveTextExcerpt(mCurrentExcerptContent, uuid);
            }
        } else { // 图片
            ExcerptDataUtils.saveImageExcerpt(mCurrentExcerptContent, uuid);
        }
    }

    public void saveSingleExcerptSummary(UUID uuid, boolean shouldNotifyEnd) {
        // Summary variant of the single save. It shows the loading state first, then branches.
        // Links go through parseUrl, which picks parseHtmlAi while summary is enabled. Plain text
        // is summarized into the preview. Images run on an AsyncTask because
        // saveImageSummaryExcerpt blocks on the Glide download.
        mIsInSingleExcerpt = false;
        if (mHandler.hasCallbacks(mSingleExcerptTimeOutTask)) {
            Log.i(TAG, "save,remove " + "SingleExcerptTimeOutTask");
            mHandler.removeCallbacks(mSingleExcerptTimeOutTask);
        }

        if (mLastinfo == null) {
            Log.e(TAG, "mLastinfo is null");
            return;
        }
        mCurrentExcerptContent = mLastinfo.getExcerptContent();
        changeSuperSummaryState(0);
        if (mLastinfo.getExcerptType() == 0) {
            if (LinkUtils.isAccurateValidUrl(mCurrentExcerptContent)) {
                Log.d(TAG, "saveSingleExcerptSummary: ");
                mNoteView.notifyNoteSaving(uuid, !shouldNotifyEnd);

                if (mCurrentExcerptContent.contains("baidu.com")) {
                    parseUrl(processBaiduUrl(mCurrentExcerptContent), uuid);
                } else {
                    parseUrl(mCurrentExcerptContent, uuid);
                }
            } else { // 非link的文本流处理
                showPendingTextExcerpt(mCurrentExcerptContent);
            }
        } else { // 图片
            // The path is copied into a final local so the task uses this value even if
            // mCurrentExcerptContent changes before it runs.
            final String imagePath = mCurrentExcerptContent;
            AsyncTask.execute(() -> saveImageSummaryExcerpt(imagePath, uuid));
        }
    }

    private void aiResultLoading() {
        // Shows the second pending row with the generating text. Does nothing before
        // mPendingSecond exists.
        if (mPendingSecond == null) {
            return;
        }
        mPendingSecond.setVisibility(VISIBLE);
        TextView textView = mPendingSecond.findViewById(R.id.pending_tv);
        textView.setText(R.string.ai_createing_text);
    }

    public long saveHtmlExcerptAi(HtmlResult results, String linkUrl, UUID uuid) {
        // Turns the parsed page lines into plain text. Each type-0 line adds its content, and
        // every line of any type adds a line break, so non-text lines leave blank lines. The link
        // with the page title is appended last, and toAncient gives the text whose length decides
        // what happens next.
        NoteSchema.SimpleBuilder simpleBuilder = new NoteSchema.SimpleBuilder(NoteApp.getInstance());

        String title = results.getTitle();

        // 添加正文内容
        List<HtmlResultLine> lines = results.getList();
        if (lines != null) {
            for (HtmlResultLine line : lines) {
                int type = line.getType();
                if (type == 0) {
                    simpleBuilder.appendText(line.getLineContent());
                }
                simpleBuilder.appendNewLine();
            }
        }
        // 添加链接
        simpleBuilder.appendLink(linkUrl, title);
        simpleBuilder.appendNewLine();
        String result = simpleBuilder.toAncient();

        // 文本长度小于100时不生成摘要；大于4000时截取前3999字给模型

        if (!TextUtils.isEmpty(result)) {
            // Example: 5000 characters are cut to the first 3999 before the request, exactly 4000
            // characters are sent whole, and 80 characters skip the AI and produce the too-little
            // note.
            if (result.length() > 4000) {
                // 裁剪
                result = result.substring(0, 3999);
            } else if (result.length() < 100) {
                buildSummaryLittle(result, title, linkUrl, uuid);
                return 0;
            }
        }

        // Returns 0 at once; the note id arrives later through notifyExcerptLinkResult in the
        // callback. The prompt prefix comes from getSummaryPromptContent applied to the possibly
        // cut text. The model name depends on NetConstant's getAresDirect flag.
        AiNetUtils aiNetUtils = AiNetUtils.INSTANCE;

        String questionStr = aiNetUtils.getSummaryPromptContent(result) + result;
        final long currentTimeMillis = System.currentTimeMillis();
        AiNetUtils.getContentSummaryForJava(questionStr, NetConstant.INSTANCE.getAresDirect() ? "chatGLM3Turbo" : "miniMax65S", new AiNetUtils.AiAnswerCallback() {
            @Override
            public void resolveAnswer(final int code, final String ans) {
                Log.d(TAG, "resolveAnswer: code = " + code + " ans : " + ans);
                // Each reply builds a fresh note: the AI watermark, then the answer or a message
                // chosen by code, then the link. Code 200 gives state 1, and 409 or 429 give the
                // limit message with state 3. 411, 421, the two long codes and any other code give
                // their own messages with state 2.
                final NoteSchema.SimpleBuilder simpleBuilder = new NoteSchema.SimpleBuilder(NoteApp.getInstance());
                simpleBuilder.appendText(NoteApp.getInstance().getText(R.string.ai_watermark) + "");
                simpleBuilder.appendNewLine();
                switch (code) {
                    case 200:
                        // The literal two-character sequence backslash-n in the answer becomes a
                        // real line break. An empty or null answer is appended as is.
                        simpleBuilder.appendText(!TextUtils.isEmpty(ans) ? ans.replace("\\n", "\n") : ans);
                        changeSuperSummaryState(1);
                        break;
                    case 409:
                    case 429:
                        simpleBuilder.appendText(NoteApp.getInstance().getText(R.string.excerpt_ares_limit) + "");
                        changeSuperSummaryState(3);
                        break;
                    case 411:
                    case 421:
                        simpleBuilder.appendText(NoteApp.getInstance().getText(R.string.excerpt_summary_huangfan) + "");
                        changeSuperSummaryState(2);
                        break;
                    case 20099124:
                        simpleBuilder.appendText(NoteApp.getInstance().getText(R.string.excerpt_ares_block_tmp) + "");
                        changeSuperSummaryState(2);
                        break;
                    case 20099125:
                        simpleBuilder.appendText(NoteApp.getInstance().getText(R.string.excerpt_ares_block) + "");
                        changeSuperSummaryState(2);
                        break;
                    default:
                        simpleBuilder.appendText(NoteApp.getInstance().getText(R.string.excerpt_summary_fail) + "");
                        changeSuperSummaryState(2);
                        break;
                }
                simpleBuilder.appendNewLine();
                simpleBuilder.appendLink(linkUrl, title);
                simpleBuilder.appendNewLine();

                // Elapsed time in whole seconds, truncated, so 2900 ms reports 2. The pending
                // note's title is the to-be-read label, a colon, then the page title.
                long costTime = (System.currentTimeMillis() - currentTimeMillis) / 1000;
                AIOneTrackPlugin.get().trackAiPendingGenerate(costTime, Build.DEVICE, "url", 1);
                long note = ExcerptDataUtils.generatePending(simpleBuilder, NoteApp.getInstance().getText(R.string.to_be_read_list) + ":" + title);
                NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, true, note);
            }
        });
        return 0;
    }

    public long saveImageSummaryExcerpt(String imagePath, UUID uuid) {
        // Blocking; it is run from an AsyncTask. A remote image is downloaded to a file through
        // Glide, and if MediaUtils.isSkipImg accepts that file, the method returns 0 with no note
        // or notification. A local path is decoded through the content resolver. The method always
        // returns 0; the note id is delivered through notifyExcerptLinkResult from the OCR or AI
        // callback.
        final NoteSchema.SimpleBuilder simpleBuilder = new NoteSchema.SimpleBuilder(NoteApp.getInstance());

        try {
            Bitmap bitmap;
            if (LinkUtils.isAccurateValidUrl(imagePath)) {
                File file = Glide.with(NoteApp.getInstance()).downloadOnly().load(imagePath).submit().get();
                if (MediaUtils.isSkipImg(file.getAbsolutePath())) return 0;
                bitmap = BitmapFactory.decodeFile(file + "");
            } else {
                // try-with-resources closes the stream once the bitmap has been decoded.
                try (InputStream in = NoteApp.getInstance().getContentResolver()
                        .openInputStream(Uri.fromFile(new File(imagePath)))) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }

            final long currentTimeMillis = System.currentTimeMillis();
            OcrManager.INSTANCE.getOcrResult(bitmap, new OcrManager.OcrResultCallback() {
                @Override
                public void resolveAnswer(final String result) {
                    // OCR text that is empty or at most 100 characters is not summarized. The note
                    // then holds a too-little message and the original image, state 3 is shown,
                    // and the notification still reports success with that note id. Example:
                    // exactly 100 characters stops here, while 101 goes to the AI.
                    if (TextUtils.isEmpty(result) || result.length() <= 100) {
                        simpleBuilder.appendText(NoteApp.getInstance().getText(R.string.excerpt_text_min) + "");
                        simpleBuilder.appendNewLine();
                        simpleBuilder.appendText(NoteApp.getInstance().getText(R.string.excerpt_original_image) + "");
                        simpleBuilder.appendNewLine();
                        ExcerptDataUtils.addImage(imagePath, simpleBuilder);
                        changeSuperSummaryState(3);
                        final long noteId = ExcerptDataUtils.generatePending(simpleBuilder, NoteApp.getInstance().getText(R.string.to_be_read_list) + ":" + NoteApp.getInstance().getText(R.string.to_be_read_image_list));

                        long costTime = (System.currentTimeMillis() - currentTimeMillis) / 1000;
                        AIOneTrackPlugin.get().trackAiPendingGenerate(costTime, Build.DEVICE, "text", 1);
                        NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, true, noteId);
                        return;
                    }

                    simpleBuilder.appendText(NoteApp.getInstance().getText(R.string.ai_watermark) + "");
                    simpleBuilder.appendNewLine();
                    String log;
                    // Same cap as the other paths: text over 4000 characters keeps its first 3999.
                    // That cut text is used both for the prompt prefix and as the question body.
                    if (result.length() > 4000) {
                        // 裁剪
                        log = result.substring(0, 3999);
                    } else {
                        log = result;
                    }

                    AiNetUtils aiNetUtils = AiNetUtils.INSTANCE;

                    String questionStr = aiNetUtils.getSummaryPromptContent(log) + log;
                    AiNetUtils.getContentSummaryForJava(questionStr, NetConstant.INSTANCE.getAresDirect() ? "chatGLM3Turbo" : "miniMax65S", new AiNetUtils.AiAnswerCallback() {
                        @Override
                        public void resolveAnswer(final int code, final String ans) {
                            Log.d(TAG, "resolveAnswer: code = " + code + " ans : " + ans);
                            // The code mapping matches the link path but uses image-specific
                            // messages. Whatever the code, the original image is appended below
                            // the summary.
                            switch (code) {
                                case 200:
                                    simpleBuilder.appendText(!TextUtils.isEmpty(ans) ? ans.replace("\\n", "\n") : ans);
                                    changeSuperSummaryState(1);
                                    break;
                                case 409:
                                case 429:
                                    simpleBuilder.appendText(NoteApp.getInstance().getText(R.string.excerpt_image_ares_limit) + "");
                                    changeSuperSummaryState(3);
                                    break;
                                case 421:
                                case 411:
                                    simpleBuilder.appendText(NoteApp.getInstance().getText(R.string.excerpt_image_summary_huangfan) + "");
                                    changeSuperSummaryState(2);
                                    break;
                                case 20099124:
                                    simpleBuilder.appendText(NoteApp.getInstance().getText(R.string.excerpt_ares_block_tmp) + "");
                                    changeSuperSummaryState(2);
                                    break;
                                case 20099125:
                                    simpleBuilder.appendText(NoteApp.getInstance().getText(R.string.excerpt_ares_block) + "");
                                    changeSuperSummaryState(2);
                                    break;
                                default:
                                    simpleBuilder.appendText(NoteApp.getInstance().getText(R.string.excerpt_image_summary_fail) + "");
                                    changeSuperSummaryState(2);
                                    break;
                            }

                            simpleBuilder.appendNewLine();
                            simpleBuilder.appendText(NoteApp.getInstance().getText(R.string.excerpt_original_image) + "");
                            simpleBuilder.appendNewLine();
                            ExcerptDataUtils.addImage(imagePath, simpleBuilder);
                            simpleBuilder.appendNewLine();

                            final long noteId = ExcerptDataUtils.generatePending(simpleBuilder, NoteApp.getInstance().getText(R.string.to_be_read_list) + ":" + NoteApp.getInstance().getText(R.string.to_be_read_image_list));
                            long costTime = (System.currentTimeMillis() - currentTimeMillis) / 1000;
                            AIOneTrackPlugin.get().trackAiPendingGenerate(costTime, Build.DEVICE, "text", 1);
                            NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, true, noteId);
                        }
                    });
                }

                @Override
                public void ocrFail() {
                    // An OCR failure still produces a pending note, with the failure message and
                    // the original image, and shows state 2.
                    simpleBuilder.appendText(NoteApp.getInstance().getText(R.string.excerpt_image_summary_fail) + "");
                    simpleBuilder.appendNewLine();
                    simpleBuilder.appendText(NoteApp.getInstance().getText(R.string.excerpt_original_image) + "");
                    simpleBuilder.appendNewLine();
                    ExcerptDataUtils.addImage(imagePath, simpleBuilder);
                    simpleBuilder.appendNewLine();
                    changeSuperSummaryState(2);
                    final long noteId = ExcerptDataUtils.generatePending(simpleBuilder, NoteApp.getInstance().getText(R.string.to_be_read_list) + ":" + NoteApp.getInstance().getText(R.string.to_be_read_image_list));
                    long costTime = (System.currentTimeMillis() - currentTimeMillis) / 1000;
                    AIOneTrackPlugin.get().trackAiPendingGenerate(costTime, Build.DEVICE, "text", 1);
                    NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, true, noteId);
                }
            });
        } catch (Exception e) {
            // A failed download, decode or OCR start only shows state 2. No note is generated and
            // no link result is sent.
            Log.d(TAG, e.toString());
            changeSuperSummaryState(2);
        }

        return 0;
    }

    private void showPendingTextExcerpt(String excerptContent) {
        // Summarizes plain text into the preview rather than a note; saving happens later through
        // the summary save button. Text under 100 characters uses buildSummaryLittle, so exactly
        // 100 characters still goes to the AI, unlike the image path. The prompt prefix is
        // computed from the full original text, while only the cut text is appended after it.
        if (isCancleSummary) return;
        final String originalTxt = excerptContent;
        if (excerptContent.length() > 4000) {
            // 裁剪
            excerptContent = excerptContent.substring(0, 3999);
        } else if (excerptContent.length() < 100) {
            buildSummaryLittle(excerptContent);
            return;
        }

        final long currentTimeMillis = System.currentTimeMillis();

        aiResultLoading();
        String questionStr = AiNetUtils.INSTANCE.getSummaryPromptContent(originalTxt) + excerptContent;
        AiNetUtils.getContentSummaryForJava(questionStr, NetConstant.INSTANCE.getAresDirect() ? "chatGLM3Turbo" : "miniMax65S", new AiNetUtils.AiAnswerCallback() {
            @Override
            public void resolveAnswer(final int code, final String ans) {
                Log.d(TAG, "resolveAnswer: code = " + code + " ans : " + ans);
                StringBuilder text = new StringBuilder();
                // Only 411 has its own message here; 421 falls into the default failure text. No
                // summary state is set, because the preview takes its place.
                switch (code) {
                    case 200:
                        text.append(!TextUtils.isEmpty(ans) ? ans.replace("\\n", "\n") : ans);
                        break;
                    case 409:
                    case 429:
                        text.append(NoteApp.getInstance().getText(R.string.excerpt_ares_limit));
                        break;
                    case 411:
                        text.append(NoteApp.getInstance().getText(R.string.super_text_summary_huangfan));
                        break;
                    case 20099124:
                        text.append(NoteApp.getInstance().getText(R.string.excerpt_ares_block_tmp));
                        break;
                    case 20099125:
                        text.append(NoteApp.getInstance().getText(R.string.excerpt_ares_block));
                        break;
                    default:
                        text.append(NoteApp.getInstance().getText(R.string.excerpt_summary_fail));
                        break;
                }
                long costTime = (System.currentTimeMillis() - currentTimeMillis) / 1000;
                AIOneTrackPlugin.get().trackAiPendingGenerate(costTime, Build.DEVICE, "text", 1);
                // Cancellation is checked again after the request returns. isNotDismiss is cleared
                // 2 s later so a later dismiss check can hide the layout. The view update is
                // posted through the main-looper handler, and guide type 2 shows the preview.
                if (isCancleSummary) return;
                mHandler.postDelayed(() -> isNotDismiss = false, 2000);

                mHandler.post(() -> {
                    if (mSummaryTextView != null) {
                        mSummaryTextView.setText(text.toString());
                        mSummaryPreviewLayout.scrollTo(0, 0);
                        mSummaryPreviewLayout.setVisibility(VISIBLE);
                        changeGuideType(2);
                        TextView textView = mPendingSecond.findViewById(R.id.pending_tv);
                        textView.setText(R.string.ai_watermark_float);
                    }
                });
            }
        });
    }

    public void buildSummaryLittle(String content, String title, String linkUrl, UUID uuid) {
        // Link text too short to summarize. Writes a pending note with the too-little message and
        // the link, shows state 3, and reports success with the note id.
        changeSuperSummaryState(3);
        NoteSchema.SimpleBuilder simpleBuilder = new NoteSchema.SimpleBuilder(NoteApp.getInstance());
        simpleBuilder.appendText(NoteApp.getInstance().getText(R.string.excerpt_summary_too_little) + "");
        simpleBuilder.appendNewLine();
        simpleBuilder.appendLink(linkUrl, title);
        simpleBuilder.appendNewLine();
        long note = ExcerptDataUtils.generatePending(simpleBuilder, NoteApp.getInstance().getText(R.string.to_be_read_list) + ":" + title);
        NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, true, note);
    }

    public void buildSummaryLittle(String originalTxt) {
        // Preview for text under 100 characters: the message, the original-text label and the text
        // itself. mIsNoAiResult tells the save button that the original is already included.
        // Dismissal is held for 3.5 s here instead of the 2 s used after an AI reply.
        final StringBuilder text = new StringBuilder()
                .append(NoteApp.getInstance().getText(R.string.excerpt_summary_too_little))
                .append("\n").append(NoteApp.getInstance().getText(R.string.excerpt_original_text)).append("\n")
                .append(originalTxt);
        if (isCancleSummary) return;

        mHandler.postDelayed(() -> isNotDismiss = false, 3500);

        mHandler.post(() -> {
            if (mSummaryTextView != null) {
                mIsNoAiResult = true;
                mSummaryTextView.setText(text.toString());
                mSummaryPreviewLayout.scrollTo(0, 0);
                mSummaryPreviewLayout.setVisibility(VISIBLE);
                changeGuideType(2);
                TextView textView = mPendingSecond.findViewById(R.id.pending_tv);
                textView.setText(R.string.ai_watermark_float);
            }
        });


    }

    private String processBaiduUrl(String excerptContent) {
        String decode = Utils.decodeUrl(excerptContent, "UTF-8");
        Pattern pattern = Pattern.compile("(?<=\"url\":\").*?(?=\",)"); //匹配到指定的字符串
        Matcher matcher = pattern.matcher(decode);
        if (matcher.find()) {
            return decode.substring(matcher.start(), matcher.end());
        }
        return decode;
    }


    public void restoreExcerptStatus(ExcerptSavedState excerptSavedState) {
        // Restores state captured by saveExcerptStatus; null means there is nothing to restore. If
        // continuous mode was on, startContinuousExcerpt rebuilds the UI, which only works while
        // this window's flag is still false. That call sets mLastinfo to null, so the saved info
        // is assigned again afterwards. mExcerptId survives because startContinuousExcerpt does
        // not touch it.
        if (excerptSavedState == null) return;
        Log.i(TAG, "restoreExcerptSaveStatus");
        isPauseContinuousExcerpt = excerptSavedState.isPauseContinuousExcerpt;
        isWhiteListLinkExcerpt = excerptSavedState.isWhiteListLinkExcerpt;
        mExcerptId = excerptSavedState.mExcerptId;
        mLastinfo = excerptSavedState.mLastinfo;
        if (excerptSavedState.isContinuousExcerpt) {
            startContinuousExcerpt();
            mLastinfo = excerptSavedState.mLastinfo;
            isContinuousExcerpt = true;
        }
    }

    /**
     * Snapshot of the excerpt fields for restoreExcerptStatus. mLastinfo is stored by reference.
     */
    public ExcerptSavedState saveExcerptStatus() {
        Log.i(TAG, "saveExcerptStatus");
        ExcerptSavedState excerptSavedState = new ExcerptSavedState();
        excerptSavedState.isContinuousExcerpt = isContinuousExcerpt;
        excerptSavedState.isPauseContinuousExcerpt = isPauseContinuousExcerpt;
        excerptSavedState.isWhiteListLinkExcerpt = isWhiteListLinkExcerpt;
        excerptSavedState.mExcerptId = mExcerptId;
        excerptSavedState.mLastinfo = mLastinfo;
        return excerptSavedState;
    }

    public void onDataChanged() {
        if (isInFullWindow()) {
            mTodoView.forceRefreshData();
        }
    }

    @Override
    protected void onFullWindowShow() {
        // The scroll view needs its banner and list views after layout. A one-shot global layout
        // listener removes itself and then hands them over.
        final FwFullScrollView fullScrollView = (FwFullScrollView) mFullFloatView.findViewById(R.id.data_content);
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        View bannerView = mRootView.findViewById(R.id.note_group);
                        fullScrollView.setBannerView(bannerView);
                        RecyclerView listContentRv = mRootView.findViewById(R.id.rv_todo);
                        fullScrollView.setListContentRv(listContentRv);
                    }
                });
        // If a single excerpt is still pending and no timeout is queued, the timeout is re-armed
        // for the full window. The enter event is reported only when no timeout was already
        // queued.
        if (mHandler != null && !mHandler.hasCallbacks(mSingleExcerptTimeOutTask)) {
            if (mIsInSingleExcerpt) {
                Log.i(TAG, "post SingleExcerptTimeOutTask");
                mHandler.postDelayed(mSingleExcerptTimeOutTask, MAX_SINGLE_EXCERPT_TIME_OUT);
            }
            ExcerptStat.reportEnterEvent("729.4.0.1.21808", null);
        }
    }

    @Override
    void onActiveFloatWindow(boolean ignoreBackToDefaultMessage) {
        // Any pending idle fade is cancelled first. Unless ignoreBackToDefaultMessage is true, the
        // excerpt view goes to full alpha and fades to 0.6 after 5 s. With true, no fade is
        // scheduled and the view keeps its current alpha.
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(MSG_TO_IDLE);
        if (!ignoreBackToDefaultMessage) {
            Folme.useAt(mExcerptView).state().to(ViewProperty.ALPHA, 1f);
            mHandler.sendEmptyMessageDelayed(MSG_TO_IDLE, 5000);
        }
    }

    void onActiveTodo() {
        // Skipped in dock mode. Earlier Folme and view animations on the guide line are cleared so
        // the new one starts clean; repeatTimes 0 plays one cycle. The back-to-default message 3 s
        // later restores the normal guide background when the guide type is 0.
        if (mInDockMode) {
            return;
        }
        Folme.clean(mGuideLineView);
        mGuideLineView.clearAnimation();
        performActiveTotoAnimation(0);

        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(MSG_BACK_TO_DEFAULT);
        mHandler.sendEmptyMessageDelayed(MSG_BACK_TO_DEFAULT, 3000);
    }

    void performActiveTotoAnimation(int repeatTimes) {
        mGuideLineView.setBackground(getContext().getResources().getDrawable(R.drawable.todo_float_guide_active_bg));
        AnimState state1 = new AnimState("start")
                .add(ViewProperty.TRANSLATION_X, 0.0)
                .add(ViewProperty.ALPHA, 0.5);

        AnimState state2 = new AnimState("show")
                .add(ViewProperty.TRANSLATION_X, DisplayUtils.dip2px(getContext(), 5f))
                .add(ViewProperty.ALPHA, 1.0);

        final AnimConfig config = new AnimConfig();
        config.setEase(EaseManager.getStyle(-2, 0.9f, 0.7f));
        Folme.useAt(mGuideLineView).state()
                .fromTo(state1, state2, config)
                .then(state1, new AnimConfig()
                        .setDelay(100)
                        .setEase(EaseManager.getStyle(-2, 0.9f, 1f))
                        .addListeners(new TransitionListener() {
                            @Override
                            public void onComplete(Object toTag) {
                                super.onComplete(toTag);
                                if (repeatTimes != 0) {
                                    performActiveTotoAnimation(repeatTimes - 1);
                                }
                            }
                        }));
    }

    public boolean isContinuousExcerpt() {
        return isContinuousExcerpt;
    }

    public boolean clickExcerptNote() {
        return isClickExcerptNote;
    }

    public void resetClickExcerptNote() {
        isClickExcerptNote = false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initWebview() {
        // JavaScript is needed to read the page HTML and to run the parsing script, and DOM
        // storage is enabled for the loaded pages. Network images are blocked, content URIs are
        // denied, and mixed content is never loaded.
        mWebView = (WebView) findViewById(R.id.float_web_view);
        WebView.setWebContentsDebuggingEnabled(false);
        final WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(true);
        settings.setAllowContentAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    private void parseUrl(String parseUrl, UUID uuid) {
        // Without CTA acceptance the link is reported as failed and, when summary is enabled,
        // state 3 is shown.
        if (!PreferenceUtils.isCTAAccepted()) {
            NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, false);
            if (PreferenceUtils.getEnableSupportSummary(getContext())) {
                changeSuperSummaryState(3);
            }
            return;
        }
        // webview全局只有一个,上次的url仍在解析且未超过60s时,当前传入的网址直接跳过
        if (mLastParseUrlInfo.isParse() && Math.abs(System.currentTimeMillis() - mLastParseUrlInfo.getExcerptTime()) < 60000) {
            // 上次剪藏的url正在解析中，直接跳过
            FloatWindowManagerService.showToast(NoteApp.getInstance().getResources().getString(R.string.last_excerpt_unfinish_hint), 2000);
            // Reached when another link is still being parsed. The uuid is reported as failed
            // right after the unfinished toast.
            NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, false);
            if (PreferenceUtils.getEnableSupportSummary(getContext())) {
                changeSuperSummaryState(3);
            }
            return;
        }

        // Marks the WebView busy with the current time. Example: if a parse started at 0 s never
        // finishes, a link at 30 s is turned away while one at 61 s proceeds. A new WebViewClient
        // replaces the previous one, so its callbacks capture this link and uuid.
        mLastParseUrlInfo = new ParseUrlInfo(parseUrl, System.currentTimeMillis(), true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A finish for the same URL within 3 s of the last handled one is ignored and
                // moves that time forward. Example: handled at 0 s; a repeat at 1.2 s is skipped
                // and the time moves to 1.2 s; a repeat at 4.0 s is skipped too, since only 2.8 s
                // have passed.
                if (url.equals(mLastUrlInfo.getUrl()) && Math.abs(System.currentTimeMillis() - mLastUrlInfo.getExcerptTime()) < 3000) {
                    mLastUrlInfo = new UrlInfo(url, System.currentTimeMillis());
                    if (PreferenceUtils.getEnableSupportSummary(getContext())) {
                        changeSuperSummaryState(3);
                    }
                    return;
                }
                // The callback value is the JSON encoding of the returned string, so it is already
                // a quoted string literal, and the text null means there was no result. That is
                // why parseHtml and parseHtmlAi can paste it straight into the parseFromHtml call.
                mWebView.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();", value -> {
                    if (!TextUtils.isEmpty(value) && !value.equals("null")) {
                        mLastUrlInfo = new UrlInfo(url, System.currentTimeMillis());
                        // For links with this prefix, inside image tags of the escaped markup,
                        // where < appears as u003C, display: none is rewritten to display: inline
                        // before parsing.
                        if (parseUrl.startsWith("https://mp.weixin.qq.com/")) {
                            value = value.replaceAll("(u003Cimg .*?)(display: none)(.*?\\\\\">)", "$1display: inline$3");
                        }
                        if (PreferenceUtils.getEnableSupportSummary(getContext())) {
                            parseHtmlAi(value, parseUrl, uuid);
                        } else {
                            parseHtml(value, parseUrl, uuid);
                        }
                    } else {
                        // An empty result frees the WebView guard and reports failure.
                        mLastParseUrlInfo.setParse(false);
                        if (PreferenceUtils.getEnableSupportSummary(getContext())) {
                            changeSuperSummaryState(2);
                        }
                        NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, false);
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String hrefUrl = request.getUrl() + "";
                return TextUtils.isEmpty(hrefUrl) || !(hrefUrl.startsWith("https://") || hrefUrl.startsWith("http://") || hrefUrl.startsWith("www."));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Frees the WebView guard, so the next link is not turned away by the 60 s check.
                Log.d(TAG, "onReceivedError errorCode: " + error);
                mLastParseUrlInfo.setParse(false);
            }
        });
        mWebView.loadUrl(parseUrl);
    }

    // 通过OkHttp请求url获取html,再解析title
    private void parseUrlTitle(String parseUrl, final UUID uuid) {
        // Fetches the page with a blocking OkHttp GET on an AsyncTask thread. The body is then
        // handed to parseHtmlTitle through this view's post, so the WebView is used on the UI
        // thread. An empty body or any exception falls back to saving the link without a title.
        AsyncTask.execute(() -> {
            try {
                final OkHttpClient client = new OkHttpClient().newBuilder().build();
                final Request okRequest = new Request.Builder().url(parseUrl).method("GET", null).build();
                Response response = client.newCall(okRequest).execute();
                String html = "";
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    html = responseBody.string();
                }
                if (!TextUtils.isEmpty(html)) {
                    final String update = html;
                    post(() -> {
                        try {
                            parseHtmlTitle(update, uuid);
                        } catch (Exception e) {
                            Log.d(TAG, e + "");
                        }
                    });
                } else {
                    post(this::saveLinkWithOutTitle);
                }
            } catch (Exception e) {
                post(this::saveLinkWithOutTitle);
                Log.d(TAG, e.toString());
            }
        });

    }

    private void parseHtmlTitle(String htmlStr, UUID uuid) {
        // The bundled script is evaluated first so parseHeader exists, then it is called on the
        // HTML. A title is saved only if mLastParseTitleInfo still holds this uuid. If the timeout
        // or a newer excerpt has already saved the link, the result is dropped.
        if (mParseJs == null) {
            mParseJs = JsUtils.getFromAssets(NoteApp.getInstance(), "bundle.js");
        }

        mWebView.evaluateJavascript(mParseJs, s -> {
            // 以JS字符串字面量传入,避免网页内容被当作脚本执行
            String quotedHtml = JSONObject.quote(htmlStr);
            mWebView.evaluateJavascript("parseHeader(" + quotedHtml + ") ", results -> {
                // A null or empty result saves the pending link without a title.
                if (!TextUtils.isEmpty(results) && !results.equals("null")) {
                    ExcerptTitleInfo titleInfo = new Gson().fromJson(results, ExcerptTitleInfo.class);
                    if (mLastParseTitleInfo != null && mLastParseTitleInfo.getUuid().equals(uuid)) {
                        if (mExcerptId == -1) {
                            mExcerptId = ExcerptDataUtils.saveLinkExcerpt(mLastParseTitleInfo.getLinkUrl(), titleInfo.getTitle(), uuid); // 更新为最新的剪藏内容和对应的uuid
                        } else {
                            ExcerptDataUtils.updateExcerptLink(mExcerptId, mLastParseTitleInfo.getLinkUrl(), titleInfo.getTitle());
                        }
                        mLastParseTitleInfo = null;
                    }
                } else {
                    saveLinkWithOutTitle();
                }
            });
        });
    }

    private void parseHtml(String htmlStr, String parseUrl, UUID uuid) {
        // Plain link save. Runs parseFromHtml on the page string and saves the parsed result as an
        // HTML excerpt on a worker thread. A result equal to one whose save is still running is
        // ignored; mResultValue is cleared after the save, so the same page can be saved again
        // later. A null result frees the guard and reports failure.
        if (mParseJs == null) {
            mParseJs = JsUtils.getFromAssets(NoteApp.getInstance(), "bundle.js");
        }
        mWebView.evaluateJavascript(mParseJs, s -> {
            mWebView.evaluateJavascript("(function() { return parseFromHtml(" + htmlStr + ") } )()", results -> {
                if (!TextUtils.isEmpty(results) && !results.equals("null")) {
                    if (results.equals(mResultValue)) { // 内容一致
                        return;
                    }
                    mResultValue = results;
                    AsyncTask.execute(() -> {
                        mLastParseUrlInfo.setParse(false);
                        ExcerptDataUtils.saveHtmlExcerpt(new Gson().fromJson(results, HtmlResult.class), mCurrentExcerptContent, uuid);
                        mResultValue = "";
                    });
                } else {
                    mLastParseUrlInfo.setParse(false);
                    NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, false);
                }
            });
        });

    }

    private void parseHtmlAi(String htmlStr, String parseUrl, UUID uuid) {
        // Same flow as parseHtml, but the save goes through saveHtmlExcerptAi. A duplicate result
        // shows state 2, and a null result shows state 2 before reporting failure.
        if (mParseJs == null) {
            mParseJs = JsUtils.getFromAssets(NoteApp.getInstance(), "bundle.js");
        }
        mWebView.evaluateJavascript(mParseJs, s -> {
            mWebView.evaluateJavascript("(function() { return parseFromHtml(" + htmlStr + ") } )()", results -> {
                if (!TextUtils.isEmpty(results) && !results.equals("null")) {
                    if (results.equals(mResultValue)) { // 内容一致
                        changeSuperSummaryState(2);
                        return;
                    }
                    mResultValue = results;

                    AsyncTask.execute(() -> {
                        mLastParseUrlInfo.setParse(false);
                        saveHtmlExcerptAi(new Gson().fromJson(results, HtmlResult.class), mCurrentExcerptContent, uuid);
                        mResultValue = "";
                    });
                } else {
                    mLastParseUrlInfo.setParse(false);
                    changeSuperSummaryState(2);
                    NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, false);
                }
            });
        });

    }

    /**
     * 0: 加载中
     * 1：结果成功
     * 2：超级总结请求失败
     * 3：ai未生成
     * 4: 保存到待阅失败
     *
     * @param state
     */
    void changeSuperSummaryState(int state) {
        // Does nothing after cancellation or once the handler is gone. The work is posted to the
        // main-looper handler, so callers such as the AsyncTask work here reach the views on the
        // main thread. Every state shows the pending row and cancel button and clears
        // isNotDismiss. State 0 then sets isNotDismiss again and starts the loader. States 1 to 4
        // stop the loader, show their icon and text, and schedule dismissSummaryView. Any other
        // value does only the common part.
        if (isCancleSummary) return;
        final Handler handler = mHandler;
        if (handler == null) return;
        handler.post(() -> {
            Folme.useAt(mExcerptedLayout).state().clean();
            Folme.useAt(mExcerptDefault).state().clean();
            mPendingDefault.setVisibility(VISIBLE);
            mExcerptDefault.setVisibility(GONE);
            mSummaryCancelView.setVisibility(VISIBLE);
            mSummaryAddView.setVisibility(GONE);

            isNotDismiss = false;
            if (state == 0) {
                TextView textView = mPendingDefault.findViewById(R.id.pending_tv);
                textView.setText(R.string.super_summary_loading);
                mSummaryStateLoading.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_super_summary_state_loading));
                mSummaryStateView.setVisibility(GONE);
                mSummaryStateLoading.setVisibility(VISIBLE);
                mObjectAnimator = getAiLoadingAnim();
                restoreWidthToWrapContent();
                isNotDismiss = true;
            } else if (state == 1) {
                if (mObjectAnimator != null) {
                    mObjectAnimator.cancel();
                }
                mSummaryStateLoading.setVisibility(GONE);
                TextView textView = mPendingDefault.findViewById(R.id.pending_tv);
                textView.setText(R.string.super_summary_success);
                mSummaryStateView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_super_summary_state_success));
                mSummaryStateView.setVisibility(VISIBLE);
                restoreWidthToWrapContent();
                dismissSummaryView();
            } else if (state == 2) {
                if (mObjectAnimator != null) {
                    mObjectAnimator.cancel();
                }
                mSummaryStateLoading.setVisibility(GONE);
                TextView textView = mPendingDefault.findViewById(R.id.pending_tv);
                textView.setText(R.string.super_summary_fail);
                mSummaryStateView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_super_summary_state_warning));
                mSummaryStateView.setVisibility(VISIBLE);
                restoreWidthToWrapContent();
                dismissSummaryView();
            } else if (state == 3) {
                if (mObjectAnimator != null) {
                    mObjectAnimator.cancel();
                }
                mSummaryStateLoading.setVisibility(GONE);
                TextView textView = mPendingDefault.findViewById(R.id.pending_tv);
                textView.setText(R.string.super_summary_not_generate);
                mSummaryStateView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_super_summary_state_warning));
                mSummaryStateView.setVisibility(VISIBLE);
                restoreWidthToWrapContent();
                dismissSummaryView();
            } else if (state == 4) {
                if (mObjectAnimator != null) {
                    mObjectAnimator.cancel();
                }
                mSummaryStateLoading.setVisibility(GONE);
                TextView textView = mPendingDefault.findViewById(R.id.pending_tv);
                textView.setText(R.string.super_summary_save_fail);
                mSummaryStateView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_super_summary_state_fail));
                mSummaryStateView.setVisibility(VISIBLE);
                restoreWidthToWrapContent();
                dismissSummaryView();
            }
        });
    }


    /**
     * 功能描述 双击小圆点 点剪藏点击动效 Default ， Excerpted
     */
    void changeFloatExcerptStatus(int state) {
        // State 0 shows the default layout again and fades it in. State 3 shows the saving label.
        // Any other value plays the excerpted animation.
        Folme.useAt(mExcerptedLayout).state().clean();
        Folme.useAt(mExcerptDefault).state().clean();
        isNotDismiss = false;
        if (state == 0) { // 默认
            isNotDismiss = false;
            mExcerptDefault.setVisibility(VISIBLE);
            mPendingDefault.setVisibility(GONE);
            mExcerptedLayout.setVisibility(GONE);
            mExcerptedLayout.setAlpha(0);
            restoreWidthToWrapContent();
            Folme.useAt(mExcerptDefault).state().to(ViewProperty.ALPHA, 1,
                    new AnimConfig().setEase(EaseManager.getStyle(-2, 0.9f, 0.3f)));
        } else if (state == 3) {
            isNotDismiss = false;
            mPendingDefault.setVisibility(GONE);
            mExcerptDefault.setVisibility(VISIBLE);
            TextView textView = mExcerptDefault.findViewById(R.id.excerpt_tv);
            textView.setText(R.string.single_link_excerpt_saving);
            restoreWidthToWrapContent();
        } else { // 保存到便签
            isNotDismiss = false;
            mExcerptedLayout.setVisibility(VISIBLE);
            mPendingDefault.setVisibility(GONE);
            TextView textView = mExcerptedLayout.findViewById(R.id.float_excerpt_tv);
            textView.setText(R.string.excerpted_to_note);

            // Measures the excerpted layout with the largest size an AT_MOST spec can hold and an
            // unspecified height, so its natural width is known. The guide is widened to that
            // width plus 30 dp. The default layout then fades out while sliding right by 20% of
            // its width, for example 40 px for a 200 px layout.
            final int spec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            mExcerptedLayout.measure(spec, 0);
            int layoutWidth = mExcerptedLayout.getMeasuredWidth();
            int defaultWidth = mExcerptDefault.getMeasuredWidth();
            mParams.width = layoutWidth + DisplayUtils.dip2px(getContext(), 30);
            mFloatGuideView.setLayoutParams(mParams);
            Folme.useAt(mExcerptDefault).state()
                    .to(ViewProperty.ALPHA, 0, new AnimConfig().setEase(EaseManager.getStyle(-2, 0.9f, 0.2f)))
                    .setTo(ViewProperty.TRANSLATION_X, 0)
                    .to(ViewProperty.TRANSLATION_X, defaultWidth * 0.2f,
                            new AnimConfig().setEase(EaseManager.getStyle(-2, 0.9f, 0.3f)), new TransitionListener() {
                                @Override
                                public void onBegin(Object toTag) {
                                    // 100 ms after the slide starts, the excerpted layout fades in
                                    // and its star animation plays.
                                    super.onBegin(toTag);
                                    if (mHandler == null) {
                                        return;
                                    }
                                    mHandler.postDelayed(() -> {
                                        Folme.useAt(mExcerptedLayout).state().to(ViewProperty.ALPHA, 1,
                                                new AnimConfig().setEase(EaseManager.getStyle(-2, 0.9f, 0.3f)));
                                        ((LottieAnimationView) mExcerptedLayout.findViewById(R.id.float_excerpt_star)).playAnimation();
                                    }, 100);
                                }

                                @Override
                                public void onComplete(Object toTag) {
                                    // After the slide, the default layout is hidden and reset to
                                    // alpha 0 with no offset; state 0 later brings its alpha back
                                    // to 1.
                                    super.onComplete(toTag);
                                    mExcerptDefault.setVisibility(GONE);
                                    mExcerptDefault.setAlpha(0);
                                    mExcerptDefault.setTranslationX(0);
                                }
                            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes all three message codes and drops the handler. The methods that check mHandler
        // for null stop posting after this.
        super.onDetachedFromWindow();
        if (mFloatWindowView != null) {
            mFloatWindowView.onDetachFromWindow();
        }
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(MSG_BACK_TO_DEFAULT);
        mHandler.removeMessages(MSG_TO_IDLE);
        mHandler.removeMessages(MSG_TO_SAVE_LINK_CARD);
        mHandler = null; // handler置空防止泄漏
    }

    @Override
    public void initGuideView() {
        super.initGuideView();
        // The excerpt view and its stop icon share onExcerptClick, which tells them apart by view
        // id.
        mExcerptView.setOnClickListener(this::onExcerptClick);
        findViewById(R.id.iv_stop_excerpt).setOnClickListener(this::onExcerptClick);
        mSummarySave.setOnClickListener(v -> {
            isNotDismiss = false;
            // Saving needs preview text and the current excerpt's UUID; otherwise a fixed toast is
            // shown. The original text is appended after the AI text unless the preview is the
            // too-little text, which already contains it, and the flag is reset along the way. The
            // result is saved as a pending text excerpt and the UI shows state 1.
            if (mSummaryTextView == null || TextUtils.isEmpty(mSummaryTextView.getText()) || mLastinfo == null || mLastinfo.getUUID() == null) {
                Toast.makeText(getContext(), "未知错误，保存失败", Toast.LENGTH_LONG).show();
                return;
            }
            mSummaryTextView.setTextColor(getResources().getColor(R.color.text_primary));
            StringBuilder text = new StringBuilder(mSummaryTextView.getText());
            if (mIsNoAiResult) {
                mIsNoAiResult = false;
            } else {
                text.append("\n").append(NoteApp.getInstance().getText(R.string.excerpt_original_text));
                text.append("\n").append(mCurrentExcerptContent).append("\n");
            }
            ExcerptDataUtils.savePendingTextExcerpt(text.toString(), mLastinfo.getUUID());
            changeGuideType(1);
            changeSuperSummaryState(1);
        });

        mSummaryRetry.setOnClickListener(v -> {
            // Retry shows loading and requests a summary again for the same content kept in
            // mCurrentExcerptContent.
            changeGuideType(1);
            changeSuperSummaryState(0);
            showPendingTextExcerpt(mCurrentExcerptContent);
        });
    }

    @Override
    public void changeGuideLineVisible(boolean visible) {
        Log.d("Notes:Excerpt", "changeGuideLineVisible");
        super.changeGuideLineVisible(visible);

        // The bubble follows the guide line only when mFloatStatus is 0. INVISIBLE hides it but
        // leaves the overlay attached, so it can be shown again.
        if (mFloatStatus == 0) {
            if (visible) {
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

    @Override
    public void onServiceConfigChanged(Configuration newConfig) {
        // Clicking the bubble runs its listener, which removes the overlay. Outside pad UI,
        // orientation 2 collapses status 2 to 0 and hides the guide, while orientation 1 shows it.
        // The base handler runs last.
        if (mTipsWindowView != null) {
            mTipsWindowView.performClick();
        }
        SetScreenStatus();
        if (!isPadUiMode()) {
            if (mNewOrientation == 2) {
                if (mFloatStatus == 2) {
                    changeFloatViewStatus(0);
                }
                showGuideViewVisible(false);
            } else if (mNewOrientation == 1) {
                showGuideViewVisible(true);
            }
        }

        super.onServiceConfigChanged(newConfig);
    }

    /**
     * A pending link or summary prompt takes priority. Its flag is cleared first, so a second tap
     * falls through to the normal cases. Summary mode needs an account and a network, and
     * otherwise returns with a toast. Link mode shows the saving label and saves the link. Both
     * then keep the window active through onActiveFloatWindow unless they returned early.
     */
    private void onExcerptClick(View v) {
        //增加是否单击剪藏
        if (isWhiteListLinkExcerpt) {
            isWhiteListLinkExcerpt = false;
            isNotDismiss = false;
            isCancleSummary = false;
            if (PreferenceUtils.getEnableSupportSummary(getContext()) && CloudControlUtil.isPendingEnterVisibility()) {
                if (!AiNetUtils.existXiaomiAccount()) {
                    Toast.makeText(getContext(), R.string.toast_show_xiaomi_account, Toast.LENGTH_LONG).show();
                    return;
                }

                if (!AiNetUtils.isNetworkAvailable()) {
                    Toast.makeText(getContext(), R.string.toast_show_no_network, Toast.LENGTH_LONG).show();
                    return;
                }

                saveSingleExcerptSummary(mLastinfo.getUUID(), false);
            } else if (PreferenceUtils.getEnableExcerptLinkFloat(getContext())) {
                changeFloatExcerptStatus(3);
                saveSingleExcerpt(mLastinfo.getUUID(), false);
            }
            onActiveFloatWindow(false);
            return;
        }

        // Outside the prompt, the stop icon ends continuous mode. Otherwise the result depends on
        // state. No info and no id shows the no-content toast. Info without an id shows the saved
        // toast. A paused session shows the open-note hint. During recording nothing happens. In
        // every other case, the note mExcerptId is opened and isClickExcerptNote is set.
        if (v.getId() == R.id.iv_stop_excerpt) {
            Log.d("Notes:Excerpt", "stop excerpt");
            showExcerptToast(getResources().getString(R.string.toast_excerpt_end));
            stopContinuousExcerpt();
            ExcerptStat.trackStopExcerpt(mExcerptCount);
        } else {
            // 没有剪藏内容
            if (mExcerptId == -1 && mLastinfo == null) {
                showExcerptToast(getResources().getString(R.string.toast_excerpt_no_content));
                ExcerptStat.trackExcerptingClick("fail", "");
            } else {
                if (mExcerptId == -1) {
                    showExcerptToast(getResources().getString(R.string.toast_excerpt_saved));
                    ExcerptStat.trackExcerptingClick("fail", "");
                } else if (isPauseContinuousExcerpt) { // 暂停，点开便签
                    showExcerptToast(getResources().getString(R.string.toast_excerpt_open_note));
                    ExcerptStat.trackExcerptingClick("fail", "");
                } else if (mIsInRecording) {
                    Log.d(TAG, "onExcerptClick in Recording");
                } else { // 打开便签
                    isClickExcerptNote = true;
                    NoteOperationUtil.openNote(mExcerptId);
                    ExcerptStat.trackExcerptingClick("success", "");
                }
            }
        }
    }


    /**
     * Overlay params: the application-overlay type from Android O onward, system-alert before it.
     * The window is not focusable, so key input stays with other windows. Gravity is
     * bottom-center, with x and y from the arguments; callers may override any of these.
     */
    private WindowManager.LayoutParams getCommonWindowLayoutParams(float posx, float posy) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.x = (int) (posx);
        params.y = (int) (posy);
        return params;
    }

    /**
     * Cancels the previous toast so rapid taps replace it instead of queuing behind it.
     */
    private void showExcerptToast(String message) {
        if (mFloatToast != null) {
            mFloatToast.cancel();
        }
        mFloatToast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        mFloatToast.show();
    }

    private void showExcerptTipsWindowOnce(String hint, String key) {
        // Shows the bubble at most once per preference key, and only while the view is enabled.
        // The key is set to true after the overlay has been added.
        if (PreferenceUtils.getBooleanPreference(getContext(), key, false)) return;//已显示过,直接返回

        if (!isEnabled()) return;
        boolean isDarkMode = mIsNightMode;
        // A transparent full-screen overlay holds the bubble; it is fixed to left-to-right and
        // starts invisible. The bubble background is tinted black in night mode and white
        // otherwise.
        final RelativeLayout tipsLayout = new RelativeLayout(getContext());
        final RelativeLayout.LayoutParams tipsParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tipsLayout.setLayoutParams(tipsParams);
        tipsLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        tipsLayout.setAlpha(0f);

        final int resId = R.layout.fw_tip_notification;
        final LinearLayout infoLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(resId, null);

        int colorId = isDarkMode ? miuix.hybrid.R.color.miuix_appcompat_black
                : miuix.hybrid.R.color.miuix_appcompat_white;
        ColorStateList colors = ContextCompat.getColorStateList(NoteApp.getInstance(), colorId);

        Drawable background = getResources().getDrawable(R.drawable.excerpt_bubble_hint).mutate();
        DrawableCompat.setTintList(background, colors);
        infoLayout.setBackground(background);

        final TextView title = (TextView) infoLayout.findViewById(android.R.id.message);
        title.setText(hint);

        final RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsLayout.addView(infoLayout, infoParams);

        final WindowManager.LayoutParams windowParams = getCommonWindowLayoutParams(0, 0);
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.START | Gravity.TOP;

        windowManager.addView(tipsLayout, windowParams);

        // After layout, the bubble's Y is the guide's Y minus the overlay's own screen top, plus
        // 65 dp, and the overlay then fades in over 300 ms. Example: a guide at 800 px and an
        // overlay top at 60 px place the bubble at 740 px plus 65 dp.
        tipsLayout.post(() -> {
            float targetY = mInDockMode ? guideYInDockMode : guideY;
            final int[] location = new int[2];
            tipsLayout.getLocationOnScreen(location);
            targetY -= location[1];

            float extraOffset = DisplayUtils.dip2px(getContext(), 65);
            infoLayout.setTranslationY(targetY + extraOffset);

            tipsLayout.animate()
                    .alpha(1f)
                    .setInterpolator(mPhysicBasedInterpolator)
                    .setDuration(300)
                    .start();
        });
        // A tap anywhere on the overlay removes it. The reference is also kept in mTipsWindowView
        // so that other code can remove it.
        tipsLayout.setOnClickListener(v -> {
            windowManager.removeView(tipsLayout);
            mTipsWindowView = null;
        });
        mTipsWindowView = tipsLayout;
        PreferenceUtils.setBooleanPreference(getContext(), key, true);
    }

    /**
     * Puts the summary prompt in its initial state: the status icon and cancel button are hidden,
     * the add-summary button is shown, and dismissal is allowed.
     */
    private void changeSuperSummaryClickView() {
        //摘要状态展示
        mSummaryStateView.setVisibility(GONE);
        mSummaryCancelView.setVisibility(GONE);
        //取消-添加摘要
        mSummaryAddView.setVisibility(VISIBLE);

        isNotDismiss = false;
    }

    /**
     * 延时消失界面
     */
    private void showWhiteLinkExcerptLayout() {
        // Skipped while isNotDismiss is set, which keeps an ongoing summary on screen. In summary
        // mode the pending row shows one of three labels: image when image summary is supported,
        // text for non-URL text, and link otherwise, including unsupported images. type becomes 1
        // there to pick the summary bubble text. In link mode the default layout shows the excerpt
        // label.
        if (isNotDismiss) return;
        isNotDismiss = false;
        isCancleSummary = false;
        ((ImageView) mExcerptView.findViewById(R.id.iv_stop_excerpt))
                .setImageResource(R.drawable.ic_excerpt);
        int type = 0;
        if (PreferenceUtils.getEnableSupportSummary(getContext()) && CloudControlUtil.isPendingEnterVisibility()) {
            mExcerptDefault.setVisibility(GONE); //内容
            mPendingDefault.setVisibility(VISIBLE); // ai状态处理
            // 复位
            mSummaryStateLoading.setVisibility(GONE);
            mSummaryStateView.setVisibility(GONE);

            ((ImageView) mExcerptView.findViewById(R.id.iv_super_summary))
                    .setImageResource(R.drawable.ic_super_summary);

            changeSuperSummaryClickView();
            //区分不同内容
            if (mLastinfo.getExcerptType() == 1 && MiAiUtils.INSTANCE.isSupportImageSummary()) {
                ((TextView) mExcerptView.findViewById(R.id.pending_tv)).setText(R.string.get_image_summary);
            } else if (mLastinfo.getExcerptType() == 0 && !LinkUtils.isAccurateValidUrl(mLastinfo.getExcerptContent())) {
                ((TextView) mExcerptView.findViewById(R.id.pending_tv)).setText(R.string.get_text_summary);
            } else {
                ((TextView) mExcerptView.findViewById(R.id.pending_tv)).setText(R.string.get_link_summary);
            }
            type = 1;
        } else if (PreferenceUtils.getEnableExcerptLinkFloat(getContext())) {
            ((ImageView) mExcerptView.findViewById(R.id.iv_stop_excerpt))
                    .setImageResource(R.drawable.ic_excerpt);
            ((TextView) mExcerptView.findViewById(R.id.excerpt_tv)).setText(R.string.excerpt);
        }
        // Shows the guide without arming the idle fade. After 3.5 s it clears the prompt flag,
        // returns to default unless a summary started in the meantime, and removes any bubble.
        restoreWidthToWrapContent();
        changeGuideType(1);
        changeToGuide();
        showExcerptTipsWindowOnce(
                getResources().getString(type != 0 ? R.string.excerpt_summary_link_bubble_tips : R.string.excerpt_link_bubble_tips)
                , PREF_KEY_SHOW_EXCERPT_LINK_GUIDE_BUBBLE);
        onActiveFloatWindow(true);

        if (mHandler == null) {
            return;
        }
        mHandler.postDelayed(() -> {
            isWhiteListLinkExcerpt = false;
            if (!isNotDismiss) {
                changeFloatExcerptStatus(0);
                changeGuideType(0);
            }
            if (mTipsWindowView != null && mTipsWindowView.isAttachedToWindow()) {
                windowManager.removeView(mTipsWindowView);
                mTipsWindowView = null;
            }
        }, 3500);

    }

    private void dismissSummaryView() {
        // Same cleanup as the prompt timer, but after 2 s. isNotDismiss is read when the timer
        // fires, so a loading state set in between keeps the layout on screen.
        mHandler.postDelayed(() -> {
            isWhiteListLinkExcerpt = false;
            if (!isNotDismiss) {
                changeFloatExcerptStatus(0);
                changeGuideType(0);
            }
            if (mTipsWindowView != null && mTipsWindowView.isAttachedToWindow()) {
                windowManager.removeView(mTipsWindowView);
                mTipsWindowView = null;
            }
        }, 2000);
    }

    /**
     * Public removal of the bubble. The attach check avoids removing a view that the WindowManager
     * no longer holds.
     */
    public void removeTipsWindow() {
        if (mTipsWindowView != null && mTipsWindowView.isAttachedToWindow()) {
            Log.d(TAG, "removeTipsWindow");
            windowManager.removeView(mTipsWindowView);
            mTipsWindowView = null;
        }
    }

    private void initJsScript() {
        mParseJs = JsUtils.getFromAssets(NoteApp.getInstance(), "bundle.js");
    }

    private void restoreWidthToWrapContent() {
        // Undoes the fixed width set by the excerpted animation, on both the guide view and the
        // default layout.
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mFloatGuideView.setLayoutParams(mParams);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mExcerptDefault.getLayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mExcerptDefault.setLayoutParams(layoutParams);
    }

    private final TransitionListener mTransitionListener = new TransitionListener() {
        @Override
        public void onComplete(Object state) {
            super.onComplete(state);
            restoreWidthToWrapContent();
        }
    };

    /**
     * Holder passed between saveExcerptStatus and restoreExcerptStatus; an mExcerptId of -1 means
     * there is no excerpt note.
     */
    public static class ExcerptSavedState {
        public boolean isContinuousExcerpt = false;
        public boolean isWhiteListLinkExcerpt = false;
        public boolean isPauseContinuousExcerpt = false;
        public ExcerptInfo mLastinfo;
        public long mExcerptId = -1;
    }

    /**
     * Main-looper handler for the timed steps. As an inner class it reads and changes the window's
     * fields directly.
     */
    private class ExcerptStatusHandler extends Handler {
        public ExcerptStatusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Back to default. In guide type 0 the guide line dims to 0.1 over 200 ms, switches
            // back to the normal background and returns to full alpha. In any other guide type the
            // excerpt layout returns to its default state.
            if (msg.what == MSG_BACK_TO_DEFAULT) {
                // 默认引导线时恢复背景,否则回到默认剪藏状态
                if (mGuideType == 0) {
                    mGuideLineView.animate()
                            .alpha(0.1f)
                            .setDuration(200)
                            .withEndAction(() -> {
                                mGuideLineView.setBackground(getContext().getResources().getDrawable(R.drawable.todo_float_guide_bg));
                                mGuideLineView.animate()
                                        .alpha(1f)
                                        .setDuration(200)
                                        .start();
                            })
                            .start();
                } else {
                    changeFloatExcerptStatus(0);
                }
            } else if (msg.what == MSG_TO_IDLE) {
                // Idle: the excerpt view fades to 0.6 alpha.
                Folme.useAt(mExcerptView).state().to(ViewProperty.ALPHA, 0.6f);
            } else if (msg.what == MSG_TO_SAVE_LINK_CARD) {
                // Untitled-link fallback. It acts only when the pending title request is the one
                // this message was sent for.
                final ParseTitleInfo parseTitleInfo = (ParseTitleInfo) msg.obj;
                if (mLastParseTitleInfo != null && mLastParseTitleInfo.getUuid().equals(parseTitleInfo.getUuid())) {
                    // 当前正在解析中,直接保存link的url
                    saveLinkWithOutTitle();
                }
            }
        }
    }
}
