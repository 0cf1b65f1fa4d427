/*
 * Lays out, paints and handles input for one image embedded in the rich-text editor, as a
 * replaceable span whose pixels are drawn outside the normal text pass. Construction reads the
 * element's file id, big/small display mode and annotation. prepare() computes bounds through
 * updateDrawParams() and starts an asynchronous bitmap load whose listener feeds setImage().
 * getSize() reserves line height from mBounds, draw() only records where the text layout placed
 * the span, and doDraw() paints the bitmap, rounded border and annotation at that recorded
 * position. The shared state is mShowScale, mBounds, mSrcBounds, mSpanLeft/mSpanTop and
 * mEditorViewY. The animators change mShowScale and ask the container to refresh, so layout and
 * painting follow each frame.
 */
package com.miui.richeditor.style;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.miui.common.tool.UIUtils;
import miui.util.async.Task;
import miui.util.async.TaskManager;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.BitmapTask;
import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.SpannableImageTask;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.style.render.IEditorImageRender;

import java.io.File;

import miuix.animation.utils.EaseManager;

public class NormalImageSpan extends SelectableImageSpan {
    private static final String TAG = "CommonImageSpan";
    /**
     * Scratch geometry reused on every doDraw() so painting allocates no rectangles or paths per
     * frame.
     */
    protected Rect mDrawBmRect = new Rect();
    protected RectF mRoundRectF = new RectF();
    protected Path mRoundPath = new Path();
    /**
     * Pending asynchronous load of the display bitmap, or null. It is cleared by the listener's
     * onFinalize. While it is non-null, prepare() starts no second load.
     */
    protected BitmapTask mImageLoadTask;
    /**
     * The dismiss, insert or resize animation currently driving mShowScale. Each start method
     * cancels the previous one first, so at most one of them updates the scale.
     */
    private ValueAnimator mTransitAnimator = null;
    private Task.Listener mTaskListener = new Task.Listener() {

        @Override
        public void onPrepare(TaskManager taskManager, Task<?> task) {

        }

        @Override
        public Object onResult(TaskManager taskManager, Task<?> task, Object value) {
            // The loaded value is handed to setImage(), which crops it to the layout's aspect
            // ratio and rebuilds the drawable.
            setImage((Bitmap) value);
            return value;
        }

        @Override
        public void onException(TaskManager taskManager, Task<?> task, Exception ex) {

        }

        @Override
        public void onCanceled(TaskManager taskManager, Task<?> task) {

        }

        @Override
        public void onProgress(TaskManager taskManager, Task<?> task, int percent, int max) {

        }

        @Override
        public void onFinalize(TaskManager taskManager, Task<?> task) {
            // Clearing the reference lets a later prepare() start a new load if the drawable is
            // still missing.
            mImageLoadTask = null;
        }
    };
    /**
     * Tracks the last bounds used for painting, updated whenever the painted width changes.
     */
    private Rect mLastDrawBound = new Rect();

    public NormalImageSpan(IEditorContext context, HtmlParser.ImageElement imageElement) {
        this(context, imageElement, context.getSelectableSpanListener());
    }

    public NormalImageSpan(IEditorContext context, HtmlParser.ImageElement imageElement, SelectableSpanListener selectableSpanListener) {
        super(context, imageElement, selectableSpanListener);
        initSmoothDrawable();
        // The file id is the key for both the attachment path and the asynchronous load.
        mSrcFileId = imageElement.getFileId();

        if (!TextUtils.isEmpty(imageElement.getImgShow())) {
            // The imgshow value "0" means large display. Any other non-empty value means small.
            // When the attribute is empty, the inherited mShowBig is kept.
            mShowBig = "0".equals(imageElement.getImgShow());
        }

        if (!TextUtils.isEmpty(imageElement.getImgDes())) {
            mHasAnnotation = true;
            mAnnotation = imageElement.getImgDes();
        }

        // Runs before the scale is chosen, so the annotation layout is built once here and rebuilt
        // with real sizes in updateDrawParams().
        updateAnnotation(mAnnotation, false);
        IEditorContext editorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        // When the editor context has already been released, mShowScale keeps its inherited value.
        if (mShowBig && editorContext != null) {
            mShowScale = editorContext.getImageRender().getShowBigScale();
        } else if (editorContext != null) {
            mShowScale = editorContext.getImageRender().getShowSmallScale();
        }

        initAnnotationTextPaint();
    }

