/*
 * Translates a GarbageCan intent entity between JSON and an object holding a required entity type
 * and seven optional slots: device, room, is_all_to_operate, sub_category, service_entity,
 * description and timing. read gets the entity type from IntentUtils.readEntityType, constructs
 * around it, then sets only the slots whose keys appear in the node. write starts from
 * IntentUtils.writeEntityType's node and adds only the slots that are present. Both walk the slots
 * in the same order with the same keys, so the keys write emits are exactly the ones read looks
 * for; the four nested types hold no data and map to an empty object.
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

/**
 * All slots are optional except entity_type. Each optional slot is held as an Optional and
 * keeps its empty default until its setter runs.
 */
public class GarbageCan<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Marker type with no fields: read ignores the node and write returns an empty object, as do
   * childLock, garbagePackage and lid below.
   */
  public static class battery implements EntityType {
    public battery() {
    }

    public static battery read(JsonNode node) {
      return new battery();
    }

    public static ObjectNode write(battery o) {
      ObjectNode rootNode = IntentUtils.objectMapper.createObjectNode();
      return rootNode;
    }
  }

  public static class childLock implements EntityType {
    public childLock() {
    }

    public static childLock read(JsonNode node) {
      return new childLock();
    }

    public static ObjectNode write(childLock o) {
      ObjectNode rootNode = IntentUtils.objectMapper.createObjectNode();
      return rootNode;
    }
  }

  public static class garbagePackage implements EntityType {
    public garbagePackage() {
    }

    public static garbagePackage read(JsonNode node) {
      return new garbagePackage();
    }

    public static ObjectNode write(garbagePackage o) {
      ObjectNode rootNode = IntentUtils.objectMapper.createObjectNode();
      return rootNode;
    }
  }

  public static class lid implements EntityType {
    public lid() {
    }

    public static lid read(JsonNode node) {
      return new lid();
    }

    public static ObjectNode write(lid o) {
      ObjectNode rootNode = IntentUtils.objectMapper.createObjectNode();
      return rootNode;
    }
  }

  /**
   * Slot fields are typed by content: is_all_to_operate holds a Boolean, timing a Miai.Datetime
   * and the rest strings; read passes the matching class to readSlot.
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
   * Gives each optional slot the EMPTY default but leaves entity_type null, which write would hand
   * to writeEntityType as is.
   */
  public GarbageCan() {
    // Optional.EMPTY is cast per field to take on the slot's generic type; the cast is unchecked
    // and does nothing at run time.
    this.device = (Optional<Slot<String>>) Optional.EMPTY;
    this.room = (Optional<Slot<String>>) Optional.EMPTY;
    this.is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    this.sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    this.service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    this.description = (Optional<Slot<String>>) Optional.EMPTY;
    this.timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
  }

  @SuppressWarnings("unchecked")
  public static GarbageCan read(JsonNode node, Optional<String> name1) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    final EntityType entityType;
    final GarbageCan __result;
    // The entity type must be read before construction because the instance is built around it.
    entityType = IntentUtils.readEntityType(node, "GarbageCan", name1);
    __result = new GarbageCan<>(entityType);
    // A slot is set only when its key passes the guard. Otherwise the field keeps
    // Optional.EMPTY. These key strings must match the ones used in write.
    if (node.has("device")) __result.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
    if (node.has("room")) __result.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
    // Example: a node with "room" and "is_all_to_operate" but no other slot keys sets just those
    // two; the other five keep EMPTY.
    if (node.has("is_all_to_operate")) __result.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
    if (node.has("sub_category")) __result.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
    if (node.has("service_entity")) __result.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
    if (node.has("description")) __result.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
    if (node.has("timing")) __result.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
    return __result;
  }

  @SuppressWarnings("unchecked")
  public static JsonNode write(GarbageCan o) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // The entity type's node becomes the root, so slot keys are added beside whatever fields it
    // already holds.
    JsonNode rootNode = IntentUtils.writeEntityType(o.getEntityType());
    ObjectNode jsonObjectNode = (ObjectNode) rootNode;
    // o is a raw GarbageCan, so get() returns Object and the cast back to raw Slot is needed to
    // call writeSlot.
    if (o.getDevice().isPresent()) jsonObjectNode.set("device", IntentUtils.writeSlot((Slot) o.getDevice().get()));
    if (o.getRoom().isPresent()) jsonObjectNode.set("room", IntentUtils.writeSlot((Slot) o.getRoom().get()));
    if (o.getIsAllToOperate().isPresent()) jsonObjectNode.set("is_all_to_operate", IntentUtils.writeSlot((Slot) o.getIsAllToOperate().get()));
    if (o.getSubCategory().isPresent()) jsonObjectNode.set("sub_category", IntentUtils.writeSlot((Slot) o.getSubCategory().get()));
    if (o.getServiceEntity().isPresent()) jsonObjectNode.set("service_entity", IntentUtils.writeSlot((Slot) o.getServiceEntity().get()));
    if (o.getDescription().isPresent()) jsonObjectNode.set("description", IntentUtils.writeSlot((Slot) o.getDescription().get()));
    // Example: an object with only timing set produces the entity type fields plus a single
    // "timing" key.
    if (o.getTiming().isPresent()) jsonObjectNode.set("timing", IntentUtils.writeSlot((Slot) o.getTiming().get()));
    return rootNode;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T entityValue() {
    // Returns the stored entity type, the same value getEntityType gives.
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
   * write reads the entity type through this getter; a null here reaches writeEntityType
   * unchanged.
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
  public GarbageCan setDescription(Slot<String> slot) {
    // Replaces the empty default. Optional.of maps null to EMPTY, so passing null clears it.
    this.description = Optional.of(slot);
    return this;
  }

  /**
   * Wraps the slot in Optional.of so write's isPresent check picks it up; setters return this so
   * calls can chain.
   */
  @SuppressWarnings("unchecked")
  public GarbageCan setDevice(Slot<String> slot) {
    this.device = Optional.of(slot);
    return this;
  }

  /**
   * Replaces the entity type with no check; unlike the slot setters it stores the value bare, not
   * in an Optional.
   */
  @Required
  @SuppressWarnings("unchecked")
  public GarbageCan setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  @SuppressWarnings("unchecked")
  public GarbageCan setIsAllToOperate(Slot<Boolean> slot) {
    this.is_all_to_operate = Optional.of(slot);
    return this;
  }

  @SuppressWarnings("unchecked")
  public GarbageCan setRoom(Slot<String> slot) {
    this.room = Optional.of(slot);
    return this;
  }

  @SuppressWarnings("unchecked")
  public GarbageCan setServiceEntity(Slot<String> slot) {
    this.service_entity = Optional.of(slot);
    return this;
  }

  @SuppressWarnings("unchecked")
  public GarbageCan setSubCategory(Slot<String> slot) {
    this.sub_category = Optional.of(slot);
    return this;
  }

  /**
   * Holds a Miai.Datetime slot, which write emits under the "timing" key.
   */
  @SuppressWarnings("unchecked")
  public GarbageCan setTiming(Slot<Miai.Datetime> slot) {
    this.timing = Optional.of(slot);
    return this;
  }

  /**
   * Repeats the no-arg constructor's EMPTY defaults before storing entity_type; a new slot must
   * get its default in both constructors, or write's isPresent call would meet null.
   */
  public GarbageCan(T entity_type) {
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
