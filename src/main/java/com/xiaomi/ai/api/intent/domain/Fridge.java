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
 * Fridge pairs its entity type with the same seven optional slots and key strings as FootBath.
 * read and write must list identical keys, or a field is lost on a round trip.
 */
public class Fridge<T extends EntityType> extends IntentionEntity<T, general> {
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
     * The entity type is read first, then each optional key. A missing key leaves its field at
     * a_2.b rather than null.
     */
    public static Fridge read(k_2 node, a_2<String> name) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Fridge fridge = new Fridge(
            IntentUtils.readEntityType(node, "Fridge", name)
        );
        if (node.w("device")) {
            fridge.setDevice(IntentUtils.readSlot(node.u("device"), String.class));
        }
        if (node.w("room")) {
            fridge.setRoom(IntentUtils.readSlot(node.u("room"), String.class));
        }
        if (node.w("is_all_to_operate")) {
            fridge.setIsAllToOperate(IntentUtils.readSlot(node.u("is_all_to_operate"), Boolean.class));
        }
        if (node.w("sub_category")) {
            fridge.setSubCategory(IntentUtils.readSlot(node.u("sub_category"), String.class));
        }
        if (node.w("service_entity")) {
            fridge.setServiceEntity(IntentUtils.readSlot(node.u("service_entity"), String.class));
        }
        if (node.w("description")) {
            fridge.setDescription(IntentUtils.readSlot(node.u("description"), String.class));
        }
        if (node.w("timing")) {
            fridge.setTiming(IntentUtils.readSlot(node.u("timing"), Miai.Datetime.class));
        }
        return fridge;
    }

    /**
     * The slots are added onto the entity type's node after casting it to r_2, so they share one
     * object. Each is written only when its b() check passes.
     */
    public static k_2 write(Fridge fridge) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 node = (r_2) IntentUtils.writeEntityType(fridge.entity_type);
        if (fridge.device.b()) {
            node.J(IntentUtils.writeSlot((Slot) fridge.device.a()), "device");
        }
        if (fridge.room.b()) {
            node.J(IntentUtils.writeSlot((Slot) fridge.room.a()), "room");
        }
        if (fridge.is_all_to_operate.b()) {
            node.J(IntentUtils.writeSlot((Slot) fridge.is_all_to_operate.a()), "is_all_to_operate");
        }
        if (fridge.sub_category.b()) {
            node.J(IntentUtils.writeSlot((Slot) fridge.sub_category.a()), "sub_category");
        }
        if (fridge.service_entity.b()) {
            node.J(IntentUtils.writeSlot((Slot) fridge.service_entity.a()), "service_entity");
        }
        if (fridge.description.b()) {
            node.J(IntentUtils.writeSlot((Slot) fridge.description.a()), "description");
        }
        if (fridge.timing.b()) {
            node.J(IntentUtils.writeSlot((Slot) fridge.timing.a()), "timing");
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

    public Fridge setDescription(Slot<String> description) {
        this.description = a_2.c(description);
        return this;
    }

    public Fridge setDevice(Slot<String> device) {
        this.device = a_2.c(device);
        return this;
    }

    @Required
    public Fridge setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Fridge setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = a_2.c(is_all_to_operate);
        return this;
    }

    public Fridge setRoom(Slot<String> room) {
        this.room = a_2.c(room);
        return this;
    }

    public Fridge setServiceEntity(Slot<String> service_entity) {
        this.service_entity = a_2.c(service_entity);
        return this;
    }

    public Fridge setSubCategory(Slot<String> sub_category) {
        this.sub_category = a_2.c(sub_category);
        return this;
    }

    public Fridge setTiming(Slot<Miai.Datetime> timing) {
        this.timing = a_2.c(timing);
        return this;
    }

    /**
     * write calls b() on all seven optional fields with no null check, so each must be initialised
     * here. entity_type stays null until setEntityType runs.
     */
    public Fridge() {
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
    public Fridge(T entity_type) {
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
     * temperature carries a Miai.Number under "value" and checks no range or unit.
     */
    public static class temperature implements EntityType {
        private a_2<Slot<Miai.Number>> value;

        public static temperature read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            temperature thisEntity = new temperature();
            if (node.w("value")) {
                thisEntity.setValue(IntentUtils.readSlot(node.u("value"), Miai.Number.class));
            }
            return thisEntity;
        }

        public static r_2 write(temperature thisEntity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (thisEntity.value.b()) {
                node.J(IntentUtils.writeSlot(thisEntity.value.a()), "value");
            }
            return node;
        }

        public a_2<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        public temperature setValue(Slot<Miai.Number> value) {
            this.value = a_2.c(value);
            return this;
        }

        public temperature() {
            this.value = (a_2<Slot<Miai.Number>>) a_2.b;
        }
    }

    /**
     * Unlike FootBath.mode, which uses "name", this mode stores its FridgeMode under "value".
     */
    public static class mode implements EntityType {
        private a_2<Slot<FridgeMode>> value;

        public static mode read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode thisEntity = new mode();
            if (node.w("value")) {
                thisEntity.setValue(IntentUtils.readSlot(node.u("value"), Fridge.FridgeMode.class));
            }
            return thisEntity;
        }

        public static r_2 write(mode thisEntity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (thisEntity.value.b()) {
                node.J(IntentUtils.writeSlot(thisEntity.value.a()), "value");
            }
            return node;
        }

        public a_2<Slot<FridgeMode>> getValue() {
            return this.value;
        }

        public mode setValue(Slot<FridgeMode> value) {
            this.value = a_2.c(value);
            return this;
        }

        public mode() {
            this.value = (a_2<Slot<FridgeMode>>) a_2.b;
        }
    }

    /**
     * iceMaker reads and writes its FridgeIceMaker under "value". If the key is absent, write adds
     * nothing.
     */
    public static class iceMaker implements EntityType {
        private a_2<Slot<FridgeIceMaker>> value;

        public static iceMaker read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            iceMaker thisEntity = new iceMaker();
            if (node.w("value")) {
                thisEntity.setValue(IntentUtils.readSlot(node.u("value"), Fridge.FridgeIceMaker.class));
            }
            return thisEntity;
        }

        public static r_2 write(iceMaker thisEntity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (thisEntity.value.b()) {
                node.J(IntentUtils.writeSlot(thisEntity.value.a()), "value");
            }
            return node;
        }

        public a_2<Slot<FridgeIceMaker>> getValue() {
            return this.value;
        }

        public iceMaker setValue(Slot<FridgeIceMaker> value) {
            this.value = a_2.c(value);
            return this;
        }

        public iceMaker() {
            this.value = (a_2<Slot<FridgeIceMaker>>) a_2.b;
        }
    }

    /**
     * __switch carries no data: read ignores node, and write returns a fresh node on each call.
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
     * The ids start at 0 here, but only the name string is read or written, so the ids never reach
     * the JSON through these methods.
     */
    public enum FridgeIceMaker {
        @i_2 Normal(0, "Normal"),
        Quick(1,"Quick"),
        Clean(2,"Clean");

        private int id;
        private String name;

        private FridgeIceMaker(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static FridgeIceMaker find(String name) {
            for (FridgeIceMaker entity : FridgeIceMaker.values()) {
                if (entity.name.equals(name)) {
                    return entity;
                }
            }
            // Unknown, differently cased or null names fall back to Normal, the first constant.
            // For example, "quick" reads as Normal, not Quick.
            return FridgeIceMaker.values().length > 0 ? FridgeIceMaker.values()[0] : null;
        }

        public static FridgeIceMaker read(String name) {
            return find(name);
        }

        public static String write(FridgeIceMaker that) {
            return that.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * The FridgeMode ids run from 0 to 4 and are not used by read or write.
     */
    public enum FridgeMode {
        @i_2 None(0, "None"),
        Holiday(1,"Holiday"),
        Smart(2,"Smart"),
        QuickCooling(3,"QuickCooling"),
        QuickFrozen(4,"QuickFrozen");

        private int id;
        private String name;

        private FridgeMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static FridgeMode find(String name) {
            for (FridgeMode entity : FridgeMode.values()) {
                if (entity.name.equals(name)) {
                    return entity;
                }
            }
            // A misspelled name such as "Holidays", or null, reads as None. Reordering the
            // constants changes this default.
            return FridgeMode.values().length > 0 ? FridgeMode.values()[0] : null;
        }

        public static FridgeMode read(String name) {
            return find(name);
        }

        /**
         * A null mode throws NullPointerException.
         */
        public static String write(FridgeMode that) {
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
