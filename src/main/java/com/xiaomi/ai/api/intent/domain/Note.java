/*
 * Maps the Note intent to and from a Jackson JSON tree: a Note carries an entity payload of type T
 * plus twenty-one optional slots, and nested classes supply the entity payloads (calendar, food,
 * the infant records, examInfo, location) and the value types TimeTypeInfo and Condition. Each
 * static read builds an object from a JsonNode, tests every optional key with has and hands that
 * key's node to IntentUtils.readSlot with the target class. Each static write goes the other way
 * and adds a key only when its Optional is present. Required members skip that test on both sides.
 * Note.read decodes the entity type before any slot, and Note.write begins from the node
 * writeEntityType returns.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.DomainType;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Note<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Names a measured attribute stored in Condition.attribute. Each constant carries an int id
     * and the exact string that find matches and write emits. The ids equal the declaration
     * positions, from Default at 0 to Humidity at 3.
     */
    public enum AttributeType {
        @JsonEnumDefaultValue
        Default(0, "Default"),
        Charge(1, "Charge"),
        Temperature(2, "Temperature"),
        Humidity(3, "Humidity");

        private int id;
        /**
         * The lookup key for find and the output of write. It is compared with equals, so matching
         * is case-sensitive and the JSON text must agree exactly.
         */
        private String name;

        AttributeType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Scans the constants in declaration order and returns the first whose name equals the
         * argument. With no match it returns values()[0], which is Default, and a null argument
         * also lands there because equals(null) is false. Example: find("Humidity") gives Humidity
         * with id 3, while find("humidity") gives Default because the case differs.
         */
        public static AttributeType find(String name) {
            for (AttributeType value : AttributeType.values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            if (AttributeType.values().length > 0) {
                return AttributeType.values()[0];
            }
            return null;
        }

        /**
         * Delegates to find, so reading never fails on unknown text; it yields Default instead.
         * Callers cannot tell that result apart from an explicit "Default".
         */
        public static AttributeType read(String name) {
            return AttributeType.find(name);
        }

        /**
         * Returns the stored name field. A null argument throws NullPointerException from getName.
         * Round trip: write(Charge) gives "Charge", and read("Charge") gives Charge back.
         */
        public static String write(AttributeType enumValue) {
            return enumValue.getName();
        }

        /**
         * None of find, read or write uses the id; lookups go by name only.
         */
        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }


    /**
     * Filter kind stored in Condition.condition_filter_type. The ids 0 to 5 follow declaration
     * order, and find, read and write work the same way as in AttributeType.
     */
    public enum ConditionFilterType {
        @JsonEnumDefaultValue
        Default(0, "Default"),
        Equal(1, "Equal"),
        Less(2, "Less"),
        Greater(3, "Greater"),
        Before(4, "Before"),
        After(5, "After");

        private int id;
        private String name;

        ConditionFilterType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Same scan-then-fallback as AttributeType.find. find("Before") returns Before with id 4,
         * and an unmatched text such as "before" returns Default with id 0.
         */
        public static ConditionFilterType find(String name) {
            for (ConditionFilterType value : ConditionFilterType.values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            if (ConditionFilterType.values().length > 0) {
                return ConditionFilterType.values()[0];
            }
            return null;
        }

        /**
         * Unknown or null text reads as Default rather than raising an error, so a bad value
         * reaches callers silently.
         */
        public static ConditionFilterType read(String name) {
            return ConditionFilterType.find(name);
        }

        /**
         * Emits the stored name, so write(Greater) gives "Greater". A null argument throws
         * NullPointerException.
         */
        public static String write(ConditionFilterType enumValue) {
            return enumValue.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }


    /**
     * Kind stored in Condition.condition_type, with three constants whose ids 0 to 2 follow
     * declaration order. The name strings match the constant identifiers exactly as spelled, and
     * JSON must carry that exact text to be matched.
     */
    public enum ConditionType {
        @JsonEnumDefaultValue
        Default(0, "Default"),
        Enviroment(1, "Enviroment"),
        Location(2, "Location");

        private int id;
        private String name;

        ConditionType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * find("Location") returns Location with id 2. find("location") fails the case-sensitive
         * equals on every constant and returns Default.
         */
        public static ConditionType find(String name) {
            for (ConditionType value : ConditionType.values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            if (ConditionType.values().length > 0) {
                return ConditionType.values()[0];
            }
            return null;
        }

        /**
         * Unknown names read as Default, the same as the explicit "Default" string.
         */
        public static ConditionType read(String name) {
            return ConditionType.find(name);
        }

        /**
         * Writes the name field unchanged; null throws NullPointerException.
         */
        public static String write(ConditionType enumValue) {
            return enumValue.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }


    /**
     * Event kind stored in Condition.special_event_condition. It has five constants whose ids 0 to
     * 4 follow declaration order.
     */
    public enum SpecialEventConditionType {
        @JsonEnumDefaultValue
        Default(0, "Default"),
        StartWork(1, "StartWork"),
        AfterWork(2, "AfterWork"),
        GetOnCar(3, "GetOnCar"),
        GetOutofCar(4, "GetOutofCar");

        private int id;
        private String name;

        SpecialEventConditionType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Matches by exact name: find("AfterWork") returns the constant with id 2, and
         * find("afterwork") falls back to Default.
         */
        public static SpecialEventConditionType find(String name) {
            for (SpecialEventConditionType value : SpecialEventConditionType.values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            if (SpecialEventConditionType.values().length > 0) {
                return SpecialEventConditionType.values()[0];
            }
            return null;
        }

        /**
         * Never throws on unknown input; such input becomes Default.
         */
        public static SpecialEventConditionType read(String name) {
            return SpecialEventConditionType.find(name);
        }

        /**
         * Returns the name string; a null constant throws NullPointerException.
         */
        public static String write(SpecialEventConditionType enumValue) {
            return enumValue.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }


    /**
     * Each slot field is an Optional wrapping a Slot, where EMPTY means the key was absent
     * from the JSON. Setters wrap with Optional.of, which maps null to EMPTY, so passing null
     * clears a slot.
     */
    private Optional<Slot<String>> content;
    /**
     * Deprecation here does not remove the field from serialisation. read still fills content_type
     * and data_area when their keys appear, and write still emits them when present.
     */
    @Deprecated
    private Optional<Slot<String>> content_type;
    @Deprecated
    private Optional<Slot<String>> data_area;
    /**
     * The Note-level key is "datetime". calendar and examInfo use "date_time" for their own
     * datetime slot, so hand-built JSON has to use the key that matches the object it targets.
     */
    private Optional<Slot<Miai.Datetime>> datetime;
    private Optional<Slot<Miai.Duration>> duration;
    private Optional<Slot<NoteTargetApp>> target_app;
    private Optional<Slot<NoteType>> note_type;
    private Optional<Slot<UserDialogAct>> user_dialog_act;
    private Optional<Slot<SelectType>> select_type;
    /**
     * An Integer slot. read passes Integer.class to readSlot, which decides how the JSON value
     * becomes an Integer.
     */
    private Optional<Slot<Integer>> select_index;
    private Optional<Slot<NoteCircle>> circle;
    private Optional<Slot<String>> circle_extra;
    private Optional<Slot<String>> ringtone_query;
    private Optional<Slot<String>> ringtone_type;
    private Optional<Slot<FilterType>> filter_type;
    private Optional<Slot<Boolean>> is_all_to_filter;
    private Optional<Slot<TargetProperty>> target_property;
    private Optional<Slot<Miai.Date>> date;
    private Optional<Slot<Miai.TimeInterval>> interval;
    /**
     * Condition has no static read or write of its own, so this slot is decoded and encoded
     * entirely by readSlot and writeSlot using Condition.class.
     */
    private Optional<Slot<Condition>> condition;
    private Optional<Slot<String>> goods;

    /**
     * The only required member of Note. read always sets it through the one-argument constructor,
     * and write builds its output node from it. The no-arg constructor leaves it null until
     * setEntityType is called.
     */
    @Required
    private T entity_type;

    public static class calendar
            implements EntityType {

        /**
         * Required: read fetches this key with node.get and no has test, and write emits it
         * unconditionally. The key therefore always appears in output, even when the slot is null.
         */
        @Required
        @Deprecated
        private Slot<AlarmKeywordType> keyword_type;
        @Deprecated
        private Optional<Slot<Miai.Datetime>> date_time;
        @Deprecated
        private Optional<Slot<Miai.Duration>> duration;
        private Optional<Slot<String>> nick_name;
        @Deprecated
        private Optional<Slot<Boolean>> time_is_lunar;
        private Optional<Slot<String>> relationship;
        private Optional<Slot<NoteCalendarType>> calendar_type;
        private Optional<Slot<String>> exam_name;
        private Optional<Slot<NotePeriodType>> period_type;
        private Optional<Slot<NoteNucleinType>> nuclein_type;

        /**
         * Builds through the no-arg constructor, so every optional slot starts EMPTY and stays so
         * when its key is absent. keyword_type is fetched with node.get, which in Jackson returns
         * Java null for a missing key. That null is passed straight to readSlot.
         */
        public static calendar read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            calendar value = new calendar();
            value.setKeywordType(IntentUtils.<AlarmKeywordType>readSlot(node.get("keyword_type"), AlarmKeywordType.class));
            // has is also true for a key whose JSON value is null. Such a key reaches readSlot as
            // a NullNode rather than being skipped.
            if (node.has("date_time")) {
                JsonNode jsonNode = node.get("date_time");
                value.setDateTime(IntentUtils.<Miai.Datetime>readSlot(jsonNode, Miai.Datetime.class));
            }
            if (node.has("duration")) {
                JsonNode jsonNode = node.get("duration");
                value.setDuration(IntentUtils.<Miai.Duration>readSlot(jsonNode, Miai.Duration.class));
            }
            if (node.has("nick_name")) {
                JsonNode jsonNode = node.get("nick_name");
                value.setNickName(IntentUtils.<String>readSlot(jsonNode, String.class));
            }
            if (node.has("time_is_lunar")) {
                JsonNode jsonNode = node.get("time_is_lunar");
                value.setTimeIsLunar(IntentUtils.<Boolean>readSlot(jsonNode, Boolean.class));
            }
            if (node.has("relationship")) {
                JsonNode jsonNode = node.get("relationship");
                value.setRelationship(IntentUtils.<String>readSlot(jsonNode, String.class));
            }
            if (node.has("calendar_type")) {
                JsonNode jsonNode = node.get("calendar_type");
                value.setCalendarType(IntentUtils.<NoteCalendarType>readSlot(jsonNode, NoteCalendarType.class));
            }
            if (node.has("exam_name")) {
                JsonNode jsonNode = node.get("exam_name");
                value.setExamName(IntentUtils.<String>readSlot(jsonNode, String.class));
            }
            if (node.has("period_type")) {
                JsonNode jsonNode = node.get("period_type");
                value.setPeriodType(IntentUtils.<NotePeriodType>readSlot(jsonNode, NotePeriodType.class));
            }
            if (node.has("nuclein_type")) {
                JsonNode jsonNode = node.get("nuclein_type");
                value.setNucleinType(IntentUtils.<NoteNucleinType>readSlot(jsonNode, NoteNucleinType.class));
            }
            return value;
        }

        /**
         * Creates a fresh ObjectNode from the shared IntentUtils.objectMapper and adds
         * keyword_type first, then each present optional slot in field order. ObjectNode keeps
         * insertion order, so the output keys follow that sequence. A calendar whose keyword_type
         * was never set passes null to writeSlot.
         */
        public static ObjectNode write(calendar value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set("keyword_type", IntentUtils.<AlarmKeywordType>writeSlot(value.keyword_type));
            // isPresent gates each optional key, so an EMPTY slot produces no key at all rather
            // than a null value. A later read then leaves that slot EMPTY again.
            if (value.date_time.isPresent()) {
                Slot<Miai.Datetime> slot = value.date_time.get();
                node.set("date_time", IntentUtils.<Miai.Datetime>writeSlot(slot));
            }
            if (value.duration.isPresent()) {
                Slot<Miai.Duration> slot = value.duration.get();
                node.set("duration", IntentUtils.<Miai.Duration>writeSlot(slot));
            }
            if (value.nick_name.isPresent()) {
                Slot<String> slot = value.nick_name.get();
                node.set("nick_name", IntentUtils.<String>writeSlot(slot));
            }
            if (value.time_is_lunar.isPresent()) {
                Slot<Boolean> slot = value.time_is_lunar.get();
                node.set("time_is_lunar", IntentUtils.<Boolean>writeSlot(slot));
            }
            if (value.relationship.isPresent()) {
                Slot<String> slot = value.relationship.get();
                node.set("relationship", IntentUtils.<String>writeSlot(slot));
            }
            if (value.calendar_type.isPresent()) {
                Slot<NoteCalendarType> slot = value.calendar_type.get();
                node.set("calendar_type", IntentUtils.<NoteCalendarType>writeSlot(slot));
            }
            if (value.exam_name.isPresent()) {
                Slot<String> slot = value.exam_name.get();
                node.set("exam_name", IntentUtils.<String>writeSlot(slot));
            }
            if (value.period_type.isPresent()) {
                Slot<NotePeriodType> slot = value.period_type.get();
                node.set("period_type", IntentUtils.<NotePeriodType>writeSlot(slot));
            }
            if (value.nuclein_type.isPresent()) {
                Slot<NoteNucleinType> slot = value.nuclein_type.get();
                node.set("nuclein_type", IntentUtils.<NoteNucleinType>writeSlot(slot));
            }
            return node;
        }

        /**
         * Returns the bare Slot rather than an Optional because the member is required. On an
         * instance made with the no-arg constructor it is null until set.
         */
        @Required
        @Deprecated
        public Slot<AlarmKeywordType> getKeywordType() {
            return this.keyword_type;
        }

        /**
         * Stores the argument as given, without the Optional wrapping the other setters use, so
         * passing null leaves the required slot null.
         */
        @Required
        @Deprecated
        public calendar setKeywordType(Slot<AlarmKeywordType> keyword_type) {
            this.keyword_type = keyword_type;
            return this;
        }

        @Deprecated
        public Optional<Slot<Miai.Datetime>> getDateTime() {
            return this.date_time;
        }

        /**
         * Like the other optional setters, it wraps its argument and returns this, so calls chain:
         * new calendar(k).setNickName(n).setExamName(e) sets two slots and leaves the rest EMPTY.
         */
        @Deprecated
        public calendar setDateTime(Slot<Miai.Datetime> date_time) {
            this.date_time = Optional.of(date_time);
            return this;
        }

        @Deprecated
        public Optional<Slot<Miai.Duration>> getDuration() {
            return this.duration;
        }

        @Deprecated
        public calendar setDuration(Slot<Miai.Duration> duration) {
            this.duration = Optional.of(duration);
            return this;
        }

        public Optional<Slot<String>> getNickName() {
            return this.nick_name;
        }

        public calendar setNickName(Slot<String> nick_name) {
            this.nick_name = Optional.of(nick_name);
            return this;
        }

        @Deprecated
        public Optional<Slot<Boolean>> getTimeIsLunar() {
            return this.time_is_lunar;
        }

        @Deprecated
        public calendar setTimeIsLunar(Slot<Boolean> time_is_lunar) {
            this.time_is_lunar = Optional.of(time_is_lunar);
            return this;
        }

        public Optional<Slot<String>> getRelationship() {
            return this.relationship;
        }

        public calendar setRelationship(Slot<String> relationship) {
            this.relationship = Optional.of(relationship);
            return this;
        }

        public Optional<Slot<NoteCalendarType>> getCalendarType() {
            return this.calendar_type;
        }

        public calendar setCalendarType(Slot<NoteCalendarType> calendar_type) {
            this.calendar_type = Optional.of(calendar_type);
            return this;
        }

        public Optional<Slot<String>> getExamName() {
            return this.exam_name;
        }

        public calendar setExamName(Slot<String> exam_name) {
            this.exam_name = Optional.of(exam_name);
            return this;
        }

        public Optional<Slot<NotePeriodType>> getPeriodType() {
            return this.period_type;
        }

        public calendar setPeriodType(Slot<NotePeriodType> period_type) {
            this.period_type = Optional.of(period_type);
            return this;
        }

        public Optional<Slot<NoteNucleinType>> getNucleinType() {
            return this.nuclein_type;
        }

        public calendar setNucleinType(Slot<NoteNucleinType> nuclein_type) {
            this.nuclein_type = Optional.of(nuclein_type);
            return this;
        }

        /**
         * Sets the required slot and marks all nine optional slots EMPTY by assigning one raw
         * Optional to each field.
         */
        public calendar(Slot<AlarmKeywordType> keyword_type) {
            this.keyword_type = keyword_type;
            Optional empty = Optional.EMPTY;
            this.date_time = empty;
            this.duration = empty;
            this.nick_name = empty;
            this.time_is_lunar = empty;
            this.relationship = empty;
            this.calendar_type = empty;
            this.exam_name = empty;
            this.period_type = empty;
            this.nuclein_type = empty;
        }

        /**
         * Leaves keyword_type null. read uses this form and calls setKeywordType at once, before
         * any optional slot.
         */
        public calendar() {
            Optional empty = Optional.EMPTY;
            this.date_time = empty;
            this.duration = empty;
            this.nick_name = empty;
            this.time_is_lunar = empty;
            this.relationship = empty;
            this.calendar_type = empty;
            this.exam_name = empty;
            this.period_type = empty;
            this.nuclein_type = empty;
        }
    }


    /**
     * Value type held inside a Slot by food.expiratio_date and food.shelf_life. Its four members
     * are plain Miai values in Optionals rather than Slots. It has no read or write, so its JSON
     * form is whatever readSlot and writeSlot produce for TimeTypeInfo.class.
     */
    public static class TimeTypeInfo
            implements DomainType {

        private Optional<Miai.Datetime> datetime;
        private Optional<Miai.Date> date;
        private Optional<Miai.Duration> duration;
        private Optional<Miai.TimeInterval> interval;

        public Optional<Miai.Date> getDate() {
            return this.date;
        }

        /**
         * Each setter replaces any earlier value and returns this. Nothing ties the four fields
         * together, so any combination, including all four, may be present.
         */
        public TimeTypeInfo setDate(Miai.Date date) {
            this.date = Optional.of(date);
            return this;
        }
        public Optional<Miai.Datetime> getDatetime() {
            return this.datetime;
        }

        public TimeTypeInfo setDatetime(Miai.Datetime datetime) {
            this.datetime = Optional.of(datetime);
            return this;
        }
        public Optional<Miai.Duration> getDuration() {
            return this.duration;
        }

        public TimeTypeInfo setDuration(Miai.Duration duration) {
            this.duration = Optional.of(duration);
            return this;
        }
        public Optional<Miai.TimeInterval> getInterval() {
            return this.interval;
        }

        public TimeTypeInfo setInterval(Miai.TimeInterval interval) {
            this.interval = Optional.of(interval);
            return this;
        }

        /**
         * All four members start EMPTY, so an unset field reads back as EMPTY rather than null.
         */
        public TimeTypeInfo() {
            Optional empty = Optional.EMPTY;
            this.datetime = empty;
            this.date = empty;
            this.duration = empty;
            this.interval = empty;
        }
    }

    /**
     * Entity payload with four optional slots and no required member. An empty JSON object reads
     * to a food with every slot EMPTY, and such a food writes back as an empty object.
     */
    public static class food
            implements EntityType {

        private Optional<Slot<NoteFoodStorageType>> storage_type;
        private Optional<Slot<String>> name;
        private Optional<Slot<TimeTypeInfo>> expiratio_date;
        private Optional<Slot<TimeTypeInfo>> shelf_life;

        /**
         * Tests each of the four keys with has. expiratio_date and shelf_life are decoded as
         * TimeTypeInfo by passing its class to readSlot.
         */
        public static food read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            food value = new food();
            if (node.has("storage_type")) {
                JsonNode jsonNode = node.get("storage_type");
                value.setStorageType(IntentUtils.<NoteFoodStorageType>readSlot(jsonNode, NoteFoodStorageType.class));
            }
            if (node.has("name")) {
                JsonNode jsonNode = node.get("name");
                value.setName(IntentUtils.<String>readSlot(jsonNode, String.class));
            }
            if (node.has("expiratio_date")) {
                JsonNode jsonNode = node.get("expiratio_date");
                value.setExpiratioDate(IntentUtils.<TimeTypeInfo>readSlot(jsonNode, TimeTypeInfo.class));
            }
            if (node.has("shelf_life")) {
                JsonNode jsonNode = node.get("shelf_life");
                value.setShelfLife(IntentUtils.<TimeTypeInfo>readSlot(jsonNode, TimeTypeInfo.class));
            }
            return value;
        }

        /**
         * Mirror of read: present slots are emitted in the order storage_type, name,
         * expiratio_date, shelf_life, with the same keys read looks for.
         */
        public static ObjectNode write(food value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (value.storage_type.isPresent()) {
                Slot<NoteFoodStorageType> slot = value.storage_type.get();
                node.set("storage_type", IntentUtils.<NoteFoodStorageType>writeSlot(slot));
            }
            if (value.name.isPresent()) {
                Slot<String> slot = value.name.get();
                node.set("name", IntentUtils.<String>writeSlot(slot));
            }
            if (value.expiratio_date.isPresent()) {
                Slot<TimeTypeInfo> slot = value.expiratio_date.get();
                node.set("expiratio_date", IntentUtils.<TimeTypeInfo>writeSlot(slot));
            }
            if (value.shelf_life.isPresent()) {
                Slot<TimeTypeInfo> slot = value.shelf_life.get();
                node.set("shelf_life", IntentUtils.<TimeTypeInfo>writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<NoteFoodStorageType>> getStorageType() {
            return this.storage_type;
        }

        public food setStorageType(Slot<NoteFoodStorageType> storage_type) {
            this.storage_type = Optional.of(storage_type);
            return this;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public food setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }

        public Optional<Slot<TimeTypeInfo>> getExpiratioDate() {
            return this.expiratio_date;
        }

        /**
         * The text expiratio_date is shared by the field, the JSON key in read and write, and this
         * accessor pair. Changing one of them alone breaks the round trip between write and read.
         */
        public food setExpiratioDate(Slot<TimeTypeInfo> expiratio_date) {
            this.expiratio_date = Optional.of(expiratio_date);
            return this;
        }

        public Optional<Slot<TimeTypeInfo>> getShelfLife() {
            return this.shelf_life;
        }

        public food setShelfLife(Slot<TimeTypeInfo> shelf_life) {
            this.shelf_life = Optional.of(shelf_life);
            return this;
        }

        /**
         * Every slot starts EMPTY. write depends on this, because calling isPresent on a null
         * field would throw NullPointerException.
         */
        public food() {
            Optional empty = Optional.EMPTY;
            this.storage_type = empty;
            this.name = empty;
            this.expiratio_date = empty;
            this.shelf_life = empty;
        }
    }

    /**
     * Value type for Note's condition slot. It groups eight optional attributes: a
     * WeatherForecast.MeteorologyType, leaving and arriving Miai.Location values, an AttributeType
     * with a ConditionFilterType and a float value, a ConditionType, and a
     * SpecialEventConditionType. It has no read or write; readSlot and writeSlot handle it by
     * class.
     */
    public static class Condition
            implements DomainType {

        private Optional<WeatherForecast.MeteorologyType> weather_condition;
        private Optional<Miai.Location> leaving_location;
        private Optional<Miai.Location> arriving_location;
        /**
         * attribute, condition_filter_type and attribute_value are independent Optionals. Nothing
         * here requires them to be set together, so any mix may be present.
         */
        private Optional<AttributeType> attribute;
        private Optional<ConditionFilterType> condition_filter_type;
        private Optional<Float> attribute_value;
        private Optional<ConditionType> condition_type;
        private Optional<SpecialEventConditionType> special_event_condition;

        public Optional<WeatherForecast.MeteorologyType> getWeatherCondition() {
            return this.weather_condition;
        }

        public Condition setWeatherCondition(WeatherForecast.MeteorologyType weather_condition) {
            this.weather_condition = Optional.of(weather_condition);
            return this;
        }
        public Optional<Miai.Location> getLeavingLocation() {
            return this.leaving_location;
        }

        public Condition setLeavingLocation(Miai.Location leaving_location) {
            this.leaving_location = Optional.of(leaving_location);
            return this;
        }
        public Optional<Miai.Location> getArrivingLocation() {
            return this.arriving_location;
        }

        public Condition setArrivingLocation(Miai.Location arriving_location) {
            this.arriving_location = Optional.of(arriving_location);
            return this;
        }
        public Optional<AttributeType> getAttribute() {
            return this.attribute;
        }

        public Condition setAttribute(AttributeType attribute) {
            this.attribute = Optional.of(attribute);
            return this;
        }
        public Optional<ConditionFilterType> getConditionFilterType() {
            return this.condition_filter_type;
        }

        public Condition setConditionFilterType(ConditionFilterType condition_filter_type) {
            this.condition_filter_type = Optional.of(condition_filter_type);
            return this;
        }
        public Optional<Float> getAttributeValue() {
            return this.attribute_value;
        }

        /**
         * Takes a primitive float, which is boxed to Float before wrapping. Unlike the other
         * setters it therefore cannot receive null.
         */
        public Condition setAttributeValue(float attribute_value) {
            this.attribute_value = Optional.of(attribute_value);
            return this;
        }
        public Optional<ConditionType> getConditionType() {
            return this.condition_type;
        }

        public Condition setConditionType(ConditionType condition_type) {
            this.condition_type = Optional.of(condition_type);
            return this;
        }
        public Optional<SpecialEventConditionType> getSpecialEventCondition() {
            return this.special_event_condition;
        }

        public Condition setSpecialEventCondition(SpecialEventConditionType special_event_condition) {
            this.special_event_condition = Optional.of(special_event_condition);
            return this;
        }

        /**
         * Starts all eight attributes EMPTY through one raw Optional, so getters never return null
         * on a fresh Condition.
         */
        public Condition() {
            Optional empty = Optional.EMPTY;
            this.weather_condition = empty;
            this.leaving_location = empty;
            this.arriving_location = empty;
            this.attribute = empty;
            this.condition_filter_type = empty;
            this.attribute_value = empty;
            this.condition_type = empty;
            this.special_event_condition = empty;
        }
    }

    /**
     * Entity payload with five optional slots: a string name, a Miai.Datetime, a Miai.MeasureUnit,
     * and two string slots how_long and how_many. infantFood, infantMilk, infantPee and
     * infantSleep declare the same five fields and use the same JSON keys and the same read and
     * write logic.
     */
    public static class infantBodyInfo
            implements EntityType {

        private Optional<Slot<String>> name;
        private Optional<Slot<Miai.Datetime>> datetime;
        private Optional<Slot<Miai.MeasureUnit>> unit;
        /**
         * how_long and how_many are string slots, so no numeric parsing happens in this class. Any
         * conversion is up to readSlot and the caller.
         */
        private Optional<Slot<String>> how_long;
        private Optional<Slot<String>> how_many;

        /**
         * Starts from the no-arg constructor and sets only the keys present in node. Each missing
         * key leaves its slot EMPTY.
         */
        public static infantBodyInfo read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            infantBodyInfo value = new infantBodyInfo();
            if (node.has("name")) {
                JsonNode jsonNode = node.get("name");
                value.setName(IntentUtils.<String>readSlot(jsonNode, String.class));
            }
            if (node.has("datetime")) {
                JsonNode jsonNode = node.get("datetime");
                value.setDatetime(IntentUtils.<Miai.Datetime>readSlot(jsonNode, Miai.Datetime.class));
            }
            if (node.has("unit")) {
                JsonNode jsonNode = node.get("unit");
                value.setUnit(IntentUtils.<Miai.MeasureUnit>readSlot(jsonNode, Miai.MeasureUnit.class));
            }
            if (node.has("how_long")) {
                JsonNode jsonNode = node.get("how_long");
                value.setHowLong(IntentUtils.<String>readSlot(jsonNode, String.class));
            }
            if (node.has("how_many")) {
                JsonNode jsonNode = node.get("how_many");
                value.setHowMany(IntentUtils.<String>readSlot(jsonNode, String.class));
            }
            return value;
        }

        /**
         * Emits name, datetime, unit, how_long and how_many in that order when present. Each key
         * matches the one read tests, so write followed by read sees the same keys.
         */
        public static ObjectNode write(infantBodyInfo value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (value.name.isPresent()) {
                Slot<String> slot = value.name.get();
                node.set("name", IntentUtils.<String>writeSlot(slot));
            }
            if (value.datetime.isPresent()) {
                Slot<Miai.Datetime> slot = value.datetime.get();
                node.set("datetime", IntentUtils.<Miai.Datetime>writeSlot(slot));
            }
            if (value.unit.isPresent()) {
                Slot<Miai.MeasureUnit> slot = value.unit.get();
                node.set("unit", IntentUtils.<Miai.MeasureUnit>writeSlot(slot));
            }
            if (value.how_long.isPresent()) {
                Slot<String> slot = value.how_long.get();
                node.set("how_long", IntentUtils.<String>writeSlot(slot));
            }
            if (value.how_many.isPresent()) {
                Slot<String> slot = value.how_many.get();
                node.set("how_many", IntentUtils.<String>writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public infantBodyInfo setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }

        public Optional<Slot<Miai.Datetime>> getDatetime() {
            return this.datetime;
        }

        public infantBodyInfo setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = Optional.of(datetime);
            return this;
        }

        public Optional<Slot<Miai.MeasureUnit>> getUnit() {
            return this.unit;
        }

        public infantBodyInfo setUnit(Slot<Miai.MeasureUnit> unit) {
            this.unit = Optional.of(unit);
            return this;
        }

        public Optional<Slot<String>> getHowLong() {
            return this.how_long;
        }

        public infantBodyInfo setHowLong(Slot<String> how_long) {
            this.how_long = Optional.of(how_long);
            return this;
        }

        public Optional<Slot<String>> getHowMany() {
            return this.how_many;
        }

        public infantBodyInfo setHowMany(Slot<String> how_many) {
            this.how_many = Optional.of(how_many);
            return this;
        }

        /**
         * Marks all five slots EMPTY, which write's isPresent checks rely on.
         */
        public infantBodyInfo() {
            Optional empty = Optional.EMPTY;
            this.name = empty;
            this.datetime = empty;
            this.unit = empty;
            this.how_long = empty;
            this.how_many = empty;
        }
    }

    /**
     * Same fields, JSON keys and logic as infantBodyInfo. As a separate class it still yields a
     * distinct entity type T for Note<infantFood>.
     */
    public static class infantFood
            implements EntityType {

        private Optional<Slot<String>> name;
        private Optional<Slot<Miai.Datetime>> datetime;
        private Optional<Slot<Miai.MeasureUnit>> unit;
        private Optional<Slot<String>> how_long;
        private Optional<Slot<String>> how_many;

        /**
         * Reads the five optional keys exactly as infantBodyInfo.read does.
         */
        public static infantFood read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            infantFood value = new infantFood();
            if (node.has("name")) {
                JsonNode jsonNode = node.get("name");
                value.setName(IntentUtils.<String>readSlot(jsonNode, String.class));
            }
            if (node.has("datetime")) {
                JsonNode jsonNode = node.get("datetime");
                value.setDatetime(IntentUtils.<Miai.Datetime>readSlot(jsonNode, Miai.Datetime.class));
            }
            if (node.has("unit")) {
                JsonNode jsonNode = node.get("unit");
                value.setUnit(IntentUtils.<Miai.MeasureUnit>readSlot(jsonNode, Miai.MeasureUnit.class));
            }
            if (node.has("how_long")) {
                JsonNode jsonNode = node.get("how_long");
                value.setHowLong(IntentUtils.<String>readSlot(jsonNode, String.class));
            }
            if (node.has("how_many")) {
                JsonNode jsonNode = node.get("how_many");
                value.setHowMany(IntentUtils.<String>readSlot(jsonNode, String.class));
            }
            return value;
        }

        /**
         * Writes present slots under the same five keys read accepts.
         */
        public static ObjectNode write(infantFood value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (value.name.isPresent()) {
                Slot<String> slot = value.name.get();
                node.set("name", IntentUtils.<String>writeSlot(slot));
            }
            if (value.datetime.isPresent()) {
                Slot<Miai.Datetime> slot = value.datetime.get();
                node.set("datetime", IntentUtils.<Miai.Datetime>writeSlot(slot));
            }
            if (value.unit.isPresent()) {
                Slot<Miai.MeasureUnit> slot = value.unit.get();
                node.set("unit", IntentUtils.<Miai.MeasureUnit>writeSlot(slot));
            }
            if (value.how_long.isPresent()) {
                Slot<String> slot = value.how_long.get();
                node.set("how_long", IntentUtils.<String>writeSlot(slot));
            }
            if (value.how_many.isPresent()) {
                Slot<String> slot = value.how_many.get();
                node.set("how_many", IntentUtils.<String>writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public infantFood setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }

        public Optional<Slot<Miai.Datetime>> getDatetime() {
            return this.datetime;
        }

        public infantFood setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = Optional.of(datetime);
            return this;
        }

        public Optional<Slot<Miai.MeasureUnit>> getUnit() {
            return this.unit;
        }

        public infantFood setUnit(Slot<Miai.MeasureUnit> unit) {
            this.unit = Optional.of(unit);
            return this;
        }

        public Optional<Slot<String>> getHowLong() {
            return this.how_long;
        }

        public infantFood setHowLong(Slot<String> how_long) {
            this.how_long = Optional.of(how_long);
            return this;
        }

        public Optional<Slot<String>> getHowMany() {
            return this.how_many;
        }

        public infantFood setHowMany(Slot<String> how_many) {
            this.how_many = Optional.of(how_many);
            return this;
        }

        /**
         * All five slots start EMPTY.
         */
        public infantFood() {
            Optional empty = Optional.EMPTY;
            this.name = empty;
            this.datetime = empty;
            this.unit = empty;
            this.how_long = empty;
            this.how_many = empty;
        }
    }

    /**
     * Same five-slot shape and JSON keys as infantBodyInfo, kept as its own EntityType class.
     */
    public static class infantMilk
            implements EntityType {

        private Optional<Slot<String>> name;
        private Optional<Slot<Miai.Datetime>> datetime;
        private Optional<Slot<Miai.MeasureUnit>> unit;
        private Optional<Slot<String>> how_long;
        private Optional<Slot<String>> how_many;

        /**
         * Each key is read only when has finds it; absent keys stay EMPTY.
         */
        public static infantMilk read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            infantMilk value = new infantMilk();
            if (node.has("name")) {
                JsonNode jsonNode = node.get("name");
                value.setName(IntentUtils.<String>readSlot(jsonNode, String.class));
            }
            if (node.has("datetime")) {
                JsonNode jsonNode = node.get("datetime");
                value.setDatetime(IntentUtils.<Miai.Datetime>readSlot(jsonNode, Miai.Datetime.class));
            }
            if (node.has("unit")) {
                JsonNode jsonNode = node.get("unit");
                value.setUnit(IntentUtils.<Miai.MeasureUnit>readSlot(jsonNode, Miai.MeasureUnit.class));
            }
            if (node.has("how_long")) {
                JsonNode jsonNode = node.get("how_long");
                value.setHowLong(IntentUtils.<String>readSlot(jsonNode, String.class));
            }
            if (node.has("how_many")) {
                JsonNode jsonNode = node.get("how_many");
                value.setHowMany(IntentUtils.<String>readSlot(jsonNode, String.class));
            }
            return value;
        }

        /**
         * Adds only present slots, in field order.
         */
        public static ObjectNode write(infantMilk value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (value.name.isPresent()) {
                Slot<String> slot = value.name.get();
                node.set("name", IntentUtils.<String>writeSlot(slot));
            }
            if (value.datetime.isPresent()) {
                Slot<Miai.Datetime> slot = value.datetime.get();
                node.set("datetime", IntentUtils.<Miai.Datetime>writeSlot(slot));
            }
            if (value.unit.isPresent()) {
                Slot<Miai.MeasureUnit> slot = value.unit.get();
                node.set("unit", IntentUtils.<Miai.MeasureUnit>writeSlot(slot));
            }
            if (value.how_long.isPresent()) {
                Slot<String> slot = value.how_long.get();
                node.set("how_long", IntentUtils.<String>writeSlot(slot));
            }
            if (value.how_many.isPresent()) {
                Slot<String> slot = value.how_many.get();
                node.set("how_many", IntentUtils.<String>writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public infantMilk setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }

        public Optional<Slot<Miai.Datetime>> getDatetime() {
            return this.datetime;
        }

        public infantMilk setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = Optional.of(datetime);
            return this;
        }

        public Optional<Slot<Miai.MeasureUnit>> getUnit() {
            return this.unit;
        }

        public infantMilk setUnit(Slot<Miai.MeasureUnit> unit) {
            this.unit = Optional.of(unit);
            return this;
        }

        public Optional<Slot<String>> getHowLong() {
            return this.how_long;
        }

        public infantMilk setHowLong(Slot<String> how_long) {
            this.how_long = Optional.of(how_long);
            return this;
        }

        public Optional<Slot<String>> getHowMany() {
            return this.how_many;
        }

        public infantMilk setHowMany(Slot<String> how_many) {
            this.how_many = Optional.of(how_many);
            return this;
        }

        /**
         * All five slots start EMPTY so write can test them safely.
         */
        public infantMilk() {
            Optional empty = Optional.EMPTY;
            this.name = empty;
            this.datetime = empty;
            this.unit = empty;
            this.how_long = empty;
            this.how_many = empty;
        }
    }

    /**
     * Same five-slot shape and JSON keys as infantBodyInfo, kept as its own EntityType class.
     */
    public static class infantPee
            implements EntityType {

        private Optional<Slot<String>> name;
        private Optional<Slot<Miai.Datetime>> datetime;
        private Optional<Slot<Miai.MeasureUnit>> unit;
        private Optional<Slot<String>> how_long;
        private Optional<Slot<String>> how_many;

        /**
         * Each key is read only when has finds it; absent keys stay EMPTY.
         */
        public static infantPee read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            infantPee value = new infantPee();
            if (node.has("name")) {
                JsonNode jsonNode = node.get("name");
                value.setName(IntentUtils.<String>readSlot(jsonNode, String.class));
            }
            if (node.has("datetime")) {
                JsonNode jsonNode = node.get("datetime");
                value.setDatetime(IntentUtils.<Miai.Datetime>readSlot(jsonNode, Miai.Datetime.class));
            }
            if (node.has("unit")) {
                JsonNode jsonNode = node.get("unit");
                value.setUnit(IntentUtils.<Miai.MeasureUnit>readSlot(jsonNode, Miai.MeasureUnit.class));
            }
            if (node.has("how_long")) {
                JsonNode jsonNode = node.get("how_long");
                value.setHowLong(IntentUtils.<String>readSlot(jsonNode, String.class));
            }
            if (node.has("how_many")) {
                JsonNode jsonNode = node.get("how_many");
                value.setHowMany(IntentUtils.<String>readSlot(jsonNode, String.class));
            }
            return value;
        }

        /**
         * Adds only present slots, in field order.
         */
        public static ObjectNode write(infantPee value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (value.name.isPresent()) {
                Slot<String> slot = value.name.get();
                node.set("name", IntentUtils.<String>writeSlot(slot));
            }
            if (value.datetime.isPresent()) {
                Slot<Miai.Datetime> slot = value.datetime.get();
                node.set("datetime", IntentUtils.<Miai.Datetime>writeSlot(slot));
            }
            if (value.unit.isPresent()) {
                Slot<Miai.MeasureUnit> slot = value.unit.get();
                node.set("unit", IntentUtils.<Miai.MeasureUnit>writeSlot(slot));
            }
            if (value.how_long.isPresent()) {
                Slot<String> slot = value.how_long.get();
                node.set("how_long", IntentUtils.<String>writeSlot(slot));
            }
            if (value.how_many.isPresent()) {
                Slot<String> slot = value.how_many.get();
                node.set("how_many", IntentUtils.<String>writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public infantPee setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }

        public Optional<Slot<Miai.Datetime>> getDatetime() {
            return this.datetime;
        }

        public infantPee setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = Optional.of(datetime);
            return this;
        }

        public Optional<Slot<Miai.MeasureUnit>> getUnit() {
            return this.unit;
        }

        public infantPee setUnit(Slot<Miai.MeasureUnit> unit) {
            this.unit = Optional.of(unit);
            return this;
        }

        public Optional<Slot<String>> getHowLong() {
            return this.how_long;
        }

        public infantPee setHowLong(Slot<String> how_long) {
            this.how_long = Optional.of(how_long);
            return this;
        }

        public Optional<Slot<String>> getHowMany() {
            return this.how_many;
        }

        public infantPee setHowMany(Slot<String> how_many) {
            this.how_many = Optional.of(how_many);
            return this;
        }

        /**
         * All five slots start EMPTY.
         */
        public infantPee() {
            Optional empty = Optional.EMPTY;
            this.name = empty;
            this.datetime = empty;
            this.unit = empty;
            this.how_long = empty;
            this.how_many = empty;
        }
    }

    /**
     * Same five-slot shape and JSON keys as infantBodyInfo, kept as its own EntityType class.
     */
    public static class infantSleep
            implements EntityType {

        private Optional<Slot<String>> name;
        private Optional<Slot<Miai.Datetime>> datetime;
        private Optional<Slot<Miai.MeasureUnit>> unit;
        private Optional<Slot<String>> how_long;
        private Optional<Slot<String>> how_many;

        /**
         * Each key is read only when has finds it; absent keys stay EMPTY.
         */
        public static infantSleep read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            infantSleep value = new infantSleep();
            if (node.has("name")) {
                JsonNode jsonNode = node.get("name");
                value.setName(IntentUtils.<String>readSlot(jsonNode, String.class));
            }
            if (node.has("datetime")) {
                JsonNode jsonNode = node.get("datetime");
                value.setDatetime(IntentUtils.<Miai.Datetime>readSlot(jsonNode, Miai.Datetime.class));
            }
            if (node.has("unit")) {
                JsonNode jsonNode = node.get("unit");
                value.setUnit(IntentUtils.<Miai.MeasureUnit>readSlot(jsonNode, Miai.MeasureUnit.class));
            }
            if (node.has("how_long")) {
                JsonNode jsonNode = node.get("how_long");
                value.setHowLong(IntentUtils.<String>readSlot(jsonNode, String.class));
            }
            if (node.has("how_many")) {
                JsonNode jsonNode = node.get("how_many");
                value.setHowMany(IntentUtils.<String>readSlot(jsonNode, String.class));
            }
            return value;
        }

        /**
         * Adds only present slots, in field order.
         */
        public static ObjectNode write(infantSleep value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (value.name.isPresent()) {
                Slot<String> slot = value.name.get();
                node.set("name", IntentUtils.<String>writeSlot(slot));
            }
            if (value.datetime.isPresent()) {
                Slot<Miai.Datetime> slot = value.datetime.get();
                node.set("datetime", IntentUtils.<Miai.Datetime>writeSlot(slot));
            }
            if (value.unit.isPresent()) {
                Slot<Miai.MeasureUnit> slot = value.unit.get();
                node.set("unit", IntentUtils.<Miai.MeasureUnit>writeSlot(slot));
            }
            if (value.how_long.isPresent()) {
                Slot<String> slot = value.how_long.get();
                node.set("how_long", IntentUtils.<String>writeSlot(slot));
            }
            if (value.how_many.isPresent()) {
                Slot<String> slot = value.how_many.get();
                node.set("how_many", IntentUtils.<String>writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public infantSleep setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }

        public Optional<Slot<Miai.Datetime>> getDatetime() {
            return this.datetime;
        }

        public infantSleep setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = Optional.of(datetime);
            return this;
        }

        public Optional<Slot<Miai.MeasureUnit>> getUnit() {
            return this.unit;
        }

        public infantSleep setUnit(Slot<Miai.MeasureUnit> unit) {
            this.unit = Optional.of(unit);
            return this;
        }

        public Optional<Slot<String>> getHowLong() {
            return this.how_long;
        }

        public infantSleep setHowLong(Slot<String> how_long) {
            this.how_long = Optional.of(how_long);
            return this;
        }

        public Optional<Slot<String>> getHowMany() {
            return this.how_many;
        }

        public infantSleep setHowMany(Slot<String> how_many) {
            this.how_many = Optional.of(how_many);
            return this;
        }

        /**
         * All five slots start EMPTY.
         */
        public infantSleep() {
            Optional empty = Optional.EMPTY;
            this.name = empty;
            this.datetime = empty;
            this.unit = empty;
            this.how_long = empty;
            this.how_many = empty;
        }
    }

    /**
     * Entity payload with a required keyword_type slot plus optional date_time, duration and event
     * slots. keyword_type is declared last, yet read and write still handle it first.
     */
    public static class examInfo
            implements EntityType {

        private Optional<Slot<Miai.Datetime>> date_time;
        private Optional<Slot<Miai.Duration>> duration;
        private Optional<Slot<String>> event;
        /**
         * Required: read fetches it with node.get and no has test, so a missing key hands Java
         * null to readSlot.
         */
        @Required
        private Slot<AlarmKeywordType> keyword_type;

        /**
         * Sets keyword_type first, then the three optional slots in field order, each only when
         * has finds its key.
         */
        public static examInfo read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            examInfo value = new examInfo();
            value.setKeywordType(IntentUtils.<AlarmKeywordType>readSlot(node.get("keyword_type"), AlarmKeywordType.class));
            if (node.has("date_time")) {
                JsonNode jsonNode = node.get("date_time");
                value.setDateTime(IntentUtils.<Miai.Datetime>readSlot(jsonNode, Miai.Datetime.class));
            }
            if (node.has("duration")) {
                JsonNode jsonNode = node.get("duration");
                value.setDuration(IntentUtils.<Miai.Duration>readSlot(jsonNode, Miai.Duration.class));
            }
            if (node.has("event")) {
                JsonNode jsonNode = node.get("event");
                value.setEvent(IntentUtils.<String>readSlot(jsonNode, String.class));
            }
            return value;
        }

        /**
         * Adds keyword_type regardless of its value. The three optional slots follow only when
         * present, so output always starts with keyword_type.
         */
        public static ObjectNode write(examInfo value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set("keyword_type", IntentUtils.<AlarmKeywordType>writeSlot(value.keyword_type));
            if (value.date_time.isPresent()) {
                Slot<Miai.Datetime> slot = value.date_time.get();
                node.set("date_time", IntentUtils.<Miai.Datetime>writeSlot(slot));
            }
            if (value.duration.isPresent()) {
                Slot<Miai.Duration> slot = value.duration.get();
                node.set("duration", IntentUtils.<Miai.Duration>writeSlot(slot));
            }
            if (value.event.isPresent()) {
                Slot<String> slot = value.event.get();
                node.set("event", IntentUtils.<String>writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<Miai.Datetime>> getDateTime() {
            return this.date_time;
        }

        public examInfo setDateTime(Slot<Miai.Datetime> date_time) {
            this.date_time = Optional.of(date_time);
            return this;
        }

        public Optional<Slot<Miai.Duration>> getDuration() {
            return this.duration;
        }

        public examInfo setDuration(Slot<Miai.Duration> duration) {
            this.duration = Optional.of(duration);
            return this;
        }

        public Optional<Slot<String>> getEvent() {
            return this.event;
        }

        public examInfo setEvent(Slot<String> event) {
            this.event = Optional.of(event);
            return this;
        }

        /**
         * Returns the bare Slot. It is null on an instance built with the no-arg constructor until
         * setKeywordType runs.
         */
        @Required
        public Slot<AlarmKeywordType> getKeywordType() {
            return this.keyword_type;
        }

        /**
         * Stored without Optional wrapping, so null is kept as null.
         */
        @Required
        public examInfo setKeywordType(Slot<AlarmKeywordType> keyword_type) {
            this.keyword_type = keyword_type;
            return this;
        }

        /**
         * Takes the required slot and marks the three optional ones EMPTY.
         */
        public examInfo(Slot<AlarmKeywordType> keyword_type) {
            this.keyword_type = keyword_type;
            Optional empty = Optional.EMPTY;
            this.date_time = empty;
            this.duration = empty;
            this.event = empty;
        }

        /**
         * Leaves keyword_type null; read fills it immediately after construction.
         */
        public examInfo() {
            Optional empty = Optional.EMPTY;
            this.date_time = empty;
            this.duration = empty;
            this.event = empty;
        }

    }

    /**
     * Entity payload with two required string slots, loc and good, and one optional slot,
     * good_type.
     */
    public static class location
            implements EntityType {

        /**
         * Required: read takes it with node.get and no has test, and write emits it even when
         * null.
         */
        @Required
        private Slot<String> loc;
        @Required
        private Slot<String> good;
        /**
         * Initialised at its declaration, so both constructors get an EMPTY good_type even though
         * neither assigns it. The cast from the raw EMPTY is unchecked.
         */
        private Optional<Slot<NoteGoodType>> good_type = (Optional<Slot<NoteGoodType>>) Optional.EMPTY;

        /**
         * Reads loc, then good, unconditionally, then good_type only when the key is present.
         */
        public static location read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            location value = new location();
            value.setLoc(IntentUtils.<String>readSlot(node.get("loc"), String.class));
            value.setGood(IntentUtils.<String>readSlot(node.get("good"), String.class));
            if (node.has("good_type")) {
                JsonNode jsonNode = node.get("good_type");
                value.setGoodType(IntentUtils.<NoteGoodType>readSlot(jsonNode, NoteGoodType.class));
            }
            return value;
        }

        /**
         * loc and good are always added, in that order, and good_type only when present.
         */
        public static ObjectNode write(location value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set("loc", IntentUtils.<String>writeSlot(value.loc));
            node.set("good", IntentUtils.<String>writeSlot(value.good));
            if (value.good_type.isPresent()) {
                Slot<NoteGoodType> slot = value.good_type.get();
                node.set("good_type", IntentUtils.<NoteGoodType>writeSlot(slot));
            }
            return node;
        }

        @Required
        public Slot<String> getLoc() {
            return this.loc;
        }

        /**
         * Stored as given, without Optional wrapping, so null stays null.
         */
        @Required
        public location setLoc(Slot<String> loc) {
            this.loc = loc;
            return this;
        }

        @Required
        public Slot<String> getGood() {
            return this.good;
        }

        @Required
        public location setGood(Slot<String> good) {
            this.good = good;
            return this;
        }

        public Optional<Slot<NoteGoodType>> getGoodType() {
            return this.good_type;
        }

        public location setGoodType(Slot<NoteGoodType> good_type) {
            this.good_type = Optional.of(good_type);
            return this;
        }

        /**
         * Leaves loc and good null. read fills both at once, but a caller using this constructor
         * has to set both before write, or write passes null slots to writeSlot.
         */
        public location() {
        }

        /**
         * Sets both required slots; good_type is already EMPTY from its declaration.
         */
        public location(Slot<String> loc, Slot<String> good) {
            this.loc = loc;
            this.good = good;
        }

    }

    public Optional<Slot<String>> getContent() {
        return this.content;
    }

    /**
     * Note setters return the raw type Note rather than Note<T>. Chained calls therefore lose T,
     * and a cast may be needed to get it back.
     */
    public Note setContent(Slot<String> content) {
        this.content = Optional.of(content);
        return this;
    }

    /**
     * Deprecated accessors still work, and read still fills this field from the content_type key.
     */
    @Deprecated
    public Optional<Slot<String>> getContentType() {
        return this.content_type;
    }

    @Deprecated
    public Note setContentType(Slot<String> content_type) {
        this.content_type = Optional.of(content_type);
        return this;
    }

    @Deprecated
    public Optional<Slot<String>> getDataArea() {
        return this.data_area;
    }

    @Deprecated
    public Note setDataArea(Slot<String> data_area) {
        this.data_area = Optional.of(data_area);
        return this;
    }

    public Optional<Slot<Miai.Datetime>> getDatetime() {
        return this.datetime;
    }

    public Note setDatetime(Slot<Miai.Datetime> datetime) {
        this.datetime = Optional.of(datetime);
        return this;
    }

    public Optional<Slot<Miai.Duration>> getDuration() {
        return this.duration;
    }

    public Note setDuration(Slot<Miai.Duration> duration) {
        this.duration = Optional.of(duration);
        return this;
    }

    public Optional<Slot<NoteTargetApp>> getTargetApp() {
        return this.target_app;
    }

    public Note setTargetApp(Slot<NoteTargetApp> target_app) {
        this.target_app = Optional.of(target_app);
        return this;
    }

    public Optional<Slot<NoteType>> getNoteType() {
        return this.note_type;
    }

    public Note setNoteType(Slot<NoteType> note_type) {
        this.note_type = Optional.of(note_type);
        return this;
    }

    public Optional<Slot<UserDialogAct>> getUserDialogAct() {
        return this.user_dialog_act;
    }

    public Note setUserDialogAct(Slot<UserDialogAct> user_dialog_act) {
        this.user_dialog_act = Optional.of(user_dialog_act);
        return this;
    }

    public Optional<Slot<SelectType>> getSelectType() {
        return this.select_type;
    }

    public Note setSelectType(Slot<SelectType> select_type) {
        this.select_type = Optional.of(select_type);
        return this;
    }

    /**
     * Returns the Optional itself, never null after construction, since both constructors start it
     * EMPTY.
     */
    public Optional<Slot<Integer>> getSelectIndex() {
        return this.select_index;
    }

    public Note setSelectIndex(Slot<Integer> select_index) {
        this.select_index = Optional.of(select_index);
        return this;
    }

    public Optional<Slot<NoteCircle>> getCircle() {
        return this.circle;
    }

    public Note setCircle(Slot<NoteCircle> circle) {
        this.circle = Optional.of(circle);
        return this;
    }

    public Optional<Slot<String>> getCircleExtra() {
        return this.circle_extra;
    }

    public Note setCircleExtra(Slot<String> circle_extra) {
        this.circle_extra = Optional.of(circle_extra);
        return this;
    }

    public Optional<Slot<String>> getRingtoneQuery() {
        return this.ringtone_query;
    }

    public Note setRingtoneQuery(Slot<String> ringtone_query) {
        this.ringtone_query = Optional.of(ringtone_query);
        return this;
    }

    public Optional<Slot<String>> getRingtoneType() {
        return this.ringtone_type;
    }

    public Note setRingtoneType(Slot<String> ringtone_type) {
        this.ringtone_type = Optional.of(ringtone_type);
        return this;
    }

    public Optional<Slot<FilterType>> getFilterType() {
        return this.filter_type;
    }

    public Note setFilterType(Slot<FilterType> filter_type) {
        this.filter_type = Optional.of(filter_type);
        return this;
    }

    public Optional<Slot<Boolean>> getIsAllToFilter() {
        return this.is_all_to_filter;
    }

    public Note setIsAllToFilter(Slot<Boolean> is_all_to_filter) {
        this.is_all_to_filter = Optional.of(is_all_to_filter);
        return this;
    }

    public Optional<Slot<TargetProperty>> getTargetProperty() {
        return this.target_property;
    }

    public Note setTargetProperty(Slot<TargetProperty> target_property) {
        this.target_property = Optional.of(target_property);
        return this;
    }

    public Optional<Slot<Miai.Date>> getDate() {
        return this.date;
    }

    public Note setDate(Slot<Miai.Date> date) {
        this.date = Optional.of(date);
        return this;
    }

    public Optional<Slot<Miai.TimeInterval>> getInterval() {
        return this.interval;
    }

    public Note setInterval(Slot<Miai.TimeInterval> interval) {
        this.interval = Optional.of(interval);
        return this;
    }

    public Optional<Slot<Condition>> getCondition() {
        return this.condition;
    }

    public Note setCondition(Slot<Condition> condition) {
        this.condition = Optional.of(condition);
        return this;
    }

    public Optional<Slot<String>> getGoods() {
        return this.goods;
    }

    public Note setGoods(Slot<String> goods) {
        this.goods = Optional.of(goods);
        return this;
    }

    /**
     * Returns the same field as entityValue.
     */
    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * Stored directly without Optional, so null is accepted and later handed to writeEntityType by
     * write.
     */
    @Required
    public Note setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Implements the IntentionEntity hook by returning entity_type, the payload that read decodes
     * first.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }


    // Reads the entity type first; each optional slot is set only when the JSON carries it.
    public static Note read(JsonNode node, Optional<String> requestStr) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // readEntityType receives the whole node, the fixed name "Note" and requestStr. Its
        // result, typed as EntityType, becomes entity_type through the one-argument constructor,
        // which also marks all twenty-one slots EMPTY before the has tests below run.
        Note value = new Note(IntentUtils.<EntityType>readEntityType(node, "Note", requestStr));
        // Keys are tested one by one in field order. A key absent from node leaves its slot EMPTY,
        // and this method ignores keys it does not list.
        if (node.has("content")) {
            JsonNode jsonNode = node.get("content");
            // The explicit class argument is needed because the type argument is erased at run
            // time; String.class tells readSlot what to decode.
            value.setContent(IntentUtils.<String>readSlot(jsonNode, String.class));
        }
        if (node.has("content_type")) {
            JsonNode jsonNode = node.get("content_type");
            value.setContentType(IntentUtils.<String>readSlot(jsonNode, String.class));
        }
        if (node.has("data_area")) {
            JsonNode jsonNode = node.get("data_area");
            value.setDataArea(IntentUtils.<String>readSlot(jsonNode, String.class));
        }
        if (node.has("datetime")) {
            JsonNode jsonNode = node.get("datetime");
            value.setDatetime(IntentUtils.<Miai.Datetime>readSlot(jsonNode, Miai.Datetime.class));
        }
        if (node.has("duration")) {
            JsonNode jsonNode = node.get("duration");
            value.setDuration(IntentUtils.<Miai.Duration>readSlot(jsonNode, Miai.Duration.class));
        }
        if (node.has("target_app")) {
            JsonNode jsonNode = node.get("target_app");
            value.setTargetApp(IntentUtils.<NoteTargetApp>readSlot(jsonNode, NoteTargetApp.class));
        }
        if (node.has("note_type")) {
            JsonNode jsonNode = node.get("note_type");
            value.setNoteType(IntentUtils.<NoteType>readSlot(jsonNode, NoteType.class));
        }
        if (node.has("user_dialog_act")) {
            JsonNode jsonNode = node.get("user_dialog_act");
            value.setUserDialogAct(IntentUtils.<UserDialogAct>readSlot(jsonNode, UserDialogAct.class));
        }
        if (node.has("select_type")) {
            JsonNode jsonNode = node.get("select_type");
            value.setSelectType(IntentUtils.<SelectType>readSlot(jsonNode, SelectType.class));
        }
        // Integer.class makes readSlot decode an Integer.
        if (node.has("select_index")) {
            JsonNode jsonNode = node.get("select_index");
            value.setSelectIndex(IntentUtils.<Integer>readSlot(jsonNode, Integer.class));
        }
        if (node.has("circle")) {
            JsonNode jsonNode = node.get("circle");
            value.setCircle(IntentUtils.<NoteCircle>readSlot(jsonNode, NoteCircle.class));
        }
        if (node.has("circle_extra")) {
            JsonNode jsonNode = node.get("circle_extra");
            value.setCircleExtra(IntentUtils.<String>readSlot(jsonNode, String.class));
        }
        if (node.has("ringtone_query")) {
            JsonNode jsonNode = node.get("ringtone_query");
            value.setRingtoneQuery(IntentUtils.<String>readSlot(jsonNode, String.class));
        }
        if (node.has("ringtone_type")) {
            JsonNode jsonNode = node.get("ringtone_type");
            value.setRingtoneType(IntentUtils.<String>readSlot(jsonNode, String.class));
        }
        if (node.has("filter_type")) {
            JsonNode jsonNode = node.get("filter_type");
            value.setFilterType(IntentUtils.<FilterType>readSlot(jsonNode, FilterType.class));
        }
        if (node.has("is_all_to_filter")) {
            JsonNode jsonNode = node.get("is_all_to_filter");
            value.setIsAllToFilter(IntentUtils.<Boolean>readSlot(jsonNode, Boolean.class));
        }
        if (node.has("target_property")) {
            JsonNode jsonNode = node.get("target_property");
            value.setTargetProperty(IntentUtils.<TargetProperty>readSlot(jsonNode, TargetProperty.class));
        }
        if (node.has("date")) {
            JsonNode jsonNode = node.get("date");
            value.setDate(IntentUtils.<Miai.Date>readSlot(jsonNode, Miai.Date.class));
        }
        if (node.has("interval")) {
            JsonNode jsonNode = node.get("interval");
            value.setInterval(IntentUtils.<Miai.TimeInterval>readSlot(jsonNode, Miai.TimeInterval.class));
        }
        // Condition has no read method, so its decoding rests entirely on readSlot with
        // Condition.class.
        if (node.has("condition")) {
            JsonNode jsonNode = node.get("condition");
            value.setCondition(IntentUtils.<Condition>readSlot(jsonNode, Condition.class));
        }
        if (node.has("goods")) {
            JsonNode jsonNode = node.get("goods");
            value.setGoods(IntentUtils.<String>readSlot(jsonNode, String.class));
        }
        return value;
    }


    // Writes the entity type node and adds every slot that is present.
    public static JsonNode write(Note value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The result of writeEntityType is cast to ObjectNode so slot keys can be added; any other
        // node type throws ClassCastException here. If the entity node already holds a key such as
        // "content", set replaces that value.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(value.entity_type);
        if (value.content.isPresent()) {
            Slot<String> slot = (Slot<String>) value.content.get();
            // This JSON library's set takes the key first and the value second.
            node.set("content", IntentUtils.<String>writeSlot(slot));
        }
        // Deprecated slots are still written when present, so they survive a read-then-write pass.
        if (value.content_type.isPresent()) {
            Slot<String> slot = (Slot<String>) value.content_type.get();
            node.set("content_type", IntentUtils.<String>writeSlot(slot));
        }
        if (value.data_area.isPresent()) {
            Slot<String> slot = (Slot<String>) value.data_area.get();
            node.set("data_area", IntentUtils.<String>writeSlot(slot));
        }
        if (value.datetime.isPresent()) {
            Slot<Miai.Datetime> slot = (Slot<Miai.Datetime>) value.datetime.get();
            node.set("datetime", IntentUtils.<Miai.Datetime>writeSlot(slot));
        }
        if (value.duration.isPresent()) {
            Slot<Miai.Duration> slot = (Slot<Miai.Duration>) value.duration.get();
            node.set("duration", IntentUtils.<Miai.Duration>writeSlot(slot));
        }
        if (value.target_app.isPresent()) {
            Slot<NoteTargetApp> slot = (Slot<NoteTargetApp>) value.target_app.get();
            node.set("target_app", IntentUtils.<NoteTargetApp>writeSlot(slot));
        }
        if (value.note_type.isPresent()) {
            Slot<NoteType> slot = (Slot<NoteType>) value.note_type.get();
            node.set("note_type", IntentUtils.<NoteType>writeSlot(slot));
        }
        if (value.user_dialog_act.isPresent()) {
            Slot<UserDialogAct> slot = (Slot<UserDialogAct>) value.user_dialog_act.get();
            node.set("user_dialog_act", IntentUtils.<UserDialogAct>writeSlot(slot));
        }
        if (value.select_type.isPresent()) {
            Slot<SelectType> slot = (Slot<SelectType>) value.select_type.get();
            node.set("select_type", IntentUtils.<SelectType>writeSlot(slot));
        }
        // An Integer slot is written through writeSlot like the others; the Integer type argument
        // has to match the field's element type.
        if (value.select_index.isPresent()) {
            Slot<Integer> slot = (Slot<Integer>) value.select_index.get();
            node.set("select_index", IntentUtils.<Integer>writeSlot(slot));
        }
        if (value.circle.isPresent()) {
            Slot<NoteCircle> slot = (Slot<NoteCircle>) value.circle.get();
            node.set("circle", IntentUtils.<NoteCircle>writeSlot(slot));
        }
        if (value.circle_extra.isPresent()) {
            Slot<String> slot = (Slot<String>) value.circle_extra.get();
            node.set("circle_extra", IntentUtils.<String>writeSlot(slot));
        }
        if (value.ringtone_query.isPresent()) {
            Slot<String> slot = (Slot<String>) value.ringtone_query.get();
            node.set("ringtone_query", IntentUtils.<String>writeSlot(slot));
        }
        if (value.ringtone_type.isPresent()) {
            Slot<String> slot = (Slot<String>) value.ringtone_type.get();
            node.set("ringtone_type", IntentUtils.<String>writeSlot(slot));
        }
        if (value.filter_type.isPresent()) {
            Slot<FilterType> slot = (Slot<FilterType>) value.filter_type.get();
            node.set("filter_type", IntentUtils.<FilterType>writeSlot(slot));
        }
        if (value.is_all_to_filter.isPresent()) {
            Slot<Boolean> slot = (Slot<Boolean>) value.is_all_to_filter.get();
            node.set("is_all_to_filter", IntentUtils.<Boolean>writeSlot(slot));
        }
        if (value.target_property.isPresent()) {
            Slot<TargetProperty> slot = (Slot<TargetProperty>) value.target_property.get();
            node.set("target_property", IntentUtils.<TargetProperty>writeSlot(slot));
        }
        if (value.date.isPresent()) {
            Slot<Miai.Date> slot = (Slot<Miai.Date>) value.date.get();
            node.set("date", IntentUtils.<Miai.Date>writeSlot(slot));
        }
        if (value.interval.isPresent()) {
            Slot<Miai.TimeInterval> slot = (Slot<Miai.TimeInterval>) value.interval.get();
            node.set("interval", IntentUtils.<Miai.TimeInterval>writeSlot(slot));
        }
        if (value.condition.isPresent()) {
            Slot<Condition> slot = (Slot<Condition>) value.condition.get();
            node.set("condition", IntentUtils.<Condition>writeSlot(slot));
        }
        if (value.goods.isPresent()) {
            Slot<String> slot = (Slot<String>) value.goods.get();
            node.set("goods", IntentUtils.<String>writeSlot(slot));
        }
        // The returned node is the same object writeEntityType produced, now extended with the
        // slot keys; no copy is made.
        return node;
    }



    /**
     * Takes the entity payload that read decodes first. All twenty-one slots start EMPTY, so
     * write's isPresent tests never meet a null field.
     */
    public Note(T entity_type) {
        // The raw Optional type lets one EMPTY instance be assigned to fields of every slot
        // type. Each such assignment is unchecked.
        Optional empty = Optional.EMPTY;
        this.content = empty;
        this.content_type = empty;
        this.data_area = empty;
        this.datetime = empty;
        this.duration = empty;
        this.target_app = empty;
        this.note_type = empty;
        this.user_dialog_act = empty;
        this.select_type = empty;
        this.select_index = empty;
        this.circle = empty;
        this.circle_extra = empty;
        this.ringtone_query = empty;
        this.ringtone_type = empty;
        this.filter_type = empty;
        this.is_all_to_filter = empty;
        this.target_property = empty;
        this.date = empty;
        this.interval = empty;
        this.condition = empty;
        this.goods = empty;
        this.entity_type = entity_type;
    }

    /**
     * Marks every slot EMPTY but leaves entity_type null until setEntityType. write would
     * otherwise hand that null to writeEntityType.
     */
    public Note() {
        Optional empty = Optional.EMPTY;
        this.content = empty;
        this.content_type = empty;
        this.data_area = empty;
        this.datetime = empty;
        this.duration = empty;
        this.target_app = empty;
        this.note_type = empty;
        this.user_dialog_act = empty;
        this.select_type = empty;
        this.select_index = empty;
        this.circle = empty;
        this.circle_extra = empty;
        this.ringtone_query = empty;
        this.ringtone_type = empty;
        this.filter_type = empty;
        this.is_all_to_filter = empty;
        this.target_property = empty;
        this.date = empty;
        this.interval = empty;
        this.condition = empty;
        this.goods = empty;
    }
}
