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
 * Intent entity for a pet feeder. It has the same optional slots and required entity_type as
 * PetDrinkingFountain, and entityValue returns entity_type.
 */
public class PetFeeder<T extends EntityType> extends IntentionEntity<T, general> {


    private OptionalValue<Slot<String>> device;

    private OptionalValue<Slot<String>> room;

    private OptionalValue<Slot<Boolean>> is_all_to_operate;

    private OptionalValue<Slot<String>> sub_category;

    private OptionalValue<Slot<String>> service_entity;

    private OptionalValue<Slot<String>> description;

    private OptionalValue<Slot<Miai.Datetime>> timing;

    @Required
    private T entity_type;

    /**
     * Optional slots share OptionalValue.EMPTY so getters never return null and write can rely on
     * isPresent.
     */
    public PetFeeder() {
        OptionalValue empty = OptionalValue.EMPTY;
        this.device = empty;
        this.room = empty;
        this.is_all_to_operate = empty;
        this.sub_category = empty;
        this.service_entity = empty;
        this.description = empty;
        this.timing = empty;
    }

    public OptionalValue<Slot<String>> getDevice() {
        return device;
    }

    public PetFeeder setDevice(Slot<String> device) {
        this.device = OptionalValue.of(device);
        return this;
    }

    public OptionalValue<Slot<String>> getRoom() {
        return room;
    }

    public PetFeeder setRoom(Slot<String> room) {
        this.room = OptionalValue.of(room);
        return this;
    }

    public OptionalValue<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public PetFeeder setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = OptionalValue.of(is_all_to_operate);
        return this;
    }

    public OptionalValue<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public PetFeeder setSubCategory(Slot<String> sub_category) {
        this.sub_category = OptionalValue.of(sub_category);
        return this;
    }

    public OptionalValue<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public PetFeeder setServiceEntity(Slot<String> service_entity) {
        this.service_entity = OptionalValue.of(service_entity);
        return this;
    }

    public OptionalValue<Slot<String>> getDescription() {
        return description;
    }

    public PetFeeder setDescription(Slot<String> description) {
        this.description = OptionalValue.of(description);
        return this;
    }

    public OptionalValue<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    public PetFeeder setTiming(Slot<Miai.Datetime> timing) {
        this.timing = OptionalValue.of(timing);
        return this;
    }

    /**
     * Chains to the no-arg constructor so every optional slot is EMPTY before entity_type is
     * assigned.
     */
    public PetFeeder(T entity_type) {
        this();
        this.entity_type = entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public PetFeeder setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * The entity type is resolved first under the name "PetFeeder", because the constructor takes
     * it. Optional slots are filled only when the guard on their key passes, so a missing key
     * leaves EMPTY.
     */
    public static PetFeeder read(k_2 node, OptionalValue<String> intentType)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        PetFeeder result = new PetFeeder(
                IntentUtils.readEntityType(node, "PetFeeder", intentType));
        if (node.w("device")) {
            result.setDevice(IntentUtils.readSlot(node.u("device"),
                    String.class));
        }
        if (node.w("room")) {
            result.setRoom(IntentUtils.readSlot(node.u("room"),
                    String.class));
        }
        if (node.w("is_all_to_operate")) {
            result.setIsAllToOperate(IntentUtils.readSlot(node.u("is_all_to_operate"),
                    Boolean.class));
        }
        if (node.w("sub_category")) {
            result.setSubCategory(IntentUtils.readSlot(node.u("sub_category"),
                    String.class));
        }
        if (node.w("service_entity")) {
            result.setServiceEntity(IntentUtils.readSlot(node.u("service_entity"),
                    String.class));
        }
        if (node.w("description")) {
            result.setDescription(IntentUtils.readSlot(node.u("description"),
                    String.class));
        }
        if (node.w("timing")) {
            result.setTiming(IntentUtils.readSlot(node.u("timing"),
                    Miai.Datetime.class));
        }
        return result;
    }

    /**
     * Slots are added onto the node returned for the entity type, not a new one. The cast assumes
     * that node is an r_2. EMPTY slots are skipped, and the keys mirror read.
     */
    public static k_2 write(PetFeeder entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 result = (r_2) IntentUtils.writeEntityType(entity.getEntityType());
        if (entity.getDevice().isPresent()) {
            result.J(IntentUtils.writeSlot((Slot<String>) entity.getDevice().get()), "device");
        }
        if (entity.getRoom().isPresent()) {
            result.J(IntentUtils.writeSlot((Slot<String>) entity.getRoom().get()), "room");
        }
        if (entity.getIsAllToOperate().isPresent()) {
            result.J(IntentUtils.writeSlot((Slot<Boolean>) entity.getIsAllToOperate().get()), "is_all_to_operate");
        }
        if (entity.getSubCategory().isPresent()) {
            result.J(IntentUtils.writeSlot((Slot<String>) entity.getSubCategory().get()), "sub_category");
        }
        if (entity.getServiceEntity().isPresent()) {
            result.J(IntentUtils.writeSlot((Slot<String>) entity.getServiceEntity().get()), "service_entity");
        }
        if (entity.getDescription().isPresent()) {
            result.J(IntentUtils.writeSlot((Slot<String>) entity.getDescription().get()), "description");
        }
        if (entity.getTiming().isPresent()) {
            result.J(IntentUtils.writeSlot((Slot<Miai.Datetime>) entity.getTiming().get()), "timing");
        }
        return result;
    }

    /**
     * Entity type with a single required numeric value. Unlike the optional slots, it is a plain
     * Slot with no EMPTY default.
     */
    public static class petFoodOut implements EntityType {

        @Required
        private Slot<Miai.Number> value;

        /**
         * Leaves value null. Call setValue before write, which always serializes value.
         */
        public petFoodOut() {
        }

        @Required
        public Slot<Miai.Number> getValue() {
            return value;
        }

        @Required
        public petFoodOut setValue(Slot<Miai.Number> value) {
            this.value = value;
            return this;
        }

        public petFoodOut(Slot<Miai.Number> value) {
            this.value = value;
        }

        /**
         * value is read without a presence guard, unlike the optional slots. Whatever node.u
         * returns for a missing key goes straight to readSlot.
         */
        public static petFoodOut read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            petFoodOut result = new petFoodOut();
            result.setValue(IntentUtils.readSlot(node.u("value"),
                    Miai.Number.class));
            return result;
        }

        /**
         * value is written unconditionally, so the output always has a "value" key.
         */
        public static r_2 write(petFoodOut entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 result = IntentUtils.objectMapper.k();
            result.J(IntentUtils.writeSlot((Slot<Miai.Number>) entity.getValue()), "value");
            return result;
        }
    }

    /**
     * Entity type with no data. read ignores the node and write returns a fresh node with nothing
     * added.
     */
    public static class __switch implements EntityType {

        public __switch() {
        }

        public static __switch read(k_2 node) {
            return new __switch();
        }

        public static r_2 write(__switch entity) {
            return IntentUtils.objectMapper.k();
        }
    }
}
