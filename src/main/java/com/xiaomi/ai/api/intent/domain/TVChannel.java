/*
 * Converts a JSON node with optional "number" and "name" keys into an entity holding an integer
 * slot and a string slot, and back again. read ignores its schema argument. Both read and write
 * handle number first and then name, so the written object lists number before name. entityValue
 * returns a new general rather than any stored type.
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

public class TVChannel<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Both slots start EMPTY; a missing key on read leaves them that way, and write then omits the
     * key.
     */
    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Integer>> number = (Optional<Slot<Integer>>) Optional.EMPTY;

    public Optional<Slot<String>> getName() {
        return name;
    }
    public Optional<Slot<Integer>> getNumber() {
        return number;
    }
    public TVChannel setName(Slot<String> name) {
        this.name = Optional.of(name);
        return this;
    }
    public TVChannel setNumber(Slot<Integer> number) {
        this.number = Optional.of(number);
        return this;
    }

    /**
     * Only keys that exist are read, so a node with only "number" gives a channel whose name stays
     * EMPTY.
     */
    public static TVChannel read(JsonNode jsonNode, Optional<String> schema) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TVChannel ins = new TVChannel();
        if (jsonNode.has("number")) {
            ins.setNumber(IntentUtils.readSlot(jsonNode.get("number"), Integer.class));
        }
        if (jsonNode.has("name")) {
            ins.setName(IntentUtils.readSlot(jsonNode.get("name"), String.class));
        }
        return ins;
    }

    public static JsonNode write(TVChannel ins) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
        // Only present slots are written; no key is ever set to a null value.
        if (ins.number.isPresent()) {
            objectNode.set("number", IntentUtils.writeSlot((Slot<Integer>) ins.number.get()));
        }
        if (ins.name.isPresent()) {
            objectNode.set("name", IntentUtils.writeSlot((Slot<String>) ins.name.get()));
        }
        return objectNode;
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }

}
