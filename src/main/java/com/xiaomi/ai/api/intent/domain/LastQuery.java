/*
 * A marker intent with no fields: read ignores root and iut and returns a fresh instance, and
 * write always emits an empty JSON object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class LastQuery<T extends EntityType> extends IntentionEntity<T, general> {

  public LastQuery() {
  }

  @SuppressWarnings("unchecked")
  public static LastQuery read(JsonNode root, Optional<String> iut) {
    LastQuery rt = new LastQuery();
    return rt;
  }

  public static JsonNode write(LastQuery obj) {
    return IntentUtils.objectMapper.createObjectNode();
  }

  @Override
  public T entityValue() {
    // A new general is built on each call, so no two calls return the same instance.
    return (T) new general();
  }
}
