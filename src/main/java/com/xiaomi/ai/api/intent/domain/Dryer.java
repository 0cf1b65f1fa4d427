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

import s6.r_2;

import util.OptionalValue;

import z5.i_2;

/**
 * Dryer domain entity. Its seven optional slots match Doorbell's, and mode, leftTime, childLock
 * and __switch are its entity types.
 */
public class Dryer<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    /**
     * Defaults to OptionalValue.EMPTY, so getters never return null, whether the entity was read
     * without the key or never had the setter called.
     */
    private OptionalValue<Slot<String>> device = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> room = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<Boolean>> is_all_to_operate = (OptionalValue<Slot<Boolean>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> sub_category = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> service_entity = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> description = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<Miai.Datetime>> timing = (OptionalValue<Slot<Miai.Datetime>>) OptionalValue.EMPTY;

    /**
     * Entity type with one optional slot, value, holding a DryerMode. The slot stays EMPTY when
     * the guard on "value" fails.
     */
    public static class mode implements EntityType {
        public static mode read(k_2 jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode entity = new mode();
            if (jsonNode.w("value")) {
                entity.setValue(IntentUtils.readSlot(jsonNode.u("value"), DryerMode.class));
            }
            return entity;
        }

        public static r_2 write(mode entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 objectNode = IntentUtils.objectMapper.k();
            if (entity.value.isPresent()) {
                objectNode.J(IntentUtils.writeSlot(entity.value.get()), "value");
            }
            return objectNode;
        }

        private OptionalValue<Slot<DryerMode>> value = (OptionalValue<Slot<DryerMode>>) OptionalValue.EMPTY;

        public mode() {
        }

        public OptionalValue<Slot<DryerMode>> getValue() {
            return this.value;
        }

        public mode setValue(Slot<DryerMode> slot) {
            this.value = OptionalValue.of(slot);
            return this;
        }
    }

    /**
     * leftTime, childLock and __switch carry no slots. read ignores the node, and write adds
     * nothing from the entity.
     */
    public static class leftTime implements EntityType {
        public static leftTime read(k_2 jsonNode) {
            return new leftTime();
        }

        public static r_2 write(leftTime entity) {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class childLock implements EntityType {
        public static childLock read(k_2 jsonNode) {
            return new childLock();
        }

        public static r_2 write(childLock entity) {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class __switch implements EntityType {
        public static __switch read(k_2 jsonNode) {
            return new __switch();
        }

        public static r_2 write(__switch entity) {
            return IntentUtils.objectMapper.k();
        }
    }

    public Dryer() {
    }

    /**
     * Each optional slot is set only when its guard holds; the others keep EMPTY. These key names
     * must match the ones used in write, or a round trip loses slots.
     */
    public static Dryer read(k_2 jsonNode, OptionalValue<String> entityTypeName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Dryer entity = new Dryer(IntentUtils.readEntityType(jsonNode, "Dryer", entityTypeName));
        if (jsonNode.w("device")) {
            entity.setDevice(IntentUtils.readSlot(jsonNode.u("device"), String.class));
        }

        if (jsonNode.w("room")) {
            entity.setRoom(IntentUtils.readSlot(jsonNode.u("room"), String.class));
        }

        if (jsonNode.w("is_all_to_operate")) {
            entity.setIsAllToOperate(IntentUtils.readSlot(jsonNode.u("is_all_to_operate"), Boolean.class));
        }

        if (jsonNode.w("sub_category")) {
            entity.setSubCategory(IntentUtils.readSlot(jsonNode.u("sub_category"), String.class));
        }

        if (jsonNode.w("service_entity")) {
            entity.setServiceEntity(IntentUtils.readSlot(jsonNode.u("service_entity"), String.class));
        }

        if (jsonNode.w("description")) {
            entity.setDescription(IntentUtils.readSlot(jsonNode.u("description"), String.class));
        }

        if (jsonNode.w("timing")) {
            entity.setTiming(IntentUtils.readSlot(jsonNode.u("timing"), Miai.Datetime.class));
        }

        return entity;
    }

    /**
     * Adds present slots after the entity type's fields, in field order. Absent slots produce no
     * key.
     */
    public static k_2 write(Dryer entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 objectNode = (r_2)IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.isPresent()) {
            // The raw Slot cast is needed because entity is a raw Dryer, so the slot's type
            // argument is erased.
            objectNode.J(IntentUtils.writeSlot((Slot) entity.device.get()), "device");
        }

        if (entity.room.isPresent()) {
            objectNode.J(IntentUtils.writeSlot((Slot) entity.room.get()), "room");
        }

        if (entity.is_all_to_operate.isPresent()) {
            objectNode.J(IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()), "is_all_to_operate");
        }

        if (entity.sub_category.isPresent()) {
            objectNode.J(IntentUtils.writeSlot((Slot) entity.sub_category.get()), "sub_category");
        }

        if (entity.service_entity.isPresent()) {
            objectNode.J(IntentUtils.writeSlot((Slot) entity.service_entity.get()), "service_entity");
        }

        if (entity.description.isPresent()) {
            objectNode.J(IntentUtils.writeSlot((Slot) entity.description.get()), "description");
        }

        if (entity.timing.isPresent()) {
            objectNode.J(IntentUtils.writeSlot((Slot) entity.timing.get()), "timing");
        }

        return objectNode;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public OptionalValue<Slot<String>> getDescription() {
        return this.description;
    }

    public OptionalValue<Slot<String>> getDevice() {
        return this.device;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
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

    public Dryer setDescription(Slot<String> slot) {
        this.description = OptionalValue.of(slot);
        return this;
    }

    public Dryer setDevice(Slot<String> slot) {
        this.device = OptionalValue.of(slot);
        return this;
    }

    @Required
    public Dryer setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public Dryer setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = OptionalValue.of(slot);
        return this;
    }

    public Dryer setRoom(Slot<String> slot) {
        this.room = OptionalValue.of(slot);
        return this;
    }

    public Dryer setServiceEntity(Slot<String> slot) {
        this.service_entity = OptionalValue.of(slot);
        return this;
    }

    public Dryer setSubCategory(Slot<String> slot) {
        this.sub_category = OptionalValue.of(slot);
        return this;
    }

    public Dryer setTiming(Slot<Miai.Datetime> slot) {
        this.timing = OptionalValue.of(slot);
        return this;
    }

    public Dryer(T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Ids run from 1 to 21 with no gaps, and each name equals its constant's name. For example,
     * Heat has id 21 and name "Heat".
     */
    public static enum DryerMode {
        //first value starts from 1
        @i_2
        DailyDry(1, "DailyDry"), QuickDry(2, "QuickDry"),
        HeavyDry(3, "HeavyDry"), DownCoat(4, "DownCoat"),
        UserDefine(5, "UserDefine"), Cotton(6, "Cotton"),
        Synthetic(7, "Synthetic"), Shirt(8, "Shirt"),
        Wool(9, "Wool"), BabyCare(10, "BabyCare"),
        Silk(11, "Silk"), Jacket(12, "Jacket"),
        Underwear(13, "Underwear"), Degerming(14, "Degerming"),
        ColdAir(15, "ColdAir"), Timing(16, "Timing"),
        Towel(17, "Towel"), Jeans(18, "Jeans"),
        Bedding(19, "Bedding"), SmallClothes(20, "SmallClothes"),
        Heat(21, "Heat");

        /**
         * id is not used by read or write; only name is used in conversion.
         */
        private int id;
        private String name;

        DryerMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Matching is exact and case-sensitive, so "quickdry" does not match QuickDry. A null name
         * matches nothing, because equals(null) is false, so it also falls back. With 21
         * constants, null is never returned.
         */
        public static DryerMode find(String name) {
            // values() returns a new copy of the constant array on every call.
            for (DryerMode value : values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            // unknown names fall back to the first mode
            return values().length > 0 ? values()[0]:null;
        }

        /**
         * Never returns null. Unknown or null names become DailyDry, so bad input cannot be told
         * apart from a real DailyDry.
         */
        public static DryerMode read(String name) {
            return find(name);
        }

        /**
         * Returns the name, not the id. A null value throws NullPointerException.
         */
        public static String write(DryerMode value) {
            return value.getName();
        }
    }
}
