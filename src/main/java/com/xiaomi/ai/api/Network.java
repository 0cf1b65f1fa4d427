/*
 * Defines a network-type enum whose constants carry fixed numeric ids, and three Network
 * instruction payloads (Switch, TurnOff and TurnOn) that each hold one required target of that
 * type. Each payload has a no-arg constructor, a one-argument constructor, a getter and a chaining
 * setter.
 */
package com.xiaomi.ai.api;

import com.xiaomi.miai.api.common.InstructionPayload;
import com.xiaomi.miai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Network {

  /**
   * 网络类型
   */
  public enum NetworkType {
    /**
     * Jackson uses this constant for unrecognized names when the mapper enables
     * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE.
     */
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    /**
     * Wi-Fi
     */
    WIFI  (0),
    /**
     * 数据网络
     */
    DATA  (1),
    /**
     * 热点
     */
    HOTSPOT (2),
    /**
     * The ids run one behind the ordinals because UNKNOWN has ordinal 0 and id -1; for example,
     * DATA_2G has ordinal 4 and id 3.
     */
    DATA_2G(3),
    DATA_3G(4),
    DATA_4G(5),
    DATA_5G(6);

    /**
     * Assigned only by the constructor and read back through getId.
     */
    private int id;
    NetworkType(int id) { this.id = id; }

    public int getId() { return id; }
  }

  /**
   * 切换网络
   */
  @NamespaceName(name = "Switch", namespace = "Network")
  public static class Switch implements InstructionPayload {

    /**
     * Stays null after the no-arg constructor until setTarget or the one-argument constructor sets
     * it.
     */
    @Required
    private NetworkType target;

    public Switch() {
    }

    @Required
    public NetworkType getTarget() {
      return this.target;
    }

    @Required
    public Switch setTarget(NetworkType target) {
      this.target = target;
      return this;
    }

    public Switch(NetworkType target) {
      this.target = target;
    }
  }

  /**
   * 关闭网络
   */
  @NamespaceName(name = "TurnOff", namespace = "Network")
  public static class TurnOff implements InstructionPayload {

    /**
     * Same single-target shape as Switch.
     */
    @Required
    private NetworkType target;

    public TurnOff() {
    }

    @Required
    public NetworkType getTarget() {
      return this.target;
    }

    @Required
    public TurnOff setTarget(NetworkType target) {
      this.target = target;
      return this;
    }

    public TurnOff(NetworkType target) {
      this.target = target;
    }
  }

  /**
   * 打开网络
   */
  @NamespaceName(name = "TurnOn", namespace = "Network")
  public static class TurnOn implements InstructionPayload {

    /**
     * Same single-target shape as Switch and TurnOff.
     */
    @Required
    private NetworkType target;

    public TurnOn() {
    }

    @Required
    public NetworkType getTarget() {
      return this.target;
    }

    @Required
    public TurnOn setTarget(NetworkType target) {
      this.target = target;
      return this;
    }

    public TurnOn(NetworkType target) {
      this.target = target;
    }
  }
}
