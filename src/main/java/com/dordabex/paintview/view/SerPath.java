/*
 * Stores one ink stroke and answers geometry queries about it. Save points are the stored
 * coordinates, and they are the only points written by serialize. Draw points are the same stroke
 * at display scale: save coordinates times curDrawingRatio. saveToDrawMap records which draw
 * points were generated from each save point. Callers set curSavePoint with setCurSavePoint or
 * saveDrawPointsToMap before addDrawPoint, so that new draw points are filed under that key. The
 * class also builds path strings, does hit-tests against Regions and rectangles with pen size and
 * rotation applied, reads and writes a binary layout, and caches a decoded bitmap behind a weak
 * reference.
 */
package com.dordabex.paintview.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.Spanned;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.GDII.IInkPaint;
import com.dordabex.GDII.IInkPenDrawBuffer;
import com.dordabex.paintview.export.ExporterFactory;
import com.dordabex.paintview.painttools.ChiselPen;
import com.dordabex.paintview.painttools.FountainPen;
import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.utils.FloatFormatter;
import com.dordabex.paintview.utils.GloabalConfig;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.widget.DrawManager;
import com.dordabex.paintview.widget.PenStroke;
import com.dordabex.text.texttool.AsaTextTool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Cloneable is used through the clone override below, which rebuilds every list and the map rather
 * than sharing them.
 */
public class SerPath implements Cloneable {
    public static final String BITMAP_DEFAULT_ID = "00000000000000000000000000000000";
    /**
     * Fallback image file path that getBitmap decodes when the file named by bitmap yields no
     * size.
     */
    public static String defaultBitmap   = null;
    public static boolean DEBUG = false;
    final public Object lock=new Object();
    /**
     * Identifiers stay -1 until set or deserialized, and serialize writes them as they stand.
     */
    int pathId=-1;
    int subId=-1;
    public int durTime = 0;
    /**
     * Status codes checked in this class: 4 counts as deleted; 4 or 256 hides the stroke; 8, 16,
     * 32 or 128 counts as selected. The default 1 falls in none of these groups.
     */
    public int mStatus=1;//绘画状态
    private PenProp penProp=new PenProp();
    /**
     * Display-scale points. They are never serialized, so a deserialized stroke starts with this
     * list empty.
     */
    private ArrayList<SerPoint> drawPoints=new ArrayList<SerPoint>();

    /**
     * Stored-coordinate points. They are the only points serialize writes, and the keys of
     * saveToDrawMap.
     */
    public ArrayList<SerPoint> mSavePoints = new ArrayList<SerPoint>();
    /**擦除的path集合*/
    public ArrayList<PenStroke> mEraserPaths = new ArrayList<PenStroke>();

    /**drawing buffer for pressure mode*/
    private IInkPenDrawBuffer drawBuffer = null;
    /**
     * Factor from save coordinates to draw coordinates, e.g. save x 100 at ratio 1.5 gives draw x
     * 150. It stays 0 until set, so any ratio-scaled rectangle collapses to the origin before
     * then.
     */
    private float curDrawingRatio = 0.0f;

    /**
     * getBitmap decodes this as a file path, and for pen shape 7 serialize writes its bytes after
     * the points.
     */
    public String bitmap = null;
    public String audio = null;
    public int audioDur = 0;
    public Spanned spanned = null;

    /**
     * When true, isVisible reports false whatever the status.
     */
    public boolean isOutScreen = false;
    /**
     * Holds the last bitmap decoded by getBitmap. Both getBitmap and releaseWeakBitmap recycle it
     * before dropping it.
     */
    private WeakReference<IInkBitmap> weakBitmap = null;

    //to store save and draw point map
    public HashMap<SerPoint, List<SerPoint>> saveToDrawMap = new HashMap<SerPoint, List<SerPoint>>();

    /**
     * Key under which addDrawPoint files new draw points. While it is null, draw points are
     * appended but not mapped.
     */
    private SerPoint curSavePoint = null;

    public PointF downPoint = null;

    public Path edgePath = null;

    public SerPath() {
    }

    /**
     * Keeps both lists by reference without copying them, and leaves saveToDrawMap empty.
     */
    public SerPath(ArrayList<SerPoint> drawPoints, ArrayList<SerPoint> savePoints){
        this.drawPoints=drawPoints;
        this.mSavePoints = savePoints;
    }

    /**
     * True for any internal pen type outside the set 1, 2, 3, 4, 5, 7 and 9. For example, 0, 6 and
     * 8 all count as unknown.
     */
    public boolean typeNotKnown() {
        return getInternalPenType() != 2
                && getInternalPenType() != 5
                && getInternalPenType() != 4
                && getInternalPenType() != 1
                     && getInternalPenType() != 7
                     && getInternalPenType() != 3
                     && getInternalPenType() != 9;
    }

    public boolean isDelete() {
        return mStatus == 4;
    }

    /**
     * Status 4 or 256 hides the stroke, and so does isOutScreen; any other status is visible.
     */
    public boolean isVisible() {
        if ((mStatus == 256) || (mStatus == 4) )
            return false;
        if (isOutScreen) {
            return false;
        }
        return true;
    }

    /**
     * Only the four status values listed count as selected; all others, including the default 1,
     * do not.
     */
    public boolean isSelected() {
        if ((mStatus == 128) || (mStatus == 8) || (mStatus == 32) || (mStatus == 16))
            return true;
        return false;
    }

    /**
     * 获取墨迹显示的点集合
     * @return
     */
    public ArrayList<SerPoint> getDrawPoints() {
        return drawPoints;
    }

