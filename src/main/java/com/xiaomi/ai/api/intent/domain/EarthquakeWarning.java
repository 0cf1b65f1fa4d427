/*
 * An intent entity with no state. read returns a new instance regardless of jsonNode or
 * entityTypeName, and write returns a new, empty object node. entityValue returns a newly created
 * general instance, unchecked-cast to T on every call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class EarthquakeWarning<T extends EntityType> extends IntentionEntity<T, general> {
    public static EarthquakeWarning read(JsonNode jsonNode, Optional<String> entityTypeName) {
        return new EarthquakeWarning();
    }

    public static JsonNode write(EarthquakeWarning entity) {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }

    public EarthquakeWarning() {
    }
}
