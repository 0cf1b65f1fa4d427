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

import z5.i_2;

/**
 * Juicer intent. device, room, is_all_to_operate, sub_category, service_entity, description and
 * timing are optional slots that default to OptionalValue.EMPTY. entity_type, such as mode,
 * leftTime or cooking, selects the kind of request.
 */
public class Juicer<T extends EntityType> extends IntentionEntity<T, general>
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

    public Juicer() {
    }

    /**
     * The entity type is resolved first, under the "Juicer" domain name and keyEntityType. Each
     * slot is then set only when its key test passes. The node keys are snake_case while the
     * setters are camelCase, so a new slot needs the same key string here and in write.
     */
    public static Juicer read(final k_2 intentionNode, final OptionalValue<String> keyEntityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final Juicer<EntityType> intent = new Juicer<>(IntentUtils.readEntityType(intentionNode, "Juicer", keyEntityType));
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
     * Writes the entity type node first, then adds only the slots that are present. The value from
     * writeEntityType must be an r_2, or the cast throws ClassCastException. Keys must match the
     * ones read accepts, or a round trip loses that slot.
     */
    public static k_2 write(final Juicer intent) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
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
    public Juicer setDescription(final Slot<String> value) {
        this.description = OptionalValue.of(value);
        return this;
    }

    public Juicer setDevice(final Slot<String> value) {
        this.device = OptionalValue.of(value);
        return this;
    }

    @Required
    public Juicer setEntityType(final T value) {
        this.entity_type = value;
        return this;
    }

    public Juicer setIsAllToOperate(final Slot<Boolean> value) {
        this.is_all_to_operate = OptionalValue.of(value);
        return this;
    }

    public Juicer setRoom(final Slot<String> value) {
        this.room = OptionalValue.of(value);
        return this;
    }

    public Juicer setServiceEntity(final Slot<String> value) {
        this.service_entity = OptionalValue.of(value);
        return this;
    }

    public Juicer setSubCategory(final Slot<String> value) {
        this.sub_category = OptionalValue.of(value);
        return this;
    }

    public Juicer setTiming(final Slot<Miai.Datetime> value) {
        this.timing = OptionalValue.of(value);
        return this;
    }

    public Juicer(final T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Holds a JuicerMode under the key "name". cooking holds the same enum under "mode", so their
     * nodes are not interchangeable.
     */
    public static class mode implements EntityType
    {
        private OptionalValue<Slot<JuicerMode>> name = OptionalValue.EMPTY;

        /**
         * A node without "name" gives a mode whose name is EMPTY instead of failing.
         */
        public static mode read(final k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final mode result = new mode();
            if (node.w("name")) {
                result.setName(IntentUtils.readSlot(node.u("name"), JuicerMode.class));
            }
            return result;
        }

        public static r_2 write(mode value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 objectNode = IntentUtils.objectMapper.k();
            if (value.name.isPresent()) {
                objectNode.J(IntentUtils.writeSlot(value.name.get()) , "name");
            }
            return objectNode;
        }

        public OptionalValue<Slot<JuicerMode>> getName() {
            return this.name;
        }

        public mode setName(final Slot<JuicerMode> value) {
            this.name = OptionalValue.of(value);
            return this;
        }
    }

    /**
     * No fields. read ignores the node and write returns a new empty node.
     */
    public static class leftTime implements EntityType
    {
        public static leftTime read(final k_2 node) {
            final leftTime result = new leftTime();
            return result;
        }

        public static r_2 write(leftTime value) {
            r_2 objectNode = IntentUtils.objectMapper.k();
            return objectNode;
        }
    }

    /**
     * Same JuicerMode slot as mode, but stored under the key "mode".
     */
    public static class cooking implements EntityType
    {
        private OptionalValue<Slot<JuicerMode>> mode = OptionalValue.EMPTY;

        public static cooking read(final k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final cooking result = new cooking();
            if (node.w("mode")) {
                result.setMode(IntentUtils.readSlot(node.u("mode"), JuicerMode.class));
            }
            return result;
        }

        public static r_2 write(cooking value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 objectNode = IntentUtils.objectMapper.k();
            if (value.mode.isPresent()) {
                objectNode.J(IntentUtils.writeSlot(value.mode.get()) , "mode");
            }
            return objectNode;
        }

        public OptionalValue<Slot<JuicerMode>> getMode() {
            return this.mode;
        }

        public cooking setMode(final Slot<JuicerMode> value) {
            this.mode = OptionalValue.of(value);
            return this;
        }
    }

    /**
     * Each wire name equals its constant name. id is one-based, so SoyMilk has ordinal 1 but id 2.
     */
    public enum JuicerMode
    {
        @i_2
        RicePaste("RicePaste", 1), 
        SoyMilk("SoyMilk", 2);

        private int id;
        private String name;

        private JuicerMode(final String name, final int id) {
            this.name = name;
            this.id = id;
        }
        
        /**
         * Only an exact, case-sensitive match counts. An unknown or null name falls back to the
         * first constant, so "soymilk" reads as RicePaste, not SoyMilk.
         */
        public static JuicerMode find(final String name) {
            for (final JuicerMode t : JuicerMode.values()) {
                if (t.getName().equals(name)) {
                    return t;
                }
            }
            if (JuicerMode.values().length > 0) {
                return JuicerMode.values()[0];
            }
            return null;
        }
        
        public static JuicerMode read(final String name) {
            return find(name);
        }
        
        /**
         * type must not be null. The returned name is the one find maps back to the same constant.
         */
        public static String write(final JuicerMode type) {
            return type.getName();
        }

        public int getId() {
            return this.id;
        }
        
        public String getName() {
            return this.name;
        }
    }
}
