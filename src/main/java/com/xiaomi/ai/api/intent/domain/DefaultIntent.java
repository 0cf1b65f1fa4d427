/*
 * Models an intent with no fields. read ignores the node and package name and returns a new
 * instance, write returns a new empty ObjectNode, and entityValue returns a new general.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class DefaultIntent<T extends EntityType> extends IntentionEntity<T, general> {
  public DefaultIntent() {
  }

  public static DefaultIntent read(JsonNode node,
          Optional<String> cintentPackageName) {
    DefaultIntent value = new DefaultIntent();
    return value;
  }

  public static JsonNode write(DefaultIntent data) {
    ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
    return obj;
  }

  /**
   * The cast to T is unchecked, so each call hands back a fresh general whatever T is.
   */
  @Override
  public T entityValue() {
    return (T) new general();
  }
}
