package com.xiaomi.ai.api;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Template {
    /**
     * 标题
     */
    public static class Title {
        /**
         * Starts as the single shared empty OptionalValue, cast unchecked to this field's type.
         * The getter hands back this empty value, never null, so callers test for presence rather
         * than for null.
         */
        private Optional<Template.Launcher> launcher = (Optional<Template.Launcher>) Optional.EMPTY;
        public Optional<Template.Launcher> getLauncher() {
            return launcher;
        }
        /**
         * Wraps the argument with OptionalValue.of. No method in this class returns the field to
         * empty once it has been set.
         */
        public Template.Title setLauncher(Template.Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }
        /** 主标题 */
        @Required
        private String main_title;
        @Required
        public String getMainTitle() {
            return main_title;
        }
        @Required
        public Template.Title setMainTitle(String main_title) {
            this.main_title = main_title;
            return this;
        }
        /** 副标题 */
        @Required
        private String sub_title;
        @Required
        public String getSubTitle() {
            return sub_title;
        }
        @Required
        public Template.Title setSubTitle(String sub_title) {
            this.sub_title = sub_title;
            return this;
        }
        public Title() { }
        /**
         * Fills only the two required titles. The launcher field stays empty.
         */
        public Title(String main_title, String sub_title) {
            this.main_title = main_title;
            this.sub_title = sub_title;
        }
    }

    /**
     * 同义词卡片数据结构
     */
    public static class SynonymCardV2 {
        private Optional<List<String>> synonym_words = (Optional<List<String>>) Optional.EMPTY;
        private Optional<List<MachineTranslation>> translations = (Optional<List<MachineTranslation>>) Optional.EMPTY;
        public Optional<List<String>> getSynonymWords() {
            return synonym_words;
        }
        public Optional<List<MachineTranslation>> getTranslations() {
            return translations;
        }
        /**
         * The list is kept by reference, so later edits to the caller's list are visible through
         * getSynonymWords.
         */
        public Template.SynonymCardV2 setSynonymWords(List<String> synonym_words) {
            this.synonym_words = Optional.of(synonym_words);
            return this;
        }
        public Template.SynonymCardV2 setTranslations(List<MachineTranslation> translations) {
            this.translations = Optional.of(translations);
            return this;
        }
    }

    /**
     * 自定义背景样式
     */
    public static class CustomBackground {
        private Optional<Template.BackgroundColor> background_color = (Optional<Template.BackgroundColor>) Optional.EMPTY;
        public Optional<Template.BackgroundColor> getBackgroundColor() {
            return background_color;
        }
        public Template.CustomBackground setBackgroundColor(Template.BackgroundColor background_color) {
            this.background_color = Optional.of(background_color);
            return this;
        }
        /** 是否为深色 */
        @Required
        private boolean dark_mode;
        /**
         * dark_mode is a primitive, so the no-argument constructor leaves it false. An instance
         * that was never set cannot be told apart from one set to false.
         */
        @Required
        public boolean isDarkMode() {
            return dark_mode;
        }
        @Required
        public Template.CustomBackground setDarkMode(boolean dark_mode) {
            this.dark_mode = dark_mode;
            return this;
        }
        public CustomBackground() { }
        /**
         * Sets dark_mode only, and background_color stays empty.
         */
        public CustomBackground(boolean dark_mode) {
            this.dark_mode = dark_mode;
        }
    }

    public enum DisplayMode {
        /**
         * Ids are not ordinals. UNKNOWN has ordinal 0 and id -1, SMALL has ordinal 1 and id 0, and
         * FULL has ordinal 2 and id 1. Read the id through getId() and never through ordinal().
         * Adding or reordering constants shifts ordinals but leaves ids as written.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        /** 小卡 */
        SMALL(0),
        /** 全屏 */
        FULL(1);
        private int id;
        DisplayMode(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum DisplayControlType {
        /**
         * Id 0 is a real mode, disappearing after TTS, and is not the unknown value. Only UNKNOWN
         * carries -1. Reordering constants changes ordinal() but not these ids.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        /** 播报完TTS后消失 */
        DISAPPEAR_BY_TTS_FINISHED(0),
        /** 播报完第一条audio后消失 */
        DISAPPEAR_BY_FIRST_AUDIO_FINISHED(1);
        private int id;
        DisplayControlType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum DirectionDef {
        /**
         * As in the other enums here, ids run -1, 0, 1 while ordinals run 0, 1, 2.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        /** 竖直方向 */
        VERTICAL(0),
        /** 水平方向 */
        HORIZONTAL(1);
        private int id;
        DirectionDef(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public static class FeedbackAttachment {
        @Required
        private String prompt;
        @Required
        public String getPrompt() {
            return prompt;
        }
        @Required
        public Template.FeedbackAttachment setPrompt(String prompt) {
            this.prompt = prompt;
            return this;
        }

        /** 点赞按钮的文案 */
        @Required
        private String like;
        @Required
        public String getLike() {
            return like;
        }
        @Required
        public Template.FeedbackAttachment setLike(String like) {
            this.like = like;
            return this;
        }

        private Optional<String> like_response = (Optional<String>) Optional.EMPTY;
        public Optional<String> getLikeResponse() {
            return like_response;
        }
        public Template.FeedbackAttachment setLikeResponse(String like_response) {
            this.like_response = Optional.of(like_response);
            return this;
        }

        /**
         * dislike_response is required while the dislike button text is optional. The
         * three-argument constructor takes prompt, like and dislike_response in that order.
         */
        @Required
        private String dislike_response;
        @Required
        public String getDislikeResponse() {
            return dislike_response;
        }
        @Required
        public Template.FeedbackAttachment setDislikeResponse(String dislike_response) {
            this.dislike_response = dislike_response;
            return this;
        }

        private Optional<String> dislike = (Optional<String>) Optional.EMPTY;
        public Optional<String> getDislike() {
            return dislike;
        }
        public Template.FeedbackAttachment setDislike(String dislike) {
            this.dislike = Optional.of(dislike);
            return this;
        }

        /** 点踩时reason的选项 */
        private Optional<List<String>> dislike_reasons = (Optional<List<String>>) Optional.EMPTY;
        public Optional<List<String>> getDislikeReasons() {
            return dislike_reasons;
        }
        public Template.FeedbackAttachment setDislikeReasons(List<String> dislike_reasons) {
            this.dislike_reasons = Optional.of(dislike_reasons);
            return this;
        }

        public FeedbackAttachment() { }
        /**
         * All three parameters are Strings, so swapping two of them still compiles. The order is
         * prompt, like, dislike_response. like_response, dislike and dislike_reasons stay empty.
         */
        public FeedbackAttachment(String prompt, String like, String dislike_response) {
            this.prompt = prompt;
            this.like = like;
            this.dislike_response = dislike_response;
        }
    }

    public static class Feedback {
        @Required
        private String prompt_text;
        @Required
        public String getPromptText() {
            return prompt_text;
        }
        @Required
        public Template.Feedback setPromptText(String prompt_text) {
            this.prompt_text = prompt_text;
            return this;
        }

        @Required
        private String like_text;
        @Required
        public String getLikeText() {
            return like_text;
        }
        @Required
        public Template.Feedback setLikeText(String like_text) {
            this.like_text = like_text;
            return this;
        }

        private Optional<String> like_response_text = (Optional<String>) Optional.EMPTY;
        public Optional<String> getLikeResponseText() {
            return like_response_text;
        }
        public Template.Feedback setLikeResponseText(String like_response_text) {
            this.like_response_text = Optional.of(like_response_text);
            return this;
        }

        @Required
        private String unlike_text;
        @Required
        public String getUnlikeText() {
            return unlike_text;
        }
        @Required
        public Template.Feedback setUnlikeText(String unlike_text) {
            this.unlike_text = unlike_text;
            return this;
        }

        private Optional<String> unlike_response_text = (Optional<String>) Optional.EMPTY;
        public Optional<String> getUnlikeResponseText() {
            return unlike_response_text;
        }
        public Template.Feedback setUnlikeResponseText(String unlike_response_text) {
            this.unlike_response_text = Optional.of(unlike_response_text);
            return this;
        }

        public Feedback() { }
        /**
         * The order is prompt_text, like_text, unlike_text, and all are Strings, so a swap
         * compiles silently. The two response texts stay empty.
         */
        public Feedback(String prompt_text, String like_text, String unlike_text) {
            this.prompt_text = prompt_text;
            this.like_text = like_text;
            this.unlike_text = unlike_text;
        }
    }

    public static class FacilityTime {
        /** 时间信息 */
        @Required
        private String time;
        @Required
        public String getTime() {
            return time;
        }
        @Required
        public Template.FacilityTime setTime(String time) {
            this.time = time;
            return this;
        }

        /** 图标信息 */
        private Optional<Template.Image> icon = (Optional<Template.Image>) Optional.EMPTY;
        public Optional<Template.Image> getIcon() {
            return icon;
        }
        public Template.FacilityTime setIcon(Template.Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        public FacilityTime() { }
        /**
         * Sets time only, and the icon stays empty.
         */
        public FacilityTime(String time) {
            this.time = time;
        }
    }

    public static class FacilityLocation {
        /** 地点信息 */
        @Required
        private String location;
        @Required
        public String getLocation() {
            return location;
        }
        @Required
        public Template.FacilityLocation setLocation(String location) {
            this.location = location;
            return this;
        }

        /** 图标信息 */
        private Optional<Template.Image> icon = (Optional<Template.Image>) Optional.EMPTY;
        public Optional<Template.Image> getIcon() {
            return icon;
        }
        public Template.FacilityLocation setIcon(Template.Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        public FacilityLocation() { }
        /**
         * Sets location only, and the icon stays empty.
         */
        public FacilityLocation(String location) {
            this.location = location;
        }
    }

    /**
     * The annotation's name and namespace strings are separate from the Java class name. Renaming
     * the class leaves them as written, and they must be edited by hand to follow it.
     */
    @NamespaceName(name = "ExceptionDescription", namespace = "Template")
    public static class ExceptionDescription implements InstructionPayload {
        /** 异常描述 */
        @Required
        private String text;
        @Required
        public String getText() {
            return text;
        }
        @Required
        public Template.ExceptionDescription setText(String text) {
            this.text = text;
            return this;
        }

        public ExceptionDescription() { }
        /**
         * text is the only field, so this constructor fully populates the payload.
         */
        public ExceptionDescription(String text) {
            this.text = text;
        }
    }

    /**
     * namespace and name are required, while id and file_id are optional. The two-argument
     * constructor takes namespace before name.
     */
    public static class EventRequestInfo {
        /** 命名空间 */
        @Required
        private String namespace;
        @Required
        public String getNamespace() {
            return namespace;
        }
        @Required
        public Template.EventRequestInfo setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        /** 事件名 */
        @Required
        private String name;
        @Required
        public String getName() {
            return name;
        }
        @Required
        public Template.EventRequestInfo setName(String name) {
            this.name = name;
            return this;
        }

        /** 唯一标识 */
        private Optional<String> id = (Optional<String>) Optional.EMPTY;
        public Optional<String> getId() {
            return id;
        }
        public Template.EventRequestInfo setId(String id) {
            this.id = Optional.of(id);
            return this;
        }

        /** 文件id */
        private Optional<String> file_id = (Optional<String>) Optional.EMPTY;
        public Optional<String> getFileId() {
            return file_id;
        }
        public Template.EventRequestInfo setFileId(String file_id) {
            this.file_id = Optional.of(file_id);
            return this;
        }

        public EventRequestInfo() { }
        /**
         * Both parameters are Strings, so passing name first still compiles.
         */
        public EventRequestInfo(String namespace, String name) {
            this.namespace = namespace;
            this.name = name;
        }
    }

    public static class ErrorDetail {
        /** 错误描述 */
        @Required
        private String description;
        @Required
        public String getDescription() {
            return description;
        }
        @Required
        public Template.ErrorDetail setDescription(String description) {
            this.description = description;
            return this;
        }

        /** 音频url */
        private Optional<String> audio_url = (Optional<String>) Optional.EMPTY;
        public Optional<String> getAudioUrl() {
            return audio_url;
        }
        public Template.ErrorDetail setAudioUrl(String audio_url) {
            this.audio_url = Optional.of(audio_url);
            return this;
        }

        public ErrorDetail() { }
        /**
         * Fills the required description only, and audio_url stays empty.
         */
        public ErrorDetail(String description) {
            this.description = description;
        }
    }

    public static class EntityInfo {
        /** 实体编号 */
        @Required
        private String id;
        @Required
        public String getId() {
            return id;
        }
        @Required
        public Template.EntityInfo setId(String id) {
            this.id = id;
            return this;
        }

        public EntityInfo() { }
        /**
         * id is the only field, so this constructor leaves nothing unset.
         */
        public EntityInfo(String id) {
            this.id = id;
        }
    }

    public static class EmojiConfig {
        /** emoji动画的url */
        @Required
        private String url;
        @Required
        public String getUrl() {
            return url;
        }
        @Required
        public Template.EmojiConfig setUrl(String url) {
            this.url = url;
            return this;
        }
        /** 动画的播放时长(单位ms) */
        private Optional<Long> duration_in_ms = (Optional<Long>) Optional.EMPTY;
        public Optional<Long> getDurationInMs() {
            return duration_in_ms;
        }
        /**
         * The boxed overload, chosen when the argument is already a Long. The value is in
         * milliseconds, as the field comment states.
         */
        public Template.EmojiConfig setDurationInMs(Long duration_in_ms) {
            this.duration_in_ms = Optional.of(duration_in_ms);
            return this;
        }
        /**
         * A primitive argument such as setDurationInMs(1500) binds to this deprecated overload,
         * because int widens to long but cannot box to Long. It stores the same value as the boxed
         * overload, so 1.5 seconds is 1500 here.
         */
        @Deprecated
        public Template.EmojiConfig setDurationInMs(long duration_in_ms) {
            this.duration_in_ms = Optional.of(duration_in_ms);
            return this;
        }
        /** 动画播放速度 */
        private Optional<Float> speed = (Optional<Float>) Optional.EMPTY;
        public Optional<Float> getSpeed() {
            return speed;
        }
        public Template.EmojiConfig setSpeed(Float speed) {
            this.speed = Optional.of(speed);
            return this;
        }
        /**
         * A float literal such as setSpeed(1.5f) binds to this deprecated overload. A double
         * literal like 1.5 matches neither overload, because a double neither narrows to float nor
         * boxes to Float.
         */
        @Deprecated
        public Template.EmojiConfig setSpeed(float speed) {
            this.speed = Optional.of(speed);
            return this;
        }
        /** 插值类型 */
        private Optional<Integer> interpolator = (Optional<Integer>) Optional.EMPTY;
        public Optional<Integer> getInterpolator() {
            return interpolator;
        }
        public Template.EmojiConfig setInterpolator(Integer interpolator) {
            this.interpolator = Optional.of(interpolator);
            return this;
        }
        /**
         * A plain int argument such as setInterpolator(2) binds to this deprecated overload rather
         * than the Integer one. Both store the same boxed value.
         */
        @Deprecated
        public Template.EmojiConfig setInterpolator(int interpolator) {
            this.interpolator = Optional.of(interpolator);
            return this;
        }
        public EmojiConfig() { }
        /**
         * Fills the required url only. Duration, speed and interpolator stay empty.
         */
        public EmojiConfig(String url) {
            this.url = url;
        }
    }

    public static class EmbeddedList {
        /** 标题 */
        private Optional<Template.Title> title = (Optional<Template.Title>) Optional.EMPTY;
        public Optional<Template.Title> getTitle() {
            return title;
        }
        public Template.EmbeddedList setTitle(Template.Title title) {
            this.title = Optional.of(title);
            return this;
        }
        private Optional<Template.Launcher> launcher = (Optional<Template.Launcher>) Optional.EMPTY;
        public Optional<Template.Launcher> getLauncher() {
            return launcher;
        }
        public Template.EmbeddedList setLauncher(Template.Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }
        /** 列表元素 */
        @Required
        private List<Template.ListsItem> items;
        /**
         * The list is stored and returned as the same reference, with no copy. Changes made by the
         * caller after setItems show through here, and items is null until it is set.
         */
        @Required
        public List<Template.ListsItem> getItems() {
            return items;
        }
        @Required
        public Template.EmbeddedList setItems(List<Template.ListsItem> items) {
            this.items = items;
            return this;
        }
        /** 列表渲染的方向 */
        @Required
        private Template.DirectionDef direction;
        @Required
        public Template.DirectionDef getDirection() {
            return direction;
        }
        /**
         * The no-argument constructor leaves direction null, which is distinct from
         * DirectionDef.UNKNOWN. Code reading it must handle both.
         */
        @Required
        public Template.EmbeddedList setDirection(Template.DirectionDef direction) {
            this.direction = direction;
            return this;
        }
        public EmbeddedList() { }
        /**
         * Sets items and direction only. Title and launcher stay empty, and the list is kept by
         * reference.
         */
        public EmbeddedList(List<Template.ListsItem> items, Template.DirectionDef direction) {
            this.items = items;
            this.direction = direction;
        }
    }

    @NamespaceName(name = "DynamicDialogFlow", namespace = "Template")
    public static class DynamicDialogFlow implements InstructionPayload {
        /** skill的图标 */
        @Required
        private Template.Image skill_icon;
        @Required
        public Template.Image getSkillIcon() {
            return skill_icon;
        }
        @Required
        public Template.DynamicDialogFlow setSkillIcon(Template.Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }
        /** 标题 */
        private Optional<Template.Title> title = (Optional<Template.Title>) Optional.EMPTY;
        public Optional<Template.Title> getTitle() {
            return title;
        }
        public Template.DynamicDialogFlow setTitle(Template.Title title) {
            this.title = Optional.of(title);
            return this;
        }
        public DynamicDialogFlow() { }
        /**
         * Takes the required icon only, and the title stays empty.
         */
        public DynamicDialogFlow(Template.Image skill_icon) {
            this.skill_icon = skill_icon;
        }
    }

    /**
     * Both fields are optional. A fresh instance has neither a disappear type nor a duration.
     */
    public static class DisplayControl {
        /** 卡片消失方式 */
        private Optional<Template.DisplayControlType> type = (Optional<Template.DisplayControlType>) Optional.EMPTY;
        public Optional<Template.DisplayControlType> getType() {
            return type;
        }
        public Template.DisplayControl setType(Template.DisplayControlType type) {
            this.type = Optional.of(type);
            return this;
        }
        private Optional<Integer> duration = (Optional<Integer>) Optional.EMPTY;
        public Optional<Integer> getDuration() {
            return duration;
        }
        public Template.DisplayControl setDuration(Integer duration) {
            this.duration = Optional.of(duration);
            return this;
        }
        /**
         * Any plain int argument lands on this deprecated overload. The stored value is the same
         * as with the Integer overload.
         */
        @Deprecated
        public Template.DisplayControl setDuration(int duration) {
            this.duration = Optional.of(duration);
            return this;
        }
    }

    public static class DisplayCommon {
        /** 全屏展示 */
        private Optional<Template.FullScreen> full_screen = (Optional<Template.FullScreen>) Optional.EMPTY;
        public Optional<Template.FullScreen> getFullScreen() {
            return full_screen;
        }
        public Template.DisplayCommon setFullScreen(Template.FullScreen full_screen) {
            this.full_screen = Optional.of(full_screen);
            return this;
        }
        /** 展示方式 */
        private Optional<Template.DisplayMode> display_mode = (Optional<Template.DisplayMode>) Optional.EMPTY;
        public Optional<Template.DisplayMode> getDisplayMode() {
            return display_mode;
        }
        public Template.DisplayCommon setDisplayMode(Template.DisplayMode display_mode) {
            this.display_mode = Optional.of(display_mode);
            return this;
        }
        /** 反馈卡片 */
        @Deprecated
        private Optional<Template.Feedback> feedback = (Optional<Template.Feedback>) Optional.EMPTY;
        @Deprecated
        public Optional<Template.Feedback> getFeedback() {
            return feedback;
        }
        @Deprecated
        public Template.DisplayCommon setFeedback(Template.Feedback feedback) {
            this.feedback = Optional.of(feedback);
            return this;
        }
        /** 禁用点击面板空白处退出面板 */
        private Optional<Boolean> disable_close_on_click_outside = (Optional<Boolean>) Optional.EMPTY;
        /**
         * Named like a boolean getter, but it returns OptionalValue<Boolean>. Empty means the flag
         * was never set, which is distinct from a set false.
         */
        public Optional<Boolean> isDisableCloseOnClickOutside() {
            return disable_close_on_click_outside;
        }
        public Template.DisplayCommon setDisableCloseOnClickOutside(Boolean disable_close_on_click_outside) {
            this.disable_close_on_click_outside = Optional.of(disable_close_on_click_outside);
            return this;
        }
        /**
         * A literal true or false binds to this deprecated overload. It stores the same boxed
         * value as the Boolean overload.
         */
        @Deprecated
        public Template.DisplayCommon setDisableCloseOnClickOutside(boolean disable_close_on_click_outside) {
            this.disable_close_on_click_outside = Optional.of(disable_close_on_click_outside);
            return this;
        }
        /** 是否替换上一个卡片 */
        private Optional<Boolean> replace_latest_card = (Optional<Boolean>) Optional.EMPTY;
        /**
         * An empty value here means not set, which differs from an explicit false.
         */
        public Optional<Boolean> isReplaceLatestCard() {
            return replace_latest_card;
        }
        public Template.DisplayCommon setReplaceLatestCard(Boolean replace_latest_card) {
            this.replace_latest_card = Optional.of(replace_latest_card);
            return this;
        }
        @Deprecated
        public Template.DisplayCommon setReplaceLatestCard(boolean replace_latest_card) {
            this.replace_latest_card = Optional.of(replace_latest_card);
            return this;
        }
    }

    /**
     * Every field is optional and the only constructor takes nothing. An instance can therefore
     * carry none of the four parts.
     */
    public static class DictionaryTranslation {
        /** 同义词卡 */
        private Optional<Template.SynonymCardV2> synonym_card = (Optional<Template.SynonymCardV2>) Optional.EMPTY;
        public Optional<Template.SynonymCardV2> getSynonymCard() {
            return synonym_card;
        }
        public Template.DictionaryTranslation setSynonymCard(Template.SynonymCardV2 synonym_card) {
            this.synonym_card = Optional.of(synonym_card);
            return this;
        }
        /** 单个词语词性详情 */
        private Optional<FullScreenTemplate.PartSimple> part_simple = (Optional<FullScreenTemplate.PartSimple>) Optional.EMPTY;
        public Optional<FullScreenTemplate.PartSimple> getPartSimple() {
            return part_simple;
        }
        public Template.DictionaryTranslation setPartSimple(FullScreenTemplate.PartSimple part_simple) {
            this.part_simple = Optional.of(part_simple);
            return this;
        }
        /** 单个词语释义详情 */
        private Optional<FullScreenTemplate.WordDetail> word_detail = (Optional<FullScreenTemplate.WordDetail>) Optional.EMPTY;
        public Optional<FullScreenTemplate.WordDetail> getWordDetail() {
            return word_detail;
        }
        public Template.DictionaryTranslation setWordDetail(FullScreenTemplate.WordDetail word_detail) {
            this.word_detail = Optional.of(word_detail);
            return this;
        }
        /** 极简机器翻译 */
        private Optional<Template.MachineTranslation> word_simple = (Optional<Template.MachineTranslation>) Optional.EMPTY;
        public Optional<Template.MachineTranslation> getWordSimple() {
            return word_simple;
        }
        public Template.DictionaryTranslation setWordSimple(Template.MachineTranslation word_simple) {
            this.word_simple = Optional.of(word_simple);
            return this;
        }
        public DictionaryTranslation() { }
    }

    /**
     * Labelled in the Template namespace. show_index is a primitive and defaults to false when the
     * no-argument constructor is used.
     */
    @NamespaceName(name = "DeviceList", namespace = "Template")
    public static class DeviceList implements InstructionPayload {
        /** 设备列表 */
        @Required
        private List<Template.DeviceItem> items;
        @Required
        public List<Template.DeviceItem> getItems() {
            return items;
        }
        @Required
        public Template.DeviceList setItems(List<Template.DeviceItem> items) {
            this.items = items;
            return this;
        }
        /** 是否显示序号 */
        @Required
        private boolean show_index;
        @Required
        public boolean isShowIndex() {
            return show_index;
        }
        @Required
        public Template.DeviceList setShowIndex(boolean show_index) {
            this.show_index = show_index;
            return this;
        }
        /** skill的图标 */
        private Optional<Template.Image> skill_icon = (Optional<Template.Image>) Optional.EMPTY;
        public Optional<Template.Image> getSkillIcon() {
            return skill_icon;
        }
        public Template.DeviceList setSkillIcon(Template.Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }
        /** 自定义背景 */
        private Optional<Template.CustomBackground> background = (Optional<Template.CustomBackground>) Optional.EMPTY;
        public Optional<Template.CustomBackground> getBackground() {
            return background;
        }
        public Template.DeviceList setBackground(Template.CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }
        private Optional<Template.DisplayCommon> display = (Optional<Template.DisplayCommon>) Optional.EMPTY;
        public Optional<Template.DisplayCommon> getDisplay() {
            return display;
        }
        public Template.DeviceList setDisplay(Template.DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }
        /** 是否支持多设备 */
        private Optional<Boolean> support_multi_device = (Optional<Boolean>) Optional.EMPTY;
        public Optional<Boolean> isSupportMultiDevice() {
            return support_multi_device;
        }
        public Template.DeviceList setSupportMultiDevice(Boolean support_multi_device) {
            this.support_multi_device = Optional.of(support_multi_device);
            return this;
        }
        /**
         * A primitive boolean argument binds to this deprecated overload. It stores the same value
         * as the Boolean overload.
         */
        @Deprecated
        public Template.DeviceList setSupportMultiDevice(boolean support_multi_device) {
            this.support_multi_device = Optional.of(support_multi_device);
            return this;
        }
        private Optional<String> tts = (Optional<String>) Optional.EMPTY;
        public Optional<String> getTts() {
            return tts;
        }
        public Template.DeviceList setTts(String tts) {
            this.tts = Optional.of(tts);
            return this;
        }
        public DeviceList() { }
        /**
         * Sets only the two required fields. Icon, background, display, multi-device flag and tts
         * stay empty.
         */
        public DeviceList(List<Template.DeviceItem> items, boolean show_index) {
            this.items = items;
            this.show_index = show_index;
        }
    }
}
