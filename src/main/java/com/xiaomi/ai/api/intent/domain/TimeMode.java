/*
 * Intent entity holding one optional "name" slot whose value is a Mode constant, either 24-hour or
 * 12-hour. read creates an empty instance and fills name only when the node has that key. write
 * mirrors this on a new object node, so a node without "name" round-trips to {}. entityValue
 * ignores the stored state and returns a new general cast unchecked to T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class TimeMode<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Stays Optional.EMPTY unless read finds a "name" key or setName runs. While it does, write omits the
   * key.
   */
  private Optional<Slot<TimeMode.Mode>> name = Optional.EMPTY;

  /**
   * typeName is not consulted, and unlike Thermostat no entity type is read from node.
   */
  public static TimeMode read(JsonNode node, Optional<String> typeName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    TimeMode timeMode = new TimeMode();
    if (node.has("name")) {
      timeMode.setName(IntentUtils.readSlot(node.get("name"), TimeMode.Mode.class));
    }

    return timeMode;
  }

  public static JsonNode write(TimeMode timeMode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
    if (timeMode.name.isPresent()) {
      objectNode.set("name", IntentUtils.writeSlot((Slot)timeMode.name.get()));
    }

    return objectNode;
  }

  @Override
  public T entityValue() {
    return (T) new general();
  }

  public Optional<Slot<TimeMode.Mode>> getName() {
    return this.name;
  }

  public TimeMode setName(Slot<TimeMode.Mode> slot) {
    this.name = Optional.of(slot);
    return this;
  }

  /**
   * Each constant has an id (1 or 2) and a display name. read and write convert only through the
   * name, so the id plays no part in these conversions.
   */
  public static enum Mode {
    /**
     * Used by Jackson for unrecognized text only when READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE
     * is enabled.
     */
    @JsonEnumDefaultValue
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
      // Exact, case-sensitive match. Example: find("12-hour") returns _12hour, while find("12
      // hour") or find(null) returns _24hour.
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
     * Writes the display name, such as "24-hour". A null mode throws NullPointerException at
     * getName.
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
