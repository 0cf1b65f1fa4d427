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
 * Entity with a required entity type and seven optional slots. Each optional key is read only
 * under its w guard and written only under its b check, with the same key strings in both
 * directions.
 */
public class Flowerpot<T extends EntityType> extends IntentionEntity<T, general>{

    @Required
    private T entity_type;

    private a_2<Slot<String>> device = a_2.b;

    private a_2<Slot<String>> room = a_2.b;

    private a_2<Slot<Boolean>> is_all_to_operate = a_2.b;

    private a_2<Slot<String>> sub_category = a_2.b;

    private a_2<Slot<String>> service_entity = a_2.b;

    private a_2<Slot<String>> description = a_2.b;

    private a_2<Slot<Miai.Datetime>> timing = a_2.b;

    public Flowerpot() {
    }

    public static Flowerpot read(k_2 jsonNode, a_2<String> prefix) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read first, through the constructor, under the name "Flowerpot" and
        // the caller's prefix. None of the seven slot keys is read without its guard.
        Flowerpot flowerpot = new Flowerpot(IntentUtils.readEntityType(jsonNode, "Flowerpot", prefix));
        if (jsonNode.w("device")) flowerpot.setDevice(IntentUtils.readSlot(jsonNode.u("device"), String.class));
        if (jsonNode.w("room")) flowerpot.setRoom(IntentUtils.readSlot(jsonNode.u("room"), String.class));
        // is_all_to_operate reads as Boolean and timing as Miai.Datetime; each class argument must
        // match the setter's slot type.
        if (jsonNode.w("is_all_to_operate")) flowerpot.setIsAllToOperate(IntentUtils.readSlot(jsonNode.u("is_all_to_operate"), Boolean.class));
        if (jsonNode.w("sub_category")) flowerpot.setSubCategory(IntentUtils.readSlot(jsonNode.u("sub_category"), String.class));
        if (jsonNode.w("service_entity")) flowerpot.setServiceEntity(IntentUtils.readSlot(jsonNode.u("service_entity"), String.class));
        if (jsonNode.w("description")) flowerpot.setDescription(IntentUtils.readSlot(jsonNode.u("description"), String.class));
        if (jsonNode.w("timing")) flowerpot.setTiming(IntentUtils.readSlot(jsonNode.u("timing"), Miai.Datetime.class));
        return flowerpot;
    }

    public static k_2 write(Flowerpot value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slots are added onto the node written for the entity type, so entity-type keys and slot
        // keys share one object. The cast needs writeEntityType to return an r_2.
        r_2 objectNode = (r_2)IntentUtils.writeEntityType(value.entity_type);
        if (value.device.b()) objectNode.J(IntentUtils.writeSlot((Slot) value.device.a()), "device");
        if (value.room.b()) objectNode.J(IntentUtils.writeSlot((Slot) value.room.a()), "room");
        if (value.is_all_to_operate.b()) objectNode.J(IntentUtils.writeSlot((Slot) value.is_all_to_operate.a()), "is_all_to_operate");
        if (value.sub_category.b()) objectNode.J(IntentUtils.writeSlot((Slot) value.sub_category.a()), "sub_category");
        if (value.service_entity.b()) objectNode.J(IntentUtils.writeSlot((Slot) value.service_entity.a()), "service_entity");
        if (value.description.b()) objectNode.J(IntentUtils.writeSlot((Slot) value.description.a()), "description");
        if (value.timing.b()) objectNode.J(IntentUtils.writeSlot((Slot) value.timing.a()), "timing");
        return objectNode;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Flowerpot setEntityType(T arg) {
        this.entity_type = arg;
        return this;
    }

    public a_2<Slot<String>> getDevice() {
        return device;
    }

    public Flowerpot setDevice(Slot<String> arg) {
        this.device = a_2.c(arg);
        return this;
    }

    public a_2<Slot<String>> getRoom() {
        return room;
    }

    public Flowerpot setRoom(Slot<String> arg) {
        this.room = a_2.c(arg);
        return this;
    }

    public a_2<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public Flowerpot setIsAllToOperate(Slot<Boolean> arg) {
        this.is_all_to_operate = a_2.c(arg);
        return this;
    }

    public a_2<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public Flowerpot setSubCategory(Slot<String> arg) {
        this.sub_category = a_2.c(arg);
        return this;
    }

    public a_2<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public Flowerpot setServiceEntity(Slot<String> arg) {
        this.service_entity = a_2.c(arg);
        return this;
    }

    public a_2<Slot<String>> getDescription() {
        return description;
    }

    public Flowerpot setDescription(Slot<String> arg) {
        this.description = a_2.c(arg);
        return this;
    }

    public a_2<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    public Flowerpot setTiming(Slot<Miai.Datetime> arg) {
        this.timing = a_2.c(arg);
        return this;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * All seven optional slots keep their initial a_2.b; only the entity type is set.
     */
    public Flowerpot(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Entity type with no fields, so only its class carries meaning. read ignores the node and
     * takes no prefix, unlike the outer read, and write returns a fresh empty object node.
     */
    public static class watering implements EntityType {

        public static watering read(k_2 jsonNode) {
            watering watering = new watering();
            return watering;
        }

        public static r_2 write(watering value) {
            r_2 objectNode = IntentUtils.objectMapper.k();
            return objectNode;
        }

        public watering(){}

    }

}
