/*
 * Converts an emergency-flasher intent, which has no slots of its own, between JSON and a typed
 * object holding only its entity type. read resolves the entity type with the domain name
 * "EmergencyFlasher", and write returns the node IntentUtils.writeEntityType builds without adding
 * anything. The nested brightness and brightnessLevel classes are entity types that each carry one
 * required integer slot under the key "value".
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

public class EmergencyFlasher<T extends EntityType> extends IntentionEntity<T, general> {

    @com.xiaomi.ai.api.common.Required
    private T entity_type;

    /**
     * No slot keys are read here, so the node contributes only what readEntityType takes from it.
     */
    public static EmergencyFlasher read(JsonNode node, Optional<String> defaultEntityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        EmergencyFlasher value = new EmergencyFlasher(IntentUtils.readEntityType(node, "EmergencyFlasher", defaultEntityType));
        return value;
    }

    public static JsonNode write(EmergencyFlasher value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast requires writeEntityType to return an ObjectNode; nothing else is added to it.
        ObjectNode jsonObjectNode = (ObjectNode) IntentUtils.writeEntityType(value.entity_type);
        return jsonObjectNode;
    }

    public EmergencyFlasher() {
    }

    public EmergencyFlasher(T entity_type) {
        this.entity_type = entity_type;
    }

    @Required
    public EmergencyFlasher setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    

    /**
     * Entity type whose value slot is required, so it is held as a plain Slot field rather than an
     * Optional.
     */
    public static class brightness implements EntityType {

        @com.xiaomi.ai.api.common.Required
        private Slot<Integer> value;

        /**
         * The "value" key is read without a has check; when it is absent, Jackson's node.get
         * returns null, and that null is what readSlot receives.
         */
        public static brightness read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            brightness value = new brightness();
            value.setValue(IntentUtils.readSlot(node.get("value"), Integer.class));
            return value;
        }

        public static ObjectNode write(brightness value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            // Written unconditionally, matching the required field; a brightness built with the
            // no-arg constructor and never given a value passes null to writeSlot.
            jsonObjectNode.set("value", IntentUtils.writeSlot(value.value));
            return jsonObjectNode;
        }
        
        public brightness() {
        }

        public brightness(Slot<Integer> value) {
            this.value = value;
        }

        @Required
        public brightness setValue(Slot<Integer> value) {
            this.value = value;
            return this;
        }

        @Required
        public Slot<Integer> getValue() {
            return this.value;
        }
    }
    

    /**
     * Same shape as brightness: one required Slot<Integer> under "value", read without a presence
     * check and always written.
     */
    public static class brightnessLevel implements EntityType {

        @com.xiaomi.ai.api.common.Required
        private Slot<Integer> value;

        public static brightnessLevel read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            brightnessLevel value = new brightnessLevel();
            value.setValue(IntentUtils.readSlot(node.get("value"), Integer.class));
            return value;
        }

        public static ObjectNode write(brightnessLevel value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            jsonObjectNode.set("value", IntentUtils.writeSlot(value.value));
            return jsonObjectNode;
        }
        
        public brightnessLevel() {
        }

        public brightnessLevel(Slot<Integer> value) {
            this.value = value;
        }

        @Required
        public brightnessLevel setValue(Slot<Integer> value) {
            this.value = value;
            return this;
        }

        @Required
        public Slot<Integer> getValue() {
            return this.value;
        }
    }
    
}
