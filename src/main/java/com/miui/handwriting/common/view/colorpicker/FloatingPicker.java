/*
 * Draws a round magnifier showing a 5×5 grid of colour samples, with the centre sample marked by a
 * square and surrounded by rings. onMeasure and onSizeChanged derive circleSize and pixelOffset
 * from the width, and onDraw lays out cells and lines from those values. In each draw, the
 * brightness of the centre sample picks light or dark line and shadow colours. Grid and square
 * colours follow that choice unless a setter has set a different colour. setPixelColor supplies
 * the samples and sets the border ring to the centre colour; every setter then invalidates.
 */
package com.miui.handwriting.common.view.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.miui.notes.R;

import java.util.Arrays;

public class FloatingPicker extends View {
    public int circleSize;
    public final float shadowRadius = 20.0f;
    public final float borderStroke;
    public final float outerLineStroke;
    public final float innerLineStroke;
    public final float gridStroke;
    public final float squareStroke;
    public int borderColor;
    public int gridColor;
    public final Paint borderPaint;
    public final Paint outerLinePaint;
    public final Paint innerLinePaint;
    public final Paint gridPaint;
    public final Paint pixelPaint;
    /**
     * Holds 25 colours indexed column*5 + row, so index 12 is column 2, row 2, the centre cell.
     * The array passed to setPixelColor is kept as given, not copied.
     */
    public int[] pixelColors;
    public int pixelOffset;
    /**
     * Difference between two dimension resources. It is taken off the width to get circleSize, and
     * half of it shifts the grid inward through pixelOffset.
     */
    public final int gridOffset;
    public final Paint shadowPaint;
    public final Path path;
    public int squareColor;
    public final Paint centerSquarePaint;
    public int shadowColor = Color.GRAY;
    /**
     * Acts as a marker: while gridColor or squareColor still equals this value, onDraw swaps in
     * the luminance-chosen line colour instead.
     */
    public final int defaultGridColor;
    public int width;
    public int height;

