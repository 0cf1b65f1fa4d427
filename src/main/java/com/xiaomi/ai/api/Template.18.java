package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Template {

    /**
     * Text with optional colour, background colour and html. Every setter returns this so calls
     * can be chained.
     */
    public static class RichText {
        /**
         * Every optional field starts as the shared EMPTY instance, cast unchecked to the field's
         * type. EMPTY means never set, and a getter reports that differently from any value a
         * setter stored.
         */
        private Optional<String> color = (Optional<String>) Optional.EMPTY;
        private Optional<String> bg_color = (Optional<String>) Optional.EMPTY;
        private Optional<String> html = (Optional<String>) Optional.EMPTY;

        @Required
        private String text;

        public RichText() {
        }

        public Optional<String> getBgColor() {
            return bg_color;
        }

        public Optional<String> getColor() {
            return color;
        }

        public Optional<String> getHtml() {
            return html;
        }

        @Required
        public String getText() {
            return text;
        }

        /**
         * No setter in this file puts a field back to EMPTY, so once an optional field is set it
         * stays set. Later calls can only replace the value.
         */
        public RichText setBgColor(String bg_color) {
            this.bg_color = Optional.of(bg_color);
            return this;
        }

        public RichText setColor(String color) {
            this.color = Optional.of(color);
            return this;
        }

        public RichText setHtml(String html) {
            this.html = Optional.of(html);
            return this;
        }

        @Required
        public RichText setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * Sets the one required field; colour, background colour and html stay EMPTY.
         */
        public RichText(String text) {
            this.text = text;
        }
    }

    /**
     * Background settings. dark_mode is required, and the colour is optional.
     */
    public static class CustomBackground {
        private Optional<BackgroundColor> background_color = (Optional<BackgroundColor>) Optional.EMPTY;

        /**
         * This is a primitive, so the no-arg constructor yields false. That cannot be told apart
         * from an explicit setDarkMode(false).
         */
        @Required
        private boolean dark_mode;

        public CustomBackground() {
        }

        public Optional<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        @Required
        public boolean isDarkMode() {
            return dark_mode;
        }

        public CustomBackground setBackgroundColor(BackgroundColor background_color) {
            this.background_color = Optional.of(background_color);
            return this;
        }

        @Required
        public CustomBackground setDarkMode(boolean dark_mode) {
            this.dark_mode = dark_mode;
            return this;
        }

        public CustomBackground(boolean dark_mode) {
            this.dark_mode = dark_mode;
        }
    }

    /**
     * Ids are explicit and differ from ordinal(). UNKNOWN has ordinal 0 but id -1, and COMPOSITION
     * has ordinal 1 but id 0. Use getId() for the number. Reordering the constants changes
     * ordinals but not ids.
     */
    public enum GeneralUIType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        COMPOSITION(0),
        LOGIN_GUIDE(1);

        private int id;

        GeneralUIType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Instruction payload named General in the Template namespace. Title, text, skill icon and
     * images are required; the other six fields are optional.
     */
    @NamespaceName(name = "General", namespace = "Template")
    public static class General implements InstructionPayload {
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        private Optional<List<AbstractItem>> abstracts = (Optional<List<AbstractItem>>) Optional.EMPTY;
        private Optional<GeneralDisplayType> type = (Optional<GeneralDisplayType>) Optional.EMPTY;
        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;
        private Optional<GeneralUIType> ui_type = (Optional<GeneralUIType>) Optional.EMPTY;

        @Required
        private Title title;
        @Required
        private String text;
        @Required
        private Image skill_icon;
        @Required
        private List<Image> images;

        public General() {
        }

        public Optional<List<AbstractItem>> getAbstracts() {
            return abstracts;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public List<Image> getImages() {
            return images;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public String getText() {
            return text;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        public Optional<GeneralDisplayType> getType() {
            return type;
        }

        public Optional<GeneralUIType> getUiType() {
            return ui_type;
        }

        public General setAbstracts(List<AbstractItem> abstracts) {
            this.abstracts = Optional.of(abstracts);
            return this;
        }

        public General setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public General setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        @Required
        public General setImages(List<Image> images) {
            // Stores the caller's list itself, so later changes to that list show through
            // getImages.
            this.images = images;
            return this;
        }

        public General setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public General setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        @Required
        public General setText(String text) {
            this.text = text;
            return this;
        }

        @Required
        public General setTitle(Template.Title title) {
            this.title = title;
            return this;
        }

        public General setType(GeneralDisplayType type) {
            this.type = Optional.of(type);
            return this;
        }

        public General setUiType(GeneralUIType ui_type) {
            this.ui_type = Optional.of(ui_type);
            return this;
        }

        /**
         * Fills the four required fields in declaration order; the optional fields stay EMPTY.
         */
        public General(Title title, String text, Image skill_icon, List<Image> images) {
            this.title = title;
            this.text = text;
            this.skill_icon = skill_icon;
            this.images = images;
        }
    }

    /**
     * Instruction payload named General2 in the Template namespace, built from RichText. It has
     * one main title, lists of subtitles and texts, and a required skill icon.
     */
    @NamespaceName(name = "General2", namespace = "Template")
    public static class General2 implements InstructionPayload {
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;
        private Optional<String> specification = (Optional<String>) Optional.EMPTY;

        @Required
        private RichText main_title;
        @Required
        private List<RichText> sub_titles;
        @Required
        private List<RichText> texts;
        @Required
        private Image skill_icon;

        public General2() {
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public RichText getMainTitle() {
            return main_title;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public Optional<String> getSpecification() {
            return specification;
        }

        @Required
        public List<RichText> getSubTitles() {
            return sub_titles;
        }

        @Required
        public List<RichText> getTexts() {
            return texts;
        }

        public General2 setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public General2 setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        public General2 setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public General2 setMainTitle(RichText main_title) {
            this.main_title = main_title;
            return this;
        }

        @Required
        public General2 setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        public General2 setSpecification(String specification) {
            this.specification = Optional.of(specification);
            return this;
        }

        @Required
        public General2 setSubTitles(List<RichText> sub_titles) {
            // Keeps the caller's list by reference; edits to it after this call are visible
            // through getSubTitles.
            this.sub_titles = sub_titles;
            return this;
        }

        @Required
        public General2 setTexts(List<RichText> texts) {
            // Keeps the caller's list by reference, like setSubTitles.
            this.texts = texts;
            return this;
        }

        /**
         * Fills the four required fields; launcher, background, display and specification stay
         * EMPTY.
         */
        public General2(RichText main_title, List<RichText> sub_titles, List<RichText> texts, Image skill_icon) {
            this.main_title = main_title;
            this.sub_titles = sub_titles;
            this.texts = texts;
            this.skill_icon = skill_icon;
        }
    }

    /**
     * Error shown for a page. The description is required, and the audio URL is optional.
     */
    public static class ErrorDetail {

        private Optional<String> audio_url = (Optional<String>) Optional.EMPTY;

        @Required
        private String description;

        public ErrorDetail() {
        }

        public Optional<String> getAudioUrl() {
            return audio_url;
        }

        @Required
        public String getDescription() {
            return description;
        }

        public ErrorDetail setAudioUrl(String audio_url) {
            this.audio_url = Optional.of(audio_url);
            return this;
        }

        @Required
        public ErrorDetail setDescription(String description) {
            this.description = description;
            return this;
        }

        public ErrorDetail(String description) {
            this.description = description;
        }

    }

    /**
     * URL has id 0 and DATA has id 1; UNKNOWN is -1 and carries the marker.
     */
    public enum H5PageLoadType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        URL(0),
        DATA(1);

        private int id;

        H5PageLoadType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public enum H5PageSource {
        /**
         * Unlike the other enums in this file, this one has no UNKNOWN(-1). The marker sits on
         * INNER, whose id is 0.
         */
        @JsonEnumDefaultValue
        INNER(0),
        BAIDU_BAIKE(1);

        private int id;

        H5PageSource(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Ids run without gaps from -1 to 22 in declaration order, so here id equals ordinal() minus
     * 1; FOOD has ordinal 23 and id 22. That relation holds only while constants stay listed in id
     * order.
     */
    public enum H5ParamType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        TRANSLATION(0),
        DICTIONARIES(1),
        TRANSLATION_V2(2),
        URL_ONLY(3),
        QABOT(4),
        WIKI_DETAIL(5),
        LISTS_DETAIL(6),
        VIDEO(7),
        RECIPE_DETAIL(8),
        RECIPE_LIST(9),
        COURSE_SCHEDULE(10),
        STATION(11),
        COMPOSITION(12),
        OPENPLATFORM(13),
        TRANSLATION_V3(14),
        DICTIONARY_TARGET(15),
        ASSIST_MEMO(16),
        /**
         * The name is mixed case, unlike its neighbours. name() returns "Anniversary", and valueOf
         * matches case-sensitively, so "ANNIVERSARY" finds nothing.
         */
        Anniversary(17),
        FEIHUALING(18),
        SPORTS(19),
        CONVERSATION_FLOW(20),
        NUCLEICACID(21),
        FOOD(22);

        private int id;

        H5ParamType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * All three fields are optional, so an instance from the no-arg constructor carries no data.
     */
    public static class H5PageExtraData {
        private Optional<String> query = (Optional<String>) Optional.EMPTY;
        private Optional<String> text = (Optional<String>) Optional.EMPTY;
        private Optional<String> to_speak = (Optional<String>) Optional.EMPTY;

        public Optional<String> getQuery() {
            return query;
        }

        public Optional<String> getText() {
            return text;
        }

        public Optional<String> getToSpeak() {
            return to_speak;
        }

        public H5PageExtraData setQuery(String query) {
            this.query = Optional.of(query);
            return this;
        }

        public H5PageExtraData setText(String text) {
            this.text = Optional.of(text);
            return this;
        }

        public H5PageExtraData setToSpeak(String to_speak) {
            this.to_speak = Optional.of(to_speak);
            return this;
        }

        public H5PageExtraData() {
        }
    }

    /**
     * Instruction payload named H5Page in the Template namespace. It has six required fields and
     * nine optional ones; three of the optional flags have deprecated primitive setters.
     */
    @NamespaceName(name = "H5Page", namespace = "Template")
    public static class H5Page implements InstructionPayload {

        private Optional<String> load_url = (Optional<String>) Optional.EMPTY;
        private Optional<String> load_html = (Optional<String>) Optional.EMPTY;
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;
        private Optional<Common.MultiExecutionSequences> secondaries = (Optional<Common.MultiExecutionSequences>) Optional.EMPTY;
        private Optional<H5PageExtraData> extra_data = (Optional<H5PageExtraData>) Optional.EMPTY;
        private Optional<Boolean> all_ui_h5 = (Optional<Boolean>) Optional.EMPTY;
        private Optional<H5PageSource> source = (Optional<H5PageSource>) Optional.EMPTY;
        private Optional<Boolean> reback = (Optional<Boolean>) Optional.EMPTY;
        private Optional<Boolean> auto_play_audio = (Optional<Boolean>) Optional.EMPTY;

        /**
         * load_type and the choice of load_url or load_html are independent fields. Nothing in
         * this class keeps them consistent, and both sources may be set or both left empty.
         */
        @Required
        private H5PageLoadType load_type;
        /**
         * This is a primitive, so a page built with the no-arg constructor has a timeout of 0
         * until setTimeoutInMilli runs. The name gives the unit as milliseconds.
         */
        @Required
        private int timeout_in_milli;
        @Required
        private ErrorDetail error_prompt;
        @Required
        private Image skill_icon;
        @Required
        private ObjectNode param;
        @Required
        private H5ParamType param_type;

        public H5Page() {
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public ErrorDetail getErrorPrompt() {
            return error_prompt;
        }

        public Optional<H5PageExtraData> getExtraData() {
            return extra_data;
        }

        public Optional<String> getLoadHtml() {
            return load_html;
        }

        @Required
        public H5PageLoadType getLoadType() {
            return load_type;
        }

        public Optional<String> getLoadUrl() {
            return load_url;
        }

        @Required
        public ObjectNode getParam() {
            return param;
        }

        @Required
        public H5ParamType getParamType() {
            return param_type;
        }

        public Optional<Common.MultiExecutionSequences> getSecondaries() {
            return secondaries;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public Optional<H5PageSource> getSource() {
            return source;
        }

        @Required
        public int getTimeoutInMilli() {
            return timeout_in_milli;
        }

        /**
         * Returns OptionalValue, not boolean. Empty means never set, which is distinct from false,
         * and callers must unwrap it.
         */
        public Optional<Boolean> isAllUiH5() {
            return all_ui_h5;
        }

        public Optional<Boolean> isAutoPlayAudio() {
            return auto_play_audio;
        }

        public Optional<Boolean> isReback() {
            return reback;
        }

        /**
         * Deprecated primitive form. It stores exactly what the Boolean overload stores, so the
         * two differ only in the warning at the call site.
         */
        @Deprecated
        public H5Page setAllUiH5(boolean all_ui_h5) {
            this.all_ui_h5 = Optional.of(all_ui_h5);
            return this;
        }

        @Deprecated
        public H5Page setAutoPlayAudio(boolean auto_play_audio) {
            this.auto_play_audio = Optional.of(auto_play_audio);
            return this;
        }

        public H5Page setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        @Required
        public H5Page setErrorPrompt(ErrorDetail error_prompt) {
            this.error_prompt = error_prompt;
            return this;
        }

        public H5Page setExtraData(H5PageExtraData extra_data) {
            this.extra_data = Optional.of(extra_data);
            return this;
        }

        public H5Page setLoadHtml(String load_html) {
            this.load_html = Optional.of(load_html);
            return this;
        }

        @Required
        public H5Page setLoadType(H5PageLoadType load_type) {
            this.load_type = load_type;
            return this;
        }

        public H5Page setLoadUrl(String load_url) {
            this.load_url = Optional.of(load_url);
            return this;
        }

        @Required
        public H5Page setParam(ObjectNode param) {
            this.param = param;
            return this;
        }

        @Required
        public H5Page setParamType(H5ParamType param_type) {
            this.param_type = param_type;
            return this;
        }

        @Deprecated
        public H5Page setReback(boolean reback) {
            this.reback = Optional.of(reback);
            return this;
        }

        public H5Page setSecondaries(Common.MultiExecutionSequences secondaries) {
            this.secondaries = Optional.of(secondaries);
            return this;
        }

        @Required
        public H5Page setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        public H5Page setSource(H5PageSource source) {
            this.source = Optional.of(source);
            return this;
        }

        @Required
        public H5Page setTimeoutInMilli(int timeout_in_milli) {
            this.timeout_in_milli = timeout_in_milli;
            return this;
        }

        /**
         * Boxed overload. A bare literal such as setAllUiH5(true) does not reach this method: Java
         * picks an exact primitive match before it tries boxing, so the deprecated boolean
         * overload above is chosen. Pass Boolean.TRUE or a Boolean variable to call this one. Both
         * overloads store into the same field.
         */
        public H5Page setAllUiH5(Boolean all_ui_h5) {
            this.all_ui_h5 = Optional.of(all_ui_h5);
            return this;
        }

        /**
         * Boxed overload. A literal true or false binds to the deprecated primitive overload
         * instead; only a Boolean expression lands here.
         */
        public H5Page setAutoPlayAudio(Boolean auto_play_audio) {
            this.auto_play_audio = Optional.of(auto_play_audio);
            return this;
        }

        /**
         * Boxed overload. A literal binds to the deprecated primitive setReback; both write the
         * same field.
         */
        public H5Page setReback(Boolean reback) {
            this.reback = Optional.of(reback);
            return this;
        }

        /**
         * Fills all six required fields; the nine optional ones stay EMPTY. timeout_in_milli is
         * passed by value, so 0 here means a zero timeout, not unset.
         */
        public H5Page(H5PageLoadType load_type, int timeout_in_milli, ErrorDetail error_prompt, Image skill_icon, ObjectNode param, Template.H5ParamType param_type) {
            this.load_type = load_type;
            this.timeout_in_milli = timeout_in_milli;
            this.error_prompt = error_prompt;
            this.skill_icon = skill_icon;
            this.param = param;
            this.param_type = param_type;
        }

    }

    /**
     * Instruction payload named H5RefreshCard in the Template namespace. Only param_type and param
     * are required.
     */
    @NamespaceName(name = "H5RefreshCard", namespace = "Template")
    public static class H5RefreshCard implements InstructionPayload {
        private Optional<H5PageExtraData> extra_data = (Optional<H5PageExtraData>) Optional.EMPTY;
        private Optional<RefreshCardType> type = (Optional<RefreshCardType>) Optional.EMPTY;
        private Optional<String> load_url = (Optional<String>) Optional.EMPTY;

        @Required
        private H5ParamType param_type;
        @Required
        private ObjectNode param;

        public H5RefreshCard() {
        }

        public Optional<H5PageExtraData> getExtraData() {
            return extra_data;
        }

        public Optional<String> getLoadUrl() {
            return load_url;
        }

        @Required
        public ObjectNode getParam() {
            return param;
        }

        @Required
        public H5ParamType getParamType() {
            return param_type;
        }

        public Optional<RefreshCardType> getType() {
            return type;
        }

        public H5RefreshCard setExtraData(H5PageExtraData extra_data) {
            this.extra_data = Optional.of(extra_data);
            return this;
        }

        public H5RefreshCard setLoadUrl(String load_url) {
            this.load_url = Optional.of(load_url);
            return this;
        }

        @Required
        public H5RefreshCard setParam(ObjectNode param) {
            this.param = param;
            return this;
        }

        @Required
        public H5RefreshCard setParamType(H5ParamType param_type) {
            this.param_type = param_type;
            return this;
        }

        public H5RefreshCard setType(RefreshCardType type) {
            this.type = Optional.of(type);
            return this;
        }

        /**
         * Argument order is param_type then param. H5Page's constructor takes param before
         * param_type.
         */
        public H5RefreshCard(H5ParamType param_type, ObjectNode param) {
            this.param_type = param_type;
            this.param = param;
        }

    }

    /**
     * H5 has id 0 and RN has id 1; UNKNOWN is -1 and carries the marker.
     */
    public enum RefreshCardType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        H5(0),
        RN(1);

        private int id;

        RefreshCardType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Memory entry with three required strings. time is a plain String, and no format is checked
     * here.
     */
    public static class GeneralMemoryItem {

        @Required
        private String category;
        @Required
        private String content;
        @Required
        private String general_id;
        private Optional<String> entity_id = (Optional<String>) Optional.EMPTY;
        private Optional<String> time = (Optional<String>) Optional.EMPTY;
        private Optional<String> second_category = (Optional<String>) Optional.EMPTY;
        private Optional<ObjectNode> meta = (Optional<ObjectNode>) Optional.EMPTY;

        public GeneralMemoryItem() {
        }

        @Required
        public String getCategory() {
            return category;
        }

        @Required
        public String getContent() {
            return content;
        }

        public Optional<String> getEntityId() {
            return entity_id;
        }

        @Required
        public String getGeneralId() {
            return general_id;
        }

        public Optional<ObjectNode> getMeta() {
            return meta;
        }

        public Optional<String> getSecondCategory() {
            return second_category;
        }

        public Optional<String> getTime() {
            return time;
        }

        @Required
        public GeneralMemoryItem setCategory(String category) {
            this.category = category;
            return this;
        }

        @Required
        public GeneralMemoryItem setContent(String content) {
            this.content = content;
            return this;
        }

        public GeneralMemoryItem setEntityId(String entity_id) {
            this.entity_id = Optional.of(entity_id);
            return this;
        }

        @Required
        public GeneralMemoryItem setGeneralId(String general_id) {
            this.general_id = general_id;
            return this;
        }

        public GeneralMemoryItem setMeta(ObjectNode meta) {
            this.meta = Optional.of(meta);
            return this;
        }

        public GeneralMemoryItem setSecondCategory(String second_category) {
            this.second_category = Optional.of(second_category);
            return this;
        }

        public GeneralMemoryItem setTime(String time) {
            this.time = Optional.of(time);
            return this;
        }

        /**
         * Arguments follow field order: category, content, general_id. All three are Strings, so
         * swapped arguments still compile.
         */
        public GeneralMemoryItem(String category, String content, String general_id) {
            this.category = category;
            this.content = content;
            this.general_id = general_id;
        }
    }

    /**
     * Implements EventPayload, unlike the other namespaced classes here, which are
     * InstructionPayload. Both fields are optional, and the class relies on Java's implicit no-arg
     * constructor.
     */
    @NamespaceName(name = "GalleryPickResult", namespace = "Template")
    public static class GalleryPickResult implements EventPayload {
        private Optional<GalleryInfo> gallery_info = (Optional<GalleryInfo>) Optional.EMPTY;
        private Optional<ActionPhotoScenario> scene = (Optional<ActionPhotoScenario>) Optional.EMPTY;

        public Optional<GalleryInfo> getGalleryInfo() {
            return gallery_info;
        }

        public Optional<ActionPhotoScenario> getScene() {
            return scene;
        }

        public GalleryPickResult setGalleryInfo(GalleryInfo gallery_info) {
            this.gallery_info = Optional.of(gallery_info);
            return this;
        }

        public GalleryPickResult setScene(ActionPhotoScenario scene) {
            this.scene = Optional.of(scene);
            return this;
        }

    }

    /**
     * Instruction payload with all six fields optional. Nothing here requires picked_gallery to be
     * one of the entries in items.
     */
    @NamespaceName(name = "GalleryPickSingleBox", namespace = "Template")
    public static class GalleryPickSingleBox implements InstructionPayload {
        private Optional<String> desc = (Optional<String>) Optional.EMPTY;
        private Optional<List<GalleryInfo>> items = (Optional<List<GalleryInfo>>) Optional.EMPTY;
        private Optional<String> pick_text = (Optional<String>) Optional.EMPTY;
        private Optional<Agent.Action> pick_action = (Optional<Agent.Action>) Optional.EMPTY;
        private Optional<ActionPhotoScenario> scene = (Optional<ActionPhotoScenario>) Optional.EMPTY;
        private Optional<GalleryInfo> picked_gallery = (Optional<GalleryInfo>) Optional.EMPTY;

        public GalleryPickSingleBox() {
        }

        public Optional<String> getDesc() {
            return desc;
        }

        public Optional<List<GalleryInfo>> getItems() {
            return items;
        }

        public Optional<Agent.Action> getPickAction() {
            return pick_action;
        }

        public Optional<String> getPickText() {
            return pick_text;
        }

        public Optional<GalleryInfo> getPickedGallery() {
            return picked_gallery;
        }

        public Optional<ActionPhotoScenario> getScene() {
            return scene;
        }

        public GalleryPickSingleBox setDesc(String desc) {
            this.desc = Optional.of(desc);
            return this;
        }

        public GalleryPickSingleBox setItems(List<GalleryInfo> items) {
            this.items = Optional.of(items);
            return this;
        }

        public GalleryPickSingleBox setPickAction(Agent.Action pick_action) {
            this.pick_action = Optional.of(pick_action);
            return this;
        }

        public GalleryPickSingleBox setPickText(String pick_text) {
            this.pick_text = Optional.of(pick_text);
            return this;
        }

        public GalleryPickSingleBox setPickedGallery(GalleryInfo picked_gallery) {
            this.picked_gallery = Optional.of(picked_gallery);
            return this;
        }

        public GalleryPickSingleBox setScene(ActionPhotoScenario scene) {
            this.scene = Optional.of(scene);
            return this;
        }

    }

}
