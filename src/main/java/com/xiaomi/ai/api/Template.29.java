package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * Holder for the card and template enums, with no fields or methods of its own. Each nested enum
 * pairs every constant with an explicit int id that is set by its constructor and read through
 * getId.
 */
public class Template {

    /**
     * The id is not the ordinal. UNKNOWN is at ordinal 0 with id -1, so PARAGRAPH has ordinal 1
     * and id 0, and PARAGRAPH_TURN has ordinal 2 and id 1. Use getId, not ordinal(), wherever the
     * number matters. Reordering constants changes ordinal() but leaves every getId() value as
     * declared.
     */
    public enum QabotParagraphType {
        /**
         * The annotation applies to UNKNOWN alone, the first constant. No other constant in these
         * enums carries it.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1), /** 内容是纯文字 **/
        PARAGRAPH(0), /* 段落分行显示，每段之间空出来一行*/
        PARAGRAPH_TURN(1),;

        /**
         * Assigned once in the constructor and never written by any member afterwards, so each
         * constant keeps the id from its declaration.
         */
        private int id;

        /**
         * Enum constructors are implicitly private, so the only instances are the constants
         * declared above.
         */
        QabotParagraphType(int id) {
            this.id = id;
        }

        /**
         * Returns the declared id. In enums that open with UNKNOWN(-1), that constant yields -1
         * and real values start at 0.
         */
        public int getId() {
            return id;
        }
    }

