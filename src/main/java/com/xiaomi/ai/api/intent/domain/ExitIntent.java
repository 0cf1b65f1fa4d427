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

/**
 *<b>退出意图</b>
 *<p>退出意图</p>
 *
 */
public class ExitIntent<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Both slots are optional and start as Optional.EMPTY; closed holds a Boolean slot.
     */
    private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Boolean>> closed = (Optional<Slot<Boolean>>) Optional.EMPTY;

    /**
     * Instantiates a new Exit intent.
     */
    public ExitIntent() {
    }

    /**
     * keyword and closed are set only when root.has accepts their keys. The key strings must stay
     * identical to those in write.
     */
    public static ExitIntent read(JsonNode root, Optional<String> entityName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ExitIntent ret = new ExitIntent<>();

        if (root.has("keyword")) {
            ret.setKeyword(IntentUtils.readSlot(root.get("keyword"), String.class));
        }
        if (root.has("closed")) {
            ret.setClosed(IntentUtils.readSlot(root.get("closed"), Boolean.class));
        }
        return ret;
    }

    public static JsonNode write(ExitIntent v) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // With no entity type, output starts from objectMapper.createObjectNode() and carries only the slots
        // whose isPresent() is true.
        ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

        if (v.keyword.isPresent()) {
            ret.set("keyword", IntentUtils.writeSlot((Slot) v.keyword.get()));
        }
        if (v.closed.isPresent()) {
            ret.set("closed", IntentUtils.writeSlot((Slot) v.closed.get()));
        }
        return ret;
    }

    /**
     * Each call returns a new general with an unchecked cast to T.
     */
    @Override
    public T entityValue() {
        return (T) new general();
    }

    public Optional<Slot<Boolean>> getClosed() {
        return closed;
    }

    public Optional<Slot<String>> getKeyword() {
        return keyword;
    }

    public ExitIntent setClosed(Slot<Boolean> v) {
        this.closed = Optional.of(v);
        return this;
    }

    public ExitIntent setKeyword(Slot<String> v) {
        this.keyword = Optional.of(v);
        return this;
    }

}
