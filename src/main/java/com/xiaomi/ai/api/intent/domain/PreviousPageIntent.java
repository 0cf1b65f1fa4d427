package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import json.JsonNode;

import java.lang.reflect.InvocationTargetException;

import optional.OptionalValue;

import jsonnode.JsonObjectNode;

/**
 * Same pattern as PreviousIntent, but with only two slots: page_name and ordinal.
 */
public class PreviousPageIntent<T extends EntityType> extends IntentionEntity<T, general> {

    private OptionalValue<Slot<Integer>> ordinal;
    private OptionalValue<Slot<String>> page_name;

    /**
     * literalIdentifier is not used. An absent key leaves its slot EMPTY, so {} reads as an intent
     * with nothing set.
     */
    public static PreviousPageIntent read(JsonNode jsonNode, OptionalValue<String> literalIdentifier) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        PreviousPageIntent content = new PreviousPageIntent();
        if (jsonNode.has("page_name"))
            content.setPageName(IntentUtils.readSlot(jsonNode.get("page_name") , String.class));
        if (jsonNode.has("ordinal"))
            content.setOrdinal(IntentUtils.readSlot(jsonNode.get("ordinal") , Integer.class));
        return content;
    }

    
    /**
     * Mirrors read: it uses the same two key strings and writes them only when present, so {}
     * round-trips to {}.
     */
    public static JsonNode write(PreviousPageIntent payload) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
        if (payload.page_name.isPresent())
            jsonNode.put(IntentUtils.writeSlot((Slot) payload.page_name.get()), "page_name");
        if (payload.ordinal.isPresent())
            jsonNode.put(IntentUtils.writeSlot((Slot) payload.ordinal.get()), "ordinal");
        return jsonNode;
    }

    /**
     * Builds a fresh general on every call.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T entityValue() {
        return (T) new general();
    }

    public OptionalValue<Slot<Integer>> getOrdinal() {
        return ordinal;
    }

    public OptionalValue<Slot<String>> getPageName() {
        return page_name;
    }

    public PreviousPageIntent setOrdinal(Slot<Integer> ordinal) {
        this.ordinal = OptionalValue.of(ordinal);
        return this;
    }

    public PreviousPageIntent setPageName(Slot<String> pageName) {
        this.page_name = OptionalValue.of(pageName);
        return this;
    }

    public PreviousPageIntent
            () {
        super();
        this.ordinal = OptionalValue.EMPTY;
        this.page_name = OptionalValue.EMPTY;
    }
}
