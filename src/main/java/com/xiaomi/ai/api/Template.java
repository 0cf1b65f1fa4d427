package com.xiaomi.ai.api;

import com.xiaomi.miai.api.common.EventPayload;
import com.xiaomi.miai.api.common.InstructionPayload;
import com.xiaomi.miai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.databind.node.ObjectNode;
import operations.Operation;
import json.InstructionList;
import model.InstructionList;
import json.Instructions;
import com.xiaomi.ai.api.intent.domain.Device;

/**
 * Container for the template payload types and the value types they nest. Every nested class
 * follows the same shape: required fields plain, optional fields wrapped in Optional, and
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
         * Each no-arg constructor here gives every optional field Optional.EMPTY, so its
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
         * Optional setters wrap the argument with Optional.of and return this for chaining.
         * Optional.of maps null to EMPTY, so passing null clears the field.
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

        GeneralDisplayType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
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
         * The Optional wraps the whole list, so EMPTY, meaning never set, differs from a set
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
         * Optional.EMPTY assignment from the no-arg constructor instead. A new optional field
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
         * Named with the "is" prefix even though it returns an Optional<Boolean> rather than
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


    /**
     * All three fields are required but have no defaults. The no-arg constructor leaves them null
     * until the setters run.
     */
    public static class VideoActor {
        /**
         * 头像
         */
        @Required
        private Image avatar;
        /**
         * 姓名
         */
        @Required
        private String name;
        /**
         * 角色
         */
        @Required
        private VideoActorRole role;

        public VideoActor() {}
        /**
         * name comes first although avatar is declared first. The three types differ, so a wrong
         * order fails to compile.
         */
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

    public enum VideoShowStatus {
        /**
         * Ids are set explicitly and differ from ordinal(). UNKNOWN has id -1 but ordinal 0, and
         * OFFLINE has id 0 but ordinal 1. Use getId() for the numeric value; reordering constants
         * changes only the ordinals.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        /**
         * 不在热播中
         */
        OFFLINE(0),
        /**
         * 预热播出
         */
        PRE_ONLINE(1),
        /**
         * 热播
         */
        ONLINE(2),
        /**
         * Ids run from -1 to 5 with no gaps. A new constant needs an unused id, because nothing
         * here checks ids for duplicates.
         */
        PRE_SALE(3),
        /**
         * 已完结
         */
        FINISHED(4),
        /**
         * 未完结
         */
        NOT_FINISHED(5),;

        /**
         * This is set only in the constructor and read only through getId().
         */
        private int id;

        VideoShowStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public enum VideoLengthType {
        /**
         * As in VideoShowStatus, the ids are not ordinals. LONG has id 0 but ordinal 1.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        /**
         * 长视频
         */
        LONG(0),
        /**
         * 短视频
         */
        SHORT(1),;

        private int id;

        VideoLengthType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public enum SearchHitLevel {
        /**
         * The ids are fixed per constant. ACCURATE is 0 and ERROR_RANDOM is 6, while their
         * ordinals are 1 and 7.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        /**
         * 全部满足
         */
        ACCURATE(0),
        /**
         * 降低意图
         */
        FALLBACK_OPT_INTENTION(1),
        /**
         * 模糊搜索
         */
        FALLBACK_FUZZY(2),
        /**
         * 降低槽位
         */
        FALLBACK_LESS_SLOT(3),
        /**
         * 随机推荐
         */
        FALLBACK_RANDOM(4),
        /**
         * 热点推荐
         */
        HOT_RECOMMEND(5),
        /**
         * 错误的随机推荐
         */
        ERROR_RANDOM(6),;

        private int id;

        SearchHitLevel(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * 单个天气实体项
     */
    public static class WeatherItem {
        /**
         * 空气质量描述
         */
        private Optional<String> aqi = Optional.EMPTY;
        /**
         * 当前气温
         */
        private Optional<String> current_temperature = Optional.EMPTY;
        /**
         * 日期
         */
        @Required
        private String date;

        /**
         * 最高气温
         */
        private Optional<String> high_temperature = Optional.EMPTY;
        /**
         * 天气图标
         */
        private Optional<Image> icon = Optional.EMPTY;
        /**
         * 需要展示的地点
         */
        @Required
        private String location;

        /**
         * 最低气温
         */
        private Optional<String> low_temperature = Optional.EMPTY;
        /**
         * 天气代码
         */
        private Optional<WeatherCode> weather_code = Optional.EMPTY;
        /**
         * 天气风向风力对象
         */
        private Optional<WeatherWind> wind = Optional.EMPTY;
        /**
         * 是否为白天
         */
        private Optional<Boolean> is_daylight = Optional.EMPTY;

        /**
         * date and location stay null here. Only the two-argument constructor or the setters fill
         * them.
         */
        public WeatherItem() {
        }

        public WeatherItem(String date, String location) {
            this.date = date;
            this.location = location;
        }

        public Optional<String> getAqi() {
            return aqi;
        }

        public Optional<String> getCurrentTemperature() {
            return current_temperature;
        }

        @Required
        public String getDate() {
            return date;
        }

        public Optional<String> getHighTemperature() {
            return high_temperature;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public String getLocation() {
            return location;
        }

        public Optional<String> getLowTemperature() {
            return low_temperature;
        }

        public Optional<WeatherCode> getWeatherCode() {
            return weather_code;
        }

        public Optional<WeatherWind> getWind() {
            return wind;
        }

        /**
         * This returns the holder, not a boolean. EMPTY means the value was never set, not false.
         */
        public Optional<Boolean> isDaylight() {
            return is_daylight;
        }

        public WeatherItem setAqi(String aqi) {
            this.aqi = Optional.of(aqi);
            return this;
        }

        public WeatherItem setCurrentTemperature(String current_temperature) {
            this.current_temperature = Optional.of(current_temperature);
            return this;
        }
        @Required
        public WeatherItem setDate(String date) {
            this.date = date;
            return this;
        }

        public WeatherItem setHighTemperature(String high_temperature) {
            this.high_temperature = Optional.of(high_temperature);
            return this;
        }

        public WeatherItem setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        /**
         * A literal true or false binds to this deprecated overload rather than to the Boolean
         * one, which stores the same value.
         */
        @Deprecated
        public WeatherItem setIsDaylight(boolean is_daylight) {
            this.is_daylight = Optional.of(is_daylight);
            return this;
        }
        @Required
        public WeatherItem setLocation(String location) {
            this.location = location;
            return this;
        }

        public WeatherItem setLowTemperature(String low_temperature) {
            this.low_temperature = Optional.of(low_temperature);
            return this;
        }

        public WeatherItem setWeatherCode(WeatherCode weather_code) {
            this.weather_code = Optional.of(weather_code);
            return this;
        }

        public WeatherItem setWind(WeatherWind wind) {
            this.wind = Optional.of(wind);
            return this;
        }
        /**
         * This overload is chosen only for a Boolean argument. Primitive arguments go to the
         * deprecated overload above.
         */
        public WeatherItem setIsDaylight(Boolean is_daylight) {
            this.is_daylight = Optional.of(is_daylight);
            return this;
        }
    }

    /**
     * current, from and to are independent. Any of them may be set without the others.
     */
    public static class WeatherCode {
        private Optional<String> current = Optional.EMPTY;
        private Optional<String> from = Optional.EMPTY;
        private Optional<String> to = Optional.EMPTY;

        public Optional<String> getCurrent() {
            return current;
        }
        public Optional<String> getFrom() {
            return from;
        }

        public Optional<String> getTo() {
            return to;
        }

        public WeatherCode setCurrent(String current) {
            this.current = Optional.of(current);
            return this;
        }

        public WeatherCode setFrom(String from) {
            this.from = Optional.of(from);
            return this;
        }

        public WeatherCode setTo(String to) {
            this.to = Optional.of(to);
            return this;
        }
    }

    /**
     * This is declared under namespace Template with name Weather. The annotation strings carry
     * this pair, so renaming the class leaves them unchanged.
     */
    @NamespaceName(name = "Weather", namespace = "Template")
    public static class Weather implements InstructionPayload {
        private Optional<CustomBackground> background = Optional.EMPTY;
        private Optional<DisplayCommon> display = Optional.EMPTY;
        /**
         * 技能图标
         */
        @Required
        private Image skill_icon;
        private Optional<Launcher> launcher = Optional.EMPTY;
        /**
         * The list is kept by reference. setWeather and the constructor store the caller's list
         * itself, so later changes to that list show up in this payload.
         */
        @Required
        private List<WeatherItem> weather;

        public Weather() {
        }

        /**
         * The list comes first and the icon second, the reverse of the field order. The types
         * differ, so a swap fails to compile.
         */
        public Weather(List<WeatherItem> weather, Image skill_icon) {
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
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public List<WeatherItem> getWeather() {
            return weather;
        }

        public Weather setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }
        public Weather setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }
        public Weather setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }
        @Required
        public Weather setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }
        @Required
        public Weather setWeather(List<WeatherItem> weather) {
            this.weather = weather;
            return this;
        }
    }

    /**
     * The payload is declared as name Videos in namespace Template. Renaming the class does not
     * change these strings.
     */
    @NamespaceName(name = "Videos", namespace = "Template")
    public static class Videos implements InstructionPayload{
        /**
         * 剧集项数
         */
        private Optional<Integer> episode = Optional.EMPTY;
        /**
         * 是否自动播放
         */
        private Optional<Boolean> is_auto_play = Optional.EMPTY;
        /**
         * 视频实体项列表
         */
        @Required
        private List<VideoItem> items;
        /**
         * 命中等级
         */
        @Required
        private SearchHitLevel hit_level;
        /**
         * 命中的数字
         */
        @Required
        private int hits;

        public Videos() {
        }

        /**
         * Java binds a plain int argument, such as setEpisode(3), to this deprecated overload,
         * because exact primitive matches are tried before boxing. Only an Integer argument
         * reaches the overload below. Both store the same value.
         */
        @Deprecated
        public Videos setEpisode(int episode) {
            this.episode = Optional.of(episode);
            return this;
        }
        public Videos setEpisode(Integer episode) {
            this.episode = Optional.of(episode);
            return this;
        }

        public Optional<Integer> getEpisode() {
            return episode;
        }
        /**
         * 命中等级
         */
        @Required
        public SearchHitLevel getHitLevel() {
            return hit_level;
        }

        /**
         * This is read as a primitive, so an unset value reads as 0.
         */
        @Required
        public int getHits() {
            return hits;
        }

        @Required
        public List<VideoItem> getItems() {
            return items;
        }

        /**
         * EMPTY here means auto play was never set, which is not the same as false.
         */
        public Optional<Boolean> isAutoPlay() {
            return is_auto_play;
        }

        /**
         * 命中等级
         */
        @Required
        public Videos setHitLevel(SearchHitLevel hit_level) {
            this.hit_level = hit_level;
            return this;
        }

        @Required
        public Videos setHits(int hits) {
            this.hits = hits;
            return this;
        }

        /**
         * A literal boolean argument binds to this deprecated overload before boxing is
         * considered.
         */
        @Deprecated
        public Videos setIsAutoPlay(boolean is_auto_play) {
            this.is_auto_play = Optional.of(is_auto_play);
            return this;
        }
        public Videos setIsAutoPlay(Boolean is_auto_play) {
            this.is_auto_play = Optional.of(is_auto_play);
            return this;
        }

        @Required
        public Videos setItems(List<VideoItem> items) {
            this.items = items;
            return this;
        }

        /**
         * hits is an int and hit_level a reference. With the no-arg constructor they stay 0 and
         * null, and nothing in this class fills them.
         */
        public Videos(List<VideoItem> items, SearchHitLevel hit_level, int hits) {
            this.items = items;
            this.hit_level = hit_level;
            this.hits = hits;
        }
  
    }

    /**
     * Every field is optional. Heights and widths are in pixels, and token and authentication are
     * stored separately.
     */
    public static class VideoSource {
        private Optional<Boolean> authentication = Optional.EMPTY;
        /**
         * 高度，单位为像素
         */
        private Optional<Integer> height_in_pixel = Optional.EMPTY;

        private Optional<String> id = Optional.EMPTY;
        private Optional<String> md5 = Optional.EMPTY;
        /**
         * 鉴权标签
         */
        private Optional<String> token = Optional.EMPTY;
        /**
         * 宽度，单位为像素
         */
        private Optional<Integer> width_in_pixel = Optional.EMPTY;

        /**
         * A plain boolean argument lands here instead of the Boolean overload. Both store the same
         * value.
         */
        @Deprecated
        public VideoSource setAuthentication(boolean authentication) {
            this.authentication = Optional.of(authentication);
            return this;
        }
        public VideoSource setAuthentication(Boolean authentication) {
            this.authentication = Optional.of(authentication);
            return this;
        }

        /**
         * An int literal binds here, and an Integer reaches the overload below. Both record
         * pixels.
         */
        @Deprecated
        public VideoSource setHeightInPixel(int height_in_pixel) {
            this.height_in_pixel = Optional.of(height_in_pixel);
            return this;
        }
        public VideoSource setHeightInPixel(Integer height_in_pixel) {
            this.height_in_pixel = Optional.of(height_in_pixel);
            return this;
        }

        public VideoSource setId(String id) {
            this.id = Optional.of(id);
            return this;
        }

        public VideoSource setMd5(String md5) {
            this.md5 = Optional.of(md5);
            return this;
        }

        public VideoSource setToken(String token) {
            this.token = Optional.of(token);
            return this;
        }
        /**
         * As with height, an int literal binds to this deprecated overload.
         */
        @Deprecated
        public VideoSource setWidthInPixel(int width_in_pixel) {
            this.width_in_pixel = Optional.of(width_in_pixel);
            return this;
        }
        public VideoSource setWidthInPixel(Integer width_in_pixel) {
            this.width_in_pixel = Optional.of(width_in_pixel);
            return this;
        }

        public Optional<Boolean> isAuthentication() {
            return authentication;
        }

        /**
         * 高度，单位为像素
         */
        public Optional<Integer> getHeightInPixel() {
            return height_in_pixel;
        }

        public Optional<String> getId() {
            return id;
        }

        public Optional<String> getMd5() {
            return md5;
        }

        /**
         * 鉴权码
         */
        public Optional<String> getToken() {
            return token;
        }

        /**
         * 宽度，单位为像素
         */
        public Optional<Integer> getWidthInPixel() {
            return width_in_pixel;
        }
    }

    public static class VideoSnapshot {
        /**
         * 封面
         */
        private Optional<Image> cover = Optional.EMPTY;
        /**
         * 启动器
         */
        private Optional<Launcher> launcher = Optional.EMPTY;
        /**
         * 标题
         */
        private Optional<Title> title = Optional.EMPTY;
        /**
         * 视频的播放来源
         */
        private Optional<VideoSource> source = Optional.EMPTY;
        /**
         * 暂停时显示的图标
         */
        private Optional<Image> pause_icon = Optional.EMPTY;
        /**
         * 视频持续时间(ms)
         */
        private Optional<Integer> duration_in_ms = Optional.EMPTY;

        public Optional<Image> getCover() {
            return cover;
        }

        /**
         * Milliseconds held in an Integer top out at 2,147,483,647, about 24.8 days.
         */
        public Optional<Integer> getDurationInMs() {
            return duration_in_ms;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<Image> getPauseIcon() {
            return pause_icon;
        }

        public Optional<VideoSource> getSource() {
            return source;
        }

        public Optional<Title> getTitle() {
            return title;
        }

        public VideoSnapshot setCover(Image cover) {
            this.cover = Optional.of(cover);
            return this;
        }

        /**
         * An int literal binds to this deprecated overload, and an Integer binds to the one below.
         */
        @Deprecated
        public VideoSnapshot setDurationInMs(int duration_in_ms) {
            this.duration_in_ms = Optional.of(duration_in_ms);
            return this;
        }
        public VideoSnapshot setDurationInMs(Integer duration_in_ms) {
            this.duration_in_ms = Optional.of(duration_in_ms);
            return this;
        }

        public VideoSnapshot setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public VideoSnapshot setPauseIcon(Image pause_icon) {
            this.pause_icon = Optional.of(pause_icon);
            return this;
        }

        public VideoSnapshot setSource(VideoSource source) {
            this.source = Optional.of(source);
            return this;
        }

        public VideoSnapshot setTitle(Title title) {
            this.title = Optional.of(title);
            return this;
        }
    }

    /**
     * name, id, length_type and cp are required. Every other field starts EMPTY.
     */
    public static class VideoItem {
        /**
         * An empty list passed to setActors still counts as present, which differs from EMPTY. The
         * same holds for tags.
         */
        private Optional<List<VideoActor>> actors = Optional.EMPTY;

        private Optional<String> area = Optional.EMPTY;
        /**
         * 分类
         */
        private Optional<String> category = Optional.EMPTY;
        /**
         * 视频的内容提供商
         */
        @Required
        private List<Video.ThirdPartyContentProvider> cp;

        private Optional<String> description = Optional.EMPTY;
        /**
         * 剧集时长（分钟）
         */
        private Optional<Integer> duration_in_min = Optional.EMPTY;
        /**
         * 总集数
         */
        private Optional<Integer> episode_num = Optional.EMPTY;

        private Optional<Image> horizontal_poster = Optional.EMPTY;

        @Required
        private String id;
        /**
         * 更新集数
         */
        private Optional<Integer> latest_episode = Optional.EMPTY;

        @Required
        private VideoLengthType length_type;

        /**
         * The log object is stored as given, wrapped only in Optional.
         */
        private Optional<ObjectNode> log = Optional.EMPTY;

        @Required
        private String name;
        /**
         * 发布时间
         */
        private Optional<String> publish_date = Optional.EMPTY;
        /**
         * 発売年
         */
        private Optional<Integer> publish_year = Optional.EMPTY;
        /**
         * 评价
         */
        private Optional<Float> rating = Optional.EMPTY;
        private Optional<VideoShowStatus> status = Optional.EMPTY;
        private Optional<List<String>> tags = Optional.EMPTY;
        private Optional<Image> vertical_poster = Optional.EMPTY;
        private Optional<Common.VideoMediaType> video_media_type = Optional.EMPTY;

        public VideoItem() {
        }

        /**
         * The parameter order is name then id, not the field order. Both are Strings, so swapping
         * them still compiles and quietly stores each value in the other field.
         */
        public VideoItem(String name, String id, VideoLengthType length_type, List<Video.ThirdPartyContentProvider> cp) {
            this.name = name;
            this.id = id;
            this.length_type = length_type;
            this.cp = cp;
        }

        public Optional<List<VideoActor>> getActors() {
            return actors;
        }

        public Optional<String> getArea() {
            return area;
        }

        /**
         * 返回分类
         */
        public Optional<String> getCategory() {
            return category;
        }

        @Required
        public List<Video.ThirdPartyContentProvider> getCp() {
            return cp;
        }

        public Optional<String> getDescription() {
            return description;
        }

        /**
         * This duration is in minutes, while VideoSnapshot keeps milliseconds. 90 minutes here is
         * 5,400,000 there.
         */
        public Optional<Integer> getDurationInMin() {
            return duration_in_min;
        }

        public Optional<Integer> getEpisodeNum() {
            return episode_num;
        }

        public Optional<Image> getHorizontalPoster() {
            return horizontal_poster;
        }

        @Required
        public String getId() {
            return id;
        }

        public Optional<Integer> getLatestEpisode() {
            return latest_episode;
        }

        @Required
        public VideoLengthType getLengthType() {
            return length_type;
        }

        public Optional<ObjectNode> getLog() {
            return log;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<String> getPublishDate() {
            return publish_date;
        }
        public Optional<Integer> getPublishYear() {
            return publish_year;
        }
        public Optional<Float> getRating() {
            return rating;
        }

        public Optional<VideoShowStatus> getStatus() {
            return status;
        }
        public Optional<List<String>> getTags() {
            return tags;
        }

        public Optional<Image> getVerticalPoster() {
            return vertical_poster;
        }

        public Optional<Common.VideoMediaType> getVideoMediaType() {
            return video_media_type;
        }

        public VideoItem setActors(List<VideoActor> actors) {
            this.actors = Optional.of(actors);
            return this;
        }

        public VideoItem setArea(String area) {
            this.area = Optional.of(area);
            return this;
        }

        public VideoItem setCategory(String category) {
            this.category = Optional.of(category);
            return this;
        }

        /**
         * The caller's list is stored as is, not copied.
         */
        @Required
        public VideoItem setCp(List<Video.ThirdPartyContentProvider> cp) {
            this.cp = cp;
            return this;
        }

        public VideoItem setDescription(String description) {
            this.description = Optional.of(description);
            return this;
        }

        /**
         * An int literal binds here, not to the Integer overload. The value is in minutes.
         */
        @Deprecated
        public VideoItem setDurationInMin(int duration_in_min) {
            this.duration_in_min = Optional.of(duration_in_min);
            return this;
        }
        public VideoItem setDurationInMin(Integer duration_in_min) {
            this.duration_in_min = Optional.of(duration_in_min);
            return this;
        }

        /**
         * An int literal binds to this deprecated overload before boxing is tried.
         */
        @Deprecated
        public VideoItem setEpisodeNum(int episode_num) {
            this.episode_num = Optional.of(episode_num);
            return this;
        }
        public VideoItem setEpisodeNum(Integer episode_num) {
            this.episode_num = Optional.of(episode_num);
            return this;
        }

        public VideoItem setHorizontalPoster(Image horizontal_poster) {
            this.horizontal_poster = Optional.of(horizontal_poster);
            return this;
        }

        @Required
        public VideoItem setId(String id) {
            this.id = id;
            return this;
        }

        /**
         * An int literal binds here rather than to the Integer version below.
         */
        @Deprecated
        public VideoItem setLatestEpisode(int latest_episode) {
            this.latest_episode = Optional.of(latest_episode);
            return this;
        }
        public VideoItem setLatestEpisode(Integer latest_episode) {
            this.latest_episode = Optional.of(latest_episode);
            return this;
        }

        @Required
        public VideoItem setLengthType(VideoLengthType length_type) {
            this.length_type = length_type;
            return this;
        }

        public VideoItem setLog(ObjectNode log) {
            this.log = Optional.of(log);
            return this;
        }

        @Required
        public VideoItem setName(String name) {
            this.name = name;
            return this;
        }

        public VideoItem setPublishDate(String publish_date) {
            this.publish_date = Optional.of(publish_date);
            return this;
        }
        /**
         * A plain int year binds to this deprecated overload.
         */
        @Deprecated
        public VideoItem setPublishYear(int publish_year) {
            this.publish_year = Optional.of(publish_year);
            return this;
        }
        public VideoItem setPublishYear(Integer publish_year) {
            this.publish_year = Optional.of(publish_year);
            return this;
        }

        /**
         * A float literal such as 8.5f binds to this deprecated overload. A Float object goes to
         * the one below.
         */
        @Deprecated
        public VideoItem setRating(float rating) {
            this.rating = Optional.of(rating);
            return this;
        }
        public VideoItem setRating(Float rating) {
            this.rating = Optional.of(rating);
            return this;
        }

        public VideoItem setStatus(VideoShowStatus status) {
            this.status = Optional.of(status);
            return this;
        }

        public VideoItem setTags(List<String> tags) {
            this.tags = Optional.of(tags);
            return this;
        }

        public VideoItem setVerticalPoster(Image vertical_poster) {
            this.vertical_poster = Optional.of(vertical_poster);
            return this;
        }
        public VideoItem setVideoMediaType(Common.VideoMediaType video_media_type) {
            this.video_media_type = Optional.of(video_media_type);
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
     * Only text is required. The Boolean options are held as Optional<Boolean> so that an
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
            // Optional.of, not on this class.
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

    /**
     * Every member is optional, so a new instance is already complete, with all three getters
     * returning EMPTY.
     */
    public static class CardLoadInfo {

        /**
         * Field names use underscores while the accessors use camel case. Anything that looks up
         * members by field name sees the underscore spelling, so renaming a field changes that
         * name even if the accessors stay the same.
         */
        private Optional<String> load_url;

        private Optional<AdditionalCardType> bundle_type;

        private Optional<CardPosition> position;

        public CardLoadInfo() {
            // The raw type lets the single shared EMPTY instance be assigned to fields with
            // different type arguments. Each assignment compiles as unchecked, and every field
            // still reads back as its declared type through its getter. The same pattern repeats
            // in every constructor below.
            Optional empty = Optional.EMPTY;
            this.load_url = empty;
            this.bundle_type = empty;
            this.position = empty;
        }

        public CardLoadInfo setBundleType(AdditionalCardType bundleType) {
            this.bundle_type = Optional.of(bundleType);
            return this;
        }

        public CardLoadInfo setLoadUrl(String loadUrl) {
            this.load_url = Optional.of(loadUrl);
            return this;
        }

        public CardLoadInfo setPosition(CardPosition position) {
            this.position = Optional.of(position);
            return this;
        }

        public Optional<AdditionalCardType> getBundleType() {
            return bundle_type;
        }

        public Optional<String> getLoadUrl() {
            return load_url;
        }

        public Optional<CardPosition> getPosition() {
            return position;
        }
    }

    /**
     * The name and namespace are plain strings on the annotation. Renaming the class leaves them
     * unchanged, so keeping the two in step has to be done by hand.
     */
    @NamespaceName(name = "SportMatch", namespace = "Template")
    public static class SportMatch implements InstructionPayload {

        @Required
        private String name;

        @Required
        private Image cp;

        private Optional<List<SportMatchSchedule>> schedule;

        private Optional<List<SportMatchMedalRank>> medal_ranks;

        private Optional<Launcher> launcher;

        public SportMatch() {
            Optional empty = Optional.EMPTY;
            this.schedule = empty;
            this.medal_ranks = empty;
            this.launcher = empty;
        }

        public SportMatch(String name, Image cp) {
            Optional empty = Optional.EMPTY;
            this.schedule = empty;
            this.medal_ranks = empty;
            this.launcher = empty;
            this.name = name;
            this.cp = cp;
        }

        @Required
        public SportMatch setCp(Image cp) {
            this.cp = cp;
            return this;
        }

        public SportMatch setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * The list is stored as given, not copied, so later changes the caller makes to it show
         * through getMedalRanks. The other list setters and list constructors in this file store
         * their lists the same way.
         */
        public SportMatch setMedalRanks(List<SportMatchMedalRank> medalRanks) {
            this.medal_ranks = Optional.of(medalRanks);
            return this;
        }

        @Required
        public SportMatch setName(String name) {
            this.name = name;
            return this;
        }

        public SportMatch setSchedule(List<SportMatchSchedule> schedule) {
            this.schedule = Optional.of(schedule);
            return this;
        }

        @Required
        public Image getCp() {
            return cp;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<List<SportMatchMedalRank>> getMedalRanks() {
            return medal_ranks;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<List<SportMatchSchedule>> getSchedule() {
            return schedule;
        }
    }

    public enum SportMatchStatus {

        @JsonEnumDefaultValue
        UNKNOWN(-1),

        NOT_STARTED(0),

        ON_GOING(1),

        FINISHED(2),

        IN_LIVE(3),

        LIVE_EXCEPTION(4);

        private int id;

        SportMatchStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Four members are required. Status is an enum, while start_time is a plain string whose
     * format is not checked here.
     */
    public static class SportMatchMoment {

        @Required
        private String start_time;

        @Required
        private SportMatchStatus status;

        @Required
        private String event;

        @Required
        private String sub_event;

        private Optional<String> sub_event_stage;

        private Optional<String> participants;

        private Optional<String> group;

        private Optional<Launcher> launcher;

        private Optional<List<SportMatchTeam>> teams;

        public SportMatchMoment() {
            Optional empty = Optional.EMPTY;
            this.sub_event_stage = empty;
            this.participants = empty;
            this.group = empty;
            this.launcher = empty;
            this.teams = empty;
        }

        /**
         * This constructor fills all four required members. The optional ones start as EMPTY and
         * can only be set through their setters.
         */
        public SportMatchMoment(String startTime, SportMatchStatus status, String event, String subEvent) {
            Optional empty = Optional.EMPTY;
            this.sub_event_stage = empty;
            this.participants = empty;
            this.group = empty;
            this.launcher = empty;
            this.teams = empty;
            this.start_time = startTime;
            this.status = status;
            this.event = event;
            this.sub_event = subEvent;
        }

        @Required
        public SportMatchMoment setEvent(String event) {
            this.event = event;
            return this;
        }

        public SportMatchMoment setGroup(String group) {
            this.group = Optional.of(group);
            return this;
        }

        public SportMatchMoment setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public SportMatchMoment setParticipants(String participants) {
            this.participants = Optional.of(participants);
            return this;
        }

        @Required
        public SportMatchMoment setStartTime(String startTime) {
            this.start_time = startTime;
            return this;
        }

        @Required
        public SportMatchMoment setStatus(SportMatchStatus status) {
            this.status = status;
            return this;
        }

        @Required
        public SportMatchMoment setSubEvent(String subEvent) {
            this.sub_event = subEvent;
            return this;
        }

        public SportMatchMoment setSubEventStage(String subEventStage) {
            this.sub_event_stage = Optional.of(subEventStage);
            return this;
        }

        public SportMatchMoment setTeams(List<SportMatchTeam> teams) {
            this.teams = Optional.of(teams);
            return this;
        }

        @Required
        public String getEvent() {
            return event;
        }

        public Optional<String> getGroup() {
            return group;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<String> getParticipants() {
            return participants;
        }

        @Required
        public String getStartTime() {
            return start_time;
        }

        @Required
        public SportMatchStatus getStatus() {
            return status;
        }

        @Required
        public String getSubEvent() {
            return sub_event;
        }

        public Optional<String> getSubEventStage() {
            return sub_event_stage;
        }

        public Optional<List<SportMatchTeam>> getTeams() {
            return teams;
        }
    }

    /**
     * The counts are primitive ints, so an unset count reads as 0 and cannot be told apart from a
     * real zero. Total is stored as given and is not derived from the medal counts. For example,
     * gold 2, silver 1, bronze 0 with total 5 is accepted unchanged.
     */
    public static class SportMatchMedalRank {

        @Required
        private String country;

        @Required
        private int rank;

        @Required
        private int total;

        @Required
        private int gold;

        @Required
        private int silver;

        @Required
        private int bronze;

        private Optional<String> goals_fumbles;

        private Optional<Image> image;

        private Optional<String> group;

        public SportMatchMedalRank() {
            Optional empty = Optional.EMPTY;
            this.goals_fumbles = empty;
            this.image = empty;
            this.group = empty;
        }

        /**
         * The argument order is country, rank, total, gold, silver, bronze. All five counts are
         * ints, so swapped arguments still compile.
         */
        public SportMatchMedalRank(String country, int rank, int total, int gold, int silver, int bronze) {
            Optional empty = Optional.EMPTY;
            this.goals_fumbles = empty;
            this.image = empty;
            this.group = empty;
            this.country = country;
            this.rank = rank;
            this.total = total;
            this.gold = gold;
            this.silver = silver;
            this.bronze = bronze;
        }

        @Required
        public SportMatchMedalRank setBronze(int bronze) {
            this.bronze = bronze;
            return this;
        }

        @Required
        public SportMatchMedalRank setCountry(String country) {
            this.country = country;
            return this;
        }

        public SportMatchMedalRank setGoalsFumbles(String goalsFumbles) {
            this.goals_fumbles = Optional.of(goalsFumbles);
            return this;
        }

        @Required
        public SportMatchMedalRank setGold(int gold) {
            this.gold = gold;
            return this;
        }

        public SportMatchMedalRank setGroup(String group) {
            this.group = Optional.of(group);
            return this;
        }

        public SportMatchMedalRank setImage(Image image) {
            this.image = Optional.of(image);
            return this;
        }

        @Required
        public SportMatchMedalRank setRank(int rank) {
            this.rank = rank;
            return this;
        }

        @Required
        public SportMatchMedalRank setSilver(int silver) {
            this.silver = silver;
            return this;
        }

        @Required
        public SportMatchMedalRank setTotal(int total) {
            this.total = total;
            return this;
        }

        @Required
        public int getBronze() {
            return bronze;
        }

        @Required
        public String getCountry() {
            return country;
        }

        public Optional<String> getGoalsFumbles() {
            return goals_fumbles;
        }

        @Required
        public int getGold() {
            return gold;
        }

        public Optional<String> getGroup() {
            return group;
        }

        public Optional<Image> getImage() {
            return image;
        }

        @Required
        public int getRank() {
            return rank;
        }

        @Required
        public int getSilver() {
            return silver;
        }

        @Required
        public int getTotal() {
            return total;
        }
    }

    /**
     * Both members are required and there are no optional ones. The no-argument constructor
     * therefore leaves date and moments null, and nothing here sets them to EMPTY.
     */
    public static class SportMatchSchedule {

        @Required
        private String date;

        @Required
        private List<SportMatchMoment> moments;

        public SportMatchSchedule() {
        }

        public SportMatchSchedule(String date, List<SportMatchMoment> moments) {
            this.date = date;
            this.moments = moments;
        }

        @Required
        public SportMatchSchedule setDate(String date) {
            this.date = date;
            return this;
        }

        @Required
        public SportMatchSchedule setMoments(List<SportMatchMoment> moments) {
            this.moments = moments;
            return this;
        }

        @Required
        public String getDate() {
            return date;
        }

        @Required
        public List<SportMatchMoment> getMoments() {
            return moments;
        }
    }

    /**
     * Only name is required. The score is held boxed, as Optional of Integer, whichever
     * setScore overload is used.
     */
    public static class SportMatchTeam {
        @Required
        private String name;

        private Optional<Image> image;

        private Optional<Integer> score;

        public SportMatchTeam() {
            Optional empty = Optional.EMPTY;
            this.image = empty;
            this.score = empty;
        }

        public SportMatchTeam(String name) {
            Optional empty = Optional.EMPTY;
            this.image = empty;
            this.score = empty;
            this.name = name;
        }

        public SportMatchTeam setImage(Image image) {
            this.image = Optional.of(image);
            return this;
        }

        @Required
        public SportMatchTeam setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * For a primitive int argument, overload resolution picks this deprecated form, because an
         * exact primitive match wins before boxing is tried. Pass an Integer to reach the other
         * overload. Both forms write the same field, and the value ends up boxed to Integer either
         * way.
         */
        @Deprecated
        public SportMatchTeam setScore(int score) {
            this.score = Optional.of(score);
            return this;
        }

        /**
         * Only this overload accepts null, since null cannot convert to int. So setScore(null)
         * compiles and resolves here rather than being ambiguous.
         */
        public SportMatchTeam setScore(Integer score) {
            this.score = Optional.of(score);
            return this;
        }

        public Optional<Image> getImage() {
            return image;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<Integer> getScore() {
            return score;
        }
    }

    /**
     * Only items is required; the no-argument constructor leaves it null while skill_icon and
     * title start as EMPTY.
     */
    @NamespaceName(name = "Stations", namespace = "Template")
    public static class Stations implements InstructionPayload {

        @Required
        private List<StationItem> items;

        private Optional<Image> skill_icon;

        private Optional<String> title;

        public Stations() {
            Optional empty = Optional.EMPTY;
            this.skill_icon = empty;
            this.title = empty;
        }

        public Stations(List<StationItem> items) {
            Optional empty = Optional.EMPTY;
            this.skill_icon = empty;
            this.title = empty;
            this.items = items;
        }

        @Required
        public Stations setItems(List<StationItem> items) {
            this.items = items;
            return this;
        }

        public Stations setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }

        public Stations setTitle(String title) {
            this.title = Optional.of(title);
            return this;
        }

        @Required
        public List<StationItem> getItems() {
            return items;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public Optional<String> getTitle() {
            return title;
        }
    }

    /**
     * Seven members are required. Episode_num and payment are primitives, so when unset they read
     * as 0 and false, indistinguishable from values that were set. Payment is read through
     * isPayment, not a get-prefixed accessor.
     */
    public static class StationItem {

        @Required
        private String id;

        @Required
        private String ai_album_id;

        @Required
        private String album_name;

        @Required
        private String origin;

        @Required
        private String chinese_name;

        @Required
        private int episode_num;

        @Required
        private boolean payment;

        private Optional<Image> album_cover;

        private Optional<String> category;

        public StationItem() {
            Optional empty = Optional.EMPTY;
            this.album_cover = empty;
            this.category = empty;
        }

        /**
         * Five strings come first, in a row, in the order id, aiAlbumId, albumName, origin,
         * chineseName. Swapping two of them still compiles, so callers must keep this order.
         */
        public StationItem(String id, String aiAlbumId, String albumName, String origin, String chineseName,
                int episodeNum, boolean payment) {
            Optional empty = Optional.EMPTY;
            this.album_cover = empty;
            this.category = empty;
            this.id = id;
            this.ai_album_id = aiAlbumId;
            this.album_name = albumName;
            this.origin = origin;
            this.chinese_name = chineseName;
            this.episode_num = episodeNum;
            this.payment = payment;
        }

        @Required
        public StationItem setAiAlbumId(String aiAlbumId) {
            this.ai_album_id = aiAlbumId;
            return this;
        }

        public StationItem setAlbumCover(Image albumCover) {
            this.album_cover = Optional.of(albumCover);
            return this;
        }

        @Required
        public StationItem setAlbumName(String albumName) {
            this.album_name = albumName;
            return this;
        }

        public StationItem setCategory(String category) {
            this.category = Optional.of(category);
            return this;
        }

        @Required
        public StationItem setChineseName(String chineseName) {
            this.chinese_name = chineseName;
            return this;
        }

        @Required
        public StationItem setEpisodeNum(int episodeNum) {
            this.episode_num = episodeNum;
            return this;
        }

        @Required
        public StationItem setId(String id) {
            this.id = id;
            return this;
        }

        @Required
        public StationItem setOrigin(String origin) {
            this.origin = origin;
            return this;
        }

        @Required
        public StationItem setPayment(boolean payment) {
            this.payment = payment;
            return this;
        }

        @Required
        public String getAiAlbumId() {
            return ai_album_id;
        }

        public Optional<Image> getAlbumCover() {
            return album_cover;
        }

        @Required
        public String getAlbumName() {
            return album_name;
        }

        public Optional<String> getCategory() {
            return category;
        }

        @Required
        public String getChineseName() {
            return chinese_name;
        }

        @Required
        public int getEpisodeNum() {
            return episode_num;
        }

        @Required
        public String getId() {
            return id;
        }

        @Required
        public String getOrigin() {
            return origin;
        }

        @Required
        public boolean isPayment() {
            return payment;
        }
    }

    /**
     * The only member is optional, so an instance from the no-argument constructor is complete,
     * with load_info as EMPTY.
     */
    @NamespaceName(name = "StartDeepResearchCard", namespace = "Template")
    public static class StartDeepResearchCard implements InstructionPayload {

        private Optional<CardLoadInfo> load_info;

        public StartDeepResearchCard() {
            Optional empty = Optional.EMPTY;
            this.load_info = empty;
        }

        public StartDeepResearchCard setLoadInfo(CardLoadInfo loadInfo) {
            this.load_info = Optional.of(loadInfo);
            return this;
        }

        public Optional<CardLoadInfo> getLoadInfo() {
            return load_info;
        }
    }

    /**
     * Only stocks is required. The Launcher member is stored and accessed under the name intent,
     * not launcher.
     */
    @NamespaceName(name = "Stock", namespace = "Template")
    public static class Stock implements InstructionPayload {
        
        private Optional<String> tip;

        private Optional<String> h5_url;

        private Optional<Launcher> intent;

        @Required
        private List<StockDetail> stocks;

        private Optional<Image> skill_icon;

        public Stock() {
            Optional empty = Optional.EMPTY;
            this.tip = empty;
            this.h5_url = empty;
            this.intent = empty;
            this.skill_icon = empty;
        }

        public Stock(List<StockDetail> stocks) {
            Optional empty = Optional.EMPTY;
            this.tip = empty;
            this.h5_url = empty;
            this.intent = empty;
            this.skill_icon = empty;
            this.stocks = stocks;
        }

        public Stock setH5Url(String h5Url) {
            this.h5_url = Optional.of(h5Url);
            return this;
        }

        public Stock setIntent(Launcher intent) {
            this.intent = Optional.of(intent);
            return this;
        }

        public Stock setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }

        @Required
        public Stock setStocks(List<StockDetail> stocks) {
            this.stocks = stocks;
            return this;
        }

        public Stock setTip(String tip) {
            this.tip = Optional.of(tip);
            return this;
        }

        public Optional<String> getH5Url() {
            return h5_url;
        }

        public Optional<Launcher> getIntent() {
            return intent;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        @Required
        public List<StockDetail> getStocks() {
            return stocks;
        }

        public Optional<String> getTip() {
            return tip;
        }
    }

    /**
     * Every member is optional and there is no argument-taking constructor, so a new instance has
     * all nine getters returning EMPTY.
     */
    public static class StockDetail {

        private Optional<String> code;

        private Optional<String> market;

        private Optional<String> name;

        private Optional<Double> highest_price;

        private Optional<Double> lowest_price;

        private Optional<Double> close_price;

        private Optional<Double> cur_price;

        private Optional<Double> change_amount;

        private Optional<Double> change_ratio;

        public StockDetail() {
            Optional empty = Optional.EMPTY;
            this.code = empty;
            this.market = empty;
            this.name = empty;
            this.highest_price = empty;
            this.lowest_price = empty;
            this.close_price = empty;
            this.cur_price = empty;
            this.change_amount = empty;
            this.change_ratio = empty;
        }

        /**
         * Each numeric member has a deprecated double setter and a Double setter. A double literal
         * or double variable resolves to the deprecated form, because an exact primitive match is
         * chosen before boxing. Both forms write the same field, so the stored value is the same
         * boxed Double whichever one is called.
         */
        @Deprecated
        public StockDetail setChangeAmount(double changeAmount) {
            this.change_amount = Optional.of(changeAmount);
            return this;
        }

        @Deprecated
        public StockDetail setChangeRatio(double changeRatio) {
            this.change_ratio = Optional.of(changeRatio);
            return this;
        }

        @Deprecated
        public StockDetail setClosePrice(double closePrice) {
            this.close_price = Optional.of(closePrice);
            return this;
        }

        public StockDetail setCode(String code) {
            this.code = Optional.of(code);
            return this;
        }

        @Deprecated
        public StockDetail setCurPrice(double curPrice) {
            this.cur_price = Optional.of(curPrice);
            return this;
        }

        @Deprecated
        public StockDetail setHighestPrice(double highestPrice) {
            this.highest_price = Optional.of(highestPrice);
            return this;
        }

        @Deprecated
        public StockDetail setLowestPrice(double lowestPrice) {
            this.lowest_price = Optional.of(lowestPrice);
            return this;
        }

        public StockDetail setMarket(String market) {
            this.market = Optional.of(market);
            return this;
        }

        public StockDetail setName(String name) {
            this.name = Optional.of(name);
            return this;
        }

        /**
         * This boxed form is chosen for a Double argument, and it is the only form that accepts
         * null. The same holds for the five Double setters that follow.
         */
        public StockDetail setChangeAmount(Double changeAmount) {
            this.change_amount = Optional.of(changeAmount);
            return this;
        }

        public StockDetail setChangeRatio(Double changeRatio) {
            this.change_ratio = Optional.of(changeRatio);
            return this;
        }

        public StockDetail setClosePrice(Double closePrice) {
            this.close_price = Optional.of(closePrice);
            return this;
        }

        public StockDetail setCurPrice(Double curPrice) {
            this.cur_price = Optional.of(curPrice);
            return this;
        }

        public StockDetail setHighestPrice(Double highestPrice) {
            this.highest_price = Optional.of(highestPrice);
            return this;
        }

        public StockDetail setLowestPrice(Double lowestPrice) {
            this.lowest_price = Optional.of(lowestPrice);
            return this;
        }

        public Optional<Double> getChangeAmount() {
            return change_amount;
        }

        public Optional<Double> getChangeRatio() {
            return change_ratio;
        }

        public Optional<Double> getClosePrice() {
            return close_price;
        }

        public Optional<String> getCode() {
            return code;
        }

        public Optional<Double> getCurPrice() {
            return cur_price;
        }

        public Optional<Double> getHighestPrice() {
            return highest_price;
        }

        public Optional<Double> getLowestPrice() {
            return lowest_price;
        }

        public Optional<String> getMarket() {
            return market;
        }

        public Optional<String> getName() {
            return name;
        }
    }

    /**
     * The single member is required and there is no Optional field, so the no-argument
     * constructor leaves hotels null.
     */
    @NamespaceName(name = "SmartHotels", namespace = "Template")
    public static class SmartHotels implements InstructionPayload {

        @Required
        private List<SmartHotel> hotels;

        public SmartHotels() {
        }

        public SmartHotels(List<SmartHotel> hotels) {
            this.hotels = hotels;
        }

        @Required
        public SmartHotels setHotels(List<SmartHotel> hotels) {
            this.hotels = hotels;
            return this;
        }

        @Required
        public List<SmartHotel> getHotels() {
            return hotels;
        }
    }

    /**
     * Content is the only required member. Wifi here holds a whole SmartHotelWifi object, not a
     * string.
     */
    public static class SmartHotelSummary {

        @Required
        private String content;

        private Optional<Image> icon;

        private Optional<SmartHotelWifi> wifi;

        private Optional<List<SmartHotelBaseInfo>> base_infos;

        public SmartHotelSummary() {
            Optional empty = Optional.EMPTY;
            this.icon = empty;
            this.wifi = empty;
            this.base_infos = empty;
        }

        public SmartHotelSummary(String content) {
            Optional empty = Optional.EMPTY;
            this.icon = empty;
            this.wifi = empty;
            this.base_infos = empty;
            this.content = content;
        }

        public SmartHotelSummary setBaseInfos(List<SmartHotelBaseInfo> baseInfos) {
            this.base_infos = Optional.of(baseInfos);
            return this;
        }

        @Required
        public SmartHotelSummary setContent(String content) {
            this.content = content;
            return this;
        }

        public SmartHotelSummary setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        public SmartHotelSummary setWifi(SmartHotelWifi wifi) {
            this.wifi = Optional.of(wifi);
            return this;
        }

        public Optional<List<SmartHotelBaseInfo>> getBaseInfos() {
            return base_infos;
        }

        @Required
        public String getContent() {
            return content;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        public Optional<SmartHotelWifi> getWifi() {
            return wifi;
        }
    }

    /**
     * Inside this class, the field wifi is the required string. The SmartHotelSummary field with
     * the same name holds an instance of this class.
     */
    public static class SmartHotelWifi {

        @Required
        private String wifi;

        private Optional<Image> icon;

        public SmartHotelWifi() {
            Optional empty = Optional.EMPTY;
            this.icon = empty;
        }

        public SmartHotelWifi(String wifi) {
            Optional empty = Optional.EMPTY;
            this.icon = empty;
            this.wifi = wifi;
        }

        public SmartHotelWifi setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        @Required
        public SmartHotelWifi setWifi(String wifi) {
            this.wifi = wifi;
            return this;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public String getWifi() {
            return wifi;
        }
    }

    /**
     * Text is required; icon is optional and starts as EMPTY.
     */
    public static class SmartHotelBaseInfo {

        private Optional<Image> icon;

        @Required
        private String text;

        public SmartHotelBaseInfo() {
            Optional empty = Optional.EMPTY;
            this.icon = empty;
        }

        public SmartHotelBaseInfo(String text) {
            Optional empty = Optional.EMPTY;
            this.icon = empty;
            this.text = text;
        }

        public SmartHotelBaseInfo setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        @Required
        public SmartHotelBaseInfo setText(String text) {
            this.text = text;
            return this;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public String getText() {
            return text;
        }
    }
    public static class FacilityTime {
        @Required
        private String time;

        private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;

        public FacilityTime() {}

        public FacilityTime(String time) {
            this.time = time;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public String getTime() {
            return time;
        }

        public FacilityTime setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        @Required
        public FacilityTime setTime(String time) {
            this.time = time;
            return this;
        }
    }
    public static class FacilityLocation {
        @Required
        private String location;

        private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;

        public FacilityLocation() {}

        public FacilityLocation(String location) {
            this.location = location;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public String getLocation() {
            return location;
        }

        public FacilityLocation setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        @Required
        public FacilityLocation setLocation(String location) {
            this.location = location;
            return this;
        }
    }
    public static enum SmartCapsuleType {
        /**
         * UNKNOWN has id -1 but ordinal 0, so getId() and ordinal() disagree for every constant:
         * LOADING is ordinal 1 with id 0, COMPLETION is ordinal 2 with id 1. Compare or store by
         * getId(), not ordinal().
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        LOADING(0),
        COMPLETION(1);

        /**
         * The id is set once in the constructor and no method changes it, though the field is not
         * final.
         */
        private int id;

        SmartCapsuleType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
    public static enum SingleButtonStyleType {
        /**
         * Ids match ordinals here, from DEFAULT at 0 to MEITUAN_INSTALL at 7, only because
         * constants are listed in id order. Inserting one mid-list would shift the ordinals but
         * not the ids.
         */
        @JsonEnumDefaultValue
        DEFAULT(0),
        RESULT_OPERATION(1),
        AI_INPUT_EDIT(2),
        SEARCH_ENHANCER(3),
        MICAR_USER_MANUAL(4),
        MEITUAN_VIEW_MORE(5),
        MEITUAN_LOGIN(6),
        MEITUAN_INSTALL(7);

        private int id;

        SingleButtonStyleType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
    public static enum ShowOneCardType {
        /**
         * As in SmartCapsuleType, ids trail ordinals by one: UNKNOWN is ordinal 0 with id -1,
         * START is ordinal 1 with id 0, APPEND is ordinal 2 with id 1.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        START(0),
        APPEND(1);

        private int id;

        ShowOneCardType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
    /**
     * Only name is required; image, location, time and desc stay EMPTY unless their setters are
     * called.
     */
    public static class SmartHotelFacility {
        @Required
        private String name;

        private Optional<Image> image = (Optional<Image>) Optional.EMPTY;

        private Optional<FacilityLocation> location = (Optional<FacilityLocation>) Optional.EMPTY;

        private Optional<FacilityTime> time = (Optional<FacilityTime>) Optional.EMPTY;

        private Optional<String> desc = (Optional<String>) Optional.EMPTY;

        public SmartHotelFacility() {}

        public SmartHotelFacility(String name) {
            this.name = name;
        }

        public Optional<String> getDesc() {
            return desc;
        }

        public Optional<Image> getImage() {
            return image;
        }

        public Optional<FacilityLocation> getLocation() {
            return location;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<FacilityTime> getTime() {
            return time;
        }

        public SmartHotelFacility setDesc(String desc) {
            this.desc = Optional.of(desc);
            return this;
        }

        public SmartHotelFacility setImage(Image image) {
            this.image = Optional.of(image);
            return this;
        }

        public SmartHotelFacility setLocation(FacilityLocation location) {
            this.location = Optional.of(location);
            return this;
        }

        @Required
        public SmartHotelFacility setName(String name) {
            this.name = name;
            return this;
        }

        public SmartHotelFacility setTime(FacilityTime time) {
            this.time = Optional.of(time);
            return this;
        }
    }
    public static class SmartHotel {
        private Optional<String> name = (Optional<String>) Optional.EMPTY;

        private Optional<Image> image = (Optional<Image>) Optional.EMPTY;

        /**
         * summary and category are deprecated together with their accessors, yet they are still
         * stored and returned like the other fields.
         */
        @Deprecated
        private Optional<SmartHotelSummary> summary = (Optional<SmartHotelSummary>) Optional.EMPTY;

        /**
         * facilities and base_infos hold the list itself. An empty list is still a present value,
         * distinct from EMPTY.
         */
        private Optional<List<SmartHotelFacility>> facilities = (Optional<List<SmartHotelFacility>>) Optional.EMPTY;

        @Deprecated
        private Optional<SmartHotelCategory> category = (Optional<SmartHotelCategory>) Optional.EMPTY;

        private Optional<List<SmartHotelBaseInfo>> base_infos = (Optional<List<SmartHotelBaseInfo>>) Optional.EMPTY;

        public SmartHotel() {}

        public Optional<List<SmartHotelBaseInfo>> getBaseInfos() {
            return base_infos;
        }

        @Deprecated
        public Optional<SmartHotelCategory> getCategory() {
            return category;
        }

        public Optional<List<SmartHotelFacility>> getFacilities() {
            return facilities;
        }

        public Optional<Image> getImage() {
            return image;
        }

        public Optional<String> getName() {
            return name;
        }

        @Deprecated
        public Optional<SmartHotelSummary> getSummary() {
            return summary;
        }

        public SmartHotel setBaseInfos(List<SmartHotelBaseInfo> baseInfos) {
            this.base_infos = Optional.of(baseInfos);
            return this;
        }

        @Deprecated
        public SmartHotel setCategory(SmartHotelCategory category) {
            this.category = Optional.of(category);
            return this;
        }

        public SmartHotel setFacilities(List<SmartHotelFacility> facilities) {
            this.facilities = Optional.of(facilities);
            return this;
        }

        public SmartHotel setImage(Image image) {
            this.image = Optional.of(image);
            return this;
        }

        public SmartHotel setName(String name) {
            this.name = Optional.of(name);
            return this;
        }

        @Deprecated
        public SmartHotel setSummary(SmartHotelSummary summary) {
            this.summary = Optional.of(summary);
            return this;
        }
    }
    /**
     * This payload is identified by namespace "Template" and name "SmartCapsule". As with every
     * payload in this file, the name equals the class name.
     */
    @NamespaceName(name="SmartCapsule", namespace="Template")
    public static class SmartCapsule implements InstructionPayload {
        /**
         * The no-arg constructor leaves type null; nothing in this class checks it before use.
         */
        @Required
        private SmartCapsuleType type;

        private Optional<String> message = (Optional<String>) Optional.EMPTY;

        private Optional<Integer> time = (Optional<Integer>) Optional.EMPTY;

        private Optional<Scene.SceneType> scene = (Optional<Scene.SceneType>) Optional.EMPTY;

        public SmartCapsule() {}

        public SmartCapsule(SmartCapsuleType type) {
            this.type = type;
        }

        public Optional<String> getMessage() {
            return message;
        }

        public Optional<Scene.SceneType> getScene() {
            return scene;
        }

        public Optional<Integer> getTime() {
            return time;
        }

        @Required
        public SmartCapsuleType getType() {
            return type;
        }

        public SmartCapsule setMessage(String message) {
            this.message = Optional.of(message);
            return this;
        }

        public SmartCapsule setScene(Scene.SceneType scene) {
            this.scene = Optional.of(scene);
            return this;
        }

        /**
         * This deprecated primitive overload sits beside setTime(Integer). A call with an int
         * literal or int variable binds here rather than to the boxed overload, and both store the
         * same boxed value in time.
         */
        @Deprecated
        public SmartCapsule setTime(int time) {
            this.time = Optional.of(time);
            return this;
        }

        @Required
        public SmartCapsule setType(SmartCapsuleType type) {
            this.type = type;
            return this;
        }

        public SmartCapsule setTime(Integer time) {
            this.time = Optional.of(time);
            return this;
        }
    }
    @NamespaceName(name="SingleButton", namespace="Template")
    public static class SingleButton implements InstructionPayload {
        @Required
        private Button button;

        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;

        /**
         * The style type is optional. Leaving it EMPTY is a different state from setting
         * SingleButtonStyleType.DEFAULT.
         */
        private Optional<SingleButtonStyleType> type = (Optional<SingleButtonStyleType>) Optional.EMPTY;

        private Optional<Image> dark_icon = (Optional<Image>) Optional.EMPTY;

        public SingleButton() {}

        public SingleButton(Button button) {
            this.button = button;
        }

        @Required
        public Button getButton() {
            return button;
        }

        public Optional<Image> getDarkIcon() {
            return dark_icon;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public Optional<SingleButtonStyleType> getType() {
            return type;
        }

        @Required
        public SingleButton setButton(Button button) {
            this.button = button;
            return this;
        }

        public SingleButton setDarkIcon(Image darkIcon) {
            this.dark_icon = Optional.of(darkIcon);
            return this;
        }

        public SingleButton setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }

        public SingleButton setType(SingleButtonStyleType type) {
            this.type = Optional.of(type);
            return this;
        }
    }

    @NamespaceName(name="ShowOneCard", namespace="Template")
    public static class ShowOneCard implements InstructionPayload {
        /**
         * The no-arg constructor leaves display_type null. UNKNOWN is a real constant with id -1,
         * not the unset state.
         */
        @Required
        private ShowOneCardType display_type;

        public ShowOneCard() {}

        public ShowOneCard(ShowOneCardType displayType) {
            this.display_type = displayType;
        }

        @Required
        public ShowOneCardType getDisplayType() {
            return display_type;
        }

        @Required
        public ShowOneCard setDisplayType(ShowOneCardType displayType) {
            this.display_type = displayType;
            return this;
        }
    }
    @NamespaceName(name="ShowLargeLanguageModelRequestCard",namespace="Template")
    public static class ShowLargeLanguageModelRequestCard implements InstructionPayload {

        @Required
        private String query;

        public ShowLargeLanguageModelRequestCard() {
        }

        public ShowLargeLanguageModelRequestCard(String query) {
            this.query = query;
        }

        @Required
        public String getQuery() {
            return query;
        }

        @Required
        public ShowLargeLanguageModelRequestCard setQuery(String query) {
            this.query = query;
            return this;
        }
    }

    @NamespaceName(name="ShowImgCard", namespace="Template")
    public static class ShowImgCard implements InstructionPayload {

        /**
         * Every field is optional, so a ShowImgCard built with the no-arg constructor and no
         * setters carries no data.
         */
        private Optional<String> image_file_id = (Optional<String>) Optional.EMPTY;

        private Optional<String> image_url = (Optional<String>) Optional.EMPTY;

        private Optional<Long> create_time = (Optional<Long>) Optional.EMPTY;

        private Optional<String> foreground_app_name = (Optional<String>) Optional.EMPTY;

        public ShowImgCard() {}

        public Optional<Long> getCreateTime() {
            return create_time;
        }

        public Optional<String> getForegroundAppName() {
            return foreground_app_name;
        }

        public Optional<String> getImageFileId() {
            return image_file_id;
        }

        public Optional<String> getImageUrl() {
            return image_url;
        }

        /**
         * A long argument resolves to this deprecated overload and a Long argument to
         * setCreateTime(Long) below. Either way create_time holds the boxed value.
         */
        @Deprecated
        public ShowImgCard setCreateTime(long createTime) {
            this.create_time = Optional.of(createTime);
            return this;
        }

        public ShowImgCard setForegroundAppName(String foregroundAppName) {
            this.foreground_app_name = Optional.of(foregroundAppName);
            return this;
        }

        public ShowImgCard setImageFileId(String imageFileId) {
            this.image_file_id = Optional.of(imageFileId);
            return this;
        }

        public ShowImgCard setImageUrl(String imageUrl) {
            this.image_url = Optional.of(imageUrl);
            return this;
        }

        public ShowImgCard setCreateTime(Long createTime) {
            this.create_time = Optional.of(createTime);
            return this;
        }
    }

    @NamespaceName(name="ShowFlightInfo", namespace="Template")
    public static class ShowFlightInfo implements InstructionPayload {

        /**
         * The list is stored as given, not copied, so later changes to the caller's list show up
         * in this payload. The same holds for every List constructor and setter in this file.
         */
        @Required
        private List<LifeService.FlightInfo> flight_list;

        public ShowFlightInfo() {}

        public ShowFlightInfo(List<LifeService.FlightInfo> flightList) {
            this.flight_list = flightList;
        }

        @Required
        public List<LifeService.FlightInfo> getFlightList() {
            return flight_list;
        }

        @Required
        public ShowFlightInfo setFlightList(List<LifeService.FlightInfo> flightList) {
            this.flight_list = flightList;
            return this;
        }
    }

    @NamespaceName(name = "ShortcutNewUserGuide", namespace = "Template")
    public static class ShortcutNewUserGuide implements InstructionPayload {

        @Required
        private String skill_id;

        @Required
        private String message;

        @Required
        private String exp_id;

        public ShortcutNewUserGuide() {}

        /**
         * Arguments go to skill_id, message and exp_id in that order. All three are Strings, so
         * swapping two of them still compiles.
         */
        public ShortcutNewUserGuide(String skillId, String msg, String expId) {
            this.skill_id = skillId;
            this.message = msg;
            this.exp_id = expId;
        }

        @Required public String getExpId() {
            return exp_id;
        }

        @Required public String getMessage() {
            return message;
        }

        @Required public String getSkillId() {
            return skill_id;
        }

        @Required public ShortcutNewUserGuide setExpId(String expId) {
            this.exp_id = expId;
            return this;
        }

        @Required public ShortcutNewUserGuide setMessage(String message) {
            this.message = message;
            return this;
        }

        @Required public ShortcutNewUserGuide setSkillId(String skillId) {
            this.skill_id = skillId;
            return this;
        }
    }

    public static class ShopRecommendationItem {
        @Required
        private ShopInfo shop_info;

        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        private Optional<Button> button = (Optional<Button>) Optional.EMPTY;

        public ShopRecommendationItem() {}

        public ShopRecommendationItem(ShopInfo shopInfo) {
            this.shop_info = shopInfo;
        }

        public Optional<Button> getButton() {
            return button;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public ShopInfo getShopInfo() {
            return shop_info;
        }

        public ShopRecommendationItem setButton(Button button) {
            this.button = Optional.of(button);
            return this;
        }

        public ShopRecommendationItem setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public ShopRecommendationItem setShopInfo(ShopInfo shopInfo) {
            this.shop_info = shopInfo;
            return this;
        }
    }
    @NamespaceName(name = "ShopRecommendation", namespace = "Template")
    public static class ShopRecommendation implements InstructionPayload {
        /**
         * items is the only required field; skill_icon, background and display stay EMPTY unless
         * set. An empty items list still counts as set.
         */
        @Required
        private List<ShopRecommendationItem> items;

        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;

        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;

        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        public ShopRecommendation() {}

        public ShopRecommendation(List<ShopRecommendationItem> items) {
            this.items = items;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public List<ShopRecommendationItem> getItems() {
            return items;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public ShopRecommendation setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public ShopRecommendation setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        @Required
        public ShopRecommendation setItems(List<ShopRecommendationItem> items) {
            this.items = items;
            return this;
        }

        public ShopRecommendation setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }

    }

    /**
     * Only name is required. score and open each keep a deprecated primitive setter beside the
     * boxed one.
     */
    public static class ShopInfo {
        @Required
        private String name;

        private Optional<String> location = (Optional<String>) Optional.EMPTY;

        private Optional<String> distance = (Optional<String>) Optional.EMPTY;

        private Optional<Float> score = (Optional<Float>) Optional.EMPTY;

        private Optional<String> average_price = (Optional<String>) Optional.EMPTY;

        private Optional<String> tag = (Optional<String>) Optional.EMPTY;

        private Optional<String> coupon = (Optional<String>) Optional.EMPTY;

        private Optional<Boolean> open = (Optional<Boolean>) Optional.EMPTY;

        private Optional<Image> logo = (Optional<Image>) Optional.EMPTY;

        public ShopInfo() {}

        public ShopInfo(String name) {
            this.name = name;
        }

        public Optional<String> getAveragePrice() {
            return average_price;
        }

        public Optional<String> getCoupon() {
            return coupon;
        }

        public Optional<String> getDistance() {
            return distance;
        }

        public Optional<String> getLocation() {
            return location;
        }

        public Optional<Image> getLogo() {
            return logo;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<Float> getScore() {
            return score;
        }

        public Optional<String> getTag() {
            return tag;
        }

        public Optional<Boolean> isOpen() {
            return open;
        }

        public ShopInfo setAveragePrice(String averagePrice) {
            this.average_price = Optional.of(averagePrice);
            return this;
        }

        public ShopInfo setCoupon(String coupon) {
            this.coupon = Optional.of(coupon);
            return this;
        }

        public ShopInfo setDistance(String distance) {
            this.distance = Optional.of(distance);
            return this;
        }

        public ShopInfo setLocation(String location) {
            this.location = Optional.of(location);
            return this;
        }

        public ShopInfo setLogo(Image logo) {
            this.logo = Optional.of(logo);
            return this;
        }

        @Required
        public ShopInfo setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * A boolean argument selects this deprecated overload and a Boolean selects
         * setOpen(Boolean). Both write the same open field.
         */
        @Deprecated
        public ShopInfo setOpen(boolean open) {
            this.open = Optional.of(open);
            return this;
        }

        /**
         * Same split as setOpen: a float argument picks this deprecated overload, a Float picks
         * setScore(Float).
         */
        @Deprecated
        public ShopInfo setScore(float score) {
            this.score = Optional.of(score);
            return this;
        }

        public ShopInfo setTag(String tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public ShopInfo setOpen(Boolean open) {
            this.open = Optional.of(open);
            return this;
        }

        public ShopInfo setScore(Float score) {
            this.score = Optional.of(score);
            return this;
        }
    }
    @NamespaceName(name="SetDisplayProperty", namespace="Template")
    public static class SetDisplayProperty implements InstructionPayload {
        /**
         * The two durations are optional independently; setting one leaves the other EMPTY.
         */
        private Optional<Integer> duration_in_ms = (Optional<Integer>) Optional.EMPTY;

        private Optional<Integer> wakeup_ball_duration = (Optional<Integer>) Optional.EMPTY;

        public SetDisplayProperty() {}

        public Optional<Integer> getDurationInMs() {
            return duration_in_ms;
        }

        public Optional<Integer> getWakeupBallDuration() {
            return wakeup_ball_duration;
        }

        /**
         * An int argument lands on this deprecated overload; pass an Integer to reach
         * setDurationInMs(Integer). Both store into duration_in_ms.
         */
        @Deprecated
        public SetDisplayProperty setDurationInMs(int durationInMs) {
            this.duration_in_ms = Optional.of(durationInMs);
            return this;
        }

        /**
         * Same overload split as setDurationInMs: an int selects this deprecated one, an Integer
         * selects the one below.
         */
        @Deprecated
        public SetDisplayProperty setWakeupBallDuration(int wakeupBallDuration) {
            this.wakeup_ball_duration = Optional.of(wakeupBallDuration);
            return this;
        }

        public SetDisplayProperty setDurationInMs(Integer durationInMs) {
            this.duration_in_ms = Optional.of(durationInMs);
            return this;
        }

        public SetDisplayProperty setWakeupBallDuration(Integer wakeupBallDuration) {
            this.wakeup_ball_duration = Optional.of(wakeupBallDuration);
            return this;
        }
    }
    @NamespaceName(name="Scenes", namespace="Template")
    public static class Scenes implements InstructionPayload {
        /**
         * groups is the only required field; display, skill_icon and title stay EMPTY unless set.
         */
        @Required
        private List<SceneGroup> groups;

        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;

        private Optional<Title> title = (Optional<Title>) Optional.EMPTY;

        public Scenes() {}

        public Scenes(List<SceneGroup> groups) {
            this.groups = groups;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public List<SceneGroup> getGroups() {
            return groups;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public Optional<Title> getTitle() {
            return title;
        }

        public Scenes setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        @Required
        public Scenes setGroups(List<SceneGroup> groups) {
            this.groups = groups;
            return this;
        }

        public Scenes setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }

        public Scenes setTitle(Title title) {
            this.title = Optional.of(title);
            return this;
        }
    }
    public static class SceneGroup {
        @Required
        private instruction.InstructionList instructions;

        @Required
        private String name;

        public SceneGroup() {}

        public SceneGroup(instruction.InstructionList instructions, String name) {
            this.instructions = instructions;
            this.name = name;
        }

        @Required
        public instruction.InstructionList getInstructions() {
            return instructions;
        }

        @Required
        public String getName() {
            return name;
        }

        @Required
        public SceneGroup setInstructions(instruction.InstructionList instructions) {
            this.instructions = instructions;
            return this;
        }

        @Required
        public SceneGroup setName(String name) {
            this.name = name;
            return this;
        }
    }

    /**
     * Each id is given explicitly and differs from the ordinal: UNKNOWN has ordinal 0 but id -1,
     * and TIMER has ordinal 1 but id 0. Use getId(), not ordinal(), wherever a number must match.
     * Inserting a constant shifts the ordinals but leaves the ids unchanged.
     */
    public enum ScenarioTriggerType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),

        TIMER(0),
        DEVICE_OPERATE(1),
        ENV_STATUS(2),
        ;

        private int id;

        private ScenarioTriggerType(final int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Ids run from -1 to 3, with DELAY at ordinal 4 but id 3. A new constant needs an id not
     * already taken, because nothing here rejects duplicates.
     */
    public enum ScenarioActionType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),

        OPERATE_DEVICE(0),
        PHONE_INFORM(1),
        SOUNDBOX_INFORM(2),
        DELAY(3),
        ;

        private int id;

        private ScenarioActionType(final int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Same scheme as the other enums: TARGET has ordinal 3 and id 2.
     */
    public enum ResolveWordsType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),

        DETAILS(0),
        MORE_HOMOPHONES(1),
        TARGET(2),
        ;

        private int id;

        private ResolveWordsType(final int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Only title is required. trigger_device and trigger_type are set independently, and nothing
     * here ties one to the other.
     */
    public static class ScenarioTriggerItem {
        private Optional<DeviceItem> trigger_device;
        private Optional<ScenarioTriggerType> trigger_type;
        private Optional<Image> image;
        @Required
        private Title title;

        public ScenarioTriggerItem() {
            trigger_device = (Optional<DeviceItem>)Optional.EMPTY;
            trigger_type = (Optional<ScenarioTriggerType>)Optional.EMPTY;
            image = (Optional<Image>)Optional.EMPTY;
        }

        public Optional<Image> getImage() {
            return this.image;
        }

        @Required
        public Title getTitle() {
            return this.title;
        }

        public Optional<DeviceItem> getTriggerDevice() {
            return this.trigger_device;
        }

        public Optional<ScenarioTriggerType> getTriggerType() {
            return this.trigger_type;
        }

        public ScenarioTriggerItem setImage(final Image image) {
            this.image = Optional.of(image);
            return this;
        }

        @Required
        public ScenarioTriggerItem setTitle(final Title title) {
            this.title = title;
            return this;
        }

        public ScenarioTriggerItem setTriggerDevice(final DeviceItem trigger_device) {
            this.trigger_device = Optional.of(trigger_device);
            return this;
        }

        public ScenarioTriggerItem setTriggerType(final ScenarioTriggerType trigger_type) {
            this.trigger_type = Optional.of(trigger_type);
            return this;
        }

        /**
         * Takes the single required field; the three optional fields start empty.
         */
        public ScenarioTriggerItem(final Title title) {
            this.trigger_device = (Optional<DeviceItem>)Optional.EMPTY;
            this.trigger_type = (Optional<ScenarioTriggerType>)Optional.EMPTY;
            this.image = (Optional<Image>)Optional.EMPTY;
            this.title = title;
        }
    }

    /**
     * Has no required field, so an item built with the no-arg constructor has all three fields
     * absent, and readers must handle that case.
     */
    public static class ScenarioItem {
        private Optional<List<ScenarioTriggerItem>> trigger_items;
        private Optional<List<ScenarioActionItem>> action_items;
        private Optional<Launcher> launcher;

        public ScenarioItem() {
            trigger_items = (Optional<List<ScenarioTriggerItem>>)Optional.EMPTY;
            action_items = (Optional<List<ScenarioActionItem>>)Optional.EMPTY;
            launcher = (Optional<Launcher>)Optional.EMPTY;
        }

        public Optional<List<ScenarioActionItem>> getActionItems() {
            return this.action_items;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        public Optional<List<ScenarioTriggerItem>> getTriggerItems() {
            return this.trigger_items;
        }

        public ScenarioItem setActionItems(final List<ScenarioActionItem> action_items) {
            this.action_items = Optional.of(action_items);
            return this;
        }

        public ScenarioItem setLauncher(final Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * The list is wrapped, so "never set" (EMPTY) and "set to an empty list" are two separate
         * states.
         */
        public ScenarioItem setTriggerItems(final List<ScenarioTriggerItem> trigger_items) {
            this.trigger_items = Optional.of(trigger_items);
            return this;
        }
    }

    /**
     * home_name is a Title rather than a String, so it carries both a main and a sub title plus an
     * optional launcher.
     */
    public static class ScenarioInfo {
        private Optional<List<ScenarioItem>> scenario_items;
        @Required
        private Title home_name;

        public ScenarioInfo() {
            scenario_items = (Optional<List<ScenarioItem>>)Optional.EMPTY;
        }

        @Required
        public Title getHomeName() {
            return this.home_name;
        }

        public Optional<List<ScenarioItem>> getScenarioItems() {
            return this.scenario_items;
        }

        @Required
        public ScenarioInfo setHomeName(final Title home_name) {
            this.home_name = home_name;
            return this;
        }

        public ScenarioInfo setScenarioItems(final List<ScenarioItem> scenario_items) {
            this.scenario_items = Optional.of(scenario_items);
            return this;
        }

        /**
         * Takes the single required field; scenario_items starts empty.
         */
        public ScenarioInfo(final Title home_name) {
            this.scenario_items = (Optional<List<ScenarioItem>>)Optional.EMPTY;
            this.home_name = home_name;
        }
    }

    /**
     * Only title is required. items holds a list of devices, unlike the single optional device on
     * a trigger item.
     */
    public static class ScenarioActionItem {
        private Optional<List<DeviceItem>> items;
        private Optional<ScenarioActionType> action_type;
        private Optional<Image> image;
        @Required
        private Title title;

        public ScenarioActionItem() {
            items = (Optional<List<DeviceItem>>)Optional.EMPTY;
            action_type = (Optional<ScenarioActionType>)Optional.EMPTY;
            image = (Optional<Image>)Optional.EMPTY;
        }

        public Optional<ScenarioActionType> getActionType() {
            return this.action_type;
        }

        public Optional<Image> getImage() {
            return this.image;
        }

        public Optional<List<DeviceItem>> getItems() {
            return this.items;
        }

        @Required
        public Title getTitle() {
            return this.title;
        }

        public ScenarioActionItem setActionType(final ScenarioActionType action_type) {
            this.action_type = Optional.of(action_type);
            return this;
        }

        public ScenarioActionItem setImage(final Image image) {
            this.image = Optional.of(image);
            return this;
        }

        public ScenarioActionItem setItems(final List<DeviceItem> items) {
            this.items = Optional.of(items);
            return this;
        }

        @Required
        public ScenarioActionItem setTitle(final Title title) {
            this.title = title;
            return this;
        }

        public ScenarioActionItem(final Title title) {
            this.items = (Optional<List<DeviceItem>>)Optional.EMPTY;
            this.action_type = (Optional<ScenarioActionType>)Optional.EMPTY;
            this.image = (Optional<Image>)Optional.EMPTY;
            this.title = title;
        }
    }

    /**
     * room_id is a primitive long. With the no-arg constructor it reads 0 until setRoomId runs,
     * which cannot be told apart from an id explicitly set to 0.
     */
    public static class RoomDetail {
        private Optional<Image> image;
        @Required
        private long room_id;
        @Required
        private String room_name;

        public RoomDetail() {
            image = (Optional<Image>)Optional.EMPTY;
        }

        public Optional<Image> getImage() {
            return this.image;
        }

        @Required
        public long getRoomId() {
            return this.room_id;
        }

        @Required
        public String getRoomName() {
            return this.room_name;
        }

        public RoomDetail setImage(final Image image) {
            this.image = Optional.of(image);
            return this;
        }

        @Required
        public RoomDetail setRoomId(final long room_id) {
            this.room_id = room_id;
            return this;
        }

        @Required
        public RoomDetail setRoomName(final String room_name) {
            this.room_name = room_name;
            return this;
        }

        /**
         * Takes both required fields in declaration order; image starts empty.
         */
        public RoomDetail(final long room_id, final String room_name) {
            this.image = (Optional<Image>)Optional.EMPTY;
            this.room_id = room_id;
            this.room_name = room_name;
        }
    }

    /**
     * color, bg_color and html are stored as given. No format check is made on them here.
     */
    public static class RichText {
        private Optional<String> color;
        private Optional<String> bg_color;
        private Optional<String> html;
        @Required
        private String text;

        public RichText() {
            color = (Optional<String>)Optional.EMPTY;
            bg_color = (Optional<String>)Optional.EMPTY;
            html = (Optional<String>)Optional.EMPTY;
        }

        public Optional<String> getBgColor() {
            return this.bg_color;
        }

        public Optional<String> getColor() {
            return this.color;
        }

        public Optional<String> getHtml() {
            return this.html;
        }

        @Required
        public String getText() {
            return this.text;
        }

        public RichText setBgColor(final String bg_color) {
            this.bg_color = Optional.of(bg_color);
            return this;
        }

        public RichText setColor(final String color) {
            this.color = Optional.of(color);
            return this;
        }

        public RichText setHtml(final String html) {
            this.html = Optional.of(html);
            return this;
        }

        @Required
        public RichText setText(final String text) {
            this.text = text;
            return this;
        }

        /**
         * Takes the required text; the three styling fields start empty.
         */
        public RichText(final String text) {
            this.color = (Optional<String>)Optional.EMPTY;
            this.bg_color = (Optional<String>)Optional.EMPTY;
            this.html = (Optional<String>)Optional.EMPTY;
            this.text = text;
        }
    }

    /**
     * Both fields are optional, so an instance with neither set is still a complete object by this
     * code. The name and namespace strings are literals, so renaming the Java class leaves them
     * unchanged.
     */
    @NamespaceName(name = "RichPicture", namespace = "Template")
    public static class RichPicture implements InstructionPayload {
        private Optional<Image> image;
        private Optional<AudioPlayer.Stream> bg_stream;

        public RichPicture() {
            // Assigning bg_stream before image has no effect, because the two fields are
            // independent.
            bg_stream = (Optional<AudioPlayer.Stream>)Optional.EMPTY;
            image = (Optional<Image>)Optional.EMPTY;
        }

        public Optional<AudioPlayer.Stream> getBgStream() {
            return this.bg_stream;
        }

        public Optional<Image> getImage() {
            return this.image;
        }

        public RichPicture setBgStream(final AudioPlayer.Stream bg_stream) {
            this.bg_stream = Optional.of(bg_stream);
            return this;
        }

        public RichPicture setImage(final Image image) {
            this.image = Optional.of(image);
            return this;
        }
    }

    /**
     * The five required flags are primitive booleans. With the no-arg constructor, each reads
     * false until its setter runs, which is the same as an explicit false.
     */
    @NamespaceName(name = "ResultOperationInfo", namespace = "Template")
    public static class ResultOperationInfo implements InstructionPayload {
        private Optional<String> file_id;
        private Optional<Boolean> is_show_deep_thinking_btn;
        @Required
        private boolean is_show_reanswer_btn;
        @Required
        private boolean is_show_feedback_btn;
        @Required
        private boolean is_show_share_btn;
        @Required
        private boolean is_show_copy_btn;
        @Required
        private boolean is_show_tts_play_btn;
        /**
         * The setter and the constructor keep the caller's list object as is, so later changes
         * made through that reference show up here. The no-arg constructor leaves this field null.
         */
        @Required
        private List<String> dislike_reasons;

        public ResultOperationInfo() {
            file_id = (Optional<String>)Optional.EMPTY;
            is_show_deep_thinking_btn = (Optional<Boolean>)Optional.EMPTY;
        }

        @Required
        public List<String> getDislikeReasons() {
            return this.dislike_reasons;
        }

        public Optional<String> getFileId() {
            return this.file_id;
        }

        @Required
        public boolean isShowCopyBtn() {
            return this.is_show_copy_btn;
        }

        /**
         * Despite the "is" prefix, this returns Optional<Boolean>, not boolean, so it cannot
         * be used directly as a condition.
         */
        public Optional<Boolean> isShowDeepThinkingBtn() {
            return this.is_show_deep_thinking_btn;
        }

        @Required
        public boolean isShowFeedbackBtn() {
            return this.is_show_feedback_btn;
        }

        @Required
        public boolean isShowReanswerBtn() {
            return this.is_show_reanswer_btn;
        }

        @Required
        public boolean isShowShareBtn() {
            return this.is_show_share_btn;
        }

        @Required
        public boolean isShowTtsPlayBtn() {
            return this.is_show_tts_play_btn;
        }

        @Required
        public ResultOperationInfo setDislikeReasons(final List<String> dislike_reasons) {
            this.dislike_reasons = dislike_reasons;
            return this;
        }

        public ResultOperationInfo setFileId(final String file_id) {
            this.file_id = Optional.of(file_id);
            return this;
        }

        @Required
        public ResultOperationInfo setIsShowCopyBtn(final boolean is_show_copy_btn) {
            this.is_show_copy_btn = is_show_copy_btn;
            return this;
        }

        /**
         * Passing a Boolean object selects this overload. A primitive argument such as true
         * selects the deprecated boolean overload below instead, because Java tries matches
         * without boxing before those with boxing.
         */
        public ResultOperationInfo setIsShowDeepThinkingBtn(final Boolean is_show_deep_thinking_btn) {
            this.is_show_deep_thinking_btn = Optional.of(is_show_deep_thinking_btn);
            return this;
        }

        /**
         * Stores the same value as the Boolean overload after autoboxing. It is kept only for
         * callers that pass a primitive.
         */
        @Deprecated
        public ResultOperationInfo setIsShowDeepThinkingBtn(final boolean is_show_deep_thinking_btn) {
            this.is_show_deep_thinking_btn = Optional.of(is_show_deep_thinking_btn);
            return this;
        }

        @Required
        public ResultOperationInfo setIsShowFeedbackBtn(final boolean is_show_feedback_btn) {
            this.is_show_feedback_btn = is_show_feedback_btn;
            return this;
        }

        @Required
        public ResultOperationInfo setIsShowReanswerBtn(final boolean is_show_reanswer_btn) {
            this.is_show_reanswer_btn = is_show_reanswer_btn;
            return this;
        }

        @Required
        public ResultOperationInfo setIsShowShareBtn(final boolean is_show_share_btn) {
            this.is_show_share_btn = is_show_share_btn;
            return this;
        }

        @Required
        public ResultOperationInfo setIsShowTtsPlayBtn(final boolean is_show_tts_play_btn) {
            this.is_show_tts_play_btn = is_show_tts_play_btn;
            return this;
        }

        /**
         * Arguments are positional and five of them are adjacent booleans in the order reanswer,
         * feedback, share, copy, tts. Swapping two of them still compiles, so check the order at
         * every call site. The two optional fields start empty.
         */
        public ResultOperationInfo(final boolean is_show_reanswer_btn, final boolean is_show_feedback_btn, final boolean is_show_share_btn, final boolean is_show_copy_btn, final boolean is_show_tts_play_btn, final List<String> dislike_reasons) {
            this.file_id = (Optional<String>)Optional.EMPTY;
            this.is_show_deep_thinking_btn = (Optional<Boolean>)Optional.EMPTY;
            this.is_show_reanswer_btn = is_show_reanswer_btn;
            this.is_show_feedback_btn = is_show_feedback_btn;
            this.is_show_share_btn = is_show_share_btn;
            this.is_show_copy_btn = is_show_copy_btn;
            this.is_show_tts_play_btn = is_show_tts_play_btn;
            this.dislike_reasons = dislike_reasons;
        }
    }

    /**
     * date is a free-form String and week_day is set separately, so nothing here checks that they
     * agree. numbers is kept by reference in both the setter and the constructor.
     */
    @NamespaceName(name = "RestrictDriving", namespace = "Template")
    public static class RestrictDriving implements InstructionPayload {
        private Optional<String> date;
        private Optional<Common.Weekday> week_day;
        private Optional<Launcher> launcher;
        private Optional<Image> skill_icon;
        @Required
        private String description;
        @Required
        private List<Integer> numbers;

        public RestrictDriving() {
            date = (Optional<String>)Optional.EMPTY;
            week_day = (Optional<Common.Weekday>)Optional.EMPTY;
            launcher = (Optional<Launcher>)Optional.EMPTY;
            skill_icon = (Optional<Image>)Optional.EMPTY;
        }

        public Optional<String> getDate() {
            return this.date;
        }

        @Required
        public String getDescription() {
            return this.description;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        @Required
        public List<Integer> getNumbers() {
            return this.numbers;
        }

        public Optional<Image> getSkillIcon() {
            return this.skill_icon;
        }

        public Optional<Common.Weekday> getWeekDay() {
            return this.week_day;
        }

        public RestrictDriving setDate(final String date) {
            this.date = Optional.of(date);
            return this;
        }

        @Required
        public RestrictDriving setDescription(final String description) {
            this.description = description;
            return this;
        }

        public RestrictDriving setLauncher(final Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public RestrictDriving setNumbers(final List<Integer> numbers) {
            this.numbers = numbers;
            return this;
        }

        public RestrictDriving setSkillIcon(final Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }

        public RestrictDriving setWeekDay(final Common.Weekday week_day) {
            this.week_day = Optional.of(week_day);
            return this;
        }

        /**
         * Takes both required fields in declaration order; the four optional fields start empty.
         */
        public RestrictDriving(final String description, final List<Integer> numbers) {
            this.date = (Optional<String>)Optional.EMPTY;
            this.week_day = (Optional<Common.Weekday>)Optional.EMPTY;
            this.launcher = (Optional<Launcher>)Optional.EMPTY;
            this.skill_icon = (Optional<Image>)Optional.EMPTY;
            this.description = description;
            this.numbers = numbers;
        }
    }

    /**
     * Every field is optional, so a default-constructed item carries no data at all. isVip returns
     * an Optional, not a boolean.
     */
    public static class ResourceItem {
        private Optional<String> name;
        private Optional<String> url;
        private Optional<String> id;
        private Optional<Boolean> is_vip;
        private Optional<String> meta_id;
        private Optional<Video.ThirdPartyContentProvider> third_cp;
        private Optional<String> display_corner_image;

        public ResourceItem() {
            name = (Optional<String>)Optional.EMPTY;
            url = (Optional<String>)Optional.EMPTY;
            id = (Optional<String>)Optional.EMPTY;
            is_vip = (Optional<Boolean>)Optional.EMPTY;
            meta_id = (Optional<String>)Optional.EMPTY;
            third_cp = (Optional<Video.ThirdPartyContentProvider>)Optional.EMPTY;
            display_corner_image = (Optional<String>)Optional.EMPTY;
        }

        public Optional<String> getDisplayCornerImage() {
            return this.display_corner_image;
        }

        public Optional<String> getId() {
            return this.id;
        }

        public Optional<String> getMetaId() {
            return this.meta_id;
        }

        public Optional<String> getName() {
            return this.name;
        }

        public Optional<Video.ThirdPartyContentProvider> getThirdCp() {
            return this.third_cp;
        }

        public Optional<String> getUrl() {
            return this.url;
        }

        public Optional<Boolean> isVip() {
            return this.is_vip;
        }

        public ResourceItem setDisplayCornerImage(final String display_corner_image) {
            this.display_corner_image = Optional.of(display_corner_image);
            return this;
        }

        public ResourceItem setId(final String id) {
            this.id = Optional.of(id);
            return this;
        }

        public ResourceItem setIsVip(final Boolean is_vip) {
            this.is_vip = Optional.of(is_vip);
            return this;
        }

        /**
         * A primitive argument such as setIsVip(true) resolves here rather than to the Boolean
         * overload above, because of the same overload rule. Both overloads store the same value.
         */
        @Deprecated
        public ResourceItem setIsVip(final boolean is_vip) {
            this.is_vip = Optional.of(is_vip);
            return this;
        }

        public ResourceItem setMetaId(final String meta_id) {
            this.meta_id = Optional.of(meta_id);
            return this;
        }

        public ResourceItem setName(final String name) {
            this.name = Optional.of(name);
            return this;
        }

        public ResourceItem setThirdCp(final Video.ThirdPartyContentProvider third_cp) {
            this.third_cp = Optional.of(third_cp);
            return this;
        }

        public ResourceItem setUrl(final String url) {
            this.url = Optional.of(url);
            return this;
        }
    }

    /**
     * Unlike the other annotated types in this file, this one implements EventPayload rather than
     * InstructionPayload. Only words is required.
     */
    @NamespaceName(name = "ResolveWords", namespace = "Template")
    public static class ResolveWords implements EventPayload {
        private Optional<String> id;
        private Optional<ResolveWordsType> type;
        private Optional<String> property;
        @Required
        private String words;

        public ResolveWords() {
            id = (Optional<String>)Optional.EMPTY;
            type = (Optional<ResolveWordsType>)Optional.EMPTY;
            property = (Optional<String>)Optional.EMPTY;
        }

        public Optional<String> getId() {
            return this.id;
        }

        public Optional<String> getProperty() {
            return this.property;
        }

        public Optional<ResolveWordsType> getType() {
            return this.type;
        }

        @Required
        public String getWords() {
            return this.words;
        }

        public ResolveWords setId(final String id) {
            this.id = Optional.of(id);
            return this;
        }

        public ResolveWords setProperty(final String property) {
            this.property = Optional.of(property);
            return this;
        }

        public ResolveWords setType(final ResolveWordsType type) {
            this.type = Optional.of(type);
            return this;
        }

        @Required
        public ResolveWords setWords(final String words) {
            this.words = words;
            return this;
        }

        /**
         * Takes the required words; id, type and property start empty.
         */
        public ResolveWords(final String words) {
            this.id = (Optional<String>)Optional.EMPTY;
            this.type = (Optional<ResolveWordsType>)Optional.EMPTY;
            this.property = (Optional<String>)Optional.EMPTY;
            this.words = words;
        }
    }

    /**
     * All eight fields are optional. complete_expend, remain_times, hit_cache and has_web_url each
     * have a boxed setter and a deprecated primitive one. Primitive arguments reach the deprecated
     * setter, as with the other overload pairs.
     */
    @NamespaceName(name = "ResearchResultCard", namespace = "Template")
    public static class ResearchResultCard implements InstructionPayload {
        private Optional<String> query;
        private Optional<Long> complete_expend;
        private Optional<Integer> remain_times;
        private Optional<String> status_url_suffix;
        private Optional<String> notification_title;
        private Optional<String> notification_desc;
        private Optional<Boolean> hit_cache;
        private Optional<Boolean> has_web_url;

        public ResearchResultCard() {
            query = (Optional<String>)Optional.EMPTY;
            complete_expend = (Optional<Long>)Optional.EMPTY;
            remain_times = (Optional<Integer>)Optional.EMPTY;
            status_url_suffix = (Optional<String>)Optional.EMPTY;
            notification_title = (Optional<String>)Optional.EMPTY;
            notification_desc = (Optional<String>)Optional.EMPTY;
            hit_cache = (Optional<Boolean>)Optional.EMPTY;
            has_web_url = (Optional<Boolean>)Optional.EMPTY;
        }

        public Optional<Long> getCompleteExpend() {
            return this.complete_expend;
        }

        public Optional<String> getNotificationDesc() {
            return this.notification_desc;
        }

        public Optional<String> getNotificationTitle() {
            return this.notification_title;
        }

        public Optional<String> getQuery() {
            return this.query;
        }

        public Optional<Integer> getRemainTimes() {
            return this.remain_times;
        }

        public Optional<String> getStatusUrlSuffix() {
            return this.status_url_suffix;
        }

        /**
         * Named as "is" plus the field name, which gives isHasWebUrl. It returns an Optional,
         * not a boolean.
         */
        public Optional<Boolean> isHasWebUrl() {
            return this.has_web_url;
        }

        public Optional<Boolean> isHitCache() {
            return this.hit_cache;
        }

        public ResearchResultCard setCompleteExpend(final Long complete_expend) {
            this.complete_expend = Optional.of(complete_expend);
            return this;
        }

        /**
         * Stores the same value as the Long overload after autoboxing.
         */
        @Deprecated
        public ResearchResultCard setCompleteExpend(final long complete_expend) {
            this.complete_expend = Optional.of(complete_expend);
            return this;
        }

        public ResearchResultCard setHasWebUrl(final Boolean has_web_url) {
            this.has_web_url = Optional.of(has_web_url);
            return this;
        }

        @Deprecated
        public ResearchResultCard setHasWebUrl(final boolean has_web_url) {
            this.has_web_url = Optional.of(has_web_url);
            return this;
        }

        public ResearchResultCard setHitCache(final Boolean hit_cache) {
            this.hit_cache = Optional.of(hit_cache);
            return this;
        }

        @Deprecated
        public ResearchResultCard setHitCache(final boolean hit_cache) {
            this.hit_cache = Optional.of(hit_cache);
            return this;
        }

        public ResearchResultCard setNotificationDesc(final String notification_desc) {
            this.notification_desc = Optional.of(notification_desc);
            return this;
        }

        public ResearchResultCard setNotificationTitle(final String notification_title) {
            this.notification_title = Optional.of(notification_title);
            return this;
        }

        public ResearchResultCard setQuery(final String query) {
            this.query = Optional.of(query);
            return this;
        }

        public ResearchResultCard setRemainTimes(final Integer remain_times) {
            this.remain_times = Optional.of(remain_times);
            return this;
        }

        /**
         * Stores the same value as the Integer overload after autoboxing.
         */
        @Deprecated
        public ResearchResultCard setRemainTimes(final int remain_times) {
            this.remain_times = Optional.of(remain_times);
            return this;
        }

        public ResearchResultCard setStatusUrlSuffix(final String status_url_suffix) {
            this.status_url_suffix = Optional.of(status_url_suffix);
            return this;
        }
    }

    /**
     * query and message are required, and reason is optional.
     */
    @NamespaceName(name = "RepeatQuery", namespace = "Template")
    public static class RepeatQuery implements InstructionPayload {
        private Optional<String> reason;
        @Required
        private String query;
        @Required
        private String message;

        public RepeatQuery() {
            reason = (Optional<String>)Optional.EMPTY;
        }

        @Required
        public String getMessage() {
            return this.message;
        }

        @Required
        public String getQuery() {
            return this.query;
        }

        public Optional<String> getReason() {
            return this.reason;
        }

        @Required
        public RepeatQuery setMessage(final String message) {
            this.message = message;
            return this;
        }

        @Required
        public RepeatQuery setQuery(final String query) {
            this.query = query;
            return this;
        }

        public RepeatQuery setReason(final String reason) {
            this.reason = Optional.of(reason);
            return this;
        }

        /**
         * Both arguments are Strings in the order query, message. Swapping them still compiles, so
         * the order must be kept at call sites.
         */
        public RepeatQuery(final String query, final String message) {
            this.reason = (Optional<String>)Optional.EMPTY;
            this.query = query;
            this.message = message;
        }
    }

    /**
     * min and latest are plain ints with no range or ordering check. The no-arg constructor leaves
     * both at 0, and nothing stops min from exceeding latest.
     */
    public static class AppVersion {
        @Required
        private  int min;
        @Required
        private  int latest;
        private  Optional<String> version_name = (Optional<String>) Optional.EMPTY;

        public AppVersion() {
        }

        /**
         * Arguments are min first, then latest; swapping them at a call site still compiles.
         */
        public AppVersion(int min, int latest) {
            this.min = min;
            this.latest = latest;
        }

        @Required
        public int getLatest() {
            return latest;
        }

        @Required
        public int getMin() {
            return min;
        }

        public Optional<String> getVersionName() {
            return version_name;
        }

        @Required
        public AppVersion setLatest(int latest) {
            this.latest = latest;
            return this;
        }

        @Required
        public AppVersion setMin(int min) {
            this.min = min;
            return this;
        }

        public AppVersion setVersionName(String version_name) {
            this.version_name = Optional.of(version_name);
            return this;
        }
    }

    /**
     * Each constant carries an explicit id, so getId does not follow declaration order. UNKNOWN
     * sits at -1, outside the 0-based range of the others.
     */
    public enum AdditionalCardType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        CARD(0),
        TEXT_RULE(1),
        DYNAMIC_IMPORT_CARD(2);
        private int id;
        AdditionalCardType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Ids run 0 to 4, with UNKNOWN at -1. getId returns this fixed number, not ordinal(): TOP has
     * id 0 but ordinal 1. Reordering constants is harmless, but changing a number is not.
     */
    public enum CardPosition {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        TOP(0),
        BOTTOM(1),
        RIGHT(2),
        LEFT(3),
        MIDDLE(4);
        private int id;
        CardPosition(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    @NamespaceName(name = "RefreshFrontendPage", namespace = "Template")
    public static class RefreshFrontendPage implements InstructionPayload {
        private Optional<AdditionalCardType> type;
        @Required
        private String param_type;
        @Required
        private ObjectNode param;

        private Optional<CardPosition> position;
        private Optional<String> id;

        /**
         * Leaves param and param_type null until their setters run.
         */
        public RefreshFrontendPage() {
            type = (Optional<AdditionalCardType>) Optional.EMPTY;
            position = (Optional<CardPosition>) Optional.EMPTY;
            id = (Optional<String>) Optional.EMPTY;
        }

        public Optional<String> getId() {
            return id;
        }

        @Required
        public ObjectNode getParam() {
            return param;
        }

        @Required
        public String getParamType() {
            return param_type;
        }

        public Optional<CardPosition> getPosition() {
            return position;
        }

        public Optional<AdditionalCardType> getType() {
            return type;
        }

        /**
         * The JSON param comes first and its type string second, the reverse of the field order
         * above.
         */
        public RefreshFrontendPage(ObjectNode param, String paramType) {
            type = (Optional<AdditionalCardType>) Optional.EMPTY;
            position = (Optional<CardPosition>) Optional.EMPTY;
            id = (Optional<String>) Optional.EMPTY;
            this.param = param;
            param_type = paramType;
        }

        public RefreshFrontendPage setId(String id) {
            this.id = Optional.of(id);
            return this;
        }

        @Required
        public RefreshFrontendPage setParam(ObjectNode param) {
            this.param = param;
            return this;
        }

        @Required
        public RefreshFrontendPage setParamType(String paramType) {
            param_type = paramType;
            return this;
        }

        public RefreshFrontendPage setPosition(CardPosition position) {
            this.position = Optional.of(position);
            return this;
        }

        public RefreshFrontendPage setType(AdditionalCardType type) {
            this.type = Optional.of(type);
            return this;
        }
    }

    public static class QuickAppLaunchInfo {
        @Required
        private String pkg_name;
        @Required
        private int size;
        private Optional<ObjectNode> params;
        private Optional<CustomBackground> background;
        private Optional<Task> task;
        @Required
        private AppVersion version;

        /**
         * pkg_name and version stay null here; size stays 0.
         */
        public QuickAppLaunchInfo() {
            params = (Optional<ObjectNode>) Optional.EMPTY;
            background = (Optional<CustomBackground>) Optional.EMPTY;
            task = (Optional<Task>) Optional.EMPTY;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<ObjectNode> getParams() {
            return params;
        }

        @Required
        public String getPkgName() {
            return pkg_name;
        }

        public Optional<Task> getTask() {
            return task;
        }

        @Required
        public int getSize() {
            return size;
        }

        @Required
        public AppVersion getVersion() {
            return version;
        }

        /**
         * Argument order is package name, size, version.
         */
        public QuickAppLaunchInfo(String pkg_name, int size, AppVersion version) {
            params = (Optional<ObjectNode>) Optional.EMPTY;
            background = (Optional<CustomBackground>) Optional.EMPTY;
            task = (Optional<Task>) Optional.EMPTY;
            this.pkg_name = pkg_name;
            this.size = size;
            this.version = version;
        }

        public QuickAppLaunchInfo setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public QuickAppLaunchInfo setParams(ObjectNode params) {
            this.params = Optional.of(params);
            return this;
        }

        @Required
        public QuickAppLaunchInfo setPkgName(String pkgName) {
            pkg_name = pkgName;
            return this;
        }

        public QuickAppLaunchInfo setTask(Task task) {
            this.task = Optional.of(task);
            return this;
        }

        @Required
        public QuickAppLaunchInfo setSize(int size) {
            this.size = size;
            return this;
        }

        @Required
        public QuickAppLaunchInfo setVersion(AppVersion version) {
            this.version = version;
            return this;
        }
    }

    /**
     * The content list is stored by reference, not copied, so later changes the caller makes to it
     * show through. A null or empty list is not rejected here.
     */
    public static class QabotParagraph {
        @Required
        private List<String> content;
        @Required
        private Title title;
        private Optional<Image> image;
        public QabotParagraph() {
            image = (Optional<Image>) Optional.EMPTY;
        }

        @Required
        public List<String> getContent() {
            return content;
        }

        public Optional<Image> getImage() {
            return image;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        /**
         * Title comes first, then content.
         */
        public QabotParagraph(Title title, List<String> content) {
            image = (Optional<Image>) Optional.EMPTY;
            this.title = title;
            this.content = content;
        }

        @Required
        public QabotParagraph setContent(List<String> content) {
            this.content = content;
            return this;
        }

        public QabotParagraph setImage(Image image) {
            this.image = Optional.of(image);
            return this;
        }

        @Required
        public QabotParagraph setTitle(Title title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Explicit ids; UNKNOWN is -1 and the two real types are 0 and 1.
     */
    public enum QabotParagraphType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        PARAGRAPH(0),
        PARAGRAPH_TURN(1);
        private int id;

        QabotParagraphType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * head and tail are optional strings around the required paragraph list. type and paragraphs
     * stay null under the no-arg constructor.
     */
    public static class QabotParagraphs {
        private Optional<String> tail;
        @Required
        private QabotParagraphType type;
        private Optional<String> head;
        @Required
        private List<QabotParagraph> paragraphs;

        public QabotParagraphs() {
            tail = (Optional<String>) Optional.EMPTY;
            head = (Optional<String>) Optional.EMPTY;
        }

        public Optional<String> getHead() {
            return head;
        }

        @Required
        public List<QabotParagraph> getParagraphs() {
            return paragraphs;
        }

        public Optional<String> getTail() {
            return tail;
        }

        @Required
        public QabotParagraphType getType() {
            return type;
        }

        public QabotParagraphs(QabotParagraphType type, List<QabotParagraph> paragraphs) {
            tail = (Optional<String>) Optional.EMPTY;
            head = (Optional<String>) Optional.EMPTY;
            this.type = type;
            this.paragraphs = paragraphs;
        }

        public QabotParagraphs setHead(String head) {
            this.head = Optional.of(head);
            return this;
        }

        /**
         * Keeps the caller's list itself; no copy is made.
         */
        @Required
        public QabotParagraphs setParagraphs(List<QabotParagraph> paragraphs) {
            this.paragraphs = paragraphs;
            return this;
        }

        public QabotParagraphs setTail(String tail) {
            this.tail = Optional.of(tail);
            return this;
        }

        @Required
        public QabotParagraphs setType(QabotParagraphType type) {
            this.type = type;
            return this;
        }
    }

    /**
     * 模板卡片图片类型。
     */
    public enum QabotImageType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        SMALL(0),
        FULL(1);
        private int id;
        QabotImageType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * QABOT模板
     */
    @NamespaceName(name = "Qabot", namespace = "Template")
    public static class Qabot implements InstructionPayload {
        @Required
        private QabotType type;
        @Required
        private Title title;
        private Optional<VideoSnapshot> videoSnapshot;
        private Optional<ClickAlbum> images;
        private Optional<Launcher> launcher;
        private Optional<QabotParagraphs> paragraphs;
        private Optional<List<AbstractItem>> abstracts;
        private Optional<String> text;
        private Optional<Image> skill_icon;
        private Optional<DisplayCommon> display;
        private Optional<QabotImageType> image_type;

        /**
         * All nine optional parts start EMPTY; type and title stay null until set.
         */
        public Qabot() {
            videoSnapshot = (Optional<VideoSnapshot>) Optional.EMPTY;
            images = (Optional<ClickAlbum>) Optional.EMPTY;
            launcher = (Optional<Launcher>) Optional.EMPTY;
            paragraphs = (Optional<QabotParagraphs>) Optional.EMPTY;
            abstracts = (Optional<List<AbstractItem>>) Optional.EMPTY;
            text = (Optional<String>) Optional.EMPTY;
            skill_icon = (Optional<Image>) Optional.EMPTY;
            display = (Optional<DisplayCommon>) Optional.EMPTY;
            image_type = (Optional<QabotImageType>) Optional.EMPTY;
        }

        public Optional<List<AbstractItem>> getAbstracts() {
            return abstracts;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<QabotImageType> getImageType() {
            return image_type;
        }

        public Optional<ClickAlbum> getImages() {
            return images;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<QabotParagraphs> getParagraphs() {
            return paragraphs;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public Optional<String> getText() {
            return text;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        @Required
        public QabotType getType() {
            return type;
        }

        public Optional<VideoSnapshot> getVideoSnapshot() {
            return videoSnapshot;
        }

        public Qabot setAbstracts(List<AbstractItem> abstracts) {
            this.abstracts = Optional.of(abstracts);
            return this;
        }

        public Qabot setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        public Qabot setImageType(QabotImageType imageType) {
            this.image_type = Optional.of(imageType);
            return this;
        }

        public Qabot setImages(ClickAlbum images) {
            this.images = Optional.of(images);
            return this;
        }

        public Qabot setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public Qabot setParagraphs(QabotParagraphs paragraphs) {
            this.paragraphs = Optional.of(paragraphs);
            return this;
        }

        public Qabot setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }

        public Qabot setText(String text) {
            this.text = Optional.of(text);
            return this;
        }

        @Required
        public Qabot setTitle(Title title) {
            this.title = title;
            return this;
        }

        @Required
        public Qabot setType(QabotType type) {
            this.type = type;
            return this;
        }

        public Qabot setVideoSnapshot(VideoSnapshot videoSnapshot) {
            this.videoSnapshot = Optional.of(videoSnapshot);
            return this;
        }

        /**
         * Repeats every EMPTY assignment of the no-arg constructor. A new optional field must be
         * reset in both constructors, or it is null rather than EMPTY when built through the other
         * one.
         */
        public Qabot(QabotType type, Title title) {
            videoSnapshot = (Optional<VideoSnapshot>) Optional.EMPTY;
            images = (Optional<ClickAlbum>) Optional.EMPTY;
            launcher = (Optional<Launcher>) Optional.EMPTY;
            paragraphs = (Optional<QabotParagraphs>) Optional.EMPTY;
            abstracts = (Optional<List<AbstractItem>>) Optional.EMPTY;
            text = (Optional<String>) Optional.EMPTY;
            skill_icon = (Optional<Image>) Optional.EMPTY;
            display = (Optional<DisplayCommon>) Optional.EMPTY;
            image_type = (Optional<QabotImageType>) Optional.EMPTY;
            this.type = type;
            this.title = title;
        }
    }

    /**
     * Qabot列表
     */
    @NamespaceName(name = "QabotLists", namespace = "Template")
    public static class QabotLists implements InstructionPayload{
        @Required
        private Title title;
        private Optional<Launcher> launcher;
        private Optional<Image> skill_icon;
        @Required
        private List<ListsItem> items;
        private Optional<Integer> max_row_num;
        private Optional<DisplayCommon> display;

        /**
         * Resets only the four optional fields; title and items stay null.
         */
        public QabotLists() {
            launcher = (Optional<Launcher>) Optional.EMPTY;
            skill_icon = (Optional<Image>) Optional.EMPTY;
            display = (Optional<DisplayCommon>) Optional.EMPTY;
            max_row_num = (Optional<Integer>) Optional.EMPTY;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public List<ListsItem> getItems() {
            return items;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<Integer> getMaxRowNum() {
            return max_row_num;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        /**
         * Must reset the same four optional fields as the no-arg constructor; any field left out
         * would be null, not EMPTY.
         */
        public QabotLists(Title title, List<ListsItem> items) {
            launcher = (Optional<Launcher>) Optional.EMPTY;
            skill_icon = (Optional<Image>) Optional.EMPTY;
            display = (Optional<DisplayCommon>) Optional.EMPTY;
            max_row_num = (Optional<Integer>) Optional.EMPTY;
            this.title = title;
            this.items = items;
        }

        public QabotLists setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        @Required
        public QabotLists setItems(List<ListsItem> items) {
            this.items = items;
            return this;
        }

        public QabotLists setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * Deprecated overload kept beside the Integer one below. A plain int argument such as
         * setMaxRowNum(5) always binds here, because Java tries exact primitive matches before
         * boxing. Such calls compile with a deprecation warning. Pass an Integer to reach the
         * other overload; both store the value the same way.
         */
        @Deprecated
        public QabotLists setMaxRowNum(int maxRowNum) {
            this.max_row_num = Optional.of(maxRowNum);
            return this;
        }

        public QabotLists setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }

        @Required
        public QabotLists setTitle(Title title) {
            this.title = title;
            return this;
        }

        /**
         * Chosen only for an Integer reference, including a null one, which the int overload
         * cannot accept. What Optional.of does with null is decided outside this class.
         */
        public QabotLists setMaxRowNum(Integer maxRowNum) {
            this.max_row_num = Optional.of(maxRowNum);
            return this;
        }
    }

    /**
     * UNDETERMINED (2) is a value of its own, separate from UNKNOWN (-1).
     */
    public enum TemplateCardControlStatus {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        DISPLAY(0),
        NOT_DISPLAY(1),
        UNDETERMINED(2);
        private int id;

        TemplateCardControlStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Ids 0 to 3 cover the media kinds, with UNKNOWN at -1.
     */
    public enum QuestionAnswerMediaType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        STATIC_PIC(0),
        DYNAMIC_PIC(1),
        VIDEO(2),
        GIF_VIDEO(3);
        private int id;
        QuestionAnswerMediaType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }


    /**
     * QUERY模板
     */
    @NamespaceName(name = "Query", namespace = "Template")
    public static class Query implements InstructionPayload {
        private Optional<Boolean> not_display_in_float;
        private Optional<Boolean> not_display_in_full;
        /**
         * Typed as TemplateCardControlStatus, so this is a choice among DISPLAY, NOT_DISPLAY and
         * UNDETERMINED, not a boolean like the two fields above.
         */
        private Optional<TemplateCardControlStatus> not_show_template_card;
        private Optional<String> text_info;
        /**
         * java.util.List is the same type as the imported List; the full name changes nothing.
         */
        private Optional<java.util.List<String>> image_ids;
        @Required
        private String text;

        /**
         * text, the only required field, stays null here.
         */
        public Query() {
            not_display_in_float = (Optional<Boolean>) Optional.EMPTY;
            not_display_in_full = (Optional<Boolean>) Optional.EMPTY;
            not_show_template_card = (Optional<TemplateCardControlStatus>) Optional.EMPTY;
            text_info = (Optional<String>) Optional.EMPTY;
            image_ids = (Optional<List<String>>) Optional.EMPTY;
        }

        public Optional<List<String>> getImageIds() {
            return image_ids;
        }

        public Optional<TemplateCardControlStatus> getNotShowTemplateCard() {
            return not_show_template_card;
        }

        @Required
        public String getText() {
            return text;
        }

        public Optional<String> getTextInfo() {
            return text_info;
        }

        /**
         * Returns the wrapper, not a boolean, so there are three states: EMPTY, false and true.
         * Callers must not treat EMPTY as false unless that is what they mean.
         */
        public Optional<Boolean> isNotDisplayInFloat() {
            return not_display_in_float;
        }

        public Optional<Boolean> isNotDisplayInFull() {
            return not_display_in_full;
        }

        public Query setImageIds(java.util.List<String> imageIds) {
            this.image_ids = Optional.of(imageIds);
            return this;
        }

        /**
         * Same overload split as QabotLists.setMaxRowNum: a boolean literal such as true binds to
         * this deprecated version rather than the Boolean one below, since no boxing is needed.
         */
        @Deprecated
        public Query setNotDisplayInFloat(boolean notDisplayInFloat) {
            this.not_display_in_float = Optional.of(notDisplayInFloat);
            return this;
        }

        @Deprecated
        public Query setNotDisplayInFull(boolean notDisplayInFull) {
            this.not_display_in_full = Optional.of(notDisplayInFull);
            return this;
        }

        public Query setNotShowTemplateCard(TemplateCardControlStatus notShowTemplateCard) {
            this.not_show_template_card = Optional.of(notShowTemplateCard);
            return this;
        }

        @Required
        public Query setText(String text) {
            this.text = text;
            return this;
        }

        public Query setTextInfo(String textInfo) {
            this.text_info = Optional.of(textInfo);
            return this;
        }

        /**
         * Reached only with a Boolean reference; it writes the same field as the deprecated
         * primitive overload.
         */
        public Query setNotDisplayInFloat(Boolean notDisplayInFloat) {
            this.not_display_in_float = Optional.of(notDisplayInFloat);
            return this;
        }

        public Query setNotDisplayInFull(Boolean notDisplayInFull) {
            this.not_display_in_full = Optional.of(notDisplayInFull);
            return this;
        }

        /**
         * Sets text last, after all five optional fields are reset to EMPTY.
         */
        public Query(String text) {
            not_display_in_float = (Optional<Boolean>) Optional.EMPTY;
            not_display_in_full = (Optional<Boolean>) Optional.EMPTY;
            not_show_template_card = (Optional<TemplateCardControlStatus>) Optional.EMPTY;
            text_info = (Optional<String>) Optional.EMPTY;
            image_ids = (Optional<List<String>>) Optional.EMPTY;
            this.text = text;
        }
    }

    public static class QuestionAnswerVideoInfo {
        @Required
        private Image cover;
        private Optional<Image> pause_icon;
        private Optional<Title> title;
        /**
         * Held as an Integer, so the largest duration is 2,147,483,647 ms, roughly 24.8 days.
         */
        private Optional<Integer> duration_in_ms;
        private Optional<String> md5;
        @Required
        private String url;

        public QuestionAnswerVideoInfo() {
            pause_icon = (Optional<Image>) Optional.EMPTY;
            title = (Optional<Title>) Optional.EMPTY;
            duration_in_ms = (Optional<Integer>) Optional.EMPTY;
            md5 = (Optional<String>) Optional.EMPTY;
        }

        /**
         * Cover image first, then the url string.
         */
        public QuestionAnswerVideoInfo(Image cover, String url) {
            pause_icon = (Optional<Image>) Optional.EMPTY;
            title = (Optional<Title>) Optional.EMPTY;
            duration_in_ms = (Optional<Integer>) Optional.EMPTY;
            md5 = (Optional<String>) Optional.EMPTY;
            this.cover = cover;
            this.url = url;
        }

        @Required
        public Image getCover() {
            return cover;
        }

        public Optional<Integer> getDurationInMs() {
            return duration_in_ms;
        }

        public Optional<String> getMd5() {
            return md5;
        }

        public Optional<Image> getPauseIcon() {
            return pause_icon;
        }

        public Optional<Title> getTitle() {
            return title;
        }

        @Required
        public String getUrl() {
            return url;
        }

        @Required
        public QuestionAnswerVideoInfo setCover(Image cover) {
            this.cover = cover;
            return this;
        }

        /**
         * A plain int duration binds to this deprecated overload ahead of the Integer one below;
         * both write duration_in_ms.
         */
        @Deprecated
        public QuestionAnswerVideoInfo setDurationInMs(int durationInMs) {
            this.duration_in_ms = Optional.of(durationInMs);
            return this;
        }

        public QuestionAnswerVideoInfo setMd5(String md5) {
            this.md5 = Optional.of(md5);
            return this;
        }

        public QuestionAnswerVideoInfo setPauseIcon(Image pauseIcon) {
            this.pause_icon = Optional.of(pauseIcon);
            return this;
        }

        public QuestionAnswerVideoInfo setTitle(Title title) {
            this.title = Optional.of(title);
            return this;
        }

        @Required
        public QuestionAnswerVideoInfo setUrl(String url) {
            this.url = url;
            return this;
        }

        public QuestionAnswerVideoInfo setDurationInMs(Integer durationInMs) {
            this.duration_in_ms = Optional.of(durationInMs);
            return this;
        }
    }

    @NamespaceName(name = "QuestionAnswer", namespace = "Template")
    public static class QuestionAnswer implements InstructionPayload {
        @Required
        private Title title;
        @Required
        private String text;
        @Required
        private QuestionAnswerMediaType media_type;
        private Optional<Image> image;
        private Optional<QuestionAnswerVideoInfo> video_info;
        private Optional<String> tips;
        private Optional<Image> skill_icon;
        private Optional<DisplayCommon> display;
        private Optional<Launcher> launcher;
        private Optional<Button> button;
        private Optional<String> device_name;

        public QuestionAnswer() {
            image = (Optional<Image>) Optional.EMPTY;
            video_info = (Optional<QuestionAnswerVideoInfo>) Optional.EMPTY;
            tips = (Optional<String>) Optional.EMPTY;
            skill_icon = (Optional<Image>) Optional.EMPTY;
            display = (Optional<DisplayCommon>) Optional.EMPTY;
            launcher = (Optional<Launcher>) Optional.EMPTY;
            button = (Optional<Button>) Optional.EMPTY;
            device_name = (Optional<String>) Optional.EMPTY;
        }

        public Optional<Button> getButton() {
            return button;
        }

        public Optional<String> getDeviceName() {
            return device_name;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<Image> getImage() {
            return image;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public QuestionAnswerMediaType getMediaType() {
            return media_type;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        @Required
        public String getText() {
            return text;
        }

        public Optional<String> getTips() {
            return tips;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        public Optional<QuestionAnswerVideoInfo> getVideoInfo() {
            return video_info;
        }

        public QuestionAnswer setButton(Button button) {
            this.button = Optional.of(button);
            return this;
        }

        public QuestionAnswer setDeviceName(String deviceName) {
            this.device_name = Optional.of(deviceName);
            return this;
        }

        public QuestionAnswer setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        public QuestionAnswer setImage(Image image) {
            this.image = Optional.of(image);
            return this;
        }

        public QuestionAnswer setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public QuestionAnswer setMediaType(QuestionAnswerMediaType mediaType) {
            this.media_type = mediaType;
            return this;
        }

        public QuestionAnswer setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }

        @Required
        public QuestionAnswer setText(String text) {
            this.text = text;
            return this;
        }

        public QuestionAnswer setTips(String tips) {
            this.tips = Optional.of(tips);
            return this;
        }

        @Required
        public QuestionAnswer setTitle(Title title) {
            this.title = title;
            return this;
        }

        public QuestionAnswer setVideoInfo(QuestionAnswerVideoInfo videoInfo) {
            this.video_info = Optional.of(videoInfo);
            return this;
        }

        /**
         * Argument order is title, text, then media type; the optional fields are reset first.
         */
        public QuestionAnswer(Title title, String text, QuestionAnswerMediaType mediaType) {
            image = (Optional<Image>) Optional.EMPTY;
            video_info = (Optional<QuestionAnswerVideoInfo>) Optional.EMPTY;
            tips = (Optional<String>) Optional.EMPTY;
            skill_icon = (Optional<Image>) Optional.EMPTY;
            display = (Optional<DisplayCommon>) Optional.EMPTY;
            launcher = (Optional<Launcher>) Optional.EMPTY;
            button = (Optional<Button>) Optional.EMPTY;
            device_name = (Optional<String>) Optional.EMPTY;
            this.title = title;
            this.text = text;
            this.media_type = mediaType;
        }
    }

    /**
     * No explicit constructor, and both fields are optional, so a new PinAppInfo has two EMPTY
     * values.
     */
    public static class PinAppInfo {

        /**
         * Optional fields start as the shared EMPTY instance cast to the field's type. The cast is
         * unchecked and only affects compile time. Getters therefore return a non-null
         * Optional even before any setter has run.
         */
        private Optional<Integer> target_index = (Optional<Integer>) Optional.EMPTY;

        private Optional<String> source_device_id = (Optional<String>) Optional.EMPTY;

        public Optional<Integer> getTargetIndex() {
            return target_index;
        }

        public Optional<String> getSourceDeviceId() {
            return source_device_id;
        }

        public PinAppInfo setSourceDeviceId(String sourceDeviceId) {
            this.source_device_id = Optional.ofNullable(sourceDeviceId);
            return this;
        }

        /**
         * With an int argument, the wrapped value can never be null, so this overload can only set
         * a value, never clear it. A call like setTargetIndex(3) with an int literal resolves
         * here, because an exact primitive match beats boxing. setTargetIndex(null) resolves to
         * the Integer overload, since null cannot convert to int.
         */
        @Deprecated
        public PinAppInfo setTargetIndex(int targetIndex) {
            this.target_index = Optional.ofNullable(targetIndex);
            return this;
        }

        /**
         * This is the only overload that can reset target_index, by passing null.
         */
        public PinAppInfo setTargetIndex(Integer targetIndex) {
            this.target_index = Optional.ofNullable(targetIndex);
            return this;
        }
    }

    /**
     * Ids are explicit and sit one below the ordinal. UNKNOWN has ordinal 0 and id -1, HORIZONTAL
     * has ordinal 1 and id 0, and DETAIL_TITLE_CENTER has ordinal 4 and id 3. getId() and
     * ordinal() are not interchangeable. Reordering constants changes ordinals but not ids.
     */
    public enum PlayInfoItemDisplayType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        /**
         * 横屏
         */
        HORIZONTAL(0),
        /**
         * 竖屏
         */
        VERTICAL(1),

        VERTICAL_LESS(2),
        DETAIL_TITLE_CENTER(3);

        /**
         * Assigned only in the constructor, so each constant's id is fixed once the enum is
         * loaded.
         */
        private int id;

        PlayInfoItemDisplayType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * The ids run contiguously from -1 to 8 and are again offset from the ordinal; XIAOAI_NEWS has
     * ordinal 9 and id 8. Nothing here checks that ids stay unique, so a new constant needs an id
     * not already used.
     */
    public enum PlayInfoType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        /**
         * 笑话
         */
        JOKE(0),
        /**
         * 古诗
         */
        POEM(1),
        /**
         * 音乐
         */
        MUSIC(2),
        /**
         * 电台
         */
        STATION(3),
        VOICE_NEWS(4),
        SOUND(5),
        TRANSLATION(6),
        AUDIO_NEWS(7),
        XIAOAI_NEWS(8);
        private int id;

        PlayInfoType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public static class PlayTTSItem {
        @Required
        private String album_id;

        /**
         * Only album_id is required. title, summary, cover and texts may all stay EMPTY.
         */
        private Optional<Title> title = (Optional<Title>) Optional.EMPTY;

        private Optional<String> summary = (Optional<String>) Optional.EMPTY;

        private Optional<Image> cover = (Optional<Image>) Optional.EMPTY;

        /**
         * The list is wrapped as a whole. An empty list is still a present value, while null gives
         * EMPTY.
         */
        private Optional<List<TTSTextItem>> texts = (Optional<List<TTSTextItem>>) Optional.EMPTY;

        public PlayTTSItem() {}

        @Required
        public String getAlbumId() {
            return album_id;
        }

        public Optional<Image> getCover() {
            return cover;
        }

        public Optional<String> getSummary() {
            return summary;
        }

        public Optional<List<TTSTextItem>> getTexts() {
            return texts;
        }

        public Optional<Title> getTitle() {
            return title;
        }

        @Required
        public PlayTTSItem setAlbumId(String albumId) {
            this.album_id = albumId;
            return this;
        }

        public PlayTTSItem setCover(Image cover) {
            this.cover = Optional.ofNullable(cover);
            return this;
        }

        public PlayTTSItem setSummary(String summary) {
            this.summary = Optional.ofNullable(summary);
            return this;
        }

        public PlayTTSItem setTexts(List<TTSTextItem> texts) {
            this.texts = Optional.ofNullable(texts);
            return this;
        }

        public PlayTTSItem setTitle(Title title) {
            this.title = Optional.ofNullable(title);
            return this;
        }

        public PlayTTSItem(String albumId) {
            this.album_id = albumId;
        }
    }

    /**
     * The namespace and name strings are carried by the annotation on their own. Renaming the Java
     * class does not change them, and editing them does not rename the class.
     */
    @NamespaceName(namespace = "Template", name = "PlayTTS")
    public static class PlayTTS implements InstructionPayload {
        @Required
        private Image skill_icon;

        /**
         * Each PlayTTSItem in this list brings its own required album_id.
         */
        @Required
        private List<PlayTTSItem> items;

        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;

        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        public PlayTTS() {}

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public List<PlayTTSItem> getItems() {
            return items;
        }

        public PlayTTS setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public PlayTTS setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        @Required
        public PlayTTS setItems(List<PlayTTSItem> items) {
            this.items = items;
            return this;
        }

        @Required
        public PlayTTS setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        /**
         * Parameter order is items then skillIcon, the reverse of the field declarations. Mixing
         * them up fails to compile because the types differ.
         */
        public PlayTTS(List<PlayTTSItem> items, Image skillIcon) {
            this.items = items;
            this.skill_icon = skillIcon;
        }
    }

    /**
     * Unlike Title, MoreLink requires its Launcher. Both fields are plain references, and null is
     * not rejected.
     */
    public static class MoreLink {
        @Required
        private Title title;
        @Required
        private Launcher launcher;

        public MoreLink() {}

        @Required
        public Launcher getLauncher() {
            return launcher;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        @Required
        public MoreLink setLauncher(Launcher launcher) {
            this.launcher = launcher;
            return this;
        }

        @Required
        public MoreLink setTitle(Title title) {
            this.title = title;
            return this;
        }

        public MoreLink(Title title, Launcher launcher) {
            this.title = title;
            this.launcher = launcher;
        }
    }

    /**
     * Both fields are optional. A freshly created DisplayControl has neither type nor duration.
     */
    public static class DisplayControl {

        private Optional<DisplayControlType> type = (Optional<DisplayControlType>) Optional.EMPTY;

        private Optional<Integer> duration = (Optional<Integer>) Optional.EMPTY;

        public Optional<Integer> getDuration() {
            return duration;
        }

        public Optional<DisplayControlType> getType() {
            return type;
        }

        /**
         * A primitive int always yields a present duration. setDuration(null) binds to the Integer
         * overload instead.
         */
        @Deprecated
        public DisplayControl setDuration(int duration) {
            this.duration = Optional.ofNullable(duration);
            return this;
        }

        public DisplayControl setType(DisplayControlType type) {
            this.type = Optional.ofNullable(type);
            return this;
        }

        public DisplayControl setDuration(Integer duration) {
            this.duration = Optional.ofNullable(duration);
            return this;
        }
    }

    public static class PlayInfoItemProvider {
        @Required
        private String name;
        /**
         * A provider must have a name; the logo may be absent.
         */
        private Optional<Image> logo = (Optional<Image>) Optional.EMPTY;

        public PlayInfoItemProvider() {}

        public Optional<Image> getLogo() {
            return logo;
        }

        @Required
        public String getName() {
            return name;
        }

        public PlayInfoItemProvider setLogo(Image logo) {
            this.logo = Optional.ofNullable(logo);
            return this;
        }

        @Required
        public PlayInfoItemProvider setName(String name) {
            this.name = name;
            return this;
        }

        public PlayInfoItemProvider(String name) {
            this.name = name;
        }
    }

    public static class PlayInfoItem {
        /**
         * 音乐ID
         */
        @Required
        private String audio_id;

        /**
         * 这里返回的是毫秒
         */
        private Optional<Integer> duration_in_ms = (Optional<Integer>) Optional.EMPTY;
        @Required
        private Title title;

        private Optional<Image> cover = (Optional<Image>) Optional.EMPTY;
        private Optional<PlayInfoItemProvider> provider = (Optional<PlayInfoItemProvider>) Optional.EMPTY;
        private Optional<String> text = (Optional<String>) Optional.EMPTY;
        private Optional<Common.AudioType> audio_type = (Optional<Common.AudioType>) Optional.EMPTY;
        private Optional<String> lyric_uri = (Optional<String>) Optional.EMPTY;

        /**
         * Still stored and exposed through deprecated accessors. Removing it means removing
         * getMvId and setMvId too.
         */
        @Deprecated
        private Optional<String> mv_id = (Optional<String>) Optional.EMPTY;
        @Required
        private List<String> controls;

        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        /**
         * mv_stream is independent of mv_id. Setting one does not touch the other.
         */
        private Optional<AudioPlayer.Stream> mv_stream = (Optional<AudioPlayer.Stream>) Optional.EMPTY;
        private Optional<Boolean> is_vip = (Optional<Boolean>) Optional.EMPTY;
        private Optional<Boolean> payment = (Optional<Boolean>) Optional.EMPTY;

        public PlayInfoItem() {}

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public String getAudioId() {
            return audio_id;
        }

        public Optional<Common.AudioType> getAudioType() {
            return audio_type;
        }

        /**
         * Same list instance as was passed in through the constructor or setControls.
         */
        @Required
        public List<String> getControls() {
            return controls;
        }

        public Optional<Image> getCover() {
            return cover;
        }

        public Optional<Integer> getDurationInMs() {
            return duration_in_ms;
        }

        public Optional<String> getLyricUri() {
            return lyric_uri;
        }

        @Deprecated
        public Optional<String> getMvId() {
            return mv_id;
        }

        public Optional<AudioPlayer.Stream> getMvStream() {
            return mv_stream;
        }

        public Optional<PlayInfoItemProvider> getProvider() {
            return provider;
        }

        public Optional<String> getText() {
            return text;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        /**
         * Returns the wrapper, not a boolean, so an empty is_vip stays distinguishable from false.
         */
        public Optional<Boolean> isVip() {
            return is_vip;
        }

        public PlayInfoItem setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public PlayInfoItem setAudioId(String audioId) {
            this.audio_id = audioId;
            return this;
        }

        public PlayInfoItem setAudioType(Common.AudioType audioType) {
            audio_type = Optional.ofNullable(audioType);
            return this;
        }

        @Required
        public PlayInfoItem setControls(List<String> controls) {
            this.controls = controls;
            return this;
        }

        public PlayInfoItem setCover(Image cover) {
            this.cover = Optional.ofNullable(cover);
            return this;
        }

        /**
         * A primitive int can never produce an EMPTY duration. Use the Integer overload to clear
         * the field with null.
         */
        @Deprecated
        public PlayInfoItem setDurationInMs(int durationInMs) {
            this.duration_in_ms = Optional.ofNullable(durationInMs);
            return this;
        }

        /**
         * A primitive boolean always sets a value. The Boolean overload is the one that accepts
         * null.
         */
        @Deprecated
        public PlayInfoItem setIsVip(boolean isVip) {
            this.is_vip = Optional.ofNullable(isVip);
            return this;
        }

        public PlayInfoItem setLyricUri(String lyricUri) {
            this.lyric_uri = Optional.ofNullable(lyricUri);
            return this;
        }

        @Deprecated
        public PlayInfoItem setMvId(String mvId) {
            this.mv_id = Optional.ofNullable(mvId);
            return this;
        }

        public PlayInfoItem setMvStream(AudioPlayer.Stream mvStream) {
            this.mv_stream = Optional.ofNullable(mvStream);
            return this;
        }

        public PlayInfoItem setProvider(PlayInfoItemProvider provider) {
            this.provider = Optional.ofNullable(provider);
            return this;
        }

        public PlayInfoItem setText(String text) {
            this.text = Optional.ofNullable(text);
            return this;
        }

        @Required
        public PlayInfoItem setTitle(Title title) {
            this.title = title;
            return this;
        }

        /**
         * Fills only the required fields. Every optional field, including the deprecated ones,
         * starts EMPTY.
         */
        public PlayInfoItem(String audioId, List<String> controls, Title title) {
            this.audio_id = audioId;
            this.controls = controls;
            this.title = title;
        }

        /**
         * Same overload pair as setIsVip: only the Boolean version can clear payment.
         */
        @Deprecated
        public PlayInfoItem setPayment(boolean payment) {
            this.payment = Optional.ofNullable(payment);
            return this;
        }

        public PlayInfoItem setPayment(Boolean payment) {
            this.payment = Optional.ofNullable(payment);
            return this;
        }

        /**
         * An empty value means payment was never set, which is different from false.
         */
        public Optional<Boolean> isPayment() {
            return payment;
        }


        /**
         * A null argument leaves duration_in_ms without a value instead of storing null.
         */
        public PlayInfoItem setDurationInMs(Integer durationInMs) {
            this.duration_in_ms = Optional.ofNullable(durationInMs);
            return this;
        }

        public PlayInfoItem setIsVip(Boolean isVip) {
            this.is_vip = Optional.ofNullable(isVip);
            return this;
        }
    }

    /**
     * Same annotation pattern as PlayTTS, with its own name string.
     */
    @NamespaceName(namespace = "Template", name = "PlayInfo")
    public static class PlayInfo implements InstructionPayload {

        /**
         * In PlayInfo only items is required. skill_icon is optional here, although PlayTTS and
         * PlayerRecord require it.
         */
        private Optional<MoreLink> more_link = (Optional<MoreLink>) Optional.EMPTY;

        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;

        private Optional<DisplayControl> display_control = (Optional<DisplayControl>) Optional.EMPTY;

        @Required
        private List<PlayInfoItem> items;

        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        private Optional<PlayInfoItemDisplayType> display_type = (Optional<PlayInfoItemDisplayType>) Optional.EMPTY;
        private Optional<AudioPlayer.PlayBehavior> play_behavior = (Optional<AudioPlayer.PlayBehavior>) Optional.EMPTY;
        private Optional<PlayInfoType> type = (Optional<PlayInfoType>) Optional.EMPTY;
        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;

        /**
         * cp is a free-form String wrapper. It is EMPTY unless setCp receives a non-null value.
         */
        private Optional<String> cp = (Optional<String>) Optional.EMPTY;

        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        public PlayInfo() {}

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<String> getCp() {
            return cp;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<DisplayControl> getDisplayControl() {
            return display_control;
        }

        public Optional<PlayInfoItemDisplayType> getDisplayType() {
            return display_type;
        }

        @Required
        public List<PlayInfoItem> getItems() {
            return items;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<MoreLink> getMoreLink() {
            return more_link;
        }

        public Optional<AudioPlayer.PlayBehavior> getPlayBehavior() {
            return play_behavior;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public Optional<PlayInfoType> getType() {
            return type;
        }

        public PlayInfo setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public PlayInfo setCp(String cp) {
            this.cp = Optional.ofNullable(cp);
            return this;
        }

        public PlayInfo setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        public PlayInfo setDisplayControl(DisplayControl displayControl) {
            this.display_control = Optional.ofNullable(displayControl);
            return this;
        }

        public PlayInfo setDisplayType(PlayInfoItemDisplayType displayType) {
            this.display_type = Optional.ofNullable(displayType);
            return this;
        }

        @Required
        public PlayInfo setItems(List<PlayInfoItem> items) {
            this.items = items;
            return this;
        }

        public PlayInfo setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public PlayInfo setMoreLink(MoreLink moreLink) {
            this.more_link = Optional.ofNullable(moreLink);
            return this;
        }

        public PlayInfo setPlayBehavior(AudioPlayer.PlayBehavior playBehavior) {
            this.play_behavior = Optional.ofNullable(playBehavior);
            return this;
        }

        public PlayInfo setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.ofNullable(skillIcon);
            return this;
        }

        public PlayInfo setType(PlayInfoType type) {
            this.type = Optional.ofNullable(type);
            return this;
        }

        public PlayInfo(List<PlayInfoItem> items) {
            this.items = items;
        }
    }

    /**
     * PlaceHolder has no required fields and no explicit constructor. The default one leaves id
     * EMPTY.
     */
    @NamespaceName(namespace = "Template", name = "PlaceHolder")
    public static class PlaceHolder implements InstructionPayload {
        private Optional<String> id = (Optional<String>) Optional.EMPTY;

        public Optional<String> getId() {
            return id;
        }

        public PlaceHolder setId(String id) {
            this.id = Optional.ofNullable(id);
            return this;
        }
    }

    public static class Player {
        @Required
        private String name;
        /**
         * Only name is required. introduction, photo and launcher default to EMPTY.
         */
        private Optional<String> introduction = (Optional<String>) Optional.EMPTY;
        private Optional<Image> photo = (Optional<Image>) Optional.EMPTY;
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        public Player() {}

        @Required
        public String getName() {
            return name;
        }

        public Optional<String> getIntroduction() {
            return introduction;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<Image> getPhoto() {
            return photo;
        }

        public Player setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public Player setName(String name) {
            this.name = name;
            return this;
        }

        public Player setIntroduction(String introduction) {
            this.introduction = Optional.ofNullable(introduction);
            return this;
        }

        public Player setPhoto(Image photo) {
            this.photo = Optional.ofNullable(photo);
            return this;
        }

        public Player(String name) {
            this.name = name;
        }
    }

    /**
     * home_win and away_win are primitives, so they always hold a number. With the no-arg
     * constructor they are 0.0, which cannot be told apart from an explicit 0.0. Only draw can be
     * absent.
     */
    public static class PredictRate {
        @Required
        private double home_win;
        @Required
        private double away_win;
        /**
         * Boxed Double so that a missing draw can be told apart from 0.0.
         */
        private Optional<Double> draw = (Optional<Double>) Optional.EMPTY;

        public PredictRate() {}

        @Required
        public double getAwayWin() {
            return away_win;
        }

        public Optional<Double> getDraw() {
            return draw;
        }

        @Required
        public double getHomeWin() {
            return home_win;
        }

        @Required
        public PredictRate setAwayWin(double awayWin) {
            this.away_win = awayWin;
            return this;
        }

        /**
         * A primitive double always sets draw. Passing a null Double to the other overload leaves
         * it empty.
         */
        @Deprecated
        public PredictRate setDraw(double draw) {
            this.draw = Optional.ofNullable(draw);
            return this;
        }

        @Required
        public PredictRate setHomeWin(double homeWin) {
            this.home_win = homeWin;
            return this;
        }

        public PredictRate setDraw(Double draw) {
            this.draw = Optional.ofNullable(draw);
            return this;
        }

        public PredictRate(double homeWin, double awayWin) {
            this.home_win = homeWin;
            this.away_win = awayWin;
        }
    }

    @NamespaceName(namespace = "Template", name = "PlayerRecord")
    public static class PlayerRecord implements InstructionPayload {
        private Optional<MatchSchedule> recent_match = (Optional<MatchSchedule>) Optional.EMPTY;

        @Required
        private Player player;

        /**
         * data is required, but an empty list is accepted as is; nothing checks its size.
         */
        @Required
        private List<Common.PropItem> data;

        @Required
        private Image skill_icon;

        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;

        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        public PlayerRecord() {}

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        @Required
        public List<Common.PropItem> getData() {
            return data;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public Player getPlayer() {
            return player;
        }

        public Optional<MatchSchedule> getRecentMatch() {
            return recent_match;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public PlayerRecord setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        @Required
        public PlayerRecord setData(List<Common.PropItem> data) {
            this.data = data;
            return this;
        }

        public PlayerRecord setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        @Required
        public PlayerRecord setPlayer(Player player) {
            this.player = player;
            return this;
        }

        /**
         * A null argument leaves recent_match EMPTY.
         */
        public PlayerRecord setRecentMatch(MatchSchedule recentMatch) {
            this.recent_match = Optional.ofNullable(recentMatch);
            return this;
        }

        @Required
        public PlayerRecord setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        /**
         * Takes exactly the three required fields. recent_match, background and display stay EMPTY
         * until set.
         */
        public PlayerRecord(Player player, List<Common.PropItem> data, Image skillIcon) {
            this.player = player;
            this.data = data;
            this.skill_icon = skillIcon;
        }
    }

    @NamespaceName(namespace = "Template", name = "ProductGuide")
    public static class ProductGuide implements InstructionPayload {
        @Required
        private String name;
        @Required
        private String content;
        @Required
        private Image image;
        /**
         * The field is named intent but holds a Button.
         */
        @Required
        private Button intent;

        public ProductGuide() {}

        @Required
        public String getContent() {
            return content;
        }

        @Required
        public Image getImage() {
            return image;
        }

        @Required
        public Button getIntent() {
            return intent;
        }

        @Required
        public String getName() {
            return name;
        }

        @Required
        public ProductGuide setContent(String content) {
            this.content = content;
            return this;
        }

        @Required
        public ProductGuide setImage(Image image) {
            this.image = image;
            return this;
        }

        @Required
        public ProductGuide setIntent(Button intent) {
            this.intent = intent;
            return this;
        }

        @Required
        public ProductGuide setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * name and content are both String, so a swapped pair compiles silently. The order is
         * name, content, image, intent.
         */
        public ProductGuide(String name, String content, Image image, Button intent) {
            this.name = name;
            this.content = content;
            this.image = image;
            this.intent = intent;
        }
    }

public static class Cineaste
{
    @Required
    private String name;

    @Required
    private String id;

    @Required
    private Image avatar;

    private Optional<String> meta_id;

    /**
     * name, id and avatar stay null until their setters run. Only meta_id gets a starting value.
     */
    public Cineaste()
    {
        meta_id = Optional.EMPTY;
    }

    @Required
    public Image getAvatar()
    {
        return this.avatar;
    }

    @Required
    public String getId()
    {
        return this.id;
    }

    public Optional<String> getMetaId()
    {
        return this.meta_id;
    }

    @Required
    public String getName()
    {
        return this.name;
    }

    @Required
    public Cineaste setAvatar(Image avatar)
    {
        this.avatar = avatar;
        return this;
    }

    @Required
    public Cineaste setId(String id)
    {
        this.id = id;
        return this;
    }

    public Cineaste setMetaId(String metaId)
    {
        // Wraps the argument with Optional.of, which maps null to EMPTY, so setMetaId(null)
        // clears meta_id.
        this.meta_id = Optional.of(metaId);
        return this;
    }

    @Required
    public Cineaste setName(String name)
    {
        this.name = name;
        return this;
    }

    /**
     * This constructor does not call the no-arg one, so it sets meta_id to EMPTY itself. Any
     * optional field added to the class must be initialised in both constructors.
     */
    public Cineaste(String name, String id, Image avatar)
    {
        this.meta_id = Optional.EMPTY;
        this.name = name;
        this.id = id;
        this.avatar = avatar;
    }
}

/**
 * Both fields are required and neither has a default. The no-arg constructor leaves cineaste and
 * tags null.
 */
public static class CineasteWithTag
{
    @Required
    private Cineaste cineaste;

    @Required
    private List<Video.VideoSearchTags> tags;

    public CineasteWithTag()
    {}

    @Required
    public Cineaste getCineaste()
    {
        return this.cineaste;
    }

    @Required
    public List<Video.VideoSearchTags> getTags()
    {
        return this.tags;
    }

    @Required
    public CineasteWithTag setCineaste(Cineaste cineaste)
    {
        this.cineaste = cineaste;
        return this;
    }

    @Required
    public CineasteWithTag setTags(List<Video.VideoSearchTags> tags)
    {
        // The caller's list is stored by reference, not copied. Later changes to that list show
        // through getTags().
        this.tags = tags;
        return this;
    }

    public CineasteWithTag(Cineaste cineaste, List<Video.VideoSearchTags> tags)
    {
        this.cineaste = cineaste;
        this.tags = tags;
    }
}

/**
 * Ids start at -1, so DEEP_DEEPRESEARCH has ordinal 1 but id 0. Read the number through getId(),
 * never ordinal().
 */
public enum PhaseLoadingBusinessScene
{
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    DEEP_DEEPRESEARCH(0);

    PhaseLoadingBusinessScene(int value)
    {
        this.value = value;
    }

    public int getId()
    {
        return this.value;
    }

    private int value;
}

/**
 * The name given here is separate from the Java class name; renaming the class leaves it as
 * "PhaseLoadingCard".
 */
@NamespaceName(name = "PhaseLoadingCard", namespace = "Template")
public static class PhaseLoadingCard implements InstructionPayload
{
    @Required
    private String title;

    @Required
    private String status_url_suffix;

    private Optional<PhaseLoadingBusinessScene> business_scene;

    private Optional<CardLoadInfo> load_info;

    public PhaseLoadingCard()
    {
        business_scene = Optional.EMPTY;
        load_info = Optional.EMPTY;
    }

    public Optional<PhaseLoadingBusinessScene> getBusinessScene()
    {
        return this.business_scene;
    }

    public Optional<CardLoadInfo> getLoadInfo()
    {
        return this.load_info;
    }

    @Required
    public String getStatusUrlSuffix()
    {
        return this.status_url_suffix;
    }

    @Required
    public String getTitle()
    {
        return this.title;
    }

    public PhaseLoadingCard setBusinessScene(PhaseLoadingBusinessScene businessScene)
    {
        this.business_scene = Optional.of(businessScene);
        return this;
    }

    public PhaseLoadingCard setLoadInfo(CardLoadInfo loadInfo)
    {
        this.load_info = Optional.of(loadInfo);
        return this;
    }

    @Required
    public PhaseLoadingCard setStatusUrlSuffix(String statusUrlSuffix)
    {
        this.status_url_suffix = statusUrlSuffix;
        return this;
    }

    @Required
    public PhaseLoadingCard setTitle(String title)
    {
        this.title = title;
        return this;
    }

    /**
     * Repeats the EMPTY defaults of the no-arg constructor rather than chaining to it. Keep the
     * two in step.
     */
    public PhaseLoadingCard(String title, String status_url_suffix)
    {
        this.business_scene = Optional.EMPTY;
        this.load_info = Optional.EMPTY;
        this.title = title;
        this.status_url_suffix = status_url_suffix;
    }
}

/**
 * The annotation name is fixed text. Keep it as it is if the class is renamed.
 */
@NamespaceName(name = "PersonSearchList", namespace = "Template")
public static class PersonSearchList implements InstructionPayload
{
    @Required
    private SearchHitLevel hit_level;

    /**
     * hits is a long here but an int in PersonDisambiguation, so a count above 2147483647 fits
     * only in this type. Nothing compares it with cineastes.size(); it is stored as given.
     */
    @Required
    private long hits;

    @Required
    private List<Cineaste> cineastes;

    /**
     * hit_level and cineastes stay null and hits stays 0 until their setters run.
     */
    public PersonSearchList()
    {}

    @Required
    public List<Cineaste> getCineastes()
    {
        return this.cineastes;
    }

    @Required
    public SearchHitLevel getHitLevel()
    {
        return this.hit_level;
    }

    @Required
    public long getHits()
    {
        return this.hits;
    }

    @Required
    public PersonSearchList setCineastes(List<Cineaste> cineastes)
    {
        // Stores the caller's list itself. Adding to it afterwards changes what this payload
        // holds.
        this.cineastes = cineastes;
        return this;
    }

    @Required
    public PersonSearchList setHitLevel(SearchHitLevel hitLevel)
    {
        this.hit_level = hitLevel;
        return this;
    }

    @Required
    public PersonSearchList setHits(long hits)
    {
        this.hits = hits;
        return this;
    }

    public PersonSearchList(SearchHitLevel hit_level, long hits, List<Cineaste> cineastes)
    {
        this.hit_level = hit_level;
        this.hits = hits;
        this.cineastes = cineastes;
    }
}

public static class PersonMeta
{
    @Required
    private String meta_key;

    @Required
    private String meta_value;

    public PersonMeta()
    {}

    @Required
    public String getMetaKey()
    {
        return this.meta_key;
    }

    @Required
    public String getMetaValue()
    {
        return this.meta_value;
    }

    @Required
    public PersonMeta setMetaKey(String metaKey)
    {
        this.meta_key = metaKey;
        return this;
    }

    @Required
    public PersonMeta setMetaValue(String metaValue)
    {
        this.meta_value = metaValue;
        return this;
    }

    public PersonMeta(String metaKey, String metaValue)
    {
        this.meta_key = metaKey;
        this.meta_value = metaValue;
    }
}

@NamespaceName(name = "PersonDisambiguation", namespace = "Template")
public static class PersonDisambiguation implements InstructionPayload
{
    /**
     * An int, unlike the long hits of PersonSearchList. Nothing checks it against
     * candidates.size().
     */
    @Required
    private int hits;

    @Required
    private List<CineasteWithTag> candidates;

    /**
     * hits starts at 0 and candidates at null.
     */
    public PersonDisambiguation()
    {}

    @Required
    public List<CineasteWithTag> getCandidates()
    {
        return this.candidates;
    }

    @Required
    public int getHits()
    {
        return this.hits;
    }

    @Required
    public PersonDisambiguation setCandidates(List<CineasteWithTag> candidates)
    {
        this.candidates = candidates;
        return this;
    }

    @Required
    public PersonDisambiguation setHits(int hits)
    {
        this.hits = hits;
        return this;
    }

    public PersonDisambiguation(int hits, List<CineasteWithTag> candidates)
    {
        this.hits = hits;
        this.candidates = candidates;
    }
}

@NamespaceName(name = "PersonDetail", namespace = "Template")
public static class PersonDetail implements InstructionPayload
{
    @Required
    private Cineaste cineaste;

    public PersonDetail()
    {}

    @Required
    public Cineaste getCineaste()
    {
        return this.cineaste;
    }

    @Required
    public PersonDetail setCineaste(Cineaste cineaste)
    {
        this.cineaste = cineaste;
        return this;
    }

    public PersonDetail(Cineaste cineaste)
    {
        this.cineaste = cineaste;
    }
}

@NamespaceName(name = "Person", namespace = "Template")
public static class Person implements InstructionPayload
{
    @Required
    private String name;

    @Required
    private String desc;

    private Optional<Image> avatar;

    private Optional<List<PersonMeta>> metas;

    private Optional<DisplayCommon> display;

    /**
     * avatar, metas and display start EMPTY, while name and desc stay null until set.
     */
    public Person()
    {
        avatar = Optional.EMPTY;
        metas = Optional.EMPTY;
        display = Optional.EMPTY;
    }

    public Optional<Image> getAvatar()
    {
        return this.avatar;
    }

    @Required
    public String getDesc()
    {
        return this.desc;
    }

    public Optional<DisplayCommon> getDisplay()
    {
        return this.display;
    }

    public Optional<List<PersonMeta>> getMetas()
    {
        return this.metas;
    }

    @Required
    public String getName()
    {
        return this.name;
    }

    public Person setAvatar(Image avatar)
    {
        this.avatar = Optional.of(avatar);
        return this;
    }

    @Required
    public Person setDesc(String desc)
    {
        this.desc = desc;
        return this;
    }

    public Person setDisplay(DisplayCommon display)
    {
        this.display = Optional.of(display);
        return this;
    }

    /**
     * Wraps whatever list is passed, empty ones included, without checking its size. The list is
     * the caller's own.
     */
    public Person setMetas(List<PersonMeta> metas)
    {
        this.metas = Optional.of(metas);
        return this;
    }

    @Required
    public Person setName(String name)
    {
        this.name = name;
        return this;
    }

    public Person(String name, String desc)
    {
        this.avatar = Optional.EMPTY;
        this.metas = Optional.EMPTY;
        this.display = Optional.EMPTY;
        this.name = name;
        this.desc = desc;
    }
}

public static class PathTarget
{
    @Required
    private String name;

    @Required
    private String id;

    @Required
    private String action;

    @Required
    private String pkg_name;

    @Required
    private String text;

    public PathTarget()
    {}

    @Required
    public String getAction()
    {
        return this.action;
    }

    @Required
    public String getId()
    {
        return this.id;
    }

    @Required
    public String getName()
    {
        return this.name;
    }

    @Required
    public String getPkgName()
    {
        return this.pkg_name;
    }

    @Required
    public String getText()
    {
        return this.text;
    }

    @Required
    public PathTarget setAction(String action)
    {
        this.action = action;
        return this;
    }

    @Required
    public PathTarget setId(String id)
    {
        this.id = id;
        return this;
    }

    @Required
    public PathTarget setName(String name)
    {
        this.name = name;
        return this;
    }

    @Required
    public PathTarget setPkgName(String pkgName)
    {
        this.pkg_name = pkgName;
        return this;
    }

    @Required
    public PathTarget setText(String text)
    {
        this.text = text;
        return this;
    }

    /**
     * Five String parameters in a row: a misordered call compiles, so match the order name, id,
     * action, pkg_name, text.
     */
    public PathTarget(String name, String id, String action, String pkg_name, String text)
    {
        this.name = name;
        this.id = id;
        this.action = action;
        this.pkg_name = pkg_name;
        this.text = text;
    }
}

public static class PathJumpEventRequestInfo
{
    @Required
    private String uri;

    @Required
    private String local_skill_name;

    private Optional<String> pkg_name;

    private Optional<String> identifier;

    /**
     * pkg_name and identifier start EMPTY. uri and local_skill_name stay null until set.
     */
    public PathJumpEventRequestInfo()
    {
        pkg_name = Optional.EMPTY;
        identifier = Optional.EMPTY;
    }

    public Optional<String> getIdentifier()
    {
        return this.identifier;
    }

    @Required
    public String getLocalSkillName()
    {
        return this.local_skill_name;
    }

    public Optional<String> getPkgName()
    {
        return this.pkg_name;
    }

    @Required
    public String getUri()
    {
        return this.uri;
    }

    public PathJumpEventRequestInfo setIdentifier(String identifier)
    {
        this.identifier = Optional.of(identifier);
        return this;
    }

    @Required
    public PathJumpEventRequestInfo setLocalSkillName(String localSkillName)
    {
        this.local_skill_name = localSkillName;
        return this;
    }

    public PathJumpEventRequestInfo setPkgName(String pkgName)
    {
        this.pkg_name = Optional.of(pkgName);
        return this;
    }

    @Required
    public PathJumpEventRequestInfo setUri(String uri)
    {
        this.uri = uri;
        return this;
    }

    /**
     * Only uri and local_skill_name are taken. pkg_name and identifier start EMPTY, as in the
     * no-arg constructor.
     */
    public PathJumpEventRequestInfo(String uri, String local_skill_name)
    {
        this.pkg_name = Optional.EMPTY;
        this.identifier = Optional.EMPTY;
        this.uri = uri;
        this.local_skill_name = local_skill_name;
    }
}

@NamespaceName(name = "PathJump", namespace = "Template")
public static class PathJump implements InstructionPayload
{
    @Required
    private List<PathItem> paths;

    @Required
    private PathTarget target;

    private Optional<Launcher> launcher;

    private Optional<String> description;

    private Optional<PathJumpEventRequestInfo> pathJumpEventRequestInfo;

    public PathJump()
    {
        launcher = Optional.EMPTY;
        description = Optional.EMPTY;
        pathJumpEventRequestInfo = Optional.EMPTY;
    }

    public Optional<String> getDescription()
    {
        return this.description;
    }

    public Optional<Launcher> getLauncher()
    {
        return this.launcher;
    }

    public Optional<PathJumpEventRequestInfo> getPathJumpEventRequestInfo()
    {
        return this.pathJumpEventRequestInfo;
    }

    @Required
    public List<PathItem> getPaths()
    {
        return this.paths;
    }

    @Required
    public PathTarget getTarget()
    {
        return this.target;
    }

    public PathJump setDescription(String description)
    {
        this.description = Optional.of(description);
        return this;
    }

    public PathJump setLauncher(Launcher launcher)
    {
        this.launcher = Optional.of(launcher);
        return this;
    }

    public PathJump setPathJumpEventRequestInfo(PathJumpEventRequestInfo pathJumpEventRequestInfo)
    {
        this.pathJumpEventRequestInfo = Optional.of(pathJumpEventRequestInfo);
        return this;
    }

    @Required
    public PathJump setPaths(List<PathItem> paths)
    {
        // paths is kept by reference, so the caller and this payload share one list.
        this.paths = paths;
        return this;
    }

    @Required
    public PathJump setTarget(PathTarget target)
    {
        this.target = target;
        return this;
    }

    /**
     * Mirrors the three EMPTY assignments of the no-arg constructor. A new optional field must be
     * added to both.
     */
    public PathJump(List<PathItem> paths, PathTarget target)
    {
        this.launcher = Optional.EMPTY;
        this.description = Optional.EMPTY;
        this.pathJumpEventRequestInfo = Optional.EMPTY;
        this.paths = paths;
        this.target = target;
    }
}

public static class PathItem
{
    @Required
    private String name;

    private Optional<String> id;

    private Optional<String> icon;

    public PathItem()
    {
        id = Optional.EMPTY;
        icon = Optional.EMPTY;
    }

    public Optional<String> getIcon()
    {
        return this.icon;
    }

    public Optional<String> getId()
    {
        return this.id;
    }

    @Required
    public String getName()
    {
        return this.name;
    }

    public PathItem setIcon(String icon)
    {
        this.icon = Optional.of(icon);
        return this;
    }

    public PathItem setId(String id)
    {
        this.id = Optional.of(id);
        return this;
    }

    @Required
    public PathItem setName(String name)
    {
        this.name = name;
        return this;
    }

    /**
     * id and icon start EMPTY. Only name is required.
     */
    public PathItem(String name)
    {
        this.id = Optional.EMPTY;
        this.icon = Optional.EMPTY;
        this.name = name;
    }
}

@NamespaceName(name = "PassbyFrontEndData", namespace = "Template")
public static class PassbyFrontEndData implements InstructionPayload
{
    @Required
    private InstructionList instructions;

    private Optional<String> id;

    public PassbyFrontEndData()
    {
        id = Optional.EMPTY;
    }

    public Optional<String> getId()
    {
        return this.id;
    }

    @Required
    public InstructionList getInstructions()
    {
        return this.instructions;
    }

    public PassbyFrontEndData setId(String id)
    {
        this.id = Optional.of(id);
        return this;
    }

    @Required
    public PassbyFrontEndData setInstructions(InstructionList instructions)
    {
        this.instructions = instructions;
        return this;
    }

    /**
     * id starts EMPTY. The InstructionList is stored as passed, not copied.
     */
    public PassbyFrontEndData(InstructionList instructions)
    {
        this.id = Optional.EMPTY;
        this.instructions = instructions;
    }
}

/**
 * MI_GLASS has ordinal 3 but id 2. Ids are explicit, so reordering the constants leaves getId()
 * unchanged but shifts ordinal().
 */
public enum ParkingScene
{
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    MIAI_SOURCE(0),
    MI_CAR_SOURCE(1),
    MI_GLASS(2);

    ParkingScene(int value)
    {
        this.value = value;
    }

    public int getId()
    {
        return this.value;
    }

    private int value;
}

/**
 * All twelve fields are optional and there is no other constructor. A new card carries nothing
 * until individual setters run.
 */
@NamespaceName(name = "ParkingCard", namespace = "Template")
public static class ParkingCard implements InstructionPayload
{
    private Optional<Image> img;

    private Optional<String> position;

    private Optional<String> time;

    private Optional<String> describe;

    private Optional<List<Image>> img_list;

    private Optional<Image> skill_icon;

    private Optional<ParkingScene> scene;

    private Optional<String> origin_hash;

    private Optional<Long> origin_size;

    private Optional<String> secret_key;

    private Optional<String> location;

    private Optional<NotificationInfo> notification;

    /**
     * Every field must start as EMPTY here. A field missed in this list would be null and its
     * getter would return null.
     */
    public ParkingCard()
    {
        img = Optional.EMPTY;
        position = Optional.EMPTY;
        time = Optional.EMPTY;
        describe = Optional.EMPTY;
        img_list = Optional.EMPTY;
        skill_icon = Optional.EMPTY;
        scene = Optional.EMPTY;
        origin_hash = Optional.EMPTY;
        origin_size = Optional.EMPTY;
        secret_key = Optional.EMPTY;
        location = Optional.EMPTY;
        notification = Optional.EMPTY;
    }

    public Optional<String> getDescribe()
    {
        return this.describe;
    }

    public Optional<Image> getImg()
    {
        return this.img;
    }

    public Optional<List<Image>> getImgList()
    {
        return this.img_list;
    }

    public Optional<String> getLocation()
    {
        return this.location;
    }

    public Optional<NotificationInfo> getNotification()
    {
        return this.notification;
    }

    public Optional<String> getOriginHash()
    {
        return this.origin_hash;
    }

    public Optional<Long> getOriginSize()
    {
        return this.origin_size;
    }

    public Optional<String> getPosition()
    {
        return this.position;
    }

    public Optional<ParkingScene> getScene()
    {
        return this.scene;
    }

    public Optional<String> getSecretKey()
    {
        return this.secret_key;
    }

    public Optional<Image> getSkillIcon()
    {
        return this.skill_icon;
    }

    public Optional<String> getTime()
    {
        return this.time;
    }

    public ParkingCard setDescribe(String describe)
    {
        this.describe = Optional.of(describe);
        return this;
    }

    public ParkingCard setImg(Image img)
    {
        this.img = Optional.of(img);
        return this;
    }

    public ParkingCard setImgList(List<Image> imgList)
    {
        // Stored independently of img. Nothing keeps the single image and the list consistent with
        // each other.
        this.img_list = Optional.of(imgList);
        return this;
    }

    public ParkingCard setLocation(String location)
    {
        this.location = Optional.of(location);
        return this;
    }

    public ParkingCard setNotification(NotificationInfo notification)
    {
        this.notification = Optional.of(notification);
        return this;
    }

    public ParkingCard setOriginHash(String originHash)
    {
        this.origin_hash = Optional.of(originHash);
        return this;
    }

    /**
     * Passing a primitive long selects this overload over the Long one below, because Java tries
     * matches without boxing first. Both store the same wrapped value, so the only difference a
     * caller sees is the deprecation warning.
     */
    @Deprecated
    public ParkingCard setOriginSize(long originSize)
    {
        this.origin_size = Optional.of(originSize);
        return this;
    }

    public ParkingCard setPosition(String position)
    {
        this.position = Optional.of(position);
        return this;
    }

    public ParkingCard setScene(ParkingScene scene)
    {
        this.scene = Optional.of(scene);
        return this;
    }

    public ParkingCard setSecretKey(String secretKey)
    {
        this.secret_key = Optional.of(secretKey);
        return this;
    }

    public ParkingCard setSkillIcon(Image skillIcon)
    {
        this.skill_icon = Optional.of(skillIcon);
        return this;
    }

    public ParkingCard setTime(String time)
    {
        this.time = Optional.of(time);
        return this;
    }

    /**
     * Selected for a Long argument, including one the caller has already boxed. The value is
     * wrapped as given, with no unboxing here.
     */
    public ParkingCard setOriginSize(Long originSize)
    {
        this.origin_size = Optional.of(originSize);
        return this;
    }
}

@NamespaceName(name = "OralExamination", namespace = "Template")
public static class OralExamination implements InstructionPayload
{
    @Required
    private ObjectNode result;

    public OralExamination()
    {}

    @Required
    public ObjectNode getResult()
    {
        return this.result;
    }

    @Required
    public OralExamination setResult(ObjectNode result)
    {
        // The node is kept by reference. Changes made to it after this call are visible through
        // getResult().
        this.result = result;
        return this;
    }

    public OralExamination(ObjectNode result)
    {
        this.result = result;
    }
}

/**
 * All three ErrorDetail fields are required, with no defaults. The no-arg constructor leaves each
 * one null.
 */
public static class OnError
{
    @Required
    private ErrorDetail version_too_low;

    @Required
    private ErrorDetail not_installed;

    @Required
    private ErrorDetail unknown;

    public OnError()
    {}

    @Required
    public ErrorDetail getNotInstalled()
    {
        return this.not_installed;
    }

    @Required
    public ErrorDetail getUnknown()
    {
        return this.unknown;
    }

    @Required
    public ErrorDetail getVersionTooLow()
    {
        return this.version_too_low;
    }

    @Required
    public OnError setNotInstalled(ErrorDetail notInstalled)
    {
        this.not_installed = notInstalled;
        return this;
    }

    @Required
    public OnError setUnknown(ErrorDetail unknown)
    {
        this.unknown = unknown;
        return this;
    }

    @Required
    public OnError setVersionTooLow(ErrorDetail versionTooLow)
    {
        this.version_too_low = versionTooLow;
        return this;
    }

    /**
     * Arguments are taken in field order: version_too_low, then not_installed, then unknown.
     * Swapping two arguments still compiles because all three share one type.
     */
    public OnError(ErrorDetail version_too_low, ErrorDetail not_installed, ErrorDetail unknown)
    {
        this.version_too_low = version_too_low;
        this.not_installed = not_installed;
        this.unknown = unknown;
    }
}

public static class NotificationInfo
{
    private Optional<Image> img;

    private Optional<String> title;

    private Optional<String> sub_title;

    private Optional<ImageLauncher> jump;

    /**
     * Every field is optional and starts EMPTY. This is the only constructor.
     */
    public NotificationInfo()
    {
        img = Optional.EMPTY;
        title = Optional.EMPTY;
        sub_title = Optional.EMPTY;
        jump = Optional.EMPTY;
    }

    public Optional<Image> getImg()
    {
        return this.img;
    }

    public Optional<ImageLauncher> getJump()
    {
        return this.jump;
    }

    public Optional<String> getSubTitle()
    {
        return this.sub_title;
    }

    public Optional<String> getTitle()
    {
        return this.title;
    }

    public NotificationInfo setImg(Image img)
    {
        this.img = Optional.of(img);
        return this;
    }

    public NotificationInfo setJump(ImageLauncher jump)
    {
        this.jump = Optional.of(jump);
        return this;
    }

    public NotificationInfo setSubTitle(String subTitle)
    {
        this.sub_title = Optional.of(subTitle);
        return this;
    }

    public NotificationInfo setTitle(String title)
    {
        this.title = Optional.of(title);
        return this;
    }
}

/**
 * Ids are fixed in the constructor arguments: HIGHLIGHT_LINK is 2 whatever its position in the
 * list.
 */
public enum MusicTextSegmentType
{
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    TEXT(0),
    ICON(1),
    HIGHLIGHT_LINK(2);

    MusicTextSegmentType(int value)
    {
        this.value = value;
    }

    public int getId()
    {
        return this.value;
    }

    private int value;
}

/**
 * Nothing ties type to the optional fields. An ICON segment can be built without an icon, and a
 * TEXT segment can carry an action.
 */
public static class MusicTextSegment
{
    @Required
    private MusicTextSegmentType type;

    @Required
    private String text;

    private Optional<Image> icon;

    private Optional<Launcher> action;

    public MusicTextSegment()
    {
        icon = Optional.EMPTY;
        action = Optional.EMPTY;
    }

    public Optional<Launcher> getAction()
    {
        return this.action;
    }

    public Optional<Image> getIcon()
    {
        return this.icon;
    }

    @Required
    public String getText()
    {
        return this.text;
    }

    @Required
    public MusicTextSegmentType getType()
    {
        return this.type;
    }

    public MusicTextSegment setAction(Launcher action)
    {
        this.action = Optional.of(action);
        return this;
    }

    public MusicTextSegment setIcon(Image icon)
    {
        this.icon = Optional.of(icon);
        return this;
    }

    @Required
    public MusicTextSegment setText(String text)
    {
        this.text = text;
        return this;
    }

    @Required
    public MusicTextSegment setType(MusicTextSegmentType type)
    {
        this.type = type;
        return this;
    }

    /**
     * Leaves icon and action EMPTY whatever the type is. Set them afterwards for segment types
     * that use them.
     */
    public MusicTextSegment(MusicTextSegmentType type, String text)
    {
        this.icon = Optional.EMPTY;
        this.action = Optional.EMPTY;
        this.type = type;
        this.text = text;
    }
}

    /**
     * The annotation name repeats the class name, so renaming the class does not update it. Every
     * annotated payload in this file uses the namespace "Template".
     */
    @NamespaceName(name = "MobileSearchQACard", namespace = "Template")
    public static class MobileSearchQACard implements InstructionPayload {
        private Optional<List<MobileSearchQASourceInfo>> first_card_list = (Optional<List<MobileSearchQASourceInfo>>) Optional.EMPTY;
        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;
        private Optional<CardLoadInfo> load_info = (Optional<CardLoadInfo>) Optional.EMPTY;

        public MobileSearchQACard() {
        }

        public Optional<List<MobileSearchQASourceInfo>> getFirstCardList() {
            return first_card_list;
        }

        /**
         * The list is stored by reference, not copied. Later changes the caller makes to it show
         * through getFirstCardList.
         */
        public MobileSearchQACard setFirstCardList(List<MobileSearchQASourceInfo> first_card_list) {
            this.first_card_list = Optional.of(first_card_list);
            return this;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public MobileSearchQACard setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }

        public Optional<CardLoadInfo> getLoadInfo() {
            return load_info;
        }

        public MobileSearchQACard setLoadInfo(CardLoadInfo load_info) {
            this.load_info = Optional.of(load_info);
            return this;
        }
        
    }

    /**
     * All thirteen fields are optional and start as EMPTY. An instance from the no-arg constructor
     * carries no data at all.
     */
    public static class MobileSearchQASourceInfo {
        private Optional<Integer> type = (Optional<Integer>) Optional.EMPTY;
        private Optional<String> title = (Optional<String>) Optional.EMPTY;
        private Optional<String> text = (Optional<String>) Optional.EMPTY;
        private Optional<List<Image>> image = (Optional<List<Image>>) Optional.EMPTY;
        private Optional<String> source = (Optional<String>) Optional.EMPTY;
        private Optional<String> date = (Optional<String>) Optional.EMPTY;
        private Optional<List<Integer>> high_light_title_index = (Optional<List<Integer>>) Optional.EMPTY;
        private Optional<List<Integer>> high_light_chunk_index = (Optional<List<Integer>>) Optional.EMPTY;
        private Optional<ImageLauncher> jump = (Optional<ImageLauncher>) Optional.EMPTY;
        private Optional<Image> source_icon = (Optional<Image>) Optional.EMPTY;
        private Optional<List<String>> tags = (Optional<List<String>>) Optional.EMPTY;
        private Optional<String> package_name = (Optional<String>) Optional.EMPTY;
        private Optional<String> category = (Optional<String>) Optional.EMPTY;

        public MobileSearchQASourceInfo() {

        }

        public Optional<Integer> getType() {
            return type;
        }

        /**
         * Deprecated overload. A call with a primitive argument, such as setType(3), binds here
         * and not to setType(Integer), because Java tries overloads without boxing first. Both
         * overloads store the same boxed value, so pass an Integer to reach the non-deprecated
         * path. A null argument can only match the Integer overload.
         */
        @Deprecated
        public MobileSearchQASourceInfo setType(int type) {
            this.type = Optional.of(type);
            return this;
        }

        /**
         * Takes a boxed value, so this overload is chosen for Integer variables and for a null
         * literal.
         */
        public MobileSearchQASourceInfo setType(Integer type) {
            this.type = Optional.of(type);
            return this;
        }

        public Optional<String> getTitle() {
            return title;
        }

        public MobileSearchQASourceInfo setTitle(String title) {
            this.title = Optional.of(title);
            return this;
        }

        public Optional<String> getText() {
            return text;
        }

        public MobileSearchQASourceInfo setText(String text) {
            this.text = Optional.of(text);
            return this;
        }

        public Optional<List<Image>> getImage() {
            return image;
        }

        public MobileSearchQASourceInfo setImage(List<Image> image) {
            this.image = Optional.of(image);
            return this;
        }

        public Optional<String> getSource() {
            return source;
        }

        public MobileSearchQASourceInfo setSource(String source) {
            this.source = Optional.of(source);
            return this;
        }

        public Optional<String> getDate() {
            return date;
        }

        public MobileSearchQASourceInfo setDate(String date) {
            this.date = Optional.of(date);
            return this;
        }

        public Optional<List<Integer>> getHighLightTitleIndex() {
            return high_light_title_index;
        }

        public MobileSearchQASourceInfo setHighLightTitleIndex(List<Integer> high_light_title_index) {
            this.high_light_title_index = Optional.of(high_light_title_index);
            return this;
        }

        public Optional<List<Integer>> getHighLightChunkIndex() {
            return high_light_chunk_index;
        }

        public MobileSearchQASourceInfo setHighLightChunkIndex(List<Integer> high_light_chunk_index) {
            this.high_light_chunk_index = Optional.of(high_light_chunk_index);
            return this;
        }

        public Optional<ImageLauncher> getJump() {
            return jump;
        }

        public MobileSearchQASourceInfo setJump(ImageLauncher jump) {
            this.jump = Optional.of(jump);
            return this;
        }

        public Optional<Image> getSourceIcon() {
            return source_icon;
        }

        public MobileSearchQASourceInfo setSourceIcon(Image source_icon) {
            this.source_icon = Optional.of(source_icon);
            return this;
        }

        public Optional<List<String>> getTags() {
            return tags;
        }

        public MobileSearchQASourceInfo setTags(List<String> tags) {
            this.tags = Optional.of(tags);
            return this;
        }

        public Optional<String> getPackageName() {
            return package_name;
        }

        public MobileSearchQASourceInfo setPackageName(String package_name) {
            this.package_name = Optional.of(package_name);
            return this;
        }

        public Optional<String> getCategory() {
            return category;
        }

        public MobileSearchQASourceInfo setCategory(String category) {
            this.category = Optional.of(category);
            return this;
        }
    }

    @NamespaceName(name = "Music", namespace = "Template")
    public static class Music implements InstructionPayload {

        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        private Optional<String> loop_mode = (Optional<String>) Optional.EMPTY;

        private Optional<Title> title = (Optional<Title>) Optional.EMPTY;

        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;

        private Optional<QueryType> query_type = (Optional<QueryType>) Optional.EMPTY;

        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        private Optional<Common.MultiExecutionSequences> secondaries = (Optional<Common.MultiExecutionSequences>) Optional.EMPTY;

        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;

        private Optional<MoreLink> more_link = (Optional<MoreLink>) Optional.EMPTY;

        private Optional<MusicCardDisplayMode> display_card_mode = (Optional<MusicCardDisplayMode>) Optional.EMPTY;

        private Optional<List<MusicTextSegment>> text_segments = (Optional<List<MusicTextSegment>>) Optional.EMPTY;

        /**
         * Required but not wrapped: the no-arg constructor leaves it null. The one-argument
         * constructor stores the caller's list as given, without copying.
         */
        @Required
        private List<MusicEntity> group;

        /**
         * Only group is required, so this constructor sets it. Every optional field stays EMPTY
         * until its setter is called.
         */
        public Music(List<MusicEntity> group) {
            this.group = group;
        }

        public Music() {
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<String> getLoopMode() {
            return loop_mode;
        }

        public Optional<Title> getTitle() {
            return title;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<QueryType> getQueryType() {
            return query_type;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<Common.MultiExecutionSequences> getSecondaries() {
            return secondaries;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public Optional<MoreLink> getMoreLink() {
            return more_link;
        }

        public Optional<MusicCardDisplayMode> getDisplayCardMode() {
            return display_card_mode;
        }

        public Optional<List<MusicTextSegment>> getTextSegments() {
            return text_segments;
        }

        @Required
        public List<MusicEntity> getGroup() {
            return group;
        }

        public Music setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public Music setLoopMode(String loop_mode) {
            this.loop_mode = Optional.of(loop_mode);
            return this;
        }

        public Music setTitle(Title title) {
            this.title = Optional.of(title);
            return this;
        }

        public Music setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public Music setQueryType(QueryType query_type) {
            this.query_type = Optional.of(query_type);
            return this;
        }

        public Music setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        public Music setSecondaries(Common.MultiExecutionSequences secondaries) {
            this.secondaries = Optional.of(secondaries);
            return this;
        }

        public Music setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }

        public Music setMoreLink(MoreLink more_link) {
            this.more_link = Optional.of(more_link);
            return this;
        }

        public Music setDisplayCardMode(MusicCardDisplayMode mode) {
            this.display_card_mode = Optional.of(mode);
            return this;
        }

        /**
         * Stores the caller's list itself. An empty list still counts as present here, unlike the
         * EMPTY default.
         */
        public Music setTextSegments(List<MusicTextSegment> musicTextSegment) {
            this.text_segments = Optional.of(musicTextSegment);
            return this;
        }

        /**
         * Replaces the list reference outright. Entries are not merged with an earlier group.
         */
        @Required
        public Music setGroup(List<MusicEntity> group) {
            this.group = group;
            return this;
        }
    }

    /**
     * The ids do not follow declaration order. UNKNOWN is -1 and each later constant's id is its
     * ordinal minus one; for example, ARTIST_SEARCH has ordinal 4 and id 3. Code that converts
     * with ordinal() gets a number one higher than getId().
     */
    public enum QueryType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),

        SONG_SEARCH(0),

        SONG_RECOMMENDATION(1),

        TAG_SEARCH(2),

        ARTIST_SEARCH(3),

        OTHER(4);

        /**
         * Set once in the constructor and never changed. All ids in this enum are distinct, and
         * reordering the constants changes ordinal() but not these ids.
         */
        private int id;

        QueryType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * As in QueryType, UNKNOWN takes -1, so SINGLE is 0 and LIST is 1. Each id is one below the
     * constant's ordinal, which is 1 for SINGLE and 2 for LIST.
     */
    public enum MusicCardDisplayMode {
        @JsonEnumDefaultValue
        UNKNOWN(-1),

        SINGLE(0),

        LIST(1);

        private int id;

        MusicCardDisplayMode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public static class MusicEntity {

        @Required
        private AudioProvider provider;

        /**
         * A primitive, so it reads 0 when the no-arg constructor is used. Nothing in this class
         * rejects negative values.
         */
        @Required
        private int auto_play_len;

        @Required
        private List<AudioInfo> audio_items;

        @Required
        private AppEntity app;

        @Required
        private Image skill_icon;

        /**
         * Sets all five required fields at once. The no-arg constructor instead leaves the object
         * references null and auto_play_len at 0.
         */
        public MusicEntity(AudioProvider provider, int auto_play_len,
                           List<AudioInfo> audio_items, AppEntity app, Image skill_icon) {
            this.provider = provider;
            this.auto_play_len = auto_play_len;
            this.audio_items = audio_items;
            this.app = app;
            this.skill_icon = skill_icon;
        }

        public MusicEntity() {
        }

        @Required
        public AppEntity getApp() {
            return app;
        }

        @Required
        public List<AudioInfo> getAudioItems() {
            return audio_items;
        }

        @Required
        public int getAutoPlayLen() {
            return auto_play_len;
        }

        @Required
        public AudioProvider getProvider() {
            return provider;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public MusicEntity setApp(AppEntity app) {
            this.app = app;
            return this;
        }

        @Required
        public MusicEntity setAudioItems(List<AudioInfo> audio_items) {
            this.audio_items = audio_items;
            return this;
        }

        @Required
        public MusicEntity setAutoPlayLen(int auto_play_len) {
            this.auto_play_len = auto_play_len;
            return this;
        }

        @Required
        public MusicEntity setProvider(AudioProvider provider) {
            this.provider = provider;
            return this;
        }

        @Required
        public MusicEntity setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }
    }

    public static class AudioProvider {

        @Required
        private String name;

        @Required
        private Image logo;

        /**
         * The only optional member. name and logo are required, and both are null after the no-arg
         * constructor.
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        public AudioProvider(String name, Image logo) {
            this.name = name;
            this.logo = logo;
        }

        public AudioProvider() {
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public Image getLogo() {
            return logo;
        }

        @Required
        public String getName() {
            return name;
        }

        public AudioProvider setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public AudioProvider setLogo(Image logo) {
            this.logo = logo;
            return this;
        }

        @Required
        public AudioProvider setName(String name) {
            this.name = name;
            return this;
        }
    }

    @NamespaceName(name = "MultiAddressCard", namespace = "Template")
    public static class MultiAddressCard implements InstructionPayload {

        /**
         * A required list, held exactly as passed. The no-arg constructor leaves it null.
         */
        @Required
        private List<AutoController.AddressItem> address;

        public MultiAddressCard(List<AutoController.AddressItem> address) {
            this.address = address;
        }

        public MultiAddressCard() {
        }

        @Required
        public List<AutoController.AddressItem> getAddress() {
            return address;
        }

        @Required
        public MultiAddressCard setAddress(List<AutoController.AddressItem> address) {
            this.address = address;
            return this;
        }

    }

    @NamespaceName(name = "MiotScenes", namespace = "Template")
    public static class MiotScenes implements InstructionPayload {
        /**
         * Only the rich status is optional. tts and the operate result are required, and the
         * no-arg constructor leaves them null.
         */
        private Optional<MiotRichStatus> miot_rich_status = (Optional<MiotRichStatus>) Optional.EMPTY;

        @Required
        private String tts;

        @Required
        private ScenesOperateResult scenes_operate_result;

        public MiotScenes(String tts, ScenesOperateResult scenes_operate_result) {
            this.tts = tts;
            this.scenes_operate_result = scenes_operate_result;
        }

        public MiotScenes() {
        }

        public Optional<MiotRichStatus> getMiotRichStatus() {
            return miot_rich_status;
        }

        public MiotScenes setMiotRichStatus(MiotRichStatus miot_rich_status) {
            this.miot_rich_status = Optional.of(miot_rich_status);
            return this;
        }

        @Required
        public ScenesOperateResult getScenesOperateResult() {
            return scenes_operate_result;
        }

        @Required
        public String getTts() {
            return tts;
        }

        @Required
        public MiotScenes setScenesOperateResult(ScenesOperateResult scenes_operate_result) {
            this.scenes_operate_result = scenes_operate_result;
            return this;
        }

        @Required
        public MiotScenes setTts(String tts) {
            this.tts = tts;
            return this;
        }
    }

    /**
     * All four members are required. The two colors are plain strings, and nothing in this class
     * checks their format.
     */
    public static class MiotRichStatus {
        @Required
        private String label;
        @Required
        private MiotRichStatusCode code;
        @Required
        private String label_color;
        @Required
        private String label_bg_color;

        public MiotRichStatus(String label, MiotRichStatusCode code, String label_color, String label_bg_color) {
            this.label = label;
            this.code = code;
            this.label_color = label_color;
            this.label_bg_color = label_bg_color;
        }

        public MiotRichStatus(){}

        @Required
        public MiotRichStatusCode getCode() {
            return code;
        }

        @Required
        public String getLabel() {
            return label;
        }

        @Required
        public String getLabelBgColor() {
            return label_bg_color;
        }

        @Required
        public String getLabelColor() {
            return label_color;
        }

        /**
         * The parameter name does not match the field: the argument is the status code enum, and
         * it is stored in code.
         */
        @Required
        public MiotRichStatus setCode(MiotRichStatusCode status_text) {
            this.code = status_text;
            return this;
        }

        @Required
        public MiotRichStatus setLabel(String label) {
            this.label = label;
            return this;
        }

        @Required
        public MiotRichStatus setLabelBgColor(String label_bg_color) {
            this.label_bg_color = label_bg_color;
            return this;
        }

        @Required
        public MiotRichStatus setLabelColor(String label_color) {
            this.label_color = label_color;
            return this;
        }
    }

    /**
     * Id 0 maps to SUCCESS and 1 to FAILED, while UNKNOWN holds -1. Each id is again one below the
     * ordinal.
     */
    public enum ScenesOperateResult {
        @JsonEnumDefaultValue
        UNKNOWN(-1),

        SUCCESS(0),

        FAILED(1);

        private int id;

        ScenesOperateResult(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * rank is the one required member and is a primitive, so it reads 0 rather than null when no
     * value was given.
     */
    public static class MusicInfoItem {

        private Optional<String> cover_url = (Optional<String>) Optional.EMPTY;

        private Optional<String> initial_icon = (Optional<String>) Optional.EMPTY;

        private Optional<String> title = (Optional<String>) Optional.EMPTY;

        private Optional<String> sub_title = (Optional<String>) Optional.EMPTY;

        private Optional<String> mark = (Optional<String>) Optional.EMPTY;

        private Optional<Boolean> is_playing = (Optional<Boolean>) Optional.EMPTY;

        private Optional<Integer> duration = (Optional<Integer>) Optional.EMPTY;

        private Optional<operation.ClickOperations> click_operations = (Optional<operation.ClickOperations>) Optional.EMPTY;

        @Required
        private int rank;

        public MusicInfoItem(int rank) {
            this.rank = rank;
        }

        public MusicInfoItem() {
        }

        public Optional<operation.ClickOperations> getClickOperations() {
            return click_operations;
        }

        public Optional<String> getCoverUrl() {
            return cover_url;
        }

        public Optional<Integer> getDuration() {
            return duration;
        }

        public Optional<String> getInitialIcon() {
            return initial_icon;
        }

        public Optional<String> getMark() {
            return mark;
        }

        @Required
        public int getRank() {
            return rank;
        }

        public Optional<String> getSubTitle() {
            return sub_title;
        }

        public Optional<String> getTitle() {
            return title;
        }

        /**
         * Returns the optional wrapper, not a boolean, so callers must check presence before
         * reading. An item that never had a setter call returns EMPTY, which is distinct from a
         * stored false.
         */
        public Optional<Boolean> isPlaying() {
            return is_playing;
        }

        public MusicInfoItem setClickOperations(operation.ClickOperations click_operations) {
            this.click_operations = Optional.of(click_operations);
            return this;
        }

        public MusicInfoItem setCoverUrl(String cover_url) {
            this.cover_url = Optional.of(cover_url);
            return this;
        }

        /**
         * Deprecated overload chosen for primitive arguments: setDuration(30) lands here, while
         * setDuration(Integer.valueOf(30)) lands on the Integer version further down. Either way
         * the field ends up holding Optional.of with the boxed number.
         */
        @Deprecated
        public MusicInfoItem setDuration(int duration) {
            this.duration = Optional.of(duration);
            return this;
        }

        public MusicInfoItem setInitialIcon(String initial_icon) {
            this.initial_icon = Optional.of(initial_icon);
            return this;
        }

        /**
         * Same overload rule as setDuration: setIsPlaying(true) resolves to this deprecated
         * primitive form, and a Boolean variable resolves to setIsPlaying(Boolean).
         */
        @Deprecated
        public MusicInfoItem setIsPlaying(boolean is_playing) {
            this.is_playing = Optional.of(is_playing);
            return this;
        }

        public MusicInfoItem setMark(String mark) {
            this.mark = Optional.of(mark);
            return this;
        }

        @Required
        public MusicInfoItem setRank(int rank) {
            this.rank = rank;
            return this;
        }

        public MusicInfoItem setSubTitle(String sub_title) {
            this.sub_title = Optional.of(sub_title);
            return this;
        }

        public MusicInfoItem setTitle(String title) {
            this.title = Optional.of(title);
            return this;
        }

        /**
         * Boxed counterpart of the deprecated setDuration(int). It is reached only when the
         * argument is already an Integer or null.
         */
        public MusicInfoItem setDuration(Integer duration) {
            this.duration = Optional.of(duration);
            return this;
        }

        /**
         * Boxed counterpart of the deprecated setIsPlaying(boolean). It is reached only when the
         * argument is already a Boolean or null.
         */
        public MusicInfoItem setIsPlaying(Boolean is_playing) {
            this.is_playing = Optional.of(is_playing);
            return this;
        }

    }

    /**
     * No constructor is declared, so only the implicit no-arg one exists and info_items starts as
     * EMPTY.
     */
    @NamespaceName(name = "MusicInfoListCard", namespace = "Template")
    public static class MusicInfoListCard implements InstructionPayload {

        private Optional<List<MusicInfoItem>> info_items = (Optional<List<MusicInfoItem>>) Optional.EMPTY;

        public Optional<List<MusicInfoItem>> getInfoItems() {
            return info_items;
        }

        /**
         * Stores the list itself, so a later add by the caller changes what getInfoItems returns.
         */
        public MusicInfoListCard setInfoItems(List<MusicInfoItem> info_items) {
            this.info_items = Optional.of(info_items);
            return this;
        }
    }

    public enum MessageSendType {
        /**
         * Ids here equal ordinal(), but only getId() is fixed by the declaration. Inserting a
         * constant before GROUP would shift its ordinal but not its id.
         */
        @JsonEnumDefaultValue SINGLE(0),
        GROUP(1);
        private int id;
        MessageSendType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum MessageSendDeviceType {
        @JsonEnumDefaultValue FAMILY(0),
        PERSONAL(1);
        private int id;
        MessageSendDeviceType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum MessageSendDeviceCategory {
        /**
         * The ids run 0 to 4 in declaration order. A new constant needs its own explicit id,
         * because the constructor takes no default.
         */
        @JsonEnumDefaultValue PHONE(0),
        SOUNDBOX(1),
        TV(2),
        PC(3),
        SOUNDBOX_APP(4);

        private int id;
        MessageSendDeviceCategory(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * The annotated name matches the class's simple name and uses the shared Template namespace.
     * Renaming the class does not change the annotation, so the two can drift apart.
     */
    @NamespaceName(name = "Message", namespace = "Template")
    public static class Message implements InstructionPayload {
        @Required
        private MessageSendType send_type;
        @Required
        private MessageSendDeviceType send_device_type;
        @Required
        private MessageSendDeviceCategory send_device_category;

        /**
         * All optional fields below start as the shared EMPTY constant. Each setter overwrites
         * only its own field, so calling one setter twice keeps the last value.
         */
        private Optional<String> asr_text = (Optional<String>) Optional.EMPTY;
        private Optional<String> room_name = (Optional<String>) Optional.EMPTY;
        private Optional<String> device_name = (Optional<String>) Optional.EMPTY;
        private Optional<String> home_name = (Optional<String>) Optional.EMPTY;
        private Optional<String> home_id = (Optional<String>) Optional.EMPTY;
        private Optional<String> room_id = (Optional<String>) Optional.EMPTY;
        private Optional<String> sender_device_id = (Optional<String>) Optional.EMPTY;
        private Optional<Image> family_avatar = (Optional<Image>) Optional.EMPTY;
        private Optional<Image> personal_avatar = (Optional<Image>) Optional.EMPTY;

        private Optional<String> id = (Optional<String>) Optional.EMPTY;

        @Required
        public MessageSendType getSendType() {
            return send_type;
        }

        @Required
        public MessageSendDeviceType getSendDeviceType() {
            return send_device_type;
        }

        @Required
        public MessageSendDeviceCategory getSendDeviceCategory() {
            return send_device_category;
        }

        public Optional<String> getAsrText() {
            return asr_text;
        }

        public Optional<String> getRoomName() {
            return room_name;
        }

        public Optional<String> getDeviceName() {
            return device_name;
        }

        public Optional<String> getHomeName() {
            return home_name;
        }

        public Optional<String> getHomeId() {
            return home_id;
        }

        public Optional<String> getRoomId() {
            return room_id;
        }

        public Optional<String> getSenderDeviceId() {
            return sender_device_id;
        }

        public Optional<Image> getFamilyAvatar() {
            return family_avatar;
        }

        public Optional<Image> getPersonalAvatar() {
            return personal_avatar;
        }

        public Optional<String> getId() {
            return id;
        }

        @Required
        public Message setSendType(MessageSendType send_type) {
            this.send_type = send_type;
            return this;
        }

        @Required
        public Message setSendDeviceType(MessageSendDeviceType send_device_type) {
            this.send_device_type = send_device_type;
            return this;
        }

        @Required
        public Message setSendDeviceCategory(MessageSendDeviceCategory send_device_category) {
            this.send_device_category = send_device_category;
            return this;
        }

        public Message setAsrText(String asr_text) {
            this.asr_text = Optional.of(asr_text);
            return this;
        }

        public Message setRoomName(String room_name) {
            this.room_name = Optional.of(room_name);
            return this;
        }

        public Message setDeviceName(String device_name) {
            this.device_name = Optional.of(device_name);
            return this;
        }

        public Message setHomeName(String home_name) {
            this.home_name = Optional.of(home_name);
            return this;
        }

        public Message setHomeId(String home_id) {
            this.home_id = Optional.of(home_id);
            return this;
        }

        public Message setRoomId(String room_id) {
            this.room_id = Optional.of(room_id);
            return this;
        }

        public Message setSenderDeviceId(String sender_device_id) {
            this.sender_device_id = Optional.of(sender_device_id);
            return this;
        }

        public Message setFamilyAvatar(Image family_avatar) {
            this.family_avatar = Optional.of(family_avatar);
            return this;
        }

        public Message setPersonalAvatar(Image personal_avatar) {
            this.personal_avatar = Optional.of(personal_avatar);
            return this;
        }

        public Message setId(String id) {
            this.id = Optional.of(id);
            return this;
        }

        /**
         * This constructor takes exactly the three required fields. All optional fields keep their
         * EMPTY defaults.
         */
        public Message(MessageSendType send_type, MessageSendDeviceType send_device_type, MessageSendDeviceCategory send_device_category) {
            this.send_type = send_type;
            this.send_device_type = send_device_type;
            this.send_device_category = send_device_category;
        }

        public Message() {
        }
    }

    @NamespaceName(name = "Menstruation", namespace = "Template")
    public static class Menstruation implements InstructionPayload {
        @Required
        private ApplicationSettings.MenstruationOperationType operation_type;

        /**
         * The list is stored and returned by reference. Changes the caller makes to it after
         * setItems also show through getItems.
         */
        @Required
        private List<ApplicationSettings.MenstrualPeriod> items;

        private Optional<Launcher> intent = (Optional<Launcher>) Optional.EMPTY;

        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;

        @Required
        public ApplicationSettings.MenstruationOperationType getOperationType() {
            return operation_type;
        }

        @Required
        public List<ApplicationSettings.MenstrualPeriod> getItems() {
            return items;
        }

        public Optional<Launcher> getIntent() {
            return intent;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        @Required
        public Menstruation setOperationType(ApplicationSettings.MenstruationOperationType operation_type) {
            this.operation_type = operation_type;
            return this;
        }

        @Required
        public Menstruation setItems(List<ApplicationSettings.MenstrualPeriod> items) {
            this.items = items;
            return this;
        }

        public Menstruation setIntent(Launcher intent) {
            this.intent = Optional.of(intent);
            return this;
        }

        public Menstruation setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }

        /**
         * This constructor sets only the two required fields. intent and skill_icon stay EMPTY
         * until their setters run.
         */
        public Menstruation(ApplicationSettings.MenstruationOperationType operation_type, List<ApplicationSettings.MenstrualPeriod> items) {
            this.operation_type = operation_type;
            this.items = items;
        }

        public Menstruation() {}
    }

    public enum MemoryModifyType {
        /**
         * Ids are given explicitly, so they differ from ordinal(): UNKNOWN has ordinal 0 but id
         * -1, and ADD has ordinal 1 but id 0. Reordering the constants keeps getId() stable, but
         * editing a number changes it.
         */
        @JsonEnumDefaultValue UNKNOWN(-1),
        ADD(0),
        UPDATE(1);
        private int id;
        MemoryModifyType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public static class MemoryBaseInfo {
        @Required
        private String content;

        private Optional<Long> create_time = (Optional<Long>) Optional.EMPTY;
        /**
         * Two overloads share this name. A primitive argument such as setCreateTime(5L) binds to
         * this deprecated one, because Java prefers an exact primitive match over boxing. Only a
         * Long reference, such as Long.valueOf(5), reaches the overload below. Both store the same
         * wrapped value.
         */
        @Deprecated
        public MemoryBaseInfo setCreateTime(long createTime) {
            this.create_time = Optional.of(createTime);
            return this;
        }
        public MemoryBaseInfo setCreateTime(Long createTime) {
            this.create_time = Optional.of(createTime);
            return this;
        }
        public Optional<Long> getCreateTime() { return create_time; }

        private Optional<String> memory_id = (Optional<String>) Optional.EMPTY;
        public MemoryBaseInfo setMemoryId(String memoryId) {
            this.memory_id = Optional.of(memoryId);
            return this;
        }
        public Optional<String> getMemoryId() { return memory_id; }

        @Required
        private MemoryCategory type;

        private Optional<Boolean> l4_tag = (Optional<Boolean>) Optional.EMPTY;
        /**
         * A primitive argument such as setL4Tag(true) picks this deprecated overload over the
         * Boolean one, since an exact primitive match wins before boxing is tried.
         */
        @Deprecated
        public MemoryBaseInfo setL4Tag(boolean l4Tag) {
            this.l4_tag = Optional.of(l4Tag);
            return this;
        }
        public MemoryBaseInfo setL4Tag(Boolean l4Tag) {
            this.l4_tag = Optional.of(l4Tag);
            return this;
        }
        public Optional<Boolean> isL4Tag() { return l4_tag; }

        private Optional<String> secondary_category = (Optional<String>) Optional.EMPTY;
        public MemoryBaseInfo setSecondaryCategory(String secondaryCategory) {
            this.secondary_category = Optional.of(secondaryCategory);
            return this;
        }
        public Optional<String> getSecondaryCategory() { return secondary_category; }

        private Optional<String> page_name = (Optional<String>) Optional.EMPTY;
        public MemoryBaseInfo setPageName(String pageName) {
            this.page_name = Optional.of(pageName);
            return this;
        }
        public Optional<String> getPageName() { return page_name; }

        /**
         * soft_data keeps the given ObjectNode by reference. Later changes to that node are
         * visible through getSoftData.
         */
        private Optional<ObjectNode> soft_data = (Optional<ObjectNode>) Optional.EMPTY;
        public MemoryBaseInfo setSoftData(ObjectNode softData) {
            this.soft_data = Optional.of(softData);
            return this;
        }
        public Optional<ObjectNode> getSoftData() { return soft_data; }

        /**
         * modify_type is optional. When it is unset, getModifyType returns EMPTY rather than the
         * UNKNOWN constant.
         */
        private Optional<MemoryModifyType> modify_type = (Optional<MemoryModifyType>) Optional.EMPTY;
        public MemoryBaseInfo setModifyType(MemoryModifyType modifyType) {
            this.modify_type = Optional.of(modifyType);
            return this;
        }
        public Optional<MemoryModifyType> getModifyType() { return modify_type; }

        @Required
        public MemoryBaseInfo setContent(String content) {
            this.content = content;
            return this;
        }
        @Required
        public String getContent() { return content; }

        @Required
        public MemoryBaseInfo setType(MemoryCategory type) {
            this.type = type;
            return this;
        }
        @Required
        public MemoryCategory getType() { return type; }


        /**
         * The arguments come in the order type then content, which is the reverse of the order the
         * fields are declared in. Swapping them at a call site does not compile, because the two
         * types differ.
         */
        public MemoryBaseInfo(MemoryCategory type, String content) {
            this.type = type;
            this.content = content;
        }

        public MemoryBaseInfo() {
        }
    }

    public enum MemoryCategory {
        /**
         * The same offset applies here: KNOWLEDGE has ordinal 3 but id 2. Anything that needs the
         * declared number must read getId(), not ordinal().
         */
        @JsonEnumDefaultValue UNKNOWN(-1),
        ABOUT_ME(0),
        TOPIC(1),
        KNOWLEDGE(2);
        private int id;
        MemoryCategory(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    @NamespaceName(name = "MemoryUpdate", namespace = "Template")
    public static class MemoryUpdate implements InstructionPayload {
        private Optional<Boolean> is_full = (Optional<Boolean>) Optional.EMPTY;

        /**
         * The list given to the constructor or setter is kept as is, not copied. Later edits by
         * its owner are visible here.
         */
        @Required
        private List<MemoryBaseInfo> memory_base_infos;

        public Optional<Boolean> isFull() {
            return is_full;
        }

        /**
         * setIsFull(true) resolves to this deprecated overload. Only a Boolean reference selects
         * the non-deprecated one below. The stored result is the same either way.
         */
        @Deprecated
        public MemoryUpdate setIsFull(boolean is_full) {
            this.is_full = Optional.of(is_full);
            return this;
        }
        @Required
        public List<MemoryBaseInfo> getMemoryBaseInfos() {
            return memory_base_infos;
        }

        public MemoryUpdate setIsFull(Boolean is_full) {
            this.is_full = Optional.of(is_full);
            return this;
        }
        @Required
        public MemoryUpdate setMemoryBaseInfos(List<MemoryBaseInfo> memory_tags) {
            this.memory_base_infos = memory_tags;
            return this;
        }

        /**
         * The argument becomes memory_base_infos directly. is_full stays EMPTY.
         */
        public MemoryUpdate(List<MemoryBaseInfo> memory_tags) {
            this.memory_base_infos = memory_tags;
        }

        public MemoryUpdate() {
        }
    }

    @NamespaceName(name = "MemoryUse", namespace = "Template")
    public static class MemoryUse implements InstructionPayload {

        @Required
        private String content;

        @Required
        public String getContent() {
            return content;
        }

        @Required
        public MemoryUse setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * content is the only field, and it is required. This constructor is the one path that
         * sets it without a setter call.
         */
        public MemoryUse(String content) {
            this.content = content;
        }

        public MemoryUse() {
        }
    }

    public enum MemoryAddressScene {
        /**
         * Ids start at -1, so each ordinal is one more than its id. For example,
         * NAVIGATION_ANSWER_MULTIPLE is ordinal 4 and id 3.
         */
        @JsonEnumDefaultValue UNKNOWN(-1),
        SEARCH(0),
        NAVIGATION(1),
        NAVIGATION_ANSWER_SINGLE(2),
        NAVIGATION_ANSWER_MULTIPLE(3);

        private int id;
        MemoryAddressScene(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * Every field is optional, so the only constructor takes no arguments and every getter may
     * return an empty holder.
     */
    public static class MemoryAddress {

        private Optional<String> entity_id = (Optional<String>) Optional.EMPTY;

        private Optional<String> category = (Optional<String>) Optional.EMPTY;
        private Optional<String> second_category = (Optional<String>) Optional.EMPTY;
        private Optional<String> name = (Optional<String>) Optional.EMPTY;
        private Optional<String> nick_name = (Optional<String>) Optional.EMPTY;
        private Optional<String> relationship = (Optional<String>) Optional.EMPTY;
        /**
         * meta keeps the given ObjectNode by reference, the same way soft_data does in
         * MemoryBaseInfo.
         */
        private Optional<ObjectNode> meta = (Optional<ObjectNode>) Optional.EMPTY;
        private Optional<Boolean> is_navigated = (Optional<Boolean>) Optional.EMPTY;
        private Optional<String> privacy_id = (Optional<String>) Optional.EMPTY;

        /**
         * A literal argument such as setIsNavigated(false) binds here rather than to the Boolean
         * overload, because Java tries an exact primitive match before boxing.
         */
        @Deprecated
        public MemoryAddress setIsNavigated(boolean isNavigated) {
            this.is_navigated = Optional.of(isNavigated);
            return this;
        }

        public MemoryAddress setIsNavigated(Boolean isNavigated) {
            this.is_navigated = Optional.of(isNavigated);
            return this;
        }

        public MemoryAddress setPrivacyId(String privacyId) {
            this.privacy_id = Optional.of(privacyId);
            return this;
        }
        public Optional<String> getPrivacyId() { return privacy_id; }

        public MemoryAddress setEntityId(String entityId) {
            this.entity_id = Optional.of(entityId);
            return this;
        }
        public Optional<String> getEntityId() { return entity_id; }

        public MemoryAddress setCategory(String category) {
            this.category = Optional.of(category);
            return this;
        }
        public Optional<String> getCategory() { return category; }

        public MemoryAddress setSecondCategory(String secondCategory) {
            this.second_category = Optional.of(secondCategory);
            return this;
        }
        public Optional<String> getSecondCategory() { return second_category; }

        public MemoryAddress setName(String name) {
            this.name = Optional.of(name);
            return this;
        }
        public Optional<String> getName() { return name; }

        public MemoryAddress setNickName(String nickName) {
            this.nick_name = Optional.of(nickName);
            return this;
        }
        public Optional<String> getNickName() { return nick_name; }

        public MemoryAddress setRelationship(String relationship) {
            this.relationship = Optional.of(relationship);
            return this;
        }

        public Optional<Boolean> isNavigated() { return is_navigated; }

        public Optional<ObjectNode> getMeta() {
            return meta;
        }

        public Optional<String> getRelationship() {
            return relationship;
        }

        public MemoryAddress setMeta(ObjectNode meta) {
            this.meta = Optional.of(meta);
            return this;
        }

        public MemoryAddress() {
        }
    }

    public static class MemoryAddressItem {

        private Optional<String> title = (Optional<String>) Optional.EMPTY;

        /**
         * The list is held by reference. A null list from the no-arg constructor stays null until
         * setAddressList runs.
         */
        @Required
        private List<MemoryAddress> addressList;

        public Optional<String> getTitle() {
            return title;
        }

        @Required
        public List<MemoryAddress> getAddressList() {
            return addressList;
        }

        public MemoryAddressItem setTitle(String title) {
            this.title = Optional.of(title);
            return this;
        }

        @Required
        public MemoryAddressItem setAddressList(List<MemoryAddress> addressList) {
            this.addressList = addressList;
            return this;
        }

        public MemoryAddressItem(List<MemoryAddress> addressList) {
            this.addressList = addressList;
        }

        public MemoryAddressItem() {
        }
    }

    @NamespaceName(name = "MemoryAddressList", namespace = "Template")
    public static class MemoryAddressList implements InstructionPayload {

        /**
         * scene is optional. When it is unset, getScene returns EMPTY, not UNKNOWN.
         */
        private Optional<MemoryAddressScene> scene = (Optional<MemoryAddressScene>) Optional.EMPTY;

        /**
         * The items list is shared with whoever passed it in. Nothing here copies it or checks it
         * for null or emptiness.
         */
        @Required
        private List<MemoryAddressItem> items;

        @Required
        public List<MemoryAddressItem> getItems() {
            return items;
        }

        public Optional<MemoryAddressScene> getScene() {
            return scene;
        }

        @Required
        public MemoryAddressList setItems(List<MemoryAddressItem> items) {
            this.items = items;
            return this;
        }

        public MemoryAddressList setScene(MemoryAddressScene scene) {
            this.scene = Optional.of(scene);
            return this;
        }

        public MemoryAddressList(List<MemoryAddressItem> items) {
            this.items = items;
        }

        public MemoryAddressList() {
        }
    }

    /**
     * item_id and text are required. audio, create_time and image start EMPTY.
     */
    public static class MemoItem {
        @Required
        private String item_id;
        @Required
        private String text;
        private Optional<AudioPlayer.Stream> audio = (Optional<AudioPlayer.Stream>) Optional.EMPTY;
        private Optional<Long> create_time = (Optional<Long>) Optional.EMPTY;
        private Optional<Image> image = (Optional<Image>) Optional.EMPTY;

        @Required
        public String getItemId() {
            return item_id;
        }

        @Required
        public String getText() {
            return text;
        }

        public Optional<AudioPlayer.Stream> getAudio() {
            return audio;
        }

        public Optional<Long> getCreateTime() {
            return create_time;
        }

        public Optional<Image> getImage() {
            return image;
        }

        @Required
        public MemoItem setItemId(String itemId) {
            this.item_id = itemId;
            return this;
        }

        @Required
        public MemoItem setText(String text) {
            this.text = text;
            return this;
        }

        public MemoItem setAudio(AudioPlayer.Stream audio) {
            this.audio = Optional.of(audio);
            return this;
        }

        /**
         * setCreateTime(5L) picks this deprecated overload. A Long reference picks the one below.
         * Removing this method would silently move primitive callers onto the boxed version.
         */
        @Deprecated
        public MemoItem setCreateTime(long createTime) {
            this.create_time = Optional.of(createTime);
            return this;
        }

        public MemoItem setCreateTime(Long createTime) {
            this.create_time = Optional.of(createTime);
            return this;
        }

        public MemoItem setImage(Image image) {
            this.image = Optional.of(image);
            return this;
        }

        /**
         * This constructor sets only the two required strings.
         */
        public MemoItem(String item_id, String text) {
            this.item_id = item_id;
            this.text = text;
        }

        public MemoItem() {
        }
    }

    @NamespaceName(name = "Memo", namespace = "Template")
    public static class Memo implements InstructionPayload {
        @Required
        private Title title;
        @Required
        private Image skill_icon;
        @Required
        private List<MemoItem> items;

        /**
         * Template.CustomBackground is the same nested type that MatchUp refers to simply as
         * CustomBackground.
         */
        private Optional<Template.CustomBackground> background = (Optional<Template.CustomBackground>) Optional.EMPTY;
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        @Required
        public Title getTitle() {
            return title;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public List<MemoItem> getItems() {
            return items;
        }

        public Optional<Template.CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public Memo setTitle(Title title) {
            this.title = title;
            return this;
        }

        @Required
        public Memo setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        @Required
        public Memo setItems(List<MemoItem> items) {
            this.items = items;
            return this;
        }

        public Memo setBackground(Template.CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        /**
         * Display the universal component information of the template.
         *
         * @param display display object.
         * @return template object.
         */
        public Memo setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        /**
         * The argument order matches the field order: title, skill_icon, items.
         */
        public Memo(Title title, Image skill_icon, List<MemoItem> items) {
            this.title = title;
            this.skill_icon = skill_icon;
            this.items = items;
        }

        public Memo() {
        }
    }

    @NamespaceName(name = "MemoDraftPanel", namespace = "Template")
    public static class MemoDraftPanel implements InstructionPayload {

    }

    @NamespaceName(name = "MatchUp", namespace = "Template")
    @Deprecated
    public static class MatchUp implements InstructionPayload {
        /**
         * data is kept by reference, like the other list fields in this file.
         */
        @Required
        private List<Match> data;
        @Required
        private Image skill_icon;

        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        @Required
        public List<Match> getData() {
            return data;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        /**
         * Set match data.
         *
         * @param data data array
         * @return template instance.
         */
        @Required
        public MatchUp setData(List<Match> data) {
            this.data = data;
            return this;
        }

        /**
         * Set skill icon.
         *
         * @param skill_icon image.
         * @return template instance.
         */
        @Required
        public MatchUp setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        public MatchUp setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        /**
         * Display the universal component information of the template.
         *
         * @param display display object.
         * @return template object.
         */
        public MatchUp setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        /**
         * data and skill_icon are the two required fields. background and display stay EMPTY.
         */
        public MatchUp(List<Match> data, Image skill_icon) {
            this.data = data;
            this.skill_icon = skill_icon;
        }

        public MatchUp() {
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

  @NamespaceName(name = "LLMRichContent", namespace = "Template")
  public static class LLMRichContent implements InstructionPayload {
    private Optional<Image> icon;
    @Required
    private String title;
    @Required
    private String description;
    private Optional<BackgroundColor> background_color;
    private Optional<Launcher> launcher;
    private Optional<LLMRichContentType> type;
    private Optional<String> skill_id;

    /**
     * Required title and description stay null here until setTitle and setDescription are called.
     * The raw Optional local lets the single EMPTY instance be assigned to fields of every
     * element type, at the cost of an unchecked conversion.
     */
    public LLMRichContent() {
      // optional fields start out empty
      Optional empty = Optional.EMPTY;
      icon = empty;
      background_color = empty;
      launcher = empty;
      type = empty;
      skill_id = empty;
    }

    /**
     * This repeats the empty setup of the no-arg constructor instead of calling this(). A new
     * optional field must be set to EMPTY in both constructors, or it stays null when this one is
     * used. The arguments are stored as given.
     */
    public LLMRichContent(String title, String description) {
      Optional empty = Optional.EMPTY;
      icon = empty;
      background_color = empty;
      launcher = empty;
      type = empty;
      skill_id = empty;
      this.title = title;
      this.description = description;
    }

    public Optional<Image> getIcon() {
      return icon;
    }

    @Required
    public String getTitle() {
      return title;
    }

    @Required
    public String getDescription() {
      return description;
    }

    public Optional<BackgroundColor> getBackgroundColor() {
      return background_color;
    }

    public Optional<Launcher> getLauncher() {
      return launcher;
    }

    public Optional<LLMRichContentType> getType() {
      return type;
    }

    public Optional<String> getSkillId() {
      return skill_id;
    }

    /**
     * Each optional setter replaces EMPTY with Optional.of(value) and returns this, so calls
     * can chain. Optional.of maps null to EMPTY, so passing null clears the field.
     */
    public LLMRichContent setIcon(Image icon) {
      this.icon = Optional.of(icon);
      return this;
    }

    /**
     * Required setters assign the value directly, without Optional, so passing null leaves
     * the field null.
     */
    @Required
    public LLMRichContent setTitle(String title) {
      this.title = title;
      return this;
    }

    @Required
    public LLMRichContent setDescription(String description) {
      this.description = description;
      return this;
    }

    public LLMRichContent setBackgroundColor(BackgroundColor backgroundColor) {
      this.background_color = Optional.of(backgroundColor);
      return this;
    }

    public LLMRichContent setLauncher(Launcher launcher) {
      this.launcher = Optional.of(launcher);
      return this;
    }

    public LLMRichContent setType(LLMRichContentType type) {
      this.type = Optional.of(type);
      return this;
    }

    public LLMRichContent setSkillId(String skillId) {
      this.skill_id = Optional.of(skillId);
      return this;
    }
  }

  public static class LLMReferenceInfoItem {
    private Optional<String> id;
    private Optional<String> content;
    private Optional<Image> skill_icon;
    private Optional<MultiModal.MultiModalParam> multi_modal_param;
    private Optional<List<StreamImageItem>> images;
    private Optional<List<StreamImageItem>> videos;

    /**
     * No member is required, so an item that is built here and never set returns EMPTY from every
     * getter.
     */
    public LLMReferenceInfoItem() {
      // optional fields start out empty
      Optional empty = Optional.EMPTY;
      id = empty;
      content = empty;
      skill_icon = empty;
      multi_modal_param = empty;
      images = empty;
      videos = empty;
    }

    public Optional<String> getId() {
      return id;
    }

    public Optional<String> getContent() {
      return content;
    }

    public Optional<Image> getSkillIcon() {
      return skill_icon;
    }

    public Optional<MultiModal.MultiModalParam> getMultiModalParam() {
      return multi_modal_param;
    }

    public Optional<List<StreamImageItem>> getImages() {
      return images;
    }

    public Optional<List<StreamImageItem>> getVideos() {
      return videos;
    }

    public LLMReferenceInfoItem setId(String id) {
      this.id = Optional.of(id);
      return this;
    }

    public LLMReferenceInfoItem setContent(String content) {
      this.content = Optional.of(content);
      return this;
    }

    public LLMReferenceInfoItem setSkillIcon(Image skillIcon) {
      this.skill_icon = Optional.of(skillIcon);
      return this;
    }

    public LLMReferenceInfoItem setMultiModalParam(MultiModal.MultiModalParam multiModalParam) {
      this.multi_modal_param = Optional.of(multiModalParam);
      return this;
    }

    public LLMReferenceInfoItem setImages(List<StreamImageItem> images) {
      this.images = Optional.of(images);
      return this;
    }

    public LLMReferenceInfoItem setVideos(List<StreamImageItem> videos) {
      this.videos = Optional.of(videos);
      return this;
    }
  }

  @NamespaceName(name = "LLMReferenceInfo", namespace = "Template")
  public static class LLMReferenceInfo implements InstructionPayload {
    @Required
    private List<LLMReferenceInfoItem> items;

    /**
     * items stays null until set; there is no empty-list default.
     */
    public LLMReferenceInfo() {}

    /**
     * The list is stored by reference, so later changes the caller makes to it show up in this
     * payload.
     */
    public LLMReferenceInfo(List<LLMReferenceInfoItem> items) {
      this.items = items;
    }

    @Required
    public List<LLMReferenceInfoItem> getItems() {
      return items;
    }

    @Required
    public LLMReferenceInfo setItems(List<LLMReferenceInfoItem> items) {
      this.items = items;
      return this;
    }
  }

  @NamespaceName(name = "LLMProductReferenceInfo", namespace = "Template")
  public static class LLMProductReferenceInfo implements InstructionPayload {
    @Required
    private List<LLMReferenceInfoItem> items;

    public LLMProductReferenceInfo() {}

    public LLMProductReferenceInfo(List<LLMReferenceInfoItem> items) {
      this.items = items;
    }

    @Required
    public List<LLMReferenceInfoItem> getItems() {
      return items;
    }

    @Required
    public LLMProductReferenceInfo setItems(List<LLMReferenceInfoItem> items) {
      this.items = items;
      return this;
    }
  }

  @NamespaceName(name = "LLMProductInfoShowCard", namespace = "Template")
  public static class LLMProductInfoShowCard implements InstructionPayload {
    private Optional<Image> img;
    private Optional<String> title;
    private Optional<String> sub_title;
    private Optional<ImageLauncher> jump;

    public LLMProductInfoShowCard() {
      // optional fields start out empty
      Optional empty = Optional.EMPTY;
      img = empty;
      title = empty;
      sub_title = empty;
      jump = empty;
    }

    public Optional<Image> getImg() {
      return img;
    }

    public Optional<String> getTitle() {
      return title;
    }

    public Optional<String> getSubTitle() {
      return sub_title;
    }

    public Optional<ImageLauncher> getJump() {
      return jump;
    }

    public LLMProductInfoShowCard setImg(Image img) {
      this.img = Optional.of(img);
      return this;
    }

    public LLMProductInfoShowCard setTitle(String title) {
      this.title = Optional.of(title);
      return this;
    }

    public LLMProductInfoShowCard setSubTitle(String subTitle) {
      this.sub_title = Optional.of(subTitle);
      return this;
    }

    public LLMProductInfoShowCard setJump(ImageLauncher jump) {
      this.jump = Optional.of(jump);
      return this;
    }
  }

  @NamespaceName(name = "LLMLoadingCard", namespace = "Template")
  public static class LLMLoadingCard implements InstructionPayload {
    private Optional<String> skill_name;
    private Optional<LLMLoadingCategory> loading_type;
    private Optional<Integer> timeout;
    private Optional<String> timeout_text;
    private Optional<String> title;
    private Optional<CarouselLoadingText> loading_text;
    private Optional<String> query;
    private Optional<Boolean> show_retry_button_flag;
    private Optional<String> ancestor_request_id;
    private Optional<String> skill_id;

    public LLMLoadingCard() {
      // optional fields start out empty
      Optional empty = Optional.EMPTY;
      skill_name = empty;
      loading_type = empty;
      timeout = empty;
      timeout_text = empty;
      title = empty;
      loading_text = empty;
      query = empty;
      show_retry_button_flag = empty;
      ancestor_request_id = empty;
      skill_id = empty;
    }

    public Optional<String> getSkillName() {
      return skill_name;
    }

    public Optional<LLMLoadingCategory> getLoadingType() {
      return loading_type;
    }

    public Optional<Integer> getTimeout() {
      return timeout;
    }

    public Optional<String> getTimeoutText() {
      return timeout_text;
    }

    public Optional<String> getTitle() {
      return title;
    }

    public Optional<CarouselLoadingText> getLoadingText() {
      return loading_text;
    }

    public Optional<String> getQuery() {
      return query;
    }

    /**
     * This uses an is prefix like a boolean getter, but it returns the Optional wrapper,
     * which is EMPTY until a setShowRetryButtonFlag overload is called.
     */
    public Optional<Boolean> isShowRetryButtonFlag() {
      return show_retry_button_flag;
    }

    public Optional<String> getAncestorRequestId() {
      return ancestor_request_id;
    }

    public Optional<String> getSkillId() {
      return skill_id;
    }

    public LLMLoadingCard setSkillName(String skillName) {
      this.skill_name = Optional.of(skillName);
      return this;
    }

    public LLMLoadingCard setLoadingType(LLMLoadingCategory loadingType) {
      this.loading_type = Optional.of(loadingType);
      return this;
    }

    /**
     * A call with an int argument, such as setTimeout(30), binds to this overload rather than
     * setTimeout(Integer), because Java tries a primitive match before boxing. Both overloads
     * store the same boxed value, so the card ends up the same either way.
     */
    @Deprecated
    public LLMLoadingCard setTimeout(int timeout) {
      this.timeout = Optional.of(timeout);
      return this;
    }

    public LLMLoadingCard setTimeoutText(String timeoutText) {
      this.timeout_text = Optional.of(timeoutText);
      return this;
    }

    public LLMLoadingCard setTitle(String title) {
      this.title = Optional.of(title);
      return this;
    }

    public LLMLoadingCard setLoadingText(CarouselLoadingText loadingText) {
      this.loading_text = Optional.of(loadingText);
      return this;
    }

    public LLMLoadingCard setQuery(String query) {
      this.query = Optional.of(query);
      return this;
    }

    /**
     * The same overload rule as setTimeout applies here. A literal true or false picks this
     * primitive version, while a Boolean value or null picks setShowRetryButtonFlag(Boolean).
     */
    @Deprecated
    public LLMLoadingCard setShowRetryButtonFlag(boolean showRetryButtonFlag) {
      this.show_retry_button_flag = Optional.of(showRetryButtonFlag);
      return this;
    }

    public LLMLoadingCard setAncestorRequestId(String ancestorRequestId) {
      this.ancestor_request_id = Optional.of(ancestorRequestId);
      return this;
    }

    public LLMLoadingCard setSkillId(String skillId) {
      this.skill_id = Optional.of(skillId);
      return this;
    }

    public LLMLoadingCard setShowRetryButtonFlag(Boolean showRetryButtonFlag) {
      this.show_retry_button_flag = Optional.of(showRetryButtonFlag);
      return this;
    }

    /**
     * Only this overload accepts null, since null cannot convert to int. A boxed Integer argument
     * also lands here. If the int overload were removed, int callers would still compile and would
     * box into this one.
     */
    public LLMLoadingCard setTimeout(Integer timeout) {
      this.timeout = Optional.of(timeout);
      return this;
    }
  }

  /**
   * This is not a payload itself; LLMImageGeneration carries a list of these in scenes_message.
   * Both members are required and stay null after the no-arg constructor.
   */
  public static class LLMImageScenesMessage {
    @Required
    private LLMImageScenesCode code;
    @Required
    private String message;

    public LLMImageScenesMessage() {}

    public LLMImageScenesMessage(LLMImageScenesCode code, String message) {
      this.code = code;
      this.message = message;
    }

    @Required
    public LLMImageScenesCode getCode() {
      return code;
    }

    @Required
    public String getMessage() {
      return message;
    }

    @Required
    public LLMImageScenesMessage setCode(LLMImageScenesCode code) {
      this.code = code;
      return this;
    }

    @Required
    public LLMImageScenesMessage setMessage(String message) {
      this.message = message;
      return this;
    }
  }

  /**
   * This is not a payload itself; LLMImageGenerationLimit carries a list of these in
   * scenes_message. Both members are required and stay null after the no-arg constructor.
   */
  public static class LLMImageOfflineMessage {
    @Required
    private LLMImageOfflineCode code;
    @Required
    private String message;

    public LLMImageOfflineMessage() {}

    public LLMImageOfflineMessage(LLMImageOfflineCode code, String message) {
      this.code = code;
      this.message = message;
    }

    @Required
    public LLMImageOfflineCode getCode() {
      return code;
    }

    @Required
    public String getMessage() {
      return message;
    }

    @Required
    public LLMImageOfflineMessage setCode(LLMImageOfflineCode code) {
      this.code = code;
      return this;
    }

    @Required
    public LLMImageOfflineMessage setMessage(String message) {
      this.message = message;
      return this;
    }
  }

  @NamespaceName(name = "LLMImageGenerationLimit", namespace = "Template")
  public static class LLMImageGenerationLimit implements InstructionPayload {
    private Optional<Image> icon;
    @Required
    private String title;
    @Required
    private String description;
    private Optional<BackgroundColor> background_color;
    private Optional<Launcher> launcher;
    /**
     * This holds LLMImageOfflineMessage entries, whereas LLMImageGeneration.scenes_message holds
     * LLMImageScenesMessage. The two message types carry different code enums, LLMImageOfflineCode
     * and LLMImageScenesCode.
     */
    private Optional<List<LLMImageOfflineMessage>> scenes_message;
    private Optional<Image> cp_image;
    private Optional<List<String>> prompts;
    private Optional<String> painting_hits;
    private Optional<String> paint_success_hits;
    private Optional<String> paint_fail_hits;

    public LLMImageGenerationLimit() {
      // optional fields start out empty
      Optional empty = Optional.EMPTY;
      icon = empty;
      background_color = empty;
      launcher = empty;
      scenes_message = empty;
      cp_image = empty;
      prompts = empty;
      painting_hits = empty;
      paint_success_hits = empty;
      paint_fail_hits = empty;
    }

    /**
     * Like LLMRichContent, this duplicates the no-arg setup. Every optional field added to the
     * class needs an EMPTY assignment in both constructors.
     */
    public LLMImageGenerationLimit(String title, String description) {
      Optional empty = Optional.EMPTY;
      icon = empty;
      background_color = empty;
      launcher = empty;
      scenes_message = empty;
      cp_image = empty;
      prompts = empty;
      painting_hits = empty;
      paint_success_hits = empty;
      paint_fail_hits = empty;
      this.title = title;
      this.description = description;
    }

    public Optional<Image> getIcon() {
      return icon;
    }

    @Required
    public String getTitle() {
      return title;
    }

    @Required
    public String getDescription() {
      return description;
    }

    public Optional<BackgroundColor> getBackgroundColor() {
      return background_color;
    }

    public Optional<Launcher> getLauncher() {
      return launcher;
    }

    public Optional<List<LLMImageOfflineMessage>> getScenesMessage() {
      return scenes_message;
    }

    public Optional<Image> getCpImage() {
      return cp_image;
    }

    public Optional<List<String>> getPrompts() {
      return prompts;
    }

    public Optional<String> getPaintingHits() {
      return painting_hits;
    }

    public Optional<String> getPaintSuccessHits() {
      return paint_success_hits;
    }

    public Optional<String> getPaintFailHits() {
      return paint_fail_hits;
    }

    public LLMImageGenerationLimit setIcon(Image icon) {
      this.icon = Optional.of(icon);
      return this;
    }

    @Required
    public LLMImageGenerationLimit setTitle(String title) {
      this.title = title;
      return this;
    }

    @Required
    public LLMImageGenerationLimit setDescription(String description) {
      this.description = description;
      return this;
    }

    public LLMImageGenerationLimit setBackgroundColor(BackgroundColor backgroundColor) {
      this.background_color = Optional.of(backgroundColor);
      return this;
    }

    public LLMImageGenerationLimit setLauncher(Launcher launcher) {
      this.launcher = Optional.of(launcher);
      return this;
    }

    public LLMImageGenerationLimit setScenesMessage(List<LLMImageOfflineMessage> scenesMessage) {
      this.scenes_message = Optional.of(scenesMessage);
      return this;
    }

    public LLMImageGenerationLimit setCpImage(Image cpImage) {
      this.cp_image = Optional.of(cpImage);
      return this;
    }

    public LLMImageGenerationLimit setPrompts(List<String> prompts) {
      this.prompts = Optional.of(prompts);
      return this;
    }

    public LLMImageGenerationLimit setPaintingHits(String paintingHits) {
      this.painting_hits = Optional.of(paintingHits);
      return this;
    }

    public LLMImageGenerationLimit setPaintSuccessHits(String paintSuccessHits) {
      this.paint_success_hits = Optional.of(paintSuccessHits);
      return this;
    }

    public LLMImageGenerationLimit setPaintFailHits(String paintFailHits) {
      this.paint_fail_hits = Optional.of(paintFailHits);
      return this;
    }
  }

  @NamespaceName(name = "LLMImageGeneration", namespace = "Template")
  public static class LLMImageGeneration implements InstructionPayload {
    @Required
    private List<String> task_ids;
    @Required
    private String cp_name;
    private Optional<Image> cp_image;
    private Optional<Integer> status_code;
    private Optional<String> model;
    private Optional<String> name;
    /**
     * Unlike most list members here, this one is required and is not wrapped in Optional, so
     * it is null rather than EMPTY until set.
     */
    @Required
    private List<LLMImageScenesMessage> scenes_message;
    private Optional<LLMImageBusinessType> image_business_type;
    private Optional<LLMImageSubBusinessType> image_sub_business_type;
    private Optional<List<LLMImageCarModelPosition>> car_model_position;

    /**
     * task_ids, cp_name and scenes_message are required and stay null here. Only the
     * three-argument constructor or their setters fill them.
     */
    public LLMImageGeneration() {
      // optional fields start out empty
      Optional empty = Optional.EMPTY;
      cp_image = empty;
      status_code = empty;
      model = empty;
      name = empty;
      image_business_type = empty;
      image_sub_business_type = empty;
      car_model_position = empty;
    }

    /**
     * The optional setup is copied from the no-arg constructor, so the two lists must be kept in
     * step. The lists are kept as the caller's references.
     */
    public LLMImageGeneration(List<String> taskIds, String cpName, List<LLMImageScenesMessage> scenesMessage) {
      Optional empty = Optional.EMPTY;
      cp_image = empty;
      status_code = empty;
      model = empty;
      name = empty;
      image_business_type = empty;
      image_sub_business_type = empty;
      car_model_position = empty;
      this.task_ids = taskIds;
      this.cp_name = cpName;
      this.scenes_message = scenesMessage;
    }

    @Required
    public List<String> getTaskIds() {
      return task_ids;
    }

    @Required
    public String getCpName() {
      return cp_name;
    }

    public Optional<Image> getCpImage() {
      return cp_image;
    }

    public Optional<Integer> getStatusCode() {
      return status_code;
    }

    public Optional<String> getModel() {
      return model;
    }

    public Optional<String> getName() {
      return name;
    }

    @Required
    public List<LLMImageScenesMessage> getScenesMessage() {
      return scenes_message;
    }

    public Optional<LLMImageBusinessType> getImageBusinessType() {
      return image_business_type;
    }

    public Optional<LLMImageSubBusinessType> getImageSubBusinessType() {
      return image_sub_business_type;
    }

    public Optional<List<LLMImageCarModelPosition>> getCarModelPosition() {
      return car_model_position;
    }

    @Required
    public LLMImageGeneration setTaskIds(List<String> taskIds) {
      this.task_ids = taskIds;
      return this;
    }

    @Required
    public LLMImageGeneration setCpName(String cpName) {
      this.cp_name = cpName;
      return this;
    }

    public LLMImageGeneration setCpImage(Image cpImage) {
      this.cp_image = Optional.of(cpImage);
      return this;
    }

    /**
     * This splits the same way as LLMLoadingCard.setTimeout: int arguments reach this overload,
     * while Integer or null arguments reach setStatusCode(Integer). Both leave status_code holding
     * the same value.
     */
    @Deprecated
    public LLMImageGeneration setStatusCode(int statusCode) {
      this.status_code = Optional.of(statusCode);
      return this;
    }

    public LLMImageGeneration setModel(String model) {
      this.model = Optional.of(model);
      return this;
    }

    public LLMImageGeneration setName(String name) {
      this.name = Optional.of(name);
      return this;
    }

    @Required
    public LLMImageGeneration setScenesMessage(List<LLMImageScenesMessage> scenesMessage) {
      this.scenes_message = scenesMessage;
      return this;
    }

    public LLMImageGeneration setImageBusinessType(LLMImageBusinessType imageBusinessType) {
      this.image_business_type = Optional.of(imageBusinessType);
      return this;
    }

    public LLMImageGeneration setImageSubBusinessType(LLMImageSubBusinessType imageSubBusinessType) {
      this.image_sub_business_type = Optional.of(imageSubBusinessType);
      return this;
    }

    public LLMImageGeneration setCarModelPosition(List<LLMImageCarModelPosition> carModelPosition) {
      this.car_model_position = Optional.of(carModelPosition);
      return this;
    }

    public LLMImageGeneration setStatusCode(Integer statusCode) {
      this.status_code = Optional.of(statusCode);
      return this;
    }
  }

  /**
   * Each constant carries an explicit id, so getId() is not ordinal(). For example, UNKNOWN has
   * ordinal 0 but id -1, and SUMMARY_SKILL has ordinal 1 but id 0. Reordering or inserting
   * constants shifts ordinals but leaves every id as written. A new id must not repeat an existing
   * one, since no check here enforces that.
   */
  public enum LLMRichContentType {
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    SUMMARY_SKILL(0),
    DOCUMENT_SKILL(1),
    VIDEO_SKILL(2),
    STAND_BY_SKILL(3);

    private int id;

    LLMRichContentType(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }

  /**
   * The ids run from -1 to 15 without gaps, so while this order holds, ordinal() equals getId() +
   * 1; for example, DEEP_THINKING has id 15 and ordinal 16. Renaming a constant changes name() and
   * valueOf() even though its id stays the same.
   */
  public enum LLMLoadingCategory {
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    LOADING(0),
    SEARCH(1),
    CAR_IDENTIFY(2),
    SEARCH_MATERIAL(3),
    VIDEO_GENERATION(4),
    DOCUMETN_SUMMARY_GENERATION(5),
    TV_VIDEO_DESC(6),
    DEFAULT_STRIPES(7),
    TEXT_BOXT(8),
    BALL_LOADING(9),
    TV_VIDEO_SCENE(10),
    OPEN_PLATFORM_SKILL(11),
    ARCHITECTURE_IDENTIFY(12),
    LOADING_TEXT(13),
    CAR_IMG_QA(14),
    DEEP_THINKING(15);

    private int id;

    LLMLoadingCategory(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }

  /**
   * The ids are explicit: UNKNOWN is -1 and CAR_MODEL_IMG is 0. ordinal() is getId() + 1 only
   * while this order holds.
   */
  public enum LLMImageSubBusinessType {
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    CAR_MODEL_IMG(0);

    private int id;

    LLMImageSubBusinessType(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }

  /**
   * The ids run from -1 to 9 without gaps; for example, LOAD_FAILED has id 3 and ordinal 4. An
   * added constant keeps its own id only if one is written for it.
   */
  public enum LLMImageScenesCode {
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    INIT(0),
    LOAD_SUCCESS_PARTIALLY(1),
    LOAD_SUCCESS_ALL(2),
    LOAD_FAILED(3),
    GET_TASK_IDS_FAILED(4),
    QUERY_ILLEGAL(5),
    IMAGE_ILLEGAL(6),
    MODEL_NOT_SUPPORT(7),
    MODEL_CHECK_NO_PERSON(8),
    IMAGE_SIZE_TOO_SMALL(9);

    private int id;

    LLMImageScenesCode(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }

  /**
   * The ids run from -1 to 7 without gaps, so SUCCESS has id 6 but ordinal 7.
   */
  public enum LLMImageOfflineCode {
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    INIT(0),
    OFFLINE_MODEL_UNAVAILABLE(1),
    NEED_DOWNLOAD_AGAIN(2),
    MEMORY_NOT_ENOUGH_MODEL_LOAD_ERROR(3),
    MEMORY_NOT_ENOUGH_IMAGE_ERROR(4),
    ILLEGAL(5),
    SUCCESS(6),
    FAILED(7);

    private int id;

    LLMImageOfflineCode(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }

  /**
   * The ids run from -1 to 10 without gaps; BACKGROUND_DARK has id 10 and ordinal 11.
   */
  public enum LLMImageCarModelPosition {
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    STYLE_APPOINT(0),
    FRONT_TRUNK(1),
    REAR_TRUNK(2),
    LEFT_ROW1_DOOR(3),
    RIGHT_ROW1_DOOR(4),
    LEFT_ROW2_DOOR(5),
    RIGHT_ROW2_DOOR(6),
    LEFT_ROW3_DOOR(7),
    RIGHT_ROW3_DOOR(8),
    BACKGROUND_LIGHT(9),
    BACKGROUND_DARK(10);

    private int id;

    LLMImageCarModelPosition(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }

  /**
   * UNKNOWN is -1, IMG_TO_IMG is 0 and TEXT_TO_IMG is 1; ordinal() is one higher than each id.
   */
  public enum LLMImageBusinessType {
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    IMG_TO_IMG(0),
    TEXT_TO_IMG(1);

    private int id;

    LLMImageBusinessType(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }

  @NamespaceName(name = "LLMImageCarModelRecover", namespace = "Template")
  public static class LLMImageCarModelRecover implements InstructionPayload {}
  
  /**
   * Ids are passed in explicitly, so reordering or inserting constants leaves getId unchanged even
   * though ordinal() would shift.
   */
  public static enum KnowledgeType
  {
    @JsonEnumDefaultValue
    WORLDEST(0),  WONDER_WHY(1);
    
    private int id;
    
    private KnowledgeType(int id)
    {
      this.id = id;
    }
    
    public int getId()
    {
      return this.id;
    }
  }
  
  /**
   * Ids here do not follow ordinal. UNKNOWN has ordinal 0 but id -1, TASK_ID has ordinal 1 but id
   * 0, and FILE_ID has ordinal 2 but id 1, so numeric mapping must use getId, never ordinal().
   */
  public static enum ImageIdType
  {
    @JsonEnumDefaultValue
    UNKNOWN(-1),  TASK_ID(0),  FILE_ID(1);
    
    private int id;
    
    private ImageIdType(int id)
    {
      this.id = id;
    }
    
    public int getId()
    {
      return this.id;
    }
  }
  
  /**
   * The name and namespace are string literals, so renaming the class leaves them unchanged. They
   * have to be edited by hand to stay in step.
   */
  @NamespaceName(name="LLMDocumentCard", namespace="Template")
  public static class LLMDocumentCard
    implements InstructionPayload
  {
    private Optional<Image> image = (Optional<Image>) Optional.EMPTY;
    private Optional<String> name = (Optional<String>) Optional.EMPTY;
    private Optional<String> size = (Optional<String>) Optional.EMPTY;
    
    public LLMDocumentCard() {}
    
    public Optional<Image> getImage()
    {
      return this.image;
    }
    
    public Optional<String> getName()
    {
      return this.name;
    }
    
    public Optional<String> getSize()
    {
      return this.size;
    }
    
    public LLMDocumentCard setImage(Image image)
    {
      this.image = Optional.of(image);
      return this;
    }
    
    public LLMDocumentCard setName(String name)
    {
      this.name = Optional.of(name);
      return this;
    }
    
    public LLMDocumentCard setSize(String size)
    {
      this.size = Optional.of(size);
      return this;
    }
  }
  
  /**
   * query and type are required and have no default. The other four fields are optional holders.
   */
  public static class KnowledgeItem
  {
    private Optional<Image> image = (Optional<Image>) Optional.EMPTY;
    private Optional<String> name = (Optional<String>) Optional.EMPTY;
    private Optional<String> property = (Optional<String>) Optional.EMPTY;
    @Required
    private String query;
    private Optional<String> summary = (Optional<String>) Optional.EMPTY;
    @Required
    private KnowledgeType type;
    
    public KnowledgeItem() {}
    
    public Optional<Image> getImage()
    {
      return this.image;
    }
    
    public Optional<String> getName()
    {
      return this.name;
    }
    
    public Optional<String> getProperty()
    {
      return this.property;
    }
    
    @Required
    public String getQuery()
    {
      return this.query;
    }
    
    public Optional<String> getSummary()
    {
      return this.summary;
    }
    
    @Required
    public KnowledgeType getType()
    {
      return this.type;
    }
    
    public KnowledgeItem setImage(Image image)
    {
      this.image = Optional.of(image);
      return this;
    }
    
    public KnowledgeItem setName(String name)
    {
      this.name = Optional.of(name);
      return this;
    }
    
    public KnowledgeItem setProperty(String property)
    {
      this.property = Optional.of(property);
      return this;
    }
    
    @Required
    public KnowledgeItem setQuery(String query)
    {
      this.query = query;
      return this;
    }
    
    public KnowledgeItem setSummary(String summary)
    {
      this.summary = Optional.of(summary);
      return this;
    }
    
    @Required
    public KnowledgeItem setType(KnowledgeType type)
    {
      this.type = type;
      return this;
    }
    
    /**
     * Type comes first and query second, the reverse of the field declaration order.
     */
    public KnowledgeItem(KnowledgeType type, String query)
    {
      this.type = type;
      this.query = query;
    }
  }
  
  /**
   * Both the items list and the optional skill icon travel with this instruction payload.
   */
  @NamespaceName(name="KnowledgeInfo", namespace="Template")
  public static class KnowledgeInfo
    implements InstructionPayload
  {
    @Required
    private List<KnowledgeItem> items;
    private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;
    
    public KnowledgeInfo() {}
    
    @Required
    public List<KnowledgeItem> getItems()
    {
      return this.items;
    }
    
    public Optional<Image> getSkillIcon()
    {
      return this.skill_icon;
    }
    
    /**
     * The list is kept by reference, not copied, so later changes the caller makes to it show
     * through getItems.
     */
    @Required
    public KnowledgeInfo setItems(List<KnowledgeItem> items)
    {
      this.items = items;
      return this;
    }
    
    public KnowledgeInfo setSkillIcon(Image skillIcon)
    {
      this.skill_icon = Optional.of(skillIcon);
      return this;
    }
    
    /**
     * Assigns only the required list. skill_icon stays at EMPTY until setSkillIcon is called.
     */
    public KnowledgeInfo(List<KnowledgeItem> items)
    {
      this.items = items;
    }
  }
  
  /**
   * Unlike the neighbouring InstructionPayload classes, this one implements EventPayload.
   */
  @NamespaceName(name="Knowledge", namespace="Template")
  public static class Knowledge
    implements EventPayload
  {
    private Optional<Integer> count = (Optional<Integer>) Optional.EMPTY;
    @Required
    private KnowledgeType type;
    
    public Knowledge() {}
    
    /**
     * An empty holder means no count was ever set, which differs from a count of 0.
     */
    public Optional<Integer> getCount()
    {
      return this.count;
    }
    
    @Required
    public KnowledgeType getType()
    {
      return this.type;
    }
    
    /**
     * Deprecated primitive overload. It writes the same count field as the Integer overload
     * further down.
     */
    @Deprecated
    public Knowledge setCount(int count)
    {
      this.count = Optional.of(Integer.valueOf(count));
      return this;
    }
    
    @Required
    public Knowledge setType(KnowledgeType type)
    {
      this.type = type;
      return this;
    }
    
    public Knowledge setCount(Integer count)
    {
      this.count = Optional.of(count);
      return this;
    }
    
    /**
     * Assigns only the required type. count stays empty.
     */
    public Knowledge(KnowledgeType type)
    {
      this.type = type;
    }
  }
  
  @NamespaceName(name="KeyboardRewrite", namespace="Template")
  public static class KeyboardRewrite
    implements InstructionPayload
  {
    /**
     * Required list with no default. It is null after the no-arg constructor and is stored by
     * reference when set.
     */
    @Required
    private List<String> candidate_queries;
    @Required
    private String hint;
    private Optional<Boolean> is_emphasize = (Optional<Boolean>) Optional.EMPTY;
    
    public KeyboardRewrite() {}
    
    @Required
    public List<String> getCandidateQueries()
    {
      return this.candidate_queries;
    }
    
    @Required
    public String getHint()
    {
      return this.hint;
    }
    
    /**
     * Returns the optional holder, not a boolean. Empty means the flag was never set, which is not
     * the same as false.
     */
    public Optional<Boolean> isEmphasize()
    {
      return this.is_emphasize;
    }
    
    @Required
    public KeyboardRewrite setCandidateQueries(List<String> candidateQueries)
    {
      this.candidate_queries = candidateQueries;
      return this;
    }
    
    @Required
    public KeyboardRewrite setHint(String hint)
    {
      this.hint = hint;
      return this;
    }
    
    /**
     * Deprecated primitive overload. It boxes the boolean into the same field the Boolean overload
     * writes.
     */
    @Deprecated
    public KeyboardRewrite setIsEmphasize(boolean isEmphasize)
    {
      this.is_emphasize = Optional.of(Boolean.valueOf(isEmphasize));
      return this;
    }
    
    public KeyboardRewrite setIsEmphasize(Boolean isEmphasize)
    {
      this.is_emphasize = Optional.of(isEmphasize);
      return this;
    }
    
    /**
     * Hint first, then the query list, the reverse of field declaration order.
     */
    public KeyboardRewrite(String hint, List<String> candidateQueries)
    {
      this.hint = hint;
      this.candidate_queries = candidateQueries;
    }
  }
  
  /**
   * No field is required, so an instance built with the no-arg constructor reports all three
   * getters as empty.
   */
  public static class JumpItem
  {
    private Optional<Title> title = (Optional<Title>) Optional.EMPTY;
    private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;
    private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
    
    public JumpItem() {}
    
    public Optional<Image> getIcon()
    {
      return this.icon;
    }
    
    public Optional<Launcher> getLauncher()
    {
      return this.launcher;
    }
    
    public Optional<Title> getTitle()
    {
      return this.title;
    }
    
    public JumpItem setIcon(Image icon)
    {
      this.icon = Optional.of(icon);
      return this;
    }
    
    public JumpItem setLauncher(Launcher launcher)
    {
      this.launcher = Optional.of(launcher);
      return this;
    }
    
    public JumpItem setTitle(Title title)
    {
      this.title = Optional.of(title);
      return this;
    }
  }
  
  /**
   * Every field is optional, so any subset may be present. A reader has to check each holder
   * before use.
   */
  @NamespaceName(name="ImageTranslation", namespace="Template")
  public static class ImageTranslation
    implements InstructionPayload
  {
    private Optional<String> dest_language = (Optional<String>) Optional.EMPTY;
    private Optional<String> dest_text = (Optional<String>) Optional.EMPTY;
    private Optional<Integer> error_code = (Optional<Integer>) Optional.EMPTY;
    private Optional<String> error_message = (Optional<String>) Optional.EMPTY;
    /**
     * The field keeps its mixed-case name; only the accessor pair uses camel case.
     */
    private Optional<String> image_Data = (Optional<String>) Optional.EMPTY;
    private Optional<String> image_id = (Optional<String>) Optional.EMPTY;
    /**
     * The list sits inside the holder by reference, and later edits to it by the caller remain
     * visible.
     */
    private Optional<List<TranslationLanguage>> languages = (Optional<List<TranslationLanguage>>) Optional.EMPTY;
    private Optional<Scene.SceneType> scene = (Optional<Scene.SceneType>) Optional.EMPTY;
    private Optional<String> src_language = (Optional<String>) Optional.EMPTY;
    private Optional<String> src_text = (Optional<String>) Optional.EMPTY;
    private Optional<String> task_id = (Optional<String>) Optional.EMPTY;
    
    public ImageTranslation() {}
    
    public Optional<String> getDestLanguage()
    {
      return this.dest_language;
    }
    
    public Optional<String> getDestText()
    {
      return this.dest_text;
    }
    
    public Optional<Integer> getErrorCode()
    {
      return this.error_code;
    }
    
    public Optional<String> getErrorMessage()
    {
      return this.error_message;
    }
    
    public Optional<String> getImageData()
    {
      return this.image_Data;
    }
    
    public Optional<String> getImageId()
    {
      return this.image_id;
    }
    
    public Optional<List<TranslationLanguage>> getLanguages()
    {
      return this.languages;
    }
    
    public Optional<Scene.SceneType> getScene()
    {
      return this.scene;
    }
    
    public Optional<String> getSrcLanguage()
    {
      return this.src_language;
    }
    
    public Optional<String> getSrcText()
    {
      return this.src_text;
    }
    
    public Optional<String> getTaskId()
    {
      return this.task_id;
    }
    
    public ImageTranslation setDestLanguage(String destLanguage)
    {
      this.dest_language = Optional.of(destLanguage);
      return this;
    }
    
    public ImageTranslation setDestText(String destText)
    {
      this.dest_text = Optional.of(destText);
      return this;
    }
    
    /**
     * Deprecated primitive overload. It stores into the same field as setErrorCode(Integer) at the
     * end of the class.
     */
    @Deprecated
    public ImageTranslation setErrorCode(int errorCode)
    {
      this.error_code = Optional.of(Integer.valueOf(errorCode));
      return this;
    }
    
    public ImageTranslation setErrorMessage(String errorMessage)
    {
      this.error_message = Optional.of(errorMessage);
      return this;
    }
    
    public ImageTranslation setImageData(String imageData)
    {
      this.image_Data = Optional.of(imageData);
      return this;
    }
    
    public ImageTranslation setImageId(String imageId)
    {
      this.image_id = Optional.of(imageId);
      return this;
    }
    
    public ImageTranslation setLanguages(List<TranslationLanguage> languages)
    {
      this.languages = Optional.of(languages);
      return this;
    }
    
    public ImageTranslation setScene(Scene.SceneType scene)
    {
      this.scene = Optional.of(scene);
      return this;
    }
    
    public ImageTranslation setSrcLanguage(String srcLanguage)
    {
      this.src_language = Optional.of(srcLanguage);
      return this;
    }
    
    public ImageTranslation setSrcText(String srcText)
    {
      this.src_text = Optional.of(srcText);
      return this;
    }
    
    public ImageTranslation setTaskId(String taskId)
    {
      this.task_id = Optional.of(taskId);
      return this;
    }
    
    public ImageTranslation setErrorCode(Integer errorCode)
    {
      this.error_code = Optional.of(errorCode);
      return this;
    }
  }
  
  /**
   * The images list is the only field, and it is required.
   */
  @NamespaceName(name="ImageStorage", namespace="Template")
  public static class ImageStorage
    implements InstructionPayload
  {
    @Required
    private List<ImageResource> images;
    
    public ImageStorage() {}
    
    @Required
    public List<ImageResource> getImages()
    {
      return this.images;
    }
    
    @Required
    public ImageStorage setImages(List<ImageResource> images)
    {
      this.images = images;
      return this;
    }
    
    /**
     * The list is stored as given, with no copy.
     */
    public ImageStorage(List<ImageResource> images)
    {
      this.images = images;
    }
  }
  
  /**
   * Only url is required and can be passed through the one-argument constructor. Every other field
   * is an optional holder.
   */
  public static class ImageSource
  {
    private Optional<Boolean> authentication = (Optional<Boolean>) Optional.EMPTY;
    private Optional<String> bg_url = (Optional<String>) Optional.EMPTY;
    private Optional<Integer> generationDuration = (Optional<Integer>) Optional.EMPTY;
    private Optional<Integer> height = (Optional<Integer>) Optional.EMPTY;
    private Optional<Integer> id = (Optional<Integer>) Optional.EMPTY;
    private Optional<String> md5 = (Optional<String>) Optional.EMPTY;
    private Optional<String> size = (Optional<String>) Optional.EMPTY;
    private Optional<String> token = (Optional<String>) Optional.EMPTY;
    @Required
    private String url;
    private Optional<Integer> width = (Optional<Integer>) Optional.EMPTY;
    
    public ImageSource() {}
    
    public Optional<String> getBgUrl()
    {
      return this.bg_url;
    }
    
    public Optional<Integer> getGenerationDuration()
    {
      return this.generationDuration;
    }
    
    public Optional<Integer> getHeight()
    {
      return this.height;
    }
    
    public Optional<Integer> getId()
    {
      return this.id;
    }
    
    public Optional<String> getMd5()
    {
      return this.md5;
    }
    
    public Optional<String> getSize()
    {
      return this.size;
    }
    
    public Optional<String> getToken()
    {
      return this.token;
    }
    
    @Required
    public String getUrl()
    {
      return this.url;
    }
    
    public Optional<Integer> getWidth()
    {
      return this.width;
    }
    
    /**
     * Returns the holder. An empty result means authentication was never set, distinct from false.
     */
    public Optional<Boolean> isAuthentication()
    {
      return this.authentication;
    }
    
    /**
     * The five deprecated primitive setters in this class each box their argument and write the
     * same field as the matching boxed setter below.
     */
    @Deprecated
    public ImageSource setAuthentication(boolean authentication)
    {
      this.authentication = Optional.of(Boolean.valueOf(authentication));
      return this;
    }
    
    public ImageSource setBgUrl(String bgUrl)
    {
      this.bg_url = Optional.of(bgUrl);
      return this;
    }
    
    @Deprecated
    public ImageSource setGenerationDuration(int generationDuration)
    {
      this.generationDuration = Optional.of(Integer.valueOf(generationDuration));
      return this;
    }
    
    @Deprecated
    public ImageSource setHeight(int height)
    {
      this.height = Optional.of(Integer.valueOf(height));
      return this;
    }
    
    @Deprecated
    public ImageSource setId(int id)
    {
      this.id = Optional.of(Integer.valueOf(id));
      return this;
    }
    
    public ImageSource setMd5(String md5)
    {
      this.md5 = Optional.of(md5);
      return this;
    }
    
    public ImageSource setSize(String size)
    {
      this.size = Optional.of(size);
      return this;
    }
    
    public ImageSource setToken(String token)
    {
      this.token = Optional.of(token);
      return this;
    }
    
    @Required
    public ImageSource setUrl(String url)
    {
      this.url = url;
      return this;
    }
    
    @Deprecated
    public ImageSource setWidth(int width)
    {
      this.width = Optional.of(Integer.valueOf(width));
      return this;
    }
    
    /**
     * Boxed overloads. Each one replaces anything an earlier primitive call stored in the same
     * field.
     */
    public ImageSource setAuthentication(Boolean authentication)
    {
      this.authentication = Optional.of(authentication);
      return this;
    }
    
    public ImageSource setGenerationDuration(Integer generationDuration)
    {
      this.generationDuration = Optional.of(generationDuration);
      return this;
    }
    
    public ImageSource setHeight(Integer height)
    {
      this.height = Optional.of(height);
      return this;
    }
    
    public ImageSource setId(Integer id)
    {
      this.id = Optional.of(id);
      return this;
    }
    
    public ImageSource setWidth(Integer width)
    {
      this.width = Optional.of(width);
      return this;
    }
    
    public ImageSource(String url)
    {
      this.url = url;
    }
  }
  
  /**
   * image_id and image_id_type are both required. The two-argument constructor is the one path
   * that sets both in one call.
   */
  public static class ImageResource
  {
    @Required
    private String image_id;
    @Required
    private ImageIdType image_id_type;
    private Optional<String> model_name = (Optional<String>) Optional.EMPTY;
    
    public ImageResource() {}
    
    @Required
    public String getImageId()
    {
      return this.image_id;
    }
    
    @Required
    public ImageIdType getImageIdType()
    {
      return this.image_id_type;
    }
    
    public Optional<String> getModelName()
    {
      return this.model_name;
    }
    
    @Required
    public ImageResource setImageId(String imageId)
    {
      this.image_id = imageId;
      return this;
    }
    
    @Required
    public ImageResource setImageIdType(ImageIdType imageIdType)
    {
      this.image_id_type = imageIdType;
      return this;
    }
    
    public ImageResource setModelName(String modelName)
    {
      this.model_name = Optional.of(modelName);
      return this;
    }
    
    /**
     * The id comes first and its type second. Leaving the type null keeps the instance short of a
     * required field.
     */
    public ImageResource(String imageId, ImageIdType imageIdType)
    {
      this.image_id = imageId;
      this.image_id_type = imageIdType;
    }
  }
  
  /**
   * No explicit constructor is declared, so the compiler supplies a public no-arg one and both
   * fields start empty.
   */
  @NamespaceName(name="ImageQAContent", namespace="Template")
  public static class ImageQAContent
    implements InstructionPayload
  {
    private Optional<Boolean> hold_img_flag = (Optional<Boolean>) Optional.EMPTY;
    private Optional<List<String>> hold_img_ids = (Optional<List<String>>) Optional.EMPTY;
    
    public Optional<List<String>> getHoldImgIds()
    {
      return this.hold_img_ids;
    }
    
    public Optional<Boolean> isHoldImgFlag()
    {
      return this.hold_img_flag;
    }
    
    /**
     * Deprecated primitive overload. It writes the same field as setHoldImgFlag(Boolean).
     */
    @Deprecated
    public ImageQAContent setHoldImgFlag(boolean holdImgFlag)
    {
      this.hold_img_flag = Optional.of(Boolean.valueOf(holdImgFlag));
      return this;
    }
    
    public ImageQAContent setHoldImgIds(List<String> holdImgIds)
    {
      this.hold_img_ids = Optional.of(holdImgIds);
      return this;
    }
    
    public ImageQAContent setHoldImgFlag(Boolean holdImgFlag)
    {
      this.hold_img_flag = Optional.of(holdImgFlag);
      return this;
    }
  }
  
  /**
   * Four lists are required and start null. The no-arg constructor leaves them all unset, so a
   * caller has to use the four-argument constructor or call each of their setters.
   */
  public static class ImageLauncherAction
  {
    @Required
    private List<String> action;
    /**
     * The optional fields start as EMPTY. The three Boolean ones each have a deprecated primitive
     * setter and a boxed setter that share one field.
     */
    private Optional<Agent.AgentActionType> action_type = (Optional<Agent.AgentActionType>) Optional.EMPTY;
    @Required
    private List<Agent.CodeTTS> action_status_tts;
    private Optional<Agent.BussinessType> bussiness_type = (Optional<Agent.BussinessType>) Optional.EMPTY;
    private Optional<String> device_id = (Optional<String>) Optional.EMPTY;
    @Required
    private List<Agent.CodeTTS> extra_bussiness_tts;
    private Optional<Boolean> is_background = (Optional<Boolean>) Optional.EMPTY;
    private Optional<Boolean> is_loading = (Optional<Boolean>) Optional.EMPTY;
    private Optional<Boolean> silence_exe = (Optional<Boolean>) Optional.EMPTY;
    @Required
    private List<Agent.CodeTTS> status_tts;
    
    public ImageLauncherAction() {}
    
    @Required
    public List<String> getAction()
    {
      return this.action;
    }
    
    @Required
    public List<Agent.CodeTTS> getActionStatusTts()
    {
      return this.action_status_tts;
    }
    
    public Optional<Agent.AgentActionType> getActionType()
    {
      return this.action_type;
    }
    
    public Optional<Agent.BussinessType> getBussinessType()
    {
      return this.bussiness_type;
    }
    
    public Optional<String> getDeviceId()
    {
      return this.device_id;
    }
    
    @Required
    public List<Agent.CodeTTS> getExtraBussinessTts()
    {
      return this.extra_bussiness_tts;
    }
    
    @Required
    public List<Agent.CodeTTS> getStatusTts()
    {
      return this.status_tts;
    }
    
    /**
     * Returns the optional holder. Empty means the flag was never set, which differs from false,
     * and the same holds for isLoading and isSilenceExe.
     */
    public Optional<Boolean> isBackground()
    {
      return this.is_background;
    }
    
    public Optional<Boolean> isLoading()
    {
      return this.is_loading;
    }
    
    public Optional<Boolean> isSilenceExe()
    {
      return this.silence_exe;
    }
    
    /**
     * The list is kept by reference. The same applies to the three CodeTTS list setters.
     */
    @Required
    public ImageLauncherAction setAction(List<String> action)
    {
      this.action = action;
      return this;
    }
    
    @Required
    public ImageLauncherAction setActionStatusTts(List<Agent.CodeTTS> actionStatusTts)
    {
      this.action_status_tts = actionStatusTts;
      return this;
    }
    
    public ImageLauncherAction setActionType(Agent.AgentActionType actionType)
    {
      this.action_type = Optional.of(actionType);
      return this;
    }
    
    public ImageLauncherAction setBussinessType(Agent.BussinessType bussinessType)
    {
      this.bussiness_type = Optional.of(bussinessType);
      return this;
    }
    
    public ImageLauncherAction setDeviceId(String deviceId)
    {
      this.device_id = Optional.of(deviceId);
      return this;
    }
    
    @Required
    public ImageLauncherAction setExtraBussinessTts(List<Agent.CodeTTS> extraBussinessTts)
    {
      this.extra_bussiness_tts = extraBussinessTts;
      return this;
    }
    
    /**
     * Deprecated primitive overload. It boxes the value into the field that
     * setIsBackground(Boolean) also writes.
     */
    @Deprecated
    public ImageLauncherAction setIsBackground(boolean isBackground)
    {
      this.is_background = Optional.of(Boolean.valueOf(isBackground));
      return this;
    }
    
    @Deprecated
    public ImageLauncherAction setIsLoading(boolean isLoading)
    {
      this.is_loading = Optional.of(Boolean.valueOf(isLoading));
      return this;
    }
    
    @Deprecated
    public ImageLauncherAction setSilenceExe(boolean silenceExe)
    {
      this.silence_exe = Optional.of(Boolean.valueOf(silenceExe));
      return this;
    }
    
    @Required
    public ImageLauncherAction setStatusTts(List<Agent.CodeTTS> statusTts)
    {
      this.status_tts = statusTts;
      return this;
    }
    
    /**
     * Boxed overload. It overwrites whatever the deprecated primitive overload stored.
     */
    public ImageLauncherAction setIsBackground(Boolean isBackground)
    {
      this.is_background = Optional.of(isBackground);
      return this;
    }
    
    public ImageLauncherAction setIsLoading(Boolean isLoading)
    {
      this.is_loading = Optional.of(isLoading);
      return this;
    }
    
    public ImageLauncherAction setSilenceExe(Boolean silenceExe)
    {
      this.silence_exe = Optional.of(silenceExe);
      return this;
    }
    
    /**
     * Three parameters share the type List<Agent.CodeTTS>, so the compiler cannot catch a swap.
     * They go in the order status, action status, extra business, which differs from the field
     * declaration order.
     */
    public ImageLauncherAction(List<String> action, List<Agent.CodeTTS> statusTts, List<Agent.CodeTTS> actionStatusTts, List<Agent.CodeTTS> extraBussinessTts)
    {
      this.action = action;
      this.status_tts = statusTts;
      this.action_status_tts = actionStatusTts;
      this.extra_bussiness_tts = extraBussinessTts;
    }
  }
  public static class Image {
    /**
     * Every optional field starts as the shared Optional.EMPTY constant, cast to the field's
     * type. A getter on an untouched instance therefore returns that empty value and never null.
     * The cast is unchecked, so the constant must stay usable for any element type.
     */
    private Optional<ImageLauncher> launcher = (Optional<ImageLauncher>) Optional.EMPTY;
    private Optional<String> image_pkg_name = (Optional<String>) Optional.EMPTY;
    /**
     * Required fields are plain references with no wrapper and no default. Nothing in this class
     * checks them, so they stay null until set through a setter or the two-argument constructor.
     */
    @Required
    private String description;
    @Required
    private List<ImageSource> sources;

    /**
     * @return image description
     */
    @Required
    public String getDescription() {
      return description;
    }

    /**
     * @return image package name
     */
    public Optional<String> getImagePkgName() {
      return image_pkg_name;
    }

    /**
     * @return image launcher
     */
    public Optional<ImageLauncher> getLauncher() {
      return launcher;
    }

    /**
     * @return image sources list
     */
    @Required
    public List<ImageSource> getSources() {
      return sources;
    }

    /**
     * @param description image description
     */
    @Required
    public Image setDescription(String description) {
      this.description = description;
      // Every setter returns this so calls can be chained on one instance. All setters mutate in
      // place, so a shared instance changes for every holder.
      return this;
    }

    /**
     * @param image_pkg_name image package name
     */
    public Image setImagePkgName(String image_pkg_name) {
      // Optional setters replace the field with Optional.of(value). Optional.of maps null to
      // EMPTY, so passing null clears the field.
      this.image_pkg_name = Optional.of(image_pkg_name);
      return this;
    }

    /**
     * @param launcher image launcher
     */
    public Image setLauncher(ImageLauncher launcher) {
      this.launcher = Optional.of(launcher);
      return this;
    }

    /**
     * @param sources image sources list
     */
    @Required
    public Image setSources(List<ImageSource> sources) {
      // The list is stored by reference, and getSources returns that same list. Later changes the
      // caller makes to the list show up in this Image.
      this.sources = sources;
      return this;
    }

    /**
     * The no-arg constructor leaves description and sources null. Both required setters must be
     * called before the object is complete.
     */
    public Image() {
    }

    /**
     * This sets both required fields at once. The optional launcher and image_pkg_name stay empty.
     */
    public Image(String description, List<ImageSource> sources) {
      this.description = description;
      this.sources = sources;
    }
  }

  /**
   * Each constant carries its own wire id, separate from its ordinal. UNKNOWN has ordinal 0 but id
   * -1, and VIDEO_FUZZY_SEARCH has ordinal 1 but id 0. Use getId(), never ordinal(), when an id is
   * needed, and reordering the constants does not change any id.
   */
  public enum ImageContentScene {
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    /**
     * 视频模糊搜索场景
     */
    VIDEO_FUZZY_SEARCH(0),
    /**
     * 视频问答场景
     */
    VIDEO_ANSWER(1);
    /**
     * The id is fixed per constant, so a new constant needs a new unused id. Reusing -1, 0 or 1
     * would make two constants share a wire value.
     */
    private int id;

    private ImageContentScene(int id) {
      this.id = id;
    }

    public int getId() {
      return this.id;
    }
  }

  /**
   * Every field in this payload is optional, so a freshly built ImageContent carries no content,
   * items or scene.
   */
  @NamespaceName(name = "ImageContent", namespace = "Template")
  public static class ImageContent implements InstructionPayload {
    private Optional<String> content = (Optional<String>) Optional.EMPTY;
    private Optional<List<StreamImageItem>> image_items = (Optional<List<StreamImageItem>>) Optional.EMPTY;
    private Optional<ImageContentScene> scene = (Optional<ImageContentScene>) Optional.EMPTY;

    /**
     * @return 文字内容
     */
    public Optional<String> getContent() {
      return content;
    }

    /**
     * @return 图文混合
     */
    public Optional<List<StreamImageItem>> getImageItems() {
      return image_items;
    }

    /**
     * @return 场景
     */
    public Optional<ImageContentScene> getScene() {
      return scene;
    }

    /**
     * @param content 文字内容
     */
    public ImageContent setContent(String content) {
      this.content = Optional.of(content);
      return this;
    }

    /**
     * @param image_items 图文混合
     */
    public ImageContent setImageItems(List<StreamImageItem> image_items) {
      this.image_items = Optional.of(image_items);
      return this;
    }

    /**
     * @param scene 场景
     */
    public ImageContent setScene(ImageContentScene scene) {
      this.scene = Optional.of(scene);
      return this;
    }

    public ImageContent() {
    }

  }

  /**
   * Only image is required. title and duration stay empty unless they are set.
   */
  @NamespaceName(name = "ImageCard", namespace = "Template")
  public static class ImageCard implements InstructionPayload {
    private Optional<Title> title = (Optional<Title>) Optional.EMPTY;
    private Optional<Integer> duration = (Optional<Integer>) Optional.EMPTY;
    @Required
    private Image image;

    /**
     * @return duration
     */
    public Optional<Integer> getDuration() {
      return duration;
    }

    /**
     * @return image instance
     */
    @Required
    public Image getImage() {
      return image;
    }

    /**
     * @return main title and subtitle of card
     */
    public Optional<Title> getTitle() {
      return title;
    }

    /**
     * @param duration duration
     */
    public ImageCard setDuration(Integer duration) {
      this.duration = Optional.of(duration);
      return this;
    }

    /**
     * @param duration duration
     */
    @Deprecated
    public ImageCard setDuration(int duration) {
      // The int overload is chosen over the Integer one for an int argument, because an exact
      // primitive match beats boxing. So setDuration(5) lands here and
      // setDuration(Integer.valueOf(5)) lands on the boxed overload. Both store the same
      // Optional, and removing this one would only reroute such calls through autoboxing.
      this.duration = Optional.of(duration);
      return this;
    }

    /**
     * @param image image instance
     */
    @Required
    public ImageCard setImage(Image image) {
      this.image = image;
      return this;
    }

    /**
     * @param title main title and subtitle of card
     */
    public ImageCard setTitle(Title title) {
      this.title = Optional.of(title);
      return this;
    }

    public ImageCard() {
    }

    /**
     * This fills the single required field. title and duration stay empty.
     */
    public ImageCard(Image image) {
      this.image = image;
    }
  }

  /**
   * 展示图片列表
   */
  @NamespaceName(name = "ImageContentGallery", namespace = "Template")
  public static class ImageContentGallery implements InstructionPayload {
    private Optional<String> title = (Optional<String>) Optional.EMPTY;
    private Optional<List<ImageGalleryItem>> items = (Optional<List<ImageGalleryItem>>) Optional.EMPTY;
    private Optional<ImageLauncher> more = (Optional<ImageLauncher>) Optional.EMPTY;

    /**
     * @return 展示图片列表
     */
    public Optional<List<ImageGalleryItem>> getItems() {
      return items;
    }

    /**
     * @return 更多操作
     */
    public Optional<ImageLauncher> getMore() {
      return more;
    }

    /**
     * @return 列表标题
     */
    public Optional<String> getTitle() {
      return title;
    }

    /**
     * @param items 展示图片列表
     */
    public ImageContentGallery setItems(List<ImageGalleryItem> items) {
      this.items = Optional.of(items);
      return this;
    }

    /**
     * @param more 更多操作
     */
    public ImageContentGallery setMore(ImageLauncher more) {
      this.more = Optional.of(more);
      return this;
    }

    /**
     * @param title 列表标题
     */
    public ImageContentGallery setTitle(String title) {
      this.title = Optional.of(title);
      return this;
    }

    public ImageContentGallery() {
    }

  }

  /**
   * An item needs only img. price is optional text and is not parsed as a number here.
   */
  public static class ImageGalleryItem {
    private Optional<String> price = (Optional<String>) Optional.EMPTY;
    @Required
    private Image img;

    /**
     * @return 图片对象
     */
    @Required
    public Image getImg() {
      return img;
    }

    /**
     * @return 价格文字
     */
    public Optional<String> getPrice() {
      return price;
    }

    /**
     * @param img 图片对象
     */
    @Required
    public ImageGalleryItem setImg(Image img) {
      this.img = img;
      return this;
    }

    /**
     * @param price 价格文字
     */
    public ImageGalleryItem setPrice(String price) {
      this.price = Optional.of(price);
      return this;
    }

    public ImageGalleryItem() {
    }

    public ImageGalleryItem(Image img) {
      this.img = img;
    }
  }

  /**
   * Every field is optional and none is required. Nothing here enforces that at least one of url,
   * intent, event or action is set, or that only one of them is.
   */
  public static class ImageLauncher {
    private Optional<String> url = (Optional<String>) Optional.EMPTY;
    private Optional<ImageAndroidIntent> intent = (Optional<ImageAndroidIntent>) Optional.EMPTY;
    private Optional<String> desc = (Optional<String>) Optional.EMPTY;
    private Optional<EventRequestInfo> event = (Optional<EventRequestInfo>) Optional.EMPTY;
    private Optional<ImageLauncherAction> action = (Optional<ImageLauncherAction>) Optional.EMPTY;

    public Optional<ImageLauncherAction> getAction() {
      return action;
    }

    public Optional<String> getDesc() {
      return desc;
    }

    public Optional<EventRequestInfo> getEvent() {
      return event;
    }

    public Optional<ImageAndroidIntent> getIntent() {
      return intent;
    }

    public Optional<String> getUrl() {
      return url;
    }

    public ImageLauncher setAction(ImageLauncherAction action) {
      this.action = Optional.of(action);
      return this;
    }

    public ImageLauncher setDesc(String desc) {
      this.desc = Optional.of(desc);
      return this;
    }

    public ImageLauncher setEvent(EventRequestInfo event) {
      this.event = Optional.of(event);
      return this;
    }

    public ImageLauncher setIntent(ImageAndroidIntent intent) {
      this.intent = Optional.of(intent);
      return this;
    }

    public ImageLauncher setUrl(String url) {
      this.url = Optional.of(url);
      return this;
    }

    public ImageLauncher() {
    }

  }

  /**
   * type, pkg_name and uri are required and start null unless the three-argument constructor is
   * used. permission, on_error, min_version and params start empty.
   */
  public static class ImageAndroidIntent {
    private Optional<String> permission = (Optional<String>) Optional.EMPTY;
    private Optional<OnError> on_error = (Optional<OnError>) Optional.EMPTY;
    private Optional<Integer> min_version = (Optional<Integer>) Optional.EMPTY;
    private Optional<ObjectNode> params = (Optional<ObjectNode>) Optional.EMPTY;
    @Required
    private String type;
    @Required
    private String pkg_name;
    @Required
    private String uri;

    public Optional<Integer> getMinVersion() {
      return min_version;
    }

    /**
     * @return 出错时的处理
     */
    public Optional<OnError> getOnError() {
      return on_error;
    }

    /**
     * @return json param
     */
    public Optional<ObjectNode> getParams() {
      return params;
    }

    /**
     * @return 所需权限
     */
    public Optional<String> getPermission() {
      return permission;
    }

    /**
     * @return package name
     */
    @Required
    public String getPkgName() {
      return pkg_name;
    }

    /**
     * @return intent type
     */
    @Required
    public String getType() {
      return type;
    }

    /**
     * @return intent uri
     */
    @Required
    public String getUri() {
      return uri;
    }

    /**
     * An int argument resolves to this deprecated overload rather than setMinVersion(Integer).
     * Both overloads store the same wrapped value.
     */
    @Deprecated
    public ImageAndroidIntent setMinVersion(int min_version) {
      this.min_version = Optional.of(min_version);
      return this;
    }

    /**
     * @param on_error 出错时的处理
     */
    public ImageAndroidIntent setOnError(OnError on_error) {
      this.on_error = Optional.of(on_error);
      return this;
    }

    /**
     * @param params json param
     */
    public ImageAndroidIntent setParams(ObjectNode params) {
      this.params = Optional.of(params);
      return this;
    }

    /**
     * @param permission 所需权限
     */
    public ImageAndroidIntent setPermission(String permission) {
      this.permission = Optional.of(permission);
      return this;
    }

    /**
     * @param pkg_name package name
     */
    @Required
    public ImageAndroidIntent setPkgName(String pkg_name) {
      this.pkg_name = pkg_name;
      return this;
    }

    /**
     * @param type intent type
     */
    @Required
    public ImageAndroidIntent setType(String type) {
      this.type = type;
      return this;
    }

    /**
     * @param uri intent uri
     */
    @Required
    public ImageAndroidIntent setUri(String uri) {
      this.uri = uri;
      return this;
    }

    /**
     * <p>target platform minimal supported version</p>
     * @param min_version the minVersion to set
     */
    public ImageAndroidIntent setMinVersion(Integer min_version) {
      // This is the non-deprecated form. Passing an Integer always lands here.
      this.min_version = Optional.of(min_version);
      return this;
    }

    public ImageAndroidIntent() {
    }

    public ImageAndroidIntent(String type, String pkg_name, String uri) {
      this.type = type;
      this.pkg_name = pkg_name;
      this.uri = uri;
    }
  }

  /**
   * UNKNOWN is -1 and SUCCESS is 0, so a zero id means success, not an unset value.
   */
  public enum HomeOperateResult {
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    /**
     * 操作成功
     */
    SUCCESS(0),
    /**
     * 操作失败
     */
    FAILED(1);
    private int id;

    private HomeOperateResult(int id) {
      this.id = id;
    }

    public int getId() {
      return this.id;
    }
  }

  /**
   * items and show_index are the required pair. The five other fields start empty.
   */
  @NamespaceName(name = "HomeList", namespace = "Template")
  public static class HomeList implements InstructionPayload {
    private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;
    private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;
    private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;
    private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
    private Optional<String> tts = (Optional<String>) Optional.EMPTY;
    @Required
    private List<HomeItem> items;
    /**
     * As a primitive, show_index is false until set, which matches the documented default of not
     * showing numbers. An unset value cannot be told from an explicit false.
     */
    @Required
    private boolean show_index;

    /**
     * @return 背景
     */
    public Optional<CustomBackground> getBackground() {
      return background;
    }

    /**
     * @return 通用展示信息
     */
    public Optional<DisplayCommon> getDisplay() {
      return display;
    }

    /**
     * @return 列表项
     */
    @Required
    public List<HomeItem> getItems() {
      return items;
    }

    /**
     * @return launcher
     */
    public Optional<Launcher> getLauncher() {
      return launcher;
    }

    /**
     * @return 技能图标
     */
    public Optional<Image> getSkillIcon() {
      return skill_icon;
    }

    /**
     * @return tts
     */
    public Optional<String> getTts() {
      return tts;
    }

    /**
     * @return 是否在每一项之前展示序号，默认false不展示
     */
    @Required
    public boolean isShowIndex() {
      return show_index;
    }

    /**
     * @param background 背景
     */
    public HomeList setBackground(CustomBackground background) {
      this.background = Optional.of(background);
      return this;
    }

    /**
     * @param display 通用展示信息
     */
    public HomeList setDisplay(DisplayCommon display) {
      this.display = Optional.of(display);
      return this;
    }

    /**
     * @param items 列表项
     */
    @Required
    public HomeList setItems(List<HomeItem> items) {
      this.items = items;
      return this;
    }

    /**
     * @param launcher launcher
     */
    public HomeList setLauncher(Launcher launcher) {
      this.launcher = Optional.of(launcher);
      return this;
    }

    /**
     * @param show_index 是否在每一项之前展示序号，默认false不展示
     */
    @Required
    public HomeList setShowIndex(boolean show_index) {
      this.show_index = show_index;
      return this;
    }

    /**
     * @param skill_icon 技能图标
     */
    public HomeList setSkillIcon(Image skill_icon) {
      this.skill_icon = Optional.of(skill_icon);
      return this;
    }

    /**
     * @param tts tts
     */
    public HomeList setTts(String tts) {
      this.tts = Optional.of(tts);
      return this;
    }

    public HomeList() {
    }

    /**
     * This sets both required fields. The list is kept by reference.
     */
    public HomeList(List<HomeItem> items, boolean show_index) {
      this.items = items;
      this.show_index = show_index;
    }
  }

  /**
   * Only home_detail_items is required. The select type is optional and starts empty rather than
   * UNKNOWN.
   */
  @NamespaceName(name = "HomeRoomSelectList", namespace = "Template")
  public static class HomeRoomSelectList implements InstructionPayload {
    private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;
    private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;
    private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;
    private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
    /**
     * An empty wrapper here is distinct from HomeRoomSelectType.UNKNOWN, whose id is -1.
     */
    private Optional<HomeRoomSelectType> home_room_select_type = (Optional<HomeRoomSelectType>) Optional.EMPTY;
    @Required
    private List<HomeDetail> home_detail_items;

    /**
     * @return 背景
     */
    public Optional<CustomBackground> getBackground() {
      return background;
    }

    /**
     * @return 通用展示信息
     */
    public Optional<DisplayCommon> getDisplay() {
      return display;
    }

    /**
     * @return 家庭房间详情
     */
    @Required
    public List<HomeDetail> getHomeDetailItems() {
      return home_detail_items;
    }

    /**
     * @return 家庭房间可选择的类型
     */
    public Optional<HomeRoomSelectType> getHomeRoomSelectType() {
      return home_room_select_type;
    }

    /**
     * @return 点击后的操作行为
     */
    public Optional<Launcher> getLauncher() {
      return launcher;
    }

    /**
     * @return 技能图标
     */
    public Optional<Image> getSkillIcon() {
      return skill_icon;
    }

    /**
     * @param background 背景
     */
    public HomeRoomSelectList setBackground(CustomBackground background) {
      this.background = Optional.of(background);
      return this;
    }

    /**
     * @param display 通用展示信息
     */
    public HomeRoomSelectList setDisplay(DisplayCommon display) {
      this.display = Optional.of(display);
      return this;
    }

    /**
     * @param home_detail_items 家庭房间详情
     */
    @Required
    public HomeRoomSelectList setHomeDetailItems(List<HomeDetail> home_detail_items) {
      this.home_detail_items = home_detail_items;
      return this;
    }

    /**
     * @param home_room_select_type 家庭房间可选择的类型
     */
    public HomeRoomSelectList setHomeRoomSelectType(HomeRoomSelectType home_room_select_type) {
      this.home_room_select_type = Optional.of(home_room_select_type);
      return this;
    }

    /**
     * @param launcher 点击后的操作行为
     */
    public HomeRoomSelectList setLauncher(Launcher launcher) {
      this.launcher = Optional.of(launcher);
      return this;
    }

    /**
     * @param skill_icon 技能图标
     */
    public HomeRoomSelectList setSkillIcon(Image skill_icon) {
      this.skill_icon = Optional.of(skill_icon);
      return this;
    }

    public HomeRoomSelectList() {
    }

    public HomeRoomSelectList(List<HomeDetail> home_detail_items) {
      this.home_detail_items = home_detail_items;
    }
  }

  /**
   * home_id is a long and defaults to 0. home_name and rooms start null under the no-arg
   * constructor.
   */
  public static class HomeDetail {
    private Optional<Boolean> support_select_all = (Optional<Boolean>) Optional.EMPTY;
    /**
     * A primitive long defaults to 0. An id that was never set cannot be told apart from a real id
     * of 0.
     */
    @Required
    private long home_id;
    @Required
    private String home_name;
    @Required
    private List<RoomDetail> rooms;

    /**
     * @return 家庭id
     */
    @Required
    public long getHomeId() {
      return home_id;
    }

    /**
     * @return 家庭名称
     */
    @Required
    public String getHomeName() {
      return home_name;
    }

    /**
     * @return 房间列表
     */
    @Required
    public List<RoomDetail> getRooms() {
      return rooms;
    }

    /**
     * @return 是否支持全选
     */
    public Optional<Boolean> isSupportSelectAll() {
      // Despite the is-prefix, this returns the Optional wrapper, not a boolean. Callers must
      // check for presence before reading, because an unset flag is empty rather than false.
      return support_select_all;
    }

    /**
     * @param home_id 家庭id
     */
    @Required
    public HomeDetail setHomeId(long home_id) {
      this.home_id = home_id;
      return this;
    }

    /**
     * @param home_name 家庭名称
     */
    @Required
    public HomeDetail setHomeName(String home_name) {
      this.home_name = home_name;
      return this;
    }

    /**
     * @param rooms 房间列表
     */
    @Required
    public HomeDetail setRooms(List<RoomDetail> rooms) {
      this.rooms = rooms;
      return this;
    }

    /**
     * @param support_select_all 是否支持全选
     */
    @Deprecated
    public HomeDetail setSupportSelectAll(boolean support_select_all) {
      // A boolean literal resolves to this deprecated overload. It stores the same wrapped value
      // as the Boolean overload below.
      this.support_select_all = Optional.of(support_select_all);
      return this;
    }

    /**
     * @param support_select_all 是否支持全选
     */
    public HomeDetail setSupportSelectAll(Boolean support_select_all) {
      this.support_select_all = Optional.of(support_select_all);
      return this;
    }

    public HomeDetail() {
    }

    public HomeDetail(long home_id, String home_name, List<RoomDetail> rooms) {
      this.home_id = home_id;
      this.home_name = home_name;
      this.rooms = rooms;
    }
  }

  /**
   * Only title is required. The operate result starts empty, not UNKNOWN.
   */
  public static class HomeItem {
    private Optional<HomeInfo> info = (Optional<HomeInfo>) Optional.EMPTY;
    private Optional<List<Image>> images = (Optional<List<Image>>) Optional.EMPTY;
    private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
    private Optional<HomeOperateResult> home_operate_result = (Optional<HomeOperateResult>) Optional.EMPTY;
    @Required
    private Title title;

    /**
     * @return 家庭操作结果
     */
    public Optional<HomeOperateResult> getHomeOperateResult() {
      return home_operate_result;
    }

    /**
     * @return 图片列表
     */
    public Optional<List<Image>> getImages() {
      return images;
    }

    /**
     * @return 家庭信息
     */
    public Optional<HomeInfo> getInfo() {
      return info;
    }

    /**
     * @return 点击事件
     */
    public Optional<Launcher> getLauncher() {
      return launcher;
    }

    /**
     * @return 标题
     */
    @Required
    public Title getTitle() {
      return title;
    }

    /**
     * @param home_operate_result 家庭操作结果
     */
    public HomeItem setHomeOperateResult(HomeOperateResult home_operate_result) {
      this.home_operate_result = Optional.of(home_operate_result);
      return this;
    }

    /**
     * @param images 图片列表
     */
    public HomeItem setImages(List<Image> images) {
      this.images = Optional.of(images);
      return this;
    }

    /**
     * @param info 家庭信息
     */
    public HomeItem setInfo(HomeInfo info) {
      this.info = Optional.of(info);
      return this;
    }

    /**
     * @param launcher 点击事件
     */
    public HomeItem setLauncher(Launcher launcher) {
      this.launcher = Optional.of(launcher);
      return this;
    }

    /**
     * @param title 标题
     */
    @Required
    public HomeItem setTitle(Title title) {
      this.title = title;
      return this;
    }

    public HomeItem() {
    }

    public HomeItem(Title title) {
      this.title = title;
    }
  }

  /**
   * namespace and name are required and start null under the no-arg constructor. id and file_id
   * are optional strings.
   */
  public static class EventRequestInfo {
    private Optional<String> id = (Optional<String>) Optional.EMPTY;
    private Optional<String> file_id = (Optional<String>) Optional.EMPTY;
    @Required
    private String namespace;
    @Required
    private String name;

    /**
     * @return 文件id
     */
    public Optional<String> getFileId() {
      return file_id;
    }

    /**
     * @return 事件id
     */
    public Optional<String> getId() {
      return id;
    }

    /**
     * @return 事件名
     */
    @Required
    public String getName() {
      return name;
    }

    /**
     * @return 事件所属命名空间
     */
    @Required
    public String getNamespace() {
      return namespace;
    }

    /**
     * @param file_id 文件id
     */
    public EventRequestInfo setFileId(String file_id) {
      this.file_id = Optional.of(file_id);
      return this;
    }

    /**
     * @param id 事件id
     */
    public EventRequestInfo setId(String id) {
      this.id = Optional.of(id);
      return this;
    }

    /**
     * @param name 事件名
     */
    @Required
    public EventRequestInfo setName(String name) {
      this.name = name;
      return this;
    }

    /**
     * @param namespace 事件所属命名空间
     */
    @Required
    public EventRequestInfo setNamespace(String namespace) {
      this.namespace = namespace;
      return this;
    }

    public EventRequestInfo() {
    }

    public EventRequestInfo(String namespace, String name) {
      this.namespace = namespace;
      this.name = name;
    }
  }

  /**
   * The constant names stand as written. ROOM has id 0 and HOOM has id 1.
   */
  public enum HomeRoomSelectType {
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    /**
     * 房间选择
     */
    ROOM(0),
    /**
     * 家庭选择
     */
    HOOM(1);
    private int id;

    private HomeRoomSelectType(int id) {
      this.id = id;
    }

    public int getId() {
      return this.id;
    }
  }

  /**
   * home_id and home_name are required. The two Boolean flags have deprecated primitive setters
   * beside their boxed ones.
   */
  public static class HomeInfo {
    private Optional<Boolean> resident = (Optional<Boolean>) Optional.EMPTY;
    private Optional<String> home_description = (Optional<String>) Optional.EMPTY;
    private Optional<DeviceList> device_list = (Optional<DeviceList>) Optional.EMPTY;
    private Optional<Boolean> is_device_list_show = (Optional<Boolean>) Optional.EMPTY;
    /**
     * Here the home id is a String, while HomeDetail.home_id is a long. Values moving between the
     * two types need an explicit conversion, and a non-numeric id here has no long form.
     */
    @Required
    private String home_id;
    @Required
    private String home_name;

    /**
     * @return 设备列表
     */
    public Optional<DeviceList> getDeviceList() {
      return device_list;
    }

    /**
     * @return 家庭描述
     */
    public Optional<String> getHomeDescription() {
      return home_description;
    }

    /**
     * @return 家庭id, string格式
     */
    @Required
    public String getHomeId() {
      return home_id;
    }

    /**
     * @return 家庭名称
     */
    @Required
    public String getHomeName() {
      return home_name;
    }

    /**
     * @return 是否展示设备列表
     */
    public Optional<Boolean> isDeviceListShow() {
      // This returns the wrapper, not a boolean. Empty means the flag was never set, which differs
      // from an explicit false.
      return is_device_list_show;
    }

    /**
     * @return 是否是常用家庭
     */
    public Optional<Boolean> isResident() {
      return resident;
    }

    /**
     * @param device_list 设备列表
     */
    public HomeInfo setDeviceList(DeviceList device_list) {
      this.device_list = Optional.of(device_list);
      return this;
    }

    /**
     * @param home_description 家庭描述
     */
    public HomeInfo setHomeDescription(String home_description) {
      this.home_description = Optional.of(home_description);
      return this;
    }

    /**
     * @param home_id 家庭id, string格式
     */
    @Required
    public HomeInfo setHomeId(String home_id) {
      this.home_id = home_id;
      return this;
    }

    /**
     * @param home_name 家庭名称
     */
    @Required
    public HomeInfo setHomeName(String home_name) {
      this.home_name = home_name;
      return this;
    }

    /**
     * @param is_device_list_show 是否展示设备列表
     */
    @Deprecated
    public HomeInfo setIsDeviceListShow(boolean is_device_list_show) {
      this.is_device_list_show = Optional.of(is_device_list_show);
      return this;
    }

    /**
     * @param resident 是否是常用家庭
     */
    @Deprecated
    public HomeInfo setResident(boolean resident) {
      this.resident = Optional.of(resident);
      return this;
    }

    /**
     * @param is_device_list_show 是否展示设备列表
     */
    public HomeInfo setIsDeviceListShow(Boolean is_device_list_show) {
      this.is_device_list_show = Optional.of(is_device_list_show);
      return this;
    }

    /**
     * @param resident 是否是常用家庭
     */
    public HomeInfo setResident(Boolean resident) {
      this.resident = Optional.of(resident);
      return this;
    }

    public HomeInfo() {
    }

    public HomeInfo(String home_id, String home_name) {
      this.home_id = home_id;
      this.home_name = home_name;
    }
  }

  /**
   * This payload has no fields. It carries only its namespace and name pair from the annotation.
   */
  @NamespaceName(name = "Help", namespace = "Template")
  public static class Help implements InstructionPayload {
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
         * Returns Optional, not boolean. Empty means never set, which is distinct from false,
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

  public static enum FrontendPageLoadType {
    @JsonEnumDefaultValue UNKNOWN(-1),

    /** 通过url加载 */
    URL(0),

    /** 通过data加载 */
    DATA(1);

    private int id;

    /**
     * The id is set explicitly and differs from the ordinal. UNKNOWN has ordinal 0 but id -1, URL
     * has ordinal 1 but id 0, and DATA has ordinal 2 but id 1. Use getId, not ordinal(), wherever
     * the numeric code is needed.
     */
    FrontendPageLoadType(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }

  public static enum ClientCardType {
    @JsonEnumDefaultValue UNKNOWN(-1),

    LIST(0);

    private int id;

    /**
     * As in FrontendPageLoadType, id and ordinal differ: UNKNOWN is ordinal 0 with id -1, and LIST
     * is ordinal 1 with id 0.
     */
    ClientCardType(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }

  /** 相册的类型 */
  public static enum AlbumType {
    /**
     * Ids run -1, 0, 1 while ordinals run 0, 1, 2. Read the numeric code through getId.
     */
    @JsonEnumDefaultValue UNKNOWN(-1),

    /** 普通相册 */
    NORMAL(0),

    /** 共享相册 */
    SHARE(1);

    private int id;

    AlbumType(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }

  public static class GalleryInfo {
    /** 相册封面 */
    private Optional<String> album_cover;
    /** 相册的id */
    private Optional<String> album_id;
    /** 相册名字 */
    private Optional<String> album_name;
    /** 相册的类型 */
    private Optional<AlbumType> album_type;
    /** 相似度 */
    private Optional<Float> similarity;
    /** 是否是选中相册 */
    private Optional<Boolean> is_select;

    /**
     * All six fields start as Optional.EMPTY, so no getter on a new instance returns null. A
     * field leaves EMPTY only through its setter, and a setter given null puts it back to EMPTY,
     * since Optional.of maps null to EMPTY.
     */
    public GalleryInfo() {
      this.album_cover = Optional.EMPTY;
      this.album_id = Optional.EMPTY;
      this.album_name = Optional.EMPTY;
      this.album_type = Optional.EMPTY;
      this.similarity = Optional.EMPTY;
      this.is_select = Optional.EMPTY;
    }

    /**
     * Gets value of field {@code album_cover}. 相册封面
     *
     * @return Value of field {@code album_cover}.
     */
    public Optional<String> getAlbumCover() {
      return album_cover;
    }

    /**
     * Gets value of field {@code album_id}. 相册的id
     *
     * @return Value of field {@code album_id}.
     */
    public Optional<String> getAlbumId() {
      return album_id;
    }

    /**
     * Gets value of field {@code album_name}. 相册名字
     *
     * @return Value of field {@code album_name}.
     */
    public Optional<String> getAlbumName() {
      return album_name;
    }

    /**
     * Gets value of field {@code album_type}. 相册的类型
     *
     * @return Value of field {@code album_type}.
     */
    public Optional<AlbumType> getAlbumType() {
      return album_type;
    }

    /**
     * Gets value of field {@code similarity}. 相似度
     *
     * @return Value of field {@code similarity}.
     */
    public Optional<Float> getSimilarity() {
      return similarity;
    }

    /**
     * Gets value of field {@code is_select}. 是否是选中相册
     *
     * @return Value of field {@code is_select}.
     */
    public Optional<Boolean> isSelect() {
      // Despite the is prefix, this returns the Optional holder, not a boolean. An EMPTY
      // holder means the field was never set, which is distinct from a stored false.
      return is_select;
    }

    /**
     * Sets value of field {@code album_cover}. 相册封面
     *
     * @param  value Value to set.
     * @return This object.
     */
    public GalleryInfo setAlbumCover(String value) {
      this.album_cover = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code album_id}. 相册的id
     *
     * @param  value Value to set.
     * @return This object.
     */
    public GalleryInfo setAlbumId(String value) {
      this.album_id = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code album_name}. 相册名字
     *
     * @param  value Value to set.
     * @return This object.
     */
    public GalleryInfo setAlbumName(String value) {
      this.album_name = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code album_type}. 相册的类型
     *
     * @param  value Value to set.
     * @return This object.
     */
    public GalleryInfo setAlbumType(AlbumType value) {
      this.album_type = Optional.of(value);
      return this;
    }

    /**
     * A call with a primitive boolean, including a literal like true, binds to this deprecated
     * overload. Java picks an exact primitive match before it tries boxing. Pass a Boolean to
     * reach the non-deprecated overload. Both store the value wrapped in Optional.
     */
    @Deprecated
    public GalleryInfo setIsSelect(boolean value) {
      this.is_select = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code similarity}. 相似度
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Deprecated
    public GalleryInfo setSimilarity(float value) {
      // A float argument, including a literal like 0.5f, selects this deprecated overload over
      // setSimilarity(Float). The value is boxed and then wrapped, the same as in the other
      // overload.
      this.similarity = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code is_select}. 是否是选中相册
     *
     * @param  value Value to set.
     * @return This object.
     */
    public GalleryInfo setIsSelect(Boolean value) {
      this.is_select = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code similarity}. 相似度
     *
     * @param  value Value to set.
     * @return This object.
     */
    public GalleryInfo setSimilarity(Float value) {
      this.similarity = Optional.of(value);
      return this;
    }
  }

  public static class FullScreen {
    /** 动作 */
    private Optional<Launcher> action;
    private Optional<String> task;
    private Optional<List<ListsItem>> more_items;
    /** 后台播放 */
    private Optional<Boolean> background_play;

    /**
     * Every field must be given EMPTY here, because none has a default at its declaration. A field
     * added without a line here would start as null.
     */
    public FullScreen() {
      this.action = Optional.EMPTY;
      this.task = Optional.EMPTY;
      this.more_items = Optional.EMPTY;
      this.background_play = Optional.EMPTY;
    }

    /**
     * Gets value of field {@code action}. 动作
     *
     * @return Value of field {@code action}.
     */
    public Optional<Launcher> getAction() {
      return action;
    }

    /**
     * Gets value of field {@code more_items}.
     *
     * @return Value of field {@code more_items}.
     */
    public Optional<List<ListsItem>> getMoreItems() {
      return more_items;
    }

    /**
     * Gets value of field {@code task}.
     *
     * @return Value of field {@code task}.
     */
    public Optional<String> getTask() {
      return task;
    }

    /**
     * Gets value of field {@code background_play}. 设置后台播放
     *
     * @return Value of field {@code background_play}.
     */
    public Optional<Boolean> isBackgroundPlay() {
      // Returns the holder, not a boolean. An EMPTY holder means the field was never set, which
      // differs from a stored false.
      return background_play;
    }

    /**
     * Sets value of field {@code action}. 动作
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FullScreen setAction(Launcher value) {
      this.action = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code background_play}. 设置后台播放
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Deprecated
    public FullScreen setBackgroundPlay(boolean value) {
      // A primitive boolean argument selects this deprecated overload rather than
      // setBackgroundPlay(Boolean). The stored result is the same wrapped value.
      this.background_play = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code more_items}.
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FullScreen setMoreItems(List<ListsItem> value) {
      // The list is wrapped as handed in. Items added to it afterwards are not checked by this
      // class.
      this.more_items = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code task}.
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FullScreen setTask(String value) {
      this.task = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code background_play}. 设置后台播放
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FullScreen setBackgroundPlay(Boolean value) {
      this.background_play = Optional.of(value);
      return this;
    }
  }

  public static class FrontendPageExtraData {
    private Optional<String> query;
    private Optional<String> text;
    private Optional<String> to_speak;

    /**
     * The three fields are independent. Setting one does not fill or clear the others.
     */
    public FrontendPageExtraData() {
      this.query = Optional.EMPTY;
      this.text = Optional.EMPTY;
      this.to_speak = Optional.EMPTY;
    }

    /**
     * Gets value of field {@code query}.
     *
     * @return Value of field {@code query}.
     */
    public Optional<String> getQuery() {
      return query;
    }

    /**
     * Gets value of field {@code text}.
     *
     * @return Value of field {@code text}.
     */
    public Optional<String> getText() {
      return text;
    }

    /**
     * Gets value of field {@code to_speak}.
     *
     * @return Value of field {@code to_speak}.
     */
    public Optional<String> getToSpeak() {
      return to_speak;
    }

    /**
     * Sets value of field {@code query}.
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPageExtraData setQuery(String value) {
      this.query = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code text}.
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPageExtraData setText(String value) {
      this.text = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code to_speak}.
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPageExtraData setToSpeak(String value) {
      this.to_speak = Optional.of(value);
      return this;
    }
  }

  @NamespaceName(name = "FrontendPage", namespace = "Template")
  public static class FrontendPage implements InstructionPayload {
    private Optional<String> load_url;

    private Optional<String> load_html;

    /** 屏显控制参数 */
    private Optional<DisplayCommon> display;

    /** 执行序列 */
    private Optional<Common.MultiExecutionSequences> secondaries;

    /** 额外数据 */
    private Optional<FrontendPageExtraData> extra_data;

    private Optional<Boolean> reback;

    /** 是否自动播放音频 */
    private Optional<Boolean> auto_play_audio;

    /** 是否为二级页面 */
    private Optional<Boolean> is_second_page;

    /** 定义客户端卡片类型 */
    private Optional<ClientCardType> card_type;

    /** 底部按钮显示控制：true显示，false不显示 */
    private Optional<Boolean> bottom_button_display;

    /** 是否显示历史 */
    private Optional<Boolean> is_show_history;

    /** 指令序列 */
    private Optional<Instructions> instructions;

    /** 替换toast的历史记录 */
    private Optional<String> toast_replace_history;

    private Optional<MoreLink> more_link;

    /** 加载类型(data/url) */
    @Required private FrontendPageLoadType load_type;

    /** 超时时长 */
    @Required private int timeout_in_milli;

    /** 错误提示 */
    @Required private ErrorDetail error_prompt;

    /** 技能图标 */
    @Required private Image skill_icon;

    /** 参数 */
    @Required private ObjectNode param;
    /** 参数类型 */
    @Required private String param_type;

    /**
     * Every optional field is set to Optional.EMPTY here and again in the no-argument
     * constructor below. A new optional field must be added to both lists. Otherwise it stays
     * null, and its getter returns null instead of an empty holder.
     */
    public FrontendPage(
        FrontendPageLoadType load_type,
        int timeout_in_milli,
        ErrorDetail error_prompt,
        Image skill_icon,
        ObjectNode param,
        String param_type) {
      this.load_url = Optional.EMPTY;
      this.load_html = Optional.EMPTY;
      this.display = Optional.EMPTY;
      this.secondaries = Optional.EMPTY;
      this.extra_data = Optional.EMPTY;
      this.reback = Optional.EMPTY;
      this.auto_play_audio = Optional.EMPTY;
      this.is_second_page = Optional.EMPTY;
      this.card_type = Optional.EMPTY;
      this.bottom_button_display = Optional.EMPTY;
      this.is_show_history = Optional.EMPTY;
      this.instructions = Optional.EMPTY;
      this.toast_replace_history = Optional.EMPTY;
      this.more_link = Optional.EMPTY;
      // Nothing here ties load_type to which of load_url or load_html is filled. The three fields
      // are set independently and no combination is rejected.
      this.load_type = load_type;
      // Stored as given, with no range check. The unit is milliseconds, so 5000 means five
      // seconds. An int tops out at 2147483647 ms, about 24.8 days.
      this.timeout_in_milli = timeout_in_milli;
      this.error_prompt = error_prompt;
      this.skill_icon = skill_icon;
      this.param = param;
      this.param_type = param_type;
    }

    /**
     * Leaves the required fields unset. load_type, error_prompt, skill_icon, param and param_type
     * stay null, and timeout_in_milli stays 0, until their setters run.
     */
    public FrontendPage() {
      this.load_url = Optional.EMPTY;
      this.load_html = Optional.EMPTY;
      this.display = Optional.EMPTY;
      this.secondaries = Optional.EMPTY;
      this.extra_data = Optional.EMPTY;
      this.reback = Optional.EMPTY;
      this.auto_play_audio = Optional.EMPTY;
      this.is_second_page = Optional.EMPTY;
      this.card_type = Optional.EMPTY;
      this.bottom_button_display = Optional.EMPTY;
      this.is_show_history = Optional.EMPTY;
      this.instructions = Optional.EMPTY;
      this.toast_replace_history = Optional.EMPTY;
      this.more_link = Optional.EMPTY;
    }

    /**
     * Gets value of field {@code card_type}. 定义客户端卡片类型
     *
     * @return Value of field {@code card_type}.
     */
    public Optional<ClientCardType> getCardType() {
      return card_type;
    }

    /**
     * Gets value of field {@code display}. 屏显控制参数
     *
     * @return Value of field {@code display}.
     */
    public Optional<DisplayCommon> getDisplay() {
      return display;
    }

    /**
     * Gets value of field {@code error_prompt}. 错误提示
     *
     * @return Value of field {@code error_prompt}.
     */
    @Required
    public ErrorDetail getErrorPrompt() {
      return error_prompt;
    }

    /**
     * Gets value of field {@code extra_data}. 额外数据
     *
     * @return Value of field {@code extra_data}.
     */
    public Optional<FrontendPageExtraData> getExtraData() {
      return extra_data;
    }

    /**
     * Gets value of field {@code instructions}. 指令序列
     *
     * @return Value of field {@code instructions}.
     */
    public Optional<Instructions> getInstructions() {
      return instructions;
    }

    /**
     * Gets value of field {@code load_html}.
     *
     * @return Value of field {@code load_html}.
     */
    public Optional<String> getLoadHtml() {
      return load_html;
    }

    /**
     * Gets value of field {@code load_type}. 加载类型(data/url)
     *
     * @return Value of field {@code load_type}.
     */
    @Required
    public FrontendPageLoadType getLoadType() {
      return load_type;
    }

    /**
     * Gets value of field {@code load_url}.
     *
     * @return Value of field {@code load_url}.
     */
    public Optional<String> getLoadUrl() {
      return load_url;
    }

    /**
     * Gets value of field {@code more_link}.
     *
     * @return Value of field {@code more_link}.
     */
    public Optional<MoreLink> getMoreLink() {
      return more_link;
    }

    /**
     * Gets value of field {@code param}. 参数
     *
     * @return Value of field {@code param}.
     */
    @Required
    public ObjectNode getParam() {
      return param;
    }

    /**
     * Gets value of field {@code param_type}. 参数类型
     *
     * @return Value of field {@code param_type}.
     */
    @Required
    public String getParamType() {
      return param_type;
    }

    /**
     * Gets value of field {@code secondaries}. 执行序列
     *
     * @return Value of field {@code secondaries}.
     */
    public Optional<Common.MultiExecutionSequences> getSecondaries() {
      return secondaries;
    }

    /**
     * Gets value of field {@code skill_icon}. 技能图标
     *
     * @return Value of field {@code skill_icon}.
     */
    @Required
    public Image getSkillIcon() {
      return skill_icon;
    }

    /**
     * Gets value of field {@code timeout_in_milli}. 超时时长
     *
     * @return Value of field {@code timeout_in_milli}.
     */
    @Required
    public int getTimeoutInMilli() {
      return timeout_in_milli;
    }

    /**
     * Gets value of field {@code toast_replace_history}. 替换toast的历史记录
     *
     * @return Value of field {@code toast_replace_history}.
     */
    public Optional<String> getToastReplaceHistory() {
      return toast_replace_history;
    }

    /**
     * Gets value of field {@code auto_play_audio}. 是否自动播放音频
     *
     * @return Value of field {@code auto_play_audio}.
     */
    public Optional<Boolean> isAutoPlayAudio() {
      return auto_play_audio;
    }

    /**
     * Gets value of field {@code bottom_button_display}. 底部按钮显示控制：true显示，false不显示
     *
     * @return Value of field {@code bottom_button_display}.
     */
    public Optional<Boolean> isBottomButtonDisplay() {
      return bottom_button_display;
    }

    /**
     * Gets value of field {@code reback}.
     *
     * @return Value of field {@code reback}.
     */
    public Optional<Boolean> isReback() {
      return reback;
    }

    /**
     * Gets value of field {@code is_second_page}. 是否为二级页面
     *
     * @return Value of field {@code is_second_page}.
     */
    public Optional<Boolean> isSecondPage() {
      return is_second_page;
    }

    /**
     * Gets value of field {@code is_show_history}. 是否显示历史
     *
     * @return Value of field {@code is_show_history}.
     */
    public Optional<Boolean> isShowHistory() {
      return is_show_history;
    }

    /**
     * Sets value of field {@code auto_play_audio}. 是否自动播放音频
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Deprecated
    public FrontendPage setAutoPlayAudio(boolean value) {
      // Reached by any primitive boolean argument, since exact primitive matches win over boxing.
      // Pass a Boolean to use the non-deprecated setAutoPlayAudio.
      this.auto_play_audio = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code bottom_button_display}. 底部按钮显示控制：true显示，false不显示
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Deprecated
    public FrontendPage setBottomButtonDisplay(boolean value) {
      // Same overload rule as setAutoPlayAudio: a primitive argument lands here, and a Boolean
      // lands on the undeprecated version.
      this.bottom_button_display = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code card_type}. 定义客户端卡片类型
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setCardType(ClientCardType value) {
      this.card_type = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code display}. 屏显控制参数
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setDisplay(DisplayCommon value) {
      this.display = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code error_prompt}. 错误提示
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public FrontendPage setErrorPrompt(ErrorDetail value) {
      this.error_prompt = value;
      return this;
    }

    /**
     * Sets value of field {@code extra_data}. 额外数据
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setExtraData(FrontendPageExtraData value) {
      this.extra_data = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code instructions}. 指令序列
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setInstructions(Instructions value) {
      this.instructions = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code is_second_page}. 是否为二级页面
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Deprecated
    public FrontendPage setIsSecondPage(boolean value) {
      // A primitive boolean selects this deprecated overload. The Boolean overload stores the same
      // wrapped value.
      this.is_second_page = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code is_show_history}. 是否显示历史
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Deprecated
    public FrontendPage setIsShowHistory(boolean value) {
      // A primitive boolean selects this deprecated overload. The Boolean overload stores the same
      // wrapped value.
      this.is_show_history = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code load_html}.
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setLoadHtml(String value) {
      this.load_html = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code load_type}. 加载类型(data/url)
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public FrontendPage setLoadType(FrontendPageLoadType value) {
      // Required setters assign directly without wrapping. Passing null clears the field back to
      // its unset state.
      this.load_type = value;
      return this;
    }

    /**
     * Sets value of field {@code load_url}.
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setLoadUrl(String value) {
      this.load_url = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code more_link}.
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setMoreLink(MoreLink value) {
      this.more_link = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code param}. 参数
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public FrontendPage setParam(ObjectNode value) {
      // The param node is kept by reference, so changes made later through the caller's node show
      // up in this page.
      this.param = value;
      return this;
    }

    /**
     * Sets value of field {@code param_type}. 参数类型
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public FrontendPage setParamType(String value) {
      this.param_type = value;
      return this;
    }

    /**
     * Sets value of field {@code reback}.
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Deprecated
    public FrontendPage setReback(boolean value) {
      // A primitive boolean selects this deprecated overload. The Boolean overload stores the same
      // wrapped value.
      this.reback = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code secondaries}. 执行序列
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setSecondaries(Common.MultiExecutionSequences value) {
      this.secondaries = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code skill_icon}. 技能图标
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public FrontendPage setSkillIcon(Image value) {
      this.skill_icon = value;
      return this;
    }

    /**
     * Sets value of field {@code timeout_in_milli}. 超时时长
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public FrontendPage setTimeoutInMilli(int value) {
      // Accepts any int, including zero and negative values. Nothing rejects them here.
      this.timeout_in_milli = value;
      return this;
    }

    /**
     * Sets value of field {@code toast_replace_history}. 替换toast的历史记录
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setToastReplaceHistory(String value) {
      this.toast_replace_history = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code auto_play_audio}. 是否自动播放音频
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setAutoPlayAudio(Boolean value) {
      this.auto_play_audio = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code bottom_button_display}. 底部按钮显示控制：true显示，false不显示
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setBottomButtonDisplay(Boolean value) {
      this.bottom_button_display = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code is_second_page}. 是否为二级页面
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setIsSecondPage(Boolean value) {
      this.is_second_page = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code is_show_history}. 是否显示历史
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setIsShowHistory(Boolean value) {
      this.is_show_history = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code reback}.
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setReback(Boolean value) {
      this.reback = Optional.of(value);
      return this;
    }
  }

  public static class ForeignDictionaryWordTranslations {
    /** 例句 */
    private Optional<ForeignDictionaryExampleSentence> example_sentence = Optional.EMPTY;
    /** 词信息 */
    @Required private ForeignDictionaryWord word;

    /**
     * example_sentence stays EMPTY unless setExampleSentence is called later.
     */
    public ForeignDictionaryWordTranslations(ForeignDictionaryWord word) {
      this.word = word;
    }

    public ForeignDictionaryWordTranslations() {}

    /**
     * Gets value of field {@code example_sentence}. 例句
     *
     * @return Value of field {@code example_sentence}.
     */
    public Optional<ForeignDictionaryExampleSentence> getExampleSentence() {
      return example_sentence;
    }

    /**
     * Gets value of field {@code word}. 词信息
     *
     * @return Value of field {@code word}.
     */
    @Required
    public ForeignDictionaryWord getWord() {
      return word;
    }

    /**
     * Sets value of field {@code example_sentence}. 例句
     *
     * @param  value Value to set.
     * @return This object.
     */
    public ForeignDictionaryWordTranslations setExampleSentence(
        ForeignDictionaryExampleSentence value) {
      this.example_sentence = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code word}. 词信息
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public ForeignDictionaryWordTranslations setWord(ForeignDictionaryWord value) {
      this.word = value;
      return this;
    }
  }

  public static class ForeignDictionaryWord {
    /** 词音频链接 */
    private Optional<String> word_audio_url = Optional.EMPTY;
    /** 解释 */
    private Optional<List<String>> speech_interpretations = Optional.EMPTY;
    /** 词名 */
    @Required private String word_name;

    /**
     * word_audio_url and speech_interpretations keep their EMPTY defaults from the declarations.
     * Only word_name is taken from the argument.
     */
    public ForeignDictionaryWord(String word_name) {
      this.word_name = word_name;
    }

    public ForeignDictionaryWord() {}

    /**
     * Gets value of field {@code speech_interpretations}. 解释
     *
     * @return Value of field {@code speech_interpretations}.
     */
    public Optional<List<String>> getSpeechInterpretations() {
      return speech_interpretations;
    }

    /**
     * Gets value of field {@code word_audio_url}. 词音频链接
     *
     * @return Value of field {@code word_audio_url}.
     */
    public Optional<String> getWordAudioUrl() {
      return word_audio_url;
    }

    /**
     * Gets value of field {@code word_name}. 词名
     *
     * @return Value of field {@code word_name}.
     */
    @Required
    public String getWordName() {
      return word_name;
    }

    /**
     * Sets value of field {@code speech_interpretations}. 解释
     *
     * @param  value Value to set.
     * @return This object.
     */
    public ForeignDictionaryWord setSpeechInterpretations(List<String> value) {
      // An empty list here becomes a present, empty value, not EMPTY.
      this.speech_interpretations = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code word_audio_url}. 词音频链接
     *
     * @param  value Value to set.
     * @return This object.
     */
    public ForeignDictionaryWord setWordAudioUrl(String value) {
      this.word_audio_url = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code word_name}. 词名
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public ForeignDictionaryWord setWordName(String value) {
      this.word_name = value;
      return this;
    }
  }

  public static class ForeignDictionarySentence {
    /** 外语句子 */
    @Required private String foreign_sentence;
    /** 中文句子 */
    @Required private String chinese_sentence;

    /**
     * Neither string is checked. Both may be null or empty, as given.
     */
    public ForeignDictionarySentence(String foreign_sentence, String chinese_sentence) {
      this.foreign_sentence = foreign_sentence;
      this.chinese_sentence = chinese_sentence;
    }

    public ForeignDictionarySentence() {}

    /**
     * Gets value of field {@code chinese_sentence}. 中文句子
     *
     * @return Value of field {@code chinese_sentence}.
     */
    @Required
    public String getChineseSentence() {
      return chinese_sentence;
    }

    /**
     * Gets value of field {@code foreign_sentence}. 外语句子
     *
     * @return Value of field {@code foreign_sentence}.
     */
    @Required
    public String getForeignSentence() {
      return foreign_sentence;
    }

    /**
     * Sets value of field {@code chinese_sentence}. 中文句子
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public ForeignDictionarySentence setChineseSentence(String value) {
      this.chinese_sentence = value;
      return this;
    }

    /**
     * Sets value of field {@code foreign_sentence}. 外语句子
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public ForeignDictionarySentence setForeignSentence(String value) {
      this.foreign_sentence = value;
      return this;
    }
  }

  public static class ForeignDictionaryExampleSentence {
    /** 例句标题 */
    @Required private String example_sentence_title;
    /** 句子 */
    @Required private List<ForeignDictionarySentence> sentences;
    /**
     * Constructs a new {@code ForeignDictionaryExampleSentence} instance with all the required
     * members.
     *
     * @param example_sentence_title 例句标题
     * @param sentences 句子
     */
    public ForeignDictionaryExampleSentence(
        String example_sentence_title, List<ForeignDictionarySentence> sentences) {
      this.example_sentence_title = example_sentence_title;
      // The sentences list is stored by reference, not copied.
      this.sentences = sentences;
    }

    public ForeignDictionaryExampleSentence() {}

    /**
     * Gets value of field {@code example_sentence_title}. 例句标题
     *
     * @return Value of field {@code example_sentence_title}.
     */
    @Required
    public String getExampleSentenceTitle() {
      return example_sentence_title;
    }

    /**
     * Gets value of field {@code sentences}. 句子
     *
     * @return Value of field {@code sentences}.
     */
    @Required
    public List<ForeignDictionarySentence> getSentences() {
      return sentences;
    }

    /**
     * Sets value of field {@code example_sentence_title}. 例句标题
     *
     * @param  example_sentence_title Value to set.
     * @return This object. 例句标题
     */
    @Required
    public ForeignDictionaryExampleSentence setExampleSentenceTitle(
        String example_sentence_title) {
      this.example_sentence_title = example_sentence_title;
      return this;
    }

    /**
     * Sets value of field {@code sentences}.
     *
     * @param  sentences Value to set.
     * @return This object. 句子
     */
    @Required
    public ForeignDictionaryExampleSentence setSentences(List<ForeignDictionarySentence> sentences) {
      // Replaces the list reference outright. The old list is not merged with the new one.
      this.sentences = sentences;
      return this;
    }
  }

  @NamespaceName(name = "ForeignDictionary", namespace = "Template")
  public static class ForeignDictionary implements InstructionPayload {
    /** 词翻译 */
    private Optional<List<ForeignDictionaryWordTranslations>> word_translations =
        Optional.EMPTY;
    /** 解释 */
    @Required private String description;

    /**
     * word_translations keeps its EMPTY default from the declaration. Only description comes from
     * the argument.
     */
    public ForeignDictionary(String description) {
      this.description = description;
    }

    /**
     * description stays null until setDescription runs. word_translations is already EMPTY.
     */
    public ForeignDictionary() {}

    /**
     * Gets value of field {@code description}. 解释
     *
     * @return Value of field {@code description}.
     */
    @Required
    public String getDescription() {
      return description;
    }

    /**
     * Gets value of field {@code word_translations}. 词翻译
     *
     * @return Value of field {@code word_translations}.
     */
    public Optional<List<ForeignDictionaryWordTranslations>> getWordTranslations() {
      return word_translations;
    }

    /**
     * Sets value of field {@code description}. 解释
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public ForeignDictionary setDescription(String value) {
      this.description = value;
      return this;
    }

    /**
     * Sets value of field {@code word_translations}. 词翻译
     *
     * @param  value Value to set.
     * @return This object.
     */
    public ForeignDictionary setWordTranslations(List<ForeignDictionaryWordTranslations> value) {
      // Wraps the list as given, so an empty list is stored as a present value. That differs from
      // the EMPTY holder left when this setter is never called.
      this.word_translations = Optional.of(value);
      return this;
    }
  }

  /**
   * The annotated name is FinanceInfo while the class is FinanceInfoCard. Renaming the class
   * leaves that annotated name unchanged.
   */
  @NamespaceName(name = "FinanceInfo", namespace = "Template")
  public static class FinanceInfoCard implements InstructionPayload {
    /** Skill Icon */
    private Optional<Image> skill_icon = Optional.EMPTY;
    /** items */
    @Required private List<StockItem> items;
    /**
     * Constructs a new {@code FinanceInfoCard} instance with all the required members.
     *
     * @param items items
     */
    public FinanceInfoCard(List<StockItem> items) {
      // Keeps the caller's list object itself, not a copy. Later changes made through that
      // reference show up in this card.
      this.items = items;
    }

    public FinanceInfoCard() {}

    /**
     * Gets value of field {@code items}. items
     *
     * @return Value of field {@code items}.
     */
    @Required
    public List<StockItem> getItems() {
      return items;
    }

    /**
     * Gets value of field {@code skill_icon}. Skill Icon
     *
     * @return Value of field {@code skill_icon}.
     */
    public Optional<Image> getSkillIcon() {
      return skill_icon;
    }

    /**
     * Sets value of field {@code items}.
     *
     * @param  items Value to set.
     * @return This object. items
     */
    @Required
    public FinanceInfoCard setItems(List<StockItem> items) {
      // Assigns the list directly, so the caller and this card share one list. Passing null leaves
      // items null.
      this.items = items;
      return this;
    }

    /**
     * Sets value of field {@code skill_icon}.
     *
     * @param  skill_icon Value to set.
     * @return This object. Skill Icon
     */
    public FinanceInfoCard setSkillIcon(Image skill_icon) {
      this.skill_icon = Optional.of(skill_icon);
      return this;
    }
  }

  @NamespaceName(name = "FillPlaceHolder", namespace = "Template")
  public static class FillPlaceHolder implements InstructionPayload {
    /**
     * The only optional field in this class. It starts as EMPTY for both constructors through its
     * initialiser.
     */
    private Optional<String> id = Optional.EMPTY;

    /** 执行序列 */
    @Required private Instructions instructions;

    /**
     * id is left at its EMPTY default, and instructions is stored as given.
     */
    public FillPlaceHolder(Instructions instructions) {
      this.instructions = instructions;
    }

    public FillPlaceHolder() {}

    /**
     * Gets value of field {@code id}.
     *
     * @return Value of field {@code id}.
     */
    public Optional<String> getId() {
      return id;
    }

    /**
     * Gets value of field {@code instructions}. 执行序列
     *
     * @return Value of field {@code instructions}.
     */
    @Required
    public Instructions getInstructions() {
      return instructions;
    }

    /**
     * Sets value of field {@code id}.
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FillPlaceHolder setId(String value) {
      this.id = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code instructions}. 执行序列
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public FillPlaceHolder setInstructions(Instructions value) {
      this.instructions = value;
      return this;
    }
  }

  /** 反馈卡片 */
  @NamespaceName(name = "FeedbackCard", namespace = "Template")
  public static class FeedbackCard implements InstructionPayload {
    /** 包名 */
    private Optional<String> package_name;

    /** 模块名 */
    private Optional<String> module_name;

    /** 模块id */
    private Optional<Integer> module_id;

    /** 来源 */
    private Optional<String> source;

    /** 技能图标 */
    private Optional<Image> skill_icon;

    /** 声音来自 */
    private Optional<AutoController.Position> sound_zone;

    /** 提交规则 */
    private Optional<List<String>> submit_rule;
    /** 取消规则 */
    private Optional<List<String>> cancel_rule;

    /**
     * This class has no required fields, so a card built here is complete with every field EMPTY.
     * Each field must also be listed here, since none has a default at its declaration.
     */
    public FeedbackCard() {
      this.package_name = Optional.EMPTY;
      this.module_name = Optional.EMPTY;
      this.module_id = Optional.EMPTY;
      this.source = Optional.EMPTY;
      this.skill_icon = Optional.EMPTY;
      this.sound_zone = Optional.EMPTY;
      this.submit_rule = Optional.EMPTY;
      this.cancel_rule = Optional.EMPTY;
    }

    /**
     * Gets value of field {@code cancel_rule}. 取消规则
     *
     * @return Value of field {@code cancel_rule}.
     */
    public Optional<List<String>> getCancelRule() {
      return cancel_rule;
    }

    /**
     * Gets value of field {@code module_id}. 模块id
     *
     * @return Value of field {@code module_id}.
     */
    public Optional<Integer> getModuleId() {
      return module_id;
    }

    /**
     * Gets value of field {@code module_name}. 模块名
     *
     * @return Value of field {@code module_name}.
     */
    public Optional<String> getModuleName() {
      return module_name;
    }

    /**
     * Gets value of field {@code package_name}. 包名
     *
     * @return Value of field {@code package_name}.
     */
    public Optional<String> getPackageName() {
      return package_name;
    }

    /**
     * Gets value of field {@code skill_icon}. 技能图标
     *
     * @return Value of field {@code skill_icon}.
     */
    public Optional<Image> getSkillIcon() {
      return skill_icon;
    }

    /**
     * Gets value of field {@code sound_zone}. 声音来自
     *
     * @return Value of field {@code sound_zone}.
     */
    public Optional<AutoController.Position> getSoundZone() {
      return sound_zone;
    }

    /**
     * Gets value of field {@code source}. 来源
     *
     * @return Value of field {@code source}.
     */
    public Optional<String> getSource() {
      return source;
    }

    /**
     * Gets value of field {@code submit_rule}. 提交规则
     *
     * @return Value of field {@code submit_rule}.
     */
    public Optional<List<String>> getSubmitRule() {
      return submit_rule;
    }

    /**
     * Sets value of field {@code cancel_rule}. 取消规则
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FeedbackCard setCancelRule(List<String> value) {
      // The rule list is stored as given, so an empty list counts as a present value.
      this.cancel_rule = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code module_id}. 模块id
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Deprecated
    public FeedbackCard setModuleId(int value) {
      // An int argument, including a literal like 3, binds to this deprecated overload instead of
      // setModuleId(Integer). Both end with the value wrapped in Optional.
      this.module_id = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code module_name}. 模块名
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FeedbackCard setModuleName(String value) {
      this.module_name = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code package_name}. 包名
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FeedbackCard setPackageName(String value) {
      this.package_name = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code skill_icon}. 技能图标
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FeedbackCard setSkillIcon(Image value) {
      this.skill_icon = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code sound_zone}. 声音来自
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FeedbackCard setSoundZone(AutoController.Position value) {
      // Stores the AutoController.Position value as given, without checking it.
      this.sound_zone = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code source}. 来源
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FeedbackCard setSource(String value) {
      this.source = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code submit_rule}. 提交规则
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FeedbackCard setSubmitRule(List<String> value) {
      this.submit_rule = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code module_id}. 模块id
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FeedbackCard setModuleId(Integer value) {
      // A null Integer reaches Optional.of unchanged. A primitive int argument instead
      // resolves to the deprecated overload above.
      this.module_id = Optional.of(value);
      return this;
    }
  }

    public enum DisplayMode {
        /**
         * Ids are not ordinals. UNKNOWN has ordinal 0 and id -1, SMALL has ordinal 1 and id 0, and
         * FULL has ordinal 2 and id 1. Read the id through getId() and never through ordinal().
         * Adding or reordering constants shifts ordinals but leaves ids as written.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        /** 小卡 */
        SMALL(0),
        /** 全屏 */
        FULL(1);
        private int id;
        DisplayMode(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum DisplayControlType {
        /**
         * Id 0 is a real mode, disappearing after TTS, and is not the unknown value. Only UNKNOWN
         * carries -1. Reordering constants changes ordinal() but not these ids.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        /** 播报完TTS后消失 */
        DISAPPEAR_BY_TTS_FINISHED(0),
        /** 播报完第一条audio后消失 */
        DISAPPEAR_BY_FIRST_AUDIO_FINISHED(1);
        private int id;
        DisplayControlType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum DirectionDef {
        /**
         * As in the other enums here, ids run -1, 0, 1 while ordinals run 0, 1, 2.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        /** 竖直方向 */
        VERTICAL(0),
        /** 水平方向 */
        HORIZONTAL(1);
        private int id;
        DirectionDef(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public static class FeedbackAttachment {
        @Required
        private String prompt;
        @Required
        public String getPrompt() {
            return prompt;
        }
        @Required
        public Template.FeedbackAttachment setPrompt(String prompt) {
            this.prompt = prompt;
            return this;
        }

        /** 点赞按钮的文案 */
        @Required
        private String like;
        @Required
        public String getLike() {
            return like;
        }
        @Required
        public Template.FeedbackAttachment setLike(String like) {
            this.like = like;
            return this;
        }

        private Optional<String> like_response = (Optional<String>) Optional.EMPTY;
        public Optional<String> getLikeResponse() {
            return like_response;
        }
        public Template.FeedbackAttachment setLikeResponse(String like_response) {
            this.like_response = Optional.of(like_response);
            return this;
        }

        /**
         * dislike_response is required while the dislike button text is optional. The
         * three-argument constructor takes prompt, like and dislike_response in that order.
         */
        @Required
        private String dislike_response;
        @Required
        public String getDislikeResponse() {
            return dislike_response;
        }
        @Required
        public Template.FeedbackAttachment setDislikeResponse(String dislike_response) {
            this.dislike_response = dislike_response;
            return this;
        }

        private Optional<String> dislike = (Optional<String>) Optional.EMPTY;
        public Optional<String> getDislike() {
            return dislike;
        }
        public Template.FeedbackAttachment setDislike(String dislike) {
            this.dislike = Optional.of(dislike);
            return this;
        }

        /** 点踩时reason的选项 */
        private Optional<List<String>> dislike_reasons = (Optional<List<String>>) Optional.EMPTY;
        public Optional<List<String>> getDislikeReasons() {
            return dislike_reasons;
        }
        public Template.FeedbackAttachment setDislikeReasons(List<String> dislike_reasons) {
            this.dislike_reasons = Optional.of(dislike_reasons);
            return this;
        }

        public FeedbackAttachment() { }
        /**
         * All three parameters are Strings, so swapping two of them still compiles. The order is
         * prompt, like, dislike_response. like_response, dislike and dislike_reasons stay empty.
         */
        public FeedbackAttachment(String prompt, String like, String dislike_response) {
            this.prompt = prompt;
            this.like = like;
            this.dislike_response = dislike_response;
        }
    }

    public static class Feedback {
        @Required
        private String prompt_text;
        @Required
        public String getPromptText() {
            return prompt_text;
        }
        @Required
        public Template.Feedback setPromptText(String prompt_text) {
            this.prompt_text = prompt_text;
            return this;
        }

        @Required
        private String like_text;
        @Required
        public String getLikeText() {
            return like_text;
        }
        @Required
        public Template.Feedback setLikeText(String like_text) {
            this.like_text = like_text;
            return this;
        }

        private Optional<String> like_response_text = (Optional<String>) Optional.EMPTY;
        public Optional<String> getLikeResponseText() {
            return like_response_text;
        }
        public Template.Feedback setLikeResponseText(String like_response_text) {
            this.like_response_text = Optional.of(like_response_text);
            return this;
        }

        @Required
        private String unlike_text;
        @Required
        public String getUnlikeText() {
            return unlike_text;
        }
        @Required
        public Template.Feedback setUnlikeText(String unlike_text) {
            this.unlike_text = unlike_text;
            return this;
        }

        private Optional<String> unlike_response_text = (Optional<String>) Optional.EMPTY;
        public Optional<String> getUnlikeResponseText() {
            return unlike_response_text;
        }
        public Template.Feedback setUnlikeResponseText(String unlike_response_text) {
            this.unlike_response_text = Optional.of(unlike_response_text);
            return this;
        }

        public Feedback() { }
        /**
         * The order is prompt_text, like_text, unlike_text, and all are Strings, so a swap
         * compiles silently. The two response texts stay empty.
         */
        public Feedback(String prompt_text, String like_text, String unlike_text) {
            this.prompt_text = prompt_text;
            this.like_text = like_text;
            this.unlike_text = unlike_text;
        }
    }

    /**
     * The annotation's name and namespace strings are separate from the Java class name. Renaming
     * the class leaves them as written, and they must be edited by hand to follow it.
     */
    @NamespaceName(name = "ExceptionDescription", namespace = "Template")
    public static class ExceptionDescription implements InstructionPayload {
        /** 异常描述 */
        @Required
        private String text;
        @Required
        public String getText() {
            return text;
        }
        @Required
        public Template.ExceptionDescription setText(String text) {
            this.text = text;
            return this;
        }

        public ExceptionDescription() { }
        /**
         * text is the only field, so this constructor fully populates the payload.
         */
        public ExceptionDescription(String text) {
            this.text = text;
        }
    }

    public static class EntityInfo {
        /** 实体编号 */
        @Required
        private String id;
        @Required
        public String getId() {
            return id;
        }
        @Required
        public Template.EntityInfo setId(String id) {
            this.id = id;
            return this;
        }

        public EntityInfo() { }
        /**
         * id is the only field, so this constructor leaves nothing unset.
         */
        public EntityInfo(String id) {
            this.id = id;
        }
    }

    public static class EmojiConfig {
        /** emoji动画的url */
        @Required
        private String url;
        @Required
        public String getUrl() {
            return url;
        }
        @Required
        public Template.EmojiConfig setUrl(String url) {
            this.url = url;
            return this;
        }
        /** 动画的播放时长(单位ms) */
        private Optional<Long> duration_in_ms = (Optional<Long>) Optional.EMPTY;
        public Optional<Long> getDurationInMs() {
            return duration_in_ms;
        }
        /**
         * The boxed overload, chosen when the argument is already a Long. The value is in
         * milliseconds, as the field comment states.
         */
        public Template.EmojiConfig setDurationInMs(Long duration_in_ms) {
            this.duration_in_ms = Optional.of(duration_in_ms);
            return this;
        }
        /**
         * A primitive argument such as setDurationInMs(1500) binds to this deprecated overload,
         * because int widens to long but cannot box to Long. It stores the same value as the boxed
         * overload, so 1.5 seconds is 1500 here.
         */
        @Deprecated
        public Template.EmojiConfig setDurationInMs(long duration_in_ms) {
            this.duration_in_ms = Optional.of(duration_in_ms);
            return this;
        }
        /** 动画播放速度 */
        private Optional<Float> speed = (Optional<Float>) Optional.EMPTY;
        public Optional<Float> getSpeed() {
            return speed;
        }
        public Template.EmojiConfig setSpeed(Float speed) {
            this.speed = Optional.of(speed);
            return this;
        }
        /**
         * A float literal such as setSpeed(1.5f) binds to this deprecated overload. A double
         * literal like 1.5 matches neither overload, because a double neither narrows to float nor
         * boxes to Float.
         */
        @Deprecated
        public Template.EmojiConfig setSpeed(float speed) {
            this.speed = Optional.of(speed);
            return this;
        }
        /** 插值类型 */
        private Optional<Integer> interpolator = (Optional<Integer>) Optional.EMPTY;
        public Optional<Integer> getInterpolator() {
            return interpolator;
        }
        public Template.EmojiConfig setInterpolator(Integer interpolator) {
            this.interpolator = Optional.of(interpolator);
            return this;
        }
        /**
         * A plain int argument such as setInterpolator(2) binds to this deprecated overload rather
         * than the Integer one. Both store the same boxed value.
         */
        @Deprecated
        public Template.EmojiConfig setInterpolator(int interpolator) {
            this.interpolator = Optional.of(interpolator);
            return this;
        }
        public EmojiConfig() { }
        /**
         * Fills the required url only. Duration, speed and interpolator stay empty.
         */
        public EmojiConfig(String url) {
            this.url = url;
        }
    }

    public static class EmbeddedList {
        /** 标题 */
        private Optional<Template.Title> title = (Optional<Template.Title>) Optional.EMPTY;
        public Optional<Template.Title> getTitle() {
            return title;
        }
        public Template.EmbeddedList setTitle(Template.Title title) {
            this.title = Optional.of(title);
            return this;
        }
        private Optional<Template.Launcher> launcher = (Optional<Template.Launcher>) Optional.EMPTY;
        public Optional<Template.Launcher> getLauncher() {
            return launcher;
        }
        public Template.EmbeddedList setLauncher(Template.Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }
        /** 列表元素 */
        @Required
        private List<Template.ListsItem> items;
        /**
         * The list is stored and returned as the same reference, with no copy. Changes made by the
         * caller after setItems show through here, and items is null until it is set.
         */
        @Required
        public List<Template.ListsItem> getItems() {
            return items;
        }
        @Required
        public Template.EmbeddedList setItems(List<Template.ListsItem> items) {
            this.items = items;
            return this;
        }
        /** 列表渲染的方向 */
        @Required
        private Template.DirectionDef direction;
        @Required
        public Template.DirectionDef getDirection() {
            return direction;
        }
        /**
         * The no-argument constructor leaves direction null, which is distinct from
         * DirectionDef.UNKNOWN. Code reading it must handle both.
         */
        @Required
        public Template.EmbeddedList setDirection(Template.DirectionDef direction) {
            this.direction = direction;
            return this;
        }
        public EmbeddedList() { }
        /**
         * Sets items and direction only. Title and launcher stay empty, and the list is kept by
         * reference.
         */
        public EmbeddedList(List<Template.ListsItem> items, Template.DirectionDef direction) {
            this.items = items;
            this.direction = direction;
        }
    }

    @NamespaceName(name = "DynamicDialogFlow", namespace = "Template")
    public static class DynamicDialogFlow implements InstructionPayload {
        /** skill的图标 */
        @Required
        private Template.Image skill_icon;
        @Required
        public Template.Image getSkillIcon() {
            return skill_icon;
        }
        @Required
        public Template.DynamicDialogFlow setSkillIcon(Template.Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }
        /** 标题 */
        private Optional<Template.Title> title = (Optional<Template.Title>) Optional.EMPTY;
        public Optional<Template.Title> getTitle() {
            return title;
        }
        public Template.DynamicDialogFlow setTitle(Template.Title title) {
            this.title = Optional.of(title);
            return this;
        }
        public DynamicDialogFlow() { }
        /**
         * Takes the required icon only, and the title stays empty.
         */
        public DynamicDialogFlow(Template.Image skill_icon) {
            this.skill_icon = skill_icon;
        }
    }

    public static class DisplayCommon {
        /** 全屏展示 */
        private Optional<Template.FullScreen> full_screen = (Optional<Template.FullScreen>) Optional.EMPTY;
        public Optional<Template.FullScreen> getFullScreen() {
            return full_screen;
        }
        public Template.DisplayCommon setFullScreen(Template.FullScreen full_screen) {
            this.full_screen = Optional.of(full_screen);
            return this;
        }
        /** 展示方式 */
        private Optional<Template.DisplayMode> display_mode = (Optional<Template.DisplayMode>) Optional.EMPTY;
        public Optional<Template.DisplayMode> getDisplayMode() {
            return display_mode;
        }
        public Template.DisplayCommon setDisplayMode(Template.DisplayMode display_mode) {
            this.display_mode = Optional.of(display_mode);
            return this;
        }
        /** 反馈卡片 */
        @Deprecated
        private Optional<Template.Feedback> feedback = (Optional<Template.Feedback>) Optional.EMPTY;
        @Deprecated
        public Optional<Template.Feedback> getFeedback() {
            return feedback;
        }
        @Deprecated
        public Template.DisplayCommon setFeedback(Template.Feedback feedback) {
            this.feedback = Optional.of(feedback);
            return this;
        }
        /** 禁用点击面板空白处退出面板 */
        private Optional<Boolean> disable_close_on_click_outside = (Optional<Boolean>) Optional.EMPTY;
        /**
         * Named like a boolean getter, but it returns Optional<Boolean>. Empty means the flag
         * was never set, which is distinct from a set false.
         */
        public Optional<Boolean> isDisableCloseOnClickOutside() {
            return disable_close_on_click_outside;
        }
        public Template.DisplayCommon setDisableCloseOnClickOutside(Boolean disable_close_on_click_outside) {
            this.disable_close_on_click_outside = Optional.of(disable_close_on_click_outside);
            return this;
        }
        /**
         * A literal true or false binds to this deprecated overload. It stores the same boxed
         * value as the Boolean overload.
         */
        @Deprecated
        public Template.DisplayCommon setDisableCloseOnClickOutside(boolean disable_close_on_click_outside) {
            this.disable_close_on_click_outside = Optional.of(disable_close_on_click_outside);
            return this;
        }
        /** 是否替换上一个卡片 */
        private Optional<Boolean> replace_latest_card = (Optional<Boolean>) Optional.EMPTY;
        /**
         * An empty value here means not set, which differs from an explicit false.
         */
        public Optional<Boolean> isReplaceLatestCard() {
            return replace_latest_card;
        }
        public Template.DisplayCommon setReplaceLatestCard(Boolean replace_latest_card) {
            this.replace_latest_card = Optional.of(replace_latest_card);
            return this;
        }
        @Deprecated
        public Template.DisplayCommon setReplaceLatestCard(boolean replace_latest_card) {
            this.replace_latest_card = Optional.of(replace_latest_card);
            return this;
        }
    }

    /**
     * Every field is optional and the only constructor takes nothing. An instance can therefore
     * carry none of the four parts.
     */
    public static class DictionaryTranslation {
        /** 同义词卡 */
        private Optional<Template.SynonymCardV2> synonym_card = (Optional<Template.SynonymCardV2>) Optional.EMPTY;
        public Optional<Template.SynonymCardV2> getSynonymCard() {
            return synonym_card;
        }
        public Template.DictionaryTranslation setSynonymCard(Template.SynonymCardV2 synonym_card) {
            this.synonym_card = Optional.of(synonym_card);
            return this;
        }
        /** 单个词语词性详情 */
        private Optional<FullScreenTemplate.PartSimple> part_simple = (Optional<FullScreenTemplate.PartSimple>) Optional.EMPTY;
        public Optional<FullScreenTemplate.PartSimple> getPartSimple() {
            return part_simple;
        }
        public Template.DictionaryTranslation setPartSimple(FullScreenTemplate.PartSimple part_simple) {
            this.part_simple = Optional.of(part_simple);
            return this;
        }
        /** 单个词语释义详情 */
        private Optional<FullScreenTemplate.WordDetail> word_detail = (Optional<FullScreenTemplate.WordDetail>) Optional.EMPTY;
        public Optional<FullScreenTemplate.WordDetail> getWordDetail() {
            return word_detail;
        }
        public Template.DictionaryTranslation setWordDetail(FullScreenTemplate.WordDetail word_detail) {
            this.word_detail = Optional.of(word_detail);
            return this;
        }
        /** 极简机器翻译 */
        private Optional<Template.MachineTranslation> word_simple = (Optional<Template.MachineTranslation>) Optional.EMPTY;
        public Optional<Template.MachineTranslation> getWordSimple() {
            return word_simple;
        }
        public Template.DictionaryTranslation setWordSimple(Template.MachineTranslation word_simple) {
            this.word_simple = Optional.of(word_simple);
            return this;
        }
        public DictionaryTranslation() { }
    }

    /**
     * Labelled in the Template namespace. show_index is a primitive and defaults to false when the
     * no-argument constructor is used.
     */
    @NamespaceName(name = "DeviceList", namespace = "Template")
    public static class DeviceList implements InstructionPayload {
        /** 设备列表 */
        @Required
        private List<Template.DeviceItem> items;
        @Required
        public List<Template.DeviceItem> getItems() {
            return items;
        }
        @Required
        public Template.DeviceList setItems(List<Template.DeviceItem> items) {
            this.items = items;
            return this;
        }
        /** 是否显示序号 */
        @Required
        private boolean show_index;
        @Required
        public boolean isShowIndex() {
            return show_index;
        }
        @Required
        public Template.DeviceList setShowIndex(boolean show_index) {
            this.show_index = show_index;
            return this;
        }
        /** skill的图标 */
        private Optional<Template.Image> skill_icon = (Optional<Template.Image>) Optional.EMPTY;
        public Optional<Template.Image> getSkillIcon() {
            return skill_icon;
        }
        public Template.DeviceList setSkillIcon(Template.Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }
        /** 自定义背景 */
        private Optional<Template.CustomBackground> background = (Optional<Template.CustomBackground>) Optional.EMPTY;
        public Optional<Template.CustomBackground> getBackground() {
            return background;
        }
        public Template.DeviceList setBackground(Template.CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }
        private Optional<Template.DisplayCommon> display = (Optional<Template.DisplayCommon>) Optional.EMPTY;
        public Optional<Template.DisplayCommon> getDisplay() {
            return display;
        }
        public Template.DeviceList setDisplay(Template.DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }
        /** 是否支持多设备 */
        private Optional<Boolean> support_multi_device = (Optional<Boolean>) Optional.EMPTY;
        public Optional<Boolean> isSupportMultiDevice() {
            return support_multi_device;
        }
        public Template.DeviceList setSupportMultiDevice(Boolean support_multi_device) {
            this.support_multi_device = Optional.of(support_multi_device);
            return this;
        }
        /**
         * A primitive boolean argument binds to this deprecated overload. It stores the same value
         * as the Boolean overload.
         */
        @Deprecated
        public Template.DeviceList setSupportMultiDevice(boolean support_multi_device) {
            this.support_multi_device = Optional.of(support_multi_device);
            return this;
        }
        private Optional<String> tts = (Optional<String>) Optional.EMPTY;
        public Optional<String> getTts() {
            return tts;
        }
        public Template.DeviceList setTts(String tts) {
            this.tts = Optional.of(tts);
            return this;
        }
        public DeviceList() { }
        /**
         * Sets only the two required fields. Icon, background, display, multi-device flag and tts
         * stay empty.
         */
        public DeviceList(List<Template.DeviceItem> items, boolean show_index) {
            this.items = items;
            this.show_index = show_index;
        }
    }

    /**
     * The name repeats the simple class name and the namespace the outer class, as on every
     * annotated payload in this file. Renaming the class does not update these strings.
     */
    @NamespaceName(name = "Description", namespace = "Template")
    public static class Description implements InstructionPayload {

        private Optional<com.xiaomi.ai.api.Template.Image> skill_icon = (Optional<com.xiaomi.ai.api.Template.Image>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.Launcher> launcher = (Optional<com.xiaomi.ai.api.Template.Launcher>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.Image> image = (Optional<com.xiaomi.ai.api.Template.Image>) Optional.EMPTY;
        
        @Required
        private String text;

        public Optional<com.xiaomi.ai.api.Template.Image> getImage() {
            return this.image;
        }

        public Optional<com.xiaomi.ai.api.Template.Launcher> getLauncher() {
            return this.launcher;
        }

        public Optional<com.xiaomi.ai.api.Template.Image> getSkillIcon() {
            return this.skill_icon;
        }

        @Required
        public String getText() {
            return this.text;
        }

        public Description setImage(com.xiaomi.ai.api.Template.Image value) {
            this.image = Optional.of(value);
            return this;
        }

        public Description setLauncher(com.xiaomi.ai.api.Template.Launcher value) {
            this.launcher = Optional.of(value);
            return this;
        }

        public Description setSkillIcon(com.xiaomi.ai.api.Template.Image value) {
            this.skill_icon = Optional.of(value);
            return this;
        }

        @Required
        public Description setText(String value) {
            this.text = value;
            return this;
        }

        public Description(){}

        
        public Description(String text){
            this.text = text;
        }
    }

    public enum ExecType {
        /**
         * Each constant carries an explicit id, so getId() differs from ordinal(). UNKNOWN has id
         * -1 but ordinal 0, and LAUNCHER has id 1 but ordinal 2. Reordering the constants changes
         * ordinal() but not getId(). A new constant needs an id no other constant uses, because
         * nothing here rejects duplicates.
         */
        @JsonEnumDefaultValue UNKNOWN(-1),
        HOME_DEVICE_STATE_EVENT(0),
        LAUNCHER(1);

        private int id;

        ExecType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Ids run from -1 for UNKNOWN up to 2. OFFLINE here has id 2 while DeviceOnlineStatus.OFFLINE
     * has id 0, so ids from the two enums cannot be compared.
     */
    public enum DeviceOperateResult {
        @JsonEnumDefaultValue UNKNOWN(-1),
        SUCCESS(0),
        FAILED(1),
        OFFLINE(2);

        private int id;

        DeviceOperateResult(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * UNKNOWN is -1, OFFLINE 0 and ONLINE 1. An absent Optional in DeviceItem is a separate
     * state from UNKNOWN.
     */
    public enum DeviceOnlineStatus {
        @JsonEnumDefaultValue UNKNOWN(-1),
        OFFLINE(0),
        ONLINE(1);

        private int id;

        DeviceOnlineStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Ids run from -1 to 6 in declaration order. A new category takes a fresh id, since the id,
     * not the position, is what getId() reports.
     */
    public enum ConfirmCategory {
        @JsonEnumDefaultValue UNKNOWN(-1),
        CLOSE_VOICE_WAKEUP(0),
        CAR_SUGGESTION(1),
        CAR_VOLUME_SET_TOO_LOUD(2),
        CAR_VOLUME_SET_TOO_LOW(3),
        ENABLE_AUTO_PROJECTION(4),
        FORM_FILL_TO_AI_MEMORY(5),
        PTZ_CAMERA_REAL_VIEWING(6);

        private int id;

        ConfirmCategory(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Only title is required, and every other field starts absent. The one-argument constructor
     * sets title alone.
     */
    public static class DeviceItem {

        private Optional<com.xiaomi.ai.api.Template.DeviceInfoV1> info = (Optional<com.xiaomi.ai.api.Template.DeviceInfoV1>) Optional.EMPTY;
        
        private Optional<List<com.xiaomi.ai.api.Template.Image>> images = (Optional<List<com.xiaomi.ai.api.Template.Image>>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.Launcher> launcher = (Optional<com.xiaomi.ai.api.Template.Launcher>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.Button> more_detail = (Optional<com.xiaomi.ai.api.Template.Button>) Optional.EMPTY;
        
        /**
         * Both status fields start absent, and an absent value is distinct from the UNKNOWN
         * constant, which only appears if it is set explicitly.
         */
        private Optional<com.xiaomi.ai.api.Template.DeviceOperateResult> device_operate_result = (Optional<com.xiaomi.ai.api.Template.DeviceOperateResult>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.DeviceOnlineStatus> device_online_status = (Optional<com.xiaomi.ai.api.Template.DeviceOnlineStatus>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.MiotRichStatus> miot_rich_status = (Optional<com.xiaomi.ai.api.Template.MiotRichStatus>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.ExecType> exec_type = (Optional<com.xiaomi.ai.api.Template.ExecType>) Optional.EMPTY;
        
        /**
         * This is the only required field of DeviceItem, and the no-arg constructor leaves it
         * null.
         */
        @Required
        private com.xiaomi.ai.api.Template.Title title;

        public Optional<com.xiaomi.ai.api.Template.DeviceOnlineStatus> getDeviceOnlineStatus() {
            return this.device_online_status;
        }

        public Optional<com.xiaomi.ai.api.Template.DeviceOperateResult> getDeviceOperateResult() {
            return this.device_operate_result;
        }

        public Optional<com.xiaomi.ai.api.Template.ExecType> getExecType() {
            return this.exec_type;
        }

        public Optional<List<com.xiaomi.ai.api.Template.Image>> getImages() {
            return this.images;
        }

        public Optional<com.xiaomi.ai.api.Template.DeviceInfoV1> getInfo() {
            return this.info;
        }

        public Optional<com.xiaomi.ai.api.Template.Launcher> getLauncher() {
            return this.launcher;
        }

        public Optional<com.xiaomi.ai.api.Template.MiotRichStatus> getMiotRichStatus() {
            return this.miot_rich_status;
        }

        public Optional<com.xiaomi.ai.api.Template.Button> getMoreDetail() {
            return this.more_detail;
        }

        @Required
        public com.xiaomi.ai.api.Template.Title getTitle() {
            return this.title;
        }

        public DeviceItem setDeviceOnlineStatus(com.xiaomi.ai.api.Template.DeviceOnlineStatus value) {
            this.device_online_status = Optional.of(value);
            return this;
        }

        public DeviceItem setDeviceOperateResult(com.xiaomi.ai.api.Template.DeviceOperateResult value) {
            this.device_operate_result = Optional.of(value);
            return this;
        }

        public DeviceItem setExecType(com.xiaomi.ai.api.Template.ExecType value) {
            this.exec_type = Optional.of(value);
            return this;
        }

        /**
         * The list is stored as given, not copied, so later changes by the caller show through
         * getImages().
         */
        public DeviceItem setImages(List<com.xiaomi.ai.api.Template.Image> value) {
            this.images = Optional.of(value);
            return this;
        }

        public DeviceItem setInfo(com.xiaomi.ai.api.Template.DeviceInfoV1 value) {
            this.info = Optional.of(value);
            return this;
        }

        public DeviceItem setLauncher(com.xiaomi.ai.api.Template.Launcher value) {
            this.launcher = Optional.of(value);
            return this;
        }

        public DeviceItem setMiotRichStatus(com.xiaomi.ai.api.Template.MiotRichStatus value) {
            this.miot_rich_status = Optional.of(value);
            return this;
        }

        public DeviceItem setMoreDetail(com.xiaomi.ai.api.Template.Button value) {
            this.more_detail = Optional.of(value);
            return this;
        }

        @Required
        public DeviceItem setTitle(com.xiaomi.ai.api.Template.Title value) {
            this.title = value;
            return this;
        }

        public DeviceItem(){}

        
        public DeviceItem(com.xiaomi.ai.api.Template.Title title){
            this.title = title;
        }
    }

    /**
     * This class is used by both ConfirmCancelResult and ConfirmCancelBox. All fields are
     * optional, so it has only the no-arg constructor.
     */
    public static class ConfirmInfo {

        /**
         * Volume is an Integer with no range check in this class.
         */
        private Optional<Integer> volume = (Optional<Integer>) Optional.EMPTY;
        
        private Optional<Speaker.VolumeType> channel = (Optional<Speaker.VolumeType>) Optional.EMPTY;
        
        private Optional<String> confirm_text = (Optional<String>) Optional.EMPTY;

        public Optional<Speaker.VolumeType> getChannel() {
            return this.channel;
        }

        public Optional<String> getConfirmText() {
            return this.confirm_text;
        }

        public Optional<Integer> getVolume() {
            return this.volume;
        }

        public ConfirmInfo setChannel(Speaker.VolumeType value) {
            this.channel = Optional.of(value);
            return this;
        }

        public ConfirmInfo setConfirmText(String value) {
            this.confirm_text = Optional.of(value);
            return this;
        }

        /**
         * Both overloads store the same value, but Java picks this deprecated int version for an
         * int argument such as setVolume(5). An exact primitive match wins before boxing is tried,
         * so pass an Integer to reach the other overload.
         */
        @Deprecated
        public ConfirmInfo setVolume(int value) {
            this.volume = Optional.of(value);
            return this;
        }

        public ConfirmInfo setVolume(Integer value) {
            this.volume = Optional.of(value);
            return this;
        }

        public ConfirmInfo(){}

        
    }

    /**
     * This is an EventPayload, unlike Description and ConfirmCancelBox, which are
     * InstructionPayloads.
     */
    @NamespaceName(name = "ConfirmCancelResult", namespace = "Template")
    public static class ConfirmCancelResult implements EventPayload {

        private Optional<com.xiaomi.ai.api.Template.ConfirmCategory> category = (Optional<com.xiaomi.ai.api.Template.ConfirmCategory>) Optional.EMPTY;
        
        /**
         * This field name is camelCase while its siblings are snake_case. The accessors are
         * getConfirmInfo and setConfirmInfo either way.
         */
        private Optional<com.xiaomi.ai.api.Template.ConfirmInfo> confirmInfo = (Optional<com.xiaomi.ai.api.Template.ConfirmInfo>) Optional.EMPTY;
        
        /**
         * The no-arg constructor leaves this false, which is indistinguishable from a result
         * explicitly set to false.
         */
        @Required
        private boolean confirm_or_cancel;

        public Optional<com.xiaomi.ai.api.Template.ConfirmCategory> getCategory() {
            return this.category;
        }

        public Optional<com.xiaomi.ai.api.Template.ConfirmInfo> getConfirmInfo() {
            return this.confirmInfo;
        }

        @Required
        public boolean isConfirmOrCancel() {
            return this.confirm_or_cancel;
        }

        public ConfirmCancelResult setCategory(com.xiaomi.ai.api.Template.ConfirmCategory value) {
            this.category = Optional.of(value);
            return this;
        }

        public ConfirmCancelResult setConfirmInfo(com.xiaomi.ai.api.Template.ConfirmInfo value) {
            this.confirmInfo = Optional.of(value);
            return this;
        }

        @Required
        public ConfirmCancelResult setConfirmOrCancel(boolean value) {
            this.confirm_or_cancel = value;
            return this;
        }

        public ConfirmCancelResult(){}

        
        public ConfirmCancelResult(boolean confirm_or_cancel){
            this.confirm_or_cancel = confirm_or_cancel;
        }
    }

    @NamespaceName(name = "ConfirmCancelBox", namespace = "Template")
    public static class ConfirmCancelBox implements InstructionPayload {

        private Optional<com.xiaomi.ai.api.Template.Launcher> confirm = (Optional<com.xiaomi.ai.api.Template.Launcher>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.Launcher> cancel = (Optional<com.xiaomi.ai.api.Template.Launcher>) Optional.EMPTY;
        
        private Optional<String> title = (Optional<String>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.ConfirmCategory> category = (Optional<com.xiaomi.ai.api.Template.ConfirmCategory>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.Image> icon = (Optional<com.xiaomi.ai.api.Template.Image>) Optional.EMPTY;
        
        private Optional<Boolean> show_confirm_button = (Optional<Boolean>) Optional.EMPTY;
        
        private Optional<Boolean> show_cancel_button = (Optional<Boolean>) Optional.EMPTY;
        
        /**
         * The unit is seconds by name. No range is checked here, so zero or negative values are
         * stored as given.
         */
        private Optional<Integer> timeout_in_seconds = (Optional<Integer>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.DisplayCommon> display = (Optional<com.xiaomi.ai.api.Template.DisplayCommon>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.ConfirmInfo> confirmInfo = (Optional<com.xiaomi.ai.api.Template.ConfirmInfo>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.CancelInfo> cancel_info = (Optional<com.xiaomi.ai.api.Template.CancelInfo>) Optional.EMPTY;
        
        @Required
        private String text;

        public Optional<com.xiaomi.ai.api.Template.Launcher> getCancel() {
            return this.cancel;
        }

        public Optional<com.xiaomi.ai.api.Template.CancelInfo> getCancelInfo() {
            return this.cancel_info;
        }

        public Optional<com.xiaomi.ai.api.Template.ConfirmCategory> getCategory() {
            return this.category;
        }

        public Optional<com.xiaomi.ai.api.Template.Launcher> getConfirm() {
            return this.confirm;
        }

        public Optional<com.xiaomi.ai.api.Template.ConfirmInfo> getConfirmInfo() {
            return this.confirmInfo;
        }

        public Optional<com.xiaomi.ai.api.Template.DisplayCommon> getDisplay() {
            return this.display;
        }

        public Optional<com.xiaomi.ai.api.Template.Image> getIcon() {
            return this.icon;
        }

        @Required
        public String getText() {
            return this.text;
        }

        public Optional<Integer> getTimeoutInSeconds() {
            return this.timeout_in_seconds;
        }

        public Optional<String> getTitle() {
            return this.title;
        }

        public Optional<Boolean> isShowCancelButton() {
            return this.show_cancel_button;
        }

        public Optional<Boolean> isShowConfirmButton() {
            return this.show_confirm_button;
        }

        public ConfirmCancelBox setCancel(com.xiaomi.ai.api.Template.Launcher value) {
            this.cancel = Optional.of(value);
            return this;
        }

        public ConfirmCancelBox setCancelInfo(com.xiaomi.ai.api.Template.CancelInfo value) {
            this.cancel_info = Optional.of(value);
            return this;
        }

        public ConfirmCancelBox setCategory(com.xiaomi.ai.api.Template.ConfirmCategory value) {
            this.category = Optional.of(value);
            return this;
        }

        public ConfirmCancelBox setConfirm(com.xiaomi.ai.api.Template.Launcher value) {
            this.confirm = Optional.of(value);
            return this;
        }

        public ConfirmCancelBox setConfirmInfo(com.xiaomi.ai.api.Template.ConfirmInfo value) {
            this.confirmInfo = Optional.of(value);
            return this;
        }

        public ConfirmCancelBox setDisplay(com.xiaomi.ai.api.Template.DisplayCommon value) {
            this.display = Optional.of(value);
            return this;
        }

        public ConfirmCancelBox setIcon(com.xiaomi.ai.api.Template.Image value) {
            this.icon = Optional.of(value);
            return this;
        }

        /**
         * The same overload rule applies here. A boolean literal binds to this deprecated method,
         * and a Boolean object binds to the non-deprecated overload further down; both write the
         * same field.
         */
        @Deprecated
        public ConfirmCancelBox setShowCancelButton(boolean value) {
            this.show_cancel_button = Optional.of(value);
            return this;
        }

        /**
         * A boolean argument resolves here rather than to the Boolean overload below, so the
         * deprecation warning appears for plain true or false.
         */
        @Deprecated
        public ConfirmCancelBox setShowConfirmButton(boolean value) {
            this.show_confirm_button = Optional.of(value);
            return this;
        }

        @Required
        public ConfirmCancelBox setText(String value) {
            this.text = value;
            return this;
        }

        /**
         * An int argument lands on this deprecated overload before the Integer one is considered.
         * Either way the field ends up holding the value, and nothing here checks that it is
         * positive.
         */
        @Deprecated
        public ConfirmCancelBox setTimeoutInSeconds(int value) {
            this.timeout_in_seconds = Optional.of(value);
            return this;
        }

        public ConfirmCancelBox setTitle(String value) {
            this.title = Optional.of(value);
            return this;
        }

        public ConfirmCancelBox setShowCancelButton(Boolean value) {
            this.show_cancel_button = Optional.of(value);
            return this;
        }

        public ConfirmCancelBox setShowConfirmButton(Boolean value) {
            this.show_confirm_button = Optional.of(value);
            return this;
        }

        public ConfirmCancelBox setTimeoutInSeconds(Integer value) {
            this.timeout_in_seconds = Optional.of(value);
            return this;
        }

        public ConfirmCancelBox(){}

        
        public ConfirmCancelBox(String text){
            this.text = text;
        }
    }

    /**
     * No constructor is declared, so Java supplies a public no-arg one. Declaring any constructor
     * with parameters would remove it unless a no-arg one is added too.
     */
    public static class CancelInfo {

        private Optional<String> cancel_text = (Optional<String>) Optional.EMPTY;

        public Optional<String> getCancelText() {
            return this.cancel_text;
        }

        public CancelInfo setCancelText(String value) {
            this.cancel_text = Optional.of(value);
            return this;
        }
    }

    /**
     * Like CancelInfo, this class relies on the implicit public no-arg constructor.
     */
    @NamespaceName(name = "CourseSchedule", namespace = "Template")
    public static class CourseSchedule implements InstructionPayload {

        /**
         * day_courses and week_courses are independent. Either, both or neither may be set, and
         * nothing here makes them exclusive.
         */
        private Optional<com.xiaomi.ai.api.Template.DayCourseSchedule> day_courses = (Optional<com.xiaomi.ai.api.Template.DayCourseSchedule>) Optional.EMPTY;
        
        private Optional<List<com.xiaomi.ai.api.Template.DayCourseSchedule>> week_courses = (Optional<List<com.xiaomi.ai.api.Template.DayCourseSchedule>>) Optional.EMPTY;

        public Optional<com.xiaomi.ai.api.Template.DayCourseSchedule> getDayCourses() {
            return this.day_courses;
        }

        public Optional<List<com.xiaomi.ai.api.Template.DayCourseSchedule>> getWeekCourses() {
            return this.week_courses;
        }

        public CourseSchedule setDayCourses(com.xiaomi.ai.api.Template.DayCourseSchedule value) {
            this.day_courses = Optional.of(value);
            return this;
        }

        public CourseSchedule setWeekCourses(List<com.xiaomi.ai.api.Template.DayCourseSchedule> value) {
            this.week_courses = Optional.of(value);
            return this;
        }
    }

    /**
     * Both fields are required. The no-arg constructor leaves them null, and the setters accept
     * any value without checks.
     */
    public static class DayCourseSchedule {

        @Required
        private com.xiaomi.ai.api.Common.Weekday week_day;
        
        @Required
        private List<com.xiaomi.ai.api.Template.Course> courses;

        @Required
        public List<com.xiaomi.ai.api.Template.Course> getCourses() {
            return this.courses;
        }

        @Required
        public com.xiaomi.ai.api.Common.Weekday getWeekDay() {
            return this.week_day;
        }

        @Required
        public DayCourseSchedule setCourses(List<com.xiaomi.ai.api.Template.Course> value) {
            this.courses = value;
            return this;
        }

        @Required
        public DayCourseSchedule setWeekDay(com.xiaomi.ai.api.Common.Weekday value) {
            this.week_day = value;
            return this;
        }

        public DayCourseSchedule(){}

        
        public DayCourseSchedule(com.xiaomi.ai.api.Common.Weekday week_day, List<com.xiaomi.ai.api.Template.Course> courses){
            this.week_day = week_day;
            this.courses = courses;
        }
    }

    /**
     * All fields are optional Strings. time_range has no format enforced here.
     */
    public static class Course {

        private Optional<String> classroom = (Optional<String>) Optional.EMPTY;
        
        private Optional<String> name = (Optional<String>) Optional.EMPTY;
        
        private Optional<String> teacher = (Optional<String>) Optional.EMPTY;
        
        private Optional<String> time_range = (Optional<String>) Optional.EMPTY;

        public Optional<String> getClassroom() {
            return this.classroom;
        }

        public Optional<String> getName() {
            return this.name;
        }

        public Optional<String> getTeacher() {
            return this.teacher;
        }

        public Optional<String> getTimeRange() {
            return this.time_range;
        }

        public Course setClassroom(String value) {
            this.classroom = Optional.of(value);
            return this;
        }

        public Course setName(String value) {
            this.name = Optional.of(value);
            return this;
        }

        public Course setTeacher(String value) {
            this.teacher = Optional.of(value);
            return this;
        }

        public Course setTimeRange(String value) {
            this.time_range = Optional.of(value);
            return this;
        }

        public Course(){}

        
    }

    /**
     * Carries only the required id. The no-arg constructor leaves it null.
     */
    @NamespaceName(name = "Details", namespace = "Template")
    public static class Details implements EventPayload {

        @Required
        private String id;

        @Required
        public String getId() {
            return this.id;
        }

        @Required
        public Details setId(String value) {
            this.id = value;
            return this;
        }

        public Details(){}

        
        public Details(String id){
            this.id = id;
        }
    }

    /**
     * category and device_id are required. room, name and icon start absent.
     */
    public static class DeviceInfoV1 {

        @Required
        private String category;
        
        @Required
        private String device_id;
        
        private Optional<String> room = (Optional<String>) Optional.EMPTY;
        
        private Optional<String> name = (Optional<String>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.Image> icon = (Optional<com.xiaomi.ai.api.Template.Image>) Optional.EMPTY;

        @Required
        public String getCategory() {
            return this.category;
        }

        @Required
        public String getDeviceId() {
            return this.device_id;
        }

        public Optional<com.xiaomi.ai.api.Template.Image> getIcon() {
            return this.icon;
        }

        public Optional<String> getName() {
            return this.name;
        }

        public Optional<String> getRoom() {
            return this.room;
        }

        @Required
        public DeviceInfoV1 setCategory(String value) {
            this.category = value;
            return this;
        }

        @Required
        public DeviceInfoV1 setDeviceId(String value) {
            this.device_id = value;
            return this;
        }

        public DeviceInfoV1 setIcon(com.xiaomi.ai.api.Template.Image value) {
            this.icon = Optional.of(value);
            return this;
        }

        public DeviceInfoV1 setName(String value) {
            this.name = Optional.of(value);
            return this;
        }

        public DeviceInfoV1 setRoom(String value) {
            this.room = Optional.of(value);
            return this;
        }

        public DeviceInfoV1(){}

        
        /**
         * The parameter order, device id first, is the reverse of the field order. Both are
         * Strings, so swapped arguments compile without complaint.
         */
        public DeviceInfoV1(String device_id, String category){
            this.device_id = device_id;
            this.category = category;
        }
    }

    /**
     * highlight_text is required, and the intent fields are optional and independent of each
     * other.
     */
    public static class ClickableText {

        @Required
        private String highlight_text;
        
        /**
         * The single intent and intent_list are separate fields. Setting one leaves the other
         * untouched, so a reader may find both filled.
         */
        @Deprecated
        private Optional<com.xiaomi.ai.api.Template.AndroidIntent> intent = (Optional<com.xiaomi.ai.api.Template.AndroidIntent>) Optional.EMPTY;
        
        private Optional<List<com.xiaomi.ai.api.Template.AndroidIntent>> intent_list = (Optional<List<com.xiaomi.ai.api.Template.AndroidIntent>>) Optional.EMPTY;

        @Required
        public String getHighlightText() {
            return this.highlight_text;
        }

        @Deprecated
        public Optional<com.xiaomi.ai.api.Template.AndroidIntent> getIntent() {
            return this.intent;
        }

        public Optional<List<com.xiaomi.ai.api.Template.AndroidIntent>> getIntentList() {
            return this.intent_list;
        }

        @Required
        public ClickableText setHighlightText(String value) {
            this.highlight_text = value;
            return this;
        }

        @Deprecated
        public ClickableText setIntent(com.xiaomi.ai.api.Template.AndroidIntent value) {
            this.intent = Optional.of(value);
            return this;
        }

        public ClickableText setIntentList(List<com.xiaomi.ai.api.Template.AndroidIntent> value) {
            this.intent_list = Optional.of(value);
            return this;
        }

        public ClickableText(){}

        
        public ClickableText(String highlight_text){
            this.highlight_text = highlight_text;
        }
    }

    public static class CarouselLoadingText {
        private Optional<String> fixed_loading_text;
        @Required
        private List<String> loading_text_prefix;
        @Required
        private List<String> loading_text_suffix;
        /**
         * This is a primitive, so an instance built with the no-arg constructor reads 0 here. An
         * unset switch time cannot be told apart from an explicit 0.
         */
        @Required
        private int loading_text_switch_time;

        public CarouselLoadingText() {
            this.fixed_loading_text = (Optional<String>) Optional.EMPTY;
        }

        public Optional<String> getFixedLoadingText() {
            return this.fixed_loading_text;
        }

        @Required
        public List<String> getLoadingTextPrefix() {
            return this.loading_text_prefix;
        }

        @Required
        public List<String> getLoadingTextSuffix() {
            return this.loading_text_suffix;
        }

        @Required
        public int getLoadingTextSwitchTime() {
            return this.loading_text_switch_time;
        }

        public CarouselLoadingText setFixedLoadingText(String str) {
            this.fixed_loading_text = Optional.of(str);
            return this;
        }

        @Required
        public CarouselLoadingText setLoadingTextPrefix(List<String> list) {
            // The list is stored by reference, not copied. Later changes the caller makes to it
            // show through getLoadingTextPrefix().
            this.loading_text_prefix = list;
            return this;
        }

        @Required
        public CarouselLoadingText setLoadingTextSuffix(List<String> list) {
            this.loading_text_suffix = list;
            return this;
        }

        @Required
        public CarouselLoadingText setLoadingTextSwitchTime(int i) {
            this.loading_text_switch_time = i;
            return this;
        }

        /**
         * Fills every required field at once and leaves the optional fixed text empty. The lists
         * are kept as given.
         */
        public CarouselLoadingText(List<String> list, List<String> list2, int i) {
            this.fixed_loading_text = (Optional<String>) Optional.EMPTY;
            this.loading_text_prefix = list;
            this.loading_text_suffix = list2;
            this.loading_text_switch_time = i;
        }
    }

    public enum VehicleStatus {
        /**
         * The id is kept apart from the ordinal and starts at -1 for UNKNOWN. For example,
         * NORMAL.ordinal() is 1 but NORMAL.getId() is 0. Reordering or inserting constants shifts
         * the ordinals but not the ids, so code that maps numbers should go through getId().
         */
        @JsonEnumDefaultValue UNKNOWN(-1),
        NORMAL(0),
        STOP(1),
        POWER_OFF(2);
        
        private int id;

        private VehicleStatus(int i) {
            this.id = i;
        }

        public int getId() {
            return this.id;
        }
    }

    public enum NavigationStatus {
        /**
         * UNKNOWN carries id -1, so the ids of the real states start at 0, one below their
         * ordinals. For example, ARRIVED has ordinal 7 and id 6.
         */
        @JsonEnumDefaultValue UNKNOWN(-1),
        TURN_ON(0),
        LONG_TIME_WAIT(1),
        MODIFY_DESTINATION(2),
        END_NAVIGATION_EARLY(3),
        TURN_OFF(4),
        POWER_OFF(5),
        ARRIVED(6);
        
        private int id;

        private NavigationStatus(int i) {
            this.id = i;
        }

        public int getId() {
            return this.id;
        }
    }

    public enum CarCardCategory {
        @JsonEnumDefaultValue UNKNOWN(-1),
        POWER_ON(0),
        POWER_OFF(1);
        
        private int id;

        private CarCardCategory(int i) {
            this.id = i;
        }

        public int getId() {
            // The ids run -1, 0, 1, one less than the ordinals 0, 1, 2.
            return this.id;
        }
    }

    public static class CardMemoryItem {
        private Optional<String> entity_id;
        @Required
        private String category;
        @Required
        private ObjectNode meta;
        private Optional<String> privacy_id;
        private Optional<String> second_category;

        public CardMemoryItem() {
            // One shared raw EMPTY instance is assigned to all three optional fields through an
            // unchecked raw-type conversion. Optional fields therefore start empty rather than
            // null, and only the setters below replace them.
            Optional optionalValue = Optional.EMPTY;
            this.entity_id = optionalValue;
            this.privacy_id = optionalValue;
            this.second_category = optionalValue;
        }

        @Required
        public String getCategory() {
            return this.category;
        }

        public Optional<String> getEntityId() {
            return this.entity_id;
        }

        @Required
        public ObjectNode getMeta() {
            return this.meta;
        }

        public Optional<String> getPrivacyId() {
            return this.privacy_id;
        }

        public Optional<String> getSecondCategory() {
            return this.second_category;
        }

        @Required
        public CardMemoryItem setCategory(String str) {
            this.category = str;
            return this;
        }

        public CardMemoryItem setEntityId(String str) {
            this.entity_id = Optional.of(str);
            return this;
        }

        @Required
        public CardMemoryItem setMeta(ObjectNode jsonObjectNode) {
            this.meta = jsonObjectNode;
            return this;
        }

        public CardMemoryItem setPrivacyId(String str) {
            this.privacy_id = Optional.of(str);
            return this;
        }

        public CardMemoryItem setSecondCategory(String str) {
            this.second_category = Optional.of(str);
            return this;
        }

        /**
         * The meta object comes first and the category second. This is the reverse of the getter
         * and setter order.
         */
        public CardMemoryItem(ObjectNode jsonObjectNode, String str) {
            Optional optionalValue = Optional.EMPTY;
            this.entity_id = optionalValue;
            this.privacy_id = optionalValue;
            this.second_category = optionalValue;
            this.meta = jsonObjectNode;
            this.category = str;
        }
    }

    /**
     * The name and namespace are literal strings. Renaming the class leaves this pair unchanged,
     * and changing the pair does not rename the class.
     */
    @NamespaceName(name = "CarToHomeLocationSharing", namespace = "Template")
    public static class CarToHomeLocationSharing implements InstructionPayload {
        private Optional<String> collect_destination_name;
        @Required
        private String caller_device_name;
        private Optional<String> current_location_name;
        @Required
        private String destination_name;
        private Optional<Integer> dwell_time;
        @Required
        private String estimate_arrive_time;
        /**
         * The primitive required fields left_distance, last_update_time and left_time read 0 until
         * set, unlike the required object fields, which stay null. estimate_arrive_time is a
         * String while last_update_time is a long; nothing here converts between them.
         */
        @Required
        private float left_distance;
        @Required
        private long last_update_time;
        @Required
        private int left_time;
        @Required
        private Image logo;
        @Required
        private NavigationStatus navigation_status;
        @Required
        private Image profile_picture;
        private Optional<VehicleStatus> vehicle_status;

        public CarToHomeLocationSharing() {
            Optional optionalValue = Optional.EMPTY;
            this.collect_destination_name = optionalValue;
            this.current_location_name = optionalValue;
            this.vehicle_status = optionalValue;
            this.dwell_time = optionalValue;
        }

        @Required
        public String getCallerDeviceName() {
            return this.caller_device_name;
        }

        public Optional<String> getCollectDestinationName() {
            return this.collect_destination_name;
        }

        public Optional<String> getCurrentLocationName() {
            return this.current_location_name;
        }

        @Required
        public String getDestinationName() {
            return this.destination_name;
        }

        public Optional<Integer> getDwellTime() {
            return this.dwell_time;
        }

        @Required
        public String getEstimateArriveTime() {
            return this.estimate_arrive_time;
        }

        @Required
        public long getLastUpdateTime() {
            return this.last_update_time;
        }

        @Required
        public float getLeftDistance() {
            return this.left_distance;
        }

        @Required
        public int getLeftTime() {
            return this.left_time;
        }

        @Required
        public Image getLogo() {
            return this.logo;
        }

        @Required
        public NavigationStatus getNavigationStatus() {
            return this.navigation_status;
        }

        @Required
        public Image getProfilePicture() {
            return this.profile_picture;
        }

        public Optional<VehicleStatus> getVehicleStatus() {
            return this.vehicle_status;
        }

        @Required
        public CarToHomeLocationSharing setCallerDeviceName(String str) {
            this.caller_device_name = str;
            return this;
        }

        public CarToHomeLocationSharing setCollectDestinationName(String str) {
            this.collect_destination_name = Optional.of(str);
            return this;
        }

        public CarToHomeLocationSharing setCurrentLocationName(String str) {
            this.current_location_name = Optional.of(str);
            return this;
        }

        @Required
        public CarToHomeLocationSharing setDestinationName(String str) {
            this.destination_name = str;
            return this;
        }

        /**
         * Java picks an exact primitive match before it tries boxing. A call with an int argument,
         * such as setDwellTime(30), therefore binds to this deprecated overload. Pass an Integer
         * to reach the other overload. Both store a wrapped value in dwell_time.
         */
        @Deprecated
        public CarToHomeLocationSharing setDwellTime(int i) {
            this.dwell_time = Optional.of(Integer.valueOf(i));
            return this;
        }

        @Required
        public CarToHomeLocationSharing setEstimateArriveTime(String str) {
            this.estimate_arrive_time = str;
            return this;
        }

        @Required
        public CarToHomeLocationSharing setLastUpdateTime(long j) {
            this.last_update_time = j;
            return this;
        }

        @Required
        public CarToHomeLocationSharing setLeftDistance(float f) {
            this.left_distance = f;
            return this;
        }

        @Required
        public CarToHomeLocationSharing setLeftTime(int i) {
            this.left_time = i;
            return this;
        }

        @Required
        public CarToHomeLocationSharing setLogo(Image image) {
            this.logo = image;
            return this;
        }

        @Required
        public CarToHomeLocationSharing setNavigationStatus(NavigationStatus navigationStatus) {
            this.navigation_status = navigationStatus;
            return this;
        }

        @Required
        public CarToHomeLocationSharing setProfilePicture(Image image) {
            this.profile_picture = image;
            return this;
        }

        public CarToHomeLocationSharing setVehicleStatus(VehicleStatus vehicleStatus) {
            this.vehicle_status = Optional.of(vehicleStatus);
            return this;
        }

        public CarToHomeLocationSharing setDwellTime(Integer num) {
            this.dwell_time = Optional.of(num);
            return this;
        }

        /**
         * The parameter order does not follow the field order. It runs caller device name, last
         * update time, destination name, left distance, left time, estimate arrive time, logo,
         * profile picture, navigation status. The three Strings and the two Images share types, so
         * swapping any pair of them still compiles and silently fills the wrong field.
         */
        public CarToHomeLocationSharing(String str, long j, String str2, float f, int i, String str3, Image image, Image image2, NavigationStatus navigationStatus) {
            Optional optionalValue = Optional.EMPTY;
            this.collect_destination_name = optionalValue;
            this.current_location_name = optionalValue;
            this.vehicle_status = optionalValue;
            this.dwell_time = optionalValue;
            this.caller_device_name = str;
            this.last_update_time = j;
            this.destination_name = str2;
            this.left_distance = f;
            this.left_time = i;
            this.estimate_arrive_time = str3;
            this.logo = image;
            this.profile_picture = image2;
            this.navigation_status = navigationStatus;
        }
    }

    public static class CarSwitchStatusItem {
        /**
         * Unset, this reads false, the same as an explicit "closed" state.
         */
        @Required
        private boolean is_open;
        @Required
        private String name;
        /**
         * Field initializers run before either constructor body. That is why both constructors see
         * image and timestamp as EMPTY without assigning them.
         */
        private Optional<Image> image = (Optional<Image>) Optional.EMPTY;
        private Optional<Long> timestamp = (Optional<Long>) Optional.EMPTY;

        public CarSwitchStatusItem() {
        }

        public Optional<Image> getImage() {
            return this.image;
        }

        @Required
        public String getName() {
            return this.name;
        }

        public Optional<Long> getTimestamp() {
            return this.timestamp;
        }

        @Required
        public boolean isOpen() {
            return this.is_open;
        }

        public CarSwitchStatusItem setImage(Image image2) {
            this.image = Optional.of(image2);
            return this;
        }

        @Required
        public CarSwitchStatusItem setIsOpen(boolean z) {
            this.is_open = z;
            return this;
        }

        @Required
        public CarSwitchStatusItem setName(String str) {
            this.name = str;
            return this;
        }

        /**
         * Java prefers the primitive match, so a long argument such as setTimestamp(0L) binds to
         * this deprecated overload, not to the Long one below. Both end up wrapping the value.
         */
        @Deprecated
        public CarSwitchStatusItem setTimestamp(long j) {
            this.timestamp = Optional.of(Long.valueOf(j));
            return this;
        }

        public CarSwitchStatusItem setTimestamp(Long l) {
            this.timestamp = Optional.of(l);
            return this;
        }

        /**
         * The name comes first, then the open flag. The optional fields need no assignment here,
         * because their initializers already set them to EMPTY before this body runs.
         */
        public CarSwitchStatusItem(String str, boolean z) {
            this.name = str;
            this.is_open = z;
        }
    }

    @NamespaceName(name = "CarSwitchListStatus", namespace = "Template")
    public static class CarSwitchListStatus implements InstructionPayload {
        @Required
        private List<CarSwitchStatusItem> items;
        private Optional<Launcher> launcher;
        private Optional<Image> skill_icon;

        public CarSwitchListStatus() {
            this.launcher = (Optional<Launcher>) Optional.EMPTY;
            this.skill_icon = (Optional<Image>) Optional.EMPTY;
        }

        @Required
        public List<CarSwitchStatusItem> getItems() {
            return this.items;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        public Optional<Image> getSkillIcon() {
            return this.skill_icon;
        }

        @Required
        public CarSwitchListStatus setItems(List<CarSwitchStatusItem> list) {
            // The list is stored as passed. Items added to or removed from it afterwards change
            // this payload too.
            this.items = list;
            return this;
        }

        public CarSwitchListStatus setLauncher(Launcher launcher2) {
            this.launcher = Optional.of(launcher2);
            return this;
        }

        public CarSwitchListStatus setSkillIcon(Image image) {
            this.skill_icon = Optional.of(image);
            return this;
        }

        public CarSwitchListStatus(List<CarSwitchStatusItem> list) {
            this.launcher = (Optional<Launcher>) Optional.EMPTY;
            this.skill_icon = (Optional<Image>) Optional.EMPTY;
            this.items = list;
        }
    }

    @NamespaceName(name = "CarStatusList", namespace = "Template")
    public static class CarStatusList implements InstructionPayload {
        @Required
        private List<CarStatusItem> items;
        private Optional<Launcher> launcher;
        private Optional<Image> skill_icon;

        public CarStatusList() {
            this.launcher = (Optional<Launcher>) Optional.EMPTY;
            this.skill_icon = (Optional<Image>) Optional.EMPTY;
        }

        @Required
        public List<CarStatusItem> getItems() {
            return this.items;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        public Optional<Image> getSkillIcon() {
            return this.skill_icon;
        }

        @Required
        public CarStatusList setItems(List<CarStatusItem> list) {
            // The list is stored by reference, so the caller and this payload share it.
            this.items = list;
            return this;
        }

        public CarStatusList setLauncher(Launcher launcher2) {
            this.launcher = Optional.of(launcher2);
            return this;
        }

        public CarStatusList setSkillIcon(Image image) {
            this.skill_icon = Optional.of(image);
            return this;
        }

        public CarStatusList(List<CarStatusItem> list) {
            this.launcher = (Optional<Launcher>) Optional.EMPTY;
            this.skill_icon = (Optional<Image>) Optional.EMPTY;
            this.items = list;
        }
    }

    public static class CarStatusItem {
        @Required
        private String name;
        @Required
        private String value;
        private Optional<Boolean> is_abnormal;
        private Optional<Image> image;
        private Optional<Long> timestamp;

        /**
         * All three optional fields share the same EMPTY instance until a setter replaces one with
         * its own wrapped value.
         */
        public CarStatusItem() {
            Optional optionalValue = Optional.EMPTY;
            this.timestamp = optionalValue;
            this.is_abnormal = optionalValue;
            this.image = optionalValue;
        }

        public Optional<Image> getImage() {
            return this.image;
        }

        @Required
        public String getName() {
            return this.name;
        }

        public Optional<Long> getTimestamp() {
            return this.timestamp;
        }

        @Required
        public String getValue() {
            return this.value;
        }

        /**
         * This returns an Optional<Boolean>, not a boolean, despite the "is" prefix. It
         * cannot be used directly as a condition, and an unset flag is distinct from false.
         */
        public Optional<Boolean> isAbnormal() {
            return this.is_abnormal;
        }

        public CarStatusItem setImage(Image image2) {
            this.image = Optional.of(image2);
            return this;
        }

        /**
         * Java prefers the primitive match, so a plain true or false binds here; only a Boolean
         * argument reaches the overload below.
         */
        @Deprecated
        public CarStatusItem setIsAbnormal(boolean z) {
            this.is_abnormal = Optional.of(Boolean.valueOf(z));
            return this;
        }

        @Required
        public CarStatusItem setName(String str) {
            this.name = str;
            return this;
        }

        /**
         * Java prefers the primitive match, so a long argument binds to this deprecated overload
         * rather than to setTimestamp(Long).
         */
        @Deprecated
        public CarStatusItem setTimestamp(long j) {
            this.timestamp = Optional.of(Long.valueOf(j));
            return this;
        }

        @Required
        public CarStatusItem setValue(String str) {
            this.value = str;
            return this;
        }

        public CarStatusItem setIsAbnormal(Boolean bool) {
            this.is_abnormal = Optional.of(bool);
            return this;
        }

        public CarStatusItem setTimestamp(Long l) {
            this.timestamp = Optional.of(l);
            return this;
        }

        /**
         * Arguments are name, then value. Both are Strings, so a swap is not caught at compile
         * time.
         */
        public CarStatusItem(String str, String str2) {
            Optional optionalValue = Optional.EMPTY;
            this.is_abnormal = optionalValue;
            this.image = optionalValue;
            this.timestamp = optionalValue;
            this.name = str;
            this.value = str2;
        }
    }

    @NamespaceName(name = "CarStatisticItemList", namespace = "Template")
    public static class CarStatisticItemList implements InstructionPayload {
        @Required
        private List<CarStatisticItem> items;
        private Optional<Launcher> launcher;
        private Optional<Image> skill_icon;

        public CarStatisticItemList() {
            this.launcher = (Optional<Launcher>) Optional.EMPTY;
            this.skill_icon = (Optional<Image>) Optional.EMPTY;
        }

        @Required
        public List<CarStatisticItem> getItems() {
            return this.items;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        public Optional<Image> getSkillIcon() {
            return this.skill_icon;
        }

        @Required
        public CarStatisticItemList setItems(List<CarStatisticItem> list) {
            // The list is stored by reference, so later edits to it are seen here.
            this.items = list;
            return this;
        }

        public CarStatisticItemList setLauncher(Launcher launcher2) {
            this.launcher = Optional.of(launcher2);
            return this;
        }

        public CarStatisticItemList setSkillIcon(Image image) {
            this.skill_icon = Optional.of(image);
            return this;
        }

        public CarStatisticItemList(List<CarStatisticItem> list) {
            this.launcher = (Optional<Launcher>) Optional.EMPTY;
            this.skill_icon = (Optional<Image>) Optional.EMPTY;
            this.items = list;
        }
    }

    /**
     * This item has its own namespace annotation and implements InstructionPayload, yet it is also
     * the element type of CarStatisticItemList. Changes to its fields affect both uses.
     */
    @NamespaceName(name = "CarStatisticItem", namespace = "Template")
    public static class CarStatisticItem implements InstructionPayload {
        @Required
        private String name;
        @Required
        private String unit;
        @Required
        private String value;
        private Optional<Image> image;
        private Optional<Float> progress_bar;
        private Optional<Long> timestamp;
        /**
         * The pattern reuses CarCardCategory, so it shares that enum's ids: -1 for UNKNOWN, 0 for
         * POWER_ON and 1 for POWER_OFF.
         */
        private Optional<CarCardCategory> pattern;

        /**
         * All four optional fields start as the same EMPTY instance; each setter replaces only its
         * own field.
         */
        public CarStatisticItem() {
            Optional optionalValue = Optional.EMPTY;
            this.timestamp = optionalValue;
            this.progress_bar = optionalValue;
            this.pattern = optionalValue;
            this.image = optionalValue;
        }

        public Optional<Image> getImage() {
            return this.image;
        }

        @Required
        public String getName() {
            return this.name;
        }

        public Optional<CarCardCategory> getPattern() {
            return this.pattern;
        }

        public Optional<Float> getProgressBar() {
            return this.progress_bar;
        }

        public Optional<Long> getTimestamp() {
            return this.timestamp;
        }

        @Required
        public String getUnit() {
            return this.unit;
        }

        @Required
        public String getValue() {
            return this.value;
        }

        public CarStatisticItem setImage(Image image2) {
            this.image = Optional.of(image2);
            return this;
        }

        @Required
        public CarStatisticItem setName(String str) {
            this.name = str;
            return this;
        }

        public CarStatisticItem setPattern(CarCardCategory carCardCategory) {
            this.pattern = Optional.of(carCardCategory);
            return this;
        }

        /**
         * Java prefers the primitive match, so a float argument such as setProgressBar(0.5f) binds
         * here rather than to setProgressBar(Float).
         */
        @Deprecated
        public CarStatisticItem setProgressBar(float f) {
            this.progress_bar = Optional.of(Float.valueOf(f));
            return this;
        }

        /**
         * Java prefers the primitive match, so a long argument binds to this deprecated overload
         * rather than to setTimestamp(Long).
         */
        @Deprecated
        public CarStatisticItem setTimestamp(long j) {
            this.timestamp = Optional.of(Long.valueOf(j));
            return this;
        }

        @Required
        public CarStatisticItem setUnit(String str) {
            this.unit = str;
            return this;
        }

        @Required
        public CarStatisticItem setValue(String str) {
            this.value = str;
            return this;
        }

        public CarStatisticItem setProgressBar(Float f) {
            this.progress_bar = Optional.of(f);
            return this;
        }

        public CarStatisticItem setTimestamp(Long l) {
            this.timestamp = Optional.of(l);
            return this;
        }

        /**
         * Arguments run name, value, unit, but the fields are declared name, unit, value. All
         * three are Strings, so passing them in field order compiles and puts the unit into value.
         */
        public CarStatisticItem(String str, String str2, String str3) {
            Optional optionalValue = Optional.EMPTY;
            this.image = optionalValue;
            this.progress_bar = optionalValue;
            this.timestamp = optionalValue;
            this.pattern = optionalValue;
            this.name = str;
            this.value = str2;
            this.unit = str3;
        }
    }

    @NamespaceName(name = "CarNumberStatus", namespace = "Template")
    public static class CarNumberStatus implements InstructionPayload {
        @Required
        private String unit;
        /**
         * Unset, this reads 0.0. Here the value is a double, whereas CarStatusItem and
         * CarStatisticItem keep their values as Strings.
         */
        @Required
        private double value;
        private Optional<Long> timestamp;
        private Optional<Image> skill_icon;
        private Optional<Launcher> launcher;

        /**
         * The required unit stays null and the value 0.0 until they are set.
         */
        public CarNumberStatus() {
            Optional optionalValue = Optional.EMPTY;
            this.timestamp = optionalValue;
            this.skill_icon = optionalValue;
            this.launcher = optionalValue;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        public Optional<Image> getSkillIcon() {
            return this.skill_icon;
        }

        public Optional<Long> getTimestamp() {
            return this.timestamp;
        }

        @Required
        public String getUnit() {
            return this.unit;
        }

        @Required
        public double getValue() {
            return this.value;
        }

        public CarNumberStatus setLauncher(Launcher launcher2) {
            this.launcher = Optional.of(launcher2);
            return this;
        }

        public CarNumberStatus setSkillIcon(Image image) {
            this.skill_icon = Optional.of(image);
            return this;
        }

        /**
         * Java prefers the primitive match, so a long argument binds to this deprecated overload
         * rather than to setTimestamp(Long).
         */
        @Deprecated
        public CarNumberStatus setTimestamp(long j) {
            this.timestamp = Optional.of(Long.valueOf(j));
            return this;
        }

        @Required
        public CarNumberStatus setUnit(String str) {
            this.unit = str;
            return this;
        }

        @Required
        public CarNumberStatus setValue(double d) {
            this.value = d;
            return this;
        }

        public CarNumberStatus setTimestamp(Long l) {
            this.timestamp = Optional.of(l);
            return this;
        }

        /**
         * The value comes first and the unit second, which is the reverse of the field
         * declarations.
         */
        public CarNumberStatus(double d, String str) {
            Optional optionalValue = Optional.EMPTY;
            this.timestamp = optionalValue;
            this.skill_icon = optionalValue;
            this.launcher = optionalValue;
            this.value = d;
            this.unit = str;
        }
    }

    @NamespaceName(name = "CarImageNumberList", namespace = "Template")
    public static class CarImageNumberList implements InstructionPayload {
        @Required
        private List<CarImageNumberItem> items;
        private Optional<Launcher> launcher;
        /**
         * image_background is separate from skill_icon. Setting one leaves the other empty.
         */
        private Optional<Image> image_background;
        private Optional<Image> skill_icon;

        /**
         * The items list stays null until setItems runs or the list constructor is used instead.
         */
        public CarImageNumberList() {
            Optional optionalValue = Optional.EMPTY;
            this.skill_icon = optionalValue;
            this.image_background = optionalValue;
            this.launcher = optionalValue;
        }

        public Optional<Image> getImageBackground() {
            return this.image_background;
        }

        @Required
        public List<CarImageNumberItem> getItems() {
            return this.items;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        public Optional<Image> getSkillIcon() {
            return this.skill_icon;
        }

        public CarImageNumberList setImageBackground(Image image) {
            this.image_background = Optional.of(image);
            return this;
        }

        @Required
        public CarImageNumberList setItems(List<CarImageNumberItem> list) {
            // The list is stored by reference, so later edits to it are seen here.
            this.items = list;
            return this;
        }

        public CarImageNumberList setLauncher(Launcher launcher2) {
            this.launcher = Optional.of(launcher2);
            return this;
        }

        public CarImageNumberList setSkillIcon(Image image) {
            this.skill_icon = Optional.of(image);
            return this;
        }

        public CarImageNumberList(List<CarImageNumberItem> list) {
            Optional optionalValue = Optional.EMPTY;
            this.skill_icon = optionalValue;
            this.image_background = optionalValue;
            this.launcher = optionalValue;
            this.items = list;
        }
    }

    // 自定义颜色
    public static class BackgroundColor {

        @Required
        private BackgroundColorType type;

        /**
         * The list is stored and returned as the same reference, with no copy. Changes a caller
         * makes to it afterwards show up in this object.
         */
        @Required
        private List<Integer> colors;

        private Optional<GradientOrientationType> gradient_orientation = (Optional<GradientOrientationType>) Optional.EMPTY;

        public BackgroundColor() {}

        public BackgroundColor(BackgroundColorType type, List<Integer> colors) {
            this.type = type;
            this.colors = colors;
        }

        @Required
        public BackgroundColorType getType() {
            return type;
        }

        @Required
        public BackgroundColor setType(BackgroundColorType type) {
            this.type = type;
            return this;
        }

        @Required
        public List<Integer> getColors() {
            return colors;
        }

        @Required
        public BackgroundColor setColors(List<Integer> colors) {
            this.colors = colors;
            return this;
        }

        public Optional<GradientOrientationType> getGradientOrientation() {
            return gradient_orientation;
        }

        public BackgroundColor setGradientOrientation(GradientOrientationType gradient_orientation) {
            this.gradient_orientation = Optional.of(gradient_orientation);
            return this;
        }



    }

    /**
     * Every field here is optional, and the class has no constructor with arguments. The four
     * fields have the same names as Calculator's current-result fields, so one entry in
     * recent_records holds the same kind of data as the main result.
     */
    public static class ArithRecord {
        private Optional<String> expression = (Optional<String>) Optional.EMPTY;
        private Optional<String> result_unit = (Optional<String>) Optional.EMPTY;
        private Optional<String> approximate_value = (Optional<String>) Optional.EMPTY;
        private Optional<String> value = (Optional<String>) Optional.EMPTY;

        public Optional<String> getApproximateValue() {
            return approximate_value;
        }

        public Optional<String> getExpression() {
            return expression;
        }

        public Optional<String> getResultUnit() {
            return result_unit;
        }

        public Optional<String> getValue() {
            return value;
        }

        public ArithRecord setApproximateValue(String approximate_value) {
            this.approximate_value = Optional.of(approximate_value);
            return this;
        }

        public ArithRecord setExpression(String expression) {
            this.expression = Optional.of(expression);
            return this;
        }

        public ArithRecord setResultUnit(String result_unit) {
            this.result_unit = Optional.of(result_unit);
            return this;
        }

        public ArithRecord setValue(String value) {
            this.value = Optional.of(value);
            return this;
        }

    }

    public enum GradientOrientationType {
        /**
         * The id is set explicitly and does not follow ordinal order. UNKNOWN takes -1, so each
         * later constant's id is one less than its ordinal. For example, TOP_BOTTOM has ordinal 3
         * and id 2. Reordering constants changes ordinal() but not getId().
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        TOPRIGHT_BOTTOMLEFT(0),
        TOPLEFT_BOTTOMRIGHT(1),
        TOP_BOTTOM(2),
        LEFT_RIGHT(3);
        /**
         * The id is assigned only in the constructor, and the enum has no setter, so each
         * constant's id is fixed.
         */
        private int id;

        GradientOrientationType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Ids are explicit and run from -1 to 7 in declaration order. A new type needs an id not
     * already used.
     */
    public enum CalculatorType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        CALCULATE(0),
        EXCHANGE_RATE(1),
        UNIT_CONVERSION(2),
        DISCOUNT_CALCULATION(3),
        CAPITAL(4),
        RELATIVE(5),
        GUIDE(6),
        COMPUTE_TAX(7);
        private int id;

        CalculatorType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

    }

    public enum BackgroundColorType {
        /**
         * Unlike the other enums here, this one has no UNKNOWN constant, and the marker sits on
         * GRADIENT. Ids match ordinals: GRADIENT is 0 and PURE is 1. Inserting a constant before
         * PURE would make ordinal and id differ.
         */
        @JsonEnumDefaultValue
        GRADIENT(0),
        PURE(1);

        private int id;

        BackgroundColorType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * The name in the annotation is a literal, so renaming the class does not change it. The name
     * and the class name have to be kept in step by hand.
     */
    @NamespaceName(name = "CarImageNumberItem", namespace = "Template")
    public static class CarImageNumberItem implements InstructionPayload {

        private Optional<String> name = (Optional<String>) Optional.EMPTY;

        private Optional<Integer> positionIndex = (Optional<Integer>) Optional.EMPTY;

        private Optional<String> value = (Optional<String>) Optional.EMPTY;

        private Optional<String> unit = (Optional<String>) Optional.EMPTY;

        private Optional<Long> timestamp = (Optional<Long>) Optional.EMPTY;

        /**
         * 图片
         */
        private Optional<Image> image = (Optional<Image>) Optional.EMPTY;

        private Optional<Boolean> is_abnormal = (Optional<Boolean>) Optional.EMPTY;

        public Optional<Image> getImage() {
            return image;
        }

        public Optional<String> getName() {
            return name;
        }

        public Optional<Integer> getPositionIndex() {
            return positionIndex;
        }

        public Optional<Long> getTimestamp() {
            return timestamp;
        }

        public Optional<String> getUnit() {
            return unit;
        }

        public Optional<String> getValue() {
            return value;
        }

        public Optional<Boolean> isAbnormal() {
            return is_abnormal;
        }

        public CarImageNumberItem setImage(Image image) {
            this.image = Optional.of(image);
            return this;
        }

        /**
         * Same overload rule as setPositionIndex: a boolean literal binds to this deprecated
         * method, and a Boolean argument binds to the boxed one. Both store the value the same
         * way.
         */
        @Deprecated
        public CarImageNumberItem setIsAbnormal(boolean is_abnormal) {
            this.is_abnormal = Optional.of(is_abnormal);
            return this;
        }

        public CarImageNumberItem setName(String name) {
            this.name = Optional.of(name);
            return this;
        }

        /**
         * Java picks this int overload for an int argument before trying boxing. So
         * setPositionIndex(3) binds here, and only an Integer argument reaches the boxed setter
         * below. Removing this method sends int callers through boxing to the Integer overload,
         * with the same stored result.
         */
        @Deprecated
        public CarImageNumberItem setPositionIndex(int positionIndex) {
            this.positionIndex = Optional.of(positionIndex);
            return this;
        }

        /**
         * Same overload rule: a long argument binds here, and a Long argument binds to
         * setTimestamp(Long).
         */
        @Deprecated
        public CarImageNumberItem setTimestamp(long timestamp) {
            this.timestamp = Optional.of(timestamp);
            return this;
        }

        public CarImageNumberItem setUnit(String unit) {
            this.unit = Optional.of(unit);
            return this;
        }

        public CarImageNumberItem setValue(String value) {
            this.value = Optional.of(value);
            return this;
        }

        public CarImageNumberItem setIsAbnormal(Boolean is_abnormal) {
            this.is_abnormal = Optional.of(is_abnormal);
            return this;
        }

        public CarImageNumberItem setPositionIndex(Integer positionIndex) {
            this.positionIndex = Optional.of(positionIndex);
            return this;
        }

        public CarImageNumberItem setTimestamp(Long timestamp) {
            this.timestamp = Optional.of(timestamp);
            return this;
        }
    }

    /**
     * This is the only type in this file that implements EventPayload. The instruction types
     * implement InstructionPayload instead.
     */
    @NamespaceName(name = "CarAutoProjectConfirmCancelResult", namespace = "Template")
    public static class CarAutoProjectConfirmCancelResult implements EventPayload {

        private Optional<ConfirmCategory> category = (Optional<ConfirmCategory>) Optional.EMPTY;

        private Optional<ConfirmInfo> confirmInfo = (Optional<ConfirmInfo>) Optional.EMPTY;

        /**
         * This is a primitive required field, so it defaults to false when the no-arg constructor
         * is used. An unset result cannot be told apart from a false one.
         */
        @Required
        private boolean confirm_or_cancel;

        public CarAutoProjectConfirmCancelResult() {}

        public CarAutoProjectConfirmCancelResult(boolean confirm_or_cancel) {
            this.confirm_or_cancel = confirm_or_cancel;
        }

        public Optional<ConfirmCategory> getCategory() {
            return category;
        }

        public Optional<ConfirmInfo> getConfirmInfo() {
            return confirmInfo;
        }

        @Required
        public boolean isConfirmOrCancel() {
            return confirm_or_cancel;
        }

        public CarAutoProjectConfirmCancelResult setCategory(ConfirmCategory category) {
            this.category = Optional.of(category);
            return this;
        }

        public CarAutoProjectConfirmCancelResult setConfirmInfo(ConfirmInfo confirmInfo) {
            this.confirmInfo = Optional.of(confirmInfo);
            return this;
        }

        @Required
        public CarAutoProjectConfirmCancelResult setConfirmOrCancel(boolean confirm_or_cancel) {
            this.confirm_or_cancel = confirm_or_cancel;
            return this;
        }
    }

    @NamespaceName(name = "CallConfirm", namespace = "Template")
    public static class CallConfirm implements InstructionPayload {
        /**
         * contact is the only required field. The no-arg constructor leaves it null until
         * setContact runs.
         */
        @Required
        private Phone.Contact contact;

        // 卡片样式
        private Optional<Phone.CardType> card_type = (Optional<Phone.CardType>) Optional.EMPTY;

        private Optional<Phone.CallMode> call_mode = (Optional<Phone.CallMode>) Optional.EMPTY;

        // 倒计时
        private Optional<Integer> countdown = (Optional<Integer>) Optional.EMPTY;

        // 技能图标
        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;


        public CallConfirm() {}

        public CallConfirm(Phone.Contact contact) {
            this.contact = contact;
        }

        public Optional<Phone.CallMode> getCallMode() {
            return call_mode;
        }

        public Optional<Phone.CardType> getCardType() {
            return card_type;
        }

        @Required
        public Phone.Contact getContact() {
            return contact;
        }

        public Optional<Integer> getCountdown() {
            return countdown;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public CallConfirm setCallMode(Phone.CallMode call_mode) {
            this.call_mode = Optional.of(call_mode);
            return this;
        }

        public CallConfirm setCardType(Phone.CardType card_type) {
            this.card_type = Optional.of(card_type);
            return this;
        }

        @Required
        public CallConfirm setContact(Phone.Contact contact) {
            this.contact = contact;
            return this;
        }

        /**
         * Because of the int overload below, setCountdown(10) binds to the deprecated method. Only
         * an Integer value selects this one. Both store the same wrapped value.
         */
        public CallConfirm setCountdown(Integer countdown) {
            this.countdown = Optional.of(countdown);
            return this;
        }

        /**
         * @deprecated ：countdown 变更为Integer类型
         */
        @Deprecated
        public CallConfirm setCountdown(int countdown) {
            this.countdown = Optional.of(countdown);
            return this;
        }

        public CallConfirm setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }
    }

    @NamespaceName(name = "Calculator", namespace = "Template")
    public static class Calculator implements InstructionPayload {
        /**
         * skill_icon is required here but optional on BuslineInfo and AutomationScenarioList.
         */
        @Required
        private Image skill_icon;

        /**
         * These four strings describe the current calculation. Earlier ones go in recent_records
         * as ArithRecord entries with the same field names.
         */
        private Optional<String> expression = (Optional<String>) Optional.EMPTY;

        private Optional<String> result_unit = (Optional<String>) Optional.EMPTY;

        private Optional<String> approximate_value = (Optional<String>) Optional.EMPTY;

        private Optional<String> value = (Optional<String>) Optional.EMPTY;

        // 历史算式
        private Optional<List<ArithRecord>> recent_records = (Optional<List<ArithRecord>>) Optional.EMPTY;

        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        // 背景
        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;

        // 展示信息
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        private Optional<CalculatorType> calculator_type = (Optional<CalculatorType>) Optional.EMPTY;

        private Optional<String> data_source = (Optional<String>) Optional.EMPTY;

        public Calculator() {}

        public Calculator(Image skill_icon) {
            this.skill_icon = skill_icon;
        }

        public Optional<String> getApproximateValue() {
            return approximate_value;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<CalculatorType> getCalculatorType() {
            return calculator_type;
        }

        public Optional<String> getDataSource() {
            return data_source;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<String> getExpression() {
            return expression;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        // 历史算式
        public Optional<List<ArithRecord>> getRecentRecords() {
            return recent_records;
        }

        public Optional<String> getResultUnit() {
            return result_unit;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public Optional<String> getValue() {
            return value;
        }

        public Calculator setApproximateValue(String approximate_value) {
            this.approximate_value = Optional.of(approximate_value);
            return this;
        }

        public Calculator setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public Calculator setCalculatorType(CalculatorType calculator_type) {
            this.calculator_type = Optional.of(calculator_type);
            return this;
        }

        public Calculator setDataSource(String data_source) {
            this.data_source = Optional.of(data_source);
            return this;
        }

        public Calculator setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        public Calculator setExpression(String expression) {
            this.expression = Optional.of(expression);
            return this;
        }

        public Calculator setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        // 历史算式
        public Calculator setRecentRecords(List<ArithRecord> recent_records) {
            this.recent_records = Optional.of(recent_records);
            return this;
        }

        public Calculator setResultUnit(String result_unit) {
            this.result_unit = Optional.of(result_unit);
            return this;
        }

        @Required
        public Calculator setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        public Calculator setValue(String value) {
            this.value = Optional.of(value);
            return this;
        }
    }

    @NamespaceName(name = "ButtonList", namespace = "Template")
    public static class ButtonList implements InstructionPayload {
        /**
         * This is a required list held by reference. The no-arg constructor leaves it null.
         */
        @Required
        private List<SingleButton> buttons;

        public ButtonList() {}

        public ButtonList(List<SingleButton> buttons) {
            this.buttons = buttons;
        }

        @Required
        public List<SingleButton> getButtons() {
            return buttons;
        }

        @Required
        public ButtonList setButtons(List<SingleButton> buttons) {
            this.buttons = buttons;
            return this;
        }
    }


    public static class Button {
        /**
         * button的文案
         */
        @Required
        private String text;

        /**
         * button对应的action
         */
        private Optional<Agent.Action> action = (Optional<Agent.Action>) Optional.EMPTY;

        /**
         * action and action_list are independent optional fields. Setting one leaves the other as
         * it was, so both can be present at once.
         */
        private Optional<List<Agent.Action>> action_list = (Optional<List<Agent.Action>>) Optional.EMPTY;

        /**
         * On Button, launcher is required and stored unwrapped, while AudioProvider, Calculator
         * and AutomationScenarioList hold it as an optional. A Button built with the no-arg
         * constructor has a null launcher.
         */
        @Required
        private Launcher launcher;

        private Optional<String> bind_query = (Optional<String>) Optional.EMPTY;

        public Button() {}

        public Button(String text, Launcher launcher) {
            this.text = text;
            this.launcher = launcher;
        }

        public Optional<Agent.Action> getAction() {
            return action;
        }

        public Optional<List<Agent.Action>> getActionList() {
            return action_list;
        }

        public Optional<String> getBindQuery() {
            return bind_query;
        }

        @Required
        public Launcher getLauncher() {
            return launcher;
        }

        @Required
        public String getText() {
            return text;
        }

        public Button setAction(Agent.Action action) {
            this.action = Optional.of(action);
            return this;
        }

        public Button setActionList(List<Agent.Action> actionList) {
            this.action_list = Optional.of(actionList);
            return this;
        }

        public Button setBindQuery(String bindQuery) {
            this.bind_query = Optional.of(bindQuery);
            return this;
        }

        @Required
        public Button setLauncher(Launcher launcher) {
            this.launcher = launcher;
            return this;
        }

        @Required
        public Button setText(String text) {
            this.text = text;
            return this;
        }
    }
    @NamespaceName(name = "BuslineInfo", namespace = "Template")
    public static class BuslineInfo implements InstructionPayload {

        /**
         * The lines list is held by reference, as in the other list setters. Changes the caller
         * makes after setLines are seen through getLines().
         */
        @Required
        private List<Maps.Busline> lines;

        @Required
        private String bus_name;

        @Required
        private String current_station;

        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;

        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        public BuslineInfo() {}

        public BuslineInfo(List<Maps.Busline> lines, String bus_name, String current_station) {
            this.lines = lines;
            this.bus_name = bus_name;
            this.current_station = current_station;
        }

        @Required
        public String getBusName() {
            return bus_name;
        }

        @Required
        public String getCurrentStation() {
            return current_station;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public List<Maps.Busline> getLines() {
            return lines;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        @Required
        public BuslineInfo setBusName(String bus_name) {
            this.bus_name = bus_name;
            return this;
        }

        @Required
        public BuslineInfo setCurrentStation(String current_station) {
            this.current_station = current_station;
            return this;
        }

        public BuslineInfo setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        @Required
        public BuslineInfo setLines(List<Maps.Busline> lines) {
            this.lines = lines;
            return this;
        }

        public BuslineInfo setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }
    }


    @NamespaceName(name = "AutomationScenarioList", namespace = "Template")
    public static class AutomationScenarioList implements InstructionPayload {
        /**
         * This is a required list held by reference. The no-arg constructor leaves it null, and
         * the optional fields start empty.
         */
        @Required
        private List<ScenarioInfo> items;

        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;
        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;

        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        public AutomationScenarioList() {}

        public AutomationScenarioList(List<ScenarioInfo> items) {
            this.items = items;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public List<ScenarioInfo> getItems() {
            return items;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public AutomationScenarioList setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public AutomationScenarioList setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        @Required
        public AutomationScenarioList setItems(List<ScenarioInfo> items) {
            this.items = items;
            return this;
        }

        public AutomationScenarioList setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public AutomationScenarioList setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }
    }

    @NamespaceName(name = "AutoAutomatic", namespace = "Template")
    public static class AutoAutomatic implements InstructionPayload {

        /**
         * This is the only field, and it is required. The no-arg constructor leaves it null.
         */
        @Required
        private Title rule_name;

        public AutoAutomatic() {}

        public AutoAutomatic(Title rule_name) {
            this.rule_name = rule_name;
        }

        @Required
        public Title getRuleName() {
            return rule_name;
        }

        @Required
        public AutoAutomatic setRuleName(Title rule_name) {
            this.rule_name = rule_name;
            return this;
        }
    }

    /**
     * Each constant carries an explicit id, so getId stays fixed if the constants are reordered.
     * The id is separate from ordinal(). UNKNOWN is 0 here and the known sources run 1 to 3.
     */
    public enum AppEntitySource {
        @JsonEnumDefaultValue UNKNOWN(0),
        /**
         * 高优先级
         */
        APP_SEARCH_HIGH(1),
        /**
         * 低优先级
         */
        APP_SEARCH_LOW(2),
        /**
         * 广告
         */
        AD(3);

        private int id;

        AppEntitySource(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Unlike AppEntitySource, UNKNOWN is -1 here, so FEEDBACK is 0 and ADS is 1. Code that reads
     * id 0 as unknown for both enums would misread FEEDBACK.
     */
    public enum AttachmentType {
        @JsonEnumDefaultValue UNKNOWN(-1),
        FEEDBACK(0),
        ADS(1);

        private int id;

        AttachmentType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Application AppEntity 数据结构
     */
    public static class AppEntity {
        /**
         * App
         */
        @Required
        private AndroidApp app;
        /**
         * App 控制方式
         */
        @Required
        private AppControl control;

        /**
         * 应用的来源
         */
        private Optional<AppEntitySource> source = (Optional<AppEntitySource>) Optional.EMPTY;

        /**
         * 广告所需参数
         */
        private Optional<AppAds> ads = (Optional<AppAds>) Optional.EMPTY;

        /**
         * Required setters store the argument as given. No check for null happens here, so a
         * required field is only filled when a caller supplies a value.
         */
        @Required
        public AppEntity setApp(AndroidApp app) {
            this.app = app;
            return this;
        }

        @Required
        public AppEntity setControl(AppControl control) {
            this.control = control;
            return this;
        }

        public AppEntity setSource(AppEntitySource source) {
            // Wraps the value in Optional.of, which maps null to EMPTY, so passing null clears
            // the field.
            this.source = Optional.of(source);
            return this;
        }

        public AppEntity setAds(AppAds ads) {
            this.ads = Optional.of(ads);
            return this;
        }

        @Required
        public AndroidApp getApp() {
            return app;
        }

        @Required
        public AppControl getControl() {
            return control;
        }

        public Optional<AppEntitySource> getSource() {
            return source;
        }

        public Optional<AppAds> getAds() {
            return ads;
        }

        /**
         * Fills only the two required fields; source and ads stay EMPTY.
         */
        public AppEntity(AndroidApp app, AppControl control) {
            this.app = app;
            this.control = control;
        }

        /**
         * Leaves app and control null until setApp and setControl are called.
         */
        public AppEntity() {
        }
    }

    /**
     * with_ads, ext_apk_channel and the seven monitor-url lists are required. The remaining
     * strings are optional.
     */
    public static class AppAds {
        /**
         * 是否带广告
         */
        @Required
        private boolean with_ads;
        /**
         * Every optional field starts as the shared Optional.EMPTY, cast unchecked to the
         * field's type. Its getter returns that same instance until the setter runs.
         */
        private Optional<String> app_ref = (Optional<String>) Optional.EMPTY;
        /**
         * 广告的落地页
         */
        private Optional<String> landing_page_url = (Optional<String>) Optional.EMPTY;
        /**
         * float card 的 url
         */
        private Optional<String> float_card_url = (Optional<String>) Optional.EMPTY;
        private Optional<String> ex = (Optional<String>) Optional.EMPTY;
        private Optional<String> ai_ex = (Optional<String>) Optional.EMPTY;
        /**
         * deep link
         */
        private Optional<String> deep_link = (Optional<String>) Optional.EMPTY;
        /**
         * tracking 策略
         */
        private Optional<String> tracking_strategy = (Optional<String>) Optional.EMPTY;
        /**
         * APK 的渠道字段
         */
        @Required
        private String ext_apk_channel;
        /**
         * 展示时的 monitor url
         */
        @Required
        private List<String> view_monitor_urls;
        /**
         * 点击时的 monitor url
         */
        @Required
        private List<String> click_monitor_urls;
        /**
         * 拉起应用时的 monitor url
         */
        @Required
        private List<String> launch_monitor_urls;
        /**
         * 开始下载应用时的 monitor url
         */
        @Required
        private List<String> start_download_monitor_urls;
        /**
         * 完成下载应用时的 monitor url
         */
        @Required
        private List<String> finish_download_monitor_urls;
        /**
         * 开始安装应用时的 monitor url
         */
        @Required
        private List<String> start_install_monitor_urls;
        /**
         * 完成安装应用时的 monitor url
         */
        @Required
        private List<String> finish_install_monitor_urls;

        /**
         * with_ads is a primitive, so an AppAds built with the no-arg constructor reports false
         * until this is called.
         */
        @Required
        public AppAds setWithAds(boolean with_ads) {
            this.with_ads = with_ads;
            return this;
        }

        public AppAds setAppRef(String app_ref) {
            this.app_ref = Optional.of(app_ref);
            return this;
        }

        public AppAds setLandingPageUrl(String landing_page_url) {
            this.landing_page_url = Optional.of(landing_page_url);
            return this;
        }

        public AppAds setFloatCardUrl(String float_card_url) {
            this.float_card_url = Optional.of(float_card_url);
            return this;
        }

        public AppAds setEx(String ex) {
            this.ex = Optional.of(ex);
            return this;
        }

        public AppAds setAiEx(String ai_ex) {
            this.ai_ex = Optional.of(ai_ex);
            return this;
        }

        public AppAds setDeepLink(String deep_link) {
            this.deep_link = Optional.of(deep_link);
            return this;
        }

        public AppAds setTrackingStrategy(String tracking_strategy) {
            this.tracking_strategy = Optional.of(tracking_strategy);
            return this;
        }

        @Required
        public AppAds setExtApkChannel(String ext_apk_channel) {
            this.ext_apk_channel = ext_apk_channel;
            return this;
        }

        /**
         * The list is kept by reference, not copied. Later changes to the caller's list show
         * through getViewMonitorUrls, and the same holds for every list setter in this class.
         */
        @Required
        public AppAds setViewMonitorUrls(List<String> view_monitor_urls) {
            this.view_monitor_urls = view_monitor_urls;
            return this;
        }

        @Required
        public AppAds setClickMonitorUrls(List<String> click_monitor_urls) {
            this.click_monitor_urls = click_monitor_urls;
            return this;
        }

        @Required
        public AppAds setLaunchMonitorUrls(List<String> launch_monitor_urls) {
            this.launch_monitor_urls = launch_monitor_urls;
            return this;
        }

        @Required
        public AppAds setStartDownloadMonitorUrls(List<String> start_download_monitor_urls) {
            this.start_download_monitor_urls = start_download_monitor_urls;
            return this;
        }

        @Required
        public AppAds setFinishDownloadMonitorUrls(List<String> finish_download_monitor_urls) {
            this.finish_download_monitor_urls = finish_download_monitor_urls;
            return this;
        }

        @Required
        public AppAds setStartInstallMonitorUrls(List<String> start_install_monitor_urls) {
            this.start_install_monitor_urls = start_install_monitor_urls;
            return this;
        }

        @Required
        public AppAds setFinishInstallMonitorUrls(List<String> finish_install_monitor_urls) {
            this.finish_install_monitor_urls = finish_install_monitor_urls;
            return this;
        }

        @Required
        public boolean isWithAds() {
            return with_ads;
        }

        public Optional<String> getAppRef() {
            return app_ref;
        }

        public Optional<String> getLandingPageUrl() {
            return landing_page_url;
        }

        public Optional<String> getFloatCardUrl() {
            return float_card_url;
        }

        public Optional<String> getEx() {
            return ex;
        }

        public Optional<String> getAiEx() {
            return ai_ex;
        }

        public Optional<String> getDeepLink() {
            return deep_link;
        }

        public Optional<String> getTrackingStrategy() {
            return tracking_strategy;
        }

        @Required
        public String getExtApkChannel() {
            return ext_apk_channel;
        }

        @Required
        public List<String> getViewMonitorUrls() {
            return view_monitor_urls;
        }

        @Required
        public List<String> getClickMonitorUrls() {
            return click_monitor_urls;
        }

        @Required
        public List<String> getLaunchMonitorUrls() {
            return launch_monitor_urls;
        }

        @Required
        public List<String> getStartDownloadMonitorUrls() {
            return start_download_monitor_urls;
        }

        @Required
        public List<String> getFinishDownloadMonitorUrls() {
            return finish_download_monitor_urls;
        }

        @Required
        public List<String> getStartInstallMonitorUrls() {
            return start_install_monitor_urls;
        }

        @Required
        public List<String> getFinishInstallMonitorUrls() {
            return finish_install_monitor_urls;
        }

        /**
         * Seven List<String> parameters follow ext_apk_channel, so swapping any two of them still
         * compiles. The order is view, click, launch, start download, finish download, start
         * install, finish install.
         */
        public AppAds(boolean with_ads,
                      String ext_apk_channel,
                      List<String> view_monitor_urls,
                      List<String> click_monitor_urls,
                      List<String> launch_monitor_urls,
                      List<String> start_download_monitor_urls,
                      List<String> finish_download_monitor_urls,
                      List<String> start_install_monitor_urls,
                      List<String> finish_install_monitor_urls) {
            this.with_ads = with_ads;
            this.ext_apk_channel = ext_apk_channel;
            this.view_monitor_urls = view_monitor_urls;
            this.click_monitor_urls = click_monitor_urls;
            this.launch_monitor_urls = launch_monitor_urls;
            this.start_download_monitor_urls = start_download_monitor_urls;
            this.finish_download_monitor_urls = finish_download_monitor_urls;
            this.start_install_monitor_urls = start_install_monitor_urls;
            this.finish_install_monitor_urls = finish_install_monitor_urls;
        }

        /**
         * Required lists and ext_apk_channel stay null and with_ads stays false until their
         * setters run.
         */
        public AppAds() {
        }
    }

    public static class AppControl {
        @Required private String type;
        @Required private String name;
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        private Optional<String> app_sign = (Optional<String>) Optional.EMPTY;
        private Optional<String> nonce = (Optional<String>) Optional.EMPTY;

        @Required
        public AppControl setType(String type) {
            this.type = type;
            return this;
        }

        @Required
        public AppControl setName(String name) {
            this.name = name;
            return this;
        }

        public AppControl setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * Takes appSign in camel case but fills the app_sign field read by getAppSign.
         */
        public AppControl setAppSign(String appSign) {
            this.app_sign = Optional.of(appSign);
            return this;
        }

        public AppControl setNonce(String nonce) {
            this.nonce = Optional.of(nonce);
            return this;
        }

        @Required
        public String getType() {
            return type;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<String> getAppSign() {
            return app_sign;
        }

        public Optional<String> getNonce() {
            return nonce;
        }

        /**
         * Both arguments are String, in the order (type, name), so swapping them compiles.
         */
        public AppControl(String type, String name) {
            this.type = type;
            this.name = name;
        }

        /**
         * Leaves type and name null; launcher, app_sign and nonce stay EMPTY.
         */
        public AppControl() {
        }
    }

    /**
     * The annotation pairs this payload with namespace "Template" and name "Application". apps and
     * recommend_apps are separate lists, and only apps is required.
     */
    @NamespaceName(namespace = "Template", name = "Application")
    public static class Application implements InstructionPayload {
        @Required private Image skill_icon;
        @Required private List<AppEntity> apps;
        private Optional<Boolean> with_interaction = (Optional<Boolean>) Optional.EMPTY;
        /**
         * Wraps a List without copying it, so the Optional holds the caller's own list.
         */
        private Optional<List<AppEntity>> recommend_apps = (Optional<List<AppEntity>>) Optional.EMPTY;
        private Optional<String> search_keyword = (Optional<String>) Optional.EMPTY;
        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        @Required
        public Application setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        @Required
        public Application setApps(List<AppEntity> apps) {
            // The apps list is stored by reference, not copied.
            this.apps = apps;
            return this;
        }

        /**
         * A primitive boolean argument, such as a literal true, resolves to this deprecated
         * overload, because Java prefers a match without boxing. Pass a Boolean to reach the other
         * overload. Both fill the same field.
         */
        @Deprecated
        public Application setWithInteraction(boolean with_interaction) {
            this.with_interaction = Optional.of(with_interaction);
            return this;
        }

        public Application setWithInteraction(Boolean with_interaction) {
            this.with_interaction = Optional.of(with_interaction);
            return this;
        }

        public Application setRecommendApps(List<AppEntity> recommend_apps) {
            this.recommend_apps = Optional.of(recommend_apps);
            return this;
        }

        public Application setSearchKeyword(String searchKeyword) {
            this.search_keyword = Optional.of(searchKeyword);
            return this;
        }

        public Application setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public Application setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public List<AppEntity> getApps() {
            return apps;
        }

        /**
         * Named like a boolean getter, but it returns the Optional wrapper, which stays EMPTY
         * until a setter has run.
         */
        public Optional<Boolean> isWithInteraction() {
            return with_interaction;
        }

        public Optional<List<AppEntity>> getRecommendApps() {
            return recommend_apps;
        }

        public Optional<String> getSearchKeyword() {
            return search_keyword;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        /**
         * Sets only skill_icon and apps; the five optional fields stay EMPTY.
         */
        public Application(Image skill_icon, List<AppEntity> apps) {
            this.skill_icon = skill_icon;
            this.apps = apps;
        }

        /**
         * Leaves skill_icon and apps null until their setters run.
         */
        public Application() {
        }
    }

    /**
     * key_code is a primitive int, so the no-arg constructor leaves it 0, indistinguishable from
     * an explicit 0.
     */
    public static class AndroidKeyCode {
        @Required private int key_code;
        private Optional<String> description = (Optional<String>) Optional.EMPTY;
        private Optional<Task> task = (Optional<Task>) Optional.EMPTY;

        @Required
        public AndroidKeyCode setKeyCode(int key_code) {
            this.key_code = key_code;
            return this;
        }

        public AndroidKeyCode setDescription(String description) {
            this.description = Optional.of(description);
            return this;
        }

        public AndroidKeyCode setTask(Task task) {
            this.task = Optional.of(task);
            return this;
        }

        @Required
        public int getKeyCode() {
            return key_code;
        }

        public Optional<String> getDescription() {
            return description;
        }

        public Optional<Task> getTask() {
            return task;
        }

        public AndroidKeyCode(int key_code) {
            this.key_code = key_code;
        }

        public AndroidKeyCode() {
        }
    }

    /**
     * Eight fields are required. artist_id is an int, while audio_id and album_id are Strings.
     */
    public static class AudioInfo {
        @Required
        private String audio_id;
        @Required
        private String audio_name;
        @Required
        private String artist_name;
        @Required
        private int artist_id;
        @Required
        private String album_name;
        @Required
        private String album_id;
        @Required
        private Image cover;
        @Required
        private List<String> controls;

        private Optional<String> lyric_url = (Optional<String>) Optional.EMPTY;
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        private Optional<Boolean> is_vip = (Optional<Boolean>) Optional.EMPTY;
        private Optional<Boolean> is_original = (Optional<Boolean>) Optional.EMPTY;
        private Optional<EntityInfo> entity_info = (Optional<EntityInfo>) Optional.EMPTY;
        private Optional<Boolean> payment = (Optional<Boolean>) Optional.EMPTY;

        @Required
        public AudioInfo setAudioId(String audio_id) {
            this.audio_id = audio_id;
            return this;
        }

        @Required
        public AudioInfo setAudioName(String audio_name) {
            this.audio_name = audio_name;
            return this;
        }

        @Required
        public AudioInfo setArtistName(String artist_name) {
            this.artist_name = artist_name;
            return this;
        }

        @Required
        public AudioInfo setArtistId(int artist_id) {
            this.artist_id = artist_id;
            return this;
        }

        @Required
        public AudioInfo setAlbumName(String album_name) {
            this.album_name = album_name;
            return this;
        }

        @Required
        public AudioInfo setAlbumId(String album_id) {
            this.album_id = album_id;
            return this;
        }

        @Required
        public AudioInfo setCover(Image cover) {
            this.cover = cover;
            return this;
        }

        @Required
        public AudioInfo setControls(List<String> controls) {
            // controls is stored by reference, so later edits to the caller's list are visible
            // through getControls.
            this.controls = controls;
            return this;
        }

        public AudioInfo setLyricUrl(String lyric_url) {
            this.lyric_url = Optional.of(lyric_url);
            return this;
        }

        public AudioInfo setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * Same overload rule as Application.setWithInteraction: a primitive argument picks this
         * deprecated form, and a Boolean picks the one below. Either way is_vip is filled.
         */
        @Deprecated
        public AudioInfo setIsVip(boolean is_vip) {
            this.is_vip = Optional.of(is_vip);
            return this;
        }

        /**
         * A primitive argument lands here rather than on setIsOriginal(Boolean). Both store the
         * same field.
         */
        @Deprecated
        public AudioInfo setIsOriginal(boolean is_original) {
            this.is_original = Optional.of(is_original);
            return this;
        }

        public AudioInfo setEntityInfo(EntityInfo entity_info) {
            this.entity_info = Optional.of(entity_info);
            return this;
        }

        /**
         * A primitive argument lands here rather than on setPayment(Boolean). Both store the same
         * field.
         */
        @Deprecated
        public AudioInfo setPayment(boolean payment) {
            this.payment = Optional.of(payment);
            return this;
        }

        public AudioInfo setIsVip(Boolean is_vip) {
            this.is_vip = Optional.of(is_vip);
            return this;
        }

        public AudioInfo setIsOriginal(Boolean is_original) {
            this.is_original = Optional.of(is_original);
            return this;
        }

        public AudioInfo setPayment(Boolean payment) {
            this.payment = Optional.of(payment);
            return this;
        }

        @Required
        public String getAudioId() {
            return audio_id;
        }

        @Required
        public String getAudioName() {
            return audio_name;
        }

        @Required
        public String getArtistName() {
            return artist_name;
        }

        @Required
        public int getArtistId() {
            return artist_id;
        }

        @Required
        public String getAlbumName() {
            return album_name;
        }

        @Required
        public String getAlbumId() {
            return album_id;
        }

        @Required
        public Image getCover() {
            return cover;
        }

        @Required
        public List<String> getControls() {
            return controls;
        }

        public Optional<String> getLyricUrl() {
            return lyric_url;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        /**
         * Returns the wrapper, not a boolean; it is EMPTY unless one of the setIsVip overloads was
         * called.
         */
        public Optional<Boolean> isVip() {
            return is_vip;
        }

        public Optional<Boolean> isOriginal() {
            return is_original;
        }

        public Optional<EntityInfo> getEntityInfo() {
            return entity_info;
        }

        public Optional<Boolean> isPayment() {
            return payment;
        }

        /**
         * The arguments follow the field order: audio_id, audio_name, artist_name, artist_id,
         * album_name, album_id, cover, controls. Several adjacent Strings mean a swap still
         * compiles.
         */
        public AudioInfo(String audio_id,
                         String audio_name,
                         String artist_name,
                         int artist_id,
                         String album_name,
                         String album_id,
                         Image cover,
                         List<String> controls) {
            this.audio_id = audio_id;
            this.audio_name = audio_name;
            this.artist_name = artist_name;
            this.artist_id = artist_id;
            this.album_name = album_name;
            this.album_id = album_id;
            this.cover = cover;
            this.controls = controls;
        }

        /**
         * Leaves every required String, cover and controls null and artist_id 0. All six optional
         * fields stay EMPTY.
         */
        public AudioInfo() {
        }
    }

    /**
     * All three fields are required; the no-arg constructor leaves them null.
     */
    public static class AdsAttachment {
        @Required private Image image;
        @Required private Launcher img_launcher;
        @Required private String tag;

        @Required
        public AdsAttachment setImage(Image image) {
            this.image = image;
            return this;
        }

        @Required
        public AdsAttachment setImgLauncher(Launcher img_launcher) {
            this.img_launcher = img_launcher;
            return this;
        }

        @Required
        public AdsAttachment setTag(String tag) {
            this.tag = tag;
            return this;
        }

        @Required
        public Image getImage() {
            return image;
        }

        @Required
        public Launcher getImgLauncher() {
            return img_launcher;
        }

        @Required
        public String getTag() {
            return tag;
        }

        /**
         * Arguments are (image, img_launcher, tag); only tag is a String, so the compiler catches
         * a swap among the other two.
         */
        public AdsAttachment(Image image, Launcher img_launcher, String tag) {
            this.image = image;
            this.img_launcher = img_launcher;
            this.tag = tag;
        }

        /**
         * Leaves image, img_launcher and tag null until their setters run.
         */
        public AdsAttachment() {
        }
    }

    /**
     * type is stored separately from feedback and ads. Nothing in this class makes type ADS imply
     * that ads is set, or stops both payloads from being set at once.
     */
    @NamespaceName(namespace = "Template", name = "Attachment")
    public static class Attachment implements InstructionPayload {
        @Required private String id;
        @Required private AttachmentType type;
        private Optional<FeedbackAttachment> feedback = (Optional<FeedbackAttachment>) Optional.EMPTY;
        private Optional<AdsAttachment> ads = (Optional<AdsAttachment>) Optional.EMPTY;

        @Required
        public Attachment setId(String id) {
            this.id = id;
            return this;
        }

        @Required
        public Attachment setType(AttachmentType type) {
            this.type = type;
            return this;
        }

        public Attachment setFeedback(FeedbackAttachment feedback) {
            this.feedback = Optional.of(feedback);
            return this;
        }

        public Attachment setAds(AdsAttachment ads) {
            this.ads = Optional.of(ads);
            return this;
        }

        @Required
        public String getId() {
            return id;
        }

        @Required
        public AttachmentType getType() {
            return type;
        }

        public Optional<FeedbackAttachment> getFeedback() {
            return feedback;
        }

        public Optional<AdsAttachment> getAds() {
            return ads;
        }

        /**
         * Sets only id and type, so feedback and ads stay EMPTY whatever type says.
         */
        public Attachment(String id, AttachmentType type) {
            this.id = id;
            this.type = type;
        }

        /**
         * Leaves id and type null; feedback and ads stay EMPTY.
         */
        public Attachment() {
        }
    }

    /**
     * Each constant carries an explicit id instead of relying on ordinal(). Constants may be
     * reordered or inserted only if every existing id keeps its value; ids now run 0 to 2 with no
     * gaps.
     */
    public static enum IntentTargetDisplay {
        @JsonEnumDefaultValue
        CURRENT_DEVICE_SCREEN(0),
        FLEX_PINNED_WINDOW(1),
        SECONDARY_PROJECT_SCREEN(2);

        private int id;

        private IntentTargetDisplay(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Same id scheme as IntentTargetDisplay: ids are fixed per constant (LOCAL is 0, PHONE is 2)
     * and must not change when the list is edited.
     */
    public static enum AppDeviceCategory {
        @JsonEnumDefaultValue
        LOCAL(0),
        SECONDARY_SCREEN_PROJECTION(1),
        PHONE(2);

        private int id;

        private AppDeviceCategory(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * type, pkg_name and uri have no default: after the no-argument constructor they stay null
     * until their setters run. All seven optional fields begin EMPTY.
     */
    public static class AndroidIntent {
        private Optional<String> permission;
        private Optional<Template.OnError> on_error;
        private Optional<Integer> min_version;
        private Optional<ObjectNode> params;
        private Optional<Template.CustomBackground> background;
        private Optional<Template.Task> task;
        private Optional<Template.IntentTargetDisplay> target_display;
        @Required
        private String type;
        @Required
        private String pkg_name;
        @Required
        private String uri;

        public AndroidIntent() {
            this.permission = (Optional<String>) Optional.EMPTY;
            this.on_error = (Optional<Template.OnError>) Optional.EMPTY;
            this.min_version = (Optional<Integer>) Optional.EMPTY;
            this.params = (Optional<ObjectNode>) Optional.EMPTY;
            this.background = (Optional<Template.CustomBackground>) Optional.EMPTY;
            this.task = (Optional<Template.Task>) Optional.EMPTY;
            this.target_display = (Optional<Template.IntentTargetDisplay>) Optional.EMPTY;
        }

        public Optional<Template.CustomBackground> getBackground() {
            return background;
        }

        public Optional<Integer> getMinVersion() {
            return min_version;
        }

        public Optional<Template.OnError> getOnError() {
            return on_error;
        }

        public Optional<ObjectNode> getParams() {
            return params;
        }

        public Optional<String> getPermission() {
            return permission;
        }

        @Required
        public String getPkgName() {
            return pkg_name;
        }

        public Optional<Template.IntentTargetDisplay> getTargetDisplay() {
            return target_display;
        }

        public Optional<Template.Task> getTask() {
            return task;
        }

        @Required
        public String getType() {
            return type;
        }

        @Required
        public String getUri() {
            return uri;
        }

        public Template.AndroidIntent setBackground(Template.CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        /**
         * An int literal resolves here rather than to setMinVersion(Integer), because overload
         * resolution tries the primitive match before boxing. Both overloads store the same
         * result.
         */
        @Deprecated
        public Template.AndroidIntent setMinVersion(int min_version) {
            this.min_version = Optional.of(min_version);
            return this;
        }

        public Template.AndroidIntent setOnError(Template.OnError on_error) {
            this.on_error = Optional.of(on_error);
            return this;
        }

        /**
         * The ObjectNode is stored by reference, so later changes the caller makes to it are
         * visible through getParams.
         */
        public Template.AndroidIntent setParams(ObjectNode params) {
            this.params = Optional.of(params);
            return this;
        }

        public Template.AndroidIntent setPermission(String permission) {
            this.permission = Optional.of(permission);
            return this;
        }

        @Required
        public Template.AndroidIntent setPkgName(String pkg_name) {
            this.pkg_name = pkg_name;
            return this;
        }

        public Template.AndroidIntent setTargetDisplay(Template.IntentTargetDisplay target_display) {
            this.target_display = Optional.of(target_display);
            return this;
        }

        public Template.AndroidIntent setTask(Template.Task task) {
            this.task = Optional.of(task);
            return this;
        }

        @Required
        public Template.AndroidIntent setType(String type) {
            this.type = type;
            return this;
        }

        @Required
        public Template.AndroidIntent setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Template.AndroidIntent setMinVersion(Integer min_version) {
            this.min_version = Optional.of(min_version);
            return this;
        }

        /**
         * Must set the same seven optional fields to EMPTY as the no-argument constructor. A field
         * added to the class has to be initialised in both, or its getter returns null instead of
         * EMPTY.
         */
        public AndroidIntent(String type, String pkg_name, String uri) {
            this.permission = (Optional<String>) Optional.EMPTY;
            this.on_error = (Optional<Template.OnError>) Optional.EMPTY;
            this.min_version = (Optional<Integer>) Optional.EMPTY;
            this.params = (Optional<ObjectNode>) Optional.EMPTY;
            this.background = (Optional<Template.CustomBackground>) Optional.EMPTY;
            this.task = (Optional<Template.Task>) Optional.EMPTY;
            this.target_display = (Optional<Template.IntentTargetDisplay>) Optional.EMPTY;
            this.type = type;
            this.pkg_name = pkg_name;
            this.uri = uri;
        }
    }

    /**
     * Seventeen optional fields and three required ones (name, pkg_name, icon). apk_size is an
     * Integer and app_size a Long; each has its own deprecated primitive setter.
     */
    public static class AndroidApp {
        private Optional<String> slogan;
        private Optional<String> tag;
        private Optional<Float> rating_score;
        private Optional<Integer> apk_size;
        private Optional<Template.AppVersion> version;
        private Optional<Long> downloads;
        private Optional<String> developer;
        private Optional<Template.Launcher> privacy;
        private Optional<Template.Launcher> auth;
        private Optional<Long> app_size;
        private Optional<Template.Launcher> open_page;
        private Optional<String> page_identifier;
        private Optional<Template.AppDeviceCategory> app_device_category;
        private Optional<String> project_device_id;
        private Optional<Template.Launcher> introduction;
        private Optional<String> page_identifier_data;
        private Optional<Template.PinAppInfo> pin_app_info;
        @Required
        private String name;
        @Required
        private String pkg_name;
        @Required
        private Template.Image icon;

        public AndroidApp() {
            this.slogan = (Optional<String>) Optional.EMPTY;
            this.tag = (Optional<String>) Optional.EMPTY;
            this.rating_score = (Optional<Float>) Optional.EMPTY;
            this.apk_size = (Optional<Integer>) Optional.EMPTY;
            this.version = (Optional<Template.AppVersion>) Optional.EMPTY;
            this.downloads = (Optional<Long>) Optional.EMPTY;
            this.developer = (Optional<String>) Optional.EMPTY;
            this.privacy = (Optional<Template.Launcher>) Optional.EMPTY;
            this.auth = (Optional<Template.Launcher>) Optional.EMPTY;
            this.app_size = (Optional<Long>) Optional.EMPTY;
            this.open_page = (Optional<Template.Launcher>) Optional.EMPTY;
            this.page_identifier = (Optional<String>) Optional.EMPTY;
            this.app_device_category = (Optional<Template.AppDeviceCategory>) Optional.EMPTY;
            this.project_device_id = (Optional<String>) Optional.EMPTY;
            this.introduction = (Optional<Template.Launcher>) Optional.EMPTY;
            this.page_identifier_data = (Optional<String>) Optional.EMPTY;
            this.pin_app_info = (Optional<Template.PinAppInfo>) Optional.EMPTY;
        }

        public Optional<Integer> getApkSize() {
            return apk_size;
        }

        public Optional<Template.AppDeviceCategory> getAppDeviceCategory() {
            return app_device_category;
        }

        public Optional<Long> getAppSize() {
            return app_size;
        }

        public Optional<Template.Launcher> getAuth() {
            return auth;
        }

        public Optional<String> getDeveloper() {
            return developer;
        }

        public Optional<Long> getDownloads() {
            return downloads;
        }

        @Required
        public Template.Image getIcon() {
            return icon;
        }

        public Optional<Template.Launcher> getIntroduction() {
            return introduction;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<Template.Launcher> getOpenPage() {
            return open_page;
        }

        public Optional<String> getPageIdentifier() {
            return page_identifier;
        }

        public Optional<String> getPageIdentifierData() {
            return page_identifier_data;
        }

        public Optional<Template.PinAppInfo> getPinAppInfo() {
            return pin_app_info;
        }

        @Required
        public String getPkgName() {
            return pkg_name;
        }

        public Optional<Template.Launcher> getPrivacy() {
            return privacy;
        }

        public Optional<String> getProjectDeviceId() {
            return project_device_id;
        }

        public Optional<Float> getRatingScore() {
            return rating_score;
        }

        public Optional<String> getSlogan() {
            return slogan;
        }

        public Optional<String> getTag() {
            return tag;
        }

        public Optional<Template.AppVersion> getVersion() {
            return version;
        }

        /**
         * Deprecated primitive overload: a plain int argument lands here ahead of
         * setApkSize(Integer). The same holds for setAppSize(long), setDownloads(long) and
         * setRatingScore(float) against their boxed twins.
         */
        @Deprecated
        public Template.AndroidApp setApkSize(int apk_size) {
            this.apk_size = Optional.of(apk_size);
            return this;
        }

        public Template.AndroidApp setAppDeviceCategory(Template.AppDeviceCategory app_device_category) {
            this.app_device_category = Optional.of(app_device_category);
            return this;
        }

        @Deprecated
        public Template.AndroidApp setAppSize(long app_size) {
            this.app_size = Optional.of(app_size);
            return this;
        }

        public Template.AndroidApp setAuth(Template.Launcher auth) {
            this.auth = Optional.of(auth);
            return this;
        }

        public Template.AndroidApp setDeveloper(String developer) {
            this.developer = Optional.of(developer);
            return this;
        }

        @Deprecated
        public Template.AndroidApp setDownloads(long downloads) {
            this.downloads = Optional.of(downloads);
            return this;
        }

        @Required
        public Template.AndroidApp setIcon(Template.Image icon) {
            this.icon = icon;
            return this;
        }

        public Template.AndroidApp setIntroduction(Template.Launcher introduction) {
            this.introduction = Optional.of(introduction);
            return this;
        }

        @Required
        public Template.AndroidApp setName(String name) {
            this.name = name;
            return this;
        }

        public Template.AndroidApp setOpenPage(Template.Launcher open_page) {
            this.open_page = Optional.of(open_page);
            return this;
        }

        public Template.AndroidApp setPageIdentifier(String page_identifier) {
            this.page_identifier = Optional.of(page_identifier);
            return this;
        }

        public Template.AndroidApp setPageIdentifierData(String page_identifier_data) {
            this.page_identifier_data = Optional.of(page_identifier_data);
            return this;
        }

        public Template.AndroidApp setPinAppInfo(Template.PinAppInfo pin_app_info) {
            this.pin_app_info = Optional.of(pin_app_info);
            return this;
        }

        @Required
        public Template.AndroidApp setPkgName(String pkg_name) {
            this.pkg_name = pkg_name;
            return this;
        }

        public Template.AndroidApp setPrivacy(Template.Launcher privacy) {
            this.privacy = Optional.of(privacy);
            return this;
        }

        public Template.AndroidApp setProjectDeviceId(String project_device_id) {
            this.project_device_id = Optional.of(project_device_id);
            return this;
        }

        @Deprecated
        public Template.AndroidApp setRatingScore(float rating_score) {
            this.rating_score = Optional.of(rating_score);
            return this;
        }

        public Template.AndroidApp setSlogan(String slogan) {
            this.slogan = Optional.of(slogan);
            return this;
        }

        public Template.AndroidApp setTag(String tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public Template.AndroidApp setVersion(Template.AppVersion version) {
            this.version = Optional.of(version);
            return this;
        }

        public Template.AndroidApp setApkSize(Integer apk_size) {
            this.apk_size = Optional.of(apk_size);
            return this;
        }

        public Template.AndroidApp setAppSize(Long app_size) {
            this.app_size = Optional.of(app_size);
            return this;
        }

        public Template.AndroidApp setDownloads(Long downloads) {
            this.downloads = Optional.of(downloads);
            return this;
        }

        public Template.AndroidApp setRatingScore(Float rating_score) {
            this.rating_score = Optional.of(rating_score);
            return this;
        }

        /**
         * Repeats the EMPTY initialisation of all seventeen optional fields from the no-argument
         * constructor. Both lists must be kept in step when fields are added.
         */
        public AndroidApp(String name, String pkg_name, Template.Image icon) {
            this.slogan = (Optional<String>) Optional.EMPTY;
            this.tag = (Optional<String>) Optional.EMPTY;
            this.rating_score = (Optional<Float>) Optional.EMPTY;
            this.apk_size = (Optional<Integer>) Optional.EMPTY;
            this.version = (Optional<Template.AppVersion>) Optional.EMPTY;
            this.downloads = (Optional<Long>) Optional.EMPTY;
            this.developer = (Optional<String>) Optional.EMPTY;
            this.privacy = (Optional<Template.Launcher>) Optional.EMPTY;
            this.auth = (Optional<Template.Launcher>) Optional.EMPTY;
            this.app_size = (Optional<Long>) Optional.EMPTY;
            this.open_page = (Optional<Template.Launcher>) Optional.EMPTY;
            this.page_identifier = (Optional<String>) Optional.EMPTY;
            this.app_device_category = (Optional<Template.AppDeviceCategory>) Optional.EMPTY;
            this.project_device_id = (Optional<String>) Optional.EMPTY;
            this.introduction = (Optional<Template.Launcher>) Optional.EMPTY;
            this.page_identifier_data = (Optional<String>) Optional.EMPTY;
            this.pin_app_info = (Optional<Template.PinAppInfo>) Optional.EMPTY;
            this.name = name;
            this.pkg_name = pkg_name;
            this.icon = icon;
        }
    }

    public static class AncientPoemData {
        private Optional<String> meaning;
        @Required
        private String name;
        @Required
        private List<String> authors;
        @Required
        private String verse;
        @Required
        private String audio_id;
        @Required
        private String dynasty;

        public AncientPoemData() {
            this.meaning = (Optional<String>) Optional.EMPTY;
        }

        @Required
        public String getAudioId() {
            return audio_id;
        }
        @Required
        public List<String> getAuthors() {
            return authors;
        }
        @Required
        public String getDynasty() {
            return dynasty;
        }

        public Optional<String> getMeaning() {
            return meaning;
        }

        @Required
        public String getName() {
            return name;
        }
        @Required
        public String getVerse() {
            return verse;
        }

        @Required
        public Template.AncientPoemData setAudioId(String audio_id) {
            this.audio_id = audio_id;
            return this;
        }
        /**
         * The caller's list is stored as is, so later changes to it show through getAuthors. Null
         * is accepted without a check.
         */
        @Required
        public Template.AncientPoemData setAuthors(List<String> authors) {
            this.authors = authors;
            return this;
        }
        @Required
        public Template.AncientPoemData setDynasty(String dynasty) {
            this.dynasty = dynasty;
            return this;
        }

        /**
         * meaning is the only optional field. It is set through Optional.of, which maps null to
         * EMPTY, so setMeaning(null) clears it.
         */
        public Template.AncientPoemData setMeaning(String meaning) {
            this.meaning = Optional.of(meaning);
            return this;
        }

        @Required
        public Template.AncientPoemData setName(String name) {
            this.name = name;
            return this;
        }
        @Required
        public Template.AncientPoemData setVerse(String verse) {
            this.verse = verse;
            return this;
        }

        /**
         * Fills every required field in one call; meaning still starts EMPTY.
         */
        public AncientPoemData(String name, List<String> authors, String verse, String audio_id,
                               String dynasty) {
            this.meaning = (Optional<String>) Optional.EMPTY;
            this.name = name;
            this.authors = authors;
            this.verse = verse;
            this.audio_id = audio_id;
            this.dynasty = dynasty;
        }
    }

    @NamespaceName(name = "AncientPoem", namespace = "Template")
    @Deprecated
    public static class AncientPoem implements InstructionPayload {
        @Required
        private List<Template.AncientPoemData> poems;

        /**
         * Leaves poems null; setPoems must run before getPoems returns a list.
         */
        public AncientPoem() {
        }
        @Required
        public List<Template.AncientPoemData> getPoems() {
            return poems;
        }

        @Required
        public Template.AncientPoem setPoems(List<Template.AncientPoemData> poems) {
            this.poems = poems;
            return this;
        }

        /**
         * Keeps the given list reference, with no copy and no null check.
         */
        public AncientPoem(List<Template.AncientPoemData> poems) {
            this.poems = poems;
        }
    }

    /**
     * Payload with a single optional field; an instance from the no-argument constructor has text
     * EMPTY.
     */
    @NamespaceName(name = "AliveStatus", namespace = "Template")
    public static class AliveStatus implements InstructionPayload {
        private Optional<String> text;

        public AliveStatus() {
            this.text = (Optional<String>) Optional.EMPTY;
        }

        public Optional<String> getText() {
            return text;
        }

        public Template.AliveStatus setText(String text) {
            this.text = Optional.of(text);
            return this;
        }
    }

    /** Alarm instruction related definitions */
    @NamespaceName(name = "Alarm", namespace = "Template")
    public static class Alarm implements InstructionPayload {

        /** Alarm operation */
        @Required
        private AlarmOperation operation;

        /** Alarm data. It can contain lots of alarm items. */
        @Required
        private List<AlarmItem> items;

        /** The icon element to be displayed on client. */
        @Deprecated private Optional<Image> icon;

        /** The launcher information for client rendering. */
        private Optional<Launcher> launcher;

        /** Common display info for client. */
        private Optional<DisplayCommon> display;

        /** skill icon on client, may be different from icon */
        private Optional<Image> skill_icon;

        {
            // Instance initializers run before either constructor body, so every optional field
            // starts as the shared EMPTY rather than null. Only the @Required fields are left
            // null. The raw local lets one EMPTY be assigned to fields of different element types
            // without a cast on each line. A new optional field has to be added here too, or it
            // starts as null.
            Optional empty = Optional.EMPTY;
            this.icon = empty;
            this.launcher = empty;
            this.skill_icon = empty;
            this.display = empty;
        }

        public Alarm() {}

        /**
         * The list is stored as passed, not copied. Changes the caller later makes through its own
         * reference show up in this payload, and getItems hands back that same list.
         */
        public Alarm(AlarmOperation operation, List<AlarmItem> items) {
            this.operation = operation;
            this.items = items;
        }

        @Required
        public AlarmOperation getOperation() {
            return operation;
        }

        @Required
        public Alarm setOperation(AlarmOperation operation) {
            this.operation = operation;
            return this;
        }

        @Required
        public List<AlarmItem> getItems() {
            return items;
        }

        @Required
        public Alarm setItems(List<AlarmItem> items) {
            this.items = items;
            return this;
        }

        @Deprecated
        public Optional<Image> getIcon() {
            return icon;
        }

        /**
         * skill_icon is a separate field with its own setter, so setting this icon never fills
         * skill_icon, nor the reverse.
         */
        @Deprecated
        public Alarm setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        /**
         * Optional getters return the wrapper, while setters take the bare value and wrap it. A
         * getter's result cannot be passed straight into a setter without unwrapping it first. A
         * setter given null puts the field back to EMPTY, since Optional.of maps null to EMPTY.
         */
        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Alarm setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Alarm setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public Alarm setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }
    }

    /** Alarm item */
    public static class AlarmItem {
        /** The alarm id, required. */
        @Required
        private String id;

        /** The alarm type, required. */
        @Required
        private Alerts.AlertType type;

        /** The date and time we set for alarm, required. */
        @Required
        private String datetime;

        /** The circle. */
        private Optional<Alerts.AlertCircleType> circle;

        /** The circle_extra. */
        private Optional<String> circle_extra;

        /** The event about this clock. */
        private Optional<String> event;

        /** The reminder about this clock. */
        private Optional<String> reminder;

        /** The repeat_ringing. */
        private Optional<Integer> repeat_ringing;

        /** The offset. */
        private Optional<String> offset;

        /** The advance reminder. */
        private Optional<Integer> advance_reminder;

        /** The ringtone when reminder. */
        private Optional<Alerts.Ringtone> ringtone;

        /** The time device will remind before event. */
        private Optional<String> time_reminder;

        /** The end_datetime. */
        private Optional<String> end_datetime;

        /** The information about parameters for display */
        private Optional<AlarmDisplay> display;

        /** The circle rule */
        private Optional<String> circle_rule;

        /** The alarm status */
        private Optional<Alerts.AlertStatus> status;

        /** The target */
        private Optional<LocalTarget> target;

        /** Launcher information for client rendering. */
        private Optional<Launcher> launcher;

        /** The icon element to display on client */
        private Optional<Image> icon;

        /** The exam item type from examination */
        private Optional<Alerts.ExamItemType> exam_item_type;

        /** Alarm operation status */
        private Optional<AlarmOperationStatus> alarm_operation_status;

        /** Remind type, defines how to remind user */
        private Optional<Alerts.RemindType> remind_type;

        /** Mark this alarm as an all-day event */
        private Optional<Boolean> is_all_day;

        /** Address for the event */
        private Optional<String> address;

        /** Comment for the event */
        private Optional<String> comment;

        /** If show lunar time */
        private Optional<Boolean> is_show_lunar;

        /** If snap up switch should be open of timer */
        private Optional<Boolean> snap_up_timer_switch;

        {
            // Same pattern as Alarm: all 24 optional fields start as EMPTY. id, type and datetime
            // stay null until the three-argument constructor or their setters assign them.
            // AlarmItem does not implement InstructionPayload and carries no NamespaceName; it
            // travels inside Alarm's items list.
            Optional empty = Optional.EMPTY;
            this.circle = empty;
            this.circle_extra = empty;
            this.event = empty;
            this.reminder = empty;
            this.repeat_ringing = empty;
            this.offset = empty;
            this.advance_reminder = empty;
            this.ringtone = empty;
            this.time_reminder = empty;
            this.end_datetime = empty;
            this.display = empty;
            this.circle_rule = empty;
            this.status = empty;
            this.target = empty;
            this.launcher = empty;
            this.icon = empty;
            this.exam_item_type = empty;
            this.alarm_operation_status = empty;
            this.remind_type = empty;
            this.is_all_day = empty;
            this.address = empty;
            this.comment = empty;
            this.is_show_lunar = empty;
            this.snap_up_timer_switch = empty;
        }

        public AlarmItem() {}

        /**
         * datetime is stored as the given String; no format or range is checked here, and the same
         * holds for end_datetime.
         */
        public AlarmItem(String id, Alerts.AlertType type, String datetime) {
            this.id = id;
            this.type = type;
            this.datetime = datetime;
        }

        @Required
        public String getId() {
            return id;
        }

        @Required
        public AlarmItem setId(String id) {
            this.id = id;
            return this;
        }

        @Required
        public Alerts.AlertType getType() {
            return type;
        }

        @Required
        public AlarmItem setType(Alerts.AlertType type) {
            this.type = type;
            return this;
        }

        @Required
        public String getDatetime() {
            return datetime;
        }

        @Required
        public AlarmItem setDatetime(String datetime) {
            this.datetime = datetime;
            return this;
        }

        public Optional<Alerts.AlertCircleType> getCircle() {
            return circle;
        }

        public AlarmItem setCircle(Alerts.AlertCircleType circle) {
            this.circle = Optional.of(circle);
            return this;
        }

        public Optional<String> getCircleExtra() {
            return circle_extra;
        }

        public AlarmItem setCircleExtra(String circleExtra) {
            this.circle_extra = Optional.of(circleExtra);
            return this;
        }

        public Optional<String> getEvent() {
            return event;
        }

        public AlarmItem setEvent(String event) {
            this.event = Optional.of(event);
            return this;
        }

        public Optional<String> getReminder() {
            return reminder;
        }

        public AlarmItem setReminder(String reminder) {
            this.reminder = Optional.of(reminder);
            return this;
        }

        public Optional<Integer> getRepeatRinging() {
            return repeat_ringing;
        }

        /**
         * With an int argument Java picks this primitive overload over the Integer one further
         * down, since an exact match is chosen before boxing is tried. Plain literal calls
         * therefore still reach the deprecated method. If it is removed, those same calls move to
         * the boxed overload without any change at the call site.
         */
        @Deprecated
        public AlarmItem setRepeatRinging(int repeatRinging) {
            this.repeat_ringing = Optional.of(repeatRinging);
            return this;
        }

        public Optional<String> getOffset() {
            return offset;
        }

        public AlarmItem setOffset(String offset) {
            this.offset = Optional.of(offset);
            return this;
        }

        public Optional<Integer> getAdvanceReminder() {
            return advance_reminder;
        }

        @Deprecated
        public AlarmItem setAdvanceReminder(int advanceReminder) {
            this.advance_reminder = Optional.of(advanceReminder);
            return this;
        }

        public Optional<Alerts.Ringtone> getRingtone() {
            return ringtone;
        }

        public AlarmItem setRingtone(Alerts.Ringtone ringtone) {
            this.ringtone = Optional.of(ringtone);
            return this;
        }

        public Optional<String> getTimeReminder() {
            return time_reminder;
        }

        public AlarmItem setTimeReminder(String timeReminder) {
            this.time_reminder = Optional.of(timeReminder);
            return this;
        }

        public Optional<String> getEndDatetime() {
            return end_datetime;
        }

        public AlarmItem setEndDatetime(String endDatetime) {
            this.end_datetime = Optional.of(endDatetime);
            return this;
        }

        public Optional<AlarmDisplay> getDisplay() {
            return display;
        }

        public AlarmItem setDisplay(AlarmDisplay display) {
            this.display = Optional.of(display);
            return this;
        }

        public Optional<String> getCircleRule() {
            return circle_rule;
        }

        public AlarmItem setCircleRule(String circleRule) {
            this.circle_rule = Optional.of(circleRule);
            return this;
        }

        public Optional<Alerts.AlertStatus> getStatus() {
            return status;
        }

        public AlarmItem setStatus(Alerts.AlertStatus status) {
            this.status = Optional.of(status);
            return this;
        }

        public Optional<LocalTarget> getTarget() {
            return target;
        }

        public AlarmItem setTarget(LocalTarget target) {
            this.target = Optional.of(target);
            return this;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public AlarmItem setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        public AlarmItem setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        public Optional<Alerts.ExamItemType> getExamItemType() {
            return exam_item_type;
        }

        public AlarmItem setExamItemType(Alerts.ExamItemType examItemType) {
            this.exam_item_type = Optional.of(examItemType);
            return this;
        }

        public Optional<AlarmOperationStatus> getAlarmOperationStatus() {
            return alarm_operation_status;
        }

        public AlarmItem setAlarmOperationStatus(AlarmOperationStatus alarmOperationStatus) {
            this.alarm_operation_status = Optional.of(alarmOperationStatus);
            return this;
        }

        public Optional<Alerts.RemindType> getRemindType() {
            return remind_type;
        }

        public AlarmItem setRemindType(Alerts.RemindType remindType) {
            this.remind_type = Optional.of(remindType);
            return this;
        }

        /**
         * Despite the is- prefix this returns Optional<Boolean>, not a boolean, so it cannot
         * be used directly as a condition. An unset flag is EMPTY, which is distinct from a flag
         * set to false.
         */
        public Optional<Boolean> isAllDay() {
            return is_all_day;
        }

        /**
         * A boolean literal selects this deprecated primitive overload before the Boolean one at
         * the end of the class, by the same overload rule as the other primitive setters.
         */
        @Deprecated
        public AlarmItem setIsAllDay(boolean isAllDay) {
            this.is_all_day = Optional.of(isAllDay);
            return this;
        }

        public Optional<String> getAddress() {
            return address;
        }

        public AlarmItem setAddress(String address) {
            this.address = Optional.of(address);
            return this;
        }

        public Optional<String> getComment() {
            return comment;
        }

        public AlarmItem setComment(String comment) {
            this.comment = Optional.of(comment);
            return this;
        }

        public Optional<Boolean> isShowLunar() {
            return is_show_lunar;
        }

        @Deprecated
        public AlarmItem setIsShowLunar(boolean isShowLunar) {
            this.is_show_lunar = Optional.of(isShowLunar);
            return this;
        }

        public Optional<Boolean> isSnapUpTimerSwitch() {
            return snap_up_timer_switch;
        }

        @Deprecated
        public AlarmItem setSnapUpTimerSwitch(boolean snapUpTimerSwitch) {
            this.snap_up_timer_switch = Optional.of(snapUpTimerSwitch);
            return this;
        }

        // Boxed overloads of the setters above.
        public AlarmItem setAdvanceReminder(Integer advanceReminder) {
            this.advance_reminder = Optional.of(advanceReminder);
            return this;
        }

        public AlarmItem setIsAllDay(Boolean isAllDay) {
            this.is_all_day = Optional.of(isAllDay);
            return this;
        }

        public AlarmItem setIsShowLunar(Boolean isShowLunar) {
            this.is_show_lunar = Optional.of(isShowLunar);
            return this;
        }

        public AlarmItem setRepeatRinging(Integer repeatRinging) {
            this.repeat_ringing = Optional.of(repeatRinging);
            return this;
        }

        public AlarmItem setSnapUpTimerSwitch(Boolean snapUpTimerSwitch) {
            this.snap_up_timer_switch = Optional.of(snapUpTimerSwitch);
            return this;
        }
    }

    /** Some time information for display */
    public static class AlarmDisplay {
        private Optional<String> weekday; // display weekday
        private Optional<String> circle; // display circle
        private Optional<TimeOfDayType> time_of_day; // display time of day
        private Optional<String> lunar_date_time; // display lunar date and time
        private Optional<String> event_location; // display event location
        @Required private String date; // required, display date
        @Required private String time; // required, display time

        {
            // Five optional display fields start as EMPTY. date and time are @Required, get no
            // default, and stay null after the no-arg constructor.
            Optional empty = Optional.EMPTY;
            this.weekday = empty;
            this.circle = empty;
            this.time_of_day = empty;
            this.lunar_date_time = empty;
            this.event_location = empty;
        }

        public AlarmDisplay() {}

        /**
         * Parameters come as (time, date), the reverse of the field order. Both are Strings, so
         * swapped arguments still compile and quietly store the date as the time and the time as
         * the date.
         */
        public AlarmDisplay(String time, String date) {
            this.time = time;
            this.date = date;
        }

        public Optional<String> getWeekday() {
            return weekday;
        }

        public AlarmDisplay setWeekday(String weekday) {
            this.weekday = Optional.of(weekday);
            return this;
        }

        public Optional<String> getCircle() {
            return circle;
        }

        public AlarmDisplay setCircle(String circle) {
            this.circle = Optional.of(circle);
            return this;
        }

        public Optional<TimeOfDayType> getTimeOfDay() {
            return time_of_day;
        }

        public AlarmDisplay setTimeOfDay(TimeOfDayType timeOfDay) {
            this.time_of_day = Optional.of(timeOfDay);
            return this;
        }

        public Optional<String> getLunarDateTime() {
            return lunar_date_time;
        }

        public AlarmDisplay setLunarDateTime(String lunarDateTime) {
            this.lunar_date_time = Optional.of(lunarDateTime);
            return this;
        }

        public Optional<String> getEventLocation() {
            return event_location;
        }

        public AlarmDisplay setEventLocation(String eventLocation) {
            this.event_location = Optional.of(eventLocation);
            return this;
        }

        @Required
        public String getDate() {
            return date;
        }

        @Required
        public AlarmDisplay setDate(String date) {
            this.date = date;
            return this;
        }

        @Required
        public String getTime() {
            return time;
        }

        @Required
        public AlarmDisplay setTime(String time) {
            this.time = time;
            return this;
        }
    }

    /** The alarm operation */
    public enum AlarmOperation {
        /**
         * Each id is one less than the constant's ordinal because UNKNOWN takes -1. For example,
         * CREATE has ordinal 1 and id 0, and MODIFY has ordinal 9 and id 8. Use getId() rather
         * than ordinal() wherever a number is needed. Reordering constants changes their ordinals
         * but keeps their ids.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1), // Unknown
        CREATE(0), // Create an alarm
        QUERY(1), // Query an alarm
        OPEN(2), // Open an alarm
        CLOSE(3), // Close an alarm
        PAUSE(4), // Pause a timer
        PROCEED(5), // Proceed a timer
        DELETE(6), // Delete an alarm
        STOP(7), // Stop an alarm right now
        MODIFY(8); // Modify an alarm

        private int id;

        AlarmOperation(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Names overlap with AlarmOperation but the ids do not: MODIFY is 1 here and 8 there, DELETE
     * is 2 here and 6 there. Converting between the two enums by id lands on the wrong constant,
     * so match them by name.
     */
    public enum AlarmOperationStatus {
        @JsonEnumDefaultValue
        UNKNOWN(-1), // Unknown
        CREATE(0), // Create an alarm
        MODIFY(1), // Modify an alarm
        DELETE(2); // Delete an alarm

        private int id;

        AlarmOperationStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum TimeOfDayType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), // Unknown
        /**
         * Ids run from -1 for UNKNOWN; MORNING is 0 and AFTERNOON is 1, one below their ordinals
         * of 1 and 2.
         */
        MORNING(0), // Morning
        AFTERNOON(1); // Afternoon

        private int id;

        TimeOfDayType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /** The memory source info */
    public enum MemoryFromType {
        /**
         * Ids follow the same offset: UNKNOWN is -1, and QUERY has ordinal 5 and id 4.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        THREE_GESTURE_UP(0), // three gesture up
        PHYSICAL_KEY(1), // physical key
        SCREEN(2), // screen
        WAKE_UP_BUBBLE(3), // wake up bubble
        QUERY(4); // user query

        private int id;

        MemoryFromType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /** The memory scene info */
    public enum AiMemoryCardScene {
        /**
         * DOCUMENT_NUMBER has ordinal 1 but id 0.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        DOCUMENT_NUMBER(0); // DOCUMENT_NUMBER

        private int id;

        AiMemoryCardScene(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * No constructor is declared, so the implicit no-arg one is the only way to build this. Every
     * field is optional and starts as EMPTY, so a fresh instance has nothing set.
     */
    public static class AiMemoryInfo {
        private Optional<String> entity_id; // memory id
        private Optional<String> category; // category
        private Optional<String> second_category; // second category
        private Optional<String> name; // memory name
        private Optional<String> nick_name; // memory nick name
        private Optional<String> relationship; // memory relationship
        private Optional<ObjectNode> meta; // memory meta
        private Optional<String> source; // memory source
        private Optional<Long> create_time; // memory create time
        private Optional<String> privacy_id; // privacy id

        {
            Optional empty = Optional.EMPTY;
            this.entity_id = empty;
            this.category = empty;
            this.second_category = empty;
            this.name = empty;
            this.nick_name = empty;
            this.relationship = empty;
            this.meta = empty;
            this.source = empty;
            this.create_time = empty;
            this.privacy_id = empty;
        }

        public Optional<String> getEntityId() {
            return entity_id;
        }

        public AiMemoryInfo setEntityId(String entityId) {
            this.entity_id = Optional.of(entityId);
            return this;
        }

        public Optional<String> getCategory() {
            return category;
        }

        public AiMemoryInfo setCategory(String category) {
            this.category = Optional.of(category);
            return this;
        }

        public Optional<String> getSecondCategory() {
            return second_category;
        }

        public AiMemoryInfo setSecondCategory(String secondCategory) {
            this.second_category = Optional.of(secondCategory);
            return this;
        }

        public Optional<String> getName() {
            return name;
        }

        public AiMemoryInfo setName(String name) {
            this.name = Optional.of(name);
            return this;
        }

        public Optional<String> getNickName() {
            return nick_name;
        }

        public AiMemoryInfo setNickName(String nickName) {
            this.nick_name = Optional.of(nickName);
            return this;
        }

        public Optional<String> getRelationship() {
            return relationship;
        }

        public AiMemoryInfo setRelationship(String relationship) {
            this.relationship = Optional.of(relationship);
            return this;
        }

        public Optional<ObjectNode> getMeta() {
            return meta;
        }

        public AiMemoryInfo setMeta(ObjectNode meta) {
            this.meta = Optional.of(meta);
            return this;
        }

        public Optional<String> getSource() {
            return source;
        }

        public AiMemoryInfo setSource(String source) {
            this.source = Optional.of(source);
            return this;
        }

        public Optional<Long> getCreateTime() {
            return create_time;
        }

        /**
         * A long argument picks this deprecated overload before the Long one at the end of the
         * class. Both store the value the same way, wrapped in Optional.
         */
        @Deprecated
        public AiMemoryInfo setCreateTime(long createTime) {
            this.create_time = Optional.of(createTime);
            return this;
        }

        public Optional<String> getPrivacyId() {
            return privacy_id;
        }

        public AiMemoryInfo setPrivacyId(String privacyId) {
            this.privacy_id = Optional.of(privacyId);
            return this;
        }

        public AiMemoryInfo setCreateTime(Long createTime) {
            this.create_time = Optional.of(createTime);
            return this;
        }
    }

    public static class AiMemoryInfoItem {
        private Optional<String> title; // memory group name
        @Required private List<AiMemoryInfo> memory_info_list; // single memory info list

        {
            this.title = (Optional<String>) Optional.EMPTY;
        }

        public AiMemoryInfoItem() {}

        /**
         * The list is stored by reference, as with Alarm's items.
         */
        public AiMemoryInfoItem(List<AiMemoryInfo> memoryInfoList) {
            this.memory_info_list = memoryInfoList;
        }

        public Optional<String> getTitle() {
            return title;
        }

        public AiMemoryInfoItem setTitle(String title) {
            this.title = Optional.of(title);
            return this;
        }

        @Required
        public List<AiMemoryInfo> getMemoryInfoList() {
            return memory_info_list;
        }

        @Required
        public AiMemoryInfoItem setMemoryInfoList(List<AiMemoryInfo> memoryInfoList) {
            this.memory_info_list = memoryInfoList;
            return this;
        }
    }

    /** Embedded memory card information */
    @NamespaceName(name = "AiMemoryEmbeddedCard", namespace = "Template")
    public static class AiMemoryEmbeddedCard implements InstructionPayload {
        /**
         * general_memory_list here holds plain Strings, unlike AiMemoryCard's field of the same
         * name, which holds GeneralMemoryItem objects; the two are not interchangeable. No
         * constructor is declared, so a new card starts with the list EMPTY.
         */
        private Optional<List<String>> general_memory_list; // general memory list

        {
            this.general_memory_list = (Optional<List<String>>) Optional.EMPTY;
        }

        public Optional<List<String>> getGeneralMemoryList() {
            return general_memory_list;
        }

        public AiMemoryEmbeddedCard setGeneralMemoryList(List<String> generalMemoryList) {
            this.general_memory_list = Optional.of(generalMemoryList);
            return this;
        }
    }

    /** Memory card information split by categories */
    @NamespaceName(name = "AiMemoryCardList", namespace = "Template")
    public static class AiMemoryCardList implements InstructionPayload {
        @Required
        private List<AiMemoryInfoItem> items; // single memory info list with the same category

        private Optional<AiMemoryCardScene> scene; // memory scene

        {
            // The unchecked cast reuses the one shared EMPTY instance for this element type.
            this.scene = (Optional<AiMemoryCardScene>) Optional.EMPTY;
        }

        public AiMemoryCardList() {}

        public AiMemoryCardList(List<AiMemoryInfoItem> items) {
            this.items = items;
        }

        @Required
        public List<AiMemoryInfoItem> getItems() {
            return items;
        }

        public Optional<AiMemoryCardScene> getScene() {
            return scene;
        }

        @Required
        public AiMemoryCardList setItems(List<AiMemoryInfoItem> items) {
            this.items = items;
            return this;
        }

        public AiMemoryCardList setScene(AiMemoryCardScene scene) {
            this.scene = Optional.of(scene);
            return this;
        }
    }

    /** Memory card information, contain single memory card and memory list card */
    @NamespaceName(name = "AiMemoryCard", namespace = "Template")
    public static class AiMemoryCard implements InstructionPayload {
        // single memory card list
        private Optional<List<CardMemoryItem>> card_memory_list;

        // general memory card list
        private Optional<List<GeneralMemoryItem>> general_memory_list;

        // if in editing status
        private Optional<Boolean> is_edit_status;

        // if display picture for memory cards
        private Optional<Boolean> is_display_picture;

        // if show login card for memory list card
        private Optional<Boolean> is_show_login_card;

        // memory source
        private Optional<MemoryFromType> from;

        // entity conflict card list
        private Optional<List<CardMemoryItem>> entity_conflict_card_list;

        {
            // No constructor is declared and no field is @Required, so a new card has every field
            // EMPTY, both lists included. An EMPTY list is distinct from a list that was set but
            // holds no entries. The assignment order here does not matter, since each field is set
            // on its own.
            Optional empty = Optional.EMPTY;
            this.card_memory_list = empty;
            this.general_memory_list = empty;
            this.is_edit_status = empty;
            this.is_display_picture = empty;
            this.is_show_login_card = empty;
            this.entity_conflict_card_list = empty;
            this.from = empty;
        }

        public Optional<List<CardMemoryItem>> getCardMemoryList() {
            return card_memory_list;
        }

        /**
         * card_memory_list and entity_conflict_card_list share the element type CardMemoryItem but
         * are independent fields; setting one leaves the other untouched.
         */
        public AiMemoryCard setCardMemoryList(List<CardMemoryItem> cardMemoryList) {
            this.card_memory_list = Optional.of(cardMemoryList);
            return this;
        }

        public Optional<List<CardMemoryItem>> getEntityConflictCardList() {
            return entity_conflict_card_list;
        }

        public AiMemoryCard setEntityConflictCardList(List<CardMemoryItem> entityConflictCardList) {
            this.entity_conflict_card_list = Optional.of(entityConflictCardList);
            return this;
        }

        public Optional<List<GeneralMemoryItem>> getGeneralMemoryList() {
            return general_memory_list;
        }

        public AiMemoryCard setGeneralMemoryList(List<GeneralMemoryItem> generalMemoryList) {
            this.general_memory_list = Optional.of(generalMemoryList);
            return this;
        }

        public Optional<Boolean> isEditStatus() {
            return is_edit_status;
        }

        /**
         * A boolean literal selects this deprecated primitive overload before the Boolean setters
         * further down. The same applies to the other two flag setters.
         */
        @Deprecated
        public AiMemoryCard setIsEditStatus(boolean isEditStatus) {
            this.is_edit_status = Optional.of(isEditStatus);
            return this;
        }

        public Optional<Boolean> isDisplayPicture() {
            return is_display_picture;
        }

        @Deprecated
        public AiMemoryCard setIsDisplayPicture(boolean isDisplayPicture) {
            this.is_display_picture = Optional.of(isDisplayPicture);
            return this;
        }

        public Optional<Boolean> isShowLoginCard() {
            return is_show_login_card;
        }

        @Deprecated
        public AiMemoryCard setIsShowLoginCard(boolean isShowLoginCard) {
            this.is_show_login_card = Optional.of(isShowLoginCard);
            return this;
        }

        public Optional<MemoryFromType> getFrom() {
            return from;
        }

        public AiMemoryCard setFrom(MemoryFromType from) {
            this.from = Optional.of(from);
            return this;
        }

        /**
         * This boxed overload is chosen for Boolean arguments; it stores the value the same way as
         * the primitive setter above.
         */
        public AiMemoryCard setIsEditStatus(Boolean isEditStatus) {
            this.is_edit_status = Optional.of(isEditStatus);
            return this;
        }

        public AiMemoryCard setIsDisplayPicture(Boolean isDisplayPicture) {
            this.is_display_picture = Optional.of(isDisplayPicture);
            return this;
        }

        public AiMemoryCard setIsShowLoginCard(Boolean isShowLoginCard) {
            this.is_show_login_card = Optional.of(isShowLoginCard);
            return this;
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
         * against this one. Both autobox into the same Optional<Boolean>.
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
         * This returns the Optional wrapper, not a boolean, even though the name reads like a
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
         * is_open is a boxed Boolean inside Optional, so it has three states: EMPTY, true and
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
         * overload of setNumber boxes into the same Optional<Integer> as the Integer version.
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

    public enum QabotType {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  WIKI(0),
      	  PARAGRAPH(1),
      	  ;

        private int id;
        QabotType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum SmartHotelCategory {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  SUMMARY(0),
      	  WIFI(1),
      	  RESTAURANT(2),
      	  BREAKFAST(3),
      	  LOBBYBAR(4),
      	  GYM(5),
      	  COSMETIC(6),
      	  SHOPPING(7),
      	  ATM(8),
      	  BUSINESS(9),
      	  MEETING(10),
      	  PARKING(11),
      	  STADIUM(12),
      	  CHILDCARE(13),
      	  GARDEN(14),
      	  AROUND(15),
      	  POOL(16),
      	  WASH_HOUSE(17),
      	  CARDS_ROOM(18),
      	  FRONT_PHONE(19),
      	  CHECKOUT_TIME(20),
      	  COMPLAINT_PHONE(21),
      	  UMBRELLA_BORROW(22),
      	  TAKEOUT_COLLECT(23),
      	  DELIVERY_COLLECT(24),
      	  LEFT_LUGGAGE(25),
      	  LOCATION(26),
      	  ;

        private int id;
        SmartHotelCategory(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum InputFunctionGuideLocation {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  /**
      	   * ABOVE_INPUT_BOX is the only value besides UNKNOWN.
      	   */
      	  ABOVE_INPUT_BOX(0),
      	  ;

        private int id;
        InputFunctionGuideLocation(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * Every field is optional and there is no constructor that takes arguments, so a new instance
     * has all four colors EMPTY until their setters run.
     */
    public static class AIShortcutColor {
      	  private Optional<String> for_text = (Optional<String>) Optional.EMPTY;
      	  private Optional<String> for_bg = (Optional<String>) Optional.EMPTY;
      	  private Optional<String> for_border = (Optional<String>) Optional.EMPTY;
      	  private Optional<String> for_icon_border = (Optional<String>) Optional.EMPTY;

      	  public AIShortcutColor() {
      	  }

      	  public Optional<String> getForBg() {
      	  	  return for_bg;
      	  }

      	  public Optional<String> getForBorder() {
      	  	  return for_border;
      	  }

      	  public Optional<String> getForIconBorder() {
      	  	  return for_icon_border;
      	  }

      	  public Optional<String> getForText() {
      	  	  return for_text;
      	  }

      	  public AIShortcutColor setForBg(String for_bg) {
      	  	  this.for_bg = Optional.of(for_bg);
      	  	  return this;
      	  }

      	  public AIShortcutColor setForBorder(String for_border) {
      	  	  this.for_border = Optional.of(for_border);
      	  	  return this;
      	  }

      	  public AIShortcutColor setForIconBorder(String for_icon_border) {
      	  	  this.for_icon_border = Optional.of(for_icon_border);
      	  	  return this;
      	  }

      	  public AIShortcutColor setForText(String for_text) {
      	  	  this.for_text = Optional.of(for_text);
      	  	  return this;
      	  }
    }

    /**
     * Sent as the AIShortcut payload in the Template namespace. pkg_name, text, icon and
     * invoke_nlp_request are required; bg_image and color may stay EMPTY.
     */
    @NamespaceName(name="AIShortcut", namespace="Template")
    public static class AIShortcut implements InstructionPayload {
      	  private Optional<Image> bg_image = (Optional<Image>) Optional.EMPTY;
      	  private Optional<AIShortcutColor> color = (Optional<AIShortcutColor>) Optional.EMPTY;
      	  @Required
      	  private String pkg_name;
      	  @Required
      	  private String text;
      	  @Required
      	  private Image icon;
      	  @Required
      	  private Nlp.InvokeNlpRequest invoke_nlp_request;

      	  public AIShortcut() {
      	  }

      	  public Optional<Image> getBgImage() {
      	  	  return bg_image;
      	  }

      	  public Optional<AIShortcutColor> getColor() {
      	  	  return color;
      	  }

      	  @Required
      	  public Image getIcon() {
      	  	  return icon;
      	  }

      	  @Required
      	  public Nlp.InvokeNlpRequest getInvokeNlpRequest() {
      	  	  return invoke_nlp_request;
      	  }

      	  @Required
      	  public String getPkgName() {
      	  	  return pkg_name;
      	  }

      	  @Required
      	  public String getText() {
      	  	  return text;
      	  }

      	  public AIShortcut setBgImage(Image bg_image) {
      	  	  this.bg_image = Optional.of(bg_image);
      	  	  return this;
      	  }

      	  public AIShortcut setColor(AIShortcutColor color) {
      	  	  this.color = Optional.of(color);
      	  	  return this;
      	  }

      	  /**
      	   * Required values are stored as given, without Optional wrapping, so a null passed
      	   * here leaves the field null.
      	   */
      	  @Required
      	  public AIShortcut setIcon(Image icon) {
      	  	  this.icon = icon;
      	  	  return this;
      	  }

      	  @Required
      	  public AIShortcut setInvokeNlpRequest(Nlp.InvokeNlpRequest invoke_nlp_request) {
      	  	  this.invoke_nlp_request = invoke_nlp_request;
      	  	  return this;
      	  }

      	  @Required
      	  public AIShortcut setPkgName(String pkg_name) {
      	  	  this.pkg_name = pkg_name;
      	  	  return this;
      	  }

      	  @Required
      	  public AIShortcut setText(String text) {
      	  	  this.text = text;
      	  	  return this;
      	  }

      	  /**
      	   * This fills all four required fields. bg_image and color stay EMPTY until their setters
      	   * run.
      	   */
      	  public AIShortcut(String pkg_name, String text, Image icon, Nlp.InvokeNlpRequest invoke_nlp_request) {
      	  	  this.pkg_name = pkg_name;
      	  	  this.text = text;
      	  	  this.icon = icon;
      	  	  this.invoke_nlp_request = invoke_nlp_request;
      	  }
    }

    /**
     * Only name is required, and both icon and launcher may remain EMPTY. Instances are carried in
     * AIMemory's launchers list.
     */
    public static class AIMemoryLauncher {
      	  private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;
      	  private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
      	  @Required
      	  private String name;

      	  public AIMemoryLauncher() {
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

      	  public AIMemoryLauncher setIcon(Image icon) {
      	  	  this.icon = Optional.of(icon);
      	  	  return this;
      	  }

      	  public AIMemoryLauncher setLauncher(Launcher launcher) {
      	  	  this.launcher = Optional.of(launcher);
      	  	  return this;
      	  }

      	  @Required
      	  public AIMemoryLauncher setName(String name) {
      	  	  this.name = name;
      	  	  return this;
      	  }

      	  /**
      	   * This sets only name; icon and launcher keep their EMPTY defaults.
      	   */
      	  public AIMemoryLauncher(String name) {
      	  	  this.name = name;
      	  }
    }

    /**
     * Sent as the AIMemory payload in the Template namespace. Title and content are required;
     * launchers and skill_icon are optional.
     */
    @NamespaceName(name="AIMemory", namespace="Template")
    public static class AIMemory implements InstructionPayload {
      	  private Optional<List<AIMemoryLauncher>> launchers = (Optional<List<AIMemoryLauncher>>) Optional.EMPTY;
      	  private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;
      	  @Required
      	  private Title title;
      	  @Required
      	  private String content;

      	  public AIMemory() {
      	  }

      	  @Required
      	  public String getContent() {
      	  	  return content;
      	  }

      	  public Optional<List<AIMemoryLauncher>> getLaunchers() {
      	  	  return launchers;
      	  }

      	  public Optional<Image> getSkillIcon() {
      	  	  return skill_icon;
      	  }

      	  @Required
      	  public Title getTitle() {
      	  	  return title;
      	  }

      	  @Required
      	  public AIMemory setContent(String content) {
      	  	  this.content = content;
      	  	  return this;
      	  }

      	  /**
      	   * An empty list passed here still goes through Optional.of instead of leaving the
      	   * field EMPTY. Passing null clears it, since Optional.of maps null to EMPTY.
      	   */
      	  public AIMemory setLaunchers(List<AIMemoryLauncher> launchers) {
      	  	  this.launchers = Optional.of(launchers);
      	  	  return this;
      	  }

      	  public AIMemory setSkillIcon(Image skill_icon) {
      	  	  this.skill_icon = Optional.of(skill_icon);
      	  	  return this;
      	  }

      	  @Required
      	  public AIMemory setTitle(Title title) {
      	  	  this.title = title;
      	  	  return this;
      	  }

      	  /**
      	   * This sets the two required fields and leaves launchers and skill_icon EMPTY.
      	   */
      	  public AIMemory(Title title, String content) {
      	  	  this.title = title;
      	  	  this.content = content;
      	  }
    }

    /**
     * This item appears in two places: directly in AIInputFunctionGuide's items, and nested inside
     * each AIInputEnableGuideItem's items.
     */
    public static class AIInputFunctionGuideItem {
      	  private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;
      	  @Required
      	  private String text;

      	  public AIInputFunctionGuideItem() {
      	  }

      	  public Optional<Image> getIcon() {
      	  	  return icon;
      	  }

      	  @Required
      	  public String getText() {
      	  	  return text;
      	  }

      	  public AIInputFunctionGuideItem setIcon(Image icon) {
      	  	  this.icon = Optional.of(icon);
      	  	  return this;
      	  }

      	  @Required
      	  public AIInputFunctionGuideItem setText(String text) {
      	  	  this.text = text;
      	  	  return this;
      	  }

      	  /**
      	   * This sets only text; icon stays EMPTY.
      	   */
      	  public AIInputFunctionGuideItem(String text) {
      	  	  this.text = text;
      	  }
    }

    /**
     * Sent as the AIInputFunctionGuide payload in the Template namespace. desc and items are
     * required. enableItems holds named groups, each of which may carry its own list of guide
     * items.
     */
    @NamespaceName(name="AIInputFunctionGuide", namespace="Template")
    public static class AIInputFunctionGuide implements InstructionPayload {
      	  private Optional<List<AIInputEnableGuideItem>> enableItems = (Optional<List<AIInputEnableGuideItem>>) Optional.EMPTY;
      	  private Optional<InputFunctionGuideLocation> functionGuideLocation = (Optional<InputFunctionGuideLocation>) Optional.EMPTY;
      	  @Required
      	  private String desc;
      	  @Required
      	  private List<AIInputFunctionGuideItem> items;

      	  public AIInputFunctionGuide() {
      	  }

      	  @Required
      	  public String getDesc() {
      	  	  return desc;
      	  }

      	  public Optional<List<AIInputEnableGuideItem>> getEnableItems() {
      	  	  return enableItems;
      	  }

      	  public Optional<InputFunctionGuideLocation> getFunctionGuideLocation() {
      	  	  return functionGuideLocation;
      	  }

      	  @Required
      	  public List<AIInputFunctionGuideItem> getItems() {
      	  	  return items;
      	  }

      	  @Required
      	  public AIInputFunctionGuide setDesc(String desc) {
      	  	  this.desc = desc;
      	  	  return this;
      	  }

      	  public AIInputFunctionGuide setEnableItems(List<AIInputEnableGuideItem> enableItems) {
      	  	  this.enableItems = Optional.of(enableItems);
      	  	  return this;
      	  }

      	  public AIInputFunctionGuide setFunctionGuideLocation(InputFunctionGuideLocation functionGuideLocation) {
      	  	  this.functionGuideLocation = Optional.of(functionGuideLocation);
      	  	  return this;
      	  }

      	  /**
      	   * This keeps the caller's list itself, not a copy, so later changes to that list show
      	   * through this object. Nothing here rejects null or an empty list.
      	   */
      	  @Required
      	  public AIInputFunctionGuide setItems(List<AIInputFunctionGuideItem> items) {
      	  	  this.items = items;
      	  	  return this;
      	  }

      	  /**
      	   * This keeps both arguments as given, including the list reference. enableItems and
      	   * functionGuideLocation stay EMPTY.
      	   */
      	  public AIInputFunctionGuide(String desc, List<AIInputFunctionGuideItem> items) {
      	  	  this.desc = desc;
      	  	  this.items = items;
      	  }
    }

    /**
     * A named group inside AIInputFunctionGuide's enableItems. Its own items list is optional, so
     * a group may have a name and a collapse flag with no items.
     */
    public static class AIInputEnableGuideItem {
      	  private Optional<List<AIInputFunctionGuideItem>> items = (Optional<List<AIInputFunctionGuideItem>>) Optional.EMPTY;
      	  private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;
      	  @Required
      	  private String name;
      	  /**
      	   * This is required but primitive, so after the no-arg constructor it reads false rather
      	   * than absent. An unset value cannot be told apart from an explicit false.
      	   */
      	  @Required
      	  private boolean collapse;

      	  public AIInputEnableGuideItem() {
      	  }

      	  public Optional<Image> getIcon() {
      	  	  return icon;
      	  }

      	  public Optional<List<AIInputFunctionGuideItem>> getItems() {
      	  	  return items;
      	  }

      	  @Required
      	  public String getName() {
      	  	  return name;
      	  }

      	  @Required
      	  public boolean isCollapse() {
      	  	  return collapse;
      	  }

      	  @Required
      	  public AIInputEnableGuideItem setCollapse(boolean collapse) {
      	  	  this.collapse = collapse;
      	  	  return this;
      	  }

      	  public AIInputEnableGuideItem setIcon(Image icon) {
      	  	  this.icon = Optional.of(icon);
      	  	  return this;
      	  }

      	  public AIInputEnableGuideItem setItems(List<AIInputFunctionGuideItem> items) {
      	  	  this.items = Optional.of(items);
      	  	  return this;
      	  }

      	  @Required
      	  public AIInputEnableGuideItem setName(String name) {
      	  	  this.name = name;
      	  	  return this;
      	  }

      	  /**
      	   * This sets both required fields. Items and icon keep their EMPTY defaults.
      	   */
      	  public AIInputEnableGuideItem(String name, boolean collapse) {
      	  	  this.name = name;
      	  	  this.collapse = collapse;
      	  }
    }

    public enum MiotRichStatusCode {
        @JsonEnumDefaultValue
        UNKNOWN(-1), TURN_ON_SUCCESS(0) /* 开启设备成功 */, TURN_OFF_SUCCESS(1) /* 关闭设备成功 */, OPERATE_SUCCESS(2) /* 操作设备成功 */, OPERATE_FAIL(3) /* 操作设备失败 */, SCENE_EXECUTE_SUCCESS(4) /* 场景执行成功 */, SCENE_EXECUTE_FAIL(5) /* 场景执行失败 */, DEVICE_OFFLINE(6) /* 设备离线 */,;

        private int id;

        MiotRichStatusCode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
