/*
 * Lays out a vertical stack of handwriting pages, or one expandable unlimited canvas, by tracking
 * a pan offset (currentOffsetX/Y) and a zoom scale and turning them into each item's layoutRectF.
 * scrollBy, scrollTo and computeScroll (driven by the OverScroller) all end in notifyDataChanged,
 * which clamps the offset in reviseOffset, rebuilds every item rect in computeLayoutData and hands
 * the visible items to the model's current item view. A touch runs onTouchDown, then onTouchEnd,
 * which clamps and calls onScrollEnd; that either asks the model to grow the footer or starts a
 * 200 ms spring-back scroll, finished on a later computeScroll. In unlimited mode the canvas
 * limits are integer edge counters scaled by mExpanseDistance and scale, grown by expansePage.
 * When the current item view has a curve engine, getScale, getFactorScale and jumpTo go to its
 * camera instead of local state.
 */
package com.miui.libhandwritingpage.adapter;

import android.content.Context;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import com.miui.libhandwritingpage.R;
import com.miui.libhandwritingpage.model.PageInkModel;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePosition;
import com.miui.libhandwritingpage.utils.UIUtils;
import com.miui.libhandwritingpage.utils.Utils;
import com.miui.libhandwritingpage.view.PageInkView;
import com.miui.libhandwritingpage.view.PageItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import xc.engine.api.CreationPageSDK;
import xc.engine.core.graphics.engine.MiCurveEngine;
import com.miui.common.tool.DisplayUtils;

/**
 * Holds all pan, zoom, header and edge state for one PageInkView and its model; offsets are view
 * pixels added to every item rect, so a negative Y moves content up and a positive Y reveals space
 * above the first page.
 */
public class PageLayoutManager {

    private static final String TAG = PageLayoutManager.class.getSimpleName();
    private final Context context;
    private final PageInkView pageInkView;
    private final PageInkModel model;
    /**
     * Drives both flings and spring-back animations; its position only reaches the layout when
     * computeScroll is called each frame.
     */
    private final OverScroller scroller;
    /**
     * The four margins come from setPadding; topMargin is the Y of the first page before the
     * offset and bottomMargin is added to contentHeight.
     */
    private int leftMargin;
    private int topMargin;
    private int rightMargin;
    private int bottomMargin;
    private int pageViewPadding;
    /**
     * Gap between pages in unscaled pixels; every height sum multiplies it by scale and leaves it
     * out after the last page.
     */
    private int divider;
    private int visibleWidth;
    private int visibleHeight;
    private float currentOffsetX;
    private float currentOffsetY;
    /**
     * Total stacked height at the current scale: topMargin plus all page heights, plus dividers
     * between pages, plus bottomMargin.
     */
    private float contentHeight;
    private float scrollDx;
    private float scrollDy;
    private float lastCurrentX;
    private float lastCurrentY;
    /**
     * Set by the first onDataChanged that gets past the initIndex check, so the initial jump is
     * applied once.
     */
    private boolean isInit;
    /**
     * True while a scroller animation should end in notifyDataChanged and onScrollEnd;
     * handleSpringBack also sets it so the spring-back finishes through computeScroll.
     */
    private boolean flinging;
    /**
     *  the spring back animation is playing
     */
    private boolean springBack;
    /**
     * Set by reviseOffset when the user, still touching, pulls past the end of the content; read
     * and cleared by onScrollEnd.
     */
    private boolean dragging;
    /**
     * Unlimited-mode header state: showHeadWhenExpanse and headViewVis gate the header reveal and
     * headCurHeight is its current visible height, capped at headViewHeight.
     */
    private boolean showHeadWhenExpanse;
    private boolean headViewVis;
    private float headCurHeight;
    private int headViewHeight;
    /**
     * Visible width minus left and right margins; page heights and widths are computed against it.
     */
    private int standardWidth;
    private  int standardWidthInUnLimit = 2560;
    /**
     * Bounds that limitScale clamps scale into.
     */
    private  float SCALE_MIN = 0.55f;
    private  float SCALE_MAX = 3.0f;
    private float scale = 1.0f;  // The scaling ratio of the drawing canvas.
    private float scaleRadio = 1.0f;  // The ratio of page display to canvas display.
    private float lastScale = 1.0f; // last scale
    /**
     * A value of 1 makes the next onScrollEnd grow the footer to its max height; every scroll end
     * resets it to 0.
     */
    private int dragState;
    /**
     * Page to scroll to on the first onDataChanged; only values >= 0 are acted on.
     */
    private int initIndex = -1;
    private final List<Integer> tempComputeList = new ArrayList<>();
    /**
     * record curve view visible area
     */
    private float maxVisibleArea;

    /**
     * record current page view
     */
    private int currentPosition = -1;

    /**
     * Whether the soft keyboard is showing.
     */
    private boolean isKeyboardLive;

    /**
     * Updated only in the unlimited branch of computeLayoutData from offset divided by scale;
     * maxTop is also returned by getCenterPoint.
     */
    private int maxTop = 0;
    private int maxStart = 0;
    private int maxEnd = 0;
    /**
     * Unscaled width of the widest page seen; it only grows in computeLayoutData, and it picks the
     * horizontal clamp branch and the layout branch.
     */
    private float contentWidth;
    /**
     * Unlimited canvas limits in steps of mExpanseDistance; 0 means unset and onSizeChanged fills
     * 1, -1, 1, -2. Start and top grow upward, end and bottom grow downward into negatives.
     */
    private int mStartEdge = 0;
    private int mEndEdge = 0;
    private int mTopEdge = 0;
    private int mBottomEdge = 0;
    /**
     * The smaller of the real screen height and width, fixed at construction; one edge step is
     * this many pixels times scale.
     */
    private final int mExpanseDistance;//expanse distance
    /**
     * Pending growth flags in the order start, end, top, bottom; set by the check methods, applied
     * and cleared by expansePage.
     */
    private boolean[] edgeAdd;
    /**
     * True from onTouchDown until onTouchEnd or resetDrag; onScrollEnd reads it to choose footer
     * growth over spring-back.
     */
    private boolean isHasTouchDown = false;


