package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

/**
 * Microphone domain: only an entity type, with no slots of its own.
 */
public class Microphone<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * The entity type is resolved under "Microphone" with ref passed through. The node is read for
     * nothing else.
     */
    public static Microphone read(k_2 jsonObjectNode, a_2<String> ref) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Microphone<?> microphone = new Microphone<>(IntentUtils.readEntityType(jsonObjectNode, "Microphone", ref));
        return microphone;
    }

    /**
     * writeEntityType must return an r_2 for the cast. No other keys are added.
     */
    public static k_2 write(Microphone obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 jsonObjectNode = (r_2) IntentUtils.writeEntityType(obj.getEntityType());
        return jsonObjectNode;
    }

    /**
     * Marker type with no fields. read ignores the node, and write returns
     * IntentUtils.objectMapper.k().
     */
    public static class frontPosition implements EntityType {
        public static frontPosition read(k_2 jsonObjectNode) {
            return new frontPosition();
        }

        public static r_2 write(frontPosition obj) {
            return IntentUtils.objectMapper.k();
        }

    }

    public static class rearPosition implements EntityType {
        public static rearPosition read(k_2 jsonObjectNode) {
            return new rearPosition();
        }

        public static r_2 write(rearPosition obj) {
            return IntentUtils.objectMapper.k();
        }

    }

    /**
     * Entity type carrying a required duration slot.
     */
    public static class timer implements EntityType {
        /**
         * duration is read with no presence check, so the node is expected to hold the key.
         */
        public static timer read(k_2 jsonObjectNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            timer timer = new timer();
            timer.setDuration(IntentUtils.readSlot(jsonObjectNode.u("duration"), Miai.Duration.class));
            return timer;
        }

        /**
         * Always writes the duration key from getDuration.
         */
        public static r_2 write(timer obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 jsonObjectNode = IntentUtils.objectMapper.k();
            jsonObjectNode.J(IntentUtils.writeSlot(obj.getDuration()), "duration");
            return jsonObjectNode;
        }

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
     * Held directly rather than wrapped. The no-argument constructor leaves it null.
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

    @Required
    public Microphone setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public Microphone() {
    }

    public Microphone(T entityType) {
        this.entity_type = entityType;
    }

}
