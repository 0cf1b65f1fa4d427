/*
 * Places a generated image beside a selected region on a handwriting page.
 * getInsertImgAreaFromSelect builds candidate rectangles to the right, left, below and above the
 * selection. The finder methods test these candidates in that order against the page bounds and
 * against existing strokes or rich-text spans, and take the first one that passes. The adjust
 * methods then shift the chosen rectangle so that it and its margin fit the visible area, store
 * the shift on the shared BitmapHolder singleton, and return it. All methods are static and read
 * the PageItemView's layout, visible rect and window position.
 */
package com.miui.handwriting.common.ai;

import android.graphics.Rect;
import android.graphics.RectF;

import com.miui.handwriting.common.engine.export.BitmapHolder;
import com.miui.libhandwritingpage.view.PageItemView;

import java.util.List;

import xc.engine.data.pagedata.ICurve;
import xc.richtext.data.SpannedData;

public class AiCreationUtil {

    private final static String TAG = "AiCreationUtil";

    /**
     * Codes 1 to 4 choose the side passed as insertType to getInsertImgAreaFromSelect and are also
     * what findEmptyAreaForLimit returns; getInsertTypeForLimitPageWithoutEmpty can return
     * INSERT_NEW_PAGE_IMAGE as well.
     */
    public static final int INSERT_RIGHT_IMAGE = 1;     // 在右侧插入图片
    public static final int INSERT_LEFT_IMAGE = 2;      // 在左侧插入图片
    public static final int INSERT_DOWN_IMAGE = 3;      // 在底部插入图片
    public static final int INSERT_UP_IMAGE = 4;        // 在顶部插入图片
    public static final int INSERT_NEW_PAGE_IMAGE = 5;  // 无空白页插入，插入到新页
    public static final int HAS_NO_EMPTY_AREA = -1;     // 只针对超出界限页面没有空白区域的情况使用，如四周都有组件

    /**
     * Builds an imageWidth by imageHeight rect placed minMargin past one side of the selection and
     * centered on the selection along the other axis. Example: selection (100,100,300,200), margin
     * 20, image 80x60 and side right give left 320, right 400, top 120, bottom 180. A null or
     * empty selection, or an insertType outside 1 to 4, gives an all-zero rect.
     */
    public static RectF getInsertImgAreaFromSelect(RectF selectRectF, float minMargin, float imageWidth,
            float imageHeight, int insertType) {
        RectF rectF = new RectF();
        if (selectRectF == null || selectRectF.isEmpty()) {
            return rectF;
        }
        float centerX = (selectRectF.left + selectRectF.right) / 2;
        float centerY = (selectRectF.top + selectRectF.bottom) / 2;
        if (insertType == INSERT_RIGHT_IMAGE) {
            rectF.left = centerX + selectRectF.width() / 2 + minMargin;
            rectF.right = centerX + selectRectF.width() / 2 + minMargin + imageWidth;
            rectF.top = centerY - imageHeight / 2;
            rectF.bottom = centerY + imageHeight / 2;
        } else if (insertType == INSERT_LEFT_IMAGE) {
            rectF.right = centerX - selectRectF.width() / 2 - minMargin;
            rectF.left = centerX - selectRectF.width() / 2 - minMargin - imageWidth;
            rectF.top = centerY - imageHeight / 2;
            rectF.bottom = centerY + imageHeight / 2;
        } else if (insertType == INSERT_DOWN_IMAGE) {
            rectF.top = centerY + selectRectF.height() / 2 + minMargin;
            rectF.bottom = centerY + selectRectF.height() / 2 + minMargin + imageHeight;
            rectF.left = centerX - imageWidth / 2;
            rectF.right = centerX + imageWidth / 2;
        } else if (insertType == INSERT_UP_IMAGE) {
            rectF.bottom = centerY - selectRectF.height() / 2 - minMargin;
            rectF.top = centerY - selectRectF.height() / 2 - minMargin - imageHeight;
            rectF.left = centerX - imageWidth / 2;
            rectF.right = centerX + imageWidth / 2;
        }

        return rectF;
    }

