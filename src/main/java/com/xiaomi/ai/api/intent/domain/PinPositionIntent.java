/*
 * Models a pin-position intent that stores no entity type, only an optional Integer ordinal slot
 * and an optional String position slot. read builds an empty instance and fills each slot whose
 * key the JSON has. write adds only the present slots to a fresh object, so an instance with
 * neither slot set becomes {}. entityValue returns a new general value in place of a stored type.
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

public class PinPositionIntent<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Both slots start EMPTY in the constructor and become present only through setOrdinal or
     * setPosition.
     */
    private Optional<Slot<Integer>> ordinal;

    private Optional<Slot<String>> position;

    public PinPositionIntent() {
        super();
        this.ordinal = (Optional<Slot<Integer>>) Optional.EMPTY;
        this.position = (Optional<Slot<String>>) Optional.EMPTY;
    }

    public static PinPositionIntent read(JsonNode root, Optional<String> slotName)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final PinPositionIntent entityObject = new PinPositionIntent();
        if(root.has("ordinal")) {
            // has is true for an explicit JSON null too, so that value still reaches readSlot.
            entityObject.setOrdinal(IntentUtils.readSlot(root.get("ordinal"), Integer.class));
        }
        if(root.has("position")) {
            entityObject.setPosition(IntentUtils.readSlot(root.get("position"), String.class));
        }
        return entityObject;
    }

    public static JsonNode write(PinPositionIntent entityObject)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
        if(entityObject.ordinal.isPresent()) {
            ret.set("ordinal", IntentUtils.writeSlot((Slot) entityObject.ordinal.get()));
        }
        if(entityObject.position.isPresent()) {
            ret.set("position", IntentUtils.writeSlot((Slot) entityObject.position.get()));
        }
        return ret;
    }

    /**
     * Replaces any earlier ordinal and returns this for chaining.
     */
    public PinPositionIntent setOrdinal(Slot<Integer> v) {
        this.ordinal = Optional.of(v);
        return this;
    }

    public Optional<Slot<Integer>> getOrdinal() {
        return this.ordinal;
    }

    public PinPositionIntent setPosition(Slot<String> v) {
        this.position = Optional.of(v);
        return this;
    }

    public Optional<Slot<String>> getPosition() {
        return this.position;
    }

    /**
     * Builds a new general on each call and casts it to T; because generics are erased, nothing is
     * checked at this cast.
     */
    @Override
    public T entityValue() {
        return (T)new general();
    }

}
