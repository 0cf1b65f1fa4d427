/*
 * Represents a pause intent with two optional string slots, keyword and position, and no
 * entity-type field. read fills a slot only when its key exists, and write emits a key only for a
 * present slot. So an empty JSON object read and written back gives an empty object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class PauseIntent<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Both slots start empty in the constructor, which write's isPresent checks depend on to skip
     * unset keys.
     */
    private Optional<Slot<String>> keyword;

    private Optional<Slot<String>> position;

    public PauseIntent(){
        this.keyword = Optional.EMPTY;
        this.position = Optional.EMPTY;
    }



    public Optional< Slot<String>> getKeyword(){
        return this.keyword;
    }
    public PauseIntent setKeyword( Slot<String> input){
        this.keyword = Optional.of(input);
        return this;
    }

    public Optional< Slot<String>> getPosition(){
        return this.position;
    }
    public PauseIntent setPosition( Slot<String> input){
        this.position = Optional.of(input);
        return this;
    }


    /**
     * optionalString is unused; with no entity type to resolve, read goes straight to the two slot
     * keys.
     */
    public static PauseIntent read(final JsonNode jsonData, final Optional<String> optionalString) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        final PauseIntent instance = new PauseIntent<>();
        if(jsonData.has("keyword")){
            instance.setKeyword(IntentUtils.readSlot(jsonData.get("keyword"), String.class));
        }

        if(jsonData.has("position")){
            instance.setPosition(IntentUtils.readSlot(jsonData.get("position"), String.class));
        }


        return instance;
    }

    public static JsonNode write(final PauseIntent object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        final ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

        // object has the raw type PauseIntent, so get() returns Object and the (Slot) cast is
        // needed for writeSlot.
        if(object.keyword.isPresent()){
            ret.set("keyword", IntentUtils.writeSlot((Slot) object.keyword.get()));
        }

        if(object.position.isPresent()){
            ret.set("position", IntentUtils.writeSlot((Slot) object.position.get()));
        }

        return ret;
    }

    @Override
    public T entityValue() {
        // Returns a new general on each call rather than a stored value; because of erasure the
        // unchecked cast never fails here.
        return (T) (new general());
    }
}
