/*
 * Shows a fixed palette, loaded from a resource array, as a grid of swatches 13 columns wide and
 * lets the user pick one by touch. Grid size and cell size are computed once on the first draw and
 * then shared by drawing, touch hit-testing and setColor, which all map a palette index k to row k
 * / 13 and column k % 13. Each draw fills the swatches, rounding the outer corner of the grid's
 * four corner cells, and then strokes a frame around the selected cell. A touch updates the
 * selection and tells the single registered listener; setColor selects without telling it.
 */
package com.miui.penengine.stylus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miui.penengine.R;

public class ColorPickView extends View {

    /**
     * Number of columns; a palette index k sits at row k / COL, column k % COL.
     */
    private static final int COL = 13;
    private int[] mColors;
    private int mCurrentColor;

    /**
     * -1 in either selection field means no cell is selected, and drawSelect then draws no frame.
     */
    private int mCurrentSelectCol = -1;
    private int mCurrentSelectRow = -1;
    private int mRow;
    private int mWidth;
    private int mHeight;
    private Paint paint;
    /**
     * Set by initData so that rows and cell sizes are computed only on the first draw, once the
     * view has a size.
     */
    private boolean mInit;
    private OnColorChangeListener mOnColorChangeListener;
    /**
     * Stroke width of the selection frame; the frame is inset by half of it because a stroke is
     * centered on its path, which keeps the whole stroke inside the cell.
     */
    private static final float BORDER_WIDTH = 6;

    public ColorPickView(Context context) {
        super(context);
        init(context);
    }

    public ColorPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorPickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public int getCurrentColor() {
        return mCurrentColor;
    }

    private void init(Context context) {
        mColors = context.getResources().getIntArray(R.array.miui_penengine_colors);
        paint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Until this runs, mRow, mWidth and mHeight are 0, so touches and setColor rely on at
        // least one draw having happened first.
        if (!mInit) {
            initData();
        }
        drawColors(canvas, paint);
        // The frame is drawn after the swatches so it lies on top of them.
        drawSelect(canvas, paint);
        super.onDraw(canvas);


    }

    /**
     * Example: 26 colors give mRow = ceil(26 / 13.0) = 2; in a 390 x 60 view each cell is 390 / 13
     * = 30 wide and 60 / 2 = 30 high, with integer division dropping any remainder.
     */
    private void initData() {
        mRow = (int) Math.ceil(mColors.length / (COL * 1.0));
        mWidth = getWidth() / COL;
        mHeight = getHeight() / mRow;
        mInit = true;
    }

