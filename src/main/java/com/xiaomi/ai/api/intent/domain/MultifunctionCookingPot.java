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
 * Same layout as Moxibustion: a required entity_type plus optional slots that default to EMPTY, so
 * the getters return EMPTY rather than null.
 */
public class MultifunctionCookingPot<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Has no fields. read ignores its input and write adds no keys, so any payload under this type
     * is dropped.
     */
    public static class leftTime implements EntityType {
        public static MultifunctionCookingPot.leftTime read(k_2 data) {
            return new MultifunctionCookingPot.leftTime();
        }

        public static r_2 write(MultifunctionCookingPot.leftTime entity) {
            return IntentUtils.objectMapper.k();
        }
    }

    /**
     * Holds one optional slot stored under the key "number", not "value". read and write must keep
     * using that same key.
     */
    public static class heatLevel implements EntityType {
        private OptionalValue<Slot<Miai.Number>> number = (OptionalValue<Slot<Miai.Number>>) OptionalValue.EMPTY;

        public static MultifunctionCookingPot.heatLevel read(k_2 data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            MultifunctionCookingPot.heatLevel entity = new MultifunctionCookingPot.heatLevel();
            if (data.w("number")) {
                entity.setNumber(IntentUtils.<Miai.Number>readSlot(data.u("number"), Miai.Number.class));
            }

            return entity;
        }

        /**
         * "number" is written only when present, which mirrors the guard in read.
         */
        public static r_2 write(MultifunctionCookingPot.heatLevel entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (entity.number.isPresent()) {
                node.J(IntentUtils.<Miai.Number>writeSlot((Slot) entity.number.get()), "number");
            }

            return node;
        }

        public OptionalValue<Slot<Miai.Number>> getNumber() {
            return this.number;
        }

        /**
         * Overwrites any earlier slot and returns this for chaining.
         */
        public MultifunctionCookingPot.heatLevel setNumber(Slot<Miai.Number> number) {
            this.number = OptionalValue.of(number);
            return this;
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
     * The no-arg constructor leaves this null. read always sets it through the one-arg
     * constructor.
     */
    @Required
    private T entity_type;

    public MultifunctionCookingPot() {
    }

    /**
     * The tag "MultifunctionCookingPot" is a literal, independent of the class name. Any key that
     * is absent leaves its field EMPTY.
     */
    public static MultifunctionCookingPot read(k_2 data, OptionalValue<String> code) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        MultifunctionCookingPot entity = new MultifunctionCookingPot(IntentUtils.readEntityType(data, "MultifunctionCookingPot", code));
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
     * The key names here must match the ones read checks, or a slot is lost on a round trip.
     * Absent slots are omitted rather than written as null.
     */
    public static k_2 write(MultifunctionCookingPot entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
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

    public MultifunctionCookingPot(T entity_type) {
        this.entity_type = entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public MultifunctionCookingPot setEntityType(T entity_type) {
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

    public MultifunctionCookingPot setDescription(Slot<String> description) {
        this.description = OptionalValue.of(description);
        return this;
    }

    public MultifunctionCookingPot setDevice(Slot<String> device) {
        this.device = OptionalValue.of(device);
        return this;
    }

    public MultifunctionCookingPot setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = OptionalValue.of(is_all_to_operate);
        return this;
    }

    public MultifunctionCookingPot setRoom(Slot<String> room) {
        this.room = OptionalValue.of(room);
        return this;
    }

    public MultifunctionCookingPot setServiceEntity(Slot<String> service_entity) {
        this.service_entity = OptionalValue.of(service_entity);
        return this;
    }

    public MultifunctionCookingPot setSubCategory(Slot<String> sub_category) {
        this.sub_category = OptionalValue.of(sub_category);
        return this;
    }

    public MultifunctionCookingPot setTiming(Slot<Miai.Datetime> timing) {
        this.timing = OptionalValue.of(timing);
        return this;
    }

}
