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
 * Same seven optional slots and required entity type as Television. The only variant defined here
 * is battery.
 */
public class TemperatureHumiditySensor<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Each optional slot starts as a_2.b and changes only through its setter. read leaves any
     * absent key at this value.
     */
    private a_2<Slot<String>> device = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<String>> room = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<Boolean>> is_all_to_operate = (a_2<Slot<Boolean>>) a_2.b;
    private a_2<Slot<String>> sub_category = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<String>> service_entity = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<String>> description = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<Miai.Datetime>> timing = (a_2<Slot<Miai.Datetime>>) a_2.b;

    @Required
    private T entity_type;

    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * The domain name "TemperatureHumiditySensor" goes to readEntityType along with entityType.
     * Each optional key is read only when node.w reports it, and the keys must match those in
     * write.
     */
    public static TemperatureHumiditySensor read(k_2 node, a_2<String> entityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TemperatureHumiditySensor result=new TemperatureHumiditySensor(IntentUtils.readEntityType(node,"TemperatureHumiditySensor",entityType));
        if (node.w("device"))
            result.setDevice(IntentUtils.readSlot(node.u("device"),String.class));
        if (node.w("room"))
            result.setRoom(IntentUtils.readSlot(node.u("room"),String.class));
        if (node.w("is_all_to_operate"))
            result.setIsAllToOperate(IntentUtils.readSlot(node.u("is_all_to_operate"),Boolean.class));
        if (node.w("sub_category"))
            result.setSubCategory(IntentUtils.readSlot(node.u("sub_category"),String.class));
        if (node.w("service_entity"))
            result.setServiceEntity(IntentUtils.readSlot(node.u("service_entity"),String.class));
        if (node.w("description"))
            result.setDescription(IntentUtils.readSlot(node.u("description"),String.class));
        if (node.w("timing"))
            result.setTiming(IntentUtils.readSlot(node.u("timing"),Miai.Datetime.class));
        return result;
    }

    public static k_2 write(TemperatureHumiditySensor obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast works only if writeEntityType returns an r_2, otherwise it throws
        // ClassCastException. The slot entries then go onto that same node through node.J.
        r_2 node = (r_2) IntentUtils.writeEntityType(obj.entity_type);
        if (obj.device.b())
            node.J(IntentUtils.writeSlot(obj.device.a()),"device");
        if (obj.room.b())
            node.J(IntentUtils.writeSlot(obj.room.a()),"room");
        if (obj.is_all_to_operate.b())
            node.J(IntentUtils.writeSlot(obj.is_all_to_operate.a()),"is_all_to_operate");
        if (obj.sub_category.b())
            node.J(IntentUtils.writeSlot(obj.sub_category.a()),"sub_category");
        if (obj.service_entity.b())
            node.J(IntentUtils.writeSlot(obj.service_entity.a()),"service_entity");
        if (obj.description.b())
            node.J(IntentUtils.writeSlot(obj.description.a()),"description");
        if (obj.timing.b())
            node.J(IntentUtils.writeSlot(obj.timing.a()),"timing");
        return node;
    }

    public a_2<Slot<String>> getDevice() { return this.device; }

    public a_2<Slot<String>> getRoom() { return this.room; }

    public a_2<Slot<Boolean>> getIsAllToOperate() { return this.is_all_to_operate; }

    public a_2<Slot<String>> getSubCategory() { return this.sub_category; }

    public a_2<Slot<String>> getServiceEntity() { return this.service_entity; }

    public a_2<Slot<String>> getDescription() { return this.description; }

    public a_2<Slot<Miai.Datetime>> getTiming() { return this.timing; }

    @Required
    public T getEntityType() { return this.entity_type; }

    /**
     * entity_type stays null until setEntityType is called.
     */
    public TemperatureHumiditySensor() {
    }

    public TemperatureHumiditySensor(T entity_type) {
        this.entity_type = entity_type;
    }

    public TemperatureHumiditySensor setDevice(Slot<String> slot) {
        this.device = a_2.c(slot);
        return this;
    }

    public TemperatureHumiditySensor setRoom(Slot<String> slot) {
        this.room = a_2.c(slot);
        return this;
    }

    public TemperatureHumiditySensor setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = a_2.c(slot);
        return this;
    }

    public TemperatureHumiditySensor setSubCategory(Slot<String> slot) {
        this.sub_category = a_2.c(slot);
        return this;
    }

    public TemperatureHumiditySensor setServiceEntity(Slot<String> slot) {
        this.service_entity = a_2.c(slot);
        return this;
    }

    public TemperatureHumiditySensor setDescription(Slot<String> slot) {
        this.description = a_2.c(slot);
        return this;
    }

    public TemperatureHumiditySensor setTiming(Slot<Miai.Datetime> slot) {
        this.timing = a_2.c(slot);
        return this;
    }

    @Required
    public TemperatureHumiditySensor setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Entity type with no fields: read ignores the node, and write adds nothing to
     * objectMapper.k().
     */
    public static class battery implements EntityType {
        public static battery read(k_2 node) {
            battery value = new battery();
            return value;
        }

        public static r_2 write(battery obj) {
            r_2 node = IntentUtils.objectMapper.k();
            return node;
        }
    }
}
