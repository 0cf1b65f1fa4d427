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
 * Name and number are both optional. A channel may carry either one, both, or neither.
 */
public class TVChannel<T extends EntityType> extends IntentionEntity<T, general> {

    private OptionalValue<Slot<String>> name = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<Integer>> number = (OptionalValue<Slot<Integer>>) OptionalValue.EMPTY;

    public OptionalValue<Slot<String>> getName() {
        return name;
    }
    public OptionalValue<Slot<Integer>> getNumber() {
        return number;
    }
    public TVChannel setName(Slot<String> name) {
        this.name = OptionalValue.of(name);
        return this;
    }
    public TVChannel setNumber(Slot<Integer> number) {
        this.number = OptionalValue.of(number);
        return this;
    }

    public static TVChannel read(JsonNode jsonNode, OptionalValue<String> schema) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TVChannel ins = new TVChannel();
        // Each slot is read only when its key is present. A missing key leaves that slot EMPTY.
        if (jsonNode.has("number")) {
            ins.setNumber(IntentUtils.readSlot(jsonNode.get("number"), Integer.class));
        }
        if (jsonNode.has("name")) {
            ins.setName(IntentUtils.readSlot(jsonNode.get("name"), String.class));
        }
        return ins;
    }

    public static JsonNode write(TVChannel ins) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
        // The output always puts number before name, and unset slots are left out.
        if (ins.number.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot<Integer>) ins.number.get()), "number");
        }
        if (ins.name.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot<String>) ins.name.get()), "name");
        }
        return objectNode;
    }

    @Override
    public T entityValue() {
        // Each call returns a new general, cast to T without a check.
        return (T)new general();
    }

}
