package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import json.JsonNode;

import java.lang.reflect.InvocationTargetException;

import optional.OptionalValue;

import jsonobject.JsonObjectNode;

/**
 * Intent with three optional slots, each left empty unless a setter or read fills it from its JSON
 * key.
 */
public class SlideBackwardIntent<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Fields start empty and setters always store a wrapped value, so the getters never return
     * null.
     */
    private OptionalValue<Slot<String>> page_name = OptionalValue.empty;
    private OptionalValue<Slot<String>> relative = OptionalValue.empty;
    private OptionalValue<Slot<Integer>> ordinal = OptionalValue.empty;

    public OptionalValue<Slot<Integer>> getOrdinal() {
        return this.ordinal;
    }

    public OptionalValue<Slot<String>> getPageName() {
        return this.page_name;
    }

    public OptionalValue<Slot<String>> getRelative() {
        return this.relative;
    }

    /**
     * Returns this so that setter calls can be chained.
     */
    public SlideBackwardIntent setOrdinal(Slot<Integer> slot) {
        this.ordinal = OptionalValue.of(slot);
        return this;
    }

    public SlideBackwardIntent setPageName(Slot<String> slot) {
        this.page_name = OptionalValue.of(slot);
        return this;
    }

    public SlideBackwardIntent setRelative(Slot<String> slot) {
        this.relative = OptionalValue.of(slot);
        return this;
    }

    /**
     * Each missing key leaves its slot empty. A key that is present goes to readSlot whatever its
     * value. Reflection exceptions are not caught here.
     */
    public static SlideBackwardIntent read(JsonNode node, OptionalValue<String> option)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        SlideBackwardIntent backwardIntent = new SlideBackwardIntent();
        if (node.has("page_name")) {
            backwardIntent.setPageName(IntentUtils.readSlot(node.get("page_name"), String.class));
        }
        if (node.has("relative")) {
            backwardIntent.setRelative(IntentUtils.readSlot(node.get("relative"), String.class));
        }
        if (node.has("ordinal")) {
            // ordinal is the only slot read as Integer; the other two are read as String.
            backwardIntent.setOrdinal(IntentUtils.readSlot(node.get("ordinal"), Integer.class));
        }
        return backwardIntent;
    }

    /**
     * Writes only present slots, using the same keys read accepts.
     */
    public static JsonNode write(SlideBackwardIntent entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
        if (entity.page_name.isPresent()) {
            // entity is a raw type, so get() yields Object and the cast is needed. set takes the
            // node first and the key second.
            objectNode.set(IntentUtils.writeSlot((Slot<String>) entity.page_name.get()), "page_name");
        }
        if (entity.relative.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot<String>) entity.relative.get()), "relative");
        }
        if (entity.ordinal.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot<Integer>) entity.ordinal.get()), "ordinal");
        }
        return objectNode;
    }

    @Override
    public T entityValue() {
        // Builds a new general on every call and casts it to T unchecked.
        return (T) new general();
    }
}
