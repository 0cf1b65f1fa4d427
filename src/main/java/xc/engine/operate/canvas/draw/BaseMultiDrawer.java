/*
 * Shared base for multi-drawers that keep the canvas image split across cached bitmaps, either
 * BitmapIndex cells placed by mRect or infinite-canvas PageItems placed by getPositionRect. It
 * moves pixels between those bitmaps and one flat ARGB array for a rectangle. It reads with
 * obtainCellAreaPixels or obtainInfiniteFragmentsPixels and writes back with updateCellPixels. A
 * DrawHelper built with mReentrantLock carries the load direction and, in infinite mode, the page
 * items that clearCanvas empties.
 */
package xc.engine.operate.canvas.draw;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import xc.engine.api.PenEngine;
import xc.engine.core.graphics.curve.info.ShapeDrawInfo;
import xc.engine.operate.canvas.draw.helper.BitmapIndex;
import xc.engine.operate.canvas.draw.helper.DrawHelper;
import xc.engine.operate.canvas.draw.infinite.PageItem;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;

public abstract class BaseMultiDrawer implements IMultiDrawer {

    public static final String TAG = "BaseMultiDrawer";

    /**
     * 画布组件
     */
    protected final PenEngine mPenEngine;

    /**
     * 绘制可视区域宽度
     */
    protected float mVisibleWidth;

    /**
     * 绘制可视区域高度
     */
    protected float mVisibleHeight;

    /**
     * 可视区域的top值
     * */
    protected float mVisibleTop;

    /**
     * 图形曲线数据
     */
    protected ShapeDrawInfo mShapeDrawInfo;

    /**
     * 当前单元区域
     */
    protected volatile Rect mCurCellRect;

    protected volatile Rect mShapeRenderRect;
    public DrawHelper mDrawHelper;
    /**
     * 加载方向
     */
    protected int mLoadDirection = 1;

    /**
     * 是否无需执行部分绘制方案的开关
     */
    protected volatile boolean isNoNeedPartition = false;

    /**
     * Created by a field initializer, so it already exists when the constructor hands it to
     * DrawHelper.
     */
    public final ReentrantLock mReentrantLock = new ReentrantLock();

    protected BackgroundInfo mBackgroundInfo;

    protected boolean mEnableScale;

    protected boolean mIsInfinite = false;

    /**
     * 是否可见
     */
    protected boolean mIsVisible = true;

    /**
     * 图形绘制内存图
     */
    protected volatile Bitmap mShapeBitmap;
    protected Paint mShapeBitmapPaint;

    protected Paint mPredictBitmapPaint;

    protected int mPredictRenderHeight = 100;

    protected boolean isShowPredict;

    protected int mPredictCurveColor;

    protected volatile ScaleInfo mBaseScaleInfo = new ScaleInfo();
    protected volatile ScaleInfo mScaleInfo = new ScaleInfo();
    protected volatile ScaleInfo mScrollingScaleInfo = new ScaleInfo();

    protected volatile boolean isScaleOperating = false;
    protected volatile boolean isScaleDrawing = false;

    public BaseMultiDrawer(PenEngine penEngine) {
        mPenEngine = penEngine;

        mDrawHelper = new DrawHelper(penEngine, mReentrantLock);

        //图形绘制画笔
        mShapeBitmapPaint = new Paint();
        mShapeBitmapPaint.setColor(Color.BLACK);
        mShapeBitmapPaint.setStyle(Paint.Style.STROKE);
        mShapeBitmapPaint.setStrokeWidth(3);
        mShapeBitmapPaint.setAntiAlias(true);

        mCurCellRect = new Rect();
        mShapeRenderRect = new Rect();

        mPredictBitmapPaint = new Paint();
        mPredictBitmapPaint.setAntiAlias(true);
        mPredictBitmapPaint.setDither(true);
        // SRC mode replaces destination pixels, alpha included, instead of blending over them.
        mPredictBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        mShapeDrawInfo = new ShapeDrawInfo(penEngine);
        mBackgroundInfo = new BackgroundInfo();
    }

    /**
     * 获取rect区域像素信息
     *
     * @param rect      裁剪区域
     * @param allBitmap 整幅图像列表
     * @return 像素数组
     */
    int[] obtainCellAreaPixels(Rect rect, List<BitmapIndex> allBitmap) {
        // Pixels of rect not covered by any cell with a usable bitmap stay 0, which is fully
        // transparent.
        int[] areaPixels = new int[rect.width() * rect.height()];
        for (BitmapIndex index : allBitmap) {
            if (index.bitmap == null || index.bitmap.isRecycled()) {
                continue;
            }
            Rect curCellRect = new Rect(index.mRect);
            if (curCellRect.intersect(rect)) {
                int width = curCellRect.width();
                int height = curCellRect.height();
                int[] cellAreaPixels = new int[width * height];
                // These are the overlap's offsets inside the cell bitmap. For example, rect
                // (0,100,400,300) with cell mRect (0,0,400,200) gives overlap (0,100,400,200), so
                // x = 0 and y = 100.
                int x = Math.max(curCellRect.left - index.mRect.left, 0);
                int y = Math.max(curCellRect.top - index.mRect.top, 0);
                index.bitmap.getPixels(cellAreaPixels, 0, width, x, y, width, height);
                // The overlap is written as one block starting at its first row in rect, with no
                // column offset. In the example above it fills indexes 0 to 39999.
                System.arraycopy(cellAreaPixels, 0, areaPixels, (curCellRect.top - rect.top) * rect.width(), cellAreaPixels.length);
            }
        }
        return areaPixels;
    }

