/*
 * Display intent that stores nothing. read ignores the node and refer, write returns an empty JSON
 * object whatever it is given, and entityValue builds a new general on each call, cast unchecked
 * to T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class Display<T extends EntityType> extends IntentionEntity<T, general> {

  public static Display read(JsonNode jsonNode,Optional<String> refer) {
    Display display = new Display();
    return display;
  }

  public static JsonNode write(Display display) {
    ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
    return jsonObject;
  }

  @Override
  public T entityValue() {
    general entity = new general();
    return (T)entity;
  }
}
