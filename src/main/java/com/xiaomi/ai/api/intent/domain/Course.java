/*
 * Holds an intent made of an entity type and eleven optional slots (name, teacher, room,
 * class_num, week, weekday, day_time, datetime, previous_class, next_class, course_type) and
 * converts it to and from a Jackson tree. read resolves the entity type through IntentUtils with
 * the name Course and the given prefix, then fills only the slots whose keys are present. write
 * starts from the object IntentUtils builds for the entity type and adds one key per present slot,
 * using the same key names read looks for. Slots left empty stay Optional.EMPTY and are omitted
 * from the output, so a key missing on input is also missing on output.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.experimental.FieldDefaults;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Course<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Required entity type, null until it is set by the one-argument constructor, setEntityType or
     * read. write hands it to IntentUtils.writeEntityType to build the output root, and
     * entityValue returns it.
     */
    @Required
    private T entity_type = null;

    @Getter
    private Optional<Slot<String>> name = Optional.EMPTY;

    @Getter
    private Optional<Slot<String>> teacher = Optional.EMPTY;

    @Getter
    private Optional<Slot<String>> room = Optional.EMPTY;

    private Optional<Slot<Integer>> class_num = Optional.EMPTY;

    @Getter
    private Optional<Slot<Integer>> week = Optional.EMPTY;

    @Getter
    private Optional<Slot<Integer>> weekday = Optional.EMPTY;

    /**
     * day_time holds a DayTimeTag, whose constants each carry a numeric id and a display name.
     */
    private Optional<Slot<DayTimeTag>> day_time = Optional.EMPTY;

    @Getter
    private Optional<Slot<Miai.Datetime>> datetime = Optional.EMPTY;

    private Optional<Slot<String>> previous_class = Optional.EMPTY;

    private Optional<Slot<String>> next_class = Optional.EMPTY;

    private Optional<Slot<String>> course_type = Optional.EMPTY;


    @AllArgsConstructor
    @FieldDefaults(level = AccessLevel.PRIVATE)
    @Getter
    public enum DayTimeTag {
        /**
         * Jackson falls back to Morning for an unknown name only when its
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE feature is enabled.
         */
        @JsonEnumDefaultValue
        Morning(1,"Morning"),
        Noon(2,"Noon" ),
        AfterNoon(3,"AfterNoon"),
        Night(4,"Night");

        int id;
        String name;

        // Falls back to the first constant when no name matches.
        public static DayTimeTag find(String name) {
            // Matches against the name field, not Enum.name(); the match is exact and
            // case-sensitive. Example: find("Noon") returns Noon on the second check.
            // find("noon"), find("Evening") and find(null) match nothing, because every constant's
            // name is a non-null string, so each of them yields Morning.
            for (DayTimeTag value : DayTimeTag.values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            if (DayTimeTag.values().length > 0) {
                return DayTimeTag.values()[0];
            }
            return null;
        }

        /**
         * read and write are the string converters for the tag. read inherits find's fallback, so
         * unknown text becomes Morning rather than an error.
         */
        public static DayTimeTag read(String name) {
            return find(name);
        }

        /**
         * Returns the display name; a null tag throws NullPointerException.
         */
        public static String write(DayTimeTag name) {
            return name.getName();
        }
    }

    /**
     * Marker entity type with no fields: read ignores its node and write returns an empty object.
     * teacher, location, input, count, content and camera below follow the same shape.
     */
    public static class time implements EntityType {
        public static time read(JsonNode node) {
            time res = new time();

            return res;
        }

        public static ObjectNode write(time value) {
            ObjectNode root = IntentUtils.objectMapper.createObjectNode();

            return root;
        }
    }

    public static class teacher implements EntityType {
        public static teacher read(JsonNode node) {
            teacher res = new teacher();

            return res;
        }

        public static ObjectNode write(teacher value) {
            ObjectNode root = IntentUtils.objectMapper.createObjectNode();

            return root;
        }
    }

    public static class location implements EntityType {
        public static location read(JsonNode node) {
            location res = new location();

            return res;
        }

        public static ObjectNode write(location value) {
            ObjectNode root = IntentUtils.objectMapper.createObjectNode();

            return root;
        }
    }

    public static class input implements EntityType {
        public static input read(JsonNode node) {
            input res = new input();

            return res;
        }

        public static ObjectNode write(input value) {
            ObjectNode root = IntentUtils.objectMapper.createObjectNode();

            return root;
        }
    }

    public static class count implements EntityType {
        public static count read(JsonNode node) {
            count res = new count();

            return res;
        }

        public static ObjectNode write(count value) {
            ObjectNode root = IntentUtils.objectMapper.createObjectNode();

            return root;
        }
    }

    public static class content implements EntityType {
        public static content read(JsonNode node) {
            content res = new content();

            return res;
        }

        public static ObjectNode write(content value) {
            ObjectNode root = IntentUtils.objectMapper.createObjectNode();

            return root;
        }
    }

    public static class camera implements EntityType {
        public static camera read(JsonNode node) {
            camera res = new camera();

            return res;
        }

        public static ObjectNode write(camera value) {
            ObjectNode root = IntentUtils.objectMapper.createObjectNode();

            return root;
        }
    }

    /**
     * Leaves entity_type null. read does not use this constructor; it passes the resolved type to
     * the one-argument form instead.
     */
    public Course() {}

    public Course(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * The three reflective exceptions propagate from the IntentUtils calls; none are caught here.
     */
    public static Course read(JsonNode node, Optional<String> prefix)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // The entity type is resolved first, so the new instance carries its T before any slot is
        // set on it.
        Course course = new Course<>(IntentUtils.readEntityType(node, "Course", prefix));
        // Each slot is read only when its key exists, so a missing key leaves the field at
        // Optional.EMPTY. A key that is present with a JSON null value is still passed to
        // readSlot.
        if (node.has("name")) {
            JsonNode value = node.get("name");
            course.setName(IntentUtils.readSlot(value, String.class));
        }
        if (node.has("teacher")) {
            JsonNode value = node.get("teacher");
            course.setTeacher(IntentUtils.readSlot(value, String.class));
        }
        if (node.has("room")) {
            JsonNode value = node.get("room");
            course.setRoom(IntentUtils.readSlot(value, String.class));
        }
        if (node.has("class_num")) {
            JsonNode value = node.get("class_num");
            // class_num, week and weekday are read as Integer slots.
            course.setClassNum(IntentUtils.readSlot(value, Integer.class));
        }
        if (node.has("week")) {
            JsonNode value = node.get("week");
            course.setWeek(IntentUtils.readSlot(value, Integer.class));
        }
        if (node.has("weekday")) {
            JsonNode value = node.get("weekday");
            course.setWeekday(IntentUtils.readSlot(value, Integer.class));
        }
        if (node.has("day_time")) {
            JsonNode value = node.get("day_time");
            // day_time is read as a DayTimeTag slot; this key name must match the one write emits,
            // or the slot would be lost on a round trip.
            course.setDayTime(IntentUtils.readSlot(value, DayTimeTag.class));
        }
        if (node.has("datetime")) {
            JsonNode value = node.get("datetime");
            // datetime uses the Miai.Datetime slot type.
            course.setDatetime(IntentUtils.readSlot(value, Miai.Datetime.class));
        }
        if (node.has("previous_class")) {
            JsonNode value = node.get("previous_class");
            course.setPreviousClass(IntentUtils.readSlot(value, String.class));
        }
        if (node.has("next_class")) {
            JsonNode value = node.get("next_class");
            course.setNextClass(IntentUtils.readSlot(value, String.class));
        }
        if (node.has("course_type")) {
            JsonNode value = node.get("course_type");
            course.setCourseType(IntentUtils.readSlot(value, String.class));
        }
        return course;
    }

    public static JsonNode write(Course value)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // The cast requires writeEntityType to return an ObjectNode and throws ClassCastException
        // for any other node kind. Slot keys are then set onto that same object, and set replaces
        // an existing key, so a slot named like a key already written for the entity type
        // overwrites it.
        ObjectNode root = (ObjectNode) IntentUtils.writeEntityType(value.entity_type);
        // Slots are emitted in field order and only when present; an empty Optional produces no
        // key at all rather than a JSON null.
        if (((Optional<Slot<String>>) value.name).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot(((Optional<Slot<String>>) value.name).get());
            root.set("name", jsonNode);
        }
        if (((Optional<Slot<String>>) value.teacher).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot(((Optional<Slot<String>>) value.teacher).get());
            root.set("teacher", jsonNode);
        }
        if (((Optional<Slot<String>>) value.room).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot(((Optional<Slot<String>>) value.room).get());
            root.set("room", jsonNode);
        }
        if (((Optional<Slot<Integer>>) value.class_num).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot(((Optional<Slot<Integer>>) value.class_num).get());
            root.set("class_num", jsonNode);
        }
        if (((Optional<Slot<Integer>>) value.week).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot(((Optional<Slot<Integer>>) value.week).get());
            root.set("week", jsonNode);
        }
        if (((Optional<Slot<Integer>>) value.weekday).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot(((Optional<Slot<Integer>>) value.weekday).get());
            root.set("weekday", jsonNode);
        }
        if (((Optional<Slot<DayTimeTag>>) value.day_time).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot(((Optional<Slot<DayTimeTag>>) value.day_time).get());
            root.set("day_time", jsonNode);
        }
        if (((Optional<Slot<Miai.Datetime>>) value.datetime).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot(((Optional<Slot<Miai.Datetime>>) value.datetime).get());
            root.set("datetime", jsonNode);
        }
        if (((Optional<Slot<String>>) value.previous_class).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot(((Optional<Slot<String>>) value.previous_class).get());
            root.set("previous_class", jsonNode);
        }
        if (((Optional<Slot<String>>) value.next_class).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot(((Optional<Slot<String>>) value.next_class).get());
            root.set("next_class", jsonNode);
        }
        if (((Optional<Slot<String>>) value.course_type).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot(((Optional<Slot<String>>) value.course_type).get());
            root.set("course_type", jsonNode);
        }
        return root;
    }

    /**
     * Returns the stored entity type, which is null for an instance built with the no-argument
     * constructor and never given one.
     */
    @Override
    public T entityValue() {
        return (T) entity_type;
    }

    /**
     * Hand-written getters expose the snake_case fields under camelCase names. Each one returns
     * the field itself, which is Optional.EMPTY when the slot was never set.
     */
    public Optional<Slot<Integer>> getClassNum() {
        return class_num;
    }

    public Optional<Slot<String>> getCourseType() {
        return course_type;
    }

    public Optional<Slot<DayTimeTag>> getDayTime() {
        return day_time;
    }

    /**
     * Required accessor; returns null if no entity type was ever supplied.
     */
    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<String>> getNextClass() {
        return next_class;
    }

    public Optional<Slot<String>> getPreviousClass() {
        return previous_class;
    }

    /**
     * Setters wrap the slot with Optional.of and return this for chaining. Optional.of maps null
     * to EMPTY, so passing null clears the slot.
     */
    public Course setClassNum(Slot<Integer> slot) {
        class_num = Optional.of(slot);
        return this;
    }

    public Course setCourseType(Slot<String> slot) {
        course_type = Optional.of(slot);
        return this;
    }

    public Course setDatetime(Slot<Miai.Datetime> slot) {
        datetime = Optional.of(slot);
        return this;
    }

    public Course setDayTime(Slot<DayTimeTag> slot) {
        day_time = Optional.of(slot);
        return this;
    }

    /**
     * Unlike the slot setters, this stores the argument as is. A null passed here is kept and
     * later reaches writeEntityType in write.
     */
    @Required
    public Course setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * The setters return the raw Course type, so a chain of calls loses the T parameter.
     */
    public Course setName(Slot<String> slot) {
        name = Optional.of(slot);
        return this;
    }

    public Course setNextClass(Slot<String> slot) {
        next_class = Optional.of(slot);
        return this;
    }

    public Course setPreviousClass(Slot<String> slot) {
        previous_class = Optional.of(slot);
        return this;
    }

    public Course setRoom(Slot<String> slot) {
        room = Optional.of(slot);
        return this;
    }

    public Course setTeacher(Slot<String> slot) {
        teacher = Optional.of(slot);
        return this;
    }

    public Course setWeek(Slot<Integer> slot) {
        week = Optional.of(slot);
        return this;
    }

    public Course setWeekday(Slot<Integer> slot) {
        weekday = Optional.of(slot);
        return this;
    }
}
