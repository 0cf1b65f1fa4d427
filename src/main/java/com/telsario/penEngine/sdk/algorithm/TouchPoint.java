package com.telsario.penEngine.sdk.algorithm;

/**
 * 触摸点.
 * <p>
 * 触屏点信息，包括触点坐标，压力、方位角、倾斜角、侧压以及相应的触屏时间等。
 */
public final class TouchPoint {

    /**
     * 位置x.
     */
    private float x;
    /**
     * 位置y,
     */
    private float y;
    /**
     * 压力.
     */
    private float pressure;
    /**
     * 方位角.
     */
    private float orientation;
    /**
     * 倾斜角.
     */
    private float tilt;
    /**
     * 触屏时间.
     */
    private long time;

    /**
     * 是否为历史事件.<br/>
     * 联动使用的才有.
     */
    private boolean history;

    /**
     * 构造方法.
     *
     * @param x x坐标
     * @param y y坐标
     */
    public TouchPoint(float x, float y) {
        // The two-coordinate form leaves pressure and time at 0 and history false. No constructor
        // sets orientation or tilt, so they start at 0 until their setters run.
        this.x = x;
        this.y = y;
        this.pressure = 0;
        this.time = 0;
        this.history = false;
    }

    /**
     * 构造方法.
     *
     * @param x        x坐标
     * @param y        y坐标
     * @param pressure 压力
     */
    public TouchPoint(float x, float y, float pressure) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.time = 0;
        this.history = false;
    }

    /**
     * 构造方法.
     *
     * @param x        x坐标
     * @param y        y坐标
     * @param pressure 压力
     * @param time     触屏时间
     */
    public TouchPoint(float x, float y, float pressure, long time) {
        // Estimated points from LocalAlgorithm are built with the five-argument form and always
        // have history false.
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.time = time;
        this.history = false;
    }

    /**
     * 构造方法.
     *
     * @param x        x坐标
     * @param y        y坐标
     * @param pressure 压力
     * @param time     触屏时间
     * @param history  是否为历史事件
     */
    public TouchPoint(float x, float y, float pressure, long time, boolean history) {
        // LocalAlgorithm passes the history flag to the estimator with each move event. The flag
        // of the first (down) point is not passed.
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.time = time;
        this.history = history;
    }

    /**
     * 构造方法.
     *
     * @param x    x坐标
     * @param y    y坐标
     * @param time 触屏时间
     */
    public TouchPoint(float x, float y, long time) {
        // Pressure stays 0 here, so points made this way carry no pressure into estimation or
        // gesture computation.
        this.x = x;
        this.y = y;
        this.pressure = 0;
        this.time = time;
        this.history = false;
    }

    /**
     * x坐标的getter方法.
     *
     * @return x坐标
     */
    public float getX() {
        return x;
    }

    /**
     * x坐标的setter方法.
     *
     * @param x x坐标
     */
    public void setX(float x) {
        // Setters store values as given. No field gets a range or unit check.
        this.x = x;
    }

    /**
     * y坐标的getter方法.
     *
     * @return y坐标
     */
    public float getY() {
        return y;
    }

    /**
     * y坐标的setter方法.
     *
     * @param y y坐标
     */
    public void setY(float y) {
        this.y = y;
    }

    /**
     * 获取压力.
     *
     * @return 压力
     */
    public float getPressure() {
        return pressure;
    }

    /**
     * 设置压力.
     *
     * @param pressure 压力
     */
    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    /**
     * 获取方位角.
     *
     * @return 方位角
     */
    public float getOrientation() {
        return orientation;
    }

    /**
     * 设置方位角.
     *
     * @param orientation 方位角
     */
    public void setOrientation(float orientation) {
        this.orientation = orientation;
    }

    /**
     * 获取倾斜角.
     *
     * @return 倾斜角
     */
    public float getTilt() {
        return tilt;
    }

    /**
     * 设置倾斜角.
     *
     * @param tilt 倾斜角
     */
    public void setTilt(float tilt) {
        this.tilt = tilt;
    }

    /**
     * 获取触屏时间.
     *
     * @return 触屏时间
     */
    public long getTime() {
        return time;
    }

    /**
     * 设置触屏时间.
     *
     * @param time 触屏时间
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 是否为历史事件.
     *
     * @return 是否为历史事件
     */
    public boolean isHistory() {
        return history;
    }

    /**
     * 设置是否为历史事件.
     *
     * @param history 是否为历史事件
     */
    public void setHistory(boolean history) {
        this.history = history;
    }

}
