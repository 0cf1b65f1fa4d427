package com.telsario.penEngine.sdk.draw;

/**
 * 预估点参数.
 * <p/>
 * <p/>
 * DrawModel api使用的方法，不需要关心内部算法的处理。
 */
public final class EstimatedParams {
    /**
     * 时间间隔，单位毫秒.
     */
    private int timeLot;
    /**
     * 参考点数.
     */
    private int pointCount;
    /**
     * 轨迹长度.
     */
    private int traceLength;

    /**
     * 构造方法创建一个预估点参数.
     */
    public EstimatedParams() {
        // Defaults are a 16 ms time interval, 7 reference points and a trace length of 200.
        timeLot = 16;
        pointCount = 7;
        traceLength = 200;
    }

    /**
     * 构造方法创建一个预估点参数.
     *
     * @param timeLot     时间间隔，单位毫秒
     * @param pointCount  参考点数
     * @param traceLength 轨迹长度
     */
    public EstimatedParams(int timeLot, int pointCount, int traceLength) {
        // Values are stored as given. A zero or negative interval, count or length is not rejected
        // here.
        this.timeLot = timeLot;
        this.pointCount = pointCount;
        this.traceLength = traceLength;
    }


    /**
     * 获取参考点数.
     *
     * @return 参考点数
     */
    public int getPointCount() {
        return pointCount;
    }

    /**
     * 获取时间间隔.
     *
     * @return 时间间隔
     */
    public int getTimeLot() {
        return timeLot;
    }

    /**
     * 获取轨迹长度.
     *
     * @return 轨迹长度
     */
    public int getTraceLength() {
        return traceLength;
    }

    /**
     * 设置参考点数.
     *
     * @param pointCount 参考点数
     */
    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    /**
     * 设置时间间隔.
     *
     * @param timeLot 时间间隔
     */
    public void setTimeLot(int timeLot) {
        this.timeLot = timeLot;
    }

    /**
     * 设置轨迹长度.
     *
     * @param traceLength 轨迹长度
     */
    public void setTraceLength(int traceLength) {
        this.traceLength = traceLength;
    }
}
