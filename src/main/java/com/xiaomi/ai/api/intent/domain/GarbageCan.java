package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.OptionalValue;

import s6.r_2;

/**
 * All slots are optional except entity_type. Each optional slot is held as an OptionalValue and
 * keeps its empty default until its setter runs.
 */
public class GarbageCan<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * The nested entity types carry no fields, so read ignores the node and write returns a fresh
   * node with nothing added.
   */
  public static class battery implements EntityType {
    public battery() {
    }

    public static battery read(k_2 node) {
      return new battery();
    }

    public static r_2 write(battery o) {
      r_2 rootNode = IntentUtils.objectMapper.k();
      return rootNode;
    }
  }

  public static class childLock implements EntityType {
    public childLock() {
    }

    public static childLock read(k_2 node) {
      return new childLock();
    }

    public static r_2 write(childLock o) {
      r_2 rootNode = IntentUtils.objectMapper.k();
      return rootNode;
    }
  }

  public static class garbagePackage implements EntityType {
    public garbagePackage() {
    }

    public static garbagePackage read(k_2 node) {
      return new garbagePackage();
    }

    public static r_2 write(garbagePackage o) {
      r_2 rootNode = IntentUtils.objectMapper.k();
      return rootNode;
    }
  }

  public static class lid implements EntityType {
    public lid() {
    }

    public static lid read(k_2 node) {
      return new lid();
    }

    public static r_2 write(lid o) {
      r_2 rootNode = IntentUtils.objectMapper.k();
      return rootNode;
    }
  }

  private OptionalValue<Slot<String>> description;

  private OptionalValue<Slot<String>> device;

  @Required
  private T entity_type;

  private OptionalValue<Slot<Boolean>> is_all_to_operate;

  private OptionalValue<Slot<String>> room;

  private OptionalValue<Slot<String>> service_entity;

  private OptionalValue<Slot<String>> sub_category;

  private OptionalValue<Slot<Miai.Datetime>> timing;

  /**
   * write calls isPresent on every optional field, so each one must be initialised here.
   * entity_type stays null with this constructor.
   */
  public GarbageCan() {
    this.device = (OptionalValue<Slot<String>>) OptionalValue.empty;
    this.room = (OptionalValue<Slot<String>>) OptionalValue.empty;
    this.is_all_to_operate = (OptionalValue<Slot<Boolean>>) OptionalValue.empty;
    this.sub_category = (OptionalValue<Slot<String>>) OptionalValue.empty;
    this.service_entity = (OptionalValue<Slot<String>>) OptionalValue.empty;
    this.description = (OptionalValue<Slot<String>>) OptionalValue.empty;
    this.timing = (OptionalValue<Slot<Miai.Datetime>>) OptionalValue.empty;
  }

  @SuppressWarnings("unchecked")
  public static GarbageCan read(k_2 node, OptionalValue<String> name1) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    final EntityType entityType;
    final GarbageCan __result;
    // The entity type comes first because the constructor needs it. The optional slots are then
    // filled independently, so their order does not matter.
    entityType = IntentUtils.readEntityType(node, "GarbageCan", name1);
    __result = new GarbageCan<>(entityType);
    // A slot is set only when its key passes the guard. Otherwise the field keeps
    // OptionalValue.empty. These key strings must match the ones used in write.
    if (node.w("device")) __result.setDevice(IntentUtils.readSlot(node.u("device"), String.class));
    if (node.w("room")) __result.setRoom(IntentUtils.readSlot(node.u("room"), String.class));
    if (node.w("is_all_to_operate")) __result.setIsAllToOperate(IntentUtils.readSlot(node.u("is_all_to_operate"), Boolean.class));
    if (node.w("sub_category")) __result.setSubCategory(IntentUtils.readSlot(node.u("sub_category"), String.class));
    if (node.w("service_entity")) __result.setServiceEntity(IntentUtils.readSlot(node.u("service_entity"), String.class));
    if (node.w("description")) __result.setDescription(IntentUtils.readSlot(node.u("description"), String.class));
    if (node.w("timing")) __result.setTiming(IntentUtils.readSlot(node.u("timing"), Miai.Datetime.class));
    return __result;
  }

  @SuppressWarnings("unchecked")
  public static k_2 write(GarbageCan o) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    k_2 rootNode = IntentUtils.writeEntityType(o.getEntityType());
    r_2 jsonObjectNode = (r_2) rootNode;
    // Only present slots are emitted, so an empty field produces no key and reads back as empty.
    // The raw Slot cast drops the type argument for writeSlot.
    if (o.getDevice().isPresent()) jsonObjectNode.J(IntentUtils.writeSlot((Slot) o.getDevice().get()), "device");
    if (o.getRoom().isPresent()) jsonObjectNode.J(IntentUtils.writeSlot((Slot) o.getRoom().get()), "room");
    if (o.getIsAllToOperate().isPresent()) jsonObjectNode.J(IntentUtils.writeSlot((Slot) o.getIsAllToOperate().get()), "is_all_to_operate");
    if (o.getSubCategory().isPresent()) jsonObjectNode.J(IntentUtils.writeSlot((Slot) o.getSubCategory().get()), "sub_category");
    if (o.getServiceEntity().isPresent()) jsonObjectNode.J(IntentUtils.writeSlot((Slot) o.getServiceEntity().get()), "service_entity");
    if (o.getDescription().isPresent()) jsonObjectNode.J(IntentUtils.writeSlot((Slot) o.getDescription().get()), "description");
    if (o.getTiming().isPresent()) jsonObjectNode.J(IntentUtils.writeSlot((Slot) o.getTiming().get()), "timing");
    return rootNode;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T entityValue() {
    return entity_type;
  }

  @SuppressWarnings("unchecked")
  public OptionalValue<Slot<String>> getDescription() {
    return description;
  }

  @SuppressWarnings("unchecked")
  public OptionalValue<Slot<String>> getDevice() {
    return device;
  }

  @Required
  @SuppressWarnings("unchecked")
  public T getEntityType() {
    return entity_type;
  }

  @SuppressWarnings("unchecked")
  public OptionalValue<Slot<Boolean>> getIsAllToOperate() {
    return is_all_to_operate;
  }

  @SuppressWarnings("unchecked")
  public OptionalValue<Slot<String>> getRoom() {
    return room;
  }

  @SuppressWarnings("unchecked")
  public OptionalValue<Slot<String>> getServiceEntity() {
    return service_entity;
  }

  @SuppressWarnings("unchecked")
  public OptionalValue<Slot<String>> getSubCategory() {
    return sub_category;
  }

  @SuppressWarnings("unchecked")
  public OptionalValue<Slot<Miai.Datetime>> getTiming() {
    return timing;
  }

  @SuppressWarnings("unchecked")
  public GarbageCan setDescription(Slot<String> slot) {
    // Replaces the empty default. No setter here puts a field back to OptionalValue.empty.
    this.description = OptionalValue.of(slot);
    return this;
  }

  @SuppressWarnings("unchecked")
  public GarbageCan setDevice(Slot<String> slot) {
    this.device = OptionalValue.of(slot);
    return this;
  }

  @Required
  @SuppressWarnings("unchecked")
  public GarbageCan setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  @SuppressWarnings("unchecked")
  public GarbageCan setIsAllToOperate(Slot<Boolean> slot) {
    this.is_all_to_operate = OptionalValue.of(slot);
    return this;
  }

  @SuppressWarnings("unchecked")
  public GarbageCan setRoom(Slot<String> slot) {
    this.room = OptionalValue.of(slot);
    return this;
  }

  @SuppressWarnings("unchecked")
  public GarbageCan setServiceEntity(Slot<String> slot) {
    this.service_entity = OptionalValue.of(slot);
    return this;
  }

  @SuppressWarnings("unchecked")
  public GarbageCan setSubCategory(Slot<String> slot) {
    this.sub_category = OptionalValue.of(slot);
    return this;
  }

  @SuppressWarnings("unchecked")
  public GarbageCan setTiming(Slot<Miai.Datetime> slot) {
    this.timing = OptionalValue.of(slot);
    return this;
  }

  /**
   * Must set the same empty defaults as the no-arg constructor. A field left null would make write
   * throw NullPointerException on isPresent.
   */
  public GarbageCan(T entity_type) {
    this.device = (OptionalValue<Slot<String>>) OptionalValue.empty;
    this.room = (OptionalValue<Slot<String>>) OptionalValue.empty;
    this.is_all_to_operate = (OptionalValue<Slot<Boolean>>) OptionalValue.empty;
    this.sub_category = (OptionalValue<Slot<String>>) OptionalValue.empty;
    this.service_entity = (OptionalValue<Slot<String>>) OptionalValue.empty;
    this.description = (OptionalValue<Slot<String>>) OptionalValue.empty;
    this.timing = (OptionalValue<Slot<Miai.Datetime>>) OptionalValue.empty;
    this.entity_type = entity_type;
  }
}
