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

public class TVPort<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * The HDMI port is an optional integer slot and stays EMPTY until it is set.
     */
    private OptionalValue<Slot<Integer>> hdmi_port = (OptionalValue<Slot<Integer>>) OptionalValue.EMPTY;

    public OptionalValue<Slot<Integer>> getHdmiPort() {
        return hdmi_port;
    }
    public TVPort setHdmiPort(Slot<Integer> hdmi_port) {
        this.hdmi_port = OptionalValue.of(hdmi_port);
        return this;
    }

    public static TVPort read(JsonNode jsonNode, OptionalValue<String> schema) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TVPort ins = new TVPort();
        // The slot is read only when "hdmi_port" is present, so absence survives a read.
        if (jsonNode.has("hdmi_port")) {
            ins.setHdmiPort(IntentUtils.readSlot(jsonNode.get("hdmi_port"), Integer.class));
        }
        return ins;
    }

    public static JsonNode write(TVPort ins) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
        // An unset port is left out of the output rather than written as null, so write then read
        // keeps it absent.
        if (ins.hdmi_port.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot<Integer>) ins.hdmi_port.get()), "hdmi_port");
        }
        return objectNode;
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }

}
