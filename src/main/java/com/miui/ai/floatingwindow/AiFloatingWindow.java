/*
 * Shows an overlay window over a host app that runs AI text actions (summary, check, extension and
 * four polish styles) on selected text, or, when nothing is selected, a free-text recommend input
 * with up to three suggestion chips. showAiFloatingWindow must come first: it records the host,
 * builds and attaches the views once, then picks the first state. setUiState drives every screen
 * change and compares the stored mRequestState with the target before saving it. AINetWorkUtils
 * returns results through the DataListener methods, streamed text goes into an IAiEditor over a
 * WebView, and every exit path ends in dismissWindow, which resets state for the next show.
 */
package com.miui.ai.floatingwindow;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.ai.text.widget.R;
import com.miui.notes.ai.Action;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.editor.IAiEditor;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.network.AINetWorkUtils;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.ui.AiButtomItem;
import com.miui.notes.ai.ui.AiRecommendItem;
import com.miui.notes.ai.ui.AiToast;
import com.miui.notes.ai.ui.AiWaterMarkView;
import com.miui.notes.ai.ui.AiWidgetTabItem;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.ui.material.MaterialEffectContainer;
import com.miui.notes.ai.ui.shader.AiShaderEffectRenderer;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.ScreenPosistionUtils;
import com.miui.notes.ai.utils.WindowTouchRegionHelper;
import miui.process.IForegroundWindowListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import com.miui.notes.ai.data.input.UserInputHolder;
import com.miui.notes.ai.network.AiNoteRequest;
import com.miui.notes.ai.ui.shader.FrameUpdateMonitor;
import com.miui.notes.ai.utils.DisplayUtil;
import com.miui.notes.ai.utils.ForegroundInfoUtils;
import com.miui.notes.ai.utils.FreeModeUtils;
import com.miui.notes.ai.utils.NoteSchemaUtil;
import com.miui.notes.ai.utils.PreferenceUtils;
import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.ai.utils.SplitScreenModelUtils;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import miui.process.ForegroundInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import com.miui.notes.ai.account.ExtraAccountManager;
import com.miui.notes.ai.data.input.RequestType;
import com.miui.notes.ai.editor.AiEditor;
import com.miui.notes.ai.ui.material.ViewType;
import com.miui.notes.ai.utils.MaterialEffectUtil;
import com.miui.notes.ai.utils.SoftInputUtil;
import com.miui.notes.ai.utils.TextExtKt;
import java.util.Collection;
import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;
import miuix.core.util.MiuiBlurUtils;
import android.widget.Toast;
import com.miui.notes.ai.data.input.PolishStyle;
import com.miui.notes.ai.data.output.AiOutputData;
import com.miui.notes.ai.floatingwindow.MiuiFolme;
import com.miui.notes.ai.network.NetworkError;
import miuix.animation.utils.EaseManager;
import android.content.res.Resources;
import android.text.InputType;
import android.util.TypedValue;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import com.miui.notes.ai.stat.AITextWidgetStat;
import com.miui.notes.ai.utils.ReflectUtils;
import com.miui.notes.ai.utils.StringUtils;
import com.miui.notes.base.utils.Logger;
import miuix.animation.IStateStyle;
import miuix.animation.property.ValueProperty;
import com.miui.notes.ai.utils.SystemNavigationKeyClickListener;
import miuix.animation.controller.AnimState;
import android.animation.Animator;
import android.animation.ValueAnimator;
import miuix.animation.utils.SpringInterpolator;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.miui.notes.ai.utils.LocaleUtils;
import miuix.animation.ITouchStyle;

/**
 * Acts as the click handler for every wired button, the data listener for network results, the
 * keyboard listener, the editor's WebView listener and the screen-change listener of both the root
 * decor view and the service. All of these callbacks therefore read and write one shared set of
 * fields, with mRequestState as the main switch between them.
 */
