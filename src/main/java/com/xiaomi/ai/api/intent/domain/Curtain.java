package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import g6.JsonNode;

import java.lang.reflect.InvocationTargetException;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.experimental.FieldDefaults;

import ml.OptionalValue;

import s6.JsonObjectNode;

/**
 * Curtain intent: a required entity type plus seven optional slots, each keyed in JSON by its
 * field name.
 */
public class Curtain<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Set by the one-argument constructor or by setEntityType. read fills it from the node before
     * any slot, and write serializes it first.
     */
    @Required
    private T entity_type = null;

    @Getter
    private OptionalValue<Slot<String>> device = OptionalValue.EMPTY;

    @Getter
    private OptionalValue<Slot<String>> room = OptionalValue.EMPTY;

    /**
     * This field, sub_category and service_entity have getters written out below instead of
     * generated.
     */
    private OptionalValue<Slot<Boolean>> is_all_to_operate = OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> sub_category = OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> service_entity = OptionalValue.EMPTY;

    @Getter
    private OptionalValue<Slot<String>> description = OptionalValue.EMPTY;

    @Getter
    private OptionalValue<Slot<Miai.Datetime>> timing = OptionalValue.EMPTY;



    /**
     * Carries no fields: read ignores the node and write emits an empty object. __switch behaves
     * the same.
     */
    public static class battery implements EntityType {
        public static battery read(JsonNode node) {
            battery res = new battery();

            return res;
        }

        public static JsonObjectNode write(battery value) {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            return root;
        }
    }

    /**
     * Entity type with one optional numeric slot under the key "value". write includes it only
     * when present.
     */
    @FieldDefaults(level = AccessLevel.PRIVATE)
    public static class targetPosition implements EntityType {
        @Getter
        private OptionalValue<Slot<Miai.Number>> value = OptionalValue.EMPTY;

        public static targetPosition read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            targetPosition targetPosition = new targetPosition();

            // A missing "value" key leaves the slot EMPTY.
            if (node.has("value")) {
                JsonNode value = node.get("value");
                targetPosition.setValue(IntentUtils.readSlot(value, Miai.Number.class));
            }

            return targetPosition;
        }

        public static JsonObjectNode write(targetPosition targetPosition)
                throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            if (targetPosition.value.isPresent()) {
                JsonNode jsonNode = IntentUtils.writeSlot((Slot) targetPosition.value.get());
                root.put(jsonNode, "value");
            }

            return root;
        }

        public targetPosition setValue(Slot<Miai.Number> slot) {
            value = OptionalValue.of(slot);
            return this;
        }
    }

    public static class __switch implements EntityType {
        public static __switch read(JsonNode node) {
            __switch res = new __switch();

            return res;
        }

        public static JsonObjectNode write(__switch value) {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            return root;
        }
    }

    /**
     * Leaves entity_type null until setEntityType is called.
     */
    public Curtain() {}

    public Curtain(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Reads the entity type with "Curtain" and prefix, then each optional slot. Keys absent from
     * the node leave their fields EMPTY.
     */
    public static Curtain read(JsonNode node, OptionalValue<String> prefix)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Curtain curtain = new Curtain<>(IntentUtils.readEntityType(node, "Curtain", prefix));
        if (node.has("device")) {
            JsonNode value = node.get("device");
            curtain.setDevice(IntentUtils.readSlot(value, String.class));
        }
        if (node.has("room")) {
            JsonNode value = node.get("room");
            curtain.setRoom(IntentUtils.readSlot(value, String.class));
        }
        // Read as a Boolean slot. timing is read as a Miai.Datetime slot, and the remaining slots
        // as strings.
        if (node.has("is_all_to_operate")) {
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

    /**
     * Starts from the entity type's JSON and adds only present slots, using the same keys read
     * checks. Absent slots are left out rather than written as null.
     */
    public static JsonNode write(Curtain value)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // Assumes writeEntityType returns an object node. Any other node type fails here with
        // ClassCastException.
        JsonObjectNode root = (JsonObjectNode) IntentUtils.writeEntityType(value.entity_type);
        if (((OptionalValue<Slot<String>>) value.device).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot((Slot)((OptionalValue<Slot<String>>) value.device).get());
            root.put(jsonNode, "device");
        }
        if (((OptionalValue<Slot<String>>) value.room).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot((Slot)((OptionalValue<Slot<String>>) value.room).get());
            root.put(jsonNode, "room");
        }
        if (((OptionalValue<Slot<Boolean>>) value.is_all_to_operate).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot((Slot)((OptionalValue<Slot<Boolean>>) value.is_all_to_operate).get());
            root.put(jsonNode, "is_all_to_operate");
        }
        if (((OptionalValue<Slot<String>>) value.sub_category).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot((Slot)((OptionalValue<Slot<String>>) value.sub_category).get());
            root.put(jsonNode, "sub_category");
        }
        if (((OptionalValue<Slot<String>>) value.service_entity).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot((Slot)((OptionalValue<Slot<String>>) value.service_entity).get());
            root.put(jsonNode, "service_entity");
        }
        if (((OptionalValue<Slot<String>>) value.description).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot((Slot)((OptionalValue<Slot<String>>) value.description).get());
            root.put(jsonNode, "description");
        }
        if (((OptionalValue<Slot<Miai.Datetime>>) value.timing).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot((Slot)((OptionalValue<Slot<Miai.Datetime>>) value.timing).get());
            root.put(jsonNode, "timing");
        }
        return root;
    }

    @Override
    public T entityValue() {
        return (T) entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public OptionalValue<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public OptionalValue<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public OptionalValue<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public Curtain setDescription(Slot<String> slot) {
        description = OptionalValue.of(slot);
        return this;
    }

    public Curtain setDevice(Slot<String> slot) {
        device = OptionalValue.of(slot);
        return this;
    }

    @Required
    public Curtain setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Setters mark the slot present and return this for chaining. None resets a field to EMPTY.
     */
    public Curtain setIsAllToOperate(Slot<Boolean> slot) {
        is_all_to_operate = OptionalValue.of(slot);
        return this;
    }

    public Curtain setRoom(Slot<String> slot) {
        room = OptionalValue.of(slot);
        return this;
    }

    public Curtain setServiceEntity(Slot<String> slot) {
        service_entity = OptionalValue.of(slot);
        return this;
    }

    public Curtain setSubCategory(Slot<String> slot) {
        sub_category = OptionalValue.of(slot);
        return this;
    }

    public Curtain setTiming(Slot<Miai.Datetime> slot) {
        timing = OptionalValue.of(slot);
        return this;
    }
}
