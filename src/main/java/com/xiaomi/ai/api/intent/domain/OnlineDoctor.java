/*
 * Holds one disease_name slot for an intent entity and converts it to and from a JSON object under
 * the key "disease_name". read builds a fresh instance and fills it through the setter, write
 * builds a new object node from the field, and entityValue yields a general object rather than
 * stored state.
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

public class OnlineDoctor<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private Slot<String> disease_name;

    public OnlineDoctor() {
    }

    public OnlineDoctor(
            Slot<String> disease_name) {
        this.disease_name = disease_name;

    }


    /**
     * intentKey is ignored. disease_name is fetched with get() and no has() check, so a missing
     * key, or a node that is not an object, hands readSlot a Java null instead of skipping the
     * setter.
     */
    public static OnlineDoctor read(JsonNode node, Optional<String> intentKey) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final OnlineDoctor result = new OnlineDoctor();
        result.setDiseaseName(IntentUtils.readSlot(node.get("disease_name"), String.class));

        return result;
    }

    /**
     * The key is written even when disease_name was never set, so the returned node always holds
     * exactly one key.
     */
    public static JsonNode write(OnlineDoctor data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final ObjectNode result = IntentUtils.objectMapper.createObjectNode();
        result.set("disease_name", IntentUtils.writeSlot(data.disease_name));

        return result;
    }

    /**
     * Each call builds a new general object, and the cast to T is unchecked, so no type test
     * happens here.
     */
    @Override
    public T entityValue() {
        return (T) new general();
    }

    @Required
    public Slot<String> getDiseaseName() {
        return disease_name;
    }

    @Required
    public OnlineDoctor setDiseaseName(Slot<String> disease_name) {
        this.disease_name = disease_name;
        return this;
    }
}
