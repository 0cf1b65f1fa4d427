/*
 * Mutable value type for one processed touch sample: position, pressure, orientation, tilt,
 * velocity, timestamp, posture degree, angle, and flags for history and predicted points.
 * StrokeViewModel publishes lists of these, and TouchEventOperator passes them to operators on
 * down, move and up. clone gives an independent copy, because every field is a primitive.
 */
package xc.engine.operate.touch;

public final class TouchPoint implements Cloneable {
    private float x, y;
    /**
     * Has no default here; the position-and-time constructor sets 1, and the others take it as
     * given.
     */
    private float pressure;
    private float orientation = 0;
    private float tilt = 0;
    /**
     * Set only by the five- and six-argument constructors and never by a setter, so other points
     * keep 0.
     */
    private float velocity;
    private long time; // 时间戳
    private int postureDegree;

    public TouchPoint(float x, float y, float pressure) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
    }

    public TouchPoint(float x, float y, float pressure, long time, float velocity) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.time = time;
        this.velocity = velocity;
    }

    public TouchPoint(float x, float y, float pressure, long time, float velocity, int postureDegree) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.time = time;
        this.velocity = velocity;
        this.postureDegree = postureDegree;
    }


    /**
     * For samples that carry only position and time, pressure is fixed at 1 while velocity and
     * posture stay 0.
     */
    public TouchPoint(float x, float y, long time) {
        this.pressure = 1;
        this.x = x;
        this.y = y;
        this.time = time;
    }


    @Override
    public TouchPoint clone() throws CloneNotSupportedException {
        return (TouchPoint) super.clone();
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getPressure() {
        return pressure;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public float getOrientation() {
        return orientation;
    }

    public void setOrientation(float orientation) {
        this.orientation = orientation;
    }

    public float getTilt() {
        return tilt;
    }

    public void setTilt(float tilt) {
        this.tilt = tilt;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The history and predict flags start false and angle starts at 0; only the setters change
     * them.
     */
    private boolean isHistory = false;
    private boolean isPredictPoint;
    private float angle;

    public boolean isHistory() {
        return isHistory;
    }

    public void setHistory(boolean history) {
        isHistory = history;
    }

    public float getVelocity() {
        return velocity;
    }

    public boolean isPredictPoint() {
        return isPredictPoint;
    }

    public void setPredictPoint(boolean predictPoint) {
        isPredictPoint = predictPoint;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public int getPostureDegree() {
        return postureDegree;
    }

    public void setPostureDegree(int postureDegree) {
        this.postureDegree = postureDegree;
    }
}
