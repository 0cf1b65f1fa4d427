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
 * All slots are optional except entity_type. A missing slot is represented by OptionalValue.empty
 * and never by null.
 */
public class Gateway<T extends EntityType> extends IntentionEntity<T, general> {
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
   * Each optional field must start as OptionalValue.empty because write calls isPresent on all of
   * them. entity_type is left null here.
   */
  public Gateway() {
    this.device = (OptionalValue<Slot<String>>) OptionalValue.empty;
    this.room = (OptionalValue<Slot<String>>) OptionalValue.empty;
    this.is_all_to_operate = (OptionalValue<Slot<Boolean>>) OptionalValue.empty;
    this.sub_category = (OptionalValue<Slot<String>>) OptionalValue.empty;
    this.service_entity = (OptionalValue<Slot<String>>) OptionalValue.empty;
    this.description = (OptionalValue<Slot<String>>) OptionalValue.empty;
    this.timing = (OptionalValue<Slot<Miai.Datetime>>) OptionalValue.empty;
  }

  @SuppressWarnings("unchecked")
  public static Gateway read(k_2 node, OptionalValue<String> name1) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    final EntityType entityType;
    final Gateway __result;
    // Reads the entity type before anything else because the constructor below requires it.
    entityType = IntentUtils.readEntityType(node, "Gateway", name1);
    __result = new Gateway<>(entityType);
    // Each optional slot is set only when its key passes the guard, so missing keys keep the empty
    // default. Key names must stay in step with write.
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
  public static k_2 write(Gateway o) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    k_2 rootNode = IntentUtils.writeEntityType(o.getEntityType());
    r_2 jsonObjectNode = (r_2) rootNode;
    // Absent slots are skipped rather than written as null, so write followed by read gives back
    // the same set of present fields. The raw Slot cast drops the type argument for writeSlot.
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
  public Gateway setDescription(Slot<String> slot) {
    // Replaces the empty default. No setter in this class clears a field again.
    this.description = OptionalValue.of(slot);
    return this;
  }

  @SuppressWarnings("unchecked")
  public Gateway setDevice(Slot<String> slot) {
    this.device = OptionalValue.of(slot);
    return this;
  }

  @Required
  @SuppressWarnings("unchecked")
  public Gateway setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  @SuppressWarnings("unchecked")
  public Gateway setIsAllToOperate(Slot<Boolean> slot) {
    this.is_all_to_operate = OptionalValue.of(slot);
    return this;
  }

  @SuppressWarnings("unchecked")
  public Gateway setRoom(Slot<String> slot) {
    this.room = OptionalValue.of(slot);
    return this;
  }

  @SuppressWarnings("unchecked")
  public Gateway setServiceEntity(Slot<String> slot) {
    this.service_entity = OptionalValue.of(slot);
    return this;
  }

  @SuppressWarnings("unchecked")
  public Gateway setSubCategory(Slot<String> slot) {
    this.sub_category = OptionalValue.of(slot);
    return this;
  }

  @SuppressWarnings("unchecked")
  public Gateway setTiming(Slot<Miai.Datetime> slot) {
    this.timing = OptionalValue.of(slot);
    return this;
  }

  /**
   * Mirrors the no-arg defaults. Any optional field not initialised here would make write throw
   * NullPointerException.
   */
  public Gateway(T entity_type) {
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
