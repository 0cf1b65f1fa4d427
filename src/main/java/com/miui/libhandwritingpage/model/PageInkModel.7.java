package com.miui.libhandwritingpage.model;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import com.miui.libhandwritingpage.adapter.PageLayoutManager;
import com.miui.libhandwritingpage.listener.PageChangeListener;
import com.miui.libhandwritingpage.listener.PageSizeListener;
import com.miui.libhandwritingpage.newbean.BgGridConfiguration;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData;
import com.miui.libhandwritingpage.newbean.beanTouch.TouchPosition;
import com.miui.libhandwritingpage.utils.MathUtils;
import com.miui.libhandwritingpage.utils.UIUtils;
import com.miui.libhandwritingpage.view.PageInkView;
import com.miui.libhandwritingpage.view.select.SelectViewGroup;
import java.util.List;
import xc.engine.api.PenEngine;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.math.iink.callback.MathSelectCallback;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;
import xc.engine.operate.step.type.StepChangePageSize;
import xc.engine.utils.PageSizeConfig;
import xc.richtext.utils.ScreenRenderUtil;

/**
 * Page model for the handwriting view. It switches pages between the unlimited canvas and sized
 * pages, inserts pages, and maps selection rectangles between canvas and layout coordinates.
 */
public class PageInkModel extends IPageInkModel implements MathSelectCallback {
    private static final String TAG;

    private PageChangeListener mPageChangeListener;
    private boolean isUnLimitToNormal = true;
    private boolean isAiModel;
    private final List<PagePreviewData> previewBeans;
    private final List<PageItemData> mList;
    private boolean pageChange;
    private final WindowInfo windowInfo;
    private SelectViewGroup mSelectViewGroup;
    private boolean pcMode;
    private PageSizeListener mPageSizeListener;
    private PageInkView.ShieldEventListener shieldEventListener;

    public void normalToUnLimit(PageSizeConfig config) {
        // Events are unshielded before the layout is changed.
        if (shieldEventListener != null) shieldEventListener.shieldEvent(false);
        isUnlimited = true;
        windowInfo.onSizeChanged(mVisibleWidth, mVisibleHeight);
        currentItemView.getCreationEngine().getCanvasOperator().resetInfiniteCanvas();
        PageItemData other = mList.get(config.position);
        if (other.unLimitToNormal) {
            int[] unLimitBound = layoutManager.getUnLimitBound();
            // Undoes the +unLimitBound shift applied by unLimitToNormal. It runs only when the
            // page was converted from unlimited, so content is never shifted twice.
            currentItemView.moveAllSpan(-unLimitBound[0], -unLimitBound[1]);
            currentItemView.moveAllCurve(-unLimitBound[0], -unLimitBound[1]);
        }
        other.unLimitToNormal = false;
        other.isUnLimit = true;

        // An already fixed page keeps its canvas draw width. Otherwise the visible width becomes
        // the fixed width. Either way the page ends up fixed.
        if (other.isFixSize) {
            other.fixWidth = currentItemView.getCreationEngine().getCanvasOperator().getCanvasDrawWidth();
        } else {
            other.fixWidth = currentItemView.getCreationEngine().getCanvasOperator().getVisibleWidth();
        }
        other.isFixSize = true;
        other.pageSizeType = config.pageType;
        currentItemView.setSpannedLayoutFixMode(true);
        currentItemView.setSpannedLayoutFixWidth((int) other.fixWidth);
        currentItemView.setSpanVisibleSize((int) other.fixWidth, mVisibleHeight);
        currentItemView.setUnLimit(true);
        currentItemView.isUnLimitToNormal = false;
        currentItemView.setSearchRectList(true, 0);
        // Tiles are cleared and the background marked dirty before the forced render, so nothing
        // drawn in the old mode is reused.
        currentItemView.getCreationEngine().getCurveEngine().getCurveSystem().clearAllTiles();
        onPageChanged();
        currentItemView.getCreationEngine().getCurveEngine().setPageMode(MiCurveEngine.EPageMode.Infinite);
        currentItemView.getCreationEngine().getCurveEngine().getBgSystem().markDirty();
        currentItemView.getCreationEngine().getCurveEngine().requestMultiBufferRender(MiCurveEngine.ERefreshReason.Force);
        if (mPageSizeListener != null) {
            mPageSizeListener.onPageSizeChanged(isUnlimited);
        }
    }