    /**
     * Centers the image horizontally on the selection but ignores where the selection sits
     * vertically: the top is always minMargin plus offsetY.
     */
    public static RectF getInsetAreaForNewPage(RectF selectRect, float minMargin, float imageWidth, float imageHeight,
            float offsetY) {
        RectF rectF = new RectF();
        if (selectRect == null || selectRect.isEmpty()) {
            return rectF;
        }
        float x = (selectRect.left + selectRect.right) / 2;
        rectF.left = x - imageWidth / 2;
        rectF.right = x + imageWidth / 2;
        rectF.top = minMargin + offsetY;
        rectF.bottom = rectF.top + imageHeight;
        return rectF;
    }

    /**
     * Centers the image on the page rect; a null or empty page gives an all-zero rect.
     */
    public static RectF getInsertAreaForLimitPage(RectF pageRect, float imageWidth, float imageHeight) {
        RectF rectF = new RectF();
        if (pageRect == null || pageRect.isEmpty()) {
            return rectF;
        }
        float centerX = (pageRect.left + pageRect.right) / 2;
        float centerY = (pageRect.top + pageRect.bottom) / 2;
        rectF.left = centerX - imageWidth / 2;
        rectF.right = centerX + imageWidth / 2;
        rectF.top = centerY - imageHeight / 2;
        rectF.bottom = centerY + imageHeight / 2;
        return rectF;
    }

    /**
     * Starts from the text's longer side. When an area is given, that size is clamped between a
     * quarter and a half of the area's longer side times imageZoomOutScale. Example: text 50x30,
     * area 1000x800 and scale 0.8 give maxSize 800, so 50 is raised to 200; with no area the
     * result stays 50.
     */
    public static float getImageSizeFromText(RectF textRect, RectF areaRect, float imageZoomOutScale) {
        float minSize = Math.max(textRect.width(), textRect.height());
        if (areaRect != null && !areaRect.isEmpty()) {
            float maxSize = Math.max(areaRect.width() * imageZoomOutScale, areaRect.height() * imageZoomOutScale);
            minSize = Math.max(Math.min(minSize, maxSize / 2), maxSize / 4);
        }
        return minSize;
    }

    public static Rect convertRectFToRect(RectF rectF) {
        Rect rect = new Rect();
        // roundOut floors left and top and ceils right and bottom, so the integer rect always
        // covers the float one.
        rectF.roundOut(rect);
        return rect;
    }

    // 插入区域超出可见区域时调整位置
    public static int[] adjustAiInsertAreaForLimit(PageItemView view, RectF insertRect, RectF rect, float minMargin,
            int offsetTop) {
        // Shifts insertRect so that it plus minMargin fits inside the visible rect, but never by
        // more than the layout extends past that visible edge; rect is moved by twice the shift.
        // The shift is stored on BitmapHolder and returned as {offsetX, offsetY}. Returns null if
        // any argument or either of the view's rects is missing.
        if (insertRect == null || rect == null || view == null) {
            return null;
        }
        RectF visibleRect = view.model.getVisibleRectF();
        RectF layoutRect = view.getLayout();
        if (visibleRect == null || layoutRect == null) {
            return null;
        }
        int offsetX = 0, offsetY = 0;
        // Only one horizontal side is corrected: left overflow is tested first and wins when both
        // edges stick out. The same holds for top over bottom below.
        if (insertRect.left - minMargin < visibleRect.left) {
            int offsetX1 = Math.max(0, (int) (visibleRect.left - layoutRect.left));
            int offsetX2 = (int) (visibleRect.left - insertRect.left + minMargin);
            offsetX = Math.min(offsetX1, offsetX2);
        } else if (insertRect.right + minMargin > visibleRect.right) {
            int offsetX1 = Math.max(0, (int) (layoutRect.right - visibleRect.right));
            // Caps the leftward shift so that the image's left edge minus the margin does not
            // cross the visible left edge; the int casts truncate toward zero.
            offsetX1 = Math.max(0, Math.min(offsetX1, (int) (insertRect.left - minMargin - visibleRect.left)));
            int offsetX2 = (int) (insertRect.right + minMargin - visibleRect.right);
            offsetX = -1 * Math.min(offsetX1, offsetX2);
        }

        if (insertRect.top - minMargin < visibleRect.top) {
            int offsetY1 = Math.max(0, (int) (visibleRect.top - layoutRect.top));
            int offsetY2 = (int) (visibleRect.top - insertRect.top + minMargin);
            offsetY = Math.min(offsetY1, offsetY2);
        } else if (insertRect.bottom + minMargin > visibleRect.bottom) {
            int offsetY1 = Math.max(0, (int) (layoutRect.bottom - visibleRect.bottom));
            offsetY1 = Math.max(0, Math.min(offsetY1, (int) (insertRect.top - minMargin - visibleRect.top)));
            int offsetY2 = (int) (insertRect.bottom + minMargin - visibleRect.bottom);
            offsetY = -1 * Math.min(offsetY1, offsetY2);
        }
        insertRect.left += offsetX;
        insertRect.right += offsetX;
        insertRect.top += offsetY;
        insertRect.bottom += offsetY;
        rect.left += offsetX * 2;
        rect.right += offsetX * 2;
        rect.top += offsetY * 2;
        rect.bottom += offsetY * 2;
        BitmapHolder.INSTANCE.setOffsetX(offsetX);
        BitmapHolder.INSTANCE.setOffsetY(offsetY);
        // After an upward move of more than 10, rect alone is pushed back down by the view's
        // distance below offsetTop in the window.
        if (offsetY < -10) {
            int offsetHeight = getCurrentToolbarHeight(view, offsetTop);
            rect.top += offsetHeight;
            rect.bottom += offsetHeight;
        }
        // The layout's left inset is added after the offsets are stored, so neither BitmapHolder
        // nor the returned array includes it.
        if (view.isUnLimitToNormal && layoutRect.left > 0) {
            insertRect.left += layoutRect.left;
            insertRect.right += layoutRect.left;
        }
        return new int[] {offsetX, offsetY};
    }

