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
 * 用户对设备（例如跑步机）的控制
 */
@SuppressWarnings("JavadocReference")
public class Treadmill<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * 数据模型相关的字段
     */
    @Required
    private T entity_type;

    /**
     * 设备，跑步机
     */
    private a_2<Slot<String>> device;

    /**
     * 房间，书房，客厅
     */
    private a_2<Slot<String>> room;

    /**
     * Like the other optional fields, it starts as a_2.b. It is only written when a value was set.
     */
    private a_2<Slot<Boolean>> is_all_to_operate;

    private a_2<Slot<String>> sub_category;

    private a_2<Slot<String>> service_entity;

    /**
     * 设备的自由描述
     */
    private a_2<Slot<String>> description;

    /**
     * 时间段
     */
    private a_2<Slot<Miai.Datetime>> timing;

    /**
     * 以下为内部数据模型
     */

    /**
     * 现在的行走卡路里
     */
    public static class currentCalorieConsumption implements EntityType {
        public currentCalorieConsumption() {
        }

        public static currentCalorieConsumption read(k_2 __root) {
            /* 描述“currentCalorieConsumption”的意图所需填充的数据模型 */
            return new currentCalorieConsumption();
        }

        public static r_2 write(currentCalorieConsumption __entity) {
            r_2 __root = IntentUtils.objectMapper.k();
            return __root;
        }
    }

    /**
     * 速度档位
     */
    public static class speedLevel implements EntityType {
        /**
         * Starts as a_2.b rather than null, because write calls value.b() unconditionally.
         */
        private a_2<Slot<Miai.Number>> value;

        public speedLevel() {
            this.value = a_2.b;
        }

        /**
         * 跑步机调速档位
         */
        public static speedLevel read(k_2 __root)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            /* 描述“speedLevel”的意图所需填充的数据模型 */
            speedLevel entity = new speedLevel();
            // The key is only read when present. An absent key leaves value at a_2.b, so write
            // skips it and the round trip stays empty.
            if (__root.w("value")) {
                entity.setValue(IntentUtils.readSlot(__root.u("value"), Miai.Number.class));
            }
            return entity;
        }

        public static r_2 write(speedLevel __entity)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 __root = IntentUtils.objectMapper.k();
            if (__entity.value.b()) {
                __root.J(IntentUtils.writeSlot(__entity.value.a()), "value");
            }
            return __root;
        }

        public a_2<Slot<Miai.Number>> getValue() {
            return value;
        }

        /**
         * Always wraps the slot with a_2.c. No setter here puts the field back to a_2.b once it
         * has been set.
         */
        public speedLevel setValue(Slot<Miai.Number> value) {
            this.value = a_2.c(value);
            return this;
        }
    }

    public static class __switch implements EntityType {
        public __switch() {
        }

        public static __switch read(k_2 __root) {
            /* 描述“__switch”的意图所需填充的数据模型 */
            return new __switch();
        }

        public static r_2 write(__switch __entity) {
            r_2 __root = IntentUtils.objectMapper.k();
            return __root;
        }
    }

    public static class workingTime implements EntityType {
        public workingTime() {
        }

        public static workingTime read(k_2 __root) {
            /* 描述“workingTime”的意图所需填充的数据模型 */
            return new workingTime();
        }

        public static r_2 write(workingTime __entity) {
            r_2 __root = IntentUtils.objectMapper.k();
            return __root;
        }
    }

    /**
     * 当前行走距离
     */
    public static class currentDistance implements EntityType {
        public currentDistance() {
        }

        public static currentDistance read(k_2 __root) {
            /* 描述“currentDistance”的意图所需填充的数据模型 */
            return new currentDistance();
        }

        public static r_2 write(currentDistance __entity) {
            r_2 __root = IntentUtils.objectMapper.k();
            return __root;
        }
    }

    /**
     * 现在的行走步数
     */
    public static class currentStepCount implements EntityType {
        public currentStepCount() {
        }

        public static currentStepCount read(k_2 __root) {
            /* 描述“currentStepCount”的意图所需填充的数据模型 */
            return new currentStepCount();
        }

        public static r_2 write(currentStepCount __entity) {
            r_2 __root = IntentUtils.objectMapper.k();
            return __root;
        }
    }

    /**
     * Every optional field starts as a_2.b rather than null. write calls .b() on each one, so a
     * null field would throw NullPointerException there.
     */
    public Treadmill() {
        this.device = a_2.b;
        this.room = a_2.b;
        this.is_all_to_operate = a_2.b;
        this.sub_category = a_2.b;
        this.service_entity = a_2.b;
        this.description = a_2.b;
        this.timing = a_2.b;
    }

    public static Treadmill read(k_2 __root, a_2<String> __entityName)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read first under the intent name "Treadmill". The optional keys
        // follow.
        Treadmill __intention = new Treadmill(IntentUtils.readEntityType(__root, "Treadmill", __entityName));
        // Each optional key is read only when present. Missing keys keep the a_2.b default from
        // the constructor.
        if (__root.w("device")) {
            __intention.setDevice(IntentUtils.readSlot(__root.u("device"), String.class));
        }
        if (__root.w("room")) {
            __intention.setRoom(IntentUtils.readSlot(__root.u("room"), String.class));
        }
        if (__root.w("is_all_to_operate")) {
            __intention.setIsAllToOperate(IntentUtils.readSlot(__root.u("is_all_to_operate"), Boolean.class));
        }
        if (__root.w("sub_category")) {
            __intention.setSubCategory(IntentUtils.readSlot(__root.u("sub_category"), String.class));
        }
        if (__root.w("service_entity")) {
            __intention.setServiceEntity(IntentUtils.readSlot(__root.u("service_entity"), String.class));
        }
        if (__root.w("description")) {
            __intention.setDescription(IntentUtils.readSlot(__root.u("description"), String.class));
        }
        if (__root.w("timing")) {
            __intention.setTiming(IntentUtils.readSlot(__root.u("timing"), Miai.Datetime.class));
        }
        return __intention;
    }

    public static k_2 write(Treadmill __intention)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final r_2 __intent = (r_2) IntentUtils
            .writeEntityType(__intention.entity_type);
        if (__intention.device.b()) {
            // The raw (Slot) cast drops the generic type before writeSlot. Each key is emitted
            // only when b() is true, mirroring the presence checks in read.
            __intent.J(IntentUtils.writeSlot((Slot) __intention.device.a()), "device");
        }
        if (__intention.room.b()) {
            __intent.J(IntentUtils.writeSlot((Slot) __intention.room.a()), "room");
        }
        if (__intention.is_all_to_operate.b()) {
            __intent.J(IntentUtils.writeSlot((Slot) __intention.is_all_to_operate.a()), "is_all_to_operate");
        }
        if (__intention.sub_category.b()) {
            __intent.J(IntentUtils.writeSlot((Slot) __intention.sub_category.a()), "sub_category");
        }
        if (__intention.service_entity.b()) {
            __intent.J(IntentUtils.writeSlot((Slot) __intention.service_entity.a()), "service_entity");
        }
        if (__intention.description.b()) {
            __intent.J(IntentUtils.writeSlot((Slot) __intention.description.a()), "description");
        }
        if (__intention.timing.b()) {
            __intent.J(IntentUtils.writeSlot((Slot) __intention.timing.a()), "timing");
        }
        return __intent;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * 设备的自由描述
     */
    public a_2<Slot<String>> getDescription() {
        return description;
    }

    /**
     * 设备，跑步机
     */
    public a_2<Slot<String>> getDevice() {
        return device;
    }

    /**
     * 数据模型信息
     */
    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * Returns the wrapper itself, so callers must check b() before calling a().
     */
    public a_2<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    /**
     * 房间，书房，客厅
     */
    public a_2<Slot<String>> getRoom() {
        return room;
    }

    public a_2<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public a_2<Slot<String>> getSubCategory() {
        return sub_category;
    }

    /**
     * 时间段
     */
    public a_2<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    /**
     * 设备的自由描述
     */
    public Treadmill setDescription(Slot<String> description) {
        this.description = a_2.c(description);
        return this;
    }

    /**
     * 设备，跑步机
     */
    public Treadmill setDevice(Slot<String> device) {
        this.device = a_2.c(device);
        return this;
    }

    /**
     * 数据模型信息
     */
    @Required
    public Treadmill setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public Treadmill setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = a_2.c(is_all_to_operate);
        return this;
    }

    /**
     * 房间，书房，客厅
     */
    public Treadmill setRoom(Slot<String> room) {
        this.room = a_2.c(room);
        return this;
    }

    public Treadmill setServiceEntity(Slot<String> service_entity) {
        this.service_entity = a_2.c(service_entity);
        return this;
    }

    public Treadmill setSubCategory(Slot<String> sub_category) {
        this.sub_category = a_2.c(sub_category);
        return this;
    }

    /**
     * 时间段
     */
    public Treadmill setTiming(Slot<Miai.Datetime> timing) {
        this.timing = a_2.c(timing);
        return this;
    }

    /**
     * @param entityType 数据模型信息
     */
    public Treadmill(T entityType) {
        // Must initialise the same fields to a_2.b as the no-arg constructor. A field added to one
        // list but not the other would be null in write.
        this.device = a_2.b;
        this.room = a_2.b;
        this.is_all_to_operate = a_2.b;
        this.sub_category = a_2.b;
        this.service_entity = a_2.b;
        this.description = a_2.b;
        this.timing = a_2.b;
        this.entity_type = entityType;
    }
}
