package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

import s6.r_2;

/**
 * Slotless domain. read ignores jsonNode and refer, write ignores its argument, and entityValue
 * returns a new general each call.
 */
public class DoNotDisturb<T extends EntityType> extends IntentionEntity<T, general> {

  public static DoNotDisturb read(k_2 jsonNode,a_2<String> refer) {
    DoNotDisturb disturb = new DoNotDisturb();
    return disturb;
  }

  public static k_2 write(DoNotDisturb disturb) {
    r_2 jsonObject = IntentUtils.objectMapper.k();
    return jsonObject;
  }

  @Override
  public T entityValue() {
    general entity = new general();
    return (T)entity;
  }
}
