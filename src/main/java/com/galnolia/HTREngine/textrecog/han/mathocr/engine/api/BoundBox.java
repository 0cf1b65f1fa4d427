package com.galnolia.HTREngine.textrecog.han.mathocr.engine.api;

import java.util.Iterator;

/** A rectangular bounding box in 2D Cartesian coordinate. */
public class  BoundBox {
  /**
   * The y axis grows downward: contains() treats top as the smaller y, so top <= bottom is
   * expected.
   */
  public final float left;
  public final float right;
  public final float top;
  public final float bottom;

  /** Constructor with a set of parameters {left, right, top, bottom}. */
  public BoundBox(float left, float right, float top, float bottom) {
    this.left = left;
    this.right = right;
    this.top = top;
    this.bottom = bottom;
  }

  /**
   * Boxes that do not overlap give an inverted result (left > right or top > bottom); getArea()
   * reports 0 for it.
   */
  public static BoundBox intersect(BoundBox a, BoundBox b) {
    float left = Math.max(a.getLeft(), b.getLeft());
    float right = Math.min(a.getRight(), b.getRight());
    float top = Math.max(a.getTop(), b.getTop());
    float bottom = Math.min(a.getBottom(), b.getBottom());
    return new BoundBox(left, right, top, bottom);
  }

  /**
   * Edges are inclusive, so a box contains itself.
   */
  public static boolean isContain(BoundBox outer, BoundBox inner) {
    return outer.getLeft() <= inner.getLeft()
        && inner.getRight() <= outer.getRight()
        && outer.getTop() <= inner.getTop()
        && inner.getBottom() <= outer.getBottom();
  }

  /**
   * Inclusive comparisons, so boxes that only touch on an edge or corner count as intersecting.
   */
  public static boolean isIntersect(BoundBox a, BoundBox b) {
    return a.getLeft() <= b.getRight()
        && b.getLeft() <= a.getRight()
        && a.getTop() <= b.getBottom()
        && b.getTop() <= a.getBottom();
  }

  public static BoundBox union(BoundBox a, BoundBox b) {
    float left = Math.min(a.getLeft(), b.getLeft());
    float right = Math.max(a.getRight(), b.getRight());
    float top = Math.min(a.getTop(), b.getTop());
    float bottom = Math.max(a.getBottom(), b.getBottom());
    return new BoundBox(left, right, top, bottom);
  }

  /**
   * An empty iterator yields the inverted box (MAX_VALUE, -MAX_VALUE, MAX_VALUE, -MAX_VALUE),
   * whose area is 0.
   */
  public static BoundBox union(Iterator<? extends BoundBox> it) {
    float left = Float.MAX_VALUE;
    float right = -Float.MAX_VALUE;
    float top = Float.MAX_VALUE;
    float bottom = -Float.MAX_VALUE;
    while (it.hasNext()) {
      BoundBox unit = it.next();
      if (unit.left < left) left = unit.left;
      if (unit.top < top) top = unit.top;
      if (unit.right > right) right = unit.right;
      if (unit.bottom > bottom) bottom = unit.bottom;
    }
    return new BoundBox(left, right, top, bottom);
  }

  /**
   * Returns true if the point is contained in the bounding box
   *
   * @param x The x coordinate in 2D Cartesian coordinate
   * @param y The y coordinate in 2D Cartesian coordinate
   * @return true if box contains the point
   */
  public boolean contains(float x, float y) {
    return (x >= left && x <= right && y >= top && y <= bottom);
  }

  @Override
  public boolean equals(Object other) {
    if (other instanceof BoundBox) {
      BoundBox that = (BoundBox) other;
      return that.left == this.left &&
          that.right == this.right &&
          that.top == this.top &&
          that.bottom == this.bottom;
    } else {
      return false;
    }
  }

  /**
   * Returns the area of this bounding box.
   *
   * @return area
   */
  public float getArea() {
    float width = getWidth();
    float height = getHeight();
    // Negative or zero sides give area 0 rather than a negative product.
    return (width > 0 && height > 0) ? width * height : 0;
  }

  /**
   * Returns the bottom y coordinate in 2D Cartesian coordinate.
   *
   * @return bottom coordinate
   */
  public float getBottom() {
    return this.bottom;
  }

  /**
   * Returns the x coordinate of the central point.
   *
   * @return the x coordinate of the central point
   */
  public float getCenterX() {
    return (left + right) * 0.5f;
  }

  /**
   * Returns the y coordinate of the central point.
   *
   * @return the y coordinate of the central point
   */
  public float getCenterY() {
    return (top + bottom) * 0.5f;
  }

  /**
   * Returns the height of the bounding box.
   *
   * @return the height
   */
  public float getHeight() {
    // The 1e-18f only matters when bottom equals top: the height becomes 1e-18 instead of 0. Any
    // real difference absorbs it, e.g. 10f - 2f + 1e-18f == 8f.
    return bottom - top + 1e-18f;
  }

  public float getLeft() {
    return this.left;
  }

  public float getRight() {
    return this.right;
  }

  public float getTop() {
    return this.top;
  }

  /**
   * Returns the width of the bounding box.
   *
   * @return width
   */
  public float getWidth() {
    return right - left + 1e-18f;
  }

  @Override
  public int hashCode() {
    int hash = 7;
    hash = 73 * hash + Float.floatToIntBits(this.left);
    hash = 73 * hash + Float.floatToIntBits(this.right);
    hash = 73 * hash + Float.floatToIntBits(this.top);
    hash = 73 * hash + Float.floatToIntBits(this.bottom);
    return hash;
  }

  /**
   * Returns a bounding box scaled by a given ratio.
   *
   * @param ratio scale factor of width and height
   * @return the scaled bounding box
   */
  public BoundBox scale(float ratio) {
    // Scales about the origin, not the center: (2, 4, 2, 4) by 2 becomes (4, 8, 4, 8).
    return new BoundBox(left * ratio, right * ratio, top * ratio, bottom * ratio);
  }

  @Override
  public String toString() {
    return left + "," + right + "," + top + "," + bottom;
  }

  public BoundBox translate(float offsetX, float offsetY) {
    // Returning the same instance is fine because every field is final.
    if (offsetX == 0 && offsetY == 0) {
      return this;
    }
    return new BoundBox(left + offsetX, right + offsetX, top + offsetY, bottom + offsetY);
  }
}
