package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import json.JsonNode;

import java.lang.reflect.InvocationTargetException;

import optional.OptionalValue;

import jsontree.JsonObjectNode;

/**
 * Entity with no stored type and six optional string slots. Every field starts empty, and only the
 * fields that were set appear in JSON.
 */
public class Verse<T extends EntityType> extends IntentionEntity<T, general> {
  private OptionalValue<Slot<String>> poet;

  private OptionalValue<Slot<String>> name;

  private OptionalValue<Slot<String>> dynasty;

  private OptionalValue<Slot<String>> type;

  private OptionalValue<Slot<String>> tag;

  private OptionalValue<Slot<String>> property;

  public Verse() {
    poet = (OptionalValue) OptionalValue.EMPTY;
    name = (OptionalValue) OptionalValue.EMPTY;
    dynasty = (OptionalValue) OptionalValue.EMPTY;
    type = (OptionalValue) OptionalValue.EMPTY;
    tag = (OptionalValue) OptionalValue.EMPTY;
    property = (OptionalValue) OptionalValue.EMPTY;
  }

  /**
   * Each call builds a new general, so two calls never return the same instance.
   */
  @Override
  public T entityValue() {
    return (T) new general();
  }

  public OptionalValue<Slot<String>> getDynasty() {
    return dynasty;
  }

  public OptionalValue<Slot<String>> getName() {
    return name;
  }

  public OptionalValue<Slot<String>> getPoet() {
    return poet;
  }

  public OptionalValue<Slot<String>> getProperty() {
    return property;
  }

  public OptionalValue<Slot<String>> getTag() {
    return tag;
  }

  public OptionalValue<Slot<String>> getType() {
    return type;
  }

  public Verse setDynasty(Slot<String> value) {
    dynasty = OptionalValue.of(value);
    return this;
  }

  public Verse setName(Slot<String> value) {
    name = OptionalValue.of(value);
    return this;
  }

  public Verse setPoet(Slot<String> value) {
    poet = OptionalValue.of(value);
    return this;
  }

  public Verse setProperty(Slot<String> value) {
    property = OptionalValue.of(value);
    return this;
  }

  public Verse setTag(Slot<String> value) {
    tag = OptionalValue.of(value);
    return this;
  }

  public Verse setType(Slot<String> value) {
    type = OptionalValue.of(value);
    return this;
  }

  /**
   * Each key is applied only when it is present in the node. Reading {} gives a Verse with all
   * fields empty, and writing that Verse gives {}.
   */
  public static Verse read(JsonNode node,
      OptionalValue<String> domainName)
      throws IllegalAccessException, NoSuchMethodException,
      InvocationTargetException {
    Verse entityObject = new Verse();
    if (node.has("poet")) {
      entityObject.setPoet(IntentUtils.readSlot(node.get("poet"), String.class));
    }
    if (node.has("name")) {
      entityObject.setName(IntentUtils.readSlot(node.get("name"), String.class));
    }
    if (node.has("dynasty")) {
      entityObject.setDynasty(IntentUtils.readSlot(node.get("dynasty"), String.class));
    }
    if (node.has("type")) {
      entityObject.setType(IntentUtils.readSlot(node.get("type"), String.class));
    }
    if (node.has("tag")) {
      entityObject.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
    }
    if (node.has("property")) {
      entityObject.setProperty(IntentUtils.readSlot(node.get("property"), String.class));
    }
    return entityObject;
  }

  public static JsonNode write(Verse entity) throws IllegalAccessException,
      NoSuchMethodException, InvocationTargetException {
    // Starts from a new empty object because this entity writes no type data.
    JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
    // Absent fields are left out of the output entirely, not written as null. Keys go in the fixed
    // order poet, name, dynasty, type, tag, property.
    if (entity.poet.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot) entity.poet.get()), "poet");
    }
    if (entity.name.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot) entity.name.get()), "name");
    }
    if (entity.dynasty.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot) entity.dynasty.get()), "dynasty");
    }
    if (entity.type.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot) entity.type.get()), "type");
    }
    if (entity.tag.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot) entity.tag.get()), "tag");
    }
    if (entity.property.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot) entity.property.get()), "property");
    }
    return node;
  }
}
