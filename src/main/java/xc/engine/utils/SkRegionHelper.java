package xc.engine.utils;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class SkRegionHelper {

    /** Skia裁剪区域工具*/
    // 坐标限制值
    public static final int COORDINATE_LIMIT_VALUE = 16383;
    // 坐标偏移值
    public static final int LIMIT_OFFSET_VALUE = 8191;
    // 矩形区域
    public static final RectF LIMIT_RECT = new RectF(-COORDINATE_LIMIT_VALUE, -COORDINATE_LIMIT_VALUE, COORDINATE_LIMIT_VALUE, COORDINATE_LIMIT_VALUE);
    /**
     * 计算路径偏移量
     */
    public static PointF calculatePathOffsetForClip(Path path) {
        // Shifts the path bounds in steps of 8191 toward the origin until they fit inside ±16383,
        // and returns the total shift the caller must apply. Example: left −20000 needs one step,
        // giving −11809 and offset.x = 8191. Both axes can move in the same pass. An axis too
        // wide to fit stops where a further step would only move it back; the other axis goes on.
        PointF offset = new PointF(0, 0);
        RectF drawRect = new RectF();
        path.computeBounds(drawRect, false);
        float lastX = 0, lastY = 0;
        boolean stopX = false, stopY = false;
        while (!LIMIT_RECT.contains(drawRect)) {
            float tmpX = 0, tmpY = 0;
            if (drawRect.left <= LIMIT_RECT.left || drawRect.right <= LIMIT_RECT.left) {
                tmpX = LIMIT_OFFSET_VALUE;
            } else if (drawRect.left >= LIMIT_RECT.right || drawRect.right >= LIMIT_RECT.right) {
                tmpX = -LIMIT_OFFSET_VALUE;
            }
            if (drawRect.top <= LIMIT_RECT.top || drawRect.bottom <= LIMIT_RECT.top) {
                tmpY = LIMIT_OFFSET_VALUE;
            } else if (drawRect.top >= LIMIT_RECT.bottom || drawRect.bottom >= LIMIT_RECT.bottom) {
                tmpY = -LIMIT_OFFSET_VALUE;
            }
            stopX |= tmpX * lastX < 0;
            stopY |= tmpY * lastY < 0;
            if (stopX) {
                tmpX = 0;
            }
            if (stopY) {
                tmpY = 0;
            }
            if (tmpX == 0 && tmpY == 0) {
                break;
            }
            offset.offset(tmpX, tmpY);
            lastX = tmpX;
            lastY = tmpY;
            drawRect.offset(tmpX, tmpY);
        }
        return offset;
    }
}
