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

import z5.EnumNameMarker;

/**
 * Sofa intent entity with one required entity type and seven optional slots. Read and write follow
 * the same key order, and each optional key is handled only when present.
 */
public class Sofa<T extends EntityType> extends IntentionEntity<T, general> {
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
     * Entity type holding one optional mode name. It starts as OptionalValue.b, so a node without
     * "name" reads back with the name unset.
     */
    public static class mode implements EntityType {
        private OptionalValue<Slot<SofaMode>> name;

        public static mode read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode modeEntity = new mode();
            if (jsonNode.w("name")) {
                modeEntity.setName(IntentUtils.readSlot(jsonNode.u("name"), SofaMode.class));
            }
            return modeEntity;
        }

        /**
         * No cast is needed here because name is declared with its slot type. The node gets a
         * "name" key only when a name was set.
         */
        public static JsonObjectNode write(mode modeEntity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            JsonObjectNode node = IntentUtils.objectMapper.k();
            if (modeEntity.name.b()) {
                node.J(IntentUtils.writeSlot(modeEntity.name.a()), "name");
            }
            return node;
        }

        public OptionalValue<Slot<SofaMode>> getName() {
            return this.name;
        }

        public mode setName(Slot<SofaMode> slot) {
            this.name = OptionalValue.c(slot);
            return this;
        }

        public mode() {
            this.name = OptionalValue.b;
        }
    }

    /**
     * Modes carry ids 1 to 3 in declaration order. Read and write go by name only, and id is
     * exposed only through getId.
     */
    public enum SofaMode {
        /**
         * Leisure is declared first, so find falls back to it. Reordering the constants changes
         * that default.
         */
        @EnumNameMarker Leisure(1, "Leisure"),
        Daily(2, "Daily"),
        Tv(3, "Tv");
        
        private int id;
        private String name;

        SofaMode(int i, String str) {
            this.id = i;
            this.name = str;
        }

        /**
         * Matches the stored name exactly and is case-sensitive. A null or unmatched string falls
         * back to the first constant, so find("tv") and find(null) both return Leisure rather than
         * null.
         */
        public static SofaMode find(String str) {
            for (SofaMode sofaMode : values()) {
                if (sofaMode.name.equals(str)) {
                    return sofaMode;
                }
            }
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        public static SofaMode read(String str) {
            return find(str);
        }

        /**
         * Throws NullPointerException for a null sofaMode. It writes the same name that find
         * matches, so write followed by read gives back the same constant.
         */
        public static String write(SofaMode sofaMode) {
            return sofaMode.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    public static Sofa read(JsonNode jsonNode, OptionalValue<String> optionalValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read first because the constructor needs it. "Sofa" and optionalValue
        // go to IntentUtils.readEntityType unchanged.
        Sofa sofa = new Sofa(IntentUtils.readEntityType(jsonNode, "Sofa", optionalValue));
        if (jsonNode.w("device")) {
            sofa.setDevice(IntentUtils.readSlot(jsonNode.u("device"), String.class));
        }
        if (jsonNode.w("room")) {
            sofa.setRoom(IntentUtils.readSlot(jsonNode.u("room"), String.class));
        }
        if (jsonNode.w("is_all_to_operate")) {
            sofa.setIsAllToOperate(IntentUtils.readSlot(jsonNode.u("is_all_to_operate"), Boolean.class));
        }
        if (jsonNode.w("sub_category")) {
            sofa.setSubCategory(IntentUtils.readSlot(jsonNode.u("sub_category"), String.class));
        }
        if (jsonNode.w("service_entity")) {
            sofa.setServiceEntity(IntentUtils.readSlot(jsonNode.u("service_entity"), String.class));
        }
        if (jsonNode.w("description")) {
            sofa.setDescription(IntentUtils.readSlot(jsonNode.u("description"), String.class));
        }
        if (jsonNode.w("timing")) {
            sofa.setTiming(IntentUtils.readSlot(jsonNode.u("timing"), Miai.Datetime.class));
        }
        return sofa;
    }

    public static JsonNode write(Sofa sofa) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slots are added onto the entity-type node, so both share one object. The cast throws
        // ClassCastException if a different node kind comes back.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(sofa.entity_type);
        if (sofa.device.b()) {
            node.J(IntentUtils.writeSlot((Slot) sofa.device.a()), "device");
        }
        if (sofa.room.b()) {
            node.J(IntentUtils.writeSlot((Slot) sofa.room.a()), "room");
        }
        if (sofa.is_all_to_operate.b()) {
            node.J(IntentUtils.writeSlot((Slot) sofa.is_all_to_operate.a()), "is_all_to_operate");
        }
        if (sofa.sub_category.b()) {
            node.J(IntentUtils.writeSlot((Slot) sofa.sub_category.a()), "sub_category");
        }
        if (sofa.service_entity.b()) {
            node.J(IntentUtils.writeSlot((Slot) sofa.service_entity.a()), "service_entity");
        }
        if (sofa.description.b()) {
            node.J(IntentUtils.writeSlot((Slot) sofa.description.a()), "description");
        }
        if (sofa.timing.b()) {
            node.J(IntentUtils.writeSlot((Slot) sofa.timing.a()), "timing");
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

    public Sofa setDescription(Slot<String> slot) {
        this.description = OptionalValue.c(slot);
        return this;
    }

    public Sofa setDevice(Slot<String> slot) {
        this.device = OptionalValue.c(slot);
        return this;
    }

    @Required
    public Sofa setEntityType(T t) {
        this.entity_type = t;
        return this;
    }

    public Sofa setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = OptionalValue.c(slot);
        return this;
    }

    public Sofa setRoom(Slot<String> slot) {
        this.room = OptionalValue.c(slot);
        return this;
    }

    public Sofa setServiceEntity(Slot<String> slot) {
        this.service_entity = OptionalValue.c(slot);
        return this;
    }

    public Sofa setSubCategory(Slot<String> slot) {
        this.sub_category = OptionalValue.c(slot);
        return this;
    }

    public Sofa setTiming(Slot<Miai.Datetime> slot) {
        this.timing = OptionalValue.c(slot);
        return this;
    }

    public Sofa(T t) {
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
     * entity_type stays null here until setEntityType is called, and write passes it on unchecked.
     */
    public Sofa() {
        this.device = OptionalValue.b;
        this.room = OptionalValue.b;
        this.is_all_to_operate = OptionalValue.b;
        this.sub_category = OptionalValue.b;
        this.service_entity = OptionalValue.b;
        this.description = OptionalValue.b;
        this.timing = OptionalValue.b;
    }
}
