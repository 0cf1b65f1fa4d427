/*
 * Converts a VehicleAirCleaner intent to and from Jackson JSON trees. The outer class has no slots
 * of its own, so write returns just the node that IntentUtils.writeEntityType produces for the
 * action, and read only rebuilds that action. Its single action class, mode, carries two required
 * slots, an AirCleanerMode name and a VehiclePosition position, which are written and read without
 * presence checks. AirCleanerMode converts between its constants and their name strings, with
 * UNKNOWN as the fallback.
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
 * T is the action type. Unlike VehicleAC, there is no outer position slot, because position lives
 * inside mode.
 */
public class VehicleAirCleaner<T extends EntityType> extends IntentionEntity<T, general> {
    public VehicleAirCleaner() {
    }
    public VehicleAirCleaner(T entity_type) {
        this.entity_type = entity_type;
    }
    @Override
    public T entityValue() {
        return this.entity_type;
    }
    public static JsonNode write(VehicleAirCleaner obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast throws ClassCastException if writeEntityType returns a node that is not an
        // object, even though nothing is added to the node here.
        ObjectNode objNode = (ObjectNode) IntentUtils.writeEntityType(obj.entity_type);

        return objNode;
    }

    public static VehicleAirCleaner read(JsonNode objNode, Optional<String> IntentionName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // readEntityType gets the literal "VehicleAirCleaner", and no other keys are read at this
        // level.
        VehicleAirCleaner obj = new VehicleAirCleaner(IntentUtils.readEntityType(objNode, "VehicleAirCleaner", IntentionName));
        return obj;
    }

    public static class mode implements EntityType {

        @Required
        private Slot<AirCleanerMode> name;
        @Required
        private Slot<VehiclePosition> position;
        public mode() {
        }
        /**
         * Sets both required slots at once. The no-arg constructor leaves both null until read or
         * the setters fill them.
         */
        public mode(Slot<AirCleanerMode> name,Slot<VehiclePosition> position) {
            this.name = name;
            this.position = position;
        }


        /**
         * Emits both keys in order, name then position, each with no presence check. The braces
         * only scope each local value.
         */
        public static ObjectNode write(mode obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objNode = IntentUtils.objectMapper.createObjectNode();
            {
                Slot<AirCleanerMode> value = (Slot<AirCleanerMode>) obj.name;
                objNode.set("name", IntentUtils.writeSlot(value));
            }
            {
                Slot<VehiclePosition> value = (Slot<VehiclePosition>) obj.position;
                objNode.set("position", IntentUtils.writeSlot(value));
            }
            return objNode;
        }

        /**
         * Both keys are read without has(), so a missing key passes JsonNode.get's null to
         * readSlot.
         */
        public static mode read(JsonNode objNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode obj = new mode();
            obj.name = IntentUtils.readSlot(objNode.get("name"), AirCleanerMode.class);
            obj.position = IntentUtils.readSlot(objNode.get("position"), VehiclePosition.class);
            return obj;
        }

        @Required
        public Slot<AirCleanerMode> getName() {
            return this.name;
        }

        @Required
        public Slot<VehiclePosition> getPosition() {
            return this.position;
        }

        @Required
        public mode setName(Slot<AirCleanerMode> name) {
            this.name = name;
            return this;
        }

        @Required
        public mode setPosition(Slot<VehiclePosition> position) {
            this.position = position;
            return this;
        }
    }

    public enum AirCleanerMode  {
        @JsonEnumDefaultValue
        UNKNOWN(-1, "UNKNOWN"),
        AUTO(0, "AUTO"),
        OPERATION(1, "OPERATION"),
        MUTE(2, "MUTE");
        private int id;
        private String name;
        private AirCleanerMode(int id, String name) {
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
         * Case-sensitive name match over the four constants. For example, find("MUTE") returns
         * MUTE, while find("mute") or find(null) returns UNKNOWN.
         */
        public static AirCleanerMode find(String name) {
            AirCleanerMode[] modes = values();
            int count = modes.length;

            for(int i = 0; i < count; ++i) {
                AirCleanerMode type = modes[i];
                if (type.name.equals(name)) {
                    return type;
                }
            }

            return values().length > 0 ? values()[0] : null;
        }

        /**
         * Each name string equals its constant name, so read(write(m)) returns m for each
         * constant.
         */
        public static String write(AirCleanerMode mode) {
            return mode.getName();
        }

        public static AirCleanerMode read(String name) {
            return find(name);
        }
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
    public VehicleAirCleaner setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Declared last, but the constructor, setEntityType and read all set it.
     */
    @Required
    private T entity_type;
}
