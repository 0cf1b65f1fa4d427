package com.miui.notes.ai.floatingwindow;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.ai.text.widget.R;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.local.LLMSearchListener;
import com.miui.notes.ai.network.AINetWorkUtils;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.share.AIDialogActivity;
import com.miui.notes.ai.ui.AiButtomItem;
import com.miui.notes.ai.ui.AiWaterMarkView;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.ai.utils.TextExtKt;
import com.miui.notes.base.accessibility.AccessibilityDelegateUtil;
import com.miui.notes.base.utils.Logger;

import miui.process.ForegroundInfo;
import miui.process.IForegroundWindowListener;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

public class AiFloatingWindow implements View.OnClickListener, DataListener, KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener,
        FloatingDecorView.OnScreenChangeListener, AiTextWidgetService.OnScreenChangeListener,
        LLMSearchListener, AIDialogActivity.DialogCancelListener, AIDialogActivity.DialogRetryListener,
        AIDialogActivity.DialogCloseListener {
    private final Context mContext;

    public AINetWorkUtils mAINetWorkUtils;

    private FloatingDecorView mRootView;


    private ViewStub mGeneratingStub;
    private View mGeneratingInflate;
    private View mTitleLayout;
    private View mGeneratingView;
    private View mInputContentView;
    private View mPanelView;
    private View mFlagView;
    private View mInputRimEffectView;
    private View mInputLayout;
    private TextView mBtnGeneratingStop;

    private View mAiDoneTab;
    private View mAiBack;
    private View mAiRefresh;
    private WebView mAiWebView;
    private View mAiCopy;
    protected View mAiInsert;
    private View mAiDone;
    private View mGeneratingStop;


    private View[] mRecommendContainers;

    private AiWaterMarkView mAiWaterMarkView;
    private AiButtomItem mAiRefreshText;
    private AiButtomItem mAiBackText;
    private View mAiErrorImage;

    private boolean mNetError;

    private int mImeHeight = -1;

    private boolean mHasWebInit = false;

    private boolean mHasChangeInit = false;


    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;

    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public boolean mCloudIsDevice;
    public boolean mIsSupportLLMWriting;
    public boolean mIsSupportCot;


    private long mLastGlobalTime;
    private float mTime;
    private float mDeltaTime;
    private String mSelectedText;
    private String mNoteTitle;
    private String mNoteContent;

    protected void initWebView() {
        Logger.INSTANCE.d("AiFloatingWindow", "initWebView");
        // ViewStub.inflate() works only once, because the stub removes itself from its parent, so
        // this flag keeps a second call from inflating again. A null root returns before the flag
        // is set, so a later call can still do the setup.
        if (mHasWebInit || mRootView == null) {
            Logger.INSTANCE.e("AiFloatingWindow", "root view is null or hasInitAlready" + mHasWebInit + "," + mRootView);
            return;
        }
        mGeneratingStub = mRootView.findViewById(R.id.ai_generating_stub_layout);
        mTitleLayout = mRootView.findViewById(R.id.ai_text_widget_actionbar);

        mGeneratingInflate = mGeneratingStub.inflate();
        mAiWebView = mGeneratingInflate.findViewById(R.id.ai_webview);
        mAiWaterMarkView = mGeneratingInflate.findViewById(R.id.ai_water_mark_view);


        mGeneratingView = mGeneratingInflate.findViewById(R.id.generating_layout);

        mAiDoneTab = mGeneratingInflate.findViewById(R.id.ai_done_tab);
        mAiBack = mGeneratingInflate.findViewById(R.id.ai_back);
        mAiRefresh = mGeneratingInflate.findViewById(R.id.ai_refesh);
        mAiRefreshText = mGeneratingInflate.findViewById(R.id.ai_refresh_text);
        mAiCopy = mGeneratingInflate.findViewById(R.id.ai_copy);
        mAiInsert = mGeneratingInflate.findViewById(R.id.ai_insert);
        mAiDone = mGeneratingInflate.findViewById(R.id.ai_done);


        mGeneratingStop = mGeneratingInflate.findViewById(R.id.container_generating_stop);

        mAiErrorImage = mGeneratingInflate.findViewById(R.id.ai_error_image);

        mAiBackText = mGeneratingInflate.findViewById(R.id.ai_back_text);

        mBtnGeneratingStop = mGeneratingInflate.findViewById(R.id.btn_generating_stop);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(mBtnGeneratingStop);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(mAiBack);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(mAiRefresh);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(mAiCopy);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(mAiInsert);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(mAiDone);

        TextExtKt.setTextProperty(mBtnGeneratingStop, "450");

        mGeneratingInflate.findViewById(R.id.ai_back).setOnClickListener(this);
        mGeneratingInflate.findViewById(R.id.ai_refesh).setOnClickListener(this);
        mGeneratingInflate.findViewById(R.id.ai_copy).setOnClickListener(this);
        mGeneratingInflate.findViewById(R.id.ai_insert).setOnClickListener(this);
        mGeneratingInflate.findViewById(R.id.ai_done).setOnClickListener(this);

        mGeneratingInflate.findViewById(R.id.container_generating_stop).setOnClickListener(this);

        Folme.useAt(mGeneratingInflate.findViewById(R.id.ai_back)).touch().setTint(0.0F, 0.0F, 0.0F, 0.0F).setScale(0.95F, ITouchStyle.TouchType.DOWN).handleTouchOf(mGeneratingInflate.findViewById(R.id.ai_back));
        Folme.useAt(mGeneratingInflate.findViewById(R.id.ai_refesh)).touch().setTint(0.0F, 0.0F, 0.0F, 0.0F).setScale(0.95F, ITouchStyle.TouchType.DOWN).handleTouchOf(mGeneratingInflate.findViewById(R.id.ai_refesh));
        Folme.useAt(mGeneratingInflate.findViewById(R.id.ai_copy)).touch().setTint(0.0F, 0.0F, 0.0F, 0.0F).setScale(0.95F, ITouchStyle.TouchType.DOWN).handleTouchOf(mGeneratingInflate.findViewById(R.id.ai_copy));
        Folme.useAt(mGeneratingInflate.findViewById(R.id.ai_insert)).touch().setTint(0.0F, 0.0F, 0.0F, 0.0F).setScale(0.95F, ITouchStyle.TouchType.DOWN).handleTouchOf(mGeneratingInflate.findViewById(R.id.ai_insert));
        Folme.useAt(mGeneratingInflate.findViewById(R.id.ai_done)).touch().setTint(0.0F, 0.0F, 0.0F, 0.0F).setScale(0.95F, ITouchStyle.TouchType.DOWN).handleTouchOf(mRootView.findViewById(R.id.ai_done));

        Folme.useAt(mGeneratingInflate.findViewById(R.id.container_generating_stop)).touch().setTint(0.0F, 0.0F, 0.0F, 0.0F).setScale(0.98F, ITouchStyle.TouchType.DOWN).handleTouchOf(mGeneratingInflate.findViewById(R.id.container_generating_stop));

        initEditor();

        // With a hardware keyboard, space and enter on the stop container are consumed while
        // loading or after an error, so they never reach the click listener bound above. In other
        // states the key passes through.
        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
            mGeneratingStop.setOnKeyListener((view, keyCode, event) -> {
                if ((keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER) && (mRequestState == RequestState.STATE_LOADING || mRequestState == RequestState.STATE_ERROR)) {
                    Logger.INSTANCE.i("AiFloatingWindow", "拦截外接键盘，enter键空/格键触发view");
                    return true;
                }
                return false;
            });
        }
        // Set only after every view and listener is bound.
        mHasWebInit = true;

        Logger.INSTANCE.d("AiFloatingWindow", "initWebView finished");
    }

    protected void changeInit() {
        // Listeners are bound once. A null root leaves the flag unset so a later call can try
        // again.
        if (!mHasChangeInit) {
            if (mRootView == null) {
                return;
            }

            mRootView.findViewById(R.id.ai_input_send_icon_container).setOnClickListener(this);
            mRootView.findViewById(R.id.ai_input_DeepSeek_button_container).setOnClickListener(this);
            mRootView.findViewById(R.id.close_button).setOnClickListener(this);

            mHasChangeInit = true;
        }

    }


    private void setFlagViewHeight() {
        if (mCloudIsDevice || mIsSupportCot) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFlagView.getLayoutParams();
            // measure(0, 0) passes an UNSPECIFIED spec in both directions, so the measured height
            // is the input layout's natural height, whatever its parent allows.
            mInputLayout.measure(0, 0);
            params.height = mInputLayout.getMeasuredHeight();

            if (mFlagView != null) {
                mFlagView.setLayoutParams(params);
            }
        }
    }

    private void setRecommendPanelState(boolean isEmpty) {
        // Only on phones with no selected text. The touchable region is dropped before the
        // containers change visibility and set again afterwards, so it matches the new layout.
        if (RomUtils.isPhoneDevice() && TextUtils.isEmpty(mSelectedText)) {

            cancelTouchableRegion();
            for (View item : mRecommendContainers) {
                item.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
            setTouchableRegion();
        }
    }

    public boolean isLoading() {
        return mRequestState == RequestState.STATE_LOADING;
    }


    // llm search device callback
    @Override
    public void onConnected() {
        Logger.INSTANCE.d("AiFloatingWindow", "LLM onConnected");
        // Posted to the main-looper handler, so the dialog dismissal and window setup run on the
        // main thread, whatever thread delivers the callback.
        mHandler.post(() -> {
            AIDialogActivity.dismissProgressDialog();
            initAndShowFloatingWindow();

        });
    }

    @Override
    public void onDisConnected() {
        Logger.INSTANCE.d("AiFloatingWindow", "LLM onDisConnected");
        mHandler.post(() -> {
            // Generation is stopped first. A disconnect that arrives after the request completed
            // is not reported as an error.
            stopGenerating("");
            if (mRequestState == RequestState.STATE_COMPLETE) {
                return;
            }
            mNetError = true;
            mRequestState = RequestState.STATE_ERROR;
            MiuiFolme.cleanFolme(mGeneratingView, mGeneratingStop, mPanelView, mInputRimEffectView, mInputContentView);

            setErrorCodeHandle(mContext.getString(R.string.ai_llm_dis_connect_error_message));
        });

    }

    @Override
    public void onFailed(int code) {
        Logger.INSTANCE.d("AiFloatingWindow", "LLM onFailed");
        // When neither branch applies, a failure shows no dialog.
        if (RomUtils.isSupportAiText(mContext)) {
            showLLMSearchDeviceFailDialog();
        } else {
            if (mIsSupportLLMWriting) {
                showLLMSearchDeviceRetryDialog();
            }
        }
    }


    private void showLLMSearchDeviceDialog() {
        // The search starts 100 ms later on the main thread, after the dialog launch is requested.
        // The tool is checked again when the runnable runs.
        mHandler.postDelayed(() -> {
            Logger.INSTANCE.d("AiFloatingWindow", "floatingWindow showLLMSearchDeviceDialog");
            if (mAINetWorkUtils != null) {
                mAINetWorkUtils.searchDevice(this);
            }
        }, 100);

        // The cancel listener is registered before the dialog starts, so a cancel reaches this
        // object.
        AIDialogActivity.setDialogCancelListener(this);

        startAIDialogActivity(1);
    }

    private void showLLMSearchDeviceFailDialog() {
        AIDialogActivity.setDialogCloseListener(this);

        startAIDialogActivity(2);
    }

    private void showLLMSearchDeviceRetryDialog() {
        AIDialogActivity.setDialogRetryListener(this);

        startAIDialogActivity(3);
    }


    @Override
    public void onCancelClicked() {
        // The pending search is cancelled before the window is detached.
        if (mAINetWorkUtils != null) {
            mAINetWorkUtils.cancelSearchDevice();
        }
        detachFromWindow();
    }

    @Override
    public void onRetryClicked() {
        // A retry runs the search again and reopens the progress dialog of type 1.
        showLLMSearchDeviceDialog();
    }


    @Override
    public void onCloseClicked() {
        Intent mIntent = new Intent();
        mIntent.setClassName("com.xiaomi.aicr", "com.xiaomi.aicr.dist.client.activity.DistComputeClientActivity");
        // mContext may be a non-Activity context, and starting an activity from one requires
        // NEW_TASK.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mIntent);

    }

    /**
     * The type goes in the "dialog_type" extra: 1 is used for the search progress dialog, 2 for
     * the failure dialog and 3 for the retry dialog. SINGLE_TOP reuses the dialog activity when it
     * is already on top instead of stacking a second one.
     */
    private void startAIDialogActivity(int type) {
        Intent intent = new Intent(mContext, AIDialogActivity.class);
        intent.putExtra("dialog_type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }

    /**
     * The cast truncates. For example, 10 dp at density 2.75 gives 27.5, which becomes 27 px.
     */
    private int convertDpToPixels(float dps, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onPagePrepared() {

    }

    protected void refreshAiAction() {

    }

    protected boolean canRecommendItemEnable() {
        return true;
    }

    protected void selectAllTextIfNecessary() {

    }

    /**
     * resetTime() must run before the first tick. Otherwise mLastGlobalTime is 0 and, since
     * nanoTime has an arbitrary origin, the first delta is meaningless. The delta is in seconds:
     * 16,666,667 ns gives about 0.0167 s.
     */
    public void tick() {
        long now = System.nanoTime();

        // Compute time difference between frames
        mDeltaTime = (float) ((now - mLastGlobalTime) * 1e-9);

        // Keep track of time values since animation start
        mTime += mDeltaTime;

        mLastGlobalTime = now;
    }

    public void resetTime() {
        mLastGlobalTime = System.nanoTime();
        mTime = 0;
        mDeltaTime = 0;
    }

    /**
     * Both fields must be non-null here. The result is one of four labels, chosen by which of the
     * title and the content are empty.
     */
    private String getContentStatus() {
        String title = mNoteTitle;
        String text = mNoteContent;

        if (title.isEmpty() && text.isEmpty()) {
            return "empty_status";
        }
        if (title.isEmpty()) {
            return "noTitle_content";
        } else if (text.isEmpty()) {
            return "title_noContent";
        } else {
            return "title_and_content";
        }
    }


    /**
     * mImeHeight starts at -1, so the first reported height, including 0, counts as a change.
     */
    private boolean isImeHeightChanged(int imeHeight) {
        return mImeHeight != imeHeight;
    }

    public void closeWindow() {
        Logger.INSTANCE.d("AiFloatingWindow", "closeWindow: ");
        detachFromWindow();
    }

    public interface WindowCloseListener {
        void onWindowClosed();
    }

    /**
     * Binder stub. Its callbacks arrive on binder threads, which is why the callback field is
     * volatile and each delivery is made under a lock.
     */
    public static class ForegroundWindowObserver extends IForegroundWindowListener.Stub {
        private final Object callbackLock = new Object();
        private volatile ForegroundWindowObserverCallback call;

        public ForegroundWindowObserver(ForegroundWindowObserverCallback call) {
            Logger.INSTANCE.d("AiFloatingWindow", "ForegroundWindowObserver new ");
            this.call = call;
        }

        @Override
        public void onForegroundWindowChanged(ForegroundInfo foregroundInfo) {
            // Events without a foreground package name are ignored.
            if (foregroundInfo == null || foregroundInfo.mForegroundPackageName == null) {
                return;
            }
            Logger.INSTANCE.d("AiFloatingWindow", "onForegroundWindowChanged,foreground name: " + foregroundInfo.mForegroundPackageName);
            // Foreground changes to this package never reach the callback.
            if (foregroundInfo.mForegroundPackageName.equals("com.xiaomi.subscreencenter")) {
                Logger.INSTANCE.d("AiFloatingWindow", "onForegroundWindowChanged,is subscreencenter return");
                return;
            }
            synchronized (callbackLock) {
                if (call != null) {
                    call.onForegroundWindowChanged(foregroundInfo);
                }
            }
        }

        /**
         * Once the field is cleared, later events are dropped instead of being forwarded.
         */
        public void destroy() {
            call = null;
        }
    }

    public interface ForegroundWindowObserverCallback {
        void onForegroundWindowChanged(ForegroundInfo foregroundInfo);
    }
}