    /**
     * 复制整个墨迹实例
     * @return
     * @throws CloneNotSupportedException
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so every mutable field is reassigned below to keep
        // the copy from sharing lists, the map or native resources with this stroke.
        SerPath serPath = (SerPath) super.clone();
        serPath.saveToDrawMap = new HashMap<SerPoint, List<SerPoint>>();
        // The buffer and cached bitmap are not shared, because setDrawBuffer, getBitmap and
        // releaseWeakBitmap recycle them, and one copy would otherwise recycle what the other
        // still draws with.
        serPath.drawBuffer = null;
        serPath.weakBitmap = null;

        // setPenProp clones its argument itself, so the copy ends up with its own PenProp.
        serPath.setPenProp((PenProp)penProp.clone());
        serPath.drawPoints = new ArrayList<SerPoint>();
        serPath.mSavePoints = new ArrayList<SerPoint>();

        serPath.curDrawingRatio = this.curDrawingRatio;

        // Strings are immutable, so sharing the bitmap path is enough.
        serPath.bitmap = this.bitmap;
        if (this.spanned != null) {
            serPath.spanned = AsaTextTool.getNewSpanned(this.spanned);
        }

        // Each save point is cloned. Its mapped draw points are then cloned after setCurSavePoint,
        // so addDrawPoint files them under the copied key. Draw points added without the map are
        // not carried over, and the copy's draw list follows save-point order.
        if (mSavePoints != null) {
            for(SerPoint dpoint : mSavePoints) {
                SerPoint copyPoint = (SerPoint) dpoint.clone();
                serPath.addSavePoint(copyPoint);

                // The lookup uses the original point as key, since the map of this stroke is keyed
                // by the originals.
                List<SerPoint> drawPoints = saveToDrawMap.get(dpoint);
                if(drawPoints != null) {
                    serPath.setCurSavePoint(copyPoint);
                    for (SerPoint point : drawPoints) {
                        serPath.addDrawPoint((SerPoint) point.clone());
                    }
                }
            }
        }
        return serPath;
    }

    public void setPenSize(float size) {
        penProp.setSize(size);
    }
    public float getPenSize() {
        return penProp.getSize();
    }
    public PenProp getPenProp() {
        return penProp;
    }
    /**
     * Stores a clone, so later edits to prop do not reach this stroke. If cloning fails, the
     * stroke gets a default PenProp instead.
     */
    public void setPenProp(PenProp prop) {
        try {
            penProp=(PenProp)prop.clone();
        } catch (CloneNotSupportedException e) {
            penProp=new PenProp();
        }
    }
    public void setPenColor(int color) {
        penProp.setColor(color);
    }
    public int getPenColor() {
        return penProp.getColor();
    }

    public int getPenColorIndex() {
        return penProp.getColorIndex();
    }

    public int getInternalPenType() {
        return penProp.getInternalPenType();
    }

    public int getPenType() {
        return penProp.getType();
    }

    public int getPenShape() {
        return penProp.getShape();
    }

    public void setPenShape(int shape) {
        penProp.setShape(shape);
    }

    public void setPenType(int type) {
        penProp.setType(type);
    }

    public int getID() {
        return pathId;
    }

    public void setID(int id) {
        this.pathId=id;
    }

    public int getSubID() {
        return subId;
    }

    public void setSubID(int subId) {
        this.subId=subId;
    }

    /**
     * Replaces both lists by reference without touching saveToDrawMap, so mappings from earlier
     * points remain until clear is called.
     */
    public void setPath(ArrayList<SerPoint> drawPoints, ArrayList<SerPoint> savePoints) {
        this.drawPoints=drawPoints;
        this.mSavePoints=savePoints;
    }

    /**
     * Maps the point under curSavePoint when one is set, then appends it. Returns the new
     * draw-point count.
     */
    public int addDrawPoint(SerPoint mDrawPoint){
        saveDrawPointToMap(mDrawPoint);
        return addPoint(drawPoints,mDrawPoint);
    }

    /**
     * Points added this way never appear in saveToDrawMap, so getCrossDrawPoints and clone skip
     * them.
     */
    public int addDrawPointNotToMap(SerPoint mDrawPoint){
        return addPoint(drawPoints,mDrawPoint);
    }

    /**
     * 向墨迹中添加点数据
     * @param points
     * @param point
     * @return
     */
    private int addPoint(ArrayList<SerPoint> points, SerPoint point) {
        try {
            point.serPath = this;
            points.add(point);
        } catch (Exception e) {
            if(LogUtil.canLogE()) LogUtil.e("SerPath", ""+e);
        }
        return points.size();
    }

    public int addSavePoint(SerPoint savePoint) {
        return addPoint(mSavePoints, savePoint);
    }

    /**
     * Also empties each mapped list before clearing the map, so any caller still holding one of
     * those lists sees it empty.
     */
    public void clear() {

        mSavePoints.clear();
        drawPoints.clear();

        try {
            for (List<SerPoint> list : saveToDrawMap.values()) {
                list.clear();
            }
        } catch (Exception e) {

        }

        saveToDrawMap.clear();
    }

    /**
     * The exporter that ExporterFactory picks for this stroke writes the output; this method adds
     * nothing of its own.
     */
    public void getPathStringPressure(XmlSerializer serializer) {
        writePressurePath(this, serializer);
    }

    /**
     * Returns one outline string per segment of the draw points, and an empty list below three
     * points.
     */
    public ArrayList<String> getPathStrPressureSegment() {
        return buildPressureSegments(this);
    }

    private ArrayList<String> buildPressureSegments(SerPath serpath) {
        return buildPressureSegmentStrings(serpath, null);
    }

    private void writePressurePath(SerPath serpath, XmlSerializer serializer) {
        ExporterFactory.getExporter(serpath).exportPath(serpath, serializer);
    }

