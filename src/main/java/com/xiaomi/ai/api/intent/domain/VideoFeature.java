/*
 * Holds three optional boolean flags for a video domain feature, each starting empty so that an
 * unset flag can be told apart from false. Each setter wraps its value and returns this, so calls
 * can be chained. For example, new VideoFeature().setIsPlayAction(true) leaves the other two flags
 * empty.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainFeatureType;

import com.xiaomi.common.Optional;

public class VideoFeature implements DomainFeatureType {
  private Optional<Boolean> is_meaningful_entity;

  private Optional<Boolean> is_blacklist_entity;

  private Optional<Boolean> is_play_action;

  public VideoFeature() {
    // The raw cast lets the untyped EMPTY constant fit each Optional<Boolean> field.
    is_meaningful_entity = (Optional) Optional.EMPTY;
    is_blacklist_entity = (Optional) Optional.EMPTY;
    is_play_action = (Optional) Optional.EMPTY;
  }

  public Optional<Boolean> isBlacklistEntity() {
    return is_blacklist_entity;
  }

  public Optional<Boolean> isMeaningfulEntity() {
    return is_meaningful_entity;
  }

  public Optional<Boolean> isPlayAction() {
    return is_play_action;
  }

  /**
   * The parameter is a primitive boolean, so the setters can never store null inside the
   * Optional.
   */
  public VideoFeature setIsBlacklistEntity(boolean value) {
    is_blacklist_entity = Optional.of(value);
    return this;
  }

  public VideoFeature setIsMeaningfulEntity(boolean value) {
    is_meaningful_entity = Optional.of(value);
    return this;
  }

  public VideoFeature setIsPlayAction(boolean value) {
    is_play_action = Optional.of(value);
    return this;
  }
}
