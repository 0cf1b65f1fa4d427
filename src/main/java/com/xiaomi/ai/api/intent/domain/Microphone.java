/*
 * Converts an intent entity whose only content is its entity type. read resolves that type under
 * the domain name "Microphone" with ref, and write returns the node that writeEntityType makes for
 * it. Of the three nested EntityType implementations, frontPosition and rearPosition carry
 * nothing, while timer holds one required duration slot that it reads and writes under the key
 * "duration".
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

public class Microphone<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * No slot keys are read, and ref goes to readEntityType unchanged.
     */
    public static Microphone read(JsonNode jsonObjectNode, Optional<String> ref) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Microphone<?> microphone = new Microphone<>(IntentUtils.readEntityType(jsonObjectNode, "Microphone", ref));
        return microphone;
    }

    /**
     * writeEntityType must return an ObjectNode for the cast. No other keys are added.
     */
    public static JsonNode write(Microphone obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode jsonObjectNode = (ObjectNode) IntentUtils.writeEntityType(obj.getEntityType());
        return jsonObjectNode;
    }

    /**
     * Marker type with no fields. read ignores the node, and write returns
     * IntentUtils.objectMapper.createObjectNode().
     */
    public static class frontPosition implements EntityType {
        public static frontPosition read(JsonNode jsonObjectNode) {
            return new frontPosition();
        }

        public static ObjectNode write(frontPosition obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    /**
     * Empty marker with the same shape as frontPosition.
     */
    public static class rearPosition implements EntityType {
        public static rearPosition read(JsonNode jsonObjectNode) {
            return new rearPosition();
        }

        public static ObjectNode write(rearPosition obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    public static class timer implements EntityType {
        /**
         * duration is fetched with no has() test. Jackson's get returns null for a missing key,
         * and that null then reaches readSlot.
         */
        public static timer read(JsonNode jsonObjectNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            timer timer = new timer();
            timer.setDuration(IntentUtils.readSlot(jsonObjectNode.get("duration"), Miai.Duration.class));
            return timer;
        }

        /**
         * The node holds only the "duration" key, written whatever the slot holds, mirroring
         * read's unconditional fetch.
         */
        public static ObjectNode write(timer obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            jsonObjectNode.set("duration", IntentUtils.writeSlot(obj.getDuration()));
            return jsonObjectNode;
        }

        /**
         * Null after the no-arg constructor until setDuration or read fills it.
         */
        @Required
        private Slot<Miai.Duration> duration;

        public timer() {
        }

        public timer(Slot<Miai.Duration> duration) {
            this.duration = duration;
        }

        @Required
        public Slot<Miai.Duration> getDuration() {
            return duration;
        }

        @Required
        public timer setDuration(Slot<Miai.Duration> duration) {
            this.duration = duration;
            return this;
        }

    }

    /**
     * Set only by the one-argument constructor or setEntityType, and write hands it to
     * writeEntityType as it is.
     */
    @Required
    private T entity_type;

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * Returns this as a raw Microphone, dropping T in a call chain.
     */
    @Required
    public Microphone setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    /**
     * Leaves entity_type null. read uses the one-argument constructor instead.
     */
    public Microphone() {
    }

    public Microphone(T entityType) {
        this.entity_type = entityType;
    }

}
