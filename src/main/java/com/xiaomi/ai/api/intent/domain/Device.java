/*
 * Models a device intent whose kind is carried by an entity type T, one of the nested entity
 * classes such as status or bluetooth, plus a required device-type slot and optional name and id
 * slots. read builds the entity type through IntentUtils.readEntityType and then fills the slots
 * from the same JSON object. write does the reverse, starting from the node produced for the
 * entity type and adding slot keys to it, so entity fields and slots share one flat object.
 * DeviceInfo and DeviceType map between enum constants and their string names, falling back to the
 * first constant when no name matches.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * @field           类型         可空   约束       格式    默认值
 * device_type      DeviceType
 * device_name      String        X
 * device_id        String        X
 *
 */
public class Device<T extends EntityType>
    extends IntentionEntity<T, general>
{
    /**
     * Returned by entityValue; stays null if the no-argument constructor is used and setEntityType
     * is never called.
     */
    @Required
    private T entity_type;
    @Required
    private Slot<DeviceType> device_type;
    /**
     * Optional slots start empty and are written only when present.
     */
    private Optional<Slot<String>> device_name = Optional.EMPTY;
    private Optional<Slot<String>> device_id = Optional.EMPTY;

    /**
     * 获取实体类型
     */
    @Required
    public T getEntityType() { return entity_type; }

    /**
     * 设置实体类型
     */
    @Required
    public Device setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    /**
     * 获取设备类型slot
     */
    @Required
    public Slot<DeviceType> getDeviceType() { return device_type; }

    /**
     * 设置设备类型slot
     */
    @Required
    public Device setDeviceType(Slot<DeviceType> value) {
        this.device_type = value;
        return this;
    }

    /**
     * 获取设备名slot
     */
    public Optional<Slot<String>> getDeviceName() { return device_name; }

    /**
     * 设置设备名slot
     */
    public Device setDeviceName(Slot<String> value) {
        this.device_name = Optional.of(value);
        return this;
    }

    /**
     * 获取设备id slot
     */
    public Optional<Slot<String>> getDeviceId() { return device_id; }

    /**
     * 设置设备id slot
     */
    public Device setDeviceId(Slot<String> value) {
        this.device_id = Optional.of(value);
        return this;
    }

    /**
     * Entity types with no slots read to a new instance and write to an empty object; among
     * Device's entity types only status carries a slot.
     */
    public static class systemVersion
        implements EntityType
    {

        public static systemVersion read(JsonNode collector) {
            systemVersion obj = new systemVersion();
            return obj;
        }

        public static ObjectNode write(systemVersion obj) {
            ObjectNode collector = IntentUtils.objectMapper.createObjectNode();
            return collector;
        }
    }

    public static class storage
        implements EntityType
    {

        public static storage read(JsonNode collector) {
            storage obj = new storage();
            return obj;
        }

        public static ObjectNode write(storage obj) {
            ObjectNode collector = IntentUtils.objectMapper.createObjectNode();
            return collector;
        }
    }

    /**
     * @field           类型         可空   约束       格式    默认值
     * info             DeviceInfo        X
     *
     */
    public static class status
        implements EntityType
    {
        /**
         * read sets this only when an "info" key exists, and write emits "info" only when the slot
         * is present, so {} reads to a status with no info.
         */
        private Optional<Slot<DeviceInfo>> info = Optional.EMPTY;

        /**
         * 获取设备信息slot
         */
        public Optional<Slot<DeviceInfo>> getInfo() { return info; }

        /**
         * 设置设备信息slot
         */
        public status setInfo(Slot<DeviceInfo> value) {
            this.info = Optional.of(value);
            return this;
        }

        public static status read(JsonNode collector) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            status obj = new status();
            if(collector.has("info")) {
                obj.setInfo(IntentUtils.readSlot(collector.get("info"), DeviceInfo.class));
            }
            return obj;
        }

        public static ObjectNode write(status obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode collector = IntentUtils.objectMapper.createObjectNode();
            if(obj.info.isPresent()) {
                collector.set("info", IntentUtils.writeSlot(obj.info.get()));
            }
            return collector;
        }
    }

    public static class setting
        implements EntityType
    {

        public static setting read(JsonNode collector) {
            setting obj = new setting();
            return obj;
        }

        public static ObjectNode write(setting obj) {
            ObjectNode collector = IntentUtils.objectMapper.createObjectNode();
            return collector;
        }
    }

    public static class screen
        implements EntityType
    {

        public static screen read(JsonNode collector) {
            screen obj = new screen();
            return obj;
        }

        public static ObjectNode write(screen obj) {
            ObjectNode collector = IntentUtils.objectMapper.createObjectNode();
            return collector;
        }
    }

    public static class ringtone
        implements EntityType
    {

        public static ringtone read(JsonNode collector) {
            ringtone obj = new ringtone();
            return obj;
        }

        public static ObjectNode write(ringtone obj) {
            ObjectNode collector = IntentUtils.objectMapper.createObjectNode();
            return collector;
        }
    }

    public static class mic
        implements EntityType
    {

        public static mic read(JsonNode collector) {
            mic obj = new mic();
            return obj;
        }

        public static ObjectNode write(mic obj) {
            ObjectNode collector = IntentUtils.objectMapper.createObjectNode();
            return collector;
        }
    }

    public static class flashlight
        implements EntityType
    {

        public static flashlight read(JsonNode collector) {
            flashlight obj = new flashlight();
            return obj;
        }

        public static ObjectNode write(flashlight obj) {
            ObjectNode collector = IntentUtils.objectMapper.createObjectNode();
            return collector;
        }
    }

    public static class bluetooth
        implements EntityType
    {

        public static bluetooth read(JsonNode collector) {
            bluetooth obj = new bluetooth();
            return obj;
        }

        public static ObjectNode write(bluetooth obj) {
            ObjectNode collector = IntentUtils.objectMapper.createObjectNode();
            return collector;
        }
    }

    public static enum DeviceInfo {
        /**
         * Marks Imei as the value Jackson uses for an unknown enum name, when the mapper enables
         * reading unknown values as the default.
         */
        @JsonEnumDefaultValue
        Imei(1, "imei"),Model(2, "model"),Cpu(3, "cpu");

        /**
         * name is the lookup key used by find and the string write produces; id is exposed only
         * through getId.
         */
        private String name;
        private int id;

        private DeviceInfo(int id, String value) {
            this.id = id;
            this.name = value;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Matches name exactly and case-sensitively, e.g. find("model") gives Model. With no
         * match, including null or "Model", it falls back to the first constant, Imei, so the
         * result is never null.
         */
        public static DeviceInfo find(String name) {
            for(DeviceInfo entry : DeviceInfo.values()) {
                if(entry.name.equals(name)) {
                    return entry;
                }
            }
            return DeviceInfo.values().length > 0 ? DeviceInfo.values()[0] : null;
        }

        public static DeviceInfo read(String name) {
            return find(name);
        }

        /**
         * Inverse of read for every constant: write(Cpu) gives "cpu" and read("cpu") gives Cpu
         * back. value must not be null.
         */
        public static String write(DeviceInfo value) {
            return value.getName();
        }
    }

    public static enum DeviceType {
        @JsonEnumDefaultValue
        Default(0, "Default"),Phone(1, "Phone"),SoundBox(2, "SoundBox"),HeadPhone(3, "HeadPhone"),TV(4, "TV"),Alarm(5, "Alarm"),Watch(6, "Watch"),Bluetooth(7, "Bluetooth"),PersonalComputer(8, "PersonalComputer"),Pad(9, "Pad"),ScreenSoundBox(10, "ScreenSoundBox"),Vehicle(11, "Vehicle");

        private String name;
        private int id;

        private DeviceType(int id, String value) {
            this.id = id;
            this.name = value;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Case-sensitive exact match: find("TV") gives TV but find("tv") falls back to Default,
         * the first constant, so the result is never null.
         */
        public static DeviceType find(String name) {
            for(DeviceType entry : DeviceType.values()) {
                if(entry.name.equals(name)) {
                    return entry;
                }
            }
            return DeviceType.values().length > 0 ? DeviceType.values()[0] : null;
        }

        public static DeviceType read(String name) {
            return find(name);
        }

        public static String write(DeviceType value) {
            return value.getName();
        }
    }
    /**
     * Leaves entity_type and device_type null; read uses the one-argument constructor instead.
     */
    public Device() {}

    /**
     * Reads the entity type first, then the slots from the same node. The name argument is passed
     * only to readEntityType.
     */
    public static Device read(JsonNode collector, Optional<String> name) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Device obj = new Device(IntentUtils.readEntityType(collector, "Device", name));
        // device_type is read without a has check because it is required; Jackson's get returns
        // null when the key is absent, and that null is what reaches readSlot.
        obj.setDeviceType(IntentUtils.readSlot(collector.get("device_type"), DeviceType.class));
        if(collector.has("device_name")) {
            obj.setDeviceName(IntentUtils.readSlot(collector.get("device_name"), String.class));
        }
        if(collector.has("device_id")) {
            obj.setDeviceId(IntentUtils.readSlot(collector.get("device_id"), String.class));
        }
        return obj;
    }

    public static JsonNode write(Device obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slot keys are set directly on the node returned for the entity type, not on a separate
        // wrapper. The cast assumes that node is an ObjectNode.
        ObjectNode collector = (ObjectNode) IntentUtils.writeEntityType(obj.entity_type);
        // device_type is written unconditionally, matching its required status, so the slot is
        // expected to be set before write is called.
        collector.set("device_type", IntentUtils.writeSlot(obj.device_type));
        if(obj.device_name.isPresent()) {
            collector.set("device_name", IntentUtils.writeSlot(obj.device_name.get()));
        }
        if(obj.device_id.isPresent()) {
            collector.set("device_id", IntentUtils.writeSlot(obj.device_id.get()));
        }
        return collector;
    }

    /**
     * Returns the stored entity type directly, unlike the slot-free intents, which create a new
     * general.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    public Device(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Sets both required fields at once; the optional slots stay empty.
     */
    public Device(T entity_type, Slot<DeviceType> device_type) {
        this.entity_type = entity_type;
        this.device_type = device_type;
    }
}
