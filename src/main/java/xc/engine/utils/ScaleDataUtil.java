/*
 * Maps rectangles and points between screen coordinates and canvas or save-file coordinates, using
 * a ScaleInfo (scale rate, translate, scale center) and a CanvasSizeInfo (visible top, visible
 * width and height, canvas width and height). Going forward, an edge is scaled about the scale
 * center and then translated. Going back, the translate is subtracted and the result divided by
 * the rate. Each "Compat" method takes isScaleDataEnabled: when it is true it returns an unclamped
 * result, and when it is false it hands off to a variant that clamps to the canvas. The remaining
 * helpers recycle or union BitmapIndex lists and copy points and ScaleInfo into new objects.
 */
package xc.engine.utils;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.util.List;

import xc.engine.data.CsPoint;
import xc.engine.operate.canvas.CanvasSizeInfo;
import xc.engine.operate.canvas.draw.helper.BitmapIndex;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;

public class ScaleDataUtil {
    
    private static final String TAG = "ScaleDataUtil";
    
    /**
     * 拷贝点
     */
    public static CsPoint cloneCsPoint(CsPoint pt){
        // Only these nine properties go into the new point. The source point is read and never
        // changed.
        CsPoint newpt = new CsPoint();
        newpt.setX(pt.getX());
        newpt.setY(pt.getY());
        newpt.setPressure(pt.getPressure());
        newpt.setDataState(pt.getDataState());
        newpt.setOrientation(pt.getOrientation());
        newpt.setTilt(pt.getTilt());
        newpt.setTime(pt.getTime());
        newpt.setVelocity(pt.getVelocity());
        newpt.setRotateAngle(pt.getRotateAngle());
        return newpt;
    }
    
    /**
     * @description 计算屏幕坐标点转换为画布坐标点
     * @param x x坐标
     * @param y y坐标
     * @param scaleInfo 画布缩放信息
     * @return android.graphics.PointF
     **/
    public static PointF scaleInverseOperation(float x, float y, ScaleInfo scaleInfo) {
        PointF pointF = new PointF();
        // Inverts screen = canvas × rate + translate. Example: x 300, translate.x 100, rate 2
        // gives (300 − 100) / 2 = 100. The rate must be non-zero, because float division by zero
        // yields infinity or NaN instead of throwing.
        pointF.x = (x - scaleInfo.getTranslate().x) / scaleInfo.getScaleRate();
        pointF.y = (y - scaleInfo.getTranslate().y) / scaleInfo.getScaleRate();
        return pointF;
    }
    
    /**
     * @description 比较缩放信息是否发生变化
     * @param curScaleInfo 当前缩放信息
     * @param sourceScaleInfo 源缩放信息
     * @return boolean 如果发生变化返回true，否则返回false
     **/
    public static boolean isScaleChange(ScaleInfo curScaleInfo, ScaleInfo sourceScaleInfo) {
        // The rate is compared with exact float inequality, so any difference, however small,
        // counts as a change. PointF.equals compares both x and y.
        return curScaleInfo.getScaleRate() != sourceScaleInfo.getScaleRate() || !curScaleInfo.getTranslate().equals(sourceScaleInfo.getTranslate());
    }
    
    public static RectF getCompatScaleScreenRect(ScaleInfo scaleInfo, CanvasSizeInfo canvasSizeInfo, boolean isScaleDataEnabled) {
        // Gives the visible window in canvas units with no clamping. Example: translate (−200,
        // −50), rate 2, visible top 100, width 1000, height 800 gives left 100, top (50 + 100) / 2
        // = 75, right 100 + 500 = 600, bottom 75 + 400 = 475.
        if (isScaleDataEnabled) {
            RectF visibleRect = new RectF();
            float scaleRate = scaleInfo.getScaleRate();
            float transX = scaleInfo.getTranslate().x;
            float transY = scaleInfo.getTranslate().y;
            visibleRect.left = -transX / scaleRate;
            visibleRect.top = (-transY + canvasSizeInfo.getVisibleTop()) / scaleRate;
            visibleRect.right = visibleRect.left + canvasSizeInfo.getVisibleWidth() / scaleRate;
            visibleRect.bottom = visibleRect.top + canvasSizeInfo.getVisibleHeight() / scaleRate;
            return visibleRect;
        } else {
            return getScaleScreenRect(scaleInfo, canvasSizeInfo);
        }
    }
    
