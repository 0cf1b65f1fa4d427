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
 * FootBath pairs its entity type with seven optional slots. read and write spell the same seven
 * keys, so renaming a key on one side only drops that field on a round trip.
 */
public class FootBath<T extends EntityType> extends IntentionEntity<T, general> {
    private a_2<Slot<String>> device;
    private a_2<Slot<String>> room;
    private a_2<Slot<Boolean>> is_all_to_operate;
    private a_2<Slot<String>> sub_category;
    private a_2<Slot<String>> service_entity;
    private a_2<Slot<String>> description;
    private a_2<Slot<Miai.Datetime>> timing;
    @Required
    private T entity_type;

    /**
     * The entity type is read first, through the constructor. Each optional key is then set only
     * if present, and an absent key leaves its field at a_2.b.
     */
    public static FootBath read(k_2 node, a_2<String> name) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        FootBath footBath = new FootBath(
            IntentUtils.readEntityType(node, "FootBath", name)
        );
        if (node.w("device")) {
            footBath.setDevice(IntentUtils.readSlot(node.u("device"), String.class));
        }
        if (node.w("room")) {
            footBath.setRoom(IntentUtils.readSlot(node.u("room"), String.class));
        }
        if (node.w("is_all_to_operate")) {
            footBath.setIsAllToOperate(IntentUtils.readSlot(node.u("is_all_to_operate"), Boolean.class));
        }
        if (node.w("sub_category")) {
            footBath.setSubCategory(IntentUtils.readSlot(node.u("sub_category"), String.class));
        }
        if (node.w("service_entity")) {
            footBath.setServiceEntity(IntentUtils.readSlot(node.u("service_entity"), String.class));
        }
        if (node.w("description")) {
            footBath.setDescription(IntentUtils.readSlot(node.u("description"), String.class));
        }
        if (node.w("timing")) {
            footBath.setTiming(IntentUtils.readSlot(node.u("timing"), Miai.Datetime.class));
        }
        return footBath;
    }

    /**
     * The slots are added onto the node returned for the entity type, cast to r_2, so they share
     * one object with the entity type's own keys. Each slot is added only when its b() check
     * passes.
     */
    public static k_2 write(FootBath footBath) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 node = (r_2) IntentUtils.writeEntityType(footBath.entity_type);
        if (footBath.device.b()) {
            node.J(IntentUtils.writeSlot((Slot) footBath.device.a()), "device");
        }
        if (footBath.room.b()) {
            node.J(IntentUtils.writeSlot((Slot) footBath.room.a()), "room");
        }
        if (footBath.is_all_to_operate.b()) {
            node.J(IntentUtils.writeSlot((Slot) footBath.is_all_to_operate.a()), "is_all_to_operate");
        }
        if (footBath.sub_category.b()) {
            node.J(IntentUtils.writeSlot((Slot) footBath.sub_category.a()), "sub_category");
        }
        if (footBath.service_entity.b()) {
            node.J(IntentUtils.writeSlot((Slot) footBath.service_entity.a()), "service_entity");
        }
        if (footBath.description.b()) {
            node.J(IntentUtils.writeSlot((Slot) footBath.description.a()), "description");
        }
        if (footBath.timing.b()) {
            node.J(IntentUtils.writeSlot((Slot) footBath.timing.a()), "timing");
        }
        return node;
    }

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

    public FootBath setDescription(Slot<String> description) {
        this.description = a_2.c(description);
        return this;
    }

    public FootBath setDevice(Slot<String> device) {
        this.device = a_2.c(device);
        return this;
    }

    @Required
    public FootBath setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public FootBath setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = a_2.c(is_all_to_operate);
        return this;
    }

    public FootBath setRoom(Slot<String> room) {
        this.room = a_2.c(room);
        return this;
    }

    public FootBath setServiceEntity(Slot<String> service_entity) {
        this.service_entity = a_2.c(service_entity);
        return this;
    }

    public FootBath setSubCategory(Slot<String> sub_category) {
        this.sub_category = a_2.c(sub_category);
        return this;
    }

    public FootBath setTiming(Slot<Miai.Datetime> timing) {
        this.timing = a_2.c(timing);
        return this;
    }

    /**
     * write calls b() on all seven optional fields without a null check, so each must be set here.
     * entity_type stays null until setEntityType is called.
     */
    public FootBath() {
        this.device = (a_2) a_2.b;
        this.room = (a_2) a_2.b;
        this.is_all_to_operate = (a_2) a_2.b;
        this.sub_category = (a_2) a_2.b;
        this.service_entity = (a_2) a_2.b;
        this.description = (a_2) a_2.b;
        this.timing = (a_2) a_2.b;
    }

    /**
     * Keep these seven defaults in step with the no-argument constructor when a slot is added.
     */
    public FootBath(T entity_type) {
        this.device = (a_2) a_2.b;
        this.room = (a_2) a_2.b;
        this.is_all_to_operate = (a_2) a_2.b;
        this.sub_category = (a_2) a_2.b;
        this.service_entity = (a_2) a_2.b;
        this.description = (a_2) a_2.b;
        this.timing = (a_2) a_2.b;
        this.entity_type = entity_type;
    }

    /**
     * This mode stores its FootBathMode slot under the key "name", while Fridge.mode uses "value".
     */
    public static class mode implements EntityType {
        private a_2<Slot<FootBathMode>> name;

        public static mode read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode thisEntity = new mode();
            if (node.w("name")) {
                thisEntity.setName(IntentUtils.readSlot(node.u("name"), FootBath.FootBathMode.class));
            }
            return thisEntity;
        }

        public static r_2 write(mode thisEntity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (thisEntity.name.b()) {
                node.J(IntentUtils.writeSlot(thisEntity.name.a()), "name");
            }
            return node;
        }

        public a_2<Slot<FootBathMode>> getName() {
            return this.name;
        }

        public mode setName(Slot<FootBathMode> name) {
            this.name = a_2.c(name);
            return this;
        }

        public mode() {
            this.name = (a_2<Slot<FootBathMode>>) a_2.b;
        }
    }

    /**
     * heatLevel keeps a Miai.Number under "value" and checks no range. If the key is absent, write
     * adds nothing.
     */
    public static class heatLevel implements EntityType {
        private a_2<Slot<Miai.Number>> value;

        public static heatLevel read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            heatLevel thisEntity = new heatLevel();
            if (node.w("value")) {
                thisEntity.setValue(IntentUtils.readSlot(node.u("value"), Miai.Number.class));
            }
            return thisEntity;
        }

        public static r_2 write(heatLevel thisEntity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (thisEntity.value.b()) {
                node.J(IntentUtils.writeSlot(thisEntity.value.a()), "value");
            }
            return node;
        }

        public a_2<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        public heatLevel setValue(Slot<Miai.Number> value) {
            this.value = a_2.c(value);
            return this;
        }

        public heatLevel() {
            this.value = (a_2<Slot<Miai.Number>>) a_2.b;
        }
    }

    /**
     * __switch holds no data: read ignores node, and write returns a fresh node from
     * objectMapper.k() on each call.
     */
    public static class __switch implements EntityType {
        public static __switch read(k_2 node) {
            return new __switch();
        }

        public static r_2 write(__switch thisEntity) {
            return IntentUtils.objectMapper.k();
        }

        public __switch() {
        }
    }

    /**
     * Modes travel by their name string. The ids 1 to 3 are not read or written here.
     */
    public enum FootBathMode {
        @i_2 Auto(1, "Auto"),
        DrySteaming(2,"DrySteaming"),
        WetSteaming(3,"WetSteaming");

        private int id;
        private String name;

        private FootBathMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Matching is exact and case sensitive, so "auto", "Steam" or null match nothing and fall
         * back below.
         */
        public static FootBathMode find(String name) {
            for (FootBathMode entity : FootBathMode.values()) {
                if (entity.name.equals(name)) {
                    return entity;
                }
            }
            // The fallback is Auto, the first declared constant, so moving another constant above
            // it changes what unknown names read as.
            return FootBathMode.values().length > 0 ? FootBathMode.values()[0] : null;
        }

        public static FootBathMode read(String name) {
            return find(name);
        }

        /**
         * A null mode throws NullPointerException.
         */
        public static String write(FootBathMode that) {
            return that.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }
}
