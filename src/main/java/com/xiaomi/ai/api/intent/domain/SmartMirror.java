package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import g6.JsonNode;

import java.lang.reflect.InvocationTargetException;

import ml.OptionalValue;

import s6.JsonObjectNode;

/**
 * Smart-mirror intent entity with one required entity type and seven optional slots. Each optional
 * slot starts as OptionalValue.b and changes only through its setter, so read and write never meet
 * a null optional field.
 */
public class SmartMirror<T extends EntityType> extends IntentionEntity<T, general> {
    private OptionalValue<Slot<String>> description;
    private OptionalValue<Slot<String>> device;

    @Required
    private T entity_type;
    private OptionalValue<Slot<Boolean>> is_all_to_operate;
    private OptionalValue<Slot<String>> room;
    private OptionalValue<Slot<String>> service_entity;
    private OptionalValue<Slot<String>> sub_category;
    private OptionalValue<Slot<Miai.Datetime>> timing;

    /**
     * Entity type with no fields of its own. read ignores its node, and write adds no keys to the
     * node it returns.
     */
    public static class __switch implements EntityType {
        public static __switch read(JsonNode jsonNode) {
            return new __switch();
        }

        public static JsonObjectNode write(__switch switchEntity) {
            return IntentUtils.objectMapper.k();
        }
    }

    public static SmartMirror read(JsonNode jsonNode, OptionalValue<String> optionalValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read first because the constructor needs it. "SmartMirror" and
        // optionalValue go to IntentUtils.readEntityType unchanged.
        SmartMirror smartMirror = new SmartMirror(IntentUtils.readEntityType(jsonNode, "SmartMirror", optionalValue));
        // Each optional key is read only when jsonNode.w reports it, so a missing key leaves that
        // slot at its constructor default.
        if (jsonNode.w("device")) {
            smartMirror.setDevice(IntentUtils.readSlot(jsonNode.u("device"), String.class));
        }
        if (jsonNode.w("room")) {
            smartMirror.setRoom(IntentUtils.readSlot(jsonNode.u("room"), String.class));
        }
        if (jsonNode.w("is_all_to_operate")) {
            smartMirror.setIsAllToOperate(IntentUtils.readSlot(jsonNode.u("is_all_to_operate"), Boolean.class));
        }
        if (jsonNode.w("sub_category")) {
            smartMirror.setSubCategory(IntentUtils.readSlot(jsonNode.u("sub_category"), String.class));
        }
        if (jsonNode.w("service_entity")) {
            smartMirror.setServiceEntity(IntentUtils.readSlot(jsonNode.u("service_entity"), String.class));
        }
        if (jsonNode.w("description")) {
            smartMirror.setDescription(IntentUtils.readSlot(jsonNode.u("description"), String.class));
        }
        if (jsonNode.w("timing")) {
            smartMirror.setTiming(IntentUtils.readSlot(jsonNode.u("timing"), Miai.Datetime.class));
        }
        return smartMirror;
    }

    public static JsonNode write(SmartMirror smartMirror) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slots are added onto the node built from the entity type, so both share one object. The
        // cast throws ClassCastException if writeEntityType returns any other kind of node.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(smartMirror.entity_type);
        // A slot is written only when its b() check passes, matching the presence checks in read.
        if (smartMirror.device.b()) {
            node.J(IntentUtils.writeSlot((Slot) smartMirror.device.a()), "device");
        }
        if (smartMirror.room.b()) {
            node.J(IntentUtils.writeSlot((Slot) smartMirror.room.a()), "room");
        }
        if (smartMirror.is_all_to_operate.b()) {
            node.J(IntentUtils.writeSlot((Slot) smartMirror.is_all_to_operate.a()), "is_all_to_operate");
        }
        if (smartMirror.sub_category.b()) {
            node.J(IntentUtils.writeSlot((Slot) smartMirror.sub_category.a()), "sub_category");
        }
        if (smartMirror.service_entity.b()) {
            node.J(IntentUtils.writeSlot((Slot) smartMirror.service_entity.a()), "service_entity");
        }
        if (smartMirror.description.b()) {
            node.J(IntentUtils.writeSlot((Slot) smartMirror.description.a()), "description");
        }
        if (smartMirror.timing.b()) {
            node.J(IntentUtils.writeSlot((Slot) smartMirror.timing.a()), "timing");
        }
        return node;
    }

    @Override // com.xiaomi.ai.api.intent.IntentionEntity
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
     * Every setter returns this, so calls can be chained.
     */
    public SmartMirror setDescription(Slot<String> slot) {
        this.description = OptionalValue.c(slot);
        return this;
    }

    public SmartMirror setDevice(Slot<String> slot) {
        this.device = OptionalValue.c(slot);
        return this;
    }

    /**
     * Stores the value as given, without the OptionalValue wrapping the other setters use.
     */
    @Required
    public SmartMirror setEntityType(T t) {
        this.entity_type = t;
        return this;
    }

    public SmartMirror setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = OptionalValue.c(slot);
        return this;
    }

    public SmartMirror setRoom(Slot<String> slot) {
        this.room = OptionalValue.c(slot);
        return this;
    }

    public SmartMirror setServiceEntity(Slot<String> slot) {
        this.service_entity = OptionalValue.c(slot);
        return this;
    }

    public SmartMirror setSubCategory(Slot<String> slot) {
        this.sub_category = OptionalValue.c(slot);
        return this;
    }

    public SmartMirror setTiming(Slot<Miai.Datetime> slot) {
        this.timing = OptionalValue.c(slot);
        return this;
    }

    public SmartMirror(T t) {
        this.device = OptionalValue.b;
        this.room = OptionalValue.b;
        this.is_all_to_operate = OptionalValue.b;
        this.sub_category = OptionalValue.b;
        this.service_entity = OptionalValue.b;
        this.description = OptionalValue.b;
        this.timing = OptionalValue.b;
        this.entity_type = t;
    }

    /**
     * entity_type stays null here until setEntityType is called. write passes entity_type straight
     * to IntentUtils.writeEntityType.
     */
    public SmartMirror() {
        this.device = OptionalValue.b;
        this.room = OptionalValue.b;
        this.is_all_to_operate = OptionalValue.b;
        this.sub_category = OptionalValue.b;
        this.service_entity = OptionalValue.b;
        this.description = OptionalValue.b;
        this.timing = OptionalValue.b;
    }
}