    public enum QabotImageType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), /** 图片尺寸是小尺寸 **/
        SMALL(0),
        FULL(1),;

        private int id;

        QabotImageType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum PlayInfoType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), JOKE(0) /* 卡片内容来自笑话 */, POEM(1) /* 卡片内容来自古诗词 */, MUSIC(2) /* 卡片内容来自音频 */, STATION(3) /* 卡片内容来自电台*/, VOICE_NEWS(4) /*卡片内容来自新闻播报*/, SOUND(5) /*卡片内容来自声音*/, TRANSLATION(6), AUDIO_NEWS(7), XIAOAI_NEWS(8),;

        private int id;

        PlayInfoType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum PlayInfoItemDisplayType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), HORIZONTAL(0) /* 文本横向显示 */, VERTICAL(1) /* 文本和图片排列方式是垂直的 */, VERTICAL_LESS(2) /* item 垂直排列*/, DETAIL_TITLE_CENTER(3) /* 详情样式，标题字体居中*/,;

        private int id;

        PlayInfoItemDisplayType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum PhaseLoadingBusinessScene {
        @JsonEnumDefaultValue
        UNKNOWN(-1), DEEP_DEEPRESEARCH(0) /* 深度研究 */ ,;

        private int id;

        PhaseLoadingBusinessScene(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum ParkingScene {
        @JsonEnumDefaultValue
        UNKNOWN(-1), /** 小爱来源 **/
        MIAI_SOURCE(0), /** 米车来源 **/
        MI_CAR_SOURCE(1), /** 米镜来源 **/
        MI_GLASS(2),;

        private int id;

        ParkingScene(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum NavigationStatus {
        @JsonEnumDefaultValue
        UNKNOWN(-1), TURN_ON(0) /* 开启导航 */, LONG_TIME_WAIT(1) /* 长时间等待输入目的地 */, MODIFY_DESTINATION(2) /* 转换目的地 */, END_NAVIGATION_EARLY(3) /* 中途结束导航 */, TURN_OFF(4) /* 关闭导航 */, POWER_OFF(5) /* 下电 */, ARRIVED(6) /*到达目的地 */,;

        private int id;

        NavigationStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum MusicTextSegmentType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), TEXT(0) /*文本*/, ICON(1) /*图标*/, HIGHLIGHT_LINK(2) /*高亮文本*/,;

        private int id;

        MusicTextSegmentType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum MusicCardDisplayMode {
        @JsonEnumDefaultValue
        UNKNOWN(-1), SINGLE(0) /* 单个卡片模式 */, LIST(1) /* 列表卡片模式 */,;

        private int id;

        MusicCardDisplayMode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum MiotRichStatusCode {
        @JsonEnumDefaultValue
        UNKNOWN(-1), TURN_ON_SUCCESS(0) /* 开启设备成功 */, TURN_OFF_SUCCESS(1) /* 关闭设备成功 */, OPERATE_SUCCESS(2) /* 操作设备成功 */, OPERATE_FAIL(3) /* 操作设备失败 */, SCENE_EXECUTE_SUCCESS(4) /* 场景执行成功 */, SCENE_EXECUTE_FAIL(5) /* 场景执行失败 */, DEVICE_OFFLINE(6) /* 设备离线 */,;

        private int id;

        MiotRichStatusCode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * There is no UNKNOWN constant, so id 0 is SINGLE, a real value, and no constant has -1. The
     * same holds for the other enums that start at 0 without UNKNOWN.
     */
    public enum MessageSendType {
        @JsonEnumDefaultValue
        SINGLE(0) /*单发给一个联系人*/, GROUP(1) /*群发给一组联系人*/,;

        private int id;

        MessageSendType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum MessageSendDeviceType {
        @JsonEnumDefaultValue
        FAMILY(0) /*消息发送到家庭设备*/, PERSONAL(1) /*消息发送到个人设备*/,;

        private int id;

        MessageSendDeviceType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * PHONE is 0 here, but AppDeviceCategory declares PHONE as 2. A shared constant name does not
     * mean a shared id, so compare ids only within one enum.
     */
    public enum MessageSendDeviceCategory {
        @JsonEnumDefaultValue
        PHONE(0) /*手机*/, SOUNDBOX(1) /*音箱*/, TV(2) /*电视*/, PC(3) /*电脑*/, SOUNDBOX_APP(4) /*智能音箱APP*/,;

        private int id;

        MessageSendDeviceCategory(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum MemoryModifyType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), ADD(0) /* 添加记忆 */, UPDATE(1) /* 修改记忆 */,;

        private int id;

        MemoryModifyType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum MemoryFromType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), THREE_GESTURE_UP(0) /* 三指上滑 */, PHYSICAL_KEY(1) /* 实体键 */, SCREEN(2) /* 屏幕唤醒 */, WAKE_UP_BUBBLE(3) /* 唤醒气泡 */, QUERY(4) /* 查询 */,;

        private int id;

        MemoryFromType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum MemoryCategory {
        @JsonEnumDefaultValue
        UNKNOWN(-1), ABOUT_ME(0) /* 关于我 */, TOPIC(1) /* 话题 */, KNOWLEDGE(2) /* 知识 */,;

        private int id;

        MemoryCategory(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum MemoryAddressScene {
        @JsonEnumDefaultValue
        UNKNOWN(-1), SEARCH(0) /* 查找 */, NAVIGATION(1) /* 导航 */, NAVIGATION_ANSWER_SINGLE(2) /* 回答单个导航位置 */, NAVIGATION_ANSWER_MULTIPLE(3) /* 回答多个导航位置 */,  ;

        private int id;

        MemoryAddressScene(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum LoadingItemType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), LLM_REFERENCE_INFO(0) /* 大模型参考信息 */, ;

        private int id;

        LoadingItemType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum ListsType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), QABOT_COMPOSITION(0) /* 通用助手作文 */, POEM_VERSE(1) /* 诗词接龙 */, FORM_FILL(2) /* 表单填充任务 */, PERSONAL_DATA_ANSWER(3) /* 个人数据问答 */,;

        private int id;

        ListsType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum ListsItemDisplayType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), RIGHT_IMAGE(0) /* 右侧图片 */, LEFT_IMAGE(1) /* 左侧图片 */, TEXT_ONLY(2) /* 纯文本 */, ;

        private int id;

        ListsItemDisplayType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum LLMRichContentType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), SUMMARY_SKILL(0) /* 摘要生成类技能 */, DOCUMENT_SKILL(1) /* 文档生成 */, VIDEO_SKILL(2) /* 视频生成 */, STAND_BY_SKILL(3),;

        private int id;

        LLMRichContentType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum LLMLoadingCategory {
        @JsonEnumDefaultValue
        UNKNOWN(-1), LOADING(0) /* 生成中 */, SEARCH(1) /* 联网搜索中 */, CAR_IDENTIFY(2) /* 车型图生视频-车型识别中 */, SEARCH_MATERIAL(3) /* 图生视频-素材准备中 */, VIDEO_GENERATION(4) /* 图生视频-视频生成中 */, DOCUMETN_SUMMARY_GENERATION(5) /* 摘要生成类-文档生成中 */, TV_VIDEO_DESC(6) /* 看电视类-视频描述生成中 */, DEFAULT_STRIPES(7), TEXT_BOXT(8), BALL_LOADING(9), TV_VIDEO_SCENE(10) /* 看电视类-视频场景解析中 */, OPEN_PLATFORM_SKILL(11) /* 插件 */, ARCHITECTURE_IDENTIFY(12) /* 图生视频-建筑识别中 */, LOADING_TEXT(13) /*文本流loading*/, CAR_IMG_QA(14) /*车载图片问答*/, DEEP_THINKING(15) /*深度思考loading*/,
    ;

        private int id;

        LLMLoadingCategory(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum LLMImageSubBusinessType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), CAR_MODEL_IMG(0) /* 图生视频-车型图 */, ;

        private int id;

        LLMImageSubBusinessType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum LLMImageScenesCode {
        /**
         * Ids run 0 to 9 in declaration order after UNKNOWN, so the next appended constant would
         * take 10. The trailing comma before the semicolon lets it be added on its own line.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1), INIT(0), LOAD_SUCCESS_PARTIALLY(1) /* 部分图片自身校验未通过 */, LOAD_SUCCESS_ALL(2) /* 全部图片成功 */, LOAD_FAILED(3) /* 全部图片均自身校验未通过 */, GET_TASK_IDS_FAILED(4), QUERY_ILLEGAL(5) /* 图片合规性检测-提问切图未通过 */, IMAGE_ILLEGAL(6) /* 图片合规性检测-图片内容未通过*/, MODEL_NOT_SUPPORT(7) /* LLM生视频-该车型暂不支持*/, MODEL_CHECK_NO_PERSON(8) /*LLM生视频-模型检测没有人 */, IMAGE_SIZE_TOO_SMALL(9) /*LLM生视频-图片输入分辨率过小*/,
        ;

        private int id;

        LLMImageScenesCode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum LLMImageOfflineCode {
        /**
         * Ids run 0 to 7 after UNKNOWN, and the trailing comma allows appending a constant with id
         * 8.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1), INIT(0), OFFLINE_MODEL_UNAVAILABLE(1) /* 离线的模型加载失败 */, NEED_DOWNLOAD_AGAIN(2) /* 本地模型文件损坏 需要重新下载 */, MEMORY_NOT_ENOUGH_MODEL_LOAD_ERROR(3) /* 内存不足, 模型加载失败 */, MEMORY_NOT_ENOUGH_IMAGE_ERROR(4) /* 内存不足 图片加载失败 */, ILLEGAL(5) /* 非法图片 */, SUCCESS(6), FAILED(7) /* 失败 */, 
    ;

        private int id;

        LLMImageOfflineCode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum LLMImageCarModelPosition {
        @JsonEnumDefaultValue
        UNKNOWN(-1), STYLE_APPOINT(0) /* 车型定制 */, FRONT_TRUNK(1) /* 前备箱 */, REAR_TRUNK(2) /* 后备箱 */, LEFT_ROW1_DOOR(3) /* 一排左车门 */, RIGHT_ROW1_DOOR(4) /* 一排右车门 */, LEFT_ROW2_DOOR(5) /* 二排左车门 */, RIGHT_ROW2_DOOR(6) /* 二排右车门 */, LEFT_ROW3_DOOR(7) /* 三排左车门 */, RIGHT_ROW3_DOOR(8) /* 三排右车门 */, BACKGROUND_LIGHT(9) /* 浅色背景 */, BACKGROUND_DARK(10) /* 深色背景 */,;

        private int id;

        LLMImageCarModelPosition(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum LLMImageBusinessType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), IMG_TO_IMG(0) /* 图生图 */, TEXT_TO_IMG(1) /* 文生图 */,;

        private int id;

        LLMImageBusinessType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum KnowledgeType {
        @JsonEnumDefaultValue
        WORLDEST(0) /* 世界那么大 */, WONDER_WHY(1) /* 十万个为什么 */, ;

        private int id;

        KnowledgeType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum IntentTargetDisplay {
        @JsonEnumDefaultValue
        CURRENT_DEVICE_SCREEN(0) /* 当前设备屏幕 */, FLEX_PINNED_WINDOW(1) /* 小窗 */, SECONDARY_PROJECT_SCREEN(2) /* 副屏 */, ;

        private int id;

        IntentTargetDisplay(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum InputFunctionGuideLocation {
        @JsonEnumDefaultValue
        UNKNOWN(-1), ABOVE_INPUT_BOX(0) /** 输入框上方 **/, ;

        private int id;

        InputFunctionGuideLocation(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum ImageIdType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), TASK_ID(0) /* 任务id */, FILE_ID(1) /* 文件id */, ;

        private int id;

        ImageIdType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum ImageContentScene {
        @JsonEnumDefaultValue
        UNKNOWN(-1), VIDEO_FUZZY_SEARCH(0) /*看电视-视频模糊搜索*/, VIDEO_ANSWER(1) /*看电视-视频问答*/, ;

        private int id;

        ImageContentScene(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum HomeRoomSelectType {
        /**
         * The annotation and UNKNOWN share this line. The trailing line comment describes ROOM,
         * the constant it follows.
         */
        @JsonEnumDefaultValue UNKNOWN(-1), ROOM(0),    // 房间
        HOOM(1),;

        private int id;

        HomeRoomSelectType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum HomeOperateResult {
        /**
         * Each trailing line comment describes the constant on its own line. The semicolon stands
         * alone after FAILED's comma.
         */
        @JsonEnumDefaultValue UNKNOWN(-1), SUCCESS(0),    // 操作成功
        FAILED(1),      // 操作失败
        ;

        private int id;

        HomeOperateResult(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum HintType {
        @JsonEnumDefaultValue DEFAULT(0), AI_MEMORY(1),;

        private int id;

        HintType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum H5ParamType {
        /**
         * Anniversary keeps its mixed case, so name() and valueOf work with exactly "Anniversary".
         * DICTIONARIES (1) and DICTIONARY_TARGET (15) carry the same description but are separate
         * constants with separate ids. The same goes for TRANSLATION (0), TRANSLATION_V2 (2) and
         * TRANSLATION_V3 (14).
         */
        @JsonEnumDefaultValue UNKNOWN(-1) /* 无效, 未知的 */,  TRANSLATION(0) /* 翻译 */,  DICTIONARIES(1) /* 词典 */,  TRANSLATION_V2(2) /* 翻译v2 */,  URL_ONLY(3) /* 仅url */,  QABOT(4) /* qabot-通用详情页 */,  WIKI_DETAIL(5) /* 百科详情页 */,  LISTS_DETAIL(6) /* 列表详情页 */,  VIDEO(7) /* 视频展示页 */,  RECIPE_DETAIL(8) /* 菜谱详情页 */,  RECIPE_LIST(9) /* 菜谱列表页 */,  COURSE_SCHEDULE(10) /* 课表页 */,  STATION(11) /* 电台详情页 */,  COMPOSITION(12) /* 作文详情页 */,  OPENPLATFORM(13) /* 开放平台 */,  TRANSLATION_V3(14) /* 翻译v3 */,  DICTIONARY_TARGET(15) /* 词典 */,  ASSIST_MEMO(16) /* 爱Memo */,  Anniversary(17) /* 纪念日 */, FEIHUALING(18) /* 飞花令 */,  SPORTS(19) /* 运动 */,  CONVERSATION_FLOW(20) /* 会话流场景 */,  NUCLEICACID(21) /* 核酸 */,  FOOD(22) /* 美食 */,  ;

        private int id;

        H5ParamType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum H5PageSource {
        @JsonEnumDefaultValue INNER(0) /* 导流页面是内部 */, BAIDU_BAIKE(1) /* 导流页面是百度百科 */,;

        private int id;

        H5PageSource(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Same names and ids as FrontendPageLoadType, but a separate type. Java will not accept one
     * where the other is expected, and only the int ids can be compared across them.
     */
    public enum H5PageLoadType {
        @JsonEnumDefaultValue UNKNOWN(-1) /* UNKNOWN */,  URL(0) /* URL */,  DATA(1) /* DATA */,  ;

        private int id;

        H5PageLoadType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum GradientOrientationType {
        @JsonEnumDefaultValue UNKNOWN(-1), TOPRIGHT_BOTTOMLEFT(0) /*右上->左下*/, TOPLEFT_BOTTOMRIGHT(1) /*左上->右下*/, TOP_BOTTOM(2) /*上->下*/, LEFT_RIGHT(3) /*左->右*/, ;

        private int id;

        GradientOrientationType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum GeneralUIType {
        @JsonEnumDefaultValue UNKNOWN(-1), COMPOSITION(0) /*作文*/, LOGIN_GUIDE(1) /*登录引导*/, ;

        private int id;

        GeneralUIType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum GeneralDisplayType {
        @JsonEnumDefaultValue UNKNOWN(-1), BILLBOARD(0) /* 榜单类 */, MULTI_IMAGE_1(1) /* 多图 */, MULTI_IMAGE_2(2) /* 多图 */, ARROW_TO_RIGHT(3) /* 向右箭头 */, ;

        private int id;

        GeneralDisplayType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Mirrors H5PageLoadType: URL is 0 and DATA is 1 in both.
     */
    public enum FrontendPageLoadType {
        @JsonEnumDefaultValue UNKNOWN(-1) /* UNKNOWN */,  URL(0) /* URL */,  DATA(1) /* DATA */,  ;

        private int id;

        FrontendPageLoadType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum ExecType {
        @JsonEnumDefaultValue UNKNOWN(-1), HOME_DEVICE_STATE_EVENT(0) /* 家居设备状态变化事件 */, LAUNCHER(1) /* 打开应用 */, ;

        private int id;

        ExecType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Uses the same pairing as QabotImageType: SMALL is 0 and FULL is 1.
     */
    public enum DisplayMode {
        @JsonEnumDefaultValue UNKNOWN(-1), SMALL(0) /*小尺寸*/, FULL(1) /*全尺寸*/, ;

        private int id;

        DisplayMode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum DisplayControlType {
        @JsonEnumDefaultValue UNKNOWN(-1) /** 未控制 **/, DISAPPEAR_BY_TTS_FINISHED(0) /** tts播放结束后消失 **/, DISAPPEAR_BY_FIRST_AUDIO_FINISHED(1) /** 第一个音频播放结束后消失 **/, ;

        private int id;

        DisplayControlType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum DirectionDef {
        @JsonEnumDefaultValue UNKNOWN(-1), VERTICAL(0) /*内容垂直*/, HORIZONTAL(1) /*内容水平*/, ;

        private int id;

        DirectionDef(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum DeviceOperateResult {
        /**
         * Each trailing comment belongs to the constant before it. OFFLINE is 2 here, while
         * DeviceOnlineStatus uses 0 for OFFLINE.
         */
        @JsonEnumDefaultValue UNKNOWN(-1), SUCCESS(0),    // 操作成功
        FAILED(1),      // 操作失败
        OFFLINE(2),     // 设备离线
        ;

        private int id;

        DeviceOperateResult(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum DeviceOnlineStatus {
        /**
         * OFFLINE is 0 and ONLINE is 1. These ids differ from the OFFLINE constant in
         * DeviceOperateResult, which is 2.
         */
        @JsonEnumDefaultValue UNKNOWN(-1), OFFLINE(0),    // 未连接
        ONLINE(1),      // 已连接
        ;

        private int id;

        DeviceOnlineStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum ConfirmCategory {
        /**
         * Each line comment describes the constant on its own line. Ids rise by one from 0 to 6,
         * so an appended constant would take 7.
         */
        @JsonEnumDefaultValue UNKNOWN(-1), CLOSE_VOICE_WAKEUP(0),    // 关闭语音唤醒 卡片
        CAR_SUGGESTION(1),      // 行车建议卡片
        CAR_VOLUME_SET_TOO_LOUD(2),      // 音量过高卡片
        CAR_VOLUME_SET_TOO_LOW(3),      // 音量过低卡片
        ENABLE_AUTO_PROJECTION(4),      // 自动投屏卡片
        FORM_FILL_TO_AI_MEMORY(5),      // 表单填入记忆卡片
        PTZ_CAMERA_REAL_VIEWING(6),      // 云台摄像头实时查看
        ;

        private int id;

        ConfirmCategory(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum ClientCardType {
        @JsonEnumDefaultValue UNKNOWN(-1), LIST(0) /*列表类型*/, ;

        private int id;

        ClientCardType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum CardPosition {
        /**
         * Trailing comments describe the constant on the same line. Ids run 0 to 4 in declaration
         * order after UNKNOWN.
         */
        @JsonEnumDefaultValue UNKNOWN(-1), TOP(0),    // 显示在顶部
        BOTTOM(1),      // 显示在底部
        RIGHT(2),      // 显示在右
        LEFT(3),      // 显示在左
        MIDDLE(4),      // 显示在中间
        ;

        private int id;

        CardPosition(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum CarCardCategory {
        @JsonEnumDefaultValue UNKNOWN(-1), POWER_ON(0),    // 开机卡片
        POWER_OFF(1),      // 关机卡片
        ;

        private int id;

        CarCardCategory(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum CalculatorType {
        /**
         * Ids run 0 to 7 after UNKNOWN, with COMPUTE_TAX last at 7.
         */
        @JsonEnumDefaultValue UNKNOWN(-1), CALCULATE(0) /**简单的计算,四则运算**/, EXCHANGE_RATE(1) /**汇率计算与换算**/, UNIT_CONVERSION(2) /**单位换算**/, DISCOUNT_CALCULATION(3) /**打折计算**/, CAPITAL(4) /**数字转大写**/, RELATIVE(5) /**亲戚关系计算器**/, GUIDE(6) /**进入计算**/, COMPUTE_TAX(7) /**个税计算**/, ;

        private int id;

        CalculatorType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * There is no UNKNOWN constant, so GRADIENT at 0 is both the first ordinal and a real value.
     */
    public enum BackgroundColorType {
        @JsonEnumDefaultValue GRADIENT(0) /* 渐变色 */, PURE(1) /* 纯色 */, ;

        private int id;

        BackgroundColorType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum AttachmentType {
        /**
         * Trailing line comments describe the constant on the same line. The semicolon stands
         * alone after ADS.
         */
        @JsonEnumDefaultValue UNKNOWN(-1), FEEDBACK(0),    //反馈气泡
        ADS(1),         //广告气泡
        ;

        private int id;

        AttachmentType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Unlike most enums here, UNKNOWN is 0 rather than -1, so every id equals its ordinal:
     * APP_SEARCH_HIGH is ordinal 1 and id 1. An id of 0 means UNKNOWN here, while in the -1 enums
     * 0 is the first real constant.
     */
    public enum AppEntitySource {
        @JsonEnumDefaultValue UNKNOWN(0) /*未知数据源*/, APP_SEARCH_HIGH(1) /*高级数据*/, APP_SEARCH_LOW(2) /*通用数据*/, AD(3),;

        private int id;

        AppEntitySource(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * PHONE is 2 here and 0 in MessageSendDeviceCategory. LOCAL, not PHONE, is the 0 value of this
     * enum.
     */
    public enum AppDeviceCategory {
        @JsonEnumDefaultValue LOCAL(0) /* 本地端 */, SECONDARY_SCREEN_PROJECTION(1) /* 副屏投屏 */, PHONE(2) /* 手机 */, ;

        private int id;

        AppDeviceCategory(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum AlbumType {
        @JsonEnumDefaultValue UNKNOWN(-1), NORMAL(0) /*普通相册*/, SHARE(1) /*共享相册*/, ;

        private int id;

        AlbumType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum AlarmOperationStatus {
        /**
         * CREATE, MODIFY and DELETE are 0, 1 and 2 here, while AlarmOperation gives MODIFY 8 and
         * DELETE 6. The two enums do not share ids.
         */
        @JsonEnumDefaultValue UNKNOWN(-1), CREATE(0),    // 新建闹钟
        MODIFY(1),      // 编辑闹钟
        DELETE(2),      // 删除闹钟
        ;

        private int id;

        AlarmOperationStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum AlarmOperation {
        /**
         * Ids follow declaration order from 0 to 8, so MODIFY, listed last, is 8 even though it
         * sits next to CREATE in meaning.
         */
        @JsonEnumDefaultValue UNKNOWN(-1), CREATE(0) /* 新建提醒 */, QUERY(1) /** 查询提醒 **/, OPEN(2) /* 开启闹钟 */, CLOSE(3) /* 关闭闹钟 */, PAUSE(4) /* 暂停提醒 */, PROCEED(5) /* 恢复提醒 */, DELETE(6) /* 删除提醒 */, STOP(7) /* 停止闹钟 */, MODIFY(8) /** 修改提醒 **/, ;

        private int id;

        AlarmOperation(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum AiMemoryCardScene {
        @JsonEnumDefaultValue UNKNOWN(-1), DOCUMENT_NUMBER(0) /* 证件号码 */,;

        private int id;

        AiMemoryCardScene(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum AdditionalCardType {
        /**
         * Ids run 0 to 2 after UNKNOWN. An appended constant would take 3.
         */
        @JsonEnumDefaultValue UNKNOWN(-1), CARD(0) /* 标准卡片 */,TEXT_RULE(1) /* 文本规则 */, DYNAMIC_IMPORT_CARD(2) /* 动态导入 */, ;

        private int id;

        AdditionalCardType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum ActionPhotoScenario {

        /**
         * This list has no trailing comma before the semicolon, so appending a constant needs a
         * comma after MOVE_PHTOT_TO_GALLERY. Without it the enum does not compile.
         */
        @JsonEnumDefaultValue UNKNOWN(-1), ALBUM_PROJECTION(0) /* 相册投屏 */, MOVE_PHTOT_TO_ALBUM(1) /*移动图片到相薄 */, NOTE_INSERT(2) /** 笔记插入照片 **/ , MOVE_PHTOT_TO_GALLERY(3) /* 移动图片到图库 */;

        private int id;

        ActionPhotoScenario(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum ActionParameterType {
        @JsonEnumDefaultValue UNKNOWN(-1), TEXT(0) /* 文本 */, ;

        private int id;

        ActionParameterType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }


}
