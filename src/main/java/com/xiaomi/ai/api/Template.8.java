package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import optional.OptionalValue;

import annotation.EnumNameMarker;

public class Template {

    public static class Title {
        private OptionalValue<Launcher> launcher;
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
            launcher = (OptionalValue<Launcher>)OptionalValue.EMPTY;
        }

        public OptionalValue<Launcher> getLauncher() {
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
            this.launcher = OptionalValue.of(launcher);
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
            this.launcher = (OptionalValue<Launcher>)OptionalValue.EMPTY;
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
        @EnumNameMarker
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
        @EnumNameMarker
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
        @EnumNameMarker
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
        private OptionalValue<DeviceItem> trigger_device;
        private OptionalValue<ScenarioTriggerType> trigger_type;
        private OptionalValue<Image> image;
        @Required
        private Title title;

        public ScenarioTriggerItem() {
            trigger_device = (OptionalValue<DeviceItem>)OptionalValue.EMPTY;
            trigger_type = (OptionalValue<ScenarioTriggerType>)OptionalValue.EMPTY;
            image = (OptionalValue<Image>)OptionalValue.EMPTY;
        }

        public OptionalValue<Image> getImage() {
            return this.image;
        }

        @Required
        public Title getTitle() {
            return this.title;
        }

        public OptionalValue<DeviceItem> getTriggerDevice() {
            return this.trigger_device;
        }

        public OptionalValue<ScenarioTriggerType> getTriggerType() {
            return this.trigger_type;
        }

        public ScenarioTriggerItem setImage(final Image image) {
            this.image = OptionalValue.of(image);
            return this;
        }

        @Required
        public ScenarioTriggerItem setTitle(final Title title) {
            this.title = title;
            return this;
        }

        public ScenarioTriggerItem setTriggerDevice(final DeviceItem trigger_device) {
            this.trigger_device = OptionalValue.of(trigger_device);
            return this;
        }

        public ScenarioTriggerItem setTriggerType(final ScenarioTriggerType trigger_type) {
            this.trigger_type = OptionalValue.of(trigger_type);
            return this;
        }

        /**
         * Takes the single required field; the three optional fields start empty.
         */
        public ScenarioTriggerItem(final Title title) {
            this.trigger_device = (OptionalValue<DeviceItem>)OptionalValue.EMPTY;
            this.trigger_type = (OptionalValue<ScenarioTriggerType>)OptionalValue.EMPTY;
            this.image = (OptionalValue<Image>)OptionalValue.EMPTY;
            this.title = title;
        }
    }

    /**
     * Has no required field, so an item built with the no-arg constructor has all three fields
     * absent, and readers must handle that case.
     */
    public static class ScenarioItem {
        private OptionalValue<List<ScenarioTriggerItem>> trigger_items;
        private OptionalValue<List<ScenarioActionItem>> action_items;
        private OptionalValue<Launcher> launcher;

        public ScenarioItem() {
            trigger_items = (OptionalValue<List<ScenarioTriggerItem>>)OptionalValue.EMPTY;
            action_items = (OptionalValue<List<ScenarioActionItem>>)OptionalValue.EMPTY;
            launcher = (OptionalValue<Launcher>)OptionalValue.EMPTY;
        }

        public OptionalValue<List<ScenarioActionItem>> getActionItems() {
            return this.action_items;
        }

        public OptionalValue<Launcher> getLauncher() {
            return this.launcher;
        }

        public OptionalValue<List<ScenarioTriggerItem>> getTriggerItems() {
            return this.trigger_items;
        }

        public ScenarioItem setActionItems(final List<ScenarioActionItem> action_items) {
            this.action_items = OptionalValue.of(action_items);
            return this;
        }

        public ScenarioItem setLauncher(final Launcher launcher) {
            this.launcher = OptionalValue.of(launcher);
            return this;
        }

