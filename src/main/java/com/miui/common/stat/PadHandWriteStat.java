/*
 * Holds the event ids for tablet handwriting notes. It reports creation, sharing, more-menu and
 * delete-dialog taps, each by building a one-entry parameter map and passing it with a fixed id to
 * the reportClickEvent inherited from BaseStat.
 */
package com.miui.common.stat;

import java.util.HashMap;
import java.util.Map;

public class PadHandWriteStat extends BaseStat {
    public static final String HAND_WEITE_CREATE = "729.34.1.1.21843";//新建手写便签_新建
    public static final String HAND_WEITE_EFFECT_CREATE = "729.34.0.1.21844";//有效创建
    public static final String HAND_WEITE_EDIT = "729.34.0.1.21845";//手写编辑界面_进入
    public static final String HAND_WEITE_SHARE_CLICK ="729.34.2.1.21846";//分享_分享
    public static final String HAND_WEITE_SHARE_PICTURE ="729.34.2.1.21847";//分享_分享为图片
    public static final String HAND_WEITE_BROWSER_MORE = "729.34.3.1.21848";//更多选项_更多_点击
    public static final String HAND_WEITE_BROWSER_MORE_CLICK = "729.34.3.1.21849";//更多选项_点击
    public static final String HAND_WEITE_BROWSER_DELET="729.34.4.1.21850"; //更多选项_删除_点击
    public static final String HAND_WEITE_TOP_ELEMENT_MORE ="729.34.5.1.21851";//顶部元素_更多工具_点击
    public static final String HAND_WEITE_TOP_ELEMENT_CLICK ="729.34.6.1.21852"; //顶部元素_点击
    public static final String HAND_WEITE_TOP_ELEMENT_FONT = "729.34.6.1.21853"; //顶部元素_字体
    public static final String HAND_WEITE_TOP_ELEMENT_COLOR = "729.34.7.1.21854"; //顶部元素_颜色
    public static final String HAND_WEITE_EDIT_MORE = "729.34.8.1.21855";
    



    //是否被创建标志
    public static boolean isCreateHandWriteNote = false;

    //参数key
    public static String TIP_NOTE = "tip_note";


    //手写便签列表
    //新建便签,输入参数create_type select_type 或new_type
    public static void reportClickEvent(String createType){
        // This one-argument reportClickEvent overloads the inherited two-argument version. The
        // call below passes an id and a map, so it resolves to the inherited method rather than
        // recursing.
        Map<String,Object> params= new HashMap<>();
        params.put("create_type",createType);
        reportClickEvent(HAND_WEITE_CREATE,params);
    }


    //分享相关
    //分享,输入参数分享，点击分享为图片，点击
    public static void reportShareClickEvent(String elementType) {
        Map<String, Object> params = new HashMap<>();
        params.put("click_element_type", elementType);
        // Whatever elementType is given, the event goes out under HAND_WEITE_SHARE_PICTURE;
        // HAND_WEITE_SHARE_CLICK is not used here.
        reportClickEvent(HAND_WEITE_SHARE_PICTURE, params);
    }
    //四个文件的更多选项，点击更多，点击移动，点击，清除
    public static void reportMoreClickEvent(String elementType) {
        Map<String, Object> params = new HashMap<>();
        params.put("click_element_type", elementType);
        // Uses the same key as the share event, so the two are told apart only by their event id.
        reportClickEvent(HAND_WEITE_BROWSER_MORE_CLICK, params);
    }

    //更多选项，点击删除
    public static void reportDeleteClickEvent(boolean  isDelete) {
        Map<String, Object> params = new HashMap<>();
        // The boolean becomes one of two fixed values: true sends click_element_type="delete" and
        // false sends "cancel".
        params.put("click_element_type", isDelete? "delete" : "cancel");
        reportClickEvent(HAND_WEITE_BROWSER_DELET, params);
    }
}
