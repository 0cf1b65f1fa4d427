package com.xiaomi.ai.api;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import operations.Operation;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * Every setter returns this so calls chain. Every getter returns the stored OptionalValue itself,
 * which is EMPTY until the matching setter runs. No setter in this file assigns EMPTY, so an
 * optional field once set can be replaced but not cleared.
 */
public class Template {
    public static class Title {
        @Required
        private String main_title;
        @Required
        private String sub_title;
        /**
         * The title's own launcher is independent of any launcher on the panel or item that holds
         * it.
         */
        private Optional<Launcher> launcher = Optional.EMPTY;

        /**
         * main_title and sub_title stay null here despite being required. The two-argument
         * constructor or both setters must fill them.
         */
        public Title() {
        }

        public Title(String main_title, String sub_title) {
            this.main_title = main_title;
            this.sub_title = sub_title;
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

        public Title setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public Title setMainTitle(String main_title) {
            this.main_title = main_title;
            return this;
        }

        @Required
        public Title setSubTitle(String sub_title) {
            this.sub_title = sub_title;
            return this;
        }
    }

    public static class LocalTarget {
        @Required
        private String name;
        private Optional<String> identifier = Optional.EMPTY;

        /**
         * name is required but starts null with this constructor.
         */
        public LocalTarget() {
        }

        public LocalTarget(String name) {
            this.name = name;
        }

        public Optional<String> getIdentifier() {
            return this.identifier;
        }

        @Required
        public String getName() {
            return this.name;
        }

        public LocalTarget setIdentifier(String identifier) {
            // identifier is optional and independent of name. Setting it never changes name.
            this.identifier = Optional.of(identifier);
            return this;
        }

        @Required
        public LocalTarget setName(String name) {
            this.name = name;
            return this;
        }
    }

    /**
     * No constructor is declared, so Java supplies a public no-argument one. Both fields start
     * EMPTY.
     */
    public static class HistoryStockData {
        private Optional<Double> close_price = Optional.EMPTY;
        private Optional<String> time = Optional.EMPTY;

        public Optional<Double> getClosePrice() {
            return this.close_price;
        }

        public Optional<String> getTime() {
            return this.time;
        }

        /**
         * The primitive overload is the one Java picks for any double argument, because an exact
         * primitive match is tried before boxing. A plain literal such as 12.5 therefore lands on
         * this deprecated method. Pass a Double, for example Double.valueOf(12.5), to reach the
         * overload below. Both overloads fill the same field.
         */
        @Deprecated
        public HistoryStockData setClosePrice(double close_price) {
            this.close_price = Optional.of(close_price);
            return this;
        }

        public HistoryStockData setTime(String time) {
            this.time = Optional.of(time);
            return this;
        }

        /**
         * Chosen for Double arguments and for a bare null literal, since null cannot match the
         * primitive double overload.
         */
        public HistoryStockData setClosePrice(Double close_price) {
            this.close_price = Optional.of(close_price);
            return this;
        }
    }

    public static class CustomBackground {
        /**
         * Required, yet as a primitive it can never be missing; it defaults to false.
         */
        @Required
        private boolean dark_mode;
        private Optional<BackgroundColor> background_color = Optional.EMPTY;

        /**
         * dark_mode is a primitive boolean, so this constructor leaves it false. A required value
         * that was never set cannot be told apart from an explicit false.
         */
        public CustomBackground() {
        }

        /**
         * The only field this sets is dark_mode. background_color stays EMPTY.
         */
        public CustomBackground(boolean dark_mode) {
            this.dark_mode = dark_mode;
        }

        public Optional<BackgroundColor> getBackgroundColor() {
            return this.background_color;
        }

        @Required
        public boolean isDarkMode() {
            return this.dark_mode;
        }

        public CustomBackground setBackgroundColor(BackgroundColor backgroundColor) {
            this.background_color = Optional.of(backgroundColor);
            return this;
        }

        @Required
        public CustomBackground setDarkMode(boolean dark_mode) {
            this.dark_mode = dark_mode;
            return this;
        }
    }

    /**
     * The name and namespace are string literals, so renaming or moving the class leaves them
     * unchanged. Changing what this payload is registered as means editing the annotation itself.
     * The same holds for every NamespaceName below.
     */
    @NamespaceName(name = "SwitchPanel", namespace = "Template")
    public static class SwitchPanel implements InstructionPayload {

