/*
 * Builds the handwriting canvas view and acts as the select listener that the handwriting model
 * calls back into. It turns model events such as preview updates, undo/redo steps, selections,
 * paste requests and ant-line drawing into popups, a delayed loading dialog, toolbar updates and
 * calls on the AI helper. The constructor only stores references. initView must run before init,
 * because init hands the ink view and layout created by initView to the AI helper and the keyboard
 * detector. Most entry points return early once the held context is a finishing or destroyed
 * activity, or has been cleared. release() tears everything down and clears the context, so later
 * guarded calls do nothing.
 */
package com.miui.handwriting.common.view.handview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.miui.creation.common.R;
import com.miui.handwriting.common.HandWritingViewApplication;
import com.miui.handwriting.common.ai.AiCreationHelper;
import com.miui.handwriting.common.ai.data.CreationImage;
import com.miui.handwriting.common.clipboard.ClipManager;
import com.miui.handwriting.common.data.bean.PartiBean;
import com.miui.handwriting.common.data.dataset.PreviewDataSet;
import com.miui.handwriting.common.data.dataset.ShapeEditSet;
import com.miui.handwriting.common.listener.CanvasElementTransactCallback;
import com.miui.handwriting.common.mask.CanvasElementTransactionMask;
import com.miui.handwriting.common.model.IMiuiHandWritingModel;
import com.miui.handwriting.common.softinputhelper.KeyboardHelper;
import com.miui.handwriting.common.softinputhelper.KeyboardMarginProcessor;
import com.miui.handwriting.common.tools.AiBitmapHelper;
import com.miui.handwriting.common.tools.ColorUtils;
import com.miui.handwriting.common.tools.MainThreadUtils;
import com.miui.handwriting.common.tools.PreferenceUtils;
import com.miui.aimodel.sd.ScreenModeUtils;
import com.miui.handwriting.common.tools.constants.Constants;
import com.miui.handwriting.common.view.check.ICheck;
import com.miui.handwriting.common.view.page.HeaderView;
import com.miui.handwriting.common.view.popup.ColorPickerPopupWindow;
import com.miui.handwriting.common.view.popup.CropPopupWindow;
import com.miui.handwriting.common.view.popup.PastePopupWindow;
import com.miui.handwriting.common.view.popup.SelectPopupWindow;
import com.miui.handwriting.common.view.popup.SelectPopupWindowInner;
import com.miui.handwriting.common.view.popup.ShapeColorPickerPopupWindow;
import com.miui.handwriting.common.view.popup.ShapeEditColorPopupWindow;
import com.miui.handwriting.common.view.popup.ShapeEditPopupWindow;
import com.miui.handwriting.common.view.thumbnail.ThumbnailRecyclerManager;
import com.miui.handwriting.common.view.toolbar.IMiuiHandToolbar;
import com.miui.libhandwritingpage.listener.PageTextSelectListener;
import com.miui.libhandwritingpage.listener.PreviewListener;
import com.miui.libhandwritingpage.newbean.beanCurve.CurveBean;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData;
import com.miui.libhandwritingpage.newbean.beanTouch.TouchPosition;
import com.miui.libhandwritingpage.utils.MathUtils;
import com.miui.libhandwritingpage.utils.RomUtils;
import com.miui.libhandwritingpage.utils.UIUtils;
import com.miui.libhandwritingpage.utils.Utils;
import com.miui.libhandwritingpage.view.GlobalRulerView;
import com.miui.libhandwritingpage.view.PageInkView;
import com.miui.libhandwritingpage.view.PageItemView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.ProgressDialog;
import miuix.autodensity.AutoDensityConfig;

import xc.engine.api.CreationPageSDK;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.shape.ShapeProp;
import xc.engine.operate.edit.select.ShapeEditAttr;
import xc.engine.utils.DisplayUtils;
import xc.engine.utils.FileUtil;
import xc.engine.utils.PageSizeConfig;

/**
 * Registers itself with the model through setSelectListener in innerInitView, so selection, paste,
 * step and preview events from the model arrive at the overridden methods below.
 */
public class MiuiHandWritingImpl extends BaseMiuiHandWritingView implements PageTextSelectListener {

    /**
     * Weak referencing context to avoid memory leak
     */
    private final WeakReference<Context> mContextRef;

    /**
     * Root view returned by initView. It also serves as the handler that every post and
     * postDelayed goes through here, and release() sets it to null after clearing the context, so
     * the isActivityValid guard stops later calls before they reach it.
     */
    private CreationPaintLayout mCreationPaintLayout;
    /**
     * Ink view taken from the layout. Its shield-event flag is the state that enableAllPageAI
     * writes and isFullPageAI reads.
     */
    private CreationShieldPageInkView mShieldPageInkView;
    private TitleTextWatcher mTitleTextWatcher;
    private TitleFocusChangeListener mTitleFocusChangeListener;
    private final IMiuiHandWritingModel mHandWritingModel;
    private final IMiuiHandToolbar mToolBoxView;
    ICheck mCheck;
    private static final String TAG = "MiuiHandWritingImpl";
    private EditText mTitleView;

    /**
     * Shared between the dashed ant line and the solid resize outline, so each drawing method sets
     * colour, width and path effect again before drawing.
     */
    private Paint selectPaint;
    /**
     * Only its stroke width is used, as the half-size of the shape handle hit areas in
     * drawShapeAntLine.
     */
    private Paint touchPointPaint;
    private CropPopupWindow mCropPopupWindows;
    private Bitmap pointBitmap;
    /**
     * Outer selection action menu; the inner one below holds the extra actions. Action 196608
     * swaps the outer menu for the inner one and action 262144 swaps back.
     */
    private SelectPopupWindow selectActionModePopWindow;
    private SelectPopupWindowInner selectActionModePopWindowInner;
    private ShapeEditPopupWindow mShapeEditPopupWindow;
    private ShapeColorPickerPopupWindow mShapeColorPickerPopupWindow;
    private PastePopupWindow mPastePopWindow;
    /**
     * These three fields cache the last arguments of showPopWindow, so action 262144 can show the
     * outer menu again without a new selection event.
     */
    private boolean mIsSingleBitmap;
    private boolean mIsSingleText;
    private RectF mRectF;
    /**
     * Window position at which the outer menu was last shown; action 196608 places the inner menu
     * on the same top and aligns it from this left.
     */
    private int mPopWindowOuterLeft;
    private int mPopWindowOuterTop;
    private HeaderView.OnTitleChangedListener mOnTitleChangedListener;
    private long pageId;
    private KeyboardHelper mEditKeyboardDetector = null;
    private boolean mIsKeyboardVisible = false;

    private AiCreationHelper mAiCreationHelper;

    /**
     * Night mode, orientation and locale seen last time. onConfigurationChanged compares them to
     * the new values to decide whether to finish the selection; initUIProperties sets the
     * baseline.
     */
    private int screenOrientation = Configuration.ORIENTATION_PORTRAIT;
    private boolean isNightMode = false;

    /**
     * Milliseconds after preventBackByAI before AllowBackByAIRunnable clears mIsPreventBackByAI.
     */
    private static final int BACK_BY_AI_DELAY_TIME = 1500;
    private boolean mIsPreventBackByAI = false;
    /**
     * Copy of the last preview list, so onBgColorItemUpdated can patch a colour in place and
     * updateBgFollowLast can compare page counts.
     */
    private List<PagePreviewData> mPreviewDataList;
    /**
     * Page count from the previous preview update; 0 means no update has been seen yet, which
     * stops the first update from being treated as an added page.
     */
    int lastPageSize = 0;
    private AlertDialog mNetworkCtaDialog;
    private String local;
    /**
     * Kept as a field so removeCallbacks can cancel a pending dismissal before a new one is posted
     * or before a menu is about to be shown.
     */
    private Runnable dismissSelectionActionModePopWindowRunnable = new Runnable() {
        @Override
        public void run() {
            if (selectActionModePopWindow != null && selectActionModePopWindow.isShowing()) {
                selectActionModePopWindow.dismiss();
            }
            if (selectActionModePopWindowInner != null && selectActionModePopWindowInner.isShowing()) {
                selectActionModePopWindowInner.dismiss();
            }
        }
    };
    private AllowBackByAIRunnable mAllowBackByAIRunnable;

    /**
     * No views are built here. The runnable gets a weak reference to this object, so a pending
     * delayed post does not keep it alive.
     */
    public MiuiHandWritingImpl(Context context, IMiuiHandWritingModel mModel, IMiuiHandToolbar mToolBoxView) {
        this.mContextRef = new WeakReference<>(context);
        this.mHandWritingModel = mModel;
        this.mToolBoxView = mToolBoxView;
        this.mAllowBackByAIRunnable = new AllowBackByAIRunnable(this);
    }

    /**
     * Get context, falling back to the application context
     */
    private Context getContext() {
        Context context = mContextRef.get();
        if (context == null) {
            context = HandWritingViewApplication.INSTANCE.getApplication();
        }
        return context;
    }

    /**
     * Check if the activity is still valid
     */
    private boolean isActivityValid() {
        // For an activity, valid means not finishing and not destroyed. For any other context,
        // valid only means the weak reference still holds it.
        Context context = mContextRef.get();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity != null && !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }

    @Override
    public void init() {
        // Needs initView to have run first, because setKeyboardDetector reads mCreationPaintLayout
        // and the AI helper is given mShieldPageInkView, both set there.
        if (!isActivityValid()) return;
        mToolBoxView.initToolBox(mHandWritingModel, this);
        setKeyboardDetector();
        mAiCreationHelper = new AiCreationHelper(getContext(), mHandWritingModel, mShieldPageInkView,
                mToolBoxView);
    }

