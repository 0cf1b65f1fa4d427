/*
 * Lays out visible children in one vertical stack inside a rounded card and draws a triangular
 * arrow on the card's top or bottom edge, with an optional blurred shadow. onMeasure sizes the
 * card from the children and stores its rectangle in the rect fields. onLayout places the children
 * and records the arrow's anchor in contentLeft and contentTop. dispatchDraw paints the card and
 * arrow from those fields and then draws the children over them, so drawing depends on an earlier
 * measure and layout pass.
 */
package com.miui.handwriting.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import xc.engine.utils.DisplayUtils;

import com.miui.notes.R;

public class ArrowCardView extends ViewGroup {
    public static final int ARROW_MODE_TOP = 0;
    public static final int ARROW_MODE_DOWN = 1;
    public int arrowColor;
    public int arrowHeight;
    public int arrowMode;
    public int arrowOffset;
    public int arrowWidth;
    /**
     * Anchor the arrow is centred from before arrowOffset is added; written by onLayout and read
     * by dispatchDraw.
     */
    public int contentLeft;
    public int contentTop;
    public int cornerRadius;
    public int horizontalPadding;
    /**
     * Card rectangle in view coordinates, written by onMeasure and read by dispatchDraw.
     */
    public int rectBottom;
    public int rectLeft;
    public int rectRight;
    public int rectTop;
    public int shadowColor;
    public int shadowRadius;
    public int verticalPadding;

