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

import util.OptionalValue;

import s6.r_2;

/**
 * Intent whose entity type is fixed when it is read and which carries seven optional slots. Only
 * entity_type is required.
 */
public class Router<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    /**
     * Unset slots hold OptionalValue.EMPTY, not null, so write can test isPresent without a null
     * check.
     */
    private OptionalValue<Slot<String>> device = OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> room = OptionalValue.EMPTY;
    private OptionalValue<Slot<Boolean>> is_all_to_operate = OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> sub_category = OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> service_entity = OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> description = OptionalValue.EMPTY;
    private OptionalValue<Slot<Miai.Datetime>> timing = OptionalValue.EMPTY;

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
     * Builds a Router from a JSON node. The entity type is resolved through
     * IntentUtils.readEntityType under the name "Router" and the given instance name. Each
     * optional slot is then read only inside its guard, so a field missing from the input leaves
     * that slot EMPTY.
     */
    public static Router read(k_2 jsonNode, OptionalValue<String> instanceName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read first because the constructor needs it; the setters below then
        // fill the same instance.
        Router instance = new Router(IntentUtils.readEntityType(jsonNode, "Router", instanceName));
        if (jsonNode.w("device")) {
            instance.setDevice(IntentUtils.readSlot(jsonNode.u("device"), String.class));
        }
        if (jsonNode.w("room")) {
            instance.setRoom(IntentUtils.readSlot(jsonNode.u("room"), String.class));
        }
        if (jsonNode.w("is_all_to_operate")) {
            instance.setIsAllToOperate(IntentUtils.readSlot(jsonNode.u("is_all_to_operate"), Boolean.class));
        }
        if (jsonNode.w("sub_category")) {
            instance.setSubCategory(IntentUtils.readSlot(jsonNode.u("sub_category"), String.class));
        }
        if (jsonNode.w("service_entity")) {
            instance.setServiceEntity(IntentUtils.readSlot(jsonNode.u("service_entity"), String.class));
        }
        if (jsonNode.w("description")) {
            instance.setDescription(IntentUtils.readSlot(jsonNode.u("description"), String.class));
        }
        if (jsonNode.w("timing")) {
            instance.setTiming(IntentUtils.readSlot(jsonNode.u("timing"), Miai.Datetime.class));
        }
        return instance;
    }

    /**
     * Starts from the node built for entity_type. The cast throws ClassCastException if
     * writeEntityType returns anything other than an r_2.
     */
    public static k_2 write(Router instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 jsonNode = (r_2) IntentUtils.writeEntityType(instance.entity_type);
        // Only present slots reach writeSlot, so an unset slot is never written.
        if (instance.device.isPresent()) {
            jsonNode.J(IntentUtils.writeSlot(instance.device.get()), "device");
        }
        if (instance.room.isPresent()) {
            jsonNode.J(IntentUtils.writeSlot(instance.room.get()), "room");
        }
        if (instance.is_all_to_operate.isPresent()) {
            jsonNode.J(IntentUtils.writeSlot(instance.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (instance.sub_category.isPresent()) {
            jsonNode.J(IntentUtils.writeSlot(instance.sub_category.get()), "sub_category");
        }
        if (instance.service_entity.isPresent()) {
            jsonNode.J(IntentUtils.writeSlot(instance.service_entity.get()), "service_entity");
        }
        if (instance.description.isPresent()) {
            jsonNode.J(IntentUtils.writeSlot(instance.description.get()), "description");
        }
        if (instance.timing.isPresent()) {
            jsonNode.J(IntentUtils.writeSlot(instance.timing.get()), "timing");
        }
        return jsonNode;
    }

    /**
     * Returns the stored entity type, unlike the slot-only intents that build a new general on
     * each call.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Router setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public OptionalValue<Slot<String>> getDevice() {
        return this.device;
    }

    /**
     * OptionalValue.of marks the slot present, so write will include it. No method here clears a
     * slot back to EMPTY.
     */
    public Router setDevice(Slot<String> device) {
        this.device = OptionalValue.of(device);
        return this;
    }

    public OptionalValue<Slot<String>> getRoom() {
        return this.room;
    }

    public Router setRoom(Slot<String> room) {
        this.room = OptionalValue.of(room);
        return this;
    }

    public OptionalValue<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    public Router setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = OptionalValue.of(is_all_to_operate);
        return this;
    }

    public OptionalValue<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public Router setSubCategory(Slot<String> sub_category) {
        this.sub_category = OptionalValue.of(sub_category);
        return this;
    }

    public OptionalValue<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public Router setServiceEntity(Slot<String> service_entity) {
        this.service_entity = OptionalValue.of(service_entity);
        return this;
    }

    public OptionalValue<Slot<String>> getDescription() {
        return this.description;
    }

    public Router setDescription(Slot<String> description) {
        this.description = OptionalValue.of(description);
        return this;
    }

    public OptionalValue<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    public Router setTiming(Slot<Miai.Datetime> timing) {
        this.timing = OptionalValue.of(timing);
        return this;
    }
}
