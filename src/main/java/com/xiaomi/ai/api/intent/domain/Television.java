/*
 * Converts a Television intent between Jackson JSON trees and Java objects: the static read builds
 * an instance from a JsonNode, and the static write turns one back into an ObjectNode. read first
 * gets the entity type from IntentUtils.readEntityType and passes it to the constructor. It then
 * fills each optional slot whose key is present. write starts from the node that
 * IntentUtils.writeEntityType returns and adds each present slot under the same key. All slot
 * values go through IntentUtils.readSlot and writeSlot. The nested EntityType classes follow the
 * same read/write pattern, and the slot in mode carries the TelevisionMode enum.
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

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * Generic over the entity type T, which is the value returned by both entityValue and
 * getEntityType. The second type argument of IntentionEntity is always general.
 */
public class Television<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Every optional slot starts as Optional.EMPTY, and only a setter replaces it. read calls a setter only
     * for keys that node.has reports, so any absent key keeps this initial value.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
    /**
     * The only Boolean slot. read passes Boolean.class to readSlot for it, while device, room and
     * the other text slots use String.class.
     */
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
    /**
     * timing is the one top-level slot typed as Miai.Datetime, so read asks readSlot for that
     * class instead of String.
     */
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    /**
     * Required, and held directly rather than in Optional. Only the one-argument constructor and
     * setEntityType assign it, so an instance built with the no-argument constructor has null
     * here. write hands whatever is stored to writeEntityType as is.
     */
    @Required
    private T entity_type;

    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * Builds the result in two steps. The entity type comes first, because read creates the object
     * only through the one-argument constructor. Then the seven optional slots are checked in a
     * fixed order. For example, a node holding only "room" and "timing" gives an object whose
     * getRoom and getTiming are present, while the other five getters return Optional.EMPTY.
     */
    public static Television read(JsonNode node, Optional<String> entityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The whole node, not a child of it, goes to readEntityType together with the domain name
        // "Television" and the caller's entityType.
        Television result = new Television(IntentUtils.readEntityType(node, "Television", entityType));
        if (node.has("device"))
            result.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        if (node.has("room"))
            result.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        if (node.has("is_all_to_operate"))
            result.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        if (node.has("sub_category"))
            result.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
        if (node.has("service_entity"))
            result.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
        if (node.has("description"))
            result.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        if (node.has("timing"))
            result.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        return result;
    }

    /**
     * Inverse of read: the entity-type node comes first, and the present slots are added in the
     * same order that read checks them. An object with no slots set writes only what
     * writeEntityType returns.
     */
    public static JsonNode write(Television obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast works only if writeEntityType returns an ObjectNode; anything else throws
        // ClassCastException. The slot entries below go through node.set on this same node.
        ObjectNode node = (ObjectNode)IntentUtils.writeEntityType(obj.entity_type);
        // This mirrors read: a slot is written only when its isPresent() check passes, and it uses the
        // same key name.
        if (obj.device.isPresent())
            node.set("device", IntentUtils.writeSlot(obj.device.get()));
        if (obj.room.isPresent())
            node.set("room", IntentUtils.writeSlot(obj.room.get()));
        if (obj.is_all_to_operate.isPresent())
            node.set("is_all_to_operate", IntentUtils.writeSlot(obj.is_all_to_operate.get()));
        if (obj.sub_category.isPresent())
            node.set("sub_category", IntentUtils.writeSlot(obj.sub_category.get()));
        if (obj.service_entity.isPresent())
            node.set("service_entity", IntentUtils.writeSlot(obj.service_entity.get()));
        if (obj.description.isPresent())
            node.set("description", IntentUtils.writeSlot(obj.description.get()));
        if (obj.timing.isPresent())
            node.set("timing", IntentUtils.writeSlot(obj.timing.get()));
        // The returned node is the one writeEntityType produced, now carrying the slot entries. No
        // new node is built here.
        return node;
    }

    public Optional<Slot<String>> getDevice() { return this.device; }

    public Optional<Slot<String>> getRoom() { return this.room; }

    public Optional<Slot<Boolean>> getIsAllToOperate() { return this.is_all_to_operate; }

    public Optional<Slot<String>> getSubCategory() { return this.sub_category; }

    public Optional<Slot<String>> getServiceEntity() { return this.service_entity; }

    public Optional<Slot<String>> getDescription() { return this.description; }

    public Optional<Slot<Miai.Datetime>> getTiming() { return this.timing; }

    @Required
    public T getEntityType() { return this.entity_type; }

    /**
     * Leaves entity_type null and every slot at Optional.EMPTY; only setEntityType fills in the
     * type afterwards.
     */
    public Television() {
    }

    public Television(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Each setter wraps the slot with Optional.of and returns this, so calls can be chained.
     */
    public Television setDevice(Slot<String> slot) {
        this.device = Optional.of(slot);
        return this;
    }

    public Television setRoom(Slot<String> slot) {
        this.room = Optional.of(slot);
        return this;
    }

    public Television setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = Optional.of(slot);
        return this;
    }

    public Television setSubCategory(Slot<String> slot) {
        this.sub_category = Optional.of(slot);
        return this;
    }

    public Television setServiceEntity(Slot<String> slot) {
        this.service_entity = Optional.of(slot);
        return this;
    }

    public Television setDescription(Slot<String> slot) {
        this.description = Optional.of(slot);
        return this;
    }

    public Television setTiming(Slot<Miai.Datetime> slot) {
        this.timing = Optional.of(slot);
        return this;
    }

    /**
     * Unlike the slot setters, this stores the value without an Optional wrapper, to match the
     * required field. It still returns this, so it can be chained.
     */
    @Required
    public Television setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Lists the modes that the slot in mode can carry; each constant pairs a numeric id with the
     * string used for lookup and for output.
     */
    public enum TelevisionMode {
        @JsonEnumDefaultValue Silent(1, "Silent");

        // Unknown names fall back to the first constant.
        public static TelevisionMode find(String name) {
            // Matches on the name field with equals, not on id. With Silent the only constant,
            // find("Silent") matches in the loop. find("Loud") and find(null) match nothing, pass
            // the length check (1 > 0) and return values()[0], which is also Silent. The null
            // return is reached only when the enum has no constants.
            for (TelevisionMode value : TelevisionMode.values()) {
                if (value.name.equals(name))
                    return value;
            }
            if (TelevisionMode.values().length > 0)
                return TelevisionMode.values()[0];
            return null;
        }

        /**
         * Delegates to find, so reading an unknown mode name falls back the same way and does not
         * throw.
         */
        public static TelevisionMode read(String name) {
            return find(name);
        }

        /**
         * Returns the same name string that find matches on, so writing a constant and reading it
         * back gives the same constant. A null value throws NullPointerException.
         */
        public static String write(TelevisionMode value) {
            return value.getName();
        }

        /**
         * id is stored and returned by getId, but it plays no part in find, read or write.
         */
        private int id;
        private String name;

        TelevisionMode(int id, String name) {
            this.id = id;
            this.name = name;
        }
        public int getId() { return this.id; }

        public String getName() { return this.name; }
    }

    /**
     * Entity type with no fields: read ignores the node, and write adds nothing to
     * objectMapper.createObjectNode(). keystoneEffect has the same shape.
     */
    public static class camera implements EntityType {
        public static camera read(JsonNode node) {
            camera value = new camera();
            return value;
        }

        public static ObjectNode write(camera obj) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    public static class keystoneEffect implements EntityType {
        public static keystoneEffect read(JsonNode node) {
            keystoneEffect value = new keystoneEffect();
            return value;
        }

        public static ObjectNode write(keystoneEffect obj) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    /**
     * query is required, so read fetches it without a node.has check. write passes obj.query on even
     * if it was never set.
     */
    public static class request implements EntityType {
        /**
         * Held directly, not in Optional, because it is required. A request built with the
         * no-argument constructor has null here until setQuery runs.
         */
        @Required
        private Slot<String> query;

        @Required
        public Slot<String> getQuery() { return this.query; }

        public request() {
        }

        public request(Slot<String> query) {
            this.query = query;
        }

        public static request read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            request value = new request();
            // If the node has no "query" key, Jackson's get returns null, and readSlot receives
            // that null.
            value.setQuery(IntentUtils.readSlot(node.get("query"), String.class));
            return value;
        }

        public static ObjectNode write(request obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set("query", IntentUtils.writeSlot(obj.query));
            return node;
        }

        @Required
        public request setQuery(Slot<String> query) {
            this.query = query;
            return this;
        }
    }

    /**
     * Carries one optional numeric slot, value, which read decodes with Miai.Number as its class.
     * A volume with no value writes an empty object {}.
     */
    public static class volume implements EntityType {
        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        public Optional<Slot<Miai.Number>> getValue() { return this.value; }

        /**
         * If the "value" key is missing, value stays at Optional.EMPTY.
         */
        public static volume read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            volume value = new volume();
            if (node.has("value"))
                value.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
            return value;
        }

        public static ObjectNode write(volume obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (obj.value.isPresent())
                node.set("value", IntentUtils.writeSlot(obj.value.get()));
            return node;
        }

        public volume setValue(Slot<Miai.Number> slot) {
            this.value = Optional.of(slot);
            return this;
        }
    }

    /**
     * Carries two independent optional slots: a text name and a Miai.Number number. For example, a
     * node with only "number" gives getNumber present and getName EMPTY, and write then emits only
     * the "number" key.
     */
    public static class channel implements EntityType {
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<Miai.Number>> number = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        public Optional<Slot<String>> getName() { return this.name; }

        public Optional<Slot<Miai.Number>> getNumber() { return this.number; }

        public static channel read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            channel value = new channel();
            if (node.has("name"))
                value.setName(IntentUtils.readSlot(node.get("name"), String.class));
            if (node.has("number"))
                value.setNumber(IntentUtils.readSlot(node.get("number"), Miai.Number.class));
            return value;
        }

        public static ObjectNode write(channel obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (obj.name.isPresent())
                node.set("name", IntentUtils.writeSlot(obj.name.get()));
            if (obj.number.isPresent())
                node.set("number", IntentUtils.writeSlot(obj.number.get()));
            return node;
        }

        public channel setName(Slot<String> slot) {
            this.name = Optional.of(slot);
            return this;
        }

        public channel setNumber(Slot<Miai.Number> slot) {
            this.number = Optional.of(slot);
            return this;
        }
    }

    /**
     * Its one optional slot, name, holds a TelevisionMode, and read passes TelevisionMode.class to
     * readSlot to decode it.
     */
    public static class mode implements EntityType {
        private Optional<Slot<TelevisionMode>> name = (Optional<Slot<TelevisionMode>>) Optional.EMPTY;

        public Optional<Slot<TelevisionMode>> getName() { return this.name; }

        public static mode read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode value = new mode();
            if (node.has("name"))
                value.setName(IntentUtils.readSlot(node.get("name"), TelevisionMode.class));
            return value;
        }

        public static ObjectNode write(mode obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (obj.name.isPresent())
                node.set("name", IntentUtils.writeSlot(obj.name.get()));
            return node;
        }

        public mode setName(Slot<TelevisionMode> slot) {
            this.name = Optional.of(slot);
            return this;
        }
    }

    /**
     * Same shape as mode, but its name slot is typed String rather than TelevisionMode.
     */
    public static class inputSource implements EntityType {
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public Optional<Slot<String>> getName() { return this.name; }

        public static inputSource read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            inputSource value = new inputSource();
            if (node.has("name"))
                value.setName(IntentUtils.readSlot(node.get("name"), String.class));
            return value;
        }

        public static ObjectNode write(inputSource obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (obj.name.isPresent())
                node.set("name", IntentUtils.writeSlot(obj.name.get()));
            return node;
        }

        public inputSource setName(Slot<String> slot) {
            this.name = Optional.of(slot);
            return this;
        }
    }
}