    /**
     * @description 区域转换为当前画布缩放信息下参数
     * @return android.graphics.RectF
     **/
    public static RectF getScaleScreenRect(ScaleInfo scaleInfo, CanvasSizeInfo canvasSizeInfo) {
        RectF visibleRect = new RectF();
        // Left cannot go below 0. Right is capped at the visible width, not the canvas width. With
        // translate.x +100 and rate 2, left becomes max(−50, 0) = 0.
        visibleRect.left = Math.max(-scaleInfo.getTranslate().x / scaleInfo.getScaleRate(), 0);
        visibleRect.right = Math.min((canvasSizeInfo.getVisibleWidth() - scaleInfo.getTranslate().x) / scaleInfo.getScaleRate(), canvasSizeInfo.getVisibleWidth());
        // Top and bottom are not clamped, so they can fall outside the canvas vertically.
        visibleRect.top = -scaleInfo.getTranslate().y / scaleInfo.getScaleRate() + canvasSizeInfo.getVisibleTop() / scaleInfo.getScaleRate();
        visibleRect.bottom = visibleRect.top + canvasSizeInfo.getVisibleHeight() / scaleInfo.getScaleRate();
        return visibleRect;
    }
    
    /**
     * @description 获取当前画布可见区域对应到保存文件的矩形参数
     * @param scaleInfo 画布当前需要保存时的缩放信息
     * @param canvasSizeInfo 画布尺寸信息
     * @param savePixels 保存文件写入的像素信息
     * @param isScaleDataEnabled 是否DDP模式
     * @return android.graphics.RectF
     **/
    public static RectF getCompatVisibleSaveRect(ScaleInfo scaleInfo, CanvasSizeInfo canvasSizeInfo, float savePixels, boolean isScaleDataEnabled) {
        if (isScaleDataEnabled) {
            // The rectangle stays in scaled pixels, because the translate is applied without
            // dividing by the rate, and it is then divided by savePixels. Example: translate
            // (−200, −50), visible top 100, width 1000, height 800 gives (200, 150, 1200, 950),
            // and savePixels 2 gives (100, 75, 600, 475).
            RectF visibleRect = new RectF(-scaleInfo.getTranslate().x, -scaleInfo.getTranslate().y + canvasSizeInfo.getVisibleTop(),
                    -scaleInfo.getTranslate().x + canvasSizeInfo.getVisibleWidth(), -scaleInfo.getTranslate().y + canvasSizeInfo.getVisibleTop() + canvasSizeInfo.getVisibleHeight());
            visibleRect.left /= savePixels;
            visibleRect.right /= savePixels;
            visibleRect.top /= savePixels;
            visibleRect.bottom /= savePixels;
            return visibleRect;
        } else {
            return getVisibleDataSaveRect(scaleInfo, canvasSizeInfo, savePixels);
        }
    }
    /**
     * @description 获取当前画布可见区域对应到保存文件的矩形参数
     * @param scaleInfo 画布当前需要保存时的缩放信息
     * @param canvasSizeInfo 画布尺寸信息
     * @param savePixels 保存文件写入的像素信息
     * @return android.graphics.RectF
     **/
    public static RectF getVisibleDataSaveRect(ScaleInfo scaleInfo, CanvasSizeInfo canvasSizeInfo, float savePixels) {
        RectF visibleRect = new RectF(-scaleInfo.getTranslate().x, -scaleInfo.getTranslate().y + canvasSizeInfo.getVisibleTop(),
                -scaleInfo.getTranslate().x + canvasSizeInfo.getVisibleWidth(), -scaleInfo.getTranslate().y + canvasSizeInfo.getVisibleTop() + canvasSizeInfo.getVisibleHeight());
        // Each edge is divided by savePixels and then clamped to 0 and to the canvas size × rate /
        // savePixels. Example: canvas width 500, rate 2, savePixels 2 caps right at 500, so 600
        // becomes 500. savePixels must be non-zero.
        visibleRect.left = Math.max(visibleRect.left / savePixels, 0);
        visibleRect.right = Math.min(visibleRect.right / savePixels, canvasSizeInfo.getCanvasWidth() * scaleInfo.getScaleRate() / savePixels);
        visibleRect.top = Math.max(visibleRect.top / savePixels, 0);
        visibleRect.bottom = Math.min(visibleRect.bottom / savePixels, canvasSizeInfo.getCanvasHeight() * scaleInfo.getScaleRate() / savePixels);
        return visibleRect;
    }
    /**
     * @description 返回经过平移缩放参数的矩形（屏幕实时显示对象）
     * @param rect 源（保存文件）矩形
     * @param scaleInfo 屏幕对应保存文件的经过平移缩放信息
     * @return android.graphics.RectF
     **/
    public static RectF getScaleAndTranslateRect(RectF rect, ScaleInfo scaleInfo) {
        RectF scaleRect = new RectF();
        // Both branches of each edge reduce to center + (v − center) × rate + translate. Example:
        // center.x 500, left 300, rate 2, translate.x 10 gives 500 − 400 + 10 = 110. A NaN edge
        // matches neither branch, so that edge keeps its default of 0.
        if(rect.left < scaleInfo.getScaleCenter().x) {
            scaleRect.left = scaleInfo.getScaleCenter().x - (scaleInfo.getScaleCenter().x - rect.left) * scaleInfo.getScaleRate() + scaleInfo.getTranslate().x;
        } else if(rect.left >= scaleInfo.getScaleCenter().x) {
            scaleRect.left = scaleInfo.getScaleCenter().x + (rect.left - scaleInfo.getScaleCenter().x) * scaleInfo.getScaleRate() + scaleInfo.getTranslate().x;
        }
        if(rect.right < scaleInfo.getScaleCenter().x) {
            scaleRect.right = scaleInfo.getScaleCenter().x - (scaleInfo.getScaleCenter().x - rect.right) * scaleInfo.getScaleRate() + scaleInfo.getTranslate().x;
        } else if(rect.right >= scaleInfo.getScaleCenter().x) {
            scaleRect.right = scaleInfo.getScaleCenter().x + (rect.right - scaleInfo.getScaleCenter().x) * scaleInfo.getScaleRate() + scaleInfo.getTranslate().x;
        }
        if(rect.top < scaleInfo.getScaleCenter().y) {
            scaleRect.top = scaleInfo.getScaleCenter().y - (scaleInfo.getScaleCenter().y - rect.top) * scaleInfo.getScaleRate() + scaleInfo.getTranslate().y;
        } else if(rect.top >= scaleInfo.getScaleCenter().y) {
            scaleRect.top = scaleInfo.getScaleCenter().y + (rect.top - scaleInfo.getScaleCenter().y) * scaleInfo.getScaleRate() + scaleInfo.getTranslate().y;
        }
        if(rect.bottom < scaleInfo.getScaleCenter().y) {
            scaleRect.bottom = scaleInfo.getScaleCenter().y - (scaleInfo.getScaleCenter().y - rect.bottom) * scaleInfo.getScaleRate() + scaleInfo.getTranslate().y;
        } else if(rect.bottom >= scaleInfo.getScaleCenter().y) {
            scaleRect.bottom = scaleInfo.getScaleCenter().y + (rect.bottom - scaleInfo.getScaleCenter().y) * scaleInfo.getScaleRate() + scaleInfo.getTranslate().y;
        }
        return scaleRect;
    }
    