    private void drawColors(Canvas canvas, Paint paint) {
        int radius = getResources().getDimensionPixelSize(R.dimen.miui_penengine_color_pick_view_corner_radius);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mRow; i++) {
            for (int j = 0; j < COL; j++) {
                // Row-major lookup: row 1, column 2 reads mColors[1 * 13 + 2] = mColors[15].
                paint.setColor(mColors[i * COL + j]);
                // The four corner cells of the grid get a rounded outer corner
                if (i == 0 && j == 0) {
                    // A circle in the corner plus two rectangles that stop short of the corner by
                    // radius together cover the cell except the outside of a quarter circle, so
                    // only the grid's top-left corner is rounded.
                    canvas.drawCircle(j * mWidth + radius, i * mHeight + radius, radius, paint);
                    canvas.drawRect(j * mWidth + radius, i * mHeight, j * mWidth + mWidth, i * mHeight + mHeight, paint);
                    canvas.drawRect(j * mWidth, i * mHeight + radius, j * mWidth + mWidth, i * mHeight + mHeight, paint);
                } else if (i == mRow - 1 && j == 0) {
                    // Same three-shape pattern, with the circle anchored at the cell's
                    // bottom-left.
                    canvas.drawCircle(j * mWidth + radius, i * mHeight + mHeight - radius, radius, paint);
                    canvas.drawRect(j * mWidth, i * mHeight, j * mWidth + mWidth, i * mHeight + mHeight - radius, paint);
                    canvas.drawRect(j * mWidth + radius, i * mHeight, j * mWidth + mWidth, i * mHeight + mHeight, paint);
                } else if (i == 0 && j == COL - 1) {
                    // Same pattern, circle anchored at the top-right.
                    canvas.drawCircle(j * mWidth + mWidth - radius, i * mHeight + radius, radius, paint);
                    canvas.drawRect(j * mWidth, i * mHeight, j * mWidth + mWidth - radius, i * mHeight + mHeight, paint);
                    canvas.drawRect(j * mWidth, i * mHeight + radius, j * mWidth + mWidth, i * mHeight + mHeight, paint);
                } else if (i == mRow - 1 && j == COL - 1) {
                    // Same pattern, circle anchored at the bottom-right.
                    canvas.drawCircle(j * mWidth + mWidth - radius, i * mHeight + mHeight - radius, radius, paint);
                    canvas.drawRect(j * mWidth, i * mHeight, j * mWidth + mWidth, i * mHeight + mHeight - radius, paint);
                    canvas.drawRect(j * mWidth, i * mHeight + radius, j * mWidth + mWidth - radius, i * mHeight + mHeight, paint);
                } else {
                    canvas.drawRect(j * mWidth, i * mHeight, j * mWidth + mWidth, i * mHeight + mHeight, paint);
                }
            }
        }
    }

    private void drawSelect(Canvas canvas, Paint paint) {
        if (mCurrentSelectRow < 0 || mCurrentSelectCol < 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        // The first two rows get a stroke of a fixed gray and the remaining rows white.
        paint.setColor(mCurrentSelectRow < 2 ? Color.parseColor("#E4E4E4") : Color.WHITE);
        paint.setStrokeWidth(BORDER_WIDTH);
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        int radius = getResources().getDimensionPixelSize(R.dimen.miui_penengine_color_pick_view_select_corner_radius);
        // Selection frame follows the rounded corner when a grid corner cell is selected
        if (mCurrentSelectCol == COL - 1 && mCurrentSelectRow == 0) {
            // Android arc angles run clockwise from the 3 o'clock direction, so start 270 with a
            // 90 degree sweep is the top-right quarter; the four lines then close the frame around
            // it.
            canvas.drawArc(mCurrentSelectCol * mWidth + mWidth - BORDER_WIDTH / 2 - 2 * radius, mCurrentSelectRow * mHeight + BORDER_WIDTH / 2, mCurrentSelectCol * mWidth + mWidth - BORDER_WIDTH / 2, mCurrentSelectRow * mHeight + BORDER_WIDTH / 2 + 2 * radius, 270, 90, false, paint);
            canvas.drawLine(mCurrentSelectCol * mWidth, BORDER_WIDTH / 2, mCurrentSelectCol * mWidth + mWidth - BORDER_WIDTH / 2 - radius, mCurrentSelectRow * mHeight + BORDER_WIDTH / 2, paint);
            canvas.drawLine(mCurrentSelectCol * mWidth + BORDER_WIDTH / 2, mCurrentSelectRow * mHeight + BORDER_WIDTH / 2, mCurrentSelectCol * mWidth + BORDER_WIDTH / 2, mCurrentSelectRow * mHeight + mHeight, paint);
            canvas.drawLine(mCurrentSelectCol * mWidth + BORDER_WIDTH / 2, mCurrentSelectRow * mHeight + mHeight - BORDER_WIDTH / 2, mCurrentSelectCol * mWidth + mWidth - BORDER_WIDTH / 2, mCurrentSelectRow * mHeight + mHeight - BORDER_WIDTH / 2, paint);
            canvas.drawLine(mCurrentSelectCol * mWidth + mWidth - BORDER_WIDTH / 2, mCurrentSelectRow * mHeight + BORDER_WIDTH / 2 + radius, mCurrentSelectCol * mWidth + mWidth - BORDER_WIDTH / 2, mCurrentSelectRow * mHeight + mHeight, paint);
        } else if (mCurrentSelectCol == 0 && mCurrentSelectRow == 0) {
            // Start 180 with a 90 degree sweep traces the top-left quarter; the lines here use
            // absolute coordinates because this branch only runs for row 0, column 0.
            canvas.drawArc(mCurrentSelectCol * mWidth + BORDER_WIDTH / 2, mCurrentSelectRow * mHeight + BORDER_WIDTH / 2, mCurrentSelectCol * mHeight + BORDER_WIDTH / 2 + 2 * radius, mCurrentSelectRow * mHeight + BORDER_WIDTH / 2 + 2 * radius, 180, 90, false, paint);
            canvas.drawLine(radius, BORDER_WIDTH / 2, mWidth, BORDER_WIDTH / 2, paint);
            canvas.drawLine(BORDER_WIDTH / 2, radius, BORDER_WIDTH / 2, mHeight, paint);
            canvas.drawLine(mWidth - BORDER_WIDTH / 2, 0, mWidth - BORDER_WIDTH / 2, mHeight - BORDER_WIDTH / 2, paint);
            canvas.drawLine(BORDER_WIDTH / 2, mHeight - BORDER_WIDTH / 2, mWidth, mHeight - BORDER_WIDTH / 2, paint);
        } else if (mCurrentSelectCol == 0 && mCurrentSelectRow == mRow - 1) {
            // Start 90 with a 90 degree sweep traces the bottom-left quarter.
            canvas.drawArc(mCurrentSelectCol * mWidth + BORDER_WIDTH / 2, mCurrentSelectRow * mHeight + mHeight - BORDER_WIDTH / 2 - 2 * radius, mCurrentSelectCol * mHeight + BORDER_WIDTH / 2 + 2 * radius, mCurrentSelectRow * mHeight + mHeight - BORDER_WIDTH / 2, 90, 90, false, paint);
            canvas.drawLine(mCurrentSelectCol * mWidth + BORDER_WIDTH / 2, mCurrentSelectRow * mHeight + BORDER_WIDTH / 2, mCurrentSelectCol * mWidth + mWidth - BORDER_WIDTH / 2, mCurrentSelectRow * mHeight + BORDER_WIDTH / 2, paint);
            canvas.drawLine(mCurrentSelectCol * mWidth + BORDER_WIDTH / 2, mCurrentSelectRow * mHeight, mCurrentSelectCol * mWidth + BORDER_WIDTH / 2, mCurrentSelectRow * mHeight + mHeight - radius - BORDER_WIDTH / 2, paint);
            canvas.drawLine(mCurrentSelectCol * mWidth + BORDER_WIDTH / 2 + radius, mCurrentSelectRow * mHeight + mHeight - BORDER_WIDTH / 2, mCurrentSelectCol * mWidth + mWidth - BORDER_WIDTH / 2, mCurrentSelectRow * mHeight + mHeight - BORDER_WIDTH / 2, paint);
            canvas.drawLine(mCurrentSelectCol * mWidth + mWidth - BORDER_WIDTH / 2, mCurrentSelectRow * mHeight, mCurrentSelectCol * mWidth + mWidth - BORDER_WIDTH / 2, mCurrentSelectRow * mHeight + mHeight, paint);
        } else if (mCurrentSelectCol == COL - 1 && mCurrentSelectRow == mRow - 1) {
            // Start 0 with a 90 degree sweep traces the bottom-right quarter.
            canvas.drawArc(mCurrentSelectCol * mWidth + mWidth - BORDER_WIDTH / 2 - 2 * radius, mCurrentSelectRow * mHeight + mHeight - BORDER_WIDTH / 2 - 2 * radius, mCurrentSelectCol * mWidth + mWidth - BORDER_WIDTH / 2, mCurrentSelectRow * mHeight + mHeight - BORDER_WIDTH / 2, 0, 90, false, paint);
            canvas.drawLine(mCurrentSelectCol * mWidth, mCurrentSelectRow * mHeight + BORDER_WIDTH / 2, mCurrentSelectCol * mWidth + mWidth, mCurrentSelectRow * mHeight + BORDER_WIDTH / 2, paint);
            canvas.drawLine(mCurrentSelectCol * mWidth + BORDER_WIDTH / 2, mCurrentSelectRow * mHeight + BORDER_WIDTH / 2, mCurrentSelectCol * mWidth + BORDER_WIDTH / 2, mCurrentSelectRow * mHeight + mHeight, paint);
            canvas.drawLine(mCurrentSelectCol * mWidth + BORDER_WIDTH / 2, mCurrentSelectRow * mHeight + mHeight - BORDER_WIDTH / 2, mCurrentSelectCol * mWidth + mWidth - BORDER_WIDTH / 2 - radius, mCurrentSelectRow * mHeight + mHeight - BORDER_WIDTH / 2, paint);
            canvas.drawLine(mCurrentSelectCol * mWidth + mWidth - BORDER_WIDTH / 2, mCurrentSelectRow * mHeight + BORDER_WIDTH / 2, mCurrentSelectCol * mWidth + mWidth - BORDER_WIDTH / 2, mCurrentSelectRow * mHeight + mHeight - BORDER_WIDTH / 2 - radius, paint);
        } else {
            // Any other cell gets a plain rectangle frame, inset by half the stroke width on every
            // side.
            canvas.drawRect(mCurrentSelectCol * mWidth + BORDER_WIDTH / 2, mCurrentSelectRow * mHeight + BORDER_WIDTH / 2, mCurrentSelectCol * mWidth + mWidth - BORDER_WIDTH / 2, mCurrentSelectRow * mHeight + mHeight - BORDER_WIDTH / 2, paint);
        }

    }

    /**
     * Wraps the current color in a new event for the single listener; with no listener set it does
     * nothing.
     */
    private void colorChange() {
        if (mOnColorChangeListener == null) {
            return;
        }
        mOnColorChangeListener.onColorChange(new ColorChangeEvent(mCurrentColor));
    }

    /**
     * This does not notify the listener; only touches do. If the color is absent, nothing stays
     * selected.
     */
    public void setColor(int color) {
        mCurrentColor = color;
        // The walk starts one before column 0 so the first increment lands on column 0 and bumps
        // the row from -1 to 0.
        mCurrentSelectCol = -1;
        mCurrentSelectRow = -1;
        boolean found = false;
        // Walk the grid cell by cell until the given color is found
        for (int i : mColors) {
            mCurrentSelectCol++;
            // Each time the column reaches a multiple of 13 it wraps to 0 and the row advances, so
            // index 13 becomes row 1, column 0; the first matching entry wins if a color repeats.
            if (mCurrentSelectCol % COL == 0) {
                mCurrentSelectCol = 0;
                mCurrentSelectRow++;
            }
            if (mCurrentColor == i) {
                found = true;
                break;
            }
        }
        if (!found) {
            mCurrentSelectCol = -1;
            mCurrentSelectRow = -1;
        }
        // Redraws so the frame moves to the new cell, or disappears when the color is not in the
        // palette.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event picks a color; moves and lifts are ignored.
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            // Example: with 30-pixel cells, a touch at (75, 40) gives column 2 and row 1, i.e.
            // palette index 15.
            int col = (int) (event.getX() / mWidth);
            int row = (int) (event.getY() / mHeight);
            // Touches right of or below the grid, including a partial last cell left by integer
            // division, change nothing.
            if (col >= COL) {
                return true;
            }
            if (row >= mRow) {
                return true;
            }
            mCurrentSelectCol = col;
            mCurrentSelectRow = row;
            mCurrentColor = mColors[mCurrentSelectRow * COL + mCurrentSelectCol];
            colorChange();
            invalidate();
        }
        // Always true so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void addOnColorChangeListener(OnColorChangeListener listener) {
        mOnColorChangeListener = listener;
    }


    /**
     * Carries the chosen color to the listener.
     */
    public static class ColorChangeEvent {
        private int mColor;

        public ColorChangeEvent(int color) {
            mColor = color;
        }

        public int getColor() {
            return mColor;
        }

        public void setColor(int color) {
            this.mColor = color;
        }
    }

    @FunctionalInterface
    public interface OnColorChangeListener {
        void onColorChange(ColorChangeEvent event);
    }

}