    public void unLimitToNormal(PageSizeConfig config, boolean isFromCancel) {
        if (shieldEventListener != null) shieldEventListener.shieldEvent(false);
        isUnLimitToNormal = true;
        windowInfo.onSizeChanged(mVisibleWidth, mVisibleHeight);
        int[] center = layoutManager.getCenterPoint();
        int[] unLimitBound = layoutManager.getUnLimitBound();
        // Shifts content by +unLimitBound[0], +unLimitBound[1], the inverse of the -unLimitBound
        // shift in normalToUnLimit. A cancel of a non-fixed, non-transitioned page only scrolls to
        // the origin and leaves content in place.
        if (config.isUnLimitToNormal || !isFromCancel || config.isFixSize) {
            layoutManager.scrollTo(center[0], center[1]);
            currentItemView.moveAllSpan(unLimitBound[0], unLimitBound[1]);
            currentItemView.moveAllCurve(unLimitBound[0], unLimitBound[1]);
        } else {
            layoutManager.scrollTo(0, 0);
        }
        currentItemView.getCreationEngine().getCanvasOperator().resetInfiniteCanvas();
        PageItemData other = mList.get(config.position);
        other.orientation = config.orientation;
        if (config.type == 0) {
            // Type 0 sizes swap width and height for any orientation other than 0. Other types
            // take them as given.
            other.width = config.orientation == 0 ? config.width : config.height;
            other.height = config.orientation == 0 ? config.height : config.width;
        } else {
            other.width = config.width;
            other.height = config.height;
        }
        other.isUnLimit = false;
        other.unLimitToNormal = true;
        other.pageSizeType = config.pageType;
        other.maxHeight = unLimitBound[1] - unLimitBound[3];
        other.maxWidth = unLimitBound[0] - unLimitBound[2];
        other.sizeUnit = config.type;
        other.useNewSize = true;
        other.isFixSize = true;
        other.fixWidth = currentItemView.getCreationEngine().getCanvasOperator().getCanvasDrawWidth();

        // On cancel of a non-fixed page, the values from the config overwrite those just written
        // above, restoring the earlier state.
        if (isFromCancel && !config.isFixSize) {
            other.isUnLimit = false;
            other.unLimitToNormal = config.isUnLimitToNormal;
            other.pageSizeType = config.pageType;
            other.maxHeight = config.maxHeight;
            other.maxWidth = config.maxWidth;
            other.sizeUnit = config.type;
            other.isFixSize = config.isFixSize;
            if (!other.unLimitToNormal) {
                currentItemView.isUnLimitToNormal = false;
                currentItemView.setUnLimit(false);
            }
        }
        isUnlimited = false;
        isUnLimitToNormal = true;

        int w = 0;
        int h = 0;
        switch (config.type) {
            case 0:
                // Same integer scaling as in changedPageSizeConfig: 297 * 1080 / 210 = 1527. A
                // zero width throws.
                h = (other.height * windowInfo.mWindowWidth) / other.width;
                w = windowInfo.mWindowWidth;
                // On cancel of a non-fixed page, the ratio-unit width and height are kept rather
                // than replaced with pixels.
                if (!isFromCancel || config.isFixSize) {
                    other.height = h;
                    other.width = w;
                }
                break;
            case 1:
                w = other.width;
                h = other.height;
                break;
            case 2:
                w = (int) UIUtils.mm2px(mContextRef.get(), other.width);
                h = (int) UIUtils.mm2px(mContextRef.get(), other.height);
                break;
            default:
                break;
        }
        // Only a target that is not unlimited resets the draw width to the window width and leaves
        // span fixed mode.
        if (!config.isUnLimit) {
            other.maxWidth = w;
            other.maxHeight = h;
            currentItemView.getCreationEngine().getCanvasOperator().setCanvasDrawWidth(windowInfo.mWindowWidth);
            currentItemView.setSpannedLayoutFixMode(false);
            currentItemView.setSpanVisibleSize(mVisibleWidth, mVisibleHeight);
        }
        currentItemView.isUnLimitToNormal = true;
        currentItemView.setBottomShieldHeight(0.0f);
        // Each side gets half the excess of maxWidth over the page width: 1400 and 1080 give 160
        // px.
        currentItemView.setShieldWidth((other.maxWidth - w) / 2);
        currentItemView.setSearchRectList(true, 0);
        layoutManager.setContentWidth(Math.max(mVisibleWidth, layoutManager.getStandardWidth()));
        currentItemView.getCreationEngine().getCurveEngine().getCurveSystem().clearAllTiles();
        onPageChanged();
        // An existing engine page 0 is resized and restyled in place. An engine with no pages gets
        // one added instead.
        if (getDrawView().getCreationEngine().getCurveEngine().getPageSystem().getPageCount() > 0) {
            currentItemView.getCreationEngine().getCurveEngine().setPageMode(MiCurveEngine.EPageMode.Paginated2);
            getDrawView().getCreationEngine().getCurveEngine().getPageSystem().setPageSize(0, other.width, other.height, other.maxWidth, other.maxHeight);
            setPageBGStyle(0, other.bgGrid);
            setPageBGColor(0, other.bgColor);
        } else {
            addSystemPage(other, false);
        }

        if (mPageSizeListener != null) {
            mPageSizeListener.onPageSizeChanged(isUnlimited);
        }
    }

