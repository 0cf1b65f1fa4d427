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
 * All slots are optional except entity_type. The nested types are the entity types this lamp can
 * carry.
 */
public class GermicidalLamp<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Has no fields, so read ignores the node and write returns a fresh node with nothing added.
   */
  public static class __switch implements EntityType {
    public __switch() {
    }

    public static __switch read(k_2 node) {
      return new __switch();
    }

    public static r_2 write(__switch o) {
      r_2 rootNode = IntentUtils.objectMapper.k();
      return rootNode;
    }
  }

  /**
   * Carries one optional number slot, value, which stays OptionalValue.empty unless the node
   * provides it.
   */
  public static class targetTime implements EntityType {
    private OptionalValue<Slot<Miai.Number>> value;

    public targetTime() {
      // write calls isPresent on value, so it must never be left uninitialised.
      this.value = (OptionalValue<Slot<Miai.Number>>) OptionalValue.empty;
    }

    public static targetTime read(k_2 node) throws IllegalAccessException,
        NoSuchMethodException, InvocationTargetException {
      final targetTime __result;
      __result = new targetTime();
      // A missing value key leaves the default in place instead of failing the read.
      if (node.w("value")) {
        __result.setValue(IntentUtils.readSlot(node.u("value"), Miai.Number.class));
      }
      return __result;
    }

    public static r_2 write(targetTime o) throws IllegalAccessException,
        NoSuchMethodException, InvocationTargetException {
      k_2 rootNode = IntentUtils.objectMapper.k();
      r_2 jsonObjectNode = (r_2) rootNode;
      // value is written only when present, so an empty field produces no key and reads back
      // empty.
      if (o.getValue().isPresent()) {
        jsonObjectNode.J(IntentUtils.writeSlot(o.getValue().get()), "value");
      }
      return (r_2) rootNode;
    }

    @SuppressWarnings("unchecked")
    public OptionalValue<Slot<Miai.Number>> getValue() {
      return value;
    }

    @SuppressWarnings("unchecked")
    public targetTime setValue(Slot<Miai.Number> slot) {
      this.value = OptionalValue.of(slot);
      return this;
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
   * Every optional field is given OptionalValue.empty because write calls isPresent on each one.
   * entity_type remains null with this constructor.
   */
  public GermicidalLamp() {
    this.device = (OptionalValue<Slot<String>>) OptionalValue.empty;
    this.room = (OptionalValue<Slot<String>>) OptionalValue.empty;
    this.is_all_to_operate = (OptionalValue<Slot<Boolean>>) OptionalValue.empty;
    this.sub_category = (OptionalValue<Slot<String>>) OptionalValue.empty;
    this.service_entity = (OptionalValue<Slot<String>>) OptionalValue.empty;
    this.description = (OptionalValue<Slot<String>>) OptionalValue.empty;
    this.timing = (OptionalValue<Slot<Miai.Datetime>>) OptionalValue.empty;
  }

  @SuppressWarnings("unchecked")
  public static GermicidalLamp read(k_2 node, OptionalValue<String> name1) throws
      IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    final EntityType entityType;
    final GermicidalLamp __result;
    // The entity type is read first because the result is built through the constructor that needs
    // it.
    entityType = IntentUtils.readEntityType(node, "GermicidalLamp", name1);
    __result = new GermicidalLamp<>(entityType);
    // Each guarded read sets a field only when its key passes the check. Other fields keep their
    // empty defaults. Keys must match those in write.
    if (node.w("device")) {
      __result.setDevice(IntentUtils.readSlot(node.u("device"), String.class));
    }
    if (node.w("room")) {
      __result.setRoom(IntentUtils.readSlot(node.u("room"), String.class));
    }
    if (node.w("is_all_to_operate")) {
      __result.setIsAllToOperate(IntentUtils.readSlot(node.u("is_all_to_operate"), Boolean.class));
    }
    if (node.w("sub_category")) {
      __result.setSubCategory(IntentUtils.readSlot(node.u("sub_category"), String.class));
    }
    if (node.w("service_entity")) {
      __result.setServiceEntity(IntentUtils.readSlot(node.u("service_entity"), String.class));
    }
    if (node.w("description")) {
      __result.setDescription(IntentUtils.readSlot(node.u("description"), String.class));
    }
    if (node.w("timing")) {
      __result.setTiming(IntentUtils.readSlot(node.u("timing"), Miai.Datetime.class));
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public static k_2 write(GermicidalLamp o) throws IllegalAccessException,
      NoSuchMethodException, InvocationTargetException {
    // Relies on writeEntityType returning an r_2; otherwise the cast below throws
    // ClassCastException.
    k_2 rootNode = IntentUtils.writeEntityType(o.getEntityType());
    r_2 jsonObjectNode = (r_2) rootNode;
    // Only present slots are emitted, so absent ones round-trip as absent. The raw Slot cast drops
    // the type argument for writeSlot.
    if (o.getDevice().isPresent()) {
      jsonObjectNode.J(IntentUtils.writeSlot((Slot) o.getDevice().get()), "device");
    }
    if (o.getRoom().isPresent()) {
      jsonObjectNode.J(IntentUtils.writeSlot((Slot) o.getRoom().get()), "room");
    }
    if (o.getIsAllToOperate().isPresent()) {
      jsonObjectNode.J(IntentUtils.writeSlot((Slot) o.getIsAllToOperate().get()), "is_all_to_operate");
    }
    if (o.getSubCategory().isPresent()) {
      jsonObjectNode.J(IntentUtils.writeSlot((Slot) o.getSubCategory().get()), "sub_category");
    }
    if (o.getServiceEntity().isPresent()) {
      jsonObjectNode.J(IntentUtils.writeSlot((Slot) o.getServiceEntity().get()), "service_entity");
    }
    if (o.getDescription().isPresent()) {
      jsonObjectNode.J(IntentUtils.writeSlot((Slot) o.getDescription().get()), "description");
    }
    if (o.getTiming().isPresent()) {
      jsonObjectNode.J(IntentUtils.writeSlot((Slot) o.getTiming().get()), "timing");
    }
    return (r_2) rootNode;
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
  public GermicidalLamp setDescription(Slot<String> slot) {
    // Replaces the empty default. No setter here restores OptionalValue.empty.
    this.description = OptionalValue.of(slot);
    return this;
  }

  @SuppressWarnings("unchecked")
  public GermicidalLamp setDevice(Slot<String> slot) {
    this.device = OptionalValue.of(slot);
    return this;
  }

  @Required
  @SuppressWarnings("unchecked")
  public GermicidalLamp setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  @SuppressWarnings("unchecked")
  public GermicidalLamp setIsAllToOperate(Slot<Boolean> slot) {
    this.is_all_to_operate = OptionalValue.of(slot);
    return this;
  }

  @SuppressWarnings("unchecked")
  public GermicidalLamp setRoom(Slot<String> slot) {
    this.room = OptionalValue.of(slot);
    return this;
  }

  @SuppressWarnings("unchecked")
  public GermicidalLamp setServiceEntity(Slot<String> slot) {
    this.service_entity = OptionalValue.of(slot);
    return this;
  }

  @SuppressWarnings("unchecked")
  public GermicidalLamp setSubCategory(Slot<String> slot) {
    this.sub_category = OptionalValue.of(slot);
    return this;
  }

  @SuppressWarnings("unchecked")
  public GermicidalLamp setTiming(Slot<Miai.Datetime> slot) {
    this.timing = OptionalValue.of(slot);
    return this;
  }

  /**
   * Must match the no-arg defaults. A field left null would make write throw NullPointerException
   * on isPresent.
   */
  public GermicidalLamp(T entity_type) {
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
