/*
 * Holds the fixed Chinese and ASCII label strings that other code can reference by name, plus a
 * single int constant, and nothing else, so the class has no state and needs no setup or call
 * order. Every String field is a compile-time constant, so javac copies its literal into each
 * class that reads it, and a changed value only takes effect where those callers are recompiled.
 * Callers that match labels compare exact text, so two constants given the same value could not be
 * told apart. The private constructor blocks any instance, so members are reached only through the
 * class name.
 */
package com.miui.common.onetrack;

public class OneTrackParamValues {
    /**
     * Labels for note kinds, folder kinds and entry pages; each value is distinct text, so a label
     * alone identifies its case.
     */
    public static final String BLACKBOARD_NOTE_FOLDER = "智能小黑板文件夹";
    public static final String TEXT_NOTE = "文本笔记";
    public static final String IMAGE_NOTE = "图片笔记";
    public static final String NOT_NAME_FOLDER = "未命名文件夹";
    public static final String AUDIO_NOTE = "录音笔记";
    public static final String HEAR_NOTE_FOLDER = "闻声笔记文件夹";
    public static final String CALL_NOTE_FOLDER = "通话笔记文件夹";
    public static final String EXCERPT_FOLDER = "摘要文件夹";
    public static final String USER_DEFINED_FOLDER = "自定义文件夹";
    public static final String HAVING_CONTENT = "有内容";
    public static final String WIDGET_NOTE = "小部件";
    public static final String MIND_NOTE = "思维笔记";
    public static final String BRAIN_NOTE = "脑图笔记";
    public static final String OVERVIEW_NOTE = "大纲笔记";
    public static final String NOTE_HOME_PAGE = "笔记首页";
    public static final String NOTE_SEARCH_PAGE = "笔记搜索页";
    public static final String OVERALL_SEARCH_PAGE = "全局搜索";
    public static final String OVERALL_EXCERPT_NOTE = "全局速记";

    /**
     * Actions on a selected item; CANCEL_STICK and STICK are a pair whose values differ only by a
     * leading prefix, so matching must be exact rather than by substring.
     */
    public static final String DELETE = "删除";
    public static final String MOVE_TO = "移动到";
    public static final String CANCEL_STICK = "取消置顶";
    public static final String STICK = "置顶";
    public static final String SEND_DESK = "发送到桌面";

    public static final String RELIEVE_PRIVATE = "解除私密";
    public static final String SET_PASS_WORD = "设置密码";

    /**
     * The two layout choices, one of which describes the current list layout.
     */
    public static final String GRID_MODE = "宫格模式";
    public static final String LIST_MODE = "列表模式";

    /**
     * The two sort keys, edit date versus creation date.
     */
    public static final String BY_MODIFICATION_TIME = "按照编辑日期";
    public static final String BY_CREATION_TIME = "按照创建日期";

    public static final String MORE_SELECT = "多选";

    public static final String NEW_NOTE = "新建笔记";

    /**
     * Button labels; STOP_BUTTON ends in the same text as STOP further down, which again relies on
     * whole-string equality.
     */
    public static final String BACK = "返回";
    public static final String FRAG_BUTTON = "标记按钮";
    public static final String TRANSLATE_BUTTON = "中英转化";
    public static final String STOP_BUTTON = "暂停按钮";
    public static final String CREATE_BUTTON = "创建按钮";

    public static final String ONE_SELECT = "单选";
    public static final String ALL_SELECT = "全选";

    /**
     * Share destinations; a few values are plain ASCII while the rest are Chinese, so encoding
     * must stay UTF-8 wherever these are written or compared.
     */
    public static final String MMS = "短信";
    public static final String EMAIL = "邮件";
    public static final String WECHAT = "微信";
    public static final String WEIBO = "微博";
    public static final String QQ = "QQ";
    public static final String MIUIPLUS = "MIUI+";
    public static final String VIPACCOUNT = "小米社区";
    public static final String BLUETOOTH = "蓝牙";
    public static final String OTHER = "其他";
    public static final String EXISTING = "已有";

    /**
     * Paragraph alignment values, one per alignment option.
     */
    public static final String LEFT = "居左";
    public static final String CENTER = "居中";
    public static final String RIGHT = "居右";

    public static final String BOLD = "加粗";
    public static final String ITALIC = "斜体";
    public static final String UNDER_LINE = "下划线";
    public static final String HEIGHT_LIGHT = "高亮";

