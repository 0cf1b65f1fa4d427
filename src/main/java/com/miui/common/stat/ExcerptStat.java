/*
 * Reports excerpt-related click events through BaseStat, each with a parameter map built fresh per
 * call.
 */
package com.miui.common.stat;

import java.util.HashMap;
import java.util.Map;

public class ExcerptStat extends BaseStat {

    public static final String TIP_EXCERPT_PAGE_ENTER = "729.4.0.1.21808";
    public static final String TIP_START_EXCERPT_CLICK = "729.4.1.1.21810";
    public static final String TIP_STOP_EXCERPTING_CLICK = "729.4.1.1.21812";
    public static final String TIP_STOP_EXCERPT_CLICK = "729.4.1.1.21811";

    public static final String IMAGE_SAVE = "image_save_time";

    /**
     * Puts both arguments into one map, jump result and element type, and files it under
     * TIP_STOP_EXCERPTING_CLICK.
     */
    public static void trackExcerptingClick(String jumpResult, String elementType) {
        Map<String, Object> map = new HashMap<>();
        map.put(JUMP_RESULT, jumpResult);
        map.put(CLICK_ELEMENT_TYPE, elementType);
        BaseStat.reportClickEvent(TIP_STOP_EXCERPTING_CLICK, map);
    }

    /**
     * Reported as a click, not a create event; the int is boxed and stored under IMAGE_SAVE.
     */
    public static void trackStopExcerpt(int time) {
        Map<String, Object> map = new HashMap<>();
        map.put(IMAGE_SAVE, time);
        BaseStat.reportClickEvent(TIP_STOP_EXCERPT_CLICK, map);
    }

    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";
}