    /**
     * Fills in the source image size from the attachment file without loading the bitmap into the
     * drawable. A missing file gets the placeholder drawable's intrinsic size and is marked
     * missed, so layout still reserves room. An unreadable file is also marked missed, with a size
     * of 0×0.
     */
    public void initByContainer() {
        String filePath = getImagePath();
        if (filePath == null || !new File(filePath).exists()) {
            initMissedDrawableSize();
            mMissed = true;
            return;
        }
        try {
            BitmapFactory.Options bounds = miuix.graphics.BitmapFactory.getBitmapSize(filePath);
            mSrcWidth = bounds.outWidth;
            mSrcHeight = bounds.outHeight;
            mMissed = false;
        } catch (Exception e) {
            Log.e(TAG, "Fail to load image: " + mSrcFileId, e);
            mSrcWidth = mSrcHeight = 0;
            mMissed = true;
        }
    }

    /**
     * Configures the unselected border as an anti-aliased stroke in the theme border color. The
     * stroke width comes from the image render only while the editor context is alive.
     */
    protected void initSmoothDrawable() {
        mImageUnSelectBorderPaint.setAntiAlias(true);
        mImageUnSelectBorderPaint.setColor(ContextCompat.getColor(getContext(), R.color.smartimagespan_border_color));
        mImageUnSelectBorderPaint.setStyle(Paint.Style.STROKE);
        IEditorContext context = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (context != null) {
            mImageUnSelectBorderPaint.setStrokeWidth(context.getImageRender().getImageSelectBorderWidth());
        }
    }

    @Override
    protected void initMargin() {
        mMarginTop = getContext().getResources().getDimensionPixelSize(R.dimen.image_content_margin_top);
        mMarginBottom = getContext().getResources().getDimensionPixelSize(R.dimen.image_content_margin_bottom);
    }

    /**
     * Switches between large and small display. It stores the new mode back on the element as
     * imgshow "0" (large) or "1" (small), so it survives serialization, then animates to the new
     * size.
     */
    public void toggleShowBig() {
        mShowBig = !mShowBig;
        IEditorContext context = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (mShowBig && context != null) {
            mShowScale = context.getImageRender().getShowBigScale();
        } else if (context != null) {
            mShowScale = context.getImageRender().getShowSmallScale();
        }

        if (getElement() instanceof HtmlParser.ImageElement) {
            ((HtmlParser.ImageElement) getElement()).setAttribute("imgshow", mShowBig ? "0" : "1");
        }
        startResizeAnim(mShowBig);
    }

    public void enterEditAnnotation() {
        mIsEditAnno = true;
    }

    public void exitEditAnnotation() {
        mIsEditAnno = false;
    }

    public HtmlParser.ImageElement getDisplayElement() {
        return (HtmlParser.ImageElement) getElement();
    }

    /**
     * Resolves the local file for mSrcFileId. initByContainer() treats a null result the same as a
     * file that does not exist.
     */
    protected String getImagePath() {
        return AttachmentUtils.getAttachmentPath(getContext(), mSrcFileId);
    }

    @Override
    protected void initMissedDrawableSize() {
        // Sizes the placeholder from the render's default image drawable. Without a context the
        // previous source size is left unchanged.
        IEditorContext context = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (context != null) {
            mSrcHeight = context.getImageRender().getDefaultImageDrawable().getIntrinsicHeight();
            mSrcWidth = context.getImageRender().getDefaultImageDrawable().getIntrinsicWidth();
        }
    }

    @Override
    protected void prepareMissedDrawable() {
        super.prepareMissedDrawable();
        // The border paint is re-applied after the parent prepares the placeholder, so the
        // missing-image frame is drawn with this class's border style.
        initSmoothDrawable();
    }

