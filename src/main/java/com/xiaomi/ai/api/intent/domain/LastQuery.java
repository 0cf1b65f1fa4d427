package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

public class LastQuery<T extends EntityType> extends IntentionEntity<T, general> {

  public LastQuery() {
  }

  /**
   * Ignores both root and iut, so every LastQuery is read the same way.
   */
  @SuppressWarnings("unchecked")
  public static LastQuery read(k_2 root, a_2<String> iut) {
    LastQuery rt = new LastQuery();
    return rt;
  }

  public static k_2 write(LastQuery obj) {
    return IntentUtils.objectMapper.k();
  }

  /**
   * No entity type is stored. Each call returns a new general.
   */
  @Override
  public T __1() {
    return (T) new general();
  }
}
