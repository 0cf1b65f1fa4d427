package com.galnolia.HTREngine.textrecog.han.mathocr.engine.api;

/**
 * One point of a handwritten trace, in whole pixels.
 */
public class TracePoint {
  private final int x;
  private final int y;

  public TracePoint(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }
}
