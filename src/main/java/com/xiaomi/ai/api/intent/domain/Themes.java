/*
 * Intent entity with no state: read ignores node and typeName and returns a new instance, write
 * emits an empty object node, and entityValue returns a new general cast unchecked to T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class Themes<T extends EntityType> extends IntentionEntity<T, general> {
  public static Themes read(JsonNode node, Optional<String> typeName) {
    return new Themes();
  }

  public static JsonNode write(Themes themes) {
    return IntentUtils.objectMapper.createObjectNode();
  }

  @Override
  public T entityValue() {
    return (T) new general();
  }
}
