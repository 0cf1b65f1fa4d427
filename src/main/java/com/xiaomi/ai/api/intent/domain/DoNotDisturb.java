/*
 * Do-not-disturb intent that stores nothing. read ignores both the node and refer, write returns a
 * new empty JSON object whatever it is given, and entityValue returns a fresh general on each
 * call, cast unchecked to T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class DoNotDisturb<T extends EntityType> extends IntentionEntity<T, general> {

  public static DoNotDisturb read(JsonNode jsonNode,Optional<String> refer) {
    DoNotDisturb disturb = new DoNotDisturb();
    return disturb;
  }

  public static JsonNode write(DoNotDisturb disturb) {
    ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
    return jsonObject;
  }

  @Override
  public T entityValue() {
    general entity = new general();
    return (T)entity;
  }
}