    /**
     * Applies a new page size to the page at config.position. Width and height are in
     * window-scaled units (type 0), pixels (type 1) or millimetres (type 2). It also updates
     * shields, canvas size and scroll position.
     */
    private void changedPageSizeConfig(PageSizeConfig config, boolean isFromCancel) {
        int h;
        Log.d(TAG, "changedPageSizeConfig   " + config + "; isFromCancel " + isFromCancel);
        PageItemData other = mList.get(config.position);
        other.orientation = config.orientation;
        if (config.type == 0) {
            other.width = config.orientation == 0 ? config.width : config.height;
            other.height = config.orientation == 0 ? config.height : config.width;
        } else {
            other.width = config.width;
            other.height = config.height;
        }
        other.sizeUnit = config.type;

        other.pageSizeType = config.pageType;

        int w = 0;
        int h2 = 0;
        switch (config.type) {
            case 0:
                // Multiplying before dividing keeps integer precision: height 297, width 210,
                // window 1080 gives 320760 / 210 = 1527. A zero width throws ArithmeticException.
                h2 = (other.height * windowInfo.mWindowWidth) / other.width;
                w = windowInfo.mWindowWidth;
                other.height = h2;
                other.width = w;
                break;
            case 1:
                w = other.width;
                h2 = other.height;
                other.isFixSize = true;
                break;
            case 2:
                w = (int) UIUtils.mm2px(mContextRef.get(), other.width);
                h2 = (int) UIUtils.mm2px(mContextRef.get(), other.height);
                other.isFixSize = true;
                break;
            default:
                break;
        }
        // useNewSize is false only when leaving unlimited mode with type 0. It reads isUnlimited
        // before the next line clears it, so these two lines must stay in this order.
        other.useNewSize = !isUnlimited || config.type != 0;
        isUnlimited = false;
        // temp keeps the old maxWidth so the shift below can center content: old 1080, new 1400
        // moves everything (1400 - 1080) / 2 = 160 px right.
        int temp = other.maxWidth;
        if (isFromCancel && config.isChangeFromUndo) {
            if (config.isFixSize) {
                other.maxWidth = Math.max(config.maxWidth, other.maxWidth);
                other.maxHeight = config.maxHeight;
            } else {
                // Keeps the config's aspect ratio at window width: max 1400 x 2100 gives 1.5, so a
                // 1080 window yields maxHeight 1620.
                float whScale = config.maxHeight / (float) config.maxWidth;
                other.maxWidth = Math.max(windowInfo.mWindowWidth, other.maxWidth);
                other.maxHeight = (int) (windowInfo.mWindowWidth * whScale);
                currentItemView.getCreationEngine().getCanvasOperator().setCanvasDrawWidth(windowInfo.mWindowWidth);
                currentItemView.setSpannedLayoutFixMode(false);
                currentItemView.setSpanVisibleSize(mVisibleWidth, mVisibleHeight);
            }
            other.isFixSize = config.isFixSize;
            other.fixWidth = config.fixWidth;
        } else {
            // In this branch maxWidth never shrinks below its current value, so a previously wider
            // page stays wide.
            other.maxWidth = Math.max(w, other.maxWidth);
            other.maxHeight = h2;
        }
        // A type 0 page whose maxWidth differs from the window-derived width becomes fixed size,
        // except when replaying an undo on cancel.
        if (config.type == 0 && other.maxWidth != w) {
            if (!isFromCancel || !config.isChangeFromUndo) {
                other.isFixSize = true;
            }
        }
        other.isAdd = false;
        if (currentItemView != null) {
            if (other.isFixSize) {
                other.fixWidth = currentItemView.getCreationEngine().getCanvasOperator().getCanvasDrawWidth();
            } else {
                currentItemView.setVisibleSize(mVisibleWidth, mVisibleHeight);
            }
            currentItemView.setSpannedLayoutFixMode(other.isFixSize);
            currentItemView.setSpannedLayoutFixWidth((int) other.fixWidth);
            // h is reused here as the span width, not a height.
            h = other.isFixSize ? (int) other.fixWidth : mVisibleWidth;
            currentItemView.setSpanVisibleSize(h, mVisibleHeight);
            currentItemView.getCreationEngine().getCanvasOperator().resetInfiniteCanvas();
            // Content moves only when the old or new width exceeds the window. The canvas is reset
            // again afterwards so the moved content is re-measured.
            if (other.maxWidth > windowInfo.mWindowWidth || temp > windowInfo.mWindowWidth) {
                currentItemView.moveAllCurve((other.maxWidth - temp) / 2.0f, 0.0f);
                currentItemView.moveAllSpan((other.maxWidth - temp) / 2.0f, 0.0f);
                currentItemView.getCreationEngine().getCanvasOperator().resetInfiniteCanvas();
                currentItemView.getCreationEngine().getCanvasOperator().setVisibleFixedWidth(other.maxWidth / layoutManager.getPageScaleRatio());
            }
            float scaleH = other.getItemHeight(mVisibleWidth, 1.0f);
            currentItemView.setBottomShieldHeight((other.maxHeight - h2));
            currentItemView.setShieldWidth((other.maxWidth - w) / 2);
            // For type 0 the canvas is at least as tall as the page aspect at visible width: 1080
            // * 297 / 210 = 1527.
            int rh = other.sizeUnit == 0 ? (int) Math.max(Math.max(mVisibleHeight, scaleH), mVisibleWidth * (((other.height) * 1.0) / (other.width))) : (int) Math.max(mVisibleHeight, scaleH);
            currentItemView.setCanvasSize(mVisibleWidth, rh);
        }
        if (currentPosition == config.position) {
            // If the view has scrolled past the resized page's bottom less 200dp, it is pulled
            // back so part of the page stays in view.
            float pageDis = layoutManager.computeItemTopByPosition(currentPosition) + (getScale() * (h2 - UIUtils.dip2px(mContextRef.get(), 200.0f)));
            float[] location = layoutManager.getLocation();
            if (location[1] < (-pageDis)) {
                layoutManager.scrollTo(location[0], -pageDis);
            }
        }
        // Every page from the changed position onward is flagged modified.
        for (int i3 = config.position; i3 < mList.size(); i3++) {
            PageItemData bean = mList.get(i3);
            bean.isModified = true;
        }
    }

