package xc.engine.core.algorithm.bean;

import java.util.List;

/**
 * One stroke handed to stroke classification: its points, the curve's id and whether it is a shape.
 */
public class StrokeClassificationCurve {
    private final List<StrokeClassificationPoint> points;
    /** The curve's id in its page, the order the curves are sent in. */
    public final int index;
    private final boolean isShape;

    public StrokeClassificationCurve(List<StrokeClassificationPoint> points, int index, boolean isShape) {
        this.points = points;
        this.index = index;
        this.isShape = isShape;
    }
}
