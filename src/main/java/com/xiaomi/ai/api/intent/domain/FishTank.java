/*
 * Holds a fish-tank intent entity with a required entity-type value and seven optional slots, and
 * converts it to and from Jackson JSON. Eleven nested classes implement EntityType. pumpFlux and
 * petFoodOut each carry one optional numeric slot, and the others have no fields. read resolves
 * the entity type under the "FishTank" key and the slot name, then reads each slot only when its
 * key is in the node. write starts from the object that writeEntityType gives for the entity type
 * and adds each slot that is present. Unlike FindPhone, no slot is required.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class FishTank<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Carries no data: read ignores its node and write returns a new empty ObjectNode.
   */
  public static class temperature implements EntityType {
    public static temperature read(JsonNode n) {
      return new temperature();
    }

    public static ObjectNode write(temperature s) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  /**
   * Follows the same field-less read and write pattern as temperature.
   */
  public static class __switch implements EntityType {
    public static __switch read(JsonNode n) {
      return new __switch();
    }

    public static ObjectNode write(__switch s) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class pumpFlux implements EntityType {
    /**
     * read sets this only when the node has a "value" key, and write emits that key only when it
     * is present. A node without "value" therefore reads back as a pumpFlux with no value.
     */
    private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

    public static pumpFlux read(JsonNode n) throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException {
      pumpFlux out = new pumpFlux();
      if (n.has("value")) {
        out.setValue(IntentUtils.readSlot(n.get("value"), Miai.Number.class));
      }
      return out;
    }

    public static ObjectNode write(pumpFlux v) throws IllegalAccessException,
        NoSuchMethodException, InvocationTargetException {
      // This starts from a fresh empty object rather than an entity-type object, so with no value
      // present the output is {}.
      ObjectNode out = IntentUtils.objectMapper.createObjectNode();
      if (v.value.isPresent()) {
        out.set("value", IntentUtils.writeSlot(v.value.get()));
      }
      return out;
    }

    public Optional<Slot<Miai.Number>> getValue() {
      return this.value;
    }

    public pumpFlux setValue(Slot<Miai.Number> v) {
      this.value = Optional.of(v);
      return this;
    }
  }

  public static class petFoodOut implements EntityType {
    /**
     * Uses the same optional-number pattern as pumpFlux, under the key "feeding_measure" in both
     * read and write.
     */
    private Optional<Slot<Miai.Number>> feeding_measure = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

    public static petFoodOut read(JsonNode n) throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException {
      petFoodOut out = new petFoodOut();
      if (n.has("feeding_measure")) {
        out.setFeedingMeasure(IntentUtils.readSlot(n.get("feeding_measure"), Miai.Number.class));
      }
      return out;
    }

    public static ObjectNode write(petFoodOut v) throws IllegalAccessException,
        NoSuchMethodException, InvocationTargetException {
      ObjectNode out = IntentUtils.objectMapper.createObjectNode();
      if (v.feeding_measure.isPresent()) {
        out.set("feeding_measure", IntentUtils.writeSlot(v.feeding_measure.get()));
      }
      return out;
    }

    public Optional<Slot<Miai.Number>> getFeedingMeasure() {
      return this.feeding_measure;
    }

    public petFoodOut setFeedingMeasure(Slot<Miai.Number> v) {
      this.feeding_measure = Optional.of(v);
      return this;
    }
  }

  /**
   * alarm and the types after it up to waterPump are all field-less, with the same read and write
   * pair as temperature.
   */
  public static class alarm implements EntityType {
    public static alarm read(JsonNode n) {
      return new alarm();
    }

    public static ObjectNode write(alarm s) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class automaticFeeding implements EntityType {
    public static automaticFeeding read(JsonNode n) {
      return new automaticFeeding();
    }

    public static ObjectNode write(automaticFeeding s) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class childLock implements EntityType {
    public static childLock read(JsonNode n) {
      return new childLock();
    }

    public static ObjectNode write(childLock s) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class indicatorLight implements EntityType {
    public static indicatorLight read(JsonNode n) {
      return new indicatorLight();
    }

    public static ObjectNode write(indicatorLight s) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class noDisturb implements EntityType {
    public static noDisturb read(JsonNode n) {
      return new noDisturb();
    }

    public static ObjectNode write(noDisturb s) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class waterPumpStatus implements EntityType {
    public static waterPumpStatus read(JsonNode n) {
      return new waterPumpStatus();
    }

    public static ObjectNode write(waterPumpStatus s) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class waterPump implements EntityType {
    public static waterPump read(JsonNode n) {
      return new waterPump();
    }

    public static ObjectNode write(waterPump s) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  /**
   * The only required member. Every slot below is optional and starts as Optional.EMPTY.
   */
  @Required
  private T entity_type;

  private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;

  private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;

  /**
   * Read with Boolean.class. The other slots are read as String, except timing, which is read as
   * Miai.Datetime.
   */
  private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;

  private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;

  private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;

  private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;

  private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

  public static FishTank read(JsonNode n, Optional<String> slotName) throws
      IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // The constructor takes the resolved entity type, so it is read before any slot, using the
    // "FishTank" key and the given slot name.
    FishTank out = new FishTank(
        IntentUtils.readEntityType(n, "FishTank", slotName));
    // Each slot is read only when its key exists. For example, a node whose only slot key is
    // "room" sets room and leaves the other six slots at Optional.EMPTY.
    if (n.has("device")) {
      out.setDevice(IntentUtils.readSlot(n.get("device"), String.class));
    }
    if (n.has("room")) {
      out.setRoom(IntentUtils.readSlot(n.get("room"), String.class));
    }
    if (n.has("is_all_to_operate")) {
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
      out.setTiming(IntentUtils.readSlot(n.get("timing"), Miai.Datetime.class));
    }
    return out;
  }

  public static JsonNode write(FishTank v) throws IllegalAccessException, NoSuchMethodException,
      InvocationTargetException {
    // With no slot present, the output is just the entity type's object. The cast needs
    // writeEntityType to return an ObjectNode.
    ObjectNode out = (ObjectNode) IntentUtils.writeEntityType(v.entity_type);
    // Slot keys are added in this fixed order after the entity type's own keys, and ObjectNode
    // keeps insertion order, so the JSON shows them in that order.
    if (v.device.isPresent()) {
      out.set("device", IntentUtils.writeSlot((Slot) v.device.get()));
    }
    if (v.room.isPresent()) {
      out.set("room", IntentUtils.writeSlot((Slot) v.room.get()));
    }
    if (v.is_all_to_operate.isPresent()) {
      out.set("is_all_to_operate", IntentUtils.writeSlot((Slot) v.is_all_to_operate.get()));
    }
    if (v.sub_category.isPresent()) {
      out.set("sub_category", IntentUtils.writeSlot((Slot) v.sub_category.get()));
    }
    if (v.service_entity.isPresent()) {
      out.set("service_entity", IntentUtils.writeSlot((Slot) v.service_entity.get()));
    }
    if (v.description.isPresent()) {
      out.set("description", IntentUtils.writeSlot((Slot) v.description.get()));
    }
    if (v.timing.isPresent()) {
      out.set("timing", IntentUtils.writeSlot((Slot) v.timing.get()));
    }
    return out;
  }

  @Override
  public T entityValue() {
    return this.entity_type;
  }

  public Optional<Slot<String>> getDescription() {
    return this.description;
  }

  public Optional<Slot<String>> getDevice() {
    return this.device;
  }

  @Required
  public T getEntityType() {
    return this.entity_type;
  }

  /**
   * Getters return the stored Optional field itself rather than building a new one.
   */
  public Optional<Slot<Boolean>> getIsAllToOperate() {
    return this.is_all_to_operate;
  }

  public Optional<Slot<String>> getRoom() {
    return this.room;
  }

  public Optional<Slot<String>> getServiceEntity() {
    return this.service_entity;
  }

  public Optional<Slot<String>> getSubCategory() {
    return this.sub_category;
  }

  public Optional<Slot<Miai.Datetime>> getTiming() {
    return this.timing;
  }

  /**
   * Setters wrap the value with Optional.of, which maps null to EMPTY, so passing null clears
   * the slot.
   */
  public FishTank setDescription(Slot<String> v) {
    this.description = Optional.of(v);
    return this;
  }

  public FishTank setDevice(Slot<String> v) {
    this.device = Optional.of(v);
    return this;
  }

  @Required
  public FishTank setEntityType(T v) {
    // Replaces only the entity type. Slots already set stay as they are when the type changes.
    this.entity_type = v;
    return this;
  }

  /**
   * Wraps the given slot with Optional.of and returns this for chaining; the slot's contents are
   * not checked.
   */
  public FishTank setIsAllToOperate(Slot<Boolean> v) {
    this.is_all_to_operate = Optional.of(v);
    return this;
  }

  public FishTank setRoom(Slot<String> v) {
    this.room = Optional.of(v);
    return this;
  }

  public FishTank setServiceEntity(Slot<String> v) {
    this.service_entity = Optional.of(v);
    return this;
  }

  public FishTank setSubCategory(Slot<String> v) {
    this.sub_category = Optional.of(v);
    return this;
  }

  public FishTank setTiming(Slot<Miai.Datetime> v) {
    this.timing = Optional.of(v);
    return this;
  }

  /**
   * Leaves entity_type null; read uses the one-argument constructor instead.
   */
  public FishTank() {
    super();
  }

  /**
   * Sets only the entity type, and every slot stays at its Optional.EMPTY start value.
   */
  public FishTank(T entityType) {
    super();
    this.entity_type = entityType;
  }
}
