package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

import s6.r_2;

/**
 * Has no fields. read ignores both arguments, and write always returns a new objectMapper.k() node
 * with nothing added.
 */
public class TourismTicket<T extends EntityType> extends IntentionEntity<T, general> {

  /**
   * Read the TourismTicket from a given JSON node
   *
   * @param dataNode given data
   * @return the read TourismTicket
   */
  public static TourismTicket read(k_2 dataNode, a_2<String> selfSentenceId) {
    return new TourismTicket();
  }

  /**
   * Write the TourismTicket to a JSON node
   *
   * @return the written node
   */
  public static k_2 write(TourismTicket intent) {
    r_2 jsonNode = IntentUtils.objectMapper.k();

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
