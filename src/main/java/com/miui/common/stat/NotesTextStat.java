/*
 * Collects event ids and element-type labels for the handwriting edit page, and reports clicks,
 * drags, shares, theme choices and exit through methods inherited from BaseStat. Most report
 * methods wrap one value in a fresh parameter map under a fixed key and send it with one event id.
 * Integer codes from the editor are turned into labels first. getTheme maps a theme code to a
 * theme name, and markDoodleOperation maps an operation code to a shape or add-text label before
 * reusing reportDoodleClickEvent. Theme names go out under theme_style_type, and element labels go
 * under click_element_type or element_type.
 */
package com.miui.common.stat;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static and the inherited report methods are called from static methods. The
 * class is therefore used without an instance and extends BaseStat only to reach those methods.
 */
public class NotesTextStat extends BaseStat {

    //手写编辑界面
    public static final String NOTE_EDIT_QUIT = "729.5.0.1.20066"; //手写编辑界面_退出编辑
    public static final String NOTE_TOP_TOOLBAR_CLICK = "729.5.7.1.20076";//顶部工具条_点击
    public static final String NOTE_TOP_TOOLBAR_SHARE_CLICK = "729.5.8.1.20077"; //顶部工具条_点击分享
    /**
     * Uses the same theme_style_type parameter as the quit event, but it is sent as a click, from
     * reportThemeClickEvent.
     */
    public static final String NOTE_SET_THEME = "729.5.0.1.25591"; //顶部工具条_设置主题
    public static final String NOTE_TOP_TOOLBAR_SHARE_TEXT_CLICK= "729.5.8.1.20078"; //顶部工具条_点击文本分享
    public static final String NOTE_TOP_TOOLBAR_SHARE_IMAGE_CLICK = "729.5.8.1.20079";//顶部工具条_点击图片分享
    /**
     * Unlike the click ids, this one is sent through reportDragEvent, and its parameter key is
     * element_type rather than click_element_type.
     */
    public static final String NOTE_EDIT_DRAG = "729.5.1.1.20361"; //手写便签文本_拖动元素
    public static final String NOTE_EDIT_MODE_DOODLE_CLICK = "729.5.4.1.20071"; //手写编辑界面_点击涂鸦工具
    public static final String NOTE_EDIT_MODE_DOODLE_CREATE = "729.5.4.1.20073";//手写编辑界面_触发自动识别
    public static final String NOTE_EFFECTIVE_CREATE = "729.5.0.1.20350";
    
    //普通便签是否被创建
    public static boolean isCreateCommonNote = false;

    //手写编辑页面

    //点击顶部工具栏的选项  选项为添加文本，添加textResponse，移动/清除，分享，更多（包含设置和查找）
    public static void reportTopClickEvent(String elementType) {
        Map<String, Object> params = new HashMap<>();
        params.put("click_element_type", elementType);
        // elementType names the top-toolbar option that was tapped; it is sent as given, with no
        // check for null or empty.
        reportClickEvent(NOTE_TOP_TOOLBAR_CLICK, params);
    }

    //顶部更多-设置页面，设置主题类型
    public static void reportThemeClickEvent(int type) {
        Map<String, Object> params = new HashMap<>();
        // The raw theme code is not sent; getTheme turns it into a name first, so code 3 is
        // reported as "green" and an unmapped code as an empty string.
        params.put("theme_style_type", getTheme(type));
        reportClickEvent(NOTE_SET_THEME, params);
    }

    //点击分享
    public static void reportShareClickEvent(String elementType) {
        Map<String, Object> params = new HashMap<>();
        params.put("click_element_type", elementType);
        // Records the tap on the share entry itself; the text and image choices that follow have
        // their own ids in the two methods below.
        reportClickEvent(NOTE_TOP_TOOLBAR_SHARE_CLICK, params);
    }

    //点击-分享界面-文本分享
    public static void reportShareAsTextClickEvent(String elementType) {
        Map<String, Object> params = new HashMap<>();
        params.put("click_element_type", elementType);
        reportClickEvent(NOTE_TOP_TOOLBAR_SHARE_TEXT_CLICK, params);
    }

