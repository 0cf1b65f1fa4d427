/*
 * Models a device-control intent defined entirely by its entity type T: notSupported, which
 * carries a required name slot, or the slot-free mistakeWakeUp and pureNumber. read delegates to
 * IntentUtils.readEntityType with the domain name "DeviceControl", and write returns the node
 * produced by IntentUtils.writeEntityType without adding anything, so the JSON form is exactly the
 * entity type's. entityValue returns the stored entity type.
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

/**
 * @field           类型         可空   约束       格式    默认值
 * entity_type      T
 *
 */
public class DeviceControl<T extends EntityType>
    extends IntentionEntity<T, general>
{
    /**
     * Only state of the intent; null after the no-argument constructor until setEntityType is
     * called.
     */
    @Required
    private T entity_type;

    /**
     * 获取实体类型
     */
    @Required
    public T getEntityType() { return entity_type; }

    /**
     * 设置实体类型
     */
    @Required
    public DeviceControl setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    public static class notSupported
        implements EntityType
    {
        /**
         * Required and held as a plain Slot, so it is null, not empty, after the no-argument
         * constructor.
         */
        @Required
        private Slot<String> name;

        /**
         * 获取名称slot
         */
        @Required
        public Slot<String> getName() { return name; }

        /**
         * 设置名称slot
         */
        @Required
        public notSupported setName(Slot<String> value) {
            this.name = value;
            return this;
        }

        public static notSupported read(JsonNode collector) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            notSupported obj = new notSupported();
            // No has check: the name key is required, and Jackson's get returns null when it is
            // missing, which is passed on to readSlot.
            obj.setName(IntentUtils.readSlot(collector.get("name"), String.class));
            return obj;
        }

        public static ObjectNode write(notSupported obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode collector = IntentUtils.objectMapper.createObjectNode();
            // Written without a presence check, so name is expected to be set before write.
            collector.set("name", IntentUtils.writeSlot(obj.name));
            return collector;
        }
        public notSupported() {}
        public notSupported(Slot<String> name) {
            this.name = name;
        }
    }

    public static class mistakeWakeUp
        implements EntityType
    {

        public static mistakeWakeUp read(JsonNode collector) {
            mistakeWakeUp obj = new mistakeWakeUp();
            return obj;
        }

        public static ObjectNode write(mistakeWakeUp obj) {
            ObjectNode collector = IntentUtils.objectMapper.createObjectNode();
            return collector;
        }
    }

    public static class pureNumber
        implements EntityType
    {

        public static pureNumber read(JsonNode collector) {
            pureNumber obj = new pureNumber();
            return obj;
        }

        public static ObjectNode write(pureNumber obj) {
            ObjectNode collector = IntentUtils.objectMapper.createObjectNode();
            return collector;
        }
    }
    public DeviceControl() {}

    public static DeviceControl read(JsonNode collector, Optional<String> name) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The name argument is passed only to readEntityType; the intent itself has no slots to
        // read.
        return new DeviceControl(IntentUtils.readEntityType(collector, "DeviceControl", name));
    }

    public static JsonNode write(DeviceControl obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast to ObjectNode assumes writeEntityType returns an object node; the declared
        // return type is still JsonNode.
        return (ObjectNode) IntentUtils.writeEntityType(obj.entity_type);
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    public DeviceControl(T entity_type) {
        this.entity_type = entity_type;
    }
}
