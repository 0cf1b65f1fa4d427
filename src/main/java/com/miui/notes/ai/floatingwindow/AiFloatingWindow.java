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

/**
 * Floating AI writing window that reacts to the keyboard, screen changes, the web view, local
 * model search and the share dialog, and drives the shader backdrop behind its panel and input
 * field.
 */
public class AiFloatingWindow implements View.OnClickListener, DataListener,
        KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener,
        FloatingDecorView.OnScreenChangeListener, AiTextWidgetService.OnScreenChangeListener,
        LLMSearchListener, AIDialogActivity.DialogCancelListener, AIDialogActivity.DialogRetryListener,
        AIDialogActivity.DialogCloseListener {

    private static final String TAG = "AiFloatingWindow";

    public interface WindowCloseListener {
        void onWindowClosed();
    }

    /**
     * Integer division gives 33 ms per refresh, so about 30 frames per second rather than exactly
     * 30.
     */
    private static final long SHADER_EFFECT_REFRESH_INTERVAL = 1000 / 30L;
    protected CustomAiTextWidgetEditText mInput;
    protected View mCloseButton;
    protected ImageView mInputSendIconImage;
    protected View mAiInsert;
    protected IAiEditor mAiEditor;

    private ForegroundWindowObserver mAppObserver;
    private View mInputSendView;

    private boolean misAiDeepSeekSelected = false;
    private View mAiDeepSeekButtonIcon;
    private View mAIInputDeepSeekButton;
    private TextView mAiInputDeepSeekText;
    private View mRecommendDeepSeekButton;
    private TextView mRecommendDeepSeekButtonText;
    int cotInputwidth;

    private static final String subPackageName = "com.xiaomi.subscreencenter";

    private boolean isKeyBoardShowing = false;
    private boolean mKeyBoardVisible;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private WindowCloseListener mWindowCloseListener;

    private ViewStub mGeneratingStub;
    private View mGeneratingInflate;
    private View mGeneratingView;
    private View mGeneratingStop;
    private TextView mBtnGeneratingStop;

    private ViewStub mRecommendPanelStub;
    private View mRecommendInflate;
    private View mRecommendView;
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
    private int mRecommendSize = 0;

    private boolean ismRecommendShowBegin;
    private boolean mRecommendDismiss = false;
    private boolean mImeVisible = false;
    private int mImeHeight = -1;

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

    private float mPreUpdateTime;

    private TextView mPanelAiTitle;
    private TextView mPanelAiTitleEnd;
    private FloatingDecorView mRootView;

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
    private boolean mIsApplyShaderEffect = true;
    private float mEffectStartTime = System.nanoTime();
    private boolean mKeyBoardChangeStart;
    private boolean mKeyBoardChangeEnd;
    private final Point mScreenSize = new Point();
    private float[] mBgBoundData = new float[4];
    private boolean mIsRecommendInput = false;
    private boolean mHasWebInit = false;
    private boolean mHasEditInit = false;
    private boolean mHasChangeInit = false;
    protected int mMaxInputNumber = 200;
    private boolean isExceedNumberLimit = false;
    private String mNoteTitle;
    private String mNoteContent;
    private View mFlagView;

    private final int TYPE_GENERIC = 1;
    private final int TYPE_PROFESSIONAL = 2;
    private final int TYPE_EASY = 3;
    private final int TYPE_FRIENDLY = 4;

    protected String mAiSavedData;
    protected String mAiDoneData;
    protected String mAiTitleData;

    protected int mMaxGenerateNumber = 2000;
    protected int mMaxTextLengthNumber = 20000;

    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;
    private KeyboardListenerHelper mKeyboardListenerHelper;
    private View mFloatingContentView;
    protected PolishStyle mPolishStyle = PolishStyle.TYPE_UNKNOWN;

    private WindowTouchRegionHelper mWindowTouchRegionHelper = null;

    boolean inHighAnim;
    private View mAiInputIconView;
    public static boolean mIsNoteAi;

    protected long mStartRequestTime;
    private String mSelectedText;
    protected String mLastFlowData;
    private ScreenPosistionUtils.Position mWindowPosition;
    private boolean mNetError;
    private String mErrorCode;

    /**
     * Bound to the main looper so posted work runs on the UI thread, where the views and render
     * effects may be touched.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    protected boolean mHasStopGenerating = false;

    /**
     * -1 means no rotation or narrow state has been recorded yet.
     */
    private int lastRotation = -1;
    private int currentRotation = -1;

    private Rect lastScreenRect = null;
    private Rect currentScreenRect = null;

    private int lastNarrow = -1;
    private int currentNarrow = -1;

    private AIPreferencesUtils aiPreferencesUtils = null;
    private long recieveNarrowChangeTime = -1;

    private int mLoadingEndHeight;

    private int lastOri = 0;
    private int currentOri = 0;
    public static boolean mInTitle;
    public static int mEndAllCount;
    public static int mStartAllCount;
    private int mEffectBgPadding;
    private int mRecommendBgPadding;
    private boolean mIsFromPrivate = false;
    private boolean isClickReturned;
    private boolean isButtonClicked = false;

    /**
     * These static fields are shared by every instance and keep their values after a window
     * closes.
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

    private static final int SHADER_STATE_PANEL = 1;
    private static final int SHADER_STATE_INPUT = 2;
    /**
     * -1 means neither SHADER_STATE_PANEL nor SHADER_STATE_INPUT has been applied yet.
     */
    private int mShaderState = -1;
    private Runnable mAnimChangeRunnable;
    private int mInputIncreasedHeight;

    /**
     * Volatile so that a write on one thread is seen by reads on other threads.
     */
    private volatile boolean mDuringRemoveView = false;
    private boolean mIsClickStopGenerating = false;

    protected AiTextWidgetService mAiTextWidgetService = null;

    private ViewTreeObserver.OnGlobalLayoutListener mInputGlobalLayoutListener = null;

    public AINetWorkUtils mAINetWorkUtils;
    public boolean mCloudIsDevice = false;
    public boolean mIsSupportLLMWriting = false;
    public boolean mIsSupportCot = false;
    public boolean mIsCloudSupportCot = true;
    private boolean mIsRefreshGenerating = false;

    private boolean mIsShowing;

    private String mHostPackageName;
    private int mHostTaskId;
    private int mAIUseNum = 1;

    private String aiSessionId;
    private int aiTextCount = 0;
    private long mAiOpenTime = 0;

    public static boolean isAiErrorImageShow = false;
    private long mLastGlobalTime = 0;
    private float mTime = 0.0f;
    private float mDeltaTime = 0.0f;
    private long lastTriggeredTime = System.currentTimeMillis();

    protected boolean mFirstInvokeFlow = false;
    protected boolean mIsThinkContent = false;
    protected boolean mIsNeedMatchThinkOneTrack = false;
    protected boolean mFinishFlow = false;

    protected boolean mOnFlowDone = false;
    protected String mAiEndTip;
    protected String mAiEndGenerateTip;
    public long startRequestTime = 0;
    public long endRequestTime = 0;

    public boolean mFirst = false;

    protected boolean mIsDeleteLabel = false;
    protected String mDeleteLabel = "";
    protected long mThinkTime = 0;
    protected int mThinkCount = 0;
    private AiShaderEffectRenderer mAiShaderEffectRenderer;
    /**
     * Per-frame update for the panel backdrop. The renderer is not null-checked here, so this may
     * only run where it was created (API 33 and later). mFloatingRimEffectView and
     * mBgGradientColorView must already be inflated. Only mFloatingContentView may be absent.
     */
    private final Runnable mPanelEffectRunnable = new Runnable() {
        @Override
        public void run() {
            tick();
            mAiShaderEffectRenderer.setAnimTime(mTime);

            if (mFloatingContentView != null) {
                mAiShaderEffectRenderer.setForePanelWH(mFloatingContentView.getWidth(), mFloatingContentView.getHeight());
            }
            mAiShaderEffectRenderer.setFloatingPanelWH(mFloatingRimEffectView.getWidth(), mFloatingRimEffectView.getHeight());
            mAiShaderEffectRenderer.setBgEffectViewWH(mBgGradientColorView.getWidth(), mBgGradientColorView.getHeight());

            int[] locations = new int[2];
            mFloatingRimEffectView.getLocationInWindow(locations);
            // Bounds are fractions of the screen. The vertical value counts up from the bottom
            // edge. With a 2400 px tall screen and a view whose top is at 1800 with height 400,
            // the result is 1 - 2200/2400 ≈ 0.083. mScreenSize must be filled first: with a zero
            // size, these float divisions give infinity or NaN rather than throwing.
            mBgBoundData[0] = (float) locations[0] / mScreenSize.x;
            mBgBoundData[1] = 1 - (float) (locations[1] + mFloatingRimEffectView.getHeight()) / mScreenSize.y;
            mBgBoundData[2] = (float) mFloatingRimEffectView.getWidth() / mScreenSize.x;
            mBgBoundData[3] = (float) mFloatingRimEffectView.getHeight() / mScreenSize.y;
            mAiShaderEffectRenderer.setBgBound(mBgBoundData);

            // apply shader config to shader.
            mAiShaderEffectRenderer.updateMaterial();
            mAiShaderEffectRenderer.applyPanelBgColors();
            mBgGradientColorView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(8));
            mFloatingRimEffectView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(9));
        }
    };
    /**
     * Per-frame update for whichever input field is active, chosen by mIsRecommendInput. The same
     * renderer precondition as the panel runnable applies.
     */
    Runnable mInputEffectRunnable = new Runnable() {
        @Override
        public void run() {
            final View views = mIsRecommendInput ? mRecommendView : mInputLayout;
            final View contentView = mIsRecommendInput ? mRecommendInputContentView : mInputContentView;
            final View rimEffectView = mIsRecommendInput ? mRecommendInputRimEffectView : mInputRimEffectView;
            int rimBgPadding = mIsRecommendInput ? mRecommendBgPadding : mEffectBgPadding;

            tick();
            // set animation time.
            mAiShaderEffectRenderer.setAnimTime(mTime);

            // send panel size info. to update shader wh config.
            mAiShaderEffectRenderer.setForePanelWH(contentView.getWidth(), contentView.getHeight());
            mAiShaderEffectRenderer.setFloatingPanelWH(rimEffectView.getWidth(), rimEffectView.getHeight());
            mAiShaderEffectRenderer.setBgEffectViewWH(mBgGradientColorView.getWidth(), mBgGradientColorView.getHeight());

            int[] locations = new int[2];
            views.getLocationInWindow(locations);
            // The horizontal offset comes from the view's position in its parent, while the
            // vertical one uses its location in the window.
            mBgBoundData[0] = (float) views.getLeft() / mScreenSize.x;
            // Padding is added below the view so that the rim glow extends past its bottom edge.
            mBgBoundData[1] = 1 - (float) (locations[1] + views.getHeight() + rimBgPadding) / mScreenSize.y;
            mBgBoundData[2] = (float) views.getWidth() / mScreenSize.x;
            // With chain-of-thought support, the padding counts once in the height. Otherwise it
            // counts twice, for top and bottom. A 300 px view with 20 px padding on a 2400 px
            // screen gives 320/2400 or 340/2400.
            if (mIsSupportCot) {
                mBgBoundData[3] = (float) (views.getHeight() + rimBgPadding) / mScreenSize.y;
            } else {
                mBgBoundData[3] = (views.getHeight() + rimBgPadding * 2f) / mScreenSize.y;
            }

            // bottom edge would fall off screen with padding: fall back to the bare view bounds
            if (mBgBoundData[1] < 0) {
                mBgBoundData[1] = 1 - (float) (locations[1] + views.getHeight()) / mScreenSize.y;
                mBgBoundData[3] = (float) views.getHeight() / mScreenSize.y;
            }
            mAiShaderEffectRenderer.setBgBound(mBgBoundData);

            // apply shader config to shader.
            mAiShaderEffectRenderer.updateMaterial();
            mAiShaderEffectRenderer.applyInputStyleBgColors(mIsRecommendInput);
            mBgGradientColorView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(8));
            rimEffectView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(10));
        }
    };

    public final Action recyclingWindowAction = new Action() {
        @Override
        public void run() {
            // The close event is reported before the state check, so it is sent even when the back
            // press leaves the window open.
            trackReportAiClose(UserInputHolder.getInstance().getRequestType(), "back_close");
            Logger.INSTANCE.d(TAG, "recyclingWindowAction mRequestState: " + mRequestState + " mDuringInputToPanel:" + mDuringInputToPanel + " ,mImeVisible：" + mImeVisible);
            // 判断当前状态，除了输入状态：STATE_INPUT、面板向输入转换：mDuringInputToPanel、输入法显示，都可以关闭AIWindow
            // 此外STATE_RECOMMEND推荐状态点击返回键关闭整个Window
            if (mRequestState == RequestState.STATE_INPUT
                    || mDuringInputToPanel
                    || mImeVisible) {
                // The recommend state overrides the three conditions above, so back closes the
                // window there even while the keyboard is shown or the input-to-panel transition
                // is running.
                if (mRequestState != RequestState.STATE_RECOMMEND) {
                    return;
                }
            }
            detachFromWindow();
        }
    };

    private final Context mContext;

    public AiFloatingWindow(final Context context) {
        mContext = context;
        // Below API 33 the renderer stays null, and neither effect runnable may be posted.
        if (Build.VERSION.SDK_INT >= 33) {
            mAiShaderEffectRenderer = new AiShaderEffectRenderer(mContext);
        }

        // The end tip is the same reminder as mAiEndGenerateTip, wrapped in the editor's text
        // markup and starting on a new line. International builds use a different reminder string.
        mAiEndTip = RomUtils.isInternationalBuild() ?
                "\n<text indent=\"1\"><s1-size>" + context.getString(R.string.ai_content_generates_reminders) + "</s1-size></text>" :
                "\n<text indent=\"1\"><s1-size>" + context.getString(R.string.ai_generate_tip) + "</s1-size></text>";
        mAiEndGenerateTip = RomUtils.isInternationalBuild() ?
                context.getString(R.string.ai_content_generates_reminders) :
                context.getString(R.string.ai_generate_tip);
        // Static, so constructing any window resets this flag for all of them.
        mIsNoteAi = false;
    }

}
