/*
 * Holds an intent entity with a required entity type T and an optional delay slot of type
 * Miai.Duration, with static read and write converting it to and from Jackson trees. read resolves
 * the entity type through IntentUtils.readEntityType before reading "delay". write starts from
 * writeEntityType's node and adds "delay" only when it is set. The nested entity-type classes each
 * carry their own static read/write pair.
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

public class Bluetooth<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Left null by the no-arg constructor until setEntityType or the one-argument constructor
     * supplies it.
     */
    @Required
    private T entity_type;
    /**
     * Initialized inline, so every instance starts with delay EMPTY.
     */
    private Optional<Slot<Miai.Duration>> delay = Optional.EMPTY;

    /**
     * Entity type with one optional Boolean slot under the key "disconnect"; its inline EMPTY
     * default means an unset instance writes as an empty object node.
     */
    public static class notification implements EntityType {
        private Optional<Slot<Boolean>> disconnect = Optional.EMPTY;

        /**
         * Reads only "disconnect"; other keys are ignored, and exceptions from readSlot propagate.
         */
        public static notification read(JsonNode __objectNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            notification __object = new notification();
            if (__objectNode.has("disconnect")) {
                JsonNode __objectNodex = __objectNode.get("disconnect");
                __object.setDisconnect(IntentUtils.readSlot(__objectNodex, Boolean.class));
            }
            return __object;
        }

        public static ObjectNode write(notification __object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode __objectNode = IntentUtils.objectMapper.createObjectNode();
            if (__object.disconnect.isPresent()) {
                JsonNode __valNode = IntentUtils.writeSlot((Slot) __object.disconnect.get());
                __objectNode.set("disconnect", __valNode);
            }
            return __objectNode;
        }

        public Optional<Slot<Boolean>> getDisconnect() {
            return this.disconnect;
        }

        public notification setDisconnect(Slot<Boolean> o) {
            this.disconnect = Optional.of(o);
            return this;
        }
    }

    /**
     * Entity type with no slots: read discards the node and write returns a new empty object node;
     * status and setting below share this shape.
     */
    public static class finding implements EntityType {
        public static finding read(JsonNode __objectNode) {
            return new finding();
        }

        public static ObjectNode write(finding finding) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class status implements EntityType {
        public static status read(JsonNode __objectNode) {
            return new status();
        }

        public static ObjectNode write(status status) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class setting implements EntityType {
        public static setting read(JsonNode __objectNode) {
            return new setting();
        }

        public static ObjectNode write(setting setting) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * The domain name passed to readEntityType is "Bluetooth". The entity type is resolved before
     * the delay slot, and a missing "delay" key leaves the slot EMPTY. Raw types leave T
     * unchecked.
     */
    public static Bluetooth read(JsonNode __objectNode, Optional<String> entityName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Bluetooth __object = new Bluetooth(IntentUtils.readEntityType(__objectNode, "Bluetooth", entityName));
        if (__objectNode.has("delay")) {
            JsonNode __objectNodex = __objectNode.get("delay");
            __object.setDelay(IntentUtils.readSlot(__objectNodex, Miai.Duration.class));
        }
        return __object;
    }

    /**
     * The cast requires writeEntityType to return an ObjectNode, or a ClassCastException is thrown. delay
     * is added only when present.
     */
    public static JsonNode write(Bluetooth __object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode __objectNode = (ObjectNode) IntentUtils.writeEntityType(__object.entity_type);
        // ObjectNode.set replaces any "delay" key the entity type's node already holds.
        if (__object.delay.isPresent()) {
            JsonNode __valNode = IntentUtils.writeSlot((Slot) __object.delay.get());
            __objectNode.set("delay", __valNode);
        }
        return __objectNode;
    }

    /**
     * Returns entity_type, which is null if the no-arg constructor was used without setEntityType.
     */
    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entityValue() {
        return this.entity_type;
    }

    public Bluetooth() {
    }

    public Optional<Slot<Miai.Duration>> getDelay() {
        return this.delay;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Bluetooth setDelay(Slot<Miai.Duration> o) {
        this.delay = Optional.of(o);
        return this;
    }

    /**
     * No null check; the stored value is what write later passes to writeEntityType.
     */
    @Required
    public Bluetooth setEntityType(T __entity_typex) {
        this.entity_type = __entity_typex;
        return this;
    }

    /**
     * Used by read; delay already holds EMPTY from its initializer.
     */
    public Bluetooth(T __entity_typex) {
        this.entity_type = __entity_typex;
    }
}
