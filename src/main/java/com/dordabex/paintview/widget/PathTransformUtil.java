/*
 * Rotates, scales and moves strokes in place, keeping each stroke's storage-space save points,
 * render-space draw points and eraser strokes in step. Each single-stroke method wraps its stroke
 * in a list and calls the batch form. Render-space centres and offsets are the storage values
 * multiplied by the drawing ratio. After points move, isOutScreen is recomputed against a save
 * rectangle 1000 wide and 200 tall per container. The remaining helpers rescale save points
 * between the two spaces with savingRatio and set mStatus to 2.
 */
package com.dordabex.paintview.widget;

import android.graphics.RectF;

import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔迹变换工具类。
 *
 * 提供旋转、缩放、平移操作，同时适用于单个和批量笔画。
 *
 * 坐标空间区分：
 *  - 存储坐标（mSavePoints）按原始偏移/中心变换。
 *  - 渲染坐标（drawPoints）按乘以 drawingRatio 后的偏移/中心单独变换。
 *
 * 超范围（出屏）标志：变换后检测，与保存区域不相交则 isOutScreen = true。
 */
public class PathTransformUtil {

    // ==================== 旋转变换 ====================

    /** 旋转单条笔迹 */
    public static void rotatePath(float centerX, float centerY, double degree, PathInfo pathInfo, SerPath serPath) {
        List<SerPath> pathList = new ArrayList<>();
        pathList.add(serPath);
        rotatePaths(centerX, centerY, degree, pathInfo, pathList);
    }

    /** 批量旋转笔迹 */
    public static void rotatePaths(float centerX, float centerY, double degree, PathInfo pathInfo, List<SerPath> serPathList) {
        // The centre is taken into render space for the draw points: with drawing ratio 2, centre
        // (100, 50) becomes (200, 100).
        float cx = pathInfo.getDrawingRatio() * centerX;
        float cy = pathInfo.getDrawingRatio() * centerY;

        // The save rectangle is in storage units, so 3 containers give a height of 600.
        RectF saveRect = new RectF(0, 0, 1000, pathInfo.getPathInfoIndex().getContainerSize() * 200);

        // 旋转角度取反
        double d = -degree;

        for (SerPath serPath : serPathList) {
            // Only pen shape 1 has its points rotated, and with a degree of 0 such strokes are
            // skipped, flag included; any other shape just adds d to its pen rotate angle and
            // skips the flag update.
            if (serPath.getPenShape() == 1) {
                // ---- 形状为 1：围绕中心点旋转各点 ----
                if (0 == degree) { continue; }

                // 1. 变换存储坐标系点
                for (SerPoint p : serPath.mSavePoints) {
                    float x = p.x, y = p.y;
                    // The radians pass through float, so the angle carries float precision.
                    double pi2 = (float) Math.toRadians(d);
                    // With d equal to minus degree, this turns the point by degree in screen
                    // coordinates, where y grows downward: centre (0, 0), point (10, 0) and degree
                    // 90 give about (0, 10).
                    float x2 = (float) (Math.cos(pi2) * (x - centerX) + Math.sin(pi2) * (y - centerY) + centerX);
                    float y2 = (float) (-Math.sin(pi2) * (x - centerX) + Math.cos(pi2) * (y - centerY) + centerY);
                    p.x = x2;
                    p.y = y2;
                }
                // 2. 变换渲染坐标系点
                for (SerPoint p : serPath.getDrawPoints()) {
                    float x = p.x, y = p.y;
                    double pi2 = (float) Math.toRadians(d);
                    // Draw points are rotated in place around the render-space centre rather than
                    // regenerated.
                    float x3 = (float) (Math.cos(pi2) * (x - cx) + Math.sin(pi2) * (y - cy) + cx);
                    float y3 = (float) (-Math.sin(pi2) * (x - cx) + Math.cos(pi2) * (y - cy) + cy);
                    p.x = x3;
                    p.y = y3;
                }

                // ---- 橡皮擦笔迹同步旋转 ----
                for (PenStroke penLineStroke : serPath.mEraserPaths) {
                    // Eraser strokes receive the storage-space centre and the negated angle d.
                    penLineStroke.rotate(centerX, centerY, d);
                }
            } else {
                // ---- 其他形状：仅旋转画笔角度，不更新超范围标志 ----
                PenProp penProp = serPath.getPenProp();
                // The angle accumulates, so two calls of 30 degrees leave it lowered by 60.
                penProp.setRotateAngle((float) d + penProp.getRotateAngle());
                continue;
            }

            // ---- 更新超范围标志 ----
            updateOutScreenFlag(saveRect, serPath);
        }
    }

