/*
 * Builds the dashed outline around selected strokes. All points of all strokes are joined into one
 * x/y sequence and passed to StrokeOutLine.contourClipper with a margin of 50 and closed set to
 * false. The float array it returns, read as x,y pairs, becomes a closed Path.
 * buildContourPathFromStrokes wraps raw point lists as CurveData and reuses buildContourPath.
 * spike sends a fixed zigzag through the same clipper as a self-test. One StrokeOutLine is created
 * on first use and kept for later calls.
 */
package com.miui.creation.antline;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import com.miui.creation_sdk.multiengineview.sdk.CurveData;
import com.miui.creation_sdk.multiengineview.sdk.PointData;
import com.miui.penengine.sdk.data.PenType;
import com.xiaomi.android.bsp.ui.pen.algorithm.antline.StrokeOutLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 大圈套选「蚂蚁线」轮廓生成：把各笔顶点摊平成一条序列，
 * 调 {@link StrokeOutLine#contourClipper} 外扩 [MARGIN]，返回 float[] (x1,y1,x2,y2,...)，拼成闭合 Path 即蚂蚁线轮廓。
 */
public class ContourHelper {
    private static final String TAG = "AntLine";

    /** 轮廓外扩距离。 */
    private static final double MARGIN = 50.0;

    /** 传给 contourClipper 的 closed 参数。 */
    private static final boolean closed = false;

    private final Context context;
    private StrokeOutLine strokeOutLine;

    public ContourHelper(Context context) {
        // Only the application context is kept, and it is later handed to StrokeOutLine.
        this.context = context.getApplicationContext();
    }

    /**
     * Building a ContourHelper does not create a StrokeOutLine; the first call that needs one
     * creates it.
     */
    private StrokeOutLine getStrokeOutLine() {
        if (strokeOutLine == null) {
            strokeOutLine = new StrokeOutLine(context);
        }
        return strokeOutLine;
    }

    /**
     * 由笔迹曲线生成蚂蚁线轮廓 Path。
     *
     * @return Path（已 close 成闭环）；空/轮廓无效返回 null。
     */
    public Path buildContourPath(List<CurveData> curves) {
        if (curves == null || curves.isEmpty()) return null;

        ArrayList<Double> xs = new ArrayList<Double>();
        ArrayList<Double> ys = new ArrayList<Double>();

        // 各笔顶点直接拼成一条序列
        int strokeCount = 0;
        // Strokes are joined with no separator, so the last point of one stroke is followed
        // directly by the first point of the next.
        for (CurveData curve : curves) {
            List<PointData> pts = curve.getPointDataList();
            if (pts == null || pts.isEmpty()) continue;
            for (PointData p : pts) {
                xs.add((double) p.getX());
                ys.add((double) p.getY());
            }
            strokeCount++;
        }
        // If every curve had no points, there is nothing to outline.
        if (xs.isEmpty()) return null;

        // The boxed lists are unpacked into the primitive arrays that contourClipper takes.
        double[] inX = new double[xs.size()];
        double[] inY = new double[ys.size()];
        for (int i = 0; i < xs.size(); i++) {
            inX[i] = xs.get(i);
            inY[i] = ys.get(i);
        }

        float[] contour;
        // Catching Throwable turns Errors as well as exceptions into a null result.
        try {
            contour = getStrokeOutLine().contourClipper(inX, inY, MARGIN, closed);
        } catch (Throwable t) {
            Log.e(TAG, "contourClipper 崩溃", t);
            return null;
        }
        // Fewer than 4 floats means fewer than two points, so no line segment could be drawn.
        if (contour == null || contour.length < 4) {
            Log.w(TAG, "contourClipper 返回空 strokes=" + strokeCount + " inPts=" + xs.size());
            return null;
        }

        Path path = new Path();
        path.moveTo(contour[0], contour[1]);
        // The check i + 1 < length drops a trailing odd float. With length 7, the pairs at 0, 2
        // and 4 are used and float 6 is ignored.
        for (int i = 2; i + 1 < contour.length; i += 2) {
            path.lineTo(contour[i], contour[i + 1]);
        }
        path.close();

        // 诊断：轮廓包围盒
        RectF bounds = new RectF();
        // The bounds are computed only for the log line below.
        path.computeBounds(bounds, true);
        Log.i(TAG, "buildContourPath(flatten) strokes=" + strokeCount
                + " inPts=" + xs.size()
                + " contourPts=" + (contour.length / 2)
                + " bounds=(" + (int) bounds.left + "," + (int) bounds.top
                + "-" + (int) bounds.right + "," + (int) bounds.bottom + ")");
        return path;
    }

    /**
     * 由各笔顶点生成轮廓 Path：转成 CurveData 后走 buildContourPath。
     */
    public Path buildContourPathFromStrokes(List<List<PointData>> strokes) {
        if (strokes == null || strokes.isEmpty()) return null;
        ArrayList<CurveData> curves = new ArrayList<CurveData>(strokes.size());
        for (List<PointData> pts : strokes) {
            // Null or empty strokes are skipped. If all are skipped, buildContourPath gets an
            // empty list and returns null.
            if (pts == null || pts.isEmpty()) continue;
            // 颜色/线宽不参与轮廓计算，取黑色、8px。
            curves.add(new CurveData(new ArrayList<PointData>(pts), 0xFF000000, 8f, PenType.INK));
        }
        return buildContourPath(curves);
    }

    /**
     * 诊断自检：用合成尖刺折线喂入，看 contourClipper 是否产出轮廓。
     */
    public String spike() {
        try {
            // 锯齿折线
            double[] lx = new double[]{100, 150, 200, 250, 300, 350, 400};
            double[] ly = new double[]{200, 100, 200, 100, 200, 100, 200};
            float[] res = getStrokeOutLine().contourClipper(lx, ly, 50.0, false);
            if (res == null) return "contourClipper=null (native 失败?)";
            StringBuilder sb = new StringBuilder();
            sb.append("spike OK len=").append(res.length);
            // Logs at most the first six points, since i < 12 allows indices 0 through 10.
            for (int i = 0; i + 1 < res.length && i < 12; i += 2) {
                sb.append(" (").append((int) res[i]).append(",").append((int) res[i + 1]).append(")");
            }
            Log.i(TAG, sb.toString());
            return sb.toString();
        } catch (Throwable t) {
            Log.e(TAG, "spike 崩溃", t);
            return "spike 崩溃: " + t;
        }
    }
}
