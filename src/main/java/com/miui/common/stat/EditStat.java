/*
 * Builds one-entry parameter maps for rich-editor analytics and reports them through BaseStat:
 * toolbar and image-source taps as click events, recorded audio as a create event, each under its
 * own category string.
 */
package com.miui.common.stat;

import java.util.HashMap;
import java.util.Map;

public class EditStat extends BaseStat {

    public static final String TIP_RICH_EDIT_CONTROLLER_CLICK = "729.5.6.1.20074";
    public static final String TIP_GALLERY_CHOOSE_CLICK = "729.5.3.1.20070";
    public static final String TIP_AUDIO_CREATE = "729.5.2.1.20068";

    /**
     * Element values a caller can pass to the two click trackers, which store the given string
     * unchanged under CLICK_ELEMENT_TYPE; for example ELEMENT_BOLD yields click_element_type=bold
     * in the reported map.
     */
    public static final String ELEMENT_BOLD = "bold";
    public static final String ELEMENT_ITALIC = "italic";
    public static final String ELEMENT_UNDERLINE = "underline";
    public static final String ELEMENT_CHECKBOX = "checkbox";
    public static final String ELEMENT_BULLET = "bullet";
    public static final String ELEMENT_HIGHLIGHT = "highlight";
    public static final String ELEMENT_RIGHT = "right";
    public static final String ELEMENT_LEFT = "left";
    public static final String ELEMENT_CENTER = "center";
    public static final String ELEMENT_DOODLE = "doodle";
    public static final String ELEMENT_FONT_INCREASE = "increase_font";
    public static final String ELEMENT_FONT_REDUCE = "reduce_font";
    public static final String ELEMENT_SWITCH = "switch";
    public static final String ELEMENT_CHOOSE_REMOTE_CAMERA = "remote_camera";
    public static final String ELEMENT_CHOOSE_GALLERY = "gallery";
    public static final String ELEMENT_CHOOSE_LOCAL_CAMERA = "local_camera";

    public static final String VOICE_DURATION = "voice_duration";

    public static void trackRichEditorControllerClick(String element) {
        Map<String, Object> map = new HashMap<>();
        map.put(CLICK_ELEMENT_TYPE, element);
        BaseStat.reportClickEvent(TIP_RICH_EDIT_CONTROLLER_CLICK, map);
    }

    public static void trackGalleryChooserClick(String chooseType) {
        Map<String, Object> map = new HashMap<>();
        map.put(CLICK_ELEMENT_TYPE, chooseType);
        BaseStat.reportClickEvent(TIP_GALLERY_CHOOSE_CLICK, map);
    }

    /**
     * The int is autoboxed to an Integer under VOICE_DURATION, so the map holds a number rather
     * than a string; its unit is whatever the caller measured.
     */
    public static void trackVoiceCreate(int time) {
        Map<String, Object> map = new HashMap<>();
        map.put(VOICE_DURATION, time);
        BaseStat.reportCreateEvent(TIP_AUDIO_CREATE, map);
    }
}
