/*
 * Mutable touch sample. Pressure and tilt default to 1, and the other fields default to zero or
 * false. The wider constructors chain through the narrower ones, and equality depends only on
 * position.
 */
package xc.engine.core.algorithm;

//触摸点数据
public class TouchPoint {

    public float x = 0f;
    public float y = 0f;
    public int action = 0;
    public long downTime = 0L;
    public float tilt = 1;
    public float pressure = 1;
    public float orientation = 0;
    public boolean isHistory = false;


    /**
     * Copies all eight fields of the source point.
     */
    public TouchPoint(TouchPoint mp) {
        x = mp.x;
        y = mp.y;
        action = mp.action;
        tilt = mp.tilt;
        downTime = mp.downTime;
        pressure = mp.pressure;
        orientation = mp.orientation;
        isHistory = mp.isHistory;
    }

    public TouchPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }


    public TouchPoint(float x, float y, float pressure) {
        this(x, y);
        this.pressure = pressure;
    }

    public TouchPoint(float x, float y, long downTime) {
        this(x, y);
        this.downTime = downTime;
    }

    /**
     * Chains through the (x, y, pressure) constructor, then sets the remaining fields.
     */
    public TouchPoint(float x, float y, float pressure, float tilt,
                      float orientation, long downTime, int action, boolean isHistory) {
        this(x, y, pressure);
        this.tilt = tilt;
        this.orientation = orientation;
        this.downTime = downTime;
        this.action = action;
        this.isHistory = isHistory;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TouchPoint) {
            TouchPoint touchPoint = (TouchPoint) obj;
            // Pressure, time, action and the other fields are ignored. Two points are equal when
            // both coordinates differ by at most 1e-5, so (1.0, 2.0) equals (1.000005, 2.0).
            return Math.abs(touchPoint.x - x) <= 1e-5f && Math.abs(touchPoint.y - y) <= 1e-5f;
        }
        return false;
    }
}
