package com.miui.penengine.stylus.task;

import java.util.HashMap;

/**
 * Callbacks for page track data and user-triggered events.
 */
public interface StylusTrackListener {

    /**
     * 页面track数据埋点
     *
     * @param data 待上报的数据
     */
    void sendData(String data);

    /**
     * 收集用户触发的事件
     *
     * @param category  所在类别
     * @param eventData 定制数据
     */
    void sendCollectData(String category, HashMap<String, Object> eventData);
}
