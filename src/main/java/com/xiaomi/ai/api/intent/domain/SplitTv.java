/*
 * Models a split-TV intent entity as a required entity_type payload plus seven optional slots.
 * Static read gets the payload from IntentUtils.readEntityType, passing the "SplitTv" key and an
 * optional forced entity name. It then copies each slot key that exists in the node into its
 * Optional field through the fluent setters. Static write reverses this: it starts from the node
 * that IntentUtils.writeEntityType builds and adds a key only for slots that are present. The
 * nested volume, request, mode and inputSource classes implement EntityType with their own
 * read/write pairs over the same slot helpers, and SplitTvMode is the enum the mode slot decodes
 * into.
 */
package com.xiaomi.ai.api.intent.domain;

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

/**
 * T is the payload type that entity_type holds and entityValue returns. The second type argument
 * is fixed to general for this domain.
 */
public class SplitTv <T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Payload with one optional numeric slot. An empty node reads back as a volume whose value is
     * EMPTY, and writing that volume gives {}.
     */
    public static class volume implements EntityType {
        /**
         * Starts as the shared EMPTY instance through an unchecked cast, so isPresent stays false
         * until setValue runs.
         */
        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        public volume() {
        }

        public static volume read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            volume entity = new volume();
            // The has check keeps a missing key away from readSlot. A key holding JSON null still
            // counts as present and is passed on.
            if (node.has("value")) {
                entity.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
            }
            return entity;
        }

        public static ObjectNode write(volume entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // A key is emitted only for a present value, so presence survives a write followed by
            // a read.
            if (entity.value.isPresent()) {
                // This set takes the field name first and the child node second.
                node.set("value", IntentUtils.writeSlot(entity.value.get()));
            }
            return node;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return value;
        }

        /**
         * Returns this so that several setters can be chained after construction.
         */
        public volume setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }

    }

    /**
     * Unlike the sibling types, query is required and has no Optional wrapper, so it stays
     * null after the no-arg constructor until set.
     */
    public static class request implements EntityType {
        @com.xiaomi.ai.api.common.Required
        private Slot<String> query;

        public request() {
        }

        public request(Slot<String> query) {
            this.query = query;
        }

        public static request read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            request entity = new request();
            // Unlike the optional fields, query is read without a has check. For a missing key
            // node.get returns null, and that null goes to readSlot unchanged.
            entity.setQuery(IntentUtils.readSlot(node.get("query"), String.class));
            return entity;
        }

        public static ObjectNode write(request entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Written with no presence check, so the "query" key is added even when query was
            // never set. What a null slot becomes is decided by writeSlot.
            node.set("query", IntentUtils.writeSlot(entity.query));
            return node;
        }

        @com.xiaomi.ai.api.common.Required
        public Slot<String> getQuery() {
            return query;
        }

        @com.xiaomi.ai.api.common.Required
        public request setQuery(Slot<String> value) {
            this.query = value;
            return this;
        }

    }

    /**
     * Payload whose single optional slot, keyed "name", holds a SplitTvMode value.
     */
    public static class mode implements EntityType {
        private Optional<Slot<SplitTvMode>> name = (Optional<Slot<SplitTvMode>>) Optional.EMPTY;

        public mode() {
        }

        public static mode read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode entity = new mode();
            if (node.has("name")) {
                // Passes SplitTvMode.class so that readSlot targets the enum declared below.
                entity.setName(IntentUtils.readSlot(node.get("name"), SplitTvMode.class));
            }
            return entity;
        }

        public static ObjectNode write(mode entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                node.set("name", IntentUtils.writeSlot(entity.name.get()));
            }
            return node;
        }

        public Optional<Slot<SplitTvMode>> getName() {
            return name;
        }

        public mode setName(Slot<SplitTvMode> value) {
            this.name = Optional.of(value);
            return this;
        }

    }

    /**
     * Holds one constant, Silent with id 1. It is marked as Jackson's fallback for unknown names,
     * which applies when that deserialization feature is turned on.
     */
    public enum SplitTvMode {
        @JsonEnumDefaultValue Silent(1, "Silent");

        SplitTvMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        private int id;
        private String name;

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Scans the constants for an exact, case-sensitive match on the stored name. On a miss it
         * falls back to values()[0]. For example, find("Loud") and find(null) both return Silent,
         * because null.equals is never called. With one constant declared, the null branch is not
         * reached.
         */
        public static SplitTvMode find(String name) {
            for (SplitTvMode enity : SplitTvMode.values()) {
                if (enity.name.equals(name)) {
                    return enity;
                }
            }
            if (SplitTvMode.values().length > 0) {
                return SplitTvMode.values()[0];
            }
            return null;
        }

        public static SplitTvMode read(String value) {
            return find(value);
        }

        /**
         * Maps a constant to its stored name, so Silent becomes "Silent". A null argument throws
         * NullPointerException.
         */
        public static String write(SplitTvMode value) {
            return value.getName();
        }
    }

    /**
     * Payload with an optional free-text name slot. It has the same read/write shape as mode but
     * uses no enum decoding.
     */
    public static class inputSource implements EntityType {
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public inputSource() {
        }

        public static inputSource read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            inputSource entity = new inputSource();
            if (node.has("name")) {
                entity.setName(IntentUtils.readSlot(node.get("name"), String.class));
            }
            return entity;
        }

        public static ObjectNode write(inputSource entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                node.set("name", IntentUtils.writeSlot(entity.name.get()));
            }
            return node;
        }

        public Optional<Slot<String>> getName() {
            return name;
        }

        public inputSource setName(Slot<String> value) {
            this.name = Optional.of(value);
            return this;
        }

    }

    /**
     * Each of the seven optional slots starts as EMPTY. Write emits them in declaration order, and
     * ObjectNode keeps insertion order, so they follow the payload keys in that order.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;

    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    /**
     * Stays null after the no-arg constructor. Only read, the one-argument constructor or
     * setEntityType fill it.
     */
    @com.xiaomi.ai.api.common.Required
    private T entity_type;

    public SplitTv() {
    }

    public SplitTv(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Returns the raw SplitTv type, so the payload's T is unchecked at runtime. forceEntity is
     * only forwarded to readEntityType.
     */
    public static SplitTv read(JsonNode node, Optional<String> forceEntity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The payload is decoded first because the constructor needs it. The slot reads after it
        // are independent of each other.
        SplitTv entity = new SplitTv(IntentUtils.readEntityType(node, "SplitTv", forceEntity));
        if (node.has("device")) {
            entity.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        }
        if (node.has("room")) {
            entity.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        }
        if (node.has("is_all_to_operate")) {
            entity.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        }
        if (node.has("sub_category")) {
            entity.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
        }
        if (node.has("service_entity")) {
            entity.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
        }
        if (node.has("description")) {
            entity.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        }
        if (node.has("timing")) {
            entity.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }
        return entity;
    }

    public static JsonNode write(SplitTv entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The payload node is cast to ObjectNode so that slot keys can be added beside the
        // payload's own keys in one flat object. ObjectNode.set replaces an existing key, so a
        // payload key that shares a slot's name would be overwritten.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.isPresent()) {
            node.set("device", IntentUtils.writeSlot((Slot) entity.device.get()));
        }
        if (entity.room.isPresent()) {
            node.set("room", IntentUtils.writeSlot((Slot) entity.room.get()));
        }
        if (entity.is_all_to_operate.isPresent()) {
            node.set("is_all_to_operate", IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()));
        }
        if (entity.sub_category.isPresent()) {
            node.set("sub_category", IntentUtils.writeSlot((Slot) entity.sub_category.get()));
        }
        if (entity.service_entity.isPresent()) {
            node.set("service_entity", IntentUtils.writeSlot((Slot) entity.service_entity.get()));
        }
        if (entity.description.isPresent()) {
            node.set("description", IntentUtils.writeSlot((Slot) entity.description.get()));
        }
        if (entity.timing.isPresent()) {
            node.set("timing", IntentUtils.writeSlot((Slot) entity.timing.get()));
        }
        return node;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    public Optional<Slot<String>> getDescription() {
        return description;
    }

    public Optional<Slot<String>> getDevice() {
        return device;
    }

    @com.xiaomi.ai.api.common.Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public Optional<Slot<String>> getRoom() {
        return room;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public Optional<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    /**
     * Each optional setter wraps the slot with Optional.of, which maps null to EMPTY, so passing
     * null clears the field and write then leaves its key out.
     */
    public SplitTv setDescription(Slot<String> value) {
        this.description = Optional.of(value);
        return this;
    }

    public SplitTv setDevice(Slot<String> value) {
        this.device = Optional.of(value);
        return this;
    }

    @com.xiaomi.ai.api.common.Required
    public SplitTv setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    public SplitTv setIsAllToOperate(Slot<Boolean> value) {
        this.is_all_to_operate = Optional.of(value);
        return this;
    }

    public SplitTv setRoom(Slot<String> value) {
        this.room = Optional.of(value);
        return this;
    }

    public SplitTv setServiceEntity(Slot<String> value) {
        this.service_entity = Optional.of(value);
        return this;
    }

    public SplitTv setSubCategory(Slot<String> value) {
        this.sub_category = Optional.of(value);
        return this;
    }

    public SplitTv setTiming(Slot<Miai.Datetime> value) {
        this.timing = Optional.of(value);
        return this;
    }

}
