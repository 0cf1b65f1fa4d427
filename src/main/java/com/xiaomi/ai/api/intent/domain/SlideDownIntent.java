/*
 * Carries a downward slide's four optional String slots, page_name, relative, target and app, and
 * converts them to and from a JSON object keyed by the same names. read fills a slot only when its
 * key is present and leaves the others EMPTY. write adds a key only for a present slot, so absent
 * slots are left out rather than written as null. Because every slot is a String, each readSlot
 * call passes String.class and each write casts to Slot<String>.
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

public class SlideDownIntent<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * EMPTY is the not-given state that both read and write test; a field stays EMPTY until its
     * setter runs.
     */
    private Optional<Slot<String>> page_name = Optional.EMPTY;
    private Optional<Slot<String>> relative = Optional.EMPTY;
    private Optional<Slot<String>> target = Optional.EMPTY;
    private Optional<Slot<String>> app = Optional.EMPTY;

    public Optional<Slot<String>> getApp() {
        return this.app;
    }

    public Optional<Slot<String>> getPageName() {
        return this.page_name;
    }

    public Optional<Slot<String>> getRelative() {
        return this.relative;
    }

    public Optional<Slot<String>> getTarget() {
        return this.target;
    }

    /**
     * Setters overwrite any earlier value and return this, so calls can be chained.
     */
    public SlideDownIntent setApp(Slot<String> slot) {
        this.app = Optional.of(slot);
        return this;
    }

    public SlideDownIntent setPageName(Slot<String> slot) {
        this.page_name = Optional.of(slot);
        return this;
    }

    public SlideDownIntent setRelative(Slot<String> slot) {
        this.relative = Optional.of(slot);
        return this;
    }

    public SlideDownIntent setTarget(Slot<String> slot) {
        this.target = Optional.of(slot);
        return this;
    }

    public static SlideDownIntent read(JsonNode node, Optional<String> option) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The raw construction leaves the type parameter unfixed on the returned object; a node
        // with none of the four keys yields an object whose slots are all EMPTY.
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
        // Keys are added in the order checked below, page_name, relative, target, app, and
        // Jackson's ObjectNode keeps that insertion order when it is serialized.
        ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
        if (entity.page_name.isPresent()) {
            // entity is a raw type, so get() yields Object and the cast is needed. set takes the
            // key first and the node second.
            objectNode.set("page_name", IntentUtils.writeSlot((Slot<String>) entity.page_name.get()));
        }
        if (entity.relative.isPresent()) {
            objectNode.set("relative", IntentUtils.writeSlot((Slot<String>) entity.relative.get()));
        }
        if (entity.target.isPresent()) {
            objectNode.set("target", IntentUtils.writeSlot((Slot<String>) entity.target.get()));
        }
        if (entity.app.isPresent()) {
            objectNode.set("app", IntentUtils.writeSlot((Slot<String>) entity.app.get()));
        }
        return objectNode;
    }

    @Override
    public T entityValue() {
        // Returns a new general on each call; the unchecked cast to T holds only where T is
        // general or a supertype of it.
        return (T) new general();
    }
}
