/*
 * Holds an intent made of an entity type and seven optional slots (device, room,
 * is_all_to_operate, sub_category, service_entity, description, timing) and converts it to and
 * from a Jackson tree. read resolves the entity type through IntentUtils with the name Curtain and
 * the given prefix, then fills only the slots whose keys are present. write starts from the object
 * built for the entity type and adds a key for each present slot, using the same names read looks
 * for. Three nested entity types are declared: battery and __switch carry no data, while
 * targetPosition holds one optional numeric slot and serialises it the same way.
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
import lombok.Getter;
import lombok.experimental.FieldDefaults;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class Curtain<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Required entity type, null until it is set by the one-argument constructor, setEntityType or
     * read. write builds its output root from this value.
     */
    @Required
    private T entity_type = null;

    @Getter
    private Optional<Slot<String>> device = Optional.EMPTY;

    @Getter
    private Optional<Slot<String>> room = Optional.EMPTY;

    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;

    private Optional<Slot<String>> sub_category = Optional.EMPTY;

    private Optional<Slot<String>> service_entity = Optional.EMPTY;

    @Getter
    private Optional<Slot<String>> description = Optional.EMPTY;

    /**
     * timing uses the Miai.Datetime slot type, the same as Course's datetime.
     */
    @Getter
    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;



    /**
     * Marker entity type with no fields: read ignores its node and write returns an empty object,
     * as __switch below does too.
     */
    public static class battery implements EntityType {
        public static battery read(JsonNode node) {
            battery res = new battery();

            return res;
        }

        public static ObjectNode write(battery value) {
            ObjectNode root = IntentUtils.objectMapper.createObjectNode();

            return root;
        }
    }

    @FieldDefaults(level = AccessLevel.PRIVATE)
    public static class targetPosition implements EntityType {
        @Getter
        private Optional<Slot<Miai.Number>> value = Optional.EMPTY;

        public static targetPosition read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            // Starts with value empty and fills it only when the node has a value key, so an
            // object without that key reads back with nothing set.
            targetPosition targetPosition = new targetPosition();

            if (node.has("value")) {
                JsonNode value = node.get("value");
                targetPosition.setValue(IntentUtils.readSlot(value, Miai.Number.class));
            }

            return targetPosition;
        }

        public static ObjectNode write(targetPosition targetPosition)
                throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            ObjectNode root = IntentUtils.objectMapper.createObjectNode();
            // Omits the value key when the slot is empty, so writing a fresh targetPosition gives
            // an empty object. The raw Slot cast only drops the generic type for writeSlot.
            if (targetPosition.value.isPresent()) {
                JsonNode jsonNode = IntentUtils.writeSlot((Slot) targetPosition.value.get());
                root.set("value", jsonNode);
            }

            return root;
        }

        /**
         * Returns this for chaining, like the outer setters.
         */
        public targetPosition setValue(Slot<Miai.Number> slot) {
            value = Optional.of(slot);
            return this;
        }
    }

    /**
     * Marker entity type like battery: no fields, and an empty object on write.
     */
    public static class __switch implements EntityType {
        public static __switch read(JsonNode node) {
            __switch res = new __switch();

            return res;
        }

        public static ObjectNode write(__switch value) {
            ObjectNode root = IntentUtils.objectMapper.createObjectNode();

            return root;
        }
    }

    /**
     * Leaves entity_type null. read instead passes the resolved type to the one-argument
     * constructor.
     */
    public Curtain() {}

    public Curtain(T entity_type) {
        this.entity_type = entity_type;
    }

    public static Curtain read(JsonNode node, Optional<String> prefix)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // Resolves the entity type first so the instance carries its T. It then reads each slot
        // only when its key is present, so a missing slot stays at Optional.EMPTY.
        Curtain curtain = new Curtain<>(IntentUtils.readEntityType(node, "Curtain", prefix));
        if (node.has("device")) {
            JsonNode value = node.get("device");
            curtain.setDevice(IntentUtils.readSlot(value, String.class));
        }
        if (node.has("room")) {
            JsonNode value = node.get("room");
            curtain.setRoom(IntentUtils.readSlot(value, String.class));
        }
        if (node.has("is_all_to_operate")) {
            // is_all_to_operate is read as a Boolean slot; the other slots use String or
            // Miai.Datetime.
            JsonNode value = node.get("is_all_to_operate");
            curtain.setIsAllToOperate(IntentUtils.readSlot(value, Boolean.class));
        }
        if (node.has("sub_category")) {
            JsonNode value = node.get("sub_category");
            curtain.setSubCategory(IntentUtils.readSlot(value, String.class));
        }
        if (node.has("service_entity")) {
            JsonNode value = node.get("service_entity");
            curtain.setServiceEntity(IntentUtils.readSlot(value, String.class));
        }
        if (node.has("description")) {
            JsonNode value = node.get("description");
            curtain.setDescription(IntentUtils.readSlot(value, String.class));
        }
        if (node.has("timing")) {
            JsonNode value = node.get("timing");
            curtain.setTiming(IntentUtils.readSlot(value, Miai.Datetime.class));
        }
        return curtain;
    }

    public static JsonNode write(Curtain value)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // The cast requires writeEntityType to return an ObjectNode and throws ClassCastException
        // otherwise. Slot keys are added onto that object, and set replaces any key of the same
        // name.
        ObjectNode root = (ObjectNode) IntentUtils.writeEntityType(value.entity_type);
        // Slots are written in field order and skipped when empty, so a missing slot produces no
        // key rather than a JSON null. The raw Slot casts only change the static type passed to
        // writeSlot.
        if (((Optional<Slot<String>>) value.device).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot((Slot)((Optional<Slot<String>>) value.device).get());
            root.set("device", jsonNode);
        }
        if (((Optional<Slot<String>>) value.room).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot((Slot)((Optional<Slot<String>>) value.room).get());
            root.set("room", jsonNode);
        }
        if (((Optional<Slot<Boolean>>) value.is_all_to_operate).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot((Slot)((Optional<Slot<Boolean>>) value.is_all_to_operate).get());
            root.set("is_all_to_operate", jsonNode);
        }
        if (((Optional<Slot<String>>) value.sub_category).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot((Slot)((Optional<Slot<String>>) value.sub_category).get());
            root.set("sub_category", jsonNode);
        }
        if (((Optional<Slot<String>>) value.service_entity).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot((Slot)((Optional<Slot<String>>) value.service_entity).get());
            root.set("service_entity", jsonNode);
        }
        if (((Optional<Slot<String>>) value.description).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot((Slot)((Optional<Slot<String>>) value.description).get());
            root.set("description", jsonNode);
        }
        if (((Optional<Slot<Miai.Datetime>>) value.timing).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot((Slot)((Optional<Slot<Miai.Datetime>>) value.timing).get());
            root.set("timing", jsonNode);
        }
        return root;
    }

    /**
     * Returns the stored entity type, which is null when none was ever supplied.
     */
    @Override
    public T entityValue() {
        return (T) entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * Hand-written getters expose the snake_case fields under camelCase names. Each one returns
     * the field itself, which is Optional.EMPTY when the slot was never set.
     */
    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public Optional<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public Curtain setDescription(Slot<String> slot) {
        description = Optional.of(slot);
        return this;
    }

    public Curtain setDevice(Slot<String> slot) {
        device = Optional.of(slot);
        return this;
    }

    /**
     * Unlike the slot setters, this stores the argument as is. A null passed here is kept and
     * reaches writeEntityType in write.
     */
    @Required
    public Curtain setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Setters wrap the slot with Optional.of and return this for chaining. Optional.of maps null
     * to EMPTY, so passing null clears the slot.
     */
    public Curtain setIsAllToOperate(Slot<Boolean> slot) {
        is_all_to_operate = Optional.of(slot);
        return this;
    }

    /**
     * The setters return the raw Curtain type, so a chain of calls loses the T parameter.
     */
    public Curtain setRoom(Slot<String> slot) {
        room = Optional.of(slot);
        return this;
    }

    public Curtain setServiceEntity(Slot<String> slot) {
        service_entity = Optional.of(slot);
        return this;
    }

    public Curtain setSubCategory(Slot<String> slot) {
        sub_category = Optional.of(slot);
        return this;
    }

    public Curtain setTiming(Slot<Miai.Datetime> slot) {
        timing = Optional.of(slot);
        return this;
    }
}