        /**
         * The list is wrapped, so "never set" (EMPTY) and "set to an empty list" are two separate
         * states.
         */
        public ScenarioItem setTriggerItems(final List<ScenarioTriggerItem> trigger_items) {
            this.trigger_items = OptionalValue.of(trigger_items);
            return this;
        }
    }

    /**
     * home_name is a Title rather than a String, so it carries both a main and a sub title plus an
     * optional launcher.
     */
    public static class ScenarioInfo {
        private OptionalValue<List<ScenarioItem>> scenario_items;
        @Required
        private Title home_name;

        public ScenarioInfo() {
            scenario_items = (OptionalValue<List<ScenarioItem>>)OptionalValue.EMPTY;
        }

        @Required
        public Title getHomeName() {
            return this.home_name;
        }

        public OptionalValue<List<ScenarioItem>> getScenarioItems() {
            return this.scenario_items;
        }

        @Required
        public ScenarioInfo setHomeName(final Title home_name) {
            this.home_name = home_name;
            return this;
        }

        public ScenarioInfo setScenarioItems(final List<ScenarioItem> scenario_items) {
            this.scenario_items = OptionalValue.of(scenario_items);
            return this;
        }

        /**
         * Takes the single required field; scenario_items starts empty.
         */
        public ScenarioInfo(final Title home_name) {
            this.scenario_items = (OptionalValue<List<ScenarioItem>>)OptionalValue.EMPTY;
            this.home_name = home_name;
        }
    }

    /**
     * Only title is required. items holds a list of devices, unlike the single optional device on
     * a trigger item.
     */
    public static class ScenarioActionItem {
        private OptionalValue<List<DeviceItem>> items;
        private OptionalValue<ScenarioActionType> action_type;
        private OptionalValue<Image> image;
        @Required
        private Title title;

        public ScenarioActionItem() {
            items = (OptionalValue<List<DeviceItem>>)OptionalValue.EMPTY;
            action_type = (OptionalValue<ScenarioActionType>)OptionalValue.EMPTY;
            image = (OptionalValue<Image>)OptionalValue.EMPTY;
        }

        public OptionalValue<ScenarioActionType> getActionType() {
            return this.action_type;
        }

        public OptionalValue<Image> getImage() {
            return this.image;
        }

        public OptionalValue<List<DeviceItem>> getItems() {
            return this.items;
        }

        @Required
        public Title getTitle() {
            return this.title;
        }

        public ScenarioActionItem setActionType(final ScenarioActionType action_type) {
            this.action_type = OptionalValue.of(action_type);
            return this;
        }

        public ScenarioActionItem setImage(final Image image) {
            this.image = OptionalValue.of(image);
            return this;
        }

        public ScenarioActionItem setItems(final List<DeviceItem> items) {
            this.items = OptionalValue.of(items);
            return this;
        }

        @Required
        public ScenarioActionItem setTitle(final Title title) {
            this.title = title;
            return this;
        }

        public ScenarioActionItem(final Title title) {
            this.items = (OptionalValue<List<DeviceItem>>)OptionalValue.EMPTY;
            this.action_type = (OptionalValue<ScenarioActionType>)OptionalValue.EMPTY;
            this.image = (OptionalValue<Image>)OptionalValue.EMPTY;
            this.title = title;
        }
    }

    /**
     * room_id is a primitive long. With the no-arg constructor it reads 0 until setRoomId runs,
     * which cannot be told apart from an id explicitly set to 0.
     */
    public static class RoomDetail {
        private OptionalValue<Image> image;
        @Required
        private long room_id;
        @Required
        private String room_name;

        public RoomDetail() {
            image = (OptionalValue<Image>)OptionalValue.EMPTY;
        }

        public OptionalValue<Image> getImage() {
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
            this.image = OptionalValue.of(image);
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
            this.image = (OptionalValue<Image>)OptionalValue.EMPTY;
            this.room_id = room_id;
            this.room_name = room_name;
        }
    }