    /**
     * Builds one closed outline (moveTo + four cubic curves) per segment of the draw points,
     * with the stroke width scaled by pen size and pressure.
     */
    private ArrayList<String> buildPressureSegmentStrings(SerPath serpath, Matrix scaleMatrix) {

        // With n draw points this yields n - 2 segments: the loop runs n - 3 times and the tail
        // adds one. For example, 5 points give 3 strings.
        ArrayList<String> segments = new ArrayList<String>();
        Path tmpPath = new Path();

        int docSize = serpath.getDrawPoints().size();
        // At least three points are needed, because points 0 and 1 seed the first segment and the
        // last point ends the tail segment.
        if(docSize < 3) {
            return segments;
        }
        tmpPath.rewind();

        float basePenSize = getPenSize();

        float offsetX = 0.0f;
        float offsetY = 0.0f;

        float lastX = offsetX + 1.0f * serpath.getDrawPoints().get(0).x + 0.1f;
        float lastY = offsetY + 1.0f * serpath.getDrawPoints().get(0).y ;
        float lastPressure = serpath.getDrawPoints().get(0).pressure;

        float curX = offsetX + 1.0f * serpath.getDrawPoints().get(1).x + 0.1f;
        float curY = offsetY + 1.0f * serpath.getDrawPoints().get(1).y;
        float curPressure = serpath.getDrawPoints().get(1).pressure;

        // The starting direction comes from the first two points. The 0.1 added to both x values
        // cancels in dx.
        float dx = curX - lastX;
        float dy = curY - lastY;
        // dw is twice the step length. The 0.0001 keeps it above zero when two points coincide,
        // which avoids dividing by zero. Example: dx 3, dy 4, pen size 10, pressure 1 give dw
        // about 10, dvx 3, dvy 4, a vector of length 5, which is half of size times pressure.
        float dw = (float) Math.sqrt(dx * dx + dy * dy + 0.0001f) * 2;
        float dvx = dx / dw * basePenSize * lastPressure;
        float dvy = dy / dw * basePenSize * lastPressure;

        // offsets carried over from the previous segment
        float capDx = dvx;
        // (dvy, -dvx) is the direction turned a quarter turn, i.e. the half-width normal at the
        // start. From (3, 4) it gives (4, -3).
        float sdx = dvy;
        float sdy = -dvx;

        // Each pass draws from the previous midpoint, through the current point as a guide, to the
        // midpoint between the current and next points. It stops one point short so that the last
        // point is handled by the tail.
        for(int i=2; i<serpath.getDrawPoints().size()-1; i++){
            StringBuilder sb = new StringBuilder();

            float mx = offsetX + 1.0f * serpath.getDrawPoints().get(i).x;
            float my = offsetY + 1.0f * serpath.getDrawPoints().get(i).y;
            float pressure = serpath.getDrawPoints().get(i).pressure;

            // The segment ends halfway to the next point, and the pressure there is the average of
            // the two points.
            float nmx = (curX + mx) / 2;
            float nmy = (curY + my) / 2;
            float npressure = (curPressure + pressure) / 2;

            // dv now points from the end midpoint back toward the current point, scaled to half
            // the width at the averaged pressure.
            dx = curX - nmx;
            dy = curY - nmy;
            dw = (float) Math.sqrt(dx * dx + dy * dy + 0.0001f) * 2;
            dvx = dx / dw * basePenSize * npressure;
            dvy = dy / dw * basePenSize * npressure;

            // The outline starts on one side of the previous midpoint, offset by the normal
            // carried over from the previous segment.
            float sx = lastX + sdx;
            float sy = lastY + sdy;

            tmpPath.rewind();
            tmpPath.moveTo(sx, sy);

            // Strings use SVG-style commands: M for move and C for cubic with six numbers. A comma
            // follows each curve within a segment.
            sb.append("M" + FloatFormatter.format(sx) + "," + FloatFormatter.format(sy));

            sb.append(" ");

            // curve 1
            float ddx = curX + sdx;
            float ddy = curY + sdy;

            // The end of curve 1 lies on the same side as the start, at the end midpoint, offset
            // by the current normal (-dvy, dvx).
            float dddx = curX - dvy;
            float dddy = curY + dvx;

            float dq0cx = nmx - dvy;
            float dq0cy = nmy + dvx;

            tmpPath.cubicTo(ddx, ddy, dddx, dddy, dq0cx, dq0cy);

            sb.append("C" + FloatFormatter.format(ddx) + "," + FloatFormatter.format(ddy)
                            + "," + FloatFormatter.format(dddx) + "," + FloatFormatter.format(dddy)
                            + "," + FloatFormatter.format(dq0cx) + "," + FloatFormatter.format(dq0cy));
            sb.append(",");

            // curve 2
            float ex = nmx + dvy;
            float ey = nmy - dvx;

            // Curve 2 crosses to the other side at the end. Its controls are shifted by -dv, which
            // points forward past the end, so the end bulges outward.
            float dq1cx = dq0cx - dvx;
            float dq1cy = dq0cy - dvy;

            float dq2cx = ex - dvx;
            float dq2cy = ey - dvy;

            tmpPath.cubicTo(dq1cx, dq1cy, dq2cx, dq2cy, ex, ey);

            sb.append("C" + FloatFormatter.format(dq1cx) + "," + FloatFormatter.format(dq1cy)
                            + "," + FloatFormatter.format(dq2cx) + "," + FloatFormatter.format(dq2cy)
                            + "," + FloatFormatter.format(ex) + "," + FloatFormatter.format(ey));
            sb.append(",");

            // curve 3
            float sq0cx = curX + dvy;
            float sq0cy = curY - dvx;

            float sq1cx = curX - sdx;
            float sq1cy = curY - sdy;

            float tx = lastX - sdx;
            float ty = lastY - sdy;

            tmpPath.cubicTo(sq0cx, sq0cy, sq1cx, sq1cy, tx, ty);

            sb.append("C" + FloatFormatter.format(sq0cx) + "," + FloatFormatter.format(sq0cy)
                            + "," + FloatFormatter.format(sq1cx) + "," + FloatFormatter.format(sq1cy)
                            + "," + FloatFormatter.format(tx) + "," + FloatFormatter.format(ty));
            sb.append(",");

            // curve 4
            float sq2cx = tx - capDx;
            float sq2cy = ty - sdx;

            float sq3cx = sx - capDx;
            float sq3cy = sy - sdx;

            tmpPath.cubicTo(sq2cx, sq2cy, sq3cx, sq3cy, sx, sy);

            sb.append("C" + FloatFormatter.format(sq2cx) + "," + FloatFormatter.format(sq2cy)
                            + "," + FloatFormatter.format(sq3cx) + "," + FloatFormatter.format(sq3cy)
                            + "," + FloatFormatter.format(sx) + "," + FloatFormatter.format(sy));

            segments.add(sb.toString());

            // Carrying these values over makes the next start point, lastX plus sdx, equal this
            // segment's dq0c point, and its mirrored point equal ex. Neighbouring outlines
            // therefore meet with no gap.
            capDx = -dvx;
            sdx = -dvy;
            sdy = dvx;

            // The end midpoint becomes the next start, and the point just read becomes the next
            // guide point.
            lastX = nmx;
            lastY = nmy;

            curX = mx;
            curY = my;
            curPressure = pressure;
        }

        StringBuilder sb = new StringBuilder();
        // The tail ends at the last point itself rather than at a midpoint, and uses that point's
        // own pressure instead of an average.
        float mx = offsetX +  1.0f * serpath.getDrawPoints().get(docSize - 1).x;
        float my = offsetY +  1.0f * serpath.getDrawPoints().get(docSize - 1).y;
        float pressure = serpath.getDrawPoints().get(docSize - 1).pressure;

        dx = curX - mx;
        dy = curY - my;
        dw = (float) Math.sqrt(dx * dx + dy * dy + 0.0001f) * 2;
        dvx = dx / dw * basePenSize * pressure;
        dvy = dy / dw * basePenSize * pressure;

        float sx = lastX + sdx;
        float sy = lastY + sdy;

        tmpPath.rewind();
        tmpPath.moveTo(sx, sy);

        sb.append("M" + FloatFormatter.format(sx) + "," + FloatFormatter.format(sy));
        sb.append(" ");

        // curve 1
        float ddx = curX + sdx;
        float ddy = curY + sdy;

        float dddx = curX - dvy;
        float dddy = curY + dvx;

        float dq0cx = mx - dvy;
        float dq0cy = my + dvx;

        tmpPath.cubicTo(ddx, ddy, dddx, dddy, dq0cx, dq0cy);

        sb.append("C" + FloatFormatter.format(ddx) + "," + FloatFormatter.format(ddy)
                        + "," + FloatFormatter.format(dddx) + "," + FloatFormatter.format(dddy)
                        + "," + FloatFormatter.format(dq0cx) + "," + FloatFormatter.format(dq0cy));
        sb.append(",");

        // curve 2
        float ex = mx + dvy;
        float ey = my - dvx;

        float dq1cx = dq0cx - dvx;
        float dq1cy = dq0cy - dvy;

        float dq2cx = ex - dvx;
        float dq2cy = ey - dvy;

        tmpPath.cubicTo(dq1cx, dq1cy, dq2cx, dq2cy, ex, ey);

        sb.append("C" + FloatFormatter.format(dq1cx) + "," + FloatFormatter.format(dq1cy)
                        + "," + FloatFormatter.format(dq2cx) + "," + FloatFormatter.format(dq2cy)
                        + "," + FloatFormatter.format(ex) + "," + FloatFormatter.format(ey));
        sb.append(",");

        // curve 3
        float sq0cx = curX + dvy;
        float sq0cy = curY - dvx;

        float sq1cx = curX - sdx;
        float sq1cy = curY - sdy;

        float tx = lastX - sdx;
        float ty = lastY - sdy;

        tmpPath.cubicTo(sq0cx, sq0cy, sq1cx, sq1cy, tx, ty);

        sb.append("C" + FloatFormatter.format(sq0cx) + "," + FloatFormatter.format(sq0cy)
                        + "," + FloatFormatter.format(sq1cx) + "," + FloatFormatter.format(sq1cy)
                        + "," + FloatFormatter.format(tx) + "," + FloatFormatter.format(ty));
        sb.append(",");

        // curve 4
        float sq2cx = tx - capDx;
        float sq2cy = ty - sdx;

        float sq3cx = sx - capDx;
        float sq3cy = sy - sdx;

        tmpPath.cubicTo(sq2cx, sq2cy, sq3cx, sq3cy, sx, sy);

        sb.append("C" + FloatFormatter.format(sq2cx) + "," + FloatFormatter.format(sq2cy)
                        + "," + FloatFormatter.format(sq3cx) + "," + FloatFormatter.format(sq3cy)
                        + "," + FloatFormatter.format(sx) + "," + FloatFormatter.format(sy));

        segments.add(sb.toString());
        return segments;
    }


