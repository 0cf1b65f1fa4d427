package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

import z5.i_2;

public class TimeMode<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Stays a_2.b unless read finds a "name" key or setName runs. While it does, write omits the
   * key.
   */
  private a_2<Slot<TimeMode.Mode>> name = a_2.b;

  /**
   * typeName is never consulted here.
   */
  public static TimeMode read(k_2 node, a_2<String> typeName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    TimeMode timeMode = new TimeMode();
    if (node.w("name")) {
      timeMode.setName(IntentUtils.readSlot(node.u("name"), TimeMode.Mode.class));
    }

    return timeMode;
  }

  public static k_2 write(TimeMode timeMode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    r_2 objectNode = IntentUtils.objectMapper.k();
    if (timeMode.name.b()) {
      objectNode.J(IntentUtils.writeSlot((Slot)timeMode.name.a()), new String[]{"name"});
    }

    return objectNode;
  }

  @Override
  public T __1() {
    return (T) new general();
  }

  public a_2<Slot<TimeMode.Mode>> getName() {
    return this.name;
  }

  public TimeMode setName(Slot<TimeMode.Mode> slot) {
    this.name = a_2.c(slot);
    return this;
  }

  /**
   * Matching uses the label, not the constant name. find("12-hour") gives _12hour, and
   * find("_24hour") lands on _24hour only through the fallback.
   */
  public static enum Mode {
    @i_2
    _24hour(1, "24-hour"),
    _12hour(2, "12-hour");

    private int id;
    private String name;

    private Mode(int id, String name) {
      this.id = id;
      this.name = name;
    }

    // Falls back to the first constant when no name matches.
    public static TimeMode.Mode find(String name) {
      for (TimeMode.Mode mode : values()) {
        if (mode.name.equals(name)) {
          return mode;
        }
      }

      if (values().length > 0) {
        return values()[0];
      }
      return null;
    }

    public static TimeMode.Mode read(String name) {
      return find(name);
    }

    /**
     * Emits the label, for example "12-hour", which find maps back to the same constant. A null
     * mode throws NullPointerException.
     */
    public static String write(TimeMode.Mode mode) {
      return mode.getName();
    }

    public int getId() {
      return this.id;
    }

    public String getName() {
      return this.name;
    }
  }
}
