package com.xiaomi.ai.api;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import optionals.OptionalValue;

import json.JsonObjectNode;

import annotations.EnumNameMarker;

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
        @Deprecated private OptionalValue<Image> icon;

        /** The launcher information for client rendering. */
        private OptionalValue<Launcher> launcher;

        /** Common display info for client. */
        private OptionalValue<DisplayCommon> display;

        /** skill icon on client, may be different from icon */
        private OptionalValue<Image> skill_icon;

        {
            // Instance initializers run before either constructor body, so every optional field
            // starts as the shared EMPTY rather than null. Only the @Required fields are left
            // null. The raw local lets one EMPTY be assigned to fields of different element types
            // without a cast on each line. A new optional field has to be added here too, or it
            // starts as null.
            OptionalValue empty = OptionalValue.EMPTY;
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
        public OptionalValue<Image> getIcon() {
            return icon;
        }

        /**
         * skill_icon is a separate field with its own setter, so setting this icon never fills
         * skill_icon, nor the reverse.
         */
        @Deprecated
        public Alarm setIcon(Image icon) {
            this.icon = OptionalValue.of(icon);
            return this;
        }

        /**
         * Optional getters return the wrapper, while setters take the bare value and wrap it. A
         * getter's result cannot be passed straight into a setter without unwrapping it first. No
         * setter puts EMPTY back, so once set, a field cannot be cleared to unset through this
         * API.
         */
        public OptionalValue<Launcher> getLauncher() {
            return launcher;
        }

        public Alarm setLauncher(Launcher launcher) {
            this.launcher = OptionalValue.of(launcher);
            return this;
        }

        public OptionalValue<DisplayCommon> getDisplay() {
            return display;
        }

        public Alarm setDisplay(DisplayCommon display) {
            this.display = OptionalValue.of(display);
            return this;
        }

        public OptionalValue<Image> getSkillIcon() {
            return skill_icon;
        }

        public Alarm setSkillIcon(Image skillIcon) {
            this.skill_icon = OptionalValue.of(skillIcon);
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
        private OptionalValue<Alerts.AlertCircleType> circle;

        /** The circle_extra. */
        private OptionalValue<String> circle_extra;

        /** The event about this clock. */
        private OptionalValue<String> event;

        /** The reminder about this clock. */
        private OptionalValue<String> reminder;

        /** The repeat_ringing. */
        private OptionalValue<Integer> repeat_ringing;

        /** The offset. */
        private OptionalValue<String> offset;

        /** The advance reminder. */
        private OptionalValue<Integer> advance_reminder;

        /** The ringtone when reminder. */
        private OptionalValue<Alerts.Ringtone> ringtone;

        /** The time device will remind before event. */
        private OptionalValue<String> time_reminder;

        /** The end_datetime. */
        private OptionalValue<String> end_datetime;

        /** The information about parameters for display */
        private OptionalValue<AlarmDisplay> display;

        /** The circle rule */
        private OptionalValue<String> circle_rule;

        /** The alarm status */
        private OptionalValue<Alerts.AlertStatus> status;

        /** The target */
        private OptionalValue<LocalTarget> target;

        /** Launcher information for client rendering. */
        private OptionalValue<Launcher> launcher;

        /** The icon element to display on client */
        private OptionalValue<Image> icon;

        /** The exam item type from examination */
        private OptionalValue<Alerts.ExamItemType> exam_item_type;

        /** Alarm operation status */
        private OptionalValue<AlarmOperationStatus> alarm_operation_status;

        /** Remind type, defines how to remind user */
        private OptionalValue<Alerts.RemindType> remind_type;

        /** Mark this alarm as an all-day event */
        private OptionalValue<Boolean> is_all_day;

        /** Address for the event */
        private OptionalValue<String> address;

        /** Comment for the event */
        private OptionalValue<String> comment;

        /** If show lunar time */
        private OptionalValue<Boolean> is_show_lunar;

        /** If snap up switch should be open of timer */
        private OptionalValue<Boolean> snap_up_timer_switch;

        {
            // Same pattern as Alarm: all 24 optional fields start as EMPTY. id, type and datetime
            // stay null until the three-argument constructor or their setters assign them.
            // AlarmItem does not implement InstructionPayload and carries no NamespaceName; it
            // travels inside Alarm's items list.
            OptionalValue empty = OptionalValue.EMPTY;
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

        public OptionalValue<Alerts.AlertCircleType> getCircle() {
            return circle;
        }

        public AlarmItem setCircle(Alerts.AlertCircleType circle) {
            this.circle = OptionalValue.of(circle);
            return this;
        }

        public OptionalValue<String> getCircleExtra() {
            return circle_extra;
        }

        public AlarmItem setCircleExtra(String circleExtra) {
            this.circle_extra = OptionalValue.of(circleExtra);
            return this;
        }

        public OptionalValue<String> getEvent() {
            return event;
        }

        public AlarmItem setEvent(String event) {
            this.event = OptionalValue.of(event);
            return this;
        }

        public OptionalValue<String> getReminder() {
            return reminder;
        }

        public AlarmItem setReminder(String reminder) {
            this.reminder = OptionalValue.of(reminder);
            return this;
        }

        public OptionalValue<Integer> getRepeatRinging() {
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
            this.repeat_ringing = OptionalValue.of(repeatRinging);
            return this;
        }

        public OptionalValue<String> getOffset() {
            return offset;
        }

        public AlarmItem setOffset(String offset) {
            this.offset = OptionalValue.of(offset);
            return this;
        }

        public OptionalValue<Integer> getAdvanceReminder() {
            return advance_reminder;
        }

        @Deprecated
        public AlarmItem setAdvanceReminder(int advanceReminder) {
            this.advance_reminder = OptionalValue.of(advanceReminder);
            return this;
        }

        public OptionalValue<Alerts.Ringtone> getRingtone() {
            return ringtone;
        }

        public AlarmItem setRingtone(Alerts.Ringtone ringtone) {
            this.ringtone = OptionalValue.of(ringtone);
            return this;
        }

        public OptionalValue<String> getTimeReminder() {
            return time_reminder;
        }

        public AlarmItem setTimeReminder(String timeReminder) {
            this.time_reminder = OptionalValue.of(timeReminder);
            return this;
        }

        public OptionalValue<String> getEndDatetime() {
            return end_datetime;
        }

        public AlarmItem setEndDatetime(String endDatetime) {
            this.end_datetime = OptionalValue.of(endDatetime);
            return this;
        }

        public OptionalValue<AlarmDisplay> getDisplay() {
            return display;
        }

        public AlarmItem setDisplay(AlarmDisplay display) {
            this.display = OptionalValue.of(display);
            return this;
        }

        public OptionalValue<String> getCircleRule() {
            return circle_rule;
        }

        public AlarmItem setCircleRule(String circleRule) {
            this.circle_rule = OptionalValue.of(circleRule);
            return this;
        }

        public OptionalValue<Alerts.AlertStatus> getStatus() {
            return status;
        }

        public AlarmItem setStatus(Alerts.AlertStatus status) {
            this.status = OptionalValue.of(status);
            return this;
        }

        public OptionalValue<LocalTarget> getTarget() {
            return target;
        }

        public AlarmItem setTarget(LocalTarget target) {
            this.target = OptionalValue.of(target);
            return this;
        }

        public OptionalValue<Launcher> getLauncher() {
            return launcher;
        }

        public AlarmItem setLauncher(Launcher launcher) {
            this.launcher = OptionalValue.of(launcher);
            return this;
        }

        public OptionalValue<Image> getIcon() {
            return icon;
        }

        public AlarmItem setIcon(Image icon) {
            this.icon = OptionalValue.of(icon);
            return this;
        }

        public OptionalValue<Alerts.ExamItemType> getExamItemType() {
            return exam_item_type;
        }

        public AlarmItem setExamItemType(Alerts.ExamItemType examItemType) {
            this.exam_item_type = OptionalValue.of(examItemType);
            return this;
        }

        public OptionalValue<AlarmOperationStatus> getAlarmOperationStatus() {
            return alarm_operation_status;
        }

        public AlarmItem setAlarmOperationStatus(AlarmOperationStatus alarmOperationStatus) {
            this.alarm_operation_status = OptionalValue.of(alarmOperationStatus);
            return this;
        }

        public OptionalValue<Alerts.RemindType> getRemindType() {
            return remind_type;
        }

        public AlarmItem setRemindType(Alerts.RemindType remindType) {
            this.remind_type = OptionalValue.of(remindType);
            return this;
        }

        /**
         * Despite the is- prefix this returns OptionalValue<Boolean>, not a boolean, so it cannot
         * be used directly as a condition. An unset flag is EMPTY, which is distinct from a flag
         * set to false.
         */
        public OptionalValue<Boolean> isAllDay() {
            return is_all_day;
        }

        /**
         * A boolean literal selects this deprecated primitive overload before the Boolean one at
         * the end of the class, by the same overload rule as the other primitive setters.
         */
        @Deprecated
        public AlarmItem setIsAllDay(boolean isAllDay) {
            this.is_all_day = OptionalValue.of(isAllDay);
            return this;
        }

        public OptionalValue<String> getAddress() {
            return address;
        }

        public AlarmItem setAddress(String address) {
            this.address = OptionalValue.of(address);
            return this;
        }

        public OptionalValue<String> getComment() {
            return comment;
        }

        public AlarmItem setComment(String comment) {
            this.comment = OptionalValue.of(comment);
            return this;
        }

        public OptionalValue<Boolean> isShowLunar() {
            return is_show_lunar;
        }

        @Deprecated
        public AlarmItem setIsShowLunar(boolean isShowLunar) {
            this.is_show_lunar = OptionalValue.of(isShowLunar);
            return this;
        }

        public OptionalValue<Boolean> isSnapUpTimerSwitch() {
            return snap_up_timer_switch;
        }

        @Deprecated
        public AlarmItem setSnapUpTimerSwitch(boolean snapUpTimerSwitch) {
            this.snap_up_timer_switch = OptionalValue.of(snapUpTimerSwitch);
            return this;
        }

        // Boxed overloads of the setters above.
        public AlarmItem setAdvanceReminder(Integer advanceReminder) {
            this.advance_reminder = OptionalValue.of(advanceReminder);
            return this;
        }

        public AlarmItem setIsAllDay(Boolean isAllDay) {
            this.is_all_day = OptionalValue.of(isAllDay);
            return this;
        }

        public AlarmItem setIsShowLunar(Boolean isShowLunar) {
            this.is_show_lunar = OptionalValue.of(isShowLunar);
            return this;
        }

        public AlarmItem setRepeatRinging(Integer repeatRinging) {
            this.repeat_ringing = OptionalValue.of(repeatRinging);
            return this;
        }

        public AlarmItem setSnapUpTimerSwitch(Boolean snapUpTimerSwitch) {
            this.snap_up_timer_switch = OptionalValue.of(snapUpTimerSwitch);
            return this;
        }
    }

    /** Some time information for display */
    public static class AlarmDisplay {
        private OptionalValue<String> weekday; // display weekday
        private OptionalValue<String> circle; // display circle
        private OptionalValue<TimeOfDayType> time_of_day; // display time of day
        private OptionalValue<String> lunar_date_time; // display lunar date and time
        private OptionalValue<String> event_location; // display event location
        @Required private String date; // required, display date
        @Required private String time; // required, display time

        {
            // Five optional display fields start as EMPTY. date and time are @Required, get no
            // default, and stay null after the no-arg constructor.
            OptionalValue empty = OptionalValue.EMPTY;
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

        public OptionalValue<String> getWeekday() {
            return weekday;
        }

        public AlarmDisplay setWeekday(String weekday) {
            this.weekday = OptionalValue.of(weekday);
            return this;
        }

        public OptionalValue<String> getCircle() {
            return circle;
        }

        public AlarmDisplay setCircle(String circle) {
            this.circle = OptionalValue.of(circle);
            return this;
        }

        public OptionalValue<TimeOfDayType> getTimeOfDay() {
            return time_of_day;
        }

        public AlarmDisplay setTimeOfDay(TimeOfDayType timeOfDay) {
            this.time_of_day = OptionalValue.of(timeOfDay);
            return this;
        }

        public OptionalValue<String> getLunarDateTime() {
            return lunar_date_time;
        }

        public AlarmDisplay setLunarDateTime(String lunarDateTime) {
            this.lunar_date_time = OptionalValue.of(lunarDateTime);
            return this;
        }

        public OptionalValue<String> getEventLocation() {
            return event_location;
        }

        public AlarmDisplay setEventLocation(String eventLocation) {
            this.event_location = OptionalValue.of(eventLocation);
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
        private OptionalValue<String> identifier;

        {
            // The cast is unchecked: one EMPTY instance is shared across every element type, so
            // the compiler cannot verify it.
            this.identifier = (OptionalValue<String>) OptionalValue.EMPTY;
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

        public OptionalValue<String> getIdentifier() {
            return identifier;
        }

        public LocalTarget setIdentifier(String identifier) {
            this.identifier = OptionalValue.of(identifier);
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
        @EnumNameMarker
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
        @EnumNameMarker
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
        @EnumNameMarker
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
        @EnumNameMarker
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
        @EnumNameMarker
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
        private OptionalValue<String> entity_id; // memory id
        private OptionalValue<String> category; // category
        private OptionalValue<String> second_category; // second category
        private OptionalValue<String> name; // memory name
        private OptionalValue<String> nick_name; // memory nick name
        private OptionalValue<String> relationship; // memory relationship
        private OptionalValue<JsonObjectNode> meta; // memory meta
        private OptionalValue<String> source; // memory source
        private OptionalValue<Long> create_time; // memory create time
        private OptionalValue<String> privacy_id; // privacy id

        {
            OptionalValue empty = OptionalValue.EMPTY;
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

        public OptionalValue<String> getEntityId() {
            return entity_id;
        }

        public AiMemoryInfo setEntityId(String entityId) {
            this.entity_id = OptionalValue.of(entityId);
            return this;
        }

        public OptionalValue<String> getCategory() {
            return category;
        }

        public AiMemoryInfo setCategory(String category) {
            this.category = OptionalValue.of(category);
            return this;
        }

        public OptionalValue<String> getSecondCategory() {
            return second_category;
        }

        public AiMemoryInfo setSecondCategory(String secondCategory) {
            this.second_category = OptionalValue.of(secondCategory);
            return this;
        }

        public OptionalValue<String> getName() {
            return name;
        }

        public AiMemoryInfo setName(String name) {
            this.name = OptionalValue.of(name);
            return this;
        }

        public OptionalValue<String> getNickName() {
            return nick_name;
        }

        public AiMemoryInfo setNickName(String nickName) {
            this.nick_name = OptionalValue.of(nickName);
            return this;
        }

        public OptionalValue<String> getRelationship() {
            return relationship;
        }

        public AiMemoryInfo setRelationship(String relationship) {
            this.relationship = OptionalValue.of(relationship);
            return this;
        }

        public OptionalValue<JsonObjectNode> getMeta() {
            return meta;
        }

        public AiMemoryInfo setMeta(JsonObjectNode meta) {
            this.meta = OptionalValue.of(meta);
            return this;
        }

        public OptionalValue<String> getSource() {
            return source;
        }

        public AiMemoryInfo setSource(String source) {
            this.source = OptionalValue.of(source);
            return this;
        }

        public OptionalValue<Long> getCreateTime() {
            return create_time;
        }

        /**
         * A long argument picks this deprecated overload before the Long one at the end of the
         * class. Both store the value the same way, wrapped in OptionalValue.
         */
        @Deprecated
        public AiMemoryInfo setCreateTime(long createTime) {
            this.create_time = OptionalValue.of(createTime);
            return this;
        }

        public OptionalValue<String> getPrivacyId() {
            return privacy_id;
        }

        public AiMemoryInfo setPrivacyId(String privacyId) {
            this.privacy_id = OptionalValue.of(privacyId);
            return this;
        }

        public AiMemoryInfo setCreateTime(Long createTime) {
            this.create_time = OptionalValue.of(createTime);
            return this;
        }
    }

    public static class AiMemoryInfoItem {
        private OptionalValue<String> title; // memory group name
        @Required private List<AiMemoryInfo> memory_info_list; // single memory info list

        {
            this.title = (OptionalValue<String>) OptionalValue.EMPTY;
        }

        public AiMemoryInfoItem() {}

        /**
         * The list is stored by reference, as with Alarm's items.
         */
        public AiMemoryInfoItem(List<AiMemoryInfo> memoryInfoList) {
            this.memory_info_list = memoryInfoList;
        }

        public OptionalValue<String> getTitle() {
            return title;
        }

        public AiMemoryInfoItem setTitle(String title) {
            this.title = OptionalValue.of(title);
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
        private OptionalValue<List<String>> general_memory_list; // general memory list

        {
            this.general_memory_list = (OptionalValue<List<String>>) OptionalValue.EMPTY;
        }

        public OptionalValue<List<String>> getGeneralMemoryList() {
            return general_memory_list;
        }

        public AiMemoryEmbeddedCard setGeneralMemoryList(List<String> generalMemoryList) {
            this.general_memory_list = OptionalValue.of(generalMemoryList);
            return this;
        }
    }

    /** Memory card information split by categories */
    @NamespaceName(name = "AiMemoryCardList", namespace = "Template")
    public static class AiMemoryCardList implements InstructionPayload {
        @Required
        private List<AiMemoryInfoItem> items; // single memory info list with the same category

        private OptionalValue<AiMemoryCardScene> scene; // memory scene

        {
            // The unchecked cast reuses the one shared EMPTY instance for this element type.
            this.scene = (OptionalValue<AiMemoryCardScene>) OptionalValue.EMPTY;
        }

        public AiMemoryCardList() {}

        public AiMemoryCardList(List<AiMemoryInfoItem> items) {
            this.items = items;
        }

        @Required
        public List<AiMemoryInfoItem> getItems() {
            return items;
        }

        public OptionalValue<AiMemoryCardScene> getScene() {
            return scene;
        }

        @Required
        public AiMemoryCardList setItems(List<AiMemoryInfoItem> items) {
            this.items = items;
            return this;
        }

        public AiMemoryCardList setScene(AiMemoryCardScene scene) {
            this.scene = OptionalValue.of(scene);
            return this;
        }
    }

    /** Memory card information, contain single memory card and memory list card */
    @NamespaceName(name = "AiMemoryCard", namespace = "Template")
    public static class AiMemoryCard implements InstructionPayload {
        // single memory card list
        private OptionalValue<List<CardMemoryItem>> card_memory_list;

        // general memory card list
        private OptionalValue<List<GeneralMemoryItem>> general_memory_list;

        // if in editing status
        private OptionalValue<Boolean> is_edit_status;

        // if display picture for memory cards
        private OptionalValue<Boolean> is_display_picture;

        // if show login card for memory list card
        private OptionalValue<Boolean> is_show_login_card;

        // memory source
        private OptionalValue<MemoryFromType> from;

        // entity conflict card list
        private OptionalValue<List<CardMemoryItem>> entity_conflict_card_list;

        {
            // No constructor is declared and no field is @Required, so a new card has every field
            // EMPTY, both lists included. An EMPTY list is distinct from a list that was set but
            // holds no entries. The assignment order here does not matter, since each field is set
            // on its own.
            OptionalValue empty = OptionalValue.EMPTY;
            this.card_memory_list = empty;
            this.general_memory_list = empty;
            this.is_edit_status = empty;
            this.is_display_picture = empty;
            this.is_show_login_card = empty;
            this.entity_conflict_card_list = empty;
            this.from = empty;
        }

        public OptionalValue<List<CardMemoryItem>> getCardMemoryList() {
            return card_memory_list;
        }

        /**
         * card_memory_list and entity_conflict_card_list share the element type CardMemoryItem but
         * are independent fields; setting one leaves the other untouched.
         */
        public AiMemoryCard setCardMemoryList(List<CardMemoryItem> cardMemoryList) {
            this.card_memory_list = OptionalValue.of(cardMemoryList);
            return this;
        }

        public OptionalValue<List<CardMemoryItem>> getEntityConflictCardList() {
            return entity_conflict_card_list;
        }

        public AiMemoryCard setEntityConflictCardList(List<CardMemoryItem> entityConflictCardList) {
            this.entity_conflict_card_list = OptionalValue.of(entityConflictCardList);
            return this;
        }

        public OptionalValue<List<GeneralMemoryItem>> getGeneralMemoryList() {
            return general_memory_list;
        }

        public AiMemoryCard setGeneralMemoryList(List<GeneralMemoryItem> generalMemoryList) {
            this.general_memory_list = OptionalValue.of(generalMemoryList);
            return this;
        }

        public OptionalValue<Boolean> isEditStatus() {
            return is_edit_status;
        }

        /**
         * A boolean literal selects this deprecated primitive overload before the Boolean setters
         * further down. The same applies to the other two flag setters.
         */
        @Deprecated
        public AiMemoryCard setIsEditStatus(boolean isEditStatus) {
            this.is_edit_status = OptionalValue.of(isEditStatus);
            return this;
        }

        public OptionalValue<Boolean> isDisplayPicture() {
            return is_display_picture;
        }

        @Deprecated
        public AiMemoryCard setIsDisplayPicture(boolean isDisplayPicture) {
            this.is_display_picture = OptionalValue.of(isDisplayPicture);
            return this;
        }

        public OptionalValue<Boolean> isShowLoginCard() {
            return is_show_login_card;
        }

        @Deprecated
        public AiMemoryCard setIsShowLoginCard(boolean isShowLoginCard) {
            this.is_show_login_card = OptionalValue.of(isShowLoginCard);
            return this;
        }

        public OptionalValue<MemoryFromType> getFrom() {
            return from;
        }

        public AiMemoryCard setFrom(MemoryFromType from) {
            this.from = OptionalValue.of(from);
            return this;
        }

        /**
         * This boxed overload is chosen for Boolean arguments; it stores the value the same way as
         * the primitive setter above.
         */
        public AiMemoryCard setIsEditStatus(Boolean isEditStatus) {
            this.is_edit_status = OptionalValue.of(isEditStatus);
            return this;
        }

        public AiMemoryCard setIsDisplayPicture(Boolean isDisplayPicture) {
            this.is_display_picture = OptionalValue.of(isDisplayPicture);
            return this;
        }

        public AiMemoryCard setIsShowLoginCard(Boolean isShowLoginCard) {
            this.is_show_login_card = OptionalValue.of(isShowLoginCard);
            return this;
        }
    }
}
