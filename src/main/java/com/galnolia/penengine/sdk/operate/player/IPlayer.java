package com.galnolia.penengine.sdk.operate.player;

import android.graphics.PointF;

/**
 * Playback controller. setDataSource takes a varargs list of long indexes, so the language also
 * allows calling it with none; seekTo takes progress as a long.
 */
public interface IPlayer {

    /**
     *  参数以 , 分割
     * @param idxs
     */
    public void setDataSource(long... idxs);

    /**
     * 开始播放
     */
    public void start();


    /**
     * int color：设置播放模式 画笔颜色
     * @param color
     */
    public void setPlayerColor(int color);

    /**
     * 暂停
     */
    public void pause();


    /**
     * 强制停止播放，释放资源
     */
    public void stop();


    /**
     * 播放点击的曲线
     */
    public long onCurveClick(PointF currentPF, PointF downPF);


    /**
     * 设置播放进度
     * @param processValue
     */
    public void seekTo(long processValue);


    /**
     * 设置播放进度监听器
     * @param onProcessChangeListener
     */
    public void setOnProcessChangeListener(OnProcessChangeListener onProcessChangeListener);

}
