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
 * Intent with four optional String slots, each left empty unless a setter or read fills it from
 * its JSON key.
 */
public class SlideDownIntent<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Fields start empty and setters always store a wrapped value, so the getters never return
     * null.
     */
    private OptionalValue<Slot<String>> page_name = OptionalValue.empty;
    private OptionalValue<Slot<String>> relative = OptionalValue.empty;
    private OptionalValue<Slot<String>> target = OptionalValue.empty;
    private OptionalValue<Slot<String>> app = OptionalValue.empty;

    public OptionalValue<Slot<String>> getApp() {
        return this.app;
    }

    public OptionalValue<Slot<String>> getPageName() {
        return this.page_name;
    }

    public OptionalValue<Slot<String>> getRelative() {
        return this.relative;
    }

    public OptionalValue<Slot<String>> getTarget() {
        return this.target;
    }

    /**
     * Returns this so that setter calls can be chained.
     */
    public SlideDownIntent setApp(Slot<String> slot) {
        this.app = OptionalValue.of(slot);
        return this;
    }

    public SlideDownIntent setPageName(Slot<String> slot) {
        this.page_name = OptionalValue.of(slot);
        return this;
    }

    public SlideDownIntent setRelative(Slot<String> slot) {
        this.relative = OptionalValue.of(slot);
        return this;
    }

    public SlideDownIntent setTarget(Slot<String> slot) {
        this.target = OptionalValue.of(slot);
        return this;
    }

    /**
     * Each missing key leaves its slot empty. A key that is present goes to readSlot whatever its
     * value. Unlike the ordinal-based slide intents, every slot here is read as String. Reflection
     * exceptions are not caught here.
     */
    public static SlideDownIntent read(JsonNode node, OptionalValue<String> option) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        SlideDownIntent downIntent = new SlideDownIntent();
        if (node.has("page_name")) {
            downIntent.setPageName(IntentUtils.readSlot(node.get("page_name"), String.class));
        }

        if (node.has("relative")) {
            downIntent.setRelative(IntentUtils.readSlot(node.get("relative"), String.class));
        }

        if (node.has("target")) {
            downIntent.setTarget(IntentUtils.readSlot(node.get("target"), String.class));
        }

        if (node.has("app")) {
            downIntent.setApp(IntentUtils.readSlot(node.get("app"), String.class));
        }
        return downIntent;
    }

    public static JsonNode write(SlideDownIntent entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Writes only present slots, using the same keys read accepts. An intent with nothing set
        // yields an empty object.
        JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
        if (entity.page_name.isPresent()) {
            // entity is a raw type, so get() yields Object and the cast is needed. set takes the
            // node first and the key second.
            objectNode.set(IntentUtils.writeSlot((Slot<String>) entity.page_name.get()), "page_name");
        }
        if (entity.relative.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot<String>) entity.relative.get()), "relative");
        }
        if (entity.target.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot<String>) entity.target.get()), "target");
        }
        if (entity.app.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot<String>) entity.app.get()), "app");
        }
        return objectNode;
    }

    @Override
    public T entityValue() {
        // Builds a new general on every call and casts it to T unchecked.
        return (T) new general();
    }
}
