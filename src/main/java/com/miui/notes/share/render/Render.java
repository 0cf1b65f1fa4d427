/*
 * Base for renderers that lay out note elements, draw a window of them and save the whole to a
 * file. draw runs preloading before the subclass's onDraw: image preloaders near the window get a
 * load task scheduled, and those farther away are cancelled and have their bitmap dropped. It also
 * holds state shared with subclasses, such as the scale, the cached background bitmap and its
 * height, and helpers that size that bitmap and paint a large background in 500-row bands.
 */
package com.miui.notes.share.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.miui.notes.share.element.Element;
import com.miui.notes.share.element.ImageElement;
import com.miui.notes.share.utils.ImageElementPreloader;

import java.io.File;
import java.util.List;

public abstract class Render {
    /**
     * Cap in pixels on cached background and saved image heights.
     */
    protected static final int MAX_IMAGE_HEIGHT = 45000;

    protected Context mContext;
    protected List<Element> mElements;
    protected Drawable mBackground;
    protected int mWidth;
    protected float mScale;
    protected int mScaleRound; //scale ballon 圆角矩形角
    protected int mBgDrawHeight;
    protected int mPreloadHeight;
    protected Bitmap mBgBitmap;
    protected BitmapLoadListener mListener;

    public Render(Context context, List<Element> elements, Drawable background, int width) {
        mContext = context;
        mElements = elements;
        mBackground = background;
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setScale(float scale) {
        mScale = scale;
        // Corner radius scaled with the drawing; e.g. scale 0.5 gives 24.
        mScaleRound = (int) (48.0f * mScale);
    }

    public void setPreloadHeight(int height) {
        mPreloadHeight = height;
    }

    public void setBitmapLoadListener(BitmapLoadListener listener) {
        mListener = listener;
    }

    /** @return height of this render */
    public abstract int getHeight();

    /**
     * @param element element to query bounds with
     * @return bounds of the given element, null if not found.
     */
    public abstract Rect getBounds(Element element);

    public void draw(Canvas canvas, int firstLine, int lastLine, boolean imagesOnly) {
        // Preloading runs first, so loads for images entering the window are requested before
        // drawing.
        onPreload(firstLine, lastLine);
        onDraw(canvas, firstLine, lastLine, imagesOnly);
    }

    /**
     * @param firstLine   top of current drawing portion
     * @param lastLine   bottom of current drawing portion
     * @param imagesOnly true means imagesOnly element will be drawn, non-image won't
     */
    protected abstract void onDraw(Canvas canvas, int firstLine, int lastLine, boolean imagesOnly);

    protected void onPreload(int firstLine, int lastLine) {
        onPreloadBitmap(firstLine, lastLine);
    }

    protected abstract List<? extends ImageElementPreloader> getImageElementPreloaders();

    protected void onPreloadBitmap(int firstLine, int lastLine) {
        List<? extends ImageElementPreloader> preloaders = getImageElementPreloaders();
        for (int i = 0; i < preloaders.size(); ++i) {
            ImageElementPreloader preloader = preloaders.get(i);
            Rect bounds = getBounds(preloader.getElement());
            // 在要绘制位图时，如果其位图没有加载的，则启动一个任务把它加载起来
            if (bounds.bottom >= firstLine - mPreloadHeight
                    && bounds.top <= lastLine + mPreloadHeight) {
                // A load is scheduled only while the preloader has no bitmap, with mListener as
                // its callback.
                if (preloader.getBitmap() == null) {
                    preloader.scheduleTask(mListener);
                }
            } else {
                preloader.cancelTask();
                preloader.setBitmap(null);
            }
        }
    }

    /**
     * 把render以图片格式存储到指定的file中
     *
     * @param file 目标存储文件
     * @return true表示存储成功，否则为失败
     */
    public abstract boolean saveToFile(File file);

    /**
     * 销毁生成render时创建的资源
     */
    public abstract void destroy();


    protected Bitmap createBgBitmap(int renderHeight, Bitmap.Config config) {
        Log.i("NoteRender", "renderHeight = " + renderHeight);
        // Also records the clamped height in mBgDrawHeight for subclasses; e.g. 60000 becomes
        // 45000.
        mBgDrawHeight = Math.min(MAX_IMAGE_HEIGHT, renderHeight);
        return Bitmap.createBitmap(mWidth, mBgDrawHeight, config);
    }

    /**
     * 存储时填充背景，按500像素高的条带分段绘制
     * @param bitmap 底图
     * @param canvas 画布
     * @param paint 画笔
     */
    protected void drawBigBitmapForFile(Bitmap bitmap, Canvas canvas, Paint paint) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Bands are 500 rows; e.g. a height of 1234 gives two full bands and a 234-row remainder.
        int dh = 500;
        int count = h / dh;
        int last = h % dh;

        Rect bounds = new Rect(0, 0, w, 0);
        Rect desc = new Rect(0, 0, w, 0);

        for (int i = 0; i < count; ++i) {
            bounds.top = bounds.bottom = i * dh;
            desc.top = desc.bottom = bounds.bottom;
            bounds.bottom = (i + 1) * dh;
            desc.bottom = bounds.bottom;
            // Source and destination rectangles are equal, so each band is copied unscaled to its
            // own position.
            canvas.drawBitmap(bitmap, bounds, desc, paint);
        }

        bounds.top = bounds.bottom = count * dh;
        desc.top = desc.bottom = bounds.bottom;
        bounds.bottom = bounds.bottom + last;
        desc.bottom = desc.bottom + last;
        // Draws the remainder band; when the height is a multiple of 500 this rectangle is empty.
        canvas.drawBitmap(bitmap, bounds, desc, paint);
    }

    /**
     * Passed to each preloader's scheduleTask and called once an image bitmap has loaded.
     */
    public interface BitmapLoadListener {
        /**
         * 图片加载完毕后回调
         *
         * @param bitmapElement 加载好的图片element
         * @param bitmap 加载好的图片位图
         */
        void onLoadFinish(ImageElement bitmapElement, Bitmap bitmap);
    }

}
