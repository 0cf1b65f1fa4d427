/*
 * Holds a required entity type, read from JSON under the name "TailLight" with the given schema
 * and written back through writeEntityType; the entity has no slots of its own. The nested
 * brightness and brightnessLevel variants each carry one required integer slot under the key
 * "value". That slot is read without checking that the key exists and is always written.
 * entityValue returns the stored entity type.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class TailLight<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Plain, unwrapped field: null until the one-argument constructor, the setter or read sets it.
     */
    @Required
    private T entity_type;

    @Required
    public T getEntityType() {
        return entity_type;
    }
    @Required
    public TailLight setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }
    public TailLight() {

    }
    public TailLight(T entity_type) {
        this.entity_type = entity_type;
    }

    public static TailLight read(JsonNode jsonNode, Optional<String> schema) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TailLight ins = new TailLight(IntentUtils.readEntityType(jsonNode, "TailLight", schema));
        return ins;
    }

    public static JsonNode write(TailLight ins) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast makes a non-object result from writeEntityType fail with ClassCastException
        // before anything is returned.
        JsonNode jsonNode = (ObjectNode) IntentUtils.writeEntityType(ins.entity_type);
        return jsonNode;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * The value slot is not wrapped in Optional, so the no-argument constructor leaves it null.
     */
    public static class brightness implements EntityType {

        @Required
        private Slot<Integer> value;

        @Required
        public Slot<Integer> getValue() {
            return value;
        }
        @Required
        public brightness setValue(Slot<Integer> value) {
            this.value = value;
            return this;
        }

        public brightness() {

        }
        /**
         * Builds the variant with its value in one step, e.g. new brightness(slot), instead of a
         * constructor call followed by setValue.
         */
        public brightness(Slot<Integer> value) {
            this.value = value;
        }

        public static brightness read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            brightness ins = new brightness();
            // No has check: without a "value" key, jsonNode.get returns null and readSlot receives
            // that null.
            ins.setValue(IntentUtils.readSlot(jsonNode.get("value"), Integer.class));
            return ins;
        }

        public static ObjectNode write(brightness ins) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            // "value" is always written, even if the slot was never set.
            objectNode.set("value", IntentUtils.writeSlot(ins.value));
            return objectNode;
        }
    }
    /**
     * Same shape and JSON layout as brightness, a required integer "value"; the two differ only in
     * their class.
     */
    public static class brightnessLevel implements EntityType {

        @Required
        private Slot<Integer> value;

        @Required
        public Slot<Integer> getValue() {
            return value;
        }
        @Required
        public brightnessLevel setValue(Slot<Integer> value) {
            this.value = value;
            return this;
        }

        public brightnessLevel() {

        }
        public brightnessLevel(Slot<Integer> value) {
            this.value = value;
        }

        public static brightnessLevel read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            brightnessLevel ins = new brightnessLevel();
            ins.setValue(IntentUtils.readSlot(jsonNode.get("value"), Integer.class));
            return ins;
        }

        public static ObjectNode write(brightnessLevel ins) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            objectNode.set("value", IntentUtils.writeSlot(ins.value));
            return objectNode;
        }
    }
}
