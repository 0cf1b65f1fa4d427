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

/**
 * Doorbell domain entity. T is the entity type chosen when the entity is read, and all seven slots
 * below are optional.
 */
public class Doorbell<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    /**
     * Optional slots start as OptionalValue.EMPTY. An entity read without the key, or built
     * without calling the setter, reports the slot as absent instead of null.
     */
    private OptionalValue<Slot<String>> device = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> room = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<Boolean>> is_all_to_operate = (OptionalValue<Slot<Boolean>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> sub_category = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> service_entity = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> description = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<Miai.Datetime>> timing = (OptionalValue<Slot<Miai.Datetime>>) OptionalValue.EMPTY;

    /**
     * Entity type with no slots. read ignores the node, and write puts nothing from the entity
     * into its output.
     */
    public static class battery implements EntityType {
        public battery() {
        }

        public static battery read(k_2 jsonNode) {
            return new battery();
        }

        public static r_2 write(battery entity) {
            return IntentUtils.objectMapper.k();
        }
    }

    /**
     * Leaves the required entity_type null until setEntityType is called.
     */
    public Doorbell() {
    }

    /**
     * entityTypeName goes to IntentUtils.readEntityType together with the domain name "Doorbell".
     * Each optional slot is set only when its guard holds; otherwise it keeps its EMPTY default.
     */
    public static Doorbell read(k_2 jsonNode, OptionalValue<String> entityTypeName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Doorbell entity = new Doorbell(IntentUtils.readEntityType(jsonNode, "Doorbell", entityTypeName));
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
     * Starts from the node built for entity_type and adds only slots that are present. An absent
     * slot produces no key rather than a null entry.
     */
    public static k_2 write(Doorbell entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 objectNode = (r_2)IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.isPresent()) {
            // The raw Slot cast is needed because the parameter is a raw Doorbell, which erases
            // the slot's type argument.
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

    /**
     * Returns the same object as getEntityType.
     */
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

    /**
     * Setters wrap the slot with OptionalValue.of and return this so calls can be chained. No
     * method here resets a slot back to EMPTY.
     */
    public Doorbell setDescription(Slot<String> slot) {
        this.description = OptionalValue.of(slot);
        return this;
    }

    public Doorbell setDevice(Slot<String> slot) {
        this.device = OptionalValue.of(slot);
        return this;
    }

    @Required
    public Doorbell setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public Doorbell setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = OptionalValue.of(slot);
        return this;
    }

    public Doorbell setRoom(Slot<String> slot) {
        this.room = OptionalValue.of(slot);
        return this;
    }

    public Doorbell setServiceEntity(Slot<String> slot) {
        this.service_entity = OptionalValue.of(slot);
        return this;
    }

    public Doorbell setSubCategory(Slot<String> slot) {
        this.sub_category = OptionalValue.of(slot);
        return this;
    }

    public Doorbell setTiming(Slot<Miai.Datetime> slot) {
        this.timing = OptionalValue.of(slot);
        return this;
    }

    public Doorbell(T entityType) {
        this.entity_type = entityType;
    }
}
