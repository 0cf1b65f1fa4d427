/*
 * Models the News intent entity: a required entity type plus two optional Boolean slots, is_hot
 * and is_new. The nested types implement EntityType and can serve as T: newsType, area, datetime
 * and keyword each hold one required name slot, morningPost and eveningPost one optional area
 * slot, and combination six optional slots. Each type has a static read that builds an instance
 * from a JsonNode and a static write that builds an ObjectNode under the same keys, with slot
 * values passing through IntentUtils.readSlot and writeSlot. The outer read resolves the entity
 * type first through IntentUtils.readEntityType, then adds the boolean slots whose keys appear.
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

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class News<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Both start at Optional.EMPTY and change only through setIsHot and setIsNew; write emits each
     * key only when its holder isPresent.
     */
    private Optional<Slot<Boolean>> is_hot = (Optional) Optional.EMPTY;
    private Optional<Slot<Boolean>> is_new = (Optional) Optional.EMPTY;

    /**
     * Set by the read constructor or by setEntityType, and returned by both getEntityType and
     * entityValue; the no-arg constructor leaves it null.
     */
    @Required
    private T entity_type;

    /**
     * Sub-intent with a required name slot. Unlike the optional slots, read calls value.get("name")
     * without checking value.has first, so input missing the key is not skipped. area, datetime and
     * keyword below behave the same way.
     */
    public static class newsType implements EntityType {
        @Required
        private Slot<String> name;

        /**
         * Creates an empty instance and fills name through setName. The lookup uses Jackson's get,
         * which yields null for a missing key on an object node, and readSlot receives that value
         * unchanged.
         */
        public static newsType read(JsonNode value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            newsType result = new newsType();
            result.setName(IntentUtils.readSlot(value.get("name"), String.class));
            return result;
        }

        /**
         * Always writes exactly one key, "name", from the field as stored; an instance made with
         * the no-arg constructor and no setName call passes null to writeSlot.
         */
        public static ObjectNode write(newsType value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode result = IntentUtils.objectMapper.createObjectNode();
            result.set("name", IntentUtils.writeSlot(value.name));
            return result;
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public newsType setName(Slot<String> value) {
            this.name = value;
            return this;
        }

        public newsType() {
        }

        /**
         * Sets the required name at construction, so no setName call is needed before write.
         */
        public newsType(Slot<String> _name) {
            this.name = _name;
        }
    }

    /**
     * Holds one required String name slot, read from and written to the "name" key.
     */
    public static class area implements EntityType {
        @Required
        private Slot<String> name;

        public static area read(JsonNode value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            area result = new area();
            result.setName(IntentUtils.readSlot(value.get("name"), String.class));
            return result;
        }

        public static ObjectNode write(area value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode result = IntentUtils.objectMapper.createObjectNode();
            result.set("name", IntentUtils.writeSlot(value.name));
            return result;
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public area setName(Slot<String> value) {
            this.name = value;
            return this;
        }

        public area() {
        }

        public area(Slot<String> _name) {
            this.name = _name;
        }
    }

    /**
     * Same shape as newsType, except that the name slot holds a Miai.Datetime, so read passes
     * Miai.Datetime.class to readSlot.
     */
    public static class datetime implements EntityType {
        @Required
        private Slot<Miai.Datetime> name;

        public static datetime read(JsonNode value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            datetime result = new datetime();
            result.setName(IntentUtils.readSlot(value.get("name"), Miai.Datetime.class));
            return result;
        }

        public static ObjectNode write(datetime value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode result = IntentUtils.objectMapper.createObjectNode();
            result.set("name", IntentUtils.writeSlot(value.name));
            return result;
        }

        @Required
        public Slot<Miai.Datetime> getName() {
            return this.name;
        }

        @Required
        public datetime setName(Slot<Miai.Datetime> value) {
            this.name = value;
            return this;
        }

        public datetime() {
        }

        public datetime(Slot<Miai.Datetime> _name) {
            this.name = _name;
        }
    }

    /**
     * Like area, holds one required String name slot under the "name" key.
     */
    public static class keyword implements EntityType {
        @Required
        private Slot<String> name;

        public static keyword read(JsonNode value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            keyword result = new keyword();
            result.setName(IntentUtils.readSlot(value.get("name"), String.class));
            return result;
        }

        public static ObjectNode write(keyword value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode result = IntentUtils.objectMapper.createObjectNode();
            result.set("name", IntentUtils.writeSlot(value.name));
            return result;
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public keyword setName(Slot<String> value) {
            this.name = value;
            return this;
        }

        public keyword() {
        }

        public keyword(Slot<String> _name) {
            this.name = _name;
        }
    }

    /**
     * area is optional. read sets it only when value.has("area") holds, and write emits it only when
     * area.isPresent() holds, so an absent area stays absent after a round trip. eveningPost has the same
     * shape.
     */
    public static class morningPost implements EntityType {
        /**
         * Starts as Optional.EMPTY; only setArea replaces it, and nothing resets it.
         */
        private Optional<Slot<String>> area = (Optional) Optional.EMPTY;

        /**
         * Reads area only when the key exists; otherwise the slot stays EMPTY, so an input of {}
         * gives an instance with no area.
         */
        public static morningPost read(JsonNode value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            morningPost result = new morningPost();
            if (value.has("area")) {
                result.setArea(IntentUtils.readSlot(value.get("area"), String.class));
            }
            return result;
        }

        /**
         * Starts from an empty object node and adds "area" only when it is present, so an instance
         * without area writes as {}.
         */
        public static ObjectNode write(morningPost value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode result = IntentUtils.objectMapper.createObjectNode();
            if (value.area.isPresent()) {
                result.set("area", IntentUtils.writeSlot(value.area.get()));
            }
            return result;
        }

        public Optional<Slot<String>> getArea() {
            return this.area;
        }

        public morningPost setArea(Slot<String> value) {
            this.area = Optional.of(value);
            return this;
        }

        public morningPost() {
        }
    }

    /**
     * Matches morningPost in fields, keys and round-trip behavior; only the entity type differs.
     */
    public static class eveningPost implements EntityType {
        private Optional<Slot<String>> area = (Optional) Optional.EMPTY;

        public static eveningPost read(JsonNode value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            eveningPost result = new eveningPost();
            if (value.has("area")) {
                result.setArea(IntentUtils.readSlot(value.get("area"), String.class));
            }
            return result;
        }

        public static ObjectNode write(eveningPost value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode result = IntentUtils.objectMapper.createObjectNode();
            if (value.area.isPresent()) {
                result.set("area", IntentUtils.writeSlot(value.area.get()));
            }
            return result;
        }

        public Optional<Slot<String>> getArea() {
            return this.area;
        }

        public eveningPost setArea(Slot<String> value) {
            this.area = Optional.of(value);
            return this;
        }

        public eveningPost() {
        }
    }

    /**
     * Holds six independent optional slots, and any subset may be present. An empty object reads
     * to an instance with every slot EMPTY, and writing that instance gives back an empty object.
     */
    public static class combination implements EntityType {
        private Optional<Slot<String>> area = (Optional) Optional.EMPTY;
        private Optional<Slot<Miai.Datetime>> datetime = (Optional) Optional.EMPTY;
        private Optional<Slot<String>> keyword = (Optional) Optional.EMPTY;
        private Optional<Slot<String>> program = (Optional) Optional.EMPTY;
        private Optional<Slot<String>> publisher = (Optional) Optional.EMPTY;
        private Optional<Slot<String>> type = (Optional) Optional.EMPTY;

        /**
         * Each key is checked with has before reading, so missing keys are skipped rather than
         * passed to readSlot. datetime is the only slot read as Miai.Datetime; the other five are
         * read as String.
         */
        public static combination read(JsonNode value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            combination result = new combination();
            if (value.has("type")) {
                result.setType(IntentUtils.readSlot(value.get("type"), String.class));
            }
            if (value.has("area")) {
                result.setArea(IntentUtils.readSlot(value.get("area"), String.class));
            }
            if (value.has("datetime")) {
                result.setDatetime(IntentUtils.readSlot(value.get("datetime"), Miai.Datetime.class));
            }
            if (value.has("keyword")) {
                result.setKeyword(IntentUtils.readSlot(value.get("keyword"), String.class));
            }
            if (value.has("publisher")) {
                result.setPublisher(IntentUtils.readSlot(value.get("publisher"), String.class));
            }
            if (value.has("program")) {
                result.setProgram(IntentUtils.readSlot(value.get("program"), String.class));
            }
            return result;
        }

        /**
         * Keys are added in the order type, area, datetime, keyword, publisher, program, and
         * Jackson's ObjectNode keeps insertion order, so the output follows this order whatever
         * the input order was. No (Slot) cast is needed here because value has the non-generic
         * type combination.
         */
        public static ObjectNode write(combination value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode result = IntentUtils.objectMapper.createObjectNode();
            if (value.type.isPresent()) {
                result.set("type", IntentUtils.writeSlot(value.type.get()));
            }
            if (value.area.isPresent()) {
                result.set("area", IntentUtils.writeSlot(value.area.get()));
            }
            if (value.datetime.isPresent()) {
                result.set("datetime", IntentUtils.writeSlot(value.datetime.get()));
            }
            if (value.keyword.isPresent()) {
                result.set("keyword", IntentUtils.writeSlot(value.keyword.get()));
            }
            if (value.publisher.isPresent()) {
                result.set("publisher", IntentUtils.writeSlot(value.publisher.get()));
            }
            if (value.program.isPresent()) {
                result.set("program", IntentUtils.writeSlot(value.program.get()));
            }
            return result;
        }

        /**
         * Getters return the Optional holders themselves; callers check isPresent before calling
         * get.
         */
        public Optional<Slot<String>> getArea() {
            return this.area;
        }

        public Optional<Slot<Miai.Datetime>> getDatetime() {
            return this.datetime;
        }

        public Optional<Slot<String>> getKeyword() {
            return this.keyword;
        }

        public Optional<Slot<String>> getProgram() {
            return this.program;
        }

        public Optional<Slot<String>> getPublisher() {
            return this.publisher;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        /**
         * Each setter wraps its argument with Optional.of and returns this for chaining.
         */
        public combination setArea(Slot<String> value) {
            this.area = Optional.of(value);
            return this;
        }

        public combination setDatetime(Slot<Miai.Datetime> value) {
            this.datetime = Optional.of(value);
            return this;
        }

        public combination setKeyword(Slot<String> value) {
            this.keyword = Optional.of(value);
            return this;
        }

        public combination setProgram(Slot<String> value) {
            this.program = Optional.of(value);
            return this;
        }

        public combination setPublisher(Slot<String> value) {
            this.publisher = Optional.of(value);
            return this;
        }

        public combination setType(Slot<String> value) {
            this.type = Optional.of(value);
            return this;
        }

        public combination() {
        }
    }

    /**
     * readEntityType receives the label "News" and the caller's hint, and its result goes to the
     * constructor before the optional is_hot and is_new slots are read as Boolean.
     */
    public static News read(JsonNode value, Optional<String> entityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        News result = new News(IntentUtils.readEntityType(value, "News", entityType));
        if (value.has("is_hot")) {
            result.setIsHot(IntentUtils.readSlot(value.get("is_hot"), Boolean.class));
        }
        if (value.has("is_new")) {
            result.setIsNew(IntentUtils.readSlot(value.get("is_new"), Boolean.class));
        }
        return result;
    }

    /**
     * The optional slots are appended to the writeEntityType result, which must be an ObjectNode for the
     * cast to hold.
     */
    public static JsonNode write(News value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode result = (ObjectNode) IntentUtils.writeEntityType(value.entity_type);
        if (value.is_hot.isPresent()) {
            // value is a raw News, so the field generics are erased and get() returns Object; the
            // (Slot) cast gives writeSlot its parameter type.
            result.set("is_hot", IntentUtils.writeSlot((Slot) value.is_hot.get()));
        }
        if (value.is_new.isPresent()) {
            result.set("is_new", IntentUtils.writeSlot((Slot) value.is_new.get()));
        }
        return result;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * Return the Optional holders, which stay EMPTY until the matching setter runs.
     */
    public Optional<Slot<Boolean>> getIsHot() {
        return this.is_hot;
    }

    public Optional<Slot<Boolean>> getIsNew() {
        return this.is_new;
    }

    @Required
    public News setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    /**
     * Each setter stores Optional.of(value) and returns this; no setter returns a slot to EMPTY.
     */
    public News setIsHot(Slot<Boolean> value) {
        this.is_hot = Optional.of(value);
        return this;
    }

    public News setIsNew(Slot<Boolean> value) {
        this.is_new = Optional.of(value);
        return this;
    }

    /**
     * Returns the same field as getEntityType.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    /**
     * Leaves entity_type null; write then passes null to writeEntityType.
     */
    public News() {
    }

    /**
     * Used by read, so the entity type is set at construction.
     */
    public News(T _entityType) {
        this.entity_type = _entityType;
    }
}