    //点击-分享界面-图片分享
    public static void reportShareAsPictureClickEvent(String elementType) {
        Map<String, Object> params = new HashMap<>();
        params.put("click_element_type", elementType);
        reportClickEvent(NOTE_TOP_TOOLBAR_SHARE_IMAGE_CLICK, params);
    }

    //退出结果及主题
    public static void reportQuitEvent(int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("theme_style_type", getTheme(type));
        // This calls the inherited two-argument reportQuitEvent, not itself; the int overload only
        // converts the theme code with getTheme and attaches it.
        reportQuitEvent(NOTE_EDIT_QUIT, params);
    }

    //点击涂鸦工具
    public static void reportDoodleClickEvent(String elementType) {
        Map<String, Object> params = new HashMap<>();
        params.put("click_element_type", elementType);
        reportClickEvent(NOTE_EDIT_MODE_DOODLE_CLICK, params);
    }


    //拖动
    public static void reportNoteDragEvent(String elementType) {
        Map<String, Object> params = new HashMap<>();
        params.put("element_type", elementType);
        reportDragEvent(NOTE_EDIT_DRAG, params);
    }


    //橡皮工具类型
    public static final String ERASER_TOOL_STROKE = "橡皮工具_笔划";
    public static final String ERASER_TOOL_PX = "橡皮工具_像素";

    // 纹理工具
    public static final String TEXTURE_TOOL = "纹理工具";
    // 笔袋展开
    public static final String PEN_BAG_EXPAND = "笔袋展开";
    // 笔袋收起
    public static final String PEN_BAG_PACK_UP = "笔袋收起";
    // 使用颜色
    public static final String USE_COLOR = "使用颜色";
    //退出编辑
    public static final String DONE_BACK_SAVE = "完成_返回保存";
    // 添加文字
    public static final String ADD_TEXT = "添加文字";
    // 马克笔工具
    public static final String MARK_TOOL = "马克笔工具";
    // 铅笔工具
    public static final String PENCIL_TOOL = "铅笔工具";
    // 钢笔工具
    public static final String PEN_TOOL = "钢笔工具";
    // 毛笔工具
    public static final String BRUSH_PEN_TOOL = "毛笔工具";
    // 橡皮工具
    public static final String ERASER_TOOL = "橡皮工具";
    // 添加文本 确定
    public static final String ADD_TEXT_SURE = "添加文字_确定";
    // 取消按钮
    public static final String ADD_TEXT_CANCEL = "添加文字_取消";
    // 手写编辑，全屏
    public static final String FULL_SCREEN = "全屏";
    // 手写编辑，退出全屏
    public static final String OUT_FULL_SCREEN = "退出全屏";
    // 点击完成
    public static final String DONE_CLICK_RIGHT = "完成_点击右上角";
    //添加图片
    public static final String ADD_IMAGE = "添加图片";
    //添加图片_照片
    public static final String ADD_IMAGE_PICTURE = "添加图片_照片";
    //添加图片_相册
    public static final String ADD_IMAGE_PHOTO = "添加图片_相册";

    // 撤回
    public static final String UNDO = "undo";
    // 恢复
    public static final String REDO = "redo";


    //手写便签主题类型
    //默认
    public static final String DEFAULT = "default";
    //迷彩蓝
    public static final String BLUE = "blue";
    //青橙黄
    public static final String YELLOW = "yellow";
    //清新绿
    public static final String GREEN = "green";
    //活力红
    public static final String RED = "red";
    //糖果元气
    public static final String CANDY = "candy";
    //深邃黑
    public static final String BLACK="black";
    //复甘复古
    public static final String ANITQUE = "anitque";
    //艺术
    public static final String ARTY = "arty";
    //星星
    public static final String STARS = "stars";
    //阴晦
    public static final String SHADOW = "shadow";
    //落叶秋黄
    public static final String LEAF = "leaf";
    //清风蓝
    public static final String SKY = "sky";
    //几何世界
    public static final String GEOMETRY = "geometry";

