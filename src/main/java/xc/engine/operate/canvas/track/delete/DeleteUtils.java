/*
 * Computes the area swept by a round eraser moving between two points, used to hit-test strokes.
 */
package xc.engine.operate.canvas.track.delete;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import xc.engine.operate.touch.TouchPoint;

class DeleteUtils {
    /**
     * Writes the touch-space bounding box into path and the swept capsule into mDeleteArea, with
     * the capsule shifted so endPoint sits at the origin.
     */
    protected static void calDeleteRegion(RectF path, PointF startPoint, TouchPoint endPoint, float deleteRadius, Region mDeleteArea, boolean adjustDelRad, float mDrawRatio) {
        Path pathTmp = new Path();
        final Region mDeleteAreaBound = new Region();
        // The bounding rect and the capsule both use the radius times mDrawRatio when adjusted.
        if (adjustDelRad) deleteRadius = deleteRadius * mDrawRatio;
        // 计算橡皮区域矩形边界
        path.set(Math.min(startPoint.x, endPoint.getX()) - deleteRadius, Math.min(startPoint.y, endPoint.getY()) - deleteRadius, Math.max(startPoint.x, endPoint.getX()) + deleteRadius, Math.max(startPoint.y, endPoint.getY()) + deleteRadius);

        // deltaX and deltaY form a vector of length deleteRadius perpendicular to the segment:
        // start (0, 0), end (10, 0) and radius 2 give angle 0, deltaX 0 and deltaY 2, so the quad
        // runs through (10, -2), (0, -2), (0, 2) and (10, 2).
        double angle = -Math.atan2((endPoint.getY() - startPoint.y), (endPoint.getX() - startPoint.x));
        float deltaX = (float) (deleteRadius * Math.sin(angle));
        float deltaY = (float) (deleteRadius * Math.cos(angle));

        pathTmp.moveTo(endPoint.getX() - deltaX, endPoint.getY() - deltaY);
        pathTmp.lineTo(startPoint.x - deltaX, startPoint.y - deltaY);
        pathTmp.lineTo(startPoint.x + deltaX, startPoint.y + deltaY);
        pathTmp.lineTo(endPoint.getX() + deltaX, endPoint.getY() + deltaY);
        pathTmp.close();
        // The end circles round off the quad into a capsule; with equal points the quad collapses
        // and the circles alone give a disc.
        pathTmp.addCircle(endPoint.getX(), endPoint.getY(), deleteRadius, Path.Direction.CCW);
        pathTmp.addCircle(startPoint.x, startPoint.y, deleteRadius, Path.Direction.CCW);

        pathTmp.offset(-endPoint.getX(), -endPoint.getY());
        //坐标系移动到触点位置,便于后面相交运算
        mDeleteAreaBound.set(new Rect((int) (path.left - endPoint.getX()), (int) (path.top - endPoint.getY()), (int) (path.right - endPoint.getX()), (int) (path.bottom - endPoint.getY())));
        mDeleteArea.setEmpty();
        mDeleteArea.setPath(pathTmp, mDeleteAreaBound);
    }
}