    /**
     * @description 返回屏幕实时显示对象矩形（经过平移缩放参数）
     * @param rect 源（保存文件）矩形
     * @param scaleInfo 屏幕对应保存文件的经过平移缩放信息
     * @return android.graphics.Rect
     **/
    public static Rect getToScaleRect(Rect rect, ScaleInfo scaleInfo) {
        // Uses the same arithmetic as getScaleAndTranslateRect, but the int cast truncates toward
        // zero: 110.7 becomes 110 and −3.7 becomes −3.
        Rect scaleRect = new Rect();
        if(rect.left < scaleInfo.getScaleCenter().x) {
            scaleRect.left = (int) (scaleInfo.getScaleCenter().x - (scaleInfo.getScaleCenter().x - rect.left) * scaleInfo.getScaleRate() + scaleInfo.getTranslate().x);
        } else if(rect.left >= scaleInfo.getScaleCenter().x) {
            scaleRect.left = (int) (scaleInfo.getScaleCenter().x + (rect.left - scaleInfo.getScaleCenter().x) * scaleInfo.getScaleRate() + scaleInfo.getTranslate().x);
        }
        if(rect.right < scaleInfo.getScaleCenter().x) {
            scaleRect.right = (int) (scaleInfo.getScaleCenter().x - (scaleInfo.getScaleCenter().x - rect.right) * scaleInfo.getScaleRate() + scaleInfo.getTranslate().x);
        } else if(rect.right >= scaleInfo.getScaleCenter().x) {
            scaleRect.right = (int) (scaleInfo.getScaleCenter().x + (rect.right - scaleInfo.getScaleCenter().x) * scaleInfo.getScaleRate() + scaleInfo.getTranslate().x);
        }
        if(rect.top < scaleInfo.getScaleCenter().y) {
            scaleRect.top = (int) (scaleInfo.getScaleCenter().y - (scaleInfo.getScaleCenter().y - rect.top) * scaleInfo.getScaleRate() + scaleInfo.getTranslate().y);
        } else if(rect.top >= scaleInfo.getScaleCenter().y) {
            scaleRect.top = (int) (scaleInfo.getScaleCenter().y + (rect.top - scaleInfo.getScaleCenter().y) * scaleInfo.getScaleRate() + scaleInfo.getTranslate().y);
        }
        if(rect.bottom < scaleInfo.getScaleCenter().y) {
            scaleRect.bottom = (int) (scaleInfo.getScaleCenter().y - (scaleInfo.getScaleCenter().y - rect.bottom) * scaleInfo.getScaleRate() + scaleInfo.getTranslate().y);
        } else if(rect.bottom >= scaleInfo.getScaleCenter().y) {
            scaleRect.bottom = (int) (scaleInfo.getScaleCenter().y + (rect.bottom - scaleInfo.getScaleCenter().y) * scaleInfo.getScaleRate() + scaleInfo.getTranslate().y);
        }
        return scaleRect;
    }
    
