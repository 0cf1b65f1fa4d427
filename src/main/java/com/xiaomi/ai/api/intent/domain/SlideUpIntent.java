/*
 * Carries an upward slide's four optional String slots, page_name, relative, target and app, and
 * converts them to and from a JSON object with the same keys. read fills a slot only for a key
 * found in the node and leaves the others EMPTY. write adds a key only for a present slot, so a
 * slot never set is omitted from the output instead of being written as null.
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

public class SlideUpIntent<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Each field starts EMPTY, which write treats as absent; only a setter call, directly or
     * through read, makes it present.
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
     * Setters replace any earlier value and return this, so calls can be chained.
     */
    public SlideUpIntent setApp(Slot<String> slot) {
        this.app = Optional.of(slot);
        return this;
    }

    public SlideUpIntent setPageName(Slot<String> slot) {
        this.page_name = Optional.of(slot);
        return this;
    }

    public SlideUpIntent setRelative(Slot<String> slot) {
        this.relative = Optional.of(slot);
        return this;
    }

    public SlideUpIntent setTarget(Slot<String> slot) {
        this.target = Optional.of(slot);
        return this;
    }

    public static SlideUpIntent read(JsonNode node, Optional<String> option)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        SlideUpIntent upIntent = new SlideUpIntent();
        // has is true even when the key maps to JSON null, so such a key still reaches readSlot;
        // each key is handled on its own, so their order here does not matter.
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
        // Keys are added as page_name, relative, target, app, and Jackson's ObjectNode keeps that
        // insertion order when it is serialized.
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
