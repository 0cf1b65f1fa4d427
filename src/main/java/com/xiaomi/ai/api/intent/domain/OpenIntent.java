/*
 * Represents an open-intent entity with one optional keyword slot and converts it to and from
 * JSON. read and write handle keyword only when its key or value is present, and entityValue gives
 * a new general object on each call.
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

public class OpenIntent<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Starts as Optional.EMPTY and changes only through setKeyword, which read calls when the key
     * exists.
     */
    private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;

    public OpenIntent() {
    }


    /**
     * intentKey is not used. A node without "keyword" gives an instance whose keyword stays Optional.EMPTY.
     */
    public static OpenIntent read(JsonNode node, Optional<String> intentKey) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final OpenIntent result = new OpenIntent();
        if (node.has("keyword")) {
            result.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
        }

        return result;
    }

    /**
     * keyword is emitted only when isPresent() holds, so for an unset instance the node from
     * objectMapper.createObjectNode() is returned without keys added.
     */
    public static JsonNode write(OpenIntent data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final ObjectNode result = IntentUtils.objectMapper.createObjectNode();
        if (data.keyword.isPresent()) {
            // data is the raw OpenIntent type, so the field's generic type is erased and get()
            // yields Object. The (Slot) cast lets writeSlot accept it.
            result.set("keyword", IntentUtils.writeSlot((Slot) data.keyword.get()));
        }

        return result;
    }

    /**
     * A new general is built on each call and cast to T without any runtime check.
     */
    @Override
    public T entityValue() {
        return (T) new general();
    }

    public Optional<Slot<String>> getKeyword() {
        return keyword;
    }

    public OpenIntent setKeyword(Slot<String> keyword) {
        this.keyword = Optional.of(keyword);
        return this;
    }
}
