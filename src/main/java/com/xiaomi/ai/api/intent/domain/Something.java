/*
 * Converts a query-like entity with three optional slots to and from JSON. It has no entity-type
 * field. read ignores optionalValue and starts from the no-argument constructor, write starts from
 * an empty object node, and entityValue builds a new general object on each call.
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

public class Something<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> about_slot;
    private Optional<Slot<Integer>> specific_index;
    private Optional<Slot<String>> trunk_query;

    /**
     * Checks trunk_query, specific_index and about_slot in that order, the same order write emits
     * them. A key that is absent leaves its slot empty.
     */
    public static Something read(JsonNode jsonNode, Optional<String> optionalValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Something something = new Something();
        if (jsonNode.has("trunk_query")) {
            something.setTrunkQuery(IntentUtils.readSlot(jsonNode.get("trunk_query"), String.class));
        }
        if (jsonNode.has("specific_index")) {
            something.setSpecificIndex(IntentUtils.readSlot(jsonNode.get("specific_index"), Integer.class));
        }
        if (jsonNode.has("about_slot")) {
            something.setAboutSlot(IntentUtils.readSlot(jsonNode.get("about_slot"), String.class));
        }
        return something;
    }

    /**
     * An instance with no slots set writes as {}. Each present slot goes through a raw Slot cast
     * because something has the raw type.
     */
    public static JsonNode write(Something something) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode node = IntentUtils.objectMapper.createObjectNode();
        if (something.trunk_query.isPresent()) {
            node.set("trunk_query", IntentUtils.writeSlot((Slot) something.trunk_query.get()));
        }
        if (something.specific_index.isPresent()) {
            node.set("specific_index", IntentUtils.writeSlot((Slot) something.specific_index.get()));
        }
        if (something.about_slot.isPresent()) {
            node.set("about_slot", IntentUtils.writeSlot((Slot) something.about_slot.get()));
        }
        return node;
    }

    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entityValue() {
        // T is erased at runtime, so this cast cannot fail here. A caller whose T is not general
        // gets ClassCastException only where it uses the result as that type.
        return (T) new general();
    }

    public Optional<Slot<String>> getAboutSlot() {
        return this.about_slot;
    }

    public Optional<Slot<Integer>> getSpecificIndex() {
        return this.specific_index;
    }

    public Optional<Slot<String>> getTrunkQuery() {
        return this.trunk_query;
    }

    /**
     * The setters overwrite any earlier slot, and nothing here clears one.
     */
    public Something setAboutSlot(Slot<String> slot) {
        this.about_slot = Optional.of(slot);
        return this;
    }

    public Something setSpecificIndex(Slot<Integer> slot) {
        this.specific_index = Optional.of(slot);
        return this;
    }

    public Something setTrunkQuery(Slot<String> slot) {
        this.trunk_query = Optional.of(slot);
        return this;
    }

    public Something() {
        this.trunk_query = Optional.EMPTY;
        this.specific_index = Optional.EMPTY;
        this.about_slot = Optional.EMPTY;
    }
}
