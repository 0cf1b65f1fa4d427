package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Template {

    public static class Title {
        private Optional<Launcher> launcher;
        @Required
        private String main_title;
        @Required
        private String sub_title;

        /**
         * The no-arg constructor leaves main_title and sub_title null until their setters run.
         */
        public Title() {
            // The cast only changes the compile-time type. Under erasure, the same EMPTY object is
            // stored here and in every other optional field, whatever its element type.
            launcher = (Optional<Launcher>)Optional.EMPTY;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        @Required
        public String getMainTitle() {
            return this.main_title;
        }

        @Required
        public String getSubTitle() {
            return this.sub_title;
        }

        /**
         * No method here sets the field back to EMPTY. Once a launcher is set, the field stays
         * present and can only be replaced with another value.
         */
        public Title setLauncher(final Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public Title setMainTitle(final String main_title) {
            this.main_title = main_title;
            return this;
        }

        @Required
        public Title setSubTitle(final String sub_title) {
            this.sub_title = sub_title;
            return this;
        }

        /**
         * Takes both required fields; launcher still starts empty.
         */
        public Title(final String main_title, final String sub_title) {
            this.launcher = (Optional<Launcher>)Optional.EMPTY;
            this.main_title = main_title;
            this.sub_title = sub_title;
        }
    }

    /**
     * Each id is given explicitly and differs from the ordinal: UNKNOWN has ordinal 0 but id -1,
     * and TIMER has ordinal 1 but id 0. Use getId(), not ordinal(), wherever a number must match.
     * Inserting a constant shifts the ordinals but leaves the ids unchanged.
     */
    public enum ScenarioTriggerType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),

        TIMER(0),
        DEVICE_OPERATE(1),
        ENV_STATUS(2),
        ;

        private int id;

        private ScenarioTriggerType(final int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Ids run from -1 to 3, with DELAY at ordinal 4 but id 3. A new constant needs an id not
     * already taken, because nothing here rejects duplicates.
     */
    public enum ScenarioActionType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),

        OPERATE_DEVICE(0),
        PHONE_INFORM(1),
        SOUNDBOX_INFORM(2),
        DELAY(3),
        ;

        private int id;

        private ScenarioActionType(final int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Same scheme as the other enums: TARGET has ordinal 3 and id 2.
     */
    public enum ResolveWordsType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),

        DETAILS(0),
        MORE_HOMOPHONES(1),
        TARGET(2),
        ;

        private int id;

        private ResolveWordsType(final int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Only title is required. trigger_device and trigger_type are set independently, and nothing
     * here ties one to the other.
     */
    public static class ScenarioTriggerItem {
        private Optional<DeviceItem> trigger_device;
        private Optional<ScenarioTriggerType> trigger_type;
        private Optional<Image> image;
        @Required
        private Title title;

        public ScenarioTriggerItem() {
            trigger_device = (Optional<DeviceItem>)Optional.EMPTY;
            trigger_type = (Optional<ScenarioTriggerType>)Optional.EMPTY;
            image = (Optional<Image>)Optional.EMPTY;
        }

        public Optional<Image> getImage() {
            return this.image;
        }

        @Required
        public Title getTitle() {
            return this.title;
        }

        public Optional<DeviceItem> getTriggerDevice() {
            return this.trigger_device;
        }

        public Optional<ScenarioTriggerType> getTriggerType() {
            return this.trigger_type;
        }

        public ScenarioTriggerItem setImage(final Image image) {
            this.image = Optional.of(image);
            return this;
        }

        @Required
        public ScenarioTriggerItem setTitle(final Title title) {
            this.title = title;
            return this;
        }

        public ScenarioTriggerItem setTriggerDevice(final DeviceItem trigger_device) {
            this.trigger_device = Optional.of(trigger_device);
            return this;
        }

        public ScenarioTriggerItem setTriggerType(final ScenarioTriggerType trigger_type) {
            this.trigger_type = Optional.of(trigger_type);
            return this;
        }

        /**
         * Takes the single required field; the three optional fields start empty.
         */
        public ScenarioTriggerItem(final Title title) {
            this.trigger_device = (Optional<DeviceItem>)Optional.EMPTY;
            this.trigger_type = (Optional<ScenarioTriggerType>)Optional.EMPTY;
            this.image = (Optional<Image>)Optional.EMPTY;
            this.title = title;
        }
    }

    /**
     * Has no required field, so an item built with the no-arg constructor has all three fields
     * absent, and readers must handle that case.
     */
    public static class ScenarioItem {
        private Optional<List<ScenarioTriggerItem>> trigger_items;
        private Optional<List<ScenarioActionItem>> action_items;
        private Optional<Launcher> launcher;

        public ScenarioItem() {
            trigger_items = (Optional<List<ScenarioTriggerItem>>)Optional.EMPTY;
            action_items = (Optional<List<ScenarioActionItem>>)Optional.EMPTY;
            launcher = (Optional<Launcher>)Optional.EMPTY;
        }

        public Optional<List<ScenarioActionItem>> getActionItems() {
            return this.action_items;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        public Optional<List<ScenarioTriggerItem>> getTriggerItems() {
            return this.trigger_items;
        }

        public ScenarioItem setActionItems(final List<ScenarioActionItem> action_items) {
            this.action_items = Optional.of(action_items);
            return this;
        }

        public ScenarioItem setLauncher(final Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * The list is wrapped, so "never set" (EMPTY) and "set to an empty list" are two separate
         * states.
         */
        public ScenarioItem setTriggerItems(final List<ScenarioTriggerItem> trigger_items) {
            this.trigger_items = Optional.of(trigger_items);
            return this;
        }
    }

    /**
     * home_name is a Title rather than a String, so it carries both a main and a sub title plus an
     * optional launcher.
     */
    public static class ScenarioInfo {
        private Optional<List<ScenarioItem>> scenario_items;
        @Required
        private Title home_name;

        public ScenarioInfo() {
            scenario_items = (Optional<List<ScenarioItem>>)Optional.EMPTY;
        }

        @Required
        public Title getHomeName() {
            return this.home_name;
        }

        public Optional<List<ScenarioItem>> getScenarioItems() {
            return this.scenario_items;
        }

        @Required
        public ScenarioInfo setHomeName(final Title home_name) {
            this.home_name = home_name;
            return this;
        }

        public ScenarioInfo setScenarioItems(final List<ScenarioItem> scenario_items) {
            this.scenario_items = Optional.of(scenario_items);
            return this;
        }

        /**
         * Takes the single required field; scenario_items starts empty.
         */
        public ScenarioInfo(final Title home_name) {
            this.scenario_items = (Optional<List<ScenarioItem>>)Optional.EMPTY;
            this.home_name = home_name;
        }
    }

    /**
     * Only title is required. items holds a list of devices, unlike the single optional device on
     * a trigger item.
     */
    public static class ScenarioActionItem {
        private Optional<List<DeviceItem>> items;
        private Optional<ScenarioActionType> action_type;
        private Optional<Image> image;
        @Required
        private Title title;

        public ScenarioActionItem() {
            items = (Optional<List<DeviceItem>>)Optional.EMPTY;
            action_type = (Optional<ScenarioActionType>)Optional.EMPTY;
            image = (Optional<Image>)Optional.EMPTY;
        }

        public Optional<ScenarioActionType> getActionType() {
            return this.action_type;
        }

        public Optional<Image> getImage() {
            return this.image;
        }

        public Optional<List<DeviceItem>> getItems() {
            return this.items;
        }

        @Required
        public Title getTitle() {
            return this.title;
        }

        public ScenarioActionItem setActionType(final ScenarioActionType action_type) {
            this.action_type = Optional.of(action_type);
            return this;
        }

        public ScenarioActionItem setImage(final Image image) {
            this.image = Optional.of(image);
            return this;
        }

        public ScenarioActionItem setItems(final List<DeviceItem> items) {
            this.items = Optional.of(items);
            return this;
        }

        @Required
        public ScenarioActionItem setTitle(final Title title) {
            this.title = title;
            return this;
        }

        public ScenarioActionItem(final Title title) {
            this.items = (Optional<List<DeviceItem>>)Optional.EMPTY;
            this.action_type = (Optional<ScenarioActionType>)Optional.EMPTY;
            this.image = (Optional<Image>)Optional.EMPTY;
            this.title = title;
        }
    }

    /**
     * room_id is a primitive long. With the no-arg constructor it reads 0 until setRoomId runs,
     * which cannot be told apart from an id explicitly set to 0.
     */
    public static class RoomDetail {
        private Optional<Image> image;
        @Required
        private long room_id;
        @Required
        private String room_name;

        public RoomDetail() {
            image = (Optional<Image>)Optional.EMPTY;
        }

        public Optional<Image> getImage() {
            return this.image;
        }

        @Required
        public long getRoomId() {
            return this.room_id;
        }

        @Required
        public String getRoomName() {
            return this.room_name;
        }

        public RoomDetail setImage(final Image image) {
            this.image = Optional.of(image);
            return this;
        }

        @Required
        public RoomDetail setRoomId(final long room_id) {
            this.room_id = room_id;
            return this;
        }

        @Required
        public RoomDetail setRoomName(final String room_name) {
            this.room_name = room_name;
            return this;
        }

        /**
         * Takes both required fields in declaration order; image starts empty.
         */
        public RoomDetail(final long room_id, final String room_name) {
            this.image = (Optional<Image>)Optional.EMPTY;
            this.room_id = room_id;
            this.room_name = room_name;
        }
    }

    /**
     * color, bg_color and html are stored as given. No format check is made on them here.
     */
    public static class RichText {
        private Optional<String> color;
        private Optional<String> bg_color;
        private Optional<String> html;
        @Required
        private String text;

        public RichText() {
            color = (Optional<String>)Optional.EMPTY;
            bg_color = (Optional<String>)Optional.EMPTY;
            html = (Optional<String>)Optional.EMPTY;
        }

        public Optional<String> getBgColor() {
            return this.bg_color;
        }

        public Optional<String> getColor() {
            return this.color;
        }

        public Optional<String> getHtml() {
            return this.html;
        }

        @Required
        public String getText() {
            return this.text;
        }

        public RichText setBgColor(final String bg_color) {
            this.bg_color = Optional.of(bg_color);
            return this;
        }

        public RichText setColor(final String color) {
            this.color = Optional.of(color);
            return this;
        }

        public RichText setHtml(final String html) {
            this.html = Optional.of(html);
            return this;
        }

        @Required
        public RichText setText(final String text) {
            this.text = text;
            return this;
        }

        /**
         * Takes the required text; the three styling fields start empty.
         */
        public RichText(final String text) {
            this.color = (Optional<String>)Optional.EMPTY;
            this.bg_color = (Optional<String>)Optional.EMPTY;
            this.html = (Optional<String>)Optional.EMPTY;
            this.text = text;
        }
    }

    /**
     * Both fields are optional, so an instance with neither set is still a complete object by this
     * code. The name and namespace strings are literals, so renaming the Java class leaves them
     * unchanged.
     */
    @NamespaceName(name = "RichPicture", namespace = "Template")
    public static class RichPicture implements InstructionPayload {
        private Optional<Image> image;
        private Optional<AudioPlayer.Stream> bg_stream;

        public RichPicture() {
            // Assigning bg_stream before image has no effect, because the two fields are
            // independent.
            bg_stream = (Optional<AudioPlayer.Stream>)Optional.EMPTY;
            image = (Optional<Image>)Optional.EMPTY;
        }

        public Optional<AudioPlayer.Stream> getBgStream() {
            return this.bg_stream;
        }

        public Optional<Image> getImage() {
            return this.image;
        }

        public RichPicture setBgStream(final AudioPlayer.Stream bg_stream) {
            this.bg_stream = Optional.of(bg_stream);
            return this;
        }

        public RichPicture setImage(final Image image) {
            this.image = Optional.of(image);
            return this;
        }
    }

    /**
     * The five required flags are primitive booleans. With the no-arg constructor, each reads
     * false until its setter runs, which is the same as an explicit false.
     */
    @NamespaceName(name = "ResultOperationInfo", namespace = "Template")
    public static class ResultOperationInfo implements InstructionPayload {
        private Optional<String> file_id;
        private Optional<Boolean> is_show_deep_thinking_btn;
        @Required
        private boolean is_show_reanswer_btn;
        @Required
        private boolean is_show_feedback_btn;
        @Required
        private boolean is_show_share_btn;
        @Required
        private boolean is_show_copy_btn;
        @Required
        private boolean is_show_tts_play_btn;
        /**
         * The setter and the constructor keep the caller's list object as is, so later changes
         * made through that reference show up here. The no-arg constructor leaves this field null.
         */
        @Required
        private List<String> dislike_reasons;

        public ResultOperationInfo() {
            file_id = (Optional<String>)Optional.EMPTY;
            is_show_deep_thinking_btn = (Optional<Boolean>)Optional.EMPTY;
        }

        @Required
        public List<String> getDislikeReasons() {
            return this.dislike_reasons;
        }

        public Optional<String> getFileId() {
            return this.file_id;
        }

        @Required
        public boolean isShowCopyBtn() {
            return this.is_show_copy_btn;
        }

        /**
         * Despite the "is" prefix, this returns OptionalValue<Boolean>, not boolean, so it cannot
         * be used directly as a condition.
         */
        public Optional<Boolean> isShowDeepThinkingBtn() {
            return this.is_show_deep_thinking_btn;
        }

        @Required
        public boolean isShowFeedbackBtn() {
            return this.is_show_feedback_btn;
        }

        @Required
        public boolean isShowReanswerBtn() {
            return this.is_show_reanswer_btn;
        }

        @Required
        public boolean isShowShareBtn() {
            return this.is_show_share_btn;
        }

        @Required
        public boolean isShowTtsPlayBtn() {
            return this.is_show_tts_play_btn;
        }

        @Required
        public ResultOperationInfo setDislikeReasons(final List<String> dislike_reasons) {
            this.dislike_reasons = dislike_reasons;
            return this;
        }

        public ResultOperationInfo setFileId(final String file_id) {
            this.file_id = Optional.of(file_id);
            return this;
        }

        @Required
        public ResultOperationInfo setIsShowCopyBtn(final boolean is_show_copy_btn) {
            this.is_show_copy_btn = is_show_copy_btn;
            return this;
        }

        /**
         * Passing a Boolean object selects this overload. A primitive argument such as true
         * selects the deprecated boolean overload below instead, because Java tries matches
         * without boxing before those with boxing.
         */
        public ResultOperationInfo setIsShowDeepThinkingBtn(final Boolean is_show_deep_thinking_btn) {
            this.is_show_deep_thinking_btn = Optional.of(is_show_deep_thinking_btn);
            return this;
        }

        /**
         * Stores the same value as the Boolean overload after autoboxing. It is kept only for
         * callers that pass a primitive.
         */
        @Deprecated
        public ResultOperationInfo setIsShowDeepThinkingBtn(final boolean is_show_deep_thinking_btn) {
            this.is_show_deep_thinking_btn = Optional.of(is_show_deep_thinking_btn);
            return this;
        }

        @Required
        public ResultOperationInfo setIsShowFeedbackBtn(final boolean is_show_feedback_btn) {
            this.is_show_feedback_btn = is_show_feedback_btn;
            return this;
        }

        @Required
        public ResultOperationInfo setIsShowReanswerBtn(final boolean is_show_reanswer_btn) {
            this.is_show_reanswer_btn = is_show_reanswer_btn;
            return this;
        }

        @Required
        public ResultOperationInfo setIsShowShareBtn(final boolean is_show_share_btn) {
            this.is_show_share_btn = is_show_share_btn;
            return this;
        }

        @Required
        public ResultOperationInfo setIsShowTtsPlayBtn(final boolean is_show_tts_play_btn) {
            this.is_show_tts_play_btn = is_show_tts_play_btn;
            return this;
        }

        /**
         * Arguments are positional and five of them are adjacent booleans in the order reanswer,
         * feedback, share, copy, tts. Swapping two of them still compiles, so check the order at
         * every call site. The two optional fields start empty.
         */
        public ResultOperationInfo(final boolean is_show_reanswer_btn, final boolean is_show_feedback_btn, final boolean is_show_share_btn, final boolean is_show_copy_btn, final boolean is_show_tts_play_btn, final List<String> dislike_reasons) {
            this.file_id = (Optional<String>)Optional.EMPTY;
            this.is_show_deep_thinking_btn = (Optional<Boolean>)Optional.EMPTY;
            this.is_show_reanswer_btn = is_show_reanswer_btn;
            this.is_show_feedback_btn = is_show_feedback_btn;
            this.is_show_share_btn = is_show_share_btn;
            this.is_show_copy_btn = is_show_copy_btn;
            this.is_show_tts_play_btn = is_show_tts_play_btn;
            this.dislike_reasons = dislike_reasons;
        }
    }

    /**
     * date is a free-form String and week_day is set separately, so nothing here checks that they
     * agree. numbers is kept by reference in both the setter and the constructor.
     */
    @NamespaceName(name = "RestrictDriving", namespace = "Template")
    public static class RestrictDriving implements InstructionPayload {
        private Optional<String> date;
        private Optional<Common.Weekday> week_day;
        private Optional<Launcher> launcher;
        private Optional<Image> skill_icon;
        @Required
        private String description;
        @Required
        private List<Integer> numbers;

        public RestrictDriving() {
            date = (Optional<String>)Optional.EMPTY;
            week_day = (Optional<Common.Weekday>)Optional.EMPTY;
            launcher = (Optional<Launcher>)Optional.EMPTY;
            skill_icon = (Optional<Image>)Optional.EMPTY;
        }

        public Optional<String> getDate() {
            return this.date;
        }

        @Required
        public String getDescription() {
            return this.description;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        @Required
        public List<Integer> getNumbers() {
            return this.numbers;
        }

        public Optional<Image> getSkillIcon() {
            return this.skill_icon;
        }

        public Optional<Common.Weekday> getWeekDay() {
            return this.week_day;
        }

        public RestrictDriving setDate(final String date) {
            this.date = Optional.of(date);
            return this;
        }

        @Required
        public RestrictDriving setDescription(final String description) {
            this.description = description;
            return this;
        }

        public RestrictDriving setLauncher(final Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public RestrictDriving setNumbers(final List<Integer> numbers) {
            this.numbers = numbers;
            return this;
        }

        public RestrictDriving setSkillIcon(final Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }

        public RestrictDriving setWeekDay(final Common.Weekday week_day) {
            this.week_day = Optional.of(week_day);
            return this;
        }

        /**
         * Takes both required fields in declaration order; the four optional fields start empty.
         */
        public RestrictDriving(final String description, final List<Integer> numbers) {
            this.date = (Optional<String>)Optional.EMPTY;
            this.week_day = (Optional<Common.Weekday>)Optional.EMPTY;
            this.launcher = (Optional<Launcher>)Optional.EMPTY;
            this.skill_icon = (Optional<Image>)Optional.EMPTY;
            this.description = description;
            this.numbers = numbers;
        }
    }

    /**
     * Every field is optional, so a default-constructed item carries no data at all. isVip returns
     * an OptionalValue, not a boolean.
     */
    public static class ResourceItem {
        private Optional<String> name;
        private Optional<String> url;
        private Optional<String> id;
        private Optional<Boolean> is_vip;
        private Optional<String> meta_id;
        private Optional<Video.ThirdPartyContentProvider> third_cp;
        private Optional<String> display_corner_image;

        public ResourceItem() {
            name = (Optional<String>)Optional.EMPTY;
            url = (Optional<String>)Optional.EMPTY;
            id = (Optional<String>)Optional.EMPTY;
            is_vip = (Optional<Boolean>)Optional.EMPTY;
            meta_id = (Optional<String>)Optional.EMPTY;
            third_cp = (Optional<Video.ThirdPartyContentProvider>)Optional.EMPTY;
            display_corner_image = (Optional<String>)Optional.EMPTY;
        }

        public Optional<String> getDisplayCornerImage() {
            return this.display_corner_image;
        }

        public Optional<String> getId() {
            return this.id;
        }

        public Optional<String> getMetaId() {
            return this.meta_id;
        }

        public Optional<String> getName() {
            return this.name;
        }

        public Optional<Video.ThirdPartyContentProvider> getThirdCp() {
            return this.third_cp;
        }

        public Optional<String> getUrl() {
            return this.url;
        }

        public Optional<Boolean> isVip() {
            return this.is_vip;
        }

        public ResourceItem setDisplayCornerImage(final String display_corner_image) {
            this.display_corner_image = Optional.of(display_corner_image);
            return this;
        }

        public ResourceItem setId(final String id) {
            this.id = Optional.of(id);
            return this;
        }

        public ResourceItem setIsVip(final Boolean is_vip) {
            this.is_vip = Optional.of(is_vip);
            return this;
        }

        /**
         * A primitive argument such as setIsVip(true) resolves here rather than to the Boolean
         * overload above, because of the same overload rule. Both overloads store the same value.
         */
        @Deprecated
        public ResourceItem setIsVip(final boolean is_vip) {
            this.is_vip = Optional.of(is_vip);
            return this;
        }

        public ResourceItem setMetaId(final String meta_id) {
            this.meta_id = Optional.of(meta_id);
            return this;
        }

        public ResourceItem setName(final String name) {
            this.name = Optional.of(name);
            return this;
        }

        public ResourceItem setThirdCp(final Video.ThirdPartyContentProvider third_cp) {
            this.third_cp = Optional.of(third_cp);
            return this;
        }

        public ResourceItem setUrl(final String url) {
            this.url = Optional.of(url);
            return this;
        }
    }

    /**
     * Unlike the other annotated types in this file, this one implements EventPayload rather than
     * InstructionPayload. Only words is required.
     */
    @NamespaceName(name = "ResolveWords", namespace = "Template")
    public static class ResolveWords implements EventPayload {
        private Optional<String> id;
        private Optional<ResolveWordsType> type;
        private Optional<String> property;
        @Required
        private String words;

        public ResolveWords() {
            id = (Optional<String>)Optional.EMPTY;
            type = (Optional<ResolveWordsType>)Optional.EMPTY;
            property = (Optional<String>)Optional.EMPTY;
        }

        public Optional<String> getId() {
            return this.id;
        }

        public Optional<String> getProperty() {
            return this.property;
        }

        public Optional<ResolveWordsType> getType() {
            return this.type;
        }

        @Required
        public String getWords() {
            return this.words;
        }

        public ResolveWords setId(final String id) {
            this.id = Optional.of(id);
            return this;
        }

        public ResolveWords setProperty(final String property) {
            this.property = Optional.of(property);
            return this;
        }

        public ResolveWords setType(final ResolveWordsType type) {
            this.type = Optional.of(type);
            return this;
        }

        @Required
        public ResolveWords setWords(final String words) {
            this.words = words;
            return this;
        }

        /**
         * Takes the required words; id, type and property start empty.
         */
        public ResolveWords(final String words) {
            this.id = (Optional<String>)Optional.EMPTY;
            this.type = (Optional<ResolveWordsType>)Optional.EMPTY;
            this.property = (Optional<String>)Optional.EMPTY;
            this.words = words;
        }
    }

    /**
     * All eight fields are optional. complete_expend, remain_times, hit_cache and has_web_url each
     * have a boxed setter and a deprecated primitive one. Primitive arguments reach the deprecated
     * setter, as with the other overload pairs.
     */
    @NamespaceName(name = "ResearchResultCard", namespace = "Template")
    public static class ResearchResultCard implements InstructionPayload {
        private Optional<String> query;
        private Optional<Long> complete_expend;
        private Optional<Integer> remain_times;
        private Optional<String> status_url_suffix;
        private Optional<String> notification_title;
        private Optional<String> notification_desc;
        private Optional<Boolean> hit_cache;
        private Optional<Boolean> has_web_url;

        public ResearchResultCard() {
            query = (Optional<String>)Optional.EMPTY;
            complete_expend = (Optional<Long>)Optional.EMPTY;
            remain_times = (Optional<Integer>)Optional.EMPTY;
            status_url_suffix = (Optional<String>)Optional.EMPTY;
            notification_title = (Optional<String>)Optional.EMPTY;
            notification_desc = (Optional<String>)Optional.EMPTY;
            hit_cache = (Optional<Boolean>)Optional.EMPTY;
            has_web_url = (Optional<Boolean>)Optional.EMPTY;
        }

        public Optional<Long> getCompleteExpend() {
            return this.complete_expend;
        }

        public Optional<String> getNotificationDesc() {
            return this.notification_desc;
        }

        public Optional<String> getNotificationTitle() {
            return this.notification_title;
        }

        public Optional<String> getQuery() {
            return this.query;
        }

        public Optional<Integer> getRemainTimes() {
            return this.remain_times;
        }

        public Optional<String> getStatusUrlSuffix() {
            return this.status_url_suffix;
        }

        /**
         * Named as "is" plus the field name, which gives isHasWebUrl. It returns an OptionalValue,
         * not a boolean.
         */
        public Optional<Boolean> isHasWebUrl() {
            return this.has_web_url;
        }

        public Optional<Boolean> isHitCache() {
            return this.hit_cache;
        }

        public ResearchResultCard setCompleteExpend(final Long complete_expend) {
            this.complete_expend = Optional.of(complete_expend);
            return this;
        }

        /**
         * Stores the same value as the Long overload after autoboxing.
         */
        @Deprecated
        public ResearchResultCard setCompleteExpend(final long complete_expend) {
            this.complete_expend = Optional.of(complete_expend);
            return this;
        }

        public ResearchResultCard setHasWebUrl(final Boolean has_web_url) {
            this.has_web_url = Optional.of(has_web_url);
            return this;
        }

        @Deprecated
        public ResearchResultCard setHasWebUrl(final boolean has_web_url) {
            this.has_web_url = Optional.of(has_web_url);
            return this;
        }

        public ResearchResultCard setHitCache(final Boolean hit_cache) {
            this.hit_cache = Optional.of(hit_cache);
            return this;
        }

        @Deprecated
        public ResearchResultCard setHitCache(final boolean hit_cache) {
            this.hit_cache = Optional.of(hit_cache);
            return this;
        }

        public ResearchResultCard setNotificationDesc(final String notification_desc) {
            this.notification_desc = Optional.of(notification_desc);
            return this;
        }

        public ResearchResultCard setNotificationTitle(final String notification_title) {
            this.notification_title = Optional.of(notification_title);
            return this;
        }

        public ResearchResultCard setQuery(final String query) {
            this.query = Optional.of(query);
            return this;
        }

        public ResearchResultCard setRemainTimes(final Integer remain_times) {
            this.remain_times = Optional.of(remain_times);
            return this;
        }

        /**
         * Stores the same value as the Integer overload after autoboxing.
         */
        @Deprecated
        public ResearchResultCard setRemainTimes(final int remain_times) {
            this.remain_times = Optional.of(remain_times);
            return this;
        }

        public ResearchResultCard setStatusUrlSuffix(final String status_url_suffix) {
            this.status_url_suffix = Optional.of(status_url_suffix);
            return this;
        }
    }

    /**
     * query and message are required, and reason is optional.
     */
    @NamespaceName(name = "RepeatQuery", namespace = "Template")
    public static class RepeatQuery implements InstructionPayload {
        private Optional<String> reason;
        @Required
        private String query;
        @Required
        private String message;

        public RepeatQuery() {
            reason = (Optional<String>)Optional.EMPTY;
        }

        @Required
        public String getMessage() {
            return this.message;
        }

        @Required
        public String getQuery() {
            return this.query;
        }

        public Optional<String> getReason() {
            return this.reason;
        }

        @Required
        public RepeatQuery setMessage(final String message) {
            this.message = message;
            return this;
        }

        @Required
        public RepeatQuery setQuery(final String query) {
            this.query = query;
            return this;
        }

        public RepeatQuery setReason(final String reason) {
            this.reason = Optional.of(reason);
            return this;
        }

        /**
         * Both arguments are Strings in the order query, message. Swapping them still compiles, so
         * the order must be kept at call sites.
         */
        public RepeatQuery(final String query, final String message) {
            this.reason = (Optional<String>)Optional.EMPTY;
            this.query = query;
            this.message = message;
        }
    }

}
