/*
 * Draws a fixed palette as a grid of 13 columns, lets the user pick a cell by tapping it, and
 * reports the pick to a color picker controller. onDraw lays out the grid from the view size and
 * the palette length, and it caches the cell sizes and a rounded clip path until the next size
 * change. It fills the cells inside that clip, then outlines the selected cell and the whole
 * panel. A tap or setColor stores the selected row, column and color, and a tap also pushes the
 * color through notifyColorChanged.
 */
package com.xiaomi.penpicker.colorpicker;

import callback.ColorPickCallback;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miui.notes.R;

import colorvalue.ColorValue;

import picker.ColorPickAccessibilityHelper;
import picker.ColorPickerController;

import panel.PanelColorListener;

import util.AlphaColorUtils;

import colorwidget.ColorChangeEvent;

import compat.ViewAccessibility;

import penres.PenStrings;
import penres.PenStyleable;

public class ColorPickPanelView extends View {
    public final Paint gridPaint;
    public final Path  clipPath;
    /**
     * The corner radius is in pixels and is already multiplied by the scale attribute.
     */
    public final int   cornerRadius;
    public final int   strokeWidth;

    public ColorPickCallback listener;

    public final ColorPickAccessibilityHelper accessibilityHelper;

    public       int   selectedColor;
    /**
     * These hold the grid position of the selection and are both -1 when no cell is selected.
     */
    public       int   selectedColumn = -1, selectedRow = -1;
    /**
     * The cell size in pixels is derived in onDraw and reused by onTouchEvent to map taps back to
     * cells.
     */
    public       float cellWidth, cellHeight;
    public       int   rowCount;
    public       float scale;

    public final int[] colors;

    /**
     * True once the cell sizes and clip path have been computed. They are computed on the first
     * draw and again after a size change.
     */
    public boolean pathDirty;

    public ColorPickPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scale = 1.0f;

        TypedArray ta = context.obtainStyledAttributes(attrs, PenStyleable.colorPickPanelView);
        try {
            scale = ta.getFloat(0, 1.0f);
        } finally {
            ta.recycle();
        }
        colors = context.getResources().getIntArray(R.array.creation_colors);
        gridPaint = new Paint();
        clipPath = new Path();
        context.getResources().getDimension(R.dimen.creation_seekbar_stroke_width);
        context.getResources().getDimension(R.dimen.creation_color_picker_panel_stroke_padding);
        strokeWidth = context.getResources().getDimensionPixelOffset(
                R.dimen.penpicker_color_picker_panel_stroke);
        cornerRadius = (int) (getResources().getDimensionPixelSize(R.dimen.penpicker_color_picker_panel_view_corner_radius) * scale);