    /**
     * @description 获取屏幕实时像素对应参数矩形（仅缩放，不平移）
     * @param rect 源（保存文件）矩形
     * @param scaleInfo 屏幕对应保存文件的经过平移缩放信息
     * @return android.graphics.RectF
     **/
    public static RectF toScaleNotOffsetRectF(RectF rect,ScaleInfo scaleInfo){
        // Multiplies each edge by the rate and ignores both the translate and the scale center.
        // Example: (10, 20, 30, 40) at rate 1.5 gives (15, 30, 45, 60).
        RectF toScaleRectF = new RectF(rect.left * scaleInfo.getScaleRate(), rect.top * scaleInfo.getScaleRate(),
                rect.right * scaleInfo.getScaleRate(), rect.bottom * scaleInfo
                .getScaleRate()
        );
        return toScaleRectF;
    }
    
    /**
     * @description 获取屏幕实时像素对应参数矩形（仅缩放，不平移）
     * @param rect 源（保存文件）矩形
     * @param scaleInfo 屏幕对应保存文件的经过平移缩放信息
     * @return android.graphics.Rect
     **/
    public static Rect toScaleNotOffsetRect(Rect rect,ScaleInfo scaleInfo){
        // Floors left and top and ceils right and bottom, so the integer rectangle fully covers
        // the scaled area. Example: (3, 3, 7, 7) at rate 1.5 gives 4.5 → 4 and 10.5 → 11, so (4,
        // 4, 11, 11).
        Rect toScaleRectF = new Rect(
                (int)Math.floor(rect.left * scaleInfo.getScaleRate()),
                (int)Math.floor(rect.top * scaleInfo.getScaleRate()),
                (int)Math.ceil(rect.right * scaleInfo.getScaleRate()),
                (int)Math.ceil(rect.bottom * scaleInfo
                .getScaleRate())
        );
        return toScaleRectF;
    }
    
