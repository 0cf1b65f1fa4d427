package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

import optional.OptionalValue;

import annotation.EnumNameMarker;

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

        private OptionalValue<Launcher> launcher;

        /**
         * Each no-arg constructor here gives every optional field OptionalValue.EMPTY, so its
         * getter returns EMPTY, not null, before the setter is called. Required fields are not
         * initialised and remain null until set, unless they are primitives.
         */
        public Title() {
            this.launcher = OptionalValue.EMPTY;
        }

        public Title(String main, String sub) {
            // this() must run first so the optional fields get EMPTY before the required fields
            // are assigned. The same pattern is used by every value constructor in this file
            // except WikiDetail's.
            this();
            this.main_title = main;
            this.sub_title = sub;
        }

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
         * Optional setters wrap the argument with OptionalValue.of and return this for chaining.
         * No setter in this class puts a field back to EMPTY once it has been set.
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

    public static class Pronunciation {
        @Required
        private List<String> text;

        private OptionalValue<String> url;

        public Pronunciation() {
            this.url = OptionalValue.EMPTY;
        }

        public Pronunciation(List<String> text) {
            this();
            this.text = text;
        }

        @Required
        public List<String> getText() {
            return text;
        }

        public OptionalValue<String> getUrl() {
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
            this.url = OptionalValue.of(url);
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

        private OptionalValue<BackgroundColor> background_color;

        public CustomBackground() {
            this.background_color = OptionalValue.EMPTY;
        }

        public CustomBackground(boolean dark_mode) {
            this();
            this.dark_mode = dark_mode;
        }

        @Required
        public boolean isDarkMode() {
            return dark_mode;
        }

        public OptionalValue<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        @Required
        public CustomBackground setDarkMode(boolean darkMode) {
            this.dark_mode = darkMode;
            return this;
        }

        public CustomBackground setBackgroundColor(BackgroundColor backgroundColor) {
            this.background_color = OptionalValue.of(backgroundColor);
            return this;
        }
    }

    public static class ClickAlbum {
        @Required
        private List<Image> images;

        private OptionalValue<Launcher> launcher;

        public ClickAlbum() {
            this.launcher = OptionalValue.EMPTY;
        }

        public ClickAlbum(List<Image> images) {
            this();
            this.images = images;
        }

        @Required
        public List<Image> getImages() {
            return images;
        }

        public OptionalValue<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public ClickAlbum setImages(List<Image> images) {
            this.images = images;
            return this;
        }

        public ClickAlbum setLauncher(Launcher launcher) {
            this.launcher = OptionalValue.of(launcher);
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
        private OptionalValue<String> entity;

        public AbstractItem() {
            this.entity = OptionalValue.EMPTY;
        }

        public AbstractItem(String k, String v) {
            this();
            this.k = k;
            this.v = v;
        }

        @Deprecated
        public OptionalValue<String> getEntity() {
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
            this.entity = OptionalValue.of(entity);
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
        @EnumNameMarker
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

        private OptionalValue<String> sid;

        private OptionalValue<String> mentions;

        public WikiMoreItem() {
            this.sid = OptionalValue.EMPTY;
            this.mentions = OptionalValue.EMPTY;
        }

        public WikiMoreItem(String desc) {
            this();
            this.desc = desc;
        }

        @Required
        public String getDesc() {
            return desc;
        }

        public OptionalValue<String> getMentions() {
            return mentions;
        }

        public OptionalValue<String> getSid() {
            return sid;
        }

        @Required
        public WikiMoreItem setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public WikiMoreItem setMentions(String mentions) {
            this.mentions = OptionalValue.of(mentions);
            return this;
        }

        public WikiMoreItem setSid(String sid) {
            this.sid = OptionalValue.of(sid);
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

        private OptionalValue<Launcher> launcher;

        /**
         * The OptionalValue wraps the whole list, so EMPTY, meaning never set, differs from a set
         * but empty list.
         */
        private OptionalValue<List<WikiMoreItem>> items;

        public WikiMoreDetail() {
            this.launcher = OptionalValue.EMPTY;
            this.items = OptionalValue.EMPTY;
        }

        public WikiMoreDetail(WikiMoreItem base) {
            this();
            this.base = base;
        }

        @Required
        public WikiMoreItem getBase() {
            return base;
        }

        public OptionalValue<List<WikiMoreItem>> getItems() {
            return items;
        }

        public OptionalValue<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public WikiMoreDetail setBase(WikiMoreItem base) {
            this.base = base;
            return this;
        }

        public WikiMoreDetail setItems(List<WikiMoreItem> items) {
            this.items = OptionalValue.of(items);
            return this;
        }

        public WikiMoreDetail setLauncher(Launcher launcher) {
            this.launcher = OptionalValue.of(launcher);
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
        private OptionalValue<List<AbstractItem>> abstracts;

        private OptionalValue<ClickAlbum> images;

        private OptionalValue<CustomBackground> background;

        private OptionalValue<DisplayCommon> display;

        private OptionalValue<Launcher> launcher;

        private OptionalValue<GeneralDisplayType> type;

        private OptionalValue<WikiMoreDetail> more_detail;

        /**
         * polysemy reuses Title, so its main and sub titles are the required parts.
         */
        private OptionalValue<Title> polysemy;

        private OptionalValue<EmbeddedList> relationShip;

        private OptionalValue<EmbeddedList> news;

        @Required
        private Title title;

        private OptionalValue<String> entity_id;

        private OptionalValue<String> loadmore_token;

        /**
         * Required like title and text. These three are the only fields the value constructor
         * takes; the rest start EMPTY.
         */
        @Required
        private Image skill_icon;

        private OptionalValue<VideoSnapshot> videoSnapshot;

        public WikiDetail() {
            this.launcher = OptionalValue.EMPTY;
            this.images = OptionalValue.EMPTY;
            this.abstracts = OptionalValue.EMPTY;
            this.type = OptionalValue.EMPTY;
            this.background = OptionalValue.EMPTY;
            this.display = OptionalValue.EMPTY;
            this.videoSnapshot = OptionalValue.EMPTY;
            this.relationShip = OptionalValue.EMPTY;
            this.news = OptionalValue.EMPTY;
            this.polysemy = OptionalValue.EMPTY;
            this.more_detail = OptionalValue.EMPTY;
            this.entity_id = OptionalValue.EMPTY;
            this.loadmore_token = OptionalValue.EMPTY;
        }

        /**
         * Unlike the other value constructors, this one does not call this(). It repeats every
         * OptionalValue.EMPTY assignment from the no-arg constructor instead. A new optional field
         * must be given EMPTY in both constructors, or it stays null when the object is built
         * through whichever one was missed.
         */
        public WikiDetail(Title title, String text, Image icon) {
            this.launcher = OptionalValue.EMPTY;
            this.images = OptionalValue.EMPTY;
            this.abstracts = OptionalValue.EMPTY;
            this.type = OptionalValue.EMPTY;
            this.background = OptionalValue.EMPTY;
            this.display = OptionalValue.EMPTY;
            this.videoSnapshot = OptionalValue.EMPTY;
            this.relationShip = OptionalValue.EMPTY;
            this.news = OptionalValue.EMPTY;
            this.polysemy = OptionalValue.EMPTY;
            this.more_detail = OptionalValue.EMPTY;
            this.entity_id = OptionalValue.EMPTY;
            this.loadmore_token = OptionalValue.EMPTY;

            this.title = title;
            this.text = text;
            this.skill_icon = icon;
        }

        public OptionalValue<List<AbstractItem>> getAbstracts() {
            return abstracts;
        }

        public OptionalValue<CustomBackground> getBackground() {
            return background;
        }

        public OptionalValue<DisplayCommon> getDisplay() {
            return display;
        }

        public OptionalValue<String> getEntityId() {
            return entity_id;
        }

        public OptionalValue<ClickAlbum> getImages() {
            return images;
        }

        public OptionalValue<Launcher> getLauncher() {
            return launcher;
        }

        public OptionalValue<String> getLoadmoreToken() {
            return loadmore_token;
        }

        public OptionalValue<WikiMoreDetail> getMoreDetail() {
            return more_detail;
        }

        public OptionalValue<EmbeddedList> getNews() {
            return news;
        }

        public OptionalValue<Title> getPolysemy() {
            return polysemy;
        }

        public OptionalValue<EmbeddedList> getRelationShip() {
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

        public OptionalValue<GeneralDisplayType> getType() {
            return type;
        }

        public OptionalValue<VideoSnapshot> getVideoSnapshot() {
            return videoSnapshot;
        }

        public WikiDetail setAbstracts(List<AbstractItem> attrs) {
            this.abstracts = OptionalValue.of(attrs);
            return this;
        }

        public WikiDetail setBackground(CustomBackground background) {
            this.background = OptionalValue.of(background);
            return this;
        }

        public WikiDetail setDisplay(DisplayCommon display) {
            this.display = OptionalValue.of(display);
            return this;
        }

        public WikiDetail setEntityId(String id) {
            this.entity_id = OptionalValue.of(id);
            return this;
        }

        public WikiDetail setImages(ClickAlbum images) {
            this.images = OptionalValue.of(images);
            return this;
        }

        public WikiDetail setLauncher(Launcher launcher) {
            this.launcher = OptionalValue.of(launcher);
            return this;
        }

        public WikiDetail setLoadmoreToken(String token) {
            this.loadmore_token = OptionalValue.of(token);
            return this;
        }

        public WikiDetail setMoreDetail(WikiMoreDetail detail) {
            this.more_detail = OptionalValue.of(detail);
            return this;
        }

        public WikiDetail setNews(EmbeddedList news) {
            this.news = OptionalValue.of(news);
            return this;
        }

        public WikiDetail setPolysemy(Title title) {
            this.polysemy = OptionalValue.of(title);
            return this;
        }

        public WikiDetail setRelationShip(EmbeddedList relations) {
            this.relationShip = OptionalValue.of(relations);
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
            this.type = OptionalValue.of(type);
            return this;
        }

        public WikiDetail setVideoSnapshot(VideoSnapshot snapshot) {
            this.videoSnapshot = OptionalValue.of(snapshot);
            return this;
        }
    }

    /**
     * The ids follow the same scheme as GeneralDisplayType: UNKNOWN is -1 and the real categories
     * start at 0. The constructor and getter are written out rather than generated by Lombok.
     */
    public enum WikiEventType {
        @EnumNameMarker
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
        private OptionalValue<String> text;

        private OptionalValue<String> sid;

        private OptionalValue<String> mentions;

        /**
         * category is the only required field of the event; text, sid and mentions all start
         * EMPTY.
         */
        @Required
        private WikiEventType category;

        public WikiEvent() {
            this.text = OptionalValue.EMPTY;
            this.sid = OptionalValue.EMPTY;
            this.mentions = OptionalValue.EMPTY;
        }

        public WikiEvent(WikiEventType category) {
            this();
            this.category = category;
        }

        @Required
        public WikiEventType getCategory() {
            return category;
        }

        public OptionalValue<String> getMentions() {
            return mentions;
        }

        public OptionalValue<String> getSid() {
            return sid;
        }

        public OptionalValue<String> getText() {
            return text;
        }

        @Required
        public WikiEvent setCategory(WikiEventType category) {
            this.category = category;
            return this;
        }

        public WikiEvent setMentions(String mentions) {
            this.mentions = OptionalValue.of(mentions);
            return this;
        }

        public WikiEvent setSid(String sid) {
            this.sid = OptionalValue.of(sid);
            return this;
        }

        public WikiEvent setText(String text) {
            this.text = OptionalValue.of(text);
            return this;
        }
    }

    public static class Words {
        @Required
        private List<String> text;

        private OptionalValue<List<AbstractItem>> property;

        @Required
        private List<Pronunciation> pronunciation;

        private OptionalValue<List<Image>> image;

        public Words() {
            this.property = OptionalValue.EMPTY;
            this.image = OptionalValue.EMPTY;
        }

        public Words(List<String> text, List<Pronunciation> pronunciation) {
            this();
            this.text = text;
            this.pronunciation = pronunciation;
        }

        public OptionalValue<List<Image>> getImage() {
            return image;
        }

        @Required
        public List<Pronunciation> getPronunciation() {
            return pronunciation;
        }

        public OptionalValue<List<AbstractItem>> getProperty() {
            return property;
        }

        @Required
        public List<String> getText() {
            return text;
        }

        public Words setImage(List<Image> image) {
            this.image = OptionalValue.of(image);
            return this;
        }

        @Required
        public Words setPronunciation(List<Pronunciation> pronunciation) {
            this.pronunciation = pronunciation;
            return this;
        }

        public Words setProperty(List<AbstractItem> property) {
            this.property = OptionalValue.of(property);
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

        private OptionalValue<DisplayCommon> display;

        @Required
        private Image skill_icon;

        public WordsInfo() {
            this.display = OptionalValue.EMPTY;
        }

        public WordsInfo(Words words, FullScreen full_screen, Image skill_icon) {
            this();
            this.words = words;
            this.full_screen = full_screen;
            this.skill_icon = skill_icon;
        }

        public OptionalValue<DisplayCommon> getDisplay() {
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
            this.display = OptionalValue.of(display);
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
        private OptionalValue<String> current;

        private OptionalValue<String> from;

        @Required
        private String text;

        private OptionalValue<String> to;

        public WeatherWindDirection() {
            this.current = OptionalValue.EMPTY;
            this.from = OptionalValue.EMPTY;
            this.to = OptionalValue.EMPTY;
        }

        public WeatherWindDirection(String text) {
            this();
            this.text = text;
        }

        public OptionalValue<String> getCurrent() {
            return current;
        }

        public OptionalValue<String> getFrom() {
            return from;
        }

        @Required
        public String getText() {
            return text;
        }

        public OptionalValue<String> getTo() {
            return to;
        }

        public WeatherWindDirection setCurrent(String s) {
            this.current = OptionalValue.of(s);
            return this;
        }

        public WeatherWindDirection setFrom(String from) {
            this.from = OptionalValue.of(from);
            return this;
        }

        @Required
        public WeatherWindDirection setText(String text) {
            this.text = text;
            return this;
        }

        public WeatherWindDirection setTo(String to) {
            this.to = OptionalValue.of(to);
            return this;
        }
    }

    /**
     * <b>WeatherWindSpeed</b> is an attribute of {@link WeatherWind}.
     */
    public static class WeatherWindSpeed {
        private OptionalValue<String> current;

        private OptionalValue<String> from;

        @Required
        private String text;

        private OptionalValue<String> to;

        public WeatherWindSpeed() {
            this.current = OptionalValue.EMPTY;
            this.from = OptionalValue.EMPTY;
            this.to = OptionalValue.EMPTY;
        }

        public WeatherWindSpeed(String text) {
            this();
            this.text = text;
        }

        public OptionalValue<String> getCurrent() {
            return current;
        }

        public OptionalValue<String> getFrom() {
            return from;
        }

        @Required
        public String getText() {
            return text;
        }

        public OptionalValue<String> getTo() {
            return to;
        }

        public WeatherWindSpeed setCurrent(String s) {
            this.current = OptionalValue.of(s);
            return this;
        }

        public WeatherWindSpeed setFrom(String from) {
            this.from = OptionalValue.of(from);
            return this;
        }

        @Required
        public WeatherWindSpeed setText(String text) {
            this.text = text;
            return this;
        }

        public WeatherWindSpeed setTo(String to) {
            this.to = OptionalValue.of(to);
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
        private OptionalValue<WeatherWindDirection> direction;

        /**
         * Wind speed.
         */
        private OptionalValue<WeatherWindSpeed> speed;

        public WeatherWind() {
            this.direction = OptionalValue.EMPTY;
            this.speed = OptionalValue.EMPTY;
        }

        public OptionalValue<WeatherWindDirection> getDirection() {
            return direction;
        }

        public OptionalValue<WeatherWindSpeed> getSpeed() {
            return speed;
        }

        public WeatherWind setDirection(WeatherWindDirection s) {
            this.direction = OptionalValue.of(s);
            return this;
        }

        public WeatherWind setSpeed(WeatherWindSpeed s) {
            this.speed = OptionalValue.of(s);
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

        private OptionalValue<DisplayCommon> display;

        /**
         * The element type comes from FullScreenTemplate, not from this class. The list is kept as
         * passed, in the same way as the other list fields.
         */
        @Required
        private List<FullScreenTemplate.WeatherFragmentData> weather;

        private OptionalValue<Boolean> daylight;

        @Required
        private Image skill_icon;

        private OptionalValue<Launcher> launcher;

        private OptionalValue<CustomBackground> background;

        public WeatherV2() {
            this.launcher = OptionalValue.EMPTY;
            this.background = OptionalValue.EMPTY;
            this.display = OptionalValue.EMPTY;
            this.daylight = OptionalValue.EMPTY;
        }

        public WeatherV2(Title location, List<FullScreenTemplate.WeatherFragmentData> weather, Image skill_icon) {
            this();
            this.location = location;
            this.weather = weather;
            this.skill_icon = skill_icon;
        }

        public OptionalValue<CustomBackground> getBackground() {
            return background;
        }

        public OptionalValue<DisplayCommon> getDisplay() {
            return display;
        }

        public OptionalValue<Launcher> getLauncher() {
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
        public OptionalValue<Boolean> isDaylight() {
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
            this.background = OptionalValue.of(background);
            return this;
        }

        public WeatherV2 setDisplay(DisplayCommon display) {
            this.display = OptionalValue.of(display);
            return this;
        }

        public WeatherV2 setLauncher(Launcher launcher) {
            this.launcher = OptionalValue.of(launcher);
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
            this.daylight = OptionalValue.of(daylight);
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
            this.daylight = OptionalValue.of(daylight);
            return this;
        }
    }
}
