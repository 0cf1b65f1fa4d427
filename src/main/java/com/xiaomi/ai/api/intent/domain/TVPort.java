/*
 * Maps a single optional "hdmi_port" integer slot between JSON and an entity. read sets the slot
 * only when the key exists and ignores the schema; write adds it only when it is present, so an
 * instance without it writes {}. entityValue returns a fresh general on each call.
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

public class TVPort<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * The JSON key keeps this snake_case field name, while the accessors use camel case.
     */
    private Optional<Slot<Integer>> hdmi_port = (Optional<Slot<Integer>>) Optional.EMPTY;

    public Optional<Slot<Integer>> getHdmiPort() {
        return hdmi_port;
    }
    public TVPort setHdmiPort(Slot<Integer> hdmi_port) {
        this.hdmi_port = Optional.of(hdmi_port);
        return this;
    }

    /**
     * A node lacking "hdmi_port" yields an instance whose slot stays EMPTY.
     */
    public static TVPort read(JsonNode jsonNode, Optional<String> schema) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TVPort ins = new TVPort();
        if (jsonNode.has("hdmi_port")) {
            ins.setHdmiPort(IntentUtils.readSlot(jsonNode.get("hdmi_port"), Integer.class));
        }
        return ins;
    }

    public static JsonNode write(TVPort ins) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
        if (ins.hdmi_port.isPresent()) {
            objectNode.set("hdmi_port", IntentUtils.writeSlot((Slot<Integer>) ins.hdmi_port.get()));
        }
        return objectNode;
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }

}