    public void addChangePageSizeStep(PageSizeConfig config1, PageSizeConfig config2) {
        // Size steps are recorded only for pages without a PDF or background image, and only when
        // a view exists.
        if (!canChangeSizeConfig(currentPosition)) return;
        if (currentItemView == null) return;
        currentItemView.getCreationEngine().getStepManager().addStep(new StepChangePageSize((PenEngine) currentItemView.getCreationEngine(), config1, config2, currentPosition));
    }

    /**
     * Empty lists and out-of-range positions give false. Pages with a pdfId or bgImage cannot be
     * resized.
     */
    public boolean canChangeSizeConfig(int position) {
        if (mList == null) return false;
        if (mList.size() == 0 || position < 0 || position >= mList.size()) {
            return false;
        }
        PageItemData data = mList.get(position);
        boolean isEmptyBg = TextUtils.isEmpty(data.pdfId);
        boolean isEmptyImage = TextUtils.isEmpty(data.bgImage);
        return isEmptyBg && isEmptyImage;
    }

    public RectF getNewSelectSaveRectF(RectF rectF, int idx) {
        RectF newRect = new RectF(rectF);
        if (rectF == null) return newRect;
        Log.d(TAG, "getNewSelectSaveRectF: ViewIndex:" + idx + ",CurrentPosition:" + currentPosition);
        if (currentItemView == null || currentPosition != idx) return newRect;
        float ratio = currentItemView.getCreationEngine().getCanvasOperator().getDrawRatio();
        // The selection is scaled by the draw ratio before the canvas translate and scale are
        // inverted.
        RectF selectCurrentRect = new RectF(rectF.left * ratio, rectF.top * ratio, rectF.right * ratio, rectF.bottom * ratio);
        ScaleInfo scaleInfo = currentItemView.getCreationEngine().getCanvasOperator().getCanvasScaleInfo();
        newRect = MathUtils.inverseRectF(selectCurrentRect, scaleInfo.getTranslate().x, scaleInfo.getTranslate().y, scaleInfo.getScaleRate());
        RectF layoutRect = currentItemView.getLayout();
        newRect.offset(layoutRect.left, layoutRect.top);
        return newRect;
    }

