package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * Container for the template payload types and the value types they nest. Every nested class
 * follows the same shape: required fields plain, optional fields wrapped in OptionalValue, and
 * chained setters.
 */
public class Template {

    public static class Title {
        @Required
        private String main_title;

        @Required
        private String sub_title;

        private Optional<Launcher> launcher;

        /**
         * Each no-arg constructor here gives every optional field OptionalValue.EMPTY, so its
         * getter returns EMPTY, not null, before the setter is called. Required fields are not
         * initialised and remain null until set, unless they are primitives.
         */
        public Title() {
            this.launcher = Optional.EMPTY;
        }

        public Title(String main, String sub) {
            // this() must run first so the optional fields get EMPTY before the required fields
            // are assigned. The same pattern is used by every value constructor in this file
            // except WikiDetail's.
            this();
            this.main_title = main;
            this.sub_title = sub;
        }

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
         * Optional setters wrap the argument with OptionalValue.of and return this for chaining.
         * No setter in this class puts a field back to EMPTY once it has been set.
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

    public static class Pronunciation {
        @Required
        private List<String> text;

        private Optional<String> url;

        public Pronunciation() {
            this.url = Optional.EMPTY;
        }

        public Pronunciation(List<String> text) {
            this();
            this.text = text;
        }

        @Required
        public List<String> getText() {
            return text;
        }

        public Optional<String> getUrl() {
            return url;
        }

        @Required
        public Pronunciation setText(List<String> text) {
            // The list is stored by reference, not copied. Later changes the caller makes to the
            // same list show through getText().
            this.text = text;
            return this;
        }

        public Pronunciation setUrl(String url) {
            this.url = Optional.of(url);
            return this;
        }
    }

    public static class CustomBackground {
        /**
         * This is a primitive, so it reads false when never set. Unlike the other required fields,
         * an unset dark_mode cannot be told apart from an explicit false.
         */
        @Required
        private boolean dark_mode;

        private Optional<BackgroundColor> background_color;

        public CustomBackground() {
            this.background_color = Optional.EMPTY;
        }

        public CustomBackground(boolean dark_mode) {
            this();
            this.dark_mode = dark_mode;
        }

        @Required
        public boolean isDarkMode() {
            return dark_mode;
        }

        public Optional<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        @Required
        public CustomBackground setDarkMode(boolean darkMode) {
            this.dark_mode = darkMode;
            return this;
        }

        public CustomBackground setBackgroundColor(BackgroundColor backgroundColor) {
            this.background_color = Optional.of(backgroundColor);
            return this;
        }
    }

    public static class ClickAlbum {
        @Required
        private List<Image> images;

        private Optional<Launcher> launcher;

        public ClickAlbum() {
            this.launcher = Optional.EMPTY;
        }

        public ClickAlbum(List<Image> images) {
            this();
            this.images = images;
        }

        @Required
        public List<Image> getImages() {
            return images;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public ClickAlbum setImages(List<Image> images) {
            this.images = images;
            return this;
        }

        public ClickAlbum setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }
    }

    /**
     * <b>AbstractItem</b> is a key/value pair.
     */
    public static class AbstractItem {
        /**
         * k and v are both required. The deprecated entity is the only optional part of an item.
         */
        @Required
        private String k;

        @Required
        private String v;

        /**
         * Deprecated along with its getter and setter. It still starts EMPTY like the other
         * optional fields.
         */
        @Deprecated
        private Optional<String> entity;

        public AbstractItem() {
            this.entity = Optional.EMPTY;
        }

        public AbstractItem(String k, String v) {
            this();
            this.k = k;
            this.v = v;
        }

        @Deprecated
        public Optional<String> getEntity() {
            return entity;
        }

        @Required
        public String getK() {
            return k;
        }

        @Required
        public String getV() {
            return v;
        }

        @Deprecated
        public AbstractItem setEntity(String entity) {
            this.entity = Optional.of(entity);
            return this;
        }

        @Required
        public AbstractItem setK(String k) {
            this.k = k;
            return this;
        }

        @Required
        public AbstractItem setV(String v) {
            this.v = v;
            return this;
        }
    }

