/*
 * Draws an image element decoded from its URI, with an optional ellipsized annotation below it.
 * The constructor measures the scaled image and the annotation to fix mHeight. A bitmap can be
 * handed in through setBitmap, and scheduleTask starts a BitmapPreloadTask with this renderer as
 * its preloader. draw paints the held bitmap in screen-height strips, while render paints a whole
 * bitmap, decoding one on demand if needed. Scaled elements get rounded corners through a shader,
 * and mIsDestroying, raised by destroy, stops drawing and decoding.
 */
package com.miui.richeditor.share.render.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.WindowManager;

import miuix.smooth.internal.SmoothDrawHelper;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.BitmapDecoder;
import com.miui.richeditor.share.element.ImageElement;
import com.miui.richeditor.share.render.Render;
import com.miui.richeditor.share.utils.BitmapPreloadTask;
import com.miui.richeditor.share.utils.ImageElementPreloader;

import java.util.Locale;

public class ImageElementRender extends ElementRender<ImageElement> implements ImageElementPreloader {
    private final int MAX_IMAGE_HEIGHT = 65500;
    private Bitmap mBitmap;
    private BitmapDecoder mDecoder;
    private BitmapPreloadTask mTask;
    private TextPaint mFontPaint = new TextPaint();
    private int mScreenHeight;
    private SmoothDrawHelper mSmoothDrawHelper;
    private StaticLayout mAnnotateLayout = null;
    private Path mRoundPath;
    private int mImageRadius;


    protected int mAnnotationMaxLine = 3;
    protected int mAnnotationHeight = 0;
    protected int mAnnotationMarginTop = 0;