        @Required
        private Title title;
        @Required
        private Image skill_icon;
        /**
         * This launcher is separate from the one inside title. Setting one leaves the other as it
         * was.
         */
        private Optional<Launcher> launcher = Optional.EMPTY;
        /**
         * status is a free string and is separate from type. Setting one does not constrain the
         * other.
         */
        private Optional<String> status = Optional.EMPTY;
        private Optional<SwitchPanelType> type = Optional.EMPTY;
        private Optional<LocalTarget> target = Optional.EMPTY;
        private Optional<CustomBackground> background = Optional.EMPTY;
        /**
         * 指定文本的展示方式
         */
        private Optional<DisplayCommon> display = Optional.EMPTY;
        /**
         * 数字之类的角标
         */
        private Optional<String> number_title = Optional.EMPTY;

        /**
         * Leaves title and skill_icon null even though both are marked required. Use the
         * two-argument constructor, or call both setters, before the panel is read.
         */
        public SwitchPanel() {
        }

        /**
         * Fills only the two required fields. Every optional field, including launcher and type,
         * stays EMPTY.
         */
        public SwitchPanel(Title title, Image skill_icon) {
            this.title = title;
            this.skill_icon = skill_icon;
        }

        public Optional<CustomBackground> getBackground() {
            return this.background;
        }

        /**
         * 指定文本的展示方式
         *
         * @return 文本的展示方式
         */
        public Optional<DisplayCommon> getDisplay() {
            return this.display;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        /**
         * 数字之类的角标
         *
         * @return 数字之类的角标
         */
        public Optional<String> getNumberTitle() {
            return this.number_title;
        }

        @Required
        public Image getSkillIcon() {
            return this.skill_icon;
        }

        public Optional<String> getStatus() {
            return this.status;
        }

        public Optional<LocalTarget> getTarget() {
            return this.target;
        }

        @Required
        public Title getTitle() {
            return this.title;
        }

        public Optional<SwitchPanelType> getType() {
            return this.type;
        }

        /**
         * The background is wrapped as passed. Later changes to the same CustomBackground object
         * are not guarded against here.
         */
        public SwitchPanel setBackground(CustomBackground customBackground) {
            this.background = Optional.of(customBackground);
            return this;
        }

        /**
         * 指定文本的展示方式
         *
         * @param common 文本的展示方式
         * @return this对象
         */
        public SwitchPanel setDisplay(DisplayCommon common) {
            // Replaces any earlier display setting. There is no merge with a previous
            // DisplayCommon.
            this.display = Optional.of(common);
            return this;
        }

        public SwitchPanel setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * 数字之类的角标
         *
         * @param numberTitle 数字之类的角标
         * @return this对象
         */
        public SwitchPanel setNumberTitle(String numberTitle) {
            this.number_title = Optional.of(numberTitle);
            return this;
        }

        @Required
        public SwitchPanel setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        public SwitchPanel setStatus(String status) {
            this.status = Optional.of(status);
            return this;
        }

        public SwitchPanel setTarget(LocalTarget localTarget) {
            this.target = Optional.of(localTarget);
            return this;
        }

        @Required
        public SwitchPanel setTitle(Title title) {
            this.title = title;
            return this;
        }

        public SwitchPanel setType(SwitchPanelType type) {
            this.type = Optional.of(type);
            return this;
        }
    }

    /**
     * Holds a subset of SwitchPanel's fields: no skill_icon, background, type or display. Unlike
     * SwitchPanel it is not an InstructionPayload and carries no NamespaceName.
     */
    public static class SwitchItem {
        @Required
        private Title title;
        private Optional<String> status = Optional.EMPTY;
        private Optional<LocalTarget> target = Optional.EMPTY;
        private Optional<Launcher> launcher = Optional.EMPTY;
        /**
         * 数字之类的角标
         */
        private Optional<String> number_title = Optional.EMPTY;

        /**
         * Only title is filled. status, target, launcher and number_title stay EMPTY.
         */
        public SwitchItem(Title title) {
            this.title = title;
        }

