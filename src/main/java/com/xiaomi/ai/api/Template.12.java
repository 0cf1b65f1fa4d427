package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Template {

    public static class Title {

        @Required
        private String main_title;

        @Required
        private String sub_title;

        /**
         * Optional fields start as the shared EMPTY instance, cast to this element type. The cast
         * is unchecked. A getter on an untouched object returns EMPTY rather than null.
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        /**
         * Leaves both required titles null until their setters run. The two-argument constructor
         * fills them in one step.
         */
        public Title() {
        }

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

        /**
         * Wraps the argument with OptionalValue.of. No method in this class resets the field to
         * EMPTY, so once set it stays wrapped.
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

        /**
         * A primitive, so an object built with the no-arg constructor reads false here. An unset
         * flag cannot be told apart from an explicit false.
         */
        @Required
        private boolean dark_mode;

        private Optional<BackgroundColor> background_color = (Optional<BackgroundColor>) Optional.EMPTY;

        public CustomBackground() {
        }

        /**
         * Sets only the required flag. background_color stays EMPTY until setBackgroundColor is
         * called.
         */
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
     * Every field is optional and every setter returns this, so a load info can be built by
     * chaining only the parts that are known.
     */
    public static class CardLoadInfo {
        private Optional<String> load_url = (Optional<String>) Optional.EMPTY;

        private Optional<AdditionalCardType> bundle_type = (Optional<AdditionalCardType>) Optional.EMPTY;

        private Optional<CardPosition> position = (Optional<CardPosition>) Optional.EMPTY;

        public CardLoadInfo() {

        }

        /**
         * The parameter names differ from the field names, which is why these assignments need no
         * this qualifier.
         */
        public CardLoadInfo setLoadUrl(String loadUrl) {
            load_url = Optional.of(loadUrl);
            return this;
        }

        public CardLoadInfo setBundleType(AdditionalCardType bundleType) {
            bundle_type = Optional.of(bundleType);
            return this;
        }

        public CardLoadInfo setPosition(CardPosition cardPosition) {
            position = Optional.of(cardPosition);
            return this;
        }

        public Optional<String> getLoadUrl() {
            return load_url;
        }

        public Optional<AdditionalCardType> getBundleType() {
            return bundle_type;
        }

        public Optional<CardPosition> getPosition() {
            return position;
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

    /**
     * Both members are required and neither is wrapped. A MoreLink from the no-arg constructor has
     * a null title and launcher until both setters run.
     */
    public static class MoreLink {

        @Required
        private Title title;

        @Required
        private Launcher launcher;

        public MoreLink(Title title, Launcher launcher) {
            this.title = title;
            this.launcher = launcher;
        }

        public MoreLink() {
        }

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
         * the field ends up holding OptionalValue.of with the boxed number.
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
}
