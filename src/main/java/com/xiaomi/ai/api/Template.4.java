package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import optional.OptionalValue;

import annotation.EnumNameMarker;

public class Template {
    public static class Title {
        /**
         * OptionalValue.EMPTY is one static instance cast to each field's type. The cast is
         * unchecked and works only because generic types are erased at run time, so the same
         * object stands for "absent" in every optional field here.
         */
        private OptionalValue<Launcher> launcher = (OptionalValue<Launcher>) OptionalValue.EMPTY;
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
        public OptionalValue<Launcher> getLauncher() {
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
            this.launcher = OptionalValue.of(launcher);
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
        private OptionalValue<BackgroundColor> background_color = (OptionalValue<BackgroundColor>) OptionalValue.EMPTY;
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

        public OptionalValue<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        @Required
        public boolean isDarkMode() {
            return dark_mode;
        }

        public CustomBackground setBackgroundColor(BackgroundColor background_color) {
            this.background_color = OptionalValue.of(background_color);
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
        private OptionalValue<String> h_align = (OptionalValue<String>) OptionalValue.EMPTY;
        private OptionalValue<String> v_align = (OptionalValue<String>) OptionalValue.EMPTY;

        public OptionalValue<String> getHAlign() {
            return h_align;
        }

        public OptionalValue<String> getVAlign() {
            return v_align;
        }

        public Align setHAlign(String h_align) {
            this.h_align = OptionalValue.of(h_align);
            return this;
        }

        public Align setVAlign(String v_align) {
            this.v_align = OptionalValue.of(v_align);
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
        @EnumNameMarker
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
        @EnumNameMarker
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
        @EnumNameMarker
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
        @EnumNameMarker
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
        @EnumNameMarker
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
        @EnumNameMarker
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
        private OptionalValue<String> date = (OptionalValue<String>) OptionalValue.EMPTY;
        private OptionalValue<String> festival = (OptionalValue<String>) OptionalValue.EMPTY;
        private OptionalValue<String> week = (OptionalValue<String>) OptionalValue.EMPTY;
        private OptionalValue<String> lunar = (OptionalValue<String>) OptionalValue.EMPTY;
        private OptionalValue<Launcher> launcher = (OptionalValue<Launcher>) OptionalValue.EMPTY;
        private OptionalValue<String> time = (OptionalValue<String>) OptionalValue.EMPTY;
        private OptionalValue<String> period = (OptionalValue<String>) OptionalValue.EMPTY;
        private OptionalValue<Image> icon = (OptionalValue<Image>) OptionalValue.EMPTY;
        private OptionalValue<String> location = (OptionalValue<String>) OptionalValue.EMPTY;
        private OptionalValue<Image> skill_icon = (OptionalValue<Image>) OptionalValue.EMPTY;
        private OptionalValue<String> three_level_intent_name = (OptionalValue<String>) OptionalValue.EMPTY;
        private OptionalValue<Nlp.TimeIntention> time_intention = (OptionalValue<Nlp.TimeIntention>) OptionalValue.EMPTY;
        /**
         * An absent search_type (EMPTY) is a different state from one set to
         * SearchCalendarType.UNKNOWN.
         */
        private OptionalValue<SearchCalendarType> search_type = (OptionalValue<SearchCalendarType>) OptionalValue.EMPTY;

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

        public OptionalValue<String> getDate() {
            return date;
        }

        public OptionalValue<String> getFestival() {
            return festival;
        }

        public OptionalValue<Image> getIcon() {
            return icon;
        }

        public OptionalValue<Launcher> getLauncher() {
            return launcher;
        }

        public OptionalValue<String> getLocation() {
            return location;
        }

        public OptionalValue<String> getLunar() {
            return lunar;
        }

        public OptionalValue<String> getPeriod() {
            return period;
        }

        public OptionalValue<SearchCalendarType> getSearchType() {
            return search_type;
        }

        public OptionalValue<Image> getSkillIcon() {
            return skill_icon;
        }

        public OptionalValue<String> getThreeLevelIntentName() {
            return three_level_intent_name;
        }

        public OptionalValue<String> getTime() {
            return time;
        }

        public OptionalValue<Nlp.TimeIntention> getTimeIntention() {
            return time_intention;
        }

        @Required
        public TimeType getType() {
            return type;
        }

        public OptionalValue<String> getWeek() {
            return week;
        }

        public Time setDate(String date) {
            this.date = OptionalValue.of(date);
            return this;
        }

        public Time setFestival(String festival) {
            this.festival = OptionalValue.of(festival);
            return this;
        }

        public Time setIcon(Image icon) {
            this.icon = OptionalValue.of(icon);
            return this;
        }

        public Time setLauncher(Launcher launcher) {
            this.launcher = OptionalValue.of(launcher);
            return this;
        }

        public Time setLocation(String location) {
            this.location = OptionalValue.of(location);
            return this;
        }

        public Time setLunar(String lunar) {
            this.lunar = OptionalValue.of(lunar);
            return this;
        }

        public Time setPeriod(String period) {
            this.period = OptionalValue.of(period);
            return this;
        }

        public Time setSearchType(SearchCalendarType search_type) {
            this.search_type = OptionalValue.of(search_type);
            return this;
        }

        public Time setSkillIcon(Image skill_icon) {
            this.skill_icon = OptionalValue.of(skill_icon);
            return this;
        }

        public Time setThreeLevelIntentName(String three_level_intent_name) {
            this.three_level_intent_name = OptionalValue.of(three_level_intent_name);
            return this;
        }

        public Time setTime(String time) {
            this.time = OptionalValue.of(time);
            return this;
        }

        public Time setTimeIntention(Nlp.TimeIntention time_intention) {
            this.time_intention = OptionalValue.of(time_intention);
            return this;
        }

        @Required
        public Time setType(TimeType type) {
            this.type = type;
            return this;
        }

        public Time setWeek(String week) {
            this.week = OptionalValue.of(week);
            return this;
        }
    }

    /**
     * Every field is optional and the only constructor takes no arguments, so an item with nothing
     * set is still a complete object.
     */
    public static class TextReplaceRuleItem {
        private OptionalValue<String> origin_content = (OptionalValue<String>) OptionalValue.EMPTY;
        private OptionalValue<String> new_content = (OptionalValue<String>) OptionalValue.EMPTY;
        private OptionalValue<String> color = (OptionalValue<String>) OptionalValue.EMPTY;
        private OptionalValue<ImageLauncher> jump = (OptionalValue<ImageLauncher>) OptionalValue.EMPTY;
        private OptionalValue<Image> super_mark_icon = (OptionalValue<Image>) OptionalValue.EMPTY;
        private OptionalValue<TextReplaceMode> replaceMode = (OptionalValue<TextReplaceMode>) OptionalValue.EMPTY;
        private OptionalValue<Integer> replaceTimes = (OptionalValue<Integer>) OptionalValue.EMPTY;
        private OptionalValue<String> dark_color = (OptionalValue<String>) OptionalValue.EMPTY;
        private OptionalValue<List<TextReplaceStyle>> replace_style_list = (OptionalValue<List<TextReplaceStyle>>) OptionalValue.EMPTY;

        public TextReplaceRuleItem() {
        }

        public OptionalValue<String> getColor() {
            return color;
        }

        public OptionalValue<String> getDarkColor() {
            return dark_color;
        }

        public OptionalValue<ImageLauncher> getJump() {
            return jump;
        }

        public OptionalValue<String> getNewContent() {
            return new_content;
        }

        public OptionalValue<String> getOriginContent() {
            return origin_content;
        }

        public OptionalValue<TextReplaceMode> getReplaceMode() {
            return replaceMode;
        }

        public OptionalValue<List<TextReplaceStyle>> getReplaceStyleList() {
            return replace_style_list;
        }

        public OptionalValue<Integer> getReplaceTimes() {
            return replaceTimes;
        }

        public OptionalValue<Image> getSuperMarkIcon() {
            return super_mark_icon;
        }

        public TextReplaceRuleItem setColor(String color) {
            this.color = OptionalValue.of(color);
            return this;
        }

        public TextReplaceRuleItem setDarkColor(String dark_color) {
            this.dark_color = OptionalValue.of(dark_color);
            return this;
        }

        public TextReplaceRuleItem setJump(ImageLauncher jump) {
            this.jump = OptionalValue.of(jump);
            return this;
        }

        public TextReplaceRuleItem setNewContent(String new_content) {
            this.new_content = OptionalValue.of(new_content);
            return this;
        }

        public TextReplaceRuleItem setOriginContent(String origin_content) {
            this.origin_content = OptionalValue.of(origin_content);
            return this;
        }

        public TextReplaceRuleItem setReplaceMode(TextReplaceMode replaceMode) {
            this.replaceMode = OptionalValue.of(replaceMode);
            return this;
        }

        public TextReplaceRuleItem setReplaceStyleList(List<TextReplaceStyle> replace_style_list) {
            this.replace_style_list = OptionalValue.of(replace_style_list);
            return this;
        }

        /**
         * A deprecated primitive overload. It autoboxes the int and writes the same replaceTimes
         * field as the Integer overload below.
         */
        @Deprecated
        public TextReplaceRuleItem setReplaceTimes(int replaceTimes) {
            this.replaceTimes = OptionalValue.of(replaceTimes);
            return this;
        }

        public TextReplaceRuleItem setSuperMarkIcon(Image super_mark_icon) {
            this.super_mark_icon = OptionalValue.of(super_mark_icon);
            return this;
        }

        /**
         * Takes the boxed type. A call with an int argument resolves to the deprecated int
         * overload instead, because Java overload resolution prefers an exact primitive match over
         * boxing.
         */
        public TextReplaceRuleItem setReplaceTimes(Integer replaceTimes) {
            this.replaceTimes = OptionalValue.of(replaceTimes);
            return this;
        }
    }

    public static class Team {
        private OptionalValue<Image> logo = (OptionalValue<Image>) OptionalValue.EMPTY;
        private OptionalValue<Image> aux_image = (OptionalValue<Image>) OptionalValue.EMPTY;
        /**
         * Boxed inside the wrapper, so "never set" (EMPTY) stays distinct from false.
         */
        private OptionalValue<Boolean> home = (OptionalValue<Boolean>) OptionalValue.EMPTY;
        private OptionalValue<Launcher> launcher = (OptionalValue<Launcher>) OptionalValue.EMPTY;
        @Required
        private String name;

        public Team(String name) {
            this.name = name;
        }

        public Team() {
        }

        public OptionalValue<Image> getAuxImage() {
            return aux_image;
        }

        public OptionalValue<Launcher> getLauncher() {
            return launcher;
        }

        public OptionalValue<Image> getLogo() {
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
        public OptionalValue<Boolean> isHome() {
            return home;
        }

        public Team setAuxImage(Image aux_image) {
            this.aux_image = OptionalValue.of(aux_image);
            return this;
        }

        /**
         * A deprecated primitive overload that writes the same home field as setHome(Boolean). A
         * call with a primitive boolean picks this one over the boxed version.
         */
        @Deprecated
        public Team setHome(boolean home) {
            this.home = OptionalValue.of(home);
            return this;
        }

        public Team setLauncher(Launcher launcher) {
            this.launcher = OptionalValue.of(launcher);
            return this;
        }

        public Team setLogo(Image logo) {
            this.logo = OptionalValue.of(logo);
            return this;
        }

        @Required
        public Team setName(String name) {
            this.name = name;
            return this;
        }

        public Team setHome(Boolean home) {
            this.home = OptionalValue.of(home);
            return this;
        }
    }

    /**
     * The annotation pins the namespace and name to "Template" and "TaskSummary" regardless of the
     * Java class name. Only name is required.
     */
    @NamespaceName(name = "TaskSummary", namespace = "Template")
    public static class TaskSummary implements InstructionPayload {
        private OptionalValue<String> description = (OptionalValue<String>) OptionalValue.EMPTY;
        private OptionalValue<Launcher> launcher = (OptionalValue<Launcher>) OptionalValue.EMPTY;
        private OptionalValue<Image> icon = (OptionalValue<Image>) OptionalValue.EMPTY;
        private OptionalValue<Image> skill_icon = (OptionalValue<Image>) OptionalValue.EMPTY;
        @Required
        private String name;

        public TaskSummary(String name) {
            this.name = name;
        }

        public TaskSummary() {
        }

        public OptionalValue<String> getDescription() {
            return description;
        }

        public OptionalValue<Image> getIcon() {
            return icon;
        }

        public OptionalValue<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public String getName() {
            return name;
        }

        public OptionalValue<Image> getSkillIcon() {
            return skill_icon;
        }

        public TaskSummary setDescription(String description) {
            this.description = OptionalValue.of(description);
            return this;
        }

        public TaskSummary setIcon(Image icon) {
            this.icon = OptionalValue.of(icon);
            return this;
        }

        public TaskSummary setLauncher(Launcher launcher) {
            this.launcher = OptionalValue.of(launcher);
            return this;
        }

        @Required
        public TaskSummary setName(String name) {
            this.name = name;
            return this;
        }

        public TaskSummary setSkillIcon(Image skill_icon) {
            this.skill_icon = OptionalValue.of(skill_icon);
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
        private OptionalValue<Boolean> can_ui_back = (OptionalValue<Boolean>) OptionalValue.EMPTY;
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

        public OptionalValue<Boolean> isCanUiBack() {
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
            this.can_ui_back = OptionalValue.of(can_ui_back);
            return this;
        }

        public Task setCanUiBack(Boolean can_ui_back) {
            this.can_ui_back = OptionalValue.of(can_ui_back);
            return this;
        }
    }

    /**
     * text is a Title, which carries its own required main_title and sub_title, so a complete
     * TableTitle needs both of those as well.
     */
    public static class TableTitle {
        private OptionalValue<Image> image = (OptionalValue<Image>) OptionalValue.EMPTY;
        @Required
        private Title text;

        public TableTitle(Title text) {
            this.text = text;
        }

        public TableTitle() {
        }

        public OptionalValue<Image> getImage() {
            return image;
        }

        @Required
        public Title getText() {
            return text;
        }

        public TableTitle setImage(Image image) {
            this.image = OptionalValue.of(image);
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
        private OptionalValue<TableAttribute> attributes = (OptionalValue<TableAttribute>) OptionalValue.EMPTY;
        @Required
        private String text;

        public TableHeader(String text) {
            this.text = text;
        }

        public TableHeader() {
        }

        public OptionalValue<TableAttribute> getAttributes() {
            return attributes;
        }

        @Required
        public String getText() {
            return text;
        }

        public TableHeader setAttributes(TableAttribute attributes) {
            this.attributes = OptionalValue.of(attributes);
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
        private OptionalValue<Image> image = (OptionalValue<Image>) OptionalValue.EMPTY;
        @Required
        private String text;

        public TableCell(String text) {
            this.text = text;
        }

        public TableCell() {
        }

        public OptionalValue<Image> getImage() {
            return image;
        }

        @Required
        public String getText() {
            return text;
        }

        public TableCell setImage(Image image) {
            this.image = OptionalValue.of(image);
            return this;
        }

        @Required
        public TableCell setText(String text) {
            this.text = text;
            return this;
        }
    }

    public static class TableAttribute {
        private OptionalValue<Align> align = (OptionalValue<Align>) OptionalValue.EMPTY;

        public OptionalValue<Align> getAlign() {
            return align;
        }

        public TableAttribute setAlign(Align align) {
            this.align = OptionalValue.of(align);
            return this;
        }
    }

    /**
     * values and skill_icon are required; title, type, background and display are optional. An
     * absent type (EMPTY) is a different state from TableType.UNKNOWN.
     */
    @NamespaceName(name = "Table", namespace = "Template")
    public static class Table implements InstructionPayload {
        private OptionalValue<TableTitle> title = (OptionalValue<TableTitle>) OptionalValue.EMPTY;
        private OptionalValue<TableType> type = (OptionalValue<TableType>) OptionalValue.EMPTY;
        private OptionalValue<CustomBackground> background = (OptionalValue<CustomBackground>) OptionalValue.EMPTY;
        private OptionalValue<DisplayCommon> display = (OptionalValue<DisplayCommon>) OptionalValue.EMPTY;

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

        public OptionalValue<CustomBackground> getBackground() {
            return background;
        }

        public OptionalValue<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public OptionalValue<TableTitle> getTitle() {
            return title;
        }

        public OptionalValue<TableType> getType() {
            return type;
        }

        @Required
        public List<TableData> getValues() {
            return values;
        }

        public Table setBackground(CustomBackground background) {
            this.background = OptionalValue.of(background);
            return this;
        }

        public Table setDisplay(DisplayCommon display) {
            this.display = OptionalValue.of(display);
            return this;
        }

        @Required
        public Table setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        public Table setTitle(TableTitle title) {
            this.title = OptionalValue.of(title);
            return this;
        }

        public Table setType(TableType type) {
            this.type = OptionalValue.of(type);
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
        private OptionalValue<List<MachineTranslation>> translations = (OptionalValue<List<MachineTranslation>>) OptionalValue.EMPTY;
        private OptionalValue<List<String>> synonym_words = (OptionalValue<List<String>>) OptionalValue.EMPTY;

        public OptionalValue<List<String>> getSynonymWords() {
            return synonym_words;
        }

        public OptionalValue<List<MachineTranslation>> getTranslations() {
            return translations;
        }

        public SynonymCardV2 setSynonymWords(List<String> synonym_words) {
            this.synonym_words = OptionalValue.of(synonym_words);
            return this;
        }

        public SynonymCardV2 setTranslations(List<MachineTranslation> translations) {
            this.translations = OptionalValue.of(translations);
            return this;
        }
    }

    /**
     * The annotation fixes the namespace and name to "Template" and "SwitchPanelList". titles is
     * both required and deprecated, while items is an optional list of the same SwitchItem type.
     */
    @NamespaceName(name = "SwitchPanelList", namespace = "Template")
    public static class SwitchPanelList implements InstructionPayload {
        private OptionalValue<Launcher> launcher = (OptionalValue<Launcher>) OptionalValue.EMPTY;
        private OptionalValue<SwitchPanelType> type = (OptionalValue<SwitchPanelType>) OptionalValue.EMPTY;
        private OptionalValue<List<SwitchItem>> items = (OptionalValue<List<SwitchItem>>) OptionalValue.EMPTY;
        private OptionalValue<CustomBackground> background = (OptionalValue<CustomBackground>) OptionalValue.EMPTY;
        private OptionalValue<DisplayCommon> display = (OptionalValue<DisplayCommon>) OptionalValue.EMPTY;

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

        public OptionalValue<CustomBackground> getBackground() {
            return background;
        }

        public OptionalValue<DisplayCommon> getDisplay() {
            return display;
        }

        public OptionalValue<List<SwitchItem>> getItems() {
            return items;
        }

        public OptionalValue<Launcher> getLauncher() {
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

        public OptionalValue<SwitchPanelType> getType() {
            return type;
        }

        public SwitchPanelList setBackground(CustomBackground background) {
            this.background = OptionalValue.of(background);
            return this;
        }

        public SwitchPanelList setDisplay(DisplayCommon display) {
            this.display = OptionalValue.of(display);
            return this;
        }

        /**
         * Writes only items; titles keeps whatever it held before, so the two lists can diverge.
         */
        public SwitchPanelList setItems(List<SwitchItem> items) {
            this.items = OptionalValue.of(items);
            return this;
        }

        public SwitchPanelList setLauncher(Launcher launcher) {
            this.launcher = OptionalValue.of(launcher);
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
            this.type = OptionalValue.of(type);
            return this;
        }
    }
}
