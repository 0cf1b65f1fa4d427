/*
 * Classifies one hand-drawn stroke as a shape and fits it. An open stroke is tried in order as a
 * straight line, a chain of near-right-angle turns, and a one-sided arc. A stroke judged closed is
 * classified by GraphService.isPolygon. The chosen Graph goes to GraphFitting, and the result is
 * returned only when its type is not OTHER and every fitted point is finite.
 */
package com.miui.note.algorithm;

import com.miui.note.algorithm.common.Graph;
import com.miui.note.algorithm.common.GraphType;
import com.miui.note.algorithm.common.Point;
import com.miui.note.algorithm.service.GraphService;
import com.miui.note.algorithm.utils.GeometryUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 图形识别入口
 */
public class GraphRecognition {

    public static Graph curveTypeRecognition(List<Point> points) {

        // Fewer than two points return an OTHER graph with no points instead of null, so callers
        // can receive either.
        if (points.size() < 2) {
            return new Graph(GraphType.OTHER, null);
        }

        Graph graph = null;
        if (!GraphService.isCloseCurve(points)) {
            // 曲线处理
            if (GeometryUtil.isStraightLine2(points, 0.97)) {
                Point p1 = points.get(0);
                Point p2 = points.get(points.size() - 1);
                // A straight line keeps only the first and last sample.
                graph = new Graph(GraphType.STRAIGHT_LINE, new ArrayList<Point>() {{
                    add(p1);
                    add(p2);
                }});
            } else {
                ArrayList<Point> brokenLine = GraphService.is90brokenLine(points);
                if (null != brokenLine) {
                    graph = new Graph(GraphType.BROKEN_LINE, brokenLine);
                } else {
                    ArrayList<Point> conic = GraphService.isConic(points);
                    if (null != conic) {
                        graph = new Graph(GraphType.ARC_LINE, conic);
                    }
                }
            }
        } else {
            // 闭合曲线处理
            graph = GraphService.isPolygon(points);
        }

        // OTHER graphs from isPolygon are fitted too, but they are discarded by the check below.
        if (null != graph) {
            // 曲线拟合
            GraphFitting.curveShapeFitting(graph, points);
        }

        if (null != graph && null != graph.getType() && !GraphType.OTHER.equals(graph.getType())) {
            for (Point point : graph.getFittedPoints()) {
                if (Float.isNaN(point.getX()) || Float.isNaN(point.getY()) ||
                        Float.isInfinite(point.getX()) || Float.isInfinite(point.getY())) {
                    // 防止拟合出错
                    return null;
                }
            }
            return graph;
        }
        return null;
    }
}
