/*
 * Turns a stroke's saved samples into draw points, which are stamps spaced along a smoothed path
 * by the width the WidthModel returns. drawStroke drops the SerPath's earlier output and picks the
 * closed or open builder from the pen's shape. Both builders scale each sample by the model's
 * scale, extend the Path with quadratic curves and read stamp positions from PathMeasure. The open
 * builder stamps curve by curve, carrying lastPoint and drawnLength from one curve to the next;
 * the closed builder measures the whole closed path once and spreads a rounded stamp count evenly.
 * After release the builder cannot be used.
 */
package com.dordabex.paintview.pen.dynamics;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;

import com.dordabex.paintview.core.RecognizeShapeData;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

/**
 * 笔画绘制核心工具类，负责根据点数据、路径信息及画笔属性，计算并生成最终笔画的绘制点集合
 */
public class StrokeBuilder {
    /**
     * Reused holder of the previous sample in scaled coordinates; values are copied into it, never
     * the sample object itself.
     */
    private SerPoint lastPoint = new SerPoint();       // 记录前一个有效采样点，包含坐标、压感等信息，用于插值计算
    /**
     * Arc-length position on path where the next stamp goes; it carries over between open-shape
     * curves and restarts at 0 when the path is trimmed.
     */
    private float drawnLength = 0;                     // 标识当前路径段内已绘制的长度，用于匹配路径长度与笔宽，确保笔画连续性

    // 路径描边计算所需的临时变量，复用可减少内存分配开销
    private float[] matrixValues = new float[9];       // 变换矩阵的值存储数组（3×3矩阵）
    private Matrix matrix = new Matrix();              // 变换矩阵，用于存储及获取描边后单个露头的绘制位置

    private SerPath serPath;                           // 存储原始采样点、笔画属性及最终绘制点集合的数据载体
    private Path path;                                 // 原始几何路径：由采样点平滑连接而成
    private PathMeasure pathMeasure;                   // 路径描边测量工具：用于获取路径上任意位置的坐标、角度等信息
    private WidthModel widthModel;                     // 计算单个露头大小的模型：结合压感、笔属性、笔锋状态等参数输出宽度结果

    /**
     * 构造函数，初始化笔画构建所需的所有核心组件与依赖
     * @param serPath 存储笔画基础数据的对象（原始点、笔属性、绘制点集合等）
     * @param path 由原始采样点构成的几何路径（未经过描边处理）
     * @param pathMeasure 用于路径描边的测量工具，提供路径长度、任意位置位姿等工具方法
     * @param widthModel 计算露头宽度的模型，与描边密度直接相关，可灵活适配不同画笔的宽度特性
     */
    public StrokeBuilder(SerPath serPath, Path path, PathMeasure pathMeasure, WidthModel widthModel) {
        this.serPath = serPath;
        this.path = path;
        this.pathMeasure = pathMeasure;
        this.widthModel = widthModel;
    }

    /**
     * 为笔画添加端点
     * @param pt 需要添加的端点
     */
    private void addCapPoint(SerPoint pt) {
        // 克隆原始点，存入绘制点集合
        serPath.addDrawPoint(new SerPoint(pt));

        if(widthModel.capEnds) {
            // 启用笔锋时再添加一次该端点
            serPath.addDrawPoint(new SerPoint(pt));
        }
    }