    /**
     * Returns the span to its resting look after an animation. It stops any transition, resets the
     * scale for the current mode, restores full opacity and rebuilds the rounded drawable from
     * mSrcBitmap. The bounds are zeroed before updateDrawParams() rebuilds them.
     */
    public void restoreImage() {
        if (mTransitAnimator != null && mTransitAnimator.isRunning()) {
            // Update listeners are removed before cancel() so the cancelled animator cannot write
            // one more scale value afterwards.
            mTransitAnimator.removeAllUpdateListeners();
            mTransitAnimator.cancel();
            mTransitAnimator = null;
        }
        IEditorContext context = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (mShowBig && context != null) {
            mShowScale = context.getImageRender().getShowBigScale();
        } else if (context != null) {
            mShowScale = context.getImageRender().getShowSmallScale();
        }
        setAlpha(255);
        mDrawable = RoundedBitmapDrawableFactory.create(getContext().getResources(), Bitmap.createBitmap(mSrcBitmap));
        initSmoothDrawable();
        mBounds.set(0, 0, 0, 0);
        mSrcBounds.set(0, 0, 0, 0);
        updateDrawParams();
    }

    @Override
    public void recycle() {
        Log.d(TAG, " recycle");
        // The listener is detached before cancelling, so a result that is already in flight cannot
        // call setImage() on a recycled span.
        if (mImageLoadTask != null) {
            mImageLoadTask.removeListener(mTaskListener);
            mImageLoadTask.cancel();
            mImageLoadTask = null;
        }
        super.recycle();
    }

    /**
     * Must run before painting. updateDrawParams() fills mSrcBmSize and nScale, which the load
     * task below uses as its target size, so the order of these steps matters.
     */
    @Override
    public void prepare() {
        updateDrawParams();
        // A drawable whose bitmap has been recycled cannot be drawn, so it is dropped and rebuilt
        // by the branch below.
        if (mDrawable != null && (mDrawable instanceof BitmapDrawable) && ((BitmapDrawable) mDrawable).getBitmap().isRecycled()) {
            mDrawable = null;
        }
        if (mDrawable == null) {
            if (isMissed()) { // File not found or not an image.
                prepareMissedDrawable();
                IEditorContext context = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
                if (context != null) {
                    // The placeholder changes what gets painted, so the container is asked to
                    // redraw at once instead of waiting for a load that will never come.
                    context.refreshContainer();
                }
            } else if (mImageLoadTask == null) {
                mImageLoadTask = new SpannableImageTask(getContext(), mSrcFileId, mSrcBmSize.x, mSrcBmSize.y, nScale);
                mImageLoadTask.addListener(mTaskListener);
                mImageLoadTask.commit();
            }
        }
    }

