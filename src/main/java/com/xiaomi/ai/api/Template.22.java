package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * Holds only nested payload and item types. It has no state of its own, so the types share nothing
 * at run time.
 */
public class Template {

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

    public enum CardPosition {
        /**
         * As in the other enums, the id is one less than the ordinal. MIDDLE, for instance, has
         * ordinal 5 and id 4.
         */
        @JsonEnumDefaultValue UNKNOWN(-1),
        TOP(0),
        BOTTOM(1),
        RIGHT(2),
        LEFT(3),
        MIDDLE(4);
        
        private int id;

        private CardPosition(int i) {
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

    public enum AdditionalCardType {
        @JsonEnumDefaultValue UNKNOWN(-1),
        CARD(0),
        TEXT_RULE(1),
        DYNAMIC_IMPORT_CARD(2);
        
        private int id;

        private AdditionalCardType(int i) {
            this.id = i;
        }

        public int getId() {
            // DYNAMIC_IMPORT_CARD has id 2 but ordinal 3, because UNKNOWN takes ordinal 0.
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

    public static class CardLoadInfo {
        /**
         * The bundle type reuses AdditionalCardType, so an empty value here differs from an
         * explicit UNKNOWN, which carries id -1.
         */
        private Optional<AdditionalCardType> bundle_type;
        private Optional<String> load_url;
        private Optional<CardPosition> position;

        /**
         * Every field is optional, so this is the only constructor, and a fresh instance has all
         * three values empty rather than null.
         */
        public CardLoadInfo() {
            Optional empty = Optional.EMPTY;
            this.load_url = empty;
            this.bundle_type = empty;
            this.position = empty;
        }

        public Optional<AdditionalCardType> getBundleType() {
            return this.bundle_type;
        }

        public Optional<String> getLoadUrl() {
            return this.load_url;
        }

        public Optional<CardPosition> getPosition() {
            return this.position;
        }

        public CardLoadInfo setBundleType(AdditionalCardType additionalCardType) {
            this.bundle_type = Optional.of(additionalCardType);
            return this;
        }

        public CardLoadInfo setLoadUrl(String str) {
            this.load_url = Optional.of(str);
            return this;
        }

        public CardLoadInfo setPosition(CardPosition cardPosition) {
            this.position = Optional.of(cardPosition);
            return this;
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
         * This returns an OptionalValue<Boolean>, not a boolean, despite the "is" prefix. It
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
}
