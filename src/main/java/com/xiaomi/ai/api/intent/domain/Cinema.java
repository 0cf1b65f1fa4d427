/*
 * Cinema entity with an optional name and an optional location, round-tripped through Jackson JSON
 * by the static read and write. read sets each slot only when its key is present. write emits
 * name, then location, each only when set.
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

/**
 * Cinema Intention Entity
 */
public class Cinema<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Both slots are optional, and this entity has no entity type. An empty node reads into an
     * instance with both slots EMPTY, which writes back as an empty object.
     */
    private Optional<Slot<String>> name = Optional.EMPTY;
    private Optional<Slot<Miai.Location>> location = Optional.EMPTY;

    public Cinema() {
    }

    public static Cinema read(JsonNode node, Optional<String> format)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // No entity type is read, so the instance needs no constructor argument before the key
        // checks.
        Cinema obj = new Cinema();

        if (node.has("name"))
            obj.setName(IntentUtils.readSlot(node.get("name"), String.class));

        if (node.has("location"))
            obj.setLocation(IntentUtils.readSlot(node.get("location"), Miai.Location.class));

        return obj;
    }

    public static JsonNode write(Cinema entity)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The node comes from the shared objectMapper but is declared as JsonNode, so each set
        // call casts it back. createObjectNode returns an ObjectNode, so these casts succeed.
        final JsonNode node = IntentUtils.objectMapper.createObjectNode();
        if (entity.name.isPresent())
            ((ObjectNode) node).set("name", IntentUtils.writeSlot((Slot) entity.name.get()));

        if (entity.location.isPresent())
            ((ObjectNode) node).set("location", IntentUtils.writeSlot((Slot) entity.location.get()));

        return node;
    }

    @Override
    public T entityValue() {
        // Returns a new general on each call. The cast to T is unchecked.
        return (T) new general();
    }

    public Optional<Slot<Miai.Location>> getLocation() {
        return location;
    }

    public Optional<Slot<String>> getName() {
        return name;
    }

    /**
     * Chaining setters used by read. Each one replaces any earlier value.
     */
    public Cinema setLocation(Slot<Miai.Location> location) {
        this.location = Optional.of(location);
        return this;
    }

    public Cinema setName(Slot<String> name) {
        this.name = Optional.of(name);
        return this;
    }
}
