/*
 * Turns a pen's drawn path into a row of textured stamp points spaced by the pen size, and hands
 * them to the draw tool. Each drawing call (startStroke, drawMoveBatch, drawPending, endStroke)
 * first runs the base class step. drawSegments then walks drawPath with PathMeasure from
 * strokeOffset, interpolating the width and adding one point per spacing. A point goes either to
 * pendingPoints and the save path's draw points, or, when the width flag is set, to the locked
 * points list that backs the draw buffer. drawSegmentWithPressure draws such a preview and then
 * restores the offsets, so the next live call samples the same stretch again.
 */
package com.dordabex.paintview.painttools;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkPenDrawBuffer;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses tune sampling through setSizeRatio and setMinPenSize, or by overriding
 * isMoveSignificant or drawSegments. The points list is guarded by its own monitor, because
 * getSavePoints, releaseBuffer and prepareBuffer all lock on it.
 */
public abstract class BasePressurePen extends PenAbstract {

    //points kept for saving the stroke
    ArrayList<SerPoint> points;

    /**
     * Distance along drawPath up to which samples have been placed. drawSegments starts there and
     * advances it, and it is rebased to 0 whenever a long path is trimmed.
     */
    protected float strokeOffset = 0;
    protected float tailOffset = 0;
    PathMeasure pathMeasure;

    //stores pending points that haven't been drawn yet
    ArrayList<SerPoint> pendingPoints;


    /**
     * Last pending point, kept by updateLastPoint before the pending list is cleared. It is reset
     * at the start of each stroke.
     */
    SerPoint lastPoint;

    /**
     * Last pending point handed to the draw tool. prepareBuffer passes it together with points to
     * build the draw buffer.
     */
    SerPoint endPoint;

    // use for buffer draw
    IInkPenDrawBuffer drawBuffer;

    protected float[] matrixValues = new float[9];

    /**
     * Sample spacing as a fraction of the final pen size. Smaller values put more points on the
     * stroke.
     */
    private float sizeRatio = 0.2f;

    // minimum pen size handed to the draw tool
    private float minPenSize = 2.0f;


    /**
     * Width at the end of the previous drawing call. initPen returns it, and drawSegments
     * interpolates from it toward the new width.
     */
    private float step = 0.1f;

    // last position passed to setCurrentPoint
    private float lastX2 = 0.0f;
    private float lastY2 = 0.0f;
    /**
     * Height value carried from the previous call. drawSegmentWithPressure passes it to the base
     * class, and endStroke uses it for a lone point.
     */
    private float pendingLength = 0.0f;

    //indicates whether a point is added twice at the start and the end of a stroke
    protected boolean doubleSample = false;
    //indicates whether pen has successfully drawn the stroke. This value changes to true when it successfully draws
    //at least one sample
    protected boolean hasDrawn = false;
    float lastTouchX = 0.0f;
    float lastTouchY = 0.0f;
    protected boolean saveMode = false;

    /**
     * One-shot flags read by drawSegments. When doubleSample is on, the first sample after
     * startStroke and the last sample of endStroke are added twice.
     */
    boolean startOfStroke = false;
    boolean endOfStroke = false;

    /**
     * When false, samples are still collected, but drawPathTexture is not called for the live
     * stroke.
     */
    protected boolean drawEnabled = true;
    /**
     * When set, a final point is added at the exact path end if the leftover after the last sample
     * exceeds 0.3 of the spacing. endStroke turns it off.
     */
    protected boolean drawTail = false;
    protected int matrixMode = PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG;


    private float sizeRange2;

    private float sizeFactor;

    /**
     * Set once by release. After that, drawBuffered draws nothing and release does not run again.
     */
    boolean disposed = false;

    /**
     * init runs here, so the lists and the PathMeasure exist before any subclass init calls
     * setMinPenSize.
     */
    public BasePressurePen(PenProp prop, float size, boolean disableSpeedDetect) {
        super(prop, size, disableSpeedDetect);
        init();
        //the minimum pen size of a particular brush type can be changed with setMinPenSize
        penDrawTool.setMinimumPensize(minPenSize);
    }

