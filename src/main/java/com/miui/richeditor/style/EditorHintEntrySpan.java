/*
 * Shows a clickable hint image inside the editor text and keeps a rectangle, mBoundsInParent, that
 * tells the touch handling where the image sits. The rectangle starts at the given left and top
 * offsets with the drawable's intrinsic size, is moved by getSize during measurement, and is reset
 * and moved again by draw. Clicks are forwarded to the editor context, held weakly, along with the
 * tap position; the other touch, selection and press callbacks do nothing.
 */
package com.miui.richeditor.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.miui.richeditor.IEditorContext;

import java.lang.ref.WeakReference;

public class EditorHintEntrySpan extends ImageSpan implements ClickableElement {
    protected WeakReference<IEditorContext> editorContextWeakReference;
    protected Drawable mDrawable;
    protected int mSpanLeft;
    protected int mSpanTop;
    protected final Rect mBoundsInParent;
    protected boolean mIsTouchIn;

    /**
     * The initial bounds use the drawable's intrinsic size, e.g. 48 × 24 placed at (10, 5) gives
     * (10, 5, 58, 29).
     */
    public EditorHintEntrySpan(IEditorContext editorContext, Drawable drawable, int verticalAlignment, int spanLeft, int spanTop) {
        super(drawable, verticalAlignment);
        this.mBoundsInParent = new Rect();
        this.editorContextWeakReference = new WeakReference<>(editorContext);
        this.mDrawable = drawable;
        this.mSpanLeft = spanLeft;
        this.mSpanTop = spanTop;
        this.mBoundsInParent.set(spanLeft, spanTop, drawable.getIntrinsicWidth() + spanLeft, drawable.getIntrinsicHeight() + spanTop);
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The top passed to ImageSpan is moved 50 px up; bottom, baseline and paint are passed
        // unchanged.
        super.draw(canvas, charSequence, start, end, x, top - 50, y, bottom, paint);
        Rect bounds = this.getDrawable().getBounds();
        // The metrics here come fresh from the paint, so the ascent and descent set below do not
        // reach the layout; only the bounds reset matters.
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        if (fontMetricsInt != null) {
            int fontHeight = fontMetricsInt.bottom - fontMetricsInt.top;
            int height = bounds.height();
            fontMetricsInt.ascent = fontMetricsInt.top = -(height / 2 + fontHeight / 4);
            fontMetricsInt.descent = fontMetricsInt.bottom = height + fontMetricsInt.top;
            this.mBoundsInParent.set(0, 0, bounds.width(), bounds.height());
        }
        if (this.editorContextWeakReference.get() != null) {
            // Places the touch bounds at the drawn x plus the drawable's own left bound and the
            // view's left padding, at the line top; skipped while the editor is gone.
            this.mBoundsInParent.offsetTo(((int) x) + getDrawable().getBounds().left + this.editorContextWeakReference.get().getView().getPaddingLeft(), top);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Rect bounds = this.getDrawable().getBounds();
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt paintMetrics = paint.getFontMetricsInt();
            int fontHeight = paintMetrics.bottom - paintMetrics.top;
            int height = bounds.height();
            fontMetricsInt.ascent = fontMetricsInt.top = -(height / 2 + fontHeight / 4);
            fontMetricsInt.descent = fontMetricsInt.bottom = height + fontMetricsInt.top;
            // Bottom is set from the font height, not the image height, before the rectangle is
            // moved to the stored left offset plus padding at y 0.
            this.mBoundsInParent.bottom = this.mBoundsInParent.top + fontHeight;
            if (this.editorContextWeakReference.get() != null) {
                this.mBoundsInParent.offsetTo(this.mSpanLeft + this.editorContextWeakReference.get().getView().getPaddingLeft(), 0);
            }
        }
        // Width is the drawable's right bound, so a non-zero left bound widens the span by that
        // offset.
        return bounds.right;
    }

    @Override
    public boolean isTouchIn(int x, int y) {
        // Always false, so hit testing cannot report a touch by this method.
        return false;
    }

    @Override
    public void onClick(int x, int y) {
        if (this.editorContextWeakReference.get() != null) {
            // Passes the span, the current touch flag and the tap point as a two-element array to
            // the editor's hint handler.
            this.editorContextWeakReference.get().onHintSpanClick(this, this.mIsTouchIn, new int[]{x, y});
        }
    }

    @Override
    public void onTouchPoint(int x, int y, MotionEvent motionEvent) {
    }

    @Override
    public Rect getBoundsInParent() {
        // Returns the live rectangle, not a copy, so callers see later updates from getSize and
        // draw.
        Log.d("MindEntrySpan", "getBoundsInParent " + this.mBoundsInParent.toString());
        return this.mBoundsInParent;
    }

    @Override
    public void onLongClick(int x, int y) {
    }

    @Override
    public void onSelected(boolean selected) {
    }

    @Override
    public void onRightClick(int x, int y) {
    }

    protected boolean isInRtl() {
        // False when the editor is gone.
        return this.editorContextWeakReference.get() != null && this.editorContextWeakReference.get().getView().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public CharSequence getContentDescription() {
        // Accessibility text is the editor view's hint, or an empty string when the editor is
        // gone.
        return this.editorContextWeakReference.get() != null ? this.editorContextWeakReference.get().getView().getHint() : "";
    }

    @Override
    public void setPressed(boolean isPressed) {
    }

    @Override
    public void setSelected(boolean isSelect) {
    }
}
