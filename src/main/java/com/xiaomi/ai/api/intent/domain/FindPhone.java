/*
 * Holds a find-phone intent entity and converts it to and from Jackson JSON. It has a required
 * entity-type value and a required name slot, plus optional resource_id, phone_brief and
 * device_type slots. read resolves the entity type under the "FindPhone" key and the given slot
 * name, reads name, and reads each optional slot only when its key is in the node. write starts
 * from the object that writeEntityType builds for the entity type and adds name and each optional
 * slot that is present. The nested setting type carries no data, and DeviceType maps name strings
 * to constants.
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

public class FindPhone<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Carries no data: read ignores its node and write returns a new empty ObjectNode.
   */
  public static class setting implements EntityType {
    public static setting read(JsonNode n) {
      return new setting();
    }

    public static ObjectNode write(setting s) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public enum DeviceType {

    @JsonEnumDefaultValue
    Phone(1, "Phone"),

    Pad(2, "Pad"),;

    private int id;

    private String name;

    private DeviceType(int id, String name) {
      this.id = id;
      this.name = name;
    }

    // Falls back to the first constant when no name matches.
    public static DeviceType find(String name) {
      // Matching is exact and case-sensitive against the name field, not the Java constant name.
      // For example "Pad" gives Pad, while "pad" or null matches nothing and gives Phone.
      for (DeviceType i : DeviceType.values()) {
        if (i.name.equals(name)) {
          return i;
        }
      }
      if (DeviceType.values().length > 0) {
        return DeviceType.values()[0];
      }
      return null;
    }

    /**
     * read and write are inverses over the name strings: write(Pad) gives "Pad" and read("Pad")
     * gives Pad. write on a null constant throws NullPointerException.
     */
    public static DeviceType read(String data) {
      return DeviceType.find(data);
    }

    public static String write(DeviceType e) {
      return e.getName();
    }

    public int getId() {
      return this.id;
    }

    public String getName() {
      return this.name;
    }
  }

  @Required
  private T entity_type;

  @Required
  private Slot<String> name;

  /**
   * Each optional slot starts as Optional.EMPTY, and read replaces it only when the node has the
   * matching key.
   */
  private Optional<Slot<String>> resource_id = (Optional<Slot<String>>) Optional.EMPTY;

  private Optional<Slot<String>> phone_brief = (Optional<Slot<String>>) Optional.EMPTY;

  private Optional<Slot<DeviceType>> device_type = (Optional<Slot<DeviceType>>) Optional.EMPTY;

  public static FindPhone read(JsonNode n, Optional<String> slotName) throws
      IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // The constructor needs the resolved entity type, so that is read first. name is then read
    // with no has check, unlike the three guarded optional slots below.
    FindPhone out = new FindPhone(
        IntentUtils.readEntityType(n, "FindPhone", slotName));
    out.setName(IntentUtils.readSlot(n.get("name"), String.class));
    if (n.has("resource_id")) {
      out.setResourceId(IntentUtils.readSlot(n.get("resource_id"), String.class));
    }
    if (n.has("phone_brief")) {
      out.setPhoneBrief(IntentUtils.readSlot(n.get("phone_brief"), String.class));
    }
    if (n.has("device_type")) {
      out.setDeviceType(IntentUtils.readSlot(n.get("device_type"), DeviceType.class));
    }
    return out;
  }

  public static JsonNode write(FindPhone v) throws IllegalAccessException, NoSuchMethodException,
      InvocationTargetException {
    // Slots are added onto the entity type's own object. set takes the key first and the value
    // second.
    ObjectNode out = (ObjectNode) IntentUtils.writeEntityType(v.entity_type);
    // name is set on every call, while each optional key is added only when its slot is present.
    // The cast above needs writeEntityType to return an ObjectNode, and any other node type throws
    // ClassCastException.
    out.set("name", IntentUtils.writeSlot(v.name));
    if (v.resource_id.isPresent()) {
      out.set("resource_id", IntentUtils.writeSlot((Slot) v.resource_id.get()));
    }
    if (v.phone_brief.isPresent()) {
      out.set("phone_brief", IntentUtils.writeSlot((Slot) v.phone_brief.get()));
    }
    if (v.device_type.isPresent()) {
      out.set("device_type", IntentUtils.writeSlot((Slot) v.device_type.get()));
    }
    return out;
  }

  @Override
  public T entityValue() {
    return this.entity_type;
  }

  public Optional<Slot<DeviceType>> getDeviceType() {
    return this.device_type;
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

  /**
   * Setters store the slot and return this so that calls can be chained.
   */
  public FindPhone setDeviceType(Slot<DeviceType> v) {
    this.device_type = Optional.of(v);
    return this;
  }

  @Required
  public FindPhone setEntityType(T v) {
    this.entity_type = v;
    return this;
  }

  @Required
  public FindPhone setName(Slot<String> v) {
    this.name = v;
    return this;
  }

  public FindPhone setPhoneBrief(Slot<String> v) {
    this.phone_brief = Optional.of(v);
    return this;
  }

  public FindPhone setResourceId(Slot<String> v) {
    this.resource_id = Optional.of(v);
    return this;
  }

  /**
   * Leaves both required fields, entity_type and name, null until their setters run.
   */
  public FindPhone() {
    super();
  }

  public FindPhone(T entityType) {
    super();
    this.entity_type = entityType;
  }

  public FindPhone(T entityType, Slot<String> name) {
    super();
    this.entity_type = entityType;
    this.name = name;
  }
}
