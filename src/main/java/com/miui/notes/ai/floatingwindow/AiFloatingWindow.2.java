package com.miui.notes.ai.floatingwindow;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.View;

import com.miui.ai.text.widget.R;
import com.miui.notes.ai.Action;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.data.input.UserInputHolder;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.local.LLMSearchListener;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.share.AIDialogActivity;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.ui.shader.AiShaderEffectRenderer;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.base.utils.Logger;

public class AiFloatingWindow implements View.OnClickListener, DataListener,
        KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener,
        FloatingDecorView.OnScreenChangeListener, AiTextWidgetService.OnScreenChangeListener,
        LLMSearchListener, AIDialogActivity.DialogCancelListener, AIDialogActivity.DialogRetryListener, AIDialogActivity.DialogCloseListener {

    private final Context mContext;
    private boolean mDuringInputToPanel;
    private boolean mImeVisible = false;
    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;
    /**
     * Must hold the real screen size before either runnable runs; a zero axis turns every bound
     * into Infinity or NaN.
     */
    private final Point mScreenSize = new Point();
    private View mRecommendView;
    private View mInputLayout;
    private int mInputIncreasedHeight = 0;
    //云侧支持思考
    public boolean mIsSupportCot = false;
    public boolean mIsCloudSupportCot = true;
    //端侧支持思考
    public boolean mIsSupportLLMWriting = false;
    //端侧是否是离线初始化完成
    public boolean mCloudIsDevice = false;
    public static boolean mIsNoteAi;
    public final Action recyclingWindowAction;
    private float mTime = 0.0F;
    private float mDeltaTime = 0.0F;
    private long mLastGlobalTime = 0L;
    private long lastTriggeredTime = System.currentTimeMillis();
    private long recieveNarrowChangeTime = -1;
    protected AiTextWidgetService mAiTextWidgetService = null;

    protected boolean mOnFlowDone = false;
    protected boolean mFinishFlow = false;
    protected boolean mFirstInvokeFlow = false;
    protected boolean mIsThinkContent = false;
    protected boolean mIsNeedMatchThinkOneTrack = false;
    public long startRequestTime = 0;
    public long endRequestTime = 0;
    public boolean mFirst = false;
    protected boolean mIsDeleteLabel = false;
    protected String mDeleteLabel = "";
    protected long mThinkTime = 0;
    protected int mThinkCount = 0;

    private final int TYPE_GENERIC = 1;
    private final int TYPE_PROFESSIONAL = 2;
    private final int TYPE_EASY = 3;
    private final int TYPE_FRIENDLY = 4;

    private boolean mIsClickStopGenerating = false;
    private boolean mIsRefreshGenerating = false;
    private boolean mIsShowing = false;
    private int mAIUseNum = 1;
    private int aiTextCount = 0;
    private long mAiOpenTime = 0L;

    private View mBgGradientColorView;
    private View mFloatingContentView;
    private View mFloatingRimEffectView;
    private int mEffectBgPadding;
    private int mRecommendBgPadding;
    private View mRecommendInputContentView;
    private View mRecommendInputRimEffectView;
    private boolean mIsRecommendInput = false;

    protected String mAiEndTip;
    protected String mAiEndGenerateTip;

    private AiShaderEffectRenderer mAiShaderEffectRenderer;
    /**
     * The rim and background views must be non-null here; only the content view is optional.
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
            int[] location0 = new int[2];
            mFloatingRimEffectView.getLocationInWindow(location0);
            // Y is flipped so the bound is measured from the bottom: on a 1000 px tall screen, a
            // view at y=600 with height 200 gives 1 - 800/1000 = 0.2.
            mBgBoundData[0] = (float) (location0[0]) / mScreenSize.x;
            mBgBoundData[1] = 1 - (float) (location0[1] + mFloatingRimEffectView.getHeight()) / mScreenSize.y;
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
            // Read once so the controller, content and rim views all come from the same mode
            // within one frame.
            final boolean isRecommendMode = mIsRecommendInput;
            View shapeControllerView = isRecommendMode ? mRecommendView : mInputLayout;
            View targetView = isRecommendMode ? mRecommendInputContentView : mInputContentView;
            View targetShaderView = isRecommendMode ? mRecommendInputRimEffectView : mInputRimEffectView;
            int bgPadding = isRecommendMode ? mRecommendBgPadding : mEffectBgPadding;

            tick();

            mAiShaderEffectRenderer.setAnimTime(mTime);
            mAiShaderEffectRenderer.setForePanelWH(targetView.getWidth(), targetView.getHeight());
            mAiShaderEffectRenderer.setFloatingPanelWH(targetShaderView.getWidth(), targetShaderView.getHeight());
            mAiShaderEffectRenderer.setBgEffectViewWH(mBgGradientColorView.getWidth(), mBgGradientColorView.getHeight());

            int[] location = new int[2];
            shapeControllerView.getLocationInWindow(location);

            // Uses the left offset within the parent, while the vertical position comes from
            // window coordinates.
            mBgBoundData[0] = (float) (shapeControllerView.getLeft()) / mScreenSize.x;
            mBgBoundData[1] = 1 - (float) (location[1] + shapeControllerView.getHeight() + bgPadding) / mScreenSize.y;
            mBgBoundData[2] = (float) shapeControllerView.getWidth() / mScreenSize.x;

            // With thinking support the padding is added once; otherwise it is added on both top
            // and bottom edges.
            if (mIsSupportCot){
                mBgBoundData[3] = (float) (shapeControllerView.getHeight() + bgPadding) / mScreenSize.y;
            }else {
                mBgBoundData[3] = (float) (shapeControllerView.getHeight() + (float) bgPadding * 2) / mScreenSize.y;
            }
            // A negative bottom means the padded box reaches past the bottom of the screen, so the
            // padding is dropped from both bottom and height.
            if (mBgBoundData[1] < 0) {
                mBgBoundData[1] = 1 - (float) (location[1] + shapeControllerView.getHeight()) / mScreenSize.y;
                mBgBoundData[3] = (float) shapeControllerView.getHeight() / mScreenSize.y;
            }

            mAiShaderEffectRenderer.setBgBound(mBgBoundData);
            mAiShaderEffectRenderer.updateMaterial();
            mAiShaderEffectRenderer.applyInputStyleBgColors(isRecommendMode);
            mBgGradientColorView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(8));
            targetShaderView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(10));
        }
    };
    /**
     * Shared by both effect runnables and rewritten every frame as screen fractions: left, bottom
     * measured up from the bottom edge, width, height.
     */
    private float[] mBgBoundData = new float[4];
    private View mInputContentView;
    private View mInputRimEffectView;

    boolean inHighAnim = false;

    public AiFloatingWindow(Context context, AiTextWidgetService mAiWidgetService) {
        // Built first because the field is final and must be assigned in the constructor; it reads
        // state only when run.
        recyclingWindowAction = new Action() {
            @Override
            public void run() {
                // The close is reported on every back press, even when the window stays open
                // below.
                AiFloatingWindow.this.trackReportAiClose(UserInputHolder.getInstance().getRequestType(), "back_close");
                Logger.INSTANCE.d("AiFloatingWindow", "recyclingWindowAction mRequestState: " + mRequestState
                        + " mDuringInputToPanel:" + mDuringInputToPanel + " ,mImeVisible\uff1a" + mImeVisible);
                // close only when no input is in progress, or while the recommend view is shown
                if (mRequestState != RequestState.STATE_INPUT && !mDuringInputToPanel && !mImeVisible
                        || mRequestState == RequestState.STATE_RECOMMEND) {
                    AiFloatingWindow.this.detachFromWindow();
                }
            }
        };
        mContext = context;
        mAiTextWidgetService = mAiWidgetService;
        // The renderer exists only on API 33 and above, and neither runnable checks it for null,
        // so they must not be posted on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mAiShaderEffectRenderer = new AiShaderEffectRenderer(context);
        }
        // Wraps the same reminder text as mAiEndGenerateTip in markup, with a leading newline so
        // it starts on its own line.
        mAiEndTip = RomUtils.isInternationalBuild() ? "\n<text indent=\"1\"><s1-size>" + context.getString(R.string.ai_content_generates_reminders) + "</s1-size></text>" : "\n<text indent=\"1\"><s1-size>" + context.getString(R.string.ai_generate_tip) + "</s1-size></text>";
        mAiEndGenerateTip = context.getString(RomUtils.isInternationalBuild() ? R.string.ai_content_generates_reminders : R.string.ai_generate_tip);
        // Static field, so creating any window resets it for every instance.
        mIsNoteAi = false;
    }

}
