/*
 * Converts a TemperatureHumiditySensor intent between Jackson JSON trees and Java objects, using
 * the same seven optional slots as Television plus a required entity type. read gets the entity
 * type from IntentUtils.readEntityType, passes it to the constructor, and then fills each optional
 * slot whose key is present. write starts from the node that IntentUtils.writeEntityType returns
 * and adds each present slot under the same key. Slot values go through IntentUtils.readSlot and
 * writeSlot. The single nested entity type, battery, carries no data.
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
 * T is the entity type, returned by both entityValue and getEntityType. The second argument to
 * IntentionEntity is always general.
 */
public class TemperatureHumiditySensor<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Each optional slot starts as Optional.EMPTY and changes only through its setter. read leaves any
     * absent key at this value.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    /**
     * Required and stored without Optional; the no-argument constructor leaves it null until
     * setEntityType assigns it.
     */
    @Required
    private T entity_type;

    /**
     * Gives IntentionEntity the same value that getEntityType returns.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * The domain name "TemperatureHumiditySensor" goes to readEntityType along with entityType.
     * Each optional key is read only when node.has reports it, and the keys must match those in
     * write.
     */
    public static TemperatureHumiditySensor read(JsonNode node, Optional<String> entityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is resolved before any slot, because read creates the object only
        // through the one-argument constructor. For example, a node with "device" and
        // "is_all_to_operate" yields those two slots present and the other five at Optional.EMPTY.
        TemperatureHumiditySensor result=new TemperatureHumiditySensor(IntentUtils.readEntityType(node,"TemperatureHumiditySensor",entityType));
        if (node.has("device"))
            result.setDevice(IntentUtils.readSlot(node.get("device"),String.class));
        if (node.has("room"))
            result.setRoom(IntentUtils.readSlot(node.get("room"),String.class));
        if (node.has("is_all_to_operate"))
            result.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"),Boolean.class));
        if (node.has("sub_category"))
            result.setSubCategory(IntentUtils.readSlot(node.get("sub_category"),String.class));
        if (node.has("service_entity"))
            result.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"),String.class));
        if (node.has("description"))
            result.setDescription(IntentUtils.readSlot(node.get("description"),String.class));
        if (node.has("timing"))
            result.setTiming(IntentUtils.readSlot(node.get("timing"),Miai.Datetime.class));
        return result;
    }

    public static JsonNode write(TemperatureHumiditySensor obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast works only if writeEntityType returns an ObjectNode, otherwise it throws
        // ClassCastException. The slot entries then go onto that same node through node.set.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(obj.entity_type);
        // Slots are added in the same order that read checks them. An absent slot adds no key, so
        // an object with no slots set writes only the entity-type node.
        if (obj.device.isPresent())
            node.set("device", IntentUtils.writeSlot(obj.device.get()));
        if (obj.room.isPresent())
            node.set("room", IntentUtils.writeSlot(obj.room.get()));
        if (obj.is_all_to_operate.isPresent())
            node.set("is_all_to_operate", IntentUtils.writeSlot(obj.is_all_to_operate.get()));
        if (obj.sub_category.isPresent())
            node.set("sub_category", IntentUtils.writeSlot(obj.sub_category.get()));
        if (obj.service_entity.isPresent())
            node.set("service_entity", IntentUtils.writeSlot(obj.service_entity.get()));
        if (obj.description.isPresent())
            node.set("description", IntentUtils.writeSlot(obj.description.get()));
        if (obj.timing.isPresent())
            node.set("timing", IntentUtils.writeSlot(obj.timing.get()));
        // The node returned is the one writeEntityType built, with the slot entries added to it in
        // place.
        return node;
    }

    public Optional<Slot<String>> getDevice() { return this.device; }

    public Optional<Slot<String>> getRoom() { return this.room; }

    public Optional<Slot<Boolean>> getIsAllToOperate() { return this.is_all_to_operate; }

    public Optional<Slot<String>> getSubCategory() { return this.sub_category; }

    public Optional<Slot<String>> getServiceEntity() { return this.service_entity; }

    public Optional<Slot<String>> getDescription() { return this.description; }

    public Optional<Slot<Miai.Datetime>> getTiming() { return this.timing; }

    @Required
    public T getEntityType() { return this.entity_type; }

    /**
     * Leaves entity_type null and all seven slots at Optional.EMPTY.
     */
    public TemperatureHumiditySensor() {
    }

    public TemperatureHumiditySensor(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Each setter wraps its slot with Optional.of and returns this for chaining. Calling a setter
     * again replaces the earlier slot.
     */
    public TemperatureHumiditySensor setDevice(Slot<String> slot) {
        this.device = Optional.of(slot);
        return this;
    }

    public TemperatureHumiditySensor setRoom(Slot<String> slot) {
        this.room = Optional.of(slot);
        return this;
    }

    public TemperatureHumiditySensor setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = Optional.of(slot);
        return this;
    }

    public TemperatureHumiditySensor setSubCategory(Slot<String> slot) {
        this.sub_category = Optional.of(slot);
        return this;
    }

    public TemperatureHumiditySensor setServiceEntity(Slot<String> slot) {
        this.service_entity = Optional.of(slot);
        return this;
    }

    public TemperatureHumiditySensor setDescription(Slot<String> slot) {
        this.description = Optional.of(slot);
        return this;
    }

    public TemperatureHumiditySensor setTiming(Slot<Miai.Datetime> slot) {
        this.timing = Optional.of(slot);
        return this;
    }

    /**
     * Stores the entity type directly rather than wrapped, unlike the slot setters above.
     */
    @Required
    public TemperatureHumiditySensor setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Entity type with no fields: read ignores the node, and write adds nothing to
     * objectMapper.createObjectNode().
     */
    public static class battery implements EntityType {
        /**
         * node is never dereferenced, so any node, including null, yields a new battery.
         */
        public static battery read(JsonNode node) {
            battery value = new battery();
            return value;
        }

        public static ObjectNode write(battery obj) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }
}
