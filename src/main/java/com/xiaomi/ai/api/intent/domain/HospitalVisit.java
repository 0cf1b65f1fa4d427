/*
 * Converts JSON to and from an entity that carries no data: read ignores both src and key, and
 * write returns an empty object node.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class HospitalVisit<T extends EntityType> extends IntentionEntity<T, general> {
    public HospitalVisit() {
    }

    public static HospitalVisit read(JsonNode src, Optional<String> key) {
        HospitalVisit<EntityType> target = new HospitalVisit<>();
        return target;
    }

    public static JsonNode write(HospitalVisit src) {
        ObjectNode target = IntentUtils.objectMapper.createObjectNode();
        return target;
    }

    @Override
    public T entityValue() {
        // With no entity_type field, this returns a fresh general on each call under an unchecked
        // cast to T.
        return (T) new general();
    }
}