    /**
     * Returns null when there is no model or no current item view, so every caller checks for null
     * before reaching the camera.
     */
    MiCurveEngine getCurveEngine() {
        if (model == null) {
            return null;
        }
        PageItemView itemView = model.getCurrentItemView();
        if (itemView == null) {
            return null;
        }
        return itemView.getCurveEngine();
    }

    /**
     * The divider, header height and mExpanseDistance are read once here, so mExpanseDistance
     * keeps its value across later size changes.
     */
    public PageLayoutManager(PageInkView pageInkView, PageInkModel model) {
        this.context = pageInkView.getContext();
        this.pageInkView = pageInkView;
        this.model = model;
        scroller = new OverScroller(context, new DecelerateInterpolator(1.0f));
        divider = this.context.getResources().getDimensionPixelSize(R.dimen.creation_page_spacing);
        prepareHeight(context);
        edgeAdd = new boolean[4];//four edge
        mExpanseDistance = Math.min(UIUtils.getRealHeight(context),UIUtils.getRealWidth(context));
    }

    /**
     * Width changes rescale X proportionally, e.g. offset -100 at width 1000 becomes -200 at width
     * 2000, and rebuild Y so the first visible page keeps the same hidden fraction.
     */
    public void onSizeChanged(int newWidth, int newHeight) {
        int visibleWidth1 = visibleWidth;
        isHasTouchDown = false;
        // Must run before visibleWidth is overwritten, because it compares the old width with the
        // new one and returns null when they match.
        PagePosition firstItemPosition = getFirstItemPosition(newWidth, newHeight);
        visibleWidth = newWidth;
        visibleHeight = newHeight;
        // Initialize the canvas limit boundaries when they are not set yet
        mStartEdge = mStartEdge == 0 ? 1 : mStartEdge;
        mEndEdge = mEndEdge  == 0 ? -1 : mEndEdge;
        mTopEdge = mTopEdge == 0 ? 1 : mTopEdge;
        mBottomEdge = mBottomEdge == 0 ? -2 : mBottomEdge;
        // Skips zero sizes so scaleRadio never divides by zero.
        if (newWidth > 0 && newHeight > 0) {
            standardWidth = newWidth - leftMargin - rightMargin;
            scaleRadio = standardWidth * 1.0f / newWidth;
        }

        // Only an actual change from a known previous width moves the offset; the first measure
        // leaves it alone.
        if (visibleWidth1 != 0 && visibleWidth1 != newWidth) {
            if (currentOffsetX != 0 || currentOffsetY != 0) {
                currentOffsetX = currentOffsetX * newWidth / visibleWidth1;
                if (currentOffsetY < 0 && firstItemPosition != null) {
                    List<PageItemData> list = model.getItemDataList();
                    // the sum of all items' height up to and including the first visible item
                    float topHeight = topMargin;
                    float height = 0;
                    // Re-sums heights with the new standardWidth up to the first visible page;
                    // height ends as that page's new height.
                    for (int i = 0; i <= firstItemPosition.position &&
                            i < list.size(); i++) {
                        height = list.get(i).getItemHeight(standardWidth, scale);
                        if (i != list.size() - 1) {
                            topHeight += height + divider * scale;
                        } else {
                            topHeight += height;
                        }
                    }
                    // Trace: pages of height 1000 at offset -1500 give position 1 and percentY
                    // 0.5; at new height 2000, topHeight 4000 and the offset becomes 2000*0.5-4000
                    // = -3000.
                    float percent = 1 - firstItemPosition.percentY;
                    float newOffsetY = height * percent - topHeight;
                    currentOffsetY = newOffsetY;
                }
                // Resets the widest width to the new standard width; computeLayoutData grows it
                // again from the pages.
                contentWidth = standardWidth;
            }
        }
    }

    /**
     * Finds which page is at the top edge and what fraction of it is scrolled out, using the old
     * standardWidth; null on no width change, a zero size, an empty list, or an offset not yet
     * past topMargin.
     */
    private PagePosition getFirstItemPosition(int newWidth, int newHeight) {
        List<PageItemData> list = model == null ? null : model.getItemDataList();
        if (newWidth == 0 || newHeight == 0 ||
                visibleWidth == 0 || visibleHeight == 0 ||
                visibleWidth == newWidth) {
            return null;
        }
        if ((currentOffsetY > -topMargin) || list == null || list.size() == 0) {
            return null;
        }
        float topHeight = topMargin;
        float height = 0;
        for (int i = 0; i < list.size(); i++) {
            height = list.get(i).getItemHeight(standardWidth, scale);
            if (i != list.size() - 1) {
                topHeight += height + divider * scale;
            } else {
                topHeight += height;
            }

            // The first page whose bottom, with its divider, lies below the view top; percentY is
            // the part of its height above the top.
            if (currentOffsetY + topHeight > 0) {
                float percentY = 1 - (currentOffsetY + topHeight) / height;
                return new PagePosition(0, percentY, i);
            }
        }
        return null;
    }


