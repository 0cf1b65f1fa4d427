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

import z5.i_2;

/**
 * Water heater intent entity: one required entity type plus seven optional slots. Each slot stays
 * empty until its setter runs. Setters return this typed as raw WaterHeater, so a chained call
 * loses T.
 */
public class WaterHeater<T extends com.xiaomi.ai.api.intent.EntityType> extends IntentionEntity<T, general> {
    /**
     * The no-argument constructor leaves this null until setEntityType runs. write passes it to
     * writeEntityType as it stands.
     */
    @Required
    private T entity_type;

    // optional slot data
    private OptionalValue<Slot<String>> device = OptionalValue.empty;
    private OptionalValue<Slot<String>> room = OptionalValue.empty;
    private OptionalValue<Slot<Boolean>> is_all_to_operate = OptionalValue.empty;
    private OptionalValue<Slot<String>> sub_category = OptionalValue.empty;
    private OptionalValue<Slot<String>> service_entity = OptionalValue.empty;
    private OptionalValue<Slot<String>> description = OptionalValue.empty;
    private OptionalValue<Slot<Miai.Datetime>> timing = OptionalValue.empty;

    public WaterHeater() {

    }

    public WaterHeater(T type) {
        this.entity_type = type;
    }

    @Required
    public WaterHeater setEntityType(T type) {
        this.entity_type = type;
        return this;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Override
    public T __1() {
        return entity_type;
    }

    /**
     * Every setter wraps its slot as present. No setter turns a field back to empty, so a slot
     * once set stays set on this instance.
     */
    public WaterHeater setDevice(Slot<String> value) {
        this.device = OptionalValue.of(value);
        return this;
    }

    public OptionalValue<Slot<String>> getDevice() {
        return this.device;
    }

    public WaterHeater setRoom(Slot<String> value) {
        this.room = OptionalValue.of(value);
        return this;
    }

    public OptionalValue<Slot<String>> getRoom() {
        return this.room;
    }

    public WaterHeater setIsAllToOperate(Slot<Boolean> value) {
        this.is_all_to_operate = OptionalValue.of(value);
        return this;
    }

    public OptionalValue<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    public WaterHeater setSubCategory(Slot<String> value) {
        this.sub_category = OptionalValue.of(value);
        return this;
    }

    public OptionalValue<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public WaterHeater setServiceEntity(Slot<String> value) {
        this.service_entity = OptionalValue.of(value);
        return this;
    }

    public OptionalValue<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public WaterHeater setDescription(Slot<String> value) {
        this.description = OptionalValue.of(value);
        return this;
    }

    public OptionalValue<Slot<String>> getDescription() {
        return this.description;
    }

    public WaterHeater setTiming(Slot<Miai.Datetime> value) {
        this.timing = OptionalValue.of(value);
        return this;
    }

    public OptionalValue<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    /**
     * Mode names carried in slots. find and read match on name, while getId gives 1 through 8 in
     * declaration order.
     */
    public enum WaterHeaterMode {

        @i_2
        Auto(1, "Auto"),

        BabyCare(2, "BabyCare"),
        
        Comfortable(3, "Comfortable"),
        
        PetWashing(4, "PetWashing"),
        
        Kitchen(5, "Kitchen"),
        
        Smart(6, "Smart"),
        
        Single(7, "Single"),
        
        LargeWaterVolume(8, "LargeWaterVolume");
        
        private int id;
        private String name;

        WaterHeaterMode(int value, String name){
            this.id = value;
            this.name = name;
        }
        
        public int getId(){
            return this.id;
        }

        public String getName() {
            return name;
        }

        /**
         * The match on name is exact and case-sensitive. Any other input returns Auto, the first
         * constant: "auto", "Eco" and null all give Auto. Moving another constant to the top
         * changes that fallback for every unmatched name.
         */
        public static WaterHeaterMode find(String name) {
                WaterHeaterMode[] values = WaterHeaterMode.values();
                for (WaterHeaterMode it : values) {
                        if (it.name.equals(name)) {
                                return it;
                        }
                }
        
                if (values.length > 0) {
                        return values[0];
                } else {
                        return null;
                }
        }

        public static WaterHeaterMode read(String name) {
            return WaterHeaterMode.find(name);
        }

        /**
         * model must be non-null, because getName is called on it directly. Each name equals its
         * constant's identifier, so passing the result of write to read gives back the same
         * constant.
         */
        public static String write(WaterHeaterMode model) {
            return model.getName();
        }
    }

    /**
     * Entity type whose only slot is a numeric value. When w("value") is false, value stays empty,
     * and write then adds no "value" key.
     */
    public static class temperature implements com.xiaomi.ai.api.intent.EntityType {
        private OptionalValue<Slot<Miai.Number>> value = OptionalValue.empty;

        public static temperature read(k_2 node) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
                temperature entity = new temperature();
                if (node.w("value")) {
                    entity.setValue(IntentUtils.readSlot(node.u("value"), Miai.Number.class));
                }
                return entity;
            }

        public static r_2 write(temperature entity) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
                r_2 node = IntentUtils.objectMapper.k();
                if (entity.value.isPresent()) {
                    node.J(IntentUtils.writeSlot(entity.value.get()), "value");
                }
                return node;
            }