    /**
     * color, bg_color and html are stored as given. No format check is made on them here.
     */
    public static class RichText {
        private OptionalValue<String> color;
        private OptionalValue<String> bg_color;
        private OptionalValue<String> html;
        @Required
        private String text;

        public RichText() {
            color = (OptionalValue<String>)OptionalValue.EMPTY;
            bg_color = (OptionalValue<String>)OptionalValue.EMPTY;
            html = (OptionalValue<String>)OptionalValue.EMPTY;
        }

        public OptionalValue<String> getBgColor() {
            return this.bg_color;
        }

        public OptionalValue<String> getColor() {
            return this.color;
        }

        public OptionalValue<String> getHtml() {
            return this.html;
        }

        @Required
        public String getText() {
            return this.text;
        }

        public RichText setBgColor(final String bg_color) {
            this.bg_color = OptionalValue.of(bg_color);
            return this;
        }

        public RichText setColor(final String color) {
            this.color = OptionalValue.of(color);
            return this;
        }

        public RichText setHtml(final String html) {
            this.html = OptionalValue.of(html);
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
            this.color = (OptionalValue<String>)OptionalValue.EMPTY;
            this.bg_color = (OptionalValue<String>)OptionalValue.EMPTY;
            this.html = (OptionalValue<String>)OptionalValue.EMPTY;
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
        private OptionalValue<Image> image;
        private OptionalValue<AudioPlayer.Stream> bg_stream;

        public RichPicture() {
            // Assigning bg_stream before image has no effect, because the two fields are
            // independent.
            bg_stream = (OptionalValue<AudioPlayer.Stream>)OptionalValue.EMPTY;
            image = (OptionalValue<Image>)OptionalValue.EMPTY;
        }

        public OptionalValue<AudioPlayer.Stream> getBgStream() {
            return this.bg_stream;
        }

        public OptionalValue<Image> getImage() {
            return this.image;
        }

        public RichPicture setBgStream(final AudioPlayer.Stream bg_stream) {
            this.bg_stream = OptionalValue.of(bg_stream);
            return this;
        }

        public RichPicture setImage(final Image image) {
            this.image = OptionalValue.of(image);
            return this;
        }
    }

    /**
     * The five required flags are primitive booleans. With the no-arg constructor, each reads
     * false until its setter runs, which is the same as an explicit false.
     */
    @NamespaceName(name = "ResultOperationInfo", namespace = "Template")
    public static class ResultOperationInfo implements InstructionPayload {
        private OptionalValue<String> file_id;
        private OptionalValue<Boolean> is_show_deep_thinking_btn;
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
            file_id = (OptionalValue<String>)OptionalValue.EMPTY;
            is_show_deep_thinking_btn = (OptionalValue<Boolean>)OptionalValue.EMPTY;
        }

        @Required
        public List<String> getDislikeReasons() {
            return this.dislike_reasons;
        }

