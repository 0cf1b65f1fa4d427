package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Has no fields. read ignores both arguments, and write always returns a new objectMapper.createObjectNode() node
 * with nothing added.
 */
public class TourismTicket<T extends EntityType> extends IntentionEntity<T, general> {

  /**
   * Read the TourismTicket from a given JSON node
   *
   * @param dataNode given data
   * @return the read TourismTicket
   */
  public static TourismTicket read(JsonNode dataNode, Optional<String> selfSentenceId) {
    return new TourismTicket();
  }

  /**
   * Write the TourismTicket to a JSON node
   *
   * @return the written node
   */
  public static JsonNode write(TourismTicket intent) {
    ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();

    return jsonNode;
  }

  /**
   * intent value
   *
   * @return the entity type
   */
  @Override
  public T entityValue() {
    // Always returns a new general instance cast to T, whatever T this instance was declared with.
    T entityType = (T) new general();
    return entityType;
  }

}
