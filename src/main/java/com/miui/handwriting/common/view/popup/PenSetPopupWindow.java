/*
 * Drives a pen-settings popup. It binds to a PenSet, shows the current PenBean's size, alpha,
 * sensitivity and tip size in seek bars and number labels, and writes slider edits back into that
 * bean. An edit flows from onProgressChanged into the bean, then to updateNumber and
 * setReviewBitmap, which renders a preview on a render thread through the confirm listener and
 * posts the result to the preview image. PenSet notifications come back through the registered
 * PenSet listener and refresh the same views. The multi-pen layout adds brush buttons and
 * area/page AI tabs whose clicks go to outside listeners. The preview bitmap is created only after
 * showAsDropDown, and dismiss reports edits and unregisters from the PenSet.
 */
package com.miui.handwriting.common.view.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.creation.common.R;
import com.miui.handwriting.common.data.bean.PenBean;
import com.miui.handwriting.common.data.dataset.PenSet;
import com.miui.handwriting.common.tools.ColorUtils;
import com.miui.handwriting.common.tools.PreferenceUtils;
import com.miui.handwriting.common.tools.RendToBitmapHandlerThread;
import com.miui.handwrittenpreview.utils.ThreadPoolHelper;
import com.miui.handwriting.common.view.handview.pop.AIPenPopupWindow;
import com.miui.libhandwritingpage.utils.RomUtils;
import com.miui.libhandwritingpage.utils.UIUtils;
import com.miui.libhandwritingpage.utils.Utils;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import miuix.animation.Folme;
import miuix.animation.property.ViewProperty;
import miuix.core.util.MiuixUIUtils;
import miuix.miuixbasewidget.widget.FilterSortView;

import xc.engine.core.graphics.pen.PenType;
import xc.engine.utils.DisplayUtils;

/**
 * Also listens to all four seek bars; onProgressChanged tells them apart by comparing the SeekBar
 * reference with each field.
 */