        accessibilityHelper = new ColorPickAccessibilityHelper(this, this);
        ViewAccessibility.setDelegate(this, accessibilityHelper);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the flag makes the next draw recompute the cell sizes and the clip path for the
        // new size.
        pathDirty = false;
    }

    @Override
    public final boolean dispatchHoverEvent(MotionEvent event) {
        // The helper sees each hover event first, so accessibility services can focus single
        // cells. The default handling runs only when the helper does not consume the event.
        return accessibilityHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (!pathDirty) {
            // The row count is the palette length divided by 13, rounded up. For example, 30
            // colors give 3 rows, and the last row holds only 4 cells.
            rowCount = (int) Math.ceil(colors.length / (double) 13);
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            float height = getHeight() - getPaddingTop() - getPaddingBottom();
            cellWidth = width / (float) 13;
            cellHeight = height / (float) rowCount;

            // fillet clip
            float actualRight = getPaddingLeft() + cellWidth * 13;
            float actualBottom = getPaddingTop() + cellHeight * rowCount;
            RectF clipRect = new RectF(getPaddingLeft(), getPaddingTop(), actualRight, actualBottom);
            clipPath.reset();
            clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
            pathDirty = true;
        }
        canvas.save();
        // shape clip
        canvas.clipPath(clipPath);

        Paint paint = gridPaint;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < 13; j++) {
                // Cells past the end of the palette in a short last row are left unpainted.
                if (i * 13 + j >= colors.length) {
                    // interrupt the inner loop
                    break;
                }
                paint.setColor(colors[i * 13 + j]);
                float x = getPaddingLeft() + j * cellWidth;
                float y = getPaddingTop() + i * cellHeight;
                canvas.drawRect(x, y, x + cellWidth, y + cellHeight, paint);
            }
        }
        // restore to unclipped
        canvas.restore();

        // draw rect for selected color
        Paint p = gridPaint;
        if (selectedRow >= 0 && selectedColumn >= 0) {
            // The shared paint is reset here because it still holds the fill style and the last
            // cell color from the grid.
            p.reset();
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.STROKE);
            p.setColor(Color.WHITE);
            float density = getResources().getDisplayMetrics().density;
            float strokePadding = density * 2.0f;
            p.setStrokeWidth(strokePadding);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // radius, dx, dy, shadow_color
            p.setShadowLayer(3.9f * density, 0.0f * density, 0.98f * density, Color.argb(38, 0, 0, 0));

            float x = getPaddingLeft() + selectedColumn * cellWidth;
            float y = getPaddingTop() + selectedRow * cellHeight;
            RectF rect = new RectF(x, y, x + cellWidth, y + cellHeight);
            // grow the rect by half the stroke width
            float inset = -strokePadding / 2f;
            // With density 2.0 the stroke is 4 px wide, so the cell rect grows by 2 px on each
            // side and the stroke lies just outside the cell.
            rect.inset(inset, inset);
            boolean atTopOrBottom = selectedRow == 0 || selectedRow == rowCount - 1;
            // A corner cell sits in the first or last row and in the first or last column, which
            // is index 12.
            boolean atLeftOrRight = selectedColumn == 0 || selectedColumn == 12;
            if (atTopOrBottom && atLeftOrRight) {
                // Make sure the rounded corners of the outer stroke are not exposed
                Path path = new Path();
                float right = getPaddingLeft() + cellWidth * 13;
                float bottom = getPaddingTop() + cellHeight * rowCount;
                RectF clipRect = new RectF(getPaddingLeft(), getPaddingTop(), right, bottom);
                path.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);

                Path copyRect = new Path();
                copyRect.addRect(rect, Path.Direction.CW);
                // Intersecting the grown cell rect with the panel's rounded rect makes the outline
                // follow the panel's corner rounding instead of showing a square corner.
                path.op(copyRect, Path.Op.INTERSECT);
                canvas.drawPath(path, p);
            } else {
                // draw rect
                canvas.drawRect(rect, p);
            }
        }

        // then, draw the outer rounded border
        Paint np = gridPaint;
        // The paint is reset again to drop the selection's white stroke and shadow before the
        // panel border is drawn.
        np.reset();
        np.setAntiAlias(true);
        np.setStyle(Paint.Style.STROKE);
        np.setColor(getResources().getColor(R.color.penpicker_color_picker_panel_stroke, null));
        np.setStrokeWidth(strokeWidth);
        float strokeRight = getPaddingLeft() + cellWidth * 13;
        float strokeBottom = getPaddingTop() + cellHeight * rowCount;
        RectF strokeRect = new RectF(getPaddingLeft(), getPaddingTop(), strokeRight, strokeBottom);
        canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, np);
        super.onDraw(canvas);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift selects a cell. Every event returns true, so the view keeps
        // receiving the gesture through to ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft();
            float y = event.getY() - getPaddingTop();
            // Taps in the padding or past the grid are ignored. Cell sizes are zero before the
            // first draw, so any tap made before then falls outside the grid.
            if (x < 0 || y < 0 || x >= 13 * cellWidth || y >= rowCount * cellHeight) {
                return true;
            } else {
                // Truncating division maps the tap to a cell. With a cellWidth of 20, a tap at x =
                // 45 lands in column 2.
                int column = (int) (x / cellWidth);
                int row = (int) (y / cellHeight);
                if (column < 13 && row < rowCount) {
                    int actualIndex = row * 13 + column;
                    // This index check rejects the empty cells of a short last row.
                    if (actualIndex <= colors.length - 1 && actualIndex >= 0) {
                        selectedColumn = column;
                        selectedRow = row;
                        selectedColor = colors[actualIndex];
                        notifyColorChanged();
                        invalidate();
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }
        return true;
    }

    public void setColor(int color) {
        selectedColor = color;
        selectedColumn = -1;
        selectedRow = -1;

        // walk the grid to find the row and column of the color
        for (int c : colors) {
            // The column counter starts at -1, so the first color sets row 0, column 0, and every
            // 13th color wraps to column 0 of the next row. A color at index 14 ends at row 1,
            // column 1.
            if (++selectedColumn % 13 == 0) {
                selectedColumn = 0;
                selectedRow++;
            }
            if (selectedColor == c) {
                break;
            }
        }
        // If the loop runs through every color without a match, it stops on the last cell, and
        // this check clears the selection. An empty palette leaves the row at -1 and skips the
        // check.
        if (selectedRow >= 0 && colors[selectedRow * 13 + selectedColumn] != color) {
            selectedColumn = -1;
            selectedRow = -1;
        }
        setContentDescription(getDescription());
        invalidate();
    }

    public int getCurrentColor() {
        return selectedColor;
    }

    public final void notifyColorChanged() {
        // Without a listener nothing is reported, and the content description is not updated
        // either.
        if (listener == null) {
            return;
        }

        setContentDescription(getDescription());

        int color = selectedColor;
        // The listener's owner has to be a ColorPickerController. The controller stores the color,
        // and its alpha bar is rebased to that color.
        ColorPickerController controller = (ColorPickerController) listener.owner;
        controller.currentColor = color;
        controller.alphaView.setBaseColor(color);
        PanelColorListener panelListener = controller.panelListener;
        if (panelListener != null) {
            // the picked color is reported fully opaque
            panelListener.onColorEvent(new ColorChangeEvent(0,
                    new ColorValue(AlphaColorUtils.withAlpha(255, controller.currentColor)), true));
        }
    }

    private String getDescription() {
        return buildDescription(selectedRow, selectedColumn);
    }

    public final String buildDescription(int row, int column) {
        // Row and column are shifted to 1-based numbers for the spoken description.
        String innerDesc = getContext().getString(PenStrings.pk_color_pick_board_talkback) +
                getContext().getString(PenStrings.pk_color_pick_talkback,
                        row + 1, column + 1);
        return innerDesc;
    }
}
