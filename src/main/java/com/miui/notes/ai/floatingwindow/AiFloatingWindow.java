/*
 * Shows an overlay window that runs AI text actions on selected note text or on a typed prompt,
 * and streams the answer into a WebView editor. showAiFloatingWindow records the selection, the
 * host task and the feature flags. initAndShowFloatingWindow then inflates the layout, adds it
 * through WindowManager and calls setUiState, the RequestState machine that buttons, network
 * callbacks and keyboard events all drive. Network callbacks are posted to mHandler before they
 * touch views, and on API 33 and later a shader renderer is fed normalized view bounds on frame
 * ticks. Every close path ends in dismissWindow, which resets state so the object can be shown
 * again.
 */
package com.miui.notes.ai.floatingwindow;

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
import com.miui.notes.ai.data.input.PolishStyle;
import com.miui.notes.ai.data.input.UserInputHolder;
import com.miui.notes.ai.editor.IAiEditor;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.local.LLMSearchListener;
import com.miui.notes.ai.network.AINetWorkUtils;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.share.AIDialogActivity;
import com.miui.notes.ai.ui.AiButtomItem;
import com.miui.notes.ai.ui.AiRecommendItem;
import com.miui.notes.ai.ui.AiToast;
import com.miui.notes.ai.ui.AiWaterMarkView;
import com.miui.notes.ai.ui.AiWidgetTabItem;
import com.miui.notes.ai.ui.CustomAiTextWidgetEditText;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.ui.RenderViewLayout;
import com.miui.notes.ai.ui.material.MaterialEffectContainer;
import com.miui.notes.ai.ui.shader.AiShaderEffectRenderer;
import com.miui.notes.ai.utils.AIPreferencesUtils;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.ai.utils.ScreenPosistionUtils;
import com.miui.notes.ai.utils.WindowTouchRegionHelper;
import com.miui.notes.base.utils.Logger;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import com.miui.notes.ai.network.AiNoteRequest;
import com.miui.notes.ai.utils.DisplayUtil;
import com.miui.notes.ai.utils.ForegroundInfoUtils;
import com.miui.notes.ai.utils.FreeModeUtils;
import com.miui.notes.ai.utils.NoteSchemaUtil;
import com.miui.notes.ai.utils.PreferenceUtils;
import com.miui.notes.ai.utils.SplitScreenModelUtils;
import com.miui.notes.base.utils.FrameUpdateMonitor;
import java.util.List;
import java.util.UUID;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;
import miui.accounts.ExtraAccountManager;
import com.miui.notes.ai.data.input.RequestType;
import com.miui.notes.ai.editor.AiEditor;
import com.miui.notes.ai.utils.MaterialEffectUtil;
import com.miui.notes.ai.utils.SoftInputUtil;
import com.miui.notes.ai.utils.TextExtKt;
import com.miui.notes.base.accessibility.AccessibilityDelegateUtil;
import miuix.core.util.MiuiBlurUtils;
import com.miui.notes.ai.data.output.AiOutputData;
import com.miui.notes.ai.network.NetworkError;
import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;
import android.content.res.Resources;
import android.text.InputType;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.miui.notes.ai.ui.material.ViewType;
import java.util.Collection;
import miuix.animation.listener.UpdateInfo;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.MotionEvent;
import com.miui.notes.ai.stat.AITextWidgetStat;
import com.miui.notes.ai.utils.ReflectUtils;
import com.miui.notes.ai.utils.StringUtils;
import android.content.res.Configuration;
import miuix.animation.controller.AnimState;
import miuix.animation.IStateStyle;
import miuix.animation.property.ValueProperty;
import com.miui.notes.ai.utils.SystemNavigationKeyClickListener;
import android.animation.Animator;
import android.animation.ValueAnimator;
import miuix.animation.utils.SpringInterpolator;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.miui.notes.ai.utils.LocaleUtils;
import miuix.animation.ITouchStyle;
import android.content.Intent;
import miui.process.ForegroundInfo;
import miui.process.IForegroundWindowListener;

/**
 * One instance is its own listener for clicks, streamed AI output (DataListener), keyboard height
 * changes, editor callbacks (IWebViewListener), screen changes from both the root view and the
 * service, remote device search results and the three dialog buttons. All of these write the same
 * fields and go through the same setUiState state machine, so a change to one path usually affects
 * the others.
 */
