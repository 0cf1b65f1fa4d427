package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

public class Themes<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Ignores node and typeName, so every result is identical.
   */
  public static Themes read(k_2 node, a_2<String> typeName) {
    return new Themes();
  }

  public static k_2 write(Themes themes) {
    return IntentUtils.objectMapper.k();
  }

  /**
   * Returns a new general on each call through an unchecked cast to T.
   */
  @Override
  public T __1() {
    return (T) new general();
  }
}
