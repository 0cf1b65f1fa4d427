package xc.engine.core.algorithm.bean;

/**
 * One point of a stroke handed to stroke classification. action: 0 first point, 1 last, 2 between.
 */
public class StrokeClassificationPoint {
    private final float x;
    private final float y;
    private final long time;
    private final float pressure;
    private final int action;

    public StrokeClassificationPoint(float x, float y, long time, float pressure, int action) {
        this.x = x;
        this.y = y;
        this.time = time;
        this.pressure = pressure;
        this.action = action;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
