/*
 * Models an interior-lights intent entity whose only state is its required entity type T. read
 * gets that type from IntentUtils.readEntityType, passing the node, the name "InteriorLights" and
 * the optional type hint. write turns it back into an ObjectNode with IntentUtils.writeEntityType.
 * Two nested entity types, brightnessLevel and brightness, each wrap one required integer slot and
 * map it to and from a JSON object with a single value key.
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

public class InteriorLights<T extends EntityType> extends IntentionEntity<T,general> {
    /**
     * The no-argument constructor leaves this null, so it must be given through setEntityType or
     * the one-argument constructor before write uses it.
     */
    @Required
    private T entity_type;

    public InteriorLights() {
    }

    public static InteriorLights read(JsonNode jsonNode, Optional<String> entityType) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {

        // The entity type is resolved before the instance exists, so it is passed to the
        // one-argument constructor rather than to the setter.
        InteriorLights self = new InteriorLights(IntentUtils.readEntityType(jsonNode, "InteriorLights", entityType)
        );

        return self;
    }

    public static JsonNode write(InteriorLights self) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // The cast requires writeEntityType to return an ObjectNode for this type; any other
        // JsonNode would throw ClassCastException here.
        ObjectNode jsonNode = (ObjectNode) IntentUtils.writeEntityType(self.entity_type);


        return jsonNode;
    }

    @Override
    public T entityValue() {
        // Returns the same field as getEntityType.
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public InteriorLights setEntityType(final T entity_type) {
        this.entity_type = entity_type;

        return this;
    }

    public InteriorLights(final T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Same shape and code as brightness below; only the class differs.
     */
    public static class brightnessLevel implements EntityType {
        @Required
        private Slot<Integer> value;

        public brightnessLevel() {
        }

        public static brightnessLevel read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            brightnessLevel self = new brightnessLevel();

            // There is no has() check because value is required. When the key is absent,
            // JsonNode.get returns null, and that null goes straight to readSlot.
            self.setValue(IntentUtils.readSlot(jsonNode.get("value"), Integer.class));

            return self;
        }

        public static ObjectNode write(brightnessLevel self) throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();

            // value is not wrapped in Optional, so it is written with no presence test, unlike the
            // optional slots in IntercomUser or IoTDevice.
            jsonNode.set("value", IntentUtils.writeSlot(self.value));

            return jsonNode;
        }

        @Required
        public Slot<Integer> getValue() {
            return value;
        }

        @Required
        public brightnessLevel setValue(Slot<Integer> value) {
            this.value = value;

            return this;
        }

        public brightnessLevel(Slot<Integer> value) {
            this.value = value;
        }
    }

    public static class brightness implements EntityType {
        @Required
        private Slot<Integer> value;

        public brightness() {
        }

        public static brightness read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            brightness self = new brightness();

            self.setValue(IntentUtils.readSlot(jsonNode.get("value"), Integer.class));

            return self;
        }

        public static ObjectNode write(brightness self) throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();

            jsonNode.set("value", IntentUtils.writeSlot(self.value));

            return jsonNode;
        }

        @Required
        public Slot<Integer> getValue() {
            return value;
        }

        @Required
        public brightness setValue(Slot<Integer> value) {
            this.value = value;

            return this;
        }

        public brightness(Slot<Integer> value) {
            this.value = value;
        }
    }
}
