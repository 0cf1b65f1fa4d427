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
 * All seven slots are optional and there is no entity-type field. An empty JSON object reads into
 * an instance with every field EMPTY, which writes back as an empty object.
 */
public class Poem<T extends EntityType> extends IntentionEntity<T, general> {
    private OptionalValue<Slot<String>> dynasty = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> name = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> poet = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> property = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    /**
     * PoemInfo has no tag field, so tag has no counterpart there.
     */
    private OptionalValue<Slot<String>> tag = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> type = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> verse = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    public Poem() {
    }

    /**
     * Each key is read only if present. Fields are independent, so the order of these checks does
     * not affect the result.
     */
    public static Poem read(JsonNode node, OptionalValue<String> domain) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Poem entity = new Poem();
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
        // Keys are written in the same order read checks them, and only for fields that are
        // present.
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        if (value.poet.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.poet.get()), "poet");
        }
        if (value.name.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.name.get()), "name");
        }
        if (value.dynasty.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.dynasty.get()), "dynasty");
        }
        if (value.type.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.type.get()), "type");
        }
        if (value.tag.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.tag.get()), "tag");
        }
        if (value.verse.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.verse.get()), "verse");
        }
        if (value.property.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.property.get()), "property");
        }
        return node;
    }

    @Override
    public T entityValue() {
        // Returns a distinct general on every call. The cast is unchecked, as in the other
        // entities.
        return (T) new general();
    }

    public OptionalValue<Slot<String>> getDynasty() {
        return this.dynasty;
    }

    public OptionalValue<Slot<String>> getName() {
        return this.name;
    }

    public OptionalValue<Slot<String>> getPoet() {
        return this.poet;
    }

    public OptionalValue<Slot<String>> getProperty() {
        return this.property;
    }

    public OptionalValue<Slot<String>> getTag() {
        return this.tag;
    }

    public OptionalValue<Slot<String>> getType() {
        return this.type;
    }

    public OptionalValue<Slot<String>> getVerse() {
        return this.verse;
    }

    public Poem setDynasty(Slot<String> dynasty) {
        // All setters wrap their argument, and there is no way to return a field to EMPTY.
        this.dynasty = OptionalValue.of(dynasty);
        return this;
    }

    public Poem setName(Slot<String> name) {
        this.name = OptionalValue.of(name);
        return this;
    }

    public Poem setPoet(Slot<String> poet) {
        this.poet = OptionalValue.of(poet);
        return this;
    }

    public Poem setProperty(Slot<String> property) {
        this.property = OptionalValue.of(property);
        return this;
    }

    public Poem setTag(Slot<String> tag) {
        this.tag = OptionalValue.of(tag);
        return this;
    }

    public Poem setType(Slot<String> type) {
        this.type = OptionalValue.of(type);
        return this;
    }

    public Poem setVerse(Slot<String> verse) {
        this.verse = OptionalValue.of(verse);
        return this;
    }
}
