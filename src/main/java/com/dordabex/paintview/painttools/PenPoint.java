package com.dordabex.paintview.painttools;

/**
 * The pen's current point.
 */
public class PenPoint {
    public float x;

    public float y;
}
