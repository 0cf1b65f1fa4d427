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

import ml.OptionalValue;

import s6.r_2;

/**
 * Intent entity whose entity_type is the generic parameter. Every other field is an optional slot
 * that starts EMPTY and stays so until its setter runs, so the getters return EMPTY rather than
 * null for missing slots.
 */
public class Moxibustion<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Has no fields. read ignores its input and write adds no keys, so any payload under this type
     * is dropped on a round trip.
     */
    public static class leftTime implements EntityType {
        public static Moxibustion.leftTime read(k_2 data) {
            return new Moxibustion.leftTime();
        }

        public static r_2 write(Moxibustion.leftTime entity) {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class targetTime implements EntityType {
        /**
         * Starts EMPTY, so write leaves out "value" unless setValue was called or read found the
         * key.
         */
        private OptionalValue<Slot<Miai.Number>> value = (OptionalValue<Slot<Miai.Number>>) OptionalValue.EMPTY;

        /**
         * Only the "value" key is consulted. Any other keys in data are ignored.
         */
        public static Moxibustion.targetTime read(k_2 data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            Moxibustion.targetTime entity = new Moxibustion.targetTime();
            if (data.w("value")) {
                entity.setValue(IntentUtils.<Miai.Number>readSlot(data.u("value"), Miai.Number.class));
            }

            return entity;
        }

        /**
         * When value is unset, the returned node has no "value" key at all rather than one holding
         * null.
         */
        public static r_2 write(Moxibustion.targetTime entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (entity.value.isPresent()) {
                // The raw Slot cast only satisfies writeSlot's generic signature. The element type
                // is still Miai.Number.
                node.J(IntentUtils.<Miai.Number>writeSlot((Slot) entity.value.get()), "value");
            }

            return node;
        }

        public OptionalValue<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        /**
         * Replaces any earlier slot and returns this for chaining. No shown setter puts the field
         * back to EMPTY.
         */
        public Moxibustion.targetTime setValue(Slot<Miai.Number> value) {
            this.value = OptionalValue.of(value);
            return this;
        }

    }

    public static class temperature implements EntityType {
        private OptionalValue<Slot<Miai.Number>> value = (OptionalValue<Slot<Miai.Number>>) OptionalValue.EMPTY;

        public static Moxibustion.temperature read(k_2 data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            Moxibustion.temperature entity = new Moxibustion.temperature();
            if (data.w("value")) {
                entity.setValue(IntentUtils.<Miai.Number>readSlot(data.u("value"), Miai.Number.class));
            }

            return entity;
        }

        public static r_2 write(Moxibustion.temperature entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (entity.value.isPresent()) {
                node.J(IntentUtils.<Miai.Number>writeSlot((Slot) entity.value.get()), "value");
            }

            return node;
        }

        public OptionalValue<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        public Moxibustion.temperature setValue(Slot<Miai.Number> value) {
            this.value = OptionalValue.of(value);
            return this;
        }

    }

    /**
     * Like leftTime, it has no fields and round-trips to a node with no keys.
     */
    public static class __switch implements EntityType {
        public static Moxibustion.__switch read(k_2 data) {
            return new Moxibustion.__switch();
        }

        public static r_2 write(Moxibustion.__switch entity) {
            return IntentUtils.objectMapper.k();
        }
    }

    private OptionalValue<Slot<String>> device = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> room = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<Boolean>> is_all_to_operate = (OptionalValue<Slot<Boolean>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> sub_category = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> service_entity = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> description = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<Miai.Datetime>> timing = (OptionalValue<Slot<Miai.Datetime>>) OptionalValue.EMPTY;

    /**
     * The no-arg constructor leaves this null. read always supplies it through the one-arg
     * constructor.
     */
    @Required
    private T entity_type;

    public Moxibustion() {
    }

    /**
     * The type tag handed to readEntityType is the literal "Moxibustion", so renaming the class
     * does not change what is read. Each optional key is checked before its slot is read, so an
     * absent key leaves that field EMPTY. The order of the checks does not matter because each one
     * sets a different field.
     */
    public static Moxibustion read(k_2 data, OptionalValue<String> code) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Moxibustion entity = new Moxibustion(IntentUtils.readEntityType(data, "Moxibustion", code));
        if (data.w("device")) {
            entity.setDevice(IntentUtils.<String>readSlot(data.u("device"), String.class));
        }

        if (data.w("room")) {
            entity.setRoom(IntentUtils.<String>readSlot(data.u("room"), String.class));
        }

        if (data.w("is_all_to_operate")) {
            entity.setIsAllToOperate(IntentUtils.<Boolean>readSlot(data.u("is_all_to_operate"), Boolean.class));
        }

        if (data.w("sub_category")) {
            entity.setSubCategory(IntentUtils.<String>readSlot(data.u("sub_category"), String.class));
        }

        if (data.w("service_entity")) {
            entity.setServiceEntity(IntentUtils.<String>readSlot(data.u("service_entity"), String.class));
        }

        if (data.w("description")) {
            entity.setDescription(IntentUtils.<String>readSlot(data.u("description"), String.class));
        }

        if (data.w("timing")) {
            entity.setTiming(IntentUtils.<Miai.Datetime>readSlot(data.u("timing"), Miai.Datetime.class));
        }

        return entity;
    }

    /**
     * Starts from the node built for entity_type and adds one key per present slot, using the same
     * key names that read checks. A key renamed here but not in read, or the reverse, loses that
     * slot on a round trip. Absent slots are left out rather than written as null.
     */
    public static k_2 write(Moxibustion entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 node = (r_2) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.isPresent()) {
            node.J(IntentUtils.<String>writeSlot((Slot) entity.device.get()), "device");
        }

        if (entity.room.isPresent()) {
            node.J(IntentUtils.<String>writeSlot((Slot) entity.room.get()), "room");
        }

        if (entity.is_all_to_operate.isPresent()) {
            node.J(IntentUtils.<Boolean>writeSlot((Slot) entity.is_all_to_operate.get()), "is_all_to_operate");
        }

        if (entity.sub_category.isPresent()) {
            node.J(IntentUtils.<String>writeSlot((Slot) entity.sub_category.get()), "sub_category");
        }

        if (entity.service_entity.isPresent()) {
            node.J(IntentUtils.<String>writeSlot((Slot) entity.service_entity.get()), "service_entity");
        }

        if (entity.description.isPresent()) {
            node.J(IntentUtils.<String>writeSlot((Slot) entity.description.get()), "description");
        }

        if (entity.timing.isPresent()) {
            node.J(IntentUtils.<Miai.Datetime>writeSlot((Slot) entity.timing.get()), "timing");
        }

        return node;
    }

    public Moxibustion(T entity_type) {
        this.entity_type = entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Moxibustion setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Returns the same object as getEntityType.
     */
    @Override
    public T __1() {
        return this.entity_type;
    }

    public OptionalValue<Slot<String>> getDescription() {
        return this.description;
    }

    public OptionalValue<Slot<String>> getDevice() {
        return this.device;
    }

    public OptionalValue<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    public OptionalValue<Slot<String>> getRoom() {
        return this.room;
    }

    public OptionalValue<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public OptionalValue<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public OptionalValue<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    public Moxibustion setDescription(Slot<String> description) {
        this.description = OptionalValue.of(description);
        return this;
    }

    public Moxibustion setDevice(Slot<String> device) {
        this.device = OptionalValue.of(device);
        return this;
    }

    public Moxibustion setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = OptionalValue.of(is_all_to_operate);
        return this;
    }

    public Moxibustion setRoom(Slot<String> room) {
        this.room = OptionalValue.of(room);
        return this;
    }

    public Moxibustion setServiceEntity(Slot<String> service_entity) {
        this.service_entity = OptionalValue.of(service_entity);
        return this;
    }

    public Moxibustion setSubCategory(Slot<String> sub_category) {
        this.sub_category = OptionalValue.of(sub_category);
        return this;
    }

    public Moxibustion setTiming(Slot<Miai.Datetime> timing) {
        this.timing = OptionalValue.of(timing);
        return this;
    }

}
