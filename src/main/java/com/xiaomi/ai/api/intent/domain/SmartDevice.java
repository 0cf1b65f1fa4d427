package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import json.JsonNode;

import java.lang.reflect.InvocationTargetException;

import optional.OptionalValue;

import jsontree.JsonObjectNode;

/**
 * Unlike SmartBed, this entity stores no entity type; only category and room are carried.
 */
public class SmartDevice<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * entityTypeKey is not used, and no entity type is read from the node. Keys other than
     * "category" and "room" are ignored.
     */
    public static SmartDevice read(JsonNode slotNode, OptionalValue<String> entityTypeKey)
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

    public static JsonNode write(SmartDevice slot)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Starts from a fresh empty object, so the output holds only the present slots and no
        // entity-type fields.
        final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        if (slot.category.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) slot.category.get()), "category");
        }
        if (slot.room.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) slot.room.get()), "room");
        }
        return node;
    }

    private OptionalValue<Slot<String>> category = OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> room = OptionalValue.EMPTY;

    public SmartDevice() {
    }

    /**
     * Always returns a new general, whatever T is bound to. The cast is unchecked, so a T other
     * than general fails with ClassCastException only where the caller uses the result.
     */
    @Override
    public T entityValue() {
        return (T)new general();
    }

    public OptionalValue<Slot<String>> getCategory() {
        return category;
    }

    public OptionalValue<Slot<String>> getRoom() {
        return room;
    }

    public SmartDevice setCategory(Slot<String> slot) {
        this.category = OptionalValue.of(slot);
        return this;
    }

    public SmartDevice setRoom(Slot<String> slot) {
        this.room = OptionalValue.of(slot);
        return this;
    }

}
