/*
 * Entity with no slots and no stored state: read ignores both of its arguments and returns a new
 * instance, write returns an empty object node, and entityValue returns a new general object on
 * each call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class SoundBoxMode<T extends EntityType> extends IntentionEntity<T, general> {
    public static SoundBoxMode read(JsonNode jsonNode, Optional<String> optionalValue) {
        return new SoundBoxMode();
    }

    public static JsonNode write(SoundBoxMode soundBoxMode) {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entityValue() {
        return (T) new general();
    }
}
