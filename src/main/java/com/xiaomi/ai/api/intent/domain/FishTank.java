package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import json.JsonNode;

import java.lang.reflect.InvocationTargetException;

import optional.OptionalValue;

import node.JsonObjectNode;

/**
 * Fish tank control intent. Every slot besides the entity type is optional, so a node holding only
 * the entity type reads to an instance with all slots EMPTY.
 */
public class FishTank<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Entity type without slots, like the other field-less classes here: read ignores the node, and
   * write gives an empty object.
   */
  public static class temperature implements EntityType {
    public static temperature read(JsonNode n) {
      return new temperature();
    }

    public static JsonObjectNode write(temperature s) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class __switch implements EntityType {
    public static __switch read(JsonNode n) {
      return new __switch();
    }

    public static JsonObjectNode write(__switch s) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  /**
   * Entity type with one optional numeric value. A missing value key leaves it EMPTY, and write
   * then emits an empty object.
   */
  public static class pumpFlux implements EntityType {
    private OptionalValue<Slot<Miai.Number>> value = (OptionalValue<Slot<Miai.Number>>) OptionalValue.EMPTY;

    public static pumpFlux read(JsonNode n) throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException {
      pumpFlux out = new pumpFlux();
      if (n.has("value")) {
        out.setValue(IntentUtils.readSlot(n.get("value"), Miai.Number.class));
      }
      return out;
    }

    public static JsonObjectNode write(pumpFlux v) throws IllegalAccessException,
        NoSuchMethodException, InvocationTargetException {
      JsonObjectNode out = IntentUtils.objectMapper.createObjectNode();
      if (v.value.isPresent()) {
        // value is already typed as a slot, so unlike the outer write no raw Slot cast is needed.
        out.set(IntentUtils.writeSlot(v.value.get()), "value");
      }
      return out;
    }

    public OptionalValue<Slot<Miai.Number>> getValue() {
      return this.value;
    }

    public pumpFlux setValue(Slot<Miai.Number> v) {
      this.value = OptionalValue.of(v);
      return this;
    }
  }

  /**
   * Same pattern as pumpFlux, keyed on feeding_measure instead of value.
   */
  public static class petFoodOut implements EntityType {
    private OptionalValue<Slot<Miai.Number>> feeding_measure = (OptionalValue<Slot<Miai.Number>>) OptionalValue.EMPTY;

    public static petFoodOut read(JsonNode n) throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException {
      petFoodOut out = new petFoodOut();
      if (n.has("feeding_measure")) {
        out.setFeedingMeasure(IntentUtils.readSlot(n.get("feeding_measure"), Miai.Number.class));
      }
      return out;
    }

    public static JsonObjectNode write(petFoodOut v) throws IllegalAccessException,
        NoSuchMethodException, InvocationTargetException {
      JsonObjectNode out = IntentUtils.objectMapper.createObjectNode();
      if (v.feeding_measure.isPresent()) {
        out.set(IntentUtils.writeSlot(v.feeding_measure.get()), "feeding_measure");
      }
      return out;
    }

    public OptionalValue<Slot<Miai.Number>> getFeedingMeasure() {
      return this.feeding_measure;
    }

    public petFoodOut setFeedingMeasure(Slot<Miai.Number> v) {
      this.feeding_measure = OptionalValue.of(v);
      return this;
    }
  }

  public static class alarm implements EntityType {
    public static alarm read(JsonNode n) {
      return new alarm();
    }

    public static JsonObjectNode write(alarm s) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class automaticFeeding implements EntityType {
    public static automaticFeeding read(JsonNode n) {
      return new automaticFeeding();
    }

    public static JsonObjectNode write(automaticFeeding s) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class childLock implements EntityType {
    public static childLock read(JsonNode n) {
      return new childLock();
    }

    public static JsonObjectNode write(childLock s) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class indicatorLight implements EntityType {
    public static indicatorLight read(JsonNode n) {
      return new indicatorLight();
    }

    public static JsonObjectNode write(indicatorLight s) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class noDisturb implements EntityType {
    public static noDisturb read(JsonNode n) {
      return new noDisturb();
    }

    public static JsonObjectNode write(noDisturb s) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class waterPumpStatus implements EntityType {
    public static waterPumpStatus read(JsonNode n) {
      return new waterPumpStatus();
    }

    public static JsonObjectNode write(waterPumpStatus s) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class waterPump implements EntityType {
    public static waterPump read(JsonNode n) {
      return new waterPump();
    }

    public static JsonObjectNode write(waterPump s) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  /**
   * The only required field. Unlike FindPhone, there is no required name slot.
   */
  @Required
  private T entity_type;

  private OptionalValue<Slot<String>> device = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

  private OptionalValue<Slot<String>> room = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

  private OptionalValue<Slot<Boolean>> is_all_to_operate = (OptionalValue<Slot<Boolean>>) OptionalValue.EMPTY;

  private OptionalValue<Slot<String>> sub_category = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

  private OptionalValue<Slot<String>> service_entity = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

  private OptionalValue<Slot<String>> description = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

  private OptionalValue<Slot<Miai.Datetime>> timing = (OptionalValue<Slot<Miai.Datetime>>) OptionalValue.EMPTY;

  /**
   * Each optional key is checked with has before reading, so only keys present in the node mark
   * their slot present.
   */
  public static FishTank read(JsonNode n, OptionalValue<String> slotName) throws
      IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    FishTank out = new FishTank(
        IntentUtils.readEntityType(n, "FishTank", slotName));
    if (n.has("device")) {
      out.setDevice(IntentUtils.readSlot(n.get("device"), String.class));
    }
    if (n.has("room")) {
      out.setRoom(IntentUtils.readSlot(n.get("room"), String.class));
    }
    if (n.has("is_all_to_operate")) {
      // Read as Boolean, so this slot carries a flag rather than text.
      out.setIsAllToOperate(IntentUtils.readSlot(n.get("is_all_to_operate"), Boolean.class));
    }
    if (n.has("sub_category")) {
      out.setSubCategory(IntentUtils.readSlot(n.get("sub_category"), String.class));
    }
    if (n.has("service_entity")) {
      out.setServiceEntity(IntentUtils.readSlot(n.get("service_entity"), String.class));
    }
    if (n.has("description")) {
      out.setDescription(IntentUtils.readSlot(n.get("description"), String.class));
    }
    if (n.has("timing")) {
      // timing is read as Miai.Datetime, so its slot has a different element type from the string
      // slots.
      out.setTiming(IntentUtils.readSlot(n.get("timing"), Miai.Datetime.class));
    }
    return out;
  }

  /**
   * Keys are added after the entity type's own fields in this fixed order. Each absent slot is
   * left out rather than written empty.
   */
  public static JsonNode write(FishTank v) throws IllegalAccessException, NoSuchMethodException,
      InvocationTargetException {
    JsonObjectNode out = (JsonObjectNode) IntentUtils.writeEntityType(v.entity_type);
    if (v.device.isPresent()) {
      out.set(IntentUtils.writeSlot((Slot) v.device.get()), "device");
    }
    if (v.room.isPresent()) {
      out.set(IntentUtils.writeSlot((Slot) v.room.get()), "room");
    }
    if (v.is_all_to_operate.isPresent()) {
      out.set(IntentUtils.writeSlot((Slot) v.is_all_to_operate.get()), "is_all_to_operate");
    }
    if (v.sub_category.isPresent()) {
      out.set(IntentUtils.writeSlot((Slot) v.sub_category.get()), "sub_category");
    }
    if (v.service_entity.isPresent()) {
      out.set(IntentUtils.writeSlot((Slot) v.service_entity.get()), "service_entity");
    }
    if (v.description.isPresent()) {
      out.set(IntentUtils.writeSlot((Slot) v.description.get()), "description");
    }
    if (v.timing.isPresent()) {
      out.set(IntentUtils.writeSlot((Slot) v.timing.get()), "timing");
    }
    return out;
  }

  @Override
  public T __1() {
    return this.entity_type;
  }

  public OptionalValue<Slot<String>> getDescription() {
    return this.description;
  }

  public OptionalValue<Slot<String>> getDevice() {
    return this.device;
  }

  @Required
  public T getEntityType() {
    return this.entity_type;
  }

  public OptionalValue<Slot<Boolean>> getIsAllToOperate() {
    return this.is_all_to_operate;
  }

  public OptionalValue<Slot<String>> getRoom() {
    return this.room;
  }

  public OptionalValue<Slot<String>> getServiceEntity() {
    return this.service_entity;
  }

  public OptionalValue<Slot<String>> getSubCategory() {
    return this.sub_category;
  }

  public OptionalValue<Slot<Miai.Datetime>> getTiming() {
    return this.timing;
  }

  /**
   * Setters wrap the value as present. None of them can turn a slot back to EMPTY.
   */
  public FishTank setDescription(Slot<String> v) {
    this.description = OptionalValue.of(v);
    return this;
  }

  public FishTank setDevice(Slot<String> v) {
    this.device = OptionalValue.of(v);
    return this;
  }

  @Required
  public FishTank setEntityType(T v) {
    this.entity_type = v;
    return this;
  }

  public FishTank setIsAllToOperate(Slot<Boolean> v) {
    this.is_all_to_operate = OptionalValue.of(v);
    return this;
  }

  public FishTank setRoom(Slot<String> v) {
    this.room = OptionalValue.of(v);
    return this;
  }

  public FishTank setServiceEntity(Slot<String> v) {
    this.service_entity = OptionalValue.of(v);
    return this;
  }

  public FishTank setSubCategory(Slot<String> v) {
    this.sub_category = OptionalValue.of(v);
    return this;
  }

  public FishTank setTiming(Slot<Miai.Datetime> v) {
    this.timing = OptionalValue.of(v);
    return this;
  }

  /**
   * The no-arg constructor leaves entity_type null until setEntityType is called.
   */
  public FishTank() {
    super();
  }

  /**
   * Sets only the entity type; all slots stay EMPTY.
   */
  public FishTank(T entityType) {
    super();
    this.entity_type = entityType;
  }
}
