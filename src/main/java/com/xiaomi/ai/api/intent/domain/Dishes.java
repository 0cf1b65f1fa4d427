/*
 * Converts a dish intent between a JSON object and a typed entity that holds a required name slot
 * and an optional tag_type slot. read parses the entity type from the node under the domain name
 * "Dishes", then sets name unconditionally and tag_type only when its key exists. write adds name
 * every time, and tag_type only when present, onto writeEntityType's output. The nested entity
 * types carry no fields: each read ignores its node and each write returns an empty object.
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

/**
 * Intent entity for the Dishes domain. name is required and held as a plain Slot. tag_type is
 * optional and wrapped with Optional like the slots of the other domains.
 */
public class Dishes<T extends EntityType> extends IntentionEntity<T, general> {

  /**
   * Like every nested type in this class, style keeps nothing from the node, so any data under it
   * does not survive a read-then-write round trip.
   */
  public static class style implements EntityType {
    public static Dishes.style read(JsonNode jsonNode) {
      return new Dishes.style();
    }

    public static ObjectNode write(Dishes.style style) {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      return jsonObject;
    }
  }

  public static class cookSkill implements EntityType {
    public static Dishes.cookSkill read(JsonNode jsonNode) {
      return new Dishes.cookSkill();
    }

    public static ObjectNode write(Dishes.cookSkill skill) {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      return jsonObject;
    }
  }

  public static class cookTime implements EntityType {
    public static Dishes.cookTime read(JsonNode jsonNode) {
      return new Dishes.cookTime();
    }

    public static ObjectNode write(Dishes.cookTime time) {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      return jsonObject;
    }
  }

  public static class practice implements EntityType {
    public static Dishes.practice read(JsonNode jsonNode) {
      return new Dishes.practice();
    }

    public static ObjectNode write(Dishes.practice practice) {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      return jsonObject;
    }
  }

  public static class effect implements EntityType {
    public static Dishes.effect read(JsonNode jsonNode) {
      return new Dishes.effect();
    }

    public static ObjectNode write(Dishes.effect effect) {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      return jsonObject;
    }
  }

  public static class forbidden implements EntityType {
    public static Dishes.forbidden read(JsonNode jsonNode) {
      return new Dishes.forbidden();
    }

    public static ObjectNode write(Dishes.forbidden forbidden) {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      return jsonObject;
    }
  }

  public static class ingredient implements EntityType {
    public static Dishes.ingredient read(JsonNode jsonNode) {
      return new Dishes.ingredient();
    }

    public static ObjectNode write(Dishes.ingredient ingredient) {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      return jsonObject;
    }
  }

  public static class prepareTime implements EntityType {
    public static Dishes.prepareTime read(JsonNode jsonNode) {
      return new Dishes.prepareTime();
    }

    public static ObjectNode write(Dishes.prepareTime time) {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      return jsonObject;
    }
  }

  public static class tag implements EntityType {
    public static Dishes.tag read(JsonNode jsonNode) {
      return new Dishes.tag();
    }

    public static ObjectNode write(Dishes.tag tag) {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      return jsonObject;
    }
  }

  /**
   * Held bare rather than in an Optional, so it has no empty holder state. It stays null until
   * setName or the two-argument constructor assigns it.
   */
  @Required
  private Slot<String> name;
  /**
   * Starts as Optional.EMPTY and is written only after setTagType has filled it.
   */
  private Optional<Slot<String>> tag_type = (Optional<Slot<String>>) Optional.EMPTY;
  @Required
  private T entity_type;

  public static Dishes read(JsonNode jsonNode,Optional<String> refer) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    EntityType entityType = IntentUtils.readEntityType(jsonNode, "Dishes", refer);
    Dishes dishes = new Dishes(entityType);
    // Unlike tag_type, name is read without a jsonNode.has check. A node without "name" still passes
    // jsonNode.get("name") to readSlot.
    dishes.setName(IntentUtils.readSlot(jsonNode.get("name"), String.class));
    if (jsonNode.has("tag_type")) {
      dishes.setTagType(IntentUtils.readSlot(jsonNode.get("tag_type"), String.class));
    }
    return dishes;
  }

  public static JsonNode write(Dishes dishes) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // The cast requires writeEntityType to return an ObjectNode. name and tag_type are then added
    // onto that same object, and ObjectNode.set replaces any key of the same name already there.
    ObjectNode jsonObject = (ObjectNode)IntentUtils.writeEntityType(dishes.entity_type);
    // Written with no presence check, so the name key is set whatever the field holds, including a
    // name that was never assigned.
    jsonObject.set("name", IntentUtils.writeSlot(dishes.name));
    if (dishes.tag_type.isPresent()) {
      jsonObject.set("tag_type", IntentUtils.writeSlot((Slot)dishes.tag_type.get()));
    }
    return jsonObject;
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

  public Optional<Slot<String>> getTagType() {
    return this.tag_type;
  }

  @Required
  public Dishes setEntityType(T entityType) {
    this.entity_type = entityType;
    return this;
  }

  /**
   * Stores the slot as given, with no Optional wrapper, replacing any earlier one, so getName
   * returns exactly this object.
   */
  @Required
  public Dishes setName(Slot<String> name) {
    this.name = name;
    return this;
  }

  public Dishes setTagType(Slot<String> slot) {
    this.tag_type = Optional.of(slot);
    return this;
  }

  /**
   * Leaves name null; read calls setName right after this constructor to fill it.
   */
  public Dishes(T entityType) {
    this.entity_type = entityType;
  }

  /**
   * Sets both required fields at once and leaves tag_type as Optional.EMPTY.
   */
  public Dishes(T entityType, Slot<String> name) {
    this.entity_type = entityType;
    this.name = name;
  }

  /**
   * Leaves both required fields null until their setters run.
   */
  public Dishes() {
  }
}
