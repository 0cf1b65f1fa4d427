/*
 * Rebuilds a heart outline in four parts: an arc of the right circle, a smoothed run through the
 * listed points, an arc of the left circle, and a closing segment. The whole outline is rotated
 * about the heart's center. parseResult fills every field, and getPathResult draws only after a
 * successful parse.
 */
package xc.engine.core.algorithm.recognize.data;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/*
 * Heart shape
 */
class RecognizeHeartData extends RecognizeData {

    /**
     * Reset only by a later parse, so getPathResult reflects the most recent parse.
     */
    private boolean parasResult = false;

    private float centerX = 0f;
    private float centerY = 0f;
    private float degree = 0f;

    private PointF leftCircle = new PointF();
    private float leftRadius = 0f;
    /**
     * For each circle, x holds the arc's start angle and y its sweep angle, both in degrees, as
     * passed to Path.addArc and Path.arcTo.
     */
    private PointF leftCirclePara = new PointF();

    private PointF rightCircle = new PointF();
    private float rightRadius = 0f;
    private PointF rightCirclePara = new PointF();

    private List<PointF> pointFList = new ArrayList<>();

    @Override
    public Path getPathResult() {
        if (!parasResult){
            return null;
        }
        Path path = new Path();

        RectF rectFRight = new RectF(rightCircle.x - rightRadius, rightCircle.y - rightRadius,
                rightCircle.x + rightRadius, rightCircle.y + rightRadius);
        // addArc starts a new contour at the start of the right arc, so the outline begins there.
        path.addArc(rectFRight, rightCirclePara.x, rightCirclePara.y);
        PointF prePoint = null;
        if (!pointFList.isEmpty()){
            for (PointF pointF : pointFList){
                if (prePoint == null){
                    // The first listed point is reached by a straight line. Each later point uses
                    // the previous one as control and ends at their midpoint, so the last point
                    // itself is never reached.
                    path.lineTo(pointF.x, pointF.y);
                } else {
                    path.quadTo(prePoint.x, prePoint.y, (pointF.x + prePoint.x) / 2, (pointF.y + prePoint.y) / 2);
                }
                prePoint = new PointF(pointF.x, pointF.y);
            }
        }
        RectF rectFLeft = new RectF(leftCircle.x - leftRadius, leftCircle.y - leftRadius,
                leftCircle.x + leftRadius, leftCircle.y + leftRadius);
        // With forceMoveTo false, a straight segment joins the end of the curve to the start of
        // the left arc.
        path.arcTo(rectFLeft, leftCirclePara.x, leftCirclePara.y, false);

        path.close();

        Matrix matrix = new Matrix();
        matrix.setRotate(degree, centerX, centerY);
        path.transform(matrix);
        path.transform(getMatrix());
        return path;
    }

    @Override
    public boolean parseResult(String[] result) {
        // Tokens 0 to 2 are center and rotation. Tokens 3 to 7 and 8 to 12 give each circle's
        // center, radius, start and sweep. The rest are x,y pairs.
        if (result.length < 13){
            parasResult = false;
            return parasResult;
        }
        centerX = Float.parseFloat(result[0]);
        centerY = Float.parseFloat(result[1]);
        degree = Float.parseFloat(result[2]);

        leftCircle.x = Float.parseFloat(result[3]);
        leftCircle.y = Float.parseFloat(result[4]);
        leftRadius = Float.parseFloat(result[5]);
        leftCirclePara.x = Float.parseFloat(result[6]);
        leftCirclePara.y = Float.parseFloat(result[7]);

        rightCircle.x = Float.parseFloat(result[8]);
        rightCircle.y = Float.parseFloat(result[9]);
        rightRadius = Float.parseFloat(result[10]);
        rightCirclePara.x = Float.parseFloat(result[11]);
        rightCirclePara.y = Float.parseFloat(result[12]);
        pointFList.clear();

        // The count after the 13 fixed tokens must be even. For example, 17 tokens give two points
        // and pass, while 14 tokens fail. The fields are already overwritten when this check
        // fails.
        if ((result.length - 12) % 2 != 0){
            for (int i = 13; i < result.length; i = i + 2){
                pointFList.add(new PointF(Float.parseFloat(result[i]), Float.parseFloat(result[i + 1])));
            }
            parasResult = true;
        } else {
            parasResult = false;
        }
        return parasResult;
    }
}