        public OptionalValue<String> getFileId() {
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
        public OptionalValue<Boolean> isShowDeepThinkingBtn() {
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
            this.file_id = OptionalValue.of(file_id);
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
            this.is_show_deep_thinking_btn = OptionalValue.of(is_show_deep_thinking_btn);
            return this;
        }

        /**
         * Stores the same value as the Boolean overload after autoboxing. It is kept only for
         * callers that pass a primitive.
         */
        @Deprecated
        public ResultOperationInfo setIsShowDeepThinkingBtn(final boolean is_show_deep_thinking_btn) {
            this.is_show_deep_thinking_btn = OptionalValue.of(is_show_deep_thinking_btn);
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
            this.file_id = (OptionalValue<String>)OptionalValue.EMPTY;
            this.is_show_deep_thinking_btn = (OptionalValue<Boolean>)OptionalValue.EMPTY;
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
        private OptionalValue<String> date;
        private OptionalValue<Common.Weekday> week_day;
        private OptionalValue<Launcher> launcher;
        private OptionalValue<Image> skill_icon;
        @Required
        private String description;
        @Required
        private List<Integer> numbers;

        public RestrictDriving() {
            date = (OptionalValue<String>)OptionalValue.EMPTY;
            week_day = (OptionalValue<Common.Weekday>)OptionalValue.EMPTY;
            launcher = (OptionalValue<Launcher>)OptionalValue.EMPTY;
            skill_icon = (OptionalValue<Image>)OptionalValue.EMPTY;
        }

        public OptionalValue<String> getDate() {
            return this.date;
        }

        @Required
        public String getDescription() {
            return this.description;
        }

        public OptionalValue<Launcher> getLauncher() {
            return this.launcher;
        }

        @Required
        public List<Integer> getNumbers() {
            return this.numbers;
        }

        public OptionalValue<Image> getSkillIcon() {
            return this.skill_icon;
        }

        public OptionalValue<Common.Weekday> getWeekDay() {
            return this.week_day;
        }

        public RestrictDriving setDate(final String date) {
            this.date = OptionalValue.of(date);
            return this;
        }

        @Required
        public RestrictDriving setDescription(final String description) {
            this.description = description;
            return this;
        }

        public RestrictDriving setLauncher(final Launcher launcher) {
            this.launcher = OptionalValue.of(launcher);
            return this;
        }

        @Required
        public RestrictDriving setNumbers(final List<Integer> numbers) {
            this.numbers = numbers;
            return this;
        }

        public RestrictDriving setSkillIcon(final Image skill_icon) {
            this.skill_icon = OptionalValue.of(skill_icon);
            return this;
        }

        public RestrictDriving setWeekDay(final Common.Weekday week_day) {
            this.week_day = OptionalValue.of(week_day);
            return this;
        }

        /**
         * Takes both required fields in declaration order; the four optional fields start empty.
         */
        public RestrictDriving(final String description, final List<Integer> numbers) {
            this.date = (OptionalValue<String>)OptionalValue.EMPTY;
            this.week_day = (OptionalValue<Common.Weekday>)OptionalValue.EMPTY;
            this.launcher = (OptionalValue<Launcher>)OptionalValue.EMPTY;
            this.skill_icon = (OptionalValue<Image>)OptionalValue.EMPTY;
            this.description = description;
            this.numbers = numbers;
        }
    }

    /**
     * Every field is optional, so a default-constructed item carries no data at all. isVip returns
     * an OptionalValue, not a boolean.
     */
    public static class ResourceItem {
        private OptionalValue<String> name;
        private OptionalValue<String> url;
        private OptionalValue<String> id;
        private OptionalValue<Boolean> is_vip;
        private OptionalValue<String> meta_id;
        private OptionalValue<Video.ThirdPartyContentProvider> third_cp;
        private OptionalValue<String> display_corner_image;

        public ResourceItem() {
            name = (OptionalValue<String>)OptionalValue.EMPTY;
            url = (OptionalValue<String>)OptionalValue.EMPTY;
            id = (OptionalValue<String>)OptionalValue.EMPTY;
            is_vip = (OptionalValue<Boolean>)OptionalValue.EMPTY;
            meta_id = (OptionalValue<String>)OptionalValue.EMPTY;
            third_cp = (OptionalValue<Video.ThirdPartyContentProvider>)OptionalValue.EMPTY;
            display_corner_image = (OptionalValue<String>)OptionalValue.EMPTY;
        }

        public OptionalValue<String> getDisplayCornerImage() {
            return this.display_corner_image;
        }

        public OptionalValue<String> getId() {
            return this.id;
        }

        public OptionalValue<String> getMetaId() {
            return this.meta_id;
        }

        public OptionalValue<String> getName() {
            return this.name;
        }

        public OptionalValue<Video.ThirdPartyContentProvider> getThirdCp() {
            return this.third_cp;
        }

        public OptionalValue<String> getUrl() {
            return this.url;
        }

        public OptionalValue<Boolean> isVip() {
            return this.is_vip;
        }

        public ResourceItem setDisplayCornerImage(final String display_corner_image) {
            this.display_corner_image = OptionalValue.of(display_corner_image);
            return this;
        }

        public ResourceItem setId(final String id) {
            this.id = OptionalValue.of(id);
            return this;
        }

        public ResourceItem setIsVip(final Boolean is_vip) {
            this.is_vip = OptionalValue.of(is_vip);
            return this;
        }

        /**
         * A primitive argument such as setIsVip(true) resolves here rather than to the Boolean
         * overload above, because of the same overload rule. Both overloads store the same value.
         */
        @Deprecated
        public ResourceItem setIsVip(final boolean is_vip) {
            this.is_vip = OptionalValue.of(is_vip);
            return this;
        }

        public ResourceItem setMetaId(final String meta_id) {
            this.meta_id = OptionalValue.of(meta_id);
            return this;
        }

        public ResourceItem setName(final String name) {
            this.name = OptionalValue.of(name);
            return this;
        }

        public ResourceItem setThirdCp(final Video.ThirdPartyContentProvider third_cp) {
            this.third_cp = OptionalValue.of(third_cp);
            return this;
        }

        public ResourceItem setUrl(final String url) {
            this.url = OptionalValue.of(url);
            return this;
        }
    }

    /**
     * Unlike the other annotated types in this file, this one implements EventPayload rather than
     * InstructionPayload. Only words is required.
     */
    @NamespaceName(name = "ResolveWords", namespace = "Template")
    public static class ResolveWords implements EventPayload {
        private OptionalValue<String> id;
        private OptionalValue<ResolveWordsType> type;
        private OptionalValue<String> property;
        @Required
        private String words;

        public ResolveWords() {
            id = (OptionalValue<String>)OptionalValue.EMPTY;
            type = (OptionalValue<ResolveWordsType>)OptionalValue.EMPTY;
            property = (OptionalValue<String>)OptionalValue.EMPTY;
        }

        public OptionalValue<String> getId() {
            return this.id;
        }

        public OptionalValue<String> getProperty() {
            return this.property;
        }

        public OptionalValue<ResolveWordsType> getType() {
            return this.type;
        }

        @Required
        public String getWords() {
            return this.words;
        }

        public ResolveWords setId(final String id) {
            this.id = OptionalValue.of(id);
            return this;
        }

        public ResolveWords setProperty(final String property) {
            this.property = OptionalValue.of(property);
            return this;
        }

        public ResolveWords setType(final ResolveWordsType type) {
            this.type = OptionalValue.of(type);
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
            this.id = (OptionalValue<String>)OptionalValue.EMPTY;
            this.type = (OptionalValue<ResolveWordsType>)OptionalValue.EMPTY;
            this.property = (OptionalValue<String>)OptionalValue.EMPTY;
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
        private OptionalValue<String> query;
        private OptionalValue<Long> complete_expend;
        private OptionalValue<Integer> remain_times;
        private OptionalValue<String> status_url_suffix;
        private OptionalValue<String> notification_title;
        private OptionalValue<String> notification_desc;
        private OptionalValue<Boolean> hit_cache;
        private OptionalValue<Boolean> has_web_url;

        public ResearchResultCard() {
            query = (OptionalValue<String>)OptionalValue.EMPTY;
            complete_expend = (OptionalValue<Long>)OptionalValue.EMPTY;
            remain_times = (OptionalValue<Integer>)OptionalValue.EMPTY;
            status_url_suffix = (OptionalValue<String>)OptionalValue.EMPTY;
            notification_title = (OptionalValue<String>)OptionalValue.EMPTY;
            notification_desc = (OptionalValue<String>)OptionalValue.EMPTY;
            hit_cache = (OptionalValue<Boolean>)OptionalValue.EMPTY;
            has_web_url = (OptionalValue<Boolean>)OptionalValue.EMPTY;
        }

        public OptionalValue<Long> getCompleteExpend() {
            return this.complete_expend;
        }

        public OptionalValue<String> getNotificationDesc() {
            return this.notification_desc;
        }

        public OptionalValue<String> getNotificationTitle() {
            return this.notification_title;
        }

        public OptionalValue<String> getQuery() {
            return this.query;
        }

        public OptionalValue<Integer> getRemainTimes() {
            return this.remain_times;
        }

        public OptionalValue<String> getStatusUrlSuffix() {
            return this.status_url_suffix;
        }

        /**
         * Named as "is" plus the field name, which gives isHasWebUrl. It returns an OptionalValue,
         * not a boolean.
         */
        public OptionalValue<Boolean> isHasWebUrl() {
            return this.has_web_url;
        }

        public OptionalValue<Boolean> isHitCache() {
            return this.hit_cache;
        }

        public ResearchResultCard setCompleteExpend(final Long complete_expend) {
            this.complete_expend = OptionalValue.of(complete_expend);
            return this;
        }

        /**
         * Stores the same value as the Long overload after autoboxing.
         */
        @Deprecated
        public ResearchResultCard setCompleteExpend(final long complete_expend) {
            this.complete_expend = OptionalValue.of(complete_expend);
            return this;
        }

        public ResearchResultCard setHasWebUrl(final Boolean has_web_url) {
            this.has_web_url = OptionalValue.of(has_web_url);
            return this;
        }

        @Deprecated
        public ResearchResultCard setHasWebUrl(final boolean has_web_url) {
            this.has_web_url = OptionalValue.of(has_web_url);
            return this;
        }

        public ResearchResultCard setHitCache(final Boolean hit_cache) {
            this.hit_cache = OptionalValue.of(hit_cache);
            return this;
        }

        @Deprecated
        public ResearchResultCard setHitCache(final boolean hit_cache) {
            this.hit_cache = OptionalValue.of(hit_cache);
            return this;
        }

        public ResearchResultCard setNotificationDesc(final String notification_desc) {
            this.notification_desc = OptionalValue.of(notification_desc);
            return this;
        }

        public ResearchResultCard setNotificationTitle(final String notification_title) {
            this.notification_title = OptionalValue.of(notification_title);
            return this;
        }

        public ResearchResultCard setQuery(final String query) {
            this.query = OptionalValue.of(query);
            return this;
        }

        public ResearchResultCard setRemainTimes(final Integer remain_times) {
            this.remain_times = OptionalValue.of(remain_times);
            return this;
        }

        /**
         * Stores the same value as the Integer overload after autoboxing.
         */
        @Deprecated
        public ResearchResultCard setRemainTimes(final int remain_times) {
            this.remain_times = OptionalValue.of(remain_times);
            return this;
        }

        public ResearchResultCard setStatusUrlSuffix(final String status_url_suffix) {
            this.status_url_suffix = OptionalValue.of(status_url_suffix);
            return this;
        }
    }

    /**
     * query and message are required, and reason is optional.
     */
    @NamespaceName(name = "RepeatQuery", namespace = "Template")
    public static class RepeatQuery implements InstructionPayload {
        private OptionalValue<String> reason;
        @Required
        private String query;
        @Required
        private String message;

        public RepeatQuery() {
            reason = (OptionalValue<String>)OptionalValue.EMPTY;
        }

        @Required
        public String getMessage() {
            return this.message;
        }

        @Required
        public String getQuery() {
            return this.query;
        }

        public OptionalValue<String> getReason() {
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
            this.reason = OptionalValue.of(reason);
            return this;
        }

        /**
         * Both arguments are Strings in the order query, message. Swapping them still compiles, so
         * the order must be kept at call sites.
         */
        public RepeatQuery(final String query, final String message) {
            this.reason = (OptionalValue<String>)OptionalValue.EMPTY;
            this.query = query;
            this.message = message;
        }
    }

}