        public temperature setValue(Slot<Miai.Number> value) {
            this.value = OptionalValue.of(value);
            return this;
        }

        public OptionalValue<Slot<Miai.Number>> getValue() {
            return this.value;
        }
    }

    /**
     * This type has no slots. read ignores the node, and write returns a fresh node from
     * objectMapper.k() with nothing added.
     */
    public static class __switch implements com.xiaomi.ai.api.intent.EntityType {

        public static __switch read(k_2 node) {
            return new __switch();
        }

        public static r_2 write(__switch entity) {
            return IntentUtils.objectMapper.k();
        }
    }

    /**
     * Mode entity type whose name slot holds a WaterHeaterMode. The slot stays empty when
     * w("name") is false, and write then adds no "name" key.
     */
    public static class mode implements com.xiaomi.ai.api.intent.EntityType {
        private OptionalValue<Slot<WaterHeaterMode>> name = OptionalValue.empty;

        public static mode read(k_2 node) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
                mode entity = new mode();
                if (node.w("name")) {
                    entity.setName(IntentUtils.readSlot(node.u("name"), WaterHeaterMode.class));
                }
                return entity;
            }

        public static r_2 write(mode entity) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
                r_2 node = IntentUtils.objectMapper.k();
                if (entity.name.isPresent()) {
                    node.J(IntentUtils.writeSlot(entity.name.get()), "name");
                }
                return node;
            }

        public mode setName(Slot<WaterHeaterMode> value) {
            this.name = OptionalValue.of(value);
            return this;
        }

        public OptionalValue<Slot<WaterHeaterMode>> getName() {
            return this.name;
        }
    }

    /**
     * No slots. read ignores the node, and write returns an empty fresh node.
     */
    public static class childLock implements com.xiaomi.ai.api.intent.EntityType {

        public static childLock read(k_2 node) {
            return new childLock();
        }

        public static r_2 write(childLock entity) {
            return IntentUtils.objectMapper.k();
        }
    }

    /**
     * No slots. read ignores the node, and write returns an empty fresh node.
     */
    public static class alarm implements com.xiaomi.ai.api.intent.EntityType {

        public static alarm read(k_2 node) {
            return new alarm();
        }

        public static r_2 write(alarm entity) {
            return IntentUtils.objectMapper.k();
        }
    }

    /**
     * Builds the entity type from the node under the literal "WaterHeater", which does not follow
     * the class name. Each optional slot is set only when w holds for its key, and the others stay
     * empty. These key strings must match the ones in write, or a slot written out is lost on
     * reading back.
     */
    public static WaterHeater read(k_2 node, OptionalValue<String> entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        WaterHeater<EntityType> ret = new WaterHeater<EntityType>(IntentUtils
            .readEntityType(node, "WaterHeater", entity));

        if (node.w("device")) {
            ret.setDevice(IntentUtils.readSlot(node.u("device"), String.class));
        } 
        if (node.w("room")) {
            ret.setRoom(IntentUtils.readSlot(node.u("room"), String.class));
        } 
        if (node.w("is_all_to_operate")) {
            ret.setIsAllToOperate(IntentUtils.readSlot(node.u("is_all_to_operate"), Boolean.class));
        } 
        if (node.w("sub_category")) {
            ret.setSubCategory(IntentUtils.readSlot(node.u("sub_category"), String.class));
        } 
        if (node.w("service_entity")) {
            ret.setServiceEntity(IntentUtils.readSlot(node.u("service_entity"), String.class));
        } 
        if (node.w("description")) {
            ret.setDescription(IntentUtils.readSlot(node.u("description"), String.class));
        } 
        if (node.w("timing")) {
            ret.setTiming(IntentUtils.readSlot(node.u("timing"), Miai.Datetime.class));
        }

        return ret;
    }

    /**
     * The result of writeEntityType is cast to r_2, and any other node type throws
     * ClassCastException. Slots are added in field order. Empty ones are left out entirely, so
     * read followed by write keeps the same set of keys.
     */
    public static k_2 write(WaterHeater value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 node = (r_2)IntentUtils.writeEntityType(value.entity_type);
        if (value.device.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot) value.device.get()), "device");
        }
        if (value.room.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot) value.room.get()), "room");
        }
        if (value.is_all_to_operate.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot) value.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (value.sub_category.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot) value.sub_category.get()), "sub_category");
        }
        if (value.service_entity.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot) value.service_entity.get()), "service_entity");
        }
        if (value.description.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot) value.description.get()), "description");
        }
        if (value.timing.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot) value.timing.get()), "timing");
        }
        return node;
    }

}
