/*
 * Turns a list of elements into one tall image: it shows a scaled slice of that image with rounded
 * corners as a preview, and writes the full image to a file one strip at a time. saveToFile draws
 * the background and each ElementRender into a 1024-row buffer and passes its pixels to an
 * encoder. It then decodes the written file back into mBgBitmap. onDraw draws nothing until
 * mBgBitmap exists, so the preview only appears after a successful save. draw runs image
 * preloading first, and getBounds expects mRenders to hold one render per element, in the same
 * order as mElements.
 */
package com.miui.richeditor.share.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import miuix.smooth.internal.SmoothDrawHelper;
import com.miui.common.tool.UIUtils;
import com.miui.duokantext.Encoder;
import com.miui.duokantext.EncoderFactory;
import com.miui.notes.R;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.richeditor.share.element.Element;
import com.miui.richeditor.share.element.ImageElement;
import com.miui.richeditor.share.render.common.ElementRender;
import com.miui.richeditor.share.render.common.ImageElementRender;
import com.miui.richeditor.share.utils.ImageElementPreloader;
import com.miui.richeditor.style.LinkCardSpanHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class Render {
    /**
     * Upper limit on the height of the saved and background images; saveToFile and
     * drawBackgroundForFile both clamp mHeight to it, so content below this row is not written.
     */
    protected final static int MAX_IMAGE_HEIGHT = 65500;
    /**
     * Row count of each strip in saveToFile; both the buffer bitmap and the pixel array are sized
     * mWidth times this value.
     */
    protected final static int RENDER_BUFFER_HEIGHT = 1024;

    protected Context mContext;
    protected int mWidth;
    protected int mHeight;

    public interface BitmapLoadListener {
        void onLoadFinish(ImageElement element, Bitmap bitmap);
    }

    protected List<Element> mElements;
    protected List<ElementRender> mRenders;
    protected Drawable mBackground;
    protected  DrawFilter mDrawFilter;

    /**
     * Filled by decoding the saved file at the end of saveToFile; while it is null, onDraw returns
     * without drawing.
     */
    protected Bitmap mBgBitmap;
    protected int mBgDrawHeight;

    /**
     * Ratio from image rows to view coordinates; onDraw divides the scroll values by it to find
     * the image rows to show.
     */
    protected float mScale;
    /**
     * Margin, in the same units as scrollY, added above and below the visible range when deciding
     * which images to keep loaded.
     */
    protected int mPreloadHeight;

    protected Bitmap mPreviewBm = null;
    protected Canvas mPreviewCanvas = new Canvas();
    protected Rect mPreviewBmRect = new Rect();
    protected RectF mPreviewBmRectF = new RectF();
    protected Paint mPreviewPaint = new Paint();
    protected Path mPreviewRoundPath = new Path();
    protected SmoothDrawHelper mSmoothDrawHelper = new SmoothDrawHelper();
    protected PorterDuffXfermode mSrcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    protected LinkCardSpanHelper mLinkCardDrawHelper = null;

    protected float mStrokeWidth = 0;
    protected Path mViewRoundStrokePath = new Path();
    protected RectF mViewRoundStrokeRectF = new RectF();
    protected Paint mViewStrokePaint = new Paint();
    protected int mRadius;
    protected int mScaleRound;

    protected List<ImageElementRender> mImageRenders;
    /**
     * Held weakly so this render does not keep the listener alive; once the listener is collected,
     * no new image loads are scheduled.
     */
    private WeakReference<Render.BitmapLoadListener> mListener;
    protected Rect mPadding;
    /**
     * Lock that serialises background drawing.
     */
    protected final Object mBackgroundLocker;
    protected long mThemeId;

    public Render(Context context, List<Element> elements, Drawable background, int w, long themeId) {
        mContext = context;
        mElements = elements;
        mBackground = background;
        mWidth = w;
        mRenders = new ArrayList<>(mElements.size());
        mBackgroundLocker = new Object();

        mPreviewPaint.setAntiAlias(true);
        mViewStrokePaint.setAntiAlias(true);
        mViewStrokePaint.setStyle(Paint.Style.STROKE);
        // Adds anti-aliasing and bitmap filtering to every draw made on a canvas that uses this
        // filter, without clearing any flags.
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mPreviewCanvas.setDrawFilter((PaintFlagsDrawFilter)mDrawFilter);
        mImageRenders = new ArrayList<>();
        mPadding = new Rect(0, 0, 0, 0);
        mRadius = context.getResources().getDimensionPixelSize(R.dimen.share_preview_radius);
        mThemeId = themeId;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Finds the element's position in mElements with indexOf, so a duplicate resolves to its first
     * occurrence, and returns the bounds of the render at that same index. Returns null for an
     * element that is not in the list.
     */
    public Rect getBounds(Element element) {
        int index = mElements.indexOf(element);
        if (index < 0) {
            return null;
        }

        return mRenders.get(index).getBounds();
    }

    public void setScale(float scale) {
        mScale = scale;
        // Truncated scaled radius; for example, a radius of 24 at scale 0.5 gives 12.
        mScaleRound = (int)(mRadius * mScale);
    }

    public void setStrokeStyle(int color, float strokeWidth) {
        mStrokeWidth = strokeWidth;
        mViewStrokePaint.setColor(color);
        mViewStrokePaint.setStrokeWidth(strokeWidth);
    }

    public void setPreloadHeight(int preloadHeight) {
        mPreloadHeight = preloadHeight;
    }

    public void setBitmapLoadListener(BitmapLoadListener listener) {
        mListener = new WeakReference<>(listener);
    }

    public void draw(Canvas canvas, int scrollY, int visibleBottom, boolean drawCard) {
        // Preloading runs before drawing so that images near the viewport get their loads started
        // in the same frame.
        onPreload(scrollY, visibleBottom);
        onDraw(canvas, scrollY, visibleBottom, drawCard);
    }

    /**
     * Frees both bitmaps and every element render, and drops the preview canvas and context, so
     * this must be the last call on the object.
     */
    public void destroy() {
        if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
            mBgBitmap.recycle();
        }
        if (mPreviewBm != null && !mPreviewBm.isRecycled()) {
            mPreviewBm.recycle();
        }
        for (ElementRender render : mRenders) {
            render.destroy();
        }
        mPreviewCanvas = null;
        mContext = null;
    }

    protected void onPreload(int scrollY, int visibleBottom) {
        onPreloadBitmap(scrollY, visibleBottom);
    }

    protected void onPreloadBitmap(int scrollY, int visibleBottom) {
        List<? extends ImageElementPreloader> imageElementPreloaders = getImageElementPreloaders();
        int size = imageElementPreloaders.size();
        for (int i = 0; i < size; i++) {
            ImageElementPreloader imageElementPreloader = imageElementPreloaders.get(i);
            Element element = imageElementPreloader.getElement();
            Rect bounds = getBounds(element);
            // Keeps an image when its bounds overlap the visible range widened by mPreloadHeight.
            // For example, with a margin of 500, scrollY 1000 and visibleBottom 2000, bounds whose
            // bottom is at least 500 and whose top is at most 2500 count as near. All other images
            // have their task cancelled and their bitmap dropped to free memory.
            if (bounds.bottom >= scrollY - mPreloadHeight && bounds.top <= visibleBottom + mPreloadHeight) {
                // Schedules a load only when no bitmap is held yet and the listener is still
                // reachable.
                if (imageElementPreloader.getBitmap() == null && mListener.get() != null) {
                    imageElementPreloader.scheduleTask(mListener.get());
                }
            } else {
                imageElementPreloader.cancelTask();
                imageElementPreloader.setBitmap(null);
            }
        }
    }

    protected List<? extends ImageElementPreloader> getImageElementPreloaders() {
        return mImageRenders;
    }

    protected void drawBackgroundForFile(Canvas canvas) {
        synchronized (mBackgroundLocker) {
            Paint paint = new Paint();
            // Renders the background drawable at full size on every call; saveToFile calls this
            // once per strip, with the canvas translated so that only the current strip lands in
            // the buffer.
            int height = Math.min(mHeight, MAX_IMAGE_HEIGHT);
            Bitmap bitmap = UIUtils.drawableToBitmap(mBackground, mWidth, height, Bitmap.Config.ARGB_8888);
            drawBigBitmapForFile(bitmap, canvas, paint);
        }
    }

    /**
     * Copies the bitmap in 500-row slices, using the same source and destination rect so that each
     * slice stays in place. A height of 1234 gives slices 0-500, 500-1000 and 1000-1234; when the
     * height is an exact multiple of 500, the final rect is empty.
     */
    protected void drawBigBitmapForFile(Bitmap bitmap, Canvas canvas, Paint paint) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int subCount = bitmapHeight / 500;
        Rect rect = new Rect(0, 0, bitmapWidth, 0);
        for (int i = 0; i < subCount; i++) {
            rect.top = 500 * i;
            rect.bottom = 500 * (i + 1);
            canvas.drawBitmap(bitmap, rect, rect, paint);
        }
        rect.top = 500 * subCount;
        rect.bottom = bitmapHeight;
        canvas.drawBitmap(bitmap, rect, rect, paint);
    }

    protected void onDraw(Canvas canvas, int scrollY, int visibleBottom, boolean drawCard) {
        if (mBgBitmap == null) {
            return;
        }

        canvas.save();

        // Converts view positions to image rows, with the top clamped at 0; scale 0.5, scrollY 300
        // and visibleBottom 900 give rows 600 to 1800.
        int top = Math.max((int)(scrollY * 1.0f / mScale), 0);
        int bottom = (int)(visibleBottom * 1.0f / mScale);
        mPreviewBmRect.set(0, top, getWidth(), bottom);
        canvas.setDrawFilter(mDrawFilter);
        // A new preview bitmap is made each frame, so the previous one is recycled here.
        if (mPreviewBm != null && !mPreviewBm.isRecycled()) {
            mPreviewBm.recycle();
        }

        // Limits the slice to the rows that remain in mBgBitmap. A background 1500 rows tall with
        // top 600 and a 1200-row window gives 900 rows; when the result is zero or less, nothing
        // is drawn.
        int drawHeight = Math.min(mBgBitmap.getHeight() - mPreviewBmRect.top, mPreviewBmRect.height());
        if (drawHeight > 0) {
            mPreviewBmRectF.set(0, 0, mBgBitmap.getWidth(), drawHeight);
            mPreviewBm = Bitmap.createBitmap(mBgBitmap.getWidth(), drawHeight, Bitmap.Config.ARGB_8888);
            mPreviewCanvas.setBitmap(mPreviewBm);
            mPreviewPaint.setXfermode(null);
            // Paints the rounded mask opaque first, so that the SRC_IN draw below keeps the
            // background pixels only inside the mask; this rounds the corners of the visible
            // slice.
            mSmoothDrawHelper.getSmoothPathFromProvider(mPreviewRoundPath, mPreviewBmRectF, null,
                    mRadius, 0, 0);
            mPreviewCanvas.drawPath(mPreviewRoundPath, mPreviewPaint);
            // Bitmap.createBitmap can return the source itself when the region covers all of it,
            // which is why the identity check below guards the recycle.
            Bitmap mSrcBm = Bitmap.createBitmap(mBgBitmap, mPreviewBmRect.left, mPreviewBmRect.top,
                    mPreviewBmRect.width(), drawHeight);
            mPreviewPaint.setXfermode(mSrcInMode);
            mPreviewCanvas.drawBitmap(mSrcBm, null, mPreviewBmRectF, mPreviewPaint);
            if (mSrcBm != mBgBitmap) {
                mSrcBm.recycle();
            }
            mPreviewPaint.setXfermode(null);
            // Trims the destination to the rows actually copied, so the bitmap is not stretched
            // past the end of the image.
            mPreviewBmRect.bottom = mPreviewBmRect.top + drawHeight;
            canvas.drawBitmap(mPreviewBm, null, mPreviewBmRect, null);

            // draw view stroke
            if (mStrokeWidth > 0) {
                // The stroke rect is inset by the stroke width and its radius enlarged by the same
                // amount.
                mViewRoundStrokeRectF.set(mPreviewBmRect.left + mStrokeWidth, mPreviewBmRect.top + mStrokeWidth,
                        mPreviewBmRect.right - mStrokeWidth, mPreviewBmRect.bottom - mStrokeWidth);
                mSmoothDrawHelper.getSmoothPathFromProvider(mViewRoundStrokePath, mViewRoundStrokeRectF, null,
                        mRadius + mStrokeWidth, 0, 0);
                canvas.drawPath(mViewRoundStrokePath, mViewStrokePaint);
            }
        }
        canvas.restore();
    }

    /**
     * @param filePath File path and name.
     * @return Success or not.
     */
    public boolean saveToFile(File filePath) {
        int height = Math.min(MAX_IMAGE_HEIGHT, mHeight);
        Encoder encoder = EncoderFactory.getInstance().create(false);
        try {
            // If the encoder cannot be created, this returns false before any drawing happens.
            encoder.createEncoder(filePath.getPath(), getImageQuality(), mWidth, height);
        } catch (IOException e) {
            return false;
        }
        encoder.startCompress();

        // Create a bitmap buffer for encoding, in order to save memory.
        Bitmap bufferBitmap = Bitmap.createBitmap(mWidth, RENDER_BUFFER_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas bufferCanvas = new Canvas(bufferBitmap);
        bufferCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int[] dest = new int[mWidth * RENDER_BUFFER_HEIGHT];

        int start = 0;
        int end = 0;
        int drawnIndex = 0;
        int elementCount = mRenders.size();

        // Walks the image in strips; a height of 2500 gives strips 0-1024, 1024-2048 and
        // 2048-2500.
        while (start < height) {
            end = Math.min(start + RENDER_BUFFER_HEIGHT, height);

            bufferCanvas.save();
            bufferCanvas.translate(0, -start);
            drawBackgroundForFile(bufferCanvas);
            bufferCanvas.restore();

            int cutStart = start;
            // drawnIndex skips renders already finished in earlier strips, which relies on
            // mRenders being ordered by top. A render cut at the strip end stays at drawnIndex, so
            // it is drawn again in the next strip with a new offset.
            for (int i = drawnIndex; i < elementCount; i++) {
                ElementRender render = mRenders.get(i);
                // Draws a render when its top falls in the strip, its bottom falls in the strip,
                // or it spans the whole strip; cutStart moves past each render that finishes
                // inside the strip.
                if ((render.getTop() >= cutStart && render.getTop() < end)
                        || (render.getBottom() > cutStart && render.getBottom() < end)
                        || (render.getTop() <= cutStart && render.getBottom() >= end)) {
                    bufferCanvas.save();
                    // Shifts by the render's top relative to the strip start, so it draws at its
                    // own origin.
                    bufferCanvas.translate(0, render.getTop() - start);
                    render.render(bufferCanvas);
                    bufferCanvas.restore();
                    if (render.getBottom() > end) {
                        // It's cut, judge by start
                        break;
                    } else if (render.getBottom() == end) {
                        // It's just draw finish, so we judge next element
                        drawnIndex = i + 1;
                        break;
                    } else {
                        // Draw finish, but we continue draw next element
                        cutStart = render.getBottom();
                        drawnIndex = i + 1;
                    }
                }
            }

            // Only h rows are copied, since the last strip can be shorter than the buffer.
            int h = end - start;
            bufferBitmap.getPixels(dest, 0, mWidth, 0, 0, mWidth, h);
            encoder.savePixels(dest, h);
            // Clears the buffer so the next strip starts out transparent.
            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            start = end;
        }
        encoder.finishCompress();

        // Reload created bitmap
        mBgBitmap = BitmapFactory.decodeFile(filePath.getPath());
        bufferBitmap.recycle();

        return true;
    }

    public LinkCardSpanHelper getLinkCardDrawHelper() {
        // Created on first use from the theme looked up by mThemeId, cast to int.
        if (mLinkCardDrawHelper == null) {
            mLinkCardDrawHelper = new LinkCardSpanHelper(ResourceManager.getTheme((int)mThemeId));
        }
        return mLinkCardDrawHelper;
    }

    /**
     * Quality value passed to the encoder; subclasses can override it.
     */
    protected int getImageQuality() {
        return 90;
    }
}
