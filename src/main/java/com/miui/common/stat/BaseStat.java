/*
 * Funnels every analytics report through StatHelper.track, pairing a caller-chosen category with
 * one fixed event name per public method and a parameter map. Subclasses build their own maps from
 * the protected key constants and then call these static methods. The event-name strings stay
 * private, so the only way to emit, say, "click" is reportClickEvent. No state is kept between
 * calls.
 */
package com.miui.common.stat;

import java.util.HashMap;
import java.util.Map;

public class BaseStat {

    /**
     * Event names sent as the second argument to StatHelper.track; being private, they cannot be
     * passed by subclasses directly, which must go through the matching report method.
     */
    private static final String EVENT_CLICK = "click";
    private static final String EVENT_ENTER = "enter";
    private static final String EVENT_QUIT = "quit";
    private static final String EVENT_EXPOSE = "expose";
    private static final String EVENT_CREATE = "create";
    private static final String EVENT_EDIT = "edit";
    private static final String EVENT_DRAG = "drag";
    private static final String EVENT_SWITCH = "switch";
    private static final String EVENT_OPERATE = "operate";
    private static final String EVENT_PULL = "pull";
    private static final String EVENT_DELETE = "delete";
    private static final String EVENT_SEARCH = "search";

    /**
     * Parameter keys shared with subclasses, which put them into the map they hand to a report
     * method; for example EditStat stores the tapped element under CLICK_ELEMENT_TYPE.
     */
    protected static final String CREATE_TYPE = "create_type";
    protected static final String JUMP_RESULT = "jump_result";
    protected static final String SWITCH_MODE = "switch_mode";
    protected static final String CLICK_ELEMENT_TYPE = "click_element_type";
    protected static final String THEME_STYLE_TYPE = "theme_style_type";
    protected static final String SELECTED_QUANTITY = "selected_quantity";
    protected static final String DRAG_ELEMENT_TYPE = "element_type";
    protected static final String STAY_DURATION = "stay_duration";

    /**
     * A null params is replaced by a fresh empty HashMap, so StatHelper.track receives a non-null
     * map from every method here; a non-null map is handed on as the same object, not copied.
     */
    public static void reportEnterEvent(String category, Map<String, Object> params) {
        StatHelper.track(category, EVENT_ENTER, params == null ? new HashMap<>() : params);
    }

    public static void reportQuitEvent(String category, Map<String, Object> params) {
        StatHelper.track(category, EVENT_QUIT, params == null ? new HashMap<>() : params);
    }

    public static void reportSwitchEvent(String category, Map<String, Object> params) {
        StatHelper.track(category, EVENT_SWITCH, params == null ? new HashMap<>() : params);
    }

    public static void reportPullEvent(String category, Map<String, Object> params) {
        StatHelper.track(category, EVENT_PULL, params == null ? new HashMap<>() : params);
    }

    public static void reportClickEvent(String category, Map<String, Object> params) {
        StatHelper.track(category, EVENT_CLICK, params == null ? new HashMap<>() : params);
    }

    public static void reportExposeEvent(String category, Map<String, Object> params) {
        StatHelper.track(category, EVENT_EXPOSE, params == null ? new HashMap<>() : params);
    }

    public static void reportCreateEvent(String category, Map<String, Object> params) {
        StatHelper.track(category, EVENT_CREATE, params == null ? new HashMap<>() : params);
    }

    public static void reportEditEvent(String category, Map<String, Object> params) {
        StatHelper.track(category, EVENT_EDIT, params == null ? new HashMap<>() : params);
    }

    public static void reportDragEvent(String category, Map<String, Object> params) {
        StatHelper.track(category, EVENT_DRAG, params == null ? new HashMap<>() : params);
    }

    public static void reportOperateEvent(String category, Map<String, Object> params) {
        StatHelper.track(category, EVENT_OPERATE, params == null ? new HashMap<>() : params);
    }

    public static void reportDeleteEvent(String category, Map<String, Object> params) {
        StatHelper.track(category, EVENT_DELETE, params == null ? new HashMap<>() : params);
    }

    /**
     * Like every report method above, this differs from the others only in the event name it
     * passes, here "search".
     */
    public static void reportSearchEvent(String category, Map<String, Object> params) {
        StatHelper.track(category, EVENT_SEARCH, params == null ? new HashMap<>() : params);
    }
}
