package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.OptionalValue;

import s6.r_2;

/**
 * Intent with no slots. read ignores both arguments, and write always returns an empty object.
 */
public class CutIntent<T extends EntityType> extends IntentionEntity<T, general> {
  public CutIntent() {
  }

  public static CutIntent read(k_2 node,
          OptionalValue<String> cintentPackageName) {
    CutIntent value = new CutIntent();
    return value;
  }

  public static k_2 write(CutIntent data) {
    r_2 obj = IntentUtils.objectMapper.k();
    return obj;
  }

  /**
   * Builds a new general on each call. The cast to T is unchecked.
   */
  @Override
  public T entityValue() {
    return (T) new general();
  }
}