    /**
     * @description 获取屏幕实时像素对应参数矩形（仅缩放，不平移）
     * @param rect 源对象（保存文件）矩形
     * @param factor 屏幕对应保存对象的缩放因子参数
     * @return android.graphics.Rect
     **/
    public static Rect toScaleNotOffsetRect(Rect rect, float factor){
        // Same rounding as the ScaleInfo overload, but the caller supplies the factor directly.
        Rect toScaleRectF = new Rect(
                (int)Math.floor(rect.left * factor),
                (int)Math.floor(rect.top * factor),
                (int)Math.ceil(rect.right * factor),
                (int)Math.ceil(rect.bottom * factor));
        
        return toScaleRectF;
    }
    
    /**
     * @description 获取初始屏幕在画布边界的矩形
     * @param scaleInfo 画布缩放信息
     * @param canvasSizeInfo 画布尺寸信息
     * @return android.graphics.Rect
     **/
    public static Rect getScreenInCanvasRect(ScaleInfo scaleInfo, CanvasSizeInfo canvasSizeInfo) {
        Rect start = new Rect();
        // The result is in scaled pixels, with the translate applied undivided. Left and top are
        // clamped at 0. Right is capped at visible width × rate, and bottom at canvas height ×
        // rate. Example: translate (−200, −50), rate 2, width 1000, top 100, height 800, canvas
        // height 1000 gives (200, 150, min(2000, 1200) = 1200, min(2000, 950) = 950).
        start.left = (int)Math.max(0, -scaleInfo.getTranslate().x);
        start.right = (int)Math.min(canvasSizeInfo.getVisibleWidth() * scaleInfo.getScaleRate(), canvasSizeInfo.getVisibleWidth() - scaleInfo.getTranslate().x);
        start.top = (int)Math.max(0, canvasSizeInfo.getVisibleTop() - scaleInfo.getTranslate().y);
        start.bottom = (int)Math.min(canvasSizeInfo.getCanvasHeight() * scaleInfo.getScaleRate(), canvasSizeInfo.getVisibleTop() + canvasSizeInfo.getVisibleHeight() - scaleInfo.getTranslate().y);
        return start;
    }
    
    /**
     * @description 获取初始屏幕在画布边界的矩形
     * @param scaleInfo 画布缩放信息
     * @param canvasSizeInfo 画布尺寸信息
     * @param isScaleDataEnabled 是否DDP模式
     * @return android.graphics.Rect
     **/
    public static Rect getCompatScreenInCanvasRect(ScaleInfo scaleInfo, CanvasSizeInfo canvasSizeInfo, boolean isScaleDataEnabled) {
        // With scaled data enabled, the unclamped screen rectangle is returned. Otherwise the
        // result is clamped to the scaled canvas.
        if (isScaleDataEnabled) {
            return getScreenVisibleRect(scaleInfo, canvasSizeInfo);
        } else {
            return getScreenInCanvasRect(scaleInfo, canvasSizeInfo);
        }
    }
    