    // ==================== 缩放变换 ====================

    /** 缩放单条笔迹 */
    public static void scalePath(float centerX, float centerY, float scaleXFactor, float scaleYFactor, PathInfo pathInfo, SerPath serPath) {
        ArrayList<SerPath> serPathList = new ArrayList<>();
        serPathList.add(serPath);
        scalePaths(centerX, centerY, scaleXFactor, scaleYFactor, pathInfo, serPathList);
    }

    /** 批量缩放笔迹 */
    public static void scalePaths(float centerX, float centerY, float scaleXFactor, float scaleYFactor, PathInfo pathInfo, List<SerPath> serPathList) {
        RectF saveRect = new RectF(0, 0, 1000, pathInfo.getPathInfoIndex().getContainerSize() * 200);

        List<SerPath> serPathList2 = new ArrayList<>();
        for (SerPath serPath : serPathList) {
            // The test uses the shared factors, so either every stroke is scaled or none; a single
            // zero factor still scales, collapsing that axis.
            if (0 == scaleXFactor && 0 == scaleYFactor) { continue; }

            // 1. 变换存储坐标系点
            for (SerPoint p : serPath.mSavePoints) {
                float x = p.x, y = p.y;
                // Save points move around the storage-space centre: centre 100, x 150 and factor 2
                // give 200.
                float x2 = (x - centerX) * scaleXFactor + centerX;
                float y2 = (y - centerY) * scaleYFactor + centerY;
                p.x = x2;
                p.y = y2;
            }
            // 3. 标记需重新生成渲染缓冲的笔迹
            serPath.setDrawingPointsRatio(0);
            serPathList2.add(serPath);

            // 4. 同步调整笔宽
            serPath.setPenSize(serPath.getPenSize() * scaleXFactor);

            // 5. 橡皮擦笔迹同步缩放
            for (PenStroke penLineStroke : serPath.mEraserPaths) {
                penLineStroke.scale(centerX, centerY, scaleXFactor, scaleYFactor);
            }
        }
        // 6. 批量重新生成渲染缓冲
        SerPathRegenTask.regenAllForIndex(serPathList2, pathInfo.getPathInfoIndex());

        // 7. 更新超范围标志
        for (SerPath serPath : serPathList2) {
            // Flags are updated after regeneration, and only for strokes that were scaled.
            updateOutScreenFlag(saveRect, serPath);
        }
    }

    // ==================== 平移变换 ====================

    /** 平移单条笔迹 */
    public static void movePath(float distanceX, float distanceY, PathInfo pathInfo, SerPath serPath) {
        ArrayList<SerPath> serPathList = new ArrayList<>();
        serPathList.add(serPath);
        movePaths(distanceX, distanceY, pathInfo, serPathList);
    }

    /** 批量平移笔迹 */
    public static void movePaths(float distanceX, float distanceY, PathInfo pathInfo, List<SerPath> serPathList) {
        // Render offsets are the storage distance times the drawing ratio: ratio 2 and distance 10
        // move the draw points by 20.
        float drawDistanceX = pathInfo.getDrawingRatio() * distanceX;
        float drawDistanceY = pathInfo.getDrawingRatio() * distanceY;
        float h = 1 * 200 * pathInfo.getPathInfoIndex().getContainerSize();
        RectF saveRect = new RectF(0, 0, 1000, h);

        for (SerPath serPath : serPathList) {
            // Zero in both directions skips every stroke, flags included.
            if (0 == distanceX && 0 == distanceY) { continue; }

            // 1. 变换存储坐标系点
            for (SerPoint p : serPath.mSavePoints) {
                float x = p.x, y = p.y;
                float x2 = x + distanceX;
                float y2 = y + distanceY;
                p.x = x2;
                p.y = y2;
            }
            // 2. 变换渲染坐标系点
            for (SerPoint p : serPath.getDrawPoints()) {
                float x = p.x, y = p.y;
                float x2 = x + drawDistanceX;
                float y2 = y + drawDistanceY;
                p.x = x2;
                p.y = y2;
            }

            // 3. 橡皮擦笔迹同步平移
            for (PenStroke penLineStroke : serPath.mEraserPaths) {
                // Eraser strokes move by the storage-space distance, not the render one.
                penLineStroke.translate(distanceX, distanceY);
            }

            // 4. 更新超范围标志
            updateOutScreenFlag(saveRect, serPath);
        }
    }