    /**
     * WidthChanged routes the point. True stores it, tied to the current save path, in points
     * under its lock. False appends it to the save path's draw points and to pendingPoints. When
     * both twice and doubleSample hold, a second point without orientation is also added, so a
     * stroke end is stamped twice.
     */
    private void addPoint(float x, float y, float width, float height, long timestamp, boolean WidthChanged, Boolean twice, float orientation) {
        SerPoint point = new SerPoint(x, y, width, height, timestamp, orientation);
        if (WidthChanged) {

            SerPoint savePoint = new SerPoint(x, y, width, height, timestamp, orientation);
            savePoint.serPath = getSavePath();
            synchronized (points) {
                points.add(savePoint);
            }
        } else {

            getSavePath().addDrawPoint(point);
            pendingPoints.add(point);
            if (twice && doubleSample) {
                point = new SerPoint(x, y, width, height, timestamp);//without orientation
                getSavePath().addDrawPoint(point);

                if (twice && doubleSample) {
                    pendingPoints.add(point);
                }

            }

        }
    }

    /**
     * Creates the per-pen lists and the PathMeasure, and clears both anchor points. It is called
     * only from the constructor.
     */
    private void init() {
        pathMeasure = new PathMeasure();
        sizeRange2 = penProp.getMaxSize() - penProp.getMinSize();
        points = new ArrayList<SerPoint>();
        pendingPoints = new ArrayList<SerPoint>();
        lastPoint = null;
        endPoint = null;

    }

    /**
     * Empties the saved points and recycles the draw buffer inside the same lock. This way neither
     * a copy from getSavePoints nor a buffer from prepareBuffer is made halfway through the reset.
     */
    private void releaseBuffer() {
        synchronized (points) {
            points.clear();

            if (drawBuffer != null && !drawBuffer.isRecycle()) {
                drawBuffer.recycle();
            }
            drawBuffer = null;
        }

    }

    private void clearPending() {
        pendingPoints.clear();
    }


    /**
     * Builds a buffer from the last drawn pending point and the saved points. The caller releases
     * any earlier buffer first, as drawSegmentWithPressure does.
     */
    private void prepareBuffer() {
        synchronized (points) {
            drawBuffer = penDrawTool.prepareDrawBuffer(endPoint, points);
        }
    }

    /**
     * Bounds are the point's centre grown by half the final texture size. For example, a 20 x 10
     * texture at (100, 50) gives (90, 45, 110, 55). The point also becomes the last touch
     * position.
     */
    protected RectF addPointBounds(float x, float y, float width, float height, long timestamp, boolean WidthChanged, Boolean Double, float orientation) {
        RectF bounds = new RectF();
        RectF size = penDrawTool.calFinalTextureSize(width, height);
        float rx = size.width() / 2;
        float ry = size.height() / 2;

        bounds.set(x - rx, y - ry, x + rx, y + ry);
        lastTouchX = x;
        lastTouchY = y;
        addPoint(x, y, width, height, timestamp, WidthChanged, Double, orientation);
        return bounds;
    }

    /**
     * Returns an empty rectangle when the draw tool has no filter bitmap in either direction.
     * Otherwise it stamps one point at the base class's previous position, for strokes that would
     * otherwise leave nothing.
     */
    protected RectF addCurrentPoint(float width, float height, long timeStamp, boolean widthChanged, float pressure) {
        RectF bounds = new RectF();
        if (penDrawTool.getFilterBitmapWidth() <= 0 && penDrawTool.getFilterBitmapHeight() <= 0)
            return bounds;
        //add last anchor point with pen size
        lastTouchX = super.getPrevX();
        lastTouchY = super.getPrevY();
        bounds = addPointBounds(super.getPrevX(), super.getPrevY(), width, height, timeStamp, widthChanged, true, pressure);
        return bounds;
    }

