/*
 * Models a vehicle wiper intent entity whose kind is a type parameter and which may carry a
 * position slot, and converts it to and from Jackson JSON trees. read builds the kind first
 * through IntentUtils.readEntityType, then copies an optional "position" slot. write starts from
 * the tree produced by IntentUtils.writeEntityType and adds "position" only when it is present, so
 * a key that was absent on input stays absent on output. The nested speed and mode classes are
 * entity kinds with their own read and write pairs, and WiperMode maps mode names to enum
 * constants.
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

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class VehicleWiper<T extends EntityType> extends IntentionEntity<T, general> {
  @Required
  private T entity_type;

  private Optional<Slot<VehiclePosition>> position;

  public VehicleWiper() {
    // Starts as the empty Optional; the raw cast lets the untyped EMPTY constant fit this
    // parameterized field.
    position = (Optional) Optional.EMPTY;
  }

  @Override
  public T entityValue() {
    return entity_type;
  }

  public Optional<Slot<VehiclePosition>> getPosition() {
    return position;
  }

  @Required
  public VehicleWiper setEntityType(T value) {
    entity_type = value;
    return this;
  }

  public VehicleWiper setPosition(Slot<VehiclePosition> value) {
    position = Optional.of(value);
    return this;
  }

  @Required
  public T getEntityType() {
    return entity_type;
  }

  public VehicleWiper(T entity_type) {
    this.entity_type = entity_type;
    this.position = (Optional) Optional.EMPTY;
  }

  /**
   * Passes the node, the literal "VehicleWiper" and domainName to IntentUtils.readEntityType and
   * uses the result as the kind. When the node has a "position" key, that slot is read as a
   * VehiclePosition; otherwise position stays empty.
   */
  public static VehicleWiper read(JsonNode node,
      Optional<String> domainName)
      throws IllegalAccessException, NoSuchMethodException,
      InvocationTargetException {
    VehicleWiper entityObject = new VehicleWiper(IntentUtils.readEntityType(node,"VehicleWiper",
        domainName));
    if (node.has("position")) {
      entityObject.setPosition(IntentUtils.readSlot(node.get("position"), VehiclePosition.class));
    }
    return entityObject;
  }

  public static JsonNode write(VehicleWiper entity) throws IllegalAccessException,
      NoSuchMethodException, InvocationTargetException {
    // The cast assumes writeEntityType returns an object node, because further keys are set on it
    // here.
    ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
    if (entity.position.isPresent()) {
      node.set("position", IntentUtils.writeSlot((Slot) entity.position.get()));
    }
    return node;
  }

  /**
   * Entity kind holding an optional integer slot: read on {} leaves value empty, and write then
   * yields {}.
   */
  public static class speed implements EntityType {
    private Optional<Slot<Integer>> value;

    public speed() {
      value = (Optional) Optional.EMPTY;
    }

    public Optional<Slot<Integer>> getValue() {
      return value;
    }

    public speed setValue(Slot<Integer> value) {
      this.value = Optional.of(value);
      return this;
    }

    public static speed read(JsonNode node) throws IllegalAccessException,
        NoSuchMethodException, InvocationTargetException {
      speed entityObject = new speed();
      if (node.has("value")) {
        entityObject.setValue(IntentUtils.readSlot(node.get("value"), Integer.class));
      }
      return entityObject;
    }

    public static ObjectNode write(speed entity) throws IllegalAccessException,
        NoSuchMethodException, InvocationTargetException {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      if (entity.value.isPresent()) {
        node.set("value", IntentUtils.writeSlot(entity.value.get()));
      }
      return node;
    }
  }

  public enum WiperMode {
    /**
     * find falls back to the first constant, so UNKNOWN must stay first for unmatched names to map
     * to it.
     */
    @JsonEnumDefaultValue UNKNOWN(-1, "UNKNOWN"), FAST(0, "FAST"), SLOW(1, "SLOW"), CLEAN(2, "CLEAN");

    private int id;

    private String name;

    WiperMode(int id, String name) {
      this.id = id;
      this.name = name;
    }

    public static WiperMode find(String name) {
      WiperMode[] v = values();
      for (WiperMode e : v) {
        if (e.name.equals(name)) {
          return e;
        }
      }
      // Matching is exact and case-sensitive: find("SLOW") returns SLOW with id 1, while
      // find("slow") or a null name matches nothing and returns UNKNOWN with id -1. The null
      // branch is reached only by an enum with no constants.
      return values().length > 0 ? values()[0] : null;
    }

    public static WiperMode read(String v) {
      return find(v);
    }

    /**
     * v must be non-null, since getName is called on it.
     */
    public static String write(WiperMode v) {
      return v.getName();
    }

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }
  }

  /**
   * Entity kind whose single required slot holds a WiperMode.
   */
  public static class mode implements EntityType {
    @Required
    private Slot<WiperMode> name;

    public mode() {
    }

    @Required
    public Slot<WiperMode> getName() {
      return name;
    }

    @Required
    public mode setName(Slot<WiperMode> value) {
      name = value;
      return this;
    }

    public mode(Slot<WiperMode> name) {
      this.name = name;
    }

    public static mode read(JsonNode node) throws IllegalAccessException,
        NoSuchMethodException, InvocationTargetException {
      mode entityObject = new mode();
      // name is required, so it is read without a node.has check, unlike the optional fields.
      entityObject.setName(IntentUtils.readSlot(node.get("name"), WiperMode.class));
      return entityObject;
    }

    public static ObjectNode write(mode entity) throws IllegalAccessException,
        NoSuchMethodException, InvocationTargetException {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      // Written unconditionally, so name must have been set through the one-argument constructor,
      // setName or read.
      node.set("name", IntentUtils.writeSlot(entity.name));
      return node;
    }
  }
}