public class AiFloatingWindow implements View.OnClickListener, DataListener,
        KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener,
        FloatingDecorView.OnScreenChangeListener, AiTextWidgetService.OnScreenChangeListener,
        LLMSearchListener, AIDialogActivity.DialogCancelListener, AIDialogActivity.DialogRetryListener,
        AIDialogActivity.DialogCloseListener {

    private static final String TAG = "AiFloatingWindow";

    /**
     * Notified by dismissWindow after the root view has been removed and the touch region listener
     * released, but before mWindowManager and mRootView are cleared.
     */
    public interface WindowCloseListener {
        void onWindowClosed();
    }

    /**
     * Integer division makes this 33 ms, the same gap initializeShaderEffect compares frame
     * timestamps against, which keeps shader refreshes to roughly 30 per second.
     */
    private static final long SHADER_EFFECT_REFRESH_INTERVAL = 1000 / 30L;
    /**
     * Free-text box on the panel; a send click, or Enter from a hardware keyboard in cloud mode,
     * copies its text into UserInputHolder as a TYPE_INPUT request.
     */
    protected CustomAiTextWidgetEditText mInput;
    protected View mCloseButton;
    protected ImageView mInputSendIconImage;
    protected View mAiInsert;
    /**
     * Created by initEditor once initWebView has inflated the generating stub and found the
     * WebView inside it. It is null before that, which is why listenString, finishListen,
     * stopGenerating and the other editor callers check it before use.
     */
    protected IAiEditor mAiEditor;

    /**
     * Registered with ForegroundInfoUtils in initAppObserver on each show; dismissWindow destroys
     * it before unregistering, so a binder event that is already in flight finds no callback.
     */
    private ForegroundWindowObserver mAppObserver;
    private View mInputSendView;

    /**
     * Current model switch value, loaded from PreferenceUtils in initView and flipped by either
     * switch button. startRequestAiData passes it to the network layer and uses it to decide
     * whether reasoning output is expected; statistics report it as well.
     */
    private boolean misAiDeepSeekSelected = false;
    private View mAiDeepSeekButtonIcon;
    private View mAIInputDeepSeekButton;
    private TextView mAiInputDeepSeekText;
    private View mRecommendDeepSeekButton;
    private TextView mRecommendDeepSeekButtonText;
    /**
     * Pixel size of the ai_edit_cot_padding dimension; in COT mode it becomes the padding on all
     * four sides of both input boxes while they are expanded.
     */
    int cotInputwidth;

    /**
     * Package whose foreground events ForegroundWindowObserver ignores; the observer compares
     * against the same literal directly.
     */
    private static final String subPackageName = "com.xiaomi.subscreencenter";

    /**
     * True from the end of onShowKeyboard until the end of onHideKeyboard. In COT mode the first
     * show animates the input layout height and offset together, while later shows only move it
     * again if the keyboard height changed.
     */
    private boolean isKeyBoardShowing = false;
    /**
     * The visible flag reported by the last onKeyBoardChangedEnd; onShowKeyboard repositions the
     * recommend view when a keyboard change ended with the keyboard visible.
     */
    private boolean mKeyBoardVisible;
    private WindowManager mWindowManager;
    /**
     * Kept after addView so dismissWindow can add FLAG_NOT_FOCUSABLE and push that change with
     * updateViewLayout before it removes the view.
     */
    private WindowManager.LayoutParams mParams;
    private WindowCloseListener mWindowCloseListener;

    /**
     * Views from the generating stub. initWebView inflates the stub at most once per root view,
     * and these fields stay null until then, so code that can run earlier checks them or relies on
     * setUiState(STATE_LOADING) having called initWebView.
     */
    private ViewStub mGeneratingStub;
    private View mGeneratingInflate;
    private View mGeneratingView;
    private View mGeneratingStop;
    private TextView mBtnGeneratingStop;

    /**
     * Views from the recommend stub, inflated by initAIView only when the window opens with no
     * selected text; with a selection they stay null and the recommend paths are not reached.
     */
    private ViewStub mRecommendPanelStub;
    private View mRecommendInflate;
    private View mRecommendView;
    /**
     * Fixed at three entries by initAIView. Containers and items share indices, and the loops over
     * them are bounded by the array length as well as by mRecommendSize.
     */
    private View[] mRecommendContainers;
    private AiRecommendItem[] mRecommendItems;
    private View mAiCopy;
    private View mAiDone;
    private View mAiRefresh;
    private AiButtomItem mAiRefreshText;
    private View mAiBack;
    private AiButtomItem mAiBackText;
    private View mAiImage;
    private View mAiErrorImage;
    private AiToast mAiToast;
    /**
     * Number of suggestions delivered to listenRecommendData; exit and send animations loop over
     * at most min(mRecommendSize, 3) slots. It is reset to zero when the recommend screen is
     * entered from STATE_UNKNOWN.
     */
    private int mRecommendSize = 0;

    /**
     * Set when the recommend input fade begins and the soft keyboard is requested, so
     * onShowKeyboard can place the recommend view above the keyboard before onPrepare has reported
     * any keyboard change.
     */
    private boolean ismRecommendShowBegin;
    /**
     * Set when a recommend exit animation finishes. If onKeyBoardChangedEnd arrives after that, it
     * dismisses the window again, which dismissWindow tolerates through its own guard.
     */
    private boolean mRecommendDismiss = false;
    /**
     * True between onShowKeyboard and onHideKeyboard. While true, the back and navigation keys
     * leave the window open unless the state is STATE_RECOMMEND, and the input-to-panel animation
     * callbacks return before committing the collapse.
     */
    private boolean mImeVisible = false;
    /**
     * Last keyboard height seen, -1 until the first report. onHideKeyboard animates the input back
     * only when it is positive, and showToast uses it as the toast's bottom offset.
     */
    private int mImeHeight = -1;

    /**
     * Bounds of the host task's free-form window from FreeModeUtils, or null when the host runs
     * full screen. It selects the free-mode branch of the foreground rules and the centering math
     * used on pads and folds, and setOnScreenChange re-reads it.
     */
    private Rect smallWindowRect;
    private View mTitleLayout;
    private ViewStub mPanelStub;
    private View mPanelInflate;
    private View mPanelView;
    private View mFloatingView;
    private View mFloatingRimEffectView;
    private View mInputRimEffectView;
    private View mInputLayout;
    private View mInputContentView;
    private View mRecommendInputRimEffectView;
    private View mRecommendInput;
    private View mRecommendInputContentView;
    private EditText mRecommendEdit;
    private ImageView mRecommendSendIconImage;
    private View mRecommendSendIcon;
    private View mAiDoneTab;

    private AiWidgetTabItem mAiCheck;
    private MaterialEffectContainer mAiCheckContainer;
    private AiWidgetTabItem mAiExtension;
    private MaterialEffectContainer mAiExtensionContainer;
    private AiWidgetTabItem mAiSummary;
    private MaterialEffectContainer mAiSummaryContainer;

    /**
     * Frame timestamp of the last shader refresh, compared against the value the frame monitor
     * reports to limit refreshes to about 30 per second.
     */
    private float mPreUpdateTime;

    private TextView mPanelAiTitle;
    private TextView mPanelAiTitleEnd;
    private FloatingDecorView mRootView;

    /**
     * Plain-text character count of the selection, computed in configureWindowState and sent with
     * statistics events.
     */
    private int mSelectCount;

    private View mEasy;
    private View mFriendly;
    private View mProfessional;
    private View mGeneral;
    private TextView mPanelTitleStart;
    private WebView mAiWebView;
    private AiWaterMarkView mAiWaterMarkView;
    private TextView mPolishTitle;
    private RenderViewLayout mBgGradientColorViewContainer;
    private View mBgGradientColorView;
    private boolean mHasTouchInput;
    private boolean mDuringInputToPanel;
    /**
     * Starts true; together with an API 33 check it gates the shader updates, so setting it false
     * turns the effects off without changing the layout code.
     */
    private boolean mIsApplyShaderEffect = true;
    private float mEffectStartTime = System.nanoTime();
    /**
     * mKeyBoardChangeStart is set by onPrepare when the keyboard starts moving;
     * onKeyBoardChangedEnd clears it and sets mKeyBoardChangeEnd, which onKeyBoardChanged clears
     * again while the height is still changing.
     */
    private boolean mKeyBoardChangeStart;
    private boolean mKeyBoardChangeEnd;
    /**
     * Screen size in pixels, used as the divisor for normalized shader bounds; set in
     * initializeShaderEffect and refreshed in setOnScreenChange after a rotation or fold.
     */
    private final Point mScreenSize = new Point();
    /**
     * Reused buffer of four normalized values for setBgBound: left over screen width, distance of
     * the bottom edge from the screen bottom over screen height, width, and height. For a 1080 by
     * 2400 screen and a view at (40, 1600) sized 1000 by 700 it holds about 0.037, 0.042, 0.926
     * and 0.292.
     */
    private float[] mBgBoundData = new float[4];
    /**
     * True while the recommend input is the active input; the input shader runnable,
     * onShowSoftInputShaderEffect and handleInputToPanelAnimComplete then read the recommend views
     * and mRecommendBgPadding instead of the panel input views.
     */
    private boolean mIsRecommendInput = false;
    /**
     * One-shot guards: mHasWebInit makes initWebView inflate its stub once, and mHasChangeInit
     * makes changeInit attach the send, model switch and close listeners once.
     */
    private boolean mHasWebInit = false;
    private boolean mHasEditInit = false;
    private boolean mHasChangeInit = false;
    /**
     * Limit on the trimmed prompt length; inputBoxCommandWordLimit shows a plural toast and blocks
     * the request when a prompt is longer.
     */
    protected int mMaxInputNumber = 200;
    private boolean isExceedNumberLimit = false;
    private String mNoteTitle;
    private String mNoteContent;
    private View mFlagView;

    /**
     * Polish style codes; onTouchPolish compares its argument against the same values 1 to 4 and
     * maps them to common, professional, easy and friendly.
     */
    private final int TYPE_GENERIC = 1;
    private final int TYPE_PROFESSIONAL = 2;
    private final int TYPE_EASY = 3;
    private final int TYPE_FRIENDLY = 4;

    /**
     * Content the editor last saved through onSaveData. It is cleared at each request start and
     * decides whether a finished or failed request still has text to show, copy, count or keep
     * behind an error title.
     */
    protected String mAiSavedData;
    /**
     * Final content from the [DONE] message, with any theme put first and theme tags removed;
     * notifySetNewContent writes it back to the editor followed by mAiEndTip.
     */
    protected String mAiDoneData;
    protected String mAiTitleData;

    protected int mMaxGenerateNumber = 2000;
    protected int mMaxTextLengthNumber = 20000;

    /**
     * Current UI state. setUiState writes it after all its branches, so those branches compare
     * against the state being left; handleErrorCodeNumber, onDisConnected and dismissWindow assign
     * it directly.
     */
    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;
    private KeyboardListenerHelper mKeyboardListenerHelper;
    private View mFloatingContentView;
    protected PolishStyle mPolishStyle = PolishStyle.TYPE_UNKNOWN;

    /**
     * Created lazily by setTouchableRegion or cancelTouchableRegion, and unregistered and set to
     * null by dismissWindow so the next window builds a fresh one.
     */
    private WindowTouchRegionHelper mWindowTouchRegionHelper = null;

    /**
     * True while loadingHeightAnim has a grow animation pending or running; further calls then
     * return true without stacking a second animation, and completion or cancel clears it.
     */
    boolean inHighAnim;
    private View mAiInputIconView;
    /**
     * Static flag that switches statistics to note-specific fields. Both constructors reset it to
     * false, so a caller has to set it after constructing each window.
     */
    public static boolean mIsNoteAi;

    /**
     * Time the current request started; end statistics report the time since then as cost, and
     * stopGenerating uses it as think time when a cloud request is stopped during reasoning.
     */
    protected long mStartRequestTime;
    private String mSelectedText;
    protected String mLastFlowData;
    /**
     * Where ScreenPosistionUtils placed the selection; pads and folds align the window left, right
     * or centre from it.
     */
    private ScreenPosistionUtils.Position mWindowPosition;
    /**
     * Set when a network error or disconnect arrives. dismissPanelView then hides the panel
     * without starting the loading animation and clears it; entering the panel and the error state
     * also clear it.
     */
    private boolean mNetError;
    private String mErrorCode;

    /**
     * Handler on the main looper. Network callbacks, delayed flag resets and touch region updates
     * go through it, and dismissWindow removes everything still queued.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * True when generating was stopped with a non-empty notice; cleared 1500 ms later, by
     * onFlowDone, or at the next request. While set, onClick ignores refresh in STATE_COMPLETE or
     * STATE_ERROR when saved content exists.
     */
    protected boolean mHasStopGenerating = false;

    /**
     * Rotation of the host free-form window before and after the last screen change; updated only
     * while smallWindowRect is set, and compared by the free-mode foreground rules.
     */
    private int lastRotation = -1;
    private int currentRotation = -1;

    /**
     * Free-form bounds before and after the last screen change on folds; a foreground change with
     * unchanged bounds that differ from the show-time rect can close the window.
     */
    private Rect lastScreenRect = null;
    private Rect currentScreenRect = null;

    /**
     * Narrow-screen flag before and after the last screen change on folds, 1 for narrow and 0
     * otherwise; a difference means a fold change is under way and the foreground observer holds
     * back.
     */
    private int lastNarrow = -1;
    private int currentNarrow = -1;

    private AIPreferencesUtils aiPreferencesUtils = null;
    /**
     * Time a foreground change arrived during a narrow-screen change; later free-mode decisions
     * write it to the log with the gap since then.
     */
    private long recieveNarrowChangeTime = -1;

    /**
     * Height of the generating view recorded at the end of a loading animation; entering
     * STATE_COMPLETE sets the view back to it.
     */
    private int mLoadingEndHeight;

    /**
     * Orientation before and after the last screen change, 1 for portrait and 0 for landscape; the
     * foreground observer treats a difference as a rotation rather than an app switch.
     */
    private int lastOri = 0;
    private int currentOri = 0;
    /**
     * Counters shared statically with the note screen; when generation is stopped in note mode,
     * statistics report mEndAllCount - mStartAllCount + mSelectCount, for example 150 - 100 + 20 =
     * 70.
     */
    public static boolean mInTitle;
    public static int mEndAllCount;
    public static int mStartAllCount;
    /**
     * Extra margins around the panel input and the recommend input used for the background shader
     * bounds, read from the renderer in initializeShaderEffect.
     */
    private int mEffectBgPadding;
    private int mRecommendBgPadding;
    /**
     * Set when the note comes from a private folder; addToWindow then adds FLAG_SECURE to the
     * window parameters.
     */
    private boolean mIsFromPrivate = false;
    /**
     * Debounce pair shared by onClick and onTouchPolish: a handled click sets isButtonClicked for
     * 50 ms, one further click within that window is dropped and sets isClickReturned, and the
     * click after that passes again.
     */
    private boolean isClickReturned;
    private boolean isButtonClicked = false;

    /**
     * Static result details read by the statistics methods: correction count, note length and
     * status, result length, note type and usage count, the clicked element, the trace id of the
     * last response and whether any chunk arrived for the current request.
     */
    public static int mCorrectMisNum;
    public static int mContentTextCount;
    public static int mAiEndTextCount;
    public static String mContentStatus = "unknown";
    public static String mContentType = "unknown";
    public static int mContentStyle = -1;
    public static String mElementName;
    public static String mAiTraceId;
    public static boolean mHasFlowData;

    /**
     * Which shader runnable the frame monitor drives: SHADER_STATE_PANEL runs
     * mPanelEffectRunnable, SHADER_STATE_INPUT runs mInputEffectRunnable, and the starting -1 runs
     * neither.
     */
    private static final int SHADER_STATE_PANEL = 1;
    private static final int SHADER_STATE_INPUT = 2;
    private int mShaderState = -1;
    /**
     * Runnable posted on mInput when the input state is entered; onHideKeyboard removes it so it
     * cannot turn the box multi-line after the keyboard has gone.
     */
    private Runnable mAnimChangeRunnable;
    /**
     * Total height the input layout gained in COT mode as the prompt wrapped; onHideKeyboard
     * subtracts it from the collapse target and then resets it to zero.
     */
    private int mInputIncreasedHeight;

    /**
     * True only while dismissWindow runs; both detach methods check it, so a second close request
     * during removal does nothing.
     */
    private volatile boolean mDuringRemoveView = false;
    /**
     * Set when the user taps stop and cleared when loading starts; completion titles then use the
     * stopped wording and statistics report generate_stop.
     */
    private boolean mIsClickStopGenerating = false;

    protected AiTextWidgetService mAiTextWidgetService = null;

    private ViewTreeObserver.OnGlobalLayoutListener mInputGlobalLayoutListener = null;
    private View.OnLayoutChangeListener mRecommendEditLayoutListener = null;

    /**
     * Connection to the AI backend. In cloud mode a new instance is made for each request and each
     * suggestion fetch, and stopGenerating drops it; both detach methods stop, release and null
     * it.
     */
    public AINetWorkUtils mAINetWorkUtils;
    /**
     * True when neither the accepted mode preference nor LLM writing is available, as derived in
     * showAiFloatingWindow; it selects cloud behaviour for requests, keyboard handling, shader
     * input effects and the trace type in statistics.
     */
    public boolean mCloudIsDevice = false;
    public boolean mIsSupportLLMWriting = false;
    /**
     * COT mode flag computed in showAiFloatingWindow. mIsCloudSupportCot starts true and is ORed
     * in, so mIsSupportCot comes out true unless that field has been changed first.
     */
    public boolean mIsSupportCot = false;
    public boolean mIsCloudSupportCot = true;
    /**
     * Marks a request started by the refresh button; statistics report refresh_generate instead of
     * new_generate until the panel or recommend screen is entered again.
     */
    private boolean mIsRefreshGenerating = false;

    /**
     * True after addView succeeds and false after dismissWindow; the same value is written to
     * PreferenceUtils.
     */
    private boolean mIsShowing;

    private String mHostPackageName;
    private int mHostTaskId;
    /**
     * Amount added to the stored per-action usage counters on each request.
     */
    private int mAIUseNum = 1;

    /**
     * Random id created for each show and attached to start, end, used and canceled events so they
     * can be grouped.
     */
    private String aiSessionId;
    private int aiTextCount = 0;
    private long mAiOpenTime = 0;

    /**
     * Whether the error image replaced the WebView; resetGenerateWindowSize reads it to pick the
     * taller WebView height once and then clears it.
     */
    public static boolean isAiErrorImageShow = false;
    /**
     * Shader clock kept by tick and resetTime: the last tick in nanoseconds, seconds elapsed since
     * the reset, and the last frame gap in seconds.
     */
    private long mLastGlobalTime = 0;
    private float mTime = 0.0f;
    private float mDeltaTime = 0.0f;
    /**
     * Time of the last accepted onShowKeyboard call, read by isFastTriggered.
     */
    private long lastTriggeredTime = System.currentTimeMillis();

    /**
     * True from the request start until the first text chunk is appended, so the next addText call
     * starts a new block; stopGenerating, onFlowDone and the end of reasoning also change it.
     */
    protected boolean mFirstInvokeFlow = false;
    /**
     * True while reasoning output is expected. It is set at request start only with the model
     * switch on, COT supported and an input or recommend request, and it ends at a </think> chunk
     * or, in cloud mode, at the first non-reasoning chunk.
     */
    protected boolean mIsThinkContent = false;
    protected boolean mIsNeedMatchThinkOneTrack = false;
    protected boolean mFinishFlow = false;

    /**
     * True for 3 s after onFlowDone; during that time the stop button does nothing.
     */
    protected boolean mOnFlowDone = false;
    /**
     * Localized generation notice: mAiEndTip wraps it in editor markup on a new line and is
     * appended after the final content, while mAiEndGenerateTip is the plain text passed to
     * stopGenerating and removed when result characters are counted.
     */
    protected String mAiEndTip;
    protected String mAiEndGenerateTip;
    /**
     * Request start time and first response time; their difference is reported as first-response
     * latency.
     */
    public long startRequestTime = 0;
    public long endRequestTime = 0;

    /**
     * Becomes true at the first callback after a request, so endRequestTime records only the first
     * response.
     */
    public boolean mFirst = false;

    /**
     * Refusal label found in the stream; while set, the completed result is replaced by the label
     * and statistics report identify_refuse.
     */
    protected boolean mIsDeleteLabel = false;
    protected String mDeleteLabel = "";
    /**
     * Reasoning duration in ms and reasoning character count, taken from a tracking label in the
     * stream, from elapsed time, or from summed reasoning chunk lengths.
     */
    protected long mThinkTime = 0;
    protected int mThinkCount = 0;
    /**
     * Created only on API 33 (TIRAMISU) and later, so it is null on older releases.
     */
    private AiShaderEffectRenderer mAiShaderEffectRenderer;
    /**
     * Pushes the panel's current geometry into the renderer: elapsed time, sizes of the content,
     * rim and background views, and the rim view's normalized bounds, then applies the panel
     * colours and reassigns the background and rim render effects. The frame monitor runs it in
     * SHADER_STATE_PANEL and the loading animation runs it on each step.
     */
    private final Runnable mPanelEffectRunnable = new Runnable() {
        @Override
        public void run() {
            // Advance the shader clock before the new time is handed to the renderer.
            tick();
            mAiShaderEffectRenderer.setAnimTime(mTime);

            // The content view size is sent only when that view exists; the rim and background
            // views are created in initView.
            if (mFloatingContentView != null) {
                mAiShaderEffectRenderer.setForePanelWH(mFloatingContentView.getWidth(), mFloatingContentView.getHeight());
            }
            mAiShaderEffectRenderer.setFloatingPanelWH(mFloatingRimEffectView.getWidth(), mFloatingRimEffectView.getHeight());
            mAiShaderEffectRenderer.setBgEffectViewWH(mBgGradientColorView.getWidth(), mBgGradientColorView.getHeight());

            // Bounds use the rim view's window position; the second value is measured from the
            // screen bottom, so a rim ending at y = 2300 on a 2400 px screen gives 1 - 2300/2400,
            // about 0.042.
            int[] locations = new int[2];
            mFloatingRimEffectView.getLocationInWindow(locations);
            mBgBoundData[0] = (float) locations[0] / mScreenSize.x;
            mBgBoundData[1] = 1 - (float) (locations[1] + mFloatingRimEffectView.getHeight()) / mScreenSize.y;
            mBgBoundData[2] = (float) mFloatingRimEffectView.getWidth() / mScreenSize.x;
            mBgBoundData[3] = (float) mFloatingRimEffectView.getHeight() / mScreenSize.y;
            mAiShaderEffectRenderer.setBgBound(mBgBoundData);

            // apply shader config to shader.
            mAiShaderEffectRenderer.updateMaterial();
            // Panel colours and render effect indices 8 and 9 set this runnable apart from the
            // input runnable, which applies input colours and index 10 on its rim.
            mAiShaderEffectRenderer.applyPanelBgColors();
            mBgGradientColorView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(8));
            mFloatingRimEffectView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(9));
        }
    };
    /**
     * Input counterpart of mPanelEffectRunnable for whichever input is active, recommend or panel.
     * The frame monitor runs it in SHADER_STATE_INPUT, and only in cloud or COT mode.
     */
    Runnable mInputEffectRunnable = new Runnable() {
        @Override
        public void run() {
            // The view set is chosen once per run so geometry and colours come from the same
            // input.
            final View views = mIsRecommendInput ? mRecommendView : mInputLayout;
            final View contentView = mIsRecommendInput ? mRecommendInputContentView : mInputContentView;
            final View rimEffectView = mIsRecommendInput ? mRecommendInputRimEffectView : mInputRimEffectView;
            int rimBgPadding = mIsRecommendInput ? mRecommendBgPadding : mEffectBgPadding;

            tick();
            // set animation time.
            mAiShaderEffectRenderer.setAnimTime(mTime);

            // send panel size info. to update shader wh config.
            mAiShaderEffectRenderer.setForePanelWH(contentView.getWidth(), contentView.getHeight());
            // Rim and background sizes go through the same renderer calls as the panel runnable;
            // only the views differ.
            mAiShaderEffectRenderer.setFloatingPanelWH(rimEffectView.getWidth(), rimEffectView.getHeight());
            mAiShaderEffectRenderer.setBgEffectViewWH(mBgGradientColorView.getWidth(), mBgGradientColorView.getHeight());

            int[] locations = new int[2];
            views.getLocationInWindow(locations);
            // The left edge comes from getLeft, the position inside the parent, while the vertical
            // values use the window location. A layout 1900 px from the top, 200 px tall with 30
            // px padding on a 2400 px screen gives a bottom value of 1 - 2130/2400 = 0.1125.
            mBgBoundData[0] = (float) views.getLeft() / mScreenSize.x;
            mBgBoundData[1] = 1 - (float) (locations[1] + views.getHeight() + rimBgPadding) / mScreenSize.y;
            mBgBoundData[2] = (float) views.getWidth() / mScreenSize.x;
            // COT mode counts the padding once in the height, otherwise twice for above and below:
            // a 200 px view with 30 px padding gives 230 or 260 px before dividing by the screen
            // height.
            if (mIsSupportCot) {
                mBgBoundData[3] = (float) (views.getHeight() + rimBgPadding) / mScreenSize.y;
            } else {
                mBgBoundData[3] = (views.getHeight() + rimBgPadding * 2f) / mScreenSize.y;
            }

            // bottom edge would fall off screen with padding: fall back to the bare view bounds
            if (mBgBoundData[1] < 0) {
                // For example a 200 px layout at y = 2200 with 30 px padding on a 2400 px screen
                // gives 1 - 2430/2400, below zero, so the bounds shrink to the layout itself:
                // bottom 0 and height 200/2400.
                mBgBoundData[1] = 1 - (float) (locations[1] + views.getHeight()) / mScreenSize.y;
                mBgBoundData[3] = (float) views.getHeight() / mScreenSize.y;
            }
            mAiShaderEffectRenderer.setBgBound(mBgBoundData);

            // apply shader config to shader.
            mAiShaderEffectRenderer.updateMaterial();
            // Input colours for the active input, and render effect index 10 on its rim view,
            // where the panel uses 9.
            mAiShaderEffectRenderer.applyInputStyleBgColors(mIsRecommendInput);
            mBgGradientColorView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(8));
            rimEffectView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(10));
        }
    };

    /**
     * Runs for the back key through the root view and for the home and recent keys through
     * SystemNavigationKeyClickListener. The close statistic is reported before the state check, so
     * it is also sent when the window stays open.
     */
    public final Action recyclingWindowAction = new Action() {
        @Override
        public void run() {
            trackReportAiClose(UserInputHolder.getInstance().getRequestType(), "back_close");
            Logger.INSTANCE.d(TAG, "recyclingWindowAction mRequestState: " + mRequestState + " mDuringInputToPanel:" + mDuringInputToPanel + " ,mImeVisible：" + mImeVisible);
            // 判断当前状态，除了输入状态：STATE_INPUT、面板向输入转换：mDuringInputToPanel、输入法显示，都可以关闭AIWindow
            // 此外STATE_RECOMMEND推荐状态点击返回键关闭整个Window
            if (mRequestState == RequestState.STATE_INPUT
                    || mDuringInputToPanel
                    || mImeVisible) {
                // In STATE_RECOMMEND this inner check lets the call fall through, so the window
                // closes even with the keyboard up; in the other blocked cases the key is ignored.
                if (mRequestState != RequestState.STATE_RECOMMEND) {
                    return;
                }
            }
            detachFromWindow();
        }
    };

    private final Context mContext;

    /**
     * Builds the end-of-generation notice from localized strings once so requests reuse it;
     * international builds use a different string. The renderer exists only on API 33 and later.
     */
    public AiFloatingWindow(final Context context) {
        mContext = context;
        if (Build.VERSION.SDK_INT >= 33) {
            mAiShaderEffectRenderer = new AiShaderEffectRenderer(mContext);
        }

        mAiEndTip = RomUtils.isInternationalBuild() ?
                "\n<text indent=\"1\"><s1-size>" + context.getString(R.string.ai_content_generates_reminders) + "</s1-size></text>" :
                "\n<text indent=\"1\"><s1-size>" + context.getString(R.string.ai_generate_tip) + "</s1-size></text>";
        mAiEndGenerateTip = RomUtils.isInternationalBuild() ?
                context.getString(R.string.ai_content_generates_reminders) :
                context.getString(R.string.ai_generate_tip);
        // Both constructors reset this static flag, so a previous window's note mode does not
        // carry over.
        mIsNoteAi = false;
    }

    /**
     * Same as the single-argument constructor, but also keeps the service that created the window;
     * both detach methods clear that reference.
     */
    public AiFloatingWindow(Context context, AiTextWidgetService mAiWidgetService) {
        mContext = context;
        mAiTextWidgetService = mAiWidgetService;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mAiShaderEffectRenderer = new AiShaderEffectRenderer(context);
        }
        mAiEndTip = RomUtils.isInternationalBuild() ? "\n<text indent=\"1\"><s1-size>" + context.getString(R.string.ai_content_generates_reminders) + "</s1-size></text>" : "\n<text indent=\"1\"><s1-size>" + context.getString(R.string.ai_generate_tip) + "</s1-size></text>";
        mAiEndGenerateTip = context.getString(RomUtils.isInternationalBuild() ? R.string.ai_content_generates_reminders : R.string.ai_generate_tip);
        mIsNoteAi = false;
    }

    /**
     * Registers a foreground window listener that decides whether the host app has gone away and
     * the window must close. Events are posted to mHandler so the checks and any detach run on the
     * main thread. The rules differ for full screen, split screen, unknown split state and
     * free-form mode, and compare the orientation, rotation, narrow and bounds snapshots so that
     * rotations do not close the window. A Throwable while creating or registering is only logged.
     */
    private void initAppObserver() {
        Logger.INSTANCE.d("AiFloatingWindow", "initAppObserver");
        try {
            mAppObserver =
                    new ForegroundWindowObserver(foregroundInfo -> mHandler.post(() -> {
                        // On folds a foreground change can come with a posture change, so the
                        // touchable region is recomputed before anything else.
                        if (RomUtils.isFoldDevice()) {
                            setTouchableRegion();
                        }
                        Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged current " +
                                foregroundInfo.mForegroundPackageName + " last " +
                                foregroundInfo
                                        .mLastForegroundPackageName
                                + " currentOri" + " " + currentOri + " lastOri " + lastOri
                                +
                                " mMultiWindowForegroundPackageName " +
                                foregroundInfo.mMultiWindowForegroundPackageName);
                        Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged smallWindowRect : " + smallWindowRect);
                        // Full screen host: close when focus moved from the host to another app,
                        // unless the orientation snapshots differ, which marks a rotation.
                        if (SplitScreenModelUtils.isSplitScreenMode(mHostTaskId) == SplitScreenModelUtils.SplitResult.FALSE && smallWindowRect == null) {
                            if (!foregroundInfo.mForegroundPackageName.equals(mHostPackageName) && foregroundInfo.mLastForegroundPackageName.equals(mHostPackageName)) {
                                if (currentOri == lastOri) {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged not in split screen and detach");
                                    detachFromWindowFromForeInfoChange();
                                } else {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged not in split screen and just rotate");
                                }
                            }
                            else if (!foregroundInfo.mForegroundPackageName.equals(mHostPackageName) && !foregroundInfo.mLastForegroundPackageName.equals(mHostPackageName)) {
                                if (foregroundInfo.mForegroundPackageName.equals(foregroundInfo.mMultiWindowForegroundPackageName)) {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged not in split screen & mForegroundPackage equals mMultiWindowForegroundPackage");
                                } else {
                                    // Another app came to the foreground: detach whether rotated or not
                                    if (currentOri == lastOri) {
                                        Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged not in split screen & hostpackage not in listener & rotate detach");
                                        detachFromWindowFromForeInfoChange();
                                    } else {
                                        Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged not in split screen & hostpackage not in listener & not rotate detach");
                                        detachFromWindowFromForeInfoChange();
                                    }
                                }
                            }
                        } else if (SplitScreenModelUtils.isSplitScreenMode(mHostTaskId) == SplitScreenModelUtils.SplitResult.TRUE) {
                            List<String> splitNames = SplitScreenModelUtils.getTopSplitPackageNames(mContext);
                            if (splitNames != null && !splitNames.isEmpty()) {
                                for (String p : splitNames) {
                                    Logger.INSTANCE.i("AiFloatingWindow", "splitName is " + p);
                                }
                            }
                            else {
                                Logger.INSTANCE.i("AiFloatingWindow", "splitNames is null");
                            }
                            if (currentOri == lastOri) {
                                // Without a rotation an empty or missing split list never closes
                                // the window.
                                if (splitNames != null && !splitNames.isEmpty() && !splitNames.contains(foregroundInfo.mForegroundPackageName)) {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged current package not in origin splitNames & not rotate");
                                    detachFromWindowFromForeInfoChange();
                                }
                                Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in split screen and not rotate");
                                if (!foregroundInfo.mForegroundPackageName.equals(mHostPackageName) && foregroundInfo.mLastForegroundPackageName.equals(mHostPackageName)) {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in split screen and last package is notes");
                                }
                                else if (foregroundInfo.mForegroundPackageName.equals(foregroundInfo.mLastForegroundPackageName)) {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in split screen but same process");
                                }
                                 else {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in split screen & not rotate & not detach");
                                }
                            } else {
                                // After a rotation the list must also contain no null entry before
                                // the window closes.
                                if (splitNames != null && !splitNames.isEmpty() && !splitNames.contains(foregroundInfo.mForegroundPackageName)
                                        && !splitNames.contains(null)) {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged current package not in origin splitNames & rotate");
                                    detachFromWindowFromForeInfoChange();
                                }
                                Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in split screen and rotate");
                            }
                        } else if (SplitScreenModelUtils.isSplitScreenMode(mHostTaskId) == SplitScreenModelUtils.SplitResult.NOT_FOUND && smallWindowRect == null) {
                            if (!foregroundInfo.mForegroundPackageName.equals(mHostPackageName) && foregroundInfo.mLastForegroundPackageName.equals(mHostPackageName)) {
                                if (currentOri == lastOri) {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged not known in split screen and detach");
                                    detachFromWindowFromForeInfoChange();
                                } else {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged not known in split screen and just rotate");
                                }
                            }
                        } else if (smallWindowRect != null) {
                            List<String> freeModePackages = FreeModeUtils.getAllPackageInFreeMode(mContext);
                            if (freeModePackages != null && !freeModePackages.isEmpty()) {
                                for (String p : freeModePackages) {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in freeMode freeModePackage " + p);
                                }
                            }
                            Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in freeMode");
                            // Rotated free-form window: close only if neither the new nor the
                            // previous foreground app is in free mode.
                            if (currentRotation != lastRotation) {
                                if (freeModePackages != null && !freeModePackages.isEmpty() && !freeModePackages.contains(foregroundInfo.mForegroundPackageName) && !freeModePackages.contains(foregroundInfo.mLastForegroundPackageName)) {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in freeMode has  " + foregroundInfo.mForegroundPackageName + "in foreground" +
                                            " and seems like rotate");
                                    detachFromWindowFromForeInfoChange();
                                }
                                Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in freeMode and rotate");
                            } else {
                                // A narrow-screen change on a fold is still in progress: record
                                // the time and keep the window.
                                if (RomUtils.isFoldDevice() && currentNarrow != lastNarrow) {
                                    // Narrow screen change in progress: remember when it was received
                                    Logger.INSTANCE.i("AiFloatingWindow", "during narrow change & receive message currentNarrow is " + currentNarrow + " lastNarrow is " + lastNarrow);
                                    recieveNarrowChangeTime = System.currentTimeMillis();
                                } else {
                                    // Neither the new nor the previous foreground app is in free
                                    // mode, so focus went fully elsewhere and the window closes.
                                    if (freeModePackages != null && !freeModePackages.isEmpty() && !freeModePackages.contains(foregroundInfo.mForegroundPackageName)
                                            && !freeModePackages.contains(foregroundInfo.mLastForegroundPackageName)) {
                                        Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in freeMode has  " + foregroundInfo.mForegroundPackageName + "in foreground" +
                                                foregroundInfo.mLastForegroundPackageName + " in last gap time is " + (System.currentTimeMillis() - recieveNarrowChangeTime) +
                                                " recieveNarrowChangeTime is " + recieveNarrowChangeTime);
                                        detachFromWindowFromForeInfoChange();
                                    } else {
                                        // The new foreground app is outside free mode while the
                                        // previous one was inside. Phones and pads close; other
                                        // devices close only when the free-form bounds did not
                                        // move and differ from the rect recorded at show time.
                                        if (freeModePackages != null && !freeModePackages.isEmpty() && !freeModePackages.contains(foregroundInfo.mForegroundPackageName)) {
                                            if (RomUtils.isPhoneDevice() || RomUtils.isPadDevice()) {
                                                Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in freeMode with phone or pad has  " + foregroundInfo.mForegroundPackageName + "in foreground" +
                                                        foregroundInfo.mLastForegroundPackageName + " in last");

                                                detachFromWindowFromForeInfoChange();
                                            } else {
                                                Logger.INSTANCE.i("AiFloatingWindow", " lastScreenRect " + lastScreenRect + " currentScreenRect " + currentScreenRect);
                                                if (currentScreenRect!= null && lastScreenRect != null && currentScreenRect.equals(lastScreenRect)) {
                                                    Logger.INSTANCE.i("AiFloatingWindow", "rect not move detach currentNarrow " + currentNarrow + " lastNarrow " + lastNarrow + " recieveNarrowChangeTime is " + recieveNarrowChangeTime +
                                                            " gap time is " + (System.currentTimeMillis() - recieveNarrowChangeTime));
                                                    if (currentScreenRect.equals(smallWindowRect)) {
                                                        Logger.INSTANCE.i("AiFloatingWindow", "rect not move detach but equals samll rect");
                                                    }
                                                    else {
                                                        Logger.INSTANCE.i("AiFloatingWindow", "rect not move detach but not equals samll rect, detach");
                                                        detachFromWindowFromForeInfoChange();
                                                    }
                                                } else {
                                                    Logger.INSTANCE.i("AiFloatingWindow", "rect move not detach");
                                                }
                                            }
                                        } else if (foregroundInfo.mForegroundPackageName.equals(foregroundInfo.mLastForegroundPackageName)) {
                                            if (DisplayUtil.isInFullWindowGestureMode(mContext)) {
                                                Rect newRect = FreeModeUtils.isHostInFreeMode(mHostTaskId);
                                                Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged not in navigation origin rect " + smallWindowRect + " now rect " + newRect +
                                                        " so detach");
                                            } else {
                                                Rect newRect = FreeModeUtils.isHostInFreeMode(mHostTaskId);
                                                // Detach only when the host's small window changed position and size
                                                if (newRect != null) {
                                                    // Any of left edge, height or width unchanged keeps
                                                    // the window; all three changed closes it. A
                                                    // recorded rect at left 0 sized 800 by 600 against a
                                                    // new one at left 100 sized 900 by 700 closes it.
                                                    if (newRect.left == smallWindowRect.left || newRect.height() == smallWindowRect.height()
                                                    || newRect.width() == smallWindowRect.width()) {
                                                        Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged not in navigation newRect.height() " + newRect.height()
                                                        + " newRect.width() " + newRect.width() + " smallWindowRect.height() " + smallWindowRect.height() + " smallWindowRect.width() " +
                                                                smallWindowRect.width());
                                                        Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged not in navigation origin rect " + smallWindowRect + " now rect " + newRect
                                                        );
                                                    }
                                                    else {
                                                        Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in navigation origin rect " + smallWindowRect + " now rect " + newRect +
                                                                " so detach");
                                                        Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in navigation newRect.height() " + newRect.height()
                                                                + " newRect.width() " + newRect.width() + " smallWindowRect.height() " + smallWindowRect.height() + " smallWindowRect.width() " +
                                                                smallWindowRect.width());
                                                        detachFromWindowFromForeInfoChange();
                                                    }
                                                } else {
                                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged not in navigation origin rect " + smallWindowRect + " now rect is null");
                                                }
                                            }
                                        } else {
                                            Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in freeMode & not rotate & not detach");
                                        }
                                    }
                                }
                            }
                        }
                    }));
            // The observer only acts once registered here; dismissWindow undoes this.
            ForegroundInfoUtils.registerForegroundWindowListener(mAppObserver);
        }
        catch (Throwable throwable) {
            // Registration failure leaves the window open without automatic closing on app
            // switches.
            Logger.INSTANCE.d("AiFloatingWindow", "initAppObserver error");
        }
    }

    /**
     * Reads the input background paddings and screen size, resets the renderer uniforms and starts
     * the frame monitor that drives the shader runnables. addToWindow calls it on API 33 and
     * later, before the view is added.
     */
    private void initializeShaderEffect() {
        mEffectBgPadding = mAiShaderEffectRenderer.getInputBgEffectBoundsPadding(mContext, false);
        mRecommendBgPadding = mAiShaderEffectRenderer.getInputBgEffectBoundsPadding(mContext, true);
        DisplayMetrics displayMetrics = DisplayUtil.getScreenMetrics(mContext);
        mScreenSize.set(displayMetrics.widthPixels, displayMetrics.heightPixels);
        tick();
        mAiShaderEffectRenderer.setUniforms(mTime, 2);
        FrameUpdateMonitor.INSTANCE.startMonitor(booleanFrame -> {
            // Refresh only when the frame timestamp advanced by more than 33 since the last
            // refresh: with the last refresh at 100, a frame at 120 is skipped and one at 134
            // runs.
            if (mPreUpdateTime < booleanFrame) {
                if (booleanFrame - mPreUpdateTime > 33) {
                    mPreUpdateTime = booleanFrame;
                    // The state is read once per frame; 1 and 2 are SHADER_STATE_PANEL and
                    // SHADER_STATE_INPUT, and the starting -1 does nothing.
                    int shaderState = mShaderState;
                    if (shaderState == 1) {
                        mPanelEffectRunnable.run();
                    } else if (shaderState == 2) {
                        // Same condition as the early return in onShowSoftInputShaderEffect, so
                        // input effects are driven only in cloud or COT mode.
                        if (mCloudIsDevice || mIsSupportCot) {
                            mInputEffectRunnable.run();
                        }
                    }
                }
            }
            // The monitor callback must return a value; null is returned.
            return null;
        });
    }

    private void configureBasicState(String title, String content,
                                     boolean isFromPrivateFolder) {
        // 初始化状态
        resetTime();
        // resetTime has just restarted the shader clock, so the first tick does not measure from
        // zero nanoseconds. The observer is registered on each show, and dismissWindow unregisters
        // it.
        initAppObserver();
        // Both orientation snapshots start equal, 1 for portrait and 0 for landscape, so the first
        // foreground change is not mistaken for a rotation.
        lastOri = currentOri = !DisplayUtil.isLandScape(mContext) ? 1 : 0;

        // 初始化笔记相关数据
        mNoteTitle = NoteSchemaUtil.extractPlainText(title);
        // Title and content are stored as plain text for the model switch statistics and
        // getContentStatus.
        mNoteContent = NoteSchemaUtil.extractPlainText(content);
        mIsFromPrivate = isFromPrivateFolder;
        if (RomUtils.isFoldDevice()) {
            // Narrow snapshots start equal on folds for the same reason as the orientation pair.
            lastNarrow = currentNarrow = ScreenPosistionUtils.isInNarrowScreen(mContext) ? 1 : 0;
        }
    }

    private void configureWindowState(String selectedText, Rect selectRect,
                                      int hostTaskId, String hostPackageName) {
        // 配置选中文本相关状态
        aiSessionId = UUID.randomUUID().toString();
        // A new session id per show groups this window's statistics. The selection is stored and
        // counted, and UserInputHolder publishes it for the request code.
        mSelectedText = selectedText;
        mSelectCount = NoteSchemaUtil.getPlainTextCount(mSelectedText);
        mHostTaskId = hostTaskId;
        mHostPackageName = hostPackageName;
        UserInputHolder.getInstance().setContentInput(mSelectedText);

        // 计算窗口位置
        mWindowPosition = ScreenPosistionUtils.calWindowPosition(selectRect, mContext, mHostTaskId);

        // A non-null rect means the host runs in a free-form window; its rotation is then
        // snapshotted for the foreground observer and setOnScreenChange.
        Rect rect = FreeModeUtils.isHostInFreeMode(mHostTaskId);
        smallWindowRect = rect;
        if (rect != null) {
            lastRotation = currentRotation = FreeModeUtils.getRotationFreeMode(mHostTaskId);
        }
    }

    private void initNetworkCheck() {
        // 网络检查
        mAINetWorkUtils = new AINetWorkUtils(mContext, mCloudIsDevice, mIsSupportLLMWriting);
        // Must run after mCloudIsDevice and mIsSupportLLMWriting are set, because the new
        // AINetWorkUtils is built from both.
        mAINetWorkUtils.initManger();
    }

    private void showDeviceDialog() {
        // 显示设备检查对话框
        showLLMSearchDeviceDialog();
    }

    private void initAndShowWindow() {
        initAndShowFloatingWindow();
    }

    /**
     * Entry point for showing the window. It configures state, derives the cloud, LLM writing and
     * COT flags, creates the network helper, then either shows the window or, for LLM writing when
     * textEditCheck fails, opens the device search dialog; onConnected shows the window later in
     * that case.
     */
    public void showAiFloatingWindow(String text, Rect selectionRect,
                                     int hostTaskId, String hostPackageName,
                                     String noteTitle,
                                     String noteContent,
                                     boolean isFromPrivateFolder) {
        // 配置基础状态
        configureBasicState(noteTitle, noteContent, isFromPrivateFolder);

        // 配置窗口状态
        configureWindowState(text, selectionRect, hostTaskId, hostPackageName);

        Logger.INSTANCE.i("AiFloatingWindow", "showAiFloatingWindow, text size:" + (text == null ? 0 : text.length()));

        // 初始化网络检查
        mIsSupportLLMWriting = RomUtils.isLLMAIWriting(mContext);
        // With the accepted mode off and no LLM writing, mCloudIsDevice becomes true;
        // mIsSupportCot then comes from mIsCloudSupportCot alone, because the local check requires
        // cloud mode off.
        mCloudIsDevice = !(PreferenceUtils.isAcceptedMode(mContext) || mIsSupportLLMWriting);
        mIsSupportCot = (!mCloudIsDevice && (RomUtils.isSupportLLMCotAI(mContext) || mIsSupportLLMWriting)) || mIsCloudSupportCot;
        initNetworkCheck();

        // 检查是否需要显示设备检查对话框
        if (mIsSupportLLMWriting && !mAINetWorkUtils.textEditCheck()) {
            // The window is not shown yet; the dialog flow decides whether onConnected, onFailed
            // or onCancelClicked follows.
            showDeviceDialog();
            return;
        }

        // 初始化并显示窗口
        initAndShowWindow();
    }

    /**
     * Builds the window the first time and again whenever dismissWindow has cleared mWindowManager
     * and mRootView, then picks the starting state: STATE_RECOMMEND with no selection, STATE_PANEL
     * otherwise. dismissWindow resets the state to STATE_UNKNOWN, so this setUiState call is not
     * dropped as a repeat.
     */
    private void initAndShowFloatingWindow() {
        Logger.INSTANCE.d("AiFloatingWindow", "initAndShowFloatingWindow mWindowManager :" + mWindowManager + "  ,mRootView : " + mRootView);
        if (RomUtils.isFoldDevice()) {
            // Both bounds snapshots start at the show-time free-form rect, so only later movement
            // counts as a change.
            lastScreenRect = currentScreenRect = smallWindowRect;
        }
        if (mWindowManager == null && mRootView == null) {
            // Views are inflated before layout sizing, window attachment and listener
            // registration, which read them; handleImeChanged attaches its listener to the root
            // view that addToWindow has just added.
            initView();
            AiNoteRequest.INSTANCE.init(mRootView.getContext().getApplicationContext());

            resetFloatingWindowSize(DisplayUtil.isLandScape(mContext));
            setRecommendPanelState(DisplayUtil.isLandScape(mContext));
            addToWindow();
            setTouchableRegion();
            handleTouchEvent();
            handleImeChanged();
            registerNavigationKeyEventReceiver();
            registerBackEventReceiver();
        }
        // An empty or null selection opens the recommend screen, anything else the action panel.
        if (TextUtils.isEmpty(mSelectedText)) {
            setUiState(RequestState.STATE_RECOMMEND);
        } else {
            setUiState(RequestState.STATE_PANEL);
        }
    }
    /**
     * Sets the static sizing used by CustomAiTextWidgetEditText before inflating, inflates the
     * root layout, binds the shared views and wires the input box, then inflates either the
     * recommend or the panel views. The maximum text height is the dimension minus padding on both
     * sides: a 130 px limit with 12 px padding leaves 106 px.
     */
    private void initView() {
        if (mIsSupportCot) {
            CustomAiTextWidgetEditText.isCotMode = true;
            CustomAiTextWidgetEditText.padding = (int) mContext.getResources().getDimension(R.dimen.ai_edit_cot_padding);
            CustomAiTextWidgetEditText.viewMaxHeight = (int) mContext.getResources().getDimension(R.dimen.ai_recommend_layout_edit_max_cot_height) - 2 * CustomAiTextWidgetEditText.padding;
        } else {
            CustomAiTextWidgetEditText.isCotMode = false;
            CustomAiTextWidgetEditText.padding = (int) mContext.getResources().getDimension(R.dimen.ai_edit_padding);
            CustomAiTextWidgetEditText.viewMaxHeight = (int) mContext.getResources().getDimension(R.dimen.ai_recommend_layout_edit_max_height) - 2 * CustomAiTextWidgetEditText.padding;
        }
        cotInputwidth = (int) mContext.getResources().getDimension(R.dimen.ai_edit_cot_padding);
        misAiDeepSeekSelected = PreferenceUtils.getAiModelSwitch(mContext);
        // Inflated without a parent because addToWindow makes it the content of its own overlay
        // window.
        mRootView = (FloatingDecorView) LayoutInflater.from(mContext).inflate(R.layout.floating_window_layout, null);
        mFloatingView = mRootView.findViewById(R.id.floating_view);
        mInputLayout = mRootView.findViewById(R.id.input_layout);
        mPanelAiTitle = mRootView.findViewById(R.id.ai_title);
        mPanelAiTitle.setAccessibilityTraversalBefore(R.id.close_button);
        mPanelAiTitleEnd = mRootView.findViewById(R.id.ai_title_end);
        mPanelTitleStart = mRootView.findViewById(R.id.ai_title_start);
        mCloseButton = mRootView.findViewById(R.id.close_button);
        mCloseButton.setAccessibilityTraversalBefore(R.id.input);
        mInput = mRootView.findViewById(R.id.input);
        mInput.setOnClickListener(this);
        mInput.setAccessibilityTraversalBefore(R.id.ai_summary_material_effect);
        TextExtKt.setEditProperty(mInput, "400");
        TextExtKt.setTextProperty(mPanelAiTitle, "400");
        mFloatingContentView = mRootView.findViewById(R.id.floating_content_view);
        mBgGradientColorViewContainer = mRootView.findViewById(R.id.bg_effect_view_container);
        mBgGradientColorView = new View(mContext);
        // The background view is created in code and handed to the render container rather than
        // coming from the layout.
        mBgGradientColorViewContainer.attachView(mBgGradientColorView, 0.5f);
        mFloatingRimEffectView = mRootView.findViewById(R.id.floating_rim_view);
        mAiInputIconView = mRootView.findViewById(R.id.ai_input_icon_image);
        mAiInputDeepSeekText = mRootView.findViewById(R.id.ai_input_DeepSeek_button_text);
        mAiDeepSeekButtonIcon= mRootView.findViewById(R.id.ai_input_icon);
        // The model switch label colour reflects the saved preference from the start.
        if (PreferenceUtils.getAiModelSwitch(mContext) == true) {
            mAiInputDeepSeekText.setTextColor(mContext.getResources().getColor(R.color.ai_deepseek_button_text_color));
        } else {
            mAiInputDeepSeekText.setTextColor(mContext.getResources().getColor(R.color.ai_deepseek_button_unchecked_text));
        }
        mInputSendIconImage = mRootView.findViewById(R.id.ai_input_send_icon_image);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(mCloseButton);
        // In cloud mode a hardware keyboard sends on Enter and inserts a newline on Alt+Enter, but
        // only after the user has touched the box (mHasTouchInput); before that, Enter is left to
        // the default handling.
        if (mCloudIsDevice) {
            mInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
            if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
                mInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
                mInput.setOnKeyListener((v, keyCode, event) -> {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (event.isAltPressed()) {
                            mInput.append("\n");
                            return true;
                        } else if (mHasTouchInput) {
                            if (!TextUtils.isEmpty(mInput.getText().toString())) {
                                // Over the limit the toast is shown and false lets the key event
                                // continue without sending.
                                if (inputBoxCommandWordLimit(mInput)) return false;
                                // Same sequence as the send button: clear the editor, store the
                                // prompt, hide the keyboard, clear the title, enter loading and
                                // start the request.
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
            }
            // Swaps the send icon between its empty and filled drawables as text appears or
            // disappears; the watcher in the other branch does the same.
            mInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!mInput.getText().toString().isEmpty()) {
                        mInputSendIconImage.setImageDrawable(mContext.getDrawable(R.drawable.ai_input_send_normalcy_icon));
                    } else {
                        mInputSendIconImage.setImageDrawable(mContext.getDrawable(R.drawable.ai_input_send_icon));
                    }
                }
            });
        } else {
            mInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!mInput.getText().toString().isEmpty()) {
                        mInputSendIconImage.setImageDrawable(mContext.getDrawable(R.drawable.ai_input_send_normalcy_icon));
                    } else {
                        mInputSendIconImage.setImageDrawable(mContext.getDrawable(R.drawable.ai_input_send_icon));
                    }
                }
            });
        }
        // With a hardware keyboard, Enter and Space on the close button are consumed in
        // STATE_COMPLETE, STATE_ERROR and STATE_PANEL, so those keys do not activate it.
        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
            mCloseButton.setOnKeyListener((v, keyCode, event) -> {
                if (((mRequestState == RequestState.STATE_COMPLETE) || (mRequestState == RequestState.STATE_ERROR) || (mRequestState == RequestState.STATE_PANEL))
                        && ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SPACE))) {
                    Logger.INSTANCE.i("AiFloatingWindow", "拦截外接键盘，enter键空/格键触发view");
                    return true;
                }
                return false;
            });
        }
        mRootView.setOnScreenChangeListener(this);
        // No selection means the recommend screen; with a selection the panel is inflated and the
        // send, model switch and close listeners are attached at once.
        if (TextUtils.isEmpty(mSelectedText)) {
            initAIView();
        } else {
            initEditView();
            changeInit();
        }
        // Reported once the views exist; it records the open time that close events use for the
        // usage duration.
        trackReportAiOpen();
        // Posted, so the blur setup runs after initView returns and after
        // initAndShowFloatingWindow has added the view to the window.
        mRootView.post(AiFloatingWindow.this::initAdvancedMaterialEffects);
    }

    /**
     * Turns on window blur passthrough for the panel and for the input surfaces of the active mode
     * when MiuiBlurUtils reports effects enabled; with effects off nothing changes.
     */
    private void initAdvancedMaterialEffects() {
        if (!MiuiBlurUtils.isEffectEnable(mContext)) {
            return;
        }
        boolean success = MaterialEffectUtil.setPassWindowBlurEnabled(mFloatingContentView, true);
        Logger.INSTANCE.d("AiFloatingWindow", "initAdvancedMaterialEffects, panel enable: " + success);
        if (TextUtils.isEmpty(mSelectedText)) {
            MaterialEffectUtil.setPassWindowBlurEnabled(mRecommendInputContentView, true);
            for (View recommendContainer : mRecommendContainers) {
                MaterialEffectUtil.setPassWindowBlurEnabled(recommendContainer, true);
            }
        } else {
            MaterialEffectUtil.setPassWindowBlurEnabled(mInputContentView, true);
        }
        Logger.INSTANCE.d("AiFloatingWindow", "initAdvancedMaterialEffects, support material effect: " + MiuiBlurUtils.isEffectEnable(mContext));
    }

    /**
     * Creates the editor only when the inflated generating layout contains the WebView; otherwise
     * mAiEditor stays null and streamed text is dropped.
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
     * Accessors for views that other classes position or animate; the generating views return null
     * until initWebView has run.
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

    public TextView getPanelTitleView() {
        return mPanelAiTitle;
    }

    /**
     * Dispatches clicks by view id. A debounce drops one extra click inside 50 ms. Each action
     * stores its request type, and for polish its style, in UserInputHolder before
     * startRequestAiData reads them.
     */
    @Override
    public void onClick(View v) {
        int clickViewId = v.getId();
        // Attaches the send, model switch and close listeners if the window opened without them.
        changeInit();
        // Two taps 20 ms apart: the first is handled and sets isButtonClicked, the second is
        // dropped and sets isClickReturned, and a third tap still inside the 50 ms is handled.
        if (isButtonClicked && !isClickReturned) {
            Logger.INSTANCE.i("AiFloatingWindow", " isButtonClicked is true just return onClick view is " + clickViewId);
            isClickReturned = true;
            return;
        } else {
            isClickReturned = false;
        }
        isButtonClicked = true;
        mHandler.postDelayed(() -> isButtonClicked = false, 50L);
        // Each handled click first takes focus away from the panel input box.
        mInput.clearFocus();
        // Everything is handled except refresh in STATE_COMPLETE or STATE_ERROR right after a stop
        // that left saved content; a refresh tapped within 1500 ms of stopping a summary is
        // ignored.
        if (!mHasStopGenerating || TextUtils.isEmpty(mAiSavedData) || (clickViewId != R.id.ai_refesh) || ((mRequestState != RequestState.STATE_COMPLETE) && (mRequestState != RequestState.STATE_ERROR))) {
            // setUiState(STATE_LOADING) runs before the request because it calls initWebView,
            // which creates mAiEditor; listenString drops chunks while the editor is null.
            if (clickViewId == R.id.ai_summary_material_effect) {
                UserInputHolder.getInstance().setRequestType(RequestType.TYPE_SUMMARY);
                selectAllTextIfNecessary();
                clearEditorFlowState();
                setUiState(RequestState.STATE_LOADING);
                startRequestAiData();
            } else if (clickViewId == R.id.ai_check_material_effect) {
                UserInputHolder.getInstance().setRequestType(RequestType.TYPE_CHECK);
                selectAllTextIfNecessary();
                clearEditorFlowState();
                setUiState(RequestState.STATE_LOADING);
                startRequestAiData();
            } else if (clickViewId == R.id.ai_extension_material_effect) {
                UserInputHolder.getInstance().setRequestType(RequestType.TYPE_EXTENSION);
                clearEditorFlowState();
                selectAllTextIfNecessary();
                setUiState(RequestState.STATE_LOADING);
                startRequestAiData();
            } else if (clickViewId == R.id.ai_general || clickViewId == R.id.ai_professional || clickViewId == R.id.ai_easy || clickViewId == R.id.ai_friendly) {
                UserInputHolder.getInstance().setRequestType(RequestType.TYPE_POLISH);
                if (clickViewId == R.id.ai_general) {
                    mPolishStyle = PolishStyle.TYPE_COMMON;
                    UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_COMMON);
                } else if (clickViewId == R.id.ai_professional) {
                    mPolishStyle = PolishStyle.TYPE_PROFESSIONAL;
                    UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_PROFESSIONAL);
                } else if (clickViewId == R.id.ai_easy) {
                    mPolishStyle = PolishStyle.TYPE_EASY;
                    UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_EASY);
                } else if (clickViewId == R.id.ai_friendly) {
                    mPolishStyle = PolishStyle.TYPE_FRIENDLY;
                    UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_FRIENDLY);
                }
                selectAllTextIfNecessary();
                clearEditorFlowState();
                setUiState(RequestState.STATE_LOADING);
                startRequestAiData();
            } else if (clickViewId == R.id.ai_back) {
                if (UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_RECOMMEND) {
                    backToRecommend();
                } else {
                    setUiState(RequestState.STATE_PANEL);
                }
                trackReportAiUsedOrAiCanceled(UserInputHolder.getInstance().getRequestType(), "ai_cancel",true);
                MiuiFolme.goneView(mAiErrorImage);
                cancelAiAction(false);
            } else if (clickViewId == R.id.ai_refesh) {
                mIsRefreshGenerating = true;
                clearEditorFlowState();
                setUiState(RequestState.STATE_LOADING);
                MiuiFolme.goneView(mAiErrorImage);
                refreshAiAction();
                startRequestAiData();
            } else if (clickViewId == R.id.ai_copy) {
                Logger.INSTANCE.i("AiFloatingWindow", "doCopy");
                if (mAiSavedData != null && !mAiSavedData.isEmpty()) {
                    mAiEditor.doCopy();
                    detachFromWindow();
                    // mElementName holds a value only for the duration of the statistics call.
                    mElementName = "ai_copy";
                    trackReportAiUsedOrAiCanceled(UserInputHolder.getInstance().getRequestType(), mElementName,false);
                    trackReportAiClose(UserInputHolder.getInstance().getRequestType(), "ai_used");
                    mElementName = null;
                    Toast.makeText(mContext, R.string.ai_already_copy_toast_text, Toast.LENGTH_SHORT).show();
                }
            } else if (clickViewId == R.id.ai_done || clickViewId == R.id.close_button) {
                // mFirstInvokeFlow still true means no text has arrived yet, so an end event with
                // closure_window is reported first.
                if (mFirstInvokeFlow) {
                    trackReportAiEnd(UserInputHolder.getInstance().getRequestType(), 0, "closure_window", "closure_window", "closure_window");
                }
                // Closing a completed result with the close button counts as a cancel; the done
                // button does not.
                if (mRequestState == RequestState.STATE_COMPLETE && clickViewId == R.id.close_button) {
                    trackReportAiUsedOrAiCanceled(UserInputHolder.getInstance().getRequestType(), "ai_cancel", true);
                }
                trackReportAiClose(UserInputHolder.getInstance().getRequestType(), "btn_close");
                detachFromWindow();
            } else if (clickViewId == R.id.container_generating_stop) {
                Logger.INSTANCE.i("AiFloatingWindow", "stop, mOnFlowDone:" + mOnFlowDone + " visibility:" + mGeneratingStop.getVisibility());
                // Ignored for 3 s after onFlowDone and while the stop button is hidden. Before any
                // text arrived the notice is empty, otherwise mAiEndGenerateTip is appended; the
                // stopped flag is set before STATE_COMPLETE so the completed title uses stopped
                // wording.
                if (!mOnFlowDone && mGeneratingStop.getVisibility() != View.GONE) {
                    stopGenerating(mFirstInvokeFlow ?  "" : mAiEndGenerateTip);

                    mIsClickStopGenerating = true;
                    setUiState(RequestState.STATE_COMPLETE);
                }
            } else if (clickViewId == R.id.ai_input_send_icon_container) {
                // Empty input does nothing. The keyboard is hidden before the length check, so an
                // over-limit prompt keeps its text with the keyboard closed.
                if (!TextUtils.isEmpty(mInput.getText().toString())) {
                    SoftInputUtil.hideSoftInput(mContext, mInput);

                    if (inputBoxCommandWordLimit(mInput)) return;
                    clearEditorFlowState();
                    UserInputHolder.getInstance().setEditInput(mInput.getText().toString());
                    UserInputHolder.getInstance().setRequestType(RequestType.TYPE_INPUT);
                    mPanelAiTitle.setText("");
                    setUiState(RequestState.STATE_LOADING);
                    startRequestAiData();
                }
            } else if (clickViewId == R.id.ai_recommend_send_icon) {
                // Recommend send only stores the prompt; recommendSendAnim enters STATE_LOADING
                // and starts the request when its exit animation completes.
                if (!TextUtils.isEmpty(mRecommendEdit.getText().toString())) {
                    SoftInputUtil.hideSoftInput(mContext, mRecommendEdit);
                    if (inputBoxCommandWordLimit(mRecommendEdit)) return;
                    clearEditorFlowState();
                    UserInputHolder.getInstance().setEditInput(mRecommendEdit.getText().toString());
                    UserInputHolder.getInstance().setRequestType(RequestType.TYPE_RECOMMEND);
                    recommendSendAnim();
                }
            } else if (clickViewId == R.id.ai_input_DeepSeek_button_container) {
                // Both model switch buttons flip the same flag and preference, so the choice
                // carries over between the panel, the recommend screen and later windows.
                if (misAiDeepSeekSelected == false) {
                    mAIInputDeepSeekButton.setSelected(true);
                    mAiInputDeepSeekText.setTextColor(mContext.getResources().getColor(R.color.ai_deepseek_button_text_color));
                    misAiDeepSeekSelected = true;
                    PreferenceUtils.setAiModelSwitch(mContext, true);
                } else {
                    mAIInputDeepSeekButton.setSelected(false);
                    mAiInputDeepSeekText.setTextColor(mContext.getResources().getColor(R.color.ai_deepseek_button_unchecked_text));
                    misAiDeepSeekSelected = false;
                    PreferenceUtils.setAiModelSwitch(mContext, false);
                }
                // Focus goes back to the input box after the switch is toggled.
                mInput.requestFocus();
                trackReportDeepSeekClick();
            } else if (clickViewId == R.id.ai_recommend_DeepSeek_container) {
                if (misAiDeepSeekSelected == false) {
                    mRecommendDeepSeekButton.setSelected(true);
                    mRecommendDeepSeekButtonText.setTextColor(mContext.getResources().getColor(R.color.ai_deepseek_button_text_color));
                    misAiDeepSeekSelected = true;
                    PreferenceUtils.setAiModelSwitch(mContext, true);
                } else {
                    mRecommendDeepSeekButton.setSelected(false);
                    mRecommendDeepSeekButtonText.setTextColor(mContext.getResources().getColor(R.color.ai_deepseek_button_unchecked_text));
                    misAiDeepSeekSelected = false;
                    PreferenceUtils.setAiModelSwitch(mContext, false);
                }
                trackReportDeepSeekClick();
            }
        }
    }

    /**
     * Clears the editor's streaming state before a new request; does nothing before initWebView
     * has created the editor.
     */
    protected void clearEditorFlowState() {
        if (mAiEditor != null) {
            mAiEditor.clearFlowStatus();
        }
    }


    /**
     * Resets per-request flags and saved output, reports start and usage statistics, stops any
     * running request and starts a new one with the model switch value. mIsThinkContent is derived
     * from the request type in UserInputHolder, so callers set the type first.
     */
    protected void startRequestAiData() {
        Logger.INSTANCE.d("AiFloatingWindow", "startRequestAiData");
        startRequestTime = System.currentTimeMillis();
        trackReportAiStart(UserInputHolder.getInstance().getRequestType());
        trackReportAiUse(UserInputHolder.getInstance().getRequestType());
        mFirst = false;
        mFirstInvokeFlow = true;
        mFinishFlow = false;
        mOnFlowDone = false;
        mHasStopGenerating = false;
        mAiSavedData = null;
        mAiDoneData = null;
        mLastFlowData = null;
        mAiTitleData = null;
        mHasFlowData = false;
        mIsDeleteLabel = false;
        mDeleteLabel = "";
        mThinkTime = 0;
        mThinkCount = 0;
        mCorrectMisNum = 0;
        mIsThinkContent = misAiDeepSeekSelected && mIsSupportCot && (UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_INPUT ||
                UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_RECOMMEND);
        mIsNeedMatchThinkOneTrack = mIsThinkContent;
        // A request still running is stopped before the next starts.
        if (mAINetWorkUtils != null) {
            mAINetWorkUtils.stopRequest();
        }

        // Cloud mode creates a fresh helper, which also covers one dropped by stopGenerating or a
        // detach; local mode reuses the existing helper.
        if (mCloudIsDevice) {
            mAINetWorkUtils = new AINetWorkUtils(mContext, mCloudIsDevice, mIsSupportLLMWriting);
            mAINetWorkUtils.startRequest(this, misAiDeepSeekSelected);
        } else {
            if (mAINetWorkUtils != null) {
                mAINetWorkUtils.startRequest(this, misAiDeepSeekSelected);
            }
            // local AI waiting for more than 2.5S, change title
            mHandler.postDelayed(new Runnable() {
                // A local request still in STATE_LOADING with no data after 2500 ms gets a waiting
                // title; one answered at 1200 ms keeps the generating title.
                @Override
                public void run() {
                    Logger.INSTANCE.d("AiFloatingWindow", "mRequestState ： " + mRequestState + " , mHasFlowData :" + mHasFlowData);
                    if (mRequestState == RequestState.STATE_LOADING && !mHasFlowData &&
                            mPanelAiTitle != null) {
                        Logger.INSTANCE.d("AiFloatingWindow", "local AI waiting for more than 2.5S, change title");
                        mPanelAiTitle.setText(mContext.getString(R.string.aicr_generate_waiting_title));
                    }
                }
            }, 2500L);
        }
        mStartRequestTime = System.currentTimeMillis();
    }

    /**
     * Receives streamed output. The STATE_COMPLETE check runs on the caller's thread and the rest
     * is posted to the main thread. A [DONE] message stores the final content for
     * notifySetNewContent; other messages append reasoning or result text to the editor, handle
     * refusal and tracking labels, and track the end of the reasoning phase.
     */
    @Override
    public void listenString(AiOutputData result) {
        Logger.INSTANCE.i("AiFloatingWindow", "listenString, [DONE].equals(result.resultContentStream): " + "[DONE]".equals(result.resultContentStream));
        if (mRequestState == RequestState.STATE_COMPLETE) {
            Logger.INSTANCE.i("AiFloatingWindow", "listenString STATE_COMPLETE,return");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The first response after a request fixes endRequestTime for latency statistics.
                if (!mFirst) {
                    endRequestTime = System.currentTimeMillis();
                    mFirst = true;
                }
                Logger.INSTANCE.i("AiFloatingWindow", "real listenString");

                // Chunks that arrive before the editor exists are discarded.
                if (mAiEditor == null) {
                    return;
                }
                AiFloatingWindow.mAiTraceId = result.traceId;
                mHasFlowData = true;

                if ("[DONE]".equals(result.resultContentStream)) {
                    // If nothing was appended yet, a single space is added as a new block so the
                    // editor has content to finish.
                    if (mFirstInvokeFlow) {
                        mAiEditor.addText(" ", true, false);
                    }
                    mAiDoneData = result.resultContent;


                    // A theme is put on its own line before the content: theme T with content body
                    // gives T, a newline and body.
                    if (!TextUtils.isEmpty(result.theme)) {
                        mAiDoneData = result.theme + "\n" + result.resultContent;
                    }

                    if (!TextUtils.isEmpty(NoteSchemaUtil.hasThemeLabel(result.resultContent))) {
                        // Theme tags are removed from the combined text, so T, newline and
                        // <theme>T</theme>body becomes T, newline and body.
                        mAiDoneData = mAiDoneData.replaceAll("<theme>(.*?)</theme>", "").trim();
                    }

                    AiFloatingWindow.mCorrectMisNum = result.correctNums;
                    Logger.INSTANCE.i("AiFloatingWindow", "listenString flow real listenString done");
                } else {
                    String resultContentStream = null;
                    // Reasoning text is shown like result text, but its length is added to
                    // mThinkCount.
                    if (result.reasoning != null) {
                        Logger.INSTANCE.i("AiFloatingWindow", "listenString, reasoning length: " + result.reasoning.length());
                        resultContentStream = result.reasoning;
                        mThinkCount += resultContentStream.length();
                    } else {
                        resultContentStream = result.resultContentStream;
                        // In cloud mode the first non-reasoning chunk ends the thinking phase: the
                        // elapsed time becomes the think time and the next chunk opens a new
                        // block.
                        if (mIsThinkContent && mCloudIsDevice) {
                            mThinkTime = System.currentTimeMillis() - mStartRequestTime;
                            mIsThinkContent = false;
                            mFirstInvokeFlow = true;
                        }
                    }

                    if (!TextUtils.isEmpty(resultContentStream)) {

                        // A refusal label appends a blank and is remembered; notifySetNewContent
                        // later replaces the content with the label and the notice.
                        if (!TextUtils.isEmpty(NoteSchemaUtil.hasDeleteLabel(resultContentStream))) {
                            Logger.INSTANCE.i("AiFloatingWindow", "listenString, hasDeleteLabel: " + NoteSchemaUtil.hasDeleteLabel(resultContentStream));
                            mAiEditor.addText(" ", false, mIsThinkContent);
                            mIsDeleteLabel = true;
                            mDeleteLabel = NoteSchemaUtil.hasDeleteLabel(resultContentStream);
                        } else {
                            // The </think> marker ends the thinking phase so the following chunk
                            // opens a new, non-reasoning block.
                            if (mIsThinkContent && "</think>".equals(result.resultContentStream)) {
                                Logger.INSTANCE.i("AiFloatingWindow", "listenString, is </think>: " + result.resultContentStream);
                                mIsThinkContent = false;
                                mFirstInvokeFlow = true;
                            }

                            // A tracking label carries think time and count; it is parsed into the
                            // counters but not shown.
                            if (!TextUtils.isEmpty(NoteSchemaUtil.hasOneTrackLabel(resultContentStream))) {
                                int[] timeCount = NoteSchemaUtil.matchOneTrackLabel(resultContentStream);
                                mThinkTime = timeCount[0];
                                mThinkCount = timeCount[1];
                            } else {
                                // The first chunk of a block starts it (second argument true) and
                                // clears mFirstInvokeFlow; later chunks append to it.
                                if (mFirstInvokeFlow) {
                                    mAiEditor.addText(resultContentStream, true, mIsThinkContent);
                                    mFirstInvokeFlow = false;
                                } else {
                                    mAiEditor.addText(resultContentStream, false, mIsThinkContent);
                                }
                            }
                        }

                        Logger.INSTANCE.i("AiFloatingWindow", "real listenString flow");

                        // The watermark appears once any text has been shown.
                        MiuiFolme.visibleView(mAiWaterMarkView);
                    }
                }
            }
        });
    }

    /**
     * Handles a request failure and is ignored on the recommend screen. The stop runs before
     * posting: with text already shown and a code other than 8, the generation notice is appended,
     * otherwise nothing is. The posted part skips STATE_COMPLETE, clears running animations on the
     * panel views and maps the code to a message.
     */
    @Override
    public void netError(NetworkError networkError) {
        Logger.INSTANCE.i("AiFloatingWindow"," netError mRequestState " + mRequestState);
        if (mRequestState == RequestState.STATE_RECOMMEND) {
            return;
        }

        stopGenerating(!mFirstInvokeFlow && (networkError == null || networkError.getErrorCodeNumber() != 8)
                ? mAiEndGenerateTip : "");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.INSTANCE.d("AiFloatingWindow", "netError: " + networkError);
                if (!mFirst) {
                    endRequestTime = System.currentTimeMillis();
                    mFirst = true;
                }

                if (mRequestState == RequestState.STATE_COMPLETE) {
                    return;
                }

                mAiTraceId = networkError.getTraceId();
                mNetError = true;
                // Running Folme animations on these views are cleared before the error layout is
                // applied.
                MiuiFolme.cleanFolme(mGeneratingView, mGeneratingStop, mPanelView, mInputRimEffectView, mInputContentView);

                handleErrorCodeNumber(networkError);
            }
        });
    }

    /**
     * Maps the error code to UI. Code 2 goes through setUiState(STATE_ERROR) with the generic
     * title, the other listed codes show their own message through setErrorCodeHandle, and codes 3
     * and 8 also hide the WebView behind the error image. The state is set to STATE_ERROR directly
     * at the end, for unknown codes too, so a later setUiState(STATE_ERROR) returns at once.
     */
    protected void handleErrorCodeNumber(NetworkError networkError) {
        mErrorCode = String.valueOf(networkError.getErrorCodeNumber());
        switch (networkError.getErrorCodeNumber()) {
            case 2:
                setUiState(RequestState.STATE_ERROR);
                break;
            case 3:
                /** 敏感词提示 */
                setErrorCodeHandle(mContext.getString(R.string.ai_sensitive_word_error_title));
                revertFlowData();
                break;
            case 4:
                /** 多次违规临时封禁 */
                setErrorCodeHandle(mContext.getString(R.string.ai_multiple_violations_temporary_ban_title));
                break;
            case 5:
                /** 多次违规永久封禁 */
                setErrorCodeHandle(mContext.getString(R.string.ai_multiple_violations_permanent_ban_title));
                break;
            case 8:
                /** 不支持的指令 */
                setErrorCodeHandle(mContext.getString(R.string.ai_unsupport_directive_title));
                revertFlowData();
                break;
            case 7:
                /** 全文字数超限 */
                setErrorCodeHandle(mContext.getString(R.string.word_count_limit));
                break;
            case 9:
                /** 升级提醒 */
                setErrorCodeHandle(mContext.getString(R.string.upgrade_remind));
                break;
            case 10:
                /** 手机过热 */
                setErrorCodeHandle(mContext.getString(R.string.ai_local_device_over_heat_title));
                break;
            case 11:
                /** 手机电量过低 */
                setErrorCodeHandle(mContext.getString(R.string.ai_local_device_low_battery_title));
                break;
            case 12:
                /** 联网失败 */
                setErrorCodeHandle(mContext.getString(R.string.ai_local_network_error_title));
                break;
            case 13:
                /** 暂不支持检测此语言 */
                setErrorCodeHandle(mContext.getString(R.string.ai_local_language_unsupported_title));
                break;
            case 14:
                /** 已断开连接当前AI */
                setErrorCodeHandle(mContext.getString(R.string.ai_llm_dis_connect_error_message));
                break;
            case 15:
                /** 当前语言不支持使用 */
                setErrorCodeHandle(mContext.getString(R.string.ai_language_not_support));
                break;
            default:
                break;
        }
        // Direct assignment: setUiState's error branch does not run for codes handled by
        // setErrorCodeHandle.
        mRequestState = RequestState.STATE_ERROR;
    }

    /**
     * Replaces the WebView with the error image; used for the sensitive content and unsupported
     * directive codes.
     */
    protected void revertFlowData() {
        MiuiFolme.visibleView(mAiErrorImage);
        MiuiFolme.alphaShowView(mAiErrorImage);
        MiuiFolme.goneView(mAiWebView);
        isAiErrorImageShow = true;
    }

    /**
     * Shows an error message as a multi-line title with only the Back button, reports a failed end
     * event with the code and message, and chooses between the error image and the partial result.
     * Does nothing while the title or the back button has not been inflated.
     */
    public void setErrorCodeHandle(String string) {
        if (mPanelAiTitle == null || mAiBackText == null) {
            return;
        }
        trackReportAiEnd(UserInputHolder.getInstance().getRequestType(),
                0, "fail",
                "code:" + mErrorCode + "; " + string, "fail");
        mPanelAiTitle.setText(string);
        mPanelAiTitle.setSingleLine(false);
        mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
        mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
        mAiBackText.setIconVisible(false);
        MiuiFolme.visibleView(mGeneratingView, mAiDoneTab, mAiBack);
        MiuiFolme.alphaShowView(mGeneratingView, mAiDoneTab, mAiBack);
        MiuiFolme.goneView(mPanelView, mGeneratingStop, mAiCopy, mAiInsert, mAiDone, mAiRefresh);

        // The error image is shown when nothing was saved or when the remote model disconnected;
        // otherwise the partial text stays visible.
        if (TextUtils.isEmpty(mAiSavedData) || string.equals(mContext.getString(R.string.ai_llm_dis_connect_error_message))) {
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
     * Marks the stream finished on the main thread unless the request failed; mFinishFlow then
     * keeps stopGenerating from finishing the flow a second time.
     */
    @Override
    public void finishListen() {
        Logger.INSTANCE.i("AiFloatingWindow", "finishListen");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.INSTANCE.d("AiFloatingWindow", "finishListen, mFirstInvokeFlow: " + mFirstInvokeFlow + ", mRequestState:" + mRequestState);
                if (mRequestState != RequestState.STATE_ERROR && mAiEditor != null) {
                    mAiEditor.finishFlow(true, "", "");
                    mFinishFlow = true;
                }
            }
        });
    }

    /**
     * Fills the suggestion slots when suggestions arrive, posted to the recommend view so it runs
     * on the main thread; data arriving after the state left STATE_RECOMMEND is dropped. Each slot
     * fades in and slides up from below the input with its own spring, and tapping it sends its
     * text as a recommend request.
     */
    @Override
    public void listenRecommendData(List<String> text) {
        mRecommendView.post(new Runnable() {
            @Override
            public void run() {
                Logger.INSTANCE.d("AiFloatingWindow", "listenRecommendData: " + text.size());
                if (mRequestState == RequestState.STATE_RECOMMEND) {
                    TransitionListener transitionListener = new TransitionListener() {
                        @Override
                        public void onComplete(Object tag) {
                            super.onComplete(tag);
                            setTouchableRegion();
                        }
                    };

                    // Three spring settings, one per slot, so lower slots settle slightly later;
                    // each recomputes the touchable region when it completes.
                    AnimConfig translationYConfig1 = new AnimConfig()
                            .setEase(EaseManager.getStyle(-2, new float[]{0.9f, 0.3f}));
                    translationYConfig1.addListeners(transitionListener);

                    AnimConfig translationYConfig2 = new AnimConfig()
                            .setEase(EaseManager.getStyle(-2, new float[]{0.88f, 0.4f}));
                    translationYConfig2.addListeners(transitionListener);

                    AnimConfig translationYConfig3 = new AnimConfig()
                            .setEase(EaseManager.getStyle(-2, new float[]{0.85f, 0.45f}));
                    translationYConfig3.addListeners(transitionListener);

                    AnimConfig alphaConfig = new AnimConfig()
                            .setEase(EaseManager.getStyle(-2, new float[]{0.95f, 0.25f}));
                    alphaConfig.addListeners(transitionListener);

                    AnimConfig[] translationYConfigs = new AnimConfig[]{translationYConfig1, translationYConfig2, translationYConfig3};

                    // Only the first three suggestions are used because mRecommendItems has three
                    // entries.
                    int size = mRecommendSize = text.size();
                    for (int i = 0; i < size && i < mRecommendItems.length; i++) {
                        String recommend = text.get(i);
                        mRecommendItems[i].setText(text.get(i));

                        mRecommendContainers[i].setAlpha(0f);
                        mRecommendItems[i].setVisibility(View.VISIBLE);
                        // Each slot starts (i + 1) input bottoms plus margins below its place:
                        // with the input ending at 300 px and margins of 24 and 12 px, slot 0
                        // starts 336 px down and slot 1 starts 648 px down.
                        mRecommendContainers[i].setTranslationY((mRecommendInput.getY() + mRecommendInput.getHeight()) * (i + 1) +
                                mContext.getResources().getDimension(R.dimen.ai_floating_window_input_margin_bottom) +
                                mContext.getResources().getDimension(R.dimen.ai_recommend_item_margin_bottom_last) * (i + 1));
                        Folme.useAt(mRecommendContainers[i]).state()
                                .to(ViewProperty.ALPHA, 1f, alphaConfig)
                                .to(ViewProperty.TRANSLATION_Y, 0, translationYConfigs[i]);
                        // Clicking a recommendation sends it as the request input
                        mRecommendContainers[i].setOnClickListener(new View.OnClickListener() {
                            // The text is captured per slot, so each container sends its own
                            // suggestion.
                            @Override
                            public void onClick(View v) {
                                // Subclasses can veto suggestion taps through
                                // canRecommendItemEnable.
                                if (!canRecommendItemEnable()) {
                                    return;
                                }
                                // Ensures the generating views, editor and click listeners exist
                                // before the request is sent.
                                initWebView();
                                changeInit();
                                UserInputHolder.getInstance().setEditInput(recommend);
                                UserInputHolder.getInstance().setRequestType(RequestType.TYPE_RECOMMEND);

                                SoftInputUtil.hideSoftInput(mContext, mRecommendEdit);
                                // The chosen suggestion is shown in the edit box with the cursor
                                // at its end while the exit animation plays.
                                mRecommendEdit.setText(recommend);
                                mRecommendEdit.setSelection(recommend.length());

                                recommendSendAnim();

                            }
                        });
                    }
                }
            }
        });
    } // 是否删除标签（用于推荐逻辑）

    /**
     * Moves the UI between RequestState values; asking for the current state returns at once.
     * Entry work for recommend, input and panel runs in the switch, and loading, complete and
     * error are handled after it. mRequestState is written last, so every branch, and the
     * animation methods they call, still see the state being left.
     */
    public void setUiState(RequestState uiState) {
        if (mRequestState == uiState) {
            return;
        }

        RequestType type = UserInputHolder.getInstance().getRequestType();
        Logger.INSTANCE.i("AiFloatingWindow", "setUiState " + mRequestState + " to " + uiState + ", mAiDoneData empty:" + TextUtils.isEmpty(mAiDoneData));
        // Title quotes are hidden and the close button shown on each change; completed input and
        // recommend titles bring the quotes back and completion may hide the button again.
        mPanelAiTitleEnd.setVisibility(View.GONE);
        mPanelTitleStart.setVisibility(View.GONE);
        if (mCloseButton != null) {
            mCloseButton.setVisibility(View.VISIBLE);
        }
        switch (uiState) {
            case STATE_RECOMMEND:
                // Coming from STATE_PANEL, STATE_INPUT or STATE_LOADING nothing is set up here,
                // though the state still changes at the end.
                if (mRequestState == RequestState.STATE_UNKNOWN || mRequestState == RequestState.STATE_COMPLETE || mRequestState == RequestState.STATE_ERROR) { // 从主动创建进入推荐界面或者上次推荐展示完成后
                    mIsRecommendInput = true;
                    mIsRefreshGenerating = false;
                    if (mRequestState == RequestState.STATE_UNKNOWN) {
                        // Fresh entry: reset the suggestion count and dismiss flag and, in cloud
                        // mode, replace the network helper and fetch suggestions for the host
                        // package.
                        mRecommendSize = 0;
                        mRecommendDismiss = false;
                        // 从未知状态进入推荐时，重新开始获取推荐内容
                        if (mCloudIsDevice) {
                            // 停止之前的请求（如果存在）
                            if (mAINetWorkUtils != null) {
                                mAINetWorkUtils.stopRequest();
                            }
                            // 每次进入推荐界面时创建新的实例
                            mAINetWorkUtils = new AINetWorkUtils(mContext, mCloudIsDevice, mIsSupportLLMWriting);
                            // 使用当前类作为 DataListener 实现
                            mAINetWorkUtils.startGetRecommendData(mHostPackageName, this);
                        }

                        // The input, rim and background start transparent and fade in after the
                        // next layout pass; the keyboard is requested when the fade begins and the
                        // generating views are inflated when it completes.
                        mRecommendInputContentView.setAlpha(0f);
                        mRecommendInputRimEffectView.setAlpha(0f);
                        mBgGradientColorView.setAlpha(0f);
                        mRecommendEdit.post(new Runnable() {
                            @Override
                            public void run() {
                                Folme.useAt(mRecommendInputContentView, mRecommendInputRimEffectView, mBgGradientColorView).state().to(
                                        ViewProperty.ALPHA, 1f,
                                        new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.18f))
                                                .addListeners(new TransitionListener() {
                                                    @Override
                                                    public void onComplete(Object toTag) {
                                                        super.onComplete(toTag);
                                                        initWebView();
                                                    }

                                                    @Override
                                                    public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                                                        super.onUpdate(toTag, update);
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                                            if (mIsApplyShaderEffect) {
                                                                onShowSoftInputShaderEffect();
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onBegin(Object toTag, Collection<UpdateInfo> update) {
                                                        super.onBegin(toTag, update);
                                                        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
                                                            mRecommendEdit.requestFocus();
                                                            Logger.INSTANCE.i("AiFloatingWindow", "showSoft in hardwarekeyboard");
                                                        } else {
                                                            Logger.INSTANCE.i("AiFloatingWindow", "showSoft input for recommend");
                                                            ismRecommendShowBegin = true;
                                                            SoftInputUtil.showSoftInput(mRecommendEdit);
                                                        }
                                                    }
                                                }).setDelay(50)
                                );
                            }
                        });
                        // 隐藏其他视图，显示推荐视图
                        MiuiFolme.goneView(mFloatingView, mInputLayout);
                        // The touch region and the COT model load wait 50 ms so the newly visible
                        // recommend layout has been measured.
                        mRecommendView.setVisibility(View.VISIBLE);
                        // 延迟更新触摸区域并初始化模型
                        mHandler.postDelayed(() -> {
                            setTouchableRegion();
                            if (mAINetWorkUtils != null) {
                                mAINetWorkUtils.initModel("LLM_COT_MODEL");
                            }
                        }, 50);
                        // 推荐输入框高度变化时更新触摸区域
                        if (mRecommendEditLayoutListener != null) {
                            // A previous layout listener is removed first so repeated entries keep
                            // one listener, which recomputes the touch region when the edit box
                            // changes height.
                            mRecommendEdit.removeOnLayoutChangeListener(mRecommendEditLayoutListener);
                        }
                        mRecommendEditLayoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                            int newHeight = bottom - top;
                            int oldHeight = oldBottom - oldTop;
                            if (newHeight != oldHeight) {
                                setTouchableRegion();
                            }
                        };
                        mRecommendEdit.addOnLayoutChangeListener(mRecommendEditLayoutListener);
                    } else if (mRequestState == RequestState.STATE_COMPLETE) {
                        MiuiFolme.goneView(mFloatingView, mInputLayout);
                        if(KeyboardListenerHelper.isHardwareKeyboard(mContext)){
                            Logger.INSTANCE.i("AiFloatingWindow", "showSoft in hardWareKeyBoard from complete");
                            mRequestState = RequestState.STATE_RECOMMEND;
                            mRecommendEdit.requestFocus();
                            Logger.INSTANCE.i("AiFloatingWindow", "set touchable region in hardWareKeyBoard from complete");
                            setTouchableRegion();
                        }
                    } else {
                        // 从 ERROR 状态返回推荐，不触发新的请求
                        MiuiFolme.goneView(mFloatingView, mInputLayout);
                        // With a hardware keyboard the recommend view sits above the navigation
                        // bar while no keyboard is shown; with a soft keyboard, showing it
                        // triggers onShowKeyboard, which positions the view.
                        mRecommendView.setVisibility(View.VISIBLE);
                        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
                            Logger.INSTANCE.i("AiFloatingWindow", "showSoft in hardWareKeyBoard");
                            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mRecommendView.getLayoutParams();
                            if (DisplayUtil.hasNavigationBar(mContext) && !mImeVisible) {
                                params1.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
                            } else {
                                params1.bottomMargin = 0;
                            }
                            mRecommendView.setLayoutParams(params1);
                            mRecommendEdit.requestFocus();
                            setTouchableRegion();
                            onViewPositionChanged(ViewType.RECOMMEND_INPUT);
                        } else {
                            Logger.INSTANCE.i("AiFloatingWindow", "showSoft input for recommend");
                            SoftInputUtil.showSoftInput(mRecommendEdit);
                        }
                    }
                }
                break;
            // Entering input: the panel fades and shrinks to 95% while onShowKeyboard moves the
            // input up, the background gradient fades in after 300 ms, and the action buttons stop
            // taking clicks. When the panel animation completes the input box becomes multi-line
            // and a layout listener follows its growth.
            case STATE_INPUT: // 设置输入状态
                mBgGradientColorView.setAlpha(0f);
                mHandler.postDelayed(() -> {
                    Folme.useAt(mBgGradientColorView).state().to(
                            ViewProperty.ALPHA, 1f);
                }, 300);
                mIsRecommendInput = false;
                isButtonClicked = false;
                mAiSummaryContainer.setClickable(false);
                mAiCheckContainer.setClickable(false);
                mAiExtensionContainer.setClickable(false);
                Folme
                        .useAt(mFloatingRimEffectView)
                        .state()
                        .to(ViewProperty.ALPHA, 0f, ViewProperty.SCALE_X, 0.95f, ViewProperty.SCALE_Y, 0.95f,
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
                                                // Each rim animation step feeds the panel position
                                                // to the shader.
                                                onViewPositionChanged(ViewType.PANEL);
                                            }

                                            @Override
                                            public void onCancel(Object toTag) {
                                                super.onCancel(toTag);
                                                // A cancelled fade still leaves the rim invisible.
                                                mFloatingRimEffectView.setAlpha(0f);
                                            }

                                            @Override
                                            public void onComplete(Object toTag) {
                                                super.onComplete(toTag);
                                                MiuiFolme.cleanFolme(mFloatingRimEffectView);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                                    if (mIsApplyShaderEffect) {
                                                        onShowSoftInputShaderEffect();
                                                    }
                                                }
                                            }
                                        }));
                Folme
                        .useAt(mFloatingContentView)
                        .state()
                        .to(ViewProperty.ALPHA, 0f, ViewProperty.SCALE_X, 0.95f, ViewProperty.SCALE_Y, 0.95f,
                                new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.18f))
                                        .addListeners(new TransitionListener() {
                                            @Override
                                            public void onBegin(Object toTag) {
                                                super.onBegin(toTag);
                                                onViewPositionChanged(ViewType.PANEL);
                                            }

                                            @Override
                                            public void onComplete(Object toTag) {
                                                super.onComplete(toTag);
                                                MiuiFolme.cleanFolme(mFloatingContentView);
                                                // Once the panel has faded, the touch region shrinks
                                                // to the input layout because the state is now
                                                // STATE_INPUT.
                                                setTouchableRegion();
                                                onViewPositionChanged(ViewType.PANEL);
                                                onPanelChangeEnd();


                                                if (mAINetWorkUtils != null) {
                                                    // The COT model is loaded for the typed prompt;
                                                    // returning to the panel loads the base model.
                                                    mAINetWorkUtils.initModel("LLM_COT_MODEL");
                                                }
                                                mInput.post(mAnimChangeRunnable = () -> {
                                                    // Phones in landscape keep the single-line input
                                                    // box.
                                                    if (RomUtils.isPhoneDevice() && DisplayUtil.isLandScape(mContext)) {
                                                        Logger.INSTANCE.i("AiFloatingWindow", "input in phone landscape");
                                                        return;
                                                    }
                                                    mInput.setSingleLine(false);
                                                    mInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                                                    // 适当放大输入框
                                                    if (mIsSupportCot) {
                                                        // 113 dp in COT mode and 104 dp otherwise, the same
                                                        // limits initAIView gives the recommend box.
                                                        mInput.setMaxHeight(DisplayUtil.dip2px(mContext, 113));
                                                    } else {
                                                        mInput.setMaxHeight(DisplayUtil.dip2px(mContext, 104));
                                                    }
                                                    // Heights live in one-element arrays so the listener
                                                    // can update them; readings below 121 px are raised
                                                    // to 121.
                                                    final int[] lastHeight = new int[1];
                                                    final int[] currentHeight = {mInput.getHeight()};
                                                    lastHeight[0] = currentHeight[0];

                                                    // 注册布局监听器
                                                    if (mInputGlobalLayoutListener == null) {
                                                        // Growth by a line moves the input layout up by the
                                                        // difference and, in COT mode, adds it to the layout
                                                        // height: going from 121 to 180 px moves it up 59 px
                                                        // and adds 59 to mInputIncreasedHeight. Shrinking
                                                        // does the reverse, with the running total kept at
                                                        // zero or above.
                                                        mInputGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                                            @Override
                                                            public void onGlobalLayout() {
                                                                lastHeight[0] = currentHeight[0];
                                                                currentHeight[0] = Math.max(mInput.getHeight(), 121);
                                                                Logger.INSTANCE.i("AiFloatingWindow", "input line height lastHeight[0] " + lastHeight[0] + " currentHeight[0] " + currentHeight[0]);
                                                                if (lastHeight[0] != currentHeight[0]) {
                                                                    if (currentHeight[0] > lastHeight[0]) {
                                                                        Logger.INSTANCE.i("AiFloatingWindow", "input increase line height lastHeight[0] " + lastHeight[0] + " currentHeight[0] " + currentHeight[0]);
                                                                        mHandler.post(() -> {
                                                                            mInputLayout.setTranslationY(mInputLayout.getTranslationY() - (currentHeight[0] - lastHeight[0]));
                                                                            if (mIsSupportCot) {
                                                                                ViewGroup.LayoutParams params = mInputLayout.getLayoutParams();
                                                                                params.height = mInputLayout.getHeight() + (currentHeight[0] - lastHeight[0]);
                                                                                mInputLayout.setLayoutParams(params);

                                                                                mInputIncreasedHeight += (currentHeight[0] - lastHeight[0]);
                                                                            }
                                                                        });

                                                                    } else {
                                                                        Logger.INSTANCE.i("AiFloatingWindow", " input decrease line height lastHeight[0] " + lastHeight[0] + " currentHeight[0] " + currentHeight[0]);
                                                                        mHandler.post(() -> {
                                                                            mInputLayout.setTranslationY(mInputLayout.getTranslationY() - (currentHeight[0] - lastHeight[0]));
                                                                            if (mIsSupportCot) {
                                                                                ViewGroup.LayoutParams params = mInputLayout.getLayoutParams();
                                                                                params.height = mInputLayout.getHeight() + (currentHeight[0] - lastHeight[0]);
                                                                                mInputLayout.setLayoutParams(params);

                                                                                mInputIncreasedHeight = Math.max(mInputIncreasedHeight + (currentHeight[0] - lastHeight[0]), 0);
                                                                            }
                                                                        });
                                                                    }
                                                                } else {
                                                                    Logger.INSTANCE.i("AiFloatingWindow", " input not increase line height");
                                                                }
                                                            }
                                                        };
                                                    }
                                                    // onHideKeyboard removes this listener and clears
                                                    // the field when the input collapses.
                                                    mInputLayout.getViewTreeObserver().addOnGlobalLayoutListener(mInputGlobalLayoutListener);

                                                });
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                                    if (mIsApplyShaderEffect) {
                                                        onShowSoftInputShaderEffect();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                                                super.onUpdate(toTag, update);
                                                onViewPositionChanged(ViewType.PANEL);
                                            }

                                            @Override
                                            public void onCancel(Object toTag) {
                                                super.onCancel(toTag);
                                                mFloatingContentView.setAlpha(0f);
                                            }
                                        }));
                break;
            // Entering the panel: buttons become clickable, the title and spacing are reset, and
            // the input row shows only in cloud or COT mode. The transition depends on the origin:
            // fade back from input, shrink the result back from complete or error, or slide the
            // window in otherwise.
            case STATE_PANEL:
                //进入面板
                mIsRefreshGenerating = false;
                if (mFlagView != null) {
                    mFlagView.setVisibility((mCloudIsDevice || mIsSupportCot) ? View.VISIBLE : View.GONE);
                }
                if (mPanelAiTitle == null) {
                    mPanelAiTitle = mRootView.findViewById(R.id.ai_title);
                }
                if (mCloseButton == null) {
                    mCloseButton = mRootView.findViewById(R.id.close_button);
                }
                if (mRequestState == RequestState.STATE_UNKNOWN) {
                    // On first show the compact input shows the icon instead of the model switch.
                    if (mAIInputDeepSeekButton != null) {
                        mAIInputDeepSeekButton.setVisibility(View.GONE);
                    }
                    if (mAiInputIconView != null) {
                        mAiInputIconView.setVisibility(View.VISIBLE);
                    }
                }
                mAiSummaryContainer.setClickable(true);
                mAiCheckContainer.setClickable(true);
                mAiExtensionContainer.setClickable(true);
                // 设置标题为字符串
                mPanelAiTitle.setText(R.string.ai_text_widget_title);
                // Fixed 60 dp title height with no padding; loading sets its own padding.
                mPanelAiTitle.setHeight((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 60, Resources.getSystem().getDisplayMetrics()));
                mPanelAiTitle.setPadding(0, 0, 0, 0);
                mInputLayout.setVisibility((mCloudIsDevice || mIsSupportCot) ? View.VISIBLE : View.GONE);
                mNetError = false;
                mInput.clearFocus();
                // From input in COT mode the send row stays in the layout but transparent instead
                // of gone.
                if (mRequestState == RequestState.STATE_INPUT && mIsSupportCot) {
                    MiuiFolme.goneView(mGeneratingView, mRecommendView, mAiWaterMarkView);
                    mInputSendView.setAlpha(0f);
                } else {
                    MiuiFolme.goneView(mGeneratingView, mInputSendView, mRecommendView, mAiWaterMarkView);
                }
                // 从输入状态返回面板
                if (mRequestState == RequestState.STATE_INPUT) {
                    // From input the panel fades back in and the base model replaces the COT
                    // model.
                    panelAlphaAnim();
                    if (mAINetWorkUtils != null) {
                        mAINetWorkUtils.initModel("LLM_BASE_MODEL");
                    }
                }
                if (mRequestState == RequestState.STATE_INPUT || mRequestState == RequestState.STATE_COMPLETE || mRequestState == RequestState.STATE_ERROR) {
                    // Complete and error shrink the result area back to the panel; input only
                    // needs the panel views shown again.
                    if (mRequestState == RequestState.STATE_COMPLETE || mRequestState == RequestState.STATE_ERROR) {
                        resetGenerateWindowSize();
                        backToPanelAnim();
                    } else {
                        if (mCloudIsDevice || mIsSupportCot) {
                            MiuiFolme.visibleView(mPanelView, mInputLayout, mInputRimEffectView, mInputContentView);
                            MiuiFolme.alphaShowView(mPanelView, mInputLayout, mInputRimEffectView, mInputContentView);
                        } else {
                            MiuiFolme.visibleView(mPanelView);
                            MiuiFolme.goneView(mInputLayout, mInputRimEffectView, mInputContentView);
                        }
                        setTouchableRegion();
                    }
                } else {
                    // From STATE_UNKNOWN and other states the panel slides up from below.
                    showPanelAnim();
                }
                break;
            case STATE_LOADING:
            case STATE_ERROR:
            case STATE_COMPLETE:
                break;
        }

        // Loading: inflate the generating views if needed, set the generating title and stop label
        // (check uses its own pair), and run the loading animation, which loadingStartAnim chooses
        // from the state being left.
        if (uiState == RequestState.STATE_LOADING) {
            mIsClickStopGenerating = false;
            initWebView();
            if (mFlagView != null) {
                mFlagView.setVisibility((mCloudIsDevice || mIsSupportCot) ? View.VISIBLE : View.GONE);
            }
            // Title and stop label are set only when both views exist.
            if (type.equals(RequestType.TYPE_CHECK) && mPanelAiTitle != null && mBtnGeneratingStop != null) {
                // 设置生成中的标题
                mPanelAiTitle.setText(R.string.ai_generating_check);
                // 设置停止按钮文本
                mBtnGeneratingStop.setText(R.string.ai_generating_stop_check);
            } else if (mPanelAiTitle != null && mBtnGeneratingStop != null) {
                // 设置生成中的标题
                mPanelAiTitle.setText(R.string.ai_generating_title);
                // 设置停止按钮文本
                mBtnGeneratingStop.setText(R.string.ai_generate_stop_button);
            }
            if (mAiWebView != null) {
                mAiWebView.setVisibility(View.VISIBLE);
            }

            // web动画之前改变floatingwindow大小
            if (mRequestState == RequestState.STATE_RECOMMEND) {
                // From the recommend screen the floating view is sized before the loading
                // animation starts.
                resetFloatingWindowSize(DisplayUtil.isLandScape(mContext));
            }

            loadingStartAnim();
            doWebLoadingAnim();
        }

        // Completion: hide the close button and error image, restore the generating view to the
        // height recorded at the end of loading, and set per-type titles and buttons. The reported
        // result length comes from saved content, then final content, or for check the correction
        // count.
        if (uiState == RequestState.STATE_COMPLETE) {
            if (mCloseButton != null) {
                mCloseButton.setVisibility(View.GONE);
            }
            if (mAiBackText != null) {
                mAiBackText.setIconVisible(true);
            }
            MiuiFolme.goneView(mAiErrorImage);
            isAiErrorImageShow = false;

            if (mAiWebView != null) {
                // With the WebView showing, the close button is shown again; if nothing was saved
                // the WebView is hidden after the height is restored.
                if (mAiWebView.getVisibility() == View.VISIBLE) {
                    if(mCloseButton != null){
                        mCloseButton.setVisibility(View.VISIBLE);
                    }
                    mHandler.post(() -> {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGeneratingView.getLayoutParams();
                        layoutParams.height = mLoadingEndHeight;
                        Logger.INSTANCE.d("AiFloatingWindow", "STATE_COMPLETE mLoadingEndHeight:" + mLoadingEndHeight);
                        mGeneratingView.setLayoutParams(layoutParams);

                        if(TextUtils.isEmpty(mAiSavedData)){
                            MiuiFolme.goneView(mAiWebView);
                        }
                    });
                }
            }

            // Returning here skips the final assignment, so mRequestState keeps the previous
            // value.
            if (mRootView == null) {
                Logger.INSTANCE.e("AiFloatingWindow", "root view is null!!!!!!!!!!");
                return;
            }
            // The WebView is excluded from accessibility once the result is complete.
            mRootView.findViewById(R.id.ai_webview).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            int count = 0;
            if (!TextUtils.isEmpty(mAiSavedData)) {
                count = NoteSchemaUtil.getPlainTextCount(mAiSavedData);
            } else if (!TextUtils.isEmpty(mAiDoneData)) {
                count = NoteSchemaUtil.getPlainTextCount(mAiDoneData);
            }

            // Each request type gets its own completed title, the stopped variant when the user
            // tapped stop, and its own set of result buttons.
            if (type.equals(RequestType.TYPE_SUMMARY)) {
                mPanelAiTitle.setSingleLine(true);
                if (mIsClickStopGenerating) {
                    mPanelAiTitle.setText(R.string.ai_title_stop_summary);
                } else {
                    mPanelAiTitle.setText(R.string.ai_complete_summary_title);
                }
                mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rebuild));
                if (mAiBackText != null) {
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                }
                MiuiFolme.goneView(mAiDone, mGeneratingStop);
                MiuiFolme.visibleView(mAiBack, mAiRefresh, mAiCopy);
            }

            if (type.equals(RequestType.TYPE_CHECK)) {
                mPanelAiTitle.setSingleLine(true);
                setCorrectNumTitle();

                // For check the reported length is the number of corrections instead of
                // characters.
                count = mCorrectMisNum;

                if (mAiBackText != null) {
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                }
                MiuiFolme.goneView(mAiRefresh, mAiInsert, mGeneratingStop);
                MiuiFolme.visibleView(mAiBack, mAiCopy);
            }

            if (type.equals(RequestType.TYPE_POLISH)) {
                mPanelAiTitle.setSingleLine(true);
                if (mIsClickStopGenerating) {
                    mPanelAiTitle.setText(R.string.ai_title_stop_polish);
                } else {
                    mPanelAiTitle.setText(R.string.complete_polish);
                }
                mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rewrite));
                if (mAiBackText != null) {
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                }
                MiuiFolme.goneView(mAiInsert, mGeneratingStop, mAiDone);
                MiuiFolme.visibleView(mAiBack, mAiRefresh, mAiCopy);
            }

            if (type.equals(RequestType.TYPE_EXTENSION)) {
                mPanelAiTitle.setSingleLine(true);
                if (mIsClickStopGenerating) { //是否点击停止生成
                    mPanelAiTitle.setText(R.string.ai_title_stop_extension);
                } else {
                    mPanelAiTitle.setText(R.string.complete_extension);
                }

                mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rewrite));
                if (mAiBackText != null) {
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                }
                MiuiFolme.goneView(mAiInsert, mGeneratingStop, mAiDone);
                MiuiFolme.visibleView(mAiBack, mAiRefresh, mAiCopy);
            }

            // Input results show the prompt in quotes as the title, limited to one line.
            if (type.equals(RequestType.TYPE_INPUT)) {
                mPanelAiTitle.setMaxLines(1);
                mPanelTitleStart.setText("\"");
                mPanelTitleStart.setVisibility(View.VISIBLE);
                mPanelAiTitleEnd.setText("\"");
                mPanelAiTitleEnd.setVisibility(View.VISIBLE);
                mPanelAiTitle.setText(UserInputHolder.getInstance().getEditInput());
                mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rebuild));
                if (mAiBackText != null) {
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                }
                MiuiFolme.goneView(mAiDone, mGeneratingStop, mAiInsert);
                MiuiFolme.visibleView(mAiBack, mAiRefresh, mAiCopy);
            }

            if (type.equals(RequestType.TYPE_RECOMMEND)) {
                // A refused recommend result shows the prompt without quotes.
                if (!mIsDeleteLabel) {
                    mPanelAiTitle.setMaxLines(1);
                    mPanelTitleStart.setText("\"");
                    mPanelTitleStart.setVisibility(View.VISIBLE);
                    mPanelAiTitleEnd.setText("\"");
                    mPanelAiTitleEnd.setVisibility(View.VISIBLE);
                }

                mPanelAiTitle.setText(UserInputHolder.getInstance().getEditInput());
                mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rebuild));
                if (mAiBackText != null) {
                    mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                    mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                }
                MiuiFolme.goneView(mAiDone, mAiInsert, mGeneratingStop);
                MiuiFolme.visibleView(mAiBack, mAiRefresh, mAiCopy);
            }

            MiuiFolme.visibleView(mAiWaterMarkView);

            // The same outcome string goes into three argument positions: generate_stop when the
            // user stopped, success otherwise.
            trackReportAiEnd(type, count, mIsClickStopGenerating ? "generate_stop" : "success", !mIsClickStopGenerating ? "success" : "generate_stop", mIsClickStopGenerating ? "generate_stop" : "success");

        }

        if (uiState == RequestState.STATE_ERROR) {
            // Error: the generic title is applied 100 ms later, after the other title updates
            // queued by this call; Back and refresh are shown, and the WebView stays only when
            // saved content exists.
            mHandler.postDelayed(() -> {
                mPanelAiTitle.setText(R.string.ai_when_mistake_title);
            }, 100);

            mPanelAiTitle.setSingleLine(false);
            mAiRefreshText.setText(mContext.getString(R.string.ai_text_widget_rebuild));
            if (mAiBackText != null) {
                mAiBackText.setText(mContext.getString(R.string.ai_text_widget_return));
                mAiBackText.setImageDrawable(mContext.getDrawable(R.drawable.ai_back_icon));
                mAiBackText.setIconVisible(true);
            }
            MiuiFolme.visibleView(mGeneratingView, mAiDoneTab, mAiBack, mAiRefresh);
            MiuiFolme.alphaShowView(mGeneratingView, mAiDoneTab, mAiBack, mAiRefresh);
            MiuiFolme.goneView(mPanelView, mGeneratingStop, mAiCopy, mAiInsert, mAiDone, mAiWaterMarkView);

            if(TextUtils.isEmpty(mAiSavedData)){
                MiuiFolme.visibleView(mAiErrorImage);
                MiuiFolme.alphaShowView(mAiErrorImage);
                MiuiFolme.goneView(mAiWebView);
                isAiErrorImageShow = true;
            }else {
                MiuiFolme.visibleView(mAiWebView);
                MiuiFolme.alphaShowView(mAiWebView);
                MiuiFolme.goneView(mAiErrorImage);
                isAiErrorImageShow = false;
            }

            trackReportAiEnd(type, 0, "fail", "code:" + mErrorCode + "; " + mContext.getString(R.string.ai_when_mistake_title), "fail");
            mNetError = false;
        }
        // Written last so the branches above compared against the previous state.
        mRequestState = uiState;

    }

    /**
     * Adds mAIUseNum to a stored per-action counter; polish counts per style, and an unset polish
     * style adds nothing.
     */
    private void trackReportAiUse(RequestType requestType) {
        if (aiPreferencesUtils == null) {
            aiPreferencesUtils = new AIPreferencesUtils(mContext);
        }
        Logger.INSTANCE.d(TAG, "trackReportAiUse: requestType === " + requestType + " &&&&&&&&&&& " + mPolishStyle);
        switch (requestType) {
            case TYPE_RECOMMEND:
                aiPreferencesUtils.addValue("type_recommend_quantity", mAIUseNum);
                break;
            case TYPE_INPUT:
                aiPreferencesUtils.addValue("type_input_quantity", mAIUseNum);
                break;
            case TYPE_SUMMARY:
                aiPreferencesUtils.addValue("type_summary_quantity", mAIUseNum);
                break;
            case TYPE_EXTENSION:
                aiPreferencesUtils.addValue("type_extension_quantity", mAIUseNum);
                break;
            case TYPE_CHECK:
                aiPreferencesUtils.addValue("type_check_quantity", mAIUseNum);
                break;
            case TYPE_POLISH:
                if (mPolishStyle == PolishStyle.TYPE_COMMON) {
                    aiPreferencesUtils.addValue("type_common_quantity", mAIUseNum);
                } else if (mPolishStyle == PolishStyle.TYPE_PROFESSIONAL) {
                    aiPreferencesUtils.addValue("type_professional_quantity", mAIUseNum);
                } else if (mPolishStyle == PolishStyle.TYPE_EASY) {
                    aiPreferencesUtils.addValue("type_easy_quantity", mAIUseNum);
                } else if (mPolishStyle == PolishStyle.TYPE_FRIENDLY) {
                    aiPreferencesUtils.addValue("type_friendly_quantity", mAIUseNum);
                }
                break;
        }
    }

    /**
     * Reports a start event. Polish is reported by style; the prompt text is included only for
     * input and recommend requests; in note mode, actions other than summary and input count as
     * generated in the note, with note status, type and length taken from the static fields.
     */
    private void trackReportAiStart(RequestType requestType) {
        String aiActionType = String.valueOf(requestType);
        if (requestType.equals(RequestType.TYPE_POLISH)) {
            aiActionType = String.valueOf(UserInputHolder.getInstance().getPolishStyle());
        }
        String requestAgainType = mIsRefreshGenerating ? "refresh_generate" : "new_generate";
        String panelComposingPosition = mInTitle ? "title" : "content";
        int length = mSelectCount;
        String identifyResult = "detail_none";
        if (requestType.equals(RequestType.TYPE_RECOMMEND) || requestType.equals(RequestType.TYPE_INPUT)) {
            identifyResult = UserInputHolder.getInstance().getEditInput();
        }
        String textSource = "unknown";
        String composingScene = "generate_in_floating_window";
        String noteType = "unknown";
        String noteStatus = "unknown";
        int noteContentLength = 0;
        if (mIsNoteAi) {
            if (!requestType.equals(RequestType.TYPE_SUMMARY) && !requestType.equals(RequestType.TYPE_INPUT)) {
                composingScene = "generate_in_note";
            }
            noteStatus = mContentStatus;
            noteType = mContentType;
            noteContentLength = mContentTextCount;
        }
        if (requestType == RequestType.TYPE_RECOMMEND) {
            textSource = "text_source_recommend";
        } else if (requestType == RequestType.TYPE_INPUT) {
            textSource = "text_source_input";
        }
        AITextWidgetStat.reportAiStart(noteType, aiActionType, requestAgainType, composingScene, identifyResult, mHostPackageName, noteStatus, noteContentLength, textSource, aiSessionId, panelComposingPosition, length, mContext);
    }

    /**
     * Reports an end event with the time since mStartRequestTime and the first-response latency. A
     * refusal replaces the passed outcome with identify_refuse; in note mode a stopped action
     * other than summary or input reports mEndAllCount - mStartAllCount + mSelectCount as its
     * length.
     */
    private void trackReportAiEnd(RequestType requestType, int length, String errorCode, String latency, String localOrCloud) {
        String aiActionType = String.valueOf(requestType);
        if (requestType.equals(RequestType.TYPE_POLISH)) {
            aiActionType = String.valueOf(UserInputHolder.getInstance().getPolishStyle());
        }
        String requestAgainType = mIsRefreshGenerating ? "refresh_generate" : "new_generate";
        String panelComposingPosition = mInTitle ? "title" : "content";
        int identifyNum = mSelectCount;
        int costTime = (int) (System.currentTimeMillis() - mStartRequestTime);
        String noteType = "unknown";
        String panelStatus = "unknown";
        int endTextCount = 0;
        String composingSpec = "generate_in_floating_window";

        if (mIsNoteAi) {
            if (!requestType.equals(RequestType.TYPE_SUMMARY) && !requestType.equals(RequestType.TYPE_INPUT)) {
                composingSpec = "generate_in_note";
                if (mIsClickStopGenerating) {
                    length = mEndAllCount - mStartAllCount + mSelectCount;
                }
            }
            panelStatus = mContentStatus;
            noteType = mContentType;
            endTextCount = mAiEndTextCount;
        }
        String identifyResult = "detail_none";
        if (requestType.equals(RequestType.TYPE_RECOMMEND) || requestType.equals(RequestType.TYPE_INPUT)) {
            identifyResult = UserInputHolder.getInstance().getEditInput();
        }
        AITextWidgetStat.reportAiEnd(noteType, aiActionType, requestAgainType, composingSpec, identifyResult, length, mIsDeleteLabel ? "identify_refuse" : errorCode, costTime, latency, mHostPackageName, mAiTraceId, getAiTraceType(), panelStatus, endTextCount, aiSessionId, localOrCloud, panelComposingPosition, identifyNum, endRequestTime - startRequestTime, mThinkCount, mThinkTime, misAiDeepSeekSelected, mContext);
    }

    /**
     * Reports a model switch tap with the note status, the note and selection lengths, the source
     * screen and the new switch value.
     */
    private void trackReportDeepSeekClick() {
        String identifyResult = mInTitle ? "title" : "content";
        AITextWidgetStat.reportAiDeepSeekClick(mContentType, getContentStatus(), NoteSchemaUtil.getPlainTextCount(mNoteContent), mHostPackageName, identifyResult, NoteSchemaUtil.getPlainTextCount(mSelectedText), TextUtils.isEmpty(mSelectedText) ? "Input_box" : "generate_in_floating_window", String.valueOf(false), String.valueOf(misAiDeepSeekSelected), mContext, getAiTraceType());
        Logger.INSTANCE.d("AiFloatingWindow", "trackReportDeepSeekClick: mNoteContent " + mNoteContent + " mSelectedText " + mSelectedText);
    }

    /**
     * Reports the panel opening and records mAiOpenTime, from which the close event computes the
     * usage duration.
     */
    private void trackReportAiOpen() {
        String position = mInTitle ? "title" : "content";
        mAiOpenTime = System.currentTimeMillis();
        int selectedTextCount = mSelectCount;
        String noteStatus = "unknown";
        String noteType = "unknown";
        int noteContentLength = 0;
        int noteUsageCount = -1;
        boolean fromInputBox = false;
        if (mIsNoteAi) {
            noteStatus = mContentStatus;
            noteType = mContentType;
            noteContentLength = mContentTextCount;
            noteUsageCount = mContentStyle;
        }
        String inputSource = "generate_in_floating_window";
        if (TextUtils.isEmpty(mSelectedText)) {
            inputSource = "ai_input_box";
            fromInputBox = true;
        }
        AITextWidgetStat.reportAiPanelOpen(noteType, noteStatus, noteContentLength, mHostPackageName, String.valueOf(noteUsageCount), position, selectedTextCount, inputSource, String.valueOf(fromInputBox), mContext);
    }

    /**
     * Reports a close with its method (back_close, btn_close, blank_area_close or ai_used), the
     * note details and the time since opening; with no selection the source is ai_input_box.
     */
    public void trackReportAiClose(RequestType requestType, String closeMethod) {
        String position = mInTitle ? "title" : "content";
        int selectedTextCount = mSelectCount;
        String noteStatus = "unknown";
        String noteType = "unknown";
        int noteContentLength = 0;
        int useCount = -1;
        if (mIsNoteAi) {
            noteStatus = mContentStatus;
            noteType = mContentType;
            noteContentLength = mContentTextCount;
            useCount = mContentStyle;
        }
        String identifyResult = "detail_none";
        if (requestType.equals(RequestType.TYPE_RECOMMEND) || requestType.equals(RequestType.TYPE_INPUT)) {
            identifyResult = UserInputHolder.getInstance().getEditInput();
        }
        boolean fromSelectedText = false;
        String inputSource = "generate_in_floating_window";
        if (TextUtils.isEmpty(mSelectedText)) {
            fromSelectedText = true;
            inputSource = "ai_input_box";
        }
        String errorCode = "unknown";
        if (requestType == RequestType.TYPE_RECOMMEND) {
            errorCode = "text_source_recommend";
        } else if (requestType == RequestType.TYPE_INPUT) {
            errorCode = "text_source_input";
        }
        long usageDuration = System.currentTimeMillis() - mAiOpenTime;
        AITextWidgetStat.reportAiPanelClose(noteType, noteStatus, noteContentLength, mHostPackageName, String.valueOf(useCount), position, selectedTextCount, String.valueOf(fromSelectedText), inputSource, errorCode, identifyResult, closeMethod, usageDuration, mContext);
    }

    /**
     * Cloud and local requests are told apart in statistics by this label.
     */
    private String getAiTraceType() {
        return mCloudIsDevice ? "ai_cloud_type" : "ai_local_type";
    }

    /**
     * Reports a result being used or canceled. The result length is recomputed first: from the
     * result text outside note mode, from the note counters when stopped in note mode, from the
     * text again when the cursor is in the title, and from the correction count for check.
     */
    public void trackReportAiUsedOrAiCanceled(RequestType requestType, String latency, boolean trackAiCanceled) {
        String aiActionType = String.valueOf(requestType);
        if (requestType.equals(RequestType.TYPE_POLISH)) {
            aiActionType = String.valueOf(UserInputHolder.getInstance().getPolishStyle());
        }
        String requestAgainType = mIsRefreshGenerating ? "refresh_generate" : "new_generate";
        String aiGenerateResult = mIsClickStopGenerating ? "generate_stop" : "success";
        String panelComposingPosition = mInTitle ? "title" : "content";
        int length = mSelectCount;
        String noteType = "unknown";
        String composingScene = "generate_in_floating_window";
        String textSource = "unknown";
        String edittext = "unknown";
        int noteContentLength = 0;
        if (mIsNoteAi) {
            if (!requestType.equals(RequestType.TYPE_SUMMARY) && !requestType.equals(RequestType.TYPE_INPUT)) {
                if (mIsClickStopGenerating)
                    aiTextCount = mEndAllCount - mStartAllCount + mSelectCount;
                if (mInTitle) getAiResultCount();
                composingScene = "generate_in_note";
            }
            edittext = mContentStatus;
            noteType = mContentType;
            noteContentLength = mContentTextCount;
        } else {
            getAiResultCount();
        }
        if (requestType.equals(RequestType.TYPE_CHECK)) {
            aiTextCount = mCorrectMisNum;
        }
        String identifyResult = "detail_none";
        if (requestType.equals(RequestType.TYPE_RECOMMEND) || requestType.equals(RequestType.TYPE_INPUT)) {
            identifyResult = UserInputHolder.getInstance().getEditInput();
        }
        if (requestType == RequestType.TYPE_RECOMMEND) {
            textSource = "text_source_recommend";
        } else if (requestType == RequestType.TYPE_INPUT) {
            textSource = "text_source_input";
        }

        if (mIsDeleteLabel) {
            aiGenerateResult = "identify_refuse";
        }
        if (trackAiCanceled) {
            AITextWidgetStat.reportAiCanceled(noteType, aiActionType, requestAgainType, composingScene, identifyResult, aiTextCount, aiGenerateResult, latency, mHostPackageName, mAiTraceId, getAiTraceType(), textSource, edittext, aiSessionId, noteContentLength, panelComposingPosition, mSelectCount, mContext);
        } else {
            AITextWidgetStat.reportAiUsed(noteType, aiActionType, requestAgainType, composingScene, identifyResult, aiTextCount, aiGenerateResult, latency, mHostPackageName, mAiTraceId, getAiTraceType(), textSource, edittext, aiSessionId, mAiEndTextCount, panelComposingPosition, length, mThinkCount, mThinkTime, misAiDeepSeekSelected, mContext);
        }
    }

    /**
     * Counts result characters after removing tags and the generation notice with any whitespace
     * after it, from saved content, else final content, else an empty string; <p>Hello</p> counts
     * 5.
     */
    private void getAiResultCount() {
        String text = "";
        if (!TextUtils.isEmpty(mAiSavedData)) {
            text = mAiSavedData;
        } else if (!TextUtils.isEmpty(mAiDoneData)) {
            text = mAiDoneData;
        }
        String cleanHtmlText = text.replaceAll("<[^>]*>", "");
        String cleanText = cleanHtmlText.replaceAll(mAiEndGenerateTip + "\\s*", "");
        aiTextCount = cleanText.length();
    }

    /**
     * Sets the check title to the plural correction count, or to the no-error text at zero;
     * negative counts are clamped to zero. Posted with a 1 ms delay so it lands after titles set
     * by the current main-thread work.
     */
    private void setCorrectNumTitle() {
        mCorrectMisNum = Math.max(mCorrectMisNum, 0);
        if (mCorrectMisNum > 0) {
            mHandler.postDelayed(() -> {
                String title = StringUtils.obtainLocalInteger(mCorrectMisNum, R.plurals.ai_correct_mistakes, mContext);
                mPanelAiTitle.setText(title);
                Log.i(TAG, "setCorrectNumTitle CorrectMisNum: " + mCorrectMisNum);
            }, 1);
        } else {
            mHandler.postDelayed(() -> {
                Log.i(TAG, "setCorrectNumTitle no error");
                mPanelAiTitle.setText(R.string.ai_no_error);
            }, 1);
        }
    }

    /**
     * Lets the editor show its loading content; nothing happens before the editor exists.
     */
    protected void doWebLoadingAnim() {
        if (null != mAiEditor) {
            mAiEditor.onDataLoading();
        }
    }

    /**
     * A touch outside the window closes it; touching the input box makes it focusable.
     */
    private void handleTouchEvent() {
        // ACTION_OUTSIDE arrives because addToWindow sets FLAG_WATCH_OUTSIDE_TOUCH; it closes the
        // window and drops focus, and returning false leaves every event to the views.
        mRootView.setOnTouchListener((v, event) -> {
            Logger.INSTANCE.d(TAG, "onTouch: " + event);
            Logger.INSTANCE.i(TAG, "floatingView onTouch x " + event.getX() + " y " + event.getY() + " action " + event.getAction());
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
        });
        // A long press focuses the box and is consumed only on the panel.
        mInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mInput.requestFocus();
                return mRequestState == RequestState.STATE_PANEL;
            }
        });
        mInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.INSTANCE.d(TAG, "onTouch mHasTouchInput: " + mHasTouchInput + " ,event.getAction(): " + event.getAction());
                mInput.setFocusableInTouchMode(true);
                // The first tap on the box sets mHasTouchInput and isButtonClicked, which
                // onShowKeyboard requires before it moves the input up; returning false keeps
                // normal editing.
                if (!mHasTouchInput && event.getAction() == MotionEvent.ACTION_UP) {
                    isButtonClicked = true;
                    mHasTouchInput = true;
                }

                return false;
            }
        });
    }

    /**
     * Outside touches report blank_area_close and close the window; subclasses can override this.
     */
    protected void handleOutSideEvent(MotionEvent event) {
        trackReportAiClose(UserInputHolder.getInstance().getRequestType(), "blank_area_close");
        detachFromWindow();
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * Hides the window by making it transparent; it stays attached and nothing else changes.
     */
    public void hideForLock() {
        Logger.INSTANCE.d(TAG, "hideForLock mIsShowing=" + mIsShowing);
        if (mRootView != null && mIsShowing) {
            mRootView.setAlpha(0f);
        }
    }

    /**
     * Sets the panel's bottom margin, builds full-screen overlay parameters and adds the root
     * view. Portrait with a navigation bar keeps the panel above the bar; landscape does so on
     * pads and on folds outside narrow mode; without a bar a fixed margin is used, and landscape
     * phones keep the layout value.
     */
    protected void addToWindow() {
        RelativeLayout.LayoutParams aiLayoutParams = (RelativeLayout.LayoutParams) mFloatingView.getLayoutParams();
        if (DisplayUtil.hasNavigationBar(mContext)) {
            if (!DisplayUtil.isLandScape(mContext)) {
                aiLayoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
            } else {
                if (RomUtils.isPadDevice()) {
                    aiLayoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
                }
                if (RomUtils.isFoldDevice()) {
                    if (ScreenPosistionUtils.isInNarrowScreen(mContext)) {
                        aiLayoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
                    } else {
                        aiLayoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
                    }
                }
            }
        } else {
            aiLayoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
        }
        mFloatingView.setLayoutParams(aiLayoutParams);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Full-screen overlay: FLAG_NOT_TOUCH_MODAL passes touches outside the window to windows
        // behind, FLAG_WATCH_OUTSIDE_TOUCH reports them, and SOFT_INPUT_ADJUST_NOTHING keeps the
        // keyboard from resizing the window, so the keyboard callbacks move the layouts
        // themselves.
        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.RGBA_8888);
        mParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        mParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // setTrustedOverlay is called through reflection with no arguments.
        ReflectUtils.callMethod(mParams, "setTrustedOverlay", new Class[0]);
        // The shader and its frame monitor start before the view is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mIsApplyShaderEffect) {
            initializeShaderEffect();
        }
        try {
            if (mIsFromPrivate) {
                mParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;
            }
            // If addView throws, the error is logged and mIsShowing stays false.
            mWindowManager.addView(mRootView, mParams);
            mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
            mIsShowing = true;
            PreferenceUtils.setAiFloatingWindowShowing(mContext, true);
        } catch (Exception e) {
            Logger.INSTANCE.d(TAG, "addView error: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Sets an empty touch area so nothing is touchable while setRecommendPanelState changes
     * visibility; setTouchableRegion restores it right after.
     */
    private void cancelTouchableRegion() {
        Logger.INSTANCE.d("AiFloatingWindow", "cancelTouchableRegion ");
        if (mWindowTouchRegionHelper == null) {
            mWindowTouchRegionHelper = new WindowTouchRegionHelper(mFloatingView);
        }
        mWindowTouchRegionHelper.updateTouchAreaRect(new Rect(0, 0, 0, 0));
        mFloatingView.invalidate();
    }

    /**
     * Recomputes the touchable area after pending layout work, from the state at run time: the
     * union of suggestions and input on the recommend screen, the input layout while typing, and
     * the floating panel otherwise. The compute listener is registered once per helper.
     */
    private void setTouchableRegion() {
        if (mFloatingView == null) {
            return;
        }
        mHandler.post(() -> {
            if (mWindowTouchRegionHelper == null) {
                mWindowTouchRegionHelper = new WindowTouchRegionHelper(mFloatingView);
            }
            Rect rect = new Rect();
            Rect topRect;
            if (mRequestState == RequestState.STATE_RECOMMEND) {
                for (AiRecommendItem aiRecommendItem : mRecommendItems) {
                    getRecommendRegionFromView(aiRecommendItem);
                }
                getRecommendRegionFromView(mRecommendInput);
            } else if (mRequestState == RequestState.STATE_INPUT) {
                topRect = getRegionFromView(mInputLayout, rect);
                Logger.INSTANCE.i("AiFloatingWindow", "TouchRegion STATE_INPUT 区域: " + topRect);
                Logger.INSTANCE.i("AiFloatingWindow", "TouchRegion getLocalVisibleRect, mInputLayout:" + rect);
                mWindowTouchRegionHelper.updateTouchAreaRect(topRect);
            } else {
                topRect = getRegionFromView(mFloatingView, rect);
                Logger.INSTANCE.i("AiFloatingWindow", "TouchRegion getLocalVisibleRect, mFloatingView:" + rect);
                Logger.INSTANCE.i("AiFloatingWindow", " TouchRegion mFloatingView: " + topRect);
                mWindowTouchRegionHelper.updateTouchAreaRect(topRect);

            }
            if (!mWindowTouchRegionHelper.isRegistered()) {
                mWindowTouchRegionHelper.registerOnComputeInternalInsetsListener();
            }
            mFloatingView.invalidate();
        });
    }

    /**
     * Builds a rect at the view's position in its parent, sized by its visible part: a view at
     * (40, 1200) with visible rect 0, 0, 1000, 500 gives 40, 1200, 1040, 1700.
     */
    private Rect getRegionFromView(View view, Rect rect) {
        view.getLocalVisibleRect(rect);
        return new Rect((int) (view.getX()), (int) (view.getY()), (int) (view.getX() + rect.right), (int) (view.getY() + rect.bottom));
    }

    /**
     * Adds a recommend view to the union using its screen position and visible size.
     */
    private void getRecommendRegionFromView(View view) {
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        int[] point = new int[2];
        view.getLocationOnScreen(point);
        Rect topRect = new Rect(point[0], point[1], point[0] + rect.right, point[1] + rect.bottom);
        mWindowTouchRegionHelper.updateTouchUnionRect(topRect);
        Logger.INSTANCE.i("AiFloatingWindow", "TouchRegion getLocalVisibleRect, mRecommendView:" + rect);
        Logger.INSTANCE.i("AiFloatingWindow", "TouchRegion STATE_RECOMMEND 区域: " + topRect);
    }

    /**
     * Close path for foreground changes. Unlike detachFromWindow it also returns when the root
     * view is gone, posts the stop instead of running it, and outside the recommend screen hides
     * and removes the window without an animation.
     */
    protected void detachFromWindowFromForeInfoChange() {
        Logger.INSTANCE.i("AiFloatingWindow", "detachFromWindowFromForeInfoChange mDuringRemoveView " + mDuringRemoveView + " ,mRequestState:" + mRequestState);
        // 已经detach的情况下，就不执行detach操作 , 窗口已经消失了，不需要再执行动画
        boolean isDetach = mFloatingView == null || mDuringRemoveView || mRootView == null;
        if (isDetach) {
            return;
        }
        Logger.INSTANCE.i("AiFloatingWindow", "detachFromWindowFromForeInfoChange");
        mAiTextWidgetService = null;
        if (mAINetWorkUtils != null) {
            mAINetWorkUtils.stopRequest();
            mAINetWorkUtils.releaseConnect();
            mAINetWorkUtils = null;
        }
        // The stop is posted and runs after this method returns.
        mHandler.post(() -> stopGenerating(""));
        if (mRequestState == RequestState.STATE_RECOMMEND) {
            TransitionListener listener = new TransitionListener() {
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
                    UpdateInfo updateInfo = UpdateInfo.findByName(update, "alpha");
                    if (updateInfo != null) {
                        float alpha = updateInfo.getFloatValue();
                        mBgGradientColorView.setAlpha(alpha);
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
            AnimConfig translationConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.96f, 0.32f));
            translationConfig.addListeners(listener);
            AnimConfig alphaConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.18f));
            alphaConfig.addListeners(listener);
            for (int i = 0; i < mRecommendSize; i++) {
                if (i >= mRecommendItems.length) {
                    break;
                }
                // Each suggestion is moved so its bottom lines up with the input bottom: an input
                // ending at 900 and an item ending at 600 give 300.
                mRecommendItems[i].setTranslationY((int) (mRecommendInput.getY() + mRecommendInput.getHeight() - (mRecommendItems[i].getY() + mRecommendItems[i].getHeight())));
                Folme.useAt(mRecommendItems[i]).state()
                        .to(ViewProperty.ALPHA, 0f, alphaConfig)
                        .to(ViewProperty.TRANSLATION_Y, (int) (mRecommendInput.getY() + mRecommendInput.getHeight() - (mRecommendItems[i].getY() + mRecommendItems[i].getHeight())), translationConfig);
            }
            Folme.useAt(mRecommendInput).state()
                    .to(ViewProperty.ALPHA, 0f, new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.18f)).setDelay(50).addListeners(listener));
        } else {
            mHandler.post(() -> {
                            if (mRootView != null) {
                                mRootView.setVisibility(View.GONE);
                            }
                            dismissWindow();
                            Logger.INSTANCE.d("AiFloatingWindow", "detachFromWindowFromForeInfoChange dismiss end");
                        }
            );

        }
    }

    /**
     * Stops the request and closes with an animation. The network helper is released even when a
     * close is already under way. The recommend screen hides the keyboard and fades its parts,
     * dismissing when the input fade ends; other states slide the panel down and dismiss on
     * completion or cancel.
     */
    protected void detachFromWindow() {
        mAiTextWidgetService = null;
        if (mAINetWorkUtils != null) {
            mAINetWorkUtils.stopRequest();
            mAINetWorkUtils.releaseConnect();
            mAINetWorkUtils = null;
        }


        // 已经detach的情况下，就不执行detach操作 , 窗口已经消失了，不需要再执行动画
        boolean isDetach = mFloatingView == null || mDuringRemoveView;
        if (isDetach) {
            Logger.INSTANCE.i("AiFloatingWindow", "detachFromWindow return first");
            return;
        }
        Logger.INSTANCE.i("AiFloatingWindow", "detachFromWindow mRequestState: " + mRequestState);
        if (mRequestState == RequestState.STATE_LOADING) {
            // A running generation is stopped with no notice appended.
            stopGenerating("");
        }
        if (mRequestState == RequestState.STATE_RECOMMEND) {
            SoftInputUtil.hideSoftInput(mContext, mRecommendEdit);
            TransitionListener listener = new TransitionListener() {
                @Override
                public void onComplete(Object toTag) {
                    super.onComplete(toTag);
                    MiuiFolme.cleanFolme(mRecommendItems);
                    MiuiFolme.goneView(mRecommendView);
                    mRecommendDismiss = true;
                    Logger.INSTANCE.i("AiFloatingWindow", "detachFromWindow onComplete mImeVisible ：" + mImeVisible + " ,mImeHeight: " + mImeHeight);
                    mKeyboardListenerHelper.removeListener();
                    Logger.INSTANCE.i("AiFloatingWindow", "detachFromWindow real dismiss");
                    dismissWindow();
                }

                @Override
                public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                    super.onUpdate(toTag, update);
                    UpdateInfo updateInfo = UpdateInfo.findByName(update, "alpha");
                    Logger.INSTANCE.i("AiFloatingWindow", "detachFromWindow onUpdate: " + updateInfo);
                    if (updateInfo != null) {
                        float alpha = updateInfo.getFloatValue();
                        mBgGradientColorView.setAlpha(alpha);
                    }
                }

                @Override
                public void onCancel(Object toTag) {
                    super.onCancel(toTag);
                    MiuiFolme.cleanFolme(mRecommendItems);
                    MiuiFolme.goneView(mRecommendView);
                    mRecommendDismiss = true;
                    Logger.INSTANCE.i("AiFloatingWindow", "detachFromWindow onCancel mImeVisible ：" + mImeVisible + " ,mImeHeight: " + mImeHeight);
                    mKeyboardListenerHelper.removeListener();
                    Logger.INSTANCE.i("AiFloatingWindow", "detachFromWindow real dismiss");
                    dismissWindow();
                }
            };

            // The suggestion animations carry an empty listener, so only the input fade ends in
            // dismissWindow.
            TransitionListener listenerForPanel = new TransitionListener();

            AnimConfig translationConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.96f, 0.32f));
            translationConfig.addListeners(listenerForPanel);
            AnimConfig alphaConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.18f));
            alphaConfig.addListeners(listenerForPanel);
            for (int i = 0; i < mRecommendSize; i++) {
                if (i >= mRecommendContainers.length) {
                    break;
                }
                // Suggestions fall by twice the input bottom while fading: an input ending at 700
                // sends them down 1400 px.
                mRecommendContainers[i].setTranslationY(0);
                Folme.useAt(mRecommendContainers[i]).state()
                        .to(ViewProperty.ALPHA, 0f, alphaConfig)
                        .to(ViewProperty.TRANSLATION_Y, (int) (mRecommendInput.getY() + mRecommendInput.getHeight()) * 2, translationConfig);
            }

            mRecommendInputContentView.setTranslationY(0);

            Folme.useAt(mRecommendInputContentView, mRecommendInputRimEffectView, mBgGradientColorView).state()
                    .to(ViewProperty.ALPHA, 0f, new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.18f)));
            Folme.useAt(mRecommendInput).state()
                    .to(ViewProperty.ALPHA, 0f, new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.18f)).addListeners(listener));
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        AnimConfig animConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.96f, 0.32f));
                        TransitionListener transitionListener = new TransitionListener() {
                            @Override
                            public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                                super.onUpdate(toTag, update);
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
                        };
                        animConfig.addListeners(transitionListener);
                        Logger.INSTANCE.i("AiFloatingWindow", "detachFromWindow panel window");
                        // The input row moves with the panel only in STATE_PANEL; with a
                        // navigation bar its height is added so the panel leaves the screen
                        // completely.
                        if (!DisplayUtil.hasNavigationBar(mContext)) {
                            if (mRequestState == RequestState.STATE_PANEL && mInputLayout != null) {
                                Folme.useAt(mInputLayout).state()
                                        .to(ViewProperty.TRANSLATION_Y, (int) (mFloatingView.getHeight()), animConfig);
                            }
                            Folme.useAt(mFloatingView).state()
                                    .to(ViewProperty.TRANSLATION_Y, (int) (mFloatingView.getHeight()), animConfig);

                        } else {
                            if (mRequestState == RequestState.STATE_PANEL && mInputLayout != null) {
                                Folme.useAt(mInputLayout).state()
                                        .to(ViewProperty.TRANSLATION_Y, (int) (mFloatingView.getHeight()
                                                + DisplayUtil.getNavigationBarHeightFromProp(mContext)), animConfig);
                            }
                            Folme.useAt(mFloatingView).state()
                                    .to(ViewProperty.TRANSLATION_Y, (int) (mFloatingView.getHeight()
                                            + DisplayUtil.getNavigationBarHeightFromProp(mContext)), animConfig);

                        }
                    } catch (Exception e) {
                        Logger.INSTANCE.e("AiFloatingWindow", "e : " + e);
                    }
                }
            });
        }
    }

    /**
     * Removes the window and resets state so the object can be shown again. The flag makes
     * repeated calls return while one is running. The observer is destroyed before unregistering,
     * the window is made not focusable and focus dropped before removal, the close listener is
     * told, and the handler queue is cleared.
     */
    public void dismissWindow() {
        Logger.INSTANCE.d("AiFloatingWindow", "dismissWindow start");
        if (mDuringRemoveView) {
            return;
        }

        if (mAiEditor != null) {
            mAiEditor.closeCorrectionPop();
        }
        mDuringRemoveView = true;

        if (mAppObserver != null) {
            mAppObserver.destroy();
            ForegroundInfoUtils.unregisterForegroundWindowListener(mAppObserver);
        }
        unregisterNavigationKeyEventReceiver();
        if (mWindowManager != null) {
            // 设置窗体不可获取焦点
            mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // Made not focusable and updated before removal.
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
        PreferenceUtils.setAiFloatingWindowShowing(mContext, false);
        if (mWindowTouchRegionHelper != null && mWindowTouchRegionHelper.isRegistered()) {
            mWindowTouchRegionHelper.unRegisterOnComputeInternalInsetsListener();
            mWindowTouchRegionHelper = null;
        }
        if (mWindowCloseListener != null) {
            // Called after removal while mRootView is still set.
            mWindowCloseListener.onWindowClosed();
        }
        // Nulling these lets initAndShowFloatingWindow rebuild the views on the next show.
        mWindowManager = null;
        mRootView = null;
        // STATE_UNKNOWN lets the next show's setUiState run its fresh-entry branches.
        mRequestState = RequestState.STATE_UNKNOWN;
        mHasTouchInput = false;
        releaseToast();
        releaseShaderRenderer();
        // Drops every queued callback, including delayed title changes and flag resets.
        mHandler.removeCallbacksAndMessages(null);
        mDuringRemoveView = false;
        mAiTraceId = null;
        mContentType = "unknown";
        aiPreferencesUtils = null;
        Logger.INSTANCE.d("AiFloatingWindow", "dismissWindow end");
    }

    public void setWindowCloseListener(WindowCloseListener windowCloseListener) {
        mWindowCloseListener = windowCloseListener;
    }

    private void handleImeChanged() {
        // Watches the root view for keyboard changes; onShowKeyboard, onHideKeyboard, onPrepare
        // and the change callbacks follow from it.
        mKeyboardListenerHelper = new KeyboardListenerHelper(mRootView);
        mKeyboardListenerHelper.setKeyBoardChangedListener(this);
        mKeyboardListenerHelper.addListener();
    }

    /**
     * 检查是否快速触发（防重复）
     */
    private boolean isFastTriggered(long currentTime) {
        // True within 100 ms of the last accepted call: a call at 1050 ms after one at 1000 ms
        // counts as fast.
        return (currentTime - lastTriggeredTime) < 100;
    }

    /**
     * Positions the UI above the keyboard. A positive height is needed, and a call within 100 ms
     * of the previous accepted one is ignored outside the recommend screen. After a tap on the
     * input or a button, the input layout moves up and the state becomes STATE_INPUT; otherwise
     * only the recommend view margin changes.
     */
    @Override
    public void onShowKeyboard(int imeHeight) {
        mImeVisible = true;
        long currentTime = System.currentTimeMillis();
        Logger.INSTANCE.i("AiFloatingWindow", "onShowKeyboardImeHeight: " + imeHeight + "  mHasTouchInput : " + mHasTouchInput + " mImeVisible " + mImeVisible);
        if (imeHeight > 0 && (!isFastTriggered(currentTime) || mRequestState == RequestState.STATE_RECOMMEND)) {
            this.lastTriggeredTime = currentTime;
            Logger.INSTANCE.i("AiFloatingWindow", "onShowKeyboard mRequestState: " + mRequestState);
            // 屏幕方向、旋转或折叠状态变化后，重置推荐页的底部边距
            if (TextUtils.isEmpty(mSelectedText) && (currentOri != lastOri || (smallWindowRect != null && currentRotation != lastRotation) || (RomUtils.isFoldDevice() && currentNarrow != lastNarrow))) {
                // After a rotation, free-form rotation or fold change the recommend view is placed
                // directly above the keyboard.
                Logger.INSTANCE.i("AiFloatingWindow", " reset recommend view for roate");
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecommendView.getLayoutParams();
                layoutParams.bottomMargin = imeHeight;
                mRecommendView.setLayoutParams(layoutParams);
                setTouchableRegion();
            }
            if(mHasTouchInput || isButtonClicked){
                //需要移动inputLayout的位置,高度也需要明确设置,因为要转换成绝对偏移量
                final int[] initFloatingViewHeight = {0};
                Logger.INSTANCE.d("AiFloatingWindow", "onShowKeyboard: beforeAnim mInput height: "+mInput.getHeight());
                // Expanded input height: the box plus the send row plus 43 dp of spacing.
                int initLayoutHeight = (int) (mInput.getHeight() + mInputSendView.getLayoutParams().height);
                initLayoutHeight = initLayoutHeight + convertDpToPixels(43, mContext);
                AnimState initLayoutAnimState = new AnimState("loadingEnd").add(ViewProperty.HEIGHT, initLayoutHeight);
                AnimConfig initLayoutAnimConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, new float[]{0.9f, 0.35f}));
                initLayoutAnimConfig.addListeners(new TransitionListener() {
                    @Override
                    public void onBegin(Object toTag) {
                        super.onBegin(toTag);
                        Logger.INSTANCE.d("AiFloatingWindow", "show onBegin: mInputLayout height"+mInputLayout.getHeight());
                        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) mInput.getLayoutParams();
                        layoutParams1.setMarginStart(DisplayUtil.dip2px(mContext, 0));
                        layoutParams1.setMarginEnd(DisplayUtil.dip2px(mContext, 0));
                        mInput.setLayoutParams(layoutParams1);
                        // 设置EditText的内边距
                        mInput.setPadding(cotInputwidth, cotInputwidth, cotInputwidth, cotInputwidth);
                        // The expanded box gets equal padding, the send row becomes visible and
                        // the root view is disabled until the height animation ends; COT mode
                        // swaps the icon for the model switch.
                        mInputSendView.setAlpha(1f);
                        mInputSendView.setVisibility(View.VISIBLE);
                        mRootView.setEnabled(false);
                        if (mIsSupportCot) {
                            mAiInputIconView.setVisibility(View.GONE);
                            mAIInputDeepSeekButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onComplete(Object toTag) {
                        super.onComplete(toTag);
                        if( mRootView!= null){
                            mRootView.setEnabled(true);
                        } else{
                            Logger.INSTANCE.d("AiFloatingWindow", "onComplete()|mRootView is null");
                        }
                        Logger.INSTANCE.d("AiFloatingWindow", "show onComplete: mInputLayout height"+mInputLayout.getHeight());
                    }

                    @Override
                    public void onCancel(Object toTag) {
                        Logger.INSTANCE.d("AiFloatingWindow", "onShowKeyboard inputLayoutAnimConfig onCancel: " + toTag);
                        super.onCancel(toTag);
                    }
                });
                // y1 is the bottom of the input content measured from the top of the floating
                // view, and y2 the gap between that bottom and the screen bottom; the input must
                // rise by the keyboard height minus y2 plus 12 dp. Without a navigation bar, a
                // 2400 px panel on a 2400 px screen with y1 = 1800 gives y2 = 600, and a 900 px
                // keyboard gives 300 px plus 12 dp.
                initFloatingViewHeight[0] = mFloatingView.getHeight();
                // To ensure that the space between input box and keyboard won't be brute added up, recalculate
                // height of inputLayout
                int y1;
                // In COT mode y1 uses the expanded height computed above, because the layout has
                // not grown yet.
                if(mIsSupportCot){
                    y1 = (int) (mTitleLayout.getY() + mTitleLayout.getHeight() + mInput.getHeight() + mInputSendView.getLayoutParams().height + DisplayUtil.dip2px(mContext, 43));
                }else{
                    y1 = (int) (mTitleLayout.getY() + mTitleLayout.getHeight() + mInputLayout.getHeight());
                }
                int y2;
                // With a navigation bar the gap depends on whether the panel plus the bar fits the
                // screen; each branch removes what the bar already covers.
                if (DisplayUtil.hasNavigationBar(mContext)) {
                    if (initFloatingViewHeight[0] < DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                        // Suppose that inputLayout height hasn't reached its max bound, bottom navigation bar
                        // would be visible. Always add this height
                        if (initFloatingViewHeight[0] + DisplayUtil.getNavigationBarHeightFromProp(mContext) > DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                            Logger.INSTANCE.i("AiFloatingWindow", "navigation & floating height > screen height");
                            y2 = (DisplayUtil.getScreenMetrics(mContext).heightPixels - y1) -
                                    (DisplayUtil.getNavigationBarHeightFromProp(mContext) - (DisplayUtil.getScreenMetrics(mContext).heightPixels - initFloatingViewHeight[0]));
                        } else {
                            Logger.INSTANCE.i("AiFloatingWindow", "navigation & floating height < screen height");
                            y2 = initFloatingViewHeight[0] + DisplayUtil.getNavigationBarHeightFromProp(mContext) - y1;
                        }
                    } else if (initFloatingViewHeight[0] == DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                        Logger.INSTANCE.i("AiFloatingWindow", "floating height == screen height");
                        y2 = DisplayUtil.getScreenMetrics(mContext).heightPixels - y1;
                    } else {
                        Logger.INSTANCE.i("AiFloatingWindow", "floating height > screen height");
                        y2 = (DisplayUtil.getScreenMetrics(mContext).heightPixels - mInputLayout.getHeight()) + DisplayUtil.getNavigationBarHeightFromProp(mContext) - y1;
                    }
                } else {
                    if (initFloatingViewHeight[0] <= DisplayUtil.getScreenMetrics(mContext).heightPixels) {
                        Logger.INSTANCE.i("AiFloatingWindow", "no navigation & right height");
                        y2 = initFloatingViewHeight[0] - y1;
                    } else {
                        Logger.INSTANCE.i("AiFloatingWindow", "no navigation & screen height");
                        y2 = (DisplayUtil.getScreenMetrics(mContext).heightPixels - mInputLayout.getHeight()) - y1;
                    }
                }
                // Final upward distance; the extra 12 dp leaves a gap above the keyboard.
                int offsetY = (imeHeight - y2) + DisplayUtil.dip2px(mContext, 12);
                Logger.INSTANCE.i("AiFloatingWindow", " mFloatingView.getHeight() " + initFloatingViewHeight[0] +
                        " DisplayUtil.getNavigationBarHeightFromProp(mContext) " + DisplayUtil.getNavigationBarHeightFromProp(mContext) +
                        " y1  " + y1 + " y2 " + y2 + " imeHeight " + imeHeight +
                        " upDy " + offsetY);

                // Move the input layout up to follow the keyboard
                if (mRequestState != RequestState.STATE_LOADING) {
                    // Not during loading. The rim starts invisible and its alpha follows the
                    // fraction of the move done.
                    mInputRimEffectView.setAlpha(0);
                    // A hardware keyboard with a navigation bar adds the bar height to the move.
                    if (KeyboardListenerHelper.isHardwareKeyboard(mContext) && DisplayUtil.hasNavigationBar(mContext)) {
                        offsetY += DisplayUtil.getNavigationBarHeightFromProp(mContext);
                    }
                    AnimConfig inputLayoutAnimConfig = new AnimConfig();
                    final int finalUpDy = offsetY;
                    inputLayoutAnimConfig.addListeners(new TransitionListener() {
                        @Override
                        public void onBegin(Object toTag) {
                            super.onBegin(toTag);
                            mRootView.setEnabled(false);
                        }

                        @Override
                        public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                            super.onUpdate(toTag, update);
                            UpdateInfo updateInfo = UpdateInfo.findByName(update, "translationY") ;
                            if(updateInfo != null){
                                // Progress is current over target translation, so halfway gives
                                // alpha 0.5.
                                float progress = (float) (updateInfo.animInfo.value / updateInfo.animInfo.targetValue);
                                mInputRimEffectView.setAlpha(progress);
                            }
                            // 更新位置信息
                            onViewPositionChanged(ViewType.PANEL_INPUT);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mIsApplyShaderEffect) {
                                if (mRequestState == RequestState.STATE_INPUT) {
                                    onShowSoftInputShaderEffect();
                                }
                            }
                        }

                        @Override
                        public void onComplete(Object toTag) {
                            super.onComplete(toTag);
                            Logger.INSTANCE.d("AiFloatingWindow", "onShowKeyboard onComplete:" + toTag + " ,mInputLayout:" + mInputLayout + " ,finalUpDy:" + finalUpDy);
                            if (mInputRimEffectView != null) {
                                mInputRimEffectView.setAlpha(1f);
                            }

                            setTouchableRegion();
                            if(mRootView != null){
                                mRootView.setEnabled(true);
                            } else {
                                Logger.INSTANCE.d("AiFloatingWindow", "onComplete()|mRootView is null");
                            }
                            if (mInputLayout != null) {
                                // The final position is set directly so it holds even if the
                                // animation stopped short.
                                mInputLayout.setTranslationY(-finalUpDy);
                            }

                            onViewPositionChanged(ViewType.PANEL_INPUT);
                        }

                        @Override
                        public void onCancel(Object toTag) {
                            super.onCancel(toTag);
                            Logger.INSTANCE.d("AiFloatingWindow", "onShowKeyboard onCancel:" + toTag + " ,mInputLayout:" + mInputLayout + " ,finalUpDy:" + finalUpDy);
                            MiuiFolme.cleanFolme(mInputLayout);
                            if (mInputRimEffectView != null) {
                                mInputRimEffectView.setAlpha(1f);
                            }
                            mHasTouchInput = false;
                        }
                    });
                    // COT mode: the first show animates height and position together; later calls
                    // with a changed height only move it again.
                    if (mIsSupportCot) {
                        if (!isKeyBoardShowing) {
                            Folme.useAt(mInputLayout).state().to(initLayoutAnimState, initLayoutAnimConfig,
                                    ViewProperty.TRANSLATION_Y, -offsetY, inputLayoutAnimConfig);

                        }
                        if (isKeyBoardShowing && isImeHeightChanged(imeHeight)) {
                            Folme.useAt(mInputLayout).state().to(ViewProperty.TRANSLATION_Y, -offsetY, inputLayoutAnimConfig);
                        }
                    } else {
                        mInputSendView.setVisibility(View.VISIBLE);
                        Folme.useAt(mInputLayout).state().to(ViewProperty.TRANSLATION_Y, -offsetY, inputLayoutAnimConfig);
                    }
                }

                // Enter STATE_INPUT once, and not while loading; on API 33 the background gradient
                // animates from the panel to the input.
                if (mRequestState != RequestState.STATE_INPUT && mRequestState != RequestState.STATE_LOADING) {
                    setUiState(RequestState.STATE_INPUT);
                    if (Build.VERSION.SDK_INT >= 33 && mIsApplyShaderEffect) {
                        animateGradientBgFromPanelToInput(imeHeight);
                    }
                }

                // Center the input layout horizontally
                RelativeLayout.LayoutParams inputLayoutParams = (RelativeLayout.LayoutParams) mInputLayout.getLayoutParams();
                // Side anchors are cleared so only the centering rule applies.
                inputLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                inputLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                inputLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mInputLayout.setLayoutParams(inputLayoutParams);
            } else{
                Logger.INSTANCE.d("AiFloatingWindow", "onShowKeyboard ,mKeyBoardChangeEnd: " + mKeyBoardChangeEnd + " ,mKeyBoardVisible: "
                        + mKeyBoardVisible + " ,ismRecommendShowBegin: " + ismRecommendShowBegin
                        + " ,mKeyBoardChangeStart: " + mKeyBoardChangeStart + ",imeHeight\uff1a " + imeHeight
                        + " ,mImeVisible: " + mImeVisible);
                // Without a touch on the input only the recommend view moves, when a keyboard
                // change ended visible or the recommend fade requested the keyboard before any
                // change began; a navigation bar sets the smallest margin.
                if (mRequestState == RequestState.STATE_RECOMMEND) {
                    View recommendView = this.mRecommendView;
                    if (recommendView != null && ((mKeyBoardChangeEnd && mKeyBoardVisible) || (ismRecommendShowBegin && !mKeyBoardChangeStart))) {
                        RelativeLayout.LayoutParams recommendLayoutParams = (RelativeLayout.LayoutParams) recommendView.getLayoutParams();
                        if (DisplayUtil.hasNavigationBar(mContext) && !mImeVisible) {
                            if (imeHeight < DisplayUtil.getNavigationBarHeightFromProp(mContext)) {
                                recommendLayoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
                            } else {
                                recommendLayoutParams.bottomMargin = imeHeight;
                            }
                        } else {
                            recommendLayoutParams.bottomMargin = imeHeight;
                        }
                        mRecommendView.setLayoutParams(recommendLayoutParams);
                    }
                }
            }
        }

        // Recorded last so isImeHeightChanged compares against the previous height.
        mImeHeight = imeHeight;
        isKeyBoardShowing = true;
    }

    /**
     * Collapses the input back to the panel when the keyboard hides after the user tapped the
     * input. The pending multi-line runnable is cancelled first. Collapse needs mHasTouchInput and
     * a previously positive keyboard height; it animates height and position, fades the rim,
     * restores panel alpha, returns to STATE_PANEL and reverses the background gradient.
     */
    @Override
    public void onHideKeyboard() {
        mInput.removeCallbacks(mAnimChangeRunnable);
        mImeVisible = false;
        Logger.INSTANCE.i("AiFloatingWindow", " onHideKeyboard  mRequestState :" + mRequestState);
        Logger.INSTANCE.d("AiFloatingWindow", "onHideKeyboard: mInputLayout"
                + mInputLayout.getHeight() + " mImeHeight: " + mImeHeight + " ,mHasTouchInput: "  + mHasTouchInput);
        if (mHasTouchInput && mImeHeight > 0) {
            mHasTouchInput = false;
            mDuringInputToPanel = true;
            Logger.INSTANCE.d("AiFloatingWindow", "onHideKeyboard: mInputIncreasedHeight" + mInputIncreasedHeight);
            // Collapsed height removes the send row, 43 dp of spacing and any line growth, with
            // 121 px as the floor: 400 - 100 - 129 - 50 gives 121.
            int targetInputLayoutHeight = Math.max(mInputLayout.getHeight() - mInputSendView.getLayoutParams().height - convertDpToPixels(43.0F, mContext) - mInputIncreasedHeight, 121);
            AnimState loadEndState = new AnimState("loadingEnd")
                    .add(ViewProperty.HEIGHT, targetInputLayoutHeight);
            AnimConfig loadingEndConfig = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.9f, 0.35f));
            loadingEndConfig.addListeners(new TransitionListener() {
                @Override
                public void onBegin(Object toTag) {
                    // COT mode restores side margins, zero padding and the icon as the collapse
                    // starts.
                    super.onBegin(toTag);
                    if (mAiInputIconView != null && mAIInputDeepSeekButton != null
                            && mInputSendView != null && mIsSupportCot) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mInput.getLayoutParams();
                        int horizontalMargin = DisplayUtil.dip2px(mContext, 10);
                        layoutParams.setMarginStart(horizontalMargin);
                        layoutParams.setMarginEnd(horizontalMargin);
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        mInput.setLayoutParams(layoutParams);
                        mInput.setPadding(0, 0, 0, 0);
                        mInputSendView.setVisibility(View.GONE);
                        mAiInputIconView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancel(Object toTag) {
                    super.onCancel(toTag);
                    if (mAIInputDeepSeekButton != null && mIsSupportCot) {
                        mAIInputDeepSeekButton.setVisibility(View.GONE);
                    }
                    Logger.INSTANCE.d("AiFloatingWindow", "onCancel: anim was cancel");
                }

                @Override
                public void onComplete(Object toTag) {
                    Logger.INSTANCE.d("AiFloatingWindow", "hide onComplete: mInputLayout height" + mInputLayout.getHeight());
                    super.onComplete(toTag);
                    if (mAiInputIconView != null && mAIInputDeepSeekButton != null
                            && mInputSendView != null && mIsSupportCot) {
                        mAIInputDeepSeekButton.setVisibility(View.GONE);
                    }
                }
            });

            AnimConfig config = new AnimConfig();
            config.addListeners(new TransitionListener() {
                @Override
                public void onBegin(Object toTag) {
                    // At the start the typed text is cleared, the growth listener removed and
                    // touch focus disabled until handleInputToPanelAnimComplete.
                    super.onBegin(toTag);
                    if (mInput != null) {
                        mInput.setText("");
                        if (mInputGlobalLayoutListener != null) {
                            Logger.INSTANCE.d("AiFloatingWindow", "onBegin remove mInputGlobalLayoutListener: ");
                            mInputLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mInputGlobalLayoutListener);
                            mInputGlobalLayoutListener = null;
                        }

                        mInput.setFocusableInTouchMode(false);
                    }

                }

                @Override
                public void onComplete(Object toTag) {
                    super.onComplete(toTag);
                    Logger.INSTANCE.d("AiFloatingWindow", "onHideKeyboard onComplete " + toTag + " ,mImeVisible: " + mImeVisible);
                    if (mImeVisible) { // 如果动画未结束前 重新显示虚拟键盘。
                        return;
                    }
                    // Completion and cancel hand the final values to
                    // handleInputToPanelAnimComplete, unless the keyboard came back during the
                    // animation.
                    handleInputToPanelAnimComplete(false, targetInputLayoutHeight);
                }

                @Override
                public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                    super.onUpdate(toTag, updateList);
                    onViewPositionChanged(ViewType.PANEL_INPUT);
                }

                @Override
                public void onCancel(Object toTag) {
                    super.onCancel(toTag);
                    Logger.INSTANCE.d("AiFloatingWindow", "onHideKeyboard onCancel " + toTag + " ,mImeVisible: " + mImeVisible);
                    if (mImeVisible) { // 如果动画未结束前 重新显示虚拟键盘。
                        return;
                    }
                    handleInputToPanelAnimComplete(true, targetInputLayoutHeight);
                }
            });

            if (mIsSupportCot) {
                Folme.useAt(mInputLayout).state().to(loadEndState, loadingEndConfig, ViewProperty.TRANSLATION_Y, 0, config);
            } else {
                mInputSendView.setVisibility(View.GONE);
                Folme.useAt(mInputLayout).state().to(ViewProperty.TRANSLATION_Y, 0, config);
            }
            // The target height was computed before this reset.
            mInputIncreasedHeight = 0;
            mInputRimEffectView.setAlpha(1);
            Folme.useAt(mInputRimEffectView).state().to(ViewProperty.ALPHA, 0f,
                    config);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mIsApplyShaderEffect) {
                onHideSoftInputShaderEffect();
                animateGradientBgFromInputToPanel();
            }
            // Only input returns to the panel; other states keep theirs.
            if (mRequestState == RequestState.STATE_INPUT) {
                setUiState(RequestState.STATE_PANEL);
            }
            // Panel content and rim fade back to full alpha on the same config as the collapse.
            Folme.useAt(mFloatingContentView).state().to(ViewProperty.ALPHA, 1f, config);
            Folme.useAt(mFloatingRimEffectView).state().to(ViewProperty.ALPHA, 1f, config);
            resetFloatingWindowSize(DisplayUtil.isLandScape(mContext));
        }
        isKeyBoardShowing = false;
    }

    /**
     * Commits the collapsed height and zero offset however the animation ended, recomputes touch
     * and shader positions, clears the input rim effect on API 31 and later, and re-enables touch
     * focus. Clearing mDuringInputToPanel lets the back key close the window again.
     */
    private void handleInputToPanelAnimComplete(boolean isCancel, int targetInputLayoutHeight) {
        Logger.INSTANCE.d("AiFloatingWindow", "handleAnimationComplete "
                 + " isCancel: " + isCancel + " ,mTargetHeight: " + targetInputLayoutHeight);
        if (isCancel) {
            MiuiFolme.cleanFolme(mInputLayout);
        }
        final ViewGroup.LayoutParams layoutParams = mInputLayout.getLayoutParams();
        layoutParams.height = targetInputLayoutHeight;
        mInputLayout.setTranslationY(0);
        mInputLayout.setLayoutParams(layoutParams);
        if (mAIInputDeepSeekButton != null && mIsSupportCot) {
            mAIInputDeepSeekButton.setVisibility(View.GONE);
        }
        setTouchableRegion();
        onViewPositionChanged(ViewType.PANEL_INPUT);
        mInputRimEffectView.setAlpha(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && mIsApplyShaderEffect) {
            final View rimEffectView = mIsRecommendInput ? mRecommendInputRimEffectView
                    : mInputRimEffectView;
            rimEffectView.setRenderEffect(null);
        }
        mInput.setFocusableInTouchMode(true);
        mDuringInputToPanel = false;
    }

    /**
     * Moves the background shader bounds from the panel down to the input as it rises; the
     * argument is the keyboard height passed by onShowKeyboard. With a start of 2300, an end of
     * 1530 and a distance of 770, a value of 1915 is halfway, and the height is then midway
     * between panel and input height.
     */
    private void animateGradientBgFromPanelToInput(final float offsetY) {
        final int[] locFolmeFloating = new int[2];
        final int[] locFolmeInput = new int[2];
        final float startHeight = mFloatingRimEffectView.getHeight();
        final float endHeight = mInputLayout.getHeight() + 2 * mEffectBgPadding;
        mFloatingRimEffectView.getLocationInWindow(locFolmeFloating);
        mInputLayout.getLocationInWindow(locFolmeInput);
        final float startY = locFolmeFloating[1] + startHeight;
        final float endY = mScreenSize.y - (offsetY - mEffectBgPadding);
        final float dis = startY - endY;
        Logger.INSTANCE.d("AiFloatingWindow", "animateGradientBgFromPanelToInput, startY: " + startY
                 + ", endY: " + endY + ", dis: " + dis + ", startHeight: " + endHeight + ", endHeight: " + startHeight
                 + ", offsetY: " + offsetY);
        ValueProperty<Float> translateY = new ValueProperty<>("bgLocation", 0.03f);
        AnimConfig cfg = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.86f, 0.38f));
        cfg.addListeners(new TransitionListener() {
            @Override
            public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                super.onUpdate(toTag, updateList);
                UpdateInfo update = UpdateInfo.findBy(updateList, translateY);
                if (update != null) {
                    float value = update.getFloatValue();
                    float progress = 1 - (value - endY) / dis;
                    // Updates at progress 0 or 1 and beyond are skipped, so the first and last
                    // frames leave the bounds alone.
                    if (progress > 0 && progress < 1) {
                        float h = startHeight - (startHeight - endHeight) * progress;
                        Logger.INSTANCE.d("AiFloatingWindow", "onUpdate bg translateY progress: " + progress + ", value: " + value + ", h: " + h);
                        mBgBoundData[0] = (float) locFolmeFloating[0] / mScreenSize.x;
                        mBgBoundData[1] = 1 - value / mScreenSize.y;
                        mBgBoundData[2] = (float) mFloatingRimEffectView.getWidth() / mScreenSize.x;
                        mBgBoundData[3] = h / mScreenSize.y;
                        mAiShaderEffectRenderer.setBgBound(mBgBoundData);
                        mAiShaderEffectRenderer.updateMaterial();
                    }
                }
            }
        });
        // The value is set to the start before animating, so the shared name bgLocation is reused
        // by the reverse animation.
        Folme.useValue("bgLocation").setTo(translateY, startY);
        Folme.useValue("bgLocation").to(translateY, endY, cfg);
    }

    /**
     * Reverse of animateGradientBgFromPanelToInput: the top edge moves from just above the input
     * to the panel top while the height changes linearly from input height to panel height.
     */
    private void animateGradientBgFromInputToPanel() {
        final int[] locFolmeFloating = new int[2];
        final int[] locFolmeInput = new int[2];
        final float startHeight = mInputLayout.getHeight() + 2 * mEffectBgPadding;
        final float endHeight = mFloatingRimEffectView.getHeight();
        mFloatingRimEffectView.getLocationInWindow(locFolmeFloating);
        mInputLayout.getLocationInWindow(locFolmeInput);
        final float startY = locFolmeInput[1] - mEffectBgPadding;
        final float endY = locFolmeFloating[1];
        final float dis = endY - startY;
        Logger.INSTANCE.d("AiFloatingWindow", "animateBgFromInputToPanel, startY: " + startY
                + ", endY: " + endY + ", dis: " + dis + ", startHeight: " + startHeight + ", endHeight: " + endHeight);
        ValueProperty<Float> translateY = new ValueProperty<>("bgLocation", 0.03f);
        AnimConfig cfg = new AnimConfig().setEase(EaseManager.getStyle(-2, 0.86f, 0.38f));
        cfg.addListeners(new TransitionListener() {
            @Override
            public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                super.onUpdate(toTag, updateList);
                UpdateInfo update = UpdateInfo.findBy(updateList, translateY);
                if (update != null) {
                    float value = update.getFloatValue();
                    float progress = (value - startY) / (float) dis;
                    float h = startHeight + progress * (endHeight - startHeight);
                    animateGradientBgArea(value, h);
                }
            }
        });
        Folme.useValue("bgLocation").setTo(translateY, startY);
        Folme.useValue("bgLocation").to(translateY, endY, cfg);
    }

    /**
     * Writes background bounds for a top edge and height in pixels; the stored vertical value is
     * the bottom edge's distance from the screen bottom.
     */
    private void animateGradientBgArea(float areaTop, float areaHeight) {
        final int[] locFolmeFloating = new int[2];
        final int[] locFolmeInput = new int[2];
        mFloatingRimEffectView.getLocationInWindow(locFolmeFloating);
        mInputLayout.getLocationInWindow(locFolmeInput);
        mBgBoundData[0] = (float) locFolmeFloating[0] / mScreenSize.x;
        mBgBoundData[1] = 1 - (areaTop + areaHeight) / mScreenSize.y;
        mBgBoundData[2] = (float) mFloatingRimEffectView.getWidth() / mScreenSize.x;
        mBgBoundData[3] = areaHeight / mScreenSize.y;
        mAiShaderEffectRenderer.setBgBound(mBgBoundData);
        mAiShaderEffectRenderer.updateMaterial();
        mBgGradientColorView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(8));
    }


    /**
     * Switches the shader to input mode for the active input and sets SHADER_STATE_INPUT so the
     * frame monitor keeps it updated; nothing happens outside cloud and COT mode. Padding is
     * counted on both sides here and dropped when that would push the bounds below the screen.
     */
    private void onShowSoftInputShaderEffect() {
        if (!mCloudIsDevice && !mIsSupportCot) return;
        final View inputLayout = mIsRecommendInput ? mRecommendView : mInputLayout;
        final View inputContentView = mIsRecommendInput ? mRecommendInputContentView : mInputContentView;
        final View inputRimEffectView = mIsRecommendInput ? mRecommendInputRimEffectView : mInputRimEffectView;
        final int bgPadding = mIsRecommendInput ? mRecommendBgPadding : mEffectBgPadding;
        tick();
        mAiShaderEffectRenderer.setUniforms(mTime, 1);
        mAiShaderEffectRenderer.setForePanelWH(inputContentView.getWidth(), inputContentView.getHeight());
        mAiShaderEffectRenderer.setFloatingPanelWH(inputRimEffectView.getWidth(), inputRimEffectView.getHeight());
        final int[] locationInput = new int[2];
        inputLayout.getLocationInWindow(locationInput);
        mBgBoundData[0] = (float) inputLayout.getLeft() / mScreenSize.x;
        mBgBoundData[1] = 1 - (float) (locationInput[1] + inputLayout.getHeight() + bgPadding) / mScreenSize.y;
        mBgBoundData[2] = (float) inputLayout.getWidth() / mScreenSize.x;
        mBgBoundData[3] = (inputLayout.getHeight() + 2 * bgPadding) / (float) mScreenSize.y;
        // Bound would start below the screen: drop the padding
        if (mBgBoundData[1] < 0) {
            mBgBoundData[1] = 1 - (float) (locationInput[1] + inputLayout.getHeight()) / mScreenSize.y;
            mBgBoundData[3] = inputLayout.getHeight() / (float) mScreenSize.y;
        }
        mAiShaderEffectRenderer.setBgBound(mBgBoundData);
        mAiShaderEffectRenderer.updateMaterial();
        mAiShaderEffectRenderer.applyInputStyleBgColors(mIsRecommendInput);
        inputRimEffectView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(10));
        mShaderState = 2;
    }

    /**
     * Switches the shader back to the panel. In COT mode the frame monitor keeps running the input
     * runnable for another 100 ms before SHADER_STATE_PANEL takes over.
     */
    private void onHideSoftInputShaderEffect() {
        tick();
        mAiShaderEffectRenderer.setUniforms(mTime, 2);
        mAiShaderEffectRenderer.setForePanelWH(mFloatingContentView.getWidth(), mFloatingContentView.getHeight());
        mAiShaderEffectRenderer.setFloatingPanelWH(mFloatingView.getWidth(), mFloatingView.getHeight());
        final int[] locationFloating = new int[2];
        mFloatingRimEffectView.getLocationInWindow(locationFloating);
        mBgBoundData[0] = (float) locationFloating[0] / mScreenSize.x;
        mBgBoundData[1] = 1 - (float) (locationFloating[1] + mFloatingRimEffectView.getHeight()) / mScreenSize.y;
        mBgBoundData[2] = (float) mFloatingRimEffectView.getWidth() / mScreenSize.x;
        mBgBoundData[3] = (float) mFloatingRimEffectView.getHeight() / mScreenSize.y;
        mAiShaderEffectRenderer.setBgBound(mBgBoundData);
        mAiShaderEffectRenderer.updateMaterial();
        mAiShaderEffectRenderer.applyPanelBgColors();
        mFloatingRimEffectView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(9));
        if (mIsSupportCot) {
            mHandler.postDelayed(() -> {
                mShaderState = 1;
            }, 100);
        } else {
            mShaderState = 1;
        }
    }

    @Override
    public void onPrepare() {
        Logger.INSTANCE.d("AiFloatingWindow", "onKeyBoardChanged onPrepare");
        // Keyboard movement is starting; onShowKeyboard reads this flag on the recommend screen.
        mKeyBoardChangeStart = true;
    }

    @Override
    public void onKeyBoardChanged(int height, boolean visible) {
        // While the keyboard moves on the recommend screen, keep the recommend view on top of it;
        // a height below the navigation bar height uses the bar height, so a 20 px reading with a
        // 48 px bar gives 48.
        if (mRequestState == RequestState.STATE_RECOMMEND && mRecommendView != null) {
            Logger.INSTANCE.d("AiFloatingWindow", "onKeyBoardChanged height = " + height + " mImeHeight = " + mImeHeight);
            if (mImeHeight != height) {
                Logger.INSTANCE.d("AiFloatingWindow", "onKeyBoardChanged mImeVisible = " + mImeVisible
                        + " hasNavigationBar = " + DisplayUtil.hasNavigationBar(mContext));
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) mRecommendView.getLayoutParams();
                if (DisplayUtil.hasNavigationBar(mContext)) {
                    if (height < DisplayUtil.getNavigationBarHeightFromProp(mContext)) {
                        layoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
                    } else {
                        layoutParams.bottomMargin = height;
                    }
                } else {
                    layoutParams.bottomMargin = height;
                }
                mRecommendView.setLayoutParams(layoutParams);
                onViewPositionChanged(ViewType.RECOMMEND_INPUT);
                mImeHeight = height;
                mKeyBoardChangeEnd = false;
            }
        }
    }


    @Override
    public void onKeyBoardChangedEnd(int height, boolean visible) {
        // Final placement at the end of a keyboard change on the recommend screen. If the
        // recommend exit already finished, the window is dismissed here.
        if (mRequestState == RequestState.STATE_RECOMMEND && mRecommendView != null) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) mRecommendView.getLayoutParams();
            Logger.INSTANCE.d("AiFloatingWindow", "onKeyBoardChangedEnd mImeVisible = " + mImeVisible + " hasNavigationBar = " + DisplayUtil.hasNavigationBar(mContext));
            // With a navigation bar and no keyboard, the bar height is added to the reported
            // height.
            if (DisplayUtil.hasNavigationBar(mContext) && !mImeVisible) {
                layoutParams.bottomMargin = height + DisplayUtil.getNavigationBarHeightFromProp(mContext);
            } else if (DisplayUtil.hasNavigationBar(mContext)) {
                layoutParams.bottomMargin = Math.max(height, DisplayUtil.getNavigationBarHeightFromProp(mContext));
            } else {
                layoutParams.bottomMargin = height;
            }
            mRecommendView.setLayoutParams(layoutParams);
            setTouchableRegion();
            mImeHeight = height;
            onViewPositionChanged(ViewType.RECOMMEND_INPUT);

            if (mRecommendDismiss) {
                MiuiFolme.cleanFolme(mRecommendItems);
                mKeyboardListenerHelper.removeListener();
                dismissWindow();
            }
            mKeyBoardChangeEnd = true;
            mKeyBoardChangeStart = false;
            mKeyBoardVisible = visible;
        }
    }

   /**
    * Plays the recommend exit: suggestions fall and fade, the input fades and the background alpha
    * follows it. When the input fade completes the recommend view is hidden, STATE_LOADING is
    * entered and the request starts; loadingStartAnim then sees STATE_RECOMMEND and slides the
    * panel in from below.
    */
   private void recommendSendAnim() {
       TransitionListener transitionListener = new TransitionListener() {
           @Override
           public void onComplete(Object o) {
               super.onComplete(o);
               MiuiFolme.cleanFolme(mRecommendItems);
               MiuiFolme.goneView(mRecommendView);
               setUiState(RequestState.STATE_LOADING);

               startRequestAiData();
           }

           @Override
           public void onUpdate(Object o, Collection<UpdateInfo> collection) {
               super.onUpdate(o, collection);
               UpdateInfo info = UpdateInfo.findBy(collection, ViewProperty.ALPHA);
               if (info != null) {
                   float alpha = info.getFloatValue();
                   mBgGradientColorView.setAlpha(alpha);
               }
           }
       };
       TransitionListener slowAnimListener = new TransitionListener();
       AnimConfig config = new AnimConfig()
               .setEase(EaseManager.getStyle(-2, 0.96f, 0.32f));
       config.addListeners(slowAnimListener);
       AnimConfig config2 = new AnimConfig()
               .setEase(EaseManager.getStyle(-2, 0.95f, 0.18f));
       config2.addListeners(slowAnimListener);

       for (int i = 0; i < mRecommendSize; i++) {
           if (i >= mRecommendContainers.length) {
               break;
           }
           mRecommendContainers[i].setTranslationY(0);
           Folme.useAt(mRecommendContainers[i])
                   .state()
                   .to(ViewProperty.ALPHA, 0f, config2)
                   .to(ViewProperty.TRANSLATION_Y, (int) (mRecommendInput.getY() + mRecommendInput.getHeight()) * 2, config);
       }
       mRecommendInputContentView.setTranslationY(0);
       Folme.useAt(mRecommendInputContentView, mRecommendInputRimEffectView, mBgGradientColorView)
               .state()
               .to(ViewProperty.ALPHA, 0f, new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.18f)));

       Folme.useAt(mRecommendInput)
               .state()
               .to(ViewProperty.ALPHA, 0f, new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.18f))
                       .addListeners(transitionListener));
   }

    /**
     * Returns from a result to the recommend screen: fades the input back in, slides the
     * suggestions up from the input bottom, and calls setUiState(STATE_RECOMMEND) when the input
     * fade completes. The soft keyboard is requested when the fade starts unless a hardware
     * keyboard is present.
     */
    private void backtoRecommendShow() {
        mRecommendInputContentView.setAlpha(0);
        mRecommendInputRimEffectView.setAlpha(0);
        mBgGradientColorView.setAlpha(0);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AnimConfig animConfig = new AnimConfig()
                        .setEase(EaseManager.getStyle(-2, 0.95f, 0.18f));
                animConfig.addListeners(new TransitionListener() {
                    @Override
                    public void onComplete(Object o) {
                        super.onComplete(o);
                        setUiState(RequestState.STATE_RECOMMEND);
                    }

                    @Override
                    public void onUpdate(Object o, Collection<UpdateInfo> collection) {
                        super.onUpdate(o, collection);
                        UpdateInfo info = UpdateInfo.findByName(collection, "alpha");
                        if (info != null) {
                            float alpha = info.getFloatValue();
                            mBgGradientColorView.setAlpha(alpha);
                        }
                    }

                    @Override
                    public void onBegin(Object o, Collection<UpdateInfo> collection) {
                        super.onBegin(o, collection);
                        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
                            Logger.INSTANCE.i("AiFloatingWindow", "in hardware keyboard");
                            return;
                        } else {
                            Logger.INSTANCE.i("AiFloatingWindow", "showSoft input for recommend");
                            SoftInputUtil.showSoftInput(mRecommendEdit);
                        }
                    }
                });
                animConfig.setDelay(50L);

                Folme.useAt(mRecommendInputContentView, mRecommendInputRimEffectView, mBgGradientColorView)
                        .state()
                        .to(ViewProperty.ALPHA, 1f, new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.18f)));

                Folme.useAt(mRecommendInput)
                        .state()
                        .to(ViewProperty.ALPHA, 1f, animConfig);
            }
        });

        MiuiFolme.goneView(mFloatingView, mInputLayout);
        mRecommendView.setVisibility(View.VISIBLE);

        // Touch region waits 50 ms for the recommend layout, and the height listener is replaced
        // so only one stays attached.
        mHandler.postDelayed(this::setTouchableRegion, 50L);
        // Refresh the touchable region whenever the input's height changes
        if (mRecommendEditLayoutListener != null) {
            mRecommendEdit.removeOnLayoutChangeListener(mRecommendEditLayoutListener);
        }
        mRecommendEditLayoutListener = (view, left, top, right, bottom,
                                        oldLeft, oldTop, oldRight, oldBottom) -> {
            if (bottom - top != oldBottom - oldTop) {
                setTouchableRegion();
            }
        };
        mRecommendEdit.addOnLayoutChangeListener(mRecommendEditLayoutListener);

        TransitionListener slowAnimListener = new TransitionListener();
        AnimConfig config = new AnimConfig()
                .setEase(EaseManager.getStyle(-2, 0.96f, 0.32f));
        config.addListeners(slowAnimListener);
        AnimConfig config2 = new AnimConfig()
                .setEase(EaseManager.getStyle(-2, 0.95f, 0.18f));
        config2.addListeners(slowAnimListener);

        for (int i = 0; i < mRecommendSize; i++) {
            if (i >= mRecommendContainers.length) {
                break;
            }
            mRecommendContainers[i].setAlpha(0);
            mRecommendItems[i].setAlpha(0);
            mRecommendContainers[i].setTranslationY((int) (mRecommendInput.getY() + mRecommendInput.getHeight()));
            Folme.use(mRecommendItems[i]).state()
                    .to(ViewProperty.ALPHA, 1f, config2)
                    .to(ViewProperty.TRANSLATION_Y, 0, config);
            Folme.use(mRecommendContainers[i]).state()
                    .to(ViewProperty.ALPHA, 1f, config2)
                    .to(ViewProperty.TRANSLATION_Y, 0, config);
        }
    }



    @Override
    public void onCorrectNumChanged(int correctNum) {
        // Adds the editor's correction delta and refreshes the check title.
        mCorrectMisNum += correctNum;
        setCorrectNumTitle();
    }

    @Override
    public void onFlowDone() {
        // Runs on the main thread after the editor finished streaming and is ignored on the panel.
        // It blocks stop for 3 s and lets the editor prepare the final content unless generation
        // was stopped.
        mHandler.post(() -> {
            Logger.INSTANCE.i("AiFloatingWindow", "onFlowDone");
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
        });
    }

    @Override
    public void notifyRefreshComplete() {
        Logger.INSTANCE.i("AiFloatingWindow", "notifyRefreshComplete");
        // The editor finished rendering the final content; a request still loading becomes
        // complete.
        mHandler.post(() -> {
            if (mRequestState == RequestState.STATE_LOADING) {
                setUiState(RequestState.STATE_COMPLETE);
            }
            mOnFlowDone = false;
        });
    }

    @Override
    public boolean panelNeedTaller() {
        // The editor asks for more room; the result says whether the generating view can grow.
        return loadingHeightAnim();
    }

    @Override
    public boolean isNightMode() {
        return DisplayUtil.isNightMode(mContext);
    }

    @Override
    public String getStringFromResource(String x) {
        // Looks up a string resource by name through StringUtils.getResId for the editor.
        return mContext.getResources().getString(StringUtils.getResId(x, R.string.class));
    }

    @Override
    public String getNumberAndStringFromResource(int num, String xmlResItemName) {
        return StringUtils.obtainLocalInteger(num, StringUtils.getResId(xmlResItemName, R.plurals.class), mContext);
    }

    @Override
    public void onSaveData(String iSaveData) {
        // The editor's saved text; copy, error and completion logic read it.
        mAiSavedData = iSaveData;
    }

    @Override
    public void notifySetNewContent() {
        // Replaces the editor content with the final result, or with the refusal label, followed
        // by the generation notice; a missing final result leaves only the notice.
        mHandler.post(() -> {
            if (mAiEditor != null) {
                Logger.INSTANCE.i("AiFloatingWindow", "notifySetNewContent, isDeleteLabel isEmpty:"  + mIsDeleteLabel + "  , mDeleteLabel: " + mDeleteLabel);
                if(mIsDeleteLabel){
                    String newContent = mDeleteLabel + mAiEndTip;
                    mAiEditor.setDataWithConfig(newContent,"");
                    mAiEditor.refreshNewContent();
                    return;
                }
                Logger.INSTANCE.i("AiFloatingWindow", "notifySetNewContent, mAiDoneData isEmpty:" + mAiDoneData);
                String newContent = (mAiDoneData != null ? mAiDoneData : "") + mAiEndTip;
                mAiEditor.setDataWithConfig(newContent,"");
                mAiEditor.refreshNewContent();
            }
        });
    }


    protected void cancelAiAction(boolean animate) {
        // Only check results have a correction popup to close.
        if (UserInputHolder.getInstance().getRequestType() == RequestType.TYPE_CHECK) {
            if (mAiEditor != null) {
                mAiEditor.closeCorrectionPop();
            }
        }
    }


    /**
     * Stops generation in the editor and network. A non-empty notice first finishes an unfinished
     * flow and marks the stop for 1500 ms; the notice is passed to the editor. Cloud mode drops
     * the network helper and records think time if reasoning was still running.
     */
    protected void stopGenerating(String textResult) {
        if (mAiEditor != null) {
            if (!TextUtils.isEmpty(textResult) && !mFinishFlow) {
                mAiEditor.finishFlow(true, "", "");
            }
            mFirstInvokeFlow = false;

            mHasStopGenerating = !TextUtils.isEmpty(textResult);
            if (mHasStopGenerating) {
                mHandler.postDelayed(() -> mHasStopGenerating = false, 1500);
            }
            mAiEditor.stopInput(textResult);
            if (mAINetWorkUtils != null) {
                mAINetWorkUtils.stopRequest();
                if (mCloudIsDevice) {
                    mAINetWorkUtils = null;

                    if (mIsThinkContent) {
                        mThinkTime = System.currentTimeMillis() - mStartRequestTime;
                    }
                }
            }
        }
    }

    public void registerBackEventReceiver() {
        // Back key handling goes through the root view's recycling action.
        mRootView.setRecyclingWindowAction(recyclingWindowAction);
    }

    public void registerNavigationKeyEventReceiver() {
        // Home and recent keys run the same action.
        SystemNavigationKeyClickListener.getInstance().registerHomeKeyEventReceiver(
                recyclingWindowAction, recyclingWindowAction, mContext);
    }

    public void unregisterNavigationKeyEventReceiver() {
        SystemNavigationKeyClickListener.getInstance().unregisterHomeKeyEventReceiver(
                mContext, recyclingWindowAction, recyclingWindowAction);
    }

    @Override
    public void onConfigChange() {
        // Configuration changes only recompute the touchable region.
        setTouchableRegion();
    }

    @Override
    public void setOnScreenChange(boolean landscape) {
        // Updates orientation, rotation, bounds, narrow and screen size snapshots, refreshes
        // suggestion visibility and lays the window out again. A phone in split screen turning
        // landscape closes the window, and the rest still runs.
        if (RomUtils.isPhoneDevice()) {
            if (SplitScreenModelUtils.isSplitScreenMode(mHostTaskId)==SplitScreenModelUtils.SplitResult.TRUE && landscape) {
                Logger.INSTANCE.i("AiFloatingWindow", "When the mobile phone is split screen and landscape, detachFromWindow");
                detachFromWindow();
            }
        }

        lastOri = currentOri;
        // Landscape maps to 0 and portrait to 1, matching configureBasicState.
        currentOri = landscape ? 0 : 1;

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

        DisplayMetrics metrics = DisplayUtil.getScreenMetrics(mContext);
        mScreenSize.set(metrics.widthPixels, metrics.heightPixels);
        Logger.INSTANCE.d("AiFloatingWindow", "setOnScreenChange, size: " + mScreenSize + " inNarrow " + ScreenPosistionUtils.isInNarrowScreen(mContext));

        // The free-form rect is re-read so layout uses the current bounds.
        smallWindowRect = FreeModeUtils.isHostInFreeMode(mHostTaskId);

        setRecommendPanelState(landscape);

        if (RomUtils.isFoldDevice()) {
            // Folds resize 10 ms later.
            mHandler.postDelayed(() -> resetFloatingWindowSize(landscape), 10L);
        } else {
            resetFloatingWindowSize(landscape);
        }
    }


    /**
     * Restores the panel to full alpha and scale after leaving the input, then recomputes touch
     * and shader positions.
     */
    private void panelAlphaAnim() {
        TransitionListener transitionListener = new TransitionListener() {
            @Override
            public void onComplete(Object o) {
                super.onComplete(o);
                MiuiFolme.cleanFolme(mFloatingRimEffectView);
                MiuiFolme.cleanFolme(mFloatingContentView);
                mFloatingView.setAlpha(1);
                mFloatingView.setScaleX(1f);
                mFloatingView.setScaleY(1f);
                mFloatingContentView.setAlpha(1);
                mFloatingRimEffectView.setAlpha(1);

                setTouchableRegion();
                onViewPositionChanged(ViewType.PANEL);
                onPanelChangeEnd();
            }
        };

        Folme.useAt(mFloatingRimEffectView, mFloatingContentView)
                .state()
                .to(ViewProperty.ALPHA, 1f, ViewProperty.SCALE_X, 1, ViewProperty.SCALE_Y, 1,
                        new AnimConfig().setEase(EaseManager.getStyle(-2, 0.95f, 0.35f))
                                .addListeners(transitionListener));

    }

    /**
     * Slides the panel and input row up from below by their height after 50 ms. Both stay
     * transparent until the animation begins. Tab heights are equalized at the start and touch
     * focus on the input stays off until the end, when the generating views are inflated and the
     * base model loaded.
     */
    private void showPanelAnim() {
        mFloatingView.setAlpha(0);
        mInputLayout.setAlpha(0);
        mPanelView.setVisibility(View.VISIBLE);
        mPanelView.setAlpha(1);
        setFlagViewHeight();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AnimState startState = (new AnimState("panelShowStart")).add(ViewProperty.TRANSLATION_Y, mFloatingView.getHeight());
                    AnimState endState = (new AnimState("panelShowEnd")).add(ViewProperty.TRANSLATION_Y, 0.0);
                    AnimConfig config = (new AnimConfig())
                            .setEase(EaseManager.getStyle(-2, new float[]{0.86f, 0.38f}));

                    config.addListeners(new TransitionListener() {
                        @Override
                        public void onBegin(Object target) {
                            Logger.INSTANCE.d("AiFloatingWindow", "showPanelAnim onBegin");
                            mFloatingView.setAlpha(1);
                            mInputLayout.setAlpha(1);
                            super.onBegin(target);
                            increaseHeights();
                            onViewPositionChanged(ViewType.PANEL);
                            mInput.setFocusableInTouchMode(false);
                        }

                        @Override
                        public void onComplete(Object target) {
                            Logger.INSTANCE.d("AiFloatingWindow", "showPanelAnim onComplete");
                            MiuiFolme.cleanFolme(mFloatingView);
                            MiuiFolme.cleanFolme(mInputLayout);
                            setTouchableRegion();
                            onViewPositionChanged(ViewType.PANEL);
                            onPanelChangeEnd();
                            initWebView();
                            mInput.setFocusableInTouchMode(true);
                            if (mAINetWorkUtils != null) {
                                mAINetWorkUtils.initModel("LLM_BASE_MODEL");
                            }
                        }

                        @Override
                        public void onUpdate(Object target,
                                             Collection<UpdateInfo> updateList) {
                            super.onUpdate(target, updateList);
                            onViewPositionChanged(ViewType.PANEL);
                        }
                    });

                    Folme.useAt(mFloatingView, mInputLayout)
                            .state()
                            .fromTo(startState, endState, config);
                } catch (Exception e) {
                    Logger.INSTANCE.e("AiFloatingWindow", "e : " + e);
                }
            }
        }, 50);
    }

    /**
     * Shrinks the result area back to panel height. If the generating view is taller, the start
     * height leaves out the input row and its margin: 900 - 120 - 16 gives 764.
     */
    private void backToPanelAnim() {
        mGeneratingView.setVisibility(View.VISIBLE);
        MiuiFolme.goneView(mPanelView, mInputLayout);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int startHeight = mGeneratingView.getHeight();
                    int endHeight = mPanelView.getHeight();
                    if (mGeneratingView.getHeight() > mPanelView.getHeight()) {
                        // start from the generating view height without the input layout and its top margin
                        startHeight = (int) (mGeneratingView.getHeight() -
                                mInputLayout.getHeight() - mContext.getResources()
                                .getDimension(R.dimen.ai_panel_layout_margin_top));
                    }

                    AnimState startState = (new AnimState("backToPanelStart"))
                            .add(ViewProperty.HEIGHT, startHeight)
                            .add(ViewProperty.ALPHA, 1.0);
                    AnimState endState = (new AnimState("backToPanelEnd"))
                            .add(ViewProperty.HEIGHT, endHeight);

                    AnimConfig config = (new AnimConfig())
                            .setEase(EaseManager.getStyle(-2, new float[]{0.9f, 0.35f}));
                    config.addListeners(new TransitionListener() {
                        @Override
                        public void onComplete(Object target) {
                            MiuiFolme.cleanFolme(mPanelView);
                            setTouchableRegion();
                            onPanelChangeEnd();
                        }

                        @Override
                        public void onUpdate(Object target, Collection<UpdateInfo> updateList) {
                            super.onUpdate(target, updateList);
                            onViewPositionChanged(ViewType.PANEL);
                        }
                    });

                    Folme.useAt(mPanelView).state().fromTo(startState, endState, config);

                    mGeneratingView.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams generatingLayoutParams =
                            (RelativeLayout.LayoutParams) mGeneratingView.getLayoutParams();
                    generatingLayoutParams.height = endHeight;
                    mGeneratingView.setLayoutParams(generatingLayoutParams);

                    if (mCloudIsDevice || mIsSupportCot) {
                        MiuiFolme.visibleView(mPanelView, mInputLayout, mInputRimEffectView,
                                mInputContentView);
                    } else {
                        MiuiFolme.visibleView(mPanelView);
                        MiuiFolme.goneView(mInputLayout, mInputRimEffectView, mInputContentView);
                    }

                    mPanelView.setAlpha(1);
                    mInputLayout.setAlpha(1);
                    mInputRimEffectView.setAlpha(1);
                    mInputContentView.setAlpha(1);
                } catch (Exception e) {
                    Logger.INSTANCE.e("AiFloatingWindow", "e : " + e);
                }
            }
        });
    }

    /**
     * Clears the editor, shows the generating views and hides the result buttons, then picks an
     * animation from the state being left. Requires mAiEditor, which setUiState creates through
     * initWebView first.
     */
    private void loadingStartAnim() {
        Logger.INSTANCE.d("AiFloatingWindow", "loadingStartAnim");
        mAiEditor.clearDoc();
        MiuiFolme.visibleView(mGeneratingView, mAiDoneTab, mGeneratingStop, mTitleLayout, mFloatingView);
        MiuiFolme.goneView(mAiBack, mAiRefresh, mAiCopy, mAiInsert, mAiDone, mAiWaterMarkView);

        if (mRequestState == RequestState.STATE_INPUT) {
            // The input transition scaled the panel to 95%; it is restored here.
            mFloatingView.setScaleX(1);
            mFloatingView.setScaleY(1);
            mFloatingContentView.setScaleX(1);
            mFloatingContentView.setScaleY(1);
            mFloatingRimEffectView.setScaleX(1);
            mFloatingRimEffectView.setScaleY(1);
        }

        // From recommend the panel slides in; from panel or input the panel fades out first; from
        // complete or other states the height animation starts directly.
        if (mRequestState == RequestState.STATE_RECOMMEND) {
            mFloatingView.setAlpha(0);
            startLoadingFromRecommend();
        } else if (mRequestState == RequestState.STATE_PANEL || mRequestState == RequestState.STATE_INPUT) {
            mFloatingView.setAlpha(1);
            mTitleLayout.setAlpha(1);
            mGeneratingView.setAlpha(0);
            mGeneratingStop.setAlpha(0);
            dismissPanelView();
        } else if (mRequestState == RequestState.STATE_COMPLETE) {
            mGeneratingStop.setAlpha(0);
            startLoadingFromPanel();
        } else {
            mFloatingView.setAlpha(1);
            mTitleLayout.setAlpha(1);
            mGeneratingView.setAlpha(0);
            mGeneratingStop.setAlpha(0);
            startLoadingFromPanel();
        }

        mPanelAiTitle.setSingleLine(true);
        mPanelAiTitle.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                19, Resources.getSystem().getDisplayMetrics()), 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, Resources.getSystem()
                        .getDisplayMetrics()));
    }

    /**
     * Hides the panel parts and starts the loading height change, unless an error already arrived,
     * in which case the panel is only hidden.
     */
    private void dismissPanelView() {
        Logger.INSTANCE.d("AiFloatingWindow", "dismissPanelView");
        mPanelView.setAlpha(0);
        mInputRimEffectView.setAlpha(0);
        mInputContentView.setAlpha(0);

        Logger.INSTANCE.i("AiFloatingWindow", "dismissPanelView mNetError: " + mNetError);

        if (!mNetError) {
            startLoadingFromPanel();
        } else {
            MiuiFolme.goneView(mPanelView);
            mNetError = false;
        }
    }

    /**
     * Animates the generating view height on the next frame. In cloud or COT mode it starts at the
     * content height minus the title; it ends at the same value while the WebView is visible, or
     * at the no-WebView dimension. A parallel alpha fade brings in the content and the stop
     * button.
     */
    private void startLoadingFromPanel() {
        Logger.INSTANCE.d("AiFloatingWindow", "startLoadingFromPanel");
        mGeneratingView.postOnAnimation(new Runnable() {
            @Override
            public void run() {
                try {
                    int startHeight;
                    if (mAiWebView != null && mAiWebView.getVisibility() == View.VISIBLE) {
                        startHeight = mFloatingContentView.getHeight() - mTitleLayout.getHeight();
                    } else {
                        startHeight = (int) mContext.getResources()
                                .getDimension(R.dimen.ai_window_no_webview_height);
                    }

                    AnimState startState = (new AnimState("loadingStart")).add(ViewProperty.HEIGHT,
                            (mCloudIsDevice || mIsSupportCot) ? mFloatingContentView.getHeight() -
                                    mTitleLayout.getHeight()
                            : (double) startHeight);
                    AnimState endState = (new AnimState("loadingEnd"))
                            .add(ViewProperty.HEIGHT, startHeight);
                    AnimConfig config = (new AnimConfig())
                            .setEase(EaseManager.getStyle(-2, new float[]{0.9f, 0.35f}));

                    config.addListeners(new TransitionListener() {
                        @Override
                        public void onBegin(Object target) {
                            MiuiFolme.goneView(mPanelView, mInputLayout, mRecommendView);
                            super.onBegin(target);
                            mPanelEffectRunnable.run();
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onUpdate(Object target,
                                             Collection<UpdateInfo> updateList) {
                            onViewPositionChanged(ViewType.PANEL);
                            super.onUpdate(target, updateList);
                            mPanelEffectRunnable.run();
                        }

                        @Override
                        public void onComplete(Object target) {
                            // Height recorded after layout, for STATE_COMPLETE to restore.
                            mHandler.post(() -> mLoadingEndHeight = mGeneratingView.getHeight());

                            mGeneratingView.setAlpha(1);
                            mGeneratingStop.setAlpha(1);
                            MiuiFolme.cleanFolme(mGeneratingView);

                            setTouchableRegion();
                            onViewPositionChanged(ViewType.PANEL);
                            onPanelChangeEnd();
                        }

                        @Override
                        public void onCancel(Object target) {
                            super.onCancel(target);
                            // A cancelled animation still gets a definite height.
                            RelativeLayout.LayoutParams generatingLayoutParams =
                                    (RelativeLayout.LayoutParams) mGeneratingView.getLayoutParams();

                            if (mAiWebView != null && mAiWebView.getVisibility() == View.GONE) {
                                generatingLayoutParams.height = (int) mContext.getResources()
                                        .getDimension(R.dimen.ai_window_no_webview_height);
                            } else {
                                generatingLayoutParams.height =
                                        mFloatingContentView.getHeight() - mTitleLayout.getHeight();
                            }

                            mGeneratingView.setLayoutParams(generatingLayoutParams);
                        }
                    });

                    Folme.useAt(mGeneratingView).state().fromTo(startState, endState, config);

                    AnimState startStateForAlpha = (new AnimState("loadingStart"))
                            .add(ViewProperty.ALPHA, 0.0);
                    AnimState endStateForAlpha = (new AnimState("loadingEnd"))
                            .add(ViewProperty.ALPHA, 1.0);
                    AnimConfig configForAlpha = (new AnimConfig())
                            .setEase(EaseManager.getStyle(-2, new float[]{0.95f, 0.35f}));

                    configForAlpha.addListeners(new TransitionListener() {
                        @Override
                        public void onComplete(Object target) {
                            super.onComplete(target);
                            mGeneratingView.setAlpha(1);
                            mGeneratingStop.setAlpha(1);
                            setTouchableRegion();
                        }

                        @Override
                        public void onBegin(Object target,
                                            Collection<UpdateInfo> updateList) {
                            super.onBegin(target, updateList);
                            mPanelAiTitle.setSingleLine(true);
                        }
                    });

                    Folme.useAt(mGeneratingView)
                            .state()
                            .fromTo(startStateForAlpha, endStateForAlpha, configForAlpha);
                    Folme.useAt(mGeneratingStop)
                            .state()
                            .fromTo(startStateForAlpha, endStateForAlpha, configForAlpha);
                } catch (Exception e) {
                    Logger.INSTANCE.e("AiFloatingWindow", "e : " + e);
                }
            }
        });
    }

    /**
     * Sets a fixed generating height and slides the panel in from below; the background gradient
     * fades in alongside.
     */
    private void startLoadingFromRecommend() {
        Logger.INSTANCE.d("AiFloatingWindow", "startLoadingFromRecommend");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // set generating view height to the webview height
                    RelativeLayout.LayoutParams generatingLayoutParams =
                            (RelativeLayout.LayoutParams) mGeneratingView.getLayoutParams();
                    generatingLayoutParams.height = (int) mContext.getResources()
                            .getDimension(R.dimen.ai_window_webview_height);
                    mGeneratingView.setLayoutParams(generatingLayoutParams);
                    resetGenerateWindowSize();

                    AnimState startState = (new AnimState("loadingStart"))
                            .add(ViewProperty.TRANSLATION_Y, mFloatingView.getHeight());
                    AnimState endState = (new AnimState("loadingEnd"))
                            .add(ViewProperty.TRANSLATION_Y, 0.0);
                    AnimConfig config = (new AnimConfig())
                            .setEase(EaseManager.getStyle(-2, new float[]{0.86f, 0.38f}));
                    config.addListeners(new TransitionListener() {
                        @Override
                        public void onBegin(Object target) {
                            super.onBegin(target);
                            mGeneratingStop.setAlpha(1);
                            mFloatingView.setAlpha(1);
                            MiuiFolme.goneView(mPanelView, mInputLayout, mRecommendView);
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onUpdate(Object target,
                                             Collection<UpdateInfo> updateList) {
                            super.onUpdate(target, updateList);
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onComplete(Object target) {
                            // Recorded for STATE_COMPLETE to restore.
                            mLoadingEndHeight = mGeneratingView.getHeight();
                            MiuiFolme.cleanFolme(mFloatingView);
                            setTouchableRegion();
                            onViewPositionChanged(ViewType.PANEL);
                            onPanelChangeEnd();
                        }
                    });

                    Folme.useAt(mFloatingView)
                            .state()
                            .fromTo(startState, endState, config);
                    fadeInBgColorView();
                } catch (Exception e) {
                    Logger.INSTANCE.e("AiFloatingWindow", "e : " + e);
                }
            }
        });
    }

    private void fadeInBgColorView() {
        Logger.INSTANCE.d("AiFloatingWindow", "fadeInBgColorView");
        // 500 ms spring fade for the background; end or cancel forces full alpha.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            Logger.INSTANCE.d("AiFloatingWindow", "onAnimationUpdate, float value: " + value);
            mBgGradientColorView.setAlpha(value);
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mBgGradientColorView.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mBgGradientColorView.setAlpha(1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });

        animator.setInterpolator(new SpringInterpolator());
        animator.setDuration(500).start();
    }

    /**
     * 重置动画窗口size
     */
    private void resetGenerateWindowSize() {
        // Chooses the generating height: the WebView height dimension once after an error image,
        // the content minus title while the WebView is visible, else the no-WebView dimension.
        Logger.INSTANCE.d("AiFloatingWindow", "resetGenerateWindowSize，" + " isAiErrorImageShow:" + isAiErrorImageShow);
        if (mHandler != null) {
            mHandler.post(() -> {
                Logger.INSTANCE.d("AiFloatingWindow", "resetGenerateWindowSize" + " isAiErrorImageShow:" + isAiErrorImageShow);

                int newHeight = (int) mContext.getResources().getDimension(R.dimen.ai_window_no_webview_height);
                if (isAiErrorImageShow) {
                    newHeight = (int) mContext.getResources().getDimension(R.dimen.ai_window_webview_height);
                    isAiErrorImageShow = false;
                } else if (mAiWebView != null && mAiWebView.getVisibility() == View.VISIBLE) {
                    newHeight = mFloatingContentView.getHeight() - mTitleLayout.getHeight();
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGeneratingView.getLayoutParams();
                layoutParams.height = newHeight;
                mGeneratingView.setLayoutParams(layoutParams);
                mLoadingEndHeight = mGeneratingView.getHeight();
            });
        }
    }

    /**
     * Grows the generating view by up to ai_loading_height_up without passing the maximum height.
     * Returns false at the maximum (within 1 px) or with the WebView gone, true otherwise. Max
     * 1600, title 150, current 1300 and step 200 give min(200, 150) = 150 px.
     */
    private boolean loadingHeightAnim() {
        int maxHeight = DisplayUtil.getMaxHeight(mContext);
        int height = mGeneratingView.getHeight();
        int deltaHeightUp = (int) mContext.getResources().getDimension(R.dimen.ai_loading_height_up);
        if (Math.abs(height + mTitleLayout.getHeight() - maxHeight) <= 1 && !inHighAnim) {
            Logger.INSTANCE.d("AiFloatingWindow", "window max height, return :" + height + ", mTitleLayout.getHeight() = " + mTitleLayout.getHeight() + ", maxHeight = " + maxHeight);
            return false;
        }

        if (mAiWebView.getVisibility() == View.GONE && !inHighAnim) {
            Logger.INSTANCE.d("AiFloatingWindow", "WebView GONE, return :" + height);
            return false;
        }
        if (inHighAnim) {
            return true;
        }
        int finalUpHeight = Math.min(deltaHeightUp, maxHeight - mTitleLayout.getHeight() - height);
        inHighAnim = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.INSTANCE.d("AiFloatingWindow", "loadingHeightAnim mGeneratingView: " + mGeneratingView.getHeight()
                        + " , newHeight :" + (int) (height + mContext.getResources().getDimension(R.dimen.ai_loading_height_up)));
                    AnimState start = new AnimState("loadingHeightStart").add(ViewProperty.HEIGHT, height);
                    AnimState end = new AnimState("loadingHeightEnd").add(ViewProperty.HEIGHT, height + finalUpHeight);
                    AnimConfig config = new AnimConfig().setEase(EaseManager.getStyle(-2, new float[]{0.9f, 0.35f}));
                    config.addListeners(new TransitionListener() {
                        @Override
                        public void onBegin(Object toTag, Collection<UpdateInfo> propertyList) {
                            Logger.INSTANCE.d("AiFloatingWindow", "loadingHeightAnim onBegin: " + toTag);
                            super.onBegin(toTag, propertyList);
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onComplete(Object toTag) {
                            mLoadingEndHeight = mGeneratingView.getHeight();
                            MiuiFolme.cleanFolme(mGeneratingView);
                            setTouchableRegion();
                            onViewPositionChanged(ViewType.PANEL);
                            onPanelChangeEnd();
                            inHighAnim = false;
                            Logger.INSTANCE.d("AiFloatingWindow", "anim onComplete: ");
                        }

                        @Override
                        public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                            super.onUpdate(toTag, update);
                            onViewPositionChanged(ViewType.PANEL);
                        }

                        @Override
                        public void onCancel(Object toTag) {
                            super.onCancel(toTag);
                            inHighAnim = false;
                        }
                    });

                    Folme.useAt(mGeneratingView).state().fromTo(start, end, config);
                } catch (Exception e) {
                    Logger.INSTANCE.e("AiFloatingWindow", "e : " + e);
                }
            }
        }, 0L);

        return true;
    }

    /**
     * 返回推荐状态
     */
    private void backToRecommend() {
        // Slides the panel down and then returns to the recommend screen through
        // backtoRecommendShow.
        Logger.INSTANCE.d("AiFloatingWindow", "backToRecommend");
        resetGenerateWindowSize();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AnimConfig config = new AnimConfig().setEase(EaseManager.getStyle(-2, new float[]{0.96f, 0.32f}));
                config.addListeners(new TransitionListener() {
                    @Override
                    public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                        super.onUpdate(toTag, update);
                    }

                    @Override
                    public void onComplete(Object toTag) {
                        mFloatingView.setVisibility(View.GONE);
                        MiuiFolme.cleanFolme(mFloatingView);
                        onViewPositionChanged(ViewType.RECOMMEND_INPUT);
                        onPanelChangeEnd();
                        backtoRecommendShow();
                    }
                });
                Logger.INSTANCE.i("AiFloatingWindow", "backToRecommend");
                if (!DisplayUtil.hasNavigationBar(mContext)) {
                    Folme.useAt(mFloatingView).state().to(ViewProperty.TRANSLATION_Y, mFloatingView.getHeight(), config);
                } else {
                    Folme.useAt(mFloatingView).state().to(ViewProperty.TRANSLATION_Y, mFloatingView.getHeight() + DisplayUtil.getNavigationBarHeightFromProp(mContext), config);
                }
            }
        });
    }


    private void onViewPositionChanged(ViewType ViewType) {
        // Feeds panel slide progress to the shader; PANEL_INPUT does nothing here. Progress is 1
        // minus translation over height: 300 px down on a 1200 px panel gives 0.75.
        if (Build.VERSION.SDK_INT < 33 || !mIsApplyShaderEffect) {
            Logger.INSTANCE.w("AiFloatingWindow", "onViewPositionChanged, unsupported because sdk version >> " + Build.VERSION.SDK_INT + " is lower than 33 or not enabled: "+ mIsApplyShaderEffect);
            return;
        }
        switch (ViewType) {
            case PANEL:
                float transition = mFloatingView.getTranslationY();
                mAiShaderEffectRenderer.setUiProgress(1f - transition / mFloatingView.getHeight());
                mAiShaderEffectRenderer.setBgProgress(1f - transition / mFloatingView.getHeight());
                mShaderState = 1;
                break;
            case RECOMMEND_INPUT:
                onShowSoftInputShaderEffect();
                setTouchableRegion();
                break;
        }
    }

    protected Rect onPanelChangeEnd() {
        // Computes the floating view's visible rect in window coordinates; callers in this class
        // discard it, and subclasses may override it.
        int[] pos = new int[2];
        Rect rect = new Rect();
        mFloatingView.getLocationInWindow(pos);
        mFloatingView.getLocalVisibleRect(rect);
        rect.offset(pos[0], pos[1]);
        return rect;
    }

    protected void showToast(String content) {
        // Created lazily; shown for 2000 ms above the keyboard height.
        if (mAiToast == null) {
            mAiToast = new AiToast(mContext, mRootView);
        }
        mAiToast.showToast(content, 2000L, mImeHeight);
    }

    private void releaseToast() {
        if (mAiToast != null) {
            mAiToast.release();
            mAiToast = null;
        }
    }

    /**
     * 根据折叠屛变化更新布局
     */
    private void resetFloatingWindowSize(boolean isOnFold) {
        // Applies layout per device type; input row parameters are written back only outside the
        // recommend screen.
        RelativeLayout.LayoutParams floatingViewLayoutParams = (RelativeLayout.LayoutParams) mFloatingView.getLayoutParams();
        RelativeLayout.LayoutParams inputLayoutLayoutParams = (RelativeLayout.LayoutParams) mInputLayout.getLayoutParams();

        if (RomUtils.isPhoneDevice()) {
            handlePhoneDevice(floatingViewLayoutParams, isOnFold);
        } else if (RomUtils.isPadDevice()) {
            handlePadDevice(floatingViewLayoutParams, inputLayoutLayoutParams);
        } else if (RomUtils.isFoldDevice()) {
            if (smallWindowRect == null) {
                handleFoldDevice(floatingViewLayoutParams, inputLayoutLayoutParams);
            } else if (ScreenPosistionUtils.isInNarrowScreen(mContext)) {
                mHandler.post(() -> {
                    floatingViewLayoutParams.leftMargin = 0;
                    handleFoldDevice(floatingViewLayoutParams, inputLayoutLayoutParams);
                });
            } else if (mRequestState != RequestState.STATE_RECOMMEND) {
                alignFoldCenterForSmallRect(floatingViewLayoutParams, inputLayoutLayoutParams);
            }
        }

        mFloatingView.setLayoutParams(floatingViewLayoutParams);
        if (mRequestState != RequestState.STATE_RECOMMEND) {
            mInputLayout.setLayoutParams(inputLayoutLayoutParams);
        }
    }

    /**
     * 处理手机设备的布局
     */
    private void handlePhoneDevice(RelativeLayout.LayoutParams floatingViewLayoutParams, boolean isOnFold) {
        // Free-form: the landscape flag passed in selects a fixed height, else wrap content. Full
        // screen: landscape pins the panel to the bottom with fixed margins, portrait uses the
        // navigation bar height when there is one.
        if (smallWindowRect != null) {
            floatingViewLayoutParams.height = isOnFold ? mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_width) : ViewGroup.LayoutParams.WRAP_CONTENT;
            return;
        }

        if (isOnFold) {
            if (mRequestState == RequestState.STATE_INPUT) {
                Logger.INSTANCE.i("AiFloatingWindow", " do nothing");
            }
            floatingViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            floatingViewLayoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
            floatingViewLayoutParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_top);
            floatingViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            // 设置固定上下边距
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mFloatingContentView.getLayoutParams();
            layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
            layoutParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_top);
            mFloatingContentView.setLayoutParams(layoutParams);
        } else {
            if (mRequestState == RequestState.STATE_INPUT) {
                Logger.INSTANCE.i("AiFloatingWindow", " do nothing");
            }
            floatingViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            floatingViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            if (DisplayUtil.hasNavigationBar(mContext)) {
                floatingViewLayoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
            } else {
                floatingViewLayoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mFloatingContentView.getLayoutParams();
            layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
            mFloatingContentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 处理平板设备的布局
     */
    private void handlePadDevice(RelativeLayout.LayoutParams floatingViewLayoutParams, RelativeLayout.LayoutParams inputLayoutLayoutParams) {
        // A centred selection needs the free-form rect; without it nothing changes.
        if (mWindowPosition == ScreenPosistionUtils.Position.MIDDLE) {
            if (smallWindowRect == null) {
                Logger.INSTANCE.e("AiFloatingWindow", "Rect: Rect get fail.");
                return;
            }
            alignPadCenter(floatingViewLayoutParams, inputLayoutLayoutParams);
        } else {
            alignPadSide(floatingViewLayoutParams, inputLayoutLayoutParams);
        }
    }

    /**
     * 处理折叠屏设备的布局
     */
    private void handleFoldDevice(RelativeLayout.LayoutParams floatingViewLayoutParams, RelativeLayout.LayoutParams inputLayoutLayoutParams) {
        // Narrow folds centre; otherwise the selection position chooses centre or side.
        if (ScreenPosistionUtils.isInNarrowScreen(mContext)) {
            alignFoldCenter(floatingViewLayoutParams, inputLayoutLayoutParams, DisplayUtil.isLandScape(mContext), true);
            return;
        }

        if (mWindowPosition == ScreenPosistionUtils.Position.MIDDLE) {
            alignFoldCenter(floatingViewLayoutParams, inputLayoutLayoutParams, DisplayUtil.isLandScape(mContext), false);
        } else if (mWindowPosition == ScreenPosistionUtils.Position.LEFT || mWindowPosition == ScreenPosistionUtils.Position.RIGHT) {
            alignFoldSide(floatingViewLayoutParams, inputLayoutLayoutParams);
        }
    }

    /**
     * 处理小窗口折叠屏居中
     */
    private void alignFoldCenterForSmallRect(RelativeLayout.LayoutParams floatingViewLayoutParams, RelativeLayout.LayoutParams inputLayoutLayoutParams) {
        // Centres panel and input over the host free-form window and keeps it on screen: screen
        // 2000, window 1500 to 2000 and panel 800 give 1350, which overflows, so 1200 is used.
        if (mRequestState != RequestState.STATE_RECOMMEND) {
            inputLayoutLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        }
        floatingViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);

        int screenWidth = DisplayUtil.getScreenMetrics(mContext).widthPixels;
        int windowWidth = smallWindowRect.right - smallWindowRect.left;
        int floatingWindowWidth = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_width);
        int leftMargin = smallWindowRect.left + windowWidth / 2 - floatingWindowWidth / 2;

        leftMargin = calculateLeftMargin(leftMargin, floatingWindowWidth, screenWidth);

        floatingViewLayoutParams.leftMargin = leftMargin;

        if (mRequestState != RequestState.STATE_RECOMMEND) {
            inputLayoutLayoutParams.leftMargin = leftMargin;
        }
    }

    /**
     * 处理折叠屏居中对齐
     */
    private void alignFoldCenter(RelativeLayout.LayoutParams floatingViewLayoutParams, RelativeLayout.LayoutParams inputLayoutLayoutParams, boolean isLandScape, boolean isNarrow) {
        // Clears left and right anchors and centres horizontally. Narrow landscape uses a fixed
        // bottom margin and no content margin; otherwise the navigation bar or a fixed margin.
        if (mRequestState != RequestState.STATE_RECOMMEND) {
            inputLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            inputLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            inputLayoutLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        floatingViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        floatingViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        floatingViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        if (isNarrow && isLandScape) {
            floatingViewLayoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);

            // 内容区域不再额外留底部边距
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mFloatingContentView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            mFloatingContentView.setLayoutParams(layoutParams);
            return;
        }

        if (DisplayUtil.hasNavigationBar(mContext)) {
            floatingViewLayoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
        } else {
            floatingViewLayoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
        }

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mFloatingContentView.getLayoutParams();
        layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
        mFloatingContentView.setLayoutParams(layoutParams);
    }

    /**
     * 处理折叠屏侧边对齐
     */
    private void alignFoldSide(RelativeLayout.LayoutParams floatingViewLayoutParams, RelativeLayout.LayoutParams inputLayoutLayoutParams) {
        // Anchors to the selection's side with fold-specific margins.
        if (mWindowPosition == ScreenPosistionUtils.Position.LEFT) {
            if (mRequestState != RequestState.STATE_RECOMMEND) {
                inputLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                inputLayoutLayoutParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.fold_input_margin_horizontal);
            }
            floatingViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            floatingViewLayoutParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.fold_window_margin_horizontal);
        } else if (mWindowPosition == ScreenPosistionUtils.Position.RIGHT) {
            if (mRequestState != RequestState.STATE_RECOMMEND) {
                inputLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                inputLayoutLayoutParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.fold_input_margin_horizontal);
            }
            floatingViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            floatingViewLayoutParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.fold_window_margin_horizontal);
        }
    }

    /**
     * 处理平板居中对齐
     */
    private void alignPadCenter(RelativeLayout.LayoutParams floatingViewLayoutParams, RelativeLayout.LayoutParams inputLayoutLayoutParams) {
        // Same centring as alignFoldCenterForSmallRect with the pad's free-form rect: window 100
        // to 900 and panel 600 give 100 + 400 - 300 = 200.
        if (mRequestState != RequestState.STATE_RECOMMEND) {
            inputLayoutLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        }
        floatingViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);

        int screenWidth = DisplayUtil.getScreenMetrics(mContext).widthPixels;
        int windowWidth = smallWindowRect.right - smallWindowRect.left;
        int floatingWindowWidth = mContext.getResources().getDimensionPixelSize(R.dimen.ai_floating_window_width);

        int leftMargin = smallWindowRect.left + windowWidth / 2 - floatingWindowWidth / 2;
        leftMargin = calculateLeftMargin(leftMargin, floatingWindowWidth, screenWidth);

        floatingViewLayoutParams.leftMargin = leftMargin;
        if (mRequestState != RequestState.STATE_RECOMMEND) {
            inputLayoutLayoutParams.leftMargin = leftMargin;
        }
    }

    /**
     * 计算left margin，确保内容在屏幕范围内
     */
    private int calculateLeftMargin(int leftMargin, int width, int screenWidth) {
        if (leftMargin >= 0 && (leftMargin + width) <= screenWidth) {
            return leftMargin; // 在屏幕范围内，不需要调整
        }
        if (leftMargin < 0) {
            return smallWindowRect.left; // 相对于应用窗口左边对齐
        }
        // An overflow on the right aligns the panel to the window's right edge.
        return smallWindowRect.right - width; // 相对于应用窗口右边对齐
    }

    /**
     * 处理平板侧边对齐
     */
    private void alignPadSide(RelativeLayout.LayoutParams floatingViewLayoutParams, RelativeLayout.LayoutParams inputLayoutLayoutParams) {
        // Side anchoring with pad-specific margins.
        if (mWindowPosition == ScreenPosistionUtils.Position.LEFT) {
            if (mRequestState != RequestState.STATE_RECOMMEND) {
                inputLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                inputLayoutLayoutParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.pad_input_margin_horizontal);
            }
            floatingViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            floatingViewLayoutParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.pad_window_margin_horizontal);
        } else if (mWindowPosition == ScreenPosistionUtils.Position.RIGHT) {
            if (mRequestState != RequestState.STATE_RECOMMEND) {
                inputLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                inputLayoutLayoutParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.pad_input_margin_horizontal);
            }
            floatingViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            floatingViewLayoutParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.pad_window_margin_horizontal);
        }
    }

    private void releaseShaderRenderer() {
        // Stops the frame monitor started by initializeShaderEffect.
        FrameUpdateMonitor.INSTANCE.stopMonitor();
    }

    private void increaseHeights() {
        // 获取每个元素的高度
        int summaryHeight = mAiSummary.getHeight();
        // Makes the three tabs as tall as the tallest.
        int checkHeight = mAiCheck.getHeight();
        int extensionHeight = mAiExtension.getHeight();

        // 找到最大的高度值
        int maxHeight = summaryHeight;
        if (checkHeight > maxHeight) {
            maxHeight = checkHeight;
        }
        if (extensionHeight > maxHeight) {
            maxHeight = extensionHeight;
        }

        // 设置每个元素的高度为最大高度
        ViewGroup.LayoutParams paramsSummary = mAiSummary.getLayoutParams();
        ViewGroup.LayoutParams paramsCheck = mAiCheck.getLayoutParams();
        ViewGroup.LayoutParams paramsExtension = mAiExtension.getLayoutParams();

        paramsSummary.height = maxHeight;
        paramsCheck.height = maxHeight;
        paramsExtension.height = maxHeight;

        // 应用修改后的布局参数
        mAiSummary.setLayoutParams(paramsSummary);
        mAiCheck.setLayoutParams(paramsCheck);
        mAiExtension.setLayoutParams(paramsExtension);
    }

    // 检查输入框字数是否超过限制，超过时弹出提示
    private boolean inputBoxCommandWordLimit(EditText editText) {
        // Counts length after trimming whitespace: 201 characters over the 200 limit shows the
        // plural toast and returns true.
        int length = TextUtils.getTrimmedLength(editText.getText().toString());
        // 如果大于字数限制
        if (length > mMaxInputNumber) {
            isExceedNumberLimit = true;
            // 获取提示字符串，并与字数限制拼接
            String limitHintText = StringUtils.obtainLocalInteger(
                    mMaxInputNumber, R.plurals.ai_cannot_useAI_toast_text, mContext);
            showToast(limitHintText);
        } else {
            isExceedNumberLimit = false;
        }
        return isExceedNumberLimit;
    }

    /**
     * Inflates the recommend screen, wires model switch, send and key handling, and applies the
     * COT layout when supported.
     */
    private void initAIView() {
        Logger.INSTANCE.d("AiFloatingWindow", "initAIView");
        mRecommendPanelStub = mRootView.findViewById(R.id.recommend_panel_stub_layout);
        mRecommendInflate = mRecommendPanelStub.inflate();
        mRecommendDeepSeekButton = mRecommendInflate.findViewById(R.id.ai_recommend_DeepSeek_container);
        mRecommendSendIcon = mRecommendInflate.findViewById(R.id.ai_recommend_send_icon);
        mAiImage = mRecommendInflate.findViewById(R.id.ai_recommend_icon_image);
        Folme.useAt(mRecommendDeepSeekButton).touch().setTint(0, 0, 0, 0)
                .setScale(0.95f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mRecommendDeepSeekButton);
        mRecommendDeepSeekButtonText = mRecommendInflate.findViewById(R.id.ai_recommend_button_text);
        if (PreferenceUtils.getAiModelSwitch(mContext)) {
            mRecommendDeepSeekButton.setSelected(true);
            mRecommendDeepSeekButtonText.setTextColor(mContext.getResources().getColor(R.color.ai_deepseek_button_text_color));
        } else {
            mRecommendDeepSeekButton.setSelected(false);
            mRecommendDeepSeekButtonText.setTextColor(mContext.getResources().getColor(R.color.ai_deepseek_button_unchecked_text));
        }
        mRecommendView = mRecommendInflate.findViewById(R.id.recommend_icon_layout);
        mRecommendEdit = mRecommendInflate.findViewById(R.id.ai_recommend_edit);
        mRecommendEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        mRecommendInput = mRecommendInflate.findViewById(R.id.input_recommend_layout);
        mRecommendItems = new AiRecommendItem[]{
                mRecommendInflate.findViewById(R.id.ai_recommend_0),
                mRecommendInflate.findViewById(R.id.ai_recommend_1),
                mRecommendInflate.findViewById(R.id.ai_recommend_2)};
        mRecommendContainers = new View[]{
                mRecommendInflate.findViewById(R.id.container_recommend_0),
                mRecommendInflate.findViewById(R.id.container_recommend_1),
                mRecommendInflate.findViewById(R.id.container_recommend_2)};
        mRecommendInflate.findViewById(R.id.ai_recommend_send_icon).setOnClickListener(this);
        mRecommendInputRimEffectView = mRecommendInflate.findViewById(R.id.recommend_input_rim_effect_view);
        mRecommendInputContentView = mRecommendInflate.findViewById(R.id.recommend_input_content_view);
        mRecommendSendIconImage = mRecommendInflate.findViewById(R.id.ai_recommend_send_icon_image);
        // COT mode moves send below the edit box, shows the model switch and gives the box full
        // width.
        if (mIsSupportCot) {
            mAiImage.setVisibility(View.GONE);
            mRecommendDeepSeekButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams sendParams = (RelativeLayout.LayoutParams) mRecommendSendIcon.getLayoutParams();
            sendParams.addRule(RelativeLayout.BELOW, R.id.ai_recommend_edit);
            sendParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            sendParams.setMarginEnd(DisplayUtil.dip2px(mContext, 10f));
            mRecommendSendIcon.setLayoutParams(sendParams);
            RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) mRecommendEdit.getLayoutParams();
            inputParams.removeRule(RelativeLayout.START_OF);
            inputParams.setMarginStart(0);
            inputParams.setMarginEnd(0);
            mRecommendEdit.setLayoutParams(inputParams);
            mRecommendEdit.setMaxHeight(DisplayUtil.dip2px(mContext, 113f));
            mRecommendEdit.setPadding(cotInputwidth, cotInputwidth, cotInputwidth, cotInputwidth);
            mRecommendDeepSeekButton.setSelected(PreferenceUtils.getAiModelSwitch(mContext));
            mRecommendDeepSeekButton.setOnClickListener(this);
        } else {
            mRecommendEdit.setMaxHeight(DisplayUtil.dip2px(mContext, 104f));
            mRecommendEdit.setPadding(0, DisplayUtil.dip2px(mContext, 10f), 0, DisplayUtil.dip2px(mContext, 10f));
        }
        // 外接硬键盘
        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
            // Hardware keyboard: Enter sends and Alt+Enter inserts a newline; an empty box
            // consumes Enter without sending.
            mRecommendEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
            mRecommendEdit.setOnKeyListener((v, keyCode, event1) -> {
                if (event1.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        // 按回车键 触发输入询问模型功能
                        case KeyEvent.KEYCODE_ENTER:
                            if (event1.isAltPressed()) {
                                mRecommendEdit.append("\n");
                                return true;
                            } else if (mRequestState == RequestState.STATE_RECOMMEND) {
                                // 输入框为空，不触发请求
                                if (TextUtils.isEmpty(mRecommendEdit.getText().toString())) {
                                    return true;
                                }
                                // 输入框限制输入字符数量，不触发请求
                                if (inputBoxCommandWordLimit(mRecommendEdit)) {
                                    // Over the limit, false lets Enter continue without sending.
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
        }
        // 导航栏情况下，设置view和底部距离
        if (DisplayUtil.hasNavigationBar(mContext)) {
            // Bottom margin starts at the navigation bar height.
            RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) mRecommendView.getLayoutParams();
            rootLayoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
            mRecommendView.setLayoutParams(rootLayoutParams);
        }
        mRecommendEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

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

    /**
     * Inflates the panel stub and binds its tabs and polish buttons.
     */
    private void initEditView() {
        Logger.INSTANCE.d("AiFloatingWindow", "initAIView");
        if (mHasEditInit) {
            Logger.INSTANCE.i("AiFloatingWindow", "initAIView,already init!!!!");
            return;
        }
        mAIInputDeepSeekButton = mRootView.findViewById(R.id.ai_input_DeepSeek_button_container);
        mInputSendView = mRootView.findViewById(R.id.ai_input_send_icon_container);
        // COT mode places send below the input box.
        if (mIsSupportCot) {
            RelativeLayout.LayoutParams sendParams = (RelativeLayout.LayoutParams) mInputSendView.getLayoutParams();
            sendParams.addRule(RelativeLayout.BELOW, R.id.input);
            sendParams.setMarginEnd(DisplayUtil.dip2px(mContext, 10f));
            sendParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            mInputSendView.setLayoutParams(sendParams);
            RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) mInput.getLayoutParams();
            inputParams.removeRule(RelativeLayout.START_OF);
            inputParams.setMarginEnd(0);
            mInput.setLayoutParams(inputParams);
            mAIInputDeepSeekButton.setSelected(misAiDeepSeekSelected);
        } else {
            mInput.setPadding(0, DisplayUtil.dip2px(mContext, 10f), 0, DisplayUtil.dip2px(mContext, 10f));
        }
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
        mAiSummaryContainer.setAccessibilityTraversalBefore(R.id.ai_check_material_effect);
        mAiCheck = (AiWidgetTabItem) mPanelInflate.findViewById(R.id.ai_check);
        mAiCheckContainer.setAccessibilityTraversalBefore(R.id.ai_extension_material_effect);
        mAiExtension = mPanelInflate.findViewById(R.id.ai_extension);
        mPolishTitle = mPanelInflate.findViewById(R.id.polish_title);
        mInputRimEffectView = mRootView.findViewById(R.id.input_rim_effect_view);
        mGeneral = mPanelInflate.findViewById(R.id.ai_general);
        mProfessional = mPanelInflate.findViewById(R.id.ai_professional);
        mEasy = mPanelInflate.findViewById(R.id.ai_easy);
        mFriendly = mPanelInflate.findViewById(R.id.ai_friendly);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(mAiSummary);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(mAiCheck);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(mAiExtension);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(mGeneral);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(mProfessional);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(mEasy);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(mFriendly);
        TextExtKt.setTextProperty(mPolishTitle, "430");

        if (!mCloudIsDevice && !mIsSupportCot) {
            // 重置margin
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPanelInflate.getLayoutParams();
            // Without cloud or COT there is no input row, so the panel gets a top margin.
            layoutParams.topMargin = (int) (mContext.getResources().getDimension(R.dimen.ai_tab_margin_start_end));
            mPanelInflate.setLayoutParams(layoutParams);
        }
        // 设置语义化
        if (LocaleUtils.isChineseLocale()) {
            ((AiWidgetTabItem) mGeneral).viewTouch().setContentDescription(mContext.getString(R.string.ai_text_widget_general));
            ((AiWidgetTabItem) mGeneral).setOnPolishTouchListener(type -> {
                onTouchPolish(type);
            });
            ((AiWidgetTabItem) mProfessional).viewTouch().setContentDescription(mContext.getString(R.string.ai_text_widget_professional));
            ((AiWidgetTabItem) mProfessional).setOnPolishTouchListener(type -> {
                onTouchPolish(type);
            });
            ((AiWidgetTabItem) mEasy).viewTouch().setContentDescription(mContext.getString(R.string.ai_text_widget_easy));
            ((AiWidgetTabItem) mEasy).setOnPolishTouchListener(type -> {
                onTouchPolish(type);
            });
            ((AiWidgetTabItem) mFriendly).viewTouch().setContentDescription(mContext.getString(R.string.ai_text_widget_friendly));
            ((AiWidgetTabItem) mFriendly).setOnPolishTouchListener(type -> {
                onTouchPolish(type);
            });
            AccessibilityDelegateUtil.setButtonAccessibilityDelegate(((AiWidgetTabItem) mGeneral).viewTouch());
            AccessibilityDelegateUtil.setButtonAccessibilityDelegate(((AiWidgetTabItem) mProfessional).viewTouch());
            AccessibilityDelegateUtil.setButtonAccessibilityDelegate(((AiWidgetTabItem) mEasy).viewTouch());
            AccessibilityDelegateUtil.setButtonAccessibilityDelegate(((AiWidgetTabItem) mFriendly).viewTouch());
        } else {
            // Other locales use onClick for polish; the Chinese-locale branch above routes taps
            // through onTouchPolish.
            mPanelInflate.findViewById(R.id.ai_general).setOnClickListener(this);
            mPanelInflate.findViewById(R.id.ai_professional).setOnClickListener(this);
            mPanelInflate.findViewById(R.id.ai_easy).setOnClickListener(this);
            mPanelInflate.findViewById(R.id.ai_friendly).setOnClickListener(this);
            Folme.useAt(mRootView.findViewById(R.id.ai_general)).touch().setTint(0, 0, 0, 0)
                    .setScale(0.98f, ITouchStyle.TouchType.DOWN).handleTouchOf(mRootView.findViewById(R.id.ai_general));
            Folme.useAt(mRootView.findViewById(R.id.ai_professional)).touch().setTint(0, 0, 0, 0)
                    .setScale(0.98f, ITouchStyle.TouchType.DOWN).handleTouchOf(mRootView.findViewById(R.id.ai_professional));
            Folme.useAt(mRootView.findViewById(R.id.ai_easy)).touch().setTint(0, 0, 0, 0)
                    .setScale(0.98f, ITouchStyle.TouchType.DOWN).handleTouchOf(mRootView.findViewById(R.id.ai_easy));
            Folme.useAt(mRootView.findViewById(R.id.ai_friendly)).touch().setTint(0, 0, 0, 0)
                    .setScale(0.98f, ITouchStyle.TouchType.DOWN).handleTouchOf(mRootView.findViewById(R.id.ai_friendly));
        }
        mAiSummaryContainer.setOnClickListener(this);
        mAiCheckContainer.setOnClickListener(this);
        mAiExtensionContainer.setOnClickListener(this);
        Folme.useAt(mAIInputDeepSeekButton).touch().setTint(0, 0, 0, 0)
                .setScale(0.95f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mAIInputDeepSeekButton);
        Folme.useAt(mAiSummaryContainer).touch().setTint(0, 0, 0, 0)
                .setScale(0.95f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mAiSummaryContainer);
        Folme.useAt(mAiCheckContainer).touch().setTint(0, 0, 0, 0)
                .setScale(0.95f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mAiCheckContainer);
        Folme.useAt(mAiExtensionContainer).touch().setTint(0, 0, 0, 0)
                .setScale(0.95f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mAiExtensionContainer);
    }

    protected void onTouchPolish(int type) {
        // 防止短时间内重复触发
        if (isButtonClicked && !isClickReturned) {
            // Polish trigger for the Chinese-locale tabs with onClick's debounce; styles 1 to 4
            // match TYPE_GENERIC to TYPE_FRIENDLY.
            Logger.INSTANCE.i("AiFloatingWindow", " isButtonClicked is true just return onTouchPolish type is " + type);
            isClickReturned = true;
            return;
        }
        isClickReturned = false;
        isButtonClicked = true;
        mHandler.postDelayed(() -> isButtonClicked = false, 50);
        mInput.clearFocus();
        UserInputHolder.getInstance().setRequestType(RequestType.TYPE_POLISH);
        if (type == 1) {
            mPolishStyle = PolishStyle.TYPE_COMMON;
            UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_COMMON);
        } else if (type == 2) {
            mPolishStyle = PolishStyle.TYPE_PROFESSIONAL;
            UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_PROFESSIONAL);
        } else if (type == 3) {
            mPolishStyle = PolishStyle.TYPE_EASY;
            UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_EASY);
        } else if (type == 4) {
            mPolishStyle = PolishStyle.TYPE_FRIENDLY;
            UserInputHolder.getInstance().setPolishStyle(PolishStyle.TYPE_FRIENDLY);
        }
        selectAllTextIfNecessary();
        setUiState(RequestState.STATE_LOADING);
        startRequestAiData();
    }

    protected void initWebView() {
        Logger.INSTANCE.d("AiFloatingWindow", "initWebView");
        // Inflates the generating stub once per root, binds buttons, creates the editor, and with
        // hardware keyboards consumes Space and Enter on stop while loading or after an error.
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

        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
            mGeneratingStop.setOnKeyListener((view, keyCode, event) -> {
                if ((keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER) && (mRequestState == RequestState.STATE_LOADING || mRequestState == RequestState.STATE_ERROR)) {
                    Logger.INSTANCE.i("AiFloatingWindow", "拦截外接键盘，enter键空/格键触发view");
                    return true;
                }
                return false;
            });
        }
        mHasWebInit = true;

        Logger.INSTANCE.d("AiFloatingWindow", "initWebView finished");
    }

    protected void changeInit() {
        // Attaches send, model switch and close listeners once; returns when the root is missing.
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
        // Flag view takes the input row's measured height.
        if (mCloudIsDevice || mIsSupportCot) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFlagView.getLayoutParams();
            mInputLayout.measure(0, 0);
            params.height = mInputLayout.getMeasuredHeight();

            if (mFlagView != null) {
                mFlagView.setLayoutParams(params);
            }
        }
    }

    private void setRecommendPanelState(boolean isEmpty) {
        // Phones with no selection hide suggestions when the flag is true; callers pass the
        // landscape flag.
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
        // Device found: close the progress dialog and show the window.
        mHandler.post(() -> {
            AIDialogActivity.dismissProgressDialog();
            initAndShowFloatingWindow();

        });
    }

    @Override
    public void onDisConnected() {
        Logger.INSTANCE.d("AiFloatingWindow", "LLM onDisConnected");
        // Remote device lost: stop and show the disconnect error unless already complete.
        mHandler.post(() -> {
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
        // Search failed: dialog type depends on device support.
        Logger.INSTANCE.d("AiFloatingWindow", "LLM onFailed");
        if (RomUtils.isSupportAiText(mContext)) {
            showLLMSearchDeviceFailDialog();
        } else {
            if (mIsSupportLLMWriting) {
                showLLMSearchDeviceRetryDialog();
            }
        }
    }


    private void showLLMSearchDeviceDialog() {
        // Starts device search after 100 ms and opens the search dialog.
        mHandler.postDelayed(() -> {
            Logger.INSTANCE.d("AiFloatingWindow", "floatingWindow showLLMSearchDeviceDialog");
            if (mAINetWorkUtils != null) {
                mAINetWorkUtils.searchDevice(this);
            }
        }, 100);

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
        // Cancel: stop searching and close the window.
        if (mAINetWorkUtils != null) {
            mAINetWorkUtils.cancelSearchDevice();
        }
        detachFromWindow();
    }

    @Override
    public void onRetryClicked() {
        // Retry restarts the search dialog flow.
        showLLMSearchDeviceDialog();
    }


    @Override
    public void onCloseClicked() {
        // Opens an external activity by explicit component name in a new task.
        Intent mIntent = new Intent();
        mIntent.setClassName("com.xiaomi.aicr", "com.xiaomi.aicr.dist.client.activity.DistComputeClientActivity");
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mIntent);

    }

    private void startAIDialogActivity(int type) {
        // NEW_TASK is required outside an activity; SINGLE_TOP reuses a dialog already on top.
        Intent intent = new Intent(mContext, AIDialogActivity.class);
        intent.putExtra("dialog_type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }

    private int convertDpToPixels(float dps, Context context) {
        // Converts dp to pixels with the current display metrics.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onPagePrepared() {

    }

    /**
     * Subclass hooks; empty here.
     */
    protected void refreshAiAction() {

    }

    protected boolean canRecommendItemEnable() {
        return true;
    }

    protected void selectAllTextIfNecessary() {

    }

    public void tick() {
        // Advances the shader clock: a gap of 16,666,667 ns gives 0.0167 s.
        long now = System.nanoTime();

        // Compute time difference between frames
        mDeltaTime = (float) ((now - mLastGlobalTime) * 1e-9);

        // Keep track of time values since animation start
        mTime += mDeltaTime;

        mLastGlobalTime = now;
    }

    public void resetTime() {
        // Restarts the shader clock at zero.
        mLastGlobalTime = System.nanoTime();
        mTime = 0;
        mDeltaTime = 0;
    }

    private String getContentStatus() {
        // Note status label from empty title and content.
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


    private boolean isImeHeightChanged(int imeHeight) {
        // Compares with the last recorded keyboard height.
        return mImeHeight != imeHeight;
    }

    public void closeWindow() {
        // Public close through the animated detach path.
        Logger.INSTANCE.d("AiFloatingWindow", "closeWindow: ");
        detachFromWindow();
    }

    public static class ForegroundWindowObserver extends IForegroundWindowListener.Stub {
        /**
         * Binder listener for foreground changes; drops null and one fixed package, and destroy
         * nulls the callback under a lock.
         */
        private final Object callbackLock = new Object();
        private volatile ForegroundWindowObserverCallback call;

        public ForegroundWindowObserver(ForegroundWindowObserverCallback call) {
            Logger.INSTANCE.d("AiFloatingWindow", "ForegroundWindowObserver new ");
            this.call = call;
        }

        @Override
        public void onForegroundWindowChanged(ForegroundInfo foregroundInfo) {
            if (foregroundInfo == null || foregroundInfo.mForegroundPackageName == null) {
                return;
            }
            Logger.INSTANCE.d("AiFloatingWindow", "onForegroundWindowChanged,foreground name: " + foregroundInfo.mForegroundPackageName);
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

        public void destroy() {
            call = null;
        }
    }

    public interface ForegroundWindowObserverCallback {
        /**
         * Receives filtered foreground changes.
         */
        void onForegroundWindowChanged(ForegroundInfo foregroundInfo);
    }
}
