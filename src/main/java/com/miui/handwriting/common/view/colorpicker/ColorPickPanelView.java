/*
 * Draws a grid of preset colors, 13 per row, with rounded outer corners, an outline and a ring on
 * the chosen cell, and reports taps to a listener. The palette comes from a resource array, and
 * cell sizes are worked out from the view size when it draws. A release maps to a row and column
 * and stores that cell's color. notifyColorChanged then writes it into the ColorPickModel held by
 * a ColorPickPresenter, which exists only after addOnColorChangeListener. setColor and clearSelect
 * move the ring from code, and an accessibility helper gets hover events first.
 */
package com.miui.handwriting.common.view.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miui.handwriting.common.tools.HSLColor;
import com.miui.notes.R;

import m7.ColorUtils;


import com.miui.handwriting.common.view.popup.ColorPickerPopupWindow;

import oc.ColorPickModel;
import oc.ColorPickPanelAccessibilityHelper;
import oc.ColorPickPresenter;


import androidx.core.view.ViewCompat;

public class ColorPickPanelView extends View {
    public ColorPickPresenter presenter;
    public final ColorPickPanelAccessibilityHelper accessibilityHelper;
    public final int[] colors;
    public int cellHeight;
    public int cellWidth;
    public int currentColor;
    public final Paint paint;
    /**
     * Multiplier read from attribute index 0, applied to the ring's stroke width and the corner
     * radius but not to the cells.
     */
    public float scale;
    /**
     * Selected cell in grid coordinates; -1 in both means nothing is selected and no ring is
     * drawn.
     */
    public int selectedColumn;
    public int selectedRow;
    /**
     * Cleared by onSizeChanged so that the next onDraw works out rowCount and the cell sizes
     * again.
     */
    public boolean sizeInitialized;
    public final float strokePadding;
    public final float strokeWidth;
    public final int strokeWidthPx;
    public final int cornerRadiusPx;
    public int rowCount;