    @Override
    public void adjustPageSize(int length, int height, int pageSizeType) {
        if (!isActivityValid()) return;

        // Starts from the toolbox's current page configuration and copies it, so fields other than
        // width, height, type, limit and orientation carry over; the old config is passed along
        // too, so the toolbox can compare the two.
        PageSizeConfig lastConfig = mToolBoxView.getPageSizeConfig(mHandWritingModel.getCurrentPosition(),
                mHandWritingModel.isUnlimited());
        PageSizeConfig config = new PageSizeConfig(lastConfig);
        config.width = length;
        config.height = height;
        config.type = pageSizeType;
        // Orientation is stored as 0 for portrait and 1 for every other value; a landscape device
        // gives 1.
        config.isUnLimit = false;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            config.orientation = 0;
        } else {
            config.orientation = 1;
        }
        mToolBoxView.adjustPageSize(config, lastConfig, false);

    }

    /**
     * Preview data source change
     */
    @Override
    public void onPreviewUpdate(List<PagePreviewData> data) {
        if (!isActivityValid()) return;

        // The AI helper gets the new list first; updateBgFollowLast then copies the list and may
        // set a background on a newly added page. data must not be null, since its size is logged.
        if (mAiCreationHelper != null) mAiCreationHelper.setPreviewDataList(data);
        Log.d(TAG, "onPreviewUpdate,size:" + data.size());
        updateBgFollowLast(data);
    }

    /**
     * Preview data of an item modify
     */
    @Override
    public void onPreviewItemUpdated(int position, PagePreviewData data) {
        if (!isActivityValid()) return;

        Log.d(TAG, "PreviewData:" + position + ":" + data.bgColor);
        if (mToolBoxView != null) {
            mToolBoxView.onPreviewItemUpdated(position, data);
        }
    }

    /**
     * Background color of an item modify
     */
    @Override
    public void onBgColorItemUpdated(int position, int color) {
        if (!isActivityValid()) return;

        Log.d(TAG, "onBgColorItemUpdated:" + position + ":" + color);
        // Only the local copy is patched, not the model. position must be inside the cached list,
        // since get() is called before the null check on the element.
        if (mPreviewDataList != null && mPreviewDataList.get(position) != null) {
            mPreviewDataList.get(position).bgColor = color;
        }
    }

    @Override
    public void onStepChanged(int step, int position, boolean canUndo, boolean canRedo, boolean shouldHideLoading) {
        if (!isActivityValid()) return;

        // Every step marks the item at position as modified, whatever the step value.
        if (mHandWritingModel != null) {
            mHandWritingModel.setModifyFlagToItemData(position, true);
        }

        if (mToolBoxView != null) {
            mToolBoxView.onStepChanged(step, canUndo, canRedo);
        }

        // The loading dialog stays up for steps 3 and 4, or when the caller passes
        // shouldHideLoading as false; the 5-second auto-dismiss posted by showLoadingDialog still
        // ends it.
        if (step != 4 && step != 3 && shouldHideLoading) {
            dismissLoadingDialog();
        }

        // For steps 0 and 1 the soft keyboard is hidden if it is visible in the current activity.
        if ((step == 1 || step == 0) && Utils.getActivity(getContext()) != null && KeyboardHelper.isKeyboardVisible(Utils.getActivity(getContext()))) {
            Utils.hideSoftInput(mCreationPaintLayout);
        }
    }

    @Override
    public void onDoubleUndo() {
        if (!isActivityValid()) return;
        // The dialog opened here is closed by a later onStepChanged with a step other than 3 or 4,
        // or by the 5-second auto-dismiss.
        showLoadingDialog();
    }

    @Override
    public View initView(AttributeSet attrs, int defStyleAttr, IMiuiHandWritingModel mModel) {
        // Returns null when the context is no longer valid, so the caller has to handle a missing
        // view.
        if (!isActivityValid()) return null;

        Log.d(TAG, "MiuiHandWritingImpl init begin with [sets and style]");

        mCreationPaintLayout = new CreationPaintLayout(getContext(), attrs, defStyleAttr, mModel);
        innerInitView();

        return mCreationPaintLayout;
    }

    public CreationPaintLayout getCreationPaintLayout() {
        return mCreationPaintLayout;
    }

    /**
     * The ink view has to be fetched first, because the toolbar-height callback, the AI helper
     * created later in init, and the ink view listener all depend on it.
     */
    private void innerInitView() {
        if (!isActivityValid()) return;
        mShieldPageInkView = mCreationPaintLayout.getPageInkView();
        mShieldPageInkView.setToolViewHeightCallback(mToolBoxView::getToolBoxHeight);
        mHandWritingModel.setSelectListener(this);
        // Horizontal margins are applied only in full-screen mode here; onConfigurationChanged
        // resets the padding to zero in the other modes.
        if (ScreenModeUtils.isFull(getContext())) {
            mHandWritingModel.setPadding((int) getContext().getResources().getDimension(R.dimen.creation_paint_view_margin), 0, (int) getContext().getResources().getDimension(R.dimen.creation_paint_view_margin), 0);
        }

        // text edit
        mTitleView = mCreationPaintLayout.getTitleView();
        // Both listeners are static nested classes holding weak references, and release() removes
        // them from the title view.
        mTitleTextWatcher = new TitleTextWatcher(this);
        mTitleView.addTextChangedListener(mTitleTextWatcher);
        mTitleFocusChangeListener = new TitleFocusChangeListener(this, mToolBoxView);
        mTitleView.setOnFocusChangeListener(mTitleFocusChangeListener);

        //default enable contour antline
        mHandWritingModel.enableContourAntLine(true);
        //copy select init
        setCopySelectData();
        initSelectPaint();
        initSDKCallback();
        // Tapping the shielded ink view is debounced by Utils.isFastClick and does nothing when
        // the new creation AI is active; otherwise it starts the account check on the AI helper,
        // passing false and this instance's hashCode.
        mShieldPageInkView.setListener(() -> {
            if (Utils.isFastClick()) {
                return;
            }
            if (RomUtils.isUseNewCreationAI()) {
                Log.i(TAG, "innerInitView: new creation ai function has no full page ai !");
                return;
            }
            if (mAiCreationHelper!=null) mAiCreationHelper.verifyAccountForOS1(false,hashCode());
        });
    }

    private void setCopySelectData() {
        if (!isActivityValid()) return;
        // Loads the page copy data held by the ClipManager singleton into the model, so content
        // copied earlier can be pasted on this page.
        mHandWritingModel.setPageCopyData(ClipManager.INSTANCE.getPageCopyData());
    }

    private void initSelectPaint() {
        if (!isActivityValid()) return;
        // Starts as a dashed outline of 20 px on and 15 px off at the resize stroke width; the
        // ant-line methods reset these values on each draw.
        selectPaint = new Paint();
        selectPaint.setColor(getContext().getResources().getColor(R.color.select_rect));
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.creation_paint_select_rect_resize_stroke_size));
        selectPaint.setPathEffect(new DashPathEffect(new float[]{20, 15}, 0));
        selectPaint.setStrokeCap(Paint.Cap.ROUND);
        touchPointPaint = new Paint();
        touchPointPaint.setStyle(Paint.Style.FILL);
        touchPointPaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.creation_paint_select_rect_point_size));
        touchPointPaint.setAntiAlias(true);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outHeight = (int) getContext().getResources().getDimension(R.dimen.creation_paint_select_rect_point_size);
        options.outWidth = (int) getContext().getResources().getDimension(R.dimen.creation_paint_select_rect_point_size);
        // The decoded bitmap sets the handle size used in drawRectangularAntLine.
        pointBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.creation_select_point, options);
    }

    @Override
    public void setTitleAndTime(String title, long updateTime) {
        if (!isActivityValid()) return;
        if (mCreationPaintLayout != null) {
            mCreationPaintLayout.setTitleAndTime(title, updateTime);
        }
    }

    /**
     * Selection saved
     *
     * @param selectRectF           rect
     * @param pointPositions        pos
     * @param curves                curve
     */
    @Override
    public void onSelectSaveRectF(RectF selectRectF, List<TouchPosition> pointPositions, int selectType, List<DataCurve> curves, List<Point> totalPoints) {
        // Moving the selection is re-enabled before the AI check, so it applies even when no AI
        // step follows.
        if (!isActivityValid()) return;

        mHandWritingModel.selectMoveEnable(true);
        // The AI step runs only when the toolbox is in AI select mode and full-page AI is off;
        // otherwise the saved selection is left as is.
        if (!mToolBoxView.isAISelect() || isFullPageAI()) {
            return;
        }
        // Chooses between the two helper entry points from RomUtils.isUseNewCreationAI; only the
        // older one receives this instance's hashCode.
        if (RomUtils.isUseNewCreationAI()){
            if (mAiCreationHelper!=null) mAiCreationHelper.startAIFunctionForOS2(selectRectF, pointPositions, selectType, curves, totalPoints);
        }else{
            if (mAiCreationHelper!=null) mAiCreationHelper.startAIFunctionForOS1(selectRectF, pointPositions, selectType,hashCode());
        }

    }

    @Override
    public void dismissAIPop() {
        if (!isActivityValid()) return;
        if (mAiCreationHelper != null) {
            mAiCreationHelper.dismissAIPop();
        }
    }

    @Override
    public void setToolBoxPreviewListener(PreviewListener previewListener) {
        if (!isActivityValid()) return;
        mHandWritingModel.setPreviewListener(previewListener);
    }

    /**
     * Configuration Changed
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (!isActivityValid()) return;
        // Density is forced to update before any popup or padding is measured for the new
        // configuration.
        AutoDensityConfig.forceUpdateDensity(getContext());
        // The keyboard detector is rebuilt, because setKeyboardDetector releases the old one and
        // attaches a new one to the current root view.
        setKeyboardDetector();
        // Selection, shape edit and paste popups are dismissed and set to null, so
        // onSelectPopWindow and onPastePopWindow build them again with the new configuration.
        if (selectActionModePopWindow != null) {
            selectActionModePopWindow.dismiss();
            selectActionModePopWindow = null;
        }
        if (selectActionModePopWindowInner != null) {
            selectActionModePopWindowInner.dismiss();
            selectActionModePopWindowInner = null;
        }
        if (mShapeEditPopupWindow != null) {
            mShapeEditPopupWindow.dismissImmediately();
            mShapeEditPopupWindow = null;
        }
        // The shape colour picker is only closed, not set to null; its floating picker is closed
        // and reset first, and setFromClick(false) runs before the dismiss.
        if (mShapeColorPickerPopupWindow != null) {
            if (mShapeColorPickerPopupWindow.getFloatingPickerIsShowing()) {
                mShapeColorPickerPopupWindow.dismissFloatingPickerView();
                mShapeColorPickerPopupWindow.resetView();
            }
            if (mShapeColorPickerPopupWindow.isShowing()) {
                mShapeColorPickerPopupWindow.setFromClick(false);
                mShapeColorPickerPopupWindow.dismiss();
            }
        }
        if (mNetworkCtaDialog != null && mNetworkCtaDialog.isShowing()) {
            mNetworkCtaDialog.dismiss();
        }
        if (mPastePopWindow != null) {
            mPastePopWindow.dismiss();
            mPastePopWindow = null;
        }
        if (pasteDialog != null) {
            pasteDialog.dismiss();
        }

        // Matches innerInitView: horizontal margins in full-screen mode, zero padding otherwise,
        // so a change out of full screen removes the margins.
        if (ScreenModeUtils.isFull(getContext())) {
            mHandWritingModel.setPadding((int) getContext().getResources().getDimension(R.dimen.creation_paint_view_margin), 0, (int) getContext().getResources().getDimension(R.dimen.creation_paint_view_margin), 0);
        } else {
            mHandWritingModel.setPadding(0, 0, 0, 0);
        }
        dismissAIPop();

        // Focus returns to the toolbox unless text is being edited or the title has focus.
        if (!mHandWritingModel.isTextEditing() && !mTitleView.hasFocus()) {
            mToolBoxView.setFocus(true);
        }
        // While the title has focus the stored night mode and orientation are not updated, so a
        // change made then is detected by the next configuration change after focus leaves.
        if (!mTitleView.hasFocus()) {
            if (UIUtils.isNightMode() != isNightMode || UIUtils.getScreenOrientation(Utils.getActivity(getContext())) != screenOrientation) {
                Log.i(TAG, "MiuiHandWritingImpl onConfigurationChanged: current mode: " + UIUtils.isNightMode() + " last mode:" + isNightMode + " current orientation:" + UIUtils.getScreenOrientation(Utils.getActivity(getContext())) + " last orientation:" + screenOrientation);
                // The stored values are updated before finishSelect, so a repeat event with the
                // same configuration does not finish the selection again.
                isNightMode = UIUtils.isNightMode();
                screenOrientation = UIUtils.getScreenOrientation(Utils.getActivity(getContext()));
                mHandWritingModel.finishSelect();
                Utils.hideSoftInput(mCreationPaintLayout);
            }
        }
        // A locale change finishes the selection even while the title has focus. If
        // initUIProperties never ran, local is null and the first configuration change always
        // takes this branch.
        if (!TextUtils.equals(newConfig.getLocales().toString(), local)) {
            local = newConfig.getLocales().toString();
            mHandWritingModel.finishSelect();
        }
    }

    @Override
    public void initUIProperties() {
        if (!isActivityValid()) return;
        // Sets the baseline that onConfigurationChanged compares against; without it the defaults
        // are day mode, portrait and a null locale.
        isNightMode = UIUtils.isNightMode();
        screenOrientation = UIUtils.getScreenOrientation(Utils.getActivity(getContext()));
        local = UIUtils.getLocale(getContext());
    }

    /**
     * Copy the recognized text of the selection to the clipboard
     */
    @Override
    public void copyAsText(PartiBean bean) {
        if (!isActivityValid()) return;
        Log.d(TAG, "getRecognizeResult: " + bean);
        if (bean == null) {
            Log.i(TAG, "select recognize text is null");
            return;
        }
        // A bean with no label is treated like a null bean and nothing is copied.
        String asText = bean.getLabel();
        if (asText == null) {
            Log.i(TAG, "select recognize text is null");
            return;
        }
        // The pattern \n removes every line break, so a label "ab\ncd" is copied as "abcd".
        asText = asText.replaceAll("\\n", "");
        Log.i(TAG, "asText : " + asText);

        ClipManager.copyContentToClipboard(asText, getContext());

    }

    @Override
    public void startAiFormClassification(boolean isSuccess, String formCode) {
        if (!isActivityValid()) return;
        if (mAiCreationHelper != null) {
            mAiCreationHelper.startAiFormClassification(isSuccess, formCode);
        }
    }

    @Override
    public void addPage(boolean before) {
        if (!isActivityValid()) return;
        mHandWritingModel.addPage(before);
    }

    @Override
    public void setToolBarHeight(int marginBottom) {
        // No validity check here; the call is skipped only when the model has no engine.
        MiCurveEngine engine = mHandWritingModel.getMiCurveEngine();
        if (engine != null) engine.setToolBarHeight(marginBottom);
    }

    @Override
    public void updateBackgroundMargin(float margin) {
        if (!isActivityValid()) return;
        mCreationPaintLayout.updateBackgroundMargin(margin);
    }

    @Override
    public void setTitleChangedListener(HeaderView.OnTitleChangedListener onTitleChangedListener) {
        this.mOnTitleChangedListener = onTitleChangedListener;
    }

    /**
     * Resource release
     */
    @Override
    public void release() {
        // EditText removing TextWatcher and OnFocusChangeListener
        if (mTitleView != null && mTitleTextWatcher != null) {
            mTitleView.removeTextChangedListener(mTitleTextWatcher);
        }
        if (mTitleView != null && mTitleFocusChangeListener != null) {
            mTitleView.setOnFocusChangeListener(null);
        }

        // cancelling Runnable objects
        if (pasteDialogAlphaRunnable != null) {
            if (mCreationPaintLayout != null) {
                mCreationPaintLayout.removeCallbacks(pasteDialogAlphaRunnable);
            }
            pasteDialogAlphaRunnable = null;
        }
        if (pasteDialogDismissRunnable != null) {
            if (mCreationPaintLayout != null) {
                mCreationPaintLayout.removeCallbacks(pasteDialogDismissRunnable);
            }
            pasteDialogDismissRunnable = null;
        }
        // The pending allow-back runnable is cancelled and the field set to null; preventBackByAI
        // checks it for null before posting.
        if (mAllowBackByAIRunnable != null) {
            if (mCreationPaintLayout != null) {
                mCreationPaintLayout.removeCallbacks(mAllowBackByAIRunnable);
            }
        }
        mAllowBackByAIRunnable = null;

        // Release dialogs and popups
        if (pasteDialog != null && pasteDialog.isShowing()) {
            pasteDialog.dismiss();
            pasteDialog = null;
        }

        if (mAiCreationHelper != null) {
            mAiCreationHelper.release();
            mAiCreationHelper = null;
        }

        // The model is destroyed before its select listener is cleared, so callbacks fired during
        // destroy can still reach this object.
        if (mHandWritingModel != null) {
            mHandWritingModel.destroy();
            mHandWritingModel.setSelectListener(null);
        }

        if (mToolBoxView != null) {
            mToolBoxView.release();
        }
        // The static SDK error callback is cleared, so paste errors raised later are not reported
        // through it.
        CreationPageSDK.sErrorCallback = null;

        if (mCreationPaintLayout != null) {
            if (mShieldPageInkView != null) {
                mShieldPageInkView.removeAllViews();
                mShieldPageInkView.setToolViewHeightCallback(null);
                mShieldPageInkView.setListener(null);
            }

            // The layout is detached from its parent before its children are removed.
            if (mCreationPaintLayout.getParent() != null) {
                ((ViewGroup) mCreationPaintLayout.getParent()).removeView(mCreationPaintLayout);
            }
            mCreationPaintLayout.removeAllViews();
        }

        if (mCropPopupWindows != null) {
            if (mCropPopupWindows.isShowing()) {
                mCropPopupWindows.dismiss();
            }
            mCropPopupWindows = null;
        }
        if (selectActionModePopWindow != null) {
            selectActionModePopWindow.dismiss();
            selectActionModePopWindow = null;
        }
        if (selectActionModePopWindowInner != null) {
            selectActionModePopWindowInner.dismiss();
            selectActionModePopWindowInner = null;
        }
        if (mShapeEditPopupWindow != null) {
            mShapeEditPopupWindow.dismissImmediately();
            mShapeEditPopupWindow = null;
        }
        if (mShapeColorPickerPopupWindow != null) {
            mShapeColorPickerPopupWindow.dismiss();
            mShapeColorPickerPopupWindow = null;
        }
        if (mPastePopWindow != null) {
            mPastePopWindow.dismiss();
            mPastePopWindow = null;
        }
        if (mNetworkCtaDialog != null) {
            mNetworkCtaDialog.dismiss();
            mNetworkCtaDialog = null;
        }

        // release detector
        if (mEditKeyboardDetector != null) {
            mEditKeyboardDetector.release();
            mEditKeyboardDetector = null;
        }

        // set null
        mTitleTextWatcher = null;
        mTitleFocusChangeListener = null;
        mShieldPageInkView = null;
        mCreationPaintLayout = null;
        mTitleView = null;
        // The context is cleared last; from here on isActivityValid returns false, which turns the
        // guarded methods into no-ops.
        mContextRef.clear();
        mOnTitleChangedListener = null;

    }

    @Override
    public void enableAllPageAI(boolean enable) {
        if (!isActivityValid()) return;
        // The flag set here is read back by isFullPageAI, which blocks the selection AI in
        // onSelectSaveRectF and the background copying in updateBgFollowLast.
        mShieldPageInkView.setShieldEvent(enable);
    }

    public boolean isFullPageAI() {
        return mShieldPageInkView.isShieldEvent();
    }

    @Override
    public void dismissAILoadingDialog() {
        if (isActivityValid() && mShieldPageInkView != null) {
            // Dismissal waits 50 ms on the ink view, and the helper is checked again inside
            // because release() may have set it to null in the meantime.
            mShieldPageInkView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAiCreationHelper != null) {
                        mAiCreationHelper.dismissAIDialog();
                    }
                }
            }, 50);
        }
    }

    @Override
    public void replaceSelected(String path) {
        if (!isActivityValid()) return;
        if (mAiCreationHelper != null) {
            mAiCreationHelper.setAiInsertImagePath(path);
            mHandWritingModel.deleteNewSelectSaveData(mAiCreationHelper.getAiSelectData());
        }
    }

    @Override
    public void replaceSelected(String path, CreationImage creationImage, CanvasElementTransactionMask loadMask) {
        if (!isActivityValid()) return;
        if (mAiCreationHelper != null) {
            mAiCreationHelper.setCreationImage(creationImage);
            mAiCreationHelper.setAiInsertImagePath(path);
            mAiCreationHelper.setTransactionMask(loadMask);
            mHandWritingModel.deleteNewSelectSaveData(mAiCreationHelper.getAiSelectData());
        }
    }

    @Override
    public void insertAiImage(String path, CreationImage creationImage, CanvasElementTransactionMask loadMask) {
        if (!isActivityValid()) return;
        if (mAiCreationHelper != null) {
            mAiCreationHelper.setCreationImage(creationImage);
            mAiCreationHelper.setAiInsertImagePath(path);
            mAiCreationHelper.setTransactionMask(loadMask);
            // The image is inserted at once; the mask is dismissed and back navigation allowed
            // again 300 ms later.
            mAiCreationHelper.insertImageFromText();
            mShieldPageInkView.postDelayed(() -> {
                if (mAiCreationHelper != null) {
                    mAiCreationHelper.dismissTransactionMask();
                }
                mIsPreventBackByAI = false;
            }, 300);
        }
    }

    @Override
    public void onDeleteData() {
        if (!isActivityValid()) return;
        // With the new creation AI the image is inserted at once with true and only the mask
        // dismissal waits; otherwise insertion with false waits 300 ms. Both paths allow back
        // navigation again after 300 ms.
        if (RomUtils.isUseNewCreationAI()) {
            mAiCreationHelper.insertImageFormDraw(true);
            mShieldPageInkView.postDelayed(() -> {
                if (mAiCreationHelper != null) {
                    mAiCreationHelper.dismissTransactionMask();
                }
                mIsPreventBackByAI = false;
            }, 300);
        } else {
            mShieldPageInkView.postDelayed(() -> {
                if (mAiCreationHelper != null) {
                    mAiCreationHelper.insertImageFormDraw(false);
                }
                mIsPreventBackByAI = false;
            }, 300);
        }
    }

    @Override
    public void onSelectPopWindow(RectF drawRect, boolean isShapeSelect, boolean isSingleBitmap, boolean isSingleText) {
        if (!isActivityValid()) return;
        // Fast repeated clicks, empty rectangles and AI model mode show no menu.
        if (Utils.isFastClick() || drawRect.isEmpty() || mHandWritingModel.isAiModel()) {
            return;
        }
        // A copy is taken because the menu is shown from a lambda 50 ms later and must use the
        // rectangle as it was at call time.
        RectF selectRectFFinal = new RectF(drawRect);
        if (!isShapeSelect) {
            // Both menus are created once and reused until a configuration change or release()
            // sets them to null.
            if (selectActionModePopWindow == null) {
                selectActionModePopWindow = new SelectPopupWindow(getContext(), mActionClickListener, R.layout.creation_select_pop_menu);
            }
            if (selectActionModePopWindowInner == null) {
                selectActionModePopWindowInner = new SelectPopupWindowInner(getContext(), mActionClickListener, R.layout.creation_select_pop_menu_inner);
            }
            // A pending dismissal is cancelled first; otherwise it could hide the menu shown
            // below.
            mCreationPaintLayout.removeCallbacks(dismissSelectionActionModePopWindowRunnable);
            // After 50 ms both menus are closed and only the outer one is shown again at the new
            // rectangle.
            mCreationPaintLayout.postDelayed(() -> {
                if (selectActionModePopWindow != null && selectActionModePopWindow.isShowing()) {
                    selectActionModePopWindow.dismiss();
                }
                if (selectActionModePopWindowInner != null && selectActionModePopWindowInner.isShowing()) {
                    selectActionModePopWindowInner.dismiss();
                }
                showPopWindow(selectRectFFinal, isSingleBitmap, isSingleText);
            }, 50);

        } else if (isShapeSelect) {
            // The shape menu needs a selected shape prop. ShapeEditSet's current shape is switched
            // to its type and loaded with its values, so the colour picker below reads the
            // selected shape's colours.
            if (mHandWritingModel.getSelectShapeProp() != null) {
                ShapeEditSet.switchCurShape(mHandWritingModel.getSelectShapeProp().getShapeType());
                ShapeEditSet.getCurShape().update(mHandWritingModel.getSelectShapeProp());

                // A new shape edit popup is built for every shape selection and stored in the
                // field.
                mShapeEditPopupWindow = new ShapeEditPopupWindow(getContext(), new ShapeEditPopupWindow.OnActionClickListener() {
                    @Override
                    public void onActionClick(int action) {
                        if (mHandWritingModel.getSelectShapeProp() != null) {
                            // Action 256 closes the popup and deletes the selection; action 8192
                            // shows the loading dialog, copy-pastes and stamps the time on
                            // ClipManager.
                            if (action == 256) {
                                if (mShapeEditPopupWindow != null && mShapeEditPopupWindow.isShowing())
                                    mShapeEditPopupWindow.dismiss();
                                mHandWritingModel.onDelete(false);
                            } else if (action == 8192) {
                                showLoadingDialog();
                                if (mShapeEditPopupWindow != null && mShapeEditPopupWindow.isShowing())
                                    mShapeEditPopupWindow.dismiss();
                                mHandWritingModel.onCopyPaste(mHandWritingModel.isUnlimited());
                                ClipManager.INSTANCE.setMTimeStamp(System.currentTimeMillis());
                            } else if (action == 458752) {
                                if (mShapeEditPopupWindow != null && mShapeEditPopupWindow.isShowing()) {
                                    mShapeEditPopupWindow.dismissImmediately();
                                }
                                mShapeColorPickerPopupWindow = new ShapeColorPickerPopupWindow(getContext(), mHandWritingModel);
                                if (ShapeEditSet.getCurShape().getEditMode() == 0) {
                                    mShapeColorPickerPopupWindow.setColor(ShapeEditSet.getCurShape().getFillColor());
                                } else {
                                    mShapeColorPickerPopupWindow.setColor(ShapeEditSet.getCurShape().getStrokeColor());
                                }
                                mShapeColorPickerPopupWindow.setElevation(20);
                                int[] platLocation = new int[2];
                                mCreationPaintLayout.getLocationInWindow(platLocation);
                                // Measuring with 0, 0 gives the content its natural size, which
                                // the placement below needs.
                                mShapeColorPickerPopupWindow.getContentView().measure(0, 0);
                                Point point = new Point(0, 0);
                                int space = getContext().getResources().getDimensionPixelSize(R.dimen.creation_paint_select_rect_point_size);
                                // The picker goes right of the selection when it fits there, left
                                // when it fits there, and right anyway when it fits on neither
                                // side.
                                if (mCreationPaintLayout.getWidth() - (selectRectFFinal.right) - platLocation[0] > mShapeColorPickerPopupWindow.getContentView().getMeasuredWidth()) {
                                    // Vertically the picker is centred on the selection and then
                                    // moved by its height minus 50 dp. Example: top 100, bottom
                                    // 300, window y 0, height 400 px and 50 dp = 150 px give y =
                                    // 200 - 250 = -50, which the clamp at showAtLocation raises to
                                    // 0.
                                    point.set((int) (platLocation[0] + (selectRectFFinal.right) + space),
                                            (int) (platLocation[1] + (selectRectFFinal.top) + (selectRectFFinal.bottom - selectRectFFinal.top) / (float) 2
                                                    - (mShapeColorPickerPopupWindow.getContentView().getMeasuredHeight() - DisplayUtils.dip2px(getContext(), 50))));
                                } else if ((selectRectFFinal.left) + platLocation[0] > mShapeColorPickerPopupWindow.getContentView().getMeasuredWidth()) {
                                    point.set(
                                            (int) (platLocation[0] + (selectRectFFinal.left) - mShapeColorPickerPopupWindow.getContentView().getMeasuredWidth() - space),
                                            (int) (platLocation[1] + (selectRectFFinal.top) + (selectRectFFinal.bottom - selectRectFFinal.top) / (float) 2
                                                    - (mShapeColorPickerPopupWindow.getContentView().getMeasuredHeight() - DisplayUtils.dip2px(getContext(), 50))));
                                } else {
                                    point.set((int) (platLocation[0] + (selectRectFFinal.right) + space),
                                            (int) (platLocation[1] + (selectRectFFinal.top) + (selectRectFFinal.bottom - selectRectFFinal.top) / (float) 2
                                                    - (mShapeColorPickerPopupWindow.getContentView().getMeasuredHeight() - DisplayUtils.dip2px(getContext(), 50))));
                                }
                                mShapeColorPickerPopupWindow.getContentView().getMeasuredWidth();

                                // Each colour change writes the colour and its alpha into the fill
                                // in edit mode 0, or into the stroke otherwise; 0x80FF0000 gives
                                // alpha 128. getNeedUpdate is passed straight to the model.
                                mShapeColorPickerPopupWindow.addOnColorChangeListener(new ColorPickerPopupWindow.OnColorPickerColorChangeListener() {
                                    @Override
                                    public void onColorChange(ColorPickerPopupWindow.ColorPickerChangeEvent event) {
                                        int tempColor = event.getColor();
                                        ShapeEditAttr attr = ShapeEditSet.getCurShape().convertAttr();
                                        if (ShapeEditSet.getCurShape().getEditMode() == 0) {
                                            attr.setFillColor(tempColor);
                                            attr.setFillAlpha(Color.alpha(tempColor));
                                        } else {
                                            attr.setStrokeColor(tempColor);
                                            attr.setStrokeAlpha(Color.alpha(tempColor));
                                        }
                                        mHandWritingModel.setSelectShapeAttr(attr, event.getNeedUpdate());
                                    }
                                });
                                mShapeColorPickerPopupWindow
                                        .addActionCallBack(new ShapeColorPickerPopupWindow.ActionCallBack() {
                                            @Override
                                            public void onAction(int action) {
                                                // Action 393216 copies the applied colour back into
                                                // ShapeEditSet: an alpha of 0 selects the last slot
                                                // of the default fill array, any other alpha writes
                                                // the ARGB colour into the checked slot. The shape
                                                // menu then opens again with its child shown.
                                                if (action == 393216) {
                                                    ShapeProp shapeProp = mHandWritingModel.getSelectShapeProp();
                                                    if (shapeProp != null) {
                                                        if (ShapeEditSet.getCurShape().getEditMode() == 0) {
                                                            ShapeEditSet.getCurShape().setFillColor(shapeProp.getFillColor());
                                                            ShapeEditSet.getCurShape().setFillAlpha(shapeProp.getFillAlpha());
                                                            if (ShapeEditSet.getCurShape().getFillAlpha() == 0) {
                                                                ShapeEditSet.getCurShape().setCheckedFillColorIndex(ShapeEditSet.getCurShape().getDefaultFillColorArray().length - 1);
                                                            } else {
                                                                int selectNeedIndex = ShapeEditSet.getCurShape().getCheckedFillColorIndex();
                                                                ShapeEditSet.getCurShape().setDefaultFillColorArray(selectNeedIndex,
                                                                        ColorUtils.calculateARGBColor(shapeProp.getFillAlpha(), shapeProp.getFillColor()));
                                                            }
                                                        } else {
                                                            ShapeEditSet.getCurShape().setStrokeColor(shapeProp.getPenColor());
                                                            ShapeEditSet.getCurShape().setStrokeAlpha(shapeProp.getPenAlpha());
                                                            if (ShapeEditSet.getCurShape().getStrokeAlpha() == 0) {
                                                                ShapeEditSet.getCurShape().setCheckedStrokeColorIndex(ShapeEditSet.getCurShape().getDefaultFillColorArray().length - 1);
                                                            } else {
                                                                int selectNeedIndex = ShapeEditSet.getCurShape().getCheckedStrokeColorIndex();
                                                                ShapeEditSet.getCurShape().setDefaultStrokeColorArray(selectNeedIndex,
                                                                        ColorUtils.calculateARGBColor(shapeProp.getPenAlpha(), shapeProp.getPenColor()));
                                                            }
                                                        }
                                                        showShapeEditPopWindow(drawRect, true);
                                                    }
                                                }
                                            }
                                        });
                                // Shown 50 ms later, with y kept no higher than the top of the
                                // layout in the window.
                                mCreationPaintLayout.postDelayed(
                                        () -> mShapeColorPickerPopupWindow.showAtLocation(mCreationPaintLayout, Gravity.NO_GRAVITY, point.x, Math.max(platLocation[1], point.y)),
                                        50);

                                // If the selection was lost within 300 ms, the picker that just
                                // opened is closed again.
                                mCreationPaintLayout.postDelayed(() -> {
                                    if (mShapeColorPickerPopupWindow.isShowing() && mHandWritingModel.getSelectShapeProp() == null) {
                                        mShapeColorPickerPopupWindow.dismissImmediately();
                                    }
                                }, 300);
                            } else if (action == 327680) {
                                // Actions 327680 and 327681 apply the current shape attributes
                                // with true and false.
                                mHandWritingModel.setSelectShapeAttr(ShapeEditSet.getCurShape().convertAttr(), true);
                            } else if (action == 327681) {
                                mHandWritingModel.setSelectShapeAttr(ShapeEditSet.getCurShape().convertAttr(), false);
                            }
                        }
                    }
                }, mHandWritingModel);
                mShapeEditPopupWindow.setWeakReference(mCreationPaintLayout);
                showShapeEditPopWindow(drawRect, false);
            }
        }
    }

    @Override
    public void dismissSelectPopWindow() {
        if (!isActivityValid()) return;
        // Cancel-then-post leaves a single pending dismissal, however often this is called before
        // the next frame.
        mCreationPaintLayout.removeCallbacks(dismissSelectionActionModePopWindowRunnable);
        mCreationPaintLayout.post(dismissSelectionActionModePopWindowRunnable);
    }

    @Override
    public void onPastePopWindow(float pasteX, float pasteY, boolean isFreshEnvironment) {
        if (!isActivityValid()) return;
        // Without clipboard content the menu is shown only when isFreshEnvironment is true.
        if (!ClipManager.isContainContent(getContext()) && !isFreshEnvironment) {
            return;
        }
        // No paste menu appears over a LaTeX element at the point or in AI model mode.
        if (mCreationPaintLayout.getLatexByPoint(pasteX, pasteY) != null || mHandWritingModel.isAiModel()) {
            Log.d(TAG, "onPastePopWindow prohibit");
            return;
        }
        // The popup and its callback are created once, so the callback reads the current position
        // and item view each time it fires.
        if (mPastePopWindow == null) {
            mPastePopWindow = new PastePopupWindow(getContext());
            mPastePopWindow.setOnPasteCallback((x, y, isLocal) -> {
                int currentPosition = mHandWritingModel.getCurrentPosition();
                PageItemView pageItemView = mHandWritingModel.getCurrentItemView();
                // Local paste runs only when there is a current page that is not loading and is
                // ready for selection. The loading dialog is shown first.
                if (ClipManager.isPasteFromLocal(getContext(), isLocal)) {
                    showLoadingDialog();
                    if (currentPosition != -1 && pageItemView != null && !pageItemView.isLoading() && pageItemView.isSelectReady()) {
                        long totalPoint = mHandWritingModel.getPageTotalSavePoint();
                        long curvePoint = mHandWritingModel.getCurvePasteCount();
                        // Points are capped at 20,000,000. Example: 19,990,000 saved plus 20,000
                        // pasted is 20,010,000, so the selection is cancelled and error 1 goes to
                        // the SDK callback instead of pasting.
                        if (totalPoint + curvePoint > 20000000L) {
                            mHandWritingModel.cancelSelect(false);
                            if (CreationPageSDK.sErrorCallback != null)
                                CreationPageSDK.sErrorCallback.onError(1);
                        } else {
                            mHandWritingModel.onPaste(x, y);
                        }
                    }
                } else {
                    // External content that needs the network first asks for consent on the UI
                    // thread. Accepting stores the choice and pastes the clipboard image;
                    // declining does nothing.
                    if (ClipManager.isNeedNetwork() && !PreferenceUtils.isNetworkPermissionAccepted()) {
                        MainThreadUtils.runOnUiThread(() -> {
                            mNetworkCtaDialog = null;
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle(R.string.creation_request_network_title);
                            builder.setMessage(R.string.creation_request_network_desc_for_copy_image);
                            builder.setPositiveButton(R.string.creation_cta_accept, (dialog, which) -> {
                                PreferenceUtils.setNetworkPermissionAccepted(true);
                                doPasteExternalImage(x, y);
                            });
                            builder.setNegativeButton(R.string.creation_cta_not_accept, (dialog, which) -> {
                            });
                            mNetworkCtaDialog = builder.create();
                            mNetworkCtaDialog.show();
                        });
                    } else {
                        // External clipboard text takes priority; an empty text means the
                        // clipboard image is pasted instead.
                        String text = ClipManager.getCopyText(getContext());
                        if (TextUtils.isEmpty(text)) {
                            doPasteExternalImage(x, y);
                        } else {
                            doPasteText(text, x, y);
                        }
                    }
                }
            });
        }

        // Posted so the layout's window position is current; y is kept no higher than the layout's
        // top, and a menu that is already showing is left alone.
        mCreationPaintLayout.post(() -> {
            int[] platLocation = new int[2];
            mCreationPaintLayout.getLocationInWindow(platLocation);
            if (mPastePopWindow != null && !mPastePopWindow.isShowing()) {
                mPastePopWindow.show(mCreationPaintLayout, pasteX, Math.max(pasteY, platLocation[1]), isFreshEnvironment);
            }
        });
    }

    @Override
    public void drawFollowAntLine(Canvas canvas, Path path) {
        if (!isActivityValid()) return;

        // Resets the rotation baseline, so the next saved rectangle starts a new one.
        lastFirstPoint = null;
        lastCenterPoint = null;
        selectPaint.setColor(getContext().getResources().getColor(R.color.select_rect));
        selectPaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.creation_paint_select_rect_ant_stroke_size));
        selectPaint.setPathEffect(new DashPathEffect(new float[]{20, 15}, 0));
        selectPaint.setStrokeCap(Paint.Cap.ROUND);
        if (mHandWritingModel != null) {
            // The select view position is checked before each draw.
            mHandWritingModel.checkSelectViewPosition();
        }
        canvas.drawPath(path, selectPaint);
    }

    @Override
    public void drawRectangularAntLine(Canvas canvas, Path path, float[] coordinate, boolean isSelectSave, int selectType) {
        if (!isActivityValid()) return;

        // An unsaved rectangle resets the baseline. Select type 2 then switches the model to edit
        // mode and draws nothing.
        if (!isSelectSave) {
            lastFirstPoint = null;
            lastCenterPoint = null;
            if (selectType == 2) {
                mHandWritingModel.setEdit(true);
                return;
            }
        }
        mHandWritingModel.checkSelectViewPosition(coordinate);
        selectPaint.setColor(getContext().getResources().getColor(R.color.select_rect));
        // Unsaved selections draw a dashed ant line and stop; saved ones draw a solid outline at
        // the resize width.
        if (!isSelectSave) {
            selectPaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.creation_paint_select_rect_ant_stroke_size));
            selectPaint.setPathEffect(new DashPathEffect(new float[]{20, 15}, 0));
            selectPaint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawPath(path, selectPaint);
            return;
        }
        selectPaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.creation_paint_select_rect_resize_stroke_size));
        selectPaint.setPathEffect(null);
        canvas.drawPath(path, selectPaint);
        Matrix matrix = new Matrix();
        Bitmap oldPoint1 = Bitmap.createBitmap(pointBitmap, 0, 0, pointBitmap.getWidth(), pointBitmap.getHeight(), matrix, true);
        // coordinate holds the four corners as x, y pairs, so at least eight values are needed.
        float[] rectTempLocation = new float[]{coordinate[0], coordinate[1], coordinate[2], coordinate[3], coordinate[4], coordinate[5], coordinate[6], coordinate[7]};
        int offsetLeft = oldPoint1.getWidth();
        int offsetTop = oldPoint1.getHeight();
        int offsetRight = oldPoint1.getHeight();
        int offsetBottom = oldPoint1.getWidth();
        pointsArr.clear();
        for (int i = 0; i < rectTempLocation.length / 2; i++) {
            float[] temp = {rectTempLocation[i * 2], rectTempLocation[i * 2 + 1]};
            pointsArr.add(temp);
        }
        // The centre is taken from the four corners gathered into pointsArr, which is cleared
        // before each fill.
        float[] centerOfGravityPoint = MathUtils.getCenterOfGravityPoint(pointsArr);
        double rotateDegree = 0;
        if (lastFirstPoint != null && lastCenterPoint != null && (selectType == 0 || selectType == 3 || selectType == 4)) {
            rotateDegree = 360 - MathUtils.getAngle(
                    lastCenterPoint[0],
                    lastCenterPoint[1],
                    lastFirstPoint[0],
                    lastFirstPoint[1],
                    centerOfGravityPoint[0], centerOfGravityPoint[1], rectTempLocation[0], rectTempLocation[1]);
        } else if (selectType == 1 || selectType == 2) {
            // Types 1 and 2 take the angle of the first edge. Example: corners (0,0) and (10,10)
            // give atan2(10,10) = 45 degrees.
            rotateDegree = Math.atan2(coordinate[3] - coordinate[1], coordinate[2] - coordinate[0]) * 180 / Math.PI;
        }
        // The first saved draw after a reset stores the centre and first corner as the baseline
        // for later angles.
        if (lastCenterPoint == null) {
            lastCenterPoint = centerOfGravityPoint;
            lastFirstPoint = new float[]{coordinate[0], coordinate[1]};
        }
        // touch areas around each corner: wide outside the rect, narrow inside
        float outerOffset = pointBitmap.getWidth() * zone;
        float innerOffset = pointBitmap.getWidth() * innerZone;
        RectF[] rectFS = new RectF[]{
                new RectF(coordinate[0] - outerOffset, coordinate[1] - outerOffset, coordinate[0] + innerOffset, coordinate[1] + innerOffset),
                new RectF(coordinate[2] - innerOffset, coordinate[3] - outerOffset, coordinate[2] + outerOffset, coordinate[3] + innerOffset),
                new RectF(coordinate[4] - innerOffset, coordinate[5] - innerOffset, coordinate[4] + outerOffset, coordinate[5] + outerOffset),
                new RectF(coordinate[6] - outerOffset, coordinate[7] - innerOffset, coordinate[6] + innerOffset, coordinate[7] + outerOffset)
        };
        List<RectF> saveAllRect = new ArrayList<>();
        for (int i = 0; i < rectTempLocation.length / 2; i++) {
            matrix.setRotate((float) rotateDegree, rectTempLocation[i * 2], rectTempLocation[i * 2 + 1]);
            matrix.mapRect(rectFS[i]);
            saveAllRect.add(rectFS[i]);
            matrix.reset();
        }
    }

    @Override
    public void drawRotateAndScaleButton(Canvas canvas, int pointOutRadio, Path path, View selectView,
                                         boolean isSelectEngine) {

    }

    List<float[]> pointsArr = new ArrayList<>();
    /**
     * Rotation baseline, reset by drawFollowAntLine and by unsaved rectangle draws.
     */
    private float[] lastFirstPoint = null;
    private float[] lastCenterPoint = null;

    @Override
    public void drawShapeAntLine(Canvas canvas, Path path, float[] coordinate, boolean isStrictShape, boolean needDrawButs) {
        if (!isActivityValid()) return;
        touchPointPaint.setColor(getContext().getResources().getColor(R.color.select_rect));
        // Without handles only two corner areas are sent, at corners one and three, each with a
        // half-size of stroke width plus 10. A stroke of 12 gives a 44 px square; the extra
        // rectangle is empty.
        if (!needDrawButs) {
            List<RectF> selectRectFS = new ArrayList<>();
            RectF leftTopRectF = new RectF(coordinate[0] - touchPointPaint.getStrokeWidth() - 10,
                    coordinate[1] - touchPointPaint.getStrokeWidth() - 10,
                    coordinate[0] + touchPointPaint.getStrokeWidth() + 10,
                    coordinate[1] + touchPointPaint.getStrokeWidth() + 10);
            selectRectFS.add(leftTopRectF);
            RectF rightBottomRectF = new RectF(coordinate[4] - touchPointPaint.getStrokeWidth() - 10,
                    coordinate[5] - touchPointPaint.getStrokeWidth() - 10,
                    coordinate[4] + touchPointPaint.getStrokeWidth() + 10,
                    coordinate[5] + touchPointPaint.getStrokeWidth() + 10);
            selectRectFS.add(rightBottomRectF);
            mHandWritingModel.setShapeMenuSize(selectRectFS, new RectF());
            return;
        }
        RectF rectF = new RectF();
        // Strict shapes get one extra area around a point. Types 3 and 4 move from coordinates
        // 12,13 toward 10,11 through 8,9 by root 2 or three stroke widths, which needs at least 14
        // values; other types use coordinates 8 and 9.
        if (isStrictShape) {

            float[] point;
            if (mHandWritingModel.getSelectShapeProp() != null
                    && (mHandWritingModel.getSelectShapeProp().getShapeType() == 3
                    || mHandWritingModel.getSelectShapeProp().getShapeType() == 4)) {
                float distance = mHandWritingModel.getSelectShapeProp().getShapeType() == 3
                        ? (float) (Math.sqrt(2) * touchPointPaint.getStrokeWidth())
                        : mHandWritingModel.getSelectShapeProp().getShapeType() == 4
                        ? 3 * touchPointPaint.getStrokeWidth() : 0;
                point = MathUtils.calculateLinearInterpolation(coordinate[10], coordinate[11], coordinate[12], coordinate[13], coordinate[8], coordinate[9], distance);
            } else {
                point = new float[]{coordinate[8], coordinate[9]};
            }
            rectF = new RectF(point[0] - touchPointPaint.getStrokeWidth() - 10,
                    point[1] - touchPointPaint.getStrokeWidth() - 10,
                    point[0] + touchPointPaint.getStrokeWidth() + 10,
                    point[1] + touchPointPaint.getStrokeWidth() + 10);
        }

        // The list order is fixed: top, right, bottom and left edge midpoints with half-size width
        // plus 10, then the top-left, top-right, bottom-right and bottom-left corners with width
        // plus 20.
        List<RectF> selectRectFS = new ArrayList<>();
        RectF topRectF = new RectF((coordinate[0] + coordinate[2]) / 2 - touchPointPaint.getStrokeWidth() - 10,
                (coordinate[1] + coordinate[3]) / 2 - touchPointPaint.getStrokeWidth() - 10,
                (coordinate[0] + coordinate[2]) / 2 + touchPointPaint.getStrokeWidth() + 10,
                (coordinate[1] + coordinate[3]) / 2 + touchPointPaint.getStrokeWidth() + 10);
        selectRectFS.add(topRectF);
        RectF rightRectF = new RectF((coordinate[2] + coordinate[4]) / 2 - touchPointPaint.getStrokeWidth() - 10,
                (coordinate[3] + coordinate[5]) / 2 - touchPointPaint.getStrokeWidth() - 10,
                (coordinate[2] + coordinate[4]) / 2 + touchPointPaint.getStrokeWidth() + 10,
                (coordinate[3] + coordinate[5]) / 2 + touchPointPaint.getStrokeWidth() + 10);
        selectRectFS.add(rightRectF);
        RectF bottomRectF = new RectF((coordinate[4] + coordinate[6]) / 2 - touchPointPaint.getStrokeWidth() - 10,
                (coordinate[5] + coordinate[7]) / 2 - touchPointPaint.getStrokeWidth() - 10,
                (coordinate[4] + coordinate[6]) / 2 + touchPointPaint.getStrokeWidth() + 10,
                (coordinate[5] + coordinate[7]) / 2 + touchPointPaint.getStrokeWidth() + 10);
        selectRectFS.add(bottomRectF);
        RectF leftRectF = new RectF((coordinate[6] + coordinate[0]) / 2 - touchPointPaint.getStrokeWidth() - 10,
                (coordinate[7] + coordinate[1]) / 2 - touchPointPaint.getStrokeWidth() - 10,
                (coordinate[6] + coordinate[0]) / 2 + touchPointPaint.getStrokeWidth() + 10,
                (coordinate[7] + coordinate[1]) / 2 + touchPointPaint.getStrokeWidth() + 10);
        selectRectFS.add(leftRectF);
        RectF leftTopRectF = new RectF(coordinate[0] - touchPointPaint.getStrokeWidth() - 20,
                coordinate[1] - touchPointPaint.getStrokeWidth() - 20,
                coordinate[0] + touchPointPaint.getStrokeWidth() + 20,
                coordinate[1] + touchPointPaint.getStrokeWidth() + 20);
        selectRectFS.add(leftTopRectF);
        RectF rightTopRectF = new RectF(coordinate[2] - touchPointPaint.getStrokeWidth() - 20,
                coordinate[3] - touchPointPaint.getStrokeWidth() - 20,
                coordinate[2] + touchPointPaint.getStrokeWidth() + 20,
                coordinate[3] + touchPointPaint.getStrokeWidth() + 20);
        selectRectFS.add(rightTopRectF);
        RectF rightBottomRectF = new RectF(
                coordinate[4] - touchPointPaint.getStrokeWidth() - 20,
                coordinate[5] - touchPointPaint.getStrokeWidth() - 20,
                coordinate[4] + touchPointPaint.getStrokeWidth() + 20,
                coordinate[5] + touchPointPaint.getStrokeWidth() + 20);
        selectRectFS.add(rightBottomRectF);
        RectF leftBottomRectF = new RectF(coordinate[6] - touchPointPaint.getStrokeWidth() - 20,
                coordinate[7] - touchPointPaint.getStrokeWidth() - 20,
                coordinate[6] + touchPointPaint.getStrokeWidth() + 20,
                coordinate[7] + touchPointPaint.getStrokeWidth() + 20);
        selectRectFS.add(leftBottomRectF);
        mHandWritingModel.setShapeMenuSize(selectRectFS, rectF);
    }

    /**
     * Multipliers of the handle bitmap width for the corner touch areas; a 40 px bitmap gives 100
     * px outside and 20 px inside.
     */
    private final float zone = 2.5f;
    private final float innerZone = 0.5f;

    private void showShapeEditPopWindow(RectF selectRectF, boolean needShow) {
        if (!isActivityValid()) return;
        int[] platLocation = new int[2];
        mCreationPaintLayout.getLocationInWindow(platLocation);
        // This colour popup is never shown here; it is built only so its measured height can be
        // added to the shape menu's height for placement.
        ShapeEditColorPopupWindow mColorPopupWindow = new ShapeEditColorPopupWindow(getContext(),
                new ShapeEditPopupWindow.OnActionClickListener() {
                    @Override

                    public void onActionClick(int action) {
                    }
                }, true);
        if (mShapeEditPopupWindow == null) {
            Log.e(TAG, "ShapeEditPopupWindow is null");
            return;
        }

        mShapeEditPopupWindow.getContentView().measure(0, 0);
        mColorPopupWindow.getContentView().measure(0, 0);
        // Placed below when the rectangle's bottom plus both heights is less than the layout
        // height. Example: layout 2000, bottom 1700, heights 150 and 250 give 2100, so not below;
        // with top 600 and window y 0, 400 fits above and y = 600 - 150 = 450.
        int mHeight = (int) ((selectRectF.bottom) + mShapeEditPopupWindow.getContentView().getMeasuredHeight() + mColorPopupWindow.getContentView().getMeasuredHeight());
        int mColorHeight = mShapeEditPopupWindow.getContentView().getMeasuredHeight() + mColorPopupWindow.getContentView().getMeasuredHeight();
        int x = (int) (platLocation[0] + (selectRectF.left) + (selectRectF.width() - mShapeEditPopupWindow.getContentView().getMeasuredWidth()) / 2);
        int y;
        if (mHeight < mCreationPaintLayout.getHeight()) {
            y = (int) ((selectRectF.bottom) + platLocation[1]);
            mShapeEditPopupWindow.setChildShowUpside(false);

        } else if (mColorHeight <= (selectRectF.top + platLocation[1])) {
            y = (int) (selectRectF.top + platLocation[1] - mShapeEditPopupWindow.getContentView().getMeasuredHeight());
            mShapeEditPopupWindow.setChildShowUpside(true);

        } else {
            y = (int) ((selectRectF.top) + platLocation[1] - mShapeEditPopupWindow.getContentView().getMeasuredHeight());
            mShapeEditPopupWindow.setChildShowUpside(false);

        }
        mShapeEditPopupWindow.setAnchorPoint(x, y);
        mShapeEditPopupWindow.setNeedShowChild(needShow);
        mShapeEditPopupWindow.initView();
        mShapeEditPopupWindow.update();
        // The engine gets the current toolbar height, and the menu is never placed higher than
        // that height.
        int toolHeight = mToolBoxView.getToolbarHeight();
        MiCurveEngine engine = mHandWritingModel.getMiCurveEngine();
        if (engine != null) engine.setToolBarHeight(toolHeight);
        mShapeEditPopupWindow.showAtLocation(mCreationPaintLayout, Gravity.NO_GRAVITY, x,
                Math.max(y, toolHeight));
    }

    private void showPopWindow(RectF selectRectF, boolean isSingleBitmap, boolean isSingleText) {
        if (!isActivityValid() || selectActionModePopWindow == null) return;

        mRectF = selectRectF;
        mIsSingleBitmap = isSingleBitmap;
        mIsSingleText = isSingleText;

        if (selectActionModePopWindowInner != null && selectActionModePopWindowInner.isShowing()) {
            selectActionModePopWindowInner.dismiss();
        }
        // Copy and recognise-as-text are offered only when the selection contains curves.
        List<CurveBean> curveBeans = mHandWritingModel.getSelectedDataList();
        if (curveBeans == null || curveBeans.isEmpty()) {
            selectActionModePopWindow.showSelectCopyOrRecognizeAsText(false);
            selectActionModePopWindowInner.showSelectCopyOrRecognizeAsText(false);
        } else {
            selectActionModePopWindow.showSelectCopyOrRecognizeAsText(true);
            selectActionModePopWindowInner.showSelectCopyOrRecognizeAsText(true);

        }
        // Resize is hidden for a single bitmap; crop is hidden in both cases. Save is shown only
        // for AI content.
        if (mIsSingleBitmap) {
            selectActionModePopWindow.showSelectResize(false);
            selectActionModePopWindowInner.showSelectResize(false);
            selectActionModePopWindow.showSelectCrop(false);
        } else {
            selectActionModePopWindow.showSelectResize(true);
            selectActionModePopWindowInner.showSelectResize(true);
            selectActionModePopWindow.showSelectCrop(false);
        }
        selectActionModePopWindow.hideViewInNarrowScreen();
        boolean isShowAiSave = mHandWritingModel.isFromAi();
        selectActionModePopWindow.showSave(isShowAiSave);

        int[] platLocation = new int[2];
        mCreationPaintLayout.getLocationInWindow(platLocation);
        View arrowView = selectActionModePopWindow.getContentView();
        arrowView.measure(0, 0);

        // Centred horizontally on the selection. Vertically a single bitmap centres the menu on
        // itself; anything else puts it 83.6 dp above the top.
        int x = (int) (platLocation[0] + (mRectF.left) + (mRectF.width() - arrowView.getMeasuredWidth()) / 2);
        int y = 0;
        if (isSingleBitmap) {
            y = (int) ((mRectF.top) + platLocation[1] + (mRectF.height() - arrowView.getMeasuredHeight()) / 2);
        } else {
            y = (int) ((mRectF.top) + platLocation[1] - DisplayUtils.dip2px(getContext(), 83.6f));
        }
        // 向上或者向下
        if (y < platLocation[1]) {
            if (isSingleText) {
                y = (int) (mRectF.bottom)
                        + arrowView.getMeasuredHeight() + (UIUtils.isSmallWindowMode(getContext()) ? UIUtils.getStatusBarHeight(getContext()) : 0);
            } else y = platLocation[1];
        }
        // The menu also stays at least its own height below the page top, whatever the branch
        // chose.
        RectF currentPageLocation = mHandWritingModel.getCurrentItemView().getPageLocation();
        if (currentPageLocation != null) {
            y = (int) Math.max(y, currentPageLocation.top + arrowView.getMeasuredHeight());
        }
        // Stored for action 196608, which places the inner menu from these values.
        mPopWindowOuterLeft = x;
        mPopWindowOuterTop = y;
        selectActionModePopWindow.showAtLocation(mCreationPaintLayout, Gravity.NO_GRAVITY, mPopWindowOuterLeft,
                mPopWindowOuterTop);
    }

    private void showCropActionPopWindow() {
        if (!isActivityValid()) return;
        // Created once; the callbacks are set again on each call. The menu itself is shown by
        // showCropPopWindow.
        if (mCropPopupWindows == null) {
            mCropPopupWindows = new CropPopupWindow(getContext());
        }
        mCropPopupWindows.setOnCropCallback(new CropPopupWindow.OnCropClickListener() {
            @Override
            public void onFinishClick() {
                mHandWritingModel.onCropFinish();
                mCropPopupWindows.dismiss();
            }

            @Override
            public void onCancelClick() {
                mHandWritingModel.onCropCancel();
                mCropPopupWindows.dismiss();
            }
        });
    }

    private final SelectPopupWindow.OnActionClickListener mActionClickListener =
            new SelectPopupWindow.OnActionClickListener() {
                // Starts at creation time, so taps within 300 ms of building this listener are
                // also ignored.
                private long lastClickTime = System.currentTimeMillis();

                @Override
                public void onActionClick(int action) {
                    if (!isActivityValid()) return;
                    long clickTime = System.currentTimeMillis();
                    if (clickTime - lastClickTime < 300) {
                        return;
                    }
                    lastClickTime = clickTime;
                    // Cases that return keep the menus under their own control; every other action
                    // ends by closing both menus.
                    switch (action) {
                        case 256: {
                            mHandWritingModel.onDelete(false);
                            break;
                        }
                        case 8192: {
                            showLoadingDialog();

                            mHandWritingModel.onCopyPaste(mHandWritingModel.isUnlimited());
                            ClipManager.INSTANCE.setMTimeStamp(System.currentTimeMillis());
                            break;
                        }
                        // Copy stores the selection in the model and then, when supported, sends a
                        // screenshot of the selection to the system-wide clipboard.
                        case 4096: {
                            mHandWritingModel.onCopy(mHandWritingModel.isUnlimited());
                            if (ClipManager.isSupportSuperClipboard()) {
                                ClipManager.copyContentToSuperClipboard(
                                        mHandWritingModel.getSelectScreenshot(false),
                                        getContext());
                            }
                            break;
                        }
                        // Cut takes the screenshot before onCut, the reverse of the copy order.
                        case 16384: {
                            if (ClipManager.isSupportSuperClipboard()) {
                                ClipManager.copyContentToSuperClipboard(
                                        mHandWritingModel.getSelectScreenshot(false),
                                        getContext());
                            }
                            mHandWritingModel.onCut(mHandWritingModel.isUnlimited());
                            break;
                        }
                        case 32768: {
                            mHandWritingModel.setEdit(true);
                            break;
                        }
                        // Action 512 sets up the crop callbacks before the model enters crop mode.
                        case 512: {
                            showCropActionPopWindow();
                            mHandWritingModel.onCrop();
                            break;
                        }
                        case 131072: {
                            distinguish(true);
                            break;
                        }
                        case 65536: {
                            distinguish(false);
                            break;
                        }
                        // In right-to-left layouts the inner menu starts at the more button's
                        // screen x; otherwise its right edge lines up with the outer menu's.
                        // Example: left 300, outer 600, inner 400 gives x = 500.
                        case 196608: {
                            final View arrowView = selectActionModePopWindow.getContentView();
                            final View popView = selectActionModePopWindowInner.getContentView();
                            popView.measure(0, 0);
                            int[] platLocation = new int[2];
                            selectActionModePopWindow.getSelectMore().getLocationOnScreen(platLocation);
                            int x;
                            if (DisplayUtils.isRTL()) {
                                x = platLocation[0];
                            } else {
                                x = Math.max(mPopWindowOuterLeft, 0) + arrowView.getMeasuredWidth() - popView.getMeasuredWidth();
                            }
                            selectActionModePopWindow.dismiss();
                            mCreationPaintLayout.post(() -> selectActionModePopWindowInner.showAtLocation(mCreationPaintLayout, Gravity.NO_GRAVITY, x, mPopWindowOuterTop));
                            return;
                        }
                        // Returns to the outer menu using the cached rectangle and flags.
                        case 262144: {
                            selectActionModePopWindowInner.dismiss();
                            mCreationPaintLayout.post(() -> showPopWindow(mRectF, mIsSingleBitmap, mIsSingleText));
                            return;
                        }
                        // Saves the AI bitmap to the gallery under a time-stamped jpg name and
                        // reports success or failure with a toast.
                        case 524288: {
                            selectActionModePopWindow.dismiss();
                            mCreationPaintLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    String bmpData = mHandWritingModel.getAiBitmapPath();
                                    if (!TextUtils.isEmpty(bmpData)) {
                                        String name = "image_" + System.currentTimeMillis() + ".jpg";
                                        AiBitmapHelper.INSTANCE.saveImageToGallery(getContext(), bmpData, name);
                                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.save_bitmap_done_toast), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.save_bitmap_fail_toast), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            return;
                        }
                    }
                    selectActionModePopWindow.dismiss();
                    selectActionModePopWindowInner.dismiss();
                }
            };

    /**
     * Sends the selected curves for text recognition
     */
    private void distinguish(boolean isRecognizeAsText) {
        if (!isActivityValid()) return;
        List<CurveBean> list = mHandWritingModel.getSelectedDataList();

        // The selection is copied to temp data before the empty check, so it runs even when
        // nothing is sent.
        mHandWritingModel.copyTempSelectData();

        if (list == null || list.isEmpty()) return;

        Gson gson = new Gson();
        // The selected curves go to JSON in a fixed select.json in the app's external files
        // folder, which each call overwrites; the receiver must read it before the next call.
        String jsonData = gson.toJson(list);

        String filePath = getContext().getExternalFilesDir("") + File.separator + "select.json";
        FileUtil.saveJsonToFile(filePath, jsonData);

        Intent intent = new Intent();
        intent.setAction(Constants.OPERATION_INTENT);
        intent.putExtra("operationType", "distinguish");
        intent.putExtra("filePath", filePath);
        // The text colour comes from the first curve only; the list is non-empty at this point.
        intent.putExtra("textColor", list.get(0).curveColor);
        intent.putExtra("isRecognizeAsText", isRecognizeAsText);
        // Sent as a local broadcast through the application context, so only receivers in this app
        // get it.
        LocalBroadcastManager.getInstance(HandWritingViewApplication.INSTANCE.getApplication()).sendBroadcast(intent);
    }

    /**
     * paste external image
     */
    private void doPasteExternalImage(float x, float y) {
        if (!isActivityValid()) return;
        showLoadingDialog();
        // The clipboard path is read on the calling thread; insertion and closing the dialog run
        // on the UI thread.
        String imagePath = ClipManager.getCopyPath(getContext());
        MainThreadUtils.runOnUiThread(() -> {
            mHandWritingModel.insertImagePosition(imagePath, x, y);
            dismissLoadingDialog();
        });
    }

    /**
     * paste text
     */
    private void doPasteText(String text, float x, float y) {
        if (!isActivityValid()) return;
        // Runs synchronously, so the dismissal is queued right after the dialog-creation post.
        showLoadingDialog();
        mHandWritingModel.insertTextPosition(text, x, y);
        dismissLoadingDialog();
    }

    private ProgressDialog pasteDialog;
    /**
     * The loading dialog stays invisible for ALPHA_TIME ms and is closed automatically after
     * DISMISS_TIME ms.
     */
    private final int ALPHA_TIME = 500;
    private final int DISMISS_TIME = 5000;

    /**
     * showLoadingDialog
     */
    @Override
    public void showLoadingDialog() {
        if (!isActivityValid()) return;
        if (pasteDialog != null && pasteDialog.isShowing()) {
            return;
        }
        // Built on the next frame with window alpha 0 and not shown; pasteDialogAlphaRunnable
        // shows it after 500 ms, so work that ends sooner never shows a dialog.
        mCreationPaintLayout.post(() -> {
            Activity activity = Utils.getActivity(getContext());
            if (activity == null || activity.isFinishing()) {
                pasteDialog = null;
                return;
            }

            pasteDialog = new ProgressDialog(activity);
            pasteDialog.setIndeterminate(true);
            pasteDialog.setMessage(activity.getString(miuix.springback.R.string.miuix_sbl_tracking_progress_labe_up_refresh));
            pasteDialog.setCanceledOnTouchOutside(false);
            pasteDialog.setCancelable(false);

            Window window = pasteDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                if (lp != null) {
                    lp.alpha = 0f;
                    window.setAttributes(lp);
                    // The immersive flags keep the system bars hidden while the dialog is up.
                    int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    window.getDecorView().setSystemUiVisibility(
                            window.getDecorView().getSystemUiVisibility() | flags);
                }
            }
        });
        mCreationPaintLayout.postDelayed(pasteDialogAlphaRunnable, ALPHA_TIME);
        mCreationPaintLayout.postDelayed(pasteDialogDismissRunnable, DISMISS_TIME);
    }

    /**
     * Shows the invisible dialog and sets its alpha to 1, 500 ms after showLoadingDialog.
     */
    public Runnable pasteDialogAlphaRunnable = new Runnable() {
        @Override
        public void run() {
            if (pasteDialog != null) {
                pasteDialog.show();
                Window window = pasteDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    if (lp != null) {
                        lp.alpha = 1f;
                        window.setAttributes(lp);
                    }
                }
            }
        }
    };

    @Override
    public void dismissLoadingDialog() {
        if (!isActivityValid()) return;
        // Pending show and auto-dismiss are cancelled; the dismissal is posted so it runs after
        // any dialog-creation post already queued by showLoadingDialog.
        if (pasteDialogAlphaRunnable != null) {
            mCreationPaintLayout.removeCallbacks(pasteDialogAlphaRunnable);
        }
        if (pasteDialogDismissRunnable != null) {
            mCreationPaintLayout.removeCallbacks(pasteDialogDismissRunnable);
        }
        mCreationPaintLayout.post(pasteDialogDismissRunnable);
    }

    public Runnable pasteDialogDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (pasteDialog != null) {
                pasteDialog.dismiss();
            }
        }
    };

    @Override
    public void onExitTextEdit() {
        if (!isActivityValid()) return;
        // Leaving text edit gives focus back to the toolbox if it lost it.
        if (!mToolBoxView.isFocus()) {
            mToolBoxView.setFocus(true);
        }
    }


    private void setKeyboardDetector() {
        if (!isActivityValid()) return;
        // Called from init and onConfigurationChanged, so any old detector is released before a
        // new one takes its place.
        if (mEditKeyboardDetector != null) mEditKeyboardDetector.release();

        mEditKeyboardDetector = new KeyboardHelper(mCreationPaintLayout, mCreationPaintLayout.getRootView(), new KeyboardMarginProcessor() {

            @Override
            public void onKeyboardHeightChanged(View windowBottom, int originHeight, int keyboardHeight) {
                Activity activity = Utils.getActivity(getContext());
                if (activity != null && activity.isInMultiWindowMode()) {
                    if (UIUtils.isSmallWindowMode(activity)) {
                        boolean isKeyboardVisible = KeyboardHelper.isKeyboardVisibleInMultiWindowMode(activity);
                        if (mIsKeyboardVisible != isKeyboardVisible) {
                            mIsKeyboardVisible = isKeyboardVisible;
                        }
                        Log.d(TAG, "小窗: height is " + originHeight + "is keyboard is show :" + mIsKeyboardVisible + " toolBox height is: " + mToolBoxView.getToolBoxHeight());
                        int toolBoxHeight = mToolBoxView.getToolbarHeight();
                        MiCurveEngine engine = mHandWritingModel.getMiCurveEngine();
                        if (engine != null) engine.setToolBarHeight(toolBoxHeight);
                        mHandWritingModel.scrollOnKeyBoardHeightChanged(activity, toolBoxHeight, mIsKeyboardVisible);
                    } else {
                        boolean keyboardVisible = KeyboardHelper.isKeyboardVisibleInMultiWindowMode(activity);
                        if (mIsKeyboardVisible != keyboardVisible) {
                            mIsKeyboardVisible = keyboardVisible;
                        }
                        Log.d(TAG, "分屏 " + originHeight + " mIsKeyboardVisible " + mIsKeyboardVisible);

                        if (mIsKeyboardVisible) {
                            if (originHeight != 0) {
                                mHandWritingModel.scrollOnKeyBoardHeightChanged(activity, originHeight, true);
                            }
                        } else {
                            mHandWritingModel.scrollOnKeyBoardHeightChanged(activity, originHeight, mIsKeyboardVisible);
                        }
                    }
                }
            }

            @Override
            public void onKeyboardHeightChangedProgress(View windowBottom, int originHeight, int keyboardHeight) {
                Activity activity = Utils.getActivity(getContext());
                if (activity != null && !activity.isInMultiWindowMode()) {
                    boolean keyboardVisible = KeyboardHelper.isKeyboardVisibleInMultiWindowMode(activity);
                    if (mIsKeyboardVisible != keyboardVisible) {
                        mIsKeyboardVisible = keyboardVisible;
                    }
                    mHandWritingModel.scrollOnKeyBoardHeightChanged(activity, originHeight, mIsKeyboardVisible);
                }
            }
        });

        mEditKeyboardDetector.setEnable(true);
    }

    @Override
    public void showRuler(boolean show) {
        if (!isActivityValid()) return;

        // The engine flag is set first, then the model's ruler view is attached to or removed from
        // the ink view.
        mHandWritingModel.getEngineConfig().enableRuler = show;
        GlobalRulerView rulerView = mHandWritingModel.getGlobalRulerView();
        PageInkView pageInkView = mCreationPaintLayout.getPageInkView();

        // Showing with a ruler already present brings it to the front and returns; hiding removes
        // it. If no ruler child was found, showing adds one.
        for (int i = 0; i < pageInkView.getChildCount(); i++) {
            if (pageInkView.getChildAt(i) instanceof GlobalRulerView) {
                if (show) {
                    pageInkView.bringChildToFront(rulerView);
                    rulerView.enableRuler(true);
                    return;
                }
                pageInkView.removeView(rulerView);
            }
        }
        if (show) pageInkView.addView(rulerView);
        rulerView.enableRuler(show);
    }

    @Override
    public RectF getSelectAiRect() {
        // Returns a new empty rectangle, not null, when the context is invalid or there is no
        // helper.
        if (!isActivityValid()) return new RectF();

        if (mAiCreationHelper != null) {
            return mAiCreationHelper.getSelectAiRect();
        }
        return new RectF();
    }

    @Override
    public void setSelectCheck(ICheck check) {
        mCheck = check;
    }

    @Override
    public void clearTitleCursor() {
        if (!isActivityValid()) return;
        mCreationPaintLayout.getTitleView().clearFocus();
    }

    @Override
    public void setTitleTime(long time) {
        if (!isActivityValid()) return;
        mCreationPaintLayout.setTitleTime(time);
    }

    @Override
    public void setTitle(String title, int creationType) {
        if (!isActivityValid()) return;
        // The creation type is not used; the title view text is replaced as given.
        mCreationPaintLayout.getTitleView().setText(title);
    }

    @Override
    public String getTitle(int type) {
        // Returns an empty string once the context is invalid; the type argument is not used.
        if (!isActivityValid()) return "";
        return mCreationPaintLayout.getTitleView().getText().toString();
    }

    @Override
    public void setCanvasElementTransactListener(CanvasElementTransactCallback callback) {
        if (!isActivityValid()) return;

        if (mAiCreationHelper != null) mAiCreationHelper.setCanvasElementTransactListener(callback);
    }

    @Override
    public void preventBackByAI() {
        if (!isActivityValid()) return;
        // Each call restarts the 1500 ms timer. Calls at 0 ms and 1000 ms clear the flag at 2500
        // ms; allowBackByAI or the AI insert paths can clear it sooner.
        mIsPreventBackByAI = true;
        if (mCreationPaintLayout != null && mAllowBackByAIRunnable != null) {
            mCreationPaintLayout.removeCallbacks(mAllowBackByAIRunnable);
            mCreationPaintLayout.postDelayed(mAllowBackByAIRunnable, BACK_BY_AI_DELAY_TIME);
        }
    }

    @Override
    public void allowBackByAI() {
        if (!isActivityValid()) return;
        mIsPreventBackByAI = false;
    }

    @Override
    public boolean isPreventBackByAI() {
        // No validity check, so the flag can still be read after release().
        return mIsPreventBackByAI;
    }

    @Override
    public AiCreationHelper getAiCreationHelper() {
        return mAiCreationHelper;
    }

    /**
     * Holds only a weak reference, so the title view does not keep this object alive. After each
     * edit it passes the whole title to the title listener, if one is set.
     */
    private static class TitleTextWatcher implements TextWatcher {
        private final WeakReference<MiuiHandWritingImpl> implRef;

        TitleTextWatcher(MiuiHandWritingImpl impl) {
            this.implRef = new WeakReference<>(impl);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            MiuiHandWritingImpl impl = implRef.get();
            if (impl == null) return;

            if (impl.mOnTitleChangedListener != null) {
                impl.mOnTitleChangedListener.onTitleChanged(s.toString());
            }
        }
    }

    /**
     * When the title loses focus, focus moves back to the toolbox if the toolbox is still
     * reachable.
     */
    private static class TitleFocusChangeListener implements View.OnFocusChangeListener {
        private final WeakReference<MiuiHandWritingImpl> implRef;
        private final WeakReference<IMiuiHandToolbar> toolBoxRef;

        TitleFocusChangeListener(MiuiHandWritingImpl impl, IMiuiHandToolbar toolBox) {
            this.implRef = new WeakReference<>(impl);
            this.toolBoxRef = new WeakReference<>(toolBox);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            MiuiHandWritingImpl impl = implRef.get();
            IMiuiHandToolbar toolBox = toolBoxRef.get();

            if (impl == null) return;

            Log.i(TAG, "EtTitle  onFocusChange hasFocus=" + hasFocus);
            if (!hasFocus && toolBox != null) {
                toolBox.setFocus(true);
            }
        }
    }

    /**
     * Clears the back-prevention flag when posted by preventBackByAI, unless this object has
     * already been collected.
     */
    private static class AllowBackByAIRunnable implements Runnable {
        private final WeakReference<MiuiHandWritingImpl> implRef;

        AllowBackByAIRunnable(MiuiHandWritingImpl impl) {
            this.implRef = new WeakReference<>(impl);
        }

        @Override
        public void run() {
            MiuiHandWritingImpl impl = implRef.get();
            if (impl != null) {
                impl.mIsPreventBackByAI = false;
            }
        }
    }

    @Override
    public void bindPageId(long pageId) {
        // Only stores the id.
        this.pageId = pageId;
    }

    @Override
    public ThumbnailRecyclerManager getThumbnailManager() {
        if (!isActivityValid()) return null;
        // Returns null once the context is invalid.
        return mCreationPaintLayout.getThumbnailManager();
    }

    private void updateBgFollowLast(List<PagePreviewData> previewDataList) {
        if (!isActivityValid()) return;
        // The cached list is replaced completely on every update.
        if (mPreviewDataList == null) {
            mPreviewDataList = new ArrayList<>();
        }
        mPreviewDataList.clear();
        mPreviewDataList.addAll(previewDataList);
        int size = previewDataList.size();
        // Runs only when the page count grew past a known earlier count and full-page AI is off.
        // The first update only records the size, because lastPageSize is 0.
        if (size > 1 && size != lastPageSize && lastPageSize != 0 && size > lastPageSize && !isFullPageAI()) {
            Log.d(TAG, "PreviewData update bg:" + size);
            // The new last page takes its background from the page before it. Example: count 3 to
            // 4 copies page 2's background onto page 3.
            PagePreviewData newPreviewData = previewDataList.get(size - 1);
            PagePreviewData lastPreviewData = previewDataList.get(size - 2);
            HashMap<Integer, PagePreviewData> map = new HashMap<>();
            // Without a real background image (empty, or a path ending in "/") everything is
            // copied; otherwise only the colour, grid and config, with paper white used in place
            // of colour 0.
            if (TextUtils.isEmpty(lastPreviewData.bgImage) || lastPreviewData.bgImage.endsWith("/")) {
                PreviewDataSet.copyBg(lastPreviewData, newPreviewData);
                map.put(size - 1, newPreviewData);
            } else {
                newPreviewData.bgColor = lastPreviewData.bgColor == 0 ? ContextCompat.getColor(getContext(), R.color.paper_white) : lastPreviewData.bgColor;
                newPreviewData.bgGrid = lastPreviewData.bgGrid;
                newPreviewData.bgConfig = lastPreviewData.bgConfig;
            }
            map.put(size - 1, newPreviewData);
            mHandWritingModel.setPageBackground(map);
        }
        // Updated on every call, including those that change nothing.
        lastPageSize = previewDataList.size();
    }

    @Override
    public void showCropPopWindow(RectF selectRectF) {
        if (!isActivityValid()) return;
        // Works only after action 512 has created the crop menu, and only when it is not already
        // showing.
        if (mCropPopupWindows != null && !mCropPopupWindows.isShowing()) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(getContext().getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(getContext().getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.AT_MOST);
            mCropPopupWindows.getContentView().measure(widthSpec, heightSpec);
            int menuWidth = mCropPopupWindows.getContentView().getMeasuredWidth();
            int menuHeight = mCropPopupWindows.getContentView().getMeasuredHeight();
            // Centred on the selection horizontally, one third of the menu height below its
            // centre. Example: centre (500, 800), menu 300 x 120 gives (350, 840).
            mCreationPaintLayout.post(() -> mCropPopupWindows.show(mCreationPaintLayout, (int) selectRectF.centerX() - menuWidth / 2, (int) selectRectF.centerY() + menuHeight / 3));
        }
    }

    @Override
    public void dismissCropPopWindow() {
        // Does nothing when the crop menu was never created or is hidden.
        if (isActivityValid() && mCropPopupWindows != null && mCropPopupWindows.isShowing()) {
            mCropPopupWindows.dismiss();
        }
    }

    private void initSDKCallback() {
    }


}