    /**
     * In window mode, zooms so short content plus the header fills the view height, unless in
     * split screen or multi-window mode where the factor stays 1; taller content returns early.
     */
    public void initByWindowMode(boolean isWindowMode) {
        if (!isWindowMode || visibleWidth == 0 || visibleHeight == 0
                || model == null || model.getItemDataList() == null
                || model.getItemDataList().size() == 0) {
            return;
        }
        computeContentHeight();
        if (visibleHeight <= contentHeight + headViewHeight) {
            return;
        }
        float scaleFactor = 1;
        if (UIUtils.isInSplitScreenMode(context) ||
                UIUtils.isInMultiWindowMode(Utils.getActivity(context))) {
            scaleFactor = 1;
        } else {
            // Example: visibleHeight 1200, contentHeight 900, header 100 give a factor of 1.2.
            scaleFactor = (float) visibleHeight /
                    (float) (contentHeight + headViewHeight);
        }
        // tmpScaleFactor accumulates factors across calls; limitScale clamps it along with scale.
        tmpScaleFactor *= scaleFactor;
        scale = tmpScaleFactor;
        limitScale();

        // keep the horizontal center while scaling
        currentOffsetX = -((visibleWidth / 2.0f - currentOffsetX) * scale / lastScale - visibleWidth / 2.0f);
        currentOffsetY = 0;

        // Heights depend on scale, so contentHeight is recomputed after the change before the
        // layout pass.
        computeContentHeight();
        notifyDataChanged();
        // Later zoom changes measure from this value.
        lastScale = scale;
    }