    public static final String SHARE = "分享";
    public static final String OTHER_EMAIL = "其他三方邮件";

    public static final String SET_PRIVATE = "设为私密";

    public static final String CHANGE_THEME = "换肤";

    /**
     * OPEN and CLOSE are single characters and serve as generic on and off values, while the
     * screen pairs that follow name the two states of each display setting.
     */
    public static final String OPEN = "开";
    public static final String CLOSE = "关";
    public static final String FULL_SCREEN = "全屏";
    public static final String OUT_FULL_SCREEN = "退出全屏";
    public static final String IN_SCREEN = "内屏";
    public static final String OUT_SCREEN = "外屏";
    public static final String PORT_SCREEN = "竖屏";
    public static final String LAND_SCREEN = "横屏";

    /**
     * Theme names; DEFAULT is a generic word, so it may also label other default choices.
     */
    public static final String DEFAULT = "默认";
    public static final String CANDY = "糖果";
    public static final String STARS = "流星";
    public static final String SKY = "璀璨星空";
    public static final String ARTY = "绿野仙踪";
    public static final String ANITQUE = "花瓣";
    public static final String LEAF = "叶子";

    /**
     * How a tool switch was triggered and in which form content appears.
     */
    public static final String SWITCH_TOOL_T = "点击T图标触发";
    public static final String SWITCH_TOOL_SELECT_TEXT = "选择文本自动触发";
    public static final String TOUCH_CLICK = "触发点击";
    public static final String TEXT_STYLE = "文字形式";
    public static final String IMAGE_STYLE = "图片形式";

    public static final String FONT_BIG = "字号增大";
    public static final String FONT_SMALL = "字号减小";
    public static final String SCALE_BIG = "放大";
    public static final String SCALE_SMALL = "缩小";

    /**
     * Size values use ASCII digits and an uppercase X, for example "4X2"; a lowercase x would not
     * equal them.
     */
    public static final String TWO_TO_TWO = "2X2";
    public static final String FOUR_TO_TWO = "4X2";
    public static final String FOUR_TO_FOUR = "4X4";

    /**
     * Compound values join a base label and a sub-choice with an underscore, for example
     * TEXTURE_TOOL plus "_" plus the paper type gives TEXTURE_TOOL_WITHE_PAPER, so the base alone
     * and the compound form are separate values.
     */
    public static final String TEXTURE_TOOL = "纹理工具";
    public static final String TEXTURE_TOOL_WITHE_PAPER = "纹理工具_白纸";
    public static final String TEXTURE_TOOL_POINT_PAPER = "纹理工具_点阵纸";
    public static final String MARK_TOOL = "马克笔工具";
    public static final String SHADOW = "树影斑驳";
    public static final String PHONE = "手机";
    public static final String PAD = "平板";
    public static final String SINGLE_MODE = "单人模式";
    public static final String MEETING_MODE = "会议模式";
    public static final String PC_SELECT_IMAGE = "从电脑选取图片";
    public static final String PHONE_DOODLE = "通过手机涂鸦";
    public static final String DOODLE = "涂鸦";
    public static final String FOLD = "折叠";
    public static final String EXPAND = "展开";
    public static final String PACK_UP = "收起";
    public static final String ALL_NOTE = "全部";
    public static final String DONE_CLICK_RIGHT = "完成_点击右上角";
    public static final String DONE_BACK_SAVE = "完成_返回保存";

    public static final String IMAGE = "图片";
    public static final String AUDIO = "语音";

    public static final String ADD_TEXT = "添加文字";
    public static final String CANCEL = "取消";

    public static final String SET_ALARM = "设置提醒";
    public static final String LINK = "链接";
    public static final String USE_COLOR = "使用颜色";
    /**
     * The only int constant here; it shares a name prefix with USE_COLOR but holds a number rather
     * than text, so the two are not interchangeable.
     */
    public static final int USE_COLOR_INT = 11;

    public static final String GALLERY = "相册";

    public static final String ADD_IMAGE = "添加图片";
    public static final String CREATE_MIND_NOTE = "创建思维笔记";
    public static final String RENAME = "重命名";

    public static final String MORE = "菜单";
    public static final String FOLDER = "文件夹";
    public static final String MORES = "更多";

