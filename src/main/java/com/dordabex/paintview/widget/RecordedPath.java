package com.dordabex.paintview.widget;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录笔迹的 {@link Path} 数据结构，同时维护一份点列表以支持变换（旋转/缩放/平移）和序列化。
 */
public class RecordedPath {

    /** 绘制用的 Path 对象 */
    private Path path = new Path();
    /** 记录下的点列表 */
    private List<PathPoint> points = new ArrayList<>();

    /**
     * 路径上的一个点
     */
    private static class PathPoint {

        /** X 坐标 */
        float posX;
        /** Y 坐标 */
        float posY;
        /** 是否为 moveTo（true）还是 lineTo（false） */
        boolean isMove;

        private PathPoint(float x, float y, boolean isMove) {
            posX = x;
            posY = y;
            this.isMove = isMove;
        }
    }

    /**
     * 从字节数组还原路径
     * @param data 序列化后的字节数组
     * @return 还原的 RecordedPath
     * @throws IOException 读取异常
     */
    public static RecordedPath fromBytes(byte[] data) throws IOException {
        RecordedPath path = new RecordedPath();
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        // Each record is 9 bytes: two floats and a boolean. A trailing partial record throws
        // EOFException.
        while (dataInputStream.available() > 0) {
            float x = dataInputStream.readFloat();
            float y = dataInputStream.readFloat();
            boolean isMove = dataInputStream.readBoolean();
            if (isMove) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // close() affects only the Path, not the points, so it is not written back by toBytes.
        path.close();
        return path;
    }

    /**
     * 将路径序列化为字节数组
     * @param path 要序列化的 RecordedPath
     * @return 字节数组
     * @throws IOException 写入异常
     */
    public static byte[] toBytes(RecordedPath path) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        // Only points are written, so a rectangle from addRectangle takes 5 records, or 45 bytes.
        for (PathPoint point : path.points) {
            dataOutputStream.writeFloat(point.posX);
            dataOutputStream.writeFloat(point.posY);
            dataOutputStream.writeBoolean(point.isMove);
        }
        return byteArrayOutputStream.toByteArray();
    }

    public Path getPath() {
        return path;
    }

    /**
     * 绕指定中心点旋转路径
     * @param rotateAngle 旋转角度（度）
     * @param rotateX     中心点 X
     * @param rotateY     中心点 Y
     */
    public void rotate(double rotateAngle, float rotateX, float rotateY) {
        Matrix matrix = new Matrix();
        matrix.setRotate((float) rotateAngle, rotateX, rotateY);
        path.transform(matrix);
        // Negating the angle makes the formula match Matrix.setRotate, so the points stay aligned
        // with the transformed Path.
        rotateAngle = -rotateAngle;
        for (PathPoint point : points) {
            float x = point.posX;
            float y = point.posY;
            double pi2 = (float) Math.toRadians(rotateAngle);
            float x2 = (float) (Math.cos(pi2) * (x - rotateX) + Math.sin(pi2) * (y - rotateY) + rotateX);
            float y2 = (float) (-Math.sin(pi2) * (x - rotateX) + Math.cos(pi2) * (y - rotateY) + rotateY);
            point.posX = x2;
            point.posY = y2;
        }
    }

    /**
     * 平移路径
     * @param offsetX X 轴偏移
     * @param offsetY Y 轴偏移
     */
    public void translate(float offsetX, float offsetY) {
        path.offset(offsetX, offsetY);
        for (PathPoint point : points) {
            point.posX += offsetX;
            point.posY += offsetY;
        }
    }

    /**
     * 围绕指定中心点缩放路径
     * @param centerX 中心点 X
     * @param centerY 中心点 Y
     * @param scaleX  X 轴缩放比例
     * @param scaleY  Y 轴缩放比例
     */
    public void scale(float centerX, float centerY, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, centerX, centerY);
        path.transform(matrix);
        for (PathPoint point : points) {
            float x = point.posX;
            float y = point.posY;
            float x2 = (x - centerX) * scaleX + centerX;
            float y2 = (y - centerY) * scaleY + centerY;
            point.posX = x2;
            point.posY = y2;
        }
    }

    /**
     * 向路径中添加一个矩形
     * @param rectF 矩形区域
     */
    public void addRectangle(RectF rectF) {
        // Top left.
        moveTo(rectF.left, rectF.top);
        // Top right.
        lineTo(rectF.right, rectF.top);
        // Bottom right.
        lineTo(rectF.right, rectF.bottom);
        // Bottom left.
        lineTo(rectF.left, rectF.bottom);
        // Top left.
        lineTo(rectF.left, rectF.top);
    }

    /**
     * 计算路径的边界范围
     * @param bounds 结果矩形
     * @param maybeEmpty 是否可能为空
     */
    public void computeBounds(RectF bounds, boolean maybeEmpty) {
        path.computeBounds(bounds, maybeEmpty);
    }

    /**
     * 将另一个 RecordedPath 的内容复制到当前路径
     * @param converted 源路径
     */
    public void copyFrom(RecordedPath converted) {
        // The points are rebuilt as new objects, so transforming either path later leaves the
        // other unchanged.
        path = new Path(converted.path);
        points.clear();
        for (PathPoint point : converted.points) {
            points.add(new PathPoint(point.posX, point.posY, point.isMove));
        }
    }

    /**
     * No point is recorded, so a close does not survive toBytes.
     */
    public void close() {
        path.close();
    }

    /**
     * 添加 moveTo 点
     * @param x X 坐标
     * @param y Y 坐标
     */
    public void moveTo(float x, float y) {
        path.moveTo(x, y);
        // The Path and the point list stay in step only if edits go through moveTo, lineTo and
        // reset.
        points.add(new PathPoint(x, y, true));
    }

    /** 重置路径和点列表 */
    public void reset() {
        path.reset();
        points.clear();
    }

    /**
     * 添加 lineTo 点
     * @param x X 坐标
     * @param y Y 坐标
     */
    public void lineTo(float x, float y) {
        path.lineTo(x, y);
        points.add(new PathPoint(x, y, false));
    }

}
