/*
 * Draws a picture, or a placeholder for missing media, inside editable text as an ImageSpan, with
 * an optional caption beneath it. During text layout, getSize runs updateDrawParams, which
 * measures the source through the editor's image renderer and fills mBounds. draw then records
 * where the span landed, and doDraw later repaints mDrawable at that spot, shifted by however far
 * the editor view has moved since. prepare recomputes sizes, drops a drawable whose bitmap was
 * recycled, and either builds the missing-picture bitmap or calls the prepareDrawable hook. The
 * editor is held only weakly, so each editor-dependent step is skipped, or falls back to the
 * application context, once the editor is gone.
 */
package com.miui.richeditor.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.util.EditImageUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class BaseImageSpan extends ImageSpan implements HtmlParser.IElementSpan, ClickableElement {
    private static final String TAG = "BaseImageSpan";
    /**
     * Parsed element backing this span; setAnnotation writes the caption into its "imgdes"
     * attribute when it is an ImageElement.
     */
    protected final HtmlParser.GeneralElement mElement;
    /**
     * Weak so the span does not keep the editor alive; stays null when a constructor receives a
     * null editor.
     */
    protected WeakReference<IEditorContext> mIEditorContextWeakReference = null;
    /**
     * Editor view Y as recorded by the last draw or doDraw; doDraw compares it with the current Y
     * to move mSpanTop.
     */
    protected int mEditorViewY = 0;
    /**
     * Left origin that doDraw and updateDrawParams place mBounds at.
     */
    public int mSpanLeft = 0;
    /**
     * Top origin; doDraw adds the change in editor Y to it before moving mBounds there.
     */
    protected int mSpanTop = 0;
    protected Paint mImageSelectBorderPaint = new Paint();
    protected Paint mImageUnSelectBorderPaint = new Paint();

    protected Drawable mDrawable;
    /**
     * Span rectangle: its width is what getSize reports, and after draw its left and bottom
     * include compound padding and the editor view's Y, the space isTouchIn tests against.
     */
    protected final Rect mBounds = new Rect();
    /**
     * Copy of mBounds, shifted right by the view's left padding and down so that its bottom meets
     * the line bottom.
     */
    protected final Rect mBoundsInParent = new Rect();
    /**
     * Measured media size before mShowScale is applied.
     */
    protected Rect mSrcBounds = new Rect();
    protected float mShowScale = 1.0f;
    /**
     * Alpha 0–255 set on the drawable at every doDraw; the caption uses 40% of it.
     */
    protected int mShowAlphaInt = 255;
    protected boolean mShowBig = true;
    protected int mSpanContentWidth = 0;
    protected int mSpanContentHeight = 0;
    /**
     * Filled by the measurement against the root container's width.
     */
    protected Point mSrcBmSize = new Point();
    protected Bitmap mSrcBitmap = null;
    protected int mMarginTop = 0;
    protected int mMarginBottom = 0;
    protected TextPaint mTextPaint = null;
    protected boolean mIsEditAnno = false;
    protected StaticLayout mAnnotateLayout = null;
    /**
     * Caption layout height plus margins; each rebuild in updateAnnotation replaces the starting
     * value of 80 and moves mBounds.bottom by the difference.
     */
    protected int mAnnotationHeight = 80;
    protected boolean mHasAnnotation = false;
    protected int mAnnotationMaxLine = 3;
    protected int mAnnotationMarginTop = 0;
    protected int mAnnotationMarginBottom = 0;
    protected int mAnnotationLineHeight = 0;
    protected int mAnnotationLineSpaceAdd = 0;
    /**
     * Value returned by measureBitmapSize for the content width.
     */
    protected int nScale;
    protected String mAnnotation;
    protected int mAnnotationY;
    protected String mSrcFileId;
    protected int mSrcWidth;
    protected int mSrcHeight;
    /**
     * Set only by the constructor that takes no bitmap.
     */
    protected boolean mMissed = false;
    @Deprecated
    private final static float MISSING_PIC_ASPECT_RATION = 1.6f;
    @Deprecated
    private final static float MISSING_VIDEO_ASPECT_RATION = 5.3f;

    /**
     * Sizes both rectangles from the bitmap right away, so getImageWidth has a value before the
     * first layout. The init calls run after the weak reference is set, because the border stroke
     * width reads the editor.
     */
    public BaseImageSpan(IEditorContext IEditorContext, Bitmap bitmap, HtmlParser.GeneralElement element) {
        // Uses the application instance as context, since the editor may be absent.
        super(NoteApp.getInstance(), bitmap, ImageSpan.ALIGN_BASELINE);
        if (IEditorContext != null) {
            mIEditorContextWeakReference = new WeakReference<>(IEditorContext);
        }
        mElement = element;
        mBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        mBoundsInParent.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        initMargin();
        initImageBorderPaint();
        initAnnotationParams();
    }

    /**
     * Placeholder constructor with resource id 0 and no bitmap: mBounds stays empty until
     * updateDrawParams, and prepare builds the picture_missing drawable.
     */
    public BaseImageSpan(IEditorContext IEditorContext, HtmlParser.GeneralElement element) {
        super(NoteApp.getInstance(), 0, ImageSpan.ALIGN_BASELINE);
        if (IEditorContext != null) {
            mIEditorContextWeakReference = new WeakReference<>(IEditorContext);
        }
        mElement = element;
        mMissed = true;
        initMargin();
        initImageBorderPaint();
        initAnnotationParams();
    }

    public Context getContext() {
        IEditorContext IEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (IEditorContext == null) {
            return NoteApp.getInstance();
        }
        return IEditorContext.getContext();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        updateDrawParams();
        return mBounds.width(); // 没有用到fm高度，认为该方法只能获取宽度
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        IEditorContext IEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();

        // Line-relative rectangle: bottom - height puts the top so that the bottom sits on the
        // line, e.g. height 200 and bottom 500 give top 300.
        mBoundsInParent.set(mBounds);
        if (IEditorContext != null) {
            mBoundsInParent.offset(IEditorContext.getView().getPaddingLeft(), bottom - mBoundsInParent.height());
            mBounds.left = ((int) x) + IEditorContext.getView().getCompoundPaddingLeft();
            mEditorViewY = (int) IEditorContext.getView().getY();
            mBounds.bottom = IEditorContext.getView().getCompoundPaddingTop() + bottom + mEditorViewY;
        }
        // Guards the case where ImageSpan has no drawable of its own, as with the resource-0
        // constructor.
        if (getDrawable() != null) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        }
    }

    /**
     * Paints mDrawable at the tracked position. It does nothing until bounds exist and while the
     * editor is gone.
     */
    public void doDraw(Canvas canvas) {
        IEditorContext IEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();

        if (mBounds.isEmpty() || IEditorContext == null) {
            return;
        }

        // mEditorViewY 是上次记录值，非实时更新；y 实时更新
        mSpanTop += (int) IEditorContext.getView().getY() - mEditorViewY;
        // Example: recorded Y 100 and current Y 140 add 40 to mSpanTop.
        mEditorViewY = (int) IEditorContext.getView().getY();
        mBounds.offsetTo(mSpanLeft, mSpanTop);
        // Right-aligns to the content width while keeping the width: content 1000, left 20 and
        // width 300 give right 1020 and left 720.
        if (isInRtl()) {
            int width = mBounds.width();
            mBounds.right = IEditorContext.getContentWidth() + mSpanLeft;
            mBounds.left = mBounds.right - width;
        }

        Drawable drawable = mDrawable;
        // Drawing a recycled bitmap throws, so the drawable is dropped and nothing is painted
        // until prepare rebuilds it.
        if (drawable != null && drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().isRecycled()) {
            mDrawable = null;
            drawable = null;
        }

        if (drawable != null) {
            canvas.save();
            drawable.setBounds(mBounds);
            drawable.setAlpha(mShowAlphaInt);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean isTouchIn(int x, int y) {
        IEditorContext IEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (IEditorContext != null) {
            y += IEditorContext.getView().getScrollY() + IEditorContext.getView().getY();
        }

        return y >= mBounds.top && y <= mBounds.bottom && x >= mBounds.left && x <= mBounds.right;
    }

    @Override
    public HtmlParser.GeneralElement getElement() {
        return mElement;
    }

    public int getImageWidth() {
        return this.mBounds.width();
    }

    public int getImageHeight() {
        return this.mBounds.height();
    }

    public boolean isMissed() {
        return mMissed;
    }

    public String getSrcFileId() {
        return mSrcFileId;
    }

    /**
     * Read by doDraw and drawAnnotation at their next call.
     */
    public void setAlpha(int alpha) {
        this.mShowAlphaInt = alpha;
    }

    /**
     * With no editor, falls back to the default locale's layout direction.
     */
    protected boolean isInRtl() {
        IEditorContext IEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (IEditorContext != null) {
            return IEditorContext.getView().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        } else {
            return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        }
    }

    public Rect getBounds() {
        return mBounds;
    }

    @Override
    public Rect getBoundsInParent() {
        return mBoundsInParent;
    }

    @Override
    public CharSequence getContentDescription() {
        return getContext().getString(R.string.snippet_image_stub);
    }

    @Override
    public void onTouchPoint(int action, int touchSlop, MotionEvent event) {

    }

    public void clearDrawable() {
        mDrawable = null;
    }

    @Override
    public void onSelected(boolean b) {

    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public void setPressed(boolean b) {

    }

    @Override
    public void onClick(int x, int y) {

    }

    @Override
    public void onRightClick(int x, int y) {

    }

    @Override
    public void onLongClick(int mEditorX, int y) {

    }

    public Drawable getDrawableForShadow() {
        return null;
    }

    protected void initMargin() {
    }

    /**
     * The stroke width is set only while the editor exists.
     */
    protected void initImageBorderPaint() {
        mImageSelectBorderPaint.setAntiAlias(true);
        mImageSelectBorderPaint.setColor(ContextCompat.getColor(getContext(), R.color.smartimagespan_border_color_s));
        mImageSelectBorderPaint.setStyle(Paint.Style.STROKE);
        IEditorContext IEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (IEditorContext != null) {
            mImageSelectBorderPaint.setStrokeWidth(IEditorContext.getImageRender().getImageSelectBorderWidth());
        }
    }

    protected void initAnnotationParams() {
        // Starting from "" keeps mAnnotation non-null for the equals checks in updateAnnotation.
        mAnnotation = "";
        mAnnotationMarginTop = getContext().getResources().getDimensionPixelSize(R.dimen.image_annotation_content_margin_top);
        mAnnotationLineHeight = getContext().getResources().getDimensionPixelSize(R.dimen.image_annotation_line_height);
    }


    /**
     * Rebuilds mBounds from the source size, the scale and the caption height. It returns early,
     * leaving bounds as they were, with no editor.
     */
    protected void updateDrawParams() {
        IEditorContext IEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (IEditorContext == null) {
            return;
        }

        mBounds.set(0, 0, 0, 0);
        mSrcBounds.set(0, 0, 0, 0);
        mBounds.right = (int) (mSrcBounds.width() * mShowScale);
        mBounds.bottom = (int) (mSrcBounds.height() * mShowScale);
        mAnnotationY = mBounds.bottom;
        Point measuredSize = new Point();
        Size originSize = new Size(mSrcWidth, mSrcHeight);
        // Measures against the root container width only to fill mSrcBmSize; the return value is
        // not used.
        IEditorContext.getImageRender().measureBitmapSize(getContext(), originSize, IEditorContext.getRootContainer().getWidth(), mSrcBmSize);
        // Measures against the content width; this gives the shown size and nScale.
        nScale = IEditorContext.getImageRender().measureBitmapSize(getContext(), originSize, IEditorContext.getContentWidth(), measuredSize);
        // Width is never smaller than the cover drawable's intrinsic width.
        mSrcBounds.right = Math.max(measuredSize.x, IEditorContext.getImageRender().getImageCoverDrawable().getIntrinsicWidth());
        if (isMissed()) {
            computeMissedBounds();
        } else {
            mSrcBounds.bottom = Math.max(measuredSize.y, IEditorContext.getImageRender().getImageCoverDrawable().getIntrinsicHeight());
        }
        mBounds.right = (int) (mSrcBounds.width() * mShowScale);
        // Without a caption the span is just the scaled image; with one, the caption starts at
        // ceil(height × scale × preScale), e.g. 400 × 1 × 0.5 = 200, and a 90 px caption puts the
        // bottom at 290.
        if (TextUtils.isEmpty(mAnnotation)) {
            mBounds.bottom = (int) (mSrcBounds.height() * mShowScale);
            mAnnotationY = mBounds.bottom;
        } else {
            updateAnnotation(mAnnotation, true);
            float preScale = IEditorContext.getImageRender().getImagePreviewMaxSizeScale();
            mAnnotationY = (int) Math.ceil(mSrcBounds.height() * mShowScale * preScale);
            mBounds.bottom = mAnnotationY + getAnnotationHeight();
        }
        // Moves from the local origin into the span's space, which includes the view's Y.
        mBounds.offset(mSpanLeft, mSpanTop + (int) IEditorContext.getView().getY());

        if (isInRtl()) {
            int width = mBounds.width();
            mBounds.right = width;
            mBounds.left = mBounds.right - width;
        }

        mSpanContentWidth = IEditorContext.getContentWidth();
    }

    protected void computeMissedBounds() {
        // 按固定宽高比计算缺失图片/视频的高度
        if (this.mElement instanceof HtmlParser.VideoElement) {
            mSrcBounds.bottom = (int) (mSrcBounds.right / MISSING_VIDEO_ASPECT_RATION);
        } else {
            mSrcBounds.bottom = (int) (mSrcBounds.right / MISSING_PIC_ASPECT_RATION);
        }
    }

    /**
     * Takes the default image drawable's intrinsic size as the source size, giving later
     * measurement real dimensions.
     */
    protected void initMissedDrawableSize() {
        IEditorContext IEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (IEditorContext != null) {
            mSrcHeight = IEditorContext.getImageRender().getDefaultImageDrawable().getIntrinsicHeight();
            mSrcWidth = IEditorContext.getImageRender().getDefaultImageDrawable().getIntrinsicWidth();
        }
    }

    /**
     * Clamped to at least 2×2, so empty bounds still give a bitmap.
     */
    protected void prepareMissedDrawable() {
        mDrawable =
                EditImageUtils.getBitmapDrawable(getContext(), Math.max(mBounds.width(), 2), Math.max(mBounds.height(), 2),
                        R.drawable.picture_missing);
    }

    protected void prepareDrawable() {
        //do nothing;
    }

    @CallSuper
    public void prepare() {
        updateDrawParams();//计算增加高度
        Drawable drawable = mDrawable;
        if (drawable != null && drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().isRecycled()) {
            mDrawable = null;
            drawable = null;
        }

        if (mDrawable == null) {
            IEditorContext IEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
            if (isMissed()) {
                prepareMissedDrawable();
            } else {
                prepareDrawable();
            }
            // Asks the container to refresh only after a rebuild was attempted, so the new
            // drawable gets shown.
            if (IEditorContext != null) {
                IEditorContext.refreshContainer();
            }
        } else {
            prepareDrawable();
        }
    }

    /**
     * Frees the bitmap and drops the reference; the next prepare sees null and rebuilds.
     */
    public void recycle() {
        if (mDrawable != null) {

            if (mDrawable instanceof RoundedBitmapDrawable) {
                ((RoundedBitmapDrawable) mDrawable).getBitmap().recycle();
            } else {
                ((BitmapDrawable) mDrawable).getBitmap().recycle();
            }

            mDrawable = null;
        }
    }

    public void onDestroy() {
    }

    public void startDismissAnim() {
        //do nothing
    }

    public void startInsertAnim() {
        //do nothing
    }

    public boolean isShowBig() {
        return mShowBig;
    }

    public void onDelete() {
        //do nothing
    }

    /**
     * Keeps the element's attribute in step with the caption, and re-runs prepare only when the
     * caption's presence flips, since that changes the span height.
     */
    public void setAnnotation(String annotation) {
        boolean hasAnnoBefore = mHasAnnotation;
        if (TextUtils.isEmpty(annotation)) {
            mHasAnnotation = false;
            if ((getElement() instanceof HtmlParser.ImageElement)) {
                ((HtmlParser.ImageElement) getElement()).setAttribute("imgdes", "");
            }
        } else {
            mHasAnnotation = true;
            if ((getElement() instanceof HtmlParser.ImageElement)) {
                ((HtmlParser.ImageElement) getElement()).setAttribute("imgdes", annotation);
            }
        }

        updateAnnotation(annotation, false);

        if (hasAnnoBefore != mHasAnnotation) {
            // Clearing the width and both rectangles makes prepare measure from scratch.
            mSpanContentWidth = 0;
            mBounds.set(0, 0, 0, 0);
            mBoundsInParent.set(0, 0, 0, 0);
            prepare();
        }
    }

    public String getAnnotation() {
        return mAnnotation;
    }

    /**
     * Needs mAnnotateLayout, which updateAnnotation builds; it draws below the image at bottom
     * minus caption height plus top margin.
     */
    protected void drawAnnotation(Canvas canvas, String text) {
        canvas.save();

        canvas.translate(mBounds.left, mBounds.bottom - getAnnotationHeight() + mAnnotationMarginTop);
        IEditorContext IEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (IEditorContext != null) {
            mAnnotateLayout.getPaint().setColor(IEditorContext.getImageRender().getAnnotationColor());
        }
        // Caption alpha is 40% of the span alpha, e.g. 255 gives 102.
        mAnnotateLayout.getPaint().setAlpha((int) (0.4f * mShowAlphaInt));
        mAnnotateLayout.draw(canvas);

        canvas.restore();
    }

    public int getAnnotationHeight() {
        // Zero unless there is a caption or it is being edited, so image-only spans add no height.
        return mHasAnnotation || mIsEditAnno ? mAnnotationHeight : 0;
    }

    /**
     * Null or empty text becomes "". The layout is rebuilt when the text changes or when forced,
     * wrapped to the current mBounds width with mTextPaint.
     */
    protected void updateAnnotation(String text, boolean fNeedForceUpdate) {
        String txt = "";
        if (!TextUtils.isEmpty(text)) {
            txt = text;
        }
        if (!mAnnotation.equals(txt) || fNeedForceUpdate) {
            if (!mAnnotation.equals(txt)) {
                mAnnotation = txt;
            }
            mAnnotateLayout = createStaticLayout(txt, 0, txt.length(),
                    mTextPaint, Math.max(0, mBounds.width()), TextUtils.TruncateAt.END,
                    mAnnotationMaxLine, mAnnotationLineSpaceAdd);

            int newAnnotationHeight = mAnnotateLayout.getHeight() + mAnnotationMarginTop +
                    mAnnotationMarginBottom;
            // Moves the bottom by the height change, e.g. 80 to 120 adds 40.
            mBounds.bottom += newAnnotationHeight - mAnnotationHeight;
            mAnnotationHeight = newAnnotationHeight;
        }
    }

    /**
     * Creates the paint once; the extra line spacing is the wanted line height minus the text
     * height, e.g. 60 − 45 = 15.
     */
    protected void initAnnotationTextPaint() {
        if (mTextPaint == null) {
            mTextPaint = new TextPaint();
            mTextPaint.setAntiAlias(true);
            mTextPaint.setStyle(Paint.Style.FILL);
            mTextPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.image_annotation_text_size));
            int textHeight = (int) (mTextPaint.descent() - mTextPaint.ascent());
            mAnnotationLineSpaceAdd = mAnnotationLineHeight - textHeight;
        }
    }

    /**
     * Asks the editor to remove this span; nothing happens once the editor is gone.
     */
    protected void deleteSelf() {
        IEditorContext IEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (IEditorContext != null) {
            IEditorContext.deleteImageSpanAfterDragDrop(this);
        }
    }

    /**
     * Clamps the width at 0; in RTL, ALIGN_OPPOSITE flips the caption's alignment, and spaceAdd is
     * added to each line with a multiplier of 1.
     */
    protected StaticLayout createStaticLayout(CharSequence source, int bufStart, int bufEnd,
                                              TextPaint paint, int outerWidth, TextUtils.TruncateAt ellipsize,
                                              int line, float spaceAdd) {

        return StaticLayout.Builder.obtain(source, bufStart, bufEnd, paint,
                        Math.max(outerWidth, 0))
                .setMaxLines(line).setEllipsize(ellipsize)
                .setLineSpacing(spaceAdd, 1f)
                .setAlignment(isInRtl() ? Layout.Alignment.ALIGN_OPPOSITE :
                        Layout.Alignment.ALIGN_NORMAL)
                .build();

    }

}
