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
 * Holds one required entity_type plus seven optional slots. read and write use the same seven JSON
 * keys, so renaming a key on one side only loses that slot on a round trip.
 */
public class MassageChair<T extends EntityType> extends IntentionEntity<T, general> {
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
     * Lookup matches the name string, not the id. The ids run 1 to 10 and play no part in read or
     * write.
     */
    public enum Manipulation {

        @i_2
        FullBody(1, "FullBody"),
        ShoulderAndNeck(2, "ShoulderAndNeck"),
        WaistAndHip(3, "WaistAndHip"),
        Vitality(4, "Vitality"),
        Relaxed(5, "Relaxed"),
        ZeroGravity(6, "ZeroGravity"),
        Reading(7, "Reading"),
        Sleep(8, "Sleep"),
        RelieveStress(9, "RelieveStress"),
        Favorites(10, "Favorites");
    
        private int id;
        private String name;

        private Manipulation(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * A name that matches no constant, null included, yields the first constant, FullBody,
         * instead of null. Matching is case-sensitive, so find("sleep") returns FullBody, not
         * Sleep.
         */
        public static Manipulation find(String name) {
            for (Manipulation manipulation : values()) {
                if (manipulation.name.equals(name)) {
                    return manipulation;
                }
            }

            if (values().length > 0)
                return values()[0];
            else
                return null;
        }

        public static Manipulation read(String name) {
            return find(name);
        }

        /**
         * A null argument throws NullPointerException. The returned name is one that find maps
         * back to the same constant.
         */
        public static String write(Manipulation manipulation) {
            return manipulation.getName();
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
     * objectMapper.k(). allAirbagSwitch, footRollerSwitch and massage follow the same pattern.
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

    public static class allAirbagSwitch implements EntityType {
    
        public static allAirbagSwitch read(k_2 node) {
            allAirbagSwitch allAirbagSwitch = new allAirbagSwitch();
            return allAirbagSwitch;
        }

        public static r_2 write(allAirbagSwitch allAirbagSwitch) {
            r_2 node = IntentUtils.objectMapper.k();
            return node;
        }
    }

    public static class backrestAngle implements EntityType {
    
        /**
         * Starts as a_2.b, and only setValue replaces it.
         */
        private a_2<Slot<Miai.Number>> value = (a_2<Slot<Miai.Number>>) a_2.b;

        public static backrestAngle read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            backrestAngle angle = new backrestAngle();
            // The "value" key is optional. When it is absent, value keeps a_2.b and write later
            // omits the key.
            if (node.w("value")) {
                angle.setValue(IntentUtils.readSlot(node.u("value"), Miai.Number.class));
            }
            return angle;
        }

        public static r_2 write(backrestAngle angle) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            // "value" is written only when b() holds, so the keys written match those read.
            if (angle.value.b()) {
                node.J(IntentUtils.writeSlot(angle.value.a()), "value");
            }
            return node;
        }

        public a_2<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        public backrestAngle setValue(Slot<Miai.Number> obj) {
            this.value = a_2.c(obj);
            return this;
        }
    }

    public static class footRollerSwitch implements EntityType {
    
        public static footRollerSwitch read(k_2 node) {
            footRollerSwitch footRollerSwitch = new footRollerSwitch();
            return footRollerSwitch;
        }

        public static r_2 write(footRollerSwitch footRollerSwitch) {
            r_2 node = IntentUtils.objectMapper.k();
            return node;
        }
    }

    public static class massage implements EntityType {
    
        public static massage read(k_2 node) {
            massage massage = new massage();
            return massage;
        }

        public static r_2 write(massage massage) {
            r_2 node = IntentUtils.objectMapper.k();
            return node;
        }
    }

    public static class massageStrength implements EntityType {
    
        /**
         * Same shape as backrestAngle: one optional number slot, read and written under "value".
         */
        private a_2<Slot<Miai.Number>> value = (a_2<Slot<Miai.Number>>) a_2.b;

        public static massageStrength read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            massageStrength strength = new massageStrength();
            if (node.w("value")) {
                strength.setValue(IntentUtils.readSlot(node.u("value"), Miai.Number.class));
            }
            return strength;
        }

        public static r_2 write(massageStrength strength) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (strength.value.b()) {
                node.J(IntentUtils.writeSlot(strength.value.a()), "value");
            }
            return node;
        }

        public a_2<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        public massageStrength setValue(Slot<Miai.Number> obj) {
            this.value = a_2.c(obj);
            return this;
        }
    }

    public static class mode implements EntityType {
    
        private a_2<Slot<Manipulation>> name = (a_2<Slot<Manipulation>>) a_2.b;

        /**
         * The "name" slot is read as Manipulation. If the key is absent, name stays a_2.b and
         * write omits it.
         */
        public static mode read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode mode = new mode();
            if (node.w("name")) {
                mode.setName(IntentUtils.readSlot(node.u("name"), Manipulation.class));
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

        public a_2<Slot<Manipulation>> getName() {
            return this.name;
        }

        public mode setName(Slot<Manipulation> obj) {
            this.name = a_2.c(obj);
            return this;
        }
    }

    
    /**
     * The entity type is read first and fixes T. Each optional key is then copied only when w()
     * reports it, so a missing key leaves its field at a_2.b.
     */
    public static MassageChair read(k_2 node, a_2<String> alias) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        MassageChair entity = new MassageChair<>(
            IntentUtils.readEntityType(node, "MassageChair", alias)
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

    
    public static k_2 write(MassageChair entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The slot keys are added onto the node produced for entity_type, so the output is a
        // single node. The key strings must match those in read.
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

    public MassageChair setDescription(Slot<String> slot) {
        this.description = a_2.c(slot);
        return this;
    }

    public MassageChair setDevice(Slot<String> slot) {
        this.device = a_2.c(slot);
        return this;
    }

    /**
     * Stores t as given, with no null check.
     */
    @Required
    public MassageChair setEntityType(T t) {
        this.entity_type = t;
        return this;
    }

    public MassageChair setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = a_2.c(slot);
        return this;
    }

    public MassageChair setRoom(Slot<String> slot) {
        this.room = a_2.c(slot);
        return this;
    }

    public MassageChair setServiceEntity(Slot<String> slot) {
        this.service_entity = a_2.c(slot);
        return this;
    }

    public MassageChair setSubCategory(Slot<String> slot) {
        this.sub_category = a_2.c(slot);
        return this;
    }

    public MassageChair setTiming(Slot<Miai.Datetime> slot) {
        this.timing = a_2.c(slot);
        return this;
    }

    public MassageChair() {
        this.description = a_2.b;
        this.device = a_2.b;
        this.is_all_to_operate = a_2.b;
        this.room = a_2.b;
        this.service_entity = a_2.b;
        this.sub_category = a_2.b;
        this.timing = a_2.b;
    }

    /**
     * Uses the same slot defaults as the no-arg constructor. entity_type is stored as given, null
     * included.
     */
    public MassageChair(T entity_type) {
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
