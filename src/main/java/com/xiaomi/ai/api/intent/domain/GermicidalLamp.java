/*
 * Converts a GermicidalLamp intent entity to and from JSON: a required entity type plus seven
 * optional slots. read resolves the entity type via IntentUtils.readEntityType with the name
 * "GermicidalLamp", constructs around it and sets each slot whose key is in the node. write begins
 * from IntentUtils.writeEntityType's node and adds only the present slots under the same keys. Two
 * nested types describe entity variants: __switch holds nothing and maps to an empty object, while
 * targetTime holds one optional number slot and serializes it on its own object node.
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

public class GermicidalLamp<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * No fields: read discards the node and write returns a new empty object every time.
   */
  public static class __switch implements EntityType {
    public __switch() {
    }

    public static __switch read(JsonNode node) {
      return new __switch();
    }

    public static ObjectNode write(__switch o) {
      ObjectNode rootNode = IntentUtils.objectMapper.createObjectNode();
      return rootNode;
    }
  }

  /**
   * Carries one optional number slot, value, which stays Optional.EMPTY unless the node
   * provides it.
   */
  public static class targetTime implements EntityType {
    private Optional<Slot<Miai.Number>> value;

    public targetTime() {
      this.value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;
    }

    /**
     * Starts from an instance whose value is EMPTY and sets it only when "value" is present in the
     * node.
     */
    public static targetTime read(JsonNode node) throws IllegalAccessException,
        NoSuchMethodException, InvocationTargetException {
      final targetTime __result;
      __result = new targetTime();
      if (node.has("value")) {
        // The slot is read as Miai.Number, the type the value field holds.
        __result.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
      }
      return __result;
    }

    public static ObjectNode write(targetTime o) throws IllegalAccessException,
        NoSuchMethodException, InvocationTargetException {
      // Unlike the outer write, no entity type is involved, so the root is a fresh empty object
      // node.
      JsonNode rootNode = IntentUtils.objectMapper.createObjectNode();
      ObjectNode jsonObjectNode = (ObjectNode) rootNode;
      // Example: with value EMPTY the result is an empty object; with a number slot set it is an
      // object with one "value" key.
      if (o.getValue().isPresent()) {
        // No raw cast is needed because o is a non-generic targetTime whose getValue keeps its
        // full type.
        jsonObjectNode.set("value", IntentUtils.writeSlot(o.getValue().get()));
      }
      return (ObjectNode) rootNode;
    }

    @SuppressWarnings("unchecked")
    public Optional<Slot<Miai.Number>> getValue() {
      return value;
    }

    /**
     * Wraps the slot with Optional.of so write sees it as present; returns this for chaining.
     */
    @SuppressWarnings("unchecked")
    public targetTime setValue(Slot<Miai.Number> slot) {
      this.value = Optional.of(slot);
      return this;
    }
  }

  /**
   * Optional slots start EMPTY in both constructors; is_all_to_operate holds a Boolean, timing a
   * Miai.Datetime and the rest strings.
   */
  private Optional<Slot<String>> description;

  private Optional<Slot<String>> device;

  @Required
  private T entity_type;

  private Optional<Slot<Boolean>> is_all_to_operate;

  private Optional<Slot<String>> room;

  private Optional<Slot<String>> service_entity;

  private Optional<Slot<String>> sub_category;

  private Optional<Slot<Miai.Datetime>> timing;

  /**
   * Every optional field is given Optional.EMPTY because write calls isPresent on each one.
   * entity_type remains null with this constructor.
   */
  public GermicidalLamp() {
    this.device = (Optional<Slot<String>>) Optional.EMPTY;
    this.room = (Optional<Slot<String>>) Optional.EMPTY;
    this.is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    this.sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    this.service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    this.description = (Optional<Slot<String>>) Optional.EMPTY;
    this.timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
  }

  @SuppressWarnings("unchecked")
  public static GermicidalLamp read(JsonNode node, Optional<String> name1) throws
      IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    final EntityType entityType;
    final GermicidalLamp __result;
    // The entity type comes first since the constructor needs it; the literal "GermicidalLamp"
    // names this entity to the lookup.
    entityType = IntentUtils.readEntityType(node, "GermicidalLamp", name1);
    __result = new GermicidalLamp<>(entityType);
    // node.has guards each slot, so a missing key keeps the EMPTY default instead of passing null
    // to readSlot.
    if (node.has("device")) {
      __result.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
    }
    if (node.has("room")) {
      __result.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
    }
    if (node.has("is_all_to_operate")) {
      // is_all_to_operate is the one Boolean slot; its key must match what write emits.
      __result.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
    }
    if (node.has("sub_category")) {
      __result.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
    }
    if (node.has("service_entity")) {
      __result.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
    }
    if (node.has("description")) {
      __result.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
    }
    if (node.has("timing")) {
      // Example: a node with only "room" and "timing" gives an object where getRoom and getTiming
      // are present and the five other getters return EMPTY.
      __result.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public static JsonNode write(GermicidalLamp o) throws IllegalAccessException,
      NoSuchMethodException, InvocationTargetException {
    // Relies on writeEntityType returning an ObjectNode; otherwise the cast below throws
    // ClassCastException.
    JsonNode rootNode = IntentUtils.writeEntityType(o.getEntityType());
    ObjectNode jsonObjectNode = (ObjectNode) rootNode;
    if (o.getDevice().isPresent()) {
      // o is raw, so get() returns Object; the raw Slot cast is needed to call writeSlot.
      jsonObjectNode.set("device", IntentUtils.writeSlot((Slot) o.getDevice().get()));
    }
    if (o.getRoom().isPresent()) {
      jsonObjectNode.set("room", IntentUtils.writeSlot((Slot) o.getRoom().get()));
    }
    if (o.getIsAllToOperate().isPresent()) {
      jsonObjectNode.set("is_all_to_operate", IntentUtils.writeSlot((Slot) o.getIsAllToOperate().get()));
    }
    if (o.getSubCategory().isPresent()) {
      jsonObjectNode.set("sub_category", IntentUtils.writeSlot((Slot) o.getSubCategory().get()));
    }
    if (o.getServiceEntity().isPresent()) {
      jsonObjectNode.set("service_entity", IntentUtils.writeSlot((Slot) o.getServiceEntity().get()));
    }
    if (o.getDescription().isPresent()) {
      jsonObjectNode.set("description", IntentUtils.writeSlot((Slot) o.getDescription().get()));
    }
    // Slots are written in the same key order read checks them, and absent ones get no key at all.
    if (o.getTiming().isPresent()) {
      jsonObjectNode.set("timing", IntentUtils.writeSlot((Slot) o.getTiming().get()));
    }
    // The ObjectNode cast does not change the declared JsonNode return type.
    return (ObjectNode) rootNode;
  }

  /**
   * Returns the stored entity type, null if set by neither the one-argument constructor nor
   * setEntityType.
   */
  @Override
  @SuppressWarnings("unchecked")
  public T entityValue() {
    return entity_type;
  }

  @SuppressWarnings("unchecked")
  public Optional<Slot<String>> getDescription() {
    return description;
  }

  @SuppressWarnings("unchecked")
  public Optional<Slot<String>> getDevice() {
    return device;
  }

  /**
   * write feeds this value to writeEntityType, which produces the root node.
   */
  @Required
  @SuppressWarnings("unchecked")
  public T getEntityType() {
    return entity_type;
  }

  @SuppressWarnings("unchecked")
  public Optional<Slot<Boolean>> getIsAllToOperate() {
    return is_all_to_operate;
  }

  @SuppressWarnings("unchecked")
  public Optional<Slot<String>> getRoom() {
    return room;
  }

  @SuppressWarnings("unchecked")
  public Optional<Slot<String>> getServiceEntity() {
    return service_entity;
  }

  @SuppressWarnings("unchecked")
  public Optional<Slot<String>> getSubCategory() {
    return sub_category;
  }

  @SuppressWarnings("unchecked")
  public Optional<Slot<Miai.Datetime>> getTiming() {
    return timing;
  }

  @SuppressWarnings("unchecked")
  public GermicidalLamp setDescription(Slot<String> slot) {
    // Replaces the empty default. Optional.of maps null to EMPTY, so passing null clears it.
    this.description = Optional.of(slot);
    return this;
  }

  /**
   * Replaces the EMPTY default with the given slot and returns this so calls can chain.
   */
  @SuppressWarnings("unchecked")
  public GermicidalLamp setDevice(Slot<String> slot) {
    this.device = Optional.of(slot);
    return this;
  }

  /**
   * Stores the entity type unwrapped; it is the only field not held in an Optional.
   */
  @Required
  @SuppressWarnings("unchecked")
  public GermicidalLamp setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  @SuppressWarnings("unchecked")
  public GermicidalLamp setIsAllToOperate(Slot<Boolean> slot) {
    this.is_all_to_operate = Optional.of(slot);
    return this;
  }

  @SuppressWarnings("unchecked")
  public GermicidalLamp setRoom(Slot<String> slot) {
    this.room = Optional.of(slot);
    return this;
  }

  @SuppressWarnings("unchecked")
  public GermicidalLamp setServiceEntity(Slot<String> slot) {
    this.service_entity = Optional.of(slot);
    return this;
  }

  @SuppressWarnings("unchecked")
  public GermicidalLamp setSubCategory(Slot<String> slot) {
    this.sub_category = Optional.of(slot);
    return this;
  }

  /**
   * Takes a Miai.Datetime slot, serialized under "timing".
   */
  @SuppressWarnings("unchecked")
  public GermicidalLamp setTiming(Slot<Miai.Datetime> slot) {
    this.timing = Optional.of(slot);
    return this;
  }

  /**
   * Repeats the no-arg constructor's EMPTY defaults, then stores entity_type; a slot added later
   * needs a default in both constructors, since write calls isPresent on every one.
   */
  public GermicidalLamp(T entity_type) {
    this.device = (Optional<Slot<String>>) Optional.EMPTY;
    this.room = (Optional<Slot<String>>) Optional.EMPTY;
    this.is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    this.sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    this.service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    this.description = (Optional<Slot<String>>) Optional.EMPTY;
    this.timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    this.entity_type = entity_type;
  }
}
