/*
 * Holds an intent with a single optional keyword slot and converts it to and from a Jackson tree.
 * read sets keyword only when the node has that key, and otherwise it stays Optional.EMPTY. write
 * adds the keyword key only when the slot is present, so an instance without it writes as an empty
 * object. read does not consult its prefix argument, and entityValue returns a new general on
 * every call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import lombok.Getter;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class CreateIntent<T extends EntityType> extends IntentionEntity<T, general> {
    @Getter
    private Optional<Slot<String>> keyword = Optional.EMPTY;

    public static CreateIntent read(JsonNode node, Optional<String> prefix)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        CreateIntent createIntent = new CreateIntent();

        if (node.has("keyword")) {
            JsonNode value = node.get("keyword");
            createIntent.setKeyword(IntentUtils.readSlot(value, String.class));
        }

        return createIntent;
    }

    public static JsonNode write(CreateIntent createIntent)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        ObjectNode root = IntentUtils.objectMapper.createObjectNode();
        if (((Optional<Slot<String>>) createIntent.keyword).isPresent()) {
            // The raw Slot cast only changes the static type handed to writeSlot.
            JsonNode jsonNode = IntentUtils.writeSlot((Slot)((Optional<Slot<String>>) createIntent.keyword).get());
            root.set("keyword", jsonNode);
        }

        return root;
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }

    /**
     * Returns this so calls can be chained.
     */
    public CreateIntent setKeyword(Slot<String> slot) {
        keyword = Optional.of(slot);
        return this;
    }
}
