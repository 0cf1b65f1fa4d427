/*
 * Holds two optional slots, a page name and an ordinal, and converts them to and from a JSON
 * object. read sets a slot only when its key exists in the node, and write sets a key only when
 * its slot is present. entityValue ignores both slots and returns a new general each time.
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

public class PreviousPageIntent<T extends EntityType> extends IntentionEntity<T, general> {

    private Optional<Slot<Integer>> ordinal;
    private Optional<Slot<String>> page_name;

    public static PreviousPageIntent read(JsonNode jsonNode, Optional<String> literalIdentifier) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        PreviousPageIntent content = new PreviousPageIntent();
        // For input holding only "ordinal", just ordinal becomes present; page_name keeps the
        // EMPTY set by the constructor.
        if (jsonNode.has("page_name"))
            content.setPageName(IntentUtils.readSlot(jsonNode.get("page_name") , String.class));
        if (jsonNode.has("ordinal"))
            content.setOrdinal(IntentUtils.readSlot(jsonNode.get("ordinal") , Integer.class));
        return content;
    }

    
    public static JsonNode write(PreviousPageIntent payload) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Because the starting node is empty, the result has no keys beyond page_name and ordinal.
        // With neither slot present, it is {}.
        ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
        if (payload.page_name.isPresent())
            jsonNode.set("page_name", IntentUtils.writeSlot((Slot) payload.page_name.get()));
        if (payload.ordinal.isPresent())
            jsonNode.set("ordinal", IntentUtils.writeSlot((Slot) payload.ordinal.get()));
        return jsonNode;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T entityValue() {
        // Creates a new general on every call and casts it to T unchecked; T is erased, so the
        // cast does not fail here.
        return (T) new general();
    }

    public Optional<Slot<Integer>> getOrdinal() {
        return ordinal;
    }

    public Optional<Slot<String>> getPageName() {
        return page_name;
    }

    public PreviousPageIntent setOrdinal(Slot<Integer> ordinal) {
        this.ordinal = Optional.of(ordinal);
        return this;
    }

    public PreviousPageIntent setPageName(Slot<String> pageName) {
        this.page_name = Optional.of(pageName);
        return this;
    }

    public PreviousPageIntent
            () {
        super();
        this.ordinal = Optional.EMPTY;
        this.page_name = Optional.EMPTY;
    }
}