    /**
     * Meant to be called each frame; while the scroller runs it applies its position, and the
     * first call after it stops does a last layout and onScrollEnd when flinging was set.
     */
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
        } else if (flinging) {
            // fling finished
            flinging = false;
            notifyDataChanged();
            onScrollEnd();
        }
    }

    /**
     * Clears flinging first so a later computeScroll skips onScrollEnd, then applies the stopped
     * position.
     */
    public void stopFling() {
        flinging = false;
        scroller.forceFinished(true);
        scrollTo(scroller.getCurrX(), scroller.getCurrY());
    }

    /**
     * The offset may be changed again by reviseOffset inside notifyDataChanged, so the stored
     * value can differ from the requested one.
     */
    public void scrollBy(float dx, float dy) {
        currentOffsetX += dx;
        currentOffsetY += dy;
        notifyDataChanged();
    }

    public void scrollTo(float x, float y) {
        currentOffsetX = x;
        currentOffsetY = y;
        notifyDataChanged();
    }

    /**
     * Does nothing without a curve engine.
     */
    public void jumpTo(int index, boolean needAdjustMax) {
        if (getCurveEngine() != null) {
            getCurveEngine()
                    .getCamera()
                    .jumpOrScrollToPage(index, needAdjustMax);
        }
    }

    public boolean isFlinging() {
        return flinging;
    }

    /**
     * Example: densityDpi 480 and distance 800 give 30/480 = 0.0625, velocity ceil(50) = 50, time
     * ceil(125) = 125 ms.
     */
    private int calculateTimeForDeceleration(int distance) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        float ppi = 30 * 1.0f / metrics.densityDpi;
        int velocity = (int) Math.ceil(Math.abs(distance) * ppi);
        int timeMillis = (int) Math.ceil(velocity / 0.4);
        return timeMillis;
    }


    /**
     * Order matters: onScrollEnd reads isHasTouchDown, so the flag is cleared only after it.
     */
    public void onTouchEnd() {

        // A running fling defers clamping and onScrollEnd to computeScroll when the scroller
        // stops.
        if (flinging) {
            // fling after scroll, handle it in scroll end
            isHasTouchDown = false;
            return;
        }
        reviseOffset();
        onScrollEnd();
        isHasTouchDown = false;
    }

    public float getCurrentOffsetY() {
        return currentOffsetY;
    }

    /**
     * The camera's scale wins over the local scale whenever an engine exists.
     */
    public float getScale() {
        if (getCurveEngine() != null) {
            return getCurveEngine().getCamera().getScaleRatio();
        } else {
            return scale;
        }
    }

    public float getFactorScale() {
        if (getCurveEngine() != null) {
            return getCurveEngine().getCamera().getFactorScale();
        } else {
            return scale;
        }
    }

    /**
     * Scale applied to page content, e.g. scale 1.5 and scaleRadio 0.9 give 1.35.
     */
    public float getChildScale() {
        return scale * scaleRadio;
    }

    public int getStandardWidth() {
        return standardWidth;
    }

    /**
     * Recomputes contentHeight, applies initIndex once, lays out, then posts onScrollEnd and
     * requestLayout to run later through CreationPageSDK.
     */
    public void onDataChanged() {
        List<PageItemData> list = model.getItemDataList();
        if (list == null || list.size() == 0) {
            return;
        }
        float contentHeight = topMargin;
        for (int i = 0; i < list.size(); i++) {
            float pageHeight = list.get(i).getItemHeight(standardWidth, scale);
            contentHeight += pageHeight + divider * scale;
        }
        // The loop added a divider after every page, so the trailing one is taken back here.
        this.contentHeight = contentHeight - divider * scale + bottomMargin;
        if (!isInit) {
            if (initIndex >= 0) {
                float topHeight = computeItemTopByPosition(initIndex);
                // An out-of-range initIndex yields -1 and returns before isInit is set, so the
                // jump is tried again on the next call.
                if (topHeight < 0) {
                    return;
                }
                computeContentHeight();
                // Puts the page at the top but stops at the content end: top 3000, view 1200,
                // content 4000 give max(-3000, -2800) = -2800.
                currentOffsetY = Math.max(-topHeight,
                        visibleHeight > this.contentHeight ? 0 :
                                visibleHeight - this.contentHeight);
                currentPosition = initIndex;
            }
            isInit = true;
        }

        notifyDataChanged();

        CreationPageSDK.with(context).post(() -> {
            onScrollEnd();
            pageInkView.requestLayout();
        });
    }

    /**
     * Lower bound for currentOffsetX. With a page wider than standardWidth it mirrors getMaxTranX,
     * e.g. -400 for the example there.
     */
    public float getMinTranX() {
        if (contentWidth > standardWidth) {
            if (contentWidth * scale > visibleWidth) {
                return -getMaxTranX();
            }
            return 0;
        }
        if (contentWidth * scale > visibleWidth) {
            return (visibleWidth) * (1 - scale) + leftMargin * scale;
        }
        return visibleWidth * (1 - scale);
    }

    /**
     * Upper bound for currentOffsetX. Wide example: contentWidth 2000, standardWidth 1000, scale
     * 1, visibleWidth 1100, leftMargin 50 give 500-100 = 400.
     */
    public float getMaxTranX() {
        if (contentWidth > standardWidth) {
            if (contentWidth * scale > visibleWidth) {
                return (contentWidth * scale - standardWidth) / 2
                        - leftMargin * scale * contentWidth / standardWidth;
            }
            return 0;
        }
        if (standardWidth * scale > visibleWidth) {
            return -leftMargin * scale;
        }
        return 0;
    }

    public void checkEdgePoint(float moveX, float moveY) {
        checkEdgePoint(moveX, moveY, false);
    }

    /**
     * Tests the offset after a move of (moveX, moveY), subtracted from the current offset, against
     * each unlimited limit with a quarter-view margin. Example: scale 1, mStartEdge 1, step 1080,
     * width 1080 give a threshold of 810, so nowX 900 flags the start edge.
     */
    public void checkEdgePoint(float moveX, float moveY, boolean canExpanse) {
        int addCount = 0;
        final double nowX = currentOffsetX - moveX;
        final double nowY = currentOffsetY - moveY;
        if (nowX > scale * mStartEdge * mExpanseDistance - visibleWidth * 0.25) {
            edgeAdd[0] = true;
            addCount ++;
        }
        if (nowX < scale * (mEndEdge - 1) * mExpanseDistance + visibleWidth * 0.25) {
            edgeAdd[1] = true;
            addCount ++;
        }
        if (nowY > scale * mTopEdge * mExpanseDistance - visibleHeight * 0.25 ) {
            edgeAdd[2] = true;
            addCount ++;
        }
        if (nowY < scale * (mBottomEdge - 1) * mExpanseDistance + visibleHeight * 0.25) {
            edgeAdd[3] = true;
            addCount ++;
        }
        // Without canExpanse, flags stay set until the next expansePage or resetExpanse.
        if (canExpanse && addCount != 0) {
            expansePage();
        }
    }

    /**
     * Grows the canvas one step per loop pass until its limits reach the given points, using
     * rect[0] and rect[2] as x and rect[1] and rect[5] as y; expansePage clears the flags, so each
     * pass sets its flag again.
     */
    public void checkSelectViewPosition(float[] rect) {
        while (scale * mStartEdge * mExpanseDistance < currentOffsetX - rect[0]) {
            edgeAdd[0] = true;
            expansePage();
        }
        while (scale * mTopEdge * mExpanseDistance  < currentOffsetY - rect[1]) {
            edgeAdd[2] = true;
            expansePage();
        }
        while (scale * (mEndEdge - 1) * mExpanseDistance > currentOffsetX - rect[2]) {
            edgeAdd[1] = true;
            expansePage();
        }
        while (scale * (mBottomEdge - 1) * mExpanseDistance > currentOffsetY - rect[5]) {
            edgeAdd[3] = true;
            expansePage();
        }
    }

    /**
     * Applies the pending flags as one step per edge; start and top count up while end and bottom
     * count down.
     */
    public void expansePage() {
        mStartEdge += edgeAdd[0] ? 1 : 0;
        mEndEdge -= edgeAdd[1] ? 1 : 0;
        mTopEdge += edgeAdd[2] ? 1 : 0;
        mBottomEdge -= edgeAdd[3] ? 1 : 0;
        // Growing the top while the header is visible shows it again at full height, to be shrunk
        // by scrolling in handleItemView.
        if (edgeAdd[2] && headViewVis) {
            showHeadWhenExpanse = true;
            headCurHeight = headViewHeight;
        }
        Arrays.fill(edgeAdd, false);
    }

    public void resetExpanse() {
        Arrays.fill(edgeAdd, false);
    }

    /**
     *  Clamp the current offset, leaving room for the footer view.
     */
    private void reviseOffset() {
        // Writable pages may scroll up to one footer max height past the content end.
        int headerViewHeightMax = context.getResources().
                getDimensionPixelOffset(R.dimen.creation_footer_view_height_max); //max view height
        float min;
        if (model.isCanWrite()) {
            min = visibleHeight > contentHeight ? -headerViewHeightMax :
                    visibleHeight - contentHeight - headerViewHeightMax;
        } else {
            min = visibleHeight > contentHeight ? 0 : visibleHeight - contentHeight;
        }
        // Unlimited example: scale 1, step 1080, edges 1/-1/1/-2, view 1080x2000 give X in [-1080,
        // 1080] and Y in [-1240, 1080+header]; returning here skips the keyboard, top-overscroll
        // and drag checks.
        if (model.isUnlimited()) {
            currentOffsetX = Math.min(Math.max(currentOffsetX, (mEndEdge - 1) * scale * mExpanseDistance + visibleWidth), scale * mStartEdge * mExpanseDistance);
            currentOffsetY = Math.min(Math.max(currentOffsetY, (mBottomEdge - 1) * scale * mExpanseDistance + visibleHeight), scale * mTopEdge * mExpanseDistance + headViewHeight);
            return;
        } else {
            currentOffsetX = Math.min(Math.max(currentOffsetX, getMinTranX()), getMaxTranX());
        }
        // While the keyboard shows, no lower Y bound is applied, so content can move under it.
        if (!isKeyboardLive) {
            currentOffsetY = Math.max(currentOffsetY, min);
        }
        // Allows pulling down past the top by at most view height/2.5, e.g. 800 for a 2000 pixel
        // view.
        currentOffsetY = Math.min(currentOffsetY, visibleHeight / 2.5f);
                // Marks an over-the-end pull during a live touch; onScrollEnd then grows the
                // footer or springs back.
                if (!isKeyboardLive && isHasTouchDown && !dragging) {
                    if ((( this.contentHeight < visibleHeight && currentOffsetY < 0)) || (currentOffsetY < 0 && currentOffsetY < visibleHeight - contentHeight)) {
                        dragging = true;
                    }
                }

    }

    /**
     * Snaps Y to a rest position: with header 100, an offset of 150 becomes 100, 50 becomes 0, and
     * anything below the content end is raised to it.
     */
    private void reviseOffsetByContent() {
        float min = visibleHeight > this.contentHeight ? 0 : visibleHeight - this.contentHeight;
        if (!model.isUnLimitToNormal()) {
            currentOffsetX = Math.min(Math.max(currentOffsetX, getMinTranX()), getMaxTranX());
        }
        currentOffsetY = Math.max(currentOffsetY, min);
        if (currentOffsetY > headViewHeight) {
            currentOffsetY = headViewHeight;
        } else if (currentOffsetY > 0 && currentOffsetY < headViewHeight) {
            currentOffsetY = 0;
        }
    }

    /**
     * Compute the layout info of all item views.
     */
    private void computeLayoutData() {

        List<PageItemData> items = model.getItemDataList();
        if (items == null || items.isEmpty()) {
            return;
        }
        RectF visibleRect = new RectF(0, 0, visibleWidth, visibleHeight);
        int minVisibleIndex = -1;
        int maxVisibleIndex = -1;
        maxVisibleArea = 0;
        boolean find = false;
        float nowHeight = topMargin;
        for (int i = 0; i < items.size(); i++) {
            PageItemData item = items.get(i);
            item.standardWidth = this.standardWidth;
            item.isUnLimit = model.isUnlimited();
            // Merges item and manager edges toward the wider limits and writes them back, so both
            // hold the same counters afterwards.
            if (model.isUnlimited()) {
                item.unLimitStart = Math.max(item.unLimitStart, mStartEdge);
                item.unLimitEnd = Math.min(item.unLimitEnd, mEndEdge);
                item.unLimitTop = Math.max(item.unLimitTop, mTopEdge);
                item.unLimitBottom = Math.min(item.unLimitBottom, mBottomEdge);
                mStartEdge =  item.unLimitStart;
                mEndEdge = item.unLimitEnd;
                mTopEdge = item.unLimitTop;
                mBottomEdge = item.unLimitBottom;
                // Canvas size covers the edge span times the view size, e.g. start 1 and end -1
                // give twice the visible width.
                item.maxWidth = Math.max((item.unLimitStart - item.unLimitEnd) * visibleWidth, item.maxWidth);
                item.maxHeight = Math.max((item.unLimitTop - item.unLimitBottom) * visibleHeight, item.maxHeight);
                maxTop = (int) Math.max(maxTop, currentOffsetY / scale);
                maxStart = (int) Math.max(maxStart, currentOffsetX / scale);
                maxEnd = (int) Math.min(maxEnd, currentOffsetX / scale);
            }
            float pageHeight = item.getItemHeight(standardWidth, scale);
            if (!item.useNewSize && !model.isUnlimited()) {
                item.maxHeight = model.getWindowWidth() * item.height / item.width;
                item.maxWidth = Math.max(model.getWindowWidth(), item.maxWidth);
            }
            // Rescales to the window width keeping the aspect ratio: 2000x3000 at window 1000
            // gives 1000x1500.
            if (!item.isFixSize && !item.unLimitToNormal) {
                float ratio = item.maxHeight * 1.0f / item.maxWidth;
                item.maxWidth = model.getWindowWidth();
                item.maxHeight = (int) (model.getWindowWidth() * ratio);
            }
            contentWidth = Math.max(contentWidth, Math.max(standardWidth, item.maxWidth));
            // No page is wider than standardWidth here; wide pages use the paint-view margin
            // branch below.
            if (contentWidth <= standardWidth) {
                if (!(item.maxWidth * scale < standardWidth) && item.maxWidth == contentWidth) {
                    item.layoutRectF.set(leftMargin * scale + currentOffsetX, nowHeight + currentOffsetY,
                            (standardWidth) * scale + currentOffsetX + leftMargin * scale, nowHeight + pageHeight + currentOffsetY);
                } else if (model.isPcMode()) {
                    final float pageLeft = leftMargin + standardWidth * (1 - scale) / 2;
                    item.layoutRectF.set(pageLeft + currentOffsetX, nowHeight + currentOffsetY,
                            pageLeft + standardWidth * scale + currentOffsetX, nowHeight + standardWidth * item.height * scale / item.width + currentOffsetY);
                } else {
                    float childLeft = leftMargin + (standardWidth - item.maxWidth * scale) / 2;
                    float width = (item.sizeUnit == 0 && !item.isFixSize) ? standardWidth * scale : item.maxWidth * scale;
                    float childRight = childLeft + width;
                    float radio = 0;
                    // Above scale 1, radio centers the page inside the scaled content width:
                    // standardWidth 1000, scale 2 and a 1000 page put its left edge at exactly the
                    // X offset.
                    if (scale > 1) {
                        radio = (Math.max(contentWidth, standardWidth) * scale - (childRight - childLeft)) / 2 - childLeft;
                    }
                    item.layoutRectF.set(childLeft + currentOffsetX + radio, nowHeight + currentOffsetY,
                            childRight + currentOffsetX + radio, nowHeight + pageHeight + currentOffsetY);
                }
            } else {
                float margin = context.getResources().getDimension(R.dimen.creation_paint_view_margin);
                float childLeft = margin + (standardWidth - item.maxWidth * scale) / 2;
                item.layoutRectF.set(childLeft + currentOffsetX, nowHeight + currentOffsetY,
                        childLeft + currentOffsetX + item.maxWidth * scale, nowHeight + pageHeight + currentOffsetY);
            }
            // Only the first page that meets the view updates currentPosition.
            if (!find && RectF.intersects(visibleRect, item.layoutRectF)) {
                computeCurrentPosition(i, item.layoutRectF);
                find = true;
            }
            if (RectF.intersects(visibleRect, item.layoutRectF)) {
                if (minVisibleIndex == -1) {
                    minVisibleIndex = i;
                }
                maxVisibleIndex = Math.max(maxVisibleIndex, i);
            }
            nowHeight += pageHeight + divider * scale;
        }
        handleItemView(minVisibleIndex, maxVisibleIndex, items);
        // Same total as computeContentHeight, but from the sizes just synced into the items.
        contentHeight = nowHeight - divider * scale + bottomMargin;
        model.onLayout();

    }

    /**
     * For unlimited pages, intersects the curve and span bounds, insets each side by 100, then
     * limits the aspect ratio to 8:1.
     */
    public void calculateUnLimitExportArea() {
        if (model == null) {
            return;
        }
        List<PageItemData> items = model.getItemDataList();
        if (items == null || items.size() == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            PageItemData item = items.get(i);
            if (this.model.isUnlimited()) {
                float[] bound = this.model.calcAllCurveBound();
                float[] bounds = this.model.calcAllSpanBound();
                float[] bd = new float[4];
                bd[0] = Math.max(bound[0], bounds[0]);
                bd[1] = Math.max(bound[1], bounds[1]);
                bd[2] = Math.min(bound[2], bounds[2]);
                bd[3] = Math.min(bound[3], bounds[3]);

                item.exportLeft = (int) bd[0] + 100;
                item.exportTop = (int) bd[1] + 100;
                item.exportRight = (int) bd[2] - 100;
                item.exportBottom = (int) bd[3] - 100;
                int width = Math.abs(item.exportLeft - item.exportRight);
                int height = Math.abs(item.exportTop - item.exportBottom);
                //最小边更新
                if (height != 0 && width / (float) height > 8) {
                    float add = (width / 8.0f - height) / 2;
                    item.exportTop = (int) (item.exportTop + add);
                    item.exportBottom = (int) (item.exportBottom - add);
                } else if (width != 0 && height / (float) width > 8) {
                    float add = (height / 8.0f - width) / 2;
                    item.exportLeft = (int) (item.exportLeft + add);
                    item.exportRight = (int) (item.exportRight - add);
                }
            }
        }
    }

    /**
     * bind item data to item view.
     */
    private void handleItemView(int minVisibleIndex, int maxVisibleIndex, List<PageItemData> items) {
        // Unlimited mode always has a single page at index 0.
        if (this.model.isUnlimited()) {
            minVisibleIndex = maxVisibleIndex = 0;
        }
        // The item view is created and bound before any early return, so even a layout with
        // nothing visible leaves one in place.
        if (model.getCurrentItemView() == null) {
            model.createItemView();
            model.bindView();
        }
        if (minVisibleIndex < 0 || maxVisibleIndex < 0) {
            return;
        }
        if (maxVisibleIndex - minVisibleIndex < 0) {
            minVisibleIndex--;
            if (maxVisibleIndex - minVisibleIndex < 0 && maxVisibleIndex < items.size() - 1) {
                maxVisibleIndex++;
            }
        }
        // item view cache
        PageItemView itemView = model.getCurrentItemView();
        // Paged mode updates once with the first visible index and a rect spanning the first
        // page's top-left to the last page's bottom-right.
        if (!this.model.isUnlimited() || this.model.isUnLimitToNormal()) {
            Log.i(TAG, "handleItemView addPages");
            RectF rectF = new RectF();
            rectF.set(items.get(0).layoutRectF.left, items.get(0).layoutRectF.top,
                    items.get(items.size() - 1).layoutRectF.right, items.get(items. size() - 1).layoutRectF.bottom);
            itemView.update(minVisibleIndex, rectF, scale * scaleRadio, standardWidth,
                    currentOffsetX, currentOffsetY);
        }
        for (int i = minVisibleIndex; i <= maxVisibleIndex; i++) {
            RectF rect = items.get(i).layoutRectF;
            RectF newRect = new RectF();
            newRect.set(rect);
            if (model.isUnlimited()) {
                // Header reveal: headCurHeight follows the Y scroll since lastCurrentY, capped at
                // full height; reaching 0 hides the header and ends the reveal.
                if (showHeadWhenExpanse && headViewVis) {
                    headCurHeight += currentOffsetY - lastCurrentY;
                    lastCurrentY = currentOffsetY;
                    headCurHeight = Math.min(headCurHeight, headViewHeight);
                    if (headCurHeight <= 0) {
                        headCurHeight = 0;
                        showHeadWhenExpanse = false;
                        headViewVis = false;
                    }
                    newRect.top = headCurHeight;
                    itemView.update(i, newRect, scale * scaleRadio, standardWidth,
                            currentOffsetX, currentOffsetY - newRect.top);
                } else {
                    // Past the top limit the rect is moved up by the limit, and the header counts
                    // as visible when the rest is at least its height.
                    if (newRect.top > mTopEdge * scale * mExpanseDistance) {
                        newRect.top = newRect.top - mTopEdge * scale * mExpanseDistance;
                        headViewVis = (newRect.top >= headViewHeight);
                        itemView.update(i, newRect, scale * scaleRadio, standardWidth,
                                currentOffsetX, currentOffsetY - newRect.top);
                    } else {
                        newRect.set(0, 0, visibleWidth, visibleHeight);
                        itemView.update(i, newRect, scale * scaleRadio, standardWidth,
                                currentOffsetX, currentOffsetY);
                    }
                }
            }
        }
    }

    /**
     * Area of the rect clipped to the view; a bigger area than seen so far records it and takes
     * the model's current position.
     */
    private void computeCurrentPosition(int pos, RectF rect) {
        float left = Math.max(0, rect.left);
        float right = Math.min(visibleWidth, rect.right);
        float top = Math.max(0, rect.top);
        float bottom = Math.min(visibleHeight, rect.bottom);
        float area = (right - left) * (bottom - top);
        if (area > maxVisibleArea) {
            currentPosition = this.model.getCurrentPosition();
            this.maxVisibleArea = area;
        }
    }

    /**
     * Sums page heights plus dividers at the current scale, then drops the trailing divider; an
     * empty list keeps the old value.
     */
    private void computeContentHeight() {
        List<PageItemData> list = model.getItemDataList();
        if (list == null || list.size() == 0) {
            return;
        }
        float nowHeight = topMargin;
        for (PageItemData item : list) {
            float pageHeight = item.getItemHeight(standardWidth, scale);
            nowHeight += pageHeight + divider * scale;
        }
        contentHeight = nowHeight + bottomMargin - divider * scale;
    }

    /**
     * Get the top position of the item on the index.
     */
    public float computeItemTopByPosition(int position) {
        // Returns the unscaled offset of the page's top without topMargin, or -1 when the index is
        // out of range; pages of 1000 with divider 20 at scale 1 put position 2 at 2040.
        if (position == 0) {
            return 0;
        }
        float targetTop = 0;
        List<PageItemData> items = model.getItemDataList();
        if (items != null && !items.isEmpty() && position < items.size()) {
            for (int i = 0; i < position; i++) {
                float pageHeight = items.get(i).getItemHeight(standardWidth, scale);
                targetTop += pageHeight + divider * scale;
            }
        } else {
            targetTop = -1;
        }

        return targetTop;
    }

    /**
     * Order matters: the offset is clamped before layout so the rects use final values, and the
     * model is told the page only after layout.
     */
    public void notifyDataChanged() {
        currentPosition = model.getCurrentPosition();
        reviseOffset();
        computeLayoutData();
        if (currentPosition != -1) {
            model.onCurrentPageChanged(currentPosition);
        }
    }

    /**
     * Reports the current page without clamping or a layout pass.
     */
    public void notifyDataChangedNew() {
        currentPosition = model.getCurrentPosition();
        if (currentPosition != -1) {
            model.onCurrentPageChanged(currentPosition);
        }
    }

    public float getContentHeight() {
        return contentHeight;
    }

    float tmpScaleFactor = 1.0f;

    /**
     * Clamps tmpScaleFactor along with scale so later factors in initByWindowMode start from a
     * bounded value.
     */
    private void limitScale() {
        if (this.scale > SCALE_MAX) {
            this.scale = 3.0f;
            tmpScaleFactor = SCALE_MAX;
        }
        if (this.scale < SCALE_MIN) {
            this.scale = SCALE_MIN;
            tmpScaleFactor = SCALE_MIN;
        }
    }
    /**
     * A pull past the end during a touch either grows the footer when dragState is 1 or springs
     * back; other cases spring back. Drag state is always reset and the item view gets the child
     * scale.
     */
    public void onScrollEnd() {
        if (model.getCurrentItemView() == null) {
            return;
        }
        Log.e(TAG, "xl-- onScrollEnd: " + model.isMaxPageCount() + ", isHasTouchDown: " + isHasTouchDown + ", " + dragging + " " + dragState);
        if (!model.isMaxPageCount() && isHasTouchDown && dragging) {
            if (1 == dragState) {
                dragState = 0;
                model.onFooterViewMaxHeight();
            } else {
                handleSpringBack();
            }
        } else {
            handleSpringBack();
        }
        dragging = false;
        dragState = 0;
        model.getCurrentItemView().onScrollEnd(scale * scaleRadio, standardWidth);
    }

    /**
     * Only grows the footer; unlike onScrollEnd it neither springs back nor resets dragging.
     */
    public void onScrollEndNew() {
        if (model.getCurrentItemView() == null) {
            return;
        }
        Log.e(TAG, "xl-- onScrollEnd new: " + model.isMaxPageCount() + ", isHasTouchDown: " + isHasTouchDown + ", " + dragState);
        if (!model.isMaxPageCount() && isHasTouchDown) {
            if (1 == dragState) {
                dragState = 0;
                model.onFooterViewMaxHeight();
            }
        }
    }

    /**
     * Unlimited mode scrolls away a partly shown header, or a gap shorter than the header minus 10
     * past the top limit, in 200 ms; flinging stays false there, so computeScroll does not call
     * onScrollEnd afterwards.
     */
    private void handleSpringBack() {
        if (this.model.isUnlimited()) {
            boolean isHeadViewShow = showHeadWhenExpanse && headViewVis && headCurHeight < (headViewHeight - 10);
            if (isHeadViewShow) {
                lastCurrentX = currentOffsetX;
                lastCurrentY = currentOffsetY;
                scroller.startScroll((int) lastCurrentX, (int) lastCurrentY, 0,(int) -headCurHeight, 200);
                pageInkView.postInvalidate();
            } else if (currentOffsetY > mExpanseDistance * scale * mTopEdge && currentOffsetY < mExpanseDistance * scale * mTopEdge + headViewHeight - 10) {
                scroller.startScroll((int) currentOffsetX, (int) currentOffsetY, 0,(int) -(currentOffsetY - mExpanseDistance * scale * mTopEdge), 200);
                pageInkView.postInvalidate();
            }  //开启滑动动画
            return;
        }
        // Second phase: the animation started below ended through computeScroll and onScrollEnd,
        // so snap exactly and lay out once more.
        if (springBack) {
            // spring back animation end, layout again
            reviseOffsetByContent();
            notifyDataChanged();
            springBack = false;
            return;
        }
        // With header 100: offset 60 gives -60 (back to 0), 250 gives -150 (back to 100), and an
        // offset below the content end is pulled up to it.
        float finalOffsetY = 0;
        if (currentOffsetY > headViewHeight) {
            finalOffsetY = headViewHeight - currentOffsetY;
        } else if (currentOffsetY > 0 && currentOffsetY < headViewHeight) {
            finalOffsetY = -currentOffsetY;
        }
        float minScrollY = visibleHeight > this.contentHeight ? 0 : visibleHeight - this.contentHeight;
        if (currentOffsetY < minScrollY) {
            finalOffsetY = minScrollY - currentOffsetY;
        }
        // No animation while the keyboard shows or another scroll runs; then the layout is only
        // refreshed.
        if (finalOffsetY != 0 && !isKeyboardLive && scroller.isFinished()) {

            springBack = true;
            flinging = true;
            scroller.startScroll((int) currentOffsetX, (int) currentOffsetY, 0,
                    (int) finalOffsetY, 200);
            pageInkView.postInvalidate();
        } else {
            notifyDataChanged();
        }
    }

    /**
     * Returns true when Y sits outside its rest range; only the sign of finalOffsetY matters. X is
     * clamped as a side effect in paged mode.
     */
    public boolean isDragging() {
        if (!model.isUnlimited() && !model.isUnLimitToNormal()) {
            currentOffsetX = Math.min(Math.max(currentOffsetX, getMinTranX()), getMaxTranX());
        }
        float finalOffsetY = 0;
        if (currentOffsetY > headViewHeight) {
            finalOffsetY = headViewHeight - currentOffsetY;
        } else if (currentOffsetY > 0 && currentOffsetY < headViewHeight) {
            finalOffsetY = currentOffsetY - headViewHeight;
        }

        float minScrollY = visibleHeight > this.contentHeight ? 0 : visibleHeight - this.contentHeight;
        if (currentOffsetY < minScrollY) {
            finalOffsetY = minScrollY - currentOffsetY;
        }

        return finalOffsetY != 0;
    }

    public void setDraggingState(int state) {
        dragState = state;
    }

    public void resetDrag() {
        isHasTouchDown = false;
        dragging = false;
        dragState = 0;
    }

    public void onTouchDown() {
        isHasTouchDown = true;
        dragging = false;
        dragState = 0;
    }

    /**
     * While true, reviseOffset drops the lower Y bound and handleSpringBack starts no animation.
     */
    public void setKeyboardLive(boolean isLive) {
        isKeyboardLive = isLive;
    }

    /**
     * Updates scaleRadio at once when a width is known, e.g. width 1000 with 40 per side gives
     * 0.92; standardWidth only changes on the next onSizeChanged.
     */
    public void setPadding(int left, int top, int right, int bottomPadding) {
        this.leftMargin = left;
        this.topMargin = top;
        this.rightMargin = right;
        this.bottomMargin = bottomPadding;
        if (visibleWidth > 0) {
            scaleRadio = (visibleWidth - left - rightMargin) / (visibleWidth * 1.0f);
        }
    }

    /**
     * Picks the header height from the font scale, with a separate size for two language codes
     * under large fonts.
     */
    private void prepareHeight(Context context) {
        String language = Locale.getDefault().getLanguage();
        if (context.getResources().getConfiguration().fontScale > DisplayUtils.DEFAULT_FONT_SIZE) {
            headViewHeight = context.getResources().getDimensionPixelOffset(R.dimen.creation_header_view_height_max);
            if (language.equals("bo") || language.equals("ug")) {
                headViewHeight = context.getResources().getDimensionPixelOffset(R.dimen.creation_header_view_height_language_big_font);
            }
        } else {
            headViewHeight = context.getResources().getDimensionPixelOffset(R.dimen.creation_header_view_height_min);
        }
    }

    public float getHeadHeight() {
        return headViewHeight;
    }

    /**
     * Returns a new array each call, so callers cannot change the offset through it.
     */
    public float[] getLocation() {
        return new float[]{currentOffsetX, currentOffsetY};
    }

    public void setContentWidth(float contentWidth) {
        this.contentWidth = contentWidth;
    }

    public float getPageScaleRatio() {
        return scaleRadio;
    }

    /**
     * Turns the edge counters into unscaled pixel bounds: step 1080, view width 1080 and
     * mStartEdge 1 give 1080, and mBottomEdge -2 gives -3240.
     */
    public int[] getUnLimitBound() {
        int[] bound = new int[4];
        bound[0] = mStartEdge * mExpanseDistance + (mExpanseDistance - visibleWidth);
        bound[1] = mTopEdge * mExpanseDistance;
        bound[2] = (mEndEdge - 1) * mExpanseDistance;
        bound[3] = (mBottomEdge - 1) * mExpanseDistance;
        return bound;
    }

    /**
     * X is the midpoint of the horizontal clamp range; Y is the largest unlimited top offset
     * recorded by layout.
     */
    public int[] getCenterPoint() {
        int[] point = new int[]{(int) ((getMaxTranX() + getMinTranX()) / 2), maxTop};
        return point;
    }

    /**
     * Takes effect on the next height sum or layout pass.
     */
    public void setPageDivider(int divider) {
        this.divider = divider;
    }

    public void setPageViewPadding(int pageViewPadding) {
        this.pageViewPadding = pageViewPadding;
    }



}
