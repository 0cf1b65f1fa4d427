package com.miui.ai.floatingwindow;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.View;

import com.miui.notes.ai.Action;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.ui.shader.AiShaderEffectRenderer;
import com.miui.notes.ai.utils.KeyboardListenerHelper;

public class AiFloatingWindow implements View.OnClickListener, DataListener,
        KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener,
        FloatingDecorView.OnScreenChangeListener, AiTextWidgetService.OnScreenChangeListener {

    /**
     * Static, so one value is shared by every instance; each constructor resets it to false.
     */
    public static boolean mIsNoteAi = false;

    private final Point mScreenSize = new Point();
    private float mEffectStartTime = System.nanoTime();
    protected AiTextWidgetService mAiTextWidgetService = null;

    private View mFloatingContentView;
    private View mFloatingRimEffectView;

    private View mInputRimEffectView;
    private View mRecommendInputRimEffectView;
    private View mInputContentView;
    private View mRecommendInputContentView;
    private View mBgGradientColorView;
    private int mEffectBgPadding;
    private int mRecommendBgPadding;
    /**
     * Shared by both effect runnables and overwritten on each run: left, bottom measured upward,
     * width and height, each as a fraction of the screen.
     */
    private float[] mBgBoundData = new float[4];
    private boolean mIsRecommendInput = false;
    protected String mAiEndTip;

    private Context mContext = null;
    private final int TYPE_GENERIC = 1;
    private final int TYPE_PROFESSIONAL = 2;
    private final int TYPE_EASY = 3;
    private final int TYPE_FRIENDLY = 4;

    private View mRecommendView;
    private View mInputLayout;

    // Shader effect related
    private AiShaderEffectRenderer mAiShaderEffectRenderer;

    public AiFloatingWindow(Context context, AiTextWidgetService aiTextWidgetService) {
        this.mContext = context;
        this.mAiTextWidgetService = aiTextWidgetService;
        // The renderer is created only on API 33 and above. Both effect runnables use it without a
        // null check, so they must only be posted when it exists.
        if (Build.VERSION.SDK_INT >= 33) {
            mAiShaderEffectRenderer = new AiShaderEffectRenderer(mContext);
        }
        mAiEndTip = "\n<text indent=\"1\"><s1-size>" + mContext.getString(com.miui.ai.text.widget.R.string.ai_content_generates_reminders) + "</s1-size></text>";
        mIsNoteAi = false;
    }

    private final Runnable mPanelEffectRunnable = new Runnable() {
        @Override
        public void run() {
            // Keeps the shader time in a small range by wrapping it every 20π (about 62.8)
            // seconds.
            mAiShaderEffectRenderer.setAnimTime((System.nanoTime() - mEffectStartTime) / 1000_000_000f % 62.831852f);
            // Only the content view may be null here; the rim and background views, and a nonzero
            // mScreenSize, must be set before this runs. Float division by zero gives Infinity or
            // NaN rather than throwing.
            if (mFloatingContentView != null) {
                mAiShaderEffectRenderer.setForePanelWH(mFloatingContentView.getWidth(), mFloatingContentView.getHeight());
            }
            mAiShaderEffectRenderer.setFloatingPanelWH(mFloatingRimEffectView.getWidth(), mFloatingRimEffectView.getHeight());
            mAiShaderEffectRenderer.setBgEffectViewWH(mBgGradientColorView.getWidth(), mBgGradientColorView.getHeight());

            // background bounds, normalized to the screen size
            int[] offsetLoc = new int[2];
            mFloatingRimEffectView.getLocationInWindow(offsetLoc);
            mBgBoundData[0] = (float)offsetLoc[0] / mScreenSize.x;
            // Y is flipped so the origin is the screen bottom. For example, a 400 px view at top
            // 1800 on a 2400 px screen gives 1 - 2200/2400 ≈ 0.083.
            mBgBoundData[1] = 1.f - ((float) (offsetLoc[1] + mFloatingRimEffectView.getHeight()) / mScreenSize.y);
            mBgBoundData[2] = (float)mFloatingRimEffectView.getWidth() / mScreenSize.x;
            mBgBoundData[3] = (float)mFloatingRimEffectView.getHeight() / mScreenSize.y;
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
            // Reads the flag once, so view, content, rim and padding all come from the same mode.
            final boolean isRecommend = mIsRecommendInput;
            final View inputView = isRecommend ? mRecommendView : mInputLayout;
            final View inputContent = isRecommend ? mRecommendInputContentView : mInputContentView;
            final View inputRimEffect = isRecommend ? mRecommendInputRimEffectView : mInputRimEffectView;
            final int padding = isRecommend ? mRecommendBgPadding : mEffectBgPadding;

            mAiShaderEffectRenderer.setAnimTime((System.nanoTime() - mEffectStartTime) / 1000_000_000f % 62.831852f);
            mAiShaderEffectRenderer.setForePanelWH(inputContent.getWidth(), inputContent.getHeight());
            mAiShaderEffectRenderer.setFloatingPanelWH(inputRimEffect.getWidth(), inputRimEffect.getHeight());
            mAiShaderEffectRenderer.setBgEffectViewWH(mBgGradientColorView.getWidth(), mBgGradientColorView.getHeight());

            // background bounds, normalized to the screen size; padding is dropped if it goes off screen
            int[] offsetLoc = new int[2];
            inputView.getLocationInWindow(offsetLoc);
            mBgBoundData[0] = (float)inputView.getLeft() / mScreenSize.x;
            mBgBoundData[1] = 1.f - ((float) (offsetLoc[1] + inputView.getHeight() + padding) / mScreenSize.y);
            mBgBoundData[2] = (float)inputView.getWidth() / mScreenSize.x;
            mBgBoundData[3] = (inputView.getHeight() + padding * 2f) / mScreenSize.y;
            // If the padded bottom falls below the screen bottom, both values are recomputed
            // without padding.
            if (mBgBoundData[1] < 0) {
                mBgBoundData[1] = 1.f - ((float) (offsetLoc[1] + inputView.getHeight()) / mScreenSize.y);
                mBgBoundData[3] = (float)inputView.getHeight() / mScreenSize.y;
            }
            mAiShaderEffectRenderer.setBgBound(mBgBoundData);

            mAiShaderEffectRenderer.updateMaterial();
            mAiShaderEffectRenderer.applyInputStyleBgColors(isRecommend);
            mBgGradientColorView.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(8));
            inputRimEffect.setRenderEffect(mAiShaderEffectRenderer.getRenderEffect(10));
        }
    };

    public final Action recyclingWindowAction = new Action() {
        @Override
        public void run() {
            detachFromWindow();
        }
    };

    private long recieveNarrowChangeTime = -1;
    boolean inHighAnim = false;

    private boolean mIsClickStopGenerating = false;
    public boolean mCloudIsDevice = false;
    private boolean mIsRefreshGenerating = false;
    protected boolean mFirstInvokeFlow = false;
    protected boolean mFinishFlow = false;
    protected boolean mOnFlowDone = false;
    private boolean mIsShowing = false;

}