    //形状识别_触发
    // 形状识别_圆形
    public static final String SHAPE_RECOGNITION_CIRCULAR = "触发形状识别_圆形";
    // 形状识别_椭圆
    public static final String SHAPE_RECOGNITION_ELLIPSE = "触发形状识别_椭圆";
    // 形状识别_直线
    public static final String SHAPE_RECOGNITION_LINE = "触发形状识别_直线";
    // 形状识别_三角形
    public static final String SHAPE_RECOGNITION_TRIANGLE = "触发形状识别_三角形";
    // 形状识别_五边形
    public static final String SHAPE_RECOGNITION_PENTAGON = "触发形状识别_五边形";
    // 形状识别_五角星
    public static final String SHAPE_RECOGNITION_FIVE_POINT_STAR = "触发形状识别_五角星";
    // 形状识别_矩形
    public static final String SHAPE_RECOGNITION_RECTANGLE = "触发形状识别_矩形";
    // 形状识别-折线
    public static final String SHAPE_RECOGNITION_BROKEN_LINE = "触发形状识别_折线";
    // 形状识别_弧线
    public static final String SHAPE_RECOGNITION_ARC = "触发形状识别_弧线";

    // 纹理工具_点阵纸
    public static final String TEXTURE_TOOL_POINT_PAPER = "纹理工具_点阵纸";
    // 纹理工具_白纸
    public static final String TEXTURE_TOOL_WITHE_PAPER = "纹理工具_白纸";


    //手写便签页面
    public static void markDoodleOperation(int operationType) {
        // Starts empty, so an operation code outside 0 to 10 still produces a report, with an
        // empty element type.
        String type = "";
        // 0-8 为识别出的形状，9/10 为添加文字的确定/取消
        switch (operationType) {
            case 0:
                type = SHAPE_RECOGNITION_CIRCULAR;
                break;
            case 1:
                type = SHAPE_RECOGNITION_ELLIPSE;
                break;
            case 2:
                type = SHAPE_RECOGNITION_LINE;
                break;
            case 3:
                type = SHAPE_RECOGNITION_TRIANGLE;
                break;
            case 4:
                type = SHAPE_RECOGNITION_PENTAGON;
                break;
            case 5:
                type = SHAPE_RECOGNITION_FIVE_POINT_STAR;
                break;
            // Worked case: markDoodleOperation(6) picks SHAPE_RECOGNITION_RECTANGLE here. That
            // label is then reported under NOTE_EDIT_MODE_DOODLE_CLICK as click_element_type.
            case 6:
                type = SHAPE_RECOGNITION_RECTANGLE;
                break;
            case 7:
                type = SHAPE_RECOGNITION_BROKEN_LINE;
                break;
            case 8:
                type = SHAPE_RECOGNITION_ARC;
                break;
            case 9:
                type = ADD_TEXT_SURE;
                break;
            case 10:
                type = ADD_TEXT_CANCEL;
                break;
            // Unknown codes, negative ones included, keep the empty label.
            default:
                break;
        }
        // The label goes out through reportDoodleClickEvent. It therefore lands under the same
        // event id and click_element_type key as a direct tool tap, and only the label value tells
        // them apart.
        reportDoodleClickEvent(type);
    }

    /**
     * Turns a theme code into the theme name reported as theme_style_type; reportThemeClickEvent
     * and reportQuitEvent both call it. Codes 0 to 9 and 11 to 14 have names, while 10 and any
     * other value return the empty string the method starts with. It is public, so other code can
     * reuse the same mapping.
     */
    public static String getTheme(int type) {
        String theme = "";
        switch (type) {
            case 0:
                theme = DEFAULT;
                break;
            case 1:
                theme = BLUE;
                break;
            case 2:
                theme = YELLOW;
                break;
            case 3:
                theme = GREEN;
                break;
            case 4:
                theme = RED;
                break;
            case 5:
                theme = CANDY;
                break;
            case 6:
                theme=BLACK;
                break;
            case 7:
                theme = ANITQUE;
                break;
            case 8:
                theme = ARTY;
                break;
            case 9:
                theme = STARS;
                break;
            // The cases jump from 9 to 11, so getTheme(10) returns "" while getTheme(11) returns
            // "shadow".
            case 11:
                theme = SHADOW;
                break;
            case 12:
                theme = LEAF;
                break;
            case 13:
                theme = SKY;
                break;
            // 14 is the highest mapped code: getTheme(14) gives "geometry" and getTheme(15) gives
            // "".
            case 14:
                theme = GEOMETRY;
                break;
        }
        // Never returns null, so callers can put the result straight into the parameter map.
        return theme;
    }
}
