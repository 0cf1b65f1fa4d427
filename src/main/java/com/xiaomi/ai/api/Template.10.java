package com.xiaomi.ai.api;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Template {

    /**
     * No explicit constructor, and both fields are optional, so a new PinAppInfo has two EMPTY
     * values.
     */
    public static class PinAppInfo {

        /**
         * Optional fields start as the shared EMPTY instance cast to the field's type. The cast is
         * unchecked and only affects compile time. Getters therefore return a non-null
         * OptionalValue even before any setter has run.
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

    public static class Title {
        /**
         * The launcher is optional while both titles are required, so a Title can exist without
         * one.
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        /**
         * 主标题
         */
        @Required
        private String main_title;

        /**
         * 副标题
         */
        @Required
        private String sub_title;

        /**
         * The no-arg constructor leaves both required titles null until their setters run.
         */
        public Title() {}

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        /**
         * 主标题
         */
        @Required
        public String getMainTitle() {
            return main_title;
        }

        /**
         * 副标题
         */
        @Required
        public String getSubTitle() {
            return sub_title;
        }

        public Title setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        /**
         * 主标题
         */
        @Required
        public Title setMainTitle(String mainTitle) {
            this.main_title = mainTitle;
            return this;
        }

        /**
         * 副标题
         */
        @Required
        public Title setSubTitle(String subTitle) {
            this.sub_title = subTitle;
            return this;
        }

        /**
         * Both parameters are String, so swapping main and sub titles still compiles. The order is
         * main first, then sub.
         */
        public Title(String mainTitle, String subTitle) {
            this.main_title = mainTitle;
            this.sub_title = subTitle;
        }
    }

    public static class Pronunciation {

        @Required
        private List<String> text;

        private Optional<String> url = (Optional<String>) Optional.EMPTY;

        public Pronunciation() {}

        public Pronunciation(List<String> text) {
            this.text = text;
        }

        /**
         * Returns the stored list itself, not a copy, so changes the caller makes show up in this
         * object.
         */
        @Required
        public List<String> getText() {
            return text;
        }

        public Optional<String> getUrl() {
            return url;
        }

        /**
         * Keeps the caller's list reference. Later changes to that list change this Pronunciation.
         */
        @Required
        public Pronunciation setText(List<String> text) {
            this.text = text;
            return this;
        }

        public Pronunciation setUrl(String url) {
            this.url = Optional.ofNullable(url);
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

    public static class TTSTextItem {

        @Required
        private Title title;

        @Required
        private String text;

        public TTSTextItem() {}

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

        public TTSTextItem(Title title, String text) {
            this.title = title;
            this.text = text;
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

    public static class CustomBackground {

        /**
         * Primitive boolean, so it defaults to false after the no-arg constructor, and a
         * required-but-unset value reads the same as an explicit false.
         */
        @Required
        private boolean dark_mode;

        private Optional<BackgroundColor> background_color = (Optional<BackgroundColor>) Optional.EMPTY;

        public CustomBackground() {}

        public Optional<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        @Required
        public boolean isDarkMode() {
            return dark_mode;
        }

        public CustomBackground setBackgroundColor(BackgroundColor backgroundColor) {
            this.background_color = Optional.ofNullable(backgroundColor);
            return this;
        }

        @Required
        public CustomBackground setDarkMode(boolean darkMode) {
            this.dark_mode = darkMode;
            return this;
        }

        public CustomBackground(boolean darkMode) {
            this.dark_mode = darkMode;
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
}