    /**
     * @description 获取ddp模式下前缩放对应的画布大小矩形
     * @param scaleInfo 画布缩放信息
     * @param canvasSizeInfo 画布尺寸信息
     * @return android.graphics.Rect
     **/
    public static Rect getScreenVisibleRect(ScaleInfo scaleInfo, CanvasSizeInfo canvasSizeInfo) {
        Rect rect = new Rect();
        // Has the same edges as getScreenInCanvasRect but no clamps. The example above gives (200,
        // 150, 1200, 950) here as well, but a positive translate can make left or top negative.
        rect.left = (int) (-scaleInfo.getTranslate().x);
        rect.right = (int) (canvasSizeInfo.getVisibleWidth() - scaleInfo.getTranslate().x);
        rect.top = (int) (canvasSizeInfo.getVisibleTop() - scaleInfo.getTranslate().y);
        rect.bottom = (int) (canvasSizeInfo.getVisibleTop() + canvasSizeInfo.getVisibleHeight() - scaleInfo.getTranslate().y);
        return rect;
    }
    
    /**
     * @description 对齐绘制区域在画布区域的大小
     * @param drawRectF 经过缩放、平移的屏幕实时对象对应的绘制矩形
     * @param limitRect 画布对应的区域矩形
     * @return android.graphics.Rect 返回对齐后的矩形，超过限制返回null
     **/
    public static Rect toCanvasInRect(RectF drawRectF, Rect limitRect) {
        Log.d(TAG, "toCanvasInRect, draw rect: " + drawRectF + ", canvas rect: " + limitRect);
        // Edges that only touch still count as overlapping. In that case the result has zero width
        // or height rather than being null.
        if (drawRectF.left > limitRect.right || drawRectF.right < limitRect.left ||
                drawRectF.top > limitRect.bottom || drawRectF.bottom < limitRect.top) {
            return null;
        } else {
            Rect rect = new Rect();
            // The int cast truncates left and top, which is a floor for positive values, while
            // right and bottom are ceiled, so the result covers the draw area. Example: (10.6,
            // 5.2, 50.3, 40.1) against (0, 0, 40, 100) gives (10, 5, 40, 41).
            rect.left = (int)Math.max(drawRectF.left, limitRect.left);
            rect.right = Math.min((int)Math.ceil(drawRectF.right), limitRect.right);
            rect.top = (int)Math.max(drawRectF.top, limitRect.top);
            rect.bottom = Math.min((int)Math.ceil(drawRectF.bottom), limitRect.bottom);
            return rect;
        }
    }
    
    
    /**
     * @description 操作绘制矩形是否属于画布
     * @param drawRectF 绘制矩形
     * @param scaleInfo 画布缩放信息
     * @param canvasSizeInfo 画布尺寸信息
     * @return boolean
     **/
    public static boolean validCanvasRect(RectF drawRectF, ScaleInfo scaleInfo, CanvasSizeInfo canvasSizeInfo) {
        Rect screen = getScreenInCanvasRect(scaleInfo, canvasSizeInfo);
        // Shifts the scaled-canvas rectangle by the translate, which turns it back into screen
        // coordinates. Example: (200, 150, 1200, 950) with translate (−200, −50) becomes (0, 100,
        // 1000, 900). The translate is truncated to int. The overlap test includes the edges.
        screen.offset((int)scaleInfo.getTranslate().x, (int)scaleInfo.getTranslate().y);
        return drawRectF.left <= screen.right && drawRectF.right >= screen.left
                    && drawRectF.top <= screen.bottom && drawRectF.bottom >= screen.top;
    }
    
