/*
 * Represents a permissions intent that carries no data. read ignores both arguments and returns a
 * new instance, and write always returns an empty JSON object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class Permissions<T extends EntityType> extends IntentionEntity<T, general> {


    public Permissions(){}
    public static Permissions read(final JsonNode jsonData,final Optional<String> optionalString){

        return new Permissions<>();

    }

    public static JsonNode write(final Permissions input){

        return IntentUtils.objectMapper.createObjectNode();

    }

    @Override
    public T entityValue() {
        // Returns a new general on each call; because of erasure the unchecked cast never fails
        // here.
        return (T) (new general());
    }
}
