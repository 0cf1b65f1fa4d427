/*
 * NavigateButton has no slots: read ignores its node and entity name, write returns an empty
 * object, and entityValue creates a new general instance on every call through an unchecked cast
 * to T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.xiaomi.common.Optional;

public class NavigateButton<T extends EntityType> extends IntentionEntity<T, general> {
  public NavigateButton() {
  }

  public static NavigateButton read(JsonNode node, Optional<String> entityName) {
    NavigateButton instance = new NavigateButton();
    return instance;
  }

  public static JsonNode write(NavigateButton instance) {
    final ObjectNode node = IntentUtils.objectMapper.createObjectNode();
    return node;
  }

  @Override
  public T entityValue() {
    return (T) new general();
  }
}