    public ColorPickPanelView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.selectedColumn = -1;
        this.selectedRow = -1;
        this.scale = 1.0f;
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs,
                R.styleable.ColorPickPanelView);
        try {
            this.scale = obtainStyledAttributes.getFloat(0, 1.0f);
        } finally {
            obtainStyledAttributes.recycle();
        }
        colors = context.getResources().getIntArray(R.array.creation_colors);
        this.paint = new Paint();
        this.strokeWidth = context.getResources().getDimension(
                R.dimen.creation_seekbar_stroke_width) * this.scale;
        this.strokePadding = context.getResources().getDimension(
                R.dimen.creation_color_picker_panel_stroke_padding);
        this.strokeWidthPx = context.getResources().getDimensionPixelOffset(
                R.dimen.creation_color_picker_panel_stroke);
        this.cornerRadiusPx = (int) (getResources().getDimensionPixelSize(
                R.dimen.creation_color_picker_panel_view_corner_radius) * this.scale);
        // 添加触控板的无障碍管理事件并且应用
        this.accessibilityHelper = new ColorPickPanelAccessibilityHelper(this, this);
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);
    }

    /**
     * Gives code outside the class access to the private description.
     */
    public static String describe(ColorPickPanelView view) {
        return view.getDescription();
    }

    /**
     * Row and column are reported 1-based; with no selection they read as 0 and 0.
     */
    private String getDescription() {
        return getContext().getString(R.string.color_pick_board_talkback)
                + getContext().getString(R.string.color_pick_talkback, this.selectedRow + 1,
                this.selectedColumn + 1);
    }

    /**
     * Does nothing until a presenter exists, so without an earlier addOnColorChangeListener call a
     * tap moves the ring but reaches no model or listener.
     */
    public final void notifyColorChanged() {
        if (this.presenter == null) {
            return;
        }
        setContentDescription(getDescription());
        ColorPickModel model = (ColorPickModel) this.presenter.model;
        model.color = this.currentColor;
        ColorPickerPopupWindow.OnColorPickerColorChangeListener listener = model.listener;
        if (listener != null) {
            // The listener gets an HSLColor built from the color with alpha forced to 255, so any
            // alpha in the palette entry is dropped.
            listener.onColorChange(new ColorPickerPopupWindow.ColorPickerChangeEvent(ColorPickerPopupWindow.ColorPickerChangeEvent.COLOR,
                    new HSLColor(ColorUtils.withAlpha(255, model.color)), true));
        }
    }

    @Override
    public final boolean dispatchHoverEvent(final MotionEvent motionEvent) {
        // Hover events go to the accessibility helper first, and it can claim them before normal
        // view handling.
        if (this.accessibilityHelper.dispatchHoverEvent(motionEvent)) {
            return true;
        }
        return super.dispatchHoverEvent(motionEvent);
    }

    public int getCurrentColor() {
        return this.currentColor;
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        // Cell sizes are computed on the first draw and again after a size change. Example: 26
        // colors on a 390×60 view give 2 rows of 30×30 cells; pixels left over by integer division
        // stay unpainted.
        if (!this.sizeInitialized) {
            this.rowCount = (int) Math.ceil(this.colors.length / 13.0);
            this.cellWidth = getWidth() / 13;
            this.cellHeight = getHeight() / this.rowCount;
            this.sizeInitialized = true;
        }
        // 自绘制颜色表
        final Paint paint = this.paint;
        paint.setStyle(Paint.Style.FILL);
        int x = 0;
        for (int i = 0; i < this.rowCount; ++i) {
            x = 0;
            while (x < 13) {
                paint.setColor(this.colors[i * 13 + x]);
                // 四个角设置为圆角
                if (i == 0 && x == 0) {
                    // Each corner cell is painted as a circle of radius cornerRadiusPx set into
                    // the corner, plus two rectangles that cover the rest of the cell, which
                    // leaves that corner rounded.
                    canvas.drawCircle(this.cornerRadiusPx, this.cornerRadiusPx,
                            this.cornerRadiusPx, paint);
                    canvas.drawRect(this.cornerRadiusPx, 0.0f, this.cellWidth,
                            this.cellHeight, paint);
                    canvas.drawRect(0.0f, this.cornerRadiusPx, this.cellWidth,
                            this.cellHeight, paint);
                } else {
                    // This check comes after the top-left one, so with a single row cell 0 gets
                    // the top-left shape; in the same way top-right wins over bottom-right for
                    // column 12.
                    if (i == this.rowCount - 1 && x == 0) {
                        canvas.drawCircle(this.cornerRadiusPx,
                                this.cellHeight * i + this.cellHeight - this.cornerRadiusPx,
                                this.cornerRadiusPx, paint);
                        canvas.drawRect(0.0f, this.cellHeight * i, this.cellWidth,
                                this.cellHeight * i + this.cellHeight - this.cornerRadiusPx, paint);
                        canvas.drawRect(this.cornerRadiusPx, this.cellHeight * i, this.cellWidth,
                                this.cellHeight * i + this.cellHeight, paint);
                    } else if (i == 0 && x == 12) {
                        canvas.drawCircle(this.cellWidth * x + this.cellWidth - this.cornerRadiusPx,
                                this.cornerRadiusPx, this.cornerRadiusPx, paint);
                        canvas.drawRect(this.cellWidth * x, 0.0f,
                                this.cellWidth * x + this.cellWidth - this.cornerRadiusPx,
                                this.cellHeight, paint);
                        canvas.drawRect(this.cellWidth * x, this.cornerRadiusPx,
                                this.cellWidth * x + this.cellWidth, this.cellHeight, paint);
                    } else if (i == this.rowCount - 1 && x == 12) {
                        canvas.drawCircle(this.cellWidth * x + this.cellWidth - this.cornerRadiusPx,
                                this.cellHeight * i + this.cellHeight - this.cornerRadiusPx,
                                this.cornerRadiusPx, paint);
                        canvas.drawRect(this.cellWidth * x, this.cellHeight * i,
                                this.cellWidth * x + this.cellWidth,
                                this.cellHeight * i + this.cellHeight - this.cornerRadiusPx, paint);
                        canvas.drawRect(this.cellWidth * x,
                                this.cellHeight * i + this.cornerRadiusPx,
                                this.cellWidth * x + this.cellWidth - this.cornerRadiusPx,
                                this.cellHeight * i + this.cellHeight, paint);
                    } else {
                        canvas.drawRect(this.cellWidth * x, this.cellHeight * i,
                                this.cellWidth * x + this.cellWidth, this.cellHeight * i + this.cellHeight,
                                paint);
                    }
                }
                ++x;
            }
        }
        // 自绘制指示器
        final Paint indicatorPaint = this.paint;
        if (this.selectedRow >= 0 && this.selectedColumn >= 0) {
            indicatorPaint.setStyle(Paint.Style.STROKE);
            // The ring is light grey on the first row and white (-1) on the other rows.
            indicatorPaint.setColor((this.selectedRow < 1) ? Color.parseColor("#E4E4E4") : -1);
            indicatorPaint.setStrokeWidth(this.strokeWidth);
            indicatorPaint.setAntiAlias(true);
            indicatorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            final float halfStroke = this.strokeWidth / 2.0f;
            // The ring is centred in the cell with radius cellHeight/2 minus half the stroke and
            // strokePadding, so its outer edge stays strokePadding inside the cell's height.
            // Example: cell height 30, stroke 4 and padding 2 give a radius of 15 − 2 − 2 = 11.
            canvas.drawCircle(this.selectedColumn * this.cellWidth + this.cellWidth / 2,
                    this.selectedRow * this.cellHeight + this.cellHeight / 2,
                    this.cellHeight / 2 - halfStroke - this.strokePadding, indicatorPaint);
        }
        // 自绘制描边
        final Paint outlinePaint = this.paint;
        // reset clears the antialiasing and stroke settings used for the ring; the fill style and
        // color are set again at the top of the next onDraw.
        outlinePaint.reset();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(getResources().getColor(R.color.color_picker_panel_stroke, null));
        outlinePaint.setStrokeWidth(this.strokeWidthPx);
        float cornerRadiusPx = this.cornerRadiusPx;
        // The outline covers only whole cells, 13 × cellWidth by rowCount × cellHeight, and leaves
        // out any pixels left over by integer division.
        canvas.drawRoundRect(
                new RectF(0.0f, 0.0f, this.cellWidth * 13, this.rowCount * this.cellHeight),
                cornerRadiusPx,
                cornerRadiusPx,
                outlinePaint
        );
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.sizeInitialized = false;
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        // Only ACTION_UP selects a cell; true is returned for every event, so the view keeps
        // getting the whole gesture.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Example: cells of 30 × 30 and a release at x 95, y 40 select column 3 and row 1,
            // which is index 1 × 13 + 3 = 16.
            this.selectedColumn = (int) (motionEvent.getX() / this.cellWidth);
            this.selectedRow = (int) (motionEvent.getY() / this.cellHeight);
            // A release outside the grid returns with no color change or redraw, but the computed
            // row and column stay stored.
            if (this.selectedColumn < 0 || this.selectedRow < 0
                    || this.selectedColumn >= 13 || this.selectedRow >= this.rowCount) {
                return true;
            }
            // 计算颜色表索引
            final int n = this.selectedRow * 13 + this.selectedColumn;
            // A cell past the end of the palette, as in a partly filled last row, is ignored.
            if (n > this.colors.length - 1 || n < 0) {
                return true;
            }
            this.currentColor = this.colors[n];
            notifyColorChanged();
            this.invalidate();
        }
        return true;
    }

    public void addOnColorChangeListener(ColorPickerPopupWindow.OnColorPickerColorChangeListener listener) {
        // The presenter and model are created here on first use; later calls replace only the
        // listener.
        if (this.presenter == null) {
            this.presenter = new ColorPickPresenter(new ColorPickModel());
        }
        ((ColorPickModel) this.presenter.model).listener = listener;
    }

    public void clearSelect() {
        this.selectedRow = -1;
        this.selectedColumn = -1;
        // The description is refreshed and reads row 0 and column 0 while nothing is selected.
        setContentDescription(getDescription());
        invalidate();
    }

    public void setColor(final int color) {
        this.currentColor = color;
        this.selectedRow = -1;
        this.selectedColumn = -1;
        // Walks the palette counting columns 0 to 12 and starts a new row each time the column
        // wraps to 0, stopping at the first match. Example: a color at index 14 stops at row 1,
        // column 1. With no match the walk ends on the palette's last cell.
        for (int value : this.colors) {
            if (++this.selectedColumn % 13 == 0) {
                this.selectedColumn = 0;
                ++this.selectedRow;
            }
            if (this.currentColor == value) {
                break;
            }
        }
        setContentDescription(getDescription());
        this.invalidate();
    }
}
