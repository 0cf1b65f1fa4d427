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
         * Every optional field in this file starts as the shared OptionalValue.EMPTY. That one
         * instance serves all element types, hence the unchecked cast to the field's type.
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        public Title() {}

        public Title(String mainTitle, String subTitle) {
            this.main_title = mainTitle;
            this.sub_title = subTitle;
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
         * Once a setter has wrapped a value, no setter in this file puts an optional field back to
         * EMPTY. To drop the launcher, build a new Title.
         */
        public Title setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public Title setMainTitle(String mainTitle) {
            this.main_title = mainTitle;
            return this;
        }

        @Required
        public Title setSubTitle(String subTitle) {
            this.sub_title = subTitle;
            return this;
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
    public static class CustomBackground {
        /**
         * dark_mode is a primitive. The no-arg constructor leaves it false, so an unset value
         * cannot be told apart from an explicit false, unlike the optional background_color.
         */
        @Required
        private boolean dark_mode;

        private Optional<BackgroundColor> background_color = (Optional<BackgroundColor>) Optional.EMPTY;

        public CustomBackground() {}

        public CustomBackground(boolean darkMode) {
            this.dark_mode = darkMode;
        }

        public Optional<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        @Required
        public boolean isDarkMode() {
            return dark_mode;
        }

        public CustomBackground setBackgroundColor(BackgroundColor backgroundColor) {
            this.background_color = Optional.of(backgroundColor);
            return this;
        }

        @Required
        public CustomBackground setDarkMode(boolean darkMode) {
            this.dark_mode = darkMode;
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
    public static class SmartHotelBaseInfo {
        @Required
        private String text;

        private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;

        public SmartHotelBaseInfo() {}

        public SmartHotelBaseInfo(String text) {
            this.text = text;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public String getText() {
            return text;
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
}
