package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.domain.Device;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * This is the container for the Template payload types. Each nested class follows one pattern:
 * optional fields start as OptionalValue.EMPTY, required fields are plain references, and every
 * setter returns this so calls can be chained. Classes with required fields add a complete
 * constructor that takes exactly those fields.
 */
public class Template {
    public static class Title {

        /**
         * This is an unchecked cast of the shared OptionalValue.EMPTY. It compiles with only a
         * warning because generic types are erased. Every unset optional field in this file points
         * at that same object, so an untouched field holds EMPTY rather than null.
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        /**
         * Required fields are not wrapped. The no-args constructor leaves them null until a setter
         * or the complete constructor fills them.
         */
        @Required
        private String main_title;

        @Required
        private String sub_title;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public Title() {
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public Title setMainTitle(String mainTitle) {
            this.main_title = mainTitle;
            return this;
        }

        @Required
        public String getMainTitle() {
            return main_title;
        }

        @Required
        public Title setSubTitle(String subTitle) {
            this.sub_title = subTitle;
            return this;
        }

        @Required
        public String getSubTitle() {
            return sub_title;
        }

        /**
         * Each optional setter wraps its argument with OptionalValue.of and replaces the previous
         * value. No setter in this file can put a field back to EMPTY, so once set, an optional
         * field stays present for the life of the object.
         */
        public Title setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        // Complete constructor for deserialization or building a payload.

        public Title(String main_title, String sub_title) {

            // Only the two required fields are set here; launcher keeps its EMPTY default.
            this.main_title = main_title;
            this.sub_title = sub_title;
        }
    }

    public static class LocalTarget {

        private Optional<String> identifier = (Optional<String>) Optional.EMPTY;

        @Required
        private String name;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public LocalTarget() {
        }

        public Optional<String> getIdentifier() {
            return identifier;
        }

        @Required
        public LocalTarget setName(String name) {
            this.name = name;
            return this;
        }

        @Required
        public String getName() {
            return name;
        }

        public LocalTarget setIdentifier(String identifier) {
            this.identifier = Optional.of(identifier);
            return this;
        }

        // Complete constructor for deserialization or building a payload.

        public LocalTarget(String name) {

            // Only name is set here; identifier stays EMPTY.
            this.name = name;
        }
    }

    public static class CustomBackground {

        private Optional<BackgroundColor> background_color = (Optional<BackgroundColor>) Optional.EMPTY;

        /**
         * dark_mode is a primitive, so it can never be absent. The no-args constructor leaves it
         * false, and that state cannot be told apart from an explicit setDarkMode(false).
         */
        @Required
        private boolean dark_mode;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public CustomBackground() {
        }

        public Optional<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        public CustomBackground setBackgroundColor(BackgroundColor color) {
            this.background_color = Optional.of(color);
            return this;
        }

        @Required
        public CustomBackground setDarkMode(boolean darkMode) {
            this.dark_mode = darkMode;
            return this;
        }

        @Required
        public boolean isDarkMode() {
            return dark_mode;
        }


        // Complete constructor for deserialization or building a payload.

        public CustomBackground(boolean dark_mode) {

            // Only dark_mode is set here; background_color stays EMPTY.
            this.dark_mode = dark_mode;
        }
    }

    /**
     * Photo的场景
     * ALBUM_PROJECTION：在展示相册时
     * MOVE_PHTOT_TO_ALBUM：在移动照片到相册时
     * NOTE_INSERT：插图到笔记时
     * MOVE_PHTOT_TO_GALLERY：移动相册里的照片到相册时
     */
    public enum ActionPhotoScenario {
        /**
         * Each constant's id differs from its ordinal. UNKNOWN has ordinal 0 but id -1, and
         * ALBUM_PROJECTION has ordinal 1 but id 0, so code that needs these numbers must call
         * getId(), not ordinal(). Reordering the constants changes ordinal() but not getId().
         * Renaming one changes name() but not getId().
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),

        ALBUM_PROJECTION(0),

        MOVE_PHTOT_TO_ALBUM(1),

        NOTE_INSERT(2),

        MOVE_PHTOT_TO_GALLERY(3);

        /**
         * id is assigned once in the constructor and has no setter.
         */
        private int id;

