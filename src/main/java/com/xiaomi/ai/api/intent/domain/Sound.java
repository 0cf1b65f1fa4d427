/*
 * Converts a sound intent to and from JSON as one required type slot plus eight optional slots.
 * read starts from the no-argument constructor, sets type straight from the node, then fills each
 * optional slot whose key is present. write emits type first and then each present optional slot.
 * The class has no entity-type field, and entityValue returns a new general object. The required
 * slot is held as a bare Slot while the optional ones are wrapped in Optional, so the two kinds
 * are read, written and set differently.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class Sound<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> description;
    private Optional<Slot<String>> last_name;
    private Optional<Slot<String>> last_text;
    private Optional<Slot<String>> name;
    private Optional<Slot<Integer>> offset;
    private Optional<Slot<Integer>> play_times;
    private Optional<Slot<Boolean>> single_loop;

    /**
     * After the no-argument constructor this stays null until setType runs. read always calls
     * setType.
     */
    @Required
    private Slot<String> type;
    private Optional<Slot<String>> subject;

    /**
     * optionalValue is never used here; only the node's keys drive the result.
     */
    public static Sound read(JsonNode jsonNode, Optional<String> optionalValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Sound sound = new Sound();
        // type is read without a presence check, unlike the optional keys. How a missing "type"
        // key behaves depends on jsonNode.get and IntentUtils.readSlot.
        sound.setType(IntentUtils.readSlot(jsonNode.get("type"), String.class));
        if (jsonNode.has("name")) {
            sound.setName(IntentUtils.readSlot(jsonNode.get("name"), String.class));
        }
        if (jsonNode.has("single_loop")) {
            sound.setSingleLoop(IntentUtils.readSlot(jsonNode.get("single_loop"), Boolean.class));
        }
        if (jsonNode.has("description")) {
            sound.setDescription(IntentUtils.readSlot(jsonNode.get("description"), String.class));
        }
        if (jsonNode.has("last_name")) {
            sound.setLastName(IntentUtils.readSlot(jsonNode.get("last_name"), String.class));
        }
        if (jsonNode.has("last_text")) {
            sound.setLastText(IntentUtils.readSlot(jsonNode.get("last_text"), String.class));
        }
        if (jsonNode.has("subject")) {
            sound.setSubject(IntentUtils.readSlot(jsonNode.get("subject"), String.class));
        }
        if (jsonNode.has("play_times")) {
            sound.setPlayTimes(IntentUtils.readSlot(jsonNode.get("play_times"), Integer.class));
        }
        if (jsonNode.has("offset")) {
            sound.setOffset(IntentUtils.readSlot(jsonNode.get("offset"), Integer.class));
        }
        return sound;
    }

    public static JsonNode write(Sound sound) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode node = IntentUtils.objectMapper.createObjectNode();
        // type has no isPresent check, so the output always carries a type key with whatever
        // writeSlot produces for the stored slot.
        node.set("type", IntentUtils.writeSlot(sound.type));
        // Optional keys are written in the same order read checks them, each only when its isPresent()
        // check passes.
        if (sound.name.isPresent()) {
            // sound has the raw type, so the field loses its generic Slot typing. The Slot cast
            // lets writeSlot accept what get() returns.
            node.set("name", IntentUtils.writeSlot((Slot) sound.name.get()));
        }
        if (sound.single_loop.isPresent()) {
            node.set("single_loop", IntentUtils.writeSlot((Slot) sound.single_loop.get()));
        }
        if (sound.description.isPresent()) {
            node.set("description", IntentUtils.writeSlot((Slot) sound.description.get()));
        }
        if (sound.last_name.isPresent()) {
            node.set("last_name", IntentUtils.writeSlot((Slot) sound.last_name.get()));
        }
        if (sound.last_text.isPresent()) {
            node.set("last_text", IntentUtils.writeSlot((Slot) sound.last_text.get()));
        }
        if (sound.subject.isPresent()) {
            node.set("subject", IntentUtils.writeSlot((Slot) sound.subject.get()));
        }
        if (sound.play_times.isPresent()) {
            node.set("play_times", IntentUtils.writeSlot((Slot) sound.play_times.get()));
        }
        if (sound.offset.isPresent()) {
            node.set("offset", IntentUtils.writeSlot((Slot) sound.offset.get()));
        }
        return node;
    }

    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entityValue() {
        // T is erased at runtime, so this unchecked cast cannot fail here. A new general object is
        // made on every call.
        return (T) new general();
    }

    public Optional<Slot<String>> getDescription() {
        return this.description;
    }

    public Optional<Slot<String>> getLastName() {
        return this.last_name;
    }

    public Optional<Slot<String>> getLastText() {
        return this.last_text;
    }

    public Optional<Slot<String>> getName() {
        return this.name;
    }

    public Optional<Slot<Integer>> getOffset() {
        return this.offset;
    }

    public Optional<Slot<Integer>> getPlayTimes() {
        return this.play_times;
    }

    public Optional<Slot<Boolean>> getSingleLoop() {
        return this.single_loop;
    }

    public Optional<Slot<String>> getSubject() {
        return this.subject;
    }

    /**
     * Returns the bare slot. It is null for an instance from the no-argument constructor until
     * setType is called.
     */
    @Required
    public Slot<String> getType() {
        return this.type;
    }

    /**
     * Each optional setter overwrites the previous value. For example, setName(a).setName(b)
     * leaves name holding b.
     */
    public Sound setDescription(Slot<String> slot) {
        this.description = Optional.of(slot);
        return this;
    }

    public Sound setLastName(Slot<String> slot) {
        this.last_name = Optional.of(slot);
        return this;
    }

    public Sound setLastText(Slot<String> slot) {
        this.last_text = Optional.of(slot);
        return this;
    }

    public Sound setName(Slot<String> slot) {
        this.name = Optional.of(slot);
        return this;
    }

    public Sound setOffset(Slot<Integer> slot) {
        this.offset = Optional.of(slot);
        return this;
    }

    public Sound setPlayTimes(Slot<Integer> slot) {
        this.play_times = Optional.of(slot);
        return this;
    }

    public Sound setSingleLoop(Slot<Boolean> slot) {
        this.single_loop = Optional.of(slot);
        return this;
    }

    public Sound setSubject(Slot<String> slot) {
        this.subject = Optional.of(slot);
        return this;
    }

    /**
     * Stores the slot directly rather than in an Optional. getType therefore returns exactly
     * what was passed in.
     */
    @Required
    public Sound setType(Slot<String> slot) {
        this.type = slot;
        return this;
    }

    /**
     * type comes from the argument, and every optional slot starts as Optional.EMPTY.
     */
    public Sound(Slot<String> slot) {
        this.name = Optional.EMPTY;
        this.single_loop = Optional.EMPTY;
        this.description = Optional.EMPTY;
        this.last_name = Optional.EMPTY;
        this.last_text = Optional.EMPTY;
        this.subject = Optional.EMPTY;
        this.play_times = Optional.EMPTY;
        this.offset = Optional.EMPTY;
        this.type = slot;
    }

    /**
     * read uses this constructor and calls setType right after it. Direct callers must call
     * setType themselves, or type stays null.
     */
    public Sound() {
        this.name = Optional.EMPTY;
        this.single_loop = Optional.EMPTY;
        this.description = Optional.EMPTY;
        this.last_name = Optional.EMPTY;
        this.last_text = Optional.EMPTY;
        this.subject = Optional.EMPTY;
        this.play_times = Optional.EMPTY;
        this.offset = Optional.EMPTY;
    }
}