    /**
     * 对两个相邻采样点之间的路径段进行露头插值，生成符合线性变化规律的露头点
     * @param currentPt 当前采样点（即线段的结束点）
     */
    private void interpolateSegment(SerPoint currentPt) {
        // 1. 测量当前路径长度
        pathMeasure.setPath(path, false); // 复用PathMeasure实例，仅替换路径
        // The length covers the whole path built so far, not only the newest curve, which is why
        // drawnLength is an absolute position on it.
        float pathLength = pathMeasure.getLength();

        // 路径过长时剪去已绘制路径，仅保留剩余部分参与描边：
        if(pathLength > 400) {
            Path segmentPath = new Path();
            // Past 400 units the drawn prefix is cut off: the segment from drawnLength to the end,
            // starting with a moveTo, replaces the path, its length becomes pathLength and
            // drawnLength restarts at 0. If getSegment returns false the full path is kept.
            if(pathMeasure.getSegment(drawnLength, pathMeasure.getLength(), segmentPath, true)){
                pathLength -= drawnLength;
                drawnLength = 0;
                pathMeasure.setPath(segmentPath, false);
                path.set(segmentPath); // 同步更新原始路径对象
            }
        }

        float currentPressure = lastPoint.pressure; // 当前露头对应的压感值，初始为线段起始点压感
        float currentTilt = lastPoint.tilt;

        // Each pass adds one stamp and moves drawnLength on by the width, so the loop ends only
        // when the model returns a positive width; the exit test is a negated <=, so a NaN width
        // also stops it.
        while (true) {
            // 获取当前露头的宽度，用于计算下一个露头的位置
            float currentWidth = widthModel.computeWidth(currentPressure, currentPressure, currentTilt, currentTilt);
            // 若下一个露头的生成位置已超出线段终点，终止循环
            if (!((drawnLength + currentWidth) <= pathLength)) {
                break;
            }

            // 按当前露头宽度占剩余线段长度的比例，更新当前露头的压感值，实现线性插值过渡
            currentPressure = currentPressure + currentWidth / (pathLength - drawnLength) * (currentPt.pressure - currentPressure);
            currentTilt = currentTilt + currentWidth / (pathLength - drawnLength) * (currentPt.tilt - currentTilt);

            // 更新当前露头的中心位置（在路径上的长度坐标），为下一个露头计算预留空间
            float newDrawnLength = drawnLength + currentWidth;
            // 获取当前露头在路径上的精确位姿（坐标+角度）
            if (pathMeasure.getMatrix(drawnLength, matrix,
                    PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG)) {
                drawnLength = newDrawnLength;
                // 从矩阵中提取露头的x/y坐标，构建露头点并存入绘制点集合
                matrix.getValues(matrixValues);
                SerPoint newPt = new SerPoint(matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y],
                        currentPressure, currentTilt,
                        currentPt.time, currentPt.orientation); // 继承当前采样点的时间戳与笔状态
                serPath.addDrawPoint(newPt);
            }
        }
    }

    /**
     * 构建封闭形状的描边露头
     */
    private void buildClosedShape() {
        // pointCount is at least 1 here because drawStroke returns on an empty list, so the
        // averages below have a non-zero divisor.
        int pointCount = serPath.mSavePoints.size();
        // edgeLengths[i] holds the path length once sample i's curve is added, 0 for the first;
        // the stamp loop compares against it to choose each stamp's sample.
        float[] edgeLengths = new float[pointCount];

        float allPressures = 0;
        float allTilts = 0;
        int index = 0;
        for(int i=0; i<pointCount; ++i) {
            SerPoint currentPt = serPath.mSavePoints.get(i);
            SerPoint newPt = scalePoint(currentPt);

            // 1. 封闭形状的描边计算，可直接使用原始路径
            if(i == 0) {
                path.moveTo(newPt.x, newPt.y);
            } else {
                float mpX = (lastPoint.x + newPt.x) / 2;
                float mpY = (lastPoint.y + newPt.y) / 2;
                // Each curve uses the previous sample as its control point and ends at the
                // midpoint toward the current one; the last sample only shapes the final midpoint,
                // and close() joins that midpoint to the first sample with a straight line.
                path.quadTo(lastPoint.x, lastPoint.y, mpX, mpY);
            }

            allPressures += newPt.pressure;
            allTilts += newPt.tilt;
            updateLastPoint(newPt);

            // 2. 重新设置路径以测量当前长度
            pathMeasure.setPath(path, false);
            // 3. 记录当前段的累计长度
            edgeLengths[i] = pathMeasure.getLength();
        }

        // 4. 封闭路径
        path.close();

        // 5. 计算均匀的露头间距与数量
        float pressure = allPressures / pointCount;
        float tilt = allTilts / pointCount;
        float currentWidth = widthModel.computeWidth(pressure, pressure, tilt, tilt);
        // 6. 封闭后需重置PathMeasure
        pathMeasure.setPath(path, false);
        float pathLength = pathMeasure.getLength();
        // Rounds to the nearest count, then stretches the step so the stamps fill the closed path
        // evenly: length 100 and width 3 give 33 stamps 3.03 apart. A path shorter than half a
        // width gives 0 stamps and no draw points.
        int stampCount = (int)(pathLength / currentWidth + 0.5);
        float widthStep = pathLength / stampCount;

        // 6. 遍历路径，构建露头
        this.drawnLength = 0;
        for(int i=0; i<stampCount; ++i) {
            // The first stamp sits one step in and the last one lands exactly at pathLength, the
            // end of the closed path, so the start is not stamped twice.
            drawnLength += widthStep;
            // 每个露头最多前进一个采样点
            if(index < (pointCount - 1)) {
                if(drawnLength > edgeLengths[index + 1]) {
                    ++index;
                }
            }

            SerPoint currentPt = serPath.mSavePoints.get(index);
            serPath.setCurSavePoint(currentPt);

            // 7. 获取当前露头在路径上的精确位姿（坐标+角度）
            if(pathMeasure.getMatrix(drawnLength, matrix,
                    PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG)) {
                // 8. 从矩阵中提取露头的x/y坐标，构建露头点并存入绘制点集合
                matrix.getValues(matrixValues);
                // Every closed-shape stamp gets the averaged pressure and tilt; only time and
                // orientation come from the sample.
                SerPoint newPt = new SerPoint(
                        matrixValues[Matrix.MTRANS_X],
                        matrixValues[Matrix.MTRANS_Y],
                        pressure,
                        tilt,
                        currentPt.time,
                        currentPt.orientation);
                serPath.addDrawPoint(newPt);
            }
        }
        serPath.setCurSavePoint(null);
    }

    /**
     * Time is not copied, so lastPoint keeps whatever time it had.
     */
    private void updateLastPoint(SerPoint currentPt) {
        lastPoint.setX(currentPt.x);
        lastPoint.setY(currentPt.y);
        lastPoint.setPressure(currentPt.pressure);
        lastPoint.setTilt(currentPt.tilt);
        lastPoint.setOrientation(currentPt.orientation);
    }

    /**
     * 处理非闭合形状描边（起始→连续插值点→结束）
     */
    private void buildOpenShape() {
        // 1. 获取笔画总采样点数量
        int pointCount = serPath.mSavePoints.size();

        // 2. 构建笔画起始端点
        SerPoint currentPt = serPath.mSavePoints.get(0);
        SerPoint newPt = scalePoint(currentPt);
        serPath.setCurSavePoint(serPath.mSavePoints.get(0));
        // 初始化路径起始点，后续连续插值段将以此为起点构建线段
        path.moveTo(newPt.x, newPt.y);
        updateLastPoint(newPt); // 将起始采样点存储，作为第一段插值的“起始点”
        // A one-sample stroke has no length to stamp, so it gets only cap points.
        if (pointCount == 1) {
            addCapPoint(newPt);
            return;
        }

        // 2. 遍历所有非首尾采样点，构建连续插值段路径，并在每个线段内生成露头
        for (int i = 1; i < pointCount - 1; i++) {
            currentPt = serPath.mSavePoints.get(i);
            newPt = scalePoint(currentPt);
            serPath.setCurSavePoint(serPath.mSavePoints.get(i));

            // 以前一个点为控制点、前一个点与当前点的中点为终点构建二次贝塞尔曲线
            float mpX = (lastPoint.x + newPt.x) / 2;
            float mpY = (lastPoint.y + newPt.y) / 2;
            // The path bends at each sample and passes through the midpoints between samples.
            path.quadTo(lastPoint.x, lastPoint.y, mpX, mpY);

            // Stamps stop before the midpoint once the next width no longer fits; the unused
            // length carries into the next curve through drawnLength.
            interpolateSegment(newPt);

            // 将当前点存入，作为下一次循环中interpolateSegment()使用时的“段起始点”
            updateLastPoint(newPt);
        }

        // 5. 待平滑插值结束，添加最后一个端点（笔画结束端点）
        currentPt = serPath.mSavePoints.get(pointCount - 1);
        newPt= scalePoint(currentPt);
        serPath.setCurSavePoint(serPath.mSavePoints.get(pointCount - 1));
        // Unlike the middle curves, this one ends on the final sample; with two samples it is the
        // only curve and, with the first sample as its control, it is straight.
        path.quadTo(lastPoint.x, lastPoint.y, newPt.x, newPt.y);
        interpolateSegment(newPt);

        // 6. 添加笔锋
        if(serPath.getDrawPoints().size() == 0){
            // A stroke shorter than one stamp width yields no stamps, so the first sample is used
            // for the cap points instead.
            addCapPoint(scalePoint(serPath.mSavePoints.get(0)));
        }else if(widthModel.capEnds) {
            currentPt = (SerPoint) serPath.getDrawPoints().get(serPath.getDrawPoints().size() - 1);

            // 在笔画末端重复添加最后一个绘制点
            newPt = new SerPoint(
                    currentPt.x,
                    currentPt.y,
                    currentPt.pressure,
                    currentPt.tilt,
                    currentPt.time,
                    currentPt.orientation);
            serPath.addDrawPoint(newPt);

            // Tested after the end copy is added, so the start is doubled only when at least two
            // stamps were produced.
            if(serPath.getDrawPoints().size() > 2) {
                // 在笔画首端重复插入第一个绘制点
                currentPt = (SerPoint) serPath.getDrawPoints().get(0);
                newPt = new SerPoint(
                        currentPt.x,
                        currentPt.y,
                        currentPt.pressure,
                        currentPt.tilt,
                        currentPt.time,
                        currentPt.orientation);
                newPt.serPath = serPath;
                // pointCount is at least 2 on this branch, so sample 1 exists.
                serPath.setCurSavePoint(serPath.mSavePoints.get(1));
                serPath.saveDrawPointToMap(newPt);
                // Inserted at the front directly instead of through addDrawPoint, which is why the
                // serPath link and saveDrawPointToMap are handled on the lines above.
                serPath.getDrawPoints().add(0, newPt);
            }
        }

        serPath.setCurSavePoint(null);
    }

    /**
     * 状态释放方法：清空内部所有引用，避免内存泄漏
     */
    public void release() {
        // Every later call dereferences one of these fields, so the builder is single-use after
        // this.
        serPath = null;
        path = null;
        pathMeasure = null;
        widthModel = null;
        matrix = null;
        matrixValues = null;
        lastPoint = null;
    }

    private SerPoint scalePoint(SerPoint pt){
        // The copy is scaled, so the sample in mSavePoints keeps its original coordinates;
        // pressure, tilt and time are unchanged.
        SerPoint ret = new SerPoint(pt);
        ret.x *= widthModel.scale;
        ret.y *= widthModel.scale;
        return ret;
    }

    /**
     * 描边关键方法：根据原始采样点生成最终的绘制点集合
     */
    public void drawStroke() {
        // 0. 初始化
        this.serPath.getDrawPoints().clear();
        // Together with the clear above, this drops all output of an earlier run, since both
        // builders only append.
        this.serPath.setCurSavePoint(null);
        this.serPath.saveToDrawMap.clear();
        serPath.downPoint = null;

        if(this.serPath.mSavePoints.size() == 0) {
            return;
        }

        // The closed or open choice comes from the pen properties, not from the sample positions.
        if(RecognizeShapeData.isClose(this.serPath.getPenProp().getShape2())){
            buildClosedShape();
        }else {
            buildOpenShape();
        }
    }
}
