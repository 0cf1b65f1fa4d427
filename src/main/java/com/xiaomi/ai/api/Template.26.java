package com.xiaomi.ai.api;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * The Template namespace defines frequently-used templates.
 */
public class Template {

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
         * getter's result cannot be passed straight into a setter without unwrapping it first. No
         * setter puts EMPTY back, so once set, a field cannot be cleared to unset through this
         * API.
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
         * Despite the is- prefix this returns OptionalValue<Boolean>, not a boolean, so it cannot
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

    /** The info about a local target and its identifier */
    public static class LocalTarget {
        @Required private String name;
        private Optional<String> identifier;

        {
            // The cast is unchecked: one EMPTY instance is shared across every element type, so
            // the compiler cannot verify it.
            this.identifier = (Optional<String>) Optional.EMPTY;
        }

        public LocalTarget() {}

        public LocalTarget(String name) {
            this.name = name;
        }

        @Required
        public String getName() {
            return name;
        }

        @Required
        public LocalTarget setName(String name) {
            this.name = name;
            return this;
        }

        public Optional<String> getIdentifier() {
            return identifier;
        }

        public LocalTarget setIdentifier(String identifier) {
            this.identifier = Optional.of(identifier);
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
         * class. Both store the value the same way, wrapped in OptionalValue.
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
}
