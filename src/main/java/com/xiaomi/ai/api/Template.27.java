package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.domain.Device;

import java.util.List;

import util.OptionalValue;

import annotation.EnumNameMarker;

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
        private OptionalValue<Launcher> launcher = (OptionalValue<Launcher>) OptionalValue.EMPTY;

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

        public OptionalValue<Launcher> getLauncher() {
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
            this.launcher = OptionalValue.of(launcher);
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

        private OptionalValue<String> identifier = (OptionalValue<String>) OptionalValue.EMPTY;

        @Required
        private String name;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public LocalTarget() {
        }

        public OptionalValue<String> getIdentifier() {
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
            this.identifier = OptionalValue.of(identifier);
            return this;
        }

        // Complete constructor for deserialization or building a payload.

        public LocalTarget(String name) {

            // Only name is set here; identifier stays EMPTY.
            this.name = name;
        }
    }

    public static class CustomBackground {

        private OptionalValue<BackgroundColor> background_color = (OptionalValue<BackgroundColor>) OptionalValue.EMPTY;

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

        public OptionalValue<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        public CustomBackground setBackgroundColor(BackgroundColor color) {
            this.background_color = OptionalValue.of(color);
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
        @EnumNameMarker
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
        @EnumNameMarker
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

        private OptionalValue<Image> left_icon = (OptionalValue<Image>) OptionalValue.EMPTY;

        private OptionalValue<Image> right_icon = (OptionalValue<Image>) OptionalValue.EMPTY;

        /**
         * Of the eight fields, only title and skill_icon are required, and the complete
         * constructor takes exactly those two.
         */
        @Required
        private Title title;

        @Required
        private Image skill_icon;

        private OptionalValue<Launcher> launcher = (OptionalValue<Launcher>) OptionalValue.EMPTY;

        private OptionalValue<LocalTarget> target = (OptionalValue<LocalTarget>) OptionalValue.EMPTY;

        private OptionalValue<CustomBackground> background = (OptionalValue<CustomBackground>) OptionalValue.EMPTY;

        private OptionalValue<DisplayCommon> display = (OptionalValue<DisplayCommon>) OptionalValue.EMPTY;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public AdjustProgress() {
        }

        public OptionalValue<Image> getLeftIcon() {
            return left_icon;
        }

        public AdjustProgress setLeftIcon(Image leftIcon) {
            this.left_icon = OptionalValue.of(leftIcon);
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
            this.right_icon = OptionalValue.of(rightIcon);
            return this;
        }

        public OptionalValue<Image> getRightIcon() {
            return right_icon;
        }

        public AdjustProgress setLauncher(Launcher launcher) {
            this.launcher = OptionalValue.of(launcher);
            return this;
        }

        public OptionalValue<Launcher> getLauncher() {
            return launcher;
        }

        public AdjustProgress setTarget(LocalTarget target) {
            this.target = OptionalValue.of(target);
            return this;
        }

        public OptionalValue<LocalTarget> getTarget() {
            return target;
        }

        public AdjustProgress setBackground(CustomBackground background) {
            this.background = OptionalValue.of(background);
            return this;
        }

        public OptionalValue<CustomBackground> getBackground() {
            return background;
        }

        public AdjustProgress setDisplay(DisplayCommon display) {
            this.display = OptionalValue.of(display);
            return this;
        }

        public OptionalValue<DisplayCommon> getDisplay() {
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

        private OptionalValue<String> title = (OptionalValue<String>) OptionalValue.EMPTY;

        private OptionalValue<String> description = (OptionalValue<String>) OptionalValue.EMPTY;

        private OptionalValue<Boolean> is_select = (OptionalValue<Boolean>) OptionalValue.EMPTY;

        private OptionalValue<Agent.Action> action = (OptionalValue<Agent.Action>) OptionalValue.EMPTY;

        private OptionalValue<String> bind_query = (OptionalValue<String>) OptionalValue.EMPTY;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public ActionTableItem() {
        }

        public OptionalValue<String> getTitle() {
            return title;
        }

        public ActionTableItem setTitle(String title) {
            this.title = OptionalValue.of(title);
            return this;
        }

        public ActionTableItem setDescription(String description) {
            this.description = OptionalValue.of(description);
            return this;
        }

        public OptionalValue<String> getDescription() {
            return description;
        }

        /**
         * There are two overloads. A primitive argument such as true binds to the deprecated
         * boolean version, and a Boolean variable binds to this one. A null literal compiles only
         * against this one. Both autobox into the same OptionalValue<Boolean>.
         */
        public ActionTableItem setIsSelect(Boolean selected) {
            this.is_select = OptionalValue.of(selected);
            return this;
        }

        @Deprecated
        public ActionTableItem setIsSelect(boolean selected) {
            this.is_select = OptionalValue.of(selected);
            return this;
        }

        /**
         * This returns the OptionalValue wrapper, not a boolean, even though the name reads like a
         * test. An unset flag comes back as EMPTY, not false.
         */
        public OptionalValue<Boolean> isSelect() {
            return is_select;
        }

        public ActionTableItem setAction(Agent.Action action) {
            this.action = OptionalValue.of(action);
            return this;
        }

        public OptionalValue<Agent.Action> getAction() {
            return action;
        }

        public ActionTableItem setBindQuery(String bindQuery) {
            this.bind_query = OptionalValue.of(bindQuery);
            return this;
        }

        public OptionalValue<String> getBindQuery() {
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
        private OptionalValue<ActionTableItem> title = (OptionalValue<ActionTableItem>) OptionalValue.EMPTY;

        private OptionalValue<String> description = (OptionalValue<String>) OptionalValue.EMPTY;

        private OptionalValue<Image> skill_icon = (OptionalValue<Image>) OptionalValue.EMPTY;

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
            this.description = OptionalValue.of(description);
            return this;
        }

        public OptionalValue<String> getDescription() {
            return description;
        }

        public ActionTableCard setTitle(ActionTableItem title) {
            this.title = OptionalValue.of(title);
            return this;
        }

        public OptionalValue<ActionTableItem> getTitle() {
            return title;
        }

        public ActionTableCard setSkillIcon(Image skillIcon) {
            this.skill_icon = OptionalValue.of(skillIcon);
            return this;
        }

        public OptionalValue<Image> getSkillIcon() {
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

        private OptionalValue<ActionLabel> jump = (OptionalValue<ActionLabel>) OptionalValue.EMPTY;

        private OptionalValue<Image> skill_icon = (OptionalValue<Image>) OptionalValue.EMPTY;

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
            this.jump = OptionalValue.of(jump);
            return this;
        }

        public OptionalValue<ActionLabel> getJump() {
            return jump;
        }

        public ActionSwitchListCard setSkillIcon(Image skillIcon) {
            this.skill_icon = OptionalValue.of(skillIcon);
            return this;
        }

        public OptionalValue<Image> getSkillIcon() {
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
        private OptionalValue<ActionLabel> jump = (OptionalValue<ActionLabel>) OptionalValue.EMPTY;

        private OptionalValue<String> title = (OptionalValue<String>) OptionalValue.EMPTY;

        private OptionalValue<String> description = (OptionalValue<String>) OptionalValue.EMPTY;

        /**
         * is_open is a boxed Boolean inside OptionalValue, so it has three states: EMPTY, true and
         * false. An unset switch is therefore distinct from a closed one, unlike
         * CustomBackground.dark_mode.
         */
        private OptionalValue<Boolean> is_open = (OptionalValue<Boolean>) OptionalValue.EMPTY;

        /**
         * on_action and off_action are independent, so setting one leaves the other EMPTY.
         */
        private OptionalValue<Agent.Action> on_action = (OptionalValue<Agent.Action>) OptionalValue.EMPTY;

        private OptionalValue<Agent.Action> off_action = (OptionalValue<Agent.Action>) OptionalValue.EMPTY;

        private OptionalValue<Image> skill_icon = (OptionalValue<Image>) OptionalValue.EMPTY;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public ActionSwitchCard() {
        }

        public ActionSwitchCard setJump(ActionLabel jump) {
            this.jump = OptionalValue.of(jump);
            return this;
        }

        public OptionalValue<ActionLabel> getJump() {
            return jump;
        }

        public ActionSwitchCard setTitle(String title) {
            this.title = OptionalValue.of(title);
            return this;
        }

        public OptionalValue<String> getTitle() {
            return title;
        }

        public ActionSwitchCard setDescription(String description) {
            this.description = OptionalValue.of(description);
            return this;
        }

        public OptionalValue<String> getDescription() {
            return description;
        }

        public ActionSwitchCard setIsOpen(Boolean is_open) {
            this.is_open = OptionalValue.of(is_open);
            return this;
        }

        /**
         * This follows the same overload split as ActionTableItem.setIsSelect: primitive arguments
         * pick this deprecated version.
         */
        @Deprecated
        public ActionSwitchCard setIsOpen(boolean is_open) {
            this.is_open = OptionalValue.of(is_open);
            return this;
        }

        public OptionalValue<Boolean> isOpen() {
            return is_open;
        }

        public ActionSwitchCard setOnAction(Agent.Action on_action) {
            this.on_action = OptionalValue.of(on_action);
            return this;
        }

        public OptionalValue<Agent.Action> getOnAction() {
            return on_action;
        }

        public ActionSwitchCard setOffAction(Agent.Action off_action) {
            this.off_action = OptionalValue.of(off_action);
            return this;
        }

        public OptionalValue<Agent.Action> getOffAction() {
            return off_action;
        }

        public ActionSwitchCard setSkillIcon(Image skillIcon) {
            this.skill_icon = OptionalValue.of(skillIcon);
            return this;
        }

        public OptionalValue<Image> getSkillIcon() {
            return skill_icon;
        }

    }

    public static class ActionSingleBoxItem {

        /**
         * All five fields are optional and there is no complete constructor. The deprecated int
         * overload of setNumber boxes into the same OptionalValue<Integer> as the Integer version.
         */
        private OptionalValue<Integer> number = (OptionalValue<Integer>) OptionalValue.EMPTY;

        private OptionalValue<String> text = (OptionalValue<String>) OptionalValue.EMPTY;

        private OptionalValue<Agent.Action> action = (OptionalValue<Agent.Action>) OptionalValue.EMPTY;

        private OptionalValue<Device.DeviceType> device_type = (OptionalValue<Device.DeviceType>) OptionalValue.EMPTY;

        private OptionalValue<String> sub_text = (OptionalValue<String>) OptionalValue.EMPTY;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public ActionSingleBoxItem() {
        }

        public ActionSingleBoxItem setNumber(Integer number) {
            this.number = OptionalValue.of(number);
            return this;
        }

        @Deprecated
        public ActionSingleBoxItem setNumber(int number) {
            this.number = OptionalValue.of(number);
            return this;
        }

        public OptionalValue<Integer> getNumber() {
            return number;
        }

        public ActionSingleBoxItem setText(String text) {
            this.text = OptionalValue.of(text);
            return this;
        }

        public OptionalValue<String> getText() {
            return text;
        }

        public ActionSingleBoxItem setAction(Agent.Action action) {
            this.action = OptionalValue.of(action);
            return this;
        }

        public OptionalValue<Agent.Action> getAction() {
            return action;
        }

        public ActionSingleBoxItem setDeviceType(Device.DeviceType device_type) {
            this.device_type = OptionalValue.of(device_type);
            return this;
        }

        public OptionalValue<Device.DeviceType> getDeviceType() {
            return device_type;
        }

        public ActionSingleBoxItem setSubText(String sub_text) {
            this.sub_text = OptionalValue.of(sub_text);
            return this;
        }

        public OptionalValue<String> getSubText() {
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

        private OptionalValue<List<Button>> buttons = (OptionalValue<List<Button>>) OptionalValue.EMPTY;

        /**
         * This field has three states: EMPTY, true and false.
         */
        private OptionalValue<Boolean> refresh_session_when_exit = (OptionalValue<Boolean>) OptionalValue.EMPTY;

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
            this.buttons = OptionalValue.of(buttons);
            return this;
        }

        public OptionalValue<List<Button>> getButtons() {
            return buttons;
        }

        public ActionSingleBox setRefreshSessionWhenExit(Boolean refresh_session_when_exit) {
            this.refresh_session_when_exit = OptionalValue.of(refresh_session_when_exit);
            return this;
        }

        @Deprecated
        public ActionSingleBox setRefreshSessionWhenExit(boolean refresh_session_when_exit) {
            this.refresh_session_when_exit = OptionalValue.of(refresh_session_when_exit);
            return this;
        }

        /**
         * This returns the wrapper, so an unset value is EMPTY rather than false.
         */
        public OptionalValue<Boolean> isRefreshSessionWhenExit() {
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
        private OptionalValue<Integer> duration = (OptionalValue<Integer>) OptionalValue.EMPTY;

        private OptionalValue<String> mime_type = (OptionalValue<String>) OptionalValue.EMPTY;

        private OptionalValue<String> material_url = (OptionalValue<String>) OptionalValue.EMPTY;

        private OptionalValue<String> media_id = (OptionalValue<String>) OptionalValue.EMPTY;

        private OptionalValue<Double> score = (OptionalValue<Double>) OptionalValue.EMPTY;

        private OptionalValue<Agent.Action> action = (OptionalValue<Agent.Action>) OptionalValue.EMPTY;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public ActionPhotoItem() {
        }

        public ActionPhotoItem setDuration(Integer duration) {
            this.duration = OptionalValue.of(duration);
            return this;
        }

        @Deprecated
        public ActionPhotoItem setDuration(int duration) {
            this.duration = OptionalValue.of(duration);
            return this;
        }

        public OptionalValue<Integer> getDuration() {
            return duration;
        }

        public ActionPhotoItem setMimeType(String mime_type) {
            this.mime_type = OptionalValue.of(mime_type);
            return this;
        }

        public OptionalValue<String> getMimeType() {
            return mime_type;
        }

        public ActionPhotoItem setMaterialUrl(String material_url) {
            this.material_url = OptionalValue.of(material_url);
            return this;
        }

        public OptionalValue<String> getMaterialUrl() {
            return material_url;
        }

        public ActionPhotoItem setMediaId(String media_id) {
            this.media_id = OptionalValue.of(media_id);
            return this;
        }

        public OptionalValue<String> getMediaId() {
            return media_id;
        }

        public ActionPhotoItem setScore(Double score) {
            this.score = OptionalValue.of(score);
            return this;
        }

        @Deprecated
        public ActionPhotoItem setScore(double score) {
            this.score = OptionalValue.of(score);
            return this;
        }

        public OptionalValue<Double> getScore() {
            return score;
        }

        public ActionPhotoItem setAction(Agent.Action action) {
            this.action = OptionalValue.of(action);
            return this;
        }

        public OptionalValue<Agent.Action> getAction() {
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

        private OptionalValue<String> query = (OptionalValue<String>) OptionalValue.EMPTY;

        private OptionalValue<List<Button>> buttons = (OptionalValue<List<Button>>) OptionalValue.EMPTY;

        @Required
        private List<ActionPhotoItem> action_photo_items;

        // 使用场景
        private OptionalValue<ActionPhotoScenario> scenario = (OptionalValue<ActionPhotoScenario>) OptionalValue.EMPTY;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public ActionPhoto() {
        }

        public ActionPhoto setQuery(String query) {
            this.query = OptionalValue.of(query);
            return this;
        }

        public OptionalValue<String> getQuery() {
            return query;
        }

        public ActionPhoto setButtons(List<Button> buttons) {
            this.buttons = OptionalValue.of(buttons);
            return this;
        }

        public OptionalValue<List<Button>> getButtons() {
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
            this.scenario = OptionalValue.of(scenario);
            return this;
        }

        public OptionalValue<ActionPhotoScenario> getScenario() {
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

        private OptionalValue<String> text_default = (OptionalValue<String>) OptionalValue.EMPTY;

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
            this.text_default = OptionalValue.of(text_default);
            return this;
        }

        public OptionalValue<String> getTextDefault() {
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
        private OptionalValue<ActionPhotoScenario> photo_scene = (OptionalValue<ActionPhotoScenario>) OptionalValue.EMPTY;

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
            this.photo_scene = OptionalValue.of(photoScene);
            return this;
        }

        public OptionalValue<ActionPhotoScenario> getPhotoScene() {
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

        private OptionalValue<String> title = (OptionalValue<String>) OptionalValue.EMPTY;

        private OptionalValue<String> description = (OptionalValue<String>) OptionalValue.EMPTY;

        private OptionalValue<Agent.Action> action = (OptionalValue<Agent.Action>) OptionalValue.EMPTY;

        private OptionalValue<String> icon_url = (OptionalValue<String>) OptionalValue.EMPTY;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public ActionLabel() {
        }

        public ActionLabel setTitle(String title) {
            this.title = OptionalValue.of(title);
            return this;
        }

        public OptionalValue<String> getTitle() {
            return title;
        }

        public ActionLabel setDescription(String description) {
            this.description = OptionalValue.of(description);
            return this;
        }

        public OptionalValue<String> getDescription() {
            return description;
        }

        public ActionLabel setAction(Agent.Action action) {
            this.action = OptionalValue.of(action);
            return this;
        }

        public OptionalValue<Agent.Action> getAction() {
            return action;
        }

        public ActionLabel setIconUrl(String icon_url) {
            this.icon_url = OptionalValue.of(icon_url);
            return this;
        }

        public OptionalValue<String> getIconUrl() {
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
        private OptionalValue<ActionLabel> jump = (OptionalValue<ActionLabel>) OptionalValue.EMPTY;

        private OptionalValue<String> title = (OptionalValue<String>) OptionalValue.EMPTY;

        private OptionalValue<String> description = (OptionalValue<String>) OptionalValue.EMPTY;

        private OptionalValue<Agent.Action> confirm_action = (OptionalValue<Agent.Action>) OptionalValue.EMPTY;

        private OptionalValue<Agent.Action> cancel_action = (OptionalValue<Agent.Action>) OptionalValue.EMPTY;

        // No-args constructor for building an empty payload,
        // or deserializing from JSON when building a payload.
        public ActionConfirmCard() {
        }

        public ActionConfirmCard setJump(ActionLabel jump) {
            this.jump = OptionalValue.of(jump);
            return this;
        }

        public OptionalValue<ActionLabel> getJump() {
            return jump;
        }

        public ActionConfirmCard setTitle(String title) {
            this.title = OptionalValue.of(title);
            return this;
        }

        public OptionalValue<String> getTitle() {
            return title;
        }

        public ActionConfirmCard setDescription(String description) {
            this.description = OptionalValue.of(description);
            return this;
        }

        public OptionalValue<String> getDescription() {
            return description;
        }

        public ActionConfirmCard setConfirmAction(Agent.Action confirm_action) {
            this.confirm_action = OptionalValue.of(confirm_action);
            return this;
        }

        public OptionalValue<Agent.Action> getConfirmAction() {
            return confirm_action;
        }

        public ActionConfirmCard setCancelAction(Agent.Action cancel_action) {
            this.cancel_action = OptionalValue.of(cancel_action);
            return this;
        }

        public OptionalValue<Agent.Action> getCancelAction() {
            return cancel_action;
        }

    }
}
