package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.JsonNode;

import java.lang.reflect.InvocationTargetException;

import lombok.Getter;

import ml.OptionalValue;

import s6.JsonObjectNode;

/**
 * Intent with one optional keyword slot. No entity type is stored, so entityValue always returns a
 * new general.
 */
public class CreateIntent<T extends EntityType> extends IntentionEntity<T, general> {
    @Getter
    private OptionalValue<Slot<String>> keyword = OptionalValue.EMPTY;

    public static CreateIntent read(JsonNode node, OptionalValue<String> prefix)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        CreateIntent createIntent = new CreateIntent();

        // A missing keyword key leaves the field EMPTY.
        if (node.has("keyword")) {
            JsonNode value = node.get("keyword");
            createIntent.setKeyword(IntentUtils.readSlot(value, String.class));
        }

        return createIntent;
    }

    public static JsonNode write(CreateIntent createIntent)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
        // An absent keyword is omitted, so writing a fresh instance gives an empty object.
        if (((OptionalValue<Slot<String>>) createIntent.keyword).isPresent()) {
            JsonNode jsonNode = IntentUtils.writeSlot((Slot)((OptionalValue<Slot<String>>) createIntent.keyword).get());
            root.put(jsonNode, "keyword");
        }

        return root;
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }

    public CreateIntent setKeyword(Slot<String> slot) {
        keyword = OptionalValue.of(slot);
        return this;
    }
}