    /**
     * Builds a smoothed outline from the save points, not the draw points, and returns an empty
     * string below three points. Example: (0,0), (10,0), (20,10) give "M0.0,0.0
     * Q0.0,0.0,5.0,0.0,L20.0,10.0". Each Q uses the previous point as control and ends at the
     * midpoint, and L reaches the last point.
     */
    private String buildPathString(SerPath serpath){

        StringBuilder sb = new StringBuilder();
        int docSize = serpath.mSavePoints.size();
        if(docSize < 3)
            return "";

        SerPoint point = serpath.mSavePoints.get(0);
        sb.append("M" + point.x + "," + point.y);
        sb.append(" ");
        // The loop covers indexes 1 to size minus 2. The last point is left for the closing L
        // command.
        for(int i=1; i<docSize-1; i++){
            float cx = point.x;
            float cy = point.y;

            point = serpath.mSavePoints.get(i);

            float ex = point.x;
            float ey = point.y;

            sb.append("Q" + cx + "," + cy + "," + (cx + ex) / 2 + "," + (cy + ey)/2);
            sb.append(",");
        }

        point = serpath.mSavePoints.get(docSize-1);

        sb.append("L" + point.x + "," + point.y);
        return sb.toString();
    }

    /**
     * 获取当前点集合path string
     * @return
     */
    public String getPathString(){
        return buildPathString(this);
    }

