/*
 * Represents the status bar entity, which has no slots and no stored entity type. read ignores
 * both arguments and returns a new empty instance, write returns a new empty JSON object, and
 * entityValue builds a new general on each call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

/*状态栏
* */
public class StatusBar<T extends EntityType> extends IntentionEntity<T, general> {

    public StatusBar() {
    }
    
    public static StatusBar read(JsonNode jsonNode,
                                 Optional<String> optionalType) {
        StatusBar<EntityType> entity = new StatusBar<>();
        return entity;
    }
    
    public static JsonNode write(StatusBar entity) {
        return IntentUtils.objectMapper.createObjectNode();
    }
    
    @Override
    public T entityValue() {
        return (T) new general();
    }
}
