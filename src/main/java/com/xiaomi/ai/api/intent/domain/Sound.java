package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.JsonNode;

import java.lang.reflect.InvocationTargetException;

import ml.OptionalValue;

import s6.JsonObjectNode;

/**
 * Sound intent entity with a required type slot and eight optional slots. Like Something, it has
 * no entity-type field.
 */
public class Sound<T extends EntityType> extends IntentionEntity<T, general> {
    private OptionalValue<Slot<String>> description;
    private OptionalValue<Slot<String>> last_name;
    private OptionalValue<Slot<String>> last_text;
    private OptionalValue<Slot<String>> name;
    private OptionalValue<Slot<Integer>> offset;
    private OptionalValue<Slot<Integer>> play_times;
    private OptionalValue<Slot<Boolean>> single_loop;

    @Required
    private Slot<String> type;
    private OptionalValue<Slot<String>> subject;

    public static Sound read(JsonNode jsonNode, OptionalValue<String> optionalValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Sound sound = new Sound();
        // type is read without a presence check, unlike the optional keys. How a missing "type"
        // key behaves depends on jsonNode.u and IntentUtils.readSlot.
        sound.setType(IntentUtils.readSlot(jsonNode.u("type"), String.class));
        if (jsonNode.w("name")) {
            sound.setName(IntentUtils.readSlot(jsonNode.u("name"), String.class));
        }
        if (jsonNode.w("single_loop")) {
            sound.setSingleLoop(IntentUtils.readSlot(jsonNode.u("single_loop"), Boolean.class));
        }
        if (jsonNode.w("description")) {
            sound.setDescription(IntentUtils.readSlot(jsonNode.u("description"), String.class));
        }
        if (jsonNode.w("last_name")) {
            sound.setLastName(IntentUtils.readSlot(jsonNode.u("last_name"), String.class));
        }
        if (jsonNode.w("last_text")) {
            sound.setLastText(IntentUtils.readSlot(jsonNode.u("last_text"), String.class));
        }
        if (jsonNode.w("subject")) {
            sound.setSubject(IntentUtils.readSlot(jsonNode.u("subject"), String.class));
        }
        if (jsonNode.w("play_times")) {
            sound.setPlayTimes(IntentUtils.readSlot(jsonNode.u("play_times"), Integer.class));
        }
        if (jsonNode.w("offset")) {
            sound.setOffset(IntentUtils.readSlot(jsonNode.u("offset"), Integer.class));
        }
        return sound;
    }

    public static JsonNode write(Sound sound) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        JsonObjectNode node = IntentUtils.objectMapper.k();
        // type is written unconditionally, so it must be set before write. After the no-arg
        // constructor it stays null until setType is called.
        node.J(IntentUtils.writeSlot(sound.type), "type");
        // Optional keys are written in the same order read checks them, each only when its b()
        // check passes.
        if (sound.name.b()) {
            node.J(IntentUtils.writeSlot((Slot) sound.name.a()), "name");
        }
        if (sound.single_loop.b()) {
            node.J(IntentUtils.writeSlot((Slot) sound.single_loop.a()), "single_loop");
        }
        if (sound.description.b()) {
            node.J(IntentUtils.writeSlot((Slot) sound.description.a()), "description");
        }
        if (sound.last_name.b()) {
            node.J(IntentUtils.writeSlot((Slot) sound.last_name.a()), "last_name");
        }
        if (sound.last_text.b()) {
            node.J(IntentUtils.writeSlot((Slot) sound.last_text.a()), "last_text");
        }
        if (sound.subject.b()) {
            node.J(IntentUtils.writeSlot((Slot) sound.subject.a()), "subject");
        }
        if (sound.play_times.b()) {
            node.J(IntentUtils.writeSlot((Slot) sound.play_times.a()), "play_times");
        }
        if (sound.offset.b()) {
            node.J(IntentUtils.writeSlot((Slot) sound.offset.a()), "offset");
        }
        return node;
    }

    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entityValue() {
        // Returns a new general on every call. The cast to T is unchecked.
        return (T) new general();
    }

    public OptionalValue<Slot<String>> getDescription() {
        return this.description;
    }

    public OptionalValue<Slot<String>> getLastName() {
        return this.last_name;
    }

    public OptionalValue<Slot<String>> getLastText() {
        return this.last_text;
    }

    public OptionalValue<Slot<String>> getName() {
        return this.name;
    }

    public OptionalValue<Slot<Integer>> getOffset() {
        return this.offset;
    }

    public OptionalValue<Slot<Integer>> getPlayTimes() {
        return this.play_times;
    }

    public OptionalValue<Slot<Boolean>> getSingleLoop() {
        return this.single_loop;
    }

    public OptionalValue<Slot<String>> getSubject() {
        return this.subject;
    }

    @Required
    public Slot<String> getType() {
        return this.type;
    }

    public Sound setDescription(Slot<String> slot) {
        this.description = OptionalValue.c(slot);
        return this;
    }

    public Sound setLastName(Slot<String> slot) {
        this.last_name = OptionalValue.c(slot);
        return this;
    }

    public Sound setLastText(Slot<String> slot) {
        this.last_text = OptionalValue.c(slot);
        return this;
    }

    public Sound setName(Slot<String> slot) {
        this.name = OptionalValue.c(slot);
        return this;
    }

    public Sound setOffset(Slot<Integer> slot) {
        this.offset = OptionalValue.c(slot);
        return this;
    }

    public Sound setPlayTimes(Slot<Integer> slot) {
        this.play_times = OptionalValue.c(slot);
        return this;
    }

    public Sound setSingleLoop(Slot<Boolean> slot) {
        this.single_loop = OptionalValue.c(slot);
        return this;
    }

    public Sound setSubject(Slot<String> slot) {
        this.subject = OptionalValue.c(slot);
        return this;
    }

    /**
     * Stores the slot directly rather than in an OptionalValue. getType therefore returns exactly
     * what was passed in.
     */
    @Required
    public Sound setType(Slot<String> slot) {
        this.type = slot;
        return this;
    }

    /**
     * type comes from the argument, and every optional slot starts as OptionalValue.b.
     */
    public Sound(Slot<String> slot) {
        this.name = OptionalValue.b;
        this.single_loop = OptionalValue.b;
        this.description = OptionalValue.b;
        this.last_name = OptionalValue.b;
        this.last_text = OptionalValue.b;
        this.subject = OptionalValue.b;
        this.play_times = OptionalValue.b;
        this.offset = OptionalValue.b;
        this.type = slot;
    }

    public Sound() {
        this.name = OptionalValue.b;
        this.single_loop = OptionalValue.b;
        this.description = OptionalValue.b;
        this.last_name = OptionalValue.b;
        this.last_text = OptionalValue.b;
        this.subject = OptionalValue.b;
        this.play_times = OptionalValue.b;
        this.offset = OptionalValue.b;
    }
}
