/*
 * Models a verse entity made only of optional string slots (poet, name, dynasty, type, tag,
 * property) and converts it to and from Jackson trees. It stores no entity kind, and entityValue
 * builds a new general value on every call. read copies each slot whose key is present in the node
 * and leaves the rest empty. write emits a key only for present slots, so keys absent on input
 * stay absent on output.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class Verse<T extends EntityType> extends IntentionEntity<T, general> {
  private Optional<Slot<String>> poet;

  private Optional<Slot<String>> name;

  private Optional<Slot<String>> dynasty;

  private Optional<Slot<String>> type;

  private Optional<Slot<String>> tag;

  private Optional<Slot<String>> property;

  public Verse() {
    // Every slot starts as the empty Optional; the raw cast lets the untyped EMPTY constant fit
    // each parameterized field.
    poet = (Optional) Optional.EMPTY;
    name = (Optional) Optional.EMPTY;
    dynasty = (Optional) Optional.EMPTY;
    type = (Optional) Optional.EMPTY;
    tag = (Optional) Optional.EMPTY;
    property = (Optional) Optional.EMPTY;
  }

  @Override
  public T entityValue() {
    // No kind is stored, so each call returns a new general instance, cast unchecked to T.
    return (T) new general();
  }

  public Optional<Slot<String>> getDynasty() {
    return dynasty;
  }

  public Optional<Slot<String>> getName() {
    return name;
  }

  public Optional<Slot<String>> getPoet() {
    return poet;
  }

  public Optional<Slot<String>> getProperty() {
    return property;
  }

  public Optional<Slot<String>> getTag() {
    return tag;
  }

  public Optional<Slot<String>> getType() {
    return type;
  }

  /**
   * Each setter wraps its slot in a present Optional and returns this, so calls can be chained.
   */
  public Verse setDynasty(Slot<String> value) {
    dynasty = Optional.of(value);
    return this;
  }

  public Verse setName(Slot<String> value) {
    name = Optional.of(value);
    return this;
  }

  public Verse setPoet(Slot<String> value) {
    poet = Optional.of(value);
    return this;
  }

  public Verse setProperty(Slot<String> value) {
    property = Optional.of(value);
    return this;
  }

  public Verse setTag(Slot<String> value) {
    tag = Optional.of(value);
    return this;
  }

  public Verse setType(Slot<String> value) {
    type = Optional.of(value);
    return this;
  }

  /**
   * Each slot is read as a String, and only when its key exists. For a node holding only "poet"
   * and "tag", those two are set and the other four stay empty.
   */
  public static Verse read(JsonNode node,
      Optional<String> domainName)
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
    // The output starts from a fresh empty object node, because there is no entity kind to write
    // first.
    ObjectNode node = IntentUtils.objectMapper.createObjectNode();
    if (entity.poet.isPresent()) {
      node.set("poet", IntentUtils.writeSlot((Slot) entity.poet.get()));
    }
    if (entity.name.isPresent()) {
      node.set("name", IntentUtils.writeSlot((Slot) entity.name.get()));
    }
    if (entity.dynasty.isPresent()) {
      node.set("dynasty", IntentUtils.writeSlot((Slot) entity.dynasty.get()));
    }
    if (entity.type.isPresent()) {
      node.set("type", IntentUtils.writeSlot((Slot) entity.type.get()));
    }
    if (entity.tag.isPresent()) {
      node.set("tag", IntentUtils.writeSlot((Slot) entity.tag.get()));
    }
    if (entity.property.isPresent()) {
      node.set("property", IntentUtils.writeSlot((Slot) entity.property.get()));
    }
    return node;
  }
}
