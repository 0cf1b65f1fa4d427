package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Template {
    public static class Title {
        /**
         * OptionalValue.EMPTY is one static instance cast to each field's type. The cast is
         * unchecked and works only because generic types are erased at run time, so the same
         * object stands for "absent" in every optional field here.
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        @Required
        private String main_title;
        @Required
        private String sub_title;

        public Title(String main_title, String sub_title) {
            this.main_title = main_title;
            this.sub_title = sub_title;
        }

        public Title() {
        }

        /**
         * Returns the wrapper itself, not the launcher, so callers test presence on the
         * OptionalValue.
         */
        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public String getMainTitle() {
            return main_title;
        }

        @Required
        public String getSubTitle() {
            return sub_title;
        }

        /**
         * Each call replaces the wrapper with a new one. No setter here turns a field back into
         * EMPTY, so once set the launcher stays present.
         */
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

    public static class CustomBackground {
        private Optional<BackgroundColor> background_color = (Optional<BackgroundColor>) Optional.EMPTY;
        /**
         * A primitive, so unlike the object-typed required fields it defaults to false rather than
         * null when the no-argument constructor is used.
         */
        @Required
        private boolean dark_mode;

        public CustomBackground(boolean dark_mode) {
            this.dark_mode = dark_mode;
        }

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
    }

    /**
     * Both alignments are optional and there is no required field, so a bare new Align() is
     * complete. The values are free-form strings and nothing here checks them.
     */
    public static class Align {
        private Optional<String> h_align = (Optional<String>) Optional.EMPTY;
        private Optional<String> v_align = (Optional<String>) Optional.EMPTY;

        public Optional<String> getHAlign() {
            return h_align;
        }

        public Optional<String> getVAlign() {
            return v_align;
        }

        public Align setHAlign(String h_align) {
            this.h_align = Optional.of(h_align);
            return this;
        }

        public Align setVAlign(String v_align) {
            this.v_align = Optional.of(v_align);
            return this;
        }
    }

    /**
     * The id is separate from the ordinal. UNKNOWN sits first with id -1, so DATE has ordinal 1
     * but id 0, and TIME has ordinal 2 but id 1. Code that maps numbers to constants must use
     * getId(), not ordinal().
     */
    public enum TimeType {
        /**
         * UNKNOWN carries the marker and the id -1, kept apart from the real values, which start
         * at 0.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),

        DATE(0),
        TIME(1);

        private int id;

        TimeType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Same layout as TimeType: UNKNOWN is -1 and the real styles count up from 0, so each id is
     * one less than its ordinal.
     */
    public enum TextReplaceStyle {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        TEXT_REPLACE_COLOR(0),
        TEXT_LINE(1);

        private int id;

        TextReplaceStyle(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

    }

    /**
     * Ids run -1 to 3 and each is one less than its ordinal; for example TIMES_GROUP_BY_CONTENT
     * has ordinal 3 and id 2.
     */
    public enum TextReplaceMode {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        ALL(0),
        TIMES(1),
        TIMES_GROUP_BY_CONTENT(2),
        ONCE_IN_GROUP(3);

        private int id;

        TextReplaceMode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

    }

    /**
     * Unlike the other enums here, this one has no UNKNOWN entry and the marker sits on REFRESH.
     * Ids therefore equal ordinals: REFRESH 0, APPEND 1, QUIT 2.
     */
    public enum TaskLoadType {
        @JsonEnumDefaultValue
        REFRESH(0),
        APPEND(1),
        QUIT(2);
        private int id;
        TaskLoadType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum TableType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        NBA_STANDINGS(0),
        WORLD_CUP_STANDINGS(1),
        WORLD_CUP_SQUAD_LISTS(2),
        WORLD_CUP_BEST_GOALSCORERS(3);

        private int id;

        TableType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * TIME and DATE take ids 0 and 1 here, the reverse of TimeType, where DATE is 0 and TIME is 1.
     * Ids from the two enums are not interchangeable, even for constants with the same name.
     */
    public enum SearchCalendarType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        TIME(0),
        DATE(1),
        MONTH(2),
        LUNAR_DATE(3),
        WEEKDAY(4),
        SEASON(5),
        YEAR(6),
        FESTIVAL(7),
        SOLAR_TERM(8),
        HOLIDAY(9),
        EVENT(10);

        private int id;

        SearchCalendarType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * The namespace and name strings in the annotation are fixed apart from the Java class name,
     * so renaming the class leaves "Template" and "Time" unchanged.
     */
    @NamespaceName(name = "Time", namespace = "Template")
    public static class Time implements InstructionPayload {
        private Optional<String> date = (Optional<String>) Optional.EMPTY;
        private Optional<String> festival = (Optional<String>) Optional.EMPTY;
        private Optional<String> week = (Optional<String>) Optional.EMPTY;
        private Optional<String> lunar = (Optional<String>) Optional.EMPTY;
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        private Optional<String> time = (Optional<String>) Optional.EMPTY;
        private Optional<String> period = (Optional<String>) Optional.EMPTY;
        private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;
        private Optional<String> location = (Optional<String>) Optional.EMPTY;
        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;
        private Optional<String> three_level_intent_name = (Optional<String>) Optional.EMPTY;
        private Optional<Nlp.TimeIntention> time_intention = (Optional<Nlp.TimeIntention>) Optional.EMPTY;
        /**
         * An absent search_type (EMPTY) is a different state from one set to
         * SearchCalendarType.UNKNOWN.
         */
        private Optional<SearchCalendarType> search_type = (Optional<SearchCalendarType>) Optional.EMPTY;

        /**
         * Only type is required; every other field of Time may stay EMPTY.
         */
        @Required
        private TimeType type;

        /**
         * Sets only the required type; all thirteen optional fields remain EMPTY until their
         * setters are called.
         */
        public Time(TimeType type) {
            this.type = type;
        }

        public Time() {
        }

        public Optional<String> getDate() {
            return date;
        }

        public Optional<String> getFestival() {
            return festival;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<String> getLocation() {
            return location;
        }

        public Optional<String> getLunar() {
            return lunar;
        }

        public Optional<String> getPeriod() {
            return period;
        }

        public Optional<SearchCalendarType> getSearchType() {
            return search_type;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public Optional<String> getThreeLevelIntentName() {
            return three_level_intent_name;
        }

        public Optional<String> getTime() {
            return time;
        }

        public Optional<Nlp.TimeIntention> getTimeIntention() {
            return time_intention;
        }

        @Required
        public TimeType getType() {
            return type;
        }

        public Optional<String> getWeek() {
            return week;
        }

        public Time setDate(String date) {
            this.date = Optional.of(date);
            return this;
        }

        public Time setFestival(String festival) {
            this.festival = Optional.of(festival);
            return this;
        }

        public Time setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        public Time setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public Time setLocation(String location) {
            this.location = Optional.of(location);
            return this;
        }

        public Time setLunar(String lunar) {
            this.lunar = Optional.of(lunar);
            return this;
        }

        public Time setPeriod(String period) {
            this.period = Optional.of(period);
            return this;
        }

        public Time setSearchType(SearchCalendarType search_type) {
            this.search_type = Optional.of(search_type);
            return this;
        }

        public Time setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }

        public Time setThreeLevelIntentName(String three_level_intent_name) {
            this.three_level_intent_name = Optional.of(three_level_intent_name);
            return this;
        }

        public Time setTime(String time) {
            this.time = Optional.of(time);
            return this;
        }

        public Time setTimeIntention(Nlp.TimeIntention time_intention) {
            this.time_intention = Optional.of(time_intention);
            return this;
        }

        @Required
        public Time setType(TimeType type) {
            this.type = type;
            return this;
        }

        public Time setWeek(String week) {
            this.week = Optional.of(week);
            return this;
        }
    }

    /**
     * Every field is optional and the only constructor takes no arguments, so an item with nothing
     * set is still a complete object.
     */
    public static class TextReplaceRuleItem {
        private Optional<String> origin_content = (Optional<String>) Optional.EMPTY;
        private Optional<String> new_content = (Optional<String>) Optional.EMPTY;
        private Optional<String> color = (Optional<String>) Optional.EMPTY;
        private Optional<ImageLauncher> jump = (Optional<ImageLauncher>) Optional.EMPTY;
        private Optional<Image> super_mark_icon = (Optional<Image>) Optional.EMPTY;
        private Optional<TextReplaceMode> replaceMode = (Optional<TextReplaceMode>) Optional.EMPTY;
        private Optional<Integer> replaceTimes = (Optional<Integer>) Optional.EMPTY;
        private Optional<String> dark_color = (Optional<String>) Optional.EMPTY;
        private Optional<List<TextReplaceStyle>> replace_style_list = (Optional<List<TextReplaceStyle>>) Optional.EMPTY;

        public TextReplaceRuleItem() {
        }

        public Optional<String> getColor() {
            return color;
        }

        public Optional<String> getDarkColor() {
            return dark_color;
        }

        public Optional<ImageLauncher> getJump() {
            return jump;
        }

        public Optional<String> getNewContent() {
            return new_content;
        }

        public Optional<String> getOriginContent() {
            return origin_content;
        }

        public Optional<TextReplaceMode> getReplaceMode() {
            return replaceMode;
        }

        public Optional<List<TextReplaceStyle>> getReplaceStyleList() {
            return replace_style_list;
        }

        public Optional<Integer> getReplaceTimes() {
            return replaceTimes;
        }

        public Optional<Image> getSuperMarkIcon() {
            return super_mark_icon;
        }

        public TextReplaceRuleItem setColor(String color) {
            this.color = Optional.of(color);
            return this;
        }

        public TextReplaceRuleItem setDarkColor(String dark_color) {
            this.dark_color = Optional.of(dark_color);
            return this;
        }

        public TextReplaceRuleItem setJump(ImageLauncher jump) {
            this.jump = Optional.of(jump);
            return this;
        }

        public TextReplaceRuleItem setNewContent(String new_content) {
            this.new_content = Optional.of(new_content);
            return this;
        }

        public TextReplaceRuleItem setOriginContent(String origin_content) {
            this.origin_content = Optional.of(origin_content);
            return this;
        }

        public TextReplaceRuleItem setReplaceMode(TextReplaceMode replaceMode) {
            this.replaceMode = Optional.of(replaceMode);
            return this;
        }

        public TextReplaceRuleItem setReplaceStyleList(List<TextReplaceStyle> replace_style_list) {
            this.replace_style_list = Optional.of(replace_style_list);
            return this;
        }

        /**
         * A deprecated primitive overload. It autoboxes the int and writes the same replaceTimes
         * field as the Integer overload below.
         */
        @Deprecated
        public TextReplaceRuleItem setReplaceTimes(int replaceTimes) {
            this.replaceTimes = Optional.of(replaceTimes);
            return this;
        }

        public TextReplaceRuleItem setSuperMarkIcon(Image super_mark_icon) {
            this.super_mark_icon = Optional.of(super_mark_icon);
            return this;
        }

        /**
         * Takes the boxed type. A call with an int argument resolves to the deprecated int
         * overload instead, because Java overload resolution prefers an exact primitive match over
         * boxing.
         */
        public TextReplaceRuleItem setReplaceTimes(Integer replaceTimes) {
            this.replaceTimes = Optional.of(replaceTimes);
            return this;
        }
    }

    public static class Team {
        private Optional<Image> logo = (Optional<Image>) Optional.EMPTY;
        private Optional<Image> aux_image = (Optional<Image>) Optional.EMPTY;
        /**
         * Boxed inside the wrapper, so "never set" (EMPTY) stays distinct from false.
         */
        private Optional<Boolean> home = (Optional<Boolean>) Optional.EMPTY;
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        @Required
        private String name;

        public Team(String name) {
            this.name = name;
        }

        public Team() {
        }

        public Optional<Image> getAuxImage() {
            return aux_image;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<Image> getLogo() {
            return logo;
        }

        @Required
        public String getName() {
            return name;
        }

        /**
         * Returns the optional wrapper, not a boolean; the caller must handle the absent case
         * separately from false.
         */
        public Optional<Boolean> isHome() {
            return home;
        }

        public Team setAuxImage(Image aux_image) {
            this.aux_image = Optional.of(aux_image);
            return this;
        }

        /**
         * A deprecated primitive overload that writes the same home field as setHome(Boolean). A
         * call with a primitive boolean picks this one over the boxed version.
         */
        @Deprecated
        public Team setHome(boolean home) {
            this.home = Optional.of(home);
            return this;
        }

        public Team setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public Team setLogo(Image logo) {
            this.logo = Optional.of(logo);
            return this;
        }

        @Required
        public Team setName(String name) {
            this.name = name;
            return this;
        }

        public Team setHome(Boolean home) {
            this.home = Optional.of(home);
            return this;
        }
    }

    /**
     * The annotation pins the namespace and name to "Template" and "TaskSummary" regardless of the
     * Java class name. Only name is required.
     */
    @NamespaceName(name = "TaskSummary", namespace = "Template")
    public static class TaskSummary implements InstructionPayload {
        private Optional<String> description = (Optional<String>) Optional.EMPTY;
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;
        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;
        @Required
        private String name;

        public TaskSummary(String name) {
            this.name = name;
        }

        public TaskSummary() {
        }

        public Optional<String> getDescription() {
            return description;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public TaskSummary setDescription(String description) {
            this.description = Optional.of(description);
            return this;
        }

        public TaskSummary setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        public TaskSummary setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public TaskSummary setName(String name) {
            this.name = name;
            return this;
        }

        public TaskSummary setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }
    }

    /**
     * name, icon, id and load_type are all required. The four-argument constructor is the only way
     * shown to set them in a single step.
     */
    public static class Task {
        /**
         * The only optional field; a Task built with the full constructor still has can_ui_back as
         * EMPTY.
         */
        private Optional<Boolean> can_ui_back = (Optional<Boolean>) Optional.EMPTY;
        @Required
        private String name;
        @Required
        private Image icon;
        @Required
        private String id;
        @Required
        private TaskLoadType load_type;

        public Task(String name, Image icon, String id, TaskLoadType load_type) {
            this.name = name;
            this.icon = icon;
            this.id = id;
            this.load_type = load_type;
        }

        public Task() {
        }

        @Required
        public Image getIcon() {
            return icon;
        }

        @Required
        public String getId() {
            return id;
        }

        @Required
        public TaskLoadType getLoadType() {
            return load_type;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<Boolean> isCanUiBack() {
            return can_ui_back;
        }

        @Required
        public Task setIcon(Image icon) {
            this.icon = icon;
            return this;
        }

        @Required
        public Task setId(String id) {
            this.id = id;
            return this;
        }

        @Required
        public Task setLoadType(TaskLoadType load_type) {
            this.load_type = load_type;
            return this;
        }

        @Required
        public Task setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * A deprecated primitive overload writing the same can_ui_back field as the Boolean
         * version below. A primitive argument selects this one.
         */
        @Deprecated
        public Task setCanUiBack(boolean can_ui_back) {
            this.can_ui_back = Optional.of(can_ui_back);
            return this;
        }

        public Task setCanUiBack(Boolean can_ui_back) {
            this.can_ui_back = Optional.of(can_ui_back);
            return this;
        }
    }

    /**
     * text is a Title, which carries its own required main_title and sub_title, so a complete
     * TableTitle needs both of those as well.
     */
    public static class TableTitle {
        private Optional<Image> image = (Optional<Image>) Optional.EMPTY;
        @Required
        private Title text;

        public TableTitle(Title text) {
            this.text = text;
        }

        public TableTitle() {
        }

        public Optional<Image> getImage() {
            return image;
        }

        @Required
        public Title getText() {
            return text;
        }

        public TableTitle setImage(Image image) {
            this.image = Optional.of(image);
            return this;
        }

        @Required
        public TableTitle setText(Title text) {
            this.text = text;
            return this;
        }
    }

    public static class TableHeader {
        /**
         * Absent attributes (EMPTY) and a present TableAttribute whose align is EMPTY are two
         * distinct states.
         */
        private Optional<TableAttribute> attributes = (Optional<TableAttribute>) Optional.EMPTY;
        @Required
        private String text;

        public TableHeader(String text) {
            this.text = text;
        }

        public TableHeader() {
        }

        public Optional<TableAttribute> getAttributes() {
            return attributes;
        }

        @Required
        public String getText() {
            return text;
        }

        public TableHeader setAttributes(TableAttribute attributes) {
            this.attributes = Optional.of(attributes);
            return this;
        }

        @Required
        public TableHeader setText(String text) {
            this.text = text;
            return this;
        }
    }

    /**
     * A nested list of cells beside a flat list of headers. Nothing here checks that an inner list
     * matches the header count or that either list is non-null.
     */
    public static class TableData {
        @Required
        private List<TableHeader> headers;
        @Required
        private List<List<TableCell>> data;

        /**
         * Stores both lists by reference, so later changes made through the caller's lists are
         * visible here.
         */
        public TableData(List<TableHeader> headers, List<List<TableCell>> data) {
            this.headers = headers;
            this.data = data;
        }

        public TableData() {
        }

        @Required
        public List<List<TableCell>> getData() {
            return data;
        }

        @Required
        public List<TableHeader> getHeaders() {
            return headers;
        }

        @Required
        public TableData setData(List<List<TableCell>> data) {
            this.data = data;
            return this;
        }

        @Required
        public TableData setHeaders(List<TableHeader> headers) {
            this.headers = headers;
            return this;
        }
    }

    public static class TableCell {
        private Optional<Image> image = (Optional<Image>) Optional.EMPTY;
        @Required
        private String text;

        public TableCell(String text) {
            this.text = text;
        }

        public TableCell() {
        }

        public Optional<Image> getImage() {
            return image;
        }

        @Required
        public String getText() {
            return text;
        }

        public TableCell setImage(Image image) {
            this.image = Optional.of(image);
            return this;
        }

        @Required
        public TableCell setText(String text) {
            this.text = text;
            return this;
        }
    }

    public static class TableAttribute {
        private Optional<Align> align = (Optional<Align>) Optional.EMPTY;

        public Optional<Align> getAlign() {
            return align;
        }

        public TableAttribute setAlign(Align align) {
            this.align = Optional.of(align);
            return this;
        }
    }

    /**
     * values and skill_icon are required; title, type, background and display are optional. An
     * absent type (EMPTY) is a different state from TableType.UNKNOWN.
     */
    @NamespaceName(name = "Table", namespace = "Template")
    public static class Table implements InstructionPayload {
        private Optional<TableTitle> title = (Optional<TableTitle>) Optional.EMPTY;
        private Optional<TableType> type = (Optional<TableType>) Optional.EMPTY;
        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        @Required
        private List<TableData> values;
        @Required
        private Image skill_icon;

        /**
         * Keeps the caller's list by reference, as TableData does for its own lists.
         */
        public Table(List<TableData> values, Image skill_icon) {
            this.values = values;
            this.skill_icon = skill_icon;
        }

        public Table() {
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public Optional<TableTitle> getTitle() {
            return title;
        }

        public Optional<TableType> getType() {
            return type;
        }

        @Required
        public List<TableData> getValues() {
            return values;
        }

        public Table setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public Table setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        @Required
        public Table setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        public Table setTitle(TableTitle title) {
            this.title = Optional.of(title);
            return this;
        }

        public Table setType(TableType type) {
            this.type = Optional.of(type);
            return this;
        }

        @Required
        public Table setValues(List<TableData> values) {
            this.values = values;
            return this;
        }
    }

    /**
     * Both fields are required, and title is a Title with its own two required strings.
     */
    public static class TTSTextItem {
        @Required
        private Title title;
        @Required
        private String text;

        public TTSTextItem(Title title, String text) {
            this.title = title;
            this.text = text;
        }

        public TTSTextItem() {
        }

        @Required
        public String getText() {
            return text;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        @Required
        public TTSTextItem setText(String text) {
            this.text = text;
            return this;
        }

        @Required
        public TTSTextItem setTitle(Title title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Both fields are optional and there is no required field, so an instance with nothing set is
     * complete.
     */
    public static class SynonymCardV2 {
        private Optional<List<MachineTranslation>> translations = (Optional<List<MachineTranslation>>) Optional.EMPTY;
        private Optional<List<String>> synonym_words = (Optional<List<String>>) Optional.EMPTY;

        public Optional<List<String>> getSynonymWords() {
            return synonym_words;
        }

        public Optional<List<MachineTranslation>> getTranslations() {
            return translations;
        }

        public SynonymCardV2 setSynonymWords(List<String> synonym_words) {
            this.synonym_words = Optional.of(synonym_words);
            return this;
        }

        public SynonymCardV2 setTranslations(List<MachineTranslation> translations) {
            this.translations = Optional.of(translations);
            return this;
        }
    }

    /**
     * The annotation fixes the namespace and name to "Template" and "SwitchPanelList". titles is
     * both required and deprecated, while items is an optional list of the same SwitchItem type.
     */
    @NamespaceName(name = "SwitchPanelList", namespace = "Template")
    public static class SwitchPanelList implements InstructionPayload {
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        private Optional<SwitchPanelType> type = (Optional<SwitchPanelType>) Optional.EMPTY;
        private Optional<List<SwitchItem>> items = (Optional<List<SwitchItem>>) Optional.EMPTY;
        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        @Required
        @Deprecated
        private List<SwitchItem> titles;
        @Required
        private Image skill_icon;

        /**
         * The only multi-argument constructor takes titles, not items. A panel built through it
         * has titles set and items left EMPTY until setItems is called.
         */
        public SwitchPanelList(List<SwitchItem> titles, Image skill_icon) {
            this.titles = titles;
            this.skill_icon = skill_icon;
        }

        public SwitchPanelList() {
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<List<SwitchItem>> getItems() {
            return items;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        @Deprecated
        public List<SwitchItem> getTitles() {
            return titles;
        }

        public Optional<SwitchPanelType> getType() {
            return type;
        }

        public SwitchPanelList setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public SwitchPanelList setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        /**
         * Writes only items; titles keeps whatever it held before, so the two lists can diverge.
         */
        public SwitchPanelList setItems(List<SwitchItem> items) {
            this.items = Optional.of(items);
            return this;
        }

        public SwitchPanelList setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public SwitchPanelList setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        @Required
        @Deprecated
        public SwitchPanelList setTitles(List<SwitchItem> titles) {
            this.titles = titles;
            return this;
        }

        public SwitchPanelList setType(SwitchPanelType type) {
            this.type = Optional.of(type);
            return this;
        }
    }
}
