/*
 * Maps a dipped beam intent to and from Jackson JSON, holding only a required entity type and no
 * slots of its own. read resolves the type through IntentUtils.readEntityType with the label
 * "DippedBeam", and write returns the node writeEntityType produces for it. Each of the three
 * nested types carries one required Integer slot named value. Their read and write handle it
 * without presence checks.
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

public class DippedBeam<T extends EntityType>
    extends IntentionEntity<T, general> {

  /* Entity Type */
  @Required private T entity_type;

  /**
   * Nothing besides the type is read, so other keys in json are not carried into the entity and
   * write cannot reproduce them.
   */
  public static DippedBeam read(
      JsonNode json, Optional<String> entityName)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    DippedBeam entity = new DippedBeam<>(
        IntentUtils.readEntityType(json, "DippedBeam", entityName));

    return entity;
  }

  /**
   * entity_type must be set first. The result of writeEntityType is cast to ObjectNode and
   * returned as is, so a non-object node fails the cast with ClassCastException.
   */
  public static JsonNode write(DippedBeam entity)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    ObjectNode entityValue = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
    return entityValue;
  }

  @Override
  public T entityValue() {
    return entity_type;
  }

  /** Getter for field entity_type */
  @Required
  public T getEntityType() {
    return entity_type;
  }

  /** Setter for field entity_type */
  @Required
  public DippedBeam setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  /**
   * Leaves the required type null until setEntityType is called.
   */
  public DippedBeam() {}

  public DippedBeam(T entity_type) {
    this.entity_type = entity_type;
  }

  public static class height implements EntityType {

    /**
     * Required, so it is a plain Slot with no Optional wrapper; null here means unset.
     */
    @Required private Slot<Integer> value;

    public static height read(JsonNode json)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      height entity = new height();
      // No has check: a missing key makes Jackson's json.get return null, and that null goes
      // straight to readSlot.
      entity.setValue(IntentUtils.readSlot(json.get("value"), Integer.class));

      return entity;
    }

    public static ObjectNode write(height entity)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode entityValue = IntentUtils.objectMapper.createObjectNode();

      // Written unconditionally, so an instance built with the no-arg constructor and never given
      // a value passes null to writeSlot.
      entityValue.set("value", IntentUtils.writeSlot(entity.value));
      return entityValue;
    }

    /** Getter for field value */
    @Required
    public Slot<Integer> getValue() {
      return value;
    }

    /** Setter for field value */
    @Required
    public height setValue(Slot<Integer> value) {
      this.value = value;
      return this;
    }

    /**
     * Fills the required slot at construction, so write can run without a separate setValue call.
     */
    public height(Slot<Integer> value) {
      this.value = value;
    }

    public height() {}
  }

  /** Brightness Level of dipped beams */
  public static class brightnessLevel implements EntityType {

    @Required private Slot<Integer> value;

    public static brightnessLevel read(
        JsonNode json)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      brightnessLevel entity = new brightnessLevel();
      // Same required read as height, with the key fixed as value and Integer as the target class.
      entity.setValue(
          IntentUtils.readSlot(json.get("value"), Integer.class));

      return entity;
    }

    public static ObjectNode write(brightnessLevel entity)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode entityValue = IntentUtils.objectMapper.createObjectNode();

      // Like height, writes the value key even when the slot is null.
      entityValue.set("value", IntentUtils.writeSlot(entity.value));
      return entityValue;
    }

    /** Getter for field value */
    @Required
    public Slot<Integer> getValue() {
      return value;
    }

    /** Setter for field value */
    @Required
    public brightnessLevel setValue(Slot<Integer> value) {
      this.value = value;
      return this;
    }

    public brightnessLevel(Slot<Integer> value) {
      this.value = value;
    }

    public brightnessLevel() {}
  }

  /** Dipped Beam Brightness level/Brightness Level */
  public static class brightness implements EntityType {

    @Required private Slot<Integer> value;

    /**
     * Same shape as brightnessLevel; only the class tells the two apart.
     */
    public static brightness read(JsonNode json)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      brightness entity = new brightness();
      entity.setValue(IntentUtils.readSlot(json.get("value"), Integer.class));

      return entity;
    }

    public static ObjectNode write(brightness entity)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode entityValue = IntentUtils.objectMapper.createObjectNode();

      // No presence check, so the output always has a value key.
      entityValue.set("value", IntentUtils.writeSlot(entity.value));
      return entityValue;
    }

    /** Getter for field value */
    @Required
    public Slot<Integer> getValue() {
      return value;
    }

    /** Setter for field value */
    @Required
    public brightness setValue(Slot<Integer> value) {
      this.value = value;
      return this;
    }

    public brightness(Slot<Integer> value) {
      this.value = value;
    }

    public brightness() {}
  }
}
