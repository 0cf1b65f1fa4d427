/*
 * Models a thermostat intent entity as one required entity type T plus seven optional slots, with
 * static read and write converting between instances and Jackson JSON nodes. read builds the
 * instance around the entity type first and then applies each key it finds through the matching
 * setter. write reverses this, starting from the node produced for the entity type and adding one
 * key per present slot. The four nested EntityType classes (temperature, __switch, mode, fanLevel)
 * follow the same has()/isPresent() pattern for their own slots. The two enums convert between
 * constants and their display names.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * Holds entity type T plus optional slots. Each slot field starts as Optional.EMPTY and is serialized only
 * after a setter has replaced it with Optional.of(slot).
 */
public class Thermostat<T extends EntityType> extends IntentionEntity<T, general> {
  @Required
  private T entity_type;
  private Optional<Slot<String>> device;
  private Optional<Slot<String>> room;
  private Optional<Slot<Boolean>> is_all_to_operate;
  private Optional<Slot<String>> sub_category;
  private Optional<Slot<String>> service_entity;
  private Optional<Slot<String>> description;
  private Optional<Slot<Miai.Datetime>> timing;

  /**
   * Leaves entity_type null, so setEntityType must run before entityValue or write can yield a
   * real entity type.
   */
  public Thermostat() {
    this.device = Optional.EMPTY;
    this.room = Optional.EMPTY;
    this.is_all_to_operate = Optional.EMPTY;
    this.sub_category = Optional.EMPTY;
    this.service_entity = Optional.EMPTY;
    this.description = Optional.EMPTY;
    this.timing = Optional.EMPTY;
  }

  /**
   * read uses this constructor so the entity type is fixed before any slot setter runs. The slot
   * initializations repeat those of the no-argument constructor and must be kept in step when a
   * slot is added.
   */
  public Thermostat(T entityType) {
    this.device = Optional.EMPTY;
    this.room = Optional.EMPTY;
    this.is_all_to_operate = Optional.EMPTY;
    this.sub_category = Optional.EMPTY;
    this.service_entity = Optional.EMPTY;
    this.description = Optional.EMPTY;
    this.timing = Optional.EMPTY;
    this.entity_type = entityType;
  }

  /**
   * The entity type is read first, from node under "Thermostat" with typeName. Each slot key is
   * optional, and an absent key leaves its field at Optional.EMPTY. The key strings must match those in
   * write, or a value will not survive a round trip.
   */
  public static Thermostat read(JsonNode node, Optional<String> typeName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // Raw Thermostat: whatever EntityType readEntityType returns is stored without a compile-time
    // check against T.
    Thermostat thermostat = new Thermostat(IntentUtils.readEntityType(node, "Thermostat", typeName));
    // Each branch tests has() before get(), so an absent key never reaches readSlot. In Jackson,
    // has() is also true for a key whose value is an explicit JSON null, so such a key is still
    // passed to readSlot.
    if (node.has("device")) {
      thermostat.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
    }

    if (node.has("room")) {
      thermostat.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
    }

    if (node.has("is_all_to_operate")) {
      // is_all_to_operate is the only Boolean slot; the class passed here must change together
      // with the field's Slot type.
      thermostat.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
    }

    if (node.has("sub_category")) {
      thermostat.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
    }

    if (node.has("service_entity")) {
      thermostat.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
    }

    if (node.has("description")) {
      thermostat.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
    }

    if (node.has("timing")) {
      // timing is decoded as Miai.Datetime rather than String, matching the type of its field.
      thermostat.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
    }

    return thermostat;
  }

  /**
   * Slot keys are added onto the node returned for the entity type, so the cast to ObjectNode throws
   * ClassCastException if that node is of another kind. Only fields whose isPresent() is true are written.
   */
  public static JsonNode write(Thermostat thermostat) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    ObjectNode objectNode = (ObjectNode)IntentUtils.writeEntityType(thermostat.entity_type);
    // Keys are added in field order, and ObjectNode keeps insertion order. Example: with only room
    // and timing set, the output is the entity-type node followed by "room" and then "timing".
    if (thermostat.device.isPresent()) {
      objectNode.set("device", IntentUtils.writeSlot((Slot)thermostat.device.get()));
    }

    if (thermostat.room.isPresent()) {
      objectNode.set("room", IntentUtils.writeSlot((Slot)thermostat.room.get()));
    }

    if (thermostat.is_all_to_operate.isPresent()) {
      objectNode.set("is_all_to_operate", IntentUtils.writeSlot((Slot)thermostat.is_all_to_operate.get()));
    }

    if (thermostat.sub_category.isPresent()) {
      objectNode.set("sub_category", IntentUtils.writeSlot((Slot)thermostat.sub_category.get()));
    }

