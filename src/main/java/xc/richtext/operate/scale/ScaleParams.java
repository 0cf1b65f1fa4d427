/*
 * Current scale, starting at 1, and translation, shared with all spans.
 */
package xc.richtext.operate.scale;

import android.graphics.PointF;

public class ScaleParams {
    public float mScaleReal = 1.0f;
    public PointF mTranslatePointF = new PointF();
}
