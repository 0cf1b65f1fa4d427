/*
 * Converts a Garbage intent entity between a Jackson tree and an object with three required parts:
 * an entity type plus the entity and attribute string slots. read resolves the entity type through
 * IntentUtils.readEntityType, builds the instance around it, then fills both slots. write starts
 * from IntentUtils.writeEntityType's node and adds the two slots under the same keys. The nested
 * classification and introduction types carry no data and map to and from an empty object.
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

public class Garbage<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Marker type with no fields: read ignores its node and write always yields an empty object;
   * introduction below behaves the same.
   */
  public static class classification implements EntityType {
    public classification() {
    }

    public static classification read(JsonNode node) {
      return new classification();
    }

    public static ObjectNode write(classification o) {
      ObjectNode rootNode = IntentUtils.objectMapper.createObjectNode();
      return rootNode;
    }
  }

  public static class introduction implements EntityType {
    public introduction() {
    }

    public static introduction read(JsonNode node) {
      return new introduction();
    }

    public static ObjectNode write(introduction o) {
      ObjectNode rootNode = IntentUtils.objectMapper.createObjectNode();
      return rootNode;
    }
  }

  /**
   * read fills attribute and entity straight from node.get with no key check, so a missing key
   * reaches readSlot as null.
   */
  @Required
  private Slot<String> attribute;
  @Required
  private Slot<String> entity;
  @Required
  private T entity_type;

  /**
   * Leaves all three fields null; write on such an instance passes those nulls to writeEntityType
   * and writeSlot.
   */
  public Garbage() {
  }

  @SuppressWarnings("unchecked")
  public static Garbage read(JsonNode node, Optional<String> name1) throws
      IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    final EntityType entityType;
    final Garbage __result;
    // The entity type is resolved first because the instance is constructed around it; "Garbage"
    // names this entity for that lookup.
    entityType = IntentUtils.readEntityType(node, "Garbage", name1);
    __result = new Garbage<>(entityType);
    __result.setEntity(IntentUtils.readSlot(node.get("entity"), String.class));
    __result.setAttribute(IntentUtils.readSlot(node.get("attribute"), String.class));
    return __result;
  }

  @SuppressWarnings("unchecked")
  public static JsonNode write(Garbage o) throws IllegalAccessException, NoSuchMethodException,
      InvocationTargetException {
    JsonNode rootNode = IntentUtils.writeEntityType(o.getEntityType());
    // Relies on writeEntityType returning an ObjectNode; any other node type throws ClassCastException
    // here.
    ObjectNode jsonObjectNode = (ObjectNode) rootNode;
    // The keys "entity" and "attribute" must match the ones read uses, or a written node won't
    // read back into the same slots.
    jsonObjectNode.set("entity", IntentUtils.writeSlot(o.getEntity()));
    jsonObjectNode.set("attribute", IntentUtils.writeSlot(o.getAttribute()));
    return rootNode;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T entityValue() {
    return entity_type;
  }

  @Required
      public Slot<String> getAttribute() {
    return this.attribute;
  }

  @Required
      public Slot<String> getEntity() {
    return this.entity;
  }

  @Required
      public T getEntityType() {
    return this.entity_type;
  }

  @Required
      public Garbage setAttribute(Slot<String>  slot) {
    this.attribute = slot;
    return this;
  }

  @Required
      public Garbage setEntity(Slot<String>  slot) {
    this.entity = slot;
    return this;
  }

  @Required
      public Garbage setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  public Garbage(T entity_type) {
    this.entity_type = entity_type;
  }

  public Garbage(T entity_type,
      Slot<String>  entity,
      Slot<String>  attribute) {
    this.entity_type = entity_type;
    this.entity = entity;
    this.attribute = attribute;
  }

}
