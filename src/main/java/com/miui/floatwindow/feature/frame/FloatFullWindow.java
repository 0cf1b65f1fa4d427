/*
 * Adds excerpt capture to the full float window: single excerpts staged in the note list with a
 * ten-second expiry, continuous excerpts that keep writing into one record, and link excerpts
 * whose page is fetched and parsed for a title or for full HTML. New excerpts enter through
 * excerptInfoChange, which either saves at once in continuous mode or stages the info for
 * saveSingleExcerpt. A private handler runs the delayed work: message 0 reverts the guide line or
 * the status pill after three seconds, 1 dims the excerpt button after five, and 2 saves a link
 * without a title once a lookup has run for ten seconds. Pages are parsed in a shared WebView with
 * a JavaScript bundle from assets. mExcerptId is the shared record id, and -1 means nothing has
 * been saved yet.
 */
package com.miui.floatwindow.feature.frame;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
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

import androidx.core.graphics.drawable.DrawableCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.miui.common.tool.DisplayUtils;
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
import com.miui.notes.excerpt.JsUtils;
import com.miui.notes.excerpt.LinkUtils;
import com.miui.notes.excerpt.NotifyUtils;
import com.miui.notes.excerpt.ParseTitleInfo;
import com.miui.notes.excerpt.ParseUrlInfo;
import com.miui.notes.excerpt.UrlInfo;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.StatHelper;
import com.miui.todo.utils.SchedulerProvider;
import com.miui.todo.utils.TodoUtils;

import java.util.UUID;

import miuix.animation.Folme;
import miuix.animation.IStateStyle;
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

public class FloatFullWindow extends BaseFloatFullWindow{
    public static final String TAG = "FloatFullWindow";
    /**
     * True from startContinuousExcerpt until stopContinuousExcerpt. It decides whether
     * excerptInfoChange saves into the record or stages a single excerpt, and it blocks the quick
     * note UI.
     */
    boolean isContinuousExcerpt = false;

    /**
     * Set when a single excerpt is an accurate URL and the link float preference is on. It makes
     * the next pill click save the link. The click clears it, and so does the 3.5 s revert in
     * showWhiteLinkExcerptLayout.
     */
    boolean isWhiteListLinkExcerpt = false;
    /**
     * Becomes true only if pausing happens during continuous mode. While it is set,
     * excerptInfoChange drops every incoming excerpt.
     */
    boolean isPauseContinuousExcerpt = false;
    /**
     * True while a single excerpt is shown but neither saved nor expired. The timeout task does
     * nothing once it is false.
     */
    private boolean mIsInSingleExcerpt = false;
    /**
     * Ten seconds, in milliseconds, before a staged single excerpt is cleared from the note list.
     */
    public static final long MAX_SINGLE_EXCERPT_TIME_OUT = 10 * 1000L;

    private static final String PREF_KEY_SHOW_EXCERPT_GUIDE_BUBBLE = "is_show_excerpt_guide_bubble";
    private static final String PREF_KEY_SHOW_EXCERPT_LINK_GUIDE_BUBBLE = "is_show_excerpt_link_guide_bubble";
    /**
     * Record written by continuous excerpts. At -1 the next save inserts a record and stores its
     * id; later saves update that same record.
     */
    long mExcerptId = -1;

    /**
     * Tips bubble overlay added directly to the window manager. It is non-null only while the
     * bubble is attached; its click listener and the link revert both null it.
     */
    private View mTipsWindowView;

    /**
     * Latest excerpt received. Save paths read its content, type and UUID, so it is cleared
     * whenever a run ends or expires.
     */
    ExcerptInfo mLastinfo;
    private FwNoteListView mNoteView;
    private FwTodoListView mTodoView;
    /**
     * Created in the constructor before anything posts to it, and set to null on detach.
     */
    private ExcerptStatusHandler mHandler;

    private View mNoteToggleRegion;

    /**
     * Source of the parsing bundle from assets. Both parse methods reload it if it is null before
     * injecting it into the WebView.
     */
    private String mParseJs;
    /**
     * Last parseFromHtml result being saved. A callback returning the same string is dropped as a
     * duplicate, and the background save resets it to empty.
     */
    private String mResultValue = "";
    /**
     * URL and time of the last page whose markup was captured. A repeat onPageFinished for the
     * same URL within 3 s is ignored.
     */
    private UrlInfo mLastUrlInfo = new UrlInfo("", 0L);
    /**
     * Tracks the running page parse; its flag and start time feed the 60 s guard in parseUrl.
     */
    private ParseUrlInfo mLastParseUrlInfo = new ParseUrlInfo("", 0L, false);
    /**
     * Pending title lookup for a continuous link excerpt. Non-null means a link still waits to be
     * written, and its UUID matches late results and timeouts to the current lookup.
     */
    private ParseTitleInfo mLastParseTitleInfo = null;

    /**
     * Layout params of mFloatGuideView. They are changed in place to widen the guide during status
     * animations and are reset to wrap content afterwards.
     */
    private android.widget.FrameLayout.LayoutParams mParams;
    private Toast mFloatToast;

    public FloatFullWindow(Context context) {
        super(context);
        initJsScript();

        mHandler = new ExcerptStatusHandler();
        mParams = (android.widget.FrameLayout.LayoutParams) mFloatGuideView.getLayoutParams();
        if(PreferenceUtils.getIsFirstEnableTodo(getContext())){
            onActiveTodo();
            PreferenceUtils.setIsFirstEnableTodo(getContext(), false);
        }
    }

    /**
     * Animates into the guide state, then restarts the button's opacity cycle: full alpha now,
     * dimmed five seconds later.
     */
    public void changeToGuide(){
        startAutoFullGuideTransitionAnimation(0, true);
        onActiveFloatWindow(false);
    }

