/*
 * Holds the two Microphone instruction payloads: TurnOff, whose optional duration starts empty,
 * and TurnOn, which carries no data.
 */
package com.xiaomi.ai.api;

import com.xiaomi.miai.api.common.InstructionPayload;
import com.xiaomi.miai.api.common.NamespaceName;

import com.xiaomi.common.Optional;

public class Microphone {

  /**
   * 关闭一段时间的麦克风
   */
  @NamespaceName(name = "TurnOff", namespace = "Microphone")
  public static class TurnOff implements InstructionPayload {

    /**
     * Starts empty, so a fresh instance returns an empty Optional from getDuration rather
     * than null.
     */
    private Optional<Integer> duration = (Optional<Integer>) Optional.EMPTY;

    public TurnOff() {
    }

    public Optional<Integer> getDuration() {
      return this.duration;
    }

    /**
     * A primitive int argument such as setDuration(30) resolves to this deprecated overload,
     * because an exact primitive match wins over boxing.
     */
    @Deprecated
    public TurnOff setDuration(int duration) {
      this.duration = Optional.of(duration);
      return this;
    }

    public TurnOff setDuration(Integer duration) {
      this.duration = Optional.of(duration);
      return this;
    }
  }

  /**
   * 打开麦克风
   */
  @NamespaceName(name = "TurnOn", namespace = "Microphone")
  public static class TurnOn implements InstructionPayload {

    public TurnOn() {
    }
  }
}