    /**
     * Combines every eraser stroke's path into one new Path, which is empty when there are no
     * eraser strokes.
     */
    public Path getEraserPath(){
        Path resultPath = new Path();
        for (PenStroke stroke : mEraserPaths){
            resultPath.addPath(stroke.getPath());
        }
        return resultPath;
    }

    @Override
    public String toString(){
        return  "" + buildPathString(this);
    }

    public float getCurDrawingRatio() {
        return this.curDrawingRatio;
    }

    /**
     * Takes ownership of the buffer: the one it replaces is recycled first, unless it has already
     * been recycled.
     */
    public void setDrawBuffer(IInkPenDrawBuffer penDrawBuffer) {
        if(drawBuffer != null && !drawBuffer.isRecycle()) {
            drawBuffer.recycle();
        }
        drawBuffer = penDrawBuffer;
    }

    public IInkPenDrawBuffer getDrawBuffer() {
        return drawBuffer;
    }

    /**
     * Only a changed ratio is stored and passed on to the eraser strokes. Draw points are not
     * regenerated here; callers check needReGenDrawingPoint for that.
     */
    public void setDrawingPointsRatio(float curRatio) {
        if(this.curDrawingRatio != curRatio) {
            this.curDrawingRatio = curRatio;
            for(PenStroke stroke: mEraserPaths) {
                stroke.setDrawingRatio(curRatio);
            }
        }
    }

    /**
     * For shape 1 it reports true when the ratio changed, there are no draw points, or the map is
     * empty. For every other shape it stores the ratio as a side effect and reports false, so for
     * those shapes this call is what sets curDrawingRatio.
     */
    public Boolean needReGenDrawingPoint(float curRatio) {
        if (getPenShape() == 1) {
            if (curDrawingRatio != curRatio || drawPoints.size() ==  0 || saveToDrawMap.isEmpty()) {
                return true;
            } else {
                return false;
            }
        } else {
            curDrawingRatio = curRatio;
            return false;
        }
    }

