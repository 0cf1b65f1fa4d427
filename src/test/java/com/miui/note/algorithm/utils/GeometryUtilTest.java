/*
 * Checks geometry helpers, and the stroke recognition and fitting built on them, with small
 * hand-computed inputs: dot products, line intersection, wrapped rotation angles, a straight
 * stroke and an L-shaped broken line.
 */
package com.miui.note.algorithm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.miui.note.algorithm.GraphFitting;
import com.miui.note.algorithm.GraphRecognition;
import com.miui.note.algorithm.common.Graph;
import com.miui.note.algorithm.common.GraphType;
import com.miui.note.algorithm.common.Point;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GeometryUtilTest {

    @Test
    public void mainPrintsDotProductOfOneTwoThree() {
        // System.out is swapped for a buffer and restored in finally, so a throwing main cannot
        // leave later output captured.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            GeometryUtil.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        // 14 is 1*1 + 2*2 + 3*3, printed as a float.
        assertEquals("14.0", out.toString().trim());
    }

    @Test
    public void dotProductOfOneArraySumsIt() {
        // With one array the result is its sum, 1 + 2 + 3 = 6, compared with zero tolerance.
        assertEquals(6f, GeometryUtil.dotProduct(new float[]{1, 2, 3}), 0f);
    }

    @Test
    public void parallelLinesHaveNoIntersection() {
        // Horizontal segments at y = 0 and y = 5 never meet, so the result is null; the diagonals
        // of the square from (0, 0) to (10, 10) cross at (5, 5).
        assertNull(GeometryUtil.getIntersectPoint(new Point(0, 0), new Point(10, 0), new Point(0, 5), new Point(10, 5)));
        Point p = GeometryUtil.getIntersectPoint(new Point(0, 0), new Point(10, 10), new Point(0, 10), new Point(10, 0));
        assertEquals(5f, p.getX(), 1e-4f);
        assertEquals(5f, p.getY(), 1e-4f);
    }

    @Test
    public void rotateAngleIsWrappedIntoHalfTurn() {
        assertEquals(90f, GeometryUtil.getRoateAngle(new Point(1, 0), new Point(0, 0), new Point(0, 1)), 1e-4f);
        // The raw difference is 270 degrees, which wraps to -90.
        assertEquals(-90f, GeometryUtil.getRoateAngle(new Point(0, -1), new Point(0, 0), new Point(-1, 0)), 1e-4f);
    }

    @Test
    public void straightStrokeIsRecognisedAsLine() {
        List<Point> stroke = new ArrayList<>();
        for (int i = 0; i <= 100; i++) {
            // 101 points along y = x / 2, from (0, 0) to (300, 150).
            stroke.add(new Point(i * 3f, i * 1.5f));
        }
        Graph graph = GraphRecognition.curveTypeRecognition(stroke);
        assertNotNull(graph);
        assertEquals(GraphType.STRAIGHT_LINE, graph.getType());
        // A one-point stroke is classified as OTHER rather than returned as null.
        assertEquals(GraphType.OTHER, GraphRecognition.curveTypeRecognition(stroke.subList(0, 1)).getType());
    }

    @Test
    public void brokenLineFittingKeepsTheGraphsControlPoints() {
        ArrayList<Point> corners = new ArrayList<>();
        corners.add(new Point(0, 0));
        corners.add(new Point(10, 0));
        corners.add(new Point(10, 10));
        List<Point> stroke = new ArrayList<>();
        // Points run along the bottom to (10, 0) in steps of 2, then up to (10, 10), following the
        // three corners.
        for (int i = 0; i <= 10; i += 2) {
            stroke.add(new Point(i, 0));
        }
        for (int i = 2; i <= 10; i += 2) {
            stroke.add(new Point(10, i));
        }
        Graph graph = new Graph(GraphType.BROKEN_LINE, corners);
        GraphFitting.brokenLineFitting(graph, stroke);
        // Fitting changes the graph in place; the middle corner is expected to stay exactly at
        // (10, 0).
        assertEquals(10f, graph.getPoints().get(1).getX(), 0f);
        assertEquals(0f, graph.getPoints().get(1).getY(), 0f);
    }
}
