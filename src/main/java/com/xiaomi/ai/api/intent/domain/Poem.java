/*
 * Converts a poem entity with seven optional string slots between JSON and object form: poet,
 * name, dynasty, type, tag, verse and property. read tests each key with has() and fills only
 * those it finds. write sets a key only for slots that are present, so a round trip keeps exactly
 * the keys that were given. No entity type is stored, and entityValue builds a new general on each
 * call.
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

public class Poem<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Each Optional field starts as EMPTY, and write treats EMPTY as "leave the key out".
     */
    private Optional<Slot<String>> dynasty = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> poet = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> property = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> tag = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> type = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> verse = (Optional<Slot<String>>) Optional.EMPTY;

    public Poem() {
    }

    public static Poem read(JsonNode node, Optional<String> domain) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Poem entity = new Poem();
        // Each key is checked on its own, so the input's key order does not matter. For example,
        // {"tag":…, "poet":…} yields poet and tag set and the other five fields EMPTY.
        if (node.has("poet")) {
            entity.setPoet(IntentUtils.readSlot(node.get("poet"), String.class));
        }
        if (node.has("name")) {
            entity.setName(IntentUtils.readSlot(node.get("name"), String.class));
        }
        if (node.has("dynasty")) {
            entity.setDynasty(IntentUtils.readSlot(node.get("dynasty"), String.class));
        }
        if (node.has("type")) {
            entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
        }
        if (node.has("tag")) {
            entity.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
        }
        if (node.has("verse")) {
            entity.setVerse(IntentUtils.readSlot(node.get("verse"), String.class));
        }
        if (node.has("property")) {
            entity.setProperty(IntentUtils.readSlot(node.get("property"), String.class));
        }
        return entity;
    }

    public static JsonNode write(Poem value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Keys are written in the order read checks them, not in field declaration order.
        // Jackson's ObjectNode keeps insertion order, so output starts with poet, then name.
        ObjectNode node = IntentUtils.objectMapper.createObjectNode();
        if (value.poet.isPresent()) {
            // The raw (Slot) cast drops the String type argument before the value goes to
            // writeSlot.
            node.set("poet", IntentUtils.writeSlot((Slot) value.poet.get()));
        }
        if (value.name.isPresent()) {
            node.set("name", IntentUtils.writeSlot((Slot) value.name.get()));
        }
        if (value.dynasty.isPresent()) {
            node.set("dynasty", IntentUtils.writeSlot((Slot) value.dynasty.get()));
        }
        if (value.type.isPresent()) {
            node.set("type", IntentUtils.writeSlot((Slot) value.type.get()));
        }
        if (value.tag.isPresent()) {
            node.set("tag", IntentUtils.writeSlot((Slot) value.tag.get()));
        }
        if (value.verse.isPresent()) {
            node.set("verse", IntentUtils.writeSlot((Slot) value.verse.get()));
        }
        if (value.property.isPresent()) {
            node.set("property", IntentUtils.writeSlot((Slot) value.property.get()));
        }
        return node;
    }

    @Override
    public T entityValue() {
        // The cast is unchecked, and every call returns a distinct general instance.
        return (T) new general();
    }

    public Optional<Slot<String>> getDynasty() {
        return this.dynasty;
    }

    /**
     * Getters return the stored Optional itself, so callers should test isPresent before calling
     * get.
     */
    public Optional<Slot<String>> getName() {
        return this.name;
    }

    public Optional<Slot<String>> getPoet() {
        return this.poet;
    }

    public Optional<Slot<String>> getProperty() {
        return this.property;
    }

    public Optional<Slot<String>> getTag() {
        return this.tag;
    }

    public Optional<Slot<String>> getType() {
        return this.type;
    }

    public Optional<Slot<String>> getVerse() {
        return this.verse;
    }

    public Poem setDynasty(Slot<String> dynasty) {
        // All setters wrap their argument with Optional.of, so passing null clears a field.
        this.dynasty = Optional.of(dynasty);
        return this;
    }

    public Poem setName(Slot<String> name) {
        // Setters return this, so calls chain. For example, new Poem().setPoet(p).setVerse(v)
        // makes write emit only poet and verse.
        this.name = Optional.of(name);
        return this;
    }

    public Poem setPoet(Slot<String> poet) {
        this.poet = Optional.of(poet);
        return this;
    }

    public Poem setProperty(Slot<String> property) {
        this.property = Optional.of(property);
        return this;
    }

    public Poem setTag(Slot<String> tag) {
        this.tag = Optional.of(tag);
        return this;
    }

    public Poem setType(Slot<String> type) {
        this.type = Optional.of(type);
        return this;
    }

    public Poem setVerse(Slot<String> verse) {
        this.verse = Optional.of(verse);
        return this;
    }
}
