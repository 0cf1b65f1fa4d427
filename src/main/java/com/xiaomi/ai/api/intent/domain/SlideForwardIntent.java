/*
 * Holds a forward slide's optional page_name, relative and ordinal slots and turns them into and
 * out of a JSON object that uses those names as keys. read fills only the slots whose key appears
 * in the node, and write emits only the slots that are present, so the two methods round-trip the
 * same keys.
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

public class SlideForwardIntent<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * All three fields start EMPTY, and write skips any field still in that state, so a default
     * instance writes an empty object.
     */
    private Optional<Slot<String>> page_name = Optional.EMPTY;
    private Optional<Slot<String>> relative = Optional.EMPTY;
    /**
     * ordinal uses Integer as its slot type, matching the Integer.class passed to readSlot and the
     * Slot<Integer> cast in write.
     */
    private Optional<Slot<Integer>> ordinal = Optional.EMPTY;

    public Optional<Slot<Integer>> getOrdinal() {
        return this.ordinal;
    }

    public Optional<Slot<String>> getPageName() {
        return this.page_name;
    }

    public Optional<Slot<String>> getRelative() {
        return this.relative;
    }

    /**
     * Replaces any earlier value and returns this for chaining.
     */
    public SlideForwardIntent setOrdinal(Slot<Integer> slot) {
        this.ordinal = Optional.of(slot);
        return this;
    }

    public SlideForwardIntent setPageName(Slot<String> slot) {
        this.page_name = Optional.of(slot);
        return this;
    }

    public SlideForwardIntent setRelative(Slot<String> slot) {
        this.relative = Optional.of(slot);
        return this;
    }

    public static SlideForwardIntent read(JsonNode node, Optional<String> option)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        SlideForwardIntent forwardIntent = new SlideForwardIntent();
        // has reports a key even when its value is JSON null, so such a key is still passed to
        // readSlot.
        if (node.has("page_name")) {
            forwardIntent.setPageName(IntentUtils.readSlot(node.get("page_name"), String.class));
        }
        if (node.has("relative")) {
            forwardIntent.setRelative(IntentUtils.readSlot(node.get("relative"), String.class));
        }
        if (node.has("ordinal")) {
            forwardIntent.setOrdinal(IntentUtils.readSlot(node.get("ordinal"), Integer.class));
        }
        return forwardIntent;
    }

    public static JsonNode write(SlideForwardIntent entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
        if (entity.page_name.isPresent()) {
            // entity is a raw type, so get() yields Object and the cast is needed. set takes the
            // key first and the node second.
            objectNode.set("page_name", IntentUtils.writeSlot((Slot<String>) entity.page_name.get()));
        }
        if (entity.relative.isPresent()) {
            objectNode.set("relative", IntentUtils.writeSlot((Slot<String>) entity.relative.get()));
        }
        if (entity.ordinal.isPresent()) {
            objectNode.set("ordinal", IntentUtils.writeSlot((Slot<Integer>) entity.ordinal.get()));
        }
        return objectNode;
    }

    @Override
    public T entityValue() {
        // A fresh general is built on each call; the unchecked cast to T holds only where T is
        // general or a supertype of it.
        return (T) new general();
    }
}
