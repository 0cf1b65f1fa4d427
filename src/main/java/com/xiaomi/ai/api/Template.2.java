package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * 模板数据结构和枚举的聚合类
 */
public class Template {
    /**
     * Direction and speed are each optional. There is only the default constructor, so both start
     * EMPTY.
     */
    public static class WeatherWind {
        /**
         * Optional fields start as OptionalValue.EMPTY rather than null. A getter returns an empty
         * holder until its setter runs.
         */
        private Optional<WeatherWindDirection> direction = Optional.EMPTY;
        private Optional<WeatherWindSpeed> speed = Optional.EMPTY;

        public Optional<WeatherWindDirection> getDirection() {
            return direction;
        }
        public Optional<WeatherWindSpeed> getSpeed() {
            return speed;
        }

        /**
         * Setters wrap the argument with OptionalValue.of and return this, so calls can be
         * chained. No setter here puts a field back to EMPTY once it is set.
         */
        public WeatherWind setDirection(WeatherWindDirection direction) {
            this.direction = Optional.of(direction);
            return this;
        }
        public WeatherWind setSpeed(WeatherWindSpeed speed) {
            this.speed = Optional.of(speed);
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

    /**
     * Only launcher is optional. The two title strings are required and start as null with the
     * no-arg constructor.
     */
    public static class Title {
        /**
         * 启动功能的按钮
         */
        private Optional<Launcher> launcher = Optional.EMPTY;
        /**
         * 标题的主文本
         */
        @Required
        private String main_title;
        /**
         * 标题的子标题
         */
        @Required
        private String sub_title;

        public Title() {
        }

        /**
         * Both arguments are Strings, so passing the sub title first compiles without complaint.
         */
        public Title(String main_title, String sub_title) {
            this.main_title = main_title;
            this.sub_title = sub_title;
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

    /**
     * dark_mode is required, and the background color is optional.
     */
    public static class CustomBackground {
        /**
         * 开关黑暗模式(夜间模式)
         */
        @Required
        private boolean dark_mode;
        /**
         * 自定义背景颜色
         */
        private Optional<BackgroundColor> background_color = Optional.EMPTY;

        /**
         * dark_mode is a primitive boolean, so an instance built here reports false. That cannot
         * be told apart from an explicit setDarkMode(false), even though the field is marked
         * required.
         */
        public CustomBackground() {
        }

        public CustomBackground(boolean dark_mode) {
            this.dark_mode = dark_mode;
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
         * The log object is stored as given, wrapped only in OptionalValue.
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

}