    if (thermostat.service_entity.isPresent()) {
      objectNode.set("service_entity", IntentUtils.writeSlot((Slot)thermostat.service_entity.get()));
    }

    if (thermostat.description.isPresent()) {
      objectNode.set("description", IntentUtils.writeSlot((Slot)thermostat.description.get()));
    }

    if (thermostat.timing.isPresent()) {
      objectNode.set("timing", IntentUtils.writeSlot((Slot)thermostat.timing.get()));
    }

    return objectNode;
  }

  /**
   * Returns the stored entity type itself, the same instance given to the constructor, read or
   * setEntityType, rather than a newly built value.
   */
  @Override
  public T entityValue() {
    return this.entity_type;
  }

  public Optional<Slot<String>> getDescription() {
    return this.description;
  }

  public Optional<Slot<String>> getDevice() {
    return this.device;
  }

  /**
   * Returns the same value as entityValue.
   */
  @Required
  public T getEntityType() {
    return this.entity_type;
  }

  public Optional<Slot<Boolean>> getIsAllToOperate() {
    return this.is_all_to_operate;
  }

  public Optional<Slot<String>> getRoom() {
    return this.room;
  }

  public Optional<Slot<String>> getServiceEntity() {
    return this.service_entity;
  }

  public Optional<Slot<String>> getSubCategory() {
    return this.sub_category;
  }

  public Optional<Slot<Miai.Datetime>> getTiming() {
    return this.timing;
  }

  /**
   * Each slot setter wraps its argument with Optional.of and returns this, so calls chain, as in
   * new Thermostat(t).setRoom(r).setDevice(d). A second call on the same slot replaces the first.
   */
  public Thermostat setDescription(Slot<String> slot) {
    this.description = Optional.of(slot);
    return this;
  }

  public Thermostat setDevice(Slot<String> slot) {
    this.device = Optional.of(slot);
    return this;
  }

  /**
   * Unlike the slot setters, this stores the value directly, with no Optional wrapper.
   */
  @Required
  public Thermostat setEntityType(T entityType) {
    this.entity_type = entityType;
    return this;
  }

  public Thermostat setIsAllToOperate(Slot<Boolean> slot) {
    this.is_all_to_operate = Optional.of(slot);
    return this;
  }

  public Thermostat setRoom(Slot<String> slot) {
    this.room = Optional.of(slot);
    return this;
  }

  public Thermostat setServiceEntity(Slot<String> slot) {
    this.service_entity = Optional.of(slot);
    return this;
  }

  public Thermostat setSubCategory(Slot<String> slot) {
    this.sub_category = Optional.of(slot);
    return this;
  }

  public Thermostat setTiming(Slot<Miai.Datetime> slot) {
    this.timing = Optional.of(slot);
    return this;
  }

  /**
   * Entity type with an optional numeric "value" slot. A node without "value" reads back as a
   * temperature whose value is still Optional.EMPTY.
   */
  public static class temperature implements EntityType {
    /**
     * Starts EMPTY for each instance, so a temperature that never gets setValue writes as an empty
     * object {}.
     */
    private Optional<Slot<Miai.Number>> value = Optional.EMPTY;

    public static temperature read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      temperature result = new temperature();
      if (node.has("value")) {
        result.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
      }

      return result;
    }

    public static ObjectNode write(temperature temp) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      if (temp.value.isPresent()) {
        objectNode.set("value", IntentUtils.writeSlot(temp.value.get()));
      }

      return objectNode;
    }

    public Optional<Slot<Miai.Number>> getValue() {
      return this.value;
    }

    public temperature setValue(Slot<Miai.Number> slot) {
      this.value = Optional.of(slot);
      return this;
    }
  }

  /**
   * Has no slots: read ignores node, and write adds nothing to the node from objectMapper.createObjectNode().
   */
  public static class __switch implements EntityType {
    public static __switch read(JsonNode node) {
      __switch result = new __switch();
      return result;
    }

    public static ObjectNode write(__switch switchType) {
      ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      return objectNode;
    }
  }

  /**
   * Entity type whose optional "name" slot holds a ThermostatMode constant. It follows the same
   * read/write pattern as temperature: a missing key leaves the field EMPTY, and an EMPTY field is
   * left out of the output.
   */
  public static class mode implements EntityType {
    private Optional<Slot<Thermostat.ThermostatMode>> name = Optional.EMPTY;

    public static mode read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      mode result = new mode();
      if (node.has("name")) {
        result.setName(IntentUtils.readSlot(node.get("name"), Thermostat.ThermostatMode.class));
      }

      return result;
    }

    public static ObjectNode write(mode modeType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      if (modeType.name.isPresent()) {
        objectNode.set("name", IntentUtils.writeSlot(modeType.name.get()));
      }

      return objectNode;
    }

    public Optional<Slot<Thermostat.ThermostatMode>> getName() {
      return this.name;
    }

    public mode setName(Slot<Thermostat.ThermostatMode> slot) {
      this.name = Optional.of(slot);
      return this;
    }
  }

  /**
   * number and name are independent. Either, both or neither may be set, and write emits each one
   * whose isPresent() is true.
   */
  public static class fanLevel implements EntityType {
    private Optional<Slot<Miai.Number>> number = Optional.EMPTY;
    private Optional<Slot<Thermostat.ThermostatFanLevel>> name = Optional.EMPTY;

    public static fanLevel read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      fanLevel result = new fanLevel();
      if (node.has("number")) {
        result.setNumber(IntentUtils.readSlot(node.get("number"), Miai.Number.class));
      }

      if (node.has("name")) {
        result.setName(IntentUtils.readSlot(node.get("name"), Thermostat.ThermostatFanLevel.class));
      }

      return result;
    }

    public static ObjectNode write(fanLevel level) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      if (level.number.isPresent()) {
        objectNode.set("number", IntentUtils.writeSlot(level.number.get()));
      }

      if (level.name.isPresent()) {
        objectNode.set("name", IntentUtils.writeSlot(level.name.get()));
      }

      return objectNode;
    }

    public Optional<Slot<Thermostat.ThermostatFanLevel>> getName() {
      return this.name;
    }

    public Optional<Slot<Miai.Number>> getNumber() {
      return this.number;
    }

    public fanLevel setName(Slot<Thermostat.ThermostatFanLevel> slot) {
      this.name = Optional.of(slot);
      return this;
    }

    public fanLevel setNumber(Slot<Miai.Number> slot) {
      this.number = Optional.of(slot);
      return this;
    }
  }

  /**
   * Pairs each fan level with an id from 0 to 3 and a display name. read and write convert through
   * that name, not the id. Auto's display name carries a suffix, so the plain text "Auto" matches
   * no constant: find("Auto") scans all four names, matches none, and falls back to values()[0],
   * which is Auto.
   */
  public static enum ThermostatFanLevel {
    /**
     * Jackson maps unrecognized text to this constant only when the mapper enables
     * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE. find's own fallback works without that
     * setting.
     */
    @JsonEnumDefaultValue
    Auto(0, "Auto（value=0）"),
    Low(1, "Low"),
    Medium(2, "Medium"),
    High(3, "High");

    private int id;
    private String name;

    private ThermostatFanLevel(int id, String name) {
      this.id = id;
      this.name = name;
    }

    // Falls back to the first constant when no name matches.
    public static Thermostat.ThermostatFanLevel find(String name) {
      // Linear, case-sensitive scan in declaration order. Example: find("Medium") returns Medium,
      // while find("medium") matches nothing and returns Auto. A null name fails every equals and
      // also returns Auto.
      for (Thermostat.ThermostatFanLevel level : values()) {
        if (level.name.equals(name)) {
          return level;
        }
      }

      if (values().length > 0) {
        return values()[0];
      }
      return null;
    }

    /**
     * Delegates to find, so unknown text becomes the first constant instead of raising an error.
     */
    public static Thermostat.ThermostatFanLevel read(String name) {
      return find(name);
    }

    /**
     * Emits the display name, so Auto is written with its suffix. A null level throws
     * NullPointerException at getName.
     */
    public static String write(Thermostat.ThermostatFanLevel level) {
      return level.getName();
    }

    /**
     * The id is not used by read, write or find.
     */
    public int getId() {
      return this.id;
    }

    public String getName() {
      return this.name;
    }
  }

  /**
   * Two constants, Heat with id 0 and Cool with id 1, each matched by its exact display name.
   */
  public static enum ThermostatMode {
    @JsonEnumDefaultValue
    Heat(0, "Heat"),
    Cool(1, "Cool");

    private int id;
    private String name;

    private ThermostatMode(int id, String name) {
      this.id = id;
      this.name = name;
    }

    // Falls back to the first constant when no name matches.
    public static Thermostat.ThermostatMode find(String name) {
      // Example: find("Cool") returns Cool. find("cool") or find(null) matches no name and returns
      // Heat, the first constant.
      for (Thermostat.ThermostatMode mode : values()) {
        if (mode.name.equals(name)) {
          return mode;
        }
      }

      if (values().length > 0) {
        return values()[0];
      }
      return null;
    }

    public static Thermostat.ThermostatMode read(String name) {
      return find(name);
    }

    /**
     * A null mode throws NullPointerException at getName.
     */
    public static String write(Thermostat.ThermostatMode mode) {
      return mode.getName();
    }

    public int getId() {
      return this.id;
    }

    public String getName() {
      return this.name;
    }
  }
}
