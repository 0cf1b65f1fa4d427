/*
 * Lays a list of note elements out top to bottom, one ElementRender per element, and paints them
 * over a background drawable, either on screen or into an encoded image file. layout runs once in
 * the constructor and fixes each render's top and the total height, which getBounds, onDraw and
 * saveToFile all rely on. On-screen drawing crops a cached, round-cornered background bitmap to
 * the visible window. saveToFile renders in 1024-row strips and streams each strip's pixels to a
 * native encoder. Access to the cached background is serialized on mBackgroundLocker so that it
 * can be rebuilt after destroy or a recycle.
 */
package com.miui.notes.share.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.miui.common.tool.UIUtils;
import com.miui.duokantext.Encoder;
import com.miui.duokantext.EncoderFactory;
import com.miui.notes.share.element.Element;
import com.miui.notes.share.render.common.ElementRender;
import com.miui.notes.share.render.common.ImageElementRender;
import com.miui.notes.share.utils.ImageElementPreloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CommonRender extends Render {
    private static final String TAG = "CommonRender";


    /** how many lines to be process one time for rendering the images into one view */
    private static final int RENDER_BUFFER_HEIGHT = 1024;

    private static final BitmapFactory.Options options = new BitmapFactory.Options();
    
    private List<ElementRender> mRenders; // 每个元素对应的render
    private List<ImageElementRender> mImageRenders; // 图片elements的render
    /**
     * Filled from the background drawable's own padding; its top offsets the first element and its
     * bottom is added to the total height.
     */
    private Rect mPadding;

    /** height of this render */
    private int mHeight;

    /** 背景位图加载锁，防止背景位图经过耗时的操作后被回收后对它的访问出错 */
    private final Object mBackgroundLocker;
    private BitmapRegionDecoder mDecoder;
    private int mImageWidth;
    private int mImageHeight;

    /**
     * The background must be non-null, since its padding is read here and it is drawn later;
     * layout runs last because it needs mPadding and both lists to exist.
     */
    public CommonRender(Context context, List<Element> elements, Drawable background, int width) {
        super(context, elements, background, width);
        mRenders = new ArrayList<ElementRender>(elements.size());
        mImageRenders = new ArrayList<ImageElementRender>();
        mPadding = new Rect();
        background.getPadding(mPadding);
        mBackgroundLocker = new Object();
        layout();
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public Rect getBounds(Element element) {
        // Element index equals render index because layout adds exactly one render per element, in
        // list order; with duplicate elements indexOf finds the first one.
        int index = mElements.indexOf(element);
        if (index < 0) {
            return null;
        }
        return mRenders.get(index).getBounds();
    }

    @Override
    public void onDraw(Canvas canvas, int firstLine, int lastLine, boolean imagesOnly) {
        // 填充背景
        if (!imagesOnly) {
            drawBackground(canvas, firstLine, lastLine);
        }

        // Renders are ordered by increasing top, so in images-only mode the loop can stop at the
        // first one starting below lastLine; otherwise every render is drawn regardless of the
        // window.
        for (ElementRender render : mRenders) {
            boolean needDraw = true;
            if (imagesOnly) {
                if (render.getTop() > lastLine) {
                    break;
                } else if (render.getBottom() <= firstLine || render.getElement().getType() != 1){ // 1: image element
                    needDraw = false;
                }
            }

            if (needDraw) {
                canvas.save();
                // Each render draws relative to its own top, so the canvas is shifted to that top
                // and restored afterwards.
                canvas.translate(0, render.getTop());
                render.draw(canvas);
                canvas.restore();
            }
        }
    }

    private void drawBackground(Canvas canvas, int firstLine, int lastLine) {
        // 在拷贝背景位图时，如果低内存情况下需要回收该位图，确保对该位图访问ok
        synchronized (mBackgroundLocker) {
            final int firstLine1 = (int) (firstLine * 1.0f / mScale);
            final int lastLine1 = (int) (lastLine * 1.0f / mScale) + 10;
            canvas.save();
            canvas.translate(0, firstLine1);

            // Builds the cached background: the drawable is painted into a temporary bitmap of
            // mBgDrawHeight rows, then drawn with SRC_IN over an anti-aliased rounded rectangle of
            // radius 48, so only pixels inside the rounded shape keep the background.
            if (mBgBitmap == null
                    || mBgBitmap != null && mBgBitmap.isRecycled()) {
                mBgBitmap = createBgBitmap(mHeight, Bitmap.Config.ARGB_8888);
                Bitmap bm = Bitmap.createBitmap(mWidth, mBgDrawHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(bm);
                mBackground.draw(canvas1);

                Canvas canvas2 = new Canvas(mBgBitmap);
                RectF rectF = new RectF(0, 0, bm.getWidth(), bm.getHeight());
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                canvas2.drawRoundRect(rectF, 48.0f, 48.0f, paint);
                PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
                paint.setXfermode(xfermode);
                canvas2.drawBitmap(bm, 0, 0, paint);
                bm.recycle();
            }
            Rect rect = new Rect();
            rect.left = 0;
            rect.right = mWidth;
            rect.top = firstLine1;
            rect.bottom = lastLine1;

            int height = rect.height();
            // Clamps the crop to the cached bitmap, which has at most MAX_IMAGE_HEIGHT rows; e.g.
            // 1100 cached rows and a crop from 200 to 1210 leave 900 rows. A result of zero or
            // less skips drawing.
            if (mBgBitmap.getHeight() - rect.top < rect.height()) {
                height = mBgBitmap.getHeight() - rect.top;
            }

            if (height > 0) {
                Bitmap bm = Bitmap.createBitmap(mBgBitmap, rect.left, rect.top, rect.width(), height);
                canvas.drawBitmap(bm, 0, 0, null);
                bm.recycle();
            }
            canvas.restore();
        }
    }

    /**
     * 存储图片时填充背景用
     */
    private void drawBackgroundForFile(Canvas canvas) {
        synchronized (mBackgroundLocker) {
            Paint paint = new Paint();
            int height = Math.min(mHeight, MAX_IMAGE_HEIGHT);
            Bitmap bitmap = UIUtils.drawableToBitmap(mBackground, mWidth, height, Bitmap.Config.ARGB_8888);
            drawBigBitmapForFile(bitmap, canvas, paint);
        }
    }

    /**
     * Creates a region decoder over the stream and records its width and height; the stream is
     * closed in every case, and on IOException the fields keep their earlier values.
     */
    public void setInputStream(InputStream in) {
        try {
            mDecoder = BitmapRegionDecoder.newInstance(in, false);
            mImageWidth = mDecoder.getWidth();
            mImageHeight = mDecoder.getHeight();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean saveToFile(File file) {
        // Output is capped at MAX_IMAGE_HEIGHT rows, and the encoder is opened for exactly this
        // size before any pixels are written.
        int height = Math.min(MAX_IMAGE_HEIGHT, mHeight);

        Encoder encoder = EncoderFactory.getInstance().create(false);
        try {
            encoder.createEncoder(file.getPath(), 90, mWidth, height);
        } catch (IOException e) {
            Log.e(TAG, "Fail to createEncoder", e);
            return false;
        }
        encoder.startCompress();

        // One reusable 1024-row buffer and a matching pixel array hold each strip, so memory use
        // does not grow with the note's height.
        Bitmap bitmap = Bitmap.createBitmap(mWidth, RENDER_BUFFER_HEIGHT, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));

        int[] pixels = new int[mWidth * RENDER_BUFFER_HEIGHT];
        int render_idx = 0;
        int renderSize = mRenders.size();

        // Strips cover rows from top up to buttom; with a height of 2500 they are 0-1024,
        // 1024-2048 and 2048-2500, the last one 452 rows tall.
        for (int top = 0; top < height;) {
            int buttom = Math.min(top + RENDER_BUFFER_HEIGHT, height);

            canvas.save();
            // The whole background is drawn shifted up by top, so only its rows for the current
            // strip land on the buffer.
            canvas.translate(0, -top);
            drawBackgroundForFile(canvas);

            canvas.restore();
            // render, 只需要处理距离top<buttom的render;
            int lastTop = top;
            // render_idx persists across strips so finished renders are not revisited. A render
            // whose bottom passes buttom breaks without advancing, so it is drawn again, shifted,
            // in the next strip; one ending exactly at buttom advances first, since it is
            // complete.
            for (; render_idx < renderSize; ++render_idx) {
                ElementRender render = mRenders.get(render_idx);
                // A render is drawn when it starts inside the strip, ends inside it, or spans it
                // entirely; lastTop then moves to that render's bottom.
                if ((render.getTop() >= lastTop && render.getTop() < buttom)
                        || (render.getBottom() > lastTop && render.getBottom() < buttom)
                        || (render.getTop() <= lastTop && render.getBottom() >= buttom)) {
                    canvas.save();
                    canvas.translate(0, render.getTop() - top);
                    render.render(canvas);
                    canvas.restore();
                    lastTop = render.getBottom();
                    if (lastTop > buttom) {
                        break;
                    }
                    if (lastTop == buttom) {
                        render_idx++;
                        break;
                    }
                }
            }

            int h = buttom - top;
            // Only the first h rows are read, with a row stride of mWidth, and appended to the
            // encoder as h rows.
            bitmap.getPixels(pixels, 0, mWidth, 0, 0, mWidth, h);
            encoder.savePixels(pixels, h);

            // Clears the buffer to transparent so the next strip starts empty.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            top = buttom;
        }

        encoder.finishCompress();
        bitmap.recycle();

        return true;
    }

    @Override
    public void destroy() {
        // Frees the cached background; drawBackground rebuilds it if the render is drawn again.
        if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
            mBgBitmap.recycle();
        }
    }

    @Override
    protected List<? extends ImageElementPreloader> getImageElementPreloaders() {
        // Only the image renders are handed out for preloading.
        return mImageRenders;
    }

    private void layout() {
        // Renders are stacked from the top padding; e.g. padding 40/40 and element heights 100 and
        // 300 give tops 40 and 140 and a height of 480.
        int top = mPadding.top;
        for (Element element : mElements) {
            ElementRender render = ElementRender.create(mContext, element, top, mWidth);
            mRenders.add(render);
            // Type 1 marks an image element, whose render is cast to ImageElementRender and kept
            // for preloading.
            if (element.getType() == 1) { // 1: image element
                mImageRenders.add((ImageElementRender) render);
            }
            top += render.getHeight();
        }
        mHeight = top + mPadding.bottom;
        // Background bounds cover the full layout height, so the drawable and the renders share
        // one coordinate space.
        mBackground.setBounds(0, 0, mWidth, mHeight);
    }

    static {
        // Loads the native duokantext library when the class is initialized.
        System.loadLibrary("duokantext");
    }
}