    /**
     * Same correction as the limited-page version but without layout limits. Left or top overflow
     * is shifted away in full, while right or bottom overflow is shifted only as far as the room
     * on the opposite side allows.
     */
    public static int[] adjustAiInsertAreaForUnLimit(PageItemView view, RectF insertRect, float minMargin,
            int offsetTop) {
        if (insertRect == null) {
            return null;
        }
        if (view == null) {
            return null;
        }
        RectF visibleRect = view.model.getVisibleRectF();
        if (visibleRect == null) {
            return null;
        }
        int offsetX = 0, offsetY = 0;
        if (insertRect.left - minMargin < visibleRect.left) {
            offsetX = (int) (visibleRect.left - insertRect.left + minMargin);
        } else if (insertRect.right + minMargin > visibleRect.right) {
            int offsetX1 = Math.max(0, (int) (insertRect.left - minMargin - visibleRect.left));
            int offsetX2 = (int) (insertRect.right + minMargin - visibleRect.right);
            offsetX = -1 * Math.min(offsetX1, offsetX2);
        }

        if (insertRect.top - minMargin < visibleRect.top) {
            offsetY = (int) (visibleRect.top - insertRect.top + minMargin);
        } else if (insertRect.bottom + minMargin > visibleRect.bottom) {
            int offsetY1 = Math.max(0, (int) (insertRect.top - minMargin - visibleRect.top));
            int offsetY2 = (int) (insertRect.bottom + minMargin - visibleRect.bottom);
            offsetY = -1 * Math.min(offsetY1, offsetY2);
        }
        insertRect.left += offsetX;
        insertRect.right += offsetX;
        insertRect.top += offsetY;
        insertRect.bottom += offsetY;
        BitmapHolder.INSTANCE.setOffsetX(offsetX);
        BitmapHolder.INSTANCE.setOffsetY(offsetY);
        // Unlike the limited-page version, the toolbar height is always added, and it is applied
        // to insertRect itself; it is not part of the stored or returned offsets.
        int topOffset = getCurrentToolbarHeight(view, offsetTop);
        insertRect.top += topOffset;
        insertRect.bottom += topOffset;
        return new int[] {offsetX, offsetY};
    }

