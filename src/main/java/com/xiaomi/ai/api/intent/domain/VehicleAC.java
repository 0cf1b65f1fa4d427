/*
 * Converts a VehicleAC intent to and from Jackson JSON trees in the same way as Vacuum. write
 * converts the action given by T through IntentUtils.writeEntityType and adds the optional
 * position slot when it is present. read rebuilds the action through readEntityType before it
 * reads position. Unlike the outer slot, the temperature, fanLevel and mode actions each hold one
 * required slot, which is written and read with no presence check. AirConditioningMode converts
 * between its constants and their name strings and falls back to UNKNOWN.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * VehicleAC
 * @param <T>  子类型
 */
public class VehicleAC<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Leaves entity_type null until setEntityType is called. write passes it to writeEntityType as
     * is.
     */
    public VehicleAC() {
    }
    public VehicleAC(T entity_type) {
        this.entity_type = entity_type;
    }
    @Override
    public T entityValue() {
        return this.entity_type;
    }
    /**
     * The parameter is a raw VehicleAC, so position.get() returns Object and is cast to
     * Slot<VehiclePosition>. position is the only outer slot.
     */
    public static JsonNode write(VehicleAC obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast throws ClassCastException if writeEntityType returns a node that is not an
        // object. position is then set on that same node, and this replaces any "position" key
        // already in it.
        ObjectNode objNode = (ObjectNode) IntentUtils.writeEntityType(obj.entity_type);
        if(((VehicleAC) obj).position.isPresent()) {
            Slot<VehiclePosition> value = (Slot<VehiclePosition>) ((VehicleAC) obj).position.get();
            objNode.set("position", IntentUtils.writeSlot(value));
        }

        return objNode;
    }

    public static VehicleAC read(JsonNode objNode, Optional<String> IntentionName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // readEntityType receives the literal "VehicleAC" and the optional IntentionName. Its
        // result becomes entity_type before position is read.
        VehicleAC obj = new VehicleAC(IntentUtils.readEntityType(objNode, "VehicleAC", IntentionName));
        // A missing "position" key leaves position EMPTY, and write then skips it.
        if(objNode.has("position")) {
            ((VehicleAC) obj).position = Optional.of(IntentUtils.readSlot(objNode.get("position"), VehiclePosition.class));
        }
        return obj;
    }

    /**
     * Action with no fields: write gives {} and read ignores the node.
     */
    public static class cold implements EntityType {
        public cold() {
        }
        public static ObjectNode write(cold obj) {
            ObjectNode objNode = IntentUtils.objectMapper.createObjectNode();
            return objNode;
        }

        public static cold read(JsonNode objNode){
            cold obj = new cold();
            return obj;
        }

    }

    /**
     * Unlike the outer slots, value is required. It is a plain Slot, not an Optional, with no
     * EMPTY default, so the no-arg constructor leaves it null.
     */
    public static class temperature implements EntityType {
        /*
         * 打开空调到具体温度
         */
        @Required
        private Slot<Double> value;
        public temperature() {
        }
        public temperature(Slot<Double> value) {
            this.value = value;
        }


        /**
         * Unlike Vacuum's optional slots, value is written unconditionally under "value". The
         * extra braces only scope the local variable.
         */
        public static ObjectNode write(temperature obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objNode = IntentUtils.objectMapper.createObjectNode();
            {
                Slot<Double> value = (Slot<Double>) obj.value;
                objNode.set("value", IntentUtils.writeSlot(value));
            }
            return objNode;
        }

        /**
         * There is no has() check. A missing key makes JsonNode.get return null, and that null is
         * handed to readSlot as is.
         */
        public static temperature read(JsonNode objNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            temperature obj = new temperature();
            obj.value = IntentUtils.readSlot(objNode.get("value"), Double.class);
            return obj;
        }

        @Required
        public Slot<Double> getValue() {
            return this.value;
        }

        @Required
        public temperature setValue(Slot<Double> value) {
            this.value = value;
            return this;
        }
    }


    /**
     * Follows the same required-slot pattern as temperature, but typed Integer, so read passes
     * Integer.class to readSlot.
     */
    public static class fanLevel implements EntityType {
        /*
         * 设置风速级别
         */
        @Required
        private Slot<Integer> value;
        /**
         * Leaves value null. Read fills it, and when building one by hand, use the one-argument
         * constructor or setValue.
         */
        public fanLevel() {
        }
        public fanLevel(Slot<Integer> value) {
            this.value = value;
        }


        public static ObjectNode write(fanLevel obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objNode = IntentUtils.objectMapper.createObjectNode();
            {
                Slot<Integer> value = (Slot<Integer>) obj.value;
                objNode.set("value", IntentUtils.writeSlot(value));
            }
            return objNode;
        }

        public static fanLevel read(JsonNode objNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            fanLevel obj = new fanLevel();
            obj.value = IntentUtils.readSlot(objNode.get("value"), Integer.class);
            return obj;
        }

        @Required
        public Slot<Integer> getValue() {
            return this.value;
        }

        @Required
        public fanLevel setValue(Slot<Integer> value) {
            this.value = value;
            return this;
        }
    }


    /**
     * The required slot is stored under "name" rather than "value", matching the field name, and
     * is typed as AirConditioningMode.
     */
    public static class mode implements EntityType {
        /*
         * 设置空调模式
         */
        @Required
        private Slot<AirConditioningMode> name;
        public mode() {
        }
        public mode(Slot<AirConditioningMode> name) {
            this.name = name;
        }


        public static ObjectNode write(mode obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objNode = IntentUtils.objectMapper.createObjectNode();
            {
                Slot<AirConditioningMode> value = (Slot<AirConditioningMode>) obj.name;
                objNode.set("name", IntentUtils.writeSlot(value));
            }
            return objNode;
        }

        public static mode read(JsonNode objNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode obj = new mode();
            // Reads "name" with no presence check, so an absent key gives readSlot a null node.
            obj.name = IntentUtils.readSlot(objNode.get("name"), AirConditioningMode.class);
            return obj;
        }

        @Required
        public Slot<AirConditioningMode> getName() {
            return this.name;
        }

        @Required
        public mode setName(Slot<AirConditioningMode> name) {
            this.name = name;
            return this;
        }
    }

    /**
     *
     * @return 获取position
     */
    public Optional<Slot<VehiclePosition>> getPosition() {
        return this.position;
    }

    /**
     * 设置position
     * @param position <p>Slot\<VehiclePosition\></p>  wrapper<VehiclePosition>
     * @return this
     */
    public VehicleAC setPosition(Slot<VehiclePosition> position) {
        // Wraps the slot in Optional.of, so write then emits "position".
        this.position = Optional.of(position);
        return this;
    }

    /**
     *
     * @return 获取EntityType
     */
    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * 设置EntityType
     * @param entity_type <p>EntityType</p>  wrapper<EntityType>
     * @return this
     */
    @Required
    public VehicleAC setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }
    /**
     * Declared after the methods that use it. It starts EMPTY, so an unset position is not
     * written.
     */
    private Optional<Slot<VehiclePosition>> position = Optional.EMPTY;


    @Required
    private T entity_type;

    public enum AirConditioningMode  {
        @JsonEnumDefaultValue
        // 未知
        UNKNOWN(-1, "UNKNOWN"),
        //制冷
        REFRIGERATION(0, "REFRIGERATION"),
        //制热
        HEATING(1, "HEATING"),
        //内循置换
        INNER_RECIRCULATION(2, "INNER_RECIRCULATION"),
        //外循置换
        OUTER_RECIRCULATION(3, "OUTER_RECIRCULATION"),
        //自动置换
        AUTOMATIC_RECIRCULATION(4, "AUTOMATIC_RECIRCULATION"),
        //吹面
        BLOW_FACE(5, "BLOW_FACE"),
        //吹脚
        BLOW_FOOT(6, "BLOW_FOOT"),
        //除霜
        DEFROST(7, "DEFROST"),
        //自动
        AUTO(8, "AUTO"),
        // 舒适
        COMFORTABLE(9, "COMFORTABLE"),
        //通风
        VENTILATION(10, "VENTILATION"),
        //节能
        ENERGY_SAVING(11, "ENERGY_SAVING"),
        // 吹风挡风
        BLOW_WINDOW(12, "BLOW_WINDOW");
        /**
         * JSON conversion through write and read uses only name. id runs from -1 to 12 and is
         * exposed through getId.
         */
        private int id;
        private String name;
        private AirConditioningMode(int id, String name) {
            this.id = id;
            this.name = name;
        }


        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Case-sensitive search by name. For example, find("HEATING") returns HEATING, while
         * find("heating") or find(null) falls through to UNKNOWN.
         */
        public static AirConditioningMode find(String name) {
            AirConditioningMode[] modes = values();
            int count = modes.length;

            for(int i = 0; i < count; ++i) {
                AirConditioningMode type = modes[i];
                if (type.name.equals(name)) {
                    return type;
                }
            }

            // The enum has 14 constants, so the null branch is not reached.
            return values().length > 0 ? values()[0] : null;
        }

        /**
         * Each name equals its constant name and no two are the same, so read(write(m)) returns m
         * for every constant.
         */
        public static String write(AirConditioningMode mode) {
            return mode.getName();
        }

        public static AirConditioningMode read(String name) {
            return find(name);
        }
    }

}
