/*
 * Turns stylus editor events into statistics click reports. sendData maps a plain event name to
 * one of the tip constants, adding the name as the clicked element type for tool events.
 * sendCollectData forwards size and color changes with the caller's parameters. Nothing is
 * reported while statistics are disabled, and unknown names are ignored.
 */
package com.miui.pad.feature.notes.handwrite;

import com.miui.common.stat.BaseStat;
import com.miui.common.stat.StatHelper;
import com.miui.penengine.stylus.task.StylusTrackListener;

import java.util.HashMap;

public class NoteStylusTrackListener extends BaseStat implements StylusTrackListener {

    public static final String TIP_DOODLE_COLOR_CLICK = "729.34.7.1.21854";
    public static final String TIP_DOODLE_TEXT_SIZE_CLICK = "729.34.6.1.21853";
    public static final String TIP_DOODLE_MORE_TOOL_CLICK = "729.34.8.1.21855";
    public static final String TIP_DOODLE_TOOL_CLICK = "729.34.6.1.21852";
    public static final String TIP_DOODLE_TOP_MORE_CLICK = "729.34.5.1.21851";
    /**
     * Reused for every tool report: it is cleared and refilled on each call, so it carries one
     * entry at a time.
     */
    HashMap<String, Object> params;

    public NoteStylusTrackListener() {
        params = new HashMap<>();
    }

    @Override
    public void sendData(String eventName) {
        if (!StatHelper.isEnable()) {
            return;
        }
        switch (eventName) {
            // The top "more" button is reported without parameters.
            case "more":
                reportClickEvent(TIP_DOODLE_TOP_MORE_CLICK, null);
                return;
            // Events from the more-tools panel share one key and are told apart by the element
            // type.
            case "switch_finger_off":
            case "switch_finger_on":
            case "insert_pic":
            case "bg_dot":
            case "pencil_tips":
            case "text_delete":
            case "text_add":
            case "pic_rotate":
            case "pic_scale":
            case "pic_delete":
            case "bg_white":
            case "bg_black":
            case "text_rotate":
            case "text_scale":
            case "pic_insert":
                reportToolClick(TIP_DOODLE_MORE_TOOL_CLICK, eventName);
                return;
            // Brush, selection, undo, redo and done events share the tool key and are told apart
            // by the element type.
            case "brush_rect_select":
            case "brush_ruler":
            case "brush_markpen":
            case "brush_pencil":
            case "brush_eraser":
            case "brush_normal":
            case "select_scale":
            case "select_rotate":
            case "undo":
            case "redo":
            case "done":
                // 顶部按钮点击上报
                reportToolClick(TIP_DOODLE_TOOL_CLICK, eventName);
                return;
            default:
                return;
        }
    }


    private void reportToolClick(String eventName, String type) {
        params.clear();
        params.put("click_element_type", type);
        reportClickEvent(eventName, params);
    }

    @Override
    public void sendCollectData(String eventName, HashMap<String, Object> paramMap) {
        if (!StatHelper.isEnable()) {
            return;
        }
        switch (eventName) {
            // Eraser and pen size changes report under the same key; the caller's map is passed
            // through unchanged.
            case "eraser_size_change":
            case "pen_size_change":
                // 画笔大小
                reportClickEvent(TIP_DOODLE_TEXT_SIZE_CLICK, paramMap);
                return;
            case "color_change":
                // 画笔颜色
                reportClickEvent(TIP_DOODLE_COLOR_CLICK, paramMap);
                return;
            default:
                return;
        }
    }
}
