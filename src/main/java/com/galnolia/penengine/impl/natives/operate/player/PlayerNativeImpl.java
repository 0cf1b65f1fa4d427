/*
 * JNI bindings for a native player addressed by the long handle pPlayer, which every method takes
 * first. The Java side holds no state and only forwards color, time, seek, start, pause, stop and
 * listener calls. onCurveClick passes a point with a width and height and returns a long from
 * native code.
 */
package com.galnolia.penengine.impl.natives.operate.player;

import com.galnolia.penengine.sdk.operate.player.OnProcessChangeListener;

public class PlayerNativeImpl {
    //修改Player颜色
    public static native void setPlayerColor(long pPlayer, int color);
    public static native void setPlayerTime(long pPlayer, long[] time);
    //修改Player进度
    public static native void seekTo(long pPlayer, long time);
    public static native void start(long pPlayer);
    public static native void pause(long pPlayer);
    public static native void stop(long pPlayer);
    //用于设置Player的变化的回调接口
    public static native void setOnProcessChangeListener(long pPlayer, OnProcessChangeListener listener);
    public static native long onCurveClick(long pPlayer, float x, float y, float width, float height);
}
