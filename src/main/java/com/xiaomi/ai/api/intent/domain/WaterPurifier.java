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
 * Water purifier intent entity with the same required entity type and seven optional slots as the
 * other domain entities. Setters return this typed as raw WaterPurifier, dropping T.
 */
public class WaterPurifier<T extends com.xiaomi.ai.api.intent.EntityType> extends IntentionEntity<T, general> {
    /**
     * The no-argument constructor leaves this null until setEntityType runs. write passes it to
     * writeEntityType unchanged.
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

    public WaterPurifier() {

    }

    public WaterPurifier(T type) {
        this.entity_type = type;
    }

    @Required
    public WaterPurifier setEntityType(T type) {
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
     * Setters only ever make a slot present. There is no way back to empty on the same instance.
     */
    public WaterPurifier setDevice(Slot<String> value) {
        this.device = OptionalValue.of(value);
        return this;
    }

    public OptionalValue<Slot<String>> getDevice() {
        return this.device;
    }

    public WaterPurifier setRoom(Slot<String> value) {
        this.room = OptionalValue.of(value);
        return this;
    }

    public OptionalValue<Slot<String>> getRoom() {
        return this.room;
    }

    public WaterPurifier setIsAllToOperate(Slot<Boolean> value) {
        this.is_all_to_operate = OptionalValue.of(value);
        return this;
    }

    public OptionalValue<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    public WaterPurifier setSubCategory(Slot<String> value) {
        this.sub_category = OptionalValue.of(value);
        return this;
    }

    public OptionalValue<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public WaterPurifier setServiceEntity(Slot<String> value) {
        this.service_entity = OptionalValue.of(value);
        return this;
    }

    public OptionalValue<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public WaterPurifier setDescription(Slot<String> value) {
        this.description = OptionalValue.of(value);
        return this;
    }

    public OptionalValue<Slot<String>> getDescription() {
        return this.description;
    }

    public WaterPurifier setTiming(Slot<Miai.Datetime> value) {
        this.timing = OptionalValue.of(value);
        return this;
    }

    public OptionalValue<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    /**
     * Filter type names carried in the filterLife slot. getId runs 1 through 7 in declaration
     * order, and lookup uses name only.
     */
    public enum WaterPurifierFilterType {

        @i_2
        Ro(1, "Ro"),

        Ppc(2, "Ppc"),
        
        Composite(3, "Composite"),
        
        Ro800(4, "Ro800"),
        
        Ro400(5, "Ro400"),
        
        Pp(6, "Pp"),
        
        ThreeInOne(7, "ThreeInOne");
        
        private int id;
        private String name;

        WaterPurifierFilterType(int value, String name){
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
         * Exact, case-sensitive match on name. Anything else falls back to Ro, the first constant,
         * so "ro800", "RO" and null all give Ro rather than Ro800. Reordering the constants
         * changes the fallback.
         */
        public static WaterPurifierFilterType find(String name) {
                WaterPurifierFilterType[] values = WaterPurifierFilterType.values();
                for (WaterPurifierFilterType it : values) {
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

        public static WaterPurifierFilterType read(String name) {
            return WaterPurifierFilterType.find(name);
        }

        /**
         * model must be non-null, because getName is called on it directly. The name equals the
         * identifier, so read on the result returns the same constant.
         */
        public static String write(WaterPurifierFilterType model) {
            return model.getName();
        }
    }

    /**
     * No slots. read ignores the node, and write returns a fresh empty node from objectMapper.k().
     */
    public static class tdsOut implements com.xiaomi.ai.api.intent.EntityType {

        public static tdsOut read(k_2 node) {
            return new tdsOut();
        }

        public static r_2 write(tdsOut entity) {
            return IntentUtils.objectMapper.k();
        }
    }

    /**
     * No slots. read ignores the node, and write returns a fresh empty node.
     */
    public static class tdsIn implements com.xiaomi.ai.api.intent.EntityType {

        public static tdsIn read(k_2 node) {
            return new tdsIn();
        }

        public static r_2 write(tdsIn entity) {
            return IntentUtils.objectMapper.k();
        }
    }

    /**
     * Entity type whose type slot holds a WaterPurifierFilterType. The slot stays empty when
     * w("type") is false, and write then adds no "type" key.
     */
    public static class filterLife implements com.xiaomi.ai.api.intent.EntityType {
        private OptionalValue<Slot<WaterPurifierFilterType>> type = OptionalValue.empty;

        public static filterLife read(k_2 node) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
                filterLife entity = new filterLife();
                if (node.w("type")) {
                    entity.setType(IntentUtils.readSlot(node.u("type"), WaterPurifierFilterType.class));
                }
                return entity;
            }

        public static r_2 write(filterLife entity) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
                r_2 node = IntentUtils.objectMapper.k();
                if (entity.type.isPresent()) {
                    node.J(IntentUtils.writeSlot(entity.type.get()), "type");
                }
                return node;
            }

        public filterLife setType(Slot<WaterPurifierFilterType> value) {
            this.type = OptionalValue.of(value);
            return this;
        }

        public OptionalValue<Slot<WaterPurifierFilterType>> getType() {
            return this.type;
        }
    }

    /**
     * Reads the entity type under the literal "WaterPurifier", then sets each optional slot only
     * when w holds for its key. The key strings must stay identical to those in write, or the slot
     * does not survive a write followed by a read.
     */
    public static WaterPurifier read(k_2 node, OptionalValue<String> entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        WaterPurifier<EntityType> ret = new WaterPurifier<EntityType>(IntentUtils
            .readEntityType(node, "WaterPurifier", entity));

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
     * A result of writeEntityType that is not an r_2 makes this cast throw ClassCastException.
     * Empty slots are skipped rather than written, in field order.
     */
    public static k_2 write(WaterPurifier value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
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
