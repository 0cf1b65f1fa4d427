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
public class SlideUpIntent<T extends EntityType> extends IntentionEntity<T, general> {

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
    public SlideUpIntent setApp(Slot<String> slot) {
        this.app = OptionalValue.of(slot);
        return this;
    }

    public SlideUpIntent setPageName(Slot<String> slot) {
        this.page_name = OptionalValue.of(slot);
        return this;
    }

    public SlideUpIntent setRelative(Slot<String> slot) {
        this.relative = OptionalValue.of(slot);
        return this;
    }

    public SlideUpIntent setTarget(Slot<String> slot) {
        this.target = OptionalValue.of(slot);
        return this;
    }

    /**
     * Each missing key leaves its slot empty. A key that is present goes to readSlot whatever its
     * value. Unlike the ordinal-based slide intents, every slot here is read as String. Reflection
     * exceptions are not caught here.
     */
    public static SlideUpIntent read(JsonNode node, OptionalValue<String> option)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        SlideUpIntent upIntent = new SlideUpIntent();
        if (node.has("page_name")) {
            upIntent.setPageName(IntentUtils.readSlot(node.get("page_name"), String.class));
        }
        if (node.has("relative")) {
            upIntent.setRelative(IntentUtils.readSlot(node.get("relative"), String.class));
        }
        if (node.has("target")) {
            upIntent.setTarget(IntentUtils.readSlot(node.get("target"), String.class));
        }
        if (node.has("app")) {
            upIntent.setApp(IntentUtils.readSlot(node.get("app"), String.class));
        }
        return upIntent;
    }

    public static JsonNode write(SlideUpIntent entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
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