public class AiFloatingWindow implements View.OnClickListener, DataListener,
        KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener, FloatingDecorView.OnScreenChangeListener,
        AiTextWidgetService.OnScreenChangeListener {

    /**
     * Called from dismissWindow after the root view has been removed and the touch-inset listener
     * unregistered, but before the window fields are reset to null.
     */
    public interface WindowCloseListener {
        void onWindowClosed();
    }

    private TextView mPolishTitle;

    private static final int SHADER_STATE_PANEL = 1;
    private static final int SHADER_STATE_INPUT = 2;

    /**
     * Integer division makes this 33; the frame monitor in initializeShaderEffect uses the same 33
     * as a literal threshold.
     */
    private static final long SHADER_EFFECT_REFRESH_INTERVAL = 1000 / 30;

    private static final String TAG = "AiFloatingWindow";

    /**
     * Static, so shared by every instance. It is set when the error image replaces the WebView,
     * and resetGenerateWindowSize reads and clears it to choose the fixed WebView height once
     * after an error.
     */
    public static boolean isAiErrorImageShow;
    /**
     * Trace id of the latest result or error, sent with both usage reports; dismissWindow clears
     * it.
     */
    public static String mAiTraceId;
    /**
     * Reported as the content type only when mIsNoteAi is true; dismissWindow puts it back to the
     * literal shown here.
     */
    public static String mContentType = "unknown";
    public static String mElementName;
    /**
     * Together with mStartAllCount and mSelectCount, gives the in-note count reported after a user
     * stop: mEndAllCount - mStartAllCount + mSelectCount.
     */
    public static int mEndAllCount;
    /**
     * Chooses the note-specific filter trigger and count in trackReportAiEnd and
     * trackReportAiUsed; both constructors set it false.
     */
    public static boolean mIsNoteAi;
    public static int mStartAllCount;

    private Context mContext;
    protected IAiEditor mAiEditor;
    private AiShaderEffectRenderer mAiShaderEffectRenderer;

    private boolean isClickReturned;
    public AINetWorkUtils mAINetWorkUtils;
    /**
     * Foreground-window listener made on every show and unregistered in dismissWindow.
     */
    private IForegroundWindowListener.Stub mAppObserver;
    protected int mCorrectMisNum;
    /**
     * Bottom panel holding the title, the tabs and the generated content. Its slide and visibility
     * drive the PANEL shader progress and, outside recommend and input states, the touch region.
     */
    private View mFloatingView;
    /**
     * mKeyBoardChangeEnd and mKeyBoardVisible are set at the end of each recommend-state keyboard
     * animation; onShowKeyboard moves the recommend view only when both are true.
     */
    private boolean mKeyBoardChangeEnd;
    private boolean mKeyBoardVisible;
    private KeyboardListenerHelper mKeyboardListenerHelper;
    /**
     * Height of the generating area when its last loading or grow animation finished;
     * STATE_COMPLETE restores the area to this height.
     */
    private int mLoadingEndHeight;
    private TextView mPanelTitleStart;
    /**
     * Overlay window params kept so dismissWindow can add FLAG_NOT_FOCUSABLE and update the window
     * before removing it.
     */
    private WindowManager.LayoutParams mParams;
    private ViewStub mRecommendPanelStub;
    private FloatingDecorView mRootView;
    /**
     * Plain-text character count of the selection, computed once per show and used in the stopped
     * in-note report count.
     */
    private int mSelectCount;
    private String mSelectedText;
    /**
     * Wall-clock start of the latest request; trackReportAiEnd reports the milliseconds elapsed
     * since it.
     */
    private long mStartRequestTime;
    private WindowCloseListener mWindowCloseListener;
    private WindowManager mWindowManager;
    /**
     * Host window bounds when the host task is in free mode, null otherwise. It is re-read on
     * every screen change and used by layout and by the free-mode detach rules.
     */
    private Rect smallWindowRect;

    /**
     * Frame time of the last shader redraw, in the monitor's units; the monitor redraws only when
     * a new frame is more than 33 past it.
     */
    private float mPreUpdateTime;
    /**
     * Extra margin from the renderer that widens the background effect around the panel input bar;
     * mRecommendBgPadding holds the recommend-input value.
     */
    private int mEffectBgPadding;
    private int mRecommendBgPadding;
    /**
     * How many recommendation strings arrived. Loops over the chips stop at this count or at the
     * three chip views, whichever is smaller.
     */
    private int mRecommendSize = 0;
    /**
     * Set once the recommend views finished their exit animation; onKeyBoardChangedEnd then
     * dismisses the window as soon as the keyboard is fully gone.
     */
    private boolean mRecommendDismiss = false;
    /**
     * True between onShowKeyboard and onHideKeyboard; the recommend margin logic checks it.
     */
    private boolean mImeVisible = false;
    /**
     * Last keyboard height seen in recommend mode, -1 before any. Toasts also use it to sit above
     * the keyboard.
     */
    private int mImeHeight = -1;
    /**
     * Switch for all shader work, checked together with an API 33 check at each use.
     */
    private boolean mIsApplyShaderEffect = true;
    /**
     * Origin for shader animation time; every update feeds the nanoseconds elapsed since
     * construction, converted to seconds.
     */
    private long mEffectStartTime = System.nanoTime();
    /**
     * Screen size in pixels, set when shaders start and on each screen change; every bound in
     * mBgBoundData is a fraction of it.
     */
    private final Point mScreenSize = new Point();
    /**
     * Shader background bound as four screen fractions: left x, bottom edge measured up from the
     * screen bottom, width and height. One array is reused by every shader update.
     */
    private float[] mBgBoundData = new float[4];

    /**
     * Selects which input bar, recommend or panel, the input shader effect measures; set true on
     * STATE_RECOMMEND and false on STATE_INPUT.
     */
    private boolean mIsRecommendInput = false;
    private EditText mRecommendEdit;
    private AiRecommendItem[] mRecommendItems;
    private View[] mRecommendContainers;

    /**
     * mHasWebInit and mHasChangeInit make initWebView and changeInit run once per window;
     * dismissWindow clears both so a rebuilt window wires its new views.
     */
    private boolean mHasWebInit = false;
    private boolean mHasEditInit = false;
    private boolean mHasChangeInit = false;

    /**
     * Host package and task id from the show call. The foreground listener compares packages
     * against the package, and the split-screen and free-mode queries use the task id.
     */
    private String mHostPackageName;
    private int mHostTaskId;
    private ViewStub mPanelStub;

    private View mPanelInflate;
    private View mPanelView;
    private TextView mPanelAiTitle;
    private TextView mPanelAiTitleEnd;
    /**
     * Where the focus rect sits on screen; pad and fold layouts align the panel to the centre,
     * left or right from it.
     */
    private ScreenPosistionUtils.Position mWindowPosition;
    protected EditText mInput;
    /**
     * Maximum trimmed length of typed or recommend input; inputBoxCommandWordLimit blocks longer
     * text and shows a toast.
     */
    protected int mMaxInputNumber = 200;
    private boolean isExceedNumberLimit = false;
    protected int mMaxGenerateNumber = 2000;

    protected int mMaxTextLengthNumber = 1000 * 20;
    /**
     * Current UI state. setUiState writes it last, a few paths write it directly, and almost every
     * callback reads it to decide whether to act.
     */
    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;
    private WindowTouchRegionHelper mWindowTouchRegionHelper = null;
    /**
     * Main-looper handler: data callbacks post here so view work runs on the UI thread, and
     * dismissWindow clears its queue.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected boolean mHasStopGenerating = false;
    /**
     * Re-entry guard for dismissWindow and the two detach methods while a removal is in progress.
     */
    private volatile boolean mDuringRemoveView = false;
    /**
     * Orientation codes, 0 for landscape and 1 for portrait. A difference between last and current
     * means the latest screen change was a rotation, which the foreground listener treats apart.
     */
    private int lastOri = 0;
    private int currentOri = 0;
    /**
     * Debounce flag shared by onClick and onTouchPolish. It is cleared 50 ms after an accepted
     * click or on STATE_INPUT, and the first touch on the input also sets it.
     */
    private boolean isButtonClicked = false;
    /**
     * Free-mode rotation of the host task, tracked only while the host is in free mode; -1 until
     * known.
     */
    private int lastRotation = -1;
    private int currentRotation = -1;
    /**
     * Host free-mode bounds, tracked on fold devices only; one free-mode detach rule needs the
     * rect to be unchanged across the last screen change.
     */
    private Rect lastScreenRect = null;
    private Rect currentScreenRect = null;
    /**
     * Narrow-screen flag on fold devices, 1 for narrow and 0 for wide, -1 until known.
     */
    private int lastNarrow = -1;
    private int currentNarrow = -1;
    /**
     * Which effect the frame monitor refreshes: 1 redraws the panel effect, 2 the input effect in
     * cloud mode only, and -1 nothing yet.
     */
    private int mShaderState = -1;
    protected AiTextWidgetService mAiTextWidgetService = null;
    /**
     * Kept so onHideKeyboard can remove the input-growth listener that STATE_INPUT installs.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mInputGlobalLayoutListener = null;
    /**
     * Kept so backtoRecommendShow can replace its previous layout listener instead of stacking a
     * new one each time.
     */
    private View.OnLayoutChangeListener mRecommendEditLayoutListener = null;
    /**
     * These match the type numbers that tab items pass to onTouchPolish: 1 common, 2 professional,
     * 3 easy, 4 friendly.
     */
    private final int TYPE_GENERIC = 1;
    private final int TYPE_PROFESSIONAL = 2;
    private final int TYPE_EASY = 3;
    private final int TYPE_FRIENDLY = 4;
    /**
     * Time a narrow-screen change was seen in free mode; it only appears in logs.
     */
    private long recieveNarrowChangeTime = -1L;
    /**
     * True while loadingHeightAnim's grow animation runs, so repeated grow requests report true
     * without starting a second animation.
     */
    boolean inHighAnim = false;
    /**
     * True after the user pressed stop. It picks the stop titles in STATE_COMPLETE and the
     * generate_stop report values, and each STATE_LOADING clears it.
     */
    private boolean mIsClickStopGenerating = false;
    /**
     * Set on each show from the accepted-mode preference. When true, the input bar and flag view
     * show, each request gets a fresh AINetWorkUtils, and the input shader effect runs.
     */
    public boolean mCloudIsDevice = false;

    private View mFloatingContentView;

    private View mInputContentView;
    private View mInputRimEffectView;
    private View mInputSendView;

    protected ImageView mInputSendIconImage;
    /**
     * Set by the first touch on the panel input; keyboard show and hide move the input bar only
     * once it is set, and only dismissWindow clears it.
     */
    private boolean mHasTouchInput;


    private View mRecommendInputContentView;

    private View mRecommendInput;
    protected View mCloseButton;

    /**
     * True from startRequestAiData until the first streamed chunk, which reaches the editor with
     * the first-chunk flag. Stop and error paths read it to tell whether any text has arrived.
     */
    protected boolean mFirstInvokeFlow;

    private AiButtomItem mAiRefreshText;
    private AiButtomItem mAiBackText;
    private AiWidgetTabItem mAiSummary;
    private AiWidgetTabItem mAiCheck;
    private AiWidgetTabItem mAiExtension;
    private MaterialEffectContainer mAiSummaryContainer;
    private MaterialEffectContainer mAiCheckContainer;
    private MaterialEffectContainer mAiExtensionContainer;

    private ImageView mRecommendSendIconImage;

    private View mRecommendInputRimEffectView;
    private View mInputLayout;
    private View mRecommendView;
    private View mRecommendInflate;

    private View mFloatingRimEffectView;
    private View mGeneratingInflate;
    private ViewStub mGeneratingStub;
    private View mGeneratingView;
    private View mTitleLayout;
    private View mFlagView;
    private View mBgGradientColorView;
    private TextView mBtnGeneratingStop;
    private View mGeneratingStop;

    private AiWaterMarkView mAiWaterMarkView;
    private AiToast mAiToast;
    private View mAiCopy;
    private View mAiDone;
    private View mAiRefresh;
    protected View mAiInsert;
    private View mAiBack;

    private View mAiDoneTab;
    private View mAiErrorImage;


    protected String mLastFlowData;
    /**
     * Full result from the [DONE] message, prefixed by its theme line when one is present;
     * notifySetNewContent shows it again with the end tip.
     */
    protected String mAiDoneData;
    private WebView mAiWebView;


    private boolean mNetError;
    private String mErrorCode;
    protected String mAiTitleData;
    /**
     * Content the editor last saved through onSaveData. Copy requires it, and on errors its
     * presence chooses the WebView over the error image.
     */
    protected String mAiSavedData;
    private View mEasy;
    private View mGeneral;
    private View mProfessional;
    private View mFriendly;


    /**
     * Markup appended after the done data in notifySetNewContent, wrapping the generated-content
     * reminder string.
     */
    protected String mAiEndTip;
    /**
     * Marks the current result as a refresh for the generation-method report field; panel and
     * recommend states clear it.
     */
    private boolean mIsRefreshGenerating = false;
    private boolean mIsShowing = false;

    /**
     * Refreshes the panel shader effect. It feeds the elapsed time and the sizes of the content,
     * rim and background views, computes the rim bound and applies render effects to the
     * background and rim views. Example: on a 1080x2400 screen with the rim at (40, 1500) and
     * 1000x800 in size, the bound is about [0.037, 0.042, 0.926, 0.333].
     */
    private final Runnable mPanelEffectRunnable = new Runnable() {
        @Override
        public void run() {
            // Elapsed seconds wrap at 62.831852, the same wrap the other shader updates use; after
            // 70 s the value fed in is about 7.17.
            mAiShaderEffectRenderer.setAnimTime((System.nanoTime() - mEffectStartTime) / 1000000000.0f % 62.831852f);
            // The foreground panel size is skipped while the content view is null.
            if (mFloatingContentView != null) {
                mAiShaderEffectRenderer.setForePanelWH(
                        mFloatingContentView.getWidth(), mFloatingContentView.getHeight());
            }
            mAiShaderEffectRenderer.setFloatingPanelWH(
                    mFloatingRimEffectView.getWidth(), mFloatingRimEffectView.getHeight());
            mAiShaderEffectRenderer.setBgEffectViewWH(
                    mBgGradientColorView.getWidth(), mBgGradientColorView.getHeight());
            int [] location = new int[2];
            mFloatingRimEffectView.getLocationInWindow(location);
            mBgBoundData[0] = (float) location[0] / mScreenSize.x;
            // The y bound is the rim's bottom edge measured up from the screen bottom: 1 - (top +
            // height) / screen height.
            mBgBoundData[1] = 1.0f - (float) (location[1] + mFloatingRimEffectView.getHeight()) / mScreenSize.y;
            mBgBoundData[2] = (float) mFloatingRimEffectView.getWidth() / mScreenSize.x;
            mBgBoundData[3] = (float) mFloatingRimEffectView.getHeight() / mScreenSize.y;
            mAiShaderEffectRenderer.setBgBound(mBgBoundData);
            mAiShaderEffectRenderer.updateMaterial();

            mAiShaderEffectRenderer.applyPanelBgColors();
            mBgGradientColorView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(8));
            mFloatingRimEffectView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(9));
        }
    };

    /**
     * Input-bar counterpart of mPanelEffectRunnable, run by the frame monitor while mShaderState
     * is 2. It measures the recommend bar or the panel input bar according to mIsRecommendInput
     * and applies the input rim effect.
     */
    Runnable mInputEffectRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isRecommendInput = mIsRecommendInput;
            View inputLayout = isRecommendInput ? mRecommendView : mInputLayout;
            View contentView = isRecommendInput ? mRecommendInputContentView : mInputContentView;
            View rimEffectView =
                    isRecommendInput
                            ? mRecommendInputRimEffectView
                            : mInputRimEffectView;
            // Padding widens the bound above and below. Example on a 2400 px screen: bar top 2000,
            // height 150 and padding 30 give y = 1 - 2180/2400 ≈ 0.092 and height 210/2400 ≈
            // 0.088.
            int bgPadding = isRecommendInput ? mRecommendBgPadding : mEffectBgPadding;
            mAiShaderEffectRenderer.setAnimTime(
                    (System.nanoTime() - mEffectStartTime) / 1000000000.0f % 62.831852f);

            mAiShaderEffectRenderer.setForePanelWH(
                    contentView.getWidth(), contentView.getHeight());
            mAiShaderEffectRenderer.setFloatingPanelWH(
                    rimEffectView.getWidth(), rimEffectView.getHeight());
            mAiShaderEffectRenderer.setBgEffectViewWH(
                    mBgGradientColorView.getWidth(), mBgGradientColorView.getHeight());

            int [] location = new int[2];
            inputLayout.getLocationInWindow(location);
            // x comes from getLeft, the offset inside the parent, while y uses the location in the
            // window.
            mBgBoundData[0] = (float) inputLayout.getLeft() / mScreenSize.x;
            mBgBoundData[1] =
                    1.0f - (float) (location[1] + inputLayout.getHeight() + bgPadding) / mScreenSize.y;
            // bgBound.z, bgBound.w: width and height
            mBgBoundData[2] = (float) inputLayout.getWidth() / mScreenSize.x;
            mBgBoundData[3] = (float) (inputLayout.getHeight() + bgPadding * 2f) / mScreenSize.y;

            // Without the padding when the padded bound would fall below the screen
            if (mBgBoundData[1] < 0) {
                // Example: a bar top of 2240 with height 150 and padding 30 reaches 2420, past a
                // 2400 px screen, so y falls back to 1 - 2390/2400 ≈ 0.004 and the height to
                // 150/2400 ≈ 0.063.
                mBgBoundData[1] = 1.0f - (float) (location[1] + inputLayout.getHeight()) / mScreenSize.y;
                mBgBoundData[3] = (float) inputLayout.getHeight() / mScreenSize.y;
            }

            mAiShaderEffectRenderer.setBgBound(mBgBoundData);
            mAiShaderEffectRenderer.updateMaterial();

            // The recommend flag chooses between the two input color styles.
            mAiShaderEffectRenderer.applyInputStyleBgColors(isRecommendInput);
            mBgGradientColorView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(8));
            rimEffectView.setRenderEffect(
                    mAiShaderEffectRenderer.getRenderEffect(10));
        }
    };
    /**
     * One action used for back handling and both home-key callbacks, so every system exit takes
     * the animated detachFromWindow path.
     */
    public final Action recyclingWindowAction = new Action() {
        @Override
        public void run() {
            AiFloatingWindow.this.detachFromWindow();
        }
    };

    protected boolean mOnFlowDone;
    protected boolean mFinishFlow;
    /**
     * Constructor for use without a service: resets the flow flags and builds the end tip from a
     * string resource.
     */
    public AiFloatingWindow(Context ctx) {
        mFirstInvokeFlow = false;
        mFinishFlow = false;
        mOnFlowDone = false;
        mContext=ctx;
        // The shader renderer is made only on API 33 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mAiShaderEffectRenderer = new AiShaderEffectRenderer(mContext);
        }
        mAiEndTip = "\n<text indent=\"1\"><s1-size>" +
                mContext.getString(R.string.ai_content_generates_reminders) + "</s1-size></text>";
        mIsNoteAi=false;
    }

    /**
     * Also keeps the service, which both detach methods drop; the flow flags keep their false
     * field defaults.
     */
    public AiFloatingWindow(Context context, AiTextWidgetService aiTextWidgetService) {
        this.mContext = context;
        this.mAiTextWidgetService = aiTextWidgetService;
        if (Build.VERSION.SDK_INT >= 33) {
            mAiShaderEffectRenderer = new AiShaderEffectRenderer(mContext);
        }
        mAiEndTip = "\n<text indent=\"1\"><s1-size>" + mContext.getString(com.miui.ai.text.widget.R.string.ai_content_generates_reminders) + "</s1-size></text>";
        mIsNoteAi = false;
    }

    /**
     * Entry point. The caller passes the selection, the focus rect, and the host task and package.
     * It records the orientation, free-mode and fold baselines for the foreground listener, builds
     * the window when none exists, then enters STATE_RECOMMEND for empty text or STATE_PANEL
     * otherwise.
     */
    public void showAiFloatingWindow(String selectText, Rect focusRect, int taskId, String packageName) {
        initAppObserver();
        // Current and last orientation start equal, so the foreground listener sees no rotation
        // until setOnScreenChange runs.
        currentOri = DisplayUtil.isLandScape(mContext) ? 0: 1;
        lastOri = currentOri;
        if (RomUtils.isFoldDevice()) {
            currentNarrow = ScreenPosistionUtils.isInNarrowScreen(mContext) ? 1 : 0;
            lastNarrow = currentNarrow;
        }
        Log.i(TAG, "showAiFloatingWindow, text size:" + (selectText == null ? 0 : selectText.length()));

        // Must be set before initView, which branches on this flag when wiring the input.
        mCloudIsDevice = !PreferenceUtils.isAcceptedMode(mContext);

        mSelectedText = selectText;
        mSelectCount = NoteSchemaUtil.getPlainTextCount(selectText);
        mHostTaskId = taskId;
        mHostPackageName = packageName;
        // Stores the selection in the shared input holder, next to the type and input that each
        // action sets later.
        UserInputHolder.getInstance().setContentInput(selectText);
        mWindowPosition = ScreenPosistionUtils.calWindowPosition(focusRect, mContext, taskId);
        smallWindowRect = FreeModeUtils.isHostInFreeMode(taskId);
        // A fresh network helper on each show, replacing any helper left from before.
        mAINetWorkUtils = new AINetWorkUtils(mContext, mCloudIsDevice);
        mAINetWorkUtils.initManger();
        if (smallWindowRect != null) {
            currentRotation = FreeModeUtils.getRotationFreeMode(taskId);
            lastRotation = currentRotation;
        }
        if (RomUtils.isFoldDevice()) {
            currentScreenRect = smallWindowRect;
            lastScreenRect = smallWindowRect;
        }
        // The window is only created and attached the first time it is shown
        if (mWindowManager == null && mRootView == null) {
            // dismissWindow nulls both fields, so every show after a dismissal builds and attaches
            // new views.
            initView();
            // Initialises the request singleton with the application context before any request
            // can start.
            AiNoteRequest.INSTANCE.init(mRootView.getContext().getApplicationContext());

            // The panel must be sized before addToWindow attaches the root view.
            resetFloatingWindowSize(DisplayUtil.isLandScape(mContext));

            setRecommendPanelState(DisplayUtil.isLandScape(mContext));

            addToWindow();
            // The touch region, outside-touch handling, keyboard listening and key receivers all
            // work on the attached root view, so they follow addToWindow.
            setTouchableRegion();
            handleTouchEvent();
            handleImeChanged();
            registerNavigationKeyEventReceiver();
            registerBackEventReceiver();
        }

        // Runs on every show, even when the views already existed; setUiState ignores the call
        // when the state is unchanged.
        if (TextUtils.isEmpty(mSelectedText)) {
            setUiState(RequestState.STATE_RECOMMEND);
        } else {
            setUiState(RequestState.STATE_PANEL);
        }
    }

    /**
     * Registers a foreground-window listener that can detach the overlay when another app comes
     * forward. The rule depends on split-screen mode, free mode and whether the last screen change
     * was a rotation. Any failure to register is only logged.
     */
    private void initAppObserver() {
        try {
            IForegroundWindowListener.Stub stub = new IForegroundWindowListener.Stub() {
                public void onForegroundWindowChanged(ForegroundInfo foregroundInfo) {
                    // Fold devices refresh the touch region on every foreground change, before any
                    // detach decision.
                    if (RomUtils.isFoldDevice()) {
                        setTouchableRegion();
                    }

                    Log.i(TAG, "onForegroundWindowChanged current " + foregroundInfo.mForegroundPackageName + " last " + foregroundInfo.mLastForegroundPackageName + " currentOri " + currentOri +" lastOri " + lastOri +" mMultiWindowForegroundPackageName " + foregroundInfo.mMultiWindowForegroundPackageName);

                    Log.i(TAG, "onForegroundWindowChanged smallWindowRect : " + smallWindowRect);
                    // Full-screen host: detach when the host just left the foreground without a
                    // rotation. When neither the new nor the last foreground is the host, detach
                    // unless the new one is also the multi-window foreground package.
                    if (SplitScreenModelUtils.isSplitScreenMode(mHostTaskId) == SplitScreenModelUtils.SplitResult.FALSE && smallWindowRect == null) {

                        if (!foregroundInfo.mForegroundPackageName.equals(mHostPackageName) && foregroundInfo.mLastForegroundPackageName.equals(mHostPackageName)) {
                            if (currentOri == lastOri) {
                                Log.i(TAG, "onForegroundWindowChanged not in split screen and detach");
                                detachFromWindowFromForeInfoChange();
                            } else {
                                Log.i(TAG, "onForegroundWindowChanged not in split screen and just rotate");
                            }

                        } else if (!foregroundInfo.mForegroundPackageName.equals(mHostPackageName) && !foregroundInfo.mLastForegroundPackageName.equals(mHostPackageName)) {
                            if (foregroundInfo.mForegroundPackageName.equals(foregroundInfo.mMultiWindowForegroundPackageName)) {
                                Log.i(TAG, "onForegroundWindowChanged not in split screen & mForegroundPackage equals mMultiWindowForegroundPackage");
                            } else {
                                // Both orientation branches detach; only the log text differs.
                                if (currentOri == lastOri) {
                                    Log.i(TAG, "onForegroundWindowChanged not in split screen & hostpackage not in listener & rotate detach");
                                    detachFromWindowFromForeInfoChange();
                                } else {
                                    Log.i(TAG, "onForegroundWindowChanged not in split screen & hostpackage not in listener & not rotate detach");
                                    detachFromWindowFromForeInfoChange();
                                }
                            }
                        }
                    }
                    else if (SplitScreenModelUtils.isSplitScreenMode(mHostTaskId) == SplitScreenModelUtils.SplitResult.TRUE) {
                        List<String> splitNames = SplitScreenModelUtils.getTopSplitPackageNames(mContext);
                            if (splitNames != null && !splitNames.isEmpty()) {
                                for (String splitName : splitNames) {
                                    Log.i(TAG, "splitName is " + splitName);
                                }
                            } else {
                                Log.i(TAG, "splitNames is null");
                            }
                        if (currentOri == lastOri) {
                            if (splitNames != null && !splitNames.isEmpty() && !splitNames.contains(foregroundInfo.mForegroundPackageName)) {
                                Log.i(TAG, "onForegroundWindowChanged current package not in origin splitNames & not rotate");
                                detachFromWindowFromForeInfoChange();
                            }
                            Log.i(TAG, "onForegroundWindowChanged in split screen and not rotate");
                            if (!foregroundInfo.mForegroundPackageName.equals(mHostPackageName) && foregroundInfo.mLastForegroundPackageName.equals(mHostPackageName)) {
                                Log.i(TAG, "onForegroundWindowChanged in split screen and last package is notes");
                            } else if (foregroundInfo.mForegroundPackageName.equals(foregroundInfo.mLastForegroundPackageName)) {
                                Log.i(TAG, "onForegroundWindowChanged in split screen but same process");
                            } else {
                                Log.i(TAG, "onForegroundWindowChanged in split screen & not rotate & not detach");
                            }
                        } else {
                            if (splitNames != null && !splitNames.isEmpty() && !splitNames.contains(foregroundInfo.mForegroundPackageName) && !splitNames.contains(null)) {
                                Log.i(TAG, "onForegroundWindowChanged current package not in origin splitNames & rotate");
                                detachFromWindowFromForeInfoChange();
                            }
                            Log.i(TAG, "onForegroundWindowChanged in split screen and rotate");
                        }

                    } else if (SplitScreenModelUtils.isSplitScreenMode(mHostTaskId) == SplitScreenModelUtils.SplitResult.NOT_FOUND && smallWindowRect == null) {

                        if (!foregroundInfo.mForegroundPackageName.equals(mHostPackageName) && foregroundInfo.mLastForegroundPackageName.equals(mHostPackageName)) {
                            if (currentOri == lastOri) {
                                Log.i(TAG, "onForegroundWindowChanged not known in split screen and detach");
                                detachFromWindowFromForeInfoChange();
                            } else {
                                Log.i(TAG, "onForegroundWindowChanged not known in split screen and just rotate");
                            }

                        }
                    } else if (smallWindowRect != null) {
                        List<String> freeModePackage = FreeModeUtils.getAllPackageInFreeMode(mContext);
                        if (freeModePackage != null && !freeModePackage.isEmpty()) {
                            for (String packageName : freeModePackage) {
                                Log.i(TAG, "onForegroundWindowChanged in freeMode freeModePackage " + packageName);
                            }
                        }
                        Log.i(TAG, "onForegroundWindowChanged in freeMode");
                        // After a free-mode rotation, detach only when neither the new nor the
                        // last foreground package is in free mode.
                        if (currentRotation != lastRotation) {
                            if (freeModePackage != null && !freeModePackage.isEmpty() && !freeModePackage.contains(foregroundInfo.mForegroundPackageName) && !freeModePackage.contains(foregroundInfo.mLastForegroundPackageName)) {
                                Log.i(TAG, "onForegroundWindowChanged in freeMode has  " + foregroundInfo.mForegroundPackageName + "in foreground and seems like rotate");
                                detachFromWindowFromForeInfoChange();
                            }
                            Log.i(TAG, "onForegroundWindowChanged in freeMode and rotate");
                        } else {
                            // A narrow-screen change on a fold device only records its time and
                            // never detaches.
                            if (RomUtils.isFoldDevice() && (currentNarrow != lastNarrow)) {
                                Log.i(TAG, "during narrow change & receive message currentNarrow is " + currentNarrow + " lastNarrow is " + lastNarrow);
                                recieveNarrowChangeTime = System.currentTimeMillis();
                            } else if (freeModePackage != null && !freeModePackage.isEmpty() && !freeModePackage.contains(foregroundInfo.mForegroundPackageName) && !freeModePackage.contains(foregroundInfo.mLastForegroundPackageName)) {
                                Log.i(TAG, "onForegroundWindowChanged in freeMode has  " + foregroundInfo.mForegroundPackageName + "in foreground" + foregroundInfo.mLastForegroundPackageName + " in last gap time is " + (System.currentTimeMillis() - recieveNarrowChangeTime) + " recieveNarrowChangeTime is " + recieveNarrowChangeTime);
                                detachFromWindowFromForeInfoChange();
                            } else if (freeModePackage != null && !freeModePackage.isEmpty() && !freeModePackage.contains(foregroundInfo.mForegroundPackageName)) {
                                if (RomUtils.isPhoneDevice() || RomUtils.isPadDevice()) {
                                    Log.i(TAG, "onForegroundWindowChanged in freeMode with phone or pad has  " + foregroundInfo.mForegroundPackageName + "in foreground" + foregroundInfo.mLastForegroundPackageName + " in last");
                                    detachFromWindowFromForeInfoChange();
                                } else {
                                    Log.i(TAG, " lastScreenRect " + lastScreenRect + " currentScreenRect " + currentScreenRect);
                                    if (currentScreenRect != null && lastScreenRect != null && currentScreenRect.equals(lastScreenRect)) {
                                        Log.i(TAG, "rect not move detach" + " currentNarrow " + currentNarrow + " lastNarrow " + lastNarrow + " recieveNarrowChangeTime is " + recieveNarrowChangeTime + " gap time is " + (System.currentTimeMillis() - recieveNarrowChangeTime));
                                        if (currentScreenRect.equals(smallWindowRect)) {
                                            Log.i(TAG, "rect not move detach" + " but equals samll rect");
                                        } else {
                                            Log.i(TAG, "rect not move detach" + " but not equals samll rect, detach");
                                            detachFromWindowFromForeInfoChange();
                                        }
                                    } else {
                                        Log.i(TAG, "rect move not detach");
                                    }
                                }
                            } else if (foregroundInfo.mForegroundPackageName.equals(foregroundInfo.mLastForegroundPackageName)) {
                                if (!DisplayUtil.isInFullWindowGestureMode(mContext)) {
                                    Rect newRect = FreeModeUtils.isHostInFreeMode(mHostTaskId);
                                    if (newRect == null || newRect.left == smallWindowRect.left || newRect.height() == smallWindowRect.height() || newRect.width() == smallWindowRect.width()) {
                                        if (newRect != null) {
                                            Log.i(TAG, "onForegroundWindowChanged not in navigation newRect.height() " + newRect.height() + " newRect.width() " + newRect.width() + " smallWindowRect.height() " + smallWindowRect.height() + " smallWindowRect.width() " + smallWindowRect.width());
                                        }
                                        Log.i(TAG, "onForegroundWindowChanged not in navigation origin rect " + smallWindowRect + " now rect " + newRect);
                                    } else {
                                        Log.i(TAG, "onForegroundWindowChanged in navigation origin rect " + smallWindowRect + " now rect " + newRect + " so detach");
                                        Log.i(TAG, "onForegroundWindowChanged in navigation newRect.height() " + newRect.height() + " newRect.width() " + newRect.width() + " smallWindowRect.height() " + smallWindowRect.height() + " smallWindowRect.width() " + smallWindowRect.width());
                                        detachFromWindowFromForeInfoChange();
                                    }
                                } else {
                                    // In full-window gesture mode the rect is only logged, never
                                    // acted on.
                                    Rect newRect = FreeModeUtils.isHostInFreeMode(mHostTaskId);
                                    Log.i(TAG, "onForegroundWindowChanged not in navigation origin rect " + smallWindowRect + " now rect " + newRect + " so detach");
                                }
                            } else {
                                Log.i(TAG, "onForegroundWindowChanged in freeMode & not rotate & not detach");
                            }
                        }
                    }
                }
            };
            // Kept so dismissWindow can unregister it.
            this.mAppObserver = stub;
            ForegroundInfoUtils.registerForegroundWindowListener(stub);
        } catch (Throwable throwable) {
            Log.d(TAG, "initAppObserver error");
        }
    }

    /**
     * Starts shader rendering. It sets the paddings and the screen size first, then the uniforms
     * from the elapsed time, then a frame monitor that redraws whichever effect mShaderState
     * selects. addToWindow calls it before the view is added.
     */
    private void initializeShaderEffect() {
        this.mEffectBgPadding = this.mAiShaderEffectRenderer.getInputBgEffectBoundsPadding(this.mContext, false);
        this.mRecommendBgPadding = this.mAiShaderEffectRenderer.getInputBgEffectBoundsPadding(this.mContext, true);
        DisplayMetrics metrics = DisplayUtil.getScreenMetrics(this.mContext);
        this.mScreenSize.set(metrics.widthPixels, metrics.heightPixels);
        mAiShaderEffectRenderer.setUniforms((System.nanoTime() - this.mEffectStartTime) / 1.0E9f % 62.831852F, 2);
        // Redraw the active effect at most once every 33 ms of frame time
        FrameUpdateMonitor.INSTANCE.startMonitor(new Function1<Float, Unit>() {
            @Override
            public Unit invoke(Float frameTime) {
                // Example: with the last update at 100, frames at 120 and 140 redraw only at 140,
                // which becomes the new mark. A frame time lower than the mark never redraws, so
                // the mark only moves forward.
                if (AiFloatingWindow.this.mPreUpdateTime < frameTime && ((frameTime - AiFloatingWindow.this.mPreUpdateTime) > 33.0f)) {
                    AiFloatingWindow.this.mPreUpdateTime = frameTime;
                    if (AiFloatingWindow.this.mShaderState == 1) {
                        AiFloatingWindow.this.mPanelEffectRunnable.run();
                    } else if (AiFloatingWindow.this.mShaderState == 2 && AiFloatingWindow.this.mCloudIsDevice) {
                        AiFloatingWindow.this.mInputEffectRunnable.run();
                    }
                }
                return null;
            }
        });
    }

    /**
     * Inflates the overlay layout and finds the shared views, wires hardware-keyboard and text
     * listeners in cloud mode, then builds either the recommend views or the panel views from the
     * selection. It reads mCloudIsDevice and mSelectedText, so showAiFloatingWindow sets both
     * first.
     */
    private void initView() {
        mRootView = (FloatingDecorView) LayoutInflater.from(mContext)
                .inflate(R.layout.floating_window_layout, null);
        mFloatingView = mRootView.findViewById(R.id.floating_view);
        mInputLayout = mRootView.findViewById(R.id.input_layout);
        mPanelAiTitle = mRootView.findViewById(R.id.ai_title);
        mPanelAiTitleEnd = mRootView.findViewById(R.id.ai_title_end);
        mPanelTitleStart = mRootView.findViewById(R.id.ai_title_start);
        mCloseButton = mRootView.findViewById(R.id.close_button);
        mInput = mRootView.findViewById(R.id.input);
        TextExtKt.setEditProperty(mInput, "400");
        TextExtKt.setTextProperty(mPanelAiTitle, "400");
        mFloatingContentView = mRootView.findViewById(R.id.floating_content_view);

        mBgGradientColorView = mRootView.findViewById(R.id.bg_effect_view);
        mFloatingRimEffectView = mRootView.findViewById(R.id.floating_rim_view);
        mInputSendIconImage = mRootView.findViewById(R.id.ai_input_send_icon_image);
        // Only cloud mode makes the panel input usable; otherwise no key, focus or text listener
        // is attached to it.
        if (mCloudIsDevice) {
            mInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
            if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
                mInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
                // Enter sends only after the input has been touched, and Alt+Enter inserts a
                // newline. Over-limit text returns false after the toast, so the key goes on to
                // the text field.
                mInput.setOnKeyListener((view, keyCode, event) -> {
                    if (event.getAction() == 0 && keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (event.isAltPressed()) {
                            mInput.append("\n");
                            return true;
                        }
                        if (mHasTouchInput) {
                            if (!TextUtils.isEmpty(mInput.getText().toString())) {
                                if (inputBoxCommandWordLimit(mInput)) {
                                    return false;
                                }
                                // Same sequence as the send icon in onClick: clear the editor
                                // flow, store input and type, hide the keyboard, blank the title,
                                // then load and request.
                                clearEditorFlowState();
                                UserInputHolder.getInstance().setEditInput(mInput.getText().toString());
                                UserInputHolder.getInstance().setRequestType(RequestType.TYPE_INPUT);
                                SoftInputUtil.hideSoftInput(mContext, mInput);
                                mPanelAiTitle.setText("");
                                setUiState(RequestState.STATE_LOADING);
                                startRequestAiData();
                            }
                            return true;
                        }
                    }
                    return false;
                });
                // With a hardware keyboard no IME height arrives, so focusing the input lifts the
                // bar by an offset computed here instead of in onShowKeyboard.
                mInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            AnimConfig animConfig = new AnimConfig();
                            animConfig.addListeners(new TransitionListener() {
                                @Override
                                public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                                    super.onUpdate(toTag, updateList);
                                    onViewPositionChanged(ViewType.PANEL_INPUT);
                                }

                                @Override
                                public void onComplete(Object toTag) {
                                    super.onComplete(toTag);
                                    setTouchableRegion();
                                    onViewPositionChanged(ViewType.PANEL_INPUT);
                                    // Once the lift ends, the bar switches from edge alignment to
                                    // horizontal centring.
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mInputLayout.getLayoutParams();
                                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    mInputLayout.setLayoutParams(layoutParams);
                                }
                            });
                            // Single-element array so the posted runnable can store the measured
                            // panel height.
                            final int[] viewHeightTmp = {0};
                            mFloatingView.post(new Runnable() {
                                @Override
                                public void run() {
                                    int y2 = 0;
                                    viewHeightTmp[0] = mFloatingView.getHeight();
                                    // y1 is the bar's bottom inside the panel: title top plus
                                    // title height plus bar height.
                                    int y1 = (int) (mTitleLayout.getY() + mTitleLayout.getHeight() + mInputLayout.getHeight());
                                    // y2 is the gap from that bottom to the screen bottom, worked
                                    // out for each mix of navigation bar and panel height against
                                    // screen height. Example without a navigation bar: a 1000 px
                                    // panel and y1 of 450 give y2 = 550.
                                    if (DisplayUtil.hasNavigationBar(mContext)) {
                                        if (viewHeightTmp[0] < DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                                            if (viewHeightTmp[0] + DisplayUtil.getNavigationBarHeightFromProp(mContext) > DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                                                Log.i("AiFloatingWindow", "navigation & floating height > screen height");
                                                y2 = DisplayUtil.getScreenMetrics(mContext).heightPixels - y1
                                                        - (DisplayUtil.getNavigationBarHeightFromProp(mContext) -
                                                        (DisplayUtil.getScreenMetrics(mContext).heightPixels - viewHeightTmp[0]));
                                            } else {
                                                Log.i("AiFloatingWindow", "navigation & floating height < screen height");
                                                y2 = viewHeightTmp[0] + DisplayUtil.getNavigationBarHeightFromProp(mContext) - y1;
                                            }
                                        } else if (viewHeightTmp[0] == DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                                            Log.i("AiFloatingWindow", "floating height == screen height");
                                            y2 = DisplayUtil.getScreenMetrics(mContext).heightPixels - y1;
                                        } else {
                                            Log.i("AiFloatingWindow", "floating height > screen height");
                                            y2 = DisplayUtil.getScreenMetrics(mContext).heightPixels - mInputLayout.getHeight()
                                                    + DisplayUtil.getNavigationBarHeightFromProp(mContext) - y1;
                                        }
                                    } else if (viewHeightTmp[0] <= DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                                        Log.i("AiFloatingWindow", "no navigation & right height");
                                        y2 = viewHeightTmp[0] - y1;
                                    } else {
                                        Log.i("AiFloatingWindow", "no navigation & screen height");
                                        y2 = DisplayUtil.getScreenMetrics(mContext).heightPixels - mInputLayout.getHeight() - y1;
                                    }
                                    int imeHeight = 0;
                                    // Example: y2 of 550 with 12 dp as 36 px gives upDY -514, so
                                    // the bar animates to translationY 514, the same target
                                    // onShowKeyboard computes for a zero IME height.
                                    int upDY = -y2 + DisplayUtil.dip2px(mContext, 12.0F);
                                    Log.i("AiFloatingWindow", "hardware keyboard mFloatingView.getHeight() " + viewHeightTmp[0]
                                            + " DisplayUtil.getNavigationBarHeightFromProp(mContext) " + DisplayUtil.getNavigationBarHeightFromProp(mContext)
                                            + " y1  " + y1 + " y2 " + y2 + " imeHeight " + imeHeight +
                                            " upDy " + upDY);
                                    Folme.useAt(mInputLayout).state().to(ViewProperty.TRANSLATION_Y, -upDY, animConfig);
                                    // Moves to STATE_INPUT only from states other than input and
                                    // loading, so focusing the field during a request leaves the
                                    // state alone.
                                    if ((mRequestState != RequestState.STATE_INPUT) && mRequestState != RequestState.STATE_LOADING) {
                                        setUiState(RequestState.STATE_INPUT);
                                    }
                                }
                            });
                        }
                    }
                });
            }
            // Swaps the send icon between its empty and non-empty drawables as the text changes.
            mInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mInput.getText().toString().isEmpty()) {
                        mInputSendIconImage.setImageDrawable(mContext.getDrawable(R.drawable.ai_input_send_icon));
                    } else {
                        mInputSendIconImage.setImageDrawable(mContext.getDrawable(R.drawable.ai_input_send_normalcy_icon));
                    }
                }
            });
        }
        // While the result, error or panel shows, Enter and Space on the focused close button are
        // swallowed, so a hardware key does not close the window.
        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
            mCloseButton.setOnKeyListener((view, keyCode, event) -> {
                if (((mRequestState == RequestState.STATE_COMPLETE)
                        || (mRequestState == RequestState.STATE_ERROR)
                        || (mRequestState == RequestState.STATE_PANEL)) && ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SPACE))) {
                    Log.i("AiFloatingWindow", "拦截外接键盘，enter键空/格键触发view");
                    return true;
                }
                return false;
            });
        }
        mRootView.setOnScreenChangeListener(this);

        // An empty selection builds the recommend views; otherwise the panel views plus the send
        // and close click wiring. In recommend mode changeInit waits until onClick or a chip
        // click.
        if (TextUtils.isEmpty(mSelectedText)) {
            initAIView();
        } else {
            initEditView();
            changeInit();
        }
        // Posted, so pass-window blur is set after the views just built are attached.
        mRootView.post(this::initAdvancedMaterialEffects);
    }

    /**
     * Enables pass-window blur on the panel content and on either the recommend input and its chip
     * containers or the panel input. Nothing happens when the platform blur effect is off.
     */
    private void initAdvancedMaterialEffects() {
        if (!MiuiBlurUtils.isEffectEnable(mContext)) {
            return;
        }
        boolean result = MaterialEffectUtil.setPassWindowBlurEnabled(mFloatingContentView, true);
        Log.d("AiFloatingWindow", "initAdvancedMaterialEffects, panel enable: " + result);
        if (TextUtils.isEmpty(mSelectedText)) {
            MaterialEffectUtil.setPassWindowBlurEnabled(mRecommendInputContentView, true);
            for (View view : mRecommendContainers) {
                MaterialEffectUtil.setPassWindowBlurEnabled(view, true);
            }
        } else {
            MaterialEffectUtil.setPassWindowBlurEnabled(mInputContentView, true);
        }
        Log.d("AiFloatingWindow", "initAdvancedMaterialEffects, support material effect: " + MiuiBlurUtils.isEffectEnable(mContext));
    }

    /**
     * The editor is made only when the generating layout holds a WebView; otherwise mAiEditor
     * stays null.
     */
    private void initEditor() {
        if (mGeneratingInflate.findViewById(R.id.ai_webview) != null) {
            mAiEditor = new AiEditor(mContext, (WebView) mGeneratingInflate.findViewById(R.id.ai_webview), this);
        }
    }

    private boolean isXiaomiAccountLogin() {
        return ExtraAccountManager.isLogin(mContext);
    }


    /**
     * These getters return views that initWebView inflates, so each is null until the generating
     * stub of the current window has been inflated.
     */
    public WebView getAiWebView() {
        return mAiWebView;
    }

    public View getGeneratingView() {
        return mGeneratingView;
    }

    public View getFloatingContentView() {
        return mFloatingContentView;
    }

    public View getTitleLayoutView() {
        return mTitleLayout;
    }

    public View getAiInsertView() {
        return mAiInsert;
    }

    public View getAiErrorImage() {
        return mAiErrorImage;
    }

    public View getAiCopyView() {
        return mAiCopy;
    }

    public View getAiDoneView() {
        return mAiDone;
    }

    public View getAiRefreshView() {
        return mAiRefresh;
    }

    public AiButtomItem getAiRefreshTextView() {
        return mAiRefreshText;
    }

    public View getAiBackView() {
        return mAiBack;
    }

    public AiButtomItem getAiBackTextView() {
        return mAiBackText;
    }

    public View getGeneratingStopView() {
        return mGeneratingStop;
    }

    /**
     * Single click handler for tabs, polish styles, result buttons, stop and both send icons. Each
     * request button sets the request type in the shared holder before setUiState(STATE_LOADING),
     * because that state picks titles by type, and then calls startRequestAiData.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Late wiring of the send icon and close button for windows that started in recommend
        // mode.
        changeInit();

        // Drops only one click inside the 50 ms window: click A sets the flag, a quick click B is
        // dropped and sets isClickReturned, and a third quick click C goes through.
        if(isButtonClicked && !isClickReturned){
            Log.i("AiFloatingWindow",  " isButtonClicked is true just return onClick view is " + id);
            isClickReturned = true;
            return;
        }

        isClickReturned = false;
        isButtonClicked = true;

        v.postDelayed(()->{
            isButtonClicked = false;
        }, 50);

        // Any button press takes focus away from the panel input.
        mInput.clearFocus();

        // A refresh right after a stop with saved content is ignored in the result and error
        // states; mHasStopGenerating resets 1.5 s after the stop.
        if (mHasStopGenerating
                && !TextUtils.isEmpty(mAiSavedData)
                && (id == R.id.ai_refesh)
                && (mRequestState == RequestState.STATE_COMPLETE
                || mRequestState == RequestState.STATE_ERROR)) {
            return;
        }

        if (id == R.id.ai_summary_material_effect) {
            UserInputHolder.getInstance().setRequestType(RequestType.TYPE_SUMMARY);
            // selectAllTextIfNecessary is a hook, empty here, that subclasses can fill before the
            // request.
            selectAllTextIfNecessary();
            clearEditorFlowState();
            setUiState(RequestState.STATE_LOADING);
            startRequestAiData();
        } else if (id == R.id.ai_check_material_effect) {
            UserInputHolder.getInstance().setRequestType(RequestType.TYPE_CHECK);
            selectAllTextIfNecessary();
            clearEditorFlowState();
            setUiState(RequestState.STATE_LOADING);
            startRequestAiData();
        } else if (id == R.id.ai_extension_material_effect) {
            UserInputHolder.getInstance().setRequestType(RequestType.TYPE_EXTENSION);
            clearEditorFlowState();
            selectAllTextIfNecessary();
            setUiState(RequestState.STATE_LOADING);
            startRequestAiData();
        } else if (id == R.id.ai_general
                || id == R.id.ai_professional
                || id == R.id.ai_easy
                || id == R.id.ai_friendly) {
            // The four polish buttons share one request type and differ only in the style stored
            // for the request and the report.
            UserInputHolder.getInstance().setRequestType(RequestType.TYPE_POLISH);
            if (id == R.id.ai_general) {
                UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_COMMON);
            } else if (id == R.id.ai_professional) {
                UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_PROFESSIONAL);
            } else if (id == R.id.ai_easy) {
                UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_EASY);
            } else if (id == R.id.ai_friendly) {
                UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_FRIENDLY);
            }
            selectAllTextIfNecessary();
            clearEditorFlowState();
            setUiState(RequestState.STATE_LOADING);
            startRequestAiData();
        } else if (id == R.id.ai_back) {
            // Back returns to the recommend input when the result came from it, otherwise to the
            // panel; the error image is then hidden, and a check result closes its correction
            // popup.
            if (UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_RECOMMEND) {
                backToRecommend();
            } else {
                setUiState(RequestState.STATE_PANEL);
            }
            MiuiFolme.goneView(mAiErrorImage);
            cancelAiAction(false);
        } else if (id == R.id.ai_refesh) {
            // Reuses the type and input already in the holder; the refresh flag only changes the
            // reported generation method.
            mIsRefreshGenerating = true;
            clearEditorFlowState();
            setUiState(RequestState.STATE_LOADING);
            MiuiFolme.goneView(mAiErrorImage);
            refreshAiAction();
            startRequestAiData();
        } else if (id == R.id.ai_copy) {
            Log.i("AiFloatingWindow", "doCopy");
            // Nothing happens without saved content. The window is detached before the report and
            // the toast, which only need the context.
            if (mAiSavedData == null || mAiSavedData.isEmpty()) {
                return;
            }
            mAiEditor.doCopy();
            detachFromWindow();
            mElementName = "ai_copy";
            // Usage is reported only for hosts other than the one package compared here. A check
            // result reports the mistake count; other types report the plain-text count of the
            // saved data, else the done data.
            if (!mHostPackageName.equals("com.miui.notes")) {
                RequestType type = UserInputHolder.getInstance().getRequestType();
                int charsNumber = 0;
                if (!TextUtils.isEmpty(mAiSavedData)) {
                    charsNumber = NoteSchemaUtil.getPlainTextCount(mAiSavedData);
                } else if (!TextUtils.isEmpty(mAiDoneData)) {
                    charsNumber = NoteSchemaUtil.getPlainTextCount(mAiDoneData);
                }
                trackReportAiUsed(type, type.equals(RequestType.TYPE_CHECK) ?mCorrectMisNum : charsNumber, mElementName);
                mElementName = null;
            }

            Toast.makeText(mContext, R.string.ai_already_copy_toast_text, Toast.LENGTH_SHORT).show();
        } else if (id == R.id.ai_done || id == R.id.close_button) {
            // Done and close both run the animated detach.
            detachFromWindow();
        } else if (id == R.id.container_generating_stop) {
            // Stop is ignored for 3 s after onFlowDone and while the stop view is gone.
            Log.i("AiFloatingWindow", "stop, mOnFlowDone:" + mOnFlowDone + " visibility:" + mGeneratingStop.getVisibility());
            if (mOnFlowDone) {
                return;
            }
            if (mGeneratingStop.getVisibility() == View.GONE) {
                return;
            }
            // The reminder goes to the editor only when at least one chunk arrived; before that
            // the stop adds nothing.
            String errInfo = !mFirstInvokeFlow ? mContext.getString(R.string.ai_content_generates_reminders) : "";
            // stopGenerating runs before STATE_COMPLETE, so the flow is closed before titles and
            // buttons switch.
            stopGenerating(errInfo);
            mIsClickStopGenerating = true;
            setUiState(RequestState.STATE_COMPLETE);
        } else if (id == R.id.ai_input_send_icon) {
            // Sends only non-empty text within the length limit; over-limit text shows a toast and
            // stays in the field.
            if (!TextUtils.isEmpty(mInput.getText().toString()) && !inputBoxCommandWordLimit(mInput)) {
                clearEditorFlowState();
                UserInputHolder.getInstance().setEditInput(mInput.getText().toString());
                UserInputHolder.getInstance().setRequestType(RequestType.TYPE_INPUT);
                SoftInputUtil.hideSoftInput(mContext ,mInput);
                mPanelAiTitle.setText("");
                setUiState(RequestState.STATE_LOADING);
                startRequestAiData();
            }
        } else if (id == R.id.ai_recommend_send_icon) {
            if (!TextUtils.isEmpty(mRecommendEdit.getText().toString()) && !inputBoxCommandWordLimit(mRecommendEdit)) {
                clearEditorFlowState();
                UserInputHolder.getInstance().setEditInput(mRecommendEdit.getText().toString());
                UserInputHolder.getInstance().setRequestType(RequestType.TYPE_RECOMMEND);
                SoftInputUtil.hideSoftInput(mContext, mRecommendEdit);
                recommendSendAnim();
            }
        }
    }

    /**
     * Clears the editor's flow status before each new request; a missing editor is skipped.
     */
    protected  void clearEditorFlowState() {
        if (mAiEditor != null) {
            mAiEditor.clearFlowStatus();
        }
    }


    /**
     * Resets every per-request flag and cached result, stops any running request, then starts a
     * new one with this window as listener. In cloud mode a new network helper replaces the old
     * one each time; otherwise the existing helper is reused, and nothing starts when it is null
     * after a detach.
     */
    protected void startRequestAiData() {
        mFirstInvokeFlow = true;
        mFinishFlow = false;
        mOnFlowDone = false;
        mHasStopGenerating = false;
        mAiSavedData = null;
        mAiDoneData = null;
        mLastFlowData = null;
        mAiTitleData = null;
        if (mAINetWorkUtils != null) {
            mAINetWorkUtils.stopRequest();
        }
        if (mCloudIsDevice) {
            mAINetWorkUtils = new AINetWorkUtils(mContext, mCloudIsDevice);
            mAINetWorkUtils.startRequest(this);
        } else {
            if (mAINetWorkUtils != null) {
                mAINetWorkUtils.startRequest(this);
            }
        }
        mStartRequestTime = System.currentTimeMillis();
    }

    /**
     * Network callback for each streamed piece. It returns at once in STATE_COMPLETE, otherwise
     * moves the work to the main thread. The [DONE] marker carries the full result and the mistake
     * count; any other non-empty piece is appended to the editor, with the first-chunk flag only
     * for the first one.
     */
    @Override
    public void listenString(AiOutputData result) {
        Log.i("AiFloatingWindow", "listenString");
        Log.i("AiFloatingWindow", "listenString, [DONE].equals(result.resultContentStream): "
                + "[DONE]".equals(result.resultContentStream));
        // Checked on the calling thread before posting, so a piece arriving after a stop is
        // dropped here.
        if (mRequestState == RequestState.STATE_COMPLETE) {
            Log.i("AiFloatingWindow", "listenString STATE_COMPLETE,return");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("AiFloatingWindow", "real listenString");
                if (mAiEditor != null) {
                    AiFloatingWindow.mAiTraceId = result.traceId;

                    if ("[DONE]".equals(result.resultContentStream)) {
                        mAiDoneData = result.resultContent;
                        if (!TextUtils.isEmpty(result.theme)) {
                            // With a theme, the stored text is the theme, a newline, then the
                            // content.
                            mAiDoneData = result.theme + "\n" + result.resultContent;
                        }
                        mCorrectMisNum = result.correctNums;
                        Log.i("AiFloatingWindow", "real listenString done");
                    } else {
                        String contentStream = result.resultContentStream;
                        if (!TextUtils.isEmpty(contentStream)) {
                            if (mFirstInvokeFlow) {
                                mAiEditor.addText(contentStream, true);
                                mFirstInvokeFlow = false;
                            } else {
                                mAiEditor.addText(contentStream, false);
                            }
                            Log.i("AiFloatingWindow", "real listenString flow");
                            // The watermark becomes visible with the first streamed text.
                            MiuiFolme.visibleView(mAiWaterMarkView);
                        }
                    }
                }
            }
        });
    }

    /**
     * Network failure callback, ignored while the recommend input shows. It stops generation on
     * the calling thread, then on the main thread shows the error unless the state reached
     * STATE_COMPLETE in between.
     */
    @Override
    public void netError(NetworkError networkError) {
        Log.i("AiFloatingWindow", " netError mRequestState " + mRequestState);
        if (mRequestState == RequestState.STATE_RECOMMEND) {
            return;
        }
        // The reminder is added only when some text already arrived and the code is not 8;
        // otherwise the stop adds nothing.
        String errInfo = !mFirstInvokeFlow && (networkError == null || networkError.getErrorCodeNumber() != 8) ? mContext.getString(R.string.ai_content_generates_reminders) : "";
        stopGenerating(errInfo);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("AiFloatingWindow", "netError: " + networkError);
                if (mRequestState == RequestState.STATE_COMPLETE) {
                    return;
                }
                AiFloatingWindow.mAiTraceId = networkError.getTraceId();
                mNetError = true;
                // Ends running animations on the generating, stop, panel and input views before
                // the error layout replaces them.
                MiuiFolme.cleanFolme(mGeneratingView, mGeneratingStop, mPanelView, mInputRimEffectView, mInputContentView);
                //1、增加错误日志上报 2、增加错误码页面显示
                handleErrorCodeNumber(networkError);
            }
        });
    }

    /**
     * Reports the failure with its code before changing the UI, except code 2, which the error
     * state reports itself. Code 2 shows the default error
     * state; codes without a case change nothing on screen. The state is still set to STATE_ERROR
     * last in every case.
     */
    protected void handleErrorCodeNumber(NetworkError networkError) {
        // Kept as text for the STATE_ERROR report.
        mErrorCode = String.valueOf(networkError.getErrorCodeNumber());
        // Code 2 is reported later by setUiState(STATE_ERROR); every other code, including ones
        // without a case, is reported here.
        if (networkError.getErrorCodeNumber() != 2) {
            trackReportAiEnd(UserInputHolder.getInstance().getRequestType(), 0, "fail", mErrorCode);
        }
        switch (networkError.getErrorCodeNumber()) {
            case 2:
                // 给个默认的错误提示
                setUiState(RequestState.STATE_ERROR);
                break;
            case 3:
                setErrorCodeHandle(mContext.getString(R.string.ai_involve_sensitive_word_title));
                // Codes 3 and 8 force the error image over the WebView even when saved content
                // exists, overriding the choice setErrorCodeHandle just made.
                revertFlowData();
                break;
            case 4:
                setErrorCodeHandle(mContext.getString(R.string.ai_multiple_violations_temporary_ban_title));
                break;
            case 5:
                setErrorCodeHandle(mContext.getString(R.string.ai_multiple_violations_permanent_ban_title));
                break;
            case 7:
                setErrorCodeHandle(mContext.getString(R.string.word_count_limit));
                break;
            case 8:
                setErrorCodeHandle(mContext.getString(R.string.ai_unsupport_directive_title));
                revertFlowData();
                break;
            case 9:
                setErrorCodeHandle(mContext.getString(R.string.upgrade_remind));
                break;
            case 10:
                setErrorCodeHandle(mContext.getString(R.string.ai_local_device_over_heat_title));
                break;
            case 11:
                setErrorCodeHandle(mContext.getString(R.string.ai_local_device_low_battery_title));
                break;
            case 12:
                setErrorCodeHandle(mContext.getString(R.string.ai_local_network_error_title));
                break;
            case 13:
                setErrorCodeHandle(mContext.getString(R.string.ai_local_language_unsupported_title));
                break;
            default:
                break;
        }
        // Stored directly rather than through setUiState, so for every code but 2 the STATE_ERROR
        // layout and report do not run, and a later setUiState(STATE_ERROR) is a no-op because the
        // state already matches.
        mRequestState = RequestState.STATE_ERROR;
    }

    /**
     * Hides the WebView, fades the error image in and sets the flag that makes the next size reset
     * use the WebView height.
     */
    protected void revertFlowData() {
        MiuiFolme.visibleView(mAiErrorImage);
        MiuiFolme.alphaShowView(mAiErrorImage);
        MiuiFolme.goneView(mAiWebView);
        isAiErrorImageShow = true;
    }

    /**
     * Error layout for coded failures: the given title on several lines, a return button without
     * its icon, and no refresh, copy, insert or done. With saved content the WebView stays;
     * without it the error image shows.
     */
    public void setErrorCodeHandle(String title) {
        AiFloatingWindow.this.mPanelAiTitle.setText(title);
        AiFloatingWindow.this.mPanelAiTitle.setSingleLine(false);
        mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
        mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
        mAiBackText.setIconVisible(false);
        MiuiFolme.visibleView(mGeneratingView, mAiDoneTab, mAiBack);
        MiuiFolme.alphaShowView(mGeneratingView, mAiDoneTab, mAiBack);
        MiuiFolme.goneView(
                mPanelView, mGeneratingStop, mAiCopy, mAiInsert, mAiDone, mAiRefresh);
        if (TextUtils.isEmpty(mAiSavedData)) {
            MiuiFolme.visibleView(mAiErrorImage);
            MiuiFolme.alphaShowView(mAiErrorImage);
            MiuiFolme.goneView(mAiWebView);
            isAiErrorImageShow = true;
        } else {
            MiuiFolme.visibleView(mAiWebView);
            MiuiFolme.alphaShowView(mAiWebView);
            MiuiFolme.goneView(mAiErrorImage);
            isAiErrorImageShow = false;
        }
    }

    /**
     * End-of-stream callback. On the main thread it closes the editor flow unless an error state
     * was set, and marks mFinishFlow so a later stop does not finish the flow again.
     */
    @Override
    public void finishListen() {
        Log.i("AiFloatingWindow", "finishListen");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("AiFloatingWindow", "finishListen, mFirstInvokeFlow: " + mFirstInvokeFlow + ", mRequestState:" + mRequestState);
                if (mRequestState == RequestState.STATE_ERROR) {
                    return;
                }
                if (mAiEditor != null) {
                    mAiEditor.finishFlow(true, "", "");
                    mFinishFlow = true;
                }
            }
        });
    }

    /**
     * Fills the suggestion chips when recommendations arrive, posted to the recommend view and
     * ignored once the state has left STATE_RECOMMEND. Each chip fades in and rises from below on
     * its own spring, and tapping one sends its text like the recommend send button.
     */
    @Override
    public void listenRecommendData(List<String> data) {
        mRecommendView.post(new Runnable() {
            @Override
            public void run() {
                Log.d("AiFloatingWindow", "listenRecommendData: " + data.size());
                if (mRequestState != RequestState.STATE_RECOMMEND) {
                    return;
                }
                TransitionListener listener = new TransitionListener() {
                    @Override
                    public void onComplete(Object toTag) {
                        super.onComplete(toTag);
                        setTouchableRegion();
                    }
                };
                // config1 to config3 give chips 0 to 2 their rise springs and config4 the shared
                // fade; all report to one listener, which refreshes the touch region at each end.
                AnimConfig config1 = new AnimConfig()
                        .setEase(EaseManager.getStyle(-2, 0.9f, 0.3f));
                config1.addListeners(listener);
                AnimConfig config2 = new AnimConfig()
                        .setEase(EaseManager.getStyle(-2, 0.88f, 0.4f));
                config2.addListeners(listener);
                AnimConfig config3 = new AnimConfig()
                        .setEase(EaseManager.getStyle(-2, 0.85f, 0.45f));
                config3.addListeners(listener);
                AnimConfig config4 = new AnimConfig()
                        .setEase(EaseManager.getStyle(-2, 0.95f, 0.25f));
                config4.addListeners(listener);
                AnimConfig[] configs = {config1, config2, config3};

                mRecommendSize = data.size();
                // At most three chips, the length of mRecommendItems, whatever the list size.
                for (int i = 0; i < mRecommendSize && i < mRecommendItems.length; i++) {
                    mRecommendItems[i].setText(data.get(i));
                    mRecommendContainers[i].setAlpha(0f);
                    mRecommendItems[i].setVisibility(View.VISIBLE);
                    // Chip i starts (i + 1) input bottoms below plus margins. Example: input y
                    // 300, height 120, margins 16 and 8 start chip 0 444 px down and chip 1 872 px
                    // down.
                    mRecommendContainers[i].setTranslationY(
                            (mRecommendInput.getY() + mRecommendInput.getHeight()) * (i + 1) +
                                    mContext.getResources().getDimension(R.dimen.ai_floating_window_input_margin_bottom) +
                                    (i + 1) * mContext.getResources().getDimension(R.dimen.ai_recommend_item_margin_bottom_last));
                    Folme.useAt(mRecommendContainers[i]).state()
                            .to(ViewProperty.ALPHA, 1f, config4)
                            .to(ViewProperty.TRANSLATION_Y, 0, configs[i]);

                    // Captured per chip so each click sends that chip's text.
                    String recommend = data.get(i);
                    mRecommendContainers[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // canRecommendItemEnable is a hook that returns true here; subclasses
                            // can block chip taps.
                            if (!canRecommendItemEnable()) {
                                return;
                            }
                            // The generating views must exist before the send animation ends in
                            // STATE_LOADING.
                            initWebView();
                            changeInit();
                            UserInputHolder.getInstance().setEditInput(recommend);
                            UserInputHolder.getInstance().setRequestType(RequestType.TYPE_RECOMMEND);
                            SoftInputUtil.hideSoftInput(mContext, mRecommendEdit);
                            mRecommendEdit.setText(recommend);
                            mRecommendEdit.setSelection(recommend.length());
                            recommendSendAnim();
                        }
                    });
                }
            }
        });
    }

    /**
     * Central state switch. It returns when the target equals the current state; otherwise it
     * clears the quote marks, shows the close button, applies the target's layout and animation,
     * and stores the target last. Branches compare mRequestState, which still holds the previous
     * state.
     */
    public void setUiState(RequestState state) {
        if (mRequestState == state) {
            return;
        }
        RequestType requestType = UserInputHolder.getInstance().getRequestType();
        Log.i("AiFloatingWindow", "setUiState " + mRequestState + " to " + state + ", mAiDoneData empty:" + TextUtils.isEmpty(mAiDoneData));
        mPanelAiTitleEnd.setVisibility(View.GONE);
        mPanelTitleStart.setVisibility(View.GONE);
        mCloseButton.setVisibility(View.VISIBLE);
        switch (state) {
            // Acts only when coming from UNKNOWN, COMPLETE or ERROR; from any other state nothing
            // here runs, yet the state is still stored as STATE_RECOMMEND at the end.
            case STATE_RECOMMEND: {
                if (mRequestState == RequestState.STATE_UNKNOWN || mRequestState == RequestState.STATE_COMPLETE || mRequestState == RequestState.STATE_ERROR) {
                    mIsRecommendInput = true;
                    mIsRefreshGenerating = false;
                    // First show: fetch recommendations, then fade the input, rim and gradient in
                    // from 0 once the edit field has run its posted work.
                    if (mRequestState == RequestState.STATE_UNKNOWN) {
                        mRecommendSize = 0;
                        mRecommendDismiss = false;
                        if (mAINetWorkUtils != null) {
                            mAINetWorkUtils.stopRequest();
                        }
                        mAINetWorkUtils = new AINetWorkUtils(mContext, mCloudIsDevice);
                        mAINetWorkUtils.startGetRecommendData(mHostPackageName, this);
                        mRecommendInputContentView.setAlpha(0);
                        mRecommendInputRimEffectView.setAlpha(0);
                        mBgGradientColorView.setAlpha(0);
                        mRecommendEdit.post(new Runnable() {
                            @Override
                            public void run() {
                                // After a 50 ms delay the fade starts: onBegin focuses the field
                                // with a hardware keyboard or opens the soft keyboard, onUpdate
                                // refreshes the input shader, and onComplete inflates the
                                // generating views ahead of use.
                                Folme.useAt(mRecommendInputContentView, mRecommendInputRimEffectView, mBgGradientColorView).state().to(ViewProperty.ALPHA, 1.0f, new AnimConfig().setEase(
                                        EaseManager.getStyle(-2, 0.95f, 0.18f)
                                ).addListeners(new TransitionListener() {
                                    @Override
                                    public void onBegin(Object toTag, Collection<UpdateInfo> updateList) {
                                        super.onBegin(toTag, updateList);
                                        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
                                            mRecommendEdit.requestFocus();
                                            Log.i("AiFloatingWindow", "showSoft in hardwarekeyboard");
                                        } else {
                                            Log.i("AiFloatingWindow", "showSoft input for recommend");
                                            SoftInputUtil.showSoftInput(mRecommendEdit);
                                        }
                                    }

                                    @Override
                                    public void onUpdate(Object tag, Collection<UpdateInfo> updateList) {
                                        super.onUpdate(tag, updateList);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                            if (mIsApplyShaderEffect) {
                                                onShowSoftInputShaderEffect();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onComplete(Object toTag) {
                                        super.onComplete(toTag);
                                        initWebView();
                                    }
                                }).setDelay(50));
                            }
                        });
                        MiuiFolme.goneView(mFloatingView, mInputLayout);
                        mRecommendView.setVisibility(View.VISIBLE);
                        // The touch region is recomputed 50 ms after the recommend view becomes
                        // visible.
                        mRecommendView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setTouchableRegion();
                            }
                        }, 50);
                        // Multi-line growth changes the edit field's height, and with it the area
                        // that must stay touchable.
                        mRecommendEdit.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                if ((bottom - top) != (oldBottom - oldTop)) {
                                    setTouchableRegion();
                                }
                            }
                        });

                    } else if (mRequestState == RequestState.STATE_COMPLETE) {
                        MiuiFolme.goneView(mFloatingView, mInputLayout);
                        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
                            Log.i("AiFloatingWindow", "showSoft in hardWareKeyBoard from complete");
                            mRequestState = RequestState.STATE_RECOMMEND;
                            mRecommendEdit.requestFocus();
                            Log.i("AiFloatingWindow", "set touchable region in hardWareKeyBoard from complete");
                            setTouchableRegion();
                        }
                    } else {
                        MiuiFolme.goneView(mFloatingView, mInputLayout);
                        mRecommendView.setVisibility(View.VISIBLE);
                        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
                            Log.i("AiFloatingWindow", "showSoft in hardWareKeyBoard");
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecommendView.getLayoutParams();
                            if (DisplayUtil.hasNavigationBar(mContext) && !mImeVisible) {
                                layoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
                            } else {
                                layoutParams.bottomMargin = 0;
                            }
                            mRecommendView.setLayoutParams(layoutParams);
                            mRecommendEdit.requestFocus();
                            setTouchableRegion();
                            onViewPositionChanged(ViewType.RECOMMEND_INPUT);
                        } else {
                            Log.i("AiFloatingWindow", "showSoft input for recommend");
                            SoftInputUtil.showSoftInput(mRecommendEdit);
                        }
                    }
                }
                break;
            }
            // Typing state: disables the three tabs so taps cannot start requests, and fades the
            // panel out while shrinking it to 0.95. When that ends, the input becomes multi-line
            // up to 104 dp, except on a phone in landscape.
            case STATE_INPUT: {
                mIsRecommendInput = false;
                isButtonClicked = false;
                mInputSendView.setVisibility(View.VISIBLE);
                mAiSummaryContainer.setClickable(false);
                mAiCheckContainer.setClickable(false);
                mAiExtensionContainer.setClickable(false);
                Folme.useAt(mFloatingRimEffectView, mFloatingContentView).state().to(
                        ViewProperty.ALPHA, 0f,
                        ViewProperty.SCALE_X, 0.95f,
                        ViewProperty.SCALE_Y, 0.95f,
                        new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.18f))
                                .addListeners(new TransitionListener() {
                                    @Override
                                    public void onBegin(Object toTag) {
                                        super.onBegin(toTag);
                                        onViewPositionChanged(ViewType.PANEL);
                                    }

                                    @Override
                                    public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                                        super.onUpdate(toTag, update);
                                        onViewPositionChanged(ViewType.PANEL);
                                    }

                                    @Override
                                    public void onComplete(Object toTag) {
                                        super.onComplete(toTag);
                                        MiuiFolme.cleanFolme(mFloatingRimEffectView);
                                        MiuiFolme.cleanFolme(mFloatingContentView);

                                        setTouchableRegion();
                                        onViewPositionChanged(ViewType.PANEL);
                                        onPanelChangeEnd();
                                        mInput.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (RomUtils.isPhoneDevice() && DisplayUtil.isLandScape(mContext)) {
                                                    Log.i("AiFloatingWindow", "input in phone landscape");
                                                } else {
                                                    mInput.setSingleLine(false);
                                                    mInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                                                    mInput.setMaxHeight(DisplayUtil.dip2px(mContext, 104f));
                                                    final int[] lastHeight = new int[1];
                                                    final int[] currentHeight = {mInput.getHeight()};
                                                    lastHeight[0] = currentHeight[0];
                                                    if (mInputGlobalLayoutListener == null) {
                                                        // Keeps the bar's bottom fixed as the field grows or
                                                        // shrinks. Example: height 48 to 96 lowers
                                                        // translationY by 48, lifting the bar; 96 back to 48
                                                        // raises it by 48, lowering the bar again.
                                                        mInputGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                                            @Override
                                                            public void onGlobalLayout() {
                                                                lastHeight[0] = currentHeight[0];
                                                                currentHeight[0] = mInput.getHeight();
                                                                if (lastHeight[0] != currentHeight[0]) {
                                                                    if (currentHeight[0] > lastHeight[0]) {
                                                                        Log.i("AiFloatingWindow", "input increase line height lastHeight[0] " + lastHeight[0] + " currentHeight[0] " + currentHeight[0]);
                                                                        mInputLayout.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                mInputLayout.setTranslationY(mInputLayout.getTranslationY() - (currentHeight[0] - lastHeight[0]));
                                                                            }
                                                                        });
                                                                    } else {
                                                                        Log.i("AiFloatingWindow", " input decrease line height lastHeight[0] " + lastHeight[0] + " currentHeight[0] " + currentHeight[0]);
                                                                        mInputLayout.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                mInputLayout.setTranslationY(mInputLayout.getTranslationY() - (currentHeight[0] - lastHeight[0]));
                                                                            }
                                                                        });
                                                                    }
                                                                } else {
                                                                    Log.i("AiFloatingWindow", " input not increase line height");
                                                                }
                                                            }
                                                        };
                                                    }
                                                    mInputLayout.getViewTreeObserver().addOnGlobalLayoutListener(mInputGlobalLayoutListener);
                                                }
                                            }
                                        });
                                        // Refreshes the input shader once the panel has faded.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                            if (mIsApplyShaderEffect) {
                                                onShowSoftInputShaderEffect();
                                            }
                                        }
                                    }
                                }));

                break;
            }

            // Panel state: re-enables the tabs, restores the title and its 60 dp height, and hides
            // the generating, send, recommend and watermark views. The animation follows the
            // previous state: a fade back from input, a shrink from the generating height after a
            // result or error, and a slide up otherwise.
            case STATE_PANEL: {
                mIsRefreshGenerating = false;
                if (mFlagView != null) {
                    mFlagView.setVisibility(mCloudIsDevice ? View.VISIBLE : View.GONE);
                }
                if (mPanelAiTitle == null) {
                    mPanelAiTitle = mRootView.findViewById(R.id.ai_title);
                }
                if (mCloseButton == null) {
                    mCloseButton = mRootView.findViewById(R.id.close_button);
                }
                mAiSummaryContainer.setClickable(true);
                mAiCheckContainer.setClickable(true);
                mAiExtensionContainer.setClickable(true);
                mPanelAiTitle.setText(R.string.ai_text_widget_title);
                mPanelAiTitle.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                        Resources.getSystem().getDisplayMetrics()));
                mPanelAiTitle.setPadding(0, 0, 0, 0);
                // The input bar exists only in cloud mode.
                mInputLayout.setVisibility(mCloudIsDevice ? View.VISIBLE : View.GONE);
                mNetError = false;
                mInput.clearFocus();
                MiuiFolme.goneView(mGeneratingView, mInputSendView, mRecommendView, mAiWaterMarkView);
                //input显示panel
                if (mRequestState == RequestState.STATE_INPUT) {
                    panelAlphaAnim();
                }
                // From input, panelAlphaAnim above restores alpha and scale, and the calls below
                // bring the panel and, in cloud mode, the input views back.
                if (mRequestState == RequestState.STATE_INPUT
                        || mRequestState == RequestState.STATE_COMPLETE
                        || mRequestState == RequestState.STATE_ERROR) {
                    if (mRequestState == RequestState.STATE_COMPLETE
                            || mRequestState == RequestState.STATE_ERROR) {
                        // Resizes the generating area before the shrink animation measures it.
                        resetGenerateWindowSize();
                        backToPanelAnim();
                    } else {
                        //input显示panel
                        if (mCloudIsDevice) {
                            MiuiFolme.visibleView(mPanelView, mInputLayout, mInputRimEffectView, mInputContentView);
                            MiuiFolme.alphaShowView(mPanelView, mInputLayout, mInputRimEffectView, mInputContentView);
                        } else {
                            MiuiFolme.visibleView(mPanelView);
                            MiuiFolme.goneView(mInputLayout, mInputRimEffectView, mInputContentView);
                        }
                        setTouchableRegion();
                    }
                } else {
                    //recommend/loading显示panel
                    showPanelAnim();
                }
                break;
            }

            // Loading state: makes sure the generating views exist, sets the title and stop text
            // by request type, shows the WebView, runs the entry animation chosen from the
            // previous state, then the editor's loading display.
            case STATE_LOADING: {
                mIsClickStopGenerating = false;
                initWebView();
                if (mFlagView != null) {
                    mFlagView.setVisibility(mCloudIsDevice ? View.VISIBLE : View.GONE);
                }
                if (requestType.equals(RequestType.TYPE_CHECK)) {
                    mPanelAiTitle.setText(R.string.ai_generating_check);
                    mBtnGeneratingStop.setText(R.string.ai_generating_stop_check);
                } else {
                    mPanelAiTitle.setText(R.string.ai_generating_title);
                    mBtnGeneratingStop.setText(R.string.ai_generate_stop_button);
                }
                mAiWebView.setVisibility(View.VISIBLE);

                // Coming from the recommend input, the panel is sized again for the current
                // orientation.
                if (mRequestState == RequestState.STATE_RECOMMEND) {
                    resetFloatingWindowSize(DisplayUtil.isLandScape(mContext));
                }
                loadingStartAnim();
                doWebLoadingAnim();
                break;
            }

            // Default error layout: the title after 100 ms, rebuild and return buttons with the
            // icon, the error image or saved content, then one failure report with the stored
            // code.
            case STATE_ERROR: {
                // Posted with a 100 ms delay, so it runs after any title posted with a shorter
                // delay at about the same time, such as the 1 ms post in setCorrectNumTitle.
                mPanelAiTitle.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPanelAiTitle.setText(R.string.ai_when_mistake_title);
                    }
                }, 100);
                mPanelAiTitle.setSingleLine(false);
                mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rebuild));
                mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                mAiBackText.setIconVisible(true);
                MiuiFolme.visibleView(mGeneratingView, mAiDoneTab, mAiBack, mAiRefresh);
                MiuiFolme.alphaShowView(mGeneratingView, mAiDoneTab, mAiBack, mAiRefresh);
                MiuiFolme.goneView(mPanelView, mGeneratingStop, mAiCopy, mAiInsert, mAiDone, mAiWaterMarkView);
                if (TextUtils.isEmpty(mAiSavedData)) {
                    //没有已生成内容时显示错误图片
                    MiuiFolme.visibleView(mAiErrorImage);
                    MiuiFolme.alphaShowView(mAiErrorImage);
                    MiuiFolme.goneView(mAiWebView);
                    isAiErrorImageShow = true;
                } else {
                    MiuiFolme.visibleView(mAiWebView);
                    MiuiFolme.alphaShowView(mAiWebView);
                    MiuiFolme.goneView(mAiErrorImage);
                    isAiErrorImageShow = false;
                }
                // mErrorCode holds the code from the last handleErrorCodeNumber call, or null
                // before any.
                trackReportAiEnd(requestType, 0, "fail", mErrorCode);
                mNetError = false;
                break;
            }

            // Result state: for each request type, sets the title (the stop variant after a user
            // stop), the button labels and the visible buttons, then reports the end with a
            // character count.
            case STATE_COMPLETE: {
                mCloseButton.setVisibility(View.GONE);
                mAiBackText.setIconVisible(true);
                MiuiFolme.goneView(mAiErrorImage);
                isAiErrorImageShow = false;
                // With the WebView showing, the close button comes back and the generating area
                // returns to its recorded height; with no saved content the WebView is hidden.
                if (mAiWebView != null && mAiWebView.getVisibility() == View.VISIBLE) {
                    mCloseButton.setVisibility(View.VISIBLE);
                    mGeneratingView.post(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams relParams =
                                    (RelativeLayout.LayoutParams) mGeneratingView.getLayoutParams();
                            relParams.height = mLoadingEndHeight;
                            Log.d("AiFloatingWindow", "STATE_COMPLETE mLoadingEndHeight:"+mLoadingEndHeight);
                            mGeneratingView.setLayoutParams(relParams);
                            if (TextUtils.isEmpty(mAiSavedData)) {
                                MiuiFolme.goneView(mAiWebView);
                            }
                        }
                    });
                }
                // The count comes from the saved content, else the done data, else 0; a check
                // result reports the mistake count instead.
                int textCount = 0;
                if (!TextUtils.isEmpty(mAiSavedData)) {
                    textCount = NoteSchemaUtil.getPlainTextCount(mAiSavedData);
                } else if (!TextUtils.isEmpty(mAiDoneData)) {
                    textCount = NoteSchemaUtil.getPlainTextCount(mAiDoneData);
                }
                if (requestType.equals(RequestType.TYPE_SUMMARY)) {
                    mPanelAiTitle.setSingleLine(true);
                    if (mIsClickStopGenerating) {
                        mPanelAiTitle.setText(R.string.ai_title_stop_summary);
                    } else {
                        mPanelAiTitle.setText(R.string.ai_complete_summary_title);
                    }
                    mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rebuild));
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                    MiuiFolme.goneView(mAiDone, mGeneratingStop);
                    MiuiFolme.visibleView(mAiBack, mAiRefresh, mAiCopy);
                } else if (requestType.equals(RequestType.TYPE_CHECK)) {
                    mPanelAiTitle.setSingleLine(true);
                    // Check results show the mistake count in the title and offer only return and
                    // copy.
                    setCorrectNumTitle();
                    textCount = mCorrectMisNum;
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                    MiuiFolme.goneView(mAiRefresh, mAiInsert, mGeneratingStop);
                    MiuiFolme.visibleView(mAiBack, mAiCopy);
                } else if (requestType.equals(RequestType.TYPE_POLISH)) {
                    mPanelAiTitle.setSingleLine(true);
                    if (mIsClickStopGenerating) {
                        mPanelAiTitle.setText(R.string.ai_title_stop_polish);
                    } else {
                        mPanelAiTitle.setText(R.string.complete_polish);
                    }
                    mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rewrite));
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                    MiuiFolme.goneView(mAiInsert, mGeneratingStop, mAiDone);
                    MiuiFolme.visibleView(mAiBack, mAiRefresh, mAiCopy);
                } else if (requestType.equals(RequestType.TYPE_EXTENSION)) {
                    mPanelAiTitle.setSingleLine(true);
                    if (mIsClickStopGenerating) {
                        mPanelAiTitle.setText(R.string.ai_title_stop_extension);
                    } else {
                        mPanelAiTitle.setText(R.string.complete_extension);
                    }
                    mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rewrite));
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                    MiuiFolme.goneView(mAiInsert, mGeneratingStop, mAiDone);
                    MiuiFolme.visibleView(mAiBack, mAiRefresh, mAiCopy);
                } else if (requestType.equals(RequestType.TYPE_INPUT)) {
                    // Typed and recommend requests show the user's text in quotes as a single-line
                    // title.
                    mPanelAiTitle.setMaxLines(1);
                    mPanelTitleStart.setText("\"");
                    mPanelTitleStart.setVisibility(View.VISIBLE);
                    mPanelAiTitleEnd.setText("\"");
                    mPanelAiTitleEnd.setVisibility(View.VISIBLE);
                    mPanelAiTitle.setText(UserInputHolder.getInstance().getEditInput());
                    mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rebuild));
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                    MiuiFolme.goneView(mAiDone, mGeneratingStop, mAiInsert);
                    MiuiFolme.visibleView(mAiBack, mAiRefresh, mAiCopy);
                } else if (requestType.equals(RequestType.TYPE_RECOMMEND)) {
                    mPanelAiTitle.setMaxLines(1);
                    mPanelTitleStart.setText("\"");
                    mPanelTitleStart.setVisibility(View.VISIBLE);
                    mPanelAiTitleEnd.setText("\"");
                    mPanelAiTitleEnd.setVisibility(View.VISIBLE);
                    mPanelAiTitle.setText(UserInputHolder.getInstance().getEditInput());
                    mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rebuild));
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                    MiuiFolme.goneView(mAiDone, mAiInsert, mGeneratingStop);
                    MiuiFolme.visibleView(mAiBack, mAiRefresh, mAiCopy);
                }
                MiuiFolme.visibleView(mAiWaterMarkView);
                // Both the result and the reason fields carry generate_stop after a user stop and
                // success otherwise.
                trackReportAiEnd(requestType, textCount, mIsClickStopGenerating ? "generate_stop" : "success" , !mIsClickStopGenerating ? "success" : "generate_stop");
            }

        }
        // Stored last, so every branch above still saw the previous state.
        mRequestState = state;
    }

    /**
     * Sends the end-of-generation report. Polish requests report their style, and note-AI requests
     * other than summary and typed input count the in-note change after a user stop. Example:
     * start 100, end 160 and selection 20 report 80. The detail field is the user's text only for
     * typed and recommend requests.
     */
    private void trackReportAiEnd(RequestType requestType, int count, String reportResult, String errorReason) {
        String styleType = String.valueOf(requestType);
        if (requestType.equals(RequestType.TYPE_POLISH)) {
            styleType = String.valueOf(UserInputHolder.getInstance().getPolishStyle());
        }
        String generationMethod = mIsRefreshGenerating ? "refresh_generate" : "new_generate";
        String filterTrigger;
        int aiUsedColdCount;
        // Milliseconds since startRequestAiData, cast to int.
        int aiUsedRequestElapsed = (int) (System.currentTimeMillis() - mStartRequestTime);
        if (mIsNoteAi) {
            if (requestType.equals(RequestType.TYPE_SUMMARY) || requestType.equals(RequestType.TYPE_INPUT)) {
                filterTrigger = "generate_in_floating_window";
            } else {
                filterTrigger = "generate_in_note";
                if (mIsClickStopGenerating) {
                    count = mEndAllCount - mStartAllCount + mSelectCount;
                }
            }
            aiUsedColdCount = count;
        } else {
            aiUsedColdCount = count;
            filterTrigger = "generate_in_floating_window";
        }

        AITextWidgetStat.reportAiEnd(mIsNoteAi ? mContentType : "unknown", styleType, generationMethod, filterTrigger,
                requestType.equals(RequestType.TYPE_RECOMMEND) || requestType.equals(RequestType.TYPE_INPUT) ? UserInputHolder.getInstance().getEditInput() : "detail_none",
                aiUsedColdCount, reportResult, aiUsedRequestElapsed, errorReason, mHostPackageName, mAiTraceId, getAiTraceType(), mContext);
    }

    /**
     * Cloud label in cloud mode, local label otherwise.
     */
    private String getAiTraceType() {
        String aiTraceType = mCloudIsDevice ? "ai_cloud_type" : "ai_local_type";
        return aiTraceType;
    }

    /**
     * 埋点，用于上报数据，用户通过ai触发请求
     *
     * @param requestType
     * @param logType
     */
    public void trackReportAiUsed(RequestType requestType, int logType, String reportResult) {
        // Same fields as trackReportAiEnd, with the count passed as logType; the result field
        // comes from mIsClickStopGenerating instead of a parameter.
        String styleType = String.valueOf(requestType); // 默认用 requestType
        if (requestType.equals(RequestType.TYPE_POLISH)) {
            styleType = String.valueOf(UserInputHolder.getInstance().getPolishStyle());
        }
        String filterTrigger;
        String generationMethod = mIsRefreshGenerating ? "refresh_generate" : "new_generate";
        String generationResult = mIsClickStopGenerating ? "generate_stop" : "success";//生成结果
        if (mIsNoteAi) {
            if (requestType.equals(RequestType.TYPE_SUMMARY) || requestType.equals(RequestType.TYPE_INPUT)) {
                filterTrigger = "generate_in_floating_window";
            } else {
                filterTrigger = "generate_in_note";
                if (mIsClickStopGenerating) {
                    logType = mEndAllCount - mStartAllCount + mSelectCount;
                }
            }
        } else {
            filterTrigger = "generate_in_floating_window";
        }

        AITextWidgetStat.reportAiUsed(mIsNoteAi ? mContentType : "unknown", styleType, generationMethod, filterTrigger,
                requestType.equals(RequestType.TYPE_RECOMMEND) || requestType.equals(RequestType.TYPE_INPUT) ? UserInputHolder.getInstance().getEditInput() : "detail_none",
                logType, generationResult, reportResult, mHostPackageName, mAiTraceId, getAiTraceType(), mContext);
    }

    /**
     * Sets the check title: a negative count is clamped to 0, a positive count uses the plural
     * string, and zero uses the no-error string. Posted with 1 ms, so it runs after title changes
     * made in the current pass.
     */
    private void setCorrectNumTitle() {
        mCorrectMisNum = Math.max(mCorrectMisNum, 0);
        if (mCorrectMisNum > 0) {
            mPanelAiTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPanelAiTitle.setText(StringUtils.obtainLocalInteger(mCorrectMisNum, R.plurals.ai_correct_mistakes, mContext));
                    Log.i("AiFloatingWindow", " panel ai title width " + mPanelAiTitle.getWidth());
                }
            }, 1L);
        } else {
            mPanelAiTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("AiFloatingWindow", " panel ai title width " + mPanelAiTitle.getWidth());
                    mPanelAiTitle.setText(R.string.ai_no_error);
                }
            }, 1L);

        }
    }

    /**
     * Starts the editor's loading display; skipped without an editor.
     */
    protected void doWebLoadingAnim() {
        if (mAiEditor != null) {
            mAiEditor.onDataLoading();
        }
    }

    /**
     * 处理触屏事件
     */
    private void handleTouchEvent() {
        // The window reports outside touches, so a tap outside the touchable region arrives as
        // ACTION_OUTSIDE and detaches. Returning false lets every other touch reach the child
        // views.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Log.d("AiFloatingWindow", "onTouch: " + event);
                Log.i("AiFloatingWindow", "floatingView onTouch x " + event.getX() + " y " + event.getY() + " action " + event.getAction());
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    handleOutSideEvent(event);
                    if (mInput != null) {
                        mInput.clearFocus();
                    }
                    if (mRecommendInput != null) {
                        mRecommendInput.clearFocus();
                    }
                }
                return false;
            }
        });

        // The first touch on the input enables keyboard-driven lifting and sets the click flag, so
        // one click right after it is dropped; STATE_INPUT clears that flag.
        mInput.setOnTouchListener((view, event) -> {
            if (!mHasTouchInput) {
                mHasTouchInput = true;
                isButtonClicked = true;
            }
            return false;
        });
    }


    /**
     * Protected, so subclasses can replace what an outside tap does.
     */
    protected void handleOutSideEvent(MotionEvent event) {
        detachFromWindow(); // 点击外面，直接退出浮窗
    }

    /**
     * 返回是否正在展示
     */
    public boolean isShowing() {
        // True only between a successful addView and dismissWindow.
        return mIsShowing;
    }

    /**
     * 将浮窗添加到窗口
     */
    protected void addToWindow() {
        // Sets the panel's bottom margin before attaching. The navigation bar height is used in
        // portrait, on pads in landscape and on wide fold screens; the margin dimen on narrow fold
        // screens and without a navigation bar. A phone in landscape with a navigation bar keeps
        // its layout margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFloatingView.getLayoutParams();
        if (DisplayUtil.hasNavigationBar(mContext)) {
            if (!DisplayUtil.isLandScape(mContext)) { //竖屏
                layoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext); //动态获取导航条高度
            } else { //横屏
                if (RomUtils.isPadDevice()) {
                    layoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
                }
                if (RomUtils.isFoldDevice()) {
                    if (ScreenPosistionUtils.isInNarrowScreen(mContext)) {
                        layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
                    } else {
                        layoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
                    }
                }
            }
        } else {
            layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
        }
        mFloatingView.setLayoutParams(layoutParams);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Full-screen overlay that lets touches elsewhere through, reports outside touches and
        // lays out under the system bars.
        mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.RGBA_8888);
        // The window never resizes for the keyboard; the keyboard callbacks move the views
        // instead.
        mParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        mParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // 设置为可信窗口
        ReflectUtils.callMethod(mParams, "setTrustedOverlay", new Class[0]);
        // shader effect
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mIsApplyShaderEffect) {
            // Shader setup runs only on API 33+ with shaders on, before the view is added.
            initializeShaderEffect();
        }
        try {
            mWindowManager.addView(mRootView, mParams);
            mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);//布局延伸到状态栏和导航栏
            // Set only when addView succeeds; on failure the error is printed and isShowing stays
            // false.
            mIsShowing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the touch region, so touches pass through while setRecommendPanelState changes the
     * chips.
     */
    private void cancelTouchableRegion() {
        Log.d("AiFloatingWindow", "cancelTouchableRegion ");
        if (mWindowTouchRegionHelper == null) {
            mWindowTouchRegionHelper = new WindowTouchRegionHelper(mFloatingView);
        }
        mWindowTouchRegionHelper.updateTouchAreaRect(new Rect(0, 0, 0, 0));
        mFloatingView.invalidate();
    }

    /**
     * Recomputes which part of the full-screen overlay takes touches, posted to the panel.
     * Recommend state adds each chip and the input bar in screen coordinates; input state uses the
     * input bar, and other states the panel, in parent coordinates. The inset listener is
     * registered on first use.
     */
    private void setTouchableRegion() {
        if (mFloatingView == null) {
            return;
        }
        mFloatingView.post(() -> {
            if (mWindowTouchRegionHelper == null) {
                mWindowTouchRegionHelper = new WindowTouchRegionHelper(mFloatingView);
            }
            Rect touchRect = new Rect();
            if (mRequestState == RequestState.STATE_RECOMMEND) {
                // Recommend rects are added through updateTouchUnionRect; the other states replace
                // the area with one rect.
                for (AiRecommendItem mRecommendItem : mRecommendItems) {
                    getRecommendRegionFromView(mRecommendItem);
                }
                getRecommendRegionFromView(mRecommendInput);
            } else {
                if (mRequestState == RequestState.STATE_INPUT) {//输入态需要获取inputlayout
                    Rect rect = getRegionFromView(mInputLayout, touchRect);
                    Log.i("AiFloatingWindow", "TouchRegion STATE_INPUT 区域: " + rect);
                    Log.i("AiFloatingWindow", "TouchRegion getLocalVisibleRect, mInputLayout:" + touchRect);
                    touchRect = rect;
                } else {//只获取浮窗布局
                    Rect rect = getRegionFromView(mFloatingView, touchRect);
                    Log.i("AiFloatingWindow", "TouchRegion getLocalVisibleRect, mFloatingView:" + touchRect);
                    Log.i("AiFloatingWindow", " TouchRegion mFloatingView: " + rect);
                    touchRect = rect;
                }
                mWindowTouchRegionHelper.updateTouchAreaRect(touchRect);
            }
            if (!mWindowTouchRegionHelper.isRegistered()) {
                mWindowTouchRegionHelper.registerOnComputeInternalInsetsListener();
            }
            mFloatingView.invalidate();
        });
    }

    /**
     * 获取view在父布局中的区域
     * @param view 相应view
     * @param touchRect 局部rect
     * @return view区域
     */
    private Rect getRegionFromView(View view, Rect touchRect) {
        // Offsets the view's local visible rect by its position in the parent. Example: a view at
        // (40, 1200) with a visible size of 1000x600 gives (40, 1200, 1040, 1800); with only 400
        // px visible the bottom is 1600.
        view.getLocalVisibleRect(touchRect);
        return new Rect((int) view.getX(), (int) view.getY(), (int) (view.getX() + touchRect.right), (int) (view.getY() + touchRect.bottom));
    }

    private void getRecommendRegionFromView(View view) {
        // Same as getRegionFromView but in screen coordinates, added to the union instead of
        // returned.
        Rect touchRect = new Rect();
        view.getLocalVisibleRect(touchRect);
        int[] location = new int[2];
        view.getLocationOnScreen(location); // 获取屏幕上的位置
        Rect rect = new Rect(location[0], location[1], location[0] + touchRect.right, location[1] + touchRect.bottom);
        mWindowTouchRegionHelper.updateTouchUnionRect(rect);
        Log.i("AiFloatingWindow", "TouchRegion getLocalVisibleRect, mRecommendView:" + touchRect);
        Log.i("AiFloatingWindow", "TouchRegion STATE_RECOMMEND 区域: " + rect);
    }

    /**
     * 从窗口中移除掉
     */
    protected void detachFromWindowFromForeInfoChange() {
        // Detach for foreground changes, without the panel slide. Called from another thread, it
        // re-posts itself to the main thread; then it stops the network and generation. Recommend
        // views animate out before dismissal; other states hide the root and dismiss at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(this::detachFromWindowFromForeInfoChange);
            return;
        }
        Logger.INSTANCE.i("AiFloatingWindow", "detachFromWindowFromForeInfoChange" + " mDuringRemoveView " + mDuringRemoveView + " ,mRequestState:" + mRequestState);
        if (mFloatingView == null || mDuringRemoveView || mRootView == null) {
            return;
        }
        Log.i("AiFloatingWindow", "detachFromWindowFromForeInfoChange");
        mAiTextWidgetService = null;
        if (mAINetWorkUtils != null) {
            mAINetWorkUtils.stopRequest();
            mAINetWorkUtils.releaseConnect();
            mAINetWorkUtils = null;
        }
        // Posted, so the flow stops without a reminder after the current main-thread work.
        mFloatingView.post(new Runnable() {
            @Override
            public void run() {
                stopGenerating("");
            }
        });
        // Unlike detachFromWindow, this path dismisses when the animation ends without waiting for
        // the keyboard to close.
        if (mRequestState == RequestState.STATE_RECOMMEND) {
            TransitionListener transitionListener = new TransitionListener() {
                @Override
                public void onComplete(Object toTag) {
                    super.onComplete(toTag);
                    MiuiFolme.cleanFolme(mRecommendItems);
                    MiuiFolme.goneView(mRecommendView);
                    mRecommendDismiss = true;
                    mKeyboardListenerHelper.removeListener();
                    dismissWindow();
                }

                @Override
                public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                    super.onUpdate(toTag, update);
                    // The gradient fades with whichever animated alpha reports through this
                    // listener.
                    UpdateInfo alphaInfo = UpdateInfo.findByName(update, "alpha");
                    if (alphaInfo != null) {
                        float curValue = alphaInfo.getFloatValue();
                        mBgGradientColorView.setAlpha(curValue);
                    }
                }

                @Override
                public void onCancel(Object toTag) {
                    super.onCancel(toTag);
                    MiuiFolme.cleanFolme(mRecommendItems);
                    MiuiFolme.goneView(mRecommendView);
                    mRecommendDismiss = true;
                    mKeyboardListenerHelper.removeListener();
                    dismissWindow();
                }
            };
            AnimConfig animConfig = new AnimConfig();
            animConfig.setEase(EaseManager.getStyle(-2, 0.96f, 0.32f)).addListeners(transitionListener);
            AnimConfig alphaConfig = new AnimConfig();
            alphaConfig.setEase(EaseManager.getStyle(-2, 0.95f, 0.18f)).addListeners(transitionListener);
            for (int i = 0; i < mRecommendSize; i++) {
                if (i >= mRecommendItems.length) {
                    break;
                }
                //推荐收起时item淡出，并向下移动到推荐输入框底部
                int transitionY = (int) ((mRecommendInput.getY() + mRecommendInput.getHeight())
                        - (mRecommendItems[i].getY() + mRecommendItems[i].getHeight()));
                // Example: input bottom 600 and chip bottom 400 give 200; the chip jumps to that
                // offset, and since the animation targets the same value it fades out in place.
                mRecommendItems[i].setTranslationY(transitionY);
                Folme.useAt(mRecommendItems[i]).state().to(ViewProperty.ALPHA, 0f, alphaConfig)
                        .to(ViewProperty.TRANSLATION_Y, (int) ((mRecommendInput.getY() + mRecommendInput.getHeight())
                                - (mRecommendItems[i].getY() + mRecommendItems[i].getHeight())), animConfig);
            }
            AnimConfig animConfigInput = new AnimConfig();
            // The input bar fades 50 ms after the chips start.
            animConfigInput.setEase(EaseManager.getStyle(-2, 0.95f, 0.18f)).setDelay(50).addListeners(transitionListener);
            Folme.useAt(mRecommendInput).state()
                    .to(ViewProperty.ALPHA, 0f, animConfigInput);
            return;
        }
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                mRootView.setVisibility(View.GONE);
                dismissWindow();
                Logger.INSTANCE.d("AiFloatingWindow", "detachFromWindowFromForeInfoChange dismiss end");
            }
        });
    }

    public void setWindowCloseListener(WindowCloseListener listener) {
        mWindowCloseListener = listener;
    }

    /**
     * Animated detach for buttons, outside taps and system keys. It stops the network and any
     * running generation, then fades and drops the chips and input in recommend state, or slides
     * the panel below the screen otherwise; the window is dismissed when the animation ends.
     */
    protected void detachFromWindow() {
        if (mFloatingView == null || mDuringRemoveView) {
            Log.i(TAG, "detachFromWindow return first");
            return;
        }

        // Drops the service reference and releases the network helper before any animation starts.
        mAiTextWidgetService = null;
        if (mAINetWorkUtils != null) {
            mAINetWorkUtils.stopRequest();
            mAINetWorkUtils.releaseConnect();
            mAINetWorkUtils = null;
        }

        Log.i(TAG, "detachFromWindow mRequestState: " + mRequestState);
        // Only a loading request is stopped; the empty quit mode adds no reminder.
        if (mRequestState == RequestState.STATE_LOADING) {
            stopGenerating("");
        }

        if (mRequestState == RequestState.STATE_RECOMMEND) {
            SoftInputUtil.hideSoftInput(mContext, mRecommendEdit);

            TransitionListener transitionListener = new TransitionListener() {
                @Override
                public void onComplete(Object toTag) {
                    super.onComplete(toTag);
                    MiuiFolme.cleanFolme(mRecommendItems);
                    MiuiFolme.goneView(mRecommendView);
                    mRecommendDismiss = true;
                    // Dismissal waits while the keyboard is visible or has height;
                    // onKeyBoardChangedEnd finishes it once mRecommendDismiss is set and the
                    // keyboard is gone.
                    if (!mImeVisible && mImeHeight <= 0) {
                        mKeyboardListenerHelper.removeListener();
                        Log.i(TAG, "detachFromWindow real dismiss");
                        dismissWindow();
                    }
                }

                @Override
                public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                    super.onUpdate(toTag, updateList);

                    UpdateInfo updateInfoAlpha = UpdateInfo.findByName(updateList, "alpha");
                    if (updateInfoAlpha != null) {
                        float alpha = (float) updateInfoAlpha.getFloatValue();
                        mBgGradientColorView.setAlpha(alpha);
                    }
                }

                @Override
                public void onCancel(Object toTag) {
                    super.onCancel(toTag);
                    MiuiFolme.cleanFolme(mRecommendItems);
                    MiuiFolme.goneView(mRecommendView);
                    mRecommendDismiss = true;
                    if (!mImeVisible && mImeHeight <= 0) {
                        mKeyboardListenerHelper.removeListener();
                        Log.i(TAG, "detachFromWindow real dismiss");
                        dismissWindow();
                    }
                }
            };
            // The chips use a listener with no overrides; only the input bar's fade carries the
            // dismissing listener.
            final TransitionListener controller = new TransitionListener();
            AnimConfig recommendConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.960f, 0.320f));
            recommendConfig.addListeners(controller);

            AnimConfig inputConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.950f, 0.180f));
            inputConfig.addListeners(controller);

            for (int i = 0; i < mRecommendSize; i++) {
                if (i >= mRecommendContainers.length) {
                    break;
                }
                mRecommendContainers[i].setTranslationY(0);
                // Chips fall to twice the input's bottom while fading out.
                Folme.useAt(mRecommendContainers[i])
                        .state()
                        .to(ViewProperty.ALPHA, 0.0f, inputConfig)
                        .to(ViewProperty.TRANSLATION_Y, (int) (mRecommendInput.getY() + mRecommendInput.getHeight()) * 2, recommendConfig);
            }

            mRecommendInputContentView.setTranslationY(0);
            Folme.useAt(mRecommendInputContentView, mRecommendInputRimEffectView, mBgGradientColorView)
                    .state()
                    .to(ViewProperty.ALPHA, 0.0f, new AnimConfig().setEase(EaseManager.getStyle(-2, 0.950f, 0.180f)));
            Folme.useAt(mRecommendInput)
                    .state()
                    .to(ViewProperty.ALPHA, 0.0f, new AnimConfig().setEase(EaseManager.getStyle(-2, 0.950f, 0.180f)).addListeners(transitionListener));
        } else {
            // Posted, then slides the panel down by its own height, plus the navigation bar when
            // there is one, so it ends below the screen; in the panel state the input bar slides
            // with it.
            mFloatingView.post(() -> {
                try {
                    AnimConfig imeConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.960f, 0.32f));
                    imeConfig.addListeners(new TransitionListener() {
                        @Override
                        public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                            super.onUpdate(toTag, updateList);
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onComplete(Object toTag) {
                            mFloatingView.setVisibility(View.GONE);
                            mInputLayout.setVisibility(View.GONE);

                            MiuiFolme.cleanFolme(mFloatingView);
                            onViewPositionChanged(ViewType.PANEL);
                            onPanelChangeEnd();
                            dismissWindow();
                        }

                        @Override
                        public void onCancel(Object toTag) {
                            super.onCancel(toTag);
                            MiuiFolme.cleanFolme(mFloatingView);
                            dismissWindow();
                        }
                    });

                    Log.i(TAG, "detachFromWindow panel window");
                    if (!DisplayUtil.hasNavigationBar(mContext)) {
                        if (mRequestState == RequestState.STATE_PANEL && mInputLayout != null) {
                            Folme.useAt(mInputLayout)
                                    .state()
                                    .to(ViewProperty.TRANSLATION_Y, mFloatingView.getHeight(), imeConfig);
                        }
                        Folme.useAt(mFloatingView)
                                .state()
                                .to(ViewProperty.TRANSLATION_Y, mFloatingView.getHeight(), imeConfig);
                    } else {
                        if (mRequestState == RequestState.STATE_PANEL && mInputLayout != null) {
                            Folme.useAt(mInputLayout)
                                    .state()
                                    .to(ViewProperty.TRANSLATION_Y, mFloatingView.getHeight() + DisplayUtil.getNavigationBarHeightFromProp(mContext), imeConfig);
                        }
                        Folme.useAt(mFloatingView)
                                .state()
                                .to(ViewProperty.TRANSLATION_Y, mFloatingView.getHeight() + DisplayUtil.getNavigationBarHeightFromProp(mContext), imeConfig);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "e : " + e);
                }
            });
        }
    }

    /**
     * Final teardown, guarded against re-entry. It closes the correction popup, unregisters the
     * foreground and key listeners, makes the window unfocusable, clears input focus and removes
     * the window, then unregisters touch insets, notifies the close listener and resets window,
     * state, toast, frame monitor, handler queue and shared statics. A later show builds a new
     * window.
     */
    public void dismissWindow() {
        Logger.INSTANCE.d(TAG, "dismissWindow start");
        if (mDuringRemoveView) {
            return;
        }
        if (null != mAiEditor) {
            mAiEditor.closeCorrectionPop();
        }
        mDuringRemoveView = true;
        if (mAppObserver != null) {
            ForegroundInfoUtils.unregisterForegroundWindowListener(mAppObserver);
        }
        unregisterNavigationKeyEventReceiver();
        if (mWindowManager != null) {
            // The window becomes unfocusable and both inputs lose focus before it is removed.
            mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mWindowManager.updateViewLayout(mRootView, mParams);
            if (mInput != null) {
                mInput.clearFocus();
            }
            if (mRecommendInput != null) {
                mRecommendInput.clearFocus();
            }
            mWindowManager.removeView(mRootView);
        }
        mIsShowing = false;
        if (mWindowTouchRegionHelper != null && mWindowTouchRegionHelper.isRegistered()) {
            mWindowTouchRegionHelper.unRegisterOnComputeInternalInsetsListener();
            mWindowTouchRegionHelper = null;
        }
        if (mWindowCloseListener != null) {
            mWindowCloseListener.onWindowClosed();
        }
        mWindowManager = null;
        mRootView = null;
        mHasWebInit = false;
        mHasChangeInit = false;
        mRequestState = RequestState.STATE_UNKNOWN;
        mHasTouchInput = false;
        releaseToast();
        releaseShaderRenderer();
        // Also drops pending delayed resets, such as the 3 s mOnFlowDone post and the 1.5 s
        // mHasStopGenerating post.
        mHandler.removeCallbacksAndMessages(null);
        mDuringRemoveView = false;
        mAiTraceId = null;
        mContentType = "unknown";
        Logger.INSTANCE.d(TAG, "dismissWindow end");
    }

    /**
     * Listens on the root view for keyboard show, hide and height changes, delivered to the
     * IKeyBoardChangedListener methods below.
     */
    private void handleImeChanged() {
        mKeyboardListenerHelper = new KeyboardListenerHelper(mRootView);
        mKeyboardListenerHelper.setKeyBoardChangedListener(AiFloatingWindow.this);
        mKeyboardListenerHelper.addListener();
    }

    /**
     * Keyboard shown with the given height. After a rotation or narrow change in recommend mode,
     * the recommend view is re-anchored above the keyboard. After the panel input was touched, the
     * bar is lifted above the keyboard and the state moves to STATE_INPUT; otherwise a settled
     * recommend keyboard sets the bottom margin.
     */
    @Override
    public void onShowKeyboard(int imeHeight) {
        mImeVisible = true;
        Log.i(TAG, "onShowKeyboard imeHeight: " + imeHeight + "  mHasTouchInput : " + mHasTouchInput + " mImeVisible " + mImeVisible);
        if (imeHeight >= 0) {
            Log.i(TAG, "onShowKeyboard mRequestState: " + mRequestState);
            AnimConfig config = new AnimConfig();
            config.addListeners(new TransitionListener() {
                @Override
                public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                    super.onUpdate(toTag, updateList);
                    UpdateInfo updateInfo = UpdateInfo.findByName(updateList, "translationY");
                    if (updateInfo != null) {
                        // Rim alpha follows the lift's progress: a value of -250 on a target of
                        // -500 gives 0.5.
                        float alpha = (float) (updateInfo.animInfo.value / updateInfo.animInfo.targetValue);
                        mInputRimEffectView.setAlpha(alpha);
                    }
                    onViewPositionChanged(ViewType.PANEL_INPUT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mIsApplyShaderEffect && mRequestState == RequestState.STATE_INPUT) {
                        onShowSoftInputShaderEffect();
                    }
                }

                @Override
                public void onComplete(Object toTag) {
                    super.onComplete(toTag);
                    mInputRimEffectView.setAlpha(1);
                    setTouchableRegion();
                    onViewPositionChanged(ViewType.PANEL_INPUT);
                }
            });
            // Only the recommend layout, and only when orientation, free-mode rotation or fold
            // narrowness changed at the previous screen change.
            if (TextUtils.isEmpty(mSelectedText) && (currentOri != lastOri || (smallWindowRect != null && currentRotation != lastRotation) || (RomUtils.isFoldDevice() && currentNarrow != lastNarrow))) {
                Log.i(TAG, " reset recommend view for roate");
                RelativeLayout.LayoutParams inLp = (RelativeLayout.LayoutParams) mRecommendView.getLayoutParams();
                inLp.bottomMargin = imeHeight;
                mRecommendView.setLayoutParams(inLp);
                setTouchableRegion();
            }
            if (mHasTouchInput) {
                int[] floatingViewHeight = {0};
                mFloatingView.post(new Runnable() {
                    @Override
                    public void run() {
                        floatingViewHeight[0] = mFloatingView.getHeight();
                        // Same y1 and y2 computation as the hardware-keyboard focus handler in
                        // initView.
                        int y1 = (int) (mTitleLayout.getY() + mTitleLayout.getHeight() + mInputLayout.getHeight());
                        int y2;
                        if (DisplayUtil.hasNavigationBar(mContext)) {
                            if (floatingViewHeight[0] < DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                                if ((floatingViewHeight[0] + DisplayUtil.getNavigationBarHeightFromProp(mContext)) > DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                                    Log.i(TAG, "navigation & floating height > screen height");
                                    y2 = DisplayUtil.getScreenMetrics(mContext).heightPixels
                                            - y1 - (DisplayUtil.getNavigationBarHeightFromProp(mContext) - (DisplayUtil.getScreenMetrics(mContext).heightPixels - floatingViewHeight[0]));
                                } else {
                                    Log.i(TAG, "navigation & floating height < screen height");
                                    y2 = floatingViewHeight[0] + DisplayUtil.getNavigationBarHeightFromProp(mContext) - y1;
                                }
                            } else {
                                if (floatingViewHeight[0] == DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                                    Log.i(TAG, "floating height == screen height");
                                    y2 = DisplayUtil.getScreenMetrics(mContext).heightPixels
                                            - y1;
                                } else {
                                    Log.i(TAG, "floating height > screen height");
                                    y2 = DisplayUtil.getScreenMetrics(mContext).heightPixels - mInputLayout.getHeight() + DisplayUtil.getNavigationBarHeightFromProp(mContext)
                                            - y1;
                                }
                            }
                        } else {
                            if (floatingViewHeight[0] <= DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                                Log.i(TAG, "no navigation & right height");
                                y2 = floatingViewHeight[0] - y1;
                            } else {
                                Log.i(TAG, "no navigation & screen height");
                                y2 = DisplayUtil.getScreenMetrics(mContext).heightPixels - mInputLayout.getHeight() - y1;
                            }
                        }

                        // Example: IME 900, y2 550 and 12 dp as 36 give dy 386, so the bar moves
                        // up 386 px; a hardware keyboard with a navigation bar adds the bar's
                        // height.
                        int dy = imeHeight - y2 + DisplayUtil.dip2px(mContext, 12);
                        Log.i(TAG, " mFloatingView.getHeight() " + floatingViewHeight[0] + " DisplayUtil.getNavigationBarHeightFromProp(mContext) " + DisplayUtil.getNavigationBarHeightFromProp(mContext)
                                + " y1  " + y1 + " y2 " + y2 + " imeHeight " + imeHeight + " upDy " + dy);
                        // During loading the bar is not moved.
                        if (mRequestState != RequestState.STATE_LOADING) {
                            mInputRimEffectView.setAlpha(0f);
                            int keyboardHeight = dy;
                            if (KeyboardListenerHelper.isHardwareKeyboard(mContext) && DisplayUtil.hasNavigationBar(mContext)) {
                                keyboardHeight += DisplayUtil.getNavigationBarHeightFromProp(mContext);
                            }
                            Folme.useAt(mInputLayout)
                                    .state()
                                    .to(ViewProperty.TRANSLATION_Y, -keyboardHeight, config);
                        }
                        if (mRequestState != RequestState.STATE_INPUT && mRequestState != RequestState.STATE_LOADING) {
                            setUiState(RequestState.STATE_INPUT);
                            // The gradient moves from the panel down to the keyboard edge together
                            // with the switch to input.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mIsApplyShaderEffect) {
                                animateGradientBgFromPanelToInput(imeHeight);
                            }
                        }

                        RelativeLayout.LayoutParams inputLayoutParams = (RelativeLayout.LayoutParams) mInputLayout.getLayoutParams();
                        inputLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                        inputLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                        inputLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        mInputLayout.setLayoutParams(inputLayoutParams);
                    }
                });
            } else {
                if (mRequestState == RequestState.STATE_RECOMMEND) {
                    if (mRecommendView != null && mKeyBoardChangeEnd && mKeyBoardVisible) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecommendView.getLayoutParams();
                        if (DisplayUtil.hasNavigationBar(mContext) && !mImeVisible) {
                            if (imeHeight < DisplayUtil.getNavigationBarHeightFromProp(mContext)) {
                                layoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
                            } else {
                                layoutParams.bottomMargin = imeHeight;
                            }
                        } else {
                            layoutParams.bottomMargin = imeHeight;
                        }
                        mRecommendView.setLayoutParams(layoutParams);
                        mImeHeight = imeHeight;
                    }
                }
            }
        }
    }

    /**
     * Keyboard hidden. When the panel input was touched, it clears the text, removes the growth
     * listener, slides the bar back to 0, fades its rim, moves the shader back to the panel,
     * returns from STATE_INPUT to STATE_PANEL, and restores the panel's alpha and size.
     */
    @Override
    public void onHideKeyboard() {
        mImeVisible = false;
        Log.i("AiFloatingWindow"," onHideKeyboard  mRequestState :" + mRequestState);

        if(mHasTouchInput) {
            AnimConfig config = new AnimConfig();
            config.addListeners(new TransitionListener() {
                @Override
                public void onBegin(Object toTag) {
                    super.onBegin(toTag);
                    if (mInput != null) {
                        mInput.setText("");
                        if (mInputGlobalLayoutListener != null) {
                            mInputLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mInputGlobalLayoutListener);
                            mInputGlobalLayoutListener = null;
                        }
                    }
                }

                @Override
                public void onComplete(Object toTag) {
                    super.onComplete(toTag);
                    setTouchableRegion();
                    onViewPositionChanged(ViewType.PANEL_INPUT);
                    mInputRimEffectView.setAlpha(0);
                    // The rim effect is cleared on API 31+, while the shader switch below needs
                    // API 33.
                    if (Build.VERSION.SDK_INT >= 31 && mIsApplyShaderEffect) {
                        View inputRimEffectView = mIsRecommendInput ? mRecommendInputRimEffectView : mInputRimEffectView;
                        inputRimEffectView.setRenderEffect(null);
                    }
                }

                @Override
                public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                    super.onUpdate(toTag, updateList);
                    onViewPositionChanged(ViewType.PANEL_INPUT);
                }
            });
            IStateStyle state = Folme.useAt(mInputLayout).state();
            state.to(ViewProperty.TRANSLATION_Y, 0, config);

            mInputRimEffectView.setAlpha(1);
            Folme.useAt(mInputRimEffectView).state().to(ViewProperty.ALPHA, 0.0F, config);

            if (Build.VERSION.SDK_INT >= 33 && mIsApplyShaderEffect) {
                onHideSoftInputShaderEffect();
                animateGradientBgFromInputToPanel();
            }

            if (mRequestState == RequestState.STATE_INPUT) {
                setUiState(RequestState.STATE_PANEL);
            }

            Folme.useAt(mFloatingContentView, mFloatingRimEffectView).state().to(ViewProperty.ALPHA, 1.0F, config);

            resetFloatingWindowSize(DisplayUtil.isLandScape(mContext));
        }
    }

    /**
     * Animates the gradient bound from the panel's bottom edge to just above the keyboard while
     * its height shrinks from the rim height to the input height plus padding. Example on a 2400
     * px screen: rim top 1400 and height 900 give a start of 2300; IME 900 and padding 30 give a
     * finish of 1530; at value 1915 progress is 0.5, and with a 150 px bar the height is 900 - 690
     * x 0.5 = 555.
     */
    private void animateGradientBgFromPanelToInput(float offsetY) {
        int[] contentLoc = new int[2];
        int[] inputLoc = new int[2];
        float startHeight = mFloatingRimEffectView.getHeight();
        float endHeight = mInputLayout.getHeight() + (2 * mEffectBgPadding);
        mFloatingRimEffectView.getLocationInWindow(contentLoc);
        mInputLayout.getLocationInWindow(inputLoc);
        float startY = contentLoc[1] + startHeight;
        float finishY = mScreenSize.y - (offsetY - mEffectBgPadding);
        float dis = startY - finishY;

        Log.d("AiFloatingWindow", "animateGradientBgFromPanelToInput, startY: " + startY + ", endY: " + finishY + ", dis: " + dis
            + ", startHeight: " + endHeight + ", endHeight: " + startHeight + ", offsetY: " + offsetY);

        ValueProperty bgLocation = new ValueProperty<>("bgLocation", 0.03F);

        AnimConfig config = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.86F, 0.38F));
        config.addListeners(new TransitionListener() {
            @Override
            public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                super.onUpdate(toTag, updateList);
                UpdateInfo info = UpdateInfo.findBy(updateList, bgLocation);
                if (info != null) {
                    float value = info.getFloatValue();
                    float progress = 1 - (value - finishY) / dis;
                    // Updates outside the open range 0 to 1 are skipped, so overshoot keeps the
                    // previous bound.
                    if (progress > 0 && progress < 1) {
                        float h = startHeight - (startHeight - endHeight) * progress;
                        Log.d("AiFloatingWindow", "onUpdate bg translateY progress: " + progress + ", value: " + value + ", h: " + h);
                        mBgBoundData[0] = (float) contentLoc[0] / mScreenSize.x;
                        mBgBoundData[1] = (1 - value / mScreenSize.y);
                        mBgBoundData[2] = (float) mFloatingRimEffectView.getWidth() / mScreenSize.x;
                        mBgBoundData[3] = h / mScreenSize.y;
                        mAiShaderEffectRenderer.setBgBound(mBgBoundData);
                        mAiShaderEffectRenderer.updateMaterial();
                        mBgGradientColorView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(8));
                    }
                }
            }
        });

        Folme.useValue("bgLocation").setTo(bgLocation, startY);
        Folme.useValue("bgLocation").to(bgLocation, finishY, config);
    }
    /**
     * Reverse of the panel-to-input move. The top of the area goes from the input bar's top minus
     * padding to the rim's top, and the height grows from input plus padding back to the rim
     * height. Progress is not clamped here.
     */
    private void animateGradientBgFromInputToPanel() {
        int[] contentLoc = new int[2];
        int[] inputLoc = new int[2];

        float startHeight = mFloatingRimEffectView.getHeight();
        float endHeight = mInputLayout.getHeight() + (2 * mEffectBgPadding) ;

        mFloatingRimEffectView.getLocationInWindow(contentLoc);
        mInputLayout.getLocationInWindow(inputLoc);

        float startY = inputLoc[1] - mEffectBgPadding;
        float endY = contentLoc[1];
        float dis = endY - startY;
        Log.d("AiFloatingWindow", "animateBgFromInputToPanel, startY: " + startY + ", endY: " + endY + ", dis: " + dis
            + ", startHeight: " + endHeight + ", endHeight: " + startHeight);
        ValueProperty bgLocation = new ValueProperty<>("bgLocation", 0.03F);

        AnimConfig config = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.86F, 0.38F));
        config.addListeners(new TransitionListener() {
            @Override
            public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                super.onUpdate(toTag, updateList);
                UpdateInfo info = UpdateInfo.findBy(updateList, bgLocation);
                if (info != null) {
                    float value = info.getFloatValue();
                    float progress = (value - startY) / dis;
                    float h = endHeight + (startHeight - endHeight) * progress;
                    animateGradientBgArea(value, h);
                }
            }
        });

        Folme.useValue("bgLocation").setTo(bgLocation, startY);
        Folme.useValue("bgLocation").to(bgLocation, endY, config);
    }

    /**
     * Applies a gradient area whose top is cY and whose height is h. Example: cY 1500 and h 600 on
     * a 2400 px screen give y = 1 - 2100/2400 = 0.125 and a height of 0.25.
     */
    private void animateGradientBgArea(float cY, float h) {
        int[] contentLoc = new int[2];
        int[] inputLoc = new int[2];
        mFloatingRimEffectView.getLocationInWindow(contentLoc);
        mInputLayout.getLocationInWindow(inputLoc);

        mBgBoundData[0] = (float)contentLoc[0] / mScreenSize.x;
        mBgBoundData[1] = (1 - (cY + h) / mScreenSize.y);
        mBgBoundData[2] = (float) mFloatingRimEffectView.getWidth() / mScreenSize.x;
        mBgBoundData[3] = h / mScreenSize.y;
        mAiShaderEffectRenderer.setBgBound(mBgBoundData);
        mAiShaderEffectRenderer.updateMaterial();
        mBgGradientColorView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(8));
    }

    /**
     * Switches the shader to the input effect for the active bar, in cloud mode only. It uses the
     * same bound math as mInputEffectRunnable, then sets mShaderState to 2 so the frame monitor
     * keeps refreshing it.
     */
    private void onShowSoftInputShaderEffect() {
        if (!mCloudIsDevice) {
            return;
        }
        View layout = mIsRecommendInput ? mRecommendView : mInputLayout;
        View contentView = mIsRecommendInput ? mRecommendInputContentView : mInputContentView;
        View rimView = mIsRecommendInput ? mRecommendInputRimEffectView : mInputRimEffectView;
        int padding = mIsRecommendInput ? mRecommendBgPadding : mEffectBgPadding;
        // Shader time in seconds, wrapped at 20 * PI
        mAiShaderEffectRenderer.setUniforms((System.nanoTime() - mEffectStartTime) / 1E9F % 62.831852F, 1);
        mAiShaderEffectRenderer.setForePanelWH(contentView.getWidth(), contentView.getHeight());
        mAiShaderEffectRenderer.setFloatingPanelWH(rimView.getWidth(), rimView.getHeight());
        int[] location = new int[2];
        layout.getLocationInWindow(location);
        mBgBoundData[0] = (float) layout.getLeft() / mScreenSize.x;
        mBgBoundData[1] = (1 - (float) (location[1] + layout.getHeight() + padding) / mScreenSize.y);
        mBgBoundData[2] = (float) layout.getWidth() / mScreenSize.x;
        mBgBoundData[3] = ((layout.getHeight() + (2f * padding)) / mScreenSize.y);
        if (mBgBoundData[1] < 0) {
            mBgBoundData[1] = (1 - (float) (location[1] + layout.getHeight()) / mScreenSize.y);
            mBgBoundData[3] = ((float) layout.getHeight() / mScreenSize.y);
        }
        mAiShaderEffectRenderer.setBgBound(mBgBoundData);
        mAiShaderEffectRenderer.updateMaterial();
        mAiShaderEffectRenderer.applyInputStyleBgColors(mIsRecommendInput);
        rimView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(10));
        mShaderState = 2;
    }

    /**
     * Switches the shader back to the panel effect with the rim's bound and sets mShaderState to
     * 1; the floating panel size comes from the panel view, not the rim.
     */
    private void onHideSoftInputShaderEffect() {
        mAiShaderEffectRenderer.setUniforms((System.nanoTime() - mEffectStartTime) / 1E9F % 62.831852F, 2);
        mAiShaderEffectRenderer.setForePanelWH(mFloatingContentView.getWidth(), mFloatingContentView.getHeight());
        mAiShaderEffectRenderer.setFloatingPanelWH(mFloatingView.getWidth(), mFloatingView.getHeight());
        int[] location = new int[2];
        mFloatingRimEffectView.getLocationInWindow(location);
        mBgBoundData[0] = (float) location[0] / mScreenSize.x;
        mBgBoundData[1] = (1 - (float) (location[1] + mFloatingRimEffectView.getHeight()) / mScreenSize.y);
        mBgBoundData[2] = (float) mFloatingRimEffectView.getWidth() / mScreenSize.x;
        mBgBoundData[3] = ((float) mFloatingRimEffectView.getHeight()/ mScreenSize.y);
        mAiShaderEffectRenderer.setBgBound(mBgBoundData);
        mAiShaderEffectRenderer.updateMaterial();
        mAiShaderEffectRenderer.applyPanelBgColors();
        mFloatingRimEffectView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(9));
        mShaderState = 1;
    }

    /**
     * Keyboard height change in recommend mode: re-anchors the recommend view when the height
     * differs from the last one, and marks the change unfinished until onKeyBoardChangedEnd.
     */
    @Override
    public void onKeyBoardChanged(int keyBoardHeight, boolean keyBoardVisible) {
        if (mRequestState != RequestState.STATE_RECOMMEND || mRecommendView == null) {
            return;
        }
        if (mImeHeight == keyBoardHeight) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mRecommendView.getLayoutParams();
        // With a navigation bar and no IME shown, the margin never drops below the bar's height;
        // example: a height of 20 with a 48 px bar gives 48.
        if (DisplayUtil.hasNavigationBar(mContext) && !mImeVisible) {
            if (keyBoardHeight < DisplayUtil.getNavigationBarHeightFromProp(mContext)) {
                params.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
            } else {
                params.bottomMargin = keyBoardHeight;
            }
        } else {
            params.bottomMargin = keyBoardHeight;
        }
        mRecommendView.setLayoutParams(params);
        onViewPositionChanged(ViewType.RECOMMEND_INPUT);
        mImeHeight = keyBoardHeight;

        mKeyBoardChangeEnd = false;
    }

    /**
     * End of a recommend-mode keyboard change: sets the final margin, refreshes the touch region
     * and shader, and completes a pending dismissal once the keyboard is gone.
     */
    @Override
    public void onKeyBoardChangedEnd(int keyBoardHeight, boolean keyBoardVisible) {
        if (mRequestState != RequestState.STATE_RECOMMEND || mRecommendView == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecommendView.getLayoutParams();
        // Here the navigation bar height is added to the keyboard height, so 48 + 0 = 48 when the
        // keyboard closed.
        if (DisplayUtil.hasNavigationBar(mContext) && !mImeVisible) {
            params.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext) + keyBoardHeight;
        } else {
            params.bottomMargin = keyBoardHeight;
        }
        mRecommendView.setLayoutParams(params);
        setTouchableRegion();
        mImeHeight = keyBoardHeight;
        onViewPositionChanged(ViewType.RECOMMEND_INPUT);

        // mRecommendDismiss is set by the recommend exit animation; dismissal here still waits for
        // the keyboard to be fully hidden.
        if (mRecommendDismiss) {
            MiuiFolme.cleanFolme(mRecommendItems);
            if (!mImeVisible && mImeHeight <= 0) {
                mKeyboardListenerHelper.removeListener();
                dismissWindow();
            }
        }

        mKeyBoardChangeEnd = true;
        mKeyBoardVisible = keyBoardVisible;
    }

    /**
     * Exit animation for sending from the recommend input. Chips fall and fade, the input and
     * gradient fade, and the end of the input fade hides the recommend view, enters STATE_LOADING
     * and starts the request.
     */
    private void recommendSendAnim() {
        TransitionListener listener = new TransitionListener() {
            @Override
            public void onComplete(Object toTag) {
                super.onComplete(toTag);
                MiuiFolme.cleanFolme(mRecommendItems);
                MiuiFolme.goneView(mRecommendView);
                setUiState(RequestState.STATE_LOADING);
                startRequestAiData();
            }

            @Override
            public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                super.onUpdate(toTag, updateList);
                UpdateInfo info = UpdateInfo.findBy(updateList, ViewProperty.ALPHA);
                if (info != null) {
                    float alphaValue = info.getFloatValue();
                    mBgGradientColorView.setAlpha(alphaValue);
                }
            }
        };
        TransitionListener itemListener = new TransitionListener();
        AnimConfig config = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.96F, 0.32F));
        config.addListeners(itemListener);

        AnimConfig itemAlphaConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95F, 0.18F));
        itemAlphaConfig.addListeners(itemListener);

        for (int i = 0; i < mRecommendSize; i++) {
            if (i >= mRecommendContainers.length) {
                break;
            }
            mRecommendContainers[i].setTranslationY(0);
            IStateStyle itemState = Folme.useAt(mRecommendContainers[i]).state();
            itemState.to(ViewProperty.ALPHA, 0.0F, itemAlphaConfig)
                    .to(ViewProperty.TRANSLATION_Y, (int) (mRecommendInput.getY() + mRecommendInput.getHeight()) * 2, config);
        }
        mRecommendInputContentView.setTranslationY(0);
        Folme.useAt(mRecommendInputContentView, mRecommendInputRimEffectView, mBgGradientColorView).state()
                .to(ViewProperty.ALPHA, 0.0F, new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95F, 0.18F)));
        Folme.useAt(mRecommendInput).state().to(ViewProperty.ALPHA, 0.0F,
                new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95F, 0.18F)).addListeners(listener));
    }

    /**
     * Brings the recommend input back after a result or error. It hides the panel, fades the input
     * back in after 50 ms, replays the chips rising from the input's bottom, and enters
     * STATE_RECOMMEND when the fade ends.
     */
    private void backtoRecommendShow() {
        mRecommendInputContentView.setAlpha(0f);
        mRecommendInputRimEffectView.setAlpha(0f);
        mBgGradientColorView.setAlpha(0f);
        mRecommendEdit.post(new Runnable() {
            @Override
            public void run() {
                AnimConfig animConfig = new AnimConfig().setEase(
                        EaseManager.getStyle(-2, 0.95f, 0.18f));
                TransitionListener transitionListener = new TransitionListener() {
                    @Override
                    public void onComplete(Object target) {
                        super.onComplete(target);
                        setUiState(RequestState.STATE_RECOMMEND);
                    }

                    @Override
                    public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                        super.onUpdate(toTag, updateList);
                        UpdateInfo updateInfo = UpdateInfo.findByName(updateList, "alpha");
                        if (null != updateInfo) {
                            float alpha = updateInfo.getFloatValue();
                            mBgGradientColorView.setAlpha(alpha);
                        }
                    }

                    @Override
                    public void onBegin(Object toTag, Collection<UpdateInfo> updateList) {
                        super.onBegin(toTag, updateList);
                        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
                            Log.i("AiFloatingWindow", "in hardware keyboard");
                        } else {
                            Log.i("AiFloatingWindow", "showSoft input for recommend");
                            SoftInputUtil.showSoftInput(mRecommendEdit);
                        }
                    }
                };
                animConfig.addListeners(transitionListener);
                animConfig.setDelay(50);
                Folme.useAt(mRecommendInputContentView, mRecommendInputRimEffectView, mBgGradientColorView)
                        .state().to(ViewProperty.ALPHA, 1f,
                                new AnimConfig().setEase(
                                        EaseManager.getStyle(-2, 0.95f, 0.18f)));
                Folme.useAt(mRecommendInput)
                        .state().to(ViewProperty.ALPHA, 1f, animConfig);

            }
        });
        MiuiFolme.goneView(mFloatingView, mInputLayout);
        mRecommendView.setVisibility(View.VISIBLE);
        mRecommendView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setTouchableRegion();
            }
        }, 50);
        // Refresh the touchable region whenever the input's height changes
        if (mRecommendEditLayoutListener != null) {
            mRecommendEdit.removeOnLayoutChangeListener(mRecommendEditLayoutListener);
        }
        mRecommendEditLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom - top != oldBottom - oldTop) {
                    setTouchableRegion();
                }
            }
        };
        mRecommendEdit.addOnLayoutChangeListener(mRecommendEditLayoutListener);

        TransitionListener directionAlpha = new TransitionListener();
        AnimConfig directionAlphaConfig = new AnimConfig().setEase(
                EaseManager.getStyle(-2, 0.96f, 0.32f));
        directionAlphaConfig.addListeners(directionAlpha);
        AnimConfig decayConfig = new AnimConfig().setEase(
                EaseManager.getStyle(-2, 0.95f, 0.18f));
        decayConfig.addListeners(directionAlpha);

        for (int i = 0; i < mRecommendSize; i++) {
            if (i >= mRecommendContainers.length) {
                break;
            }
            // Chips restart fully transparent at the input's bottom, then rise to 0 while fading
            // in.
            mRecommendContainers[i].setAlpha(0f);
            mRecommendItems[i].setAlpha(0f);
            mRecommendContainers[i].setTranslationY(
                (int) (mRecommendInput.getY() + mRecommendInput.getHeight()));
            Folme.useAt(mRecommendContainers[i], mRecommendItems[i]).state()
                    .to(ViewProperty.ALPHA, 1f, decayConfig)
                    .to(ViewProperty.TRANSLATION_Y, 0, directionAlphaConfig);
        }
    }

    /**
     * The editor reports mistake counts as increments, so they add up; the title is posted again
     * each time.
     */
    @Override
    public void onCorrectNumChanged(int correctMisNum) {
        mCorrectMisNum += correctMisNum;
        setCorrectNumTitle();
    }

    /**
     * Flow-finished callback, run on the main thread and ignored in STATE_PANEL. It blocks the
     * stop button for 3 s and, unless a stop happened, lets the editor prepare the full content.
     */
    @Override
    public void onFlowDone() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("AiFloatingWindow", "onFlowDone");
                if (mRequestState == RequestState.STATE_PANEL) {
                    return;
                }
                mOnFlowDone = true;
                mHandler.postDelayed(() -> mOnFlowDone = false, 3000L);
                mFirstInvokeFlow = false;
                if (!mHasStopGenerating) {
                    mAiEditor.beforeRefreshNewContent();
                }
                mHasStopGenerating = false;
            }
        });
    }

    /**
     * Completion reported by the editor; only a loading request switches to STATE_COMPLETE.
     */
    @Override
    public void notifyRefreshComplete() {
        Log.i("AiFloatingWindow", "notifyRefreshComplete");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRequestState == RequestState.STATE_LOADING) {
                    setUiState(RequestState.STATE_COMPLETE);
                }
                mOnFlowDone = false;
            }
        });
    }

    /**
     * The editor asks to grow the panel; true means a grow animation has started or is already
     * running.
     */
    @Override
    public boolean panelNeedTaller() {
        return loadingHeightAnim();
    }

    @Override
    public boolean isNightMode() {
        return DisplayUtil.isNightMode(mContext);
    }

    /**
     * Resolves a string resource by name for the editor page.
     */
    @Override
    public String getStringFromResource(String key) {
        int resId = StringUtils.getResId(key, com.miui.ai.text.widget.R.string.class);
        return mContext.getResources().getString(resId);
    }

    @Override
    public String getNumberAndStringFromResource(int arg, String key) {
        int resId = StringUtils.getResId(key, com.miui.ai.text.widget.R.plurals.class);
        return StringUtils.obtainLocalInteger(arg, resId, mContext);
    }

    /**
     * Saved content drives copy, the choice of error image and the result counts.
     */
    @Override
    public void onSaveData(String data) {
        mAiSavedData = data;
    }

    /**
     * Replaces the streamed text with the done data plus the end tip; null done data becomes empty
     * text.
     */
    @Override
    public void notifySetNewContent() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAiEditor != null) {
                    Log.i("AiFloatingWindow", "notifySetNewContent, mAiDoneData isEmpty:" + TextUtils.isEmpty(mAiDoneData));
                    String text = (mAiDoneData == null ? "" : mAiDoneData) + mAiEndTip;
                    mAiEditor.setDataWithConfig(text, "");
                    mAiEditor.refreshNewContent();
                }
            }
        });
    }

    /**
     * Only check requests have a correction popup to close; the back flag plays no part here.
     */
    protected void cancelAiAction(boolean isBackCancel) {
        if (UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_CHECK) {
            if (mAiEditor != null) {
                mAiEditor.closeCorrectionPop();
            }
        }
    }

    /**
     * Stops the current generation. A non-empty quitMode finishes an unfinished flow and sets
     * mHasStopGenerating for 1.5 s; the editor gets the quitMode either way. The network request
     * stops, and cloud mode drops its helper so the next request makes a new one. Nothing happens
     * without an editor.
     */
    protected void stopGenerating(String quitMode) {
        if (mAiEditor != null) {
            if (!TextUtils.isEmpty(quitMode) && !mFinishFlow) {
                mAiEditor.finishFlow(true, "", "");
            }
            mFirstInvokeFlow = false;

            mHasStopGenerating = !TextUtils.isEmpty(quitMode);
            if (mHasStopGenerating) {
                mHandler.postDelayed(() -> mHasStopGenerating = false, 1500L);
            }
            mAiEditor.stopInput(quitMode);

            if (mAINetWorkUtils != null) {
                mAINetWorkUtils.stopRequest();

                if (mCloudIsDevice) {
                    mAINetWorkUtils = null;
                }
            }
        }
    }

    /**
     * The root view runs recyclingWindowAction for its back handling.
     */
    public void registerBackEventReceiver() {
        mRootView.setRecyclingWindowAction(recyclingWindowAction);
    }

    /**
     * Both home-key callbacks get the same detach action.
     */
    public void registerNavigationKeyEventReceiver() {
        SystemNavigationKeyClickListener.getInstance()
                .registerHomeKeyEventReceiver(recyclingWindowAction, recyclingWindowAction, mContext);
    }

    public void unregisterNavigationKeyEventReceiver() {
        SystemNavigationKeyClickListener.getInstance().unregisterHomeKeyEventReceiver(
                mContext, recyclingWindowAction, recyclingWindowAction);
    }

    /**
     * Configuration changes only refresh the touch region.
     */
    @Override
    public void onConfigChange() {
        setTouchableRegion();
    }

    /**
     * Screen change: shifts orientation, rotation, rect and narrowness into their last values for
     * the foreground listener, updates the screen size for shader bounds, re-reads the free-mode
     * rect, and lays out the chips and the panel again. Fold devices resize 10 ms later.
     */
    @Override
    public void setOnScreenChange(boolean isLandscape) {
        lastOri = currentOri;
        currentOri = isLandscape ? 0 : 1;

        if (smallWindowRect != null) {
            lastRotation = currentRotation;
            currentRotation = FreeModeUtils.getRotationFreeMode(mHostTaskId);
        }

        if (RomUtils.isFoldDevice()) {
            lastScreenRect = currentScreenRect;
            currentScreenRect = FreeModeUtils.isHostInFreeMode(mHostTaskId);
            lastNarrow = currentNarrow;
            currentNarrow = ScreenPosistionUtils.isInNarrowScreen(mContext) ? 1 : 0;
        }

        DisplayMetrics displayMetrics = DisplayUtil.getScreenMetrics(mContext);
        mScreenSize.set(displayMetrics.widthPixels, displayMetrics.heightPixels);
        Log.d("AiFloatingWindow", "setOnScreenChange, size: " + mScreenSize
                + " inNarrow " + ScreenPosistionUtils.isInNarrowScreen(mContext));
        smallWindowRect = FreeModeUtils.isHostInFreeMode(mHostTaskId);
        setRecommendPanelState(isLandscape);

        if (RomUtils.isFoldDevice()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetFloatingWindowSize(isLandscape);
                }
            }, 10);
        } else {
            resetFloatingWindowSize(isLandscape);
        }
    }

    /**
     * Returns the panel from STATE_INPUT's faded look at 0.95 scale to full alpha and scale, then
     * resets the panel values and refreshes the region and shader.
     */
    private void panelAlphaAnim() {
        float toA = 1f;
        AnimConfig toConfig = new AnimConfig();
        toConfig.setEase(EaseManager.getStyle(-2, 0.95f, 0.35f));
        toConfig.addListeners(new TransitionListener() {
            @Override
            public void onComplete(Object target) {
                super.onComplete(target);
                MiuiFolme.cleanFolme(mFloatingRimEffectView);
                MiuiFolme.cleanFolme(mFloatingContentView);
                mFloatingView.setAlpha(1f);
                mFloatingView.setScaleX(1f);
                mFloatingView.setScaleY(1f);
                mFloatingContentView.setAlpha(1f);
                mFloatingRimEffectView.setAlpha(1f);
                setTouchableRegion();
                onViewPositionChanged(ViewType.PANEL);
                onPanelChangeEnd();
            }
        });
        Folme.useAt(mFloatingRimEffectView, mFloatingContentView).state().to(ViewProperty.ALPHA,
                toA, ViewProperty.SCALE_X, 1, ViewProperty.SCALE_Y, 1, toConfig);
    }

    /**
     * After 50 ms, slides the panel and input bar up from one panel height below. They stay
     * transparent until the slide begins, the tab heights are equalised then, and the generating
     * views are inflated at the end.
     */
    private void showPanelAnim() {
        mFloatingView.setAlpha(0f);
        mInputLayout.setAlpha(0f);
        mPanelView.setVisibility(View.VISIBLE);
        mPanelView.setAlpha(1f);
        setFlagViewHeight();
        mFloatingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AnimState ass = new AnimState("panelShowStart").add(ViewProperty.TRANSLATION_Y,
                            mFloatingView.getHeight());
                    AnimState ase = new AnimState("panelShowEnd").add(ViewProperty.TRANSLATION_Y, 0.0);
                    AnimConfig config = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.86f, 0.38f));
                    config.addListeners(new TransitionListener() {
                        @Override
                        public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                            super.onUpdate(toTag, updateList);
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onBegin(Object fromTag) {
                            Log.d("AiFloatingWindow", "showPanelAnim onBegin");
                            mFloatingView.setAlpha(1f);
                            mInputLayout.setAlpha(1f);
                            super.onBegin(fromTag);
                            increaseHeights();
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onComplete(Object toTag) {
                            Log.d("AiFloatingWindow", "showPanelAnim onComplete");
                            MiuiFolme.cleanFolme(mFloatingView);
                            MiuiFolme.cleanFolme(mInputLayout);
                            setTouchableRegion();
                            onViewPositionChanged(ViewType.PANEL);
                            onPanelChangeEnd();
                            initWebView();
                        }
                    });
                    Folme.useAt(mFloatingView, mInputLayout).state().fromTo(ass, ase, config);
                } catch (Exception e) {
                    Log.e("AiFloatingWindow", "e : " + e);
                }
            }
        }, 50);
    }

    /**
     * Shrinks the panel from the generating area's height to its own. Example: generating 900,
     * panel 500, input 150 and top margin 20 give a start of 730 and an end of 500. The generating
     * area is hidden and set to the panel height for next time.
     */
    private void backToPanelAnim() {
        mGeneratingView.setVisibility(View.VISIBLE);
        MiuiFolme.goneView(mPanelView, mInputLayout);

        mPanelView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int masterViewHeight = mGeneratingView.getHeight();
                    int targetHeight = mPanelView.getHeight();
                    if (mGeneratingView.getHeight() > mPanelView.getHeight()) {
                        masterViewHeight = (int) (mGeneratingView.getHeight() -
                                mInputLayout.getHeight() -
                                mContext.getResources().getDimension(
                                        com.miui.ai.text.widget.R.dimen.ai_panel_layout_margin_top));
                    }
                    AnimState ass = new AnimState("backToPanelStart").add(ViewProperty.HEIGHT, masterViewHeight)
                            .add(ViewProperty.ALPHA, 1d);
                    AnimState ase = new AnimState("backToPanelEnd").add(ViewProperty.HEIGHT, targetHeight);
                    AnimConfig config = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.9f, 0.35f));

                    config.addListeners(new TransitionListener() {
                        @Override
                        public void onComplete(Object toTag) {
                            MiuiFolme.cleanFolme(mPanelView);
                            setTouchableRegion();
                            onPanelChangeEnd();
                        }

                        @Override
                        public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                            super.onUpdate(toTag, updateList);
                            onViewPositionChanged(ViewType.PANEL);
                        }
                    });

                    Folme.useAt(mPanelView).state().fromTo(ass, ase, config);
                    mGeneratingView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) mGeneratingView.getLayoutParams();
                    layoutParams.height = targetHeight;
                    mGeneratingView.setLayoutParams(layoutParams);

                    if (mCloudIsDevice) {
                        MiuiFolme.visibleView(mPanelView, mInputLayout, mInputRimEffectView, mInputContentView);
                    } else {
                        MiuiFolme.visibleView(mPanelView);
                        MiuiFolme.goneView(mInputLayout, mInputRimEffectView, mInputContentView);
                    }

                    mPanelView.setAlpha(1);
                    mInputLayout.setAlpha(1);
                    mInputRimEffectView.setAlpha(1);
                    mInputContentView.setAlpha(1);
                } catch (Exception e) {
                    Log.e("AiFloatingWindow", "e : " + e);
                }
            }
        });
    }

    /**
     * Shows the generating views, hides the result buttons, then starts the entry animation for
     * the previous state: a slide up from recommend, a fade from panel or input, a height change
     * from a result, or a fade otherwise. It needs mAiEditor, which is why STATE_LOADING runs
     * initWebView first.
     */
    private void loadingStartAnim() {
        mAiEditor.clearDoc();
        MiuiFolme.visibleView(mGeneratingView, mAiDoneTab, mGeneratingStop, mTitleLayout, mFloatingView);
        MiuiFolme.goneView(mAiBack, mAiRefresh, mAiCopy, mAiInsert, mAiDone, mAiWaterMarkView);

        // STATE_INPUT left the panel at 0.95 scale; full scale is restored before it reappears.
        if (mRequestState == RequestState.STATE_INPUT) {
            mFloatingView.setScaleX(1);
            mFloatingView.setScaleY(1);

            mFloatingContentView.setScaleX(1);
            mFloatingContentView.setScaleY(1);

            mFloatingRimEffectView.setScaleX(1);
            mFloatingRimEffectView.setScaleY(1);
        }

        if (mRequestState == RequestState.STATE_RECOMMEND) {
            mFloatingView.setAlpha(0f);
            startLoadingFromRecommend();
        } else if (mRequestState == RequestState.STATE_PANEL || mRequestState == RequestState.STATE_INPUT) {
            mFloatingView.setAlpha(1f);
            mTitleLayout.setAlpha(1f);
            mGeneratingView.setAlpha(0f);
            mGeneratingStop.setAlpha(0f);
            dismissPanelView();
        } else if (mRequestState == RequestState.STATE_COMPLETE) {
            mGeneratingStop.setAlpha(0f);
            startLoadingFromPanel();
        } else {
            mFloatingView.setAlpha(1f);
            mTitleLayout.setAlpha(1f);
            mGeneratingView.setAlpha(0f);
            mGeneratingStop.setAlpha(0f);
            startLoadingFromPanel();
        }
        mPanelAiTitle.setSingleLine(true);
        mPanelAiTitle.setPadding(0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, Resources.getSystem().getDisplayMetrics()),
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * Hides the panel and input, then grows into the generating layout, unless a network error is
     * pending, in which case the panel is only removed and the error flag cleared.
     */
    private void dismissPanelView() {
        mPanelView.setAlpha(0f);
        mInputRimEffectView.setAlpha(0f);
        mInputContentView.setAlpha(0f);

        Log.i("AiFloatingWindow", "dismissPanelView mNetError: " + mNetError);
        if (!mNetError) {
            startLoadingFromPanel();
        } else {
            MiuiFolme.goneView(mPanelView);
            mNetError = false;
        }
    }

    /**
     * Animates the generating area to its loading height and fades it and the stop button in,
     * running the panel shader each frame. The target is content minus title while the WebView is
     * visible, else a fixed dimen; cloud mode starts from content minus title, otherwise the start
     * equals the target and only alpha changes.
     */
    private void startLoadingFromPanel() {
        mGeneratingView.postOnAnimation(new Runnable() {
            @Override
            public void run() {
                try {
                    int height;
                    if (mAiWebView != null && mAiWebView.getVisibility() == View.VISIBLE) {
                        height = mFloatingContentView.getHeight() - mTitleLayout.getHeight();
                    } else {
                        height = (int) mContext.getResources().getDimension(R.dimen.ai_window_no_webview_height);
                    }

                    AnimState startState =
                            new AnimState("loadingStart").add(ViewProperty.HEIGHT, mCloudIsDevice ? (double) (mFloatingContentView.getHeight() - mTitleLayout.getHeight()) : height);
                    AnimState endState = new AnimState("loadingEnd").add(ViewProperty.HEIGHT, height);

                    AnimConfig animConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.9f, 0.35f));

                    animConfig.addListeners(new TransitionListener() {
                        @Override
                        public void onBegin(Object target) {
                            MiuiFolme.goneView(mPanelView, mInputLayout, mRecommendView);
                            super.onBegin(target);
                            mPanelEffectRunnable.run();
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onUpdate(Object target, Collection<UpdateInfo> updateList) {
                            onViewPositionChanged(ViewType.PANEL);
                            super.onUpdate(target, updateList);
                            mPanelEffectRunnable.run();
                        }

                        @Override
                        public void onComplete(Object target) {
                            // Recorded after layout, so STATE_COMPLETE can restore it.
                            mGeneratingView.post(() -> mLoadingEndHeight = mGeneratingView.getHeight());
                            mGeneratingView.setAlpha(1.0f);
                            mGeneratingStop.setAlpha(1.0f);
                            MiuiFolme.cleanFolme(mGeneratingView);
                            setTouchableRegion();
                            onViewPositionChanged(ViewType.PANEL);
                            onPanelChangeEnd();
                        }

                        @Override
                        public void onCancel(Object target) {
                            // A cancelled animation still leaves the layout at the intended
                            // height.
                            super.onCancel(target);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGeneratingView.getLayoutParams();
                            if (mAiWebView == null || mAiWebView.getVisibility() != View.GONE) {
                                layoutParams.height = mFloatingContentView.getHeight() - mTitleLayout.getHeight();
                            } else {
                                layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.ai_window_no_webview_height);
                            }
                            mGeneratingView.setLayoutParams(layoutParams);
                        }
                    });

                    Folme.useAt(mGeneratingView)
                            .state()
                            .fromTo(startState, endState, animConfig);

                    AnimState animStartState = new AnimState("loadingStart").add(ViewProperty.ALPHA, 0.0);
                    AnimState animEndState = new AnimState("loadingEnd").add(ViewProperty.ALPHA, 1.0);
                    AnimConfig animConfigAlpha = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.35f));

                    animConfigAlpha.addListeners(new TransitionListener() {
                        @Override
                        public void onComplete(Object target) {
                            super.onComplete(target);
                            mGeneratingView.setAlpha(1.0f);
                            mGeneratingStop.setAlpha(1.0f);
                            setTouchableRegion();
                        }

                        @Override
                        public void onBegin(Object target, Collection<UpdateInfo> updateList) {
                            super.onBegin(target, updateList);
                            mPanelAiTitle.setSingleLine(true);
                        }
                    });

                    Folme.useAt(mGeneratingView)
                            .state()
                            .fromTo(animStartState, animEndState, animConfigAlpha);
                    Folme.useAt(mGeneratingStop)
                            .state()
                            .fromTo(animStartState, animEndState, animConfigAlpha);
                } catch (Exception e) {
                    Log.e("AiFloatingWindow", "e : " + e);
                }
            }
        });
    }

    /**
     * Opens the panel from the recommend input: a fixed WebView height, then a slide up from one
     * panel height below with the gradient fading in.
     */
    private void startLoadingFromRecommend() {
        mFloatingView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGeneratingView.getLayoutParams();
                    layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.ai_window_webview_height);
                    mGeneratingView.setLayoutParams(layoutParams);
                    resetGenerateWindowSize();
                    AnimState startState =
                            new AnimState("loadingStart").add(ViewProperty.TRANSLATION_Y, mFloatingView.getHeight());
                    AnimState endState = new AnimState("loadingEnd").add(ViewProperty.TRANSLATION_Y, 0.0);

                    AnimConfig animConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.86f, 0.38f));

                    animConfig.addListeners(new TransitionListener() {
                        @Override
                        public void onBegin(Object target) {
                            super.onBegin(target);
                            mGeneratingStop.setAlpha(1f);
                            mFloatingView.setAlpha(1f);
                            MiuiFolme.goneView(mPanelView, mInputLayout, mRecommendView);
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onUpdate(Object target, Collection<UpdateInfo> updateList) {
                            super.onUpdate(target, updateList);
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onComplete(Object target) {
                            mLoadingEndHeight = mGeneratingView.getHeight();
                            MiuiFolme.cleanFolme(mFloatingView);
                            setTouchableRegion();
                            onViewPositionChanged(ViewType.PANEL);
                            onPanelChangeEnd();
                        }
                    });

                    Folme.useAt(mFloatingView)
                            .state()
                            .fromTo(startState, endState, animConfig);

                    fadeInBgColorView();

                } catch (Exception e) {
                    Log.e("AiFloatingWindow", "e : " + e);
                }
            }
        });
    }

    /**
     * Fades the gradient in over 500 ms on a spring curve, forcing full alpha at the end or on
     * cancel.
     */
    private void fadeInBgColorView() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(animation -> {
            float floatValue = (float) animation.getAnimatedValue();
            Log.d("AiFloatingWindow", "onAnimationUpdate, float value: " + floatValue);
            mBgGradientColorView.setAlpha(floatValue);
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mBgGradientColorView.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mBgGradientColorView.setAlpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.setInterpolator(new SpringInterpolator());
        valueAnimator.setDuration(500).start();
    }

    /**
     * Slides the panel below the screen, then brings the recommend input back.
     */
    private void backToRecommend() {
        resetGenerateWindowSize();
        mFloatingView.post(new Runnable() {
            @Override
            public void run() {
                AnimConfig animConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.96f, 0.32f));
                animConfig.addListeners(new TransitionListener() {
                    @Override
                    public void onUpdate(Object target, Collection<UpdateInfo> updateList) {
                        super.onUpdate(target, updateList);
                    }

                    @Override
                    public void onComplete(Object target) {
                        mFloatingView.setVisibility(View.GONE);
                        MiuiFolme.cleanFolme(mFloatingView);
                        onViewPositionChanged(ViewType.RECOMMEND_INPUT);
                        onPanelChangeEnd();
                        backtoRecommendShow();
                    }
                });

                Log.i("AiFloatingWindow", "backToRecommend");
                if (!DisplayUtil.hasNavigationBar(mContext)) {
                    Folme.useAt(mFloatingView)
                            .state()
                            .to(ViewProperty.TRANSLATION_Y, mFloatingView.getHeight(), animConfig);
                } else {
                    Folme.useAt(mFloatingView)
                            .state()
                            .to(ViewProperty.TRANSLATION_Y, mFloatingView.getHeight() + DisplayUtil.getNavigationBarHeightFromProp(mContext), animConfig);
                }
            }
        });
    }

    /**
     * Grows the generating area toward the screen's maximum height. It returns false at the
     * maximum (within 1 px) or with the WebView gone, and true while already growing; otherwise it
     * starts a grow by the dimen, capped by the room left. Example: max 2000, title 200, height
     * 1500 and dimen 400 grow by 300 to 1800.
     */
    private boolean loadingHeightAnim() {
        int max = DisplayUtil.getMaxHeight(mContext);
        int height = mGeneratingView.getHeight();
        int windowHighDimen = (int) mContext.getResources().getDimension(R.dimen.ai_loading_height_up);

        if ((Math.abs(height + mTitleLayout.getHeight() - max) <= 1) && !inHighAnim) {
            Log.d("AiFloatingWindow", "window max height, return :" + height + ", mTitleLayout.getHeight() = " + mTitleLayout.getHeight() + ", maxHeight = " + max);
            return false;
        }

        if (mAiWebView.getVisibility() == View.GONE && !inHighAnim) {
            Log.d("AiFloatingWindow", "WebView GONE, return :" + height);
            return false;
        }

        if (inHighAnim) {
            return true;
        }

        //  Keep the window height no more than the screen height
        int finalUpHeight = Math.min(windowHighDimen, max - mTitleLayout.getHeight() - height);
        inHighAnim = true;
        mGeneratingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("AiFloatingWindow", "loadingHeightAnim mGeneratingView: " + mGeneratingView.getHeight() + " , newHeight :" + (int) (height + mContext.getResources().getDimension(R.dimen.ai_loading_height_up)));
                    AnimState startState = new AnimState("loadingHeightStart").add(ViewProperty.HEIGHT, height);
                    AnimState endState = new AnimState("loadingHeightEnd").add(ViewProperty.HEIGHT, height + finalUpHeight);
                    AnimConfig animConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.90f, 0.35f));
                    animConfig.addListeners(new TransitionListener() {
                        @Override
                        public void onBegin(Object target, Collection<UpdateInfo> updateList) {
                            Log.d("AiFloatingWindow", "loadingHeightAnim onBegin: " + target);
                            super.onBegin(target, updateList);
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onComplete(Object target) {
                            mLoadingEndHeight = mGeneratingView.getHeight();
                            MiuiFolme.cleanFolme(mGeneratingView);
                            setTouchableRegion();
                            onViewPositionChanged(ViewType.PANEL);
                            onPanelChangeEnd();
                            inHighAnim = false;
                            Log.d("AiFloatingWindow", "anim onComplete: ");
                        }

                        @Override
                        public void onUpdate(Object target, Collection<UpdateInfo> updateList) {
                            super.onUpdate(target, updateList);
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onCancel(Object target) {
                            super.onCancel(target);
                            // Cancel also clears the flag, so a later request can grow the area
                            // again.
                            inHighAnim = false;
                        }

                    });
                    Folme.useAt(mGeneratingView)
                            .state()
                            .fromTo(startState, endState, animConfig);
                } catch (Exception e) {
                    Log.e("AiFloatingWindow", "e : " + e);
                }
            }
        }, 0);
        return true;
    }

    /**
     * Sets the generating area height after layout: the WebView height once after an error image,
     * else content minus title with a visible WebView, else the no-WebView dimen.
     */
    private void resetGenerateWindowSize() {
        if (mGeneratingView != null) {
            mGeneratingView.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("AiFloatingWindow", "resetGenerateWindowSize isAiErrorImageShow:" + isAiErrorImageShow);
                    int height;
                    if (isAiErrorImageShow) {
                        height = (int) mContext.getResources().getDimension(R.dimen.ai_window_webview_height);
                        isAiErrorImageShow = false;
                    } else {
                        height = mAiWebView != null && mAiWebView.getVisibility() == View.VISIBLE ? mFloatingContentView.getHeight() - mTitleLayout.getHeight() : (int) mContext.getResources().getDimension(R.dimen.ai_window_no_webview_height);
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGeneratingView.getLayoutParams();
                    layoutParams.height = height;
                    mGeneratingView.setLayoutParams(layoutParams);
                    mLoadingEndHeight = mGeneratingView.getHeight();
                }
            });
        }
    }

    /**
     * view position changed
     *
     * @param viewType view side
     */
    private void onViewPositionChanged(ViewType viewType) {
        // Panel moves feed slide progress to the shader, and recommend moves refresh the input
        // shader and the touch region; other types do nothing. Requires API 33 and shaders on.
        if (Build.VERSION.SDK_INT < 33 || !mIsApplyShaderEffect) {
            Log.w("AiFloatingWindow", "onViewPositionChanged, unsupported because sdk version >> " + Build.VERSION.SDK_INT + " is lower than 33 or not enabled: " + mIsApplyShaderEffect);
            return;
        }

        switch (viewType) {
            case PANEL:
                float translationY = mFloatingView.getTranslationY();
                // Example: a height of 800 and translationY 200 give 0.75; fully down at 800 gives
                // 0.
                float progress = 1.0f - (translationY / mFloatingView.getHeight());
                mAiShaderEffectRenderer.setUiProgress(progress);
                mAiShaderEffectRenderer.setBgProgress(progress);
                mShaderState = 1;
                break;
            case RECOMMEND_INPUT:
                onShowSoftInputShaderEffect();
                setTouchableRegion();
                break;
            default:
                break;
        }
    }

    /**
     * show toast
     *
     * @param toastStr show content
     */
    protected void showToast(String toastStr) {
        // The toast is made on first use and shown for 4 s, offset by the last keyboard height.
        if (mAiToast == null) {
            mAiToast = new AiToast(mContext, mRootView);
        }
        mAiToast.showToast(toastStr, 4000L, mImeHeight);
    }

    /**
     * release toast resources
     */
    private void releaseToast() {
        // Released on dismiss; a later toast makes a new one.
        if (mAiToast != null) {
            mAiToast.release();
            mAiToast = null;
        }
    }

    /*
     * Returns the visible rect of the floating view in window coordinates
     */
    protected Rect onPanelChangeEnd() {
        // Visible rect of the panel in window coordinates: the local visible rect offset by the
        // panel's location in the window. Example: location (40, 1200) with 1000x800 visible gives
        // (40, 1200, 1040, 2000).
        int[] myPosition = new int[2];
        Rect panelRect = new Rect();

        mFloatingView.getLocationInWindow(myPosition);
        mFloatingView.getLocalVisibleRect(panelRect);
        panelRect.offset(myPosition[0], myPosition[1]);
        return panelRect;
    }

    /**
     * Lays out the panel and input by device: phones by orientation and free mode, pads by window
     * position, fold devices by free mode and narrowness. Callers pass the landscape flag as
     * isTabOrInit. The input params are applied only outside STATE_RECOMMEND.
     */
    private void resetFloatingWindowSize(boolean isTabOrInit) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFloatingView
                .getLayoutParams();
        RelativeLayout.LayoutParams mInputLayoutLayoutParams = (RelativeLayout.LayoutParams) mInputLayout
                .getLayoutParams();

        if (RomUtils.isPhoneDevice()) {
            handlePhoneDevice(layoutParams, isTabOrInit);
        } else if (RomUtils.isPadDevice()) {
            handlePadDevice(layoutParams, mInputLayoutLayoutParams);
        } else if (RomUtils.isFoldDevice()) {
            if (smallWindowRect == null) {
                handleFoldDevice(layoutParams, mInputLayoutLayoutParams);
            } else if (ScreenPosistionUtils.isInNarrowScreen(mContext)) {
                // Narrow fold screens in free mode adjust in a post, after the params below are
                // set.
                mFloatingView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutParams.leftMargin = 0;
                        handleFoldDevice(layoutParams, mInputLayoutLayoutParams);
                    }
                });
            } else if (mRequestState != RequestState.STATE_RECOMMEND) {
                alignFoldCenterForSmallRect(layoutParams, mInputLayoutLayoutParams);
            }
        }
        mFloatingView.setLayoutParams(layoutParams);

        if (mRequestState != RequestState.STATE_RECOMMEND) {
            mInputLayout.setLayoutParams(mInputLayoutLayoutParams);
        }
    }

    /**
     * Phone in free mode: the height is the window-width dimen in landscape and wraps otherwise.
     * Full-screen landscape puts the top and bottom margin dimens on the panel and its content;
     * portrait bottom-aligns above the navigation bar or by the margin dimen.
     */
    private void handlePhoneDevice(RelativeLayout.LayoutParams params, boolean isTabOrInit) {
        if (smallWindowRect != null) {
            params.height = isTabOrInit ? mContext.getResources().getDimensionPixelSize(
                    R.dimen.ai_floating_window_width) : RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else {
            if (isTabOrInit) {
                if (mRequestState == RequestState.STATE_INPUT) {
                    Log.i("AiFloatingWindow", " do nothing");
                }
                // Removing and then re-adding ALIGN_PARENT_BOTTOM resets that rule.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                params.bottomMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
                params.topMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.ai_floating_window_margin_top);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) mFloatingContentView.getLayoutParams();
                layoutParams.bottomMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
                layoutParams.topMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.ai_floating_window_margin_top);
                mFloatingContentView.setLayoutParams(layoutParams);
            } else {
                if (mRequestState == RequestState.STATE_INPUT) {
                    Log.i("AiFloatingWindow", " do nothing");
                }
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                if (DisplayUtil.hasNavigationBar(mContext)) {
                    params.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
                } else {
                    params.bottomMargin = mContext.getResources()
                            .getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
                }
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) mFloatingContentView.getLayoutParams();
                layoutParams.bottomMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
                mFloatingContentView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Centres on the host window when the position is MIDDLE and the host is in free mode; a
     * missing rect leaves the layout unchanged. Any other position aligns to the left or right
     * edge.
     */
    private void handlePadDevice(RelativeLayout.LayoutParams params, RelativeLayout.LayoutParams inputParams) {
        if (mWindowPosition == ScreenPosistionUtils.Position.MIDDLE) {
            if (smallWindowRect == null) {
                Log.e("AiFloatingWindow", "Rect: Rect get fail.");
                return;
            }

            alignPadCenter(params, inputParams);
        } else {
            alignPadSide(params, inputParams);
        }
    }

    /**
     * Narrow screens always centre; wide screens follow the window position.
     */
    private void handleFoldDevice(RelativeLayout.LayoutParams params, RelativeLayout.LayoutParams inputParams) {
        if (ScreenPosistionUtils.isInNarrowScreen(mContext)) {
            alignFoldCenter(params, inputParams, DisplayUtil.isLandScape(mContext), true);
        } else if (mWindowPosition == ScreenPosistionUtils.Position.MIDDLE) {
            alignFoldCenter(params, inputParams, DisplayUtil.isLandScape(mContext), false);
        } else if (mWindowPosition == ScreenPosistionUtils.Position.LEFT
                || mWindowPosition == ScreenPosistionUtils.Position.RIGHT) {
            alignFoldSide(params, inputParams);
        }
    }



    /**
     * Centres the panel on the host's free-mode window, kept on screen by calculateLeftMargin.
     */
    private void alignFoldCenterForSmallRect(RelativeLayout.LayoutParams params, RelativeLayout.LayoutParams inputParams) {
        if (mRequestState != RequestState.STATE_RECOMMEND) {
            inputParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        }
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        int screenWidth = DisplayUtil.getScreenMetrics(mContext).widthPixels;
        int windowWidth = smallWindowRect.right - smallWindowRect.left;
        int floatingWindowWidth = mContext.getResources()
                .getDimensionPixelSize(R.dimen.ai_floating_window_width);
        int leftMargin = calculateLeftMargin(
                smallWindowRect.left + windowWidth / 2 - floatingWindowWidth / 2,
                floatingWindowWidth, screenWidth);
        params.leftMargin = leftMargin;
        if (mRequestState != RequestState.STATE_RECOMMEND) {
            inputParams.leftMargin = leftMargin;
        }
    }

    /**
     * Narrow landscape puts the margin dimen on the panel and none on its content; otherwise the
     * panel sits above the navigation bar or by the margin dimen, and the content gets the margin
     * dimen.
     */
    private void alignFoldCenter(RelativeLayout.LayoutParams params, RelativeLayout.LayoutParams inputParams, boolean isLandScape, boolean isNarrowScreen) {
        if (mRequestState != RequestState.STATE_RECOMMEND) {
            inputParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            inputParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            inputParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        if (isNarrowScreen && isLandScape) {
            params.bottomMargin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) mFloatingContentView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            mFloatingContentView.setLayoutParams(layoutParams);
        } else {
            if (DisplayUtil.hasNavigationBar(mContext)) {
                params.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
            } else {
                params.bottomMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
            }
            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) mFloatingContentView.getLayoutParams();
            layoutParams.bottomMargin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
            mFloatingContentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Pins the panel to the left or right edge with fold margins; a MIDDLE position changes
     * nothing here.
     */
    private void alignFoldSide(RelativeLayout.LayoutParams params, RelativeLayout.LayoutParams inputParams) {
        if (mWindowPosition == ScreenPosistionUtils.Position.LEFT) {
            if (mRequestState != RequestState.STATE_RECOMMEND) {
                inputParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                inputParams.leftMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.fold_input_margin_horizontal);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.fold_window_margin_horizontal);
        } else if (mWindowPosition == ScreenPosistionUtils.Position.RIGHT) {
            if (mRequestState != RequestState.STATE_RECOMMEND) {
                inputParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                inputParams.rightMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.fold_input_margin_horizontal);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.fold_window_margin_horizontal);
        }
    }

    /**
     * Same centring as alignFoldCenterForSmallRect, used for pads.
     */
    private void alignPadCenter(RelativeLayout.LayoutParams params, RelativeLayout.LayoutParams inputParams) {
        if (mRequestState != RequestState.STATE_RECOMMEND) {
            inputParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        }
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);

        int screenWidth = DisplayUtil.getScreenMetrics(mContext).widthPixels;
        int windowWidth = smallWindowRect.right - smallWindowRect.left;
        int floatingWindowWidth = mContext.getResources()
                .getDimensionPixelSize(R.dimen.ai_floating_window_width);
        int leftMargin = calculateLeftMargin(
                smallWindowRect.left + windowWidth / 2 - floatingWindowWidth / 2,
                floatingWindowWidth, screenWidth);
        params.leftMargin = leftMargin;
        if (mRequestState != RequestState.STATE_RECOMMEND) {
            inputParams.leftMargin = leftMargin;
        }
    }

    /**
     * Keeps the centred left when the panel fits on screen, else aligns to the host window's left
     * or right edge. With a 600 px panel on a 2000 px screen: host 200..1000 gives 300; host
     * 0..400 gives -100, so 0; host 1600..2000 gives 1500, which overflows, so 1400.
     */
    private int calculateLeftMargin(int targetLeft, int floatingWindowWidth, int screenWidth) {
        if (targetLeft >= 0 && targetLeft + floatingWindowWidth <= screenWidth) {
            return targetLeft;
        } else if (targetLeft < 0) {
            return smallWindowRect.left;
        } else {
            return smallWindowRect.right - floatingWindowWidth;
        }
    }

    /**
     * Pad counterpart of alignFoldSide, with pad margins.
     */
    private void alignPadSide(RelativeLayout.LayoutParams params, RelativeLayout.LayoutParams inputParams) {
        if (mWindowPosition == ScreenPosistionUtils.Position.LEFT) {
            if (mRequestState != RequestState.STATE_RECOMMEND) {
                inputParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                inputParams.leftMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.pad_input_margin_horizontal);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.pad_window_margin_horizontal);
        } else if (mWindowPosition == ScreenPosistionUtils.Position.RIGHT) {
            if (mRequestState != RequestState.STATE_RECOMMEND) {
                inputParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                inputParams.rightMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.pad_input_margin_horizontal);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.pad_window_margin_horizontal);
        }
    }

    private void releaseShaderRenderer() {
        // Stops the frame monitor; the renderer object itself is kept.
        FrameUpdateMonitor.INSTANCE.stopMonitor();
    }

    private void increaseHeights() {
        // Gives the three tabs the tallest tab's height so they line up; runs as the panel slides
        // in.
        int maxHeight = Math.max(mAiSummary.getHeight(),
                Math.max(mAiCheck.getHeight(), mAiExtension.getHeight()));
        // 获取 3 个 Tab 的布局参数
        ViewGroup.LayoutParams params1 = mAiSummary.getLayoutParams();
        ViewGroup.LayoutParams params2 = mAiCheck.getLayoutParams();
        ViewGroup.LayoutParams params3 = mAiExtension.getLayoutParams();

        // 将所有 Tab 的高度设置为最大高度
        params1.height = maxHeight;
        params2.height = maxHeight;
        params3.height = maxHeight;

        // 应用新的布局参数
        mAiSummary.setLayoutParams(params1);
        mAiCheck.setLayoutParams(params2);
        mAiExtension.setLayoutParams(params3);
    }

    private boolean inputBoxCommandWordLimit(EditText recommendEdit) {
        // Returns true and shows a toast when the trimmed length exceeds mMaxInputNumber. Example:
        // 201 characters block, and spaces around the text do not count.
        int length = TextUtils.getTrimmedLength(recommendEdit.getText().toString());
        if (length > mMaxInputNumber) {
            isExceedNumberLimit = true;
            showToast(StringUtils.obtainLocalInteger(mMaxInputNumber, R.plurals.ai_cannot_useAI_toast_text, mContext));
        } else {
            isExceedNumberLimit = false;
        }
        return isExceedNumberLimit;
    }

    private void initAIView() {
        // Builds the recommend views from their stub: edit field, input bar, three chips and
        // containers, send icon, and rim and content views. Hardware keyboards get Enter handling
        // and a navigation-bar margin.
        mRecommendPanelStub = mRootView.findViewById(R.id.recommend_panel_stub_layout);
        mRecommendInflate = mRecommendPanelStub.inflate();
        mRecommendView = mRecommendInflate
                .findViewById(R.id.recommend_icon_layout);
        mRecommendEdit = (EditText) mRecommendInflate.findViewById(R.id.ai_recommend_edit);
        mRecommendEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        mRecommendInput =
                (View) mRecommendInflate.findViewById(R.id.input_recommend_layout);
        mRecommendItems = new AiRecommendItem[]{
                mRecommendInflate.findViewById(R.id.ai_recommend_0),
                mRecommendInflate.findViewById(R.id.ai_recommend_1),
                mRecommendInflate.findViewById(R.id.ai_recommend_2)
        };
        mRecommendContainers = new View[]{
                mRecommendInflate.findViewById(R.id.container_recommend_0),
                mRecommendInflate.findViewById(R.id.container_recommend_1),
                mRecommendInflate.findViewById(R.id.container_recommend_2)
        };
        mRecommendInflate.findViewById(R.id.ai_recommend_send_icon).setOnClickListener(this);
        mRecommendInputRimEffectView = mRecommendInflate.findViewById(R.id.recommend_input_rim_effect_view);
        mRecommendInputContentView = mRecommendInflate.findViewById(R.id.recommend_input_content_view);
        mRecommendSendIconImage = mRecommendInflate.findViewById(R.id.ai_recommend_send_icon_image);
        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
            mRecommendEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
            // Enter sends the recommend input, Alt+Enter inserts a line break
            mRecommendEdit.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (event.isAltPressed()) {
                            mRecommendEdit.append("\n");
                            return true;
                        }
                        // Enter acts only in STATE_RECOMMEND. An empty field consumes the key, and
                        // over-limit text returns false so the key reaches the field.
                        if (mRequestState == RequestState.STATE_RECOMMEND) {
                            String inputText = mRecommendEdit.getText().toString();
                            if (TextUtils.isEmpty(inputText)) {
                                return true;
                            }

                            if (inputBoxCommandWordLimit(mRecommendEdit)) {
                                return false;
                            }

                            clearEditorFlowState();
                            UserInputHolder.getInstance().setEditInput(mRecommendEdit.getText().toString());
                            UserInputHolder.getInstance().setRequestType(RequestType.TYPE_RECOMMEND);

                            SoftInputUtil.hideSoftInput(mContext, mRecommendEdit);
                            recommendSendAnim();
                            return true;
                        }
                    }
                }
                return false;
            });
            if (DisplayUtil.hasNavigationBar(mContext)) {
                RelativeLayout.LayoutParams recommendViewParams = (RelativeLayout.LayoutParams) mRecommendView.getLayoutParams();
                recommendViewParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
                mRecommendView.setLayoutParams(recommendViewParams);
            }
        }

        // The send icon swaps with empty text, as it does for the panel input.
        mRecommendEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mRecommendEdit.getText().toString().isEmpty()) {
                    mRecommendSendIconImage.setImageDrawable(mContext.getDrawable(R.drawable.ai_input_send_icon));
                } else {
                    mRecommendSendIconImage.setImageDrawable(mContext.getDrawable(R.drawable.ai_input_send_normalcy_icon));
                }
            }
        });
        TextExtKt.setEditProperty(mRecommendEdit, "400");
    }


    // 编辑模式
    private void initEditView() {
        //已经初始化过编辑模式，不需要再次初始化
        if (mHasEditInit) {
            return;
        }
        // Panel views come from their stub once: the three tabs and their material containers, the
        // polish buttons, the input views and the title bar.
        mInputSendView = mRootView.findViewById(R.id.ai_input_send_icon);
        mFlagView = mRootView.findViewById(R.id.flag_view);
        mTitleLayout = mRootView.findViewById(R.id.ai_text_widget_actionbar);
        mInputContentView = mRootView.findViewById(R.id.input_content_view);
        mPanelStub = mRootView.findViewById(R.id.stub_panel_layout);
        mPanelInflate = mPanelStub.inflate();
        mPanelView = mPanelInflate.findViewById(R.id.panel);
        mAiSummary = mPanelInflate.findViewById(R.id.ai_summary);
        mAiSummaryContainer = mPanelInflate.findViewById(R.id.ai_summary_material_effect);
        mAiCheckContainer = mPanelInflate.findViewById(R.id.ai_check_material_effect);
        mAiExtensionContainer = mPanelInflate.findViewById(R.id.ai_extension_material_effect);
        mAiCheck = mPanelInflate.findViewById(R.id.ai_check);
        mAiExtension = mPanelInflate.findViewById(R.id.ai_extension);
        mPolishTitle = mPanelInflate.findViewById(R.id.polish_title);
        mInputRimEffectView = mRootView.findViewById(R.id.input_rim_effect_view);
        mGeneral = mPanelInflate.findViewById(R.id.ai_general);
        mProfessional = mPanelInflate.findViewById(R.id.ai_professional);
        mEasy = mPanelInflate.findViewById(R.id.ai_easy);
        mFriendly = mPanelInflate.findViewById(R.id.ai_friendly);
        TextExtKt.setTextProperty(mPolishTitle, "430");
        // Without cloud mode there is no input bar, so the panel gets a top margin instead.
        if (!mCloudIsDevice) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) mPanelInflate.getLayoutParams();
            layoutParams.topMargin =
                    (int) mContext.getResources().getDimension(R.dimen.ai_tab_margin_start_end);
            mPanelInflate.setLayoutParams(layoutParams);
        }
        // In a Chinese locale the polish items send touches to onTouchPolish with type numbers 1
        // to 4; other locales click through onClick with a press-scale effect.
        if (LocaleUtils.isChineseLocale()) {
            ((AiWidgetTabItem) mGeneral).viewTouch().setContentDescription(mContext.getString
                    (R.string.ai_text_widget_general));
            ((AiWidgetTabItem) mGeneral).setOnPolishTouchListener(
                    (type) -> onTouchPolish(type));
            ((AiWidgetTabItem) mProfessional).viewTouch().
                    setContentDescription(mContext.getString
                            (R.string.ai_text_widget_professional));
            ((AiWidgetTabItem) mProfessional).setOnPolishTouchListener(
                    (type) -> onTouchPolish(type));
            ((AiWidgetTabItem) mEasy).viewTouch().
                    setContentDescription(mContext.getString
                            (R.string.ai_text_widget_easy));
            ((AiWidgetTabItem) mEasy).setOnPolishTouchListener(
                    (type) -> onTouchPolish(type));
            ((AiWidgetTabItem) mFriendly).viewTouch().
                    setContentDescription(mContext.getString
                            (R.string.ai_text_widget_friendly));
            ((AiWidgetTabItem) mFriendly).setOnPolishTouchListener(
                    (type) -> onTouchPolish(type));
        } else {
            mPanelInflate.findViewById(R.id.ai_general).setOnClickListener(this);
            mPanelInflate.findViewById(R.id.ai_professional).setOnClickListener(this);
            mPanelInflate.findViewById(R.id.ai_easy).setOnClickListener(this);
            mPanelInflate.findViewById(R.id.ai_friendly).setOnClickListener(this);
            Folme.useAt(mRootView.findViewById(R.id.ai_general)).
                    touch().
                    setTint(0f, 0f, 0f, 0f).
                    setScale(0.98f, ITouchStyle.TouchType.DOWN).
                    handleTouchOf(mRootView.
                            findViewById(R.id.ai_general));
            Folme.useAt(mRootView.findViewById(R.id.ai_professional)).
                    touch().
                    setTint(0f, 0f, 0f, 0f).
                    setScale(0.98f, ITouchStyle.TouchType.DOWN).
                    handleTouchOf(mRootView.
                            findViewById(R.id.ai_professional));
            Folme.useAt(mRootView.findViewById(R.id.ai_easy)).
                    touch().
                    setTint(0f, 0f, 0f, 0f).
                    setScale(0.98f, ITouchStyle.TouchType.DOWN).
                    handleTouchOf(mRootView.
                            findViewById(R.id.ai_easy));
            Folme.useAt(mRootView.findViewById(R.id.ai_friendly)).
                    touch().
                    setTint(0f, 0f, 0f, 0f).
                    setScale(0.98f, ITouchStyle.TouchType.DOWN).
                    handleTouchOf(mRootView.
                            findViewById(R.id.ai_friendly));
        }
        //设置监听事件
        mAiSummaryContainer.setOnClickListener(this);
        // The three main tabs click through onClick and shrink to 0.95 while pressed.
        mAiCheckContainer.setOnClickListener(this);
        mAiExtensionContainer.setOnClickListener(this);
        Folme.useAt(this.mAiSummaryContainer).touch().setTint(0f, 0f, 0f, 0f).
                setScale(0.95f, ITouchStyle.TouchType.DOWN).
                handleTouchOf(mAiSummaryContainer);
        Folme.useAt(this.mAiCheckContainer).touch().setTint(0f, 0f, 0f, 0f).
                setScale(0.95f, ITouchStyle.TouchType.DOWN).
                handleTouchOf(mAiCheckContainer);
        Folme.useAt(this.mAiExtensionContainer).touch().setTint(0f, 0f, 0f, 0f).
                setScale(0.95f, ITouchStyle.TouchType.DOWN).
                handleTouchOf(mAiExtensionContainer);
    }

    // 短时间内的重复点击只会被忽略一次
    protected void onTouchPolish(int type) {
        // Polish entry for tab items. Unlike onClick it does not clear the editor flow, and its 50
        // ms reset uses a handler on the calling thread's looper.
        if (isButtonClicked && !isClickReturned) {
            Log.i("AiFloatingWindow", " isButtonClicked is true just " +
                    "return onTouchPolish type is " + type);
            isClickReturned = true;
            return;
        }
        isClickReturned = false;
        isButtonClicked = true;
        (new Handler()).postDelayed(() -> isButtonClicked = false, 50);
        mInput.clearFocus();
        UserInputHolder.getInstance().setRequestType(RequestType.TYPE_POLISH);
        // Type numbers map to styles as TYPE_GENERIC to TYPE_FRIENDLY do; any other number keeps
        // the previous style.
        if (type == 1) {
            UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_COMMON);
        } else if (type == 2) {
            UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_PROFESSIONAL);
        } else if (type == 3) {
            UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_EASY);
        } else if (type == 4) {
            UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_FRIENDLY);
        }
        selectAllTextIfNecessary();
        setUiState(RequestState.STATE_LOADING);
        startRequestAiData();
    }


    /**
     * Hook for subclasses, run before tab and polish requests; empty here.
     */
    protected void selectAllTextIfNecessary() {
    }

    /**
     * Hook for subclasses, run before a refresh request; empty here.
     */
    protected void refreshAiAction() {

    }

    /**
     * Inflates the generating layout once per window, wires the result buttons with press effects,
     * then makes the editor. Several states call it, so whichever comes first builds the views.
     */
    protected void initWebView() {
        if (!mHasWebInit && mRootView != null) {
            mGeneratingStub = mRootView.findViewById(
                    R.id.ai_generating_stub_layout);
            mTitleLayout = mRootView.findViewById(
                    R.id.ai_text_widget_actionbar);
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
            TextExtKt.setTextProperty(mBtnGeneratingStop, "450");

            mGeneratingInflate.findViewById(R.id.ai_back).setOnClickListener(this);
            mGeneratingInflate.findViewById(R.id.ai_refesh).setOnClickListener(this);
            mGeneratingInflate.findViewById(R.id.ai_copy).setOnClickListener(this);
            mGeneratingInflate.findViewById(R.id.ai_insert).setOnClickListener(this);
            mGeneratingInflate.findViewById(R.id.ai_done).setOnClickListener(this);
            mGeneratingInflate.findViewById(R.id.container_generating_stop).setOnClickListener(this);
            Folme.useAt(mGeneratingInflate.findViewById(R.id.ai_back)).
                    touch().
                    setTint(0f, 0f, 0f, 0f).
                    setScale(0.95f, ITouchStyle.TouchType.DOWN).
                    handleTouchOf(mGeneratingInflate.
                            findViewById(R.id.ai_back));
            Folme.useAt(mGeneratingInflate.findViewById(R.id.ai_refesh)).
                    touch().
                    setTint(0f, 0f, 0f, 0f).
                    setScale(0.95f, ITouchStyle.TouchType.DOWN).
                    handleTouchOf(mGeneratingInflate.
                            findViewById(R.id.ai_refesh));
            Folme.useAt(mGeneratingInflate.findViewById(R.id.ai_copy)).
                    touch().
                    setTint(0f, 0f, 0f, 0f).
                    setScale(0.95f, ITouchStyle.TouchType.DOWN).
                    handleTouchOf(mGeneratingInflate.
                            findViewById(R.id.ai_copy));
            Folme.useAt(mGeneratingInflate.findViewById(R.id.ai_insert)).
                    touch().
                    setTint(0f, 0f, 0f, 0f).setScale(0.95f,
                            ITouchStyle.TouchType.DOWN).
                    handleTouchOf(mGeneratingInflate.
                            findViewById(R.id.ai_insert));
            Folme.useAt(mGeneratingInflate.findViewById(R.id.ai_done)).
                    touch().
                    setTint(0f, 0f, 0f, 0f).setScale(0.95f,
                            ITouchStyle.TouchType.DOWN).
                    handleTouchOf(mRootView.
                            findViewById(R.id.ai_done));
            Folme.useAt(mGeneratingInflate.findViewById(R.id.container_generating_stop)).
                    touch().
                    setTint(0f, 0f, 0f, 0f).setScale(0.98f,
                            ITouchStyle.TouchType.DOWN).
                    handleTouchOf(mGeneratingInflate.
                            findViewById(R.id.container_generating_stop));
            initEditor();
            if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
                // Enter and Space on the stop button are swallowed while loading or in error.
                mGeneratingStop.setOnKeyListener((v, keyCode, event) -> {
                    if ((mRequestState == RequestState.STATE_LOADING ||
                            mRequestState == RequestState.STATE_ERROR) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER ||
                                    keyCode == KeyEvent.KEYCODE_SPACE)) {
                        Log.i("AiFloatingWindow", "拦截外接键盘，enter键空/格键触发view");
                        return true;
                    }
                    return false;
                });
            }
            mHasWebInit = true;
        }
    }

    /**
     * Wires the panel send icon and close button once per window, once the root view exists.
     */
    protected void changeInit() {
        if (mHasChangeInit) {
            return;
        }
        if (mRootView != null) {
            mRootView.findViewById(R.id.ai_input_send_icon).setOnClickListener(this);
            mRootView.findViewById(R.id.close_button).setOnClickListener(this);
            mHasChangeInit = true;
        }
    }

    private void setFlagViewHeight() {
        // Cloud mode only: the flag view takes the input bar's unconstrained measured height.
        if (!mCloudIsDevice) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mFlagView.getLayoutParams();
        mInputLayout.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        layoutParams.height = mInputLayout.getMeasuredHeight();
        if (mFlagView != null) {
            mFlagView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onPagePrepared() {

    }

    /**
     * 面板展开时隐藏推荐项，收起时显示推荐项
     */
    private void setRecommendPanelState(boolean panelExpand) {
        // Phones only, and only for the recommend input. Callers pass the landscape flag, so
        // landscape hides the chips; the touch region is emptied first and rebuilt afterwards.
        if (!RomUtils.isPhoneDevice()) {
            return;
        }
        if (!TextUtils.isEmpty(mSelectedText)) {
            return;
        }
        cancelTouchableRegion();
        boolean z = !panelExpand;
        for (View recommendContainer : mRecommendContainers) {
            recommendContainer.setVisibility(z ? View.VISIBLE : View.GONE);
        }
        setTouchableRegion();
    }

    public boolean isLoading() {
        return mRequestState == RequestState.STATE_LOADING;
    }

    /**
     * 推荐项是否可以使用。
     */
    protected boolean canRecommendItemEnable() {
        // Always true here; subclasses can block chip taps.
        return true;
    }
}
