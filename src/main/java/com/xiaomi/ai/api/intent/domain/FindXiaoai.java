/*
 * Holds an intent entity with a required entity-type value and a required name slot, plus optional
 * resource_id and phone_brief string slots, and converts it to and from Jackson JSON. read
 * resolves the entity type under the "FindXiaoai" key and the slot name, reads name, and reads
 * each optional slot only when its key exists. write builds on the object from writeEntityType,
 * always sets name, and adds each optional slot only when it is present. The slot handling matches
 * FindPhone without device_type.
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

public class FindXiaoai<T extends EntityType> extends IntentionEntity<T, general> {
  @Required
  private T entity_type;

  @Required
  private Slot<String> name;

  private Optional<Slot<String>> resource_id = (Optional<Slot<String>>) Optional.EMPTY;

  private Optional<Slot<String>> phone_brief = (Optional<Slot<String>>) Optional.EMPTY;

  public static FindXiaoai read(JsonNode n, Optional<String> slotName) throws
      IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // name is read without a has check. The optional slots are guarded, so an absent key leaves
    // that field at Optional.EMPTY.
    FindXiaoai out = new FindXiaoai(
        IntentUtils.readEntityType(n, "FindXiaoai", slotName));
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
    // writeEntityType must return an ObjectNode for this cast to succeed; the slots are then set
    // onto that same object.
    ObjectNode out = (ObjectNode) IntentUtils.writeEntityType(v.entity_type);
    out.set("name", IntentUtils.writeSlot(v.name));
    if (v.resource_id.isPresent()) {
      out.set("resource_id", IntentUtils.writeSlot((Slot) v.resource_id.get()));
    }
    if (v.phone_brief.isPresent()) {
      out.set("phone_brief", IntentUtils.writeSlot((Slot) v.phone_brief.get()));
    }
    return out;
  }

  @Override
  public T entityValue() {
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

  public Optional<Slot<String>> getPhoneBrief() {
    return this.phone_brief;
  }

  public Optional<Slot<String>> getResourceId() {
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
    this.phone_brief = Optional.of(v);
    return this;
  }

  public FindXiaoai setResourceId(Slot<String> v) {
    this.resource_id = Optional.of(v);
    return this;
  }

  /**
   * Leaves entity_type and name null even though both are marked required.
   */
  public FindXiaoai() {
    super();
  }

  /**
   * read uses this constructor and then sets name through setName.
   */
  public FindXiaoai(T entityType) {
    super();
    this.entity_type = entityType;
  }

  public FindXiaoai(T entityType, Slot<String> name) {
    super();
    this.entity_type = entityType;
    this.name = name;
  }
}
