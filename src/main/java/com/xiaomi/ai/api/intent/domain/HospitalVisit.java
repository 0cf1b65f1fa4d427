package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import json.JsonNode;

import optional.OptionalValue;

import jsonobject.JsonObjectNode;

/**
 * Entity with no fields: read ignores both of its arguments, and write always returns an empty
 * object.
 */
public class HospitalVisit<T extends EntityType> extends IntentionEntity<T, general> {
    public HospitalVisit() {
    }

    public static HospitalVisit read(JsonNode src, OptionalValue<String> key) {
        HospitalVisit<EntityType> target = new HospitalVisit<>();
        return target;
    }

    public static JsonNode write(HospitalVisit src) {
        JsonObjectNode target = IntentUtils.objectMapper.createObjectNode();
        return target;
    }

    @Override
    public T entityValue() {
        // Returns a new general on every call; the cast to T is unchecked.
        return (T) new general();
    }
}
