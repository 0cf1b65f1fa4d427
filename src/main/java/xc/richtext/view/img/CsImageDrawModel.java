/*
 * Keeps a list of BitmapBean records for images drawn onto a shared canvas, and reloads the record
 * whose id matches a given SpannedData when its bitmap is missing or is only the placeholder.
 * Reload tasks run on the three-thread pool owned by SpannedImageManager. Each finished task
 * reports through SyncImageImageLoadCallback, which stores the bitmap on its bean, sends a local
 * render broadcast, notifies the registered pre-load listener, counts down the latch and asks the
 * edit layout to redraw. releaseAll cancels the tracked tasks and recycles every bean bitmap and
 * the canvas bitmap.
 */
package xc.richtext.view.img;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import xc.engine.api.CreationPageSDK;
import xc.richtext.EngineBindContext;
import xc.richtext.data.SpannedData;
import xc.richtext.data.bean.BitmapBean;
import xc.richtext.view.SpannedLayoutModel;

public class CsImageDrawModel {

    /**
     * Every task submitted by refreshBitmap is kept here so releaseAll can cancel it; entries are
     * only removed when releaseAll clears the list.
     */
    private final List<SpannedImageManager.LoadRunnable> mLoadRunnable = new ArrayList<>();

    private OnPreImageLoadCallback mPreImageLoadCallback;

    private static final String RECEIVER_ACTION_RENDER = "com.miui.creation.render";

    /**
     * Recreated on each refreshBitmap call with a count equal to the bean list size; each
     * completed load counts it down once.
     */
    private CountDownLatch mCountDownLatch = null;

    public Paint mPaint;

    /**
     * Iteration works on a snapshot, so beans added or cleared on another thread during a loop do
     * not throw ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<BitmapBean> mBitmapBeanList = new CopyOnWriteArrayList<>();

    public Canvas mCanvas = new Canvas();

    public Bitmap mBitmap = null;

    public CsImageDrawModel() {
        mPaint = new Paint();
        // 抗锯齿
        mPaint.setAntiAlias(true);
        // 防抖动
        mPaint.setDither(true);
    }

    public SpannedLayoutModel mSpannedLayoutModel;
    public EngineBindContext mEngineBindContext;

    /**
     * Only the first bean that has the same id and is blank or not yet loaded is handled, and the
     * loop stops there even when no task is submitted. Its rect, rotation and status are refreshed
     * from spannedData first, so the task decodes at the current width. A bean that already loaded
     * a real image is left alone.
     */
    public void refreshBitmap(SpannedData spannedData) {
        // 找到当前需要刷新的bitmapbean，更新其数据；图片未加载好或是空白图时，提交加载任务
        mCountDownLatch = new CountDownLatch(mBitmapBeanList.size());
        for (BitmapBean bean : mBitmapBeanList) {
            if ((bean.isBlank || !bean.hasLoad.get()) && bean.mId == spannedData.mId) {
                bean.updateBean(spannedData.getDrawRectF(mEngineBindContext.screenRenderProvider)
                        , spannedData.mDegrees, spannedData.mSpannedStatus);
                // A bean not marked loaded but already holding a non-blank bitmap gets only the
                // updated geometry, with no new task.
                if (bean.mBitmap == null || bean.isBlank) {  //图片没有加载好
                    // No view or lock is passed, so redrawing is left to the callback and the task
                    // recycles without locking.
                    SpannedImageManager.LoadRunnable runnable = new SpannedImageManager.LoadRunnable(
                            bean.mPath, bean.mRectF, null, null, new SyncImageImageLoadCallback(bean));
                    mLoadRunnable.add(runnable);
                    SpannedImageManager.SPANNED_IMAGE_MANAGER.mFixedThreadPool.submit(runnable);

                }
                break;
            }
        }
    }

    /**
     * Runs on the pool thread that finished decoding. On a failed decode it receives a null
     * bitmap, so the bean's bitmap becomes null and its blank flag false.
     */
    private class SyncImageImageLoadCallback implements ImageLoadCallback {

        public final BitmapBean mBitmapBean;

        public SyncImageImageLoadCallback(BitmapBean bitmapBean) {
            mBitmapBean = bitmapBean;
        }

        @Override
        public void onLoadFinish(Bitmap bitmap, boolean isBlankImage) {
            mBitmapBean.mBitmap = bitmap;
            // The old blank flag is kept so onRefreshImage fires only when a placeholder is
            // replaced by a real image: blank true then loaded false fires it, while false then
            // false does not.
            boolean tempIsBlank = mBitmapBean.isBlank;
            mBitmapBean.isBlank = isBlankImage;
            // 发送通知刷新页面
            Intent intent = new Intent();
            intent.setAction(RECEIVER_ACTION_RENDER);
            LocalBroadcastManager.getInstance(CreationPageSDK.sApplication).sendBroadcast(intent);

            if (mPreImageLoadCallback != null) {
                mPreImageLoadCallback.onPreLoadFinish();
                if (tempIsBlank && !isBlankImage) {
                    mPreImageLoadCallback.onRefreshImage(mBitmapBean.mId);
                }
            }
            // The latch was sized by refreshBitmap, so it must exist before any task submitted
            // there completes.
            mCountDownLatch.countDown();
            if (mSpannedLayoutModel != null) {
                // postInvalidate is used because this runs off the main thread.
                mSpannedLayoutModel.mSpannedEditLayout.postInvalidate();
            }
        }
    }


    /**
     * Only one listener is held; a later call replaces it and null turns the callbacks off.
     */
    public void registerPreImageLoadCallback(OnPreImageLoadCallback preImageLoadCallback) {
        mPreImageLoadCallback = preImageLoadCallback;
    }

    public interface OnPreImageLoadCallback {
        /**
         * 图片预加载完毕的回调
         */
        void onPreLoadFinish();

        /**
         * 图片Id对应的内容需要的刷新
         * @param id 图片Id
         */
        void onRefreshImage(int id);
    }

    /**
     * Tasks are released first, so a task still running sees isCancelled and recycles its own
     * result. Bean bitmaps and the canvas bitmap are then recycled here without taking any lock.
     */
    public void releaseAll() {
        for (SpannedImageManager.LoadRunnable runnable : mLoadRunnable) {
            if (runnable != null) {
                runnable.release();
            }
        }
        mLoadRunnable.clear();

        for (BitmapBean bean : mBitmapBeanList) {
            if (bean.mBitmap != null) {
                if (!bean.mBitmap.isRecycled()) {
                    bean.mBitmap.recycle();
                }
                bean.mBitmap = null;
            }
        }
        mBitmapBeanList.clear();

        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }

    }


}
