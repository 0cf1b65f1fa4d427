/*
 * Models an outline-marker-lamp intent whose only state is its entity type, and converts it to and
 * from JSON through IntentUtils. Unlike entities that carry slots, read only resolves the entity
 * type for the name "OutlineMarkerLamp", and write only serializes that entity type. The nested
 * brightnessLevel and brightness types have the same shape. Each holds one required Integer slot
 * under the key "value", which read reads without a presence check and write writes
 * unconditionally.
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

public class OutlineMarkerLamp<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Null after the no-argument constructor until setEntityType is called; read always uses the
     * one-argument constructor instead.
     */
    @Required
    private T entity_type;


    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * The no-argument constructor leaves value null until setValue runs; the one-argument
     * constructor sets it directly.
     */
    public static class brightnessLevel implements EntityType{


        @Required
        private Slot<Integer> value;

        public brightnessLevel(){
        }


        @Required
        public Slot<Integer> getValue(){
            return this.value;
        }

        @Required
        public brightnessLevel setValue(final Slot<Integer> input){
            this.value = input;
            return this;
        }



        public brightnessLevel(final Slot<Integer> value){
            this.value = value;
        }
        public static brightnessLevel read(final JsonNode jsonData)throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            final brightnessLevel instance = new brightnessLevel();

            // Unlike an optional slot, "value" is read without a has check; when the key is
            // absent, Jackson's get returns null and that null is what readSlot receives.
            instance.setValue(IntentUtils.readSlot(jsonData.get("value"), Integer.class));

            return instance;
        }
        public static ObjectNode write(final brightnessLevel object)throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            final ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            // Written without a presence check; an instance built by the no-argument constructor
            // with no setValue call passes a null slot to writeSlot.
            ret.set("value", IntentUtils.writeSlot(object.value));

            return ret;

        }

    }

    /**
     * Same structure and JSON key as brightnessLevel; only the class name differs, so both write
     * an object with the single key "value".
     */
    public static class brightness implements EntityType{


        @Required
        private Slot<Integer> value;

        public brightness(){
        }


        @Required
        public Slot<Integer> getValue(){
            return this.value;
        }

        @Required
        public brightness setValue(final Slot<Integer> input){
            this.value = input;
            return this;
        }



        public brightness(final Slot<Integer> value){
            this.value = value;
        }
        public static brightness read(final JsonNode jsonData)throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            final brightness instance = new brightness();

            // Read unconditionally, as in brightnessLevel, so a missing key hands null to
            // readSlot.
            instance.setValue(IntentUtils.readSlot(jsonData.get("value"), Integer.class));

            return instance;
        }
        public static ObjectNode write(final brightness object)throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            final ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            ret.set("value", IntentUtils.writeSlot(object.value));

            return ret;

        }

    }



    /**
     * Leaves entity_type null; nothing else needs initialising because the class has no slot
     * fields.
     */
    public OutlineMarkerLamp(){
    }


    @Required
    public T getEntityType(){
        return this.entity_type;
    }

    @Required
    public OutlineMarkerLamp setEntityType(final T input){
        this.entity_type = input;
        return this;
    }


    public OutlineMarkerLamp(final T entity_type){
        this.entity_type = entity_type;
    }
    public static OutlineMarkerLamp read(final JsonNode jsonData,final Optional<String> optionalString) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Resolves only the entity type; any other keys in jsonData are ignored because the class
        // has no slot fields to fill.
        final OutlineMarkerLamp instance = new OutlineMarkerLamp<>(IntentUtils.readEntityType(jsonData, "OutlineMarkerLamp", optionalString));

        return instance;
    }
    public static JsonNode write(final OutlineMarkerLamp object)throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // The cast requires writeEntityType to return an ObjectNode; the node is returned as is,
        // with no keys added.
        final ObjectNode ret = (ObjectNode) IntentUtils.writeEntityType(object.entity_type);

        return ret;

    }
}
