package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import model.InstructionList;
import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Template
{
    public static class Title
    {
        @Required
        private String main_title;
        @Required
        private String sub_title;
        /**
         * This field is initialised at its declaration, so both constructors below start with an
         * empty launcher: field initialisers run before either constructor body. The unchecked
         * cast reuses the single shared EMPTY instance for this element type. EMPTY holds no
         * element, so no value of the wrong type can ever be read through it.
         */
        private Optional<Template.Launcher> launcher = (Optional<Template.Launcher>) Optional.EMPTY;
        
        /**
         * Leaves both required titles null. Callers using this constructor must call setMainTitle
         * and setSubTitle before the object is complete.
         */
        public Title() {
        }
        
        @Required
        public String getMainTitle() {
            return this.main_title;
        }
        
        @Required
        public String getSubTitle() {
            return this.sub_title;
        }
        
        public Optional<Template.Launcher> getLauncher() {
            return this.launcher;
        }
        
        @Required
        public Template.Title setMainTitle(final String main_title) {
            this.main_title = main_title;
            return this;
        }
        
        @Required
        public Template.Title setSubTitle(final String sub_title) {
            this.sub_title = sub_title;
            return this;
        }
        
        public Template.Title setLauncher(final Template.Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }
        
        public Title(final String main_title, final String sub_title) {
            this.main_title = main_title;
            this.sub_title = sub_title;
        }
    }
    
    /**
     * home_win and away_win are primitive doubles. An instance built with the no-arg constructor
     * reports 0.0 for both, so an unset rate cannot be told apart from a rate of zero. Only draw
     * can be marked absent.
     */
    public static class PredictRate
    {
        @Required
        private double home_win;
        @Required
        private double away_win;
        private Optional<Double> draw;
        
        public PredictRate() {
            this.draw = (Optional<Double>) Optional.EMPTY;
        }
        
        @Required
        public double getHomeWin() {
            return this.home_win;
        }
        
        @Required
        public double getAwayWin() {
            return this.away_win;
        }
        
        public Optional<Double> getDraw() {
            return this.draw;
        }
        
        @Required
        public Template.PredictRate setHomeWin(final double home_win) {
            this.home_win = home_win;
            return this;
        }
        
        @Required
        public Template.PredictRate setAwayWin(final double away_win) {
            this.away_win = away_win;
            return this;
        }
        
        /**
         * When called with a plain double such as setDraw(0.25), Java picks this primitive
         * overload, because an exact match wins before boxing is considered. Calls with literals
         * therefore land on this deprecated method. To reach the other overload, pass a Double.
         * Both overloads store the same boxed value.
         */
        @Deprecated
        public Template.PredictRate setDraw(final double draw) {
            this.draw = Optional.<Double>of(Double.valueOf(draw));
            return this;
        }
        
        public Template.PredictRate setDraw(final Double draw) {
            this.draw = Optional.<Double>of(draw);
            return this;
        }
        
        public PredictRate(final double home_win, final double away_win) {
            this.draw = (Optional<Double>) Optional.EMPTY;
            this.home_win = home_win;
            this.away_win = away_win;
        }
    }
    
    /**
     * Both title and launcher are required here. Title carries its own optional launcher, so a
     * MoreLink can hold two launchers; this class does not pick between them.
     */
    public static class MoreLink
    {
        @Required
        private Template.Title title;
        @Required
        private Template.Launcher launcher;
        
        public MoreLink() {
        }
        
        @Required
        public Template.Title getTitle() {
            return this.title;
        }
        
        @Required
        public Template.Launcher getLauncher() {
            return this.launcher;
        }
        
        @Required
        public Template.MoreLink setTitle(final Template.Title title) {
            this.title = title;
            return this;
        }
        
        @Required
        public Template.MoreLink setLauncher(final Template.Launcher launcher) {
            this.launcher = launcher;
            return this;
        }
        
        public MoreLink(final Template.Title title, final Template.Launcher launcher) {
            this.title = title;
            this.launcher = launcher;
        }
    }
    
    /**
     * dark_mode is a primitive boolean, so the no-arg constructor yields false rather than an
     * unset value. Only background_color can be absent.
     */
    public static class CustomBackground
    {
        @Required
        private boolean dark_mode;
        private Optional<Template.BackgroundColor> background_color;
        
        public CustomBackground() {
            this.background_color = (Optional<Template.BackgroundColor>) Optional.EMPTY;
        }
        
        @Required
        public boolean isDarkMode() {
            return this.dark_mode;
        }
        
        public Optional<Template.BackgroundColor> getBackgroundColor() {
            return this.background_color;
        }
        
        @Required
        public Template.CustomBackground setDarkMode(final boolean dark_mode) {
            this.dark_mode = dark_mode;
            return this;
        }
        
        /**
         * Wraps the value in a new OptionalValue. No setter clears it back to EMPTY.
         */
        public Template.CustomBackground setBackgroundColor(final Template.BackgroundColor background_color) {
            this.background_color = Optional.<Template.BackgroundColor>of(background_color);
            return this;
        }
        
        public CustomBackground(final boolean dark_mode) {
            this.background_color = (Optional<Template.BackgroundColor>) Optional.EMPTY;
            this.dark_mode = dark_mode;
        }
    }
    
    public enum LoadingItemType
    {
        /**
         * The ids are set by hand and differ from ordinal(). UNKNOWN has ordinal 0 but id -1, and
         * LLM_REFERENCE_INFO has ordinal 1 but id 0. Code that turns a constant into a number must
         * use getId(). Reordering the constants changes their ordinals but not their ids.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1), 
        LLM_REFERENCE_INFO(0);
        
        /**
         * Assigned once in the constructor and never changed afterwards, even though it is not
         * declared final.
         */
        private int id;
        
        private LoadingItemType(final int id) {
            this.id = id;
        }
        
        public int getId() {
            return this.id;
        }
    }
    
    public enum ListsType
    {
        /**
         * Ids run from -1 to 3 while ordinals run from 0 to 4. So getId() equals ordinal() minus 1
         * only while the constants keep this order. A new constant needs an id not already in use,
         * because nothing here checks for duplicates.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1), 
        QABOT_COMPOSITION(0), 
        POEM_VERSE(1), 
        FORM_FILL(2), 
        PERSONAL_DATA_ANSWER(3);
        
        private int id;
        
        private ListsType(final int id) {
            this.id = id;
        }
        
        public int getId() {
            return this.id;
        }
    }
    
    public enum ListsItemDisplayType
    {
        /**
         * As in the other enums, UNKNOWN is id -1. The display types start at id 0, one below
         * their ordinals.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1), 
        RIGHT_IMAGE(0), 
        LEFT_IMAGE(1), 
        TEXT_ONLY(2);
        
        private int id;
        
        private ListsItemDisplayType(final int id) {
            this.id = id;
        }
        
        public int getId() {
            return this.id;
        }
    }
    
    public enum HintType
    {
        /**
         * This enum differs from the others: the marked constant is DEFAULT with id 0, and there
         * is no -1 entry. Ids equal ordinals here only because of the current order of the
         * constants.
         */
        @JsonEnumDefaultValue
        DEFAULT(0), 
        AI_MEMORY(1);
        
        private int id;
        
        private HintType(final int id) {
            this.id = id;
        }
        
        public int getId() {
            return this.id;
        }
    }
    
    /**
     * status and score are free-form strings. Nothing here parses or checks them, so a score can
     * hold any text the producer chooses.
     */
    public static class MatchSchedule
    {
        @Required
        private Template.Team team1;
        @Required
        private Template.Team team2;
        private Optional<String> status;
        private Optional<String> score;
        private Optional<Template.Launcher> launcher;
        
        /**
         * Leaves team1 and team2 null until their setters are called.
         */
        public MatchSchedule() {
            this.status = (Optional<String>) Optional.EMPTY;
            this.score = (Optional<String>) Optional.EMPTY;
            this.launcher = (Optional<Template.Launcher>) Optional.EMPTY;
        }
        
        @Required
        public Template.Team getTeam1() {
            return this.team1;
        }
        
        @Required
        public Template.Team getTeam2() {
            return this.team2;
        }
        
        public Optional<String> getStatus() {
            return this.status;
        }
        
        public Optional<String> getScore() {
            return this.score;
        }
        
        public Optional<Template.Launcher> getLauncher() {
            return this.launcher;
        }
        
        @Required
        public Template.MatchSchedule setTeam1(final Template.Team team1) {
            this.team1 = team1;
            return this;
        }
        
        @Required
        public Template.MatchSchedule setTeam2(final Template.Team team2) {
            this.team2 = team2;
            return this;
        }
        
        public Template.MatchSchedule setStatus(final String status) {
            this.status = Optional.<String>of(status);
            return this;
        }
        
        public Template.MatchSchedule setScore(final String score) {
            this.score = Optional.<String>of(score);
            return this;
        }
        
        public Template.MatchSchedule setLauncher(final Template.Launcher launcher) {
            this.launcher = Optional.<Template.Launcher>of(launcher);
            return this;
        }
        
        public MatchSchedule(final Template.Team team1, final Template.Team team2) {
            this.status = (Optional<String>) Optional.EMPTY;
            this.score = (Optional<String>) Optional.EMPTY;
            this.launcher = (Optional<Template.Launcher>) Optional.EMPTY;
            this.team1 = team1;
            this.team2 = team2;
        }
    }
    
    /**
     * title and schedule are required. The link, button and prediction are each optional and
     * independent of each other.
     */
    public static class Match
    {
        @Required
        private Template.Title title;
        @Required
        private Template.MatchSchedule schedule;
        private Optional<Template.MoreLink> more_link;
        private Optional<Template.Button> button_link;
        private Optional<Template.PredictRate> predict_rate;
        
        public Match() {
            this.more_link = (Optional<Template.MoreLink>) Optional.EMPTY;
            this.button_link = (Optional<Template.Button>) Optional.EMPTY;
            this.predict_rate = (Optional<Template.PredictRate>) Optional.EMPTY;
        }
        
        @Required
        public Template.Title getTitle() {
            return this.title;
        }
        
        @Required
        public Template.MatchSchedule getSchedule() {
            return this.schedule;
        }
        
        public Optional<Template.MoreLink> getMoreLink() {
            return this.more_link;
        }
        
        public Optional<Template.Button> getButtonLink() {
            return this.button_link;
        }
        
        public Optional<Template.PredictRate> getPredictRate() {
            return this.predict_rate;
        }
        
        @Required
        public Template.Match setTitle(final Template.Title title) {
            this.title = title;
            return this;
        }
        
        @Required
        public Template.Match setSchedule(final Template.MatchSchedule schedule) {
            this.schedule = schedule;
            return this;
        }
        
        public Template.Match setMoreLink(final Template.MoreLink more_link) {
            this.more_link = Optional.<Template.MoreLink>of(more_link);
            return this;
        }
        
        public Template.Match setButtonLink(final Template.Button button_link) {
            this.button_link = Optional.<Template.Button>of(button_link);
            return this;
        }
        
        public Template.Match setPredictRate(final Template.PredictRate predict_rate) {
            this.predict_rate = Optional.<Template.PredictRate>of(predict_rate);
            return this;
        }
        
        public Match(final Template.Title title, final Template.MatchSchedule schedule) {
            this.more_link = (Optional<Template.MoreLink>) Optional.EMPTY;
            this.button_link = (Optional<Template.Button>) Optional.EMPTY;
            this.predict_rate = (Optional<Template.PredictRate>) Optional.EMPTY;
            this.title = title;
            this.schedule = schedule;
        }
    }
    
    /**
     * The translated text and its audio URL are both required. The audio URL is stored as given,
     * with no check of its form.
     */
    public static class MachineTranslation
    {
        @Required
        private String trans_text;
        @Required
        private String trans_text_audio_url;
        private Optional<String> ph_symbol;
        private Optional<String> word_meaning;
        
        public MachineTranslation() {
            this.ph_symbol = (Optional<String>) Optional.EMPTY;
            this.word_meaning = (Optional<String>) Optional.EMPTY;
        }
        
        @Required
        public String getTransText() {
            return this.trans_text;
        }
        
        @Required
        public String getTransTextAudioUrl() {
            return this.trans_text_audio_url;
        }
        
        public Optional<String> getPhSymbol() {
            return this.ph_symbol;
        }
        
        public Optional<String> getWordMeaning() {
            return this.word_meaning;
        }
        
        @Required
        public Template.MachineTranslation setTransText(final String trans_text) {
            this.trans_text = trans_text;
            return this;
        }
        
        @Required
        public Template.MachineTranslation setTransTextAudioUrl(final String trans_text_audio_url) {
            this.trans_text_audio_url = trans_text_audio_url;
            return this;
        }
        
        public Template.MachineTranslation setPhSymbol(final String ph_symbol) {
            this.ph_symbol = Optional.<String>of(ph_symbol);
            return this;
        }
        
        public Template.MachineTranslation setWordMeaning(final String word_meaning) {
            this.word_meaning = Optional.<String>of(word_meaning);
            return this;
        }
        
        public MachineTranslation(final String trans_text, final String trans_text_audio_url) {
            this.ph_symbol = (Optional<String>) Optional.EMPTY;
            this.word_meaning = (Optional<String>) Optional.EMPTY;
            this.trans_text = trans_text;
            this.trans_text_audio_url = trans_text_audio_url;
        }
    }
    
    @NamespaceName(name = "LoginHint", namespace = "Template")
    public static class LoginHint implements InstructionPayload
    {
        @Required
        private Template.Title title;
        private Optional<String> query;
        @Required
        private Template.HintType hint_type;
        
        /**
         * Leaves title and hint_type null. A null hint_type is not DEFAULT, so callers must set it
         * explicitly.
         */
        public LoginHint() {
            this.query = (Optional<String>) Optional.EMPTY;
        }
        
        @Required
        public Template.Title getTitle() {
            return this.title;
        }
        
        public Optional<String> getQuery() {
            return this.query;
        }
        
        @Required
        public Template.HintType getHintType() {
            return this.hint_type;
        }
        
        @Required
        public Template.LoginHint setTitle(final Template.Title title) {
            this.title = title;
            return this;
        }
        
        public Template.LoginHint setQuery(final String query) {
            this.query = Optional.<String>of(query);
            return this;
        }
        
        @Required
        public Template.LoginHint setHintType(final Template.HintType hint_type) {
            this.hint_type = hint_type;
            return this;
        }
        
        /**
         * Takes the two required fields in declaration order, title then hint_type, even though
         * the optional query is declared between them.
         */
        public LoginHint(final Template.Title title, final Template.HintType hint_type) {
            this.query = (Optional<String>) Optional.EMPTY;
            this.title = title;
            this.hint_type = hint_type;
        }
    }
    
    /**
     * name is required and identifier is optional. The one-argument constructor sets only name.
     */
    public static class LocalTarget
    {
        @Required
        private String name;
        private Optional<String> identifier;
        
        public LocalTarget() {
            this.identifier = (Optional<String>) Optional.EMPTY;
        }
        
        @Required
        public String getName() {
            return this.name;
        }
        
        public Optional<String> getIdentifier() {
            return this.identifier;
        }
        
        @Required
        public Template.LocalTarget setName(final String name) {
            this.name = name;
            return this;
        }
        
        public Template.LocalTarget setIdentifier(final String identifier) {
            this.identifier = Optional.<String>of(identifier);
            return this;
        }
        
        public LocalTarget(final String name) {
            this.identifier = (Optional<String>) Optional.EMPTY;
            this.name = name;
        }
    }
    
    @NamespaceName(name = "LoadingItem", namespace = "Template")
    public static class LoadingItem implements InstructionPayload
    {
        private Optional<Template.LoadingItemType> type;
        private Optional<ObjectNode> data;
        private Optional<String> text;
        
        public LoadingItem() {
            this.type = (Optional<Template.LoadingItemType>) Optional.EMPTY;
            this.data = (Optional<ObjectNode>) Optional.EMPTY;
            this.text = (Optional<String>) Optional.EMPTY;
        }
        
        public Optional<Template.LoadingItemType> getType() {
            return this.type;
        }
        
        public Optional<ObjectNode> getData() {
            return this.data;
        }
        
        public Optional<String> getText() {
            return this.text;
        }
        
        public Template.LoadingItem setType(final Template.LoadingItemType type) {
            this.type = Optional.<Template.LoadingItemType>of(type);
            return this;
        }
        
        public Template.LoadingItem setData(final ObjectNode data) {
            this.data = Optional.<ObjectNode>of(data);
            return this;
        }
        
        public Template.LoadingItem setText(final String text) {
            this.text = Optional.<String>of(text);
            return this;
        }
    }
    
    /**
     * This mirrors ListsItem but with optional images and no further sub-items, so nesting stops
     * at one level below ListsItem.
     */
    public static class ListsSubItem
    {
        @Required
        private Template.Title title;
        @Required
        private String text;
        private Optional<List<Template.Image>> images;
        private Optional<Template.Launcher> launcher;
        private Optional<Template.Image> skill_icon;
        
        public ListsSubItem() {
            this.images = (Optional<List<Template.Image>>) Optional.EMPTY;
            this.launcher = (Optional<Template.Launcher>) Optional.EMPTY;
            this.skill_icon = (Optional<Template.Image>) Optional.EMPTY;
        }
        
        @Required
        public Template.Title getTitle() {
            return this.title;
        }
        
        @Required
        public String getText() {
            return this.text;
        }
        
        public Optional<List<Template.Image>> getImages() {
            return this.images;
        }
        
        public Optional<Template.Launcher> getLauncher() {
            return this.launcher;
        }
        
        public Optional<Template.Image> getSkillIcon() {
            return this.skill_icon;
        }
        
        @Required
        public Template.ListsSubItem setTitle(final Template.Title title) {
            this.title = title;
            return this;
        }
        
        @Required
        public Template.ListsSubItem setText(final String text) {
            this.text = text;
            return this;
        }
        
        public Template.ListsSubItem setImages(final List<Template.Image> images) {
            this.images = Optional.<List<Template.Image>>of(images);
            return this;
        }
        
        public Template.ListsSubItem setLauncher(final Template.Launcher launcher) {
            this.launcher = Optional.<Template.Launcher>of(launcher);
            return this;
        }
        
        public Template.ListsSubItem setSkillIcon(final Template.Image skill_icon) {
            this.skill_icon = Optional.<Template.Image>of(skill_icon);
            return this;
        }
        
        public ListsSubItem(final Template.Title title, final String text) {
            this.images = (Optional<List<Template.Image>>) Optional.EMPTY;
            this.launcher = (Optional<Template.Launcher>) Optional.EMPTY;
            this.skill_icon = (Optional<Template.Image>) Optional.EMPTY;
            this.title = title;
            this.text = text;
        }
    }
    
    /**
     * Both fields are required and there are no optional ones. A ListsMoreItem built with the
     * no-arg constructor is incomplete until both setters have been called.
     */
    public static class ListsMoreItem
    {
        @Required
        private Template.Title title;
        @Required
        private Template.Launcher launcher;
        
        public ListsMoreItem() {
        }
        
        @Required
        public Template.Title getTitle() {
            return this.title;
        }
        
        @Required
        public Template.Launcher getLauncher() {
            return this.launcher;
        }
        
        @Required
        public Template.ListsMoreItem setTitle(final Template.Title title) {
            this.title = title;
            return this;
        }
        
        @Required
        public Template.ListsMoreItem setLauncher(final Template.Launcher launcher) {
            this.launcher = launcher;
            return this;
        }
        
        public ListsMoreItem(final Template.Title title, final Template.Launcher launcher) {
            this.title = title;
            this.launcher = launcher;
        }
    }
    
    public static class ListsItem
    {
        @Required
        private Template.Title title;
        @Required
        private String text;
        /**
         * Required, but the no-arg constructor leaves it null. A null list and an empty list are
         * different states here.
         */
        @Required
        private List<Template.Image> images;
        private Optional<Template.Launcher> launcher;
        private Optional<Template.Image> skill_icon;
        private Optional<List<Template.ListsSubItem>> sub_items;
        
        public ListsItem() {
            this.launcher = (Optional<Template.Launcher>) Optional.EMPTY;
            this.skill_icon = (Optional<Template.Image>) Optional.EMPTY;
            this.sub_items = (Optional<List<Template.ListsSubItem>>) Optional.EMPTY;
        }
        
        @Required
        public Template.Title getTitle() {
            return this.title;
        }
        
        @Required
        public String getText() {
            return this.text;
        }
        
        @Required
        public List<Template.Image> getImages() {
            return this.images;
        }
        
        public Optional<Template.Launcher> getLauncher() {
            return this.launcher;
        }
        
        public Optional<Template.Image> getSkillIcon() {
            return this.skill_icon;
        }
        
        public Optional<List<Template.ListsSubItem>> getSubItems() {
            return this.sub_items;
        }
        
        @Required
        public Template.ListsItem setTitle(final Template.Title title) {
            this.title = title;
            return this;
        }
        
        @Required
        public Template.ListsItem setText(final String text) {
            this.text = text;
            return this;
        }
        
        @Required
        public Template.ListsItem setImages(final List<Template.Image> images) {
            // Stores the caller's list reference, not a copy. Later changes the caller makes to
            // that list show through getImages().
            this.images = images;
            return this;
        }
        
        public Template.ListsItem setLauncher(final Template.Launcher launcher) {
            this.launcher = Optional.<Template.Launcher>of(launcher);
            return this;
        }
        
        public Template.ListsItem setSkillIcon(final Template.Image skill_icon) {
            this.skill_icon = Optional.<Template.Image>of(skill_icon);
            return this;
        }
        
        public Template.ListsItem setSubItems(final List<Template.ListsSubItem> sub_items) {
            this.sub_items = Optional.<List<Template.ListsSubItem>>of(sub_items);
            return this;
        }
        
        public ListsItem(final Template.Title title, final String text, final List<Template.Image> images) {
            this.launcher = (Optional<Template.Launcher>) Optional.EMPTY;
            this.skill_icon = (Optional<Template.Image>) Optional.EMPTY;
            this.sub_items = (Optional<List<Template.ListsSubItem>>) Optional.EMPTY;
            this.title = title;
            this.text = text;
            this.images = images;
        }
    }
    
    /**
     * title is required here, while Lists keeps it optional. abstracts holds whole Lists payloads,
     * so one detail view can embed further list cards, each with its own items.
     */
    public static class ListsDetail
    {
        @Required
        private Template.Title title;
        @Required
        private Template.Image skill_icon;
        private Optional<Template.Launcher> launcher;
        private Optional<List<Template.Lists>> abstracts;
        
        public ListsDetail() {
            this.launcher = (Optional<Template.Launcher>) Optional.EMPTY;
            this.abstracts = (Optional<List<Template.Lists>>) Optional.EMPTY;
        }
        
        @Required
        public Template.Title getTitle() {
            return this.title;
        }
        
        @Required
        public Template.Image getSkillIcon() {
            return this.skill_icon;
        }
        
        public Optional<Template.Launcher> getLauncher() {
            return this.launcher;
        }
        
        public Optional<List<Template.Lists>> getAbstracts() {
            return this.abstracts;
        }
        
        @Required
        public Template.ListsDetail setTitle(final Template.Title title) {
            this.title = title;
            return this;
        }
        
        @Required
        public Template.ListsDetail setSkillIcon(final Template.Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }
        
        public Template.ListsDetail setLauncher(final Template.Launcher launcher) {
            this.launcher = Optional.<Template.Launcher>of(launcher);
            return this;
        }
        
        public Template.ListsDetail setAbstracts(final List<Template.Lists> abstracts) {
            this.abstracts = Optional.<List<Template.Lists>>of(abstracts);
            return this;
        }
        
        public ListsDetail(final Template.Title title, final Template.Image skill_icon) {
            this.launcher = (Optional<Template.Launcher>) Optional.EMPTY;
            this.abstracts = (Optional<List<Template.Lists>>) Optional.EMPTY;
            this.title = title;
            this.skill_icon = skill_icon;
        }
    }
    
    @NamespaceName(name = "Lists", namespace = "Template")
    public static class Lists implements InstructionPayload
    {
        /**
         * Optional here, unlike ListsItem, ListsDetail and ListsMoreItem, where a Title is
         * required.
         */
        private Optional<Template.Title> title;
        @Required
        private Template.Image skill_icon;
        @Required
        private List<Template.ListsItem> items;
        private Optional<Template.ListsMoreItem> more;
        private Optional<Template.ListsItemDisplayType> item_display_type;
        private Optional<Template.CustomBackground> background;
        private Optional<Template.DisplayCommon> display;
        private Optional<Template.ListsType> type;
        
        public Lists() {
            this.title = (Optional<Template.Title>) Optional.EMPTY;
            this.more = (Optional<Template.ListsMoreItem>) Optional.EMPTY;
            this.item_display_type = (Optional<Template.ListsItemDisplayType>) Optional.EMPTY;
            this.background = (Optional<Template.CustomBackground>) Optional.EMPTY;
            this.display = (Optional<Template.DisplayCommon>) Optional.EMPTY;
            this.type = (Optional<Template.ListsType>) Optional.EMPTY;
        }
        
        public Optional<Template.Title> getTitle() {
            return this.title;
        }
        
        @Required
        public Template.Image getSkillIcon() {
            return this.skill_icon;
        }
        
        @Required
        public List<Template.ListsItem> getItems() {
            return this.items;
        }
        
        public Optional<Template.ListsMoreItem> getMore() {
            return this.more;
        }
        
        public Optional<Template.ListsItemDisplayType> getItemDisplayType() {
            return this.item_display_type;
        }
        
        public Optional<Template.CustomBackground> getBackground() {
            return this.background;
        }
        
        public Optional<Template.DisplayCommon> getDisplay() {
            return this.display;
        }
        
        public Optional<Template.ListsType> getType() {
            return this.type;
        }
        
        public Template.Lists setTitle(final Template.Title title) {
            this.title = Optional.<Template.Title>of(title);
            return this;
        }
        
        @Required
        public Template.Lists setSkillIcon(final Template.Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }
        
        @Required
        public Template.Lists setItems(final List<Template.ListsItem> items) {
            // Keeps the same reference the caller passed in. Changes the caller makes to the list
            // afterwards are visible through getItems().
            this.items = items;
            return this;
        }
        
        public Template.Lists setMore(final Template.ListsMoreItem more) {
            this.more = Optional.<Template.ListsMoreItem>of(more);
            return this;
        }
        
        public Template.Lists setItemDisplayType(final Template.ListsItemDisplayType item_display_type) {
            this.item_display_type = Optional.<Template.ListsItemDisplayType>of(item_display_type);
            return this;
        }
        
        public Template.Lists setBackground(final Template.CustomBackground background) {
            this.background = Optional.<Template.CustomBackground>of(background);
            return this;
        }
        
        public Template.Lists setDisplay(final Template.DisplayCommon display) {
            this.display = Optional.<Template.DisplayCommon>of(display);
            return this;
        }
        
        public Template.Lists setType(final Template.ListsType type) {
            this.type = Optional.<Template.ListsType>of(type);
            return this;
        }
        
        public Lists(final Template.Image skill_icon, final List<Template.ListsItem> items) {
            this.title = (Optional<Template.Title>) Optional.EMPTY;
            this.more = (Optional<Template.ListsMoreItem>) Optional.EMPTY;
            this.item_display_type = (Optional<Template.ListsItemDisplayType>) Optional.EMPTY;
            this.background = (Optional<Template.CustomBackground>) Optional.EMPTY;
            this.display = (Optional<Template.DisplayCommon>) Optional.EMPTY;
            this.type = (Optional<Template.ListsType>) Optional.EMPTY;
            this.skill_icon = skill_icon;
            this.items = items;
        }
    }
    
    /**
     * Every target field here is optional and each setter works on its own. Nothing in this class
     * requires any of them to be set, and nothing stops several being set at once. Which one takes
     * effect when more than one is present is not decided in this class. There is only the no-arg
     * constructor, so every Launcher starts with all seven fields empty.
     */
    public static class Launcher
    {
        private Optional<String> url;
        private Optional<Template.AndroidIntent> intent;
        private Optional<Template.QuickAppLaunchInfo> quick_app;
        private Optional<Nlp.InvokeNlpRequest> next_request;
        private Optional<Common.GeneralQuickAppInfo> general_quick_app;
        private Optional<InstructionList> instructions;
        private Optional<Template.EventRequestInfo> event;
        
        public Launcher() {
            this.url = (Optional<String>) Optional.EMPTY;
            this.intent = (Optional<Template.AndroidIntent>) Optional.EMPTY;
            this.quick_app = (Optional<Template.QuickAppLaunchInfo>) Optional.EMPTY;
            this.next_request = (Optional<Nlp.InvokeNlpRequest>) Optional.EMPTY;
            this.general_quick_app = (Optional<Common.GeneralQuickAppInfo>) Optional.EMPTY;
            this.instructions = (Optional<InstructionList>) Optional.EMPTY;
            this.event = (Optional<Template.EventRequestInfo>) Optional.EMPTY;
        }
        
        public Optional<String> getUrl() {
            return this.url;
        }
        
        public Optional<Template.AndroidIntent> getIntent() {
            return this.intent;
        }
        
        public Optional<Template.QuickAppLaunchInfo> getQuickApp() {
            return this.quick_app;
        }
        
        public Optional<Nlp.InvokeNlpRequest> getNextRequest() {
            return this.next_request;
        }
        
        public Optional<Common.GeneralQuickAppInfo> getGeneralQuickApp() {
            return this.general_quick_app;
        }
        
        public Optional<InstructionList> getInstructions() {
            return this.instructions;
        }
        
        public Optional<Template.EventRequestInfo> getEvent() {
            return this.event;
        }
        
        public Template.Launcher setUrl(final String url) {
            this.url = Optional.<String>of(url);
            return this;
        }
        
        public Template.Launcher setIntent(final Template.AndroidIntent intent) {
            this.intent = Optional.<Template.AndroidIntent>of(intent);
            return this;
        }
        
        public Template.Launcher setQuickApp(final Template.QuickAppLaunchInfo quick_app) {
            this.quick_app = Optional.<Template.QuickAppLaunchInfo>of(quick_app);
            return this;
        }
        
        public Template.Launcher setNextRequest(final Nlp.InvokeNlpRequest next_request) {
            this.next_request = Optional.<Nlp.InvokeNlpRequest>of(next_request);
            return this;
        }
        
        public Template.Launcher setGeneralQuickApp(final Common.GeneralQuickAppInfo general_quick_app) {
            this.general_quick_app = Optional.<Common.GeneralQuickAppInfo>of(general_quick_app);
            return this;
        }
        
        public Template.Launcher setInstructions(final InstructionList instructions) {
            this.instructions = Optional.<InstructionList>of(instructions);
            return this;
        }
        
        public Template.Launcher setEvent(final Template.EventRequestInfo event) {
            this.event = Optional.<Template.EventRequestInfo>of(event);
            return this;
        }
    }
    
    /**
     * markdown_text is the only required field. icon is optional.
     */
    @NamespaceName(name = "LargeLanguageModelWelcome", namespace = "Template")
    public static class LargeLanguageModelWelcome implements InstructionPayload
    {
        @Required
        private String markdown_text;
        private Optional<Template.Image> icon;
        
        public LargeLanguageModelWelcome() {
            this.icon = (Optional<Template.Image>) Optional.EMPTY;
        }
        
        @Required
        public String getMarkdownText() {
            return this.markdown_text;
        }
        
        public Optional<Template.Image> getIcon() {
            return this.icon;
        }
        
        @Required
        public Template.LargeLanguageModelWelcome setMarkdownText(final String markdown_text) {
            this.markdown_text = markdown_text;
            return this;
        }
        
        public Template.LargeLanguageModelWelcome setIcon(final Template.Image icon) {
            this.icon = Optional.<Template.Image>of(icon);
            return this;
        }
        
        public LargeLanguageModelWelcome(final String markdown_text) {
            this.icon = (Optional<Template.Image>) Optional.EMPTY;
            this.markdown_text = markdown_text;
        }
    }
    
    /**
     * This type carries no fields. Its type and its name and namespace pair are all it contains.
     */
    @NamespaceName(name = "LLMVideoCard", namespace = "Template")
    public static class LLMVideoCard implements InstructionPayload
    {
        public LLMVideoCard() {
        }
    }
    
    @NamespaceName(name = "LLMTextReplaceRule", namespace = "Template")
    public static class LLMTextReplaceRule implements InstructionPayload
    {
        /**
         * Required. The no-arg constructor leaves it null, which is a different state from an
         * empty list.
         */
        @Required
        private List<Template.TextReplaceRuleItem> items;
        
        public LLMTextReplaceRule() {
        }
        
        @Required
        public List<Template.TextReplaceRuleItem> getItems() {
            return this.items;
        }
        
        @Required
        public Template.LLMTextReplaceRule setItems(final List<Template.TextReplaceRuleItem> items) {
            // Stores the given list reference directly, without copying it.
            this.items = items;
            return this;
        }
        
        /**
         * Takes the single required field, which is stored as the same list reference the caller
         * passed.
         */
        public LLMTextReplaceRule(final List<Template.TextReplaceRuleItem> items) {
            this.items = items;
        }
    }
    
}