        ActionPhotoScenario(int i) {
            this.id = i;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * 参数类型
     * 0:短文本
     */
    public enum ActionParameterType {
        /**
         * This uses the same id scheme as ActionPhotoScenario. UNKNOWN is -1 and TEXT is 0, while
         * their ordinals are 0 and 1.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),

        TEXT(0);

        private int id;

        ActionParameterType(int i) {
            this.id = i;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * <pre>
     * 广告素材
     * </pre>
     *
     */
    public static class AdsAttachment {

        /**
         * All three fields are required and none is wrapped. An AdsAttachment built with the
         * no-args constructor has image, img_launcher and tag null until they are set.
         */
        @Required
        private Image image;

        @Required
        private Launcher img_launcher;

        @Required
        private String tag;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public AdsAttachment() {
        }

        @Required
        public AdsAttachment setImage(Image image) {
            this.image = image;
            return this;
        }

        @Required
        public Image getImage() {
            return image;
        }

        @Required
        public AdsAttachment setImgLauncher(Launcher imgLauncher) {
            this.img_launcher = imgLauncher;
            return this;
        }

        @Required
        public Launcher getImgLauncher() {
            return img_launcher;
        }

        @Required
        public AdsAttachment setTag(String tag) {
            this.tag = tag;
            return this;
        }

        @Required
        public String getTag() {
            return tag;
        }

        // Complete constructor for deserialization or building a payload.

        public AdsAttachment(Image image, Launcher imgLauncher, String tag) {

            // The caller's references are stored directly; image and imgLauncher are not copied.
            this.image = image;
            this.img_launcher = imgLauncher;
            this.tag = tag;
        }
    }

    /**
     * <pre>
     * 调整进度板式
     * </pre>
     *
     */
    @NamespaceName(name = "AdjustProgress", namespace = "Template")
    public static class AdjustProgress implements InstructionPayload {

        private Optional<Image> left_icon = (Optional<Image>) Optional.EMPTY;

        private Optional<Image> right_icon = (Optional<Image>) Optional.EMPTY;

        /**
         * Of the eight fields, only title and skill_icon are required, and the complete
         * constructor takes exactly those two.
         */
        @Required
        private Title title;

        @Required
        private Image skill_icon;

        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        private Optional<LocalTarget> target = (Optional<LocalTarget>) Optional.EMPTY;

        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;

        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public AdjustProgress() {
        }

        public Optional<Image> getLeftIcon() {
            return left_icon;
        }

        public AdjustProgress setLeftIcon(Image leftIcon) {
            this.left_icon = Optional.of(leftIcon);
            return this;
        }

        @Required
        public AdjustProgress setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public AdjustProgress setTitle(Title title) {
            this.title = title;
            return this;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        public AdjustProgress setRightIcon(Image rightIcon) {
            this.right_icon = Optional.of(rightIcon);
            return this;
        }

        public Optional<Image> getRightIcon() {
            return right_icon;
        }

        public AdjustProgress setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public AdjustProgress setTarget(LocalTarget target) {
            this.target = Optional.of(target);
            return this;
        }

        public Optional<LocalTarget> getTarget() {
            return target;
        }

        public AdjustProgress setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public AdjustProgress setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        // Complete constructor for deserialization or building a payload.

        public AdjustProgress(Title title, Image skillIcon) {

            // The six optional fields keep their EMPTY defaults.
            this.title = title;
            this.skill_icon = skillIcon;
        }
    }

    /**
     * There is no complete constructor because every field is optional. A new item carries only
     * EMPTY values until its setters are called.
     */
    public static class ActionTableItem {

        private Optional<String> title = (Optional<String>) Optional.EMPTY;

        private Optional<String> description = (Optional<String>) Optional.EMPTY;

        private Optional<Boolean> is_select = (Optional<Boolean>) Optional.EMPTY;

        private Optional<Agent.Action> action = (Optional<Agent.Action>) Optional.EMPTY;

        private Optional<String> bind_query = (Optional<String>) Optional.EMPTY;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public ActionTableItem() {
        }

        public Optional<String> getTitle() {
            return title;
        }

        public ActionTableItem setTitle(String title) {
            this.title = Optional.of(title);
            return this;
        }

        public ActionTableItem setDescription(String description) {
            this.description = Optional.of(description);
            return this;
        }

        public Optional<String> getDescription() {
            return description;
        }

        /**
         * There are two overloads. A primitive argument such as true binds to the deprecated
         * boolean version, and a Boolean variable binds to this one. A null literal compiles only
         * against this one. Both autobox into the same OptionalValue<Boolean>.
         */
        public ActionTableItem setIsSelect(Boolean selected) {
            this.is_select = Optional.of(selected);
            return this;
        }

        @Deprecated
        public ActionTableItem setIsSelect(boolean selected) {
            this.is_select = Optional.of(selected);
            return this;
        }

        /**
         * This returns the OptionalValue wrapper, not a boolean, even though the name reads like a
         * test. An unset flag comes back as EMPTY, not false.
         */
        public Optional<Boolean> isSelect() {
            return is_select;
        }

        public ActionTableItem setAction(Agent.Action action) {
            this.action = Optional.of(action);
            return this;
        }

        public Optional<Agent.Action> getAction() {
            return action;
        }

        public ActionTableItem setBindQuery(String bindQuery) {
            this.bind_query = Optional.of(bindQuery);
            return this;
        }

        public Optional<String> getBindQuery() {
            return bind_query;
        }

    }

    /**
     * <pre>
     * 多选列表
     * </pre>
     *
     */
    @NamespaceName(name = "ActionTableCard", namespace = "Template")
    public static class ActionTableCard implements InstructionPayload {

        /**
         * title is typed ActionTableItem, not String, so it carries the same five optional fields
         * as each entry in items.
         */
        private Optional<ActionTableItem> title = (Optional<ActionTableItem>) Optional.EMPTY;

        private Optional<String> description = (Optional<String>) Optional.EMPTY;

        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;

        @Required
        private List<ActionTableItem> items;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public ActionTableCard() {
        }

        /**
         * The list is stored by reference, not copied. Later changes to the caller's list show up
         * in this card, and getItems hands back that same list.
         */
        @Required
        public ActionTableCard setItems(List<ActionTableItem> items) {
            this.items = items;
            return this;
        }

        @Required
        public List<ActionTableItem> getItems() {
            return items;
        }

        public ActionTableCard setDescription(String description) {
            this.description = Optional.of(description);
            return this;
        }

        public Optional<String> getDescription() {
            return description;
        }

        public ActionTableCard setTitle(ActionTableItem title) {
            this.title = Optional.of(title);
            return this;
        }

        public Optional<ActionTableItem> getTitle() {
            return title;
        }

        public ActionTableCard setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        // Complete constructor for deserialization or building a payload.

        public ActionTableCard(List<ActionTableItem> items) {

            this.items = items;
        }
    }

    /**
     * <pre>
     * 列表多开关
     * </pre>
     *
     */
    @NamespaceName(name = "ActionSwitchListCard", namespace = "Template")
    public static class ActionSwitchListCard implements InstructionPayload {

        /**
         * Each entry is an ActionSwitchCard, which is itself an InstructionPayload with its own
         * NamespaceName. The same type is used both as a standalone payload and as an element of
         * this list.
         */
        @Required
        private List<ActionSwitchCard> items;

        private Optional<ActionLabel> jump = (Optional<ActionLabel>) Optional.EMPTY;

        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public ActionSwitchListCard() {
        }

        @Required
        public ActionSwitchListCard setItems(List<ActionSwitchCard> items) {
            this.items = items;
            return this;
        }

        @Required
        public List<ActionSwitchCard> getItems() {
            return items;
        }

        public ActionSwitchListCard setJump(ActionLabel jump) {
            this.jump = Optional.of(jump);
            return this;
        }

        public Optional<ActionLabel> getJump() {
            return jump;
        }

        public ActionSwitchListCard setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        // Complete constructor for deserialization or building a payload.

        public ActionSwitchListCard(List<ActionSwitchCard> items) {

            this.items = items;
        }
    }

    /**
     * <pre>
     * 开关板式
     * </pre>
     *
     */
    @NamespaceName(name = "ActionSwitchCard", namespace = "Template")
    public static class ActionSwitchCard implements InstructionPayload {

        /**
         * This card has no required field and no complete constructor. Every field, including
         * is_open, starts EMPTY.
         */
        private Optional<ActionLabel> jump = (Optional<ActionLabel>) Optional.EMPTY;

        private Optional<String> title = (Optional<String>) Optional.EMPTY;

        private Optional<String> description = (Optional<String>) Optional.EMPTY;

        /**
         * is_open is a boxed Boolean inside OptionalValue, so it has three states: EMPTY, true and
         * false. An unset switch is therefore distinct from a closed one, unlike
         * CustomBackground.dark_mode.
         */
        private Optional<Boolean> is_open = (Optional<Boolean>) Optional.EMPTY;

        /**
         * on_action and off_action are independent, so setting one leaves the other EMPTY.
         */
        private Optional<Agent.Action> on_action = (Optional<Agent.Action>) Optional.EMPTY;

        private Optional<Agent.Action> off_action = (Optional<Agent.Action>) Optional.EMPTY;

        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public ActionSwitchCard() {
        }

        public ActionSwitchCard setJump(ActionLabel jump) {
            this.jump = Optional.of(jump);
            return this;
        }

        public Optional<ActionLabel> getJump() {
            return jump;
        }

        public ActionSwitchCard setTitle(String title) {
            this.title = Optional.of(title);
            return this;
        }

        public Optional<String> getTitle() {
            return title;
        }

        public ActionSwitchCard setDescription(String description) {
            this.description = Optional.of(description);
            return this;
        }

        public Optional<String> getDescription() {
            return description;
        }

        public ActionSwitchCard setIsOpen(Boolean is_open) {
            this.is_open = Optional.of(is_open);
            return this;
        }

        /**
         * This follows the same overload split as ActionTableItem.setIsSelect: primitive arguments
         * pick this deprecated version.
         */
        @Deprecated
        public ActionSwitchCard setIsOpen(boolean is_open) {
            this.is_open = Optional.of(is_open);
            return this;
        }

        public Optional<Boolean> isOpen() {
            return is_open;
        }

        public ActionSwitchCard setOnAction(Agent.Action on_action) {
            this.on_action = Optional.of(on_action);
            return this;
        }

        public Optional<Agent.Action> getOnAction() {
            return on_action;
        }

        public ActionSwitchCard setOffAction(Agent.Action off_action) {
            this.off_action = Optional.of(off_action);
            return this;
        }

        public Optional<Agent.Action> getOffAction() {
            return off_action;
        }

        public ActionSwitchCard setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

    }

    public static class ActionSingleBoxItem {

        /**
         * All five fields are optional and there is no complete constructor. The deprecated int
         * overload of setNumber boxes into the same OptionalValue<Integer> as the Integer version.
         */
        private Optional<Integer> number = (Optional<Integer>) Optional.EMPTY;

        private Optional<String> text = (Optional<String>) Optional.EMPTY;

        private Optional<Agent.Action> action = (Optional<Agent.Action>) Optional.EMPTY;

        private Optional<Device.DeviceType> device_type = (Optional<Device.DeviceType>) Optional.EMPTY;

        private Optional<String> sub_text = (Optional<String>) Optional.EMPTY;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public ActionSingleBoxItem() {
        }

        public ActionSingleBoxItem setNumber(Integer number) {
            this.number = Optional.of(number);
            return this;
        }

        @Deprecated
        public ActionSingleBoxItem setNumber(int number) {
            this.number = Optional.of(number);
            return this;
        }

        public Optional<Integer> getNumber() {
            return number;
        }

        public ActionSingleBoxItem setText(String text) {
            this.text = Optional.of(text);
            return this;
        }

        public Optional<String> getText() {
            return text;
        }

        public ActionSingleBoxItem setAction(Agent.Action action) {
            this.action = Optional.of(action);
            return this;
        }

        public Optional<Agent.Action> getAction() {
            return action;
        }

        public ActionSingleBoxItem setDeviceType(Device.DeviceType device_type) {
            this.device_type = Optional.of(device_type);
            return this;
        }

        public Optional<Device.DeviceType> getDeviceType() {
            return device_type;
        }

        public ActionSingleBoxItem setSubText(String sub_text) {
            this.sub_text = Optional.of(sub_text);
            return this;
        }

        public Optional<String> getSubText() {
            return sub_text;
        }

    }

    /**
     * <pre>
     * 文本数字卡片
     * </pre>
     *
     */
    @NamespaceName(name = "ActionSingleBox", namespace = "Template")
    public static class ActionSingleBox implements InstructionPayload {

        @Required
        private List<ActionSingleBoxItem> items;

        private Optional<List<Button>> buttons = (Optional<List<Button>>) Optional.EMPTY;

        /**
         * This field has three states: EMPTY, true and false.
         */
        private Optional<Boolean> refresh_session_when_exit = (Optional<Boolean>) Optional.EMPTY;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public ActionSingleBox() {
        }

        @Required
        public ActionSingleBox setItems(List<ActionSingleBoxItem> items) {
            this.items = items;
            return this;
        }

        @Required
        public List<ActionSingleBoxItem> getItems() {
            return items;
        }

        public ActionSingleBox setButtons(List<Button> buttons) {
            this.buttons = Optional.of(buttons);
            return this;
        }

        public Optional<List<Button>> getButtons() {
            return buttons;
        }

        public ActionSingleBox setRefreshSessionWhenExit(Boolean refresh_session_when_exit) {
            this.refresh_session_when_exit = Optional.of(refresh_session_when_exit);
            return this;
        }

        @Deprecated
        public ActionSingleBox setRefreshSessionWhenExit(boolean refresh_session_when_exit) {
            this.refresh_session_when_exit = Optional.of(refresh_session_when_exit);
            return this;
        }

        /**
         * This returns the wrapper, so an unset value is EMPTY rather than false.
         */
        public Optional<Boolean> isRefreshSessionWhenExit() {
            return refresh_session_when_exit;
        }

        // Complete constructor for deserialization or building a payload.

        public ActionSingleBox(List<ActionSingleBoxItem> items) {

            this.items = items;
        }
    }

    public static class ActionPhotoItem {

        /**
         * Like the other item types, this one has only a no-args constructor, and every field
         * starts EMPTY. duration and score have deprecated primitive overloads that box into the
         * same wrappers.
         */
        private Optional<Integer> duration = (Optional<Integer>) Optional.EMPTY;

        private Optional<String> mime_type = (Optional<String>) Optional.EMPTY;

        private Optional<String> material_url = (Optional<String>) Optional.EMPTY;

        private Optional<String> media_id = (Optional<String>) Optional.EMPTY;

        private Optional<Double> score = (Optional<Double>) Optional.EMPTY;

        private Optional<Agent.Action> action = (Optional<Agent.Action>) Optional.EMPTY;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public ActionPhotoItem() {
        }

        public ActionPhotoItem setDuration(Integer duration) {
            this.duration = Optional.of(duration);
            return this;
        }

        @Deprecated
        public ActionPhotoItem setDuration(int duration) {
            this.duration = Optional.of(duration);
            return this;
        }

        public Optional<Integer> getDuration() {
            return duration;
        }

        public ActionPhotoItem setMimeType(String mime_type) {
            this.mime_type = Optional.of(mime_type);
            return this;
        }

        public Optional<String> getMimeType() {
            return mime_type;
        }

        public ActionPhotoItem setMaterialUrl(String material_url) {
            this.material_url = Optional.of(material_url);
            return this;
        }

        public Optional<String> getMaterialUrl() {
            return material_url;
        }

        public ActionPhotoItem setMediaId(String media_id) {
            this.media_id = Optional.of(media_id);
            return this;
        }

        public Optional<String> getMediaId() {
            return media_id;
        }

        public ActionPhotoItem setScore(Double score) {
            this.score = Optional.of(score);
            return this;
        }

        @Deprecated
        public ActionPhotoItem setScore(double score) {
            this.score = Optional.of(score);
            return this;
        }

        public Optional<Double> getScore() {
            return score;
        }

        public ActionPhotoItem setAction(Agent.Action action) {
            this.action = Optional.of(action);
            return this;
        }

        public Optional<Agent.Action> getAction() {
            return action;
        }

    }

    /**
     * <pre>
     * Photo
     * </pre>
     *
     */
    @NamespaceName(name = "ActionPhoto", namespace = "Template")
    public static class ActionPhoto implements InstructionPayload {

        private Optional<String> query = (Optional<String>) Optional.EMPTY;

        private Optional<List<Button>> buttons = (Optional<List<Button>>) Optional.EMPTY;

        @Required
        private List<ActionPhotoItem> action_photo_items;

        // 使用场景
        private Optional<ActionPhotoScenario> scenario = (Optional<ActionPhotoScenario>) Optional.EMPTY;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public ActionPhoto() {
        }

        public ActionPhoto setQuery(String query) {
            this.query = Optional.of(query);
            return this;
        }

        public Optional<String> getQuery() {
            return query;
        }

        public ActionPhoto setButtons(List<Button> buttons) {
            this.buttons = Optional.of(buttons);
            return this;
        }

        public Optional<List<Button>> getButtons() {
            return buttons;
        }

        /**
         * action_photo_items is the one required field; the list is kept by reference, not copied.
         */
        @Required
        public ActionPhoto setActionPhotoItems(List<ActionPhotoItem> action_photo_items) {
            this.action_photo_items = action_photo_items;
            return this;
        }

        @Required
        public List<ActionPhotoItem> getActionPhotoItems() {
            return action_photo_items;
        }

        /**
         * Any constant is accepted here, including UNKNOWN with id -1; nothing in this class
         * checks the value.
         */
        public ActionPhoto setScenario(ActionPhotoScenario scenario) {
            this.scenario = Optional.of(scenario);
            return this;
        }

        public Optional<ActionPhotoScenario> getScenario() {
            return scenario;
        }

        // Complete constructor for deserialization or building a payload.

        public ActionPhoto(List<ActionPhotoItem> action_photo_items) {

            this.action_photo_items = action_photo_items;
        }
    }

    /**
     * name and type are the required fields. type is not wrapped, so the no-args constructor
     * leaves it null, which is a different state from ActionParameterType.UNKNOWN.
     */
    public static class ActionParameterItem {

        @Required
        private String name;

        private Optional<String> text_default = (Optional<String>) Optional.EMPTY;

        @Required
        private ActionParameterType type;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public ActionParameterItem() {
        }

        @Required
        public ActionParameterItem setName(String name) {
            this.name = name;
            return this;
        }

        @Required
        public String getName() {
            return name;
        }

        public ActionParameterItem setTextDefault(String text_default) {
            this.text_default = Optional.of(text_default);
            return this;
        }

        public Optional<String> getTextDefault() {
            return text_default;
        }

        @Required
        public ActionParameterItem setType(ActionParameterType type) {
            this.type = type;
            return this;
        }

        @Required
        public ActionParameterType getType() {
            return type;
        }

        // Complete constructor for deserialization or building a payload.

        public ActionParameterItem(String name, ActionParameterType type) {

            this.name = name;
            this.type = type;
        }
    }

    /**
     * photo_scene reuses ActionPhotoScenario from the photo card. The field name is snake_case
     * while its accessors are setPhotoScene and getPhotoScene.
     */
    @NamespaceName(name = "ActionParameterInputCard", namespace = "Template")
    public static class ActionParameterInputCard implements InstructionPayload {

        // 使用场景
        private Optional<ActionPhotoScenario> photo_scene = (Optional<ActionPhotoScenario>) Optional.EMPTY;

        @Required
        private Agent.Action action;

        @Required
        private List<ActionParameterItem> params;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public ActionParameterInputCard() {
        }

        @Required
        public ActionParameterInputCard setAction(Agent.Action action) {
            this.action = action;
            return this;
        }

        @Required
        public Agent.Action getAction() {
            return action;
        }

        @Required
        public ActionParameterInputCard setParams(List<ActionParameterItem> params) {
            this.params = params;
            return this;
        }

        @Required
        public List<ActionParameterItem> getParams() {
            return params;
        }

        public ActionParameterInputCard setPhotoScene(ActionPhotoScenario photoScene) {
            this.photo_scene = Optional.of(photoScene);
            return this;
        }

        public Optional<ActionPhotoScenario> getPhotoScene() {
            return photo_scene;
        }

        // Complete constructor for deserialization or building a payload.

        public ActionParameterInputCard(Agent.Action action, List<ActionParameterItem> params) {

            // Only action and params are set here; photo_scene stays EMPTY.
            this.action = action;
            this.params = params;
        }
    }

    /**
     * ActionLabel is the type of jump in ActionSwitchListCard, ActionSwitchCard and
     * ActionConfirmCard. All four of its fields are optional, so a label may lack even a title.
     */
    public static class ActionLabel {

        private Optional<String> title = (Optional<String>) Optional.EMPTY;

        private Optional<String> description = (Optional<String>) Optional.EMPTY;

        private Optional<Agent.Action> action = (Optional<Agent.Action>) Optional.EMPTY;

        private Optional<String> icon_url = (Optional<String>) Optional.EMPTY;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public ActionLabel() {
        }

        public ActionLabel setTitle(String title) {
            this.title = Optional.of(title);
            return this;
        }

        public Optional<String> getTitle() {
            return title;
        }

        public ActionLabel setDescription(String description) {
            this.description = Optional.of(description);
            return this;
        }

        public Optional<String> getDescription() {
            return description;
        }

        public ActionLabel setAction(Agent.Action action) {
            this.action = Optional.of(action);
            return this;
        }

        public Optional<Agent.Action> getAction() {
            return action;
        }

        public ActionLabel setIconUrl(String icon_url) {
            this.icon_url = Optional.of(icon_url);
            return this;
        }

        public Optional<String> getIconUrl() {
            return icon_url;
        }

    }

    /**
     * <pre>
     * 二次确认板式/确认取消板式
     * </pre>
     *
     */
    @NamespaceName(name = "ActionConfirmCard", namespace = "Template")
    public static class ActionConfirmCard implements InstructionPayload {

        /**
         * Every field is optional and there is no complete constructor. confirm_action and
         * cancel_action are set independently, so either may be left EMPTY.
         */
        private Optional<ActionLabel> jump = (Optional<ActionLabel>) Optional.EMPTY;

        private Optional<String> title = (Optional<String>) Optional.EMPTY;

        private Optional<String> description = (Optional<String>) Optional.EMPTY;

        private Optional<Agent.Action> confirm_action = (Optional<Agent.Action>) Optional.EMPTY;

        private Optional<Agent.Action> cancel_action = (Optional<Agent.Action>) Optional.EMPTY;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public ActionConfirmCard() {
        }

        public ActionConfirmCard setJump(ActionLabel jump) {
            this.jump = Optional.of(jump);
            return this;
        }

        public Optional<ActionLabel> getJump() {
            return jump;
        }

        public ActionConfirmCard setTitle(String title) {
            this.title = Optional.of(title);
            return this;
        }

        public Optional<String> getTitle() {
            return title;
        }

        public ActionConfirmCard setDescription(String description) {
            this.description = Optional.of(description);
            return this;
        }

        public Optional<String> getDescription() {
            return description;
        }

        public ActionConfirmCard setConfirmAction(Agent.Action confirm_action) {
            this.confirm_action = Optional.of(confirm_action);
            return this;
        }

        public Optional<Agent.Action> getConfirmAction() {
            return confirm_action;
        }

        public ActionConfirmCard setCancelAction(Agent.Action cancel_action) {
            this.cancel_action = Optional.of(cancel_action);
            return this;
        }

        public Optional<Agent.Action> getCancelAction() {
            return cancel_action;
        }

    }
}
