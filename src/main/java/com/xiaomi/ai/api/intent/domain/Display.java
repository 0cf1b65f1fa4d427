package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

import s6.r_2;

/**
 * Slotless domain; read, write and entityValue all ignore their input and state.
 */
public class Display<T extends EntityType> extends IntentionEntity<T, general> {

  public static Display read(k_2 jsonNode,a_2<String> refer) {
    Display display = new Display();
    return display;
  }

  public static k_2 write(Display display) {
    r_2 jsonObject = IntentUtils.objectMapper.k();
    return jsonObject;
  }

  @Override
  public T entityValue() {
    // Returns a new general on each call. The cast is unchecked.
    general entity = new general();
    return (T)entity;
  }
}