    /**
     * Moves both rects up by the smaller of two values: the layout's bottom plus offsetY, and two
     * image heights plus margin plus offsetY minus the space below the layout. Example: layout
     * bottom 800, visible height 1000, offsetY 50, image height 200 and margin 20 give min(850,
     * 270), so both rects move up 270.
     */
    public static int[] adjustAiInsertAreaForNewPage(PageItemView view, RectF insertRect, RectF rect, float minMargin,
            float imageHeight, float offsetY) {
        if (view == null || insertRect == null || rect == null) {
            return null;
        }
        RectF layoutRect = view.getLayout();
        int layoutHeight = view.getVisHeight();
        int addHeight1 = Math.max(0, (int) (layoutRect.bottom + offsetY));
        int addHeight2 = (int) (offsetY + imageHeight * 2 + minMargin - (layoutHeight - layoutRect.bottom));
        addHeight2 = Math.max(0, addHeight2);
        int offsetHeight = Math.min(addHeight1, addHeight2);
        offsetHeight *= -1;
        insertRect.top += offsetHeight;
        insertRect.bottom += offsetHeight;
        rect.top += offsetHeight;
        rect.bottom += offsetHeight;
        // Only the Y offset is written here, so BitmapHolder's X offset keeps whatever value it
        // had before, while the returned array reports 0 for X.
        BitmapHolder.INSTANCE.setOffsetY(offsetHeight);
        if (view.isUnLimitToNormal && layoutRect.left > 0) {
            insertRect.left += layoutRect.left;
            insertRect.right += layoutRect.left;
        }
        return new int[] {0, offsetHeight};
    }

    /**
     * Returns the first candidate, tried right, left, below and then above, whose area holds no
     * strokes or spans in unlimited-page coordinates. If all four are taken it returns an all-zero
     * rect. Copies are passed because isAreaHasContent may offset its argument in place.
     */
    public static RectF findEmptyAreaForUnLimit(PageItemView view, RectF rectF, float imageWidth, float imageHeight,
            float minMargin) {
        RectF emptyRect = new RectF();
        if (rectF == null || view == null) {
            return emptyRect;
        }
        RectF rect = getInsertImgAreaFromSelect(rectF, minMargin, imageWidth, imageHeight, INSERT_RIGHT_IMAGE);
        if (!isAreaHasContent(view, new RectF(rect), true)) {
            return rect;
        }
        rect = getInsertImgAreaFromSelect(rectF, minMargin, imageWidth, imageHeight, INSERT_LEFT_IMAGE);
        if (!isAreaHasContent(view, new RectF(rect), true)) {
            return rect;
        }
        rect = getInsertImgAreaFromSelect(rectF, minMargin, imageWidth, imageHeight, INSERT_DOWN_IMAGE);
        if (!isAreaHasContent(view, new RectF(rect), true)) {
            return rect;
        }
        rect = getInsertImgAreaFromSelect(rectF, minMargin, imageWidth, imageHeight, INSERT_UP_IMAGE);
        if (!isAreaHasContent(view, new RectF(rect), true)) {
            return rect;
        }
        return emptyRect;
    }

    // 返回参数INSERT_RIGHT_IMAGE 表示在右侧插入，INSERT_LEFT_IMAGE 表示在左侧插入
    // INSERT_DOWN_IMAGE 表示在底部插入，INSERT_UP_IMAGE 表示在顶部插入
    // HAS_NO_EMPTY_AREA 表示没有空白区域
    public static int findEmptyAreaForLimit(PageItemView view, RectF rectF, float imageWidth, float imageHeight,
            float minMargin) {
        // Tries the sides in the same order as findEmptyAreaForUnLimit, but a candidate must also
        // lie inside the page layout, and the side code is returned instead of the rect.
        if (rectF == null || view == null) {
            return HAS_NO_EMPTY_AREA;
        }
        RectF rect = getInsertImgAreaFromSelect(rectF, minMargin, imageWidth, imageHeight, INSERT_RIGHT_IMAGE);
        if (!isAiInsertAreaOutOfBound(view, rect) && !isAreaHasContent(view, new RectF(rect), false)) {
            return INSERT_RIGHT_IMAGE;
        }
        rect = getInsertImgAreaFromSelect(rectF, minMargin, imageWidth, imageHeight, INSERT_LEFT_IMAGE);
        if (!isAiInsertAreaOutOfBound(view, rect) && !isAreaHasContent(view, new RectF(rect), false)) {
            return INSERT_LEFT_IMAGE;
        }
        rect = getInsertImgAreaFromSelect(rectF, minMargin, imageWidth, imageHeight, INSERT_DOWN_IMAGE);
        if (!isAiInsertAreaOutOfBound(view, rect) && !isAreaHasContent(view, new RectF(rect), false)) {
            return INSERT_DOWN_IMAGE;
        }
        rect = getInsertImgAreaFromSelect(rectF, minMargin, imageWidth, imageHeight, INSERT_UP_IMAGE);
        if (!isAiInsertAreaOutOfBound(view, rect) && !isAreaHasContent(view, new RectF(rect), false)) {
            return INSERT_UP_IMAGE;
        }
        return HAS_NO_EMPTY_AREA;
    }

