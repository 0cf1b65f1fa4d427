package com.miui.common.onetrack;

import android.content.Context;

import java.util.Map;

/**
 * Tracking facade. Calls made before init(context), or after release(), do nothing in
 * OneTrackStatImp.
 */
public interface IOneTrackStat {

    /**
     * Must run before any track call. Repeat calls are ignored until release().
     */
    void init(Context context);

    /**
     * trace event with custom param
     *
     * @param tip   customizable tips
     * @param event app event, defined by developer
     * @param param something to trace
     */
    void track(String tip, String event, Map<String, Object> param);

    /**
     * trace event
     *
     * @param tip   customizable tips
     * @param event app event, defined by developer
     */
    void track(String tip, String event);


    /**
     * @param event trace feature
     * @param param property value
     */
    void trackStringPropertyEvent(String event, String param);


    /**
     * trace page end
     *
     * @param pageName page name
     */
    void trackPageEnd(String pageName);

    /**
     * trace page start
     *
     * @param pageName page name
     */
    void trackPageStart(String pageName);

    /**
     * trace with environment
     *
     * @param environment environment
     */
    void trackWithEnvironment(String environment);

    /**
     * release
     */
    void release();
}