    /**
     * Lombok generates the (int id) constructor and getId() for this enum. WikiEventType below
     * writes the same two members by hand. UNKNOWN carries -1 and the real types run from 0 to 3,
     * so a new constant should take the next free id.
     */
    @Getter
    @AllArgsConstructor
    public enum GeneralDisplayType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        BILLBOARD(0),
        MULTI_IMAGE_1(1),
        MULTI_IMAGE_2(2),
        ARROW_TO_RIGHT(3);

        private int id;
    }

    public static class WikiMoreItem {
        @Required
        private String desc;

        private Optional<String> sid;

        private Optional<String> mentions;

        public WikiMoreItem() {
            this.sid = Optional.EMPTY;
            this.mentions = Optional.EMPTY;
        }

        public WikiMoreItem(String desc) {
            this();
            this.desc = desc;
        }

        @Required
        public String getDesc() {
            return desc;
        }

        public Optional<String> getMentions() {
            return mentions;
        }

        public Optional<String> getSid() {
            return sid;
        }

        @Required
        public WikiMoreItem setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public WikiMoreItem setMentions(String mentions) {
            this.mentions = Optional.of(mentions);
            return this;
        }

        public WikiMoreItem setSid(String sid) {
            this.sid = Optional.of(sid);
            return this;
        }
    }

    public static class WikiMoreDetail {
        /**
         * base is the required entry. items is an optional list of further WikiMoreItem entries of
         * the same type.
         */
        @Required
        private WikiMoreItem base;

        private Optional<Launcher> launcher;

        /**
         * The OptionalValue wraps the whole list, so EMPTY, meaning never set, differs from a set
         * but empty list.
         */
        private Optional<List<WikiMoreItem>> items;

        public WikiMoreDetail() {
            this.launcher = Optional.EMPTY;
            this.items = Optional.EMPTY;
        }

        public WikiMoreDetail(WikiMoreItem base) {
            this();
            this.base = base;
        }

        @Required
        public WikiMoreItem getBase() {
            return base;
        }

        public Optional<List<WikiMoreItem>> getItems() {
            return items;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public WikiMoreDetail setBase(WikiMoreItem base) {
            this.base = base;
            return this;
        }

        public WikiMoreDetail setItems(List<WikiMoreItem> items) {
            this.items = Optional.of(items);
            return this;
        }

        public WikiMoreDetail setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }
    }

    public static class WikiDetail {
        @Required
        private String text;

        /**
         * EMPTY means abstracts were never set. setAbstracts with an empty list yields a present
         * value holding no items.
         */
        private Optional<List<AbstractItem>> abstracts;

        private Optional<ClickAlbum> images;

        private Optional<CustomBackground> background;

        private Optional<DisplayCommon> display;

        private Optional<Launcher> launcher;

        private Optional<GeneralDisplayType> type;

        private Optional<WikiMoreDetail> more_detail;

        /**
         * polysemy reuses Title, so its main and sub titles are the required parts.
         */
        private Optional<Title> polysemy;

        private Optional<EmbeddedList> relationShip;

        private Optional<EmbeddedList> news;

        @Required
        private Title title;

        private Optional<String> entity_id;

        private Optional<String> loadmore_token;

        /**
         * Required like title and text. These three are the only fields the value constructor
         * takes; the rest start EMPTY.
         */
        @Required
        private Image skill_icon;

        private Optional<VideoSnapshot> videoSnapshot;

        public WikiDetail() {
            this.launcher = Optional.EMPTY;
            this.images = Optional.EMPTY;
            this.abstracts = Optional.EMPTY;
            this.type = Optional.EMPTY;
            this.background = Optional.EMPTY;
            this.display = Optional.EMPTY;
            this.videoSnapshot = Optional.EMPTY;
            this.relationShip = Optional.EMPTY;
            this.news = Optional.EMPTY;
            this.polysemy = Optional.EMPTY;
            this.more_detail = Optional.EMPTY;
            this.entity_id = Optional.EMPTY;
            this.loadmore_token = Optional.EMPTY;
        }