        /**
         * title is required but starts null with this constructor.
         */
        public SwitchItem() {
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        /**
         * 数字之类的角标
         *
         * @return 数字之类的角标
         */
        public Optional<String> getNumberTitle() {
            return this.number_title;
        }

        public Optional<String> getStatus() {
            return this.status;
        }

        public Optional<LocalTarget> getTarget() {
            return this.target;
        }

        @Required
        public Title getTitle() {
            return this.title;
        }

        public SwitchItem setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * 数字之类的角标
         *
         * @param numberTitle 数字之类的角标
         * @return this对象
         */
        public SwitchItem setNumberTitle(String numberTitle) {
            this.number_title = Optional.of(numberTitle);
            return this;
        }

        public SwitchItem setStatus(String status) {
            this.status = Optional.of(status);
            return this;
        }

        public SwitchItem setTarget(LocalTarget localTarget) {
            this.target = Optional.of(localTarget);
            return this;
        }

        @Required
        public SwitchItem setTitle(Title title) {
            this.title = title;
            return this;
        }
    }

    /**
     * SwitchPanel.type left EMPTY is a different state from holding UNKNOWN or DEFAULT. Nothing in
     * this file maps one to the other.
     */
    public enum SwitchPanelType {
        /**
         * Ids are fixed by the constructor argument, not by declaration order. UNKNOWN has ordinal
         * 0 but id -1, and DEFAULT has ordinal 1 but id 0. Reordering constants changes ordinal()
         * but leaves getId() alone. A new constant needs an id not already used here.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        DEFAULT(0),
        COUNTDOWN(1);

        private int id;

        private SwitchPanelType(int i) {
            this.id = i;
        }

        public int getId() {
            return this.id;
        }
    }


    @NamespaceName(name = "SuggestionGuide", namespace = "Template")
    public static class SuggestionGuide implements InstructionPayload {
        @Required
        private String scene_name;
        private Optional<String> guide_text = Optional.EMPTY;
        private Optional<String> scene_description = Optional.EMPTY;
        private Optional<Image> scene_image = Optional.EMPTY;
        private Optional<Launcher> suggestion_launcher = Optional.EMPTY;
        /**
         * scene_launcher and suggestion_launcher are stored separately. Setting one does not fill
         * the other.
         */
        private Optional<Launcher> scene_launcher = Optional.EMPTY;

        /**
         * scene_name is the only required field and stays null with this constructor.
         */
        public SuggestionGuide() {
        }

        /**
         * Only scene_name is filled. All launchers and texts stay EMPTY.
         */
        public SuggestionGuide(String scene_name) {
            this.scene_name = scene_name;
        }

        public Optional<String> getGuideText() {
            return this.guide_text;
        }

        public Optional<String> getSceneDescription() {
            return this.scene_description;
        }

        public Optional<Image> getSceneImage() {
            return this.scene_image;
        }

        public Optional<Launcher> getSceneLauncher() {
            return this.scene_launcher;
        }

        @Required
        public String getSceneName() {
            return this.scene_name;
        }

        public Optional<Launcher> getSuggestionLauncher() {
            return this.suggestion_launcher;
        }

        public SuggestionGuide setGuideText(String guide_text) {
            this.guide_text = Optional.of(guide_text);
            return this;
        }

        public SuggestionGuide setSceneDescription(String scene_description) {
            this.scene_description = Optional.of(scene_description);
            return this;
        }

        public SuggestionGuide setSceneImage(Image scene_image) {
            this.scene_image = Optional.of(scene_image);
            return this;
        }

        public SuggestionGuide setSceneLauncher(Launcher scene_launcher) {
            this.scene_launcher = Optional.of(scene_launcher);
            return this;
        }

        @Required
        public SuggestionGuide setSceneName(String scene_name) {
            this.scene_name = scene_name;
            return this;
        }

        public SuggestionGuide setSuggestionLauncher(Launcher suggestion_launcher) {
            this.suggestion_launcher = Optional.of(suggestion_launcher);
            return this;
        }
    }


    @NamespaceName(name = "StyleToastStreamStart", namespace = "Template")
    public static class StyleToastStreamStart implements InstructionPayload {
        private Optional<ToastStreamStyle> style_type = Optional.EMPTY;
        private Optional<String> tips = Optional.EMPTY;
        /**
         * interrupt_tts and stop_tips are separate strings. Nothing here derives one from the
         * other or from tips.
         */
        private Optional<String> interrupt_tts = Optional.EMPTY;
        private Optional<String> stop_tips = Optional.EMPTY;

        /**
         * This payload has no required field, so a fresh instance has every field EMPTY and is
         * complete as far as this class is concerned.
         */
        public StyleToastStreamStart() {
        }

        public Optional<String> getInterruptTts() {
            return this.interrupt_tts;
        }

