package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import json.JsonNode;

import java.lang.reflect.InvocationTargetException;

import optional.OptionalValue;

import node.JsonObjectNode;

/**
 * Same shape as FindPhone without the device_type slot: a required entity type and name, plus
 * optional resource_id and phone_brief.
 */
public class FindXiaoai<T extends EntityType> extends IntentionEntity<T, general> {
  @Required
  private T entity_type;

  @Required
  private Slot<String> name;

  private OptionalValue<Slot<String>> resource_id = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

  private OptionalValue<Slot<String>> phone_brief = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

  public static FindXiaoai read(JsonNode n, OptionalValue<String> slotName) throws
      IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    FindXiaoai out = new FindXiaoai(
        IntentUtils.readEntityType(n, "FindXiaoai", slotName));
    // name is read unconditionally because it is required. The two optional slots stay EMPTY when
    // their keys are missing.
    out.setName(IntentUtils.readSlot(n.get("name"), String.class));
    if (n.has("resource_id")) {
      out.setResourceId(IntentUtils.readSlot(n.get("resource_id"), String.class));
    }
    if (n.has("phone_brief")) {
      out.setPhoneBrief(IntentUtils.readSlot(n.get("phone_brief"), String.class));
    }
    return out;
  }

  public static JsonNode write(FindXiaoai v) throws IllegalAccessException, NoSuchMethodException,
      InvocationTargetException {
    JsonObjectNode out = (JsonObjectNode) IntentUtils.writeEntityType(v.entity_type);
    // name is always written. Optional slots appear in the output only when present, so an absent
    // key stays absent after a round trip.
    out.set(IntentUtils.writeSlot(v.name), "name");
    if (v.resource_id.isPresent()) {
      out.set(IntentUtils.writeSlot((Slot) v.resource_id.get()), "resource_id");
    }
    if (v.phone_brief.isPresent()) {
      out.set(IntentUtils.writeSlot((Slot) v.phone_brief.get()), "phone_brief");
    }
    return out;
  }

  @Override
  public T __1() {
    return this.entity_type;
  }

  @Required
  public T getEntityType() {
    return this.entity_type;
  }

  @Required
  public Slot<String> getName() {
    return this.name;
  }

  public OptionalValue<Slot<String>> getPhoneBrief() {
    return this.phone_brief;
  }

  public OptionalValue<Slot<String>> getResourceId() {
    return this.resource_id;
  }

  @Required
  public FindXiaoai setEntityType(T v) {
    this.entity_type = v;
    return this;
  }

  @Required
  public FindXiaoai setName(Slot<String> v) {
    this.name = v;
    return this;
  }

  public FindXiaoai setPhoneBrief(Slot<String> v) {
    this.phone_brief = OptionalValue.of(v);
    return this;
  }

  public FindXiaoai setResourceId(Slot<String> v) {
    this.resource_id = OptionalValue.of(v);
    return this;
  }

  public FindXiaoai() {
    super();
  }

  public FindXiaoai(T entityType) {
    super();
    this.entity_type = entityType;
  }

  /**
   * Fills both required fields. The other constructors leave name null until setName is called.
   */
  public FindXiaoai(T entityType, Slot<String> name) {
    super();
    this.entity_type = entityType;
    this.name = name;
  }
}
