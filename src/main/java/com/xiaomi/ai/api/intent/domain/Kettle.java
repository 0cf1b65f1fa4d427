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

import ml.OptionalValue;

import s6.r_2;

/**
 * Kettle intent with the same optional device slots as Juicer, each EMPTY until set. entity_type
 * selects temperature, tdsOut, __switch or another EntityType.
 */
public class Kettle<T extends EntityType> extends IntentionEntity<T, general>
{
    private OptionalValue<Slot<String>> device = OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> room = OptionalValue.EMPTY;
    private OptionalValue<Slot<Boolean>> is_all_to_operate = OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> sub_category = OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> service_entity = OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> description = OptionalValue.EMPTY;
    private OptionalValue<Slot<Miai.Datetime>> timing = OptionalValue.EMPTY;
    @Required
    private T entity_type;

    public Kettle() {
    }

    /**
     * The entity type is resolved first, under the "Kettle" domain name and keyEntityType. Each
     * slot is then set only when its key test passes, so a missing key leaves that slot EMPTY.
     */
    public static Kettle read(final k_2 intentionNode, final OptionalValue<String> keyEntityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final Kettle<EntityType> intent = new Kettle<>(IntentUtils.readEntityType(intentionNode, "Kettle", keyEntityType));
        if (intentionNode.w("device")) {
            intent.setDevice(IntentUtils.readSlot(intentionNode.u("device"), String.class));
        }
        if (intentionNode.w("room")) {
            intent.setRoom(IntentUtils.readSlot(intentionNode.u("room"), String.class));
        }
        if (intentionNode.w("is_all_to_operate")) {
            intent.setIsAllToOperate(IntentUtils.readSlot(intentionNode.u("is_all_to_operate"), Boolean.class));
        }
        if (intentionNode.w("sub_category")) {
            intent.setSubCategory(IntentUtils.readSlot(intentionNode.u("sub_category"), String.class));
        }
        if (intentionNode.w("service_entity")) {
            intent.setServiceEntity(IntentUtils.readSlot(intentionNode.u("service_entity"), String.class));
        }
        if (intentionNode.w("description")) {
            intent.setDescription(IntentUtils.readSlot(intentionNode.u("description"), String.class));
        }
        if (intentionNode.w("timing")) {
            intent.setTiming(IntentUtils.readSlot(intentionNode.u("timing"), Miai.Datetime.class));
        }
        return intent;
    }

    /**
     * The value from writeEntityType must be an r_2, or the cast throws ClassCastException. Slots
     * are added only when present, so an unset slot never appears in the output.
     */
    public static k_2 write(final Kettle intent) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final r_2 intentNode = (r_2) IntentUtils.writeEntityType(intent.entity_type);
        if (intent.device.isPresent()) {
            intentNode.J(IntentUtils.writeSlot((Slot)intent.device.get()) , "device");
        }
        if (intent.room.isPresent()) {
            intentNode.J(IntentUtils.writeSlot((Slot)intent.room.get()) , "room");
        }
        if (intent.is_all_to_operate.isPresent()) {
            intentNode.J(IntentUtils.writeSlot((Slot)intent.is_all_to_operate.get()) , "is_all_to_operate");
        }
        if (intent.sub_category.isPresent()) {
            intentNode.J(IntentUtils.writeSlot((Slot)intent.sub_category.get()) , "sub_category");
        }
        if (intent.service_entity.isPresent()) {
            intentNode.J(IntentUtils.writeSlot((Slot)intent.service_entity.get()) , "service_entity");
        }
        if (intent.description.isPresent()) {
            intentNode.J(IntentUtils.writeSlot((Slot)intent.description.get()) , "description");
        }
        if (intent.timing.isPresent()) {
            intentNode.J(IntentUtils.writeSlot((Slot)intent.timing.get()) , "timing");
        }
        return intentNode;
    }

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
     * Setters return this so calls can be chained. Wrapping the slot with OptionalValue.of marks
     * it present, so write will emit it.
     */
    public Kettle setDescription(final Slot<String> value) {
        this.description = OptionalValue.of(value);
        return this;
    }

    public Kettle setDevice(final Slot<String> value) {
        this.device = OptionalValue.of(value);
        return this;
    }

    @Required
    public Kettle setEntityType(final T value) {
        this.entity_type = value;
        return this;
    }

    public Kettle setIsAllToOperate(final Slot<Boolean> value) {
        this.is_all_to_operate = OptionalValue.of(value);
        return this;
    }

    public Kettle setRoom(final Slot<String> value) {
        this.room = OptionalValue.of(value);
        return this;
    }

    public Kettle setServiceEntity(final Slot<String> value) {
        this.service_entity = OptionalValue.of(value);
        return this;
    }

    public Kettle setSubCategory(final Slot<String> value) {
        this.sub_category = OptionalValue.of(value);
        return this;
    }

    public Kettle setTiming(final Slot<Miai.Datetime> value) {
        this.timing = OptionalValue.of(value);
        return this;
    }

    public Kettle(final T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Holds an optional Miai.Number under the key "value". A node without that key gives an EMPTY
     * value, not an error.
     */
    public static class temperature implements EntityType
    {
        private OptionalValue<Slot<Miai.Number>> value = OptionalValue.EMPTY;

        public static temperature read(final k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final temperature result = new temperature();
            if (node.w("value")) {
                result.setValue(IntentUtils.readSlot(node.u("value"), Miai.Number.class));
            }
            return result;
        }

        /**
         * The parameter and the field are both named value, so value.value is the slot field of
         * the argument.
         */
        public static r_2 write(temperature value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 objectNode = IntentUtils.objectMapper.k();
            if (value.value.isPresent()) {
                objectNode.J(IntentUtils.writeSlot(value.value.get()) , "value");
            }
            return objectNode;
        }

        public OptionalValue<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        public temperature setValue(final Slot<Miai.Number> value) {
            this.value = OptionalValue.of(value);
            return this;
        }
    }

    /**
     * No fields. read ignores the node and write returns a new empty node.
     */
    public static class tdsOut implements EntityType
    {
        public static tdsOut read(final k_2 node) {
            final tdsOut result = new tdsOut();
            return result;
        }

        public static r_2 write(tdsOut value) {
            r_2 objectNode = IntentUtils.objectMapper.k();
            return objectNode;
        }
    }

    /**
     * Like tdsOut, it has no fields: read ignores the node and write returns a new empty node.
     */
    public static class __switch implements EntityType
    {
        public static __switch read(final k_2 node) {
            final __switch result = new __switch();
            return result;
        }

        public static r_2 write(__switch value) {
            r_2 objectNode = IntentUtils.objectMapper.k();
            return objectNode;
        }
    }
}
