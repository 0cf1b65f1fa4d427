package com.xiaomi.ai.api.intent.domain;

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
 * Entity with three optional slots and no entity-type field. entityValue builds its value on each
 * call instead of storing one.
 */
public class Something<T extends EntityType> extends IntentionEntity<T, general> {
    private OptionalValue<Slot<String>> about_slot;
    private OptionalValue<Slot<Integer>> specific_index;
    private OptionalValue<Slot<String>> trunk_query;

    public static Something read(JsonNode jsonNode, OptionalValue<String> optionalValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // optionalValue is not used. The no-arg constructor is enough because nothing here is
        // required.
        Something something = new Something();
        if (jsonNode.w("trunk_query")) {
            something.setTrunkQuery(IntentUtils.readSlot(jsonNode.u("trunk_query"), String.class));
        }
        if (jsonNode.w("specific_index")) {
            something.setSpecificIndex(IntentUtils.readSlot(jsonNode.u("specific_index"), Integer.class));
        }
        if (jsonNode.w("about_slot")) {
            something.setAboutSlot(IntentUtils.readSlot(jsonNode.u("about_slot"), String.class));
        }
        return something;
    }

    public static JsonNode write(Something something) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Output starts from a fresh node rather than an entity-type node, so it holds only the
        // keys whose slot is set.
        JsonObjectNode node = IntentUtils.objectMapper.k();
        if (something.trunk_query.b()) {
            node.J(IntentUtils.writeSlot((Slot) something.trunk_query.a()), "trunk_query");
        }
        if (something.specific_index.b()) {
            node.J(IntentUtils.writeSlot((Slot) something.specific_index.a()), "specific_index");
        }
        if (something.about_slot.b()) {
            node.J(IntentUtils.writeSlot((Slot) something.about_slot.a()), "about_slot");
        }
        return node;
    }

    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entityValue() {
        // Unchecked cast that returns a new general on every call. If a caller's T is another
        // type, the ClassCastException happens where the caller uses the result.
        return (T) new general();
    }

    public OptionalValue<Slot<String>> getAboutSlot() {
        return this.about_slot;
    }

    public OptionalValue<Slot<Integer>> getSpecificIndex() {
        return this.specific_index;
    }

    public OptionalValue<Slot<String>> getTrunkQuery() {
        return this.trunk_query;
    }

    public Something setAboutSlot(Slot<String> slot) {
        this.about_slot = OptionalValue.c(slot);
        return this;
    }

    public Something setSpecificIndex(Slot<Integer> slot) {
        this.specific_index = OptionalValue.c(slot);
        return this;
    }

    public Something setTrunkQuery(Slot<String> slot) {
        this.trunk_query = OptionalValue.c(slot);
        return this;
    }

    public Something() {
        this.trunk_query = OptionalValue.b;
        this.specific_index = OptionalValue.b;
        this.about_slot = OptionalValue.b;
    }
}
