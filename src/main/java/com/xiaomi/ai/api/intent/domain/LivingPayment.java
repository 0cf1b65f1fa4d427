/*
 * A payment intent with no slots: read ignores its input and returns a new instance, write always
 * yields an empty JSON object, and entityValue builds a fresh general on every call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class LivingPayment<T extends EntityType> extends IntentionEntity<T, general> {
  public static LivingPayment read(JsonNode paramJsonNode, Optional<String> paramOptionalValue) {
    return new LivingPayment<>();
  }
  
  public static JsonNode write(LivingPayment paramLivingPayment) {
    return IntentUtils.objectMapper.createObjectNode();
  }
  
  @Override
  public T entityValue() {
    return (T)new general();
  }
}