    public FloatingPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.borderStroke = this.getContext().getResources().getDimension(R.dimen.creation_color_picker_floating_picker_border_stroke);
        this.outerLineStroke = this.getContext().getResources().getDimension(R.dimen.creation_color_picker_floating_picker_border_outer_line_stroke);
        this.innerLineStroke = this.getContext().getResources().getDimension(R.dimen.creation_color_picker_floating_picker_border_inner_line_stroke);
        this.gridStroke = this.getContext().getResources().getDimension(R.dimen.creation_color_picker_floating_picker_grid_stroke);
        this.squareStroke = this.getContext().getResources().getDimension(R.dimen.creation_color_picker_floating_picker_square_stroke);
        int clearColor = Color.TRANSPARENT;
        this.borderColor = clearColor;
        int gridColorValue = this.getContext().getResources().getColor(R.color.color_picker_picker_grid);
        this.gridColor = gridColorValue;
        this.squareColor = gridColorValue;
        this.defaultGridColor = gridColorValue;
        Paint paint = new Paint();
        this.borderPaint = paint;
        paint.setColor(clearColor);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(this.borderStroke);
        Paint outerLinePaint = new Paint();
        this.outerLinePaint = outerLinePaint;
        outerLinePaint.setColor(this.defaultGridColor);
        this.outerLinePaint.setStyle(Paint.Style.STROKE);
        this.outerLinePaint.setStrokeWidth(this.outerLineStroke);
        Paint innerLinePaint = new Paint();
        this.innerLinePaint = innerLinePaint;
        innerLinePaint.setColor(this.defaultGridColor);
        this.innerLinePaint.setStyle(Paint.Style.STROKE);
        this.innerLinePaint.setStrokeWidth(this.innerLineStroke);
        Paint gridPaint = new Paint();
        this.gridPaint = gridPaint;
        gridPaint.setColor(gridColorValue);
        this.gridPaint.setStyle(Paint.Style.STROKE);
        this.gridPaint.setStrokeWidth(this.gridStroke);
        Paint pixelPaint = new Paint();
        this.pixelPaint = pixelPaint;
        pixelPaint.setColor(clearColor);
        this.pixelPaint.setStyle(Paint.Style.FILL);
        this.pixelPaint.setStrokeWidth(this.gridStroke);
        Paint centerSquarePaint = new Paint();
        this.centerSquarePaint = centerSquarePaint;
        centerSquarePaint.setColor(this.squareColor);
        this.centerSquarePaint.setStyle(Paint.Style.STROKE);
        this.centerSquarePaint.setStrokeWidth(this.squareStroke);
        this.path = new Path();
        int[] colors = new int[25];
        this.pixelColors = colors;
        // Fully transparent white
        Arrays.fill(colors, 16777215);
        int borderSize = this.getContext().getResources().getDimensionPixelOffset(R.dimen.creation_color_picker_floating_picker_border_width_height);
        int pickerSize = this.getContext().getResources().getDimensionPixelOffset(R.dimen.creation_color_picker_floating_picker_width_height);
        this.gridOffset = borderSize - pickerSize;
        this.shadowColor = this.getContext().getResources().getColor(R.color.color_picker_picker_shadow_light, null);
        Paint shadowPaint = new Paint();
        this.shadowPaint = shadowPaint;
        shadowPaint.setColor(Color.TRANSPARENT);
        this.shadowPaint.setStyle(Paint.Style.STROKE);
        this.shadowPaint.setStrokeWidth(5.0f);
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setShadowLayer(20.0f, 0.0f, 0.0f, this.shadowColor);
        // Software rendering, which the shadow layer on shadowPaint needs to appear around a
        // circle under hardware acceleration on older platform versions.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, this.shadowPaint);
    }

    public int getCenterColor() {
        // The centre of the 5×5 column-major grid; it drives both the light/dark choice in onDraw
        // and the border colour in setPixelColor.
        return this.pixelColors[12];
    }

    public int getGridWidth() {
        // Splits the circle's width, minus two border strokes and six grid lines, into five cells.
        // Example: circleSize 200, borderStroke 4, gridStroke 2 gives (200 - 8 - 12) / 5 = 36.
        return (int) ((this.circleSize - this.borderStroke * 2.0f - 6.0f * this.gridStroke) / 5.0f);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerColor = this.getCenterColor();
        int lineColor = this.getContext().getResources().getColor(R.color.color_picker_picker_grid);
        this.shadowColor = this.getContext().getResources().getColor(R.color.color_picker_picker_shadow_light);
        // Weighted brightness using the 0.299/0.587/0.114 luma weights. Pure blue gives 29.07, or
        // 0.114 of 255, so dark colours are chosen. Pure yellow gives 225.9, or about 0.886, so
        // the light defaults stay.
        double luminance = (double)Color.red(centerColor) * 0.299 + (double)Color.green(centerColor) * 0.587 + (double)Color.blue(centerColor) * 0.114;
        // Dark center pixel: switch to the dark line and shadow colors
        if (luminance / 255.0 < 0.5) {
            lineColor = this.getContext().getResources().getColor(R.color.color_picker_picker_grid_dark);
            this.shadowColor = this.getContext().getResources().getColor(R.color.color_picker_picker_shadow_dark);
        }
        this.outerLinePaint.setColor(lineColor);
        this.innerLinePaint.setColor(lineColor);
        // A grid colour still at its default follows the brightness choice; one set by
        // setGridColor is kept as set.
        this.gridPaint.setColor(this.gridColor == this.defaultGridColor ? lineColor : this.gridColor);
        this.centerSquarePaint.setColor(this.squareColor == this.defaultGridColor ? lineColor : this.squareColor);
        this.shadowPaint.setShadowLayer(this.shadowRadius, 0.0f, 0.0f, this.shadowColor);
        float gridStroke = this.gridStroke;
        // The shadow circle is drawn before clipPath, so the shadow spreading outside the circle
        // is not clipped away.
        canvas.drawCircle((float)this.width / 2.0f, (float)this.height / 2.0f, (float)this.circleSize / 2.0f, this.shadowPaint);
        this.path.reset();
        this.path.addCircle((float)this.width / 2.0f, (float)this.height / 2.0f, (float)this.circleSize / 2.0f, Path.Direction.CW);
        // From here on everything, including the later ring strokes, is confined to the circle.
        canvas.clipPath(this.path);
        // Same formula as getGridWidth but kept as a float, so cell positions don't accumulate
        // rounding.
        float cellSize = ((float)this.circleSize - this.borderStroke * 2.0f - 6.0f * gridStroke) / 5.0f;
        int column = 0;
        while (column < 5) {
            int row = 0;
            while (row < 5) {
                float columnStroke = (float)(column + 1) * gridStroke;
                float rowStroke = (float)(row + 1) * gridStroke;
                // Each cell starts after column+1 grid strokes and column earlier cells. Example
                // with pixelOffset 10, gridStroke 2, cellSize 36: column 1 starts at 10 + (4 + 36)
                // = 50.
                int left = this.pixelOffset + (int)(columnStroke + (float)column * cellSize);
                int top = this.pixelOffset + (int)(rowStroke + (float)row * cellSize);
                this.pixelPaint.setColor(this.pixelColors[column * 5 + row]);
                // Each rectangle extends 2 × (index+1) × gridStroke beyond its cell. Continuing
                // the example, column 1 spans 50 to 94 and column 2 starts at 88. The later cell
                // and the grid lines drawn afterwards paint over that overlap.
                Rect rect = new Rect(left, top, (int)(columnStroke * 2.0f + ((float)left + cellSize)), (int)(rowStroke * 2.0f + ((float)top + cellSize)));
                canvas.drawRect(rect, this.pixelPaint);
                ++row;
            }
            ++column;
        }
        float lineStroke = this.gridStroke;
        int line = 0;
        while (line < 6) {
            int offset = this.pixelOffset;
            canvas.drawLine((float)offset + lineStroke, (float)offset + (float)(line + 1) * lineStroke + (float)line * cellSize, (float)offset + lineStroke + 5.0f * cellSize + 5.0f * lineStroke, (float)offset + (float)(line + 1) * lineStroke + (float)line * cellSize, this.gridPaint);
            offset = this.pixelOffset;
            canvas.drawLine((float)offset + (float)(line + 1) * lineStroke + (float)line * cellSize, (float)offset + lineStroke, (float)offset + (float)(line + 1) * lineStroke + (float)line * cellSize, (float)offset + lineStroke + 5.0f * cellSize + 5.0f * lineStroke, this.gridPaint);
            ++line;
        }
        int cellWidth = (int)cellSize;
        int halfCell = cellWidth / 2;
        // The marker square is centred on the view, not computed from the grid, and has side
        // cellWidth plus half a stroke. Example: width 220 with cellWidth 36 gives left 92.
        int squareLeft = this.width / 2 - halfCell;
        int squareTop = this.height / 2 - halfCell;
        float halfStroke = lineStroke / 2.0f;
        canvas.drawRect(new Rect(squareLeft, squareTop, (int)((float)(squareLeft + cellWidth) + halfStroke), (int)((float)(cellWidth + squareTop) + halfStroke)), this.centerSquarePaint);
        // Each ring is inset by half its own stroke, or more, so the whole stroke lies inside the
        // clip circle. The border sits at the edge, and the inner line sits just inside the
        // border.
        canvas.drawCircle((float)this.width / 2.0f, (float)this.height / 2.0f, (float)this.circleSize / 2.0f - this.borderStroke / 2.0f, this.borderPaint);
        canvas.drawCircle((float)this.width / 2.0f, (float)this.height / 2.0f, (float)this.circleSize / 2.0f - this.borderStroke - this.innerLineStroke / 2.0f, this.innerLinePaint);
        canvas.drawCircle((float)this.width / 2.0f, (float)this.height / 2.0f, (float)this.circleSize / 2.0f - this.outerLineStroke / 2.0f, this.outerLinePaint);
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        // The node is reported as clickable, so accessibility services offer a click action on the
        // picker.
        accessibilityNodeInfo.setClickable(true);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = View.MeasureSpec.getSize(widthMeasureSpec);
        this.height = View.MeasureSpec.getSize(heightMeasureSpec);
        // The circle's diameter is the measured width less gridOffset; the height is stored but
        // does not affect the circle.
        this.circleSize = View.MeasureSpec.getSize(widthMeasureSpec) - this.gridOffset;
        View.MeasureSpec.getSize(heightMeasureSpec);
        // gridOffset / 2 is integer division, so an odd offset loses half a pixel. Example:
        // borderStroke 4 and gridOffset 10 give pixelOffset 9.
        this.pixelOffset = (int)(this.borderStroke + (float)(this.gridOffset / 2));
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        // Repeats the measure-time derivation, so a size change without a new measure still
        // updates the circle and grid origin.
        this.circleSize = w - this.gridOffset;
        this.pixelOffset = (int)(this.borderStroke + (float)(this.gridOffset / 2));
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        this.borderPaint.setColor(color);
        this.invalidate();
    }

    public void setGridColor(int color) {
        this.gridColor = color;
        this.gridPaint.setColor(color);
        this.invalidate();
    }

    /**
     * The array needs at least 25 entries, since onDraw reads every index. setBorderColor supplies
     * the invalidate.
     */
    public void setPixelColor(int[] colors) {
        this.pixelColors = colors;
        this.setBorderColor(colors[12]);
    }

    public void setSquareColor(int color) {
        this.squareColor = color;
        this.centerSquarePaint.setColor(color);
        this.invalidate();
    }
}
