/*
 * Mutable holder for one pen sample taken while hovering: position, pressure, orientation, tilt,
 * timestamp, velocity, a posture degree, and flags for history and predicted samples.
 * TouchEventOperator.hoverMoveEvent passes one to the current operator's hoverMove. Every field
 * can be changed later through a setter, except velocity.
 */
package xc.engine.operate.touch;

public class HoverPoint {
    private float x, y;
    /**
     * Pressure defaults to 1, so the two-argument constructor yields a full-pressure sample;
     * orientation and tilt start at 0 and change only through their setters.
     */
    private float pressure = 1;
    private float orientation = 0;
    private float tilt = 0;
    private long time;
    /**
     * Velocity is set only by the five-argument constructor and has no setter, so points built by
     * any other constructor keep 0.
     */
    private float velocity;
    /**
     * Stays 0 unless the four-argument constructor or setPostureDegree supplies it.
     */
    private int postureDegree;

    public HoverPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public HoverPoint(float x, float y, float pressure) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
    }

    public HoverPoint(float x, float y, float pressure, int postureDegree) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.postureDegree = postureDegree;
    }

    public HoverPoint(float x, float y, float pressure, long time, float velocity) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.time = time;
        this.velocity = velocity;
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
     * Both flags start false and are changed only through their setters.
     */
    private boolean isHistory = false;
    private boolean isPredictPoint;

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

    public int getPostureDegree() {
        return postureDegree;
    }

    public void setPostureDegree(int postureDegree) {
        this.postureDegree = postureDegree;
    }

    @Override
    public String toString() {
        // Prints only x and y, under the label TouchPoint; pressure, time and the flags are left
        // out.
        return "TouchPoint{" + "x=" + x + ", y=" + y + '}';
    }
}
