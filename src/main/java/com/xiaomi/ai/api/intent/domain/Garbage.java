package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.OptionalValue;

import s6.r_2;

/**
 * Both string slots and the entity type are required, so read and write handle them with no
 * presence checks, unlike the optional-slot entities.
 */
public class Garbage<T extends EntityType> extends IntentionEntity<T, general> {
  public static class classification implements EntityType {
    public classification() {
    }

    public static classification read(k_2 node) {
      return new classification();
    }

    public static r_2 write(classification o) {
      r_2 rootNode = IntentUtils.objectMapper.k();
      return rootNode;
    }
  }

  public static class introduction implements EntityType {
    public introduction() {
    }

    public static introduction read(k_2 node) {
      return new introduction();
    }

    public static r_2 write(introduction o) {
      r_2 rootNode = IntentUtils.objectMapper.k();
      return rootNode;
    }
  }

  @Required
  private Slot<String> attribute;
  @Required
  private Slot<String> entity;
  @Required
  private T entity_type;

  /**
   * Leaves every field null, so calling write on such an instance passes nulls to writeEntityType
   * and writeSlot.
   */
  public Garbage() {
  }

  @SuppressWarnings("unchecked")
  public static Garbage read(k_2 node, OptionalValue<String> name1) throws
      IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    final EntityType entityType;
    final Garbage __result;
    // The entity type is read first because the result is built through the constructor that takes
    // it.
    entityType = IntentUtils.readEntityType(node, "Garbage", name1);
    __result = new Garbage<>(entityType);
    // entity and attribute are read unconditionally because both are required.
    __result.setEntity(IntentUtils.readSlot(node.u("entity"), String.class));
    __result.setAttribute(IntentUtils.readSlot(node.u("attribute"), String.class));
    return __result;
  }

  @SuppressWarnings("unchecked")
  public static k_2 write(Garbage o) throws IllegalAccessException, NoSuchMethodException,
      InvocationTargetException {
    k_2 rootNode = IntentUtils.writeEntityType(o.getEntityType());
    // Relies on writeEntityType returning an r_2; any other node type throws ClassCastException
    // here.
    r_2 jsonObjectNode = (r_2) rootNode;
    jsonObjectNode.J(IntentUtils.writeSlot(o.getEntity()), "entity");
    jsonObjectNode.J(IntentUtils.writeSlot(o.getAttribute()), "attribute");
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
