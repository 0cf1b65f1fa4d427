/*
 * Models the steering wheel entity. Its only state is a required entity type chosen from the
 * nested mode and heating types, and read and write pass that type to IntentUtils along with the
 * literal "SteeringWheel". mode carries one required name slot typed by the SteerMode enum, whose
 * read and write convert between a constant and its stored name string. heating carries nothing.
 * SteerMode.find maps unrecognised names to the first constant instead of rejecting them.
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

/*方向盘
* */
public class SteeringWheel<T extends EntityType> extends IntentionEntity<T, general> {
    
    @Required
    private T entity_type;
    
    public SteeringWheel() {}
    
    public static SteeringWheel read(JsonNode jsonNode,
                                     Optional<String> optionalType)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        EntityType entitytype = IntentUtils.readEntityType(jsonNode,"SteeringWheel",optionalType);
        SteeringWheel<EntityType> result = new SteeringWheel<>(entitytype);


        return result;
    }
    
    public static JsonNode write(SteeringWheel entity)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The output is exactly the entity type's JSON, so the outer entity adds no keys of its
        // own.
        return (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
    }
    
    @Required
    public T getEntityType() {
        return this.entity_type;
    }
    
    @Required
    public SteeringWheel setEntityType(T entitytype) {
        this.entity_type = entitytype;
        return this;
    }
    
    public SteeringWheel(T entitytype) {
        this.entity_type = entitytype;
    }
    
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public static class mode implements EntityType {

        @Required
        private Slot<SteerMode> name;
        public mode() {}

        public static mode read(JsonNode json)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException{
            mode mode = new mode();
            // The name key is read without a presence check, so a missing key hands null to
            // readSlot. SteerMode.class is the target type passed to readSlot.
            mode.setName(IntentUtils.readSlot(json.get("name"), SteerMode.class));
            return mode;
        }

        public static ObjectNode write(mode object)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException{
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            JsonNode jsonNode;
            // Written unconditionally, so a mode built with the no-argument constructor passes a
            // null slot to writeSlot.
            jsonNode = IntentUtils.writeSlot(object.name);
            json.set("name", jsonNode);
            return json;
        }
        
        @Required
        public Slot<SteerMode> getName() {
            return this.name;
        }
        
        @Required
        public mode setName(Slot<SteerMode> name) {
            this.name = name;
            return this;
        }

        public mode(Slot<SteerMode> name) {
            this.name=name;
        }
    }
    /**
     * No fields: read ignores json and write returns an empty object, so only the choice of this
     * type carries meaning.
     */
    public static class heating implements EntityType {
        public heating() {
        }

        public static heating read(JsonNode json) {
            heating object = new heating();
            return object;
        }

        public static ObjectNode write(heating object) {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }
    }

    
    /**
     * Each constant pairs an integer id with the exact string that find matches and write emits.
     * Jackson uses the JsonEnumDefaultValue on Sport for unknown values only when the mapper
     * enables READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE.
     */
    public enum SteerMode {

        @JsonEnumDefaultValue Sport(1, "Sport"),

        Comfortable(2, "Comfortable");

        private int id;
        private String name;

        SteerMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId(){
            return id;
        }
        
        /**
         * Matching is exact and case-sensitive against the stored name. "Comfortable" gives
         * Comfortable, while "comfortable" or null gives Sport, because m.name.equals(null) is
         * false for every constant.
         */
        public static SteerMode find(String type) {

            for (SteerMode m : values()) {
                if (m.name.equals(type)) {
                    return m;
                }
            }
            // unknown names fall back to the first constant
            if (SteerMode.values().length > 0){
                return SteerMode.values()[0];
            }
            return null;
        }
        
        public static SteerMode read(String type) {
            return find(type);
        }
        
        /**
         * Calls getName on m, so a null argument throws NullPointerException. For any name that
         * find matches exactly, find followed by write returns the same string.
         */
        public static String write(SteerMode m) {
            return m.getName();
        }

        public String getName() {
            return name;
        }
    }
}
