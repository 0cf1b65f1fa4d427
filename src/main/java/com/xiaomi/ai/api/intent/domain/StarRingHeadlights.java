/*
 * Models the star-ring headlights entity of an intent. The outer class holds one required entity
 * type, chosen from the nested brightness and brightnessLevel types, and each of those carries a
 * single required integer slot under the key value. read asks IntentUtils.readEntityType for the
 * entity type, passing the literal "StarRingHeadlights" and the optional type, and wraps the
 * result. write hands the stored entity type back to IntentUtils.writeEntityType, so the outer
 * object adds no JSON keys of its own. The nested read and write methods handle each type's part
 * of that round trip.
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

/*
星环车灯
* */
public class StarRingHeadlights<T extends EntityType> extends IntentionEntity<T, general> {
    
    /**
     * The only state of the entity. read sets it through the one-argument constructor. The
     * no-argument constructor leaves it null until setEntityType is called, and write passes it to
     * IntentUtils as it stands.
     */
    @Required
    private T entity_type;
    
    public StarRingHeadlights() {}
    
    public static StarRingHeadlights read(JsonNode jsonNode,
                                          Optional<String> optionalType)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        EntityType entitytype = IntentUtils.readEntityType(jsonNode,"StarRingHeadlights",optionalType);
        StarRingHeadlights<EntityType> result = new StarRingHeadlights<>(entitytype);


        return result;
    }
    
    public static JsonNode write(StarRingHeadlights entity)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast to ObjectNode throws ClassCastException if writeEntityType returns some other
        // kind of JsonNode. The declared return type widens it back to JsonNode.
        return (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
    }
    
    @Required
    public T getEntityType() {
        return this.entity_type;
    }
    
    @Required
    public StarRingHeadlights setEntityType(T entitytype) {
        this.entity_type = entitytype;
        return this;
    }
    
    public StarRingHeadlights(T entitytype) {
        this.entity_type = entitytype;
    }
    
    @Override
    public T entityValue() {
        // Returns the same object as getEntityType, so the generic base class sees the nested type
        // fixed at read time.
        return this.entity_type;
    }

    public static class brightness implements EntityType {

        @Required
        private Slot<Integer> value;
        public brightness() {}

        public static brightness read(JsonNode json)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException{
            brightness brightness = new brightness();
            // Jackson's get returns null for a missing key, and there is no presence check here,
            // so a document without value hands null to readSlot. What happens then is decided
            // inside IntentUtils.
            brightness.setValue(IntentUtils.readSlot(json.get("value"), Integer.class));
            return brightness;
        }

        public static ObjectNode write(brightness object)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException{
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            JsonNode jsonNode;
            jsonNode = IntentUtils.writeSlot(object.value);
            // The slot is written unconditionally, so a brightness built with the no-argument
            // constructor passes a null slot to writeSlot.
            json.set("value", jsonNode);
            return json;
        }
        
        @Required
        public Slot<Integer> getValue() {
            return this.value;
        }
        
        @Required
        public brightness setValue(Slot<Integer> value) {
            this.value = value;
            return this;
        }

        public brightness(Slot<Integer> value) {
            this.value=value;
        }
    }

    public static class brightnessLevel implements EntityType {

        @Required
        private Slot<Integer> value;
        public brightnessLevel() {}

        public static brightnessLevel read(JsonNode json)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException{
            brightnessLevel brightnessLevel = new brightnessLevel();
            // Same single-key layout as brightness. Both nested types read and write only the
            // value key and differ only by class.
            brightnessLevel.setValue(IntentUtils.readSlot(json.get("value"), Integer.class));
            return brightnessLevel;
        }

        public static ObjectNode write(brightnessLevel object)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException{
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            JsonNode jsonNode;
            jsonNode = IntentUtils.writeSlot(object.value);
            json.set("value", jsonNode);
            return json;
        }
        
        @Required
        public Slot<Integer> getValue() {
            return this.value;
        }
        
        @Required
        public brightnessLevel setValue(Slot<Integer> value) {
            this.value = value;
            return this;
        }

        public brightnessLevel(Slot<Integer> value) {
            this.value=value;
        }
    }
}