        public Optional<String> getStopTips() {
            return this.stop_tips;
        }

        public Optional<ToastStreamStyle> getStyleType() {
            return this.style_type;
        }

        public Optional<String> getTips() {
            return this.tips;
        }

        public StyleToastStreamStart setInterruptTts(String interrupt_tts) {
            this.interrupt_tts = Optional.of(interrupt_tts);
            return this;
        }

        public StyleToastStreamStart setStopTips(String stop_tips) {
            this.stop_tips = Optional.of(stop_tips);
            return this;
        }

        public StyleToastStreamStart setStyleType(ToastStreamStyle style_type) {
            this.style_type = Optional.of(style_type);
            return this;
        }

        public StyleToastStreamStart setTips(String tips) {
            this.tips = Optional.of(tips);
            return this;
        }
    }

    /**
     * Shared by StyleToastStreamStart and StyleToastStreamFinish. Adding or renumbering a constant
     * affects both payloads.
     */
    public enum ToastStreamStyle {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        DEEPSEEK(0),
        MUSIC_CARD(1),
        VIDEO_CARD(2),
        MULTI_ROW_ROLL(3);

        private int id;

        private ToastStreamStyle(int i) {
            this.id = i;
        }

        public int getId() {
            return this.id;
        }
    }


    @NamespaceName(name = "StyleToastStreamFinish", namespace = "Template")
    public static class StyleToastStreamFinish implements InstructionPayload {
        private Optional<ToastStreamStyle> style_type = Optional.EMPTY;
        private Optional<String> tips = Optional.EMPTY;

        /**
         * Like the start payload, it has no required field. Both fields start EMPTY.
         */
        public StyleToastStreamFinish() {
        }

        public Optional<ToastStreamStyle> getStyleType() {
            return this.style_type;
        }

        public Optional<String> getTips() {
            return this.tips;
        }

        public StyleToastStreamFinish setStyleType(ToastStreamStyle style_type) {
            this.style_type = Optional.of(style_type);
            return this;
        }

        public StyleToastStreamFinish setTips(String tips) {
            this.tips = Optional.of(tips);
            return this;
        }
    }

    /**
     * These ids are separate from StreamIconPosition. TOP is 0 here, while 0 is CENTER there, so
     * an id read for one enum must not be looked up in the other.
     */
    public enum StreamImagePosition {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        TOP(0),
        BOTTOM(1),
        RIGHT(2),
        LEFT(3);

        private int id;

