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
 * 微波炉
 **/
public class MicrowaveOven<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Required. It stays null when the no-argument constructor is used and no setter runs, and
     * entityValue then returns null.
     */
    @Required
    private T entity_type;
    /**
     * Every optional slot starts as a_2.b. Only its setter replaces it, by wrapping the argument
     * with a_2.c. write emits a slot only when b() is true on it.
     */
    private a_2<Slot<String>> device = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<String>> room = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<Boolean>> is_all_to_operate = (a_2<Slot<Boolean>>) a_2.b;
    private a_2<Slot<String>> sub_category = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<String>> service_entity = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<String>> description = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<Miai.Datetime>> timing = (a_2<Slot<Miai.Datetime>>) a_2.b;

    public MicrowaveOven() {
    }

    public MicrowaveOven(T entity_type) {
        this.entity_type = entity_type;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    public a_2<Slot<String>> getDescription() {
        return description;
    }

    public a_2<Slot<String>> getDevice() {
        return device;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public a_2<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public a_2<Slot<String>> getRoom() {
        return room;
    }

    public a_2<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public a_2<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public a_2<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    /**
     * Setters return this so calls can chain. The return type is the raw MicrowaveOven, so
     * chaining drops the type parameter.
     */
    public MicrowaveOven setDescription(Slot<String> description) {
        this.description = a_2.c(description);
        return this;
    }

    public MicrowaveOven setDevice(Slot<String> device) {
        this.device = a_2.c(device);
        return this;
    }

    @Required
    public MicrowaveOven setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public MicrowaveOven setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = a_2.c(is_all_to_operate);
        return this;
    }

    public MicrowaveOven setRoom(Slot<String> room) {
        this.room = a_2.c(room);
        return this;
    }

    public MicrowaveOven setServiceEntity(Slot<String> service_entity) {
        this.service_entity = a_2.c(service_entity);
        return this;
    }

    public MicrowaveOven setSubCategory(Slot<String> sub_category) {
        this.sub_category = a_2.c(sub_category);
        return this;
    }

    public MicrowaveOven setTiming(Slot<Miai.Datetime> timing) {
        this.timing = a_2.c(timing);
        return this;
    }

    /**
     * The string "MicrowaveOven" goes to readEntityType together with subType to pick the entity
     * type. Each optional slot is set only when data.w reports its key; an absent key keeps the
     * initial a_2.b.
     */
    public static MicrowaveOven read(k_2 data, a_2<String> subType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        MicrowaveOven entity =  new MicrowaveOven(IntentUtils.readEntityType(data, "MicrowaveOven", subType));
        if (data.w("device")) {
            entity.setDevice(IntentUtils.readSlot(data.u("device"), String.class));
        }
        if (data.w("room")) {
            entity.setRoom(IntentUtils.readSlot(data.u("room"), String.class));
        }
        if (data.w("is_all_to_operate")) {
            entity.setIsAllToOperate(IntentUtils.readSlot(data.u("is_all_to_operate"), Boolean.class));
        }
        if (data.w("sub_category")) {
            entity.setSubCategory(IntentUtils.readSlot(data.u("sub_category"), String.class));
        }
        if (data.w("service_entity")) {
            entity.setServiceEntity(IntentUtils.readSlot(data.u("service_entity"), String.class));
        }
        if (data.w("description")) {
            entity.setDescription(IntentUtils.readSlot(data.u("description"), String.class));
        }
        if (data.w("timing")) {
            entity.setTiming(IntentUtils.readSlot(data.u("timing"), Miai.Datetime.class));
        }

        return entity;
    }

    /**
     * This is the inverse of read, so every key string here must match the one read uses, or a
     * round trip loses the slot. Fields are read directly, not through getters.
     */
    public static k_2 write(MicrowaveOven entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast lets slots be added through J, which is called on r_2.
        r_2 data = (r_2) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.b()) {
            data.J(IntentUtils.writeSlot((Slot) entity.device.a()), "device");
        }
        if (entity.room.b()) {
            data.J(IntentUtils.writeSlot((Slot) entity.room.a()), "room");
        }
        if (entity.is_all_to_operate.b()) {
            data.J(IntentUtils.writeSlot((Slot) entity.is_all_to_operate.a()), "is_all_to_operate");
        }
        if (entity.sub_category.b()) {
            data.J(IntentUtils.writeSlot((Slot) entity.sub_category.a()), "sub_category");
        }
        if (entity.service_entity.b()) {
            data.J(IntentUtils.writeSlot((Slot) entity.service_entity.a()), "service_entity");
        }
        if (entity.description.b()) {
            data.J(IntentUtils.writeSlot((Slot) entity.description.a()), "description");
        }
        if (entity.timing.b()) {
            data.J(IntentUtils.writeSlot((Slot) entity.timing.a()), "timing");
        }
        return data;
    }

    /**
     * 微波炉信息查询
     **/
    public static class leftTime implements EntityType {

        public leftTime() {
        }

        /**
         * leftTime carries no slots, so data is ignored and every instance is alike.
         */
        public static leftTime read(k_2 data) {
            leftTime entity = new leftTime();
            return entity;
        }

        /**
         * Returns a fresh object from objectMapper.k() with nothing added.
         */
        public static r_2 write(leftTime entity) {
            r_2 data = IntentUtils.objectMapper.k();
            return data;
        }
    }

    /**
     * 微波炉童锁
     **/
    public static class childLock implements EntityType {

        public childLock() {
        }

        /**
         * Like leftTime, childLock has no slots, and read ignores data.
         */
        public static childLock read(k_2 data) {
            childLock entity = new childLock();
            return entity;
        }

        public static r_2 write(childLock entity) {
            r_2 data = IntentUtils.objectMapper.k();
            return data;
        }
    }
}