    /**
     * Reserves one line exactly as tall as the image plus its annotation and margins, and as wide
     * as mBounds. For a bounds height of 300 with margins 20 (top) and 10 (bottom): ascent = -320,
     * descent = 10, so the line is 330 tall.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        super.getSize(paint, text, start, end, fm);
        if (fm != null) {
            fm.ascent = -mBounds.height() - mMarginTop;
            fm.descent = mMarginBottom;
            // top and bottom mirror ascent and descent, so the line gets no extra font padding
            // above or below the image.
            fm.top = fm.ascent;
            fm.bottom = fm.descent;

            Log.d(TAG, "SmartImageSpan.draw0: getSize lineHeight = " + (fm.descent - fm.ascent) +
                    " mMarginTop = " + mMarginTop + " nBounds.height() = " + mBounds.height());
        }
        Log.d(TAG, "getSize mBounds.width() = " + mBounds.width());
        return mBounds.width();
    }

    /**
     * Recomputes mBounds (display size) and mSrcBounds (layout size at full scale) from the
     * editor's widths and mShowScale. Nothing is done without a context or before the root
     * container has a width.
     */
    @Override
    protected void updateDrawParams() {
        IEditorContext context = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (context == null) {
            return;
        }

        int rootContainerWidth = context.getRootContainer().getWidth();
        if (rootContainerWidth == 0) {
            Log.d(TAG, "updateDrawParams error rootContainerWidth is 0");
            return;
        }

        // Recomputes only while an animation runs, when the last width differs from
        // ceil(contentWidth × mShowScale × previewMaxScale), or when the editor view moved
        // vertically. For example, with content width 1000, scale 0.5 and max scale 1.0 the target
        // is 500. If mSpanContentWidth is already 500 and the view has not moved, the method
        // returns here.
        if (!(mTransitAnimator != null && mTransitAnimator.isRunning()
                || mSpanContentWidth != Math.ceil((context.getContentWidth() * mShowScale * context.getImageRender().getImagePreviewMaxSizeScale()))
                || mEditorViewY != (int) context.getView().getY())) {
            return;
        }

        mBounds.set(0, 0, 0, 0);
        // The pending load was sized for the old bounds, so it is cancelled here. prepare() starts
        // a new one with the sizes computed below.
        if (mImageLoadTask != null) {
            mImageLoadTask.removeListener(mTaskListener);
            mImageLoadTask.cancel();
            mImageLoadTask = null;
        }

        // Source measurement is skipped during an animation. mSrcBounds then stays fixed and only
        // the display bounds below scale with mShowScale.
        if (mTransitAnimator == null || !mTransitAnimator.isRunning()) {
            mSrcBounds.set(0, 0, 0, 0);
            Point scaledBounds = new Point();
            Size originSize = new Size(mSrcWidth, mSrcHeight);

            // mSrcBmSize is sized against the full root container width and is the decode size
            // passed to the load task. The second measurement, against the content width, gives
            // nScale and the on-screen layout size.
            context.getImageRender().measureBitmapSize(getContext(), originSize,
                    rootContainerWidth, mSrcBmSize);

            nScale = context.getImageRender().measureBitmapSize(getContext(), originSize,
                    context.getContentWidth(), scaledBounds);
            // The cover drawable's intrinsic size acts as a minimum, so a very small image never
            // lays out smaller than it.
            mSrcBounds.right = Math.max(scaledBounds.x, context.getImageRender().getImageCoverDrawable().getIntrinsicWidth());
            if (isMissed()) {
                computeMissedBounds();
            } else {
                mSrcBounds.bottom = Math.max(scaledBounds.y, context.getImageRender().getImageCoverDrawable().getIntrinsicHeight());
            }

        }
        // Display width = ceil(source width × mShowScale × preview max scale). For a source width
        // of 800, scale 0.5 and max 1.0 this gives 400.
        mBounds.right = (int) Math.ceil(mSrcBounds.width() * mShowScale * context.getImageRender().getImagePreviewMaxSizeScale());
        updateAnnotation(mAnnotation, true);
        // The annotation starts directly under the scaled image, and the total height adds the
        // annotation's height below it.
        mAnnotationY = (int) Math.ceil(mSrcBounds.height() * mShowScale * context.getImageRender().getImagePreviewMaxSizeScale());
        mBounds.bottom = mAnnotationY + getAnnotationHeight();
        // Moves the stored top by the editor view's vertical movement since the last update, so
        // bounds stay in container coordinates between draw() calls.
        mSpanTop += (int) context.getView().getY() - mEditorViewY;
        mEditorViewY = (int) context.getView().getY();
        mBounds.offset(mSpanLeft, mSpanTop);
        // In right-to-left layout the rectangle is moved to start at x = 0 and keeps its width.
        // draw() and doDraw() later align its right edge to the content width.
        if (isInRtl()) {
            int width = mBounds.width();
            mBounds.right = width;
            mBounds.left = mBounds.right - width;
        }
        // Saved for the early-return test at the top of the next call.
        mSpanContentWidth = mBounds.width();
    }

