package com.galnolia.HTREngine.textrecog.han.mathocr.engine.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One stroke of handwriting: its points in writing order.
 */
public class Trace {
  private final List<TracePoint> points;

  public Trace(List<TracePoint> points) {
    this.points = points;
  }

  public List<TracePoint> getPoints() {
    return points;
  }

  /** The smallest box holding every point of the trace. */
  public BoundBox getBoundBox() {
    int left = Integer.MAX_VALUE;
    int right = Integer.MIN_VALUE;
    int top = Integer.MAX_VALUE;
    int bottom = Integer.MIN_VALUE;
    for (TracePoint point : points) {
      left = Math.min(left, point.getX());
      right = Math.max(right, point.getX());
      top = Math.min(top, point.getY());
      bottom = Math.max(bottom, point.getY());
    }
    return new BoundBox(left, right, top, bottom);
  }

  /** The box holding every trace of the list. */
  public static BoundBox getBoundBox(List<Trace> traces) {
    List<BoundBox> boxes = new ArrayList<>();
    for (Trace trace : traces) {
      boxes.add(trace.getBoundBox());
    }
    Iterator<BoundBox> it = boxes.iterator();
    return BoundBox.union(it);
  }
}