        private StreamImagePosition(int i) {
            this.id = i;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Same id scheme as the other enums: UNKNOWN is -1, the rest start at 0 and do not follow
     * ordinal(). BOTTOM_RIGHT has ordinal 5 and id 4.
     */
    public enum StreamIconPosition {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        CENTER(0),
        TOP_LEFT(1),
        TOP_RIGHT(2),
        BOTTOM_LEFT(3),
        BOTTOM_RIGHT(4);

        private int id;

        private StreamIconPosition(int i) {
            this.id = i;
        }

        public int getId() {
            return this.id;
        }
    }

    @NamespaceName(name = "StreamImageList", namespace = "Template")
    public static class StreamImageList implements InstructionPayload {
        /**
         * Still marked required while deprecated. image_items is optional, so a list built only
         * through image_items leaves this field null unless the constructor or setImageList is
         * also used.
         */
        @Required
        @Deprecated
        private List<Image> image_list;
        /**
         * StreamImage carries its own image_position of the same enum type. This list-wide
         * position is deprecated.
         */
        @Deprecated
        private Optional<StreamImagePosition> image_position = Optional.EMPTY;
        /**
         * Per-image data lives in these items. Each item's position comes from its StreamImage,
         * not from image_position above.
         */
        private Optional<List<StreamImageItem>> image_items = Optional.EMPTY;
        private Optional<Integer> image_seq_id = Optional.EMPTY;

        /**
         * Leaves the required image_list null.
         */
        public StreamImageList() {
        }

        /**
         * Fills only the deprecated image_list. image_items and image_seq_id stay EMPTY.
         */
        public StreamImageList(List<Image> image_list) {
            this.image_list = image_list;
        }

        public Optional<List<StreamImageItem>> getImageItems() {
            return this.image_items;
        }

        @Required
        @Deprecated
        public List<Image> getImageList() {
            return this.image_list;
        }

        @Deprecated
        public Optional<StreamImagePosition> getImagePosition() {
            return this.image_position;
        }

        public Optional<Integer> getImageSeqId() {
            return this.image_seq_id;
        }

        /**
         * An empty list is accepted. It differs from EMPTY, which means the setter was never
         * called.
         */
        public StreamImageList setImageItems(List<StreamImageItem> image_items) {
            this.image_items = Optional.of(image_items);
            return this;
        }

        /**
         * 封面列表
         *
         * @param list 封面列表
         * @return this对象
         * @deprecated 该属性字段已废弃，禁止使用
         */
        @Required
        @Deprecated
        public StreamImageList setImageList(List<Image> list) {
            // The list is stored as given, not copied. Changes the caller makes to it afterwards
            // show through getImageList.
            this.image_list = list;
            return this;
        }

        /**
         * 图片show在指定的位置
         *
         * @param position 图片show在指定的位置
         * @return this对象
         * @deprecated 该属性字段已废弃，禁止使用
         */
        @Deprecated
        public StreamImageList setImagePosition(StreamImagePosition position) {
            this.image_position = Optional.of(position);
            return this;
        }

        /**
         * 封面序列id
         *
         * @param image_seq_id 封面序列id
         * @return this对象
         * @deprecated 该属性字段已废弃，禁止使用
         */
        @Deprecated
        public StreamImageList setImageSeqId(int image_seq_id) {
            // An int argument resolves here rather than to the Integer overload below, because
            // Java prefers the exact primitive match over boxing. Both store into image_seq_id.
            this.image_seq_id = Optional.of(image_seq_id);
            return this;
        }

        public StreamImageList setImageSeqId(Integer image_seq_id) {
            this.image_seq_id = Optional.of(image_seq_id);
            return this;
        }
    }

    /**
     * 封面播放
     */
    public static class StreamImageItem {
        private Optional<StreamImage> image = Optional.EMPTY;
        /**
         * A list of icons, whereas sub_title holds just one.
         */
        private Optional<List<StreamImageIcon>> initial_icon = Optional.EMPTY;
        /**
         * Typed as StreamImageIcon, so a subtitle carries an icon, a dark icon, a position and
         * desc rather than a plain string.
         */
        private Optional<StreamImageIcon> sub_title = Optional.EMPTY;
        /**
         * Holds a single Operation, not a list.
         */
        private Optional<Operation> operations = Optional.EMPTY;
        /**
         * Holds a single ResourceItem, not a list.
         */
        private Optional<ResourceItem> resourceItems = Optional.EMPTY;
        private Optional<String> resource_key_id = Optional.EMPTY;
        /**
         * Any long is accepted. No unit or range is checked here, including zero or negative
         * values.
         */
        private Optional<Long> duration = Optional.EMPTY;
        /**
         * A raw Long with no enum behind it. Any value is accepted.
         */
        private Optional<Long> view = Optional.EMPTY;
        private Optional<ImageLauncher> launcher = Optional.EMPTY;

        public StreamImageItem() {
        }

        /**
         * 获取图片时长
         *
         * @return 图片时长
         */
        public Optional<Long> getDuration() {
            return this.duration;
        }

        public Optional<StreamImage> getImage() {
            return this.image;
        }

        public Optional<List<StreamImageIcon>> getInitialIcon() {
            return this.initial_icon;
        }

        public Optional<ImageLauncher> getLauncher() {
            return this.launcher;
        }

        public Optional<Operation> getOperations() {
            return this.operations;
        }

        public Optional<ResourceItem> getResourceItems() {
            return this.resourceItems;
        }

        public Optional<String> getResourceKeyId() {
            return this.resource_key_id;
        }

        public Optional<StreamImageIcon> getSubTitle() {
            return this.sub_title;
        }

        /**
         * 获取图片的展示方式
         *
         * @return 图片的展示方式
         */
        public Optional<Long> getView() {
            return this.view;
        }

        /**
         * 设置图片时长
         *
         * @param duration 图片时长
         * @return 图片item对象
         * @deprecated 该属性字段已废弃，禁止使用
         */
        @Deprecated
        public StreamImageItem setDuration(long duration) {
            // A long argument resolves here rather than to setDuration(Long). Both write the same
            // duration field.
            this.duration = Optional.of(duration);
            return this;
        }

        public StreamImageItem setImage(StreamImage image) {
            this.image = Optional.of(image);
            return this;
        }

        /**
         * The icon list is wrapped as passed. An empty list is accepted and is a different state
         * from never calling this setter.
         */
        public StreamImageItem setInitialIcon(List<StreamImageIcon> initial_icon) {
            this.initial_icon = Optional.of(initial_icon);
            return this;
        }

        public StreamImageItem setLauncher(ImageLauncher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public StreamImageItem setOperations(Operation operations) {
            this.operations = Optional.of(operations);
            return this;
        }

        public StreamImageItem setResourceItems(ResourceItem resourceItems) {
            this.resourceItems = Optional.of(resourceItems);
            return this;
        }

        public StreamImageItem setResourceKeyId(String resource_key_id) {
            this.resource_key_id = Optional.of(resource_key_id);
            return this;
        }

        public StreamImageItem setSubTitle(StreamImageIcon subtitle) {
            this.sub_title = Optional.of(subtitle);
            return this;
        }

        /**
         * 设置图片的展示方式
         *
         * @param view 图片的展示方式
         * @return 图片item对象
         * @deprecated 该属性字段已废弃，禁止使用
         */
        @Deprecated
        public StreamImageItem setView(long view) {
            // A long argument resolves here rather than to setView(Long). Both write the same view
            // field.
            this.view = Optional.of(view);
            return this;
        }

        /**
         * 设置图片时长
         *
         * @param duration 图片时长
         * @return 图片item对象
         */
        public StreamImageItem setDuration(Long duration) {
            this.duration = Optional.of(duration);
            return this;
        }

        /**
         * 设置图片的展示方式
         *
         * @param view 图片的展示方式
         * @return 图片item对象
         */
        public StreamImageItem setView(Long view) {
            this.view = Optional.of(view);
            return this;
        }
    }

    public static class StreamImageIcon {
        private Optional<Image> icon = Optional.EMPTY;
        /**
         * dark_icon is kept apart from icon. Setting one leaves the other EMPTY, and nothing here
         * falls back from one to the other.
         */
        private Optional<Image> dark_icon = Optional.EMPTY;
        private Optional<StreamIconPosition> icon_position = Optional.EMPTY;
        private Optional<String> desc = Optional.EMPTY;

        public StreamImageIcon() {
        }

        public Optional<Image> getDarkIcon() {
            return this.dark_icon;
        }

        public Optional<String> getDesc() {
            return this.desc;
        }

        public Optional<Image> getIcon() {
            return this.icon;
        }

        public Optional<StreamIconPosition> getIconPosition() {
            return this.icon_position;
        }

        public StreamImageIcon setDarkIcon(Image dark_icon) {
            this.dark_icon = Optional.of(dark_icon);
            return this;
        }

        public StreamImageIcon setDesc(String desc) {
            this.desc = Optional.of(desc);
            return this;
        }

        public StreamImageIcon setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        public StreamImageIcon setIconPosition(StreamIconPosition icon_position) {
            this.icon_position = Optional.of(icon_position);
            return this;
        }
    }

    public static class StreamImage {
        private Optional<Image> image = Optional.EMPTY;
        /**
         * Set per image. It is independent of the deprecated list-wide position in
         * StreamImageList.
         */
        private Optional<StreamImagePosition> image_position = Optional.EMPTY;

        public StreamImage() {
        }

        public Optional<Image> getImage() {
            return this.image;
        }

        public Optional<StreamImagePosition> getImagePosition() {
            return this.image_position;
        }

        public StreamImage setImage(Image image) {
            this.image = Optional.of(image);
            return this;
        }

        public StreamImage setImagePosition(StreamImagePosition image_position) {
            this.image_position = Optional.of(image_position);
            return this;
        }
    }

    public static class StockItem {
        private Optional<String> name = Optional.EMPTY;
        private Optional<String> code = Optional.EMPTY;
        private Optional<String> time = Optional.EMPTY;
        private Optional<String> deep_link = Optional.EMPTY;
        /**
         * raise and raise_percent are stored independently. Nothing here derives either one from
         * the other or from the prices, so a caller must keep them consistent.
         */
        private Optional<Double> raise = Optional.EMPTY;
        private Optional<Double> raise_percent = Optional.EMPTY;
        /**
         * No ordering is checked among the prices. A low_price of 12.5 with a high_price of 10.0
         * is stored as given.
         */
        private Optional<Double> high_price = Optional.EMPTY;
        private Optional<Double> low_price = Optional.EMPTY;
        private Optional<Double> open_price = Optional.EMPTY;
        private Optional<Double> close_price = Optional.EMPTY;
        /**
         * trade_vol is any long. Negative values are not rejected here.
         */
        private Optional<Long> trade_vol = Optional.EMPTY;
        /**
         * Each HistoryStockData inside may have its own close_price or time left EMPTY. The list
         * order is whatever the caller supplied.
         */
        private Optional<List<HistoryStockData>> history_stock_list = Optional.EMPTY;
        private Optional<String> market = Optional.EMPTY;
        private Optional<String> label = Optional.EMPTY;
        /**
         * 股市状态字段
         */
        private Optional<String> statusType = Optional.EMPTY;

        public StockItem() {
        }


        /**
         * 收盘价信息
         *
         * @return 收盘价信息
         */
        public Optional<Double> getClosePrice() {
            return this.close_price;
        }

        public Optional<String> getCode() {
            return this.code;
        }

        /**
         * 获取股票点击跳转deep link
         *
         * @return 股票点击跳转deep link
         */
        public Optional<String> getDeepLink() {
            return this.deep_link;
        }

        /**
         * 最高价信息
         *
         * @return 最高价信息
         */
        public Optional<Double> getHighPrice() {
            return this.high_price;
        }

        /**
         * 获取近期历史数据
         *
         * @return 近期历史数据
         */
        public Optional<List<HistoryStockData>> getHistoryStockList() {
            return this.history_stock_list;
        }

        /**
         * 获取股票上方的类型指示
         *
         * @return 股票上方的类型指示
         */
        public Optional<String> getLabel() {
            return this.label;
        }

        /**
         * 最低价
         *
         * @return 最低价
         */
        public Optional<Double> getLowPrice() {
            return this.low_price;
        }

        /**
         * 获取股市名称
         *
         * @return 股市名称
         */
        public Optional<String> getMarket() {
            return this.market;
        }

        public Optional<String> getName() {
            return this.name;
        }

        /**
         * 开盘价
         *
         * @return 开盘价
         */
        public Optional<Double> getOpenPrice() {
            return this.open_price;
        }

        /**
         * 股票涨跌值
         *
         * @return 股票涨跌值
         */
        public Optional<Double> getRaise() {
            return this.raise;
        }

        /**
         * 股票涨跌百分比
         *
         * @return 股票涨跌百分比
         */
        public Optional<Double> getRaisePercent() {
            return this.raise_percent;
        }

        /**
         * 获取股市状态
         *
         * @return 股市开盘关盘
         */
        public Optional<String> getStatusType() {
            return this.statusType;
        }

        /**
         * 获取股市时间
         *
         * @return 股市时间
         */
        public Optional<String> getTime() {
            return this.time;
        }

        /**
         * 成交量
         *
         * @return 成交量
         */
        public Optional<Long> getTradeVol() {
            return this.trade_vol;
        }

        /**
         * 收盘价信息
         *
         * @param close_price 收盘价信息
         * @return StockItem对象
         * @deprecated 该属性字段已废弃，禁止使用
         */
        @Deprecated
        public StockItem setClosePrice(double close_price) {
            // Every primitive setter in StockItem (double or long) is what a plain literal or
            // primitive variable resolves to. The boxed overloads further down are reached only
            // with Double or Long arguments. Each pair writes the same field, so the last call
            // wins whichever overload it used.
            this.close_price = Optional.of(close_price);
            return this;
        }

        public StockItem setCode(String code) {
            this.code = Optional.of(code);
            return this;
        }

        /**
         * 设置股票点击跳转deep link
         *
         * @param deep_link 股票点击跳转deep link
         * @return this对象
         */
        public StockItem setDeepLink(String deep_link) {
            // The deep link is stored as text without validation.
            this.deep_link = Optional.of(deep_link);
            return this;
        }

        /**
         * 最高价信息
         *
         * @param high_price 最高价信息
         * @return StockItem对象
         * @deprecated 该属性字段已废弃，禁止使用
         */
        @Deprecated
        public StockItem setHighPrice(double high_price) {
            this.high_price = Optional.of(high_price);
            return this;
        }

        /**
         * 设置近期历史数据
         *
         * @param history_stock_list 近期历史数据
         * @return this对象
         */
        public StockItem setHistoryStockList(List<HistoryStockData> history_stock_list) {
            // The list is wrapped as passed. Whether the wrapper copies it depends on
            // OptionalValue.of, not on this class.
            this.history_stock_list = Optional.of(history_stock_list);
            return this;
        }

        /**
         * 设置股票上方的类型指示
         *
         * @param label 股票上方的类型指示
         * @return this对象
         */
        public StockItem setLabel(String label) {
            this.label = Optional.of(label);
            return this;
        }

        /**
         * 最低价
         *
         * @param low_price 最低价
         * @return StockItem对象
         * @deprecated 该属性字段已废弃，禁止使用
         */
        @Deprecated
        public StockItem setLowPrice(double low_price) {
            this.low_price = Optional.of(low_price);
            return this;
        }

        /**
         * 设置股市名称
         *
         * @param market 股市名称
         * @return this对象
         */
        public StockItem setMarket(String market) {
            this.market = Optional.of(market);
            return this;
        }

        public StockItem setName(String name) {
            this.name = Optional.of(name);
            return this;
        }

        /**
         * 开盘价
         *
         * @param open_price 开盘价
         * @return StockItem对象
         * @deprecated 该属性字段已废弃，禁止使用
         */
        @Deprecated
        public StockItem setOpenPrice(double open_price) {
            this.open_price = Optional.of(open_price);
            return this;
        }

        /**
         * 股票涨跌值
         *
         * @param raise 股票涨跌值
         * @return StockItem对象
         * @deprecated 该属性字段已废弃，禁止使用
         */
        @Deprecated
        public StockItem setRaise(double raise) {
            this.raise = Optional.of(raise);
            return this;
        }

        /**
         * 股票涨跌百分比
         *
         * @param raise_percent 股票涨跌百分比
         * @return StockItem对象
         * @deprecated 该属性字段已废弃，禁止使用
         */
        @Deprecated
        public StockItem setRaisePercent(double raise_percent) {
            this.raise_percent = Optional.of(raise_percent);
            return this;
        }

        /**
         * 设置股市状态
         *
         * @param statusType 股市开盘关盘
         * @return StockItem对象
         */
        public StockItem setStatusType(String statusType) {
            // A free-form string. No set of allowed status values is enforced here.
            this.statusType = Optional.of(statusType);
            return this;
        }

        /**
         * 设置股市时间
         *
         * @param time 股市时间
         * @return StockItem对象
         */
        public StockItem setTime(String time) {
            // Stored as text. No time format is checked.
            this.time = Optional.of(time);
            return this;
        }

        /**
         * 成交量
         *
         * @param trade_vol 成交量
         * @return StockItem对象
         * @deprecated 该属性字段已废弃，禁止使用
         */
        @Deprecated
        public StockItem setTradeVol(long trade_vol) {
            this.trade_vol = Optional.of(trade_vol);
            return this;
        }

        /**
         * 收盘价信息
         *
         * @param close_price 收盘价信息
         * @return StockItem对象
         */
        public StockItem setClosePrice(Double close_price) {
            this.close_price = Optional.of(close_price);
            return this;
        }

        /**
         * 最高价信息
         *
         * @param high_price 最高价信息
         * @return StockItem对象
         */
        public StockItem setHighPrice(Double high_price) {
            this.high_price = Optional.of(high_price);
            return this;
        }

        /**
         * 最低价
         *
         * @param low_price 最低价
         * @return StockItem对象
         */
        public StockItem setLowPrice(Double low_price) {
            this.low_price = Optional.of(low_price);
            return this;
        }

        /**
         * 开盘价
         *
         * @param open_price 开盘价
         * @return StockItem对象
         */
        public StockItem setOpenPrice(Double open_price) {
            this.open_price = Optional.of(open_price);
            return this;
        }

        /**
         * 股票涨跌值
         *
         * @param raise 股票涨跌值
         * @return StockItem对象
         */
        public StockItem setRaise(Double raise) {
            this.raise = Optional.of(raise);
            return this;
        }

        /**
         * 股票涨跌百分比
         *
         * @param raise_percent 股票涨跌百分比
         * @return StockItem对象
         */
        public StockItem setRaisePercent(Double raise_percent) {
            this.raise_percent = Optional.of(raise_percent);
            return this;
        }

        /**
         * 成交量
         *
         * @param trade_vol 成交量
         * @return StockItem对象
         */
        public StockItem setTradeVol(Long trade_vol) {
            this.trade_vol = Optional.of(trade_vol);
            return this;
        }
    }
}
