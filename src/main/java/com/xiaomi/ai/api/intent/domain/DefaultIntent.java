package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.OptionalValue;

import s6.r_2;

/**
 * Intent with no slots. read ignores its arguments, and write always returns an empty object.
 */
public class DefaultIntent<T extends EntityType> extends IntentionEntity<T, general> {
  public DefaultIntent() {
  }

  public static DefaultIntent read(k_2 node,
          OptionalValue<String> cintentPackageName) {
    DefaultIntent value = new DefaultIntent();
    return value;
  }

  public static k_2 write(DefaultIntent data) {
    r_2 obj = IntentUtils.objectMapper.k();
    return obj;
  }

  /**
   * Returns a new general on each call, through an unchecked cast to T.
   */
  @Override
  public T entityValue() {
    return (T) new general();
  }
}
