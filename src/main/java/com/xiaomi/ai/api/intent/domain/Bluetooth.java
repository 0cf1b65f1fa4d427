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

import optional.OptionalValue;

import s6.r_2;

/**
 * Bluetooth entity with one optional slot, delay. The field initializer makes delay EMPTY under
 * both constructors.
 */
public class Bluetooth<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    private OptionalValue<Slot<Miai.Duration>> delay = OptionalValue.EMPTY;

    /**
     * Holds a single Boolean slot, disconnect. finding, status and setting carry no slots.
     */
    public static class notification implements EntityType {
        private OptionalValue<Slot<Boolean>> disconnect = OptionalValue.EMPTY;

        /**
         * disconnect is set only through the checked key; otherwise it keeps its EMPTY
         * initializer.
         */
        public static notification read(k_2 __objectNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            notification __object = new notification();
            if (__objectNode.w("disconnect")) {
                k_2 __objectNodex = __objectNode.u("disconnect");
                __object.setDisconnect(IntentUtils.readSlot(__objectNodex, Boolean.class));
            }
            return __object;
        }

        /**
         * disconnect is emitted only when present, so an unset flag is omitted rather than written
         * as false.
         */
        public static r_2 write(notification __object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 __objectNode = IntentUtils.objectMapper.k();
            if (__object.disconnect.isPresent()) {
                k_2 __valNode = IntentUtils.writeSlot((Slot) __object.disconnect.get());
                __objectNode.J(__valNode, "disconnect");
            }
            return __objectNode;
        }

        public OptionalValue<Slot<Boolean>> getDisconnect() {
            return this.disconnect;
        }

        public notification setDisconnect(Slot<Boolean> o) {
            this.disconnect = OptionalValue.of(o);
            return this;
        }
    }

    public static class finding implements EntityType {
        public static finding read(k_2 __objectNode) {
            return new finding();
        }

        public static r_2 write(finding finding) {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class status implements EntityType {
        public static status read(k_2 __objectNode) {
            return new status();
        }

        public static r_2 write(status status) {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class setting implements EntityType {
        public static setting read(k_2 __objectNode) {
            return new setting();
        }

        public static r_2 write(setting setting) {
            return IntentUtils.objectMapper.k();
        }
    }

    /**
     * The entity type is read under the "Bluetooth" domain name. delay is set only through the
     * checked key and otherwise stays EMPTY.
     */
    public static Bluetooth read(k_2 __objectNode, OptionalValue<String> entityName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Bluetooth __object = new Bluetooth(IntentUtils.readEntityType(__objectNode, "Bluetooth", entityName));
        if (__objectNode.w("delay")) {
            k_2 __objectNodex = __objectNode.u("delay");
            __object.setDelay(IntentUtils.readSlot(__objectNodex, Miai.Duration.class));
        }
        return __object;
    }

    /**
     * The cast requires writeEntityType to return an r_2, or a ClassCastException is thrown. delay
     * is added only when present.
     */
    public static k_2 write(Bluetooth __object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 __objectNode = (r_2) IntentUtils.writeEntityType(__object.entity_type);
        if (__object.delay.isPresent()) {
            k_2 __valNode = IntentUtils.writeSlot((Slot) __object.delay.get());
            __objectNode.J(__valNode, "delay");
        }
        return __objectNode;
    }

    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entityValue() {
        return this.entity_type;
    }

    /**
     * Leaves entity_type null; write() passes it on to writeEntityType as is.
     */
    public Bluetooth() {
    }

    public OptionalValue<Slot<Miai.Duration>> getDelay() {
        return this.delay;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Bluetooth setDelay(Slot<Miai.Duration> o) {
        this.delay = OptionalValue.of(o);
        return this;
    }

    /**
     * Returns this so it can be chained with setDelay.
     */
    @Required
    public Bluetooth setEntityType(T __entity_typex) {
        this.entity_type = __entity_typex;
        return this;
    }

    public Bluetooth(T __entity_typex) {
        this.entity_type = __entity_typex;
    }
}
