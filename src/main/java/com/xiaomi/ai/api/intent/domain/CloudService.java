/*
 * Maps an intent that has no slots and keeps no entity type to and from JSON: read ignores its
 * node and id and returns a new instance, and write always yields an empty object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class CloudService<T extends EntityType> extends IntentionEntity<T, general>
{

    @Override
    @SuppressWarnings("unchecked")
    public T entityValue() {
        // Each call returns a new general instance; the cast to T is unchecked, so it is not
        // tested here.
        return (T) new general();
    }

    @SuppressWarnings("rawtypes")
    public static CloudService read(JsonNode node, Optional<String> id) {
        CloudService intentionEntity = new CloudService();
        return intentionEntity;
    }

    @SuppressWarnings("rawtypes")
    public static JsonNode write(CloudService data) {
        ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
        return objectNode;
    }

}
