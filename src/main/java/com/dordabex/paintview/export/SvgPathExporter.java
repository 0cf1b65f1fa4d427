/*
 * Turns a stroke's saved points into SVG path elements written through an XmlSerializer.
 * writeSmoothPath walks the points, taking the midpoint between each pair of neighbours, and
 * builds three lists of cubic Bézier points: a left outline, a right outline, and the centre line.
 * The two outlines are offset perpendicular to the stroke by pen size and pressure. toPathData
 * turns each list into path data, and writePathElements emits one path element per string. Strokes
 * with fewer than three saved points write nothing.
 */
package com.dordabex.paintview.export;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;

import com.dordabex.paintview.utils.FloatFormatter;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.view.SerPath;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class SvgPathExporter extends PathExporter {
    private static final String logTag = "b";

    @Override
    public void exportPath(SerPath path, XmlSerializer serializer) {
        writeSmoothPath(path, null, serializer);
    }

    /**
     * Emits a move to the first point, then one cubic command for each following group of three
     * points, so the list must hold 1 + 3k points. For example, 7 points give M p0, C p1 p2 p3, C
     * p4 p5 p6. A list of fewer than 3 points gives an empty string.
     */
    private String toPathData(ArrayList<PointF> points) {
        StringBuilder builder = new StringBuilder();
        int pointCount = points.size();
        if (pointCount < 3)
            return "";
        builder.append("M" + points.get(0).x + "," + points.get(0).y);
        builder.append(" ");
        for (int i = 1; i < pointCount; i = i + 3) {
            builder.append("C" + points.get(i).x + "," + points.get(i).y + ",");
            builder.append(points.get(i + 1).x + "," + points.get(i + 1).y + ",");
            builder.append(points.get(i + 2).x + "," + points.get(i + 2).y + " ");
        }
        return builder.toString();
    }

    private void writeSmoothPath(SerPath path, Matrix pathMatrix, XmlSerializer serializer) {
        ArrayList<String> paths = new ArrayList<String>();
        Path toDraw = new Path();
        if (path.mSavePoints.size() >= 3) {
            int index = 0;
            toDraw.rewind();
            float mPenSize = path.getPenSize();
            // The first two points are shifted by 0.1 in x. Both get the same shift, so dx1 below
            // is unaffected. The start pressure is half the first point's pressure.
            float cMCLastX = path.mSavePoints.get(index).x * 1 + 0 + 0.1f;//use offset = 0
            float cMCLastY = path.mSavePoints.get(index).y * 1 + 0;
            float startPressure = path.mSavePoints.get(index).pressure / 2;
            float cLastX = path.mSavePoints.get(++index).x * 1 + 0 + 0.1f;
            float cLastY = path.mSavePoints.get(index).y * 1 + 0;
            float lastPressure = path.mSavePoints.get(index).pressure;
            float dx1 = cLastX - cMCLastX;
            float dy1 = cLastY - cMCLastY;
            // The 0.0001 inside the square root keeps the distance above zero, so the divisions
            // below never divide by zero when two points coincide.
            float dis1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1 + 0.0001f);
            dis1 = dis1 * 2;
            // The first offset is perpendicular to the first segment, with length penSize/2 times
            // startPressure. For example, from (0,0) to (10,0) with pen size 4 and first pressure
            // 1: startPressure is 0.5 and dis1 is about 20, so c1dx is 0 and c1dy is -1.
            float c1dx = startPressure * (dy1 / dis1 * mPenSize);
            float c1dy = -(dx1 / dis1 * mPenSize * startPressure);
            // outlines on both sides of the stroke and its centre line, as cubic segments
            ArrayList<PointF> leftPoints = new ArrayList<PointF>();
            ArrayList<PointF> rightPoints = new ArrayList<PointF>();
            ArrayList<PointF> middlePoints = new ArrayList<PointF>();

            // Each later point closes one segment that ends at the midpoint between the previous
            // sample and this one, with the previous sample as its control. With n saved points
            // the loop runs n-2 times.
            for (index = 2; index <= path.mSavePoints.size() - 1; index++) {
                float nCLastX = path.mSavePoints.get(index).x * 1 + 0;
                float nCLastY = path.mSavePoints.get(index).y * 1 + 0;
                float nextPressure = path.mSavePoints.get(index).pressure;
                path.mSavePoints.size();
                float newX = (cLastX + nCLastX) / 2;
                float newY = (cLastY + nCLastY) / 2;
                // The pressure at the midpoint is the average of the two samples. The new offset
                // c2 is perpendicular to the half segment, with length penSize/2 times that
                // pressure.
                float newDrawPressure = (lastPressure + nextPressure) / 2;
                float centerDx = cLastX - newX;
                float centerDy = cLastY - newY;
                float centerDis = (float) Math.sqrt(centerDx * centerDx + centerDy * centerDy + 0.0001f);
                centerDis = centerDis * 2;
                float nCdx = centerDx / centerDis * mPenSize;
                float nCdy = centerDy / centerDis * mPenSize;
                float c2dx = -(nCdy * newDrawPressure);
                float c2dy = nCdx * newDrawPressure;
                toDraw.rewind();

                // On the first pass each list gets its start point: the shifted first sample,
                // offset by c1 to the left and to the right.
                if (index == 2) {
                    leftPoints.add(new PointF(FloatFormatter.format(cMCLastX + c1dx), FloatFormatter.format(cMCLastY + c1dy)));
                    rightPoints.add(new PointF(FloatFormatter.format(cMCLastX - c1dx), FloatFormatter.format(cMCLastY - c1dy)));
                    middlePoints.add(new PointF(FloatFormatter.format(cMCLastX), FloatFormatter.format(cMCLastY)));
                }
                if (index > 1) {
                    // Each pass adds three points per list, forming a cubic from the previous end
                    // point. The two controls are the current sample offset by the previous normal
                    // and by the new normal, and the end is the midpoint offset by the new normal.
                    // The centre line repeats the sample as both controls. So n saved points give
                    // 1 + 3(n-2) points per list, which is the shape toPathData expects.
                    leftPoints.add(new PointF(FloatFormatter.format(cLastX + c1dx), FloatFormatter.format(cLastY + c1dy)));
                    leftPoints.add(new PointF(FloatFormatter.format(cLastX + c2dx), FloatFormatter.format(cLastY + c2dy)));
                    leftPoints.add(new PointF(FloatFormatter.format(newX + c2dx), FloatFormatter.format(newY + c2dy)));

                    rightPoints.add(new PointF(FloatFormatter.format(cLastX - c1dx), FloatFormatter.format(cLastY - c1dy)));
                    rightPoints.add(new PointF(FloatFormatter.format(cLastX - c2dx), FloatFormatter.format(cLastY - c2dy)));
                    rightPoints.add(new PointF(FloatFormatter.format(newX - c2dx), FloatFormatter.format(newY - c2dy)));

                    middlePoints.add(new PointF(FloatFormatter.format(cLastX), FloatFormatter.format(cLastY)));
                    middlePoints.add(new PointF(FloatFormatter.format(cLastX), FloatFormatter.format(cLastY)));
                    middlePoints.add(new PointF(FloatFormatter.format(newX), FloatFormatter.format(newY)));
                }
                // The midpoint becomes the next segment's start and c2 becomes the next c1, so
                // neighbouring segments meet at the same offset point.
                cLastX = nCLastX;
                cLastY = nCLastY;
                cMCLastX = newX;
                cMCLastY = newY;
                lastPressure = nextPressure;
                c1dy = c2dy;
                c1dx = c2dx;
            }
            // The strings are stored in the order left outline, right outline, centre line, and
            // writePathElements writes them in that order.
            paths.add(toPathData(leftPoints));
            paths.add(toPathData(rightPoints));
            paths.add(toPathData(middlePoints));
        }

        try {
            writePathElements(path, paths, serializer);
        } catch (IOException e) {
            // An IOException from the serializer is logged when error logging is on and is not
            // rethrown, so the caller sees no failure.
            if (LogUtil.canLogE()) {
                LogUtil.e(logTag, e.getMessage());
            }
        }

    }

    private void writePathElements(SerPath path, ArrayList<String> paths, XmlSerializer serializer) throws IOException {
        for (int i = 0; i < paths.size(); i++) {
            serializer.startTag(null, "path");
            serializer.attribute(null, "fill", "transparent");
            // Masking with 0x00ffffff drops the alpha byte, so only the 24 RGB bits go to toHex,
            // written with six digits.
            serializer.attribute(null, "stroke", "#" + FloatFormatter.toHex(path.getPenColor() & 0x00ffffff, true, 6));
            serializer.attribute(null, "stroke-width", "1");
            serializer.attribute(null, "d", paths.get(i));
            serializer.endTag(null, "path");
            // Writes a newline after each element so every path element sits on its own line.
            serializer.text("\n");
        }

    }
}
