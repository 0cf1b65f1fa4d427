/*
 * Records one span's id, its old and new bounds, its old and new rotation, and a scale.
 * getScaleRectF copies either set of bounds and scales the copy from the origin by the view ratio.
 */
package xc.richtext.data;

import android.graphics.Matrix;
import android.graphics.RectF;

public class SpanUpdateInfo {
    public int id;
    public RectF oldRectF;
    public RectF newRectF;
    public float oldDegrees;
    public float newDegrees;
    public float scale;

    public SpanUpdateInfo(int id, RectF oldRectF, RectF newRectF,
                          float oldDegrees, float newDegrees, float scale) {
        this.id = id;
        this.oldRectF = oldRectF;
        this.newRectF = newRectF;
        this.oldDegrees = oldDegrees;
        this.newDegrees = newDegrees;
        this.scale = scale;
    }

    /**
     * 获取缩放后的坐标范围
     * @param viewDrawRatio 在画布上渲染时的缩放比率
     * @param isOld 是否为初次背景图里的坐标
     * @return 缩放后的坐标范围
     */
    public RectF getScaleRectF(float viewDrawRatio, boolean isOld) {
        // Copying leaves the stored bounds untouched, so repeated calls don't build up scaling.
        RectF rect = isOld ? new RectF(oldRectF) : new RectF(newRectF);

        Matrix matrix = new Matrix();
        // Scaling is about (0,0), so offsets scale too, e.g. (10,20,30,40) with ratio 2 gives
        // (20,40,60,80).
        matrix.setScale(viewDrawRatio, viewDrawRatio);
        matrix.mapRect(rect);
        return rect;
    }
}