    public int getDisplayHeight() {
        return mDisplayHeight;
    }

    @Override
    void updateFloatFullView(){
        mFloatViewHelper = new FwFullView(mRootView);
        mNoteView = new FwNoteListView(mRootView.findViewById(R.id.note_group));
        mTodoView = new FwTodoListView(mRootView);
        mFwTodoPresenter = new FwTodoListPresenter(mTodoView, SchedulerProvider.getInstance());
        mFwNotePresenter = new FwNoteListPresenter(mNoteView, NoteSchedulerProvider.getInstance());
        mNoteView.setPresenter(mFwNotePresenter);
        mNoteToggleRegion = mRootView.findViewById(R.id.note_toggle_region);
        mNoteToggleRegion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoteView.setExpand(!mNoteView.isExpand());
            }
        });
        ((FwFullView)mFloatViewHelper).setModule(mNoteView, mTodoView);
        mNoteView.setParentHelper(mFloatViewHelper);
        mTodoView.setParentHelper(mFloatViewHelper);
        initExcerptView();
    }

    /**
     * The button toggles continuous mode through the service. When READ_EXTERNAL_STORAGE is not
     * granted, a toast shows for 1000 ms and the start is posted with the same 1000 ms delay, so
     * it fires as the toast ends.
     */
    private void initExcerptView(){
        View btn_excerpt = mRootView.findViewById(R.id.continuous_excerpt);
        // Adds touch feedback to the button through Folme.
        Folme.useAt(btn_excerpt).touch().handleTouchOf(btn_excerpt);
        btn_excerpt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isContinuousExcerpt){
                    StatHelper.markSaveExcerpt(1);
                    FloatWindowManagerService.stopContinuousExcerpt();
                }else{
                    StatHelper.markLaunchExcerptContinuousTask();
                    if(PermissionUtils.isPermissionNotGranted(NoteApp.getInstance(), android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        String toastText = TodoUtils.getString(R.string.toast_refuse_to_use_storage_in_excerpt);
                        showToast(toastText, 1000L);

                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FloatWindowManagerService.startContinuousExcerpt();
                            }
                        }, 1000L);
                    } else {
                        FloatWindowManagerService.startContinuousExcerpt();
                    }
                }
            }
        });
    }

    /**
     * Has no effect until updateFloatFullView has created the helper.
     */
    public void showToast(String text, long duration){
        if(mFloatViewHelper != null){
            mFloatViewHelper.showToast(text, duration);
        }
    }

    /**
     * While excerpting, either in continuous mode or with guide type 1, the quick note is refused
     * with a toast instead of opening.
     */
    @Override
    public void showQuickNoteUI(boolean isToggle) {
        if (isContinuousExcerpt || mGuideType == 1) {
            Toast.makeText(mContext, R.string.excerpting, Toast.LENGTH_LONG).show();
        } else {
            super.showQuickNoteUI(isToggle);
        }

    }

    /**
     * Does nothing if a run is already active. Otherwise it forgets the last info and clears the
     * list's excerpt entry unless a save is in progress, so a running save keeps its entry. It
     * then sets the stop icon and the excerpting label, switches to guide type 1, and shows the
     * one-time tips bubble 500 ms later.
     */
    @Override
    public void startContinuousExcerpt(){
        if(isContinuousExcerpt){
            return;
        }
        mLastinfo = null;
        if(!mNoteView.getListAdapter().isExcerptSaving()){
            mNoteView.getListAdapter().clearExcerptInfo();
        }

        ImageView iv = (ImageView) mExcerptDefault.findViewById(R.id.stop_excerpt_img);
        iv.setImageResource(R.drawable.stop_excerpt_icon);
        TextView tv = (TextView) mExcerptDefault.findViewById(R.id.excerpt_tv);
        tv.setText(R.string.excerpting);
        restoreWidthToWrapContent();
        isContinuousExcerpt = true;
        changeGuideType(1);
        changeToGuide();
        mHandler.postDelayed(() -> showExcerptTipsWindowOnce(getResources().getString(R.string.excerpt_bubble_tips), PREF_KEY_SHOW_EXCERPT_GUIDE_BUBBLE), 500);
    }

    @Override
    public void stopContinuousExcerpt() {
        // Runs first because saveLinkWithOutTitle reads mExcerptId and mLastinfo, which the next
        // lines reset.
        saveLinkWithOutTitle();
        isContinuousExcerpt = false;
        mLastinfo = null;
        mExcerptId = -1;
        isPauseContinuousExcerpt = false;
        changeGuideType(0);
    }

    @Override
    public long getExcerptId() {
        return mExcerptId;
    }

    /**
     * Pausing takes effect only during continuous mode, because the flag copies
     * isContinuousExcerpt.
     */
    public void pauseContinuousExcerpt(){
        Log.i(TAG, "pause continuous excerpt");
        isPauseContinuousExcerpt = isContinuousExcerpt ;
    }

    public void resumeContinuousExcerpt(){
        Log.i(TAG, "resume continuous excerpt");
        isPauseContinuousExcerpt = false;
    }

    public void excerptInfoChange(ExcerptInfo excerptInfo) {
        if(isPauseContinuousExcerpt){
            Log.i(TAG, "excerpt was pause");
            return;
        }
        this.mLastinfo = excerptInfo;
        if(mHandler.hasCallbacks(mSingleExcerptTimeOutTask)){
            Log.i(TAG, "remove SingleExcerptTimeOutTask");
            mHandler.removeCallbacks(mSingleExcerptTimeOutTask);
        }

        if(isContinuousExcerpt){
            onActiveFloatWindow(false);
            saveContinuousExcerpt();
        }else{
            mIsInSingleExcerpt = true;
            if(PreferenceUtils.getEnableExcerptLinkFloat(getContext()) && LinkUtils.isAccurateValidUrl(mLastinfo.getExcerptContent())){
                isWhiteListLinkExcerpt = true;
                showWhiteLinkExcerptLayout();
            }else if(PreferenceUtils.getIsFirstActiveTodoAnimation(getContext())){
                PreferenceUtils.setIsFirstActiveTodoAnimation(getContext(), false);
                onActiveTodo();
            }

            // The countdown starts here only when the full window is showing. Otherwise
            // onFullWindowShow starts it when the window appears.
            if(isInFullWindow()){
                Log.i(TAG, "post SingleExcerptTimeOutTask full win");
                mHandler.postDelayed(mSingleExcerptTimeOutTask, MAX_SINGLE_EXCERPT_TIME_OUT);
            }

            mNoteView.showSingleExcerptInfo(excerptInfo, isInFullWindow());
        }
    }

    /**
     * First writes a link still waiting for its title. It then shows the excerpted pill and
     * restarts the 3 s revert; removing message 0 first lets rapid excerpts extend the window
     * instead of reverting early.
     */
    void saveContinuousExcerpt(){
        saveLinkWithOutTitle();
        mHandler.removeMessages(0);
        int type = mLastinfo.getExcerptType();
        // Status 1 (text) and 2 (anything else) both take the same excerpted branch of
        // changeFloatExcerptStatus.
        if(type == 0){
            changeFloatExcerptStatus(1);
        }else{
            changeFloatExcerptStatus(2);
        }
        mHandler.sendEmptyMessageDelayed(0, 3000);
        // With no record yet, a text URL starts a title lookup and the record is created when the
        // title arrives or times out. Other text is saved as text and other types as an image, and
        // the returned id is kept.
        if(mExcerptId == -1){
            if(type == 0){
                String link = mLastinfo.getExcerptContent();
                if(LinkUtils.isAccurateValidUrl(link)){
                    startParseTitle(link);
                }else{
                    mExcerptId = ExcerptDataUtils.saveTextExcerpt(mLastinfo.getExcerptContent(), mLastinfo.getUUID());
                }
            }else{
                mExcerptId = ExcerptDataUtils.saveImageExcerpt(mLastinfo.getExcerptContent(), mLastinfo.getUUID());
            }
        }else{
            // With an existing record, a link starts a new lookup that updates the record later.
            // Any other content updates it right away with the latest info.
            String link = mLastinfo.getExcerptContent();
            if(type == 0 && LinkUtils.isAccurateValidUrl(link)){
                startParseTitle(link);
            }else{
                ExcerptDataUtils.updateExcerpt(mExcerptId, mLastinfo);
            }
        }
    }

    /**
     * If a title lookup is pending, saves or updates the link with an empty second field. Clearing
     * the pending info makes later results for that UUID fail the UUID checks and leave the record
     * alone.
     */
    private void saveLinkWithOutTitle(){
        if(mLastParseTitleInfo != null){
            String title = mLastParseTitleInfo.getLinkUrl();
            String info = "";
            if(mExcerptId == -1){
                mExcerptId = ExcerptDataUtils.saveLinkExcerpt(title, info, mLastinfo.getUUID());
            }else{
                ExcerptDataUtils.updateExcerptLink(mExcerptId, title, info);
            }
            mLastParseTitleInfo = null;
        }
    }

    /**
     * When PreferenceUtils.isCTAAccepted() is true, it creates a pending lookup with a fresh UUID,
     * which replaces any earlier one. It queues message 2 with a 10 s delay and starts the fetch.
     * Example: links A and B excerpted 4 s apart; A's timeout fires at 10 s, its UUID no longer
     * matches B's, and it is ignored. Otherwise the link is written straight away.
     */
    private void startParseTitle(String content){
        if(PreferenceUtils.isCTAAccepted()){
            UUID uuid = UUID.randomUUID();
            mLastParseTitleInfo = new ParseTitleInfo(uuid, content);
            Message msg = mHandler.obtainMessage();
            msg.what = 2;
            msg.obj = mLastParseTitleInfo ;
            mHandler.sendMessageDelayed(msg, 10*1000);
            parseUrlTitle(content, uuid);
        }else{
            if(mExcerptId == -1){
                mExcerptId = ExcerptDataUtils.saveLinkExcerpt(content, "", mLastinfo.getUUID());
            }else{
                ExcerptDataUtils.updateExcerptLink(mExcerptId, content, "");
            }
        }
    }

    /**
     * Clears the single-excerpt state and the timeout, then saves whatever mLastinfo holds under
     * the caller's UUID. It returns if mLastinfo is null, for example after the timeout cleared
     * it. The parameter shadows the field and is only passed negated to notifyNoteSaving.
     */
    public void saveSingleExcerpt(UUID uuid, boolean isContinuousExcerpt) {
        mIsInSingleExcerpt = false;
        if(mHandler.hasCallbacks(mSingleExcerptTimeOutTask)){
            Log.i(TAG, "save,remove SingleExcerptTimeOutTask");
            mHandler.removeCallbacks(mSingleExcerptTimeOutTask);
        }
        if(mLastinfo == null){
            Log.e(TAG, "mLastinfo is null");
            return;
        }

        String content = mLastinfo.getExcerptContent();
        if(mLastinfo.getExcerptType() == 0){
            // Links are not written here: the page is loaded and parsed, and the result is saved
            // asynchronously by parseHtml.
            if(LinkUtils.isAccurateValidUrl(content)){
                mNoteView.notifyNoteSaving(uuid, !isContinuousExcerpt);
                parseUrl(content, uuid);
            }else{
                StatHelper.markSaveSingleExcerpt(0);
                ExcerptDataUtils.saveTextExcerpt(content, uuid);
            }
        }else{
            StatHelper.markSaveSingleExcerpt(1);
            ExcerptDataUtils.saveImageExcerpt(content, uuid);
        }
    }

    /**
     * Null means there is nothing to restore. startContinuousExcerpt sets mLastinfo to null, so
     * the saved info is assigned again after it. The stored id is kept, so the resumed run keeps
     * writing into the same record.
     */
    public void restoreExcerptStatus(ExcerptSavedState excerptSavedState){
        if(excerptSavedState == null){
            return;
        }
        Log.i(TAG, "restoreExcerptSaveStatus");
        isPauseContinuousExcerpt = excerptSavedState.isPauseContinuousExcerpt;
        isWhiteListLinkExcerpt = excerptSavedState.isWhiteListLinkExcerpt;
        mExcerptId = excerptSavedState.mExcerptId;
        mLastinfo = excerptSavedState.mLastinfo;
        if(excerptSavedState.isContinuousExcerpt){
            startContinuousExcerpt();
            mLastinfo = excerptSavedState.mLastinfo;
            isContinuousExcerpt = true;
        }
    }

    /**
     * Snapshot for restoreExcerptStatus. The ExcerptInfo reference is stored as is, not copied.
     */
    public ExcerptSavedState saveExcerptStatus(){
        Log.i(TAG, "saveExcerptStatus");
        ExcerptSavedState excerptSaveState = new ExcerptSavedState();
        excerptSaveState.isContinuousExcerpt = isContinuousExcerpt;
        excerptSaveState.isPauseContinuousExcerpt = isPauseContinuousExcerpt;
        excerptSaveState.isWhiteListLinkExcerpt = isWhiteListLinkExcerpt;
        excerptSaveState.mExcerptId = mExcerptId;
        excerptSaveState.mLastinfo = mLastinfo;
        return excerptSaveState;
    }

    /**
     * Holder for the five excerpt fields. Its defaults, with -1 for the id, match a fresh window.
     */
    static public class ExcerptSavedState{
        public boolean isContinuousExcerpt = false;
        public boolean isWhiteListLinkExcerpt = false;
        public boolean isPauseContinuousExcerpt = false;
        public long mExcerptId = -1;
        public ExcerptInfo mLastinfo;
    }

    /**
     * Fires 10 s after a staged single excerpt becomes visible. It exits if the excerpt was
     * already saved or the views are gone. Otherwise it drops the list entry unless a save is
     * running, and forgets the info and the id.
     */
    private Runnable mSingleExcerptTimeOutTask = new Runnable(){
        @Override
        public void run() {
            if(!mIsInSingleExcerpt || mNoteView == null || mNoteView.getListAdapter() == null){
                return;
            }
            Log.i(TAG, "single excerpt time out");

            mIsInSingleExcerpt = false;
            if (!mNoteView.getListAdapter().isExcerptSaving()) {
                mNoteView.clearExcerptInfo();
            }
            mLastinfo = null;
            mExcerptId = -1;
        }
    };

    @Override
    protected void onFullWindowShow(){
        final FwFullScrollView fullScrollView = (FwFullScrollView) mFullFloatView.findViewById(R.id.data_content);
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                View banner = mRootView.findViewById(R.id.note_group);
                fullScrollView.setBannerView(banner);
                fullScrollView.setListContentRv((RecyclerView) mRootView.findViewById(R.id.rv_todo));
            }
        });
        if (mHandler.hasCallbacks(mSingleExcerptTimeOutTask)) {
            return;
        } else {
            if(mIsInSingleExcerpt){
                Log.i(TAG, "post SingleExcerptTimeOutTask");
                mHandler.postDelayed(mSingleExcerptTimeOutTask, MAX_SINGLE_EXCERPT_TIME_OUT);
            }
        }
    }

    /**
     * Always cancels a pending dim. When immediate is false, it fades the button to full alpha and
     * dims it to 0.6 five seconds later. When immediate is true, the current alpha stays and
     * nothing is scheduled.
     */
    @Override
    void onActiveFloatWindow(boolean immediate){
        mHandler.removeMessages(1);
        if(!immediate){
            Folme.useAt(mExcerptView).state().to(ViewProperty.ALPHA, 1f);
            mHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * Skipped in dock mode. It stops any running guide line animation so the nudge starts clean,
     * plays it once, and schedules message 0 in 3 s, which restores the normal background when
     * guide type is 0.
     */
    void onActiveTodo(){
        if(mInDockMode){
            return;
        }
        Folme.clean(mGuideLineView);
        mGuideLineView.clearAnimation();
        performActiveTotoAnimation(0);
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Swaps in the active background, then animates from start (x 0, alpha 0.5) to show (5 dp
     * right, alpha 1) and back to start after 100 ms. Each completion recurses with one less until
     * the count is 0, so a count of 2 plays three times.
     */
    void performActiveTotoAnimation(int repeatCount){
        mGuideLineView.setBackground(getContext().getResources().getDrawable(R.drawable.todo_float_guide_active_bg));
        final IStateStyle ease1 = Folme.useAt(mGuideLineView).state();
        AnimState start = new AnimState("start").add(ViewProperty.TRANSLATION_X, 0).add(ViewProperty.ALPHA, 0.5);
        AnimState show = new AnimState("show").add(ViewProperty.TRANSLATION_X, DisplayUtils.dip2px(getContext(),5)).add(ViewProperty.ALPHA, 1.0f);
        AnimConfig showConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.9f, 0.7f));
        ease1.fromTo(start, show, showConfig).then(start, new AnimConfig().setDelay(100l).setEase(EaseManager.getStyle(-2, 0.9f, 1f)).addListeners(new TransitionListener() {
            @Override
            public void onComplete(Object toTag) {
                super.onComplete(toTag);
                if(repeatCount != 0){
                    performActiveTotoAnimation(repeatCount -1);
                }
            }
        }));
    }

    /**
     * Status 0 returns to the default pill, 3 shows the link saving label, and any other value
     * shows the excerpted state. Both layouts' Folme states are cleaned first, so a new status
     * does not compete with an unfinished transition.
     */
    void changeFloatExcerptStatus(int status){
        Folme.useAt(mExcerptedLayout).state().clean();
        Folme.useAt(mExcerptDefault).state().clean();
        // Hides the excerpted layout and measures it only to read its width. The default pill's
        // width then animates from that width back to its own while it fades in.
        if(status == 0){
            mExcerptDefault.setVisibility(VISIBLE);
            mExcerptedLayout.setVisibility(GONE);
            mExcerptedLayout.setAlpha(0);
            // measure with an effectively unbounded width
            int spec = MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST);
            mExcerptedLayout.measure(spec, MeasureSpec.UNSPECIFIED);
            int eWidth = mExcerptedLayout.getMeasuredWidth();
            int dWidth = mExcerptDefault.getMeasuredWidth();
            Folme.useAt(mExcerptDefault).state().setTo(ViewProperty.WIDTH, eWidth).to(ViewProperty.WIDTH, dWidth)
                    .to(ViewProperty.ALPHA, 1, new AnimConfig().setEase(EaseManager.getStyle(-2,0.9f, 0.3f)), new TransitionListener(){
                        @Override
                        public void onBegin(Object toTag) {
                            super.onBegin(toTag);
                            // The guide is widened to the excerpted width plus a 30 dp margin
                            // while the animation runs, so the pill is not clipped. For example, a
                            // 200 px measure gives 200 px plus 30 dp converted to pixels. It
                            // returns to wrap content when the animation completes.
                            mParams.width = eWidth + DisplayUtils.dip2px(getContext(), 30);
                            mFloatGuideView.setLayoutParams(mParams);
                        }

                        @Override
                        public void onComplete(Object toTag) {
                            super.onComplete(toTag);
                            restoreWidthToWrapContent();
                        }
                    });
        } else if (status == 3) {
            // Only the label changes; the widths go back to wrap content so the new text sizes the
            // pill.
            TextView tv = (TextView) mExcerptDefault.findViewById(R.id.excerpt_tv);
            tv.setText(R.string.single_link_excerpt_saving);
            restoreWidthToWrapContent();
        } else {
            // The guide is widened before the excerpted layout grows from the default width to its
            // own. mTransitionListener restores wrap content when the growth ends.
            mExcerptedLayout.setVisibility(VISIBLE);
            TextView tv = (TextView) mExcerptedLayout.findViewById(R.id.float_excerpt_tv);
            tv.setText(R.string.excerpted_to_note);
            int spec = MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST);
            mExcerptedLayout.measure(spec, MeasureSpec.UNSPECIFIED);
            int eWidth = mExcerptedLayout.getMeasuredWidth();
            int dWidth = mExcerptDefault.getMeasuredWidth();
            mParams.width = eWidth + DisplayUtils.dip2px(getContext(), 30);
            mFloatGuideView.setLayoutParams(mParams);
            Folme.useAt(mExcerptedLayout).state().setTo(ViewProperty.WIDTH, dWidth).to(ViewProperty.WIDTH, eWidth, mTransitionListener);
            IStateStyle defaultStateStyle = Folme.useAt(mExcerptDefault).state();
            // The default pill fades out and slides right by a fifth of its width, so a 100 px
            // pill moves 20 px.
            defaultStateStyle.to(ViewProperty.ALPHA, 0, new AnimConfig().setEase(EaseManager.getStyle(-2,0.9f, 0.2f)))
                    .setTo(ViewProperty.TRANSLATION_X, 0).to(ViewProperty.TRANSLATION_X, dWidth*0.2f, new AnimConfig().setEase(EaseManager.getStyle(-2,0.9f, 0.3f)), new TransitionListener(){
                        @Override
                        public void onBegin(Object toTag) {
                            super.onBegin(toTag);
                            // 100 ms after the slide begins, the excerpted layout fades in and its
                            // star animation plays.
                            mHandler.postDelayed(() -> {
                                Folme.useAt(mExcerptedLayout).state().to(ViewProperty.ALPHA, 1, new AnimConfig().setEase(EaseManager.getStyle(-2,0.9f, 0.3f)));
                                LottieAnimationView lottieAnimationView = (LottieAnimationView)mExcerptedLayout.findViewById(R.id.float_excerpt_star);
                                lottieAnimationView.playAnimation();
                            }, 100);
                        }

                        @Override
                        public void onComplete(Object toTag) {
                            super.onComplete(toTag);
                            // Hides the default pill and resets its alpha and translation, so
                            // status 0 starts from a known state.
                            mExcerptDefault.setVisibility(GONE);
                            mExcerptDefault.setAlpha(0);
                            mExcerptDefault.setTranslationX(0);
                        }
                    });
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that built the window. Codes: 0 reverts the guide or pill, 1 dims the button, 2 handles a
     * title lookup timeout.
     */
    private class ExcerptStatusHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                // With guide type 0, the line fades to 0.1 over 200 ms, takes back its normal
                // background, and fades in again. Otherwise the pill returns to its default
                // status.
                if(mGuideType == 0){
                    mGuideLineView.animate().alpha(0.1f).setDuration(200).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            mGuideLineView.setBackground(getContext().getResources().getDrawable(R.drawable.todo_float_guide_bg));
                            mGuideLineView.animate().alpha(1f).setDuration(200).start();
                        }
                    }).start();
                }else {
                    changeFloatExcerptStatus(0);
                }
            }else if(msg.what == 1){
                Folme.useAt(mExcerptView).state().to(ViewProperty.ALPHA, 0.6f);
            }else if(msg.what == 2){
                // The UUID check stops a timeout from a replaced lookup from writing the newer
                // link before its own lookup ends.
                ParseTitleInfo info = (ParseTitleInfo) msg.obj;
                if (mLastParseTitleInfo != null && mLastParseTitleInfo.getUuid().equals(info.getUuid())) {
                    saveLinkWithOutTitle();
                }
            }
        }

    };

    /**
     * Lets the helper detach, drops queued messages 0 to 2, and releases the handler.
     * showWhiteLinkExcerptLayout checks for null before posting.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mFloatViewHelper != null){
            mFloatViewHelper.onDetachFromWindow();
        }

        mHandler.removeMessages(0);
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        mHandler = null;
    }

    /**
     * Remote debugging of web contents is turned on only for debuggable builds. JavaScript and DOM
     * storage serve the parsing bundle, images are not fetched, and mixed content uses
     * compatibility mode.
     */
    @Override
    protected void initWebview() {
        mWebView = (WebView)findViewById(R.id.float_web_view);
        if ((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * Without CTA acceptance it reports failure at once. A second parse is refused while the
     * previous one is still flagged and under 60 s old: one started at t blocks a request at t+30
     * s but not at t+61 s. Otherwise it records the new parse, installs the client and loads the
     * page.
     */
    private void parseUrl(String url, UUID uuid){
        if(!PreferenceUtils.isCTAAccepted()){
            NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, false);
            return;
        }
        StatHelper.markLaunchExcerptHtmlTask();
        if( mLastParseUrlInfo.isParse() && Math.abs(System.currentTimeMillis() - mLastParseUrlInfo.getExcerptTime()) < 60*1000){
            String hint = NoteApp.getInstance().getResources().getString(R.string.last_excerpt_unfinish_hint);
            FloatWindowManagerService.showToast(hint, 2000);
            NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, false);
            return;
        }
        mLastParseUrlInfo = new ParseUrlInfo(url, System.currentTimeMillis(), true);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url_) {
                // A repeat finish for the same URL within 3000 ms of the last capture is ignored.
                // The time is refreshed each time, so a chain of repeats stays ignored.
                if(url_.equals(mLastUrlInfo.getUrl()) && Math.abs(System.currentTimeMillis() - mLastUrlInfo.getExcerptTime()) < 3000){
                    mLastUrlInfo = new UrlInfo(url_, System.currentTimeMillis());
                    return;
                }
                // evaluateJavascript hands back the result as a JSON-encoded string. That is why
                // "null" counts as no result, and why parseHtml can splice the value in as a
                // string literal.
                mWebView.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if(TextUtils.isEmpty(value) || value.equals("null")){
                            mLastParseUrlInfo.setParse(false);
                            NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, false);
                        }else{
                            mLastUrlInfo = new UrlInfo(url_, System.currentTimeMillis());
                            parseHtml(value, url, uuid);
                        }
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl() + "";
                return TextUtils.isEmpty(url) || !(url.startsWith("https://") || url.startsWith("http://") || url.startsWith("www."));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.d(TAG, "onReceivedError errorCode: " + error);
                // Clears the parse flag, so the 60 s guard does not block the next parse after a
                // failed load.
                mLastParseUrlInfo.setParse(false);
            }
        });
        mWebView.loadUrl(url);
    }

    /**
     * Runs a blocking OkHttp GET on the AsyncTask executor. The body is read as a string and the
     * result is posted back to the view's thread. Non-empty markup goes to parseHtmlTitle; an
     * empty body or any exception saves the link without a title if the lookup is still pending.
     */
    private void parseUrlTitle(String url, UUID uuid){
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final OkHttpClient client = new OkHttpClient().newBuilder().build();
                    Request request = new Request.Builder()
                            .url(url)
                            .method("GET", null)
                            .build();
                    Response response = client.newCall(request).execute();
                    String value;
                    ResponseBody body = response.body();
                    value = body.string();
                    if(!TextUtils.isEmpty(value)){
                        String finalValue = value;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    parseHtmlTitle(finalValue, uuid);
                                }catch (Exception e){
                                    Log.d(TAG, e.toString() + "");
                                }
                            }
                        });
                    } else {
                        post(() -> saveLinkWithOutTitleIfPending(uuid));
                    }
                }catch (Exception e){
                    post(() -> saveLinkWithOutTitleIfPending(uuid));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Writes only if this UUID is still the pending lookup. Otherwise a newer lookup, a timeout or
     * a parse result has already taken over.
     */
    private void saveLinkWithOutTitleIfPending(UUID uuid){
        if (mLastParseTitleInfo != null && mLastParseTitleInfo.getUuid().equals(uuid)) {
            saveLinkWithOutTitle();
        }
    }

    /**
     * Injects the bundle, and once it has run, passes the page source to parseHeader inside a
     * template literal. An empty or "null" result saves the link without a title. Otherwise Gson
     * reads the title, and the record is inserted or updated only if the UUID is still pending.
     */
    private void parseHtmlTitle(String html, UUID uuid){
        if(mParseJs == null) {
            mParseJs =  JsUtils.getFromAssets(NoteApp.getInstance(),"bundle.js");
        }
        mWebView.evaluateJavascript(mParseJs, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // escape the page source so it stays a plain JS template literal
                String html_ = html.replace("\\", "\\\\").replace("`", "\\`").replace("${", "\\${");
                mWebView.evaluateJavascript("parseHeader(`" + html_ + "`) ", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if(TextUtils.isEmpty(value) || value.equals("null")){
                            saveLinkWithOutTitle();
                        }else{
                            ExcerptTitleInfo titleInfo = new Gson().fromJson(value, ExcerptTitleInfo.class);
                            if (mLastParseTitleInfo != null && mLastParseTitleInfo.getUuid().equals(uuid)){
                                if (mExcerptId == -1) {
                                    mExcerptId = ExcerptDataUtils.saveLinkExcerpt(mLastParseTitleInfo.getLinkUrl(), titleInfo.getTitle(),  uuid);
                                }else{
                                    ExcerptDataUtils.updateExcerptLink(mExcerptId, mLastParseTitleInfo.getLinkUrl(), titleInfo.getTitle());
                                }
                                mLastParseTitleInfo = null;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Injects the bundle, then passes the captured markup to parseFromHtml. An empty or "null"
     * result clears the parse flag and reports failure. A result equal to the one being saved is
     * dropped. Otherwise it is decoded and saved on a background thread with the URL that was
     * requested.
     */
    private void parseHtml(String html, String url, UUID uuid){
        if(mParseJs == null) {
            mParseJs =  JsUtils.getFromAssets(NoteApp.getInstance(),"bundle.js");
        }
        mWebView.evaluateJavascript(mParseJs, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                mWebView.evaluateJavascript("(function() { return parseFromHtml(" + html + ") } )()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if(TextUtils.isEmpty(value) || value.equals("null")){
                            mLastParseUrlInfo.setParse(false);
                            NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, false);
                        }else{
                            if(value.equals(mResultValue)){
                                return;
                            }
                            mResultValue = value;
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing the flag here lets the next link parse start
                                    // without waiting for the 60 s guard.
                                    mLastParseUrlInfo.setParse(false);
                                    StatHelper.markExcerptHtmlTaskSuccess();
                                    HtmlResult htmlResult = new Gson().fromJson(value, HtmlResult.class);
                                    ExcerptDataUtils.saveHtmlExcerpt(htmlResult, url, uuid);
                                    mResultValue = "";
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads a fixed parser page and runs parseFromHtml when it finishes. Unlike parseHtml, it
     * saves with the URL of the finished page.
     */
    @Deprecated
    private void parseHtmlWithNetWork(String html, String url, UUID uuid){
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url_) {
                mWebView.evaluateJavascript("(function() { return parseFromHtml(" + html + ") } )()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if(TextUtils.isEmpty(value) || value.equals("null")){
                            NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, false);
                        }else{
                            if(value.equals(mResultValue)){
                                return;
                            }
                            mResultValue = value;
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    mLastParseUrlInfo.setParse(false);
                                    HtmlResult htmlResult = new Gson().fromJson(value, HtmlResult.class);
                                    ExcerptDataUtils.saveHtmlExcerpt(htmlResult, url_, uuid);
                                }
                            });
                        }
                    }
                });
            }
        });
        mWebView.loadUrl("https://parser.example/html-parser/index.html");
    }

    /**
     * The excerpt view and the stop image share onExcerptClick, which tells them apart by view id.
     */
    @Override
    protected void initGuideView() {
        super.initGuideView();
        mExcerptView.setOnClickListener(v-> onExcerptClick(v));
        findViewById(R.id.stop_excerpt_img).setOnClickListener(v-> onExcerptClick(v));
    }

    /**
     * In float status 0, the tips bubble follows the guide line's visibility, but only while it is
     * attached to a window.
     */
    @Override
    public void changeGuideLineVisible(boolean shown){
        Log.d("Notes:Excerpt", "changeGuideLineVisible");
        super.changeGuideLineVisible(shown);
        if(mFloatStatus == 0){
            if(shown){
                if(mTipsWindowView != null && mTipsWindowView.isAttachedToWindow()){
                    mTipsWindowView.setVisibility(VISIBLE);
                }
            }else{
                if(mTipsWindowView != null && mTipsWindowView.isAttachedToWindow()){
                    mTipsWindowView.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Clicking the bubble runs its listener, which removes it before the layout changes. In
     * landscape, status 2 collapses to 0 and the guide is hidden; in portrait the guide is shown.
     */
    public void onServiceConfigChanged(Configuration newConfig) {
        if (mTipsWindowView != null) {
            mTipsWindowView.performClick();
        }
        SetScreenStatus();
        if (mNewOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mFloatStatus == 2) {
                changeFloatViewStatus(0);
            }
            showGuideViewVisible(false);
        } else if (mNewOrientation == Configuration.ORIENTATION_PORTRAIT) {
            showGuideViewVisible(true);
        }

    }

    /**
     * A pending link excerpt comes first: it shows the saving label, saves under the info's UUID
     * and wakes the button. Next, the stop image ends the run. A pill tap with neither record nor
     * info reports no content; with info but no record it reports saved. With a record, it reports
     * how to open the note while paused and opens the note otherwise.
     */
    private void onExcerptClick(View v) {

        if (isWhiteListLinkExcerpt) {
            isWhiteListLinkExcerpt = false;
            changeFloatExcerptStatus(3);
            saveSingleExcerpt(mLastinfo.getUUID(), false);
            onActiveFloatWindow(false);
        } else {
            if (v.getId() == R.id.stop_excerpt_img) {
                Log.d("Notes:Excerpt", "stop excerpt");
                String toast = getResources().getString(R.string.toast_excerpt_end);
                showExcerptToast(toast);
                StatHelper.markSaveExcerpt(0);
                stopContinuousExcerpt();
            } else {
                if (mExcerptId == -1 && mLastinfo == null) {
                    String toast = getResources().getString(R.string.toast_excerpt_no_content);
                    showExcerptToast(toast);
                } else {
                    if (mExcerptId == -1) {
                        String toast = getResources().getString(R.string.toast_excerpt_saved);
                        showExcerptToast(toast);
                    } else {
                        if (isPauseContinuousExcerpt) {
                            String toast = getResources().getString(R.string.toast_excerpt_open_note);
                            showExcerptToast(toast);
                        } else {
                            NoteOperationUtil.openNote(mExcerptId);
                        }
                    }
                }
            }
        }
    }

    /**
     * On API 26 and later, overlays must use TYPE_APPLICATION_OVERLAY; older releases use
     * TYPE_SYSTEM_ALERT. The window is not focusable, so input stays with the app underneath, and
     * sits bottom-centre at the given offsets. Callers may override size and gravity.
     */
    private WindowManager.LayoutParams getCommonWindowLayoutParams(float x, float y) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        params.x = (int) x;
        params.y = (int) y;
        return params;
    }

    /**
     * Cancels the previous toast so quick taps replace the message instead of queueing.
     */
    private void showExcerptToast(String toast) {
        if (mFloatToast != null) {
            mFloatToast.cancel();
        }
        mFloatToast = Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT);
        mFloatToast.show();
    }

    /**
     * Shows at most once per preference key, because the key is set to true once the bubble is
     * added. It is skipped when the view is disabled. The bubble is tinted black when mIsNightMode
     * is true and white otherwise, and sits in a transparent full-screen LTR window that starts
     * invisible.
     */
    private void showExcerptTipsWindowOnce(String text, String key){
        boolean isShown = PreferenceUtils.getBooleanPreference(getContext(), key, false);
        if(isShown || !isEnabled()){
            return;
        }
        boolean isLight = mIsNightMode;

        final RelativeLayout layout = new RelativeLayout(getContext());
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        layout.setAlpha(0f);

        LinearLayout tv = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.fw_tip_notification, null);
        int styleColor = isLight ? miuix.hybrid.R.color.miuix_appcompat_black : miuix.hybrid.R.color.miuix_appcompat_white;
        ColorStateList colorTintList = getResources().getColorStateList(styleColor);
        Drawable drawable = getResources().getDrawable(R.drawable.excerpt_bubble_hint).mutate();
        DrawableCompat.setTintList(drawable, colorTintList);
        tv.setBackground(drawable);
        ((TextView)(tv.findViewById(android.R.id.message))).setText(text);
        layout.addView(tv, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams params = getCommonWindowLayoutParams(0, 0);
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.START|Gravity.TOP;
        windowManager.addView(layout, params);

        layout.post(new Runnable(){
            @Override
            public void run() {
                // Runs after layout so the window's screen position is known. The bubble is moved
                // to the guide's y, minus the window's top, plus 65 dp. For example, a guide at
                // 800 px in a window at 0 puts it at 800 px plus 65 dp. It then fades in over 300
                // ms.
                int[] location = new int[2];
                layout.getLocationOnScreen(location);
                int scrollButtonLocation = mInDockMode ? guideYInDockMode : guideY;
                int scrollY = scrollButtonLocation - location[1] + DisplayUtils.dip2px(getContext(), 65);
                tv.setTranslationY(scrollY);

                layout.animate().alpha(1f).setInterpolator(mPhysicBasedInterpolator).setDuration(300).start();
            }
        });

        // A tap anywhere in the full-screen window removes it and clears the field.
        layout.setOnClickListener(v ->  {
            windowManager.removeView(layout);
            mTipsWindowView = null;
        });
        mTipsWindowView = layout;

        PreferenceUtils.setBooleanPreference(getContext(), key, true);
    }

    /**
     * Switches the pill to the excerpt icon and label, shows the guide with type 1, shows the
     * one-time link bubble, and cancels dimming. After 3.5 s it clears the link flag, returns to
     * type 0 and the default status, and removes the bubble if it is still attached.
     */
    private void showWhiteLinkExcerptLayout(){
        ImageView iv = (ImageView) mExcerptView.findViewById(R.id.stop_excerpt_img);
        iv.setImageResource(R.drawable.ic_excerpt);
        TextView tv = (TextView) mExcerptView.findViewById(R.id.excerpt_tv);
        tv.setText(R.string.excerpt);
        restoreWidthToWrapContent();

        changeGuideType(1);
        changeToGuide();
        showExcerptTipsWindowOnce(getResources().getString(R.string.excerpt_link_bubble_tips), PREF_KEY_SHOW_EXCERPT_LINK_GUIDE_BUBBLE);
        onActiveFloatWindow(true);
        if (mHandler == null) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isWhiteListLinkExcerpt = false;
                changeGuideType(0);
                changeFloatExcerptStatus(0);
                if(mTipsWindowView != null && mTipsWindowView.isAttachedToWindow()){
                    windowManager.removeView(mTipsWindowView);
                    mTipsWindowView = null;
                }
            }
        }, 3500);
    }

    /**
     * Loads the bundle at construction so the first parse does not read assets.
     */
    private void initJsScript(){
        mParseJs = JsUtils.getFromAssets(NoteApp.getInstance(),"bundle.js");
    }

    /**
     * Returns both the guide and the default pill to wrap content, so later measurements and
     * animations start from their natural widths.
     */
    private void restoreWidthToWrapContent(){
        mParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        mFloatGuideView.setLayoutParams(mParams);
        FrameLayout.LayoutParams defaultLayoutParams = (FrameLayout.LayoutParams) mExcerptDefault.getLayoutParams();
        defaultLayoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        mExcerptDefault.setLayoutParams(defaultLayoutParams);
    }

    /**
     * Completion listener for the width growth in changeFloatExcerptStatus; it undoes the
     * temporary widening.
     */
    private TransitionListener mTransitionListener = new TransitionListener(){
        @Override
        public void onComplete(Object toTag) {
            super.onComplete(toTag);
            restoreWidthToWrapContent();
        }
    };

    /**
     * Has an empty body, so calls to it have no effect.
     */
    static void markStatForFullFloat(boolean isOpen){
    }
}
