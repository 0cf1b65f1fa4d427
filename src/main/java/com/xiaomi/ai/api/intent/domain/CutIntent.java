/*
 * Models an intent with no fields. read ignores its node and package name and returns a new
 * instance, write returns a new empty ObjectNode, and entityValue yields a new general.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class CutIntent<T extends EntityType> extends IntentionEntity<T, general> {
  public CutIntent() {
  }

  public static CutIntent read(JsonNode node,
          Optional<String> cintentPackageName) {
    CutIntent value = new CutIntent();
    return value;
  }

  public static JsonNode write(CutIntent data) {
    ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
    return obj;
  }

  /**
   * The cast to T is unchecked, so each call returns a fresh general whatever T is.
   */
  @Override
  public T entityValue() {
    return (T) new general();
  }
}
