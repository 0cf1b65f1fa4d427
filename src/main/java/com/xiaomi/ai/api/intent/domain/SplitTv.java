package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import g6.JsonNode;

import java.lang.reflect.InvocationTargetException;

import ml.OptionalValue;

import s6.JsonObjectNode;

import z5.EnumNameMarker;

/**
 * Intent entity whose kind is carried by T, read through readEntityType. Every other field is an
 * optional slot that starts EMPTY, so write emits only the keys that were read or set.
 */
public class SplitTv <T extends EntityType> extends IntentionEntity<T, general> {
    public static class volume implements EntityType {
        /**
         * Starts as the shared EMPTY value, so write skips the "value" key until setValue is
         * called.
         */
        private OptionalValue<Slot<Miai.Number>> value = (OptionalValue<Slot<Miai.Number>>) OptionalValue.EMPTY;

        public volume() {
        }

        /**
         * A missing "value" key leaves the slot EMPTY rather than failing. Any other keys in the
         * node are ignored.
         */
        public static volume read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            volume entity = new volume();
            if (node.has("value")) {
                entity.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
            }
            return entity;
        }

        public static JsonObjectNode write(volume entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.value.isPresent()) {
                // This put takes the child node first and the field name second.
                node.put(IntentUtils.writeSlot(entity.value.get()), "value");
            }
            return node;
        }

        public OptionalValue<Slot<Miai.Number>> getValue() {
            return value;
        }

        public volume setValue(Slot<Miai.Number> value) {
            this.value = OptionalValue.of(value);
            return this;
        }

    }

    /**
     * Unlike the sibling types, query is required and has no OptionalValue wrapper, so it stays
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
            // Read without a has() check because query is required. A node lacking "query" passes
            // whatever get returns straight into readSlot.
            entity.setQuery(IntentUtils.readSlot(node.get("query"), String.class));
            return entity;
        }

        public static JsonObjectNode write(request entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Written unconditionally, so a request whose query was never set hands null to
            // writeSlot.
            node.put(IntentUtils.writeSlot(entity.query), "query");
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

    public static class mode implements EntityType {
        private OptionalValue<Slot<SplitTvMode>> name = (OptionalValue<Slot<SplitTvMode>>) OptionalValue.EMPTY;

        public mode() {
        }

        public static mode read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode entity = new mode();
            if (node.has("name")) {
                entity.setName(IntentUtils.readSlot(node.get("name"), SplitTvMode.class));
            }
            return entity;
        }

        public static JsonObjectNode write(mode entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.name.get()), "name");
            }
            return node;
        }

        public OptionalValue<Slot<SplitTvMode>> getName() {
            return name;
        }

        public mode setName(Slot<SplitTvMode> value) {
            this.name = OptionalValue.of(value);
            return this;
        }

    }

    /**
     * Matching is by name only and is case-sensitive. The id plays no part in find, read or write.
     */
    public enum SplitTvMode {
        @EnumNameMarker Silent(1, "Silent");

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
         * This never returns null while the enum has a constant, because any name that matches
         * nothing, including null, falls back to the first constant. Example: find("silent") and
         * find("Loud") both return Silent, but only through that fallback.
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
         * Throws NullPointerException for a null value.
         */
        public static String write(SplitTvMode value) {
            return value.getName();
        }
    }

    public static class inputSource implements EntityType {
        private OptionalValue<Slot<String>> name = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

        public inputSource() {
        }

        public static inputSource read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            inputSource entity = new inputSource();
            if (node.has("name")) {
                entity.setName(IntentUtils.readSlot(node.get("name"), String.class));
            }
            return entity;
        }

        public static JsonObjectNode write(inputSource entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.name.get()), "name");
            }
            return node;
        }

        public OptionalValue<Slot<String>> getName() {
            return name;
        }

        public inputSource setName(Slot<String> value) {
            this.name = OptionalValue.of(value);
            return this;
        }

    }

    private OptionalValue<Slot<String>> device = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> room = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<Boolean>> is_all_to_operate = (OptionalValue<Slot<Boolean>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> sub_category = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> service_entity = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> description = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<Miai.Datetime>> timing = (OptionalValue<Slot<Miai.Datetime>>) OptionalValue.EMPTY;

    @com.xiaomi.ai.api.common.Required
    private T entity_type;

    public SplitTv() {
    }

    public SplitTv(T entity_type) {
        this.entity_type = entity_type;
    }

    public static SplitTv read(JsonNode node, OptionalValue<String> forceEntity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is resolved first, from this node under the "SplitTv" name with
        // forceEntity passed through. Each optional slot is then read only if its key is present,
        // so absent keys stay EMPTY.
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
        // The output starts from the node writeEntityType builds for entity_type, and the cast
        // requires that node to be an object node. The slots are then added onto it.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.isPresent()) {
            // The raw Slot cast lets the generically typed field pass to writeSlot.
            node.put(IntentUtils.writeSlot((Slot) entity.device.get()), "device");
        }
        if (entity.room.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) entity.room.get()), "room");
        }
        if (entity.is_all_to_operate.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (entity.sub_category.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) entity.sub_category.get()), "sub_category");
        }
        if (entity.service_entity.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) entity.service_entity.get()), "service_entity");
        }
        if (entity.description.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) entity.description.get()), "description");
        }
        if (entity.timing.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) entity.timing.get()), "timing");
        }
        return node;
    }

    /**
     * Returns the same object as getEntityType. It is null when the entity was built with the
     * no-arg constructor and never set.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    public OptionalValue<Slot<String>> getDescription() {
        return description;
    }

    public OptionalValue<Slot<String>> getDevice() {
        return device;
    }

    @com.xiaomi.ai.api.common.Required
    public T getEntityType() {
        return entity_type;
    }

    public OptionalValue<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public OptionalValue<Slot<String>> getRoom() {
        return room;
    }

    public OptionalValue<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public OptionalValue<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public OptionalValue<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    /**
     * Each optional setter wraps the slot with OptionalValue.of, so after a set, write always
     * emits that key. None of these setters returns a field to EMPTY.
     */
    public SplitTv setDescription(Slot<String> value) {
        this.description = OptionalValue.of(value);
        return this;
    }

    public SplitTv setDevice(Slot<String> value) {
        this.device = OptionalValue.of(value);
        return this;
    }

    @com.xiaomi.ai.api.common.Required
    public SplitTv setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    public SplitTv setIsAllToOperate(Slot<Boolean> value) {
        this.is_all_to_operate = OptionalValue.of(value);
        return this;
    }

    public SplitTv setRoom(Slot<String> value) {
        this.room = OptionalValue.of(value);
        return this;
    }

    public SplitTv setServiceEntity(Slot<String> value) {
        this.service_entity = OptionalValue.of(value);
        return this;
    }

    public SplitTv setSubCategory(Slot<String> value) {
        this.sub_category = OptionalValue.of(value);
        return this;
    }

    public SplitTv setTiming(Slot<Miai.Datetime> value) {
        this.timing = OptionalValue.of(value);
        return this;
    }

}
