/*
 * Gives a slot-less FuzzySearch intent entity a JSON mapping that carries nothing: read ignores
 * its node and name and returns a bare instance, and write returns an empty object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class FuzzySearch<T extends EntityType> extends IntentionEntity<T, general> {
  @SuppressWarnings("unchecked")
  public static FuzzySearch read(JsonNode node, Optional<String> name1) {
    FuzzySearch __result = new FuzzySearch<>();
    return __result;
  }

  @SuppressWarnings("unchecked")
  public static JsonNode write(FuzzySearch o) {
    JsonNode rootNode = IntentUtils.objectMapper.createObjectNode();
    return rootNode;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T entityValue() {
    // A new general is built on each call, and the cast to T is unchecked.
    return (T) new general();
  }
}