    /**
     * @description 检测当前画布绘制区域是否属于可见范围内
     * @param drawRectF 绘制矩形
     * @param scaleInfo 画布缩放信息
     * @param canvasSizeInfo 画布尺寸信息
     * @param isScaleDataEnabled 是否DDP模式
     * @return boolean
     **/
    public static boolean validCanvasRect(RectF drawRectF, ScaleInfo scaleInfo, CanvasSizeInfo canvasSizeInfo, boolean isScaleDataEnabled) {
        Rect screen = getCompatScreenInCanvasRect(scaleInfo, canvasSizeInfo, isScaleDataEnabled);
        // Same as the overload above, except the screen rectangle comes from the compat selector,
        // so in scaled-data mode it is not clamped to the canvas.
        screen.offset((int)scaleInfo.getTranslate().x, (int)scaleInfo.getTranslate().y);
        return drawRectF.left <= screen.right && drawRectF.right >= screen.left
                && drawRectF.top <= screen.bottom && drawRectF.bottom >= screen.top;
    }
    
    /**
     * @description 释放位图列表数据
     * @param mRefreshList 位图列表
     **/
    public static void clearBitmapList(List<BitmapIndex> mRefreshList) {
        if (mRefreshList == null) return;
        // Each entry must be non-null. A bitmap is recycled and its reference set to null only
        // when it is present and not already recycled, so an entry holding an already-recycled
        // bitmap keeps that reference. The caller's list is emptied afterwards. A null list
        // returns without doing anything.
        for (int i = 0; i < mRefreshList.size(); i++) {
            if (null != mRefreshList.get(i).bitmap && !mRefreshList.get(i).bitmap.isRecycled()) {
                mRefreshList.get(i).bitmap.recycle();
                mRefreshList.get(i).bitmap = null;
            }
        }
        mRefreshList.clear();
    }
    
    /**
     * @description 获取整个位图矩形区域
     * @param mRefreshList 位图列表
     * @return android.graphics.Rect 位图整个矩形区域
     **/
    public static Rect getAllBitmapRect(List<BitmapIndex> mRefreshList) {
        Rect unionRect = new Rect();
        //拼接出完整的矩形框
        if (mRefreshList != null && mRefreshList.size() > 0) {
            // Seeding with element 0 and then uniting every element, element 0 included, leaves
            // the result unchanged, because uniting a rectangle with itself changes nothing. A
            // null or empty list returns the empty Rect (0, 0, 0, 0).
            unionRect.set(mRefreshList.get(0).bitmapRect);
            for (BitmapIndex bitmapIndex : mRefreshList) {
                unionRect.union(bitmapIndex.bitmapRect);
            }
        }
        return unionRect;
    }
    
    /**
     * @description 获取整个位图的索引矩形
     * @param mRefreshList 位图列表
     * @return android.graphics.Rect 整个位图的索引矩形
     **/
    public static Rect getAllBitmapIndexRect(List<BitmapIndex> mRefreshList) {
        Rect unionRect = new Rect();
        
        //拼接出完整的矩形框
        if (mRefreshList != null && mRefreshList.size() > 0) {
            // Uses mRect rather than bitmapRect. The loop starts at 1 because the seed already
            // holds element 0.
            unionRect.set(mRefreshList.get(0).mRect);
            for (int i = 1; i < mRefreshList.size(); i++) {
                unionRect.union(mRefreshList.get(i).mRect);
            }
        }
        return unionRect;
    }
    
    /**
     * @description 克隆一个数据
     * @param sourceScaleInfo 源数据
     * @return xc.engine.operate.canvas.draw.scale.ScaleInfo
     **/
    public static ScaleInfo cloneScaleInfo(ScaleInfo sourceScaleInfo){
        ScaleInfo scaleInfo = new ScaleInfo();
        scaleInfo.setScaleRate(sourceScaleInfo.getScaleRate());
        // The coordinates are copied with PointF.set, so the source's PointF objects are not
        // handed over. A clone therefore works as a fixed snapshot to pass as sourceScaleInfo to
        // isScaleChange.
        scaleInfo.getTranslate().set(sourceScaleInfo.getTranslate());
        scaleInfo.getScaleCenter().set(sourceScaleInfo.getScaleCenter());
        return scaleInfo;
    }
}
