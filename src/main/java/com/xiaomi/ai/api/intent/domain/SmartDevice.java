/*
 * Models a device intent entity with two optional string slots, category and room, and converts it
 * to and from a Jackson tree through the static read and write pair. It stores no entity type:
 * read ignores entityTypeKey, write starts from an empty object, and entityValue hands back a new
 * general instance on each call.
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

public class SmartDevice<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Sets each slot only when its key is in the node; a node holding only "room" gives a present
     * room and an empty category.
     */
    public static SmartDevice read(JsonNode slotNode, Optional<String> entityTypeKey)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        SmartDevice slot = new SmartDevice();
        if (slotNode.has("category")) {
            slot.setCategory(IntentUtils.readSlot(slotNode.get("category"), String.class));
        }
        if (slotNode.has("room")) {
            slot.setRoom(IntentUtils.readSlot(slotNode.get("room"), String.class));
        }
        return slot;
    }

    /**
     * Emits only present slots, so a fresh SmartDevice becomes {}; the Slot casts are needed
     * because the parameter is the raw type.
     */
    public static JsonNode write(SmartDevice slot)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final ObjectNode node = IntentUtils.objectMapper.createObjectNode();
        if (slot.category.isPresent()) {
            node.set("category", IntentUtils.writeSlot((Slot) slot.category.get()));
        }
        if (slot.room.isPresent()) {
            node.set("room", IntentUtils.writeSlot((Slot) slot.room.get()));
        }
        return node;
    }

    private Optional<Slot<String>> category = Optional.EMPTY;

    private Optional<Slot<String>> room = Optional.EMPTY;

    public SmartDevice() {
    }

    /**
     * Unchecked cast: a new general comes back whatever T the caller declared, and nothing is kept
     * between calls.
     */
    @Override
    public T entityValue() {
        return (T)new general();
    }

    public Optional<Slot<String>> getCategory() {
        return category;
    }

    public Optional<Slot<String>> getRoom() {
        return room;
    }

    public SmartDevice setCategory(Slot<String> slot) {
        this.category = Optional.of(slot);
        return this;
    }

    public SmartDevice setRoom(Slot<String> slot) {
        this.room = Optional.of(slot);
        return this;
    }

}
