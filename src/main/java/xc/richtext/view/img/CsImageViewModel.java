/*
 * Holds the data for one CsImageView and starts decoding its bitmap. refreshImageView compares the
 * width the current task decoded for with the element's draw rect and starts a new task only when
 * they differ. The new task carries the old task's bitmap so the view keeps drawing it until its
 * own decode finishes and redraws the view. release frees the task's bitmap unless the element
 * status is 1, then drops the references.
 */
package xc.richtext.view.img;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import xc.richtext.EngineBindContext;
import xc.richtext.data.SpannedData;

public class CsImageViewModel {

    private CsImageView mCsImageView;

    public EngineBindContext mEngineBindContext;

    public SpannedImageManager.LoadRunnable mLoadRunable;

    public SpannedData mSpannedData;

    public Paint mPaint;

    /**
     * Static, so each constructor replaces it for all instances, while each task keeps the lock it
     * was given when created.
     */
    private static ReadWriteLock sReadWriteLock;

    public CsImageViewModel(CsImageView csImageView) {
        mCsImageView = csImageView;
        sReadWriteLock = new ReentrantReadWriteLock();

        mPaint = new Paint();
        // 抗锯齿
        mPaint.setAntiAlias(true);
        // 防抖动
        mPaint.setDither(true);
    }

    public void refreshImageView() {
        if (mSpannedData != null) {
            // With no task yet the empty rect has width 0, so any non-zero element width starts a
            // load. Example: a task decoded for 300 pixels and an element now 450 wide triggers a
            // reload.
            RectF tempRectF = mLoadRunable == null ? new RectF() : mLoadRunable.mRectF;
            if (tempRectF.width() != mSpannedData.getDrawRectF(mEngineBindContext.screenRenderProvider).width()) {  //说明图片宽度变化了
                loadBitmap(mSpannedData);
            }
        }
    }

    private void loadBitmap(SpannedData spannedData) {
        // The previous bitmap is carried over so onDraw has something to show while the new decode
        // runs.
        Bitmap tempBitmap = null; // 复用
        if (mLoadRunable != null) {
            tempBitmap = mLoadRunable.mBitmap;
            // 标志原来的任务项不再需要操作了
            mLoadRunable.isCancelled = true;
            mLoadRunable = null;
        }

        mLoadRunable = new SpannedImageManager.LoadRunnable(spannedData.mBitmapPath
                , spannedData.getDrawRectF(mEngineBindContext.screenRenderProvider)
                , mCsImageView, sReadWriteLock, null);
        mLoadRunable.mBitmap = tempBitmap;
        SpannedImageManager.SPANNED_IMAGE_MANAGER.mFixedThreadPool.submit(mLoadRunable);
    }

    void release() {
        // For status 1 the task and its bitmap are left untouched; only the references below are
        // cleared.
        if (mSpannedData.mSpannedStatus != 1) {
            if (mLoadRunable != null) {
                mLoadRunable.release();
                mLoadRunable = null;
            }
        }
        mCsImageView = null;
        mSpannedData = null;
        mPaint = null;
        sReadWriteLock = null;
    }

}