    public RectF getSelectRectFWithoutOffset(RectF rectF, int idx) {
        RectF newRect = new RectF(rectF);
        if (currentItemView == null) return newRect;
        float ratio = currentItemView.getCreationEngine().getCanvasOperator().getDrawRatio();
        RectF selectCurrentRect = new RectF(rectF.left * ratio, rectF.top * ratio, rectF.right * ratio, rectF.bottom * ratio);
        ScaleInfo scaleInfo = currentItemView.getCreationEngine().getCanvasOperator().getCanvasScaleInfo();
        newRect = MathUtils.inverseRectF(selectCurrentRect, scaleInfo.getTranslate().x, scaleInfo.getTranslate().y, scaleInfo.getScaleRate());
        RectF layoutRect = currentItemView.getLayout();
        Log.d(TAG, "getSelectRectFWithoutOffset, layoutRect: " + layoutRect);
        // In plain page mode, x is offset only at scale 1 or below. Negative layout tops are
        // clamped to 0 in every mode.
        if (!isUnlimited && !isUnLimitToNormal) {
            newRect.offset(getScale() <= 1.0f ? layoutRect.left : 0, Math.max(0.0f, layoutRect.top));
        }
        if (currentItemView.isUnLimitToNormal) {
            newRect.offset(0, Math.max(0f, layoutRect.top));
        }
        if (isUnLimitToNormal && !currentItemView.isUnLimitToNormal) {
            newRect.offset(Math.max(layoutRect.left, 0f), Math.max(0f, layoutRect.top));
        }
        return newRect;
    }

    public void deleteNewSelectSaveData(List<TouchPosition> touchPositions) {
        if (touchPositions != null) {
            mSelectViewGroup.replaceView(touchPositions);
        }
    }

    public void insertPage(int position, int pageWidth, int pageHeight) {
        insertPage(position, pageWidth, pageHeight, true);
    }