    protected RectF addMatrixPoint(Matrix matrix, float width, float height, long timestamp, boolean widthChanged, Boolean twice, float orientation) {
        matrix.getValues(matrixValues);
        // only the translation elements of the matrix are used as the point position
        return addPointBounds(matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y], width, height, timestamp, widthChanged, twice, orientation);
    }


    /**
     * Draws the current path into the points list as a non-committing preview. It saves hasDrawn
     * and strokeOffset and restores them, along with the last position, before returning.
     * Highlighter pens return an empty rectangle.
     */
    @Override
    public RectF drawSegmentWithPressure(IInkCanvas canvas, float x, float y, float step, float height, float distance, float strength, float orientation, float preWidth, float preHeight) {
        if (this instanceof HighlighterPen)//highlighter pen does not draw the first point
        {
            return new RectF();
        }

        // The stored step becomes both the width given to the base class and, through initPen, the
        // starting width. Start and target are therefore equal, so preview samples keep one width
        // along the path.
        step = this.step;
        super.drawSegmentWithPressure(canvas, x, y, step, pendingLength, distance, strength, orientation,preWidth,preHeight);

        float _strokeOffset = strokeOffset;
        boolean hasDrawn_temp = hasDrawn;

        // release the previous draw buffer
        releaseBuffer();
        // stampSave2 true sends every sample to points rather than pendingPoints, and skips the
        // start and end doubling.
        RectF bounds = drawSegments(canvas, step, height, System
                .currentTimeMillis(), false, true, preWidth,preHeight);

        if (getSavePath().getDrawPoints().size() == 0 && points.size() == 0) {
            //nothing has been drawn yet, so add a single point
            bounds = addCurrentPoint(step, getMinSizeRatio(),
                    System.currentTimeMillis(), true, preHeight);
        }

        // prepare draw buffer
        if (points.size() > 0) {
            // The buffer is built only after drawSegments and the fallback have filled points.
            prepareBuffer();
            if (drawEnabled)
                drawPathTexture(canvas, getSavePath(), points, bounds, 1, true);
        }

        // Undoes what drawSegments advanced, so the preview leaves hasDrawn and the sampling
        // offset as they were.
        hasDrawn = hasDrawn_temp;
        restoreState(lastX2, lastY2);
        strokeOffset = _strokeOffset;
        return bounds;
    }


    /**
     * Resets all per-stroke state, then seeds step, position and height so the first drawSegments
     * call interpolates from them. The returned bounds are a square of half-side getSize() around
     * the start point.
     */
    @Override
    public RectF startStroke(IInkCanvas canvas, float x, float y, float step, float height, long timeStamp, float distance, float strength) {
        super.startStroke(canvas, x, y, step, height, timeStamp, distance, strength);
        RectF bounds = new RectF();
        float size = getSize();
        startOfStroke = true;
        endOfStroke = false;
        hasDrawn = false;
        // release all previous buffers and reset it
        releaseBuffer();
        clearPending();
        lastPoint = null;


        bounds.set(x - size, y - size, x + size, y + size);

        setStep(step);
        setCurrentPoint(x, y);
        setPendingLength(height);
        return bounds;
    }


    /**
     * Samples drawPath from strokeOffset at a fixed spacing and returns the union of the sample
     * bounds. It returns an empty rectangle when there is no filter bitmap, no length or no whole
     * sample. Width steps linearly from the stored step toward the new step across the samples,
     * while height stays fixed.
     */
    protected RectF drawSegments(IInkCanvas canvas, float step, float height, long timeStamp, boolean stampSave1, boolean stampSave2, float preWidth, float preHeight) {
        //paint path

        float radius = initPen();
        // Spacing uses the smaller of the new and previous widths, with height passed as the
        // strength argument.
        float segment = isMoveSignificant(step, radius, height);
        RectF bounds = new RectF();
        if (penDrawTool.getFilterBitmapWidth() <= 0 && penDrawTool.getFilterBitmapHeight() <= 0)
            return bounds;
        if (drawTail) {
            LogUtil.e("PressurePen", "genLastPoint");
        }

        pathMeasure.setPath(drawPath, false);
        float length = pathMeasure.getLength();
        //get a stroke shorter than 400 pixels instead of the whole stroke
        if (length > 400) {
            Path savePath = new Path();
            if (pathMeasure.getSegment(strokeOffset, length, savePath, true)) {
                // Trimming drops the part already sampled, so the offset is rebased. For example,
                // a 450-pixel path with offset 420 becomes a 30-pixel path with offset 0.
                length = length - strokeOffset;
                strokeOffset = 0;
                pathMeasure.setPath(savePath, false);
                drawPath.reset();
                drawPath.set(savePath);
            }
        }
        //return unchanged bounds if path is empty
        if (length == 0) {
            return bounds;
        }

        int i = 0;
        // Rounded sample count: a length of 25 with offset 5 and spacing 2 gives 10 samples. A
        // count of 0 ends the call without moving the offset.
        int size2 = Math.round((length - strokeOffset) / segment);// actual sample
        if (size2 == 0) {
            bounds.setEmpty();
            return bounds;
        }
        // Per-sample width change. Going from width 10 to 6 over 4 samples gives 1, so the samples
        // get widths 10, 9, 8 and 7.
        float segment2 = (radius - step) / size2;

        Matrix matrix = new Matrix();
        while (i < size2
                && pathMeasure.getMatrix(strokeOffset + segment
                * i, matrix, PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG)) {
            // width interpolated between the previous step and the current one
            float r = radius - (segment2) * (i);

            //decide endpoint for the whole path
            boolean addPointTwice = false;
            // Only live calls consume the one-shot start and end flags. Each flag is cleared as
            // soon as its doubled point is added.
            if (!stampSave2) {
                if (startOfStroke && i == 0) {
                    addPointTwice = true;
                    startOfStroke = false;
                } else if (endOfStroke && i == (size2 - 1)) {
                    addPointTwice = true;
                    endOfStroke = false;
                }
            }
            // stampSave2 also acts as addPoint's width flag, choosing points over pendingPoints.
            RectF pointBounds = addMatrixPoint(matrix, r, height, timeStamp, stampSave2, addPointTwice, preHeight);
            if (pointBounds != null && !pointBounds.isEmpty()) {
                if (bounds.isEmpty()) {
                    bounds = pointBounds;
                } else {
                    bounds.union(pointBounds);
                }
            }
            hasDrawn = true;
            i++;

        }

        // when drawing the tail, add an extra point at the end of the path
        strokeOffset += segment * i;

        // Adds a tail point at full new width when over 0.3 of a spacing is left. With spacing 2,
        // a leftover of 1 pixel adds it and 0.5 does not.
        if (drawTail && !stampSave2 && length > strokeOffset + 0.3f * segment) {
            strokeOffset = length;
            pathMeasure.getMatrix(strokeOffset, matrix, PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG);
            matrix.getValues(matrixValues);
            RectF tailBounds = addMatrixPoint(matrix, step, height, timeStamp, stampSave2, false, preHeight);
            if (tailBounds != null && !tailBounds.isEmpty()) {
                if (bounds.isEmpty()) {
                    bounds = tailBounds;
                } else {
                    bounds.union(tailBounds);
                }
            }
            hasDrawn = true;

            strokeOffset = length;
        }

        return bounds;
    }

    /**
     * Live sampling for a batch of moves. New samples join pendingPoints, which is not cleared
     * here, and the whole pending list is drawn. Its last point becomes endPoint, and the batch's
     * last coordinates become the current position, so xs and ys must be non-empty.
     */
    @Override
    public RectF drawMoveBatch(IInkCanvas canvas, float[] xs, float[] ys, float step, float height, long timeStamp, float distance, float strength) {
        super.drawMoveBatch(canvas, xs, ys, step, height, timeStamp, distance, strength);
        releaseBuffer();
        int size1 = pendingPoints.size();

        RectF bounds = drawSegments(canvas, step, height, timeStamp, false, false, distance, strength);

        //draw
        if (pendingPoints.size() > 0) {
            if (drawEnabled)
                drawPathTexture(canvas, getSavePath(), pendingPoints, bounds, 1, false);

            endPoint = pendingPoints.get(pendingPoints.size() - 1);
        }
        // Keeping the old step when nothing was sampled makes the next call interpolate from the
        // width actually reached.
        int size2 = pendingPoints.size();
        setCurrentPoint(xs[xs.length - 1], ys[ys.length - 1]);
        //update the step only if we have added new points
        if (size2 > size1)
            setStep(step);
        setPendingLength(height);
        return bounds;

    }

    /**
     * A value of -1 leaves the draw tool's alpha unchanged.
     */
    @Override
    public void setAlpha(int alpha) {

        if (alpha != -1) {
            penDrawTool.setPenAlpha(alpha);
        }
    }

    /**
     * Draws points collected elsewhere through a buffer the caller supplies. After release it does
     * nothing.
     */
    @Override
    public void drawBuffered(IInkCanvas canvas, RectF bounds, ArrayList<SerPoint> buffPoints, IInkPenDrawBuffer buffer) {
        if (buffPoints.size() > 0 && !disposed) {

            drawPathTextureWithBuffer(canvas, getSavePath(), buffPoints, buffer, bounds, 1, false);
        }
    }


    /**
     * Draws through the save path's own draw buffer. The point list is copied first, so the draw
     * tool gets a snapshot.
     */
    protected void drawPathTexture(IInkCanvas canvas, SerPath curPath, ArrayList<SerPoint> curPoints, RectF bounds, float alpha, boolean stampSave) {
        if (penDrawTool.getFilterBitmapWidth() <= 0
                && penDrawTool.getFilterBitmapHeight() <= 0)
            return;
        ArrayList<SerPoint> pathPoints = new ArrayList(curPoints);
        if (pathPoints.size() == 0 && LogUtil.canLogI()) {
            LogUtil.i("PressurePen", "Warning ! drawPartOfPathTexture have empty points");
        }
        penDrawTool.drawStroke(canvas, curPath, pathPoints, curPath.getDrawBuffer(), bounds, this.pointCount, stampSave);
    }


    /**
     * Same as drawPathTexture, but draws through the given buffer instead of the save path's.
     */
    protected void drawPathTextureWithBuffer(IInkCanvas canvas, SerPath curPath, ArrayList<SerPoint> curPoints, IInkPenDrawBuffer buffer, RectF bounds, float alpha, boolean stampSave) {
        if (penDrawTool.getFilterBitmapWidth() <= 0
                && penDrawTool.getFilterBitmapHeight() <= 0)
            return;
        ArrayList<SerPoint> pathPoints = new ArrayList(curPoints);
        if (pathPoints.size() == 0 && LogUtil.canLogI()) {
            LogUtil.i("PressurePen", "Warning ! drawPartOfPathTexture have empty points");
        }
        penDrawTool.drawStroke(canvas, curPath, pathPoints, buffer, bounds, this.pointCount, stampSave);
    }

    /**
     * The draw tool is reinitialised for each new save path.
     */
    @Override
    public void setSavePath(SerPath savePath) {
        super.setSavePath(savePath);
        penDrawTool.init(getSavePath());
    }

    @Override
    public float computeSize(float radius, float strength) {

        float size = super.computeSize(radius, strength);
        return size;
    }

    /**
     * returns the step along the path, in pixels, between two added points
     *
     * @param radius     - widthRange radius
     * @param radius_old - height radius
     * @param strength   - pressure
     * @return min step on path in pixels
     */

    public float isMoveSignificant(float radius, float radius_old, float strength) {
        float min_val = Math.min(radius, radius_old);//so the stroke won't width too huge
        float size = penDrawTool.calFinalPenSize(min_val, strength);
        // For example, a final size of 10 with a ratio of 0.2 places a sample every 2 pixels.
        return size * sizeRatio;
    }


    //when user stops using a pen, the remaining new points that have not been drawn
    //should be drawn immediately
    @Override
    public RectF drawPending(IInkCanvas canvas, float x, float y, float step, float height, long timeStamp, float distance, float strength) {
        super.drawPending(canvas, x, y, step, height, timeStamp, distance, strength);
        releaseBuffer();
        int size1 = pendingPoints.size();

        RectF bounds = drawSegments(canvas, step, height, timeStamp, false, false, distance, strength);

        //draw
        if (pendingPoints.size() > 0) {
            if (drawEnabled)
                drawPathTexture(canvas, getSavePath(), pendingPoints, bounds, 1, false);
            endPoint = pendingPoints.get(pendingPoints.size() - 1);
        }
        int size2 = pendingPoints.size();
        setCurrentPoint(x, y);
        //update the step only if we have added new points
        if (size2 > size1)
            setStep(step);
        setPendingLength(height);
        return bounds;
    }

    /**
     * Samples the rest of the path with endOfStroke set, so the final sample can be doubled. If
     * the whole stroke drew nothing, it stamps a lone point, then draws the pending list. Finally
     * it resets offsets and flags and releases the buffer. drawTail is cleared first, so no tail
     * point is added here.
     */
    @Override
    public RectF endStroke(IInkCanvas canvas, float x, float y, float step, float height, long timeStamp, float distance, float strength) {
        super.endStroke(canvas, x, y, step, height, timeStamp, distance, strength);
        drawTail = false;
        RectF bounds = new RectF();

        //make sure last segment gets drawn
        endOfStroke = true;
        bounds.union(drawSegments(canvas, step, height, timeStamp, false, false, distance, strength));
        //prevent from the case that we haven't drawn anything
        //in current stroke
        if (!hasDrawn)
            bounds = addCurrentPoint(this.step, this.pendingLength, timeStamp, false, strength);
        if (pendingPoints.size() > 0) {
            if (drawEnabled)
                drawPathTexture(canvas, getSavePath(), pendingPoints, bounds, 1, false);
            endPoint = pendingPoints.get(pendingPoints.size() - 1);
        }

        strokeOffset = 0;
        tailOffset = 0;
        startOfStroke = false;
        endOfStroke = false;
        releaseBuffer();
        return bounds;
    }

    /**
     * Read only by drawSegmentWithPressure, which passes it to restoreState.
     */
    protected void setCurrentPoint(float x, float y) {
        lastX2 = x;
        lastY2 = y;
    }

    public void setSizeFactor(float sizeFactor) {
        this.sizeFactor = sizeFactor;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public void setPendingLength(float value) {
        this.pendingLength = value;
    }

    protected void setSizeRatio(float ratio) {
        this.sizeRatio = ratio;
    }

    /**
     * Also pushes the value to the draw tool, so it takes effect at once.
     */
    protected void setMinPenSize(float size) {
        this.minPenSize = size;
        this.penDrawTool.setMinimumPensize(this.minPenSize);
    }

    /**
     * get a copy of the points list, so that the other thread can safely operate
     * the list
     */

    @Override
    public List<SerPoint> getSavePoints() {
        synchronized (points) {
            return new ArrayList(points);
        }
    }

    /**
     * True once any saved point exists.
     */
    @Override
    public boolean isSmartEnabled() {
        if (points.size() > 0)
            return true;
        else
            return false;
    }

    @Override
    public void onBegin() {
        releaseBuffer();
    }

    /**
     * Returns the live pending list, not a copy.
     */
    @Override
    public ArrayList<SerPoint> getSavedPoints() {
        return pendingPoints;
    }

    /**
     * release the resources and reset the buffers
     */
    @Override
    public void release() {
        // Runs once. It calls releaseBuffer while points and penDrawTool are still set, and nulls
        // them afterwards.
        if (!disposed) {
            super.release();

            //we can clear the list directly since getSavePoints will return a copy
            pendingPoints.clear();
            pendingPoints = null;
            releaseBuffer();
            penDrawTool = null;

            if (pathMeasure != null) {
                pathMeasure.setPath(null, false);
                pathMeasure = null;
            }
            disposed = true;
        }
    }

    /**
     * Returns the width reached by the previous call, which drawSegments uses as its starting
     * width.
     */
    public float initPen() {
        return step;
    }

    @Override
    public String toString() {
        return getPenProp().toString();
    }

    public float getPendingLength() {
        return pendingLength;
    }

    /**
     * Keeps the last pending point as lastPoint, then empties the pending list so later draws send
     * only new points.
     */
    protected void updateLastPoint() {
        if (pendingPoints.size() > 0)
            lastPoint = pendingPoints.get(pendingPoints.size() - 1);
        clearPending();
    }


}
