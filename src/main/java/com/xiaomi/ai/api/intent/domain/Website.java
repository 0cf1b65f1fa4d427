/*
 * Maps a JSON object with optional "name" and "text" string slots to and from an entity. read
 * checks each key with has and stores the slot wrapped in Optional. write emits a key only for a
 * field that is present. This entity has no entity_type field; entityValue creates a new general
 * on each call instead.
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

public class Website<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Each field starts as the shared Optional.EMPTY, cast to its slot type. Only the setters
     * replace it, with Optional.of, and nothing here resets it to empty.
     */
    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> text = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * Both slots are optional. A key missing from node leaves its field at Optional.EMPTY, write then
     * leaves that key out, and so an absent key stays absent on a round trip.
     */
    public static Website read(JsonNode node, Optional<String> defaultValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Website entity = new Website();
        if (node.has("name")) {
            entity.setName(IntentUtils.readSlot(node.get("name"), String.class));
        }
        if (node.has("text")) {
            entity.setText(IntentUtils.readSlot(node.get("text"), String.class));
        }
        return entity;
    }

    /**
     * Keys are added in the order of the if statements, so when both are present "name" comes
     * before "text" in the output object.
     */
    public static JsonNode write(Website entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode node = IntentUtils.objectMapper.createObjectNode();
        // set takes the key name first and the child node second.
        if (entity.name.isPresent()) node.set("name", IntentUtils.writeSlot((Slot) entity.name.get()));
        if (entity.text.isPresent()) node.set("text", IntentUtils.writeSlot((Slot) entity.text.get()));
        return node;
    }

    @Override
    public T entityValue() {
        // A new general is built on every call. The unchecked cast to T is erased at compile time,
        // so it never fails inside this method.
        return (T) new general();
    }

    public Optional<Slot<String>> getName() {
        return name;
    }

    public Optional<Slot<String>> getText() {
        return text;
    }

    public Website setName(Slot<String> name) {
        this.name = Optional.of(name);
        return this;
    }

    public Website setText(Slot<String> text) {
        this.text = Optional.of(text);
        return this;
    }
}