    public void insertPage(int newPosition, int pageWidth, int pageHeight, boolean isChangePageInk) {
        // Insertion stops at 500 pages. newPosition may equal the list size, which appends.
        // Nothing happens without mPageBean.
        if (mList.size() >= 500 || newPosition < 0 || newPosition > mList.size() || mPageBean == null) {
            return;
        }
        pageChange = true;
        PageItemData newBean = new PageItemData(new BgGridConfiguration(), "", "" + (mList.size() - 1), 0, "", 0, mPageBean.orientation, -1, pageWidth, pageHeight, (int) System.currentTimeMillis(), "");
        // Position 0 uses mPageBean's orientation and the given size. Later positions copy the
        // current page's geometry, and pageWidth and pageHeight go unused.
        if (newPosition > 0) {
            PageItemData currentPageBean = mList.get(currentPosition);
            newBean = new PageItemData(new BgGridConfiguration(), "", "" + (mList.size() - 1), 0, "", 0, currentPageBean.orientation, -1, currentPageBean.width, currentPageBean.height, (int) System.currentTimeMillis(), "");
            newBean.sizeUnit = currentPageBean.sizeUnit;
            newBean.pageSizeType = currentPageBean.pageSizeType;
            // Millimetre pages store their max size converted to pixels. Pixel pages store it as
            // is.
            if (newBean.sizeUnit == 2) {
                newBean.maxWidth = (int) UIUtils.mm2px(mContextRef.get(), currentPageBean.width);
                newBean.maxHeight = (int) UIUtils.mm2px(mContextRef.get(), currentPageBean.height);
                newBean.isAIAdd = true;
            } else if (newBean.sizeUnit == 1) {
                newBean.maxWidth = currentPageBean.width;
                newBean.maxHeight = currentPageBean.height;
                newBean.isAIAdd = true;
            } else {
                newBean.maxWidth = currentPageBean.width;
                newBean.maxHeight = currentPageBean.height;
            }
            newBean.isFixSize = currentPageBean.isFixSize;
            newBean.isAdd = true;
            if (newBean.sizeUnit != 0 || newBean.isFixSize) {
                newBean.height = currentPageBean.height;
                newBean.width = currentPageBean.width;
                newBean.fixWidth = currentPageBean.fixWidth;
                // A current page with a background image or PDF passes its max size on as both
                // page size and max size.
                if (!TextUtils.isEmpty(currentPageBean.bgImage) || !TextUtils.isEmpty(currentPageBean.pdfId)) {
                    newBean.width = currentPageBean.maxWidth;
                    newBean.height = currentPageBean.maxHeight;
                    newBean.maxWidth = currentPageBean.maxWidth;
                    newBean.maxHeight = currentPageBean.maxHeight;
                }
                newBean.useNewSize = true;
            }
        }
        mList.add(newPosition, newBean);
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageInsert(newPosition, getPageCount());
        }
        for (int i = newPosition; i < mList.size(); i++) {
            PageItemData bean = mList.get(i);
            for (int j = newPosition; j < mList.size(); j++) {
                mList.get(j).setPageIndex(j + 1);
            }
            bean.setPageIndex(i);
            startBitmapTask(bean, i);
        }
        onPageChanged();
        // The engine page is added only after the list insert and onPageChanged.
        addSystemPage(mList.get(newPosition), false);
        if (isChangePageInk) {
            jumpPage(newPosition, true);
        }
        removePageChangeStep(true);
    }

    public boolean invalidPosition() {
        return currentPosition == -1 || currentItemView == null;
    }

    public void setPcMode(boolean pcMode) {
        this.pcMode = pcMode;
    }

    public boolean isPcMode() {
        return pcMode;
    }

    public PageLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public float[] calcAllCurveBound() {
        if (currentItemView != null && currentItemView.getCreationEngine() != null) {
            return currentItemView.getCreationEngine().calcAllCurveBound();
        }
        // With no engine this returns the float nearest Integer.MAX_VALUE as a very wide fallback
        // bound.
        return new float[]{-2.14748365E9f, -2.14748365E9f, 2.14748365E9f, 2.14748365E9f};
    }

    public float[] calcAllSpanBound() {
        if (currentItemView != null) {
            RectF spans = currentItemView.getAllSpanBound();
            if (spans != null) {
                // Every span coordinate is returned negated.
                return new float[]{-spans.left, -spans.top, -spans.right, -spans.bottom};
            }
        }
        return new float[]{-2.14748365E9f, -2.14748365E9f, 2.14748365E9f, 2.14748365E9f};
    }

    public void calculateUnLimitExportArea() {
        if (layoutManager != null) {
            layoutManager.calculateUnLimitExportArea();
        }
    }

    public void windowFocusChange() {
        // Failures are logged and swallowed, so a focus change never throws.
        try {
            MiCurveEngine miCurveEngine = getMiCurveEngine();
            if (miCurveEngine != null) {
                ScreenRenderUtil.setProvider(miCurveEngine.getRenderService().getProvider());
            }
        } catch (Exception ex) {
            Log.e(TAG, "windowFocusChange: " + ex.getMessage());
        }
    }

    public void selectMoveEnable(boolean enable) {
        mSelectViewGroup.enableMove(enable);
    }

    public void resume() {
        mSelectViewGroup.resume();
    }

    public void pause() {
        mSelectViewGroup.pause();
    }

    public void pageLoadingFinish() {
        Log.d(TAG, "pageLoadingFinish: ");
        if (mStateListener != null) {
            mStateListener.onPageLoadingFinish();
        }
    }

    public void dataLoadFinish() {
        Log.d(TAG, "dataLoadFinish: ");
        if (mStateListener != null) {
            mStateListener.dataLoadFinish();
        }
    }

    public void setPageDivider(int pageDivider) {
        layoutManager.setPageDivider(pageDivider);
    }

    public void setPageViewPadding(int pageViewPadding) {
        layoutManager.setPageViewPadding(pageViewPadding);
    }

    public void expanseUnLimitedPage(float translationY, float translationX, boolean isVerticalScroller) {
        if (layoutManager != null) {
            layoutManager.checkEdgePoint(translationY, translationX, isVerticalScroller);
        }
    }

    public boolean isAiModel() {
        return isAiModel;
    }

    public void setShieldEventListener(PageInkView.ShieldEventListener shieldEventListener) {
        this.shieldEventListener = shieldEventListener;
    }

    public List<PagePreviewData> getPreviewBeans() {
        return previewBeans;
    }
}