    /**
     * Like obtainCellAreaPixels, but over infinite-canvas pages, using getPositionRect as each
     * page's bounds, and each row of the overlap is copied to its own row and column of rect.
     */
    int[] obtainInfiniteFragmentsPixels(Rect rect, List<PageItem> allPageItems) {
        int[] areaPixels = new int[rect.width() * rect.height()];
        for (PageItem pageItem : allPageItems) {
            if (pageItem.getBitmap() == null || pageItem.getBitmap().isRecycled()) {
                continue;
            }
            Rect curCellRect = new Rect(pageItem.getPositionRect());
            if (curCellRect.intersect(rect)) {
                int width = curCellRect.width();
                int height = curCellRect.height();
                int[] cellAreaPixels = new int[width * height];
                int x = Math.max(curCellRect.left - pageItem.getPositionRect().left, 0);
                int y = Math.max(curCellRect.top - pageItem.getPositionRect().top, 0);
                pageItem.getBitmap().getPixels(cellAreaPixels, 0, width, x, y, width, height);
                // Rows are copied one at a time because the overlap can be narrower than rect. For
                // example, rect (100,100,300,300) and page (0,0,200,200) give a 100 x 100 overlap
                // read from (100,100) in the page. Row r of it lands at index r * 200.
                for (int row = 0; row < height; row++) {
                    System.arraycopy(cellAreaPixels, row * width, areaPixels, (curCellRect.top - rect.top + row) * rect.width() + (curCellRect.left - rect.left), width);
                }
            }
        }
        return areaPixels;
    }

    /**
     * Writes areaPixels back into each cached cell bitmap that overlaps rect, treating rect's
     * width as the row stride. A cell is marked loaded only once its write succeeds.
     */
    void updateCellPixels(Rect rect, int[] areaPixels, List<BitmapIndex> allCacheBitmap) {
        for (int i = 0; i < allCacheBitmap.size(); i++) {
            BitmapIndex index = allCacheBitmap.get(i);
            if (index.bitmap == null || index.bitmap.isRecycled()) {
                continue;
            }
            Rect curCellRect = new Rect(index.mRect);
            // The cell bitmap needs room for these extra rows; otherwise setPixels throws and the
            // catch below skips this cell.
            if (i + 1 < allCacheBitmap.size()) {
                //非末尾单元向下扩展8像素
                curCellRect.bottom += 8;
            }
            if (!curCellRect.intersect(rect)) {
                continue;
            }
            try {
                // The source offset is the overlap's column and row inside rect, and the
                // destination row is counted from the cell's top. For example, take rect
                // (0,0,400,600) and a non-last cell with mRect (0,200,400,400). It extends to
                // bottom 408, giving overlap (0,200,400,408), which is read from index 80000 and
                // written to rows 0 to 207.
                index.bitmap.setPixels(areaPixels, curCellRect.left - rect.left + (curCellRect.top - rect.top) * rect.width(), rect.width(), curCellRect.left, curCellRect.top - index.mRect.top, curCellRect.width(), curCellRect.height());
                index.isLoaded = true;
            } catch (Exception e) {
                Log.e(TAG, "error in updateCellPixels is " + e);
            }
        }
    }

    @Override
    public void setLoadDirection(int loadDirection) {
        mLoadDirection = loadDirection;
        // Keeps DrawHelper's own copy of the load direction in step.
        if (mDrawHelper != null) {
            mDrawHelper.mLoadDirection = loadDirection;
        }
    }

    @Override
    public void clearCanvas() {
        if (mDrawHelper != null) {
            // The lock is held while infinite page items are cleared; outside infinite mode
            // nothing is cleared here.
            mDrawHelper.mLock.lock();
            try {
                if (mIsInfinite) {
                    mDrawHelper.mPageItemsManager.clearCanvas();
                }

            } finally {
                // The lock is released before notifying, and the notice (null rect, type 11) sits
                // in finally. So the listener hears of the clear even if clearing throws, and it
                // is not called with the lock held.
                mDrawHelper.mLock.unlock();
                mDrawHelper.mPenEngine.mCanvasOperator.mCanvasOperateListener.onCanvasDataChanged(null, 11);
            }
        }
    }

    @Override
    public void setInfiniteCanvasMode(boolean infiniteMode) {
        mIsInfinite = infiniteMode;
    }
}
