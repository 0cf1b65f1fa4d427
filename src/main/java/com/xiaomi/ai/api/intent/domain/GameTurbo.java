/*
 * Holds no slots, so its JSON round trip is empty both ways: read disregards node and name1 and
 * yields a new GameTurbo, while write ignores o and yields an empty object node.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class GameTurbo<T extends EntityType> extends IntentionEntity<T, general> {
  @SuppressWarnings("unchecked")
  public static GameTurbo read(JsonNode node, Optional<String> name1) {
    GameTurbo __result = new GameTurbo<>();
    return __result;
  }

  @SuppressWarnings("unchecked")
  public static JsonNode write(GameTurbo o) {
    JsonNode rootNode = IntentUtils.objectMapper.createObjectNode();
    return rootNode;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T entityValue() {
    // Each call returns a new general through an unchecked cast to T.
    return (T) new general();
  }
}
