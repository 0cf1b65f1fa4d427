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

public class AiFloatingWindow implements View.OnClickListener, DataListener,
        KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener, FloatingDecorView.OnScreenChangeListener,
        AiTextWidgetService.OnScreenChangeListener {

    public interface WindowCloseListener {
        void onWindowClosed();
    }

    private TextView mPolishTitle;

    /**
     * Values for mShaderState, which starts at -1 until one of these is chosen.
     */
    private static final int SHADER_STATE_PANEL = 1;
    private static final int SHADER_STATE_INPUT = 2;

    /**
     * Integer division gives 33 ms per frame, roughly 30 fps.
     */
    private static final long SHADER_EFFECT_REFRESH_INTERVAL = 1000 / 30;

    private static final String TAG = "AiFloatingWindow";

    /**
     * These statics are shared by every instance in the process. A new window overwrites what an
     * earlier one set.
     */
    public static boolean isAiErrorImageShow;
    public static String mAiTraceId;
    public static String mContentType = "unknown";
    public static String mElementName;
    public static int mEndAllCount;
    public static boolean mIsNoteAi;
    public static int mStartAllCount;

    private Context mContext;
    protected IAiEditor mAiEditor;
    private AiShaderEffectRenderer mAiShaderEffectRenderer;

    private boolean isClickReturned;
    public AINetWorkUtils mAINetWorkUtils;
    private IForegroundWindowListener.Stub mAppObserver;
    protected int mCorrectMisNum;
    private View mFloatingView;
    private boolean mKeyBoardChangeEnd;
    private boolean mKeyBoardVisible;
    private KeyboardListenerHelper mKeyboardListenerHelper;
    private int mLoadingEndHeight;
    private TextView mPanelTitleStart;
    private WindowManager.LayoutParams mParams;
    private ViewStub mRecommendPanelStub;
    private FloatingDecorView mRootView;
    private int mSelectCount;
    private String mSelectedText;
    private long mStartRequestTime;
    private WindowCloseListener mWindowCloseListener;
    private WindowManager mWindowManager;
    private Rect smallWindowRect;

    private float mPreUpdateTime;
    private int mEffectBgPadding;
    private int mRecommendBgPadding;
    private int mRecommendSize = 0;
    private boolean mRecommendDismiss = false;
    private boolean mImeVisible = false;
    private int mImeHeight = -1;
    private boolean mIsApplyShaderEffect = true;
    /**
     * Captured at construction. Every animation time is measured from this instant.
     */
    private float mEffectStartTime = System.nanoTime();
    private final Point mScreenSize = new Point();
    /**
     * One buffer is reused every frame and shared by both effect runnables. Whichever runnable ran
     * last decides what it holds.
     */
    private float[] mBgBoundData = new float[4];

    private boolean mIsRecommendInput = false;
    private EditText mRecommendEdit;
    private AiRecommendItem[] mRecommendItems;
    private View[] mRecommendContainers;

    private boolean mHasWebInit = false;
    private boolean mHasEditInit = false;
    private boolean mHasChangeInit = false;

    private String mHostPackageName;
    private int mHostTaskId;
    private ViewStub mPanelStub;

    private View mPanelInflate;
    private View mPanelView;
    private TextView mPanelAiTitle;
    private TextView mPanelAiTitleEnd;
    private ScreenPosistionUtils.Position mWindowPosition;
    protected EditText mInput;
    protected int mMaxInputNumber = 200;
    private boolean isExceedNumberLimit = false;
    protected int mMaxGenerateNumber = 2000;

    /**
     * 20,000 characters.
     */
    protected int mMaxTextLengthNumber = 1000 * 20;
    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;
    private WindowTouchRegionHelper mWindowTouchRegionHelper = null;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread, where view sizes
     * and render effects may be touched.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected boolean mHasStopGenerating = false;
    /**
     * Volatile so that a removal in progress is visible across threads without locking.
     */
    private volatile boolean mDuringRemoveView = false;
    private int lastOri = 0;
    private int currentOri = 0;
    private boolean isButtonClicked = false;
    private int lastRotation = -1;
    private int currentRotation = -1;
    private Rect lastScreenRect = null;
    private Rect currentScreenRect = null;
    private int lastNarrow = -1;
    private int currentNarrow = -1;
    private int mShaderState = -1;
    protected AiTextWidgetService mAiTextWidgetService = null;
    private ViewTreeObserver.OnGlobalLayoutListener mInputGlobalLayoutListener = null;
    private final int TYPE_GENERIC = 1;
    private final int TYPE_PROFESSIONAL = 2;
    private final int TYPE_EASY = 3;
    private final int TYPE_FRIENDLY = 4;
    private long recieveNarrowChangeTime = -1L;
    boolean inHighAnim = false;
    private boolean mIsClickStopGenerating = false;
    public boolean mCloudIsDevice = false;

    private View mFloatingContentView;

    private View mInputContentView;
    private View mInputRimEffectView;
    private View mInputSendView;

    protected ImageView mInputSendIconImage;
    private boolean mHasTouchInput;


    private View mRecommendInputContentView;

    private View mRecommendInput;
    protected View mCloseButton;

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
    protected String mAiDoneData;
    private WebView mAiWebView;


    private boolean mNetError;
    private String mErrorCode;
    protected String mAiTitleData;
    protected String mAiSavedData;
    private View mEasy;
    private View mGeneral;
    private View mProfessional;
    private View mFriendly;


    protected String mAiEndTip;
    private boolean mIsRefreshGenerating = false;
    private boolean mIsShowing = false;

    private final Runnable mPanelEffectRunnable = new Runnable() {
        @Override
        public void run() {
            // Elapsed seconds since mEffectStartTime, wrapped at about 62.83 (20π) so the value
            // passed to the shader stays small and keeps float precision as uptime grows. For
            // example, 70 s becomes about 7.17.
            mAiShaderEffectRenderer.setAnimTime((System.nanoTime() - mEffectStartTime) / 1000000000.0f % 62.831852f);
            // Only the content view is null-checked. The rim and background views must already be
            // bound before this runnable runs.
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
            // Bounds are normalised to the screen size, so mScreenSize must be non-zero. Float
            // division by zero gives Infinity or NaN rather than throwing.
            mBgBoundData[0] = (float) location[0] / mScreenSize.x;
            // The y axis is flipped to a bottom-left origin by using the view's bottom edge. For
            // example, with a 2400 px screen and a view at y=1800 that is 400 px tall, this gives
            // 1 - 2200/2400 ≈ 0.083.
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

    Runnable mInputEffectRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is read once so that the layout, content, rim and padding all come from the
            // same mode within one frame.
            boolean isRecommendInput = mIsRecommendInput;
            View inputLayout = isRecommendInput ? mRecommendView : mInputLayout;
            View contentView = isRecommendInput ? mRecommendInputContentView : mInputContentView;
            View rimEffectView =
                    isRecommendInput
                            ? mRecommendInputRimEffectView
                            : mInputRimEffectView;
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
            mBgBoundData[0] = (float) inputLayout.getLeft() / mScreenSize.x;
            // Padding is applied on both sides: the bottom edge moves down by bgPadding and the
            // height grows by twice bgPadding. For example, with layout y=2200, height 150,
            // padding 20 and a 2400 px screen: y = 1 - 2370/2400 = 0.0125 and h = 190/2400.
            mBgBoundData[1] =
                    1.0f - (float) (location[1] + inputLayout.getHeight() + bgPadding) / mScreenSize.y;
            // bgBound.z, bgBound.w: width and height
            mBgBoundData[2] = (float) inputLayout.getWidth() / mScreenSize.x;
            mBgBoundData[3] = (float) (inputLayout.getHeight() + bgPadding * 2f) / mScreenSize.y;

            // Without the padding when the padded bound would fall below the screen
            if (mBgBoundData[1] < 0) {
                mBgBoundData[1] = 1.0f - (float) (location[1] + inputLayout.getHeight()) / mScreenSize.y;
                mBgBoundData[3] = (float) inputLayout.getHeight() / mScreenSize.y;
            }

            mAiShaderEffectRenderer.setBgBound(mBgBoundData);
            mAiShaderEffectRenderer.updateMaterial();

            mAiShaderEffectRenderer.applyInputStyleBgColors(isRecommendInput);
            mBgGradientColorView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(8));
            rimEffectView.setRenderEffect(
                    mAiShaderEffectRenderer.getRenderEffect(10));
        }
    };
    /**
     * This action only detaches the window. It does not itself notify mWindowCloseListener.
     */
    public final Action recyclingWindowAction = new Action() {
        @Override
        public void run() {
            AiFloatingWindow.this.detachFromWindow();
        }
    };

    protected boolean mOnFlowDone;
    protected boolean mFinishFlow;
    public AiFloatingWindow(Context ctx) {
        mFirstInvokeFlow = false;
        mFinishFlow = false;
        mOnFlowDone = false;
        mContext=ctx;
        // The renderer exists only on API 33 and above. Both effect runnables dereference it
        // without a check, so they must not be posted on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mAiShaderEffectRenderer = new AiShaderEffectRenderer(mContext);
        }
        // The end tip is built once, in the constructor, from the localized reminder string. A
        // later locale change does not update it.
        mAiEndTip = "\n<text indent=\"1\"><s1-size>" +
                mContext.getString(R.string.ai_content_generates_reminders) + "</s1-size></text>";
        // Because mIsNoteAi is static, constructing any window clears it for all instances.
        mIsNoteAi=false;
    }
}
