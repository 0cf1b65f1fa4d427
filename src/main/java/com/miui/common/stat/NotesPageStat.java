/*
 * Holds the event ids for the notes home page, plus small static helpers. Each helper puts an
 * event's parameters into a new map and passes the id and map to the reporting methods inherited
 * from BaseStat. Each call builds its own map, so callers share no state except the public static
 * strings. Helpers with nothing to add pass null in place of a map.
 */
package com.miui.common.stat;

import java.util.HashMap;
import java.util.Map;

public class NotesPageStat extends BaseStat {
    public static final String TIP_HOMEPAGE_TOOLBAR_CLICK = "729.1.1.1.20017";// 首页_点击底部工具bar
    public static final String TIP_HOMEPAGE_TOOLBAR_DELETE_CLICK = "729.1.2.1.20018";//首页_点击底部bar的移动或清除按钮
    public static final String TIP_HOMEPAGE_BRIVATOR_CLICK = "729.1.4.1.20007";// 首页_点击小米云空间
    public static final String TIP_HOMEPAGE_PULL = "729.1.0.1.20006";// 首页_页面下拉
    public static final String TIP_NOTE_ENTER = "729.1.0.1.20003"; //便签页面_进入便签模式
    public static final String TIP_HOMEPAGE_PASS_WORD_EXPOSE="729.1.0.1.20008";
    public static final String TIP_HOMEPAGE_FILE_ICON_CLICK = "729.1.8.1.20012";
    public static final String TIP_HOMEPAGE_MOVE_FILE_CLICK = "729.1.7.1.20011";
    public static final String TIP_HOMEPAGE_CARD_EXPOSE= "729.1.9.1.20013";
    public static final String TIP_TODO_ENTER = "729.31.0.1.20026"; // 待办页面_进入待办模式
    public static final String TIP_SWITCH_TO_TODO = "729.1.0.1.20340";// 首页_点击切换到待办
    public static final String TIP_HOMEPAGE_NEW_NOTE_CLICK = "729.1.10.1.20015";
    public static final String TIP_HOMEPAGE_SEARCH_CLICK = "729.1.11.1.20016";
    public static final String TIP_HOMEPAGE_TOOLBAR_MOVE_CLICK= "729.1.12.1.20019";// 首页_点击移动
    public static final String TIP_HOMEPAGE_TOOLBAR_GROUP_CLICK ="729.1.13.1.20020"; //首页_选中数量点击
    public static final String TIP_HOMEPAGE_SETTING_CLICK ="729.1.16.1.20623"; //首页_设置菜单

    //切换模式
    public static String TAB_SWITCH = "tab";
    /**
     * TAB_SWITCH and SLIDE_SWITCH are not final, so reportSwitchEvent sends whatever values they
     * hold at the moment it runs.
     */
    public static String SLIDE_SWITCH = "slide";

    // How the app was last left, e.g. "SystemBack"
    public static String QUIT_TYPE;


    //首页待办切换
    public static void reportSwitchEvent(boolean isTabSwitch) {
        Map<String, Object> params = new HashMap<>();
        // Both ways of switching to to-do share one event id, and only switch_mode tells them
        // apart; for example, a tab tap sends switch_mode="tab" and a swipe sends "slide".
        params.put("switch_mode", isTabSwitch ? TAB_SWITCH : SLIDE_SWITCH);
        reportSwitchEvent(TIP_SWITCH_TO_TODO, params);
    }

    //首页过度页点击添加便签
    public static void reportNewNote() {
        // Sends the event id alone and passes null as the parameter map, in the same way as
        // reportSearch.
        reportClickEvent(TIP_HOMEPAGE_NEW_NOTE_CLICK, null);
    }

    //首页搜索
    public static void reportSearch() {
        reportClickEvent(TIP_HOMEPAGE_SEARCH_CLICK, null);
    }

    //文件夹点击
    public static void reportClickFolderEvent(String elementType) {
        Map<String, Object> params = new HashMap<>();
        params.put("click_element_type", elementType);
        reportClickEvent(TIP_HOMEPAGE_MOVE_FILE_CLICK, params);
    }

    //首页选中数量点击
    public static void reportClickSelectNumberEvent(String quantity) {
        Map<String, Object> params = new HashMap<>();
        // The selected count arrives as a string and is passed through untouched, with no parsing
        // or range check.
        params.put("selected_quantity",quantity );
        reportClickEvent(TIP_HOMEPAGE_TOOLBAR_GROUP_CLICK, params);
    }

    //进入点击，便签与代办都记录进入事件
    public static void reportNotesEnter(boolean isNote) {
        // One method covers both modes: true selects the note-mode enter id, false selects the
        // to-do enter id, and neither sends parameters.
        reportEnterEvent(isNote ? TIP_NOTE_ENTER : TIP_TODO_ENTER, null);
    }
}