    /**
     * Reports whether any handwriting curve or rich-text span overlaps the area. On limited pages
     * the area is first moved into page-local coordinates by subtracting the layout's origin,
     * clamped at zero, and this changes areaRectF itself.
     */
    public static boolean isAreaHasContent(PageItemView pageItemView, RectF areaRectF, boolean isUnlimitView) {
        if (!isUnlimitView) {
            RectF layoutRectF = pageItemView.getLayout();
            float left = Math.max(0, layoutRectF.left);
            float top = Math.max(0, layoutRectF.top);
            areaRectF.offset(-left, -top);
        }
        RectF scaledRectF = pageItemView.getMode().getSpanAreaInCanvas(new RectF(areaRectF));
        // 根据坐标从cmt层获取笔迹数据
        List<ICurve> icurveList = pageItemView.getCreationEngine().getDataAccess()
                .getCurveData(convertRectFToRect(scaledRectF));
        // Curves are looked up on the scaled rect first; the span lookup runs only when no curve
        // is found.
        if (icurveList != null && !icurveList.isEmpty()) {
            return true;
        }
        // 非cmt数据未进行缩放，需要进行特殊处理
        scaledRectF = pageItemView.getMode().getSpanAreaInCanvasWithoutRadio(new RectF(areaRectF));
        List<SpannedData> spannedDataList = pageItemView.getDataList(scaledRectF);
        return spannedDataList != null && !spannedDataList.isEmpty();
    }

    /**
     * Checks page bounds only and ignores existing content. It tries right, left and below but
     * never above, and if none of them fits it falls back to a new page.
     */
    public static int getInsertTypeForLimitPageWithoutEmpty(PageItemView contentView, RectF rectF, float imageWidth,
            float imageHeight, float minMargin) {
        if (!isAiInsertAreaOutOfBound(contentView,
                getInsertImgAreaFromSelect(rectF, minMargin, imageWidth, imageHeight, INSERT_RIGHT_IMAGE))) {
            return INSERT_RIGHT_IMAGE;
        }
        if (!isAiInsertAreaOutOfBound(contentView,
                getInsertImgAreaFromSelect(rectF, minMargin, imageWidth, imageHeight, INSERT_LEFT_IMAGE))) {
            return INSERT_LEFT_IMAGE;
        }
        if (!isAiInsertAreaOutOfBound(contentView,
                getInsertImgAreaFromSelect(rectF, minMargin, imageWidth, imageHeight, INSERT_DOWN_IMAGE))) {
            return INSERT_DOWN_IMAGE;
        }
        return INSERT_NEW_PAGE_IMAGE;
    }

    // 插入区域是否超出页面边界限制
    public static boolean isAiInsertAreaOutOfBound(PageItemView view, RectF rectF) {
        // Edges that exactly touch the layout count as inside, because every comparison is strict.
        RectF layoutRect = view.getLayout();
        float layoutLeft = layoutRect.left;
        float layoutRight = layoutRect.right;
        float layoutTop = layoutRect.top;
        float layoutBottom = layoutRect.bottom;
        float left = rectF.left;
        float right = rectF.right;
        float top = rectF.top;
        float bottom = rectF.bottom;
        // When the view has a positive left inset, the rect's horizontal range is shifted right by
        // that inset before the comparison.
        if (view.isUnLimitToNormal && view.getLayout().left > 0) {
            left += view.getLayout().left;
            right += view.getLayout().left;
        }
        if (left < layoutLeft) {
            return true;
        } else if (right > layoutRight) {
            return true;
        } else if (top < layoutTop) {
            return true;
        } else {
            return bottom > layoutBottom;
        }
    }

    /**
     * Returns how far below offsetTop the view's top sits in the window, clamped at zero, or 0 for
     * a null view. Example: a view top at 180 with offsetTop 60 gives 120.
     */
    public static int getCurrentToolbarHeight(PageItemView view, int offsetTop) {
        if (view != null) {
            int[] loc = {0, 0};
            view.getLocationInWindow(loc);
            return Math.max(0, loc[1] - offsetTop);
        }
        return 0;
    }
}
