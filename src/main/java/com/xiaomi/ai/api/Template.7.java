package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import util.OptionalValue;

import annotation.EnumNameMarker;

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
        private OptionalValue<Launcher> launcher = (OptionalValue<Launcher>) OptionalValue.EMPTY;

        public Title() {}

        public Title(String mainTitle, String subTitle) {
            this.main_title = mainTitle;
            this.sub_title = subTitle;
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
         * Once a setter has wrapped a value, no setter in this file puts an optional field back to
         * EMPTY. To drop the launcher, build a new Title.
         */
        public Title setLauncher(Launcher launcher) {
            this.launcher = OptionalValue.of(launcher);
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

        private OptionalValue<Image> icon = (OptionalValue<Image>) OptionalValue.EMPTY;

        public FacilityTime() {}

        public FacilityTime(String time) {
            this.time = time;
        }

        public OptionalValue<Image> getIcon() {
            return icon;
        }

        @Required
        public String getTime() {
            return time;
        }

        public FacilityTime setIcon(Image icon) {
            this.icon = OptionalValue.of(icon);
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

        private OptionalValue<Image> icon = (OptionalValue<Image>) OptionalValue.EMPTY;

        public FacilityLocation() {}

        public FacilityLocation(String location) {
            this.location = location;
        }

        public OptionalValue<Image> getIcon() {
            return icon;
        }

        @Required
        public String getLocation() {
            return location;
        }

        public FacilityLocation setIcon(Image icon) {
            this.icon = OptionalValue.of(icon);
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

        private OptionalValue<BackgroundColor> background_color = (OptionalValue<BackgroundColor>) OptionalValue.EMPTY;

        public CustomBackground() {}

        public CustomBackground(boolean darkMode) {
            this.dark_mode = darkMode;
        }

        public OptionalValue<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        @Required
        public boolean isDarkMode() {
            return dark_mode;
        }

        public CustomBackground setBackgroundColor(BackgroundColor backgroundColor) {
            this.background_color = OptionalValue.of(backgroundColor);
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
        @EnumNameMarker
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
        @EnumNameMarker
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
        @EnumNameMarker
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

        private OptionalValue<Image> image = (OptionalValue<Image>) OptionalValue.EMPTY;

        private OptionalValue<FacilityLocation> location = (OptionalValue<FacilityLocation>) OptionalValue.EMPTY;

        private OptionalValue<FacilityTime> time = (OptionalValue<FacilityTime>) OptionalValue.EMPTY;

        private OptionalValue<String> desc = (OptionalValue<String>) OptionalValue.EMPTY;

        public SmartHotelFacility() {}

        public SmartHotelFacility(String name) {
            this.name = name;
        }

        public OptionalValue<String> getDesc() {
            return desc;
        }

        public OptionalValue<Image> getImage() {
            return image;
        }

        public OptionalValue<FacilityLocation> getLocation() {
            return location;
        }

        @Required
        public String getName() {
            return name;
        }

        public OptionalValue<FacilityTime> getTime() {
            return time;
        }

        public SmartHotelFacility setDesc(String desc) {
            this.desc = OptionalValue.of(desc);
            return this;
        }

        public SmartHotelFacility setImage(Image image) {
            this.image = OptionalValue.of(image);
            return this;
        }

        public SmartHotelFacility setLocation(FacilityLocation location) {
            this.location = OptionalValue.of(location);
            return this;
        }

        @Required
        public SmartHotelFacility setName(String name) {
            this.name = name;
            return this;
        }

        public SmartHotelFacility setTime(FacilityTime time) {
            this.time = OptionalValue.of(time);
            return this;
        }
    }
    public static class SmartHotelBaseInfo {
        @Required
        private String text;

        private OptionalValue<Image> icon = (OptionalValue<Image>) OptionalValue.EMPTY;

        public SmartHotelBaseInfo() {}

        public SmartHotelBaseInfo(String text) {
            this.text = text;
        }

        public OptionalValue<Image> getIcon() {
            return icon;
        }

        @Required
        public String getText() {
            return text;
        }

        public SmartHotelBaseInfo setIcon(Image icon) {
            this.icon = OptionalValue.of(icon);
            return this;
        }

        @Required
        public SmartHotelBaseInfo setText(String text) {
            this.text = text;
            return this;
        }
    }
    public static class SmartHotel {
        private OptionalValue<String> name = (OptionalValue<String>) OptionalValue.EMPTY;

        private OptionalValue<Image> image = (OptionalValue<Image>) OptionalValue.EMPTY;

        /**
         * summary and category are deprecated together with their accessors, yet they are still
         * stored and returned like the other fields.
         */
        @Deprecated
        private OptionalValue<SmartHotelSummary> summary = (OptionalValue<SmartHotelSummary>) OptionalValue.EMPTY;

        /**
         * facilities and base_infos hold the list itself. An empty list is still a present value,
         * distinct from EMPTY.
         */
        private OptionalValue<List<SmartHotelFacility>> facilities = (OptionalValue<List<SmartHotelFacility>>) OptionalValue.EMPTY;

        @Deprecated
        private OptionalValue<SmartHotelCategory> category = (OptionalValue<SmartHotelCategory>) OptionalValue.EMPTY;

        private OptionalValue<List<SmartHotelBaseInfo>> base_infos = (OptionalValue<List<SmartHotelBaseInfo>>) OptionalValue.EMPTY;

        public SmartHotel() {}

        public OptionalValue<List<SmartHotelBaseInfo>> getBaseInfos() {
            return base_infos;
        }

        @Deprecated
        public OptionalValue<SmartHotelCategory> getCategory() {
            return category;
        }

        public OptionalValue<List<SmartHotelFacility>> getFacilities() {
            return facilities;
        }

        public OptionalValue<Image> getImage() {
            return image;
        }

        public OptionalValue<String> getName() {
            return name;
        }

        @Deprecated
        public OptionalValue<SmartHotelSummary> getSummary() {
            return summary;
        }

        public SmartHotel setBaseInfos(List<SmartHotelBaseInfo> baseInfos) {
            this.base_infos = OptionalValue.of(baseInfos);
            return this;
        }

        @Deprecated
        public SmartHotel setCategory(SmartHotelCategory category) {
            this.category = OptionalValue.of(category);
            return this;
        }

        public SmartHotel setFacilities(List<SmartHotelFacility> facilities) {
            this.facilities = OptionalValue.of(facilities);
            return this;
        }

        public SmartHotel setImage(Image image) {
            this.image = OptionalValue.of(image);
            return this;
        }

        public SmartHotel setName(String name) {
            this.name = OptionalValue.of(name);
            return this;
        }

        @Deprecated
        public SmartHotel setSummary(SmartHotelSummary summary) {
            this.summary = OptionalValue.of(summary);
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

        private OptionalValue<String> message = (OptionalValue<String>) OptionalValue.EMPTY;

        private OptionalValue<Integer> time = (OptionalValue<Integer>) OptionalValue.EMPTY;

        private OptionalValue<Scene.SceneType> scene = (OptionalValue<Scene.SceneType>) OptionalValue.EMPTY;

        public SmartCapsule() {}

        public SmartCapsule(SmartCapsuleType type) {
            this.type = type;
        }

        public OptionalValue<String> getMessage() {
            return message;
        }

        public OptionalValue<Scene.SceneType> getScene() {
            return scene;
        }

        public OptionalValue<Integer> getTime() {
            return time;
        }

        @Required
        public SmartCapsuleType getType() {
            return type;
        }

        public SmartCapsule setMessage(String message) {
            this.message = OptionalValue.of(message);
            return this;
        }

        public SmartCapsule setScene(Scene.SceneType scene) {
            this.scene = OptionalValue.of(scene);
            return this;
        }

        /**
         * This deprecated primitive overload sits beside setTime(Integer). A call with an int
         * literal or int variable binds here rather than to the boxed overload, and both store the
         * same boxed value in time.
         */
        @Deprecated
        public SmartCapsule setTime(int time) {
            this.time = OptionalValue.of(time);
            return this;
        }

        @Required
        public SmartCapsule setType(SmartCapsuleType type) {
            this.type = type;
            return this;
        }

        public SmartCapsule setTime(Integer time) {
            this.time = OptionalValue.of(time);
            return this;
        }
    }
    @NamespaceName(name="SingleButton", namespace="Template")
    public static class SingleButton implements InstructionPayload {
        @Required
        private Button button;

        private OptionalValue<Image> skill_icon = (OptionalValue<Image>) OptionalValue.EMPTY;

        /**
         * The style type is optional. Leaving it EMPTY is a different state from setting
         * SingleButtonStyleType.DEFAULT.
         */
        private OptionalValue<SingleButtonStyleType> type = (OptionalValue<SingleButtonStyleType>) OptionalValue.EMPTY;

        private OptionalValue<Image> dark_icon = (OptionalValue<Image>) OptionalValue.EMPTY;

        public SingleButton() {}

        public SingleButton(Button button) {
            this.button = button;
        }

        @Required
        public Button getButton() {
            return button;
        }

        public OptionalValue<Image> getDarkIcon() {
            return dark_icon;
        }

        public OptionalValue<Image> getSkillIcon() {
            return skill_icon;
        }

        public OptionalValue<SingleButtonStyleType> getType() {
            return type;
        }

        @Required
        public SingleButton setButton(Button button) {
            this.button = button;
            return this;
        }

        public SingleButton setDarkIcon(Image darkIcon) {
            this.dark_icon = OptionalValue.of(darkIcon);
            return this;
        }

        public SingleButton setSkillIcon(Image skillIcon) {
            this.skill_icon = OptionalValue.of(skillIcon);
            return this;
        }

        public SingleButton setType(SingleButtonStyleType type) {
            this.type = OptionalValue.of(type);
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
        private OptionalValue<String> image_file_id = (OptionalValue<String>) OptionalValue.EMPTY;

        private OptionalValue<String> image_url = (OptionalValue<String>) OptionalValue.EMPTY;

        private OptionalValue<Long> create_time = (OptionalValue<Long>) OptionalValue.EMPTY;

        private OptionalValue<String> foreground_app_name = (OptionalValue<String>) OptionalValue.EMPTY;

        public ShowImgCard() {}

        public OptionalValue<Long> getCreateTime() {
            return create_time;
        }

        public OptionalValue<String> getForegroundAppName() {
            return foreground_app_name;
        }

        public OptionalValue<String> getImageFileId() {
            return image_file_id;
        }

        public OptionalValue<String> getImageUrl() {
            return image_url;
        }

        /**
         * A long argument resolves to this deprecated overload and a Long argument to
         * setCreateTime(Long) below. Either way create_time holds the boxed value.
         */
        @Deprecated
        public ShowImgCard setCreateTime(long createTime) {
            this.create_time = OptionalValue.of(createTime);
            return this;
        }

        public ShowImgCard setForegroundAppName(String foregroundAppName) {
            this.foreground_app_name = OptionalValue.of(foregroundAppName);
            return this;
        }

        public ShowImgCard setImageFileId(String imageFileId) {
            this.image_file_id = OptionalValue.of(imageFileId);
            return this;
        }

        public ShowImgCard setImageUrl(String imageUrl) {
            this.image_url = OptionalValue.of(imageUrl);
            return this;
        }

        public ShowImgCard setCreateTime(Long createTime) {
            this.create_time = OptionalValue.of(createTime);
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

        private OptionalValue<Launcher> launcher = (OptionalValue<Launcher>) OptionalValue.EMPTY;

        private OptionalValue<Button> button = (OptionalValue<Button>) OptionalValue.EMPTY;

        public ShopRecommendationItem() {}

        public ShopRecommendationItem(ShopInfo shopInfo) {
            this.shop_info = shopInfo;
        }

        public OptionalValue<Button> getButton() {
            return button;
        }

        public OptionalValue<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public ShopInfo getShopInfo() {
            return shop_info;
        }

        public ShopRecommendationItem setButton(Button button) {
            this.button = OptionalValue.of(button);
            return this;
        }

        public ShopRecommendationItem setLauncher(Launcher launcher) {
            this.launcher = OptionalValue.of(launcher);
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

        private OptionalValue<Image> skill_icon = (OptionalValue<Image>) OptionalValue.EMPTY;

        private OptionalValue<CustomBackground> background = (OptionalValue<CustomBackground>) OptionalValue.EMPTY;

        private OptionalValue<DisplayCommon> display = (OptionalValue<DisplayCommon>) OptionalValue.EMPTY;

        public ShopRecommendation() {}

        public ShopRecommendation(List<ShopRecommendationItem> items) {
            this.items = items;
        }

        public OptionalValue<CustomBackground> getBackground() {
            return background;
        }

        public OptionalValue<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public List<ShopRecommendationItem> getItems() {
            return items;
        }

        public OptionalValue<Image> getSkillIcon() {
            return skill_icon;
        }

        public ShopRecommendation setBackground(CustomBackground background) {
            this.background = OptionalValue.of(background);
            return this;
        }

        public ShopRecommendation setDisplay(DisplayCommon display) {
            this.display = OptionalValue.of(display);
            return this;
        }

        @Required
        public ShopRecommendation setItems(List<ShopRecommendationItem> items) {
            this.items = items;
            return this;
        }

        public ShopRecommendation setSkillIcon(Image skillIcon) {
            this.skill_icon = OptionalValue.of(skillIcon);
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

        private OptionalValue<String> location = (OptionalValue<String>) OptionalValue.EMPTY;

        private OptionalValue<String> distance = (OptionalValue<String>) OptionalValue.EMPTY;

        private OptionalValue<Float> score = (OptionalValue<Float>) OptionalValue.EMPTY;

        private OptionalValue<String> average_price = (OptionalValue<String>) OptionalValue.EMPTY;

        private OptionalValue<String> tag = (OptionalValue<String>) OptionalValue.EMPTY;

        private OptionalValue<String> coupon = (OptionalValue<String>) OptionalValue.EMPTY;

        private OptionalValue<Boolean> open = (OptionalValue<Boolean>) OptionalValue.EMPTY;

        private OptionalValue<Image> logo = (OptionalValue<Image>) OptionalValue.EMPTY;

        public ShopInfo() {}

        public ShopInfo(String name) {
            this.name = name;
        }

        public OptionalValue<String> getAveragePrice() {
            return average_price;
        }

        public OptionalValue<String> getCoupon() {
            return coupon;
        }

        public OptionalValue<String> getDistance() {
            return distance;
        }

        public OptionalValue<String> getLocation() {
            return location;
        }

        public OptionalValue<Image> getLogo() {
            return logo;
        }

        @Required
        public String getName() {
            return name;
        }

        public OptionalValue<Float> getScore() {
            return score;
        }

        public OptionalValue<String> getTag() {
            return tag;
        }

        public OptionalValue<Boolean> isOpen() {
            return open;
        }

        public ShopInfo setAveragePrice(String averagePrice) {
            this.average_price = OptionalValue.of(averagePrice);
            return this;
        }

        public ShopInfo setCoupon(String coupon) {
            this.coupon = OptionalValue.of(coupon);
            return this;
        }

        public ShopInfo setDistance(String distance) {
            this.distance = OptionalValue.of(distance);
            return this;
        }

        public ShopInfo setLocation(String location) {
            this.location = OptionalValue.of(location);
            return this;
        }

        public ShopInfo setLogo(Image logo) {
            this.logo = OptionalValue.of(logo);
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
            this.open = OptionalValue.of(open);
            return this;
        }

        /**
         * Same split as setOpen: a float argument picks this deprecated overload, a Float picks
         * setScore(Float).
         */
        @Deprecated
        public ShopInfo setScore(float score) {
            this.score = OptionalValue.of(score);
            return this;
        }

        public ShopInfo setTag(String tag) {
            this.tag = OptionalValue.of(tag);
            return this;
        }

        public ShopInfo setOpen(Boolean open) {
            this.open = OptionalValue.of(open);
            return this;
        }

        public ShopInfo setScore(Float score) {
            this.score = OptionalValue.of(score);
            return this;
        }
    }
    @NamespaceName(name="SetDisplayProperty", namespace="Template")
    public static class SetDisplayProperty implements InstructionPayload {
        /**
         * The two durations are optional independently; setting one leaves the other EMPTY.
         */
        private OptionalValue<Integer> duration_in_ms = (OptionalValue<Integer>) OptionalValue.EMPTY;

        private OptionalValue<Integer> wakeup_ball_duration = (OptionalValue<Integer>) OptionalValue.EMPTY;

        public SetDisplayProperty() {}

        public OptionalValue<Integer> getDurationInMs() {
            return duration_in_ms;
        }

        public OptionalValue<Integer> getWakeupBallDuration() {
            return wakeup_ball_duration;
        }

        /**
         * An int argument lands on this deprecated overload; pass an Integer to reach
         * setDurationInMs(Integer). Both store into duration_in_ms.
         */
        @Deprecated
        public SetDisplayProperty setDurationInMs(int durationInMs) {
            this.duration_in_ms = OptionalValue.of(durationInMs);
            return this;
        }

        /**
         * Same overload split as setDurationInMs: an int selects this deprecated one, an Integer
         * selects the one below.
         */
        @Deprecated
        public SetDisplayProperty setWakeupBallDuration(int wakeupBallDuration) {
            this.wakeup_ball_duration = OptionalValue.of(wakeupBallDuration);
            return this;
        }

        public SetDisplayProperty setDurationInMs(Integer durationInMs) {
            this.duration_in_ms = OptionalValue.of(durationInMs);
            return this;
        }

        public SetDisplayProperty setWakeupBallDuration(Integer wakeupBallDuration) {
            this.wakeup_ball_duration = OptionalValue.of(wakeupBallDuration);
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

        private OptionalValue<DisplayCommon> display = (OptionalValue<DisplayCommon>) OptionalValue.EMPTY;

        private OptionalValue<Image> skill_icon = (OptionalValue<Image>) OptionalValue.EMPTY;

        private OptionalValue<Title> title = (OptionalValue<Title>) OptionalValue.EMPTY;

        public Scenes() {}

        public Scenes(List<SceneGroup> groups) {
            this.groups = groups;
        }

        public OptionalValue<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public List<SceneGroup> getGroups() {
            return groups;
        }

        public OptionalValue<Image> getSkillIcon() {
            return skill_icon;
        }

        public OptionalValue<Title> getTitle() {
            return title;
        }

        public Scenes setDisplay(DisplayCommon display) {
            this.display = OptionalValue.of(display);
            return this;
        }

        @Required
        public Scenes setGroups(List<SceneGroup> groups) {
            this.groups = groups;
            return this;
        }

        public Scenes setSkillIcon(Image skillIcon) {
            this.skill_icon = OptionalValue.of(skillIcon);
            return this;
        }

        public Scenes setTitle(Title title) {
            this.title = OptionalValue.of(title);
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
