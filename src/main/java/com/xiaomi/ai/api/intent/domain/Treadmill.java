/*
 * Converts a device-control intent, for example for a treadmill, between JSON and a typed object.
 * Apart from the @Required entity type, every slot is optional. Both constructors put
 * Optional.EMPTY into the seven optional fields. read then sets only the fields whose keys exist
 * in the node, and write emits only the fields whose Optional is present, so absent keys stay
 * absent across a round trip. The nested classes implement EntityType. speedLevel is the only one
 * with a payload, an optional number slot handled the same way, while the rest read to empty
 * instances and write empty objects.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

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
    private Optional<Slot<String>> device;

    /**
     * 房间，书房，客厅
     */
    private Optional<Slot<String>> room;

    /**
     * Like the other optional fields, it starts as Optional.EMPTY. It is only written when a value was set.
     */
    private Optional<Slot<Boolean>> is_all_to_operate;

    /**
     * Filled by setSubCategory from the "sub_category" key in read, and written back under the
     * same key only when present.
     */
    private Optional<Slot<String>> sub_category;

    /**
     * Filled by setServiceEntity from the "service_entity" key in read, and written back under the
     * same key only when present.
     */
    private Optional<Slot<String>> service_entity;

    /**
     * 设备的自由描述
     */
    private Optional<Slot<String>> description;

    /**
     * 时间段
     */
    private Optional<Slot<Miai.Datetime>> timing;

    /**
     * 以下为内部数据模型
     */

    /**
     * 现在的行走卡路里
     */
    public static class currentCalorieConsumption implements EntityType {
        public currentCalorieConsumption() {
        }

        /**
         * Ignores __root: the class has no fields, so any node yields a new empty instance.
         */
        public static currentCalorieConsumption read(JsonNode __root) {
            /* 描述“currentCalorieConsumption”的意图所需填充的数据模型 */
            return new currentCalorieConsumption();
        }

        /**
         * Emits an empty object whatever __entity holds.
         */
        public static ObjectNode write(currentCalorieConsumption __entity) {
            ObjectNode __root = IntentUtils.objectMapper.createObjectNode();
            return __root;
        }
    }

    /**
     * 速度档位
     */
    public static class speedLevel implements EntityType {
        /**
         * Starts as Optional.EMPTY rather than null, because write calls value.isPresent() unconditionally.
         */
        private Optional<Slot<Miai.Number>> value;

        public speedLevel() {
            this.value = Optional.EMPTY;
        }

        /**
         * 跑步机调速档位
         */
        public static speedLevel read(JsonNode __root)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            /* 描述“speedLevel”的意图所需填充的数据模型 */
            speedLevel entity = new speedLevel();
            // The key is only read when present. An absent key leaves value at Optional.EMPTY, so write
            // skips it and the round trip stays empty.
            if (__root.has("value")) {
                // The slot is read as Miai.Number and wrapped through setValue.
                entity.setValue(IntentUtils.readSlot(__root.get("value"), Miai.Number.class));
            }
            return entity;
        }

        /**
         * Mirrors read: the output contains "value" only when the field is present.
         */
        public static ObjectNode write(speedLevel __entity)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode __root = IntentUtils.objectMapper.createObjectNode();
            if (__entity.value.isPresent()) {
                // get() is reached only after isPresent() returned true.
                __root.set("value", IntentUtils.writeSlot(__entity.value.get()));
            }
            return __root;
        }

        /**
         * Returns the wrapper itself, so callers check isPresent() before get().
         */
        public Optional<Slot<Miai.Number>> getValue() {
            return value;
        }

        /**
         * Always wraps the slot with Optional.of, which maps null to EMPTY, so passing null clears
         * the field.
         */
        public speedLevel setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }
    }

    /**
     * Like currentCalorieConsumption, it has no fields: read ignores its node and write returns an
     * empty object.
     */
    public static class __switch implements EntityType {
        public __switch() {
        }

        public static __switch read(JsonNode __root) {
            /* 描述“__switch”的意图所需填充的数据模型 */
            return new __switch();
        }

        public static ObjectNode write(__switch __entity) {
            ObjectNode __root = IntentUtils.objectMapper.createObjectNode();
            return __root;
        }
    }

    /**
     * Has no fields: read ignores its node and write returns an empty object.
     */
    public static class workingTime implements EntityType {
        public workingTime() {
        }

        public static workingTime read(JsonNode __root) {
            /* 描述“workingTime”的意图所需填充的数据模型 */
            return new workingTime();
        }

        public static ObjectNode write(workingTime __entity) {
            ObjectNode __root = IntentUtils.objectMapper.createObjectNode();
            return __root;
        }
    }

    /**
     * 当前行走距离
     */
    public static class currentDistance implements EntityType {
        public currentDistance() {
        }

        /**
         * Ignores __root and returns a new empty instance.
         */
        public static currentDistance read(JsonNode __root) {
            /* 描述“currentDistance”的意图所需填充的数据模型 */
            return new currentDistance();
        }

        public static ObjectNode write(currentDistance __entity) {
            ObjectNode __root = IntentUtils.objectMapper.createObjectNode();
            return __root;
        }
    }

    /**
     * 现在的行走步数
     */
    public static class currentStepCount implements EntityType {
        public currentStepCount() {
        }

        /**
         * Ignores __root and returns a new empty instance.
         */
        public static currentStepCount read(JsonNode __root) {
            /* 描述“currentStepCount”的意图所需填充的数据模型 */
            return new currentStepCount();
        }

        public static ObjectNode write(currentStepCount __entity) {
            ObjectNode __root = IntentUtils.objectMapper.createObjectNode();
            return __root;
        }
    }

    /**
     * Every optional field starts as Optional.EMPTY rather than null. write calls .isPresent() on each one, so a
     * null field would throw NullPointerException there.
     */
    public Treadmill() {
        this.device = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.is_all_to_operate = Optional.EMPTY;
        this.sub_category = Optional.EMPTY;
        this.service_entity = Optional.EMPTY;
        this.description = Optional.EMPTY;
        this.timing = Optional.EMPTY;
    }

    /**
     * The entity type is resolved first under the name "Treadmill" and passed to the one-argument
     * constructor. That constructor sets the seven optional fields to EMPTY before any key is
     * checked.
     */
    public static Treadmill read(JsonNode __root, Optional<String> __entityName)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Treadmill __intention = new Treadmill(IntentUtils.readEntityType(__root, "Treadmill", __entityName));
        // Each optional key is read only when present. Missing keys keep the Optional.EMPTY default from
        // the constructor.
        if (__root.has("device")) {
            __intention.setDevice(IntentUtils.readSlot(__root.get("device"), String.class));
        }
        if (__root.has("room")) {
            __intention.setRoom(IntentUtils.readSlot(__root.get("room"), String.class));
        }
        if (__root.has("is_all_to_operate")) {
            // is_all_to_operate is the only slot read as Boolean. timing below is read as
            // Miai.Datetime, and the other five are read as String.
            __intention.setIsAllToOperate(IntentUtils.readSlot(__root.get("is_all_to_operate"), Boolean.class));
        }
        if (__root.has("sub_category")) {
            __intention.setSubCategory(IntentUtils.readSlot(__root.get("sub_category"), String.class));
        }
        if (__root.has("service_entity")) {
            __intention.setServiceEntity(IntentUtils.readSlot(__root.get("service_entity"), String.class));
        }
        if (__root.has("description")) {
            __intention.setDescription(IntentUtils.readSlot(__root.get("description"), String.class));
        }
        if (__root.has("timing")) {
            __intention.setTiming(IntentUtils.readSlot(__root.get("timing"), Miai.Datetime.class));
        }
        return __intention;
    }

    /**
     * Builds on the entity type node and then adds the present optional slots in a fixed order:
     * device, room, is_all_to_operate, sub_category, service_entity, description, timing.
     */
    public static JsonNode write(Treadmill __intention)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast to ObjectNode throws ClassCastException if writeEntityType returns another kind
        // of node.
        final ObjectNode __intent = (ObjectNode) IntentUtils
            .writeEntityType(__intention.entity_type);
        if (__intention.device.isPresent()) {
            // The raw (Slot) cast drops the generic type before writeSlot. Each key is emitted
            // only when isPresent() is true, mirroring the presence checks in read.
            __intent.set("device", IntentUtils.writeSlot((Slot) __intention.device.get()));
        }
        if (__intention.room.isPresent()) {
            __intent.set("room", IntentUtils.writeSlot((Slot) __intention.room.get()));
        }
        if (__intention.is_all_to_operate.isPresent()) {
            __intent.set("is_all_to_operate", IntentUtils.writeSlot((Slot) __intention.is_all_to_operate.get()));
        }
        if (__intention.sub_category.isPresent()) {
            __intent.set("sub_category", IntentUtils.writeSlot((Slot) __intention.sub_category.get()));
        }
        if (__intention.service_entity.isPresent()) {
            __intent.set("service_entity", IntentUtils.writeSlot((Slot) __intention.service_entity.get()));
        }
        if (__intention.description.isPresent()) {
            __intent.set("description", IntentUtils.writeSlot((Slot) __intention.description.get()));
        }
        if (__intention.timing.isPresent()) {
            // timing is written under the same key read uses, so a Miai.Datetime slot survives a
            // round trip under "timing".
            __intent.set("timing", IntentUtils.writeSlot((Slot) __intention.timing.get()));
        }
        return __intent;
    }

    /**
     * Returns the same field as getEntityType.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * 设备的自由描述
     */
    public Optional<Slot<String>> getDescription() {
        return description;
    }

    /**
     * 设备，跑步机
     */
    public Optional<Slot<String>> getDevice() {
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
     * Returns the wrapper itself, so callers must check isPresent() before calling get().
     */
    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    /**
     * 房间，书房，客厅
     */
    public Optional<Slot<String>> getRoom() {
        return room;
    }

    /**
     * Returns the wrapper, which is Optional.EMPTY unless setServiceEntity has run.
     */
    public Optional<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public Optional<Slot<String>> getSubCategory() {
        return sub_category;
    }

    /**
     * 时间段
     */
    public Optional<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    /**
     * 设备的自由描述
     */
    public Treadmill setDescription(Slot<String> description) {
        // The slot is wrapped with Optional.of, so a later write emits the "description" key.
        this.description = Optional.of(description);
        return this;
    }

    /**
     * 设备，跑步机
     */
    public Treadmill setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    /**
     * 数据模型信息
     */
    @Required
    public Treadmill setEntityType(T entityType) {
        // Replaces the type in place; write reads the field directly.
        this.entity_type = entityType;
        return this;
    }

    /**
     * read calls this only when the "is_all_to_operate" key exists, so the field otherwise keeps
     * the constructor's EMPTY.
     */
    public Treadmill setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    /**
     * 房间，书房，客厅
     */
    public Treadmill setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public Treadmill setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public Treadmill setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    /**
     * 时间段
     */
    public Treadmill setTiming(Slot<Miai.Datetime> timing) {
        // The slot is wrapped with Optional.of, so a later write emits the "timing" key.
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * @param entityType 数据模型信息
     */
    public Treadmill(T entityType) {
        // Must initialise the same fields to Optional.EMPTY as the no-arg constructor. A field added to one
        // list but not the other would be null in write.
        this.device = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.is_all_to_operate = Optional.EMPTY;
        this.sub_category = Optional.EMPTY;
        this.service_entity = Optional.EMPTY;
        this.description = Optional.EMPTY;
        this.timing = Optional.EMPTY;
        // entity_type is the one field without an Optional wrapper. It is set from the argument as
        // given.
        this.entity_type = entityType;
    }
}
