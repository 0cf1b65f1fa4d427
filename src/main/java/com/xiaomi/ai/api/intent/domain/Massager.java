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

import z5.i_2;

/**
 * Has the same layout as MassageChair: one required entity_type and seven optional slots. read and
 * write share the same JSON keys.
 */
public class Massager<T extends EntityType> extends IntentionEntity<T, general> {
    private a_2<Slot<String>> description;
    private a_2<Slot<String>> device;
    private a_2<Slot<Boolean>> is_all_to_operate;
    @Required
    private T entity_type;
    private a_2<Slot<String>> room;
    private a_2<Slot<String>> service_entity;
    private a_2<Slot<String>> sub_category;
    private a_2<Slot<Miai.Datetime>> timing;

    /**
     * Lookup goes by name string. The ids run 0 to 3 and are not used in read or write.
     */
    public enum MassagerMode {

        @i_2
        Auto(0, "Auto"),
        ShoulderAndNeck(1, "ShoulderAndNeck"),
        Head(2, "Head"),
        Eyes(3, "Eyes");
    
        private int id;
        private String name;

        private MassagerMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * An unknown or null name yields the first constant, Auto, never null. Matching is
         * case-sensitive, so find("eyes") returns Auto.
         */
        public static MassagerMode find(String name) {
            for (MassagerMode massagerMode : values()) {
                if (massagerMode.name.equals(name)) {
                    return massagerMode;
                }
            }

            if (values().length > 0)
                return values()[0];
            else
                return null;
        }

        public static MassagerMode read(String name) {
            return find(name);
        }

        /**
         * A null argument throws NullPointerException.
         */
        public static String write(MassagerMode massagerMode) {
            return massagerMode.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }
    
    /**
     * Has no fields. read ignores the node, and write adds nothing to the node from
     * objectMapper.k().
     */
    public static class __switch implements EntityType {
    
        public static __switch read(k_2 node) {
            __switch __switch = new __switch();
            return __switch;
        }

        public static r_2 write(__switch __switch) {
            r_2 node = IntentUtils.objectMapper.k();
            return node;
        }
    }

    public static class level implements EntityType {
    
        private a_2<Slot<Miai.Number>> value = (a_2<Slot<Miai.Number>>) a_2.b;

        public static level read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            level level = new level();
            // "value" is optional. When it is absent, value keeps a_2.b and write omits the key.
            if (node.w("value")) {
                level.setValue(IntentUtils.readSlot(node.u("value"), Miai.Number.class));
            }
            return level;
        }

        public static r_2 write(level level) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (level.value.b()) {
                node.J(IntentUtils.writeSlot(level.value.a()), "value");
            }
            return node;
        }

        public a_2<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        public level setValue(Slot<Miai.Number> obj) {
            this.value = a_2.c(obj);
            return this;
        }
    }

    public static class mode implements EntityType {
    
        private a_2<Slot<MassagerMode>> name = (a_2<Slot<MassagerMode>>) a_2.b;

        /**
         * The "name" slot is read as MassagerMode. If the key is absent, name stays a_2.b and
         * write omits it.
         */
        public static mode read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode mode = new mode();
            if (node.w("name")) {
                mode.setName(IntentUtils.readSlot(node.u("name"), MassagerMode.class));
            }
            return mode;
        }

        public static r_2 write(mode mode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (mode.name.b()) {
                node.J(IntentUtils.writeSlot(mode.name.a()), "name");
            }
            return node;
        }

        public a_2<Slot<MassagerMode>> getName() {
            return this.name;
        }

        public mode setName(Slot<MassagerMode> obj) {
            this.name = a_2.c(obj);
            return this;
        }
    }

    
    /**
     * The entity type is read first, using "Massager" and alias. Each optional key is then copied
     * only when w() reports it.
     */
    public static Massager read(k_2 node, a_2<String> alias) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Massager entity = new Massager<>(
            IntentUtils.readEntityType(node, "Massager", alias)
        );
        if (node.w("device")) {
            entity.setDevice(IntentUtils.readSlot(node.u("device"), String.class));
        }
        if (node.w("room")) {
            entity.setRoom(IntentUtils.readSlot(node.u("room"), String.class));
        }
        if (node.w("is_all_to_operate")) {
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

    
    public static k_2 write(Massager entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The slot keys are added onto the node built for entity_type, and only for fields where
        // b() holds.
        r_2 node = (r_2) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.b()) {
            node.J(IntentUtils.writeSlot((Slot) entity.device.a()), "device");
        }
        if (entity.room.b()) {
            node.J(IntentUtils.writeSlot((Slot) entity.room.a()), "room");
        }
        if (entity.is_all_to_operate.b()) {
            node.J(IntentUtils.writeSlot((Slot) entity.is_all_to_operate.a()), "is_all_to_operate");
        }
        if (entity.sub_category.b()) {
            node.J(IntentUtils.writeSlot((Slot) entity.sub_category.a()), "sub_category");
        }
        if (entity.service_entity.b()) {
            node.J(IntentUtils.writeSlot((Slot) entity.service_entity.a()), "service_entity");
        }
        if (entity.description.b()) {
            node.J(IntentUtils.writeSlot((Slot) entity.description.a()), "description");
        }
        if (entity.timing.b()) {
            node.J(IntentUtils.writeSlot((Slot) entity.timing.a()), "timing");
        }
        return node;
    }

    
    /**
     * Returns the same field as getEntityType.
     */
    @Override
    public T __1() {
        return this.entity_type;
    }

    public a_2<Slot<String>> getDescription() {
        return this.description;
    }

    public a_2<Slot<String>> getDevice() {
        return this.device;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public a_2<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    public a_2<Slot<String>> getRoom() {
        return this.room;
    }

    public a_2<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public a_2<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public a_2<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    public Massager setDescription(Slot<String> slot) {
        this.description = a_2.c(slot);
        return this;
    }

    public Massager setDevice(Slot<String> slot) {
        this.device = a_2.c(slot);
        return this;
    }

    @Required
    public Massager setEntityType(T t) {
        this.entity_type = t;
        return this;
    }

    public Massager setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = a_2.c(slot);
        return this;
    }

    public Massager setRoom(Slot<String> slot) {
        this.room = a_2.c(slot);
        return this;
    }

    public Massager setServiceEntity(Slot<String> slot) {
        this.service_entity = a_2.c(slot);
        return this;
    }

    public Massager setSubCategory(Slot<String> slot) {
        this.sub_category = a_2.c(slot);
        return this;
    }

    public Massager setTiming(Slot<Miai.Datetime> slot) {
        this.timing = a_2.c(slot);
        return this;
    }

    public Massager() {
        this.description = a_2.b;
        this.device = a_2.b;
        this.is_all_to_operate = a_2.b;
        this.room = a_2.b;
        this.service_entity = a_2.b;
        this.sub_category = a_2.b;
        this.timing = a_2.b;
    }

    /**
     * entity_type is stored as given, null included. Every slot starts at a_2.b.
     */
    public Massager(T entity_type) {
        this.description = a_2.b;
        this.device = a_2.b;
        this.is_all_to_operate = a_2.b;
        this.room = a_2.b;
        this.service_entity = a_2.b;
        this.sub_category = a_2.b;
        this.timing = a_2.b;
        this.entity_type = entity_type;
    }
}
