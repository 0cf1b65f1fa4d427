/*
 * Converts a ScreenLock intent whose only content is an entity type of type T. Five nested
 * EntityType classes are declared: auto with a required datetime slot, sleep with optional
 * duration and is_never_lock slots, and speedCamera, alwaysOnDisplay and pictorial with no fields.
 * The outer read passes the whole node, the name "ScreenLock" and instanceName to
 * IntentUtils.readEntityType and wraps the result, and the outer write returns what
 * IntentUtils.writeEntityType builds for the stored value. Each nested class has its own static
 * read and write pairing a JsonNode with its fields.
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

public class ScreenLock<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Variant with one required Miai.Datetime slot, stored directly rather than in an Optional.
     */
    public static class auto implements EntityType{
        @Required
        private Slot<Miai.Datetime> datetime;
        /**
         * general Constructor of auto
         */
        public auto(Slot<Miai.Datetime> datetime) {
            this.datetime = datetime;
        }

        /**
         * general Constructor of auto
         */
        public auto() {

        }

        /**
         * No has check: Jackson's get returns null for a missing "datetime" key, and that null
         * goes straight to readSlot.
         */
        public static auto read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            auto instance = new auto();
            instance.setDatetime(IntentUtils.readSlot(jsonNode.get("datetime"), Miai.Datetime.class));
            return instance;
        }

        /**
         * Returns ObjectNode rather than JsonNode and always sets the datetime key, whether or not
         * the field was assigned.
         */
        public static ObjectNode write(auto instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            jsonNode.set("datetime", IntentUtils.writeSlot(instance.datetime));
            return jsonNode;
        }

        @Required
        public Slot<Miai.Datetime> getDatetime() {
            return this.datetime;
        }

        @Required
        public auto setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = datetime;
            return this;
        }
    }

    /**
     * Both slots are optional: each is read only if its key exists and written only if present.
     * For example, {} reads to a sleep with both fields EMPTY, and that sleep writes back to {}.
     */
    public static class sleep implements EntityType{
        /**
         * Miai.Duration rather than Datetime, so read passes Miai.Duration.class to readSlot.
         */
        private Optional<Slot<Miai.Duration>> duration = Optional.EMPTY;
        private Optional<Slot<Boolean>> is_never_lock = Optional.EMPTY;
        /**
         * general Constructor of sleep
         */
        public sleep() {

        }

        public static sleep read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            sleep instance = new sleep();
            if (jsonNode.has("duration")) {
                instance.setDuration(IntentUtils.readSlot(jsonNode.get("duration"), Miai.Duration.class));
            }
            if (jsonNode.has("is_never_lock")) {
                instance.setIsNeverLock(IntentUtils.readSlot(jsonNode.get("is_never_lock"), Boolean.class));
            }
            return instance;
        }

        public static ObjectNode write(sleep instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            if (instance.duration.isPresent()) {
                jsonNode.set("duration", IntentUtils.writeSlot(instance.duration.get()));
            }
            if (instance.is_never_lock.isPresent()) {
                jsonNode.set("is_never_lock", IntentUtils.writeSlot(instance.is_never_lock.get()));
            }
            return jsonNode;
        }

        public Optional<Slot<Miai.Duration>> getDuration() {
            return this.duration;
        }

        /**
         * Wrapping with Optional.of marks duration present, so write includes it; setIsNeverLock
         * does the same for is_never_lock.
         */
        public sleep setDuration(Slot<Miai.Duration> duration) {
            this.duration = Optional.of(duration);
            return this;
        }

        public Optional<Slot<Boolean>> getIsNeverLock() {
            return this.is_never_lock;
        }

        public sleep setIsNeverLock(Slot<Boolean> is_never_lock) {
            this.is_never_lock = Optional.of(is_never_lock);
            return this;
        }
    }

    /**
     * Variant with no fields: read ignores the node and write returns a new empty object, the same
     * as alwaysOnDisplay and pictorial.
     */
    public static class speedCamera implements EntityType{

        /**
         * general Constructor of speedCamera
         */
        public speedCamera() {
        }

        public static speedCamera read(JsonNode jsonNode) {
            speedCamera instance = new speedCamera();
            return instance;
        }

        public static ObjectNode write(speedCamera instance) {
            ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class alwaysOnDisplay implements EntityType{

        /**
         * general Constructor of alwaysOnDisplay
         */
        public alwaysOnDisplay() {
        }

        public static alwaysOnDisplay read(JsonNode jsonNode) {
            alwaysOnDisplay instance = new alwaysOnDisplay();
            return instance;
        }

        public static ObjectNode write(alwaysOnDisplay instance) {
            ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class pictorial implements EntityType{

        /**
         * general Constructor of pictorial
         */
        public pictorial() {
        }

        public static pictorial read(JsonNode jsonNode) {
            pictorial instance = new pictorial();
            return instance;
        }

        public static ObjectNode write(pictorial instance) {
            ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    /**
     * Holds whichever EntityType was read or set. The no-argument constructor leaves it null until
     * setEntityType is called.
     */
    @Required
    private T entity_type;
    /**
     * general Constructor of ScreenLock
     */
    public ScreenLock(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * general Constructor of ScreenLock
     */
    public ScreenLock() {
    }

    public static ScreenLock read(JsonNode jsonNode, Optional<String> instanceName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The outer class reads no keys itself; its whole content is the entity type
        // readEntityType builds from the full node.
        return new ScreenLock(IntentUtils.readEntityType(jsonNode, "ScreenLock", instanceName));
    }

    /**
     * Unlike Router.write, adds no keys of its own after writeEntityType, so the output is exactly
     * the entity type's node.
     */
    public static JsonNode write(ScreenLock instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast throws ClassCastException if writeEntityType returns anything other than an
        // ObjectNode.
        return (ObjectNode) IntentUtils.writeEntityType(instance.entity_type);
    }

    /**
     * Returns the stored entity type, the same as getEntityType, rather than building a new
     * general as field-less intents do.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * Swaps the variant in place and returns this; the next write serialises the new one.
     */
    @Required
    public ScreenLock setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }
}