    public ArrowCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.arrowWidth = 100;
        this.arrowHeight = 0;
        this.cornerRadius = 18;
        this.arrowColor = -1;
        this.arrowOffset = 0;
        this.shadowColor = -7829368;
        this.shadowRadius = 0;
        this.horizontalPadding = 0;
        this.verticalPadding = 0;
        this.contentLeft = 0;
        this.contentTop = 0;
        // The default is ARROW_MODE_DOWN, so the arrow sits under the last visible child unless
        // setArrowMode changes it.
        this.arrowMode = 1;
        this.rectLeft = 0;
        this.rectTop = 0;
        this.rectRight = 0;
        this.rectBottom = 0;
        // Insets of the card from the view edge. onMeasure applies them on each side, and onLayout
        // uses them as the children's origin.
        this.horizontalPadding = DisplayUtils.dip2px(context, 12.0f);
        this.verticalPadding = DisplayUtils.dip2px(context, 15.0f);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.ArrowCardView, 0, 0);
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int index = typedArray.getIndex(i);
            // Indices are positions in R.styleable.ArrowCardView; an absent attribute keeps
            // the default set above.
            if (index == 2) {
                this.arrowWidth = typedArray.getDimensionPixelSize(index, this.arrowWidth);
            } else if (index == 0) {
                this.arrowHeight = typedArray.getDimensionPixelSize(index, this.arrowHeight);
            } else if (index == 4) {
                this.cornerRadius = typedArray.getDimensionPixelSize(index, this.cornerRadius);
            } else if (index == 3) {
                this.arrowColor = typedArray.getColor(index, this.arrowColor);
            } else if (index == 1) {
                this.arrowOffset = typedArray.getDimensionPixelSize(index, this.arrowOffset);
            } else if (index == 5) {
                this.shadowColor = typedArray.getColor(index, this.shadowColor);
            } else if (index == 6) {
                this.shadowRadius = typedArray.getDimensionPixelSize(index, this.shadowRadius);
            }
        }
        typedArray.recycle();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Software layer because BlurMaskFilter is not applied under hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(this.arrowColor);
        paint.setStyle(Paint.Style.FILL);
        // DST_OVER paints under what the canvas already holds. The children are drawn afterwards
        // by super.dispatchDraw, so the card and arrow stay beneath them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        paint.setColor(this.arrowColor);
        float radius = (float) this.cornerRadius;
        canvas.drawRoundRect(new RectF((float) this.rectLeft, (float) this.rectTop, (float) this.rectRight, (float) this.rectBottom), radius, radius, paint);
        Path path = new Path();
        // The arrow's centre is contentLeft + arrowOffset, and its base spans arrowWidth around
        // it. Example: contentLeft 36, offset 100 and width 100 give a base from x 86 to 186 and
        // an apex at x 136.
        int arrowLeft = this.contentLeft + this.arrowOffset;
        int width = this.arrowWidth;
        arrowLeft = (int) (((float) arrowLeft) - (((float) width) / 2.0f));
        float arrowLeftF = (float) arrowLeft;
        path.moveTo(arrowLeftF, (float) this.contentTop);
        path.lineTo((float) (arrowLeft + width), (float) this.contentTop);
        // The apex is arrowHeight above the base in top mode and below it in down mode; with the
        // default arrowHeight of 0 the triangle is flat.
        if (this.arrowMode == ARROW_MODE_TOP) {
            path.lineTo(arrowLeftF + (((float) this.arrowWidth) / 2.0f), (float) (this.contentTop - this.arrowHeight));
        } else if (this.arrowMode == 1) {
            path.lineTo(arrowLeftF + (((float) this.arrowWidth) / 2.0f), (float) (this.contentTop + this.arrowHeight));
        }
        path.close();
        canvas.drawPath(path, paint);
        if (this.shadowRadius > 0) {
            // An OUTER blur paints only outside the shape's edge, and with DST_OVER still set this
            // halo goes under the card already drawn. A shadowRadius of 0 skips the shadow.
            paint.setMaskFilter(new BlurMaskFilter((float) this.shadowRadius, BlurMaskFilter.Blur.OUTER));
            paint.setColor(this.shadowColor);
            canvas.drawRoundRect(new RectF((float) this.rectLeft, (float) this.rectTop, (float) this.rectRight, (float) this.rectBottom), radius, radius, paint);
            canvas.drawPath(path, paint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public final LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        // MarginLayoutParams are needed because onMeasure casts every child's params to that type.
        return new MarginLayoutParams(getContext(), attributeSet);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        int baseTop = this.verticalPadding;
        int baseLeft = this.horizontalPadding;
        // In top mode the arrow anchors to the content's top-left; in bottom mode to the bottom of
        // the last visible child, or 0 when there is none. Visible children stack one under another.
        if (this.arrowMode == ARROW_MODE_TOP) {
            this.contentLeft = baseLeft;
            this.contentTop = baseTop;
        }
        int childBottom = 0;
        int childTop = baseTop;
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            if (childAt.getVisibility() == View.GONE) {
                continue;
            }
            // Children are placed at baseLeft with no margin offset, even though onMeasure adds
            // margins to the card size.
            childBottom = childTop + childAt.getMeasuredHeight();
            childAt.layout(baseLeft, childTop, childAt.getMeasuredWidth() + baseLeft, childBottom);
            childTop = childBottom;
        }
        if (this.arrowMode == 1) {
            this.contentLeft = baseLeft;
            this.contentTop = childBottom;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        int contentWidth = 0;
        int contentHeight = 0;
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) childAt.getLayoutParams();
            if (childAt.getVisibility() != View.GONE) {
                measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
                // Card width is the widest visible child plus its horizontal margins; height is
                // the sum of each visible child's height and vertical margins.
                contentWidth = Math.max(contentWidth, (childAt.getMeasuredWidth() + marginLayoutParams.leftMargin) + marginLayoutParams.rightMargin);
                contentHeight = (((contentHeight + childAt.getMeasuredHeight()) + marginLayoutParams.topMargin) + marginLayoutParams.bottomMargin);
            }
        }
        this.rectLeft = this.horizontalPadding;
        this.rectTop = this.verticalPadding;
        this.rectRight = this.horizontalPadding + contentWidth;
        this.rectBottom = this.verticalPadding + contentHeight;
        // Example: content of 200 × 100 with insets of 36 and 45 px and no view padding measures
        // 272 × 190. The children's measure specs are not reduced by these insets.
        setMeasuredDimension((getPaddingLeft() + contentWidth) + getPaddingRight() + (this.horizontalPadding * 2), (getPaddingTop() + contentHeight) + getPaddingBottom() + (this.verticalPadding * 2));
    }

    public void setArrowMode(int arrowMode) {
        // This only invalidates. contentLeft and contentTop for the new mode are set on the next
        // onLayout, so the arrow keeps its old anchor until a layout pass runs.
        this.arrowMode = arrowMode;
        invalidate();
    }

    public void setArrowOffset(int arrowOffset) {
        // The offset is read in dispatchDraw, so a redraw is enough to move the arrow.
        this.arrowOffset = arrowOffset;
        invalidate();
    }
}
