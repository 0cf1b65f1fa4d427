/*
 * Models an input-method intent entity with no slots and no stored entity type: read ignores both
 * arguments, write returns an empty ObjectNode, and entityValue makes a new general on each call,
 * cast unchecked to T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class InputMethod<T extends EntityType>
    extends IntentionEntity<T, general>
{
    @Override
    public T entityValue()
    {
        return (T) new general();
    }

    public static InputMethod read(JsonNode node, Optional<String> entityName)
    {
        return new InputMethod<>();
    }
    
    public static JsonNode write(InputMethod input)
    {
        ObjectNode res = IntentUtils.objectMapper.createObjectNode();
        return res;
    }
}
