// Stand-in for miuix.smooth.internal.SmoothDrawHelper (MIUI's miuix smooth-corner library): the outline
// path of a rounded rectangle, one radius for all corners or one per corner (radii as Path takes them:
// x and y for top-left, top-right, bottom-right, bottom-left). The corners are circular arcs.
package miuix.smooth.internal;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class SmoothDrawHelper {
    private float mRadius;
    private float[] mRadii;
    private final Path mPath = new Path();
    private final RectF mRectF = new RectF();

    public void setRadius(float radius) {
        mRadius = radius;
        mRadii = null;
    }

    public void setRadii(float[] radii) {
        mRadii = radii;
    }

    /** The outline of the rect with this helper's radius or radii (one path, reused per call). */
    public Path getSmoothPath(Rect rect) {
        mRectF.set(rect);
        return getSmoothPathFromProvider(mPath, mRectF, mRadii, mRadius, 0, 0);
    }

    /**
     * Writes the outline of the rect into path (reset first) and returns it; radii, when given, win over
     * radius. The rect is inset by the two offsets (x, y).
     */
    public Path getSmoothPathFromProvider(Path path, RectF rect, float[] radii, float radius, float insetX,
            float insetY) {
        path.reset();
        RectF r = new RectF(rect.left + insetX, rect.top + insetY, rect.right - insetX, rect.bottom - insetY);
        if (radii != null) {
            path.addRoundRect(r, radii, Path.Direction.CW);
        } else {
            path.addRoundRect(r, radius, radius, Path.Direction.CW);
        }
        return path;
    }
}