    // Note: y represents the baseline
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Paints nothing. It only records where text layout placed the span, converting the line's
        // bottom into container coordinates for doDraw() and for hit testing.
        IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (iEditorContext == null) {
            return;
        }
        int rightPadding = 0;
        if (iEditorContext.getEditAreaView() != null) {
            rightPadding = iEditorContext.getEditAreaView().getPaddingLeft();
        } else {
            // Without an edit area view, the x offset given by the text layout is used as the left
            // inset instead.
            rightPadding = (int) x;
        }
        // The image is anchored to the line bottom. With baseline alignment it is lifted by the
        // font descent and bottom margin, leaving room for the descent reserved in getSize().
        int nBottomY = bottom - mBounds.height();
        if (mVerticalAlignment == ALIGN_BASELINE) {
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            nBottomY -= fm.descent + mMarginBottom;
        }
        // mBoundsInParent keeps the position relative to the editor view, before the view's own y
        // offset is added below.
        mBoundsInParent.set(mBounds);
        mBoundsInParent.offsetTo(iEditorContext.getView().getPaddingLeft(), nBottomY);
        int nOffsetEditorY = (int) iEditorContext.getView().getY();
        // Adding the view's y converts the span's top from view coordinates to container
        // coordinates. mEditorViewY records that y so later calls can apply only the change.
        int top2 = (nBottomY + nOffsetEditorY);
        int nNewSpanLeft = rightPadding + iEditorContext.getView().getPaddingLeft();
        mSpanLeft = nNewSpanLeft;
        mEditorViewY = (int) iEditorContext.getView().getY();
        mSpanTop = top2;
        mBounds.offsetTo(nNewSpanLeft, top2);
        if (isInRtl()) {
            int width = mBounds.width();
            mBounds.right = iEditorContext.getContentWidth() + mSpanLeft;
            mBounds.left = mBounds.right - width;
        }
        // The annotation occupies the bottom getAnnotationHeight() pixels of the bounds.
        mAnnotationY = mBounds.bottom - getAnnotationHeight();
        Log.d(TAG, "SmartImageSpan.draw0: nBounds = " + mBounds.toString() + " top = " + top + " bottom = " + bottom + " y = " + y + " x = " + x);
    }

    /**
     * Paints the image at the position recorded by draw(), first adjusting for any vertical
     * movement of the editor view since then. Nothing is painted while the bounds are empty or the
     * context is gone.
     */
    @Override
    public void doDraw(Canvas canvas) {
        IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (mBounds.isEmpty() || iEditorContext == null) {
            return;
        }

        mSpanTop += (int) iEditorContext.getView().getY() - mEditorViewY;
        mEditorViewY = (int) iEditorContext.getView().getY();
        mBounds.offsetTo(mSpanLeft, mSpanTop);
        Log.d(TAG, "updateDrawParams h = " + mBounds.height() + " w = " + mBounds.width() + " top = " + mBounds.top);
        if (isInRtl()) {
            int width = mBounds.width();
            mBounds.right = iEditorContext.getContentWidth() + mSpanLeft;
            mBounds.left = mBounds.right - width;
        }
        final Drawable b = mDrawable;
        if (mDrawBmRect == null) {
            mDrawBmRect = new Rect();
        }
        // A recycled bitmap throws when drawn. This pass is skipped by nulling mDrawable, and
        // prepare() reloads it later.
        if (b != null && (b instanceof BitmapDrawable) && ((BitmapDrawable) b).getBitmap().isRecycled()) {
            Log.e(TAG, "SmartImageSpan.draw: drawable is recycled");
            mDrawable = null;
        }
        if (b != null && mDrawable != null) {
            if (isMissed()) {
                // Both sizes are rounded down to multiples of 4. For example, a height of 303
                // minus an annotation of 50 gives 253, which becomes 252, and a width of 501
                // becomes 500. The annotation strip is left out of the image height.
                int dHeight = (mBounds.height() - getAnnotationHeight()) / 4 * 4;
                int dWidth = mBounds.width() / 4 * 4;
                mDrawBmRect.set(mBounds.left, mBounds.top, mBounds.left + dWidth, mBounds.top + dHeight);
                mDrawable.setBounds(mDrawBmRect);
                // mShowAlphaInt carries the fade level, so the image and its border fade together.
                mDrawable.setAlpha(mShowAlphaInt);
                if (mDrawable instanceof RoundedBitmapDrawable) {
                    ((RoundedBitmapDrawable) mDrawable).setCornerRadius(NoteApp.getInstance().getResources().getDimension(R.dimen.note_edit_image_span_shape_radius));
                }
                mDrawable.draw(canvas);
                mRoundPath.reset();
                mRoundRectF.set(mBounds.left, mBounds.top, mBounds.left + dWidth, mBounds.top + dHeight);
                mRoundPath.addRoundRect(mRoundRectF, NoteApp.getInstance().getResources().getDimension(R.dimen.note_edit_image_span_shape_radius),
                        NoteApp.getInstance().getResources().getDimension(R.dimen.note_edit_image_span_shape_radius), Path.Direction.CW);
                // The border path follows the same rounded rectangle as the drawable. A missing
                // image always uses the unselected border and shows no annotation.
                canvas.drawPath(mRoundPath, mImageUnSelectBorderPaint);
                canvas.save();
                canvas.restore();
            } else {
                // mLastDrawBound is refreshed only when the painted width changes.
                if (mLastDrawBound.width() != mBounds.width()) {
                    mLastDrawBound.set(mBounds);
                }
                int dHeight = (mBounds.height() - getAnnotationHeight()) / 4 * 4;
                int dWidth = mBounds.width() / 4 * 4;
                mDrawBmRect.set(mBounds.left, mBounds.top, mBounds.left + dWidth, mBounds.top + dHeight);
                mDrawable.setBounds(mDrawBmRect);
                mDrawable.setAlpha(mShowAlphaInt);
                if (mDrawable instanceof RoundedBitmapDrawable) {
                    ((RoundedBitmapDrawable) mDrawable).setCornerRadius(NoteApp.getInstance()
                            .getResources().getDimension(R.dimen.note_edit_image_span_shape_radius));
                }
                mDrawable.draw(canvas);
                mRoundPath.reset();
                mRoundRectF.set(mBounds.left, mBounds.top, mBounds.left + dWidth, mBounds.top + dHeight);
                mRoundPath.addRoundRect(mRoundRectF, NoteApp.getInstance().getResources().getDimension(R.dimen.note_edit_image_span_shape_radius),
                        NoteApp.getInstance().getResources().getDimension(R.dimen.note_edit_image_span_shape_radius), Path.Direction.CW);
                // Selection only changes the border paint, not the image itself.
                canvas.drawPath(mRoundPath, mSelected ?
                        mImageSelectBorderPaint : mImageUnSelectBorderPaint);
                canvas.save();
                // save/restore around the annotation stops any canvas state changes made while
                // drawing the annotation from reaching the rest of the frame.
                if (mHasAnnotation) {
                    drawAnnotation(canvas, mAnnotation);
                }
                mAnnotationY = mBounds.bottom - getAnnotationHeight();
                canvas.restore();
            }
        }
    }

    /**
     * Installs an image that is already decoded, such as one handed over from another span, with
     * no asynchronous load. A null bitmap is ignored.
     */
    public void copyImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // mSrcBitmap is kept as the source, while the drawable wraps its own Bitmap.createBitmap
        // result. Later rebuilds can then replace the drawable's bitmap without touching
        // mSrcBitmap.
        mSrcBitmap = Bitmap.createBitmap(bitmap);
        mDrawable = RoundedBitmapDrawableFactory.create(getContext().getResources(), Bitmap.createBitmap(mSrcBitmap));
        mDrawable.setAlpha(255);
    }

    public Bitmap getOriginBitmap() {
        return mSrcBitmap;
    }


    /**
     * Receives the loaded bitmap. When it is taller than the layout's aspect ratio allows, it is
     * cropped from the top down to match mSrcBounds. For mSrcBounds of 500×300 and a 1000×800
     * bitmap: scale = 0.5 and 800 × 0.5 = 400 > 300, so the crop keeps rows 0 to 600 across the
     * full 1000 width.
     */
    void setImage(Bitmap bitmap) {
        Log.d(TAG, "smartImageSpanDebug setImage");
        if (bitmap != null) {
            float scale = 1.0f * mSrcBounds.width() / bitmap.getWidth();
            if ((int) (bitmap.getHeight() * scale) > mSrcBounds.height()) {
                Rect rect = new Rect();
                rect.right = bitmap.getWidth();
                rect.bottom = (int) (1.0f * mSrcBounds.height() / scale);
                mSrcBitmap = UIUtils.cropBitmap(bitmap, rect);
            } else {
                mSrcBitmap = bitmap;
            }
            Log.d(TAG, "smartImageSpanDebug setImage nOriginBitmap is recycled = " + mSrcBitmap.isRecycled());
            IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
            // The drawable is rebuilt only while the bitmap is usable and the editor still exists.
            if (!mSrcBitmap.isRecycled() && iEditorContext != null) {
                updateScaledBitmapDrawable(mSrcBitmap, mShowScale);
                Rect visibleRect = iEditorContext.getVisibleRect();
                // The container is redrawn only when the span's top or bottom edge lies inside the
                // visible rectangle, so off-screen loads do not cause repaints.
                if ((mBounds.top >= visibleRect.top && mBounds.top <= visibleRect.bottom)
                        || (mBounds.bottom <= visibleRect.bottom && mBounds.bottom >= visibleRect.top)) {
                    iEditorContext.refreshContainer();
                }
            }
        }
    }

    /**
     * Target size is the layout size times the given scale. Each dimension is raised to at least 1
     * pixel, so a zero-sized layout never requests a zero-sized bitmap.
     */
    void updateScaledBitmapDrawable(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return;
        }
        Bitmap result = null;
        int width = (int) (mSrcBounds.width() * scale);
        int height = (int) (mSrcBounds.height() * scale);
        if (width == 0) {
            width = 1;
        }
        if (height == 0) {
            height = 1;
        }
        // The old drawable's bitmap is recycled before mDrawable is replaced, releasing its pixels
        // at once.
        if (mDrawable != null) {
            ((BitmapDrawable) mDrawable).getBitmap().recycle();
        }
        if (scale == 1) {
            result = Bitmap.createBitmap(bitmap);
        } else {
            result = UIUtils.scaleBitmap(bitmap, width, height, false);
        }
        IEditorContext context = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (context != null) {
            result.setDensity(context.getViewDensityDpi());
        }
        // The border paint is re-applied each time the drawable is rebuilt.
        mDrawable = RoundedBitmapDrawableFactory.create(getContext().getResources(), Bitmap.createBitmap(mSrcBitmap));
        initSmoothDrawable();
    }

    /**
     * Builds a separate bitmap at the span's current on-screen size, with each side at least 1
     * pixel. It returns null until an image has been loaded or copied in.
     */
    @Override
    public Drawable getDrawableForShadow() {
        if (mSrcBitmap == null) {
            return null;
        }
        int width = (int) (mSrcBounds.width() * mShowScale);
        int height = (int) (mSrcBounds.height() * mShowScale);
        if (width == 0) {
            width = 1;
        }
        if (height == 0) {
            height = 1;
        }
        Bitmap bitmap = UIUtils.scaleBitmap(mSrcBitmap, width, height, false);
        IEditorContext context = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (context != null) {
            // Giving the bitmap the view's density keeps the BitmapDrawable's intrinsic size equal
            // to its pixel size on screen.
            bitmap.setDensity(context.getViewDensityDpi());
        }

        return new BitmapDrawable(getContext().getResources(), bitmap);
    }

    /**
     * Hit test in container coordinates. y is shifted by the view's scroll and vertical position,
     * and x by mSpanLeft, to match how mBounds is stored. All four edges count as inside.
     */
    @Override
    public boolean isTouchIn(int x, int y) {
        IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (iEditorContext != null) {
            y += iEditorContext.getView().getScrollY() + iEditorContext.getView().getY();
        }
        return y >= mBounds.top && y <= mBounds.bottom && mSpanLeft + x >= mBounds.left && x + mSpanLeft <= mBounds.right;
    }

    @Override
    public void onClick(int x, int y) {
        IEditorContext context = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (context == null) {
            return;
        }
        int[] oS = {x, y};
        // A tap below the image, in the annotation strip, goes to annotation handling, and any
        // other tap goes to image handling. A tap exactly on the boundary line counts as the
        // image.
        if (y + context.getView().getY() > mBounds.bottom - getAnnotationHeight()) {
            context.onImageAnnotationClick(this, oS);
        } else {
            context.onImageSpanClick(this, oS);
        }
    }

    @Override
    public void onRightClick(int x, int y) {
        IEditorContext context = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (context == null) {
            return;
        }
        int[] oS = {x, y};
        // Right clicks on the annotation area are ignored.
        if (y + context.getView().getY() <= mBounds.bottom - getAnnotationHeight()) {
            context.onImageSpanRightClick(this, oS);
        }
    }

    /**
     * Long press does nothing while the editor view is disabled. After the parent's handling, a
     * drag starts only when a bitmap is loaded and the press falls within the span's horizontal
     * bounds.
     */
    @Override
    public void onLongClick(int x, int y) {
        IEditorContext context = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (context == null || !context.getView().isEnabled()) {
            return;
        }
        super.onLongClick(x, y);

        if (mSrcBitmap != null && ((mSpanLeft + x >= mBounds.left) &&
                (mSpanLeft + x <= mBounds.right))) {
            // The edit area's left padding is added so the drag starts at the press position in
            // that view's coordinates.
            x = x + (context.getEditAreaView() != null ? context.getEditAreaView().getPaddingLeft() : 0);
            context.startDragSpanAnim(this, x, y);
        }
    }

    @Override
    public int getImageWidth() {
        return mBounds.width();
    }

    @Override
    public int getImageHeight() {
        // Only the picture's height. The annotation strip below it is excluded.
        return mBounds.height() - getAnnotationHeight();
    }

    public int getAnnotationEditorY() {
        Log.d(TAG, "span.getAnnotationEditorY() nAnnotationY = " + mAnnotationY);
        return mAnnotationY;
    }

    /**
     * Shrinks the scale from its current value to 0 while fading alpha from 255 to 0 over 200 ms,
     * redrawing each frame. When it ends, the span is made fully transparent and removes itself
     * from the text.
     */
    @Override
    public void startDismissAnim() {
        if (mTransitAnimator != null && mTransitAnimator.isRunning()) {
            mTransitAnimator.removeAllUpdateListeners();
            mTransitAnimator.cancel();
            mTransitAnimator = null;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(mShowScale * 1, mShowScale * 0);
        mTransitAnimator = valueAnimator;
        valueAnimator.setInterpolator(new EaseManager.SpringInterpolator());
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                Log.d(TAG, "updateAnim dismiss scale = " + animatedValue);
                mShowScale = animatedValue;
                setAlpha((int) ((1 - animation.getAnimatedFraction()) * 255));
                IEditorContext context = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
                if (context != null) {
                    context.refreshContainer();
                }
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setAlpha(0);
                deleteSelf();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Grows the scale from 70% to 100% of its current value while fading in from 0 to 255 over 200
     * ms. When it ends, the resting scale for the current mode is restored from the image render
     * and alpha is set to 255.
     */
    @Override
    public void startInsertAnim() {
        if (mTransitAnimator != null && mTransitAnimator.isRunning()) {
            mTransitAnimator.removeAllUpdateListeners();
            mTransitAnimator.cancel();
            mTransitAnimator = null;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.7f * mShowScale, mShowScale);
        mTransitAnimator = valueAnimator;
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                Log.d(TAG, "updateAnim insert scale = " + animatedValue);
                mShowScale = animatedValue;
                setAlpha((int) (animation.getAnimatedFraction() * 255));
                IEditorContext context = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
                if (context != null) {
                    context.refreshContainer();
                }
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                IEditorContext context = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
                if (context != null) {
                    boolean isShowBig = isShowBig();
                    IEditorImageRender imageRender = context.getImageRender();
                    mShowScale = isShowBig ? imageRender.getShowBigScale() : imageRender.getShowSmallScale();
                }
                setAlpha(255);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Animates between scales 0.5 and 1.0 over 150 ms in the direction of the new mode. The
     * resting scale is set first so it is also correct if the animation never runs a frame.
     */
    public void startResizeAnim(boolean isShowBig) {
        if (mTransitAnimator != null && mTransitAnimator.isRunning()) {
            mTransitAnimator.removeAllUpdateListeners();
            mTransitAnimator.cancel();
            mTransitAnimator = null;
        }
        IEditorContext context = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (isShowBig && context != null) {
            mShowScale = context.getImageRender().getShowBigScale();
        } else if (context != null) {
            mShowScale = context.getImageRender().getShowSmallScale();
        }

        ValueAnimator valueAnimator = isShowBig ? ValueAnimator.ofFloat(0.5f, 1f) : ValueAnimator.ofFloat(1f, 0.5f);
        mTransitAnimator = valueAnimator;
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                mShowScale = animatedValue;
                IEditorContext context = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
                if (context != null) {
                    // requestLayout() is needed on every frame because getSize() returns the
                    // changing bounds, so line height and wrapping must be recomputed along with
                    // the repaint.
                    context.getView().requestLayout();
                    context.refreshContainer();
                }
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end value is pinned to exactly 1 or 0.5, so interpolation rounding leaves no
                // leftover scale.
                if (isShowBig) {
                    mShowScale = 1f;
                } else {
                    mShowScale = 0.5f;
                }
                IEditorContext context = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
                if (context != null) {
                    context.getView().requestLayout();
                    context.refreshContainer();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * The spoken description is the image label followed by the annotation text.
     */
    @Override
    public CharSequence getContentDescription() {
        return getContext().getString(R.string.snippet_image_stub)
                + mAnnotation;
    }
}