    public static final String CREATE = "新建";
    /**
     * The extra space in these declarations has no effect; the values are ordinary constants like
     * the rest.
     */
    public static final String  PEN_BAG_PACK_UP = "笔袋收起";
    public static final String  PEN_BAG_EXPAND = "笔袋展开";
    public static final String DONE = "完成";
    public static final String UNDO = "撤销";
    public static final String REDO = "恢复";

    /**
     * Image source choices, split between taking a picture and picking one, locally or from
     * another device.
     */
    public static final String LOCAL_CAMERA = "拍照";
    public static final String REMOTE_CAMERA = "通过手机拍照";
    public static final String LOCAL_GALLERY = "从相册选择照片";
    public static final String PHONE_SELECT_IMAGE = "从手机选取图片";

    public static final String PENCIL_TOOL = "铅笔工具";
    public static final String PEN_TOOL = "钢笔工具";
    public static final String ERASER_TOOL = "橡皮工具";
    /**
     * Eraser variants follow the underscore pattern, so ERASER_TOOL, ERASER_TOOL_STROKE and
     * ERASER_TOOL_PX are three distinct values.
     */
    public static final String ERASER_TOOL_STROKE = "橡皮工具_笔划";
    public static final String ERASER_TOOL_PX = "橡皮工具_像素";
    public static final String BRUSH_PEN_TOOL = "毛笔工具";
    public static final String ADD_IMAGE_PICTURE = "添加图片_照片";
    public static final String ADD_IMAGE_PHOTO = "添加图片_相册";

    /**
     * Outcomes of the add-text step, built on the ADD_TEXT base.
     */
    public static final String ADD_TEXT_SURE = "添加文字_确定";
    public static final String ADD_TEXT_CANCEL = "添加文字_取消";

    /**
     * Each recognized shape shares one prefix and differs only after the underscore; a new shape
     * value should keep that prefix to stay grouped with these.
     */
    public static final String SHAPE_RECOGNITION_LINE = "触发形状识别_直线";
    public static final String SHAPE_RECOGNITION_BROKEN_LINE = "触发形状识别_折线";
    public static final String SHAPE_RECOGNITION_FIVE_POINT_STAR = "触发形状识别_五角星";
    public static final String SHAPE_RECOGNITION_TRIANGLE = "触发形状识别_三角形";
    public static final String SHAPE_RECOGNITION_PENTAGON = "触发形状识别_五边形";
    public static final String SHAPE_RECOGNITION_CIRCULAR = "触发形状识别_圆形";
    public static final String SHAPE_RECOGNITION_ELLIPSE = "触发形状识别_椭圆";
    public static final String SHAPE_RECOGNITION_ARC = "触发形状识别_弧线";
    public static final String SHAPE_RECOGNITION_RECTANGLE = "触发形状识别_矩形";

    public static final String UP = "向上";
    public static final String DOWN = "向下";

    public static final String DESCRIPTION = "描述";
    public static final String BULLET = "项目符号";
    public static final String CHECKBOX = "勾选框";

    public static final String IMAGE_MANAGER = "图片管理";

    /**
     * Playback controls and a confirm label.
     */
    public static final String PLAY = "播放";
    public static final String STOP = "暂停";
    public static final String DRAG = "拖动进度条";
    public static final String ENSURE = "确定";

    public static final String BUGREPORT = "用户反馈";
    public static final String COLUMNS = "分栏";
    public static final String GEOMETRY = "律动几何";
    /**
     * SMALL, BIG and SUPER_BIG form an ordered three-step size scale.
     */
    public static final String SMALL = "小";
    public static final String BIG = "大";
    public static final String SUPER_BIG = "超大";

    public static final String FLAT = "平铺";


    public static final String GROUP = "成组";

    /**
     * Color choices; callers receive the value text, not the field name.
     */
    public static final String YELLOW = "黄色";
    public static final String BLUE = "蓝色";
    public static final String GREEN = "绿色";
    public static final String RED = "粉色";
    public static final String BLACK = "黑色";

    /**
     * The value is ASCII text and, like the rest, is matched exactly.
     */
    public static final String XMAN = "XUAN";
    /**
     * Throwing here means even a reflective call to this constructor fails, so no instance can
     * exist.
     */
    private OneTrackParamValues() {
        throw new IllegalStateException("Utility class");
    }
}
