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

import util.OptionalValue;

import s6.r_2;

/**
 * Intent whose only state is its entity type. The nested classes are EntityType variants it can
 * carry, and the choice is made in read.
 */
public class ScreenLock<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Entity type with one required datetime slot.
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

        public static auto read(k_2 jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            auto instance = new auto();
            // datetime is read without a presence guard because it is required.
            instance.setDatetime(IntentUtils.readSlot(jsonNode.u("datetime"), Miai.Datetime.class));
            return instance;
        }

        public static r_2 write(auto instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 jsonNode = IntentUtils.objectMapper.k();
            // Written unconditionally, so datetime must be set first by the constructor or by
            // setDatetime.
            jsonNode.J(IntentUtils.writeSlot(instance.datetime), "datetime");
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
     * Entity type with two optional slots, duration and is_never_lock. Either one, or both, may be
     * absent.
     */
    public static class sleep implements EntityType{
        private OptionalValue<Slot<Miai.Duration>> duration = OptionalValue.EMPTY;
        private OptionalValue<Slot<Boolean>> is_never_lock = OptionalValue.EMPTY;
        /**
         * general Constructor of sleep
         */
        public sleep() {

        }

        public static sleep read(k_2 jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            sleep instance = new sleep();
            // Each guard leaves its slot EMPTY when the field is missing.
            if (jsonNode.w("duration")) {
                instance.setDuration(IntentUtils.readSlot(jsonNode.u("duration"), Miai.Duration.class));
            }
            if (jsonNode.w("is_never_lock")) {
                instance.setIsNeverLock(IntentUtils.readSlot(jsonNode.u("is_never_lock"), Boolean.class));
            }
            return instance;
        }

        public static r_2 write(sleep instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 jsonNode = IntentUtils.objectMapper.k();
            // Only present slots reach writeSlot, so an unset duration or flag is never written.
            if (instance.duration.isPresent()) {
                jsonNode.J(IntentUtils.writeSlot(instance.duration.get()), "duration");
            }
            if (instance.is_never_lock.isPresent()) {
                jsonNode.J(IntentUtils.writeSlot(instance.is_never_lock.get()), "is_never_lock");
            }
            return jsonNode;
        }

        public OptionalValue<Slot<Miai.Duration>> getDuration() {
            return this.duration;
        }

        public sleep setDuration(Slot<Miai.Duration> duration) {
            this.duration = OptionalValue.of(duration);
            return this;
        }

        public OptionalValue<Slot<Boolean>> getIsNeverLock() {
            return this.is_never_lock;
        }

        public sleep setIsNeverLock(Slot<Boolean> is_never_lock) {
            this.is_never_lock = OptionalValue.of(is_never_lock);
            return this;
        }
    }

    /**
     * Entity type with no fields. read ignores its input, and write adds nothing.
     */
    public static class speedCamera implements EntityType{

        /**
         * general Constructor of speedCamera
         */
        public speedCamera() {
        }

        public static speedCamera read(k_2 jsonNode) {
            speedCamera instance = new speedCamera();
            return instance;
        }

        public static r_2 write(speedCamera instance) {
            r_2 jsonNode = IntentUtils.objectMapper.k();
            return jsonNode;
        }
    }

    /**
     * Entity type with no fields. read ignores its input, and write adds nothing.
     */
    public static class alwaysOnDisplay implements EntityType{

        /**
         * general Constructor of alwaysOnDisplay
         */
        public alwaysOnDisplay() {
        }

        public static alwaysOnDisplay read(k_2 jsonNode) {
            alwaysOnDisplay instance = new alwaysOnDisplay();
            return instance;
        }

        public static r_2 write(alwaysOnDisplay instance) {
            r_2 jsonNode = IntentUtils.objectMapper.k();
            return jsonNode;
        }
    }

    /**
     * Entity type with no fields. read ignores its input, and write adds nothing.
     */
    public static class pictorial implements EntityType{

        /**
         * general Constructor of pictorial
         */
        public pictorial() {
        }

        public static pictorial read(k_2 jsonNode) {
            pictorial instance = new pictorial();
            return instance;
        }

        public static r_2 write(pictorial instance) {
            r_2 jsonNode = IntentUtils.objectMapper.k();
            return jsonNode;
        }
    }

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

    public static ScreenLock read(k_2 jsonNode, OptionalValue<String> instanceName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // All parsing is delegated to IntentUtils.readEntityType under the name "ScreenLock".
        // ScreenLock holds no slots of its own.
        return new ScreenLock(IntentUtils.readEntityType(jsonNode, "ScreenLock", instanceName));
    }

    public static k_2 write(ScreenLock instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast throws ClassCastException if writeEntityType returns anything other than an
        // r_2.
        return (r_2) IntentUtils.writeEntityType(instance.entity_type);
    }

    @Override
    public T entityValue() {
        // Returns the stored entity type rather than building a new general.
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public ScreenLock setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }
}
