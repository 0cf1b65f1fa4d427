/*
 * Models a next-page intent with no entity type field: two optional slots, page_name as a String
 * and ordinal as an Integer, read from and written to keys of the same names. entityValue returns
 * a new general instance on each call.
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

public class NextPageIntent<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<Integer>> ordinal = (Optional) Optional.EMPTY;
    private Optional<Slot<String>> page_name = (Optional) Optional.EMPTY;

    /**
     * Ignores entityType and reads page_name before ordinal, each only when its key exists; a
     * missing key leaves that slot EMPTY.
     */
    public static NextPageIntent read(JsonNode value, Optional<String> entityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        NextPageIntent result = new NextPageIntent();
        if (value.has("page_name")) {
            result.setPageName(IntentUtils.readSlot(value.get("page_name"), String.class));
        }
        if (value.has("ordinal")) {
            result.setOrdinal(IntentUtils.readSlot(value.get("ordinal"), Integer.class));
        }
        return result;
    }

    public static JsonNode write(NextPageIntent value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Adds page_name first, and the object node keeps that insertion order. Absent slots are
        // left out, so an empty instance writes as {}.
        ObjectNode result = IntentUtils.objectMapper.createObjectNode();
        if (value.page_name.isPresent()) {
            result.set("page_name", IntentUtils.writeSlot((Slot) value.page_name.get()));
        }
        if (value.ordinal.isPresent()) {
            result.set("ordinal", IntentUtils.writeSlot((Slot) value.ordinal.get()));
        }
        return result;
    }

    public Optional<Slot<Integer>> getOrdinal() {
        return this.ordinal;
    }

    public Optional<Slot<String>> getPageName() {
        return this.page_name;
    }

    /**
     * Each setter stores Optional.of(value) and returns this; slots cannot be reset to EMPTY.
     */
    public NextPageIntent setOrdinal(Slot<Integer> value) {
        this.ordinal = Optional.of(value);
        return this;
    }

    public NextPageIntent setPageName(Slot<String> value) {
        this.page_name = Optional.of(value);
        return this;
    }

    public NextPageIntent() {
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }
}