    public ImageElementRender(Context context, ImageElement image, int top, int width, long themeId) {
        super(context, image, top, width, themeId);
        // Without a URI the decoder stays null and mHeight stays 0, so createBitmap returns null
        // and render draws nothing.
        if (mElement.getUri() == null) {
            return;
        }
        mDecoder = new BitmapDecoder(mContext, mElement.getUri());

        mAnnotationMarginTop = context.getResources().getDimensionPixelSize(R.dimen.image_annotation_content_margin_top);
        mFontPaint.setAntiAlias(true);
        mFontPaint.setStyle(Paint.Style.FILL);
        mFontPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.image_annotation_text_size));
        mFontPaint.setColor(mElement.getFontColor());
        mFontPaint.setAlpha(102);
        // layout must run after mFontPaint and mAnnotationMarginTop are set, because both feed the
        // annotation height it measures.
        layout();
        // The screen height becomes the strip height used by draw for tall bitmaps.
        mScreenHeight = ((WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        mImageRadius = mElement.getRadius();
        mSmoothDrawHelper = new SmoothDrawHelper();
        mRoundPath = new Path();
    }

    @Override
    public ImageElement getElement() {
        return (ImageElement) super.getElement();
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public void scheduleTask(Render.BitmapLoadListener listener) {
        // Only one task exists per renderer; further calls are ignored until cancelTask clears
        // mTask.
        if (mTask == null) {
            mTask = new BitmapPreloadTask(this, listener);
            mTask.commit();
        }
    }

    @Override
    public void cancelTask() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    @Override
    public Bitmap createBitmap() {
        Bitmap bitmap = null;
        // Nothing is decoded once destroying or without a decoder. The decoded bitmap is copied
        // into a mutable one with the same config, and the decoded original is then recycled.
        if (mDecoder != null && !mIsDestroying) {
            Bitmap scaleBitmap = mDecoder.getScaledBitmap(getBitmapWidth(), 0);
            if (scaleBitmap == null) {
                return null;
            }
            bitmap = scaleBitmap.copy(scaleBitmap.getConfig(), true);
            scaleBitmap.recycle();
        }
        return bitmap;
    }

    @Override
    public String getCacheKey() {
        if (mIsDestroying) {
            return "";
        }
        // The key joins the URI and the target width, so one image decoded at two widths is keyed
        // separately, e.g. width 540 ends in ":540".
        return String.format(Locale.US, "%s:%d", mDecoder.getUri(), getBitmapWidth());
    }

    @Override
    public void draw(Canvas canvas) {
        if (mIsDestroying) {
            return;
        }
        if (mBitmap != null) {
            int imageHeight = mBitmap.getHeight();
            int screenHeight = mScreenHeight;
            if (imageHeight <= screenHeight) {
                drawBitmap(canvas, mBitmap, mElement.getMarginLeft(), mElement.getMarginTop());
                drawAnnotation(canvas);
            } else {
                // For example, a bitmap 5000 high on a 2340-high screen gives number 2 and remnant
                // 320. Strips are drawn at offsets 0 and 2340, then a 320-pixel strip at 4680.
                int number = imageHeight / screenHeight;
                int remnant = imageHeight % screenHeight;
                for (int i = 0; i < number; i++) {
                    Bitmap drawBitmap = Bitmap.createBitmap(mBitmap, 0, i * screenHeight, mBitmap.getWidth(), screenHeight);
                    drawBitmap(canvas, drawBitmap, mElement.getMarginLeft(), mElement.getMarginTop() + i * screenHeight);
                    // Bitmap.createBitmap may return the source itself when the region covers it
                    // whole, so recycling must skip that case to keep mBitmap usable.
                    if (drawBitmap != mBitmap) {
                        drawBitmap.recycle();
                    }
                }
                if (remnant > 0) {
                    Bitmap drawBitmap = Bitmap.createBitmap(mBitmap, 0, number * screenHeight, mBitmap.getWidth(), remnant);
                    drawBitmap(canvas, drawBitmap, mElement.getMarginLeft(), mElement.getMarginTop() + number * screenHeight);
                    if (drawBitmap != mBitmap) {
                        drawBitmap.recycle();
                    }
                }
                drawAnnotation(canvas);
            }
        }

    }

    @Override
    public void render(Canvas canvas) {
        if (mIsDestroying) {
            return;
        }
        // The bitmap is chosen in order: the held bitmap, then createBitmap, then a direct decode
        // at the same width.
        Bitmap bitmap = mBitmap != null ? mBitmap : createBitmap();
        if (bitmap == null && mDecoder != null) {
            bitmap = mDecoder.getScaledBitmap(getBitmapWidth(), 0);
        }
        if (bitmap == null) {
            return;
        }
        // Images close to the maximum height, less twice the frame top space, are centered horizontally
        int dropHeight = 2 * NoteApp.getInstance().getResources().getDimensionPixelSize(R.dimen.theme_white_share_frame_top_space);
        if (bitmap.getHeight() >= MAX_IMAGE_HEIGHT - dropHeight) {
            // For example, a bitmap 900 wide in a width of 1080 is drawn at left 90.
            renderBitmap(canvas, bitmap, (mWidth - bitmap.getWidth()) / 2, mElement.getMarginTop());
        } else {
            renderBitmap(canvas, bitmap, mElement.getMarginLeft(), mElement.getMarginTop());
        }
        drawAnnotation(canvas);
    }

    @Override
    public void destroy() {
        // super.destroy raises mIsDestroying first, so createBitmap and getCacheKey stop working
        // before the task is cancelled and the decoder dropped.
        super.destroy();
        cancelTask();
        mDecoder = null;
    }

    private void drawAnnotation(Canvas canvas) {
        canvas.save();
        // mHeight is imageHeight plus marginTop plus annotation height plus marginBottom, so this
        // offset reduces to imageHeight plus marginTop plus mAnnotationMarginTop. For example,
        // image 600, margin top 20, layout 60, annotation margin 12 and margin bottom 16 give
        // mHeight 708 and y 632. The offset is relative to the canvas origin; mTop is not added.
        canvas.translate(mElement.getMarginLeft(), mHeight - getAnnotationHeight() + mAnnotationMarginTop - mElement.getMarginBottom());
        if (mAnnotateLayout != null) {
            mAnnotateLayout.draw(canvas);
        }
        canvas.restore();
    }

    private void layout() {
        // mDecoder must exist here; the constructor only reaches layout after the URI check.
        int imageHeight = mDecoder.getScaleHeight(getBitmapWidth(), 0);

        if(!TextUtils.isEmpty(mElement.getAnnotation())) {
            mAnnotateLayout = createStaticLayout(mElement.getAnnotation(), 0, mElement.getAnnotation().length(),
                    mFontPaint, getBitmapWidth(), TextUtils.TruncateAt.END, mAnnotationMaxLine);
            // The stored annotation height includes its top margin, and the text is cut to at most
            // mAnnotationMaxLine lines, ellipsized at the end.
            mAnnotationHeight = mAnnotateLayout.getHeight() + mAnnotationMarginTop;
        }

        mHeight = imageHeight + mElement.getMarginTop() + getAnnotationHeight() + mElement.getMarginBottom();
    }

    private void drawBitmap(Canvas canvas, Bitmap bitmap, float left, float top) {

        // A scaled image is painted through a clamped BitmapShader translated to (left, top),
        // filling a rounded rectangle of radius mImageRadius. Unscaled images are drawn as they
        // are. renderBitmap follows the same steps.
        if (mElement.isScaled()) {
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setTranslate(left, top);
            bitmapShader.setLocalMatrix(matrix);
            RectF rectF = new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
            Paint paint = new Paint();
            paint.setShader(bitmapShader);
            mRoundPath.reset();
            mRoundPath.addRoundRect(rectF, mImageRadius, mImageRadius, Path.Direction.CW);
            canvas.drawPath(mRoundPath, paint);
        } else {
            canvas.drawBitmap(bitmap, left, top, null);
        }
    }

    private void renderBitmap(Canvas canvas, Bitmap bitmap, float left, float top) {
        if (mElement.isScaled()) {
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setTranslate(left, top);
            bitmapShader.setLocalMatrix(matrix);
            RectF rectF = new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
            Paint paint = new Paint();
            paint.setShader(bitmapShader);
            mRoundPath.reset();
            mRoundPath.addRoundRect(rectF, mImageRadius, mImageRadius, Path.Direction.CW);
            canvas.drawPath(mRoundPath, paint);
        } else {
            canvas.drawBitmap(bitmap, left, top, null);
        }
    }

    private int getBitmapWidth() {
        // The scaled width is the element width minus both side margins, halved unless shown big.
        // For example, width 1080 with margins of 48 gives 984, or 492 when not shown big.
        // Unscaled images keep the decoder's width.
        if (mElement.isScaled()) {
            int right = mWidth - mElement.getMarginLeft() - mElement.getMarginRight();
            return mElement.isShowBig() ? right : right / 2;
        } else {
            return mDecoder.getWidth();
        }
    }

    private int getAnnotationHeight() {
        // The height is 0 whenever there is no annotation, so the layout and drawing offsets
        // ignore mAnnotationHeight in that case.
        return TextUtils.isEmpty(mElement.getAnnotation()) ? 0 : mAnnotationHeight;
    }

    private StaticLayout createStaticLayout(CharSequence content, int start, int end, TextPaint paint, int width,
                                            TextUtils.TruncateAt truncate, int maxLine) {
        return StaticLayout.Builder.obtain(content, start, end, paint, width).setMaxLines(maxLine).setEllipsize(truncate).build();
    }
}
