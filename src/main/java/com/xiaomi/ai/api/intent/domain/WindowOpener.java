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
 * WindowOpener has a required entity_type, read under the name "WindowOpener", and seven optional
 * slots. Each slot is set only when its key is present in node.
 */
public class WindowOpener<T extends EntityType> extends IntentionEntity<T, general> {
    private a_2<Slot<String>> device = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<String>> room = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<Boolean>> is_all_to_operate = (a_2<Slot<Boolean>>) a_2.b;
    private a_2<Slot<String>> sub_category = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<String>> service_entity = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<String>> description = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<Miai.Datetime>> timing = (a_2<Slot<Miai.Datetime>>) a_2.b;
    @Required
    private T entity_type;

    /**
     * The no-argument constructor leaves entity_type null. read uses the one-argument constructor
     * instead.
     */
    public WindowOpener() {
    }

    public static WindowOpener read(k_2 node, a_2<String> defaultValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // entity_type is read first. Each optional slot after it is set only when node.w reports
        // its key.
        WindowOpener entity = new WindowOpener(IntentUtils.readEntityType(node, "WindowOpener", defaultValue));
        if (node.w("device")) {
            entity.setDevice(IntentUtils.readSlot(node.u("device"), String.class));
        }
        if (node.w("room")) {
            entity.setRoom(IntentUtils.readSlot(node.u("room"), String.class));
        }
        if (node.w("is_all_to_operate")) {
            // is_all_to_operate is read as a Boolean slot and timing as a Miai.Datetime slot.
            // Every other slot here is a String.
            entity.setIsAllToOperate(IntentUtils.readSlot(node.u("is_all_to_operate"), Boolean.class));
        }
        if (node.w("sub_category")) {
            entity.setSubCategory(IntentUtils.readSlot(node.u("sub_category"), String.class));
        }
        if (node.w("service_entity")) {
            entity.setServiceEntity(IntentUtils.readSlot(node.u("service_entity"), String.class));
        }
        if (node.w("description")) {
            entity.setDescription(IntentUtils.readSlot(node.u("description"), String.class));
        }
        if (node.w("timing")) {
            entity.setTiming(IntentUtils.readSlot(node.u("timing"), Miai.Datetime.class));
        }
        return entity;
    }

    public static k_2 write(WindowOpener entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Optional slots are added onto the node written for entity_type, with keys in the order
        // listed here. Unset slots leave no key, so a missing key stays missing on a round trip.
        r_2 node = (r_2) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.b()) node.J(IntentUtils.writeSlot((Slot) entity.device.a()), "device");
        if (entity.room.b()) node.J(IntentUtils.writeSlot((Slot) entity.room.a()), "room");
        if (entity.is_all_to_operate.b())
            node.J(IntentUtils.writeSlot((Slot) entity.is_all_to_operate.a()), "is_all_to_operate");
        if (entity.sub_category.b())
            node.J(IntentUtils.writeSlot((Slot) entity.sub_category.a()), "sub_category");
        if (entity.service_entity.b())
            node.J(IntentUtils.writeSlot((Slot) entity.service_entity.a()), "service_entity");
        if (entity.description.b())
            node.J(IntentUtils.writeSlot((Slot) entity.description.a()), "description");
        if (entity.timing.b()) node.J(IntentUtils.writeSlot((Slot) entity.timing.a()), "timing");
        return node;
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
     * Each setter replaces its field with a_2.c of the given slot and returns this, so calls can
     * be chained.
     */
    public WindowOpener setDescription(Slot<String> description) {
        this.description = a_2.c(description);
        return this;
    }

    public WindowOpener setDevice(Slot<String> device) {
        this.device = a_2.c(device);
        return this;
    }

    @Required
    public WindowOpener setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public WindowOpener setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = a_2.c(is_all_to_operate);
        return this;
    }

    public WindowOpener setRoom(Slot<String> room) {
        this.room = a_2.c(room);
        return this;
    }

    public WindowOpener setServiceEntity(Slot<String> service_entity) {
        this.service_entity = a_2.c(service_entity);
        return this;
    }

    public WindowOpener setSubCategory(Slot<String> sub_category) {
        this.sub_category = a_2.c(sub_category);
        return this;
    }

    public WindowOpener setTiming(Slot<Miai.Datetime> timing) {
        this.timing = a_2.c(timing);
        return this;
    }

    public WindowOpener(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * __switch carries no slots. read keeps nothing from node, and write yields an empty object.
     */
    public static class __switch implements EntityType {
        public static __switch read(k_2 node) {
            __switch entity = new __switch();
            return entity;
        }

        public static r_2 write(__switch entity) {
            r_2 node = IntentUtils.objectMapper.k();
            return node;
        }
    }

    /**
     * targetPosition has one optional numeric value. It is read as a Miai.Number slot and written
     * only when set.
     */
    public static class targetPosition implements EntityType {
        private a_2<Slot<Miai.Number>> value = (a_2<Slot<Miai.Number>>) a_2.b;

        public static targetPosition read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            targetPosition entity = new targetPosition();
            if (node.w("value")) {
                entity.setValue(IntentUtils.readSlot(node.u("value"), Miai.Number.class));
            }
            return entity;
        }

        public static r_2 write(targetPosition entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (entity.value.b()) node.J(IntentUtils.writeSlot(entity.value.a()), "value");
            return node;
        }

        public a_2<Slot<Miai.Number>> getValue() {
            return value;
        }

        public targetPosition setValue(Slot<Miai.Number> value) {
            this.value = a_2.c(value);
            return this;
        }
    }
}
