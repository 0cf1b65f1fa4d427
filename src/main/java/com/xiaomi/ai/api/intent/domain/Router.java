/*
 * Converts a Router intent between a Jackson JSON tree and a typed object: one required entity
 * type of type T and seven optional slots (device, room, is_all_to_operate, sub_category,
 * service_entity, description, timing). read has IntentUtils.readEntityType build the entity type
 * from the whole node, then passes each slot key it finds to IntentUtils.readSlot and stores the
 * result through a chained setter. write works the other way: it starts from the node
 * IntentUtils.writeEntityType builds for entity_type and adds a key only for slots that are
 * present. A slot missing from the input therefore stays Optional.EMPTY and is left out again on
 * write.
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
 * IntentionEntity takes general as its second type argument, yet entityValue here returns the
 * stored entity_type rather than a new general.
 */
public class Router<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * read always fills this through the constructor, but the no-argument constructor leaves it
     * null until setEntityType runs, and write hands it to writeEntityType as it is.
     */
    @Required
    private T entity_type;
    /**
     * Unset slots hold Optional.EMPTY, not null, so write can test isPresent without a null
     * check.
     */
    private Optional<Slot<String>> device = Optional.EMPTY;
    private Optional<Slot<String>> room = Optional.EMPTY;
    /**
     * The only Boolean slot, so read decodes it with Boolean.class instead of String.class.
     */
    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;
    private Optional<Slot<String>> sub_category = Optional.EMPTY;
    private Optional<Slot<String>> service_entity = Optional.EMPTY;
    private Optional<Slot<String>> description = Optional.EMPTY;
    /**
     * Typed as Miai.Datetime, so read passes Miai.Datetime.class to readSlot as the element type.
     */
    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;

    /**
     * general Constructor of Router
     */
    public Router() {
    }

    /**
     * general Constructor of Router
     */
    public Router(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * The three reflection exceptions in the throws clause reach the caller unchanged from the
     * IntentUtils calls, since the method catches nothing.
     */
    public static Router read(JsonNode jsonNode, Optional<String> instanceName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read from the whole node, not from a sub-key, using the name "Router"
        // and instanceName. It goes through the constructor, so it is set before any slot.
        Router instance = new Router(IntentUtils.readEntityType(jsonNode, "Router", instanceName));
        // Each slot is read only when its key exists, so a missing key leaves the field at
        // Optional.EMPTY. Jackson's has is true even for a key whose value is JSON null, so such a
        // key still reaches readSlot.
        if (jsonNode.has("device")) {
            instance.setDevice(IntentUtils.readSlot(jsonNode.get("device"), String.class));
        }
        if (jsonNode.has("room")) {
            instance.setRoom(IntentUtils.readSlot(jsonNode.get("room"), String.class));
        }
        if (jsonNode.has("is_all_to_operate")) {
            instance.setIsAllToOperate(IntentUtils.readSlot(jsonNode.get("is_all_to_operate"), Boolean.class));
        }
        if (jsonNode.has("sub_category")) {
            instance.setSubCategory(IntentUtils.readSlot(jsonNode.get("sub_category"), String.class));
        }
        if (jsonNode.has("service_entity")) {
            instance.setServiceEntity(IntentUtils.readSlot(jsonNode.get("service_entity"), String.class));
        }
        if (jsonNode.has("description")) {
            instance.setDescription(IntentUtils.readSlot(jsonNode.get("description"), String.class));
        }
        if (jsonNode.has("timing")) {
            instance.setTiming(IntentUtils.readSlot(jsonNode.get("timing"), Miai.Datetime.class));
        }
        return instance;
    }

    /**
     * Starts from the node built for entity_type. The cast throws ClassCastException if
     * writeEntityType returns anything other than an ObjectNode.
     */
    public static JsonNode write(Router instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode jsonNode = (ObjectNode) IntentUtils.writeEntityType(instance.entity_type);
        // Keys are added in this order after any keys writeEntityType already put in the node, and
        // ObjectNode keeps insertion order; set replaces an existing key that has the same name.
        if (instance.device.isPresent()) {
            jsonNode.set("device", IntentUtils.writeSlot(instance.device.get()));
        }
        if (instance.room.isPresent()) {
            jsonNode.set("room", IntentUtils.writeSlot(instance.room.get()));
        }
        if (instance.is_all_to_operate.isPresent()) {
            jsonNode.set("is_all_to_operate", IntentUtils.writeSlot(instance.is_all_to_operate.get()));
        }
        if (instance.sub_category.isPresent()) {
            jsonNode.set("sub_category", IntentUtils.writeSlot(instance.sub_category.get()));
        }
        if (instance.service_entity.isPresent()) {
            jsonNode.set("service_entity", IntentUtils.writeSlot(instance.service_entity.get()));
        }
        if (instance.description.isPresent()) {
            jsonNode.set("description", IntentUtils.writeSlot(instance.description.get()));
        }
        if (instance.timing.isPresent()) {
            jsonNode.set("timing", IntentUtils.writeSlot(instance.timing.get()));
        }
        return jsonNode;
    }

    /**
     * Returns the same object as getEntityType, so on an instance built with the no-argument
     * constructor it is null until setEntityType is called.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * Replaces the entity type in place and returns this for chaining; the next write serialises
     * the new value.
     */
    @Required
    public Router setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Returns the Optional wrapper itself, which is Optional.EMPTY when read found no device key
     * and no setter has run; callers test isPresent before get.
     */
    public Optional<Slot<String>> getDevice() {
        return this.device;
    }

    /**
     * Optional.of marks the slot present, so write will include it. It maps null to EMPTY,
     * so passing null clears the slot.
     */
    public Router setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    public Optional<Slot<String>> getRoom() {
        return this.room;
    }

    /**
     * Works like setDevice: wrapping with Optional.of marks the room as present for write.
     */
    public Router setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    /**
     * Stores the Boolean slot wrapped in Optional.of, so write emits is_all_to_operate from then
     * on.
     */
    public Router setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public Optional<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public Router setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public Router setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public Optional<Slot<String>> getDescription() {
        return this.description;
    }

    public Router setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    /**
     * Wrapping marks timing present, so write emits it through IntentUtils.writeSlot with its
     * Miai.Datetime value.
     */
    public Router setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }
}