        /**
         * Unlike the other value constructors, this one does not call this(). It repeats every
         * OptionalValue.EMPTY assignment from the no-arg constructor instead. A new optional field
         * must be given EMPTY in both constructors, or it stays null when the object is built
         * through whichever one was missed.
         */
        public WikiDetail(Title title, String text, Image icon) {
            this.launcher = Optional.EMPTY;
            this.images = Optional.EMPTY;
            this.abstracts = Optional.EMPTY;
            this.type = Optional.EMPTY;
            this.background = Optional.EMPTY;
            this.display = Optional.EMPTY;
            this.videoSnapshot = Optional.EMPTY;
            this.relationShip = Optional.EMPTY;
            this.news = Optional.EMPTY;
            this.polysemy = Optional.EMPTY;
            this.more_detail = Optional.EMPTY;
            this.entity_id = Optional.EMPTY;
            this.loadmore_token = Optional.EMPTY;

            this.title = title;
            this.text = text;
            this.skill_icon = icon;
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

        public Optional<String> getEntityId() {
            return entity_id;
        }

        public Optional<ClickAlbum> getImages() {
            return images;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<String> getLoadmoreToken() {
            return loadmore_token;
        }

        public Optional<WikiMoreDetail> getMoreDetail() {
            return more_detail;
        }

        public Optional<EmbeddedList> getNews() {
            return news;
        }

        public Optional<Title> getPolysemy() {
            return polysemy;
        }

        public Optional<EmbeddedList> getRelationShip() {
            return relationShip;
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

        public Optional<VideoSnapshot> getVideoSnapshot() {
            return videoSnapshot;
        }

        public WikiDetail setAbstracts(List<AbstractItem> attrs) {
            this.abstracts = Optional.of(attrs);
            return this;
        }

        public WikiDetail setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public WikiDetail setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        public WikiDetail setEntityId(String id) {
            this.entity_id = Optional.of(id);
            return this;
        }

        public WikiDetail setImages(ClickAlbum images) {
            this.images = Optional.of(images);
            return this;
        }

        public WikiDetail setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public WikiDetail setLoadmoreToken(String token) {
            this.loadmore_token = Optional.of(token);
            return this;
        }

        public WikiDetail setMoreDetail(WikiMoreDetail detail) {
            this.more_detail = Optional.of(detail);
            return this;
        }

        public WikiDetail setNews(EmbeddedList news) {
            this.news = Optional.of(news);
            return this;
        }

        public WikiDetail setPolysemy(Title title) {
            this.polysemy = Optional.of(title);
            return this;
        }

        public WikiDetail setRelationShip(EmbeddedList relations) {
            this.relationShip = Optional.of(relations);
            return this;
        }

        @Required
        public WikiDetail setSkillIcon(Image icon) {
            this.skill_icon = icon;
            return this;
        }

        @Required
        public WikiDetail setText(String text) {
            this.text = text;
            return this;
        }

        @Required
        public WikiDetail setTitle(Title title) {
            this.title = title;
            return this;
        }

        public WikiDetail setType(GeneralDisplayType type) {
            this.type = Optional.of(type);
            return this;
        }

        public WikiDetail setVideoSnapshot(VideoSnapshot snapshot) {
            this.videoSnapshot = Optional.of(snapshot);
            return this;
        }
    }

    /**
     * The ids follow the same scheme as GeneralDisplayType: UNKNOWN is -1 and the real categories
     * start at 0. The constructor and getter are written out rather than generated by Lombok.
     */
    public enum WikiEventType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        POLYSEMY(0),
        ENTITY(1);

        private int id;

        WikiEventType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * This is the only class in this file that implements EventPayload; WordsInfo and WeatherV2
     * implement InstructionPayload. The name and namespace pair in the annotation is what
     * identifies this payload. Changing either string changes that identity.
     */
    @NamespaceName(name = "WikiEvent", namespace = "Template")
    public static class WikiEvent implements EventPayload {
        private Optional<String> text;

        private Optional<String> sid;

        private Optional<String> mentions;

        /**
         * category is the only required field of the event; text, sid and mentions all start
         * EMPTY.
         */
        @Required
        private WikiEventType category;

        public WikiEvent() {
            this.text = Optional.EMPTY;
            this.sid = Optional.EMPTY;
            this.mentions = Optional.EMPTY;
        }

        public WikiEvent(WikiEventType category) {
            this();
            this.category = category;
        }

        @Required
        public WikiEventType getCategory() {
            return category;
        }

        public Optional<String> getMentions() {
            return mentions;
        }

        public Optional<String> getSid() {
            return sid;
        }

        public Optional<String> getText() {
            return text;
        }

        @Required
        public WikiEvent setCategory(WikiEventType category) {
            this.category = category;
            return this;
        }

        public WikiEvent setMentions(String mentions) {
            this.mentions = Optional.of(mentions);
            return this;
        }

        public WikiEvent setSid(String sid) {
            this.sid = Optional.of(sid);
            return this;
        }

        public WikiEvent setText(String text) {
            this.text = Optional.of(text);
            return this;
        }
    }

    public static class Words {
        @Required
        private List<String> text;

        private Optional<List<AbstractItem>> property;

        @Required
        private List<Pronunciation> pronunciation;

        private Optional<List<Image>> image;

        public Words() {
            this.property = Optional.EMPTY;
            this.image = Optional.EMPTY;
        }

        public Words(List<String> text, List<Pronunciation> pronunciation) {
            this();
            this.text = text;
            this.pronunciation = pronunciation;
        }

        public Optional<List<Image>> getImage() {
            return image;
        }

        @Required
        public List<Pronunciation> getPronunciation() {
            return pronunciation;
        }

        public Optional<List<AbstractItem>> getProperty() {
            return property;
        }

        @Required
        public List<String> getText() {
            return text;
        }

        public Words setImage(List<Image> image) {
            this.image = Optional.of(image);
            return this;
        }

        @Required
        public Words setPronunciation(List<Pronunciation> pronunciation) {
            this.pronunciation = pronunciation;
            return this;
        }

        public Words setProperty(List<AbstractItem> property) {
            this.property = Optional.of(property);
            return this;
        }

        @Required
        public Words setText(List<String> text) {
            this.text = text;
            return this;
        }
    }

    /**
     * Registered as WordsInfo in the Template namespace. All of its fields except display are
     * required.
     */
    @NamespaceName(name = "WordsInfo", namespace = "Template")
    public static class WordsInfo implements InstructionPayload {
        @Required
        private Words words;

        @Required
        private FullScreen full_screen;

        private Optional<DisplayCommon> display;

        @Required
        private Image skill_icon;

        public WordsInfo() {
            this.display = Optional.EMPTY;
        }

        public WordsInfo(Words words, FullScreen full_screen, Image skill_icon) {
            this();
            this.words = words;
            this.full_screen = full_screen;
            this.skill_icon = skill_icon;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public FullScreen getFullScreen() {
            return full_screen;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public Words getWords() {
            return words;
        }

        public WordsInfo setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        @Required
        public WordsInfo setFullScreen(FullScreen full_screen) {
            this.full_screen = full_screen;
            return this;
        }

        @Required
        public WordsInfo setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        @Required
        public WordsInfo setWords(Words words) {
            this.words = words;
            return this;
        }
    }

    /**
     * <b>WeatherWindDirection</b> is an attribute of {@link WeatherWind}.
     */
    public static class WeatherWindDirection {
        private Optional<String> current;

        private Optional<String> from;

        @Required
        private String text;

        private Optional<String> to;

        public WeatherWindDirection() {
            this.current = Optional.EMPTY;
            this.from = Optional.EMPTY;
            this.to = Optional.EMPTY;
        }

        public WeatherWindDirection(String text) {
            this();
            this.text = text;
        }

        public Optional<String> getCurrent() {
            return current;
        }

        public Optional<String> getFrom() {
            return from;
        }

        @Required
        public String getText() {
            return text;
        }

        public Optional<String> getTo() {
            return to;
        }

        public WeatherWindDirection setCurrent(String s) {
            this.current = Optional.of(s);
            return this;
        }

        public WeatherWindDirection setFrom(String from) {
            this.from = Optional.of(from);
            return this;
        }

        @Required
        public WeatherWindDirection setText(String text) {
            this.text = text;
            return this;
        }

        public WeatherWindDirection setTo(String to) {
            this.to = Optional.of(to);
            return this;
        }
    }

    /**
     * <b>WeatherWindSpeed</b> is an attribute of {@link WeatherWind}.
     */
    public static class WeatherWindSpeed {
        private Optional<String> current;

        private Optional<String> from;

        @Required
        private String text;

        private Optional<String> to;

        public WeatherWindSpeed() {
            this.current = Optional.EMPTY;
            this.from = Optional.EMPTY;
            this.to = Optional.EMPTY;
        }

        public WeatherWindSpeed(String text) {
            this();
            this.text = text;
        }

        public Optional<String> getCurrent() {
            return current;
        }

        public Optional<String> getFrom() {
            return from;
        }

        @Required
        public String getText() {
            return text;
        }

        public Optional<String> getTo() {
            return to;
        }

        public WeatherWindSpeed setCurrent(String s) {
            this.current = Optional.of(s);
            return this;
        }

        public WeatherWindSpeed setFrom(String from) {
            this.from = Optional.of(from);
            return this;
        }

        @Required
        public WeatherWindSpeed setText(String text) {
            this.text = text;
            return this;
        }

        public WeatherWindSpeed setTo(String to) {
            this.to = Optional.of(to);
            return this;
        }
    }

    /**
     * No field here is required and there is no value constructor. A WeatherWind from the no-arg
     * constructor has both direction and speed EMPTY.
     */
    public static class WeatherWind {
        /**
         * Wind direction.
         */
        private Optional<WeatherWindDirection> direction;

        /**
         * Wind speed.
         */
        private Optional<WeatherWindSpeed> speed;

        public WeatherWind() {
            this.direction = Optional.EMPTY;
            this.speed = Optional.EMPTY;
        }

        public Optional<WeatherWindDirection> getDirection() {
            return direction;
        }

        public Optional<WeatherWindSpeed> getSpeed() {
            return speed;
        }

        public WeatherWind setDirection(WeatherWindDirection s) {
            this.direction = Optional.of(s);
            return this;
        }

        public WeatherWind setSpeed(WeatherWindSpeed s) {
            this.speed = Optional.of(s);
            return this;
        }
    }

    /**
     * Registered as WeatherV2 in the Template namespace. location reuses Title, so its main and
     * sub titles are required here too.
     */
    @NamespaceName(name = "WeatherV2", namespace = "Template")
    public static class WeatherV2 implements InstructionPayload {
        @Required
        private Title location;

        private Optional<DisplayCommon> display;

        /**
         * The element type comes from FullScreenTemplate, not from this class. The list is kept as
         * passed, in the same way as the other list fields.
         */
        @Required
        private List<FullScreenTemplate.WeatherFragmentData> weather;

        private Optional<Boolean> daylight;

        @Required
        private Image skill_icon;

        private Optional<Launcher> launcher;

        private Optional<CustomBackground> background;

        public WeatherV2() {
            this.launcher = Optional.EMPTY;
            this.background = Optional.EMPTY;
            this.display = Optional.EMPTY;
            this.daylight = Optional.EMPTY;
        }

        public WeatherV2(Title location, List<FullScreenTemplate.WeatherFragmentData> weather, Image skill_icon) {
            this();
            this.location = location;
            this.weather = weather;
            this.skill_icon = skill_icon;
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
        public Title getLocation() {
            return location;
        }

        /**
         * Named with the "is" prefix even though it returns an OptionalValue<Boolean> rather than
         * a boolean. It is EMPTY until one of the setDaylight overloads runs.
         */
        public Optional<Boolean> isDaylight() {
            return daylight;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public List<FullScreenTemplate.WeatherFragmentData> getWeather() {
            return weather;
        }

        public WeatherV2 setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public WeatherV2 setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        public WeatherV2 setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public WeatherV2 setLocation(Title location) {
            this.location = location;
            return this;
        }

        /**
         * Deprecated primitive form of setDaylight. Removing it silently moves every
         * literal-argument call to the Boolean overload below.
         */
        @Deprecated
        public WeatherV2 setDaylight(boolean daylight) {
            this.daylight = Optional.of(daylight);
            return this;
        }

        @Required
        public WeatherV2 setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        @Required
        public WeatherV2 setWeather(List<FullScreenTemplate.WeatherFragmentData> weather) {
            this.weather = weather;
            return this;
        }

        /**
         * This overload takes a boxed Boolean, while the deprecated one above takes a primitive. A
         * call with a literal such as setDaylight(true) picks the primitive, deprecated overload,
         * because Java prefers an exact primitive match over boxing. A Boolean variable, including
         * null, lands here. Both store the value in the same daylight field.
         */
        public WeatherV2 setDaylight(Boolean daylight) {
            this.daylight = Optional.of(daylight);
            return this;
        }
    }
}
