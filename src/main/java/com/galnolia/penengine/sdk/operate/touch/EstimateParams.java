/*
 * Holds tuning values for stroke estimation: speed and velocity bounds, a time value, how many
 * history points the model takes, and whether the estimated stroke is drawn and in what colour.
 * Both constructors set the speed bounds to 0.2 and 0.6.
 */
package com.galnolia.penengine.sdk.operate.touch;

public class EstimateParams {

    public static native void initId();
    /**
     * Defaults to 0.2 in both constructors rather than at the field.
     */
    public float minSpeed;
    public float maxSpeed;
    public int time;

    /**
     * 预估时，模型能处理历史数据点个数，如果当前步长预估不稳定，可以扩大，但同时会增加算法计算量，注意历史数据个数与步长比值
     */
    public int historyCount;

    public int historyMiniTrace;
    /**
     * Velocity bounds of 0.5 and 0.2 are set at the field and are separate from minSpeed and
     * maxSpeed.
     */
    public float maxVelocity = 0.500f;
    public float minVelocity = 0.200f;


    //是否显示预估笔迹
    public boolean isShow = false;

    //预估笔迹 显示颜色
    public int showColor = 0xFFFF0000;

    /**
     * historyCount, historyMiniTrace and time stay at 0 unless set later.
     */
    public EstimateParams(){
        this.minSpeed = 0.2f;
        this.maxSpeed = 0.6f;
    }

    /**
     *
     * @param historyMiniTrace
     * @param historyCount
     * @param time
     * @param isShow
     */
    public EstimateParams(int historyMiniTrace, int historyCount, int time, boolean isShow){
        // Only the four arguments are taken from the caller; the velocity bounds and showColor
        // keep their field defaults.
        this.minSpeed = 0.2f;
        this.maxSpeed = 0.6f;

        this.historyMiniTrace = historyMiniTrace;
        this.historyCount = historyCount;
        this.time = time;
        this.isShow = isShow;
    }

    public int getHistoryCount() {
        return historyCount;
    }

    public int getHistoryMiniTrace() {
        return historyMiniTrace;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public float getMaxVelocity() {
        return maxVelocity;
    }

    public float getMinSpeed() {
        return minSpeed;
    }

    public float getMinVelocity() {
        return minVelocity;
    }

    public int getTime() {
        return time;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setHistoryCount(int historyCount) {
        this.historyCount = historyCount;
    }

    public void setHistoryMiniTrace(int historyMiniTrace) {
        this.historyMiniTrace = historyMiniTrace;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setMaxVelocity(float maxVelocity) {
        this.maxVelocity = maxVelocity;
    }

    public void setMinSpeed(float minSpeed) {
        this.minSpeed = minSpeed;
    }

    public void setMinVelocity(float minVelocity) {
        this.minVelocity = minVelocity;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