public class PenSetPopupWindow extends BaseNormalPopupWindow implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "PenSetPopupWindow";
    private SelectPropertyView seekPenThickness, seekPenSensitivityView, seekPenTipSizeView;
    private SelectAlphaView seekPenTextTransparentView;
    private ImageView ivPreview;
    private TextView tvPenTipSize, tvPenTextThickness, tvPenTextTransparent,
            tvPenSensitivity, tvPenSensitivityNum;
    private View viewPenSensitivity, viewPenTipSize, viewPenTextTransparent, viewPenTextThickness;
    public View mBrushWaterColor, mBrushBallpoint, mBrushInk, mBrushMarkPen, mBrushPencil;
    public View mAiSelect;
    /**
     * 0 stands for the area tab and 1 for the page tab, as set by the tab click handlers and
     * setAiType.
     */
    private int mAiType = 0;
    public View mBrushParent, mAiParent;
    private Bitmap reviewBitmap;
    private PenSet mPenSet;
    private float[] hsv = new float[3];
    /**
     * Set on any seek-bar change while a listener is attached and never reset in this class, so
     * once any slider moves, dismiss reports the bean.
     */
    private boolean isPropChange = false;
    private OnPenSettingConfirmListener confirmListener;
    private boolean isShowBrush = true;
    private View.OnClickListener mBrushClickListener;
    private FilterSortView filterSortView;
    private FilterSortView.TabView tabAreaView;
    private FilterSortView.TabView tabPageView;
    private AIPenPopupWindow.OnAIPenClickListener listener;
    /**
     * Shared by all instances and volatile so a write from another thread is visible; it is read
     * in initView together with the launch flags.
     */
    public static volatile boolean sForceHideBallpointPreviewAlpha = false;

    private boolean isUnlimited = false;

    /**
     * Added to the PenSet in setPenSet and removed in dismiss, which also nulls this field so a
     * second dismiss skips the removal.
     */
    private PenSet.PenSetChangeListener mPenSetChangeListener = new PenSet.PenSetChangeListener() {

        @Override
        public void onPenBeanChanged(PenBean penBean) {
            PenSetPopupWindow.this.onPenSetChanged(penBean);
        }
    };

    /**
     * isSimple takes precedence over isMultiPen. Only the multi-pen layout wires brush buttons and
     * AI tabs, so those members stay null for the simple and single-pen layouts.
     */
    public PenSetPopupWindow(Context mContext, boolean isMultiPen, boolean isUnlimitedStatus, boolean isSimple) {
        super(mContext);
        if (isSimple) {
            initLayout(mContext, R.layout.popup_layout_pen_set_simple, false, isUnlimitedStatus);
        } else {
            if (isMultiPen)
                initLayout(mContext, R.layout.popup_layout_pen_set_multi, true, isUnlimitedStatus);
            else
                initLayout(mContext, R.layout.popup_layout_pen_set, false, isUnlimitedStatus);
        }
    }

    public PenSetPopupWindow(Context mContext, boolean isMultiPen, boolean isUnlimitedStatus) {
        this(mContext, isMultiPen, isUnlimitedStatus, false);
    }

    /**
     * The base setup runs first because initBrushes and initTools both look their views up in
     * mContentView.
     */
    protected void initLayout(Context mContext, int contentId, boolean multiPen, boolean isUnlimitedStatus) {
        super.initLayout(mContext, contentId);
        if (multiPen) {
            initBrushes();
            initTools(isUnlimitedStatus);
        }
    }

    /**
     * Null until setPenSet supplies a PenSet; almost every updater below returns early on that
     * null.
     */
    public PenBean getCurPenBean() {
        return mPenSet != null ? mPenSet.getCurPenBean() : null;
    }

    /**
     * Only a non-null set gets the change listener and an immediate refresh of labels and seek
     * bars.
     */
    public void setPenSet(PenSet penSet) {
        mPenSet = penSet;
        if (mPenSet != null) {
            mPenSet.addListener(mPenSetChangeListener);
            refreshUIAfterPenSetChanged();
        }
    }

    /**
     * Returns before the content view exists or without a PenSet; exceptions from the view updates
     * are logged, not thrown, so a failing refresh cannot break the caller.
     */
    private void refreshUIAfterPenSetChanged() {
        if ((mContentView == null) || (mPenSet == null)) {
            return;
        }
        try {
            updateNumber();
            updateProgress();
            setListener();
        } catch (Exception e) {
            Log.e(TAG, "refreshUIAfterPenSetChanged error", e);
        }
    }

    /**
     * Unlike refreshUIAfterPenSetChanged, this also re-renders the preview; a null bean is
     * ignored.
     */
    private void onPenSetChanged(PenBean penBean) {
        if (penBean == null) {
            return;
        }
        try {
            updateNumber();
            updateProgress();
            setReviewBitmap();
        } catch (Exception e) {
            Log.e(TAG, "onPenSetChanged error", e);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        ivPreview = mContentView.findViewById(R.id.iv_pen_review);
        // 墨迹笔开关 viewPenSensitivity
        viewPenSensitivity = mContentView.findViewById(R.id.cl_pen_sensitivity);
        // 书写艺术 viewPenTipSize
        viewPenTipSize = mContentView.findViewById(R.id.cl_pen_tip_size);
        // 笔迹透明度设置 viewPenTextTransparent
        viewPenTextTransparent = mContentView.findViewById(R.id.cl_pen_text_transparent);
        // 笔迹粗细设置 viewPenTextThickness
        viewPenTextThickness = mContentView.findViewById(R.id.cl_pen_thickness);
        tvPenSensitivity = mContentView.findViewById(R.id.tv_pen_sensitivity);
        tvPenSensitivityNum = mContentView.findViewById(R.id.tv_pen_sensitivity_num);
        // 笔迹透明度设置 tvPenTextTransparent
        tvPenTextTransparent = mContentView.findViewById(R.id.tv_pen_text_transparent_num);
        // 笔迹粗细设置 tvPenTextThickness
        tvPenTextThickness = mContentView.findViewById(R.id.tv_pen_thickness_num);
        // 书写艺术 Size
        tvPenTipSize = mContentView.findViewById(R.id.tv_pen_tip_size_num);
        // 书写艺术 Size set
        seekPenTipSizeView = mContentView.findViewById(R.id.seekbar_pen_tip_size);
        seekPenSensitivityView = mContentView.findViewById(R.id.seekbar_pen_sensitivity);
        // 粗细范围
        seekPenThickness = mContentView.findViewById(R.id.seekbar_pen_thickness);
        seekPenTextTransparentView = mContentView.findViewById(R.id.seekbar_pen_text_transparent);

        // Both flags come from the host Activity's intent; a non-Activity context or any thrown
        // error leaves them false.
        boolean isExternalLaunch = false;
        boolean isLimitedToolbar = false ;
        try {
            isExternalLaunch = (mContext instanceof Activity)? ((Activity)mContext).getIntent().getBooleanExtra("external_launch", false):false;
            isLimitedToolbar = (mContext instanceof Activity)? ((Activity)mContext).getIntent().getBooleanExtra("limited_toolbar", false):false;
        }catch (Throwable tr){}
        boolean isBallPen = getCurPenBean()!=null && getCurPenBean().getPenType() == PenType.BALL;
        // The preview and the transparency row are hidden only for ballpoint pens, and only when
        // the static flag or either launch flag is set.
        if((sForceHideBallpointPreviewAlpha || isExternalLaunch || isLimitedToolbar ) && isBallPen ){
            if (ivPreview != null)
                ivPreview.setVisibility(View.GONE);
            if (viewPenTextTransparent != null)
                viewPenTextTransparent.setVisibility(View.GONE);
        }

        // updateProgress runs again inside setContent. initReviewBitmap does nothing while the
        // preview's measured size is zero, which is why showAsDropDown retries it.
        updateProgress();
        initReviewBitmap();
        setContent();
    }

    /**
     * Picks the bitmap for the current pen type from a map keyed by PenType, the same shape
     * setReviewBitmap hands to upReivewBitmap. A null or empty map is ignored, but a current bean
     * and preview view are required.
     */
    public void setOrignBitmap(Map<PenType, Bitmap> bitmap) {
        if (bitmap == null || bitmap.isEmpty())
            return;
        Bitmap renderBitmap = bitmap.get(getCurPenBean().getPenType());
        if (renderBitmap != null)
            ivPreview.setImageBitmap(renderBitmap);
    }

    private void initBrushes() {
        mBrushBallpoint = mContentView.findViewById(R.id.creation_multi_brush_ballpoint);
        mBrushPencil = mContentView.findViewById(R.id.creation_multi_brush_pencil);
        mBrushInk = mContentView.findViewById(R.id.creation_multi_brush_ink);
        mBrushMarkPen = mContentView.findViewById(R.id.creation_multi_brush_markpen);
        mBrushWaterColor = mContentView.findViewById(R.id.creation_multi_brush_watercolor);
        mAiSelect = mContentView.findViewById(R.id.creation_multi_ai_select);
        // The AI button is visible only while the stored AI brush permission is granted.
        if (PreferenceUtils.getAIBrushPermission()) {
            mAiSelect.setVisibility(View.VISIBLE);
        } else {
            mAiSelect.setVisibility(View.GONE);
        }
        mBrushParent = mContentView.findViewById(R.id.creation_multibrush_config);
        mAiParent = mContentView.findViewById(R.id.ai_controller);
    }

    /**
     * Under the newer AI mode the page tab is added but disabled and the area tab is never added,
     * so tabAreaView stays null there.
     */
    private void initTools(boolean isUnlimitedStatus) {
        filterSortView = mContentView.findViewById(R.id.filterSortView);
        tabPageView = filterSortView.addTab(mContentView.getContext().getString(R.string.creation_ai_page));
        if (RomUtils.isUseNewCreationAI()) {
            tabPageView.setEnabled(false);
        } else {
            // A limited status disables the page tab. In that state its click only shows a toast;
            // otherwise the click selects page mode 1, marks the tab and calls onFullPageClick.
            if (isUnlimitedStatus) {
                tabPageView.setEnabled(false);
            } else {
                tabPageView.setEnabled(true);
            }
            tabPageView.setFilterHoverListener(null);
            tabPageView.setOnClickListener(view -> {
                if (isUnlimitedStatus) {
                    Toast.makeText(mContext.getApplicationContext(), mContext.getApplicationContext().getString(R.string.creation_ai_page_select_limit_toast), Toast.LENGTH_SHORT).show();
                } else {
                    mAiType = 1;
                    filterSortView.setFilteredTab(tabPageView);
                    if (listener != null) {
                        listener.onFullPageClick();
                    }
                }
            });
            tabAreaView = filterSortView.addTab(mContentView.getContext().getString(R.string.creation_ai_area));
            tabAreaView.setFilterHoverListener(null);
            // The area tab selects mode 0 and calls onSelectClick; unlike the page tab it has no
            // status check.
            tabAreaView.setOnClickListener(view -> {
                mAiType = 0;
                filterSortView.setFilteredTab(tabAreaView);
                if (listener != null) {
                    listener.onSelectClick();
                }
            });
        }
    }

    public void setAiSelectListener(AIPenPopupWindow.OnAIPenClickListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the tab for the given mode without calling the AI listener; any value other than 0
     * picks the page tab. Needs the multi-pen layout, where filterSortView exists.
     */
    public void setAiType(int type) {
        mAiType = type;
        filterSortView.setFilteredTab(mAiType == 0 ? tabAreaView : tabPageView);
    }

    /**
     * True while the last choice was a brush rather than the AI selector, as recorded by
     * brushClickListener or updatePenSet.
     */
    public boolean getIsSelectBrush() {
        return isShowBrush;
    }

    /**
     * All five brush buttons and the AI button share brushClickListener, which records the choice
     * before forwarding to l. Needs the multi-pen layout, since the button fields are null
     * otherwise.
     */
    public void setBrushChangeListener(View.OnClickListener l) {
        mBrushClickListener = l;
        mBrushBallpoint.setOnClickListener(brushClickListener);
        mBrushPencil.setOnClickListener(brushClickListener);
        mBrushInk.setOnClickListener(brushClickListener);
        mBrushMarkPen.setOnClickListener(brushClickListener);
        mBrushWaterColor.setOnClickListener(brushClickListener);
        mAiSelect.setOnClickListener(brushClickListener);
    }

    /**
     * Any id other than the AI selector counts as a brush choice.
     */
    private final View.OnClickListener brushClickListener = view -> {
        final int id = view.getId();
        isShowBrush = id != R.id.creation_multi_ai_select;
        if (mBrushClickListener != null) {
            mBrushClickListener.onClick(view);
        }
    };

    /**
     * Refreshes the labels first, then seek-bar ranges, positions and row visibility.
     */
    protected void setContent() {
        updateNumber();
        updateProgress();
        setListener();
    }

    /**
     * Sensitivity is a fraction shown as a whole percent, e.g. 0.456 gives 45%. Alpha 128 becomes
     * 128/255 ≈ 0.502, shown in the default locale's percent style, e.g. 50%. Size and tip size
     * are truncated to integers, e.g. 7.9 shows as 7.
     */
    private void updateNumber() {
        PenBean penBean = getCurPenBean();
        if (penBean == null) {
            return;
        }
        Log.d("PenSetPopupWindow", "updateNumber:" + penBean.getPenSize() + " curPenBean is " + penBean);
        // 墨迹笔开关等级
        tvPenSensitivityNum.setText(String.format("%d%%", (int) (penBean.getSensitivity() * 100)));
        // 笔迹透明度
        tvPenTextTransparent.setText(String.format("%s", NumberFormat.getPercentInstance().format(Color.alpha(penBean.getPenColor()) / 255f)));
        // 笔迹粗细
        tvPenTextThickness.setText(String.format("%d", (int) penBean.getPenSize()));
        // 笔锋宽度
        tvPenTipSize.setText(String.format("%d", (int) penBean.getTipSize()));
    }

    /**
     * The thickness and alpha bars are always set up first. After that, the sensitivity row
     * appears only for ink and pencil and the tip-size row only for ink.
     */
    private void updateProgress() {
        PenBean penBean = getCurPenBean();
        if (penBean == null) {
            return;
        }
        setPenSizeSeekbar();
        setPenAlphaSeekbar();
        boolean isExternalLaunch = false;
        boolean isLimitedToolbar = false ;
        try {
            isExternalLaunch = (mContext instanceof Activity)? ((Activity)mContext).getIntent().getBooleanExtra("external_launch", false):false;
            isLimitedToolbar = (mContext instanceof Activity)? ((Activity)mContext).getIntent().getBooleanExtra("limited_toolbar", false):false;
        }catch (Throwable tr){}
        // If any of the three rows is absent from the layout, or the launch was external with the
        // limited toolbar, every present row is hidden and the per-type setup is skipped.
        if ( viewPenSensitivity == null || viewPenTipSize == null || viewPenTextTransparent == null || (isExternalLaunch && isLimitedToolbar) ) {
            if (viewPenSensitivity != null)
                viewPenSensitivity.setVisibility(View.GONE);
            if (viewPenTipSize != null)
                viewPenTipSize.setVisibility(View.GONE);
            if (viewPenTextTransparent != null)
                viewPenTextTransparent.setVisibility(View.GONE);
            return;
        }
        // Both rows start hidden so that switching from ink or pencil to another pen collapses
        // them.
        viewPenSensitivity.setVisibility(View.GONE);
        viewPenTipSize.setVisibility(View.GONE);
        // Pencil and ink share one row and seek bar; only the label and accessibility description
        // differ.
        if (penBean.getPenType() == PenType.INK || penBean.getPenType() == PenType.PENCIL) {
            if (penBean.getPenType() == PenType.PENCIL) {
                tvPenSensitivity.setText(R.string.creation_pencil_sensitivity);
                seekPenSensitivityView.setContentDescription(mContext.getString(R.string.creation_pencil_sensitivity));
            } else {
                tvPenSensitivity.setText(R.string.creation_pen_sensitivity);
                seekPenSensitivityView.setContentDescription(mContext.getString(R.string.creation_pen_sensitivity));
            }
            viewPenSensitivity.setVisibility(View.VISIBLE);
            setPenSensitivitySeekbar();
        }
        if (penBean.getPenType() == PenType.INK) {
            viewPenTipSize.setVisibility(View.VISIBLE);
            setPenTipSizeSeekbar();
        }
    }

    /**
     * The listener is detached while range and position are set, so these programmatic updates do
     * not reach onProgressChanged, flag isPropChange or re-render.
     */
    private void setPenSizeSeekbar() {
        PenBean penBean = getCurPenBean();
        if (penBean == null) {
            return;
        }
        seekPenThickness.setOnSeekBarChangeListener(null);
        Log.d("PenSetPopupWindow", "setPenSizeSeekbar" + penBean.getMaxSize() + "__" + getCurPenBean().getMinSize());
        seekPenThickness.setMax(penBean.getMaxSize());
        seekPenThickness.setMin(penBean.getMinSize());
        // The bar holds whole units, so a fractional pen size is truncated here.
        seekPenThickness.setProgress((int) penBean.getPenSize());
        seekPenThickness.setAccessibilityProcess(false);
        seekPenThickness.setOnSeekBarChangeListener(this);
    }


    private void setPenTipSizeSeekbar() {
        PenBean penBean = getCurPenBean();
        if (penBean == null) {
            return;
        }
        seekPenTipSizeView.setOnSeekBarChangeListener(null);
        // Tip-size bounds are fixed PenBean constants, not per-pen values like the thickness
        // bounds.
        seekPenTipSizeView.setMax(PenBean.maxTipSize);
        seekPenTipSizeView.setMin(PenBean.minTipSize);
        seekPenTipSizeView.setProgress((int) penBean.getTipSize());
        seekPenTipSizeView.setAccessibilityProcess(false);
        seekPenTipSizeView.setOnSeekBarChangeListener(this);
    }

    private void setPenSensitivitySeekbar() {
        PenBean penBean = getCurPenBean();
        if (penBean == null) {
            return;
        }
        seekPenSensitivityView.setOnSeekBarChangeListener(null);
        Log.d("PenSetPopupWindow", "setPenSensitivitySeekbar:" + penBean.getSensitivity());
        // The bar stores sensitivity times 100, e.g. 0.75 sits at progress 75; onProgressChanged
        // divides by 100 to convert back.
        seekPenSensitivityView.setMax(PenBean.maxSensitivity * 100);
        seekPenSensitivityView.setMin(PenBean.minSensitivity);
        seekPenSensitivityView.setProgress((int) (penBean.getSensitivity() * 100));
        seekPenSensitivityView.setOnSeekBarChangeListener(this);
    }

    private void setPenAlphaSeekbar() {
        PenBean penBean = getCurPenBean();
        if (penBean == null) {
            return;
        }
        seekPenTextTransparentView.setOnSeekBarChangeListener(null);
        // The bar background is derived from the pen colour through ColorUtils, and its position
        // is the colour's alpha channel, 0 to 255.
        seekPenTextTransparentView.updateCurrentBackground(ColorUtils.calculateRGBColor(penBean.getPenColor()));
        seekPenTextTransparentView.setMax(PenBean.maxAlpha);
        seekPenTextTransparentView.setMin(PenBean.minAlpha);
        seekPenTextTransparentView.setProgress(Color.alpha(penBean.getPenColor()));
        seekPenTextTransparentView.setOnSeekBarChangeListener(this);
    }

    private void setListener() {
    }

    /**
     * Showing the brush row happens at once, while hiding it is posted to run later on the UI
     * thread. Needs the multi-pen layout.
     */
    public void updatePenSet(boolean isShow) {
        isShowBrush = isShow;
        if (isShow) {
            mBrushParent.setVisibility(View.VISIBLE);
        } else {
            filterSortView.post(() -> {
                mBrushParent.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Returns this so calls can be chained after construction.
     */
    public PenSetPopupWindow setConfirmListener(final OnPenSettingConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    /**
     * Listeners are cleared first so that the rebuild cannot count as a user edit; setContent then
     * reattaches them through the seek-bar setters. When hiding, the bars stay detached until the
     * next refresh.
     */
    public void refreshPopWindow(boolean isShow) {
        updatePenSet(isShow);
        if (isShow) {
            clearSeekBarChangeListener();
            setReviewBitmap();
            setContent();
            updatePopupWindow();
        } else {
            clearSeekBarChangeListener();
        }
    }

    /**
     * Each bar is checked for null because a layout may lack some of them.
     */
    private void clearSeekBarChangeListener() {
        if (seekPenThickness != null) {
            seekPenThickness.setOnSeekBarChangeListener(null);
        }
        if (seekPenTipSizeView != null) {
            seekPenTipSizeView.setOnSeekBarChangeListener(null);
        }
        if (seekPenSensitivityView != null) {
            seekPenSensitivityView.setOnSeekBarChangeListener(null);
        }
        if (seekPenTextTransparentView != null) {
            seekPenTextTransparentView.setOnSeekBarChangeListener(null);
        }
    }

    public void refreshBrushPreview() {
        setReviewBitmap();
    }

    /**
     * Requires a preview bitmap, a bean and confirmListener, otherwise nothing happens. A pool
     * thread wraps the listener's onReviewBitmap call in a FutureTask, posts it to the render
     * handler thread and waits on it. Only then is the same reused bitmap shown on the UI thread
     * and handed back, keyed by pen type, through upReivewBitmap.
     */
    private void setReviewBitmap() {
        Log.d("PenSetPopupWindow", "setReviewBitmap" + reviewBitmap);
        if (reviewBitmap == null) {
            return;
        }
        PenBean penBean = getCurPenBean();
        if (penBean == null) {
            return;
        }
        Log.d("PenSetPopupWindow", "confirmListener" + confirmListener);
        if (confirmListener != null) {
            // The wait on the render result happens on this pool thread, keeping the UI thread
            // free.
            ThreadPoolHelper.getInstance().execute(() -> {
                FutureTask<Bitmap> futureTask = new FutureTask<>(() -> {
                    Log.d("PenSetPopupWindow", "onReviewBitmap");
                    confirmListener.onReviewBitmap(penBean, reviewBitmap);
                    return reviewBitmap;
                });
                Log.e("PenSetPopupWindow", "postRendToBitmapMsg ");
                RendToBitmapHandlerThread.postRendToBitmapMsg(futureTask);
                try {
                    // get blocks until the render thread runs the task. A failure inside
                    // onReviewBitmap arrives here as ExecutionException, is logged, and skips both
                    // the display and upReivewBitmap.
                    Log.e("PenSetPopupWindow", "futureTask resulr" + futureTask.get());
                    ivPreview.post(() -> ivPreview.setImageBitmap(reviewBitmap));
                    Map<PenType, Bitmap> bitmapMap = new HashMap<>();
                    bitmapMap.put(penBean.getPenType(), reviewBitmap);
                    confirmListener.upReivewBitmap(bitmapMap);
                } catch (ExecutionException | InterruptedException e) {
                    Log.e("PenSetPopupWindow", "onReviewBitmapError", e);
                    e.printStackTrace();
                }
            });
        }
    }


    /**
     * Steps thickness up by 5; with the listener attached, the change reaches the bean through
     * onProgressChanged.
     */
    public void setUp() {
        int mTipSize = seekPenThickness.getProgress();
        seekPenThickness.setProgress(mTipSize + 5);
        seekPenThickness.invalidate();
    }

    /**
     * Same as setUp but in steps of 1.
     */
    public void setPencilUp() {
        int mTipSize = seekPenThickness.getProgress();
        seekPenThickness.setProgress(mTipSize + 1);
        seekPenThickness.invalidate();
    }

    /**
     * Steps thickness down by 5, reaching the bean the same way.
     */
    public void setDown() {
        int mTipSize = seekPenThickness.getProgress();
        seekPenThickness.setProgress(mTipSize - 5);
        seekPenThickness.invalidate();
    }

    /**
     * Same as setDown but in steps of 1.
     */
    public void setPencilDown() {
        int mTipSize = seekPenThickness.getProgress();
        seekPenThickness.setProgress(mTipSize - 1);
        seekPenThickness.invalidate();
    }

    /**
     * Runs for user and programmatic changes alike while a listener is attached. Each change
     * updates the bean, the labels and the preview.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        PenBean penBean = getCurPenBean();
        if (penBean == null) {
            return;
        }
        isPropChange = true;
        if (seekBar == seekPenThickness) {
            penBean.setPenSize(progress);

        } else if ((seekBar == seekPenTextTransparentView)) {
            Log.d(TAG, "setPenAlpha:" + progress);
            // Alpha is floored at PenBean.minAlphaValue and written back to the bar, so dragging
            // below it snaps back. When the value differs, setProgress re-enters this method once
            // with the floored value.
            int alpha = Math.max(PenBean.minAlphaValue, progress);
            seekBar.setProgress(alpha);
            penBean.setPenAlpha(alpha);
            // The alpha is also copied into the HSL colour, stored back and saved as the default
            // for the checked colour slot, keeping the colour state consistent with the new alpha.
            penBean.getHSLColor().setAlpha(alpha);
            penBean.setHSLColor(penBean.getHSLColor());
            penBean.setDefaultHSLArray(penBean.getCheckedItemIndex(), penBean.getHSLColor());
        } else if ((seekBar == seekPenSensitivityView)) {
            Log.d(TAG, "setSensitivity:" + progress);
            // Progress is in hundredths, e.g. 60 becomes 0.6.
            getCurPenBean().setSensitivity(progress * 1.0f / 100);
        } else if ((seekBar == seekPenTipSizeView)) {
            Log.d(TAG, "setTipSize:" + progress);
            getCurPenBean().setTipSize(progress * 1.0f);
        }
        // Labels and preview are refreshed after every branch, including a bar that matches none
        // of them.
        updateNumber();
        setReviewBitmap();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Reports the edited bean to confirmListener only when isPropChange is set, i.e. after some
     * bar changed since creation.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (isPropChange) {
            confirmListener.onConfirmClick(getCurPenBean());
        }
        if (reviewBitmap != null && reviewBitmap.isRecycled()) {
            reviewBitmap.recycle();
            reviewBitmap = null;
        }

        // Unregisters once; nulling the field stops further PenSet callbacks and makes a second
        // dismiss skip this step.
        if (mPenSet != null && mPenSetChangeListener != null) {
            mPenSet.removeListener(mPenSetChangeListener);
            mPenSetChangeListener = null;
        }
    }

    /**
     * Creates the preview bitmap once, at the preview's measured size, e.g. a 300x120 view gives a
     * 300x120 ARGB_8888 bitmap of 144,000 bytes. While either size is zero the field stays null
     * and setReviewBitmap stays a no-op.
     */
    private void initReviewBitmap() {
        if (reviewBitmap == null) {
            int rev_w = ivPreview.getMeasuredWidth();
            int rev_h = ivPreview.getMeasuredHeight();
            if (rev_w != 0 && rev_h != 0) {
                reviewBitmap = Bitmap.createBitmap(rev_w, rev_h, Bitmap.Config.ARGB_8888);
                setReviewBitmap();
            }
        }
    }

    /**
     * Posting to the anchor defers bitmap creation to a later UI pass, after the popup has been
     * shown.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        anchor.post(this::initReviewBitmap);
    }

    /**
     * onReviewBitmap is called on the render thread with the bean and the shared preview bitmap.
     * upReivewBitmap receives that bitmap keyed by pen type, and onConfirmClick is sent from
     * dismiss.
     */
    public interface OnPenSettingConfirmListener {
        void onConfirmClick(PenBean penBean);

        void onReviewBitmap(PenBean penBean, Bitmap bitmap);

        void upReivewBitmap(Map<PenType, Bitmap> bitmap);
    }
    /**
     * Codes 1, 2, 4, 8 and 10 map to ink, ballpoint, marker, AI and watercolour; any other code,
     * including 0, falls back to the pencil. Returns null outside the multi-pen layout.
     */
    public View getBrushLocation(int pageType) {
        switch (pageType) {
            case 1:
                return mBrushInk;
            case 2:
                return mBrushBallpoint;
            case 4:
                return mBrushMarkPen;
            case 8:
                return mAiSelect;
            case 10:
                return mBrushWaterColor;
            default:
                return mBrushPencil;
        }
    }

    /**
     * Animates the view's vertical translation back to 0; a null view is ignored.
     */
    public void setBrushLocation(View view) {
        if (view!=null) {
            Folme.useAt(view).state().to(ViewProperty.TRANSLATION_Y, 0);
        }
    }

    /**
     * Caps the scroll area when the popup would be taller than the usable screen. Any exception is
     * only logged.
     */
    public void updatePopupWindow() {
        try {
             Log.e(TAG, "start updatePopupWindow");
                // 屏幕正文高度
                int multiHeight = DisplayUtils.getMultiHeight(Utils.getActivity(mContext));
                int brushMultiHeight = (int) mContext.getResources().getDimension(R.dimen.creation_brush_head_height);
                int statusBarHeight = UIUtils.getStatusBarHeight(mContext);
                int navBarHeight = UIUtils.getNavigationBarHeightFromProp(mContext);

                // Usable height is the window height minus brush header, status bar and navigation
                // bar, e.g. 2000 - 150 - 80 - 120 = 1650.
                int contentH = multiHeight - brushMultiHeight - statusBarHeight - navBarHeight;

                View slView = mContentView.findViewById(R.id.sl);
                ViewGroup.LayoutParams layoutParams = slView.getLayoutParams();
                // Resetting to wrap content before measuring keeps an earlier cap from hiding the
                // natural height.
                layoutParams.height=  ViewGroup.LayoutParams.WRAP_CONTENT;
                slView.setLayoutParams(layoutParams);
                // An unconstrained measure yields the height the content would take if nothing
                // limited it.
                mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                int popupWinH = mContentView.getMeasuredHeight()  ;
                Log.d(TAG, "updatePopupWindow contentH: " + contentH + ", offsetY: "
                        + ", statusBarH: " + statusBarHeight + ", navBarH: " + navBarHeight + ", popupWinH: "+popupWinH);
                // Only ink pens, which add the sensitivity and tip-size rows, get shrunk, to the
                // usable height minus the tools header and 200dp.
                if (popupWinH  > contentH){
                    if (getCurPenBean().getPenType() == PenType.INK){
                        layoutParams.height= contentH - (int) mContext.getResources().getDimension(R.dimen.creation_tools_head_height) -  MiuixUIUtils.dp2px(mContext,200);
                        slView.setLayoutParams(layoutParams);
                    }
                }
        } catch (Exception e) {
            Log.e(TAG, "updatePopupWindow fail");
        }
    }
}
