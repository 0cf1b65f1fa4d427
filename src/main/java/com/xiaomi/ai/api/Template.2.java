package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import optional.OptionalValue;

import json.JsonObjectNode;

import annotation.EnumNameMarker;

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
        private OptionalValue<WeatherWindDirection> direction = OptionalValue.EMPTY;
        private OptionalValue<WeatherWindSpeed> speed = OptionalValue.EMPTY;

        public OptionalValue<WeatherWindDirection> getDirection() {
            return direction;
        }
        public OptionalValue<WeatherWindSpeed> getSpeed() {
            return speed;
        }

        /**
         * Setters wrap the argument with OptionalValue.of and return this, so calls can be
         * chained. No setter here puts a field back to EMPTY once it is set.
         */
        public WeatherWind setDirection(WeatherWindDirection direction) {
            this.direction = OptionalValue.of(direction);
            return this;
        }
        public WeatherWind setSpeed(WeatherWindSpeed speed) {
            this.speed = OptionalValue.of(speed);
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
        private OptionalValue<Launcher> launcher = OptionalValue.EMPTY;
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
        private OptionalValue<BackgroundColor> background_color = OptionalValue.EMPTY;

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

    public enum VideoShowStatus {
        /**
         * Ids are set explicitly and differ from ordinal(). UNKNOWN has id -1 but ordinal 0, and
         * OFFLINE has id 0 but ordinal 1. Use getId() for the numeric value; reordering constants
         * changes only the ordinals.
         */
        @EnumNameMarker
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
        @EnumNameMarker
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
        @EnumNameMarker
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
        private OptionalValue<String> aqi = OptionalValue.EMPTY;
        /**
         * 当前气温
         */
        private OptionalValue<String> current_temperature = OptionalValue.EMPTY;
        /**
         * 日期
         */
        @Required
        private String date;

        /**
         * 最高气温
         */
        private OptionalValue<String> high_temperature = OptionalValue.EMPTY;
        /**
         * 天气图标
         */
        private OptionalValue<Image> icon = OptionalValue.EMPTY;
        /**
         * 需要展示的地点
         */
        @Required
        private String location;

        /**
         * 最低气温
         */
        private OptionalValue<String> low_temperature = OptionalValue.EMPTY;
        /**
         * 天气代码
         */
        private OptionalValue<WeatherCode> weather_code = OptionalValue.EMPTY;
        /**
         * 天气风向风力对象
         */
        private OptionalValue<WeatherWind> wind = OptionalValue.EMPTY;
        /**
         * 是否为白天
         */
        private OptionalValue<Boolean> is_daylight = OptionalValue.EMPTY;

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

        public OptionalValue<String> getAqi() {
            return aqi;
        }

        public OptionalValue<String> getCurrentTemperature() {
            return current_temperature;
        }

        @Required
        public String getDate() {
            return date;
        }

        public OptionalValue<String> getHighTemperature() {
            return high_temperature;
        }

        public OptionalValue<Image> getIcon() {
            return icon;
        }

        @Required
        public String getLocation() {
            return location;
        }

        public OptionalValue<String> getLowTemperature() {
            return low_temperature;
        }

        public OptionalValue<WeatherCode> getWeatherCode() {
            return weather_code;
        }

        public OptionalValue<WeatherWind> getWind() {
            return wind;
        }

        /**
         * This returns the holder, not a boolean. EMPTY means the value was never set, not false.
         */
        public OptionalValue<Boolean> isDaylight() {
            return is_daylight;
        }

        public WeatherItem setAqi(String aqi) {
            this.aqi = OptionalValue.of(aqi);
            return this;
        }

        public WeatherItem setCurrentTemperature(String current_temperature) {
            this.current_temperature = OptionalValue.of(current_temperature);
            return this;
        }
        @Required
        public WeatherItem setDate(String date) {
            this.date = date;
            return this;
        }

        public WeatherItem setHighTemperature(String high_temperature) {
            this.high_temperature = OptionalValue.of(high_temperature);
            return this;
        }

        public WeatherItem setIcon(Image icon) {
            this.icon = OptionalValue.of(icon);
            return this;
        }

        /**
         * A literal true or false binds to this deprecated overload rather than to the Boolean
         * one, which stores the same value.
         */
        @Deprecated
        public WeatherItem setIsDaylight(boolean is_daylight) {
            this.is_daylight = OptionalValue.of(is_daylight);
            return this;
        }
        @Required
        public WeatherItem setLocation(String location) {
            this.location = location;
            return this;
        }

        public WeatherItem setLowTemperature(String low_temperature) {
            this.low_temperature = OptionalValue.of(low_temperature);
            return this;
        }

        public WeatherItem setWeatherCode(WeatherCode weather_code) {
            this.weather_code = OptionalValue.of(weather_code);
            return this;
        }

        public WeatherItem setWind(WeatherWind wind) {
            this.wind = OptionalValue.of(wind);
            return this;
        }
        /**
         * This overload is chosen only for a Boolean argument. Primitive arguments go to the
         * deprecated overload above.
         */
        public WeatherItem setIsDaylight(Boolean is_daylight) {
            this.is_daylight = OptionalValue.of(is_daylight);
            return this;
        }
    }

    /**
     * current, from and to are independent. Any of them may be set without the others.
     */
    public static class WeatherCode {
        private OptionalValue<String> current = OptionalValue.EMPTY;
        private OptionalValue<String> from = OptionalValue.EMPTY;
        private OptionalValue<String> to = OptionalValue.EMPTY;

        public OptionalValue<String> getCurrent() {
            return current;
        }
        public OptionalValue<String> getFrom() {
            return from;
        }

        public OptionalValue<String> getTo() {
            return to;
        }

        public WeatherCode setCurrent(String current) {
            this.current = OptionalValue.of(current);
            return this;
        }

        public WeatherCode setFrom(String from) {
            this.from = OptionalValue.of(from);
            return this;
        }

        public WeatherCode setTo(String to) {
            this.to = OptionalValue.of(to);
            return this;
        }
    }

    /**
     * This is declared under namespace Template with name Weather. The annotation strings carry
     * this pair, so renaming the class leaves them unchanged.
     */
    @NamespaceName(name = "Weather", namespace = "Template")
    public static class Weather implements InstructionPayload {
        private OptionalValue<CustomBackground> background = OptionalValue.EMPTY;
        private OptionalValue<DisplayCommon> display = OptionalValue.EMPTY;
        /**
         * 技能图标
         */
        @Required
        private Image skill_icon;
        private OptionalValue<Launcher> launcher = OptionalValue.EMPTY;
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
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public List<WeatherItem> getWeather() {
            return weather;
        }

        public Weather setBackground(CustomBackground background) {
            this.background = OptionalValue.of(background);
            return this;
        }
        public Weather setDisplay(DisplayCommon display) {
            this.display = OptionalValue.of(display);
            return this;
        }
        public Weather setLauncher(Launcher launcher) {
            this.launcher = OptionalValue.of(launcher);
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
        private OptionalValue<Integer> episode = OptionalValue.EMPTY;
        /**
         * 是否自动播放
         */
        private OptionalValue<Boolean> is_auto_play = OptionalValue.EMPTY;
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
            this.episode = OptionalValue.of(episode);
            return this;
        }
        public Videos setEpisode(Integer episode) {
            this.episode = OptionalValue.of(episode);
            return this;
        }

        public OptionalValue<Integer> getEpisode() {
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
        public OptionalValue<Boolean> isAutoPlay() {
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
            this.is_auto_play = OptionalValue.of(is_auto_play);
            return this;
        }
        public Videos setIsAutoPlay(Boolean is_auto_play) {
            this.is_auto_play = OptionalValue.of(is_auto_play);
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
        private OptionalValue<Boolean> authentication = OptionalValue.EMPTY;
        /**
         * 高度，单位为像素
         */
        private OptionalValue<Integer> height_in_pixel = OptionalValue.EMPTY;

        private OptionalValue<String> id = OptionalValue.EMPTY;
        private OptionalValue<String> md5 = OptionalValue.EMPTY;
        /**
         * 鉴权标签
         */
        private OptionalValue<String> token = OptionalValue.EMPTY;
        /**
         * 宽度，单位为像素
         */
        private OptionalValue<Integer> width_in_pixel = OptionalValue.EMPTY;

        /**
         * A plain boolean argument lands here instead of the Boolean overload. Both store the same
         * value.
         */
        @Deprecated
        public VideoSource setAuthentication(boolean authentication) {
            this.authentication = OptionalValue.of(authentication);
            return this;
        }
        public VideoSource setAuthentication(Boolean authentication) {
            this.authentication = OptionalValue.of(authentication);
            return this;
        }

        /**
         * An int literal binds here, and an Integer reaches the overload below. Both record
         * pixels.
         */
        @Deprecated
        public VideoSource setHeightInPixel(int height_in_pixel) {
            this.height_in_pixel = OptionalValue.of(height_in_pixel);
            return this;
        }
        public VideoSource setHeightInPixel(Integer height_in_pixel) {
            this.height_in_pixel = OptionalValue.of(height_in_pixel);
            return this;
        }

        public VideoSource setId(String id) {
            this.id = OptionalValue.of(id);
            return this;
        }

        public VideoSource setMd5(String md5) {
            this.md5 = OptionalValue.of(md5);
            return this;
        }

        public VideoSource setToken(String token) {
            this.token = OptionalValue.of(token);
            return this;
        }
        /**
         * As with height, an int literal binds to this deprecated overload.
         */
        @Deprecated
        public VideoSource setWidthInPixel(int width_in_pixel) {
            this.width_in_pixel = OptionalValue.of(width_in_pixel);
            return this;
        }
        public VideoSource setWidthInPixel(Integer width_in_pixel) {
            this.width_in_pixel = OptionalValue.of(width_in_pixel);
            return this;
        }

        public OptionalValue<Boolean> isAuthentication() {
            return authentication;
        }

        /**
         * 高度，单位为像素
         */
        public OptionalValue<Integer> getHeightInPixel() {
            return height_in_pixel;
        }

        public OptionalValue<String> getId() {
            return id;
        }

        public OptionalValue<String> getMd5() {
            return md5;
        }

        /**
         * 鉴权码
         */
        public OptionalValue<String> getToken() {
            return token;
        }

        /**
         * 宽度，单位为像素
         */
        public OptionalValue<Integer> getWidthInPixel() {
            return width_in_pixel;
        }
    }

    public static class VideoSnapshot {
        /**
         * 封面
         */
        private OptionalValue<Image> cover = OptionalValue.EMPTY;
        /**
         * 启动器
         */
        private OptionalValue<Launcher> launcher = OptionalValue.EMPTY;
        /**
         * 标题
         */
        private OptionalValue<Title> title = OptionalValue.EMPTY;
        /**
         * 视频的播放来源
         */
        private OptionalValue<VideoSource> source = OptionalValue.EMPTY;
        /**
         * 暂停时显示的图标
         */
        private OptionalValue<Image> pause_icon = OptionalValue.EMPTY;
        /**
         * 视频持续时间(ms)
         */
        private OptionalValue<Integer> duration_in_ms = OptionalValue.EMPTY;

        public OptionalValue<Image> getCover() {
            return cover;
        }

        /**
         * Milliseconds held in an Integer top out at 2,147,483,647, about 24.8 days.
         */
        public OptionalValue<Integer> getDurationInMs() {
            return duration_in_ms;
        }

        public OptionalValue<Launcher> getLauncher() {
            return launcher;
        }

        public OptionalValue<Image> getPauseIcon() {
            return pause_icon;
        }

        public OptionalValue<VideoSource> getSource() {
            return source;
        }

        public OptionalValue<Title> getTitle() {
            return title;
        }

        public VideoSnapshot setCover(Image cover) {
            this.cover = OptionalValue.of(cover);
            return this;
        }

        /**
         * An int literal binds to this deprecated overload, and an Integer binds to the one below.
         */
        @Deprecated
        public VideoSnapshot setDurationInMs(int duration_in_ms) {
            this.duration_in_ms = OptionalValue.of(duration_in_ms);
            return this;
        }
        public VideoSnapshot setDurationInMs(Integer duration_in_ms) {
            this.duration_in_ms = OptionalValue.of(duration_in_ms);
            return this;
        }

        public VideoSnapshot setLauncher(Launcher launcher) {
            this.launcher = OptionalValue.of(launcher);
            return this;
        }

        public VideoSnapshot setPauseIcon(Image pause_icon) {
            this.pause_icon = OptionalValue.of(pause_icon);
            return this;
        }

        public VideoSnapshot setSource(VideoSource source) {
            this.source = OptionalValue.of(source);
            return this;
        }

        public VideoSnapshot setTitle(Title title) {
            this.title = OptionalValue.of(title);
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
        private OptionalValue<List<VideoActor>> actors = OptionalValue.EMPTY;

        private OptionalValue<String> area = OptionalValue.EMPTY;
        /**
         * 分类
         */
        private OptionalValue<String> category = OptionalValue.EMPTY;
        /**
         * 视频的内容提供商
         */
        @Required
        private List<Video.ThirdPartyContentProvider> cp;

        private OptionalValue<String> description = OptionalValue.EMPTY;
        /**
         * 剧集时长（分钟）
         */
        private OptionalValue<Integer> duration_in_min = OptionalValue.EMPTY;
        /**
         * 总集数
         */
        private OptionalValue<Integer> episode_num = OptionalValue.EMPTY;

        private OptionalValue<Image> horizontal_poster = OptionalValue.EMPTY;

        @Required
        private String id;
        /**
         * 更新集数
         */
        private OptionalValue<Integer> latest_episode = OptionalValue.EMPTY;

        @Required
        private VideoLengthType length_type;

        /**
         * The log object is stored as given, wrapped only in OptionalValue.
         */
        private OptionalValue<JsonObjectNode> log = OptionalValue.EMPTY;

        @Required
        private String name;
        /**
         * 发布时间
         */
        private OptionalValue<String> publish_date = OptionalValue.EMPTY;
        /**
         * 発売年
         */
        private OptionalValue<Integer> publish_year = OptionalValue.EMPTY;
        /**
         * 评价
         */
        private OptionalValue<Float> rating = OptionalValue.EMPTY;
        private OptionalValue<VideoShowStatus> status = OptionalValue.EMPTY;
        private OptionalValue<List<String>> tags = OptionalValue.EMPTY;
        private OptionalValue<Image> vertical_poster = OptionalValue.EMPTY;
        private OptionalValue<Common.VideoMediaType> video_media_type = OptionalValue.EMPTY;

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

        public OptionalValue<List<VideoActor>> getActors() {
            return actors;
        }

        public OptionalValue<String> getArea() {
            return area;
        }

        /**
         * 返回分类
         */
        public OptionalValue<String> getCategory() {
            return category;
        }

        @Required
        public List<Video.ThirdPartyContentProvider> getCp() {
            return cp;
        }

        public OptionalValue<String> getDescription() {
            return description;
        }

        /**
         * This duration is in minutes, while VideoSnapshot keeps milliseconds. 90 minutes here is
         * 5,400,000 there.
         */
        public OptionalValue<Integer> getDurationInMin() {
            return duration_in_min;
        }

        public OptionalValue<Integer> getEpisodeNum() {
            return episode_num;
        }

        public OptionalValue<Image> getHorizontalPoster() {
            return horizontal_poster;
        }

        @Required
        public String getId() {
            return id;
        }

        public OptionalValue<Integer> getLatestEpisode() {
            return latest_episode;
        }

        @Required
        public VideoLengthType getLengthType() {
            return length_type;
        }

        public OptionalValue<JsonObjectNode> getLog() {
            return log;
        }

        @Required
        public String getName() {
            return name;
        }

        public OptionalValue<String> getPublishDate() {
            return publish_date;
        }
        public OptionalValue<Integer> getPublishYear() {
            return publish_year;
        }
        public OptionalValue<Float> getRating() {
            return rating;
        }

        public OptionalValue<VideoShowStatus> getStatus() {
            return status;
        }
        public OptionalValue<List<String>> getTags() {
            return tags;
        }

        public OptionalValue<Image> getVerticalPoster() {
            return vertical_poster;
        }

        public OptionalValue<Common.VideoMediaType> getVideoMediaType() {
            return video_media_type;
        }

        public VideoItem setActors(List<VideoActor> actors) {
            this.actors = OptionalValue.of(actors);
            return this;
        }

        public VideoItem setArea(String area) {
            this.area = OptionalValue.of(area);
            return this;
        }

        public VideoItem setCategory(String category) {
            this.category = OptionalValue.of(category);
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
            this.description = OptionalValue.of(description);
            return this;
        }

        /**
         * An int literal binds here, not to the Integer overload. The value is in minutes.
         */
        @Deprecated
        public VideoItem setDurationInMin(int duration_in_min) {
            this.duration_in_min = OptionalValue.of(duration_in_min);
            return this;
        }
        public VideoItem setDurationInMin(Integer duration_in_min) {
            this.duration_in_min = OptionalValue.of(duration_in_min);
            return this;
        }

        /**
         * An int literal binds to this deprecated overload before boxing is tried.
         */
        @Deprecated
        public VideoItem setEpisodeNum(int episode_num) {
            this.episode_num = OptionalValue.of(episode_num);
            return this;
        }
        public VideoItem setEpisodeNum(Integer episode_num) {
            this.episode_num = OptionalValue.of(episode_num);
            return this;
        }

        public VideoItem setHorizontalPoster(Image horizontal_poster) {
            this.horizontal_poster = OptionalValue.of(horizontal_poster);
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
            this.latest_episode = OptionalValue.of(latest_episode);
            return this;
        }
        public VideoItem setLatestEpisode(Integer latest_episode) {
            this.latest_episode = OptionalValue.of(latest_episode);
            return this;
        }

        @Required
        public VideoItem setLengthType(VideoLengthType length_type) {
            this.length_type = length_type;
            return this;
        }

        public VideoItem setLog(JsonObjectNode log) {
            this.log = OptionalValue.of(log);
            return this;
        }

        @Required
        public VideoItem setName(String name) {
            this.name = name;
            return this;
        }

        public VideoItem setPublishDate(String publish_date) {
            this.publish_date = OptionalValue.of(publish_date);
            return this;
        }
        /**
         * A plain int year binds to this deprecated overload.
         */
        @Deprecated
        public VideoItem setPublishYear(int publish_year) {
            this.publish_year = OptionalValue.of(publish_year);
            return this;
        }
        public VideoItem setPublishYear(Integer publish_year) {
            this.publish_year = OptionalValue.of(publish_year);
            return this;
        }

        /**
         * A float literal such as 8.5f binds to this deprecated overload. A Float object goes to
         * the one below.
         */
        @Deprecated
        public VideoItem setRating(float rating) {
            this.rating = OptionalValue.of(rating);
            return this;
        }
        public VideoItem setRating(Float rating) {
            this.rating = OptionalValue.of(rating);
            return this;
        }

        public VideoItem setStatus(VideoShowStatus status) {
            this.status = OptionalValue.of(status);
            return this;
        }

        public VideoItem setTags(List<String> tags) {
            this.tags = OptionalValue.of(tags);
            return this;
        }

        public VideoItem setVerticalPoster(Image vertical_poster) {
            this.vertical_poster = OptionalValue.of(vertical_poster);
            return this;
        }
        public VideoItem setVideoMediaType(Common.VideoMediaType video_media_type) {
            this.video_media_type = OptionalValue.of(video_media_type);
            return this;
        }
    }

}
