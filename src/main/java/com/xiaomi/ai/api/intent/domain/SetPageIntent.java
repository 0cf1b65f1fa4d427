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

public class SetPageIntent<T extends EntityType> extends IntentionEntity<T, general> {
    @Override
    public T entityValue() {
        return (T) new general();
    }

    /**
     * All three slots start at Optional.EMPTY in the constructor. Page_name, ordinal and relative are each
     * optional, and nothing here checks them against each other.
     */
    private Optional<Slot<String>> page_name;

    public Optional<Slot<String>> getPageName() {
        return page_name;
    }
    private Optional<Slot<Integer>> ordinal;

    public Optional<Slot<Integer>> getOrdinal() {
        return ordinal;
    }
    private Optional<Slot<String>> relative;

    public Optional<Slot<String>> getRelative() {
        return relative;
    }

    /**
     * Setters wrap with Optional.of and return this for chaining. Optional.of maps null to EMPTY,
     * so passing null clears a slot.
     */
    public SetPageIntent setPageName(Slot<String> page_name) {
        this.page_name = Optional.of(page_name);
        return this;
    }
    public SetPageIntent setOrdinal(Slot<Integer> ordinal) {
        this.ordinal = Optional.of(ordinal);
        return this;
    }
    public SetPageIntent setRelative(Slot<String> relative) {
        this.relative = Optional.of(relative);
        return this;
    }
    public SetPageIntent() {
        this.page_name = Optional.EMPTY;
        this.ordinal = Optional.EMPTY;
        this.relative = Optional.EMPTY;
    }


    /**
     * Keys missing from node keep Optional.EMPTY. The required argument is unused, and any keys other than
     * these three are ignored.
     */
    public static SetPageIntent read(JsonNode node, Optional<String> required)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        SetPageIntent ret = new SetPageIntent();

        if (node.has("page_name")) {
            ret.setPageName(IntentUtils.readSlot(node.get("page_name"), String.class));
        }

        if (node.has("ordinal")) {
            ret.setOrdinal(IntentUtils.readSlot(node.get("ordinal"), Integer.class));
        }

        if (node.has("relative")) {
            ret.setRelative(IntentUtils.readSlot(node.get("relative"), String.class));
        }

        return ret;
    }

    public static JsonNode write(SetPageIntent value)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Writes each slot only when its isPresent() is true, under the same key read uses.
        ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

        if (value.page_name.isPresent()) {
            objectNode.set("page_name", IntentUtils.writeSlot((Slot) value.page_name.get()));
        }

        if (value.ordinal.isPresent()) {
            objectNode.set("ordinal", IntentUtils.writeSlot((Slot) value.ordinal.get()));
        }

        if (value.relative.isPresent()) {
            objectNode.set("relative", IntentUtils.writeSlot((Slot) value.relative.get()));
        }

        return objectNode;
    }
}
