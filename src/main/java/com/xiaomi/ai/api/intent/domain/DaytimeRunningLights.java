/*
 * Maps a daytime-running-lights intent whose single field is its entity type. read passes the node
 * to readEntityType under the name "DaytimeRunningLights" and wraps the result; write serializes
 * that entity type and adds nothing. The nested brightnessLevel and brightness types each hold one
 * required integer slot under the key "value", and both read and write it with no presence check.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class DaytimeRunningLights<T extends EntityType> extends IntentionEntity<T, general> {
  @Required
  private T entity_type;

  public DaytimeRunningLights() {
  }

  public static DaytimeRunningLights read(JsonNode node,
          Optional<String> cintentPackageName) throws
          IllegalAccessException,
          NoSuchMethodException,
          InvocationTargetException {
    return new DaytimeRunningLights(IntentUtils.readEntityType(node, "DaytimeRunningLights", cintentPackageName));
  }

  public static JsonNode write(
          DaytimeRunningLights data) throws
          IllegalAccessException,
          NoSuchMethodException,
          InvocationTargetException {
    // The cast throws ClassCastException if writeEntityType returns a node other than an
    // ObjectNode.
    ObjectNode obj = (ObjectNode) IntentUtils.writeEntityType(data.entity_type);
    return obj;
  }

  @Override
  public T entityValue() {
    return  entity_type;
  }

  @Required
  public T getEntityType() {
    return entity_type;
  }

  @Required
  public DaytimeRunningLights setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  public DaytimeRunningLights(T entity_type) {
    this.entity_type = entity_type;
  }

  /**
   * Holds a single required Slot<Integer>; brightness below has the same shape and code.
   */
  public static class brightnessLevel implements EntityType {
    @Required
    private Slot<Integer> value;

    public brightnessLevel() {
    }

    public static brightnessLevel read(JsonNode node) throws
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        brightnessLevel value = new brightnessLevel();
      // There is no has() check here: for a node without "value", Jackson's get returns null and
      // that null goes to readSlot, so the outcome then rests on readSlot.
      value.setValue(IntentUtils.readSlot(node.get("value"), Integer.class));
      return value;
    }

    public static ObjectNode write(brightnessLevel data) throws
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
      ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
      // Writes the slot even when value is null, as it is after the no-arg constructor; writeSlot
      // then receives that null.
      obj.set("value", IntentUtils.writeSlot(data.value));
      return obj;
    }

    @Required
    public Slot<Integer> getValue() {
      return value;
    }

    @Required
    public brightnessLevel setValue(Slot<Integer> value) {
      this.value = value;
      return this;
    }

    /**
     * Sets the slot directly; the no-arg constructor leaves it null until setValue is called.
     */
    public brightnessLevel(Slot<Integer> value) {
      this.value = value;
    }
  }

  public static class brightness implements EntityType {
    @Required
    private Slot<Integer> value;

    public brightness() {
    }

    public static brightness read(JsonNode node) throws
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        brightness value = new brightness();
      // Same unguarded read as brightnessLevel.read.
      value.setValue(IntentUtils.readSlot(node.get("value"), Integer.class));
      return value;
    }

    public static ObjectNode write(brightness data) throws
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
      ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
      obj.set("value", IntentUtils.writeSlot(data.value));
      return obj;
    }

    @Required
    public Slot<Integer> getValue() {
      return value;
    }

    @Required
    public brightness setValue(Slot<Integer> value) {
      this.value = value;
      return this;
    }

    public brightness(Slot<Integer> value) {
      this.value = value;
    }
  }
}
