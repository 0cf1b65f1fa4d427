/*
 * Decodes image files for span elements off the main thread. One shared instance owns a pool of
 * three worker threads, and each LoadRunnable reads one file, downsampled by a power of two to
 * roughly the width of its target rect. A missing file produces a placeholder drawable rendered at
 * the rect size and reported as blank. Results are kept on the task, passed to an optional
 * callback and, when a view was given, followed by invalidating it. Two volatile flags and the
 * task's own monitor decide whether the finished decode or a concurrent release recycles the
 * bitmap.
 */
package xc.richtext.view.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReadWriteLock;

import xc.engine.R;
import xc.engine.api.CreationPageSDK;

public class SpannedImageManager {

    public static final SpannedImageManager SPANNED_IMAGE_MANAGER = new SpannedImageManager();
    /**
     * At most three decodes run at once; further tasks wait in the queue.
     */
    public final ExecutorService mFixedThreadPool = Executors.newFixedThreadPool(3);

    public static class LoadRunnable implements Runnable {
        public String mImagePath;
        public RectF mRectF;
        public Bitmap mBitmap = null;
        /**
         * Held weakly so a detached view can be collected; a null view only means no invalidate.
         */
        public final WeakReference<View> mViewRef;
        private final ReadWriteLock mReadWriteLock;
        public ImageLoadCallback mImageLoadCallback;
        /**
         * Set once the task holds a bitmap it produced, telling release there is something to
         * recycle.
         */
        public volatile boolean isNeedRelease = false;  // 是否需要释放bitmap资源
        public volatile boolean isCancelled = false;    // 是否需要结束这个任务

        public LoadRunnable(String imagePath, RectF rectF, View view, ReadWriteLock readWriteLock
                , ImageLoadCallback imageLoadCallback) {
            mRectF = rectF;
            mImagePath = imagePath;
            mViewRef = new WeakReference<>(view);
            mReadWriteLock = readWriteLock;
            mImageLoadCallback = imageLoadCallback;
        }

        @Override
        public void run() {
            // A task cancelled before it starts does no work and calls no callback.
            if (isCancelled) {  //任务被释放了
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 1:只读取bitmap的范围
            options.inJustDecodeBounds = true;
            // 设置读取数据的Config为 ARGB_4444
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;

            File file = new File(mImagePath);
            Log.d("SpannedImageManager", "load image path = " + mImagePath + ", exists = " + file.exists());
            if (!file.exists()) {
                loadPlaceholderImage();
                return;
            }
            // First pass reads only the dimensions into options, allocating no pixels.
            BitmapFactory.decodeFile(mImagePath, options);
            Bitmap bitmap = null;
            // Zero dimensions mean the file could not be decoded; bitmap stays null and the
            // callback gets null.
            if (options.outWidth != 0 && options.outHeight != 0) {

                float spannedWidth = mRectF.width();
                // 2：读取整个数据Bitmap
                options.inJustDecodeBounds = false;

                // 设置inSampleSize的值为2的n次方
                int sampleSize = Math.round((float) options.outWidth / spannedWidth);
                // Example: image 2000 wide, rect 300 gives round(6.67) = 7, and doubling 1, 2, 4,
                // 8 stops at 8, so the decode is 250 wide. A rect width of 0 makes the ratio
                // infinite and round returns Integer.MAX_VALUE; the guard then stops the doubling
                // at 2^30 instead of overflowing.
                int realSample = 1;
                while (realSample < sampleSize && realSample <= Integer.MAX_VALUE / 2) {
                    realSample <<= 1;
                }

                // 设置缩放倍率
                options.inSampleSize = realSample;

                bitmap = BitmapFactory.decodeFile(mImagePath, options);
            }
            mBitmap = bitmap;

            if (bitmap == null) {
                notifyLoadFinish(null, false);
                return;
            }
            // The flag is set before checking isCancelled. A release arriving before the check is
            // handled by the branch below, and one arriving after sees the flag and recycles
            // itself; both recycle under this task's monitor and releaseRes nulls mBitmap, so the
            // second one finds nothing.
            isNeedRelease = true;
            if (isCancelled) {     // 任务已被取消，释放图片
                synchronized (this) {
                    releaseRes();
                    isNeedRelease = false;
                }
            } else {
                View view = mViewRef.get();
                if (view != null) {
                    // 发送重新刷新请求
                    view.postInvalidate();
                }
                // The callback runs on the pool thread.
                notifyLoadFinish(mBitmap, false);
            }
        }

        private void notifyLoadFinish(Bitmap bitmap, boolean isBlankImage) {
            if (mImageLoadCallback != null) {
                mImageLoadCallback.onLoadFinish(bitmap, isBlankImage);
            }
        }


        /**
         * The placeholder is drawn at the rect's exact size in ARGB_8888 and is not stored in
         * mBitmap, so release does not recycle it. A rect with zero width or height reports null
         * instead.
         */
        private void loadPlaceholderImage() {
            Drawable placeholderDrawable = CreationPageSDK.sApplication.getResources().
                    getDrawable(R.drawable.place_holder);
            if (placeholderDrawable != null) {
                int transWidth = (int) mRectF.width();
                int transHeight = (int) mRectF.height();
                if (transWidth == 0 || transHeight == 0) {
                    notifyLoadFinish(null, false);
                    return;
                }
                Bitmap bitmap = Bitmap.createBitmap(transWidth, transHeight, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                placeholderDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                placeholderDrawable.draw(canvas);

                // 发送图片加载完毕回调
                isNeedRelease = true;
                notifyLoadFinish(bitmap, true);
            }
        }

        /**
         *  thread running --> 外部调用 --> 标志需要释放，但是执行完毕后才会标志需要释放为false，
         *      防止一边在释放资源，一边在绘制资源
         */
        public void release() {
            // Cancelling first makes a run still decoding recycle its own result when it finishes.
            isCancelled = true;
            if (isNeedRelease) { // 当图片真正被设置时，才真正需要垃圾回收的操作
                synchronized (this) {
                    releaseRes();
                    isNeedRelease = false;
                }
            }
        }


        /**
         * Only the write lock is taken here, and only around recycle; a task created without a
         * lock recycles directly.
         */
        private void releaseRes() {
            if (mBitmap != null && !mBitmap.isRecycled()) {
                // 同一个bitmap可能被多个runnable复用，要加锁
                if (mReadWriteLock != null) {
                    mReadWriteLock.writeLock().lock();
                    try {
                        mBitmap.recycle();
                    } finally {
                        mReadWriteLock.writeLock().unlock();
                    }
                } else {
                    mBitmap.recycle();
                }
            }
            // Cleared even when the bitmap was already recycled, so later checks and draws see no
            // bitmap.
            mBitmap = null;
        }
    }
}
