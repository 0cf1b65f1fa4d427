/*
 * Converts a ScanContent intent with a single required String slot, content. read always passes
 * the value under "content" to IntentUtils.readSlot, with no has check like the one optional slots
 * use, and write always emits a content key through IntentUtils.writeSlot. entityValue builds a
 * new general on each call instead of returning stored state.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class ScanContent<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Left null by the no-argument constructor until read or setContent assigns it. The slot is
     * stored directly, not wrapped in Optional.
     */
    @Required
    private Slot<String> content;

    /**
     * general Constructor of ScanContent
     */
    public ScanContent() {

    }

    /**
     * general Constructor of ScanContent
     */
    public ScanContent(Slot<String> content) {
        this.content = content;
    }

    public static ScanContent read(JsonNode jsonNode, Optional<String> instanceName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ScanContent instance = new ScanContent();
        // Jackson's get returns null when "content" is missing, and that value goes to readSlot
        // unchanged.
        instance.setContent(IntentUtils.readSlot(jsonNode.get("content"), String.class));
        return instance;
    }

    public static JsonNode write(ScanContent instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
        // Written without a presence test, so the output always has a content key, whatever
        // writeSlot makes of the field.
        jsonNode.set("content", IntentUtils.writeSlot(instance.content));
        return jsonNode;
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }

    @Required
    public Slot<String> getContent() {
        return this.content;
    }

    @Required
    public ScanContent setContent(Slot<String> content) {
        this.content = content;
        return this;
    }
}
