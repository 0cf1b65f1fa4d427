/*
 * Lays note elements out top to bottom as ElementRenders and paints them to screen or to an
 * encoded file, but builds its background from a live View instead of a given drawable. layout
 * computes each render's top and the total height, resizes the background view to match, and posts
 * a task that, once the view has been laid out, snapshots it into a bitmap, layers it with an
 * inset share drawable and stores the result as mBackground before running the callback. Until
 * that callback has run mBackground is null, so drawing and saving must wait for it. Cached
 * background access is serialized on mBackgroundLocker.
 */
package com.miui.notes.share.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.UIUtils;
import com.miui.duokantext.Encoder;
import com.miui.duokantext.EncoderFactory;
import com.miui.notes.R;
import com.miui.notes.share.element.Element;
import com.miui.notes.share.render.common.ElementRender;
import com.miui.notes.share.render.common.ImageElementRender;
import com.miui.notes.share.utils.ImageElementPreloader;
import com.miui.notes.theme.drawable.LayerDrawable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MamlViewRender extends Render {
    private static final String TAG = "MamlViewRender";

    /**
     * how many lines to be process one time for rendering the images into one view
     */
    private static final int RENDER_BUFFER_HEIGHT = 1024;

    private List<ElementRender> mRenders; // 每个元素对应的render
    private List<ImageElementRender> mImageRenders; // 图片elements的render
    private Rect mPadding;

    /**
     * height of this render
     */
    private int mHeight;

    /**
     * 背景位图加载锁，防止背景位图经过耗时的操作后被回收后对它的访问出错
     */
    private final Object mBackgroundLocker;

    /**
     * Sized in layout to the full render size and drawn into a bitmap to produce mBackground.
     */
    private View mBackgroundView;
    /**
     * Run from the posted task after mBackground and its bounds are set; may be null.
     */
    private Runnable mCallback = null;

    /**
     * The padding drawable only supplies insets; the superclass gets no background because it is
     * built later from the view.
     */
    public MamlViewRender(Context context, List<Element> elements, Drawable padding, View background, int width, Runnable callback) {
        super(context, elements, null, width);
        mRenders = new ArrayList<>(elements.size());
        mImageRenders = new ArrayList<>();
        mPadding = new Rect();
        padding.getPadding(mPadding);
        mBackgroundLocker = new Object();
        mBackgroundView = background;
        mCallback = callback;
        layout();
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public Rect getBounds(Element element) {
        // Indices line up because layout adds exactly one render per element in order; duplicates
        // resolve to the first match.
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

        // Renders are ordered by top, so images-only drawing can stop at the first render starting
        // below lastLine; in full mode all renders are drawn.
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
                // Renders paint relative to their own top, so the canvas is shifted there and
                // restored.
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

            // Rebuilds the cache when absent or recycled: the background is painted into a
            // temporary bitmap, then composited with SRC_IN onto an anti-aliased rounded rectangle
            // of radius 48, leaving rounded corners.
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
            // Keeps the crop inside the cached bitmap; if the window starts at or past its last
            // row, nothing is drawn.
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

    @Override
    public boolean saveToFile(File file) {
        // The file is at most MAX_IMAGE_HEIGHT rows tall and the encoder is opened for that exact
        // size.
        int height = Math.min(MAX_IMAGE_HEIGHT, mHeight);

        Encoder encoder = EncoderFactory.getInstance().create(false);
        try {
            encoder.createEncoder(file.getPath(), 100, mWidth, height);
        } catch (IOException e) {
            Log.e(TAG, "Fail to createEncoder", e);
            return false;
        }
        encoder.startCompress();

        // A single 1024-row buffer and pixel array are reused for every strip.
        Bitmap bitmap = Bitmap.createBitmap(mWidth, RENDER_BUFFER_HEIGHT, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));

        int[] pixels = new int[mWidth * RENDER_BUFFER_HEIGHT];
        int render_idx = 0;
        int renderSize = mRenders.size();

        // Example: a height of 1500 gives strips 0-1024 and 1024-1500, the second 476 rows tall.
        for (int top = 0; top < height;) {
            int buttom = Math.min(top + RENDER_BUFFER_HEIGHT, height);

            canvas.save();
            // Shifting by -top leaves only the current strip's part of the background inside the
            // buffer.
            canvas.translate(0, -top);
            drawBackgroundForFile(canvas);

            canvas.restore();
            // render, 只需要处理距离top<buttom的render;
            int lastTop = top;
            // render_idx carries over between strips. A render crossing buttom stops the loop
            // without advancing, so the next strip draws it again from its own top; one ending
            // exactly on buttom is advanced past first.
            for (; render_idx < renderSize; ++render_idx) {
                ElementRender render = mRenders.get(render_idx);
                // Matches renders that start in the strip, end in it, or cover it completely.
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
            // Copies h rows at stride mWidth and passes them to the encoder as the next h rows of
            // the image.
            bitmap.getPixels(pixels, 0, mWidth, 0, 0, mWidth, h);
            encoder.savePixels(pixels, h);

            // Resets the buffer to transparent before the next strip.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            top = buttom;
        }

        encoder.finishCompress();
        bitmap.recycle();

        return true;
    }

    @Override
    public void destroy() {
        // Frees the cached background; drawBackground rebuilds it on the next draw.
        if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
            mBgBitmap.recycle();
        }
    }

    @Override
    protected List<? extends ImageElementPreloader> getImageElementPreloaders() {
        // Image renders, used by the base class to schedule or cancel loads.
        return mImageRenders;
    }

    private void layout() {
        // Elements are stacked from the top padding, each starting where the previous one ends,
        // and the bottom padding is added to the total.
        int top = mPadding.top;
        for (Element element : mElements) {
            ElementRender render = ElementRender.create(mContext, element, top, mWidth);
            mRenders.add(render);
            // Type 1 marks an image element; its render is cast and kept for preloading.
            if (element.getType() == 1) { // 1: image element
                mImageRenders.add((ImageElementRender) render);
            }
            top += render.getHeight();
        }
        mHeight = top + mPadding.bottom;

        // The background view is forced to the render's full width and height so its snapshot
        // matches the layout.
        ViewGroup.LayoutParams params = mBackgroundView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(mWidth, mHeight);
        } else {
            params.width = mWidth;
            params.height = mHeight;
        }

        mBackgroundView.setLayoutParams(params);

        // 在视图按新尺寸布局之后再生成背景
        mBackgroundView.post(new Runnable() {

            @Override
            public void run() {
                // Runs only after the view has been laid out at the new size, so the snapshot has
                // the full size; bounds are set before the callback so that callers can draw at
                // once.
                Drawable drawable = getBackgroundFromView(mContext, mBackgroundView);

                mBackground = drawable;
                mBackground.setBounds(0, 0, mWidth, mHeight);

                if (mCallback != null) {
                    mCallback.run();
                }
            }
        });
    }

    private Drawable getBackgroundFromView(Context context, View bgView) {
        // The bitmap takes the view's current laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(bgView.getWidth(), bgView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Offsets by the view's scroll position so its visible content lands at the bitmap's
        // origin.
        canvas.translate(-bgView.getScrollX(), -bgView.getScrollY());
        bgView.draw(canvas);

        BitmapDrawable mamlview = new BitmapDrawable(context.getResources(), bitmap);

        // The share drawable is inset at top and bottom by a dimension resource and combined with
        // the snapshot, in that order.
        int inset = context.getResources().getDimensionPixelSize(R.dimen.v8_theme_share_inset);
        InsetDrawable back = new InsetDrawable(context.getResources().
                getDrawable(R.drawable.v8_theme_white_share_bg), 0, inset, 0, inset);

        return new LayerDrawable(new Drawable[]{mamlview, back});
    }

    static {
        // Loads the native duokantext library when the class is initialized.
        System.loadLibrary("duokantext");
    }
}
