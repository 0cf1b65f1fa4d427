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

import z5.i_2;

/**
 * Intent entity for a pet drinking fountain. entity_type is the required payload and is what
 * entityValue returns. Every other slot is optional and stays EMPTY until a setter or read fills
 * it.
 */
public class PetDrinkingFountain<T extends EntityType> extends IntentionEntity<T, general> {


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
     * All optional slots share OptionalValue.EMPTY, so getters never return null and write can
     * test each one with isPresent alone.
     */
    public PetDrinkingFountain() {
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

    /**
     * Each setter wraps its slot and returns this, so calls can be chained. A slot set once can't
     * be reset to EMPTY through this API.
     */
    public PetDrinkingFountain setDevice(Slot<String> device) {
        this.device = OptionalValue.of(device);
        return this;
    }

    public OptionalValue<Slot<String>> getRoom() {
        return room;
    }

    public PetDrinkingFountain setRoom(Slot<String> room) {
        this.room = OptionalValue.of(room);
        return this;
    }

    public OptionalValue<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public PetDrinkingFountain setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = OptionalValue.of(is_all_to_operate);
        return this;
    }

    public OptionalValue<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public PetDrinkingFountain setSubCategory(Slot<String> sub_category) {
        this.sub_category = OptionalValue.of(sub_category);
        return this;
    }

    public OptionalValue<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public PetDrinkingFountain setServiceEntity(Slot<String> service_entity) {
        this.service_entity = OptionalValue.of(service_entity);
        return this;
    }

    public OptionalValue<Slot<String>> getDescription() {
        return description;
    }

    public PetDrinkingFountain setDescription(Slot<String> description) {
        this.description = OptionalValue.of(description);
        return this;
    }

    public OptionalValue<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    public PetDrinkingFountain setTiming(Slot<Miai.Datetime> timing) {
        this.timing = OptionalValue.of(timing);
        return this;
    }

    /**
     * Delegates to the no-arg constructor first so the optional slots are EMPTY before entity_type
     * is set.
     */
    public PetDrinkingFountain(T entity_type) {
        this();
        this.entity_type = entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public PetDrinkingFountain setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * The entity type is resolved first, under the name "PetDrinkingFountain" and the given
     * intentType, because the constructor needs it. Each slot is then read only when the guard on
     * its key passes. A key that fails the guard leaves the slot EMPTY rather than null.
     */
    public static PetDrinkingFountain read(k_2 node, OptionalValue<String> intentType)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        PetDrinkingFountain result = new PetDrinkingFountain(
                IntentUtils.readEntityType(node, "PetDrinkingFountain", intentType));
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
     * The output starts from the node produced for the entity type, and the slots are added onto
     * that same node. The cast assumes writeEntityType returns an r_2. Slots that are EMPTY are
     * left out, and the keys match those used by read, so a read then write keeps the same set of
     * keys.
     */
    public static k_2 write(PetDrinkingFountain entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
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
     * Drinking modes are read and written by their name string. The id is kept alongside but is
     * not used by read or write.
     */
    public static enum DrinkingMode {

        @i_2
        Smart(1, "Smart"),
        Common(2, "Common"),
        Circle(3, "Circle");

        private int id;

        private String name;

        DrinkingMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Matching uses String.equals, so it is case-sensitive. "smart" does not match and falls
         * back like any unknown name.
         */
        public static DrinkingMode find(String name) {
            for (DrinkingMode value : DrinkingMode.values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            // Unknown names fall back to the first constant.
            return (DrinkingMode.values().length > 0) ? DrinkingMode.values()[0] : null;
        }

        public static DrinkingMode read(String name) {
            return find(name);
        }

        /**
         * A null mode throws NullPointerException here. The output is the name, which find maps
         * back to the same constant.
         */
        public static String write(DrinkingMode mode) {
            return mode.getName();
        }
    }

    /**
     * Entity type that carries no data. read ignores the node and write returns a fresh node with
     * nothing added.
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

    /**
     * Entity type whose only data is an optional drinking mode. It starts EMPTY, so write omits
     * "name" unless it was set or read.
     */
    public static class mode implements EntityType {

        private OptionalValue<Slot<DrinkingMode>> name;

        public mode() {
            this.name = (OptionalValue<Slot<DrinkingMode>>) OptionalValue.EMPTY;
        }

        public OptionalValue<Slot<DrinkingMode>> getName() {
            return name;
        }

        public mode setName(Slot<DrinkingMode> name) {
            this.name = OptionalValue.of(name);
            return this;
        }

        public static mode read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode result = new mode();
            if (node.w("name")) {
                result.setName(IntentUtils.readSlot(node.u("name"),
                        DrinkingMode.class));
            }
            return result;
        }

        public static r_2 write(mode entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 result = IntentUtils.objectMapper.k();
            if (entity.getName().isPresent()) {
                result.J(IntentUtils.writeSlot((Slot<DrinkingMode>) entity.getName().get()), "name");
            }
            return result;
        }
    }

    /**
     * Entity type with no fields. Like __switch, it reads nothing and writes a fresh node with
     * nothing added.
     */
    public static class filterLife implements EntityType {

        public filterLife() {
        }

        public static filterLife read(k_2 node) {
            return new filterLife();
        }

        public static r_2 write(filterLife entity) {
            return IntentUtils.objectMapper.k();
        }
    }
}