    /**
     * Only shape 1 with internal pen type 3 uses a drawing buffer. It needs rebuilding when the
     * ratio changed or no buffer is held.
     */
    public Boolean needReGenDrawingBuffer(float curRatio) {
        if((getPenShape() == 1) && (penProp.getInternalPenType() == 3)) {
            if(curDrawingRatio != curRatio || getDrawBuffer() == null) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Tests against the region shifted by (tX, tY) in draw coordinates. A fresh copy of the region
     * is made for each test, because Region.op overwrites its receiver.
     */
    public Boolean isCrossRegion(Region region, float tX, float tY) {
        if (getPenShape() == 1) {
            PointF size = getCheckSize(true);
            Rect drawRect = new Rect();

            for (int index = 0; index < mSavePoints.size(); index++) {
                float drawX = mSavePoints.get(index).x * curDrawingRatio;
                float drawY = mSavePoints.get(index).y * curDrawingRatio;
                // Each scaled save point gets a box of half the pen size. Example: save point
                // (100,50), ratio 2, size 10, tX and tY 0 give (190,90,210,110).
                drawRect.set((int)(drawX - size.x - tX), (int) (drawY - size.y - tY), (int) (drawX + size.x - tX), (int) (drawY + size.y - tY));
                expandEmptyRect(drawRect);
                Region subRegion = new Region(region);
                if(subRegion.op(drawRect, Region.Op.INTERSECT)) {
                    return true;
                }
            }
            return false;
        } else {
            // Shapes other than 1 need at least two save points, and treat the first two as
            // opposite corners of their box.
            int startX = (int) (mSavePoints.get(0).x * curDrawingRatio - tX);
            int startY = (int) (mSavePoints.get(0).y * curDrawingRatio - tY);
            int stopX = (int) (mSavePoints.get(1).x * curDrawingRatio - tX);
            int stopY = (int) (mSavePoints.get(1).y * curDrawingRatio - tY);
            Rect drawRect = new Rect(Math.min(startX, stopX) , Math.min(startY, stopY), Math.max(startX, stopX), Math.max(startY, stopY));
            expandEmptyRect(drawRect);
            Region subRegion = new Region(region);
            return subRegion.op(drawRect, Region.Op.INTERSECT);
        }
    }
    /**
     * Returns half the pen size, scaled by the ratio when asked. Pen size 8 at ratio 1 gives
     * (4,4). Internal type 4 divides the x half by FountainPen.sizeMultiplier.
     */
    public PointF getCheckSize(boolean includingRatio) {
        float ratio = includingRatio?curDrawingRatio:1.0f;
        float halfY = getPenSize() * ratio / 2;
        float halfX;

        if(getInternalPenType() == 4) {
            halfX = halfY / FountainPen.sizeMultiplier;
        } else {
            halfX = halfY;
        }

        return new PointF(halfX, halfY);
    }

    /**
     * Works in two passes. Save points with statusFlag 0, padded by 4 save units plus the pen
     * half-size, select the mapped draw points near the region. Each of those with statusFlag 0 is
     * then tested on its own box. Draw points are already at display scale, so the second pass
     * does not apply the ratio.
     */
    public List<SerPoint> getCrossDrawPoints(Region region, float tX, float tY) {
        List<SerPoint> crossPoints = new ArrayList<SerPoint>();
        Rect drawRect = new Rect();
        List<SerPoint> drawPoints = new ArrayList<SerPoint>();

        PointF size = getCheckSize(true);

        for (int index = 0; index < mSavePoints.size(); index++) {

            SerPoint point = mSavePoints.get(index);
            if(point.statusFlag == 0) {
                //get draw points from save points
                RectF checkRect = new RectF(
                        (point.x - 4) * curDrawingRatio - size.x - tX, (point.y - 4) * curDrawingRatio - size.y - tY,
                        (point.x + 4) * curDrawingRatio + size.x - tX, (point.y + 4) * curDrawingRatio + size.y - tY);
                drawRect.set((int)checkRect.left, (int)checkRect.top, (int)checkRect.right, (int)checkRect.bottom);

                expandEmptyRect(drawRect);
                Region subRegion = new Region(region);

                if(subRegion.op(drawRect, Region.Op.INTERSECT)) {
                    List<SerPoint> crossDrawPoints = saveToDrawMap.get(point);
                    if(crossDrawPoints != null) {
                        drawPoints.addAll(crossDrawPoints);
                    }
                }
            }
        }

        for (int index = 0; index < drawPoints.size(); index++) {
            SerPoint point = drawPoints.get(index);

            if(point.statusFlag == 0) {
                drawRect.set((int) (point.x - size.x - tX), (int) (point.y - size.y - tY), (int) (point.x + size.x - tX), (int) (point.y + size.y - tY));
                expandEmptyRect(drawRect);
                Region subRegion = new Region(region);
                if(subRegion.op(drawRect, Region.Op.INTERSECT)) {
                    crossPoints.add(point);
                }
            }
        }

        return crossPoints;
    }

    /**
     * Also makes savePoint current, so later addDrawPoint calls keep adding under it. Points are
     * appended to any list already mapped. Always returns true.
     */
    public boolean saveDrawPointsToMap(SerPoint savePoint, List<SerPoint> drawPoint) {

        this.curSavePoint = savePoint;
        List<SerPoint> drawPoints = saveToDrawMap.get(savePoint);
        if(drawPoints == null) {
            drawPoints = new ArrayList<SerPoint>();
            saveToDrawMap.put(curSavePoint, drawPoints);
        }
        drawPoints.addAll(drawPoint);
        return true;
    }

    /**
     * Returns false and stores nothing while no save point is current.
     */
    public boolean saveDrawPointToMap(SerPoint drawPoint) {
        if(curSavePoint == null) {
            return false;
        } else {
            List<SerPoint> drawPoints =  saveToDrawMap.get(curSavePoint);
            if(drawPoints == null) {
                drawPoints = new ArrayList<SerPoint>();
                saveToDrawMap.put(curSavePoint, drawPoints);
            }
            drawPoints.add(drawPoint);
            return true;
        }
    }

    public void setCurSavePoint(SerPoint savePoint) {
        this.curSavePoint= savePoint;
    }


    /**
     * For shape 1, returns true only if some draw point lies inside the visible rect after it is
     * widened by the scaled pen half-size and rotation. Other shapes compare bounding boxes.
     */
    public boolean isCrossScreenRect(RectF visibleRect) {
        //check from draw points
        RectF imageRect = getCheckRectF(visibleRect, true);

        if (getPenShape() == 1) {
            for (int index = 0; index < drawPoints.size(); index++) {
                SerPoint point = drawPoints.get(index);
                if (imageRect.contains(point.x, point.y)) {
                    return true;
                }
            }
        } else {
            return RectF.intersects(imageRect, getDrawPointsRectF());
        }
        return false;
    }

    /**
     * The same test on save points, with the pen size unscaled because save points are at ratio 1.
     */
    public boolean isCrossSaveRect(RectF visibleRect) {
        //check form save points
        RectF imageRect = getCheckRectF(visibleRect, false);

        if (getPenShape() == 1) {
            for (int index = 0; index < mSavePoints.size(); index++) {
                SerPoint point = mSavePoints.get(index);
                if (imageRect.contains(point.x, point.y)) {
                    return true;
                }
            }
        } else {
            return RectF.intersects(imageRect, getSavePointsRect());
        }
        return false;
    }

    /**
     * Requires at least two save points, with the first two read as opposite corners.
     */
    public RectF getSaveRectWithoutRotate() {
        float startX = mSavePoints.get(0).x;
        float startY = mSavePoints.get(0).y;

        float stopX = mSavePoints.get(1).x;
        float stopY = mSavePoints.get(1).y;

        return new RectF(Math.min(startX, stopX), Math.min(startY, stopY), Math.max(startX, stopX), Math.max(startY, stopY));
    }

    /**
     * Shape 1 takes the bounding box of up to 500000 save points; other shapes use their
     * two-corner box widened by rotation. With no points the result is an empty RectF rather than
     * null.
     */
    public RectF getSavePointsRect() {
        RectF saveRectF = null;

        if (getPenShape() == 1) {
            int startIndex = 0;
            int stopIndex = Math.min(mSavePoints.size(), 500000);
            for (int index = startIndex; index < stopIndex; index++) {
                if (saveRectF == null) {
                    saveRectF = new RectF(mSavePoints.get(index).x, mSavePoints.get(index).y,
                            mSavePoints.get(index).x, mSavePoints.get(index).y);
                } else {
                    saveRectF.union(mSavePoints.get(index).x, mSavePoints.get(index).y);
                }
            }
        } else {
            saveRectF = getSaveRectWithoutRotate();
            rotateRectBounds(saveRectF, getPenProp().getRotateAngle());
        }
        if (saveRectF == null) {
            saveRectF = new RectF();
        }
        return saveRectF;
    }

    /**
     * Same as getSavePointsRect, but over draw points, or over ratio-scaled corners for shapes
     * other than 1.
     */
    public RectF getDrawPointsRectF() {
        RectF drawRectF = null;

        if (getPenShape() == 1) {
            int startIndex = 0;
            int stopIndex = drawPoints.size();

            for (int index = startIndex; index < stopIndex; index++) {
                SerPoint point = drawPoints.get(index);
                if (drawRectF == null) {
                    drawRectF = new RectF(point.x,
                            point.y,
                            point.x,
                            point.y);
                } else {
                    drawRectF.union(point.x,
                            point.y);
                }
            }
        } else {
            drawRectF = getDrawRectWithoutRotate();
            rotateRectBounds(drawRectF, getPenProp().getRotateAngle());
        }

        if (drawRectF == null) {
            drawRectF = new RectF();
        }

        return drawRectF;
    }

    public RectF getDrawRectWithoutRotate() {
        float startX = mSavePoints.get(0).x * curDrawingRatio;
        float startY = mSavePoints.get(0).y * curDrawingRatio;

        float stopX = mSavePoints.get(1).x * curDrawingRatio;
        float stopY = mSavePoints.get(1).y * curDrawingRatio;

        return new RectF(Math.min(startX, stopX), Math.min(startY, stopY), Math.max(startX, stopX), Math.max(startY, stopY));

    }

    /**
     * For shape 1 with internal type 3, the bounds shrink by pen size times ChiselPen.minRatio at
     * both top and bottom; in every other case they are copied unchanged.
     */
    public RectF getCheckRectFTable(RectF bounds) {
        RectF result = null;
        if(getPenShape() == 1) {
            float left = bounds.left;
            float top = bounds.top;
            float right = bounds.right;
            float bottom = bounds.bottom;

            if(getInternalPenType() == 3) {
                top = top + getPenSize() * ChiselPen.minRatio;
                bottom = bottom - getPenSize() * ChiselPen.minRatio;
            }
            result = new RectF(left, top, right, bottom);
        } else {
            result = new RectF(bounds);
        }
        return result;
    }

    /**
     * For shape 1, grows the bounds by the pen half-size, then unions them with a rotated copy so
     * the result covers both orientations. Other shapes get a plain copy.
     */
    public RectF getCheckRectF(RectF bounds, boolean includingRatio) {
        RectF result = null;

        if(getPenShape() == 1) {
            PointF checkSize = getCheckSize(includingRatio);
            float halfY = checkSize.y;
            float halfX = checkSize.x;

            float left = bounds.left - halfX ;
            float top = bounds.top - halfY;
            float right = bounds.right + halfX;
            float bottom = bounds.bottom + halfY;

            RectF normalRect = new RectF(left, top, right, bottom);

            //consider skew
            RectF rotatedRect = new RectF(normalRect);
            rotateRectBounds(rotatedRect, getPenProp().getRotateAngle());

            normalRect.union(rotatedRect);
            result = normalRect;
        } else {
            result = new RectF(bounds);
        }

        return result;
    }

    /**
     * Rotates the rect about its centre and replaces it with the axis-aligned bounds. Example:
     * (0,0,10,2) turned 90 degrees about (5,1) becomes (4,-4,6,6).
     */
    private void rotateRectBounds(RectF rect, float rotateAngle) {
        Path path = new Path();
        path.addRect(rect, Path.Direction.CCW);
        Matrix matrix = new Matrix();
        matrix.setRotate(rotateAngle, (rect.left + rect.right)/2, (rect.top + rect.bottom)/2);
        path.transform(matrix);
        path.computeBounds(rect, false);

    }

    private void expandEmptyRect(Rect rect) {
        if (rect.isEmpty()) {
            rect.left -= 1;
            rect.top -= 1;
            rect.right += 1;
            rect.bottom += 1;
        }
    }


    /**
     * Layout, in order: point count, id, sub id, status, type, max size, min size, color, shape,
     * style ordinal, 12 padding bytes, the points, then for shape 7 a length-prefixed bitmap
     * string. deserialize reads the fields back in this exact order.
     */
    public void serialize(DataOutputStream out) throws IOException {
        int mCurrentPathNum = mSavePoints.size();
        out.writeInt(mCurrentPathNum);
        out.writeInt(pathId);
        out.writeInt(subId);
        out.writeInt(mStatus);

        out.writeInt(penProp.getType());
        out.writeFloat(penProp.getMaxSize());
        out.writeFloat(penProp.getMinSize());
        out.writeInt(penProp.getColorForSerialize());
        out.writeInt(penProp.getShape());
        out.writeInt(penProp.getStyle().ordinal());

        // Twelve zero bytes; deserialize skips them without reading them.
        byte[] buf = new byte[12];
        out.write(buf, 0, buf.length);

        for(int i=0;i<mCurrentPathNum;i++){
            mSavePoints.get(i).serialize(out);
        }

        if(getPenShape() == 7) {
            // getBytes uses the platform default charset, and the matching new String in
            // deserialize uses it too.
            byte[] bitmapBuf = bitmap.getBytes();
            out.writeInt(bitmapBuf.length);
            out.write(bitmapBuf);
        }
    }

    /**
     * Rebuilds a stroke from the layout that serialize writes. A style index out of range, a
     * negative point count or a negative bitmap length raises IOException. The result has no draw
     * points and a ratio of 0, so draw points must be regenerated before display.
     */
    public static SerPath deserialize(DataInputStream in) throws IOException {
        SerPath sPath=new SerPath();
        int pathNum=in.readInt();
        sPath.pathId = in.readInt();
        sPath.subId = in.readInt();
        sPath.mStatus = in.readInt();

        sPath.getPenProp().setType(in.readInt());
        sPath.getPenProp().setMaxSize(in.readFloat());
        sPath.getPenProp().setMinSize(in.readFloat());
        sPath.getPenProp().setColor(in.readInt());
        sPath.getPenProp().setShape(in.readInt());
        int styleIndex = in.readInt();
        IInkPaint.Style[] styles = IInkPaint.Style.values();
        if (styleIndex < 0 || styleIndex >= styles.length) {
            throw new IOException("Invalid pen style index: " + styleIndex);
        }
        sPath.getPenProp().setStyle(styles[styleIndex]);


        in.skipBytes(12);

        // The count was read first, but it is only checked here, after the pen fields, since the
        // stream order fixes when those fields are read.
        if (pathNum < 0) {
            throw new IOException("Invalid point count: " + pathNum);
        }
        ArrayList<SerPoint> points=new ArrayList<SerPoint>();
        for(int i=0;i<pathNum;i++){
            points.add(SerPoint.deserialize(in));
        }

        ArrayList<SerPoint> drawPoints=new ArrayList<SerPoint>();
        sPath.setPath(drawPoints,points);


        if(sPath.getPenShape() == 7) {
            //get bitmapID from bufLength
            int bitmapIDLen = in.readInt();
            if (bitmapIDLen < 0) {
                throw new IOException("Invalid bitmap id length: " + bitmapIDLen);
            }
            byte[] buf = readBytes(in, bitmapIDLen);
            String bitmapID = new String(buf, 0, buf.length);

            sPath.bitmap = bitmapID;
        }

        return sPath;
    }

    /**
     * Reads in chunks of at most 8192 bytes, so a large declared length does not allocate that
     * much up front. At end of stream it stops and returns fewer bytes than asked. A length of 0
     * returns an empty array.
     */
    private static byte[] readBytes(DataInputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[Math.min(length, 8192)];
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                break;
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Sums draw-point hashes, so the order of points does not matter. The value changes whenever
     * draw points are added or cleared.
     */
    @Override
    public int hashCode(){
        int hash = 0;
        for(SerPoint dp: drawPoints){
            hash += dp.hashCode();
        }
        return hash;
    }

    /**
     * A bounds-only decode comes first, falling back to defaultBitmap when the stroke's file gives
     * no size, and returning null if neither decodes. Integer division sets the sample size: a
     * 2000x1000 image for 500x500 gives ratios 4 and 2, so inSampleSize is 4.
     */
    public synchronized IInkBitmap getBitmap(int width, int height) {
        BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
        bitmapOption.inJustDecodeBounds = true;
        bitmapOption.inPreferredConfig = GloabalConfig.CONFIG;

        boolean useDefaultBitmap = false;
        BitmapFactory.decodeFile(bitmap, bitmapOption);
        if(bitmapOption.outWidth == 0 || bitmapOption.outHeight == 0) {
            useDefaultBitmap = true;
            BitmapFactory.decodeFile(defaultBitmap, bitmapOption);
            if(bitmapOption.outWidth == 0 || bitmapOption.outHeight == 0) {
                return null;
            }
        }
        int widthRatio = bitmapOption.outWidth / width;
        int heightRatio = bitmapOption.outHeight / height;

        if(weakBitmap != null) {
            IInkBitmap bitmap = weakBitmap.get();
            if(bitmap != null && !bitmap.isRecycled()) {
                int widthRatio_bitmap = bitmapOption.outWidth / bitmap.getWidth();
                int heightRatio_bitmap = bitmapOption.outHeight / bitmap.getHeight();
                // The cached bitmap is reused when either its width or its height ratio matches
                // the requested one.
                if(widthRatio_bitmap == widthRatio || heightRatio_bitmap == heightRatio) {
                    return bitmap;
                }
            }
        }

        bitmapOption.inJustDecodeBounds = false;
        bitmapOption.inSampleSize = Math.max(widthRatio, heightRatio);

        Bitmap scaledBitmap =  BitmapFactory.decodeFile(useDefaultBitmap?defaultBitmap:bitmap, bitmapOption);
        // Any bitmap still held in the cache is recycled before the new one replaces it.
        if(weakBitmap != null) {
            IInkBitmap bitmap = weakBitmap.get();
            if(bitmap != null) {
                bitmap.recycle();
                weakBitmap.clear();
            }
        }

        if(scaledBitmap != null) {
            // The new bitmap is held only weakly, so callers must keep their own reference while
            // they draw with it.
            IInkBitmap pdfBitmap = DrawManager.getDrawFactory().createBitmap(scaledBitmap);
            weakBitmap = new WeakReference<IInkBitmap>(pdfBitmap);
            return pdfBitmap;
        } else {
            return null;
        }
    }

    /**
     * Delegates to the draw factory's pen color interface, and returns (0,0) when no interface is
     * set.
     */
    public Point getBitmapRound(int bitmapWidth, int bitmapHeight) {
        if (DrawManager.getDrawFactory().getPenColorInterface() != null) {
            return DrawManager.getDrawFactory().getPenColorInterface().getBitmapRound(bitmapWidth, bitmapHeight);
        } else {
            return new Point(0, 0);
        }
    }

    /**
     * Recycles and drops the cached bitmap. It is synchronized on this stroke, as getBitmap is, so
     * it cannot run while a decode is in progress.
     */
    public synchronized void releaseWeakBitmap() {
        if(weakBitmap != null) {
            IInkBitmap bitmap = weakBitmap.get();

            if(bitmap != null) {
                bitmap.recycle();
            }
            weakBitmap.clear();
            weakBitmap = null;
        }
    }


    /**
     * Round-trips the list through Java object serialization to get copies of its elements. Every
     * element must be Serializable, or writeObject throws NotSerializableException.
     */
    public static <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);

        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        @SuppressWarnings("unchecked")
        List<T> dest = (List<T>) in.readObject();
        return dest;
    }
}
