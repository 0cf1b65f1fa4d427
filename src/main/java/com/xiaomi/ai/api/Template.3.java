package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Template {

    /**
     * dark_mode is a primitive boolean. An instance from the no-arg constructor therefore reports
     * false, which cannot be told apart from an explicit setDarkMode(false).
     */
    public static class CustomBackground {
        private Optional<BackgroundColor> background_color = Optional.EMPTY;
        @Required
        private boolean dark_mode;

        public CustomBackground() {
        }

        public CustomBackground(boolean dark_mode) {
            this.dark_mode = dark_mode;
        }

        /**
         * Returns the holder itself. It stays EMPTY until setBackgroundColor replaces it with
         * OptionalValue.of(...).
         */
        public Optional<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        public CustomBackground setBackgroundColor(BackgroundColor background_color) {
            this.background_color = Optional.of(background_color);
            return this;
        }

        @Required
        public boolean isDarkMode() {
            return dark_mode;
        }

        @Required
        public CustomBackground setDarkMode(boolean dark_mode) {
            this.dark_mode = dark_mode;
            return this;
        }

    }

    /**
     * url is required and stored exactly as given. No format check happens here.
     */
    public static class AnimationConfig {
        @Required
        private String url;

        public AnimationConfig() {
        }

        public AnimationConfig(String url) {
            this.url = url;
        }

        @Required
        public String getUrl() {
            return url;
        }

        @Required
        public AnimationConfig setUrl(String url) {
            this.url = url;
            return this;
        }

    }

    @NamespaceName(name = "VideoGeneration", namespace = "Template")
    public static class VideoGeneration implements InstructionPayload {
        private Optional<String> query = Optional.EMPTY;
        private Optional<Boolean> again = Optional.EMPTY;
        /**
         * message_list and music hold the caller's list objects directly once set. Changes made to
         * those lists afterwards are visible here.
         */
        private Optional<List<Common.VideoCutMessage>> message_list = Optional.EMPTY;
        private Optional<String> suc_hits = Optional.EMPTY;
        private Optional<String> fail_hits = Optional.EMPTY;
        private Optional<String> style = Optional.EMPTY;
        private Optional<List<String>> music = Optional.EMPTY;
        private Optional<String> desc = Optional.EMPTY;

        public VideoGeneration() {
        }

        public Optional<String> getDesc() {
            return desc;
        }

        public VideoGeneration setDesc(String desc) {
            this.desc = Optional.of(desc);
            return this;
        }

        public Optional<String> getFailHits() {
            return fail_hits;
        }

        public VideoGeneration setFailHits(String fail_hits) {
            this.fail_hits = Optional.of(fail_hits);
            return this;
        }

        public Optional<List<Common.VideoCutMessage>> getMessageList() {
            return message_list;
        }

        public VideoGeneration setMessageList(List<Common.VideoCutMessage> message_list) {
            this.message_list = Optional.of(message_list);
            return this;
        }

        public Optional<List<String>> getMusic() {
            return music;
        }

        public VideoGeneration setMusic(List<String> music) {
            this.music = Optional.of(music);
            return this;
        }

        public Optional<String> getQuery() {
            return query;
        }

        public VideoGeneration setQuery(String query) {
            this.query = Optional.of(query);
            return this;
        }

        public Optional<String> getStyle() {
            return style;
        }

        public VideoGeneration setStyle(String style) {
            this.style = Optional.of(style);
            return this;
        }

        public Optional<String> getSucHits() {
            return suc_hits;
        }

        public VideoGeneration setSucHits(String suc_hits) {
            this.suc_hits = Optional.of(suc_hits);
            return this;
        }

        public Optional<Boolean> isAgain() {
            return again;
        }

        /**
         * Both setAgain overloads write the same field. A primitive argument such as
         * setAgain(true) binds to this deprecated overload, because Java prefers an exact
         * primitive match over boxing. Pass a Boolean to reach the overload below.
         */
        @Deprecated
        public VideoGeneration setAgain(boolean again) {
            this.again = Optional.of(again);
            return this;
        }

        public VideoGeneration setAgain(Boolean again) {
            this.again = Optional.of(again);
            return this;
        }
    }

    /**
     * All three fields are required, but the no-arg constructor leaves them null. Use the
     * three-argument constructor or call every setter before the actor is used.
     */
    public static class VideoActor {
        @Required
        private String name;
        @Required
        private Image avatar;
        @Required
        private VideoActorRole role;

        public VideoActor() {
        }

        public VideoActor(String name, Image avatar, VideoActorRole role) {
            this.name = name;
            this.avatar = avatar;
            this.role = role;
        }

        @Required
        public Image getAvatar() {
            return avatar;
        }

        @Required
        public String getName() {
            return name;
        }

        @Required
        public VideoActorRole getRole() {
            return role;
        }

        @Required
        public VideoActor setAvatar(Image avatar) {
            this.avatar = avatar;
            return this;
        }

        @Required
        public VideoActor setName(String name) {
            this.name = name;
            return this;
        }

        @Required
        public VideoActor setRole(VideoActorRole role) {
            this.role = role;
            return this;
        }

    }

    public enum VideoActorRole {
        @JsonEnumDefaultValue DEFAULT(0),
        DIRECTOR(1),
        MAIN_ACTOR(2),
        ACTOR(3),
        PRODUCER(4);

        private int id;

        VideoActorRole(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * left and right are stored by reference in the constructor and setters. Later changes to the
     * caller's lists show up in this payload. The no-arg constructor leaves both lists null.
     */
    @NamespaceName(name = "VehicleDialEmoticons", namespace = "Template")
    public static class VehicleDialEmoticons implements InstructionPayload {
        private Optional<String> expression = Optional.EMPTY;
        @Required
        private List<Integer> left;
        @Required
        private List<Integer> right;

        public VehicleDialEmoticons() {
        }

        public VehicleDialEmoticons(List<Integer> left, List<Integer> right) {
            this.left = left;
            this.right = right;
        }

        public Optional<String> getExpression() {
            return expression;
        }

        public VehicleDialEmoticons setExpression(String expression) {
            this.expression = Optional.of(expression);
            return this;
        }

        @Required
        public List<Integer> getLeft() {
            return left;
        }

        @Required
        public List<Integer> getRight() {
            return right;
        }

        @Required
        public VehicleDialEmoticons setLeft(List<Integer> left) {
            this.left = left;
            return this;
        }

        @Required
        public VehicleDialEmoticons setRight(List<Integer> right) {
            this.right = right;
            return this;
        }
    }

    /**
     * Only type is required. The six other fields stay EMPTY unless their setters run, so a
     * renderer must handle any subset being absent.
     */
    public static class VehicleControlResultItem {
        private Optional<String> operation_desc = Optional.EMPTY;
        private Optional<String> result_desc = Optional.EMPTY;
        private Optional<VehicleDeviceIcon> icon = Optional.EMPTY;
        private Optional<String> device = Optional.EMPTY;
        private Optional<AutoController.Position> position = Optional.EMPTY;
        private Optional<AutoController.AdjustState> state = Optional.EMPTY;
        @Required
        private VehicleControlResultType type;

        public VehicleControlResultItem() {
        }

        public VehicleControlResultItem(VehicleControlResultType type) {
            this.type = type;
        }

        public Optional<String> getDevice() {
            return device;
        }

        public VehicleControlResultItem setDevice(String device) {
            this.device = Optional.of(device);
            return this;
        }

        public Optional<VehicleDeviceIcon> getIcon() {
            return icon;
        }

        public VehicleControlResultItem setIcon(VehicleDeviceIcon icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        public Optional<String> getOperationDesc() {
            return operation_desc;
        }

        public VehicleControlResultItem setOperationDesc(String operation_desc) {
            this.operation_desc = Optional.of(operation_desc);
            return this;
        }

        public Optional<AutoController.Position> getPosition() {
            return position;
        }

        public VehicleControlResultItem setPosition(AutoController.Position position) {
            this.position = Optional.of(position);
            return this;
        }

        public Optional<String> getResultDesc() {
            return result_desc;
        }

        public VehicleControlResultItem setResultDesc(String result_desc) {
            this.result_desc = Optional.of(result_desc);
            return this;
        }

        public Optional<AutoController.AdjustState> getState() {
            return state;
        }

        public VehicleControlResultItem setState(AutoController.AdjustState state) {
            this.state = Optional.of(state);
            return this;
        }

        @Required
        public VehicleControlResultType getType() {
            return type;
        }

        @Required
        public VehicleControlResultItem setType(VehicleControlResultType type) {
            this.type = type;
            return this;
        }
    }

    /**
     * Ids start at -1 for UNKNOWN, so in the current order getId() is ordinal() - 1. For example,
     * WINDOW has ordinal 1 and id 0. Never substitute ordinal() for getId(), and keep existing ids
     * when constants are reordered or added.
     */
    public enum VehicleDeviceIcon {
        @JsonEnumDefaultValue UNKNOWN(-1),
        WINDOW(0),
        LEFT_DOOR(1),
        RIGHT_DOOR(2),
        READING_LIGHT(3),
        SEAT(4);

        private int id;

        VehicleDeviceIcon(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Same id scheme as VehicleDeviceIcon. UNKNOWN is -1, so SUCC has ordinal 1 but id 0. New
     * constants need an unused id.
     */
    public enum VehicleControlResultType {
        @JsonEnumDefaultValue UNKNOWN(-1),
        SUCC(0),
        INOPERABLE(1),
        FAILED(2),
        CONFIRMATION(3);

        private int id;

        VehicleControlResultType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * items is kept as the caller's list, not copied, and stays null after the no-arg constructor
     * until setItems runs.
     */
    @NamespaceName(name = "VehicleControlResultCard", namespace = "Template")
    public static class VehicleControlResultCard implements InstructionPayload {
        private Optional<String> card_title = Optional.EMPTY;
        @Required
        private List<VehicleControlResultItem> items;

        public VehicleControlResultCard() {
        }

        public VehicleControlResultCard(List<VehicleControlResultItem> items) {
            this.items = items;
        }

        public Optional<String> getCardTitle() {
            return card_title;
        }

        public VehicleControlResultCard setCardTitle(String card_title) {
            this.card_title = Optional.of(card_title);
            return this;
        }

        @Required
        public List<VehicleControlResultItem> getItems() {
            return items;
        }

        @Required
        public VehicleControlResultCard setItems(List<VehicleControlResultItem> items) {
            this.items = items;
            return this;
        }
    }

    /**
     * Every field is optional. An instance from the constructor returns EMPTY from all three
     * getters.
     */
    public static class TranslationLanguage {
        private Optional<Integer> language_id = Optional.EMPTY;
        private Optional<String> language_name = Optional.EMPTY;
        private Optional<String> language_code = Optional.EMPTY;

        public TranslationLanguage() {
        }

        public Optional<String> getLanguageCode() {
            return language_code;
        }

        public TranslationLanguage setLanguageCode(String language_code) {
            this.language_code = Optional.of(language_code);
            return this;
        }

        public Optional<Integer> getLanguageId() {
            return language_id;
        }

        /**
         * Same pairing as the Boolean setters elsewhere. A plain int literal selects this
         * deprecated overload, and an Integer selects the one below. Both store the value in
         * language_id.
         */
        @Deprecated
        public TranslationLanguage setLanguageId(int language_id) {
            this.language_id = Optional.of(language_id);
            return this;
        }

        public TranslationLanguage setLanguageId(Integer language_id) {
            this.language_id = Optional.of(language_id);
            return this;
        }

        public Optional<String> getLanguageName() {
            return language_name;
        }

        public TranslationLanguage setLanguageName(String language_name) {
            this.language_name = Optional.of(language_name);
            return this;
        }

    }

    /**
     * UNKNOWN is -1, so DICTIONARY is id 0 at ordinal 1. Ids are explicit and must stay stable.
     */
    public enum TranslationType {
        @JsonEnumDefaultValue UNKNOWN(-1),
        DICTIONARY(0),
        MACHINE(1);

        private int id;

        TranslationType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * type, dictionary and machine are set independently. Nothing in this class ties the present
     * sub-result to type or stops both from being set. src_text and dest_text stay null after the
     * no-arg constructor until their setters run.
     */
    @NamespaceName(name = "Translation", namespace = "Template")
    public static class Translation implements InstructionPayload {
        private Optional<String> src_language = Optional.EMPTY;
        private Optional<String> dest_language = Optional.EMPTY;
        private Optional<TranslationType> type = Optional.EMPTY;
        private Optional<DictionaryTranslation> dictionary = Optional.EMPTY;
        private Optional<MachineTranslation> machine = Optional.EMPTY;
        @Required
        private String src_text;
        @Required
        private String dest_text;

        public Translation() {
        }

        public Translation(String src_text, String dest_text) {
            this.src_text = src_text;
            this.dest_text = dest_text;
        }

        public Optional<String> getDestLanguage() {
            return dest_language;
        }

        public Translation setDestLanguage(String dest_language) {
            this.dest_language = Optional.of(dest_language);
            return this;
        }

        @Required
        public String getDestText() {
            return dest_text;
        }

        @Required
        public Translation setDestText(String dest_text) {
            this.dest_text = dest_text;
            return this;
        }

        public Optional<DictionaryTranslation> getDictionary() {
            return dictionary;
        }

        public Translation setDictionary(DictionaryTranslation dictionary) {
            this.dictionary = Optional.of(dictionary);
            return this;
        }

        public Optional<MachineTranslation> getMachine() {
            return machine;
        }

        public Translation setMachine(MachineTranslation machine) {
            this.machine = Optional.of(machine);
            return this;
        }

        public Optional<String> getSrcLanguage() {
            return src_language;
        }

        public Translation setSrcLanguage(String src_language) {
            this.src_language = Optional.of(src_language);
            return this;
        }

        @Required
        public String getSrcText() {
            return src_text;
        }

        @Required
        public Translation setSrcText(String src_text) {
            this.src_text = src_text;
            return this;
        }

        public Optional<TranslationType> getType() {
            return type;
        }

        public Translation setType(TranslationType type) {
            this.type = Optional.of(type);
            return this;
        }

    }

    /**
     * title and button are required and are filled by the two-argument constructor or their
     * setters. skill_icon stays EMPTY unless set.
     */
    @NamespaceName(name = "TouchBar", namespace = "Template")
    public static class TouchBar implements InstructionPayload {
        private Optional<Image> skill_icon = Optional.EMPTY;
        @Required
        private Title title;
        @Required
        private Button button;

        public TouchBar() {
        }

        public TouchBar(Title title, Button button) {
            this.title = title;
            this.button = button;
        }

        @Required
        public Button getButton() {
            return button;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public TouchBar setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        @Required
        public TouchBar setButton(Button button) {
            this.button = button;
            return this;
        }

        @Required
        public TouchBar setTitle(Title title) {
            this.title = title;
            return this;
        }
    }

    /**
     * text is required and disclaimer is optional. The no-arg constructor leaves text null.
     */
    @NamespaceName(name = "ToastV2", namespace = "Template")
    public static class ToastV2 implements InstructionPayload {
        private Optional<String> disclaimer = Optional.EMPTY;
        @Required
        private String text;

        public ToastV2() {
        }

        public ToastV2(String text) {
            this.text = text;
        }

        public Optional<String> getDisclaimer() {
            return disclaimer;
        }

        public ToastV2 setDisclaimer(String disclaimer) {
            this.disclaimer = Optional.of(disclaimer);
            return this;
        }

        @Required
        public String getText() {
            return text;
        }

        @Required
        public ToastV2 setText(String text) {
            this.text = text;
            return this;
        }

    }

    /**
     * markdown_text is the only field and is required. It is null after the no-arg constructor
     * until setMarkdownText runs.
     */
    @NamespaceName(name = "ToastStream", namespace = "Template")
    public static class ToastStream implements InstructionPayload {
        @Required
        private String markdown_text;

        public ToastStream() {
        }

        public ToastStream(String markdown_text) {
            this.markdown_text = markdown_text;
        }

        @Required
        public String getMarkdownText() {
            return markdown_text;
        }

        @Required
        public ToastStream setMarkdownText(String markdown_text) {
            this.markdown_text = markdown_text;
            return this;
        }
    }

    /**
     * Only TOP exists besides UNKNOWN. A new position needs its own unused id.
     */
    public enum ToastPosition {
        @JsonEnumDefaultValue UNKNOWN(-1),
        TOP(0);

        private int id;

        ToastPosition(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Only text is required. The Boolean options are held as OptionalValue<Boolean> so that an
     * unset option is distinct from false. Their getters keep the is- prefix but return the
     * holder, not a boolean.
     */
    @NamespaceName(name = "Toast", namespace = "Template")
    public static class Toast implements InstructionPayload {
        private Optional<String> query = Optional.EMPTY;
        private Optional<Boolean> training = Optional.EMPTY;
        private Optional<Image> image = Optional.EMPTY;
        private Optional<CustomBackground> background = Optional.EMPTY;
        private Optional<DisplayCommon> display = Optional.EMPTY;
        private Optional<ToastPosition> position = Optional.EMPTY;
        private Optional<EmojiConfig> emoji = Optional.EMPTY;
        private Optional<AnimationConfig> animation = Optional.EMPTY;
        private Optional<Boolean> show_audio = Optional.EMPTY;
        private Optional<ClickableText> clickable_text = Optional.EMPTY;
        private Optional<Boolean> not_display_in_float = Optional.EMPTY;
        private Optional<Boolean> not_display_in_full = Optional.EMPTY;
        private Optional<Image> logo = Optional.EMPTY;
        private Optional<String> disclaimer = Optional.EMPTY;
        @Required
        private String text;

        public Toast() {
        }

        public Toast(String text) {
            this.text = text;
        }

        public Optional<AnimationConfig> getAnimation() {
            return animation;
        }

        public Toast setAnimation(AnimationConfig animation) {
            this.animation = Optional.of(animation);
            return this;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Toast setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public Optional<ClickableText> getClickableText() {
            return clickable_text;
        }

        public Toast setClickableText(ClickableText clickable_text) {
            this.clickable_text = Optional.of(clickable_text);
            return this;
        }

        public Optional<String> getDisclaimer() {
            return disclaimer;
        }

        public Toast setDisclaimer(String disclaimer) {
            this.disclaimer = Optional.of(disclaimer);
            return this;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Toast setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        public Optional<EmojiConfig> getEmoji() {
            return emoji;
        }

        public Toast setEmoji(EmojiConfig emoji) {
            this.emoji = Optional.of(emoji);
            return this;
        }

        public Optional<Image> getImage() {
            return image;
        }

        public Toast setImage(Image image) {
            this.image = Optional.of(image);
            return this;
        }

        public Optional<Image> getLogo() {
            return logo;
        }

        public Toast setLogo(Image logo) {
            this.logo = Optional.of(logo);
            return this;
        }

        public Optional<Boolean> isNotDisplayInFloat() {
            return not_display_in_float;
        }

        /**
         * Toast has four deprecated primitive setters: this one, setNotDisplayInFull, setShowAudio
         * and setTraining. Each is paired with a Boolean overload further down that writes the
         * same field, so dropping one overload does not lose the field.
         */
        @Deprecated
        public Toast setNotDisplayInFloat(boolean not_display_in_float) {
            this.not_display_in_float = Optional.of(not_display_in_float);
            return this;
        }

        public Optional<Boolean> isNotDisplayInFull() {
            return not_display_in_full;
        }

        @Deprecated
        public Toast setNotDisplayInFull(boolean not_display_in_full) {
            this.not_display_in_full = Optional.of(not_display_in_full);
            return this;
        }

        public Optional<ToastPosition> getPosition() {
            return position;
        }

        public Toast setPosition(ToastPosition position) {
            this.position = Optional.of(position);
            return this;
        }

        public Optional<String> getQuery() {
            return query;
        }

        public Toast setQuery(String query) {
            this.query = Optional.of(query);
            return this;
        }

        public Optional<Boolean> isShowAudio() {
            return show_audio;
        }

        @Deprecated
        public Toast setShowAudio(boolean show_audio) {
            this.show_audio = Optional.of(show_audio);
            return this;
        }

        @Required
        public String getText() {
            return text;
        }

        @Required
        public Toast setText(String text) {
            this.text = text;
            return this;
        }

        public Optional<Boolean> isTraining() {
            return training;
        }

        @Deprecated
        public Toast setTraining(boolean training) {
            this.training = Optional.of(training);
            return this;
        }

        public Toast setNotDisplayInFloat(Boolean not_display_in_float) {
            this.not_display_in_float = Optional.of(not_display_in_float);
            return this;
        }

        public Toast setNotDisplayInFull(Boolean not_display_in_full) {
            this.not_display_in_full = Optional.of(not_display_in_full);
            return this;
        }

        public Toast setShowAudio(Boolean show_audio) {
            this.show_audio = Optional.of(show_audio);
            return this;
        }

        public Toast setTraining(Boolean training) {
            this.training = Optional.of(training);
            return this;
        }
    }

    public static class ToDoContent {
        @Required
        private String todo;
        @Required
        private String time;

        public ToDoContent() {
        }

        public ToDoContent(String todo, String time) {
            this.todo = todo;
            this.time = time;
        }

        @Required
        public String getTime() {
            return time;
        }

        @Required
        public String getTodo() {
            return todo;
        }

        @Required
        public ToDoContent setTime(String time) {
            this.time = time;
            return this;
        }

        @Required
        public ToDoContent setTodo(String todo) {
            this.todo = todo;
            return this;
        }
    }

    /**
     * content and skill_icon are required and are null after the no-arg constructor. launcher is
     * optional and stays EMPTY unless set.
     */
    @NamespaceName(name = "ToDo", namespace = "Template")
    public static class ToDo implements InstructionPayload {
        private Optional<Launcher> launcher = Optional.EMPTY;
        @Required
        private ToDoContent content;
        @Required
        private Image skill_icon;

        public ToDo() {
        }

        public ToDo(ToDoContent content, Image skill_icon) {
            this.content = content;
            this.skill_icon = skill_icon;
        }

        @Required
        public ToDoContent getContent() {
            return content;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public ToDo setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public ToDo setContent(ToDoContent content) {
            this.content = content;
            return this;
        }

        @Required
        public ToDo setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

    }

    /**
     * Both titles are required and null after the no-arg constructor. launcher is optional.
     */
    public static class Title {
        private Optional<Launcher> launcher = Optional.EMPTY;
        @Required
        private String main_title;
        @Required
        private String sub_title;

        public Title() {
        }

        public Title(String main_title, String sub_title) {
            this.main_title = main_title;
            this.sub_title = sub_title;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Title setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public String getMainTitle() {
            return main_title;
        }

        @Required
        public String getSubTitle() {
            return sub_title;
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

}
