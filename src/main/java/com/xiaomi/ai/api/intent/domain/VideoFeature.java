package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainFeatureType;

import optional.OptionalValue;

/**
 * Three optional boolean flags. Each stays empty until its setter runs, so "unset" can be told
 * apart from false.
 */
public class VideoFeature implements DomainFeatureType {
  private OptionalValue<Boolean> is_meaningful_entity;

  private OptionalValue<Boolean> is_blacklist_entity;

  private OptionalValue<Boolean> is_play_action;

  public VideoFeature() {
    is_meaningful_entity = (OptionalValue) OptionalValue.EMPTY;
    is_blacklist_entity = (OptionalValue) OptionalValue.EMPTY;
    is_play_action = (OptionalValue) OptionalValue.EMPTY;
  }

  public OptionalValue<Boolean> isBlacklistEntity() {
    return is_blacklist_entity;
  }

  public OptionalValue<Boolean> isMeaningfulEntity() {
    return is_meaningful_entity;
  }

  public OptionalValue<Boolean> isPlayAction() {
    return is_play_action;
  }

  /**
   * The parameter is a primitive boolean, so the setters can never store null inside the
   * OptionalValue.
   */
  public VideoFeature setIsBlacklistEntity(boolean value) {
    is_blacklist_entity = OptionalValue.of(value);
    return this;
  }

  public VideoFeature setIsMeaningfulEntity(boolean value) {
    is_meaningful_entity = OptionalValue.of(value);
    return this;
  }

  public VideoFeature setIsPlayAction(boolean value) {
    is_play_action = OptionalValue.of(value);
    return this;
  }
}