    // ==================== 内部工具方法 ====================

    /**
     * 更新笔迹的超范围（出屏）标志。
     * 判断笔迹与保存区域矩形是否相交，不相交则 isOutScreen = true。
     */
    public static void updateOutScreenFlag(RectF saveRect, SerPath serPath) {
        boolean intersects = serPath.isCrossSaveRect(saveRect);
        // isOutScreen is true only when the stroke does not cross saveRect.
        serPath.isOutScreen = !intersects;
    }

    // ==================== 笔迹点操作 ====================

    /**
     * 围绕指定点缩放笔迹点（原地修改 mSavePoints 存储坐标，并清空渲染点与绘制缓冲）。
     *
     * @param path         目标笔迹
     * @param centerX      缩放中心 X
     * @param centerY      缩放中心 Y
     * @param scaleXFactor X 轴缩放比例
     * @param scaleYFactor Y 轴缩放比例
     * @param pathInfo     路径信息
     */
    public static void scaleAroundPoint(SerPath path, float centerX, float centerY,
                                        float scaleXFactor, float scaleYFactor,
                                        PathInfo pathInfo) {
        RectF saveRect = new RectF(0, 0, 1000, pathInfo.getPathInfoIndex().getContainerSize() * 200);

        // Zero in both factors returns after saveRect is built, leaving points, draw data and flag
        // untouched.
        if (0 == scaleXFactor && 0 == scaleYFactor) { return; }

        for (SerPoint p : path.mSavePoints) {
            float x = p.x, y = p.y;
            float x2 = (x - centerX) * scaleXFactor + centerX;
            float y2 = (y - centerY) * scaleYFactor + centerY;
            p.x = x2;
            p.y = y2;
        }
        // Unlike scalePaths, draw points and the draw buffer are discarded rather than
        // regenerated, and pen size and eraser strokes stay as they were.
        path.getDrawPoints().clear();
        path.setDrawBuffer(null);
        updateOutScreenFlag(saveRect, path);
    }

    /**
     * 将 mSavePoints 坐标乘以 savingRatio。
     * 同步调整笔宽，并设 mStatus = 2。
     */
    public static void applySaveScale(SerPath path, PathInfo pathInfo) {
        float savingRatio = pathInfo.getSavingRatio();
        // A ratio of exactly 1 skips the points and pen size, but mStatus becomes 2 either way;
        // with ratio 0.5, x 300 and pen size 4 become 150 and 2.
        if (savingRatio != 1f) {
            for (SerPoint p : path.mSavePoints) {
                p.x *= savingRatio;
                p.y *= savingRatio;
            }
            path.setPenSize(path.getPenSize() * savingRatio);
        }
        path.mStatus = 2;
    }

    /**
     * 仅缩放 mSavePoints 坐标（不调整笔宽），并设 mStatus = 2。
     */
    public static void scaleSavePointsOnly(SerPath path, PathInfo pathInfo) {
        float savingRatio = pathInfo.getSavingRatio();
        if (savingRatio != 1f) {
            for (SerPoint p : path.mSavePoints) {
                p.x *= savingRatio;
                p.y *= savingRatio;
            }
        }
        path.mStatus = 2;
    }

    /**
     * 将 mSavePoints 坐标除以 savingRatio。
     * 不调整笔宽，并设 mStatus = 2。
     */
    public static void unscaleSavePoints(SerPath path, PathInfo pathInfo) {
        float savingRatio = pathInfo.getSavingRatio();
        if (savingRatio != 1f) {
            // Division undoes scaleSavePointsOnly up to float rounding: with ratio 0.5, x 150
            // returns to 300.
            for (SerPoint p : path.mSavePoints) {
                p.x /= savingRatio;
                p.y /= savingRatio;
            }
        }
        path.mStatus = 2;
    }

}
