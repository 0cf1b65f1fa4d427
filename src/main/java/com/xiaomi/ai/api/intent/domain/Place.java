/*
 * Models a place entity whose only content is an optional name slot holding a Miai.Location. read
 * sets the slot when the JSON has a name key and leaves it EMPTY otherwise. write creates a fresh
 * object and adds name only when it is present, so both directions use the same key. There is no
 * entity_type field, so entityValue returns a new general instead.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class Place<T extends EntityType> extends IntentionEntity<T, general>{
    private Optional<Slot<Miai.Location>> name;

    public Place() {
        super();
        this.name = (Optional<Slot<Miai.Location>>) Optional.EMPTY;
    }

    public static Place read(JsonNode root, Optional<String> slotName)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final Place entityObject = new Place();
        if(root.has("name")) {
            entityObject.setName(IntentUtils.readSlot(root.get("name"), Miai.Location.class));
        }
        return entityObject;
    }

    public static JsonNode write(Place entityObject)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
        if(entityObject.name.isPresent()) {
            ret.set("name", IntentUtils.writeSlot((Slot) entityObject.name.get()));
        }
        return ret;
    }

    /**
     * Replaces any earlier name and returns this, so calls can be chained.
     */
    public Place setName(Slot<Miai.Location> v) {
        this.name = Optional.of(v);
        return this;
    }

    public Optional<Slot<Miai.Location>> getName() {
        return this.name;
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }

}
