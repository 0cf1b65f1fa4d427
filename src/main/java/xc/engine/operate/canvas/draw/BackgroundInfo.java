/*
 * Holds the paths, paints and sizes used to draw the canvas background, with defaults set in the
 * constructor: grid and text off, 100-unit grid spacing, a 2-pixel black anti-aliased stroke and
 * size-24 green text. updateBackgroundLines rebuilds linePath from visibleWidth, visibleHeight and
 * lineDuration, so those fields must be set before it runs.
 */
package xc.engine.operate.canvas.draw;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

import xc.engine.operate.canvas.draw.helper.BitmapIndex;

/**
 * 画布背景信息封装
 */

public class BackgroundInfo {

    /**
     * 背景网格线路径
     */
    public Path linePath;
    public Path bgLinesPath;
    /**
     * 背景绘制画笔
     */
    public Paint paint;

    public boolean isBackgroundLineVisible;

    /**
     * 背景网格线的间隔距离
     */
    public int lineDuration;

    /**
     * 背景文字绘制开关
     */
    public boolean isBackgroundTextVisible;
    /**
     * 背景文字画笔
     */
    public TextPaint textPaint;
    public List<BitmapIndex> bitmapIndexList;
    public float visibleWidth;
    public float visibleHeight;

    public BackgroundInfo() {
        linePath = new Path();
        bgLinesPath = new Path();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);

        isBackgroundLineVisible = false;
        lineDuration = 100;

        isBackgroundTextVisible = false;
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setDither(true);

        textPaint = new TextPaint();
        textPaint.setTextSize(24);
        textPaint.setColor(Color.GREEN);
        bitmapIndexList = new ArrayList<>();
    }

    /**
     * 更新背景网格线路径
     * */
    void updateBackgroundLines() {
        // Cleared first so that repeated calls replace the lines instead of adding to them.
        linePath.reset();
        // Dividing by 0.2 makes the lines cover five times the visible height: height 1000 with
        // spacing 100 gives ceil(5000 / 100) = 50.
        int lineCount = (int) Math.ceil(visibleHeight / 0.2f / lineDuration);

        // i = 0 is skipped, so the first line sits one spacing below the top. With 50 lines the
        // last is at y = 5000, and each line runs from 0 to visibleWidth.
        for (int i = 0; i <= lineCount; i++) {
            if (i != 0) {
                linePath.moveTo(0, lineDuration * i);
                linePath.lineTo(visibleWidth, lineDuration * i);
            }
        }
    }
}
